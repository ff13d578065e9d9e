package com.zaltero.sdk.pdf;

import com.zaltero.sdk.PDFException;
import com.zaltero.sdk.common.Constants;
import com.zaltero.sdk.common.EngineHandles;
import com.zaltero.sdk.common.NativeCommon;
import com.zaltero.sdk.common.fxcrt.FileReaderCallback;
import com.zaltero.sdk.pdf.interform.NativeInterForm;

import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationWidget;
import org.apache.pdfbox.pdmodel.interactive.digitalsignature.ExternalSigningSupport;
import org.apache.pdfbox.pdmodel.interactive.digitalsignature.PDSignature;
import org.apache.pdfbox.pdmodel.interactive.form.PDField;
import org.apache.pdfbox.pdmodel.interactive.form.PDSignatureField;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Stand-in of the native engine's signing: the signature's values are kept until startSign, which
 * writes the document to the save path with PDFBox and has the SignatureCallback registered for the
 * signature's filter and sub-filter digest the signed byte ranges and make the signature. Signing
 * with a certificate file, and verifying, answer e_ErrUnsupported.
 */
public final class NativeSignature {
  private NativeSignature() {
  }

  /** Values set on a signature before it is signed. */
  static final class Pending {
    String filter = "Adobe.PPKLite";
    String subFilter = "adbe.pkcs7.detached";
    final String[] keyValues = new String[8];
    java.util.Calendar signTime;
  }

  private static final Map<COSDictionary, Pending> PENDING = new WeakHashMap<>();

  static NativeInterForm.FieldRef ref(long h) {
    return EngineHandles.get(h, NativeInterForm.FieldRef.class);
  }

  static Pending pending(long h) {
    synchronized (PENDING) {
      return PENDING.computeIfAbsent(ref(h).field.getCOSObject(), k -> new Pending());
    }
  }

  public static void Signature_setFilter(long jarg1, Signature jarg2, String jarg3) {
    pending(jarg1).filter = jarg3;
  }

  public static void Signature_setSubFilter(long jarg1, Signature jarg2, String jarg3) {
    pending(jarg1).subFilter = jarg3;
  }

  public static String Signature_getFilter(long jarg1, Signature jarg2) {
    PDSignature s = signature(jarg1);
    return s != null ? s.getFilter() : pending(jarg1).filter;
  }

  public static String Signature_getSubFilter(long jarg1, Signature jarg2) {
    PDSignature s = signature(jarg1);
    return s != null ? s.getSubFilter() : pending(jarg1).subFilter;
  }

  /** Key values: 0 signer, 1 location, 2 reason, 3 contact info. */
  public static void Signature_setKeyValue(long jarg1, Signature jarg2, int jarg3, String jarg4) throws PDFException {
    if (jarg3 < 0 || jarg3 >= 8) throw new PDFException(Constants.e_ErrParam);
    pending(jarg1).keyValues[jarg3] = jarg4;
  }

  public static void Signature_setSignTime(long jarg1, Signature jarg2, long jarg3, com.zaltero.sdk.common.DateTime jarg4) {
    pending(jarg1).signTime = NativePDF.calendar(jarg3);
  }

  /** What the signed appearance shows is the widget's own appearance here. */
  public static void Signature_setAppearanceFlags(long jarg1, Signature jarg2, int jarg3) {
    ref(jarg1);
  }

  static PDSignature signature(long h) {
    return ((PDSignatureField) ref(h).field).getSignature();
  }

  public static boolean Signature_isSigned(long jarg1, Signature jarg2) {
    return signature(jarg1) != null;
  }

  public static long Signature_getSignatureDict(long jarg1, Signature jarg2) {
    PDSignature s = signature(jarg1);
    return s == null ? 0 : EngineHandles.put(s.getCOSObject());
  }

  public static long Signature_startSign__SWIG_0(long jarg1, Signature jarg2, String jarg3, byte[] jarg4, int jarg5, String jarg6, Object jarg7, long jarg8, com.zaltero.sdk.common.fxcrt.PauseCallback jarg9) {
    return NativeCommon.progressive(() -> sign(jarg1, jarg3, jarg4, jarg5, jarg6, jarg7));
  }

  public static long Signature_startSign__SWIG_1(long jarg1, Signature jarg2, String jarg3, byte[] jarg4, int jarg5, long jarg6, SignatureArray jarg7, String jarg8, Object jarg9, long jarg10, com.zaltero.sdk.common.fxcrt.PauseCallback jarg11) {
    return NativeCommon.progressive(() -> sign(jarg1, jarg3, jarg4, jarg5, jarg8, jarg9));
  }

  public static long Signature_startSign__SWIG_2(long jarg1, Signature jarg2, String jarg3, byte[] jarg4, int jarg5, long jarg6, SignatureArray jarg7, long jarg8, com.zaltero.sdk.pdf.objects.PDFDictionary jarg9, String jarg10, Object jarg11, long jarg12, com.zaltero.sdk.common.fxcrt.PauseCallback jarg13) {
    return NativeCommon.progressive(() -> sign(jarg1, jarg3, jarg4, jarg5, jarg10, jarg11));
  }

  /**
   * Signs the field in a copy of the document written to savePath: the document as it is now,
   * then an incremental update holding the signature made by the registered callback.
   */
  static void sign(long h, String certPath, byte[] certPassword, int digestAlgorithm, String savePath, Object clientData) throws PDFException {
    NativeInterForm.FieldRef ref = ref(h);
    Pending values = pending(h);
    Object cb = NativeCommon.callback("signature:" + values.filter + "/" + values.subFilter);
    if (!(cb instanceof SignatureCallback)) throw new PDFException(Constants.e_ErrUnsupported);
    if (savePath == null || savePath.isEmpty()) throw new PDFException(Constants.e_ErrParam);
    SignatureCallback callback = (SignatureCallback) cb;
    NativePDF.Doc doc = ref.doc();
    byte[] current;
    synchronized (doc) {
      current = NativePDF.snapshot(doc);
    }
    String name = ref.field.getFullyQualifiedName();
    try (PDDocument copy = PDDocument.load(current, doc.password); OutputStream out = new FileOutputStream(savePath)) {
      PDField f = copy.getDocumentCatalog().getAcroForm().getField(name);
      if (!(f instanceof PDSignatureField)) throw new PDFException(Constants.e_ErrNotFound);
      PDSignatureField field = (PDSignatureField) f;
      PDAnnotationWidget widget = field.getWidgets().get(0);
      PDRectangle rect = widget.getRectangle();
      COSDictionary ap = widget.getCOSObject().getCOSDictionary(COSName.AP);
      PDSignature sig = new PDSignature();
      sig.setFilter(COSName.getPDFName(values.filter));
      sig.setSubFilter(COSName.getPDFName(values.subFilter));
      sig.setName(values.keyValues[0]);
      sig.setLocation(values.keyValues[1]);
      sig.setReason(values.keyValues[2]);
      sig.setContactInfo(values.keyValues[3]);
      sig.setSignDate(values.signTime != null ? values.signTime : java.util.Calendar.getInstance());
      field.setValue(sig);
      copy.addSignature(sig);
      // PDFBox resets the widget of a signature without a visual template; keep the field's own.
      widget.setRectangle(rect);
      if (ap != null) widget.getCOSObject().setItem(COSName.AP, ap);
      ExternalSigningSupport ext = copy.saveIncrementalForExternalSigning(out);
      byte[] content;
      try (InputStream in = ext.getContent()) {
        content = in.readAllBytes();
      }
      ext.setSignature(signContent(callback, content, h, certPath, certPassword, digestAlgorithm, clientData));
    } catch (IOException e) {
      throw new PDFException(Constants.e_ErrFile);
    }
  }

  /** Has the callback digest the signed bytes (handed over as one range) and sign the digest. */
  static byte[] signContent(SignatureCallback callback, byte[] content, long h, String certPath, byte[] certPassword, int digestAlgorithm, Object clientData) throws PDFException {
    FileReaderCallback reader = new FileReaderCallback() {
      @Override
      public int getSize() {
        return content.length;
      }

      @Override
      public boolean readBlock(byte[] buffer, int offset, long size) {
        if (offset < 0 || size < 0 || offset + size > content.length) return false;
        System.arraycopy(content, offset, buffer, 0, (int) size);
        return true;
      }
    };
    Signature sig = new Signature(EngineHandles.copy(h), true);
    if (!callback.startCalcDigest(reader, new int[] {0, content.length, content.length, 0}, sig, clientData)) {
      throw new PDFException(Constants.e_ErrUnknown);
    }
    int state;
    do {
      state = callback.continueCalcDigest(clientData, null);
    } while (state == com.zaltero.sdk.common.Progressive.e_ToBeContinued);
    if (state != com.zaltero.sdk.common.Progressive.e_Finished) throw new PDFException(Constants.e_ErrUnknown);
    byte[] signed = callback.sign(callback.getDigest(clientData), certPath, certPassword, digestAlgorithm, clientData);
    if (signed == null || signed.length == 0) throw new PDFException(Constants.e_ErrUnknown);
    return signed;
  }
}

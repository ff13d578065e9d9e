/*
 * Maps the SDK's PDF object calls onto PDFBox COS objects held behind EngineHandles handles.
 * Getters built on as first follow an indirect COSObject to its target and throw e_ErrInvalidType
 * on the wrong kind, while getType inspects the object without following it. Dictionary keys and
 * values are read by 1-based position in key order, so position 0 or one past the end gives an
 * empty name or a 0 handle. A name tree handle holds its own ordered map of the catalog's
 * embedded-file, JavaScript or destination entries, filled once when the handle is made, so
 * entries added to the document later do not show up in it.
 */
package com.zaltero.sdk.pdf.objects;

import com.zaltero.sdk.PDFException;
import com.zaltero.sdk.common.Constants;
import com.zaltero.sdk.common.EngineHandles;
import com.zaltero.sdk.pdf.NativePDF;

import org.apache.pdfbox.cos.COSArray;
import org.apache.pdfbox.cos.COSBase;
import org.apache.pdfbox.cos.COSBoolean;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSFloat;
import org.apache.pdfbox.cos.COSInteger;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.cos.COSNull;
import org.apache.pdfbox.cos.COSNumber;
import org.apache.pdfbox.cos.COSObject;
import org.apache.pdfbox.cos.COSStream;
import org.apache.pdfbox.cos.COSString;
import org.apache.pdfbox.pdmodel.common.PDNameTreeNode;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in of the native engine's PDF object calls, on PDFBox's COS objects: a PDFObject handle
 * (dictionary, array, stream, ...) maps to the COSBase it wraps.
 */
public final class NativeObjects {
  private NativeObjects() {
  }

  static COSBase obj(long h) {
    return EngineHandles.get(h, COSBase.class);
  }

  static COSBase direct(long h) {
    COSBase b = obj(h);
    return b instanceof COSObject ? ((COSObject) b).getObject() : b;
  }

  static <T> T as(long h, Class<T> type) throws PDFException {
    COSBase b = direct(h);
    if (!type.isInstance(b)) throw new PDFException(Constants.e_ErrInvalidType);
    return type.cast(b);
  }

  static long handle(COSBase b) {
    return b == null ? 0 : EngineHandles.put(b);
  }

  public static int PDFObject_getType(long jarg1, PDFObject jarg2) {
    COSBase b = obj(jarg1);
    if (b instanceof COSObject) return PDFObject.e_Reference;
    if (b instanceof COSBoolean) return PDFObject.e_Boolean;
    if (b instanceof COSNumber) return PDFObject.e_Number;
    if (b instanceof COSString) return PDFObject.e_String;
    if (b instanceof COSName) return PDFObject.e_Name;
    if (b instanceof COSArray) return PDFObject.e_Array;
    if (b instanceof COSStream) return PDFObject.e_Stream;
    if (b instanceof COSDictionary) return PDFObject.e_Dictionary;
    if (b instanceof COSNull) return PDFObject.e_Null;
    return PDFObject.e_InvalidType;
  }

  public static long PDFObject_getDirectObject(long jarg1, PDFObject jarg2) {
    return handle(direct(jarg1));
  }

  public static int PDFObject_getObjNum(long jarg1, PDFObject jarg2) {
    COSBase b = obj(jarg1);
    return b instanceof COSObject ? (int) ((COSObject) b).getObjectNumber() : 0;
  }

  public static boolean PDFObject_getBoolean(long jarg1, PDFObject jarg2) throws PDFException {
    return as(jarg1, COSBoolean.class).getValue();
  }

  public static int PDFObject_getInteger(long jarg1, PDFObject jarg2) throws PDFException {
    return as(jarg1, COSNumber.class).intValue();
  }

  public static float PDFObject_getFloat(long jarg1, PDFObject jarg2) throws PDFException {
    return as(jarg1, COSNumber.class).floatValue();
  }

  public static String PDFObject_getName(long jarg1, PDFObject jarg2) throws PDFException {
    return as(jarg1, COSName.class).getName();
  }

  public static byte[] PDFObject_getString(long jarg1, PDFObject jarg2) {
    COSBase b = direct(jarg1);
    return b instanceof COSString ? ((COSString) b).getBytes() : new byte[0];
  }

  public static String PDFObject_getWideString(long jarg1, PDFObject jarg2) {
    COSBase b = direct(jarg1);
    return b instanceof COSString ? ((COSString) b).getString() : b instanceof COSName ? ((COSName) b).getName() : "";
  }

  public static long PDFObject_getDict(long jarg1, PDFObject jarg2) {
    COSBase b = direct(jarg1);
    return b instanceof COSDictionary ? handle(b) : 0;
  }

  public static long PDFObject_getArray(long jarg1, PDFObject jarg2) {
    COSBase b = direct(jarg1);
    return b instanceof COSArray ? handle(b) : 0;
  }

  public static long PDFObject_getStream(long jarg1, PDFObject jarg2) {
    COSBase b = direct(jarg1);
    return b instanceof COSStream ? handle(b) : 0;
  }

  public static long PDFObject_getRect(long jarg1, PDFObject jarg2) throws PDFException {
    return NativePDF.rect(new org.apache.pdfbox.pdmodel.common.PDRectangle(as(jarg1, COSArray.class)));
  }

  public static boolean PDFObject_isIdentical(long jarg1, PDFObject jarg2, long jarg3, PDFObject jarg4) {
    return direct(jarg1) == direct(jarg3) || direct(jarg1).equals(direct(jarg3));
  }

  public static void PDFObject_release(long jarg1, PDFObject jarg2) {
    EngineHandles.free(jarg1);
  }

  public static long PDFObject_cloneObject(long jarg1, PDFObject jarg2) {
    return handle(obj(jarg1));
  }

  public static long PDFObject_createFromBoolean(boolean jarg1) {
    return handle(COSBoolean.getBoolean(jarg1));
  }

  public static long PDFObject_createFromInteger(int jarg1) {
    return handle(COSInteger.get(jarg1));
  }

  public static long PDFObject_createFromFloat(float jarg1) {
    return handle(new COSFloat(jarg1));
  }

  public static long PDFObject_createFromName(String jarg1) {
    return handle(COSName.getPDFName(jarg1));
  }

  public static long PDFObject_createFromString(String jarg1) {
    return handle(new COSString(jarg1));
  }

  // ---- dictionary

  public static long PDFDictionary_create() {
    return handle(new COSDictionary());
  }

  public static boolean PDFDictionary_hasKey(long jarg1, PDFDictionary jarg2, String jarg3) throws PDFException {
    return as(jarg1, COSDictionary.class).containsKey(jarg3);
  }

  public static long PDFDictionary_getElement(long jarg1, PDFDictionary jarg2, String jarg3) throws PDFException {
    return handle(as(jarg1, COSDictionary.class).getItem(jarg3));
  }

  /** Keys are walked by position: pos 0 starts, each step returns the next position, 0 at the end. */
  public static String PDFDictionary_getKey(long jarg1, PDFDictionary jarg2, long jarg3) throws PDFException {
    List<COSName> keys = new ArrayList<>(as(jarg1, COSDictionary.class).keySet());
    return jarg3 >= 1 && jarg3 <= keys.size() ? keys.get((int) jarg3 - 1).getName() : "";
  }

  public static long PDFDictionary_getValue(long jarg1, PDFDictionary jarg2, long jarg3) throws PDFException {
    List<Map.Entry<COSName, COSBase>> entries = new ArrayList<>(as(jarg1, COSDictionary.class).entrySet());
    return jarg3 >= 1 && jarg3 <= entries.size() ? handle(entries.get((int) jarg3 - 1).getValue()) : 0;
  }

  public static void PDFDictionary_setAt(long jarg1, PDFDictionary jarg2, String jarg3, long jarg4, PDFObject jarg5) throws PDFException {
    as(jarg1, COSDictionary.class).setItem(jarg3, obj(jarg4));
  }

  public static void PDFDictionary_setAtReference(long jarg1, PDFDictionary jarg2, String jarg3, long jarg4, PDFObject jarg5, long jarg6, com.zaltero.sdk.pdf.PDFDoc jarg7) throws PDFException {
    COSBase b = obj(jarg4);
    if (b instanceof COSDictionary || b instanceof COSArray) ((org.apache.pdfbox.cos.COSUpdateInfo) b).setNeedToBeUpdated(true);
    as(jarg1, COSDictionary.class).setItem(jarg3, b);
  }

  public static void PDFDictionary_setAtString(long jarg1, PDFDictionary jarg2, String jarg3, String jarg4) throws PDFException {
    as(jarg1, COSDictionary.class).setString(jarg3, jarg4);
  }

  public static void PDFDictionary_setAtInteger(long jarg1, PDFDictionary jarg2, String jarg3, int jarg4) throws PDFException {
    as(jarg1, COSDictionary.class).setInt(jarg3, jarg4);
  }

  public static void PDFDictionary_removeAt(long jarg1, PDFDictionary jarg2, String jarg3) throws PDFException {
    as(jarg1, COSDictionary.class).removeItem(COSName.getPDFName(jarg3));
  }

  // ---- array

  public static long PDFArray_create() {
    return handle(new COSArray());
  }

  public static int PDFArray_getElementCount(long jarg1, PDFArray jarg2) throws PDFException {
    return as(jarg1, COSArray.class).size();
  }

  public static long PDFArray_getElement(long jarg1, PDFArray jarg2, int jarg3) throws PDFException {
    COSArray a = as(jarg1, COSArray.class);
    if (jarg3 < 0 || jarg3 >= a.size()) throw new PDFException(Constants.e_ErrParam);
    return handle(a.get(jarg3));
  }

  public static void PDFArray_add(long jarg1, PDFArray jarg2, long jarg3, PDFObject jarg4) throws PDFException {
    as(jarg1, COSArray.class).add(obj(jarg3));
  }

  public static void PDFArray_removeAt(long jarg1, PDFArray jarg2, int jarg3) throws PDFException {
    as(jarg1, COSArray.class).remove(jarg3);
  }

  // ---- streams

  static byte[] data(long h, boolean decoded) throws PDFException {
    COSStream st = as(h, COSStream.class);
    try (java.io.InputStream in = decoded ? st.createInputStream() : st.createRawInputStream()) {
      return in.readAllBytes();
    } catch (IOException e) {
      throw new PDFException(Constants.e_ErrFormat);
    }
  }

  public static int PDFStream_getDataSize(long jarg1, PDFStream jarg2, boolean jarg3) throws PDFException {
    return data(jarg1, jarg3).length;
  }

  public static boolean PDFStream_getData(long jarg1, PDFStream jarg2, boolean jarg3, long jarg4, byte[] jarg5) throws PDFException {
    byte[] d = data(jarg1, jarg3);
    if (jarg5 == null || jarg4 < d.length || jarg5.length < d.length) return false;
    System.arraycopy(d, 0, jarg5, 0, d.length);
    return true;
  }

  /** Replaces the stream's data (stored uncompressed, as given). */
  public static void PDFStream_setData(long jarg1, PDFStream jarg2, byte[] jarg3) throws PDFException {
    COSStream st = as(jarg1, COSStream.class);
    try (java.io.OutputStream out = st.createOutputStream()) {
      out.write(jarg3);
    } catch (IOException e) {
      throw new PDFException(Constants.e_ErrUnknown);
    }
  }

  public static long PDFStream_getDictionary(long jarg1, PDFStream jarg2) throws PDFException {
    return handle(as(jarg1, COSStream.class));
  }

  public static long PDFStream_create(long jarg1, PDFDictionary jarg2) {
    COSStream st = new COSStream();
    Object d = jarg1 == 0 ? null : EngineHandles.get(jarg1);
    if (d instanceof COSDictionary) st.addAll((COSDictionary) d);
    return handle(st);
  }

  // ---- name trees of the catalog's /Names

  static final class NameTree {
    final Map<String, ? extends Object> entries;

    NameTree(Map<String, ? extends Object> entries) {
      this.entries = entries;
    }
  }

  public static long new_PDFNameTree__SWIG_1(long jarg1, com.zaltero.sdk.pdf.PDFDoc jarg2, int jarg3) throws PDFException {
    NativePDF.Doc d = EngineHandles.get(jarg1, NativePDF.Doc.class);
    org.apache.pdfbox.pdmodel.PDDocumentNameDictionary names = d.pd().getDocumentCatalog().getNames();
    PDNameTreeNode<?> node = null;
    if (names != null) {
      if (jarg3 == PDFNameTree.e_EmbeddedFiles) node = names.getEmbeddedFiles();
      else if (jarg3 == PDFNameTree.e_JavaScript) node = names.getJavaScript();
      else if (jarg3 == PDFNameTree.e_Dests) node = names.getDests();
      else throw new PDFException(Constants.e_ErrUnsupported);
    }
    java.util.LinkedHashMap<String, Object> all = new java.util.LinkedHashMap<>();
    try {
      collect(node, all);
    } catch (IOException e) {
      throw new PDFException(Constants.e_ErrFormat);
    }
    return EngineHandles.put(new NameTree(all));
  }

  static void collect(PDNameTreeNode<?> node, Map<String, Object> out) throws IOException {
    if (node == null) return;
    if (node.getNames() != null) out.putAll(node.getNames());
    if (node.getKids() != null) for (PDNameTreeNode<?> kid : node.getKids()) collect(kid, out);
  }

  public static int PDFNameTree_getCount(long jarg1, PDFNameTree jarg2) {
    return EngineHandles.get(jarg1, NameTree.class).entries.size();
  }

  public static String PDFNameTree_getName(long jarg1, PDFNameTree jarg2, int jarg3) throws PDFException {
    List<String> keys = new ArrayList<>(EngineHandles.get(jarg1, NameTree.class).entries.keySet());
    if (jarg3 < 0 || jarg3 >= keys.size()) throw new PDFException(Constants.e_ErrParam);
    return keys.get(jarg3);
  }

  public static long PDFNameTree_getObj(long jarg1, PDFNameTree jarg2, String jarg3) {
    Object o = EngineHandles.get(jarg1, NameTree.class).entries.get(jarg3);
    if (o instanceof org.apache.pdfbox.pdmodel.common.COSObjectable) return handle(((org.apache.pdfbox.pdmodel.common.COSObjectable) o).getCOSObject());
    return 0;
  }
}

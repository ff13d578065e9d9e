/*
 * Action and destination calls read the document's PDFBox objects through the EngineHandles
 * registry, where the SWIG-generated engine calls are native. Named destinations are looked up in
 * the catalog before the page index and position are read, and an unknown or missing /S name gives
 * e_TypeUnknown.
 */
package com.zaltero.sdk.pdf.actions;

import com.zaltero.sdk.PDFException;
import com.zaltero.sdk.common.Constants;
import com.zaltero.sdk.common.EngineHandles;
import com.zaltero.sdk.pdf.NativePDF;

import org.apache.pdfbox.cos.COSBase;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.cos.COSStream;
import org.apache.pdfbox.cos.COSString;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDNamedDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDPageDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDPageXYZDestination;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in of the native engine's action and destination calls: an Action handle maps to an
 * {@link ActionRef} (document and action dictionary), a Destination handle to a struct holding
 * the target page index and position.
 */
public final class NativeActions {
  private NativeActions() {
  }

  private static final String[] TYPES = {null, "GoTo", "GoToR", "GoToE", "Launch", "Thread", "URI", "Sound", "Movie",
      "Hide", "Named", "SubmitForm", "ResetForm", "ImportData", "JavaScript", "SetOCGState", "Rendition", "Trans", "GoTo3DView"};

  /** An action dictionary of a document. */
  public static final class ActionRef {
    final NativePDF.Doc doc;
    final COSDictionary dict;

    public ActionRef(NativePDF.Doc doc, COSDictionary dict) {
      this.doc = doc;
      this.dict = dict;
    }
  }

  static ActionRef action(long h) {
    return EngineHandles.get(h, ActionRef.class);
  }

  /** Destination handle for a PDFBox destination (named ones resolved), empty when it has no page. */
  public static long destination(NativePDF.Doc doc, PDDestination dest) throws PDFException {
    try {
      if (dest instanceof PDNamedDestination) dest = doc.pd().getDocumentCatalog().findNamedDestinationPage((PDNamedDestination) dest);
      if (!(dest instanceof PDPageDestination)) return EngineHandles.put(null);
      PDPageDestination pd = (PDPageDestination) dest;
      int index = pd.getPage() != null ? doc.pd().getPages().indexOf(pd.getPage()) : pd.getPageNumber();
      float left = 0, top = 0;
      if (pd instanceof PDPageXYZDestination) {
        left = ((PDPageXYZDestination) pd).getLeft();
        top = ((PDPageXYZDestination) pd).getTop();
      }
      return EngineHandles.newStruct("page_index", index, "left", left, "top", top);
    } catch (IOException e) {
      throw new PDFException(Constants.e_ErrFormat);
    }
  }

  public static long new_Action__SWIG_0(long jarg1, com.zaltero.sdk.pdf.PDFDoc jarg2, long jarg3, com.zaltero.sdk.pdf.objects.PDFDictionary jarg4) {
    Object d = EngineHandles.get(jarg3);
    return EngineHandles.put(d instanceof COSDictionary ? new ActionRef(EngineHandles.get(jarg1, NativePDF.Doc.class), (COSDictionary) d) : null);
  }

  public static int Action_getType(long jarg1, Action jarg2) {
    COSName s = action(jarg1).dict.getCOSName(COSName.S);
    if (s == null) return Action.e_TypeUnknown;
    for (int i = 1; i < TYPES.length; i++) if (TYPES[i].equals(s.getName())) return i;
    return Action.e_TypeUnknown;
  }

  public static long Action_getDict(long jarg1, Action jarg2) {
    return EngineHandles.put(action(jarg1).dict);
  }

  public static long Action_getDocument(long jarg1, Action jarg2) {
    return EngineHandles.put(action(jarg1).doc);
  }

  public static long new_GotoAction(long jarg1, Action jarg2) {
    return EngineHandles.copy(jarg1);
  }

  public static long new_JavaScriptAction(long jarg1, Action jarg2) {
    return EngineHandles.copy(jarg1);
  }

  public static long GotoAction_getDestination(long jarg1, GotoAction jarg2) throws PDFException {
    ActionRef a = action(jarg1);
    try {
      return destination(a.doc, PDDestination.create(a.dict.getDictionaryObject(COSName.D)));
    } catch (IOException e) {
      throw new PDFException(Constants.e_ErrFormat);
    }
  }

  public static String JavaScriptAction_getScript(long jarg1, JavaScriptAction jarg2) throws PDFException {
    COSBase js = action(jarg1).dict.getDictionaryObject(COSName.JS);
    if (js instanceof COSString) return ((COSString) js).getString();
    if (js instanceof COSStream) {
      try {
        return new String(((COSStream) js).createInputStream().readAllBytes(), StandardCharsets.ISO_8859_1);
      } catch (IOException e) {
        throw new PDFException(Constants.e_ErrFormat);
      }
    }
    return "";
  }

  public static int Destination_getPageIndex(long jarg1, Destination jarg2, long jarg3, com.zaltero.sdk.pdf.PDFDoc jarg4) {
    return EngineHandles.num(jarg1, "page_index").intValue();
  }

  public static float Destination_getLeft(long jarg1, Destination jarg2) {
    return EngineHandles.num(jarg1, "left").floatValue();
  }

  public static float Destination_getTop(long jarg1, Destination jarg2) {
    return EngineHandles.num(jarg1, "top").floatValue();
  }
}

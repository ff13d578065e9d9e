package com.zaltero.sdk.pdf;

import com.fx.app.old.DM_Event;
import com.fx.data.FmParams;
import com.fx.util.nativ.FmNativeUtil;
import com.zaltero.sdk.PDFException;
import com.zaltero.sdk.common.Constants;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDDocumentInformation;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

/**
 * Stand-in of the engine's "CPDF" extension (connected PDF), done by PDFBox. A connected document
 * keeps its document id, version id and the server it is registered at in its document
 * information dictionary, so they are saved and read back with it. New ids are made here; the
 * server is reached by the app through the callback it hands in (10: register a converted
 * document, 8: register a new version; 1 document id, 2 version id, 3 parent version id).
 * Requests: DM_Event type 10001 document id, 10003 version id, 10005 server (in result key 0), of
 * the document at key -101 or, with no document, of the file at key -109; and the app's events,
 * told apart by their class (slot 1 a path to save to, slot 2 the server).
 */
public final class NativeConnectedPdf {
  private NativeConnectedPdf() {
  }

  static final String DOC_ID = "ConnectedPDFDocID";
  static final String VERSION_ID = "ConnectedPDFVersionID";
  static final String SERVER = "ConnectedPDFServer";

  public static int cpdfExtension(FmParams in, FmParams out, FmNativeUtil.RdkExtCallback callback) {
    DM_Event event = (DM_Event) in.getValue(0);
    long h = (Long) in.getValue(-101);
    try {
      switch (event.getClass().getSimpleName()) {
        case "CTP_GetDocumentInfoEvent": {
          PDDocumentInformation info = NativePDF.doc(h).pd().getDocumentInformation();
          event.mDatas.setValue(1, info.getCustomMetadataValue(DOC_ID));
          event.mDatas.setValue(2, info.getCustomMetadataValue(VERSION_ID));
          return Constants.e_ErrSuccess;
        }
        case "CTP_ConvertToCPDFEvent":
          return stamp(h, event, callback, 10, newId(), "");
        case "CTP_Generate_New_VersionEvent": {
          PDDocumentInformation info = NativePDF.doc(h).pd().getDocumentInformation();
          String docId = info.getCustomMetadataValue(DOC_ID);
          if (docId == null || docId.isEmpty()) return Constants.e_ErrParam;
          return stamp(h, event, callback, 8, docId, info.getCustomMetadataValue(VERSION_ID));
        }
        default:
          break;
      }
      String key = event.mType == 10001 ? DOC_ID : event.mType == 10003 ? VERSION_ID : event.mType == 10005 ? SERVER : null;
      if (key == null) return Constants.e_ErrUnsupported;
      if (h != 0) {
        out.setValue(0, NativePDF.doc(h).pd().getDocumentInformation().getCustomMetadataValue(key));
      } else {
        String path = (String) in.getValue(-109);
        if (path == null) return Constants.e_ErrParam;
        try (PDDocument pd = PDDocument.load(new File(path))) {
          out.setValue(0, pd.getDocumentInformation().getCustomMetadataValue(key));
        }
      }
      return Constants.e_ErrSuccess;
    } catch (PDFException e) {
      return e.getLastError();
    } catch (IOException e) {
      return Constants.e_ErrFile;
    }
  }

  /**
   * Stamps docId and a new version id into the document, has the app register them through the
   * callback code, and keeps them only when that succeeds; then saves the document to slot 1's
   * path or, for a new version, in place, since the app takes the document as saved afterwards.
   */
  static int stamp(long h, DM_Event event, FmNativeUtil.RdkExtCallback callback, int code, String docId, String parentId)
      throws PDFException {
    NativePDF.Doc d = NativePDF.doc(h);
    PDDocumentInformation info = d.pd().getDocumentInformation();
    String oldDocId = info.getCustomMetadataValue(DOC_ID), oldVersionId = info.getCustomMetadataValue(VERSION_ID);
    String oldServer = info.getCustomMetadataValue(SERVER);
    String versionId = newId();
    info.setCustomMetadataValue(DOC_ID, docId);
    info.setCustomMetadataValue(VERSION_ID, versionId);
    if (event.mDatas.getValue(2) != null) info.setCustomMetadataValue(SERVER, (String) event.mDatas.getValue(2));
    FmParams params = new FmParams();
    params.setValue(1, docId);
    params.setValue(2, versionId);
    params.setValue(3, parentId == null ? "" : parentId);
    if (callback == null || callback.callback("CPDF", code, params, new FmParams()) != 0) {
      info.setCustomMetadataValue(DOC_ID, oldDocId);
      info.setCustomMetadataValue(VERSION_ID, oldVersionId);
      info.setCustomMetadataValue(SERVER, oldServer);
      return Constants.e_ErrUnknown;
    }
    String path = (String) event.mDatas.getValue(1);
    if (path == null && code == 8) path = d.path;
    if (path != null) NativePDF.PDFDoc_saveAs(h, null, path, 0);
    return Constants.e_ErrSuccess;
  }

  static String newId() {
    return UUID.randomUUID().toString().replace("-", "").toUpperCase(java.util.Locale.ROOT);
  }
}

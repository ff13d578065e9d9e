package com.zaltero.sdk.addon.optimization;

import com.zaltero.sdk.PDFException;
import com.zaltero.sdk.common.Constants;
import com.zaltero.sdk.common.EngineHandles;
import com.zaltero.sdk.common.NativeCommon;
import com.zaltero.sdk.common.fxcrt.PauseCallback;
import com.zaltero.sdk.pdf.NativePDF;
import com.zaltero.sdk.pdf.PDFDoc;

import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDResources;
import org.apache.pdfbox.pdmodel.graphics.PDXObject;
import org.apache.pdfbox.pdmodel.graphics.image.JPEGFactory;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;

import java.awt.image.BufferedImage;
import java.io.IOException;

/**
 * Stand-in of the native engine's optimizer, the real work behind OptimizationModuleJNI: settings
 * are value structs, and optimize re-encodes the document's colour and grey images as JPEG at the
 * chosen quality (1 minimum .. 5 maximum) with PDFBox, keeping an image as it is where the JPEG
 * would not be smaller. Unreferenced objects are dropped when the document is saved.
 */
public final class NativeOptimization {
  private NativeOptimization() {
  }

  private static EngineHandles.Struct struct(long h) {
    return EngineHandles.get(h, EngineHandles.Struct.class);
  }

  public static long newImageSettings() {
    EngineHandles.Struct s = new EngineHandles.Struct();
    s.put("quality", 3);
    s.put("mode", 0);
    return EngineHandles.put(s);
  }

  public static void set(long h, String field, Object value) {
    struct(h).put(field, value);
  }

  public static long newOptimizerSettings() {
    return EngineHandles.put(new EngineHandles.Struct());
  }

  public static long optimize(final long doc, final long settings, final PauseCallback pause) {
    return NativeCommon.progressive(new NativeCommon.Job() {
      @Override
      public void run() throws PDFException {
        EngineHandles.Struct s = struct(settings);
        Object color = s.get("color");
        int quality = color instanceof EngineHandles.Struct ? (Integer) ((EngineHandles.Struct) color).get("quality") : 3;
        PDDocument pd = EngineHandles.get(doc, NativePDF.Doc.class).pd();
        try {
          for (PDPage page : pd.getPages()) {
            if (pause != null) pause.needToPauseNow();
            recompress(pd, page.getResources(), Math.max(1, Math.min(5, quality)) / 5f);
          }
        } catch (IOException e) {
          throw new PDFException(Constants.e_ErrUnknown);
        }
      }
    });
  }

  private static void recompress(PDDocument pd, PDResources resources, float quality) throws IOException {
    if (resources == null) return;
    for (COSName name : resources.getXObjectNames()) {
      PDXObject x = resources.getXObject(name);
      if (!(x instanceof PDImageXObject)) continue;
      PDImageXObject image = (PDImageXObject) x;
      if (image.isStencil() || image.getBitsPerComponent() == 1 || image.getCOSObject().containsKey(COSName.SMASK)) continue;
      BufferedImage bitmap = image.getImage();
      PDImageXObject jpeg = JPEGFactory.createFromImage(pd, bitmap, quality);
      if (jpeg.getCOSObject().getLength() < image.getCOSObject().getLength()) {
        resources.put(name, jpeg);
      }
    }
  }
}

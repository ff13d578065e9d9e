package com.zaltero.sdk.pdf.graphics;

import com.zaltero.sdk.PDFException;
import com.zaltero.sdk.common.Constants;
import com.zaltero.sdk.common.EngineHandles;
import com.zaltero.sdk.pdf.NativePDF;

import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.pdfbox.text.TextPosition;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in of the native engine's text objects already in a page's content, read only: each run of
 * text that PDFBox's text stripper reads on the page, with where each character stands (its origin
 * and width in PDF coordinates). The page's objects are its images (NativeImages), then these runs.
 */
public final class NativeTexts {
  private NativeTexts() {
  }

  /** A run of text on a page: its characters, each one's origin, width and height. */
  static final class Run {
    final StringBuilder text = new StringBuilder();
    final List<float[]> chars = new ArrayList<>();

    /** left, bottom, right, top. */
    float[] rect() {
      float[] r = {Float.MAX_VALUE, Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE};
      for (float[] c : chars) {
        r[0] = Math.min(r[0], c[0]);
        r[1] = Math.min(r[1], c[1]);
        r[2] = Math.max(r[2], c[0] + c[2]);
        r[3] = Math.max(r[3], c[1] + c[3]);
      }
      return r;
    }
  }

  static Run run(long h) {
    return EngineHandles.get(h, Run.class);
  }

  public static boolean isText(long h) {
    return EngineHandles.get(h) instanceof Run;
  }

  /** The runs of text of the page, as the text stripper reads them. */
  static List<Run> runs(NativePDF.Page p) throws PDFException {
    List<Run> runs = new ArrayList<>();
    try {
      PDFTextStripper stripper = new PDFTextStripper() {
        @Override
        protected void writeString(String text, List<TextPosition> positions) {
          Run run = new Run();
          for (TextPosition tp : positions) {
            run.text.append(tp.getUnicode().charAt(0));
            run.chars.add(new float[] {tp.getTextMatrix().getTranslateX(), tp.getTextMatrix().getTranslateY(), tp.getWidth(), tp.getHeight()});
          }
          if (!run.chars.isEmpty()) runs.add(run);
        }
      };
      int index = p.doc.pd().getPages().indexOf(p.pd) + 1;
      stripper.setStartPage(index);
      stripper.setEndPage(index);
      stripper.getText(p.doc.pd());
    } catch (IOException e) {
      throw new PDFException(Constants.e_ErrUnknown);
    }
    return runs;
  }

  /** The page's objects as the stand-in knows them: its images, then its runs of text. */
  public static int count(NativePDF.Page p) throws PDFException {
    return NativeImages.live(NativeImages.images(p)).size() + runs(p).size();
  }

  public static long get(NativePDF.Page p, int index) throws PDFException {
    int images = NativeImages.live(NativeImages.images(p)).size();
    if (index < images) return NativeImages.get(p, index);
    List<Run> runs = runs(p);
    return index - images < runs.size() ? EngineHandles.put(runs.get(index - images)) : 0;
  }

  /** The run of text at the point (PDF coordinates), within the tolerance; 0 for none. */
  public static long atPoint(NativePDF.Page p, float x, float y, float tolerance) throws PDFException {
    for (Run run : runs(p)) {
      float[] r = run.rect();
      if (x >= r[0] - tolerance && x <= r[2] + tolerance && y >= r[1] - tolerance && y <= r[3] + tolerance) {
        return EngineHandles.put(run);
      }
    }
    return 0;
  }

  public static long getRect(long h) {
    float[] r = run(h).rect();
    return EngineHandles.newStruct("left", r[0], "bottom", r[1], "right", r[2], "top", r[3]);
  }

  public static String getText(long h) {
    return run(h).text.toString();
  }

  public static int getCharCount(long h) {
    return run(h).chars.size();
  }

  public static long getCharPos(long h, int index) {
    float[] c = run(h).chars.get(index);
    return EngineHandles.newStruct("x", c[0], "y", c[1]);
  }

  public static float getCharWidth(long h, int index) {
    return run(h).chars.get(index)[2];
  }
}

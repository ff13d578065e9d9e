package com.fx.module.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.PointF;
import android.view.MotionEvent;

import com.fx.app.AppManager;
import com.fx.app.ui.AppActivity;
import com.zaltero.sdk.PDFViewCtrl;
import com.zaltero.sdk.pdf.PDFDoc;
import com.zaltero.uiextensions.UIExtensionsManager;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.graphics.image.LosslessFactory;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import app.AppStart;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = com.fx.app.ShadowStorageAccess.class)
public class EditImageTest {
    @Rule
    public final AppStart.SignedInstall signedInstall = new AppStart.SignedInstall();

    private static BufferedImage red() {
        BufferedImage img = new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = img.createGraphics();
        g.setColor(Color.RED);
        g.fillRect(0, 0, 40, 40);
        g.dispose();
        return img;
    }

    /** A Letter page with a line of text, and a red square at (250, 350)-(350, 450) when withImage. */
    private static File testerPdf(File file, boolean withImage) throws Exception {
        try (PDDocument doc = new PDDocument()) {
            PDPage page = new PDPage(PDRectangle.LETTER);
            doc.addPage(page);
            try (PDPageContentStream cs = new PDPageContentStream(doc, page)) {
                cs.beginText();
                cs.setFont(PDType1Font.HELVETICA, 18);
                cs.newLineAtOffset(72, 720);
                cs.showText("Hello editor");
                cs.endText();
                if (withImage) cs.drawImage(LosslessFactory.createFromImage(doc, red()), 250, 350, 100, 100);
            }
            doc.save(file);
        }
        return file;
    }

    private static EditToolHandler openInEditor(File pdf) throws Exception {
        AppStart.open(pdf);
        UIExtensionsManager ui = AppManager.getInstance().getReadManager().getUIExtensionsManager();
        return (EditToolHandler) ((EditModule) ui.getModuleByName("Edit Object Module")).getToolHandler();
    }

    /** Whether the saved page shows red at the PDF point (x, y), with its text still there. */
    private static boolean redAt(File saved, int x, int y) throws Exception {
        try (PDDocument doc = PDDocument.load(saved)) {
            assertTrue(new PDFTextStripper().getText(doc).contains("Hello editor"));
            BufferedImage page = new PDFRenderer(doc).renderImage(0);
            return page.getRGB(x, page.getHeight() - y) == Color.RED.getRGB();
        }
    }

    @Test
    public void imageInsertedAtPressPointIsInSavedFile() throws Exception {
        AppActivity activity = AppStart.home();
        File png = new File(activity.getCacheDir(), "red.png");
        ImageIO.write(red(), "png", png);
        EditToolHandler handler = openInEditor(testerPdf(new File(activity.getFilesDir(), "plain.pdf"), false));

        handler.addImageObject(0, new PointF(300, 400), png.getPath());
        AppStart.waitFor(() -> !handler.undoItems.isEmpty());

        File saved = new File(activity.getFilesDir(), "inserted.pdf");
        AppManager.getInstance().getReadManager().getViewCtrl().getDoc().saveAs(saved.getPath(), 0);
        assertTrue(redAt(saved, 300, 400));
    }

    @Test
    public void selectedImageDeletedFromSavedFile() throws Exception {
        AppActivity activity = AppStart.home();
        EditToolHandler handler = openInEditor(testerPdf(new File(activity.getFilesDir(), "image.pdf"), true));
        PDFDoc doc = AppManager.getInstance().getReadManager().getViewCtrl().getDoc();

        // a tap on the image selects it, as in the edit tool
        PDFViewCtrl view = AppManager.getInstance().getReadManager().getViewCtrl();
        PointF pt = new PointF(300, 400);
        view.convertPdfPtToPageViewPt(pt, pt, 0);
        view.convertPageViewPtToDisplayViewPt(pt, pt, 0);
        assertTrue(handler.onSingleTapConfirmed(0, MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, pt.x, pt.y, 0)));
        handler.deleteCurrentObject();
        AppStart.waitFor(() -> !handler.undoItems.isEmpty());

        File saved = new File(activity.getFilesDir(), "deleted.pdf");
        doc.saveAs(saved.getPath(), 0);
        assertEquals(false, redAt(saved, 300, 400));
    }
}

package com.fx.module.ocr;

import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.fx.app.AppManager;
import com.fx.app.Launcher;
import com.fx.app.ui.AppActivity;
import com.zaltero.mobile.pdf.cnedu.R;

import app.AppStart;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.graphics.image.LosslessFactory;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = com.fx.app.ShadowStorageAccess.class)
public class OcrModuleTest {

    /** A page that is only a picture of the words. */
    private static File scan(File dir, String words) throws Exception {
        BufferedImage image = new BufferedImage(850, 1100, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 850, 1100);
        g.setColor(Color.BLACK);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 48));
        g.drawString(words, 80, 200);
        g.dispose();
        File file = new File(dir, "scan.pdf");
        try (PDDocument doc = new PDDocument()) {
            PDPage page = new PDPage(PDRectangle.LETTER);
            doc.addPage(page);
            try (PDPageContentStream cs = new PDPageContentStream(doc, page)) {
                cs.drawImage(LosslessFactory.createFromImage(doc, image), 0, 0, 612, 792);
            }
            doc.save(file);
        }
        return file;
    }

    @Test
    public void recognizedTextIsInTheFileAfterward() throws Exception {
        AppActivity activity = AppStart.home();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File pdf = scan(activity.getFilesDir(), "QUARTERLY REPORT");
        try (PDDocument doc = PDDocument.load(pdf)) {
            assertTrue(new PDFTextStripper().getText(doc).trim().isEmpty());
        }
        AppStart.open(pdf);
        AppStart.waitFor(() -> AppManager.getInstance().getReadManager().getViewCtrl().getDoc() != null);

        // the code behind the login gate of "Recognize text": the dialog, then its OK
        ((OcrModule) AppManager.getInstance().findModule("ocr")).openOcrDialog(false);
        AppStart.idle(1);
        assertTrue(Launcher.click(activity.getString(R.string.fx_string_ok)));
        String text = "";
        // the recognized file replaces the open one (the reader's reopen afterwards is not waited for)
        for (int i = 0; i < 300 && !text.contains("REPORT"); i++) {
            Thread.sleep(200);
            try (PDDocument doc = PDDocument.load(pdf)) {
                text = new PDFTextStripper().getText(doc);
            } catch (java.io.IOException e) {
                // the file is being replaced
            }
        }
        assertTrue(text, text.contains("QUARTERLY REPORT"));
    }
}

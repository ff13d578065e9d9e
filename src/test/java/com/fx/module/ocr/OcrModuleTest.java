package com.fx.module.ocr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.fx.module.account.AccountJobsTest;
import com.fx.module.account.AppZalteroAccount;
import com.fx.module.account.PremiumJobsTest;
import com.fx.app.AppManager;
import com.fx.app.Launcher;
import com.fx.app.ui.AppActivity;
import com.zaltero.mobile.pdf.cnedu.R;

import app.AppStart;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = com.fx.app.ShadowStorageAccess.class)
public class OcrModuleTest {
    @Rule public AppStart.SignedInstall signed = new AppStart.SignedInstall();

    /** A page that is only a picture of the words. */
    private static File scan(File file, String words) throws Exception {
        BufferedImage image = new BufferedImage(850, 1100, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 850, 1100);
        g.setColor(Color.BLACK);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 48));
        g.drawString(words, 80, 200);
        g.dispose();
        return AppStart.pdf(file, image);
    }

    @Test
    public void recognizeTextFromTheMoreMenuPutsTheWordsInTheFile() throws Exception {
        recognizeTheSecondPage(false);
    }

    /** A conversion of all pages that fails leaves the dialog open: the page picked then is the only one recognized. */
    @Test
    public void aPagePickedAfterAFailedConversionIsTheOneRecognized() throws Exception {
        recognizeTheSecondPage(true);
    }

    /** More, then Recognize text: the page is checked for text in the background, then the OCR dialog asks to go on. */
    private static void openRecognizeText(AppActivity activity) throws Exception {
        assertTrue(Launcher.click("More"));
        AppStart.idle(1);
        android.app.Dialog before = ShadowDialog.getLatestDialog();
        assertTrue(Launcher.click(activity.getString(R.string.ocr_recognize_text)));
        AppStart.waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing()
                && Launcher.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), activity.getString(R.string.fx_string_ok)) != null);
    }

    private void recognizeTheSecondPage(boolean failFirst) throws Exception {
        AppActivity activity = AppStart.home();
        // a user on the trial, signed in from the start-up prompt: the premium gate lets OCR run
        PremiumJobsTest.trialStartedDaysAgo("ocr@example.com", 1);
        AccountJobsTest.signInFromPrompt("ocr@example.com");
        AppStart.waitFor(AppZalteroAccount.getInstance()::isTrialActive);
        // two scanned pages, of which the second is recognized
        File pdf = scan(new File(AppStart.filesFolder(), "scan.pdf"), "FIRST PAGE");
        try (PDDocument doc = PDDocument.load(pdf); PDDocument second = PDDocument.load(scan(new File(activity.getFilesDir(), "second.pdf"), "QUARTERLY REPORT"))) {
            doc.addPage(second.getPage(0));
            doc.save(pdf);
        }
        AppStart.openFromFiles(pdf);
        com.zaltero.sdk.pdf.PDFDoc opened = AppManager.getInstance().getReadManager().getViewCtrl().getDoc();

        int orientation = activity.getRequestedOrientation();
        openRecognizeText(activity);
        if (!failFirst) {
            // the dialog holds the phone in portrait while open; cancelled, the reader turns freely again
            assertTrue(Launcher.click(activity.getString(R.string.fx_string_cancel)));
            AppStart.idle(1);
            assertEquals(orientation, activity.getRequestedOrientation());
            openRecognizeText(activity);
        } else {
            // all pages, with the conversion server away
            Object upstream = AppStart.field(Launcher.services(), "platformUpstream");
            Launcher.services().setPlatformUpstream(null);
            assertTrue(Launcher.click(activity.getString(R.string.fx_string_ok)));
            AppStart.waitFor(() -> activity.getString(R.string.ocr_convert_failed).equals(ShadowToast.getTextOfLatestToast()));
            Launcher.services().setPlatformUpstream((String) upstream);
        }
        // the page range row, then page 2 typed into the first page's picker, and OK
        View range = AccountJobsTest.find(R.id.recognize_text_all_pages_ll);
        AppStart.assertOnScreen(range);
        Thread.sleep(600);
        range.performClick();
        AppStart.idle(1);
        EditText first = (EditText) ((ViewGroup) AccountJobsTest.find(R.id.page_range_start_number_picker)).getChildAt(0);
        first.requestFocus();
        first.setText("2");
        first.onEditorAction(EditorInfo.IME_ACTION_DONE);
        AppStart.idle(1);
        assertTrue(Launcher.click(activity.getString(R.string.fx_string_ok)));
        AppStart.idle(1);
        Thread.sleep(600);
        assertTrue(Launcher.click(activity.getString(R.string.fx_string_ok)));
        String text = "";
        // the recognized file replaces the open one
        for (int i = 0; i < 300 && !text.contains("REPORT"); i++) {
            Thread.sleep(200);
            try (PDDocument doc = PDDocument.load(pdf)) {
                text = new PDFTextStripper().getText(doc);
            } catch (java.io.IOException e) {
                // the file is being replaced
            }
        }
        assertTrue(text, text.contains("QUARTERLY REPORT") && !text.contains("FIRST"));
        // the reader then opens the recognized file again: the app's last work, done before the test ends
        AppStart.waitFor(() -> AppManager.getInstance().getReadManager().getViewCtrl().getDoc() != opened
                && AppManager.getInstance().getReadManager().getViewCtrl().getDoc() != null);
        try (PDDocument doc = PDDocument.load(pdf)) {
            assertEquals(2, doc.getNumberOfPages());
        }
    }
}

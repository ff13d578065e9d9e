/*
 * Drives the Form tab end to end against a form PDF built here and a local HTTP server that
 * records what the form posts. formPdf uses the field helper to place a text field and a submit
 * button. The test fills the field through its dialog and taps the button twice, once for a
 * success toast and once for a failure toast. It then adds three fields with the tab's tools.
 * After the reader closes, the saved file is reopened to check the typed value and each field's
 * type and lower-left corner, in the form's field order.
 */
package com.zaltero.uiextensions.annots.form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.fx.app.Launcher;
import com.fx.app.ui.AppActivity;
import com.sun.net.httpserver.HttpServer;
import com.zaltero.uiextensions.R;

import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDResources;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.fdf.FDFDocument;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionSubmitForm;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationWidget;
import org.apache.pdfbox.pdmodel.interactive.form.PDAcroForm;
import org.apache.pdfbox.pdmodel.interactive.form.PDCheckBox;
import org.apache.pdfbox.pdmodel.interactive.form.PDField;
import org.apache.pdfbox.pdmodel.interactive.form.PDPushButton;
import org.apache.pdfbox.pdmodel.interactive.form.PDSignatureField;
import org.apache.pdfbox.pdmodel.interactive.form.PDTerminalField;
import org.apache.pdfbox.pdmodel.interactive.form.PDTextField;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import app.AppStart;
import app.document.StoragePaths;

/** The Form tab: a text field filled in and its form submitted by its button, then fields added with the tab's tools. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = app.AllFilesAccess.class)
public class FormTabTest {
    @Rule
    public final AppStart.SignedInstall signedInstall = new AppStart.SignedInstall();

    /**
     * Uses the field's first widget, which a new PDFBox terminal field already has, and gives it
     * the rectangle and page. The widget is registered among the page's annotations so it sits on
     * the page, and the field is added to the form's fields. Fields are appended, so the order of
     * calls sets the order the final assertion expects.
     */
    private static <T extends PDTerminalField> T field(PDAcroForm form, PDPage page, T field, String name, PDRectangle rect) throws Exception {
        field.setPartialName(name);
        PDAnnotationWidget widget = field.getWidgets().get(0);
        widget.setRectangle(rect);
        widget.setPage(page);
        page.getAnnotations().add(widget);
        form.getFields().add(field);
        return field;
    }

    /**
     * Depth-first search that checks the view itself before its children and returns the first
     * EditText found, or null when the tree holds none.
     */
    private static EditText editText(View view) {
        if (view instanceof EditText) return (EditText) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = editText(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /** A Letter page with a text field "name" at (72, 650)-(272, 670) and a button at (72, 600)-(172, 630) that submits the form to url. */
    private static File formPdf(String url) throws Exception {
        // The file goes to the app's download folder, and mkdirs creates that folder when it is
        // missing so that doc.save has a directory to write into.
        File file = new File(StoragePaths.getDownloadZalteroPath(), "form.pdf");
        file.getParentFile().mkdirs();
        try (PDDocument doc = new PDDocument()) {
            // A PDPage made with no size is Letter, 612 by 792 points, and the test later taps it
            // in these PDF coordinates.
            PDPage page = new PDPage();
            doc.addPage(page);
            PDAcroForm form = new PDAcroForm(doc);
            doc.getDocumentCatalog().setAcroForm(form);
            PDResources resources = new PDResources();
            // The font is registered under the name Helv so that the text field's default
            // appearance "/Helv 12 Tf 0 g" can resolve it from the form's default resources.
            resources.put(COSName.getPDFName("Helv"), PDType1Font.HELVETICA);
            form.setDefaultResources(resources);
            field(form, page, new PDTextField(form), "name", new PDRectangle(72, 650, 200, 20)).setDefaultAppearance("/Helv 12 Tf 0 g");
            PDActionSubmitForm submit = new PDActionSubmitForm();
            // The URL is stored in the action's F entry, which is the target the form is posted
            // to.
            submit.getCOSObject().setString(COSName.F, url);
            field(form, page, new PDPushButton(form), "submit", new PDRectangle(72, 600, 100, 30)).getWidgets().get(0).setAction(submit);
            doc.save(file);
        }
        return file;
    }

    @Test
    public void aFilledFieldIsSavedAndPostedAndTheToolsAddFields() throws Exception {
        // One-element arrays let the server's handler lambda store the received body and read the
        // current status, which a captured local variable could not be reassigned to do.
        byte[][] received = new byte[1][];
        int[] status = {200};
        // Port 0 has the system choose a free port on the loopback address, and the real port is
        // read back when the URL is built.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/forms", ex -> {
            received[0] = ex.getRequestBody().readAllBytes();
            // A response length of -1 sends the status with no body, so the app sees only whether
            // the post succeeded.
            ex.sendResponseHeaders(status[0], -1);
            ex.close();
        });
        server.start();
        try {
            File pdf = formPdf("http://127.0.0.1:" + server.getAddress().getPort() + "/forms");
            // the Form tab is a premium tool: a paying user opens it
            AppActivity activity = AppStart.paidHome("fern@example.com");
            AppStart.openFromFiles(pdf);
            assertTrue(Launcher.click("Home"));
            assertTrue(Launcher.click("Form"));
            AppStart.idle(1);

            // the text field: its dialog takes the typed value
            AppStart.tapPage(0, 172, 660);
            // The tap before this hit the centre of the name field, 72 + 200 / 2 = 172 across and
            // 650 + 20 / 2 = 660 up, and opened the dialog whose first EditText takes the value.
            editText(ShadowDialog.getLatestDialog().getWindow().getDecorView()).setText("Ada Lovelace");
            assertTrue(Launcher.click("Ok"));
            // the button posts the form
            AppStart.tapPage(0, 122, 615);
            // The preceding tap hit the centre of the button, 72 + 50 across and 600 + 15 up, and
            // the wait ends once the handler has stored a request body.
            AppStart.waitFor(() -> received[0] != null);
            try (FDFDocument sent = FDFDocument.load(new ByteArrayInputStream(received[0]))) {
                // The posted body is parsed as FDF, and its first field must carry the typed
                // value.
                assertEquals("Ada Lovelace", sent.getCatalog().getFDF().getFields().get(0).getValue());
            }
            String submitted = activity.getString(com.zaltero.mobile.pdf.cnedu.R.string.form_submit_success);
            AppStart.waitFor(() -> submitted.equals(ShadowToast.getTextOfLatestToast()));
            // the server now answers with an error: the user is told the submission failed
            status[0] = 500;
            received[0] = null;
            // Time is let pass before the same button is tapped again, so that the two taps are
            // not read as one double tap.
            Thread.sleep(600);
            AppStart.tapPage(0, 122, 615);
            AppStart.waitFor(() -> received[0] != null);
            String failed = activity.getString(com.zaltero.mobile.pdf.cnedu.R.string.form_submit_failed);
            AppStart.waitFor(() -> failed.equals(ShadowToast.getTextOfLatestToast()));

            // a text field drawn with the finger, a check box and a signature field where it taps
            AppStart.tapTool(300);
            // With the first tool chosen, a drag from (72, 500) to (272, 480) draws the text
            // field, and its lower-left corner 72,480 appears in the list checked at the end.
            AppStart.dragPage(0, 72, 500, 272, 480);
            AppStart.tapTool(301);
            // Taps at (100, 400) and (200, 300) place the check box and the signature field. Their
            // saved corners, 90,390 and 140,270, lie 10,10 and 60,30 below and to the left of each
            // tap.
            AppStart.tapPage(0, 100, 400);
            AppStart.tapTool(305);
            AppStart.tapPage(0, 200, 300);

            // the tools show their words until the tab menu's "Text description" switch is turned off
            View bar = activity.getWindow().getDecorView();
            AppStart.assertOnScreen(Launcher.findText(bar, "Text field"));
            // Tapping Form again opens the tab's menu as a popup window, and the switch is looked
            // up by its id in that popup's content.
            assertTrue(Launcher.click("Form"));
            AppStart.idle(1);
            View textDes = org.robolectric.Shadows.shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.sheet_menu_text_des_btn_ll);
            AppStart.assertOnScreen(textDes);
            assertTrue(textDes.performClick());
            assertNull(Launcher.findText(bar, "Text field"));

            // The reader is closed before the file is reopened, so the checks below read what the
            // reader saved.
            AppStart.closeReader(activity);
            try (PDDocument saved = PDDocument.load(pdf)) {
                PDAcroForm form = saved.getDocumentCatalog().getAcroForm();
                assertEquals("Ada Lovelace", form.getField("name").getValueAsString());
                List<String> added = new ArrayList<>();
                for (PDField field : form.getFields()) {
                    PDRectangle r = field.getWidgets().get(0).getRectangle();
                    added.add(field.getClass().getSimpleName() + " " + Math.round(r.getLowerLeftX()) + "," + Math.round(r.getLowerLeftY()));
                }
                // Lists the two fields built by formPdf, followed by the three added, in the order
                // the tools were used.
                assertEquals("[PDTextField 72,650, PDPushButton 72,600, PDTextField 72,480, PDCheckBox 90,390, PDSignatureField 140,270]", added.toString());
            }
        } finally {
            // Stopping in finally shuts the server down even when an assertion fails, and 0 means
            // no delay.
            server.stop(0);
        }
    }
}

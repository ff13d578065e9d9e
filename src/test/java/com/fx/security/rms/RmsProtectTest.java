package com.fx.security.rms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.fx.app.AppManager;
import com.fx.app.Launcher;
import com.fx.security.rms.template.TemplateItem;
import com.fx.security.rms.template.TemplateManager;
import com.fx.security.rms.template.TemplatePickerDialog;
import com.fx.uicontrol.toolbar.IUIBaseBarItem;
import com.zaltero.mobile.pdf.cnedu.R;

import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.common.filespecification.PDComplexFileSpecification;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.AppStart;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** RMS protection through the module, behind the licence gate: a template picked in its picker, the protected file opened in the reader with its rights. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = com.fx.app.ShadowStorageAccess.class)
public class RmsProtectTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    @Rule public AppStart.SignedInstall signedInstall = new AppStart.SignedInstall();

    interface Step {
        void run() throws Exception;
    }

    /** As in a fresh process: the app's guard against double taps has seen no tap yet (an earlier test's last tap may be under 500 ms old). */
    @Before
    public void noTapYet() throws Exception {
        AppStart.setStatic(app.util.AppCommonUtil.class, "lastClickTime", 0L);
    }

    /** The app started, its reader on the file: Protect is reached from the reader, with the document open. */
    private static RmsModule startReader(File pdf) throws Exception {
        AppStart.home();
        // the template store, made at its first use on the app's folders, is this app's (not an earlier test's)
        AppStart.setStatic(TemplateManager.class, "INSTANCE", new TemplateManager());
        AppManager.getInstance().getReadManager().openDocument(pdf.getPath());
        AppStart.idle(1);
        return (RmsModule) AppManager.getInstance().findModule("RmsModule");
    }

    /** Protects the file with what the picker offers under that name; the picker is the module's own. */
    private static boolean protect(RmsModule module, File pdf, File ppdf, String template) throws Exception {
        return protect(module, pdf, ppdf, item -> template.equals(item.getName()), () -> { });
    }

    /** As above; the picker's entry is the first that fits, then the rest of the choice is made. */
    private static boolean protect(RmsModule module, File pdf, File ppdf, java.util.function.Predicate<TemplateItem> entry, Step choice) throws Exception {
        boolean[] done = {false, false};
        module.rmsController.encryptFile(pdf.getPath(), ppdf.getPath(), (ok, a, b, c) -> {
            done[0] = true;
            done[1] = ok;
        });
        AppStart.waitFor(() -> AppStart.shown(R.id.rms_picker_template_listview) != null);
        ListView templates = AppStart.shown(R.id.rms_picker_template_listview);
        for (int i = 0; i < templates.getCount(); i++) {
            if (entry.test((TemplateItem) templates.getItemAtPosition(i))) {
                templates.performItemClick(templates.getAdapter().getView(i, null, templates), i, i);
                break;
            }
        }
        AppStart.idle(1);
        choice.run();
        AppStart.waitFor(() -> done[0]);
        return done[1];
    }

    /** Taps the shown row of the list that has the text. */
    private static void tapRow(ListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Launcher.findText(list.getChildAt(i), text) != null) {
                list.performItemClick(list.getChildAt(i), list.getFirstVisiblePosition() + i, 0);
                return;
            }
        }
        org.junit.Assert.fail(text);
    }

    /** A paying user opens a file from Files and taps More, Protect, RMS Protect: the picker shows. */
    private static File pickerFromTheReader() throws Exception {
        AppStart.paidHome("rita@example.com");
        AppStart.setStatic(TemplateManager.class, "INSTANCE", new TemplateManager());
        File pdf = AppStart.pdf(new File(AppStart.filesFolder(), "doc.pdf"), "Quarterly figures", 12, 700);
        AppStart.openFromFiles(pdf);
        assertTrue(Launcher.click("More"));
        AppStart.idle(1);
        assertTrue(Launcher.click("Protect"));
        AppStart.idle(1);
        assertTrue(Launcher.click(AppManager.getInstance().getContext().getString(R.string.rms_menu_item_text)));
        AppStart.waitFor(() -> AppStart.shown(R.id.rms_picker_template_listview) != null);
        Thread.sleep(600); // past the app's guard against double taps
        return pdf;
    }

    /** The rights of the new protection, shown to its owner once the file is saved. */
    private static String shownRights() throws Exception {
        String[] rights = {""};
        AppStart.waitFor(() -> {
            for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
                TextView message = d.isShowing() ? d.findViewById(android.R.id.message) : null;
                if (message != null && message.getText().toString().contains("Issued to")) rights[0] = message.getText().toString();
            }
            return !rights[0].isEmpty();
        });
        return rights[0];
    }

    /**
     * The file is now the wrapper PDF with the document as its encrypted payload, a PDF protected with that
     * filter; the reader reopened it, so it decrypts with the licence the app loaded. Returns the licence (in /Encrypt under that key).
     */
    private static String licenceOfProtected(File file, String filter, String licenceKey) throws Exception {
        try (PDDocument wrapper = PDDocument.load(file)) {
            assertEquals(2.0f, wrapper.getVersion(), 0f);
            PDComplexFileSpecification spec = wrapper.getDocumentCatalog().getNames().getEmbeddedFiles().getNames().values().iterator().next();
            assertEquals(filter, ((COSDictionary) spec.getCOSObject().getDictionaryObject("EP")).getNameAsString(COSName.SUBTYPE));
            try (PDDocument payload = PDDocument.load(spec.getEmbeddedFile().toByteArray())) {
                assertEquals(filter, payload.getEncryption().getFilter());
                assertEquals("Quarterly figures", new PDFTextStripper().getText(payload).trim());
                return new String(payload.getEncryption().getCOSObject().getString(licenceKey));
            }
        }
    }

    /** A paying user: reader, More, Protect, RMS Protect, a template picked; the file is saved protected, its rights shown to the owner. */
    @Test
    public void aPaidUserPicksATemplateFromTheReadersProtectGroup() throws Exception {
        File pdf = pickerFromTheReader();
        tapRow(AppStart.shown(R.id.rms_picker_template_listview), "Do Not Forward");
        String text = shownRights();
        assertTrue(text, text.contains("VIEW") && text.contains("EDIT") && !text.contains("PRINT"));
        assertTrue(licenceOfProtected(pdf, "MicrosoftIRMServices", "PublishingLicense").contains("Do Not Forward"));
    }

    /**
     * As above with custom permissions (the app's own scheme): under More options the expiry is switched on and its
     * date picked in the date dialog, then a reader added in the editor; the licence of the saved file names them.
     */
    @Test
    public void aPaidUserSetsCustomRightsFromTheReadersProtectGroup() throws Exception {
        File pdf = pickerFromTheReader();
        android.content.Context app = AppManager.getInstance().getContext();
        tapRow(AppStart.shown(R.id.rms_picker_template_listview), app.getString(R.string.custom_permissions));
        AppStart.idle(1);
        assertTrue(Launcher.click(app.getString(R.string.rms_create_template_tab_more_options)));
        AppStart.idle(1);
        ExpandableListView options = AppStart.shown(R.id.rms_create_template_more_options_listview);
        View expires = Launcher.findText(options, app.getString(R.string.rms_create_template_more_options_permissions_expires));
        while (expires.getParent() != options) expires = (View) expires.getParent();
        Thread.sleep(600); // past the app's guard against double taps
        expires.findViewById(R.id.rms_create_template_more_options_group_switch).performClick();
        AppStart.idle(1);
        tapRow(options, app.getString(R.string.rms_create_template_more_options_permissions_date));
        AppStart.idle(1);
        android.widget.DatePicker date = AppStart.shown(R.id.rms_date_picker);
        AppStart.assertOnScreen(date);
        int year = java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) + 1;
        date.updateDate(year, 0, 15);
        Thread.sleep(600);
        assertTrue(Launcher.click(app.getString(R.string.fx_string_ok)));
        AppStart.idle(1);
        assertEquals(null, AppStart.shown(R.id.rms_date_picker));
        assertTrue(Launcher.click(app.getString(R.string.rms_create_template_tab_users)));
        AppStart.idle(1);
        addReaderAndConfirm("reader@rms.localhost");
        shownRights();
        String licence = licenceOfProtected(pdf, "ZalteroRMS", "ZalteroRMSData");
        assertTrue(licence.contains("reader@rms.localhost"));
        java.util.Calendar until = java.util.Calendar.getInstance();
        until.setTimeInMillis(new org.json.JSONObject(licence).getLong("validUntil"));
        assertEquals(year * 10000 + 115, until.get(java.util.Calendar.YEAR) * 10000 + until.get(java.util.Calendar.MONTH) * 100 + 100 + until.get(java.util.Calendar.DAY_OF_MONTH));
    }

    @Test
    public void templateProtectedFileOpensInTheReaderWithItsRights() throws Exception {
        File pdf = AppStart.pdf(tmp.newFile("doc.pdf"), 2);
        RmsModule module = startReader(pdf);
        File ppdf = new File(tmp.getRoot(), "doc.ppdf");
        assertTrue(protect(module, pdf, ppdf, "Do Not Forward"));
        assertNotEquals("%PDF", new String(Files.readAllBytes(ppdf.toPath()), 0, 4, StandardCharsets.US_ASCII));

        // another user opens it: the reader shows its pages, the module its rights
        AppManager.getInstance().getPreferenceKeys().setRmsEmail("reader@rms.localhost");
        AppStart.open(ppdf);
        assertEquals(2, AppManager.getInstance().getReadManager().getViewCtrl().getPageCount());
        Method flows = RmsController.class.getDeclaredMethod("getRmsFlows");
        flows.setAccessible(true);
        ((RmsFlows) flows.invoke(module.rmsController)).showUserRights();
        AlertDialog rights = (AlertDialog) ShadowDialog.getLatestDialog();
        String text = ((TextView) rights.findViewById(android.R.id.message)).getText().toString();
        assertTrue(text, text.contains("Issued to: reader@rms.localhost") && text.contains("VIEW") && text.contains("EDIT"));
        assertFalse(text, text.contains("PRINT") || text.contains("EXTRACT"));
    }

    @Test
    public void customRightsLetTheAddedReaderViewOnly() throws Exception {
        File pdf = AppStart.pdf(tmp.newFile("doc.pdf"), 1);
        RmsModule module = startReader(pdf);
        File ppdf = new File(tmp.getRoot(), "doc.ppdf");
        assertTrue(protect(module, pdf, ppdf, TemplateItem::isCreateCustomPermissions, () -> addReaderAndConfirm("reader@rms.localhost")));

        Object[] reader = open(module, ppdf, "reader@rms.localhost");
        assertEquals(true, reader[0]);
        assertEquals(0, (Integer) reader[1] & (0x528 | 0x804 | 0x210));
        assertEquals(false, open(module, ppdf, "other@rms.localhost")[0]);
    }

    /** In the custom permissions editor: "read" (the first group) gets the user, then OK. */
    private static void addReaderAndConfirm(String user) throws Exception {
        String addUser = AppManager.getInstance().getContext().getString(R.string.rms_create_template_add_user_dialog_title);
        ExpandableListView groups = AppStart.shown(R.id.rms_create_template_adduser_listview);
        groups.performItemClick(groups.getAdapter().getView(0, null, groups), 0, 0);
        AppStart.idle(1);
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            View root = d.getWindow().getDecorView();
            if (d.isShowing() && Launcher.findText(root, addUser) != null) {
                EditText email = d.findViewById(R.id.fx_dialog_edittext);
                email.setText(user);
                Thread.sleep(600); // past the app's guard against double taps
                // typing enabled OK, which a finger can then tap
                assertTrue(d.findViewById(R.id.fx_dialog_ok).isEnabled());
                d.findViewById(R.id.fx_dialog_ok).performClick();
            }
        }
        AppStart.idle(1);
        for (android.app.Dialog d : new java.util.ArrayList<>(ShadowDialog.getShownDialogs())) {
            if (d instanceof TemplatePickerDialog && d.isShowing()) {
                Thread.sleep(600);
                ((IUIBaseBarItem) AppStart.field(d, "okItem")).getContentView().performClick();
            }
        }
    }

    private Object[] open(RmsModule module, File ppdf, String user) throws Exception {
        AppManager.getInstance().getPreferenceKeys().setRmsEmail(user);
        Object[] result = {false, 0};
        module.rmsController.decryptFile(ppdf.getPath(), tmp.newFile().getPath(), "", (ok, flags, b, c) -> {
            result[0] = ok;
            result[1] = flags;
        });
        return result;
    }

    @Test
    public void designedWatermarkGoesWithTheProtectedFile() throws Exception {
        File pdf = AppStart.pdf(tmp.newFile("doc.pdf"), 1);
        RmsModule module = startReader(pdf);
        File ppdf = new File(tmp.getRoot(), "doc.ppdf");
        assertTrue(protect(module, pdf, ppdf, TemplateItem::isCreateCustomPermissions, () -> {
            TemplatePickerDialog picker = null;
            for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
                if (d instanceof TemplatePickerDialog && d.isShowing()) picker = (TemplatePickerDialog) d;
            }
            // More options, Add a watermark: its name typed, OK opens the designer
            android.content.Context app = AppManager.getInstance().getContext();
            assertTrue(Launcher.click(app.getString(R.string.rms_create_template_tab_more_options)));
            AppStart.idle(1);
            ExpandableListView options = AppStart.shown(R.id.rms_create_template_more_options_listview);
            options.setSelection(options.getCount() - 1);
            AppStart.idle(1);
            Thread.sleep(600);
            tapRow(options, app.getString(R.string.rms_create_template_more_options_settings_add_watermark_name));
            AppStart.idle(1);
            android.app.Dialog name = ShadowDialog.getLatestDialog();
            AppStart.assertOnScreen(name.findViewById(R.id.fx_dialog_edittext));
            ((EditText) name.findViewById(R.id.fx_dialog_edittext)).setText("Stamp");
            Thread.sleep(600);
            name.findViewById(R.id.fx_dialog_ok).performClick();
            AppStart.idle(1);
            assertFalse(name.isShowing());
            Object editor = AppStart.field(AppManager.getInstance().getActivity().getSupportFragmentManager()
                    .findFragmentByTag("RMS_WatermarkFragment"), "watermarkController");
            Thread.sleep(600); // past the app's guard against double taps
            ((IUIBaseBarItem) AppStart.field(editor, "addTextButton")).getContentView().performClick();
            View page = (View) AppStart.field(editor, "pageContainer");
            page.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 40, 40, 0));
            AppStart.idle(1);
            for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && d.findViewById(R.id.rms_dynamic_text_img) != null) {
                    ((EditText) d.findViewById(R.id.fx_dialog_edittext)).setText("CONFIDENTIAL DRAFT");
                    d.findViewById(R.id.fx_dialog_ok).performClick();
                }
            }
            AppStart.idle(1);
            // a field: the dynamic text tool, a tap on the page, the field's name in the list
            Thread.sleep(600);
            ((IUIBaseBarItem) AppStart.field(editor, "dynamicTextButton")).getContentView().performClick();
            page.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 40, 120, 0));
            AppStart.idle(1);
            Thread.sleep(600);
            tapRow(AppStart.shown(R.id.rd_screen_lock_listview), app.getString(R.string.rms_watermark_dynamic_text_author));
            AppStart.idle(1);
            ((com.fx.security.rms.watermark.WatermarkEditor) editor).save();
            AlertDialog save = (AlertDialog) ShadowDialog.getLatestDialog();
            Thread.sleep(600);
            save.getListView().performItemClick(save.getListView().getAdapter().getView(0, null, save.getListView()), 0, 0);
            AppStart.idle(1);
            Thread.sleep(600);
            ((IUIBaseBarItem) AppStart.field(picker, "okItem")).getContentView().performClick();
        }));

        assertEquals(true, open(module, ppdf, "")[0]);
        byte[] watermark = module.rmsController.getDwmData();
        String xml = new String(com.zaltero.sdk.common.Codec.flateDecompress(com.zaltero.sdk.common.Codec.base64Decode(watermark)),
                StandardCharsets.UTF_16LE);
        assertTrue(xml, xml.contains("CONFIDENTIAL DRAFT") && xml.contains("$AUTHOR$"));
    }
}

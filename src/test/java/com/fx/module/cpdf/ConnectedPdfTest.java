package com.fx.module.cpdf;

import android.app.Dialog;
import android.webkit.WebView;
import android.widget.EditText;

import com.fx.app.AppManager;
import com.fx.app.Launcher;
import com.fx.app.ui.AppActivity;
import com.zaltero.mobile.pdf.cnedu.R;
import com.zaltero.sdk.pdf.PDFDoc;
import com.zaltero.uiextensions.controls.menu.IMenuItem;
import com.zaltero.uiextensions.controls.menu.SubgroupMenuItemImpl;
import com.zaltero.uiextensions.modules.more.MoreMenuModule;

import app.AppStart;
import app.download.HttpHelper;
import app.util.AppCommonUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Connected PDF from the app's start on a zh-CN device (this edition registers the connected-PDF
 * modules for that locale only), signed in as Ann, with the service list pointed at the local
 * connected-PDF server: the reader's More menu carries the Connected PDF entries, and a connected
 * document's version is polled. (The message polling is in SharedReviewTest, with the review that
 * sends the message.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN", shadows = com.fx.app.ShadowStorageAccess.class)
public class ConnectedPdfTest {
    /** Behind the signature check, as on a signed install (the convert reopens the document, which would end the app at its warning). */
    @Rule
    public final AppStart.SignedInstall signedInstall = new AppStart.SignedInstall();
    private ConnectedPdfServer server;
    private AppActivity activity;

    @Before
    public void startAppSignedIn() throws Exception {
        server = new ConnectedPdfServer();
        activity = AppStart.signedInStart(server);
        AppStart.waitFor(() -> AppManager.getInstance().findModule("ConnectPdfModule") != null);
        assertNotNull(AppManager.getInstance().findModule("Zaltero_CTP_MessageBox"));
    }

    @After
    public void stopServer() {
        server.stop();
        // the app id this device got from the server is gone with it
        CTP_ToolHandler.clearSession();
    }

    private static File openPdf() throws Exception {
        File pdf = AppStart.pdf(new File(RuntimeEnvironment.getApplication().getCacheDir(), "one.pdf"), 1);
        AppStart.open(pdf);
        return pdf;
    }

    private SubgroupMenuItemImpl connectMenu() {
        SubgroupMenuItemImpl connect = null;
        for (IMenuItem item : AppManager.getInstance().getReadManager().getUiExtensionsManager().getMenuView().getGroup(1000).getItems()) {
            if (activity.getString(R.string.nui_connected_pdf).equals(item.getTitle())) connect = (SubgroupMenuItemImpl) item;
        }
        assertNotNull(connect);
        connect.performClick();
        assertTrue(connect.isActionMenuShowing());
        return connect;
    }

    private static PDFDoc doc() {
        return AppManager.getInstance().getReadManager().getDocView().getDoc();
    }

    /** More > Connected PDF > convert: the document gets an id, saved into its file, and is reopened. */
    private String convert(File pdf) throws Exception {
        PDFDoc plain = doc();
        connectMenu().getSubItem(10).performClick();
        AppStart.waitFor(() -> !AppCommonUtil.isEmpty(PdfNativeBridge.getIdByFilePath(pdf.getPath())));
        String docId = PdfNativeBridge.getIdByFilePath(pdf.getPath());
        AppStart.waitFor(() -> doc() != null && doc() != plain && docId.equals(PdfNativeBridge.getDocumentId(doc())));
        AppStart.idle(1);
        return docId;
    }

    @Test
    public void moreMenuOffersTheTutorialForAPlainPdf() throws Exception {
        openPdf();
        SubgroupMenuItemImpl connect = connectMenu();
        // a plain PDF has no connected-PDF document id: no homepage, only the tutorial
        assertFalse(connect.getSubItem(14).isVisible());
        assertTrue(connect.getSubItem(15).isVisible());

        connect.getSubItem(15).performClick();
        Dialog tutorial = ShadowDialog.getLatestDialog();
        assertTrue(tutorial.isShowing());
        String url = shadowOf((WebView) tutorial.findViewById(R.id.web_webview)).getLastLoadedUrl();
        assertTrue(url, url.contains("title=cPDF-tutorial") && url.contains("&language=zh"));
    }

    @Test
    public void convertMakesTheDocumentAConnectedPdf() throws Exception {
        // the app id the server gives this device is what offers the conversion
        AppStart.waitFor(() -> !AppCommonUtil.isEmpty(CTP_ToolHandler.getCurrentDocKey()));
        File pdf = openPdf();
        String docId = convert(pdf);
        assertEquals(Collections.singletonList(docId), server.documentIds());
        assertEquals(server.versionIdsOf(docId), Collections.singletonList(PdfNativeBridge.getDocumentVersion(doc())));
        // a connected document offers its homepage and no second conversion
        SubgroupMenuItemImpl connect = connectMenu();
        assertFalse(connect.getSubItem(10).isVisible());
        assertTrue(connect.getSubItem(14).isVisible());
    }

    @Test
    public void convertThatTheServerDoesNotRegisterLeavesThePlainPdf() throws Exception {
        AppStart.waitFor(() -> !AppCommonUtil.isEmpty(CTP_ToolHandler.getCurrentDocKey()));
        File pdf = openPdf();
        server.stop();
        connectMenu().getSubItem(10).performClick();
        AppStart.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && Launcher.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), activity.getString(R.string.cpdf_convert_to_cpdf_fail_prompt)) != null);
        assertTrue(AppCommonUtil.isEmpty(PdfNativeBridge.getDocumentId(doc())));
        assertTrue(AppCommonUtil.isEmpty(PdfNativeBridge.getIdByFilePath(pdf.getPath())));
    }

    /** More > Connected PDF > the entry, by taps on the reader's menus; then neither menu is left open. */
    private void tapConnectedPdf(int entry) throws Exception {
        assertTrue(Launcher.click(activity.getString(R.string.fx_string_more)));
        assertTrue(Launcher.click(activity.getString(R.string.nui_connected_pdf)));
        assertTrue(Launcher.click(activity.getString(entry)));
        AppStart.idle(1);
        MoreMenuModule more = (MoreMenuModule) AppManager.getInstance().getReadManager().getUiExtensionsManager().getModuleByName("More Menu Module");
        assertFalse(more.getView().isShowing() || shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
    }

    @Test
    public void homepageOpensTheDocumentsPage() throws Exception {
        AppStart.waitFor(() -> !AppCommonUtil.isEmpty(CTP_ToolHandler.getCurrentDocKey()));
        String docId = convert(openPdf());
        tapConnectedPdf(R.string.connected_pdf_menu_register_new_version);
        AppStart.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.cpdfdrm_register_new_version_tag_edittext) != null);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.cpdfdrm_register_new_version_tag_edittext)).setText("v2");
        ShadowDialog.getLatestDialog().findViewById(R.id.cpdfdrm_register_new_version_send_request).performClick();
        AppStart.waitFor(() -> server.versionIdsOf(docId).size() == 2);
        AppStart.idle(1);

        tapConnectedPdf(R.string.connected_pdf_menu_document_homepage);
        AppStart.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.homepage_webview) != null);
        // the dialog fills the screen, the page the dialog below its title bar (the host's WebView takes no frame on layout: its measured size)
        WebView web = ShadowDialog.getLatestDialog().findViewById(R.id.homepage_webview);
        assertEquals(AppManager.getInstance().getActivity().getWindow().getDecorView().getHeight(), web.getRootView().getHeight());
        assertTrue(web.getMeasuredWidth() > 0 && web.getMeasuredHeight() > web.getRootView().getHeight() / 2);
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.startsWith(ServiceConfigManager.getInstance().getServiceUrl("fcp_access_homepage") + "?docId=" + docId + "&access-token=token-ann"));
        // the page there names the document and lists its versions
        String page = new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8);
        List<String> versions = server.versionIdsOf(docId);
        assertTrue(page, page.contains("one.pdf") && page.contains("0001  (" + versions.get(0) + ")") && page.contains("0002 v2 (" + versions.get(1) + ")"));
    }

    @Test
    public void registerVersionStampsANewVersion() throws Exception {
        AppStart.waitFor(() -> !AppCommonUtil.isEmpty(CTP_ToolHandler.getCurrentDocKey()));
        File pdf = openPdf();
        String docId = convert(pdf);
        String first = PdfNativeBridge.getDocumentVersion(doc());
        connectMenu();
        // the register entry, its own row in the submenu
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(11).performClick();
        AppStart.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.cpdfdrm_register_new_version_tag_edittext) != null);
        Dialog register = ShadowDialog.getLatestDialog();
        ((EditText) register.findViewById(R.id.cpdfdrm_register_new_version_tag_edittext)).setText("v2");
        register.findViewById(R.id.cpdfdrm_register_new_version_send_request).performClick();
        AppStart.waitFor(() -> server.versionIdsOf(docId).size() == 2);
        AppStart.idle(1);
        // the new version is the one saved in the file, its parent the first
        String second = server.versionIdsOf(docId).get(1);
        assertEquals(first, server.versionIdsOf(docId).get(0));
        PDFDoc saved = new PDFDoc(pdf.getPath());
        saved.load(null);
        assertEquals(second, PdfNativeBridge.getDocumentVersion(saved));
        assertEquals(docId, PdfNativeBridge.getDocumentId(saved));
    }

    @Test
    public void versionPollingTellsOfANewerVersion() throws Exception {
        AppStart.waitFor(() -> !AppCommonUtil.isEmpty(CTP_ToolHandler.getCurrentDocKey()));
        String docId = convert(openPdf());
        MessageBoxManager box = ((MessageBoxModule) AppManager.getInstance().findModule("Zaltero_CTP_MessageBox")).getMessageBox();
        // the latest version: no notice
        ConnectPdfModule.refreshInstance();
        AppStart.idle(2);
        assertFalse(box.isShowing());
        // Ann registers a newer version from another copy of the document
        String newer = new JSONObject().put("cAppID", CTP_ToolHandler.getCurrentDocKey()).put("cDocID", docId).put("cVersionID", "V2")
                .put("parentID", PdfNativeBridge.getDocumentVersion(doc())).put("docName", "one.pdf").put("docSize", "1").put("docPageCount", "1").toString();
        assertTrue(HttpHelper.post("fcp_documents_versions", ServiceConfigManager.getInstance().getServiceUrl("fcp_documents_versions") + "?access-token=token-ann", newer, null).contains("\"ret\":0"));
        ConnectPdfModule.refreshInstance();
        AppStart.waitFor(box::isShowing);
        android.widget.PopupWindow shown = (android.widget.PopupWindow) AppStart.field(box, "popupWindow");
        android.view.View balloon = shown.getContentView();
        assertNotNull(Launcher.findText(balloon, activity.getString(R.string.cpdf_update_notification)));
        // a finger's tap on its "don't show again" box ticks it; its Close closes it
        android.widget.CheckBox again = balloon.findViewById(R.id.ctp_msg_box_cb);
        AppStart.assertOnScreen(again);
        int[] at = new int[2], root = new int[2];
        again.getLocationInWindow(at);
        balloon.getLocationInWindow(root);
        for (int action : new int[]{android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP}) {
            balloon.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, action, at[0] - root[0] + 5, at[1] - root[1] + again.getHeight() / 2f, 0));
        }
        AppStart.idle(1);
        assertTrue(again.isChecked());
        balloon.findViewById(R.id.ctp_msg_box_close).performClick();
        // (the next poll tells of the version again in a new balloon: a close is no "don't show again")
        AppStart.waitFor(() -> !shown.isShowing());
    }
}

package com.fx.module.wifi;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;

import com.fx.app.AppManager;
import com.fx.app.Launcher;
import com.fx.app.ui.AppActivity;
import com.zaltero.mobile.pdf.cnedu.R;

import app.AppStart;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Wi-Fi transfer from the app's start: the PC dialog's button starts WifiService, whose HTTP server
 * (on loopback, as there is no Wi-Fi address here) lists, takes and hands back files of the
 * device storage, as the browser page does.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = app.AllFilesAccess.class)
public class WifiTransferTest {
    /**
     * Set in startApp and used to press the start button and ask whether the transfer is running.
     */
    private WifiModule module;
    /**
     * Null until startTransfer builds the service; stopService reads it.
     */
    private ServiceController<WifiService> service;

    @Before
    public void startApp() throws Exception {
        // A new app install for each test.
        AppStart.newApp();
        // Builds the main activity and takes it through its start-up lifecycle.
        Robolectric.buildActivity(AppActivity.class).setup().get();
        // Advances the main looper by two seconds so the start-up prompt can appear before Agree
        // is clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Launcher.click("Agree");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The module is looked up by the name "WiFi" and must exist for every test.
        module = (WifiModule) AppManager.getInstance().findModule("WiFi");
        assertNotNull(module);
        // the start's own services (the All PDFs search) are not the transfer's
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
    }

    @After
    public void stopService() {
        // Tests that never reach startTransfer leave this null, so nothing is destroyed for them.
        if (service != null) {
            service.destroy();
        }
    }

    private static void setWifiConnected(boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Registers a Wi-Fi NetworkInfo that is either connected or disconnected, which is the
        // state the module reads when its button is pressed.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
    }

    /** Taps the dialog's start button and runs the service the app asked for. */
    private void startTransfer() throws Exception {
        // The button only asks for the service; Robolectric records the intent without running it.
        module.actionButton.performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertNotNull(started);
        // The recorded intent must name WifiService.
        assertEquals(WifiService.class.getName(), started.getComponent().getClassName());
        // Creates the service and delivers one start command with start id 1, as the system would.
        service = Robolectric.buildService(WifiService.class, started).create().startCommand(0, 1);
        for (int i = 0; i < 100; i++) {
            // The server starts in the background, so the test retries up to 100 times, 50 ms
            // apart (about 5 seconds), until a connection opens.
            try (Socket ignored = new Socket("127.0.0.1", 8080)) {
                return;
            } catch (Exception e) {
                Thread.sleep(50);
            }
        }
        // Reached only when no attempt connected.
        throw new AssertionError("the transfer server did not start");
    }

    private static byte[] request(String method, String path, String contentType, byte[] body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:8080" + path).openConnection();
        c.setRequestMethod(method);
        // A 20 second read timeout makes a stuck server fail the test instead of hanging it.
        c.setReadTimeout(20000);
        // With no body, the request is sent without output or a Content-Type header.
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", contentType);
            try (OutputStream os = c.getOutputStream()) {
                os.write(body);
            }
        }
        // The status is asserted before reading, because HttpURLConnection's getInputStream throws
        // on error codes. Tests that expect a refusal open their own connection.
        assertEquals(200, c.getResponseCode());
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Copies the whole reply body into memory.
            in.transferTo(out);
            return out.toByteArray();
        }
    }

    @Test
    public void listsUploadsAndDownloadsOverTheServer() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "Download");
        dir.mkdirs();
        // A small file whose leading bytes resemble a PDF header, placed in Download so the
        // listing has a known entry.
        Files.write(new File(dir, "a.pdf").toPath(), "%PDF-1.4 a".getBytes(StandardCharsets.UTF_8));
        setWifiConnected(true);
        startTransfer();
        assertTrue(module.isRunning());
        // the hint names the app
        android.widget.TextView hint = module.actionButton.getRootView().findViewById(R.id.nui_wifi_prompt_2_tv);
        // The hint text must contain the app's name as read from its resources.
        assertTrue(hint.getText().toString(), hint.getText().toString().contains(RuntimeEnvironment.getApplication().getString(R.string.app_name)));

        // The listing is JSON; the test checks only for the entry's name field.
        String list = new String(request("GET", "/list&path=/Download", null, null), StandardCharsets.UTF_8);
        assertTrue(list, list.contains("\"name\":\"a.pdf\""));

        // the browser page's form: the file name, its size, then the file
        byte[] content = "uploaded from the browser".getBytes(StandardCharsets.UTF_8);
        String b = "----wifiform";
        // The form carries three parts in the browser page's order: filename, size, then the file.
        // Each part starts with "--" plus the boundary, and the body ends with the boundary
        // followed by "--".
        String form = "--" + b + "\r\nContent-Disposition: form-data; name=\"filename\"\r\n\r\nup.txt\r\n"
                + "--" + b + "\r\nContent-Disposition: form-data; name=\"size\"\r\n\r\n" + content.length + "\r\n"
                + "--" + b + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"up.txt\"\r\n"
                + "Content-Type: text/plain\r\n\r\n" + new String(content, StandardCharsets.UTF_8) + "\r\n--" + b + "--\r\n";
        String reply = new String(request("POST", "/upload&path=/Download", "multipart/form-data; boundary=" + b,
                form.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        // A reply of {"ret":0} marks a successful upload, and the file must then hold exactly the
        // bytes sent.
        assertEquals("{\"ret\":0}", reply);
        assertArrayEquals(content, Files.readAllBytes(new File(dir, "up.txt").toPath()));
        list = new String(request("GET", "/list&path=/Download", null, null), StandardCharsets.UTF_8);
        assertTrue(list, list.contains("\"name\":\"up.txt\""));

        // A download names the file after a "?"; the body must match the uploaded bytes.
        assertArrayEquals(content, request("GET", "/download?/Download/up.txt", null, null));
    }

    @Test
    public void uploadsAFileThatEndsJustBeforeTheServersFirstBlockEnds() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "Download");
        dir.mkdirs();
        setWifiConnected(true);
        startTransfer();
        // the server reads the form in 16 KB blocks: here the file ends in the first one and the
        // form's closing boundary runs on into the second
        String b = "----wifiform";
        String head = "--" + b + "\r\nContent-Disposition: form-data; name=\"filename\"\r\n\r\nbig.txt\r\n"
                + "--" + b + "\r\nContent-Disposition: form-data; name=\"size\"\r\n\r\n%d\r\n"
                + "--" + b + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"big.txt\"\r\n"
                + "Content-Type: text/plain\r\n\r\n";
        // Size is 16 KB minus the header length minus 4, so the header and content fill all but
        // the last 4 bytes of the first 16384-byte block. The "\r\n--" that follows completes the
        // block, and the rest of the closing boundary spills into the second. The header is
        // measured with 16000 in place of the size, which gives the same length because the real
        // size is also five digits.
        int size = 16 * 1024 - String.format(head, 16000).length() - 4;
        // All characters are ASCII, so the string lengths above equal the UTF-8 byte counts.
        byte[] content = "x".repeat(size).getBytes(StandardCharsets.UTF_8);
        String form = String.format(head, size) + new String(content, StandardCharsets.UTF_8) + "\r\n--" + b + "--\r\n";
        String reply = new String(request("POST", "/upload&path=/Download", "multipart/form-data; boundary=" + b,
                form.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        assertEquals("{\"ret\":0}", reply);
        assertArrayEquals(content, Files.readAllBytes(new File(dir, "big.txt").toPath()));
    }

    @Test
    public void refusesPathsOutsideTheStorage() throws Exception {
        setWifiConnected(true);
        startTransfer();
        // The request tries to climb above the storage root with "..", and the server must answer
        // 403. A separate connection is used here because request would demand 200.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:8080/download?/../../etc/hostname").openConnection();
        assertEquals(403, c.getResponseCode());
        // an upload whose name leads out of the folder is refused with the upload's error code
        String form = "--b\r\nContent-Disposition: form-data; name=\"filename\"\r\n\r\n../../evil.pdf\r\n"
                + "--b\r\nContent-Disposition: form-data; name=\"size\"\r\n\r\n4\r\n"
                + "--b\r\nContent-Disposition: form-data; name=\"file\"; filename=\"evil.pdf\"\r\nContent-Type: application/pdf\r\n\r\nevil\r\n--b--\r\n";
        // The filename part leads out of Download, and the upload reply carries ret 1 instead of
        // 0.
        assertEquals("{\"ret\":1}", new String(request("POST", "/upload&path=/Download", "multipart/form-data; boundary=b",
                form.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8));
    }

    @Test
    public void withoutWifiTheServiceIsNotStarted() throws Exception {
        // With Wi-Fi reported disconnected, pressing the button must not request the service.
        setWifiConnected(false);
        module.actionButton.performClick();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        assertFalse(module.isRunning());
        // A toast tells the user why nothing started.
        assertNotNull(ShadowToast.getTextOfLatestToast());
    }
}

package app.document;

import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.fx.app.AppManager;
import com.fx.data.ResultCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Opens a document that a VIEW intent names by a web address: it works out the local file name,
 * shows a progress view and downloads the file, then reports the local copy. Mode 1 is an intent
 * for a local file, mode 2 one for a remote file; isViewing tells a download is running.
 */
public class DocumentViewer {
    private int mode = 0;
    private volatile boolean viewing = false;
    private volatile boolean canceled = false;
    private View progressView;

    /** A VIEW intent whose data is an http or https address. */
    public static boolean isViewerIntent(Intent intent) {
        if (intent == null || intent.getData() == null)
            return false;
        String scheme = intent.getData().getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    public boolean isViewing() {
        return viewing;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /** Name of the local copy in dir: the address's last segment, made unique in dir. */
    public String getFileName(Intent intent, String dir) {
        Uri uri = intent.getData();
        String name = uri == null ? null : uri.getLastPathSegment();
        if (name == null || name.trim().isEmpty() || ".".equals(name) || "..".equals(name))
            name = "download.pdf";
        name = new File(name).getName();
        if (!name.toLowerCase().endsWith(".pdf"))
            name = name + ".pdf";
        String base = name.substring(0, name.length() - 4);
        File file = new File(dir, name);
        for (int i = 1; file.exists(); i++) {
            name = base + "(" + i + ").pdf";
            file = new File(dir, name);
        }
        return name;
    }

    public String resolveTargetPath(Intent intent, String dir) {
        return getFileName(intent, dir);
    }

    public View getProgressView() {
        if (progressView == null) {
            FrameLayout layout = new FrameLayout(AppManager.getInstance().getContext());
            layout.setClickable(true);
            ProgressBar bar = new ProgressBar(AppManager.getInstance().getContext());
            layout.addView(bar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            progressView = layout;
        }
        return progressView;
    }

    public View createLoadingView() {
        return getProgressView();
    }

    public View getView() {
        return getProgressView();
    }

    /**
     * Downloads the intent's address to path on a worker thread. The callback gets true and the
     * path on success; false and null when it failed or was cancelled by handleBack.
     */
    public void download(final Intent intent, final String path, final ResultCallback<Object, Void, Void> callback) {
        viewing = true;
        canceled = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean success = false;
                File target = new File(path);
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(intent.getData().toString()).openConnection();
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(30000);
                    conn.setInstanceFollowRedirects(true);
                    if (conn.getResponseCode() / 100 == 2) {
                        if (target.getParentFile() != null)
                            target.getParentFile().mkdirs();
                        try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(target)) {
                            byte[] buffer = new byte[32 * 1024];
                            int n;
                            while (!canceled && (n = in.read(buffer)) > 0)
                                out.write(buffer, 0, n);
                        }
                        success = !canceled;
                    }
                    conn.disconnect();
                } catch (Exception e) {
                    success = false;
                }
                if (!success)
                    target.delete();
                viewing = false;
                if (callback != null)
                    callback.onResult(success, success ? path : null, null, null);
            }
        }).start();
    }

    public void openIntent(Intent intent, String path, ResultCallback<Object, Void, Void> callback) {
        download(intent, path, callback);
    }

    /** Cancels a running download and takes the progress view off the screen. */
    public void handleBack(String unused) {
        canceled = true;
        if (progressView != null && progressView.getParent() instanceof android.view.ViewGroup)
            ((android.view.ViewGroup) progressView.getParent()).removeView(progressView);
    }
}

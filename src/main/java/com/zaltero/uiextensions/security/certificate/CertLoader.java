package com.zaltero.uiextensions.security.certificate;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;

import java.io.File;
import java.util.Locale;

/**
 * Looks through the device storage for certificate files on a worker thread: private ones
 * (.pfx, .p12) always, public ones (.cer) unless only private ones are asked for. Each file found
 * is posted to the handler as message 17 (obj = the File); message 18 reports the end.
 */
public class CertLoader implements Runnable {
    private static final int MAX_DEPTH = 6;
    private final Context mContext;
    private Handler mHandler;
    private boolean mOnlyPrivate;
    private volatile boolean mStopped;
    private volatile boolean mFinished = true;

    public CertLoader(Context context) {
        mContext = context;
    }

    public void init(Handler handler, boolean onlyPrivate) {
        mHandler = handler;
        mOnlyPrivate = onlyPrivate;
        mStopped = false;
        mFinished = false;
    }

    public boolean isFinished() {
        return mFinished;
    }

    public void stop() {
        mStopped = true;
    }

    @Override
    public void run() {
        try {
            File root = Environment.getExternalStorageDirectory();
            if (root != null) scan(root, 0);
            File own = mContext != null ? mContext.getExternalFilesDir(null) : null;
            if (own != null && (root == null || !own.getPath().startsWith(root.getPath()))) scan(own, 0);
        } finally {
            mFinished = true;
            if (mHandler != null && !mStopped) mHandler.obtainMessage(18).sendToTarget();
        }
    }

    private void scan(File dir, int depth) {
        if (mStopped || dir == null || depth > MAX_DEPTH) return;
        File[] files = dir.listFiles();
        if (files == null) return;
        for (File f : files) {
            if (mStopped) return;
            if (f.isDirectory()) {
                if (!f.getName().startsWith(".")) scan(f, depth + 1);
            } else if (isCertFile(f.getName())) {
                if (mHandler != null) mHandler.obtainMessage(17, f).sendToTarget();
            }
        }
    }

    private boolean isCertFile(String name) {
        String lower = name.toLowerCase(Locale.US);
        if (lower.endsWith(".pfx") || lower.endsWith(".p12")) return true;
        return !mOnlyPrivate && lower.endsWith(".cer");
    }
}

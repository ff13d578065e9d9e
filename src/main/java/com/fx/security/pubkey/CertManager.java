package com.fx.security.pubkey;

import android.os.Looper;

import com.fx.app.AppManager;
import com.fx.data.AbstractResultCallback;
import com.fx.security.cert.CertFileInfo;
import com.fx.security.cert.CertHandler;
import com.fx.security.cert.CertListDialog;
import com.fx.security.cert.CertParser;
import com.fx.security.cert.CertStore;
import com.fx.security.cert.CertificateInfoDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * Owns the certificate list panel of the public-key module: the chosen certificates (certList),
 * the stored certificate records, and the listeners told when the choice changes or is cleared.
 */
public class CertManager implements CertHandler {
    public interface CertChangeListener {
        void onCertChanged();

        void onCertCleared();
    }

    CertListDialog certListDialog;
    List<CertFileInfo> certList;
    boolean needReload = true;
    private final List<CertChangeListener> listeners = new ArrayList<>();
    private final CertParser certParser = new CertParser();
    private CertStore certStore;

    public CertManager() {
        certListDialog = new CertListDialog(AppManager.getInstance().getActivity());
    }

    public void addCertChangeListener(CertChangeListener listener) {
        listeners.add(listener);
    }

    /**
     * Runs CertLoadTask on the main thread (login first, then the list dialog) and, off the main
     * thread, waits until the user has chosen or cancelled.
     */
    public void loadCertificates(AbstractResultCallback<Void, Void, Void> callback) {
        CountDownLatch latch = new CountDownLatch(1);
        AppManager.getInstance().getMainHandler().runOnUiThread(new CertLoadTask(this, callback, latch));
        if (Looper.myLooper() != Looper.getMainLooper()) {
            try {
                latch.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        for (CertChangeListener l : listeners) {
            l.onCertChanged();
        }
    }

    public void showPanel() {
        certListDialog.setup(this, new CertListDialog.ResultCallback() {
            @Override
            public void onResult(boolean success, Object data, android.graphics.Bitmap bitmap) {
                if (success && data instanceof List) {
                    certList = (List<CertFileInfo>) data;
                    for (CertChangeListener l : listeners) {
                        l.onCertChanged();
                    }
                }
            }
        }, 1);
        certListDialog.showDialog();
    }

    public void hidePanel() {
        certListDialog.dismiss();
    }

    public void clearState() {
        certList = null;
        needReload = true;
        for (CertChangeListener l : listeners) {
            l.onCertCleared();
        }
    }

    @Override
    public CertParser getCertParser() {
        return certParser;
    }

    @Override
    public CertStore getCertStore() {
        if (certStore == null) {
            certStore = new CertStore(AppManager.getInstance().getContext());
        }
        return certStore;
    }

    /** A PFX is opened with the password the user typed in the list; without one it can't be read. */
    @Override
    public void openCert(CertFileInfo info, CertListDialog.ResultCallback callback) {
        info.details = certParser.loadWithPassword(info.filePath, info.password == null ? "" : info.password);
        if (callback != null) {
            callback.onResult(info.details != null, info, null);
        }
    }

    @Override
    public void showCertDetail(CertFileInfo info) {
        if (info.details == null) {
            info.details = info.trusted ? certParser.loadFromFile(info.filePath) : certParser.loadWithPassword(info.filePath, info.password);
        }
        CertificateInfoDialog dialog = new CertificateInfoDialog(AppManager.getInstance().getActivity(), false);
        dialog.setCertificate(info.trusted ? 1 : 0, info);
        dialog.show();
    }
}

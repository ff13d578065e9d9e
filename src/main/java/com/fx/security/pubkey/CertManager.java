package com.fx.security.pubkey;

import android.os.Looper;
import android.text.InputType;

import com.fx.app.AppManager;
import com.fx.app.toast.ToastUtil;
import com.fx.data.AbstractResultCallback;
import com.fx.security.cert.CertFileInfo;
import com.fx.security.cert.CertHandler;
import com.fx.security.cert.CertListDialog;
import com.fx.security.cert.CertParser;
import com.fx.security.cert.CertStore;
import com.fx.security.cert.CertificateInfoDialog;
import com.fx.security.cert.PfxKeyStore;
import com.zaltero.mobile.pdf.cnedu.R;
import com.zaltero.sdk.pdf.CertificateEncryptData;
import com.zaltero.sdk.pdf.CertificateSecurityHandler;
import com.zaltero.sdk.pdf.PDFDoc;
import com.zaltero.uiextensions.controls.dialog.UITextEditDialog;
import com.zaltero.uiextensions.security.standard.PasswordModule;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.cert.CertificateFactory;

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

    /** Lists the certificates; once the user's is picked, the open document is saved without its security. */
    public void showPanel() {
        certListDialog.setup(this, new CertListDialog.ResultCallback() {
            @Override
            public void onResult(boolean success, Object data, android.graphics.Bitmap bitmap) {
                if (success && data instanceof List) {
                    certList = (List<CertFileInfo>) data;
                    ((PasswordModule) AppManager.getInstance().getReadManager().getUIExtensionsManager().getModuleByName(PasswordModule.NAME)).removePassword();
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

    /**
     * Forgets the chosen certificates, then lists the certificates to protect the open document
     * with; on OK the file is saved encrypted for the chosen ones.
     */
    public void clearState() {
        certList = null;
        needReload = true;
        for (CertChangeListener l : listeners) {
            l.onCertCleared();
        }
        certListDialog.setup(this, new CertListDialog.ResultCallback() {
            @Override
            public void onResult(boolean success, Object data, android.graphics.Bitmap bitmap) {
                if (success && data instanceof List) {
                    protect((List<CertFileInfo>) data);
                }
            }
        }, 1);
        certListDialog.showDialog();
    }

    /** Saves the open document, encrypted for the certificates, into its file. */
    void protect(List<CertFileInfo> certs) {
        try {
            ArrayList<byte[]> certificates = new ArrayList<>();
            for (CertFileInfo info : certs) {
                try (InputStream in = new FileInputStream(info.filePath)) {
                    if (info.trusted) {
                        certificates.add(CertificateFactory.getInstance("X.509").generateCertificate(in).getEncoded());
                    } else {
                        PfxKeyStore pfx = new PfxKeyStore(in);
                        pfx.load3(info.password);
                        certificates.add(pfx.getCertificate().getEncoded());
                    }
                }
            }
            CertificateSecurityHandler handler = new CertificateSecurityHandler();
            handler.initialize(new CertificateEncryptData(true, 0, certificates), null);
            PDFDoc doc = AppManager.getInstance().getReadManager().getDocInfo().getDoc();
            doc.setSecurityHandler(handler);
            doc.saveAs(AppManager.getInstance().getReadManager().getDocInfo().getFilePath(), 0);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.show(R.string.fx_save_file_failed);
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

    /** Asks for the password of a PFX and opens it with that password. */
    @Override
    public void openCert(final CertFileInfo info, final CertListDialog.ResultCallback callback) {
        final UITextEditDialog dialog = new UITextEditDialog(AppManager.getInstance().getActivity());
        dialog.setTitle(info.fileName);
        dialog.getPromptTextView().setText(R.string.ux_cert_password_prompt);
        dialog.getInputEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        dialog.getOKButton().setOnClickListener(v -> {
            dialog.dismiss();
            // only a password that opens it is kept: the list takes a kept one as the certificate's
            String password = dialog.getInputEditText().getText().toString();
            info.details = certParser.loadWithPassword(info.filePath, password);
            if (info.details != null) info.password = password;
            if (callback != null) {
                callback.onResult(info.details != null, info, null);
            }
        });
        dialog.show();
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

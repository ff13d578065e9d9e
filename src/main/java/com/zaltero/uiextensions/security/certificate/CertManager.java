package com.zaltero.uiextensions.security.certificate;

import android.content.Context;
import android.text.InputType;

import com.zaltero.uiextensions.R;
import com.zaltero.uiextensions.controls.dialog.UITextEditDialog;
import com.zaltero.uiextensions.security.CertificateDetails;
import com.zaltero.uiextensions.utils.AppResource;
import com.zaltero.uiextensions.utils.Event;
import com.zaltero.uiextensions.utils.SystemUiHelper;
import com.zaltero.uiextensions.utils.UIToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's certificates: reading them (CertParser), remembering them (CertStore), opening a
 * private certificate with its password and showing a certificate's details.
 */
public class CertManager {
    public interface CertChangeListener {

        void onCertChanged();

        void onCertCleared();
    }

    private final Context mContext;
    private final CertParser mParser = new CertParser();
    private final CertStore mStore;
    private final List<CertChangeListener> mListeners = new ArrayList<>();

    public CertManager(Context context) {
        mContext = context;
        mStore = new CertStore(context);
    }

    public void registerCertChangeListener(CertChangeListener listener) {
        if (listener != null && !mListeners.contains(listener)) mListeners.add(listener);
    }

    public void unregisterCertChangeListener(CertChangeListener listener) {
        mListeners.remove(listener);
    }

    /** Shows the certificate's details (info.keys must be read already). */
    public void showCertDetail(CertInfo certInfo) {
        if (certInfo == null || certInfo.keys == null) return;
        SecurityInfoDialog dialog = new SecurityInfoDialog(mContext, SystemUiHelper.getInstance().isFullScreen());
        dialog.init(1, certInfo);
        dialog.showDialog();
    }

    /**
     * Asks for the password of a private certificate and reads it. On success the password is kept
     * in certInfo.email, the details in certInfo.keys, the certificate is remembered and the
     * callback (an Event.Callback, may be null) hears true; a wrong password is told to the user.
     */
    public void openPrivateCert(final CertInfo certInfo, Object callback) {
        if (certInfo == null) return;
        final Event.Callback cb = callback instanceof Event.Callback ? (Event.Callback) callback : null;
        final UITextEditDialog dialog = new UITextEditDialog(mContext);
        dialog.setTitle(certInfo.subject != null ? certInfo.subject : certInfo.title);
        dialog.getPromptTextView().setText(AppResource.getString(mContext, R.string.ux_cert_password_prompt));
        dialog.getInputEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        dialog.getCancelButton().setOnClickListener(v -> {
            dialog.dismiss();
            if (cb != null) cb.result(null, false);
        });
        dialog.getOKButton().setOnClickListener(v -> {
            String password = dialog.getInputEditText().getText().toString();
            if (openPrivateCert(certInfo, password)) {
                dialog.dismiss();
                if (cb != null) cb.result(null, true);
            } else {
                UIToast.getInstance(mContext).show(AppResource.getString(mContext, R.string.ux_password_wrong));
            }
        });
        dialog.show();
    }

    /** Reads a private certificate with the password; true (and certInfo filled and stored) on success. */
    public boolean openPrivateCert(CertInfo certInfo, String password) {
        CertificateDetails keys = mParser.getCertDetails(certInfo.title, password);
        if (keys == null) return false;
        certInfo.keys = keys;
        certInfo.email = password;
        certInfo.startDate = keys.startDate;
        certInfo.expiryDate = keys.expiringDate;
        certInfo.issuer = keys.issuer;
        mStore.savePrivateCert(certInfo.issuer, certInfo.expiryDate, certInfo.startDate, certInfo.title, certInfo.subject, password);
        for (CertChangeListener l : new ArrayList<>(mListeners)) l.onCertChanged();
        return true;
    }

    public CertParser getCertParser() {
        return mParser;
    }

    public CertStore getCertStore() {
        return mStore;
    }
}

/*
 * Each save turns a certificate's fields into a JSON object stored under its file path in one of
 * two preference files, so saving the same path again replaces the entry. Loading reads a whole
 * file back and builds one CertInfo per entry, and removal deletes a path's key.
 */
package com.zaltero.uiextensions.security.certificate;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The certificates the user has added, kept in the app's private preferences by file path:
 * public certificates (selected = true in CertInfo) and private ones (with the password the user
 * opened them with, kept in CertInfo.email as the list dialog expects).
 */
public class CertStore {
    private static final String PUBLIC = "uiext_public_certs";
    private static final String PRIVATE = "uiext_private_certs";
    private final Context mContext;

    public CertStore(Context context) {
        // Prefers the application context and falls back to the given one when that is null;
        // preference files are found by name either way.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    private SharedPreferences prefs(String name) {
        return mContext.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public void savePublicCert(String issuer, String expiryDate, String startDate, String path, String subject) {
        save(PUBLIC, issuer, expiryDate, startDate, path, subject, null);
    }

    public void savePrivateCert(String issuer, String expiryDate, String startDate, String path, String subject, String password) {
        save(PRIVATE, issuer, expiryDate, startDate, path, subject, password);
    }

    private void save(String store, String issuer, String expiryDate, String startDate, String path, String subject, String password) {
        // The path is the preference key, so nothing is stored without one.
        if (path == null) return;
        JSONObject o = new JSONObject();
        try {
            // JSONObject.put with a null value removes the key, so a null field is simply absent
            // and loads back as null through optString.
            o.put("issuer", issuer);
            o.put("expiryDate", expiryDate);
            o.put("startDate", startDate);
            o.put("subject", subject);
            // Only private entries carry a password key; public saves pass null.
            if (password != null) o.put("password", password);
        } catch (JSONException e) {
            // On a JSON error, any earlier entry for this path stays as it was.
            return;
        }
        prefs(store).edit().putString(path, o.toString()).apply();
    }

    public void loadPublicCerts(List<CertInfo> list) {
        load(PUBLIC, list, true);
    }

    public void loadPrivateCerts(List<CertInfo> list) {
        load(PRIVATE, list, false);
    }

    private void load(String store, List<CertInfo> list, boolean isPublic) {
        // The TreeMap copy orders entries by path, giving a stable list order.
        Map<String, ?> all = new TreeMap<>(prefs(store).getAll());
        for (Map.Entry<String, ?> e : all.entrySet()) {
            CertInfo info = new CertInfo();
            info.title = e.getKey();
            info.filePath = e.getKey();
            info.selected = isPublic;
            try {
                // A value that does not parse as a JSON object is skipped by the continue below.
                JSONObject o = new JSONObject(String.valueOf(e.getValue()));
                info.issuer = o.optString("issuer", null);
                info.expiryDate = o.optString("expiryDate", null);
                info.startDate = o.optString("startDate", null);
                info.subject = o.optString("subject", null);
                // fileName is filled from the saved subject, not from the path.
                info.fileName = info.subject;
                if (!isPublic) info.email = o.optString("password", null);
            } catch (JSONException ex) {
                continue;
            }
            if (!list.contains(info)) list.add(info);
        }
    }

    public void removePublicCert(String path) {
        prefs(PUBLIC).edit().remove(path).apply();
    }

    public void removePrivateCert(String path) {
        prefs(PRIVATE).edit().remove(path).apply();
    }
}

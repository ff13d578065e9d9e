/*
 * Stores one JSON record per certificate file in one of two private SharedPreferences files, one
 * for PFX records and one for CER records, each keyed by file path. Saving to a path that already
 * has a record replaces it, and load marks CER records trusted and PFX records not.
 */
package com.fx.security.cert;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

import java.util.List;
import java.util.Map;

/**
 * The certificates the user added: PFX (with their password) and CER records, kept in the app's
 * preferences and keyed by file path.
 */
public class CertStore {
    private final SharedPreferences pfx;
    private final SharedPreferences cer;

    public CertStore(Context context) {
        pfx = context.getSharedPreferences("cert_store_pfx", Context.MODE_PRIVATE);
        cer = context.getSharedPreferences("cert_store_cer", Context.MODE_PRIVATE);
    }

    /**
     * The path is the key, so it isn't repeated in the JSON; a null password is stored as "".
     * apply() writes in the background, and a JSON error drops the record.
     */
    private static void save(SharedPreferences prefs, String issuer, String publisher, String serialNumber, String filePath, String fileName, String password) {
        try {
            JSONObject o = new JSONObject().put("issuer", issuer).put("publisher", publisher).put("serialNumber", serialNumber)
                    .put("fileName", fileName).put("password", password == null ? "" : password);
            prefs.edit().putString(filePath, o.toString()).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void load(SharedPreferences prefs, List<CertFileInfo> list, boolean trusted) {
        for (Map.Entry<String, ?> e : prefs.getAll().entrySet()) {
            try {
                // An entry that fails to parse is skipped without stopping the rest; missing
                // fields read as "", and an entry already in list, by CertFileInfo's equals, isn't
                // added again.
                JSONObject o = new JSONObject((String) e.getValue());
                CertFileInfo info = new CertFileInfo();
                info.filePath = e.getKey();
                info.fileName = o.optString("fileName");
                info.issuer = o.optString("issuer");
                info.publisher = o.optString("publisher");
                info.serialNumber = o.optString("serialNumber");
                info.password = o.optString("password");
                info.trusted = trusted;
                if (!list.contains(info)) {
                    list.add(info);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public void savePfxCert(String issuer, String publisher, String serialNumber, String filePath, String fileName, String password) {
        save(pfx, issuer, publisher, serialNumber, filePath, fileName, password);
    }

    public void saveCerCert(String issuer, String publisher, String serialNumber, String filePath, String fileName) {
        save(cer, issuer, publisher, serialNumber, filePath, fileName, null);
    }

    public void loadPfxCerts(List<CertFileInfo> list) {
        load(pfx, list, false);
    }

    public void loadCerCerts(List<CertFileInfo> list) {
        load(cer, list, true);
    }

    public void removePfxCert(String filePath) {
        pfx.edit().remove(filePath).apply();
    }

    public void removeCerCert(String filePath) {
        cer.edit().remove(filePath).apply();
    }
}

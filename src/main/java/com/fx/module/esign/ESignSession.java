/*
 * Process-wide holder of the signed-in eSign account's data: user id, email, certificate and
 * signature references, the signature lists and a cached subscription status string. Most fields
 * live only in memory, but the last user location is also written to and lazily read back from the
 * "sp_zaltero_esign" preferences. clear resets the in-memory account data and blanks the stored
 * account key, and the instance comes from getInstance, which creates it on first use.
 */
package com.fx.module.esign;

import android.text.TextUtils;

import app.util.AppCommonUtil;
import com.fx.app.AppManager;
import com.fx.module.account.AppZalteroAccount;
import com.fx.module.esign.model.FileRef;
import com.fx.module.esign.model.GeoLocation;
import com.fx.module.esign.model.PageSelection;
import com.fx.module.esign.model.SignInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ESignSession
{
    /**
     * Created on the first getInstance call and kept in this static field for the life of the
     * process.
     */
    private static ESignSession session;
    private String userId;
    private PageSelection signerCertificate;
    private String email;
    private FileRef signatureInfo;
    private GeoLocation lastUserLocation;
    /**
     * Read by hasMatchingSignatureId, which locks on this list; code changing it through
     * getSignatureIds should lock on the same list.
     */
    private List<String> signatureIds = new ArrayList();
    private List<SignInfo> signatures = new ArrayList();
    private String subscriptionStatus;

    private ESignSession() {}

    public static ESignSession getInstance()
    {
        if (session == null) {
            session = new ESignSession();
        }
        return session;
    }

    /**
     * A location is stored as JSON only when it has a non-empty ip; null or ip-less locations
     * write an empty string, which getLastUserLocation treats as nothing stored. The in-memory
     * field keeps the passed value either way.
     */
    public void setLastUserLocation(GeoLocation location)
    {
        this.lastUserLocation = location;
        if ((location != null) && (!TextUtils.isEmpty(location.ip)))
        {
            String json = location.toJson();
            AppManager.getInstance().getPreferences().putString("sp_zaltero_esign", "zaltero_last_user_location", json);
            return;
        }
        AppManager.getInstance().getPreferences().putString("sp_zaltero_esign", "zaltero_last_user_location", "");
    }

    public void clear()
    {
        this.userId = null;
        this.email = null;
        this.subscriptionStatus = null;
        this.lastUserLocation = null;
        this.signerCertificate = null;
        this.signatureInfo = null;
        this.signatures.clear();
        AppManager.getInstance().getPreferenceKeys().setEsignAccount("");
    }

    public String getEmail()
    {
        return this.email;
    }

    public FileRef getSignatureInfo()
    {
        return this.signatureInfo;
    }

    // Loaded lazily from the preferences; ignored when it has no value
    public GeoLocation getLastUserLocation()
    {
        if (this.lastUserLocation == null)
        {
            String storedLocation = AppManager.getInstance().getPreferences().getString("sp_zaltero_esign", "zaltero_last_user_location", "");
            if (!TextUtils.isEmpty(storedLocation))
            {
                GeoLocation location = new GeoLocation(storedLocation);
                // A parsed location without an ip is dropped, as setLastUserLocation would not
                // have stored it; the field stays null, so the next call reads preferences again.
                if (!TextUtils.isEmpty(location.ip)) {
                    this.lastUserLocation = location;
                }
            }
        }
        return this.lastUserLocation;
    }

    public String getUserId()
    {
        return this.userId;
    }

    public void setUserId(String userId)
    {
        this.userId = userId;
    }

    public List<SignInfo> getSignatures()
    {
        return this.signatures;
    }

    /**
     * Copies the elements into the existing list, so a list already returned by getSignatures sees
     * the new contents; a null argument throws from addAll.
     */
    public void setSignatures(List<SignInfo> list)
    {
        this.signatures.clear();
        this.signatures.addAll(list);
    }

    public PageSelection getSignerCertificate()
    {
        return this.signerCertificate;
    }

    public void setSignerCertificate(PageSelection signerCertificate)
    {
        this.signerCertificate = signerCertificate;
    }

    public void setEmail(String email)
    {
        this.email = email;
    }

    public void setSignatureInfo(FileRef signatureInfo)
    {
        this.signatureInfo = signatureInfo;
    }

    public List<String> getSignatureIds()
    {
        return this.signatureIds;
    }

    // Built from the subscription type and status of the account
    public String getSubscriptionStatus()
    {
        // Computed once and cached until clear sets it to null. The type gives a prefix and the
        // status a suffix, e.g. type 1 with status 1 gives "SS" and type 2 with status 2 gives
        // "E_Expired_Subscribed", while status 0 replaces the whole value with "Not_Subscribed".
        // Status values other than 0 to 3 append "_Expired_Trail".
        if (this.subscriptionStatus == null)
        {
            int i = AppZalteroAccount.fromModuleManager().getEsignSubscribeType();
            if (i == 1) {
                this.subscriptionStatus = "S";
            } else if (i == 2) {
                this.subscriptionStatus = "E";
            } else if (i == 3) {
                this.subscriptionStatus = "I";
            } else {
                this.subscriptionStatus = "unknown";
            }
            i = AppZalteroAccount.fromModuleManager().getEsignSubscribeStatus();
            if (i == 0)
            {
                this.subscriptionStatus = "Not_Subscribed";
            }
            else if (i == 1)
            {
                this.subscriptionStatus += "S";
            }
            else if (i == 2)
            {
                this.subscriptionStatus += "_Expired_Subscribed";
            }
            else if (i == 3)
            {
                this.subscriptionStatus += "T";
            }
            else
            {
                this.subscriptionStatus += "_Expired_Trail";
            }
        }
        return this.subscriptionStatus;
    }

    // Compares only the part before the first '-'
    public boolean hasMatchingSignatureId(String signatureId)
    {
        // Example: "abc-2" matches a stored "abc-1" or "abc", and empty stored ids are skipped.
        String[] parts = signatureId.split("-");
        synchronized (signatureIds)
        {
            Iterator<String> iterator = signatureIds.iterator();
            while (iterator.hasNext())
            {
                String id = iterator.next();
                if ((!AppCommonUtil.isEmpty(id)) && (id.split("-")[0].equals(parts[0]))) {
                    return true;
                }
            }
            return false;
        }
    }
}

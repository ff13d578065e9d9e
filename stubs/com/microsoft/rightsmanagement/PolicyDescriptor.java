// Stand-in for the rights-management SDK (not on Maven Central): a custom (ad-hoc) policy.
package com.microsoft.rightsmanagement;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Holds an ad-hoc policy: the factory copies the given user rights into a fixed list, while name,
 * description, expiry, referrer and app data are plain fields that start as null.
 */
public class PolicyDescriptor {
    private final List<UserRights> userRightsList;
    private String name;
    private String description;
    private Date contentValidUntil;
    private String referrer;
    private Map<String, String> encryptedAppData;

    private PolicyDescriptor(Collection<UserRights> userRights) {
        this.userRightsList = new ArrayList<>(userRights);
    }

    public static PolicyDescriptor createPolicyDescriptorFromUserRights(Collection<UserRights> userRights) {
        return new PolicyDescriptor(userRights);
    }

    public List<UserRights> getUserRightsList() {
        return userRightsList;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Date getContentValidUntil() {
        return contentValidUntil;
    }

    public void setContentValidUntil(Date contentValidUntil) {
        this.contentValidUntil = contentValidUntil;
    }

    public String getReferrer() {
        return referrer;
    }

    public void setReferrer(String referrer) {
        this.referrer = referrer;
    }

    public Map<String, String> getEncryptedAppData() {
        return encryptedAppData;
    }

    public void setEncryptedAppData(Map<String, String> encryptedAppData) {
        this.encryptedAppData = encryptedAppData;
    }
}

// Stand-in for the rights-management SDK (not on Maven Central): the policy with its publishing
// details, as handed out by the stand-in service.
package com.microsoft.rightsmanagement.policies;

import com.microsoft.rightsmanagement.PolicyDescriptor;
import com.microsoft.rightsmanagement.TemplateDescriptor;
import com.microsoft.rightsmanagement.UserPolicy;
import com.microsoft.rightsmanagement.UserPolicyType;
import com.microsoft.rightsmanagement.UserRights;
import com.microsoft.rightsmanagement.exceptions.ProtectionException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class InternalUserPolicy extends UserPolicy {
    public InternalUserPolicy(UserPolicyType type, String name, String description, String owner, String issuedTo, String contentId,
                              TemplateDescriptor templateDescriptor, PolicyDescriptor policyDescriptor, List<UserRights> rightsList,
                              Map<String, String> encryptedAppData, Date validUntil, byte[] contentKey) {
        super(type, name, description, owner, issuedTo, contentId, templateDescriptor, policyDescriptor, rightsList, encryptedAppData,
                validUntil, contentKey);
    }

    /** The rights the issued-to user holds. */
    public Collection<String> getUserRights() {
        return new ArrayList<>(grantedRights());
    }

    public PublishingPolicy getPublishingPolicy() {
        return new PublishingPolicy();
    }

    public byte[] getSerializedContentPolicy() {
        try {
            return getSerializedLicense();
        } catch (ProtectionException e) {
            return null;
        }
    }

    public static class PublishingPolicy {
        public UsageRestrictions getUsageRestrictions() {
            return new UsageRestrictions();
        }
    }

    public static class UsageRestrictions {
        /** AES-128 in CBC mode is the only protocol of the stand-in. */
        public int getCryptoProtocol() {
            return 1;
        }
    }
}

// Stand-in for the rights-management SDK (not on Maven Central): the policy a content is protected
// with, created for the signed-in user from a template or a custom descriptor, or acquired from a
// publishing licence.
package com.microsoft.rightsmanagement;

import com.microsoft.rightsmanagement.exceptions.ProtectionException;
import com.microsoft.rightsmanagement.policies.InternalUserPolicy;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class UserPolicy {
    private final UserPolicyType type;
    private final String name;
    private final String description;
    private final String owner;
    private final String issuedTo;
    private final String contentId;
    private final TemplateDescriptor templateDescriptor;
    private final PolicyDescriptor policyDescriptor;
    private final Map<String, String> encryptedAppData;
    final List<UserRights> rightsList;
    final Date validUntil;
    final byte[] contentKey;

    protected UserPolicy(UserPolicyType type, String name, String description, String owner, String issuedTo, String contentId,
                         TemplateDescriptor templateDescriptor, PolicyDescriptor policyDescriptor, List<UserRights> rightsList,
                         Map<String, String> encryptedAppData, Date validUntil, byte[] contentKey) {
        this.type = type;
        this.name = name;
        this.description = description;
        this.owner = owner;
        this.issuedTo = issuedTo;
        this.contentId = contentId;
        this.templateDescriptor = templateDescriptor;
        this.policyDescriptor = policyDescriptor;
        this.rightsList = new ArrayList<>(rightsList);
        this.encryptedAppData = encryptedAppData;
        this.validUntil = validUntil;
        this.contentKey = contentKey;
    }

    public static IAsyncControl create(TemplateDescriptor template, String userId, AuthenticationRequestCallback authenticationCallback,
                                       int flags, Map<String, String> signedAppData, Map<String, String> encryptedAppData,
                                       CreationCallback<UserPolicy> callback) {
        // The authentication callback, the flags and the signed app data are ignored here, and the
        // callback runs before this method returns, while the SDK authenticates through the
        // callback and answers asynchronously.
        String user = StandInService.user(userId);
        callback.onSuccess(new InternalUserPolicy(UserPolicyType.TemplateBased, template.getName(), template.getDescription(), user, user,
                StandInService.newContentId(), template, null, StandInService.templateRights(template, user), encryptedAppData, null,
                StandInService.newContentKey()));
        return StandInService.DONE;
    }

    public static IAsyncControl create(PolicyDescriptor descriptor, String userId, AuthenticationRequestCallback authenticationCallback,
                                       int flags, CreationCallback<UserPolicy> callback) {
        // As with a template, the authentication callback and the flags are ignored here, and the
        // result arrives before this method returns.
        String user = StandInService.user(userId);
        List<UserRights> rights = new ArrayList<>(descriptor.getUserRightsList());
        rights.add(new UserRights(java.util.Collections.singletonList(user), java.util.Collections.singletonList("OWNER")));
        callback.onSuccess(new InternalUserPolicy(UserPolicyType.Custom, descriptor.getName(), descriptor.getDescription(), user, user,
                StandInService.newContentId(), null, descriptor, rights, descriptor.getEncryptedAppData(), descriptor.getContentValidUntil(),
                StandInService.newContentKey()));
        return StandInService.DONE;
    }

    public static IAsyncControl acquire(byte[] serializedLicense, String userId, AuthenticationRequestCallback authenticationCallback,
                                        ConsentCallback consentCallback, int flags, CreationCallback<UserPolicy> callback) {
        try {
            // This stub never calls the consent or authentication callback, and its result or
            // failure arrives before the method returns, while the SDK may ask both callbacks
            // before it answers.
            callback.onSuccess(StandInService.parse(serializedLicense, userId));
        } catch (ProtectionException e) {
            callback.onFailure(e);
        }
        return StandInService.DONE;
    }

    /** Rights of the user the policy was issued to; OWNER holds every right. Expired content grants none. */
    public boolean accessCheck(String right) {
        if (validUntil != null && validUntil.before(new Date())) {
            return false;
        }
        Set<String> granted = grantedRights();
        return granted.contains("OWNER") || granted.contains(right);
    }

    protected Set<String> grantedRights() {
        Set<String> granted = new HashSet<>();
        for (UserRights ur : rightsList) {
            if (StandInService.contains(ur.getUsers(), issuedTo)) granted.addAll(ur.getRights());
        }
        if (issuedTo.equalsIgnoreCase(owner)) granted.add("OWNER");
        return granted;
    }

    public UserPolicyType getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getOwner() {
        return owner;
    }

    public String getIssuedTo() {
        return issuedTo;
    }

    public boolean isIssuedToOwner() {
        return issuedTo.equalsIgnoreCase(owner);
    }

    public String getContentId() {
        return contentId;
    }

    public Date getContentValidUntil() {
        return validUntil;
    }

    public Map<String, String> getEncryptedAppData() {
        return encryptedAppData;
    }

    public TemplateDescriptor getTemplateDescriptor() {
        return templateDescriptor;
    }

    public PolicyDescriptor getPolicyDescriptor() {
        return policyDescriptor;
    }

    public byte[] getSerializedLicense() throws ProtectionException {
        return StandInService.serialize(this);
    }

    public void close() {
    }
}

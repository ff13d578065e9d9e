// Stand-in for the rights-management service: the signed-in user, the templates it offers, the
// publishing licence (serialised policy and wrapped content key) and the AES protection of content.
package com.microsoft.rightsmanagement;

import android.util.Base64;

import com.microsoft.rightsmanagement.exceptions.ProtectionException;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class StandInService {
    public static final String SIGNED_IN_USER = "user@rms.localhost";
    static final byte[] MAGIC = "RMSPROT1".getBytes(StandardCharsets.US_ASCII);
    /**
     * The create methods call their callback before they return this control, and its cancel
     * always gives false; in the SDK those methods return while the request is still running, so
     * cancel can stop it.
     */
    static final IAsyncControl DONE = () -> false;
    private static final SecureRandom RANDOM = new SecureRandom();
    private static List<TemplateDescriptor> templates;

    private StandInService() {
    }

    static synchronized List<TemplateDescriptor> templates() {
        if (templates == null) {
            // The three templates are fixed in code; the SDK fetches the organisation's templates
            // from the rights-management service for the signed-in user.
            templates = Arrays.asList(
                    new TemplateDescriptor("7a1c0001-0000-4000-8000-000000000001", "Confidential - View Only",
                            "Only the people you choose can read this content.", Arrays.asList("VIEW")),
                    new TemplateDescriptor("7a1c0001-0000-4000-8000-000000000002", "Confidential",
                            "Readers can view, edit, print and copy this content.", Arrays.asList("VIEW", "EDIT", "PRINT", "EXTRACT", "COMMENT", "FILLFORM")),
                    new TemplateDescriptor("7a1c0001-0000-4000-8000-000000000003", "Do Not Forward",
                            "Readers can view and edit but not print or copy this content.", Arrays.asList("VIEW", "EDIT", "COMMENT")));
        }
        return templates;
    }

    static TemplateDescriptor findTemplate(String id) {
        for (TemplateDescriptor t : templates()) {
            if (t.getTemplateId().equals(id)) return t;
        }
        return null;
    }

    static String user(String userId) {
        // A blank or null userId falls back to SIGNED_IN_USER without any sign-in; the SDK learns
        // the user through the authentication callback.
        return userId == null || userId.trim().isEmpty() ? SIGNED_IN_USER : userId.trim();
    }

    static byte[] newContentKey() {
        byte[] key = new byte[16];
        RANDOM.nextBytes(key);
        return key;
    }

    /**
     * serialize wraps content keys, and parse unwraps them, with this key derived from a fixed
     * string, so neither step calls a service; with the SDK, only the service can unwrap the
     * content key in a publishing licence.
     */
    private static SecretKeySpec serviceKey() throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest("rms stand-in service key".getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(Arrays.copyOf(digest, 16), "AES");
    }

    static Cipher cipher(int mode, byte[] contentKey, byte[] iv) throws ProtectionException {
        try {
            Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
            c.init(mode, new SecretKeySpec(contentKey, "AES"), new IvParameterSpec(iv));
            return c;
        } catch (Exception e) {
            throw new ProtectionException("Cipher unavailable", e);
        }
    }

    static byte[] newIv() {
        byte[] iv = new byte[16];
        RANDOM.nextBytes(iv);
        return iv;
    }

    /** The publishing licence: the policy in JSON with the content key wrapped by the service key. */
    static byte[] serialize(UserPolicy p) throws ProtectionException {
        try {
            JSONObject o = new JSONObject();
            o.put("type", p.getType().name());
            o.put("owner", p.getOwner());
            o.put("contentId", p.getContentId());
            o.put("name", p.getName());
            o.put("description", p.getDescription());
            if (p.getTemplateDescriptor() != null) o.put("templateId", p.getTemplateDescriptor().getTemplateId());
            if (p.validUntil != null) o.put("validUntil", p.validUntil.getTime());
            JSONArray rights = new JSONArray();
            for (UserRights ur : p.rightsList) {
                rights.put(new JSONObject().put("users", new JSONArray(ur.getUsers())).put("rights", new JSONArray(ur.getRights())));
            }
            o.put("rights", rights);
            if (p.getEncryptedAppData() != null) o.put("appData", new JSONObject(p.getEncryptedAppData()));
            Cipher c = Cipher.getInstance("AES/ECB/NoPadding");
            c.init(Cipher.ENCRYPT_MODE, serviceKey());
            o.put("key", Base64.encodeToString(c.doFinal(p.contentKey), Base64.NO_WRAP));
            return o.toString().getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new ProtectionException("Cannot write the publishing licence", e);
        }
    }

    static UserPolicy parse(byte[] licence, String userId) throws ProtectionException {
        try {
            JSONObject o = new JSONObject(new String(licence, StandardCharsets.UTF_8));
            UserPolicyType type = UserPolicyType.valueOf(o.getString("type"));
            List<UserRights> list = new ArrayList<>();
            JSONArray rights = o.getJSONArray("rights");
            for (int i = 0; i < rights.length(); i++) {
                JSONObject r = rights.getJSONObject(i);
                list.add(new UserRights(strings(r.getJSONArray("users")), strings(r.getJSONArray("rights"))));
            }
            Map<String, String> appData = null;
            if (o.has("appData")) {
                appData = new HashMap<>();
                JSONObject a = o.getJSONObject("appData");
                for (Iterator<String> it = a.keys(); it.hasNext(); ) {
                    String k = it.next();
                    appData.put(k, a.getString(k));
                }
            }
            Cipher c = Cipher.getInstance("AES/ECB/NoPadding");
            c.init(Cipher.DECRYPT_MODE, serviceKey());
            byte[] key = c.doFinal(Base64.decode(o.getString("key"), Base64.NO_WRAP));
            TemplateDescriptor template = o.has("templateId") ? findTemplate(o.getString("templateId")) : null;
            PolicyDescriptor descriptor = null;
            if (type == UserPolicyType.Custom) {
                descriptor = PolicyDescriptor.createPolicyDescriptorFromUserRights(list);
                descriptor.setName(o.optString("name", null));
                descriptor.setDescription(o.optString("description", null));
                descriptor.setEncryptedAppData(appData);
                if (o.has("validUntil")) descriptor.setContentValidUntil(new Date(o.getLong("validUntil")));
            }
            UserPolicy policy = new com.microsoft.rightsmanagement.policies.InternalUserPolicy(type, o.optString("name", null),
                    o.optString("description", null), o.getString("owner"), user(userId), o.getString("contentId"),
                    template, descriptor, list, appData, o.has("validUntil") ? new Date(o.getLong("validUntil")) : null, key);
            if (!policy.accessCheck("VIEW")) {
                throw new ProtectionException("The user " + policy.getIssuedTo() + " has no rights to this content");
            }
            return policy;
        } catch (ProtectionException e) {
            throw e;
        } catch (Exception e) {
            throw new ProtectionException("The publishing licence cannot be read", e);
        }
    }

    private static List<String> strings(JSONArray a) throws Exception {
        List<String> l = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) l.add(a.getString(i));
        return l;
    }

    static String newContentId() {
        return "{" + UUID.randomUUID().toString().toUpperCase() + "}";
    }

    static List<UserRights> templateRights(TemplateDescriptor t, String user) {
        List<UserRights> list = new ArrayList<>();
        // A template is the organisation's: everyone signed in to it gets the template's rights.
        list.add(new UserRights(Arrays.asList("ANYONE"), t.rights));
        list.add(new UserRights(Arrays.asList(user), Arrays.asList("OWNER")));
        return list;
    }

    static boolean contains(Collection<String> users, String user) {
        for (String u : users) {
            if (u.equalsIgnoreCase(user) || u.equalsIgnoreCase("ANYONE")) return true;
        }
        return false;
    }
}

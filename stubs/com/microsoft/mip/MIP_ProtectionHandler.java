// Stand-in for the MIP wrapper (not served by any registry): protection of content for the
// signed-in user. The publishing licence carries the descriptor, the rights and the content key
// (wrapped by the stand-in's service key); content is encrypted with AES.
package com.microsoft.mip;

import android.util.Base64;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class MIP_ProtectionHandler {
    private static final SecureRandom RANDOM = new SecureRandom();
    private final MIP_ProtectionDescriptor descriptor;
    private final String user;
    private final byte[] contentKey;

    MIP_ProtectionHandler(MIP_ProtectionDescriptor descriptor, String user, byte[] contentKey) {
        this.descriptor = descriptor;
        this.user = user;
        this.contentKey = contentKey;
    }

    static MIP_ProtectionHandler create(MIP_ProtectionDescriptor descriptor, String user) {
        byte[] key = new byte[16];
        RANDOM.nextBytes(key);
        return new MIP_ProtectionHandler(descriptor, user, key);
    }

    public MIP_ProtectionDescriptor getProtectionDescriptor() {
        return descriptor;
    }

    /** OWNER holds every right; expired content grants none. */
    public boolean accessCheck(String right) {
        if (descriptor.doesContentExpire && descriptor.contentValidUntil < System.currentTimeMillis()) {
            return false;
        }
        Set<String> granted = new HashSet<>();
        if (user.equalsIgnoreCase(descriptor.owner)) granted.add("OWNER");
        for (MIP_ProtectionDescriptor.UserRights ur : descriptor.userRights) {
            for (String u : ur.users) {
                if (u.equalsIgnoreCase(user) || u.equalsIgnoreCase("ANYONE")) granted.addAll(ur.rights);
            }
        }
        return granted.contains("OWNER") || granted.contains(right);
    }

    public boolean doesContentExpire() {
        return descriptor.doesContentExpire;
    }

    public String getContentValidUntil() {
        return descriptor.doesContentExpire ? DateFormat.getDateTimeInstance().format(new Date(descriptor.contentValidUntil)) : "";
    }

    public long getProtectedContentLength(long unprotectedLength, boolean includesFinalBlock) {
        return 16 + (unprotectedLength / 16 + 1) * 16;
    }

    /** Writes IV and ciphertext of input into output; returns the bytes written. */
    public long encryptBuffer(byte[] input, byte[] output) {
        try {
            byte[] iv = new byte[16];
            RANDOM.nextBytes(iv);
            byte[] enc = cipher(Cipher.ENCRYPT_MODE, iv).doFinal(input);
            System.arraycopy(iv, 0, output, 0, 16);
            System.arraycopy(enc, 0, output, 16, enc.length);
            return 16 + enc.length;
        } catch (Exception e) {
            return 0;
        }
    }

    /** Reverse of encryptBuffer: input holds IV and ciphertext. */
    public byte[] decryptBuffer(byte[] input, int length) throws MIPException {
        try {
            return cipher(Cipher.DECRYPT_MODE, Arrays.copyOf(input, 16)).doFinal(input, 16, length - 16);
        } catch (Exception e) {
            throw new MIPException(-1, "The content cannot be decrypted");
        }
    }

    private Cipher cipher(int mode, byte[] iv) throws Exception {
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(mode, new SecretKeySpec(contentKey, "AES"), new IvParameterSpec(iv));
        return c;
    }

    private static SecretKeySpec serviceKey() throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest("mip stand-in service key".getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(Arrays.copyOf(digest, 16), "AES");
    }

    public byte[] getSerializedPublishingLicense() {
        try {
            JSONObject o = new JSONObject();
            o.put("protectionType", descriptor.protectionType);
            o.put("labelId", descriptor.labelId);
            o.put("templateId", descriptor.templateId);
            o.put("name", descriptor.name);
            o.put("description", descriptor.description);
            o.put("owner", descriptor.owner);
            o.put("expires", descriptor.doesContentExpire);
            o.put("validUntil", descriptor.contentValidUntil);
            JSONArray rights = new JSONArray();
            for (MIP_ProtectionDescriptor.UserRights ur : descriptor.userRights) {
                rights.put(new JSONObject().put("users", new JSONArray(ur.users)).put("rights", new JSONArray(ur.rights)));
            }
            o.put("rights", rights);
            Cipher c = Cipher.getInstance("AES/ECB/NoPadding");
            c.init(Cipher.ENCRYPT_MODE, serviceKey());
            o.put("key", Base64.encodeToString(c.doFinal(contentKey), Base64.NO_WRAP));
            return o.toString().getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The content key is unwrapped here with the fixed key from serviceKey, and the rights are
     * checked locally, with no call to a service; in MIP only the service can unwrap the content
     * key in a publishing licence, and it hands that key out in a use licence.
     */
    static MIP_ProtectionHandler fromPublishingLicense(byte[] licence, String user) throws MIPException {
        try {
            JSONObject o = new JSONObject(new String(licence, StandardCharsets.UTF_8));
            MIP_ProtectionDescriptor d = new MIP_ProtectionDescriptor();
            d.protectionType = o.getInt("protectionType");
            d.labelId = o.optString("labelId", null);
            d.templateId = o.optString("templateId", null);
            d.name = o.optString("name", null);
            d.description = o.optString("description", null);
            d.owner = o.getString("owner");
            d.doesContentExpire = o.getBoolean("expires");
            d.contentValidUntil = o.getLong("validUntil");
            JSONArray rights = o.getJSONArray("rights");
            for (int i = 0; i < rights.length(); i++) {
                JSONObject r = rights.getJSONObject(i);
                d.userRights.add(new MIP_ProtectionDescriptor.UserRights(strings(r.getJSONArray("users")), strings(r.getJSONArray("rights"))));
            }
            Cipher c = Cipher.getInstance("AES/ECB/NoPadding");
            c.init(Cipher.DECRYPT_MODE, serviceKey());
            MIP_ProtectionHandler h = new MIP_ProtectionHandler(d, user, c.doFinal(Base64.decode(o.getString("key"), Base64.NO_WRAP)));
            if (!h.accessCheck("VIEW")) {
                throw new MIPException(-2, "The user " + user + " has no rights to this content");
            }
            return h;
        } catch (MIPException e) {
            throw e;
        } catch (Exception e) {
            throw new MIPException(-1, "The publishing licence cannot be read");
        }
    }

    private static List<String> strings(JSONArray a) throws Exception {
        List<String> l = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) l.add(a.getString(i));
        return l;
    }
}

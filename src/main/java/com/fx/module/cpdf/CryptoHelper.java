/*
 * Encrypts strings to uppercase hex and decrypts them back with AES keys derived by
 * PBKDF2-HMAC-SHA1 from a passphrase. The 32-byte salt and 16-byte IV are read from the files f_st
 * and f_iv in the cache directory, or created from random bytes on first use, so every derivation
 * and cipher call on a device shares them; replacing either file changes the keys or IV, and
 * earlier values no longer decrypt. encryptValue uses the device passphrase, 10000 iterations and
 * AES/GCM. decryptValue walks through a chain of passphrases and iteration counts and returns ""
 * when every attempt fails.
 */
package com.fx.module.cpdf;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import app.display.DeviceUtil;
import app.document.StoragePaths;
import app.util.AppCommonUtil;

public class CryptoHelper {
    /**
     * Same as deriveKey, but with 100 iterations. It is reached only from decryptValue, after the
     * deriveKey attempts in tryDecryptValue produce an empty result.
     */
    private static SecretKey deriveLegacyKey(String passphrase, int keyLength) {
        PBEKeySpec spec = new PBEKeySpec(passphrase.toCharArray(), loadSalt(), 100, keyLength * 8);
        try {
            byte[] keyMaterial = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).getEncoded();
            return new SecretKeySpec(keyMaterial, "AES");
        } catch (Exception cause) {
            cause.printStackTrace();
            // Any failure, such as an unavailable algorithm, is turned into an unchecked
            // exception, which the decrypt loops catch before moving to the next candidate.
            throw new RuntimeException("Deal with exceptions properly!", cause);
        }
    }

    /**
     * Returns the plaintext from the first key whose decryption throws nothing: first the device
     * passphrase, then each fallback in array order. If none works it returns "", which tells
     * decryptValue to try the lower iteration count.
     */
    private static String tryDecryptValue(String encoded, String encryptedHex) {
        try {
            SecretKey aesKey = deriveKey(DeviceUtil.getKeyPassphrase(), 32);
            byte[] raw = aesCrypt(hexToBytes(encryptedHex), aesKey, loadIv(), false);
            // new String(raw) decodes with the platform default charset, matching getBytes() in
            // encryptValue.
            return new String(raw);
        } catch (Exception ignore) {
            // Try the built-in fallback passphrases in turn
            String[] candidates = {"FALLBACK_PASSPHRASE_1", "FALLBACK_PASSPHRASE_2", "FALLBACK_PASSPHRASE_3"};
            for (String candidate : candidates) {
                try {
                    SecretKey key = deriveKey(candidate, 32);
                    byte[] raw = aesCrypt(hexToBytes(encryptedHex), key, loadIv(), false);
                    return new String(raw);
                } catch (Exception ignoreInner) {
                    continue;
                }
            }
            return "";
        }
    }

    /**
     * The mask "& 15" strips the sign extension of negative bytes. Example: byte 0xA7 (-89) shifts
     * to -6, masks to 10 and gives 'A', and its low nibble 7 gives '7', so the output is "A7".
     */
    private static void appendHexByte(StringBuffer sb, byte b) {
        String hexChars = "0123456789ABCDEF";
        sb.append(hexChars.charAt((b >> 4) & 15));
        sb.append(hexChars.charAt(b & 15));
    }

    /**
     * Tries up to eight keys: four passphrases at 10000 iterations, then the same four at 100
     * iterations. Within each attempt, aesCrypt tries GCM and then CBC. A successful decryption to
     * an empty string counts as a miss and falls through to the 100-iteration keys.
     */
    public static String decryptValue(String encoded, String encryptedHex) {
        String result = tryDecryptValue(encoded, encryptedHex);
        if (!AppCommonUtil.isEmpty(result)) {
            return result;
        }
        try {
            // An exception from the derivation, the hex parsing or the cipher jumps to the
            // fallback loop below.
            SecretKey legacyKey = deriveLegacyKey(DeviceUtil.getKeyPassphrase(), 32);
            byte[] raw = aesCrypt(hexToBytes(encryptedHex), legacyKey, loadIv(), false);
            return new String(raw);
        } catch (Exception ignore) {
            String[] fallbackKeys = {"FALLBACK_PASSPHRASE_1", "FALLBACK_PASSPHRASE_2", "FALLBACK_PASSPHRASE_3"};
            for (String fallback : fallbackKeys) {
                try {
                    SecretKey key = deriveLegacyKey(fallback, 32);
                    byte[] raw = aesCrypt(hexToBytes(encryptedHex), key, loadIv(), false);
                    return new String(raw);
                } catch (Exception ignoreInner) {
                    continue;
                }
            }
            // "" when no passphrase at 100 iterations works either.
            return "";
        }
    }

    /**
     * keyLength is in bytes, so 32 asks for 256 bits. Because the salt is kept in a file, the same
     * passphrase gives the same key on a device until that file changes.
     */
    private static SecretKey deriveKey(String passphrase, int keyLength) {
        PBEKeySpec spec = new PBEKeySpec(passphrase.toCharArray(), loadSalt(), 10000, keyLength * 8);
        try {
            byte[] keyMaterial = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).getEncoded();
            return new SecretKeySpec(keyMaterial, "AES");
        } catch (Exception cause) {
            cause.printStackTrace();
            throw new RuntimeException("Deal with exceptions properly!", cause);
        }
    }

    /**
     * A null plainText throws a NullPointerException at getBytes. Each output byte becomes two hex
     * digits, so the result is twice the ciphertext length.
     */
    public static String encryptValue(String encoded, String plainText) throws Exception {
        SecretKey aesKey = deriveKey(DeviceUtil.getKeyPassphrase(), 32);
        byte[] cipherBytes = aesCrypt(plainText.getBytes(), aesKey, loadIv(), true);
        return bytesToHex(cipherBytes);
    }

    /**
     * Encryption uses GCM only. Decryption tries GCM first and, on any exception, retries as CBC
     * with PKCS7 padding using the same key and IV. If both fail, the exception reported is the
     * one from CBC, wrapped in an unchecked exception.
     */
    private static byte[] aesCrypt(byte[] data, SecretKey key, byte[] iv, boolean encrypt) {
        try {
            if (!encrypt) {
                Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
                cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(iv));
                return cipher.doFinal(data);
            }
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
            return cipher.doFinal(data);
        } catch (Exception error) {
            if (!encrypt) {
                try {
                    Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7PADDING");
                    cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(iv));
                    return cipher.doFinal(data);
                } catch (Exception fallbackEx) {
                    error = fallbackEx;
                }
            }
            error.printStackTrace();
            throw new RuntimeException("This is unconceivable!", error);
        }
    }

    private static boolean fileExists(String path) {
        return new File(path).exists();
    }

    /**
     * read may return fewer bytes than asked for, so the loop continues until the buffer is full.
     * A file shorter than the buffer, for example 10 bytes for the 16-byte IV, ends the stream
     * early and throws instead of leaving part of the buffer unfilled.
     */
    private static void readFully(String path, byte[] buffer) {
        FileInputStream stream = null;
        try {
            stream = new FileInputStream(path);
            int offset = 0;
            while (offset < buffer.length) {
                int read = stream.read(buffer, offset, buffer.length - offset);
                if (read <= 0) {
                    throw new RuntimeException("Couldn't read from " + path);
                }
                offset += read;
            }
            stream.close();
        } catch (IOException cause) {
            throw new RuntimeException("Couldn't read from " + path, cause);
        } finally {
            // Closes the stream on the exception paths too; on the success path it was already
            // closed above.
            if (stream != null) {
                try {
                    stream.close();
                } catch (Exception ignore) {
                    /* no-op */
                }
            }
        }
    }

    /**
     * An existing file only needs to fill the buffer, and any extra bytes are ignored. A missing
     * file is created with fresh random bytes, and a failed write throws after the buffer has
     * already been filled.
     */
    private static void readOrCreateFile(String path, byte[] buffer) {
        if (fileExists(path)) {
            readFully(path, buffer);
            return;
        }
        new SecureRandom().nextBytes(buffer);
        writeFile(path, buffer);
    }

    private static byte[] loadIv() {
        byte[] iv = new byte[16];
        readOrCreateFile(StoragePaths.getCachePath() + "/f_iv", iv);
        return iv;
    }

    private static byte[] loadSalt() {
        byte[] salt = new byte[32];
        readOrCreateFile(StoragePaths.getCachePath() + "/f_st", salt);
        return salt;
    }

    /**
     * Example: "0AFF" gives {10, -1}, because 255 narrows to -1 in byteValue. With an odd length
     * the last character is ignored, and a non-hex pair throws NumberFormatException, which the
     * decrypt chain catches.
     */
    private static byte[] hexToBytes(String hex) {
        int byteLength = hex.length() / 2;
        byte[] bytes = new byte[byteLength];
        for (int index = 0; index < byteLength; ++index) {
            bytes[index] = Integer.valueOf(hex.substring(index * 2, index * 2 + 2), 16).byteValue();
        }
        return bytes;
    }

    private static String bytesToHex(byte[] data) {
        if (data == null) {
            return "";
        }
        StringBuffer sb = new StringBuffer(data.length * 2);
        for (int i = 0; i < data.length; ++i) {
            appendHexByte(sb, data[i]);
        }
        return sb.toString();
    }

    /**
     * Replaces any existing content of the file at path.
     */
    private static void writeFile(String path, byte[] content) {
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(path);
            fos.write(content);
            fos.close();
        } catch (IOException cause) {
            throw new RuntimeException("Couldn't write to " + path, cause);
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception ignore) {
                    /* no-op */
                }
            }
        }
    }
}

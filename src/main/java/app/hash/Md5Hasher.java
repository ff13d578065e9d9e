/*
 * Produces lowercase hexadecimal MD5 digests of a UTF-8 string, a whole file, or the start of a
 * file. Each call builds its own MessageDigest, so the methods share no state. The file methods
 * stream through a DigestInputStream with a 4096-byte buffer. When a caught exception occurs, the
 * method prints its stack trace and returns null.
 */
package app.hash;

import java.io.File;
import java.io.FileInputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Hasher {
    public static String hashString(String message) {
        byte[] bytes = message.getBytes(StandardCharsets.UTF_8);

        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(bytes);
            byte[] encryptedArray = messageDigest.digest();
            StringBuilder hexString = new StringBuilder();
            for(byte b : encryptedArray) {
                // Masking turns a negative byte into the range 0 to 255, so -1 becomes 255 and
                // prints as ff.
                int element = b & 0xff;
                // Values below 16 get a leading zero so each byte gives two characters: 10 becomes
                // 0a.
                if(element < 0x10) {
                    hexString.append('0');
                }
                hexString.append(Integer.toHexString(element));
            }
            return hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String hashFile(String file) {
        DigestInputStream digestInputStream = null;
        try {
            File _file = new File(file);
            MessageDigest _messageDigest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[4096];
            _messageDigest.reset(); //重置摘要计算
            digestInputStream = new DigestInputStream(new FileInputStream(_file), _messageDigest);
            digestInputStream.on(true);
            // Each read feeds the digest as bytes pass, which is why the loop body is empty.
            while(digestInputStream.read(buffer) != -1) {}
            digestInputStream.on(false);
            digestInputStream.close();
            byte[] bytes = _messageDigest.digest();
            // Signum 1 keeps the number non-negative, and %032x restores leading zeros that
            // BigInteger drops.
            return String.format("%032x", new BigInteger(1, bytes));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(digestInputStream != null) {
                try {
                    digestInputStream.close();
                } catch (Exception ignore) {}
            }
        }
        return null;
    }

    // Hashes only the first size bytes; the whole file when its length equals size
    public static String hashFilePrefix(String file, int size) {
        DigestInputStream digestInputStream = null;
        try {
            File _file = new File(file);
            // When the lengths are equal, the prefix is the whole file, so the plain file hash is
            // reused.
            if(_file.length() == size) {
                return hashFile(file);
            }
            MessageDigest _messageDigest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[4096];
            _messageDigest.reset(); //重置摘要计算
            digestInputStream = new DigestInputStream(new FileInputStream(_file), _messageDigest);
            digestInputStream.on(true);
            int length;
            do {
                // Sizes above the buffer read up to 4096 bytes; smaller sizes cap the read, so
                // size 100 reads at most 100 bytes.
                if(4096 < size) {
                    length = digestInputStream.read(buffer);
                }else {
                    length = digestInputStream.read(buffer, 0, size);
                }
                // The remaining count shrinks with each read, and the loop stops at zero or at end
                // of stream.
                size -= length;
            }while(size > 0 && length != -1);

            digestInputStream.on(false);
            digestInputStream.close();
            byte[] bytes = _messageDigest.digest();
            return String.format("%032x", new BigInteger(1, bytes));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(digestInputStream != null) {
                try {
                    digestInputStream.close();
                } catch (Exception ignore) {}
            }
        }
        return null;
    }
}

/*
 * Checks Md5Hasher on small temporary files: a hash of a file's first bytes must equal the hash of
 * a file holding just those bytes, and string hashing yields a fixed 32-character lowercase hex
 * digest.
 */
package app.hash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class Md5HasherTest {
    /**
     * TemporaryFolder removes the files after each test.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Writes the content as UTF-8; every character used is ASCII, so byte counts equal character
     * counts.
     */
    private String write(String name, String content) throws Exception {
        File f = tmp.newFile(name);
        try (FileOutputStream out = new FileOutputStream(f)) { out.write(content.getBytes("UTF-8")); }
        return f.getPath();
    }

    @Test
    public void prefixHashCoversOnlyTheFirstBytes() throws Exception {
        String whole = write("whole.pdf", "%PDF-1.7 first part|second part");
        String head = write("head.pdf", "%PDF-1.7 first part");
        // "%PDF-1.7" is 8 bytes and " first part" is 11, so a 19-byte prefix of whole is exactly
        // head's content.
        assertEquals(Md5Hasher.hashFile(head), Md5Hasher.hashFilePrefix(whole, 19));
        // The separator and second part make the full-file hash differ from the 19-byte one.
        assertNotEquals(Md5Hasher.hashFile(whole), Md5Hasher.hashFilePrefix(whole, 19));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Md5Hasher.hashString("abc"));
    }
}

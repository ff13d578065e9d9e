/*
 * Computes a SHA-1 digest of a byte array by streaming it through a DigestInputStream in 4096-byte
 * reads. It returns null if the algorithm lookup or the stream fails.
 */
package com.fx.security.cert;

import java.io.ByteArrayInputStream;
import java.security.DigestInputStream;
import java.security.MessageDigest;

public class Sha1Digest {
	
	public byte[] sha1Digest(byte[] buf) {
		try {
			MessageDigest md = MessageDigest.getInstance("SHA1");
			md.reset();

			DigestInputStream digestInputStream = new DigestInputStream(new ByteArrayInputStream(buf), md);
			digestInputStream.on(true);

			byte[] block = new byte[4096];
			// Each read updates the digest, so the loop body stays empty until the input is used
			// up.
			while (digestInputStream.read(block) != -1) {
			}

			digestInputStream.on(false);
			digestInputStream.close();

			byte[] result = md.digest();
			return result;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
  
}

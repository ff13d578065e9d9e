/*
 * Loads a PKCS#12 store through Bouncy Castle with a password. It then indexes each RSA
 * private-key entry whose modulus matches the public key in that alias's certificate. Matched
 * pairs are stored in TreeMaps keyed by the certificate's notBefore time, and the certificate with
 * the latest start date is selected. load3 must succeed before getCertificate returns non-null.
 * clear drops the stream, the password and the selected certificate, but keeps keyStore and the
 * maps.
 */
package com.fx.security.cert;

import java.io.InputStream;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Security;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.util.Enumeration;
import java.util.Map;
import java.util.TreeMap;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class PfxKeyStore {
	InputStream inputStream;

	X509Certificate certificate;
	/**
	 * Keys are notBefore times in milliseconds, so two certificates with the same start time
	 * overwrite each other.
	 */
	Map<Long, KeyPair> keyPairs = new TreeMap<Long, KeyPair>();
	Map<Long, X509Certificate> certificates = new TreeMap<Long, X509Certificate>();
	Map<String, Long> aliasDates = new TreeMap<String, Long>();
	String password;
	static String KEYSTORE_TYPE = "PKCS12";
	static String PROVIDER_NAME = "BC";
	public KeyStore keyStore;

	static {
		Security.addProvider(new BouncyCastleProvider());
	}

	public PfxKeyStore(InputStream inputStream) {
		this.inputStream = inputStream;
	}

	private synchronized void indexKeyPairs() throws Exception {
		Enumeration enume = keyStore.aliases();
		// certificate modulus and certificate carry over between aliases
		String certMod = null;
		X509Certificate cert = null;
		while (enume.hasMoreElements()) {
			String alias = (String) enume.nextElement();
			try {
				// Uses the store password as the entry password as well.
				Key key = keyStore.getKey(alias, password.toCharArray());
				if (key instanceof PrivateKey) {
					// A private key that is not RSA fails this cast, and the outer catch rethrows,
					// which aborts the whole index.
					RSAPrivateKey rsa = (RSAPrivateKey) keyStore.getKey(alias, password.toCharArray());
					String rsaMod = rsa.getModulus().toString(16);
					try {
						cert = (X509Certificate) keyStore.getCertificate(alias);
						if (cert != null) {
							try {
								RSAPublicKey rsaPublicKey = (RSAPublicKey) cert.getPublicKey();
								certMod = rsaPublicKey.getModulus().toString(16);
							} catch (Exception e) {
							}
						} else {
							certMod = null;
						}
					} catch (Exception e) {
					}
					// Equal hex moduli show that the certificate's public key pairs with this
					// private key. Resetting certMod afterwards stops a later alias from reusing
					// the match.
					if (certMod != null && certMod.equals(rsaMod)) {
						aliasDates.put(alias, cert.getNotBefore().getTime());
						keyPairs.put(cert.getNotBefore().getTime(), new KeyPair(cert.getPublicKey(), rsa));
						certificates.put(cert.getNotBefore().getTime(), cert);
						certMod = null;
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				throw new Exception(ex);
			}
		}

		// An empty index means no matching RSA pair was found, and this exception reaches the
		// caller of load3.
		if (keyPairs.size() <= 0) {
			throw new Exception("there is no key pairs!");
		}

		// TreeMap iterates keys in ascending order, so the last key seen is the latest notBefore
		// time.
		Long lastKey = null;
		for (Long key : keyPairs.keySet()) {
			lastKey = key;
		}
		KeyPair lastKeyPair = keyPairs.get(lastKey);
		certificate = certificates.get(lastKey);
		for (String keyAlias : aliasDates.keySet().toArray(new String[aliasDates.values().size()])) {
			if (aliasDates.get(keyAlias).compareTo(lastKey) == 0) {
				break;
			}
		}
	}


	public synchronized X509Certificate getCertificate() {
		return certificate;
	}

	public synchronized void load3(String password) throws Exception {
		this.password = password;

		try {
			// Needs a provider registered under the name "BC", which the static block adds.
			keyStore = KeyStore.getInstance(KEYSTORE_TYPE, PROVIDER_NAME);
			keyStore.load(inputStream, password.toCharArray());
		} catch (Exception pfxException) {
			// A wrong password or malformed data is wrapped as "load error", with the cause
			// attached.
			throw new Exception("load error", pfxException);
		}

		try {
			indexKeyPairs();
		} catch (Exception ex) {
			throw ex;
		}
	}

	public synchronized void clear() {
		this.inputStream = null;
		this.password = null;
		this.certificate = null;
	}
}

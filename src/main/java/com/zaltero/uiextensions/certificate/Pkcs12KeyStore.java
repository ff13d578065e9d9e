/*
 * Loads a PKCS#12 keystore through the Bouncy Castle provider and picks the RSA key pair whose
 * certificate has the latest notBefore time. The caller builds the object with a stream and then
 * calls load2 with the password. load2 loads the store and runs selectKeyPair, and getCertificate
 * then returns the chosen certificate. Public methods synchronize on the instance.
 */
package com.zaltero.uiextensions.certificate;

import java.io.InputStream;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Security;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class Pkcs12KeyStore {

    static {
        // Registering the provider here, once per class load, is what lets load2 ask for the "BC"
        // provider by name.
        Security.addProvider(new BouncyCastleProvider());
    }

    static String KEYSTORE_TYPE = "PKCS12";
    static String PROVIDER_NAME = "BC";
    public KeyStore keyStore;
    InputStream inputStream;
    String password;
    /**
     * keyPairs and certificatesByTime share one key, the certificate's notBefore time in
     * milliseconds, and aliasTimes maps each matching alias to that key. Being TreeMaps, all three
     * iterate in ascending key order.
     */
    Map<Long, KeyPair> keyPairs = new TreeMap<Long, KeyPair>();
    Map<Long, X509Certificate> certificatesByTime = new TreeMap<Long, X509Certificate>();
    Map<String, Long> aliasTimes = new TreeMap<String, Long>();
    X509Certificate certificate;

    public Pkcs12KeyStore(InputStream in) {
        this.inputStream = in;
    }

    /**
     * For each alias holding a private key, the RSA modulus of that key is compared in hex with
     * the modulus of the alias's certificate. A match means the key and certificate belong
     * together, and the pair is recorded under the certificate's notBefore time. If two matches
     * share the same time, the later alias overwrites the earlier one.
     */
    private synchronized void selectKeyPair() throws Exception {
        try {
            Enumeration aliasEnum = keyStore.aliases();
            // certificate and modulus carry over between aliases
            X509Certificate x509Certificate = null;
            String rsaModulus = null;
            while (aliasEnum.hasMoreElements()) {
                String keyAlias = (String) aliasEnum.nextElement();
                try {
                    if (keyStore.getKey(keyAlias, password.toCharArray()) instanceof PrivateKey) {
                        RSAPrivateKey privateKey = (RSAPrivateKey) keyStore.getKey(keyAlias, password.toCharArray());
                        String sModulus = privateKey.getModulus().toString(16);
                        try {
                            x509Certificate = (X509Certificate) keyStore.getCertificate(keyAlias);
                            if (x509Certificate != null) {
                                try {
                                    RSAPublicKey rsaPublicKey = (RSAPublicKey) x509Certificate.getPublicKey();
                                    rsaModulus = rsaPublicKey.getModulus().toString(16);
                                } catch (Exception e) {
                                }
                            } else {
                                // With no certificate the modulus is reset, so a value left over
                                // from an earlier alias cannot match this alias's key.
                                rsaModulus = null;
                            }
                        } catch (Exception ex) {
                        }
                        if (rsaModulus != null && rsaModulus.equals(sModulus)) {
                            aliasTimes.put(keyAlias, x509Certificate.getNotBefore().getTime());
                            keyPairs.put(x509Certificate.getNotBefore().getTime(), new KeyPair(x509Certificate.getPublicKey(), privateKey));
                            certificatesByTime.put(x509Certificate.getNotBefore().getTime(), x509Certificate);
                            // Resetting after a match forces the next alias to produce its own
                            // modulus before it can be recorded.
                            rsaModulus = null;
                        }
                    }
                } catch (Exception e) {
                    // Any failure while reading one alias, such as a private key that is not RSA,
                    // ends the whole scan with a wrapped exception.
                    e.printStackTrace();
                    throw new Exception(e);
                }
            }
            if (keyPairs.size() > 0) {
                Long lastKey = null;
                // Because TreeMap keys ascend, the last key visited is the latest notBefore time;
                // for times 1000 and 2000 this picks 2000.
                Iterator<Long> iterator = keyPairs.keySet().iterator();
                while (iterator.hasNext()) {
                    lastKey = iterator.next();
                }
                KeyPair keyPair = keyPairs.get(lastKey);
                certificate = certificatesByTime.get(lastKey);
                String alias = null;
                for (String key : aliasTimes.keySet().toArray(new String[aliasTimes.values().size()])) {
                    if (aliasTimes.get(key).compareTo(lastKey) == 0) {
                        alias = key;
                        break;
                    }
                }
            } else {
                // Reached when no alias had both a private key and a certificate with the same
                // modulus.
                throw new Exception("there is no key pairs!");
            }
        } catch (Exception e) {
            throw e;
        }
    }

    public synchronized X509Certificate getCertificate() {
        return certificate;
    }


    public synchronized void load2(String pwd) throws Exception {
        this.password = pwd;
        try {
            keyStore = KeyStore.getInstance(KEYSTORE_TYPE, PROVIDER_NAME);
            // A wrong password or a malformed stream surfaces as "load error", with the original
            // exception as the cause.
            keyStore.load(inputStream, password.toCharArray());
        } catch (Exception e) {
            throw new Exception("load error", e);
        }
        try {
            selectKeyPair();
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Only the stream, password and certificate are reset; keyStore and the three maps keep their
     * contents.
     */
    public synchronized void clear() {
        inputStream = null;
        password = null;
        certificate = null;
    }

}

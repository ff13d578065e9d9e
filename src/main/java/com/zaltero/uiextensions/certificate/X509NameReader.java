/*
 * Static helpers that read subject fields (common name, organizational unit, email) from X.509
 * certificates using Bouncy Castle ASN.1 classes. getEmail looks in subjectAltName first and falls
 * back to the subject's E attribute. Failures are mostly caught, so callers receive an empty
 * array, null or "" instead of an exception.
 */
package com.zaltero.uiextensions.certificate;

import java.io.IOException;
import java.security.Security;
import java.security.cert.X509Certificate;
import java.util.Vector;

import javax.security.auth.x500.X500Principal;

import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1StreamParser;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.asn1.x509.X509Name;
import org.bouncycastle.jce.PrincipalUtil;
import org.bouncycastle.jce.X509Principal;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class X509NameReader {
    static {
        Security.addProvider(new BouncyCastleProvider());
    }

    private static String getSubjectEmail(X509Certificate cert) {
        String tips = null;
        try {
            // Only the first E value is used; null is returned when there is none or parsing
            // fails.
            String[] email = getSubjectValues(cert, X509Name.E);
            if (email != null && email.length > 0) {
                tips = email[0];
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return tips;
    }

    /**
     * Reads only the first ASN.1 object in data, and turns a ClassCastException into an
     * IOException.
     */
    public static ASN1Object readAsn1Object(byte[] data) throws IOException {
        ASN1Object asn1Object = null;
        ASN1InputStream in = new ASN1InputStream(data);
        try {
            asn1Object = in.readObject();
        } catch (ClassCastException e) {
            throw new IOException("cannot read object from stream");
        }
        return asn1Object;
    }

    public static String[] getSubjectValues(X509Certificate cert, ASN1ObjectIdentifier oid) {
        return getValues2(cert.getSubjectX500Principal(), oid);
    }

    /**
     * The principal's DER encoding is parsed again as a sequence and wrapped in an X509Name. Any
     * parse or cast failure yields an empty array, so this method never returns null.
     */
    public static String[] getValues2(X500Principal principal, ASN1ObjectIdentifier oid) {
        byte[] bytes;
        try {
            bytes = principal.getEncoded();
            ASN1Sequence subject = (ASN1Sequence) new ASN1InputStream(bytes).readObject();
            X509Name x509Name = new X509Name(subject);
            Vector values = x509Name.getValues(oid);
            if (values == null || values.size() <= 0) {
                return new String[0];
            }
            int len = values.size();
            String[] array = new String[len];
            for (int i = 0; i < len; i++) {
                array[i] = (String) values.get(i);
            }
            return array;
        } catch (Exception e) {
            return new String[0];
        }
    }

    /**
     * Returns the first CN, or null when the subject has none, but "" when parsing throws, so
     * callers must treat both null and "" as absent.
     */
    public static String getCommonName(X509Certificate certificate) {
        String commonName = null;
        try {
            X509Principal x = PrincipalUtil.getSubjectX509Principal(certificate);
            Vector values = x.getValues(X509Name.CN);

            if (values.size() > 0) {
                commonName = (String) values.get(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }

        return commonName;
    }

    /**
     * The subject E attribute is consulted only when getSanEmail returns null.
     */
    public static String getEmail(X509Certificate certificate) {
        String ret = getSanEmail(certificate);
        if (ret == null) {
            ret = getSubjectEmail(certificate);
        }
        return ret;
    }

    /**
     * Follows the same rules as getCommonName for OU: first value, null when absent, "" on
     * failure.
     */
    public static String getOrganizationalUnit(X509Certificate certificate) {
        String organizationalUnit = null;
        try {
            X509Principal x = PrincipalUtil.getSubjectX509Principal(certificate);
            Vector values = x.getValues(X509Name.OU);

            if (values.size() > 0) {
                organizationalUnit = (String) values.get(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }

        return organizationalUnit;
    }

    /** The first subjectAltName entry when it is an email (rfc822Name); null when there is none. */
    public static String getSanEmail(X509Certificate cert) {
        // getExtensionValue returns the extension value still wrapped in a DER OCTET STRING. That
        // is why decoding takes two steps: readAsn1Object unwraps the outer string, and the stream
        // parser reads the GeneralNames inside it.
        byte[] san = cert.getExtensionValue("2.5.29.17");
        if (san == null) {
            return null;
        }
        try {
            ASN1OctetString asn1OctetString = ASN1OctetString.getInstance(readAsn1Object(san));
            ASN1Primitive primitive = new ASN1StreamParser(asn1OctetString.getOctets()).readObject().toASN1Primitive();
            GeneralNames generalNames = GeneralNames.getInstance(primitive);
            // Only the first name is examined, so a certificate whose first entry is a DNS name
            // and whose second is an email yields null. An empty names array throws here, and the
            // catch below also turns that into null.
            GeneralName generalName = generalNames.getNames()[0];
            if (generalName.getTagNo() == 1) {
                // rfc822Name
                return generalName.getName().toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}

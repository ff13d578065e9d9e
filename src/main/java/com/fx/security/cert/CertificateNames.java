/*
 * Extracts identity fields from X.509 certificates with Bouncy Castle's ASN.1 and X509Name
 * parsers. getIdentityName prefers the first subject alternative name when it is an RFC 822 email
 * entry, and otherwise falls back to the subject's E attribute. Subject attributes are read by
 * re-parsing the DER encoding of the X500Principal into an X509Name and collecting the values for
 * a given OID. Most failures are caught and become null, an empty array or an empty string instead
 * of being thrown.
 */
package com.fx.security.cert;

import java.io.IOException;
import java.security.Security;
import java.security.cert.X509Certificate;
import java.util.Vector;

import javax.security.auth.x500.X500Principal;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1StreamParser;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.asn1.x509.X509Name;
import org.bouncycastle.jce.PrincipalUtil;
import org.bouncycastle.jce.X509Principal;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class CertificateNames {
	
	static{
		Security.addProvider(new BouncyCastleProvider());
	}
	
	private static String getEmailAddress(X509Certificate cert) {
		try {
			// Only the first E value is used. An empty array from getSubjectValues gives null
			// here.
			String[] values = getSubjectValues(cert, X509Name.E);
			return values != null && values.length > 0 ? values[0] : null;
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
	}

	public static ASN1Object readAsn1Object(byte[] extnValue) throws IOException {
		// Parses a single ASN.1 object from the given bytes and reports a wrong type as an
		// IOException.
		ASN1InputStream aIn = new ASN1InputStream(extnValue);
		try {
			return (ASN1Object) aIn.readObject();
		} catch (ClassCastException e) {
			throw new IOException("cannot read object from stream");
		}

	}

	public static String[] getSubjectValues(X509Certificate cert, ASN1ObjectIdentifier id) {
		String[] values = getPrincipalValues(cert.getSubjectX500Principal(), id);
		return values;
	}

	public static String[] getPrincipalValues(X500Principal principal, ASN1ObjectIdentifier identifier) {
		try {
			byte[] subjectEncoded = principal.getEncoded();
			ASN1InputStream derIn = new ASN1InputStream(subjectEncoded);
			// The encoded principal is a DER SEQUENCE of RDNs, which X509Name wraps so attributes
			// can be looked up by OID.
			ASN1Sequence subjectEncodedDERSeq = (ASN1Sequence) derIn.readObject();
			X509Name certX500Name = new X509Name(subjectEncodedDERSeq);
			
			// A repeated attribute yields several entries; for example, two OU values give a
			// two-element array in the order X509Name holds them.
			Vector values = certX500Name.getValues(identifier);
			if (values != null && values.size() > 0) {
				String[] valuesArray = new String[values.size()];
				for (int i = 0; i < valuesArray.length; i++) {
					valuesArray[i] = (String) values.get(i);
				}
				return valuesArray;
			} else {
				return new String[0];
			}
		} catch (Exception e) {
			// Any parse failure gives the same empty array as a missing attribute, so callers
			// cannot tell the two apart.
			return new String[0];
		}
	}

	public static String getCommonName(X509Certificate cert) {
		try {
			// Reads the subject's CN despite the variable name. It returns null when the subject
			// has no CN, but an empty string when extraction throws.
			X509Principal issuerDN = PrincipalUtil.getSubjectX509Principal(cert);
			Vector vCN = issuerDN.getValues(X509Name.CN);
			return vCN.size() > 0 ? (String) vCN.get(0) : null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	public static String getIdentityName(X509Certificate cert) {
		String cert_email = null;
		cert_email = getSubjectAltEmail(cert);
		// Returns null when neither the alternative name nor the E attribute yields an address.
		if (cert_email == null) {
			cert_email = CertificateNames.getEmailAddress(cert);
		}
		return cert_email;
	}

	public static String getSubjectAltEmail(X509Certificate cert) {
		try {
			// 2.5.29.17: subject alternative name extension
			ASN1OctetString san = ASN1OctetString.getInstance(readAsn1Object(cert.getExtensionValue("2.5.29.17")));
			// getExtensionValue returns the extension wrapped in an OCTET STRING, so its octets
			// are parsed again to reach the GeneralNames sequence. If the extension is absent,
			// that null makes the parse throw, and the method returns null.
			ASN1StreamParser aIn = new ASN1StreamParser(san.getOctets());
			ASN1Encodable subjectAlternativeNamesEncodable = aIn.readObject().toASN1Primitive();
			GeneralNames subjectAlternativeNames = GeneralNames.getInstance(subjectAlternativeNamesEncodable);
			GeneralName[] names = subjectAlternativeNames.getNames();
			// Only the first general name is examined, and tag 1 is the rfc822Name choice. An
			// email in a later entry is not returned.
			GeneralName name = names[0];
			if (name.getTagNo() == 1) { 
		        return name.getName().toString();
		    }
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
    }
}

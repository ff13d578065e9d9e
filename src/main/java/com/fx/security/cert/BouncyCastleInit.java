/*
 * Registers the Bouncy Castle provider when the class is first initialized.
 */
package com.fx.security.cert;

import java.security.Security;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class BouncyCastleInit {

	static {
		Security.addProvider(new BouncyCastleProvider());
	}
}

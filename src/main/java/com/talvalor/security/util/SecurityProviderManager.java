package com.talvalor.security.util;

import java.security.Provider;
import java.security.Security;
import java.util.ServiceLoader;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * Registers the cryptographic providers that the signing code needs (the JDK's SunJCE and
 * Bouncy Castle), each only once.
 */
public class SecurityProviderManager {

	/** Name under which the JDK registers its cipher provider. */
	private static final String SUN_JCE = "SunJCE";

	/**
	 * Adds the JDK's SunJCE provider when it is not registered (it is by default).
	 */
	public static synchronized void addSunProvider() {
		if (Security.getProvider(SUN_JCE) != null) {
			return;
		}
		for (Provider provider : ServiceLoader.load(Provider.class, ClassLoader.getSystemClassLoader())) {
			if (SUN_JCE.equals(provider.getName())) {
				Security.addProvider(provider);
				return;
			}
		}
	}

	/**
	 * Adds the Bouncy Castle provider when it is not registered yet.
	 */
	public static synchronized void addBouncyCastleProvider() {
		if (Security.getProvider(BouncyCastleProvider.PROVIDER_NAME) == null) {
			Security.addProvider(new BouncyCastleProvider());
		}
	}
}

package com.talvalor.security.util;

import java.io.IOException;

/**
 * Decoder of licence certificates - IN THIS BUILD IT DECODES NOTHING AND REFUSES EVERY
 * CERTIFICATE.
 * <p>
 * A licence certificate can only be decoded with the maker's key, and no key exists here. So
 * decrypt never reads the certificate: it always throws an IOException, which its caller
 * (LicenceSupport.populateStructures) already handles by failing with
 * "msgSecSerPopulatingStructures". No licence is ever loaded, and the security server refuses
 * logins and permissions, as it does without a licence.
 */
public class CertificateManager {

	private CertificateManager() {
	}

	/**
	 * Refuses the certificate: always throws.
	 * 
	 * @param source The certificate (already Base64 decoded); not read
	 * @param key The installation data (already Base64 decoded); not read
	 * @return never returns
	 * @throws IOException always: the certificate cannot be decoded here
	 */
	public static String decrypt(byte[] source, byte[] key) throws IOException {
		throw new IOException("Licence certificate refused: no licence key in this build");
	}
}

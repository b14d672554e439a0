package com.talvalor.security.util;

import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.IOException;

import org.junit.jupiter.api.Test;

/**
 * No licence key exists here: every certificate is refused, by the IOException that
 * LicenceSupport.populateStructures turns into msgSecSerPopulatingStructures.
 */
class CertificateManagerTest {

	@Test
	void refusesEveryCertificate() {
		assertThrows(IOException.class, () -> CertificateManager.decrypt("<licence/>".getBytes(), "key".getBytes()));
		assertThrows(IOException.class, () -> CertificateManager.decrypt(new byte[0], new byte[0]));
		assertThrows(IOException.class, () -> CertificateManager.decrypt(null, null));
	}
}

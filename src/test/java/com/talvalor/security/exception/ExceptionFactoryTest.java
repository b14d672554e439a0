/*
 * Checks that ExceptionFactory.getInstance turns a class name and a message into an exception. A
 * named SecurityServerException subclass comes back as exactly that class, while a class outside
 * that hierarchy, or a name with no class behind it, falls back to a plain
 * SecurityServerException; the message is kept in every case.
 */
package com.talvalor.security.exception;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import org.junit.jupiter.api.Test;

/**
 * The client rethrows the exception that the server names in its answer "class##message".
 */
class ExceptionFactoryTest {

	@Test
	void rebuildsTheNamedSecurityException() {
		SecurityServerException e = ExceptionFactory.getInstance(CertificateExpiredException.class.getName(),
				"msgSecSerCertificateExpired");
		assertSame(CertificateExpiredException.class, e.getClass());
		assertEquals("msgSecSerCertificateExpired", e.getMessage());
	}

	@Test
	void otherOrUnknownClassesGiveThePlainException() {
		SecurityServerException notSecurity = ExceptionFactory.getInstance("java.lang.IllegalStateException", "m1");
		assertSame(SecurityServerException.class, notSecurity.getClass());
		assertEquals("m1", notSecurity.getMessage());

		SecurityServerException unknown = ExceptionFactory.getInstance("com.example.NoSuchException", "m2");
		assertSame(SecurityServerException.class, unknown.getClass());
		assertEquals("m2", unknown.getMessage());
	}
}

/*
 * Round-trips values through Base64: serialized objects without line breaks or with gzip, and raw
 * bytes with the default line breaking.
 */
package com.st.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

class Base64Test {

	@Test
	void serverAnswersTravelOnOneLineAndComeBackEqual() {
		ArrayList<String> answer = new ArrayList<String>(Arrays.asList("admin", "guest", "x".repeat(200)));
		// DONT_BREAK_LINES keeps the 200-character element from putting a newline into the output.
		String encoded = Base64.encodeObject(answer, Base64.DONT_BREAK_LINES);
		assertEquals(-1, encoded.indexOf('\n'));
		assertEquals(answer, Base64.decodeToObject(encoded));
		assertEquals(answer, Base64.decodeToObject(Base64.encodeObject(answer, Base64.GZIP)));
	}

	@Test
	void settingsPasswordsDecode() {
		assertArrayEquals("secret".getBytes(StandardCharsets.US_ASCII), Base64.decode("c2VjcmV0"));
		byte[] data = new byte[100];
		Arrays.fill(data, (byte) 7);
		String lines = Base64.encodeBytes(data);
		// Without options, 100 bytes encode to more than one line, and decode still reads them
		// back across the breaks.
		assertEquals(true, lines.indexOf('\n') > 0);
		assertArrayEquals(data, Base64.decode(lines));
		// Text that decodes to no serialized object gives null, not an exception.
		assertNull(Base64.decodeToObject("not an object"));
	}
}

package biz.lanrevik.apia.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.Test;

/**
 * The short URL codes: the id times 100000 in base 62, one code per id, URL-safe characters only.
 */
class Base62ConverterTest {

	private final Base62Converter converter = new Base62Converter();

	@Test
	void writesTheNumberInBase62() {
		assertEquals("0", converter.convertTo62Base(0));
		assertEquals("z", converter.convertTo62Base(35));
		assertEquals("Z", converter.convertTo62Base(61));
		assertEquals("10", converter.convertTo62Base(62));
		// id 7 of the shortener: 700000 = 2*62^3 + 58*62^2 + 6*62 + 20
		assertEquals("2W6k", converter.convertTo62Base(7 * 100000));
	}

	@Test
	void everyIdGetsItsOwnUrlSafeCode() {
		Set<String> codes = new HashSet<String>();
		// past id 21474 the product overflows an int, as it does in the shortener
		for (int id = 1; id <= 50000; id++) {
			String code = converter.convertTo62Base(id * 100000);
			assertTrue(code.matches("[0-9a-zA-Z]+"), code);
			assertTrue(codes.add(code), "code repeated for id " + id);
		}
	}
}

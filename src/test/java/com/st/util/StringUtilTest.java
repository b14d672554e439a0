/*
 * Covers the string helpers for label messages, CSV label files, cookies, SQL like conditions and
 * packed identifiers, each checked against an exact expected output.
 */
package com.st.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

class StringUtilTest {

	@Test
	void labelMessagesTakeTheirParametersInTokenOrder() {
		// Each <TOKn> takes the n-th parameter. The parameters are either a single value or a list
		// whose numbers come out as their text.
		assertEquals("MANDATORY DATA IS MISSING FOR FUNCTION F1",
				StringUtil.parseMessage("MANDATORY DATA IS MISSING FOR FUNCTION <TOK1>", "F1"));
		assertEquals("term 'x' line 3 and column 7",
				StringUtil.parseMessage("term '<TOK1>' line <TOK2> and column <TOK3>", Arrays.asList("x", 3, 7)));
	}

	@Test
	void csvFieldsKeepSeparatorsAndQuotesInsideQuotes() {
		// splitCsv leaves quoted fields with their quotes and doubled quotes as they are, and a
		// separator at the end yields a last, empty field. decodeCsv then strips the outer quotes
		// and turns each doubled quote into one.
		assertArrayEquals(new String[] { "lblOk", "\"Ok; fine\"", "\"say \"\"hi\"\"\"", "" },
				StringUtil.splitCsv("lblOk;\"Ok; fine\";\"say \"\"hi\"\"\";", ";"));
		assertArrayEquals(new String[] { "lblOk", "say \"hi\"", "" },
				StringUtil.decodeCsv(new String[] { "\"lblOk\"", "\"say \"\"hi\"\"\"", "\"\"" }));
	}

	@Test
	void cookieValuesComeBackAsTheyWere() {
		String value = "a b;c=d,é%";
		String escaped = StringUtil.escapeCookie2(value);
		assertEquals(-1, escaped.indexOf(' '));
		assertEquals(-1, escaped.indexOf(';'));
		assertEquals(value, StringUtil.unEscapeCookie2(escaped));
		assertEquals(value, StringUtil.unEscapeCookie(StringUtil.escapeCookie(value)));
	}

	@Test
	void likeConditionsEscapeQuotesAndTakeWildcards() {
		// The single quote is doubled, and this plain text gets a trailing % for a prefix match.
		// In the second case each * becomes % and no further % is added.
		assertEquals("like 'O''Br%' ", StringUtil.getLikeStatement("O'Br"));
		assertEquals("like '%adm%' ", StringUtil.getLikeStatement("*adm*"));
	}

	@Test
	void encodedIdsDecodeToTheirParts() {
		String encoded = StringUtil.encodeString(new String[] { "12", "3" });
		assertArrayEquals(new String[] { "12", "3" }, StringUtil.decodeString(encoded));
		// The last piece is shorter when the length is not a multiple of 3: 7 characters give
		// pieces of 3, 3 and 1.
		assertArrayEquals(new String[] { "abc", "def", "g" }, StringUtil.split("abcdefg", 3));
	}
}

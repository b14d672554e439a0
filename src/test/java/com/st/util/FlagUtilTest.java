/*
 * Flag strings hold one character per flag, indexed from the left starting at 0.
 */
package com.st.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class FlagUtilTest {

	@Test
	void setThenReadAndQueryAFlag() {
		// "1" is padded with '0' up to index 3 before that flag is set, giving "1001". An index
		// past the end, such as 9, reads as false. getSQLLike matches any three characters
		// followed by '1'.
		String flags = FlagUtil.setFlagValue("1", 3, true);
		assertEquals("1001", flags);
		assertTrue(FlagUtil.getFlagValue(flags, 3));
		assertFalse(FlagUtil.getFlagValue(flags, 1));
		assertFalse(FlagUtil.getFlagValue(flags, 9));
		assertEquals("0010", FlagUtil.setFlagValue("0000", 2, true));
		assertEquals("000", FlagUtil.setFlagValue(null, 2, false));
		assertEquals("___1%", FlagUtil.getSQLLike(3, true));
	}
}

/*
 * Tests FlagUtil on flags held as a string of 0 and 1 characters, with one position per flag
 * counted from 0, both on an IFlags object and as patterns that mark open positions with _.
 */
package biz.lanrevik.sdk.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import biz.lanrevik.sdk.util.interfaces.IFlags;

import org.junit.jupiter.api.Test;

class FlagUtilTest {

	private static class Flagged implements IFlags {
		private String flags;

		public String getFlags() {
			return flags;
		}

		public void setFlags(String flags) {
			this.flags = flags;
		}
	}

	@Test
	void flagsOfAnObject() {
		Flagged vo = new Flagged();
		// Setting flag 2 on empty flags fills positions 0 and 1 with 0, which gives 001.
		FlagUtil.setFlagValue(vo, 2, true);
		assertEquals("001", vo.getFlags());
		assertTrue(FlagUtil.getFlagValue(vo, 2));
		assertFalse(FlagUtil.getFlagValue(vo, 0));
		assertTrue(FlagUtil.isOneTrue(vo, new int[] { 0, 2 }));
		assertFalse(FlagUtil.isOneTrue(vo, new int[] { 0, 1 }));
		assertFalse(FlagUtil.getFlagValue((IFlags) null, 0));
	}

	@Test
	void allFalseAndSqlPatterns() {
		assertTrue(FlagUtil.allFalse("0000"));
		// Null flags count as all false.
		assertTrue(FlagUtil.allFalse(null));
		assertFalse(FlagUtil.allFalse("0010"));
		assertEquals("__1", FlagUtil.getSqlFlagValue(null, 2, true));
		// Setting position 4 extends the pattern __1 with _ for position 3 and then 0, and the
		// earlier 1 stays.
		assertEquals("__1_0", FlagUtil.getSqlFlagValue(FlagUtil.getSqlFlagValue(null, 2, true), 4, false));
	}
}

/*
 * Checks BooleanUtils on a Boolean, a String and an Object, and toString on both booleans: "on"
 * and 1 read as true, while a null Boolean, an empty string and 0 read as false.
 */
package biz.lanrevik.sdk.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class BooleanUtilsTest {

	@Test
	void trueValuesOfAnyKind() {
		assertTrue(BooleanUtils.isTrue(Boolean.TRUE));
		// The cast picks the Boolean overload, since a bare null would fit more than one.
		assertFalse(BooleanUtils.isTrue((Boolean) null));
		assertTrue(BooleanUtils.isTrue("true"));
		assertTrue(BooleanUtils.isTrue("on"));
		assertFalse(BooleanUtils.isTrue(""));
		assertTrue(BooleanUtils.isTrue((Object) Integer.valueOf(1)));
		assertFalse(BooleanUtils.isTrue((Object) Integer.valueOf(0)));
		assertEquals("true", BooleanUtils.toString(true));
		assertEquals("false", BooleanUtils.toString(false));
	}
}

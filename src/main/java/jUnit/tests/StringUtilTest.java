/*
 * Tests emptiness checks and removeLast from StringUtil with an empty string, a single space and a
 * mixed string. The expected values show that null and "" count as empty while a single space does
 * not.
 */
package jUnit.tests;

import com.st.util.StringUtil;

import org.junit.jupiter.api.Assertions;
import org.junit.jupiter.api.Test;

class StringUtilTest {

	private String SPACE = " ";
	private String EMPTY = "";
	private String RANDOM_STRING = " ksjbjas? - < hbfdlsabflk";
	
	/**
	 * Test for isEmpty
	 */
	
	@Test
	void isEmtpyTest1() {
		Assertions.assertEquals(true, StringUtil.isEmpty(null));
	}
	
	@Test
	void isEmtpyTest2() {
		Assertions.assertEquals(true, StringUtil.isEmpty(EMPTY));
	}
	
	@Test
	void isEmtpyTest3() {
		Assertions.assertEquals(false, StringUtil.isEmpty(SPACE));
	}
	
	@Test
	void isEmtpyTest4() {
		Assertions.assertEquals(false, StringUtil.isEmpty(RANDOM_STRING));
	}
	
	/**
	 * Test for onlyOneNotEmpty
	 */
	
	@Test
	void onlyOneNotEmptyTest1() {
		// onlyOneNotEmpty is expected true when exactly one argument is non-empty, whatever the
		// count of empty or null ones.
		Assertions.assertEquals(true, StringUtil.onlyOneNotEmpty(EMPTY, RANDOM_STRING));
	}
	
	@Test
	void onlyOneNotEmptyTest2() {
		// With no non-empty argument the result is expected false.
		Assertions.assertEquals(false, StringUtil.onlyOneNotEmpty(EMPTY));
	}
	
	@Test
	void onlyOneNotEmptyTest3() {
		Assertions.assertEquals(true, StringUtil.onlyOneNotEmpty(null, EMPTY, RANDOM_STRING));
	}
	
	@Test
	void onlyOneNotEmptyTest4() {
		Assertions.assertEquals(true, StringUtil.onlyOneNotEmpty(EMPTY, RANDOM_STRING, EMPTY, null));
	}
	
	@Test
	void onlyOneNotEmptyTest5() {
		// Two non-empty arguments among five give false.
		Assertions.assertEquals(false, StringUtil.onlyOneNotEmpty(EMPTY, RANDOM_STRING, EMPTY, null, RANDOM_STRING));
	}
	
	/**
	 * Test for AllAreEmpty
	 */
	
	@Test
	void allAreEmptyTest1() {
		Assertions.assertEquals(false, StringUtil.allAreEmpty(EMPTY, RANDOM_STRING, EMPTY, null, RANDOM_STRING));
	}
	
	@Test
	void allAreEmptyTest2() {
		Assertions.assertEquals(true, StringUtil.allAreEmpty(EMPTY, EMPTY, null));
	}
	
	@Test
	void allAreEmtpyTest3() {
		Assertions.assertEquals(true, StringUtil.allAreEmpty(EMPTY));
	}
	
	
	@Test
	void allAreEmtpyTest1() {
		Assertions.assertEquals(false, StringUtil.allAreEmpty(RANDOM_STRING));
	}
	
	/**
	 * Test for removeLast
	 */
	@Test
	void removeLastTest1() {
		String[] expected = {EMPTY, RANDOM_STRING};
		String[] input = {EMPTY, RANDOM_STRING, null};
		// removeLast drops the final element, here a null, leaving the first two in order.
		Assertions.assertEquals(true, arraysEqual(expected, StringUtil.removeLast(input)));
	}
	
	@Test
	void removeLastTest2() {
		String[] input = {};
		// An empty array is expected back as an array of length zero, not null.
		Assertions.assertEquals(true, arraysEqual(StringUtil.removeLast(input), input));
	}
	
	@Test
	void removeLastTest3() {
		Assertions.assertEquals(null, StringUtil.removeLast(null));
	}
	
	/**
	 * Auxiliary function for test
	 */
	private boolean arraysEqual(String[] a, String[] b) {
		// Elements are compared by reference with !=, which holds here because expected and result
		// share the same String objects; equal text in separate objects would count as different.
		if(a == null && b == null) return true;
		if(a == null || b == null) return false;
		if(a.length != b.length) return false;
		for(Integer i = 0; i < a.length; i++) {
			if(a[i] != b[i]) return false;
		}
		return true;
	}
	
}

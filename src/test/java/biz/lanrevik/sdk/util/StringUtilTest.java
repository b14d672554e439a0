package biz.lanrevik.sdk.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

class StringUtilTest {

	@Test
	void emptinessOfOneOrSeveralValues() {
		assertTrue(StringUtil.isEmpty((String) null));
		assertFalse(StringUtil.isEmpty(" "));
		assertTrue(StringUtil.isEmptyTrim(" "));
		assertTrue(StringUtil.isEmpty(new String[] { "", null }));
		assertFalse(StringUtil.isEmpty(new String[] { "", "a" }));
		assertTrue(StringUtil.notEmpty(new String[] { "a", "b" }));
		assertFalse(StringUtil.notEmpty(new String[] { "a", "" }));
		assertTrue(StringUtil.onlyOneNotEmpty(null, "", "x"));
		assertFalse(StringUtil.onlyOneNotEmpty("x", "y"));
		assertEquals("", StringUtil.noNull(null));
		assertEquals("d", StringUtil.get("", "d"));
	}

	@Test
	void splitIsLiteralAndKeepsEmptyTokensUnlessAskedNotTo() {
		assertArrayEquals(new String[] { "a", "", "b" }, StringUtil.split("a..b.", "."));
		assertArrayEquals(new String[] { "pdf", "doc" }, StringUtil.split("pdf,,doc,", ",", false));
		assertArrayEquals(new String[] { "select ", " and ", "" }, StringUtil.split("select ? and ?", "?", true));
		assertEquals(0, StringUtil.split(null, ",").length);
		assertEquals(Arrays.asList(1, 2), StringUtil.splitToColInt("1#2#", "#"));
	}

	@Test
	void replaceAndJoin() {
		assertEquals("a<br>b<br>", StringUtil.replace("a\nb\n", "\n", "<br>"));
		assertEquals("a/b", StringUtil.replaceAll("a///b", "//", "/"));
		assertEquals("c:/x/y", StringUtil.replaceAll("c:\\x\\y", "\\", "/"));
		assertEquals("1_x_", StringUtil.join("_", 1, "x", null));
		assertEquals("Hi Ann, 3 left", StringUtil.parseMessage("Hi <TOK1>, <TOK2> left", Arrays.asList("Ann", 3)));
	}

	@Test
	void escapes() {
		assertEquals("&lt;a href=&quot;x&quot;&gt;O&#39;B &amp; C&lt;/a&gt;", StringUtil.escapeHTML("<a href=\"x\">O'B & C</a>"));
		assertEquals("<a>O'B & C", StringUtil.unEscapeHTML("&lt;a&gt;O&#39;B &amp; C"));
		assertEquals("&lt;&apos;&quot;&amp;&gt;", StringUtil.escapeXML("<'\"&>"));
		assertEquals("a&#10;b", StringUtil.escapeXML2("a\nb"));
		assertEquals("ab", StringUtil.escapeXML3("a\u0001b"));
		assertEquals("'\"&lt;", StringUtil.escapeXML4("'\"<"));
		assertEquals("&#241;", StringUtil.escapeXML5("\u00f1"));
		assertEquals("O''Brien", StringUtil.escapeSQL("O'Brien"));
		assertEquals("it\\'s \\\"x\\\"\\n<\\/script>", StringUtil.escapeStr("it's \"x\"\n</script>"));
		assertEquals("'=SUM(A1)", StringUtil.fixFormulaInjection("=SUM(A1)"));
		assertEquals("=SUM(A1)", StringUtil.removeFixFormulaInjection("'=SUM(A1)"));
	}

	@Test
	void sizesAndNumbers() {
		assertEquals("abcdefg...", StringUtil.sizeLimite("abcdefghijklm", 10, true));
		assertEquals("abcdefghij", StringUtil.sizeLimite("abcdefghijklm", 10, false));
		assertEquals("abc", StringUtil.sizeLimite("abc", 10, true));
		assertNull(StringUtil.sizeLimite(null, 10, true));
		assertTrue(StringUtil.isIntegerNumber("-12"));
		assertFalse(StringUtil.isIntegerNumber("1.5"));
		assertTrue(StringUtil.isDoubleNumber("1.5"));
		assertTrue(StringUtil.isTrue("on"));
		assertFalse(StringUtil.isTrue("off"));
		assertEquals("aeiou n", StringUtil.removeSpecials("\u00e1\u00e9\u00ed\u00f3\u00fa \u00f1"));
	}
}

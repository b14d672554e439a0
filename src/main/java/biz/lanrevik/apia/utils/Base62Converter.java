package biz.lanrevik.apia.utils;

/**
 * Writes a number in base 62 (digits 0-9, a-z, A-Z): the codes of the short URLs.
 * The int is read unsigned, so any two different ints give two different codes, also when the
 * caller's arithmetic has overflowed.
 */
public class Base62Converter {

	private static final String DIGITS = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";

	private static final int BASE = DIGITS.length();

	public String convertTo62Base(int number) {
		long value = number & 0xFFFFFFFFL;
		if (value == 0) {
			return String.valueOf(DIGITS.charAt(0));
		}
		StringBuilder sb = new StringBuilder();
		while (value > 0) {
			sb.append(DIGITS.charAt((int) (value % BASE)));
			value = value / BASE;
		}
		return sb.reverse().toString();
	}
}

package biz.lanrevik.sdk.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;

/**
 * Base64 and digest helpers of the SDK. Texts are taken as UTF-8.
 */
public class SecurityUtil {

	/**
	 * Base64 of the UTF-8 bytes of the value; null for null.
	 */
	public static String encodeBase64(String value) {
		if (value == null) {
			return null;
		}
		return Base64.getEncoder().encodeToString(value.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Text (UTF-8) of Base64 data; blanks and line breaks in the data are ignored. Null for null.
	 */
	public static String decodeBase64(String value) {
		if (value == null) {
			return null;
		}
		return new String(Base64.getMimeDecoder().decode(value), StandardCharsets.UTF_8);
	}

	/**
	 * MD5 digest of the bytes (16 bytes).
	 */
	public static byte[] getMD5Hash(byte[] data) {
		return digest("MD5", data);
	}

	/**
	 * SHA-1 digest of the bytes (20 bytes).
	 */
	public static byte[] getSHA1Hash(byte[] data) {
		return digest("SHA-1", data);
	}

	private static byte[] digest(String algorithm, byte[] data) {
		try {
			return MessageDigest.getInstance(algorithm).digest(data);
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}

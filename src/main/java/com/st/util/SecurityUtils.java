package com.st.util;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;

import org.apache.commons.lang.StringUtils;

public class SecurityUtils {

	/**
	 * Encodes the given bytes as a Base64 string.
	 */
	public static String encodeBase64(byte[] data) throws IOException {
		return Base64.getEncoder().encodeToString(data);
	}

	/**
	 * Decodes a Base64 value after removing a trailing line break.
	 * Returns an empty array if the value cannot be decoded.
	 */
	public static byte[] decodeBase64(String str) throws IOException {
		byte b[];
		try {
			// chomp removes one trailing \n, \r or \r\n. The basic decoder rejects any other
			// whitespace.
			str = StringUtils.chomp(str);
			b = Base64.getDecoder().decode(str);
		} catch (Exception e) {
			// A null input also ends up here, so callers can't tell invalid input from empty
			// input.
			b = "".getBytes();
		}
		return b;
	}

	public static byte[] getMD5Hash(byte parts[]) throws NoSuchAlgorithmException, Exception {
		return getHash("MD5", parts);
	}

	public static byte[] getSHA1Hash(byte parts[]) throws NoSuchAlgorithmException, Exception {
		return getHash("SHA-1", parts);
	}

	/**
	 * algorithm is a MessageDigest name. An unknown name throws NoSuchAlgorithmException. MD5
	 * returns 16 bytes and SHA-1 returns 20.
	 */
	public static byte[] getHash(String algorithm, byte parts[]) throws NoSuchAlgorithmException, Exception {
		MessageDigest messagedigest = MessageDigest.getInstance(algorithm);
		messagedigest.reset();
		messagedigest.update(parts);
		byte abyte0[] = messagedigest.digest();
		messagedigest.reset();
		return abyte0;
	}

}

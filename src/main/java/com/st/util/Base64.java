package com.st.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Base64 of bytes and of serialized objects (the answers of the security server, the Base64
 * passwords of the settings), over java.util.Base64. Options as flags: GZIP compresses before
 * encoding, DONT_BREAK_LINES writes one line (else lines of 76 characters). decode reads both
 * forms and unzips GZIP data. Errors give null, as the callers expect.
 */
public class Base64 {

	/** No option. */
	public static final int NO_OPTIONS = 0;

	/** Compress the data with GZIP before encoding. */
	public static final int GZIP = 2;

	/** Write the encoded text on one line. */
	public static final int DONT_BREAK_LINES = 8;

	private static final int MAX_LINE_LENGTH = 76;

	/** Encodes the bytes, in lines of 76 characters. */
	public static String encodeBytes(byte[] source) {
		return encodeBytes(source, NO_OPTIONS);
	}

	/** Encodes the bytes with the given options (GZIP, DONT_BREAK_LINES). */
	public static String encodeBytes(byte[] source, int options) {
		if (source == null) return null;
		byte[] data = source;
		if ((options & GZIP) != 0) {
			try {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				GZIPOutputStream gzos = new GZIPOutputStream(baos);
				gzos.write(source);
				gzos.close();
				data = baos.toByteArray();
			} catch (IOException e) {
				return null;
			}
		}
		java.util.Base64.Encoder encoder = (options & DONT_BREAK_LINES) != 0 ? java.util.Base64.getEncoder()
				: java.util.Base64.getMimeEncoder(MAX_LINE_LENGTH, new byte[] { '\n' });
		return new String(encoder.encode(data), StandardCharsets.US_ASCII);
	}

	/** Serializes the object and encodes it; null when it cannot be serialized. */
	public static String encodeObject(Serializable object) {
		return encodeObject(object, NO_OPTIONS);
	}

	/** Serializes the object and encodes it with the given options; null when it cannot be serialized. */
	public static String encodeObject(Serializable object, int options) {
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(baos);
			oos.writeObject(object);
			oos.close();
			return encodeBytes(baos.toByteArray(), options);
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * Decodes the text (line breaks and other characters outside the alphabet are skipped) and
	 * unzips it when it is GZIP data; null when it is no Base64.
	 */
	public static byte[] decode(String s) {
		if (s == null) return null;
		byte[] bytes;
		try {
			bytes = java.util.Base64.getMimeDecoder().decode(s.trim());
		} catch (IllegalArgumentException e) {
			return null;
		}
		if (bytes.length >= 2 && (bytes[0] & 0xff) == 0x1f && (bytes[1] & 0xff) == 0x8b) {
			try (InputStream in = new GZIPInputStream(new ByteArrayInputStream(bytes))) {
				return in.readAllBytes();
			} catch (IOException e) {
				// not GZIP after all: the bytes as decoded
			}
		}
		return bytes;
	}

	/** Decodes the text and reads back the object it holds; null when it holds none. */
	public static Object decodeToObject(String encodedObject) {
		byte[] bytes = decode(encodedObject);
		if (bytes == null) return null;
		try (ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(bytes))) {
			return ois.readObject();
		} catch (IOException e) {
			return null;
		} catch (ClassNotFoundException e) {
			return null;
		}
	}
}

/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding, deriving the key from a
 * passphrase and a hex salt with PBKDF2 over HMAC-SHA1. Plain text goes in and out as UTF-8,
 * cipher text as Base64, and salt and iv as hex. Each helper holds one Cipher that every encrypt
 * or decrypt re-initialises, and failures surface as IllegalStateException.
 */
package biz.lanrevik.apia.utils;

import java.io.UnsupportedEncodingException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.bind.DatatypeConverter;

public class AesUtilHelper {

    private final int keySize;

    private final int iterationCount;

    /**
     * Shared by encrypt and decrypt; cryptBytes sets its mode, key and iv on each use, so no
     * cipher state carries over from one call to the next.
     */
    private final Cipher cipher;

    public AesUtilHelper(int keySize, int iterationCount) {
        this.keySize = keySize;
        this.iterationCount = iterationCount;

        try {
            cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        } catch (Exception e) {
            throw wrapException(e);
        }
    }

    public String encrypt(String salt, String iv, String passphrase, String plaintext) {
        try {
            SecretKey key = deriveKey(salt, passphrase);
            byte[] encrypted = cryptBytes(Cipher.ENCRYPT_MODE, key, iv, plaintext.getBytes("UTF-8"));
            return base64(encrypted);
        } catch (UnsupportedEncodingException e) {
            throw wrapException(e);
        }
    }
    
    public String decrypt(String salt, String iv, String passphrase, String ciphertext) {
        try {
            SecretKey key = deriveKey(salt, passphrase);
            byte[] decrypted = cryptBytes(Cipher.DECRYPT_MODE, key, iv, base64(ciphertext));
            return new String(decrypted, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw wrapException(e);
        }
    }

    private byte[] cryptBytes(int opMode, SecretKey key, String ivHex, byte[] data) {
        try {
            // The iv must decode to 16 bytes, that is 32 hex characters; any other length makes
            // init throw, and the catch below wraps that exception.
            cipher.init(opMode, key, new IvParameterSpec(hex(ivHex)));
            return cipher.doFinal(data);
        } catch (Exception e) {
        	e.printStackTrace();
            throw wrapException(e);
        }
    }

    private SecretKey deriveKey(String saltHex, String passphrase) {
        try {
            SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
            // keySize is a length in bits, so 128 yields a 16-byte AES-128 key.
            PBEKeySpec spec = new PBEKeySpec(passphrase.toCharArray(), AesUtilHelper.hex(saltHex), iterationCount, keySize);
            SecretKey key = new SecretKeySpec(factory.generateSecret(spec).getEncoded(), "AES");
            return key;
        } catch (Exception e) {
        	e.printStackTrace();
        }
        
        // Reached only after a failure such as invalid salt hex; the null key then goes on to
        // cryptBytes.
        return null;
    }

    public static String random(int length) {
        byte[] salt = new byte[length];
        new SecureRandom().nextBytes(salt);
        // Output has two hex characters per byte, so random(16) gives 32 characters.
        return hex(salt);
    }

    public static String base64(byte[] bytes) {
        return DatatypeConverter.printBase64Binary(bytes);
    }

    public static byte[] base64(String str) {
        return DatatypeConverter.parseBase64Binary(str);
    }

    public static String hex(byte[] bytes) {
        return DatatypeConverter.printHexBinary(bytes);
    }

    public static byte[] hex(String str) {
        return DatatypeConverter.parseHexBinary(str);
    }

    private IllegalStateException wrapException(Exception e) {
        return new IllegalStateException(e);
    }
}

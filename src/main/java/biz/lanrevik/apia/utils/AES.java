/*
 * Wraps AesUtilHelper with fixed settings (128-bit keys from 100 PBKDF2 rounds) and creates a
 * fresh helper for every call. The four-argument methods take the hex salt and iv from the caller.
 * The two-argument pair uses the static SALT, plus either a per-message iv carried in the output
 * or the static IV.
 */
package biz.lanrevik.apia.utils;

import java.math.BigInteger;
import java.security.SecureRandom;

public class AES {


    public static String IV = "00000000000000000000000000000000";
    public static String SALT = "00000000000000000000000000000000";

    private static final int KEY_SIZE = 128;
    private static final int ITERATION_COUNT = 100;

    static {
		// The decimal digits of a 130-bit random number are all valid hex, so the first 32 make a
		// 16-byte value, one AES block; IV and SALT get new values each time the class loads.
		IV = new BigInteger(130, new SecureRandom()).toString().substring(0, 32);
		SALT = new BigInteger(130, new SecureRandom()).toString().substring(0, 32);

	}
	
    public static String encrypt(String plaintext, String passphrase,String salt,String iv) {
		return new AesUtilHelper(KEY_SIZE, ITERATION_COUNT).encrypt(salt, iv, passphrase, plaintext);
    }


    public static String decrypt(String ciphertext, String passphrase,String salt,String iv) {
		return new AesUtilHelper(KEY_SIZE, ITERATION_COUNT).decrypt(salt, iv, passphrase, ciphertext);        
    }
    
    // A random iv for each text, written before the cipher text and a '.'
    public static String encrypt(String plaintext, String passphrase) {
		String iv = AesUtilHelper.random(16);
		return iv + "." + new AesUtilHelper(KEY_SIZE, ITERATION_COUNT).encrypt(SALT, iv, passphrase, plaintext);
    }


    // Without a '.' (what a page ciphers with IV and SALT) the iv is IV
    public static String decrypt(String ciphertext, String passphrase) {
		// For "A1B2.XYZ=" the iv is "A1B2" and the cipher text is "XYZ="; with no dot, dot is -1,
		// so substring(0) keeps the whole text.
		int dot = ciphertext.indexOf('.');
		return new AesUtilHelper(KEY_SIZE, ITERATION_COUNT).decrypt(SALT, dot < 0 ? IV : ciphertext.substring(0, dot), passphrase, ciphertext.substring(dot + 1));        
    }


    public static void main(String[] args) {
    	String passphrase = "20160216134533";
    	
        String ciphertext = encrypt("101", passphrase);
        System.out.println(ciphertext);
        System.out.println(decrypt(ciphertext, passphrase));
   }
}

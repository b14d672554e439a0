/*
 * Static helpers for Base64 encoding and decoding and for message digests through
 * java.security.MessageDigest.
 */
package com.talvalor.security.util;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;

import org.apache.commons.lang.StringUtils;

public class SecurityUtils 
{
	public static String encodeBase64(byte[] data) throws IOException 
	{
		return Base64.getEncoder().encodeToString(data);
	}
	
	/**
	 * chomp removes one trailing line break before decoding. Any failure, including malformed
	 * Base64, returns an empty array instead of throwing.
	 */
	public static byte[] decodeBase64(String data) throws IOException 
	{
		try
		{
			data = StringUtils.chomp(data);
			
			return Base64.getDecoder().decode(data);
		}
		catch(Exception e)
		{
			return "".getBytes();
		}
	}

	public static byte[] getMD5Hash(byte data[]) throws NoSuchAlgorithmException, Exception 
	{
		return getHash("MD5", data);
	}

	public static byte[] getSHA1Hash(byte dados[]) throws NoSuchAlgorithmException, Exception 
	{
		return getHash("SHA-1", dados);
	}

	/**
	 * An unknown algorithm name throws NoSuchAlgorithmException. The result holds 16 bytes for MD5
	 * and 20 for SHA-1.
	 */
	public static byte[] getHash(String algorithm, byte data[])
			throws NoSuchAlgorithmException, Exception 
	{
		MessageDigest md = MessageDigest.getInstance(algorithm);
		
		md.reset();
		
		md.update(data);
		
		byte hash[] = md.digest();
		
		md.reset();
		
		return hash;
	}
}

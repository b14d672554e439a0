/*
 * Holds, as plain strings, a public key, a signature, a serial number and a PKCS#7 value, together
 * with an output path and a flag saying whether a file should be rewritten. No constructor is
 * declared, so every string starts as null and the flag starts as false. Nothing here checks that
 * the values belong together.
 */
package com.talvalor.vo.custom;

import java.io.Serializable;

public class KeyAndSign implements Serializable {

	private static final long serialVersionUID = 9028671445329037734L;
	private String publicKey;
	private String sign;
	private String serialNumber;
	private String pkcs7;
	
	/**
	 * The explicit false equals the default value; a caller must set it to true to request a
	 * rewrite.
	 */
	private boolean rewriteFile = false;
	private String pathOut;
	
	public String getPkcs7() {
		return pkcs7;
	}
	
	public void setPkcs7(String pkcs7) {
		this.pkcs7 = pkcs7;
	}
	
	public String getSerialNumber() {
		return serialNumber;
	}
	
	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}
	
	public String getPublicKey() {
		return publicKey;
	}
	
	public void setPublicKey(String publicKey) {
		this.publicKey = publicKey;
	}
	
	public String getSign() {
		return sign;
	}
	
	public void setSign(String sign) {
		this.sign = sign;
	}

	public boolean isRewriteFile() {
		return rewriteFile;
	}

	public void setRewriteFile(boolean rewriteFile) {
		this.rewriteFile = rewriteFile;
	}

	public String getPathOut() {
		return pathOut;
	}

	public void setPathOut(String pathOut) {
		this.pathOut = pathOut;
	}

}

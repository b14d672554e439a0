/*
 * Holds a client signature; the constructor stores the public key, signature text, serial number
 * and PKCS#7 through inherited setters.
 */
package biz.lanrevik.apia.signature;

import com.talvalor.vo.custom.KeyAndSign;

public class Signature extends KeyAndSign {
	
	public Signature(String publicKey, String sign, String serialNumber, String pkcs7) {
		setPublicKey(publicKey);
		setSign(sign);
		setSerialNumber(serialNumber);
		setPkcs7(pkcs7);
	}
}

/* The login page's password cipher, as LoginBean deciphers it (biz.lanrevik.apia.utils.AES):
   key PBKDF2 (HMAC-SHA1, 100 iterations, 128 bits) of the pass phrase over the hex salt,
   AES-CBC with the hex iv and PKCS#7 padding, the cipher text in Base64. Needs CryptoJS. */
function cipherPwd(pwd, passPhrase, salt, iv) {
	var key = CryptoJS.PBKDF2(passPhrase, CryptoJS.enc.Hex.parse(salt), { keySize: 128 / 32, iterations: 100, hasher: CryptoJS.algo.SHA1 });
	return CryptoJS.AES.encrypt(pwd, key, { iv: CryptoJS.enc.Hex.parse(iv) }).toString();
}

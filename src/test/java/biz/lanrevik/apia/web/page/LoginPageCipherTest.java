package biz.lanrevik.apia.web.page;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.script.Invocable;
import javax.script.ScriptEngine;

import org.junit.jupiter.api.Test;
import org.openjdk.nashorn.api.scripting.NashornScriptEngineFactory;

import biz.lanrevik.apia.utils.AES;

/**
 * The login page's script (page/login/login.js on the parts of the CryptoJS webjar that the page loads) ciphers
 * the password so that AES, as LoginBean deciphers it, gives it back: with the page's pass phrase,
 * salt and iv.
 */
class LoginPageCipherTest {

	@Test
	void thePagesCipherIsDecipheredAsLoginBeanDoes() throws Exception {
		ScriptEngine js = new NashornScriptEngineFactory().getScriptEngine();
		for (String part : new String[] { "core", "enc-base64", "sha1", "hmac", "pbkdf2", "cipher-core", "aes" }) {
			try (Reader lib = new InputStreamReader(getClass().getResourceAsStream("/META-INF/resources/webjars/crypto-js/4.1.1/" + part + ".js"), StandardCharsets.UTF_8)) {
				js.eval(lib);
			}
		}
		js.eval(Files.readString(Paths.get("src/main/webapp/page/login/login.js")));
		String passPhrase = "20240102-030405";
		String cipher = (String) ((Invocable) js).invokeFunction("cipherPwd", "admin é", passPhrase, AES.SALT, AES.IV);
		assertEquals("admin é", AES.decrypt(cipher, passPhrase));
	}

	/** The server's own cipher (the download ids of the document lists): one text ciphered twice gives two cipher texts, both deciphered. */
	@Test
	void oneTextCipheredTwiceGivesTwoCipherTexts() {
		String passPhrase = "20240102-030405";
		String first = AES.encrypt("101", passPhrase), second = AES.encrypt("101", passPhrase);
		assertNotEquals(first, second);
		assertEquals("101", AES.decrypt(first, passPhrase));
		assertEquals("101", AES.decrypt(second, passPhrase));
	}
}

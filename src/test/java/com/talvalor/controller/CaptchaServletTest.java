/*
 * Tests the login captcha servlets with request, session and response proxies built on maps. The
 * image servlet stores its Captcha in the session under simpleCaptcha. The audio servlet then
 * finds that Captcha through the captchaName parameter and writes its answer as MP3. The second
 * test makes getSession fail once the output stream is closed. It checks that the image servlet
 * stores the captcha before it closes the response.
 */
package com.talvalor.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.servlet.ServletOutputStream;
import javax.servlet.WriteListener;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.junit.jupiter.api.Test;

import com.talvalor.Configuration;

import nl.captcha.Captcha;

/**
 * The login panel's captcha (web.xml: /captchaImg and /audioCaptcha): the image servlet writes a
 * PNG of the configured size and keeps the captcha in the session; the audio servlet speaks its
 * answer as MP3 from the WAV samples that the WAR ships, one per character.
 */
class CaptchaServletTest {

	@Test
	void imageIsAPngAndTheAudioSpeaksItsAnswer() throws Exception {
		File tmp = Files.createTempDirectory("captcha").toFile();
		// The audio servlet reads its character samples from the source tree's webapp folder, and
		// temporary files go into a fresh temporary directory.
		Configuration.CAPTCHA_AUDIOS_DEFAULT_PATH = "src/main/webapp/audios/captcha";
		Configuration.TMP_FILE_STORAGE = tmp.getPath();

		Map<String, Object> session = new HashMap<String, Object>();
		Map<String, String> params = new HashMap<String, String>();
		HttpServletRequest request = request(session, params);
		ByteArrayOutputStream image = new ByteArrayOutputStream();
		Map<String, Object> headers = new HashMap<String, Object>();
		new CaptchaServlet().doGet(request, response(image, headers));
		assertEquals("image/png", headers.get("contentType"));
		BufferedImage png = ImageIO.read(new ByteArrayInputStream(image.toByteArray()));
		// The PNG must be 200 by 50 pixels.
		assertEquals(200, png.getWidth());
		assertEquals(50, png.getHeight());
		Captcha captcha = (Captcha) session.get("simpleCaptcha");
		assertTrue(captcha.getAnswer().length() > 0);

		// The audio request uses the same session map, so captchaName finds the Captcha that the
		// image request stored.
		params.put("captchaName", "simpleCaptcha");
		params.put("langCode", "en");
		ByteArrayOutputStream audio = new ByteArrayOutputStream();
		new AudioCaptchaServlet().doGet(request, response(audio, headers));
		assertEquals("audio/mpeg", headers.get("contentType"));
		byte[] mp3 = audio.toByteArray();
		// The declared content length must equal the number of bytes actually written.
		assertEquals(mp3.length, headers.get("contentLength"));
		// an MPEG audio frame starts with 11 set bits
		assertTrue(mp3.length > 100 && (mp3[0] & 0xff) == 0xff && (mp3[1] & 0xe0) == 0xe0, Arrays.toString(Arrays.copyOf(mp3, 4)));
	}

	@Test
	void theFirstRequestOfAClientKeepsItsCaptchaInANewSession() throws Exception {
		// as a container does: a new session needs its cookie, which a committed response can no longer take
		boolean[] committed = { false };
		Map<String, Object> session = new HashMap<String, Object>();
		HttpServletRequest first = request(session, new HashMap<String, String>());
		HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(CaptchaServletTest.class.getClassLoader(), new Class<?>[] { HttpServletRequest.class }, (p, m, a) -> {
			// Once the output stream has been closed, getSession throws, as a container does when
			// a new session's cookie can no longer be sent.
			if (m.getName().equals("getSession") && committed[0]) throw new IllegalStateException("response committed");
			// All other calls are passed by reflection to the map-backed request.
			return m.invoke(first, a);
		});
		ServletOutputStream out = new ServletOutputStream() {
			public void write(int b) { }
			public void close() { committed[0] = true; }
			public boolean isReady() { return true; }
			public void setWriteListener(WriteListener listener) { }
		};
		HttpServletResponse response = (HttpServletResponse) Proxy.newProxyInstance(CaptchaServletTest.class.getClassLoader(), new Class<?>[] { HttpServletResponse.class }, (p, m, a) -> m.getName().equals("getOutputStream") ? out : null);
		new CaptchaServlet().doGet(request, response);
		// The servlet closed the stream, and the captcha is still in the session, so it got the
		// session before writing the image.
		assertTrue(committed[0]);
		assertTrue(session.get("simpleCaptcha") instanceof Captcha);
	}

	/**
	 * Builds a request whose getSession always returns the same map-backed session, whose
	 * getParameter reads from params, and whose other methods return null.
	 */
	private static HttpServletRequest request(Map<String, Object> attributes, Map<String, String> params) {
		HttpSession session = (HttpSession) Proxy.newProxyInstance(CaptchaServletTest.class.getClassLoader(), new Class<?>[] { HttpSession.class }, (p, m, a) -> {
			switch (m.getName()) {
			case "getAttribute": return attributes.get(a[0]);
			case "setAttribute": return attributes.put((String) a[0], a[1]);
			default: return null;
			}
		});
		return (HttpServletRequest) Proxy.newProxyInstance(CaptchaServletTest.class.getClassLoader(), new Class<?>[] { HttpServletRequest.class }, (p, m, a) -> {
			switch (m.getName()) {
			case "getSession": return session;
			case "getParameter": return params.get(a[0]);
			default: return null;
			}
		});
	}

	/**
	 * Builds a response that copies written bytes into body and records the content type and
	 * content length in headers; the length is stored as the boxed int it received.
	 */
	private static HttpServletResponse response(ByteArrayOutputStream body, Map<String, Object> headers) {
		ServletOutputStream out = new ServletOutputStream() {
			public void write(int b) { body.write(b); }
			public boolean isReady() { return true; }
			public void setWriteListener(WriteListener listener) { }
		};
		return (HttpServletResponse) Proxy.newProxyInstance(CaptchaServletTest.class.getClassLoader(), new Class<?>[] { HttpServletResponse.class }, (p, m, a) -> {
			switch (m.getName()) {
			case "getOutputStream": return out;
			case "setContentType": return headers.put("contentType", a[0]);
			case "setContentLength": return headers.put("contentLength", a[0]);
			default: return null;
			}
		});
	}
}

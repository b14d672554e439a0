/*
 * Streams an MP3 spoken version of the image captcha stored in the session under the captchaName
 * parameter, which is the name CaptchaServlet uses when it stores one. The answer is voiced in the
 * langCode language and mixed with noise by the captcha library. The WAV result goes to a
 * temporary file, is encoded to MP3 with JAVE's libmp3lame codec, and the bytes are sent with
 * no-cache headers.
 */
package com.talvalor.controller;

import com.talvalor.Configuration;

import it.sauronsoftware.jave.AudioAttributes;
import it.sauronsoftware.jave.Encoder;
import it.sauronsoftware.jave.EncodingAttributes;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.UUID;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import nl.captcha.Captcha;
import nl.captcha.audio.AudioCaptcha;

public class AudioCaptchaServlet extends HttpServlet {
	private static final long serialVersionUID = 1L;

	@Override
	public void init(final ServletConfig config) throws ServletException {

	}

	public void doGet(final HttpServletRequest req, final HttpServletResponse resp) throws ServletException, IOException {
		String langCode=req.getParameter("langCode");
		String captchaName=req.getParameter("captchaName");
		// If nothing is stored under that name, the response is left empty.
		Captcha captcha=(Captcha)req.getSession().getAttribute(captchaName);
		if(captcha!=null) {
			AudioCaptcha audioCaptcha = new AudioCaptcha.Builder()
		   .setAnswer(captcha.getAnswer())
		   .addNoise()
		   .addVoice(new AudioCaptchaRandomVoiceProducer(langCode))
		   .build();
			byte[] audio=convertWavToMp3(audioCaptcha.getChallenge().getAudioInputStream());
			// These headers keep browsers and proxies from storing the clip, so each request gets
			// fresh audio.
			resp.setHeader("Cache-Control", "private,no-cache,no-store");
			resp.setContentType("audio/mpeg");
			// The length comes from the buffer that is written right after, so the header matches
			// the body.
			resp.setContentLength(audio.length);
			OutputStream os = resp.getOutputStream();
			os.write(audio);
			os.flush();
			os.close();
		}
	}
	private static byte[]convertWavToMp3(AudioInputStream audioInputStream) throws IOException  {
		// Random UUID names let concurrent requests share the temporary directory without
		// clashing.
		File source = new File(Configuration.TMP_FILE_STORAGE+File.separator+UUID.randomUUID()+".wav");
		AudioSystem.write(audioInputStream, AudioFileFormat.Type.WAVE, source);
		File target = new File(Configuration.TMP_FILE_STORAGE+File.separator+UUID.randomUUID()+".mp3");
		AudioAttributes audio = new AudioAttributes();
		audio.setCodec("libmp3lame");
		EncodingAttributes attrs = new EncodingAttributes();
		attrs.setFormat("mp3");
		attrs.setAudioAttributes(audio);
		Encoder encoder = new Encoder(); 
		// Encoding errors are printed, not rethrown, and the source WAV is deleted in finally
		// either way.
		try {
			encoder.encode(source, target, attrs);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			source.delete();
		}
		// The whole MP3 is read into memory, sized by the file length, and the target is deleted
		// in finally after reading.
		int length=(int)target.length();
		byte bytes[] = new byte[length];
		try {
			FileInputStream in = new FileInputStream(target);
			in.read(bytes);
			in.close();
		} finally {
			target.delete();
		}
		return bytes;
	}
}

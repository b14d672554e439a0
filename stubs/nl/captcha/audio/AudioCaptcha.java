/*
 * Replaces nl.captcha.audio.AudioCaptcha (SimpleCaptcha, served by no registry under this
 * package). Joins and mixes the audio in Java.
 */
package nl.captcha.audio;

import java.io.ByteArrayOutputStream;
import java.security.SecureRandom;
import java.util.Random;

import javax.sound.sampled.AudioFormat;

import nl.captcha.audio.producer.VoiceProducer;

/**
 * An audio captcha: the answer spoken character by character, with optional background noise.
 */
public class AudioCaptcha {

	private final String answer;
	private final Sample challenge;

	private AudioCaptcha(String answer, Sample challenge) {
		this.answer = answer;
		this.challenge = challenge;
	}

	public String getAnswer() {
		return answer;
	}

	/** The spoken answer. */
	public Sample getChallenge() {
		return challenge;
	}

	/**
	 * Builds an audio captcha: each character of the answer is voiced by the voice producer,
	 * the pieces are joined with a short pause, and noise is mixed in when asked.
	 */
	public static class Builder {

		private static final Random RANDOM = new SecureRandom();
		/** Pause between characters, in seconds. */
		private static final double PAUSE = 0.3;
		/** Peak of the mixed noise, as a share of full scale. */
		private static final double NOISE_LEVEL = 0.05;

		private String answer = "";
		private VoiceProducer voice;
		private boolean noise;

		public Builder setAnswer(String answer) {
			this.answer = answer;
			return this;
		}

		public Builder addVoice(VoiceProducer voice) {
			this.voice = voice;
			return this;
		}

		public Builder addNoise() {
			this.noise = true;
			return this;
		}

		public AudioCaptcha build() {
			AudioFormat format = null;
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			for (char c : answer.toCharArray()) {
				Sample s = voice.getVocalization(c);
				if (format == null)
					format = s.getFormat();
				else if (!sameFormat(format, s.getFormat()))
					throw new IllegalArgumentException("Voice samples differ in format: " + s.getFormat());
				out.write(s.getPcm(), 0, s.getPcm().length);
				int pause = (int) (format.getSampleRate() * PAUSE) * format.getFrameSize();
				out.write(new byte[pause], 0, pause);
			}
			if (format == null)
				format = new AudioFormat(8000f, 16, 1, true, false);
			byte[] pcm = out.toByteArray();
			if (noise)
				mixNoise(pcm);
			return new AudioCaptcha(answer, new Sample(format, pcm));
		}

		private static boolean sameFormat(AudioFormat a, AudioFormat b) {
			return a.getSampleRate() == b.getSampleRate() && a.getChannels() == b.getChannels();
		}

		/** Adds white noise to 16-bit little-endian samples, clipping at full scale. */
		private static void mixNoise(byte[] pcm) {
			for (int i = 0; i + 1 < pcm.length; i += 2) {
				int v = (short) ((pcm[i] & 0xff) | (pcm[i + 1] << 8));
				v += (int) ((RANDOM.nextDouble() * 2 - 1) * NOISE_LEVEL * Short.MAX_VALUE);
				v = Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, v));
				pcm[i] = (byte) v;
				pcm[i + 1] = (byte) (v >> 8);
			}
		}
	}
}

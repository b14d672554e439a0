/*
 * Replaces nl.captcha.audio.Sample (SimpleCaptcha, served by no registry under this package).
 * Reads and holds audio through javax.sound.
 */
package nl.captcha.audio;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.UnsupportedAudioFileException;

/**
 * A piece of audio, held as signed 16-bit little-endian PCM.
 */
public class Sample {

	private final AudioFormat format;
	private final byte[] pcm;

	/** Reads an audio file (WAV and the other types javax.sound reads). */
	public Sample(File file) {
		try (AudioInputStream in = AudioSystem.getAudioInputStream(file)) {
			AudioFormat f = in.getFormat();
			AudioFormat target = new AudioFormat(AudioFormat.Encoding.PCM_SIGNED, f.getSampleRate(), 16, f.getChannels(),
					f.getChannels() * 2, f.getSampleRate(), false);
			try (AudioInputStream pcmIn = AudioSystem.getAudioInputStream(target, in)) {
				this.format = target;
				this.pcm = pcmIn.readAllBytes();
			}
		} catch (UnsupportedAudioFileException | IOException e) {
			throw new IllegalArgumentException("Cannot read audio " + file, e);
		}
	}

	/** Audio already in memory; pcm must be in the given format. */
	Sample(AudioFormat format, byte[] pcm) {
		this.format = format;
		this.pcm = pcm;
	}

	public AudioInputStream getAudioInputStream() {
		return new AudioInputStream(new ByteArrayInputStream(pcm), format, pcm.length / format.getFrameSize());
	}

	AudioFormat getFormat() {
		return format;
	}

	byte[] getPcm() {
		return pcm;
	}
}

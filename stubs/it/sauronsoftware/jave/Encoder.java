/*
 * Replaces it.sauronsoftware.jave.Encoder (JAVE, which runs an ffmpeg binary; served by no
 * registry under this package). This one encodes PCM audio files (WAV, AIFF, AU, as read by
 * javax.sound) to MP3 in Java through the LAME port jump3r (de.sciss:jump3r).
 */
package it.sauronsoftware.jave;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.UnsupportedAudioFileException;

import de.sciss.jump3r.lowlevel.LameEncoder;

/**
 * Audio encoder. Only the MP3 format (codec libmp3lame or none given) is supported.
 */
public class Encoder {

	/**
	 * Encodes source into target as the attributes say.
	 */
	public void encode(File source, File target, EncodingAttributes attributes) throws IllegalArgumentException, EncoderException {
		String format = attributes.getFormat();
		AudioAttributes audio = attributes.getAudioAttributes();
		String codec = audio != null ? audio.getCodec() : null;
		if (format != null && !"mp3".equalsIgnoreCase(format))
			throw new EncoderException("Unsupported format: " + format);
		if (codec != null && !"libmp3lame".equalsIgnoreCase(codec))
			throw new EncoderException("Unsupported audio codec: " + codec);
		try (AudioInputStream in = toPcm16(AudioSystem.getAudioInputStream(source));
				OutputStream out = new BufferedOutputStream(new FileOutputStream(target))) {
			LameEncoder encoder = new LameEncoder(in.getFormat(), LameEncoder.BITRATE_AUTO, LameEncoder.CHANNEL_MODE_AUTO,
					LameEncoder.QUALITY_MIDDLE, false);
			try {
				byte[] pcm = new byte[encoder.getPCMBufferSize()];
				byte[] mp3 = new byte[encoder.getMP3BufferSize()];
				int read;
				while ((read = readFully(in, pcm)) > 0) {
					int written = encoder.encodeBuffer(pcm, 0, read, mp3);
					out.write(mp3, 0, written);
				}
				int written = encoder.encodeFinish(mp3);
				out.write(mp3, 0, written);
			} finally {
				encoder.close();
			}
		} catch (UnsupportedAudioFileException e) {
			throw new EncoderException(e);
		} catch (IOException e) {
			throw new EncoderException(e);
		}
	}

	/** Signed 16-bit little-endian PCM, which the LAME encoder reads. */
	private static AudioInputStream toPcm16(AudioInputStream in) {
		AudioFormat f = in.getFormat();
		if (AudioFormat.Encoding.PCM_SIGNED.equals(f.getEncoding()) && f.getSampleSizeInBits() == 16 && !f.isBigEndian())
			return in;
		AudioFormat pcm = new AudioFormat(AudioFormat.Encoding.PCM_SIGNED, f.getSampleRate(), 16, f.getChannels(),
				f.getChannels() * 2, f.getSampleRate(), false);
		return AudioSystem.getAudioInputStream(pcm, in);
	}

	private static int readFully(AudioInputStream in, byte[] buffer) throws IOException {
		int total = 0;
		while (total < buffer.length) {
			int n = in.read(buffer, total, buffer.length - total);
			if (n < 0)
				break;
			total += n;
		}
		return total;
	}
}

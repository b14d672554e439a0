/*
 * Replaces it.sauronsoftware.jave.EncodingAttributes (JAVE, served by no registry under this
 * package).
 */
package it.sauronsoftware.jave;

/**
 * Settings of one encoding: the container format and the audio settings.
 */
public class EncodingAttributes {

	private String format;
	private AudioAttributes audioAttributes;

	public void setFormat(String format) {
		this.format = format;
	}

	public String getFormat() {
		return format;
	}

	public void setAudioAttributes(AudioAttributes audioAttributes) {
		this.audioAttributes = audioAttributes;
	}

	public AudioAttributes getAudioAttributes() {
		return audioAttributes;
	}
}

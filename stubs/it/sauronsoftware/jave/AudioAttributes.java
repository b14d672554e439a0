/*
 * Replaces it.sauronsoftware.jave.AudioAttributes (JAVE, an ffmpeg wrapper served by no registry
 * under this package).
 */
package it.sauronsoftware.jave;

/**
 * Audio settings of an encoding: the codec name.
 */
public class AudioAttributes {

	private String codec;

	public void setCodec(String codec) {
		this.codec = codec;
	}

	public String getCodec() {
		return codec;
	}
}

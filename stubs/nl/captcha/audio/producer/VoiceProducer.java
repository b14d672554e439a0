/*
 * Replaces nl.captcha.audio.producer.VoiceProducer (SimpleCaptcha, served by no registry under
 * this package).
 */
package nl.captcha.audio.producer;

import nl.captcha.audio.Sample;

/**
 * Gives the spoken sound of one character.
 */
public interface VoiceProducer {

	Sample getVocalization(char c);
}

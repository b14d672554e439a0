/*
 * Replaces nl.captcha.text.renderer.WordRenderer (SimpleCaptcha, served by no registry under this
 * package).
 */
package nl.captcha.text.renderer;

import java.awt.image.BufferedImage;

/**
 * Draws the captcha word into an image.
 */
public interface WordRenderer {

	void render(String word, BufferedImage image);
}

/*
 * Replaces nl.captcha.Captcha (SimpleCaptcha, served by no registry under this package). Draws the
 * image with java.awt.
 */
package nl.captcha;

import java.awt.image.BufferedImage;
import java.io.Serializable;
import java.security.SecureRandom;
import java.util.Random;

import nl.captcha.text.renderer.WordRenderer;

/**
 * An image captcha: a random answer drawn into an image. Kept in the session; the image is not
 * serialized.
 */
public class Captcha implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String answer;
	private final transient BufferedImage image;

	private Captcha(String answer, BufferedImage image) {
		this.answer = answer;
		this.image = image;
	}

	public String getAnswer() {
		return answer;
	}

	public BufferedImage getImage() {
		return image;
	}

	/** True when the given text equals the answer. */
	public boolean isCorrect(String text) {
		return text != null && answer.equals(text);
	}

	/**
	 * Builds a captcha of the given size: addText picks the answer and draws it, gimp bends the
	 * drawing.
	 */
	public static class Builder {

		/** Letters and digits that are hard to mix up when read. */
		private static final String CHARS = "abcdefghkmnprstwxyz23456789";
		private static final int LENGTH = 5;
		private static final Random RANDOM = new SecureRandom();

		private final BufferedImage image;
		private String answer = "";

		public Builder(int width, int height) {
			image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		}

		public Builder addText(WordRenderer renderer) {
			StringBuilder word = new StringBuilder(LENGTH);
			for (int i = 0; i < LENGTH; i++)
				word.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
			answer += word;
			renderer.render(word.toString(), image);
			return this;
		}

		/** Bends the image with a sine ripple in both directions. */
		public Builder gimp() {
			int w = image.getWidth(), h = image.getHeight();
			BufferedImage src = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
			src.getGraphics().drawImage(image, 0, 0, null);
			double phaseX = RANDOM.nextDouble() * Math.PI * 2, phaseY = RANDOM.nextDouble() * Math.PI * 2;
			for (int y = 0; y < h; y++) {
				for (int x = 0; x < w; x++) {
					int sx = (int) (x + 3 * Math.sin(y / 6.0 + phaseX));
					int sy = (int) (y + 2 * Math.sin(x / 9.0 + phaseY));
					int rgb = sx >= 0 && sx < w && sy >= 0 && sy < h ? src.getRGB(sx, sy) : 0;
					image.setRGB(x, y, rgb);
				}
			}
			return this;
		}

		public Captcha build() {
			return new Captcha(answer, image);
		}
	}
}

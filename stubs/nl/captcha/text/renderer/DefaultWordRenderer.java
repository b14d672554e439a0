/*
 * Replaces nl.captcha.text.renderer.DefaultWordRenderer (SimpleCaptcha, served by no registry
 * under this package). Draws with java.awt.
 */
package nl.captcha.text.renderer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.image.BufferedImage;
import java.security.SecureRandom;
import java.util.List;
import java.util.Random;

/**
 * Draws each character in a colour and a font picked at random from the given lists, spread over
 * the width and centred in height.
 */
public class DefaultWordRenderer implements WordRenderer {

	private static final Random RANDOM = new SecureRandom();

	private final List<Color> colors;
	private final List<Font> fonts;

	public DefaultWordRenderer(List<Color> colors, List<Font> fonts) {
		this.colors = colors;
		this.fonts = fonts;
	}

	public void render(String word, BufferedImage image) {
		Graphics2D g = image.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
		FontRenderContext frc = g.getFontRenderContext();
		int step = image.getWidth() / (word.length() + 1);
		int x = step / 2;
		for (char c : word.toCharArray()) {
			Font font = fonts.get(RANDOM.nextInt(fonts.size()));
			// The font is scaled down to fit the image height.
			font = font.deriveFont((float) Math.min(font.getSize2D(), image.getHeight() * 0.8));
			g.setFont(font);
			g.setColor(colors.get(RANDOM.nextInt(colors.size())));
			GlyphVector gv = font.createGlyphVector(frc, new char[] { c });
			double charHeight = gv.getVisualBounds().getHeight();
			int y = (int) ((image.getHeight() + charHeight) / 2);
			g.drawChars(new char[] { c }, 0, 1, x, y);
			x += step;
		}
		g.dispose();
	}
}

/*
 * Replaces nl.captcha.servlet.CaptchaServletUtil (SimpleCaptcha, served by no registry under this
 * package). Encodes with javax.imageio.
 */
package nl.captcha.servlet;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageIO;
import javax.servlet.http.HttpServletResponse;

/**
 * Writes a captcha image to a servlet response.
 */
public final class CaptchaServletUtil {

	private CaptchaServletUtil() {
	}

	/** Writes the image as an uncached PNG. */
	public static void writeImage(HttpServletResponse response, BufferedImage image) throws IOException {
		response.setHeader("Cache-Control", "private,no-cache,no-store");
		response.setContentType("image/png");
		OutputStream os = response.getOutputStream();
		ImageIO.write(image, "png", os);
		os.close();
	}
}

/*
 * Static helpers for AWT images: scaling into a fixed canvas, scaling with the overflow clipped,
 * corner overlays, pasting, grayscale conversion, and loading and saving through ImageIO. The
 * resize and crop helpers share one pattern. Each allocates a new BufferedImage of TYPE_INT_ARGB
 * or TYPE_INT_RGB according to the alpha flag, takes its Graphics2D, draws the source with
 * bilinear interpolation and returns the new image, leaving the source as it was. pasteHFImages
 * reuses resizeImage to shrink each corner image before drawing it. No method keeps state between
 * calls; EXTENSIONS is the only shared field and isImageFile reads it.
 */
package com.st.util;

import java.awt.AlphaComposite;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.HeadlessException;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.RenderingHints;
import java.awt.Transparency;
import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ColorConvertOp;
import java.io.File;
import java.io.IOException;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;
import javax.swing.ImageIcon;

public class ImageUtils {

	/**
	 * Upper-case names without a dot; isImageFile compares against them ignoring case, so "png"
	 * and "Png" both match.
	 */
	public static String[] EXTENSIONS = { "JPG", "JPEG", "PNG", "GIF", "TIFF", "BMP" };

	public ImageUtils() {
		super();
	}

	/**
	 * Stretches the whole source onto a boundWidth by boundHeight canvas without keeping its
	 * aspect ratio, so a 400x200 image bound to 100x100 is distorted. AlphaComposite.Src copies
	 * source pixels, alpha included, instead of blending them over the empty canvas.
	 */
	public static Image resizeImage(Image imgToResize, int boundWidth, int boundHeight, boolean alpha) {

		int type = alpha ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB;
		BufferedImage resizedImage = new BufferedImage(boundWidth, boundHeight, type);
		Graphics2D g = resizedImage.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		g.setComposite(AlphaComposite.Src);
		g.drawImage(imgToResize, 0, 0, boundWidth, boundHeight, null);
		return resizedImage;
	}

	/**
	 * Scales the source so it covers the whole canvas while keeping its aspect ratio. It draws
	 * from the top-left corner and lets the canvas clip whatever overflows to the right or bottom.
	 */
	public static Image resizeImageAndCrop(Image imgToResize, int boundWidth, int boundHeight, boolean alpha) {

		int type = alpha ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB;
		BufferedImage resizedImage = new BufferedImage(boundWidth, boundHeight, type);
		Graphics2D g = resizedImage.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);

		float sourceWidth = imgToResize.getWidth(null);
		float sourceHeight = imgToResize.getHeight(null);
		float destWidth = (float) boundWidth;
		float destHeight = (float) boundHeight;

		int rWidth = boundWidth, rHeight = boundHeight;

		// A source wider than the target keeps the target height and grows in width. For a 400x200
		// source into 100x100 the ratio is 2 > 1, so rWidth = round(400*100/200) = 200 and the
		// right half falls outside. A taller source does the same with height, and equal ratios
		// keep the bound size.
		if ((sourceWidth / sourceHeight) > (destWidth / destHeight)) {
			rWidth = Math.round((sourceWidth * destHeight) / sourceHeight);
		} else if ((sourceHeight / sourceWidth) > (destHeight / destWidth)) {
			rHeight = Math.round((sourceHeight * destWidth) / sourceWidth);
		}

		g.setComposite(AlphaComposite.Src);
		g.drawImage(imgToResize, 0, 0, rWidth, rHeight, null);
		return resizedImage;

	}

	/**
	 * Draws the source unscaled at the origin onto the new canvas, so anything past the canvas
	 * edges is cut off; the canvas width is taken from y and its height from x.
	 */
	public static Image crop(Image imgToCrop, int x, int y, boolean alpha) {

		int type = alpha ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB;
		BufferedImage croppedImage = new BufferedImage(y, x, type);
		Graphics2D g = croppedImage.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		int sourceWidth = imgToCrop.getWidth(null);
		int sourceHeight = imgToCrop.getHeight(null);

		g.drawImage(imgToCrop, 0, 0, sourceWidth, sourceHeight, null);
		return croppedImage;
	}

	/**
	 * Load a new image from file
	 * 
	 * @param filePath
	 *            filePath under disk dir.
	 * @return Image object
	 */
	public static Image loadFromFile(String filePath) {

		// An IOException is printed rather than thrown and null is returned, so callers must check
		// the result.
		Image image = null;
		try {
			image = ImageIO.read(new File(filePath));
			// MediaTracker needs a component, so an empty Container is created only to host it;
			// waitForID(0) blocks until image ID 0 is done, and an interrupt is printed while the
			// image already read is still returned.
			MediaTracker tracker = new MediaTracker(new Container());
			tracker.addImage(image, 0);
			tracker.waitForID(0);
		} catch (InterruptedException ie) {
			ie.printStackTrace();
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
		return image;
	}
	
	/**
	 * Store image on disk
	 * 
	 * @param image
	 *            Image to store
	 * @param fileName
	 *            Image filePath
	 * @param format
	 *            One of png, gif, jpeg
	 */
	public static void saveToFile(Image image, String fileName, String format) {

		// Any exception is printed and swallowed, so the caller gets no signal that the save
		// failed.
		try {
			int alpha = BufferedImage.TYPE_INT_RGB;

			// Only the exact lower-case names "png" and "gif" get an ARGB buffer that keeps
			// transparency; any other value, including "PNG", is drawn onto opaque RGB.
			if ("png".equals(format) || "gif".equals(format)) {
				alpha = BufferedImage.TYPE_INT_ARGB;
			}

			// Copy image to a new buffered image
			BufferedImage bufimage = new BufferedImage(image.getWidth(null), image.getHeight(null), alpha);

			Graphics2D buffImageGc = bufimage.createGraphics();
			buffImageGc.drawImage(image, 0, 0, null);
			buffImageGc.dispose();
			// The extension is appended here, so fileName must be given without one: ("out",
			// "png") writes out.png.
			ImageIO.write(bufimage, format, new File(fileName + "." + format));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Identifies the format from the file's content, not its name. It returns the format name of
	 * the first ImageIO reader that accepts the stream, or null when no reader matches or an
	 * IOException occurs.
	 */
	public static String getImageFileExtension(String filePath) {

		File imageFile = new File(filePath);
		try {
			ImageInputStream iis = ImageIO.createImageInputStream(imageFile);
			Iterator<?> readers = ImageIO.getImageReaders(iis);

			if (!readers.hasNext()) {
				return null;
			}

			ImageReader reader = (ImageReader) readers.next();

			iis.close();

			return reader.getFormatName();
		} catch (IOException e) {
			return null;
		}
	}

	public static Image pasteImages(Image back, Image front, int x, int y, boolean alpha) {

		int type = alpha ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB;
		// The canvas width comes from back's width and its height from back's height, each plus 5
		// pixels.
		BufferedImage combined = new BufferedImage(back.getWidth(null) + 5, back.getHeight(null) + 5, type);

		// paint both images, preserving the alpha channels
		Graphics g = combined.createGraphics();
		// Back is drawn first at the origin and front at (x, y) on top of it; any part of front
		// past the canvas edge is clipped.
		g.drawImage(back, 0, 0, null);
		g.drawImage(front, x, y, null);
		return combined;

	}

	/** 
	 * image version of paste partial area images for UI images.
	 * <xmp>
	 *       ul    up   ur 
	 *           ___________
	 *          |           |
	 *      l   |           | r
	 *          |           |
	 *          |___________|
	 *       ll     d    lr 
	 *       
	 * </xmp>
	 * 
	 * @param image Main image.
	 * @param bordSize size in % of the partial images(0-100)% of the main frame.
	 */
	public static Image pasteHFImages(Image image, Image minimizedDownRight,
			Image minimizedDownLeft, Image minimizedUpperRight,
			Image minimizedUpperLeft, int bordSize, boolean alpha) {

		int type = alpha ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB;

		int mainHeight = image.getHeight(null);
		int mainWidth = image.getWidth(null);

		//calcs partial images border sizes
		int bordHeight = ((bordSize * mainHeight) / 100);
		// bordSize is a percentage of each dimension, truncated by integer division. For a 200x100
		// main image with bordSize 10, bordWidth is 20 and bordHeight is 10, so the lower-right
		// image lands at (180, 90).
		int bordWidth = ((bordSize * mainWidth) / 100);

		// The canvas is mainWidth wide and mainHeight tall.
		BufferedImage combined = new BufferedImage(mainWidth, mainHeight, type);

		// paint both images, preserving the alpha channels
		Graphics g = combined.createGraphics();
		g.drawImage(image, 0, 0, null);

		//minimizes the partial images,if necessary
		if (minimizedDownRight != null) { //applies the lower right image
			// Each corner image is stretched to exactly bordWidth by bordHeight with alpha on,
			// whatever the alpha argument says. A result of 0 in either dimension makes
			// resizeImage's BufferedImage constructor throw IllegalArgumentException.
			minimizedDownRight = resizeImage(minimizedDownRight, bordWidth, bordHeight, true);
			g.drawImage(minimizedDownRight, (mainWidth - bordWidth),
					(mainHeight - bordHeight), null);
		}
		if (minimizedDownLeft != null) { //applies the lower left image
			minimizedDownLeft = resizeImage(minimizedDownLeft, bordWidth, bordHeight, true);
			g.drawImage(minimizedDownLeft, 0, (mainHeight - bordHeight), null);
		}
		if (minimizedUpperRight != null) { //applies the upper right image
			minimizedUpperRight = resizeImage(minimizedUpperRight, bordWidth, bordHeight, true);
			g.drawImage(minimizedUpperRight, (mainWidth - bordWidth), 0, null);
		}
		if (minimizedUpperLeft != null) { //applies the upper left image
			minimizedUpperLeft = resizeImage(minimizedUpperLeft, bordWidth, bordHeight, true);
			// Corners are drawn in the order lower right, lower left, upper right, upper left, so
			// when bordSize exceeds 50 the later ones cover the earlier.
			g.drawImage(minimizedUpperLeft, 0, 0, null);
		}
		return combined;
	}

	/**
	 * Transform an Image into a BufferedImage
	 * 
	 * @param image
	 *            Original Java Image
	 * @return the image as a BufferedImage
	 */
	public static BufferedImage toBufferedImage(Image image) {

		// A BufferedImage argument is returned as is, not copied, so changes to the result affect
		// the argument.
		if (image instanceof BufferedImage) {
			return (BufferedImage) image;
		}

		// Wrapping the image in an ImageIcon waits for it to load, so getWidth and getHeight below
		// return real sizes rather than -1.
		image = new ImageIcon(image).getImage();

		// hasAlpha is fixed at true, so a screen-compatible image with BITMASK transparency is
		// requested, and the fallback uses TYPE_INT_ARGB.
		boolean hasAlpha = true;
		BufferedImage bimage = null;
		GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
		try {
			int transparency = Transparency.OPAQUE;
			if (hasAlpha) {
				transparency = Transparency.BITMASK;
			}
			GraphicsDevice gs = ge.getDefaultScreenDevice();
			GraphicsConfiguration gc = gs.getDefaultConfiguration();
			bimage = gc.createCompatibleImage(image.getWidth(null), image.getHeight(null), transparency);
		} catch (HeadlessException e) {
		}

		// In a headless environment the screen query throws HeadlessException and bimage stays
		// null, so a plain BufferedImage is built here instead.
		if (bimage == null) {
			int type = BufferedImage.TYPE_INT_RGB;
			if (hasAlpha) {
				type = BufferedImage.TYPE_INT_ARGB;
			}
			bimage = new BufferedImage(image.getWidth(null), image.getHeight(null), type);
		}
		Graphics g = bimage.createGraphics();

		g.drawImage(image, 0, 0, null);
		g.dispose();

		return bimage;
	}

	public static BufferedImage convertToGrayscale(BufferedImage colorImage) {
		ColorConvertOp op = new ColorConvertOp(ColorSpace.getInstance(ColorSpace.CS_GRAY), null);
		// A null destination makes filter allocate a new gray image, and the input keeps its
		// colors.
		return op.filter(colorImage, null);
	}

	/**
	 * A null argument returns false, because equalsIgnoreCase(null) is false; a leading dot, as in
	 * ".png", does not match either.
	 */
	public static boolean isImageFile(String extention) {
		for (int x = 0; x < EXTENSIONS.length; x++) {
			if (EXTENSIONS[x].equalsIgnoreCase(extention)) {
				return true;
			}
		}
		return false;
	}

}

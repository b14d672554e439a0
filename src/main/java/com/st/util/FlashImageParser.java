package com.st.util;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.HeadlessException;
import java.awt.Image;
import java.awt.Transparency;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

/**
 * Builds an image from base64 RGB packages, row by row, and writes it as PNG once every row has
 * arrived.
 */
public class FlashImageParser 
{
	private int currentRow = 0;
	
	private int width = 0;
	
	private int height = 0;
	
	private String filePath;
	
	/**
	 * Created by init; handlePackage must not be called before init.
	 */
	BufferedImage image ;
	
	Graphics graphic;
	
	/**
	 * @param width
	 * @param height
	 * @param path
	 */
	public void init(int width, int height, String path)
	{
		this.width = width;
		
		this.height = height;
		
		this.filePath = path;
		
		image = new BufferedImage(this.width, this.height, BufferedImage.TYPE_INT_RGB);
		
		graphic = image.getGraphics();
	}
	
	/**
	 * will recieve a 64 base string representation of the image data and render them
	 * in the graphics object
	 * @param encodedImage
	 */
	public  void handlePackage(String encodedImage)
	{
		// Three bytes per pixel in R, G, B order; only whole rows are drawn. E.g. width 144 needs
		// 432 bytes per row, so 1000 bytes draw 2 rows and 136 bytes are dropped.
		int pixelpackagesize = 3;
		byte[] data = Base64.decode(encodedImage); 
		for (int h = 0; h < data.length/pixelpackagesize/image.getWidth(); h++)
		{
			for (int w = 0; w < image.getWidth(); w++)
			{
				
				int r = toUnsigned(
				data[h * pixelpackagesize * image.getWidth() + w * pixelpackagesize]
				);
				int g = toUnsigned(
				data[h * pixelpackagesize* image.getWidth() + w * pixelpackagesize + 1]
				);
				int b = toUnsigned(
				data[h * pixelpackagesize* image.getWidth() + w * pixelpackagesize + 2]
				);
				 
				Color pixelColor = new Color(r, g, b);
				graphic.setColor(pixelColor);
				
				//now lets draw the pixel
				graphic.fillRect(w, this.currentRow, 1, 1);
			}
			this.currentRow++;
		}
		
		// The file is written only when the row count lands exactly on the height. A package that
		// carries past it skips the write.
		if (this.currentRow == image.getHeight())
		{
			File outputfile = new File(filePath);
			try
			{
				 ImageIO.write(image, "png", outputfile);
			}
			catch (IOException e)
			{
				 // A write failure is only printed, and the caller is not told.
				 e.printStackTrace();
			}
		}
	}
	/**
	 * converts a singned byte into an int
	 * @param b
	 * @return
	 */
	private static int toUnsigned(byte b)
	{
		// Masking maps -128..-1 to 128..255.
		return b & 0xFF;
	}
	/**
	 * @return the height
	 */
	public int getHeight()
	{
		return height;
	}
	/**
	 * @return the width
	 */
	public int getWidth()
	{
		return width;
	}
	
	
	public void rotateImage() {
		try {
			
			// Reads the file written earlier. ImageIcon waits for loading, so the sizes below are
			// known.
			ImageIcon bi = new ImageIcon(filePath);
			int nWidth = bi.getIconWidth();
			int nHeight = bi.getIconHeight();
			// Width and height are swapped for a quarter turn.
			BufferedImage rotated = new BufferedImage(nHeight, nWidth, BufferedImage.TYPE_INT_RGB);
			Graphics2D graphics2d = rotated.createGraphics();
			
			// The rotation about the old centre happens first, then this shift moves the centre to
			// the new canvas centre. E.g. 144x108 shifts by (-18, 18).
			AffineTransform at = AffineTransform.getTranslateInstance(
					((double)(nHeight - nWidth))/2, 
					((double)(nWidth - nHeight))/2);		
			at.rotate(Math.toRadians(270), (double)nWidth/2,(double)nHeight/2);
			graphics2d.drawImage(bi.getImage(), at, bi.getImageObserver());
			File outputfile = new File(filePath);
			// Overwrites the same file as PNG, whatever its extension.
			ImageIO.write(rotated, "png", outputfile);
			
		} catch(Exception e) {
			e.printStackTrace();
		}
	    
	}
	
	/**
	 * Uses the width and height fields, not the stored image's size, and writes JPEG back to the
	 * same path.
	 */
	public void rotateImageOld() {
		try {
			File file = new File(filePath);
			BufferedImage bi = ImageIO.read(file);
			double theta = Math.PI / 2.0;
			BufferedImage canvas = new BufferedImage(
					getWidth(), getHeight(), BufferedImage.TYPE_INT_RGB);
			BufferedImage output = new BufferedImage(
					getHeight(), getWidth(), BufferedImage.TYPE_INT_RGB);
			Graphics g3 = canvas.getGraphics();
			g3.drawImage(bi, 0, 0, null);
			AffineTransform xform = new AffineTransform();
			xform.rotate(theta, ((double)canvas.getWidth())/2, ((double)canvas.getHeight())/2);
			// preConcatenate applies the offset after the rotation.
			xform.preConcatenate(createOffsetTransform(xform, canvas));
			AffineTransformOp xformop = new AffineTransformOp(
					xform, AffineTransformOp.TYPE_BILINEAR); 
			canvas = xformop.filter(canvas, null);
			ImageIO.write(canvas, "jpg", file); 
		} catch(Exception e) { e.printStackTrace(); }
	}

	/**
	 * Creates an offset transformation based on a reference
	 * transformation applied to a reference image.  After the reference
	 * transformation is applied to the reference image, the offset
	 * transformation is used to produce a translation on the transformed
	 * reference image to map the pixels back into the rasterized
	 * image layout.
	 */
	private AffineTransform createOffsetTransform(
			AffineTransform refXform, BufferedImage refImage) {
		double minX, minY;
		Point2D pt0, pt1;
		pt0 = new Point2D.Double(0, 0);
		pt1 = refXform.transform(pt0, null);
		// For this quarter turn, (0,0) gives the smallest y and (0,height) the smallest x of the
		// rotated image. E.g. 144x108 gives minX 18, minY -18. The pairing holds only for this
		// angle.
		minY = pt1.getY(); // Transform corner point (0, 0)
		pt0 = new Point2D.Double(0, refImage.getHeight());
		pt1 = refXform.transform(pt0, null);
		minX = pt1.getX(); // Transform corner point (0, height)
		AffineTransform offsetTransform = new AffineTransform();
		offsetTransform.translate(-minX, -minY);
		return offsetTransform;
	}
	
	public static BufferedImage toBufferedImage(Image img) {
	    if (img instanceof BufferedImage)
	    {
	        return (BufferedImage) img;
	    }
	    
	    
	    
	    // Wrapping in ImageIcon waits for loading, so getWidth(null) and getHeight(null) are not
	    // -1.
	    Image image = new ImageIcon(img).getImage(); 
	    
	    BufferedImage bufferedImage = null;
	    // Never set to true, so the result is always opaque.
	    boolean hasAlpha = false;
	    GraphicsEnvironment ge = 
	    	GraphicsEnvironment.getLocalGraphicsEnvironment();
	    
	    try {
	        // Determine the type of transparency of the new buffered image
	        int transparency = Transparency.OPAQUE;
	        if (hasAlpha) {
	            transparency = Transparency.BITMASK;
	        }
	        
	        // Create a buffered image with a format that's compatible with the screen
	        GraphicsDevice gd = ge.getDefaultScreenDevice();
	        GraphicsConfiguration gc = gd.getDefaultConfiguration();
            // Matches the screen's pixel format. With no display this throws HeadlessException and
            // the default RGB image below is used.
            bufferedImage = gc.createCompatibleImage(
	                image.getWidth(null), image.getHeight(null), transparency);
	    } catch (HeadlessException e) {
	        // The system does not have a screen
	    }
	    
	    if (bufferedImage == null) {
	        // Create a buffered image using the default color model
	        int type = BufferedImage.TYPE_INT_RGB;
	        if (hasAlpha) {
	            type = BufferedImage.TYPE_INT_ARGB;
	        }
	        bufferedImage = new BufferedImage(
	                                        image.getWidth(null), image.getHeight(null), type);
	    }
	    
	    // Copy image to buffered image
	    Graphics g = bufferedImage.createGraphics();

	    // Paint the image onto the buffered image
	    g.drawImage(image, 0, 0, null);
	    g.dispose();

	    return bufferedImage;
	}
	
	  
	/**
	 * Sets fields directly instead of calling init and rotates a fixed file path.
	 */
	public static void main(String[] argv)
	{
		FlashImageParser test = new FlashImageParser();
		test.filePath = "c:\\aaa.jpg";
		
		test.width = 144;
		test.height = 108;
		test.rotateImage();
	 }
}

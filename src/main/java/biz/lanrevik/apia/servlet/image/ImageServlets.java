/*
 * Encodes images as PNG and makes scaled copies; writePngToResponse sets no-cache headers and the
 * PNG content type, then passes the response stream to writePng, which encodes and closes it.
 */
package biz.lanrevik.apia.servlet.image;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageIO;
import javax.servlet.http.HttpServletResponse;

public class ImageServlets {
	
	public static void writePngToResponse(HttpServletResponse response, BufferedImage image){
		response.setHeader("Cache-Control", "private,no-cache,no-store");
		response.setContentType("image/png");
		try{
			writePng(response.getOutputStream(), image);
		}
		catch(IOException e){
			e.printStackTrace();
		}
	}
	public static void writePng(OutputStream os, BufferedImage image){
		try{
			ImageIO.write(image, "png", os);
			// The stream is closed after encoding, so nothing more can be written to it.
			os.close();
		}
		catch(IOException e){
			e.printStackTrace();
		}		
	}
	
	/**
	 * Scales the image to fit the given bounds, keeping its aspect ratio
	 * (the longer side is taken from the bounds).
	 * */
	public static BufferedImage resize(BufferedImage img, int newW, int newH) { 
		int w = newW, h = newH;
		// For example, an 800x400 image with bounds 200x200 takes this branch: h = 200 * 400 / 800
		// = 100, giving 200x100. Square images take the else branch.
		if(img.getWidth() > img.getHeight()){
			h =(int)( ((double)w) * (((double)img.getHeight())/((double)img.getWidth())));
		}
		else{
			w =(int)( ((double)h) * (((double)img.getWidth())/((double)img.getHeight())));
		}
		
	    // ARGB keeps any transparency from the source.
	    BufferedImage dimg = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
	    Graphics2D g = dimg.createGraphics();
	    g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
	    g.drawImage(img, 0, 0, w, h, null);
	    g.dispose();	    
	    return dimg;
	}
}

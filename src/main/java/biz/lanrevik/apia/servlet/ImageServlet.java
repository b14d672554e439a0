/*
 * Serves an uploaded image named by the last URI segment from APP_PATH/images/uploaded. doGet
 * reads the file with ImageIO, writeImageResponse sets the content type from the file extension,
 * and writeImage encodes the image in that same format and closes the stream. IO errors while
 * writing are printed, not rethrown.
 */
package biz.lanrevik.apia.servlet;

import com.talvalor.Configuration;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageIO;
import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ImageServlet  extends HttpServlet {
	private static final long serialVersionUID = -6073913820304103199L;
	
	public ImageServlet() {
	}

	@Override
	public void init(ServletConfig config) throws ServletException {
		super.init(config);
	}

	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		
		// For "logo.PNG" the extension is "png" and the content type becomes image/png; a name
		// with no dot uses the whole name as the extension.
		String fileName = request.getRequestURI().substring(request.getRequestURI().lastIndexOf("/")+1);
		//Obtengo el tipo en base a la extension
		String extension = fileName.substring(fileName.lastIndexOf(".") +1).toLowerCase();
		//generamos el path
		String filePath = Configuration.APP_PATH + "/images/uploaded/" + fileName;
		
		// A missing file makes ImageIO.read throw out of doGet; a file with no matching reader
		// yields null.
		BufferedImage image = ImageIO.read(new File(filePath));
		
		//return it with a type
		writeImageResponse(response, image, extension);
	}
	
	
	private static void writeImageResponse(
            HttpServletResponse response, BufferedImage image, String type) {
		
		// The header is set before the output stream is taken, because headers must precede the
		// body.
		response.setContentType("image/" + type);
		try {
			writeImage(response.getOutputStream(), image, type);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	private static void writeImage(
	        OutputStream outputStream, BufferedImage image, String type) {
	    try {
	    	ImageIO.write(image, type, outputStream);
	        outputStream.close();
	    } catch (IOException e) {
	        e.printStackTrace();
	    }
	}
	
}

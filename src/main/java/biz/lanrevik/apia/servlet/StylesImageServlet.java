package biz.lanrevik.apia.servlet;

import biz.lanrevik.apia.servlet.image.ImageServlets;

import com.talvalor.Parameters;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * La idea de esta clase es utilizarla para levantar las imagenes contenidas en los estilos de la aplicación
 *
 * Los parametros que permite recibir son:
 * 		- path: Recibe la direccion del archivo para ser cargado.
 */
public class StylesImageServlet extends HttpServlet{
	private static final long serialVersionUID = 7937117798568512141L;
	

	public StylesImageServlet() {
	}

	@Override
	public void init(ServletConfig config) throws ServletException {
		super.init(config);
	}

	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		String path = request.getParameter("path");
		BufferedImage image = null;
		String rutaTemp = null;
		if(path == null || path.length() == 0)
			rutaTemp	= Parameters.APP_PATH + File.separator + "css/base/img/menu/home.png";
		else {
			rutaTemp = Parameters.APP_PATH + File.separator + "css" + File.separator + path;
			if(!isInsideFolder(new File(Parameters.APP_PATH + File.separator + "css"), new File(rutaTemp))) {
				response.sendError(HttpServletResponse.SC_NOT_FOUND);
				return;
			}
		}
		image = ImageIO.read(new File(rutaTemp));

		
		// Finalmente reconstruyo la imagen y la disponibilizo para se vista
		ImageServlets.writePngToResponse(response, image);

	}

	private static boolean isInsideFolder(File base, File file) throws IOException {
		String basePath = base.getCanonicalPath();
		String filePath = file.getCanonicalPath();
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		return filePath.startsWith(prefix);
	}
}

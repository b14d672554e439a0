package biz.lanrevik.apia.servlet;

import biz.lanrevik.apia.servlet.image.ImageServlets;

import com.tortezo.core.CoreFacade;
import com.talvalor.Configuration;
import com.talvalor.vo.UserVo;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class UserImageServlet  extends HttpServlet {
	private static final long serialVersionUID = -6073913820304103199L;
	
	public UserImageServlet() {
	}

	@Override
	public void init(ServletConfig config) throws ServletException {
		super.init(config);
	}

	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		
		BufferedImage image = null;
		//Obtengo mi imagen de sesion / en caso de no exisitir se solicitara la imagen por usrLogin.
		String usrLogin = request.getParameter("usrLogin");
		String path = request.getParameter("path");
		
		if(path!=null){
			String rutaTempJoin = (String) request.getSession().getAttribute(path);
			if(rutaTempJoin!=null)
				image = ImageIO.read(new File(rutaTempJoin));

		}else{
			//Si no tengo el parametro del usuario - pongo una imagen por defecto
			if( usrLogin != null ){
				//Obtengo los datos de BD y devuelvo la imagen del usuario.
				if(!"".equals(usrLogin)){
					try{
						//Consultamos por la imagen del usuario
						UserVo usrInstance = CoreFacade.getInstance().getUser(usrLogin);
						if(usrInstance!=null)
							if(usrInstance.getUsrImage()!=null) 
								image = ImageIO.read(new ByteArrayInputStream(usrInstance.getUsrImage()));
					}catch(Exception e ){
						System.out.println("Requested user image for " + usrLogin  + " does not exist.");
					}	
				}
			}else
				image = null;
		}
		
		//Si despues de todo sigo sin imagen, tengo que abrir una imagen por defecto.
		if(image==null){
			String rutaTemp = Configuration.APP_PATH + File.separator + "css/base/img/menu/user.png";
			image = ImageIO.read(new File(rutaTemp));			
		}

		//Antes de escribir la imagen en el response, veo si llegan parametros de ancho y alto para ver si cambio su tamanio
		if(request.getParameter("height") != null && request.getParameter("width") != null )
			ImageServlets.writePngToResponse(response,ImageServlets.resize(image,Integer.valueOf(request.getParameter("width")), Integer.valueOf(request.getParameter("height"))));
		else{
			// Finalmente recontruyo la imagen y la disponibilizo para se vista
			ImageServlets.writePngToResponse(response, image);
		}
	}
}

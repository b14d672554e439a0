package biz.lanrevik.apia.servlet;

import biz.lanrevik.apia.servlet.image.ImageServlets;
import biz.lanrevik.apia.web.action.BasicAction;
import biz.lanrevik.apia.web.bean.BasicBean;
import biz.lanrevik.apia.web.bean.execution.EntInstanceBean;
import biz.lanrevik.apia.web.bean.execution.EntInstanceListBean;
import biz.lanrevik.apia.web.bean.execution.ProCancelBean;
import biz.lanrevik.apia.web.bean.execution.TaskBean;
import biz.lanrevik.apia.web.bean.monitor.ProcessesBean;
import biz.lanrevik.apia.web.bean.monitor.TasksBean;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;

import com.tortezo.core.CoreFacade;
import com.talvalor.Configuration;
import com.talvalor.vo.BusEntInstanceVo;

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

/**
 * La idea de esta clase es utilizarla para levantar las imagenes de una entidad.
 *
 * Los parametros que permite recibir son:
 * 		- envId
 * 		- entInstId
 * 		- height
 * 		- width
 */
public class EntInstanceImageServlet  extends HttpServlet {
	private static final long serialVersionUID = -8639583435957860203L;
	
	public EntInstanceImageServlet() {
	}

	@Override
	public void init(ServletConfig config) throws ServletException {
		super.init(config);
	}

	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		
		BufferedImage image = null;
		
		//Obtengo mi imagen de sesion / en caso de no exisitir se soicitara la imagen por envId y entInstId.
		String path = request.getParameter("path");
		if(path!=null){
			String rutaTempJoin = (String) request.getSession().getAttribute(path);
			if(rutaTempJoin!=null)
				image = ImageIO.read(new File(rutaTempJoin));

		}else{
			//Obtengo la entidad instancia del bean de la sesion para servir la imagen
			BasicBean bean = null;
			image = resolveEntityImage(request, response);
			
			//Chequeo si he obtenido una imagen de la sesion. Sino la busco en base de datos.
			if(image==null){
				//Obtengo los datos de BD y devuelvo la imagen de la entidad instancia.
				String _envId = request.getParameter("envId");
				String _entInstId  = request.getParameter("entInstId");
				
				if(_envId!=null && _entInstId!=null){
					try{
						int envId = Integer.parseInt(_envId);
						int entInstId = Integer.parseInt(_entInstId);
						
						//Consultamos por la imagen de una instancia
						BusEntInstanceVo entInst = CoreFacade.getInstance().getBusEntInstance(envId, entInstId, null);
						if(entInst!=null)
							if(entInst.getBusEntInstImage()!=null) 
								image = ImageIO.read(new ByteArrayInputStream(entInst.getBusEntInstImage()));
					}catch(Exception e ){
						System.out.println("Requested image for entity instance (envId: " + _envId + ", entInstId :" + _entInstId + ") does not exist.");
					}
				}		
			}
		}
		
		//Si despues de todo sigo sin imagen, tengo que abrir una imagen por defecto.
		if(image==null){
			String rutaTemp = Configuration.APP_PATH + File.separator + "images/notAvailable.png";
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
	
	private BufferedImage resolveEntityImage(HttpServletRequest req, HttpServletResponse res) throws IOException{
		BusEntInstanceVo entity = null;
		BufferedImage _return  = null;
		HttpServletRequestResponse reqres = new HttpServletRequestResponse(req, res);
		BasicBean bean = BasicAction.staticRetrieveBean(reqres, "adminBean");
		if(bean==null)
			bean = BasicAction.staticRetrieveBean(reqres, "execBean");
		if(bean==null)
			bean = BasicAction.staticRetrieveBean(reqres, "monitorTask");
		if(bean!=null){
			if(bean instanceof EntInstanceListBean){
				EntInstanceBean entBean = (((EntInstanceListBean)bean).getEntInstanceBean());
				if(entBean!=null)
					entity = entBean.getEntity();
				else{
					if(((EntInstanceListBean)bean).getAlterProcessImg() != null ){
						String rutaTemp = Configuration.APP_PATH + File.separator + ((EntInstanceListBean)bean).getAlterProcessImg();
						_return = ImageIO.read(new File(rutaTemp));
					}
				}
			}else if(bean instanceof ProCancelBean){
				if(((ProCancelBean)bean).getCancelProcessImg() != null ){
					String rutaTemp = Configuration.APP_PATH + File.separator + ((ProCancelBean)bean).getCancelProcessImg();
					_return = ImageIO.read(new File(rutaTemp));
				}
			}
			else if(bean instanceof TaskBean){
				entity = ((TaskBean)bean).getEntInstanceBean().getEntity();
			}else if(bean instanceof ProcessesBean){
				entity = ((ProcessesBean)bean).getEntInstanceBean().getEntity();
			}else if (bean instanceof TasksBean){
				entity = ((TasksBean)bean).getEntInstanceBean().getEntity();
			}
		}
		if(_return == null && entity != null && entity.getBusEntInstImage()!=null)
			_return = ImageIO.read(new ByteArrayInputStream(entity.getBusEntInstImage()));

		return _return;
	}
}

package biz.lanrevik.apia.web.bean;

import biz.lanrevik.sdk.util.HttpServletRequestResponse;
import biz.lanrevik.sdk.xml.BaseXml;

public interface IUploadImageBean extends IUploadBean
{
	/**
	 * Script call strings, with their empty parentheses, used by the image upload flow; the three
	 * methods below start, receive and report a single upload.
	 */
	public static final String AJAX_FUNCTION_START_STATUS = "ajaxUploadCallStatusUrlImage()";
	public static final String AJAX_FUNCTION_SET_IMAGE_NAME = "setFileName()";

	/**
	 * METODO QUE INICIA LA CARGA DE LA IMAGEN Y DEVUELVE EL XML QUE SERA RECIBIDO EN PANTALLA
	 */
	public BaseXml uploadImageStart(HttpServletRequestResponse promptReq);
	

	/**
	 * METODO QUE CARGA EL FICHERO DE LA IMAGEN EN SERVIDOR
	 */
	public void uploadImageFile(HttpServletRequestResponse promptReq);
	

	/**
	 * METODO QUE GENERA EL XML CON EL ESTADO DE LA CARGA DE LA IMAGEN
	 */
	public BaseXml uploadImageStatus(HttpServletRequestResponse promptReq);
}

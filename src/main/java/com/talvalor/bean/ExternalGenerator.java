package com.talvalor.bean;

import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.business.URLShortenerServices;
import com.talvalor.vo.ShortenedUrlsVo;

import javax.servlet.http.HttpServletRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Static builders for external-access links. Each link starts with Parameters.EXTERNAL_URL, plus a
 * slash only if the base lacks one, so a base with or without a trailing slash yields a single
 * separator.
 */
public class ExternalGenerator {
	
	public final static String STRING_EMPTY = ""; 
	
	/**
	 * Devuelve la Url de la entidad con el C&oacute;digo especificado.
	 * @param request el HttpServletRequest que indica el tipo de sesion de usuario.
	 * @param entCode el c&oacute;digo de entidad externo.
	 * @return la url para la entidad especificada.
	 */
	public static String generateBusEntityUrl(HttpServletRequest request, Integer entCode) {

		//Si no hay enitdad retornamos vacio
		
		if(null == entCode) {
			// A null code yields an empty string, not a link, so callers must check for empty.
			return STRING_EMPTY;
		}
		
		//Por ahora no se usa
		if (Parameters.EXTERNAL_URL != null && Parameters.EXTERNAL_URL.length() == 0) {
		}

		// The environment id in the link comes from the UserData stored under the
		// "sessionAttribute" session key.
		UserData usrDt = (UserData)request.getSession().getAttribute("sessionAttribute");

		// armo la url
		StringBuffer sbuf = new StringBuffer();					
		sbuf.append(Parameters.EXTERNAL_URL);			
		if(!Parameters.EXTERNAL_URL.endsWith("/")) {
			sbuf.append("/");
		}

		// Example result:
		// EXTERNAL_URL/page/externalAccess/open.jsp?askLogin=Y&env=2&type=E&entCode=15.
		sbuf.append("page/externalAccess/open.jsp");
		
		// Flag para realizar la redireccion a login
		sbuf.append("?askLogin=Y");
		
		sbuf.append("&env=" + usrDt.getEnvironmentId());
		
		// URL E para Business Entity
		sbuf.append("&type=E");
		
		sbuf.append("&entCode=" + entCode.toString());
			
		
		return sbuf.toString();						
		
	}
	
	/**
	 * Devuelve la Url de la entidad con el C&oacute;digo especificado.
	 * @param ud el objeto con informaci&oacute;n de usuario (sin request)
	 * @param entCode el c&oacute;digo de entidad externo.
	 * @return la url para la entidad especificada.
	 */
	public static String generateBusEntityUrl(UserData ud, Integer entCode) {

		//Si no hay enitdad retornamos vacio		
		if(null == entCode) {
			return STRING_EMPTY;
		}
		
		//Por ahora no se usa
		if (Parameters.EXTERNAL_URL != null && Parameters.EXTERNAL_URL.length() == 0) {
		}

		// Same link as the request-based overload, with the user data supplied directly.
		UserData usrDt = ud;

		// armo la url
		StringBuffer sbuf = new StringBuffer();					
		if (Parameters.EXTERNAL_URL != null) {
			sbuf.append(Parameters.EXTERNAL_URL);
		}
		if(!sbuf.toString().endsWith("/")) {
			sbuf.append("/");
		}

		sbuf.append("page/externalAccess/open.jsp");
		
		// Flag para realizar la redireccion a login
		sbuf.append("?askLogin=Y");
		
		sbuf.append("&env=" + usrDt.getEnvironmentId());
		
		// URL E para Business Entity
		sbuf.append("&type=E");
		
		sbuf.append("&entCode=" + entCode.toString());
			
		
		return sbuf.toString();						
		
	}
	
	/**
	 * Devuelve la Url del proceso para la entidad seleccionada
	 * @param request el HttpServletRequest que indica el tipo de sesion de usuario.
	 * @param proCode el c&oacute;digo de proceso
	 * @param entCode el c&oacute;digo de entidad
	 * @return la url del proceso para la entidad especificada.
	 */
	public static String generateProcessUrl(HttpServletRequest request, Integer proCode, Integer entCode) {

		//Si no hay entidad o proceso  retornamos vacio
		if(null == proCode) {
			// Both codes are required, and either being null yields an empty string.
			return STRING_EMPTY;
		}
		if(null == entCode) {
			return STRING_EMPTY;
		}		
		
		//Por ahora no se usa
		if (Parameters.EXTERNAL_URL != null && Parameters.EXTERNAL_URL.length() == 0) {
		}

		UserData usrDt = (UserData)request.getSession().getAttribute("sessionAttribute");

		// armo la url
		StringBuffer sbuf = new StringBuffer();					
		sbuf.append(Parameters.EXTERNAL_URL);			
		if(!Parameters.EXTERNAL_URL.endsWith("/")) {
			sbuf.append("/");
		}

		sbuf.append("page/externalAccess/open.jsp");
		
		// Flag para realizar la redireccion a login
		sbuf.append("?askLogin=Y");
		
		sbuf.append("&env=" + usrDt.getEnvironmentId());
		
		// URL P para Process
		sbuf.append("&type=P");
		
		// entCode is appended before proCode.
		sbuf.append("&entCode=" + entCode.toString());
		sbuf.append("&proCode=" + proCode.toString());
		
		return sbuf.toString();				
		
		
		
		
	}
	
	/**
	 * Devuelve la Url del proceso para la entidad seleccionada
	 * @param ud el objeto con informaci&oacute;n de usuario
	 * @param proCode el c&oacute;digo de proceso
	 * @param entCode el c&oacute;digo de entidad
	 * @return la url del proceso para la entidad especificada.
	 */
	public static String generateProcessUrl(UserData ud, Integer proCode, Integer entCode) {

		//Si no hay entidad o proceso  retornamos vacio
		if(null == proCode) {
			return STRING_EMPTY;
		}
		if(null == entCode) {
			return STRING_EMPTY;
		}		
		
		//Por ahora no se usa
		if (Parameters.EXTERNAL_URL != null && (Parameters.EXTERNAL_URL).length() == 0) {
		}

		UserData usrDt = ud;

		// armo la url
		StringBuffer sbuf = new StringBuffer();					
		sbuf.append(Parameters.EXTERNAL_URL);			
		if(!Parameters.EXTERNAL_URL.endsWith("/")) {
			sbuf.append("/");
		}

		sbuf.append("page/externalAccess/open.jsp");
		
		// Flag para realizar la redireccion a login
		sbuf.append("?askLogin=Y");
		
		sbuf.append("&env=" + usrDt.getEnvironmentId());
		
		// URL P para Process
		sbuf.append("&type=P");
		
		sbuf.append("&entCode=" + entCode.toString());
		sbuf.append("&proCode=" + proCode.toString());
		
		return sbuf.toString();						
		
	}

	/**
	 * Devuelve la Url de la consulta seleccionada
	 * @param request el HttpServletRequest que indica el tipo de sesion de usuario.
	 * @param qryId el c&oacute;digo de consulta
	 * @return la url de la consulta especificada.
	 */
	public static String generateQueryUrl(HttpServletRequest request, Integer qryId) {

		//Si no hay qry  retornamos vacio
		if(null == qryId) {
			return STRING_EMPTY;
		}
		
		//Por ahora no se usa
		if (Parameters.EXTERNAL_URL != null && (Parameters.EXTERNAL_URL).length() == 0) {
		}

		UserData usrDt = (UserData)request.getSession().getAttribute("sessionAttribute");

		// armo la url
		StringBuffer sbuf = new StringBuffer();					
		sbuf.append(Parameters.EXTERNAL_URL);			
		if(!Parameters.EXTERNAL_URL.endsWith("/")) {
			sbuf.append("/");
		}

		// Query links point to query.jsp and carry qryId instead of entCode.
		sbuf.append("page/externalAccess/query.jsp");
		
		// Flag para realizar la redireccion a login
		sbuf.append("?askLogin=Y");
		            
		sbuf.append("&env=" + usrDt.getEnvironmentId());
		
		// URL P para Process
		sbuf.append("&type=P");
		
		sbuf.append("&qryId=" + qryId.toString());
		
		return sbuf.toString();						
		
	}
	
	/**
	 * Devuelve la Url de la consulta seleccionada
	 * @param ud el objeto con informaci&oacute;n de usuario
	 * @param qryId el c&oacute;digo de consulta
	 * @return la url de la consulta especificada.
	 */
	public static String generateQueryUrl(UserData ud, Integer qryId) {

		//Si no hay qry  retornamos vacio
		if(null == qryId) {
			return STRING_EMPTY;
		}
		
		//Por ahora no se usa
		if (Parameters.EXTERNAL_URL != null && (Parameters.EXTERNAL_URL).length() == 0) {
		}

		UserData usrDt =ud;

		// armo la url
		StringBuffer sbuf = new StringBuffer();					
		sbuf.append(Parameters.EXTERNAL_URL);			
		if(!Parameters.EXTERNAL_URL.endsWith("/")) {
			sbuf.append("/");
		}

		sbuf.append("page/externalAccess/query.jsp");
		
		// Flag para realizar la redireccion a login
		sbuf.append("?askLogin=Y");
		            
		sbuf.append("&env=" + usrDt.getEnvironmentId());
		
		// URL P para Process
		sbuf.append("&type=P");
		
		sbuf.append("&qryId=" + qryId.toString());
		
		return sbuf.toString();						
		
	}
	
	/**
	 * Devuelve la Url de la tarea de la instancia indicada
	 * @param ud el objeto con informaci&oacute;n de usuario
	 * @param taskName el nombre de la tarea
	 * @param instanceNumber el n&uacute;mero de instancia
	 * @return la url de la tarea especificada.
	 */
	public static String generateWorkTaskUrl(UserData ud, String taskName, Integer instanceNumber) {

		// Unlike the other builders, this one tolerates a null or empty base. The link then
		// becomes relative and starts with "/page/externalAccess/workTask.jsp".
		StringBuffer sbuf = new StringBuffer();					
		
		if (Parameters.EXTERNAL_URL != null && (Parameters.EXTERNAL_URL).length() > 0) {
			sbuf.append(Parameters.EXTERNAL_URL);
		}

		if(!sbuf.toString().endsWith("/")) {			
			sbuf.append("/");
		}

		sbuf.append("page/externalAccess/workTask.jsp");
		
		// Flag para realizar la redireccion a login
		sbuf.append("?askLogin=Y");
		
		UserData usrDt =ud;
		          
		sbuf.append("&env=" + usrDt.getEnvironmentId());
		
		// URL P para Process
		sbuf.append("&type=P");
		
		// There is no null check here, so a null taskName or instanceNumber is appended as the
		// text "null".
		sbuf.append("&nomTsk=" + encodeParam(taskName));
		sbuf.append("&numInst=" + instanceNumber);
		
		return sbuf.toString();						
		
	}	
	
	public static String generateShortBusEntityUrl(UserData ud, Integer entCode) {		
		String retorno = null;
		try {
			String longUrl = generateBusEntityUrl(ud, entCode);
			ShortenedUrlsVo shortVo = null;
			
			// Shortening is attempted only when a base URL is configured. With no configured base,
			// or with a null result or code from the shortener, the long link is returned
			// unchanged.
			if (Parameters.EXTERNAL_URL != null && (Parameters.EXTERNAL_URL).length() > 0) {
				shortVo = URLShortenerServices.getInstance().shortenUrl(longUrl);
				if (shortVo != null)
					retorno = shortVo.getShortUrlCode();
			}
			
			if (retorno == null)
				retorno = longUrl;
			else
				retorno = Parameters.EXTERNAL_URL + (Parameters.EXTERNAL_URL.endsWith("/") ? "" : "/") + "shortUrl/" + retorno;
			
		} catch (Exception e) {
			//no se espera exception
			e.printStackTrace();
			// Any exception gives null, which differs from the empty string returned for a null
			// entCode.
			retorno = null;
		}
		return retorno;
	}
	
	public static String generateShortTaskUrl(UserData ud, String taskName, Integer instanceNumber) {

		String retorno = null;
		try {
			
			String longUrl = generateWorkTaskUrl(ud, taskName, instanceNumber);
			
			ShortenedUrlsVo shortVo = null;
			
			if (Parameters.EXTERNAL_URL != null && (Parameters.EXTERNAL_URL).length() > 0) {
				shortVo = URLShortenerServices.getInstance().shortenUrl(longUrl);
				if (shortVo != null)
					retorno = shortVo.getShortUrlCode();
			} 
			
			if (retorno == null)
				retorno = longUrl;
			else
				retorno = Parameters.EXTERNAL_URL + (Parameters.EXTERNAL_URL.endsWith("/") ? "" : "/") + "shortUrl/" + retorno;
		} catch (DogmaException e) {
			e.printStackTrace();
			retorno = null;
		}
		return retorno;
	}

	private static String encodeParam(String value) {
		if (value == null) {
			return null;
		}
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}
}

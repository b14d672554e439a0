package biz.lanrevik.apia.web.action.administration;

import biz.lanrevik.apia.web.action.BasicLoggedAction;
import biz.lanrevik.apia.web.bean.administration.SchemasBean;
import biz.lanrevik.sdk.util.HttpRequestUtil;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;
import biz.lanrevik.sdk.xml.BaseXml;

import com.talvalor.controller.ThreadData;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Motor de reporting con Jpivot
 */
public class BIAction extends BasicLoggedAction {
	
	// FORWARDS CONSTANTS
	public static final String FORWARD_JPIVOT = "pivotContainer";
	/**
	 * Forward names looked up in the Struts mapping. Each one must match a forward entry
	 * configured for this action.
	 */
	public static final String FORWARD_ERROR = "errorBI";
	public static final String FORWARD_REDIRECT = "biRedirect";
  public static final String FORWARD_LIST = "list";
  public static final String FORWARD_ENT_CBE_REL = "entityCubeReload";

	/**
	 * Recuperamos el bean
	 */
	public static SchemasBean staticRetrieveBean(HttpServletRequestResponse httpReqResp) {
		// The default lookup returns the bean already stored in the session, if any.
		return staticRetrieveBean(httpReqResp, false);
	}

	/**
	 * Recuperamos el bean
	 */
	public static SchemasBean staticRetrieveBean(HttpServletRequestResponse httpReqResp, boolean refresh) {
		// Declaramos
		SchemasBean listBean;
		// Recuperamos
		listBean = (SchemasBean) httpReqResp.getSession().getAttribute("BIBean");
		// Referenciamos o creamos segun si existe antes
		if (listBean == null || refresh) {
			// This bean lives under its own session key "BIBean", separate from the shared
			// "adminBean". Other admin screens therefore don't replace it, and it is built only
			// while no bean is stored there or when a refresh is requested.
			listBean = new SchemasBean("apia.administration.BIAction");
			listBean.init(httpReqResp);
			// The user data is taken from the current thread at creation time and stays with the
			// bean for as long as it is reused.
			listBean.setUserData(ThreadData.getUserData());
			// The bean is stored only after init and setUserData have both completed, so a failure
			// in either leaves nothing in the session.
			httpReqResp.getSession().setAttribute("BIBean", listBean);
		}
		// Devolvemos
		return listBean;
	}

	/**
	 * Recuperamos el bean
	 */
	protected SchemasBean retrieveBean(HttpServletRequestResponse httpReqResp) {
		return retrieveBean(httpReqResp, false);
	}

	/**
	 * Recuperamos el bean
	 */
	protected SchemasBean retrieveBean(HttpServletRequestResponse httpReqResp, boolean refresh) {
		return staticRetrieveBean(httpReqResp, refresh);
	}

	/**
	 * Inicializador
	 */
	public ActionForward init(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		// Creamos el wrapper
		HttpServletRequestResponse httpReqResp = new HttpServletRequestResponse(request, response);
		// Inicializamos el bean
		retrieveBean(httpReqResp, true);
		// Devolvemos a la lista
		return mapping.findForward(FORWARD_LIST);
	}

	/**
	 * Genera el acceso a la vista
	 */
	public ActionForward openViewer(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		// Creamos el wrapper
		HttpServletRequestResponse httpReqResp = new HttpServletRequestResponse(request, response);
		// Establecemos el tipo de loader
		this.retrieveBean(httpReqResp).setLoaderType("viewer");
		// Establecemos que no estÃ¡ cargado el schema
		this.retrieveBean(httpReqResp).setSchemaLoaded(false);
		// Reiniciamos el progreso
		this.retrieveBean(httpReqResp).getUserData(httpReqResp).setStatusProgress(0);
		// Devolvemos sobre el container apuntando a jPivot
		return new ActionForward(mapping.findForward(FORWARD_JPIVOT).getPath() + "?tabId=" + HttpRequestUtil.getStaticParameterAsString(httpReqResp, "tabId") + "&mode=viewer", false);
	}

	/**
	 * Genera el acceso a la navegacion
	 */
	public ActionForward openNavigator(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		// Creamos el wrapper
		HttpServletRequestResponse httpReqResp = new HttpServletRequestResponse(request, response);
		// Establecemos el tipo de loader
		this.retrieveBean(httpReqResp).setLoaderType("navigator");
		// Establecemos que no estÃ¡ cargado el schema
		this.retrieveBean(httpReqResp).setSchemaLoaded(false);
		// Reiniciamos el progreso
		this.retrieveBean(httpReqResp).getUserData(httpReqResp).setStatusProgress(0);
		// String para almacenar el id de la vista
		String viewIdParam = "";
		// Comprobamos el id de cara al redirect
		String viewId = request.getParameter("viewId");
		// viewId is optional. When it is absent, the target carries only tabId and mode. When
		// present, it is appended exactly as received.
		if (viewId != null) {
			viewIdParam = "&viewId=" + viewId;
		}
		// Devolvemos sobre el container apuntando a jPivot
		return new ActionForward(mapping.findForward(FORWARD_JPIVOT).getPath() + "?tabId="
				+ HttpRequestUtil.getStaticParameterAsString(httpReqResp, "tabId") + "&mode=navigator" + viewIdParam, false);
	}

	/**
	 * Testea el cubo
	 */
	public ActionForward testCube(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		// Creamos el wrapper
		HttpServletRequestResponse httpReqResp = new HttpServletRequestResponse(request, response);
		// Testeamos
		BaseXml baseXml = retrieveBean(httpReqResp).testCube(httpReqResp);
		// Establecemos como atributo el generado
		httpReqResp.getRequest().setAttribute("ajaxXml", baseXml.generate());
		// Devolvemos
		return mapping.findForward("data");
	}

	/**
	 * Actualiza los datos del cubo de entidad y redirecciona al acceso
	 */
	public ActionForward updateEntCube(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		// Creamos el wrapper
		HttpServletRequestResponse httpReqResp = new HttpServletRequestResponse(request, response);
		// Realizamos la actualizaciÃ³n
		retrieveBean(httpReqResp).updateEntityCubeData(httpReqResp);
		// Redirigimos al destino correspondiente segÃºn el tipo de loader
		if ("viewer".equals(retrieveBean(httpReqResp).setLoaderType(httpReqResp))) {
			// The value returned by setLoaderType(httpReqResp) picks the branch. Everything after
			// tabId comes from getParams. The false argument makes this a server-side forward, so
			// the query reaches the pivot container within the same request.
			return new ActionForward(mapping.findForward(FORWARD_JPIVOT).getPath() + "?tabId=" + HttpRequestUtil.getStaticParameterAsString(httpReqResp, "tabId")
					+ this.retrieveBean(httpReqResp).getParams(httpReqResp), false);
		}
		else {
			return new ActionForward(mapping.findForward(FORWARD_JPIVOT).getPath() + "?tabId=" + HttpRequestUtil.getStaticParameterAsString(httpReqResp, "tabId")
					+ this.retrieveBean(httpReqResp).getParams(httpReqResp), false);
		}
	}

	/**
	 * Genera la vista y redirecciona al acceso
	 */
	public ActionForward generateViewAndLoad(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		// Creamos el wrapper
		HttpServletRequestResponse httpReqResp = new HttpServletRequestResponse(request, response);
		// Codigo de error para el redirect de error
		int codeError = 0;
		// Generamos la vista; un resultado nulo indica que no se pudo generar
		Integer resultado = null;
		// A null result skips both loaders and ends on the error page. A non-null result whose
		// loader type is neither navigator nor viewer also ends there.
		resultado = retrieveBean(httpReqResp).generateView(httpReqResp, true);
		String action = retrieveBean(httpReqResp).setLoaderType(httpReqResp);
		if (resultado != null) {
			if ("navigator".equals(action)) {
				// The bean opens the navigator before the forward path is built from its
				// parameters.
				retrieveBean(httpReqResp).openNavigator(httpReqResp);
				return new ActionForward(mapping.findForward(FORWARD_JPIVOT).getPath() + "?tabId=" + HttpRequestUtil.getStaticParameterAsString(httpReqResp, "tabId")
						+ retrieveBean(httpReqResp).getParams(httpReqResp), false);
			}
			if ("viewer".equals(action)) {
				// Same as the navigator branch, but the viewer is opened instead.
				retrieveBean(httpReqResp).openViewer(httpReqResp);
				return new ActionForward(mapping.findForward(FORWARD_JPIVOT).getPath() + "?tabId=" + HttpRequestUtil.getStaticParameterAsString(httpReqResp, "tabId")
						+ retrieveBean(httpReqResp).getParams(httpReqResp), false);
			}
		}
		// Redirigimos a la pagina de error
		return new ActionForward(mapping.findForward(FORWARD_ERROR).getPath() + "?error=" + codeError + "&errorMsg=" + retrieveBean(httpReqResp).getErrorMsg() + "&mode=navigator"
				+ retrieveBean(httpReqResp).getParams(httpReqResp), false);
	}

}

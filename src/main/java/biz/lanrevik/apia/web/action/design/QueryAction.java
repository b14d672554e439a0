package biz.lanrevik.apia.web.action.design;

import biz.lanrevik.apia.web.action.BasicAction;
import biz.lanrevik.apia.web.action.BasicLoggedAdminAction;
import biz.lanrevik.apia.web.bean.BasicAdminBean;
import biz.lanrevik.apia.web.bean.BasicBean;
import biz.lanrevik.apia.web.bean.BasicListBean;
import biz.lanrevik.apia.web.bean.IAutoCompleteCaller;
import biz.lanrevik.apia.web.bean.design.QueryBean;
import biz.lanrevik.apia.xml.Xml;
import biz.lanrevik.apia.xml.ajax.AjaxXml;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;

import com.talvalor.vo.QueryVo;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Struts dispatch action for query design. Most handlers pass the request to the QueryBean held in
 * session under "adminBean", then return its generated XML through the "ajaxXml" attribute on the
 * "data" forward.
 */
public class QueryAction extends BasicLoggedAdminAction<QueryVo> {
	/**
	 * Forward names used by more than one handler, kept as constants so they match the Struts
	 * mapping in one place.
	 */
	private static final String updateDataForward = "updateData";
	private static final String chartDesignForward = "chartDesign";
	private static final String colorPickerForward = "colorPicker";
    
    public static QueryBean staticRetrieveBean( HttpServletRequestResponse aRequestResponse )
    {
    	return staticRetrieveBean( aRequestResponse, false );
    }

	/**
	 * The same replacement rule as panels applies: a new bean is built when forced, when the slot
	 * is empty, or when another screen left a different bean type. Unlike PanelsAction,
	 * clearMessages is not called here, so a reused bean keeps its messages.
	 */
	public static QueryBean staticRetrieveBean( HttpServletRequestResponse aRequestResponse, boolean forceReload )
	{
		BasicBean basicBean = BasicAction.staticRetrieveBean( aRequestResponse , "adminBean" );
		if ( forceReload || basicBean == null || !( basicBean instanceof QueryBean ) )
		{
			// The bean is built from the action class itself rather than from a name string.
			basicBean = new QueryBean( QueryAction.class );
			basicBean.init( aRequestResponse );
			// Saved back under the shared key so that every later handler in this session finds
			// this instance.
			staticSaveBean( aRequestResponse , "adminBean", basicBean );
		}

		return (QueryBean) basicBean;
	}

    /**
     * Recupera el objecto que contiene todos los datos sobre interaccion con la base de datos para el servicio.
     * @param aRequestResponse HttpServletRequestResponse
     */
	protected QueryBean retrieveBean( HttpServletRequestResponse aRequestResponse ) {
        return retrieveBean( aRequestResponse , false );
    }

	protected QueryBean retrieveBean( HttpServletRequestResponse aRequestResponse, boolean forceReload )
	{
		return staticRetrieveBean( aRequestResponse , forceReload );
	}

    /**
     * Recupera el objecto referenciado en la sesion con el nombre indicado
     *
     * @param aRequestResponse HttpServletRequestResponse
     * @param aName String
     * @return BasicBean
     */
    public static BasicBean staticRetrieveBean( HttpServletRequestResponse aRequestResponse,
                                         String aName )
    {
        // Passes straight to BasicAction, so a lookup by name behaves exactly as in the base
        // class.
        return BasicAction.staticRetrieveBean( aRequestResponse, aName );
    }

	/**
	 * Devuelve el bean administrativo
	 *
	 * @param aMapping Struts mapping
	 * @param aRequestResponse HttpServletRequestResponse
	 * @return BasicAdminBean
	 */
    @Override
	public BasicAdminBean<QueryVo> getAdminBean(
			ActionMapping aMapping,
			HttpServletRequestResponse aRequestResponse,
			boolean forceReload) {
		return retrieveBean(aRequestResponse);
	}

	/**
	 * Devuelve el bean administrativo
	 *
	 * @param aMapping Struts mapping
	 * @param aRequestResponse HttpServletRequestResponse
	 * @return BasicAdminBean
	 */
    @Override
	public BasicAdminBean<QueryVo> getAdminBean( ActionMapping aMapping,
			HttpServletRequestResponse aRequestResponse ) {
		return null;
	}

	/**
	 * Devuelve el bean de listado
	 *
	 * @param aMapping Struts mapping
	 * @param aRequestResponse HttpServletRequestResponse
	 * @return BasicListBean
	 */
    @Override
	public BasicListBean<QueryVo> getListBean( ActionMapping aMapping,
			HttpServletRequestResponse aRequestResponse )
	{
		return retrieveBean( aRequestResponse );
	}

	/**
	 * This method initializes all needed for the service.-
	 */
    @Override
	public ActionForward init(ActionMapping aMapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		HttpServletRequestResponse aRequestResponse = new HttpServletRequestResponse(
				request, response);
		// Entering the screen always replaces the session bean, so a new query design never
		// inherits a previous one.
		retrieveBean(aRequestResponse, true);
		return aMapping.findForward("list");
	}

	/**
	 * Method setSource.
	 *
	 * @param mapping
	 *            ActionMapping
	 * @param form
	 *            ActionForm
	 * @param request
	 *            HttpServletRequest
	 * @param response
	 *            HttpServletResponse
	 * @return ActionForward
	 */
	public ActionForward setSource(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		HttpServletRequestResponse aRequestResponse = new HttpServletRequestResponse(
				request, response);
		QueryBean businessClassesQueryBean = retrieveBean(aRequestResponse);
		// The source is set with the flag true, together with the user data taken from the same
		// bean.
		retrieveBean(aRequestResponse).setSource(aRequestResponse, true,
				businessClassesQueryBean.getUserData(aRequestResponse));

		return mapping.findForward("data");
	}

	public ActionForward getQueryTypes(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		HttpServletRequestResponse aRequestResponse = new HttpServletRequestResponse(
				request, response);
		AjaxXml ajaxXml = retrieveBean(aRequestResponse)
				.getQueryTypes(aRequestResponse);
		aRequestResponse.getRequest().setAttribute("ajaxXml", ajaxXml.generate());

		return mapping.findForward("data");
	}

	public ActionForward checkBusClass(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		HttpServletRequestResponse aRequestResponse = new HttpServletRequestResponse(
				request, response);
		AjaxXml ajaxXml = retrieveBean(aRequestResponse)
				.checkBusClass(aRequestResponse);
		aRequestResponse.getRequest().setAttribute("ajaxXml", ajaxXml.generate());

		return mapping.findForward("data");
	}

	public ActionForward getViews(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		HttpServletRequestResponse aRequestResponse = new HttpServletRequestResponse(
				request, response);
		AjaxXml ajaxXml = retrieveBean(aRequestResponse)
				.getViews(aRequestResponse);
		aRequestResponse.getRequest().setAttribute("ajaxXml", ajaxXml.generate());

		return mapping.findForward("data");
	}

	/**
	 * Recupera todos los datos de la instancia.
	 *
	 * @param mapping
	 *            ActionMapping action mapping
	 * @param form
	 *            ActionForm form
	 * @param request
	 *            HttpServletRequest, request servlet
	 * @param response
	 *            HttpServletResponse, response servlet
	 * @return ActionForward, pagina de destino del forward
	 * @throws Exception
	 */
	public ActionForward updateData(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		HttpServletRequestResponse aRequestResponse = new HttpServletRequestResponse(
				request, response);
		QueryBean businessClassesQueryBean = retrieveBean(aRequestResponse);
		// When updateData reports failure, the user is sent back to the list and never reaches the
		// updateData view.
		if (businessClassesQueryBean.updateData(aRequestResponse)) {
			// Not every bean is an IAutoCompleteCaller, so autocomplete access is granted only
			// when the bean supports it. This happens before the forward.
			if (businessClassesQueryBean instanceof IAutoCompleteCaller)
				((IAutoCompleteCaller) businessClassesQueryBean)
						.allowAutoCompleteObjectAccess(aRequestResponse);

			return mapping.findForward(updateDataForward);
		} else
			return list(mapping, form, request, response);
	}

	public ActionForward loadShowColumns(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		HttpServletRequestResponse aRequestResponse = new HttpServletRequestResponse(
				request, response);
		AjaxXml ajaxXml = retrieveBean(aRequestResponse)
				.loadShowColumns(aRequestResponse);
		aRequestResponse.getRequest().setAttribute("ajaxXml", ajaxXml.generate());

		return mapping.findForward("data");
	}

	/**
	 * Recupera todos los dato de los where disponibles
	 *
	 * @param mapping
	 *            ActionMapping action mapping
	 * @param form
	 *            ActionForm form
	 * @param request
	 *            HttpServletRequest, request servlet
	 * @param response
	 *            HttpServletResponse, response servlet
	 * @return ActionForward, pagina de destino del forward
	 * @throws Exception
	 */
	public ActionForward loadWhere(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		HttpServletRequestResponse aRequestResponse = new HttpServletRequestResponse(
				request, response);
		AjaxXml ajaxXml = retrieveBean(aRequestResponse)
				.loadWhere(aRequestResponse);
		aRequestResponse.getRequest().setAttribute("ajaxXml", ajaxXml.generate());

		return mapping.findForward("data");
	}

	/**
	 * Permite pasar a modo edicion.
	 *
	 * @param aMapping
	 *            ActionMapping, mapping acciones
	 * @param form
	 *            org.apache.struts.action.ActionForm
	 * @param request
	 *            HttpServletRequest, solicitud servlet
	 * @param response
	 *            HttpServletResponse, respuesta servlet
	 * @throws Exception
	 * @return ActionForward
	 */
	public final ActionForward updateQuery(ActionMapping aMapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		HttpServletRequestResponse aRequestResponse = new HttpServletRequestResponse(
				request, response);
		// Only users for whom canUpdate holds get edit mode. Everyone else is shown the list.
		BasicAdminBean basicAdminBean = getAdminBean(aMapping, aRequestResponse,
				false);
		if (basicAdminBean.canUpdate(aRequestResponse)) {
			// Runs before any forward, so the bean's view-only state is set whichever edit view is
			// chosen below.
			basicAdminBean.checkOnlyView(aRequestResponse);
			QueryBean businessClassesQueryBean = retrieveBean(aRequestResponse);
			if (basicAdminBean instanceof IAutoCompleteCaller)
				((IAutoCompleteCaller) basicAdminBean).allowAutoCompleteObjectAccess(aRequestResponse);
			// Only modal or automatic entities need the business class filter and entities. All
			// other queries go to the plain "update" view without them.
			if (!businessClassesQueryBean.isEntityModalOrAutomatic())
				return aMapping.findForward("update");
			// The filter and the entities are both loaded into the bean before forwarding, so the
			// updateData view finds them in place.
			businessClassesQueryBean.setBusClassFilter(aRequestResponse);
			businessClassesQueryBean.setBusEntities(aRequestResponse);
			return aMapping.findForward(updateDataForward);
		} else
			return list(aMapping, form, request, response);
	}

	/**
	 * Recupera todos los campos de usuario que tenemos para la instancia
	 *
	 * @param mapping
	 *            ActionMapping action mapping
	 * @param form
	 *            ActionForm form
	 * @param request
	 *            HttpServletRequest, request servlet
	 * @param response
	 *            HttpServletResponse, response servlet
	 * @return ActionForward, pagina de destino del forward
	 * @throws Exception
	 */
	public ActionForward loadWhereUser(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		HttpServletRequestResponse aRequestResponse = new HttpServletRequestResponse(
				request, response);
		AjaxXml ajaxXml = retrieveBean(aRequestResponse)
				.loadWhereUser(aRequestResponse);
		aRequestResponse.getRequest().setAttribute("ajaxXml", ajaxXml.generate());

		return mapping.findForward("data");
	}

	public ActionForward loadComboSchedulers(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		HttpServletRequestResponse aRequestResponse = new HttpServletRequestResponse(
				request, response);
		AjaxXml ajaxXml = retrieveBean(aRequestResponse)
				.loadComboSchedulers(aRequestResponse);
		aRequestResponse.getRequest().setAttribute("ajaxXml", ajaxXml.generate());

		return mapping.findForward("data");
	}

	public ActionForward loadQueryButtons(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		HttpServletRequestResponse aRequestResponse = new HttpServletRequestResponse(
				request, response);
		AjaxXml ajaxXml = retrieveBean(aRequestResponse)
				.loadQueryButtons(aRequestResponse);
		aRequestResponse.getRequest().setAttribute("ajaxXml", ajaxXml.generate());

		return mapping.findForward("data");
	}

	public ActionForward loadQueryAction(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		HttpServletRequestResponse aRequestResponse = new HttpServletRequestResponse(
				request, response);
		AjaxXml ajaxXml = retrieveBean(aRequestResponse)
				.loadQueryAction(aRequestResponse);
		aRequestResponse.getRequest().setAttribute("ajaxXml", ajaxXml.generate());

		return mapping.findForward("data");
	}

	public ActionForward loadEvents(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		HttpServletRequestResponse aRequestResponse = new HttpServletRequestResponse(
				request, response);
		AjaxXml ajaxXml = retrieveBean(aRequestResponse)
				.loadEvents(aRequestResponse);
		aRequestResponse.getRequest().setAttribute("ajaxXml", ajaxXml.generate());

		return mapping.findForward("data");
	}

	public ActionForward loadAttRemaping(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		HttpServletRequestResponse aRequestResponse = new HttpServletRequestResponse(
				request, response);
		AjaxXml ajaxXml = retrieveBean(aRequestResponse).loadAttRemaping(
				aRequestResponse);
		aRequestResponse.getRequest().setAttribute("ajaxXml", ajaxXml.generate());

		return mapping.findForward("data");
	}

	public ActionForward getGraphs(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		HttpServletRequestResponse aRequestResponse = new HttpServletRequestResponse(
				request, response);
		// The graph list is built as plain Xml rather than AjaxXml, but it goes out through the
		// same "ajaxXml" attribute and "data" view.
		Xml xml = retrieveBean(aRequestResponse).getGraphs(aRequestResponse);
		aRequestResponse.getRequest().setAttribute("ajaxXml", xml.generate());

		return mapping.findForward("data");
	}

	public ActionForward deleteGraph(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		HttpServletRequestResponse aRequestResponse = new HttpServletRequestResponse(
				request, response);
		// Deleting a graph returns XML in the same form, so the caller can refresh the graph list
		// from the response.
		Xml xml = retrieveBean(aRequestResponse).deleteGraph(aRequestResponse);
		aRequestResponse.getRequest().setAttribute("ajaxXml", xml.generate());

		return mapping.findForward("data");
	}

	/**
	 * Se añade un nuevo chart
	 *
	 * @param mapping
	 *            ActionMapping, actionmapping
	 * @param form
	 *            ActionForm, formulario
	 * @param request
	 *            HttpServletRequest, solicitud servlet
	 * @param response
	 *            HttpServletResponse, respuesta servlet
	 * @return ActionForward
	 * @throws Exception
	 */
	public ActionForward addChart(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		HttpServletRequestResponse aRequestResponse = new HttpServletRequestResponse(
				request, response);
		QueryBean bean = retrieveBean(aRequestResponse);
    // Keep this ahead of loadChart. A new chart stores the current columns first and then loads
    // the chart. openChartProps loads the chart without saving columns.
    bean.saveColumnsForChartOpen(aRequestResponse);
		// The true flag is the same one openChartProps passes. Here the result goes to the chart
		// design page, not to "data".
		bean.loadChart(aRequestResponse, true);

		return mapping.findForward(chartDesignForward);
	}

	/**
	 * Se inicializa el chart
	 *
	 * @param mapping
	 *            ActionMapping, actionmapping
	 * @param form
	 *            ActionForm, formulario
	 * @param request
	 *            HttpServletRequest, solicitud servlet
	 * @param response
	 *            HttpServletResponse, respuesta servlet
	 * @return ActionForward
	 * @throws Exception
	 */
	public ActionForward initChart(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		HttpServletRequestResponse aRequestResponse = new HttpServletRequestResponse(
				request, response);
		// The chart is initialised by the bean alone, and its result is returned as Ajax XML.
		AjaxXml ajaxXml = retrieveBean(aRequestResponse).initChart(
				aRequestResponse);
		aRequestResponse.getRequest().setAttribute("ajaxXml", ajaxXml.generate());

		return mapping.findForward("data");
	}

	/**
	 * Generar datos del chart
	 *
	 * @param mapping
	 *            ActionMapping, actionmapping
	 * @param form
	 *            ActionForm, formulario
	 * @param request
	 *            HttpServletRequest, solicitud servlet
	 * @param response
	 *            HttpServletResponse, respuesta servlet
	 * @return ActionForward
	 * @throws Exception
	 */
	public ActionForward getChartData(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		HttpServletRequestResponse aRequestResponse = new HttpServletRequestResponse(
				request, response);
		// Properties from this request are loaded into the session bean first. getChartData then
		// runs on that same bean, so the data reflects them.
		retrieveBean(aRequestResponse).loadChartProperties(aRequestResponse);
		Xml xml = retrieveBean(aRequestResponse).getChartData(aRequestResponse);
		aRequestResponse.getRequest().setAttribute("ajaxXml", xml.generate());

		return mapping.findForward("data");
	}

	public ActionForward colorPicker(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {

		// No bean work happens here. This only forwards to the color picker page.
		return mapping.findForward(colorPickerForward);
	}

	/**
	 * Permite abrir las propiedades del chart
	 *
	 * @param aMapping
	 *            ActionMapping, mapping acciones
	 * @param form
	 *            org.apache.struts.action.ActionForm
	 * @param request
	 *            HttpServletRequest, solicitud servlet
	 * @param response
	 *            HttpServletResponse, respuesta servlet
	 * @throws Exception
	 * @return ActionForward
	 */
	public ActionForward openChartProps(ActionMapping aMapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		HttpServletRequestResponse aRequestResponse = new HttpServletRequestResponse(
				request, response);
		QueryBean queryBean = retrieveBean(aRequestResponse);
		// Order matters: the chart is loaded, then its properties, and only then is the modal
		// content prepared from the bean.
		queryBean.loadChart(aRequestResponse, true);
		queryBean.loadChartProperties(aRequestResponse);
		AjaxXml ajaxXml = queryBean.prepareModalProperties(aRequestResponse);
		aRequestResponse.getRequest().setAttribute("ajaxXml", ajaxXml.generate());

		return aMapping.findForward("data");
	}

	/**
	 * Se configuran las propiedades del chart
	 *
	 * @param aMapping
	 *            ActionMapping, mapping acciones
	 * @param form
	 *            org.apache.struts.action.ActionForm
	 * @param request
	 *            HttpServletRequest, solicitud servlet
	 * @param response
	 *            HttpServletResponse, respuesta servlet
	 * @throws Exception
	 * @return ActionForward
	 */
	public ActionForward confChartProps(ActionMapping aMapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		HttpServletRequestResponse aRequestResponse = new HttpServletRequestResponse(
				request, response);
		// Chart properties and chart design are set by two separate calls, each with its own Ajax
		// response.
		AjaxXml ajaxXml = retrieveBean(aRequestResponse).confChartProps(
				aRequestResponse);
		aRequestResponse.getRequest().setAttribute("ajaxXml", ajaxXml.generate());

		return aMapping.findForward("data");
	}

	/**
	 * Se configuran las propiedades del design del chart
	 *
	 * @param aMapping
	 *            ActionMapping, mapping acciones
	 * @param form
	 *            org.apache.struts.action.ActionForm
	 * @param request
	 *            HttpServletRequest, solicitud servlet
	 * @param response
	 *            HttpServletResponse, respuesta servlet
	 * @throws Exception
	 * @return ActionForward
	 */
	public ActionForward confChartDesign(ActionMapping aMapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		HttpServletRequestResponse aRequestResponse = new HttpServletRequestResponse(
				request, response);
		AjaxXml ajaxXml = retrieveBean(aRequestResponse).confChartDesign(
				aRequestResponse);
		aRequestResponse.getRequest().setAttribute("ajaxXml", ajaxXml.generate());

		return aMapping.findForward("data");
	}

	/**
	 * Se testea un query con fuente libre
	 *
	 * @param mapping
	 *            ActionMapping action mapping
	 * @param form
	 *            ActionForm form
	 * @param request
	 *            HttpServletRequest, request servlet
	 * @param response
	 *            HttpServletResponse, response servlet
	 * @return ActionForward, pagina de destino del forward
	 * @throws Exception
	 */
	public ActionForward test(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		HttpServletRequestResponse aRequestResponse = new HttpServletRequestResponse(
				request, response);
		// The test runs the query's free SQL through testFreeSQL on the session bean, and the
		// result comes back as Ajax XML like the other handlers.
		AjaxXml ajaxXml = retrieveBean(aRequestResponse)
				.testFreeSQL(aRequestResponse);
		aRequestResponse.getRequest().setAttribute("ajaxXml", ajaxXml.generate());

		return mapping.findForward("data");
	}

	public ActionForward getColorSchemas(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		HttpServletRequestResponse aRequestResponse = new HttpServletRequestResponse(
				request, response);
		// The color schemas do not depend on the request, so nothing from this request is passed
		// to the bean.
		Xml xml = retrieveBean(aRequestResponse).getColorSchemas();
		aRequestResponse.getRequest().setAttribute("ajaxXml", xml.generate());

		return mapping.findForward("data");
	}

	public ActionForward getColsUsedInChart(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		HttpServletRequestResponse aRequestResponse = new HttpServletRequestResponse(
				request, response);
		// Reports which columns the current chart uses. Callers can check this before they change
		// or remove columns.
		AjaxXml ajaxXml = retrieveBean(aRequestResponse).getColsUsedInChart(
				aRequestResponse);
		aRequestResponse.getRequest().setAttribute("ajaxXml", ajaxXml.generate());

		return mapping.findForward("data");
	}

	/**
	 * Se carga el combo con los informes existentes sobre la consulta.
	 *
	 * @param mapping
	 *            ActionMapping action mapping
	 * @param form
	 *            ActionForm form
	 * @param request
	 *            HttpServletRequest, request servlet
	 * @param response
	 *            HttpServletResponse, response servlet
	 * @return ActionForward
	 * @throws Exception
	 */
	public ActionForward loadQueryReports(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		HttpServletRequestResponse aRequestResponse = new HttpServletRequestResponse(
				request, response);
		// Fills the combo of existing reports for the query from the session bean, using the same
		// Ajax pattern.
		AjaxXml ajaxXml = retrieveBean(aRequestResponse)
				.loadQueryReports(aRequestResponse);
		aRequestResponse.getRequest().setAttribute("ajaxXml", ajaxXml.generate());

		return mapping.findForward("data");
	}
}

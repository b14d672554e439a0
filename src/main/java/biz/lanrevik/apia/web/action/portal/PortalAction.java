package biz.lanrevik.apia.web.action.portal;

import biz.lanrevik.apia.web.action.BasicAction;
import biz.lanrevik.apia.web.bean.BasicBean;
import biz.lanrevik.apia.web.bean.portal.PortalBean;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * <p>
 * La clase PortalAction es un action.
 * </p>
 */
public class PortalAction extends BasicAction {

  /**
   * La constante <code>FORWARD_INIT</code>.
   */
  public static final String FORWARD_INIT = "init";

  /** The FORWARD_XML constant. */
  public static final String FORWARD_XML = "xml";

  /** The FORWARD_JFREECHART constant. */
  public static final String FORWARD_JFREECHART = "jfreechart";

  /** La constante <code>ACTION_REFRESH</code>. */
  public static final String ACTION_REFRESH = "refresh";

  /**
   * La constanate ACTION_PANEL_ACTION.
   */
  public static final String ACTION_PANEL_ACTION = "panelAction";

  /**
   * La constante <code>FORWARD_INIT_MOBILE</code>.
   */
  public static final String FORWARD_INIT_MOBILE = "initMobile";
  /**
   * La constante URL_PREFIX.
   */
  public static final String URL_PREFIX = "apia.portal.";

  /**
   * Metodo que retorna un PortalBean.
   *
   * @param hsrpRequestResponse
   *          el requestresponse
   * @return El portalbean
   */
  public static PortalBean staticRetrieveBean(HttpServletRequestResponse hsrpRequestResponse) {
    // No caller in this class forces a fresh bean. The portal bean is therefore reused across
    // init, refresh and panel requests while "portalBean" holds a bean of this type.
    return staticRetrieveBean(hsrpRequestResponse, false);
  }

  /**
   * Metodo que retorna un PortalBean.
   *
   * @param hsrpRequestResponse
   *          el requestresponse
   * @param force
   *          si es true, reinicializa siempre el bean
   * @return El portalbean
   */
  public static PortalBean staticRetrieveBean(HttpServletRequestResponse hsrpRequestResponse,
      boolean force) {
    // retrieve the user bean
    BasicBean portalBean = BasicAction.staticRetrieveBean(hsrpRequestResponse,
        "portalBean");

    // check if not exists or is the wrong bean => create a new one
    if (force || (portalBean == null || !(portalBean instanceof PortalBean))) {
      // Created only when forced, or when "portalBean" holds nothing or another type. Init runs
      // before the save, so if it throws, the key keeps its previous content.
      portalBean = new PortalBean();
      portalBean.init(hsrpRequestResponse);
      BasicAction.staticSaveBean(hsrpRequestResponse, "portalBean", portalBean);
    }
    ((PortalBean) portalBean).initDashboard(hsrpRequestResponse);
    // By this point the dashboard has been initialised again on every call, whether the bean is
    // new or reused. Messages are cleared after that, so each request starts with none.
    portalBean.clearMessages();
    return (PortalBean) portalBean;
  }

  /**
   * Implementacion del metodo abstracto <code>init</code>. Usado para
   * inicializar el bean.
   *
   * @param mapping el mapeo del action
   * @param form el form
   * @param request el request
   * @param response el response
   * @return el action forward
   */
  @Override
  public ActionForward init(ActionMapping mapping, ActionForm form, HttpServletRequest request,
      HttpServletResponse response) throws Exception {
    // A static method called through the instance. Only its side effects matter; the returned bean
    // is not used.
    this.staticRetrieveBean(new HttpServletRequestResponse(request, response));
    return mapping.findForward(FORWARD_INIT);
  }

  /**
   * Metodo <code>initMobile</code>. Usado para inicializar el bean en modo
   * movil.
   *
   * @param mapping el mapeo del action
   * @param form el form
   * @param request el request
   * @param response el response
   * @return el action forward
   *
   */
  public ActionForward initMobile(ActionMapping mapping, ActionForm form, HttpServletRequest request,
      HttpServletResponse response) throws Exception {
    this.staticRetrieveBean(new HttpServletRequestResponse(request, response));
    return mapping.findForward(FORWARD_INIT_MOBILE);
  }

  /**
   * Metodo <code>initExternal</code>. Usado para inicializar el bean.
   *
   * @param mapping el mapeo del action
   * @param form el form
   * @param request el request
   * @param response el response
   * @return el action forward
   */
  public ActionForward initExternal(ActionMapping mapping, ActionForm form, HttpServletRequest request,
      HttpServletResponse response) throws Exception {
    // Same bean handling and the same "init" forward as init.
    this.staticRetrieveBean(new HttpServletRequestResponse(request, response));
    return mapping.findForward(FORWARD_INIT);
  }

  /**
   * Metodo <code>refresh</code>. Redirige a la vista de inicio, movil o no,
   * segun el modo del bean.
   *
   * @param mapping el mapeo del action
   * @param form el form
   * @param request el request
   * @param response el response
   * @return el action forward
   */
  public ActionForward refresh(ActionMapping mapping, ActionForm form, HttpServletRequest request,
      HttpServletResponse response) throws Exception {
    HttpServletRequestResponse hsrpRequestResponse = new HttpServletRequestResponse(request, response);
    // Mobile mode is read from the stored bean, not from the request. It reflects whatever the
    // bean held after its dashboard was initialised again.
    PortalBean portalBean = staticRetrieveBean(hsrpRequestResponse, false);
    // Se verifica si es un dispositivo movil para redirigir.
    if (!portalBean.isModeMobile()) {
      return mapping.findForward(FORWARD_INIT);
    }
    return mapping.findForward(FORWARD_INIT_MOBILE);
  }

  /**
   * Metodo que refresca un panel.
   *
   * @param mapping
   *          estructura de mapeo
   * @param form
   *          formulario
   * @param request
   *          request
   * @param response
   *          resultado
   *
   * @return mapeo con el nuevo cuadro
   * @throws Exception
   *           excepcion
   */
  public ActionForward panelRefresh(ActionMapping mapping, ActionForm form, HttpServletRequest request,
      HttpServletResponse response) throws Exception {
    HttpServletRequestResponse hsrpRequestResponse = null;
    hsrpRequestResponse = new HttpServletRequestResponse(request, response);
    // Unlike the monitor actions, no request attribute is set here. The bean handles the refresh
    // itself before the "xml" forward.
    PortalBean pbPortal = staticRetrieveBean(hsrpRequestResponse);
    pbPortal.panelRefresh(hsrpRequestResponse);
    return mapping.findForward(FORWARD_XML);
  }

  /**
   * Metodo que ejecuta una accion sobre un panel.
   *
   * @param mapping
   *          estructura de mapeo
   * @param form
   *          formulario
   * @param request
   *          request
   * @param response
   *          resultado
   *
   * @return mapeo con el nuevo cuadro
   * @throws Exception
   *           excepcion
   */
  public ActionForward panelAction(ActionMapping mapping, ActionForm form, HttpServletRequest request,
      HttpServletResponse response) throws Exception {
    HttpServletRequestResponse hsrpRequestResponse = null;
    hsrpRequestResponse = new HttpServletRequestResponse(request, response);
    PortalBean pbPortal = staticRetrieveBean(hsrpRequestResponse);
    // The bean's result picks the response: true returns the "xml" forward, false returns the
    // "jfreechart" forward.
    boolean blnBar = pbPortal.panelAction(hsrpRequestResponse);
    if (blnBar) {
      return mapping.findForward(FORWARD_XML);
    }
    return mapping.findForward(FORWARD_JFREECHART);
  }

  /**
   * Metodo que retorna el feed rss.
   *
   * @param mapping
   *          estructura de mapeo
   * @param form
   *          formulario
   * @param request
   *          request
   * @param response
   *          resultado
   *
   * @return mapeo con el nuevo cuadro
   * @throws Exception
   *           excepcion
   */
  public ActionForward panelRss(ActionMapping mapping, ActionForm form, HttpServletRequest request,
      HttpServletResponse response) throws Exception {
    HttpServletRequestResponse hsrpRequestResponse = null;
    hsrpRequestResponse = new HttpServletRequestResponse(request, response);
    PortalBean pbPortal = staticRetrieveBean(hsrpRequestResponse);
    // Same steps as panelRefresh; the bean produces the feed and the "xml" forward is returned.
    pbPortal.generatePanelRss(hsrpRequestResponse);
    return mapping.findForward(FORWARD_XML);
  }
}

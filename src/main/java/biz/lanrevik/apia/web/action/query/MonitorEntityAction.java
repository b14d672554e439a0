package biz.lanrevik.apia.web.action.query;

import biz.lanrevik.apia.web.action.BasicAction;
import biz.lanrevik.apia.web.bean.BasicBean;
import biz.lanrevik.apia.web.bean.query.MonitorEntityBean;
import biz.lanrevik.apia.xml.ajax.AjaxXml;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.hsqldb.lib.StringUtil;

/**
 * La clase MonitorEntityAction es la clase action correspondiente a las consultas
 * de las entidades del sistema, en el monitor de documentos.
 */
public class MonitorEntityAction extends QueryExecutionAction<MonitorEntityBean> {

  /**
   * The FORWARD_VIEW_ENTITY constant.
   */
  private static final String FORWARD_VIEW_ENTITY = "viewEntity";

  /**
   * Metodo que retorna un MonitorEntityBean.
   *
   * @param hsrpRequestResponse el requestresponse
   * @return El MonitorEntityBean
   */
  public static MonitorEntityBean staticRetrieveBean(HttpServletRequestResponse hsrpRequestResponse) {
    return staticRetrieveBean(hsrpRequestResponse, false);
  }

  /**
   * Metodo que retorna un MonitorEntityBean.
   *
   * @param hsrpRequestResponse el requestresponse
   * @param force si es true, reinicializa siempre el bean
   * @return El MonitorEntityBean
   */
  public static MonitorEntityBean staticRetrieveBean(HttpServletRequestResponse hsrpRequestResponse,
      boolean force) {
    // retrieve the user bean
    BasicBean qeBean = BasicAction.staticRetrieveBean(
        hsrpRequestResponse, "queryBean");

    // check if not exists or is the wrong bean => create a new one
    if (force || (qeBean == null || !(qeBean instanceof MonitorEntityBean))) {
      // Shares "queryBean" with the entity instance, process and task beans. Arriving here after
      // one of those replaces that bean with a new monitor entity bean.
      qeBean = new MonitorEntityBean();
      qeBean.init(hsrpRequestResponse);
      BasicAction.staticSaveBean(hsrpRequestResponse, "queryBean", qeBean);
    }
    return (MonitorEntityBean) qeBean;
  }

  @Override
  protected MonitorEntityBean retrieveBean(HttpServletRequestResponse hsrpRequestResponse) {
    // Never forced, so both actions below work on the bean stored by an earlier request.
    return retrieveBean(hsrpRequestResponse, false);

  }

  @Override
  protected MonitorEntityBean retrieveBean(HttpServletRequestResponse hsrpRequestResponse, boolean force) {
    return staticRetrieveBean(hsrpRequestResponse, force);
  }

  /**
   * Accion para cargar la consulta de vista.
   *
   * @param mapping estructura de mapeo
   * @param form formulario
   * @param request request
   * @param response resultado
   *
   * @return mapeo con la vista a la que debe redirigir
   * @throws Exception excepcion
   */
  public ActionForward view(ActionMapping mapping, ActionForm form, HttpServletRequest request,
      HttpServletResponse response) throws Exception {
    HttpServletRequestResponse hsrpRequestResponse = new HttpServletRequestResponse(request,
        response);
    MonitorEntityBean entInstanceBean = retrieveBean(hsrpRequestResponse);
    // A null or empty result keeps the generic "view" forward. Otherwise the string is appended
    // unchanged to the "viewEntity" path and forwarded, not redirected.
    String strParameters = entInstanceBean.view(hsrpRequestResponse);
    if (StringUtil.isEmpty(strParameters)) {
      return mapping.findForward("view");
    }
    return new ActionForward(mapping.findForward(FORWARD_VIEW_ENTITY).getPath() + strParameters,
        false);
  }

  /**
   * Accion que obtiene la informacion de la consulta para el monitor de documentos.
   *
   * @param mapping estructura de mapeo
   * @param form formulario
   * @param request request
   * @param response resultado
   *
   * @return mapeo con los datos
   * @throws Exception excepcion
   */
  public ActionForward getQueryInfoForMonDocument(ActionMapping mapping, ActionForm form,
      HttpServletRequest request, HttpServletResponse response) throws Exception {
    HttpServletRequestResponse hsrpRequestResponse = null;
    hsrpRequestResponse = new HttpServletRequestResponse(request, response);
    // The generated XML text is stored in the "ajaxXml" request attribute for the "data" forward.
    AjaxXml xmlToTransform = retrieveBean(hsrpRequestResponse)
        .getQueryInfoForMonDocument(hsrpRequestResponse);
    hsrpRequestResponse.getRequest().setAttribute("ajaxXml", xmlToTransform.generate());
    return mapping.findForward("data");
  }
}

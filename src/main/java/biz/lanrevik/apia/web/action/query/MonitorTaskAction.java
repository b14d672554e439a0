package biz.lanrevik.apia.web.action.query;

import biz.lanrevik.apia.web.action.BasicAction;
import biz.lanrevik.apia.web.bean.BasicBean;
import biz.lanrevik.apia.web.bean.query.MonitorTaskBean;
import biz.lanrevik.apia.xml.ajax.AjaxXml;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.hsqldb.lib.StringUtil;

/**
 * La clase MonitorTaskAction es la clase action correspondiente a las consultas
 * de las tareas de proceso, en el monitor de documentos.
 */
public class MonitorTaskAction extends QueryExecutionAction<MonitorTaskBean> {

  /**
   * The FORWARD_VIEW_TASKS constant.
   */
  private static final String FORWARD_VIEW_TASKS = "viewTasks";

  /**
   * The FORWARD_VIEW_HISTORY constant.
   */
  private static final String FORWARD_VIEW_HISTORY = "viewHistory";

  /**
   * Metodo que retorna un MonitorTaskBean.
   *
   * @param hsrpRequestResponse el requestresponse
   * @return MonitorTaskBean.
   */
  public static MonitorTaskBean staticRetrieveBean(HttpServletRequestResponse hsrpRequestResponse) {
    return staticRetrieveBean(hsrpRequestResponse, false);
  }

  /**
   * Metodo que retorna un MonitorTaskBean.
   *
   * @param hsrpRequestResponse el requestresponse
   * @param force si es true, reinicializa siempre el bean
   * @return MonitorTaskBean.
   */
  public static MonitorTaskBean staticRetrieveBean(HttpServletRequestResponse hsrpRequestResponse,
      boolean force) {
    // retrieve the user bean
    BasicBean qeBean = BasicAction.staticRetrieveBean(hsrpRequestResponse,
        "queryBean");

    // check if not exists or is the wrong bean => create a new one
    if (force || (qeBean == null || !(qeBean instanceof MonitorTaskBean))) {
      // "queryBean" is shared with the entity instance, entity and process beans. A bean of
      // another type stored there is discarded and replaced with a new task bean.
      qeBean = new MonitorTaskBean();
      qeBean.init(hsrpRequestResponse);
      BasicAction.staticSaveBean(hsrpRequestResponse, "queryBean", qeBean);
    }
    return (MonitorTaskBean) qeBean;
  }

  @Override
  protected MonitorTaskBean retrieveBean(HttpServletRequestResponse hsrpRequestResponse) {
    // Never forced, so every action below works on the bean stored by an earlier request.
    return retrieveBean(hsrpRequestResponse, false);

  }

  @Override
  protected MonitorTaskBean retrieveBean(HttpServletRequestResponse hsrpRequestResponse, boolean force) {
    return staticRetrieveBean(hsrpRequestResponse, force);
  }

  /**
   * Accion para cargar la consulta de vista de las actividades de la tarea.
   *
   * @param mapping estructura de mapeo
   * @param form formulario
   * @param request request
   * @param response resultado
   *
   * @return mapeo con la vista a la que debe redirigir
   * @throws Exception excepcion
   */
  public ActionForward viewTasks(ActionMapping mapping, ActionForm form, HttpServletRequest request,
      HttpServletResponse response) throws Exception {
    HttpServletRequestResponse hsrpRequestResponse = new HttpServletRequestResponse(request,
        response);
    MonitorTaskBean taskInstanceBean = retrieveBean(hsrpRequestResponse);
    // A null or empty result keeps the generic "view" forward. Anything else is appended unchanged
    // to the "viewTasks" path.
    String strParameters = taskInstanceBean.viewTasks(hsrpRequestResponse);
    if (StringUtil.isEmpty(strParameters)) {
      return mapping.findForward("view");
    }
    // Unlike the process monitor's viewTasks, no allowed action is registered for this path. The
    // forward is server-side, not a redirect.
    return new ActionForward(mapping.findForward(FORWARD_VIEW_TASKS).getPath() + strParameters,
        false);
  }

  /**
   * Accion para cargar la consulta de vista del historial de una tarea para un documento.
   *
   * @param mapping estructura de mapeo
   * @param form formulario
   * @param request request
   * @param response resultado
   *
   * @return mapeo con la vista a la que debe redirigir
   * @throws Exception excepcion
   */
  public ActionForward viewHistory(ActionMapping mapping, ActionForm form, HttpServletRequest request,
      HttpServletResponse response) throws Exception {
    HttpServletRequestResponse hsrpRequestResponse = new HttpServletRequestResponse(request,
        response);
    MonitorTaskBean taskInstanceBean = retrieveBean(hsrpRequestResponse);
    String strParameters = taskInstanceBean.viewHistory(hsrpRequestResponse);
    // Same fallback as viewTasks: a null or empty history parameter string returns "view" instead
    // of the history path.
    if (StringUtil.isEmpty(strParameters)) {
      return mapping.findForward("view");
    }
    return new ActionForward(mapping.findForward(FORWARD_VIEW_HISTORY).getPath() + strParameters,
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

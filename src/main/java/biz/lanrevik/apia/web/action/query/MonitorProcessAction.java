package biz.lanrevik.apia.web.action.query;

import biz.lanrevik.apia.web.action.BasicAction;
import biz.lanrevik.apia.web.bean.BasicBean;
import biz.lanrevik.apia.web.bean.query.MonitorProcessBean;
import biz.lanrevik.apia.xml.ajax.AjaxXml;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.hsqldb.lib.StringUtil;

/**
 * La clase MonitorProcessAction es la clase action correspondiente a las consultas
 * de los procesos de negocio, en el monitor de documentos.
 */
public class MonitorProcessAction extends QueryExecutionAction<MonitorProcessBean> {

  /**
   * The FORWARD_VIEW_TASKS constant.
   */
  private static final String FORWARD_VIEW_TASKS = "viewTasks";

  /**
   * The FORWARD_VIEW_DETAILS constant.
   */
  private static final String FORWARD_VIEW_DETAILS = "viewDetails";

  /**
   * The FORWARD_VIEW_PRO_DETAILS constant.
   */
  private static final String FORWARD_VIEW_PRO_DETAILS = "viewProDetails";

  /**
   * Metodo que retorna un MonitorProcessBean.
   *
   * @param hsrpRequestResponse el requestresponse
   * @return El MonitorProcessBean
   */
  public static MonitorProcessBean staticRetrieveBean(HttpServletRequestResponse hsrpRequestResponse) {
    return staticRetrieveBean(hsrpRequestResponse, false);
  }

  /**
   * Metodo que retorna un MonitorProcessBean.
   *
   * @param hsrpRequestResponse el requestresponse
   * @param force si es true, reinicializa siempre el bean
   * @return El MonitorProcessBean
   */
  public static MonitorProcessBean staticRetrieveBean(HttpServletRequestResponse hsrpRequestResponse,
      boolean force) {
    // retrieve the user bean
    BasicBean qeBean = BasicAction.staticRetrieveBean(
        hsrpRequestResponse, "queryBean");

    // check if not exists or is the wrong bean => create a new one
    if (force || (qeBean == null || !(qeBean instanceof MonitorProcessBean))) {
      // "queryBean" is shared with the entity instance, entity and task beans. A bean of another
      // type stored there is discarded and replaced.
      qeBean = new MonitorProcessBean();
      qeBean.init(hsrpRequestResponse);
      BasicAction.staticSaveBean(hsrpRequestResponse, "queryBean", qeBean);
    }
    return (MonitorProcessBean) qeBean;
  }

  @Override
  protected MonitorProcessBean retrieveBean(HttpServletRequestResponse hsrpRequestResponse) {
    // Never forced, so the actions below reuse the stored bean.
    return retrieveBean(hsrpRequestResponse, false);

  }

  @Override
  protected MonitorProcessBean retrieveBean(HttpServletRequestResponse hsrpRequestResponse, boolean force) {
    return staticRetrieveBean(hsrpRequestResponse, force);
  }

  /**
   * Accion para cargar la consulta de vista de las tareas de un proceso de negocio.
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

    MonitorProcessBean actInstanceBean = retrieveBean(hsrpRequestResponse);
    String strParameters = actInstanceBean.viewTasks(hsrpRequestResponse);
    if (StringUtil.isEmpty(strParameters)) {
      return mapping.findForward("view");
    }
    // Looked up only once the parameters are known to be non-empty. The path is used twice:
    // without its first character it is added to the user's allowed actions, and whole it builds
    // the forward. For example, "/x/tasks.do" is allowed as "x/tasks.do". An empty path would make
    // substring(1) throw.
    String strPathFwd = mapping.findForward(FORWARD_VIEW_TASKS).getPath();
    // the path without its leading character is registered as an allowed action
    actInstanceBean.getUserData(hsrpRequestResponse).getActionsAllow().add(strPathFwd
        .substring(1));
    return new ActionForward(strPathFwd + strParameters, false);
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

  /**
   * Accion para cargar la consulta de vista de los detalles de un proceso de negocio.
   *
   * @param mapping estructura de mapeo
   * @param form formulario
   * @param request request
   * @param response resultado
   *
   * @return mapeo con la vista a la que debe redirigir
   * @throws Exception excepcion
   */
  public ActionForward details(ActionMapping mapping, ActionForm form, HttpServletRequest request,
      HttpServletResponse response) throws Exception {

    HttpServletRequestResponse hsrpRequestResponse = new HttpServletRequestResponse(request,
        response);

    MonitorProcessBean actInstanceBean = retrieveBean(hsrpRequestResponse);
    // Builds the parameters with the same bean method as viewTasks. It registers no allowed action
    // and targets the "viewProDetails" forward.
    String strParameters = actInstanceBean.viewTasks(hsrpRequestResponse);
    if (StringUtil.isEmpty(strParameters)) {
      return mapping.findForward("view");
    }
    return new ActionForward(mapping.findForward(FORWARD_VIEW_PRO_DETAILS).getPath() + strParameters,
        false);
  }

}

package biz.lanrevik.apia.web.action.query;

import biz.lanrevik.apia.web.action.BasicAction;
import biz.lanrevik.apia.web.bean.BasicBean;
import biz.lanrevik.apia.web.bean.query.EntityInstanceBean;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.hsqldb.lib.StringUtil;

/**
 * La clase EntityInstanceAction es la clase action correspondiente a la consulta de ENTIDAD Basica para consultar una
 * entidad.
 */
public class EntityInstanceAction extends QueryExecutionAction<EntityInstanceBean> {
  /**
   * The FORWARD_CREATE constant.
   */
  private static final String FORWARD_CREATE = "adminEntInstanceCreate";
  /**
   * The FORWARD_UPDATE constant.
   */
  private static final String FORWARD_UPDATE = "adminEntInstanceUpdate";
  /**
   * The FORWARD_DELETE constant.
   */
  private static final String FORWARD_DELETE = "adminEntInstanceDelete";
  /**
   * The FORWARD_CLONE constant.
   */
  private static final String FORWARD_CLONE = "adminEntInstanceClone";
  /**
   * The FORWARD_DEPENDENCIES constant.
   */
  private static final String FORWARD_DEPENDENCIES = "adminEntInstanceDependencies";

  /**
   * Metodo que retorna un EntityInstanceBean.
   *
   * @param hsrpRequestResponse el requestresponse
   * @return El entityInstanceBean
   */
  public static EntityInstanceBean staticRetrieveBean(HttpServletRequestResponse hsrpRequestResponse) {
    return staticRetrieveBean(hsrpRequestResponse, false);
  }

  /**
   * Metodo que retorna un EntityInstanceBean.
   *
   * @param hsrpRequestResponse el requestresponse
   * @param force si es true, reinicializa siempre el bean
   * @return El entityInstanceBean
   */
  public static EntityInstanceBean staticRetrieveBean(HttpServletRequestResponse hsrpRequestResponse,
      boolean force) {
    // retrieve the user bean
    BasicBean labBean = BasicAction.staticRetrieveBean(hsrpRequestResponse,
        "queryBean");

    // check if not exists or is the wrong bean => create a new one
    if (force || (labBean == null || !(labBean instanceof EntityInstanceBean))) {
      // The "queryBean" key is shared with the monitor entity, process and task beans. Because of
      // the type check, moving between these actions replaces the stored bean with a new one, and
      // its state is lost.
      labBean = new EntityInstanceBean();
      labBean.init(hsrpRequestResponse);
      BasicAction.staticSaveBean(hsrpRequestResponse, "queryBean", labBean);
    }
    // This cast cannot fail, because the branch above replaces a bean of any other type.
    return (EntityInstanceBean) labBean;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected EntityInstanceBean retrieveBean(HttpServletRequestResponse hsrpRequestResponse) {
    // Never forces a fresh bean; every action below works on the bean that is already stored.
    return retrieveBean(hsrpRequestResponse, false);
  }
  /**
   * {@inheritDoc}
   */
  @Override
  protected EntityInstanceBean retrieveBean(HttpServletRequestResponse hsrpRequestResponse, boolean force) {
    return staticRetrieveBean(hsrpRequestResponse, force);
  }

  /**
   * Accion para cargar la consulta de creacion.
   *
   * @param mapping  estructura de mapeo
   * @param form     formulario
   * @param request  request
   * @param response resultado
   * @return mapeo con la vista a la que debe redirigir
   * @throws Exception excepcion
   */
  public ActionForward create(ActionMapping mapping, ActionForm form, HttpServletRequest request,
      HttpServletResponse response) throws Exception {
    HttpServletRequestResponse hsrpRequestResponse = new HttpServletRequestResponse(request, response);
    EntityInstanceBean entInstanceBean = retrieveBean(hsrpRequestResponse);
    // The flag is false only here. Update, clone, delete and dependency loading pass true.
    String strParameters = entInstanceBean.createParamsToSend(hsrpRequestResponse, false);
    // A null or empty parameter string falls back to the generic "view" forward instead of
    // building a path.
    if (StringUtil.isEmpty(strParameters)) {
      return mapping.findForward("view");
    }
    // The parameter string is appended directly to the mapped path, with no separator added, so it
    // must carry its own. For example, path "/a.jsp" with parameters "?k=1" gives "/a.jsp?k=1".
    // The false flag makes this a server-side forward, not a redirect.
    return new ActionForward(mapping.findForward(FORWARD_CREATE).getPath() + strParameters, false);
  }

  /**
   * Accion para cargar la consulta de edicion.
   *
   * @param mapping  estructura de mapeo
   * @param form     formulario
   * @param request  request
   * @param response resultado
   * @return mapeo con la vista a la que debe redirigir
   * @throws Exception excepcion
   */
  public final ActionForward update(ActionMapping mapping, ActionForm form, HttpServletRequest request,
      HttpServletResponse response) throws Exception {
    HttpServletRequestResponse hsrpRequestResponse = new HttpServletRequestResponse(request, response);
    EntityInstanceBean entInstanceBean = retrieveBean(hsrpRequestResponse);
    String strParameters = entInstanceBean.createParamsToSend(hsrpRequestResponse, true);
    if (StringUtil.isEmpty(strParameters)) {
      return mapping.findForward("view");
    }
    return new ActionForward(mapping.findForward(FORWARD_UPDATE).getPath() + strParameters, false);
  }

  /**
   * Accion para cargar la consulta de clonar.
   *
   * @param mapping  estructura de mapeo
   * @param form     formulario
   * @param request  request
   * @param response resultado
   * @return mapeo con la vista a la que debe redirigir
   * @throws Exception excepcion
   */
  public final ActionForward clone(ActionMapping mapping, ActionForm form, HttpServletRequest request,
      HttpServletResponse response) throws Exception {
    HttpServletRequestResponse hsrpRequestResponse = new HttpServletRequestResponse(request, response);
    EntityInstanceBean entInstanceBean = retrieveBean(hsrpRequestResponse);
    // Builds the parameters exactly as update and delete do; only the target forward differs.
    String strParameters = entInstanceBean.createParamsToSend(hsrpRequestResponse, true);
    if (StringUtil.isEmpty(strParameters)) {
      return mapping.findForward("view");
    }
    return new ActionForward(mapping.findForward(FORWARD_CLONE).getPath() + strParameters, false);
  }

  /**
   * Accion para cargar la consulta de eliminacion.
   *
   * @param mapping  estructura de mapeo
   * @param form     formulario
   * @param request  request
   * @param response resultado
   * @return mapeo con la vista a la que debe redirigir
   * @throws Exception excepcion
   */
  public final ActionForward delete(ActionMapping mapping, ActionForm form, HttpServletRequest request,
      HttpServletResponse response) throws Exception {
    HttpServletRequestResponse hsrpRequestResponse = new HttpServletRequestResponse(request, response);
    EntityInstanceBean entInstanceBean = retrieveBean(hsrpRequestResponse);
    String strParameters = entInstanceBean.createParamsToSend(hsrpRequestResponse, true);
    if (StringUtil.isEmpty(strParameters)) {
      return mapping.findForward("view");
    }
    return new ActionForward(mapping.findForward(FORWARD_DELETE).getPath() + strParameters, false);
  }

  /**
   * Accion para cargar la consulta de dependencias de una entidad.
   *
   * @param mapping  estructura de mapeo
   * @param form     formulario
   * @param request  request
   * @param response resultado
   * @return mapeo con la vista a la que debe redirigir
   * @throws Exception excepcion
   */
  public final ActionForward loadDeps(ActionMapping mapping, ActionForm form, HttpServletRequest request,
      HttpServletResponse response) throws Exception {
    HttpServletRequestResponse hsrpRequestResponse = new HttpServletRequestResponse(request, response);
    EntityInstanceBean entInstanceBean = retrieveBean(hsrpRequestResponse);
    String strParameters = entInstanceBean.createParamsToSend(hsrpRequestResponse, true);
    // Unlike the other actions, there is no fallback to "view" here. An empty result forwards to
    // the bare dependencies path.
    return new ActionForward(mapping.findForward(FORWARD_DEPENDENCIES).getPath() + strParameters, false);
  }

  /**
   * Accion para verificar si esta bloqueada la entidad.
   *
   * @param mapping  estructura de mapeo
   * @param form     formulario
   * @param request  request
   * @param response resultado
   * @return mapeo con la vista a la que debe redirigir
   * @throws Exception excepcion
   */
  public ActionForward checkAction(ActionMapping mapping, ActionForm form, HttpServletRequest request,
      HttpServletResponse response) throws Exception {
    HttpServletRequestResponse hsrpRequestResponse = new HttpServletRequestResponse(request, response);
    EntityInstanceBean entInstanceBean = retrieveBean(hsrpRequestResponse);
    // The bean handles the lock check itself. The "data" forward is returned whatever the outcome.
    entInstanceBean.checkAction(hsrpRequestResponse);
    return mapping.findForward("data");
  }
}

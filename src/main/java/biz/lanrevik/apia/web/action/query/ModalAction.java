package biz.lanrevik.apia.web.action.query;

import biz.lanrevik.apia.web.action.BasicAction;
import biz.lanrevik.apia.web.bean.BasicBean;
import biz.lanrevik.apia.web.bean.query.ModalBean;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * La clase ModalAction es la clase action correspondiente a las acciones de los modals de apia.
 */
public class ModalAction extends QueryExecutionAction<ModalBean> {

  /**
   * Metodo que retorna un ModalBean.
   *
   * @param hsrpRequestResponse el requestresponse
   * @return El modalBean
   */
  public static ModalBean staticRetrieveBean(HttpServletRequestResponse hsrpRequestResponse) {
    return staticRetrieveBean(hsrpRequestResponse, false);
  }

  /**
   * Metodo que retorna un ModalBean.
   *
   * @param hsrpRequestResponse el requestresponse
   * @param force si es true, reinicializa siempre el bean
   * @return El modalBean
   */
  public static ModalBean staticRetrieveBean(HttpServletRequestResponse hsrpRequestResponse,
      boolean force) {
    // retrieve the user bean
    BasicBean lilBean = BasicAction.staticRetrieveBean(hsrpRequestResponse,
        "queryModalBean");

    // check if not exists or is the wrong bean => create a new one
    if (force || (lilBean == null || !(lilBean instanceof ModalBean))) {
      // Stored under "queryModalBean", a key separate from "queryBean". Opening a modal therefore
      // does not replace the bean the other query actions keep.
      lilBean = new ModalBean();
      lilBean.init(hsrpRequestResponse);
      BasicAction.staticSaveBean(hsrpRequestResponse, "queryModalBean", lilBean);
    }
    return (ModalBean) lilBean;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected ModalBean retrieveBean(HttpServletRequestResponse hsrpRequestResponse) {
    // Never forces a fresh bean, so modal state carries over between calls.
    return retrieveBean(hsrpRequestResponse, false);
  }
  /**
   * {@inheritDoc}
   */
  @Override
  protected ModalBean retrieveBean(HttpServletRequestResponse hsrpRequestResponse, boolean force) {
    return staticRetrieveBean(hsrpRequestResponse, force);
  }

  /**
   * Accion para cargar la consulta de modal.
   *
   * @param mapping estructura de mapeo
   * @param form formulario
   * @param request request
   * @param response resultado
   *
   * @return mapeo con la vista del modal
   * @throws Exception excepcion
   */
  public final ActionForward getValues(ActionMapping mapping, ActionForm form,
      HttpServletRequest request, HttpServletResponse response) throws Exception {
    HttpServletRequestResponse hsrpRequestResponse = new HttpServletRequestResponse(request,
        response);
    ModalBean bean = retrieveBean(hsrpRequestResponse);
    // The bean handles the request itself. Nothing is placed on the request here, and the "data"
    // forward is always returned.
    bean.getValues(hsrpRequestResponse);
    return mapping.findForward("data");
  }

}

package biz.lanrevik.apia.web.action.monitor.old;

import biz.lanrevik.apia.web.action.BasicAction;
import biz.lanrevik.apia.web.action.BasicLoggedListAction;
import biz.lanrevik.apia.web.bean.BasicBean;
import biz.lanrevik.apia.web.bean.BasicListBean;
import biz.lanrevik.apia.web.bean.monitor.old.MonitorDocumentsBean;
import biz.lanrevik.apia.xml.ajax.AjaxXml;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;

import com.talvalor.vo.DocumentVo;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * La clase <code>MonitorDocumentsAction</code> es la clase action para el
 * monitor de documentos.
 */
public class MonitorDocumentsAction
  extends BasicLoggedListAction<DocumentVo> {

  /** <code>FORWARD_LIST_UNLOCK</code>. */
  public static final String FORWARD_LIST_UNLOCK = "list_locked";

  /** <code>FORWARD_DATA</code>. */
  public static final String FORWARD_DATA = "data";
  
  /** <code>FORWARD_DOWNLOAD</code>. */
  public static final String FORWARD_DOWNLOAD = "download";

  /**
   * Returns the monitor bean stored under "adminBean". A new one is created when forced, or when
   * that key holds nothing or a bean of another type. Messages are cleared on every call. Unlock
   * mode is switched on whenever the request carries an "unlock" parameter.
   */
  public static MonitorDocumentsBean staticRetrieveBean(
    HttpServletRequestResponse hsrpRequestResponse, boolean force) {
    // retrieve the user bean
    BasicBean monDocumentsBean = BasicAction
      .staticRetrieveBean(hsrpRequestResponse, "adminBean");

    // check if not exists or is the wrong bean => create a new one
    if (force || ((monDocumentsBean == null) || !(monDocumentsBean
      instanceof MonitorDocumentsBean))) {
      // The bean is initialised before it is saved, so if init throws, the key keeps what it held
      // before.
      monDocumentsBean = new MonitorDocumentsBean(
        "apia.monitor.MonitorDocumentsBean");
      monDocumentsBean.init(hsrpRequestResponse);
      BasicAction.staticSaveBean(hsrpRequestResponse, "adminBean", monDocumentsBean);
    }
    //clear messages
    monDocumentsBean.clearMessages();
    // This cast cannot fail, because the branch above replaces a bean of any other type.
    MonitorDocumentsBean monitor = (MonitorDocumentsBean) monDocumentsBean;
    // get event parameter
    String strUnlockParam = hsrpRequestResponse.getRequest().getParameter(
      "unlock");
    // Any value counts, even an empty one; only an absent parameter leaves the mode as it was.
    // Nothing here switches unlock mode off again.
    if (strUnlockParam != null) {
      monitor.setMode_unlock(true);
    }
    return monitor;
  }
  
  /**
   * Never forces a fresh bean, so the information, history and unlock actions work on the bean
   * stored by an earlier request.
   */
  protected MonitorDocumentsBean retrieveBean(HttpServletRequestResponse hsrpRequestResponse){
	  return retrieveBean(hsrpRequestResponse, false);
  }
  
  protected MonitorDocumentsBean retrieveBean(HttpServletRequestResponse hsrpRequestResponse, boolean force){
    return MonitorDocumentsAction.staticRetrieveBean(hsrpRequestResponse, force);
  }
  
	@Override
	public BasicListBean<DocumentVo> getListBean(ActionMapping amMapping, HttpServletRequestResponse hsrpRequestResponse) {
		// The mapping is ignored. The list bean is the same stored monitor bean that the other
		// actions use.
		return this.retrieveBean(hsrpRequestResponse);
	}
	
  @Override
  public ActionForward init(ActionMapping mapping, ActionForm form,
    HttpServletRequest request, HttpServletResponse response)
    throws Exception {
    HttpServletRequestResponse hsrpReqResp = new HttpServletRequestResponse(
      request, response);
    // Always starts from a fresh bean and discards the result; only storing the bean and setting
    // unlock mode matter here. The same "unlock" check below then picks the view, so the bean's
    // mode and the chosen forward agree.
    retrieveBean(hsrpReqResp, true);
    // get event parameter
    String strUnlockParam = hsrpReqResp.getRequest().getParameter(
      "unlock");

    if (strUnlockParam == null) {
      return mapping.findForward("list");
    }

    return mapping.findForward(FORWARD_LIST_UNLOCK);
  }

  /**
   * Action de informacion.
   * 
   * @param mapping action mapping
   * @param form action form
   * @param request servlet request
   * @param response servlet response
   * @return ActionForward action forward.
   */
  public ActionForward information(ActionMapping mapping, ActionForm form,
    HttpServletRequest request, HttpServletResponse response)
    throws Exception {
    HttpServletRequestResponse hsrpRequestResponse = null;
    hsrpRequestResponse = new HttpServletRequestResponse(request, response);
    // The XML built by the bean is stored as generated text in the "ajaxXml" request attribute for
    // the "data" forward. History and unlock follow the same steps.
    AjaxXml xmlToTransform = retrieveBean(hsrpRequestResponse).getDocInformation(hsrpRequestResponse);
    hsrpRequestResponse.getRequest().setAttribute("ajaxXml", xmlToTransform.generate());
    return mapping.findForward(FORWARD_DATA);
  }

  /**
   * Action de historial.
   * 
   * @param mapping action mapping
   * @param form action form
   * @param request servlet request
   * @param response servlet response
   * @return ActionForward action forward.
   */
  public ActionForward history(ActionMapping mapping, ActionForm form,
    HttpServletRequest request, HttpServletResponse response)
    throws Exception {
    HttpServletRequestResponse hsrpRequestResponse = null;
    hsrpRequestResponse = new HttpServletRequestResponse(request, response);
    AjaxXml xmlToTransform = retrieveBean(hsrpRequestResponse).getDocHistory(hsrpRequestResponse);
    hsrpRequestResponse.getRequest().setAttribute("ajaxXml", xmlToTransform.generate());
    return mapping.findForward(FORWARD_DATA);
  }

  /**
   * Action de descarga.
   * 
   * @param mapping action mapping
   * @param form action form
   * @param request servlet request
   * @param response servlet response
   * @return ActionForward action forward.
   */
  public ActionForward download(ActionMapping mapping, ActionForm form,
    HttpServletRequest request, HttpServletResponse response)
    throws Exception {
    // No bean is retrieved or changed; the request goes straight to the "download" forward.
    return mapping.findForward(FORWARD_DOWNLOAD);
  }

  /**
   * Metodo que desbloquea uno o varios documentos de la lista.
   * @param mapping el action mapping
   * @param form el action form
   * @param request la peticion http
   * @param response la respuesta http
   * @return el action forward
   */
  public ActionForward unlock(ActionMapping mapping, ActionForm form,
    HttpServletRequest request, HttpServletResponse response)
    throws Exception {
    HttpServletRequestResponse hsrpRequestResponse = null;
    hsrpRequestResponse = new HttpServletRequestResponse(request, response);
    AjaxXml xmlToTransform = retrieveBean(hsrpRequestResponse).unlockDocuments(hsrpRequestResponse);
    hsrpRequestResponse.getRequest().setAttribute("ajaxXml", xmlToTransform.generate());
    return mapping.findForward(FORWARD_DATA);
  }

}

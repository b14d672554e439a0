/*
 * Backs a processes list modal by keeping a ProcessBean in the "modalBean" slot shared with every
 * other modal action. staticRetrieveBean reuses the stored bean when it is a ProcessBean and no
 * reset is requested. Otherwise it creates, initialises and saves a new one. init resets and
 * forwards to "list". getListBean gives the inherited list handling the current bean without
 * resetting it.
 */
package biz.lanrevik.apia.web.action.modal;

import biz.lanrevik.apia.web.action.BasicAction;
import biz.lanrevik.apia.web.action.BasicLoggedListAction;
import biz.lanrevik.apia.web.bean.BasicBean;
import biz.lanrevik.apia.web.bean.BasicListBean;
import biz.lanrevik.apia.web.bean.modal.ProcessBean;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;

import com.talvalor.vo.ProcessVo;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class ProcessesAction
  extends BasicLoggedListAction<ProcessVo>
{
  public static ProcessBean staticRetrieveBean(HttpServletRequestResponse reqResp)
  {
    return staticRetrieveBean(reqResp, false);
  }
  
  public static ProcessBean staticRetrieveBean(HttpServletRequestResponse reqResp, boolean reInit)
  {
    BasicBean serviceBean = BasicAction.staticRetrieveBean(reqResp, "modalBean");
    // A bean left by another modal, such as a PoolsBean, fails the instanceof test, so a new
    // ProcessBean replaces it even with reInit false.
    if ((reInit) || (serviceBean == null) || (!(serviceBean instanceof ProcessBean)))
    {
      serviceBean = new ProcessBean("apia.modals.ProcessesAction");
      serviceBean.init(reqResp);
      BasicAction.staticSaveBean(reqResp, "modalBean", serviceBean);
    }
    // Clearing after the optional replacement covers reused and new beans, so earlier messages
    // never reach this request.
    serviceBean.clearMessages();
    
    return (ProcessBean)serviceBean;
  }
  
  protected ProcessBean retrieveBean(HttpServletRequestResponse reqResp)
  {
    return retrieveBean(reqResp, false);
  }
  
  protected ProcessBean retrieveBean(HttpServletRequestResponse reqResp, boolean reInit)
  {
    return staticRetrieveBean(reqResp, reInit);
  }
  
  public static BasicBean staticRetrieveBean(HttpServletRequestResponse reqResp, String name)
  {
    // Reads any named slot as stored, with no type check or creation. A String second argument
    // selects this overload rather than the boolean one.
    return BasicAction.staticRetrieveBean(reqResp, name);
  }
  
  @Override
  public BasicListBean<ProcessVo> getListBean(ActionMapping mapping, HttpServletRequestResponse reqResp)
  {
    return retrieveBean(reqResp);
  }
  
  @Override
  public ActionForward init(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
    throws Exception
  {
    // Passing true discards earlier process list state, so each opening of the modal starts from a
    // newly initialised bean.
    retrieveBean(new HttpServletRequestResponse(request, response), true);
    return mapping.findForward("list");
  }
}

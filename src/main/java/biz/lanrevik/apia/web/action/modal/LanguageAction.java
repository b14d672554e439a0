/*
 * Backs a language list modal whose LanguageBean is held in the "modalBean" slot that the other
 * modal actions share. staticRetrieveBean reuses that bean, or creates, initialises and saves a
 * new one when a reset is asked for or the slot holds no LanguageBean. init resets and forwards to
 * "list". getListBean hands the current bean to the inherited list handling.
 */
package biz.lanrevik.apia.web.action.modal;

import biz.lanrevik.apia.web.action.BasicAction;
import biz.lanrevik.apia.web.action.BasicLoggedListAction;
import biz.lanrevik.apia.web.bean.BasicBean;
import biz.lanrevik.apia.web.bean.BasicListBean;
import biz.lanrevik.apia.web.bean.modal.LanguageBean;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;

import com.talvalor.vo.LanguageVo;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class LanguageAction
  extends BasicLoggedListAction<LanguageVo>
{
  public static LanguageBean staticRetrieveBean(HttpServletRequestResponse reqResp)
  {
    return staticRetrieveBean(reqResp, false);
  }
  
  public static LanguageBean staticRetrieveBean(HttpServletRequestResponse reqResp, boolean reInit)
  {
    BasicBean serviceBean = BasicAction.staticRetrieveBean(reqResp, "modalBean");
    // A bean left by another modal, for example a ProcessBean, fails the instanceof test, so a new
    // LanguageBean replaces it even with reInit false.
    if ((reInit) || (serviceBean == null) || (!(serviceBean instanceof LanguageBean)))
    {
      serviceBean = new LanguageBean("apia.modals.LanguageAction");
      serviceBean.init(reqResp);
      BasicAction.staticSaveBean(reqResp, "modalBean", serviceBean);
    }
    // Clearing here, after the optional replacement, covers both paths, so earlier messages never
    // reach this request.
    serviceBean.clearMessages();
    
    return (LanguageBean)serviceBean;
  }
  
  protected LanguageBean retrieveBean(HttpServletRequestResponse reqResp)
  {
    return retrieveBean(reqResp, false);
  }
  
  protected LanguageBean retrieveBean(HttpServletRequestResponse reqResp, boolean reInit)
  {
    return staticRetrieveBean(reqResp, reInit);
  }
  
  public static BasicBean staticRetrieveBean(HttpServletRequestResponse reqResp, String name)
  {
    // Reads any named slot as stored, with no type check or creation. A String argument selects
    // this overload instead of the boolean one.
    return BasicAction.staticRetrieveBean(reqResp, name);
  }
  
  @Override
  public BasicListBean<LanguageVo> getListBean(ActionMapping mapping, HttpServletRequestResponse reqResp)
  {
    return retrieveBean(reqResp);
  }
  
  @Override
  public ActionForward init(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
    throws Exception
  {
    // true forces a new bean, so each opening of the modal starts without the previous list state.
    retrieveBean(new HttpServletRequestResponse(request, response), true);
    return mapping.findForward("list");
  }
}

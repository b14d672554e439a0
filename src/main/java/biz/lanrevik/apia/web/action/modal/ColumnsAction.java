/*
 * Supplies a ColumnsBean of QryColumnVo rows to the list action this class extends, stored in the
 * "modalBean" slot shared with the other modal actions. The forcing static retriever decides
 * between reusing and rebuilding. The plain retrievers and getListBean never force, and the init
 * action always does.
 */
package biz.lanrevik.apia.web.action.modal;

import biz.lanrevik.apia.web.action.BasicAction;
import biz.lanrevik.apia.web.action.BasicLoggedListAction;
import biz.lanrevik.apia.web.bean.BasicBean;
import biz.lanrevik.apia.web.bean.BasicListBean;
import biz.lanrevik.apia.web.bean.modal.ColumnsBean;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;

import com.talvalor.vo.QryColumnVo;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * The control class used by struts, use this anywhere you want to select/pick an Columns. The bean is saved under the name modalBean.
 * 
 */
public class ColumnsAction extends BasicLoggedListAction<QryColumnVo>
{
   public static ColumnsBean staticRetrieveBean(HttpServletRequestResponse rr)
   {
      return staticRetrieveBean(rr, false);
   }

   public static ColumnsBean staticRetrieveBean(HttpServletRequestResponse rr, boolean force)
   {
      BasicBean basicBean = staticRetrieveBean(rr, "modalBean");
      // The check is on the bean class, not the row type, so a bean from another modal that also
      // lists QryColumnVo rows is still replaced.
      if (force || basicBean == null || !(basicBean instanceof ColumnsBean))
      {
         basicBean = new ColumnsBean("apia.modals.ColumnsAction");
         basicBean.init(rr);
         staticSaveBean(rr, "modalBean", basicBean);
      }
      basicBean.clearMessages();
      // The cast cannot fail, because the branch above leaves only a ColumnsBean here.
      return (ColumnsBean) basicBean;
   }

   protected ColumnsBean retrieveBean(HttpServletRequestResponse rr)
   {
      return retrieveBean(rr, false);
   }

   protected ColumnsBean retrieveBean(HttpServletRequestResponse rr, boolean force)
   {
      return ColumnsAction.staticRetrieveBean(rr, force);
   }

   public static BasicBean staticRetrieveBean(HttpServletRequestResponse rr, String beanName)
   {
      return BasicAction.staticRetrieveBean(rr, beanName);
   }

   public BasicListBean<QryColumnVo> getListBean(ActionMapping mapping, HttpServletRequestResponse rr)
   {
      return retrieveBean(rr);
   }

   public ActionForward init(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception
   {
      HttpServletRequestResponse rr = new HttpServletRequestResponse(request, response);
      // The result is ignored; the call matters only for replacing the stored bean before the
      // "list" forward.
      retrieveBean(rr, true);
      return mapping.findForward("list");
   }
}

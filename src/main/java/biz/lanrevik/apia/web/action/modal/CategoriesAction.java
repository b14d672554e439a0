/*
 * Serves the category picker bean kept in the "modalBean" slot that every modal action here writes
 * to. Lookups with force off keep the stored bean when its type matches, while the init action
 * forces a new one and forwards to "list". Messages on the bean are cleared on every retrieval.
 */
package biz.lanrevik.apia.web.action.modal;

import biz.lanrevik.apia.web.action.BasicAction;
import biz.lanrevik.apia.web.action.BasicLoggedListAction;
import biz.lanrevik.apia.web.bean.BasicBean;
import biz.lanrevik.apia.web.bean.BasicListBean;
import biz.lanrevik.apia.web.bean.modal.CategoriesBean;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;

import com.talvalor.vo.CategoryVo;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * The control class used by struts, use this anywhere you want to select/pick an Categories. The bean is saved under the name modalBean.
 * 
 */
public class CategoriesAction extends BasicLoggedListAction<CategoryVo>
{
   public static CategoriesBean staticRetrieveBean(HttpServletRequestResponse rr)
   {
      return staticRetrieveBean(rr, false);
   }

   public static CategoriesBean staticRetrieveBean(HttpServletRequestResponse rr, boolean force)
   {
      BasicBean basicBean = staticRetrieveBean(rr, "modalBean");
      // Since other modals share the slot, this test is how one picker avoids working on another's
      // bean; a stored CategoriesBean is kept only when force is false.
      if (force || basicBean == null || !(basicBean instanceof CategoriesBean))
      {
         basicBean = new CategoriesBean("apia.modals.CategoriesAction");
         basicBean.init(rr);
         // Saving the new bean under the shared name also drops whatever modal bean was there
         // before.
         staticSaveBean(rr, "modalBean", basicBean);
      }
      basicBean.clearMessages();
      return (CategoriesBean) basicBean;
   }

   protected CategoriesBean retrieveBean(HttpServletRequestResponse rr)
   {
      return retrieveBean(rr, false);
   }

   protected CategoriesBean retrieveBean(HttpServletRequestResponse rr, boolean force)
   {
      return CategoriesAction.staticRetrieveBean(rr, force);
   }

   public static BasicBean staticRetrieveBean(HttpServletRequestResponse rr, String beanName)
   {
      return BasicAction.staticRetrieveBean(rr, beanName);
   }

   /**
    * Uses the non-forcing retrieval, so list requests after init keep working on the same bean.
    */
   public BasicListBean<CategoryVo> getListBean(ActionMapping mapping, HttpServletRequestResponse rr)
   {
      return retrieveBean(rr);
   }

   public ActionForward init(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception
   {
      HttpServletRequestResponse rr = new HttpServletRequestResponse(request, response);
      retrieveBean(rr, true);
      return mapping.findForward("list");
   }
}

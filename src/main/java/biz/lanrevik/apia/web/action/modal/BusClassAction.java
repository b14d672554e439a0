/*
 * Keeps a BusClassBean in the shared "modalBean" slot for the class picker and gives it to the
 * list action this class extends. Every retriever ends in the forcing static method, which either
 * reuses the stored bean or builds, initialises and saves a new one. init is the only path here
 * that forces a rebuild.
 */
package biz.lanrevik.apia.web.action.modal;

import biz.lanrevik.apia.web.action.BasicAction;
import biz.lanrevik.apia.web.action.BasicLoggedListAction;
import biz.lanrevik.apia.web.bean.BasicBean;
import biz.lanrevik.apia.web.bean.BasicListBean;
import biz.lanrevik.apia.web.bean.modal.BusClassBean;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;

import com.talvalor.vo.BusClassVo;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * The control class used by struts, use this anywhere you want to select/pick an Classes. The bean is saved under the name modalBean.
 * 
 */
public class BusClassAction extends BasicLoggedListAction<BusClassVo>
{
   public static BusClassBean staticRetrieveBean(HttpServletRequestResponse rr)
   {
      return staticRetrieveBean(rr, false);
   }

   public static BusClassBean staticRetrieveBean(HttpServletRequestResponse rr, boolean force)
   {
      BasicBean basicBean = staticRetrieveBean(rr, "modalBean");
      // Example: if the slot holds a CategoriesBean from an earlier modal, instanceof is false, so
      // a new BusClassBean replaces it even with force off.
      if (force || basicBean == null || !(basicBean instanceof BusClassBean))
      {
         basicBean = new BusClassBean("apia.modals.BusClassAction");
         basicBean.init(rr);
         staticSaveBean(rr, "modalBean", basicBean);
      }
      basicBean.clearMessages();
      return (BusClassBean) basicBean;
   }

   protected BusClassBean retrieveBean(HttpServletRequestResponse rr)
   {
      return retrieveBean(rr, false);
   }

   protected BusClassBean retrieveBean(HttpServletRequestResponse rr, boolean force)
   {
      return BusClassAction.staticRetrieveBean(rr, force);
   }

   public static BasicBean staticRetrieveBean(HttpServletRequestResponse rr, String beanName)
   {
      // Plain pass-through to BasicAction; it hides the inherited static, so the unqualified call
      // above binds here.
      return BasicAction.staticRetrieveBean(rr, beanName);
   }

   public BasicListBean<BusClassVo> getListBean(ActionMapping mapping, HttpServletRequestResponse rr)
   {
      return retrieveBean(rr);
   }

   public ActionForward init(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception
   {
      HttpServletRequestResponse rr = new HttpServletRequestResponse(request, response);
      // Forces a new bean so the view reached through "list" does not show state from an earlier
      // use of the picker.
      retrieveBean(rr, true);
      return mapping.findForward("list");
   }
}

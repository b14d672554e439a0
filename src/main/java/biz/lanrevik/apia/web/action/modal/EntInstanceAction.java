/*
 * Provides the entity instance picker's bean, a list of BusEntInstanceVo rows, from the shared
 * "modalBean" slot. One forcing static method does the lookup, type check, rebuild and save. The
 * plain retrievers, getListBean and init are thin wrappers that differ only in the force flag, and
 * init alone sets it before forwarding to "list".
 */
package biz.lanrevik.apia.web.action.modal;

import biz.lanrevik.apia.web.action.BasicAction;
import biz.lanrevik.apia.web.action.BasicLoggedListAction;
import biz.lanrevik.apia.web.bean.BasicBean;
import biz.lanrevik.apia.web.bean.BasicListBean;
import biz.lanrevik.apia.web.bean.modal.EntInstanceBean;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;

import com.talvalor.vo.BusEntInstanceVo;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * The control class used by struts, use this anywhere you want to select/pick an entity instance. The bean is saved under the name modalBean.
 * 
 */
public class EntInstanceAction extends BasicLoggedListAction<BusEntInstanceVo> 
{
   public static EntInstanceBean staticRetrieveBean(HttpServletRequestResponse rr)
   {
      return staticRetrieveBean(rr, false);
   }

   public static EntInstanceBean staticRetrieveBean(HttpServletRequestResponse rr, boolean force)
   {
      BasicBean basicBean = staticRetrieveBean(rr, "modalBean");
      // Another modal's bean in the slot, such as an EntitiesBean, fails this test and is
      // replaced, so opening one picker drops the other's bean.
      if (force || basicBean == null || !(basicBean instanceof EntInstanceBean))
      {
         basicBean = new EntInstanceBean("apia.modals.EntInstanceAction");
         basicBean.init(rr);
         staticSaveBean(rr, "modalBean", basicBean);
      }
      // Applies to both branches, so messages never outlive the request that raised them.
      basicBean.clearMessages();
      return (EntInstanceBean) basicBean;
   }

   protected EntInstanceBean retrieveBean(HttpServletRequestResponse rr)
   {
      return retrieveBean(rr, false);
   }

   protected EntInstanceBean retrieveBean(HttpServletRequestResponse rr, boolean force)
   {
      return EntInstanceAction.staticRetrieveBean(rr, force);
   }
   
   public static BasicBean staticRetrieveBean(HttpServletRequestResponse rr, String beanName)
   {
      return BasicAction.staticRetrieveBean(rr, beanName);
   }

   public BasicListBean<BusEntInstanceVo> getListBean(ActionMapping mapping, HttpServletRequestResponse rr)
   {
      // Force is off, so repeated list requests work on the bean that init created.
      return retrieveBean(rr);
   }

   public ActionForward init(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception
   {
      HttpServletRequestResponse rr = new HttpServletRequestResponse(request, response);
      retrieveBean(rr, true);
      return mapping.findForward("list");
   }
}

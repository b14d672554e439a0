/*
 * Keeps the entity picker bean in the "modalBean" slot that these modal actions share, and feeds
 * it to the list action this class extends. Reads go through one static method that reuses a
 * stored EntitiesBean or builds, initialises and saves a new one. init forces the rebuild and
 * forwards to "list", and every return has its messages cleared.
 */
package biz.lanrevik.apia.web.action.modal;

import biz.lanrevik.apia.web.action.BasicAction;
import biz.lanrevik.apia.web.action.BasicLoggedListAction;
import biz.lanrevik.apia.web.bean.BasicBean;
import biz.lanrevik.apia.web.bean.BasicListBean;
import biz.lanrevik.apia.web.bean.modal.EntitiesBean;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;

import com.talvalor.vo.BusEntityVo;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * The control class used by struts, use this anywhere you want to select/pick an entity. The bean is saved under the name modalBean.
 * 
 */
public class EntitiesAction extends BasicLoggedListAction<BusEntityVo>
{
   public static EntitiesBean staticRetrieveBean(HttpServletRequestResponse rr)
   {
      return staticRetrieveBean(rr, false);
   }

   public static EntitiesBean staticRetrieveBean(HttpServletRequestResponse rr, boolean force)
   {
      BasicBean basicBean = staticRetrieveBean(rr, "modalBean");
      // Example: after the entity instance picker has run, the slot holds an EntInstanceBean, so
      // this test fails and a new EntitiesBean takes its place.
      if (force || basicBean == null || !(basicBean instanceof EntitiesBean))
      {
         basicBean = new EntitiesBean("apia.modals.EntitiesAction");
         basicBean.init(rr);
         staticSaveBean(rr, "modalBean", basicBean);
      }
      basicBean.clearMessages();
      return (EntitiesBean) basicBean;
   }

   protected EntitiesBean retrieveBean(HttpServletRequestResponse rr)
   {
      return retrieveBean(rr, false);
   }

   protected EntitiesBean retrieveBean(HttpServletRequestResponse rr, boolean force)
   {
      // Qualified with the class name, it resolves to the forcing static retriever just above.
      return EntitiesAction.staticRetrieveBean(rr, force);
   }
   
   public static BasicBean staticRetrieveBean(HttpServletRequestResponse rr, String beanName)
   {
      return BasicAction.staticRetrieveBean(rr, beanName);
   }

   public BasicListBean<BusEntityVo> getListBean(ActionMapping mapping, HttpServletRequestResponse rr)
   {
      return retrieveBean(rr);
   }

   public ActionForward init(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception
   {
      HttpServletRequestResponse rr = new HttpServletRequestResponse(request, response);
      // Forcing drops any earlier EntitiesBean, so the picker starts from a new one each time it
      // is opened.
      retrieveBean(rr, true);
      return mapping.findForward("list");
   }
}

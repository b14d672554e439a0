/*
 * Hands out the attribute picker bean kept in the "modalBean" slot that all these modal actions
 * share. The forcing static retriever alone reads, replaces and saves it. The other retrievers and
 * getListBean call it with force off, and the init action calls it with force on, so a newly
 * opened picker always starts from a new bean.
 */
package biz.lanrevik.apia.web.action.modal;

import biz.lanrevik.apia.web.action.BasicAction;
import biz.lanrevik.apia.web.action.BasicLoggedListAction;
import biz.lanrevik.apia.web.bean.BasicBean;
import biz.lanrevik.apia.web.bean.BasicListBean;
import biz.lanrevik.apia.web.bean.modal.AttributesBean;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;

import com.talvalor.vo.AttributeVo;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * The control class used by struts, use this anywhere you want to select/pick an Attribute. The bean is saved under the name modalBean.
 * 
 */
public class AttributesAction extends BasicLoggedListAction<AttributeVo>
{
   public static AttributesBean staticRetrieveBean(HttpServletRequestResponse rr)
   {
      return staticRetrieveBean(rr, false);
   }

   public static AttributesBean staticRetrieveBean(HttpServletRequestResponse rr, boolean force)
   {
      BasicBean basicBean = staticRetrieveBean(rr, "modalBean");
      // A null slot, or a bean left by another modal, fails this test and is replaced, which is
      // what makes the cast below hold.
      if (force || basicBean == null || !(basicBean instanceof AttributesBean))
      {
         basicBean = new AttributesBean("apia.modals.AttributesAction");
         basicBean.init(rr);
         staticSaveBean(rr, "modalBean", basicBean);
      }
      // Runs on reused and new beans alike, so no message from an earlier request reaches the next
      // view.
      basicBean.clearMessages();
      return (AttributesBean) basicBean;
   }

   protected AttributesBean retrieveBean(HttpServletRequestResponse rr)
   {
      return retrieveBean(rr, false);
   }

   protected AttributesBean retrieveBean(HttpServletRequestResponse rr, boolean force)
   {
      return AttributesAction.staticRetrieveBean(rr, force);
   }

   /**
    * Hides the inherited static lookup; unqualified calls in this class resolve here and only pass
    * through.
    */
   public static BasicBean staticRetrieveBean(HttpServletRequestResponse rr, String beanName)
   {
      return BasicAction.staticRetrieveBean(rr, beanName);
   }

   public BasicListBean<AttributeVo> getListBean(ActionMapping mapping, HttpServletRequestResponse rr)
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

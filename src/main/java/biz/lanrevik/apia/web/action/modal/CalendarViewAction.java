/*
 * Builds and serves the calendar bean held in the shared "modalBean" slot, for both a list view
 * and a data view. Every retriever funnels into the forcing static method, which reuses the stored
 * bean only when it is already a CalendarViewBean and otherwise creates, initialises and saves
 * one. Both init and load force a fresh bean. load then has the bean read the calendar from the
 * request before forwarding to "data".
 */
package biz.lanrevik.apia.web.action.modal;

import biz.lanrevik.apia.web.action.BasicAction;
import biz.lanrevik.apia.web.action.BasicLoggedListAction;
import biz.lanrevik.apia.web.bean.BasicBean;
import biz.lanrevik.apia.web.bean.BasicListBean;
import biz.lanrevik.apia.web.bean.modal.CalendarViewBean;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;

import com.talvalor.vo.CalendarVo;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * The control class used by struts, use this to load a given calendar.
 * 
 */
public class CalendarViewAction extends BasicLoggedListAction<CalendarVo>
{
   public static CalendarViewBean staticRetrieveBean(HttpServletRequestResponse rr)
   {
      return staticRetrieveBean(rr, false);
   }

   public static CalendarViewBean staticRetrieveBean(HttpServletRequestResponse rr, boolean force)
   {
      BasicBean basicBean = staticRetrieveBean(rr, "modalBean");
      // Force, a missing bean, or one left by a different modal each lead to replacement, which
      // keeps the cast at the return valid.
      if (force || basicBean == null || !(basicBean instanceof CalendarViewBean))
      {
         basicBean = new CalendarViewBean("apia.modals.CalendarViewAction");
         basicBean.init(rr);
         staticSaveBean(rr, "modalBean", basicBean);
      }
      // Done on every retrieval, reused or new, so old messages never reach the page.
      basicBean.clearMessages();
      return (CalendarViewBean) basicBean;
   }

   protected CalendarViewBean retrieveBean(HttpServletRequestResponse rr)
   {
      return retrieveBean(rr, false);
   }

   protected CalendarViewBean retrieveBean(HttpServletRequestResponse rr, boolean force)
   {
      return CalendarViewAction.staticRetrieveBean(rr, force);
   }

   public static BasicBean staticRetrieveBean(HttpServletRequestResponse rr, String beanName)
   {
      return BasicAction.staticRetrieveBean(rr, beanName);
   }

   public BasicListBean<CalendarVo> getListBean(ActionMapping mapping, HttpServletRequestResponse rr)
   {
      return retrieveBean(rr);
   }

   public ActionForward init(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception
   {
      HttpServletRequestResponse rr = new HttpServletRequestResponse(request, response);
      retrieveBean(rr, true);
      return mapping.findForward("list");
   }

   public ActionForward load(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception
   {
      HttpServletRequestResponse rr = new HttpServletRequestResponse(request, response);
      // Forcing here means load never builds on an earlier bean; the new one is initialised first
      // and only then asked to load.
      CalendarViewBean bean = retrieveBean(rr, true);
      bean.load(rr);
      return mapping.findForward("data");
   }
}

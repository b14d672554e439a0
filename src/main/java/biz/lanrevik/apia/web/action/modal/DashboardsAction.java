/*
 * Keeps the dashboard picker bean in the "modalBean" slot shared by these modal actions and
 * returns it, with messages cleared, to every caller. The two static retrievers and the two
 * protected ones are layers over one method, which reuses a stored DashboardsBean and replaces
 * anything else. init forces the replacement and then forwards to "list".
 */
package biz.lanrevik.apia.web.action.modal;

import biz.lanrevik.apia.web.action.BasicAction;
import biz.lanrevik.apia.web.action.BasicLoggedListAction;
import biz.lanrevik.apia.web.bean.BasicBean;
import biz.lanrevik.apia.web.bean.BasicListBean;
import biz.lanrevik.apia.web.bean.modal.DashboardsBean;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;

import com.talvalor.vo.DashboardVo;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * The control class used by struts, use this anywhere you want to select/pick an Dashboards. The bean is saved under the name modalBean.
 *
 */
public class DashboardsAction extends BasicLoggedListAction<DashboardVo>
{
   public static DashboardsBean staticRetrieveBean(HttpServletRequestResponse rr)
   {
      return staticRetrieveBean(rr, false);
   }

   public static DashboardsBean staticRetrieveBean(HttpServletRequestResponse rr, boolean force)
   {
      BasicBean basicBean = staticRetrieveBean(rr, "modalBean");
      // Example: with force false and a DashboardsBean already stored, nothing is created and the
      // same object is returned; with force true it is dropped even though its type matches.
      if (force || basicBean == null || !(basicBean instanceof DashboardsBean))
      {
         basicBean = new DashboardsBean("apia.modals.DashboardsAction");
         basicBean.init(rr);
         staticSaveBean(rr, "modalBean", basicBean);
      }
      basicBean.clearMessages();
      return (DashboardsBean) basicBean;
   }

   protected DashboardsBean retrieveBean(HttpServletRequestResponse rr)
   {
      return retrieveBean(rr, false);
   }

   protected DashboardsBean retrieveBean(HttpServletRequestResponse rr, boolean force)
   {
      return DashboardsAction.staticRetrieveBean(rr, force);
   }

   public static BasicBean staticRetrieveBean(HttpServletRequestResponse rr, String beanName)
   {
      // Only delegates to BasicAction, so the unqualified lookup above binds to this class.
      return BasicAction.staticRetrieveBean(rr, beanName);
   }

   public BasicListBean<DashboardVo> getListBean(ActionMapping mapping, HttpServletRequestResponse rr)
   {
      // Non-forcing, so it never resets the picker.
      return retrieveBean(rr);
   }

   public ActionForward init(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception
   {
      HttpServletRequestResponse rr = new HttpServletRequestResponse(request, response);
      retrieveBean(rr, true);
      return mapping.findForward("list");
   }
}

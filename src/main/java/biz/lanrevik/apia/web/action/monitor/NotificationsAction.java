/*
 * Runs the monitor notifications list through a NotificationsBean stored under the key
 * "adminBean". The bean is built again when it is missing, when it is of another type, or when a
 * clean start is asked for. init and initUsers both start from a fresh bean, and initUsers also
 * turns its global flag off. delete lets the bean process the deletion and then redisplays through
 * the inherited refresh.
 */
package biz.lanrevik.apia.web.action.monitor;

import biz.lanrevik.apia.web.action.BasicAction;
import biz.lanrevik.apia.web.action.BasicLoggedListAction;
import biz.lanrevik.apia.web.bean.BasicBean;
import biz.lanrevik.apia.web.bean.BasicListBean;
import biz.lanrevik.apia.web.bean.monitor.NotificationsBean;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;

import com.talvalor.vo.NotificationVo;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class NotificationsAction extends BasicLoggedListAction<NotificationVo>
{
    public NotificationsAction()
    {
        super();
    }
    
    public static NotificationsBean staticRetrieveBean(HttpServletRequestResponse requestResponse)
    {
        return staticRetrieveBean(requestResponse, false);
    }
    
    public static NotificationsBean staticRetrieveBean(HttpServletRequestResponse requestResponse, boolean clean)
    {
        BasicBean bean = BasicAction.staticRetrieveBean(requestResponse, "adminBean");
        // The key is shared with the other monitor screens, so a bean they left there is replaced
        // by a new NotificationsBean.
        if (clean || bean == null || !(bean instanceof NotificationsBean))
        {
            bean = new NotificationsBean(NotificationsAction.class);
            bean.init(requestResponse);
            BasicAction.staticSaveBean(requestResponse, "adminBean", bean);
        }
        // Messages are cleared on each lookup, whether the bean is new or reused.
        bean.clearMessages();
        return (NotificationsBean) bean;
    }
    
    protected NotificationsBean retrieveBean(HttpServletRequestResponse requestResponse)
    {
        return retrieveBean(requestResponse, false);
    }
    
    protected NotificationsBean retrieveBean(HttpServletRequestResponse requestResponse, boolean clean)
    {
        return staticRetrieveBean(requestResponse, clean);
    }
    
    @Override
    public BasicListBean<NotificationVo> getListBean(ActionMapping actionMapping,
            HttpServletRequestResponse requestResponse)
    {
        return retrieveBean(requestResponse);
    }
    
    @Override
    public ActionForward init(ActionMapping actionMapping, ActionForm actionForm, HttpServletRequest request,
            HttpServletResponse response) throws Exception
    {
        retrieveBean(new HttpServletRequestResponse(request, response), true);
        return actionMapping.findForward("list");
    }
    
    public ActionForward initUsers(ActionMapping actionMapping, ActionForm actionForm, HttpServletRequest request,
            HttpServletResponse response) throws Exception
    {
        // A fresh bean is created first and only then set to non-global, so no earlier state
        // survives into the per-user view.
        retrieveBean(new HttpServletRequestResponse(request, response), true).setGlobal(false);
        return actionMapping.findForward("list");
    }
    
    public final ActionForward delete(ActionMapping actionMapping, ActionForm actionForm, HttpServletRequest request,
            HttpServletResponse response) throws Exception
    {
        HttpServletRequestResponse requestResponse = new HttpServletRequestResponse(request, response);
        retrieveBean(requestResponse).processDelete(requestResponse);
        // The same request goes on to the inherited refresh, so the list is shown again after the
        // bean has handled the deletion.
        return refresh(actionMapping, actionForm, request, response);
    }
}

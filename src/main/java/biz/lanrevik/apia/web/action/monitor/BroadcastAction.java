/*
 * Drives the broadcast-message admin list as a Struts action backed by one BroadcastBean stored
 * under the "adminBean" key. init forces a fresh bean and forwards to "list". view and delete
 * reuse the stored bean; view forwards to "data", and delete hands the response to the inherited
 * refresh.
 */
package biz.lanrevik.apia.web.action.monitor;

import biz.lanrevik.apia.web.action.BasicAction;
import biz.lanrevik.apia.web.action.BasicListAction;
import biz.lanrevik.apia.web.bean.BasicBean;
import biz.lanrevik.apia.web.bean.monitor.BroadcastBean;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;

import com.talvalor.vo.custom.BroadcastMessageVo;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class BroadcastAction extends BasicListAction<BroadcastMessageVo>{
    /**
     * @param request inflrastructure
     * @return BroadcastBean
     */
    public static BroadcastBean staticRetrieveBean(HttpServletRequestResponse request) {
        // Convenience form that never forces a new bean.
        return staticRetrieveBean(request,false);
    }


    /**
     * @param request inflrastructure
     * @param forceNew boolean que indica si se debe utilizar un nuevo bean
     * @return BroadcastBean
     */
    public static BroadcastBean staticRetrieveBean(HttpServletRequestResponse request, boolean forceNew) {
        BasicBean bean = BasicAction.staticRetrieveBean(request, "adminBean");
        // Replaced when forced, missing, or not a BroadcastBean, for example when the document
        // monitor left a MonitorDocumentBean under the same key; this keeps the cast below valid.
        if (forceNew || bean==null || !BroadcastBean.class.isAssignableFrom(bean.getClass())) {
            bean = new BroadcastBean(BroadcastAction.class);
            bean.init(request);
            BasicAction.staticSaveBean(request, "adminBean", bean);
        }
        // Cleared on each retrieval so that messages from a previous request are not shown again.
        bean.clearMessages();
        return (BroadcastBean) bean;
    }

    protected BroadcastBean retrieveBean(HttpServletRequestResponse request) {
       return retrieveBean(request,false);
    }


    protected BroadcastBean retrieveBean(HttpServletRequestResponse request, boolean forceNew)  {
        return staticRetrieveBean(request, forceNew);
    }

    @Override
    public BroadcastBean getListBean(ActionMapping mapping, HttpServletRequestResponse request) {
        // Calls staticRetrieveBean directly, so overriding retrieveBean in a subclass does not
        // change the bean the list code gets.
        return staticRetrieveBean(request, false);
    }

    @Override
    public ActionForward init(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
        HttpServletRequestResponse reqres = new HttpServletRequestResponse(request,response);
        // Forcing a new bean drops whatever bean was stored before, so opening the screen starts
        // over.
        retrieveBean(reqres,true);
        return mapping.findForward("list");
    }

    public ActionForward view(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
        HttpServletRequestResponse reqres = new HttpServletRequestResponse(request,response);
        retrieveBean(reqres).view(reqres);
        return mapping.findForward("data");
    }

    public ActionForward delete(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
        HttpServletRequestResponse reqres = new HttpServletRequestResponse(request,response);
        retrieveBean(reqres).delete(reqres);
        // The response comes from the inherited refresh with the same arguments, which runs only
        // after the bean has performed the delete.
        return refresh(mapping, form, request, response);
    }
}

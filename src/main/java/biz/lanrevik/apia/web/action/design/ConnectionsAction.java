/*
 * Struts admin action for database connection definitions that keeps one ConnectionsBean under the
 * shared name adminBean. Handlers wrap the request and response, fetch the bean, and either reset
 * it in init or ask it to test one or several connections. Test results come back as XML that is
 * generated into the ajaxXml request attribute and served through the data forward. Only the
 * two-argument static lookup exists here, so outside callers must pass createNew themselves.
 */
package biz.lanrevik.apia.web.action.design;

import biz.lanrevik.apia.web.action.BasicAction;
import biz.lanrevik.apia.web.action.BasicLoggedAdminAction;
import biz.lanrevik.apia.web.bean.BasicAdminBean;
import biz.lanrevik.apia.web.bean.BasicBean;
import biz.lanrevik.apia.web.bean.BasicListBean;
import biz.lanrevik.apia.web.bean.design.ConnectionsBean;
import biz.lanrevik.apia.xml.ajax.AjaxXml;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;

import com.talvalor.vo.DbConnectionVo;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class ConnectionsAction extends BasicLoggedAdminAction<DbConnectionVo> {

    /**
     * Forward names: list for the page, data for AJAX replies.
     */
    public static final String FORWARD_LIST = "list";
    protected static final String FORWARD_DATA = "data";

    /**
     * Keeps the stored bean unless createNew is set, nothing is stored, or the stored bean is
     * another type; then a new one is built from a string name, initialized and saved under
     * adminBean.
     */
    public static ConnectionsBean staticRetrieveBean(HttpServletRequestResponse reqResp, boolean createNew) {
        BasicBean b = BasicAction.staticRetrieveBean(reqResp, "adminBean");

        boolean doCreateNew = createNew || (b == null);

        if (!doCreateNew) {
            if (!(b instanceof ConnectionsBean)) {
                doCreateNew = true;
            }
        }

        if (doCreateNew) {
            b = new ConnectionsBean("apia.design.ConnectionsBean");
            b.init(reqResp);
            BasicAction.staticSaveBean(reqResp, "adminBean", b);
        }

        return (ConnectionsBean) b;
    }

    protected ConnectionsBean retrieveBean(HttpServletRequestResponse reqResp) {
        return retrieveBean(reqResp, false);
    }

    protected ConnectionsBean retrieveBean(HttpServletRequestResponse reqResp, boolean createNew) {
        return staticRetrieveBean(reqResp, createNew);
    }

    @Override
    public BasicListBean<DbConnectionVo> getListBean(ActionMapping anActionMapping, HttpServletRequestResponse reqResp) {
        return retrieveBean(reqResp);
    }

    @Override
    public BasicAdminBean<DbConnectionVo> getAdminBean(ActionMapping anActionMapping, HttpServletRequestResponse reqResp, boolean createNew) {
        return retrieveBean(reqResp, createNew);
    }

    @Override
    public BasicAdminBean<DbConnectionVo> getAdminBean(ActionMapping anActionMapping, HttpServletRequestResponse reqResp) {
        return retrieveBean(reqResp);
    }

    @Override
    public ActionForward init(ActionMapping mapping, ActionForm actionForm, HttpServletRequest request, HttpServletResponse response) throws Exception {
        HttpServletRequestResponse reqResp = new HttpServletRequestResponse(request, response);

        // createNew is true, so any earlier connection bean and its state are dropped when the
        // screen opens.
        retrieveBean(reqResp, true);

        return mapping.findForward("list");
    }

    public ActionForward testConnection(ActionMapping mapping, ActionForm actionForm, HttpServletRequest request, HttpServletResponse response) throws Exception {
        HttpServletRequestResponse reqResp = new HttpServletRequestResponse(request, response);

        // The bean runs the test with the request parameters; its XML reply is generated into
        // ajaxXml before forwarding to data.
        AjaxXml xml = retrieveBean(reqResp).testConnection(reqResp);
        reqResp.getRequest().setAttribute("ajaxXml", xml.generate());

        return mapping.findForward(FORWARD_DATA);
    }

    public ActionForward testMultipleConnection(ActionMapping mapping, ActionForm actionForm, HttpServletRequest request, HttpServletResponse response) throws Exception {
        HttpServletRequestResponse reqResp = new HttpServletRequestResponse(request, response);

        // Same flow as testConnection, using the bean's multiple-connection test instead.
        AjaxXml xml = retrieveBean(reqResp).testMultipleConnections(reqResp);
        reqResp.getRequest().setAttribute("ajaxXml", xml.generate());

        return mapping.findForward(FORWARD_DATA);
    }
}

/*
 * Struts admin action for custom monitor documents that keeps one CustomMonitorDocumentBean under
 * the shared name adminBean and uses it as both admin and list bean. Each retrieval clears the
 * bean's messages, so messages from earlier requests are gone once a handler gets the bean. init
 * replaces the bean and forwards to list; the two filter handlers call the bean and forward to
 * data without setting any request attribute themselves.
 */
package biz.lanrevik.apia.web.action.design;

import biz.lanrevik.apia.web.action.BasicAction;
import biz.lanrevik.apia.web.action.BasicLoggedAdminAction;
import biz.lanrevik.apia.web.bean.BasicAdminBean;
import biz.lanrevik.apia.web.bean.BasicBean;
import biz.lanrevik.apia.web.bean.BasicListBean;
import biz.lanrevik.apia.web.bean.design.CustomMonitorDocumentBean;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;

import com.talvalor.vo.MonDocumentVo;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class CustomMonitorDocumentAction extends BasicLoggedAdminAction<MonDocumentVo> {

    public static CustomMonitorDocumentBean staticRetrieveBean(HttpServletRequestResponse reqResp) {
        return staticRetrieveBean(reqResp, false);
    }

    /**
     * Keeps the stored bean unless createNew is set, nothing is stored, or the stored bean is
     * another type; then builds one from a string name, initializes it and saves it.
     */
    public static CustomMonitorDocumentBean staticRetrieveBean(HttpServletRequestResponse reqResp, boolean createNew) {
        BasicBean b = BasicAction.staticRetrieveBean(reqResp, "adminBean");
        boolean doCreateNew = createNew || (b == null);

        if (!doCreateNew) {
            if (!(b instanceof CustomMonitorDocumentBean)) {
                doCreateNew = true;
            }
        }

        if (doCreateNew) {
            b = new CustomMonitorDocumentBean("apia.design.CustomMonitorDocumentBean");
            b.init(reqResp);
            BasicAction.staticSaveBean(reqResp, "adminBean", b);
        }

        // Runs on both paths, new bean or reused, so earlier messages are cleared before the
        // caller uses the bean; a handler that fetched the bean twice would lose messages added in
        // between.
        b.clearMessages();
        return (CustomMonitorDocumentBean) b;
    }

    protected CustomMonitorDocumentBean retrieveBean(HttpServletRequestResponse reqResp) {
        return retrieveBean(reqResp, false);
    }

    protected CustomMonitorDocumentBean retrieveBean(HttpServletRequestResponse reqResp, boolean createNew) {
        return staticRetrieveBean(reqResp, createNew);
    }

    @Override
    public BasicAdminBean<MonDocumentVo> getAdminBean(ActionMapping anActionMapping, HttpServletRequestResponse reqResp, boolean createNew) {
        return retrieveBean(reqResp, createNew);
    }

    @Override
    public BasicAdminBean<MonDocumentVo> getAdminBean(ActionMapping anActionMapping, HttpServletRequestResponse reqResp) {
        return retrieveBean(reqResp);
    }

    @Override
    public BasicListBean<MonDocumentVo> getListBean(ActionMapping anActionMapping, HttpServletRequestResponse reqResp) {
        return retrieveBean(reqResp);
    }

    @Override
    public ActionForward init(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
        HttpServletRequestResponse params = new HttpServletRequestResponse(request, response);

        // createNew is true, so opening the screen drops any earlier document bean.
        retrieveBean(params, true);

        return mapping.findForward("list");
    }

    public ActionForward loadFilters(ActionMapping add, ActionForm aform, HttpServletRequest request, HttpServletResponse response) throws Exception {
        HttpServletRequestResponse params = new HttpServletRequestResponse(request, response);
        // Passes createNew as false explicitly, the same as the one-argument overload; any value
        // loadFilters returns is not used, and no ajaxXml attribute is set here.
        retrieveBean(params, false).loadFilters(params);
        return add.findForward("data");
    }

    public ActionForward loadFiltersMetadata(ActionMapping add, ActionForm aform, HttpServletRequest request, HttpServletResponse response) throws Exception {
        HttpServletRequestResponse params = new HttpServletRequestResponse(request, response);
        // Same flow as loadFilters, applied to the filter metadata.
        retrieveBean(params, false).loadFiltersMetadata(params);
        return add.findForward("data");
    }
}

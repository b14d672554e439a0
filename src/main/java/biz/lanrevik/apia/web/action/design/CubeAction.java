/*
 * Struts admin action for cube definitions; every handler fetches the one CubeBean stored under
 * the shared name adminBean and delegates to it. init replaces the bean and forwards to list. The
 * other handlers cover table and column lookup, database connection lists, SQL testing, measures,
 * profiles and permission or dimension restrictions. Each of these asks the bean for an Xml,
 * AjaxXml or BaseXml result, stores its generated text in the ajaxXml request attribute, and
 * forwards to data, so they all work on whatever state the bean kept from earlier requests.
 */
package biz.lanrevik.apia.web.action.design;

import biz.lanrevik.apia.web.action.BasicAction;
import biz.lanrevik.apia.web.action.BasicLoggedAdminAction;
import biz.lanrevik.apia.web.bean.BasicAdminBean;
import biz.lanrevik.apia.web.bean.BasicBean;
import biz.lanrevik.apia.web.bean.BasicListBean;
import biz.lanrevik.apia.web.bean.design.CubeBean;
import biz.lanrevik.apia.xml.Xml;
import biz.lanrevik.apia.xml.ajax.AjaxXml;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;
import biz.lanrevik.sdk.xml.BaseXml;

import com.talvalor.vo.CubeVo;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class CubeAction extends BasicLoggedAdminAction<CubeVo> {

    public static CubeBean staticRetrieveBean(HttpServletRequestResponse reqResp) {
        return staticRetrieveBean(reqResp, false);
    }

    /**
     * Reuses the stored bean only when createNew is false and it is a CubeBean; otherwise builds
     * one with the action class, initializes and saves it, replacing any other screen's bean under
     * adminBean.
     */
    public static CubeBean staticRetrieveBean(HttpServletRequestResponse reqResp, boolean createNew) {
        BasicBean b = BasicAction.staticRetrieveBean(reqResp, "adminBean");

        boolean doCreateNew = createNew || (b == null);

        if (!doCreateNew) {
            if (!(b instanceof CubeBean)) {
                doCreateNew = true;
            }
        }

        if (doCreateNew) {
            b = new CubeBean(CubeAction.class);
            b.init(reqResp);
            BasicAction.staticSaveBean(reqResp, "adminBean", b);
        }
        return (CubeBean) b;
    }

    protected CubeBean retrieveBean(HttpServletRequestResponse reqResp) {
        return retrieveBean(reqResp, false);
    }

    protected CubeBean retrieveBean(HttpServletRequestResponse reqResp, boolean createNew) {
        return staticRetrieveBean(reqResp, createNew);
    }

    /**
     * Name-based lookup with no type check and no creation, unlike the overloads above.
     */
    public static BasicBean staticRetrieveBean(HttpServletRequestResponse reqResp, String realBeanName) {
        return BasicAction.staticRetrieveBean(reqResp, realBeanName);
    }

    /**
     * The same CubeBean serves the base class as both admin bean and list bean.
     */
    @Override
    public BasicAdminBean<CubeVo> getAdminBean(ActionMapping anActionMapping, HttpServletRequestResponse reqResp, boolean createNew) {
        return retrieveBean(reqResp, createNew);
    }

    @Override
    public BasicAdminBean<CubeVo> getAdminBean(ActionMapping anActionMapping, HttpServletRequestResponse reqResp) {
        return retrieveBean(reqResp);
    }

    @Override
    public BasicListBean<CubeVo> getListBean(ActionMapping anActionMapping, HttpServletRequestResponse reqResp) {
        return retrieveBean(reqResp);
    }

    @Override
    public ActionForward init(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
        HttpServletRequestResponse reqResp = new HttpServletRequestResponse(request, response);
        // Forces a new bean so each visit to the screen starts from fresh state.
        retrieveBean(reqResp, true);
        return mapping.findForward("list");
    }

    public ActionForward getTables(ActionMapping add, ActionForm aform, HttpServletRequest request, HttpServletResponse response) throws Exception {
        HttpServletRequestResponse params = new HttpServletRequestResponse(request, response);

        CubeBean bean = this.retrieveBean(params);
        // The XML for this request comes from the bean's addTableCol method.
        Xml xml = bean.addTableCol(params);
        params.getRequest().setAttribute("ajaxXml", xml.generate());

        return add.findForward("data");
    }

    public ActionForward getTableColumns(ActionMapping add, ActionForm aform, HttpServletRequest request, HttpServletResponse response) throws Exception {
        HttpServletRequestResponse params = new HttpServletRequestResponse(request, response);

        CubeBean bean = this.retrieveBean(params);
        // Columns come back as AjaxXml; only its generated text reaches the response.
        AjaxXml ajaxXml = bean.getTableColumns(params);
        params.getRequest().setAttribute("ajaxXml", ajaxXml.generate());

        return add.findForward("data");
    }

    public ActionForward refreshSelectedColumns(ActionMapping add, ActionForm aform, HttpServletRequest request, HttpServletResponse response) throws Exception {
        HttpServletRequestResponse params = new HttpServletRequestResponse(request, response);
        CubeBean bean = this.retrieveBean(params);
        // Rebuilds the selected-column XML from the bean, using the request parameters.
        Xml xml = bean.refreshSelectedColumns(params);
        params.getRequest().setAttribute("ajaxXml", xml.generate());
        return add.findForward("data");
    }

    public ActionForward updateCons(ActionMapping add, ActionForm aform, HttpServletRequest request, HttpServletResponse response) throws Exception {
        HttpServletRequestResponse params = new HttpServletRequestResponse(request, response);
        CubeBean bean = this.retrieveBean(params);
        // The connection list is loaded by loadDbConnections and returned as BaseXml, which is
        // generated the same way as the other XML types.
        BaseXml xml = bean.loadDbConnections(params);
        params.getRequest().setAttribute("ajaxXml", xml.generate());
        return add.findForward("data");
    }

    public ActionForward sqlTest(ActionMapping mapping, ActionForm aform, HttpServletRequest request, HttpServletResponse response) throws Exception {
        HttpServletRequestResponse params = new HttpServletRequestResponse(request, response);
        CubeBean bean = this.retrieveBean(params);
        // The bean runs the SQL test with the request parameters; the result goes back as XML like
        // the other handlers.
        BaseXml xml = bean.sqlTest(params);
        params.getRequest().setAttribute("ajaxXml", xml.generate());
        return mapping.findForward("data");
    }

    /**
     * This handler and the four after it are final, so subclasses cannot override them, unlike the
     * other handlers in this class.
     */
    public final ActionForward loadCubePermissions(ActionMapping add, ActionForm aform, HttpServletRequest request, HttpServletResponse response) throws Exception {
        HttpServletRequestResponse params = new HttpServletRequestResponse(request, response);
        CubeBean bean = this.retrieveBean(params);
        Xml xml = bean.loadCubePermissions(params);
        params.getRequest().setAttribute("ajaxXml", xml.generate());
        return add.findForward("data");
    }

    public final ActionForward getCubeMeasures(ActionMapping add, ActionForm aform, HttpServletRequest request, HttpServletResponse response) throws Exception {
        HttpServletRequestResponse params = new HttpServletRequestResponse(request, response);
        CubeBean bean = this.retrieveBean(params);
        Xml xml = bean.getCubeMeasures(params);
        params.getRequest().setAttribute("ajaxXml", xml.generate());
        return add.findForward("data");
    }

    /**
     * Navigator and viewer profiles come from two separate bean methods that share the same reply
     * flow.
     */
    public final ActionForward getProfilesForNavigator(ActionMapping add, ActionForm aform, HttpServletRequest request, HttpServletResponse response) throws Exception {
        HttpServletRequestResponse params = new HttpServletRequestResponse(request, response);
        CubeBean bean = this.retrieveBean(params);
        Xml xml = bean.getProfilesForNavigator(params);
        params.getRequest().setAttribute("ajaxXml", xml.generate());
        return add.findForward("data");
    }

    public final ActionForward getProfilesForViewer(ActionMapping add, ActionForm aform, HttpServletRequest request, HttpServletResponse response) throws Exception {
        HttpServletRequestResponse params = new HttpServletRequestResponse(request, response);
        CubeBean bean = this.retrieveBean(params);
        Xml xml = bean.getProfilesForViewer(params);
        params.getRequest().setAttribute("ajaxXml", xml.generate());
        return add.findForward("data");
    }

    public final ActionForward removePrfRestrictions(ActionMapping add, ActionForm aform, HttpServletRequest request, HttpServletResponse response) throws Exception {
        HttpServletRequestResponse params = new HttpServletRequestResponse(request, response);
        CubeBean bean = this.retrieveBean(params);
        // Restriction removal returns AjaxXml, which is generated into ajaxXml for the data
        // forward.
        AjaxXml ajaxXml = bean.removePrfRestrictions(params);
        params.getRequest().setAttribute("ajaxXml", ajaxXml.generate());
        return add.findForward("data");
    }

    public ActionForward loadDims(ActionMapping add, ActionForm aform, HttpServletRequest request, HttpServletResponse response) throws Exception {
        HttpServletRequestResponse params = new HttpServletRequestResponse(request, response);

        CubeBean bean = this.retrieveBean(params);
        // Dimension names are loaded by the bean's loadDimNames.
        AjaxXml xml = bean.loadDimNames(params);
        params.getRequest().setAttribute("ajaxXml", xml.generate());
        return add.findForward("data");
    }

    public ActionForward saveDimsRestrictions(ActionMapping add, ActionForm aform, HttpServletRequest request, HttpServletResponse response) throws Exception {
        HttpServletRequestResponse params = new HttpServletRequestResponse(request, response);

        CubeBean bean = this.retrieveBean(params);
        // The bean saves the restrictions from the request; the reply follows the same ajaxXml and
        // data flow.
        AjaxXml xml = bean.saveDimsRestrictions(params);
        params.getRequest().setAttribute("ajaxXml", xml.generate());
        return add.findForward("data");
    }
}

/*
 * Serves two WebDAV document calls to logged-in users, updating a document and checking whether it
 * is locked. Each passes the wrapped request and response to the injected IDocumentWebDavBean,
 * stores the generated XML as the ajaxXml request attribute and forwards to data.
 */
package biz.lanrevik.apia.web.action;

import biz.lanrevik.apia.web.bean.IDocumentWebDavBean;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;
import biz.lanrevik.sdk.xml.BaseXml;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class DocumentWebDavAction extends BasicLoggedAction implements IDocumentWebDavAction {

    private IDocumentWebDavBean documentWebDavBean;


    /**
     * The only constructor, so the bean is set once at creation and nothing in this class
     * reassigns it.
     */
    public DocumentWebDavAction(IDocumentWebDavBean documentWebDavBean) {
        this.documentWebDavBean = documentWebDavBean;
    }

    /**
     * A null forward tells Struts that no view follows; this action does its work only through the
     * two WebDAV calls.
     */
    @Override
    public ActionForward init(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
        return null;
    }

    @Override
    public ActionForward updateWebDavDocument(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
        HttpServletRequestResponse requestResponse = new HttpServletRequestResponse(request, response);
        BaseXml xml = this.documentWebDavBean.updateWebDavDocument(requestResponse);
        requestResponse.getRequest().setAttribute("ajaxXml", xml.generate());
        return mapping.findForward("data");
    }

    @Override
    public ActionForward isWebDavDocumentLocked(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
        HttpServletRequestResponse requestResponse = new HttpServletRequestResponse(request, response);
        BaseXml xml = this.documentWebDavBean.isWebDavDocumentLocked(requestResponse);
        requestResponse.getRequest().setAttribute("ajaxXml", xml.generate());
        return mapping.findForward("data");
    }
}

/*
 * Runs the monitor screen for business entities as Struts dispatch methods that all share one
 * EntitiesBean stored under the key "adminBean". Each handler gets that bean through retrieveBean,
 * which builds a new one when a clean start is asked for or when the stored object is missing or
 * of another type. The handler then calls one bean method and forwards. The ajax handlers put the
 * generated XML from the bean's reply in the request attribute "ajaxXml" and forward to "data". Of
 * the IDocumentAction methods, only getDocumentInfo does work; the others return null.
 */
package biz.lanrevik.apia.web.action.monitor;

import biz.lanrevik.apia.web.action.BasicAction;
import biz.lanrevik.apia.web.action.BasicLoggedListAction;
import biz.lanrevik.apia.web.action.DocumentAction;
import biz.lanrevik.apia.web.action.IDocumentAction;
import biz.lanrevik.apia.web.bean.BasicBean;
import biz.lanrevik.apia.web.bean.BasicListBean;
import biz.lanrevik.apia.web.bean.monitor.EntitiesBean;
import biz.lanrevik.apia.xml.ajax.AjaxXml;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;

import com.talvalor.vo.BusEntityVo;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class EntitiesAction extends BasicLoggedListAction<BusEntityVo> implements IDocumentAction
{
    public EntitiesAction()
    {
        super();
    }
    
    /**
     * Forward name that view picks when the bean reports that it has a history to show.
     */
    public static final String FORWARD_VIEW = "view";
    
    /**
     * Forward name that goBack and view use when the bean says the user came from a query screen.
     */
    public static final String FORWARD_BACK_QUERY = "backQuery";
    
    /**
     * Same as the two-argument form with clean set to false, so an EntitiesBean that is already
     * stored is reused.
     */
    public static EntitiesBean staticRetrieveBean(HttpServletRequestResponse requestResponse)
    {
        return staticRetrieveBean(requestResponse, false);
    }
    
    public static EntitiesBean staticRetrieveBean(HttpServletRequestResponse requestResponse, boolean clean)
    {
        BasicBean bean = BasicAction.staticRetrieveBean(requestResponse, "adminBean");
        // Three cases force a new bean: clean was requested, nothing is stored, or another class
        // sits under the same key. For example, a NotificationsBean left by NotificationsAction
        // under "adminBean" is replaced here, so switching monitor screens drops the previous
        // screen's state.
        if (clean || bean == null || !(bean instanceof EntitiesBean))
        {
            bean = new EntitiesBean(EntitiesAction.class);
            // The new bean is initialised from the request before it is saved, so a later lookup
            // never finds one that was not initialised.
            bean.init(requestResponse);
            BasicAction.staticSaveBean(requestResponse, "adminBean", bean);
        }
        // Messages are cleared on every lookup, whether the bean is new or reused, so each request
        // starts without messages from the previous one.
        bean.clearMessages();
        return (EntitiesBean) bean;
    }
    
    protected EntitiesBean retrieveBean(HttpServletRequestResponse requestResponse)
    {
        return retrieveBean(requestResponse, false);
    }
    
    /**
     * Instance form used by the handlers; it only passes through to the static lookup.
     */
    protected EntitiesBean retrieveBean(HttpServletRequestResponse requestResponse, boolean clean)
    {
        return staticRetrieveBean(requestResponse, clean);
    }
    
    /**
     * Hands the inherited list logic the same EntitiesBean the handlers below use, so both work on
     * one shared list and filter state.
     */
    @Override
    public BasicListBean<BusEntityVo> getListBean(ActionMapping actionMapping, HttpServletRequestResponse requestResponse)
    {
        return retrieveBean(requestResponse);
    }
    
    @Override
    public ActionForward init(ActionMapping actionMapping, ActionForm actionForm, HttpServletRequest request,
            HttpServletResponse response) throws Exception
    {
        // Passing clean as true throws away any stored bean, so opening the screen always starts
        // from a freshly initialised EntitiesBean.
        retrieveBean(new HttpServletRequestResponse(request, response), true);
        return actionMapping.findForward("list");
    }
    
    /**
     * Final, so subclasses cannot bypass the query check. If the bean was reached from a query,
     * the user returns to the query screen; otherwise the inherited back behaviour applies.
     */
    @Override
    public final ActionForward goBack(ActionMapping actionMapping, ActionForm actionForm,
            HttpServletRequest request, HttpServletResponse response) throws Exception
    {
        if (retrieveBean(new HttpServletRequestResponse(request, response), false).isFromQuery())
            return actionMapping.findForward(FORWARD_BACK_QUERY);
        return super.goBack(actionMapping, actionForm, request, response);
    }
    
    /**
     * Applies or restores filters and reloads the list, always forwarding to "data" even when no
     * entity is selected.
     */
    public ActionForward filterEntities(ActionMapping actionMapping, ActionForm actionForm, HttpServletRequest request,
            HttpServletResponse response) throws Exception
    {
        HttpServletRequestResponse requestResponse = new HttpServletRequestResponse(request, response);
        EntitiesBean bean = retrieveBean(requestResponse, false);
        // Only the exact text "true" sets back. A missing parameter, "false" or "TRUE" all give
        // false, because equals is case-sensitive.
        boolean back = request.getParameter("back") != null ? request.getParameter("back").equals("true") : false;
        bean.setBack(back);
        // The filter is initialised on every call, before the null check below, whether or not a
        // list is loaded afterwards.
        bean.initFilter(requestResponse);
        
        // When the bean has no current value object, filter setting and list loading are both
        // skipped, and the forward still goes to "data".
        if (bean.getVo(requestResponse) != null)
        {
            // On a back navigation the request's filter values are not applied, so the filters
            // already held in the bean are kept.
            if (!back)
            {
                bean.setFilters(requestResponse);
                // The mustClear flag is one-shot: after the attribute filter is cleared once it is
                // reset, so the next filter request keeps attribute filters.
                if (bean.isMustClear())
                {
                    bean.getFilter().clearAttFilter();
                    bean.setMustClear(false);
                }
            }
            // Runs for both the back case and the normal case, so the list is rebuilt with
            // whatever filters the bean now holds.
            bean.getListAndFilters(requestResponse);
        }
        return actionMapping.findForward("data");
    }
    
    public ActionForward view(ActionMapping actionMapping, ActionForm actionForm, HttpServletRequest request,
            HttpServletResponse response) throws Exception
    {
        HttpServletRequestResponse requestResponse = new HttpServletRequestResponse(request, response);
        EntitiesBean bean = retrieveBean(requestResponse, false);
        // The order matters: a history found by viewHistory wins over the query origin, and "data"
        // is used only when neither case holds.
        if (bean.viewHistory(requestResponse))
            return actionMapping.findForward(FORWARD_VIEW);
        if (bean.isFromQuery())
            return actionMapping.findForward(FORWARD_BACK_QUERY);
        return actionMapping.findForward("data");
    }
    
    public ActionForward pageHistory(ActionMapping actionMapping, ActionForm actionForm, HttpServletRequest request,
            HttpServletResponse response) throws Exception
    {
        HttpServletRequestResponse requestResponse = new HttpServletRequestResponse(request, response);
        // Same pattern as the other ajax handlers below: the bean builds the reply, its generated
        // text goes into "ajaxXml", and "data" is the forward.
        AjaxXml ajaxXml = retrieveBean(requestResponse).pageHistory(requestResponse);
        requestResponse.getRequest().setAttribute("ajaxXml", ajaxXml.generate());
        return actionMapping.findForward("data");
    }
    
    public ActionForward loadInstance(ActionMapping actionMapping, ActionForm actionForm, HttpServletRequest request,
            HttpServletResponse response) throws Exception
    {
        HttpServletRequestResponse requestResponse = new HttpServletRequestResponse(request, response);
        AjaxXml ajaxXml = retrieveBean(requestResponse).loadInstance(requestResponse);
        requestResponse.getRequest().setAttribute("ajaxXml", ajaxXml.generate());
        return actionMapping.findForward("data");
    }
    
    public ActionForward attribute(ActionMapping actionMapping, ActionForm actionForm, HttpServletRequest request,
            HttpServletResponse response) throws Exception
    {
        HttpServletRequestResponse requestResponse = new HttpServletRequestResponse(request, response);
        AjaxXml ajaxXml = retrieveBean(requestResponse).historyAttribute(requestResponse);
        requestResponse.getRequest().setAttribute("ajaxXml", ajaxXml.generate());
        return actionMapping.findForward("data");
    }
    
    public ActionForward sortAttribute(ActionMapping actionMapping, ActionForm actionForm, HttpServletRequest request,
            HttpServletResponse response) throws Exception
    {
        HttpServletRequestResponse requestResponse = new HttpServletRequestResponse(request, response);
        AjaxXml ajaxXml = retrieveBean(requestResponse).sortAttribute(requestResponse);
        requestResponse.getRequest().setAttribute("ajaxXml", ajaxXml.generate());
        return actionMapping.findForward("data");
    }
    
    // Función para documentos en la pantalla de monitor
    public ActionForward getBusEntityInfoForMonDocument(ActionMapping actionMapping, ActionForm actionForm, HttpServletRequest request,
            HttpServletResponse response)
    throws Exception
    {
        HttpServletRequestResponse requestResponse = new HttpServletRequestResponse(request, response);
        // Shares the ajax pattern, with the bean producing the entity information that the monitor
        // screen needs for its documents.
        AjaxXml ajaxXml = retrieveBean(requestResponse).getBusEntityInfoForMonDocument(requestResponse);
        requestResponse.getRequest().setAttribute("ajaxXml", ajaxXml.generate());
        return actionMapping.findForward("data");
    }
    
    @Override
    public ActionForward ajaxUploadStart(ActionMapping actionMapping, ActionForm actionForm, HttpServletRequest request,
            HttpServletResponse response)
    throws Exception
    {
        // Returning null tells Struts to make no forward. The document handlers from here on do
        // the same, except getDocumentInfo.
        return null;
    }
    
    @Override
    public ActionForward ajaxUploadFile(ActionMapping actionMapping, ActionForm actionForm, HttpServletRequest request,
            HttpServletResponse response)
    throws Exception
    {
        return null;
    }
    
    @Override
    public ActionForward ajaxUploadFileStatus(ActionMapping actionMapping, ActionForm actionForm,
            HttpServletRequest request, HttpServletResponse response)
    throws Exception
    {
        return null;
    }
    
    @Override
    public ActionForward ajaxLoadCurrent(ActionMapping actionMapping, ActionForm actionForm, HttpServletRequest request,
            HttpServletResponse response)
    throws Exception
    {
        return null;
    }
    
    @Override
    public ActionForward ajaxRemoveDocument(ActionMapping actionMapping, ActionForm actionForm,
            HttpServletRequest request, HttpServletResponse response)
    throws Exception
    {
        return null;
    }
    
    @Override
    public ActionForward downloadDocument(ActionMapping actionMapping, ActionForm actionForm, HttpServletRequest request,
            HttpServletResponse response)
    throws Exception
    {
        return null;
    }
    
    @Override
    public ActionForward getDocumentInfo(ActionMapping actionMapping, ActionForm actionForm, HttpServletRequest request,
            HttpServletResponse response)
    throws Exception
    {
        HttpServletRequestResponse requestResponse = new HttpServletRequestResponse(request, response);
        // Hands the work to a DocumentAction built around this screen's EntitiesBean, so the
        // document information comes from the same shared bean.
        return new DocumentAction(retrieveBean(requestResponse)).getDocumentInfo(actionMapping, actionForm, request, response);
    }
    
    @Override
    public ActionForward checkLockDocument(ActionMapping actionMapping, ActionForm actionForm, HttpServletRequest request,
            HttpServletResponse response)
    throws Exception
    {
        return null;
    }
    
    @Override
    public ActionForward lockDocument(ActionMapping actionMapping, ActionForm actionForm, HttpServletRequest request,
            HttpServletResponse response)
    throws Exception
    {
        return null;
    }
    
    @Override
    public ActionForward reloadMetadata(ActionMapping actionMapping, ActionForm actionForm, HttpServletRequest request,
            HttpServletResponse response)
    throws Exception
    {
        return null;
    }
    
    @Override
    public ActionForward saveDroppedFiles(ActionMapping actionMapping, ActionForm actionForm,
            HttpServletRequest request, HttpServletResponse response)
    throws Exception
    {
        return null;
    }
    
    @Override
    public ActionForward processDroppedFiles(ActionMapping actionMapping, ActionForm actionForm,
            HttpServletRequest request, HttpServletResponse response)
    throws Exception
    {
        return null;
    }
    
    @Override
    public ActionForward confirmDropModal(ActionMapping actionMapping, ActionForm actionForm, HttpServletRequest request,
            HttpServletResponse response)
    throws Exception
    {
        return null;
    }
    
    @Override
    public ActionForward getDocTypeInformation(ActionMapping actionMapping, ActionForm actionForm,
            HttpServletRequest request, HttpServletResponse response)
    throws Exception
    {
        return null;
    }
    
    @Override
    public ActionForward associateExistingFile(ActionMapping actionMapping, ActionForm actionForm,
            HttpServletRequest request, HttpServletResponse response)
    throws Exception
    {
        return null;
    }
    
    @Override
    public ActionForward loadFolderStructure(ActionMapping actionMapping, ActionForm actionForm, HttpServletRequest request,
            HttpServletResponse response)
    throws Exception
    {
        return null;
    }
}

package biz.lanrevik.apia.web.action.administration;

import biz.lanrevik.apia.web.action.BasicAction;
import biz.lanrevik.apia.web.action.BasicFavoriteLoggedAction;
import biz.lanrevik.apia.web.bean.BasicBean;
import biz.lanrevik.apia.web.bean.BasicFavoriteBean;
import biz.lanrevik.apia.web.bean.administration.WebServicesBean;
import biz.lanrevik.apia.xml.ajax.AjaxXml;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Akcja administracji danych bibliotek webservices
 */
public class WebServicesAction extends BasicFavoriteLoggedAction {
    
    /**
     * Przekierowanie do listy
     */
    private static String listForward = "wsList";
    
    /**
     * Tworzy bean administratora bibliotek webservices
     * @param response Obiekt odpowiedzi serwletu
     * @param newBean Wymuszenie tworzenia nowego bean
     * @return Bean danego rodzaju
     */
    public static WebServicesBean staticRetrieveBean(HttpServletRequestResponse response, boolean newBean) {
        // Shares the "adminBean" key with the other admin screens. A bean of any other type is
        // replaced by a new, initialised WebServicesBean. newBean replaces even a valid one.
        BasicBean bean = BasicAction.staticRetrieveBean(response, "adminBean");
        if(newBean || bean == null || ! (bean instanceof WebServicesBean)) {
            bean = new WebServicesBean ();
            bean.init(response);
            BasicAction.staticSaveBean(response, "adminBean", bean);
        }
        // Cleared on every retrieval, so messages from a previous request are not shown again.
        bean.clearMessages();
        // This cast cannot fail, because the branch above leaves only a WebServicesBean here.
        return (WebServicesBean)bean;
    }
    
    /**
     * Tworzy bean administratora bibliotek webservices
     * @param response Obiekt odpowiedzi serwletu
     * @return Bean danego rodzaju
     */
    protected WebServicesBean retrieveBean(HttpServletRequestResponse response) {
        // The default keeps the stored bean and its state across requests.
        return retrieveBean(response, false);
    }
    
    protected WebServicesBean retrieveBean(HttpServletRequestResponse response, boolean newBean) {
        return staticRetrieveBean(response, newBean);
    }
    
    /**
     * Inicjowanie obiektów zwi¹zanych ze stron¹
     * @param mapping Mapowanie formy
     * @param form Jednoczeœnie bya³y obiekt formularza
     * @param request ¯¹danie serwletu
     * @param response OdpowiedŸ serwletu
     * @throws Exception Wszelkie wyj¹tki
     * @return Mapowanie na inny widok
     */
    @Override
    public ActionForward init(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
    throws Exception {
        // This is the only place in this class that forces a new bean. Every handler below passes
        // false and works on the bean created here.
        retrieveBean(new HttpServletRequestResponse(request, response), true);
        return mapping.findForward(listForward);
    }
    
    /**
     * Pobiera bean administratora bibliotek webservices
     * @param mapping Mapowanie formy
     * @param response Obiekt odpowiedzi serwletu
     * @return Bean administratora bibliotek webservices
     */
    @Override
    public BasicFavoriteBean getFavoriteBean(ActionMapping mapping, HttpServletRequestResponse response) {
        // Never forces a new bean, so favorites work on the same bean as the list handlers.
        return retrieveBean(response, false);
    }
    
    /**
     * Wyœwietlenie bibliotek webservices
     * @param mapping Mapowanie formy
     * @param form Jednoczeœnie bya³y obiekt formularza
     * @param request ¯¹danie serwletu
     * @param response OdpowiedŸ serwletu
     * @return Mapowanie na inny widok
     * @throws Exception Wszelkie wyj¹tki
     */
    public ActionForward loadWebServices (ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
        HttpServletRequestResponse hsrr = new HttpServletRequestResponse(request, response);
        WebServicesBean bean = retrieveBean(hsrr, false);
        // Each handler stores the generated XML as the "ajaxXml" request attribute before
        // forwarding to "data". The attribute has to be set before the forward runs.
        AjaxXml ajaxXml = bean.loadWebServices(hsrr);
        hsrr.getRequest().setAttribute("ajaxXml", ajaxXml.generate());
        return mapping.findForward("data");
    }
    
    /**
     * Publikacja biblioteki
     * @param mapping Mapowanie formy
     * @param form Jednoczeœnie bya³y obiekt formularza
     * @param request ¯¹danie serwletu
     * @param response OdpowiedŸ serwletu
     * @return Mapowanie na inny widok
     * @throws Exception Wszelkie wyj¹tki
     */
    public ActionForward publish (ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
        HttpServletRequestResponse hsrr = new HttpServletRequestResponse(request, response);
        WebServicesBean bean = retrieveBean(hsrr, false);
        AjaxXml ajaxXml = bean.publish(hsrr);
        hsrr.getRequest().setAttribute("ajaxXml", ajaxXml.generate());
        return mapping.findForward("data");
    }
    
    /**
     * Ukrycie biblioteki
     * @param mapping Mapowanie formy
     * @param form Jednoczeœnie bya³y obiekt formularza
     * @param request ¯¹danie serwletu
     * @param response OdpowiedŸ serwletu
     * @return Mapowanie na inny widok
     * @throws Exception Wszelkie wyj¹tki
     */
    public ActionForward unpublish (ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
        HttpServletRequestResponse hsrr = new HttpServletRequestResponse(request, response);
        WebServicesBean bean = retrieveBean(hsrr, false);
        AjaxXml ajaxXml = bean.unpublish(hsrr);
        hsrr.getRequest().setAttribute("ajaxXml", ajaxXml.generate());
        return mapping.findForward("data");
    }
    
    /**
     * Usuniêcie biblioteki z WS
     * @param mapping Mapowanie formy
     * @param form Jednoczeœnie bya³y obiekt formularza
     * @param request ¯¹danie serwletu
     * @param response OdpowiedŸ serwletu
     * @return Mapowanie na inny widok
     * @throws Exception Wszelkie wyj¹tki
     */
    public ActionForward unpublishDeleted (ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
        HttpServletRequestResponse hsrr = new HttpServletRequestResponse(request, response);
        WebServicesBean bean = retrieveBean(hsrr, false);
        AjaxXml ajaxXml = bean.unpublishDeleted(hsrr);
        hsrr.getRequest().setAttribute("ajaxXml", ajaxXml.generate());
        return mapping.findForward("data");
    }
    
    /**
     * Usuniêcie wszystkich usuniêtych bibliotek biblioteki z WS
     * @param mapping Mapowanie formy
     * @param form Jednoczeœnie bya³y obiekt formularza
     * @param request ¯¹danie serwletu
     * @param response OdpowiedŸ serwletu
     * @return Mapowanie na inny widok
     * @throws Exception Wszelkie wyj¹tki
     */
    public ActionForward unpublishAllDeleted (ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
        HttpServletRequestResponse hsrr = new HttpServletRequestResponse(request, response);
        WebServicesBean bean = retrieveBean(hsrr, false);
        AjaxXml ajaxXml = bean.unpublishAllDeleted(hsrr);
        hsrr.getRequest().setAttribute("ajaxXml", ajaxXml.generate());
        return mapping.findForward("data");
    }
    
    /**
     * Uprawnienia biblioteki
     * @param mapping Mapowanie formy
     * @param form Jednoczeœnie bya³y obiekt formularza
     * @param request ¯¹danie serwletu
     * @param response OdpowiedŸ serwletu
     * @return Mapowanie na inny widok
     * @throws Exception Wszelkie wyj¹tki
     */
    public ActionForward webServicesUsers (ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
        HttpServletRequestResponse hsrr = new HttpServletRequestResponse(request, response);
        WebServicesBean bean = retrieveBean(hsrr, false);
        AjaxXml ajaxXml = bean.webServicesUsers(hsrr);
        hsrr.getRequest().setAttribute("ajaxXml", ajaxXml.generate());
        return mapping.findForward("data");
    }
}

package biz.lanrevik.apia.web.action.administration;

import biz.lanrevik.apia.web.action.BasicAction;
import biz.lanrevik.apia.web.action.BasicLoggedAdminAction;
import biz.lanrevik.apia.web.action.DocumentAction;
import biz.lanrevik.apia.web.action.IAjaxUploadAction;
import biz.lanrevik.apia.web.bean.BasicAdminBean;
import biz.lanrevik.apia.web.bean.BasicBean;
import biz.lanrevik.apia.web.bean.BasicListBean;
import biz.lanrevik.apia.web.bean.administration.UsersBean;
import biz.lanrevik.apia.xml.Xml;
import biz.lanrevik.apia.xml.ajax.AjaxXml;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;
import biz.lanrevik.sdk.xml.BaseXml;

import com.talvalor.vo.UserVo;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Akcja administracji u¿ytkownikami
 */
public class UsersAction extends BasicLoggedAdminAction<UserVo> implements IAjaxUploadAction {
    
    /**
     * Nazwa forwardu użytego do pobierania plików Excel
     */
    public static final String FORWARD_DOWNLOAD_EXCEL = "downloadExcel";
    
    /**
     * Tworzy bean administratora użytkowników
     * @param response Obiekt odpowiedzi serwletu
     * @return Bean danego rodzaju
     */
    public static UsersBean staticRetrieveBean(HttpServletRequestResponse response) {
        // Reuses the stored bean when one of the right type exists. Only a missing or foreign bean
        // is replaced.
        return staticRetrieveBean(response, false);
    }
    
    /**
     * All admin screens share the "adminBean" key. A bean left by another screen, such as a
     * WebServicesBean, fails the instanceof test and is replaced by a new UsersBean. forceNew
     * discards even a valid UsersBean. A new bean is initialised before it is saved, so callers
     * never get an uninitialised one.
     */
    public static UsersBean staticRetrieveBean(HttpServletRequestResponse response, boolean forceNew) {
        BasicBean bean = BasicAction.staticRetrieveBean(response, "adminBean");
        // instanceof is already false for null. The explicit null test only makes that case
        // visible.
        if(forceNew || bean == null || ! (bean instanceof UsersBean)) {
            bean = new UsersBean("apia.administration.UsersAction");
            bean.init(response);
            BasicAction.staticSaveBean(response, "adminBean", bean);
        }
        // Runs on every retrieval, whether the bean is new or reused, so messages from an earlier
        // request never reach the next response.
        bean.clearMessages();
        // This cast cannot fail, because the branch above leaves only a UsersBean here.
        return (UsersBean)bean;
    }
    
    /**
     * Tworzy bean administratora użytkowników
     * @param response Obiekt odpowiedzi serwletu
     * @return Bean danego rodzaju
     */
    protected UsersBean retrieveBean(HttpServletRequestResponse response) {
        // This is the default for request handlers. It keeps the stored bean, so its state carries
        // over between requests.
        return retrieveBean(response, false);
    }
    
    protected UsersBean retrieveBean(HttpServletRequestResponse response, boolean forceNew) {
        return staticRetrieveBean(response, forceNew);
    }
    
    /**
     * Pobiera bean aktualnej akcji
     * @param mapping Mapowanie formy
     * @param response Obiekt odpowiedzi serwletu
     * @param forlGlobal Czy pobiera bean dla ca³ego programu
     * @return Bean aktualnie pobrany
     */
    @Override
    public BasicAdminBean<UserVo> getAdminBean(ActionMapping mapping, HttpServletRequestResponse response, boolean forlGlobal) {
        // The flag is passed on as forceNew. A true value replaces the stored bean with a new one
        // rather than picking a different bean.
        return retrieveBean(response, forlGlobal);
    }
    
    /**
     * Pobiera bean aktualnej akcji
     * @param mapping Mapowanie formy
     * @param response Obiekt odpowiedzi serwletu
     * @return Bean aktualnie pobrany
     */
    @Override
    public BasicAdminBean<UserVo> getAdminBean(ActionMapping mapping, HttpServletRequestResponse response) {
        // The admin role and the list role are served by the same UsersBean object, so list state
        // and admin state cannot drift apart.
        return retrieveBean(response);
    }
    
    /**
     * Pobiera bean listy u¿ytkowników
     * @param mapping Mapowanie formy
     * @param response Obiekt odpowiedzi serwletu
     * @return Bean (listy u¿ytkowników)
     */
    @Override
    public BasicListBean<UserVo> getListBean(ActionMapping mapping, HttpServletRequestResponse response) {
        return retrieveBean(response);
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
        // Entering the screen always starts from a new bean, dropping whatever state an earlier
        // visit left in the stored one.
        retrieveBean(new HttpServletRequestResponse(request, response), true);
        return mapping.findForward("list");
    }
    
    public ActionForward initEnv(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
    throws Exception {
        // The mode is set only after the new bean exists. A value set on the previous bean would
        // be lost when it is replaced. Unlike init, this entry leaves the bean in non-global mode.
        UsersBean bean = retrieveBean(new HttpServletRequestResponse(request, response), true);
        bean.setModeGlobal(false);
        return mapping.findForward("list");
    }
    
    @Override
    public ActionForward ajaxUploadStart(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
    throws Exception {
        // Generic uploads wrap the stored UsersBean in a DocumentAction built for this request
        // only. The wrapper is local, so anything shared between the start, file and status calls
        // has to live in the bean.
        HttpServletRequestResponse hsrr = new HttpServletRequestResponse(request, response);
        DocumentAction action = new DocumentAction(retrieveBean(hsrr));
        return action.ajaxUploadStart(mapping, form, request, response);
    }
    
    @Override
    public ActionForward ajaxUploadFile(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
    throws Exception {
        HttpServletRequestResponse hsrr = new HttpServletRequestResponse(request, response);
        // No forceNew here. Replacing the bean would drop whatever ajaxUploadStart left in it.
        DocumentAction action = new DocumentAction(retrieveBean(hsrr));
        return action.ajaxUploadFile(mapping, form, request, response);
    }
    
    @Override
    public ActionForward ajaxUploadFileStatus(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
    throws Exception {
        HttpServletRequestResponse hsrr = new HttpServletRequestResponse(request, response);
        // Status is read through the same stored bean as the two upload calls above.
        DocumentAction action = new DocumentAction(retrieveBean(hsrr));
        return action.ajaxUploadFileStatus(mapping, form, request, response);
    }
    
    /**
     * Przywracanie u¿ytkownika
     * @param mapping Mapowanie formy
     * @param form Jednoczeœnie bya³y obiekt formularza
     * @param request ¯¹danie serwletu
     * @param response OdpowiedŸ serwletu
     * @throws Exception Gdy wyst¹pi³ b³¹d
     * @return Mapowanie na inny widok
     */
    public ActionForward reactivateUser(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
        HttpServletRequestResponse hsrr = new HttpServletRequestResponse(request, response);
        UsersBean bean = retrieveBean(hsrr);
        // The handlers below share one shape. The bean does the work and returns XML. The
        // generated text is stored as the "ajaxXml" request attribute before forwarding to "data",
        // so it is in place when the forward target runs.
        AjaxXml ajaxXml = bean.reactivateUser(hsrr);
        hsrr.getRequest().setAttribute("ajaxXml", ajaxXml.generate());
        return mapping.findForward("data");
    }
    
    /**
     * Potwierdzenie ¿¹dania kopiowania uprawnieñ usera
     * @param mapping Mapowanie formy
     * @param form Jednoczeœnie bya³y obiekt formularza
     * @param request ¯¹danie serwletu
     * @param response OdpowiedŸ serwletu
     * @throws Exception Gdy wyst¹pi³ b³¹d
     * @return Mapowanie na inny widok
     */
    public ActionForward confClone(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
        HttpServletRequestResponse hsrr = new HttpServletRequestResponse(request, response);
        UsersBean bean = retrieveBean(hsrr);
        // The clone result comes back through "ajaxXml" like any other handler, so the caller
        // receives it as XML.
        AjaxXml ajaxXml = bean.clone(hsrr);
        hsrr.getRequest().setAttribute("ajaxXml", ajaxXml.generate());
        return mapping.findForward("data");
    }
    
    /**
     * Potwierdzenie ¿¹dania kopiowania uprawnieñ nieaktywnych usera
     * @param mapping Mapowanie formy
     * @param form Jednoczeœnie bya³y obiekt formularza
     * @param request ¯¹danie serwletu
     * @param response OdpowiedŸ serwletu
     * @throws Exception Gdy wyst¹pi³ b³¹d
     * @return Mapowanie na inny widok
     */
    public ActionForward confReactivateClone(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
        HttpServletRequestResponse hsrr = new HttpServletRequestResponse(request, response);
        UsersBean bean = retrieveBean(hsrr);
        AjaxXml ajaxXml = bean.cloneReactivate(hsrr);
        hsrr.getRequest().setAttribute("ajaxXml", ajaxXml.generate());
        return mapping.findForward("data");
    }
    
    /**
     * Blokowanie u¿ytkowników
     * @param mapping Mapowanie formy
     * @param form Jednoczeœnie bya³y obiekt formularza
     * @param request ¯¹danie serwletu
     * @param response OdpowiedŸ serwletu
     * @throws Exception Gdy wyst¹pi³ b³¹d
     * @return Mapowanie na inny widok
     */
    public ActionForward lockUsers(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
        HttpServletRequestResponse hsrr = new HttpServletRequestResponse(request, response);
        UsersBean bean = retrieveBean(hsrr);
        AjaxXml ajaxXml = bean.lockUsers(hsrr);
        hsrr.getRequest().setAttribute("ajaxXml", ajaxXml.generate());
        return mapping.findForward("data");
    }
    
    /**
     * Odblokowanie u¿ytkowników
     * @param mapping Mapowanie formy
     * @param form Jednoczeœnie bya³y obiekt formularza
     * @param request ¯¹danie serwletu
     * @param response OdpowiedŸ serwletu
     * @throws Exception Gdy wyst¹pi³ b³¹d
     * @return Mapowanie na inny widok
     */
    public ActionForward unlockUsers(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
        HttpServletRequestResponse hsrr = new HttpServletRequestResponse(request, response);
        UsersBean bean = retrieveBean(hsrr);
        AjaxXml ajaxXml = bean.unlockUsers(hsrr);
        hsrr.getRequest().setAttribute("ajaxXml", ajaxXml.generate());
        return mapping.findForward("data");
    }
    
    /**
     * Dane œrodowiska u¿ytkownika
     * @param mapping Mapowanie formy
     * @param form Jednoczeœnie bya³y obiekt formularza
     * @param request ¯¹danie serwletu
     * @param response OdpowiedŸ serwletu
     * @throws Exception Gdy wyst¹pi³ b³¹d
     * @return Mapowanie na inny widok
     */
    public ActionForward getUserEnvironments(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
        HttpServletRequestResponse hsrr = new HttpServletRequestResponse(request, response);
        UsersBean bean = retrieveBean(hsrr);
        // Returns the wider Xml type rather than AjaxXml. Only generate() is called, so either
        // type works here.
        Xml ajaxXml = bean.getUserEnvironments(hsrr);
        hsrr.getRequest().setAttribute("ajaxXml", ajaxXml.generate());
        return mapping.findForward("data");
    }
    
    /**
     * Dost¿p do obiegów u¿ytkownika
     * @param mapping Mapowanie formy
     * @param form Jednoczeœnie bya³y obiekt formularza
     * @param request ¯¹danie serwletu
     * @param response OdpowiedŸ serwletu
     * @throws Exception Gdy wyst¹pi³ b³¹d
     * @return Mapowanie na inny widok
     */
    public ActionForward getUserPools(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
        HttpServletRequestResponse hsrr = new HttpServletRequestResponse(request, response);
        UsersBean bean = retrieveBean(hsrr);
        Xml ajaxXml = bean.getUserPools(hsrr);
        hsrr.getRequest().setAttribute("ajaxXml", ajaxXml.generate());
        return mapping.findForward("data");
    }
    
    /**
     * Dane grup generatorów u¿ytkownika
     * @param mapping Mapowanie formy
     * @param form Jednoczeœnie bya³y obiekt formularza
     * @param request ¯¹danie serwletu
     * @param response OdpowiedŸ serwletu
     * @throws Exception Gdy wyst¹pi³ b³¹d
     * @return Mapowanie na inny widok
     */
    public ActionForward getUserGenPools(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
        HttpServletRequestResponse hsrr = new HttpServletRequestResponse(request, response);
        UsersBean bean = retrieveBean(hsrr);
        Xml ajaxXml = bean.getUserGenPools(hsrr);
        hsrr.getRequest().setAttribute("ajaxXml", ajaxXml.generate());
        return mapping.findForward("data");
    }
    
    /**
     * Dost¿p do profili u¿ytkownika
     * @param mapping Mapowanie formy
     * @param form Jednoczeœnie bya³y obiekt formularza
     * @param request ¯¹danie serwletu
     * @param response OdpowiedŸ serwletu
     * @throws Exception Gdy wyst¹pi³ b³¹d
     * @return Mapowanie na inny widok
     */
    public ActionForward getUserProfiles(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
        HttpServletRequestResponse hsrr = new HttpServletRequestResponse(request, response);
        UsersBean bean = retrieveBean(hsrr);
        Xml ajaxXml = bean.getUserProfiles(hsrr);
        hsrr.getRequest().setAttribute("ajaxXml", ajaxXml.generate());
        return mapping.findForward("data");
    }
    
    /**
     * Role organizacyjne u¿ytkownika
     */
    public ActionForward getUserOrgRoles(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
        HttpServletRequestResponse hsrr = new HttpServletRequestResponse(request, response);
        UsersBean bean = retrieveBean(hsrr);
        Xml ajaxXml = bean.getUserOrgRoles(hsrr);
        hsrr.getRequest().setAttribute("ajaxXml", ajaxXml.generate());
        return mapping.findForward("data");
    }
    
    /**
     * Dany u¿ytkownika: style, dodatki, itp.
     * @param mapping Mapowanie formy
     * @param form Jednoczeœnie bya³y obiekt formularza
     * @param request ¯¹danie serwletu
     * @param response OdpowiedŸ serwletu
     * @throws Exception Gdy wyst¹pi³ b³¹d
     * @return Mapowanie na inny widok
     */
    public ActionForward getUserStyles(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
        HttpServletRequestResponse hsrr = new HttpServletRequestResponse(request, response);
        UsersBean bean = retrieveBean(hsrr);
        Xml ajaxXml = bean.getUserStyles(hsrr);
        hsrr.getRequest().setAttribute("ajaxXml", ajaxXml.generate());
        return mapping.findForward("data");
    }
    
    public ActionForward startUserLock(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
        HttpServletRequestResponse hsrr = new HttpServletRequestResponse(request, response);
        UsersBean bean = retrieveBean(hsrr);
        // Uses the same stored bean as lockUsers and unlockUsers, without forcing a new one.
        AjaxXml ajaxXml = bean.startUserLock(hsrr);
        hsrr.getRequest().setAttribute("ajaxXml", ajaxXml.generate());
        return mapping.findForward("data");
    }
    
    public ActionForward downloadExcel(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
        HttpServletRequestResponse hsrr = new HttpServletRequestResponse(request, response);
        // The cookie travels in the response headers, so it has to be written before the forward
        // target starts sending the file body.
        writeWaitingCookie(hsrr);
        return mapping.findForward(FORWARD_DOWNLOAD_EXCEL);
    }
    
    public ActionForward addPool(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
        return mapping.findForward("data");
    }
    
    public ActionForward removePool(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
        return mapping.findForward("data");
    }
    
    public ActionForward addProfile(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
        return mapping.findForward("data");
    }
    
    public ActionForward removeProfile(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
        return mapping.findForward("data");
    }
    
    public ActionForward ajaxUploadStartImage(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
        HttpServletRequestResponse hsrr = new HttpServletRequestResponse(request, response);
        UsersBean bean = retrieveBean(hsrr);
        // Image uploads go straight through the bean rather than through a DocumentAction as the
        // generic uploads above do.
        BaseXml ajaxXml = bean.uploadImageStart(hsrr);
        hsrr.getRequest().setAttribute("ajaxXml", ajaxXml.generate());
        return mapping.findForward("data");
    }
    
    public ActionForward ajaxUploadImageFile(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
        HttpServletRequestResponse hsrr = new HttpServletRequestResponse(request, response);
        UsersBean bean = retrieveBean(hsrr);
        // Sets no "ajaxXml" attribute, so the "data" forward gets nothing from this call.
        bean.uploadImageFile(hsrr);
        return mapping.findForward("data");
    }
    
    public ActionForward ajaxUploadFileStatusImage(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
        HttpServletRequestResponse hsrr = new HttpServletRequestResponse(request, response);
        UsersBean bean = retrieveBean(hsrr);
        // Status is read from the same stored bean that the start and file calls used.
        BaseXml ajaxXml = bean.uploadImageStatus(hsrr);
        hsrr.getRequest().setAttribute("ajaxXml", ajaxXml.generate());
        return mapping.findForward("data");
    }
    
    public void deleteUsrImageFromEdit(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
        HttpServletRequestResponse hsrr = new HttpServletRequestResponse(request, response);
        UsersBean bean = retrieveBean(hsrr);
        bean.deleteUsrImageFromEdit();
    }
}

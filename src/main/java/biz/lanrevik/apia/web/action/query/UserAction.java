package biz.lanrevik.apia.web.action.query;

import biz.lanrevik.apia.web.action.BasicAction;
import biz.lanrevik.apia.web.bean.BasicBean;
import biz.lanrevik.apia.web.bean.query.UserBean;
import biz.lanrevik.apia.xml.ajax.AjaxXml;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

@SuppressWarnings( { "unchecked", "unused" } )
public class UserAction extends QueryExecutionAction<UserBean> {

    public static final String FORWARD_VIEW = "view";
    
    public static final String FORWARD_GENERATE_CHART = "generateChart";
    public static final String FORWARD_DWN_REPORT = "downloadReport";

    /**
     * <p>Recupera o crea el Bean que necesita este View</p>
     * 
     * @return El Bean Correspondiente
     */
    public static UserBean staticRetrieveBean(HttpServletRequestResponse hsrr)  {
        return staticRetrieveBean(hsrr, false);
    }
    
    /**
     * <p>Recupera o crea el Bean que necesita este View</p>
     * 
     * @param forceCreation Se obliga a la creaciï¿½n del Bean
     * @return El Bean Correspondiente
     */
    public static UserBean staticRetrieveBean(HttpServletRequestResponse hsrr, boolean forceCreation) {

        BasicBean bean = BasicAction.staticRetrieveBean(hsrr, "queryBean");        
        if (forceCreation || bean == null || !(bean instanceof UserBean)) {
            bean = new UserBean();
            bean.init(hsrr);
            BasicAction.staticSaveBean(hsrr, "queryBean", bean);
        }
        
        return (UserBean) bean;
    }
    
    @Override
    protected UserBean retrieveBean(HttpServletRequestResponse hsrr) {
        return retrieveBean(hsrr, false);
    }

    @Override
    protected UserBean retrieveBean(HttpServletRequestResponse hsrr, boolean forceCreation) {
        return staticRetrieveBean(hsrr, forceCreation);
    }

    public final ActionForward viewActions(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
        HttpServletRequestResponse hsrr = new HttpServletRequestResponse(request, response);

        // Se recupera el bean con el filtro
        UserBean userBean = retrieveBean(hsrr);
        userBean.viewActions(hsrr);
        
        return mapping.findForward("data");
    }
    
    /** Revisar si hay el informe compilado/disponible para descargar
     */
    public final ActionForward checkReportDownload(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
        HttpServletRequestResponse hsrr = new HttpServletRequestResponse(request, response);
        
        // Se procesa el formulario
        AjaxXml axmlret = retrieveBean(hsrr).checkReportDownload(hsrr);
        
        // Se genera el XML
        hsrr.getRequest().setAttribute("ajaxXml", axmlret.generate());
        return mapping.findForward("data");
    }
    
    /** Generar la modal para los ajustes
     */
    public final ActionForward processDownloadReportModal(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
        HttpServletRequestResponse hsrr = new HttpServletRequestResponse(request, response);
        
        // Se procesa la petiï¿½n de los datos a generar
        AjaxXml axmlret = retrieveBean(hsrr).processDownloadReportModal(hsrr);
                
        // Se genera el XML
        hsrr.getRequest().setAttribute("ajaxXml", axmlret.generate());
        return mapping.findForward("data");
    }
    
    /** Se desencadena la descarga del informe concreto
     */
    public final ActionForward download(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
        // La multiplexación ya está en el propio mapeo, por lo que aquí no hay nada
        return mapping.findForward(FORWARD_DWN_REPORT);
    }

    public final ActionForward doAction(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
        HttpServletRequestResponse hsrr = new HttpServletRequestResponse(request, response);
        
        // Se despliega el servicio y se recupera el resultado
        retrieveBean(hsrr).doAction(hsrr);
        return mapping.findForward("data");
    }
    
    public final ActionForward returnAction(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
        HttpServletRequestResponse hsrr = new HttpServletRequestResponse(request, response);
        
        retrieveBean(hsrr).returnAction(hsrr);
        return mapping.findForward(FORWARD_VIEW);
    }
    
    public final ActionForward showChart(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
        HttpServletRequestResponse hsrr = new HttpServletRequestResponse(request, response);
        
        retrieveBean(hsrr).showChart(hsrr);
        return mapping.findForward(FORWARD_GENERATE_CHART);
    }

    public final ActionForward setAmount(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
        HttpServletRequestResponse hsrr = new HttpServletRequestResponse(request, response);
        
        retrieveBean(hsrr).setAmount(hsrr);
        return page(mapping, form, request, response);
    }

    public ActionForward getQueryInfoForMonDocument(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
        HttpServletRequestResponse hsrr = new HttpServletRequestResponse(request, response);
        
        // Se ejecuta y se genera el resultado
        AjaxXml axmlret = retrieveBean(hsrr).getQueryInfoForMonDocument(hsrr);
        hsrr.getRequest().setAttribute("ajaxXml", axmlret.generate());
        return mapping.findForward("data");
    }
}

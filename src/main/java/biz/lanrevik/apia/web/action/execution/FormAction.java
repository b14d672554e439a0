/*
 * Struts dispatch actions that serve a form open in a tab: each handler finds the ExecutionBean
 * stored for the request's tabId, asks it for the FormBean that matches the request, and passes an
 * HttpServletRequestResponse wrapper to one FormBean operation. AJAX handlers store the generated
 * XML text in the request attribute ajaxXml and forward to the data mapping. Navigation handlers
 * (fireFieldEvent, refresh, editGrid) instead choose the entity, task or grid edition page from
 * the bean's runtime type and from whether an entity instance has a parent bean. Bean lookup lives
 * in staticRetrieveBean, reached through the overridable retrieveBean, and some document and
 * WebDAV work is handed to DocumentAction or DocumentWebDavAction built around the form bean. The
 * action holds no per-request fields; all form state lives in the beans kept in the tab container.
 */
package biz.lanrevik.apia.web.action.execution;

import biz.lanrevik.apia.web.action.BasicAction;
import biz.lanrevik.apia.web.action.BasicLoggedAction;
import biz.lanrevik.apia.web.action.DocumentAction;
import biz.lanrevik.apia.web.action.DocumentWebDavAction;
import biz.lanrevik.apia.web.action.IDocumentAction;
import biz.lanrevik.apia.web.action.IDocumentWebDavAction;
import biz.lanrevik.apia.web.bean.BasicBean;
import biz.lanrevik.apia.web.bean.execution.EntInstanceBean;
import biz.lanrevik.apia.web.bean.execution.EntInstanceListBean;
import biz.lanrevik.apia.web.bean.execution.ExecutionBean;
import biz.lanrevik.apia.web.bean.execution.FormBean;
import biz.lanrevik.apia.web.bean.execution.TaskBean;
import biz.lanrevik.apia.web.bean.monitor.BusinessBean;
import biz.lanrevik.apia.web.bean.monitor.EntitiesBean;
import biz.lanrevik.apia.web.bean.monitor.ProcessesBean;
import biz.lanrevik.apia.web.bean.monitor.TasksBean;
import biz.lanrevik.apia.xml.Xml;
import biz.lanrevik.apia.xml.ajax.AjaxXml;
import biz.lanrevik.sdk.util.HttpRequestUtil;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;
import biz.lanrevik.sdk.util.StringUtil;
import biz.lanrevik.sdk.xml.BaseXml;

import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionRedirect;

/**
 * The interfaces require the document and WebDAV operations below, so each handler named in them
 * is declared here even when it only delegates or returns null.
 */
public class FormAction extends BasicLoggedAction implements IDocumentAction, IDocumentWebDavAction {
    /**
     * Forward names are looked up in the Struts mapping, and most handlers call getPath on the
     * lookup result, so every name used here must be defined for this action's mapping.
     */
    protected static final String FORWARD_TASK = "taskUrl";
    protected static final String FORWARD_ENTITY = "entityUrl";
    /**
     * Shared target of every AJAX handler; the response body is whatever was stored under the
     * ajaxXml request attribute just before forwarding.
     */
    protected static final String FORWARD_DATA = "data";
    /**
     * Grid edition page for entity-instance beans; FORWARD_EDIT_GRID_EXEC is used for every other
     * bean type, both in editGrid and in fireFieldEvent on an edition form.
     */
    protected static final String FORWARD_EDIT_GRID_ADMIN = "editGridAdmin";
    protected static final String FORWARD_EDIT_GRID_EXEC = "editGridExec";
    protected static final String FORWARD_VIEW_SIGNS = "viewSigns";
    protected static final String FORWARD_VIEW_FIELD_SIGNS = "viewFieldSigns";
    /**
     * Target after the form bean has handled a PKCS7 download; no ajaxXml attribute is set on that
     * path.
     */
    protected static final String FORWARD_DOWNLOAD_PKCS7 = "downloadPKCS7";
    /**
     * Used as the base of a client redirect in imagePreview rather than as a server-side forward.
     */
    protected static final String FORWARD_IMAGE_PREVIEW = "imagePreview";

    /**
     * Obtiene el bean de ejecucion asociado a la pestaña indicada por el parametro tabId.
     */
    public static ExecutionBean staticRetrieveBean(HttpServletRequestResponse hsr) {
        // Stays null when tabId is missing or empty, when the tab container has no entry for it,
        // when none of the three role keys holds a bean, or when the stored bean is of a type not
        // matched below.
        ExecutionBean bean = null;
        // Every handler in this class depends on this parameter, since tabId is the only key used
        // to reach the form state.
        String tabId = HttpRequestUtil.getStaticParameterAsString(hsr, "tabId");
        if (StringUtil.notEmpty(tabId)) {
            // Each tab entry is a map of beans keyed by role name; the cast assumes the container
            // stores a HashMap per tab.
            HashMap hash = (HashMap) BasicAction.getTabContainer(hsr).get(tabId);
            if (hash != null) {
                // Role keys are tried in a fixed priority: execBean first, then adminBean, then
                // monitorTask, so when a tab holds several beans the execution bean wins.
                BasicBean basicBean = (BasicBean) hash.get("execBean");
                if (basicBean == null) {
                    basicBean = (BasicBean) hash.get("adminBean");
                }

                if (basicBean == null) {
                    basicBean = (BasicBean) hash.get("monitorTask");
                }

                // Maps the stored role bean to the ExecutionBean that owns the form; list and
                // monitor beans are containers, so the instance bean inside them is returned
                // instead.
                if (basicBean != null) {
                    if (basicBean instanceof EntInstanceListBean) {
                        bean = ((EntInstanceListBean) basicBean).getEntInstanceBean();
                    } else if (basicBean instanceof TaskBean) {
                        bean = (TaskBean) basicBean;
                    } else if (basicBean instanceof BusinessBean) {
                        // frmParent equal to exactly "E" selects the entity instance; any other
                        // value, including a missing parameter, selects the process instance.
                        if ("E".equals(hsr.getRequest().getParameter("frmParent"))) {
                            // A business bean may not hold its own entity instance; in that case
                            // the entity instance of its monitor processes bean is used, so
                            // frmParent=E still finds a bean.
                            if (((BusinessBean) basicBean).getEntInstanceBean() != null) {
                                bean = ((BusinessBean) basicBean).getEntInstanceBean();
                            } else {
                                bean = ((BusinessBean) basicBean).getMonitorProcessesBean().getEntInstanceBean();
                            }
                        } else {
                            bean = ((BusinessBean) basicBean).getMonitorProcessesBean().getProInstanceBean();
                        }
                    } else if (basicBean instanceof ProcessesBean) {
                        if ("E".equals(hsr.getRequest().getParameter("frmParent"))) {
                            bean = ((ProcessesBean) basicBean).getEntInstanceBean();
                        } else {
                            bean = ((ProcessesBean) basicBean).getProInstanceBean();
                        }
                    } else if (basicBean instanceof TasksBean) {
                        if ("E".equals(hsr.getRequest().getParameter("frmParent"))) {
                            bean = ((TasksBean) basicBean).getEntInstanceBean();
                        } else {
                            bean = ((TasksBean) basicBean).getProInstanceBean();
                        }
                    } else if (basicBean instanceof EntitiesBean) {
                        // Entity monitor beans are themselves execution beans and are returned
                        // without unwrapping.
                        bean = (EntitiesBean) basicBean;
                    }
                }
            }
        }

        return bean;
    }

    /**
     * Every handler that needs form state goes through this method, so a subclass can change where
     * beans come from by overriding it alone.
     */
    protected ExecutionBean retrieveBean(HttpServletRequestResponse hsr) {
        return staticRetrieveBean(hsr);
    }

    /**
     * Recupera el bean de ejecucion y redirige a la tarea.
     */
    @Override
    public ActionForward init(ActionMapping mapping, ActionForm form,
                              HttpServletRequest request, HttpServletResponse response)
            throws Exception {
        ExecutionBean bean = retrieveBean(new HttpServletRequestResponse(request,
                response));

        // Forwards to the taskUrl path as configured, without the currentTab query that
        // fireFieldEvent and refresh append.
        return mapping.findForward(FORWARD_TASK);
    }

    /**
     * Realiza lo necesario cuando se dispara un evento de un campo
     */
    public ActionForward fireFieldEvent(ActionMapping mapping, ActionForm form,
                                        HttpServletRequest request, HttpServletResponse response)
            throws Exception {
        String tabId = null;
        HttpServletRequestResponse hsr = new HttpServletRequestResponse(request,
                response);
        // Most handlers below call getFormBean on this result without a null check, so the request
        // must carry a tabId that resolves to a bean.
        ExecutionBean bean = retrieveBean(hsr);
        FormBean formBean = bean.getFormBean(request);
        // The field event runs before any response is chosen, so the AJAX values and the pages
        // below already reflect its effects.
        formBean.fireFieldEvent(hsr);

        // Only the exact string "true" turns on the AJAX path; "TRUE" or a missing parameter falls
        // through to page navigation.
        boolean isAjaxRequest = "true".equals(request.getParameter("isAjax"));
        if (isAjaxRequest) {
            // The bean, not the form bean, builds the updated values, so changes the event made to
            // other forms of the same bean can be included.
            String xml = bean.getAjaxUpdatedValues(hsr);
            hsr.getRequest().setAttribute("ajaxXml", xml);
            return mapping.findForward(FORWARD_DATA);
        }

        // Edition forms return to a grid edition page through a server-side forward
        // (redirect=false) with no query string, so the current request parameters remain
        // available to that page.
        if (formBean.isEditionForm()) {
            if (bean instanceof EntInstanceBean) {
                return new ActionForward(mapping.findForward(
                        FORWARD_EDIT_GRID_ADMIN).getPath(), false);
            } else {
                return new ActionForward(mapping.findForward(
                        FORWARD_EDIT_GRID_EXEC).getPath(), false);
            }
        } else {
            if (bean instanceof EntInstanceBean) {
                // Each flag is appended only when its parameter is exactly "true"; they are kept
                // only on the entity page, which is the only target that receives them.
                String fromQuery = "";
                if ("true".equals(request.getParameter("fromEntQuery"))) {
                    fromQuery = "&" + "fromEntQuery=true";
                }

                String fromWorkEntity = "";
                if ("true".equals(request.getParameter("fromWorkEntity"))) {
                    fromWorkEntity = "&" + "fromWorkEntity=true";
                }

                // currentTab is passed through escapeHTML and then escapeStr before it is joined
                // into the forward path.
                tabId = com.st.util.StringUtil.escapeStr(com.st.util.StringUtil.escapeHTML(request.getParameter("currentTab")));
                EntInstanceBean inst = (EntInstanceBean) bean;
                // Example: currentTab=7, fromEntQuery=true, no fromWorkEntity and no parent bean
                // gives the entityUrl path followed by "?currentTab=7&fromEntQuery=true"; with a
                // parent bean the same request gives the taskUrl path followed by "?currentTab=7"
                // and the flags are dropped.
                if (inst.getParentBean() == null) {
                    // Si no tiene parentBean entonces pertenece a una
                    // entidad normal
                    return new ActionForward(mapping.findForward(
                            FORWARD_ENTITY).getPath()
                            + "?currentTab=" + tabId + fromQuery + fromWorkEntity
                            , false);
                } else {
                    // Si tiene parentBean entonces pertenece a una tarea
                    return new ActionForward(mapping.findForward(
                            FORWARD_TASK).getPath()
                            + "?currentTab=" + tabId
                            , false);
                }
            } else {
                // Task and process beans always return to the task page with only the escaped
                // currentTab.
                tabId = com.st.util.StringUtil.escapeStr(com.st.util.StringUtil.escapeHTML(request.getParameter("currentTab")));
                return new ActionForward(mapping.findForward(
                        FORWARD_TASK).getPath()
                        + "?currentTab=" + tabId
                        , false);
            }
        }
    }

    /**
     * Re-displays the current page without running any form operation, using the same entity/task
     * choice as fireFieldEvent but never appending the fromEntQuery or fromWorkEntity flags and
     * never going to a grid page.
     */
    public ActionForward refresh(ActionMapping mapping, ActionForm form,
                                 HttpServletRequest request, HttpServletResponse response)
            throws Exception {

        HttpServletRequestResponse hsr = new HttpServletRequestResponse(request,
                response);

        ExecutionBean bean = retrieveBean(hsr);

        // Escaped the same way as in fireFieldEvent before being placed in the path.
        String tabId = com.st.util.StringUtil.escapeStr(com.st.util.StringUtil.escapeHTML(request.getParameter("currentTab")));
        if (bean instanceof EntInstanceBean) {
            EntInstanceBean inst = (EntInstanceBean) bean;
            // A root entity instance (no parent bean) goes to the entity page; an entity instance
            // nested under a task goes back to the task page.
            if (inst.getParentBean() == null) {
                // Si no tiene parentBean entonces pertenece a una
                // entidad normal
                return new ActionForward(mapping.findForward(
                        FORWARD_ENTITY).getPath()
                        + "?currentTab=" + tabId
                        , false);
            } else {
                // Si tiene parentBean entonces pertenece a una tarea
                return new ActionForward(mapping.findForward(
                        FORWARD_TASK).getPath()
                        + "?currentTab=" + tabId
                        , false);
            }
        } else {
            return new ActionForward(mapping.findForward(
                    FORWARD_TASK).getPath()
                    + "?currentTab=" + tabId
                    , false);
        }
    }

    /**
     * Procesa el envio del valor de un campo
     */
    public ActionForward processFieldSubmit(ActionMapping mapping, ActionForm form,
                                            HttpServletRequest request, HttpServletResponse response)
            throws Exception {
        HttpServletRequestResponse hsr = new HttpServletRequestResponse(request,
                response);
        ExecutionBean bean = retrieveBean(hsr);
        // getFormBean receives the raw request, so the request must identify a form that the bean
        // can resolve.
        FormBean formBean = bean.getFormBean(request);
        Xml xml = formBean.processFieldSubmit(hsr);

        // Serialised here with generate; the data forward only carries the text stored under
        // ajaxXml.
        hsr.getRequest().setAttribute("ajaxXml", xml.generate());
        return mapping.findForward(FORWARD_DATA);
    }

    /**
     * Procesa una accion realizada sobre un campo grid
     */
    public ActionForward processGridFieldAction(ActionMapping mapping, ActionForm form,
                                                HttpServletRequest request, HttpServletResponse response)
            throws Exception {
        HttpServletRequestResponse hsr = new HttpServletRequestResponse(request,
                response);
        ExecutionBean bean = retrieveBean(hsr);
        FormBean formBean = bean.getFormBean(request);
        // The result is serialised to a string at once because the optional merge below works on
        // raw text rather than on the XML object.
        String msg = formBean.processGridFieldAction(hsr, true).generate();

        // Merges the field action result and the bean's updated AJAX values into one response. The
        // result text is cut at its first "/>", and the values text keeps only the part after its
        // first "?>", the end of an XML declaration. Example: "<result ok=\"1\"/>" and "<?xml
        // version=\"1.0\"?><fields/>" give "<result ok=\"1\"><ajax><fields/></ajax></result>".
        if ("true".equals(request.getParameter("fireAjaxEvt"))) {
            String xml = bean.getAjaxUpdatedValues(hsr);
            String[] msgTokens = msg.split("/>");
            String[] xmlTokens = xml.split("\\?>");
            msg = msgTokens[0] + "><ajax>" + xmlTokens[1] + "</ajax></result>";
        }

        hsr.getRequest().setAttribute("ajaxXml", msg);
        return mapping.findForward(FORWARD_DATA);
    }

    /**
     * Devuelve el id y la ubicacion temporal donde se debe subir el archivo
     */
    @Override
    public ActionForward ajaxUploadStart(ActionMapping mapping, ActionForm form,
                                         HttpServletRequest request, HttpServletResponse response)
            throws Exception {
        // The XML produced by uploadStart is what the client uses for the later upload and status
        // calls on the same tab.
        HttpServletRequestResponse hsr = new HttpServletRequestResponse(request,
                response);
        ExecutionBean bean = retrieveBean(hsr);
        FormBean formBean = bean.getFormBean(request);
        BaseXml xml = formBean.uploadStart(hsr);

        hsr.getRequest().setAttribute("ajaxXml", xml.generate());
        return mapping.findForward(FORWARD_DATA);
    }

    /**
     * AJAX: Carga de archivos
     */
    @Override
    public ActionForward ajaxUploadFile(ActionMapping mapping, ActionForm form,
                                        HttpServletRequest request, HttpServletResponse response)
            throws Exception {
        HttpServletRequestResponse hsr = new HttpServletRequestResponse(request,
                response);
        ExecutionBean bean = retrieveBean(hsr);
        FormBean formBean = bean.getFormBean(request);
        // Failures in uploadFiles surface only as exceptions thrown out of this handler, because
        // the reply below is a fixed text.
        formBean.uploadFiles(hsr);

        // Constant body, not produced by the form bean, so the client learns nothing about the
        // stored files from this call.
        hsr.getRequest().setAttribute("ajaxXml", "<result>OK</result>");
        return mapping.findForward(FORWARD_DATA);
    }

    /**
     * Devuelve el progreso de un upload
     */
    @Override
    public ActionForward ajaxUploadFileStatus(ActionMapping mapping, ActionForm form,
                                              HttpServletRequest request, HttpServletResponse response)
            throws Exception {

        HttpServletRequestResponse hsr = new HttpServletRequestResponse(request,
                response);
        ExecutionBean bean = retrieveBean(hsr);
        FormBean formBean = bean.getFormBean(request);
        // Progress for an upload is answered by the same form bean that received the files, found
        // again through tabId.
        BaseXml xml = formBean.uploadStatus(hsr);

        hsr.getRequest().setAttribute("ajaxXml", xml.generate());
        return mapping.findForward(FORWARD_DATA);
    }

    /**
     * Carga el estado actual de los archivos del formulario
     */
    @Override
    public ActionForward ajaxLoadCurrent(ActionMapping mapping, ActionForm form,
                                         HttpServletRequest request, HttpServletResponse response)
            throws Exception {

        HttpServletRequestResponse hsr = new HttpServletRequestResponse(request,
                response);
        ExecutionBean bean = retrieveBean(hsr);
        FormBean formBean = bean.getFormBean(request);
        // Returns the form's current file state as XML through the standard ajaxXml/data path.
        BaseXml xml = formBean.loadCurrent(hsr);

        hsr.getRequest().setAttribute("ajaxXml", xml.generate());
        return mapping.findForward(FORWARD_DATA);
    }

    /**
     * Efectivamente remueve el archivo
     */
    @Override
    public ActionForward ajaxRemoveDocument(ActionMapping mapping, ActionForm form, HttpServletRequest request,
                                            HttpServletResponse response)
            throws Exception {
        HttpServletRequestResponse hsr = new HttpServletRequestResponse(request, response);
        ExecutionBean bean = retrieveBean(hsr);
        FormBean formBean = bean.getFormBean(request);
        // The form bean does the removal and reports the outcome in the returned XML.
        BaseXml xml = formBean.removeDocument(hsr);

        hsr.getRequest().setAttribute("ajaxXml", xml.generate());
        return mapping.findForward(FORWARD_DATA);
    }

    /**
     * Sin implementacion en esta clase; devuelve null.
     */
    @Override
    public ActionForward downloadDocument(ActionMapping mapping, ActionForm form,
                                          HttpServletRequest request,
                                          HttpServletResponse response) throws Exception {
        return null;
    }

    /**
     * Sin implementacion en esta clase; devuelve null.
     */
    @Override
    public ActionForward getDocumentInfo(ActionMapping mapping, ActionForm form,
                                         HttpServletRequest request,
                                         HttpServletResponse response) throws Exception {
        return null;
    }

    @Override
    public ActionForward lockDocument(ActionMapping mapping, ActionForm form,
                                      HttpServletRequest request,
                                      HttpServletResponse response) throws Exception {
        // Lock handling stays with the form bean; only the XML it returns is passed back through
        // ajaxXml.
        HttpServletRequestResponse hsr = new HttpServletRequestResponse(request,
                response);
        ExecutionBean bean = retrieveBean(hsr);
        FormBean formBean = bean.getFormBean(request);
        BaseXml xml = formBean.lockDocument(hsr);

        hsr.getRequest().setAttribute("ajaxXml", xml.generate());
        return mapping.findForward(FORWARD_DATA);
    }

    @Override
    public ActionForward reloadMetadata(ActionMapping mapping, ActionForm form,
                                        HttpServletRequest request,
                                        HttpServletResponse response) throws Exception {
        HttpServletRequestResponse hsr = new HttpServletRequestResponse(request,
                response);
        ExecutionBean bean = retrieveBean(hsr);
        FormBean formBean = bean.getFormBean(request);

        // A new DocumentAction is built around this request's form bean, and its ActionForward is
        // returned unchanged, so the forward choice belongs to DocumentAction.
        DocumentAction da = new DocumentAction(formBean);
        return da.reloadMetadata(mapping, form, request, response);
    }

    @Override
    public ActionForward checkLockDocument(ActionMapping mapping, ActionForm form,
                                           HttpServletRequest request,
                                           HttpServletResponse response) throws Exception {
        HttpServletRequestResponse hsr = new HttpServletRequestResponse(request,
                response);
        ExecutionBean bean = retrieveBean(hsr);
        FormBean formBean = bean.getFormBean(request);
        // The form bean reports the lock state of the document as XML.
        BaseXml xml = formBean.checkLockDocument(hsr);

        hsr.getRequest().setAttribute("ajaxXml", xml.generate());
        return mapping.findForward(FORWARD_DATA);
    }

    public ActionForward ajaxReloadFile(ActionMapping mapping, ActionForm form,
                                        HttpServletRequest request, HttpServletResponse response)
            throws Exception {

        HttpServletRequestResponse hsr = new HttpServletRequestResponse(request,
                response);
        ExecutionBean bean = retrieveBean(hsr);
        FormBean formBean = bean.getFormBean(request);
        // getFileXmlAjaxReload already returns text, so no generate call is needed before storing
        // it.
        String xml = formBean.getFileXmlAjaxReload(hsr);

        hsr.getRequest().setAttribute("ajaxXml", xml);
        return mapping.findForward(FORWARD_DATA);
    }

    public ActionForward markFormToSign(ActionMapping mapping, ActionForm form,
                                        HttpServletRequest request, HttpServletResponse response) throws Exception {
        HttpServletRequestResponse hsr = new HttpServletRequestResponse(request,
                response);
        ExecutionBean bean = retrieveBean(hsr);
        FormBean formBean = bean.getFormBean(request);

        // Marks the form for signing; the resulting XML goes back through ajaxXml to the data
        // forward.
        BaseXml xml = formBean.markToSign(hsr);
        hsr.getRequest().setAttribute("ajaxXml", xml.generate());
        return mapping.findForward(FORWARD_DATA);
    }

    public ActionForward closeForm(ActionMapping mapping, ActionForm form,
                                   HttpServletRequest request, HttpServletResponse response) throws Exception {
        HttpServletRequestResponse hsr = new HttpServletRequestResponse(request,
                response);
        ExecutionBean bean = retrieveBean(hsr);
        FormBean formBean = bean.getFormBean(request);

        // Closing is handled by the form bean and reported as XML; no page navigation happens
        // here.
        BaseXml xml = formBean.closeForm(hsr);
        hsr.getRequest().setAttribute("ajaxXml", xml.generate());
        return mapping.findForward(FORWARD_DATA);
    }

    public ActionForward editGrid(ActionMapping mapping, ActionForm form,
                                  HttpServletRequest request, HttpServletResponse response) throws Exception {
        HttpServletRequestResponse hsr = new HttpServletRequestResponse(request,
                response);
        ExecutionBean bean = retrieveBean(hsr);
        // The edit form is prepared on the bean before navigating, so the grid page finds it
        // ready; the bean type alone then picks the admin or execution grid page.
        bean.prepareEditForm(hsr);
        if (bean instanceof EntInstanceBean) {
            return new ActionForward(mapping
                    .findForward(FORWARD_EDIT_GRID_ADMIN).getPath(), false);
        } else {
            return new ActionForward(mapping.findForward(FORWARD_EDIT_GRID_EXEC).getPath(), false);
        }
    }
    
    /**
     * Recibe la solicitud AJAX para validar (y si es el caso reemplazar) 
     * un nuevo elemento a agregar a un campo de tipo Modal o Combo.
     * 
     */
    public ActionForward checkModalValue(ActionMapping mapping, ActionForm form, HttpServletRequest request,
            HttpServletResponse response) throws Exception {
        HttpServletRequestResponse hsr = new HttpServletRequestResponse(request, response);
        // The form bean is resolved in one chained call; a tabId that resolves to no bean ends the
        // request here with an exception.
        FormBean formBean = retrieveBean(hsr).getFormBean(request);
        BaseXml xml = formBean.checkedModalField(hsr);
        
        hsr.getRequest().setAttribute("ajaxXml", xml.generate());
        return mapping.findForward(FORWARD_DATA);
    }

    /**
     * Devuelve el JSP donde se visualizan las firmas, para los 
     * campos firma y archivo (tipo de campo: Firma simple; Firma semi-ciega; Archivo)
     * 
     */
    public ActionForward viewSigns(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response) throws Exception {
        // Only forwards to the signature view; no bean is looked up and no form state is touched.
        return mapping.findForward(FORWARD_VIEW_SIGNS);
    }

    /**
    * Devuelve el JSP donde se visualizan las firmas que tenga un campo 
    * tipo de firma simple
    * 
    */
    public ActionForward viewFieldSigns(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response) throws Exception {
        // Like viewSigns, this reads no request data and only picks the signature view for a
        // single field.
        return mapping.findForward(FORWARD_VIEW_FIELD_SIGNS);
    }
    
    /**
     * Recibe y procesa las solicitudes AJAX para verificar las firmas 
     * que tiene un campo archivo
     * 
     */
    public ActionForward verifySignature(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response) throws Exception {
        HttpServletRequestResponse hsr = new HttpServletRequestResponse(request, response);
        FormBean formBean = retrieveBean(hsr).getFormBean(request);
        // Verification for file fields; verifyFieldSignature below is the counterpart for
        // signature fields.
        BaseXml xml = formBean.verifySignature(hsr);

        hsr.getRequest().setAttribute("ajaxXml", xml.generate());
        return mapping.findForward(FORWARD_DATA);
    }

    /**
     * Recibe y procesa las solicitudes AJAX para verificar las firmas
     * que tiene un campo firma
     */
    public ActionForward verifyFieldSignature(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response) throws Exception {
        HttpServletRequestResponse hsr = new HttpServletRequestResponse(request, response);
        FormBean formBean = retrieveBean(hsr).getFormBean(request);
        // Same ajaxXml/data pattern as verifySignature, but for fields whose type is a signature.
        BaseXml xml = formBean.verifyFieldSignature(hsr);

        hsr.getRequest().setAttribute("ajaxXml", xml.generate());
        return mapping.findForward(FORWARD_DATA);
    }

    /**
     * Genera y devuelve el archivo de firma .p7s con base a los
     * datos de un campo especifico de tipo firma
     * 
     */
    public ActionForward downloadPKCS7(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response) throws Exception {
        HttpServletRequestResponse hsr = new HttpServletRequestResponse(request, response);
        FormBean formBean = retrieveBean(hsr).getFormBean(request);
        // The form bean handles the download with the full request/response pair, then control
        // goes to the downloadPKCS7 forward instead of data.
        formBean.downloadPKCS7(hsr);

        return mapping.findForward(FORWARD_DOWNLOAD_PKCS7);
    }

    /**
     * Realiza la firma(base64) y la agrega a la firma simple(se guarda)
     * relacionada
     * 
     * @return El AjaxXML del campo en donde se agrego la firma
     */
    public final ActionForward sign(ActionMapping mapping, ActionForm form, HttpServletRequest request,
            HttpServletResponse response) throws Exception {
        // Declared final, so subclasses cannot replace how signing is dispatched, though they can
        // still change bean lookup through retrieveBean.
        HttpServletRequestResponse hsr = new HttpServletRequestResponse(request, response);
        FormBean formBean = retrieveBean(hsr).getFormBean(request);
        // signField returns an AjaxXml for the field that received the signature.
        AjaxXml ajax = formBean.signField(hsr);

        hsr.getRequest().setAttribute("ajaxXml", ajax.generate());
        return mapping.findForward(FORWARD_DATA);
    }
    
    /**
     * Se utiliza para previsualizar las imagenes en las
     * diferentes configuraciones de los campos.
     *
     */
    public ActionForward imagePreview(ActionMapping mapping, ActionForm form, HttpServletRequest request,
            HttpServletResponse response) throws Exception {
        HttpServletRequestResponse hsr = new HttpServletRequestResponse(request, response);
        FormBean formBean = retrieveBean(hsr).getFormBean(request);
        // The temporary path from the form bean is sent to the client as the tmpPath parameter of
        // a client redirect, not through ajaxXml.
        String tmpFilePath = formBean.getImageWebTempPath(hsr);
        // ActionRedirect makes the browser request the imagePreview path with the added parameter.
        ActionRedirect redirect = new ActionRedirect(mapping.findForward(FORWARD_IMAGE_PREVIEW));
        redirect.addParameter("tmpPath", tmpFilePath);
        
        return redirect;
    }
    
    /**
     * Final like sign; answers with the field translations as AjaxXml through the data forward.
     */
    public final ActionForward getFieldTranslations(ActionMapping mapping, ActionForm form, HttpServletRequest request,
            HttpServletResponse response) throws Exception {
        HttpServletRequestResponse hsr = new HttpServletRequestResponse(request, response);
        FormBean formBean = retrieveBean(hsr).getFormBean(request);
        AjaxXml xml = formBean.getFieldTranslations(hsr);

        hsr.getRequest().setAttribute("ajaxXml", xml.generate());
        return mapping.findForward(FORWARD_DATA);
    }

    @Override
    public ActionForward updateWebDavDocument(ActionMapping mapping, ActionForm form, HttpServletRequest request,
            HttpServletResponse response) throws Exception {
        HttpServletRequestResponse hsr = new HttpServletRequestResponse(request, response);
        FormBean formBean = retrieveBean(hsr).getFormBean(request);

        // WebDAV updates are delegated to a DocumentWebDavAction built around this request's form
        // bean, whose forward is returned as is.
        DocumentWebDavAction action = new DocumentWebDavAction(formBean);
        return action.updateWebDavDocument(mapping, form, request, response);
    }

    @Override
    public ActionForward isWebDavDocumentLocked(ActionMapping mapping, ActionForm form, HttpServletRequest request,
            HttpServletResponse response) throws Exception {
        HttpServletRequestResponse hsr = new HttpServletRequestResponse(request, response);
        FormBean formBean = retrieveBean(hsr).getFormBean(request);

        // Same delegation as updateWebDavDocument, asking only whether the document is locked.
        DocumentWebDavAction action = new DocumentWebDavAction(formBean);
        return action.isWebDavDocumentLocked(mapping, form, request, response);
    }


    @Override
    public ActionForward saveDroppedFiles(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response)
                    throws Exception {
        HttpServletRequestResponse hsr = new HttpServletRequestResponse(request, response);
        ExecutionBean bean = retrieveBean(hsr);
        FormBean formBean = bean.getFormBean(request);

        // Saving dropped files is delegated to DocumentAction, the same helper used by
        // reloadMetadata.
        DocumentAction da = new DocumentAction(formBean);
        return da.saveDroppedFiles(mapping, form, request, response);
    }

    /**
     * Procesa los archivos soltados sobre el formulario.
     */
    @Override
    public ActionForward processDroppedFiles(ActionMapping mapping, ActionForm form, HttpServletRequest request,
            HttpServletResponse response) throws Exception {
        HttpServletRequestResponse hsr = new HttpServletRequestResponse(request, response);
        FormBean formBean = retrieveBean(hsr).getFormBean(request);
        // Unlike saveDroppedFiles, processing of dropped files is done by the form bean itself and
        // answered as XML.
        BaseXml xml = formBean.processDroppedFiles(hsr);
        
        hsr.getRequest().setAttribute("ajaxXml", xml.generate());
        return mapping.findForward(FORWARD_DATA);
    }
    
    /**
     * Confirma el modal mostrado al soltar archivos sobre el formulario.
     */
    @Override
    public ActionForward confirmDropModal(ActionMapping mapping, ActionForm form, HttpServletRequest request,
            HttpServletResponse response) throws Exception {
        HttpServletRequestResponse hsr = new HttpServletRequestResponse(request, response);
        FormBean formBean = retrieveBean(hsr).getFormBean(request);
        // The confirmation of the drop modal is answered by the form bean with XML.
        BaseXml xml = formBean.confirmDropModal(hsr);
        
        hsr.getRequest().setAttribute("ajaxXml", xml.generate());
        return mapping.findForward(FORWARD_DATA);
    }

    public ActionForward getDocumentInformation(ActionMapping mapping, ActionForm form, HttpServletRequest request,
            HttpServletResponse response) throws Exception {
        HttpServletRequestResponse hsr = new HttpServletRequestResponse(request, response);
        FormBean formBean = retrieveBean(hsr).getFormBean(request);
        // getDocumentInformation returns AjaxXml, serialised like the other handlers before
        // forwarding to data.
        AjaxXml xml = formBean.getDocumentInformation(hsr);

        hsr.getRequest().setAttribute("ajaxXml", xml.generate());
        return mapping.findForward(FORWARD_DATA);
    }

    /**
     * Devuelve la informacion del tipo de documento; si no hay formulario
     * se usa el formulario en edicion.
     */
    @Override
    public ActionForward getDocTypeInformation(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response) throws Exception {
        HttpServletRequestResponse hsr = new HttpServletRequestResponse(request, response);

        ExecutionBean execBean = retrieveBean(hsr);
        FormBean formBean = execBean.getFormBean(request);
        // When the request matches no form, the bean's form currently in edition is used instead;
        // if that is also null, the call below fails.
        if (formBean == null) {
            formBean = execBean.getCurrentEditionBean();
        }

        BaseXml xml = formBean.getDocTypeInformation(hsr);

        hsr.getRequest().setAttribute("ajaxXml", xml.generate());
        return mapping.findForward(FORWARD_DATA);
    }

    /**
     *
     * Permite asociar un archivo existente al campo sin necesidad de volver a cargarlo
     *
     */
    @Override
    public ActionForward associateExistingFile(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response) throws Exception {
        HttpServletRequestResponse hsr = new HttpServletRequestResponse(request, response);
        FormBean formBean = retrieveBean(hsr).getFormBean(request);
        // The form bean links a file that is already stored to the field and reports the result as
        // XML.
        BaseXml xml = formBean.associateExistingFile(hsr);

        hsr.getRequest().setAttribute("ajaxXml", xml.generate());
        return mapping.findForward(FORWARD_DATA);
    }

    @Override
    public ActionForward loadFolderStructure(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response) throws Exception {
        HttpServletRequestResponse hsr = new HttpServletRequestResponse(request, response);

        FormBean formBean = retrieveBean(hsr).getFormBean(request);
        // The folder structure comes from the form bean as XML and is returned through ajaxXml and
        // the data forward.
        BaseXml xml = formBean.loadFolderStructure(hsr);

        hsr.getRequest().setAttribute("ajaxXml", xml.generate());
        return mapping.findForward(FORWARD_DATA);
    }
}

/*
 * Struts dispatch actions for simulation scenarios. They cover running a simulation with a forced
 * retry, producing a PDF of the result, choosing processes and pools, configuring movement
 * generation and viewing the process map. Handlers that do work wrap the servlet request, fetch
 * the ScenarioBean from the shared adminBean slot, call one bean method, store its generated XML
 * in ajaxXml and forward to data. Unlike the report and roles actions, every fetch also clears the
 * bean's messages, so messages from one request do not reach the next. goToConf, generatePdf and
 * viewProcessMap only forward and never touch the bean.
 */
package biz.lanrevik.apia.web.action.design;

import biz.lanrevik.apia.web.action.BasicAction;
import biz.lanrevik.apia.web.action.BasicLoggedAdminAction;
import biz.lanrevik.apia.web.bean.BasicAdminBean;
import biz.lanrevik.apia.web.bean.BasicBean;
import biz.lanrevik.apia.web.bean.BasicListBean;
import biz.lanrevik.apia.web.bean.design.ScenarioBean;
import biz.lanrevik.apia.xml.Xml;
import biz.lanrevik.apia.xml.ajax.AjaxXml;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;

import com.talvalor.vo.SimScenarioVo;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class ScenarioAction extends BasicLoggedAdminAction<SimScenarioVo> {

    /**
     * Forward names for the three handlers that only switch pages without building XML.
     */
    private static final String FORWARD_GO_TO_CONF = "goToConf";
    private static final String FORWARD_SIM_RESULT_PDF = "simResultPdf";
    private static final String FORWARD_VIEW_PROC_MAP = "viewProcMap";


    public static ScenarioBean staticRetrieveBean(HttpServletRequestResponse request) {
        return staticRetrieveBean(request, false);
    }

    public static ScenarioBean staticRetrieveBean(HttpServletRequestResponse request, boolean newBean) {
        BasicBean bean = BasicAction.staticRetrieveBean(request, "adminBean");

        // Same replacement rule as the other design actions: a new bean is made when asked for,
        // when the slot is empty, or when it holds another bean type.
        if (newBean || bean == null || !(bean instanceof ScenarioBean)) {
            bean = new ScenarioBean(ScenarioAction.class);
            bean.init(request);

            BasicAction.staticSaveBean(request, "adminBean", bean);
        }
        // Runs for reused and new beans alike, so every handler that fetches the bean starts with
        // an empty message list. A handler that wants to show messages must add them after this
        // point.
        bean.clearMessages();

        return (ScenarioBean) bean;
    }

    protected ScenarioBean retrieveBean(HttpServletRequestResponse request) {
        return retrieveBean(request, false);
    }

    protected ScenarioBean retrieveBean(HttpServletRequestResponse request, boolean newBean) {
        return staticRetrieveBean(request, newBean);

    }

    public static BasicBean staticRetrieveBean(HttpServletRequestResponse request, String beanId) {

        return BasicAction.staticRetrieveBean(request, beanId);
    }

    @Override
    public BasicAdminBean<SimScenarioVo> getAdminBean(ActionMapping mapping, HttpServletRequestResponse request, boolean newBean) {
        return retrieveBean(request, newBean);
    }

    @Override
    public BasicAdminBean<SimScenarioVo> getAdminBean(ActionMapping mapping, HttpServletRequestResponse request) {
        return retrieveBean(request);
    }

    @Override
    public BasicListBean<SimScenarioVo> getListBean(ActionMapping mapping, HttpServletRequestResponse request) {
        return retrieveBean(request);
    }

    @Override
    public ActionForward init(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
        HttpServletRequestResponse gmReq = new HttpServletRequestResponse(request, response);
        // Forces a new ScenarioBean so the list page starts without state left from an earlier
        // visit.
        retrieveBean(gmReq, true);
        return mapping.findForward("list");
    }

    /**
     * Carga el resultado de la simulacion si esta dentro de los limites
     * permitidos
     *
     * @param mapping
     * @param form
     * @param request
     * @param response
     * @return
     * @throws Exception
     */
    public ActionForward simulate(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
        HttpServletRequestResponse gmReq = new HttpServletRequestResponse(request, response);
        AjaxXml xmlOut = new AjaxXml();
        ScenarioBean bean = retrieveBean(gmReq);

        // There are three outcomes. A successful run returns forwardSimulate's answer. A refused
        // run returns a warning when the bean reports that the engine must be forced, and a plain
        // error otherwise. The flag is read only after simulate() has returned false.
        if (bean.simulate(gmReq)) {
            xmlOut = bean.forwardSimulate(gmReq);
        } else {
            if (bean.isSimulatorEngineMustForce()) {
                xmlOut = bean.getWarningMessage(gmReq);
            } else {
                xmlOut = bean.forwardMessageError(gmReq);
            }
        }

        gmReq.getRequest().setAttribute("ajaxXml", xmlOut.generate());
        return mapping.findForward("data");
    }

    public ActionForward goToConf(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
        // Pure page switch: no bean is fetched, so messages are not cleared here.
        return (mapping.findForward(FORWARD_GO_TO_CONF));
    }

    public ActionForward genResult(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
        HttpServletRequestResponse gmReq = new HttpServletRequestResponse(request, response);
        ScenarioBean bean = retrieveBean(gmReq);

        // Generation runs before forwardPdf builds the XML answer from the same bean.
        bean.simulateResultGenerate(gmReq);
        AjaxXml xmlOut = bean.forwardPdf(gmReq);
        gmReq.getRequest().setAttribute("ajaxXml", xmlOut.generate());

        return mapping.findForward("data");
    }

    public ActionForward generatePdf(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {

        // Only forwards to the PDF page and generates nothing; genResult is the handler that calls
        // simulateResultGenerate.
        return (mapping.findForward(FORWARD_SIM_RESULT_PDF));
    }

    /**
     * Carga el result de la simulacion forzada
     *
     * @param mapping
     * @param form
     * @param request
     * @param response
     * @return
     * @throws Exception
     */
    public ActionForward forceSimulate(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
        HttpServletRequestResponse gmReq = new HttpServletRequestResponse(request, response);
        ScenarioBean bean = retrieveBean(gmReq);

        AjaxXml xmlOut = null;
        // On failure the answer comes from generateAdminResultError. There is no warning branch as
        // in simulate, so a forced run cannot end in another warning.
        if (bean.forceSimulate(gmReq)) {
            xmlOut = bean.forwardSimulate(gmReq);
        } else {
            xmlOut = bean.generateAdminResultError(gmReq);
        }

        gmReq.getRequest().setAttribute("ajaxXml", xmlOut.generate());

        return mapping.findForward("data");
    }

    public ActionForward loadComboProcess(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
        HttpServletRequestResponse gmReq = new HttpServletRequestResponse(request, response);
        ScenarioBean bean = retrieveBean(gmReq);
        // The bean builds the process choices for the combo, and they are returned as ajaxXml.
        AjaxXml xmlProcess = bean.loadComboProcess(gmReq);
        gmReq.getRequest().setAttribute("ajaxXml", xmlProcess.generate());

        return mapping.findForward("data");
    }
    
    public ActionForward loadProcess(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
        HttpServletRequestResponse gmReq = new HttpServletRequestResponse(request, response);
        Xml processXml = retrieveBean(gmReq).loadProcess(gmReq);
        gmReq.getRequest().setAttribute("ajaxXml", processXml.generate());

        return mapping.findForward("data");
    }

    public ActionForward addProToBean(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
        HttpServletRequestResponse gmReq = new HttpServletRequestResponse(request, response);

        // Adds a process to the bean's state, so later handlers that fetch the same bean see it,
        // and returns the bean's XML answer.
        AjaxXml procXml = retrieveBean(gmReq).addProcessToBean(gmReq);

        gmReq.getRequest().setAttribute("ajaxXml", procXml.generate());
        return mapping.findForward("data");
    }

    /**
     * Carga las piscinas del escenario
     *
     * @param mapping
     * @param form
     * @param request
     * @param response
     * @return
     * @throws Exception
     */
    public ActionForward loadPools(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
        HttpServletRequestResponse gmReq = new HttpServletRequestResponse(request, response);
        // Passes false as the second argument, while refreshPools goes through refreshScePools
        // instead.
        AjaxXml xmlOut = retrieveBean(gmReq).getScePools(gmReq, false);
        gmReq.getRequest().setAttribute("ajaxXml", xmlOut.generate());
        return mapping.findForward("data");
    }

    public ActionForward refreshPools(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
        HttpServletRequestResponse gmReq = new HttpServletRequestResponse(request, response);

        AjaxXml poolsXml = retrieveBean(gmReq).refreshScePools(gmReq);

        gmReq.getRequest().setAttribute("ajaxXml", poolsXml.generate());
        return mapping.findForward("data");
    }

    public ActionForward getSubprocess(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
        HttpServletRequestResponse gmReq = new HttpServletRequestResponse(request, response);
        AjaxXml xmlSubprocess = retrieveBean(gmReq).getSubprocess(gmReq);
        gmReq.getRequest().setAttribute("ajaxXml", xmlSubprocess.generate());

        return mapping.findForward("data");
    }

    /**
     * Generacion del PopUp modal para la configuracion de la generacion de los
     * movimientos
     *
     * @param mapping
     * @param form
     * @param request
     * @param response
     * @return
     * @throws Exception
     */
    public ActionForward openGenModal(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
        HttpServletRequestResponse gmReq = new HttpServletRequestResponse(request, response);
        // Prepares the generation modal; the matching confGenModal handler deals with its
        // configuration.
        AjaxXml xmlOut = retrieveBean(gmReq).prepareGenModal(gmReq);

        gmReq.getRequest().setAttribute("ajaxXml", xmlOut.generate());
        return mapping.findForward("data");
    }

    /**
     * Generacion del XML para el envio de la configuracion de generacion de
     * movimientos
     *
     * @param mapping
     * @param form
     * @param request
     * @param response
     * @return
     * @throws Exception
     */
    public ActionForward confGenModal(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
        HttpServletRequestResponse gmReq = new HttpServletRequestResponse(request, response);
        AjaxXml xmlOut = retrieveBean(gmReq).confGenModal(gmReq);
        gmReq.getRequest().setAttribute("ajaxXml", xmlOut.generate());

        return mapping.findForward("data");
    }

    /**
     * Genera el estrucutura para mostrar el mapa de procesos
     *
     * @param mapping
     * @param form
     * @param request
     * @param response
     * @return
     * @throws Exception
     */
    public ActionForward startViewProcessMap(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
        HttpServletRequestResponse gmReq = new HttpServletRequestResponse(request, response);
        // Prepares the process map through startProcessMapEdition; viewProcessMap only forwards to
        // the page that shows it.
        AjaxXml xmlOut = retrieveBean(gmReq).startProcessMapEdition(gmReq);

        gmReq.getRequest().setAttribute("ajaxXml", xmlOut.generate());
        return mapping.findForward("data");
    }

    public ActionForward viewProcessMap(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {

        return (mapping.findForward(FORWARD_VIEW_PROC_MAP));
    }

    public ActionForward verifieXML(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
        HttpServletRequestResponse gmReq = new HttpServletRequestResponse(request, response);
        // The bean's verifieProcessXml does the check and returns the answer stored in ajaxXml.
        AjaxXml xmlOut = retrieveBean(gmReq).verifieProcessXml(gmReq);

        gmReq.getRequest().setAttribute("ajaxXml", xmlOut.generate());
        return mapping.findForward("data");
    }

    public ActionForward updateSimulatorXml(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
        HttpServletRequestResponse gmReq = new HttpServletRequestResponse(request, response);

        // Sets the simulator XML in the bean through setSimulatorXml, which also returns the
        // answer stored in ajaxXml.
        AjaxXml xmlOut = retrieveBean(gmReq).setSimulatorXml(gmReq);
        gmReq.getRequest().setAttribute("ajaxXml", xmlOut.generate());

        return mapping.findForward("data");
    }

}

/*
 * Backs the environment-parameters admin screen: it loads the 27 configurable values for one
 * environment, saves edited values and reloads the in-memory parameter cache. init picks the
 * environment. It uses the "envId" request parameter when present and otherwise the user's own
 * environment. loadXmlEnvParameters sends the current values as XML to the client function
 * processXmlEnvParams. confirm reads the posted fields envParam1..envParam27, checks the max-tabs
 * value, saves everything through EnvParamService and then reloads the cache. parameterNames,
 * parameterTypes, the request field numbers and the order of XML children all share one position
 * index, so the three must stay aligned.
 */
package biz.lanrevik.apia.web.bean.administration;

import biz.lanrevik.apia.web.action.BasicAction;
import biz.lanrevik.apia.web.bean.BasicFavoriteBean;
import biz.lanrevik.apia.xml.Xml;
import biz.lanrevik.apia.xml.ajax.AjaxAction;
import biz.lanrevik.apia.xml.ajax.AjaxElementFactory;
import biz.lanrevik.apia.xml.ajax.AjaxForm;
import biz.lanrevik.apia.xml.ajax.AjaxFunction;
import biz.lanrevik.apia.xml.ajax.AjaxLoad;
import biz.lanrevik.apia.xml.ajax.AjaxParam;
import biz.lanrevik.apia.xml.ajax.AjaxText;
import biz.lanrevik.apia.xml.ajax.AjaxXml;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;

import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.EnvParameters;
import com.talvalor.UserData;
import com.talvalor.business.envparams.EnvParamService;
import com.talvalor.vo.EnvParameterVo;
import com.talvalor.vo.EnvironmentVo;
import com.st.util.ApiaTranslator;
import com.st.util.labels.LabelManager;

import java.util.ArrayList;
import java.util.Collection;

public class EnvironmentParametersBean extends BasicFavoriteBean {

    private static final long serialVersionUID = 8011118557512708626L;

    /**
     * Upper bound for the loops in collectParameters and buildParamsXml, so it must match the
     * length of both arrays. A larger value overruns them; a smaller one drops trailing parameters
     * from both save and load.
     */
    private static int parameterCount = 27;

    /**
     * Position i is posted as field "envParam" + (i + 1). For example, index 14
     * (prmtEnvChatEnable) arrives as envParam15 and index 21 (prmtEnvMaxTabsOpen) arrives as
     * envParam22, which confirm validates.
     */
    private static String[] parameterNames = { "prmtEnvFrmNumOnApi", "prmtEnvFmtDeimalSep", "prmtEnvFmtThousSep", "prmtEnvFmtDate", "prmtEnvFmtTime",
            "prmtEnvStyle", "prmtEnvSeparateThou", "prmtEnvDecimals", "prmtEnvZeroDecimals", "prmtEnvSplashImage", "prmtEnvSplashTitle",
            "prmtEnvUsesHierarchy", "prmtEnvBtnSavExit", "prmtEnvBtnSavMsg", "prmtEnvChatEnable", "prmtEnvChatGrpClass", "prmtEnvNotifAddInfo",
            "prmtEnvSortFunc", "prmtEnvChatPnlUsrs", "prmtEnvChatPnlGrps", "prmtEnvChatPnlReqs", "prmtEnvMaxTabsOpen", "prmtEnvAlSelDcInSys",
            "prmtEnvSelDcInSys", "prmtEnvMaxFileSize", "prmtEnvAlSelDcFrmFld", "prmtEnvAlFldStrVw" };

    // Parameter type of each entry in parameterNames, by position
    private static int[] parameterTypes = { 4, 3, 3, 5, 1, 9, 4, 2, 2, 1, 1, 4, 4, 4, 11, 10, 4, 4, 4, 4, 4, 2, 4, 12, 2, 4, 4 };

    private static String processFunctionName = "processXmlEnvParams";

    private static String rootTagName = "envParameters";

    private static String paramTagName = "envParam";

    private static String valueAttrName = "value";

    private Integer envId = null;

    private String envName = null;

    private String envTitle = null;

    /**
     * Set only as a side effect of getLastDBUpdate, so it reads false until that getter has run.
     */
    private boolean synchronizedParameters;

    /**
     * Rebuilt from the request on every confirm and then handed to the update service.
     */
    private Collection<EnvParameterVo> envParameterVos = null;

    /**
     * If the lookup returns null or throws, name and title keep their previous values; a thrown
     * error is also queued as a user message.
     */
    private void loadEnvironment(Integer id) {

        try {

            EnvironmentVo vo = CoreFacade.getInstance().getEnvironment(id);
            if (vo != null) {

                setEnvName(vo.getEnvName());
                setEnvTitle(vo.getEnvTitle());

            }

        } catch (DogmaException e) {

            addMessage(e);

        }

    }

    /**
     * Creates one value object per parameter, tagged with the current envId and the type at the
     * same index.
     */
    private void collectParameters(HttpServletRequestResponse sro) {

        envParameterVos = new ArrayList<EnvParameterVo>();
        EnvParameterVo envParameterVo;
        boolean skipChatFunctionParameter = false;
        for (int i = 0; i < parameterCount; i++) {

            envParameterVo = new EnvParameterVo();
            envParameterVo.setEnvId(envId);
            envParameterVo.setEnvParName(parameterNames[i]);
            envParameterVo.setEnvParValue(getParameterAsString(sro, "envParam" + (i + 1)));
            envParameterVo.setPrmType(parameterTypes[i]);
            // This relies on the loop running in ascending order. The flag is set while handling
            // index 14 and used on the next pass at index 15. Index 14 itself still stores
            // whatever was posted.
            if (i == 14 && getParameterAsBoolean(sro, "envParam15") == false) {
                // prmtEnvChatEnable (i = 14) is not set, so
                // prmtEnvChatGrpClass (i = 15) is stored empty
                skipChatFunctionParameter = true;
            } else if (i == 15 && skipChatFunctionParameter) {
                envParameterVo.setEnvParValue("");
            }
            envParameterVos.add(envParameterVo);

        }

    }

    /**
     * Emits one envParam child per parameter in array order, so the client can match values by
     * position.
     */
    private Xml buildParamsXml() {

        Xml paramsXml = new Xml(rootTagName);
        String value = "";

        Xml paramXml = new Xml(paramTagName);
        // Index 0 is read through the overload whose third argument is the String "true". The loop
        // below, from index 1 on, passes the boolean true instead.
        value = EnvParameters.getEnvParameter(envId, parameterNames[0], "true");
        paramXml.addProperty(valueAttrName, (Object) value);
        paramsXml.addChild(null, paramXml);

        for (int i = 1; i < parameterCount; i++) {

            paramXml = new Xml(paramTagName);
            value = EnvParameters.getEnvParameter(envId, parameterNames[i], true);
            paramXml.addProperty(valueAttrName, (Object) value);
            paramsXml.addChild(null, paramXml);

        }

        return paramsXml;

    }

    @Override
    public void init(HttpServletRequestResponse sro) {

        super.init(sro);

        // An explicit environment id wins. Without one, the user's environment is used and name
        // and title become empty strings rather than staying null.
        Integer requestedEnvId = getParameterAsInteger(sro, "envId");
        if (requestedEnvId != null) {

            envId = requestedEnvId;
            loadEnvironment(envId);

        } else {

            UserData userData = getUserData(sro);

            envId = userData.getEnvironmentId();
            envName = "";
            envTitle = "";

        }

    }

    public AjaxXml confirm(HttpServletRequestResponse sro) {

        AjaxXml ajax = new AjaxXml();
        UserData userData = getUserData(sro);

        try {

            Integer currentMaxTabsOp;

            try {

                // A missing or non-numeric field also ends up here. Integer.valueOf throws
                // NumberFormatException for both, so the value falls back to 5. Examples: "abc"
                // becomes 5 and is accepted, "1" shows the warning, "2" is saved.
                currentMaxTabsOp = Integer.valueOf(getParameterAsString(sro, "envParam22"));

            } catch (NumberFormatException nfe) {

                // Default used when the value is not a number
                currentMaxTabsOp = 5;

            }

            // A value lower than 2 for "prmtEnvMaxTabsOpen" is rejected
            if (currentMaxTabsOp.intValue() < 2) {

                // When the warning is shown, no parameter is collected or saved.
                AjaxForm form = new AjaxForm(LabelManager.getName(userData, "titWarning"), "modalWarningHeader", null);
                form.addElement(AjaxElementFactory.columnText(LabelManager.getName(userData, "msgMaxTabsOpWrongValue")));
                ajax = new AjaxXml(new AjaxLoad(form));

            } else {

                collectParameters(sro);

                // The cache is reloaded only after the database update, so the values in memory
                // reflect what was just stored.
                EnvParamService.getInstance().updateEnvParameters(envParameterVos, userData);

                // Load the updated list of environment parameters (to refresh
                // the JVM memory)
                EnvParameters.reloadParameters();

                ajax = new AjaxXml(
                        new AjaxLoad(new AjaxText(LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "msgOpOk"), true)));

                // Apply a delay of 1 second
                AjaxAction ajaxAction = new AjaxAction("ajaxHiddeAll");
                ajaxAction.addParam(new AjaxParam("1000"));
                ajax.addAction(ajaxAction);

            }

        } catch (DogmaException e) {

            // A failure during update or reload becomes a queued message; ajax stays an empty
            // AjaxXml unless it was already replaced.
            processException(sro, e);

        }

        generateXmlMessages(sro, ajax);

        return ajax;

    }

    public AjaxXml loadXmlEnvParameters(HttpServletRequestResponse sro) {

        Xml xml = new Xml("result");
        xml.setMainTag(false);

        Xml paramsXml = buildParamsXml();
        xml.addChild(null, paramsXml);

        AjaxFunction processFunction = new AjaxFunction(processFunctionName);
        processFunction.addMessage(new AjaxFunction.Message("result", xml));

        AjaxXml ajax = new AjaxXml(new AjaxLoad(processFunction));

        generateXmlMessages(sro, ajax);

        return ajax;

    }

    public String getEnvName() {
        return envName;
    }

    public void setEnvName(String envName) {
        this.envName = envName;
    }

    public String getEnvTitle() {
        return envTitle;
    }

    public void setEnvTitle(String envTitle) {
        this.envTitle = envTitle;
    }

    public String getLastMemoryUpdate() {

        // Formats the cache's last reload time using the environment's date pattern followed by a
        // fixed hour:minute:second pattern.
        return ApiaTranslator.getDate(EnvParameters.getLastMemoryUpdate(envId),
                EnvParameters.getEnvParameter(envId, "prmtEnvFmtDate") + " HH:mm:ss");

    }

    public String getLastDBUpdate() {

        String date = ApiaTranslator.getDate(EnvParameters.getLastDBUpdate(envId),
                EnvParameters.getEnvParameter(envId, "prmtEnvFmtDate") + " HH:mm:ss");
        // Compares the two formatted strings, so precision is one second. A database write and a
        // memory reload within the same second count as synchronized.
        synchronizedParameters = date.equals(getLastMemoryUpdate());

        return date;

    }

    public boolean getSynchronizedParameters() {

        return synchronizedParameters;

    }

    /**
     * Reloads the cache without saving anything and shows a confirmation that closes other
     * dialogs. After 100 ms the client calls reloadChanges on the last action URL with action
     * reloadAfterReload and the current tab id.
     */
    public AjaxXml reloadParameters(HttpServletRequestResponse sro) {

        EnvParameters.reloadParameters();

        UserData userData = getUserData(sro);
        AjaxForm form = new AjaxForm(LabelManager.getName(userData, "titConfirmation"));
        form.setCloseAll(true);
        form.addElement(AjaxElementFactory.columnText(LabelManager.getName(userData, "msgParamReloadedOk"), true));

        AjaxXml ajax = new AjaxXml(new AjaxLoad(form, true));

        String url = "/" + BasicAction.getLastUrlCalled(sro) + ".run?action=reloadAfterReload&" + "tabId" + "=" + getTabId(sro);

        AjaxAction ajaxAction = new AjaxAction("functionTimedCall");
        ajaxAction.addParam(new AjaxParam("100"));
        ajaxAction.addParam(new AjaxParam("reloadChanges('" + url + "')"));
        ajax.addAction(ajaxAction);

        generateXmlMessages(sro, ajax);

        return ajax;

    }

}

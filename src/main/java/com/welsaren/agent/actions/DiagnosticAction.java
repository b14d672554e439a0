/*
 * Collects a read-only snapshot of runtime settings as one flat list of key/value rows for a
 * single DIAGNOSTIC action. executeAction reads, in a fixed order, the global parameters, the
 * per-environment parameters, the database settings held in Configuration, the application paths,
 * and finally the security server's reply to a status query. Header rows whose value is an empty
 * string separate these groups, so a consumer that shows the list in order sees them as section
 * titles.
 */
package com.welsaren.agent.actions;

import com.welsaren.agent.vo.ActionData;
import com.welsaren.agent.vo.ActionResult;
import com.welsaren.agent.vo.ActionResultData;
import com.talvalor.Configuration;
import com.talvalor.DogmaConstants;
import com.talvalor.DogmaException;
import com.talvalor.EnvParameters;
import com.talvalor.Parameters;
import com.talvalor.business.SecurityServerService;

import java.util.ArrayList;

/**
 * Offers exactly one action, and executeAction ignores both of its arguments, so any id and any
 * data produce the same report.
 */
public class DiagnosticAction implements IAction {

    public DiagnosticAction() {
    }

    @Override
    public ArrayList getActions() {
        ArrayList list = new ArrayList();
        ActionData action = new ActionData();
        action.setActionId("DIAGNOSTIC");
        action.setActionName("Diagnostics for Apia");
        action.setActionDesc("Performs a diagnostic of Apia parameters");
        list.add(action);
        return list;
    }

    @Override
    public ActionResult executeAction(String actionId, String data) {
        ActionResult result = new ActionResult();

        ActionResultData actionData = new ActionResultData();

        ArrayList list = new ArrayList();

        actionData.setKey("GENERAL PARAMETERS");
        actionData.setValue("");
        list.add(actionData);

        actionData = new ActionResultData();
        actionData.setKey("Real version");
        actionData.setValue(DogmaConstants.APIA_VERSION);
        list.add(actionData);

        // A null name array skips the loop, so the header stands with no rows beneath it; names
        // keep the order the array gives them.
        String[] lista = Parameters.getParameterNames();
        if (lista != null) {
            for (int w = 0; w < lista.length; w++) {
                String param = lista[w];
                String parmvalue = Parameters.getParameter(param, null);
                actionData = new ActionResultData();
                actionData.setKey(param);
                actionData.setValue(parmvalue);
                list.add(actionData);
            }
        }

        actionData = new ActionResultData();
        actionData.setKey("ENVIRONMENT PARAMETERS");
        actionData.setValue("");
        list.add(actionData);

        // Environment parameter names have the form "<envId>-<name>"
        String[] envList = EnvParameters.getParameterNames();
        if (envList != null) {
            for (int w = 0; w < envList.length; w++) {
                String envParam = envList[w];
                // Only the text before the first dash becomes the environment id, e.g.
                // "3-MAIL_HOST" gives 3. A name without a dash makes indexOf return -1 and
                // substring throw, and a non-numeric prefix makes Integer.valueOf throw. Neither
                // is caught here, so the whole report fails.
                Integer envId = Integer.valueOf(envParam.substring(0, envParam.indexOf("-")));
                // Everything after the first dash is kept, so "3-a-b" yields the name "a-b".
                String param = envParam.substring(1 + envParam.indexOf("-"));
                String envParmValue = EnvParameters.getEnvParameter(envId, param);
                actionData = new ActionResultData();
                actionData.setKey(param);
                // The key is the bare name, so the same name in two environments gives two rows
                // told apart only by this suffix. A null value is rendered by string
                // concatenation, as in "null(Environment = 3)".
                actionData.setValue(envParmValue + "(Environment = " + envId + ")");
                list.add(actionData);
            }
        }

        actionData = new ActionResultData();
        actionData.setKey("DATABASE PARAMETERS");
        actionData.setValue("");
        list.add(actionData);

        actionData = new ActionResultData();
        actionData.setKey("url");
        actionData.setValue(Configuration.DB_URL);
        list.add(actionData);

        actionData = new ActionResultData();
        actionData.setKey("user");
        actionData.setValue(Configuration.DB_USR);
        list.add(actionData);

        actionData = new ActionResultData();
        actionData.setKey("Implementation");
        actionData.setValue(Configuration.DB_IMPLEMENTATION);
        list.add(actionData);

        actionData = new ActionResultData();
        actionData.setKey("Max connections");
        actionData.setValue(String.valueOf(Configuration.DB_MAX_CONNECTIONS));
        list.add(actionData);

        actionData = new ActionResultData();
        actionData.setKey("Min connections");
        actionData.setValue(String.valueOf(Configuration.DB_MIN_CONNECTIONS));
        list.add(actionData);

        actionData = new ActionResultData();
        actionData.setKey("Connection renew time");
        actionData.setValue(String.valueOf(Configuration.DB_CONN_RENEW_TIME));
        list.add(actionData);

        actionData = new ActionResultData();
        actionData.setKey("APPLICATION PARAMETERS");
        actionData.setValue("");
        list.add(actionData);

        actionData = new ActionResultData();
        actionData.setKey("Application Path");
        actionData.setValue(Configuration.APP_PATH);
        list.add(actionData);

        actionData = new ActionResultData();
        actionData.setKey("Root Path");
        actionData.setValue(Configuration.ROOT_PATH);
        list.add(actionData);

        actionData = new ActionResultData();
        actionData.setKey("Temporal Storage Path");
        actionData.setValue(Configuration.TMP_FILE_STORAGE);
        list.add(actionData);

        actionData = new ActionResultData();
        actionData.setKey("Dispatcher XML");
        actionData.setValue(Configuration.MONITOR_XML_DIR);
        list.add(actionData);

        actionData = new ActionResultData();
        actionData.setKey("Log Directory");
        actionData.setValue(Configuration.LOG_DIRECTORY);
        list.add(actionData);

        actionData = new ActionResultData();
        actionData.setKey("Debug Log File");
        actionData.setValue(Configuration.DEBUG_LOG_FILE);
        list.add(actionData);

        actionData = new ActionResultData();
        actionData.setKey("SECURITY SERVER");
        actionData.setValue("");
        list.add(actionData);

        // Both are declared before the try so the catch can show how far the query got. If
        // getHostPort succeeds and queryServer throws, the message ends with "[host:port] []".
        String hostPort = null;
        String queryResult = null;
        try {
            hostPort = SecurityServerService.getInstance().getHostPort();
            queryResult = SecurityServerService.getInstance().queryServer(hostPort);
            actionData = new ActionResultData();
            actionData.setKey(hostPort);
            // A null reply still yields a row, keyed by the host and port, with "NO STATUS" as its
            // value.
            actionData.setValue(queryResult == null ? "NO STATUS" : queryResult);
            list.add(actionData);
        } catch (DogmaException e) {
            String msg = e.toString() + " [" + (hostPort == null ? "" : hostPort) + "] [" + (queryResult == null ? "" : queryResult) + "]";
            actionData = new ActionResultData();
            actionData.setKey("ERROR");
            actionData.setValue(msg);
            list.add(actionData);
        }


        result.setData(list);
        // The status is "ok" on every path that reaches here, including a failed security server
        // query; such a failure shows only as the ERROR row.
        result.setResultStatus("ok");

        return result;
    }
}

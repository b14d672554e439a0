/*
 * Runs four administrative queries and commands against the security server and returns the
 * answers as key/value rows. Every branch of executeAction follows the same pattern: borrow a
 * connection through DBManagerUtil.getApiaConnection, give it to a new SecurityClient with restart
 * enabled, make one call, and turn the reply into rows. The finally then closes the connection and
 * calls cleanConnection on the client. LICENCE reports the holder, the expiry and per-category
 * sizes; SESSIONS lists each session with its details; STATUS parses a comma-separated key=value
 * reply, formatting uptime and mean-time; KILL passes the typed login to killUser. An id matching
 * none of the four returns an ActionResult with nothing set.
 */
package com.welsaren.agent.actions;

import com.welsaren.agent.vo.ActionData;
import com.welsaren.agent.vo.ActionResult;
import com.welsaren.agent.vo.ActionResultData;
import com.welsaren.agent.vo.ActionSecServerData;
import com.talvalor.dataAccess.DBManagerUtil;
import com.talvalor.security.business.SessionEntry;
import com.talvalor.security.client.SecurityClient;
import com.talvalor.security.info.SecurityInformation;
import com.st.db.dataAccess.DBConnection;
import com.st.util.StringUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

public class SecServerAction implements IAction {

    /**
     * These ids are shared by getActions and executeAction, so a client must send back exactly the
     * id it was offered.
     */
    private static final String STATUS_ACTION = "STATUS";
    private static final String SESSIONS_ACTION = "SESSIONS";
    private static final String LICENCE_ACTION = "LICENCE";
    private static final String KILL_ACTION = "KILL";

    public SecServerAction() {
    }

    @Override
    public ArrayList getActions() {
        ArrayList list = new ArrayList();
        ActionData action = new ActionData();
        action.setActionId(STATUS_ACTION);
        action.setActionName("Security Server Status");
        action.setActionDesc("Retrieves the status of the Security Server");
        list.add(action);
        action = new ActionData();
        action.setActionId(SESSIONS_ACTION);
        action.setActionName("Security Server Sessions");
        action.setActionDesc("Retrieves the sessions list of the Security Server");
        list.add(action);
        action = new ActionData();
        action.setActionId(LICENCE_ACTION);
        action.setActionName("Security Server Licence");
        action.setActionDesc("Retrieves licence data of the Security Server");
        list.add(action);
        // Only KILL takes a parameter, which arrives as the data argument of executeAction.
        action = new ActionData();
        action.setActionId(KILL_ACTION);
        action.setActionName("Kill");
        action.setActionDesc("Kill a Security Server Session");
        action.setUsesParameter(true);
        action.setActionParName("Type the user login to kill");
        list.add(action);
        return list;
    }

    @Override
    public ActionResult executeAction(String actionId, String data) {
        ActionResult result = new ActionResult();
        ArrayList list = new ArrayList();

        if (LICENCE_ACTION.equals(actionId)) {
            DBConnection con = null;
            // Each request builds its own SecurityClient, so no client object is shared between
            // calls.
            SecurityClient client = new SecurityClient();
            try {
                con = DBManagerUtil.getApiaConnection();
                client.setDBConnection(con);
                client.setDoRestart(true);

                SecurityInformation securityInfo = client.getSecurityInformation("APIA");
                ActionResultData actionData = new ActionResultData();
                actionData.setKey("Licenced To");
                actionData.setValue(securityInfo.getCompany());
                list.add(actionData);

                actionData = new ActionResultData();
                actionData.setKey("Expiration Date");
                // A null expiration date or user count throws NullPointerException on toString,
                // which the catch turns into status "error".
                actionData.setValue(securityInfo.getExpirationDate().toString());
                list.add(actionData);

                actionData = new ActionResultData();
                actionData.setKey("Max Users in Database");
                actionData.setValue(securityInfo.getMaxNominatedUsers().toString());
                list.add(actionData);

                // Keys are matched by substring, so one key can produce several rows: a key such
                // as "execution&administration" gives both an Execution and an Administration row
                // with the same value. HashMap iteration order is unspecified, so the order of
                // these rows may vary between calls.
                HashMap input = securityInfo.getInitialSize();
                Iterator keys = input.keySet().iterator();
                while (keys.hasNext()) {
                    // Keys are cast to String; any other key type throws ClassCastException, which
                    // is caught below as an error.
                    String key = (String) keys.next();
                    String keyName = StringUtil.replaceAll(key, "&", ", ");
                    if (keyName.indexOf("execution") != -1) {
                        actionData = new ActionResultData();
                        actionData.setKey("Execution");
                        actionData.setValue(input.get(key).toString());
                        list.add(actionData);
                    }
                    if (keyName.indexOf("administration") != -1) {
                        actionData = new ActionResultData();
                        actionData.setKey("Administration");
                        actionData.setValue(input.get(key).toString());
                        list.add(actionData);
                    }
                    if (keyName.indexOf("analitic") != -1) {
                        actionData = new ActionResultData();
                        actionData.setKey("BI");
                        actionData.setValue(input.get(key).toString());
                        list.add(actionData);
                    }
                    if (keyName.indexOf("nominated") != -1) {
                        actionData = new ActionResultData();
                        actionData.setKey("Nominated");
                        actionData.setValue(input.get(key).toString());
                        list.add(actionData);
                    }
                }
                result.setData(list);
                result.setResultStatus("ok");
            } catch (Exception ue) {
                ActionResultData actionData = new ActionResultData();
                actionData.setKey("Result");
                actionData.setValue("Error getting information: " + ue.getMessage());
                result.setResultStatus("error");
            } finally {
                // The finally runs on success and failure alike. It closes the connection before
                // the client's cleanConnection, and each branch uses the same order.
                DBManagerUtil.close(con);
                client.cleanConnection();
            }

        } else if (SESSIONS_ACTION.equals(actionId)) {
            DBConnection con = null;
            SecurityClient client = new SecurityClient();
            try {
                con = DBManagerUtil.getApiaConnection();
                client.setDBConnection(con);
                client.setDoRestart(true);

                Collection sessions = client.getSessions("APIA", null, -1, null, null, null, null);
                Iterator it = null;
                // A null collection leaves the iterator null, so the loop is skipped and an empty
                // list is returned with status "ok".
                if (sessions != null) {
                    it = sessions.iterator();
                }
                while (it != null && it.hasNext()) {
                    SessionEntry element = (SessionEntry) it.next();
                    ActionResultData actionData = new ActionResultData();
                    // Each row is keyed by login, so a user with several sessions appears once per
                    // session under the same key.
                    actionData.setKey(element.getLogin());
                    ActionSecServerData asdata = new ActionSecServerData();
                    asdata.setHostPort(element.getHost() + ":" + element.getPort());
                    asdata.setSessionId(element.getSessionid());
                    asdata.setModule(element.getModule());
                    asdata.setFunctionality(element.getFunctionality());
                    // A null last-update time throws here and fails the whole list with status
                    // "error".
                    asdata.setLastUpdate(element.getLastUpdate().toString());
                    // The remaining time is divided by 1000 before formatting; for an integral
                    // value this truncates, e.g. 2500 gives "2 seconds".
                    asdata.setMilisToRecycle(String.valueOf(element.getMilisToRecycle() / 1000) + " seconds");
                    asdata.setUser(element.getLogin());
                    actionData.setValue(asdata);
                    list.add(actionData);
                }
                result.setData(list);
                result.setResultStatus("ok");
            } catch (Exception ue) {
                ActionResultData actionData = new ActionResultData();
                actionData.setKey("Result");
                actionData.setValue("Error getting information: " + ue.getMessage());
                result.setResultStatus("error");
            } finally {
                DBManagerUtil.close(con);
                client.cleanConnection();
            }
        } else if (STATUS_ACTION.equals(actionId)) {
            DBConnection con = null;
            SecurityClient client = new SecurityClient();
            try {
                con = DBManagerUtil.getApiaConnection();
                client.setDBConnection(con);
                client.setDoRestart(true);

                String info = client.query();
                // The first seven characters of the reply are skipped before splitting on commas.
                // A reply shorter than that throws StringIndexOutOfBoundsException and ends in
                // status "error".
                String[] initialparts = StringUtil.split(info.substring(7), ",");
                if (initialparts != null && initialparts.length > 0) {
                    for (int w = 0; w < initialparts.length; w++) {
                        // parts[0] becomes the row key and parts[1] the raw value.
                        String[] parts = StringUtil.split(initialparts[w], "=");
                        String value = "";
                        if (parts[0] != null && parts[0].equals("uptime")) {
                            long lvalue = Long.parseLong(parts[1]);
                            // uptime is in milliseconds and is broken down by repeated division
                            // and remainder: 90061001 gives 1 day, 1 hour, 1 minute, 1 second and
                            // 1 milli. The day divisor 86400000 fits in an int, so the int
                            // products do not overflow before use with the long.
                            long days = lvalue / (1000 * 60 * 60 * 24);
                            lvalue = lvalue % (1000 * 60 * 60 * 24);
                            long hours = lvalue / (1000 * 60 * 60);
                            lvalue = lvalue % (1000 * 60 * 60);
                            long minutes = lvalue / (1000 * 60);
                            lvalue = lvalue % (1000 * 60);
                            long seconds = lvalue / (1000);
                            lvalue = lvalue % (1000);
                            long milis = lvalue;
                            value = days + " days, " + hours + " hours, " + minutes + " minutes, " + seconds + " seconds, " + milis + " milis ";
                        } else if (parts[0] != null && parts[0].equals("mean-time")) {
                            // mean-time may carry a fraction, and the cast truncates toward zero,
                            // so "12.7" becomes 12 milis; a non-numeric value throws
                            // NumberFormatException and ends in status "error".
                            long lvalue = (long) Double.parseDouble(parts[1]);
                            value = lvalue + " milis ";
                        } else {
                            // Every other key keeps its value text exactly as received.
                            value = parts[1];
                        }

                        ActionResultData actionData = new ActionResultData();
                        actionData.setKey(parts[0]);
                        actionData.setValue(value);
                        list.add(actionData);
                    }
                }

                result.setData(list);
                result.setResultStatus("ok");
            } catch (Exception ue) {
                ActionResultData actionData = new ActionResultData();
                actionData.setKey("Result");
                actionData.setValue("Error getting information: " + ue.getMessage());
                result.setResultStatus("error");
            } finally {
                DBManagerUtil.close(con);
                client.cleanConnection();
            }
        } else if (KILL_ACTION.equals(actionId)) {
            DBConnection con = null;
            SecurityClient client = new SecurityClient();
            try {
                con = DBManagerUtil.getApiaConnection();
                client.setDBConnection(con);
                client.setDoRestart(true);

                // The Session killed row is added only if killUser returns without throwing; any
                // exception skips it and sets status "error".
                client.killUser(data, null);

                ActionResultData actionData = new ActionResultData();
                actionData.setKey("Result");
                actionData.setValue("Session killed.");
                list.add(actionData);

                result.setData(list);
                result.setResultStatus("ok");
            } catch (Exception ue) {
                ActionResultData actionData = new ActionResultData();
                actionData.setKey("Result");
                actionData.setValue("Error getting information: " + ue.getMessage());
                result.setResultStatus("error");
            } finally {
                DBManagerUtil.close(con);
                client.cleanConnection();
            }
        }
        return result;
    }
}

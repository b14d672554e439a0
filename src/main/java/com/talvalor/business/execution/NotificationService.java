/*
 * Builds and maintains user notifications and sends mobile push messages, all through DAO
 * singletons on a DBConnection. Methods without a connection parameter borrow one from
 * DBManagerUtil and close it in a finally block; the ones that write commit on success and roll
 * back on DAOException. Methods that take a connection leave commit and close to the caller.
 * getNotificationMessageVo fills a pooled notification's text from the process, task or scheduler
 * records it came from, chosen by its origin field. Push sends write a history row before each
 * HTTP call, and updatePushNotification later stamps that row with receive, read or delete dates.
 */
package com.talvalor.business.execution;

import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.controller.ThreadData;
import com.talvalor.dao.BusClassDAO;
import com.talvalor.dao.BusEntInstanceDAO;
import com.talvalor.dao.BusEntityDAO;
import com.talvalor.dao.EnvironmentDAO;
import com.talvalor.dao.NotPoolDAO;
import com.talvalor.dao.NotificationDAO;
import com.talvalor.dao.ProEleInstanceDAO;
import com.talvalor.dao.ProElementDAO;
import com.talvalor.dao.ProInstanceDAO;
import com.talvalor.dao.ProcessDAO;
import com.talvalor.dao.PushNotificationHistoryDAO;
import com.talvalor.dao.SchBusClaActivityDAO;
import com.talvalor.dao.TaskDAO;
import com.talvalor.dao.UsrNotReadDAO;
import com.talvalor.dataAccess.DBManagerUtil;
import com.talvalor.vo.BusEntInstanceVo;
import com.talvalor.vo.BusEntityVo;
import com.talvalor.vo.EnvironmentVo;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.NotPoolVo;
import com.talvalor.vo.NotificationVo;
import com.talvalor.vo.ProEleInstanceVo;
import com.talvalor.vo.ProElementVo;
import com.talvalor.vo.ProInstanceVo;
import com.talvalor.vo.ProcessVo;
import com.talvalor.vo.PushNotificationHistoryVo;
import com.talvalor.vo.SchBusClaActivityVo;
import com.talvalor.vo.TaskVo;
import com.talvalor.vo.UsrPushNotificationVo;
import com.talvalor.vo.filter.NotificationFilterVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.util.DateUtil;
import com.st.util.log.Log;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.MultiThreadedHttpConnectionManager;
import org.apache.commons.httpclient.methods.PostMethod;

/**
 * Holds no per-call state in fields; callers reach the single instance through getInstance.
 */
public class NotificationService {

    /**
     * Created eagerly when the class loads, and the private constructor keeps it the only
     * instance.
     */
    private static final NotificationService instance = new NotificationService();

    private NotificationService() {
    }

    public static NotificationService getInstance() {
        return instance;
    }

    /**
     * Overload that borrows its own connection, wraps any failure, checked or not, in
     * DogmaException, and closes the connection in every case.
     */
    public Collection<NotificationVo> getSplashUserNotifications(Integer environmentId, String userLogin) throws DogmaException {
        DBConnection connection = DBManagerUtil.getApiaConnection();
        try {
            return getSplashUserNotifications(connection, environmentId, userLogin);
        }
        catch (Exception e) {
            throw new DogmaException(e);
        }
        finally {
            DBManagerUtil.close(connection);
        }
    }

    /**
     * Reads with the caller's connection and neither commits nor closes it. The cutoff is now
     * shifted by the negated Parameters.MAX_DAYS_NOTIFICATION through DateUtil.addDay; with a
     * setting of 7 the call is addDay(now, -7). The cutoff goes to the DAO with the environment
     * and login.
     */
    public Collection<NotificationVo> getSplashUserNotifications(DBConnection connection, Integer environmentId, String userLogin) throws DogmaException {
        try {
            Date fromDate = new Date(System.currentTimeMillis());
            fromDate = DateUtil.addDay(fromDate, -Parameters.MAX_DAYS_NOTIFICATION);
            return NotificationDAO.getInstance().getNotifications(connection, environmentId, userLogin, fromDate);
        }
        catch (Exception e) {
            throw new DogmaException(e);
        }
    }

    /**
     * Runs the same filter twice on one connection, once for the current page of rows and once for
     * the total count, so the NavigationVo carries both the page and the count. Only DAOException
     * is wrapped, and the connection is closed either way.
     */
    public NavigationVo getNotificationList(Integer environmentId, Integer envId, NotificationFilterVo filter) throws DogmaException {
        DBConnection connection = DBManagerUtil.getApiaConnection();
        try {
            NavigationVo nav = new NavigationVo();
            nav.setData(NotificationDAO.getInstance().getPagedList(connection, environmentId, envId, filter));
            nav.setMaxCount(NotificationDAO.getInstance().getPagedListCount(connection, environmentId, envId, filter));
            return nav;
        }
        catch (DAOException e) {
            throw new DogmaException(e);
        }
        finally {
            DBManagerUtil.close(connection);
        }
    }

    /**
     * Looks up the notification named by the pool entry's environment and notification ids, and
     * fills in its information text. Returns null when no notification exists, and leaves the text
     * unset when the origin matches none of the three handled kinds.
     */
    public NotificationVo getNotificationMessageVo(NotPoolVo notPoolVo) throws DogmaException {
        DBConnection connection = DBManagerUtil.getApiaConnection();
        try {
            Integer labelSetId;
            Integer langId;
            // Language and label set come from the user bound to the current thread. With no such
            // user, the Parameters defaults apply, unless the pool entry's environment is found,
            // in which case its settings replace both.
            UserData uData = (UserData) ThreadData.get("uData");
            if (uData != null) {
                langId = uData.getLangId();
                labelSetId = uData.getLabelSetId();
            }
            else {
                labelSetId = Parameters.DEFAULT_LABEL_SET;
                langId = Parameters.DEFAULT_LANG;
                EnvironmentVo environment = EnvironmentDAO.getInstance().getEnvironmentVo(connection, notPoolVo.getEnvId());
                if (environment != null) {
                    labelSetId = environment.getLblSetId();
                    langId = environment.getLangId();
                }
            }
            NotificationVo notificationVo = NotificationDAO.getInstance().getNotificationVo(connection, notPoolVo.getEnvId(), notPoolVo.getNotId());
            if (notificationVo != null) {
                // Process origin: text is generated only when the process instance is found. The
                // process, business entity instance and entity may each still be null and are
                // passed on as found.
                if (NotificationVo.NOTIFICATION_FROM_PROCESS.equals(notificationVo.getNotFrom())) {
                    ProInstanceVo proInstanceVo = ProInstanceDAO.getInstance().getProInstanceVo(connection, notificationVo.getEnvId(), notificationVo.getProInstId());
                    if (proInstanceVo != null) {
                        ProcessVo processVo = ProcessDAO.getInstance().getProcessVo(connection, proInstanceVo.getEnvId(), proInstanceVo.getProId(), proInstanceVo.getProVerId());
                        BusEntityVo busEntVo = null;
                        BusEntInstanceVo busEntInsVo = BusEntInstanceDAO.getInstance().getBusEntInstanceVo(connection, proInstanceVo.getEnvId(), proInstanceVo.getBusEntInstId());
                        if (busEntInsVo != null) {
                            busEntVo = BusEntityDAO.getInstance().getBusEntityVo(connection, busEntInsVo.getEnvId(), busEntInsVo.getBusEntId());
                        }
                        notificationVo.setNotInformation(NotificationVo.generateInformation(labelSetId, langId, proInstanceVo, processVo, busEntInsVo, busEntVo));
                    }
                }
                else if (NotificationVo.NOTIFICATION_FROM_TASK.equals(notificationVo.getNotFrom())) {
                    // Task origin: unlike the process branch, generateInformation runs even when
                    // the element instance is missing. In that case the task, process, instance
                    // and entity values all reach it as null.
                    ProEleInstanceVo proEleInstanceVo = ProEleInstanceDAO.getInstance().getProEleInstanceVo(connection, notificationVo.getEnvId(), notificationVo.getProInstId(), notificationVo.getProEleInstId());
                    TaskVo taskVo = null;
                    ProcessVo processVo = null;
                    BusEntInstanceVo busEntInsVo = null;
                    BusEntityVo busEntVo = null;
                    ProInstanceVo proInstanceVo = null;
                    if (proEleInstanceVo != null) {
                        ProElementVo proElementVo = ProElementDAO.getInstance().getProElementVo(connection, proEleInstanceVo.getEnvId(), proEleInstanceVo.getProId(), proEleInstanceVo.getProVerId(), proEleInstanceVo.getProEleId());
                        if (proElementVo != null) {
                            // The task is reached through the process element definition, matched
                            // by the process, version and element id of the element instance.
                            taskVo = TaskDAO.getInstance().getTaskVo(connection, proElementVo.getEnvId(), proElementVo.getTskId());
                        }
                        proInstanceVo = ProInstanceDAO.getInstance().getProInstanceVo(connection, proEleInstanceVo.getEnvId(), proEleInstanceVo.getProInstId());
                        if (proInstanceVo != null) {
                            processVo = ProcessDAO.getInstance().getProcessVo(connection, proInstanceVo.getEnvId(), proInstanceVo.getProId(), proInstanceVo.getProVerId());
                            busEntInsVo = BusEntInstanceDAO.getInstance().getBusEntInstanceVo(connection, proInstanceVo.getEnvId(), proInstanceVo.getBusEntInstId());
                            if (busEntInsVo != null) {
                                busEntVo = BusEntityDAO.getInstance().getBusEntityVo(connection, busEntInsVo.getEnvId(), busEntInsVo.getBusEntId());
                            }
                        }
                    }
                    notificationVo.setNotInformation(NotificationVo.generateInformation(labelSetId, langId, proInstanceVo, processVo, proEleInstanceVo, taskVo, busEntInsVo, busEntVo));
                }
                else if (NotificationVo.NOTIFICATION_FROM_SCHEDULER.equals(notificationVo.getNotFrom())) {
                    // Scheduler origin: the activity is looked up by scheduler class id, then
                    // environment. Its business class, resolved with its parameter binding, is
                    // attached to it before the text is generated.
                    SchBusClaActivityVo schBusClaActivityVo = SchBusClaActivityDAO.getInstance().getSchBusClaActivityVo(connection, notificationVo.getSchBusClaId(), notificationVo.getEnvId());
                    if (schBusClaActivityVo != null) {
                        schBusClaActivityVo.setBusClassVo(BusClassDAO.getInstance().getBusClassWithBinding(connection, schBusClaActivityVo.getEnvId(), schBusClaActivityVo.getBusClaId(), schBusClaActivityVo.getBusClaParBndId()));
                        notificationVo.setNotInformation(NotificationVo.generateInformation(labelSetId, langId, schBusClaActivityVo));
                    }
                }
            }
            return notificationVo;
        }
        catch (DAOException e) {
            throw new DogmaException(e);
        }
        finally {
            DBManagerUtil.close(connection);
        }
    }

    /**
     * Runs on the caller's connection and neither commits nor closes it, so every change stays in
     * the caller's transaction. For each of the scheduler's notifications, read markers are
     * deleted first. Then each pool entry, and last the notification itself, is marked with sync
     * type 5 and passed to synchronizeDB.
     */
    public void removeNotificationsForScheduler(DBConnection connection, Integer environmentId, Integer schedulerId, String userLogin) throws DogmaException {
        try {
            Collection<NotificationVo> notificationsVo = NotificationDAO.getInstance().getNotificationsForScheduler(connection, environmentId, schedulerId);
            if (notificationsVo != null) {
                for (NotificationVo notificationVo : notificationsVo) {
                    UsrNotReadDAO.getInstance().deleteForNotification(connection, environmentId, notificationVo.getNotId());
                    Collection<NotPoolVo> notPoolColl = NotPoolDAO.getInstance().getNotificationsPools(connection, environmentId, notificationVo.getNotId());
                    if (notPoolColl != null) {
                        for (NotPoolVo notPoolVo : notPoolColl) {
                            // Pool entries are synced one by one here, whereas removeNotifications
                            // clears them with a single deleteForNotification call.
                            notPoolVo.setEntitySyncType(5);
                            NotPoolDAO.getInstance().synchronizeDB(connection, notPoolVo, userLogin);
                        }
                    }
                    notificationVo.setEntitySyncType(5);
                    NotificationDAO.getInstance().synchronizeDB(connection, notificationVo, userLogin);
                }
            }
        }
        catch (DAOException e) {
            throw new DogmaException(e);
        }
    }

    /**
     * Owns its connection, and one commit covers every notification in the collection; a
     * DAOException on any of them rolls back all. A null collection still commits an empty
     * transaction. Ids come from each NotificationVo, so notifications from several environments
     * can be mixed in one call.
     */
    public void removeNotifications(Collection<NotificationVo> notifications, String userLogin) throws DogmaException {
        DBConnection connection = DBManagerUtil.getApiaConnection();
        try {
            if (notifications != null) {
                for (NotificationVo notificationVo : notifications) {
                    UsrNotReadDAO.getInstance().deleteForNotification(connection, notificationVo.getEnvId(), notificationVo.getNotId());
                    NotPoolDAO.getInstance().deleteForNotification(connection, notificationVo.getEnvId(), notificationVo.getNotId());
                    notificationVo.setEntitySyncType(5);
                    NotificationDAO.getInstance().synchronizeDB(connection, notificationVo, userLogin);
                }
            }
            DBManagerUtil.commit(connection);
        }
        catch (DAOException e) {
            DBManagerUtil.rollback(connection);
            throw new DogmaException(e);
        }
        finally {
            connection.close();
        }
    }

    /**
     * Each map key is used as a notification id, and its value lists environment ids. For every
     * key and environment pair, references and read markers are cleared, and only then does the
     * bulk delete by login and date run. Example: {12 → [1, 3]} runs both clean-ups for
     * notification 12 in environments 1 and 3. Everything commits together or rolls back on a
     * DAOException.
     */
    public void deleteNotifications(String userLogin, Date maxNotificationDate, HashMap<Integer, Collection<Integer>> mapNotificationEnviroments) throws DogmaException {
        DBConnection connection = DBManagerUtil.getApiaConnection();
        try {
            for (Map.Entry<Integer, Collection<Integer>> entry : mapNotificationEnviroments.entrySet()) {
                for (Integer environmentId : entry.getValue()) {
                    NotificationDAO.getInstance().deleteNotificationsReferences(connection, environmentId, entry.getKey());
                    UsrNotReadDAO.getInstance().deleteForNotification(connection, environmentId, entry.getKey());
                }
            }
            NotificationDAO.getInstance().deleteNotifications(connection, userLogin, maxNotificationDate);
            DBManagerUtil.commit(connection);
        }
        catch (DAOException e) {
            DBManagerUtil.rollback(connection);
            throw new DogmaException(e);
        }
        finally {
            connection.close();
        }
    }

    /**
     * Read-only call on its own connection; the map it returns has the same type that
     * deleteNotifications takes.
     */
    public HashMap<Integer, Collection<Integer>> retrieveNotifications(String userLogin, Date maxNotificationDate) throws DogmaException {
        DBConnection connection = DBManagerUtil.getApiaConnection();
        try {
            return NotificationDAO.getInstance().retrieveNotifications(connection, userLogin, maxNotificationDate);
        }
        catch (DAOException e) {
            throw new DogmaException(e);
        }
        finally {
            connection.close();
        }
    }

    /**
     * Uses the caller's connection and does not commit it, and returns at once when push is
     * disabled in Parameters. For each login, a history row is written first, so that the id set
     * on that object can be sent with the request. The HTTP post goes only to users whose push
     * settings exist and have FLAG_ENABLED.
     */
    public void sendPushNotification(DBConnection connection, Collection<String> usrLogins, String title, String text, String url, String userLogin) throws DogmaException {
        if (!Parameters.PUSH_NOTIFICATIONS_ENABLED) {
            return;
        }
        String pushNotificationServiceUrl = Parameters.PUSH_NOTIFICATIONS_SERVER + "/EnviarNotificacion";
        // A fresh connection manager for each call, shut down in the outer finally, so its HTTP
        // connections do not outlive the call.
        MultiThreadedHttpConnectionManager httpConnectionManager = new MultiThreadedHttpConnectionManager();
        HttpClient client = new HttpClient(httpConnectionManager);
        PostMethod method = null;
        try {
            for (String usrLogin : usrLogins) {
                PushNotificationHistoryVo pushNotificationHistoryVo = new PushNotificationHistoryVo();
                // The same history row is written with sync type 1 here, and again with type 3
                // after a successful send.
                pushNotificationHistoryVo.setEntitySyncType(1);
                pushNotificationHistoryVo.setMsgDate(new Date());
                pushNotificationHistoryVo.setSendDate(new Date());
                pushNotificationHistoryVo.setMsgMessage(text);
                pushNotificationHistoryVo.setMsgTitle(title);
                pushNotificationHistoryVo.setMsgUrl(url);
                pushNotificationHistoryVo.setUsrLogin(usrLogin);
                PushNotificationHistoryDAO.getInstance().synchronizeDB(connection, pushNotificationHistoryVo, userLogin);
                // Must follow the sync above, because the message id is read from the object after
                // the DAO has handled it. A null id here would throw a NullPointerException, which
                // the outer catch wraps as DogmaException.
                String messageId = pushNotificationHistoryVo.getMsgId().toString();
                UsrPushNotificationVo usrPushNotificationVo = CoreFacade.getInstance().getUsrPushNotificationVo(usrLogin);
                // Users without push settings, or with the flag off, still get a history row, but
                // no request is sent for them.
                if ((usrPushNotificationVo != null) && (usrPushNotificationVo.getFlagValue(UsrPushNotificationVo.FLAG_ENABLED))) {
                    String notSo = usrPushNotificationVo.getNotSo();
                    String notEnvId = usrPushNotificationVo.getEnvId().toString();
                    String notPhoneId = usrPushNotificationVo.getNotPhoneId();
                    method = new PostMethod(pushNotificationServiceUrl);
                    method.setRequestHeader("Connection", "close");
                    method.getParams().setContentCharset("UTF-8");
                    method.addParameter("SO", notSo);
                    method.addParameter("idAmbiente", notEnvId);
                    method.addParameter("idNotificacion", notPhoneId);
                    method.addParameter("titulo", title);
                    method.addParameter("texto", text);
                    method.addParameter("url", url);
                    method.addParameter("idMensaje", messageId);
                    try {
                        // Only status 200 leads to the history update; before it, the response
                        // body is read to the end using Parameters.APP_ENCODING. Other codes are
                        // only logged at debug level and leave the row as first written.
                        int statusCode = client.executeMethod(method);
                        if (statusCode == 200) {
                            InputStream inputStream = method.getResponseBodyAsStream();
                            Reader reader = new InputStreamReader(inputStream, Parameters.APP_ENCODING);
                            int ch = reader.read();
                            StringBuffer responseMessage = new StringBuffer();
                            while (ch != -1) {
                                responseMessage.append((char) ch);
                                ch = reader.read();
                            }
                            // The send date is reset to the time of the reply, replacing the value
                            // set before the request.
                            pushNotificationHistoryVo.setSendDate(new Date());
                            pushNotificationHistoryVo.setEntitySyncType(3);
                            PushNotificationHistoryDAO.getInstance().synchronizeDB(connection, pushNotificationHistoryVo, userLogin);
                        }
                        else {
                            Log.debug("Push notifications error: HTTP return code = " + statusCode + " - URL: " + pushNotificationServiceUrl);
                        }
                    }
                    finally {
                        // Released after every request, whether it succeeded or failed, before the
                        // loop moves to the next user.
                        method.releaseConnection();
                    }
                }
            }
        }
        catch (Exception ex) {
            // Any exception, including one from a single user's request, ends the loop. Rows
            // already written for earlier users stay in the caller's uncommitted transaction.
            throw new DogmaException(ex);
        }
        finally {
            httpConnectionManager.shutdown();
        }
    }

    /**
     * Owns its connection. Action "1" stamps the receive date, "2" the read date, and "3" or "4"
     * the delete date. Any other action changes no date, but the row is still rewritten with sync
     * type 3. An unknown message id writes nothing, yet the commit still runs.
     */
    public void updatePushNotification(Integer msgId, String msgAction, String userLogin) throws DogmaException {
        DBConnection connection = DBManagerUtil.getApiaConnection();
        try {
            PushNotificationHistoryVo msgHistVo = PushNotificationHistoryDAO.getInstance().getPushNotificationHistoryVo(connection, msgId);
            if (msgHistVo != null) {
                if ("1".equals(msgAction)) {
                    msgHistVo.setReceiveDate(new Date());
                }
                if ("2".equals(msgAction)) {
                    msgHistVo.setReadDate(new Date());
                }
                if ("3".equals(msgAction)) {
                    msgHistVo.setDeleteDate(new Date());
                }
                if ("4".equals(msgAction)) {
                    msgHistVo.setDeleteDate(new Date());
                }
                msgHistVo.setEntitySyncType(3);
                PushNotificationHistoryDAO.getInstance().synchronizeDB(connection, msgHistVo, userLogin);
            }
            DBManagerUtil.commit(connection);
        }
        catch (DAOException ex) {
            DBManagerUtil.rollback(connection);
            throw new DogmaException(ex);
        }
        finally {
            DBManagerUtil.close(connection);
        }
    }
}

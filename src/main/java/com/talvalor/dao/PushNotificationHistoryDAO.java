/*
 * Gives access to one shared push-notification history DAO; apart from getInstance, all of its
 * behavior comes from AbstractPushNotificationHistoryDAO.
 */
package com.talvalor.dao;

import com.talvalor.dao.gen.AbstractPushNotificationHistoryDAO;
import com.st.util.i18n.I18N;

public class PushNotificationHistoryDAO extends AbstractPushNotificationHistoryDAO {

    private static final PushNotificationHistoryDAO instance = new PushNotificationHistoryDAO();
    private static I18N messages = new I18N("com.talvalor.dao.PushNotificationHistoryDAO");

    /**
     * Private, so the instance field is the only object that exists.
     */
    private PushNotificationHistoryDAO() {
    }

    public static PushNotificationHistoryDAO getInstance() {
        return instance;
    }
}

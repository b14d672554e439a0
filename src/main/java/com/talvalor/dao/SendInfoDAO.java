/*
 * Exposes the inherited AbstractSendInfoDAO operations through getInstance, which creates a fresh
 * instance on each call.
 */
package com.talvalor.dao;

import com.talvalor.dao.gen.AbstractSendInfoDAO;
import com.st.util.i18n.I18N;

public class SendInfoDAO extends AbstractSendInfoDAO {

    private static I18N i18n = new I18N("com.talvalor.dao.SendInfoDAO");

    public static SendInfoDAO getInstance() {
        SendInfoDAO impl = new SendInfoDAO();
        return impl;
    }
}

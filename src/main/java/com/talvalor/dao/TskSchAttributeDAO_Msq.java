/*
 * Holds the singleton that TskSchAttributeDAO.getInstance returns when DB_IMPLEMENTATION is
 * "SQLSERVER"; every query is inherited unchanged.
 */
package com.talvalor.dao;

import com.st.util.i18n.I18N;

public class TskSchAttributeDAO_Msq extends TskSchAttributeDAO {
    private static TskSchAttributeDAO_Msq instance = new TskSchAttributeDAO_Msq();
    private static I18N messages = new I18N("com.talvalor.dao.TskSchAttributeDAO");

    public static TskSchAttributeDAO getInstance() {
        return instance;
    }
}

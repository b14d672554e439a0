/*
 * Holds the singleton that TskSchAttributeDAO.getInstance returns when DB_IMPLEMENTATION is "DB2";
 * every query is inherited unchanged.
 */
package com.talvalor.dao;

import com.st.util.i18n.I18N;

public class TskSchAttributeDAO_DB2 extends TskSchAttributeDAO {
    private static TskSchAttributeDAO_DB2 instance = new TskSchAttributeDAO_DB2();
    private static I18N messages = new I18N("com.talvalor.dao.TskSchAttributeDAO");

    public static TskSchAttributeDAO getInstance() {
        return instance;
    }
}

/*
 * Holds the singleton that TskSchAttributeDAO.getInstance returns when DB_IMPLEMENTATION is
 * "ORACLE"; all queries are inherited unchanged.
 */
package com.talvalor.dao;

import com.st.util.i18n.I18N;

public class TskSchAttributeDAO_Ora extends TskSchAttributeDAO {
	private static TskSchAttributeDAO_Ora instance = new TskSchAttributeDAO_Ora();
	private static I18N messages = new I18N("com.talvalor.dao.TskSchAttributeDAO");
	
	public static TskSchAttributeDAO getInstance() {
		return instance;
	}
}

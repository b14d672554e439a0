/*
 * Holds the singleton that TskSchAttributeDAO.getInstance returns when DB_IMPLEMENTATION is
 * "MYSQL"; every query is inherited unchanged.
 */
package com.talvalor.dao;

import com.st.util.i18n.I18N;

public class TskSchAttributeDAO_MySql extends TskSchAttributeDAO {
	private static TskSchAttributeDAO_MySql instance = new TskSchAttributeDAO_MySql();
	private static I18N messages = new I18N("com.talvalor.dao.TskSchAttributeDAO");


	public static TskSchAttributeDAO getInstance() {
		return instance;
	}
}

/*
 * Holds the singleton that TskSchAttributeDAO.getInstance returns when DB_IMPLEMENTATION is
 * "POSTGRES"; all queries are inherited unchanged.
 */
package com.talvalor.dao;

import com.st.util.i18n.I18N;

public class TskSchAttributeDAO_Pgr extends TskSchAttributeDAO {
	private static TskSchAttributeDAO_Pgr instance = new TskSchAttributeDAO_Pgr();
	private static I18N messages = new I18N("com.talvalor.dao.TskSchAttributeDAO");

	public static TskSchAttributeDAO getInstance() {
		return instance;
	}
}

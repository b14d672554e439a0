/*
 * Holds the eagerly built Oracle singleton, its own I18N handle on the WidSqlDAO bundle, and a
 * private constructor.
 */
package com.talvalor.dao;

import com.st.util.i18n.I18N;

public class WidSqlDAO_Ora extends WidSqlDAO {
private static final WidSqlDAO oracleInstance = new WidSqlDAO_Ora();
private static I18N oracleI18n = new I18N("com.talvalor.dao.WidSqlDAO");

private WidSqlDAO_Ora() {
//privat constructed
}

public static WidSqlDAO getInstance() {
return oracleInstance;
}
}

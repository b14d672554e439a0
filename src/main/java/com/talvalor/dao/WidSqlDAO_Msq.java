/*
 * Holds the eagerly built SQL Server singleton, its own I18N handle on the WidSqlDAO bundle, and a
 * private constructor.
 */
package com.talvalor.dao;

import com.st.util.i18n.I18N;

public class WidSqlDAO_Msq extends WidSqlDAO {
private static final WidSqlDAO sqlServerInstance = new WidSqlDAO_Msq();
private static I18N sqlServerI18n = new I18N("com.talvalor.dao.WidSqlDAO");

private WidSqlDAO_Msq() {
//privat constructed
}

public static WidSqlDAO getInstance() {
return sqlServerInstance;
}
}

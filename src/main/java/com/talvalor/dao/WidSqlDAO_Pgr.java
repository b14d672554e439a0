/*
 * Holds the eagerly built Postgres singleton, its own I18N handle on the WidSqlDAO bundle, and a
 * private constructor.
 */
package com.talvalor.dao;

import com.st.util.i18n.I18N;

public class WidSqlDAO_Pgr extends WidSqlDAO {
private static final WidSqlDAO postgresInstance = new WidSqlDAO_Pgr();
private static I18N postgresI18n = new I18N("com.talvalor.dao.WidSqlDAO");

private WidSqlDAO_Pgr() {
//privat constructed
}

public static WidSqlDAO getInstance() {
return postgresInstance;
}
}

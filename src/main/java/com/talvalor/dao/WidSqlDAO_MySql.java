/*
 * Holds the eagerly built MySQL singleton, its own I18N handle on the WidSqlDAO bundle, and a
 * private constructor.
 */
package com.talvalor.dao;

import com.st.util.i18n.I18N;

public class WidSqlDAO_MySql extends WidSqlDAO {
private static final WidSqlDAO mySqlInstance = new WidSqlDAO_MySql();
private static I18N mySqlI18n = new I18N("com.talvalor.dao.WidSqlDAO");

private WidSqlDAO_MySql() {
//privat constructed
}

public static WidSqlDAO getInstance() {
return mySqlInstance;
}
}

/*
 * Holds the eagerly built DB2 singleton, its own I18N handle on the WidSqlDAO bundle, and a
 * private constructor.
 */
package com.talvalor.dao;

import com.st.util.i18n.I18N;

public class WidSqlDAO_DB2 extends WidSqlDAO {
private static final WidSqlDAO db2Instance = new WidSqlDAO_DB2();
private static I18N db2I18n = new I18N("com.talvalor.dao.WidSqlDAO");

private WidSqlDAO_DB2() {
//privat constructed
}

public static WidSqlDAO getInstance() {
return db2Instance;
}
}

/*
 * Singleton MySQL subclass that inherits all template queries; it also reads the
 * SQL_MYSQL_PAGED_LIST_COUNT text from the shared bundle at class load.
 */
package com.talvalor.dao;

import com.st.util.i18n.I18N;

/**
 * MySql implementation of TskSchTemplateDAO
 */
 
public class TskSchTemplateDAO_MySql extends TskSchTemplateDAO {

 private static TskSchTemplateDAO_MySql instance=new TskSchTemplateDAO_MySql();
 private static I18N bundle10=new I18N("com.talvalor.dao.TskSchTemplateDAO");
 private static String pagedListCountSql = bundle10.getString("SQL_MYSQL_PAGED_LIST_COUNT");
 
 public static TskSchTemplateDAO getInstance(){
  return instance;
 }
 
}

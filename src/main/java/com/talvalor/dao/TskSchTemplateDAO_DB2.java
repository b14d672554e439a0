/*
 * Singleton DB2 subclass that inherits all template queries; it also reads the
 * SQL_MSQ_PAGED_LIST_COUNT text from the shared bundle at class load.
 */
package com.talvalor.dao;

import com.st.util.i18n.I18N;

/**
 * DB2 implementation of TskSchTemplateDAO
 */
 
public class TskSchTemplateDAO_DB2 extends TskSchTemplateDAO {

 private static TskSchTemplateDAO_DB2 instance=new TskSchTemplateDAO_DB2();
 private static I18N bundle8=new I18N("com.talvalor.dao.TskSchTemplateDAO");
 private static String pagedListCountSql = bundle8.getString("SQL_MSQ_PAGED_LIST_COUNT");
 
 public static TskSchTemplateDAO getInstance(){
  return instance;
 }
 
}

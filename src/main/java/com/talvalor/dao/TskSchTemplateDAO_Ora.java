/*
 * Singleton Oracle subclass that inherits all template queries; it also reads the
 * SQL_MSQ_PAGED_LIST_COUNT text from the shared bundle at class load.
 */
package com.talvalor.dao;

import com.st.util.i18n.I18N;

/**
 * Oracle implementation of TskSchTemplateDAO
 */
 
public class TskSchTemplateDAO_Ora extends TskSchTemplateDAO {

 private static TskSchTemplateDAO_Ora instance=new TskSchTemplateDAO_Ora();

 private static I18N bundle11=new I18N("com.talvalor.dao.TskSchTemplateDAO");

 private static String pagedListCountSql = bundle11.getString("SQL_MSQ_PAGED_LIST_COUNT");
 
 public static TskSchTemplateDAO getInstance(){
  return instance;
 }
}

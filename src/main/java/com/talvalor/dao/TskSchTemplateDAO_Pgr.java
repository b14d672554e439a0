/*
 * Singleton Postgres subclass that inherits all template queries; it also reads the
 * SQL_MSQ_PAGED_LIST_COUNT text from the shared bundle at class load.
 */
package com.talvalor.dao;

import com.st.util.i18n.I18N;

/**
 * PostGres implementation of TskSchTemplateDAO
 */
 
public class TskSchTemplateDAO_Pgr extends TskSchTemplateDAO {

 private static TskSchTemplateDAO_Pgr instance=new TskSchTemplateDAO_Pgr();
 private static I18N bundle12=new I18N("com.talvalor.dao.TskSchTemplateDAO");
 private static String pagedListCountSql = bundle12.getString("SQL_MSQ_PAGED_LIST_COUNT");
 
 public static TskSchTemplateDAO getInstance(){
  return instance;
 }
  
}

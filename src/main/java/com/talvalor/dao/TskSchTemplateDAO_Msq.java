/*
 * Singleton SQL Server subclass that inherits all template queries; it also reads the
 * SQL_MSQ_PAGED_LIST_COUNT text from the shared bundle at class load.
 */
package com.talvalor.dao;

import com.st.util.i18n.I18N;

/**
 * Microsoft SQL Server implementation of TskSchTemplateDAO
 */
 
public class TskSchTemplateDAO_Msq extends TskSchTemplateDAO {

 private static TskSchTemplateDAO_Msq instance=new TskSchTemplateDAO_Msq();
 private static I18N bundle9=new I18N("com.talvalor.dao.TskSchTemplateDAO");
 private static String pagedListCountSql = bundle9.getString("SQL_MSQ_PAGED_LIST_COUNT");
 
 public static TskSchTemplateDAO getInstance(){
  return instance;
 }
 
}

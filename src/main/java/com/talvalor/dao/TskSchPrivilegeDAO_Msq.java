/*
 * Singleton SQL Server subclass that adds nothing to the shared privilege queries; getInstance
 * returns the instance built at class load.
 */
package com.talvalor.dao;

import com.st.util.i18n.I18N;

/**
 * Microsoft SQL Server implementation of TskSchPrivilegeDAO
 */
public class TskSchPrivilegeDAO_Msq extends TskSchPrivilegeDAO {

 private static TskSchPrivilegeDAO_Msq instance=new TskSchPrivilegeDAO_Msq();
 private static I18N bundle4=new I18N("com.talvalor.dao.TskSchPrivilegeDAO");

 public static TskSchPrivilegeDAO getInstance(){
  return instance;
 }

 }

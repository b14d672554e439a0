/*
 * Singleton Postgres subclass that adds nothing to the shared privilege queries; getInstance
 * returns the instance built at class load.
 */
package com.talvalor.dao;

import com.st.util.i18n.I18N;

/**
 * PostGres implementation of TskSchPrivilegeDAO
 */
public class TskSchPrivilegeDAO_Pgr extends TskSchPrivilegeDAO {

 private static TskSchPrivilegeDAO_Pgr instance=new TskSchPrivilegeDAO_Pgr();
 private static I18N bundle7=new I18N("com.talvalor.dao.TskSchPrivilegeDAO");

 public static TskSchPrivilegeDAO getInstance(){
  return instance;
 }

 }

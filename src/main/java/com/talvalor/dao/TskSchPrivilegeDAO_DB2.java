/*
 * Singleton DB2 subclass that adds nothing to the shared privilege queries; getInstance returns
 * the instance built at class load.
 */
package com.talvalor.dao;

import com.st.util.i18n.I18N;

/**
 * DB2 implementation of TskSchPrivilegeDAO
 */
public class TskSchPrivilegeDAO_DB2 extends TskSchPrivilegeDAO {

 private static TskSchPrivilegeDAO_DB2 instance=new TskSchPrivilegeDAO_DB2();
 private static I18N bundle3=new I18N("com.talvalor.dao.TskSchPrivilegeDAO");

 public static TskSchPrivilegeDAO getInstance(){
  return instance;
 }

 }

/*
 * Singleton MySQL subclass that adds nothing to the shared privilege queries; getInstance returns
 * the instance built at class load.
 */
package com.talvalor.dao;

import com.st.util.i18n.I18N;

/**
 * MySql implementation of TskSchPrivilegeDAO
 */
public class TskSchPrivilegeDAO_MySql extends TskSchPrivilegeDAO {

 private static TskSchPrivilegeDAO_MySql instance=new TskSchPrivilegeDAO_MySql();
 private static I18N bundle5=new I18N("com.talvalor.dao.TskSchPrivilegeDAO");

 public static TskSchPrivilegeDAO getInstance() {
  return instance;
 }

 }

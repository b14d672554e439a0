/*
 * The variant that DshPanelDAO.getInstance returns for the configuration value "DB2"; it adds no
 * queries and only holds its singleton.
 */
package com.talvalor.dao;

import com.st.util.i18n.I18N;

public class DshPanelDAO_DB2
  extends DshPanelDAO
{
  private static final DshPanelDAO_DB2 instance = new DshPanelDAO_DB2();
  private static I18N i18n = new I18N(DshPanelDAO.class.getName());
  
  private DshPanelDAO_DB2() {}
  
  public static DshPanelDAO getInstance()
  {
    return instance;
  }
}

/*
 * The variant that DshPanelDAO.getInstance returns for the configuration value "SQLSERVER"; it
 * adds no queries and only holds its singleton.
 */
package com.talvalor.dao;

import com.st.util.i18n.I18N;

public class DshPanelDAO_Msq
  extends DshPanelDAO
{
  private static final DshPanelDAO_Msq instance = new DshPanelDAO_Msq();
  private static I18N i18n = new I18N(DshPanelDAO.class.getName());
  
  private DshPanelDAO_Msq() {}
  
  public static DshPanelDAO getInstance()
  {
    return instance;
  }
}

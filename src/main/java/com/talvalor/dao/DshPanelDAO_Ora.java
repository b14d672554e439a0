/*
 * The variant that DshPanelDAO.getInstance returns for the configuration value "ORACLE"; it adds
 * no queries and only holds its singleton.
 */
package com.talvalor.dao;

import com.st.util.i18n.I18N;

public class DshPanelDAO_Ora
  extends DshPanelDAO
{
  private static final DshPanelDAO_Ora instance = new DshPanelDAO_Ora();
  private static I18N i18n = new I18N(DshPanelDAO.class.getName());
  
  private DshPanelDAO_Ora() {}
  
  public static DshPanelDAO getInstance()
  {
    return instance;
  }
  
}

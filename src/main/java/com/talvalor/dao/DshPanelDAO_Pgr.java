/*
 * The variant that DshPanelDAO.getInstance returns for the configuration value "POSTGRES"; it adds
 * no queries and only holds its singleton.
 */
package com.talvalor.dao;

import com.st.util.i18n.I18N;

public class DshPanelDAO_Pgr
  extends DshPanelDAO
{
  private static final DshPanelDAO_Pgr instance = new DshPanelDAO_Pgr();
  private static I18N i18n = new I18N(DshPanelDAO.class.getName());
  
  private DshPanelDAO_Pgr() {}
  
  public static DshPanelDAO getInstance()
  {
    return instance;
  }
}

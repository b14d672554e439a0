/*
 * The variant that DshPanelDAO.getInstance returns for the configuration value "MYSQL"; it
 * inherits every query and only holds its eager singleton.
 */
package com.talvalor.dao;

import com.st.util.i18n.I18N;

public class DshPanelDAO_MySql
  extends DshPanelDAO
{
  private static final DshPanelDAO_MySql instance = new DshPanelDAO_MySql();
  private static I18N i18n = new I18N(DshPanelDAO.class.getName());
  
  private DshPanelDAO_MySql() {}
  
  public static DshPanelDAO getInstance()
  {
    return instance;
  }
}

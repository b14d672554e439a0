/*
 * Lists every functionality of the user that is flagged as a business-entity functionality,
 * wherever it sits in the menu tree. getFunctionalities passes all of the user's functionalities
 * to a recursive collector. The collector descends through folders and keeps only flagged
 * non-folder entries, gathering them in a set.
 */
package biz.lanrevik.apia.framework.splash.panels;

import biz.lanrevik.sdk.util.CollectionUtil;

import com.talvalor.vo.FunctionalityVo;

import java.util.Collection;
import java.util.HashSet;

/**
 * Panel listing the business entity functionalities of the user.
 */
public class BusEntityFunctionalityPanelExecutionClass extends AbstractFunctionalityPanelExecutionClass {

  //Collects, descending into menus (type "F"), the functionalities with flag 7 set
  private Collection<FunctionalityVo> collectBusEntityFunctionalities (Collection<FunctionalityVo> functionalities) {
    // Empty or null input returns null instead of an empty set, so getFunctionalities returns null
    // when the user has no functionalities.
    if (CollectionUtil.isEmpty(functionalities)) return null;
    // A HashSet drops a functionality reached through several folders, and it leaves the display
    // order unspecified.
    Collection<FunctionalityVo> ret = new HashSet<FunctionalityVo>();
    for (FunctionalityVo fnc : functionalities) {
      if (FunctionalityVo.FNC_TYPE_FOLDER.equals(fnc.getFncType())) {
        CollectionUtil.addAll(ret, collectBusEntityFunctionalities(fnc.getChilds()));
      } else {
        if (fnc.getFlagValue(FunctionalityVo.FLAG_IS_ENT_FNC)) {
          ret.add(fnc);
        }
      }
    }
    return ret;
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  public void init() {
    super.init();
    // Assigned after super.init, overriding anything the parent init set.
    this.allowAll = true;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Collection<FunctionalityVo> getFunctionalities() {
    return collectBusEntityFunctionalities(getUserData().getAllFunctionalities().values());
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String getNoFunctionalitiesMessage() {
    return getLabelText("pnl29BusEntityFunctionality");
  }
  
}

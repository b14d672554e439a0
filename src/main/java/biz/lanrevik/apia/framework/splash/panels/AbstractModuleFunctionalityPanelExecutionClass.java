/*
 * Lists, for one module functionality id given by the subclass, the functionalities the user can
 * open from that module's panel. init picks a module-specific setup from the id.
 * getFunctionalities reads the module entry from the user's functionalities and returns its direct
 * children first, then every leaf found by descending through folder entries, without repeats. A
 * module flagged as not shown in the menu yields an empty list.
 */
package biz.lanrevik.apia.framework.splash.panels;

import biz.lanrevik.apia.xml.rss.RssItem;
import biz.lanrevik.sdk.util.CollectionUtil;

import com.tortezo.design.DesignFacade;
import com.talvalor.DogmaException;
import com.talvalor.UserData;
import com.talvalor.vo.FunctionalityVo;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Base class for module-based functionality panels (Administration, Design, Control, Monitoring, etc.).
 */
public abstract class AbstractModuleFunctionalityPanelExecutionClass extends AbstractFunctionalityPanelExecutionClass {

  private static final long serialVersionUID6 = 8106879207688934083L;
  
  /**
   * Module id fixed by each subclass constructor; the administration subclass passes 8. The id
   * drives both the setup branch in init and the lookups in getFunctionalities.
   */
  private Integer functionalityId;
  
  public AbstractModuleFunctionalityPanelExecutionClass(Integer functionalityId) {
    this.functionalityId = functionalityId;
  }

  @Override
  public void init() {
    super.init();
    
    // Assigned after super.init, so it holds whatever the parent init set.
    this.allowAll = true;
    // Any id other than 8, 23, 30, 34 or 85 gets only the common setup and allowAll.
    switch (functionalityId) {
      case 8:
        super.initForAdminFuncs();
        break;
      case 23:
        super.initForMonFuncs();
        break;
      case 30:
        super.initForEnvAdmFuncs();
        break;
      case 34:
        super.initForDesignFuncs();
        break;
        case 85:
            super.initForControlFuncs();
            break;
    }        
  }  
  
  /**
   * {@inheritDoc}
   */
  @Override
  public Collection<FunctionalityVo> getFunctionalities() {
    UserData uData = getUserData();
    Collection<FunctionalityVo> panelFuncs = new ArrayList<FunctionalityVo>();
    try {
      // The menu flag is read from the design facade's copy of the functionality, while its
      // children come from the user's own copy below.
      FunctionalityVo subFuncMenuOrFunctionality = DesignFacade.getInstance().getFunctionality(getConnectionApia(), functionalityId);
      if (subFuncMenuOrFunctionality.getFlagValue(FunctionalityVo.FLAG_DONT_SHOW_IN_MENU)) {
        //A module functionality with flag 18 lists nothing in the panel
        return panelFuncs;
      }
      FunctionalityVo moduleAdminMenuVo = uData.getAllFunctionalities().get(functionalityId);
      // A module the user lacks gives null children, so collectLeafFunctionalities and both
      // isEmpty checks leave the list empty.
      Collection<FunctionalityVo> fncs = (moduleAdminMenuVo != null ? moduleAdminMenuVo.getChilds() : null); 
      Collection<FunctionalityVo> fncsWithoutFncType = new ArrayList<FunctionalityVo>();
      collectLeafFunctionalities(fncs, fncsWithoutFncType);
      // Direct children go in first, folders included, so they come before deeper leaves; contains
      // relies on FunctionalityVo equality.
      if (!CollectionUtil.isEmpty(fncs)) {
        for (FunctionalityVo fnc : fncs) {
          if (!panelFuncs.contains(fnc)) {
            panelFuncs.add(fnc);
          }
        }
      }
      // Leaves already added as direct children are skipped. For example, children [A, folder F
      // holding B and A] collect leaves [A, B, A] and give [A, F, B].
      if (!CollectionUtil.isEmpty(fncsWithoutFncType)) {
        for (FunctionalityVo fnc : fncsWithoutFncType) {
          if (!panelFuncs.contains(fnc)) {
            panelFuncs.add(fnc);
          }
        }
      }      
    } catch (DogmaException e) {
      // On a facade error the list built so far is returned, which is empty if getFunctionality
      // itself failed.
      e.printStackTrace();
    }
    return panelFuncs;
  }
  
  //Adds to list every functionality below fncs, descending into menus (type "F")
  private void collectLeafFunctionalities(Collection<FunctionalityVo> fncs, Collection<FunctionalityVo> list) {
    // Null or empty input adds nothing, which also ends the recursion on empty folders.
    if (CollectionUtil.isEmpty(fncs)) return;
    for (FunctionalityVo fnc : fncs) {
      if (FunctionalityVo.FNC_TYPE_FOLDER.equals(fnc.getFncType())) {
        collectLeafFunctionalities(fnc.getChilds(), list);
      } else {
        list.add(fnc);
      }        
    }
  }  
  
  /**
   * {@inheritDoc}
   */
  @Override
  public String getNoFunctionalitiesMessage() {
    return getLabelText("pnl2AbstractModuleFncNoFnc");
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  public Collection<RssItem> generateRssInformation() {
    return null;
  }  
  
}

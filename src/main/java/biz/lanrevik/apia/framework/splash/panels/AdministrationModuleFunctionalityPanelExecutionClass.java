package biz.lanrevik.apia.framework.splash.panels;

/**
 * Panel listing the administration module functionalities.
 */
public class AdministrationModuleFunctionalityPanelExecutionClass extends AbstractModuleFunctionalityPanelExecutionClass {

  public AdministrationModuleFunctionalityPanelExecutionClass() {
    // Id 8 is the case whose init branch calls initForAdminFuncs().
    super(8);
  }

}

/*
 * Module functionality panel whose only customization is passing the fixed value 30 to its base
 * constructor.
 */
package biz.lanrevik.apia.framework.splash.panels;

public class EnvironmentAdministrationModuleFunctionalityPanelExecutionClass extends AbstractModuleFunctionalityPanelExecutionClass {

	public EnvironmentAdministrationModuleFunctionalityPanelExecutionClass() {
		super(30);
	}
}

/*
 * Module functionality panel whose only customization is passing 34 to its base constructor.
 */
package biz.lanrevik.apia.framework.splash.panels;

public class DesignModuleFunctionalityPanelExecutionClass extends AbstractModuleFunctionalityPanelExecutionClass {

	public DesignModuleFunctionalityPanelExecutionClass() {
		super(34);
	}
}

/*
 * Module functionality panel whose only customization is passing 85 to its base constructor.
 */
package biz.lanrevik.apia.framework.splash.panels;

public class ControlModuleFunctionalityPanelExecutionClass extends AbstractModuleFunctionalityPanelExecutionClass {

	public ControlModuleFunctionalityPanelExecutionClass() {
		super(85);
	}
}

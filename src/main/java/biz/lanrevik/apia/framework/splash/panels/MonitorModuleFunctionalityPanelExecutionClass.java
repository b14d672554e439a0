/*
 * Ties the shared module-functionality panel to functionality id 23 by passing that id to the
 * parent constructor.
 */
package biz.lanrevik.apia.framework.splash.panels;

public class MonitorModuleFunctionalityPanelExecutionClass extends AbstractModuleFunctionalityPanelExecutionClass {

	private static final long serialVersionUID7 = -3188795624346660480L;

	/**
	 * Constructor
	 */
	public MonitorModuleFunctionalityPanelExecutionClass() {
		super(23);
	}

}

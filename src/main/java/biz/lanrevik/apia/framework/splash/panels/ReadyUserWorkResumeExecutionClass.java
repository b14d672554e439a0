package biz.lanrevik.apia.framework.splash.panels;

/**
 * Calase que implementa el panel donde se presenta el resumen de trabajo.
 */
public class ReadyUserWorkResumeExecutionClass extends AbstractUserWorkResumeExecutionClass {
	
	/**
	 * Every instance passes false to the parent constructor.
	 */
	public ReadyUserWorkResumeExecutionClass() {
		super(false);
	}
}

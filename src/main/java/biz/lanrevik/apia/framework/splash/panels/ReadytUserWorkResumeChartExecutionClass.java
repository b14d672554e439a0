package biz.lanrevik.apia.framework.splash.panels;

/**
 * Calase que implementa el panel donde se presenta el resumen de trabajo.
 */
public class ReadytUserWorkResumeChartExecutionClass extends AbstractUserWorkResumeChartExecutionClass {
	
	/**
	 * Every instance passes false to the parent constructor.
	 */
	public ReadytUserWorkResumeChartExecutionClass() {
		super(false);
	}
}

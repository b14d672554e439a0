package biz.lanrevik.apia.framework.splash.panels;

/**
 * User work resume chart panel for acquired work.
 */
public class AcquiredUserWorkResumeChartExecutionClass extends AbstractUserWorkResumeChartExecutionClass {

  public AcquiredUserWorkResumeChartExecutionClass() {
    // This class only passes true to the base constructor.
    super(true);
  }

}

package biz.lanrevik.apia.framework.splash.panels;

/**
 * User work resume panel for acquired work.
 */
public class AcquiredUserWorkResumeExecutionClass extends AbstractUserWorkResumeExecutionClass {

  public AcquiredUserWorkResumeExecutionClass() {
    // This class only passes true to the base constructor.
    super(true);
  }

}

/*
 * Holds notification settings for an environment, one Integer setting per task event, and reports
 * whether any event is switched on. The two-argument constructor clears fromDb; the no-argument
 * one leaves it true.
 */
package com.talvalor.vo;

import com.talvalor.vo.gen.AbstractTskNotificationVo;

/**
 * Class to hold the notifications configuration.  Also has a flag for fromDb to know if entity is present on db.
 */
public class TskNotificationVo extends AbstractTskNotificationVo {

  private static final long serialVersionUID = 3039081963429218819L;
  
  public static final String NOTIFY_CREATE_USER = "U";
  public static final String NOTIFY_POOL_CREATE_USER = "P";
  public static final String NOTIFY_ENTITY_CREATE_USER = "E";
  public static final String NOTIFY_POOL_ASIG_TASK = "T";
  
  /**
   * Negative sentinels plus zero for the per-event Integer settings; isEmpty treats only
   * NOTIFY_POOL_NO and null as off.
   */
  public static final int NOTIFY_POOL_NO = -1;
  public static final int NOTIFY_POOL_YES = -2;
  public static final int NOTIFY_POOL_FATHER = -3;
  public static final int NOTIFY_POOL_ANCESTOR = -4;
  public static final int NOTIFY_POOL_X_LEVELS = 0; 
 
  /**
   * Held outside the generated fields; stays true unless the two-argument constructor or setFromDb
   * changes it.
   */
  private boolean fromDb = true;
  
  public TskNotificationVo(String tskNotTo, Integer envId) {
    setEnvId(envId);
    setTskNotTo(tskNotTo);
    fromDb = false;
  }
  
  public TskNotificationVo() {
    
  }
  
  /**
   * Returns true if all values are null or NOTIFY_POOL_NO.
   */
  public boolean isEmpty() {
    // All nine settings must be null or -1; for example, eight nulls and an alarm setting of 0
    // give false.
    return    (getTskNotOnAcquired() == null || getTskNotOnAcquired().intValue() == NOTIFY_POOL_NO) &&
              (getTskNotOnAlarm() == null || getTskNotOnAlarm().intValue() == NOTIFY_POOL_NO) && 
              (getTskNotOnAsigned() == null || getTskNotOnAsigned().intValue() == NOTIFY_POOL_NO) &&
              (getTskNotOnComplete() == null || getTskNotOnComplete().intValue() == NOTIFY_POOL_NO) &&
              (getTskNotOnOverdue() == null || getTskNotOnOverdue().intValue() == NOTIFY_POOL_NO) &&
              (getTskNotOnRelease() == null || getTskNotOnRelease().intValue() == NOTIFY_POOL_NO) &&
              (getTskNotOnReasign() == null || getTskNotOnReasign().intValue() == NOTIFY_POOL_NO) &&
              (getTskNotOnElevate() == null || getTskNotOnElevate().intValue() == NOTIFY_POOL_NO) && 
              (getTskNotOnDelegate() == null || getTskNotOnDelegate().intValue() == NOTIFY_POOL_NO);
  }

  public boolean isFromDb() {
    return fromDb;
  }

  public void setFromDb(boolean fromDb) {
    this.fromDb = fromDb;
  }

}

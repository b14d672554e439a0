/*
 * Extends the generated pool notification record with a pool name and repeats the task event codes
 * of TskNotMessageVo under the same names.
 */
package com.talvalor.vo;

import com.talvalor.vo.gen.AbstractTskNotPoolVo;

public class TskNotPoolVo extends AbstractTskNotPoolVo {

  private static final long serialVersionUID = -3947812624674649780L;
  /**
   * Values are copied when this class is initialized; since the fields are not final, reassigning
   * one set later does not change the other. The on-close code "M" is not repeated here.
   */
  public static String NOTIFICATION_EVENT_ASIGN = TskNotMessageVo.NOTIFICATION_EVENT_ASIGN;
  public static String NOTIFICATION_EVENT_COMPLEAT = TskNotMessageVo.NOTIFICATION_EVENT_COMPLEAT;
  public static String NOTIFICATION_EVENT_ALERT = TskNotMessageVo.NOTIFICATION_EVENT_ALERT;
  public static String NOTIFICATION_EVENT_OVERDUE = TskNotMessageVo.NOTIFICATION_EVENT_OVERDUE;
  public static String NOTIFICATION_EVENT_RELEASE = TskNotMessageVo.NOTIFICATION_EVENT_RELEASE;
  public static String NOTIFICATION_EVENT_ACQUIRED = TskNotMessageVo.NOTIFICATION_EVENT_ACQUIRED;
  public static String NOTIFICATION_EVENT_REASIGN = TskNotMessageVo.NOTIFICATION_EVENT_REASIGN;
  public static String NOTIFICATION_EVENT_ELEVATE = TskNotMessageVo.NOTIFICATION_EVENT_ELEVATE;
  public static String NOTIFICATION_EVENT_DELEGATE = TskNotMessageVo.NOTIFICATION_EVENT_DELEGATE;
  
  private String poolName;
  
  public String getPoolName() {
    return poolName;
  }
  public void setPoolName(String poolName) {
    this.poolName = poolName;
  }

}

/*
 * Decides whether a task is late or in alert from its creation time, its finish time and a number
 * of hours allowed. When there is no finish time, the current time is used, and the shorter
 * overloads take that time from DateUtil.getDBDate(). A null, zero or negative hour count always
 * gives false.
 */
package com.talvalor.util;

import com.st.util.DateUtil;

import java.util.Date;

public class TaskUtil {

  private TaskUtil() {
    super();
  }

  public static boolean isLate(Date timeCreation, Date timeFinished, Integer orderHours) {
    return TaskUtil.isLate(timeCreation, timeFinished, DateUtil.getDBDate(), orderHours);
  }

  public static boolean isInAlert(Date timeCreation, Date timeFinished, Integer orderHours) {
    return TaskUtil.isInAlert(timeCreation, timeFinished, DateUtil.getDBDate(), orderHours);
  }

  /**
   * The deadline is creation time plus orderHours, and reaching it exactly is not late because
   * before is strict. For example, created 08:00 with 4 hours and finished 13:00 gives a 12:00
   * deadline, so the task is late.
   */
  public static boolean isLate(Date timeCreation, Date timeFinished, Date current, Integer orderHours) {
    if ((orderHours != null) && (orderHours.intValue() > 0)) {
      if (timeFinished == null) {
        return DateUtil.addHour(timeCreation, orderHours.intValue()).before(current);
      } else {
        return DateUtil.addHour(timeCreation, orderHours.intValue()).before(timeFinished);
      }
    } else {
      return false;
    }
  }

  /**
   * Elapsed time is counted in whole hours, truncated, and compared with >=. For example, 3h59m
   * against 4 hours gives 3 and is not in alert, while exactly 4 hours is in alert although isLate
   * is still false. Math.abs makes the order of the two dates irrelevant.
   */
  public static boolean isInAlert(Date timeCreation, Date timeFinished, Date current, Integer orderHours) {
    if ((orderHours != null) && (orderHours.intValue() > 0)) {
      if (timeFinished == null)
        timeFinished = current;
      long horasBig = 1000L * 60L * 60L;
      long time1 = timeCreation.getTime();
      long time2 = timeFinished.getTime();
      long diff = Math.abs(time1 - time2) / horasBig;
      return (diff >= orderHours.intValue());
    } else {
      return false;
    }
  }

}

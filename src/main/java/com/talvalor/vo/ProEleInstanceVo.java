/*
 * Value object for a process element instance. It adds status code constants and predicates over
 * the status read from its generated base, integer alert states, and fields recording how the
 * instance was started. Each predicate compares the stored code against the constants. A new
 * status letter therefore needs both a constant and a change to every predicate that should
 * include it.
 */
package com.talvalor.vo;

import com.talvalor.vo.gen.AbstractProEleInstanceVo;

public class ProEleInstanceVo extends AbstractProEleInstanceVo {
    private static final long serialVersionUID = -2905536104734749575L;
    public static final String ELE_STATUS_WAITING = "W";
    public static final String ELE_STATUS_READY = "R";
    public static final String ELE_STATUS_ACQUIRED = "A";
    public static final String ELE_STATUS_COMPLETED = "C";
    public static final String ELE_STATUS_SKIPPED = "S";
    public static final String ELE_STATUS_SUSPENDED = "P";
    public static final String ELE_STATUS_CANCELLED = "Z";
    public static final String ELE_STATUS_ROLLBACK = "V";
    public static final String ELE_STATUS_UNDO = "U";
    public static final String ELE_STATUS_CONDITIONAL_SKIPPED = "K";
    /**
     * Alert warning states are integers 0, 1 and 2, kept apart from the letter status codes.
     */
    public static final int ELE_INST_ALERT_WARN_DO = 0;
    public static final int ELE_INST_ALERT_WARN_NONE = 1;
    public static final int ELE_INST_ALERT_WARN_SENDED_ALERT = 2;

    /**
     * Each predicate calls equals on the stored status, so the status must be set before any of
     * them is used; a null status throws NullPointerException.
     */
    public boolean isWaiting() {
        return getProEleInstStatus().equals(ELE_STATUS_WAITING);
    }

    /**
     * Ready and acquired both count as running; waiting, completed and every other code do not.
     */
    public boolean isRunning() {
        if (getProEleInstStatus().equals(ELE_STATUS_READY)) {
            return true;
        }
        if (getProEleInstStatus().equals(ELE_STATUS_ACQUIRED)) {
            return true;
        }
        return false;
    }

    public boolean isCompleted() {
        return getProEleInstStatus().equals(ELE_STATUS_COMPLETED);
    }

    /**
     * Completed or skipped counts as dead; cancelled, conditional skipped and the rest do not, so
     * status K returns false.
     */
    public boolean isDead() {
        if (getProEleInstStatus().equals(ELE_STATUS_COMPLETED)) {
            return true;
        }
        return getProEleInstStatus().equals(ELE_STATUS_SKIPPED);
    }

    public boolean isAcquired() {
        return getProEleInstStatus().equals(ELE_STATUS_ACQUIRED);
    }

    private Integer count;

    /**
     * These three methods return true for every instance, whatever its status.
     */
    public boolean hasClasses() {
        return true;
    }

    public boolean hasStates() {
        return true;
    }

    public boolean hasNotifications() {
        return true;
    }

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    /**
     * Both origin flags start false and change only through their setters.
     */
    private boolean fromWizzard = false;

    private boolean fromTimer = false;

    private Integer roleId;

    public Integer getRoleId() {
        return roleId;
    }

    public void setRoleId(Integer roleId) {
        this.roleId = roleId;
    }

    public boolean isFromWizzard() {
        return fromWizzard;
    }

    public void setFromWizzard(boolean fromWizzard) {
        this.fromWizzard = fromWizzard;
    }

    public boolean isFromTimer() {
        return fromTimer;
    }

    public void setFromTimer(boolean fromTimer) {
        this.fromTimer = fromTimer;
    }
    
    @Override
    public String getLblDeps() {
        return "sbtDepInsTar";
    }
}

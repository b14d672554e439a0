/*
 * Raises or lowers one logger's level for a limited time on a background thread, then restores the
 * original level it was given. Callers construct it with the setting name and the original level,
 * then must call setLevel and setExpiresAt before start: run applies the level at once and
 * compares against expiresAt on each poll, and a null expiresAt makes Date.after throw. When the
 * loop ends, by expiry or by stopRunning, the thread removes its setting name from
 * Parameters.LOG_TEMPORAL_LEVEL_THREADS and reapplies the original level.
 */
package biz.lanrevik.apia.log;

import biz.lanrevik.sdk.util.DateUtil;

import com.talvalor.Parameters;
import com.talvalor.security.configuration.Configuration;
import com.talvalor.security.util.SecurityServerLogger;
import com.st.util.log.Log;

import java.util.Date;

public class TemporaryLogLevelThread extends Thread {

    /**
     * Indicates if thread is running or not
     */
    private boolean running = false;
    /**
     * Logger to temporarily change its level
     */
    private String settingName;
    /**
     * Level restored when the thread ends
     */
    private String originalLevel;
    /**
     * Level to be set while the thread runs
     */
    private String level;
    /**
     * Time after which the original level is restored
     */
    private Date expiresAt;

    public TemporaryLogLevelThread(final String p_settingName, final String p_originalLevel) {
        settingName = p_settingName;
        originalLevel = p_originalLevel;
    }

    /**
     * A setting name other than these six does nothing, so both the temporary level and the
     * restored level are ignored for it.
     */
    private void applyLevel(final String p_level) {
        if ("prmtLogLevel".equals(settingName)) {
            Log.changeLevel(p_level);
        } else if ("prmtLogSecMainLevel".equals(settingName)) {
            SecurityServerLogger.setLevel(Configuration.APPLICATION_LOGGER, p_level);
        } else if ("prmtLogSecAccLevel".equals(settingName)) {
            SecurityServerLogger.setLevel(Configuration.ACCESS_LOGGER, p_level);
        } else if ("prmtLogSecMngLevel".equals(settingName)) {
            SecurityServerLogger.setLevel(Configuration.MANAGER_LOGGER, p_level);
        } else if ("prmtLogSecTOLevel".equals(settingName)) {
            SecurityServerLogger.setLevel(Configuration.TIMEOUT_LOGGER, p_level);
        } else if ("prmtLogSecChkLevel".equals(settingName)) {
            SecurityServerLogger.setLevel(Configuration.CHECKPOINT_LOGGER, p_level);
        }
    }

    @Override
    public void start() {
        // A second start call made while running is true returns early, instead of letting
        // Thread.start throw for a thread that has already started.
        if (running) {
            return;
        }
        running = true;
        super.start();
    }

    @Override
    public void run() {
        applyLevel(this.level);
        // The loop checks every 15 seconds, so restoring the level can lag behind expiry or
        // stopRunning by up to that long; an interrupt only cuts the current sleep short.
        while (running) {
            try {
                Thread.sleep(15000L);
            } catch (Exception e) {
                // Nothing to do
            }
            if (new Date().after(expiresAt)) {
                running = false;
            }
        }
        Parameters.LOG_TEMPORAL_LEVEL_THREADS.remove(settingName);
        applyLevel(originalLevel);
    }

    public int getRemainingMinutes() {
        // Math.abs keeps the count non-negative on either side of expiresAt, and the long result
        // is then narrowed to an int.
        return Long.valueOf(Math.abs(DateUtil.dateDiffInMinutes(new Date(), this.expiresAt))).intValue();
    }

    public boolean isRunning() {
        return running;
    }

    public void stopRunning() {
        running = false;
    }

    public void setLevel(final String p_level) {
        this.level = p_level;
    }

    public void setExpiresAt(final Date p_expiresAt) {
        this.expiresAt = p_expiresAt;
    }
}

/*
 * Mutable holder for a verifier's start-up settings: sleep time and process type as text, plus a
 * thread limit.
 */
package com.st.automatic.verifier;

public class InitVerifierVo {
    private String timeToSleep;
    private String processType;
    private Integer maxThreads;

    public String getProcessType() {
        return processType;
    }

    public String getTimeToSleep() {
        return timeToSleep;
    }

    public void setProcessType(String processType) {
        this.processType = processType;
    }

    public void setTimeToSleep(String timeToSleep) {
        this.timeToSleep = timeToSleep;
    }

    public Integer getMaxThreads() {
        return maxThreads;
    }

    public void setMaxThreads(Integer maxThreads) {
        this.maxThreads = maxThreads;
    }

    /**
     * Sets maxThreads from text; null or empty input leaves it unchanged, and text like "abc"
     * makes Integer.valueOf throw, which is swallowed, so the old value stays.
     */
    public void setMaxThreads(String value) {
        try {
            if (value != null && value.length() > 0)
                maxThreads = Integer.valueOf(value);
        } catch (Exception e) {
        }
    }
}

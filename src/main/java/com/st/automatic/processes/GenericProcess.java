/*
 * Abstract Thread base for a background process, holding a verifier name, an untyped source
 * object, a thread limit and a public active flag that starts false; run does nothing here, so a
 * subclass supplies the work.
 */
package com.st.automatic.processes;

public abstract class GenericProcess extends Thread {
    private String verifier;
    private Object objectSource;
    private int maxThreads;
    public boolean active = false;

    public void run() {
    }

    public String getVerifier() {
        return verifier;
    }

    public void setVerifier(String verifier) {
        this.verifier = verifier;
    }

    public Object getObjectSource() {
        return objectSource;
    }

    public void setObjectSource(Object objectSource) {
        this.objectSource = objectSource;
    }

    public int getMaxThreads() {
        return maxThreads;
    }

    public void setMaxThreads(int maxThreads) {
        this.maxThreads = maxThreads;
    }


}

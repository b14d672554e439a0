/*
 * Abstract Thread base for verifiers; subclasses take their settings through
 * setInitDataForProcess, and run and close are empty defaults.
 */
package com.st.automatic.verifier;

public abstract class GenericVerifier extends Thread {

    protected Integer maxThreads;

    public abstract void setInitDataForProcess(com.st.automatic.verifier.InitVerifierVo initVerifierVo);

    public void run() {

    }

    public void close() {
    }
}

/*
 * Adds nothing to ProcessDwColumnDAO; holds the single instance its getInstance returns when the
 * configured name is DB2.
 */
package com.talvalor.dao;

public class ProcessDwColumnDAO_DB2 extends ProcessDwColumnDAO {

    /**
     * Creates a new ProcessDwColumnDAO
     */
    public ProcessDwColumnDAO_DB2() {
        super();
    }

    /* Methods */
    private static ProcessDwColumnDAO_DB2 instance = new ProcessDwColumnDAO_DB2();
    public static ProcessDwColumnDAO getInstance(){
        return instance;
    }
}

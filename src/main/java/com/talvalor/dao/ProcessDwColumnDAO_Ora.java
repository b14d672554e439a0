/*
 * Adds nothing to ProcessDwColumnDAO; holds the single instance its getInstance returns when the
 * configured name is ORACLE.
 */
package com.talvalor.dao;

public class ProcessDwColumnDAO_Ora extends ProcessDwColumnDAO {

    /**
     * Creates a new ProcessDwColumnDAO
     */
    public ProcessDwColumnDAO_Ora() {
	    super();
    }

    /* Methods */
    private static ProcessDwColumnDAO_Ora instance = new ProcessDwColumnDAO_Ora();
    public static ProcessDwColumnDAO getInstance(){
        return instance;
    }
}

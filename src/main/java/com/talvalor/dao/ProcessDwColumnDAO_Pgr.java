/*
 * Adds nothing to ProcessDwColumnDAO; holds the single instance its getInstance returns when the
 * configured name is POSTGRES.
 */
package com.talvalor.dao;

public class ProcessDwColumnDAO_Pgr extends ProcessDwColumnDAO {

    /**
     * Creates a new ProcessDwColumnDAO
     */
    public ProcessDwColumnDAO_Pgr() {
	    super();
    }

    /* Methods */
    private static ProcessDwColumnDAO_Pgr instance = new ProcessDwColumnDAO_Pgr();
    public static ProcessDwColumnDAO getInstance(){
        return instance;
    }
}

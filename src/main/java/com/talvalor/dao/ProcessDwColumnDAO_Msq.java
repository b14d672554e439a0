/*
 * Adds nothing to ProcessDwColumnDAO; holds the single instance its getInstance returns when the
 * configured name is SQLSERVER.
 */
package com.talvalor.dao;

public class ProcessDwColumnDAO_Msq extends ProcessDwColumnDAO {

    /**
     * Creates a new ProcessDwColumnDAO
     */
    public ProcessDwColumnDAO_Msq() {
        super();
    }

    /* Methods */
    private static ProcessDwColumnDAO_Msq instance = new ProcessDwColumnDAO_Msq();
    public static ProcessDwColumnDAO getInstance(){
        return instance;
    }
}

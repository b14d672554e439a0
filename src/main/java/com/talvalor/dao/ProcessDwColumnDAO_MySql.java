/*
 * Adds nothing to ProcessDwColumnDAO; holds the single instance its getInstance returns when the
 * configured name is MYSQL.
 */
package com.talvalor.dao;

public class ProcessDwColumnDAO_MySql extends ProcessDwColumnDAO {

    /**
     * Creates a new ProcessDwColumnDAO
     */
    public ProcessDwColumnDAO_MySql() {
        super();
    }

    /* Methods */
    private static ProcessDwColumnDAO_MySql instance = new ProcessDwColumnDAO_MySql();
    public static ProcessDwColumnDAO getInstance(){
        return instance;
    }
}

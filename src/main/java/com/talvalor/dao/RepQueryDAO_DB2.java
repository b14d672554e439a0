/*
 * Eager singleton returned by RepQueryDAO.getInstance when DB_IMPLEMENTATION is "DB2"; inherits
 * all behaviour unchanged.
 */
package com.talvalor.dao;

public class RepQueryDAO_DB2 extends RepQueryDAO {

    private static final RepQueryDAO instance = new RepQueryDAO_DB2();

    public static RepQueryDAO getInstance()
    {
        return instance;
    }

    private RepQueryDAO_DB2()
    {
    }

}

/*
 * Eager singleton returned by RepQueryDAO.getInstance when DB_IMPLEMENTATION is "SQLSERVER";
 * inherits all behaviour unchanged.
 */
package com.talvalor.dao;

public class RepQueryDAO_Msq extends RepQueryDAO {

    private static final RepQueryDAO instance = new RepQueryDAO_Msq();

    public static RepQueryDAO getInstance()
    {
        return instance;
    }

    private RepQueryDAO_Msq()
    {
    }

}

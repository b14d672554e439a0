/*
 * Eager singleton returned by RepQueryDAO.getInstance when DB_IMPLEMENTATION is "POSTGRES";
 * inherits all behaviour unchanged.
 */
package com.talvalor.dao;

public class RepQueryDAO_Pgr extends RepQueryDAO {

    private static final RepQueryDAO instance = new RepQueryDAO_Pgr();

    public static RepQueryDAO getInstance()
    {
        return instance;
    }

    private RepQueryDAO_Pgr()
    {
    }

}

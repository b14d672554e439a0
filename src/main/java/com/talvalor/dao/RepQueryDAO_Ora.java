/*
 * Eager singleton returned by RepQueryDAO.getInstance when DB_IMPLEMENTATION is "ORACLE"; inherits
 * all behaviour unchanged.
 */
package com.talvalor.dao;

public class RepQueryDAO_Ora extends RepQueryDAO {

    private static final RepQueryDAO instance = new RepQueryDAO_Ora();

    public static RepQueryDAO getInstance()
    {
        return instance;
    }

    private RepQueryDAO_Ora()
    {
    }

}

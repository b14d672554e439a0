/*
 * Eager singleton returned by RepQueryDAO.getInstance when DB_IMPLEMENTATION is "MYSQL"; inherits
 * all behaviour unchanged.
 */
package com.talvalor.dao;

public class RepQueryDAO_MySql extends RepQueryDAO {

    private static final RepQueryDAO instance = new RepQueryDAO_MySql();

    public static RepQueryDAO getInstance()
    {
        return instance;
    }

    private RepQueryDAO_MySql()
    {
    }

}

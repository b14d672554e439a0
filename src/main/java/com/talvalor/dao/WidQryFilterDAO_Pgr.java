/*
 * Supplies the singleton that WidQryFilterDAO.getInstance returns when DB_IMPLEMENTATION is
 * "POSTGRES"; its constructor is private.
 */
package com.talvalor.dao;

public class WidQryFilterDAO_Pgr extends WidQryFilterDAO {
    private static final WidQryFilterDAO postgresInstance = new WidQryFilterDAO_Pgr();

    private WidQryFilterDAO_Pgr() {
        //privat constructed
    }

    public static WidQryFilterDAO getInstance() {
        return postgresInstance;
    }
}

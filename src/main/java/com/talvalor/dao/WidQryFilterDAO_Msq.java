/*
 * Supplies the singleton that WidQryFilterDAO.getInstance returns when DB_IMPLEMENTATION is
 * "SQLSERVER"; its constructor is private.
 */
package com.talvalor.dao;

public class WidQryFilterDAO_Msq extends WidQryFilterDAO {
    private static final WidQryFilterDAO sqlServerInstance = new WidQryFilterDAO_Msq();

    private WidQryFilterDAO_Msq() {
        //privat constructed
    }

    public static WidQryFilterDAO getInstance() {
        return sqlServerInstance;
    }
}

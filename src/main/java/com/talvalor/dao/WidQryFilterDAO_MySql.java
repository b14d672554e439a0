/*
 * Supplies the singleton that WidQryFilterDAO.getInstance returns when DB_IMPLEMENTATION is
 * "MYSQL"; its constructor is private.
 */
package com.talvalor.dao;

public class WidQryFilterDAO_MySql extends WidQryFilterDAO {
    private static final WidQryFilterDAO mySqlInstance = new WidQryFilterDAO_MySql();

    private WidQryFilterDAO_MySql() {
        //privat constructed
    }

    public static WidQryFilterDAO getInstance() {
        return mySqlInstance;
    }
}

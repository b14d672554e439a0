/*
 * Singleton subclass that WidHtmlCodeDAO.getInstance returns when DB_IMPLEMENTATION is "MYSQL"; it
 * adds no behaviour.
 */
package com.talvalor.dao;

public class WidHtmlCodeDAO_MySql extends com.talvalor.dao.WidHtmlCodeDAO {

    private static final WidHtmlCodeDAO instance = new WidHtmlCodeDAO_MySql();

    private WidHtmlCodeDAO_MySql() {
    }

    public static WidHtmlCodeDAO getInstance() {
        return instance;
    }

   

}

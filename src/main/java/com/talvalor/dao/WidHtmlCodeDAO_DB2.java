/*
 * Singleton subclass that WidHtmlCodeDAO.getInstance returns when DB_IMPLEMENTATION is "DB2"; it
 * adds no behaviour.
 */
package com.talvalor.dao;

public class WidHtmlCodeDAO_DB2 extends com.talvalor.dao.WidHtmlCodeDAO {

    private static final WidHtmlCodeDAO instance = new WidHtmlCodeDAO_DB2();

    private WidHtmlCodeDAO_DB2() {
    }

    public static WidHtmlCodeDAO getInstance() {
        return instance;
    }

   

}

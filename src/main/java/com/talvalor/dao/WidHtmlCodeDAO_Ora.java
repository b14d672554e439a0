/*
 * Singleton subclass that WidHtmlCodeDAO.getInstance returns when DB_IMPLEMENTATION is "ORACLE";
 * it adds no behaviour.
 */
package com.talvalor.dao;

public class WidHtmlCodeDAO_Ora extends com.talvalor.dao.WidHtmlCodeDAO {

    private static final WidHtmlCodeDAO instance = new WidHtmlCodeDAO_Ora();

    private WidHtmlCodeDAO_Ora() {
    }

    public static WidHtmlCodeDAO getInstance() {
        return instance;
    }

   

}

/*
 * Singleton subclass that WidHtmlCodeDAO.getInstance returns when DB_IMPLEMENTATION is
 * "SQLSERVER"; it adds no behaviour.
 */
package com.talvalor.dao;

public class WidHtmlCodeDAO_Msq extends com.talvalor.dao.WidHtmlCodeDAO {

    private static final WidHtmlCodeDAO instance = new WidHtmlCodeDAO_Msq();

    private WidHtmlCodeDAO_Msq() {
    }

    public static WidHtmlCodeDAO getInstance() {
        return instance;
    }

   

}

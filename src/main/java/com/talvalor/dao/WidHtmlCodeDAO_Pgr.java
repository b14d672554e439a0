/*
 * Singleton subclass that WidHtmlCodeDAO.getInstance returns when DB_IMPLEMENTATION is "POSTGRES";
 * it adds no behaviour.
 */
package com.talvalor.dao;

public class WidHtmlCodeDAO_Pgr extends com.talvalor.dao.WidHtmlCodeDAO {

    private static final WidHtmlCodeDAO instance = new WidHtmlCodeDAO_Pgr();

    private WidHtmlCodeDAO_Pgr() {
    }

    public static WidHtmlCodeDAO getInstance() {
        return instance;
    }

   

}

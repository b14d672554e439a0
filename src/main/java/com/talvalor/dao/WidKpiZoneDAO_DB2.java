/*
 * Singleton subclass that WidKpiZoneDAO.getInstance returns when DB_IMPLEMENTATION is "DB2"; it
 * adds no behaviour.
 */
package com.talvalor.dao;

public class WidKpiZoneDAO_DB2 extends com.talvalor.dao.WidKpiZoneDAO {

    private static final WidKpiZoneDAO instance = new WidKpiZoneDAO_DB2();

    private WidKpiZoneDAO_DB2() {
    }

    public static WidKpiZoneDAO getInstance() {
        return instance;
    }

   

}

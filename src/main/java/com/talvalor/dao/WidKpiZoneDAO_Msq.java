/*
 * Singleton subclass that WidKpiZoneDAO.getInstance returns when DB_IMPLEMENTATION is "SQLSERVER";
 * it adds no behaviour.
 */
package com.talvalor.dao;

public class WidKpiZoneDAO_Msq extends com.talvalor.dao.WidKpiZoneDAO {

    private static final WidKpiZoneDAO instance = new WidKpiZoneDAO_Msq();

    private WidKpiZoneDAO_Msq() {
    }

    public static WidKpiZoneDAO getInstance() {
        return instance;
    }

   

}

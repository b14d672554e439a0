/*
 * Holds one eagerly built instance, reachable only through getInstance because the constructor is
 * private.
 */
package com.talvalor.dao;

public class WidKpiZoneDAO_Ora extends WidKpiZoneDAO {
private static final WidKpiZoneDAO oracleInstance = new WidKpiZoneDAO_Ora();

private WidKpiZoneDAO_Ora() {
//privat constructed
}

public static WidKpiZoneDAO getInstance() {
return oracleInstance;
}
}

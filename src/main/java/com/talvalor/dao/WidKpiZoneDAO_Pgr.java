/*
 * Holds one eagerly built instance, reachable only through getInstance because the constructor is
 * private.
 */
package com.talvalor.dao;

public class WidKpiZoneDAO_Pgr extends WidKpiZoneDAO {
private static final WidKpiZoneDAO postgresInstance = new WidKpiZoneDAO_Pgr();

private WidKpiZoneDAO_Pgr() {
//privat constructed
}

public static WidKpiZoneDAO getInstance() {
return postgresInstance;
}
}

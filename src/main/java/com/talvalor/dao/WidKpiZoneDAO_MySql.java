/*
 * Holds one eagerly built instance, reachable only through getInstance because the constructor is
 * private.
 */
package com.talvalor.dao;

public class WidKpiZoneDAO_MySql extends WidKpiZoneDAO {
private static final WidKpiZoneDAO mySqlInstance = new WidKpiZoneDAO_MySql();

private WidKpiZoneDAO_MySql() {
//privat constructed
}

public static WidKpiZoneDAO getInstance() {
return mySqlInstance;
}
}

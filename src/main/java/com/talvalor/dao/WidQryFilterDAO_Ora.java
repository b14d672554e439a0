/*
 * Holds one eagerly built instance, reachable only through getInstance because the constructor is
 * private.
 */
package com.talvalor.dao;

public class WidQryFilterDAO_Ora extends WidQryFilterDAO {
private static final WidQryFilterDAO oracleInstance = new WidQryFilterDAO_Ora();

private WidQryFilterDAO_Ora() {
//privat constructed
}

public static WidQryFilterDAO getInstance() {
return oracleInstance;
}
}

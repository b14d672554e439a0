/*
 * Holds one eagerly built instance, reachable only through getInstance because the constructor is
 * private.
 */
package com.talvalor.dao;

public class WidQryFilterDAO_DB2 extends WidQryFilterDAO {
private static final WidQryFilterDAO db2Instance = new WidQryFilterDAO_DB2();

private WidQryFilterDAO_DB2() {
//privat constructed
}

public static WidQryFilterDAO getInstance() {
return db2Instance;
}
}

package com.talvalor.dao;

/**
 * Built once at class load; the private constructor allows no other instance.
 */
public class WidPropertiesDAO_DB2 extends WidPropertiesDAO {
private static final WidPropertiesDAO db2Instance = new WidPropertiesDAO_DB2();

private WidPropertiesDAO_DB2() {
//privat constructed
}

public static WidPropertiesDAO getInstance() {
return db2Instance;
}
}

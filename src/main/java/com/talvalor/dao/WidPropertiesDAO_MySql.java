package com.talvalor.dao;

/**
 * Built once at class load; the private constructor allows no other instance.
 */
public class WidPropertiesDAO_MySql extends WidPropertiesDAO {
private static final WidPropertiesDAO mySqlInstance = new WidPropertiesDAO_MySql();

private WidPropertiesDAO_MySql() {
//privat constructed
}

public static WidPropertiesDAO getInstance() {
return mySqlInstance;
}
}

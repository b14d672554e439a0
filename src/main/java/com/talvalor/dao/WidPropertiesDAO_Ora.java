package com.talvalor.dao;

/**
 * Built once at class load; the private constructor allows no other instance.
 */
public class WidPropertiesDAO_Ora extends WidPropertiesDAO {
private static final WidPropertiesDAO oracleInstance = new WidPropertiesDAO_Ora();

private WidPropertiesDAO_Ora() {
//privat constructed
}

public static WidPropertiesDAO getInstance() {
return oracleInstance;
}
}

package com.talvalor.dao;

/**
 * Built once at class load; the private constructor allows no other instance.
 */
public class WidPropertiesDAO_Msq extends WidPropertiesDAO {
private static final WidPropertiesDAO sqlServerInstance = new WidPropertiesDAO_Msq();

private WidPropertiesDAO_Msq() {
//privat constructed
}

public static WidPropertiesDAO getInstance() {
return sqlServerInstance;
}
}

package com.talvalor.dao;

/**
 * Built once at class load; the private constructor allows no other instance.
 */
public class WidPropertiesDAO_Pgr extends WidPropertiesDAO {
private static final WidPropertiesDAO postgresInstance = new WidPropertiesDAO_Pgr();

private WidPropertiesDAO_Pgr() {
//privat constructed
}

public static WidPropertiesDAO getInstance() {
return postgresInstance;
}
}

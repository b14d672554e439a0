/*
 * Holds the eagerly created instance the locator returns for the ORACLE setting.
 */
package com.talvalor.dao;

public class EntityDwColumnDAO_Ora extends EntityDwColumnDAO {

    private static EntityDwColumnDAO_Ora oracleInstance = new EntityDwColumnDAO_Ora();
    public  static EntityDwColumnDAO getInstance() {
        return oracleInstance;
    }
}

/*
 * Holds the eagerly created instance the locator returns for the SQLSERVER setting.
 */
package com.talvalor.dao;

public class EntityDwColumnDAO_Msq extends EntityDwColumnDAO {

    private static EntityDwColumnDAO_Msq sqlServerInstance = new EntityDwColumnDAO_Msq();
    public static EntityDwColumnDAO getInstance() {
        return sqlServerInstance;
    }
}

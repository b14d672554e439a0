/*
 * Holds the eagerly created instance the locator returns for the POSTGRES setting.
 */
package com.talvalor.dao;

public class EntityDwColumnDAO_Pgr extends EntityDwColumnDAO {

    private static EntityDwColumnDAO_Pgr postgresInstance = new EntityDwColumnDAO_Pgr();
    public  static EntityDwColumnDAO getInstance() {
        return postgresInstance;
    }
}

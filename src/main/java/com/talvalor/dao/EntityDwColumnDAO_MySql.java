/*
 * Holds the eagerly created instance the locator returns for the MYSQL setting.
 */
package com.talvalor.dao;

public class EntityDwColumnDAO_MySql extends EntityDwColumnDAO {

    private static EntityDwColumnDAO_MySql mySqlInstance = new EntityDwColumnDAO_MySql();
    public static EntityDwColumnDAO getInstance() {
        return mySqlInstance;
    }
}

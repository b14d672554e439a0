/*
 * Holds the eagerly created instance the locator returns for the DB2 setting.
 */
package com.talvalor.dao;

public class EntityDwColumnDAO_DB2 extends EntityDwColumnDAO {

    private static EntityDwColumnDAO_DB2 db2Instance = new EntityDwColumnDAO_DB2();
    public static EntityDwColumnDAO getInstance() {
        return db2Instance;
    }
}

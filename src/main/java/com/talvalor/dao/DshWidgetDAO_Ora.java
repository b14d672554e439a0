/*
 * Holds the eagerly created instance that the service locator returns when the configured type is
 * ORACLE.
 */
package com.talvalor.dao;

public class DshWidgetDAO_Ora extends DshWidgetDAO {

    private static final DshWidgetDAO oracleInstance = new DshWidgetDAO_Ora();

    private DshWidgetDAO_Ora() {
        super();
    }

    public static DshWidgetDAO getInstance() {
        return oracleInstance;
    }
} // End DshWidgetDAO_Ora

/*
 * Holds the eagerly created instance that the service locator returns when the configured type is
 * SQLSERVER.
 */
package com.talvalor.dao;

public class DshWidgetDAO_Msq extends DshWidgetDAO {

    private static final DshWidgetDAO sqlServerInstance = new DshWidgetDAO_Msq();

    private DshWidgetDAO_Msq() {
        super();
    }

    public static DshWidgetDAO getInstance() {
        return sqlServerInstance;
    }
} // End DshWidgetDAO_Msq

/*
 * Holds the eagerly created instance that the service locator returns when the configured type is
 * POSTGRES.
 */
package com.talvalor.dao;

public class DshWidgetDAO_Pgr extends DshWidgetDAO {

    private static final DshWidgetDAO postgresInstance = new DshWidgetDAO_Pgr();

    private DshWidgetDAO_Pgr() {
        super();
    }

    public static DshWidgetDAO getInstance() {
        return postgresInstance;
    }
} // End DshWidgetDAO_Pgr

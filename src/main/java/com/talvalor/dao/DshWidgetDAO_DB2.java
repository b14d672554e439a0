/*
 * Holds the eagerly created instance that the service locator returns when the configured type is
 * DB2.
 */
package com.talvalor.dao;

public class DshWidgetDAO_DB2 extends DshWidgetDAO {

    private static final DshWidgetDAO db2Instance = new DshWidgetDAO_DB2();

    private DshWidgetDAO_DB2() {
        super();
    }

    public static DshWidgetDAO getInstance() {
        return db2Instance;
    }
} // End DshWidgetDAO_DB2

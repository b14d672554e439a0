/*
 * Holds the eagerly created instance that the service locator returns when the configured type is
 * MYSQL.
 */
package com.talvalor.dao;

public class DshWidgetDAO_MySql extends DshWidgetDAO {

    private static final DshWidgetDAO_MySql mySqlInstance = new DshWidgetDAO_MySql();

    private DshWidgetDAO_MySql() {
        super();
    }

    public static DshWidgetDAO getInstance() {
        return mySqlInstance;
    }
} // End DshWidgetDAO_MySql

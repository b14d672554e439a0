/*
 * Static helpers giving DAO subclasses the JDBC connection of a DBConnection, optionally flagged
 * uncommitable; BIDBC3P0Connection clears that flag on commit, rollback and close.
 */
package com.st.db.dataAccess;

import java.sql.Connection;

public abstract class ConnectionDAO {
    protected static Connection getDBConnection(DBConnection dbCon) {
        return dbCon.getDBConnection();
    }

    protected static Connection getUncommiteableDBConnection(DBConnection dbCon) {
        Connection c = dbCon.getDBConnection();
        ((ConnectionWrapper) c).setUnCommiteable(true);
        return c;
    }
}

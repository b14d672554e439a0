/*
 * Bundles a main database connection, a second connection returned by getBIConnection, and user
 * data, all fixed at construction and exposed only through getters.
 */
package biz.lanrevik.apia.framework;

import com.talvalor.UserData;
import com.st.db.dataAccess.DBConnection;

public class FrameworkExecutionTime {
    
    private UserData userData;
    private DBConnection connection;
    private DBConnection biConnection;
    
    /**
     * Stores the given references as passed, with no null checks, so a getter may return null.
     */
    public FrameworkExecutionTime(DBConnection connection, DBConnection biConnection, UserData userData) {
        this.connection = connection;
        this.biConnection = biConnection;
        this.userData = userData;
    }

    public DBConnection getConnection() {
        return this.connection;
    }
    
    public DBConnection getBIConnection() {
        return this.biConnection;
    }
    
    public UserData getUserData() {
        return this.userData;
    }
}

package com.talvalor.dao;

/**
 *
 * <b>UsrSubstitutePoolDAO_DB2</b><br/>
 * Data Access Object of the entity UsrSubstitutePool for the DB2 database.
 *
 */
public class UsrSubstitutePoolDAO_DB2 extends UsrSubstitutePoolDAO {
    /**
     * Single instance of Data Access Object for DB2.
     */
    private static final UsrSubstitutePoolDAO_DB2 instance =
        new UsrSubstitutePoolDAO_DB2();
    
    /** Creates a new instance of UsrSubstitutePoolDAO_DB2. */
    private UsrSubstitutePoolDAO_DB2(){}
    
    /**
     * Gets an instance of the UsrSubstitutePoolDAO_DB2 class.
     * @return instance of UsrSubstitutePoolDAO_DB2.
     */    
    public static UsrSubstitutePoolDAO getInstance() {
        // Eager singleton built at class load. All behaviour is inherited, so this only supplies
        // the instance chosen for the DB2 setting.
        return instance;
    }
}

package com.talvalor.dao;

/**
 *
 * <b>UsrSubstitutePoolDAO_Pgr</b><br/>
 * Data Access Object of the entity UsrSubstitutePool for the PostgreSQL database.
 *
 */
public class UsrSubstitutePoolDAO_Pgr extends UsrSubstitutePoolDAO {
    /**
     * Single instance of Data Access Object for PostgreSQL.
     */
    private static final UsrSubstitutePoolDAO_Pgr instance =
        new UsrSubstitutePoolDAO_Pgr();
    
    /** Creates a new instance of UsrSubstitutePoolDAO_Pgr. */
    private UsrSubstitutePoolDAO_Pgr(){}
    
    /**
     * Gets an instance of the UsrSubstitutePoolDAO_Pgr class.
     * @return instance of UsrSubstitutePoolDAO_Pgr.
     */    
    public static UsrSubstitutePoolDAO getInstance() {
        // Eager singleton built at class load. All behaviour is inherited, so this only supplies
        // the instance chosen for the POSTGRES setting.
        return instance;
    }
}

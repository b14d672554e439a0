package com.talvalor.dao;

/**
 *
 * <b>UsrSubstitutePoolDAO_Msq</b><br/>
 * Data Access Object of the entity UsrSubstitutePool for the SQL Server database.
 *
 */
public class UsrSubstitutePoolDAO_Msq extends UsrSubstitutePoolDAO {
    /**
     * Single instance of Data Access Object for SQL Server.
     */
    private static final UsrSubstitutePoolDAO_Msq instance =
        new UsrSubstitutePoolDAO_Msq();
    
    /** Creates a new instance of UsrSubstitutePoolDAO_Msq. */
    private UsrSubstitutePoolDAO_Msq(){}
    
    /**
     * Gets an instance of the UsrSubstitutePoolDAO_Msq class.
     * @return instance of UsrSubstitutePoolDAO_Msq.
     */    
    public static UsrSubstitutePoolDAO getInstance() {
        // Eager singleton built at class load. All behaviour is inherited, so this only supplies
        // the instance chosen for the SQLSERVER setting.
        return instance;
    }
}

package com.talvalor.dao;

/**
 *
 * <b>UsrSubstitutePoolDAO_MySql</b><br/>
 * Data Access Object of the entity UsrSubstitutePool for the MySQL database.
 *
 */
public class UsrSubstitutePoolDAO_MySql extends UsrSubstitutePoolDAO {
    /**
     * Single instance of Data Access Object for MySQL.
     */
    private static final UsrSubstitutePoolDAO_MySql instance =
        new UsrSubstitutePoolDAO_MySql();
    
    /** Creates a new instance of UsrSubstitutePoolDAO_MySql. */
    private UsrSubstitutePoolDAO_MySql(){}
    
    /**
     * Gets an instance of the UsrSubstitutePoolDAO_MySql class.
     * @return instance of UsrSubstitutePoolDAO_MySql.
     */    
    public static UsrSubstitutePoolDAO getInstance() {
        // Eager singleton built at class load. All behaviour is inherited, so this only supplies
        // the instance chosen for the MYSQL setting.
        return instance;
    }
}

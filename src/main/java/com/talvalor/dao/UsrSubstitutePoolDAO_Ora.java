package com.talvalor.dao;

/**
 * <b>UsrSubstitutePoolDAO_Ora</b><br/>
 * Data Access Object for the substitutePool entity; the methods are in the abstract class.
 * UsrSubstitutePoolDAO_Ora is the Oracle database implementation.
 *
 */
public class UsrSubstitutePoolDAO_Ora extends UsrSubstitutePoolDAO {

	/**
	 * static instance for UsrSubstitutePoolDAO_Ora
	 */
    private static final UsrSubstitutePoolDAO_Ora instance = new UsrSubstitutePoolDAO_Ora();
    
    /** Creates a new instance of UsrSubstitutePoolDAO_Ora */
    private UsrSubstitutePoolDAO_Ora () {}
    
    /**
     * Gets an instance of the UsrSubstitutePoolDAO_Ora class.
     * @return instance of UsrSubstitutePoolDAO_Ora.
     */
    
    public static UsrSubstitutePoolDAO getInstance() {
        // Built once at class load. Every method comes from UsrSubstitutePoolDAO, so this only
        // supplies the instance chosen for the ORACLE setting.
        return instance;
    }
}

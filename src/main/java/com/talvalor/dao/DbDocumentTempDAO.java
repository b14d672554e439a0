package com.talvalor.dao;

import com.talvalor.dao.gen.AbstractDbDocumentTempDAO;
import com.st.util.i18n.I18N;

/**
 * This class provides the DAO functionality for DbDocumentTemp
 * 
 */
public class DbDocumentTempDAO extends AbstractDbDocumentTempDAO {
    
    /**
     * One shared instance is created when the class loads. getInstance always returns that same
     * object.
     */
    private static DbDocumentTempDAO instance = new DbDocumentTempDAO();
    
    
    /** In this resource file are stored the SQL statements for this class */
    private static I18N resources = new I18N("com.talvalor.dao.DbDocumentTempDAO");
    
    /**
     * Creates a new DbDocumentTempDAO object.
     */
    public DbDocumentTempDAO() {
    }
    
    /**
     * Returns an instance of this DbDocumentTempDAO object.
     *
     * @return DbDocumentTempDAO
     */
    public static DbDocumentTempDAO getInstance() {
        return instance;
    }
    
	
}

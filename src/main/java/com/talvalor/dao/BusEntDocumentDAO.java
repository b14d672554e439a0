package com.talvalor.dao;

import com.talvalor.Configuration;
import com.talvalor.dao.gen.AbstractBusEntDocumentDAO;
import com.talvalor.vo.BusEntDocumentVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

/** 
 * Class for Data Access Object. 
 */ 
public class BusEntDocumentDAO extends AbstractBusEntDocumentDAO {

	/** determines if the DAO should write a log activity in the data base*/
	
	public static boolean defaultLog = true;
	public static boolean logActivity = Configuration.logDAOActivity("BusEntDocumentDAO", defaultLog); // true if the DAO activity log is on, false otherwise
	
	/** The instance of bustEntDocument DAO (Singleton) */ 
	private static final BusEntDocumentDAO instance = new BusEntDocumentDAO();
	
	/** Resource bundle. Contains strings used by this class */ 
	private static I18N i18nResources = new I18N ("com.talvalor.dao.BusEntDocumentDAO");

	private static String SQL_GET_BUSENT_BY_ENV = i18nResources.getString ("SQL_GET_BUSENT_BY_ENV");  

	private static String SQL_GET_TSKS_DOCS_BY_BUS_ENT_ID = i18nResources.getString ("SQL_GET_TSKS_DOCS_BY_BUS_ENT_ID");


	/**
	 * private constructor
	 **/
	private BusEntDocumentDAO() {
	}

	
	/**
	 * Returns an unique instance of this class (Factory pattern)
	 **/
	public static BusEntDocumentDAO getInstance() {
		return instance;
	}
	
	/**
	 * Writes an insert log activity in the data base
	 * @param connection connection
	 * @param vo value object
	 * @param operation operation
	 * @param sqlData SQL data
	 */
	protected void insertLog (final DBConnection connection, BusEntDocumentVo vo, String  operation , String sqlData) throws DAOException {
		// Do not write this log type
		if (!BusEntDocumentDAO.logActivity) return;
		
		super.insertLog(connection, vo, operation, sqlData);
		
	}	

	/** Get the business entity documents for a specific environment
	 * @param pDBConnection connection
	 */
	public  Collection<BusEntDocumentVo> getBusEntDocumentByEnv (final DBConnection pDBConnection, 
	                Integer envId) 
	                throws DAOException {
		PreparedStatement stmtPrepStmt = null;
		ResultSet rs = null;
		
		try {
		    Collection<BusEntDocumentVo> result = new ArrayList <BusEntDocumentVo> ();

		    // All statements are closed and their resources freed in the finally(s) blocks
		     stmtPrepStmt = StatementFactory.getStatement (
			    getDBConnection (pDBConnection), SQL_GET_BUSENT_BY_ENV, true);
			
   			stmtPrepStmt.setInt (1, envId);
			rs = stmtPrepStmt.executeQuery();
			while (rs.next()) {
			    result.add (super.createBusEntDocumentVo (pDBConnection, rs));
			}
			return result;
		} catch (SQLException exc) {
			throw new DAOException (exc, stmtPrepStmt.toString());
		}
		finally {
            try {
                // closes the ResultSet (if any) as well
                stmtPrepStmt.close();	    		
            }
	    	catch (SQLException exc) {
	    		throw new DAOException (exc);
	    	}
		}
	}
	
	/** Get the document templates (task) for a specific business entity
	 * @param pDBConnection connection
	 */
	public  Collection<BusEntDocumentVo> getBusEntDocumentByBusEntId (final DBConnection pDBConnection, 
	                Integer busEntId, Integer eventId) 
	                throws DAOException {
		PreparedStatement stmtPrepStmt = null;
		ResultSet rs = null;
		
		try {
		    Collection<BusEntDocumentVo> result = new ArrayList <BusEntDocumentVo> ();

		    // All statements are closed and their resources freed in the finally(s) blocks
		     stmtPrepStmt = StatementFactory.getStatement (
			    getDBConnection (pDBConnection), SQL_GET_TSKS_DOCS_BY_BUS_ENT_ID, true);
			
   			stmtPrepStmt.setInt (1, busEntId);
   			stmtPrepStmt.setInt (2, eventId);

			rs = stmtPrepStmt.executeQuery();
			while (rs.next()) {
			    result.add (super.createBusEntDocumentVo (pDBConnection, rs));
			}
			return result;
		} catch (SQLException exc) {
			throw new DAOException (exc, stmtPrepStmt.toString());
		}
		finally {
            try {
                // closes the ResultSet (if any) as well
                stmtPrepStmt.close();	    		
            }
	    	catch (SQLException exc) {
	    		throw new DAOException (exc);
	    	}
		}
	}
}

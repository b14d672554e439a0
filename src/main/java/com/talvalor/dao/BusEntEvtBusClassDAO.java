package com.talvalor.dao;

import com.talvalor.Configuration;
import com.talvalor.dao.gen.AbstractBusEntEvtBusClassDAO;
import com.talvalor.vo.BusEntEvtBusClassVo;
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
 * Abstract class for Data Access Object. 
 */ 
public abstract class BusEntEvtBusClassDAO extends AbstractBusEntEvtBusClassDAO {

	/** determines if the DAO should write a log activity in the data base*/
	
	public static boolean defaultLog = true;
	public static boolean logActivity = Configuration.logDAOActivity("BusEntEvtBusClassDAO", defaultLog); // true if the DAO activity log is on, false otherwise
	
	/** Resource bundle. Contains strings used by this class */ 
	private static I18N i18nResources = new I18N ("com.talvalor.dao.BusEntEvtBusClassDAO");

	/** Queries used by this class */
	protected static final String SQL_GET_BUS_CLA_DEPENDENCIES = 
					i18nResources.getString ("SQL_GET_BUS_CLA_DEPENDENCIES");  
	protected static final String SQL_GET_ALL_ENT_CLAS_FOR_EVENT = 
					i18nResources.getString ("SQL_GET_ALL_ENT_CLAS_FOR_EVENT");
  	protected static final String SQL_GET_ALL_BY_ENV = 
  					i18nResources.getString ("SQL_GET_ALL_BY_ENV");


/**
 * Returns an instance of DAO class (Factory pattern)
 * @return instance of DAO class (Factory pattern)
 **/
	public static BusEntEvtBusClassDAO getInstance () {
		
		if ("ORACLE".equals (Configuration.DB_IMPLEMENTATION)) {
			return BusEntEvtBusClassDAO_Ora.getInstance();
		}
		else if ("POSTGRES".equals (Configuration.DB_IMPLEMENTATION)) {
			return BusEntEvtBusClassDAO_Pgr.getInstance();
		}
		else if ("SQLSERVER".equals (Configuration.DB_IMPLEMENTATION)) {
			return BusEntEvtBusClassDAO_Msq.getInstance();
		}
		else if ("MYSQL".equals (Configuration.DB_IMPLEMENTATION)) {
			return BusEntEvtBusClassDAO_MySql.getInstance();
		}
		else if ("DB2".equals (Configuration.DB_IMPLEMENTATION)) {
			return BusEntEvtBusClassDAO_DB2.getInstance();
		}
		else 
			return null;		
	}
	
	
	/**
	 * Get all events for a specified business entity 
	 * @param pDBConnection connection
	 * @param busEntId business entity ID
	 * @param filter filter for business entity classes
	 * @return collection of BusEntEvtBusClassVo
	 **/
    public abstract Collection<BusEntEvtBusClassVo> getEntityEvents (DBConnection pDBConnection, Integer busEntId,
                            Integer filter) throws DAOException;

	/**
	 * Get all dependencies for a specified class 
	 * @param pDBConnection connection
	 * @param busClassId business class ID
	 * @param envId environment ID
	 * @return collection of BusEntEvtBusClassVo including property 'busEntName'
	 **/
	public Collection<BusEntEvtBusClassVo> getBusClassDependencies (final DBConnection pDBConnection, 
	                                              Integer busClassId, Integer envId) throws DAOException {
		PreparedStatement stmtPrepStmt = null;
		ResultSet rs = null;
		
		try {
		    Collection<BusEntEvtBusClassVo> result = new ArrayList<BusEntEvtBusClassVo> ();
			
			// All statements are closed and their resources freed in the finally(s) blocks
	        stmtPrepStmt = StatementFactory.getStatement (
		        getDBConnection (pDBConnection), SQL_GET_BUS_CLA_DEPENDENCIES, true);

			stmtPrepStmt.setInt (1, busClassId);
			stmtPrepStmt.setInt (2, envId);
			
			rs = stmtPrepStmt.executeQuery();
			
			BusEntEvtBusClassVo item = null;
			while (rs.next()) {
			    item = createBusEntEvtBusClassVo (pDBConnection, rs);
			    item.setBusEntName (rs.getString ("bus_ent_name"));
			    result.add (item);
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


    /**
     * Get the info of business entity classes for a specified event
     * @param pDBConnection connection
     * @param busEntId business entity ID
     * @param eventId event ID
     * @param filter Filter for classes
     * @return collection of BusEntEvtBusClassVo
     **/
    public Collection<BusEntEvtBusClassVo> getBusEntEvtBusClass (final DBConnection pDBConnection, Integer busEntId, Integer eventId, Integer filter) throws DAOException {

        PreparedStatement stmtPrepStmt = null;
        ResultSet rs = null;
        
        try {
            Collection<BusEntEvtBusClassVo> result = new ArrayList<BusEntEvtBusClassVo> ();
            
            // All statements are closed and their resources freed in the finally(s) blocks
            stmtPrepStmt = StatementFactory.getStatement (
            	getDBConnection (pDBConnection), SQL_GET_ALL_ENT_CLAS_FOR_EVENT, true);
            
			stmtPrepStmt.setInt (1, busEntId);
			stmtPrepStmt.setInt (2, eventId);
			stmtPrepStmt.setInt (3, filter);
			rs = stmtPrepStmt.executeQuery();
            
            BusEntEvtBusClassVo vo = null;
            while (rs.next()) {
                vo = createBusEntEvtBusClassVo (pDBConnection, rs);            

                result.add (vo);
            }
            return result;
        }
        catch (SQLException exc) {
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


  	/**
  	 * Get the business entity event classes of an environment
  	 * @param connection connection
  	 * @param envId environment ID
  	 * @return collection of BusEntEvtBusClass
  	 */
  	public  Collection<BusEntEvtBusClassVo> getBusEntEvtBusClassByEnv (final DBConnection connection, Integer envId) throws DAOException {
  		PreparedStatement stmtPrepStmt = null;
  		ResultSet rs = null;
  		
  		try {
 		    Collection<BusEntEvtBusClassVo> result = new ArrayList<BusEntEvtBusClassVo> ();
  		    
  		    // All statements are closed and their resources freed in the finally(s) blocks
          	stmtPrepStmt = StatementFactory.getStatement (
    	        getDBConnection (connection), SQL_GET_ALL_BY_ENV, true);
  		    
   			stmtPrepStmt.setInt (1, envId);
   			rs = stmtPrepStmt.executeQuery();
  		    
  			BusEntEvtBusClassVo vo = null;
 			while (rs.next()) {
 			    vo = this.createBusEntEvtBusClassVo (connection, rs);
 			    result.add (vo);
 			}
  		    return result;
  		}
  		catch (SQLException exc) {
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




  	/**
 	* Writes an insert log activity in the data base
 	* @param connection connection
 	* @param vo value object
 	* @param operation operation
 	* @param sqlData SQL data
 	*/
 	protected void insertLog (final DBConnection connection, BusEntEvtBusClassVo vo, String  operation , String sqlData) 
 	throws DAOException {
 		// Do not write this log type
 		if (!BusEntEvtBusClassDAO.logActivity) return;
 		
 		super.insertLog(connection, vo, operation, sqlData);
 		
 	}	

}

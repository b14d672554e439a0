/*
 * Reads business-class parameter rows using SQL texts that are loaded from a message bundle into
 * static fields when the class initialises. Each query method follows one pattern. It gets a
 * prepared statement from StatementFactory over the connection returned by getDBConnection, binds
 * its arguments by position, and turns rows into BusClaParameterVo objects through
 * createBusClaParameterVo, which hands the work to the generated parent. The list methods gather
 * every row in result order and return an empty list when none match. The two single-value lookups
 * keep only the first row and return null when there is none.
 */
package com.talvalor.dao;

import com.talvalor.Configuration;
import com.talvalor.dao.gen.AbstractBusClaParameterDAO;
import com.talvalor.vo.BusClaParameterVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

public class BusClaParameterDAO extends AbstractBusClaParameterDAO {
    
    /**
     * Declared before logActivity because static fields initialise in textual order; placed after
     * it, the default passed to Configuration would still be false at that moment.
     */
    public static boolean defaultLog = true;
    /**
     * Computed once when the class loads; nothing in this class recomputes it afterwards.
     */
    public static boolean logActivity = Configuration.logDAOActivity("BusClaParameterDAO",defaultLog);
    
    /**
     * Built while the class initialises, before the SQL fields below are read; the constructor
     * uses none of them, so the order is harmless.
     */
    private static final BusClaParameterDAO  instance = new BusClaParameterDAO();
    private static I18N messages = new I18N("com.talvalor.dao.BusClaParameterDAO");
    /**
     * Each SQL text is looked up once by key, and its positional parameters must match the order
     * in which the methods below bind them.
     */
    private static String sqlGetData  = messages.getString("SQL_GET_DATA");
    private static String sqlGetBusClaParName  = messages.getString("SQL_GET_BUS_CLA_PAR_NAME");
    private static String sqlGetIoParam  = messages.getString("SQL_GET_IO_PARAM");
    private static String sqlGetBusClaParNot  = messages.getString("SQL_GET_BUS_CLA_PAR_NOT");
    private static String sqlGetEnvData = messages.getString("SQL_GET_ENV_DATA");
    private static String sqlGetBusClaParId = messages.getString("SQL_GET_BUS_CLA_PAR_ID");
    

    @Override
    protected void insertLog(DBConnection con, BusClaParameterVo vo, String logType, String parOwnerCode) throws DAOException {
        // Forwards to the parent only while logActivity is true; otherwise the call does nothing
        // at all, not even touching the connection.
        if (logActivity) super.insertLog(con,vo,logType,parOwnerCode);
    }    
    
    /**
     *
     * The constructor is private so this class can only be instantiate from
     * within this class
     */
    private BusClaParameterDAO() {
        super();
    }
    
    /**
     *
     * Returns the instance of this Singleton object
     */
    public static BusClaParameterDAO getInstance() {
        // Returns the same object on every call; it is created eagerly, so no locking is needed
        // here.
        return instance;
    }
  
    /**
     * It returns all the business class parameters of the indicated environment.
     * @param con the database connection
     * @param environmentId the environment id
     * @throws DAOException 
     */
    public Collection<BusClaParameterVo> getEnvBusClaParameters(DBConnection con, Integer environmentId) throws DAOException {        
        BusClaParameterVo busClaPar = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        Collection<BusClaParameterVo> result = new ArrayList<BusClaParameterVo>();
        try {
            ps = StatementFactory.getStatement(getDBConnection(con)
                                               ,sqlGetEnvData
                                               ,true);        	
        	// setInt unboxes the Integer, so a null environmentId throws NullPointerException here
        	// rather than a DAOException.
        	ps.setInt(1,environmentId);
            rs = ps.executeQuery();        
            while (rs.next()) {            
                // The caller's con, not the resolved connection, is passed on for mapping each
                // row.
                busClaPar = createBusClaParameterVo(con, rs);            
                result.add(busClaPar);
            }      	
        } catch (SQLException e) {
           // The statement text is attached to the DAOException so the failing query can be
           // identified.
           throw new DAOException(e,ps.toString());
        } finally {
           try {
              // Closing in finally releases the statement on both the normal and the error path; a
              // failure while closing is itself wrapped in a DAOException.
              ps.close();    
           } catch (SQLException e1) {
              throw new DAOException(e1);
           }
        }  
        // Never null: with no rows the freshly created empty list is returned.
        return result;
    }
    
    /**
     * It returns all the parameters of the indicated environment type
     * associated with the indicated business class.
     * @param con the database connection
     * @param businessClassId the business class id
     * @param environmentTypeId the environment type id
     * @throws DAOException 
     */
    public Collection<BusClaParameterVo> getBusClaParameters(DBConnection con, Integer businessClassId, Integer environmentTypeId) throws DAOException {        
        BusClaParameterVo busClaPar = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        Collection<BusClaParameterVo> result = new ArrayList<BusClaParameterVo>();
        try {
            ps = StatementFactory.getStatement(getDBConnection(con)
                                               ,sqlGetData
                                               ,true);        	
        	// The business class id goes to position 1 and the environment type id to position 2,
        	// the order the placeholders in sqlGetData must follow.
        	ps.setInt(1,businessClassId);
        	ps.setInt(2,environmentTypeId);
            rs = ps.executeQuery();        
            while (rs.next()) {            
                // Rows are added in the order the result set delivers them.
                busClaPar = createBusClaParameterVo(con,rs);            
                result.add(busClaPar);
            }      	
        } catch (SQLException e) {
           throw new DAOException(e,ps.toString());
        } finally {
           try {
              ps.close();    
           } catch (SQLException e1) {
              throw new DAOException(e1);
           }
        }    
        return result;
    }

    
    
    /**
     * Works like the two-id listing but runs sqlGetBusClaParNot and also binds javaType and a name
     * pattern as the third and fourth parameters.
     */
    public Collection<BusClaParameterVo> getBusClaParameters(DBConnection con, Integer businessClassId, Integer environmentTypeId, String javaType, String nameFilter) throws DAOException {        
        BusClaParameterVo busClaPar = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        Collection<BusClaParameterVo> result = new ArrayList<BusClaParameterVo>();
        try {
            ps = StatementFactory.getStatement(getDBConnection(con)
                                               ,sqlGetBusClaParNot
                                               ,true);        	
        	ps.setInt(1,businessClassId);
        	ps.setInt(2,environmentTypeId);
        	ps.setString(3,javaType);
        	// A % wildcard is appended, so "amo" is bound as "amo%"; a null nameFilter becomes the
        	// text "null%" through string concatenation.
        	ps.setString(4,nameFilter+"%");
            rs = ps.executeQuery();        
            while (rs.next()) {            
                busClaPar = createBusClaParameterVo(con,rs);            
                result.add(busClaPar);
            }      	
        } catch (SQLException e) {
           throw new DAOException(e,ps.toString());
        } finally {
           try {
              ps.close();    
           } catch (SQLException e1) {
              throw new DAOException(e1);
           }
        }    
        return result;
    }    

    /**
     * Binds exactly as the two-id listing does, but runs sqlGetIoParam instead.
     */
    public Collection<BusClaParameterVo> getIOBusClaParameters(DBConnection con, Integer businessClassId, Integer environmentTypeId) throws DAOException {        
        BusClaParameterVo busClaPar = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        Collection<BusClaParameterVo> result = new ArrayList<BusClaParameterVo>();
        try {
            ps = StatementFactory.getStatement(getDBConnection(con)
                                               ,sqlGetIoParam
                                               ,true);        	
        	ps.setInt(1,businessClassId);
        	ps.setInt(2,environmentTypeId);
            rs = ps.executeQuery();        
            while (rs.next()) {            
                busClaPar = createBusClaParameterVo(con,rs);            
                result.add(busClaPar);
            }      	
        } catch (SQLException e) {
           throw new DAOException(e,ps.toString());
        } finally {
           try {
              ps.close();    
           } catch (SQLException e1) {
              throw new DAOException(e1);
           }
        }    
        return result;
    }
       
    
    /**
     * Looks up one parameter by class, environment type and name, returning null when no row
     * matches.
     */
    public BusClaParameterVo getBusClaParameterByName(DBConnection dbClient,Integer businessClassId,Integer idEnvironmentType, String paramName) throws DAOException {
        PreparedStatement ps = null;
        ResultSet rs = null;
        BusClaParameterVo busClaPar = null;
        try {
            ps = StatementFactory.getStatement(getDBConnection(dbClient)
                                               ,sqlGetBusClaParName
                                               ,true);  
            ps.setInt(1,businessClassId);
            ps.setInt(2,idEnvironmentType);
            ps.setString(3,paramName);
            rs = ps.executeQuery();            
            // Only the first row is mapped; any further rows are left unread.
            if (rs.next()) {                
              busClaPar = createBusClaParameterVo(dbClient,rs);              
            }        
        } catch (SQLException e) {
           throw new DAOException(e,ps.toString());
        } finally {
           try {
              ps.close();    
           } catch (SQLException e1) {
              throw new DAOException(e1);
           }
        }        
        return busClaPar;
    }    
    
    
    /**
     * Like the by-name lookup without the name: returns the first row for the class and
     * environment type, or null.
     */
    public BusClaParameterVo getBusClaParameterVo(DBConnection dbClient,Integer businessClassId,Integer idEnvironmentType) throws DAOException {
        PreparedStatement ps = null;
        ResultSet rs = null;
        BusClaParameterVo busClaPar = null;
        try {
            ps = StatementFactory.getStatement(getDBConnection(dbClient)
                                               ,sqlGetBusClaParId
                                               ,true);  
            ps.setInt(1,businessClassId);
            ps.setInt(2,idEnvironmentType);
            rs = ps.executeQuery();            
            if (rs.next()) {                
              busClaPar = createBusClaParameterVo(dbClient,rs);              
            }        
        } catch (SQLException e) {
           throw new DAOException(e,ps.toString());
        } finally {
           try {
              ps.close();    
           } catch (SQLException e1) {
              throw new DAOException(e1);
           }
        }        
        return busClaPar;
    }   

    /**
     * Delegates unchanged to the parent's row mapping; each query in this class builds its value
     * objects through this method.
     */
    @Override
    public BusClaParameterVo createBusClaParameterVo(DBConnection dbClient, ResultSet rs) throws DAOException,SQLException {
        return super.createBusClaParameterVo(dbClient, rs);
    }
    
}

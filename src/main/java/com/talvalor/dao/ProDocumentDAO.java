/*
 * Reads and deletes process-document rows using SQL text loaded from an I18N resource bundle when
 * the class initializes, and hands out one shared instance through getInstance. Each lookup method
 * gets a prepared statement from StatementFactory on the connection returned by getDBConnection,
 * binds Integer ids by position, and turns each row into a value object through the inherited
 * createProDocumentVo. SQL failures are wrapped in DAOException along with the statement text, and
 * the statement is closed in a finally block. Audit logging through insertLog is switched on or
 * off by the static logActivity flag.
 */
package com.talvalor.dao;

import com.talvalor.Configuration;
import com.talvalor.dao.gen.AbstractProDocumentDAO;
import com.talvalor.vo.ProDocumentVo;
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
 * Data access object for process documents.
 */
public class ProDocumentDAO extends AbstractProDocumentDAO {

    public static boolean defaultLog = true;
    /**
     * Read once from Configuration under the class name, with defaultLog passed in; being public
     * and non-final it can be changed at runtime, and insertLog checks it on every call.
     */
    public static boolean logActivity = Configuration.logDAOActivity("ProDocumentDAO",defaultLog);

    /**
     * Created eagerly, and the private constructor keeps this the only instance.
     */
    private static final ProDocumentDAO instance = new ProDocumentDAO();
    private static I18N i18n = new I18N("com.talvalor.dao.ProDocumentDAO");

    /**
     * These must stay declared after i18n, because static fields initialize in textual order and
     * i18n would still be null above it.
     */
    private static String prodocByEnvSql=i18n.getString("SQL_GET_PRODOC_BY_ENV");
    private static String prodocByIdSql=i18n.getString("SQL_GET_PRODOC_BY_ID");
    private static String allProdocSql=i18n.getString("SQL_GET_ALL_PRODOC");
    private static String removeForVersionsSql=i18n.getString("SQL_REMOVE_FOR_VERSIONS");

    private ProDocumentDAO() {
    }

    /**
     * Use this method to get an instance of this DA.
     * @return an instance of this DA
     */
    public static ProDocumentDAO getInstance() {
        return instance;
    }

    @Override
    protected void insertLog(DBConnection con, ProDocumentVo vo, String sSql, String event) throws DAOException {
        // When logging is off the event is skipped silently and the data operation itself is
        // unaffected.
        if (logActivity) super.insertLog(con, vo, sSql, event);
    }

    /**
     * Metodo para obtener los documentos de proceso de un entorno dado
     * 
     * @param env_id
     * @return una collection de ProDocumentVos
     */
	public Collection<ProDocumentVo> getProDocumentByEnv(DBConnection con,Integer env_id) throws DAOException {
		PreparedStatement pStmt = null;
        ResultSet res = null;
        Collection<ProDocumentVo> prodocs = new ArrayList<ProDocumentVo>();

        try {
            pStmt = StatementFactory.getStatement(getDBConnection(con), prodocByEnvSql, true);
            // setInt takes an int, so a null env_id fails on auto-unboxing with a
            // NullPointerException rather than a DAOException.
            pStmt.setInt(1, env_id);
            res = pStmt.executeQuery();            
              
            // An environment with no documents yields an empty list, never null.
            while (res.next()) {
            	prodocs.add(super.createProDocumentVo(con,res));
            }
    	    
        } catch (SQLException exc) {
            throw new DAOException(exc, pStmt.toString());
        } finally {
            try {
                pStmt.close();
            } catch (SQLException exc) {
                throw new DAOException(exc);
            }
        }
        // The cast always succeeds because prodocs is created as an ArrayList.
        return (ArrayList<ProDocumentVo>)prodocs;
		
	}
	
	
	/**
     * Returns all the documents of a process version
	 *
	 * @return Collection
	 * @param con
     * @throws DAOException
     */
    public Collection<ProDocumentVo> getAllProcessDocuments(DBConnection con, Integer pro_id, Integer env_id, Integer dst_id) throws DAOException {
        PreparedStatement pStmt = null;
        ResultSet res = null;
        Collection<ProDocumentVo> prodocs = new ArrayList<ProDocumentVo>();

        try {
        	pStmt = StatementFactory.getStatement(getDBConnection(con), allProdocSql, true);
            
            // The binding order of process, environment and version must match the placeholder
            // order in the SQL_GET_ALL_PRODOC text.
            pStmt.setInt(1, pro_id);
            pStmt.setInt(2, env_id);
            pStmt.setInt(3, dst_id);
            res = pStmt.executeQuery();
            while (res.next()) {
            	prodocs.add(super.createProDocumentVo(con, res));
            }            
        } catch (SQLException exc) {
            throw new DAOException(exc, pStmt.toString());
        } finally {
            try {
                pStmt.close();
            } catch (SQLException exc) {
                throw new DAOException(exc);
            }
        }       
        // Rows are added in the order the result set returns them, so any ordering comes from the
        // SQL text.
        return (ArrayList<ProDocumentVo>)prodocs;
    }
    
    
    
    /**
     * Delete a collection of processes documents for a particules version given.
     *
     * @param con
     * @param Integer pro_id
     * @param Integer env_id
     * @param Integer dst_id
     */
    public void removeForVersions(DBConnection con, Integer pro_id, Integer env_id, Integer dst_id) throws DAOException {
        PreparedStatement pStmt = null;
        try{
            	// All three ids together select the version whose documents are deleted.
            	pStmt = StatementFactory.getStatement(getDBConnection(con), removeForVersionsSql, true);
                pStmt.setInt(1, pro_id);
                pStmt.setInt(2, env_id);
                pStmt.setInt(3, dst_id);
                // execute is used, so the number of deleted rows is not reported to the caller.
                pStmt.execute();
        } catch (SQLException exc) {
            throw new DAOException(exc, pStmt.toString());
        } finally {
            try {
                pStmt.close();
            } catch (SQLException exc){
                throw new DAOException(exc);
            }
        }
    }    
    

    /**
     * Returns all the ProDocumentVo que coincidan con el id de proceso indicado.
	 *
	 * @return Collection
	 * @param con
     * @throws DAOException
     */
    public Collection<ProDocumentVo> getProcDocumentByProId(DBConnection con,Integer pro_id,Integer env_id) throws DAOException {
        PreparedStatement pStmt = null;
        ResultSet res = null;
        Collection<ProDocumentVo> prodocs = new ArrayList<ProDocumentVo>();

        try {
            pStmt = StatementFactory.getStatement(getDBConnection(con), prodocByIdSql, true);
            // Only two placeholders here, process first and then environment, with no version
            // filter, unlike getAllProcessDocuments.
            pStmt.setInt(1, pro_id);
            pStmt.setInt(2, env_id);
            res = pStmt.executeQuery();          
            while (res.next()) {
            	prodocs.add(super.createProDocumentVo(con,res));
            }         
        } catch (SQLException exc) {
	            throw new DAOException(exc, pStmt.toString());
	    } finally {
	        try {
	            pStmt.close();
	        } catch (SQLException exc) {
	            throw new DAOException(exc);
	        }
	    }
        // The caller receives a new ArrayList on each call, so changing it does not affect later
        // queries.
        return  (ArrayList<ProDocumentVo> ) prodocs;
    }
}

/*
 * Extends the generated document DAO with an environment-wide read of process instance documents,
 * deletion of an instance's document log, and a switch over activity logging. Both SQL texts are
 * read once from the message bundle. Each method binds integer ids, runs one prepared statement,
 * closes it in finally and wraps SQLException in DAOException with the statement text.
 */
package com.talvalor.dao;

import com.talvalor.Configuration;
import com.talvalor.dao.gen.AbstractProInstDocumentDAO;
import com.talvalor.vo.ProInstDocumentVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

public class ProInstDocumentDAO extends
		com.talvalor.dao.gen.AbstractProInstDocumentDAO {
	//Por defecto activamos el log;
	public static boolean defaultLog = true;
	/**
	 * Evaluated once at class initialization; with defaultLog true, logging runs unless
	 * configuration for ProInstDocumentDAO turns it off.
	 */
	public static boolean logActivity = Configuration.logDAOActivity(
			"ProInstDocumentDAO", defaultLog);
	
	
	private static I18N messages = new I18N("com.talvalor.dao.ProInstDocumentDAO");
	protected static final String SQL_GET_PRO_INST_DOC_BY_ENV= messages.getString("SQL_GET_PRO_INST_DOC_BY_ENV");
	protected static final String SQL_DEL_PRO_INST_DOC_LOG= messages.getString("SQL_DEL_PRO_INST_DOC_LOG");
	
	private final static ProInstDocumentDAO instance = new ProInstDocumentDAO();

	private ProInstDocumentDAO() {
	}

	public static ProInstDocumentDAO getInstance() {
		return instance;
	}
	

	@Override
	protected void insertLog(com.st.db.dataAccess.DBConnection con,
			ProInstDocumentVo vo, String operation, String userName)
			throws DAOException {
		// When logging is disabled, the base class log insert is never reached.
		if (!logActivity)
			return;
		super.insertLog(con, vo, operation, userName);
	}
	
	/**
	 * Obtiene los documentos de instancias de proceso de un entorno
	 * @param con
	 * @param envId
	 * @return
	 * @throws DAOException
	 */
	public Collection<ProInstDocumentVo> getProInstDocumentsByEnv (DBConnection con, Integer envId)
		throws DAOException {
		
		PreparedStatement preStm = null;
		ResultSet rs = null;

		// Starts empty, so an environment without documents yields an empty list rather than null.
		Collection<ProInstDocumentVo> proInstDocuments = new ArrayList<ProInstDocumentVo>();
		
		try{
			
			preStm = StatementFactory.getStatement(getDBConnection(con), SQL_GET_PRO_INST_DOC_BY_ENV, true);
			
			// envId is unboxed, so null throws NullPointerException before the query runs.
			preStm.setInt(1, envId.intValue());

			rs = preStm.executeQuery();
			while (rs.next()){
				proInstDocuments.add(createProInstDocumentVo (con, rs));	
			}
			
		} catch(SQLException ex){
			throw new DAOException(ex,preStm.toString());
		}finally {
			try{
				preStm.close();
			}catch(SQLException e) {
				throw new DAOException(e);				
			}
		}
		
		return proInstDocuments;
	}
	
	public void deleteProInstDocumentLog(DBConnection con, Integer envId, Integer proInstId) throws DAOException{
		PreparedStatement preStm = null;

		try {
			preStm = StatementFactory.getStatement(getDBConnection(con),
					SQL_DEL_PRO_INST_DOC_LOG, true);

			// Environment binds first and process instance second, matching the placeholder order
			// of SQL_DEL_PRO_INST_DOC_LOG.
			int i = 1;
			preStm.setInt(i++, envId.intValue());
			preStm.setInt(i++, proInstId.intValue());
			preStm.execute();

		} catch (SQLException ex) {
			throw new DAOException(ex, preStm.toString());
		} finally {
			try {
				preStm.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}		
	}
	
}

package com.talvalor.dao.gen;

import com.talvalor.Parameters;
import com.talvalor.vo.TskDocumentVo;
import com.st.db.dataAccess.ConnectionDAO;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

/**
 * Clase abstracta de acceso a datos de documentos por tarea.<br>
 */
public abstract class AbstractTskDocumentDAO extends ConnectionDAO {

	private static I18N messages = new I18N("com.talvalor.dao.gen.TskDocumentDAO");
	
	/**
	 * The SQL text comes from the resource bundle, so the placeholder order there must match the
	 * parameter indexes bound below.
	 */
	protected static final String SQL_CREATE = messages.getString("SQL_CREATE");
	protected static final String SQL_FINDBYPRIMARYKEY = messages.getString("SQL_FINDBYPRIMARYKEY");
	protected static final String SQL_UPDATE = messages.getString("SQL_UPDATE");
	protected static final String SQL_DELETE = messages.getString("SQL_REMOVE");
	/**
	 * Logical delete reuses the SQL_UPDATE statement. It binds user, status 1 and date at 1-3 and
	 * the key at 4-6, the same order updateDocument uses, so the two bindings must change
	 * together.
	 */
	protected static final String SQL_DELETE_LOGICAL = messages.getString("SQL_UPDATE");
	protected static final String SQL_UPDATE_CMP = messages.getString("SQL_UPDATE_CMP");
	protected static final String SQL_CREATE_LOG = messages.getString("SQL_CREATE_LOG");
	
	/**
	 * Sincroniza con la base de datos
	 *
	 * @param con la conexion con la base
	 * @param tskDocumentVo
	 * @throws DAOException en caso de error en la base de datos
	 */			
	public void synchronizeDB(DBConnection con, TskDocumentVo tskDocumentVo, String regUser) throws DAOException {
		if(tskDocumentVo.getEntitySyncType() == 1)
			createDocument(con, tskDocumentVo, regUser);
		else
			if(tskDocumentVo.getEntitySyncType() == 2)
				saveDocument(con, tskDocumentVo, regUser);
			else
				if(tskDocumentVo.getEntitySyncType() == 3)
					updateDocument(con, tskDocumentVo, regUser);
				else
					if(tskDocumentVo.getEntitySyncType() == 4) {
						updateIfChanged(con, tskDocumentVo, regUser);
					}
		// This is a second chain, separate from types 1 to 4. A single value cannot match both, so
		// at most one operation runs; any other value runs nothing.
		if(tskDocumentVo.getEntitySyncType() == 5)
			deleteDocument(con, tskDocumentVo, regUser);
		else 
			if(tskDocumentVo.getEntitySyncType() == 6)
				deleteDocumentLogical(con, tskDocumentVo, regUser);		
		// The sync type is cleared even when no operation ran, so a second call on the same VO
		// does nothing. If an operation throws, this line is skipped and the type stays set.
		tskDocumentVo.setEntitySyncType(0);
	}

	/**
	 *
	 * Crea un registro en la base de datos
	 *
	 * @param con
	 * @param tskDocumentVo
	 * @throws DAOException en caso de error en la base de datos
	 */		
	private void createDocument(DBConnection con, TskDocumentVo tskDocumentVo, String regUser)
		throws DAOException {
		PreparedStatement ppst = null;
		try {
			ppst = StatementFactory.getStatement(getDBConnection(con), SQL_CREATE, true);
			if (tskDocumentVo.getEnvId() != null)
				ppst.setInt(1, tskDocumentVo.getEnvId());
			else
				ppst.setNull(1, java.sql.Types.INTEGER);
			if (tskDocumentVo.getTskId() != null)
				ppst.setInt(2, tskDocumentVo.getTskId());
			else
				ppst.setNull(2, java.sql.Types.INTEGER);
			if (tskDocumentVo.getDocId() != null)
				ppst.setInt(3, tskDocumentVo.getDocId());
			else
				ppst.setNull(3, java.sql.Types.INTEGER);
			// The VO is updated before binding so that after the call it holds the user, status 0
			// and date actually stored.
			tskDocumentVo.setRegUser(regUser);
			ppst.setString(4, tskDocumentVo.getRegUser()); 
			tskDocumentVo.setRegStatus(0);
			ppst.setInt(5, tskDocumentVo.getRegStatus()); 
			tskDocumentVo.setRegDate(new Date());
			ppst.setTimestamp(6, new java.sql.Timestamp(tskDocumentVo.getRegDate().getTime()));
			ppst.execute();
			// Logged only after the insert executed; if the insert throws, no log row is written.
			insertLog(con, tskDocumentVo, regUser, "I");
		} catch (SQLException e) {		
				throw new DAOException(e, ppst.toString());
		} catch (Exception e) {
				// Rethrown unchanged so a DAOException from insertLog reaches the caller without
				// being wrapped again.
				throw e;
		} finally {	
			try {
				ppst.close();
			} catch (SQLException ex) {
				throw new DAOException(ex);  
			}
		}
	}

	/**
	 *
	 * Inserta una entrada en el log
	 *
	 * @param con
	 * @param tskDocumentVo
	 * @param regUser
	 * @param operationType
	 * @throws DAOException
	 */		
	protected void insertLog(DBConnection con, TskDocumentVo tskDocumentVo, String regUser, String operationType)
		throws DAOException {
		// When logging is off this returns before any statement is prepared.
		if(!Parameters.mustLog()) {
			return;
		}
		PreparedStatement ppst = null;
		try {
			ppst = StatementFactory.getStatement(getDBConnection(con), SQL_CREATE_LOG, true);
			if (tskDocumentVo.getEnvId() != null)
				ppst.setInt(1, tskDocumentVo.getEnvId());
			else
				ppst.setNull(1, java.sql.Types.INTEGER);
			if (tskDocumentVo.getTskId() != null)
				ppst.setInt(2, tskDocumentVo.getTskId());
			else
				ppst.setNull(2, java.sql.Types.INTEGER);
			if (tskDocumentVo.getDocId() != null)
				ppst.setInt(3, tskDocumentVo.getDocId());
			else
				ppst.setNull(3, java.sql.Types.INTEGER);
			ppst.setString(4, regUser); 
			// A null status is logged as 0.
			if(tskDocumentVo.getRegStatus() != null)
				ppst.setInt(5, tskDocumentVo.getRegStatus()); 
			else
				ppst.setInt(5, 0); 
			// The log timestamp is taken here, not from the VO's registration date, so it can
			// differ slightly from the stored row.
			ppst.setTimestamp(6, new java.sql.Timestamp(new Date().getTime()));
			ppst.setString(7, operationType);
			ppst.execute();
		} catch (SQLException e) {		
				throw new DAOException(e, ppst.toString());
		} catch (Exception e) {
				throw e;
		} finally {	
			try {
				ppst.close();
			} catch (SQLException ex) {
				throw new DAOException(ex);  
			}
		}
	}
	
	/**
	 *
	 * Crea el registro si no existe, o lo actualiza si fue eliminado logicamente
	 *
	 * @param con
	 * @param tskDocumentVo
	 * @throws DAOException en caso de error en la base de datos
	 */
	private void saveDocument(DBConnection con, TskDocumentVo tskDocumentVo, String regUser)
		throws DAOException {
		// Looked up by the full key of environment, task and document.
		TskDocumentVo tskDocumentVoTmp = getTskDocumentVo(con, tskDocumentVo.getEnvId(), tskDocumentVo.getTskId(), tskDocumentVo.getDocId());
		// An existing row with status 0 is left untouched. Only a missing row is created, and a
		// row with status 1 is updated back to status 0.
		if(tskDocumentVoTmp == null)
			createDocument(con, tskDocumentVo, regUser);
		else
			if(tskDocumentVoTmp.getRegStatus().intValue() == 1)
				updateDocument(con, tskDocumentVo, regUser);
	}

	/**
	 *
	 * Actualiza un registro en la base de datos
	 *
	 * @param con
	 * @param tskDocumentVo
	 * @throws DAOException en caso de error en la base de datos
	 */		
	private void updateDocument(DBConnection con, TskDocumentVo tskDocumentVo, String regUser)
		throws DAOException {
		PreparedStatement ppst = null;
		try {
			ppst = StatementFactory.getStatement(getDBConnection(con), SQL_UPDATE, true);
			tskDocumentVo.setRegUser(regUser);
			ppst.setString(1, tskDocumentVo.getRegUser()); 
			// Status is always reset to 0 here, which is what lets saveDocument restore a
			// logically deleted row.
			tskDocumentVo.setRegStatus(0);
			ppst.setInt(2, tskDocumentVo.getRegStatus()); 
			tskDocumentVo.setRegDate(new Date());
			ppst.setTimestamp(3, new java.sql.Timestamp(tskDocumentVo.getRegDate().getTime()));
			// The key goes at 4-6, after the three values being written.
			if (tskDocumentVo.getEnvId() != null)
				ppst.setInt(4, tskDocumentVo.getEnvId());
			else
				ppst.setNull(4, java.sql.Types.INTEGER);
			if (tskDocumentVo.getTskId() != null)
				ppst.setInt(5, tskDocumentVo.getTskId());
			else
				ppst.setNull(5, java.sql.Types.INTEGER);
			if (tskDocumentVo.getDocId() != null)
				ppst.setInt(6, tskDocumentVo.getDocId());
			else
				ppst.setNull(6, java.sql.Types.INTEGER);
			ppst.execute();
			insertLog(con, tskDocumentVo, regUser, "U");
		} catch (SQLException e) {		
				throw new DAOException(e, ppst.toString());
		} catch (Exception e) {
				throw e;
		} finally {	
			try {
				ppst.close();
			} catch (SQLException ex) {
				throw new DAOException(ex);  
			}
		}
	}

	/**
	 *
	 * Actualiza un registro en la base de datos, modificando unicamente los datos en caso de que la correspondiente fila
	 * sea diferente a la corresponiente al TskDocumentVo pasado por parametro.
	 *
	 * @param con
	 * @param tskDocumentVo
	 * @throws DAOException en caso de error en la base de datos
	 */		
	private void updateIfChanged(DBConnection con, TskDocumentVo tskDocumentVo, String regUser)
		throws DAOException {
		PreparedStatement ppst = null;
		ResultSet rs = null;
		try {
			ppst = StatementFactory.getStatement(getDBConnection(con), SQL_UPDATE_CMP, true);
			if (tskDocumentVo.getEnvId() != null)
				ppst.setInt(1, tskDocumentVo.getEnvId());
			else
				ppst.setNull(1, java.sql.Types.INTEGER);
			if (tskDocumentVo.getTskId() != null)
				ppst.setInt(2, tskDocumentVo.getTskId());
			else
				ppst.setNull(2, java.sql.Types.INTEGER);
			if (tskDocumentVo.getDocId() != null)
				ppst.setInt(3, tskDocumentVo.getDocId());
			else
				ppst.setNull(3, java.sql.Types.INTEGER);
			if (tskDocumentVo.getRegStatus() != null)
				ppst.setInt(4, tskDocumentVo.getRegStatus());
			else
				ppst.setNull(4, java.sql.Types.INTEGER);
			// The query returns a row only when the stored row already matches the key and status.
			// No row means something differs, so a full update runs.
			rs = ppst.executeQuery();
			// No log entry is written when nothing changed.
			if(!rs.next()) {
				updateDocument(con, tskDocumentVo, regUser);
			}
		} catch (SQLException e) {		
				throw new DAOException(e, ppst.toString());
		} catch (Exception e) {
				throw e;
		} finally {	
			try {
				ppst.close();
			} catch (SQLException ex) {
				throw new DAOException(ex);  
			}
		}
	}

	/**
	 *
	 * Elimina un registro en la base de datos
	 *
	 * @param con
	 * @param tskDocumentVo
	 * @throws DAOException en caso de error en la base de datos
	 */		
	private void deleteDocument(DBConnection con, TskDocumentVo tskDocumentVo, String regUser)
		throws DAOException {
		PreparedStatement ppst = null;
		try {
			ppst = StatementFactory.getStatement(getDBConnection(con), SQL_DELETE, true);
			if (tskDocumentVo.getEnvId() != null)
				ppst.setInt(1, tskDocumentVo.getEnvId());
			else
				ppst.setNull(1, java.sql.Types.INTEGER);
			if (tskDocumentVo.getTskId() != null)
				ppst.setInt(2, tskDocumentVo.getTskId());
			else
				ppst.setNull(2, java.sql.Types.INTEGER);
			if (tskDocumentVo.getDocId() != null)
				ppst.setInt(3, tskDocumentVo.getDocId());
			else
				ppst.setNull(3, java.sql.Types.INTEGER);
			ppst.execute();
			// Physical and logical deletes both log with operation "D".
			insertLog(con, tskDocumentVo, regUser, "D");
		} catch (SQLException e) {		
				throw new DAOException(e, ppst.toString());
		} catch (Exception e) {
				throw e;
		} finally {	
			try {
				ppst.close();
			} catch (SQLException ex) {
				throw new DAOException(ex);  
			}
		}
	}

	/**
	 *
	 * Elimina logicamente un registro en la base de datos.
	 * El elemento permanece en la base, pero su estado es 'eliminado logicamente'.
	 *
	 * @param con
	 * @param tskDocumentVo
	 * @throws DAOException en caso de error en la base de datos
	 */
	private void deleteDocumentLogical(DBConnection con, TskDocumentVo tskDocumentVo, String regUser)
		throws DAOException {
		PreparedStatement ppst = null;
		try {
			ppst = StatementFactory.getStatement(getDBConnection(con), SQL_DELETE_LOGICAL, true);
			ppst.setString(1, regUser); 
			// Status 1 marks the row as logically deleted; saveDocument checks for this value.
			ppst.setInt(2, 1); 
			ppst.setTimestamp(3, new java.sql.Timestamp(new Date().getTime()));
			if (tskDocumentVo.getEnvId() != null)
				ppst.setInt(4, tskDocumentVo.getEnvId());
			else
				ppst.setNull(4, java.sql.Types.INTEGER);
			if (tskDocumentVo.getTskId() != null)
				ppst.setInt(5, tskDocumentVo.getTskId());
			else
				ppst.setNull(5, java.sql.Types.INTEGER);
			if (tskDocumentVo.getDocId() != null)
				ppst.setInt(6, tskDocumentVo.getDocId());
			else
				ppst.setNull(6, java.sql.Types.INTEGER);
			ppst.execute();
			// The VO is not modified here, so the log entry records the status the VO carried
			// before the delete, not 1.
			insertLog(con, tskDocumentVo, regUser, "D");
		} catch (SQLException e) {		
				throw new DAOException(e, ppst.toString());
		} catch (Exception e) {
				throw e;
		} finally {	
			try {
				ppst.close();
			} catch (SQLException ex) {
				throw new DAOException(ex);  
			}
		}
	}
	
	/**
	 * Returns null when no row matches the key; only the first row is read.
	 */
	public TskDocumentVo getTskDocumentVo(DBConnection con, Integer envId, Integer tskId, Integer docId) throws DAOException {
		PreparedStatement pps = null;
		ResultSet rs = null;
		TskDocumentVo tskDocumentVo = null;
		try {
			pps = StatementFactory.getStatement(getDBConnection(con), SQL_FINDBYPRIMARYKEY, true);
			if (envId != null)
				pps.setInt(1, envId);
			else
				pps.setNull(1, java.sql.Types.INTEGER);
			if (tskId != null)
				pps.setInt(2, tskId);
			else
				pps.setNull(2, java.sql.Types.INTEGER);
			if (docId != null)
				pps.setInt(3, docId);
			else
				pps.setNull(3, java.sql.Types.INTEGER);
			rs = pps.executeQuery(); 
			if (rs.next())
				tskDocumentVo = createTskDocumentVo(con, rs);
		} catch (SQLException e) {		
				throw new DAOException(e, pps.toString());
		} catch (Exception e) {
				throw e;
		} finally {	
			try {
				pps.close();
			} catch (SQLException ex) {
				throw new DAOException(ex);  
			}
		}
		return tskDocumentVo;
	}

	/**
	 *
	 * Crea un TskDocumentVo con valores de un resultSet
	 *
	 * @param con
	 * @param rs
	 * @return <code>TskDocumentVo</code>
	 * @throws DAOException
	 */
	protected TskDocumentVo createTskDocumentVo(DBConnection con, ResultSet rs) throws DAOException, SQLException {
		TskDocumentVo tskDocumentVo = new TskDocumentVo();
		// Checked through getString because getInt returns 0 for SQL NULL; this way a NULL column
		// leaves the field null instead of 0.
		if (rs.getString("ENV_ID") != null)
			tskDocumentVo.setEnvId(rs.getInt("ENV_ID"));
		if (rs.getString("TSK_ID") != null)
			tskDocumentVo.setTskId(rs.getInt("TSK_ID"));
		if (rs.getString("DOC_ID") != null)
			tskDocumentVo.setDocId(rs.getInt("DOC_ID"));
		tskDocumentVo.setRegUser(rs.getString("REG_USER")); 
		if (rs.getString("REG_STATUS") != null)
			tskDocumentVo.setRegStatus(rs.getInt("REG_STATUS"));
		tskDocumentVo.setRegDate(rs.getTimestamp("REG_DATE")); 
	
		return tskDocumentVo;
	}

	/**
	 *
	 * Carga un TskDocumentVo existente con valores de un resultSet
	 *
	 * @param rs
	 * @param tskDocumentVo
	 * @throws DAOException
	 */
	protected void createTskDocumentVo(ResultSet rs, TskDocumentVo tskDocumentVo) throws DAOException, SQLException {
		// Fills an existing VO. A NULL id or status column leaves the VO's previous value in
		// place, while REG_USER and REG_DATE are always overwritten.
		if (rs.getString("ENV_ID") != null)
			tskDocumentVo.setEnvId(rs.getInt("ENV_ID"));
		if (rs.getString("TSK_ID") != null)
			tskDocumentVo.setTskId(rs.getInt("TSK_ID"));
		if (rs.getString("DOC_ID") != null)
			tskDocumentVo.setDocId(rs.getInt("DOC_ID"));
		tskDocumentVo.setRegUser(rs.getString("REG_USER")); 
		if (rs.getString("REG_STATUS") != null)
			tskDocumentVo.setRegStatus(rs.getInt("REG_STATUS"));
		tskDocumentVo.setRegDate(rs.getTimestamp("REG_DATE")); 
	}
	
}

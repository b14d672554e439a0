/*
 * Persists one attribute-value row, keyed by envId, proInstId, proEleInstId and attId, and mirrors
 * each write into a log table. synchronizeDB reads the VO's sync type and dispatches to one
 * private write method. The create, update and both delete methods bind the VO's fields to SQL
 * text loaded from a message bundle, run it on the connection taken from the pooled DBConnection,
 * then call insertLog. upsertRecord and updateIfChanged first read the stored state and only then
 * decide whether to write. Create and update stamp regUser, regStatus and regDate onto the VO
 * itself, so callers see the stored system fields after the call.
 */
package com.talvalor.dao.gen;

import com.talvalor.Parameters;
import com.talvalor.vo.ProEleInstAttributeVo;
import com.st.db.dataAccess.ConnectionDAO;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Date;

/**
 * Subclasses inherit the whole read and write path; insertLog and both createProEleInstAttributeVo
 * overloads are protected so subclass queries can reuse them.
 */
public abstract class AbstractProEleInstAttributeDAO extends ConnectionDAO {

	/**
	 * Bundle holding the SQL text. Every SQL_ constant below is read from it once, when the class
	 * is loaded, so changing a statement means editing the bundle entry, not this class.
	 */
	private static I18N messages = new I18N("com.talvalor.dao.gen.ProEleInstAttributeDAO");
	
	protected static final String SQL_CREATE = messages.getString("SQL_CREATE");
	protected static final String SQL_FINDBYPRIMARYKEY = messages.getString("SQL_FINDBYPRIMARYKEY");
	protected static final String SQL_UPDATE = messages.getString("SQL_UPDATE");
	/**
	 * SQL_DELETE is read from the SQL_REMOVE key.
	 */
	protected static final String SQL_DELETE = messages.getString("SQL_REMOVE");
	/**
	 * Reads the same SQL_UPDATE entry as SQL_UPDATE, so deleteRecordLogically binds its ten
	 * parameters in the same order as updateRecord: three values, then user, status and date, then
	 * the four keys.
	 */
	protected static final String SQL_DELETE_LOGICAL = messages.getString("SQL_UPDATE");
	/**
	 * Used by updateIfChanged as a query rather than an update: it is run with executeQuery and
	 * only checked for a returned row.
	 */
	protected static final String SQL_UPDATE_CMP = messages.getString("SQL_UPDATE_CMP");
	protected static final String SQL_CREATE_LOG = messages.getString("SQL_CREATE_LOG");
	
	public AbstractProEleInstAttributeDAO () {
				
	}
	
	/**
	 * Synchronize ProEleInstAttributeVo VO with the database.
	 * 
	 * @throws DAOException
	 *             in case of error
	 */
	public void synchronizeDB(DBConnection pooledConn, ProEleInstAttributeVo vo, String strAction) throws DAOException {
		// Types 1 to 4 pick create, upsert, plain update or update-if-changed; any other value
		// skips this chain.
		if (vo.getEntitySyncType() == 1) {
			this.createRecord(pooledConn, vo, strAction);
		} else if (vo.getEntitySyncType() == 2) {
			this.upsertRecord(pooledConn, vo, strAction);
		} else if (vo.getEntitySyncType() == 3) {
			this.updateRecord(pooledConn, vo, strAction);
		} else if (vo.getEntitySyncType() == 4) {
			this.updateIfChanged(pooledConn, vo, strAction);
		}
		// Deletes are tested in a separate chain. Since a VO holds one sync type, at most one
		// branch across both chains runs, and a value outside 1 to 6 writes nothing.
		if (vo.getEntitySyncType() == 5) {
			this.deleteRecord(pooledConn, vo, strAction);
		} else if (vo.getEntitySyncType() == 6) {
			this.deleteRecordLogically(pooledConn, vo, strAction);
		}
		// Reset so a repeated call does nothing. If a write throws a DAOException, this line is
		// not reached and the VO keeps its sync type.
		vo.setEntitySyncType(0);
	}
	
	private void createRecord(DBConnection pooledConn, ProEleInstAttributeVo vo, String strAction) throws DAOException {
		PreparedStatement pstmt = null;
		try {
			// Bind order must match the SQL_CREATE text: four keys, three values, then regUser,
			// regStatus and regDate. Null Integer keys and values are bound as SQL NULL rather
			// than unboxed, which would throw.
			pstmt = StatementFactory.getStatement(ConnectionDAO.getDBConnection(pooledConn), SQL_CREATE, true);

			// bind variables
			// envId
			if (vo.getEnvId() != null) { pstmt.setInt(1, vo.getEnvId()); } else {pstmt.setNull(1, Types.INTEGER);} 
				// proInstId
			if (vo.getProInstId() != null) { pstmt.setInt(2, vo.getProInstId()); } else {pstmt.setNull(2, Types.INTEGER);} 
				// proEleInstId
			if (vo.getProEleInstId() != null) { pstmt.setInt(3, vo.getProEleInstId()); } else {pstmt.setNull(3, Types.INTEGER);} 
				// attId
			if (vo.getAttId() != null) { pstmt.setInt(4, vo.getAttId()); } else {pstmt.setNull(4, Types.INTEGER);} 
				// tskInstAttNumValue
			if (vo.getTskInstAttNumValue() != null) { pstmt.setDouble(5, vo.getTskInstAttNumValue()); } else {pstmt.setNull(5, Types.INTEGER);} 
				// tskInstAttStrValue
			pstmt.setString(6, vo.getTskInstAttStrValue()); 
				// tskInstAttDteValue
			if (vo.getTskInstAttDteValue() != null) { pstmt.setTimestamp(7,  new java.sql.Timestamp(vo.getTskInstAttDteValue().getTime())); } else {pstmt.setNull(7, Types.DATE);} 
				
			// system field
			vo.setRegUser(strAction);
			pstmt.setString(8, vo.getRegUser());
			// The VO is changed in place. After the insert it carries regUser equal to strAction,
			// regStatus 0 and the timestamp that was stored.
			vo.setRegStatus(0);
			pstmt.setInt(9, vo.getRegStatus());
			vo.setRegDate(new Date());
			pstmt.setTimestamp(10, new java.sql.Timestamp(vo.getRegDate().getTime()));
			// The log row is written only after the insert succeeds; if the insert throws, no log
			// entry is made.
			pstmt.execute();
			this.insertLog(pooledConn, vo, strAction, "I");
		} catch (SQLException sqle) {
			// The statement's toString is passed along so the failing SQL can be reported with the
			// error.
			throw new DAOException(sqle, pstmt.toString());
		} finally {
			try {
				// Runs on both success and failure; a failure while closing is also wrapped in
				// DAOException.
				pstmt.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}
	
	private void upsertRecord(DBConnection pooledConn, ProEleInstAttributeVo vo, String strAction) throws DAOException {
		// Looks up the stored row by the four key fields of the incoming VO.
		ProEleInstAttributeVo promotedVo = this.getProEleInstAttributeVo(pooledConn, vo.getEnvId(), vo.getProInstId(), vo.getProEleInstId(), vo.getAttId());
		// Null means no stored row, so insert. Otherwise update when isSame reports a difference
		// or when the stored row has regStatus 1. For example, a stored row with equal values but
		// regStatus 1 is rewritten, and updateRecord sets its status back to 0. An equal row with
		// any other status causes no write and no log entry.
		if ( promotedVo == null ) {
			this.createRecord(pooledConn, vo, strAction);
		} else if ( !promotedVo.isSame(vo) || promotedVo.getRegStatus().intValue() == 1 ) {
			// reg status 1 marks a logically deleted record
			this.updateRecord(pooledConn, vo, strAction);
		}
	}
	
	protected void insertLog(DBConnection pooledConn, ProEleInstAttributeVo vo, String strAction, String status) throws DAOException {
		
		// When logging is switched off, nothing is bound or executed, and callers carry on as if
		// the log row were written.
		if ( !Parameters.mustLog() ) {
			return;
		}
		
		PreparedStatement pstmt = null;
		try {
			// Eleven parameters: the same seven data fields as the insert, then the acting user,
			// the status, the current time and the one-letter operation code (I, U or D from the
			// callers in this class).
			pstmt = StatementFactory.getStatement(ConnectionDAO.getDBConnection(pooledConn), SQL_CREATE_LOG, true);
			
			// bind variables
			// envId
			if (vo.getEnvId() != null) { pstmt.setInt(1, vo.getEnvId()); } else {pstmt.setNull(1, Types.INTEGER);} 
			// proInstId
			if (vo.getProInstId() != null) { pstmt.setInt(2, vo.getProInstId()); } else {pstmt.setNull(2, Types.INTEGER);} 
			// proEleInstId
			if (vo.getProEleInstId() != null) { pstmt.setInt(3, vo.getProEleInstId()); } else {pstmt.setNull(3, Types.INTEGER);} 
			// attId
			if (vo.getAttId() != null) { pstmt.setInt(4, vo.getAttId()); } else {pstmt.setNull(4, Types.INTEGER);} 
			// tskInstAttNumValue
			if (vo.getTskInstAttNumValue() != null) { pstmt.setDouble(5, vo.getTskInstAttNumValue()); } else {pstmt.setNull(5, Types.INTEGER);} 
			// tskInstAttStrValue
			pstmt.setString(6, vo.getTskInstAttStrValue()); 
			// tskInstAttDteValue
			if (vo.getTskInstAttDteValue() != null) { pstmt.setTimestamp(7,  new java.sql.Timestamp(vo.getTskInstAttDteValue().getTime())); } else {pstmt.setNull(7, Types.DATE);} 
				
			// system field
			pstmt.setString(8, strAction);
			// A null regStatus is logged as 0. deleteRecordLogically does not set the VO's status,
			// so its log row carries whatever status the VO already held.
			if (vo.getRegStatus() != null) { pstmt.setInt(9, vo.getRegStatus()); } else { pstmt.setInt(9, 0); };
			// The log timestamp is taken here, not copied from the VO's regDate, so it can differ
			// slightly from the date stored in the row.
			pstmt.setTimestamp(10, new java.sql.Timestamp(new Date().getTime()));
			pstmt.setString(11, status);
			pstmt.execute();
			
		} catch (SQLException sqle) {
			throw new DAOException(sqle, pstmt.toString());
		} finally {
			try {
				pstmt.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}
	
	private void updateRecord(DBConnection pooledConn, ProEleInstAttributeVo vo, String strAction) throws DAOException {
			PreparedStatement pstmt = null;
			try {
				// Values and system fields come first, with the keys last (parameters 7 to 10),
				// matching the SQL_UPDATE text.
				pstmt = StatementFactory.getStatement(ConnectionDAO.getDBConnection(pooledConn), SQL_UPDATE, true);
				// bind variables
				// tskInstAttNumValue
				if (vo.getTskInstAttNumValue() != null) { pstmt.setDouble(1, vo.getTskInstAttNumValue()); } else {pstmt.setNull(1, Types.INTEGER);} 
				// tskInstAttStrValue
				pstmt.setString(2, vo.getTskInstAttStrValue()); 
				// tskInstAttDteValue
				if (vo.getTskInstAttDteValue() != null) { pstmt.setTimestamp(3,  new java.sql.Timestamp(vo.getTskInstAttDteValue().getTime())); } else {pstmt.setNull(3, Types.DATE);} 
					
				// system field
				vo.setRegUser(strAction);
				pstmt.setString(4, vo.getRegUser());
				// Every write through this method sets regStatus to 0, which is how upsertRecord
				// revives a logically deleted row.
				vo.setRegStatus(0);
				pstmt.setInt(5, vo.getRegStatus());
				vo.setRegDate(new Date());
				pstmt.setTimestamp(6, new java.sql.Timestamp(vo.getRegDate().getTime()));
				
				// Keys
				// envId
				if (vo.getEnvId() != null) { pstmt.setInt(7, vo.getEnvId()); } else {pstmt.setNull(7, Types.INTEGER);} 
				// proInstId
				if (vo.getProInstId() != null) { pstmt.setInt(8, vo.getProInstId()); } else {pstmt.setNull(8, Types.INTEGER);} 
				// proEleInstId
				if (vo.getProEleInstId() != null) { pstmt.setInt(9, vo.getProEleInstId()); } else {pstmt.setNull(9, Types.INTEGER);} 
				// attId
				if (vo.getAttId() != null) { pstmt.setInt(10, vo.getAttId()); } else {pstmt.setNull(10, Types.INTEGER);} 

				pstmt.execute();
				// Logged with code U once execute returns; the number of affected rows is not
				// checked before logging.
				this.insertLog(pooledConn, vo, strAction, "U");
			}
			catch (SQLException sqle) {
				throw new DAOException(sqle, pstmt.toString());
			} finally {
				try {
					pstmt.close();
				} catch (SQLException e) {
					throw new DAOException(e);
				}
			}
	}
	private void updateIfChanged(DBConnection pooledConn, ProEleInstAttributeVo vo, String strAction) throws DAOException {
			PreparedStatement pstmt = null;
			ResultSet rs = null;
			try {
				// Binds the four keys, the three values and the VO's current regStatus, then runs
				// the comparison query.
				pstmt = StatementFactory.getStatement(ConnectionDAO.getDBConnection(pooledConn), SQL_UPDATE_CMP, true);
				// envId
				if (vo.getEnvId() != null) { pstmt.setInt(1, vo.getEnvId()); } else {pstmt.setNull(1, Types.INTEGER);} 
				// proInstId
				if (vo.getProInstId() != null) { pstmt.setInt(2, vo.getProInstId()); } else {pstmt.setNull(2, Types.INTEGER);} 
				// proEleInstId
				if (vo.getProEleInstId() != null) { pstmt.setInt(3, vo.getProEleInstId()); } else {pstmt.setNull(3, Types.INTEGER);} 
				// attId
				if (vo.getAttId() != null) { pstmt.setInt(4, vo.getAttId()); } else {pstmt.setNull(4, Types.INTEGER);} 
				// tskInstAttNumValue
				if (vo.getTskInstAttNumValue() != null) { pstmt.setDouble(5, vo.getTskInstAttNumValue()); } else {pstmt.setNull(5, Types.INTEGER);} 
				// tskInstAttStrValue
				pstmt.setString(6, vo.getTskInstAttStrValue()); 
				// tskInstAttDteValue
				if (vo.getTskInstAttDteValue() != null) { pstmt.setTimestamp(7,  new java.sql.Timestamp(vo.getTskInstAttDteValue().getTime())); } else {pstmt.setNull(7, Types.DATE);} 
					
				// regStatus
				if (vo.getRegStatus() != null) { pstmt.setInt(8, vo.getRegStatus()); } else {pstmt.setNull(8, Types.INTEGER);} 
					
				rs = pstmt.executeQuery();
				// if no records are returned then perform an update with status, regUser and regDate
				if (!rs.next()) {
					// A returned row means the stored record already matches, so nothing is
					// written or logged. When no row comes back, updateRecord runs, which also
					// resets regStatus to 0.
					this.updateRecord(pooledConn, vo, strAction);
				}
			}
				
			catch (SQLException sqle) {
				throw new DAOException(sqle, pstmt.toString());
			} finally {
				try {
					pstmt.close();
				} catch (SQLException e) {
					throw new DAOException(e);
				}
			}
	}
	
	private void deleteRecord(DBConnection pooledConn, ProEleInstAttributeVo vo , String strAction) throws DAOException {
			PreparedStatement pstmt = null;
			try {
				// Binds only the four keys. The log entry records the VO's values as they were
				// passed in, with code D.
				pstmt = StatementFactory.getStatement(ConnectionDAO.getDBConnection(pooledConn), SQL_DELETE, true);
				// bind variables
				// envId
				if (vo.getEnvId() != null) { pstmt.setInt(1, vo.getEnvId()); } else {pstmt.setNull(1, Types.INTEGER);} 
				// proInstId
				if (vo.getProInstId() != null) { pstmt.setInt(2, vo.getProInstId()); } else {pstmt.setNull(2, Types.INTEGER);} 
				// proEleInstId
				if (vo.getProEleInstId() != null) { pstmt.setInt(3, vo.getProEleInstId()); } else {pstmt.setNull(3, Types.INTEGER);} 
				// attId
				if (vo.getAttId() != null) { pstmt.setInt(4, vo.getAttId()); } else {pstmt.setNull(4, Types.INTEGER);} 
				pstmt.execute();
				this.insertLog(pooledConn, vo, strAction, "D");
			}
				
			catch (SQLException sqle) {
				throw new DAOException(sqle, pstmt.toString());
			} finally {
				try {
					pstmt.close();
				} catch (SQLException e) {
					throw new DAOException(e);
				}
			}
	}
	
	private void deleteRecordLogically(DBConnection pooledConn, ProEleInstAttributeVo vo, String strAction) throws DAOException {
			PreparedStatement pstmt = null;
			try {
				// Marks the row instead of removing it: regStatus is bound as 1 and regDate as the
				// current time. The VO's own regUser, regStatus and regDate are left unchanged.
				pstmt = StatementFactory.getStatement(ConnectionDAO.getDBConnection(pooledConn), SQL_DELETE_LOGICAL, true);
				// bind variables
				// tskInstAttNumValue
				if (vo.getTskInstAttNumValue() != null) { pstmt.setDouble(1, vo.getTskInstAttNumValue()); } else {pstmt.setNull(1, Types.INTEGER);} 
				// tskInstAttStrValue
				pstmt.setString(2, vo.getTskInstAttStrValue()); 
				// tskInstAttDteValue
				if (vo.getTskInstAttDteValue() != null) { pstmt.setTimestamp(3,  new java.sql.Timestamp(vo.getTskInstAttDteValue().getTime())); } else {pstmt.setNull(3, Types.DATE);} 
					
				// system field
				pstmt.setString(4, strAction);
				pstmt.setInt(5, 1);
				pstmt.setTimestamp(6, new java.sql.Timestamp(new Date().getTime()));
				// Keys
				// envId
				if (vo.getEnvId() != null) { pstmt.setInt(7, vo.getEnvId()); } else {pstmt.setNull(7, Types.INTEGER);} 
				// proInstId
				if (vo.getProInstId() != null) { pstmt.setInt(8, vo.getProInstId()); } else {pstmt.setNull(8, Types.INTEGER);} 
				// proEleInstId
				if (vo.getProEleInstId() != null) { pstmt.setInt(9, vo.getProEleInstId()); } else {pstmt.setNull(9, Types.INTEGER);} 
				// attId
				if (vo.getAttId() != null) { pstmt.setInt(10, vo.getAttId()); } else {pstmt.setNull(10, Types.INTEGER);} 
				pstmt.execute();
				// Logged with the same code D as a physical delete, so the log code alone does not
				// tell the two apart.
				this.insertLog(pooledConn, vo, strAction, "D");
			}
				
			catch (SQLException sqle) {
				throw new DAOException(sqle, pstmt.toString());
			} finally {
				try {
					pstmt.close();
				} catch (SQLException e) {
					throw new DAOException(e);
				}
			}
	}
	
	/**
	 * Returns null when no row matches; if several rows come back, only the first is read.
	 */
	public ProEleInstAttributeVo getProEleInstAttributeVo(DBConnection pooledConn, Integer envId, Integer proInstId, Integer proEleInstId, Integer attId) throws DAOException {
		ProEleInstAttributeVo proEleInstAttributeVo = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			// Null key arguments are bound as SQL NULL.
			pstmt = StatementFactory.getStatement(ConnectionDAO.getDBConnection(pooledConn), SQL_FINDBYPRIMARYKEY, true);
			// envId
			if (envId != null) { pstmt.setInt(1, envId.intValue()); } else {pstmt.setNull(1, Types.INTEGER);} 
			// proInstId
			if (proInstId != null) { pstmt.setInt(2, proInstId.intValue()); } else {pstmt.setNull(2, Types.INTEGER);} 
			// proEleInstId
			if (proEleInstId != null) { pstmt.setInt(3, proEleInstId.intValue()); } else {pstmt.setNull(3, Types.INTEGER);} 
			// attId
			if (attId != null) { pstmt.setInt(4, attId.intValue()); } else {pstmt.setNull(4, Types.INTEGER);} 
			rs = pstmt.executeQuery();
			if (rs.next()) {
				// The pooled connection is passed through so an overriding version can use it; the
				// version in this class does not read it.
				proEleInstAttributeVo = this.createProEleInstAttributeVo(pooledConn, rs);
			}
		} catch (SQLException sqle) {
			throw new DAOException(sqle, pstmt.toString());
		} finally {
			try {
				pstmt.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		return proEleInstAttributeVo;
	}
	
	/**
	 * Builds a fresh VO from the current row. Numeric columns are first read with getString to
	 * detect SQL NULL, because getInt and getDouble return 0 for NULL; a NULL ATT_ID therefore
	 * leaves attId unset instead of 0.
	 */
	protected ProEleInstAttributeVo createProEleInstAttributeVo(DBConnection pooledConn, ResultSet rs) 	throws DAOException, java.sql.SQLException {
		ProEleInstAttributeVo proEleInstAttributeVo = new ProEleInstAttributeVo();
		// envId
		if (rs.getString("ENV_ID") != null) {
			proEleInstAttributeVo.setEnvId(rs.getInt("ENV_ID"));
		}
		// proInstId
		if (rs.getString("PRO_INST_ID") != null) {
			proEleInstAttributeVo.setProInstId(rs.getInt("PRO_INST_ID"));
		}
		// proEleInstId
		if (rs.getString("PRO_ELE_INST_ID") != null) {
			proEleInstAttributeVo.setProEleInstId(rs.getInt("PRO_ELE_INST_ID"));
		}
		// attId
		if (rs.getString("ATT_ID") != null) {
			proEleInstAttributeVo.setAttId(rs.getInt("ATT_ID"));
		}
		// tskInstAttNumValue
		if (rs.getString("TSK_INST_ATT_NUM_VALUE") != null) {
			proEleInstAttributeVo.setTskInstAttNumValue(rs.getDouble("TSK_INST_ATT_NUM_VALUE"));
		}
		// tskInstAttStrValue
		proEleInstAttributeVo.setTskInstAttStrValue(rs.getString("TSK_INST_ATT_STR_VALUE"));
		// tskInstAttDteValue
		proEleInstAttributeVo.setTskInstAttDteValue(rs.getTimestamp("TSK_INST_ATT_DTE_VALUE"));

		// system field
		// regUser
		proEleInstAttributeVo.setRegUser(rs.getString("REG_USER"));
		// regStatus
		if (rs.getString("REG_STATUS") != null) {
			proEleInstAttributeVo.setRegStatus(rs.getInt("REG_STATUS"));
		}
		// regDate
		proEleInstAttributeVo.setRegDate(rs.getTimestamp("REG_DATE"));

		return proEleInstAttributeVo;
	}
	
	/**
	 * Fills an existing VO from the current row. Here a NULL numeric column skips its setter and
	 * keeps whatever the VO already held, while the string and timestamp columns are always
	 * overwritten, with null when the column is NULL.
	 */
	protected void createProEleInstAttributeVo(ResultSet rs, ProEleInstAttributeVo proEleInstAttributeVo) 	throws DAOException, java.sql.SQLException {
		// envId
		if (rs.getString("ENV_ID") != null) {
			proEleInstAttributeVo.setEnvId(rs.getInt("ENV_ID"));
		}
		// proInstId
		if (rs.getString("PRO_INST_ID") != null) {
			proEleInstAttributeVo.setProInstId(rs.getInt("PRO_INST_ID"));
		}
		// proEleInstId
		if (rs.getString("PRO_ELE_INST_ID") != null) {
			proEleInstAttributeVo.setProEleInstId(rs.getInt("PRO_ELE_INST_ID"));
		}
		// attId
		if (rs.getString("ATT_ID") != null) {
			proEleInstAttributeVo.setAttId(rs.getInt("ATT_ID"));
		}
		// tskInstAttNumValue
		if (rs.getString("TSK_INST_ATT_NUM_VALUE") != null) {
			proEleInstAttributeVo.setTskInstAttNumValue(rs.getDouble("TSK_INST_ATT_NUM_VALUE"));
		}
		// tskInstAttStrValue
		proEleInstAttributeVo.setTskInstAttStrValue(rs.getString("TSK_INST_ATT_STR_VALUE"));
		// tskInstAttDteValue
		proEleInstAttributeVo.setTskInstAttDteValue(rs.getTimestamp("TSK_INST_ATT_DTE_VALUE"));

		// system field
		// regUser
		proEleInstAttributeVo.setRegUser(rs.getString("REG_USER"));
		// regStatus
		if (rs.getString("REG_STATUS") != null) {
			// Same NULL check as for the keys: a NULL REG_STATUS keeps the VO's previous status.
			proEleInstAttributeVo.setRegStatus(rs.getInt("REG_STATUS"));
		}
		// regDate
		proEleInstAttributeVo.setRegDate(rs.getTimestamp("REG_DATE"));

	}
}

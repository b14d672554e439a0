/*
 * Persists org-role-profile value objects through SQL statements read from a resource bundle,
 * keyed on three integer ids: env, org role and profile. synchronizeDB dispatches on the object's
 * sync type to private routines for insert, upsert, update, compare-then-update, and physical or
 * logical delete. Each executed insert, update or delete then appends an audit row through
 * insertLog, which does nothing unless Parameters.mustLog() is true. Lookup and row-mapping
 * methods turn a result row back into a value object, leaving fields null for SQL NULL columns.
 * Every statement runs on the caller's connection and is closed in a finally block.
 */
package com.talvalor.dao.gen;

import com.talvalor.Parameters;
import com.talvalor.vo.OrgRoleProfileVo;
import com.st.db.dataAccess.ConnectionDAO;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Date;

/**
 * Subclasses inherit the sync, lookup and mapping logic and can override the protected row mappers
 * and insertLog.
 */
public abstract class AbstractOrgRoleProfileDAO extends com.st.db.dataAccess.ConnectionDAO {

	/**
	 * I18N initializer for this class
	 */
	private static I18N resources = new I18N(
			"com.talvalor.dao.gen.OrgRoleProfileDAO");

	/**
	 * All statement texts are read once, at class initialisation, from the resource bundle.
	 */
	protected final static String SQL_CREATE = resources.getString("SQL_CREATE");

	protected final static String SQL_FINDBYPRIMARYKEY = resources
			.getString("SQL_FINDBYPRIMARYKEY");

	protected final static String SQL_UPDATE = resources.getString("SQL_UPDATE");

	/**
	 * Physical delete uses the bundle key SQL_REMOVE and binds only the three keys.
	 */
	protected final static String SQL_DELETE = resources.getString("SQL_REMOVE");
	/**
	 * Logical delete reads the same SQL_UPDATE text as updateRecord, so deleteLogically binds the
	 * same six parameters in the same order: status, user, timestamp, then the three keys.
	 */
	protected final static String SQL_DELETE_LOGICAL = resources
			.getString("SQL_UPDATE");

	/**
	 * Comparison query used by updateIfDifferent; it takes the three keys and the status, and a
	 * returned row means no update is run.
	 */
	protected final static String SQL_UPDATE_CMP = resources
	.getString("SQL_UPDATE_CMP");
	/**
	 * Audit insert used by insertLog, with seven parameters: the three keys, status, user,
	 * timestamp and a one-letter action code.
	 */
	protected final static String SQL_CREATE_LOG = resources
	.getString("SQL_CREATE_LOG");

	
	/**
	 * Applies the pending sync operation of the value object
	 * (1 insert, 2 upsert, 3 update, 4 update if different,
	 * 5 physical delete, 6 logical delete) and resets its sync type.
	 */
	public void synchronizeDB(DBConnection connection,
			OrgRoleProfileVo aVo, String aUser) throws DAOException {
		// Types 1 to 4 and types 5 to 6 are tested in two separate chains, but no write routine
		// changes the sync type, so at most one routine runs per call. Any other value, such as 0,
		// leads only to the reset below.
		if (aVo.getEntitySyncType() == 1) {
			insertRecord(connection, aVo, aUser);

		} else if (aVo.getEntitySyncType() == 2) {
			upsertRecord(connection, aVo, aUser);

		} else if (aVo.getEntitySyncType() == 3) {
			updateRecord(connection, aVo, aUser);

		} else if (aVo.getEntitySyncType() == 4) {
			updateIfDifferent(connection, aVo, aUser);
			
		}
		if (aVo.getEntitySyncType() == 5) {
			deleteRecord(connection, aVo,aUser);
			
		} else if (aVo.getEntitySyncType() == 6) {
			deleteLogically(connection, aVo,aUser);
		}
		// The reset is reached only when the chosen routine succeeds; after a DAOException the
		// object keeps its pending type, so a retry repeats the same operation.
		aVo.setEntitySyncType(0);
				

	}

	private void insertRecord(DBConnection aConnection,
			OrgRoleProfileVo aVo,String aUser) throws DAOException {

		PreparedStatement ps = null;
		try {
			ps = StatementFactory.getStatement(ConnectionDAO
					.getDBConnection(aConnection), SQL_CREATE, true);
			if (aVo.getEnvId() != null) {
				ps.setInt(1, aVo.getEnvId().intValue());
			} else {
				ps.setNull(1, Types.INTEGER);
			}
			if (aVo.getOrgRoleId() != null) {
				ps.setInt(2, aVo.getOrgRoleId().intValue());
			} else {
				ps.setNull(2, Types.INTEGER);
			}
			if (aVo.getPrfId() != null) {
				ps.setInt(3, aVo.getPrfId().intValue());
			} else {
				ps.setNull(3, Types.INTEGER);
			}
			// Status 0, the acting user and the current time are written into aVo before being
			// bound, so after the call the caller's object holds the audit values stored in the
			// row.
			aVo.setRegStatus(new Integer(0));
			ps.setInt(4,aVo.getRegStatus().intValue() );
			aVo.setRegUser(aUser);
			ps.setString(5,aVo.getRegUser() );
			aVo.setRegDate(new Date( )) ;
			ps.setTimestamp(6,new java.sql.Timestamp(aVo.getRegDate().getTime()) );
			

			ps.execute();
			// The audit row is written only after the insert has executed, on the same connection;
			// a failing log insert surfaces as a DAOException even though the main insert already
			// ran.
			insertLog(aConnection,aVo,aUser,"I");
		} catch (SQLException ex) {
			// The prepared statement's string form is passed along so the exception carries the
			// statement that failed.
			throw new DAOException(ex, ps.toString());
		} finally {
			try {
				ps.close();
			} catch (SQLException ex) {
				throw new DAOException(ex);
			}
		}

	}
	
	
	
	private void upsertRecord(DBConnection aConnection,
			OrgRoleProfileVo aVo,String aUser) throws DAOException {
		
		OrgRoleProfileVo exists =getOrgRoleProfileVo(aConnection, aVo.getEnvId(), aVo.getOrgRoleId(), aVo.getPrfId());
		
		// The looked-up row's status decides the branch. For example, an identical row with status
		// 1 is still updated, and because the update rewrites status to 0, the row is revived. An
		// identical row with any other status leads to no write and no audit entry.
		if (exists ==null){
			insertRecord(aConnection, aVo, aUser);
		}else if(!exists.isSame(aVo) || exists.getRegStatus().intValue()==1) {
			// status 1 marks a logically deleted row
			updateRecord(aConnection, aVo, aUser);
		}
		
		
	}
	
	
	protected void insertLog(DBConnection aConnection,
			OrgRoleProfileVo aVo,String aUser,String aAction) throws DAOException {

		// With logging off, the method returns before any statement is prepared.
		if ( ! Parameters.mustLog()) return ;
	
		PreparedStatement ps = null;
		try {
			ps = StatementFactory.getStatement(ConnectionDAO
					.getDBConnection(aConnection), SQL_CREATE_LOG, true);
	
			if (aVo.getEnvId() != null) {
				ps.setInt(1, aVo.getEnvId().intValue());
			} else {
				ps.setNull(1, Types.INTEGER);
			}
			if (aVo.getOrgRoleId() != null) {
				ps.setInt(2, aVo.getOrgRoleId().intValue());
			} else {
				ps.setNull(2, Types.INTEGER);
			}
			if (aVo.getPrfId() != null) {
				ps.setInt(3, aVo.getPrfId().intValue());
			} else {
				ps.setNull(3, Types.INTEGER);
			}
			// A null status is logged as 0 rather than SQL NULL. For logical deletes the object's
			// own status is logged, and deleteLogically does not set it to 1.
			if (aVo.getRegStatus() != null) {
				ps.setInt(4,aVo.getRegStatus().intValue() );
			} else {
				ps.setInt(4,0);
			}
			
			ps.setString(5,aUser );
			// The log time is taken fresh here, so it can differ slightly from the regDate set on
			// the object.
			ps.setTimestamp(6, new java.sql.Timestamp(new Date().getTime()));
			ps.setString(7,aAction );

	
			ps.execute();
		} catch (SQLException ex) {
			throw new DAOException(ex, ps.toString());
		} finally {
			try {
				ps.close();
			} catch (SQLException ex) {
				throw new DAOException(ex);
			}
		}
	
	}

	private void updateRecord(DBConnection aConnection,
			OrgRoleProfileVo aVo,String aUser) throws DAOException {

		PreparedStatement ps = null;
		try {
			ps = StatementFactory.getStatement(ConnectionDAO
					.getDBConnection(aConnection), SQL_UPDATE, true);
			// Parameters 1 to 3 are the new status, user and time; parameters 4 to 6 are the keys
			// that select the row. Status is always reset to 0, so an update also undoes a logical
			// delete.
			aVo.setRegStatus(new Integer(0));
			ps.setInt(1,aVo.getRegStatus().intValue() );
			aVo.setRegUser(aUser);
			ps.setString(2,aVo.getRegUser() );
			aVo.setRegDate(new Date( )) ;
			ps.setTimestamp(3,new java.sql.Timestamp(aVo.getRegDate().getTime()) );
			if (aVo.getEnvId() != null) {
				ps.setInt(4, aVo.getEnvId().intValue());
			} else {
				ps.setNull(4, Types.INTEGER);
			}
			if (aVo.getOrgRoleId() != null) {
				ps.setInt(5, aVo.getOrgRoleId().intValue());
			} else {
				ps.setNull(5, Types.INTEGER);
			}
			if (aVo.getPrfId() != null) {
				ps.setInt(6, aVo.getPrfId().intValue());
			} else {
				ps.setNull(6, Types.INTEGER);
			}

			ps.execute();
			insertLog(aConnection,aVo,aUser,"U");
		} catch (SQLException ex) {
			throw new DAOException(ex, ps.toString());
		} finally {
			try {
				ps.close();
			} catch (SQLException ex) {
				throw new DAOException(ex);
			}
		}

	}
	
	
	private void updateIfDifferent(DBConnection aConnection,
			OrgRoleProfileVo aVo,String aUser) throws DAOException {
		
		PreparedStatement ps = null;
		try {
			ps = StatementFactory.getStatement(ConnectionDAO
					.getDBConnection(aConnection), SQL_UPDATE_CMP, true);
			
			if (aVo.getEnvId() != null) {
				ps.setInt(1, aVo.getEnvId().intValue());
			} else {
				ps.setNull(1, Types.INTEGER);
			}
			if (aVo.getOrgRoleId() != null) {
				ps.setInt(2, aVo.getOrgRoleId().intValue());
			} else {
				ps.setNull(2, Types.INTEGER);
			}
			if (aVo.getPrfId() != null) {
				ps.setInt(3, aVo.getPrfId().intValue());
			} else {
				ps.setNull(3, Types.INTEGER);
			}
			
			// Unlike insertLog, this method binds a null status as SQL NULL.
			if (aVo.getRegStatus() != null) {
				ps.setInt(4,aVo.getRegStatus().intValue() );
			} else {
				ps.setNull(4,Types.INTEGER);
			}

			// When the comparison query returns no row, the full update runs, including its audit
			// entry; when it returns a row, nothing is written.
			ResultSet rs = ps.executeQuery();
			if ( ! rs.next() ){
				updateRecord(aConnection, aVo, aUser);
			}
			
		} catch (SQLException ex) {
			throw new DAOException(ex, ps.toString());
		} finally {
			try {
				ps.close();
			} catch (SQLException ex) {
				throw new DAOException(ex);
			}
		}
		
	}

	private void deleteRecord(DBConnection aConnection,
			OrgRoleProfileVo aVo,String aUser) throws DAOException {

		PreparedStatement ps = null;
		try {
			ps = StatementFactory.getStatement(ConnectionDAO.getDBConnection(
					aConnection), SQL_DELETE, true);

			// A null key part is bound as SQL NULL rather than skipped, so the statement always
			// receives three parameters.
			if (aVo.getEnvId() != null) {
				ps.setInt(1, aVo.getEnvId().intValue());
			} else {
				ps.setNull(1, Types.INTEGER);
			}

			if (aVo.getOrgRoleId() != null) {
				ps.setInt(2, aVo.getOrgRoleId().intValue());
			} else {
				ps.setNull(2, Types.INTEGER);
			}

			if (aVo.getPrfId() != null) {
				ps.setInt(3, aVo.getPrfId().intValue());
			} else {
				ps.setNull(3, Types.INTEGER);
			}

			ps.execute();
			insertLog(aConnection,aVo,aUser,"D");
		} catch (SQLException ex) {
			throw new DAOException(ex, ps.toString());
		} finally {
			try {
				ps.close();
			} catch (SQLException ex) {
				throw new DAOException(ex);
			}
		}
	}
	
	private void deleteLogically(DBConnection aConnection,
			OrgRoleProfileVo aVo,String aUser) throws DAOException {

		PreparedStatement ps = null;
		try {
			ps = StatementFactory.getStatement(ConnectionDAO.getDBConnection(
					aConnection), SQL_DELETE_LOGICAL, true);
			
			// status 1 marks the row as logically deleted
			ps.setInt(1, 1);
			// User and current time are bound directly and are not copied into aVo, unlike in
			// insertRecord and updateRecord.
			ps.setString(2, aUser);
			ps.setTimestamp(3, new java.sql.Timestamp( new Date().getTime()));



			if (aVo.getEnvId() != null) {
				ps.setInt(4, aVo.getEnvId().intValue());
			} else {
				ps.setNull(4, Types.INTEGER);
			}

			if (aVo.getOrgRoleId() != null) {
				ps.setInt(5, aVo.getOrgRoleId().intValue());
			} else {
				ps.setNull(5, Types.INTEGER);
			}

			if (aVo.getPrfId() != null) {
				ps.setInt(6, aVo.getPrfId().intValue());
			} else {
				ps.setNull(6, Types.INTEGER);
			}

			ps.execute();
			// Logged with action D, the same code as a physical delete.
			insertLog(aConnection,aVo,aUser,"D");
		} catch (SQLException ex) {
			throw new DAOException(ex, ps.toString());
		} finally {
			try {
				ps.close();
			} catch (SQLException ex) {
				throw new DAOException(ex);
			}
		}
	}

	/**
	 * Returns null when no row matches; if several rows match, only the first is mapped.
	 */
	public OrgRoleProfileVo getOrgRoleProfileVo(DBConnection aConnection,
			Integer anEnvId, Integer anOrgRoleId, Integer aPrfId)
			throws DAOException {
		OrgRoleProfileVo res = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			ps = StatementFactory.getStatement(ConnectionDAO.getDBConnection(
					aConnection), SQL_FINDBYPRIMARYKEY, true);
			if (anEnvId != null) {
				ps.setInt(1, anEnvId.intValue());
			} else {
				ps.setNull(1, Types.INTEGER);
			}
			if (anOrgRoleId != null) {
				ps.setInt(2, anOrgRoleId.intValue());
			} else {
				ps.setNull(2, Types.INTEGER);
			}
			if (aPrfId != null) {
				ps.setInt(3, aPrfId.intValue());
			} else {
				ps.setNull(3, Types.INTEGER);
			}

			rs = ps.executeQuery();

			if (rs.next()) {
				res = createOrgRoleProfileVo(aConnection, rs);
			}

		} catch (SQLException ex) {
			throw new DAOException(ex, ps.toString());
		} finally {
			try {
				ps.close();
			} catch (SQLException ex) {
				throw new DAOException(ex);
			}
		}

		return res;

	}

	protected OrgRoleProfileVo createOrgRoleProfileVo(DBConnection aConnection,
			ResultSet aResultSet) throws DAOException, SQLException {
		OrgRoleProfileVo vo = new OrgRoleProfileVo();
		// getString is checked first because getInt returns 0 for SQL NULL. For example, a NULL
		// PRF_ID leaves prfId null instead of becoming 0.
		if (aResultSet.getString("ENV_ID") != null) {
			vo.setEnvId(new Integer(aResultSet.getInt("ENV_ID")));
		}
		if (aResultSet.getString("ORG_ROLE_ID") != null) {
			vo.setOrgRoleId(new Integer(aResultSet.getInt("ORG_ROLE_ID")));
		}
		if (aResultSet.getString("PRF_ID") != null) {
			vo.setPrfId(new Integer(aResultSet.getInt("PRF_ID")));
		}
		if (aResultSet.getString("REG_STATUS") != null) {
			vo.setRegStatus(new Integer(aResultSet.getInt("REG_STATUS")));
		}
		// User and date are copied as they are, so NULL columns give null fields.
		vo.setRegUser(aResultSet.getString("REG_USER"));
		vo.setRegDate(aResultSet.getTimestamp("REG_DATE"));

		return vo;

	}

	/**
	 * Fills an existing object instead of creating one. Integer fields whose columns are NULL keep
	 * whatever value aVo already had, while regUser and regDate are always overwritten.
	 */
	protected void createOrgRoleProfileVo(ResultSet aResultSet,OrgRoleProfileVo aVo )
			throws DAOException, SQLException {
		if (aResultSet.getString("ENV_ID") != null) {
			aVo.setEnvId(new Integer(aResultSet.getInt("ENV_ID")));
		}
		if (aResultSet.getString("ORG_ROLE_ID") != null) {
			aVo.setOrgRoleId(new Integer(aResultSet.getInt("ORG_ROLE_ID")));
		}
		if (aResultSet.getString("PRF_ID") != null) {
			aVo.setPrfId(new Integer(aResultSet.getInt("PRF_ID")));
		}
		if (aResultSet.getString("REG_STATUS") != null) {
			aVo.setRegStatus(new Integer(aResultSet.getInt("REG_STATUS")));
		}
		aVo.setRegUser(aResultSet.getString("REG_USER"));
		aVo.setRegDate(aResultSet.getTimestamp("REG_DATE"));
	}

}

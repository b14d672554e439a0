/*
 * Persists organizational role value objects through SQL statements read from a resource bundle,
 * choosing the operation from the value object's sync type in synchronizeDB. Create, update and
 * both delete paths bind the environment id and role id as the key, execute on the statement from
 * StatementFactory, and then call insertLog to write an audit row tagged I, U or D. createOrUpdate
 * and updateIfDifferent read before they write: the first loads the stored row by key, and the
 * second runs a comparison query. The two createOrganizationalRoleVo methods map a result row's
 * columns back onto a value object.
 */
package com.talvalor.dao.gen;

import com.talvalor.Parameters;
import com.talvalor.vo.OrganizationalRoleVo;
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
 * <b>OrganizationalRoleDAO</b>  is a DataAccessObject
*/
public abstract class AbstractOrganizationalRoleDAO extends ConnectionDAO {

	/**
	 * Every SQL text below is looked up by key in this bundle once, when the class is initialised.
	 */
	private static I18N i18n = new I18N("com.talvalor.dao.gen.OrganizationalRoleDAO");

	
	protected static final String SQL_CREATE = 
	i18n.getString("SQL_CREATE");
	protected static final String SQL_FINDBYPRIMARYKEY = 
	i18n.getString("SQL_FINDBYPRIMARYKEY");
	protected static final String SQL_UPDATE = 
	i18n.getString("SQL_UPDATE");
	/**
	 * The delete statement comes from the bundle key SQL_REMOVE, not from a key named SQL_DELETE.
	 */
	protected static final String SQL_DELETE = 
	i18n.getString("SQL_REMOVE");
	/**
	 * Reads the same key as SQL_UPDATE, so a logical delete runs the update statement with the
	 * same seven parameters and a status of 1.
	 */
	protected static final String SQL_DELETE_LOGICAL = 
	i18n.getString("SQL_UPDATE");
	protected static final String SQL_UPDATE_CMP = 
	i18n.getString("SQL_UPDATE_CMP");
	protected static final String SQL_CREATE_LOG = 
		i18n.getString("SQL_CREATE_LOG");
				

	/**
	 * synchronizeDB 
	 *	
	 * @param connection com.st.db.dataAccess.DBConnection
	 * @param organizationalRoleVo com.talvalor.vo.OrganizationalRoleVo
	 * @param user user registered as author of the change
	 * @exception DAOException Thrown if there's a problem with synchronizing
	*/
	public void synchronizeDB(DBConnection connection, OrganizationalRoleVo organizationalRoleVo, String user) throws DAOException {
		
		// Types 1 to 4 form one chain and types 5 and 6 a second, so one call runs at most one
		// operation; any other value runs nothing.
		if (organizationalRoleVo.getEntitySyncType() ==  1) {
			create(connection, organizationalRoleVo, user);
		} else
		if (organizationalRoleVo.getEntitySyncType() ==  2) {
			createOrUpdate(connection, organizationalRoleVo, user);
		} else
		if (organizationalRoleVo.getEntitySyncType() ==  3) {
			update(connection, organizationalRoleVo, user);
		} else
		if (organizationalRoleVo.getEntitySyncType() ==  4) {
			updateIfDifferent(connection, organizationalRoleVo, user);
		}
		
		if (organizationalRoleVo.getEntitySyncType() ==  5) {
			delete(connection, organizationalRoleVo, user);
		} else
		if (organizationalRoleVo.getEntitySyncType() ==  6) {
			deleteLogical(connection, organizationalRoleVo, user);
		}
		
		// The type is reset to 0 even when no branch matched, but not when an operation throws,
		// because the exception skips this line.
		organizationalRoleVo.setEntitySyncType(0);
	}

	/**
	 * Parameter order is envId, role id, name, description, status, user, date; the value object
	 * is changed in place so the caller sees what was stored.
	 */
	private void create(DBConnection connection, OrganizationalRoleVo organizationalRoleVo, String user) throws DAOException {

		PreparedStatement ps = null;
		try {
			ps = StatementFactory.getStatement(getDBConnection(connection),SQL_CREATE, true);

		

		if (organizationalRoleVo.getEnvId() !=  null) {
			ps.setInt(1, organizationalRoleVo.getEnvId().intValue());
		} 
		else {
			ps.setNull(1, Types.INTEGER);
		}
		
		
		
		// Any role id already on the value object is replaced by a newly generated one before it
		// is bound.
		organizationalRoleVo.setOrgRoleId(ObjectIDGenerator.getObjectId("OrganizationalRoleVo"));
		if (organizationalRoleVo.getOrgRoleId() !=  null) {
			ps.setInt(2, organizationalRoleVo.getOrgRoleId().intValue());
		} 
		else {
			ps.setNull(2, Types.INTEGER);
		}
		
		
		
		ps.setString(3, organizationalRoleVo.getOrgRoleName());
		
		
		
		ps.setString(4, organizationalRoleVo.getOrgRoleDesc());
		
		
		
		organizationalRoleVo.setRegStatus(new Integer(0));
		ps.setInt(5, organizationalRoleVo.getRegStatus().intValue());
		
		
		
		organizationalRoleVo.setRegUser(user);
		ps.setString(6, organizationalRoleVo.getRegUser());
		
		
		
		organizationalRoleVo.setRegDate(new java.util.Date());
		ps.setTimestamp(7, new java.sql.Timestamp(organizationalRoleVo.getRegDate().getTime()));
		
		
		ps.execute();
		
		// Runs on the same connection after the insert, so the audit row carries the generated id
		// and status 0.
		insertLog(connection, organizationalRoleVo, user, "I");
		} catch (SQLException e) {
			throw new DAOException(e,ps.toString());
		} finally {
			try {
				ps.close();
			} catch (SQLException e1) {
				throw new DAOException(e1);
			}
		}
	}

	private void createOrUpdate(DBConnection connection, OrganizationalRoleVo organizationalRoleVo, String user) throws DAOException {

	
		// The lookup uses the incoming id, but create replaces it, so a miss produces a row with a
		// fresh id rather than the one searched for.
		OrganizationalRoleVo vo = getOrganizationalRoleVo(connection, 
														organizationalRoleVo.getEnvId(), organizationalRoleVo.getOrgRoleId()
														);

		if (vo ==  null) {
			create(connection, organizationalRoleVo, user);
		} else {
			if (vo.isSame(organizationalRoleVo)) {
				// An identical row is rewritten only when its stored status is 1, the value
				// deleteLogical writes; update then sets status 0 and revives it. Example: stored
				// status 1 with equal fields leads to update, while stored status 0 leads to no
				// write.
				if ((vo.getRegStatus()).intValue() == 1) {
					update(connection, organizationalRoleVo, user);
				}
			} else {
				update(connection, organizationalRoleVo, user);
			}
		}
	}


	/**
	 * Writes one audit row with the value object's current fields, the acting user, the current
	 * time and a one-letter operation code; it does nothing when Parameters.mustLog() is false.
	 */
	protected void insertLog(DBConnection connection, OrganizationalRoleVo organizationalRoleVo, String user, String operation) throws DAOException {

		if(!Parameters.mustLog()) return;
		
		
		PreparedStatement ps = null;
		try {
			ps = StatementFactory.getStatement(getDBConnection(connection),SQL_CREATE_LOG, true);

		

		if (organizationalRoleVo.getEnvId() !=  null) {
			ps.setInt(1, organizationalRoleVo.getEnvId().intValue());
		} 
		else {
			ps.setNull(1, Types.INTEGER);
		}
		
		
		if (organizationalRoleVo.getOrgRoleId() !=  null) {
			ps.setInt(2, organizationalRoleVo.getOrgRoleId().intValue());
		} 
		else {
			ps.setNull(2, Types.INTEGER);
		}
		
		
		ps.setString(3, organizationalRoleVo.getOrgRoleName());
		
		
		ps.setString(4, organizationalRoleVo.getOrgRoleDesc());
		
		
		// A null status is logged as 0 rather than as SQL NULL.
		if (organizationalRoleVo.getRegStatus() !=  null) {
			ps.setInt(5, organizationalRoleVo.getRegStatus().intValue());
		} 
		else {
			ps.setInt(5, 0);
		}
		
		
		ps.setString(6, user);
		
		
		// The log time is taken here, separately from any registration date stored on the value
		// object.
		java.util.Date date = new java.util.Date();
		ps.setTimestamp(7, new java.sql.Timestamp(date.getTime()));
		
		
		ps.setString(8, operation);
		
		
		ps.execute();

		} catch (SQLException e) {
			throw new DAOException(e,ps.toString());
		} finally {
			try {
				ps.close();
			} catch (SQLException e1) {
				throw new DAOException(e1);
			}
		}
	}


	/**
	 * Changed columns are bound first, at positions 1 to 5, and the key is bound last, at 6 and 7.
	 */
	private void update(DBConnection connection, OrganizationalRoleVo organizationalRoleVo, String user) throws DAOException {

		PreparedStatement ps = null;
		try {
			ps = StatementFactory.getStatement(getDBConnection(connection),SQL_UPDATE, true);

		
		ps.setString(1, organizationalRoleVo.getOrgRoleName());
		
		
		
		ps.setString(2, organizationalRoleVo.getOrgRoleDesc());
		
		
		
		// Every update resets the status to 0 and stamps the user and date on the value object,
		// which also undoes a logical delete.
		organizationalRoleVo.setRegStatus(new Integer(0));
		ps.setInt(3, organizationalRoleVo.getRegStatus().intValue());
		
		
		
		organizationalRoleVo.setRegUser(user);
		ps.setString(4, organizationalRoleVo.getRegUser());
		
		
		
		organizationalRoleVo.setRegDate(new java.util.Date());
		ps.setTimestamp(5, new java.sql.Timestamp(organizationalRoleVo.getRegDate().getTime()));
		
		
		
		if (organizationalRoleVo.getEnvId() !=  null) {
			ps.setInt(6, organizationalRoleVo.getEnvId().intValue());
		} 
		else {
			ps.setNull(6, Types.INTEGER);
		}
		
		
		
		if (organizationalRoleVo.getOrgRoleId() !=  null) {
			ps.setInt(7, organizationalRoleVo.getOrgRoleId().intValue());
		} 
		else {
			ps.setNull(7, Types.INTEGER);
		}
		
		
		ps.execute();
		insertLog(connection, organizationalRoleVo, user, "U");
			} catch (SQLException e) {
			throw new DAOException(e,ps.toString());
		} finally {
			try {
				ps.close();
			} catch (SQLException e1) {
				throw new DAOException(e1);
			}
		}
	}


	/**
	 * Updates the row only when no row with the same values already exists.
	 */
	private void updateIfDifferent(DBConnection connection, OrganizationalRoleVo organizationalRoleVo, String user) throws DAOException {

		// The comparison query receives the key plus name, description and status, but neither
		// user nor date, so a change in those alone does not lead to an update.
		PreparedStatement ps = null;
		ResultSet rs = null;	
		try {
				ps = StatementFactory.getStatement(getDBConnection(connection),SQL_UPDATE_CMP, true);
	
			if (organizationalRoleVo.getEnvId() !=  null) {
				ps.setInt(1, organizationalRoleVo.getEnvId().intValue());
			} 
			else {
				ps.setNull(1, Types.INTEGER);
			}
					
			if (organizationalRoleVo.getOrgRoleId() !=  null) {
				ps.setInt(2, organizationalRoleVo.getOrgRoleId().intValue());
			} 
			else {
				ps.setNull(2, Types.INTEGER);
			}
					
			ps.setString(3, organizationalRoleVo.getOrgRoleName());
					
			ps.setString(4, organizationalRoleVo.getOrgRoleDesc());
					
			if (organizationalRoleVo.getRegStatus() !=  null) {
				ps.setInt(5, organizationalRoleVo.getRegStatus().intValue());
			} 
			else {
				// Unlike insertLog, a null status is bound here as SQL NULL.
				ps.setNull(5, Types.INTEGER);
			}
					
		rs = ps.executeQuery();
			// Only whether a row exists matters; its contents are never read.
			if (!rs.next()) {
				update(connection, organizationalRoleVo, user);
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
	}


	/**
	 * Binds only the key, then logs D with the value object's fields as they were before the
	 * delete.
	 */
	private void delete(DBConnection connection, OrganizationalRoleVo organizationalRoleVo, String user) throws DAOException {

		PreparedStatement ps = null;
		try {
			ps = StatementFactory.getStatement(getDBConnection(connection),SQL_DELETE, true);

		
		if (organizationalRoleVo.getEnvId() !=  null) {
			ps.setInt(1, organizationalRoleVo.getEnvId().intValue());
		} 
		else {
			ps.setNull(1, Types.INTEGER);
		}
		
		
		if (organizationalRoleVo.getOrgRoleId() !=  null) {
			ps.setInt(2, organizationalRoleVo.getOrgRoleId().intValue());
		} 
		else {
			ps.setNull(2, Types.INTEGER);
		}
		
		
		ps.execute();
		insertLog(connection, organizationalRoleVo, user, "D");
		} catch (SQLException e) {
			throw new DAOException(e,ps.toString());
		} finally {
			try {
				ps.close();
			} catch (SQLException e1) {
				throw new DAOException(e1);
			}
		}
	}


	/**
	 * Unlike update, this leaves the value object untouched, so its status is not set to 1 and
	 * insertLog records the status it already held.
	 */
	private void deleteLogical(DBConnection connection, OrganizationalRoleVo organizationalRoleVo, String user) throws DAOException {

		PreparedStatement ps = null;
		try {
			ps = StatementFactory.getStatement(getDBConnection(connection),SQL_DELETE_LOGICAL, true);

		
		ps.setString(1, organizationalRoleVo.getOrgRoleName());
		
		
		ps.setString(2, organizationalRoleVo.getOrgRoleDesc());
		
		
		// Status 1 marks the row as logically deleted, which createOrUpdate later checks for.
		ps.setInt(3, 1);
		
		
		ps.setString(4, user);
		
		
		java.util.Date date = new java.util.Date();
		ps.setTimestamp(5, new java.sql.Timestamp(date.getTime()));
		
		
		if (organizationalRoleVo.getEnvId() !=  null) {
			ps.setInt(6, organizationalRoleVo.getEnvId().intValue());
		} 
		else {
			ps.setNull(6, Types.INTEGER);
		}
		
		
		if (organizationalRoleVo.getOrgRoleId() !=  null) {
			ps.setInt(7, organizationalRoleVo.getOrgRoleId().intValue());
		} 
		else {
			ps.setNull(7, Types.INTEGER);
		}
		
		
		ps.execute();
		// Logical and physical deletes both log the same code, D.
		insertLog(connection, organizationalRoleVo, user, "D");

			} catch (SQLException e) {
			throw new DAOException(e,ps.toString());
		} finally {
			try {
				ps.close();
			} catch (SQLException e1) {
				throw new DAOException(e1);
			}
		}
	}


	/**
	 * Returns null when no row matches the key, and maps only the first row if several match.
	 */
	public OrganizationalRoleVo getOrganizationalRoleVo(	
		DBConnection connection, Integer envId, Integer orgRoleId
	) throws DAOException {
		OrganizationalRoleVo result = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
		
			ps = StatementFactory.getStatement(getDBConnection(connection),SQL_FINDBYPRIMARYKEY, true);

		
		if (envId !=  null) {
			ps.setInt(1, envId.intValue());
		} 
		else {
			ps.setNull(1, Types.INTEGER);
		}
		
		
		if (orgRoleId !=  null) {
			ps.setInt(2, orgRoleId.intValue());
		} 
		else {
			ps.setNull(2, Types.INTEGER);
		}
		
		
		rs = ps.executeQuery();
		if (rs.next()) {
			result = createOrganizationalRoleVo(connection,rs);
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

	protected OrganizationalRoleVo createOrganizationalRoleVo(DBConnection connection, ResultSet rs) throws DAOException, SQLException { 
		OrganizationalRoleVo result = new OrganizationalRoleVo();
		
		// Each integer column is first read as a string because getInt returns 0 for SQL NULL; the
		// check keeps NULL as a null Integer instead of 0.
		if (rs.getString("ENV_ID") !=  null) {
				result.setEnvId(new Integer(rs.getInt("ENV_ID")));
		}

		// The stored column ORG_ROLE_ID_AUTO fills the role id.
		if (rs.getString("ORG_ROLE_ID_AUTO") !=  null) {
				result.setOrgRoleId(new Integer(rs.getInt("ORG_ROLE_ID_AUTO")));
		}

		result.setOrgRoleName(rs.getString("ORG_ROLE_NAME"));

		result.setOrgRoleDesc(rs.getString("ORG_ROLE_DESC"));

		if (rs.getString("REG_STATUS") !=  null) {
				result.setRegStatus(new Integer(rs.getInt("REG_STATUS")));
		}

		result.setRegUser(rs.getString("REG_USER"));

		result.setRegDate(rs.getTimestamp("REG_DATE"));

		return result;
	}

	/**
	 * Fills an existing value object: a NULL integer column leaves the field's earlier value in
	 * place, while a NULL string or timestamp column overwrites its field with null.
	 */
	protected void createOrganizationalRoleVo(ResultSet rs, OrganizationalRoleVo organizationalRoleVo) throws DAOException, SQLException { 
		
		if (rs.getString("ENV_ID") !=  null) {
				organizationalRoleVo.setEnvId(new Integer(rs.getInt("ENV_ID")));
		}

		if (rs.getString("ORG_ROLE_ID_AUTO") !=  null) {
				organizationalRoleVo.setOrgRoleId(new Integer(rs.getInt("ORG_ROLE_ID_AUTO")));
		}

		organizationalRoleVo.setOrgRoleName(rs.getString("ORG_ROLE_NAME"));

		organizationalRoleVo.setOrgRoleDesc(rs.getString("ORG_ROLE_DESC"));

		if (rs.getString("REG_STATUS") !=  null) {
				organizationalRoleVo.setRegStatus(new Integer(rs.getInt("REG_STATUS")));
		}

		organizationalRoleVo.setRegUser(rs.getString("REG_USER"));

		organizationalRoleVo.setRegDate(rs.getTimestamp("REG_DATE"));
	}
}

/*
 * Reads and writes SchErrNotificationVo rows keyed by environment id, scheduled business class id,
 * pool id and notification type, using SQL text loaded from a resource bundle. synchronizeDB is
 * the entry point. It reads the VO's sync type, routes to insert, save, update, conditional
 * update, physical delete or logical delete, and then resets the type to 0. Each executed write
 * statement is followed by insertLog, which appends an audit row tagged I, U or D when logging is
 * enabled. The four key values are bound in the same order throughout, with null integer keys sent
 * as SQL NULL. Rows read back are mapped by createSchErrNotificationVo.
 */
package com.talvalor.dao.gen;

import com.talvalor.Parameters;
import com.talvalor.vo.SchErrNotificationVo;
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
 * Each statement is prepared on getDBConnection(connection), which is inherited from
 * ConnectionDAO. SQL_DELETE_LOGICAL is read from the same bundle key as SQL_UPDATE, so a logical
 * delete is the ordinary update statement with the registry status bound to 1.
 */
public abstract class AbstractSchErrNotificationDAO extends ConnectionDAO {

/**
 * SQL statements resource bundle
 */
private static I18N sqlResources = new I18N("com.talvalor.dao.gen.SchErrNotificationDAO");

    /**
	 * Statement Create SchErrNotificationVo
	 */
	protected static final String SQL_CREATE = sqlResources.getString("SQL_CREATE");

	/**
	 * Statement Find SchErrNotificationVo
	 */
	protected static final String SQL_FINDBYPRIMARYKEY = sqlResources.getString("SQL_FINDBYPRIMARYKEY");

	/**
	 * Statement Update SchErrNotificationVo
	 */
	protected static final String SQL_UPDATE = sqlResources.getString("SQL_UPDATE");

	/**
	 * Statement Delete SchErrNotificationVo
	 */
	protected static final String SQL_DELETE = sqlResources.getString("SQL_REMOVE");

	/**
	 * Statement Logical Delete SchErrNotificationVo
	 */
	protected static final String SQL_DELETE_LOGICAL = sqlResources.getString("SQL_UPDATE");

	/**
	 * Statement Update
	 */
	protected static final String SQL_UPDATE_CMP = sqlResources.getString("SQL_UPDATE_CMP");

	/**
	 * Statement CREATE LOG SchErrNotificationVo
	 */
	protected static final String SQL_CREATE_LOG = sqlResources.getString("SQL_CREATE_LOG");

	/**
	 * Synchronize Db
	 * @param connection DBConnection
	 * @param aSchErrNotificationVo SchErrNotificationVo
	 * @param user String
	 * @throws com.st.db.dataAccess.DAOException
	 */
	public void synchronizeDB(DBConnection connection, SchErrNotificationVo aSchErrNotificationVo, String user) throws DAOException
	{
		// Types 1 to 4 form one if/else chain, and 5 and 6 are tested in a separate if. A value
		// can match only one branch, so at most one operation runs. Any value outside 1..6 writes
		// nothing.
		if ( aSchErrNotificationVo.getEntitySyncType() == 1 )
		{
			insert(connection, aSchErrNotificationVo, user);
		}
		else if ( aSchErrNotificationVo.getEntitySyncType() == 2)
		{
			save(connection, aSchErrNotificationVo, user);
		}
		else if (aSchErrNotificationVo.getEntitySyncType() == 3)
		{
			update(connection, aSchErrNotificationVo, user);
		}
		else if (aSchErrNotificationVo.getEntitySyncType() == 4)
		{
			updateIfPending(connection, aSchErrNotificationVo, user);
		}
		if ( aSchErrNotificationVo.getEntitySyncType() == 5 )
		{
			delete(connection, aSchErrNotificationVo, user);
		}
		else if ( aSchErrNotificationVo.getEntitySyncType() == 6 ) {

			deleteLogical(connection, aSchErrNotificationVo, user);
		}
		// The reset runs only after the chosen write returns, so calling synchronizeDB again on
		// the same VO is a no-op. If the write throws, this line is skipped and the sync type
		// stays set.
		aSchErrNotificationVo.setEntitySyncType(0);
	}

	/**
	 * Insert
	 * @param connection DBConnection
	 * @param aSchErrNotificationVo SchErrNotificationVo
	 * @param user String
	 * @throws com.st.db.dataAccess.DAOException
	 */
	private void insert(DBConnection connection, SchErrNotificationVo aSchErrNotificationVo, String user) throws DAOException
	{
		PreparedStatement ps = null;
		try
		{
			// SQL_CREATE takes the four key columns at positions 1-4, then registry user, status
			// and date at positions 5-7.
			ps = StatementFactory.getStatement(getDBConnection(connection), SQL_CREATE, true);
			// A null Integer is bound with setNull, because calling intValue() on it would throw a
			// NullPointerException. The same pattern guards every nullable integer below.
			if (aSchErrNotificationVo.getEnvId() != null) {
				ps.setInt(1, aSchErrNotificationVo.getEnvId().intValue());
			}
			else {
				ps.setNull(1, Types.INTEGER);
			}
			if (aSchErrNotificationVo.getSchBusClaId() != null) {
				ps.setInt(2, aSchErrNotificationVo.getSchBusClaId().intValue());
			}
			else {
				ps.setNull(2, Types.INTEGER);
			}
			if (aSchErrNotificationVo.getPoolId() != null) {
				ps.setInt(3, aSchErrNotificationVo.getPoolId().intValue());
			}
			else {
				ps.setNull(3, Types.INTEGER);
			}
			ps.setString(4,aSchErrNotificationVo.getSchErrNotType());
			// Registry Fields
			aSchErrNotificationVo.setRegUser(user);
			ps.setString(5,aSchErrNotificationVo.getRegUser());
			// Status 0 is what this class writes for a live row, and deleteLogical writes 1. The
			// VO itself is modified, so after the call the caller holds the user, status and date
			// that were stored.
			aSchErrNotificationVo.setRegStatus(new Integer(0));
			ps.setInt(6,aSchErrNotificationVo.getRegStatus().intValue());
			// A single millisecond reading feeds both the VO's regDate and the bound Timestamp, so
			// the two match exactly.
			aSchErrNotificationVo.setRegDate(new Date(System.currentTimeMillis()));
			Timestamp ts = new Timestamp(aSchErrNotificationVo.getRegDate().getTime());
			ps.setTimestamp(7, ts);
			ps.execute();
			// The audit row is written only after execute succeeds. A failing insert throws before
			// this point and leaves no log entry.
			insertLog(connection, aSchErrNotificationVo, user, "I");
		}
		catch (SQLException sqle)
		{
			// The statement's toString is attached to the DAOException to help trace which bound
			// values failed.
			throw new DAOException(sqle,ps.toString());
		} finally {
			// Closing in finally releases the statement on both success and failure. A failure
			// while closing is also rethrown as a DAOException.
			try{ps.close();}catch(SQLException e){ throw new DAOException(e);}
		}
	}

 	/**
	 * Save
	 * @param connection DBConnection
	 * @param aSchErrNotificationVo SchErrNotificationVo
	 * @param user String
	 * @throws com.st.db.dataAccess.DAOException
	 */
	private void save(DBConnection connection, SchErrNotificationVo aSchErrNotificationVo, String user) throws DAOException
	{
		// Looks up the stored row by the full four-part key taken from the incoming VO.
		SchErrNotificationVo aux = getSchErrNotificationVo(connection, aSchErrNotificationVo.getEnvId(), aSchErrNotificationVo.getSchBusClaId(), aSchErrNotificationVo.getPoolId(), aSchErrNotificationVo.getSchErrNotType());
		if (aux == null) {
			insert(connection, aSchErrNotificationVo, user);
		}
		else if ( !aux.isSame(aSchErrNotificationVo) || aux.getRegStatus().intValue() == 1 ) {
			update(connection, aSchErrNotificationVo, user);
		}
	}

	/**
	 * Appends an audit copy of the VO with the acting user and the action code passed in (I, U or
	 * D, bound at position 8). It returns immediately without touching the database when
	 * Parameters.mustLog() is false.
	 */
	protected void insertLog(DBConnection connection, SchErrNotificationVo aSchErrNotificationVo, String user, String accion) throws DAOException {
		if ( !Parameters.mustLog()){ return;}
		PreparedStatement ps = null;
		try
		{
			ps = StatementFactory.getStatement(getDBConnection(connection), SQL_CREATE_LOG, true);
			if (aSchErrNotificationVo.getEnvId() != null) {
				ps.setInt(1, aSchErrNotificationVo.getEnvId().intValue());
			}
			else {
				ps.setNull(1, Types.INTEGER);
			}
			if (aSchErrNotificationVo.getSchBusClaId() != null) {
				ps.setInt(2, aSchErrNotificationVo.getSchBusClaId().intValue());
			}
			else {
				ps.setNull(2, Types.INTEGER);
			}
			if (aSchErrNotificationVo.getPoolId() != null) {
				ps.setInt(3, aSchErrNotificationVo.getPoolId().intValue());
			}
			else {
				ps.setNull(3, Types.INTEGER);
			}
			ps.setString(4,aSchErrNotificationVo.getSchErrNotType());
			// Registry Fields
			ps.setString(5,user);
			// The log status is copied from the VO, with null recorded as 0. After insert or
			// update the status is 0. deleteLogical does not change the VO, so its log row carries
			// the VO's prior status rather than the 1 written to the table.
			if (aSchErrNotificationVo.getRegStatus() != null) {
				ps.setInt(6,aSchErrNotificationVo.getRegStatus().intValue());
			}
			else {
				ps.setInt(6,0);
			}
			// The log timestamp is taken fresh, so it can trail the regDate set by insert or
			// update by a few milliseconds.
			Timestamp ts = new Timestamp((new Date(System.currentTimeMillis())).getTime());
			ps.setTimestamp(7, ts);
			ps.setString(8,accion);
			ps.execute();
		}
		catch (SQLException sqle)
		{
			throw new DAOException(sqle,ps.toString());
		} finally {
			try{ps.close();}catch(SQLException e){ throw new DAOException(e);}
		}
	}

	/**
	 * Update
	 * @param connection DBConnection
	 * @param aSchErrNotificationVo SchErrNotificationVo
	 * @param user String
	 * @throws com.st.db.dataAccess.DAOException
	 */
	private void update(DBConnection connection, SchErrNotificationVo aSchErrNotificationVo, String user) throws DAOException
	{
		PreparedStatement ps = null;
		try
		{
			// SQL_UPDATE binds the new registry values first (positions 1-3) and the key last
			// (positions 4-7), the reverse of SQL_CREATE.
			ps = StatementFactory.getStatement(getDBConnection(connection), SQL_UPDATE, true);
			aSchErrNotificationVo.setRegUser(user);
			ps.setString(1,aSchErrNotificationVo.getRegUser());
			// Forcing status 0 here is what lets save and updateIfPending restore a logically
			// deleted row.
			aSchErrNotificationVo.setRegStatus(new Integer(0));
			ps.setInt(2,aSchErrNotificationVo.getRegStatus().intValue());
			aSchErrNotificationVo.setRegDate(new Date(System.currentTimeMillis()));
			Timestamp ts = new Timestamp(aSchErrNotificationVo.getRegDate().getTime());
			ps.setTimestamp(3, ts);
			if (aSchErrNotificationVo.getEnvId() != null) {
				ps.setInt(4, aSchErrNotificationVo.getEnvId().intValue());
			}
			else {
				ps.setNull(4, Types.INTEGER);
			}
			if (aSchErrNotificationVo.getSchBusClaId() != null) {
				ps.setInt(5, aSchErrNotificationVo.getSchBusClaId().intValue());
			}
			else {
				ps.setNull(5, Types.INTEGER);
			}
			if (aSchErrNotificationVo.getPoolId() != null) {
				ps.setInt(6, aSchErrNotificationVo.getPoolId().intValue());
			}
			else {
				ps.setNull(6, Types.INTEGER);
			}
			ps.setString(7,aSchErrNotificationVo.getSchErrNotType());
			ps.execute();
			insertLog(connection, aSchErrNotificationVo, user, "U");
		}
		catch (SQLException sqle)
		{
			throw new DAOException(sqle,ps.toString());
		} finally {
			try{ps.close();}catch(SQLException e){ throw new DAOException(e);}
		}
	}

	/**
	 * Update If Pending
	 * @param connection DBConnection
	 * @param aSchErrNotificationVo SchErrNotificationVo
	 * @param user String
	 * @throws com.st.db.dataAccess.DAOException
	 */
	private void updateIfPending(DBConnection connection, SchErrNotificationVo aSchErrNotificationVo, String user) throws DAOException
	{
		PreparedStatement ps = null;
		ResultSet rsBP = null;
		try
		{
			boolean update = true;
			// SQL_UPDATE_CMP is run as a query, not an update. It binds the key plus the VO's
			// current registry status at position 5, with null sent as SQL NULL.
			ps = StatementFactory.getStatement(getDBConnection(connection), SQL_UPDATE_CMP, true);

			if (aSchErrNotificationVo.getEnvId() != null) {
				ps.setInt(1, aSchErrNotificationVo.getEnvId().intValue());
			}
			else {
				ps.setNull(1, Types.INTEGER);
			}
			if (aSchErrNotificationVo.getSchBusClaId() != null) {
				ps.setInt(2, aSchErrNotificationVo.getSchBusClaId().intValue());
			}
			else {
				ps.setNull(2, Types.INTEGER);
			}
			if (aSchErrNotificationVo.getPoolId() != null) {
				ps.setInt(3, aSchErrNotificationVo.getPoolId().intValue());
			}
			else {
				ps.setNull(3, Types.INTEGER);
			}
			ps.setString(4, aSchErrNotificationVo.getSchErrNotType());
			if (aSchErrNotificationVo.getRegStatus() != null) {
				ps.setInt(5, aSchErrNotificationVo.getRegStatus().intValue());
			}
			else {
				ps.setNull(5, Types.INTEGER);
			}
			rsBP = ps.executeQuery();

			// The decision depends only on whether at least one row comes back; none of the row's
			// columns are read.
			if (rsBP.next()) { // Si existe un registro coincidente no se permite el UPDATE.
				update = false;
			}

			if (update) {
				// With no matching row, the method delegates to update. Update prepares its own
				// statement while ps is still open, rewrites the registry fields and logs U.
				update(connection, aSchErrNotificationVo, user);
			}

		}
		catch (SQLException sqle)
		{
			throw new DAOException(sqle,ps.toString());
		} finally {
			try{ps.close();}catch(SQLException e){ throw new DAOException(e);}
		}
	}


	/**
	 * Delete
	 * @param connection DBConnection
	 * @param aSchErrNotificationVo SchErrNotificationVo
	 * @param user String
	 * @throws com.st.db.dataAccess.DAOException
	 */
	private void delete(DBConnection connection, SchErrNotificationVo aSchErrNotificationVo, String user) throws DAOException
	{
		PreparedStatement ps = null;
		try
		{
			// Physically removes the row, binding only the four key values.
			ps = StatementFactory.getStatement(getDBConnection(connection), SQL_DELETE, true);
			if (aSchErrNotificationVo.getEnvId() != null) {
				ps.setInt(1, aSchErrNotificationVo.getEnvId().intValue());
			}
			else {
				ps.setNull(1, Types.INTEGER);
			}
			if (aSchErrNotificationVo.getSchBusClaId() != null) {
				ps.setInt(2, aSchErrNotificationVo.getSchBusClaId().intValue());
			}
			else {
				ps.setNull(2, Types.INTEGER);
			}
			if (aSchErrNotificationVo.getPoolId() != null) {
				ps.setInt(3, aSchErrNotificationVo.getPoolId().intValue());
			}
			else {
				ps.setNull(3, Types.INTEGER);
			}
			ps.setString(4,aSchErrNotificationVo.getSchErrNotType());
			ps.execute();
			// The row is already gone at this point, so the log entry is built entirely from the
			// VO's values.
			insertLog(connection, aSchErrNotificationVo, user, "D");
		}
		catch (SQLException sqle)
		{
			throw new DAOException(sqle,ps.toString());
		} finally {
			try{ps.close();}catch(SQLException e){ throw new DAOException(e);}
		}
	}

	/**
	 * Logical Delete
	 * @param connection DBConnection
	 * @param aSchErrNotificationVo SchErrNotificationVo
	 * @param user String
	 * @throws com.st.db.dataAccess.DAOException
	 */
	private void deleteLogical(DBConnection connection, SchErrNotificationVo aSchErrNotificationVo, String user) throws DAOException
	{
		PreparedStatement ps = null;
		try
		{
			// The bind layout matches SQL_UPDATE: user, status 1 and the current time at positions
			// 1-3, then the key at 4-7. The row stays in the table and is marked with status 1.
			ps = StatementFactory.getStatement(getDBConnection(connection), SQL_DELETE_LOGICAL, true);
			ps.setString(1, user);
			ps.setInt(2, 1);
			ps.setTimestamp(3, new Timestamp((new Date()).getTime()));
			if (aSchErrNotificationVo.getEnvId() != null) {
				ps.setInt(4, aSchErrNotificationVo.getEnvId().intValue());
			}
			else {
				ps.setNull(4, Types.INTEGER);
			}
			if (aSchErrNotificationVo.getSchBusClaId() != null) {
				ps.setInt(5, aSchErrNotificationVo.getSchBusClaId().intValue());
			}
			else {
				ps.setNull(5, Types.INTEGER);
			}
			if (aSchErrNotificationVo.getPoolId() != null) {
				ps.setInt(6, aSchErrNotificationVo.getPoolId().intValue());
			}
			else {
				ps.setNull(6, Types.INTEGER);
			}
			ps.setString(7,aSchErrNotificationVo.getSchErrNotType());
			ps.execute();
			// The action code D is the same one used by the physical delete, so the log does not
			// distinguish the two kinds of removal.
			insertLog(connection, aSchErrNotificationVo, user, "D");
		}
		catch (SQLException sqle)
		{
			throw new DAOException(sqle,ps.toString());
		} finally {
			try{ps.close();}catch(SQLException e){ throw new DAOException(e);}
		}
	}

    /**
     * Get Pk
     * @param connection DBConnection
     * @param envId Integer
     * @param schBusClaId Integer
     * @param poolId Integer
     * @param schErrNotType String
     * @return SchErrNotificationVo
     * @throws com.st.db.dataAccess.DAOException
     */
    public SchErrNotificationVo getSchErrNotificationVo(DBConnection connection,Integer envId, Integer schBusClaId, Integer poolId, String schErrNotType) throws DAOException
    {
	    // Stays null when no row matches, which save treats as "insert needed".
	    SchErrNotificationVo aSchErrNotificationVo = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		try
		{
			ps = StatementFactory.getStatement(getDBConnection(connection), SQL_FINDBYPRIMARYKEY, true);
			if (envId != null) {
				ps.setInt(1, envId.intValue());
			}
			else {
				ps.setNull(1, Types.INTEGER);
			}
			if (schBusClaId != null) {
				ps.setInt(2, schBusClaId.intValue());
			}
			else {
				ps.setNull(2, Types.INTEGER);
			}
			if (poolId != null) {
				ps.setInt(3, poolId.intValue());
			}
			else {
				ps.setNull(3, Types.INTEGER);
			}
			ps.setString(4,schErrNotType);
			rs= ps.executeQuery();
			// Only the first row is mapped, and any further rows are ignored.
			if (rs.next())
			{
				aSchErrNotificationVo = this.createSchErrNotificationVo(connection, rs);
		    }
		}
		catch (SQLException sqle)
		{
			throw new DAOException(sqle,ps.toString());
		} finally {
			try{ps.close();}catch(SQLException e){ throw new DAOException(e);}
		}
	    return aSchErrNotificationVo;
    }

	/**
	 * Create a new SchErrNotificationVo
	 * @param connection DBConnection
	 * @param rs ResultSet
	 * @throws com.st.db.dataAccess.DAOException, SQLException
	 * @return SchErrNotificationVo
	 */
	protected SchErrNotificationVo createSchErrNotificationVo(DBConnection connection, ResultSet rs) throws DAOException, SQLException
	{
		SchErrNotificationVo aSchErrNotificationVo = new SchErrNotificationVo();
		// getInt returns 0 for SQL NULL, so getString is checked first. For example, a NULL ENV_ID
		// leaves envId null instead of setting it to 0.
		if (rs.getString("ENV_ID")!=null) {
			aSchErrNotificationVo.setEnvId(new Integer(rs.getInt("ENV_ID")));
		}
		if (rs.getString("SCH_BUS_CLA_ID")!=null) {
			aSchErrNotificationVo.setSchBusClaId(new Integer(rs.getInt("SCH_BUS_CLA_ID")));
		}
		if (rs.getString("POOL_ID")!=null) {
			aSchErrNotificationVo.setPoolId(new Integer(rs.getInt("POOL_ID")));
		}
		// String and timestamp columns are copied directly, because their getters already return
		// null for SQL NULL.
		aSchErrNotificationVo.setSchErrNotType(rs.getString("SCH_ERR_NOT_TYPE"));
		// Registry Fields
		aSchErrNotificationVo.setRegUser(rs.getString("REG_USER"));
		if (rs.getString("REG_STATUS")!=null) {
			aSchErrNotificationVo.setRegStatus(new Integer(rs.getInt("REG_STATUS")));
		}
		aSchErrNotificationVo.setRegDate(rs.getTimestamp("REG_DATE"));
		return aSchErrNotificationVo;
	}

	/**
	 * Create SchErrNotificationVo
	 * @param aSchErrNotificationVo SchErrNotificationVo
	 * @throws com.st.db.dataAccess.DAOException, SQLException
	 * @param rs ResultSet
	 */
	protected void createSchErrNotificationVo(ResultSet rs, SchErrNotificationVo aSchErrNotificationVo) throws DAOException, SQLException
	{
		// Fills a VO supplied by the caller from the current row without calling next(). When an
		// integer column is NULL, the matching field keeps its previous value instead of being
		// cleared.
		if (rs.getString("ENV_ID")!=null) {
			aSchErrNotificationVo.setEnvId(new Integer(rs.getInt("ENV_ID")));
		}
		if (rs.getString("SCH_BUS_CLA_ID")!=null) {
			aSchErrNotificationVo.setSchBusClaId(new Integer(rs.getInt("SCH_BUS_CLA_ID")));
		}
		if (rs.getString("POOL_ID")!=null) {
			aSchErrNotificationVo.setPoolId(new Integer(rs.getInt("POOL_ID")));
		}
		aSchErrNotificationVo.setSchErrNotType(rs.getString("SCH_ERR_NOT_TYPE"));
		// Registry Fields
		aSchErrNotificationVo.setRegUser(rs.getString("REG_USER"));
		if (rs.getString("REG_STATUS")!=null) {
			aSchErrNotificationVo.setRegStatus(new Integer(rs.getInt("REG_STATUS")));
		}
		aSchErrNotificationVo.setRegDate(rs.getTimestamp("REG_DATE"));
	}

}

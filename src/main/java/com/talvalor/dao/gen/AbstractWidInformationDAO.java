/*
 * Writes WidInformation rows to the database using SQL text loaded from a message bundle, with one
 * private method per kind of statement. synchronizeDB is the entry point: it reads the value
 * object's sync type and routes it to insert, upsert, update, compare-then-update, delete or
 * logical delete, then resets the type to 0. Each statement method binds absent Integer keys with
 * setNull, wraps an SQLException in a DAOException and closes its statement in finally.
 * getWidInformationVo reads a single row, which createWidInformationVo maps; the upsert path looks
 * the row up this way before choosing insert or update.
 */
package com.talvalor.dao.gen;

import com.talvalor.Parameters;
import com.talvalor.vo.WidInformationVo;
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

public abstract class AbstractWidInformationDAO extends ConnectionDAO {

	/**
	 * The bundle is read once, when the class loads, and every SQL constant comes from it. The
	 * placeholder order in each bundled statement must match the positional setX calls below,
	 * since binding is by index only.
	 */
	private static I18N           messages                    = new I18N("com.talvalor.dao.gen.WidInformationDAO");
	protected static final String SQL_CREATE                  = messages.getString("SQL_CREATE");
	protected static final String SQL_FINDBYPRIMARYKEY        = messages.getString("SQL_FINDBYPRIMARYKEY");
	protected static final String SQL_UPDATE                  = messages.getString("SQL_UPDATE");
	protected static final String SQL_DELETE                  = messages.getString("SQL_REMOVE");
	protected static final String SQL_DELETE_LOGICAL          = messages.getString("SQL_UPDATE");
	protected static final String SQL_UPDATE_CMP              = messages.getString("SQL_UPDATE_CMP");
	protected static final String SQL_CREATE_LOG              = messages.getString("SQL_CREATE_LOG");

	/**
	 * Types 1 to 4 choose a write and types 5 and 6 choose a delete; any other value does nothing
	 * but the reset. For example, type 2 with no stored row inserts, and the object then leaves
	 * with type 0, so calling again runs no statement.
	 */
	public void synchronizeDB(DBConnection dbConnection, WidInformationVo vo, String userName) throws DAOException {
		if (vo.getEntitySyncType() == 1) {
			insertWidInformation(dbConnection, vo, userName);
		}
		else if (vo.getEntitySyncType() == 2) {
			upsertWidInformation(dbConnection, vo, userName);
		}
		else if (vo.getEntitySyncType() == 3) {
			updateWidInformation(dbConnection, vo, userName);
		}
		else if (vo.getEntitySyncType() == 4) {
			updateWidInformationIfChanged(dbConnection, vo, userName);
		}
		if (vo.getEntitySyncType() == 5) {
			deleteWidInformation(dbConnection, vo, userName);
		}
		else if (vo.getEntitySyncType() == 6) {
			deleteWidInformationLogically(dbConnection, vo, userName);
		}
		// After the reset, the same object passed in again is a no-op until a caller sets a new
		// type.
		vo.setEntitySyncType(0); // reset SyncType
	}

	/**
	 * Binds all eight columns in table order: the key (envId, widId, type), then the description,
	 * visible flag, order, user and time. User and time are written back onto the object before
	 * execution, so the caller sees the stored audit values.
	 */
	private void insertWidInformation(DBConnection dbConnection, WidInformationVo vo, String userName) throws DAOException {
		PreparedStatement ps = null;
		try {
			ps = StatementFactory.getStatement(getDBConnection(dbConnection), SQL_CREATE, true);
			if (vo.getEnvId() != null) {
				ps.setInt(1, vo.getEnvId().intValue());
			}
			else {
				ps.setNull(1, Types.INTEGER);
			}
			if (vo.getWidId() != null) {
				ps.setInt(2, vo.getWidId().intValue());
			}
			else {
				ps.setNull(2, Types.INTEGER);
			}
			ps.setString(3, vo.getWidInfoType());
			ps.setString(4, vo.getWidInfoDesc());
			if (vo.getWidInfoVisible() != null) {
				ps.setInt(5, vo.getWidInfoVisible().intValue());
			}
			else {
				ps.setNull(5, Types.INTEGER);
			}
			ps.setInt(6, vo.getWidInfoOrder());
			vo.setRegUser(userName);
			ps.setString(7, vo.getRegUser());
			vo.setRegDate(new Date());
			ps.setTimestamp(8, new Timestamp(vo.getRegDate().getTime()));
			ps.execute();
			
		}
		catch (SQLException e) {
			// The statement's toString is passed as context when the statement exists; otherwise
			// the raw SQL text is used.
			throw new DAOException(e, ps != null ? ps.toString() : SQL_CREATE);
		}
		finally {
			try {
				if (ps != null) {
					ps.close();
				}
			}
			catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}
	
	/**
	 * A missing row leads to an insert, and a row that differs by isSame leads to an update. An
	 * identical row causes no write, so its registration user and date stay unchanged.
	 */
	private void upsertWidInformation(DBConnection dbConnection, WidInformationVo vo, String userName) throws DAOException{
		WidInformationVo currentVo = this.getWidInformationVo(dbConnection,vo.getEnvId(),vo.getWidId(),vo.getWidInfoType());
		if (currentVo==null){
			this.insertWidInformation(dbConnection,vo,userName);
		}
		else if (! currentVo.isSame(vo)){
			this.updateWidInformation(dbConnection,vo,userName);
		}
	}
	
	/**
	 * Returns at once when Parameters.mustLog() is false. Unlike the insert, it stamps the user,
	 * the current time and the note only into the statement and leaves the value object untouched.
	 */
	protected void insertLog(DBConnection dbConnection, WidInformationVo vo, String userName,String logNote) throws DAOException {
		if (!Parameters.mustLog()) return;
		PreparedStatement ps = null;
		try {
			ps = StatementFactory.getStatement(getDBConnection(dbConnection), SQL_CREATE_LOG, true);
			if (vo.getEnvId() != null) {
				ps.setInt(1, vo.getEnvId().intValue());
			}
			else {
				ps.setNull(1, Types.INTEGER);
			}
			if (vo.getWidId() != null) {
				ps.setInt(2, vo.getWidId().intValue());
			}
			else {
				ps.setNull(2, Types.INTEGER);
			}
			ps.setString(3, vo.getWidInfoType());
			ps.setString(4, vo.getWidInfoDesc());
			if (vo.getWidInfoVisible() != null) {
				ps.setInt(5, vo.getWidInfoVisible().intValue());
			}
			else {
				ps.setNull(5, Types.INTEGER);
			}
			ps.setInt(6, vo.getWidInfoOrder());
			ps.setString(7, userName);
			ps.setTimestamp(8, new Timestamp(new Date().getTime()));
			ps.setString(9, logNote);
			ps.execute();
			
		}
		catch (SQLException e) {
			throw new DAOException(e, ps != null ? ps.toString() : SQL_CREATE_LOG);
		}
		finally {
			try {
				if (ps != null) {
					ps.close();
				}
			}
			catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}


	/**
	 * SET values take positions 1 to 5 and the WHERE key takes positions 6 to 8, the reverse of
	 * the insert order. The object's regUser and regDate are changed before execute, so they hold
	 * the new values even if the statement then fails.
	 */
	private void updateWidInformation(DBConnection dbConnection, WidInformationVo vo, String userName) throws DAOException {
		PreparedStatement ps = null;
		try {
			ps = StatementFactory.getStatement(getDBConnection(dbConnection), SQL_UPDATE, true);
			ps.setString(1, vo.getWidInfoDesc());
			if (vo.getWidInfoVisible() != null) {
				ps.setInt(2, vo.getWidInfoVisible().intValue());
			}
			else {
				ps.setNull(2, Types.INTEGER);
			}
			ps.setInt(3, vo.getWidInfoOrder());
			vo.setRegUser(userName);
			ps.setString(4, vo.getRegUser());
			vo.setRegDate(new Date());
			ps.setTimestamp(5, new Timestamp(vo.getRegDate().getTime()));
			if (vo.getEnvId() != null) {
				ps.setInt(6, vo.getEnvId().intValue());
			}
			else {
				ps.setNull(6, Types.INTEGER);
			}
			if (vo.getWidId() != null) {
				ps.setInt(7, vo.getWidId().intValue());
			}
			else {
				ps.setNull(7, Types.INTEGER);
			}
			ps.setString(8, vo.getWidInfoType());
			ps.execute();
			
		}
		catch (SQLException e) {
			throw new DAOException(e, ps != null ? ps.toString() : SQL_UPDATE);
		}
		finally {
			try {
				if (ps != null) {
					ps.close();
				}
			}
			catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}
	

	/**
	 * Runs SQL_UPDATE_CMP as a query bound with the key and the three data fields. If no row comes
	 * back for those six values, the stored row is taken as changed and the full update runs on
	 * the same connection.
	 */
	private void updateWidInformationIfChanged(DBConnection dbConnection, WidInformationVo vo, String userName) throws DAOException {
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			ps = StatementFactory.getStatement(getDBConnection(dbConnection), SQL_UPDATE_CMP, true);
			if (vo.getEnvId() != null) {
				ps.setInt(1, vo.getEnvId().intValue());
			}
			else {
				ps.setNull(1, Types.INTEGER);
			}
			if (vo.getWidId() != null) {
				ps.setInt(2, vo.getWidId().intValue());
			}
			else {
				ps.setNull(2, Types.INTEGER);
			}
			ps.setString(3, vo.getWidInfoType());
			ps.setString(4, vo.getWidInfoDesc());
			if (vo.getWidInfoVisible() != null) {
				ps.setInt(5, vo.getWidInfoVisible().intValue());
			}
			else {
				ps.setNull(5, Types.INTEGER);
			}
			ps.setInt(6, vo.getWidInfoOrder());
			rs = ps.executeQuery();
			// The update is called while this query's statement is still open, because the finally
			// block only runs afterwards.
			if (!rs.next()){
				this.updateWidInformation(dbConnection, vo,userName);
			}
		}
		catch (SQLException e) {
			throw new DAOException(e, ps != null ? ps.toString() : SQL_UPDATE_CMP);
		}
		finally {
			try {
				if (ps != null) {
					ps.close();
				}
			}
			catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}
	

	/**
	 * Only the three key columns are bound. The user name is not written, and no log row is made
	 * here.
	 */
	private void deleteWidInformation(DBConnection dbConnection, WidInformationVo vo, String userName) throws DAOException {
		PreparedStatement ps = null;
		try {
			ps = StatementFactory.getStatement(getDBConnection(dbConnection), SQL_DELETE, true);
			if (vo.getEnvId() != null) {
				ps.setInt(1, vo.getEnvId().intValue());
			}
			else {
				ps.setNull(1, Types.INTEGER);
			}
			if (vo.getWidId() != null) {
				ps.setInt(2, vo.getWidId().intValue());
			}
			else {
				ps.setNull(2, Types.INTEGER);
			}
			ps.setString(3, vo.getWidInfoType());
			ps.execute();
			
		}
		catch (SQLException e) {
			throw new DAOException(e, ps != null ? ps.toString() : SQL_DELETE);
		}
		finally {
			try {
				if (ps != null) {
					ps.close();
				}
			}
			catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}
	
	/**
	 * Binds the same eight positions as the update, but passes the user name and current time
	 * straight to the statement instead of recording them on the value object.
	 */
	private void deleteWidInformationLogically(DBConnection dbConnection, WidInformationVo vo, String userName) throws DAOException {
		PreparedStatement ps = null;
		try {
			ps = StatementFactory.getStatement(getDBConnection(dbConnection), SQL_DELETE_LOGICAL, true);
			ps.setString(1, vo.getWidInfoDesc());
			if (vo.getWidInfoVisible() != null) {
				ps.setInt(2, vo.getWidInfoVisible().intValue());
			}
			else {
				ps.setNull(2, Types.INTEGER);
			}
			ps.setInt(3, vo.getWidInfoOrder());
			ps.setString(4, userName);
			ps.setTimestamp(5, new Timestamp(new Date().getTime()));
			if (vo.getEnvId() != null) {
				ps.setInt(6, vo.getEnvId().intValue());
			}
			else {
				ps.setNull(6, Types.INTEGER);
			}
			if (vo.getWidId() != null) {
				ps.setInt(7, vo.getWidId().intValue());
			}
			else {
				ps.setNull(7, Types.INTEGER);
			}
			ps.setString(8, vo.getWidInfoType());
			ps.execute();
			
		}
		catch (SQLException e) {
			throw new DAOException(e, ps != null ? ps.toString() : SQL_DELETE_LOGICAL);
		}
		finally {
			try {
				if (ps != null) {
					ps.close();
				}
			}
			catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}
	

	/**
	 * A null envId or widId is bound as SQL NULL. Only the first row of the result is mapped, and
	 * null is returned when there is none, which is the value upsert tests.
	 */
	public WidInformationVo getWidInformationVo(DBConnection dbConnection, Integer _envId, Integer _widId, String _widInfoType) throws DAOException {
		WidInformationVo result = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			ps = StatementFactory.getStatement(getDBConnection(dbConnection), SQL_FINDBYPRIMARYKEY, true);
			if (_envId != null) {
				ps.setInt(1, _envId.intValue());
			}
			else {
				ps.setNull(1, Types.INTEGER);
			}
			if (_widId != null) {
				ps.setInt(2, _widId.intValue());
			}
			else {
				ps.setNull(2, Types.INTEGER);
			}
			ps.setString(3, _widInfoType);
			rs = ps.executeQuery();
			if (rs.next()) {
				result = createWidInformationVo(dbConnection, rs);
			}
		}
		catch (SQLException e) {
			throw new DAOException(e, ps != null ? ps.toString() : SQL_FINDBYPRIMARYKEY);
		}
		finally {
			try {
				if (ps != null) {
					ps.close();
				}
			}
			catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		return result;
	}

	protected WidInformationVo createWidInformationVo(DBConnection dbConnection, ResultSet rs) throws DAOException, SQLException {
		WidInformationVo vo = new WidInformationVo();
		// getInt returns 0 for SQL NULL, so getString is checked first to tell a NULL column from
		// a stored 0 and leave the field null.
		if (rs.getString("ENV_ID") != null) {
			vo.setEnvId(new Integer(rs.getInt("ENV_ID")));
		}
		if (rs.getString("WID_ID") != null) {
			vo.setWidId(new Integer(rs.getInt("WID_ID")));
		}
		vo.setWidInfoType(rs.getString("WID_INFO_TYPE"));
		vo.setWidInfoDesc(rs.getString("WID_INFO_DESC"));
		if (rs.getString("WID_INFO_VISIBLE") != null) {
			vo.setWidInfoVisible(new Integer(rs.getInt("WID_INFO_VISIBLE")));
		}
		// WID_INFO_ORDER is parsed from its string form, so the column must be non-NULL and
		// numeric, or Integer.valueOf throws NumberFormatException.
		vo.setWidInfoOrder(Integer.valueOf(rs.getString("WID_INFO_ORDER")));
		vo.setRegUser(rs.getString("REG_USER"));
		vo.setRegDate(rs.getTimestamp("REG_DATE"));
		return vo;
	}

	/**
	 * Fills an existing object in place. A NULL ENV_ID, WID_ID or WID_INFO_VISIBLE leaves that
	 * field at whatever value the object already held instead of clearing it.
	 */
	protected void createWidInformationVo(ResultSet rs, WidInformationVo vo) throws DAOException, SQLException {
		if (rs.getString("ENV_ID") != null) {
			vo.setEnvId(new Integer(rs.getInt("ENV_ID")));
		}
		if (rs.getString("WID_ID") != null) {
			vo.setWidId(new Integer(rs.getInt("WID_ID")));
		}
		vo.setWidInfoType(rs.getString("WID_INFO_TYPE"));
		vo.setWidInfoDesc(rs.getString("WID_INFO_DESC"));
		if (rs.getString("WID_INFO_VISIBLE") != null) {
			vo.setWidInfoVisible(new Integer(rs.getInt("WID_INFO_VISIBLE")));
		}
		vo.setWidInfoOrder(Integer.valueOf(rs.getString("WID_INFO_ORDER")));
		vo.setRegUser(rs.getString("REG_USER"));
		vo.setRegDate(rs.getTimestamp("REG_DATE"));
	}

}

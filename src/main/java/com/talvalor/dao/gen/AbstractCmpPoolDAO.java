/*
 * Persists a link row keyed by environment, component and pool ids, choosing among insert,
 * compare-then-write, update, status check, physical delete or logical delete from the value
 * object's sync type. The SQL texts are read once from a resource bundle into static fields. Each
 * statement binds the three key ids, using SQL NULL for any id that is null. Insert and update
 * stamp the user, status 0 and current time onto the value object itself before binding. The four
 * writing methods then call insertLog, which adds an audit row only when logging is enabled.
 */
package com.talvalor.dao.gen;

import com.talvalor.Parameters;
import com.talvalor.vo.CmpPoolVo;
import com.st.db.dataAccess.ConnectionDAO;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;

public abstract class AbstractCmpPoolDAO extends com.st.db.dataAccess.ConnectionDAO {

	/**
	 * Resource bundle holding the SQL texts; the SQL_* constants below are read from it once, when
	 * the class is initialised.
	 */
	private static com.st.util.i18n.I18N messages = new com.st.util.i18n.I18N("com.talvalor.dao.gen.CmpPoolDAO");

	protected static final String SQL_CREATE = messages.getString("SQL_CREATE");
	protected static final String SQL_FINDBYPRIMARYKEY = messages.getString("SQL_FINDBYPRIMARYKEY");
	protected static final String SQL_UPDATE = messages.getString("SQL_UPDATE");
	protected static final String SQL_DELETE = messages.getString("SQL_REMOVE");
	protected static final String SQL_DELETE_LOGICAL = messages.getString("SQL_UPDATE");
	protected static final String SQL_UPDATE_CMP = messages.getString("SQL_UPDATE_CMP");
	protected static final String SQL_CREATE_LOG = messages.getString("SQL_CREATE_LOG");

	/**
	 * Runs at most one operation, chosen by sync type: 1 insert, 2 compare then write, 3 update, 4
	 * status check, 5 physical delete, 6 logical delete. Any other value does nothing.
	 */
	public void synchronizeDB(DBConnection dbCon, CmpPoolVo cmpPoolVo,String user) throws DAOException{

		if(cmpPoolVo.getEntitySyncType() == 1){
			insert(dbCon, cmpPoolVo,user);
		}else if(cmpPoolVo.getEntitySyncType() == 2){
			syncByComparison(dbCon, cmpPoolVo,user);
		}else if(cmpPoolVo.getEntitySyncType() == 3){
			update(dbCon, cmpPoolVo,user);
		}else if(cmpPoolVo.getEntitySyncType() == 4){
			updateCmpStatus(dbCon, cmpPoolVo,user);
		}

		if(cmpPoolVo.getEntitySyncType() == 5){
			delete(dbCon, cmpPoolVo,user);
		}else if(cmpPoolVo.getEntitySyncType() == 6){
			deleteLogical(dbCon, cmpPoolVo,user);
		}

		// Resetting the type to 0 makes a second call on the same object a no-op, but this line is
		// reached only when the chosen operation returns without throwing.
		cmpPoolVo.setEntitySyncType(0);
	}


  	/**
  	 * insert
  	 */
  	private void insert(DBConnection dbCon, CmpPoolVo cmpPoolVo, String user) throws DAOException{

  		PreparedStatement stmt = null;
  		try {
  			stmt = StatementFactory.getStatement(ConnectionDAO.getDBConnection(dbCon), SQL_CREATE, true);

  			if(cmpPoolVo.getEnvId() != null)
  				stmt.setInt(1, cmpPoolVo.getEnvId().intValue());
  			else
  				stmt.setNull(1, java.sql.Types.INTEGER);

  			if(cmpPoolVo.getCmpId() != null)
  				stmt.setInt(2, cmpPoolVo.getCmpId().intValue());
  			else
  				stmt.setNull(2, java.sql.Types.INTEGER);

  			if(cmpPoolVo.getPoolId() != null)
  				stmt.setInt(3, cmpPoolVo.getPoolId().intValue());
  			else
  				stmt.setNull(3, java.sql.Types.INTEGER);

			// The value object is changed before binding, so afterwards the caller's object holds
			// the user, status 0 and registration time that were written.
			cmpPoolVo.setRegUser(user);
  			stmt.setString(4, cmpPoolVo.getRegUser());

			cmpPoolVo.setRegStatus(new Integer(0));
  			stmt.setInt(5, cmpPoolVo.getRegStatus().intValue());

			cmpPoolVo.setRegDate(new java.util.Date());
  			// The same Date instance becomes the timestamp, so the object's regDate and the stored
  			// value agree to the millisecond.
  			stmt.setTimestamp(6, new java.sql.Timestamp(cmpPoolVo.getRegDate().getTime()));

  			stmt.execute();

  			// log action
  			insertLog(dbCon, cmpPoolVo, user, "I");

  		} catch (SQLException sqle) {
  			// SQL failures are rethrown as DAOException carrying the statement's string form.
  			throw new DAOException(sqle, stmt.toString());
  		} finally {
			try {
				stmt.close();
			} catch (SQLException sqle) {
				throw new DAOException(sqle);
			}
  		}
  	}


  	/**
  	 * syncByComparison
  	 */
	private void syncByComparison(DBConnection dbCon, CmpPoolVo cmpPoolVoAux, String user) throws DAOException {
		// Compare db values with this object`s values.
		CmpPoolVo cmpPoolVo = getCmpPoolVo(dbCon, cmpPoolVoAux.getEnvId(), cmpPoolVoAux.getCmpId(), cmpPoolVoAux.getPoolId());

		// If not exist, do a insert
		if(cmpPoolVo == null){
			insert(dbCon, cmpPoolVoAux, user);
			return;
		}

		// If they are not same or current status is logically deleted, do a update.
		if(!cmpPoolVo.isSame(cmpPoolVoAux) || cmpPoolVo.getRegStatus().intValue() == 1){
			// A logically deleted row (status 1) is revived through update, which rewrites status
			// to 0, even when its other fields already match.
			update(dbCon, cmpPoolVoAux, user);
			return;
		}

		// If they are same, do nothing.
		return;
	}


  	/**
  	 * insertLog
  	 */
  	protected void insertLog(DBConnection dbCon, CmpPoolVo cmpPoolVo, String user, String action) throws DAOException{

		// When this returns false, the calling write has already executed and no audit row is
		// added.
		if(!Parameters.mustLog())
			return;

  		PreparedStatement stmt = null;
  		try {
  			stmt = StatementFactory.getStatement(ConnectionDAO.getDBConnection(dbCon), SQL_CREATE_LOG, true);

  			if(cmpPoolVo.getEnvId() != null)
  				stmt.setInt(1, cmpPoolVo.getEnvId().intValue());
  			else
  				stmt.setNull(1, java.sql.Types.INTEGER);

  			if(cmpPoolVo.getCmpId() != null)
  				stmt.setInt(2, cmpPoolVo.getCmpId().intValue());
  			else
  				stmt.setNull(2, java.sql.Types.INTEGER);

  			if(cmpPoolVo.getPoolId() != null)
  				stmt.setInt(3, cmpPoolVo.getPoolId().intValue());
  			else
  				stmt.setNull(3, java.sql.Types.INTEGER);

  			stmt.setString(4, user);

  			// Status comes from the value object, not the database: after insert or update it is
  			// the 0 set just before this call, and a null status is logged as 0.
  			if(cmpPoolVo.getRegStatus() != null)
  				stmt.setInt(5, cmpPoolVo.getRegStatus().intValue());
  			else
  				stmt.setInt(5, 0);

  			// The log time is a fresh clock reading, so it can differ by a few milliseconds from
  			// the regDate stored by insert or update.
  			Date currentDate = new java.util.Date();
  			Timestamp tmstAction = new java.sql.Timestamp(currentDate.getTime());
  			stmt.setTimestamp(6, tmstAction);

			stmt.setString(7, action);

  			stmt.execute();

  		} catch (SQLException sqle) {
  			throw new DAOException(sqle, stmt.toString());
  		} finally {
			try {
				stmt.close();
			} catch (SQLException sqle) {
				throw new DAOException(sqle);
			}
  		}
  	}



  	/**
  	 * update
  	 */
  	private void update(DBConnection dbCon, CmpPoolVo cmpPoolVo, String user) throws DAOException{

  		PreparedStatement stmt = null;
  		try {
  			// Placeholders are bound as user, status and timestamp, then the three key ids, so the
  			// bundle's SQL_UPDATE text must list them in that order.
  			stmt = StatementFactory.getStatement(ConnectionDAO.getDBConnection(dbCon), SQL_UPDATE, true);

			cmpPoolVo.setRegUser(user);
  			stmt.setString(1, cmpPoolVo.getRegUser());

			// Setting status to 0 here is what undeletes a logically deleted row when
			// syncByComparison routes it to this method.
			cmpPoolVo.setRegStatus(new Integer(0));
  			stmt.setInt(2, cmpPoolVo.getRegStatus().intValue());

			cmpPoolVo.setRegDate(new java.util.Date());
  			stmt.setTimestamp(3, new java.sql.Timestamp(cmpPoolVo.getRegDate().getTime()));

  			if(cmpPoolVo.getEnvId() != null)
  				stmt.setInt(4, cmpPoolVo.getEnvId().intValue());
  			else
  				stmt.setNull(4, java.sql.Types.INTEGER);

  			if(cmpPoolVo.getCmpId() != null)
  				stmt.setInt(5, cmpPoolVo.getCmpId().intValue());
  			else
  				stmt.setNull(5, java.sql.Types.INTEGER);

  			if(cmpPoolVo.getPoolId() != null)
  				stmt.setInt(6, cmpPoolVo.getPoolId().intValue());
  			else
  				stmt.setNull(6, java.sql.Types.INTEGER);

  			stmt.execute();

  			// log action
  			insertLog(dbCon, cmpPoolVo, user, "U");

  		} catch (SQLException sqle) {
  			throw new DAOException(sqle, stmt.toString());
  		} finally {
			try {
				stmt.close();
			} catch (SQLException sqle) {
				throw new DAOException(sqle);
			}
  		}
  	}


	/**
	 * updateCmpStatus
	 */
	private void updateCmpStatus(DBConnection dbCon, CmpPoolVo cmpPoolVo, String user) throws DAOException{

		PreparedStatement stmt = null;
		ResultSet rs = null;

		try {
			// Queries by the three key ids plus the object's current status; a null status is
			// bound as SQL NULL.
			stmt = StatementFactory.getStatement(ConnectionDAO.getDBConnection(dbCon), SQL_UPDATE_CMP, true);

  			if(cmpPoolVo.getEnvId() != null)
  				stmt.setInt(1, cmpPoolVo.getEnvId().intValue());
  			else
  				stmt.setNull(1, java.sql.Types.INTEGER);

  			if(cmpPoolVo.getCmpId() != null)
  				stmt.setInt(2, cmpPoolVo.getCmpId().intValue());
  			else
  				stmt.setNull(2, java.sql.Types.INTEGER);

  			if(cmpPoolVo.getPoolId() != null)
  				stmt.setInt(3, cmpPoolVo.getPoolId().intValue());
  			else
  				stmt.setNull(3, java.sql.Types.INTEGER);

  			if(cmpPoolVo.getRegStatus() != null)
  				stmt.setInt(4, cmpPoolVo.getRegStatus().intValue());
  			else
  				stmt.setNull(4, java.sql.Types.INTEGER);

  			rs = stmt.executeQuery();

  			// no results
  			if(!rs.next()){
  				// An empty result sends the object to update, which stamps user, status 0 and time
  				// and logs U. If a row is returned, nothing is written. The nested update opens
  				// its own statement while this one is still open, and this one is closed in
  				// finally after update returns.
  				update(dbCon, cmpPoolVo, user);
  				return;
  			}

		} catch (SQLException sqle) {
			throw new DAOException(sqle, stmt.toString());
		} finally {
			try {
				stmt.close();
			} catch (SQLException sqle) {
				throw new DAOException(sqle);
			}
		}
	}

  	/**
  	 * delete
  	 */
  	private void delete(DBConnection dbCon, CmpPoolVo cmpPoolVo, String user) throws DAOException{

  		PreparedStatement stmt = null;
  		try {
  			// Physical removal by the three key ids; the log row written afterwards carries the
  			// object's own status value.
  			stmt = StatementFactory.getStatement(ConnectionDAO.getDBConnection(dbCon), SQL_DELETE, true);
  			if(cmpPoolVo.getEnvId() != null)
  				stmt.setInt(1, cmpPoolVo.getEnvId().intValue());
  			else
  				stmt.setNull(1, java.sql.Types.INTEGER);

  			if(cmpPoolVo.getCmpId() != null)
  				stmt.setInt(2, cmpPoolVo.getCmpId().intValue());
  			else
  				stmt.setNull(2, java.sql.Types.INTEGER);

  			if(cmpPoolVo.getPoolId() != null)
  				stmt.setInt(3, cmpPoolVo.getPoolId().intValue());
  			else
  				stmt.setNull(3, java.sql.Types.INTEGER);

  			stmt.execute();

  			// log action
  			insertLog(dbCon, cmpPoolVo, user, "D");

  		} catch (SQLException sqle) {
  			throw new DAOException(sqle, stmt.toString());
  		} finally {
			try {
				stmt.close();
			} catch (SQLException sqle) {
				throw new DAOException(sqle);
			}
  		}
  	}


  	/**
  	 * deleteLogical
  	 */
  	private void deleteLogical(DBConnection dbCon, CmpPoolVo cmpPoolVo, String user) throws DAOException{

  		PreparedStatement stmt = null;
  		try {
  			stmt = StatementFactory.getStatement(ConnectionDAO.getDBConnection(dbCon), SQL_DELETE_LOGICAL, true);

  			// Unlike update, this does not modify the value object: user, status 1 and time are
  			// bound directly, so the caller's object keeps its old status and the log row records
  			// that status.
  			stmt.setString(1, user);
  			// logically deleted status
  			stmt.setInt(2, 1);
  			stmt.setTimestamp(3,new java.sql.Timestamp((new java.util.Date()).getTime()));

  			if(cmpPoolVo.getEnvId() != null)
  				stmt.setInt(4, cmpPoolVo.getEnvId().intValue());
  			else
  				stmt.setNull(4, java.sql.Types.INTEGER);

  			if(cmpPoolVo.getCmpId() != null)
  				stmt.setInt(5, cmpPoolVo.getCmpId().intValue());
  			else
  				stmt.setNull(5, java.sql.Types.INTEGER);

  			if(cmpPoolVo.getPoolId() != null)
  				stmt.setInt(6, cmpPoolVo.getPoolId().intValue());
  			else
  				stmt.setNull(6, java.sql.Types.INTEGER);

  			stmt.execute();

  			// log action
  			insertLog(dbCon, cmpPoolVo, user, "D");

  		} catch (SQLException sqle) {
  			throw new DAOException(sqle, stmt.toString());
  		} finally {
			try {
				stmt.close();
			} catch (SQLException sqle) {
				throw new DAOException(sqle);
			}
  		}
  	}



  	/**
  	 * getCmpPoolVo
  	 */
  	public CmpPoolVo getCmpPoolVo(DBConnection dbCon, java.lang.Integer envId, java.lang.Integer cmpId, java.lang.Integer poolId) throws DAOException{


		// Stays null when no row matches. If several rows match, only the first one read is used.
		CmpPoolVo cmpPoolVo = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;

		try {
			stmt = StatementFactory.getStatement(ConnectionDAO.getDBConnection(dbCon), SQL_FINDBYPRIMARYKEY, true);

  			if(envId != null)
  				stmt.setInt(1, envId.intValue());
  			else
  				stmt.setNull(1, java.sql.Types.INTEGER);

  			if(cmpId != null)
  				stmt.setInt(2, cmpId.intValue());
  			else
  				stmt.setNull(2, java.sql.Types.INTEGER);

  			if(poolId != null)
  				stmt.setInt(3, poolId.intValue());
  			else
  				stmt.setNull(3, java.sql.Types.INTEGER);

			rs = stmt.executeQuery();

			if(rs.next()){
				cmpPoolVo = createCmpPoolVo(dbCon, rs);
			}

		} catch (SQLException sqle) {
			throw new DAOException(sqle, stmt.toString());
		} finally {
			try {
				stmt.close();
			} catch (SQLException sqle) {
				throw new DAOException(sqle);
			}
		}
		return cmpPoolVo;
	}

  	/**
  	 * Builds a new value object from the cursor's current row without advancing the cursor; dbCon
  	 * is not used.
  	 */
  	protected CmpPoolVo createCmpPoolVo(DBConnection dbCon, ResultSet rs) throws DAOException, SQLException {
  		CmpPoolVo cmpPoolVo = new CmpPoolVo();
  		// getString is checked first because getInt returns 0 for SQL NULL, so a NULL ENV_ID
  		// leaves envId null instead of becoming 0. The same guard applies to the other integer
  		// columns.
  		if(rs.getString("ENV_ID") != null)
  			cmpPoolVo.setEnvId(new Integer(rs.getInt("ENV_ID")));

  		if(rs.getString("CMP_ID") != null)
  			cmpPoolVo.setCmpId(new Integer(rs.getInt("CMP_ID")));

  		if(rs.getString("POOL_ID") != null)
  			cmpPoolVo.setPoolId(new Integer(rs.getInt("POOL_ID")));

  		cmpPoolVo.setRegUser(rs.getString("REG_USER"));

  		if(rs.getString("REG_STATUS") != null)
  			cmpPoolVo.setRegStatus(new Integer(rs.getInt("REG_STATUS")));

  		// getTimestamp returns null for SQL NULL, so regDate needs no guard.
  		cmpPoolVo.setRegDate(rs.getTimestamp("REG_DATE"));

  		return cmpPoolVo;
  	}

  	/**
  	 * Fills a caller-supplied object from the current row. An integer field whose column is NULL
  	 * keeps the value the object already had, while regUser and regDate are always overwritten,
  	 * possibly with null.
  	 */
  	protected void createCmpPoolVo(ResultSet rs, CmpPoolVo cmpPoolVo) throws DAOException, SQLException {
		if(rs.getString("ENV_ID") != null)
			cmpPoolVo.setEnvId(new Integer(rs.getInt("ENV_ID")));

		if(rs.getString("CMP_ID") != null)
			cmpPoolVo.setCmpId(new Integer(rs.getInt("CMP_ID")));

		if(rs.getString("POOL_ID") != null)
			cmpPoolVo.setPoolId(new Integer(rs.getInt("POOL_ID")));

		cmpPoolVo.setRegUser(rs.getString("REG_USER"));

		if(rs.getString("REG_STATUS") != null)
			cmpPoolVo.setRegStatus(new Integer(rs.getInt("REG_STATUS")));

		cmpPoolVo.setRegDate(rs.getTimestamp("REG_DATE"));
  	}
}

/*
 * Keeps one timer-process row in step with a BpmnTimerProcessVo, keyed by environment id, timer
 * process id and timer process version id. synchronizeDB reads the VO's sync type and sends it to
 * one private write path: insert, read-then-insert-or-update, plain update, compare-then-update,
 * physical delete or logical delete. Each insert, update, delete and logical delete ends by
 * calling insertLog, which appends the VO's values plus an action code when logging is switched
 * on. SQL text comes from a message bundle at class load. Rows are mapped back to VOs by the two
 * createBpmnTimerProcessVo methods, which getBpmnTimerProcessVo and subclasses can reuse.
 */
package com.talvalor.dao.gen;

import com.talvalor.Parameters;
import com.talvalor.vo.BpmnTimerProcessVo;
import com.st.db.dataAccess.ConnectionDAO;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

/**
 * Holds no per-call state: each method takes the connection wrapper as an argument and prepares
 * and closes its own statement.
 */
public abstract class AbstractBpmnTimerProcessDAO extends ConnectionDAO{
	/**
	 * Bundle lookup shared by every instance; the statement strings below are fetched from it
	 * once, when the class is initialised.
	 */
	private static I18N messages = new I18N("com.talvalor.dao.gen.BpmnTimerProcessDAO");

	/**
	 * Each constant holds statement text keyed in the bundle; the parameter positions bound in the
	 * methods below must match the placeholder order of these texts.
	 */
	protected static final String SQL_CREATE = messages.getString("SQL_CREATE");
	protected static final String SQL_FINDBYPRIMARYKEY = messages.getString("SQL_FINDBYPRIMARYKEY");
	protected static final String SQL_UPDATE = messages.getString("SQL_UPDATE");
	protected static final String SQL_DELETE = messages.getString("SQL_REMOVE");
	/**
	 * Reads the same key as SQL_UPDATE, so a logical delete binds the same fifteen parameters as
	 * updateTimerProcess and differs in writing status 1 and leaving the VO's audit fields as they
	 * were.
	 */
	protected static final String SQL_DELETE_LOGICAL = messages.getString("SQL_UPDATE");
	protected static final String SQL_UPDATE_CMP = messages.getString("SQL_UPDATE_CMP");
	protected static final String SQL_CREATE_LOG = messages.getString("SQL_CREATE_LOG");

	/**
	 * This synchronizeDB method executes the insert, update, delete or nothing, depending on the VO sync type attribute.
	 * @param cnx DB connection.
	 * @param vo VO to manage
	 */
	public void synchronizeDB(DBConnection cnx, BpmnTimerProcessVo vo, String user) throws DAOException{
		// Codes 1 to 4 keep the row: 1 inserts, 2 reads then inserts or updates, 3 updates
		// unconditionally, 4 updates only when the compare query returns nothing.
		if(vo.getEntitySyncType() == 1){
			insertTimerProcess(cnx, vo, user);
		}else if(vo.getEntitySyncType() == 2){
			saveOrUpdateTimerProcess(cnx, vo, user);
		}else if(vo.getEntitySyncType() == 3){
			updateTimerProcess(cnx, vo, user);
		}else if(vo.getEntitySyncType() == 4){
			updateTimerProcessIfChanged(cnx, vo, user);
		}

		// Codes 5 and 6 remove the row, physically or by setting status 1; each code matches only
		// one branch across both chains, so at most one operation runs per call and any other code
		// writes nothing.
		if(vo.getEntitySyncType() == 5){
			deleteTimerProcess(cnx, vo, user);
		}else if(vo.getEntitySyncType() == 6){
			logicalDeleteTimerProcess(cnx, vo, user);
		}

		// Reset to 0 so a second call with the same VO does nothing; if any operation throws, this
		// line is skipped and the code stays set.
		vo.setEntitySyncType(0);
	}

	/**
	 * This insert method execute the INSERT SQl statement.
	 * @param cnx DB connection.
	 * @param vo VO to manage
	 */
	private void insertTimerProcess(DBConnection cnx, BpmnTimerProcessVo vo, String user) throws DAOException {
		PreparedStatement stmt = null;
		try {
			stmt = StatementFactory.getStatement(ConnectionDAO.getDBConnection(cnx), SQL_CREATE, true);

			// Parameters 1 to 3 carry the key; a null key part is bound as SQL NULL.
			if(vo.getEnvId()!= null) stmt.setInt(1, vo.getEnvId());
			else stmt.setNull(1, java.sql.Types.INTEGER);

			if(vo.getBpmnTimerProId()!= null) stmt.setInt(2, vo.getBpmnTimerProId());
			else stmt.setNull(2, java.sql.Types.INTEGER);

			if(vo.getBpmnTimerProVerId()!= null) stmt.setInt(3, vo.getBpmnTimerProVerId());
			else stmt.setNull(3, java.sql.Types.INTEGER);

			// Dates are copied to java.sql.Timestamp from their millisecond value, so the time of
			// day is kept.
			if(vo.getBpmnTimerFirstExec()!= null) stmt.setTimestamp(4, new java.sql.Timestamp(vo.getBpmnTimerFirstExec().getTime()));
			else stmt.setNull(4, java.sql.Types.DATE);

			if(vo.getBpmnTimerCycle()!= null) stmt.setLong(5, vo.getBpmnTimerCycle().longValue());
			else stmt.setNull(5, java.sql.Types.BIGINT);

			if(vo.getBpmnTimerLastExec()!= null) stmt.setTimestamp(6, new java.sql.Timestamp(vo.getBpmnTimerLastExec().getTime()));
			else stmt.setNull(6, java.sql.Types.DATE);
			// Audit fields are written into the VO before binding, so after the call the caller's
			// VO shows the user, status 0 and the registration time that were stored.
			vo.setRegUser(user);
			stmt.setString(7, vo.getRegUser());

			vo.setRegStatus(0);
			stmt.setInt(8, vo.getRegStatus());

			vo.setRegDate(new java.util.Date());
			stmt.setTimestamp(9, new java.sql.Timestamp(vo.getRegDate().getTime()));

			stmt.setString(10, vo.getBpmnTimerPrefix());

			if(vo.getBpmnTimerNumber()!= null) stmt.setInt(11, vo.getBpmnTimerNumber());
			else stmt.setNull(11, java.sql.Types.INTEGER);

			stmt.setString(12, vo.getBpmnTimerPosfix());

			stmt.setString(13, vo.getBpmnTimerTargetPrefix());

			if(vo.getBpmnTimerTargetNumber()!= null) stmt.setInt(14, vo.getBpmnTimerTargetNumber());
			else stmt.setNull(14, java.sql.Types.INTEGER);

			stmt.setString(15, vo.getBpmnTimerTargetPosfix());

			// The log runs only after the insert succeeds; a failed insert throws before any log
			// row is written.
			stmt.execute();

			//log the insert
			insertLog(cnx, vo, user, "I");

		} catch (java.sql.SQLException e) {
			throw new DAOException(e, stmt.toString());
		}
		finally {
			try {
				// Closing in finally releases the statement whether or not execution succeeded; a
				// failure to close is rethrown as DAOException and replaces any exception already
				// in flight.
				stmt.close();
			} catch (SQLException ex) {
				throw new DAOException(ex);
			}
		}
    }

	/**
	 * This saveOrUpdateTimerProcess method calls the INSERT SQL method if the VO does not exist,
	 * and if it exists and the entity changed, it calls the UPDATE SQL method.
	 * @param cnx DB connection.
	 * @param vo VO to manage
	 */
	private void saveOrUpdateTimerProcess(DBConnection cnx, BpmnTimerProcessVo vo, String user) throws DAOException {
		// Looks up the stored row by the VO's three key values; null means no row exists.
		BpmnTimerProcessVo dbVo = getBpmnTimerProcessVo(cnx, vo.getEnvId(), vo.getBpmnTimerProId(), vo.getBpmnTimerProVerId());

		if(dbVo == null){
			insertTimerProcess(cnx, vo, user);
		}else if(!dbVo.isSame(vo) || dbVo.getRegStatus().intValue() == 1){
			updateTimerProcess(cnx, vo, user);
		}
	}

	/**
	 * This insertLog method execute the INSERT LOG SQl statement.
	 * @param cnx DB connection.
	 * @param vo VO to manage
	 */
	protected void insertLog(DBConnection cnx, BpmnTimerProcessVo vo, String user, String action) throws DAOException{

		// When logging is off, returns before preparing any statement, so no log row and no SQL
		// error can come from here.
		if(!Parameters.mustLog()) return; //not log
		PreparedStatement stmt = null;
		try {
			stmt = StatementFactory.getStatement(ConnectionDAO.getDBConnection(cnx), SQL_CREATE_LOG, true);

			if(vo.getEnvId()!= null) stmt.setInt(1, vo.getEnvId());
			else stmt.setNull(1, java.sql.Types.INTEGER);

			if(vo.getBpmnTimerProId()!= null) stmt.setInt(2, vo.getBpmnTimerProId());
			else stmt.setNull(2, java.sql.Types.INTEGER);

			if(vo.getBpmnTimerProVerId()!= null) stmt.setInt(3, vo.getBpmnTimerProVerId());
			else stmt.setNull(3, java.sql.Types.INTEGER);

			if(vo.getBpmnTimerFirstExec()!= null) stmt.setTimestamp(4, new java.sql.Timestamp(vo.getBpmnTimerFirstExec().getTime()));
			else stmt.setNull(4, java.sql.Types.DATE);

			if(vo.getBpmnTimerCycle()!= null) stmt.setLong(5, vo.getBpmnTimerCycle().longValue());
			else stmt.setNull(5, java.sql.Types.BIGINT);

			if(vo.getBpmnTimerLastExec()!= null) stmt.setTimestamp(6, new java.sql.Timestamp(vo.getBpmnTimerLastExec().getTime()));
			else stmt.setNull(6, java.sql.Types.DATE);
			// Uses the user argument and the current time rather than the VO's audit fields, so
			// the entry records who made this call and when, even for a logical delete that never
			// touched those fields.
			stmt.setString(7, user);

			// A null status is logged as 0.
			if(vo.getRegStatus()!= null) stmt.setInt(8, vo.getRegStatus());
			else stmt.setInt(8, 0);

			stmt.setTimestamp(9, new java.sql.Timestamp((new java.util.Date()).getTime()));

			stmt.setString(10, vo.getBpmnTimerPrefix());

			if(vo.getBpmnTimerNumber()!= null) stmt.setInt(11, vo.getBpmnTimerNumber());
			else stmt.setNull(11, java.sql.Types.INTEGER);

			stmt.setString(12, vo.getBpmnTimerPosfix());

			stmt.setString(13, vo.getBpmnTimerTargetPrefix());

			if(vo.getBpmnTimerTargetNumber()!= null) stmt.setInt(14, vo.getBpmnTimerTargetNumber());
			else stmt.setNull(14, java.sql.Types.INTEGER);

			stmt.setString(15, vo.getBpmnTimerTargetPosfix());

			stmt.setString(16, action);

			stmt.execute();

		} catch (java.sql.SQLException e) {
			throw new DAOException(e, stmt.toString());
		}
		finally {
			try {
				stmt.close();
			} catch (SQLException ex) {
				throw new DAOException(ex);
			}
		}
    }

	/**
	 * This update method execute the UPDATE SQl statement.
	 * @param cnx DB connection.
	 * @param vo VO to manage
	 */
	private void updateTimerProcess(DBConnection cnx, BpmnTimerProcessVo vo, String user) throws DAOException {
		PreparedStatement stmt = null;
		try {
			stmt = StatementFactory.getStatement(ConnectionDAO.getDBConnection(cnx), SQL_UPDATE, true);

			// Parameters 1 to 12 are the new column values and 13 to 15 the key, the reverse of
			// the insert order where the key comes first.
			stmt.setString(1, vo.getBpmnTimerPrefix());

			if(vo.getBpmnTimerNumber()!= null) stmt.setInt(2, vo.getBpmnTimerNumber());
			else stmt.setNull(2, java.sql.Types.INTEGER);

			stmt.setString(3, vo.getBpmnTimerPosfix());

			stmt.setString(4, vo.getBpmnTimerTargetPrefix());

			if(vo.getBpmnTimerTargetNumber()!= null) stmt.setInt(5, vo.getBpmnTimerTargetNumber());
			else stmt.setNull(5, java.sql.Types.INTEGER);

			stmt.setString(6, vo.getBpmnTimerTargetPosfix());

			if(vo.getBpmnTimerFirstExec()!= null) stmt.setTimestamp(7, new java.sql.Timestamp(vo.getBpmnTimerFirstExec().getTime()));
			else stmt.setNull(7, java.sql.Types.DATE);

			if(vo.getBpmnTimerCycle()!= null) stmt.setLong(8, vo.getBpmnTimerCycle().longValue());
			else stmt.setNull(8, java.sql.Types.BIGINT);

			if(vo.getBpmnTimerLastExec()!= null) stmt.setTimestamp(9, new java.sql.Timestamp(vo.getBpmnTimerLastExec().getTime()));
			else stmt.setNull(9, java.sql.Types.DATE);
			// As in insert, the VO's audit fields are overwritten; status 0 here is what clears a
			// logical delete.
			vo.setRegUser(user);
			stmt.setString(10, vo.getRegUser());

			vo.setRegStatus(0);
			stmt.setInt(11, vo.getRegStatus());

			vo.setRegDate(new java.util.Date());
			stmt.setTimestamp(12, new java.sql.Timestamp(vo.getRegDate().getTime()));

			if(vo.getEnvId()!= null) stmt.setInt(13, vo.getEnvId());
			else stmt.setNull(13, Types.INTEGER);

			if(vo.getBpmnTimerProId()!= null) stmt.setInt(14, vo.getBpmnTimerProId());
			else stmt.setNull(14, Types.INTEGER);

			if(vo.getBpmnTimerProVerId()!= null) stmt.setInt(15, vo.getBpmnTimerProVerId());
			else stmt.setNull(15, Types.INTEGER);

			// Runs regardless of how many rows match the key; the U log entry follows either way.
			stmt.execute();

			//log the update
			insertLog(cnx, vo, user, "U");

		} catch (java.sql.SQLException e) {
			throw new DAOException(e, stmt.toString());
		}
		finally {
			try {
				stmt.close();
			} catch (SQLException ex) {
				throw new DAOException(ex);
			}
		}
    }


	/**
	 * This updateIfChanged method execute the UPDATE SQl statement if is changed in BD.
	 * @param cnx DB connection.
	 * @param vo VO to manage
	 */
	private void updateTimerProcessIfChanged(DBConnection cnx, BpmnTimerProcessVo vo, String user) throws DAOException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			// Binds the key followed by every value the row should hold, in the compare query's
			// placeholder order.
			stmt = StatementFactory.getStatement(ConnectionDAO.getDBConnection(cnx), SQL_UPDATE_CMP, true);

			if(vo.getEnvId()!= null) stmt.setInt(1, vo.getEnvId());
			else stmt.setNull(1, java.sql.Types.INTEGER);

			if(vo.getBpmnTimerProId()!= null) stmt.setInt(2, vo.getBpmnTimerProId());
			else stmt.setNull(2, java.sql.Types.INTEGER);

			if(vo.getBpmnTimerProVerId()!= null) stmt.setInt(3, vo.getBpmnTimerProVerId());
			else stmt.setNull(3, java.sql.Types.INTEGER);

			if(vo.getBpmnTimerFirstExec()!= null) stmt.setTimestamp(4, new java.sql.Timestamp(vo.getBpmnTimerFirstExec().getTime()));
			else stmt.setNull(4, java.sql.Types.DATE);

			if(vo.getBpmnTimerCycle()!= null) stmt.setLong(5, vo.getBpmnTimerCycle().longValue());
			else stmt.setNull(5, java.sql.Types.BIGINT);

			if(vo.getBpmnTimerLastExec()!= null) stmt.setTimestamp(6, new java.sql.Timestamp(vo.getBpmnTimerLastExec().getTime()));
			else stmt.setNull(6, java.sql.Types.DATE);

			// Unlike insert and update, status is taken from the VO as it is, so a VO with null
			// status binds SQL NULL here.
			if(vo.getRegStatus()!= null) stmt.setInt(7, vo.getRegStatus());
			else stmt.setNull(7, java.sql.Types.INTEGER);

			stmt.setString(8, vo.getBpmnTimerPrefix());

			if(vo.getBpmnTimerNumber()!= null) stmt.setInt(9, vo.getBpmnTimerNumber());
			else stmt.setNull(9, java.sql.Types.INTEGER);

			stmt.setString(10, vo.getBpmnTimerPosfix());

			stmt.setString(11, vo.getBpmnTimerTargetPrefix());

			if(vo.getBpmnTimerTargetNumber()!= null) stmt.setInt(12, vo.getBpmnTimerTargetNumber());
			else stmt.setNull(12, java.sql.Types.INTEGER);

			stmt.setString(13, vo.getBpmnTimerTargetPosfix());

			// A returned row leaves the table untouched and writes no log; an empty result
			// triggers updateTimerProcess, which writes all fields, sets status 0 and logs U.
			rs = stmt.executeQuery();

			//If not data it is necessary call the udpate method
			if(!rs.next()) updateTimerProcess(cnx, vo, user);

		} catch (java.sql.SQLException e) {
			throw new DAOException(e, stmt.toString());
		}
		finally {
			try {
				stmt.close();
			} catch (SQLException ex) {
				throw new DAOException(ex);
			}
		}
    }


	/**
	 * This delete method execute the DELETE SQl statement.
	 * @param cnx DB connection.
	 * @param vo VO to manage
	 */
	private void deleteTimerProcess(DBConnection cnx, BpmnTimerProcessVo vo, String user) throws DAOException {
		PreparedStatement stmt = null;
		try {
			stmt = StatementFactory.getStatement(ConnectionDAO.getDBConnection(cnx), SQL_DELETE, true);
			// Only the three key values are bound; the VO's other fields are used just by the log
			// entry.
			if(vo.getEnvId()!= null) stmt.setInt(1, vo.getEnvId());
			else stmt.setNull(1, Types.INTEGER);

			if(vo.getBpmnTimerProId()!= null) stmt.setInt(2, vo.getBpmnTimerProId());
			else stmt.setNull(2, Types.INTEGER);

			if(vo.getBpmnTimerProVerId()!= null) stmt.setInt(3, vo.getBpmnTimerProVerId());
			else stmt.setNull(3, Types.INTEGER);

			// Logged as D after the row is removed, with the VO's values as they were in memory.
			stmt.execute();

			//log the delete
			insertLog(cnx, vo, user, "D");

		} catch (java.sql.SQLException e) {
			throw new DAOException(e, stmt.toString());
		}
		finally {
			try {
				stmt.close();
			} catch (SQLException ex) {
				throw new DAOException(ex);
			}
		}
    }

	/**
	 * This logicalDeleteTimerProcess method execute the UPDATE SQl statement.
	 * @param cnx DB connection.
	 * @param vo VO to manage
	 */
	private void logicalDeleteTimerProcess(DBConnection cnx, BpmnTimerProcessVo vo, String user) throws DAOException {
		PreparedStatement stmt = null;
		try {
			stmt = StatementFactory.getStatement(ConnectionDAO.getDBConnection(cnx), SQL_DELETE_LOGICAL, true);

			// Same parameter order as updateTimerProcess, but user, status and time are bound
			// straight from the argument, a constant and the clock, not copied into the VO first.
			stmt.setString(1, vo.getBpmnTimerPrefix());

			if(vo.getBpmnTimerNumber()!= null) stmt.setInt(2, vo.getBpmnTimerNumber());
			else stmt.setNull(2, java.sql.Types.INTEGER);

			stmt.setString(3, vo.getBpmnTimerPosfix());

			stmt.setString(4, vo.getBpmnTimerTargetPrefix());

			if(vo.getBpmnTimerTargetNumber()!= null) stmt.setInt(5, vo.getBpmnTimerTargetNumber());
			else stmt.setNull(5, java.sql.Types.INTEGER);

			stmt.setString(6, vo.getBpmnTimerTargetPosfix());

			if(vo.getBpmnTimerFirstExec()!= null) stmt.setTimestamp(7, new java.sql.Timestamp(vo.getBpmnTimerFirstExec().getTime()));
			else stmt.setNull(7, java.sql.Types.DATE);

			if(vo.getBpmnTimerCycle()!= null) stmt.setLong(8, vo.getBpmnTimerCycle().longValue());
			else stmt.setNull(8, java.sql.Types.BIGINT);

			if(vo.getBpmnTimerLastExec()!= null) stmt.setTimestamp(9, new java.sql.Timestamp(vo.getBpmnTimerLastExec().getTime()));
			else stmt.setNull(9, java.sql.Types.DATE);

			stmt.setString(10, user);

			//Sets the REG_STATUS to deleted
			stmt.setInt(11, 1);

			//Refresh REG_DATE value
			stmt.setTimestamp(12, new java.sql.Timestamp((new java.util.Date()).getTime()));

			// The key goes last, in positions 13 to 15, matching the update statement text.
			if(vo.getEnvId()!= null) stmt.setInt(13, vo.getEnvId());
			else stmt.setNull(13, Types.INTEGER);

			if(vo.getBpmnTimerProId()!= null) stmt.setInt(14, vo.getBpmnTimerProId());
			else stmt.setNull(14, Types.INTEGER);

			if(vo.getBpmnTimerProVerId()!= null) stmt.setInt(15, vo.getBpmnTimerProVerId());
			else stmt.setNull(15, Types.INTEGER);

			// The log entry is built from the VO, whose status was not set to 1, so it records the
			// VO's previous status, or 0 when null, with action D.
			stmt.execute();

			//log the delete
			insertLog(cnx, vo, user, "D");

		} catch (java.sql.SQLException e) {
			throw new DAOException(e, stmt.toString());
		}
		finally {
			try {
				stmt.close();
			} catch (SQLException ex) {
				throw new DAOException(ex);
			}
		}
    }

	/**
	 * This method returns a BpmnTimerProcessVo according to the parameters.
	 * @param cnx DB connection.
	 * @param envId Integer for env_id field.
	 * @param bpmnTimerProId Integer for bpmn_timer_pro_id field.
	 * @param bpmnTimerProVerId Integer for bpmn_timer_pro_ver_id field.
	 * @return BpmnTimerProcessVo according to the parameters.
	 */
	public BpmnTimerProcessVo getBpmnTimerProcessVo(DBConnection cnx, Integer envId, Integer bpmnTimerProId, Integer bpmnTimerProVerId) throws DAOException{
		// Stays null when no row matches, which is how saveOrUpdateTimerProcess tells an insert
		// from an update.
		BpmnTimerProcessVo vo = null;
	    PreparedStatement stmt = null;
	    ResultSet rs = null;
	    try{
			stmt = StatementFactory.getStatement(ConnectionDAO.getDBConnection(cnx), SQL_FINDBYPRIMARYKEY, true);
			// A null key part is bound as SQL NULL.
			if(envId!= null) stmt.setInt(1, envId.intValue());
			else stmt.setNull(1, Types.INTEGER);
			if(bpmnTimerProId!= null) stmt.setInt(2, bpmnTimerProId.intValue());
			else stmt.setNull(2, Types.INTEGER);
			if(bpmnTimerProVerId!= null) stmt.setInt(3, bpmnTimerProVerId.intValue());
			else stmt.setNull(3, Types.INTEGER);
			rs = stmt.executeQuery();
			// Only the first row is mapped; any further rows are ignored.
			if(rs.next()) {
				vo = createBpmnTimerProcessVo(cnx, rs);
			}
		}
		catch (java.sql.SQLException e) {
			throw new DAOException(e, stmt.toString());
		}
		finally {
			try {
				stmt.close();

			} catch (SQLException ex) {
				throw new DAOException(ex);
			}
		}
		return vo;
    }


	/**
	 * This protected method returns a BpmnTimerProcessVo according to the parameters.
	 * @param cnx DB connection.
	 * @param rs Result Set with all attributes values.
	 * @return BpmnTimerProcessVo according to the parameters.
	 */
	protected BpmnTimerProcessVo createBpmnTimerProcessVo(DBConnection cnx, ResultSet rs) throws DAOException, SQLException{
	    BpmnTimerProcessVo vo = new BpmnTimerProcessVo();

		// Numeric columns are first read as strings because getInt and getLong return 0 for SQL
		// NULL; checking for null keeps the VO field null instead. Example: a NULL
		// BPMN_TIMER_NUMBER leaves the number null, not 0.
		if(rs.getString("ENV_ID") != null)vo.setEnvId(rs.getInt("ENV_ID"));
		if(rs.getString("BPMN_TIMER_PRO_ID") != null)vo.setBpmnTimerProId(rs.getInt("BPMN_TIMER_PRO_ID"));
		if(rs.getString("BPMN_TIMER_PRO_VER_ID") != null)vo.setBpmnTimerProVerId(rs.getInt("BPMN_TIMER_PRO_VER_ID"));
		// Timestamp and string columns need no check, since their getters already return null for
		// SQL NULL.
		vo.setBpmnTimerFirstExec(rs.getTimestamp("BPMN_TIMER_FIRST_EXEC"));
		if(rs.getString("BPMN_TIMER_CYCLE") != null)vo.setBpmnTimerCycle(new Long( rs.getLong("BPMN_TIMER_CYCLE")));
		vo.setBpmnTimerLastExec(rs.getTimestamp("BPMN_TIMER_LAST_EXEC"));
		vo.setRegUser(rs.getString("REG_USER"));
		// Status 1 read here is what saveOrUpdateTimerProcess treats as logically deleted.
		if(rs.getString("REG_STATUS") != null)vo.setRegStatus(rs.getInt("REG_STATUS"));
		vo.setRegDate(rs.getTimestamp("REG_DATE"));
		vo.setBpmnTimerPrefix(rs.getString("BPMN_TIMER_PREFIX"));
		if(rs.getString("BPMN_TIMER_NUMBER") != null)vo.setBpmnTimerNumber(rs.getInt("BPMN_TIMER_NUMBER"));
		vo.setBpmnTimerPosfix(rs.getString("BPMN_TIMER_POSFIX"));
		vo.setBpmnTimerTargetPrefix(rs.getString("BPMN_TIMER_TARGET_PREFIX"));
		if(rs.getString("BPMN_TIMER_TARGET_NUMBER") != null)vo.setBpmnTimerTargetNumber(rs.getInt("BPMN_TIMER_TARGET_NUMBER"));
		vo.setBpmnTimerTargetPosfix(rs.getString("BPMN_TIMER_TARGET_POSFIX"));

		return vo;
	}

	/**
	 * This protected method set a BpmnTimerProcessVo according to the parameters.
	 * @param rs Result Set with all attributes values.
	 * @param vo vo to set up
	 */
	protected void createBpmnTimerProcessVo(ResultSet rs, BpmnTimerProcessVo vo) throws DAOException, SQLException{
			// Fills a VO the caller already holds. For numeric columns that are NULL the setter is
			// skipped, so the VO keeps its previous value there, while timestamp and string fields
			// are always overwritten, with null when the column is NULL.
			if(rs.getString("ENV_ID") != null)vo.setEnvId(rs.getInt("ENV_ID"));
		if(rs.getString("BPMN_TIMER_PRO_ID") != null)vo.setBpmnTimerProId(rs.getInt("BPMN_TIMER_PRO_ID"));
		if(rs.getString("BPMN_TIMER_PRO_VER_ID") != null)vo.setBpmnTimerProVerId(rs.getInt("BPMN_TIMER_PRO_VER_ID"));
		vo.setBpmnTimerFirstExec(rs.getTimestamp("BPMN_TIMER_FIRST_EXEC"));
		if(rs.getString("BPMN_TIMER_CYCLE") != null)vo.setBpmnTimerCycle(new Long( rs.getLong("BPMN_TIMER_CYCLE")));
		vo.setBpmnTimerLastExec(rs.getTimestamp("BPMN_TIMER_LAST_EXEC"));
		vo.setRegUser(rs.getString("REG_USER"));
		if(rs.getString("REG_STATUS") != null)vo.setRegStatus(rs.getInt("REG_STATUS"));
		vo.setRegDate(rs.getTimestamp("REG_DATE"));
		vo.setBpmnTimerPrefix(rs.getString("BPMN_TIMER_PREFIX"));
		if(rs.getString("BPMN_TIMER_NUMBER") != null)vo.setBpmnTimerNumber(rs.getInt("BPMN_TIMER_NUMBER"));
		vo.setBpmnTimerPosfix(rs.getString("BPMN_TIMER_POSFIX"));
		vo.setBpmnTimerTargetPrefix(rs.getString("BPMN_TIMER_TARGET_PREFIX"));
		if(rs.getString("BPMN_TIMER_TARGET_NUMBER") != null)vo.setBpmnTimerTargetNumber(rs.getInt("BPMN_TIMER_TARGET_NUMBER"));
		vo.setBpmnTimerTargetPosfix(rs.getString("BPMN_TIMER_TARGET_POSFIX"));
	}
}

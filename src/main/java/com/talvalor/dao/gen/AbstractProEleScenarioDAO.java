/*
 * Reads and writes ProEleScenarioVo rows keyed by the five values EnvId, ProId, ProVerId, ProEleId
 * and SimSceId, taking all SQL text from a message bundle. synchronizeDB is the entry point: it
 * reads the vo's sync type, runs one private create, save, update, compare-then-update, delete or
 * logical-delete routine, and then resets the type to 0. Each writing routine binds the vo's
 * fields by position into a prepared statement, executes it, and then calls insertLog on the same
 * DBConnection. So a log row follows every write whenever Parameters.mustLog() is true. Reads go
 * through getProEleScenarioVo, which maps a result row back into a vo with createProEleScenarioVo.
 */
package com.talvalor.dao.gen;

import com.talvalor.Parameters;
import com.talvalor.vo.ProEleScenarioVo;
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
 * Abstract base whose statements all run on the connection returned by getDBConnection(dbConn), so
 * a scenario write and its log row go through the same DBConnection the caller passed in.
 */
public abstract class AbstractProEleScenarioDAO extends ConnectionDAO{
	//
	//	Messages
	//
	private static I18N messages = new I18N("com.talvalor.dao.gen.ProEleScenarioDAO");

	//
	//	Create
	//
	protected final static String SQL_CREATE = messages.getString("SQL_CREATE");

	/**
	 * Select by the five key values bound at positions 1 to 5; used by saveScenario and
	 * getProEleScenarioVo.
	 */
	protected final static String SQL_FINDBYPRIMARYKEY = messages.getString("SQL_FINDBYPRIMARYKEY");
	
	/**
	 * Update whose first seven placeholders are the four Pes values plus user, status and date,
	 * and whose last five (8 to 12) are the key values.
	 */
	protected final static String SQL_UPDATE = messages.getString("SQL_UPDATE");

	/**
	 * Physical delete, read from the SQL_REMOVE key, with only the five key values bound.
	 */
	protected final static String SQL_DELETE = messages.getString("SQL_REMOVE");

	/**
	 * Reads the same SQL_UPDATE key, so the logical delete is the ordinary update run with status
	 * 1 in place of 0.
	 */
	protected final static String SQL_DELETE_LOGICAL = messages.getString("SQL_UPDATE");

	/**
	 * Query bound with the key, the four Pes values and the status; updateIfChanged treats an
	 * empty result as a changed row.
	 */
	protected final static String SQL_UPDATE_CMP = messages.getString("SQL_UPDATE_CMP");

	//
	//  Log
	//
	protected final static String SQL_CREATE_LOG = messages.getString("SQL_CREATE_LOG");

	/**
	 * Dispatches on the sync type: 1 creates, 2 saves (create or update), 3 updates, 4 updates
	 * only if changed, 5 deletes and 6 deletes logically. The second if chain is separate from the
	 * first, but because the values differ, at most one routine runs per call, and any other value
	 * runs nothing.
	 */
	public void synchronizeDB( DBConnection dbConn, ProEleScenarioVo vo, String regUser ) throws DAOException{
		if (vo.getEntitySyncType() == 1){
			createScenario( dbConn, vo, regUser );
		} else 	if (vo.getEntitySyncType() == 2){
			saveScenario( dbConn, vo, regUser );		
		} else if (vo.getEntitySyncType() == 3){
			updateScenario( dbConn, vo, regUser );
		} else if (vo.getEntitySyncType() == 4){
			updateIfChanged(dbConn, vo, regUser);
		}
		if (vo.getEntitySyncType() == 5 ){
			deleteScenario( dbConn, vo, regUser );
		} else if(vo.getEntitySyncType() == 6){
			deleteScenarioLogically(dbConn, vo, regUser);
		}
		// Reset to 0 even when nothing ran, so a second call with the same vo does nothing until a
		// caller sets a new type.
		vo.setEntitySyncType(0);
	}
	/**
	 * Create a new scenario without check existence
	 */
	private void createScenario( DBConnection dbConn, ProEleScenarioVo vo, String regUser ) throws DAOException
	{
		PreparedStatement pstmt = null;
		try {
			// Positions 1 to 5 carry the key and 6 to 9 the Pes values; a null wrapper is bound as
			// SQL NULL of type INTEGER, so it stays distinct from 0.
			pstmt = StatementFactory.getStatement(getDBConnection(dbConn), SQL_CREATE, true);

			if( vo.getEnvId() != null ){
				pstmt.setInt(1, vo.getEnvId().intValue());
			}else{
				pstmt.setNull(1, Types.INTEGER);
			}

			if( vo.getProId() != null ){
				pstmt.setInt(2, vo.getProId().intValue());
			}else{
				pstmt.setNull(2, Types.INTEGER);
			}

			if( vo.getProVerId() != null ){
				pstmt.setInt(3, vo.getProVerId().intValue());
			}else{
				pstmt.setNull(3, Types.INTEGER);
			}

			if( vo.getProEleId() != null ){
				pstmt.setInt(4, vo.getProEleId().intValue());
			}else{
				pstmt.setNull(4, Types.INTEGER);
			}

			if( vo.getSimSceId() != null ){
				pstmt.setInt(5, vo.getSimSceId().intValue());
			}else{
				pstmt.setNull(5, Types.INTEGER);
			}

			if( vo.getPesTaskCompType() != null ){
				pstmt.setInt(6, vo.getPesTaskCompType().intValue());
			}else{
				pstmt.setNull(6, Types.INTEGER);
			}

			if( vo.getPesTaskCompVal1() != null ){
				pstmt.setInt(7, vo.getPesTaskCompVal1().intValue());
			}else{
				pstmt.setNull(7, Types.INTEGER);
			}

			if( vo.getPesTaskCompVal2() != null ){
				pstmt.setInt(8, vo.getPesTaskCompVal2().intValue());
			}else{
				pstmt.setNull(8, Types.INTEGER);
			}

			if( vo.getPesQueueType() != null ){
				pstmt.setInt(9, vo.getPesQueueType().intValue());
			}else{
				pstmt.setNull(9, Types.INTEGER);
			}

			// The vo is changed in place: after the call the caller's object holds regUser, status
			// 0 and the new date, matching the row just written.
			vo.setRegUser(regUser);
			pstmt.setString(10, vo.getRegUser());

			vo.setRegStatus(0);
			pstmt.setInt(11, vo.getRegStatus().intValue());

			vo.setRegDate(new java.util.Date());
			// The date is carried over through its millisecond value, so the stored timestamp
			// equals vo.getRegDate().
			pstmt.setTimestamp(12, new java.sql.Timestamp(vo.getRegDate().getTime()));
			
			pstmt.execute();
			// Logging runs only after the insert has executed; if the log insert fails, a
			// DAOException is thrown even though the scenario insert already ran on this
			// connection.
			insertLog( dbConn, vo, regUser, "I");
		} catch (SQLException sqle) {
			throw new DAOException(sqle, pstmt.toString());
		} finally {
			try {
				pstmt.close();
			} catch (SQLException sqle) {
				throw new DAOException(sqle);
			}
		}
	}

	/**
	 * Creates the scenario if it doesn't exist, or updates it if it changed or is invalid
	 */
	private void saveScenario( DBConnection dbConn, ProEleScenarioVo vo, String regUser ) throws DAOException{
		// Looks the row up by the vo's five key values. Example: if no row is found, it is
		// created. If a row is found and isSame(vo) is true with status 0, nothing is written or
		// logged. If a found row has status 1, the value deleteScenarioLogically stores, it is
		// updated, which sets status back to 0.
		ProEleScenarioVo scenarioVo = getProEleScenarioVo( dbConn, vo.getEnvId(), vo.getProId(), 
				vo.getProVerId(), vo.getProEleId(), vo.getSimSceId() );
		if( scenarioVo == null ){
			createScenario( dbConn, vo, regUser );
		}else if( !scenarioVo.isSame(vo) || 
				scenarioVo.getRegStatus().intValue() == 1 ){
			updateScenario( dbConn, vo, regUser );
		}
	}
	
	/**
	 * Inserts a new row in the log table.
	 * 
	 */
	protected void insertLog( DBConnection dbConn, ProEleScenarioVo vo, String regUser, String regType ) throws DAOException
	{
		// Returns before any statement is prepared when logging is off, so writes made then leave
		// no log rows.
		if( !Parameters.mustLog() ) return;
		
		PreparedStatement pstmt = null;
		try {
			pstmt = StatementFactory.getStatement(getDBConnection(dbConn), SQL_CREATE_LOG, true);

			if( vo.getEnvId() != null ){
				pstmt.setInt(1, vo.getEnvId().intValue());
			}else{
				pstmt.setNull(1, Types.INTEGER);
			}

			if( vo.getProId() != null ){
				pstmt.setInt(2, vo.getProId().intValue());
			}else{
				pstmt.setNull(2, Types.INTEGER);
			}

			if( vo.getProVerId() != null ){
				pstmt.setInt(3, vo.getProVerId().intValue());
			}else{
				pstmt.setNull(3, Types.INTEGER);
			}

			if( vo.getProEleId() != null ){
				pstmt.setInt(4, vo.getProEleId().intValue());
			}else{
				pstmt.setNull(4, Types.INTEGER);
			}

			if( vo.getSimSceId() != null ){
				pstmt.setInt(5, vo.getSimSceId().intValue());
			}else{
				pstmt.setNull(5, Types.INTEGER);
			}

			if( vo.getPesTaskCompType() != null ){
				pstmt.setInt(6, vo.getPesTaskCompType().intValue());
			}else{
				pstmt.setNull(6, Types.INTEGER);
			}

			if( vo.getPesTaskCompVal1() != null ){
				pstmt.setInt(7, vo.getPesTaskCompVal1().intValue());
			}else{
				pstmt.setNull(7, Types.INTEGER);
			}

			if( vo.getPesTaskCompVal2() != null ){
				pstmt.setInt(8, vo.getPesTaskCompVal2().intValue());
			}else{
				pstmt.setNull(8, Types.INTEGER);
			}

			if( vo.getPesQueueType() != null ){
				pstmt.setInt(9, vo.getPesQueueType().intValue());
			}else{
				pstmt.setNull(9, Types.INTEGER);
			}

			// The log takes the regUser argument and a timestamp of its own, so its time can
			// differ from the scenario row's REG_DATE by the gap between the two statements.
			pstmt.setString(10, regUser);

			// A null status is logged as 0, the value createScenario and updateScenario write.
			if( vo.getRegStatus() != null ){
				pstmt.setInt(11, vo.getRegStatus().intValue());
			}else{
				pstmt.setInt(11, 0);
			}

			java.util.Date regDate = new java.util.Date();
			pstmt.setTimestamp(12, new java.sql.Timestamp(regDate.getTime()));

			pstmt.setString(13,regType);
			pstmt.execute();
		} catch (SQLException sqle) {
			throw new DAOException(sqle, pstmt.toString());
		} finally {
			try {
				pstmt.close();
			} catch (SQLException sqle) {
				throw new DAOException(sqle);
			}
		}
	}
	
	/**
	 * Update a scenario without check existence
	 */
	private void updateScenario( DBConnection dbConn, ProEleScenarioVo vo, String regUser ) throws DAOException
	{
		PreparedStatement pstmt = null;
		try {
			// Binding order follows the statement: the four Pes values first, then user, status
			// and date, and the key last at 8 to 12. Reordering these calls would put values into
			// the wrong columns.
			pstmt = StatementFactory.getStatement(getDBConnection(dbConn), SQL_UPDATE, true);

			if( vo.getPesTaskCompType() != null ){
				pstmt.setInt(1, vo.getPesTaskCompType().intValue());
			}else{
				pstmt.setNull(1, Types.INTEGER);
			}

			if( vo.getPesTaskCompVal1() != null ){
				pstmt.setInt(2, vo.getPesTaskCompVal1().intValue());
			}else{
				pstmt.setNull(2, Types.INTEGER);
			}

			if( vo.getPesTaskCompVal2() != null ){
				pstmt.setInt(3, vo.getPesTaskCompVal2().intValue());
			}else{
				pstmt.setNull(3, Types.INTEGER);
			}

			if( vo.getPesQueueType() != null ){
				pstmt.setInt(4, vo.getPesQueueType().intValue());
			}else{
				pstmt.setNull(4, Types.INTEGER);
			}

			vo.setRegUser(regUser);
			pstmt.setString(5, vo.getRegUser());

			// Every update forces status 0, which clears the status 1 left by a logical delete;
			// the vo is changed in place as in createScenario.
			vo.setRegStatus(0);
			pstmt.setInt(6, vo.getRegStatus().intValue());

			vo.setRegDate(new java.util.Date());
			pstmt.setTimestamp(7, new java.sql.Timestamp(vo.getRegDate().getTime()));

			if( vo.getEnvId() != null ){
				pstmt.setInt(8, vo.getEnvId().intValue());
			}else{
				pstmt.setNull(8, Types.INTEGER);
			}

			if( vo.getProId() != null ){
				pstmt.setInt(9, vo.getProId().intValue());
			}else{
				pstmt.setNull(9, Types.INTEGER);
			}

			if( vo.getProVerId() != null ){
				pstmt.setInt(10, vo.getProVerId().intValue());
			}else{
				pstmt.setNull(10, Types.INTEGER);
			}

			if( vo.getProEleId() != null ){
				pstmt.setInt(11, vo.getProEleId().intValue());
			}else{
				pstmt.setNull(11, Types.INTEGER);
			}

			if( vo.getSimSceId() != null ){
				pstmt.setInt(12, vo.getSimSceId().intValue());
			}else{
				pstmt.setNull(12, Types.INTEGER);
			}
			
			pstmt.execute();
			insertLog( dbConn, vo, regUser, "U");
		} catch (SQLException sqle) {
			throw new DAOException(sqle, pstmt.toString());
		} finally {
			try {
				pstmt.close();
			} catch (SQLException sqle) {
				throw new DAOException(sqle);
			}
		}
	}

	/**
	 * Update if scenario is changed
	 * 
	 */
	private void updateIfChanged( DBConnection dbConn, ProEleScenarioVo vo, String regUser ) throws DAOException{

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try 
		{
			// Bound with the key, the four Pes values and the vo's status at positions 1 to 10; a
			// null status is bound as SQL NULL here, unlike in insertLog.
			pstmt = StatementFactory.getStatement(getDBConnection(dbConn), SQL_UPDATE_CMP, true);

			if( vo.getEnvId() != null ){
				pstmt.setInt(1, vo.getEnvId().intValue());
			}else{
				pstmt.setNull(1, Types.INTEGER);
			}

			if( vo.getProId() != null ){
				pstmt.setInt(2, vo.getProId().intValue());
			}else{
				pstmt.setNull(2, Types.INTEGER);
			}

			if( vo.getProVerId() != null ){
				pstmt.setInt(3, vo.getProVerId().intValue());
			}else{
				pstmt.setNull(3, Types.INTEGER);
			}

			if( vo.getProEleId() != null ){
				pstmt.setInt(4, vo.getProEleId().intValue());
			}else{
				pstmt.setNull(4, Types.INTEGER);
			}

			if( vo.getSimSceId() != null ){
				pstmt.setInt(5, vo.getSimSceId().intValue());
			}else{
				pstmt.setNull(5, Types.INTEGER);
			}

			if( vo.getPesTaskCompType() != null ){
				pstmt.setInt(6, vo.getPesTaskCompType().intValue());
			}else{
				pstmt.setNull(6, Types.INTEGER);
			}

			if( vo.getPesTaskCompVal1() != null ){
				pstmt.setInt(7, vo.getPesTaskCompVal1().intValue());
			}else{
				pstmt.setNull(7, Types.INTEGER);
			}

			if( vo.getPesTaskCompVal2() != null ){
				pstmt.setInt(8, vo.getPesTaskCompVal2().intValue());
			}else{
				pstmt.setNull(8, Types.INTEGER);
			}

			if( vo.getPesQueueType() != null ){
				pstmt.setInt(9, vo.getPesQueueType().intValue());
			}else{
				pstmt.setNull(9, Types.INTEGER);
			}

			if( vo.getRegStatus() != null ){
				pstmt.setInt(10, vo.getRegStatus().intValue());
			}else{
				pstmt.setNull(10, Types.INTEGER);
			}
					
			rs = pstmt.executeQuery();
			// An empty result is taken to mean the stored row differs, so updateScenario rewrites
			// it and logs U. When a row comes back, nothing is written or logged.
			if (!rs.next()){
				updateScenario(dbConn, vo, regUser );
			}
		} catch (SQLException sqle) {
			throw new DAOException(sqle, pstmt.toString());
		} finally {
			try {
				pstmt.close();
			} catch (SQLException sqle) {
				throw new DAOException(sqle);
			}
		}
	}
	/**
	 * Remove a scenario without check existence
	 */
	private void deleteScenario( DBConnection dbConn, ProEleScenarioVo vo, String regUser ) throws DAOException
	{
		PreparedStatement pstmt = null;
		try {
			// Only the five key values are bound, but insertLog still records the vo's Pes values
			// with type D.
			pstmt = StatementFactory.getStatement(getDBConnection(dbConn), SQL_DELETE, true);

			if( vo.getEnvId() != null ){
				pstmt.setInt(1, vo.getEnvId().intValue());
			}else{
				pstmt.setNull(1, Types.INTEGER);
			}

			if( vo.getProId() != null ){
				pstmt.setInt(2, vo.getProId().intValue());
			}else{
				pstmt.setNull(2, Types.INTEGER);
			}

			if( vo.getProVerId() != null ){
				pstmt.setInt(3, vo.getProVerId().intValue());
			}else{
				pstmt.setNull(3, Types.INTEGER);
			}

			if( vo.getProEleId() != null ){
				pstmt.setInt(4, vo.getProEleId().intValue());
			}else{
				pstmt.setNull(4, Types.INTEGER);
			}

			if( vo.getSimSceId() != null ){
				pstmt.setInt(5, vo.getSimSceId().intValue());
			}else{
				pstmt.setNull(5, Types.INTEGER);
			}
			pstmt.execute();
			insertLog( dbConn, vo, regUser, "D");
		} catch (SQLException sqle) {
			throw new DAOException(sqle, pstmt.toString());
		} finally {
			try {
				pstmt.close();
			} catch (SQLException sqle) {
				throw new DAOException(sqle);
			}
		}
	}
	/**
	 * Logically remove a scenario (marks it with status 1) without check existence
	 */
	private void deleteScenarioLogically( DBConnection dbConn, ProEleScenarioVo vo, String regUser ) throws DAOException
	{
		PreparedStatement pstmt = null;
		try {
			// Reuses the update statement with the same bind order as updateScenario, but with
			// status 1 at position 6.
			pstmt = StatementFactory.getStatement(getDBConnection(dbConn), SQL_DELETE_LOGICAL, true);

			if( vo.getPesTaskCompType() != null ){
				pstmt.setInt(1, vo.getPesTaskCompType().intValue());
			}else{
				pstmt.setNull(1, Types.INTEGER);
			}

			if( vo.getPesTaskCompVal1() != null ){
				pstmt.setInt(2, vo.getPesTaskCompVal1().intValue());
			}else{
				pstmt.setNull(2, Types.INTEGER);
			}

			if( vo.getPesTaskCompVal2() != null ){
				pstmt.setInt(3, vo.getPesTaskCompVal2().intValue());
			}else{
				pstmt.setNull(3, Types.INTEGER);
			}

			if( vo.getPesQueueType() != null ){
				pstmt.setInt(4, vo.getPesQueueType().intValue());
			}else{
				pstmt.setNull(4, Types.INTEGER);
			}
			// Unlike updateScenario, this routine does not change the vo, so the log row written
			// afterwards carries the vo's own status (0 when null), not the 1 just stored.
			pstmt.setString(5,regUser);
			pstmt.setInt(6,1);
			java.util.Date regDate = new java.util.Date();
			pstmt.setTimestamp(7, new java.sql.Timestamp(regDate.getTime()));
			if( vo.getEnvId() != null ){
				pstmt.setInt(8, vo.getEnvId().intValue());
			}else{
				pstmt.setNull(8, Types.INTEGER);
			}

			if( vo.getProId() != null ){
				pstmt.setInt(9, vo.getProId().intValue());
			}else{
				pstmt.setNull(9, Types.INTEGER);
			}

			if( vo.getProVerId() != null ){
				pstmt.setInt(10, vo.getProVerId().intValue());
			}else{
				pstmt.setNull(10, Types.INTEGER);
			}

			if( vo.getProEleId() != null ){
				pstmt.setInt(11, vo.getProEleId().intValue());
			}else{
				pstmt.setNull(11, Types.INTEGER);
			}

			if( vo.getSimSceId() != null ){
				pstmt.setInt(12, vo.getSimSceId().intValue());
			}else{
				pstmt.setNull(12, Types.INTEGER);
			}
			pstmt.execute();
			insertLog( dbConn, vo, regUser, "D");
		} catch (SQLException sqle) {
			throw new DAOException(sqle, pstmt.toString());
		} finally {
			try {
				pstmt.close();
			} catch (SQLException sqle) {
				throw new DAOException(sqle);
			}
		}
	}
	
	/**
	 * Returns the Vo with the given primary key
	 */
	public ProEleScenarioVo getProEleScenarioVo(
						DBConnection dbConn,
						Integer envId, 
						Integer proId, 
						Integer proVerId, 
						Integer proEleId, 
						Integer simSceId 
		) throws DAOException
	{
		// Returns null when no row matches; when several rows match, only the first is mapped. A
		// null key argument is bound as SQL NULL.
		ProEleScenarioVo vo = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			pstmt = StatementFactory.getStatement(getDBConnection(dbConn), SQL_FINDBYPRIMARYKEY, true);

			if( envId != null ){
				pstmt.setInt(1, envId.intValue());
			}else{
				pstmt.setNull(1, Types.INTEGER);
			}

			if( proId != null ){
				pstmt.setInt(2, proId.intValue());
			}else{
				pstmt.setNull(2, Types.INTEGER);
			}

			if( proVerId != null ){
				pstmt.setInt(3, proVerId.intValue());
			}else{
				pstmt.setNull(3, Types.INTEGER);
			}

			if( proEleId != null ){
				pstmt.setInt(4, proEleId.intValue());
			}else{
				pstmt.setNull(4, Types.INTEGER);
			}

			if( simSceId != null ){
				pstmt.setInt(5, simSceId.intValue());
			}else{
				pstmt.setNull(5, Types.INTEGER);
			}
			rs = pstmt.executeQuery();
			if (rs.next()) {
				vo = createProEleScenarioVo(dbConn, rs);
			}
		} catch (SQLException sqle) {
			throw new DAOException(sqle, pstmt.toString());
		} finally {
			try {
				pstmt.close();
			} catch (SQLException sqle) {
				throw new DAOException(sqle);
			}
		}
		return vo;
	}

	/**
	 * Returns the Vo from the result set
	 */
	protected ProEleScenarioVo createProEleScenarioVo( DBConnection dbConn, ResultSet rs ) throws DAOException, SQLException
	{
		// Each numeric column is first read with getString because getInt returns 0 for SQL NULL;
		// only a non-null column is copied, so a NULL column leaves that field unset on the new
		// vo.
		ProEleScenarioVo vo = new ProEleScenarioVo();

		if( rs.getString("ENV_ID") != null ){
			vo.setEnvId( Integer.valueOf(rs.getInt("ENV_ID")));
		}

		if( rs.getString("PRO_ID") != null ){
			vo.setProId( Integer.valueOf(rs.getInt("PRO_ID")));
		}

		if( rs.getString("PRO_VER_ID") != null ){
			vo.setProVerId( Integer.valueOf(rs.getInt("PRO_VER_ID")));
		}

		if( rs.getString("PRO_ELE_ID") != null ){
			vo.setProEleId( Integer.valueOf(rs.getInt("PRO_ELE_ID")));
		}

		if( rs.getString("SIM_SCE_ID") != null ){
			vo.setSimSceId( Integer.valueOf(rs.getInt("SIM_SCE_ID")));
		}

		if( rs.getString("PES_TASK_COMP_TYPE") != null ){
			vo.setPesTaskCompType( Integer.valueOf(rs.getInt("PES_TASK_COMP_TYPE")));
		}

		if( rs.getString("PES_TASK_COMP_VAL1") != null ){
			// The column is read with getInt and then widened to a Double for the vo.
			vo.setPesTaskCompVal1( Double.valueOf((double)rs.getInt("PES_TASK_COMP_VAL1")));
		}

		if( rs.getString("PES_TASK_COMP_VAL2") != null ){
			vo.setPesTaskCompVal2( Double.valueOf((double)rs.getInt("PES_TASK_COMP_VAL2")));
		}

		if( rs.getString("PES_QUEUE_TYPE") != null ){
			vo.setPesQueueType( Integer.valueOf(rs.getInt("PES_QUEUE_TYPE")));
		}

		// REG_USER and REG_DATE are copied without a check, so a NULL column sets null on the vo.
		vo.setRegUser(rs.getString("REG_USER"));

		if( rs.getString("REG_STATUS") != null ){
			vo.setRegStatus( Integer.valueOf(rs.getInt("REG_STATUS")));
		}

		vo.setRegDate(rs.getTimestamp("REG_DATE"));

		return vo;
	}
	/**
	 * Fills the given Vo from the result set
	 */
	protected void createProEleScenarioVo( ResultSet rs, ProEleScenarioVo vo ) throws DAOException, SQLException
	{
		// Same mapping as the overload above, but into a vo the caller supplies: a NULL column
		// leaves that field at whatever the vo held before, while REG_USER and REG_DATE are always
		// overwritten.
		if( rs.getString("ENV_ID") != null ){
			vo.setEnvId( Integer.valueOf(rs.getInt("ENV_ID")));
		}

		if( rs.getString("PRO_ID") != null ){
			vo.setProId( Integer.valueOf(rs.getInt("PRO_ID")));
		}

		if( rs.getString("PRO_VER_ID") != null ){
			vo.setProVerId( Integer.valueOf(rs.getInt("PRO_VER_ID")));
		}

		if( rs.getString("PRO_ELE_ID") != null ){
			vo.setProEleId( Integer.valueOf(rs.getInt("PRO_ELE_ID")));
		}

		if( rs.getString("SIM_SCE_ID") != null ){
			vo.setSimSceId( Integer.valueOf(rs.getInt("SIM_SCE_ID")));
		}

		if( rs.getString("PES_TASK_COMP_TYPE") != null ){
			vo.setPesTaskCompType( Integer.valueOf(rs.getInt("PES_TASK_COMP_TYPE")));
		}

		if( rs.getString("PES_TASK_COMP_VAL1") != null ){
			vo.setPesTaskCompVal1( Double.valueOf((double)rs.getInt("PES_TASK_COMP_VAL1")));
		}

		if( rs.getString("PES_TASK_COMP_VAL2") != null ){
			vo.setPesTaskCompVal2( Double.valueOf((double)rs.getInt("PES_TASK_COMP_VAL2")));
		}

		if( rs.getString("PES_QUEUE_TYPE") != null ){
			vo.setPesQueueType( Integer.valueOf(rs.getInt("PES_QUEUE_TYPE")));
		}

		vo.setRegUser(rs.getString("REG_USER"));

		if( rs.getString("REG_STATUS") != null ){
			vo.setRegStatus( Integer.valueOf(rs.getInt("REG_STATUS")));
		}

		vo.setRegDate(rs.getTimestamp("REG_DATE"));

	}
}

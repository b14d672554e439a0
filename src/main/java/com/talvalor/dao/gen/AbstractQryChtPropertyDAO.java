/*
 * Writes and reads rows keyed by four integer ids (env, prp, qry, qryCht), using SQL text loaded
 * from a message bundle. synchronizeDB is the entry point: it chooses insert, upsert, update,
 * update-if-changed, physical delete or logical delete from the vo's sync type, then resets that
 * type to 0. Each write binds JDBC parameters by position with a running index, and every write
 * path ends in insertLog, which adds a history row tagged with an action letter when
 * Parameters.mustLog() is true. Reads go through getQryChtPropertyVo, which maps the first
 * matching row into a vo via createQryChtPropertyVo. Callers supply the connection; each method
 * prepares and closes its own statement.
 */
package com.talvalor.dao.gen;

import com.talvalor.Parameters;
import com.talvalor.vo.QryChtPropertyVo;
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

public abstract class AbstractQryChtPropertyDAO extends ConnectionDAO  {
	/**
	 * The SQL strings are resolved once, when the class loads. The order of the placeholders in
	 * each statement must match the order in which the methods below bind their parameters.
	 */
	private static I18N messages = new I18N("com.talvalor.dao.gen.QryChtPropertyDAO");
	protected static final String SQL_CREATE = messages.getString("SQL_CREATE");
	protected static final String SQL_FINDBYPRIMARYKEY = messages.getString("SQL_FINDBYPRIMARYKEY");
	protected static final String SQL_UPDATE = messages.getString("SQL_UPDATE");
	protected static final String SQL_DELETE = messages.getString("SQL_REMOVE");
	/**
	 * Logical delete reuses the SQL_UPDATE text, so deleteLogically binds the same layout as
	 * updateRow: values, user, status, date, then the four keys. The only difference is that it
	 * writes status 1.
	 */
	protected static final String SQL_DELETE_LOGICAL = messages.getString("SQL_UPDATE");
	protected static final String SQL_UPDATE_CMP = messages.getString("SQL_UPDATE_CMP");
	protected static final String SQL_CREATE_LOG = messages.getString("SQL_CREATE_LOG");

	/**
	 * Synchronize the row with the data base according to the vo's sync type.
	 * @param vo data vo
	 * @param user user performing the action
	 * @throws DAOException database exception thrown synchronizing
	 */

	public void synchronizeDB(DBConnection connection, QryChtPropertyVo vo, String user)throws DAOException {
		// Sync types 1 to 4 choose insert, upsert, unconditional update and
		// update-only-when-different.
		if (vo.getEntitySyncType()==1) {
			insertRow(connection, vo, user);
		}else if (vo.getEntitySyncType()==2){
			upsertRow(connection, vo, user);
		}else if (vo.getEntitySyncType()==3) {
			updateRow(connection, vo, user);
		}else if (vo.getEntitySyncType()==4){
			updateIfChanged(connection, vo, user);
		}

		// This second chain handles 5 (physical delete) and 6 (logical delete). A vo has a single
		// type, so at most one branch in both chains runs, and any other value writes nothing.
		if (vo.getEntitySyncType()==5) {
			deleteRow(connection, vo, user);
		}else if (vo.getEntitySyncType()==6) {
			deleteLogically(connection, vo, user);
		}
		// 0 matches none of the branches above.
		vo.setEntitySyncType(0);
	}

	/**
	 * Insert QRY_CHT_PROPERTY into the data base.
	 * @param vo data vo
	 * @param user user performing the action
	 * @throws DAOException database eception thrown inserting  data vo
	 */

	private void insertRow(DBConnection connection, QryChtPropertyVo vo, String user)throws DAOException {
		// i is the 1-based JDBC parameter index, advanced after each bind. The sequence of binds
		// must therefore follow the column order of SQL_CREATE.
		int i = 1;
		PreparedStatement statement = null;
		try {
			statement = StatementFactory.getStatement(ConnectionDAO.getDBConnection(connection),SQL_CREATE, true );

			// A null Integer is bound as SQL NULL, because passing it to setInt would unbox null
			// and throw a NullPointerException.
			if (vo.getEnvId() != null) {
				statement.setInt(i++,  vo.getEnvId()  );
			}else{
				statement.setNull(i++, Types.INTEGER);
			}
			if (vo.getPrpId() != null) {
				statement.setInt(i++,  vo.getPrpId()  );
			}else{
				statement.setNull(i++, Types.INTEGER);
			}
			if (vo.getQryId() != null) {
				statement.setInt(i++,  vo.getQryId()  );
			}else{
				statement.setNull(i++, Types.INTEGER);
			}
			if (vo.getQryChtId() != null) {
				statement.setInt(i++,  vo.getQryChtId()  );
			}else{
				statement.setNull(i++, Types.INTEGER);
			}
			statement.setString(i++, vo.getQryChtPrpStrValue()); 
			if (vo.getQryChtPrpNumValue() != null) {
				statement.setInt(i++,  vo.getQryChtPrpNumValue()  );
			}else{
				statement.setNull(i++, Types.INTEGER);
			}
			if (vo.getQryChtPrpDteValue() != null) {
				// The vo's java.util.Date is converted to a Timestamp with the same millisecond
				// value. A null date is bound as NULL with type DATE.
				statement.setTimestamp(i++, new Timestamp(vo.getQryChtPrpDteValue().getTime()));
			}else{
				statement.setNull(i++, Types.DATE );
			}

			// The audit values are stored in the vo as well as bound, so after the call the
			// caller's vo holds the persisted user, status 0 and the current time.
			vo.setRegUser(user);
			statement.setString(i++, vo.getRegUser()); 
			vo.setRegStatus(new Integer(0));
			statement.setInt(i++, vo.getRegStatus());
			vo.setRegDate(new java.util.Date());
			statement.setTimestamp(i++, new Timestamp(vo.getRegDate().getTime()));



			// The log row is written only after the insert has executed without error, and it
			// carries action "I".
			statement.execute();
			insertLog(connection, vo, user, "I");

		} catch (SQLException e) {
			// The SQLException is wrapped together with the statement text, so the failing SQL and
			// its bound values travel with the DAOException.
			throw new DAOException(e,statement.toString());
		} finally {
			try {				
				// This runs on both success and failure. A failure to close is also rethrown as a
				// DAOException.
				statement.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}

	/**
	 * Insert the row if it does not exist, otherwise update it when it changed or is logically deleted.
	 */
	private void upsertRow(DBConnection connection, QryChtPropertyVo vo, String user) throws DAOException {
		// The stored row is looked up by the same four keys the vo carries. A null key is passed
		// on and bound as SQL NULL.
		QryChtPropertyVo vo2 = getQryChtPropertyVo(connection,vo.getEnvId()
				, vo.getPrpId()
				, vo.getQryId()
				, vo.getQryChtId()
				);
		// When no row is found, getQryChtPropertyVo returns null and a plain insert follows.
		if (vo2 == null) {
			insertRow(connection, vo, user);
		}else if (!vo2.isSame(vo) ||(vo2.getRegStatus().intValue() == 1)) {
			updateRow(connection, vo, user);
		}
	}

	/**
	 * Write a log row for the given action when logging is enabled.
	 */
	protected void insertLog(DBConnection connection, QryChtPropertyVo vo, String user, String action)throws DAOException {
		// When logging is off the method returns before preparing a statement, so every caller can
		// invoke it without checking.
		if (!Parameters.mustLog())
			return;
		
		PreparedStatement statement = null;
		int i = 1;

		try {
			statement = StatementFactory.getStatement(ConnectionDAO.getDBConnection(connection),SQL_CREATE_LOG, true);
			if (vo.getEnvId() != null) {
				statement.setInt(i++,  vo.getEnvId()  );
			}else{
				statement.setNull(i++, Types.INTEGER);
			}
			if (vo.getPrpId() != null) {
				statement.setInt(i++,  vo.getPrpId()  );
			}else{
				statement.setNull(i++, Types.INTEGER);
			}
			if (vo.getQryId() != null) {
				statement.setInt(i++,  vo.getQryId()  );
			}else{
				statement.setNull(i++, Types.INTEGER);
			}
			if (vo.getQryChtId() != null) {
				statement.setInt(i++,  vo.getQryChtId()  );
			}else{
				statement.setNull(i++, Types.INTEGER);
			}
			statement.setString(i++, vo.getQryChtPrpStrValue()); 
			if (vo.getQryChtPrpNumValue() != null) {
				statement.setInt(i++,  vo.getQryChtPrpNumValue()  );
			}else{
				statement.setNull(i++, Types.INTEGER);
			}
			if (vo.getQryChtPrpDteValue() != null) {
				statement.setTimestamp(i++, new Timestamp(vo.getQryChtPrpDteValue().getTime()));
			}else{
				statement.setNull(i++, Types.DATE );
			}
			// The log records the user argument, not the vo's regUser field.
			statement.setString(i++, user); 
			// A null status is logged as 0 rather than NULL.
			if (vo.getRegStatus() != null) {
				statement.setInt(i++, vo.getRegStatus());
			}else{
				statement.setInt(i++, 0);
			}
			// The log timestamp is taken fresh here. It can therefore differ by a few milliseconds
			// from the regDate just stamped on the vo.
			statement.setTimestamp(i++, new Timestamp((new java.util.Date()).getTime()));
			// Callers pass "I" for insert, "U" for update and "D" for both physical and logical
			// deletes.
			statement.setString(i++, action); 

			statement.execute();
		} catch (SQLException e) {
			throw new DAOException(e,statement.toString());
		} finally {
			try {
				statement.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}
	/**
	 * Update QRY_CHT_PROPERTY into the data base.
	 * @param vo data vo
	 * @param user user performing the action
	 * @throws DAOException database eception thrown updating  data vo
	 */

	private void updateRow(DBConnection connection, QryChtPropertyVo vo, String user) throws DAOException {
		int i = 1;
		PreparedStatement statement = null;

		try {
			statement = StatementFactory.getStatement(ConnectionDAO.getDBConnection(connection),SQL_UPDATE, true);
			// The SET values are bound first and the four keys last, matching the placeholder
			// order of SQL_UPDATE.
			statement.setString(i++, vo.getQryChtPrpStrValue()); 
			if (vo.getQryChtPrpNumValue() != null) {
				statement.setInt(i++,  vo.getQryChtPrpNumValue()  );
			}else{
				statement.setNull(i++, Types.INTEGER);
			}

			if (vo.getQryChtPrpDteValue() != null) {
				statement.setTimestamp(i++, new Timestamp(vo.getQryChtPrpDteValue().getTime()));
			}else{
				statement.setNull(i++, Types.DATE );
			}
			vo.setRegUser(user);
			statement.setString(i++,user );
			// Status is forced to 0 on every update, so updating a logically deleted row (status
			// 1) also makes it active again.
			vo.setRegStatus(new Integer(0));
			statement.setInt(i++, vo.getRegStatus());
			vo.setRegDate(new java.util.Date());
			statement.setTimestamp(i++, new Timestamp(vo.getRegDate().getTime()));
			if (vo.getEnvId() != null) {
				statement.setInt(i++,  vo.getEnvId()  );
			}else{
				statement.setNull(i++, Types.INTEGER);
			}
			if (vo.getPrpId() != null) {
				statement.setInt(i++,  vo.getPrpId()  );
			}else{
				statement.setNull(i++, Types.INTEGER);
			}
			if (vo.getQryId() != null) {
				statement.setInt(i++,  vo.getQryId()  );
			}else{
				statement.setNull(i++, Types.INTEGER);
			}
			if (vo.getQryChtId() != null) {
				statement.setInt(i++,  vo.getQryChtId()  );
			}else{
				statement.setNull(i++, Types.INTEGER);
			}

			statement.execute();
			insertLog(connection, vo, user, "U");

		} catch (SQLException e) {
				throw new DAOException(e,statement.toString());
		} finally {
			try {				
				statement.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}

	/**
	 * Update QRY_CHT_PROPERTY into the data base if it is changed .
	 * @param vo data vo
	 * @param user user performing the action
	 * @throws DAOException database eception thrown updating  data vo
	 */

	private void updateIfChanged(DBConnection connection, QryChtPropertyVo vo, String user) throws DAOException {
		PreparedStatement statement = null;
		ResultSet resultSet = null;  
		int i = 1;
		
		try {
			// SQL_UPDATE_CMP is run as a query. It binds the keys, the three values and the
			// status, in that order, and checks whether a stored row already holds exactly these
			// values.
			statement = StatementFactory.getStatement(ConnectionDAO.getDBConnection(connection),SQL_UPDATE_CMP, true);


			if (vo.getEnvId() != null) {
				statement.setInt(i++,  vo.getEnvId()  );
			}else{
				statement.setNull(i++, Types.INTEGER);
			}
			if (vo.getPrpId() != null) {
				statement.setInt(i++,  vo.getPrpId()  );
			}else{
				statement.setNull(i++, Types.INTEGER);
			}
			if (vo.getQryId() != null) {
				statement.setInt(i++,  vo.getQryId()  );
			}else{
				statement.setNull(i++, Types.INTEGER);
			}
			if (vo.getQryChtId() != null) {
				statement.setInt(i++,  vo.getQryChtId()  );
			}else{
				statement.setNull(i++, Types.INTEGER);
			}
			statement.setString(i++, vo.getQryChtPrpStrValue()); 
			if (vo.getQryChtPrpNumValue() != null) {
				statement.setInt(i++,  vo.getQryChtPrpNumValue()  );
			}else{
				statement.setNull(i++, Types.INTEGER);
			}
			if (vo.getQryChtPrpDteValue() != null) {
				statement.setTimestamp(i++, new Timestamp(vo.getQryChtPrpDteValue().getTime()));
			}else{
				statement.setNull(i++, Types.DATE );
			}

			// Here a null status is bound as SQL NULL, whereas insertLog substitutes 0.
			if (vo.getRegStatus() != null) {
				statement.setInt(i++, vo.getRegStatus());
			}else{
				statement.setNull(i++, Types.INTEGER);
			}

			// If a row is returned, the stored data already matches and nothing is written or
			// logged. If no row is returned, updateRow runs: it stamps the audit fields and logs
			// "U".
			resultSet = statement.executeQuery();
			if (resultSet.next()){
				//No se actualiza
			}else{
				updateRow(connection, vo, user);
			}

		} catch (SQLException e) {
			throw new DAOException(e,statement.toString());
		} finally {
			try {				
				statement.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}

	/**
	 * Delete QRY_CHT_PROPERTY into the data base.
	 * @param vo data vo
	 * @param user user performing the action
	 * @throws DAOException database eception thrown deleting  data vo
	 */

	private void deleteRow(DBConnection connection, QryChtPropertyVo vo, String user) throws DAOException {
		PreparedStatement statement = null;
		int i = 1;

		try {
			// Only the four keys are bound. The vo's audit fields are left unchanged.
			statement = StatementFactory.getStatement(ConnectionDAO.getDBConnection(connection),SQL_DELETE, true);

			if (vo.getEnvId() != null) {
				statement.setInt(i++,  vo.getEnvId()  );
			}else{
				statement.setNull(i++, Types.INTEGER);
			}
			if (vo.getPrpId() != null) {
				statement.setInt(i++,  vo.getPrpId()  );
			}else{
				statement.setNull(i++, Types.INTEGER);
			}
			if (vo.getQryId() != null) {
				statement.setInt(i++,  vo.getQryId()  );
			}else{
				statement.setNull(i++, Types.INTEGER);
			}
			if (vo.getQryChtId() != null) {
				statement.setInt(i++,  vo.getQryChtId()  );
			}else{
				statement.setNull(i++, Types.INTEGER);
			}
			statement.execute();
			// The "D" log row takes the status and values from the vo as it was before the delete.
			insertLog(connection, vo, user, "D");

		} catch (SQLException e) {
			throw new DAOException(e,statement.toString());
		} finally {
			try {				
				statement.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}

	/**
	 * Logical Delete QRY_CHT_PROPERTY into the data base.
	 * @param vo data vo
	 * @param user user performing the action
	 * @throws DAOException database eception thrown deleting  data vo
	 */

	private void deleteLogically(DBConnection connection, QryChtPropertyVo vo, String user) throws DAOException {
		PreparedStatement statement = null;
		int i = 1;
		try {
			statement = StatementFactory.getStatement(ConnectionDAO.getDBConnection(connection),SQL_DELETE_LOGICAL, true);
			
			// The layout matches updateRow: the value fields, then user, status, timestamp, then
			// the keys. The status is the literal 1 that marks the row as logically deleted.
			statement.setString(i++, vo.getQryChtPrpStrValue()); 
			if (vo.getQryChtPrpNumValue() != null) {
				statement.setInt(i++,  vo.getQryChtPrpNumValue()  );
			}else{
				statement.setNull(i++, Types.INTEGER);
			}
			if (vo.getQryChtPrpDteValue() != null) {
				statement.setTimestamp(i++, new Timestamp(vo.getQryChtPrpDteValue().getTime()));
			}else{
				statement.setNull(i++, Types.DATE );
			}
			statement.setString(i++,user );
			statement.setInt(i++, 1);
			statement.setTimestamp(i++, new Timestamp((new java.util.Date()).getTime()));
			if (vo.getEnvId() != null) {
				statement.setInt(i++,  vo.getEnvId()  );
			}else{
				statement.setNull(i++, Types.INTEGER);
			}
			if (vo.getPrpId() != null) {
				statement.setInt(i++,  vo.getPrpId()  );
			}else{
				statement.setNull(i++, Types.INTEGER);
			}
			if (vo.getQryId() != null) {
				statement.setInt(i++,  vo.getQryId()  );
			}else{
				statement.setNull(i++, Types.INTEGER);
			}
			if (vo.getQryChtId() != null) {
				statement.setInt(i++,  vo.getQryChtId()  );
			}else{
				statement.setNull(i++, Types.INTEGER);
			}

			statement.execute();
			// The vo's regStatus is not set to 1 here. The log row therefore records the status
			// the vo held before, not the 1 just written.
			insertLog(connection, vo, user, "D");

		} catch (SQLException e) {
			throw new DAOException(e,statement.toString());
		} finally {
			try {				
				statement.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}
	/**
	 * Find a QryChtPropertyVo using the primary key.
	 * @param connection DBConnection to use for the data base
	 * @return a data vo that matches the requested Id
	 * @throws DAOException there any exception querying the data
	 */

	public QryChtPropertyVo getQryChtPropertyVo(DBConnection connection, Integer ENV_ID_val, Integer PRP_ID_val, Integer QRY_ID_val, Integer QRY_CHT_ID_val)
	throws DAOException {
		QryChtPropertyVo vo = null;
		PreparedStatement statement = null;
		ResultSet resultSet  = null;
		int i = 1;

		try {
			statement = StatementFactory.getStatement(ConnectionDAO.getDBConnection(connection),SQL_FINDBYPRIMARYKEY, true);
			// Each key is bound in the same order as in the writes above. A null key becomes SQL
			// NULL.
			if (ENV_ID_val != null) {
				statement.setInt(i++,  ENV_ID_val );
			}else{
				statement.setNull(i++, Types.INTEGER);
			}
			if (PRP_ID_val != null) {
				statement.setInt(i++,  PRP_ID_val );
			}else{
				statement.setNull(i++, Types.INTEGER);
			}
			if (QRY_ID_val != null) {
				statement.setInt(i++,  QRY_ID_val );
			}else{
				statement.setNull(i++, Types.INTEGER);
			}
			if (QRY_CHT_ID_val != null) {
				statement.setInt(i++,  QRY_CHT_ID_val );
			}else{
				statement.setNull(i++, Types.INTEGER);
			}
			resultSet = statement.executeQuery();

			// Only the first row is read. With no match, vo stays null and null is returned, which
			// upsertRow relies on to decide that an insert is needed.
			if (resultSet.next()) {
				vo = createQryChtPropertyVo(connection, resultSet);
			}
		} catch (SQLException e) {
			throw new DAOException(e,statement.toString());
		}finally {
			try {
				statement.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}

		return vo;
	}

	/**
	 * Create QryChtPropertyVo for the current row of a ResultSet.
	 * @param resultSet resultSet
	 * @return data vo for the current row
	 * @throws DAOException error creating data vo
	 */
	protected QryChtPropertyVo createQryChtPropertyVo(DBConnection connection, ResultSet resultSet) throws DAOException, SQLException {
		QryChtPropertyVo vo = new QryChtPropertyVo();

		// getString is checked first because getInt returns 0 for SQL NULL. Without this check a
		// NULL column would become 0 instead of leaving the Integer field null.
		if (resultSet.getString("ENV_ID") != null)
			vo.setEnvId(resultSet.getInt("ENV_ID"));

		if (resultSet.getString("PRP_ID") != null)
			vo.setPrpId(resultSet.getInt("PRP_ID"));

		if (resultSet.getString("QRY_ID") != null)
			vo.setQryId(resultSet.getInt("QRY_ID"));

		if (resultSet.getString("QRY_CHT_ID") != null)
			vo.setQryChtId(resultSet.getInt("QRY_CHT_ID"));

		vo.setQryChtPrpStrValue(resultSet.getString("QRY_CHT_PRP_STR_VALUE"));

		if (resultSet.getString("QRY_CHT_PRP_NUM_VALUE") != null)
			vo.setQryChtPrpNumValue(resultSet.getInt("QRY_CHT_PRP_NUM_VALUE"));
		// getTimestamp returns null for SQL NULL. A Timestamp is a java.util.Date subclass, so it
		// is stored in the vo directly.
		vo.setQryChtPrpDteValue(resultSet.getTimestamp("QRY_CHT_PRP_DTE_VALUE"));

		vo.setRegUser(resultSet.getString("REG_USER"));

		// A NULL status leaves regStatus null. upsertRow calls intValue on the status of a row
		// loaded here.
		if (resultSet.getString("REG_STATUS") != null)
			vo.setRegStatus(resultSet.getInt("REG_STATUS"));

		vo.setRegDate(resultSet.getTimestamp("REG_DATE"));

		return vo;
	}

	/**
	 * Load QryChtPropertyVo for the current row of a ResultSet.
	 * @param resultSet resultSet
	 * @param vo data vo for the current row
	 * @throws DAOException error creating data vo
	 */
	protected void createQryChtPropertyVo(ResultSet resultSet, QryChtPropertyVo vo) throws DAOException, SQLException {

		// This overload fills the caller's vo instead of creating a new one. Any Integer field
		// whose column is NULL keeps its previous value, while the string and date fields are
		// always overwritten, with null if the column is NULL.
		if (resultSet.getString("ENV_ID") != null)
			vo.setEnvId(resultSet.getInt("ENV_ID"));

		if (resultSet.getString("PRP_ID") != null)
			vo.setPrpId(resultSet.getInt("PRP_ID"));

		if (resultSet.getString("QRY_ID") != null)
			vo.setQryId(resultSet.getInt("QRY_ID"));

		if (resultSet.getString("QRY_CHT_ID") != null)
			vo.setQryChtId(resultSet.getInt("QRY_CHT_ID"));

		vo.setQryChtPrpStrValue(resultSet.getString("QRY_CHT_PRP_STR_VALUE"));

		if (resultSet.getString("QRY_CHT_PRP_NUM_VALUE") != null)
			vo.setQryChtPrpNumValue(resultSet.getInt("QRY_CHT_PRP_NUM_VALUE"));
		vo.setQryChtPrpDteValue(resultSet.getTimestamp("QRY_CHT_PRP_DTE_VALUE"));

		vo.setRegUser(resultSet.getString("REG_USER"));

		if (resultSet.getString("REG_STATUS") != null)
			vo.setRegStatus(resultSet.getInt("REG_STATUS"));

		vo.setRegDate(resultSet.getTimestamp("REG_DATE"));
	}
}

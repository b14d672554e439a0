package com.talvalor.dao.gen;

import com.talvalor.Parameters;
import com.talvalor.vo.QryEvtBusClassVo;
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
 * This abstract class provides the data access object design pattern implementation 
 * for QryEvtBusClass database table.
 */
public abstract class AbstractQryEvtBusClassDAO extends ConnectionDAO {
	/**
	 * All statement texts below are read once, when the class is loaded, from this resource.
	 */
	private static I18N sqlResources = new I18N("com.talvalor.dao.gen.QryEvtBusClassDAO");


	/* SQL statements */
	protected static final String SQL_CREATE = AbstractQryEvtBusClassDAO.sqlResources.getString("SQL_CREATE");
	protected static final String SQL_FINDBYPRIMARYKEY = AbstractQryEvtBusClassDAO.sqlResources.getString("SQL_FINDBYPRIMARYKEY");
	protected static final String SQL_UPDATE = AbstractQryEvtBusClassDAO.sqlResources.getString("SQL_UPDATE");
	/**
	 * The delete statement is read from the key SQL_REMOVE, not SQL_DELETE.
	 */
	protected static final String SQL_DELETE = AbstractQryEvtBusClassDAO.sqlResources.getString("SQL_REMOVE");
	/**
	 * The logical delete reuses the SQL_UPDATE text, so deleteLogical must bind the same nine
	 * parameters in the same order as updateRecord.
	 */
	protected static final String SQL_DELETE_LOGICAL = AbstractQryEvtBusClassDAO.sqlResources.getString("SQL_UPDATE");
	protected static final String SQL_UPDATE_CMP = AbstractQryEvtBusClassDAO.sqlResources.getString("SQL_UPDATE_CMP");
	protected static final String SQL_CREATE_LOG = AbstractQryEvtBusClassDAO.sqlResources.getString("SQL_CREATE_LOG");


	
	/**
	 * Decides what to do depending on the record sync type.
	 * 
	 * @param connection the DB connection.
	 * @param qryEvtBusClassVo the value object to be stored in the database.
	 * @param user the application user performing the operation.
	 */	
	public void synchronizeDB(DBConnection connection, QryEvtBusClassVo qryEvtBusClassVo, String user) throws DAOException {
		// Sync types 1 to 4 pick the write operation; any other value, including 0, skips this
		// chain.
		if (qryEvtBusClassVo.getEntitySyncType() == 1) {
			insertRecord(connection, qryEvtBusClassVo, user);
		}
		else if (qryEvtBusClassVo.getEntitySyncType() == 2) {
			upsertRecord(connection, qryEvtBusClassVo, user);
		}
		else if (qryEvtBusClassVo.getEntitySyncType() == 3) {
			updateRecord(connection, qryEvtBusClassVo, user);		
		}
		else if (qryEvtBusClassVo.getEntitySyncType() == 4) {
			updateIfNeeded(connection, qryEvtBusClassVo, user);
		}

		// Types 5 and 6 are tested separately, but because the type is a single value only one
		// branch across both chains ever runs.
		if (qryEvtBusClassVo.getEntitySyncType() == 5) {
			deleteRecord(connection, qryEvtBusClassVo, user);
		}
		else if (qryEvtBusClassVo.getEntitySyncType() == 6) {
			deleteLogical(connection, qryEvtBusClassVo, user);
		}
		// Resetting to 0 makes a second call with the same object do nothing. It is reached only
		// when the chosen operation did not throw, so a failed object keeps its type and can be
		// retried.
		qryEvtBusClassVo.setEntitySyncType(0);
	}

	/**
	 * Inserts a QryEvtBusClass object into the QryEvtBusClass table.
	 * 
	 * @param connection the DB connection.
	 * @param qryEvtBusClassVo the value object to be stored in the database.
	 * @param user the application user performing the operation.
	 */
	private void insertRecord(DBConnection connection, QryEvtBusClassVo qryEvtBusClassVo, String user) throws DAOException
	{
		PreparedStatement stmt = null;

		try {
			// Parameters 1 to 4 are the key fields, 5 and 6 the data fields, 7 to 9 the
			// registration user, status and date. The order must match SQL_CREATE.
			stmt = StatementFactory.getStatement(super.getDBConnection(connection), AbstractQryEvtBusClassDAO.SQL_CREATE,true);

			
			/* Set query parameters */
			if (qryEvtBusClassVo.getEnvId() != null) {
				stmt.setInt(1,qryEvtBusClassVo.getEnvId().intValue());
			} else {
				stmt.setNull(1, Types.INTEGER);
			}
			if (qryEvtBusClassVo.getQryId() != null) {
				stmt.setInt(2,qryEvtBusClassVo.getQryId().intValue());
			} else {
				stmt.setNull(2, Types.INTEGER);
			}
			if (qryEvtBusClassVo.getEvtId() != null) {
				stmt.setInt(3,qryEvtBusClassVo.getEvtId().intValue());
			} else {
				stmt.setNull(3, Types.INTEGER);
			}
			if (qryEvtBusClassVo.getBusClaId() != null) {
				stmt.setInt(4,qryEvtBusClassVo.getBusClaId().intValue());
			} else {
				stmt.setNull(4, Types.INTEGER);
			}
			if (qryEvtBusClassVo.getBusClaParBnd() != null) {
				stmt.setInt(5,qryEvtBusClassVo.getBusClaParBnd().intValue());
			} else {
				stmt.setNull(5, Types.INTEGER);
			}
			if (qryEvtBusClassVo.getQryEvtBusClaExecOrder() != null) {
				stmt.setInt(6,qryEvtBusClassVo.getQryEvtBusClaExecOrder().intValue());
			} else {
				stmt.setNull(6, Types.INTEGER);
			}
			// The registration fields are written into the value object before binding, so after
			// the insert the object holds what was stored: this user, status 0 and this timestamp.
			qryEvtBusClassVo.setRegUser(user);
			stmt.setString(7,qryEvtBusClassVo.getRegUser());
			qryEvtBusClassVo.setRegStatus(0);
			stmt.setInt(8,qryEvtBusClassVo.getRegStatus().intValue());
			qryEvtBusClassVo.setRegDate(new Date());
			stmt.setTimestamp(9, new Timestamp(qryEvtBusClassVo.getRegDate().getTime()));

			/* Execute create query */
			stmt.execute();
			
			/* insert log */
			insertLog(connection, qryEvtBusClassVo, user, "I");
		}
		catch (SQLException sqlEx) {
			throw new DAOException(sqlEx, stmt.toString());
		}
		finally {
			try {
				stmt.close();
			}
			catch (SQLException sqlEx) {
				throw new DAOException(sqlEx);
			}
		}
	}

	/**
	 * Checks if QryEvtBusClass object already exists and if so updates it otherwise inserts it.
	 * 
	 * @param connection the DB connection.
	 * @param qryEvtBusClassVo the value object to be stored in the database.
	 * @param user the application user performing the operation.
	 */
	private void upsertRecord(DBConnection connection, QryEvtBusClassVo qryEvtBusClassVo, String user) throws DAOException {
		// The lookup uses only the four key fields. The other fields are compared afterwards
		// through isSame.
		QryEvtBusClassVo oldQryEvtBusClassVo = getQryEvtBusClassVo(connection,																		   
																		qryEvtBusClassVo.getEnvId(),
																qryEvtBusClassVo.getQryId(),
																qryEvtBusClassVo.getEvtId(),
																qryEvtBusClassVo.getBusClaId());
		if (oldQryEvtBusClassVo == null) {
			insertRecord(connection, qryEvtBusClassVo, user);
		}
		else {
			// A row with status 1 (logically deleted) is rewritten even when its data is
			// unchanged. updateRecord sets status 0, so this revives it. An unchanged active row
			// is left alone and no log entry is written.
			if (!oldQryEvtBusClassVo.isSame(qryEvtBusClassVo) || oldQryEvtBusClassVo.getRegStatus().intValue() == 1) {
				updateRecord(connection, qryEvtBusClassVo, user);
			}
		}
	}
		
	/**
	 * Inserts a log of an operation.
	 * 
	 * @param connection the DB connection.
	 * @param qryEvtBusClassVo the value object to be stored in the database.
	 * @param user the application user performing the operation.
	 * @param operation an I for inserts, a U for updates and a D for deletes.
	 */
	protected void insertLog(DBConnection connection, QryEvtBusClassVo qryEvtBusClassVo, String user, String operation) throws DAOException
	{
		// Logging is switched off globally by Parameters.mustLog(). Callers still invoke this
		// after every write.
		if (!Parameters.mustLog()) {
			return;
		}
		
		PreparedStatement stmt = null;

		try {
			stmt = StatementFactory.getStatement(super.getDBConnection(connection), AbstractQryEvtBusClassDAO.SQL_CREATE_LOG,true);
			
			
			/* Set query parameters */
			if (qryEvtBusClassVo.getEnvId() != null) {
				stmt.setInt(1,qryEvtBusClassVo.getEnvId().intValue());
			} else {
				stmt.setNull(1, Types.INTEGER);
			}
			if (qryEvtBusClassVo.getQryId() != null) {
				stmt.setInt(2,qryEvtBusClassVo.getQryId().intValue());
			} else {
				stmt.setNull(2, Types.INTEGER);
			}
			if (qryEvtBusClassVo.getEvtId() != null) {
				stmt.setInt(3,qryEvtBusClassVo.getEvtId().intValue());
			} else {
				stmt.setNull(3, Types.INTEGER);
			}
			if (qryEvtBusClassVo.getBusClaId() != null) {
				stmt.setInt(4,qryEvtBusClassVo.getBusClaId().intValue());
			} else {
				stmt.setNull(4, Types.INTEGER);
			}
			if (qryEvtBusClassVo.getBusClaParBnd() != null) {
				stmt.setInt(5,qryEvtBusClassVo.getBusClaParBnd().intValue());
			} else {
				stmt.setNull(5, Types.INTEGER);
			}
			if (qryEvtBusClassVo.getQryEvtBusClaExecOrder() != null) {
				stmt.setInt(6,qryEvtBusClassVo.getQryEvtBusClaExecOrder().intValue());
			} else {
				stmt.setNull(6, Types.INTEGER);
			}
			// The log takes the user argument and a fresh timestamp, not the object's regUser and
			// regDate. Its time can therefore differ slightly from the one stored in the row.
			stmt.setString(7,user);
			// A null status is logged as 0 rather than SQL NULL.
			if (qryEvtBusClassVo.getRegStatus() == null) {
				stmt.setInt(8, 0);
			}
			else {
				stmt.setInt(8, qryEvtBusClassVo.getRegStatus().intValue());
			}
			stmt.setTimestamp(9, new Timestamp((new Date()).getTime()));
			// The operation code is I, U or D. Logical deletes are also logged as D.
			stmt.setString(10, operation);
		

			/* Execute create query */
			stmt.execute();
		}
		catch (SQLException sqlEx) {
			throw new DAOException(sqlEx, stmt.toString());
		}
		finally {
			try {
				stmt.close();
			}
			catch (SQLException sqlEx) {
				throw new DAOException(sqlEx);
			}
		}
	}

	/**
	 * Updates a QryEvtBusClass object into the QryEvtBusClass table.
	 * Assumes that object exists in database.
	 * 
	 * @param connection the DB connection.
	 * @param qryEvtBusClassVo the value object to be stored in the database.
	 * @param user the application user performing the operation.
	 */
	private void updateRecord(DBConnection connection, QryEvtBusClassVo qryEvtBusClassVo, String user) throws DAOException
	{
		PreparedStatement stmt = null;

		try {
			// SQL_UPDATE binds the SET values first (1 to 5) and the key fields last (6 to 9) for
			// the WHERE part.
			stmt = StatementFactory.getStatement(super.getDBConnection(connection), AbstractQryEvtBusClassDAO.SQL_UPDATE,true);

			
			/* Set query parameters */
			if (qryEvtBusClassVo.getBusClaParBnd() != null) {
				stmt.setInt(1,qryEvtBusClassVo.getBusClaParBnd().intValue());
			} else {
				stmt.setNull(1,Types.INTEGER);
			}
			if (qryEvtBusClassVo.getQryEvtBusClaExecOrder() != null) {
				stmt.setInt(2,qryEvtBusClassVo.getQryEvtBusClaExecOrder().intValue());
			} else {
				stmt.setNull(2,Types.INTEGER);
			}
			qryEvtBusClassVo.setRegUser(user);
			stmt.setString(3,qryEvtBusClassVo.getRegUser());
			// Every update stores status 0, so any update clears a logical delete.
			qryEvtBusClassVo.setRegStatus(0);
			stmt.setInt(4,qryEvtBusClassVo.getRegStatus().intValue());
			qryEvtBusClassVo.setRegDate(new Date());
			stmt.setTimestamp(5, new Timestamp(qryEvtBusClassVo.getRegDate().getTime()));
			if (qryEvtBusClassVo.getEnvId() != null) {
				stmt.setInt(6,qryEvtBusClassVo.getEnvId().intValue());
			} else {
				stmt.setNull(6, Types.INTEGER);
			}
			if (qryEvtBusClassVo.getQryId() != null) {
				stmt.setInt(7,qryEvtBusClassVo.getQryId().intValue());
			} else {
				stmt.setNull(7, Types.INTEGER);
			}
			if (qryEvtBusClassVo.getEvtId() != null) {
				stmt.setInt(8,qryEvtBusClassVo.getEvtId().intValue());
			} else {
				stmt.setNull(8, Types.INTEGER);
			}
			if (qryEvtBusClassVo.getBusClaId() != null) {
				stmt.setInt(9,qryEvtBusClassVo.getBusClaId().intValue());
			} else {
				stmt.setNull(9, Types.INTEGER);
			}

			/* Execute update query */
			stmt.execute();
			
			/* insert log */
			insertLog(connection, qryEvtBusClassVo, user, "U");
		}
		catch (SQLException sqlEx) {
			throw new DAOException(sqlEx, stmt.toString());
		}
		finally {
			try {
				stmt.close();
			}
			catch (SQLException sqlEx) {
				throw new DAOException(sqlEx);
			}
		}
	}

	/**
	 * Updates the record if an identical one does not already exist in the database.
	 * 
	 * @param connection  the DB connection.
	 * @param qryEvtBusClassVo the value object to be stored in the database.
	 * @param user the application user performing the operation.
	 */
	private void updateIfNeeded(DBConnection connection, QryEvtBusClassVo qryEvtBusClassVo, String user) throws DAOException {
		PreparedStatement stmt = null;
		
		try {
			// SQL_UPDATE_CMP takes the four key fields, the two data fields and the status. All
			// seven decide whether the stored row counts as identical.
			stmt = StatementFactory.getStatement(super.getDBConnection(connection), AbstractQryEvtBusClassDAO.SQL_UPDATE_CMP,true);

			
			/* Set query parameters */
			if (qryEvtBusClassVo.getEnvId() != null) {
				stmt.setInt(1,qryEvtBusClassVo.getEnvId().intValue());
			} else {
				stmt.setNull(1, Types.INTEGER);
			}
			if (qryEvtBusClassVo.getQryId() != null) {
				stmt.setInt(2,qryEvtBusClassVo.getQryId().intValue());
			} else {
				stmt.setNull(2, Types.INTEGER);
			}
			if (qryEvtBusClassVo.getEvtId() != null) {
				stmt.setInt(3,qryEvtBusClassVo.getEvtId().intValue());
			} else {
				stmt.setNull(3, Types.INTEGER);
			}
			if (qryEvtBusClassVo.getBusClaId() != null) {
				stmt.setInt(4,qryEvtBusClassVo.getBusClaId().intValue());
			} else {
				stmt.setNull(4, Types.INTEGER);
			}
			if (qryEvtBusClassVo.getBusClaParBnd() != null) {
				stmt.setInt(5,qryEvtBusClassVo.getBusClaParBnd().intValue());
			} else {
				stmt.setNull(5, Types.INTEGER);
			}
			if (qryEvtBusClassVo.getQryEvtBusClaExecOrder() != null) {
				stmt.setInt(6,qryEvtBusClassVo.getQryEvtBusClaExecOrder().intValue());
			} else {
				stmt.setNull(6, Types.INTEGER);
			}
			if (qryEvtBusClassVo.getRegStatus() != null) {
				stmt.setInt(7,qryEvtBusClassVo.getRegStatus().intValue());
			} else {
				stmt.setNull(7, Types.INTEGER);
			}

			/* check if same */
			ResultSet rs = stmt.executeQuery();
			if (!rs.next()) {
				// No row back means no stored row matches all seven bound values, so the update is
				// done. updateRecord assumes the key already exists.
				updateRecord(connection, qryEvtBusClassVo, user);
			}
		}
		catch (SQLException sqlEx) {
			throw new DAOException(sqlEx, stmt.toString());
		}
		finally {
			try {
				stmt.close();
			}
			catch (SQLException sqlEx) {
				throw new DAOException(sqlEx);
			}
		}
	}
	
	/**
	 * Deletes the metadata object represented by this value object from the database.
	 * 
	 * @param connection the required DB connection.
	 * @param qryEvtBusClassVo the value object to be stored in the database.
	 * @param user the application user performing the operation.
	 */
	private void deleteRecord(DBConnection connection, QryEvtBusClassVo qryEvtBusClassVo, String user) throws DAOException
	{
		PreparedStatement stmt = null;
		
		try {
			// Parameters 1 to 4 are the key fields, in the same order as the lookup by primary
			// key.
			stmt = StatementFactory.getStatement(super.getDBConnection(connection), AbstractQryEvtBusClassDAO.SQL_DELETE, true);

			
			/* Set query parameters */
			if (qryEvtBusClassVo.getEnvId() != null) {
				stmt.setInt(1,qryEvtBusClassVo.getEnvId().intValue());
			} else {
				stmt.setNull(1, Types.INTEGER);
			}
			if (qryEvtBusClassVo.getQryId() != null) {
				stmt.setInt(2,qryEvtBusClassVo.getQryId().intValue());
			} else {
				stmt.setNull(2, Types.INTEGER);
			}
			if (qryEvtBusClassVo.getEvtId() != null) {
				stmt.setInt(3,qryEvtBusClassVo.getEvtId().intValue());
			} else {
				stmt.setNull(3, Types.INTEGER);
			}
			if (qryEvtBusClassVo.getBusClaId() != null) {
				stmt.setInt(4,qryEvtBusClassVo.getBusClaId().intValue());
			} else {
				stmt.setNull(4, Types.INTEGER);
			}

			/* Execute delete query */
			stmt.execute();
			
			/* insert log */
			insertLog(connection, qryEvtBusClassVo, user, "D");
		}
		catch (SQLException sqlEx) {
			throw new DAOException(sqlEx, stmt.toString());
		}
		finally {
			try {
				stmt.close();
			}
			catch (SQLException sqlEx) {
				throw new DAOException(sqlEx);
			}
		}
	}

	/**
	 * Deletes the metadata object represented by this value object from the database,
	 * but does not delete it completely, just sets a deleted flag (status 1).
	 * 
	 * @param connection the required DB connection.
	 * @param qryEvtBusClassVo the value object to be stored in the database.
	 * @param user the application user performing the operation.
	 */
	private void deleteLogical(DBConnection connection, QryEvtBusClassVo qryEvtBusClassVo, String user) throws DAOException
	{
		PreparedStatement stmt = null;

		try {
			stmt = StatementFactory.getStatement(super.getDBConnection(connection), AbstractQryEvtBusClassDAO.SQL_DELETE_LOGICAL, true);

			
			/* Set query parameters */
			if (qryEvtBusClassVo.getBusClaParBnd() != null) {
				stmt.setInt(1,qryEvtBusClassVo.getBusClaParBnd().intValue());
			} else {
				stmt.setNull(1,Types.INTEGER);
			}
			if (qryEvtBusClassVo.getQryEvtBusClaExecOrder() != null) {
				stmt.setInt(2,qryEvtBusClassVo.getQryEvtBusClaExecOrder().intValue());
			} else {
				stmt.setNull(2,Types.INTEGER);
			}
			// Status 1 marks the row as deleted. The value object's own registration fields are
			// not changed, so the following log entry carries the object's existing status.
			stmt.setString(3,user);
			stmt.setInt(4,1);
			stmt.setTimestamp(5, new Timestamp((new Date()).getTime()));
			if (qryEvtBusClassVo.getEnvId() != null) {
				stmt.setInt(6,qryEvtBusClassVo.getEnvId().intValue());
			} else {
				stmt.setNull(6, Types.INTEGER);
			}
			if (qryEvtBusClassVo.getQryId() != null) {
				stmt.setInt(7,qryEvtBusClassVo.getQryId().intValue());
			} else {
				stmt.setNull(7, Types.INTEGER);
			}
			if (qryEvtBusClassVo.getEvtId() != null) {
				stmt.setInt(8,qryEvtBusClassVo.getEvtId().intValue());
			} else {
				stmt.setNull(8, Types.INTEGER);
			}
			if (qryEvtBusClassVo.getBusClaId() != null) {
				stmt.setInt(9,qryEvtBusClassVo.getBusClaId().intValue());
			} else {
				stmt.setNull(9, Types.INTEGER);
			}

			/* Execute delete query */
			stmt.execute();
			
			/* insert log */
			insertLog(connection, qryEvtBusClassVo, user, "D");
		}
		catch (SQLException sqlEx) {
			throw new DAOException(sqlEx, stmt.toString());
		}
		finally {
			try {
				stmt.close();
			}
			catch (SQLException sqlEx) {
				throw new DAOException(sqlEx);
			}
		}
	}


	/**
	 * Returns the QryEvtBusClassVo object corresponding to the primary key.
	 * 
	 * @param connection the required DB connection.
	 * @param envId the envId primary key.
	 * @param qryId the qryId primary key.
	 * @param evtId the evtId primary key.
	 * @param busClaId the busClaId primary key.
	 * @return the value object corresponding to the primary key or null of none found.
	 */
	public QryEvtBusClassVo getQryEvtBusClassVo(DBConnection connection, Integer envId, Integer qryId, Integer evtId, Integer busClaId) throws DAOException
	{
		QryEvtBusClassVo qryEvtBusClassVo = null;
		PreparedStatement stmt = null;

		try {
			// A null key argument is bound as SQL NULL, not skipped.
			stmt = StatementFactory.getStatement(super.getDBConnection(connection), AbstractQryEvtBusClassDAO.SQL_FINDBYPRIMARYKEY, true);

			
			/* Set query parameters */
			if (envId != null) {
				stmt.setInt(1,envId.intValue());
			} else {
				stmt.setNull(1, Types.INTEGER);
			}
			if (qryId != null) {
				stmt.setInt(2,qryId.intValue());
			} else {
				stmt.setNull(2, Types.INTEGER);
			}
			if (evtId != null) {
				stmt.setInt(3,evtId.intValue());
			} else {
				stmt.setNull(3, Types.INTEGER);
			}
			if (busClaId != null) {
				stmt.setInt(4,busClaId.intValue());
			} else {
				stmt.setNull(4, Types.INTEGER);
			}

			/* Execute find query */
			ResultSet rs = stmt.executeQuery();
            // Only the first row is read. With no row the method returns null.
            if (rs.next()) {
				qryEvtBusClassVo = createQryEvtBusClassVo(connection,rs);
            }
		}
		catch (SQLException sqlEx) {
			throw new DAOException(sqlEx, stmt.toString());
		}
		finally {
			try {
				stmt.close();
			}
			catch (SQLException sqlEx) {
				throw new DAOException(sqlEx);
			}
		}
		return qryEvtBusClassVo;
	}

	/**
	 * Returns a new QryEvtBusClassVo object corresponding to the current row of a ResultSet.
	 * 
	 * @param connection the required DB connection.
	 * @param rs a ResultSet object.
	 * @return the new QryEvtBusClassVo object.
	 */
	protected QryEvtBusClassVo createQryEvtBusClassVo(DBConnection connection, ResultSet rs) throws DAOException, SQLException
	{
		QryEvtBusClassVo qryEvtBusClassVo = new QryEvtBusClassVo();		
		
		// getInt returns 0 for an SQL NULL, so the column is first tested with getString. A NULL
		// column leaves the field null instead of setting it to 0.
		if (rs.getString("ENV_ID") != null) {
			qryEvtBusClassVo.setEnvId(rs.getInt("ENV_ID"));
		}
		
		if (rs.getString("QRY_ID") != null) {
			qryEvtBusClassVo.setQryId(rs.getInt("QRY_ID"));
		}
		
		if (rs.getString("EVT_ID") != null) {
			qryEvtBusClassVo.setEvtId(rs.getInt("EVT_ID"));
		}
		
		if (rs.getString("BUS_CLA_ID") != null) {
			qryEvtBusClassVo.setBusClaId(rs.getInt("BUS_CLA_ID"));
		}
		
		if (rs.getString("BUS_CLA_PAR_BND") != null) {
			qryEvtBusClassVo.setBusClaParBnd(rs.getInt("BUS_CLA_PAR_BND"));
		}
		
		if (rs.getString("QRY_EVT_BUS_CLA_EXEC_ORDER") != null) {
			qryEvtBusClassVo.setQryEvtBusClaExecOrder(rs.getInt("QRY_EVT_BUS_CLA_EXEC_ORDER"));
		}
		
		// getString and getTimestamp already return null for an SQL NULL, so these two need no
		// test.
		qryEvtBusClassVo.setRegUser(rs.getString("REG_USER"));
		
		if (rs.getString("REG_STATUS") != null) {
			qryEvtBusClassVo.setRegStatus(rs.getInt("REG_STATUS"));
		}
		
		qryEvtBusClassVo.setRegDate(rs.getTimestamp("REG_DATE"));
		
		return qryEvtBusClassVo;
	}

	/**
	 * Fills a QryEvtBusClassVo object with the values corresponding to the current row of a ResultSet.
	 * 
	 * @param rs a ResultSet object.
	 * @param qryEvtBusClassVo the QryEvtBusClassVo object to be filled.
	 */
	protected void createQryEvtBusClassVo(ResultSet rs, QryEvtBusClassVo qryEvtBusClassVo) throws DAOException, SQLException
	{
		// Unlike the overload above, this fills an existing object. A NULL column leaves the
		// field's previous value in place rather than clearing it.
		if (rs.getString("ENV_ID") != null) {
			qryEvtBusClassVo.setEnvId(rs.getInt("ENV_ID"));
		}
		
		if (rs.getString("QRY_ID") != null) {
			qryEvtBusClassVo.setQryId(rs.getInt("QRY_ID"));
		}
		
		if (rs.getString("EVT_ID") != null) {
			qryEvtBusClassVo.setEvtId(rs.getInt("EVT_ID"));
		}
		
		if (rs.getString("BUS_CLA_ID") != null) {
			qryEvtBusClassVo.setBusClaId(rs.getInt("BUS_CLA_ID"));
		}
		
		if (rs.getString("BUS_CLA_PAR_BND") != null) {
			qryEvtBusClassVo.setBusClaParBnd(rs.getInt("BUS_CLA_PAR_BND"));
		}
		
		if (rs.getString("QRY_EVT_BUS_CLA_EXEC_ORDER") != null) {
			qryEvtBusClassVo.setQryEvtBusClaExecOrder(rs.getInt("QRY_EVT_BUS_CLA_EXEC_ORDER"));
		}
		
		qryEvtBusClassVo.setRegUser(rs.getString("REG_USER"));
		
		if (rs.getString("REG_STATUS") != null) {
			qryEvtBusClassVo.setRegStatus(rs.getInt("REG_STATUS"));
		}
		
		qryEvtBusClassVo.setRegDate(rs.getTimestamp("REG_DATE"));
	}

}

/*
 * Persists parameter records keyed by an integer ID through SQL statements read from a resource
 * bundle, and can write an audit row for each change. Callers set a sync code on the value object
 * and call synchronizeDB. That routes to one insert, update, compare-then-update or delete path
 * and then clears the code. Each write path opens a prepared statement on the connection from
 * getDBConnection, binds the object's fields by position, executes, and then calls insertLog with
 * a one-letter operation code. Reads go through getPubChaInfoParameterVo and the column-mapping
 * helpers, which keep SQL NULL integer columns as null fields.
 */
package com.talvalor.dao.gen;

import com.talvalor.Parameters;
import com.talvalor.vo.PubChaInfoParameterVo;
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
 * All SQL text comes from the bundle named below, so the statements' placeholder order lives
 * outside this class and must match the positional bindings in each method.
 */
public abstract class AbstractPubChaInfoParameterDAO extends ConnectionDAO {

/**
 * Created once per class; the static SQL strings below are read from it during class
 * initialisation and do not change afterwards.
 */
private static I18N i18n = new I18N("com.talvalor.dao.gen.PubChaInfoParameterDAO");

protected static final String SQL_CREATE = i18n.getString("SQL_CREATE");
protected static final String SQL_FINDBYPRIMARYKEY = i18n.getString("SQL_FINDBYPRIMARYKEY");
protected static final String SQL_UPDATE = i18n.getString("SQL_UPDATE");
protected static final String SQL_DELETE = i18n.getString("SQL_REMOVE");
// The logical delete reuses the update statement, marking the record as deleted
protected static final String SQL_DELETE_LOGICAL = i18n.getString("SQL_UPDATE");
/**
 * Run with executeQuery in updateIfDifferent with seven bound values, so its text must return rows
 * only when the stored record matches all of them.
 */
protected static final String SQL_UPDATE_CMP = i18n.getString("SQL_UPDATE_CMP");

/**
 * Takes ten placeholders, the last being the operation code I, U or D.
 */
protected static final String SQL_CREATE_LOG = i18n.getString("SQL_CREATE_LOG");

/**
 * Codes: 1 inserts with a fresh ID, 2 inserts or updates depending on the stored row, 3 updates
 * unconditionally, 4 updates only if the stored row differs, 5 deletes physically and 6 deletes
 * logically. Any other code runs nothing but is still reset to 0.
 */
public void synchronizeDB(DBConnection connection, PubChaInfoParameterVo ElemntoAtributo, String user) throws DAOException {
	if (ElemntoAtributo.getEntitySyncType() == 1)
	{
		this.insertParameter(connection, ElemntoAtributo, user);
	}
	else if (ElemntoAtributo.getEntitySyncType() == 2)
	{
		this.saveParameter(connection, ElemntoAtributo, user);
	}
	else if(ElemntoAtributo.getEntitySyncType() == 3)
	{
        this.updateParameter(connection, ElemntoAtributo, user);
	}
	else if(ElemntoAtributo.getEntitySyncType() == 4)
	{
		this.updateIfDifferent(connection, ElemntoAtributo, user);
	} 
	
	// This is a separate chain, but one code value can satisfy only one of the two chains, so the
	// deletes run just for codes 5 and 6.
	if(ElemntoAtributo.getEntitySyncType() == 5)
	{
        this.deleteParameter(connection, ElemntoAtributo, user);
	}
	else if(ElemntoAtributo.getEntitySyncType() == 6)
	{
        this.deleteParameterLogically(connection, ElemntoAtributo, user);
	}

	// Resetting to 0 marks the object as synchronised, so a repeated call on the same object does
	// nothing until a new code is set. When any path throws, this line is not reached and the code
	// stays in place.
	ElemntoAtributo.setEntitySyncType(0);
		
	
}

private void insertParameter(DBConnection connection, PubChaInfoParameterVo ElemntoAtributo, String user) throws DAOException {
	PreparedStatement preparedStatement = null;

	try {

	
	Integer currentId;
			
	preparedStatement = StatementFactory.getStatement(getDBConnection(connection), SQL_CREATE, true);
	
	if (ElemntoAtributo.getEnvId() != null)
		preparedStatement.setInt(1, ElemntoAtributo.getEnvId().intValue());
	else
		preparedStatement.setNull(1, Types.INTEGER);
	
	// The ID is generated here on every insert and written back into the caller's object,
	// replacing whatever ID it held before.
	currentId = ObjectIDGenerator.getObjectId("PubChaInfoParameterVo");
	ElemntoAtributo.setPubChaInfParId(currentId);
		
	if (ElemntoAtributo.getPubChaInfParId() != null)
		preparedStatement.setInt(2, ElemntoAtributo.getPubChaInfParId().intValue());
	else
		preparedStatement.setNull(2, Types.INTEGER);
	
	if (ElemntoAtributo.getPubChaId() != null)
		preparedStatement.setInt(3, ElemntoAtributo.getPubChaId().intValue());
	else
		preparedStatement.setNull(3, Types.INTEGER);
	
	preparedStatement.setString(4, ElemntoAtributo.getPubChaInfoParIde());
	
	preparedStatement.setString(5, ElemntoAtributo.getPubChaInfoParValue());
	
	preparedStatement.setString(6, ElemntoAtributo.getPubChaInfoParShareValue());
	
	// The object's audit fields are overwritten before binding, so after the call it reflects what
	// was stored: the user from the argument, status 0 and the current time.
	ElemntoAtributo.setRegUser(user);
	
	preparedStatement.setString(7, ElemntoAtributo.getRegUser());
	
	ElemntoAtributo.setRegStatus(new Integer(0));
	
	preparedStatement.setInt(8, ElemntoAtributo.getRegStatus().intValue());
	
	ElemntoAtributo.setRegDate(new java.util.Date());
	
	preparedStatement.setTimestamp(9, new java.sql.Timestamp(ElemntoAtributo.getRegDate().getTime()));
	
				
	preparedStatement.execute();

	// Runs only after the insert statement has executed; a failure while logging still surfaces as
	// a DAOException even though the insert itself has already run.
	insertLog(connection, ElemntoAtributo, user, "I");
	
		} catch(SQLException sqle) {
			// Wraps the driver error together with the statement's text for context.
			throw new DAOException(sqle, preparedStatement.toString());
		} finally {
			try {
				preparedStatement.close();
			} catch(SQLException s) {
				throw new DAOException(s);
			}
		} 



}

private void saveParameter(DBConnection connection, PubChaInfoParameterVo ElemntoAtributo, String user) throws DAOException {
	
	PubChaInfoParameterVo pubChaInfoParameterVo;
	
	pubChaInfoParameterVo = this.getPubChaInfoParameterVo(connection, ElemntoAtributo.getPubChaInfParId());
	
	// Example: with no stored row, an insert runs and the object receives a new generated ID in
	// place of the one used for the lookup. A stored row with status 1 is updated even when isSame
	// reports equal fields, because updateParameter writes status 0 and so restores a logically
	// deleted record.
	if (pubChaInfoParameterVo == null)
		this.insertParameter(connection, ElemntoAtributo, user);
	else
		if (!pubChaInfoParameterVo.isSame(ElemntoAtributo) || (pubChaInfoParameterVo.getRegStatus().intValue() == 1))
			this.updateParameter(connection, ElemntoAtributo, user);
}


protected void insertLog(DBConnection connection, PubChaInfoParameterVo ElemntoAtributo, String user, String operation) throws DAOException {
PreparedStatement preparedStatement = null;
	
	// Returns before opening any statement, so with logging off no audit row is written for any
	// operation.
	if (!Parameters.mustLog())
	{
		return;
	}

	try
		{

		
		preparedStatement = StatementFactory.getStatement(getDBConnection(connection), SQL_CREATE_LOG, true);
		
		if (ElemntoAtributo.getEnvId() != null)
			preparedStatement.setInt(1, ElemntoAtributo.getEnvId().intValue());
		else
			preparedStatement.setNull(1, Types.INTEGER);
		
		if (ElemntoAtributo.getPubChaInfParId() != null)
			preparedStatement.setInt(2, ElemntoAtributo.getPubChaInfParId().intValue());
		else
			preparedStatement.setNull(2, Types.INTEGER);
		
		if (ElemntoAtributo.getPubChaId() != null)
			preparedStatement.setInt(3, ElemntoAtributo.getPubChaId().intValue());
		else
			preparedStatement.setNull(3, Types.INTEGER);
		
		preparedStatement.setString(4, ElemntoAtributo.getPubChaInfoParIde());
		
		preparedStatement.setString(5, ElemntoAtributo.getPubChaInfoParValue());
		
		preparedStatement.setString(6, ElemntoAtributo.getPubChaInfoParShareValue());
		
		// The audit user comes from the argument rather than the object, and the timestamp below
		// is taken at logging time rather than from the object's regDate.
		preparedStatement.setString(7, user);
		
		// A null status is logged as 0, not as SQL NULL.
		if (ElemntoAtributo.getRegStatus() != null)
			preparedStatement.setInt(8, ElemntoAtributo.getRegStatus().intValue());
		else
			preparedStatement.setInt(8, 0);
		
		Date date = new Date();
		
		preparedStatement.setTimestamp(9, new java.sql.Timestamp(date.getTime()));
		
		preparedStatement.setString(10, operation);

		
		preparedStatement.execute();
		
		} catch(SQLException sqle) {
			throw new DAOException(sqle, preparedStatement.toString());
		} finally {
			try {
				preparedStatement.close();
			} catch(SQLException s) {
				throw new DAOException(s);
			}
		} 
}

/**
 * The ID is bound last, at position 9, after the eight column values, so the update statement must
 * list the values first and the key condition at the end; deleteParameterLogically reuses this
 * same order.
 */
private void updateParameter(DBConnection connection, PubChaInfoParameterVo ElemntoAtributo, String user) throws DAOException {

	PreparedStatement preparedStatement = null;
	

	try
		{
	preparedStatement = StatementFactory.getStatement(getDBConnection(connection), SQL_UPDATE, true);
	
	if (ElemntoAtributo.getEnvId() != null)
		preparedStatement.setInt(1, ElemntoAtributo.getEnvId().intValue());
	else
		preparedStatement.setNull(1, Types.INTEGER);
	
	if (ElemntoAtributo.getPubChaId() != null)
		preparedStatement.setInt(2, ElemntoAtributo.getPubChaId().intValue());
	else
		preparedStatement.setNull(2, Types.INTEGER);

	preparedStatement.setString(3, ElemntoAtributo.getPubChaInfoParIde());
	
	preparedStatement.setString(4, ElemntoAtributo.getPubChaInfoParValue());
	
	preparedStatement.setString(5, ElemntoAtributo.getPubChaInfoParShareValue());
	
	ElemntoAtributo.setRegUser(user);
	
	preparedStatement.setString(6, ElemntoAtributo.getRegUser());
	
	// Status is always written as 0, which is what reactivates a logically deleted row when
	// saveParameter chooses this path.
	ElemntoAtributo.setRegStatus(new Integer(0));
	
	preparedStatement.setInt(7, ElemntoAtributo.getRegStatus().intValue());
	
	ElemntoAtributo.setRegDate(new java.util.Date());
	
	preparedStatement.setTimestamp(8, new java.sql.Timestamp(ElemntoAtributo.getRegDate().getTime()));
	
	if (ElemntoAtributo.getPubChaInfParId() != null)
		preparedStatement.setInt(9, ElemntoAtributo.getPubChaInfParId().intValue());
	else
		preparedStatement.setNull(9, Types.INTEGER);

	
	
	preparedStatement.execute();
		
	insertLog(connection, ElemntoAtributo, user, "U");
	
	} catch(SQLException sqle) {
		throw new DAOException(sqle, preparedStatement.toString());
	} finally {
		try {
			preparedStatement.close();
		} catch(SQLException s) {
			throw new DAOException(s);
		}
	} 

}

/**
 * Binds the seven comparable fields with the ID second, unlike the update statement, and passes a
 * null status as SQL NULL rather than 0. When a row matches, nothing is written and no log entry
 * is made.
 */
private void updateIfDifferent(DBConnection connection, PubChaInfoParameterVo ElemntoAtributo, String user) throws DAOException {
	PreparedStatement preparedStatement = null;
	
	try
		{
		
		preparedStatement = StatementFactory.getStatement(getDBConnection(connection), SQL_UPDATE_CMP, true);
		
		if (ElemntoAtributo.getEnvId() != null)
			preparedStatement.setInt(1, ElemntoAtributo.getEnvId().intValue());
		else
			preparedStatement.setNull(1, Types.INTEGER);
		
		if (ElemntoAtributo.getPubChaInfParId() != null)
			preparedStatement.setInt(2, ElemntoAtributo.getPubChaInfParId().intValue());
		else
			preparedStatement.setNull(2, Types.INTEGER);
		
		if (ElemntoAtributo.getPubChaId() != null)
			preparedStatement.setInt(3, ElemntoAtributo.getPubChaId().intValue());
		else
			preparedStatement.setNull(3, Types.INTEGER);
		
		preparedStatement.setString(4, ElemntoAtributo.getPubChaInfoParIde());
		
		preparedStatement.setString(5, ElemntoAtributo.getPubChaInfoParValue());
		
		preparedStatement.setString(6, ElemntoAtributo.getPubChaInfoParShareValue());

		if (ElemntoAtributo.getRegStatus() != null)
			preparedStatement.setInt(7, ElemntoAtributo.getRegStatus().intValue());
		else
			preparedStatement.setNull(7, Types.INTEGER);
		
		ResultSet resultSet =  preparedStatement.executeQuery();
		
		
		// No matching row means the stored record differs
		if (!resultSet.next())
			updateParameter(connection, ElemntoAtributo, user);
		
		} catch(SQLException sqle) {
			throw new DAOException(sqle, preparedStatement.toString());
		} finally {
			try {
				preparedStatement.close();
			} catch(SQLException s) {
				throw new DAOException(s);
			}
		} 
}


/**
 * Binds only the ID; the log entry written afterwards still carries every field of the object as
 * it stood before the delete.
 */
private void deleteParameter(DBConnection connection, PubChaInfoParameterVo ElemntoAtributo, String user) throws DAOException {

	PreparedStatement preparedStatement = null;

	try
		{
	preparedStatement = StatementFactory.getStatement(getDBConnection(connection), SQL_DELETE, true);
	
	if (ElemntoAtributo.getPubChaInfParId() != null)
		preparedStatement.setInt(1, ElemntoAtributo.getPubChaInfParId().intValue());
	else
		preparedStatement.setNull(1, Types.INTEGER);

	preparedStatement.execute();	
	insertLog(connection, ElemntoAtributo, user, "D");
	
	} catch(SQLException sqle) {
		throw new DAOException(sqle, preparedStatement.toString());
	} finally {
		try {
			preparedStatement.close();
		} catch(SQLException s) {
			throw new DAOException(s);
		}
	} 

}

/**
 * Uses the update statement with the same positional order as updateParameter, but binds status 1
 * and leaves the caller's object unchanged. The log row therefore records the object's own status,
 * or 0 if it is null, not the 1 written to the table.
 */
private void deleteParameterLogically(DBConnection connection, PubChaInfoParameterVo ElemntoAtributo, String user) throws DAOException {
	
	PreparedStatement preparedStatement = null;
	
	
	try
	{
		
		preparedStatement = StatementFactory.getStatement(getDBConnection(connection), SQL_DELETE_LOGICAL, true);
		
		if (ElemntoAtributo.getEnvId() != null)
			preparedStatement.setInt(1, ElemntoAtributo.getEnvId().intValue());
		else
			preparedStatement.setNull(1, Types.INTEGER);
		
		if (ElemntoAtributo.getPubChaId() != null)
			preparedStatement.setInt(2, ElemntoAtributo.getPubChaId().intValue());
		else
			preparedStatement.setNull(2, Types.INTEGER);

		preparedStatement.setString(3, ElemntoAtributo.getPubChaInfoParIde());
		
		preparedStatement.setString(4, ElemntoAtributo.getPubChaInfoParValue());
		
		preparedStatement.setString(5, ElemntoAtributo.getPubChaInfoParShareValue());
				
		preparedStatement.setString(6, user);
		
		// Status 1 is the marker that saveParameter checks to decide whether a stored record needs
		// reactivating.
		preparedStatement.setInt(7, 1);
		Date date = new Date();
		preparedStatement.setTimestamp(8, new java.sql.Timestamp(date.getTime()));
		
		if (ElemntoAtributo.getPubChaInfParId() != null)
			preparedStatement.setInt(9, ElemntoAtributo.getPubChaInfParId().intValue());
		else
			preparedStatement.setNull(9, Types.INTEGER);

		
		
		preparedStatement.execute();
		
		
		insertLog(connection, ElemntoAtributo, user, "D");
	} catch(SQLException sqle) {
		throw new DAOException(sqle, preparedStatement.toString());
	} finally {
		try {
			preparedStatement.close();
		} catch(SQLException s) {
			throw new DAOException(s);
		}
	} 
	
}

/**
 * Returns null when no row matches; if several rows match, only the first is mapped.
 */
public PubChaInfoParameterVo getPubChaInfoParameterVo(DBConnection connection, Integer pubChaInfParId) throws DAOException {
	PubChaInfoParameterVo currentVo = null;
	PreparedStatement preparedStatement = null;
	
		try {
			preparedStatement = StatementFactory.getStatement(getDBConnection(connection), SQL_FINDBYPRIMARYKEY, true);
			
		
			// A null ID is bound as SQL NULL rather than rejected.
			if (pubChaInfParId != null)
				preparedStatement.setInt(1, pubChaInfParId.intValue());
			else
				preparedStatement.setNull(1, Types.INTEGER);
			
			ResultSet resultSet = preparedStatement.executeQuery();
			if (resultSet.next())
				currentVo = this.createPubChaInfoParameterVo(connection, resultSet);

		} catch(SQLException sqle) {
			throw new DAOException(sqle, preparedStatement.toString());
		} finally {
			try {
				preparedStatement.close();
			} catch(SQLException s) {
				throw new DAOException(s);
			}
		} 
		return currentVo;
	}


/**
 * Each integer column is tested with getString first because JDBC getInt returns 0 for SQL NULL;
 * for example, a NULL REG_STATUS leaves the field null instead of 0.
 */
protected PubChaInfoParameterVo createPubChaInfoParameterVo(DBConnection connection, ResultSet resultSet) throws DAOException, SQLException {
			
	PubChaInfoParameterVo currentPubChaInfoParameterVo;
	
	currentPubChaInfoParameterVo = new PubChaInfoParameterVo();
	
	
	
	if (resultSet.getString("ENV_ID") != null)
		currentPubChaInfoParameterVo.setEnvId(new Integer(resultSet.getInt("ENV_ID")));
	
	
	// The ID is read from the PUB_CHA_INF_PAR_ID_AUTO column, so the lookup statement must return
	// a column under that name.
	if (resultSet.getString("PUB_CHA_INF_PAR_ID_AUTO") != null)
		currentPubChaInfoParameterVo.setPubChaInfParId(new Integer(resultSet.getInt("PUB_CHA_INF_PAR_ID_AUTO")));	

	if (resultSet.getString("PUB_CHA_ID") != null)
		currentPubChaInfoParameterVo.setPubChaId(new Integer(resultSet.getInt("PUB_CHA_ID")));
	
	
	currentPubChaInfoParameterVo.setPubChaInfoParIde(resultSet.getString("PUB_CHA_INFO_PAR_IDE"));
	
	
	currentPubChaInfoParameterVo.setPubChaInfoParValue(resultSet.getString("PUB_CHA_INFO_PAR_VALUE"));
	
	
	currentPubChaInfoParameterVo.setPubChaInfoParShareValue(resultSet.getString("PUB_CHA_INFO_PAR_SHARE_VALUE"));

	
	currentPubChaInfoParameterVo.setRegUser(resultSet.getString("REG_USER"));
	
	
	if (resultSet.getString("REG_STATUS") != null)
		currentPubChaInfoParameterVo.setRegStatus(new Integer(resultSet.getInt("REG_STATUS")));
	
	
	currentPubChaInfoParameterVo.setRegDate(resultSet.getTimestamp("REG_DATE"));
	

	return currentPubChaInfoParameterVo;
	}




/**
 * Fills an existing object instead of creating one. A NULL integer column leaves the object's
 * earlier value in place, while string columns and REG_DATE are always overwritten, so a NULL
 * PUB_CHA_INFO_PAR_VALUE clears that field but a NULL ENV_ID does not.
 */
protected void createPubChaInfoParameterVo(ResultSet resultSet, PubChaInfoParameterVo currentPubChaInfoParameterVo) throws DAOException, SQLException {
	
		if (resultSet.getString("ENV_ID") != null)
			currentPubChaInfoParameterVo.setEnvId(new Integer(resultSet.getInt("ENV_ID")));
		
		
		if (resultSet.getString("PUB_CHA_INF_PAR_ID_AUTO") != null)
			currentPubChaInfoParameterVo.setPubChaInfParId(new Integer(resultSet.getInt("PUB_CHA_INF_PAR_ID_AUTO")));	

		if (resultSet.getString("PUB_CHA_ID") != null)
			currentPubChaInfoParameterVo.setPubChaId(new Integer(resultSet.getInt("PUB_CHA_ID")));
		
		
		currentPubChaInfoParameterVo.setPubChaInfoParIde(resultSet.getString("PUB_CHA_INFO_PAR_IDE"));
		
		
		currentPubChaInfoParameterVo.setPubChaInfoParValue(resultSet.getString("PUB_CHA_INFO_PAR_VALUE"));
		
		
		currentPubChaInfoParameterVo.setPubChaInfoParShareValue(resultSet.getString("PUB_CHA_INFO_PAR_SHARE_VALUE"));

		
		currentPubChaInfoParameterVo.setRegUser(resultSet.getString("REG_USER"));
		
		
		if (resultSet.getString("REG_STATUS") != null)
			currentPubChaInfoParameterVo.setRegStatus(new Integer(resultSet.getInt("REG_STATUS")));
		
		
		currentPubChaInfoParameterVo.setRegDate(resultSet.getTimestamp("REG_DATE"));
	}

}

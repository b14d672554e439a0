/*
 * Persists process-instance attribute rows. synchronizeDB reads the sync code on a
 * ProInstAttributeVo, runs the matching insert, save, update, compare-and-update, physical delete
 * or logical delete, and then resets the code to 0. All SQL text comes from an I18N bundle read
 * into static fields when the class initialises. Each write binds parameters by position, so the
 * bind order in each method must match its statement. After a successful write, insertRecord,
 * updateRecord and both deletes call insertLog, which adds an audit row tagged I, U or D when
 * Parameters.mustLog() allows. Rows are read back through getProInstAttributeVo and the two
 * createProInstAttributeVo mappers.
 */
package com.talvalor.dao.gen;

import com.talvalor.Parameters;
import com.talvalor.vo.ProInstAttributeVo;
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
 *
 * DAO base para los atributos de instancias de proceso.
 */
public abstract class AbstractProInstAttributeDAO
	extends ConnectionDAO {

	/**
	 * Resource bundle that supplies every SQL text below by key. The static fields read it once,
	 * during class initialisation.
	 */
	private static I18N messages =
		new I18N("com.talvalor.dao.gen.ProInstAttributeDAO");
	
	protected static final String SQL_CREATE = messages.getString("SQL_CREATE"); 
	
	protected static final String SQL_FINDBYPRIMARYKEY = messages.getString("SQL_FINDBYPRIMARYKEY"); 
	
	protected static final String SQL_UPDATE = messages.getString("SQL_UPDATE"); 
	
	protected static final String SQL_DELETE =
		messages.getString("SQL_REMOVE"); 
	
	/**
	 * Read from the same key as SQL_UPDATE, so deleteLogically binds its twelve parameters in the
	 * same order updateRecord uses, only with a constant status of 1 in position 8.
	 */
	protected static final String SQL_DELETE_LOGICAL =
		messages.getString("SQL_UPDATE"); 
	
	/**
	 * Used by updateIfChanged as a query over ten bound values. Only whether it returns a row
	 * matters.
	 */
	protected static final String SQL_UPDATE_CMP =
		messages.getString("SQL_UPDATE_CMP"); 
	
	/**
	 * Takes thirteen parameters: the twelve row values plus a one-letter operation code in the
	 * last position.
	 */
	protected static final String SQL_CREATE_LOG =
		messages.getString("SQL_CREATE_LOG"); 

	/**
	 * Aplica sobre la base la operación marcada en el registro y luego
	 * limpia la marca.
	 * @param con
	 * @param instance
	 * @param userOperation
	 * @throws DAOException
	 */
    public void synchronizeDB(DBConnection con, ProInstAttributeVo instance, String userOperation) throws DAOException{
    	// Codes 1–4 and 5–6 sit in two separate chains, but a code holds one value, so at most one
    	// branch runs. For example, code 4 goes to updateIfChanged and skips both deletes. Any
    	// other code, 0 included, writes nothing but is still reset below.
    	if(instance.getEntitySyncType() == 1){
    		insertRecord(con, instance, userOperation);
    	}else if(instance.getEntitySyncType() == 2){
    		saveRecord(con, instance, userOperation);
    	}else if(instance.getEntitySyncType() == 3){
    		updateRecord(con, instance, userOperation);
    	}else if(instance.getEntitySyncType() == 4){    		
    		updateIfChanged(con, instance, userOperation);
    	}
    	if(instance.getEntitySyncType() == 5){
    		deleteRecord(con, instance, userOperation);
    	}else if(instance.getEntitySyncType() == 6){
    		deleteLogically(con, instance, userOperation);
    	}
    	// The reset happens only after the write returns. If the write throws DAOException, the
    	// code stays set and a retry repeats the same operation.
    	instance.setEntitySyncType(0);
    }
    
    private void insertRecord(DBConnection con, ProInstAttributeVo instance, String userOperation) throws DAOException {
    	PreparedStatement ps = null;
    	try{
    		// Positions 1–12 follow the column order of SQL_CREATE. Each nullable Integer or
    		// Double is bound as a typed SQL NULL when absent, because calling intValue or
    		// doubleValue on null would throw.
    		ps = StatementFactory.getStatement(getDBConnection(con), SQL_CREATE, true);
    		if (instance.getEnvId() != null)
			ps.setInt(1, instance.getEnvId().intValue());
		else
			ps.setNull(1, Types.INTEGER);
		if (instance.getProInstId() != null)
			ps.setInt(2, instance.getProInstId().intValue());
		else
			ps.setNull(2, Types.INTEGER);
		if (instance.getAttId() != null)
			ps.setInt(3, instance.getAttId().intValue());
		else
			ps.setNull(3, Types.INTEGER);
		if (instance.getAttIndexId() != null)
			ps.setInt(4, instance.getAttIndexId().intValue());
		else
			ps.setNull(4, Types.INTEGER);
		if (instance.getProInstAttNumValue() != null)
			ps.setDouble(5, instance.getProInstAttNumValue().doubleValue());
		else
			ps.setNull(5, Types.DOUBLE);
		// setString accepts null directly, so the string value needs no null branch.
		ps.setString(6, instance.getProInstAttStrValue());
		if (instance.getProInstAttDteValue() != null)
			ps.setTimestamp(7, new java.sql.Timestamp(instance.getProInstAttDteValue().getTime()));
		else
			ps.setNull(7, Types.DATE);
		if (instance.getProInstAttDocId() != null)
			ps.setInt(8, instance.getProInstAttDocId().intValue());
		else
			ps.setNull(8, Types.INTEGER);
		// Audit fields are written onto the instance first and then bound from it. After the call,
		// the caller's object carries the user, status 0 and timestamp that were stored.
		instance.setRegUser(userOperation);
		ps.setString(9 , instance.getRegUser());
		instance.setRegStatus(0);
		ps.setInt(10, instance.getRegStatus().intValue());
		instance.setRegDate(new java.util.Date());
		ps.setTimestamp(11, new java.sql.Timestamp(instance.getRegDate().getTime()));
    	// A new row id is always taken from ObjectIDGenerator under the key "ProInstAttributeVo",
    	// replacing any id the caller had set. The null branch below only applies if the generator
    	// returns null.
    	instance.setAttRowId(ObjectIDGenerator.getObjectId("ProInstAttributeVo"));
		if (instance.getAttRowId() != null)
			ps.setInt(12, instance.getAttRowId().intValue());
		else
			ps.setNull(12, Types.INTEGER);
    		ps.execute();
    		// The log entry is written on the same connection after the insert has executed, using
    		// the fields just set. A failure there still raises DAOException even though the
    		// insert statement already ran.
    		insertLog(con, instance, userOperation, "I");    		
    	} catch (SQLException e) {
			// String.valueOf(ps) puts the statement's text form into the error, or the string
			// "null" when ps was never assigned.
			throw new DAOException(e, String.valueOf(ps));
		} finally {
			try {
				if (ps != null) ps.close();
			} catch (SQLException e1) {
				throw new DAOException(e1);
			}
		}
    }
    
    /**
	 * Inserta el registro si no existe; si existe, lo actualiza cuando
	 * difiere o está eliminado lógicamente.
	 * @param con
	 * @param instance
	 * @param userOperation
	 * @throws DAOException
	 */
	private void saveRecord(DBConnection con, ProInstAttributeVo instance, String userOperation) throws DAOException{
		// The lookup uses environment, process instance, attribute and row id. For example, a
		// found row with regStatus 1 and identical values still goes to updateRecord, which writes
		// status 0 and so restores a logically deleted row.
		ProInstAttributeVo foundInstance = getProInstAttributeVo(con, instance.getEnvId(), instance.getProInstId(), instance.getAttId(), instance.getAttRowId());
		if (foundInstance == null)
			insertRecord(con, instance, userOperation);
		else if(!foundInstance.isSame(instance) || foundInstance.getRegStatus().intValue() == 1)
			updateRecord(con, instance, userOperation);
	}
	
	protected void insertLog(DBConnection con, ProInstAttributeVo instance, String userOperation, String operation) throws DAOException{
		PreparedStatement ps = null;
		// This check comes before any statement is prepared, so with logging off the call returns
		// without touching the connection.
		if(!Parameters.mustLog())
			return;
    	try{
    		ps = StatementFactory.getStatement(getDBConnection(con), SQL_CREATE_LOG, true);
    		if (instance.getEnvId() != null)
			ps.setInt(1, instance.getEnvId().intValue());
		else
			ps.setNull(1, Types.INTEGER);
		if (instance.getProInstId() != null)
			ps.setInt(2, instance.getProInstId().intValue());
		else
			ps.setNull(2, Types.INTEGER);
		if (instance.getAttId() != null)
			ps.setInt(3, instance.getAttId().intValue());
		else
			ps.setNull(3, Types.INTEGER);
		if (instance.getAttIndexId() != null)
			ps.setInt(4, instance.getAttIndexId().intValue());
		else
			ps.setNull(4, Types.INTEGER);
		if (instance.getProInstAttNumValue() != null)
			ps.setDouble(5, instance.getProInstAttNumValue().doubleValue());
		else
			ps.setNull(5, Types.DOUBLE);
		ps.setString(6, instance.getProInstAttStrValue());
		if (instance.getProInstAttDteValue() != null)
			ps.setTimestamp(7, new java.sql.Timestamp(instance.getProInstAttDteValue().getTime()));
		else
			ps.setNull(7, Types.DATE);
		if (instance.getProInstAttDocId() != null)
			ps.setInt(8, instance.getProInstAttDocId().intValue());
		else
			ps.setNull(8, Types.INTEGER);
		// The log takes the user argument and the current time rather than the instance's regUser
		// and regDate. Deletes, which do not refresh those instance fields, are therefore still
		// stamped with who ran them and when.
		ps.setString(9 , userOperation);
		// A null status is logged as 0 rather than as SQL NULL.
		if(instance.getRegStatus() != null)
			ps.setInt(10, instance.getRegStatus().intValue());
		else
			ps.setInt(10, 0);
		ps.setTimestamp(11, new java.sql.Timestamp((new java.util.Date()).getTime()));
		if (instance.getAttRowId() != null)
			ps.setInt(12, instance.getAttRowId().intValue());
		else
			ps.setNull(12, Types.INTEGER);
		ps.setString(13, operation);
    		ps.execute();
    	} catch (SQLException e) {
			throw new DAOException(e, String.valueOf(ps));
		} finally {
			try {
				if (ps != null) ps.close();
			} catch (SQLException e1) {
				throw new DAOException(e1);
			}
		}
	}
	
	private void updateRecord(DBConnection con, ProInstAttributeVo instance, String userOperation) throws DAOException{
    	PreparedStatement ps = null;
    	try{
    		// The eight changed values go in positions 1–8 and the four identifying values last,
    		// in 9–12, which is the reverse of the grouping used by SQL_CREATE.
    		ps = StatementFactory.getStatement(getDBConnection(con), SQL_UPDATE, true);
    		instance.setRegDate(new java.util.Date());
			ps.setTimestamp(1, new java.sql.Timestamp(instance.getRegDate().getTime()));
		if (instance.getAttIndexId() != null)
			ps.setInt(2, instance.getAttIndexId().intValue());
		else
			ps.setNull(2, Types.INTEGER);
		if (instance.getProInstAttNumValue() != null)
			ps.setDouble(3, instance.getProInstAttNumValue().doubleValue());
		else
			ps.setNull(3, Types.DOUBLE);
		ps.setString(4, instance.getProInstAttStrValue());
		if (instance.getProInstAttDteValue() != null)
			ps.setTimestamp(5, new java.sql.Timestamp(instance.getProInstAttDteValue().getTime()));
		else
			ps.setNull(5, Types.DATE);
		if (instance.getProInstAttDocId() != null)
			ps.setInt(6, instance.getProInstAttDocId().intValue());
		else
			ps.setNull(6, Types.INTEGER);
		// As in insertRecord, the instance is stamped with the user, status 0 and a new date
		// before binding. Writing status 0 is what clears a logical delete.
		instance.setRegUser(userOperation);
		ps.setString(7 , instance.getRegUser());
		instance.setRegStatus(0);
		ps.setInt(8, instance.getRegStatus().intValue());
		if (instance.getEnvId() != null)
			ps.setInt(9, instance.getEnvId().intValue());
		else
			ps.setNull(9, Types.INTEGER);
		if (instance.getProInstId() != null)
			ps.setInt(10, instance.getProInstId().intValue());
		else
			ps.setNull(10, Types.INTEGER);
		if (instance.getAttId() != null)
			ps.setInt(11, instance.getAttId().intValue());
		else
			ps.setNull(11, Types.INTEGER);
		if (instance.getAttRowId() != null)
			ps.setInt(12, instance.getAttRowId().intValue());
		else
			ps.setNull(12, Types.INTEGER);
    		ps.execute();
    		insertLog(con, instance, userOperation, "U");    		
    	} catch (SQLException e) {
			throw new DAOException(e, String.valueOf(ps));
		} finally {
			try {
				if (ps != null) ps.close();
			} catch (SQLException e1) {
				throw new DAOException(e1);
			}
		}
	}
	
	// Actualiza solo si no existe ya un registro con los mismos valores
	private void updateIfChanged(DBConnection con, ProInstAttributeVo instance, String userOperation) throws DAOException{
    	PreparedStatement ps = null;
    	try{
    		// Binds the four identifying values, the value columns, status and row id. regUser and
    		// regDate are not among the bound values.
    		ps = StatementFactory.getStatement(getDBConnection(con), SQL_UPDATE_CMP, true);
    		if (instance.getEnvId() != null)
			ps.setInt(1, instance.getEnvId().intValue());
		else
			ps.setNull(1, Types.INTEGER);
		if (instance.getProInstId() != null)
			ps.setInt(2, instance.getProInstId().intValue());
		else
			ps.setNull(2, Types.INTEGER);
		if (instance.getAttId() != null)
			ps.setInt(3, instance.getAttId().intValue());
		else
			ps.setNull(3, Types.INTEGER);
		if (instance.getAttIndexId() != null)
			ps.setInt(4, instance.getAttIndexId().intValue());
		else
			ps.setNull(4, Types.INTEGER);
		if (instance.getProInstAttNumValue() != null)
			ps.setDouble(5, instance.getProInstAttNumValue().doubleValue());
		else
			ps.setNull(5, Types.DOUBLE);
		ps.setString(6, instance.getProInstAttStrValue());
		if (instance.getProInstAttDteValue() != null)
			ps.setTimestamp(7, new java.sql.Timestamp(instance.getProInstAttDteValue().getTime()));
		else
			ps.setNull(7, Types.DATE);
		if (instance.getProInstAttDocId() != null)
			ps.setInt(8, instance.getProInstAttDocId().intValue());
		else
			ps.setNull(8, Types.INTEGER);
		if (instance.getRegStatus() != null)
			ps.setInt(9, instance.getRegStatus().intValue());
		else
			ps.setNull(9, Types.INTEGER);
		if (instance.getAttRowId() != null)
			ps.setInt(10, instance.getAttRowId().intValue());
		else
			ps.setNull(10, Types.INTEGER);
    		// When no row comes back, updateRecord runs on the same connection while this
    		// statement is still open. It prepares its own statement and logs U, so no separate
    		// log call is made here.
    		ResultSet rs = ps.executeQuery();
    		if(!rs.next())
    			updateRecord(con, instance, userOperation);
    	} catch (SQLException e) {
			throw new DAOException(e, String.valueOf(ps));
		} finally {
			try {
				if (ps != null) ps.close();
			} catch (SQLException e1) {
				throw new DAOException(e1);
			}
		}
	}
    
    
    
    private void deleteRecord(DBConnection con, ProInstAttributeVo instance, String userOperation) throws DAOException {
    	PreparedStatement ps = null;
    	try{
    		// Only the four identifying values are bound and the instance is not modified. The D
    		// log entry therefore carries the instance's last values and status.
    		ps = StatementFactory.getStatement(getDBConnection(con), SQL_DELETE, true);
    		if (instance.getEnvId() != null)
			ps.setInt(1, instance.getEnvId().intValue());
		else
			ps.setNull(1, Types.INTEGER);
		if (instance.getProInstId() != null)
			ps.setInt(2, instance.getProInstId().intValue());
		else
			ps.setNull(2, Types.INTEGER);
		if (instance.getAttId() != null)
			ps.setInt(3, instance.getAttId().intValue());
		else
			ps.setNull(3, Types.INTEGER);
		if (instance.getAttRowId() != null)
			ps.setInt(4, instance.getAttRowId().intValue());
		else
			ps.setNull(4, Types.INTEGER);
    		ps.execute();
    		insertLog(con, instance, userOperation, "D");    		
    	} catch (SQLException e) {
			throw new DAOException(e, String.valueOf(ps));
		} finally {
			try {
				if (ps != null) ps.close();
			} catch (SQLException e1) {
				throw new DAOException(e1);
			}
		}
    }

    private void deleteLogically(DBConnection con, ProInstAttributeVo instance, String userOperation)throws DAOException {
    	PreparedStatement ps = null;
    	try{
    		// Position 1 gets the current time directly without touching the instance. Position 8
    		// gets the constant 1, the status that saveRecord treats as deleted.
    		ps = StatementFactory.getStatement(getDBConnection(con), SQL_DELETE_LOGICAL, true);
    		ps.setTimestamp(1, new java.sql.Timestamp((new java.util.Date()).getTime()));
		if (instance.getAttIndexId() != null)
			ps.setInt(2, instance.getAttIndexId().intValue());
		else
			ps.setNull(2, Types.INTEGER);
		if (instance.getProInstAttNumValue() != null)
			ps.setDouble(3, instance.getProInstAttNumValue().doubleValue());
		else
			ps.setNull(3, Types.DOUBLE);
		ps.setString(4, instance.getProInstAttStrValue());
		if (instance.getProInstAttDteValue() != null)
			ps.setTimestamp(5, new java.sql.Timestamp(instance.getProInstAttDteValue().getTime()));
		else
			ps.setNull(5, Types.DATE);
		if (instance.getProInstAttDocId() != null)
			ps.setInt(6, instance.getProInstAttDocId().intValue());
		else
			ps.setNull(6, Types.INTEGER);
		// The user comes straight from the argument. The instance's regUser, regStatus and regDate
		// stay unchanged, so the D log records the prior status (0 if it was null), not 1.
		ps.setString(7 , userOperation);
		ps.setInt(8, 1);
		if (instance.getEnvId() != null)
			ps.setInt(9, instance.getEnvId().intValue());
		else
			ps.setNull(9, Types.INTEGER);
		if (instance.getProInstId() != null)
			ps.setInt(10, instance.getProInstId().intValue());
		else
			ps.setNull(10, Types.INTEGER);
		if (instance.getAttId() != null)
			ps.setInt(11, instance.getAttId().intValue());
		else
			ps.setNull(11, Types.INTEGER);
		if (instance.getAttRowId() != null)
			ps.setInt(12, instance.getAttRowId().intValue());
		else
			ps.setNull(12, Types.INTEGER);
    		ps.execute();
    		insertLog(con, instance, userOperation, "D");    		
    	} catch (SQLException e) {
			throw new DAOException(e, String.valueOf(ps));
		} finally {
			try {
				if (ps != null) ps.close();
			} catch (SQLException e1) {
				throw new DAOException(e1);
			}
		}
    }

	/**
	 * @param con
	 * @param ENV_ID
	 * @param pRO_INST_ID
	 * @param aTT_ID
	 * @param ATT_ROW_ID_AUTO
	 * @return el registro encontrado, o null si no existe
	 */
	public ProInstAttributeVo getProInstAttributeVo(
		DBConnection con,
		Integer ENV_ID,
		Integer pRO_INST_ID,
		Integer aTT_ID,
		Integer ATT_ROW_ID_AUTO)
		throws DAOException {
		// Stays null when no row matches, which is the result saveRecord uses to choose an insert.
		ProInstAttributeVo instance = null;

		PreparedStatement ps = null;
		ResultSet rs = null;

		try {

			ps = StatementFactory.getStatement(getDBConnection(con), SQL_FINDBYPRIMARYKEY, true);

			if (ENV_ID != null)
				ps.setInt(1, ENV_ID.intValue());
			else
				ps.setNull(1, Types.INTEGER);
			if (pRO_INST_ID != null)
				ps.setInt(2, pRO_INST_ID.intValue());
			else
				ps.setNull(2, Types.INTEGER);
			if (aTT_ID != null)
				ps.setInt(3, aTT_ID.intValue());
			else
				ps.setNull(3, Types.INTEGER);
			if (ATT_ROW_ID_AUTO != null)
				ps.setInt(4, ATT_ROW_ID_AUTO.intValue());
			else
				ps.setNull(4, Types.INTEGER);

			rs = ps.executeQuery();

			// Only the first row is mapped, and any further rows are ignored.
			if (rs.next())
				instance = createProInstAttributeVo(con, rs);

		} catch (SQLException e) {
			throw new DAOException(e, String.valueOf(ps));
		} finally {
			try {
				if (ps != null) ps.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}

		return instance;
	}

/**
 * Builds a new object from the current row. Each numeric column is first read with getString,
 * because getInt and getDouble return 0 for SQL NULL. The null check keeps such fields null
 * instead of 0.
 */
protected ProInstAttributeVo createProInstAttributeVo(
			DBConnection con,
			ResultSet rs) 
				throws DAOException, SQLException {
		
		ProInstAttributeVo instance = new ProInstAttributeVo();
		if (rs.getString("ENV_ID") != null)
			instance.setEnvId(rs.getInt("ENV_ID"));
		if (rs.getString("PRO_INST_ID") != null)
			instance.setProInstId(rs.getInt("PRO_INST_ID"));
		if (rs.getString("ATT_ID") != null)
			instance.setAttId(rs.getInt("ATT_ID"));
		if (rs.getString("ATT_INDEX_ID") != null)
			instance.setAttIndexId(rs.getInt("ATT_INDEX_ID"));
		if (rs.getString("PRO_INST_ATT_NUM_VALUE") != null)
			instance.setProInstAttNumValue(rs.getDouble("PRO_INST_ATT_NUM_VALUE"));
		instance.setProInstAttStrValue(rs.getString("PRO_INST_ATT_STR_VALUE"));
		// Timestamp and string getters already return null for SQL NULL, so these columns are
		// assigned without a check.
		instance.setProInstAttDteValue(rs.getTimestamp("PRO_INST_ATT_DTE_VALUE"));
		if (rs.getString("PRO_INST_ATT_DOC_ID") != null)
			instance.setProInstAttDocId(rs.getInt("PRO_INST_ATT_DOC_ID"));
		instance.setRegUser(rs.getString("REG_USER"));
		if (rs.getString("REG_STATUS") != null)
			instance.setRegStatus(rs.getInt("REG_STATUS"));
		instance.setRegDate(rs.getTimestamp("REG_DATE"));
		if (rs.getString("ATT_ROW_ID_AUTO") != null)
			instance.setAttRowId(rs.getInt("ATT_ROW_ID_AUTO"));

		return instance;
 	}// -- createProInstAttributeVo

/**
 * Fills an existing object in place. Numeric fields whose columns are NULL keep whatever value the
 * object already held. The string value, date value, regUser and regDate are always overwritten,
 * with null when their column is NULL.
 */
protected void createProInstAttributeVo(
			ResultSet rs, ProInstAttributeVo instance) 
				throws DAOException, SQLException {
		
		if (rs.getString("ENV_ID") != null)
			instance.setEnvId(rs.getInt("ENV_ID"));
		if (rs.getString("PRO_INST_ID") != null)
			instance.setProInstId(rs.getInt("PRO_INST_ID"));
		if (rs.getString("ATT_ID") != null)
			instance.setAttId(rs.getInt("ATT_ID"));
		if (rs.getString("ATT_INDEX_ID") != null)
			instance.setAttIndexId(rs.getInt("ATT_INDEX_ID"));
		if (rs.getString("PRO_INST_ATT_NUM_VALUE") != null)
			instance.setProInstAttNumValue(rs.getDouble("PRO_INST_ATT_NUM_VALUE"));
		instance.setProInstAttStrValue(rs.getString("PRO_INST_ATT_STR_VALUE"));
		instance.setProInstAttDteValue(rs.getTimestamp("PRO_INST_ATT_DTE_VALUE"));
		if (rs.getString("PRO_INST_ATT_DOC_ID") != null)
			instance.setProInstAttDocId(rs.getInt("PRO_INST_ATT_DOC_ID"));
		instance.setRegUser(rs.getString("REG_USER"));
		if (rs.getString("REG_STATUS") != null)
			instance.setRegStatus(rs.getInt("REG_STATUS"));
		instance.setRegDate(rs.getTimestamp("REG_DATE"));
		if (rs.getString("ATT_ROW_ID_AUTO") != null)
			instance.setAttRowId(rs.getInt("ATT_ROW_ID_AUTO"));
 	}// -- createProInstAttributeVo

}

package com.talvalor.dao.gen;

import com.talvalor.Parameters;
import com.talvalor.vo.SimSceProcessVo;
import com.st.db.dataAccess.ConnectionDAO;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Date;

/**
 * <p>Title: Abstract SimSceProcessDAO Class.</p>
 * <p>Description: Abstract Data Access Object (DAO) for the SIM_SCE_PROCESS table.</p>
 * <p>Description: ABM.</p>
 */

public abstract class AbstractSimSceProcessDAO extends ConnectionDAO 
{    
	// Loads the I18N messages from the properties file to be used by this class.
	private static I18N sqlMessages = new I18N("com.talvalor.dao.gen.SimSceProcessDAO");
	
	/**
     * SQL create prepared statement.
     */ 
    protected static final String SQL_CREATE = sqlMessages.getString("SQL_CREATE");
    
    /**
     * SQL select prepared statement.
     */
    protected static final String SQL_FINDBYPRIMARYKEY = sqlMessages.getString("SQL_FINDBYPRIMARYKEY");
    
    /**
     * SQL update prepared statement.
     */ 
    protected static final String SQL_UPDATE = sqlMessages.getString("SQL_UPDATE");
    
    /**
     * SQL remove prepared statement.
     */
    protected static final String SQL_DELETE = sqlMessages.getString("SQL_REMOVE");
    
    /**
     * SQL delete logically prepared statement.
     */ 
    protected static final String SQL_DELETE_LOGICAL = sqlMessages.getString("SQL_UPDATE");
    
    /**
     * SQL update if changed prepared statement.
     */ 
    protected static final String SQL_UPDATE_CMP = sqlMessages.getString("SQL_UPDATE_CMP");
    
    /**
     * SQL create log prepared statement.
     */ 
    protected static final String SQL_CREATE_LOG = sqlMessages.getString("SQL_CREATE_LOG");
    
    /**
     * Syncronizes the DB.
     * @param conn Open DB connection.
     * @param vo SimSceProcessVo instance with data to sync.
     * @param user Name of the user who wants to sync.
     * @throws DAOException
     */
    public void synchronizeDB(DBConnection conn, SimSceProcessVo vo, String user) throws DAOException
    {
    	// Sync types: 1=create, 2=create or update, 3=update, 4=update if changed, 5=delete, 6=delete logically
    	if (vo.getEntitySyncType() == 1) {
			// Type 1 inserts without looking for an existing row, so an existing key surfaces as a
			// DAOException from the database. Type 2 looks first.
			insertRecord(conn, vo, user);
		} else if (vo.getEntitySyncType() == 2) {
			insertOrUpdate(conn, vo, user);
		} else if (vo.getEntitySyncType() == 3) {
			updateRecord(conn, vo, user);
		} else if (vo.getEntitySyncType() == 4) {
			updateIfChanged(conn, vo, user);
		}
        // This is a separate if rather than part of the chain above. The sync types are exclusive,
        // so at most one branch in the whole method runs. Any other value writes nothing and still
        // reaches the reset below.
        if (vo.getEntitySyncType() == 5) {
			deleteRecord(conn, vo, user);
		} else if (vo.getEntitySyncType() == 6) {
			deleteLogically(conn, vo, user);
		}
        // Resetting to 0, which matches no branch, means a second call with the same vo writes
        // nothing.
        vo.setEntitySyncType(0); // Dejo el sincronizable en cero.
    }
    
    /**
     * Inserts a new record in the database.
     * @param connection Open DB connection.
     * @param vo SimSceProcessVo instance with data to insert.
     * @param user Name of the user who wants to insert.
     * @throws DAOException
     */
    private void insertRecord(DBConnection connection, SimSceProcessVo vo, String user) throws DAOException {
        PreparedStatement stmt = null;
        try {
            // Placeholder order here is envId, simSceId, proId. The update and delete statements
            // bind their keys as envId, proId, simSceId. Each order must match its SQL text in the
            // properties file.
            stmt = StatementFactory.getStatement(ConnectionDAO.getDBConnection(connection), SQL_CREATE, true);
            // Wrappers are checked before unboxing, so a null binds SQL NULL of the column type
            // instead of throwing NullPointerException.
            if (vo.getEnvId() != null) stmt.setInt(1, vo.getEnvId());else stmt.setNull(1,Types.INTEGER);
            if (vo.getSimSceId() != null) stmt.setInt(2, vo.getSimSceId());else stmt.setNull(2,Types.INTEGER);
            if (vo.getProId() != null) stmt.setInt(3, vo.getProId());else stmt.setNull(3,Types.INTEGER);
            if (vo.getSsproGenType() != null) stmt.setInt(4, vo.getSsproGenType());else stmt.setNull(4,Types.INTEGER);
            if (vo.getSsproGenVal1() != null) stmt.setInt(5, vo.getSsproGenVal1());else stmt.setNull(5,Types.INTEGER);
            if (vo.getSsproGenVal2() != null) stmt.setDouble(6, vo.getSsproGenVal2());else stmt.setNull(6,Types.DOUBLE);
            if (vo.getSsproGenVal3() != null) stmt.setDouble(7, vo.getSsproGenVal3());else stmt.setNull(7,Types.DOUBLE);
            // The vo is updated with what is written: status 0, the given user and the current
            // time. The caller sees the stored values, and the log row below reads the status from
            // it.
            vo.setRegUser(user);
            stmt.setString(8,vo.getRegUser());
            vo.setRegStatus(0);
            stmt.setInt(9,vo.getRegStatus());
            vo.setRegDate(new Date());
            stmt.setTimestamp(10,new java.sql.Timestamp(vo.getRegDate().getTime()));
            stmt.execute();
            //log
            insertLog(connection,vo, user,"I");
        } catch (SQLException e) {
            throw new DAOException(e, stmt.toString());
        } finally {
            try {
                stmt.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
    }
    
    /**
     * Inserts or updates if changed the record in the database.
     * @param connection Open DB connection.
     * @param vo SimSceProcessVo instance with data to insert.
     * @param user Name of the user who wants to insert.
     * @throws DAOException
     */
    private void insertOrUpdate(DBConnection connection, SimSceProcessVo vo, String user) throws DAOException {
    	// The lookup takes its keys as envId, proId, simSceId, which is not the vo's insert order.
    	SimSceProcessVo dbVo = this.getSimSceProcessVo(connection, vo.getEnvId(), vo.getProId(), vo.getSimSceId());
    	if (dbVo == null) {
    		// No row with this key, so insert it.
    		insertRecord(connection, vo, user);
    	} else if (!dbVo.isSame(vo) || dbVo.getRegStatus().intValue() == 1) {
    		// Also reached when the row is unchanged but logically deleted (status 1), because
    		// updating resets the status to 0. An unchanged active row is left alone and gets no
    		// log entry.
    		updateRecord(connection, vo, user);
    	}
    }
    
    /**
     * Persists a log.
     * @param connection Open DB connection.
     * @param vo SimSceProcessVo instance with data to insert.
     * @param user Name of the user who wants to insert.
     * @param action Possible values are I=Insert, U=Update, and D=Delete.
     * @throws DAOException
     */
    protected void insertLog(DBConnection connection, SimSceProcessVo vo, String user,String action) throws DAOException {
    	//Verifies if we must log
    	if (!Parameters.mustLog()) return;

        // Logging is skipped entirely when Parameters.mustLog() is false. Callers always invoke
        // this, and the switch lives here.
        PreparedStatement stmt = null;
        try {
            stmt = StatementFactory.getStatement(ConnectionDAO.getDBConnection(connection), SQL_CREATE_LOG, true);
            if (vo.getEnvId() != null) stmt.setInt(1, vo.getEnvId());else stmt.setNull(1,Types.INTEGER);
            if (vo.getSimSceId() != null) stmt.setInt(2, vo.getSimSceId());else stmt.setNull(2,Types.INTEGER);
            if (vo.getProId() != null) stmt.setInt(3, vo.getProId());else stmt.setNull(3,Types.INTEGER);
            if (vo.getSsproGenType() != null) stmt.setInt(4, vo.getSsproGenType());else stmt.setNull(4,Types.INTEGER);
            if (vo.getSsproGenVal1() != null) stmt.setInt(5, vo.getSsproGenVal1());else stmt.setNull(5,Types.INTEGER);
            if (vo.getSsproGenVal2() != null) stmt.setDouble(6, vo.getSsproGenVal2());else stmt.setNull(6,Types.DOUBLE);
            if (vo.getSsproGenVal3() != null) stmt.setDouble(7, vo.getSsproGenVal3());else stmt.setNull(7,Types.DOUBLE);
            // The log stores the user argument, not vo.getRegUser(). They differ after
            // deleteLogically, which never sets the vo's user.
            stmt.setString(8,user);
            // A null status is logged as 0, not NULL.
            if(vo.getRegStatus() != null) stmt.setInt(9,vo.getRegStatus());else stmt.setInt(9, 0);
            // A fresh timestamp, so it can differ by milliseconds from the REG_DATE just written.
            stmt.setTimestamp(10,new java.sql.Timestamp(new Date().getTime()));
            stmt.setString(11,action);
            stmt.execute();
        } catch (SQLException e) {
            throw new DAOException(e, stmt.toString());
        } finally {
            try {
                stmt.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
    }
    
    /**
     * Updates the record in the database.
     * @param connection Open DB connection.
     * @param vo SimSceProcessVo instance with data to update.
     * @param user Name of the user who wants to update.
     * @throws DAOException
     */
    private void updateRecord(DBConnection connection, SimSceProcessVo vo, String user) throws DAOException {
        PreparedStatement stmt = null;
        try {
        	//Setting the update values
            stmt = StatementFactory.getStatement(ConnectionDAO.getDBConnection(connection), SQL_UPDATE, true);
            // SET values take placeholders 1 to 7 and the key goes in 8 to 10. SQL_DELETE_LOGICAL
            // reads the same SQL_UPDATE text, so this layout is shared with deleteLogically.
            if (vo.getSsproGenType() != null) stmt.setInt(1, vo.getSsproGenType());else stmt.setNull(1,Types.INTEGER);
            if (vo.getSsproGenVal1() != null) stmt.setInt(2, vo.getSsproGenVal1());else stmt.setNull(2,Types.INTEGER);
            if (vo.getSsproGenVal2() != null) stmt.setDouble(3, vo.getSsproGenVal2());else stmt.setNull(3,Types.DOUBLE);
            if (vo.getSsproGenVal3() != null) stmt.setDouble(4, vo.getSsproGenVal3());else stmt.setNull(4,Types.DOUBLE);
            vo.setRegUser(user);
            stmt.setString(5,vo.getRegUser());
            // Status 0 is written on every update, which also brings back a logically deleted row.
            vo.setRegStatus(0);
            stmt.setInt(6,vo.getRegStatus());
            vo.setRegDate(new Date());
            stmt.setTimestamp(7,new java.sql.Timestamp(vo.getRegDate().getTime()));
            //Setting the where clause values
            if (vo.getEnvId() != null) stmt.setInt(8, vo.getEnvId());else stmt.setNull(8,Types.INTEGER);
            if (vo.getProId() != null) stmt.setInt(9, vo.getProId());else stmt.setNull(9,Types.INTEGER);
            if (vo.getSimSceId() != null) stmt.setInt(10, vo.getSimSceId());else stmt.setNull(10,Types.INTEGER);
            //Executes the update
            stmt.execute();
            //Persists a log
            insertLog(connection,vo, user, "U");
        } catch (SQLException e) {
            throw new DAOException(e, stmt.toString());
        } finally {
            try {
                stmt.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
    }
    
    /**
     * Updates if the data has been changed.
     * @param connection Open DB connection.
     * @param vo SimSceProcessVo instance with data to update.
     * @param user Name of the user who wants to update.
     * @throws DAOException
     */
    private void updateIfChanged(DBConnection connection, SimSceProcessVo vo, String user) throws DAOException {
        PreparedStatement stmt = null;
        try {
            stmt = StatementFactory.getStatement(ConnectionDAO.getDBConnection(connection), SQL_UPDATE_CMP, true);
            if (vo.getEnvId() != null) stmt.setInt(1, vo.getEnvId());else stmt.setNull(1,Types.INTEGER);
            if (vo.getSimSceId() != null) stmt.setInt(2, vo.getSimSceId());else stmt.setNull(2,Types.INTEGER);
            if (vo.getProId() != null) stmt.setInt(3, vo.getProId());else stmt.setNull(3,Types.INTEGER);
            if (vo.getSsproGenType() != null) stmt.setInt(4, vo.getSsproGenType());else stmt.setNull(4,Types.INTEGER);
            if (vo.getSsproGenVal1() != null) stmt.setInt(5, vo.getSsproGenVal1());else stmt.setNull(5,Types.INTEGER);
            if (vo.getSsproGenVal2() != null) stmt.setDouble(6, vo.getSsproGenVal2());else stmt.setNull(6,Types.DOUBLE);
            if (vo.getSsproGenVal3() != null) stmt.setDouble(7, vo.getSsproGenVal3());else stmt.setNull(7,Types.DOUBLE);
            // The comparison binds all seven columns plus the status, so a change to any of them
            // leads to an update.
            if (vo.getRegStatus() != null) stmt.setInt(8, vo.getRegStatus());else stmt.setNull(8,Types.INTEGER);
            ResultSet rs = stmt.executeQuery();
            // No row means the stored record differs or does not exist, and both cases go to
            // updateRecord. Any row returned is taken as unchanged and nothing is written.
            if (!rs.next()) {
            	this.updateRecord(connection, vo, user);
            }
        } catch (SQLException e) {
            throw new DAOException(e, stmt.toString());
        } finally {
            try {
                // Under JDBC, closing the statement also closes the ResultSet opened from it.
                stmt.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
    }
    
    /**
     * Removes the record from the database.
     * @param connection Open DB connection.
     * @param vo SimSceProcessVo instance that represents the record to delete.
     * @param user Name of the user who wants to delete.
     * @throws DAOException
     */
    private void deleteRecord(DBConnection connection, SimSceProcessVo vo, String user) throws DAOException {
        PreparedStatement stmt = null;
        try {
            stmt = StatementFactory.getStatement(ConnectionDAO.getDBConnection(connection), SQL_DELETE, true);
            // Keys bind as envId, proId, simSceId, as in the WHERE of the update.
            if (vo.getEnvId() != null) stmt.setInt(1, vo.getEnvId());else stmt.setNull(1,Types.INTEGER);
            if (vo.getProId() != null) stmt.setInt(2, vo.getProId());else stmt.setNull(2,Types.INTEGER);
            if (vo.getSimSceId() != null) stmt.setInt(3, vo.getSimSceId());else stmt.setNull(3,Types.INTEGER);
            stmt.execute();
            //log
            insertLog(connection,vo, user, "D");
        } catch (SQLException e) {
            throw new DAOException(e, stmt.toString());
        } finally {
            try {
                stmt.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
    }
    
    /**
     * Marks as deleted the record in the database.
     * @param connection Open DB connection.
     * @param vo SimSceProcessVo instance that represents the record to delete.
     * @param user Name of the user who wants to delete.
     * @throws DAOException
     */
    private void deleteLogically(DBConnection connection, SimSceProcessVo vo, String user) throws DAOException {
        PreparedStatement stmt = null;
        try {
            // This is the same SQL as updateRecord, with status 1 in place of 0. Placeholder
            // positions must stay aligned with updateRecord.
            stmt = StatementFactory.getStatement(ConnectionDAO.getDBConnection(connection), SQL_DELETE_LOGICAL, true);
            if (vo.getSsproGenType() != null) stmt.setInt(1, vo.getSsproGenType());else stmt.setNull(1,Types.INTEGER);
            if (vo.getSsproGenVal1() != null) stmt.setInt(2, vo.getSsproGenVal1());else stmt.setNull(2,Types.INTEGER);
            if (vo.getSsproGenVal2() != null) stmt.setDouble(3, vo.getSsproGenVal2());else stmt.setNull(3,Types.DOUBLE);
            if (vo.getSsproGenVal3() != null) stmt.setDouble(4, vo.getSsproGenVal3());else stmt.setNull(4,Types.DOUBLE);
            // Unlike updateRecord, the vo is not modified here. Its user, status and date keep
            // their prior values, and the log row reads its status from the vo, not the 1 written.
            stmt.setString(5,user);
            // Registry status 1 marks the record as deleted
            stmt.setInt(6,1);
            stmt.setTimestamp(7,new java.sql.Timestamp(new Date().getTime()));
            if (vo.getEnvId() != null) stmt.setInt(8, vo.getEnvId());else stmt.setNull(8,Types.INTEGER);
            if (vo.getProId() != null) stmt.setInt(9, vo.getProId());else stmt.setNull(9,Types.INTEGER);
            if (vo.getSimSceId() != null) stmt.setInt(10, vo.getSimSceId());else stmt.setNull(10,Types.INTEGER);
            stmt.execute();
            //log
            insertLog(connection,vo, user, "D");
        } catch (SQLException e) {
            throw new DAOException(e, stmt.toString());
        } finally {
            try {
                stmt.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
    }
    
    
    /**
     * Gets the VO for the given primary keys.
     * @param connection Open DB connection.
     * @param envId Primary key of the VO to select.
     * @param proId Primary key of the VO to select.
     * @param simSceId Primary key of the VO to select.
     * @throws DAOException
     */
    public SimSceProcessVo getSimSceProcessVo(DBConnection connection, Integer envId, Integer proId, Integer simSceId) throws DAOException {
        SimSceProcessVo vo = null;
        PreparedStatement stmt = null;
        try {
            stmt = StatementFactory.getStatement(ConnectionDAO.getDBConnection(connection), SQL_FINDBYPRIMARYKEY, true);
            if (envId != null) stmt.setInt(1, envId);else stmt.setNull(1,Types.INTEGER);
            if (proId != null) stmt.setInt(2, proId);else stmt.setNull(2,Types.INTEGER);
            if (simSceId != null) stmt.setInt(3, simSceId);else stmt.setNull(3,Types.INTEGER);
            ResultSet rs = stmt.executeQuery();
            // Only the first row is read. The key columns identify one record.
            if (rs.next()) vo = createSimSceProcessVo(connection, rs); 
        } catch (SQLException e) {
            throw new DAOException(e, stmt.toString());
        } finally {
            try {
                stmt.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
        // Returns null when no row matches, which insertOrUpdate uses to choose insert.
        return vo;
    }
    
    /**
     * Creates a SimSceProcessVo instance with the ResultSet data.
     * @param connection Open DB connection.
     * @param rs ResultSet that contains all the field values.
     * @throws DAOException y SQLException.
     */
    protected SimSceProcessVo createSimSceProcessVo(DBConnection connection, ResultSet rs) throws DAOException, SQLException {
        // Fields whose column is NULL are never set on this fresh instance. The connection
        // argument is not used.
        SimSceProcessVo vo = new SimSceProcessVo();
        // Numeric cases:
        if(rs.getString("ENV_ID") != null) vo.setEnvId(rs.getInt("ENV_ID"));
        if(rs.getString("SIM_SCE_ID") != null) vo.setSimSceId(rs.getInt("SIM_SCE_ID"));
        if(rs.getString("PRO_ID") != null) vo.setProId(rs.getInt("PRO_ID"));
        if(rs.getString("SSPRO_GEN_TYPE") != null) vo.setSsproGenType(rs.getInt("SSPRO_GEN_TYPE"));
        if(rs.getString("SSPRO_GEN_VAL1") != null) vo.setSsproGenVal1(rs.getInt("SSPRO_GEN_VAL1"));
        // The double is parsed from the column's text. Double.valueOf throws NumberFormatException
        // if the driver formats it in a way Java cannot parse, such as a comma decimal separator.
        if(rs.getString("SSPRO_GEN_VAL2") != null) vo.setSsproGenVal2(Double.valueOf(rs.getString("SSPRO_GEN_VAL2")));
        if(rs.getString("SSPRO_GEN_VAL3") != null) vo.setSsproGenVal3(Double.valueOf(rs.getString("SSPRO_GEN_VAL3")));
        //String case:
        vo.setRegUser(rs.getString("REG_USER"));
        if(rs.getString("REG_STATUS") != null) vo.setRegStatus(rs.getInt("REG_STATUS"));
        //Date case:
        vo.setRegDate(rs.getTimestamp("REG_DATE"));
        return vo;
    }

    /**
     * Fills the given SimSceProcessVo instance with the ResultSet data.
     * @param rs ResultSet that contains all the field values. 
     * @param vo Instance to set the values.
     * @throws DAOException y SQLException.
     */
    protected void createSimSceProcessVo(ResultSet rs, SimSceProcessVo vo) throws DAOException, SQLException {
        // Numeric cases:
        if(rs.getString("ENV_ID") != null) vo.setEnvId(rs.getInt("ENV_ID"));
        // Same mapping as above, but into an existing vo. Columns that hold NULL leave the vo's
        // current value in place instead of clearing it. REG_USER and REG_DATE are always
        // overwritten.
        if(rs.getString("SIM_SCE_ID") != null) vo.setSimSceId(rs.getInt("SIM_SCE_ID"));
        if(rs.getString("PRO_ID") != null) vo.setProId(rs.getInt("PRO_ID"));
        if(rs.getString("SSPRO_GEN_TYPE") != null) vo.setSsproGenType(rs.getInt("SSPRO_GEN_TYPE"));
        if(rs.getString("SSPRO_GEN_VAL1") != null) vo.setSsproGenVal1(rs.getInt("SSPRO_GEN_VAL1"));
        if(rs.getString("SSPRO_GEN_VAL2") != null) vo.setSsproGenVal2(Double.valueOf(rs.getString("SSPRO_GEN_VAL2")));
        if(rs.getString("SSPRO_GEN_VAL3") != null) vo.setSsproGenVal3(Double.valueOf(rs.getString("SSPRO_GEN_VAL3")));
        //String case:
        vo.setRegUser(rs.getString("REG_USER"));
        if(rs.getString("REG_STATUS") != null) vo.setRegStatus(rs.getInt("REG_STATUS"));
        //Date case:
        vo.setRegDate(rs.getTimestamp("REG_DATE"));
    }
}

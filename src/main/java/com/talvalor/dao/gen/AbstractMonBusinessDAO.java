/*
 * Persists MonBusiness records through SQL text looked up by key from a message bundle, so the
 * statements themselves do not appear in this class. The public entry point synchronizeDB reads
 * the record's sync type and sends it to insert, upsert, update, updateIfChanged, delete or
 * deleteLogical. Each write binds the record's fields to a prepared statement and then, when
 * logging is enabled, adds a row to a log table. getMonBusinessVo reads one row by environment id
 * and business id, and the two createMonBusinessVo methods map a result row onto a value object.
 * Each method closes its statement in a finally block and wraps any SQLException in a
 * DAOException.
 */
package com.talvalor.dao.gen;

import com.talvalor.Parameters;
import com.talvalor.vo.MonBusinessVo;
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

public abstract class AbstractMonBusinessDAO extends ConnectionDAO {
    /**
     * Every SQL constant below is looked up from this bundle by key when the class loads, so a
     * missing or changed key alters the SQL that the DAO runs.
     */
    private static I18N messages = new I18N("com.talvalor.dao.gen.MonBusinessDAO");
    /** Constants for queries */
    protected static final String 
            SQL_CREATE = messages.getString("SQL_CREATE"),
            SQL_FINDBYPRIMARYKEY = messages.getString("SQL_FINDBYPRIMARYKEY"),
            SQL_UPDATE = messages.getString("SQL_UPDATE"),
            SQL_DELETE = messages.getString("SQL_REMOVE"),
            SQL_DELETE_LOGICAL = messages.getString("SQL_UPDATE"),
            SQL_UPDATE_CMP = messages.getString("SQL_UPDATE_CMP"),
            SQL_CREATE_LOG = messages.getString("SQL_CREATE_LOG");
    
    /**
     * Atualiza a tabela Mon_Business que não possui chave autogerada.
     * 
     * @param connection
     * @param vo MonBusinessVo
     * @throws DAOException
     */
    public void synchronizeDB(DBConnection connection, MonBusinessVo vo, String user) throws DAOException {
        // Sync types 1 to 4 choose a write and types 5 and 6 choose a delete. Because one record
        // has only one type, at most one branch runs, and any other value, such as 0, runs
        // nothing.
        if (vo.getEntitySyncType() == 1)     insert(connection, vo, user);
        else if (vo.getEntitySyncType() == 2)     upsert(connection, vo, user);
        else if (vo.getEntitySyncType() == 3)     update(connection, vo, user);
        else if (vo.getEntitySyncType() == 4)    updateIfChanged(connection, vo, user);
        
        if (vo.getEntitySyncType() == 5)     delete(connection, vo, user);
        else if(vo.getEntitySyncType() == 6)     deleteLogical(connection, vo, user);   
        
        // The type is reset only after the chosen operation returns. A second call with the same
        // record then does nothing, but if an exception is thrown the type is left as it was.
        vo.setEntitySyncType(0);
	}
    
    /**
     * Inserts a MonBusinessVO in database
     * 
     * @param connection
     * @param vo MonBusinessVo
     * @param user
     * @throws DAOException
     */
    private void insert(DBConnection connection, MonBusinessVo vo, String user) throws DAOException {
        // ps starts as null so that the catch and finally blocks can reach it.
        PreparedStatement ps = null;
        
        try {
            ps = StatementFactory.getStatement(ConnectionDAO.getDBConnection(connection), SQL_CREATE, true);
            if (vo.getEnvId() != null)
                ps.setInt(1, vo.getEnvId());
            else
                ps.setNull(1, java.sql.Types.INTEGER);
            // The generated id replaces any monBusId the caller set, and it is bound as parameter
            // 2. For example, a record that arrives with id 7 is stored under the newly returned
            // id, not under 7.
            vo.setMonBusId(ObjectIDGenerator.getObjectId("MonBusinessVo"));
            if (vo.getMonBusId() != null)
                ps.setInt(2, vo.getMonBusId());
            else
                ps.setNull(2, java.sql.Types.INTEGER);
            ps.setString(3, vo.getMonBusName());
            ps.setString(4, vo.getMonBusTitle());
            ps.setString(5, vo.getMonBusDescription());
            ps.setString(6, vo.getMonBusFlags());
            if (vo.getFncId() != null)
                ps.setInt(7, vo.getFncId());
            else
                ps.setNull(7, java.sql.Types.INTEGER);
            if (vo.getPrjId() != null)
                ps.setInt(8, vo.getPrjId());
            else
                ps.setNull(8, java.sql.Types.INTEGER);
            // The audit fields are written into the record before they are bound, so after the
            // call the caller's object holds the user, status 0 and the current time that were
            // stored.
            vo.setRegUser(user);
            ps.setString(9, vo.getRegUser());
            vo.setRegStatus(new Integer(0));
            ps.setInt(10, vo.getRegStatus());
            vo.setRegDate(new Date());
            ps.setTimestamp(11, new Timestamp(vo.getRegDate().getTime()));
            
            ps.execute();
            // The log row is written only after the insert has run, with operation code "I", and
            // it uses the same connection.
            insertLog(connection, vo, user, "I");
        } catch (SQLException e) {
            throw new DAOException(e, ps.toString());
        } finally {
            try {
                ps.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
    }
    
    private void upsert(DBConnection connection, MonBusinessVo vo, String user) throws DAOException {
        
        // Test if is insert or update
        MonBusinessVo vo1 = null;
        // The lookup uses the record's own keys. A null result means no row matches, and the
        // record is then inserted.
        vo1 = getMonBusinessVo(connection, vo.getEnvId(),vo.getMonBusId());
        
        // An existing row is updated only when it differs from the record by isSame or when its
        // stored status is 1. With a stored status of 1, for example, an identical record is still
        // rewritten, and update sets its status back to 0. In every other case nothing is written
        // and no log row is added.
        if(vo1 == null)
            insert(connection, vo, user);
        else if (!vo1.isSame(vo) || vo1.getRegStatus().intValue() == 1)
                update(connection, vo, user);
    }
    
    /**
     * <p>Call the insert in log
     */
    protected void insertLog(DBConnection connection, MonBusinessVo vo, String user, String ts_cod) throws DAOException {
        
        // When Parameters.mustLog() is false, no log row is written and the method returns without
        // opening a statement.
        if (! Parameters.mustLog())             return;
 
        PreparedStatement ps = null;
        
        try {
            ps = StatementFactory.getStatement(ConnectionDAO.getDBConnection(connection), SQL_CREATE_LOG, true);
            if (vo.getEnvId() != null)
                ps.setInt(1, vo.getEnvId());
            else
                ps.setNull(1, java.sql.Types.INTEGER);
            if (vo.getMonBusId() != null)
                ps.setInt(2, vo.getMonBusId());
            else
                ps.setNull(2, java.sql.Types.INTEGER);
            ps.setString(3, vo.getMonBusName());
            ps.setString(4, vo.getMonBusTitle());
            ps.setString(5, vo.getMonBusDescription());
            ps.setString(6, vo.getMonBusFlags());
            if (vo.getFncId() != null)
                ps.setInt(7, vo.getFncId());
            else
                ps.setNull(7, java.sql.Types.INTEGER);
            if (vo.getPrjId() != null)
                ps.setInt(8, vo.getPrjId());
            else
                ps.setNull(8, java.sql.Types.INTEGER);
            // The log row takes the user passed in, not vo.getRegUser(), so a delete, which never
            // sets the record's user, still logs who made it.
            ps.setString(9, user);
        	// A null status is logged as 0 rather than as SQL NULL.
        	if (vo.getRegStatus() != null)
            	ps.setInt(10, vo.getRegStatus());
            else
                ps.setInt(10, 0);
            // The log time is taken when the log row is written, so it can differ slightly from
            // the regDate stored on the main row.
            ps.setTimestamp(11, new Timestamp((new Date()).getTime()));
            // Parameter 12 is the operation code: "I" for insert, "U" for update and "D" for both
            // delete kinds.
            ps.setString(12, ts_cod);
            ps.execute();
        } catch (SQLException e) {
            throw new DAOException(e, ps.toString());
        } finally {
            try {
                ps.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
    }
    
    /**
     * <p>Updates a MonBusinessVO in database.
     * 
     * @param connection
     * @param vo MonBusinessVo
     * @param user
     * @throws DAOException
     */
    private void update(DBConnection connection, MonBusinessVo vo, String user) throws DAOException {
        PreparedStatement ps = null;
        
        try {
            // Here the data columns are bound first, at 1 to 9, and the two keys last, at 10 and
            // 11. This order differs from insert and must match the placeholder order of the
            // SQL_UPDATE text.
            ps = StatementFactory.getStatement(ConnectionDAO.getDBConnection(connection), SQL_UPDATE, true);
          

            ps.setString(1, vo.getMonBusName());
            ps.setString(2, vo.getMonBusTitle());
            ps.setString(3, vo.getMonBusDescription());
            ps.setString(4, vo.getMonBusFlags());
            if (vo.getFncId() != null)
                ps.setInt(5, vo.getFncId());
            else
                ps.setNull(5, java.sql.Types.INTEGER);
            if (vo.getPrjId() != null)
                ps.setInt(6, vo.getPrjId());
            else
                ps.setNull(6, java.sql.Types.INTEGER);
            // As in insert, the user, status 0 and current time are set on the record before
            // binding, so a record whose status was 1 is stored again with status 0.
            vo.setRegUser(user);
            ps.setString(7, vo.getRegUser());
            vo.setRegStatus(new Integer(0));
            ps.setInt(8, vo.getRegStatus());
            vo.setRegDate(new Date());
            ps.setTimestamp(9, new Timestamp(vo.getRegDate().getTime()));
            if (vo.getEnvId() != null)
                ps.setInt(10, vo.getEnvId());
            else
                ps.setNull(10, java.sql.Types.INTEGER);
            if (vo.getMonBusId() != null)
                ps.setInt(11, vo.getMonBusId());
            else
                ps.setNull(11, java.sql.Types.INTEGER);
            ps.execute();
            
            insertLog(connection, vo, user, "U");
            
        } catch (SQLException e) {
            throw new DAOException(e, ps.toString());
        } finally {
            try {
                ps.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
    }
    
    /**
     * Updates a MonBusiness if it differs from the row stored in the database
     * 
     * @param connection
     * @param vo MonBusinessVo
     * @param user
     * @throws DAOException
     */
    private void updateIfChanged(DBConnection connection, MonBusinessVo vo, String user) throws DAOException {
        PreparedStatement ps = null;
        ResultSet rs = null;

        try {
            // The comparison query binds the keys, the data fields and the status the record
            // holds, without setting any audit fields on it.
            ps = StatementFactory.getStatement(ConnectionDAO.getDBConnection(connection),SQL_UPDATE_CMP, true);
            if (vo.getEnvId() != null)
                ps.setInt(1, vo.getEnvId());
            else
                ps.setNull(1, java.sql.Types.INTEGER);
            if (vo.getMonBusId() != null)
                ps.setInt(2, vo.getMonBusId());
            else
                ps.setNull(2, java.sql.Types.INTEGER);
            ps.setString(3, vo.getMonBusName());
            ps.setString(4, vo.getMonBusTitle());
            ps.setString(5, vo.getMonBusDescription());
            ps.setString(6, vo.getMonBusFlags());
            if (vo.getFncId() != null)
                ps.setInt(7, vo.getFncId());
            else
                ps.setNull(7, java.sql.Types.INTEGER);
            if (vo.getPrjId() != null)
                ps.setInt(8, vo.getPrjId());
            else
                ps.setNull(8, java.sql.Types.INTEGER);
            if (vo.getRegStatus() != null)
                ps.setInt(9, vo.getRegStatus());
            else
                ps.setNull(9, java.sql.Types.INTEGER);

            
            rs = ps.executeQuery();
            // When the query returns no row, update runs, and it then writes its own log row. When
            // a row comes back, nothing is written.
            if (! rs.next())
                update(connection, vo, user);
        } catch (SQLException e) {
            throw new DAOException(e, ps.toString());
        } finally {
            try {
                ps.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
    }
    
    /**
     * Deletes a MonBusinessVO from database.
     * 
     * @param connection
     * @param vo MonBusinessVo
     * @param user
     * @throws DAOException
     */
    private void delete(DBConnection connection, MonBusinessVo vo, String user) throws DAOException {
        PreparedStatement ps = null;
        
        try {
            // Only the two keys are bound, at 1 and 2. The record's other fields are used only by
            // the log row that follows.
            ps = StatementFactory.getStatement(ConnectionDAO.getDBConnection(connection),SQL_DELETE, true);

            if (vo.getEnvId() != null)
                ps.setInt(1, vo.getEnvId());
            else
                ps.setNull(1, java.sql.Types.INTEGER);
            if (vo.getMonBusId() != null)
                ps.setInt(2, vo.getMonBusId());
            else
                ps.setNull(2, java.sql.Types.INTEGER);
            
            ps.execute();  
                // The log row uses the record's field values, including its status, as they were
                // passed in, because nothing is read back from the database.
                insertLog(connection, vo, user, "D");
        } catch (SQLException e) {
            throw new DAOException(e, ps.toString());
        } finally {
            try {
                ps.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
    }
    
    /**
     * Deletes a MonBusinessVO from database(logical).
     * 
     * @param connection
     * @param vo MonBusinessVo
     * @param user
     * @throws DAOException
     */
    private void deleteLogical(DBConnection connection, MonBusinessVo vo, String user) throws DAOException {
        PreparedStatement ps = null;
        
        try {
            // SQL_DELETE_LOGICAL is read from the same key as SQL_UPDATE, so the parameter layout
            // here must match update exactly: data fields at 1 to 6, then user, status, time and
            // the keys at 10 and 11.
            ps = StatementFactory.getStatement(ConnectionDAO.getDBConnection(connection),SQL_DELETE_LOGICAL, true);
            
            ps.setString(1, vo.getMonBusName());
            ps.setString(2, vo.getMonBusTitle());
            ps.setString(3, vo.getMonBusDescription());
            ps.setString(4, vo.getMonBusFlags());
            if (vo.getFncId() != null)
                ps.setInt(5, vo.getFncId());
            else
                ps.setNull(5, java.sql.Types.INTEGER);
            if (vo.getPrjId() != null)
                ps.setInt(6, vo.getPrjId());
            else
                ps.setNull(6, java.sql.Types.INTEGER);
            ps.setString(7, user);
            // Status 1 is written to the row, but the record object keeps its old status, and
            // insertLog logs that old value.
            ps.setInt(8, 1);
            ps.setTimestamp(9, new Timestamp(new Date().getTime()));
            
            if (vo.getEnvId() != null)
                ps.setInt(10, vo.getEnvId());
            else
                ps.setNull(10, java.sql.Types.INTEGER);
            if (vo.getMonBusId() != null)
                ps.setInt(11, vo.getMonBusId());
            else
                ps.setNull(11, java.sql.Types.INTEGER);
            
            ps.execute();  
            insertLog(connection, vo, user, "D");
            
        } catch (SQLException e) {
            throw new DAOException(e, ps.toString());
        } finally {
            try {
                ps.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
    }
    
/***********                                    Finders                                     ***********/  
    /**
	 * <p>Find a MonBusinessVO in database. 
	 * 
     * @param connection
     * @param envId
	 * @param monBusId
	 * @return the found MonBusinessVo, or null if there is none
	 * @throws DAOException
	 */
	public MonBusinessVo getMonBusinessVo(DBConnection connection, Integer envId, Integer monBusId) throws DAOException
	{
		MonBusinessVo vo = null;
		PreparedStatement ps = null;
        ResultSet rs = null;
		
		try {
			// Keys are bound with setNull when they are null, so a null key gives SQL NULL in the
			// query and is not turned into 0.
			ps = StatementFactory.getStatement(ConnectionDAO.getDBConnection(connection),SQL_FINDBYPRIMARYKEY, true);
            if (envId != null)
                ps.setInt(1, envId);
            else
                ps.setNull(1, java.sql.Types.INTEGER);
            if (monBusId != null)
                ps.setInt(2, monBusId);
            else
                ps.setNull(2, java.sql.Types.INTEGER);
			rs = ps.executeQuery();
            // Only the first row is read. When no row comes back, vo stays null, and upsert relies
            // on that to choose insert.
            if (rs.next())
                vo = createMonBusinessVo(connection, rs);	
		} catch (SQLException e) {
			throw new DAOException(e, ps.toString());
		} finally {
			try {
				ps.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		return vo;
	}
	/**
	 * A new record is built from the current row, and the connection parameter is not used.
	 */
	protected MonBusinessVo createMonBusinessVo(DBConnection connection, ResultSet rs)  throws DAOException, SQLException {
		    MonBusinessVo vo = new MonBusinessVo();
            // getInt returns 0 for a NULL column, so the column is first tested with getString. A
            // NULL FNC_ID, for example, leaves fncId null instead of storing 0.
            if (rs.getString("ENV_ID") != null)
                vo.setEnvId(new Integer(rs.getInt("ENV_ID")));
            // The column MON_BUS_ID_AUTO fills monBusId.
            if (rs.getString("MON_BUS_ID_AUTO") != null)
                vo.setMonBusId(new Integer(rs.getInt("MON_BUS_ID_AUTO")));
            vo.setMonBusName(rs.getString("MON_BUS_NAME"));
            vo.setMonBusTitle(rs.getString("MON_BUS_TITLE"));
            vo.setMonBusDescription(rs.getString("MON_BUS_DESCRIPTION"));
            vo.setMonBusFlags(rs.getString("MON_BUS_FLAGS"));
            if (rs.getString("FNC_ID") != null)
                vo.setFncId(new Integer(rs.getInt("FNC_ID")));
            if (rs.getString("PRJ_ID") != null)
                vo.setPrjId(new Integer(rs.getInt("PRJ_ID")));
            vo.setRegUser(rs.getString("REG_USER"));
            if (rs.getString("REG_STATUS") != null)
                vo.setRegStatus(new Integer(rs.getInt("REG_STATUS")));
            vo.setRegDate(rs.getTimestamp("REG_DATE"));
			return vo;
	}
    /**
     * This overload fills a record the caller supplies. Integer fields whose column is NULL keep
     * their earlier values, while the string fields and regDate are always overwritten, so they
     * become null when their column is NULL.
     */
    protected void createMonBusinessVo(ResultSet rs, MonBusinessVo vo)  throws DAOException, SQLException {
            if (rs.getString("ENV_ID") != null)
                vo.setEnvId(new Integer(rs.getInt("ENV_ID")));
            if (rs.getString("MON_BUS_ID_AUTO") != null)
                vo.setMonBusId(new Integer(rs.getInt("MON_BUS_ID_AUTO")));
            vo.setMonBusName(rs.getString("MON_BUS_NAME"));
            vo.setMonBusTitle(rs.getString("MON_BUS_TITLE"));
            vo.setMonBusDescription(rs.getString("MON_BUS_DESCRIPTION"));
            vo.setMonBusFlags(rs.getString("MON_BUS_FLAGS"));
            if (rs.getString("FNC_ID") != null)
                vo.setFncId(new Integer(rs.getInt("FNC_ID")));
            if (rs.getString("PRJ_ID") != null)
                vo.setPrjId(new Integer(rs.getInt("PRJ_ID")));
            vo.setRegUser(rs.getString("REG_USER"));
            if (rs.getString("REG_STATUS") != null)
                vo.setRegStatus(new Integer(rs.getInt("REG_STATUS")));
            vo.setRegDate(rs.getTimestamp("REG_DATE"));
	}
    
}

/*
 * Keeps rows of the CmpNode table, keyed by environment id, component id and node name, in step
 * with CmpNodeVo objects. synchronizeDB reads the sync type stored on the value object and sends
 * it to one insert, update, physical delete or logical delete routine, then clears the type. Each
 * write stamps the value object with the user, status and current time, binds the key fields, runs
 * a statement and then calls insertLog with an action code. All SQL text is read from a resource
 * bundle, so the statements' parameter order must match the bind order used here.
 */
package com.talvalor.dao.gen;

import com.talvalor.Parameters;
import com.talvalor.vo.CmpNodeVo;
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

/**
 * DAO Implementation to Object "CmpNode"
 */
public abstract class AbstractCmpNodeDAO extends ConnectionDAO {

	/**
	 * The statements come from this bundle, so changing the SQL means editing the bundle and
	 * keeping its placeholders in the order the methods below bind them.
	 */
	private static I18N i18n = new I18N("com.talvalor.dao.gen.CmpNodeDAO");
	protected static final String SQL_CREATE = i18n.getString("SQL_CREATE");
	protected static final String SQL_FINDBYPRIMARYKEY = i18n.getString("SQL_FINDBYPRIMARYKEY");
	protected static final String SQL_UPDATE = i18n.getString("SQL_UPDATE");
	/**
	 * The delete statement is read from the bundle key SQL_REMOVE, not SQL_DELETE.
	 */
	protected static final String SQL_DELETE = i18n.getString("SQL_REMOVE");
	/**
	 * Uses the same SQL text as SQL_UPDATE; deleteLogicalNode binds status 1 where updateNode
	 * binds status 0, so one statement serves both.
	 */
	protected static final String SQL_DELETE_LOGICAL = i18n.getString("SQL_UPDATE");
	protected static final String SQL_UPDATE_CMP = i18n.getString("SQL_UPDATE_CMP");
	protected static final String SQL_CREATE_LOG = i18n.getString("SQL_CREATE_LOG");

	/**
	 * Sync types: 1 insert, 2 sync by lookup, 3 update, 4 update if changed,
	 * 5 delete, 6 logical delete.
	 */
	public void synchronizeDB(DBConnection conn, CmpNodeVo vo, String regUser) throws DAOException {
        // Types 1 to 4 share one else-if chain and types 5 and 6 another; a vo holds only one
        // type, so at most one routine runs, and 0 or any other value runs none.
        if (vo.getEntitySyncType() == 1) 
            insertNode(conn, vo, regUser);
        else if (vo.getEntitySyncType() == 2) 
            syncByLookup(conn, vo, regUser);
        else if (vo.getEntitySyncType() == 3) 
            updateNode(conn, vo, regUser);
        else if (vo.getEntitySyncType() == 4) 
            updateCmpNode(conn, vo, regUser);
        
        if (vo.getEntitySyncType() == 5) 
            deleteNode(conn, vo, regUser);
        else if (vo.getEntitySyncType() == 6) 
            deleteLogicalNode(conn, vo, regUser);
        
        // Clearing the type means calling synchronizeDB again with the same vo writes nothing
        // until a new type is set.
        vo.setEntitySyncType(0);
    }

	private void syncByLookup(DBConnection conn, CmpNodeVo vo, String regUser) throws DAOException {
	    // The lookup uses the full key (envId, cmpId, cmpNodeName); no row means the node is new.
	    CmpNodeVo vo1 = getCmpNodeVo(conn, vo.getEnvId(), vo.getCmpId(), vo.getCmpNodeName());
        if (vo1 == null) {
            // When the row exists, the update runs if isSame reports a difference or the stored
            // row is logically deleted. For example, a stored row with status 1 and identical
            // fields is still updated, which brings it back to status 0.
            insertNode(conn, vo, regUser);
        } else {
            // status 1 marks a logically deleted row
            if (!vo1.isSame(vo) || vo1.getRegStatus().intValue() == 1)
                updateNode(conn, vo, regUser);
        }
    }

    private void deleteNode(DBConnection conn, CmpNodeVo vo, String regUser) throws DAOException {
        java.sql.Connection connection = getDBConnection(conn);
        PreparedStatement stmt = null;
        try {
            // Physical delete by key: envId, cmpId and cmpNodeName bind to placeholders 1 to 3.
            stmt = StatementFactory.getStatement(connection, SQL_DELETE, true);
            if (vo.getEnvId() != null) 
                stmt.setInt(1, vo.getEnvId().intValue());
            else 
                stmt.setNull(1, java.sql.Types.INTEGER);
            if (vo.getCmpId() != null) 
                stmt.setInt(2, vo.getCmpId().intValue());
            else 
                stmt.setNull(2, java.sql.Types.INTEGER);
            stmt.setString(3, vo.getCmpNodeName());
            stmt.execute();
            // The log entry is written after the delete and carries the vo's status as the caller
            // left it, since this routine does not change it.
            insertLog(conn, vo, regUser, "D");
        } catch (SQLException e) {
            throw new DAOException(e, stmt.toString());
        } finally {
            try {
                stmt.close();
            } catch (SQLException e1) {
                throw new DAOException(e1);
            }
        }

    }

    private void deleteLogicalNode(DBConnection conn, CmpNodeVo vo, String regUser) throws DAOException {
        java.sql.Connection connection = getDBConnection(conn);
        PreparedStatement stmt = null;
        try {
            stmt = StatementFactory.getStatement(connection, SQL_DELETE_LOGICAL, true);
            // Binds user, status 1 and the current time, then the key at 4 to 6, in the same order
            // as updateNode. The vo itself is not updated, so its regStatus stays as it was.
            stmt.setString(1, regUser);
            stmt.setInt(2, 1);

            java.util.Date date = new java.util.Date();
            stmt.setTimestamp(3, new java.sql.Timestamp(date.getTime()));

            if (vo.getEnvId() != null) 
                stmt.setInt(4, vo.getEnvId().intValue());
            else 
                stmt.setNull(4, java.sql.Types.INTEGER);
            
            if (vo.getCmpId() != null) 
                stmt.setInt(5, vo.getCmpId().intValue());
            else 
                stmt.setNull(5, java.sql.Types.INTEGER);
            stmt.setString(6, vo.getCmpNodeName());
            stmt.execute();
            insertLog(conn, vo, regUser, "D");
        } catch (SQLException e) {
            throw new DAOException(e, stmt.toString());
        } finally {
            try {
                stmt.close();
            } catch (SQLException e1) {
                throw new DAOException(e1);
            }
        }

    }

    private void updateCmpNode(DBConnection conn, CmpNodeVo vo, String regUser) throws DAOException {
        java.sql.Connection connection = getDBConnection(conn);
        PreparedStatement stmt = null;
        try {
            // Runs a query on the key plus the vo's regStatus; only the presence of a result row
            // is used, never its columns.
            stmt = StatementFactory.getStatement(connection, SQL_UPDATE_CMP, true);
            if (vo.getEnvId() != null) 
                stmt.setInt(1, vo.getEnvId().intValue());
            else 
                stmt.setNull(1, java.sql.Types.INTEGER);
            if (vo.getCmpId() != null) 
                stmt.setInt(2, vo.getCmpId().intValue());
            else 
                stmt.setNull(2, java.sql.Types.INTEGER);
            stmt.setString(3, vo.getCmpNodeName());
            if (vo.getRegStatus() != null) 
                stmt.setInt(4, vo.getRegStatus().intValue());
            else 
                stmt.setNull(4, java.sql.Types.INTEGER);
            ResultSet rs = stmt.executeQuery();
            // When no row comes back, a full updateNode follows; any returned row means nothing is
            // written. With regStatus null, placeholder 4 is bound as SQL NULL.
            if (!rs.next()) 
                updateNode(conn, vo, regUser);
        } catch (SQLException e) {
            throw new DAOException(e, stmt.toString());
        } finally {
            try {
                stmt.close();
            } catch (SQLException e1) {
                throw new DAOException(e1);
            }
        }

    }

    private void updateNode(DBConnection conn, CmpNodeVo vo, String regUser) throws DAOException {
        java.sql.Connection connection = getDBConnection(conn);
        java.sql.PreparedStatement stmt = null;
        try {
            stmt = StatementFactory.getStatement(connection, SQL_UPDATE, true);
            // The vo is stamped with user, status 0 and the current time before binding, so after
            // the call it matches what was written and what insertLog records.
            vo.setRegUser(regUser);
            stmt.setString(1, vo.getRegUser());
            vo.setRegStatus(new Integer(0));
            stmt.setInt(2, vo.getRegStatus().intValue());

            java.util.Date date = new java.util.Date();
            vo.setRegDate(date);
            stmt.setTimestamp(3, new java.sql.Timestamp(vo.getRegDate().getTime()));

            if (vo.getEnvId() != null) 
                stmt.setInt(4, vo.getEnvId().intValue());
            else 
                stmt.setNull(4, java.sql.Types.INTEGER);
            if (vo.getCmpId() != null) 
                stmt.setInt(5, vo.getCmpId().intValue());
            else 
                stmt.setNull(5, java.sql.Types.INTEGER);
            stmt.setString(6, vo.getCmpNodeName());
            stmt.execute();
            // Action code U; insertLog reads the vo's status, which is 0 by now.
            insertLog(conn, vo, regUser, "U");
        } catch (SQLException e) {
            throw new DAOException(e, stmt.toString());
        } finally {
            try {
                stmt.close();
            } catch (SQLException e1) {
                throw new DAOException(e1);
            }
        }
    }

	private void insertNode(DBConnection conn, CmpNodeVo vo, String regUser) throws DAOException {
		java.sql.Connection connection = getDBConnection(conn);
		PreparedStatement stmt = null;
		try {
			// Placeholders 1 to 3 take the key and 4 to 6 take user, status and date, so the
			// SQL_CREATE text must list its columns in that order.
			stmt = StatementFactory.getStatement(connection,	SQL_CREATE, true);
					
		    if (vo.getEnvId() != null) {
		    	stmt.setInt(1,vo.getEnvId().intValue() );
		    }else{
		    	stmt.setNull(1,java.sql.Types.INTEGER);
		    }
		    						
		    if (vo.getCmpId() != null) {
		    	stmt.setInt(2,vo.getCmpId().intValue() );
		    }else{
		    	stmt.setNull(2,java.sql.Types.INTEGER);
		    }
		    						
		    stmt.setString(3,vo.getCmpNodeName());
		    // Set RegUser, RegistrationState, RegDate
		    vo.setRegUser(regUser);
		    stmt.setString(4, vo.getRegUser());
		    vo.setRegStatus(new Integer(0));
		    stmt.setInt(5, vo.getRegStatus().intValue());

		    java.util.Date date = new java.util.Date();
		    vo.setRegDate(date);
		    stmt.setTimestamp(6, new java.sql.Timestamp(vo.getRegDate().getTime()));

		    stmt.execute();
		    // The log is written after the row, so a failing insert throws before any log entry is
		    // made.
		    insertLog(conn, vo, regUser, "I");
		} catch (SQLException e) {
			throw new DAOException(e,stmt.toString());
		} finally {
			try {
				stmt.close();
			} catch (SQLException e1) {
				throw new DAOException(e1);
			}
		}
	}

	/**
	 * Selects a single row from CmpNode.
	 */
	public CmpNodeVo getCmpNodeVo(DBConnection conn, Integer envId, Integer cmpId, String cmpNodeName) throws DAOException {
		CmpNodeVo vo = null;
		java.sql.Connection connection = getDBConnection(conn);
		PreparedStatement stmt = null;
		try {
			// Returns null when no row matches; only the first row is read if several come back.
			stmt = StatementFactory.getStatement(connection,	SQL_FINDBYPRIMARYKEY, true);
			if (envId != null) {
				stmt.setInt(1, envId.intValue());
			} else {
				stmt.setNull(1, java.sql.Types.INTEGER);
			}
			if (cmpId != null) {
				stmt.setInt(2, cmpId.intValue());
			} else {
				stmt.setNull(2, java.sql.Types.INTEGER);
			}
			stmt.setString(3, cmpNodeName);
			ResultSet rs = stmt.executeQuery();
			if (rs.next()) {
				vo = createCmpNodeVo(conn, rs);
			}
		} catch (SQLException e) {
			throw new DAOException(e,stmt.toString());
		} finally {
			try {
				stmt.close();
			} catch (SQLException e1) {
				throw new DAOException(e1);
			}
		}
		return vo;
	}


     /**
      * Builds a new vo from the current row. Numeric columns are checked with getString first
      * because getInt returns 0 for SQL NULL; this way a NULL column leaves the field null instead
      * of 0.
      */
     protected CmpNodeVo createCmpNodeVo(DBConnection conn, ResultSet rs) throws DAOException, SQLException {
		CmpNodeVo vo = new CmpNodeVo();
		 if (rs.getString("ENV_ID") != null) {
			vo.setEnvId(new Integer(rs.getInt("ENV_ID")));
		}
		 if (rs.getString("CMP_ID") != null) {
			vo.setCmpId(new Integer(rs.getInt("CMP_ID")));
		}
		vo.setCmpNodeName(rs.getString("CMP_NODE_NAME"));
		vo.setRegUser(rs.getString("REG_USER"));
	 if (rs.getString("REG_STATUS") != null) {
			vo.setRegStatus(new Integer(rs.getInt("REG_STATUS")));
		}
		vo.setRegDate(rs.getTimestamp("REG_DATE"));
		return vo;
	}

	/**
	 * Using the current row in the ResultSet, copy the CmpNode data from the ResultSet
	 * to the given CmpNodeVo object.
	 */
     protected void createCmpNodeVo(ResultSet rs, CmpNodeVo vo) throws DAOException, SQLException {
		 if (rs.getString("ENV_ID") != null) {
			vo.setEnvId(new Integer(rs.getInt("ENV_ID")));
		}
		 if (rs.getString("CMP_ID") != null) {
			vo.setCmpId(new Integer(rs.getInt("CMP_ID")));
		}
		vo.setCmpNodeName(rs.getString("CMP_NODE_NAME"));
		vo.setRegUser(rs.getString("REG_USER"));
	 if (rs.getString("REG_STATUS") != null) {
			vo.setRegStatus(new Integer(rs.getInt("REG_STATUS")));
		}
		vo.setRegDate(rs.getTimestamp("REG_DATE"));
	}
	
	/**
	 * Writes one audit row with action code I, U or D; callers call it after their own statement
	 * has run, on the same connection.
	 */
	protected void insertLog(DBConnection conn, CmpNodeVo vo, String regUser, String action) throws DAOException {
	    // Logging is switched off globally through Parameters, and then no statement is prepared
	    // at all.
	    if (!Parameters.mustLog())
	        return;
		java.sql.Connection connection = getDBConnection(conn);
		PreparedStatement stmt = null;
		try {
			stmt = StatementFactory.getStatement(connection,	SQL_CREATE_LOG, true);
					
		    if (vo.getEnvId() != null) {
		    	stmt.setInt(1,vo.getEnvId().intValue() );
		    }else{
		    	stmt.setNull(1,java.sql.Types.INTEGER);
		    }
		    						
		    if (vo.getCmpId() != null) {
		    	stmt.setInt(2,vo.getCmpId().intValue() );
		    }else{
		    	stmt.setNull(2,java.sql.Types.INTEGER);
		    }
		    						
		    stmt.setString(3,vo.getCmpNodeName());
		    //Set RegUser, RegistrationState, RegDate
		    stmt.setString(4, regUser);
		    // A null status is logged as 0, so a log row always holds a number here.
		    if (vo.getRegStatus() != null) 
			    stmt.setInt(5,vo.getRegStatus().intValue() );
		    else 
		        stmt.setInt(5,0);
		    java.util.Date date = new java.util.Date();
		    // The logged time is taken now, not from vo.getRegDate, so it can differ slightly from
		    // the time written to the node row.
		    stmt.setTimestamp(6,new java.sql.Timestamp(date.getTime()) );
		    stmt.setString(7, action);
		    stmt.execute();
		} catch (SQLException e) {
			throw new DAOException(e,stmt.toString());
		} finally {
			try {
				stmt.close();
			} catch (SQLException e1) {
				throw new DAOException(e1);
			}
		}
	}
}

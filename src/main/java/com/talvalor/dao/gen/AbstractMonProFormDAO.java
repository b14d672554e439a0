/*
 * Maps MonProFormVo objects onto database rows through SQL text loaded from a message bundle, and
 * records each write in a log table when logging is enabled. synchronizeDB is the entry point: it
 * reads the sync type carried by the value object, routes it to an insert, upsert, update,
 * compare-then-update, delete or logical-delete routine, then clears the type. The four ids env,
 * pro, proVer and frm act as the row key in every lookup and WHERE clause, while proFrmOrder is
 * the one data column the updates change. Each write stamps status, user and time, then calls
 * insertLog so the log row follows a successful statement.
 */
package com.talvalor.dao.gen;

import com.talvalor.Parameters;
import com.talvalor.vo.MonProFormVo;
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
 * Abstract base extending ConnectionDAO; subclasses inherit the sync entry point, the key lookup
 * and the two row mappers, which are public or protected.
 */
public abstract class
AbstractMonProFormDAO extends ConnectionDAO {

    /**
     * Bundle from which every SQL string below is read by key when the class initializes; the
     * placeholder positions bound in each method must match the column order in that text.
     */
    private static I18N messages = new I18N("com.talvalor.dao.gen.MonProFormDAO");

    protected static final String SQL_CREATE = 
        messages.getString("SQL_CREATE"); 
    protected static final String SQL_FINDBYPRIMARYKEY = 
        messages.getString("SQL_FINDBYPRIMARYKEY"); 
    protected static final String SQL_UPDATE = 
        messages.getString("SQL_UPDATE"); 
    protected static final String SQL_DELETE = 
        messages.getString("SQL_REMOVE"); 
    /**
     * Logical delete reads the same SQL_UPDATE text as updateRecord, so markDeleted binds the same
     * eight positions in the same order: order, status, user, date, then the four key ids.
     */
    protected static final String SQL_DELETE_LOGICAL = 
        messages.getString("SQL_UPDATE"); 
    protected static final String SQL_UPDATE_CMP = 
        messages.getString("SQL_UPDATE_CMP"); 
	/**
	 * Insert statement for the log table, taking nine parameters in insertLog.
	 */
	protected static final String SQL_CREATE_LOG = 
	    messages.getString("SQL_CREATE_LOG"); 
	  

    // Sync types: 1 insert, 2 upsert, 3 update, 4 update if changed, 5 delete, 6 logical delete
    public void synchronizeDB(DBConnection connectionDAO, MonProFormVo vo
        , String user) throws
        DAOException {
		// Sync type 0, or any value outside 1 to 6, matches no branch, so the call only resets the
		// type.
		if (vo.getEntitySyncType() == 1) {
            insertRecord(connectionDAO, vo, user);
		}
		else if (vo.getEntitySyncType() == 2) {
            upsertRecord(connectionDAO, vo, user);
		}
		else if (vo.getEntitySyncType() == 3) {
            updateRecord(connectionDAO, vo, user);
		}
		else if (vo.getEntitySyncType() == 4) {
            updateIfChanged(connectionDAO, vo, user);
		}
		// This second chain starts a new if, but types 1 to 4 fail both of its tests, so at most
		// one operation still runs per call.
		if (vo.getEntitySyncType() == 5) {
			deleteRecord(connectionDAO, vo, user);
		}
		else if (vo.getEntitySyncType() == 6) {
            markDeleted(connectionDAO, vo, user);
		}
        // Clearing the type makes a repeated call with the same object a no-op; if an operation
        // throws, this line is not reached and the type stays set.
        vo.setEntitySyncType(0);
	}

    /**
     * Inserts a new row, writing the vo's audit fields first so the caller's object reflects what
     * was stored.
     */
    private void insertRecord(DBConnection connectionDAO, MonProFormVo vo
	    , String user) throws DAOException {
        PreparedStatement preparedStatement = null;
		try {
			try {
				preparedStatement = StatementFactory.getStatement(ConnectionDAO.getDBConnection(connectionDAO), SQL_CREATE, true);
				// Null ids are bound as SQL NULL rather than 0, since setInt cannot carry null.
				if (vo.getEnvId()  !=  null) {
					preparedStatement.setInt(1, vo.getEnvId());	
                } else {
                    preparedStatement.setNull(1, Types.INTEGER);
                }
				if (vo.getProId()  !=  null) {
					preparedStatement.setInt(2, vo.getProId());	
                } else {
                    preparedStatement.setNull(2, Types.INTEGER);
                }
				if (vo.getProVerId()  !=  null) {
					preparedStatement.setInt(3, vo.getProVerId());	
                } else {
                    preparedStatement.setNull(3, Types.INTEGER);
                }
				if (vo.getProFrmOrder()  !=  null) {
					preparedStatement.setInt(4, vo.getProFrmOrder());	
                } else {
                    preparedStatement.setNull(4, Types.INTEGER);
                }
				if (vo.getFrmId()  !=  null) {
					preparedStatement.setInt(5, vo.getFrmId());	
                } else {
                    preparedStatement.setNull(5, Types.INTEGER);
                }
				// New rows start with status 0; markDeleted writes 1.
				vo.setRegStatus(0);
				preparedStatement.setInt(6, vo.getRegStatus());
				vo.setRegUser(user);
				preparedStatement.setString(7, vo.getRegUser());
				vo.setRegDate(new Date());
				preparedStatement.setTimestamp(8, new Timestamp(vo.getRegDate().getTime()));
				preparedStatement.execute();
                // Logging runs after execute, so a failing insert throws before any log row is
                // written; the log gets type "I".
                insertLog(connectionDAO, vo, user, "I");
                
            } catch (SQLException se) {
                // The statement text is passed along with the cause so the failing SQL can be seen
                // in the DAOException.
                throw new DAOException(se, preparedStatement.toString());
            }
        } finally {
            try {
                preparedStatement.close();
            } catch (SQLException se) {
                throw new DAOException(se);
            }
        }
    }

    /**
     * Looks the row up by its four key ids and inserts when none is found; otherwise it updates
     * only when something needs to change.
     */
    private void upsertRecord(DBConnection connectionDAO, MonProFormVo vo
        , String user) throws DAOException {
        MonProFormVo voDB = getMonProFormVo(connectionDAO, vo.getEnvId(), vo.getProId(), vo.getProVerId(), vo.getFrmId());
        if (voDB  ==  null) {
            insertRecord(connectionDAO, vo, user);
        } else {
            // An update happens when isSame reports a difference, or when the stored row has
            // status 1, so a logically deleted row is set back to status 0 by updateRecord even if
            // its data matches. Example: stored status 1 with an equal order value still triggers
            // an update.
            if (!voDB.isSame(vo) || voDB.getRegStatus().intValue() == 1) {
                updateRecord(connectionDAO, vo, user);
            }
        }
    }

    /**
     * Writes one audit row copying the vo's key ids, order and status, plus the acting user, the
     * current time and a one-letter type: "I" for insert, "U" for update, "D" for both kinds of
     * delete.
     */
    protected void insertLog(DBConnection connectionDAO, MonProFormVo vo
        , String user, String logType) throws DAOException {
        // When Parameters.mustLog() is false no statement is prepared and the write goes unlogged.
        if (!Parameters.mustLog()) {
            return;
        }
        PreparedStatement preparedStatement = null;
        try {
            try {
                
                preparedStatement = StatementFactory.getStatement(ConnectionDAO.getDBConnection(connectionDAO), SQL_CREATE_LOG, true);
                
				if (vo.getEnvId()  !=  null) {
					preparedStatement.setInt(1, vo.getEnvId());	
                } else {
                    preparedStatement.setNull(1, Types.INTEGER);
                }
				if (vo.getProId()  !=  null) {
					preparedStatement.setInt(2, vo.getProId());	
                } else {
                    preparedStatement.setNull(2, Types.INTEGER);
                }
				if (vo.getProVerId()  !=  null) {
					preparedStatement.setInt(3, vo.getProVerId());	
                } else {
                    preparedStatement.setNull(3, Types.INTEGER);
                }
				if (vo.getProFrmOrder()  !=  null) {
					preparedStatement.setInt(4, vo.getProFrmOrder());	
                } else {
                    preparedStatement.setNull(4, Types.INTEGER);
                }
				if (vo.getFrmId()  !=  null) {
					preparedStatement.setInt(5, vo.getFrmId());	
                } else {
                    preparedStatement.setNull(5, Types.INTEGER);
                }
				// A missing status is logged as 0 instead of NULL.
				if (vo.getRegStatus()  !=  null) {
					preparedStatement.setInt(6, vo.getRegStatus());	
                } else {
                    preparedStatement.setInt(6, 0);
                }
				// User and time come from the arguments and the clock, not from the vo, so they
				// match the moment of logging.
				preparedStatement.setString(7, user);
				preparedStatement.setTimestamp(8, new Timestamp(new Date().getTime()
				    ));
                preparedStatement.setString(9, logType);
                
				preparedStatement.execute();
				
            } catch (SQLException se) {
                throw new DAOException(se, preparedStatement.toString());
            }
        } finally {
            try {
                preparedStatement.close();
            } catch (SQLException se) {
                throw new DAOException(se);
            }
        }

    }

    /**
     * Updates the row matching the four key ids, setting order and stamping status 0, user and
     * date on both the row and the vo.
     */
    private void updateRecord(DBConnection connectionDAO, MonProFormVo vo
	    , String user) throws DAOException {
        PreparedStatement preparedStatement = null;
		try {
			try {
				preparedStatement = StatementFactory.getStatement(ConnectionDAO.getDBConnection(connectionDAO), SQL_UPDATE, true);
				// Set columns come first in this statement, positions 1 to 4, and the key ids
				// follow in 5 to 8 for the WHERE clause.
				if (vo.getProFrmOrder()  !=  null) {
					preparedStatement.setInt(1, vo.getProFrmOrder());	
                } else {
                    preparedStatement.setNull(1, Types.INTEGER);
                }
				vo.setRegStatus(0);
				preparedStatement.setInt(2, vo.getRegStatus());
				vo.setRegUser(user);
				preparedStatement.setString(3, vo.getRegUser());
				vo.setRegDate(new Date());
				preparedStatement.setTimestamp(4, new Timestamp(vo.getRegDate().getTime()));
				if (vo.getEnvId()  !=  null) {
					preparedStatement.setInt(5, vo.getEnvId());	
                } else {
                    preparedStatement.setNull(5, Types.INTEGER);
                }
				if (vo.getProId()  !=  null) {
					preparedStatement.setInt(6, vo.getProId());	
                } else {
                    preparedStatement.setNull(6, Types.INTEGER);
                }
				if (vo.getProVerId()  !=  null) {
					preparedStatement.setInt(7, vo.getProVerId());	
                } else {
                    preparedStatement.setNull(7, Types.INTEGER);
                }
				if (vo.getFrmId()  !=  null) {
					preparedStatement.setInt(8, vo.getFrmId());	
                } else {
                    preparedStatement.setNull(8, Types.INTEGER);
                }
				preparedStatement.execute();
				insertLog(connectionDAO, vo, user, "U");
            } catch (SQLException se) {
                throw new DAOException(se, preparedStatement.toString());
            }
        } finally {
            try {
                preparedStatement.close();
            } catch (SQLException se) {
                throw new DAOException(se);
            }
        }
    }

    /**
     * Runs the comparison query with all six values; a returned row means the stored data already
     * matches, so nothing is written, and only when no row comes back does it delegate to
     * updateRecord.
     */
    private void updateIfChanged(DBConnection connectionDAO, MonProFormVo vo
	    , String user) throws DAOException {
        ResultSet rs = null;
        PreparedStatement preparedStatement = null;
		try {
			try {
				preparedStatement = StatementFactory.getStatement(ConnectionDAO.getDBConnection(connectionDAO), SQL_UPDATE_CMP, true);
				if (vo.getEnvId()  !=  null) {
					preparedStatement.setInt(1, vo.getEnvId());	
                } else {
                    preparedStatement.setNull(1, Types.INTEGER);
                }
				if (vo.getProId()  !=  null) {
					preparedStatement.setInt(2, vo.getProId());	
                } else {
                    preparedStatement.setNull(2, Types.INTEGER);
                }
				if (vo.getProVerId()  !=  null) {
					preparedStatement.setInt(3, vo.getProVerId());	
                } else {
                    preparedStatement.setNull(3, Types.INTEGER);
                }
				if (vo.getProFrmOrder()  !=  null) {
					preparedStatement.setInt(4, vo.getProFrmOrder());	
                } else {
                    preparedStatement.setNull(4, Types.INTEGER);
                }
				if (vo.getFrmId()  !=  null) {
					preparedStatement.setInt(5, vo.getFrmId());	
                } else {
                    preparedStatement.setNull(5, Types.INTEGER);
                }
				// Here a null status is bound as SQL NULL, unlike insertLog, which substitutes 0.
				if (vo.getRegStatus()  !=  null) {
					preparedStatement.setInt(6, vo.getRegStatus());	
                } else {
                    preparedStatement.setNull(6, Types.INTEGER);
                }
	            rs = preparedStatement.executeQuery();
	            // Only the presence of a row matters; its columns are not read.
	            if (!rs.next()) {
                    updateRecord(connectionDAO, vo, user);
                }
            } catch (SQLException se) {
                throw new DAOException(se, preparedStatement.toString());
            }
        } finally {
            try {
                preparedStatement.close();
            } catch (SQLException se) {
                throw new DAOException(se);
            }
        }
    }
	    
    /**
     * Removes the row identified by the four key ids, binding only those four positions, then logs
     * it as "D".
     */
    private void deleteRecord(DBConnection connectionDAO, MonProFormVo vo
	    , String user) throws DAOException {
        PreparedStatement preparedStatement = null;
		try {
			try {
				preparedStatement = StatementFactory.getStatement(ConnectionDAO.getDBConnection(connectionDAO), SQL_DELETE, true);
				if (vo.getEnvId()  !=  null) {
					preparedStatement.setInt(1, vo.getEnvId());	
                } else {
                    preparedStatement.setNull(1, Types.INTEGER);
                }
				if (vo.getProId()  !=  null) {
					preparedStatement.setInt(2, vo.getProId());	
                } else {
                    preparedStatement.setNull(2, Types.INTEGER);
                }
				if (vo.getProVerId()  !=  null) {
					preparedStatement.setInt(3, vo.getProVerId());	
                } else {
                    preparedStatement.setNull(3, Types.INTEGER);
                }
				if (vo.getFrmId()  !=  null) {
					preparedStatement.setInt(4, vo.getFrmId());	
                } else {
                    preparedStatement.setNull(4, Types.INTEGER);
                }
				preparedStatement.execute();
				insertLog(connectionDAO, vo, user, "D");
            } catch (SQLException se) {
                throw new DAOException(se, preparedStatement.toString());
            }
        } finally {
            try {
                preparedStatement.close();
            } catch (SQLException se) {
                throw new DAOException(se);
            }
        }
    }

    /**
     * Marks the row deleted instead of removing it, by writing status 1 with the current user and
     * time through the update statement.
     */
    private void markDeleted(DBConnection connectionDAO, MonProFormVo vo
	    , String user) throws DAOException {
        PreparedStatement preparedStatement = null;
		try {
			try {
				preparedStatement = StatementFactory.getStatement(ConnectionDAO.getDBConnection(connectionDAO), SQL_DELETE_LOGICAL, true);
				if (vo.getProFrmOrder()  !=  null) {
					preparedStatement.setInt(1, vo.getProFrmOrder());	
                } else {
                    preparedStatement.setNull(1, Types.INTEGER);
                }
				// Status 1 is the value upsertRecord treats as a reason to update even when the
				// data matches.
				preparedStatement.setInt(2, 1);
				preparedStatement.setString(3, user);
				preparedStatement.setTimestamp(4, new Timestamp(new Date().getTime()
				    ));
				// Unlike updateRecord, the vo's own status, user and date are not changed here.
				if (vo.getEnvId()  !=  null) {
					preparedStatement.setInt(5, vo.getEnvId());	
                } else {
                    preparedStatement.setNull(5, Types.INTEGER);
                }
				if (vo.getProId()  !=  null) {
					preparedStatement.setInt(6, vo.getProId());	
                } else {
                    preparedStatement.setNull(6, Types.INTEGER);
                }
				if (vo.getProVerId()  !=  null) {
					preparedStatement.setInt(7, vo.getProVerId());	
                } else {
                    preparedStatement.setNull(7, Types.INTEGER);
                }
				if (vo.getFrmId()  !=  null) {
					preparedStatement.setInt(8, vo.getFrmId());	
                } else {
                    preparedStatement.setNull(8, Types.INTEGER);
                }
				preparedStatement.execute();
				// Logged with the same "D" type as a physical delete, so the log type alone does
				// not tell the two apart.
				insertLog(connectionDAO, vo, user, "D");
            } catch (SQLException se) {
                throw new DAOException(se, preparedStatement.toString());
            }
        } finally {
            try {
                preparedStatement.close();
            } catch (SQLException se) {
                throw new DAOException(se);
            }
        }
    }

	/**
	 * Returns the row for the given key ids, or null when none matches; null ids are bound as SQL
	 * NULL.
	 */
	public MonProFormVo getMonProFormVo(DBConnection connectionDAO, Integer envId, Integer proId, Integer proVerId, Integer frmId) 
	      throws DAOException {
		MonProFormVo vo = null;
        PreparedStatement preparedStatement = null;
		ResultSet rs = null;
        try {
			try {
				preparedStatement = StatementFactory.getStatement(ConnectionDAO.getDBConnection(connectionDAO), SQL_FINDBYPRIMARYKEY, true);
				if (envId  !=  null) {
					preparedStatement.setInt(1, envId);	
                } else {
                    preparedStatement.setNull(1, Types.INTEGER);
                }
				if (proId  !=  null) {
					preparedStatement.setInt(2, proId);	
                } else {
                    preparedStatement.setNull(2, Types.INTEGER);
                }
				if (proVerId  !=  null) {
					preparedStatement.setInt(3, proVerId);	
                } else {
                    preparedStatement.setNull(3, Types.INTEGER);
                }
				if (frmId  !=  null) {
					preparedStatement.setInt(4, frmId);	
                } else {
                    preparedStatement.setNull(4, Types.INTEGER);
                }
	            rs = preparedStatement.executeQuery();
				// Only the first row is mapped; any further rows are ignored.
				if (rs.next()) {
					vo = createMonProFormVo(connectionDAO, rs);
                }
            } catch (SQLException se) {
                throw new DAOException(se, preparedStatement.toString());
            }
        } finally {
            try {
                preparedStatement.close();
            } catch (SQLException se) {
                throw new DAOException(se);
            }
        }
		return vo;
    }

    /**
     * Builds a new vo from the current row of rs; the caller must already have advanced rs onto a
     * row.
     */
    protected MonProFormVo createMonProFormVo(DBConnection connectionDAO
	    , ResultSet rs) throws
        DAOException, SQLException {
		MonProFormVo vo = new MonProFormVo();
		// Each numeric column is checked with getString first because JDBC getInt returns 0 for
		// SQL NULL, so the vo field stays null instead of becoming 0. Example: a NULL
		// PRO_FRM_ORDER leaves proFrmOrder null.
		if (rs.getString("ENV_ID") != null) {
			vo.setEnvId(rs.getInt("ENV_ID"));
		}
		if (rs.getString("PRO_ID") != null) {
			vo.setProId(rs.getInt("PRO_ID"));
		}
		if (rs.getString("PRO_VER_ID") != null) {
			vo.setProVerId(rs.getInt("PRO_VER_ID"));
		}
		if (rs.getString("PRO_FRM_ORDER") != null) {
			vo.setProFrmOrder(rs.getInt("PRO_FRM_ORDER"));
		}
		if (rs.getString("FRM_ID") != null) {
			vo.setFrmId(rs.getInt("FRM_ID"));
		}
		if (rs.getString("REG_STATUS") != null) {
			vo.setRegStatus(rs.getInt("REG_STATUS"));
		}
		// Text and timestamp columns need no check, since their getters already return null for
		// SQL NULL.
		vo.setRegUser(rs.getString("REG_USER"));
		vo.setRegDate(rs.getTimestamp("REG_DATE"));
		return vo;
    }

    /**
     * Same mapping as the overload above, but fills a vo supplied by the caller; fields whose
     * columns are NULL keep whatever value the vo already had.
     */
    protected void createMonProFormVo(ResultSet rs, MonProFormVo vo) throws
        DAOException, SQLException {
		if (rs.getString("ENV_ID") != null) {
			vo.setEnvId(rs.getInt("ENV_ID"));
		}
		if (rs.getString("PRO_ID") != null) {
			vo.setProId(rs.getInt("PRO_ID"));
		}
		if (rs.getString("PRO_VER_ID") != null) {
			vo.setProVerId(rs.getInt("PRO_VER_ID"));
		}
		if (rs.getString("PRO_FRM_ORDER") != null) {
			vo.setProFrmOrder(rs.getInt("PRO_FRM_ORDER"));
		}
		if (rs.getString("FRM_ID") != null) {
			vo.setFrmId(rs.getInt("FRM_ID"));
		}
		if (rs.getString("REG_STATUS") != null) {
			vo.setRegStatus(rs.getInt("REG_STATUS"));
		}
		vo.setRegUser(rs.getString("REG_USER"));
		vo.setRegDate(rs.getTimestamp("REG_DATE"));
    }

}

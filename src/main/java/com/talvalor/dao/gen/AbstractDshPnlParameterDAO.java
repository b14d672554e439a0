/*
 * Keeps one dashboard panel parameter row in step with a DshPnlParameterVo, using SQL text read
 * from a resource bundle. synchronizeDB reads the object's sync type and hands it to one private
 * routine: insert, update, compare-then-update, delete or logical delete. It then resets the type
 * to 0. Each routine binds the object's fields to a prepared statement from StatementFactory,
 * binding SQL NULL for absent values, and wraps any SQLException in a DAOException.
 * getDshPnlParameterVo finds a row by its five key columns, and the two createDshPnlParameterVo
 * overloads map a result row into a value object.
 */
package com.talvalor.dao.gen;

import com.talvalor.vo.DshPnlParameterVo;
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

public abstract class AbstractDshPnlParameterDAO extends ConnectionDAO {

	/**
	 * Must stay declared above the SQL constants, because static fields initialise in text order
	 * and the getString calls below need this bundle to exist already.
	 */
	private static I18N messages = new I18N("com.talvalor.dao.gen.DshPnlParameterDAO");  
	
	// SQL statements loaded from a resource bundle
	protected static final String SQL_CREATE = messages.getString("SQL_CREATE"); 
	protected static final String SQL_FINDBYPRIMARYKEY = messages.getString("SQL_FINDBYPRIMARYKEY"); 
	protected static final String SQL_UPDATE = messages.getString("SQL_UPDATE"); 
	/**
	 * The delete statement is read from the bundle key SQL_REMOVE, not from a key named after the
	 * constant.
	 */
	protected static final String SQL_DELETE = messages.getString("SQL_REMOVE"); 
	/**
	 * Reads the same bundle key as SQL_UPDATE, so both constants hold the same SQL text.
	 */
	protected static final String SQL_DELETE_LOGICAL = messages.getString("SQL_UPDATE"); 
	protected static final String SQL_UPDATE_CMP = messages.getString("SQL_UPDATE_CMP"); 
	protected static final String SQL_CREATE_LOG = messages.getString("SQL_CREATE_LOG"); 

	
	/**
	 * Applies the change the value object asks for, then clears its sync type. The operator
	 * argument is passed through to every routine.
	 */
	public void synchronizeDB(DBConnection con, DshPnlParameterVo vo, String operator) throws DAOException {
		
		// Sync types: 1 insert, 2 insert or update, 3 update, 4 update if changed, 5 delete, 6 logical delete, 0 none
		if (vo.getEntitySyncType() == 1) {
			insertDshPnlParameter(con, vo, operator);
		} else if (vo.getEntitySyncType() == 2) {
			insertOrUpdateDshPnlParameter(con, vo, operator);
		} else if (vo.getEntitySyncType() == 3) {
			updateDshPnlParameter(con, vo, operator);
		} else if (vo.getEntitySyncType() == 4) {
			updateDshPnlParameterIfChanged(con, vo, operator);
		}
			
		// A separate if, not part of the chain above, but types 1 to 4 can never match here. A
		// type of 0 or any value outside 1 to 6 runs no SQL and is still reset below.
		if (vo.getEntitySyncType() == 5) {
			deleteDshPnlParameter(con, vo, operator);
		} else if (vo.getEntitySyncType() == 6) {
			logicalDeleteDshPnlParameter(con, vo, operator);
		}
			
		// Resetting to 0 means a second call with the same object does nothing until the caller
		// sets a new sync type.
		vo.setEntitySyncType(0);
	
	}
	
	private void insertDshPnlParameter(DBConnection con, DshPnlParameterVo vo, String operator) throws DAOException {
		PreparedStatement stmt = null;
		try {
			// Bind order is the four leading keys at 1 to 4, the text value at 5, the date at 6,
			// the number at 7 and DSH_PNL_ID at 8. The bundle's SQL_CREATE placeholders must
			// follow this order.
			stmt = StatementFactory.getStatement(getDBConnection(con), SQL_CREATE, true);
			if (vo.getEnvId() != null) {
				stmt.setInt(1, vo.getEnvId().intValue());
			} else {
				stmt.setNull(1, Types.INTEGER);
			}
			if (vo.getDshId() != null) {
				stmt.setInt(2, vo.getDshId().intValue());
			} else {
				stmt.setNull(2, Types.INTEGER);
			}
			if (vo.getPnlId() != null) {
				stmt.setInt(3, vo.getPnlId().intValue());
			} else {
				stmt.setNull(3, Types.INTEGER);
			}
			if (vo.getPnlParId() != null) {
				stmt.setInt(4, vo.getPnlParId().intValue());
			} else {
				stmt.setNull(4, Types.INTEGER);
			}
			stmt.setString(5, vo.getDshPnlParValue());
			if (vo.getDshPnlParValueDte() != null) {
				// The date is rebuilt as a Timestamp from its millisecond value, so the time of
				// day is kept as well as the date.
				stmt.setTimestamp(6, new Timestamp(vo.getDshPnlParValueDte().getTime()));
			} else {
				stmt.setNull(6, Types.DATE);
			}
			if (vo.getDshPnlVarValueNum() != null) {
				stmt.setInt(7, vo.getDshPnlVarValueNum().intValue());
			} else {
				stmt.setNull(7, Types.INTEGER);
			}
			if (vo.getDshPnlId() != null) {
				stmt.setInt(8, vo.getDshPnlId().intValue());
			} else {
				stmt.setNull(8, Types.INTEGER);
			}
			stmt.execute();
		} catch (SQLException e1) {
			// The statement's toString text is attached so the failing SQL appears in the
			// DAOException.
			throw new DAOException(e1, stmt.toString());
		} finally {
			try {			
				// Closing in finally releases the statement on both success and failure. A failed
				// close is also turned into a DAOException.
				stmt.close();
			} catch (SQLException e2) {
				throw new DAOException(e2);
			}
		}

	}

	private void insertOrUpdateDshPnlParameter(DBConnection con, DshPnlParameterVo vo, String operator) throws DAOException {

		// Looks up the stored row by all five key fields. For example, if no row exists the object
		// is inserted. If the stored row differs according to isSame, it is updated. If it
		// matches, no SQL is run.
		DshPnlParameterVo testVo = getDshPnlParameterVo(con, vo.getEnvId(), vo.getDshId(), vo.getPnlId(), vo.getPnlParId(), vo.getDshPnlId());
		if (testVo == null) {
			insertDshPnlParameter(con, vo, operator);
		} else if (!testVo.isSame(vo)) {
			updateDshPnlParameter(con, vo, operator);
		}
	}

	private void updateDshPnlParameter(DBConnection con, DshPnlParameterVo vo, String operator) throws DAOException {
		PreparedStatement stmt = null;
		try {
			// The three value fields go first (1 to 3) and the five keys after them (4 to 8),
			// matching SET before WHERE. This order differs from the insert.
			stmt = StatementFactory.getStatement(getDBConnection(con), SQL_UPDATE, true);
			stmt.setString(1, vo.getDshPnlParValue());
			if (vo.getDshPnlParValueDte() != null) {
				stmt.setTimestamp(2, new Timestamp(vo.getDshPnlParValueDte().getTime()));
			} else {
				stmt.setNull(2, Types.DATE);
			}
			if (vo.getDshPnlVarValueNum() != null) {
				stmt.setInt(3, vo.getDshPnlVarValueNum().intValue());
			} else {
				stmt.setNull(3, Types.INTEGER);
			}
			if (vo.getEnvId() != null) {
				stmt.setInt(4, vo.getEnvId().intValue());
			} else {
				stmt.setNull(4, Types.INTEGER);
			}
			if (vo.getDshId() != null) {
				stmt.setInt(5, vo.getDshId().intValue());
			} else {
				stmt.setNull(5, Types.INTEGER);
			}
			if (vo.getPnlId() != null) {
				stmt.setInt(6, vo.getPnlId().intValue());
			} else {
				stmt.setNull(6, Types.INTEGER);
			}
			if (vo.getPnlParId() != null) {
				stmt.setInt(7, vo.getPnlParId().intValue());
			} else {
				stmt.setNull(7, Types.INTEGER);
			}
			if (vo.getDshPnlId() != null) {
				stmt.setInt(8, vo.getDshPnlId().intValue());
			} else {
				stmt.setNull(8, Types.INTEGER);
			}
			stmt.execute();
		} catch (SQLException e1) {
			throw new DAOException(e1, stmt.toString());
		} finally {
			try {			
				stmt.close();
			} catch (SQLException e2) {
				throw new DAOException(e2);
			}
		}
	}

	private void updateDshPnlParameterIfChanged(DBConnection con, DshPnlParameterVo vo, String operator) throws DAOException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			// All eight fields are bound in the same order as the insert, so SQL_UPDATE_CMP must
			// use that placeholder order rather than the update's.
			stmt = StatementFactory.getStatement(getDBConnection(con), SQL_UPDATE_CMP, true);
			if (vo.getEnvId() != null) {
				stmt.setInt(1, vo.getEnvId().intValue());
			} else {
				stmt.setNull(1, Types.INTEGER);
			}
			if (vo.getDshId() != null) {
				stmt.setInt(2, vo.getDshId().intValue());
			} else {
				stmt.setNull(2, Types.INTEGER);
			}
			if (vo.getPnlId() != null) {
				stmt.setInt(3, vo.getPnlId().intValue());
			} else {
				stmt.setNull(3, Types.INTEGER);
			}
			if (vo.getPnlParId() != null) {
				stmt.setInt(4, vo.getPnlParId().intValue());
			} else {
				stmt.setNull(4, Types.INTEGER);
			}
			stmt.setString(5, vo.getDshPnlParValue());
			if (vo.getDshPnlParValueDte() != null) {
				stmt.setTimestamp(6, new Timestamp(vo.getDshPnlParValueDte().getTime()));
			} else {
				stmt.setNull(6, Types.DATE);
			}
			if (vo.getDshPnlVarValueNum() != null) {
				stmt.setInt(7, vo.getDshPnlVarValueNum().intValue());
			} else {
				stmt.setNull(7, Types.INTEGER);
			}
			if (vo.getDshPnlId() != null) {
				stmt.setInt(8, vo.getDshPnlId().intValue());
			} else {
				stmt.setNull(8, Types.INTEGER);
			}
			rs = stmt.executeQuery();
			// No matching row with the same values: the stored row differs, so update it
			if (!rs.next()) {
				updateDshPnlParameter(con, vo, operator);
			}
		} catch (SQLException e1) {
			throw new DAOException(e1, stmt.toString());
		} finally {
			try {			
				stmt.close();
			} catch (SQLException e2) {
				throw new DAOException(e2);
			}
		}
	}

	private void deleteDshPnlParameter(DBConnection con, DshPnlParameterVo vo, String operator) throws DAOException {
		PreparedStatement stmt = null;
		try {
			// Only the five key fields are bound, in the same order as getDshPnlParameterVo uses.
			stmt = StatementFactory.getStatement(getDBConnection(con), SQL_DELETE, true);
			if (vo.getEnvId() != null) {
				stmt.setInt(1, vo.getEnvId().intValue());
			} else {
				stmt.setNull(1, Types.INTEGER);
			}
			if (vo.getDshId() != null) {
				stmt.setInt(2, vo.getDshId().intValue());
			} else {
				stmt.setNull(2, Types.INTEGER);
			}
			if (vo.getPnlId() != null) {
				stmt.setInt(3, vo.getPnlId().intValue());
			} else {
				stmt.setNull(3, Types.INTEGER);
			}
			if (vo.getPnlParId() != null) {
				stmt.setInt(4, vo.getPnlParId().intValue());
			} else {
				stmt.setNull(4, Types.INTEGER);
			}
			if (vo.getDshPnlId() != null) {
				stmt.setInt(5, vo.getDshPnlId().intValue());
			} else {
				stmt.setNull(5, Types.INTEGER);
			}
			stmt.execute();
		} catch (SQLException e1) {
			throw new DAOException(e1, stmt.toString());
		} finally {
			try {			
				stmt.close();
			} catch (SQLException e2) {
				throw new DAOException(e2);
			}
		}
	}

	private void logicalDeleteDshPnlParameter(DBConnection con, DshPnlParameterVo vo, String operator) throws DAOException {
		PreparedStatement stmt = null;
		try {
			// The binding is identical to updateDshPnlParameter: three value fields, then five
			// keys. It relies on SQL_DELETE_LOGICAL having that same placeholder layout.
			stmt = StatementFactory.getStatement(getDBConnection(con), SQL_DELETE_LOGICAL, true);
			stmt.setString(1, vo.getDshPnlParValue());
			if (vo.getDshPnlParValueDte() != null) {
				stmt.setTimestamp(2, new Timestamp(vo.getDshPnlParValueDte().getTime()));
			} else {
				stmt.setNull(2, Types.DATE);
			}
			if (vo.getDshPnlVarValueNum() != null) {
				stmt.setInt(3, vo.getDshPnlVarValueNum().intValue());
			} else {
				stmt.setNull(3, Types.INTEGER);
			}
			if (vo.getEnvId() != null) {
				stmt.setInt(4, vo.getEnvId().intValue());
			} else {
				stmt.setNull(4, Types.INTEGER);
			}
			if (vo.getDshId() != null) {
				stmt.setInt(5, vo.getDshId().intValue());
			} else {
				stmt.setNull(5, Types.INTEGER);
			}
			if (vo.getPnlId() != null) {
				stmt.setInt(6, vo.getPnlId().intValue());
			} else {
				stmt.setNull(6, Types.INTEGER);
			}
			if (vo.getPnlParId() != null) {
				stmt.setInt(7, vo.getPnlParId().intValue());
			} else {
				stmt.setNull(7, Types.INTEGER);
			}
			if (vo.getDshPnlId() != null) {
				stmt.setInt(8, vo.getDshPnlId().intValue());
			} else {
				stmt.setNull(8, Types.INTEGER);
			}
			stmt.execute();
		} catch (SQLException e1) {
			throw new DAOException(e1, stmt.toString());
		} finally {
			try {			
				stmt.close();
			} catch (SQLException e2) {
				throw new DAOException(e2);
			}
		}
	}
	
	
	 /**
	  * Returns null when no row matches the five keys. A null key is bound as SQL NULL rather than
	  * skipped.
	  */
	 public DshPnlParameterVo getDshPnlParameterVo(DBConnection con, Integer envId, Integer dshId, Integer pnlId, Integer pnlParId, Integer dshPnlId) throws DAOException {
	        DshPnlParameterVo vo = null;
	        PreparedStatement stmt = null;
	        ResultSet rs = null;
	        try {
	            stmt = StatementFactory.getStatement(getDBConnection(con),SQL_FINDBYPRIMARYKEY, true);
	            if (envId != null) {
		           stmt.setInt(1, envId.intValue());       		
	            } else {
	               stmt.setNull(1, Types.INTEGER);           		
	            }
	            if (dshId != null) {
		           stmt.setInt(2, dshId.intValue());       		
	            } else {
	               stmt.setNull(2, Types.INTEGER);           		
	            }
	            if (pnlId != null) {
		           stmt.setInt(3, pnlId.intValue());       		
	            } else {
	               stmt.setNull(3, Types.INTEGER);           		
	            }
	            if (pnlParId != null) {
		           stmt.setInt(4, pnlParId.intValue());       		
	            } else {
	               stmt.setNull(4, Types.INTEGER);           		
	            }
	            if (dshPnlId != null) {
		           stmt.setInt(5, dshPnlId.intValue());       		
	            } else {
	               stmt.setNull(5, Types.INTEGER);           		
	            }
	            rs = stmt.executeQuery();
	            // Only the first row is mapped. Any further rows are ignored.
	            if (rs.next()) {
	                vo = createDshPnlParameterVo(con, rs);
	            }
	        } catch (SQLException e1) {
	            throw new DAOException(e1, stmt.toString());
	        } finally {
	        	try {            
	                stmt.close();      
	            } catch (SQLException e2) {
	            	throw new DAOException(e2);
	            }
	        }
	        return vo;
	    }
	 
   
	protected DshPnlParameterVo createDshPnlParameterVo(DBConnection con, ResultSet rs) throws DAOException, SQLException {

		DshPnlParameterVo vo = new DshPnlParameterVo();
		// getInt returns 0 for SQL NULL, so each integer column is first tested with getString.
		// For example, a NULL ENV_ID leaves getEnvId null instead of 0.
		if (rs.getString("ENV_ID") != null) {
			vo.setEnvId(new Integer(rs.getInt("ENV_ID")));
		}
		if (rs.getString("DSH_ID") != null) {
			vo.setDshId(new Integer(rs.getInt("DSH_ID")));
		}
		if (rs.getString("PNL_ID") != null) {
			vo.setPnlId(new Integer(rs.getInt("PNL_ID")));
		}
		if (rs.getString("PNL_PAR_ID") != null) {
			vo.setPnlParId(new Integer(rs.getInt("PNL_PAR_ID")));
		}
		vo.setDshPnlParValue(rs.getString("DSH_PNL_PAR_VALUE"));
		// getTimestamp already returns null for SQL NULL, so the date column needs no extra test.
		vo.setDshPnlParValueDte(rs.getTimestamp("DSH_PNL_PAR_VALUE_DTE"));
		if (rs.getString("DSH_PNL_VAR_VALUE_NUM") != null) {
			vo.setDshPnlVarValueNum(new Integer(rs.getInt("DSH_PNL_VAR_VALUE_NUM")));
		}
		if (rs.getString("DSH_PNL_ID") != null) {
			vo.setDshPnlId(new Integer(rs.getInt("DSH_PNL_ID")));
		}

		return vo;
        
	}

	/**
	 * Fills a caller-supplied object instead of creating one. When an integer column is NULL, that
	 * field keeps its previous value. The text and date fields are always overwritten, even with
	 * null.
	 */
	protected void createDshPnlParameterVo(ResultSet rs, DshPnlParameterVo vo) throws DAOException, SQLException {

		if (rs.getString("ENV_ID") != null) {
			vo.setEnvId(new Integer(rs.getInt("ENV_ID")));
		}
		if (rs.getString("DSH_ID") != null) {
			vo.setDshId(new Integer(rs.getInt("DSH_ID")));
		}
		if (rs.getString("PNL_ID") != null) {
			vo.setPnlId(new Integer(rs.getInt("PNL_ID")));
		}
		if (rs.getString("PNL_PAR_ID") != null) {
			vo.setPnlParId(new Integer(rs.getInt("PNL_PAR_ID")));
		}
		vo.setDshPnlParValue(rs.getString("DSH_PNL_PAR_VALUE"));
		vo.setDshPnlParValueDte(rs.getTimestamp("DSH_PNL_PAR_VALUE_DTE"));
		if (rs.getString("DSH_PNL_VAR_VALUE_NUM") != null) {
			vo.setDshPnlVarValueNum(new Integer(rs.getInt("DSH_PNL_VAR_VALUE_NUM")));
		}
		if (rs.getString("DSH_PNL_ID") != null) {
			vo.setDshPnlId(new Integer(rs.getInt("DSH_PNL_ID")));
		}

        
	}

}

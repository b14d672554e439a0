/*
 * Reads and writes MonDocumentDocDateVo rows keyed by environment id, document id and document
 * order, using SQL text that is read from a message bundle when the class loads. synchronizeDB is
 * the public entry point: it reads the VO's sync type, dispatches to one private routine (insert,
 * save, update, compare-then-update, physical delete or logical delete), then resets the type to
 * 0. Every statement that writes binds values with null-aware setters and, after it executes,
 * calls insertLog, which adds an audit row only when Parameters.mustLog() allows it.
 * getMonDocumentDocDateVo and the two createMonDocumentDocDateVo methods turn a result row back
 * into a VO, and saveRecord uses that lookup to choose between an insert and an update.
 */
package com.talvalor.dao.gen;

import com.talvalor.Parameters;
import com.talvalor.vo.MonDocumentDocDateVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

/**
 * Abstract base for this entity's persistence logic; every statement is prepared through
 * StatementFactory on the connection returned by getDBConnection, which is inherited from
 * ConnectionDAO.
 */
public abstract class AbstractMonDocumentDocDateDAO extends com.st.db.dataAccess.ConnectionDAO {
//WKTSHS:-----------------------------DATA---------------------------------------
    private static I18N messages = new I18N("com.talvalor.dao.gen.MonDocumentDocDateDAO");
    /**
     * Each SQL string is fetched once from the bundle when the class initialises, so a changed
     * bundle entry takes effect only after the class is loaded again.
     */
    protected static final String SQL_CREATE = messages.getString("SQL_CREATE");
    protected static final String SQL_FINDBYPRIMARYKEY = messages.getString("SQL_FINDBYPRIMARYKEY");
    protected static final String SQL_UPDATE = messages.getString("SQL_UPDATE");
    protected static final String SQL_DELETE = messages.getString("SQL_REMOVE");
    /**
     * Reads the same bundle key as SQL_UPDATE, so markDeleted binds its eight parameters in the
     * same order updateRecord does: two dates, user, status, timestamp, then the three key
     * columns.
     */
    protected static final String SQL_DELETE_LOGICAL = messages.getString("SQL_UPDATE");
    protected static final String SQL_UPDATE_CMP = messages.getString("SQL_UPDATE_CMP");
    protected static final String SQL_CREATE_LOG = messages.getString("SQL_CREATE_LOG");

//WKTSHS:-----------------------------DATA---------------------------------------
    public AbstractMonDocumentDocDateDAO() {
    }

//WKTSHS:-----------------------------SYNC---------------------------------------
	// synchronize with DB ----------------------------
	// sync types: 1 insert, 2 save, 3 update, 4 update if changed, 5 delete, 6 mark deleted, 0 none
	public void synchronizeDB(DBConnection jcon, MonDocumentDocDateVo monDocumentDocDateVo, String username) throws com.st.db.dataAccess.DAOException {
		// Types 1 to 4 form one else-if chain and types 5 and 6 form a second one; because the
		// type is a single value, at most one routine runs, and any other value, such as 0, runs
		// none.
		if (monDocumentDocDateVo.getEntitySyncType()==1) this.insertRecord(jcon, monDocumentDocDateVo, username);
		else if (monDocumentDocDateVo.getEntitySyncType()==2) this.saveRecord(jcon, monDocumentDocDateVo, username);
		else if (monDocumentDocDateVo.getEntitySyncType()==3) this.updateRecord(jcon, monDocumentDocDateVo, username);
		else if (monDocumentDocDateVo.getEntitySyncType()==4) this.updateIfChanged(jcon, monDocumentDocDateVo, username);
		if (monDocumentDocDateVo.getEntitySyncType()==5) this.deleteRecord(jcon, monDocumentDocDateVo, username);
		else if (monDocumentDocDateVo.getEntitySyncType()==6) this.markDeleted(jcon, monDocumentDocDateVo, username);
		// Resetting the type to 0 means a repeated call with the same VO does nothing until the
		// caller sets a new type; if the chosen routine throws DAOException, the reset is skipped
		// and the type is kept.
		monDocumentDocDateVo.setEntitySyncType(0);
	}
//WKTEHS:-----------------------------SYNC---------------------------------------



//WKTSI:-----------------------------INSERT RECORD------------------------------
	// inserts the entity referred by mon_document_docdateVo as a new permanent instance  ----------------------------
    private void insertRecord(DBConnection jcon, MonDocumentDocDateVo monDocumentDocDateVo, String username) throws com.st.db.dataAccess.DAOException {
        PreparedStatement ps = null;
        try {
            // Binds eight positions in this order: envId, monDocId, date from, date to, user,
            // status, registration date, docOrder.
            ps = StatementFactory.getStatement(getDBConnection(jcon),SQL_CREATE,true);
            // Boxed Integer fields are bound with setNull when absent, so the column receives SQL
            // NULL rather than the call failing while unboxing.
            if (monDocumentDocDateVo.getEnvId()!=null) ps.setInt(1, monDocumentDocDateVo.getEnvId());
            else ps.setNull(1, Types.INTEGER);
            if (monDocumentDocDateVo.getMonDocId()!=null) ps.setInt(2, monDocumentDocDateVo.getMonDocId());
            else ps.setNull(2, Types.INTEGER);
            // Dates are copied into java.sql.Timestamp through their millisecond value, so the
            // time of day is kept; a missing date is bound as NULL with type DATE.
            if (monDocumentDocDateVo.getDocDateFrom()!=null) ps.setTimestamp(3, new java.sql.Timestamp(monDocumentDocDateVo.getDocDateFrom().getTime()));
            else ps.setNull(3, Types.DATE);
            if (monDocumentDocDateVo.getDocDateTo()!=null) ps.setTimestamp(4, new java.sql.Timestamp(monDocumentDocDateVo.getDocDateTo().getTime()));
            else ps.setNull(4, Types.DATE);
	        // The audit fields are written into the VO before binding, so after the call the
	        // caller's object holds the same user, status 0 and registration time that were
	        // stored.
	        monDocumentDocDateVo.setRegUser(username);
            ps.setString(5, monDocumentDocDateVo.getRegUser());
            monDocumentDocDateVo.setRegStatus(new Integer(0));
            ps.setInt(6, monDocumentDocDateVo.getRegStatus().intValue());
            monDocumentDocDateVo.setRegDate(new java.util.Date());
            ps.setTimestamp(7, new java.sql.Timestamp(monDocumentDocDateVo.getRegDate().getTime()));
            if (monDocumentDocDateVo.getDocOrder()!=null) ps.setInt(8, monDocumentDocDateVo.getDocOrder());
            else ps.setNull(8, Types.INTEGER);
            // The log row is written only after execute returns, so an insert that throws
            // SQLException leaves no audit entry.
            ps.execute();
            //Save to the log table
			insertLog(jcon, monDocumentDocDateVo, username, "I");
        }
        catch (SQLException e) {
            // The statement text is attached to the exception, so the failing SQL can be seen
            // alongside the error.
            throw new DAOException(e,ps.toString());
        }
        finally {
			try {
				ps.close();
			}
			catch (SQLException e) {
				throw new DAOException(e);
			} // end of try-catch
       }
   }
//WKTEI:-----------------------------INSERT RECORD------------------------------

//WKTSI:-----------------------------SAVE RECORD--------------------------------
 	// inserts or updates the entity referred by MonDocumentDocDateVo as a new permanent instance  ----------------------------
	private void saveRecord(DBConnection jcon, MonDocumentDocDateVo monDocumentDocDateVo, String username)	throws com.st.db.dataAccess.DAOException {
		// check if the entity already exist in DB
		MonDocumentDocDateVo tempMonDocumentDocDateVo = getMonDocumentDocDateVo(jcon, monDocumentDocDateVo.getEnvId(), monDocumentDocDateVo.getMonDocId(), monDocumentDocDateVo.getDocOrder());
		// No stored row has this envId, monDocId and docOrder, so the VO is inserted as a new row.
		if (tempMonDocumentDocDateVo==null) {
            insertRecord(jcon, monDocumentDocDateVo, username);
		}
		// if there are no changes and the record is not marked deleted, we don't have to update
		else if ((tempMonDocumentDocDateVo.isSame(monDocumentDocDateVo)) && (tempMonDocumentDocDateVo.getRegStatus().intValue()!=1)) {
			return;
		}
        else updateRecord(jcon, monDocumentDocDateVo, username);
	}
//WKTEI:-----------------------------SAVE RECORD--------------------------------

//WKTSI:-----------------------------INSERT LOG--------------------------------
	// inserts the entity referred by MonDocumentDocDateVo to the log table  ----------------------------
    protected void insertLog(DBConnection jcon, MonDocumentDocDateVo monDocumentDocDateVo, String username, String action) throws com.st.db.dataAccess.DAOException {
		// check if must be log it
		if (!Parameters.mustLog()) return;
        PreparedStatement ps = null;
        try {
            // This point is reached only when Parameters.mustLog() is true; otherwise the method
            // returned before preparing any statement.
            ps = StatementFactory.getStatement(getDBConnection(jcon),SQL_CREATE_LOG,true);
            if (monDocumentDocDateVo.getEnvId()!=null) ps.setInt(1, monDocumentDocDateVo.getEnvId());
            else ps.setNull(1, Types.INTEGER);
            if (monDocumentDocDateVo.getMonDocId()!=null) ps.setInt(2, monDocumentDocDateVo.getMonDocId());
            else ps.setNull(2, Types.INTEGER);
            if (monDocumentDocDateVo.getDocDateFrom()!=null) ps.setTimestamp(3, new java.sql.Timestamp(monDocumentDocDateVo.getDocDateFrom().getTime()));
            else ps.setNull(3, Types.DATE);
            if (monDocumentDocDateVo.getDocDateTo()!=null) ps.setTimestamp(4, new java.sql.Timestamp(monDocumentDocDateVo.getDocDateTo().getTime()));
            else ps.setNull(4, Types.DATE);
	        // The user comes from the argument rather than the VO, so the log records who made
	        // this call even where the VO's regUser was not refreshed, as in deleteRecord and
	        // markDeleted.
	        ps.setString(5, username);
            // A missing status is logged as 0, not as NULL.
            if (monDocumentDocDateVo.getRegStatus()!=null) ps.setInt(6, monDocumentDocDateVo.getRegStatus().intValue());
            else ps.setInt(6, 0);
            // The log time is taken at this moment, not from the VO's regDate, so it can differ
            // slightly from the registration time stamped by insertRecord or updateRecord.
            ps.setTimestamp(7, new java.sql.Timestamp((new java.util.Date()).getTime()));
            if (monDocumentDocDateVo.getDocOrder()!=null) ps.setInt(8, monDocumentDocDateVo.getDocOrder());
            else ps.setNull(8, Types.INTEGER);
            ps.setString(9, action);
            ps.execute();
        }
        catch (SQLException e) {
            throw new DAOException(e,ps.toString());
		}
		finally {
			try {
				ps.close();
			}
			catch (SQLException e) {
				throw new DAOException(e);
			}
      	}
    }
//WKTEI:-----------------------------INSERT LOG--------------------------------


//WKTSI:-----------------------------UPDATE RECORD------------------------------
	// updates the entity referred by mon_document_docdateVo as a new permanent instance  ----------------------------
    private void updateRecord(DBConnection jcon, MonDocumentDocDateVo monDocumentDocDateVo, String username) throws com.st.db.dataAccess.DAOException {
        PreparedStatement ps = null;
        try {
            // Data and audit values take positions 1 to 5, and the three key values are bound last
            // at positions 6 to 8.
            ps = StatementFactory.getStatement(getDBConnection(jcon),SQL_UPDATE,true);
            if (monDocumentDocDateVo.getDocDateFrom()!=null) ps.setTimestamp(1, new java.sql.Timestamp(monDocumentDocDateVo.getDocDateFrom().getTime()));
            else ps.setNull(1, Types.DATE);
            if (monDocumentDocDateVo.getDocDateTo()!=null) ps.setTimestamp(2, new java.sql.Timestamp(monDocumentDocDateVo.getDocDateTo().getTime()));
            else ps.setNull(2, Types.DATE);
	        monDocumentDocDateVo.setRegUser(username);
            ps.setString(3, monDocumentDocDateVo.getRegUser());
            // Status is always reset to 0 here, whatever the VO held before, and the caller's VO
            // is updated to match what is stored.
            monDocumentDocDateVo.setRegStatus(new Integer(0));
            ps.setInt(4, monDocumentDocDateVo.getRegStatus().intValue());
            monDocumentDocDateVo.setRegDate(new java.util.Date());
            ps.setTimestamp(5, new java.sql.Timestamp(monDocumentDocDateVo.getRegDate().getTime()));
            if (monDocumentDocDateVo.getEnvId()!=null) ps.setInt(6, monDocumentDocDateVo.getEnvId());
            else ps.setNull(6, Types.INTEGER);
            if (monDocumentDocDateVo.getMonDocId()!=null) ps.setInt(7, monDocumentDocDateVo.getMonDocId());
            else ps.setNull(7, Types.INTEGER);
            if (monDocumentDocDateVo.getDocOrder()!=null) ps.setInt(8, monDocumentDocDateVo.getDocOrder());
            else ps.setNull(8, Types.INTEGER);
            // The U log row is written only after a successful execute, using the VO with its
            // refreshed audit fields.
            ps.execute();
            //Save to the log table
			insertLog(jcon, monDocumentDocDateVo, username, "U");
        }
        catch (SQLException e) {
            throw new DAOException(e,ps.toString());
        }
        finally {
			try {
				ps.close();
			}
			catch (SQLException e) {
				throw new DAOException(e);
			} // end of try-catch
       }
   }
//WKTEI:-----------------------------UPDATE RECORD------------------------------

//WKTSI:-----------------------------UPDATE IF CHANGED--------------------------
 	// updates the entity referred by MonDocumentDocDateVo as a new permanent instance  ----------------------------
	private void updateIfChanged(DBConnection jcon, MonDocumentDocDateVo monDocumentDocDateVo, String username)	throws com.st.db.dataAccess.DAOException {
		PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            // The query is bound with the three key values plus both dates and regStatus, so it
            // checks whether a row already holds exactly these values.
            ps = StatementFactory.getStatement(getDBConnection(jcon),SQL_UPDATE_CMP,true);
            if (monDocumentDocDateVo.getEnvId()!=null) ps.setInt(1, monDocumentDocDateVo.getEnvId());
            else ps.setNull(1, Types.INTEGER);
            if (monDocumentDocDateVo.getMonDocId()!=null) ps.setInt(2, monDocumentDocDateVo.getMonDocId());
            else ps.setNull(2, Types.INTEGER);
            if (monDocumentDocDateVo.getDocDateFrom()!=null) ps.setTimestamp(3, new java.sql.Timestamp(monDocumentDocDateVo.getDocDateFrom().getTime()));
            else ps.setNull(3, Types.DATE);
            if (monDocumentDocDateVo.getDocDateTo()!=null) ps.setTimestamp(4, new java.sql.Timestamp(monDocumentDocDateVo.getDocDateTo().getTime()));
            else ps.setNull(4, Types.DATE);
            if (monDocumentDocDateVo.getRegStatus()!=null) ps.setInt(5, monDocumentDocDateVo.getRegStatus().intValue());
            else ps.setNull(5, Types.INTEGER);
            if (monDocumentDocDateVo.getDocOrder()!=null) ps.setInt(6, monDocumentDocDateVo.getDocOrder());
            else ps.setNull(6, Types.INTEGER);
            rs = ps.executeQuery();
			// Only an empty result calls updateRecord; if any row is returned, no write and no log
			// entry happen, so an unchanged row costs a single query.
			if (!rs.next()) {
                updateRecord(jcon, monDocumentDocDateVo, username);
            }
        }
		catch (SQLException e) {
            throw new DAOException(e,ps.toString());
        }
        finally {
			try {
				ps.close();
			}
			catch (SQLException e) {
				throw new DAOException(e);
			}
       	}
    }
//WKTEI:-----------------------------UPDATE IF CHANGED--------------------------

//WKTSI:-----------------------------DELETE RECORD------------------------------
	// deletes the record in DB of the entity referred by mon_document_docdateVo  ----------------------------
    private void deleteRecord(DBConnection jcon, MonDocumentDocDateVo monDocumentDocDateVo, String username) throws com.st.db.dataAccess.DAOException {
        PreparedStatement ps = null;
        try {
            // A physical delete binds only the three key values, at positions 1 to 3.
            ps = StatementFactory.getStatement(getDBConnection(jcon),SQL_DELETE,true);
            if (monDocumentDocDateVo.getEnvId()!=null) ps.setInt(1, monDocumentDocDateVo.getEnvId());
            else ps.setNull(1, Types.INTEGER);
            if (monDocumentDocDateVo.getMonDocId()!=null) ps.setInt(2, monDocumentDocDateVo.getMonDocId());
            else ps.setNull(2, Types.INTEGER);
            if (monDocumentDocDateVo.getDocOrder()!=null) ps.setInt(3, monDocumentDocDateVo.getDocOrder());
            else ps.setNull(3, Types.INTEGER);
            // The VO is logged after the row is removed, with its current field values and action
            // D.
            ps.execute();
            //insert to the log table
			insertLog(jcon, monDocumentDocDateVo, username, "D");
        }
        catch (SQLException e) {
            throw new DAOException(e,ps.toString());
		}
		finally {
			try {
				ps.close();
			}
			catch (SQLException e) {
				throw new DAOException(e);
			}
        }
   }
//WKTEI:-----------------------------DELETE RECORD------------------------------

//WKTSI:-----------------------------MARK DELETED--------------------------------
	// marks the record in DB of the entity referred by mon_document_docdateVo as deleted  ----------------------------
    private void markDeleted(DBConnection jcon, MonDocumentDocDateVo monDocumentDocDateVo, String username) throws com.st.db.dataAccess.DAOException {
        PreparedStatement ps = null;
        try {
            // A logical delete keeps the row: it rewrites the dates and audit columns and sets the
            // status to 1 instead of removing the row.
            ps = StatementFactory.getStatement(getDBConnection(jcon),SQL_DELETE_LOGICAL,true);
            if (monDocumentDocDateVo.getDocDateFrom()!=null) ps.setTimestamp(1, new java.sql.Timestamp(monDocumentDocDateVo.getDocDateFrom().getTime()));
            else ps.setNull(1, Types.DATE);
            if (monDocumentDocDateVo.getDocDateTo()!=null) ps.setTimestamp(2, new java.sql.Timestamp(monDocumentDocDateVo.getDocDateTo().getTime()));
            else ps.setNull(2, Types.DATE);
            ps.setString(3, username);
            // Status 1 is the value saveRecord checks, so a row marked here is rewritten by a
            // later save even when its data values match.
            ps.setInt(4, 1);
            ps.setTimestamp(5, new java.sql.Timestamp((new java.util.Date()).getTime()));
            if (monDocumentDocDateVo.getEnvId()!=null) ps.setInt(6, monDocumentDocDateVo.getEnvId());
            else ps.setNull(6, Types.INTEGER);
            if (monDocumentDocDateVo.getMonDocId()!=null) ps.setInt(7, monDocumentDocDateVo.getMonDocId());
            else ps.setNull(7, Types.INTEGER);
            if (monDocumentDocDateVo.getDocOrder()!=null) ps.setInt(8, monDocumentDocDateVo.getDocOrder());
            else ps.setNull(8, Types.INTEGER);
            // The VO's own fields are not changed by this method, so the D log row carries the
            // regUser and regStatus the VO held before the call.
            ps.execute();
            //insert to the log table
			insertLog(jcon, monDocumentDocDateVo, username, "D");
        }
        catch (SQLException e) {
            throw new DAOException(e,ps.toString());
		}
		finally {
			try {
				ps.close();
			}
			catch (SQLException e) {
				throw new DAOException(e);
			}
        }
   }
//WKTEI:-----------------------------MARK DELETED--------------------------------

//WKTSI:-----------------------------FIND BY PRIMARY KEY------------------------
	// return the entity looked by primary key from DB into MonDocumentDocDateVo object  ----------------------------
   public MonDocumentDocDateVo getMonDocumentDocDateVo(DBConnection jcon, Integer envId, Integer monDocId, Integer docOrder) throws com.st.db.dataAccess.DAOException {
        MonDocumentDocDateVo monDocumentDocDateVo = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            // Looks up a row by the three key values, binding NULL for any key that is null.
            ps = StatementFactory.getStatement(getDBConnection(jcon),SQL_FINDBYPRIMARYKEY,true);
            if (envId!=null) ps.setInt(1, envId);
            else ps.setNull(1, Types.INTEGER);
            if (monDocId!=null) ps.setInt(2, monDocId);
            else ps.setNull(2, Types.INTEGER);
            if (docOrder!=null) ps.setInt(3, docOrder);
            else ps.setNull(3, Types.INTEGER);
            rs = ps.executeQuery();
			// Only the first returned row is turned into a VO; if the query returns no row, the
			// method returns null, and saveRecord relies on that to decide on an insert.
			if (rs.next()) {
                monDocumentDocDateVo = createMonDocumentDocDateVo(jcon, rs);
            }
        }
        catch (SQLException e) {
            throw new DAOException(e,ps.toString());
        }
        finally {
			try {
				ps.close();
			}
			catch (SQLException e) {
				throw new DAOException(e);
			} // end of try-catch
       }
        // Null here means that no row matched the key.
        return monDocumentDocDateVo;
    }
   //WKTEI:-----------------------------FIND BY PRIMARY KEY------------------------

//WKTSI:-----------------------------CREATE ENTITY------------------------------
	// creates an entity mon_document_docdateVo from the current position in ResultSet  ----------------------------
    protected MonDocumentDocDateVo createMonDocumentDocDateVo(DBConnection jcon, ResultSet rs) throws com.st.db.dataAccess.DAOException, SQLException {
        // Builds a new VO from the row at the cursor's current position, so the caller must
        // already have called next() successfully.
        MonDocumentDocDateVo monDocumentDocDateVo = new MonDocumentDocDateVo();
        // getInt returns 0 for SQL NULL, so each integer column is first read with getString; for
        // example, a NULL DOC_ORDER leaves docOrder null instead of setting it to 0.
        if (rs.getString("ENV_ID")!=null) monDocumentDocDateVo.setEnvId(new Integer(rs.getInt("ENV_ID")));
        if (rs.getString("MON_DOC_ID")!=null) monDocumentDocDateVo.setMonDocId(new Integer(rs.getInt("MON_DOC_ID")));
        // getTimestamp returns null for a NULL column, so date fields need no separate check.
        monDocumentDocDateVo.setDocDateFrom(rs.getTimestamp("DOC_DATE_FROM"));
        monDocumentDocDateVo.setDocDateTo(rs.getTimestamp("DOC_DATE_TO"));
        monDocumentDocDateVo.setRegUser(rs.getString("REG_USER"));
        if (rs.getString("REG_STATUS")!=null) monDocumentDocDateVo.setRegStatus(new Integer(rs.getInt("REG_STATUS")));
        monDocumentDocDateVo.setRegDate(rs.getTimestamp("REG_DATE"));
        if (rs.getString("DOC_ORDER")!=null) monDocumentDocDateVo.setDocOrder(new Integer(rs.getInt("DOC_ORDER")));
        return monDocumentDocDateVo;
    }
//WKTEI:-----------------------------CREATE ENTITY------------------------------

//WKTSI:-----------------------------CREATE ENTITY------------------------------
	// fills an entity mon_document_docdateVo with parameters from the current position in ResultSet  ----------------------------
    protected void createMonDocumentDocDateVo(ResultSet rs, MonDocumentDocDateVo monDocumentDocDateVo) throws com.st.db.dataAccess.DAOException, SQLException {
        // Fills an existing VO: integer fields keep their previous values when their column is
        // NULL, while the dates and regUser are always overwritten, with null when their column is
        // NULL.
        if (rs.getString("ENV_ID")!=null) monDocumentDocDateVo.setEnvId(new Integer(rs.getInt("ENV_ID")));
        if (rs.getString("MON_DOC_ID")!=null) monDocumentDocDateVo.setMonDocId(new Integer(rs.getInt("MON_DOC_ID")));
        monDocumentDocDateVo.setDocDateFrom(rs.getTimestamp("DOC_DATE_FROM"));
        monDocumentDocDateVo.setDocDateTo(rs.getTimestamp("DOC_DATE_TO"));
        monDocumentDocDateVo.setRegUser(rs.getString("REG_USER"));
        if (rs.getString("REG_STATUS")!=null) monDocumentDocDateVo.setRegStatus(new Integer(rs.getInt("REG_STATUS")));
        monDocumentDocDateVo.setRegDate(rs.getTimestamp("REG_DATE"));
        if (rs.getString("DOC_ORDER")!=null) monDocumentDocDateVo.setDocOrder(new Integer(rs.getInt("DOC_ORDER")));
    }
   //WKTEI:-----------------------------CREATE ENTITY------------------------------
}

/*
 * Persists FormVo records to a database table and writes a log row for each change, using SQL
 * texts loaded from a message bundle when the class is initialised. synchronizeDB is the entry
 * point. It reads the record's sync type, dispatches to one private routine (insert, merge,
 * update, conditional update, physical delete or logical delete), then resets the type to 0. Each
 * routine binds the record's fields by position to a prepared statement, executes it, and on
 * success calls insertLog with an action code. getFormVo and the two createFormVo variants read a
 * row back by environment id and form id and map its columns onto a FormVo.
 */
package com.talvalor.dao.gen;

import com.talvalor.Parameters;
import com.talvalor.vo.FormVo;
import com.st.db.dataAccess.ConnectionDAO;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public abstract class AbstractFormDAO extends ConnectionDAO {
        /**
         * Bundle holding the SQL texts; the constants below are resolved from it once during class
         * initialisation and are not re-read afterwards.
         */
        private static I18N messages = new I18N("com.talvalor.dao.gen.FormDAO");
        protected static final String SQL_CREATE = messages.getString("SQL_CREATE");
        protected static final String SQL_FINDBYPRIMARYKEY = messages.getString("SQL_FINDBYPRIMARYKEY");
        protected static final String SQL_UPDATE = messages.getString("SQL_UPDATE");
        protected static final String SQL_DELETE = messages.getString("SQL_REMOVE");
        /**
         * Read from the same bundle key as SQL_UPDATE, so deleteFormLogically binds its parameters
         * in exactly the order updateForm does: thirteen data values, then envId and frmId.
         */
        protected static final String SQL_DELETE_LOGICAL = messages.getString("SQL_UPDATE");
        protected static final String SQL_UPDATE_CMP = messages.getString("SQL_UPDATE_CMP");
        protected static final String SQL_CREATE_LOG = messages.getString("SQL_CREATE_LOG");
	/**
	 * Dispatches on the sync type: 1 insert, 2 merge, 3 update, 4 update only if changed, 5
	 * physical delete, 6 logical delete. Any other value, including 0, does nothing except the
	 * reset below. A record carries one type, so at most one routine runs per call.
	 */
	public void synchronizeDB(DBConnection dBCon, FormVo formData, String loginUser)
		throws DAOException {
		if (formData.getEntitySyncType() == 1) {
			insertForm(dBCon, formData ,loginUser);
		} else if (formData.getEntitySyncType() == 2) {
			mergeForm(dBCon, formData ,loginUser);
		} else if (formData.getEntitySyncType() == 3) {
			updateForm(dBCon, formData ,loginUser);
		} else if (formData.getEntitySyncType() == 4) {
			updateFormIfChanged(dBCon, formData ,loginUser);
		}
		// delete after all insert,update,merge
		if (formData.getEntitySyncType() == 5) {
			deleteForm(dBCon, formData ,loginUser);
		} else if (formData.getEntitySyncType() == 6) {
			deleteFormLogically(dBCon, formData ,loginUser);
		}
		// Resetting to 0 makes a repeated call perform no further SQL. If a routine throws, this
		// line is not reached and the record keeps its type.
		formData.setEntitySyncType(0);
	}

	/**
	 * Binds fifteen parameters and executes SQL_CREATE, then writes an 'I' log row. The generated
	 * id and the audit fields are stored into formData itself, so the caller sees them after the
	 * call returns.
	 */
	private void insertForm(DBConnection dBCon, FormVo formData, String loginUser)
		throws DAOException {
		PreparedStatement ps = null;
		try {
			ps = StatementFactory.getStatement(getDBConnection(dBCon), SQL_CREATE, 
				true);
			int argPos = 1;

			// set parameters

			if(formData.getEnvId() != null) {
				ps.setInt(argPos,formData.getEnvId().intValue());
			}
			else {
				ps.setNull(argPos,java.sql.Types.INTEGER);
			}
			argPos++;

			// Any form id the caller supplied is replaced by a newly generated one before binding,
			// so the id stored in the row and the id written to the log are the same generated
			// value.
			formData.setFrmId(ObjectIDGenerator.getObjectId("FormVo"));
			if(formData.getFrmId() != null) {
				ps.setInt(argPos,formData.getFrmId().intValue());
			}
			else {
				ps.setNull(argPos,java.sql.Types.INTEGER);
			}
			argPos++;

			ps.setString(argPos,formData.getFrmName());
			argPos++;

			ps.setString(argPos,formData.getFrmTitle());
			argPos++;

			ps.setString(argPos,formData.getFrmDesc());
			argPos++;

			if(formData.getPrjId() != null) {
				ps.setInt(argPos,formData.getPrjId().intValue());
			}
			else {
				ps.setNull(argPos,java.sql.Types.INTEGER);
			}
			argPos++;

			// Audit fields are set on formData first and then bound from it, so the stored row and
			// the caller's object agree. Status 0 is what insert and update write, as opposed to
			// the 1 written by deleteFormLogically.
			formData.setRegUser(loginUser); 

			ps.setString(argPos,formData.getRegUser());
			argPos++;

			formData.setRegStatus(0); 

			ps.setInt(argPos,formData.getRegStatus());
			argPos++;

			// The same Date instance stays on formData and is converted to a Timestamp for
			// binding, so both carry identical milliseconds.
			formData.setRegDate(new java.util.Date()); 

			ps.setTimestamp(argPos,new java.sql.Timestamp(formData.getRegDate().getTime()));
			argPos++;

			if(formData.getFrmFiresAjax() != null) {
				ps.setInt(argPos,formData.getFrmFiresAjax().intValue());
			}
			else {
				ps.setNull(argPos,java.sql.Types.INTEGER);
			}
			argPos++;

			if(formData.getFrmUpdatedByAjax() != null) {
				ps.setInt(argPos,formData.getFrmUpdatedByAjax().intValue());
			}
			else {
				ps.setNull(argPos,java.sql.Types.INTEGER);
			}
			argPos++;

			if(formData.getFrmAjaxReadonly() != null) {
				ps.setInt(argPos,formData.getFrmAjaxReadonly().intValue());
			}
			else {
				ps.setNull(argPos,java.sql.Types.INTEGER);
			}
			argPos++;

			if(formData.getFrmFather() != null) {
				ps.setInt(argPos,formData.getFrmFather().intValue());
			}
			else {
				ps.setNull(argPos,java.sql.Types.INTEGER);
			}
			argPos++;

			ps.setString(argPos,formData.getFrmFlags());
			argPos++;

			ps.setString(argPos,formData.getFrmUniqueId());
			argPos++;

			// The log row is written only after the insert executes without error. An SQLException
			// from the insert is wrapped in a DAOException together with the statement's text.
			ps.execute();
			insertLog(dBCon, formData, loginUser,"I");
		} catch (SQLException se) {
			throw new DAOException(se,ps.toString());
		} finally {
			// Closing in finally releases the statement on both the success and the error path. A
			// failing close throws its own DAOException, which replaces any exception already
			// leaving the try block.
			try {
				ps.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}

	/**
	 * Upsert keyed on envId and frmId. If no row is stored, insertForm runs, and it assigns a new
	 * generated frmId rather than keeping the one looked up. An existing row is rewritten only
	 * when isSame reports a difference or the stored status is 1, the value deleteFormLogically
	 * writes. Merging an unchanged but logically deleted form therefore rewrites it with status 0.
	 * Otherwise no SQL runs and no log row is written.
	 */
	private void mergeForm(DBConnection dBCon, FormVo formData, String loginUser)
		throws DAOException {
		FormVo dbForm = getFormVo(dBCon, formData.getEnvId(), formData.getFrmId());
		if(dbForm == null) {
			insertForm(dBCon, formData,loginUser);
		} else {
			if(!dbForm.isSame(formData) || dbForm.getRegStatus().intValue() == 1 ) {
				updateForm(dBCon, formData,loginUser);
			}
		}
	}

 /**
  * Record log information for each DB change.
  */
	protected void insertLog(DBConnection dBCon, FormVo formData, String loginUser, String action)
		throws DAOException {
		// Return immediately if logging is disabled.
		if (!Parameters.mustLog()) return;

		// Parameter order matches insertForm's fifteen values, followed by the action code as the
		// sixteenth: 'I' from insertForm, 'U' from updateForm, and 'D' from both delete routines.
		PreparedStatement ps = null;
		try {
			ps = StatementFactory.getStatement(getDBConnection(dBCon), SQL_CREATE_LOG, 
				true);
			int argPos = 1;

			// set parameters

			if(formData.getEnvId() != null) {
				ps.setInt(argPos,formData.getEnvId().intValue());
			}
			else {
				ps.setNull(argPos,java.sql.Types.INTEGER);
			}
			argPos++;

			if(formData.getFrmId() != null) {
				ps.setInt(argPos,formData.getFrmId().intValue());
			}
			else {
				ps.setNull(argPos,java.sql.Types.INTEGER);
			}
			argPos++;

			ps.setString(argPos,formData.getFrmName());
			argPos++;

			ps.setString(argPos,formData.getFrmTitle());
			argPos++;

			ps.setString(argPos,formData.getFrmDesc());
			argPos++;

			if(formData.getPrjId() != null) {
				ps.setInt(argPos,formData.getPrjId().intValue());
			}
			else {
				ps.setNull(argPos,java.sql.Types.INTEGER);
			}
			argPos++;

			// The user comes from the argument rather than from formData. A logical delete leaves
			// formData's regUser untouched, yet the log still records the acting user.
			ps.setString(argPos, loginUser);
			argPos++;

			// A null status is logged as 0 instead of SQL NULL.
			if(formData.getRegStatus() != null) {
				ps.setInt(argPos,formData.getRegStatus().intValue());
			}
			else {
				ps.setInt(argPos,0);
			}
			argPos++;

			// The log time is taken fresh here rather than copied from formData's regDate, so it
			// can be slightly later than the time stored in the form row.
			ps.setTimestamp(argPos,new java.sql.Timestamp(new java.util.Date().getTime()));
			argPos++;

			if(formData.getFrmFiresAjax() != null) {
				ps.setInt(argPos,formData.getFrmFiresAjax().intValue());
			}
			else {
				ps.setNull(argPos,java.sql.Types.INTEGER);
			}
			argPos++;

			if(formData.getFrmUpdatedByAjax() != null) {
				ps.setInt(argPos,formData.getFrmUpdatedByAjax().intValue());
			}
			else {
				ps.setNull(argPos,java.sql.Types.INTEGER);
			}
			argPos++;

			if(formData.getFrmAjaxReadonly() != null) {
				ps.setInt(argPos,formData.getFrmAjaxReadonly().intValue());
			}
			else {
				ps.setNull(argPos,java.sql.Types.INTEGER);
			}
			argPos++;

			if(formData.getFrmFather() != null) {
				ps.setInt(argPos,formData.getFrmFather().intValue());
			}
			else {
				ps.setNull(argPos,java.sql.Types.INTEGER);
			}
			argPos++;

			ps.setString(argPos,formData.getFrmFlags());
			argPos++;

			ps.setString(argPos,formData.getFrmUniqueId());
			argPos++;

			ps.setString(argPos, action);
			argPos++;

			ps.execute();
		} catch (SQLException se) {
			throw new DAOException(se,ps.toString());
		} finally {
			try {
				ps.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}

	/**
	 * SQL_UPDATE takes the thirteen data values first and the key pair envId, frmId last, as
	 * parameters fourteen and fifteen. Like insertForm, it stamps loginUser, status 0 and the
	 * current time into formData before binding, then logs 'U'.
	 */
	private void updateForm(DBConnection dBCon, FormVo formData,String loginUser)
		throws DAOException {
		PreparedStatement ps = null;
		try {
			ps = StatementFactory.getStatement(getDBConnection(dBCon), SQL_UPDATE, 
				true);
			int argPos = 1;

			// set parameters
			ps.setString(argPos,formData.getFrmName());
			argPos++;

			ps.setString(argPos,formData.getFrmTitle());
			argPos++;

			ps.setString(argPos,formData.getFrmDesc());
			argPos++;

			if(formData.getPrjId() != null) {
				ps.setInt(argPos,formData.getPrjId().intValue());
			}
			else {
				ps.setNull(argPos,java.sql.Types.INTEGER);
			}
			argPos++;

			formData.setRegUser(loginUser); 

			ps.setString(argPos,formData.getRegUser());
			argPos++;

			formData.setRegStatus(0); 

			ps.setInt(argPos,formData.getRegStatus());
			argPos++;

			formData.setRegDate(new java.util.Date()); 

			ps.setTimestamp(argPos,new java.sql.Timestamp(formData.getRegDate().getTime()));
			argPos++;

			if(formData.getFrmFiresAjax() != null) {
				ps.setInt(argPos,formData.getFrmFiresAjax().intValue());
			}
			else {
				ps.setNull(argPos,java.sql.Types.INTEGER);
			}
			argPos++;

			if(formData.getFrmUpdatedByAjax() != null) {
				ps.setInt(argPos,formData.getFrmUpdatedByAjax().intValue());
			}
			else {
				ps.setNull(argPos,java.sql.Types.INTEGER);
			}
			argPos++;

			if(formData.getFrmAjaxReadonly() != null) {
				ps.setInt(argPos,formData.getFrmAjaxReadonly().intValue());
			}
			else {
				ps.setNull(argPos,java.sql.Types.INTEGER);
			}
			argPos++;

			if(formData.getFrmFather() != null) {
				ps.setInt(argPos,formData.getFrmFather().intValue());
			}
			else {
				ps.setNull(argPos,java.sql.Types.INTEGER);
			}
			argPos++;

			ps.setString(argPos,formData.getFrmFlags());
			argPos++;

			ps.setString(argPos,formData.getFrmUniqueId());
			argPos++;

			if(formData.getEnvId() != null) {
				ps.setInt(argPos,formData.getEnvId().intValue());
			}
			else {
				ps.setNull(argPos,java.sql.Types.INTEGER);
			}
			argPos++;

			if(formData.getFrmId() != null) {
				ps.setInt(argPos,formData.getFrmId().intValue());
			}
			else {
				ps.setNull(argPos,java.sql.Types.INTEGER);
			}
			argPos++;

			ps.execute();
			insertLog(dBCon, formData, loginUser,"U");
		} catch (SQLException se) {
			throw new DAOException(se,ps.toString());
		} finally {
			try {
				ps.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}

	/**
	 * Runs SQL_UPDATE_CMP as a query with thirteen values: the key pair and every data column
	 * except the audit user and date. A returned row means nothing is written. An empty result
	 * calls updateForm, which also writes the 'U' log row.
	 */
	private void updateFormIfChanged(DBConnection dBCon, FormVo formData,String loginUser)
		throws DAOException {
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			ps = StatementFactory.getStatement(getDBConnection(dBCon), SQL_UPDATE_CMP, 
				true);
			int argPos = 1;

			// set parameters

			if(formData.getEnvId() != null) {
				ps.setInt(argPos,formData.getEnvId().intValue());
			}
			else {
				ps.setNull(argPos,java.sql.Types.INTEGER);
			}
			argPos++;

			if(formData.getFrmId() != null) {
				ps.setInt(argPos,formData.getFrmId().intValue());
			}
			else {
				ps.setNull(argPos,java.sql.Types.INTEGER);
			}
			argPos++;

			ps.setString(argPos,formData.getFrmName());
			argPos++;

			ps.setString(argPos,formData.getFrmTitle());
			argPos++;

			ps.setString(argPos,formData.getFrmDesc());
			argPos++;

			if(formData.getPrjId() != null) {
				ps.setInt(argPos,formData.getPrjId().intValue());
			}
			else {
				ps.setNull(argPos,java.sql.Types.INTEGER);
			}
			argPos++;

			// Here the caller's status is bound as given, or SQL NULL when absent, not forced to 0
			// as in the write paths.
			if(formData.getRegStatus() != null) {
				ps.setInt(argPos,formData.getRegStatus().intValue());
			}
			else {
				ps.setNull(argPos,java.sql.Types.INTEGER);
			}
			argPos++;

			if(formData.getFrmFiresAjax() != null) {
				ps.setInt(argPos,formData.getFrmFiresAjax().intValue());
			}
			else {
				ps.setNull(argPos,java.sql.Types.INTEGER);
			}
			argPos++;

			if(formData.getFrmUpdatedByAjax() != null) {
				ps.setInt(argPos,formData.getFrmUpdatedByAjax().intValue());
			}
			else {
				ps.setNull(argPos,java.sql.Types.INTEGER);
			}
			argPos++;

			if(formData.getFrmAjaxReadonly() != null) {
				ps.setInt(argPos,formData.getFrmAjaxReadonly().intValue());
			}
			else {
				ps.setNull(argPos,java.sql.Types.INTEGER);
			}
			argPos++;

			if(formData.getFrmFather() != null) {
				ps.setInt(argPos,formData.getFrmFather().intValue());
			}
			else {
				ps.setNull(argPos,java.sql.Types.INTEGER);
			}
			argPos++;

			ps.setString(argPos,formData.getFrmFlags());
			argPos++;

			ps.setString(argPos,formData.getFrmUniqueId());
			argPos++;

			// Only the existence of a first row matters; its column values are never read.
			rs = ps.executeQuery();
			if (!rs.next()) {
				updateForm(dBCon, formData,loginUser);
			}
		} catch (SQLException se) {
			throw new DAOException(se,ps.toString());
		} finally {
			try {
				ps.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}

	/**
	 * Physical delete by envId and frmId, logged as 'D' with the record's values as passed in.
	 * formData's audit fields are not changed.
	 */
	private void deleteForm(DBConnection dBCon, FormVo formData,String loginUser)
		throws DAOException {
		PreparedStatement ps = null;
		try {
			ps = StatementFactory.getStatement(getDBConnection(dBCon), SQL_DELETE, 
				true);
			int argPos = 1;

			// set parameters

			if(formData.getEnvId() != null) {
				ps.setInt(argPos,formData.getEnvId().intValue());
			}
			else {
				ps.setNull(argPos,java.sql.Types.INTEGER);
			}
			argPos++;

			if(formData.getFrmId() != null) {
				ps.setInt(argPos,formData.getFrmId().intValue());
			}
			else {
				ps.setNull(argPos,java.sql.Types.INTEGER);
			}
			argPos++;

			ps.execute();
			insertLog(dBCon, formData, loginUser, "D");
		} catch (SQLException se) {
			throw new DAOException(se,ps.toString());
		} finally {
			try {
				ps.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}

	/**
	 * Rewrites the row instead of removing it, with the same parameter layout as updateForm. The
	 * user, status 1 and current time are bound directly and are not stored into formData.
	 * mergeForm later treats status 1 as a reason to update.
	 */
	private void deleteFormLogically(DBConnection dBCon, FormVo formData,String loginUser)
		throws DAOException {
		PreparedStatement ps = null;
		try {
			ps = StatementFactory.getStatement(getDBConnection(dBCon), SQL_DELETE_LOGICAL, 
				true);
			int argPos = 1;

			// set parameters
			ps.setString(argPos,formData.getFrmName());
			argPos++;

			ps.setString(argPos,formData.getFrmTitle());
			argPos++;

			ps.setString(argPos,formData.getFrmDesc());
			argPos++;

			if(formData.getPrjId() != null) {
				ps.setInt(argPos,formData.getPrjId().intValue());
			}
			else {
				ps.setNull(argPos,java.sql.Types.INTEGER);
			}
			argPos++;

			ps.setString(argPos, loginUser);
			argPos++;

			// Status 1 is the marker that mergeForm checks on the stored row.
			ps.setInt(argPos, 1);
			argPos++;

			ps.setTimestamp(argPos,new java.sql.Timestamp(new java.util.Date().getTime()));
			argPos++;

			if(formData.getFrmFiresAjax() != null) {
				ps.setInt(argPos,formData.getFrmFiresAjax().intValue());
			}
			else {
				ps.setNull(argPos,java.sql.Types.INTEGER);
			}
			argPos++;

			if(formData.getFrmUpdatedByAjax() != null) {
				ps.setInt(argPos,formData.getFrmUpdatedByAjax().intValue());
			}
			else {
				ps.setNull(argPos,java.sql.Types.INTEGER);
			}
			argPos++;

			if(formData.getFrmAjaxReadonly() != null) {
				ps.setInt(argPos,formData.getFrmAjaxReadonly().intValue());
			}
			else {
				ps.setNull(argPos,java.sql.Types.INTEGER);
			}
			argPos++;

			if(formData.getFrmFather() != null) {
				ps.setInt(argPos,formData.getFrmFather().intValue());
			}
			else {
				ps.setNull(argPos,java.sql.Types.INTEGER);
			}
			argPos++;

			ps.setString(argPos,formData.getFrmFlags());
			argPos++;

			ps.setString(argPos,formData.getFrmUniqueId());
			argPos++;

			if(formData.getEnvId() != null) {
				ps.setInt(argPos,formData.getEnvId().intValue());
			}
			else {
				ps.setNull(argPos,java.sql.Types.INTEGER);
			}
			argPos++;

			if(formData.getFrmId() != null) {
				ps.setInt(argPos,formData.getFrmId().intValue());
			}
			else {
				ps.setNull(argPos,java.sql.Types.INTEGER);
			}
			argPos++;

			ps.execute();
			insertLog(dBCon, formData, loginUser,"D");
		} catch (SQLException se) {
			throw new DAOException(se,ps.toString());
		} finally {
			try {
				ps.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}

	/**
	 * Looks up one row by envId and frmId and maps it with createFormVo. Returns null when the
	 * query finds nothing, and reads only the first row if several match. A null id is bound as
	 * SQL NULL rather than rejected.
	 */
	public FormVo getFormVo(DBConnection dBCon, Integer envId, Integer frmId)
		throws DAOException {
		FormVo formVo = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			ps = StatementFactory.getStatement(getDBConnection(dBCon), SQL_FINDBYPRIMARYKEY, 
				true);
			int argPos = 1;

			// set parameters
			if(envId != null) {
				ps.setInt(argPos,envId.intValue());
			}
			else {
				ps.setNull(argPos,java.sql.Types.INTEGER);
			}
			argPos++;

			if(frmId != null) {
				ps.setInt(argPos,frmId.intValue());
			}
			else {
				ps.setNull(argPos,java.sql.Types.INTEGER);
			}
			argPos++;

			rs = ps.executeQuery();
			if (rs.next()) {
				formVo = createFormVo(dBCon, rs);
			}
		} catch(SQLException ex) {
			throw new DAOException(ex,ps.toString());
		} finally {
			try {
				ps.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		return formVo;
	}

	/**
	 * Builds a new FormVo from the cursor's current row. Each integer column is first read as a
	 * string because getInt returns 0 for SQL NULL. The check keeps a NULL column as a null
	 * Integer, so a NULL FRM_FATHER stays null instead of becoming 0. The dBCon argument plays no
	 * part in the mapping.
	 */
	protected FormVo createFormVo(DBConnection dBCon, ResultSet rs)
		throws DAOException, SQLException {
		FormVo formVo = new FormVo();
		if(rs.getString("ENV_ID") != null) {
			formVo.setEnvId(rs.getInt("ENV_ID"));
		}
		if(rs.getString("FRM_ID_AUTO") != null) {
			formVo.setFrmId(rs.getInt("FRM_ID_AUTO"));
		}
		formVo.setFrmName(rs.getString("FRM_NAME"));
		formVo.setFrmTitle(rs.getString("FRM_TITLE"));
		formVo.setFrmDesc(rs.getString("FRM_DESC"));
		if(rs.getString("PRJ_ID") != null) {
			formVo.setPrjId(rs.getInt("PRJ_ID"));
		}
		formVo.setRegUser(rs.getString("REG_USER"));
		if(rs.getString("REG_STATUS") != null) {
			formVo.setRegStatus(rs.getInt("REG_STATUS"));
		}
		formVo.setRegDate(rs.getTimestamp("REG_DATE"));
		if(rs.getString("FRM_FIRES_AJAX") != null) {
			formVo.setFrmFiresAjax(rs.getInt("FRM_FIRES_AJAX"));
		}
		if(rs.getString("FRM_UPDATED_BY_AJAX") != null) {
			formVo.setFrmUpdatedByAjax(rs.getInt("FRM_UPDATED_BY_AJAX"));
		}
		if(rs.getString("FRM_AJAX_READONLY") != null) {
			formVo.setFrmAjaxReadonly(rs.getInt("FRM_AJAX_READONLY"));
		}
		if(rs.getString("FRM_FATHER") != null) {
			formVo.setFrmFather(rs.getInt("FRM_FATHER"));
		}
		formVo.setFrmFlags(rs.getString("FRM_FLAGS"));
		formVo.setFrmUniqueId(rs.getString("FRM_UNIQUE_ID"));
		return formVo;
	}

	/**
	 * Fills an existing FormVo in place with the same mapping. A NULL integer column skips its
	 * setter, so that field keeps whatever value formVo already held rather than being cleared.
	 * String and date columns are always overwritten, with null when the column is NULL.
	 */
	protected void createFormVo(ResultSet rs, FormVo formVo)
		throws DAOException, SQLException {
		if(rs.getString("ENV_ID") != null) {
			formVo.setEnvId(rs.getInt("ENV_ID"));
		}
		if(rs.getString("FRM_ID_AUTO") != null) {
			formVo.setFrmId(rs.getInt("FRM_ID_AUTO"));
		}
		formVo.setFrmName(rs.getString("FRM_NAME"));
		formVo.setFrmTitle(rs.getString("FRM_TITLE"));
		formVo.setFrmDesc(rs.getString("FRM_DESC"));
		if(rs.getString("PRJ_ID") != null) {
			formVo.setPrjId(rs.getInt("PRJ_ID"));
		}
		formVo.setRegUser(rs.getString("REG_USER"));
		if(rs.getString("REG_STATUS") != null) {
			formVo.setRegStatus(rs.getInt("REG_STATUS"));
		}
		formVo.setRegDate(rs.getTimestamp("REG_DATE"));
		if(rs.getString("FRM_FIRES_AJAX") != null) {
			formVo.setFrmFiresAjax(rs.getInt("FRM_FIRES_AJAX"));
		}
		if(rs.getString("FRM_UPDATED_BY_AJAX") != null) {
			formVo.setFrmUpdatedByAjax(rs.getInt("FRM_UPDATED_BY_AJAX"));
		}
		if(rs.getString("FRM_AJAX_READONLY") != null) {
			formVo.setFrmAjaxReadonly(rs.getInt("FRM_AJAX_READONLY"));
		}
		if(rs.getString("FRM_FATHER") != null) {
			formVo.setFrmFather(rs.getInt("FRM_FATHER"));
		}
		formVo.setFrmFlags(rs.getString("FRM_FLAGS"));
		formVo.setFrmUniqueId(rs.getString("FRM_UNIQUE_ID"));
	}

}

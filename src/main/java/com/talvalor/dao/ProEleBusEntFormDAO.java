/*
 * Reads rows that link process elements, business entities and forms, using SQL text loaded by key
 * from a resource bundle, and turns each row into a value object through the inherited
 * createProEleBusEntFormVo. Each query method works the same way: it takes a prepared statement
 * from StatementFactory on the connection given by getDBConnection, binds the placeholders by
 * position, walks the result set, wraps any SQLException in a DAOException carrying the statement
 * text, and closes the statement in finally. Some lookups return null when nothing matches and
 * others return an empty list, so callers must check which one they use. The dependency lookup
 * turns rows into ProEleBusEntFormDepVo objects that also carry process and task names.
 */
package com.talvalor.dao;

import com.talvalor.Configuration;
import com.talvalor.Parameters;
import com.talvalor.dao.gen.AbstractProEleBusEntFormDAO;
import com.talvalor.vo.FormVo;
import com.talvalor.vo.ProEleBusEntFormVo;
import com.talvalor.vo.custom.ProEleBusEntFormDepVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

public class ProEleBusEntFormDAO extends AbstractProEleBusEntFormDAO {

	public static boolean defaultLog = true;
	/**
	 * Evaluated once when the class loads, with defaultLog passed in, so changing defaultLog later
	 * has no effect on this flag; insertLog reads it on every call.
	 */
	public static boolean logActivity = Configuration.logDAOActivity("ProEleBusEntFormDAO", defaultLog);
	/**
	 * Every SQL text below is fetched by key from this bundle when the class loads; the order in
	 * which each method binds its placeholders must match the order in the text for its key.
	 */
	private static final I18N messages = new I18N("com.talvalor.dao.ProEleBusEntFormDAO");
	protected static final String SQL_GET_PROCESS_ENTITY_FORMS = messages.getString("SQL_GET_PROCESS_ENTITY_FORMS");
	private static final String entityFormsQuery = messages.getString("SQL_GET_ENTITY_FORMS");
	private static final String elementEntityFormsQuery = messages.getString("SQL_GET_ELEMENT_ENTITY_FORMS");
	private static final String allByEnvQuery = messages.getString("SQL_GET_ALL_BY_ENV");
	private static final String allFromProElementQuery = messages.getString("SQL_GET_ALL_FROM_PRO_ELEMENT");
	private static final String taskAttributesQuery = messages.getString("SQL_GET_TASK_ATTRIBUTES");
	private static final String elementEntityFormQuery = messages.getString("SQL_GET_ELEMENT_ENTITY_FORM");
	protected static final String SQL_GET_FRM_PRO_ELE_BUS_ENT_DEPENDENCIES = messages.getString("SQL_GET_PRO_ELE_BUS_ENT_DEPENDENCIES");

	/**
	 * Created eagerly, and getInstance hands out this same object on every call.
	 */
	private static final ProEleBusEntFormDAO instance = new ProEleBusEntFormDAO();

	public static ProEleBusEntFormDAO getInstance() {
		return instance;
	}

	public Collection<ProEleBusEntFormVo> getProcessEntityForms(DBConnection connection, Integer processId, Integer processVerId, Integer envId) throws DAOException {
		return getProcessEntityForms(connection,processId,processVerId,envId,false);
	}
	
	// Returns null when no rows match; excludeTaskForms skips the task schema forms
	public Collection<ProEleBusEntFormVo> getProcessEntityForms(DBConnection connection, Integer processId, Integer processVerId, Integer envId, boolean excludeTaskForms) throws DAOException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		Collection<ProEleBusEntFormVo> ces = null;		

		try {
			// Null ids are bound as SQL NULL of INTEGER type instead of being unboxed, so any of
			// processId, processVerId or envId may be null; the placeholders are 1 to 3 in that
			// order.
			stmt = StatementFactory.getStatement(getDBConnection(connection), SQL_GET_PROCESS_ENTITY_FORMS, true);
			if (processId != null)
				stmt.setInt(1, processId);
			else
				stmt.setNull(1, java.sql.Types.INTEGER);
			if (processVerId != null)
				stmt.setInt(2, processVerId);
			else
				stmt.setNull(2, java.sql.Types.INTEGER);
			if (envId != null)
				stmt.setInt(3, envId);
			else
				stmt.setNull(3, java.sql.Types.INTEGER);

			rs = stmt.executeQuery();

			while (rs.next()) {
				// The list is created lazily on the first row, so a query with no rows returns
				// null rather than an empty list.
				if (ces == null)
					ces = new ArrayList<ProEleBusEntFormVo>();
				final ProEleBusEntFormVo ceFrm = createProEleBusEntFormVo(connection, rs);
				// FRM_NAME is read separately from the fields the factory fills, so the query text
				// must select that column.
				ceFrm.setFrmName(rs.getString("FRM_NAME"));
				
				// With excludeTaskForms set, a row is dropped when its form id equals
				// FormVo.TSK_SCH_TAB_FORM_ID or FormVo.TSK_SCH_FORM_ID. If every row is dropped,
				// the list already exists, so the result is empty rather than null.
				if (excludeTaskForms){
					if ((ceFrm.getFrmId().intValue() != FormVo.TSK_SCH_TAB_FORM_ID.intValue()) && (ceFrm.getFrmId().intValue() != FormVo.TSK_SCH_FORM_ID.intValue()))				
						ces.add(ceFrm);					
				}
				else ces.add(ceFrm);
			}

		} catch (SQLException e) {
			throw new DAOException(e, stmt.toString());
		} finally {
			try {
				// This runs on success and on failure; a close failure is rethrown as a
				// DAOException, which replaces any exception already leaving the try block.
				stmt.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}

		// The cast holds because ces is either null or the ArrayList created in the loop.
		return (ArrayList<ProEleBusEntFormVo>) ces;
	}

	public Collection<ProEleBusEntFormVo> getElementEntityForms(DBConnection connection, Integer proEleId, Integer proId, Integer proVerId, Integer envId, Integer frmId) throws DAOException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		Collection<ProEleBusEntFormVo> ces = null;

		try {
			// There are five placeholders, bound in the order proEleId, proId, proVerId, envId,
			// frmId; each null id becomes SQL NULL.
			stmt = StatementFactory.getStatement(getDBConnection(connection), elementEntityFormsQuery, true);
			if (proEleId != null)
				stmt.setInt(1, proEleId);
			else
				stmt.setNull(1, java.sql.Types.INTEGER);
			if (proId != null)
				stmt.setInt(2, proId);
			else
				stmt.setNull(2, java.sql.Types.INTEGER);
			if (proVerId != null)
				stmt.setInt(3, proVerId);
			else
				stmt.setNull(3, java.sql.Types.INTEGER);
			if (envId != null)
				stmt.setInt(4, envId);
			else
				stmt.setNull(4, java.sql.Types.INTEGER);
			if (frmId != null)
				stmt.setInt(5, frmId);
			else
				stmt.setNull(5, java.sql.Types.INTEGER);
			rs = stmt.executeQuery();

			while (rs.next()) {
				// As in getProcessEntityForms, no matching rows gives null.
				if (ces == null)
					ces = new ArrayList<ProEleBusEntFormVo>();
				final ProEleBusEntFormVo ceFrm = createProEleBusEntFormVo(connection, rs);
				ces.add(ceFrm);
			}

		} catch (SQLException e) {
			throw new DAOException(e, stmt.toString());
		} finally {
			try {
				stmt.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}

		return (ArrayList<ProEleBusEntFormVo>) ces;
	}

	public ProEleBusEntFormVo getElementEntityForm(DBConnection connection, Integer proEleId, Integer proId, Integer proVerId, Integer envId, Integer frmId, Integer busEntId) throws DAOException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ProEleBusEntFormVo ceFrm = null;

		try {
			stmt = StatementFactory.getStatement(getDBConnection(connection), elementEntityFormQuery, true);
			if (proEleId != null)
				stmt.setInt(1, proEleId);
			else
				stmt.setNull(1, java.sql.Types.INTEGER);
			if (proId != null)
				stmt.setInt(2, proId);
			else
				stmt.setNull(2, java.sql.Types.INTEGER);
			if (proVerId != null)
				stmt.setInt(3, proVerId);
			else
				stmt.setNull(3, java.sql.Types.INTEGER);
			if (envId != null)
				stmt.setInt(4, envId);
			else
				stmt.setNull(4, java.sql.Types.INTEGER);
			if (frmId != null)
				stmt.setInt(5, frmId);
			else
				stmt.setNull(5, java.sql.Types.INTEGER);
			if (busEntId != null)
				stmt.setInt(6, busEntId);
			else
				stmt.setNull(6, java.sql.Types.INTEGER);
			rs = stmt.executeQuery();

			// Only the first row is turned into an object and any further rows are ignored; no
			// rows leaves ceFrm null.
			if (rs.next()) {
				ceFrm = createProEleBusEntFormVo(connection, rs);
			}

		} catch (SQLException e) {
			throw new DAOException(e, stmt.toString());
		} finally {
			try {
				stmt.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}

		return ceFrm;
	}

	public Collection<ProEleBusEntFormVo> getForEntityForm(DBConnection connection, Integer busEntId, Integer envId, Integer frmId) throws DAOException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		Collection<ProEleBusEntFormVo> ces = new ArrayList<>();

		try {
			stmt = StatementFactory.getStatement(getDBConnection(connection), entityFormsQuery, true);
			// setInt unboxes each Integer, so a null busEntId, envId or frmId throws
			// NullPointerException before the query runs; unlike the lookups above, this method
			// returns an empty list when nothing matches.
			stmt.setInt(1, busEntId);
			stmt.setInt(2, envId);
			stmt.setInt(3, frmId);
			rs = stmt.executeQuery();

			while (rs.next()) {
				ces.add(createProEleBusEntFormVo(connection, rs));
			}

		} catch (SQLException e) {
			throw new DAOException(e, stmt.toString());
		} finally {
			try {
				stmt.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}

		return (ArrayList<ProEleBusEntFormVo>) ces;
	}

	@Override
	protected void insertLog(DBConnection connection, ProEleBusEntFormVo proEleBusEntFrmVO, String operation,
			String detail) throws DAOException {
		// The superclass logging runs only when logActivity is true; otherwise the call does
		// nothing.
		if (logActivity)
			super.insertLog(connection, proEleBusEntFrmVO, operation, detail);
	}

	public Collection<ProEleBusEntFormVo> getProEleBusEntFormByEnvironment(DBConnection connection, Integer envId) throws DAOException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		Collection<ProEleBusEntFormVo> ces = new ArrayList<>();

		try {
			stmt = StatementFactory.getStatement(getDBConnection(connection), allByEnvQuery, true);
			// envId is unboxed, so it must not be null; no rows gives an empty list.
			stmt.setInt(1, envId);
			rs = stmt.executeQuery();

			while (rs.next()) {
				ces.add(createProEleBusEntFormVo(connection, rs));
			}

		} catch (SQLException e) {
			throw new DAOException(e, stmt.toString());
		} finally {
			try {
				stmt.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}

		return (ArrayList<ProEleBusEntFormVo>) ces;
	}
	
	public Collection<ProEleBusEntFormVo> getAllProEleBusEntForm(DBConnection connection, Integer proId, Integer proVerId, Integer envId, Integer frmId) throws DAOException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		Collection<ProEleBusEntFormVo> ces = new ArrayList<>();

		try {
			stmt = StatementFactory.getStatement(getDBConnection(connection), allFromProElementQuery, true);
			// All four ids are unboxed and must be non-null; they fill placeholders 1 to 4 in the
			// order proId, proVerId, envId, frmId.
			stmt.setInt(1, proId);
			stmt.setInt(2, proVerId);
			stmt.setInt(3, envId);
			stmt.setInt(4, frmId);
			rs = stmt.executeQuery();

			while (rs.next()) {
				ces.add(createProEleBusEntFormVo(connection, rs));
			}

		} catch (SQLException e) {
			throw new DAOException(e, stmt.toString());
		} finally {
			try {
				stmt.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}

		return (ArrayList<ProEleBusEntFormVo>) ces;
	}

	public Collection<String> getTaskAttributes(DBConnection connection, Integer proEleId, Integer proId, Integer proVerId, Integer envId, String[] frmNames) throws DAOException {
		
		
		PreparedStatement stmt = null;
		ResultSet rs = null;
		Collection<String> attNames = null;

		try {
			String query = taskAttributesQuery;
			// A null or empty frmNames adds no filter. Otherwise the base text is extended by
			// concatenation, so it must end where an extra and condition can follow. For example,
			// names {"A","B"} append " and frm_name not in (?,?)", with A bound at 5 and B at 6.
			boolean hasExcludedForms = frmNames!=null && frmNames.length > 0;
			if (hasExcludedForms) {
				// excluded form names are bound as parameters after the four ids
				query = query + " and frm_name not in (";
				for (int i = 0; i < frmNames.length; i++){
					query = query + "?";
					// The last name closes the parenthesis and the earlier ones add a comma, so n
					// names give exactly n placeholders.
					if (i+1 == frmNames.length)
						query = query + ")";
					else
						query = query + ",";
				}				
			}
			
			stmt = StatementFactory.getStatement(getDBConnection(connection), query, true);
			stmt.setInt(1, proEleId);
			stmt.setInt(2, proId);
			stmt.setInt(3, proVerId);
			stmt.setInt(4, envId);
			// The positions start at 5 because the four ids take placeholders 1 to 4, matching the
			// order in which the placeholders were appended.
			if (hasExcludedForms) {
				for (int i = 0; i < frmNames.length; i++)
					stmt.setString(5 + i, frmNames[i]);
			}
			rs = stmt.executeQuery();

			while (rs.next()) {
				// The list is lazy, so no attribute rows gives null.
				if (attNames == null)
					attNames = new ArrayList<String>();
				final String att_name = rs.getString("att_name");
				attNames.add(att_name);
			}

		} catch (SQLException e) {
			throw new DAOException(e, stmt.toString());
		} finally {
			try {
				stmt.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}

		return (ArrayList<String>) attNames;
	}

	// Loads the dependencies of a form in an environment, optionally only active ones, up to MAX_DEPENDENCIES_SHOWN
	public Collection<ProEleBusEntFormVo> getFormProEleBusEntDependencies(DBConnection connection, Integer frmId, Integer envId, boolean selectActive) throws DAOException {

		PreparedStatement stmt = null;
		ResultSet rs = null;
		Collection<ProEleBusEntFormVo> dependents = new ArrayList<>();
		try {
			// The active-only filter is appended to the base text, which must therefore accept a
			// trailing and condition.
			StringBuilder statement = new StringBuilder(SQL_GET_FRM_PRO_ELE_BUS_ENT_DEPENDENCIES);
			if (selectActive)
				statement.append(" and pro_reg_status = 0");
			stmt = StatementFactory.getStatement(getDBConnection(connection), statement.toString(), true);
			stmt.setInt(1, frmId);
			stmt.setInt(2, envId);
			rs = stmt.executeQuery();
			// rs.next() is evaluated before the counter. With MAX_DEPENDENCIES_SHOWN at 2, the
			// checks read -1<2, 0<2 and 1<2 and add three rows, then 2<2 stops the loop after a
			// fourth row has been fetched. So at most MAX_DEPENDENCIES_SHOWN + 1 rows are added,
			// and no rows gives an empty list.
			int i = -1;
			while (rs.next() && i++ < Parameters.MAX_DEPENDENCIES_SHOWN) {
				dependents.add(createDependencyVo(connection, rs));
			}
		} catch (SQLException e) {
			throw new DAOException(e, stmt.toString());
		} finally {
			try {
				stmt.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		return dependents;
	}
	private ProEleBusEntFormVo createDependencyVo(DBConnection connection, ResultSet rs) throws DAOException, SQLException {
		// The shared factory reads the common columns first, and its fields are then copied into
		// the dependency object. The row is also passed to setBusEntName, and PRO_NAME and
		// TSK_NAME are read from it, so the dependency query must select those columns.
		ProEleBusEntFormVo pebef = this.createProEleBusEntFormVo(connection, rs);
		ProEleBusEntFormDepVo per = new ProEleBusEntFormDepVo();
		per.setEnvId(pebef.getEnvId());
		per.setFrmId(pebef.getFrmId());
		per.setProEleBusEntFrmOrder(pebef.getProEleBusEntFrmOrder());
		per.setProEleBusEntFrmReadonly(pebef.getProEleBusEntFrmReadonly());
		per.setProEleId(pebef.getProEleId());
		per.setProId(pebef.getProId());
		per.setProVerId(pebef.getProVerId());
		per.setRegUser(pebef.getRegUser());
		per.setRegStatus(pebef.getRegStatus());
		per.setRegDate(pebef.getRegDate());
		per.setBusEntName(connection, rs);
		per.setProcessName(rs.getString("PRO_NAME"));
		per.setTaskName(rs.getString("TSK_NAME"));
		return per;
	}	

}

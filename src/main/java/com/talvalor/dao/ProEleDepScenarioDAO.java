/*
 * Reads and removes scenario-specific dependency rows between process elements, using a shared
 * singleton and two base queries loaded from the class's I18N bundle. The in and out lookups start
 * from a query with three fixed placeholders, append an AND clause for each optional version or
 * element filter supplied, and bind values in the same order the clauses were appended. Both
 * lookups return an empty collection rather than null. deleteAllProEleDepScenario runs both
 * lookups without optional filters and passes each row, marked with sync type 5, to the inherited
 * synchronizeDB.
 */
package com.talvalor.dao;

import com.talvalor.Configuration;
import com.talvalor.dao.gen.AbstractProEleDepScenarioDAO;
import com.talvalor.vo.ProEleDepScenarioVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

public class ProEleDepScenarioDAO extends AbstractProEleDepScenarioDAO	{
	public static boolean defaultLog = true;
	public static boolean logActivity = Configuration.logDAOActivity("ProEleDepScenarioDAO", defaultLog);

	private static final ProEleDepScenarioDAO instance = new ProEleDepScenarioDAO();
	/**
	 * Both base query strings are concatenated onto directly, so each must end where an AND clause
	 * can follow.
	 */
	private static I18N messages118=new I18N("com.talvalor.dao.ProEleDepScenarioDAO");
	private static final String sqlAllInDepForProEleScenario = messages118.getString("SQL_ALL_IN_DEP_FOR_PRO_ELE_SCENARIO");
	private static final String sqlAllOutDepForProEleScenario = messages118.getString("SQL_ALL_OUT_DEP_FOR_PRO_ELE_SCENARIO");

	private ProEleDepScenarioDAO() {
		super();
	}

	public static ProEleDepScenarioDAO getInstance() {
		return instance;
	}


	/**
	 * Returns the incoming dependencies of an element. The callers pass the environment, process,
	 * version, element and scenario, in that order. It returns an empty collection, never null,
	 * when nothing matches. The first two and the scenario are required, and the base query must
	 * hold exactly three placeholders.
	 */
	public Collection<ProEleDepScenarioVo> getAllInProEleDepScenarioVo(DBConnection connection, Integer proEleIdFrom, Integer envId, Integer proVerId, Integer proEleIdTo, Integer scenId)	throws DAOException	{
		// Placeholders 1 to 3 take proEleIdFrom, envId and scenId; these must be non-null because
		// setInt unboxes them.
		PreparedStatement statement = null;
		ResultSet rs = null;

		Collection<ProEleDepScenarioVo> vov = new ArrayList<ProEleDepScenarioVo>();
		String sql = sqlAllInDepForProEleScenario;
		// The appended clauses and the binds below must stay in the same order: proVerId=3 with
		// proEleIdTo=null adds one clause and binds 3 at index 4, while with both set the version
		// goes to 4 and the element to 5.
		if (proVerId != null) sql += " AND pro_ver_id = ?";
		if (proEleIdTo != null) sql += " AND pro_ele_id_to = ?";

		try	{
			statement = StatementFactory.getStatement(getDBConnection(connection), sql, true);
			int idx = 1;
			statement.setInt(idx++, proEleIdFrom);
			statement.setInt(idx++, envId);
			statement.setInt(idx++, scenId);

			if (proVerId != null) statement.setInt(idx++, proVerId);
			if (proEleIdTo != null) statement.setInt(idx++, proEleIdTo);

			rs = statement.executeQuery();
			while (rs.next())	{
				vov.add(createProEleDepScenarioVo(connection, rs));
			}
		} catch	(SQLException sqle)	{
			// If getStatement fails before statement is assigned, the assembled SQL text, appended
			// clauses included, goes into the message instead.
			throw new DAOException(sqle, statement != null ? statement.toString() : sql);
		} finally	{
			try	{
				if (statement != null) statement.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		return vov;
	}



	/**
	 * Mirror of the in lookup with the roles swapped: proEleIdTo, envId and scenId fill the fixed
	 * placeholders, and the optional clauses filter on pro_ver_id and pro_ele_id_from.
	 */
	public Collection<ProEleDepScenarioVo> getAllOutProEleDepScenarioVo(DBConnection connection, Integer proEleIdTo, Integer envId, Integer proVerId, Integer proEleIdFrom, Integer scenId)	throws DAOException	{
		PreparedStatement statement = null;
		ResultSet rs = null;

		Collection<ProEleDepScenarioVo> vov = new ArrayList<ProEleDepScenarioVo>();
		String sql = sqlAllOutDepForProEleScenario;
		// As in the in lookup, clause order here must match the bind order below.
		if (proVerId != null) sql += " AND pro_ver_id = ?";
		if (proEleIdFrom != null) sql += " AND pro_ele_id_from = ?";

		try	{
			statement = StatementFactory.getStatement(getDBConnection(connection), sql, true);
			int idx = 1;
			statement.setInt(idx++, proEleIdTo);
			statement.setInt(idx++, envId);
			statement.setInt(idx++, scenId);

			if (proVerId != null) statement.setInt(idx++, proVerId);
			if (proEleIdFrom != null) statement.setInt(idx++, proEleIdFrom);

			rs = statement.executeQuery();
			while (rs.next())	{
				vov.add(createProEleDepScenarioVo(connection, rs));
			}
		} catch	(SQLException sqle)	{
			throw new DAOException(sqle, statement != null ? statement.toString() : sql);
		} finally	{
			try	{
				if (statement != null) statement.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		return vov;
	}


	/**
	 * Deletes the dependencies of a process in a scenario. Its caller passes the environment,
	 * process and scenario, in that order. Passing null for version and element adds no optional
	 * filter to either query.
	 */
	public void deleteAllProEleDepScenario(DBConnection conn, Integer eleId, Integer envId, Integer scenId, String usrId ) throws DAOException {

		// eleId fills the proEleIdFrom slot of the in query, and with version and element null the
		// only filters are element, environment and scenario.
		Collection<ProEleDepScenarioVo> col = getAllInProEleDepScenarioVo( conn, eleId, envId, null, null, scenId);
		if(col!=null) {
			for (ProEleDepScenarioVo dev : col) {
				// 5 marks the entity as deleted for synchronization
				dev.setEntitySyncType(5);
				// Rows are synchronized one call at a time; if one throws, the loop stops and rows
				// already passed to synchronizeDB are not undone here.
				synchronizeDB(conn, dev, usrId);
			}
		}

		// eleId is passed as the proEleIdTo argument, the first fixed placeholder of the out
		// query.
		col = getAllOutProEleDepScenarioVo( conn, eleId, envId, null, null, scenId);
		if(col!=null) {
			for (ProEleDepScenarioVo dev : col) {
				// Same deletion sync type as the incoming loop.
				dev.setEntitySyncType(5);
				synchronizeDB(conn, dev, usrId);
			}
		}
	}

}

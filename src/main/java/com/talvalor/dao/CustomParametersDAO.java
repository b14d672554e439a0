/*
 * Reads and changes custom parameter rows over JDBC for whichever database
 * Configuration.DB_IMPLEMENTATION names, using SQL text read once from a message bundle keyed by
 * this class's name. getInstance returns a per-database subclass singleton that supplies the paged
 * list and its count, while the queries here handle name checks, listing by environment, value
 * updates, project dependencies and removal by environment. Each method gets a java.sql.Connection
 * from the DBConnection wrapper and builds a PreparedStatement through StatementFactory. It wraps
 * an SQLException in a DAOException carrying the statement text and closes the statement in a
 * finally block. Result rows become CustomParametersVo objects through the inherited
 * createCustomParametersVo.
 */
package com.talvalor.dao;

import biz.lanrevik.sdk.util.BooleanUtils;

import com.talvalor.Configuration;
import com.talvalor.dao.gen.AbstractCustomParametersDAO;
import com.talvalor.vo.CustomParametersVo;
import com.talvalor.vo.filter.CustomParametersFilterVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;

public abstract class CustomParametersDAO extends AbstractCustomParametersDAO {
	/**
	 * The bundle and SQL strings are static, so they load once at class initialisation and every
	 * subclass instance shares them.
	 */
	private static I18N messages = new I18N(CustomParametersDAO.class.getName());
	private static String existCustomParameterSql = messages.getString("SQL_EXIST_CUST_PARAMETER_NAME");
	private static String getAllCustomParametersSql = messages.getString("SQL_GET_ALL_CUST_PARAMETERS");
	private static String updateCustomParameterValueSql = messages.getString("SQL_UPD_CUS_PAR_VALUE");
	private static String projDependenciesSql = messages.getString("SQL_GET_PROJECT_DEPS");
	private static String removeEnvCustomParametersSql = messages.getString("SQL_DEL_ENV_CUSTOM_PARAMETERS");

	public static CustomParametersDAO getInstance() {
		CustomParametersDAO result = null;
		// The comparisons put the constant first, so a null setting falls through every branch,
		// and any value other than these five names returns null.
		if ("ORACLE".equals(Configuration.DB_IMPLEMENTATION))
			result = CustomParametersDAO_Ora.getInstance();
		else if ("POSTGRES".equals(Configuration.DB_IMPLEMENTATION))
			result = CustomParametersDAO_Pgr.getInstance();
		else if ("SQLSERVER".equals(Configuration.DB_IMPLEMENTATION))
			result = CustomParametersDAO_Msq.getInstance();
		else if ("MYSQL".equals(Configuration.DB_IMPLEMENTATION))
			result = CustomParametersDAO_MySql.getInstance();
		else if ("DB2".equals(Configuration.DB_IMPLEMENTATION))
			result = CustomParametersDAO_DB2.getInstance();
		return result;
	}

	public abstract Integer getPagedListCount(DBConnection connection, Integer fromRow, Integer toRow,
			CustomParametersFilterVo customParametersFilterVo_) throws DAOException;

	public abstract Collection<CustomParametersVo> getPagedList(DBConnection connection, Integer fromRow, Integer toRow,
			CustomParametersFilterVo customParametersFilterVo_) throws DAOException;

	public boolean existCustomParameter(DBConnection connection, String parName, Integer id, Integer id2, Integer id3)
			throws DAOException {
		// Rows with par_id_auto at or below 1000 are checked first, using id2. A match there
		// returns true at once, and the second query never runs.
		boolean result = existNativeCustomParameter(connection, parName, id2);

		if (!result) {
			PreparedStatement stmt = null;

			try {
				Connection conn = getDBConnection(connection);
				// This query searches only rows above 1000. It keeps rows with prj_id equal to
				// id3, or rows with no project when id3 is null, and a non-null id drops the row
				// whose par_id_auto equals it. Example: id 1500 with id3 null appends " AND prj_id
				// IS NULL AND par_id_auto <> 1500".
				String hql = existCustomParameterSql + " AND par_id_auto > 1000";

				if (id3 == null)
					hql += " AND prj_id IS NULL";
				else
					hql += " AND prj_id = " + id3;

				if (id != null)
					hql += " AND par_id_auto <> " + id;

				stmt = StatementFactory.getStatement(conn, hql, true);

				// Placeholder 1 takes id2 and placeholder 2 the upper-cased name. A null id2 or
				// parName throws NullPointerException before the query runs.
				stmt.setInt(1, id2);
				stmt.setString(2, parName.toUpperCase());

				// The result is whether at least one row came back; no column is read.
				result = stmt.executeQuery().next();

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

		return result;
	}

	public boolean existNativeCustomParameter(DBConnection connection, String parName, Integer id) throws DAOException {
		boolean result = false;
		PreparedStatement stmt = null;

		try {
			Connection conn = getDBConnection(connection);
			// Unlike existCustomParameter, this applies no project filter or row exclusion.
			String hql = existCustomParameterSql + " AND par_id_auto <= 1000";
			stmt = StatementFactory.getStatement(conn, hql, true);

			stmt.setInt(1, id);
			stmt.setString(2, parName.toUpperCase());

			result = stmt.executeQuery().next();

		} catch (SQLException e) {
			throw new DAOException(e, stmt.toString());
		} finally {
			try {
				stmt.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}

		return result;
	}

	public Collection<CustomParametersVo> getAllCustomParameters(DBConnection connection, Integer envId)
			throws DAOException {
		Collection<CustomParametersVo> result = new ArrayList<CustomParametersVo>();
		PreparedStatement stmt = null;
		ResultSet res = null;

		try {
			Connection conn = getDBConnection(connection);
			String hql = getAllCustomParametersSql;

			// A null envId leaves the query unfiltered, so rows for every environment are
			// returned.
			if (envId != null)
				hql += " AND cp.env_id = " + envId;

			stmt = StatementFactory.getStatement(conn, hql, true);

			res = stmt.executeQuery();

			while (res.next()) {
				CustomParametersVo cpVo = createCustomParametersVo(connection, res);
				// The project name comes from this query's PRJ_NAME column and is set after the
				// shared row mapping.
				cpVo.setPrjName(res.getString("PRJ_NAME"));
				result.add(cpVo);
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

		return result;
	}

	public void saveCustomParameterValue(DBConnection connection, CustomParametersVo cpVo, String envIds)
			throws DAOException {
		PreparedStatement stmt = null;
		try {
			Connection conn = getDBConnection(connection);
			stmt = StatementFactory.getStatement(conn, updateCustomParameterValueSql, true);

			// At most one typed value is bound, chosen by getParType. A string type fills slot 1
			// with its text, and the boolean combo and checkbox types fill slot 1 with "true" or
			// "false". An integer fills slot 2 and a date fills slot 3, and every other slot gets
			// SQL NULL. Example: an integer parameter with value 5 binds (NULL, 5, NULL, envId,
			// parId).
			if (CustomParametersVo.CUS_PAR_STRING.equals(cpVo.getParType()) && cpVo.getParValStr() != null) {
				stmt.setString(1, cpVo.getParValStr());
			} else if (CustomParametersVo.CUS_PAR_BOOL_CMB.equals(cpVo.getParType()))
				stmt.setString(1, String.valueOf(BooleanUtils.isTrue(cpVo.getParValStr())));
			else if (CustomParametersVo.CUS_PAR_CHECKBOX.equals(cpVo.getParType()))
				stmt.setString(1, String.valueOf(BooleanUtils.isTrue(cpVo.getParValStr())));
			else {
				stmt.setNull(1, Types.VARCHAR);
			}

			if (CustomParametersVo.CUS_PAR_INTEGER.equals(cpVo.getParType()) && cpVo.getParValNum() != null) {
				stmt.setInt(2, cpVo.getParValNum());
			} else
				stmt.setNull(2, Types.INTEGER);

			if (CustomParametersVo.CUS_PAR_DATE.equals(cpVo.getParType()) && cpVo.getParValDte() != null) {
				// The date value goes through its millisecond time into a java.sql.Timestamp.
				stmt.setTimestamp(3, new Timestamp(cpVo.getParValDte().getTime()));
			} else
				stmt.setNull(3, Types.TIMESTAMP);

			// The last two placeholders pick the row by environment and parameter id. Both are
			// unboxed, so a null throws NullPointerException.
			stmt.setInt(4, cpVo.getEnvId());
			stmt.setInt(5, cpVo.getParId());

			stmt.executeUpdate();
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

	public Collection<CustomParametersVo> getProjDependencies(DBConnection connection, Integer envId, Integer prjId)
			throws DAOException {
		Collection<CustomParametersVo> result = new ArrayList<CustomParametersVo>();
		PreparedStatement stmt = null;

		try {
			Connection conn = getDBConnection(connection);
			stmt = StatementFactory.getStatement(conn, projDependenciesSql, true);

			// The environment id binds to placeholder 1 and the project id to placeholder 2. No
			// matching rows gives an empty list.
			stmt.setInt(1, envId);
			stmt.setInt(2, prjId);
			ResultSet res = stmt.executeQuery();

			while (res.next()) {
				result.add(createCustomParametersVo(connection, res));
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

		return result;
	}

	public void removeEnvCustomParameters(DBConnection connection, Integer envId) throws DAOException {
		PreparedStatement stmt = null;
		try {
			Connection conn = getDBConnection(connection);
			stmt = StatementFactory.getStatement(conn, removeEnvCustomParametersSql, true);
			// The delete statement runs once, with envId as its only parameter.
			stmt.setInt(1, envId);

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
}

/*
 * Implements the Oracle form of the DataBaseDAO operations: listing views, synonyms, tables and
 * procedures by name prefix, reading their columns or parameters, checking for keys and indexes,
 * and fetching query data either through a paged SELECT wrapper or through a stored procedure that
 * returns a cursor. Every SQL text is read once from a resource bundle into static strings. Each
 * method unwraps the connection with DataBaseDAO.getDBConnection, gets a statement from
 * StatementFactory, binds parameters, maps the result set into strings or value objects and closes
 * the statement in a finally block. SQL errors are rethrown as DAOException with the statement
 * text. Both getData methods also write flags, and sometimes count SQL, back into the QueryVo they
 * receive.
 */
package com.talvalor.dao;

import biz.lanrevik.sdk.util.CollectionUtil;

import com.talvalor.business.querys.factory.QueryFactory;
import com.talvalor.util.SQLUtil;
import com.talvalor.vo.AttributeVo;
import com.talvalor.vo.QryColumnVo;
import com.talvalor.vo.QryRowShowVo;
import com.talvalor.vo.QueryVo;
import com.talvalor.vo.filter.QryColumnFilterVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.SQLUtils;
import com.st.util.StringUtil;
import com.st.util.i18n.I18N;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;

public class DataBaseDAO_Ora extends DataBaseDAO {

	private static final DataBaseDAO_Ora instance = new DataBaseDAO_Ora();

	/**
	 * Static initializers run in textual order, so this bundle must stay declared above the SQL
	 * fields that call getString on it; moved below them, it would still be null when they run.
	 */
	private static I18N i18n = new I18N("com.talvalor.dao.DataBaseDAO");

	// SQL NAMES
	private static String sqlGetViews = i18n.getString("SQL_ORA_GET_VIEWS");

	private static String sqlGetTables = i18n.getString("SQL_ORA_GET_TABLES");

	private static String sqlGetProcedures = i18n.getString("SQL_ORA_GET_PROCEDURES");

	private static String sqlGetTableColumns = i18n.getString("SQL_ORA_GET_TABLE_COLUMNS");

	private static String sqlGetObjectType = i18n.getString("SQL_ORA_GET_OBJECT_TYPE");

	private static String sqlGetViewColumns = i18n.getString("SQL_ORA_GET_VIEW_COLUMNS");

	private static String sqlGetProcedureParams = i18n.getString("SQL_ORA_GET_PROCEDURE_PARAMS");

	private static String sqlGetSynonyms = i18n.getString("SQL_ORA_GET_SYNONYMS");

	private static String sqlGetSynonymsColumns = i18n.getString("SQL_ORA_GET_SYNONYMS_COLUMNS");

	/**
	 * Each paged pair is a prefix and suffix placed around the generated data SELECT. In the ORDER
	 * BY variant, getData replaces the <TOK1> marker in the first text with the query's sort
	 * columns.
	 */
	private static String sqlPagedList1 = i18n.getString("SQL_ORA_PAGED_LIST1");

	private static String sqlPagedList2 = i18n.getString("SQL_ORA_PAGED_LIST2");

	private static String sqlPagedList1NoOrderBy = i18n.getString("SQL_ORA_PAGED_LIST1_NO_ORDER_BY");

	private static String sqlPagedList2NoOrderBy = i18n.getString("SQL_ORA_PAGED_LIST2_NO_ORDER_BY");

	private static String sqlExistPrimaryKey = i18n.getString("SQL_ORA_EXIST_PKEY");

	private static String sqlExistIndex = i18n.getString("SQL_ORA_EXIST_INDX");

	/**
	 * The constructor is private, so the static instance is the only object of this class, and
	 * every caller shares it.
	 */
	private DataBaseDAO_Ora() {
		// The inherited dataBase value is what QueryFactory.getInstance receives, so it selects
		// the Oracle SQL generator for both getData methods and getProcedureColumns.
		dataBase = "ORACLE";
	}

	public static DataBaseDAO getInstance() {
		return instance;
	}

	@Override
	public Collection<String> getViews(DBConnection conn, String filter, String synonymPrefix) throws DAOException {
		PreparedStatement stm = null;
		ResultSet rs = null;

		Collection<String> views = new ArrayList<String>();
		try {

			Connection connection = DataBaseDAO.getDBConnection(conn);

			stm = StatementFactory.getStatement(connection, sqlGetViews, true);
			// The filter is used as a name prefix: "SAL" binds "SAL%". By Java string
			// concatenation, a null filter binds the text "null%".
			stm.setString(1, filter + "%");

			rs = stm.executeQuery();

			// Armamos la lista
			while (rs.next()) {
				views.add(rs.getString("view_name").toUpperCase());
			}

			// Synonym names are added only when a prefix is given. They go after the views in the
			// same list, upper-cased, and duplicates are not removed.
			if (synonymPrefix != null) {
				// The first statement is closed here because the variable is about to be replaced,
				// and the finally block closes only the statement it holds last.
				stm.close();

				stm = StatementFactory.getStatement(connection, sqlGetSynonyms, true);
				stm.setString(1, synonymPrefix + "%");

				rs = stm.executeQuery();

				// Armamos la lista
				while (rs.next()) {
					views.add(rs.getString("view_name").toUpperCase());
				}
			}

		} catch (SQLException e) {
			throw new DAOException(e, stm.toString());
		} finally {
			try {
				if (stm != null) {
					stm.close();
				}
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		return views;
	}

	@Override
	public Collection<String> getProcedures(DBConnection conn, String filter) throws DAOException {
		PreparedStatement stm = null;
		ResultSet rs = null;

		Collection<String> procedures = new ArrayList<String>();
		try {

			stm = StatementFactory.getStatement(DataBaseDAO.getDBConnection(conn), sqlGetProcedures, true);
			// This binds the same prefix pattern as getViews, and the pro_name values are
			// upper-cased before they are returned.
			stm.setString(1, filter + "%");

			rs = stm.executeQuery();

			// Armamos la lista
			while (rs.next()) {
				procedures.add(rs.getString("pro_name").toUpperCase());
			}

		} catch (SQLException e) {
			throw new DAOException(e, stm.toString());
		} finally {
			try {
				if (stm != null) {
					stm.close();
				}
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		return procedures;
	}

	@Override
	public Collection<String> getTables(DBConnection conn, String filter) throws DAOException {
		PreparedStatement stm = null;
		ResultSet rs = null;

		Collection<String> tables = new ArrayList<String>();
		try {

			stm = StatementFactory.getStatement(DataBaseDAO.getDBConnection(conn), sqlGetTables, true);
			// This is a prefix match as in getViews. Table names are upper-cased, so the result
			// does not keep the case stored in the database.
			stm.setString(1, filter + "%");

			rs = stm.executeQuery();

			// Armamos la lista
			while (rs.next()) {
				tables.add(rs.getString("table_name").toUpperCase());
			}

		} catch (SQLException e) {
			throw new DAOException(e, stm.toString());
		} finally {
			try {
				if (stm != null) {
					stm.close();
				}
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		return tables;
	}

	@Override
	public Collection<QryColumnVo> getViewColumns(DBConnection conn, String filter, String view) throws DAOException {
		PreparedStatement stm = null;
		ResultSet rs = null;

		Collection<QryColumnVo> columns = new ArrayList<QryColumnVo>();

		try {

			// A null filter becomes empty, so the bound pattern is "%%" and every column of the
			// view matches. A filter of "AMT" binds "%AMT%", which is a contains match.
			if (filter == null)
				filter = "";

			// The query is chosen only by the name: any name starting with SY_QRY_, in any case
			// (for example "sy_qry_sales"), reads synonym columns, and every other name reads view
			// columns. getViewColumnsAsAttribute instead asks the database which kind of object it
			// is.
			stm = StatementFactory.getStatement(DataBaseDAO.getDBConnection(conn),
					view.toUpperCase().startsWith("SY_QRY_") ? sqlGetSynonymsColumns : sqlGetViewColumns, true);
			stm.setString(1, view);
			stm.setString(2, '%' + filter + '%');

			rs = stm.executeQuery();

			// Armamos la lista
			while (rs.next()) {
				QryColumnVo qryColumnVo = new QryColumnVo();
				qryColumnVo.setQryColName(rs.getString("col_name"));
				// The Oracle SQLUtil turns the col_type text into the data-type code stored on the
				// column object. Here the codes are passed in the order N, S, D.
				qryColumnVo.setQryColDataType(
						(SQLUtil.getInstance("ORACLE").convertDbType(rs.getString("col_type"), "N", "S", "D")));
				columns.add(qryColumnVo);

			}

		} catch (SQLException e) {
			throw new DAOException(e, stm.toString());
		} finally {
			try {
				if (stm != null) {
					stm.close();
				}
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		return columns;
	}

	@Override
	public Collection<AttributeVo> getTableColumnsAsAttribute(DBConnection conn, String table, String filter)
			throws DAOException {
		PreparedStatement stm = null;
		ResultSet rs = null;

		try {

			if (filter == null)
				filter = "";

			stm = StatementFactory.getStatement(DataBaseDAO.getDBConnection(conn), sqlGetTableColumns, true);
			stm.setString(1, table);
			stm.setString(2, '%' + filter + '%');

			// The conversion reads the whole result set inside the try block. Java evaluates the
			// returned value before the finally block closes the statement, so the rows are read
			// before the close.
			rs = stm.executeQuery();

			// Armamos la lista
			return convertResultSetToAttributeVo(conn, rs);

		} catch (SQLException e) {
			throw new DAOException(e, stm.toString());
		} finally {
			try {
				if (stm != null) {
					stm.close();
				}
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}

	@Override
	public Collection<String> getTableColumnsAsString(DBConnection conn, String table, String filter)
			throws DAOException {
		PreparedStatement stm = null;
		ResultSet rs = null;

		Collection<String> columns = new ArrayList<String>();

		try {

			if (filter == null)
				filter = "";

			// This runs the same column query as getTableColumnsAsAttribute but keeps only the
			// upper-cased names.
			stm = StatementFactory.getStatement(DataBaseDAO.getDBConnection(conn), sqlGetTableColumns, true);
			stm.setString(1, table);
			stm.setString(2, '%' + filter + '%');

			rs = stm.executeQuery();

			// Armamos la lista
			while (rs.next()) {

				columns.add(rs.getString("col_name").toUpperCase());

			}

		} catch (SQLException e) {
			throw new DAOException(e, stm.toString());
		} finally {
			try {
				if (stm != null) {
					stm.close();
				}
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		return columns;
	}

	@Override
	public Collection<AttributeVo> getViewColumnsAsAttribute(DBConnection conn, String view, String filter)
			throws DAOException {
		PreparedStatement stm = null;
		ResultSet rs = null;

		try {

			String sql;

			if (filter == null)
				filter = "";

			Connection connection = DataBaseDAO.getDBConnection(conn);

			// This first step asks for the object's type. Only the first returned row decides:
			// VIEW selects the view-column query, and any other type selects the synonym-column
			// query.
			stm = StatementFactory.getStatement(connection, sqlGetObjectType, true);
			stm.setString(1, view);

			rs = stm.executeQuery();

			if (rs.next()) {
				if ("VIEW".equals(rs.getString("object_type"))) {
					sql = sqlGetViewColumns;
				} else {
					sql = sqlGetSynonymsColumns;
				}
			} else {
				// si no existe la vista o sinnimo, no existen columnas... //
				return new ArrayList<AttributeVo>();
			}

			// The type-lookup statement is closed before the variable is reused for the column
			// query. Otherwise the finally block would close only the second statement.
			stm.close();

			stm = StatementFactory.getStatement(connection, sql, true);
			stm.setString(1, view);
			stm.setString(2, '%' + filter + '%');

			rs = stm.executeQuery();

			// Armamos la lista
			return convertResultSetToAttributeVo(conn, rs);

		} catch (SQLException e) {
			throw new DAOException(e, stm.toString());
		} finally {
			try {
				if (stm != null) {
					stm.close();
				}
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}

	@Override
	public Collection<QryColumnVo> getProcedureColumns(DBConnection conn, String filter, String procedure,
			Collection<QryColumnVo> columnParams, String windowName) throws DAOException {
		CallableStatement stm = null;
		ResultSet rs = null;

		ArrayList<QryColumnVo> columns = new ArrayList<QryColumnVo>();
		try {
			java.sql.ResultSetMetaData rsmd = null;
			if (filter == null)
				filter = "";

			// The generated call text is sized by the number of parameters, so columnParams must
			// list every input of the procedure in order.
			String storedProcSql = QueryFactory.getInstance(dataBase).generateSQLProcedure(procedure,
					columnParams.size(), windowName);
			stm = StatementFactory.getCallableStatement(DataBaseDAO.getDBConnection(conn), storedProcSql, true);
			stm.registerOutParameter(1, -10); // Cursor
			// Parametros
			int i = 2;
			// Output position 1 holds the cursor, so inputs start at position 2. A parameter whose
			// type is none of the three handled codes is left unbound, but i still advances, so
			// later parameters keep their positions.
			for (QryColumnVo columnParam : columnParams) {
				if (columnParam.getQryColDataType().equals(QryColumnVo.COLUMN_DATA_STRING)) {
					stm.setNull(i, java.sql.Types.VARCHAR);
				} else if (columnParam.getQryColDataType().equals(QryColumnVo.COLUMN_DATA_NUMBER)) {
					stm.setNull(i, java.sql.Types.INTEGER);
				} else if (columnParam.getQryColDataType().equals(QryColumnVo.COLUMN_DATA_DATE)) {
					stm.setNull(i, java.sql.Types.DATE);
				}
				i++;
			}

			stm.execute();

			// The cursor is read back from output parameter 1 and cast to a ResultSet.
			rs = (ResultSet) stm.getObject(1);

			rsmd = rs.getMetaData();

			for (int j = 1; j <= rsmd.getColumnCount(); j++) {
				// This is a case-insensitive contains match: filter "id" keeps "CUST_ID". An empty
				// filter keeps every column, because indexOf("") returns 0.
				if (rsmd.getColumnName(j).toUpperCase().indexOf(filter.toUpperCase()) != -1) {
					QryColumnVo qryColumnVo = new QryColumnVo();
					qryColumnVo.setQryColName(rsmd.getColumnName(j));
					// This metadata conversion passes its codes in the order S, N, D, which
					// differs from the convertDbType calls above.
					qryColumnVo.setQryColDataType(SQLUtils.convertMetaDataType(rsmd.getColumnType(j), "S", "N", "D"));
					columns.add(qryColumnVo);
				}
			}

		} catch (SQLException e) {
			throw new DAOException(e, stm.toString());
		} finally {
			try {
				if (stm != null) {
					stm.close();
				}
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}

		return columns;
	}

	@Override
	public Collection<QryColumnVo> getProcedureParams(DBConnection conn, String filter, String procedure)
			throws DAOException {
		PreparedStatement stm = null;
		ResultSet rs = null;

		Collection<QryColumnVo> parameters = new ArrayList<QryColumnVo>();

		try {

			if (filter == null)
				filter = "";

			stm = StatementFactory.getStatement(DataBaseDAO.getDBConnection(conn), sqlGetProcedureParams, true);
			stm.setString(1, procedure);
			stm.setString(2, '%' + filter + '%');

			rs = stm.executeQuery();

			// Armamos la lista
			while (rs.next()) {
				QryColumnVo qryColumnVo = new QryColumnVo();
				// This builds parameters from par_name and par_type, with the same contains filter
				// and type conversion as getViewColumns.
				qryColumnVo.setQryColName(rs.getString("par_name"));
				qryColumnVo.setQryColDataType(
						(SQLUtil.getInstance("ORACLE").convertDbType(rs.getString("par_type"), "N", "S", "D")));
				parameters.add(qryColumnVo);

			}

		} catch (SQLException e) {
			throw new DAOException(e, stm.toString());
		} finally {
			try {
				if (stm != null) {
					stm.close();
				}
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		return parameters;
	}

	@Override
	public Collection<QryRowShowVo> getData(DBConnection connection, QueryVo queryVo,
			Collection<Object> bindingVariableValues, boolean withIncrement, Integer startRow, Integer endRow,
			Integer unused) throws DAOException {
		// Ejecuto la sentencia sql
		PreparedStatement stm = null;
		ResultSet rs = null;

		Collection<QryRowShowVo> queryResultCollection = null;

		Collection<?> attributeVoCollection = queryVo.getAttColumns();

		boolean oracleVersion8 = false;
		try {
			// The increment flag is set only when withIncrement is true and the query either has
			// no show columns or has flag 4 set. It is never cleared here.
			if ((queryVo.getShowColumns().size() == 0 || queryVo.getFlagValue(4)) && withIncrement)
				queryVo.setHasIncrement(true);

			String dataSqlSentence = QueryFactory.getInstance(dataBase).getDataSqlSentence(queryVo, true, true, true, false);
			String orderBy = QueryFactory.getInstance(dataBase).getDataSqlSentenceOrderBy(queryVo);
			// Only the text after the first "order by" (any case) is kept, by skipping its 8
			// characters. For example, " ORDER BY vw.NAME DESC" becomes " vw.NAME DESC", and the
			// "vw." qualifier is then removed before the text goes into <TOK1>.
			int indexOrderBy = orderBy.toLowerCase().indexOf("order by");

			if (indexOrderBy != -1) {
				orderBy = orderBy.substring((indexOrderBy + 8));
			}

			String tok1 = sqlPagedList1;
			String tok2 = sqlPagedList2;

			// When there are sort columns, the ORDER BY pair is used and the rank mode
			// (oracleVersion8) is turned on. When there are none, both texts switch to the
			// NO_ORDER_BY pair. The chosen mode is saved on the QueryVo through setUseRank.
			if (orderBy.length() > 0) {
				tok1 = StringUtil.replace(sqlPagedList1, "<TOK1>",
						StringUtil.replace(orderBy, "vw.", ""));
				oracleVersion8 = true;
			} else {
				tok1 = sqlPagedList1NoOrderBy;
				tok2 = sqlPagedList2NoOrderBy;
			}

			queryVo.setUseRank(oracleVersion8);

			dataSqlSentence = dataSqlSentence + "/*start=" + startRow + " end=" + endRow + "*/";

			stm = StatementFactory.getStatement(DataBaseDAO.getDBConnection(connection),
					tok1 + " " + dataSqlSentence + " " + tok2, true);

			// Binding de variables intermedio
			Collection<Object> bindingVariables = new ArrayList<Object>();

			// The first binding is a row limit. With no attribute columns, rows 11 to 20 give 20 -
			// 11 + 1 = 10. With 3 attribute columns, the end row is scaled first: 20 * 3 - 11 + 1
			// = 50.
			if (attributeVoCollection == null || attributeVoCollection.size() == 0) {
				bindingVariables.add(Integer.valueOf(endRow.intValue() - startRow.intValue() + 1));
			} else {
				bindingVariables
						.add(Integer.valueOf((endRow.intValue() * attributeVoCollection.size()) - startRow.intValue() + 1));
			}

			// The second binding is the offset, which is the start row minus one (10 for start row
			// 11).
			bindingVariables.add(Integer.valueOf(startRow.intValue() - 1));

			if (bindingVariableValues != null) {
				bindingVariables.addAll(bindingVariableValues);
			}

			// The values are passed from position 1 in this order: limit, offset, then the
			// caller's own values. So the wrapper's two placeholders must come before those of the
			// data sentence.
			setPreparedStatementBindingValues(1, stm, bindingVariables);

			rs = stm.executeQuery();

			java.sql.ResultSetMetaData rsmd = rs.getMetaData();

			// Only in rank mode, a count statement is taken from the same text, cut just before
			// its last " WHERE ". It is stored on the QueryVo together with a flag saying whether
			// bindings exist.
			if (oracleVersion8) {

				String sqlCount = tok1 + " " + dataSqlSentence + " " + tok2;

				int pos = sqlCount.lastIndexOf(" WHERE ");

				if (pos != -1) {
					sqlCount = sqlCount.substring(0, pos);
				}

				queryVo.setSqlStatementCount(sqlCount);
				queryVo.setSqlStatementCountBinding(bindingVariables != null && bindingVariables.size() > 0);
			}

			// processData receives the same rank flag, so it can read the result in the layout of
			// the wrapper that was chosen.
			queryResultCollection = processData(connection, rs, rsmd, queryVo, withIncrement, null, oracleVersion8);

		} catch (SQLException e) {
			throw new DAOException(e, stm.toString());
		} finally {
			try {
				if (stm != null) {
					stm.close();
				}
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}

		return queryResultCollection;
	}

	@Override
	public Collection<QryRowShowVo> getData(DBConnection conn, QueryVo queryVo, Collection<QryColumnFilterVo> qryColumnsFilters,
			boolean withIncrement, Integer qryRowId) throws DAOException {
		// The procedure is named by the query's view name, and its call text is sized by the
		// number of filters. Each filter becomes one input, in the order of the collection.
		String storedProcSql = QueryFactory.getInstance(dataBase).generateSQLProcedure(queryVo.getQryViewName(),
				CollectionUtil.size(qryColumnsFilters), "");

		CallableStatement stm = null;
		ResultSet rs = null;

		Collection<QryRowShowVo> queryResultCollection = null;

		try {
			stm = StatementFactory.getCallableStatement(DataBaseDAO.getDBConnection(conn), storedProcSql, true);
			stm.registerOutParameter(1, -10); // Cursor

			if ((queryVo.getShowColumns().size() == 0 || queryVo.getFlagValue(4)) && withIncrement)
				queryVo.setHasIncrement(true);

			// Parametros
			int i = 2;
			// Each filter binds only its first value. An empty filter binds a typed null. Numbers
			// are truncated to int, so 12.9 binds 12. Dates go in as Timestamps, which keep the
			// time of day.
			for (QryColumnFilterVo qryColumnFilterVo : qryColumnsFilters) {
				if (qryColumnFilterVo.getQryColumnVo().getQryColDataType().equals(QryColumnVo.COLUMN_DATA_STRING)) {
					if (!qryColumnFilterVo.isEmpty()) {
						stm.setString(i, qryColumnFilterVo.getStringValue(0));
					} else {
						stm.setNull(i, java.sql.Types.VARCHAR);
					}
				} else if (qryColumnFilterVo.getQryColumnVo().getQryColDataType().equals(QryColumnVo.COLUMN_DATA_NUMBER)) {
					if (!qryColumnFilterVo.isEmpty()) {
						stm.setInt(i, qryColumnFilterVo.getDoubleValue(0).intValue());
					} else {
						stm.setNull(i, java.sql.Types.INTEGER);
					}

				} else if (qryColumnFilterVo.getQryColumnVo().getQryColDataType().equals(QryColumnVo.COLUMN_DATA_DATE)) {
					if (!qryColumnFilterVo.isEmpty()) {
						stm.setTimestamp(i, new Timestamp(qryColumnFilterVo.getDateValue(0).getTime()));
					} else {
						stm.setNull(i, java.sql.Types.DATE);
					}
				}
				i++;
			}

			stm.execute();

			rs = (ResultSet) stm.getObject(1);

			// The cursor from output position 1 is turned into rows against the show columns, with
			// qryRowId passed along.
			queryResultCollection = processStoredProcedureData(queryVo, queryVo.getShowColumns(), withIncrement, qryRowId,
					rs);

		} catch (SQLException e) {
			throw new DAOException(e, stm.toString());
		} finally {
			try {
				if (stm != null) {
					stm.close();
				}
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}

		return queryResultCollection;
	}

	@Override
	public boolean existPrimaryKey(DBConnection conn, String tabla) throws DAOException {
		// Ejecuto la sentencia sql
		PreparedStatement stm = null;
		ResultSet rs = null;

		boolean existe = false;

		try {

			// The method returns true if the query gives at least one row for the table name. Only
			// that first row's existence is checked, not how many rows there are.
			stm = StatementFactory.getStatement(DataBaseDAO.getDBConnection(conn), sqlExistPrimaryKey, true);
			stm.setString(1, tabla);

			rs = stm.executeQuery();

			if (rs.next()) {
				existe = true;
			}

		} catch (SQLException e) {
			throw new DAOException(e, stm.toString());
		} finally {
			try {
				stm.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}

		return existe;
	}

	@Override
	public boolean existIndex(DBConnection conn, String idx) throws DAOException {
		// Ejecuto la sentencia sql
		PreparedStatement stm = null;
		ResultSet rs = null;

		boolean existe = false;

		try {

			// As with existPrimaryKey, the method returns true as soon as the query for the index
			// name gives any row.
			stm = StatementFactory.getStatement(DataBaseDAO.getDBConnection(conn), sqlExistIndex, true);
			stm.setString(1, idx);

			rs = stm.executeQuery();

			if (rs.next()) {
				existe = true;
			}

		} catch (SQLException e) {
			throw new DAOException(e, stm.toString());
		} finally {
			try {
				stm.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}

		return existe;
	}
}

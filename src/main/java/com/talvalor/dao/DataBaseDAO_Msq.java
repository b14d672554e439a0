package com.talvalor.dao;

import com.talvalor.business.querys.factory.QueryFactory;
import com.talvalor.util.SQLUtil;
import com.talvalor.vo.AttributeVo;
import com.talvalor.vo.QryColumnVo;
import com.talvalor.vo.QryRowShowVo;
import com.talvalor.vo.QueryVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.SQLUtils;
import com.st.util.i18n.I18N;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * Declaraciones especificas para acceder datos en SQL Server.
 */
public class DataBaseDAO_Msq extends DataBaseDAO {
	// singleton instance
	private static final DataBaseDAO_Msq instance = new DataBaseDAO_Msq();

	// gets locale resources for messages and exceptions
	private static I18N messages = new I18N(
			"com.talvalor.dao.DataBaseDAO");

	// SQL sentence initializations.
	private static String tablesSql = messages
			.getString("SQL_MSQ_GET_TABLES");

	private static String viewsSql = messages
			.getString("SQL_MSQ_GET_VIEWS");

	private static String proceduresSql = messages
			.getString("SQL_MSQ_GET_PROCEDURES");

	private static String tableColumnsSql = messages
			.getString("SQL_MSQ_GET_TABLE_COLUMNS");

	private static String viewColumnsSql = messages
			.getString("SQL_MSQ_GET_VIEW_COLUMNS");

	private static String procedureParamsSql = messages
			.getString("SQL_MSQ_GET_PROCEDURE_PARAMS");

	private static String pagedListRankSql = messages
			.getString("SQL_MSQ_PAGED_LIST_RANK");

	private static String pagedListSql = messages
			.getString("SQL_MSQ_PAGED_LIST");

	
	private static String existPrimaryKeySql = messages
			.getString("SQL_MSQ_EXIST_PKEY");	
	
	private static String existIndexSql = messages
			.getString("SQL_MSQ_EXIST_INDX");	
	
	/**
	 * Class constructor.
	 */
	private DataBaseDAO_Msq() {
		dataBase = "SQLSERVER";
	}

	/**
	 * Returns instance.
	 * 
	 * @return DataBaseDAO_Msq
	 */
	public static DataBaseDAO getInstance() {
		return instance;
	}

	/**
	 * @see DataBaseDAO#getViews(DBConnection, String,
	 *      String)
	 */
	@Override
	public Collection<String> getViews(DBConnection con,
			String initialChars, String qb_id) throws DAOException {
		// JDBC declarations
		PreparedStatement ps = null;

		ResultSet rs = null;

		Collection<String> resColView = new ArrayList<String>();

		try {
			// get database connection.
			ps = StatementFactory.getStatement(
					getDBConnection(con), viewsSql, true);

			// Manage the parameters.
			ps.setString(1, initialChars + "%");

			rs = ps.executeQuery();
			while (rs.next()) {
				resColView.add(rs.getString("view_name").toUpperCase());
			}
			return (ArrayList) resColView;
		} catch (SQLException dae) {

			throw new DAOException(dae, ps.toString());
		} finally {
			// close the statement.
			try {
				if (ps != null)
					ps.close();
			} catch (SQLException dae) {
				throw new DAOException(dae);
			}
		}
	}

	/**
	 * @see DataBaseDAO#getTables(DBConnection,
	 *      String)
	 */
	@Override
	public Collection<String> getTables(DBConnection con,
			String initialChars) throws DAOException {
		// JDBC declarations
		PreparedStatement ps = null;

		ResultSet rs = null;
		Collection<String> resColTables = new ArrayList<String>();

		try {
			// get database connection.
			ps = StatementFactory.getStatement(
					getDBConnection(con), tablesSql, true);

			// Manage the parameters.
			ps.setString(1, initialChars + "%");

			rs = ps.executeQuery();
			while (rs.next()) {
				resColTables.add(rs.getString("table_name").toUpperCase());
			}
			return (ArrayList) resColTables;
		} catch (SQLException dae) {

			throw new DAOException(dae, ps.toString());
		} finally {
			// close the statement.
			try {
				if (ps != null)
					ps.close();
			} catch (SQLException dae) {
				throw new DAOException(dae);
			}
		}
	}

	/**
	 * @see DataBaseDAO#getProcedures(DBConnection,
	 *      String)
	 */
	@Override
	public Collection<String> getProcedures(DBConnection con,
			String initialChars) throws DAOException {
		// JDBC declarations
		PreparedStatement ps = null;

		ResultSet rs = null;
		Collection<String> resColProcedure = new ArrayList<String>();

		try {
			// get database connection.
			ps = StatementFactory.getStatement(
					getDBConnection(con), proceduresSql, true);

			// Manage the parameters.
			ps.setString(1, initialChars + "%");

			rs = ps.executeQuery();
			while (rs.next()) {
				resColProcedure.add(rs.getString("pro_name").toUpperCase());
			}
			return (ArrayList) resColProcedure;
		} catch (SQLException dae) {
			throw new DAOException(dae, ps.toString());
		} finally {
			// close the statement.
			try {
				if (ps != null)
					ps.close();
			} catch (SQLException dae) {
				throw new DAOException(dae);
			}
		}
	}

	/**
	 * @see DataBaseDAO#getViewColumns(DBConnection,
	 *      String, String)
	 */
	@Override
	public Collection<QryColumnVo> getViewColumns(DBConnection con, String qb_id,
			String viewsName) throws DAOException {
		// JDBC declarations
		PreparedStatement ps = null;

		ResultSet rs = null;

		Collection<QryColumnVo> resColColumns = new ArrayList<QryColumnVo>();

		String initialChars;

		try {
			// Manage parameters.
			if (qb_id == null) {
				initialChars = "";
			} else {
				initialChars = qb_id;
			}

			// get database connection.
			ps = StatementFactory.getStatement(
					getDBConnection(con), viewColumnsSql, true);

			// Manage the parameters.
			ps.setString(1, viewsName);
			ps.setString(2, '%' + initialChars + '%');

			// this the actual SQL execution:
			rs = ps.executeQuery();
			QryColumnVo qCVo;
			while (rs.next()) {
				qCVo = new QryColumnVo();
				qCVo.setQryColName(rs.getString("col_name"));
				// Se consulta el tipo de datos para devolverlo unificado --> N - S - D
				qCVo.setQryColDataType(SQLUtil.getInstance("SQLSERVER").convertDbType(
						rs.getString("col_type"), "N", "S", "D"));

				resColColumns.add(qCVo);
			}

			return (ArrayList) resColColumns;
		} catch (SQLException dae) {
			throw new DAOException(dae, ps.toString());
		} finally {
			// close the statement.
			try {
				if (ps != null)
					ps.close();
			} catch (SQLException dae) {
				throw new DAOException(dae);
			}
		}
	}

	/**
	 * @see DataBaseDAO#getTableColumnsAsAttribute(DBConnection,
	 * String, String)
	 */
	@Override
	public Collection<AttributeVo> getTableColumnsAsAttribute(DBConnection con,
			String tableName, String initialChars) throws DAOException {
		// JDBC declarations
		PreparedStatement ps = null;

		ResultSet rs = null;
		Collection<AttributeVo> resColColumns;

		try {
			// Manage parameters.
			if (initialChars == null) {
				initialChars = "";
			}

			// get database connection.
			ps = StatementFactory.getStatement(
					getDBConnection(con), tableColumnsSql, true);

			// Manage the parameters.
			ps.setString(1, tableName);
			ps.setString(2, '%' + initialChars + '%');

			// this the actual SQL execution:
			rs = ps.executeQuery();

			// Convert resultset into Collection of AttributeVo
			resColColumns = convertResultSetToAttributeVo(con,rs);
			return resColColumns;
		} catch (SQLException dae) {
			throw new DAOException(dae, ps.toString());
		} finally {
			// close the statement.
			try {
				if (ps != null)
					ps.close();
			} catch (SQLException dae) {
				throw new DAOException(dae);
			}
		}
	}
	
	/**
	 * @see DataBaseDAO#getTableColumnsAsString(DBConnection,
	 * String, String)
	 */
	@Override
	public Collection<String> getTableColumnsAsString(DBConnection con, String tableName,
			String initialChars) throws DAOException {
		// JDBC declarations
		PreparedStatement ps = null;

		ResultSet rs = null;

		Collection<String> resColColumns = new ArrayList<String>();

		try {
			// Manage parameters.
			if (initialChars == null) {
				initialChars = "";
			}

			// get database connection.
			ps = StatementFactory.getStatement(
					getDBConnection(con), tableColumnsSql, true);

			// Manage the parameters.
			ps.setString(1, tableName);
			ps.setString(2, '%' + initialChars + '%');

			// this the actual SQL execution:
			rs = ps.executeQuery();

			while (rs.next()) {
				resColColumns.add(rs.getString("col_name").toUpperCase());
			}

			return (ArrayList) resColColumns;
		} catch (SQLException dae) {
			throw new DAOException(dae, ps.toString());
		} finally {
			// close the statement.
			try {
				if (ps != null)
					ps.close();
			} catch (SQLException dae) {
				throw new DAOException(dae);
			}
		}
	}	

	/**
	 * @see DataBaseDAO#getViewColumnsAsAttribute(DBConnection,
	 * String, String)
	 */
	@Override
	public Collection<AttributeVo> getViewColumnsAsAttribute(DBConnection con, String viewName,
			String initialChars) throws DAOException {
	// JDBC declarations
		PreparedStatement ps = null;

		ResultSet rs = null;
		Collection<AttributeVo> resColColumns;

		try {
			// Manage parameters.
			if (initialChars == null) {
				initialChars = "";
			}

			// get database connection.
			ps = StatementFactory.getStatement(
					getDBConnection(con), viewColumnsSql, true);

			// Manage the parameters.
			ps.setString(1, viewName);
			ps.setString(2, '%' + initialChars + '%');

			// this the actual SQL execution:
			rs = ps.executeQuery();

			// Convert resultset into Collection of AttributeVo
			resColColumns = convertResultSetToAttributeVo(con,rs);
			return resColColumns;
		} catch (SQLException dae) {
			throw new DAOException(dae, ps.toString());
		} finally {
			// close the statement.
			try {
				if (ps != null)
					ps.close();
			} catch (SQLException dae) {
				throw new DAOException(dae);
			}
		}
	}

	/**
	 * @see DataBaseDAO#getProcedureColumns(DBConnection,
	 *      String, String, Collection, String)
	 */
	@Override
	public Collection<QryColumnVo> getProcedureColumns(DBConnection con,
			String qb_id, String procedureName, Collection<QryColumnVo> params, String db)
			throws DAOException {
		// JDBC declarations
		CallableStatement proc = null;

		ResultSet rs = null;
		Collection<QryColumnVo> resColColumns = new ArrayList<QryColumnVo>();
		ResultSetMetaData meta = null;
		String initialChars;

		try {
			// Manage parameters.
			if (qb_id == null) {
				initialChars = "";
			} else {
				initialChars = qb_id;
			}

			// Obtengo la consulta a ejecutar para analizar los parametros del procedimiento
			String sql = QueryFactory.getInstance(dataBase).generateSQLProcedure(procedureName, params.size(), db);

			// get database connection.
			proc = StatementFactory
					.getCallableStatement(getDBConnection(con), sql, true);

			// Manage the parameters.
			int i = 1;
			Iterator it = params.iterator();
			while (it.hasNext()) {
				QryColumnVo par = (QryColumnVo) it.next();
				if (par.getQryColDataType().equals(QryColumnVo.COLUMN_DATA_STRING)) 					
					proc.setString(i, "TEST");
				else if(par.getQryColDataType().equals(QryColumnVo.COLUMN_DATA_NUMBER))
					proc.setInt(i, Integer.valueOf(0).intValue());
				else if(par.getQryColDataType().equals(QryColumnVo.COLUMN_DATA_DATE))
					proc.setDate(i, new java.sql.Date(new java.util.Date().getTime()));
				i++;					
			}

			// Ejecuto el procedimiento y obtengo el ResultSet de lo que devuelve
			rs = proc.executeQuery();
			meta = rs.getMetaData();

			// Obtengo el nombre de las columnas a partir de los MetaData 
			for(int j=1; j<=meta.getColumnCount(); j++)
			{				
                if(meta.getColumnName(j).toUpperCase().indexOf(initialChars.toUpperCase()) != -1)
                {
    				QryColumnVo qCVo;
    				qCVo = new QryColumnVo();
    				qCVo.setQryColName(meta.getColumnName(j));
    				qCVo.setQryColDataType(SQLUtils.convertMetaDataType(meta.getColumnType(j), "S", "N", "D"));
    				resColColumns.add(qCVo);				   					
                }
			}
			
			return (ArrayList) resColColumns;
		} catch (SQLException dae) {
			throw new DAOException(dae, proc.toString());
		} finally {
			// close the statement.
			try {
				if (proc != null)
					proc.close();
			} catch (SQLException dae) {
				throw new DAOException(dae);
			}
		}
	}	
	
	/**
	 * @see DataBaseDAO#getProcedureParams(DBConnection,
	 *      String, String)
	 */
	@Override
	public Collection<QryColumnVo> getProcedureParams(DBConnection con,
			String qb_id, String procedureName) throws DAOException {
		// JDBC declarations
		PreparedStatement ps = null;

		ResultSet rs = null;

		// Parameter declarations
		QryColumnVo procParams;
		Collection<QryColumnVo> resColColumns = new ArrayList<QryColumnVo>();
		String initialChars;

		try {
			// Manage parameters.
			if (qb_id == null) {
				initialChars = "";
			} else {
				initialChars = qb_id;
			}

			// get database connection.
			ps = StatementFactory.getStatement(
					getDBConnection(con), procedureParamsSql, true);

			// Manage the parameters.
			ps.setString(1, '%' + initialChars + '%');
			ps.setString(2, procedureName);

			// this the actual SQL execution:
			rs = ps.executeQuery();

			while (rs.next()) {
				procParams = new QryColumnVo();
				procParams.setQryColName(rs.getString("par_name"));
				procParams.setQryColDataType(SQLUtil.getInstance("SQLSERVER").convertDbType(
						rs.getString("par_type"), "N", "S", "D"));
				resColColumns.add(procParams);
			}

			return (ArrayList) resColColumns;
		} catch (SQLException dae) {

			throw new DAOException(dae, ps.toString());
		} finally {
			// close the statement.
			try {
				if (ps != null)
					ps.close();
			} catch (SQLException dae) {
				throw new DAOException(dae);
			}
		}
	}

	/**
	 * @see DataBaseDAO#getData(DBConnection, QueryVo,
	 *      Collection, boolean, Integer, Integer, Integer)
	 */
	@Override
	public Collection<QryRowShowVo> getData(DBConnection con,
			QueryVo request, Collection<Object> queryBindingValues, boolean qry,
			Integer startEl, Integer endEl, Integer count) throws DAOException {
		// JDBC declarations
		CallableStatement callableStatement = null;

		String dataStatement = "";

		// Collections declarations
		Collection<QryRowShowVo> res = null;
		Collection<?> attColumns = request.getAttColumns();
		boolean useRank = false;

		try {
			// define if is necessary use an incremental column to preserve columns order.
			if ( (request.getShowColumns().size() == 0 || request.getFlagValue(4) ) && qry)
				request.setHasIncrement(true);

			// get sql SELECT sentence.
			dataStatement = QueryFactory.getInstance(dataBase).getDataSqlSentence(request, true, false, true, true);
			
			// replace the binding values in the sql sentence.
			dataStatement = replaceSqlStetamentBindingValues(dataStatement,queryBindingValues);
			
			// insert a comment with the range that the resultset will use.
			String dataStatementWithRange = dataStatement + "/*start=" + startEl + " end=" + endEl + "*/";

			// get sql ORDER BY sentence.
			String orderBySentence = QueryFactory.getInstance(dataBase).getDataSqlSentenceOrderBy(request);

			// Obtengo la conexion a la bbdd.
			Connection conn = getDBConnection(con);

			if (orderBySentence.length() >= 10) {
				useRank = true;
				callableStatement = StatementFactory
						.getCallableStatement(conn, pagedListRankSql, true);

			} else {
				callableStatement = StatementFactory
						.getCallableStatement(conn, pagedListSql, true);
			}

			request.setUseRank(useRank);

			// Manage the parameters.
			// each '[' is escaped as '[[]' so the statement text is taken literally.
			callableStatement.setString(1, dataStatementWithRange.replace("[", "[[]"));
			callableStatement.setString(2, orderBySentence);
			callableStatement.setInt(3, startEl.intValue());

			// "endEl" must be increased to consider attributes columns.
			if (attColumns == null || attColumns.size() == 0)
				callableStatement.setInt(4, (endEl.intValue() - startEl.intValue() + 1));
			else
				callableStatement.setInt(4, ( 
						attColumns.size() * endEl.intValue() - startEl.intValue() + 1));

			if (useRank) {
				callableStatement.registerOutParameter(5, java.sql.Types.INTEGER);
			}
			// this the actual SQL execution
			ResultSet rs = callableStatement.executeQuery();

			// Get the meta data info of the ResultSet
			ResultSetMetaData rsmd = rs.getMetaData();

			// Obtengo los datos y el total de registros
			// Total registers come as OUT PARAMETER when the ranked paged list is used
			res = processData(con, rs, rsmd, request, qry, null, useRank);

			if (useRank) {
				request.setTotalRegs(callableStatement.getInt(5));
			}

		} catch (SQLException dae) {
			throw new DAOException(dae, callableStatement.toString());
		} finally {
			// close the statement.
			try {
				if (callableStatement != null)
					callableStatement.close();
			} catch (SQLException dae) {
				throw new DAOException(dae);
			}
		}

		return res;
	}
 
	/**
	 * @see DataBaseDAO#existPrimaryKey(DBConnection, String)
	 */
	@Override
	public boolean existPrimaryKey(DBConnection con,String table) throws DAOException {
		PreparedStatement ps = null;
		try {
			// Get database connection.
			ps = StatementFactory.getStatement(getDBConnection(con), existPrimaryKeySql, true);
			// Manage the parameters.
			ps.setString(1, table);
			//  This the actual SQL execution:
			if (ps.executeQuery().next() )
				return true;
			else 
				return false;	
		} catch (SQLException dae) {
			throw new DAOException(dae, ps.toString());
		} finally {
			try {
				ps.close();
			} catch (SQLException dae) {
				throw new DAOException(dae);
			}
		}
	}
	
	
	/**
	 * @see DataBaseDAO#existIndex(DBConnection, String)
	 */
	@Override
	public boolean existIndex(DBConnection con,String index) throws DAOException {
		PreparedStatement ps = null;
		try {
			// Get database connection.
			ps = StatementFactory.getStatement(getDBConnection(con), existIndexSql, true);
			// Manage the parameters.
			ps.setString(1, index);
			//  This the actual SQL execution:
			if (ps.executeQuery().next() )
				return true;
			else 
				return false;	
		} catch (SQLException dae) {
			throw new DAOException(dae, ps.toString());
		} finally {
			try {
				ps.close();
			} catch (SQLException dae) {
				throw new DAOException(dae);
			}
		}
	}	
	
	
}

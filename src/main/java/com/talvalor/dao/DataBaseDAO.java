/*
 * Runs report queries against the configured database and turns their JDBC result sets into lists
 * of QryRowShowVo rows. The static factories pick a dialect subclass by implementation name, and
 * the subclasses supply catalog lookups. The main path is getDataView, which builds SQL through
 * QueryFactory, binds parameters with setPreparedStatementBindingValues and calls processData.
 * processData fills one shared LinkedHashMap per row; its key order fixes the column order of
 * every row, and an optional header row holds the column labels. When attribute columns are
 * involved, loadAttributeValues fetches attribute rows in batches of instance IDs, and
 * addAttributeColumns merges them back into each row through the same map.
 */
package com.talvalor.dao;

import biz.lanrevik.sdk.util.CollectionUtil;
import biz.lanrevik.sdk.util.StringUtil;

import com.talvalor.BIParameters;
import com.talvalor.Configuration;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.business.querys.factory.QueryColumns;
import com.talvalor.business.querys.factory.QueryFactory;
import com.talvalor.controller.ThreadData;
import com.talvalor.util.SQLUtil;
import com.talvalor.vo.AttributeVo;
import com.talvalor.vo.DocumentVo;
import com.talvalor.vo.LanguageVo;
import com.talvalor.vo.QryColumnVo;
import com.talvalor.vo.QryRowShowVo;
import com.talvalor.vo.QueryVo;
import com.talvalor.vo.filter.QryColumnFilterVo;
import com.st.db.dataAccess.ConnectionDAO;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.translator.TranslationManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Base for the per-database DAOs; the abstract members are the dialect-specific catalog and data
 * lookups, while the concrete members share one row-building path.
 */
public abstract class DataBaseDAO  extends ConnectionDAO{

	/**
	 * Implementation name handed to QueryFactory and SQLUtil so generated SQL and date literals
	 * match the dialect; it starts from the application-wide configuration value.
	 */
	protected String dataBase = Configuration.DB_IMPLEMENTATION;
	
	public static String GET_FROM_TABLE = "T";
	public static String GET_FROM_VIEW = "V";
	public static String GET_FROM_PROCEDURE = "P";
	
	
	/**
	 * Instancia un Data Access
	 * @return DataAccess con la base de datos seleccionada
	 */
	public static DataBaseDAO getInstance(String db_Implementation) {
		// Matching is exact and case-sensitive, so "oracle" or a null name falls through to the
		// final branch and returns null; callers must check for null.
		if ("ORACLE".equals(db_Implementation))
			return DataBaseDAO_Ora.getInstance();
		else if ("POSTGRES".equals(db_Implementation))
			return DataBaseDAO_Pgr.getInstance();
		else if ("SQLSERVER".equals(db_Implementation))
			return DataBaseDAO_Msq.getInstance();
		else if ("MYSQL".equals(db_Implementation))
			return DataBaseDAO_MySql.getInstance();
		else if ("DB2".equals(db_Implementation))
			return DataBaseDAO_DB2.getInstance();
		else return null;
	}
	
	/**
	 * Instancia un Data Access
	 * @return DataAccess con la base de datos seleccionada
	 */
	public static DataBaseDAO getBIInstance(String db_Implementation) {
		// Maps each name to the same singleton as getInstance; only the no-argument overload below
		// differs, by reading the BI setting instead of the main one.
		if ("ORACLE".equals(db_Implementation))
			return DataBaseDAO_Ora.getInstance();
		else if ("POSTGRES".equals(db_Implementation))
			return DataBaseDAO_Pgr.getInstance();
		else if ("SQLSERVER".equals(db_Implementation))
			return DataBaseDAO_Msq.getInstance();
		else if ("MYSQL".equals(db_Implementation))
			return DataBaseDAO_MySql.getInstance();
		else if ("DB2".equals(db_Implementation))
			return DataBaseDAO_DB2.getInstance();
		
		else return null;
	}

	/**
	 * Instancia un Data Access
	 * @return DataAccess con la base de datos seleccionada
	 */
	public static DataBaseDAO getInstance() {
		// Uses the application's main database implementation.
		return getInstance(Configuration.DB_IMPLEMENTATION);
	}
	
	/**
	 * Instancia un Data Access
	 * @return DataAccess con la base de datos seleccionada
	 */
	public static DataBaseDAO getBIInstance() {
		// Uses the BI database setting, which can name a different engine than the main
		// configuration.
		return getBIInstance(BIParameters.BIDB_IMPLEMENTATION);
	}
	

	/**
	 * Catalog lookups below are implemented per dialect; the catalog argument narrows the search
	 * where the engine supports it.
	 */
	public abstract Collection<String> getViews(DBConnection connection, String viewName, String viewCat) throws DAOException;
	
	public abstract Collection<String> getProcedures(DBConnection connection, String viewCat) throws DAOException;
	
	public abstract Collection<String> getTables(DBConnection connection, String viewCat) throws DAOException;
	
	public abstract Collection<QryColumnVo> getViewColumns(DBConnection connection, String viewName, String viewCat) throws DAOException;
	/**
	 * Besides the procedure name, takes the parameter columns and a parameter string used when the
	 * result columns are discovered.
	 */
	public abstract Collection<QryColumnVo> getProcedureColumns(DBConnection connection, String procedureName, String viewCat, Collection<QryColumnVo> paramsColumns, String paramsStr) throws DAOException;
	public abstract Collection<QryColumnVo> getProcedureParams(DBConnection connection, String procedureName, String viewCat) throws DAOException;
	
	/**
	 * Dialect-specific paging variant, with maximum and skipped row counts.
	 */
	public abstract Collection<QryRowShowVo> getData(DBConnection connection, QueryVo vo, Collection <Object> params, boolean increment, Integer maxRows, Integer skipRows, Integer currentReport) throws DAOException;
	
	public abstract Collection<AttributeVo> getTableColumnsAsAttribute(DBConnection connection, String tableName, String catalogName) throws DAOException;
	
	public abstract Collection<String> getTableColumnsAsString(DBConnection connection, String tableName, String catalogName) throws DAOException;

	public abstract Collection<AttributeVo> getViewColumnsAsAttribute(DBConnection connection, String viewName, String catalogName) throws DAOException;
	
	public abstract boolean existPrimaryKey(DBConnection connection, String tableName) throws DAOException;
	
	public abstract boolean existIndex(DBConnection connection, String tableName) throws DAOException;
	
	/**
	 * Ejecuta el procedimiento de la consulta y devuelve sus filas
	 * @param connection
	 * @param queryVo
	 * @param qryFilters
	 * @param increment
	 * @return Collection<QryRowShowVo>
	 * @throws DAOException
	 */
	public Collection<QryRowShowVo> getData(DBConnection connection, QueryVo queryVo, Collection<QryColumnFilterVo> qryFilters, boolean increment, Integer currentReport) throws DAOException {

		// Arma el sql
		String str_sql = QueryFactory.getInstance(this.dataBase).generateSQLProcedure(queryVo.getQryViewName(), CollectionUtil.size(qryFilters), "");
		// The generator receives the filter count, so the call text carries one placeholder per
		// filter, which the loop below binds in the same order.
		PreparedStatement statement = null;

		try {
			// A callable statement is used because the SQL is a procedure call rather than a plain
			// query.
			statement = StatementFactory.getCallableStatement(getDBConnection(connection), str_sql, true);
			int count = 1;
			// The increment mark is set only when no show columns are configured or flag 4 is set;
			// otherwise hasIncrement keeps its previous value.
			if (queryVo.getShowColumns().size() == 0 || queryVo.getFlagValue(4)) {
				if (increment)
					queryVo.setHasIncrement(true);
			}

			// Each filter binds only its first value. Numbers are truncated to int (3.7 binds as
			// 3), dates bind as a Timestamp with their time part, and an empty filter binds a NULL
			// of the matching SQL type.
			if (CollectionUtil.notEmpty(qryFilters)) {
				for (QryColumnFilterVo qryColFilterVo : qryFilters) {
					if (qryColFilterVo.getQryColumnVo().getQryColDataType().equals(QryColumnVo.COLUMN_DATA_STRING))
						if (!qryColFilterVo.isEmpty())
							statement.setString(count, qryColFilterVo.getStringValue(0));
						else
							statement.setNull(count, Types.VARCHAR);
					else if (qryColFilterVo.getQryColumnVo().getQryColDataType().equals(QryColumnVo.COLUMN_DATA_NUMBER))
						if (!qryColFilterVo.isEmpty())
							statement.setInt(count, qryColFilterVo.getDoubleValue(0).intValue());
						else
							statement.setNull(count, Types.INTEGER);
					else if (qryColFilterVo.getQryColumnVo().getQryColDataType().equals(QryColumnVo.COLUMN_DATA_DATE))
						if (!qryColFilterVo.isEmpty())
							statement.setTimestamp(count, new java.sql.Timestamp(qryColFilterVo.getDateValue(0).getTime()));
						else
							statement.setNull(count, Types.DATE);
					// Advances once per filter whatever its type, keeping placeholder positions
					// aligned with the filter order.
					count++;
				}
			}

			// Rows are shaped from the query's show columns, not from allShowColumns.
			ResultSet resultSet = statement.executeQuery();
			return processStoredProcedureData(queryVo, queryVo.getShowColumns(), increment, currentReport, resultSet);
		} catch (SQLException e) {
			// Attaches the statement text to the exception so the failing call can be seen.
			throw new DAOException(e, statement.toString());
		} finally {
			try {
				// Closing in finally releases the statement on both paths; a close failure is also
				// reported as DAOException.
				statement.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		
	}
	
	/**
	 * Procesa un resultset de un store procedure y construye un reporte
	 * @param queryVo
	 * @param allShowColumns
	 * @param increment
	 * @param currentReport
	 * @param resultSet
	 * @return Collection<QryRowShowVo>
	 * @throws SQLException
	 */
	protected Collection<QryRowShowVo> processStoredProcedureData(QueryVo queryVo, Collection <QryColumnVo> allShowColumns, boolean increment, Integer currentReport, ResultSet resultSet) throws SQLException {
		// The metadata supplies column names, the column count and the SQL types used when no show
		// columns are configured.
		ResultSetMetaData rsMetaData = resultSet.getMetaData();

		Collection<QryRowShowVo> data = new ArrayList<QryRowShowVo>();
		
		 // Se arma el header con el nombre de las columnas
		int offset = 0;
		// A header row of raw database column names is added only when no show columns exist and
		// an increment is requested; offset then shifts the row limit below.
		if (allShowColumns.size() == 0 && increment) {
			Collection<Object> columnValues = new ArrayList<Object>();
			for(int i = 1; i <= rsMetaData.getColumnCount(); i++){
				columnValues.add(rsMetaData.getColumnName(i));
			}
			QryRowShowVo qryRowShowVo = new QryRowShowVo();
			qryRowShowVo.setColumnas(columnValues);
			data.add(qryRowShowVo);
			offset = 1;
		}

		int count = 0;
		// Each result row becomes one QryRowShowVo, read by position or by configured column name.
		while (resultSet.next()) {

			QryRowShowVo qryRowShowVo = new QryRowShowVo();
			Collection<Object> columnValues = new ArrayList<Object>();
			// Without configured columns, each column's SQL type is mapped through SQLUtil to the
			// codes "N", "S" or "D", and that code chooses the getter.
			if (allShowColumns.size() == 0) {
				for(int i = 1; i <= rsMetaData.getColumnCount(); i++){
					// getString is checked first because getDouble returns 0.0 for SQL NULL; this
					// way a NULL stays null instead of becoming zero.
					if (resultSet.getString(i) != null) {
						String type = SQLUtil.getInstance().convertDbType(rsMetaData.getColumnType(i), "N", "S", "D"); 
						if ("D".equals(type))
							columnValues.add(resultSet.getTimestamp(i));
						else if ("N".equals(type))
							columnValues.add(resultSet.getDouble(i));
						else
							columnValues.add(resultSet.getString(i));
					} else
						columnValues.add(null);
				}
			} else {
				// With configured columns, values are read by column name and typed by each
				// column's declared data type.
				for (QryColumnVo qryColVo : allShowColumns) {
					if (resultSet.getString(qryColVo.getQryColName()) != null) {
						if (QryColumnVo.COLUMN_DATA_DATE.equals(qryColVo.getQryColDataType()))
							columnValues.add(resultSet.getTimestamp(qryColVo.getQryColName()));
						else if (QryColumnVo.COLUMN_DATA_NUMBER.equals(qryColVo.getQryColDataType()))
							columnValues.add(resultSet.getDouble(qryColVo.getQryColName()));
						else
							columnValues.add(resultSet.getString(qryColVo.getQryColName()));
					}
					else
						columnValues.add(null);
				}
			}
			
			// Rows are added in result-set order, after the optional header.
			qryRowShowVo.setColumnas(columnValues);
			data.add(qryRowShowVo);

			// Counts only data rows, and not at all when flag 12 is set, which lets every row
			// through. With currentReport 10 and a header (offset 1), the loop stops after the
			// 11th data row, so 12 entries are returned; without a header it stops after 10.
			if (currentReport != null) {
				if (queryVo.getFlagValue(12)) continue;
				count++;
				if (currentReport + offset <= count)
					break;	
			}
			
		}

		return data;
	}
	
	
	/**
	 * Nulls every value but keeps the keys and their insertion order, so the map stays a template
	 * for the next row; returns the same map.
	 */
	protected HashMap<String, Object> clearData(HashMap<String, Object> mapAllShowColumns) {
		for (Map.Entry<String,Object> entry : mapAllShowColumns.entrySet()) {
			entry.setValue(null);
		}
		return mapAllShowColumns;
	}

	/**
	 * Copies a row back into the map position by position, in key order. With keys [A, B, C] and
	 * row [1, 2], A=1, B=2 and C stays null; extra row values past the last key are ignored.
	 */
	protected void restoreData(HashMap<String, Object> mapAllShowColumns, Collection<Object> row) {
		clearData(mapAllShowColumns);
		Iterator<Object> it = row.iterator();
		
		Iterator<Map.Entry<String, Object>> itMap = mapAllShowColumns.entrySet().iterator();
		while (it.hasNext() && itMap.hasNext()) {
			Object obj = it.next();
			Map.Entry<String, Object> entry = itMap.next();
			entry.setValue(obj);
		}
	}
	
	/**
	 * Convenience overload that skips no leading records.
	 */
	protected Collection<QryRowShowVo> processData(DBConnection connection, ResultSet resultSet, ResultSetMetaData rsMetaData, QueryVo queryVo, boolean increment, Integer currentReport, boolean skipColsAtt) throws DAOException {
		return processData(connection, resultSet, rsMetaData, queryVo, increment, currentReport, skipColsAtt, null);
	}
	
	/**
	 * Linear search for the first filter whose column name matches exactly, case included; returns
	 * null when the query has no filters or none matches.
	 */
	private QryColumnFilterVo findFilterByColumn(QueryVo queryVo, String colName) {
		Collection<QryColumnFilterVo> filters = queryVo.getFilters();
		if (filters != null) {
			for (QryColumnFilterVo filter : filters) {
				if (filter.getQryColumnVo().getQryColName().equals(colName)) {
					return filter;
				}
			}	
			
		}
		return null;
	}
	
	/**
	 * Procesa el ResultSet de una consulta y devuelve todas las filas
	 * @param connection
	 * @param resultSet
	 * @param rsMetaData
	 * @param queryVo
	 * @param increment
	 * @param currentReport
	 * @param skipColsAtt
	 * @return Collection<QryRowShowVo>
	 * @throws DAOException
	 */
	protected Collection<QryRowShowVo> processData(DBConnection connection, ResultSet resultSet, ResultSetMetaData rsMetaData, QueryVo queryVo, boolean increment, Integer currentReport, boolean skipColsAtt, Integer skipUpTo) throws DAOException {
		// Cleared up front; it becomes true only when the row limit is hit and another row exists,
		// or in the modal case below.
		queryVo.setMoreData(false);
		try {
			Collection<QryRowShowVo> data = new ArrayList<QryRowShowVo>();
			// LinkedHashMap, so insertion order is the column order. The one map is cleared and
			// refilled for every row, so every row and the header list their values in the same
			// key order.
			HashMap<String, Object> mapAllShowColumns = new LinkedHashMap<String, Object>();
			Collection<QryColumnVo> allShowColumns = queryVo.getAllShowColumns();

			// Se arma el header con el nombre de las columnas
			QryRowShowVo qryRowShowVoHeader = null;
			int offset = 0;

			// Positions in allShowColumns of the process-instance and entity-instance ID columns;
			// -1 means absent, so the per-row index comparison never matches.
			int indexEI = -1;
			int cols_index = 0;
			String entityId = null;
			int beo_index = -1;
			String beoId = null;
			
			// Attribute definitions are split four ways: entity or process (flag 2), and plain or
			// header (flag 4). The two ID lists collect one instance ID per read row.
			Collection<AttributeVo> attributes = new ArrayList<AttributeVo>();
			Collection<AttributeVo> attributesPro = new ArrayList<AttributeVo>();
			Collection<AttributeVo> headerAttributes = new ArrayList<AttributeVo>();
			Collection<AttributeVo> headerAttributesPro = new ArrayList<AttributeVo>();
			Collection<Integer> allValsEI = new ArrayList<Integer>();
			Collection<Integer> allValsBO = new ArrayList<Integer>();
			
			boolean limitlessColumns = false;
			
			// With no configured columns, columns come from the metadata with upper-cased names.
			// Any name containing "Q__", and the helper columns CANT_REGS, COUNTER, FROM_ROW, QTY
			// and RANK, is left out of both the map and the column list.
			if (CollectionUtil.isEmpty(allShowColumns)) {
				limitlessColumns = true;
				allShowColumns = new ArrayList<QryColumnVo>(rsMetaData.getColumnCount());
				for(int i = 1; i <= rsMetaData.getColumnCount(); i++){
					String colName = rsMetaData.getColumnName(i).toUpperCase();
					if (colName.indexOf("Q__") == -1 && !"CANT_REGS".equals(colName) && !"COUNTER".equals(colName) && !"FROM_ROW".equals(colName) 
							&& !"QTY".equals(colName) && !"RANK".equals(colName)) { // Columnas calculadas para las consultas no las muestro
						// Keyed by the upper-cased name; the stored value, the original-case name,
						// serves as the header label.
						mapAllShowColumns.put(colName, rsMetaData.getColumnName(i));
						QryColumnVo qryColumnVo = new QryColumnVo();
						qryColumnVo.setQryColDataType(SQLUtil.getInstance().convertDbType(rsMetaData.getColumnType(i), "N", "S", "D"));
						qryColumnVo.setAttId(null);
						qryColumnVo.setQryColName(colName);
						// The status-translation switch is taken from the column's own flag 21.
						qryColumnVo.setEntState(qryColumnVo.getFlagValue(21));
						allShowColumns.add(qryColumnVo);
					}
				}
			} else {
				// For configured columns the map key is normally the column name and the value is
				// the header label, so a header row shows labels while data rows are filled by
				// key.
				for (QryColumnVo qryColumnVo : allShowColumns) {
					String colKey = qryColumnVo.getQryColName(); 
					String ColName = colKey;
					/* ------------------------------------------------- *
					 *  Si tiene att_id lo agrego a todos los 
					 *  atributos para el query que se ejecutara luego
					 * ------------------------------------------------- */
					if (qryColumnVo.getAttId() != null) {
						// The attribute definition is loaded lazily from AttributeDAO only when
						// the column does not already carry it.
						if (qryColumnVo.getAttributeVo() == null) {
							qryColumnVo.setAttributeVo(AttributeDAO.getInstance().getAttributeVo(connection, qryColumnVo.getEnvId(), qryColumnVo.getAttId()));
						}
						// Attribute keys take the form "<E> NAME" for entity attributes or "<P>
						// NAME" for process attributes. With flag 2 set and name AMOUNT, the key
						// is "<E> AMOUNT"; addAttributeColumns writes values under the same key.
						colKey = "<" + (qryColumnVo.getFlagValue(2) ? "E" : "P") + "> " + qryColumnVo.getAttributeVo().getAttName();
						ColName = qryColumnVo.getAttributeVo().getAttLabel();
						Collection<AttributeVo> attrColl;
						// Flag 2 picks entity versus process, and flag 4 picks the header list
						// whose values are concatenated across indexes.
						if (qryColumnVo.getFlagValue(2))
							if (qryColumnVo.getFlagValue(4))
								attrColl = headerAttributes;
							else
								attrColl = attributes;
						else
							if (qryColumnVo.getFlagValue(4))
								attrColl = headerAttributesPro;
							else 
								attrColl = attributesPro;
						// The definition goes into the chosen list, which later drives both the
						// SQL filter and the value typing.
						attrColl.add(qryColumnVo.getAttributeVo());
					} 
					// put replaces an existing key, so two columns that produce the same key share
					// one map entry and one output column.
					mapAllShowColumns.put(colKey, ColName);
					
					// Agrega el index del ID de la instancia de entidad para luego buscar los atributos
					if (QueryColumns.COLUMN_BUS_ENT_INST_ID.equalsIgnoreCase(colKey)) {
						// Attribute columns carry a "<..>" prefix in their key, so only a plain
						// column can match these ID names.
						beo_index = cols_index;
						beoId = colKey;
					}
					
					// Agrega el index del ID de la ejecucion del proceso para luego buscar los atributos
					if (QueryColumns.COLUMN_PRO_INST_ID.equalsIgnoreCase(colKey)) {
						indexEI = cols_index;
						entityId = colKey;
					}
					
					// Sets the translation switch from flag 21 before rows are read, because the
					// row loop checks isEntState.
					qryColumnVo.setEntState(qryColumnVo.getFlagValue(21));
					// Counts every configured column, attribute columns included, so positions
					// line up with the index used in the row loop.
					cols_index++;
				}
			}

			// Si es un incremento genero el header con la desc de las columnas
			if (queryVo.getFlagValue(4) || limitlessColumns) {
				
				// The header row is the map's values at this point, meaning the labels, and it
				// takes the first slot in the result.
				qryRowShowVoHeader = new QryRowShowVo();
				qryRowShowVoHeader.setColumnas(mapAllShowColumns.values());
				data.add(qryRowShowVoHeader);
				// offset makes the row limit count only data rows, since data.size() below
				// includes the header.
				offset = 1;
				queryVo.setHasIncrement(true);
			}
						
			// recordNumber is zero-based; with skipUpTo 20, records 0 to 19 are passed over
			// without being read into the map.
			int recordNumber = -1;
			while (resultSet.next()){
			    
			    recordNumber++;
			    if (skipUpTo != null && skipUpTo > recordNumber)
			        continue;// skipear registros
				/* ------------------------- 
				 * Levanta todas las columnas 
				 * ------------------------- */
				clearData(mapAllShowColumns);
				
				// Incremented for every column, skipped attribute columns included, so it matches
				// indexEI and beo_index. For those matching columns the ID is read with getInt,
				// which gives 0 for a SQL NULL.
				int index = -1;
				for (QryColumnVo qryColumnVo : allShowColumns) {
					index++;
					// Si tiene attId lo ignoro
					if (qryColumnVo.getAttId() != null) continue;
					
					// A filter on this column means the stored code is shown as the filter's
					// description for that value.
					QryColumnFilterVo qryColFilterVo = findFilterByColumn(queryVo, qryColumnVo.getQryColName());
					// NULL values are left as the null set by clearData. Numbers become Double, or
					// their translated status title when isEntState; strings pass through the
					// filter description and then the status-title translation.
					if (resultSet.getString(qryColumnVo.getQryColName()) != null) {
						if (QryColumnVo.COLUMN_DATA_DATE.equals(qryColumnVo.getQryColDataType())) 
							mapAllShowColumns.put(qryColumnVo.getQryColName(), resultSet.getTimestamp(qryColumnVo.getQryColName()));
						else if (QryColumnVo.COLUMN_DATA_NUMBER.equals(qryColumnVo.getQryColDataType())) {
							String transDesc = null;
							Double value = resultSet.getDouble(qryColumnVo.getQryColName());
							if (qryColumnVo.isEntState())
								transDesc = TranslationManager.getBusEntStatusTitleById(value.intValue(), null, qryColumnVo.getEnvId(), qryColumnVo.getLanguage());
							mapAllShowColumns.put(qryColumnVo.getQryColName(), transDesc != null ? transDesc : value);
						} else {
							String transDesc = null;
							String strValue = resultSet.getString(qryColumnVo.getQryColName()); // Por defecto uso un string
							if (qryColFilterVo != null) {
								// ------------------------------------------------- *
								// 	Si tiene filtro le mostramos la descripcion
								// ------------------------------------------------- */
								strValue = qryColFilterVo.getPossibleValueForId(strValue);
							}
							if (qryColumnVo.isEntState())
								transDesc = TranslationManager.getBusEntStatusTitle(strValue, null, qryColumnVo.getEnvId(), qryColumnVo.getLanguage());
							
							mapAllShowColumns.put(qryColumnVo.getQryColName(), transDesc != null ? transDesc : strValue);
						}
					} 
					
					// Agrega el ID de la ejecucion del proceso para luego buscar los atributos
					if (index == indexEI)
						allValsEI.add(resultSet.getInt(qryColumnVo.getQryColName()));
					
					// Agrega el ID de la instancia de entidad para luego buscar los atributos
					if (index == beo_index)
						allValsBO.add(resultSet.getInt(qryColumnVo.getQryColName()));

				}
				
				// Agrego la fila leida
				QryRowShowVo qryRowShowVo = new QryRowShowVo();
				// The row takes the map's values in key order; attribute keys stay null until
				// addAttributeColumns fills them.
				qryRowShowVo.setColumnas(mapAllShowColumns.values());
				data.add(qryRowShowVo);
				
				// Reading continues while there is no limit or fewer than currentReport + offset
				// entries exist. For a modal query ("M") whose limit exceeds MAX_RESULT_MODAL,
				// moreData is raised on every row read.
				if (currentReport == null || currentReport + offset > data.size()) {
					if ("M".equals(queryVo.getQryType()) && currentReport != null && currentReport > Parameters.MAX_RESULT_MODAL.intValue())
						queryVo.setMoreData(true);
					continue;
				}
				
				// para saber si quedan mas registros
				if (resultSet.next()) {
					queryVo.setMoreData(true);
				}
				break;
			}
			// Leaves every value null so that later restoreData calls start from a clean template.
			clearData(mapAllShowColumns);
			
			/* ---------------------------------------------------------------------- *
			 * Ejecucion de attributos 
			 * ---------------------------------------------------------------------- */
			if (!CollectionUtil.notEmpty(attributes) && !CollectionUtil.notEmpty(attributesPro) 
					&& !CollectionUtil.notEmpty(headerAttributes) && !CollectionUtil.notEmpty(headerAttributesPro)) {
				if (queryVo.getFlagValue(4)) {
					HashMap<Integer, HashMap<Integer, Object>> valuesAttrs = loadAttributeValues(connection, queryVo.getEnvId(), queryVo.getFlagValue(6) ? allValsBO : allValsEI, null, null, queryVo.getFlagValue(6));
					if (CollectionUtil.notEmpty(valuesAttrs)) {
						// Collects every attribute ID seen on any instance, so each becomes its
						// own appended column.
						Set<Integer> attsIds = new HashSet<Integer>(0);
						for (HashMap<Integer, Object> attrs : valuesAttrs.values()) {
							if (CollectionUtil.notEmpty(attrs)) {
								attsIds.addAll(attrs.keySet());
							}
						}	
						// trae los atributos de BD
						Collection<AttributeVo> allAttrs = AttributeDAO.getInstance().getAllAttribtuesById(connection, queryVo.getEnvId(), attsIds);
						
						// Actualiza los atributos en el header de la fila
						
						if (qryRowShowVoHeader != null) {
							// The header is restored into the map first, so appended attribute
							// keys follow the existing labels in the same order.
							restoreData(mapAllShowColumns, qryRowShowVoHeader.getColumnas());
						}
						
						for (AttributeVo attributeVo : allAttrs) {
							// New keys go at the end of the map; in the header their value is the
							// attribute label.
							mapAllShowColumns.put("<" + (queryVo.getFlagValue(6) ? "E" : "P") + "> " + attributeVo.getAttName(), attributeVo.getAttLabel());	
						}
						
						if (qryRowShowVoHeader != null) {
							qryRowShowVoHeader.setColumnas(mapAllShowColumns.values());
						}
						
						// Cleared again so that header labels do not leak into the data rows
						// rebuilt next.
						clearData(mapAllShowColumns);
						
						// The header row is also in data; its ID cell holds a label string, not a
						// Double, so addAttributeColumns only pads it.
						addAttributeColumns(mapAllShowColumns, queryVo.getFlagValue(6) ? beoId : entityId, allAttrs, null, valuesAttrs, data, queryVo.getFlagValue(6));	
					}	
				}		
			} else { //es el comportamiento por defecto
				// Entity attributes use the entity-instance IDs and process attributes use the
				// process-instance IDs. Each call appends its keys to the same map, so the second
				// pass extends rows already widened by the first.
				if (CollectionUtil.notEmpty(attributes) || CollectionUtil.notEmpty(headerAttributes)) {
					HashMap<Integer, HashMap<Integer, Object>> values = loadAttributeValues(connection, queryVo.getEnvId(), allValsBO, attributes, headerAttributes, true);
					addAttributeColumns(mapAllShowColumns, beoId, attributes, headerAttributes, values, data, true);
				}
				
				if (CollectionUtil.notEmpty(attributesPro) || CollectionUtil.notEmpty(headerAttributesPro)) {
					HashMap<Integer, HashMap<Integer, Object>> values = loadAttributeValues(connection, queryVo.getEnvId(), allValsEI, attributesPro, headerAttributesPro, false);
					addAttributeColumns(mapAllShowColumns, entityId, attributesPro, headerAttributesPro, values, data, false);
				}	
			}
			
			
			
			return data;
			
		} catch (SQLException e) {
			// SQL errors and errors from nested DAO calls are both rethrown as a new DAOException.
			throw new DAOException(e);
		} catch (DAOException e) {
			throw new DAOException(e);
		} 
	}
	/**
	 * Fills the attribute cells of every row in data, header included, by restoring the row into
	 * the map, writing attribute values under their "<E>" or "<P>" keys and taking the map's
	 * values back as the row.
	 */
	@SuppressWarnings("unchecked")
	private void addAttributeColumns(HashMap<String, Object> mapAllShowColumns, String entityId, Collection<AttributeVo> attributes, Collection<AttributeVo> headerAttributes, HashMap<Integer, HashMap<Integer, Object>> valuesAttrs, Collection<QryRowShowVo> data, boolean businessEntity) {
		// A null map means no instance IDs were collected, so rows stay as they are.
		if (valuesAttrs == null) return;
		
		// Agrega las columnas de los atributos
		for (QryRowShowVo qryRowShowVo : data) {
			// Keys added after this row was built come back as null, which widens the row to the
			// current column set.
			restoreData(mapAllShowColumns, qryRowShowVo.getColumnas());
			// The instance ID is read from the row's ID column; without an ID there is nothing to
			// look up, but the row is still padded to the map's width.
			Object val = mapAllShowColumns.get(entityId);
			if (val == null) {
				if (CollectionUtil.size(qryRowShowVo.getColumnas()) != mapAllShowColumns.size())
					qryRowShowVo.setColumnas(mapAllShowColumns.values()); 
				continue;
			}
				
			// Only Double IDs, as written for numeric columns in processData, are looked up; a
			// header label or a string ID leaves the row padded but unchanged.
			if (!(val instanceof Double)) {
				if (CollectionUtil.size(qryRowShowVo.getColumnas()) != mapAllShowColumns.size())
					qryRowShowVo.setColumnas(mapAllShowColumns.values());
				continue;
			}
			// Attribute values are keyed by the integer instance ID, so 42.0 looks up 42.
			HashMap<Integer, Object> attsValues = valuesAttrs.get(((Double) val).intValue());
			
			if (attsValues != null) {
				// Carga todos los valores de los atributos
				
				for (Map.Entry<Integer, Object> values : attsValues.entrySet()){
					// Each attribute ID is resolved against both lists; a plain attribute wins
					// over a header attribute with the same ID.
					AttributeVo attributeVo = CollectionUtil.getValue(attributes, values.getKey());
					AttributeVo attHeaderVo = CollectionUtil.getValue(headerAttributes, values.getKey());
					Object value = values.getValue();
					
					if (attributeVo != null) {
						String attName = "<" + (businessEntity ? "E" : "P") + "> " + attributeVo.getAttName();  
						// Si tiene otro tipo lo seteo a null para no castear el valor
						if (!(value instanceof DocumentVo)) {
							if (AttributeVo.TYPE_DATE.equals(attributeVo.getAttType()) && !(value instanceof Date)) value = null;
							if (AttributeVo.TYPE_NUMERIC.equals(attributeVo.getAttType()) && !(value instanceof Double)) value = null;
							if (AttributeVo.TYPE_INT.equals(attributeVo.getAttType()) && !(value instanceof Double)) value = null;
							if (AttributeVo.TYPE_STRING.equals(attributeVo.getAttType()) && !(value instanceof String)) value = null;
						}
						
						mapAllShowColumns.put(attName, value);	
					} else if (attHeaderVo != null) {
						String attName = "<" + (businessEntity ? "E" : "P") + "> " + attHeaderVo.getAttName();
						
						// Si tiene otro tipo lo seteo a null para no castear el valor
						if (AttributeVo.TYPE_DATE.equals(attHeaderVo.getAttType()) && !(value instanceof Date)) value = null;
						if (AttributeVo.TYPE_NUMERIC.equals(attHeaderVo.getAttType()) && !(value instanceof Double)) value = null;
						if (AttributeVo.TYPE_INT.equals(attHeaderVo.getAttType()) && !(value instanceof Double)) value = null;
						if (AttributeVo.TYPE_STRING.equals(attHeaderVo.getAttType()) && !(value instanceof String)) value = null;
						
						if (value == null) value = "";
						// si ya existe mete info a continuacion
						if (mapAllShowColumns.containsKey(attName)) 					
							value = StringUtil.noNull(StringUtil.toString(mapAllShowColumns.get(attName))) + value;
						mapAllShowColumns.put(attName, value);
					}  
				}
			}
			
			// Writes the widened, filled map back as the row's columns.
			qryRowShowVo.setColumnas(mapAllShowColumns.values());
		}		
	}
	/**
	 * Carga los valores de los atributos
	 * @param connection
	 * @param envId
	 * @param allValsEI
	 * @param attributes
	 * @param headerAttributes
	 * @param businessEntity
	 * @return valores por id de instancia y por id de atributo
	 * @throws DAOException
	 */
	private HashMap<Integer, HashMap<Integer, Object>> loadAttributeValues(DBConnection connection, Integer envId, Collection<Integer> allValsEI, Collection<AttributeVo> attributes, Collection<AttributeVo> headerAttributes, boolean businessEntity) throws DAOException {
		// Returns a map keyed by instance ID, then by attribute ID. With no instance IDs it
		// returns null, and callers treat null as nothing to add.
		if (CollectionUtil.isEmpty(allValsEI)) return null;
		// Divide en grupos de 900 para el in
		Collection<Collection<Integer>> subCollAtt = CollectionUtil.subCollections(allValsEI, 900);  
		HashMap<Integer, HashMap<Integer, Object>> valuesAttrs = new HashMap<Integer, HashMap<Integer, Object>>(CollectionUtil.size(allValsEI));
		// Column names come from the entity or process prefixes in QueryColumns, so one reader
		// handles both tables.
		String strIdentifier = businessEntity ? QueryColumns.COLUMN_BUS_ENT_INST_ID : QueryColumns.COLUMN_PRO_INST_ID;
		String docIdColumn = (businessEntity ? QueryColumns.COLUMN_BUS_ENT_INST : QueryColumns.COLUMN_PRO_INST) + "att_doc_id";  
		String strValuesColumn = (businessEntity ? QueryColumns.COLUMN_BUS_ENT_INST : QueryColumns.COLUMN_PRO_INST) + "ATT_" + "STR_VALUE";  
		String numValuesColumn = (businessEntity ? QueryColumns.COLUMN_BUS_ENT_INST : QueryColumns.COLUMN_PRO_INST) + "ATT_" + "NUM_VALUE";  
		String dateValuesColumn = (businessEntity ? QueryColumns.COLUMN_BUS_ENT_INST : QueryColumns.COLUMN_PRO_INST) + "ATT_" + "DTE_VALUE";  
		
		// Traduccion para beo
		UserData userData = ThreadData.getUserData();
		// Needs user data on the current thread; the user's language picks the ENT_INST_ATT_TRAN_
		// column that holds translated entity values.
		LanguageVo lanVo = LanguageDAO.getInstance().getLanguageVo(connection, userData.getLangId());
		String strTransValuesColumn = "ENT_INST_ATT_TRAN" + "_" + lanVo.getTransColumn();
		
		for (Collection<Integer> subColl : subCollAtt) {
			StringBuffer strSQL = new StringBuffer();
			
			// Placeholders appear in the order env_id, instance IDs, plain attribute IDs, header
			// attribute IDs; the binding block below must follow the same order.
			strSQL.append("SELECT * FROM ");	
			strSQL.append(businessEntity ? "bus_ent_inst_attribute" : "pro_inst_attribute");
			strSQL.append(" WHERE env_id = ? AND ");
			strSQL.append(businessEntity ? QueryColumns.COLUMN_BUS_ENT_INST_ID : QueryColumns.COLUMN_PRO_INST_ID);
			strSQL.append(" in (");
			for (int i = 0; i < CollectionUtil.size(subColl); i++) {
				if (i > 0)
					strSQL.append(",");
				strSQL.append("?");
			}
			strSQL.append(")");
			
			// Si no tienen atributos a buscar
			if (CollectionUtil.isEmpty(attributes, headerAttributes)) 
				strSQL.append(" AND att_index_id = 1 ");
				
			else {
				// Plain attributes are restricted to index 1, while header attributes match every
				// index so that their values can be concatenated.
				strSQL.append(" AND ( ");
				if (CollectionUtil.notEmpty(attributes)) {
					// Divide en grupos de 900 para el in
					strSQL.append(" (");
					Collection<Collection<AttributeVo>> subCollAtt2 = CollectionUtil.subCollections(attributes, 900);
					boolean flag = false;
					for (Collection<AttributeVo> subAttColl : subCollAtt2) {
						if (flag) {
							strSQL.append(" OR ");
						} else
							flag = true;
						strSQL.append("(");
						strSQL.append("att_index_id = 1 AND ");
						strSQL.append("att_id in (");
						for (int i = 0; i < CollectionUtil.size(subAttColl); i++) {
							if (i > 0)
								strSQL.append(",");
							strSQL.append("?");
						}
						strSQL.append("))");
					}
					strSQL.append(")");
				}

				// Header
				if (CollectionUtil.notEmpty(headerAttributes)) {
					// OR joins the header group to the plain group only when a plain group was
					// written.
					strSQL.append(CollectionUtil.notEmpty(attributes) ? " OR " : "");
					
					strSQL.append(" (");
					Collection<Collection<AttributeVo>> subCollAtt2 = CollectionUtil.subCollections(headerAttributes, 900);
					boolean flag = false;
					for (Collection<AttributeVo> subAttColl : subCollAtt2) {
						if (flag) {
							strSQL.append(" OR ");
						} else
							flag = true;
						
						strSQL.append(" att_id in (");
						for (int i = 0; i < CollectionUtil.size(subAttColl); i++) {
							if (i > 0)
								strSQL.append(",");
							strSQL.append("?");
						}
						strSQL.append(")");
					}
					strSQL.append(")");	
				}
				
				strSQL.append(" ) ");
			}

			// Sorting by instance, attribute and index makes header fragments concatenate in index
			// order.
			strSQL.append(" ORDER BY ");
			strSQL.append(businessEntity ? QueryColumns.COLUMN_BUS_ENT_INST_ID : QueryColumns.COLUMN_PRO_INST_ID); 
			strSQL.append(", att_id, att_index_id");
			PreparedStatement statement = null;
			try {	
				int countIndex = 1;
				// The statement is recreated for each ID batch and closed in finally.
				statement = StatementFactory.getStatement(getDBConnection(connection), strSQL.toString(), true);
				// Binding walks each whole attribute list in order, matching the placeholders
				// emitted batch by batch above.
				statement.setInt(countIndex++, envId);
				for (Integer id : subColl) {
					statement.setInt(countIndex++, id);
				}
				
				if (CollectionUtil.notEmpty(attributes)) 
					for (AttributeVo attribute : attributes) {
						statement.setInt(countIndex++, attribute.getAttId());
					}
				if (CollectionUtil.notEmpty(headerAttributes)) 	
					for (AttributeVo headerAttribute : headerAttributes) {
						statement.setInt(countIndex++, headerAttribute.getAttId());
					}
				
				ResultSet resultSet = statement.executeQuery();
				// The lookup list is the union of both lists when both have entries; otherwise it
				// is whichever one is non-empty.
				Collection<AttributeVo> aCollAtt = CollectionUtil.notEmpty(attributes, headerAttributes) ? new ArrayList<AttributeVo>(CollectionUtil.size(attributes) + CollectionUtil.size(headerAttributes)) : CollectionUtil.isEmpty(headerAttributes) ? attributes : headerAttributes;
				// lo hago para poder leer los atributos de atributes, headerattributes
				if (CollectionUtil.notEmpty(attributes, headerAttributes)) {
					CollectionUtil.addAll(aCollAtt, attributes);
					CollectionUtil.addAll(aCollAtt, headerAttributes);
				}
				
				// Each result row adds or updates one value under its instance and attribute ID.
				while (resultSet.next()) {
					Integer entInstId = resultSet.getInt(strIdentifier);
					Integer attId = resultSet.getInt("att_id");
					
					HashMap<Integer, Object> entityAttrs = valuesAttrs.get(entInstId);
					if (entityAttrs == null) {
						entityAttrs = new HashMap<Integer, Object>(CollectionUtil.size(attributes));
						valuesAttrs.put(entInstId, entityAttrs);
					}
					// A document reference takes precedence over any stored value and is kept as a
					// DocumentVo holding the document ID.
					if (resultSet.getString(docIdColumn) != null) {
						entityAttrs.put(attId, new DocumentVo(resultSet.getInt(docIdColumn)));
					} else {
						// busca el atributo para saber su tipo
						AttributeVo attr = CollectionUtil.getValue(aCollAtt, attId);
						
						// An attribute not found in the lists is typed by the first non-null
						// column: date, then number, then non-empty translation (entities only),
						// then plain string.
						if (attr == null) {
							if (resultSet.getString(dateValuesColumn) != null) 
								entityAttrs.put(attId, resultSet.getDate(dateValuesColumn));
							else if (resultSet.getString(numValuesColumn) != null) 
								entityAttrs.put(attId, resultSet.getDouble(numValuesColumn));
							else if (businessEntity && resultSet.getString(strTransValuesColumn) != null && !"".equals(resultSet.getString(strTransValuesColumn)))
								entityAttrs.put(attId, resultSet.getString(strTransValuesColumn));
							else 
								entityAttrs.put(attId, resultSet.getString(strValuesColumn));
							 
							continue;
						}
						
						// A matching header definition sends text values to the concatenating
						// branch instead of overwriting.
						AttributeVo attrHead = CollectionUtil.getValue(headerAttributes, attId);
						
						// Dates become java.util.Date from the timestamp and numbers become
						// Double; NULL columns leave no entry.
						if (AttributeVo.TYPE_DATE.equals(attr.getAttType())) {
							if (resultSet.getString(dateValuesColumn) != null) 
								entityAttrs.put(attId, new Date(resultSet.getTimestamp(dateValuesColumn).getTime()));
						} else if (AttributeVo.TYPE_NUMERIC.equals(attr.getAttType())) {
							if (resultSet.getString(numValuesColumn) != null) 
								entityAttrs.put(attId, resultSet.getDouble(numValuesColumn));
						} else if (attrHead == null) {
							 if (businessEntity && resultSet.getString(strTransValuesColumn) != null && !"".equals(resultSet.getString(strTransValuesColumn)))
								 entityAttrs.put(attId, resultSet.getString(strTransValuesColumn));
							 else	
								 entityAttrs.put(attId, resultSet.getString(strValuesColumn));
						} else {
							// es header: concatena los valores de texto
							String val =resultSet.getString(strValuesColumn);
							if (businessEntity && resultSet.getString(strTransValuesColumn) != null && !"".equals(resultSet.getString(strTransValuesColumn)))
								val = resultSet.getString(strTransValuesColumn);
							
							// si ya existe mete info a continuacion
							if (entityAttrs.containsKey(attId)) {
								String value = (String) entityAttrs.get(attId);
								if (value == null) value = "";
								if (val == null) val = "";
								entityAttrs.put(attId, value + val);
							} else
								entityAttrs.put(attId, val);
						}	
					}
					
				}
				
	
			} catch (SQLException e) {
				// SQL failures in any batch abort the whole load.
				throw new DAOException(e);	
			} finally {
				
				// Null-checked because statement creation itself may have failed.
				if (statement != null) {
					try {
						statement.close();
					} catch (SQLException e) {
						throw new DAOException(e);
					}
				}
				
			}
		}
		
		// Instances with no matching attribute rows have no entry, and callers leave their cells
		// null.
		return valuesAttrs;
	}
	
	/**
	 * Runs the query's generated view SQL with the given parameters and hands the result set to
	 * processData, which applies the row limit and skipUpTo.
	 */
	public Collection<QryRowShowVo> getDataView(DBConnection connection, QueryVo queryVo, Collection<Object> params, boolean increment, Integer currentReport, Integer skipUpTo)
			throws DAOException {

		// Busca todos los datos de la Vista
		PreparedStatement statement = null;
		ResultSet resultSet = null;
		
		try {

			// The generator returns the full data sentence for this query in the current dialect.
			String strSQL = QueryFactory.getInstance(this.dataBase).getDataSqlSentence(queryVo, true, true, true, false);

			// Quita el WHERE vacio antes del GROUP BY
			if (strSQL.indexOf("WHERE  GROUP BY") != -1) {
				strSQL = StringUtil.replace(strSQL, "WHERE  GROUP BY", " GROUP BY");
			}

			statement = StatementFactory.getStatement(getDBConnection(connection), strSQL.toString(), true);
			
			// Parameters bind from position 1 in collection order, so they must follow the
			// placeholder order of the generated SQL.
			setPreparedStatementBindingValues(1, statement, params);

			resultSet = statement.executeQuery();

			ResultSetMetaData rsMetaData = resultSet.getMetaData();
			// Column attributes are processed (skipColsAtt false), and skipUpTo leading records
			// are dropped.
			return this.processData(connection, resultSet, rsMetaData, queryVo, increment, currentReport, false, skipUpTo);

		} catch (SQLException e) {
			// The statement text is attached only when the statement was created.
			throw new DAOException(e, statement != null ? statement.toString() : "");
		} finally {
			try {
				if (statement != null) statement.close();
				
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}
	
	/**
	 * Inlines values into the SQL text, one per "?" in order: strings are quoted and escaped,
	 * dates use the dialect's literal, and numbers are written as digits. "a = ? AND b = ?" with
	 * ["x", 5] becomes "a = 'x' AND b = 5". The collection must be an ArrayList with at least one
	 * value per placeholder.
	 */
	protected String replaceSqlStetamentBindingValues(String strSql, Collection<Object> values) {
		String[] aStatement = StringUtil.split(strSql, "?", true);
		StringBuffer strSQL = new StringBuffer();
		ArrayList<Object> valuesList = (ArrayList<Object>)values;
		for (int i = 0; i < (aStatement.length - 1); i++) {
			Object value = valuesList.get(i);
			strSQL.append(aStatement[i]);
			if (value instanceof String)
				strSQL.append("'" + com.st.util.StringUtil.escapeSQL((String) value) + "'");
			else if (value instanceof Date)
				strSQL.append(SQLUtil.getInstance(this.dataBase).getSQLDate((Date) value, true));
			else if (value instanceof Double)
				strSQL.append(((Double) value).doubleValue());
			else if (value instanceof Integer)
				strSQL.append(((Integer) value).intValue());
		}
		// The text after the last placeholder is appended once, outside the loop.
		strSQL.append(aStatement[aStatement.length - 1]);
		return strSQL.toString();
	}

	/**
	 * Binds params from index onward and returns the next free index (start 1, three params,
	 * returns 4), so callers can keep binding. A param of any other type, null included, binds
	 * nothing but still takes a position.
	 */
	protected int setPreparedStatementBindingValues(int index, PreparedStatement stmt, Collection<Object> params) throws SQLException {
		if (params != null)
			for (Object param : params) {
				if (param instanceof String) 
					stmt.setString(index, (String) param);
				else if (param instanceof Date) {
					Date date = (Date)param;
					// A date at exactly 00:00:00 local time binds as SQL DATE; any other time
					// binds as TIMESTAMP.
					if (date.getHours() == 0 && date.getMinutes() == 0 && date.getSeconds() == 0)
						stmt.setDate(index, new java.sql.Date(date.getTime()));
					else
						stmt.setTimestamp(index, new java.sql.Timestamp(((Date) param).getTime()));
				} else if (param instanceof Double)
					stmt.setDouble(index, (Double) param);
				else if (param instanceof Integer)
					stmt.setInt(index, (Integer) param);

				index++;
			}

		return index;
	}

	/**
	 * Devuelve el resultado de un count de una consulta
	 * @param connection
	 * @param queryVo
	 * @param params
	 * @return Integer
	 */
	public Integer getCountData(DBConnection connection, QueryVo queryVo, Collection<Object> params) throws DAOException {

		// A total of -1 means not yet counted; any other value is returned without touching the
		// database, and this method does not store the new count.
		if (queryVo.getTotalRegs() == -1) {
			PreparedStatement statement = null;
			ResultSet resultSet = null;
			queryVo.getAttColumns();
	
			int cantRows = 0;
			try {
				Connection con = getDBConnection(connection);
				String str = QueryFactory.getInstance(this.dataBase).getDataSqlSentence(queryVo, true, false, false, false);
	
				str.toUpperCase();
				int countIndex = 1;
	
				// Wraps the generated query as a derived table named x, so the count covers every
				// row the query returns.
				String strSQL = "SELECT COUNT(" + "*" + ") as num FROM (" + str + " ) x ";
	
				statement = StatementFactory.getStatement(con, strSQL, true);
	
				setPreparedStatementBindingValues(countIndex, statement, params);
				resultSet = statement.executeQuery();
	
				// Returns 0 when the count query gives no row.
				if (resultSet.next()) 
					cantRows = resultSet.getInt(1);
				
				return cantRows;
	
			} catch (SQLException e) {
				throw new DAOException(e, statement.toString());	
			} finally {
				try {
					statement.close();
				} catch (SQLException e) {
					throw new DAOException(e);
				}
			}
		}
		
		return queryVo.getTotalRegs();
	}

	/**
	 * Expects result columns col_name, col_type and col_length. The name is upper-cased for
	 * attName and kept as-is for description and label; string lengths are capped at 255, so 4000
	 * becomes 255.
	 */
	protected Collection<AttributeVo> convertResultSetToAttributeVo(DBConnection connection, ResultSet resultSet) throws DAOException {
		Collection<AttributeVo> attributes = new ArrayList<AttributeVo>();

		try {	
			
			while (resultSet.next()) {
				AttributeVo attributeVo = new AttributeVo();
				attributeVo.setAttName(resultSet.getString("col_name").toUpperCase());
				attributeVo.setAttDesc(resultSet.getString("col_name"));
				attributeVo.setAttLabel(resultSet.getString("col_name"));
				// The database type name is mapped to the attribute codes "N", "S" and "D".
				attributeVo.setAttType(SQLUtil.getInstance().convertDbType(resultSet.getString("col_type"), "N", "S", "D"));					

				if (resultSet.getString("col_length") != null) {
					if (AttributeVo.TYPE_STRING.equals(attributeVo.getAttType())) {
						int cAttLen = resultSet.getInt("col_length");
						if (cAttLen > 255) cAttLen = 255;
						attributeVo.setAttLength(cAttLen);
					}
				}
				attributes.add(attributeVo);
			}
			
		} catch (SQLException e) {
			throw new DAOException(e);
		}

		return attributes;
	}

	/**
	 * Returns a header row of column names followed by each row's values as strings, but only when
	 * the text starts with "select" in any case; for any other text the list is empty.
	 */
	public Collection<Collection<String>> executeSql(DBConnection connection, String sql) throws DAOException {
		PreparedStatement statement = null;
		ResultSet resultSet = null;

		try {
			statement = StatementFactory.getStatement(getDBConnection(connection), sql.toString(), true);
			resultSet = statement.executeQuery();
	
			ArrayList<Collection<String>>data = new ArrayList<Collection<String>>();
			
			// Compares the first six characters ignoring case, so leading whitespace or a WITH
			// clause does not match.
			if (sql.regionMatches(true, 0, "select", 0, 6)) {
				// Se arma el header con el nombre de las columnas
				ResultSetMetaData rsMetaData = resultSet.getMetaData();
				Collection<String> columnValues = new ArrayList<String>();
				for(int i = 1; i <= rsMetaData.getColumnCount(); i++) {
					columnValues.add(rsMetaData.getColumnName(i));
				}
				data.add(columnValues);
				
				// Agrega todas las columnas
				while (resultSet.next()) {
					
					columnValues = new ArrayList<String>();
					for(int i = 1; i <= rsMetaData.getColumnCount(); i++){
						columnValues.add(resultSet.getString(i));
					}
					data.add(columnValues);
				}
			}
			
			return data;
		} catch (SQLException e) {
			throw new DAOException(e, statement.toString());
		} finally {
			try {
				statement.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}

	/**
	 * Runs one statement through execute(), which accepts statements that return no result set;
	 * failures carry the statement text.
	 */
	public void executeScripts(DBConnection connection, String sql, String dbMagic) throws DAOException {
		PreparedStatement statement = null;

		try {
			statement = StatementFactory.getStatement(getDBConnection(connection), sql.toString(), true);
			statement.execute();
		
		} catch (SQLException e) {
			throw new DAOException(e, statement.toString());
		} finally {
			try {
				statement.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}	

	/**
	 * Builds DROP TABLE from the name exactly as given and runs it on the caller's connection.
	 */
	public void dropTable(DBConnection connection, String tableName) throws DAOException {
		PreparedStatement statement = null;

		try {
			String sentence = "DROP TABLE " + tableName;
			statement = StatementFactory.getStatement(getDBConnection(connection), sentence, true);
			statement.execute();
		
		} catch (SQLException e) {
			throw new DAOException(e, statement.toString());
		} finally {
			try {
				statement.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}

	/**
	 * Static entry point that delegates to ConnectionDAO, so the class's own calls and outside
	 * callers reach the JDBC connection the same way.
	 */
	public static Connection getDBConnection(DBConnection connection) {
		return ConnectionDAO.getDBConnection(connection);
	}
}

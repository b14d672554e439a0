/*
 * Provides the DB2 flavour of the DataBaseDAO calls: listing views, tables and procedures by name
 * prefix, describing their columns and parameters, checking a table for a primary key or index,
 * and fetching query rows either one page at a time or through a procedure call. Every SQL text is
 * loaded once, in the static block, from the com.talvalor.dao.DataBaseDAO message bundle, and each
 * lookup picks the FOR_I variant when Configuration.DB_DBforI is set. Each method gets its
 * statement from StatementFactory on the connection returned by getDBConnection, binds its
 * parameters and reads the result. It then closes the statement in a finally block and wraps any
 * SQLException in a DAOException. Callers share the single instance returned by getInstance.
 */
package com.talvalor.dao;

import biz.lanrevik.sdk.util.CollectionUtil;

import com.talvalor.Configuration;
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
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

public class DataBaseDAO_DB2 extends DataBaseDAO {
	
	// Singleton
	private static final DataBaseDAO_DB2 instance = new DataBaseDAO_DB2();
	
	private static I18N messages;

	/**
	 * Each plain/ForI pair holds the two variants of one lookup query; every method chooses
	 * between them on each call from Configuration.DB_DBforI.
	 */
	private static String sqlGetViews;
	private static String sqlGetViewsForI;
	private static String sqlGetTables;
	private static String sqlGetTablesForI;
	private static String sqlGetProcedures;
	private static String sqlGetProceduresForI;
	private static String sqlGetTableColumns;
	private static String sqlGetTableColumnsForI;
	private static String sqlGetViewColumns;
	private static String sqlGetViewColumnsForI;
	private static String sqlGetProcedureParams;
	private static String sqlGetProcedureParamsForI;
	/**
	 * The paged getData wraps its generated query between these two texts, then binds the page
	 * size and offset as parameters 1 and 2.
	 */
	private static String sqlPagedList1NoOrderBy;
	private static String sqlPagedList2NoOrderBy;
	private static String sqlRankList;
	private static String sqlPagedRankList;
	
	private static String sqlExistPkey;
	private static String sqlExistPkeyForI;
	private static String sqlExistIndex;
	private static String sqlExistIndexForI;

	static{
		// Every SQL string below is read from this bundle by key, so changing a query means
		// editing the bundle entry, not this class.
		messages = new I18N("com.talvalor.dao.DataBaseDAO");
		sqlGetViews                      = messages.getString("SQL_DB2_GET_VIEWS");
		sqlGetViewsForI                  = messages.getString("SQL_DB2_GET_VIEWS_FOR_I");
		sqlGetTables                     = messages.getString("SQL_DB2_GET_TABLES");
		sqlGetTablesForI                 = messages.getString("SQL_DB2_GET_TABLES_FOR_I");
		sqlGetProcedures                 = messages.getString("SQL_DB2_GET_PROCEDURES");
		sqlGetProceduresForI             = messages.getString("SQL_DB2_GET_PROCEDURES_FOR_I");
		sqlGetTableColumns               = messages.getString("SQL_DB2_GET_TABLE_COLUMNS");
		sqlGetTableColumnsForI           = messages.getString("SQL_DB2_GET_TABLE_COLUMNS_FOR_I");
		sqlGetViewColumns                = messages.getString("SQL_DB2_GET_VIEW_COLUMNS");
		sqlGetViewColumnsForI            = messages.getString("SQL_DB2_GET_VIEW_COLUMNS_FOR_I");
		sqlGetProcedureParams            = messages.getString("SQL_DB2_GET_PROCEDURE_PARAMS");
		sqlGetProcedureParamsForI        = messages.getString("SQL_DB2_GET_PROCEDURE_PARAMS_FOR_I");
		sqlPagedList1NoOrderBy           = messages.getString("SQL_DB2_PAGED_LIST1_NO_ORDER_BY");
		sqlPagedList2NoOrderBy           = messages.getString("SQL_DB2_PAGED_LIST2_NO_ORDER_BY");
		sqlRankList                      = messages.getString("SQL_DB2_RANK_LIST");
		sqlPagedRankList                 = messages.getString("SQL_DB2_PAGED_RANK_LIST");
		
		sqlExistPkey                     = messages.getString("SQL_DB2_EXIST_PKEY");
		sqlExistPkeyForI                 = messages.getString("SQL_DB2_EXIST_PKEY_FOR_I");
		sqlExistIndex                    = messages.getString("SQL_DB2_EXIST_INDX");
		sqlExistIndexForI                = messages.getString("SQL_DB2_EXIST_INDX_FOR_I");

	}
	
	/**
	 * Constructor
	 */
	private DataBaseDAO_DB2(){
		// This key is what the getData methods and getProcedureColumns pass to
		// QueryFactory.getInstance, so their generated SQL follows the POSTGRES entry.
		dataBase = "POSTGRES";
	}
	
	/*
	 * Get the singleton instance 
	 */
	public static DataBaseDAO getInstance(){
		return instance;
	}
	
	
	@Override
	public Collection<String> getViews(DBConnection dbConnection,String zExpViewName,String user)	throws DAOException {
		PreparedStatement pstmt = null;
		Collection<String> vec = null;
		try {
			vec = new ArrayList<String>();
			pstmt = StatementFactory.getStatement(getDBConnection(dbConnection),Configuration.DB_DBforI?sqlGetViewsForI:sqlGetViews,true);
			// Appending '%' turns the name into a prefix pattern, so "CUST" matches CUST and
			// CUSTOMER; a null name becomes the text "null%".
			zExpViewName = zExpViewName + '%';
			pstmt.setString(1, zExpViewName);
			ResultSet rs = pstmt.executeQuery();
			while (rs.next()){
				// Names are returned upper-cased whatever case the catalog stores them in.
				vec.add(rs.getString("view_name").toUpperCase());
			}
			
		} catch (SQLException ex) {
			throw new DAOException(ex,pstmt.toString());
			
		}finally{
			try {
				if (pstmt != null) 
					pstmt.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		return vec;
	}
	
	@Override
	public Collection<String> getProcedures(DBConnection dbConnection,String zExpProcName) throws DAOException {
		PreparedStatement pstmt = null;
		Collection<String> vec = null;
		try {
			vec = new ArrayList<String>();
			pstmt = StatementFactory.getStatement(getDBConnection(dbConnection),Configuration.DB_DBforI?sqlGetProceduresForI:sqlGetProcedures,true);
			// Same prefix pattern as getViews: "P_" becomes "P_%".
			zExpProcName = zExpProcName + '%';
			pstmt.setString(1, zExpProcName);
			ResultSet rs = pstmt.executeQuery();
			while (rs.next())
				vec.add(rs.getString("pro_name").toUpperCase());

		} catch (SQLException ex) {
			throw new DAOException(ex,pstmt.toString());
			
		}finally{
			try {
				if (pstmt != null)
					pstmt.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		return vec;
	}
	
	@Override
	public Collection<String> getTables(DBConnection dbConnection,String zExpTableName) throws DAOException {
		PreparedStatement pstmt = null;
		Collection<String> vec = null;
		try {
			vec = new ArrayList<String>();
			pstmt = StatementFactory.getStatement(getDBConnection(dbConnection),Configuration.DB_DBforI?sqlGetTablesForI:sqlGetTables,true);
			// Prefix pattern as in getViews; the returned names are upper-cased.
			zExpTableName = zExpTableName + '%';
			pstmt.setString(1, zExpTableName);
			ResultSet rs = pstmt.executeQuery();
			while (rs.next()) {
				vec.add(rs.getString("table_name").toUpperCase());
			}

		} catch (SQLException ex) {
			throw new DAOException(ex,pstmt.toString());
			
		}finally{
			try {
				if (pstmt != null) 
					pstmt.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		return vec;
	}	
	
	@Override
	public Collection<QryColumnVo> getViewColumns(DBConnection dbConnection,String datBase,String nombreTabla) throws DAOException {
		PreparedStatement pstmt = null;
		Collection<QryColumnVo> vec = null;
		try {
			if (datBase == null)
				datBase = "";
			
			vec = new ArrayList<QryColumnVo>();
			// Parameter 1 is the exact view name; parameter 2 is the schema wrapped in '%' on both
			// sides.
			pstmt = StatementFactory.getStatement(getDBConnection(dbConnection),Configuration.DB_DBforI?sqlGetViewColumnsForI:sqlGetViewColumns,true);
			pstmt.setString(1, nombreTabla);
			// With a null or empty schema the pattern is "%%", which matches any value; "SAL"
			// matches any schema containing SAL.
			datBase = '%' + datBase + '%';
			pstmt.setString(2, datBase);
			ResultSet rs = pstmt.executeQuery();
			while (rs.next()) {
				QryColumnVo qryColumnVo = new QryColumnVo();
				qryColumnVo.setQryColName(rs.getString("col_name"));
				// The catalog type name is mapped to the column codes N, S or D through the
				// POSTGRES SQLUtil instance.
				qryColumnVo.setQryColDataType(SQLUtil.getInstance("POSTGRES").convertDbType(rs.getString("col_type"), "N", "S", "D"));
				vec.add(qryColumnVo);
			}
			
		} catch (SQLException ex) {
			throw new DAOException(ex,pstmt.toString());
			
		}finally{
			try {
				if (pstmt != null) 
					pstmt.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		return vec;
	}
	
	@Override
	public Collection<AttributeVo> getTableColumnsAsAttribute(DBConnection dbConnection,String tableName,String schemaName) throws DAOException {
		PreparedStatement pstmt = null;
		Collection<AttributeVo> vec = null;
		try {
			if (schemaName == null)
				schemaName = "";
			// Unlike the other lookups, no list is created here: convertResultSetToAttributeVo
			// builds the whole collection from the open result set, which must happen before the
			// finally block closes the statement.
			pstmt = StatementFactory.getStatement(getDBConnection(dbConnection),Configuration.DB_DBforI?sqlGetTableColumnsForI:sqlGetTableColumns,true);
			pstmt.setString(1, tableName);
			// A null or empty schema becomes "%%" and matches every schema.
			schemaName = '%' + schemaName + '%';
			pstmt.setString(2, schemaName);
			
			vec = convertResultSetToAttributeVo(dbConnection, pstmt.executeQuery()); 

		}catch (SQLException ex) {
			throw new DAOException(ex,pstmt.toString());
		}finally{
			try {
				if (pstmt != null) 
					pstmt.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		return vec;
	}
	
	
	
	
	@Override
	public Collection<String> getTableColumnsAsString(DBConnection dbConnection, String tableName, String schemaName) throws DAOException {
		PreparedStatement pstmt = null;
		Collection<String> vec = null;
		try {
			if (schemaName == null)
				schemaName = "";
			vec = new ArrayList<String>();
			// Runs the same query as getTableColumnsAsAttribute but keeps only the col_name of
			// each row, in result order.
			pstmt = StatementFactory.getStatement(getDBConnection(dbConnection),Configuration.DB_DBforI?sqlGetTableColumnsForI:sqlGetTableColumns,true);
			pstmt.setString(1, tableName);
			schemaName = '%' + schemaName + '%';
			pstmt.setString(2, schemaName);
			
			ResultSet rs = pstmt.executeQuery();
			while (rs.next()) {
				vec.add(rs.getString("col_name"));
			}

		} catch (SQLException ex) {
			throw new DAOException(ex,pstmt.toString());
			
		}finally{
			try {
				if (pstmt != null) 
					pstmt.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		return vec;
	}	
	
	

	@Override
	public Collection<AttributeVo> getViewColumnsAsAttribute(DBConnection dbConnection,String nombreTabla,String datBase) throws DAOException {
		PreparedStatement pstmt = null;
		Collection<AttributeVo> vec = null;
		try {
			if (datBase == null)
				datBase = "";
			// Same parameters as getViewColumns: the exact view name, then the schema as a "%...%"
			// pattern.
			pstmt = StatementFactory.getStatement(getDBConnection(dbConnection),Configuration.DB_DBforI?sqlGetViewColumnsForI:sqlGetViewColumns,true);
			pstmt.setString(1, nombreTabla);
			datBase = '%' + datBase + '%';
			pstmt.setString(2, datBase);
			vec = convertResultSetToAttributeVo(dbConnection, pstmt.executeQuery());

		} catch (SQLException ex) {
			throw new DAOException(ex,pstmt.toString());
		}finally{
			try {
				if (pstmt != null)
					pstmt.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		return vec;
	}
	
	@Override
	public Collection<QryColumnVo> getProcedureColumns(DBConnection dbConnection,String dataBase,String nombreTabla,Collection<QryColumnVo> qryColWhereVec,String statementWhere) throws DAOException {
		CallableStatement call = null;
		ResultSet rs = null;
		ResultSetMetaData rsmd = null;
		Collection<QryColumnVo> vec = new ArrayList<QryColumnVo>();
		try {
			
			if (dataBase == null)
				dataBase = "";
			
			// Without a where statement the procedure is not called and an empty list is returned.
			if (statementWhere == null || statementWhere.equals("")){
				return vec;
			}
			
			// The generated call has one placeholder per where-column, so qryColWhereVec must have
			// one entry for each procedure parameter, in parameter order.
			call = StatementFactory.getCallableStatement(getDBConnection(dbConnection),QueryFactory.getInstance(this.dataBase).generateSQLProcedure(nombreTabla, qryColWhereVec.size(), statementWhere),true);
			
			int i=1;
			for(QryColumnVo qryColVo:qryColWhereVec){
				// Every parameter is bound as a typed NULL, since the call is made only to read
				// the shape of its result; a column whose type is none of the three codes leaves
				// its placeholder unbound.
				if (qryColVo.getQryColDataType().equals(QryColumnVo.COLUMN_DATA_STRING))
					call.setNull(i, java.sql.Types.VARCHAR);
				else if (qryColVo.getQryColDataType().equals(QryColumnVo.COLUMN_DATA_NUMBER))
					call.setNull(i, java.sql.Types.INTEGER);
				else if (qryColVo.getQryColDataType().equals(QryColumnVo.COLUMN_DATA_DATE))
					call.setNull(i, java.sql.Types.DATE);
				i++;
			}
			
			rs = call.executeQuery();
			// The result of next() is ignored; only the metadata is read, and that describes the
			// columns even when no row comes back.
			rs.next();
			rsmd = rs.getMetaData();

			for (i = 1; i <= rsmd.getColumnCount(); i++) {
				
				// Keeps the columns whose name contains dataBase, ignoring case: "amt" keeps
				// TOTAL_AMT and drops NAME, and an empty dataBase keeps every column, because
				// indexOf("") is 0.
				if (rsmd.getColumnName(i).toUpperCase().indexOf(dataBase.toUpperCase()) != -1){
					QryColumnVo qryColumnVo = new QryColumnVo();
					qryColumnVo.setQryColName(rsmd.getColumnName(i));
					qryColumnVo.setQryColDataType(SQLUtils.convertMetaDataType(rsmd.getColumnType(i),"S","N","D"));
					vec.add(qryColumnVo);
				}

			}

		} catch (SQLException ex) {
			if (ex.getSQLState().equals("42601")){
				// Syntax error: return the columns collected so far
				return vec;
			}else
				throw  new DAOException(ex,call.toString());
		}finally{
			try {
				if (call != null)
					call.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}

		return vec;
	}

	
	@Override
	public Collection<QryColumnVo> getProcedureParams(DBConnection dbConnection,
			String dataBase, String nombreTabla) throws DAOException {
		PreparedStatement pstmt = null;
		Collection<QryColumnVo> vec = null;
		try {
			if (dataBase == null)
				dataBase = ""; 
			vec = new ArrayList<QryColumnVo>();
			// Only the first row returned for the procedure name is read.
			pstmt = StatementFactory.getStatement(getDBConnection(dbConnection),Configuration.DB_DBforI?sqlGetProcedureParamsForI:sqlGetProcedureParams,true);
			pstmt.setString(1, nombreTabla);
			ResultSet rs = pstmt.executeQuery();
			int numParams;
			String params[];
			if (rs.next()) {
				numParams = rs.getInt("pronargs");
				// proargtypes is split on single spaces into one type name per parameter; "int4
				// varchar" gives the two entries PARAM 0 and PARAM 1.
				params = rs.getString("proargtypes").split(" ");
				// The loop is skipped when pronargs is 0; otherwise it runs once per split token.
				if (numParams > 0) {
					for (int i=0; i<params.length; i++) {
						QryColumnVo qryColumnVo = new QryColumnVo();
						qryColumnVo.setQryColName("PARAM " + i);
						qryColumnVo.setQryColDataType(SQLUtil.getInstance("POSTGRES").convertDbType(params[i], "N", "S", "D"));
						vec.add(qryColumnVo);
					}
				}
			}

		} catch(SQLException ex) {
			throw new DAOException(ex,pstmt.toString());
			
		}finally{
			try {
				if (pstmt != null)
					pstmt.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		return vec;
	}

	
	
	
	
	/**
	 * Strips "vw." prefixes and "ORDER BY " and, when ASC or DESC occurs, keeps only the first
	 * word of each comma-separated term: "ORDER BY vw.NAME DESC, vw.ID ASC" becomes "NAME, ID".
	 */
	private String simplifyOrderBy(String googlieChain){

		String dateOrderBy = StringUtil.replaceAll(googlieChain, "vw.", "");

		int index = -1;
		String partialOrderBy1 = dateOrderBy;
	    String partialOrderBy = dateOrderBy;
		partialOrderBy1 = partialOrderBy1.replace("ORDER BY ", "");

		
		// The test runs on the untrimmed string; when neither word occurs, the text is returned
		// without trimming, after only the two removals.
		if (partialOrderBy.contains("DESC") || partialOrderBy.contains("ASC")){
					
			partialOrderBy1 = partialOrderBy1.trim();
			
			if (partialOrderBy1.contains(",")){
				
				String[] vec = partialOrderBy1.split(",");
				
				if (vec != null && vec.length > 0) {
					String temp ="";
					for (int i=0; i<vec.length; i++ ) {
						// A term like "NAME DESC" is cut at its first space, leaving "NAME"; a
						// term without a space is appended as it is.
						if (vec[i].trim().contains(" ")){
							index = vec[i].trim().indexOf(" ");
							temp = temp + vec[i].trim().substring(0, index);
						}else
							temp = temp + vec[i];
						
						// The separator goes between terms only, never after the last one.
						if (i+1 != vec.length)
							temp = temp + ", ";
					}
					
					partialOrderBy1 = temp;
				}
					
			}else{
				if (partialOrderBy1.contains(" ")){
					index = partialOrderBy1.indexOf(" ");
					partialOrderBy1 = partialOrderBy1.substring(0, index);
				}
			}
		}

		return partialOrderBy1;
	}
	
	
	

	@Override
	public Collection<QryRowShowVo> getData(DBConnection dbConnection,QueryVo queryVo,Collection<Object> whereValues,boolean useRowNumber,Integer rangeBegin,Integer rangeEnd,Integer levelDescription) throws DAOException {
	
		PreparedStatement pstmt = null;
		Collection<QryRowShowVo> qryShowReasultSetVec = null;
		ResultSet rs = null;
		String sql = "";
		String result = "";
		String otherResult = "";
		int index = 1;

		try {
			// Keep the row number information when no columns are shown or flag 4 is set
			if ((queryVo.getShowColumns().size() == 0 || queryVo.getFlagValue(4)) && useRowNumber)
				queryVo.setHasIncrement(true);
				
			// The data query and its ORDER BY part are generated separately by QueryFactory and
			// joined with a space.
			sql = QueryFactory.getInstance(dataBase).getDataSqlSentence(queryVo, true, false, false, false);		
			otherResult = QueryFactory.getInstance(dataBase).getDataSqlSentenceOrderBy(queryVo);
			
			result = sql + " " + otherResult;
			queryVo.setUseRank(false);

							
			sql = result;

			// The range is appended as an SQL block comment, which the database ignores when it
			// runs the query.
			sql += "/*start=" + rangeBegin + " end=" + rangeEnd + "*/";
			
			// The generated query goes between the two paged-list texts loaded from the bundle.
			pstmt = StatementFactory.getStatement(getDBConnection(dbConnection),this.sqlPagedList1NoOrderBy + " " + sql + " " + this.sqlPagedList2NoOrderBy ,true);
			
			// The page size is inclusive of both ends: rangeBegin 11 and rangeEnd 20 bind 10 rows
			// and an offset of 10.
			pstmt.setInt(index++, rangeEnd - rangeBegin + 1);
			// A rangeBegin of 0 or less is treated as starting at the first row, giving offset 0.
			if (rangeBegin <= 0 )
				pstmt.setInt(index++, 0);
			else
				pstmt.setInt(index++, rangeBegin - 1);

			// index is now 3, so the where values take the placeholders after the two paging
			// parameters, in collection order.
			setPreparedStatementBindingValues(index, pstmt, whereValues);
		
			rs = pstmt.executeQuery();
		
			// processData consumes the result set here, before the finally block closes the
			// statement.
			qryShowReasultSetVec = processData(dbConnection, rs, rs.getMetaData(), queryVo, useRowNumber, null, false);
			

		} catch (SQLException ex) {
			throw new DAOException(ex,pstmt.toString());
		}finally{
			try {
				if (pstmt != null)
					pstmt.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		return qryShowReasultSetVec;
	}

	
	@Override
	public Collection<QryRowShowVo> getData(DBConnection dbConnection,QueryVo queryVo,Collection<QryColumnFilterVo> filterColumnVecIn,boolean useRowNumber,Integer rowCount) throws DAOException {
		// The call is generated with one placeholder per filter column and an empty where
		// statement.
		String sql = QueryFactory.getInstance(dataBase).generateSQLProcedure(queryVo.getQryViewName(), CollectionUtil.size(filterColumnVecIn), "");
		CallableStatement pstmt = null;		
		Collection<QryRowShowVo> qryShowReasultSetVec = null;
		ResultSet rs = null;
		
		try {
			pstmt = StatementFactory.getCallableStatement(getDBConnection(dbConnection),sql,true);
			if ((queryVo.getShowColumns().size() == 0 || queryVo.getFlagValue(4)) && useRowNumber)
				queryVo.setHasIncrement(true);
				
			int i=1;
			// Binds the first value of each filter to its placeholder in order, or a typed NULL
			// when the filter has no value; a column whose type is none of the three codes leaves
			// its placeholder unbound.
			for (QryColumnFilterVo qryColWhereVo:filterColumnVecIn){
				if (qryColWhereVo.getQryColumnVo().getQryColDataType().equals(QryColumnVo.COLUMN_DATA_STRING)){
					if (!qryColWhereVo.isEmpty())
						pstmt.setString(i, qryColWhereVo.getStringValue(0));
					else
						pstmt.setNull(i, java.sql.Types.VARCHAR);
				}else if (qryColWhereVo.getQryColumnVo().getQryColDataType().equals(QryColumnVo.COLUMN_DATA_NUMBER)){
					if (!qryColWhereVo.isEmpty()){
						// The numeric value is truncated to an int, so 3.7 is bound as 3.
						pstmt.setInt(i, qryColWhereVo.getDoubleValue(0).intValue());
					}else
						pstmt.setNull(i, java.sql.Types.INTEGER);
				}else if (qryColWhereVo.getQryColumnVo().getQryColDataType().equals(QryColumnVo.COLUMN_DATA_DATE)){
					if (!qryColWhereVo.isEmpty())
						pstmt.setDate(i, new Date(qryColWhereVo.getDateValue(0).getTime()));
					else
						pstmt.setNull(i, java.sql.Types.DATE);
				}				
				i++;
			}
			 
			rs = pstmt.executeQuery();
			
			// The show columns and rowCount are handed over with the open result set, which is
			// read here before the statement is closed.
			qryShowReasultSetVec = processStoredProcedureData(queryVo, queryVo.getShowColumns(), useRowNumber, rowCount, rs);
			
		} catch (SQLException ex) {
			throw new DAOException(ex,pstmt.toString());
		}finally{
			try {
				if (pstmt != null)
					pstmt.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		return qryShowReasultSetVec;
			
	}
	
	
	@Override
	public boolean existPrimaryKey(DBConnection connection,String tableName)	throws DAOException {
		PreparedStatement pstmt = null;
		
		try{
			// The table name is the only parameter; the key exists if the query returns at least
			// one row.
			pstmt = StatementFactory.getStatement(getDBConnection(connection),Configuration.DB_DBforI?sqlExistPkeyForI:sqlExistPkey,true);
			pstmt.setString(1, tableName);
			
			ResultSet rs = pstmt.executeQuery();
			if (rs.next())
				return true;
			else
				return false;
			
		}catch (SQLException e) {
			throw new DAOException(e,pstmt.toString());
		}
		finally {
				try{
					pstmt.close();
				}catch (SQLException e) {
					throw new DAOException(e);
				}
		}
	}

	
	@Override
	public boolean existIndex(DBConnection connection,String tableName)	throws DAOException {
		PreparedStatement pstmt = null;
		
		try{		
			// Same pattern as existPrimaryKey: any returned row for the table name means an index
			// exists.
			pstmt = StatementFactory.getStatement(getDBConnection(connection),Configuration.DB_DBforI?sqlExistIndexForI:sqlExistIndex,true);
			pstmt.setString(1, tableName);
			
			ResultSet rs = pstmt.executeQuery();
			if (rs.next())
				return true;
			else
				return false;
			
		}catch (SQLException e) {
			throw new DAOException(e,pstmt.toString());
		}
		finally {
				try{
					pstmt.close();
				}catch (SQLException e) {
					throw new DAOException(e);
				}
		}
	}


}

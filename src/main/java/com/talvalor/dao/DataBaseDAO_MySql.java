/*
 * MySQL flavour of the data access object: it lists views, tables and procedures, reads their
 * columns or parameters, runs paged data queries and checks whether a table has a primary key or
 * index. All SQL text is read by key from a message bundle into static fields when the class
 * loads. Each method gets a JDBC connection through DataBaseDAO.getDBConnection, prepares the
 * stored SQL through StatementFactory, binds values, turns rows into value objects and closes the
 * statement in finally, wrapping any SQLException in a DAOException. One shared instance is handed
 * out, and its dataBase tag selects the QueryFactory dialect used when generating procedure calls
 * and data queries. getData also relies on MySQL session variables that it resets on the same
 * connection just before its paged query.
 */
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
import com.st.util.StringUtil;
import com.st.util.i18n.I18N;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class DataBaseDAO_MySql extends DataBaseDAO
{
    /**
     * Created during class initialisation, before the bundle and query strings below are assigned
     * (static fields initialise in textual order), so the constructor must not read any of those
     * fields: they are still null when it runs.
     */
    private static final DataBaseDAO_MySql instance = new DataBaseDAO_MySql(); 
    
    /**
     * Bundle holding the SQL text; each query field is looked up once by key at class load, so
     * changing a query means changing the bundle entry.
     */
    private static I18N messages = new I18N("com.talvalor.dao.DataBaseDAO");
    
    // CONSULTAS
	private static String viewsQuery =  messages.getString("SQL_MYSQL_GET_VIEWS");
	private static String tablesQuery =  messages.getString("SQL_MYSQL_GET_TABLES");
	private static String proceduresQuery =  messages.getString("SQL_MYSQL_GET_PROCEDURES");
	private static String tableColumnsQuery =  messages.getString("SQL_MYSQL_GET_TABLE_COLUMNS");
	private static String viewColumnsQuery =  messages.getString("SQL_MYSQL_GET_VIEW_COLUMNS");
	private static String procedureParamsQuery =  messages.getString("SQL_MYSQL_GET_PROCEDURE_PARAMS");
	private static String pagedListQuery =  messages.getString("SQL_MYSQL_PAGED_LIST");
	private static String rankListQuery =  messages.getString("SQL_MYSQL_RANK_LIST");
	private static String pagedRankListQuery =  messages.getString("SQL_MYSQL_PAGED_RANK_LIST");
	private static String existPrimaryKeyQuery =  messages.getString("SQL_MYSQL_EXIST_PKEY");
    private static String existIndexQuery =  messages.getString("SQL_MYSQL_EXIST_INDX");
    
    /**
     * Paging wrappers used by getData: the first of each pair goes before the generated query and
     * the second after it, and pagedList1Query carries a <TOK1> marker that getData replaces with
     * the ORDER BY columns.
     */
    private static String pagedList1Query =  messages.getString("SQL_MYSQL_PAGED_LIST1");
    private static String pagedList2Query =  messages.getString("SQL_MYSQL_PAGED_LIST2");
    /**
     * Used instead when the generated query has no ORDER BY; no token is replaced in these.
     */
    private static String pagedList1NoOrderByQuery =  messages.getString("SQL_MYSQL_PAGED_LIST1_NO_ORDER_BY");
    private static String pagedList2NoOrderByQuery =  messages.getString("SQL_MYSQL_PAGED_LIST2_NO_ORDER_BY");
	
	
	private DataBaseDAO_MySql() {
		super();
		// Tag later passed to QueryFactory.getInstance, so generated SQL follows this dialect.
		dataBase = "MYSQL";
	}
	
	public static DataBaseDAO getInstance(){
		return instance;
	}

	/**
	 * Obtiene las vistas de la base de datos.
	 * 
	 */
	public Collection<String> getViews(DBConnection connection,String filter,String schema) throws DAOException
	{
		PreparedStatement statement = null;
		ResultSet resultSet = null;
		Collection<String> result = new ArrayList<String>();
		
		try{

			// The filter is bound with a trailing %, e.g. filter "CLI" is bound as "CLI%".
			statement = StatementFactory.getStatement(DataBaseDAO.getDBConnection(connection),viewsQuery,true);
			statement.setString(1, filter+"%");
			resultSet = statement.executeQuery();
			while (resultSet.next()){
				// Names are returned uppercased; the result set is released when the statement is
				// closed in finally.
				result.add(resultSet.getString("view_name").toUpperCase());
			}
			
		}catch (SQLException se){
			throw new DAOException(se,statement.toString());	
		}finally{
			try {
				if(statement!=null) statement.close();	
			} catch (SQLException e) {
				throw new DAOException(e);
			}	
		}
		
		// The cast returns the same list that was filled above.
		return (ArrayList)result;
	}	
	
	
	/**
	 * Obtiene el nombre de los procedimientos y funciones de la base de datos.
	 * 
	 */
	public Collection<String> getProcedures(DBConnection connection,String filter) throws DAOException
	{
		PreparedStatement statement = null;
		ResultSet resultSet = null;
		Collection<String> result = new ArrayList<String>();
		
		try{

			statement = StatementFactory.getStatement(DataBaseDAO.getDBConnection(connection),proceduresQuery,true);
			statement.setString(1, filter+"%");
			resultSet = statement.executeQuery();
			while (resultSet.next()){
				// The column label pro_name must match the alias used in the stored procedures
				// query.
				result.add(resultSet.getString("pro_name").toUpperCase());
			}
			
		}catch (SQLException se){
			throw new DAOException(se,statement.toString());	
		}finally{
			try {
				if(statement!=null) statement.close();	
			} catch (SQLException e) {
				throw new DAOException(e);
			}	
		}
		
		return (ArrayList)result;
	}
	
	
	/**
	 * Obtiene el nombre de las tablas de la base de datos.
	 * 
	 */
	public Collection<String> getTables(DBConnection connection,String filter) throws DAOException
	{
		PreparedStatement statement = null;
		ResultSet resultSet = null;
		Collection<String> result = new ArrayList<String>();
		
		try{

			statement = StatementFactory.getStatement(DataBaseDAO.getDBConnection(connection),tablesQuery,true);
			statement.setString(1, filter+"%");
			resultSet = statement.executeQuery();
			while (resultSet.next()){
				// Uppercased like the view and procedure names, so callers can compare the three
				// lists the same way.
				result.add(resultSet.getString("table_name").toUpperCase());
			}
			
		}catch (SQLException se){
			throw new DAOException(se,statement.toString());	
		}finally{
			try {
				if(statement!=null) statement.close();	
			} catch (SQLException e) {
				throw new DAOException(e);
			}	
		}
		
		return (ArrayList)result;
	}
	
	
	/**
	 * Obtiene las columnas de la vista.
	 * 
	 */    	
	public Collection<QryColumnVo> getViewColumns(DBConnection connection,String viewName,String filter) throws DAOException
	{
		PreparedStatement statement = null;
		ResultSet resultSet = null;
		Collection<QryColumnVo> result = new ArrayList<QryColumnVo>();
		
		try{
            
            // A null view name becomes empty, so the second parameter is bound as "%%".
            if (viewName==null)
                viewName = "";

			statement = StatementFactory.getStatement(DataBaseDAO.getDBConnection(connection),viewColumnsQuery,true);
			// Parameter order here is filter first, then the view name wrapped in %, e.g. view ORD
			// gives "%ORD%"; getViewColumnsAsAttribute binds the same query with the view name
			// first and the filter wrapped.
			statement.setString(1, filter);
			statement.setString(2, '%'+viewName+'%');
			resultSet = statement.executeQuery();
			while (resultSet.next()){
				QryColumnVo attColumnVo = new QryColumnVo();
				attColumnVo.setQryColName((resultSet.getString("col_name")));
                // The type text is mapped by the MYSQL SQLUtil, with the codes passed in the order
                // N, S, D.
                attColumnVo.setQryColDataType(SQLUtil.getInstance("MYSQL").convertDbType(resultSet.getString("col_type"),"N","S","D"));              
				result.add(attColumnVo);					
			}
			
		}catch (SQLException se){
			throw new DAOException(se,statement.toString());	
		}finally{
			try {
				if(statement!=null) statement.close();	
			} catch (SQLException e) {
				throw new DAOException(e);
			}	
		}
		
		return (ArrayList)result;
	}		


	/**
	 * Obtiene las columnas de la tabla.
	 * 
	 */    	
	public Collection<AttributeVo> getTableColumnsAsAttribute(DBConnection connection,String tableName,String filter) throws DAOException
	{
		PreparedStatement statement = null;
		ResultSet resultSet = null;
		Collection<AttributeVo> result = null;
		
		try{
            
            // A null filter becomes empty, so the column pattern is bound as "%%".
            if (filter==null)
                filter = "";

			statement = StatementFactory.getStatement(DataBaseDAO.getDBConnection(connection),tableColumnsQuery,true);
			statement.setString(1, tableName);
			statement.setString(2, '%'+filter+'%');
			resultSet = statement.executeQuery();
			// Conversion must happen here, inside try, because finally closes the statement and
			// with it this result set.
			result = convertResultSetToAttributeVo(connection,resultSet);			
			
		}catch (SQLException se){
			throw new DAOException(se,statement.toString());	
		}finally{
			try {
				if(statement!=null) statement.close();	
			} catch (SQLException e) {
				throw new DAOException(e);
			}	
		}
		
		return result;
	}	
    

	/**
	 * Obtiene las columnas de la tabla.
	 * 
	 */    	
	public Collection<String> getTableColumnsAsString(DBConnection connection,String tableName,String filter) throws DAOException
	{
		PreparedStatement statement = null;
		ResultSet resultSet = null;
		Collection<String> result = new ArrayList<String>();
		
		try{
            
            if (filter==null)
                filter = "";

			statement = StatementFactory.getStatement(DataBaseDAO.getDBConnection(connection),tableColumnsQuery,true);
			statement.setString(1, tableName);
			statement.setString(2, '%'+filter+'%');
			resultSet = statement.executeQuery();
			while (resultSet.next()){
				// Column names keep the case the database returns, unlike the uppercased names
				// from getTables.
				result.add((resultSet.getString("col_name")));					
			}
			
		}catch (SQLException se){
			throw new DAOException(se,statement.toString());	
		}finally{
			try {
				if(statement!=null) statement.close();	
			} catch (SQLException e) {
				throw new DAOException(e);
			}	
		}
		
		return (ArrayList)result;
	}	    
	
	
	/**
	 * Obtiene las columnas de la vista.
	 * 
	 */    	
	public Collection<AttributeVo> getViewColumnsAsAttribute(DBConnection connection,String viewName,String filter) throws DAOException
	{
		PreparedStatement statement = null;
		ResultSet resultSet = null;
		Collection<AttributeVo> result = null;
		
		try{
            
            if (filter==null)
                filter = "";

			statement = StatementFactory.getStatement(DataBaseDAO.getDBConnection(connection),viewColumnsQuery,true);
			statement.setString(1, viewName);
			statement.setString(2, '%'+filter+'%');
			resultSet = statement.executeQuery();
			result = convertResultSetToAttributeVo(connection,resultSet);			
			
		}catch (SQLException se){
			throw new DAOException(se,statement.toString());	
		}finally{
			try {
				if(statement!=null) statement.close();	
			} catch (SQLException e) {
				throw new DAOException(e);
			}	
		}
		
		return result;
	}		
	
	
	/**
	 * Obtiene las columnas del resultado de un procedimiento/funci&oacute;n de la base de datos.
	 * 
	 */
	public Collection<QryColumnVo> getProcedureColumns(DBConnection connection,String filter,String user,Collection<QryColumnVo> paramsVo,String procedureName) throws DAOException
	{
		CallableStatement statement = null;
		Collection<QryColumnVo> result = new ArrayList<QryColumnVo>();
		
		try{			
            
            if (filter==null)
                filter = "";
            
            // Returns an empty list without creating a statement, so finally sees a null statement
            // and closes nothing.
            if (procedureName==null || procedureName.equals(""))
				return (ArrayList)result;

			// The call text is generated by QueryFactory for this dialect from the user, the
			// number of parameters and the procedure name, so paramsVo must not be null.
			statement = StatementFactory.getCallableStatement(DataBaseDAO.getDBConnection(connection),QueryFactory.getInstance(dataBase).generateSQLProcedure(user,paramsVo.size(),procedureName),true);
			int i=1;
			// Every parameter is bound as a typed SQL NULL at position i in iteration order; a
			// type other than the three constants gets no binding but still advances i.
			for (QryColumnVo paramVo:paramsVo){
				
				if (paramVo.getQryColDataType().equals(QryColumnVo.COLUMN_DATA_STRING))
					statement.setNull(i,Types.VARCHAR);
				else if (paramVo.getQryColDataType().equals(QryColumnVo.COLUMN_DATA_NUMBER))
					statement.setNull(i,Types.INTEGER);
				else if (paramVo.getQryColDataType().equals(QryColumnVo.COLUMN_DATA_DATE))
					statement.setNull(i,Types.DATE);
				i++;
			}
						
			ResultSet resultSet = statement.executeQuery();
			// Only the first row is fetched and the result of next() is ignored; the metadata read
			// next describes the columns even when no row came back.
			resultSet.next();

			ResultSetMetaData rsm = resultSet.getMetaData();
			for (int j=1;j<=rsm.getColumnCount();j++) {				
				
					// Case-insensitive substring match on the column name; an empty filter keeps
					// every column because indexOf("") is 0.
					if (!(rsm.getColumnName(j).toUpperCase().indexOf(filter.toUpperCase())==-1)){
						QryColumnVo qryCol = new QryColumnVo();
                        qryCol.setQryColName(rsm.getColumnName(j));
						// Here the codes are passed as S, N, D, unlike the N, S, D order used with
						// SQLUtil.convertDbType; each helper must keep the order it expects.
						qryCol.setQryColDataType(SQLUtils.convertMetaDataType(rsm.getColumnType(j),"S","N","D"));
						result.add(qryCol);
					}
			}			
			
			
		}catch (SQLException se){
            
            // This SQL state is not rethrown: the method returns the columns gathered so far, and
            // finally still closes the statement.
            if (se.getSQLState().equals("42601"))
                return (ArrayList)result;
            
			throw new DAOException(se,statement.toString());	
		}finally{
			try {
				if(statement!=null) statement.close();	
			} catch (SQLException e) {
				throw new DAOException(e);
			}	
		}
		
		return (ArrayList)result;
	}	


	/**
	 * Obtiene los par&aacute;metros de un procedimiento/funci&oacute;n de la base de datos.
	 * 
	 */
	public Collection<QryColumnVo> getProcedureParams(DBConnection connection,String user,String procedureName) throws DAOException
	{
		PreparedStatement statement = null;
		ResultSet resultSet = null;
		Collection<QryColumnVo> result = new ArrayList<QryColumnVo>();
			
		if(user==null) user="";

		try{

			statement = StatementFactory.getStatement(DataBaseDAO.getDBConnection(connection),procedureParamsQuery,true);
			// Only the procedure name is bound, and only the first matching row is read.
			statement.setString(1, procedureName);
			resultSet = statement.executeQuery();
			if (resultSet.next()){
				// numParams only decides whether entries are built; their count comes from the
				// space-separated tokens, e.g. proargtypes "t1 t2" yields PARAM 0 typed from "t1"
				// and PARAM 1 typed from "t2".
				int numParams = resultSet.getInt("pronargs");				
				String[] paramsType = resultSet.getString("proargtypes").split(" ");				
				
				if (numParams > 0)
					for (int i=0;i<paramsType.length;i++){
						QryColumnVo qryCol = new QryColumnVo();
					    qryCol.setQryColName("PARAM "+i);
	                    // Type tokens are converted with the POSTGRES SQLUtil instance, not the
	                    // MYSQL one.
	                    qryCol.setQryColDataType(SQLUtil.getInstance("POSTGRES").convertDbType(paramsType[i],"N","S","D"));              
	                    result.add(qryCol);						
					}		
			}
			
		}catch (SQLException se){
			throw new DAOException(se,statement.toString());	
		}finally{
			try {
				if(statement!=null) statement.close();	
			} catch (SQLException e) {
				throw new DAOException(e);
			}	
		}
		
		return (ArrayList)result;
	}
	
	/**
	 * Strips the "vw." qualifier and "ORDER BY " prefix and, when ASC or DESC appears, keeps only
	 * each column name: "ORDER BY vw.NAME DESC" becomes "NAME", and "ORDER BY vw.NAME DESC, vw.ID"
	 * becomes "NAME" + ", " + " ID" since untokenised parts are appended untrimmed.
	 */
	private String simplifyOrderBy(String orderByColumns)
	{
        String newOrderBy = StringUtil.replaceAll(orderByColumns, "vw.", "");
		String orderBy = newOrderBy.replace("ORDER BY ", "");
        // This is a plain substring test, so a column name containing DESC or ASC, such as
        // DESCRIPTION, also enters this branch; without either word the list is returned unchanged
        // apart from the removals.
        if ((newOrderBy.contains("DESC")) || (newOrderBy.contains("ASC"))) {
            orderBy = orderBy.trim();
            if (orderBy.contains(",")) {
                String[] columnsOrderBy = orderBy.split(",");
                if ((columnsOrderBy != null) && (columnsOrderBy.length > 0)) {
                    String newOrderBy2 = "";
                    for (int i = 0; i < columnsOrderBy.length; i++) {
                        if (columnsOrderBy[i].trim().contains(" ")) {
                            int pos = columnsOrderBy[i].trim().indexOf(" ");
                            newOrderBy2 += columnsOrderBy[i].trim().substring(0, pos);
                        } else
                            newOrderBy2 += columnsOrderBy[i];
                        if (i + 1 != columnsOrderBy.length)
                            newOrderBy2 += ", ";
                    }
                    orderBy = newOrderBy2;
                }
            } else {
                if (orderBy.contains(" ")) {
                    orderBy = orderBy.substring(0, orderBy.indexOf(" "));
                }
            }
        }
		return orderBy;
	}
    
    /**
	 * Obtiene los datos paginados de la consulta.
	 * 
	 */
	public Collection<QryRowShowVo> getData(DBConnection connection,QueryVo vo,Collection<Object> binds,boolean setPositions,Integer minPosition,Integer maxPosition,Integer fieldSize) throws DAOException
	{
		PreparedStatement statement = null;
		ResultSet resultSet = null;
        ResultSetMetaData metaData = null;
		Collection<QryRowShowVo> values = null;
        Collection<?> attributes = vo.getAttColumns();
        Boolean isRankList = false;
		
		try{      
  
            // Positions are requested only when setPositions is true and either no show columns
            // are defined or flag 4 is set.
            if ((vo.getShowColumns().size() == 0) || (vo.getFlagValue(4) == true)){
                if (setPositions)
                    vo.setHasIncrement(true);
            }
            
            String querySentence = QueryFactory.getInstance(dataBase).getDataSqlSentence(vo,true,true,true,false);
            String orderBy = QueryFactory.getInstance(dataBase).getDataSqlSentenceOrderBy(vo);
            
            String sentence1 = pagedList1Query; 
            String sentence2 = pagedList2Query;

            // With an ORDER BY, its columns lose the "vw." qualifier and replace <TOK1> in the
            // leading wrapper, and the result is treated as a rank list.
            if (orderBy.length() >0){
                orderBy = StringUtil.replace(orderBy, "vw.", "");
                sentence1 = StringUtil.replace(sentence1, "<TOK1>", orderBy);
                isRankList = true;                
            }else{
                sentence1 = pagedList1NoOrderByQuery;
                sentence2 = pagedList2NoOrderByQuery;
            }

            vo.setUseRank(isRankList); 
            
            // One connection is fetched and reused, because @rownum and @rownum1 are MySQL session
            // variables and the resets only affect a query on the same session.
            Connection mySqlDBConnection = DataBaseDAO.getDBConnection(connection);
            
            // Each reset statement is closed and nulled before the next is prepared, so finally
            // never closes a statement twice and the catch reports the current one.
            statement = StatementFactory.getStatement(mySqlDBConnection,"set @rownum=0",true);
            statement.execute();
            statement.close();
            statement = null;

            statement = StatementFactory.getStatement(mySqlDBConnection,"set @rownum1=0",true);
            statement.execute();
            statement.close();
            statement = null;
 
			// The page bounds are appended as an SQL comment, so they show in the statement text
			// without changing what runs.
			String sqlSentence = querySentence+ "/*start=" + minPosition + " end=" + maxPosition + "*/";
			           
			statement = StatementFactory.getStatement(mySqlDBConnection,sentence1 + " " + sqlSentence + " " + sentence2,true);
            
            List<Object> finalBinds = new ArrayList<Object>();                       
            if ((attributes!= null) && (attributes.size() != 0)){
                // First bind is a row count: with attributes it is maxPosition*attributes -
                // minPosition + 1, e.g. 20*3 - 11 + 1 = 50; without them it is 20 - 11 + 1 = 10.
                finalBinds.add(maxPosition*attributes.size() - minPosition+1);
            } else {
                finalBinds.add(maxPosition - minPosition+1);
            }
            
            // Second bind is minPosition - 1, e.g. 10 for minPosition 11, the number of rows
            // before a 1-based page.
            finalBinds.add(minPosition-1);
            // The caller's binds follow the two paging values, so the wrappers' own placeholders
            // must come before those of the generated query.
            finalBinds.addAll(binds);
            
            setPreparedStatementBindingValues(1,statement,finalBinds);
            
			resultSet = statement.executeQuery();
			metaData = resultSet.getMetaData();	
            
            if (isRankList){
                
                // The count statement is the full paged text cut at its last " WHERE ", dropping
                // that clause; with no " WHERE " the whole text is kept.
                String sqlCountStatement = sentence1 + " " + sqlSentence + " " + sentence2;
                int pos = sqlCountStatement.lastIndexOf(" WHERE ");
                if (pos != -1)
                    sqlCountStatement = sqlCountStatement.substring(0, pos);
                vo.setSqlStatementCount(sqlCountStatement);
                // finalBinds always holds at least the two paging values, so this flag is always
                // true.
                vo.setSqlStatementCountBinding((finalBinds != null && finalBinds.size() > 0)?true:false);
                
            }
            
			// Rows are processed before finally closes the statement and its result set.
			values = processData(connection,resultSet,metaData,vo,setPositions,null,isRankList);                 
	
		}catch (SQLException se){
			throw new DAOException(se,statement.toString());	
		}finally{
			try {
				if(statement!=null) statement.close();	
			} catch (SQLException e) {
				throw new DAOException(e);
			}	
		}
		
		return values;		
	}

	
    /**
     * This function checks whether exists a primary key for a table.
     * 
     */
    public boolean existPrimaryKey(DBConnection connection,String table) throws DAOException{
        
        PreparedStatement statement = null;
        
        try{

            statement = StatementFactory.getStatement(DataBaseDAO.getDBConnection(connection),existPrimaryKeyQuery,true);
            statement.setString(1,table);
            
            ResultSet resultSet = statement.executeQuery();
            // Any row counts as a match; returning here still runs finally, which closes the
            // statement.
            if(resultSet.next()){
                return true;
            }
            
        }catch (SQLException se){
            throw new DAOException(se,statement.toString());    
        }finally{
            try {
                // Closed without a null check, unlike the other methods.
                statement.close(); 
            } catch (SQLException e) {
                throw new DAOException(e);
            }   
        }
        
        return false;

    }
    
    
    /**
     * This function checks whether exists an index for a column of a table.
     * 
     */
    public boolean existIndex(DBConnection connection,String table) throws DAOException{
        
        PreparedStatement statement = null;
        
        try{

            statement = StatementFactory.getStatement(DataBaseDAO.getDBConnection(connection),existIndexQuery,true);
            // Only the table name is bound, so any index found on that table gives true.
            statement.setString(1,table);
            
            ResultSet resultSet = statement.executeQuery();
            if(resultSet.next()){
                return true;
            }
            
        }catch (SQLException se){
            throw new DAOException(se,statement.toString());    
        }finally{
            try {
                statement.close(); 
            } catch (SQLException e) {
                throw new DAOException(e);
            }   
        }
        
        return false;

    }
    
    
}

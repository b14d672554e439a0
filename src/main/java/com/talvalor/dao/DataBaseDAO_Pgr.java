/*
 * Answers catalog lookups (views, tables, procedures, their columns and parameters, and whether a
 * primary key or index exists) and runs paged data queries against a Postgres database, using the
 * connection that the inherited getDBConnection resolves. Each lookup's SQL text is read once from
 * a resource bundle into a static field and bound through prepared statements from
 * StatementFactory. Every method closes its statement in a finally block and wraps SQLException in
 * DAOException. Row data takes one of two routes: a query with a paging clause appended, or, when
 * the query has an ORDER BY, a rank step that embeds the bound query text in a rank SQL and then
 * reads a page through a second SQL with the row bounds written in. Procedure results come from a
 * call string built by QueryFactory, with parameters bound positionally.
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
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;

 /**
  * Postgres variant of DataBaseDAO, reached through the single shared instance from getInstance;
  * the inherited dataBase field it sets is the key passed to QueryFactory.getInstance and keeps
  * the generated SQL in the Postgres dialect.
  */
 public class DataBaseDAO_Pgr extends DataBaseDAO {
    
    /**
     * Created eagerly at class load; the private constructor prevents any other instance.
     */
    private static final DataBaseDAO_Pgr instance = new DataBaseDAO_Pgr();

    /**
     * This bundle supplies SQL text rather than user messages; every SQL field below is read from
     * it once, at class initialisation.
     */
    private static I18N i18n = new I18N("com.talvalor.dao.DataBaseDAO");

    /**
     * The number and order of parameters each method binds must match the placeholders in the
     * matching bundle entry.
     */
    private static  String viewsSql = i18n.getString("SQL_PGR_GET_VIEWS");
    private static  String tablesSql = i18n.getString("SQL_PGR_GET_TABLES");
    private static  String proceduresSql = i18n.getString("SQL_PGR_GET_PROCEDURES");
    private static  String tableColumnsSql = i18n.getString("SQL_PGR_GET_TABLE_COLUMNS");
    private static  String viewColumnsSql = i18n.getString("SQL_PGR_GET_VIEW_COLUMNS");
    private static  String procedureParamsSql = i18n.getString("SQL_PGR_GET_PROCEDURE_PARAMS");
    /**
     * Appended after the data SQL on the unranked path of getData, which binds a row count and
     * then a row start to it.
     */
    private static  String pagedListSql = i18n.getString("SQL_PGR_PAGED_LIST");
    /**
     * Template with the markers <TOK1> (the quoted data query) and <TOK2> (the quoted order list),
     * filled by plain text replacement.
     */
    private static  String rankListSql = i18n.getString("SQL_PGR_RANK_LIST");
    /**
     * Template whose <TOK1> takes the order list and whose first two '?' are replaced by literal
     * row bounds instead of being bound.
     */
    private static  String pagedRankListSql = i18n.getString("SQL_PGR_PAGED_RANK_LIST");
    
    /**
     * The two existence checks each bind a single name.
     */
    private static  String primaryKeyExistsSql = i18n.getString("SQL_PGR_EXIST_PKEY");
    private static  String indexExistsSql = i18n.getString("SQL_PGR_EXIST_INDX");
    
    private DataBaseDAO_Pgr(){
        this.dataBase = "POSTGRES";
    }
    
    
    /**
     * Returns the type as DataBaseDAO, so callers use the base contract.
     */
    public static DataBaseDAO getInstance(){
        return instance;
    }


    /**
     * Lists view names that start with filter, upper-cased.
     */
    @Override
    public Collection<String> getViews(DBConnection dbConn, String filter, String ownerName) throws DAOException {
        PreparedStatement sentence = null;
        ResultSet rs = null;
        Collection<String> lstViews = new ArrayList<String>();
        
        try{
            Connection conn = getDBConnection(dbConn);
            sentence = StatementFactory.getStatement(conn, viewsSql, true);
            // Prefix match: filter "ORD" binds "ORD%". A null filter becomes "null%" through Java
            // string concatenation.
            sentence.setString(1, filter+"%");
            
            rs = sentence.executeQuery();
            
            // Names are upper-cased, so callers should compare them in upper case.
            while(rs.next())
                lstViews.add(rs.getString("view_name").toUpperCase());
        }catch(SQLException e) {
            throw new DAOException(e, sentence.toString());
        }finally{
            try{
                if(sentence != null)
                    sentence.close();
            }catch(SQLException e){
                throw new DAOException(e);
            }
        }
        
        return lstViews;
    }

    @Override
    public Collection<String> getProcedures(DBConnection dbConn, String filter) throws DAOException {
        PreparedStatement sentence = null;
        ResultSet rs = null;
        Collection<String> lstProcedures = new ArrayList<String>();
        
        try{
            Connection conn = getDBConnection(dbConn);
            sentence = StatementFactory.getStatement(conn, proceduresSql, true);
            sentence.setString(1, filter+"%");
            
            rs = sentence.executeQuery();
            
            while(rs.next())
                lstProcedures.add(rs.getString("pro_name").toUpperCase());
        }catch(SQLException e) {
            throw new DAOException(e, sentence.toString());
        }finally{
            try{
                if(sentence != null)
                    sentence.close();
            }catch(SQLException e){
                throw new DAOException(e);
            }
        }
        
        return lstProcedures;
    }

    @Override
    public Collection<String> getTables(DBConnection dbConn, String filter) throws DAOException {
        PreparedStatement sentence = null;
        ResultSet rs = null;
        Collection<String> lstTables = new ArrayList<String>();
        
        try{
            Connection conn = getDBConnection(dbConn);
            sentence = StatementFactory.getStatement(conn, tablesSql, true);
            sentence.setString(1, filter+"%");
            
            rs = sentence.executeQuery();
            
            while(rs.next())
                lstTables.add(rs.getString("table_name").toUpperCase());
        }catch(SQLException e) {
            throw new DAOException(e, sentence.toString());
        }finally{
            try{
                if(sentence != null)
                    sentence.close();
            }catch(SQLException e){
                throw new DAOException(e);
            }
        }
        
        return lstTables;
    }

    @Override
    public Collection<QryColumnVo> getViewColumns(DBConnection dbConn, String filter, String viewName) throws DAOException {
        PreparedStatement sentence = null;
        ResultSet rs = null;
        Collection<QryColumnVo> lstColumns = new ArrayList<QryColumnVo>();;
        
        try{
            // Unlike the name lookups, this is a contains match, so a null or empty filter becomes
            // "%%" and matches every column.
            if(filter == null)
                filter = "";
            
            Connection conn = getDBConnection(dbConn);
            sentence = StatementFactory.getStatement(conn, viewColumnsSql, true);
            // Parameter order is the view name, then the column pattern, as the bundle SQL
            // expects.
            sentence.setString(1, viewName);
            sentence.setString(2, '%' + filter + '%');
            
            rs = sentence.executeQuery();
            
            while(rs.next()) {
                QryColumnVo qryColumn = new QryColumnVo();
                qryColumn.setQryColName(rs.getString("col_name"));
                // The database type name is mapped to a query data type code. The code arguments
                // go in N, S, D order for this converter, while getProcedureColumns passes S, N, D
                // to a different one.
                qryColumn.setQryColDataType(SQLUtil.getInstance("POSTGRES").convertDbType(rs.getString("col_type"), "N", "S", "D")); 
                lstColumns.add(qryColumn);
            }
        }catch(SQLException e) {
            throw new DAOException(e, sentence.toString());
        }finally{
            try{
                if(sentence != null)
                    sentence.close();
            }catch(SQLException e){
                throw new DAOException(e);
            }
        }
        
        return lstColumns;
    }

    @Override
    public Collection<AttributeVo> getTableColumnsAsAttribute(DBConnection dbConn, String tableName, String nameFilter) throws DAOException {
        PreparedStatement sentence = null;
        ResultSet rs = null;
        
        Collection<AttributeVo> lstAttributes;
        
        try{
            if(nameFilter == null)
                nameFilter = "";
            
            Connection conn = getDBConnection(dbConn);
            sentence = StatementFactory.getStatement(conn, tableColumnsSql, true);
            sentence.setString(1, tableName);
            sentence.setString(2, '%' + nameFilter + '%');
            
            rs = sentence.executeQuery();
            
            // The result set is handed over while the statement is still open; the statement is
            // closed only after conversion finishes.
            lstAttributes = convertResultSetToAttributeVo(dbConn, rs);
        }catch(SQLException e) {
            throw new DAOException(e, sentence.toString());
        }finally{
            try{
                if(sentence != null)
                    sentence.close();
            }catch(SQLException e){
                throw new DAOException(e);
            }
        }
        
        return lstAttributes;
    }
    
    
    @Override
    public Collection<String> getTableColumnsAsString (DBConnection dbConn, String tableName, String nameFilter) throws DAOException {
        PreparedStatement sentence = null;
        ResultSet rs = null;
        Collection<String> lstColumns = new ArrayList<String>();
        
        try{
            if(nameFilter == null)
                nameFilter = "";
            
            Connection conn = getDBConnection(dbConn);
            sentence = StatementFactory.getStatement(conn, tableColumnsSql, true);
            sentence.setString(1, tableName);
            sentence.setString(2, '%' + nameFilter + '%');
            
            rs = sentence.executeQuery();
            
            while(rs.next())
                lstColumns.add(rs.getString("col_name"));
        }catch(SQLException e) {
            throw new DAOException(e, sentence.toString());
        }finally{
            try{
                if(sentence != null)
                    sentence.close();
            }catch(SQLException e){
                throw new DAOException(e);
            }
        }
        
        return lstColumns;
        
    }


    @Override
    public Collection<AttributeVo> getViewColumnsAsAttribute(DBConnection dbConn, String viewName, String nameFilter) throws DAOException {
        PreparedStatement sentence = null;
        ResultSet rs = null;
        
        Collection<AttributeVo> lstAttributes;
        
        try{
            if(nameFilter == null)
                nameFilter = "";
            
            Connection conn = getDBConnection(dbConn);
            sentence = StatementFactory.getStatement(conn, viewColumnsSql, true);
            sentence.setString(1, viewName);
            sentence.setString(2, '%' + nameFilter + '%');
            
            rs = sentence.executeQuery();
            
            lstAttributes = convertResultSetToAttributeVo(dbConn, rs);
        }catch(SQLException e) {
            throw new DAOException(e, sentence.toString());
        }finally{
            try{
                if(sentence != null)
                    sentence.close();
            }catch(SQLException e){
                throw new DAOException(e);
            }
        }
        
        return lstAttributes;
    }

    @Override
    public Collection<QryColumnVo> getProcedureColumns(DBConnection dbConn, String nameFilter, String procedureName, Collection<QryColumnVo> values, String schema) throws DAOException {
        CallableStatement sentence = null;
        ResultSet rs = null;
        Collection<QryColumnVo> lstColumns = new ArrayList<QryColumnVo>();
        
        try{
            if(nameFilter == null)
                nameFilter = "";
            
            // With no schema the database is never touched and an empty list comes back.
            if(schema == null || schema.equals(""))
                return lstColumns;
            
            Connection conn = getDBConnection(dbConn);
            // The call string has one placeholder per entry in values, so values must list the
            // parameters in order.
            String sqlProcedure = QueryFactory.getInstance(this.dataBase).generateSQLProcedure(procedureName, values.size(), schema);
            sentence = StatementFactory.getCallableStatement(conn, sqlProcedure, true);
            
            int parameter = 1;
            // Each parameter is bound as NULL of its declared kind. A type outside the three known
            // codes leaves that position unbound, but the index still advances.
            for(QryColumnVo qryValue : values){
                if(qryValue.getQryColDataType().equals(QryColumnVo.COLUMN_DATA_STRING))
                    sentence.setNull(parameter, Types.VARCHAR);
                else if(qryValue.getQryColDataType().equals(QryColumnVo.COLUMN_DATA_NUMBER))
                    sentence.setNull(parameter, Types.INTEGER);
                else if(qryValue.getQryColDataType().equals(QryColumnVo.COLUMN_DATA_DATE))
                    sentence.setNull(parameter, Types.DATE);
                
                parameter++;
            }
                                
            rs = sentence.executeQuery();
            
            // The return value of next is ignored; column metadata comes from the result set
            // itself, so it is read whether or not a row came back.
            rs.next(); 

            java.sql.ResultSetMetaData rsmd = rs.getMetaData();
            
            for (int i=1; i <= rsmd.getColumnCount(); i++) {
                // Case-insensitive contains filter. An empty nameFilter matches every column
                // because indexOf("") is 0.
                if ((rsmd.getColumnName(i)).toUpperCase().indexOf(nameFilter.toUpperCase()) != -1) {
                    QryColumnVo qryColumn = new QryColumnVo();
                    qryColumn.setQryColName(rsmd.getColumnName(i));
                    // Maps the JDBC type number to a query data type code, with the codes passed
                    // in S, N, D order.
                    qryColumn.setQryColDataType(SQLUtils.convertMetaDataType(rsmd.getColumnType(i), "S", "N", "D")); 
                    lstColumns.add(qryColumn);
                }
            }
        }catch (java.sql.SQLException e) {
            String sqlState = e.getSQLState();
            // SQLSTATE 42601 is the standard syntax-error state; in that case the method returns
            // the columns gathered so far, normally none, instead of throwing.
            if(sqlState.equals("42601"))
                return lstColumns;
            else
                throw new DAOException(e, sentence.toString());
        }finally{
            try{
                if(sentence != null)
                    sentence.close();
            }catch(SQLException e){
                throw new DAOException(e);
            }
        }
        return lstColumns;
    }
    
    @Override
    public Collection<QryColumnVo> getProcedureParams(DBConnection dbConn, String schema, String procedureName) throws DAOException {
        PreparedStatement sentence = null;
        ResultSet rs = null;
        Collection<QryColumnVo> lstColumns = new ArrayList<QryColumnVo>();
        
        try{
            if(schema == null)
                schema = "";
            
            Connection conn = getDBConnection(dbConn);
            sentence = StatementFactory.getStatement(conn, procedureParamsSql, true);
            sentence.setString(1, procedureName);
            
            rs = sentence.executeQuery();
            
            // Only the first matching row is used.
            if(rs.next()){
                int params = rs.getInt("pronargs");
                // The argument types come back as one space-separated string; a value with two
                // entries yields PARAM 0 and PARAM 1, each with a converted type.
                String paramTypes[] = rs.getString("proargtypes").split(" ");
                // This guard is needed because splitting an empty string gives one empty element,
                // which would otherwise add a spurious PARAM 0.
                if(params > 0){
                    for(int i = 0; i < paramTypes.length; i++){
                        QryColumnVo qryColumn = new QryColumnVo();
                        qryColumn.setQryColName("PARAM " + i);
                        qryColumn.setQryColDataType(SQLUtil.getInstance("POSTGRES").convertDbType(paramTypes[i], "N", "S", "D")); 
                        lstColumns.add(qryColumn);
                    }
                }
            }
        }catch(SQLException e) {
            throw new DAOException(e, sentence.toString());
        }finally{
            try{
                if(sentence != null)
                    sentence.close();
            }catch(SQLException e){
                throw new DAOException(e);
            }
        }
        
        return lstColumns;
    }
    
       
    /**
     * Reduces an ORDER BY clause to bare column names. It removes "vw." and "ORDER BY ", and if
     * ASC or DESC appears, keeps only the first word of each comma-separated item. For example,
     * "ORDER BY vw.A DESC,vw.B ASC" becomes "A DESC,B ASC", then "A, B".
     */
    private String simplifyOrderBy(String orderBy) {

        String order = StringUtil.replaceAll(orderBy,"vw.","");
        String orderThing = order;

            order = order.replace("ORDER BY ", "");  
            // Without ASC or DESC anywhere, only the prefix and keyword are removed and the
            // spacing stays as given.
            if(orderThing.contains("DESC") || orderThing.contains("ASC")){
               order = order.trim();
            if(order.contains(",")){
               String[] pieces = order.split(",");
               if(pieces != null && pieces.length > 0){
                       String prev = "";
                       for(int i=0;i<pieces.length;i++){
                               if(pieces[i].trim().contains(" ")){
                                       int pos = pieces[i].trim().indexOf(" ");
                                       prev += pieces[i].trim().substring(0,pos);
                               }else{
                                       // An item without an inner space is appended untrimmed, so
                                       // any leading space after the comma is kept.
                                       prev += pieces[i];
                               }
                               if(i+1 != pieces.length){
                                       prev += ", ";
                               }
                       }
                       order = prev;
               }
           }else if(order.contains(" ")) {
                       int pos = order.indexOf(" ");
                       order = order.substring(0, pos);
                }            
            }
         
            return order;
    }
    
    @Override
    public Collection<QryRowShowVo> getData(DBConnection dbConn, 
                                                QueryVo qvo,
                                                Collection<Object> qryValues,
                                                boolean doCount, 
                                                Integer start,
                                                Integer end, 
                                                Integer quantity) throws DAOException {        
        PreparedStatement sentence = null;
        ResultSet rs = null;
        Statement pgRankSentence = null;
        
        Collection<QryRowShowVo> lstRowResults = new ArrayList<QryRowShowVo>();
        
        try{
            // Counting is flagged on qvo when a count is requested and there are either no show
            // columns or flag 4 is set; processData reads qvo later.
            if ((qvo.getShowColumns().size() == 0 || qvo.getFlagValue(4)) && doCount) {
                qvo.setHasIncrement(true);
            } 
            
            // Get the Data
            String sqlStatement = QueryFactory.getInstance(this.dataBase).getDataSqlSentence(qvo, true, false, false, false);
            // A non-empty ORDER BY selects the rank path, and the choice is stored on qvo for
            // later processing.
            String orderBy = QueryFactory.getInstance(this.dataBase).getDataSqlSentenceOrderBy(qvo);
            boolean useRank = false;
            if(orderBy.length() > 0)
                useRank = true;
            
            qvo.setUseRank(useRank);
            
            String pgRankSQL = null;
            
            if(useRank){
                // Leaves only the order list, for example " vw.A, vw.B,".
                orderBy = biz.lanrevik.sdk.util.StringUtil.replace(orderBy,"ORDER BY","");
                String restOfOrderBy = orderBy;
                if(biz.lanrevik.sdk.util.StringUtil.isEmptyTrim(restOfOrderBy)){
                    restOfOrderBy = orderBy;
                }
                // A trailing comma is dropped: " vw.A, vw.B," becomes " vw.A, vw.B".
                if(restOfOrderBy.trim().endsWith(",")){
                    restOfOrderBy = restOfOrderBy.substring(0,restOfOrderBy.lastIndexOf(","));
                }
                // Both strings have "vw." removed; orderByWithPrefix still carries any trailing
                // comma, but restOfOrderByNoPrefix does not.
                String orderByWithPrefix = StringUtil.replaceAll(orderBy, "vw.", "");
                String restOfOrderByNoPrefix = StringUtil.replaceAll(restOfOrderBy, "vw.", "");
                
                Connection conn = getDBConnection(dbConn);
                // This statement is bound only so that its toString text can be used as the data
                // query; it is never executed.
                sentence = StatementFactory.getStatement(conn, sqlStatement, true);
                setPreparedStatementBindingValues(1, sentence, qryValues);
                String query = sentence.toString();
                
                // Keeps what follows the last "]" before an "S" or "s", so "...]SELECT a" becomes
                // "SELECT a"; if neither is found, the whole text is kept.
                int i = query.lastIndexOf("]S");
                if(i == -1) i = query.lastIndexOf("]s");
                if(i != -1 && i+1 < query.length()) query = query.substring(i+1);
                
                // Single quotes are doubled so the query can sit inside a quoted literal: name =
                // 'x' becomes name = ''x''.
                query = StringUtil.replaceAll(query, "'", "''");
                
                // The page bounds are added as a trailing SQL comment, which changes the text for
                // each page but not what the query selects.
                query += "/*start="+start+" end="+end+"*/";
                
                pgRankSQL = StringUtil.replace(rankListSql, "<TOK1>", "'"+query+"'");
                pgRankSQL = StringUtil.replace(pgRankSQL, "<TOK2>", "'"+StringUtil.replaceAll(restOfOrderByNoPrefix, "'", "''")+"'");

                // The render-only statement is closed before the same variable is reused for the
                // rank SQL.
                sentence.close();
                sentence = null;
                sentence = StatementFactory.getStatement(conn, pgRankSQL, true);
                // The rank SQL is run only for its effect; its rows are never read, and it is
                // closed right after the paged SQL is prepared.
                rs = sentence.executeQuery();
                        
                pgRankSQL = StringUtil.replace(pagedRankListSql, "<TOK1>", orderByWithPrefix);

                rs.close();
                sentence.close();
                sentence = null;
        
                // The bounds are 1-based and inclusive: start=11 and end=20 give rows=10 and
                // rowStart=10, so the two placeholders become 11 and 20.
                int rows = end-start+1;
                int rowStart = start-1;

                // A plain Statement is enough here, because the row bounds are written into the
                // SQL text rather than bound.
                pgRankSentence = conn.createStatement();
                
                // replaceFirst fills the placeholders from left to right, lower bound first.
                pgRankSQL = pgRankSQL.replaceFirst("\\?", String.valueOf(rowStart+1));
                pgRankSQL = pgRankSQL.replaceFirst("\\?", String.valueOf(rowStart+rows));
                
            }else{
                // Unranked path: the paging clause is appended, and its parameters are bound after
                // the query's own values.
                sentence = StatementFactory.getStatement(getDBConnection(dbConn), 
                                        sqlStatement + " " + pagedListSql, true);
                int bindingIndex = 1; 
                // The helper returns the next free parameter index, so the paging values follow
                // directly after the query values.
                bindingIndex = setPreparedStatementBindingValues(bindingIndex, sentence, qryValues);
                
                // The row count is end-start+1, and the row start is start-1, clamped to 0 when
                // start is 0 or less; start=1 and end=25 give 25 and 0.
                sentence.setInt(bindingIndex++, end-start+1); //rows
                if(start <= 0)
                    sentence.setInt(bindingIndex++, 0); //rowStarts
                else
                    sentence.setInt(bindingIndex++, start-1); //rowStarts
            }

            // pgRankSQL is non-null exactly when the rank path ran.
            if(pgRankSQL != null)
                rs = pgRankSentence.executeQuery(pgRankSQL);
            else
                rs = sentence.executeQuery();
            
            ResultSetMetaData rsmd = rs.getMetaData();
            
            
            if(useRank){
                if(pgRankSQL == null){
                    String query = sentence.toString();
                    int i = query.lastIndexOf("]");
                    if(i != -1 && i+1 < query.length()){
                        query = query.substring(i+1);
                        i = query.lastIndexOf(" WHERE ");
                        if(i != -1)
                            query = query.substring(0, i);
                        
                        qvo.setSqlStatementCount(query);
                    }
                }else{
                    // On the rank path, the count statement stored on qvo is the paged rank SQL
                    // with its row bounds already written in.
                    qvo.setSqlStatementCount(pgRankSQL);
                }
            }
                        

            // The inherited processData turns the rows into QryRowShowVo objects, guided by the
            // flags set on qvo above.
            lstRowResults = processData(dbConn, rs, rsmd, qvo, doCount, null, false);
        }catch(SQLException e) {
            throw new DAOException(e, sentence.toString());
        }finally{
            try{
                if(sentence != null)
                    sentence.close();
                // The paged rank path uses a separate Statement, so both statements are closed.
                if(pgRankSentence != null)
                    pgRankSentence.close();
            }catch(SQLException e){
                throw new DAOException(e);
            }
        }
        
        return lstRowResults;
    }  
    
    
    
    @Override
    public Collection<QryRowShowVo> getData( DBConnection dbConn, 
                                                QueryVo qryViewVo, 
                                                Collection<QryColumnFilterVo> qryColumnFilters,  
                                                boolean doCount, 
                                                Integer quantity) throws DAOException {
        
        // The call string has one placeholder per filter and an empty schema.
        String sqlProcedure = QueryFactory.getInstance(this.dataBase).generateSQLProcedure(qryViewVo.getQryViewName(), CollectionUtil.size(qryColumnFilters), "");
        CallableStatement sentence = null;

        Collection<QryRowShowVo> lstRowResults = new ArrayList<QryRowShowVo>();

        try {
            // Get the Data
            Connection conn = getDBConnection(dbConn);
            sentence = StatementFactory.getCallableStatement(conn, sqlProcedure, true);

            if ((qryViewVo.getShowColumns().size() == 0 || qryViewVo.getFlagValue(4)) && doCount) {
                qryViewVo.setHasIncrement(true);
            }
            
            int i = 1;
            
            // Each filter binds its first value, or a typed NULL when it is empty; its position in
            // the collection is its parameter index.
            for (QryColumnFilterVo filter: qryColumnFilters) {
                
                if(filter.getQryColumnVo().getQryColDataType().equals(QryColumnVo.COLUMN_DATA_STRING)){
                    if(!filter.isEmpty())
                        sentence.setString(i, filter.getStringValue(0));
                    else
                        sentence.setNull(i, Types.VARCHAR);
                }
                else if(filter.getQryColumnVo().getQryColDataType().equals(QryColumnVo.COLUMN_DATA_NUMBER)){
                    if(!filter.isEmpty())
                        sentence.setInt(i, filter.getDoubleValue(0).intValue());
                    else
                        sentence.setNull(i, Types.INTEGER);
                }
                else if(filter.getQryColumnVo().getQryColDataType().equals(QryColumnVo.COLUMN_DATA_DATE)){
                    if(!filter.isEmpty())
                        sentence.setDate(i, new Date(filter.getDateValue(0).getTime()));
                    else
                        sentence.setNull(i, Types.DATE);
                }
                // The index advances even for a type outside the three codes, leaving that
                // parameter unbound.
                i++;
            }

            ResultSet rs = sentence.executeQuery();

            // Conversion uses the query's show columns and the quantity limit.
            lstRowResults = processStoredProcedureData(qryViewVo, qryViewVo.getShowColumns(), doCount, quantity, rs);
            
        } catch (SQLException e) {
            throw new DAOException(e, sentence.toString());
        }finally{
            try{
                if(sentence != null)
                    sentence.close();
            }catch(SQLException e){
                throw new DAOException(e);
            }
        }

        return lstRowResults;
    }

    @Override
    public boolean existPrimaryKey(DBConnection dbConn, String pkName) throws DAOException {
        
        PreparedStatement sentence = null;
        ResultSet rs = null;

        try {
            Connection conn = getDBConnection(dbConn);
            sentence = StatementFactory.getStatement(conn, primaryKeyExistsSql, true);
            sentence.setString(1, pkName);

            rs = sentence.executeQuery();

            return rs.next();
        }catch(SQLException e) {
            throw new DAOException(e, sentence.toString());
        }finally{
            try{
                sentence.close();
            }catch(SQLException e){
                throw new DAOException(e);
            }
        }
    }
    
    @Override
    public boolean existIndex(DBConnection dbConn, String indexName) throws DAOException {
        PreparedStatement sentence = null;
        ResultSet rs = null;

        try {
            Connection conn = getDBConnection(dbConn);
            sentence = StatementFactory.getStatement(conn, indexExistsSql, true);
            sentence.setString(1, indexName);

            rs = sentence.executeQuery();

            return rs.next();
        }catch(SQLException e) {
            throw new DAOException(e, sentence.toString());
        }finally{
            try{
                sentence.close();
            }catch(SQLException e){
                throw new DAOException(e);
            }
        }
    }

}

/*
 * Reads and updates query-column rows for a query in an environment. Every SQL text comes from the
 * class's resource bundle when the class loads, and every row is built by the inherited
 * createQryColumnVo. Each method follows the same steps: get a prepared statement for the caller's
 * connection, bind its keys (usually qryId then envId), map the rows, and close the statement in
 * finally. Any SQLException is wrapped in a DAOException that carries the statement text. Callers
 * share the one instance from getInstance. updateParams first calls getCollQryColumnVo to find the
 * rows to change, then updates and logs each one through insertLog, which writes only when
 * logActivity is on.
 */
package com.talvalor.dao;

import com.talvalor.Configuration;
import com.talvalor.dao.gen.AbstractQryColumnDAO;
import com.talvalor.vo.QryColumnVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;

public class QryColumnDAO
    extends AbstractQryColumnDAO
{
    /**
     * Fallback passed to Configuration.logDAOActivity; it is read only while the class
     * initializes, so changing it later does not change logActivity.
     */
    public static boolean defaultLog = true;
    /**
     * Decides whether insertLog writes anything; computed once at class load, keyed by this
     * class's simple name.
     */
    public static boolean logActivity = Configuration.logDAOActivity("QryColumnDAO", defaultLog);
    
    /**
     * The one shared instance; the constructor is private, so getInstance is the only way to reach
     * it.
     */
    private static final QryColumnDAO instance = new QryColumnDAO();
    /**
     * Bundle looked up by the fully qualified class name; every SQL field below is read from it
     * once at class load, so later bundle changes are not seen by these fields.
     */
    private static I18N i18n = new I18N(QryColumnDAO.class.getName());
    private static String queryColumnsSql = i18n.getString("SQL_QUERY_COLUMNS");
    private static String queryColumnsByTypeSql = i18n.getString("SQL_QUERY_COLUMNS_TYPE");
    private static String queryColumnsByEnvSql = i18n.getString("SQL_QUERY_COLUMNS_ENV");
    private static String queryColumnByNameSql = i18n.getString("SQL_QUERY_COLUMN_BY_NAME");
    private final static String findByBusClassIdSql = i18n.getString("SQL_FINDBYBUSCLASSID");
    /**
     * The update text must take seven parameters in the order updateParams binds them: column
     * name, data type, user, timestamp, status, env id, then bus-class parameter id.
     */
    private final static String updateParamSql = i18n.getString("SQL_UPDATE_PARAM");
    private final static String queryColumnByIdSql = i18n.getString("SQL_QUERY_COLUMN_ID");
    private final static String showAndHidColumnsSql = i18n.getString("SQL_QUERY_SHOW_AND_HID_COLUMNS");
    private final static String busEntDepSql = i18n.getString("SQL_BUS_ENT_DEP");
    private static String deleteAllByQryIdSql = i18n.getString("SQL_DELETE_ALL_BY_QRY_ID");
    
    
    private QryColumnDAO()
    {
        // empty
    }
    
    public static QryColumnDAO getInstance()
    {
        return instance;
    }
    
    /**
     * Returns the columns of the dependency query for qryId and envId, each also carrying that
     * row's qry_name. Both ids must be non-null because they are unboxed for setInt. The result is
     * empty, not null, when nothing matches.
     */
    public Collection<QryColumnVo> getBusEntDependencies(DBConnection dbConnection, Integer qryId, Integer envId)
        throws DAOException
    {
        PreparedStatement preparedStatement = null;
        Collection<QryColumnVo> arrVo = new ArrayList<QryColumnVo>();
        try
        {
            preparedStatement = StatementFactory.getStatement(getDBConnection(dbConnection), busEntDepSql, true);
            preparedStatement.setInt(1, qryId);
            preparedStatement.setInt(2, envId);
            ResultSet rs = preparedStatement.executeQuery();
            while ( rs.next() ) {
                QryColumnVo qryColumnVo = createQryColumnVo(dbConnection, rs);
                // qry_name is not set by the base mapping, so it is copied separately; the query
                // must select a column with that label.
                qryColumnVo.setQryName(rs.getString("qry_name"));
                arrVo.add(qryColumnVo);
            }            
            return arrVo;            
        }    
        catch(SQLException e)
        {
            // The statement text is attached so the failing SQL and its bound values can be
            // traced.
            throw new DAOException(e, preparedStatement.toString());
        } finally 
        {
            try
            {
                // Under JDBC, closing a statement also closes its current result set, so rs needs
                // no close of its own.
                preparedStatement.close();
                
            }
            catch(SQLException e)
            {
                throw new DAOException(e);
            }
            
        }        
    }
    
    /**
     * Plain form that returns columns exactly as stored, with no hidden-column rewrite.
     */
    public Collection<QryColumnVo> getQueryColumns(DBConnection dbConnection, Integer qryId, Integer envId)
        throws DAOException
    {
        return getQueryColumns(dbConnection, qryId, envId, false);
    }
    
    /**
     * The hidden-column rewrite changes only the returned objects; nothing is written back.
     * Example: a column with flag 20 set comes back with type "H" and flag 0 set when isCartesian
     * is true, and unchanged when it is false. Columns without flag 20 are never touched.
     */
    public Collection<QryColumnVo> getQueryColumns(DBConnection dbConnection, 
                                                   Integer qryId, Integer envId,
                                                   boolean isCartesian)
        throws DAOException
    {
        PreparedStatement preparedStatement = null;
        Collection<QryColumnVo> arrVo = new ArrayList<QryColumnVo>();
        try
        {
            preparedStatement = StatementFactory.getStatement(getDBConnection(dbConnection), queryColumnsSql, true);
            preparedStatement.setInt(1, qryId);
            preparedStatement.setInt(2, envId);
            ResultSet rs = preparedStatement.executeQuery();
            while ( rs.next() ) {
                QryColumnVo qryColumnVo = createQryColumnVo(dbConnection, rs);
                
                // In a cartesian query, columns with flag 20 become hidden ("H") with flag 0 set
                if(isCartesian && (qryColumnVo.getFlagValue(20)))
                {
                    qryColumnVo.setQryColType("H");
                    qryColumnVo.setFlagValue(0, true);
                }
                
                arrVo.add(qryColumnVo);
            }            
            return arrVo;            
        }    
        catch(SQLException e)
        {
            throw new DAOException(e, preparedStatement.toString());
        } finally 
        {
            try
            {
                preparedStatement.close();
                
            }
            catch(SQLException e)
            {
                throw new DAOException(e);
            }
            
        }        
    }
    
    /**
     * Same lookup as the two-id form, narrowed by qryColType bound as the third parameter. No
     * cartesian rewrite is applied here.
     */
    public Collection<QryColumnVo> getQueryColumns(DBConnection dbConnection, 
                                                   Integer qryId, Integer envId, 
                                                   String qryColType)
        throws DAOException
    {
        PreparedStatement preparedStatement = null;
        Collection<QryColumnVo> arrVo = new ArrayList<QryColumnVo>();
        try
        {
            preparedStatement = StatementFactory.getStatement(getDBConnection(dbConnection), queryColumnsByTypeSql, true);
            preparedStatement.setInt(1, qryId);
            preparedStatement.setInt(2, envId);
            preparedStatement.setString(3, qryColType);
            ResultSet rs = preparedStatement.executeQuery();
            while ( rs.next() )
            { arrVo.add(createQryColumnVo(dbConnection, rs)); }
            return arrVo;
        }
        catch(SQLException e)
        {
            throw new DAOException(e, preparedStatement.toString());
        } finally 
        {
            try
            {
                preparedStatement.close();
                
            }
            catch(SQLException e)
            {
                throw new DAOException(e);
            }
            
        }
    }
    
    /**
     * Skips the inherited log write entirely while logActivity is false; updateParams calls it
     * once for each updated row.
     */
    @Override
    protected void insertLog(DBConnection dbConnection, QryColumnVo vo, String regUser, String action)
        throws DAOException
    {
        if(logActivity) {
            super.insertLog(dbConnection, vo, regUser, action); }
        else {
            return; }
    }
    
    /**
     * Binds only envId, so this method does not narrow the result to a single qryId. The result is
     * empty, not null, when nothing matches.
     */
    public Collection<QryColumnVo> getQueryColumnsByEnv(DBConnection dbConnection, Integer envId)
        throws DAOException
    {
        PreparedStatement preparedStatement = null;
        Collection<QryColumnVo> arrVo = new ArrayList<QryColumnVo>();
        try {
            preparedStatement = StatementFactory.getStatement(getDBConnection(dbConnection), queryColumnsByEnvSql, true);
            preparedStatement.setInt(1, envId);
            ResultSet rs = preparedStatement.executeQuery();
            while ( rs.next() )
                arrVo.add(createQryColumnVo(dbConnection, rs));
            return arrVo;            
        }    
        catch(SQLException e) {
            throw new DAOException(e, preparedStatement.toString());
        } finally
        {
            try
            {
                preparedStatement.close();
                
            }
            catch(SQLException e)
            {
                throw new DAOException(e);
            }            
        }
    }
    
    /**
     * Returns the first row matched by qryId, envId and colName, or null when none matches; any
     * further rows are ignored.
     */
    public QryColumnVo getQueryColumnByName(DBConnection dbConnection, 
                                            Integer qryId, Integer envId, 
                                            String colName)
        throws DAOException
    {
        PreparedStatement preparedStatement = null;
        QryColumnVo qryColVo = null;
        try
        {
            preparedStatement = StatementFactory.getStatement(getDBConnection(dbConnection), queryColumnByNameSql, true);
            preparedStatement.setInt(1, qryId);
            preparedStatement.setInt(2, envId);
            preparedStatement.setString(3, colName);
            ResultSet rs = preparedStatement.executeQuery();
            if ( rs.next() )
                qryColVo = createQryColumnVo(dbConnection, rs);
            return qryColVo;
        }
        catch(SQLException e)
        {
            throw new DAOException(e, preparedStatement.toString());
        } finally
        {
            try
            {
                preparedStatement.close();
                
            }
            catch(SQLException e)
            {
                throw new DAOException(e);
            }            
        }
    }
    
    /**
     * Returns only the first row for qryId and envId, or null when none matches, so callers must
     * check for null.
     */
    public QryColumnVo getQryColumnVo(DBConnection dbConnection, Integer qryId, Integer envId)
        throws DAOException
    {
        PreparedStatement preparedStatement = null;
        QryColumnVo qryColVo = null;
        try
        {
            preparedStatement = StatementFactory.getStatement(getDBConnection(dbConnection), queryColumnByIdSql, true);
            preparedStatement.setInt(1, qryId);
            preparedStatement.setInt(2, envId);
            ResultSet rs = preparedStatement.executeQuery();
            if ( rs.next() )
                qryColVo = createQryColumnVo(dbConnection, rs);
            return qryColVo;
        }
        catch(SQLException e)
        {
            throw new DAOException(e, preparedStatement.toString());
        } finally {
            try
            {
                preparedStatement.close();
                
            }
            catch(SQLException e)
            {
                throw new DAOException(e);
            }            
        }
    }
    
    /**
     * Collects every column row returned for busClaParId, which must be non-null since it is
     * unboxed for setInt. The list is empty when nothing matches.
     */
    public Collection<QryColumnVo> getCollQryColumnVo(DBConnection dbConnection, Integer busClaParId)  
      throws DAOException{
        PreparedStatement           preparedStatement   = null;
        Collection<QryColumnVo> col	= new ArrayList<QryColumnVo>();
        
        try{
            preparedStatement = StatementFactory.getStatement(getDBConnection(dbConnection), findByBusClassIdSql, true);
            preparedStatement.setInt(1, busClaParId);
            preparedStatement.executeQuery();
            col =  new ArrayList<QryColumnVo>();
            ResultSet rs = preparedStatement.executeQuery();
            while(rs.next())
            {
            	col.add(createQryColumnVo(dbConnection, rs));
            }
            return col;
            
        }catch(SQLException e){
            throw new DAOException(e, preparedStatement.toString());
        } finally {
            try
            {
                preparedStatement.close();
                
            }
            catch(SQLException e)
            {
                throw new DAOException(e);
            }
            
        }
    }
    
    /**
     * Copies vo's column name and data type onto every row found for vo's busClaParId and stamps
     * each row with regUser, the current time and status 0. It then runs the update once per row
     * and logs it with action "U". The lookup runs on the same connection before any update. With
     * no matching rows, nothing is executed or logged.
     */
    public void updateParams(DBConnection dbConnection, QryColumnVo vo, String regUser)
    throws DAOException{
        PreparedStatement       preparedStatement = null;
        try{
            // One prepared statement is reused for all rows; every parameter is bound again on
            // each pass before execute.
            preparedStatement = StatementFactory.getStatement(getDBConnection(dbConnection), updateParamSql, true);
            Collection<QryColumnVo>	collQryColumnVo = getCollQryColumnVo(dbConnection, vo.getBusClaParId());
            
            Iterator<QryColumnVo>	it = collQryColumnVo.iterator();
            
            // Rows are updated and logged one at a time, so an exception partway leaves the
            // earlier rows already executed and logged.
            while(it.hasNext())
            {
                QryColumnVo vopar = it.next();
                vopar.setQryColName(vo.getQryColName());
                preparedStatement.setString(1, vopar.getQryColName());
                vopar.setQryColDataType(vo.getQryColDataType());
                preparedStatement.setString(2, vopar.getQryColDataType());                
                vopar.setRegUser(regUser); 
                preparedStatement.setString(3, vopar.getRegUser());
                
                vopar.setRegDate(new Date());
                // The timestamp is built from the Date just set on vopar, so the logged object and
                // the stored row carry the same instant.
                preparedStatement.setTimestamp(4, new Timestamp(vopar.getRegDate().getTime()) );
                vopar.setRegStatus(0);
                preparedStatement.setInt(5, vopar.getRegStatus());
                // A null env id is sent as SQL NULL, because unboxing it for setInt would throw.
                if(vopar.getEnvId() != null) 
                    preparedStatement.setInt(6, vopar.getEnvId());
                else 
                    preparedStatement.setNull(6, Types.INTEGER);
                
                if(vopar.getBusClaParId() != null) 
                    preparedStatement.setInt(7, vo.getBusClaParId());
                else 
                    preparedStatement.setNull(7, Types.INTEGER);
                preparedStatement.execute();
                insertLog(dbConnection, vopar, regUser, "U");
            }
        }
        catch(SQLException e) {
            // preparedStatement is still null if getting the statement failed, hence the "N/A"
            // fallback.
            throw new DAOException(e, preparedStatement != null ? preparedStatement.toString() : "N/A" );
        } finally {
            try
            {
                preparedStatement.close();                
            }
            catch(SQLException e){
                throw new DAOException(e);
            }            
        }
    }
    
    /**
     * Returns the rows of the show-and-hide query for qryId and envId as mapped, with no cartesian
     * rewrite. Empty, not null, when nothing matches.
     */
    public Collection<QryColumnVo> getQueryShowAndHidColumns(DBConnection dbConnection, Integer qryId, Integer envId)
    throws DAOException
    {
        PreparedStatement preparedStatement = null;
        Collection<QryColumnVo> arrVo = new ArrayList<QryColumnVo>();
        try{
            preparedStatement = StatementFactory.getStatement(getDBConnection(dbConnection), showAndHidColumnsSql, true);
            preparedStatement.setInt(1, qryId);
            preparedStatement.setInt(2, envId);
            ResultSet rs = preparedStatement.executeQuery();
            while ( rs.next() ){
                QryColumnVo qryColumnVo = createQryColumnVo(dbConnection, rs);
                arrVo.add(qryColumnVo);
            }
            return arrVo;
        }
        catch(SQLException e) {
            throw new DAOException(e, preparedStatement.toString());
        } finally {
            try{
                preparedStatement.close();                
            }
            catch(SQLException e) {
                throw new DAOException(e);
            }            
        }
    }
    
    /**
     * Deletes the rows matched for qryId and envId. When either id is null, the statement is still
     * prepared and closed, but nothing is executed and no error is raised.
     */
    public void deleteByQryId(DBConnection dbConnection, Integer qryId, Integer envId)
        throws DAOException {
        
        PreparedStatement preparedStatement = null;
        try
        {
            preparedStatement = StatementFactory.getStatement(getDBConnection(dbConnection), deleteAllByQryIdSql, true);
            if(qryId != null && envId != null) {
                preparedStatement.setInt(1, qryId);
                preparedStatement.setInt(2, envId);
                preparedStatement.execute();
            }
        }
        catch(SQLException e) {
            throw new DAOException(e, preparedStatement.toString());
        } finally
        {
            try
            {
                preparedStatement.close();
                
            }
            catch(SQLException e)
            {
                throw new DAOException(e);
            }            
        }
    }
}

/*
 * Reads and deletes query-event rows for a query in an environment. Each method prepares a bundle
 * SQL string, binds its ids, maps rows through createQryEvtBusClassVo, and closes the statement in
 * finally. Any SQLException is wrapped in a DAOException carrying the statement text. Callers
 * share the one instance from getInstance. insertLog writes only when logActivity is on, and it
 * defaults to off for this class.
 */
package com.talvalor.dao;

import com.talvalor.Configuration;
import com.talvalor.dao.gen.AbstractQryEvtBusClassDAO;
import com.talvalor.vo.QryEvtBusClassVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

public class QryEvtBusClassDAO
    extends AbstractQryEvtBusClassDAO
{
    /**
     * Default is false here, so logging stays off unless configuration turns it on.
     */
    public static boolean defaultLog = false;
    public static boolean logActivity = Configuration.logDAOActivity("QryEvtBusClassDAO", defaultLog);
    
    private static final QryEvtBusClassDAO instance = new QryEvtBusClassDAO();
    /**
     * Every SQL string below is read once from this bundle when the class loads.
     */
    private static I18N i18n = new I18N(QryEvtBusClassDAO.class.getName());
    private static String queryEventsSql = i18n.getString("SQL_EVENTS_QUERY");
    private static String queryEventsByEnvSql = i18n.getString("SQL_EVENTS_BY_ENV");
    private static String deleteAllByQryIdSql = i18n.getString("SQL_DELETE_ALL_BY_QRY_ID");
    
    
    /**
     * Makes the inherited log write a no-op while logActivity is false.
     */
    @Override
    protected void insertLog(DBConnection dbConnection, QryEvtBusClassVo vo, String regUser, String action)
        throws DAOException
    {
        if(logActivity) {
            super.insertLog(dbConnection, vo, regUser, action); }
        else {
            return; }
    }
    
    private QryEvtBusClassDAO()
    {
        // empty
    }
    
    public static QryEvtBusClassDAO getInstance()
    {
        return instance;
    }
    
    /**
     * Returns the events for qryId and envId; both must be non-null since they are unboxed for
     * setInt. The result is empty, not null, when nothing matches.
     */
    public Collection<QryEvtBusClassVo> getQueryEvents(DBConnection dbConnection, Integer qryId, Integer envId)
        throws DAOException
    {
        PreparedStatement preparedStatement = null;
        Collection<QryEvtBusClassVo> arrVo = new ArrayList<QryEvtBusClassVo>();
        try
        {
            preparedStatement = StatementFactory.getStatement(getDBConnection(dbConnection), queryEventsSql, true);
            preparedStatement.setInt(1, qryId);
            preparedStatement.setInt(2, envId);
            ResultSet rs = preparedStatement.executeQuery();
            while ( rs.next() )
                arrVo.add(createQryEvtBusClassVo(dbConnection, rs));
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
     * Binds only envId, so the rows are not narrowed to one qryId by this method.
     */
    public Collection<QryEvtBusClassVo> getQueryEventsByEnv(DBConnection dbConnection, Integer envId)
        throws DAOException
    {
        PreparedStatement preparedStatement = null;
        Collection<QryEvtBusClassVo> arrVo = new ArrayList<QryEvtBusClassVo>();
        try
        {
            preparedStatement = StatementFactory.getStatement(getDBConnection(dbConnection), queryEventsByEnvSql, true);
            preparedStatement.setInt(1, envId);
            ResultSet rs = preparedStatement.executeQuery();
            while ( rs.next() )
                arrVo.add(createQryEvtBusClassVo(dbConnection, rs));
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
     * Delegates unchanged to the inherited mapper; being public, it can be called by other code
     * holding a ResultSet positioned on a row.
     */
    @Override
    public QryEvtBusClassVo createQryEvtBusClassVo(DBConnection dbConnection, ResultSet rs)
    throws DAOException, SQLException
    {
        return super.createQryEvtBusClassVo(dbConnection, rs);
    }
    
    /**
     * Deletes the events for qryId and envId. If either id is null, nothing is executed and no
     * error is raised, though the statement is still prepared and closed.
     */
    public void deleteByQryId(DBConnection dbConnection, Integer qryId, Integer envId)
    throws DAOException {
        PreparedStatement preparedStatement = null;
        try {
            preparedStatement = StatementFactory.getStatement(getDBConnection(dbConnection), deleteAllByQryIdSql, true);
            if(qryId != null && envId != null) {
                preparedStatement.setInt(1, qryId);
                preparedStatement.setInt(2, envId);
                preparedStatement.execute();
            }
        }
        catch(SQLException e) {
            throw new DAOException(e, preparedStatement.toString());
        } finally {
            try {
                preparedStatement.close();
                
            }
            catch(SQLException e) {
                throw new DAOException(e);
            }            
        }
    }
}

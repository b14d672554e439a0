/*
 * Reads query-navigation rows: the action rows for a query, the call-from rows for a query, and
 * all rows for an environment. Each method prepares a bundle SQL string, binds its ids, maps rows
 * through createQryNavigationVo, and closes the statement in finally. Any SQLException is wrapped
 * in a DAOException carrying the statement text. Callers share the one instance from getInstance.
 * insertLog writes only when logActivity is on, and it defaults to on here.
 */
package com.talvalor.dao;

import com.talvalor.Configuration;
import com.talvalor.dao.gen.AbstractQryNavigationDAO;
import com.talvalor.vo.QryNavigationVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

public class QryNavigationDAO
    extends AbstractQryNavigationDAO
{
    /**
     * Default is true, so logging stays on unless configuration turns it off.
     */
    public static boolean defaultLog = true;
    public static boolean logActivity = Configuration.logDAOActivity("QryNavigationDAO", defaultLog);
    
    private static final QryNavigationDAO instance = new QryNavigationDAO();
    private static I18N i18n = new I18N(QryNavigationDAO.class.getName());
    private static String actionsToSql = i18n.getString("SQL_QUERY_ACTIONS");
    private static String callFromSql = i18n.getString("SQL_QUERY_CALL_FROM");
    private static String queryByEnvSql = i18n.getString("SQL_QUERY_BY_ENV");
    
    
    /**
     * Makes the inherited log write a no-op while logActivity is false.
     */
    @Override
    protected void insertLog(DBConnection dbConnection, QryNavigationVo vo, String regUser, String action)
        throws DAOException
    {
        if(logActivity) {
            super.insertLog(dbConnection, vo, regUser, action); }
        else {
            return; }
    }
    
    private QryNavigationDAO()
    {
        // empty
    }
    
    public static QryNavigationDAO getInstance()
    {
        return instance;
    }
    
    /**
     * Besides the base mapping, each row gets a name and title copied from its qry_name and
     * qry_title columns. The query must select both, and qryId and envId must be non-null. The
     * result is empty, not null, when nothing matches.
     */
    public Collection<QryNavigationVo> getActionsTo(DBConnection dbConnection, Integer qryId, Integer envId)
        throws DAOException
    {
        PreparedStatement preparedStatement = null;
        Collection<QryNavigationVo> arrVo = new ArrayList<QryNavigationVo>();
        try
        {
            preparedStatement = StatementFactory.getStatement(getDBConnection(dbConnection), actionsToSql, true);
            preparedStatement.setInt(1, qryId);
            preparedStatement.setInt(2, envId);
            ResultSet rs = preparedStatement.executeQuery();
            while ( rs.next() ) {
                QryNavigationVo qryVo = createQryNavigationVo(dbConnection, rs); 
                qryVo.setQryToName(rs.getString("qry_name"));
                qryVo.setQryToTitle(rs.getString("qry_title"));
                arrVo.add(qryVo);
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
     * Rows get only the base mapping, so the name and title fields set in getActionsTo are not
     * filled here.
     */
    public Collection<QryNavigationVo> getCallFrom(DBConnection dbConnection, Integer qryId, Integer envId)
        throws DAOException
    {
        PreparedStatement preparedStatement = null;
        Collection<QryNavigationVo> arrVo = new ArrayList<QryNavigationVo>();
        try
        {
            preparedStatement = StatementFactory.getStatement(getDBConnection(dbConnection), callFromSql, true);
            preparedStatement.setInt(1, qryId);
            preparedStatement.setInt(2, envId);
            ResultSet rs = preparedStatement.executeQuery();
            while ( rs.next() )
            {
                arrVo.add(createQryNavigationVo(dbConnection, rs));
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
     * Binds only envId, so the result is not narrowed to one qryId. Empty, not null, when nothing
     * matches.
     */
    public Collection<QryNavigationVo> getQueryNavigationByEnv(DBConnection dbConnection, Integer envId)
        throws DAOException
    {
        PreparedStatement preparedStatement = null;
        Collection<QryNavigationVo> arrVo = new ArrayList<QryNavigationVo>();
        try
        {
            preparedStatement = StatementFactory.getStatement(getDBConnection(dbConnection), queryByEnvSql, true);
            preparedStatement.setInt(1, envId);
            ResultSet rs = preparedStatement.executeQuery();
            while ( rs.next() )
            {
                arrVo.add(createQryNavigationVo(dbConnection, rs));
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
}

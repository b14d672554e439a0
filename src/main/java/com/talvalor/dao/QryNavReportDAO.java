/*
 * Loads the navigation reports tied to a query in an environment, adding each report's name and
 * title from extra result columns. Unlike the list lookups in the other DAOs, it returns null
 * rather than an empty collection when no row matches. The shared instance comes from getInstance.
 */
package com.talvalor.dao;

import com.talvalor.dao.gen.AbstractQryNavReportDAO;
import com.talvalor.vo.QryNavReportVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

public class QryNavReportDAO
    extends AbstractQryNavReportDAO
{
    private static I18N i18n = new I18N(QryNavReportDAO.class.getName());
    private static String getAllReportsByQryIdSql = i18n.getString("SQL_GET_ALL_REP_QRY_ID");
    /**
     * Declared after i18n and the SQL field, so those are already set when the instance is built.
     */
    private static final QryNavReportDAO instance = new QryNavReportDAO();
    
    public static QryNavReportDAO getInstance()
    {
        return instance;
    }
    
    /**
     * qryId and envId must be non-null because they are unboxed for setInt.
     */
    public Collection<QryNavReportVo> getAllReportsByQryId(DBConnection dbConnection, Integer qryId, Integer envId)
        throws DAOException
    {
        Collection<QryNavReportVo> colQryNavReportVo = null;
        QryNavReportVo qryNavigationReportVo = null;
        PreparedStatement preparedStatement = null;
        
        try
        {
            preparedStatement = StatementFactory.getStatement(getDBConnection(dbConnection), getAllReportsByQryIdSql, true);        
            preparedStatement.setInt(1, qryId);
            preparedStatement.setInt(2, envId);
            ResultSet rs = preparedStatement.executeQuery();
            while ( rs.next() )
            {
                // The list is created only on the first row, which is why a query with no rows
                // returns null.
                if (colQryNavReportVo == null)
                {
                    colQryNavReportVo = new ArrayList<QryNavReportVo>();
                }
                qryNavigationReportVo = createQryNavReportVo(dbConnection, rs);
                // REP_NAME and REP_TITLE are not set by the base mapping, so the query must select
                // columns with those labels.
                qryNavigationReportVo.setRepName(rs.getString("REP_NAME"));
                qryNavigationReportVo.setRepTitle(rs.getString("REP_TITLE"));
                colQryNavReportVo.add(qryNavigationReportVo);
            }
 
        }
        catch(SQLException e)
        {
            throw new DAOException(e, preparedStatement.toString());
        }
        finally
        {
            try
            {
                if (preparedStatement != null)
                {
                    preparedStatement.close();
                }
            }
            catch(SQLException e)
            {
                throw new DAOException(e);
            }
        }
        
        return colQryNavReportVo;
    }
}

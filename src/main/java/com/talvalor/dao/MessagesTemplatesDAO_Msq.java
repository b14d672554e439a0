package com.talvalor.dao;

import com.talvalor.vo.MessagesTemplatesVo;
import com.talvalor.vo.filter.MessagesTemplatesFilterVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

/**
 * DAO class for management of MESSAGES_TEMPLATE Table.
 * In this class are not defined querys but stored procedures calls.
 * It use I18N for operative with s string contenning the queries.
 */
public class MessagesTemplatesDAO_Msq extends MessagesTemplatesDAO
    {
    // @ INSTANCE
    /**
     * Unique instance of the class
     */
    private static final MessagesTemplatesDAO_Msq msqInstance = new MessagesTemplatesDAO_Msq();

    // Constants
    /**
     * Bundle identifier to localize
     */
    private static I18N messagesTemplatesMsqBundle =
            new I18N("com.talvalor.dao.MessagesTemplatesDAO");

    // P -- Getting a paged list
    /**
     * Query for getting the paged table amount rows
     */
    private static String sqlMsqPagedListCount =
            messagesTemplatesMsqBundle.getString("SQL_MSQ_PAGED_LIST_COUNT");

    /**
     * Query for getting the paged table rows.
     */
    private static String sqlMsqPagedList =
            messagesTemplatesMsqBundle.getString("SQL_MSQ_PAGED_LIST");

    // @ CONSTRUCTOR

    /**
     * Constructor privado de la clase
     */
    private MessagesTemplatesDAO_Msq()
        {
        }

    /**
     * Metodo que retorna una instancia de la clase MessagesTemplatesDAO_Msq
     * 
     * @return Instancia de la clase Valores de la tabla cargados
     */
    public static MessagesTemplatesDAO getInstance()
        {
        return msqInstance;
        }

    // P -- Getting a paged list
    /**
     * Overwritten for SQL SERVER
     * The same as superclass method, but this adds the LANGUAGE table to return a language name instead of his code.
     * 
     * @param con Connection
     * @param firstRow Start
     * @param lastRow End
     * @param vo VO filter
     * 
     * @return Integer
     * @throws DAOException Database exception
     */
    @Override
    public Integer getPagedListCount(DBConnection con, Integer firstRow, Integer lastRow,
            MessagesTemplatesFilterVo vo)
            throws DAOException
        {
        PreparedStatement statement = null;
        ResultSet rs = null;
        int count = 0;

        try
            {
            StringBuffer sqlFilter = new StringBuffer(vo.getSQLFilter());

            if (sqlFilter.length() > 0)
                {
                sqlFilter.insert(0, " AND ");
                }
            String sql = sqlMsqPagedListCount + sqlFilter.toString();
            sqlFilter = null;

            statement =
                    StatementFactory.getStatement(getDBConnection(con), sql, true);

            // Executing query
            rs = statement.executeQuery();
            if (rs.next())
                {
                count = rs.getInt(1);
                }
            return count;

            }
        catch (SQLException e)
            {
            throw new DAOException(e, String.valueOf(statement));
            }
        finally
            {
            try
                {
                if (statement != null) statement.close();
                }
            catch (SQLException e)
                {
                throw new DAOException(e);
                }
            }
        }

    /**
     * Overwritten for SQL SERVER
     * Devuelve Collection de objetos con acceso a datos de la tabla QmMessagesTemplate.
     * 
     * @param con Connection
     * @param firstRow First row to recover
     * @param lastRow Last row to recover
     * @param vo Filter for the search
     * @return Collection Collection with records found
     * @throws DAOException Database exception
     */
    @Override
    public Collection<MessagesTemplatesVo> getPagedList(DBConnection con, Integer firstRow,
            Integer lastRow, MessagesTemplatesFilterVo vo)
            throws DAOException
        {
        PreparedStatement statement = null;
        ResultSet rs = null;
        Collection<MessagesTemplatesVo> messagesTemplatess = new ArrayList<MessagesTemplatesVo>();
        try
            {
            // Getting select elements
            String sqlFilter = vo.getSQLFilter();
            String sqlOrder = vo.getSQLOrder();
            if (sqlOrder.length() == 0)
                {
                sqlOrder = null;
                }

            // Getting caller
            statement =
                    StatementFactory.getCallableStatement(getDBConnection(con),
                            sqlMsqPagedList, true);
            if (sqlFilter == null || sqlFilter.length() == 0)
                {
                statement.setNull(1, java.sql.Types.VARCHAR);
                }
            else
                {
                statement.setString(1, sqlFilter.toString());
                }

            if (sqlOrder == null)
                {
                statement.setNull(2, java.sql.Types.VARCHAR);
                }
            else
                {
                statement.setString(2, sqlOrder);
                }
            statement.setInt(3, firstRow);
            statement.setInt(4, lastRow - firstRow + 1);

            // Executing query
            rs = statement.executeQuery();

            // Returning results
            while (rs.next())
                {
                messagesTemplatess.add(createMessagesTemplatesVo(con, rs));
                }
            return messagesTemplatess;

            }
        catch (SQLException e)
            {
            throw new DAOException(e, String.valueOf(statement));
            }
        finally
            {
            try
                {
                if (statement != null) statement.close();
                }
            catch (SQLException e)
                {
                throw new DAOException(e);
                }
            }
        }
    }

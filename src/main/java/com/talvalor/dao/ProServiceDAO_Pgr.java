package com.talvalor.dao;

import com.talvalor.vo.custom.ProToCancelVo;
import com.talvalor.vo.filter.ProStartFilterVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

public class ProServiceDAO_Pgr extends ProServiceDAO
{
    private static final ProServiceDAO_Pgr instance = new ProServiceDAO_Pgr();

    private static I18N messages = new I18N("com.talvalor.dao.ProServiceDAO");

    private static String sqlProToCancelCount = messages.getString(
            "SQL_PGR_PRO_TO_CANCEL_COUNT");

    private static String sqlProToCancelList1 = messages.getString(
            "SQL_PGR_PRO_TO_CANCEL_LIST1");

    private static String sqlProToCancelList2 = messages.getString(
            "SQL_PGR_PRO_TO_CANCEL_LIST2");

    /**
     * Creates a new instance.
     */
    private ProServiceDAO_Pgr()
    {
    }

    /**
     * Returns the singleton instance.
     *
     * @return Singleton instance.
     */
    public static ProServiceDAO getInstance()
    {
        return instance;
    }

    /**
     * Retrieves the number of records then meet certain condition
     *
     * @param con  database connection
     * @param pageIni - initial page record
     * @param pageFin - final page record
     * @param   filter  row selection criteria
     * @return  number of matching records
     * @exception  DAOException generic object for DAO package exceptions
     */
    @Override
    public Integer getPagedProToCancelCount(DBConnection con, Integer pageIni,
        Integer pageFin, ProStartFilterVo filter) throws DAOException
    {
        PreparedStatement ps = null;
        ResultSet rs = null;
        Integer count = 0;

        try
        {
            StringBuffer bfSQL = new StringBuffer();
            bfSQL.append(filter.getSQLFilter());
            // Add the WHERE condition if the filter is set
            if (bfSQL.length() > 0)
            {
                bfSQL.insert(0, " WHERE ");
            }

            String sql = sqlProToCancelCount + bfSQL.toString();

            ps = StatementFactory.getStatement(getDBConnection(con), sql, true);

            // 3. Execute.
            rs = ps.executeQuery();

            // 4. Iterate through the result.
            if (rs.next())
            {
                count = rs.getInt(1);
            }
            return count;
        }
        catch (SQLException ex)
        {
            throw new DAOException(ex, ps.toString());
        }
        finally
        {
            try
            {
                if (ps != null) ps.close();
            }
            catch (SQLException ex)
            {
                throw new DAOException(ex);
            }
        }
    }

    /**
     * Retrieves proTocancel objects.
     *
     * @param con  database connection
     * @param pageIni - initial page record
     * @param pageFin - final page record
     * @param   filter  row selection criteria
     * @return  collection containing proTocancelVo objects
     * @exception  DAOException generic object for DAO package exceptions
     */
    @Override
    public Collection<ProToCancelVo> getPagedProToCancel(DBConnection con,
        Integer pageIni, Integer pageFin, ProStartFilterVo filter)
        throws DAOException
    {
        PreparedStatement ps = null;
        ResultSet rs = null;
        Collection result = new ArrayList();

        try
        {
            StringBuffer bfSQL = new StringBuffer();
            bfSQL.append(filter.getSQLFilter());
            // Add the WHERE condition if the filter is set
            if (bfSQL.length() > 0)
            {
                bfSQL.insert(0, " WHERE ");
            }

            String sql = sqlProToCancelList1 + bfSQL.toString() + " " +
                sqlProToCancelList2;
            ps = StatementFactory.getStatement(getDBConnection(con), sql, true);

            ps.setInt(1, pageFin.intValue() - pageIni.intValue() + 1);
            ps.setInt(2, pageIni.intValue() - 1);

            // 3. Execute.
            rs = ps.executeQuery();

            // 4. Iterate through the result.
            while (rs.next())
            {
                result.add(createProToCancelVo(con, rs));
            }
            return (ArrayList) result;
        }
        catch (SQLException ex)
        {
            throw new DAOException(ex, ps.toString());
        }
        finally
        {
            try
            {
                ps.close();
            }
            catch (SQLException ex)
            {
                throw new DAOException(ex);
            }
        }
    }
}

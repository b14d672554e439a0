/*
 * Supplies one DashboardDAO implementation, held as a single shared instance, that runs two paged
 * dashboard queries: a row count and one page of DashboardVo rows. Both build their SQL by joining
 * statement text read once from a resource bundle with the filter's own SQL clause. Both prepare
 * the statement through StatementFactory on the connection returned by getDBConnection, wrap any
 * SQLException in a DAOException and close the statement in finally.
 */
package com.talvalor.dao;

import com.talvalor.vo.DashboardVo;
import com.talvalor.vo.filter.DashboardFilterVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

public class DashboardDAO_Pgr extends DashboardDAO
{
	/**
	 * Sole instance, created eagerly when the class loads; the private constructor stops any other
	 * instance from being made.
	 */
	private static final DashboardDAO_Pgr instance = new DashboardDAO_Pgr();

	/**
	 * The bundle is keyed on the parent class name, so all three statement texts come from
	 * DashboardDAO's resources and are read once, when the class loads.
	 */
	private static I18N bundle = new I18N(DashboardDAO.class.getName());
    private static String pagedListCountSql = bundle.getString("SQL_PGR_PAGED_LIST_COUNT");
    private static String pagedListSql = bundle.getString("SQL_PGR_PAGED_LIST1");
    private static String pagedListTailSql = bundle.getString("SQL_PGR_PAGED_LIST2");

	private DashboardDAO_Pgr() { }

	public static DashboardDAO getInstance()
	{
		return instance;
	}

	@Override
	public Integer getPagedListCount(DBConnection conn, Integer pageNumber, Integer pageSize, DashboardFilterVo filter) throws DAOException
	{
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		int rowCount = 0;
		
        try
        {
            // An empty filter adds nothing, so every row is counted; otherwise the filter text is
            // prefixed with WHERE.
            StringBuffer extra = new StringBuffer(filter.getSQLFilter());
            if (extra.length()>0) { extra.insert(0, " WHERE "); } 
            String sql=pagedListCountSql+extra.toString();
            pstmt = StatementFactory.getStatement(getDBConnection(conn), sql, true);
            rs = pstmt.executeQuery();
            // With no result row the count stays 0; pageNumber and pageSize are not used by this
            // query.
            if (rs.next())
            { 
                rowCount = rs.getInt(1);
            } 
            return Integer.valueOf(rowCount);
        }
        catch (SQLException e)
        {
            throw new DAOException(e,pstmt.toString());
        }
        finally
        {
            try
            {
                pstmt.close();
            }
            catch (SQLException e)
            {
                throw new DAOException(e);
            }
        }
	}

	@Override
	public Collection<DashboardVo> getPagedList(DBConnection conn, Integer pageNumber, Integer pageSize, DashboardFilterVo filter) throws DAOException
	{
		PreparedStatement pstmt = null;
        ResultSet rs = null;
		Collection<DashboardVo> result = new ArrayList<DashboardVo>();
		
        try
        {
            StringBuffer extra = new StringBuffer(filter.getSQLFilter());
            if (extra.length()>0) { extra.insert(0, " WHERE "); }
            
            String orderBy = filter.getSQLOrder();
            // ORDER BY is added only when the filter supplies an order, and it sits between the
            // filtered head text and the tail text.
            if (orderBy.length()>0) { orderBy=" ORDER BY "+orderBy; }

            String sql=pagedListSql+extra.toString()+" "+orderBy+" "+pagedListTailSql;
            
            pstmt = StatementFactory.getStatement(getDBConnection(conn), sql, true);
            // Both bound values are derived from the arguments as given: pageNumber 11 and
            // pageSize 30 bind 20 to the first placeholder and 10 to the second.
            pstmt.setInt(1, pageSize.intValue() - pageNumber.intValue() + 1);
            pstmt.setInt(2, pageNumber.intValue() - 1);
            rs = pstmt.executeQuery();
            while (rs.next())
            {
                // Each row becomes a DashboardVo through createDashboardVo, kept in the order the
                // query returns the rows.
                result.add(createDashboardVo(conn,rs));
            }
        }
        catch (SQLException e)
        {
            throw new DAOException(e,pstmt.toString());
        }
        finally
        {
            try
            {
                pstmt.close();
            }
            catch (SQLException e)
            {
                throw new DAOException(e);
            }
        }
        return result;
	}
}

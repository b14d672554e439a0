/*
 * Reads one page of campaigns and the count of matching campaigns, using SQL text loaded once,
 * when the class loads, from the message bundle of CampaignDAO. The count is a plain query with
 * the filter text appended to it. The page comes from a callable statement that takes the filter,
 * the order, a start index and a row count as parameters. Callers reach the class only through the
 * single instance from getInstance.
 */
package com.talvalor.dao;

import biz.lanrevik.sdk.util.StringUtil;

import com.talvalor.vo.CampaignVo;
import com.talvalor.vo.filter.CampaignFilterVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;

public class CampaignDAO_Msq extends CampaignDAO {

    // ******************************************************************************************************************
    // Static methods
    // ******************************************************************************************************************

    /**
     * Get instance of CampaignDAO.
     *
     * @return the singleton instance
     */
    public static CampaignDAO getInstance() {

        // The instance is built eagerly in a static field, so every call returns the same object.
        return instance;

    }

    // ******************************************************************************************************************
    // Private static properties and constants
    // ******************************************************************************************************************

    private final static CampaignDAO_Msq instance = new CampaignDAO_Msq();
    /**
     * The bundle is looked up under the base class name, so this class and CampaignDAO_MySql read
     * their SQL from one resource under different keys.
     */
    private static I18N messages = new I18N(CampaignDAO.class.getName());
    private static String pagedListCountSql = messages.getString("SQL_MSQ_PAGED_LIST_COUNT");
    private static String pagedListSql = messages.getString("SQL_MSQ_PAGED_LIST");

    // ******************************************************************************************************************
    // Constructors
    // ******************************************************************************************************************

    private CampaignDAO_Msq() {

        // Prevent creation
        
        super();

    }

    // ******************************************************************************************************************
    // Overridden CampaignDAO methods
    // ******************************************************************************************************************

    @Override
    public Integer getPagedListCount(DBConnection dbCon, Integer begin, Integer end, CampaignFilterVo vo) throws DAOException {

        PreparedStatement ps = null;
        ResultSet rs = null;
        // Stays 0 when the count query returns no row.
        Integer ret = 0;

        try {

            // Append the filter conditions, if any, with a leading AND.

            StringBuffer strWhere = new StringBuffer(vo.getSQLFilter());
            // The filter must not be null, since the StringBuffer constructor rejects null. An
            // empty filter leaves the SQL unchanged, and x = 1 becomes " AND x = 1", so the stored
            // SQL must end where an AND condition can follow.
            if (strWhere.length() > 0) strWhere.insert(0, " AND ");
            String sql = pagedListCountSql + strWhere.toString();

            // Get the statement and execute it.

            ps = StatementFactory.getStatement(CampaignDAO.getDBConnection(dbCon), sql, true);
            rs = ps.executeQuery();

            // Read the count, if any.

            if (rs.next()) ret = rs.getInt(1);

        } catch (SQLException e) {

            // The statement's string form, or "null" if it was never created, goes into the
            // exception to show which SQL failed.
            throw new DAOException(e, String.valueOf(ps));

        } finally {

            try {
                // Under JDBC, closing a statement also closes its current result set.
                if (ps != null) ps.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }

        }

        return ret;

    }

    @Override
    public Collection<CampaignVo> getPagedList(DBConnection dbCon, Integer begin, Integer end, CampaignFilterVo vo) throws DAOException {

        PreparedStatement ps = null;
        ResultSet rs = null;
        Collection<CampaignVo> ret = new ArrayList<CampaignVo>();

        try {

            // Extract the filter and order fields from the filter.

            String filter = vo.getSQLFilter();
            String order = vo.getSQLOrder();

            // Create the statement to execute.

            ps = StatementFactory.getCallableStatement(CampaignDAO.getDBConnection(dbCon), pagedListSql, true);

            // An empty filter or order is bound as a VARCHAR SQL NULL, so the procedure receives
            // no value at all.
            if (StringUtil.isEmpty(filter))
                ps.setNull(1, Types.VARCHAR);
            else
                ps.setString(1, filter.toString());

            if (StringUtil.isEmpty(order))
                ps.setNull(2, Types.VARCHAR);
            else
                ps.setString(2, order);

            // Start index and number of records (relative to start index).

            ps.setInt(3, begin);
            // The fourth parameter is a row count, not an end index: begin 11 and end 20 give 20 -
            // 11 + 1 = 10 rows. Both bounds are unboxed, so null bounds throw a
            // NullPointerException.
            ps.setInt(4, end - begin + 1);

            // Execute the procedure.

            rs = ps.executeQuery();

            CampaignVo campaignVo;
            while (rs.next()) {

                // Each row is mapped by the inherited createCampaignVo and kept in the order the
                // procedure returns it.
                campaignVo = createCampaignVo(dbCon, rs);
                ret.add(campaignVo);

            }

        } catch (SQLException e) {

            throw new DAOException(e, String.valueOf(ps));

        } finally {

            try {
                if (ps != null) ps.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }

        }

        // Comes back as an empty list, never null, when the page has no rows.
        return ret;

    }

}

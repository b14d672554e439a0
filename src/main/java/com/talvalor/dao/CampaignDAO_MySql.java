/*
 * Reads one page of campaigns and the count of matching campaigns, using SQL pieces loaded from
 * the message bundle of CampaignDAO. Both methods append the filter text straight onto stored SQL.
 * The page query also adds an ORDER BY clause and a trailing limit piece, and it binds only the
 * row count and the offset as parameters. Rows become CampaignVo objects through the inherited
 * createCampaignVo, and callers reach the class only through the instance from getInstance.
 */
package com.talvalor.dao;

import com.talvalor.vo.CampaignVo;
import com.talvalor.vo.filter.CampaignFilterVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

public class CampaignDAO_MySql extends CampaignDAO {

    // ******************************************************************************************************************
    // Static methods
    // ******************************************************************************************************************

    /**
     * Get instance of CampaignDAO.
     *
     * @return the singleton instance
     */
    public static CampaignDAO getInstance() {

        return instance;

    }

    // ******************************************************************************************************************
    // Private static properties and constants
    // ******************************************************************************************************************

    private final static CampaignDAO_MySql instance = new CampaignDAO_MySql();
    private static I18N messages = new I18N(CampaignDAO.class.getName());
    private static String pagedListCountSql = messages.getString("SQL_MYSQL_PAGED_LIST_COUNT");
    /**
     * The page SQL is stored in two parts, so that the filter and order text can go between the
     * prefix and the limit part.
     */
    private static String pagedListSqlPrefix = messages.getString("SQL_MYSQL_PAGED_LIST1");
    private static String pagedListSqlLimit = messages.getString("SQL_MYSQL_PAGED_LIST2");

    // ******************************************************************************************************************
    // Constructors
    // ******************************************************************************************************************

    private CampaignDAO_MySql() {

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
            // getSQLFilter must not return null, because the StringBuffer constructor rejects
            // null. An empty filter adds nothing, while x = 1 becomes " AND x = 1", so the stored
            // prefix must end where an AND condition can follow.
            if (strWhere.length() > 0) strWhere.insert(0, " AND ");
            String sql = pagedListCountSql + strWhere.toString();

            // Get the statement and execute it.

            ps = StatementFactory.getStatement(CampaignDAO.getDBConnection(dbCon), sql, true);
            rs = ps.executeQuery();

            // Read the count, if any.

            if (rs.next()) ret = rs.getInt(1);

        } catch (SQLException e) {

            // The statement's string form, or "null" if it was never created, is attached so the
            // failing SQL can be seen.
            throw new DAOException(e, String.valueOf(ps));

        } finally {

            try {
                // Closing the statement also closes its result set under JDBC.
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

            // Append the filter conditions, if any, with a leading AND.

            StringBuffer strWhere = new StringBuffer(vo.getSQLFilter());
            if (strWhere.length() > 0) strWhere.insert(0, " AND ");

            // Same for the order fields: only if not empty.

            String strOrder = vo.getSQLOrder();
            // getSQLOrder must not return null, because length() is called on it. An empty order
            // adds nothing, while "name DESC" becomes " ORDER BY name DESC".
            if (strOrder.length() > 0) strOrder = " ORDER BY " + strOrder;

            // Compose the full SQL.

            String sql = pagedListSqlPrefix + strWhere.toString() + " " + strOrder + " " + pagedListSqlLimit;

            // Create the statement to execute: number of records and zero-based offset.

            ps = StatementFactory.getStatement(CampaignDAO.getDBConnection(dbCon), sql, true);
            // For begin 21 and end 30, this binds 10 rows and offset 20, so begin is one-based
            // here while the offset is zero-based.
            ps.setInt(1, end - begin + 1);
            ps.setInt(2, begin - 1);

            // Execute the query.

            rs = ps.executeQuery();

            CampaignVo campaignVo;
            while (rs.next()) {

                // Each row is mapped by the inherited createCampaignVo, in the order the query
                // returns it.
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

/*
 * Counts and pages ProfileVo rows with SQL texts loaded once from the com.talvalor.dao.ProfileDAO
 * resource set under SQL_DB2_ keys. Both methods pick among three query variants in the same
 * order: a user variant when the filter has a user id, otherwise a global or an environment
 * variant by filter.isGlobal(). The filter's SQL text is joined with AND after the chosen prefix,
 * and the paged list also places an optional ORDER BY before the suffix. Statements are closed in
 * finally, and SQLException becomes DAOException with the statement text.
 */
package com.talvalor.dao;

import com.talvalor.vo.ProfileVo;
import com.talvalor.vo.filter.ProfileFilterVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

public class ProfileDAO_DB2 extends ProfileDAO {

    /**
     * Creates a new ProfileDAO
     */
    private ProfileDAO_DB2() {
        super();
    }

    /* Attributes */
    private static final ProfileDAO_DB2 instance = new ProfileDAO_DB2();
    private static I18N resources = new I18N("com.talvalor.dao.ProfileDAO");
    private static String sqlPagedListCount = resources.getString("SQL_DB2_PAGED_LIST_COUNT");
    private static String sqlPagedListPrefix = resources.getString("SQL_DB2_PAGED_LIST1");
    private static String sqlPagedListSuffix = resources.getString("SQL_DB2_PAGED_LIST2");
    private static String sqlEnvPagedListCount = resources.getString("SQL_DB2_ENV_PAGED_LIST_COUNT");
    private static String sqlEnvPagedListPrefix = resources.getString("SQL_DB2_ENV_PAGED_LIST1");
    private static String sqlEnvPagedListSuffix = resources.getString("SQL_DB2_ENV_PAGED_LIST2");
    private static String sqlUserPagedList = resources.getString("SQL_DB2_USER_PAGED_LIST");
    private static String sqlUserPagedListCount = resources.getString("SQL_DB2_USER_PAGED_LIST_COUNT");
    /* Methods */
    public static ProfileDAO getInstance() {
        return instance;
    } //getInstance

    /**
     * Finds the number of all ProfileVo
     * whose values fulfill the conditions specified by filter. If filter doesn't have any restriction
     * all ProfileVo are counted.
     * @param filter filter
     * @return number of ProfileVo
     */
    public Integer getPagedListCount(DBConnection con, Integer offSet, Integer pageSize, ProfileFilterVo filter) throws DAOException {
        PreparedStatement ps = null;
        ResultSet rs = null;
        Integer result = 0;
        try {
            StringBuffer sql = new StringBuffer(filter.getSQLFilter());
            if (sql.length() > 0) {
                // The chosen prefix supplies its own condition, so filter text is joined with AND;
                // an empty filter adds nothing.
                sql.insert(0, " AND ");
            }

            String sqlPrefix = null;
            // The user test comes first, so a filter with a user id uses the user count SQL
            // whatever isGlobal says.
            if (filter.hasUserId()) {
                sqlPrefix = sqlUserPagedListCount;
            }
            else {
                if (filter.isGlobal()) {
                    sqlPrefix = sqlPagedListCount;
                }
                else {
                    sqlPrefix = sqlEnvPagedListCount;
                }
            }
            sql.insert(0, sqlPrefix);

            ps = StatementFactory.getStatement(getDBConnection(con), sql.toString(), true);
            // Only the user variant binds a value, the user id at position 1; filter text is never
            // bound, so it must hold literal SQL.
            if (filter.hasUserId()) {
                ps.setString(1, filter.getUserId());
            }
            rs = ps.executeQuery();
            // Only the first column of the first row is read; no row leaves the count at 0.
            if (rs.next()) {
                result = rs.getInt(1);
            }
        } catch (SQLException e) {
            throw new DAOException(e, ps.toString());
        } finally {
            try {
                ps.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
        return result;
    } //getPagedListCount


    /**
     * Finds the following element in the order depending on the query page number
     * whose values fulfill the conditions specified by filter. If filter doesn't have any restriction
     * all ProfileVo are returned.
     * @param filter filter
     * @return Collection of ProfileVo
     */
    public Collection<ProfileVo> getPagedList(DBConnection con, Integer offSet, Integer pageSize, ProfileFilterVo filter) throws DAOException {
        PreparedStatement ps = null;
        ResultSet rs = null;
        Collection<ProfileVo> colecc = new ArrayList<ProfileVo>();
        try {
            // Where clause built as in getPagedListCount; keep them alike so counts match the
            // listed rows.
            StringBuffer sql = new StringBuffer(filter.getSQLFilter());
            if (sql.length() > 0) {
                sql.insert(0, " AND ");
            }

            // Get the order clause.
            String order = filter.getSQLOrder();
            if (order.length() > 0) {
                order = " ORDER BY " + order;
            }

            // Create the sql statement.
            StringBuffer query = new StringBuffer();

            // Variant choice mirrors getPagedListCount. The user query is closed with
            // sqlPagedListSuffix, the global suffix, so a change to that text also changes user
            // listings.
            if (filter.hasUserId()) {
                query.append(sqlUserPagedList);
                query.append(sql);  // where clause.
                query.append(" ");
                query.append(order);
                query.append(" ");
                query.append(sqlPagedListSuffix);
            }
            else {
                if (filter.isGlobal()) {
                    query.append(sqlPagedListPrefix);
                    query.append(sql);  // where clause.
                    query.append(" ");
                    query.append(order);
                    query.append(" ");
                    query.append(sqlPagedListSuffix);

                }
                else {
                    query.append(sqlEnvPagedListPrefix);
                    query.append(sql);  // where clause.
                    query.append(" ");
                    query.append(order);
                    query.append(" ");
                    query.append(sqlEnvPagedListSuffix);
                }
            }

            // Create the statement and execute it.
            ps = StatementFactory.getStatement(getDBConnection(con), query.toString(), true);

            if (filter.hasUserId()) {
                // Position 1 gets the count of positions offSet through pageSize inclusive and
                // position 2 the count before offSet, so offSet 1 and pageSize 10 give 10 and 0.
                // The user id follows at position 3, so the placeholders in the assembled user
                // text must appear in that order.
                ps.setInt(1, (pageSize.intValue() - offSet.intValue() + 1));
                ps.setInt(2, (offSet.intValue() - 1));
                ps.setString(3, filter.getUserId());
            }
            else {
                // Same paging values without a user id; intValue unboxing means offSet and
                // pageSize may not be null.
                ps.setInt(1, (pageSize.intValue() - offSet.intValue() + 1));
                ps.setInt(2, (offSet.intValue() - 1));
            }
            rs = ps.executeQuery();
            while (rs.next()) {
                // Rows are mapped by the inherited createProfileVo, which also gets the
                // connection.
                colecc.add(createProfileVo(con, rs));
            }
        } catch (SQLException e) {
            throw new DAOException(e, ps.toString());
        } finally {
            try {
                ps.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
        return colecc;
    } //getPagedList
} //ProfileDAO_DB2

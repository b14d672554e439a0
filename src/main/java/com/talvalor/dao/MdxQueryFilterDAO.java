/*
 * Reads and deletes the filter rows stored for one query id, using SQL from the MdxQueryFilterDAO
 * bundle, and separately runs MDX text on a Mondrian connection. The two readers share the same
 * SQL_GET_MDX_QUERY_FILTER statement. One returns whole value objects and the other keeps only
 * each row's MDX part, both in result-set order. deleteMdxQuery runs the remove statement, while
 * executeMdxQuery touches no JDBC state and only parses and executes the text it is given.
 */
package com.talvalor.dao;

import com.talvalor.dao.gen.AbstractMdxQueryFilterDAO;
import com.talvalor.vo.MdxQueryFilterVo;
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

import mondrian.olap.Connection;
import mondrian.olap.Query;
import mondrian.olap.Result;

public class MdxQueryFilterDAO extends AbstractMdxQueryFilterDAO {

    private MdxQueryFilterDAO() {
    }


    private final static MdxQueryFilterDAO instance = new MdxQueryFilterDAO();


    public static MdxQueryFilterDAO getInstance() {
        return instance;
    }

    /**
     * Delegates row mapping to the generated superclass unchanged, and both readers map their rows
     * through this method, so a change here affects both.
     */
    @Override
    public MdxQueryFilterVo createMdxQueryFilterVo(DBConnection conn,
                                                   ResultSet rs) throws DAOException, SQLException {
        MdxQueryFilterVo vo = super.createMdxQueryFilterVo(conn, rs);

        return vo;
    }


    private static I18N messages = new I18N(
            "com.talvalor.dao.MdxQueryFilterDAO");

    /**
     * Both statements are read from the bundle once, when the class loads, and are shared by every
     * call.
     */
    private static String getSql = messages.getString("SQL_GET_MDX_QUERY_FILTER");
    private static String removeSql = messages.getString("SQL_REMOVE_MDX_QUERY_FILTER");

    public Collection<MdxQueryFilterVo> getMdxQueryFilterVos(DBConnection conn, Integer qryId) throws DAOException {
        PreparedStatement stmt = null;
        ResultSet rs = null;

        Collection<MdxQueryFilterVo> result = new ArrayList<MdxQueryFilterVo>();


        try {
            try {
                stmt = StatementFactory.getStatement(getDBConnection(conn), getSql, true);
                // A null id is bound as SQL NULL rather than skipped, so the single placeholder is
                // always filled, and which rows match then depends on how the bundle SQL compares
                // against NULL.
                if (qryId != null)
                    stmt.setInt(1, qryId);
                else
                    stmt.setNull(1, Types.INTEGER);

                rs = stmt.executeQuery();

                // Each row becomes one value object, and when no row matches the method returns an
                // empty list, not null.
                while (rs.next()) {
                    result.add(createMdxQueryFilterVo(conn, rs));
                }

            } catch (SQLException ex) {
                throw new DAOException(ex, stmt.toString());
            }
        } finally {

            try {

                // Closing the statement in finally runs whether the query succeeded or failed, and
                // a close failure is raised as a new DAOException.
                stmt.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }

        return result;
    }

    public Collection<String> getMdxQuery(DBConnection conn, Integer qryId) throws DAOException {
        PreparedStatement stmt = null;
        ResultSet rs = null;

        Collection<String> result = new ArrayList<String>();


        try {
            try {
                stmt = StatementFactory.getStatement(getDBConnection(conn), getSql, true);

                if (qryId != null)
                    stmt.setInt(1, qryId);
                else
                    stmt.setNull(1, Types.INTEGER);

                rs = stmt.executeQuery();

                // Only the MDX part of each mapped row is kept, so three matching rows give a
                // three-element list of their parts in the order the SQL returns them.
                while (rs.next()) {
                    MdxQueryFilterVo vo = createMdxQueryFilterVo(conn, rs);
                    result.add(vo.getMdxQryPart());
                }

            } catch (SQLException ex) {
                throw new DAOException(ex, stmt.toString());
            }
        } finally {

            try {

                stmt.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }

        return result;
    }

    public void deleteMdxQuery(DBConnection conn, Integer qryId) throws DAOException {
        PreparedStatement stmt = null;

        try {
            try {
                stmt = StatementFactory.getStatement(getDBConnection(conn), removeSql, true);

                // There is no null branch here, so qryId must be non-null, because it is unboxed
                // to an int for setInt.
                stmt.setInt(1, qryId);

                stmt.execute();

            } catch (SQLException ex) {
                throw new DAOException(ex, stmt.toString());
            }
        } finally {

            try {

                stmt.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
    }

    public Result executeMdxQuery(Connection connection, String mdxQuery) throws DAOException {
        // Nothing in this method catches, so any exception from parsing or executing the MDX
        // passes to the caller as thrown, not as a DAOException.
        Query query = connection.parseQuery(mdxQuery);

        return connection.execute(query);
    }


}

/*
 * Runs process queries whose SQL texts are loaded once, at class initialization, from the
 * com.talvalor.dao.ProcessDAO resource set under SQL_PGR_ keys. Each method takes a statement from
 * StatementFactory on the connection given by getDBConnection, binds integer values, turns rows
 * into ProcessVo objects with the inherited createProcessVo, and closes the statement in finally.
 * A SQLException is rethrown as DAOException. The paged count and the paged list build the same
 * where clause from the filter. One instance is created eagerly behind a private constructor.
 */
package com.talvalor.dao;

import com.talvalor.vo.BusEntProcessVo;
import com.talvalor.vo.ProcessVo;
import com.talvalor.vo.filter.ProcessFilterVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

public class ProcessDAO_Pgr extends ProcessDAO {

    /**
     * Creates a new ProcessDAO
     */
    private ProcessDAO_Pgr() {
        super();
    }

    /* Attributes */
    private static I18N resources = new I18N("com.talvalor.dao.ProcessDAO");
    private static String sqlPagedListCount = resources.getString("SQL_PGR_PAGED_LIST_COUNT");
    /**
     * The list SQL is kept as a prefix and a suffix so the where and order clauses built per call
     * can be placed between them, while the count SQL gets its where clause appended at the end.
     */
    private static String sqlPagedListPrefix = resources.getString("SQL_PGR_PAGED_LIST1");
    private static String sqlPagedListSuffix = resources.getString("SQL_PGR_PAGED_LIST2");
    private static String sqlProForValidation = resources.getString("SQL_PGR_PRO_FOR_VALIDATION");
    private static String sqlGetAllProcWithInstEntity = resources.getString("SQL_PGR_GET_ALL_PROC_WITH_INST_ENTITY");

    /* Methods */
    private static final ProcessDAO_Pgr instance = new ProcessDAO_Pgr();

    /**
     * Returns the one eagerly created instance, typed as ProcessDAO so callers only see the base
     * class.
     */
    public static ProcessDAO getInstance() {
        return instance;
    } //getInstance

    /**
     * Binds envId to the first placeholder and busEntId to the second; both are unboxed, so
     * neither may be null, and no matching rows yield an empty collection.
     */
    public Collection<ProcessVo> getGetAllProcWithInstForEntity(DBConnection con, Integer envId, Integer busEntId) throws DAOException {
        PreparedStatement ps = null;
        ResultSet rs = null;
        Collection<ProcessVo> colecc = new ArrayList<ProcessVo>();
        try {
            ps = StatementFactory.getStatement(this.getDBConnection(con), sqlGetAllProcWithInstEntity, true);
            ps.setInt(1, envId);
            ps.setInt(2, busEntId);
            rs = ps.executeQuery();
            while (rs.next()) {
                colecc.add(createProcessVo(rs));
            }
        } catch (SQLException e) {
            // The text from ps.toString() is attached to the exception so the failing SQL shows in
            // the error.
            throw new DAOException(e, ps.toString());
        } finally {
            try {
                // The statement is closed whether or not the query succeeded; an exception thrown
                // here replaces any DAOException already leaving the try block.
                ps.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
        return colecc;
    }

    /********************************************************************************
     * PAGE LIST
     ********************************************************************************/
    public Integer getPagedListCount(DBConnection con, Integer offSet, Integer pageSize, ProcessFilterVo filter)
            throws DAOException {
        PreparedStatement ps = null;
        ResultSet rs = null;
        Integer result = 0;
        try {
            // The filter's SQL text is copied in verbatim as part of the where clause; nothing in
            // it is bound as a parameter.
            StringBuffer sql = new StringBuffer(filter.getSQLFilter());
            // The stored count SQL already has its own condition, so a filter clause must be
            // joined with AND. With an empty filter " AND pro_id_auto >= 1000" is appended.
            // Example: filter "x = 1" gives " AND x = 1 and pro_id_auto >= 1000".
            if (sql.length() > 0) {
                sql.insert(0, " AND ");
            }

            if (sql.length() > 0) {
                sql.append(" and");
            } else {
                sql.append(" AND");
            }
            sql.append(" pro_id_auto >= 1000");
            sql.insert(0, sqlPagedListCount);

            ps = StatementFactory.getStatement(getDBConnection(con), sql.toString(), true);
            rs = ps.executeQuery();

            // Only the first column of the first row is read; if no row comes back the count stays
            // 0.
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

    public Collection<ProcessVo> getPagedList(DBConnection con, Integer offSet, Integer pageSize, ProcessFilterVo filter)
            throws DAOException {
        PreparedStatement ps = null;
        ResultSet rs = null;
        Collection<ProcessVo> colecc = new ArrayList<ProcessVo>();
        try {
            // Builds the same where clause as getPagedListCount, pro_id_auto restriction included;
            // keep the two in step or the count will not describe the rows listed.
            StringBuffer sql = new StringBuffer(filter.getSQLFilter());
            if (sql.length() > 0) {
                sql.insert(0, " AND ");
            }

            if (sql.length() > 0) {
                sql.append(" and");
            } else {
                sql.append(" AND");
            }
            sql.append(" pro_id_auto >= 1000");

            // Get the order clause.
            String order = filter.getSQLOrder();
            // An empty order text adds no ORDER BY, leaving row order to the database.
            if (order.length() > 0) {
                order = " ORDER BY " + order;
            }

            // Create the sql statement.
            StringBuffer query = new StringBuffer();
            query.append(sqlPagedListPrefix);
            query.append(sql); // where clause.
            query.append(" ");
            query.append(order);
            query.append(" ");
            query.append(sqlPagedListSuffix);

            // Create the statement and execute it.
            ps = StatementFactory.getStatement(getDBConnection(con), query.toString(), true);
            // The first value counts the positions from offSet through pageSize inclusive and the
            // second counts the positions before offSet; for example offSet 11 and pageSize 20
            // give 10 and 10.
            ps.setInt(1, (pageSize - offSet + 1));
            ps.setInt(2, (offSet - 1));
            rs = ps.executeQuery();
            while (rs.next()) {
                colecc.add(createProcessVo(rs));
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

    /**
     * Binds busId then autoId; returns null when no row matches, and when several rows match only
     * the first is used.
     */
    public ProcessVo ProForValidation(DBConnection con, Integer busId, Integer autoId) throws DAOException {
        PreparedStatement ps = null;
        ResultSet rs = null;
        ProcessVo result = null;

        try {
            ps = StatementFactory.getStatement(getDBConnection(con), sqlProForValidation, true);
            ps.setInt(1, busId);
            ps.setInt(2, autoId);
            rs = ps.executeQuery();
            if (rs.next()) {
                result = createProcessVo(rs);
                // BUS_ENT_ID is tested through getString so a SQL NULL leaves no entity process
                // attached instead of a zero id.
                if (rs.getString("BUS_ENT_ID")!=null){
                    BusEntProcessVo bepv =new BusEntProcessVo();
                    bepv.setBusEntId(Integer.valueOf(rs.getString("BUS_ENT_ID")));
                    result.setEntityProcessVo(bepv);
                }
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
    } //ProForValidation

} //ProcessDAO_Pgr

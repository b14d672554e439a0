/*
 * Picks a database-specific singleton by Configuration.DB_IMPLEMENTATION and holds the shared
 * query for schedule-task attributes. The subclasses add only their instance, so each database
 * runs the same bundled SQL. getInstance returns null for any value other than the five it tests.
 */
package com.talvalor.dao;

import com.talvalor.Configuration;
import com.talvalor.dao.gen.AbstractTskSchAttributeDAO;
import com.talvalor.vo.TskSchAttributeVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

public abstract class TskSchAttributeDAO extends AbstractTskSchAttributeDAO {

    private static I18N messages = new I18N("com.talvalor.dao.TskSchAttributeDAO");

    protected static final String SQL_GET_ALL_TSK_SCH_ATTRIBUTES = messages.getString("SQL_GET_ALL_TSK_SCH_ATTRIBUTES");

    /**
     * Exact, case-sensitive string match: "ORACLE" selects the Oracle instance, while "oracle" or
     * an unset value falls through and returns null.
     */
    public static TskSchAttributeDAO getInstance() {
        if ("ORACLE".equals(Configuration.DB_IMPLEMENTATION)) {
            return TskSchAttributeDAO_Ora.getInstance();
        } else if ("POSTGRES".equals(Configuration.DB_IMPLEMENTATION)) {
            return TskSchAttributeDAO_Pgr.getInstance();
        } else if ("SQLSERVER".equals(Configuration.DB_IMPLEMENTATION)) {
            return TskSchAttributeDAO_Msq.getInstance();
        } else if ("MYSQL".equals(Configuration.DB_IMPLEMENTATION)) {
            return TskSchAttributeDAO_MySql.getInstance();
        } else if ("DB2".equals(Configuration.DB_IMPLEMENTATION)) {
            return TskSchAttributeDAO_DB2.getInstance();
        }
        return null;
    }

    /**
     * Passes its arguments through in order, so tskSchId is bound at position 1 and attId at
     * position 2, matching schedId and tskId in the Connection overload.
     */
    public Collection<TskSchAttributeVo> getAllTskSchAttributes(DBConnection dbc, Integer tskSchId, Integer attId) throws DAOException {
        Connection conn = AbstractTskSchAttributeDAO.getDBConnection(dbc);
        return getAllTskSchAttributes(conn, tskSchId, attId);
    }

    /**
     * Both ids are unboxed without checks, so a null throws NullPointerException. That is not
     * wrapped in DAOException, and ps is still closed in finally. The result is never null; no
     * rows give an empty list.
     */
    public Collection<TskSchAttributeVo> getAllTskSchAttributes(Connection conn, Integer schedId, Integer tskId) throws DAOException {

        PreparedStatement ps = null;
        ResultSet rs = null;
        TskSchAttributeVo vo = null;
        Collection<TskSchAttributeVo> rv = new ArrayList<TskSchAttributeVo>();

        try {
            ps = StatementFactory.getStatement(conn, SQL_GET_ALL_TSK_SCH_ATTRIBUTES, true);
            ps.setInt(1, schedId.intValue());
            ps.setInt(2, tskId.intValue());
            rs = ps.executeQuery();
            while (rs.next()) {
                // No DBConnection exists in this overload, so null is passed to the row mapper.
                vo = createTskSchAttributeVo(null, rs);
                rv.add(vo);
            }
        } catch (SQLException e) {
            throw new DAOException(e, ps.toString());
        } finally {
            try {
                ps.close();
            } catch (SQLException e1) {
                throw new DAOException(e1);
            }
        }
        return rv;
    }
}

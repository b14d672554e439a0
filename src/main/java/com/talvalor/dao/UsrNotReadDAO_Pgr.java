/*
 * Runs the PostgreSQL form of the same day-count query from the shared resource bundle. Each row
 * becomes a UsrNotReadVo via the inherited createUsrNotReadVo.
 */
package com.talvalor.dao;

import com.talvalor.vo.UsrNotReadVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

public class UsrNotReadDAO_Pgr extends UsrNotReadDAO {
    /**
     * Only instance; construction is private, so callers must go through getInstance.
     */
    private static final UsrNotReadDAO_Pgr instance = new UsrNotReadDAO_Pgr();
    private static I18N i18n = new I18N("com.talvalor.dao.UsrNotificationReadDAO");
    /**
     * Fetched once at class load; parameter 1 of this query is the age in days.
     */
    private static String sqlPgrGetOldUsrNotifRead = i18n.getString("SQL_PGR_GET_OLD_USR_NOTIF_READ");

    public static UsrNotReadDAO getInstance() {
        return instance;
    }

    private UsrNotReadDAO_Pgr() {
        super();
    }

    @Override
    public Collection<UsrNotReadVo> getOldUsrNotificationRead(DBConnection conn, Integer days) throws DAOException {
        PreparedStatement st = null;
        Collection<UsrNotReadVo> coll = new ArrayList<UsrNotReadVo>();
        ResultSet rs = null;
        try {
            st = StatementFactory.getStatement(getDBConnection(conn), sqlPgrGetOldUsrNotifRead, true);
            // Missing days defaults to 30; any non-null value, even negative, is bound unchanged.
            if (days != null)
                st.setInt(1, days);
            else
                st.setInt(1, 30);
            rs = st.executeQuery();
            while (rs.next()) {
                UsrNotReadVo vo = createUsrNotReadVo(conn, rs);
                coll.add(vo);
            }
            return coll;
        } catch (SQLException e) {
            // Using String.valueOf keeps the error path working when st is still null.
            throw new DAOException(e, String.valueOf(st));
        } finally {
            try {
                // Always reached after the try; closing the statement also ends its result set.
                if (st != null) st.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
    }
}

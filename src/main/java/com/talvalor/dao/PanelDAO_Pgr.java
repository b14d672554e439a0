/*
 * Reads panels a page at a time: getPagedListCount returns the size of the filtered set, and
 * getPagedList returns one window of it. Both append the filter's SQL text to base statements that
 * are loaded once from the PanelDAO message bundle. The class is a singleton reached through
 * getInstance. Each call prepares, runs and closes its own statement on the connection it is
 * given.
 */
package com.talvalor.dao;

import com.talvalor.vo.PanelVo;
import com.talvalor.vo.filter.PanelFilterVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

public class PanelDAO_Pgr extends PanelDAO {

    /**
     * Static fields initialize in textual order, so the bundle and the SQL strings below are still
     * null while this instance is being built; the constructor must not read them.
     */
    private final static PanelDAO_Pgr sharedInstance = new PanelDAO_Pgr();

    private static I18N messages = new I18N("com.talvalor.dao.PanelDAO");

    private static String pagedListCountSql = messages.getString("SQL_PGR_PAGED_LIST_COUNT");

    private static String pagedListHeadSql = messages.getString("SQL_PGR_PAGED_LIST1");

    private static String pagedListTailSql = messages.getString("SQL_PGR_PAGED_LIST2");

    private PanelDAO_Pgr(){
        super();
    }

    /**
     * Typed as PanelDAO so callers hold the base type while getting this subclass's queries.
     */
    public static PanelDAO getInstance() {
        return sharedInstance;
    }


    @Override
    public Integer getPagedListCount(DBConnection dbConnection, Integer startRecord, Integer endRecord, PanelFilterVo recordVo) throws DAOException {
        String sqlString;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        int count = 0;
        try {
            {
                // A non-empty filter gets a leading " AND " so it extends the condition already in
                // the base SQL; an empty filter adds nothing.
                StringBuffer preWhere = new StringBuffer(recordVo.getSQLFilter());
                if (preWhere.length() > 0){
                  preWhere.insert(0, " AND ");
                }
                sqlString = pagedListCountSql + preWhere.toString();
                stmt = StatementFactory.getStatement(getDBConnection(dbConnection), sqlString, true);
                rs = stmt.executeQuery();
                if (rs.next()) {
                    count = rs.getInt(1);
                }
                return count;
            }
        }
        catch (SQLException ex) {
            // The statement's text is passed along with the SQL cause so the failing query can be
            // seen in the error.
            throw new DAOException(ex,stmt.toString());
        }
        finally {
            try {
                stmt.close();
            }
            catch (SQLException ex1) {
                throw new DAOException(ex1);
            }
        }
  }


  @Override
  public Collection<PanelVo> getPagedList(DBConnection dbConnection, Integer startRecord, Integer endRecord, PanelFilterVo recordVo) throws DAOException {
        String sqlString;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        Collection<PanelVo> collSync = new ArrayList();
        try {
            {
                StringBuffer preWhere = new StringBuffer(recordVo.getSQLFilter());
                if (preWhere.length() > 0){
                    preWhere.insert(0, " AND ");
                }
                // As with the filter, an empty order string adds no ORDER BY clause and leaves
                // only the surrounding spaces.
                String order = recordVo.getSQLOrder();
                if ( order.length() > 0 ) {
                    order = " ORDER BY " + order;
                }

                sqlString = pagedListHeadSql + preWhere.toString() + " " + order + " " + pagedListTailSql;
                stmt = StatementFactory.getStatement(getDBConnection(dbConnection), sqlString, true);
                // The first placeholder gets the number of rows in the inclusive range and the
                // second the number of rows to skip: startRecord 11 and endRecord 20 bind 10 and
                // 10, while startRecord 1 binds 0 to the second.
                stmt.setInt(1, endRecord.intValue() - startRecord.intValue() + 1);
                stmt.setInt(2, startRecord.intValue() - 1);

                rs = stmt.executeQuery();
                while (rs.next()) {
                    collSync.add(createPanelVo(dbConnection,rs));
                }
                return collSync;
            }
        }
        catch (SQLException ex) {
            throw new DAOException(ex,stmt.toString());
        }
        finally {
            try {
                stmt.close();
            }
            catch (SQLException ex1) {
                throw new DAOException(ex1);
            }
        }
  }
}

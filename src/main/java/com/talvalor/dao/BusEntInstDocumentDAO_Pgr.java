/*
 * Runs the PostgreSQL form of the paged document search and replaces the inherited getPagedList.
 * The SQL is built on each call: a fixed leading fragment from the resource bundle, then the
 * filter's condition and sort order, then a fixed trailing fragment. Limit and offset are bound as
 * parameters 1 and 2, and each row becomes a full DocumentVo through createCompleteDocumentVo. One
 * shared instance is reached through getInstance.
 */
package com.talvalor.dao;

import com.talvalor.vo.DocumentVo;
import com.talvalor.vo.filter.MonitorDocumentFilterVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

/**
 * PostgreSQL specific methods that override those of <code>BusEntInstDocumentDAO</code>.
 */
public class BusEntInstDocumentDAO_Pgr extends BusEntInstDocumentDAO
{

    private static final BusEntInstDocumentDAO_Pgr INSTANCE = new BusEntInstDocumentDAO_Pgr();
    private static I18N i18n20 = new I18N("com.talvalor.dao.BusEntInstDocumentDAO");
    private static String sqlPagedList1 = i18n20.getString("SQL_PGR_PAGED_LIST1");
    private static String sqlPagedList2 = i18n20.getString("SQL_PGR_PAGED_LIST2");

    private BusEntInstDocumentDAO_Pgr()
    {
    }

    public static BusEntInstDocumentDAO getInstance()
    {
        return INSTANCE;
    }

    /**
     * Returns the documents between the positions init and end (both included) that match the filter.
     */
    @Override
    public Collection<DocumentVo> getPagedList(DBConnection con, Integer init, Integer end, MonitorDocumentFilterVo filterVo) throws DAOException
    {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        Collection<DocumentVo> result = new ArrayList<DocumentVo>();
        try{         
            StringBuffer sfilter = new StringBuffer(filterVo.getSQLFilter());
            // The filter is prefixed with AND, so the leading fragment must already end in a WHERE
            // clause that this condition can extend; an empty filter adds nothing.
            if (sfilter.length()>0) sfilter.insert(0," AND ");
            String sorder = filterVo.getSQLOrder();
            if (sorder.length()>0) sorder=" ORDER BY "+sorder;
            // The order of the pieces matters: the filter and ORDER BY must come before the
            // trailing fragment, which is where the two placeholders bound below have to appear.
            String sql = sqlPagedList1 + sfilter.toString() + " " + sorder + " " + sqlPagedList2;
            stmt = StatementFactory.getStatement(getDBConnection(con),sql,true);
            // limit and offset
            stmt.setInt (1,(end-init)+1);
            // For the same request the offset is 11-1=10, which skips the first ten rows and
            // returns positions 11 to 20.
            stmt.setInt (2,(init-1));           
            rs = stmt.executeQuery();
            while(rs.next())
            result.add(createCompleteDocumentVo(con, rs));
        }catch(SQLException e){
            throw new DAOException(e,stmt.toString());
        }finally{
            try{
                stmt.close();
            }catch(SQLException e){
                throw new DAOException(e);
            }
        }
        return result;
    }
}

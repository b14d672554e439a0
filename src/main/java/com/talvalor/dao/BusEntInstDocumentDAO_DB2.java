/*
 * Supplies the DB2 form of the paged document list. It puts the filter and sort order from the
 * filter object into the SQL text between two fragments taken from the shared bundle, then binds
 * only the page size and start. Each row is mapped with the parent's complete document mapper. One
 * instance is created when the class loads and is returned by getInstance.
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

public class BusEntInstDocumentDAO_DB2 extends BusEntInstDocumentDAO {
private static final BusEntInstDocumentDAO_DB2 instance = new BusEntInstDocumentDAO_DB2();
	
	private static I18N messages = new I18N("com.talvalor.dao.BusEntInstDocumentDAO");
	private static String sqlPagedList1 = messages.getString("SQL_DB2_PAGED_LIST1");	
	private static String sqlPagedList2 = messages.getString("SQL_DB2_PAGED_LIST2");
	
	
	private BusEntInstDocumentDAO_DB2() {
		super();
	}

    /**
     * <p>Singleton instance of the BusEntInstDocument Impl.
     */
    public static BusEntInstDocumentDAO getInstance() {
        return instance;
    }
    
	/**
     * PagedList.
     */
	@Override
	public Collection<DocumentVo> getPagedList(DBConnection connection, 
												Integer minResults, Integer maxResults, MonitorDocumentFilterVo monitorDocumentFilterVo) throws DAOException
    {
        PreparedStatement st = null;
        ResultSet res = null;
        Collection<DocumentVo> returnColl = new ArrayList<DocumentVo>();
        try {
        	// A non-empty filter gets a leading AND, so the first fragment must end where another
        	// condition can follow; an empty filter adds nothing.
        	StringBuffer filter = new StringBuffer(monitorDocumentFilterVo.getSQLFilter());
        	if ((filter!=null) && (filter.length()>0))
        		filter.insert(0, " AND ");
        	
        	String orderStr = monitorDocumentFilterVo.getSQLOrder();
        	// An empty order string is left empty, so no ORDER BY is added.
        	if (orderStr.length()>0)
        		orderStr=" ORDER BY "+orderStr;
        	
        	// Filter and order become part of the SQL text itself; only the two paging numbers
        	// below are bound as parameters.
        	String sql = sqlPagedList1 + filter.toString() + " " + orderStr + " " +sqlPagedList2;
        	
	        st = StatementFactory.getStatement(BusEntInstDocumentDAO.getDBConnection(connection), sql, true);
	        // For minResults 11 and maxResults 20 this binds 10 as the row count and 10 as the
	        // number of rows before the page.
	        st.setInt(1, maxResults.intValue() - minResults.intValue() + 1);
	        st.setInt(2, minResults.intValue() - 1);
	        res = st.executeQuery();
	        while ((res != null) && (res.next())) {
	        	DocumentVo vo = createCompleteDocumentVo(connection, res);
	            returnColl.add(vo);
	        }
        } catch (SQLException sqle) {
            throw new DAOException(sqle, st.toString());
	    } finally {
	        try {
				st.close();
	        } catch (SQLException sqle) {
	            throw new DAOException(sqle);
	        }
	    }
	    return returnColl;
	}
}

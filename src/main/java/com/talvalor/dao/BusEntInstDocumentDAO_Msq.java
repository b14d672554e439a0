/*
 * Supplies the SQL Server form of the paged document list through a callable statement whose text
 * comes from the shared bundle. The filter and sort order are passed to it as parameter values
 * instead of being spliced into the query, and empty strings are sent as SQL NULL. Each returned
 * row is mapped with the parent's complete document mapper. One instance is created when the class
 * loads and is returned by getInstance.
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
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;

public class BusEntInstDocumentDAO_Msq extends BusEntInstDocumentDAO {
private static final BusEntInstDocumentDAO_Msq instance = new BusEntInstDocumentDAO_Msq();
	
	private static I18N messages = new I18N("com.talvalor.dao.BusEntInstDocumentDAO");
	private static String sqlPagedList = messages.getString("SQL_MSQ_PAGED_LIST");	
	
	private BusEntInstDocumentDAO_Msq() {
		super();
	}

    /**
     * <p>Singleton instance of the BusEntInstDocument Impl.
     */
    public static BusEntInstDocumentDAO getInstance() {
        return instance;
    }
    
	/**
     * PagedList, read through a stored procedure.
     */
	@Override
	public Collection<DocumentVo> getPagedList(DBConnection connection, Integer minResults, Integer maxResults, MonitorDocumentFilterVo monitorDocumentFilterVo) throws DAOException{
        PreparedStatement st = null;
        ResultSet res = null;
        Collection<DocumentVo> returnColl = new ArrayList<DocumentVo>();
        try {
        	StringBuffer filter = new StringBuffer(monitorDocumentFilterVo.getSQLFilter());
        	String orderStr = monitorDocumentFilterVo.getSQLOrder();
        	// An empty sort order becomes null so that parameter 2 is sent as SQL NULL below, the
        	// same way an empty filter is sent.
        	if (orderStr.length()==0)
        		orderStr=null;	        	
	        // No AND or ORDER BY text is added here, unlike the other dialects; the called
	        // statement receives the bare filter and order strings.
	        st = StatementFactory.getCallableStatement(BusEntInstDocumentDAO.getDBConnection(connection), sqlPagedList, true);
	        if ((filter==null) || (filter.length()==0))
	        	st.setNull(1, Types.VARCHAR);
	        else
	        	st.setString(1, filter.toString());	        
	        
	        if (orderStr==null)
	        	st.setNull(2, Types.VARCHAR);
	        else
	        	st.setString(2, orderStr);	        
	        
	        // Unlike the other dialects, the start is passed unchanged: for rows 11 to 20 this
	        // binds 11 as the first row and 10 as the count.
	        st.setInt(3, minResults);
	        st.setInt(4, maxResults - minResults + 1);
	        res = st.executeQuery();
	        while ((res != null) && (res.next())) {
	        	DocumentVo vo = createCompleteDocumentVo(connection, res);
	            returnColl.add(vo);
	        }
        } catch (SQLException sqle) {
            throw new DAOException(sqle,st.toString());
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

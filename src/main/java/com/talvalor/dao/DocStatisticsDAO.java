package com.talvalor.dao;

import com.talvalor.dao.gen.AbstractDocStatisticsDAO;
import com.talvalor.vo.DocStatisticsVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

public class DocStatisticsDAO extends AbstractDocStatisticsDAO
{
	//Attributes
	//-------------------------------------------------------------------------
	private static final DocStatisticsDAO instance= new DocStatisticsDAO();
	/**
	 * This must be initialized before the SQL strings below, because field initializers run in
	 * textual order and a later position would leave it null when they read it.
	 */
	private static I18N messages = new I18N( "com.talvalor.dao.DocStatisticsDAO" );
    private static String sqlDocStatsByDocId = messages.getString("SQL_GET_DOC_STATS_BY_DOC_ID");
    private static String sqlRemoveStats = messages.getString("SQL_REMOVE_STATS");
    
	//Methods
	//-------------------------------------------------------------------------
	public static DocStatisticsDAO getInstance()
	{
		return instance;
	}
    
/**
 * This method delete the document statistics for an specific document and an specific environment.
 * @param DBConnection
 * @param docId
 * @param envId 
 */     
    public void removeStatistics(DBConnection conn, Integer docId, Integer envId)throws DAOException
    {
        // Both docId and envId are required, and a null in either throws NullPointerException on
        // unboxing.
        PreparedStatement ps = null;
     
        try
        {
            // Get a prepared statement.
            ps = StatementFactory.getStatement(this.getDBConnection(conn),sqlRemoveStats, true);
            
            // Set the query parameters.
            ps.setInt(1, docId.intValue());
            // The delete is scoped to one document within one environment, not all of that
            // document's statistics.
            ps.setInt(2, envId.intValue());
            
            // Execute the prepared statement.
            ps.execute();
        }
        catch (SQLException e)
        {
            throw new DAOException(e, ps.toString());
        }
        finally
        {
            try
            {
                ps.close();
            }
            catch (SQLException e)
            {
                throw new DAOException(e);
            }
        }
        return;
    }
    
/**
 * This method returns the statistics of the document based on an specific document id.
 * @param DBConnection
 * @param docId
 * @param envId 
 */  
    public Collection<DocStatisticsVo> getDocStatistics(DBConnection conn, Integer docId, Integer envId)throws DAOException
    {
        PreparedStatement ps = null;
        ResultSet rs = null;
        // Created up front, so this method returns an empty collection rather than null when there
        // are no rows, unlike DocPermissionDAO.
        Collection col = new ArrayList();
        
        try
        {
            // Get a prepared statement.
            ps = StatementFactory.getStatement(this.getDBConnection(conn),sqlDocStatsByDocId, true);
            
            // Set the query parameters.
            ps.setInt(1, docId.intValue());
            // envId is required here, and a null value throws NullPointerException instead of
            // matching every environment.
            ps.setInt(2, envId.intValue());
            
            // Execute the prepared statement.
            rs = ps.executeQuery();
            
            // Retrieve the results.
            while (rs.next())
            {
               col.add(this.createDocStatisticsVo(conn, rs));
            }
        }
        catch (SQLException e)
        {
            throw new DAOException(e, ps.toString());
        }
        finally
        {
            try
            {
                // Under JDBC, closing the statement also closes the result set read above.
                ps.close();
            }
            catch (SQLException e)
            {
                throw new DAOException(e);
            }
        }
        return col;
    }
    
}

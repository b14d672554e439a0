/*
 * Serves the task scheduler week queries for SQL connections that TskSchWeekDAO.getInstance hands
 * out when the configured implementation is DB2. Query texts are read once at class load from the
 * same message bundle as the abstract DAO. Each method obtains a Connection, binds parameters in
 * placeholder order, runs one prepared statement and maps rows through the inherited
 * createTskSchWeekVo. The statement is closed in finally, and SQL errors become a DAOException
 * carrying the statement's string form. The DBConnection overload of getAllTskSchWeeks delegates
 * to the Connection overload, which appends its date conditions only for the bounds that are
 * given.
 */
package com.talvalor.dao;

import com.talvalor.vo.TskSchWeekVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

public class TskSchWeekDAO_DB2 extends TskSchWeekDAO
{
	/** La instancia del DAO */
    private static TskSchWeekDAO_DB2 _instance = new TskSchWeekDAO_DB2();
    private static I18N i18n =new I18N("com.talvalor.dao.TskSchWeekDAO");	
	protected static final String SQL_GET_ALL_FROM_BACK_DATE = i18n.getString("SQL_GET_ALL_FROM_BACK_DATE_PGR");
	protected static final String SQL_GET_ALL_TSK_SCH_WEEKS = i18n.getString("SQL_GET_ALL_TSK_SCH_WEEKS_PGR");	    
	protected static final String SQL_GET_CANT_TO_DELETE = i18n.getString("SQL_GET_CANT_TO_DELETE_PGR");
	
	public TskSchWeekDAO_DB2()
	{
	}
	
    /**
     * Retorna la instancia del DAO.
     * @return TskSchWeekDAO	*/
    public static TskSchWeekDAO getInstance()
    {
    	// Returns the one instance created eagerly when the class is initialized, so every caller
    	// shares the same object.
    	return _instance;
    }
    
   	@Override
   	public Integer getCantToDelete(DBConnection c,Date filterDate)
   	throws DAOException  {
	
	    int ret = 0;
	    ResultSet rs=null;	
	    PreparedStatement ps = null;
	    
	    Connection conn = getDBConnection(c);
	    
		try
		{
		    ps = StatementFactory.getStatement(conn ,SQL_GET_CANT_TO_DELETE, true);
		    Integer i=1;
		    
		    // Keeps the full millisecond value of filterDate; a null date throws
		    // NullPointerException here, before any query runs.
		    Timestamp ts = new Timestamp(filterDate.getTime());
		    ps.setTimestamp(i++,ts);
		    
		    rs = ps.executeQuery();

		    // Only the first row's CANT column is read; with no row the count stays 0.
		    if (rs.next()) {
		      ret = rs.getInt("CANT");
		    }
		}
		catch (SQLException e) {
	        throw new DAOException(e, String.valueOf(ps));
	    } finally {
	        try {
	            // Closing the statement also closes its result set under JDBC rules, so rs needs
	            // no separate close.
	            if (ps != null) ps.close();
	        } catch (SQLException e) {
	            throw new DAOException(e);
	        }
	    }
	    
	    return new Integer(ret);
	}	
	
		@Override
		public Collection<TskSchWeekVo> getAllTskSchWeeksFromBackDate(DBConnection c,Date filterDate) 
		throws DAOException
		{
	    	ResultSet rs=null;
	    	PreparedStatement ps =null;
	    	Collection<TskSchWeekVo> tkhlist = new ArrayList<TskSchWeekVo>();
	    	
	    	Connection conn = getDBConnection(c);
        	
		    try
		    {
			    ps = StatementFactory.getStatement (conn, SQL_GET_ALL_FROM_BACK_DATE, true );
			    Integer i=1;
		    	Timestamp ts = new Timestamp(filterDate.getTime());
		    	// The cutoff timestamp is the only parameter and keeps its milliseconds, unlike
		    	// the bounds in getAllTskSchWeeks.
		    	ps.setTimestamp(i++,ts);
		    	
			    rs = ps.executeQuery ();
				while (rs.next ()) {
					tkhlist.add(createTskSchWeekVo (null, rs));
				} 	

				return tkhlist;

		    } catch (SQLException e) {
	            throw new DAOException(e, String.valueOf(ps));
	        } finally {
	            try {
		            if (ps != null) ps.close();
	            } catch (SQLException e) {
	                throw new DAOException(e);
	            }
	        }
        }	

		@Override
		public Collection<TskSchWeekVo> getNTskSchWeeksFromBackDate(DBConnection c,Date filterDate,Integer n) 
		throws DAOException
		{
	    	ResultSet rs=null;
	    	PreparedStatement ps =null;
	    	Collection<TskSchWeekVo> tkhlist = new ArrayList<TskSchWeekVo>();
	    	
	    	Connection conn = getDBConnection(c);
        	
		    try
		    {
			    // Runs the same query as getAllTskSchWeeksFromBackDate and caps the row count in
			    // Java rather than in SQL.
			    ps = StatementFactory.getStatement (conn, SQL_GET_ALL_FROM_BACK_DATE, true );
			    Integer i=1;
		    	Timestamp ts = new Timestamp(filterDate.getTime());
		    	ps.setTimestamp(i++,ts);
		    	
			    rs = ps.executeQuery ();
			    int j=0;
				while (rs.next ()) {
				    // j is tested before it is incremented, so exactly the first n rows are added:
				    // with n = 3, rows at j = 0, 1 and 2 are kept and the fourth row (j = 3)
				    // breaks the loop; n = 0 gives an empty list and a null n throws
				    // NullPointerException.
				    if (j++ >= n.intValue()){
				       break;
				    }
				    tkhlist.add(createTskSchWeekVo (null, rs));
				} 	

				return tkhlist;

		    } catch (SQLException e) {
	            throw new DAOException(e, String.valueOf(ps));
	        } finally {
	            try {
		            if (ps != null) ps.close();
	            } catch (SQLException e) {
	                throw new DAOException(e);
	            }
	        }
    }

	/**
	 * Recupera una lista de Semana de Programador de Tarea.  
	 * @return Collection TskSchWeekVo
	 * @exception DAOException
	 */
	@Override
	public Collection<TskSchWeekVo> getAllTskSchWeeks(DBConnection c,Integer cmpSeq, Integer brhSeq, Date dateFrom, Date dateTo)
	throws DAOException
	{
   		Connection conn = getDBConnection(c);
   		// Only unwraps the connection; all query work happens in the Connection overload.
   		return getAllTskSchWeeks(conn, cmpSeq, brhSeq, dateFrom, dateTo);
	}
	
	/**
	 * Recupera una lista de Semana de Programador de Tarea.  
	 * @return Collection TskSchWeekVo
	 * @exception DAOException
	 */
	@Override
	public Collection<TskSchWeekVo> getAllTskSchWeeks(Connection conn,Integer cmpSeq, Integer brhSeq, Date dateFrom, Date dateTo) 
	throws DAOException {
    	ResultSet rs=null;
    	PreparedStatement ps =null;
    	Collection<TskSchWeekVo> tskSchWeekList = new ArrayList<TskSchWeekVo>();
    	// The date conditions are appended with a leading and, so the base query has to end inside
    	// a WHERE clause whose two placeholders take company and branch.
    	String strQry = SQL_GET_ALL_TSK_SCH_WEEKS;

	    try	    {
	    	
	    	if(dateFrom!=null) {
	    		// TO_DATE parses the stored week date as day/month/year text; the lower bound is
	    		// inclusive and the upper bound exclusive.
	    		strQry = strQry + " and TO_DATE(tsk_sch_week_dte, 'dd/mm/yyyy') >= ?";
	    	}
	    	
	    	if(dateTo!=null) {
	    		strQry = strQry + " and TO_DATE(tsk_sch_week_dte, 'dd/mm/yyyy') < ?";
	    	}
	    	
	    	ps = StatementFactory.getStatement (conn, strQry, true );
	    	// i advances only for the dates that are present, keeping each value on its own
	    	// placeholder: with dateFrom null and dateTo set, dateTo binds at index 3.
	    	int i=1;
			
		    ps.setInt (i++, cmpSeq.intValue());	    	
		    ps.setInt (i++, brhSeq.intValue());	  

		    if (dateFrom != null) {
	    		Timestamp ts = new Timestamp(dateFrom.getTime());
	    		// Zeroing the nanoseconds drops fractional seconds, so the bound compares at
	    		// whole-second precision.
	    		ts.setNanos(0); 
	    		ps.setTimestamp (i++, ts);
	    	}	         

	    	if (dateTo != null) {
	    		Timestamp ts = new Timestamp(dateTo.getTime());
	    		ts.setNanos(0); 
	    		ps.setTimestamp (i++, ts);
	    	}
		    rs = ps.executeQuery ();
			
			while (rs.next ()) {
				tskSchWeekList.add(createTskSchWeekVo (null, rs));
			} 	

			return tskSchWeekList;
	    } 
		catch (SQLException e) {
            throw new DAOException(e, String.valueOf(ps));
        } 
		finally {
            try {
	            if (ps != null) ps.close();
            } 
			catch (SQLException e) {
                throw new DAOException(e);
            }
        }
	}	
}

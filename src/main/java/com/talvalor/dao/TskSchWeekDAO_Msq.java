/*
 * Serves the task scheduler week queries for SQL connections that TskSchWeekDAO.getInstance hands
 * out when the configured implementation is SQLSERVER. Query texts are read once at class load
 * from the same message bundle as the abstract DAO. Each method obtains a Connection, binds
 * parameters in placeholder order, runs one prepared statement and builds value objects with the
 * inherited createTskSchWeekVo. The statement is closed in finally, and SQL errors are rethrown as
 * DAOException with the statement's string form. getAllTskSchWeeks(DBConnection, ...) only unwraps
 * the connection and calls the Connection overload, which adds date conditions dynamically.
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

public class TskSchWeekDAO_Msq extends TskSchWeekDAO
{
   /** La instancia del DAO */
    private static TskSchWeekDAO_Msq _instance = new TskSchWeekDAO_Msq();
    private static I18N i18n =new I18N("com.talvalor.dao.TskSchWeekDAO");	
	protected static final String SQL_GET_ALL_FROM_BACK_DATE = i18n.getString("SQL_GET_ALL_FROM_BACK_DATE_SQL");
	protected static final String SQL_GET_ALL_TSK_SCH_WEEKS = i18n.getString("SQL_GET_ALL_TSK_SCH_WEEKS_SQL");	    
	protected static final String SQL_GET_CANT_TO_DELETE = i18n.getString("SQL_GET_CANT_TO_DELETE_SQL");    
    
    /**
     * Retorna la instancia del DAO.
     * @return TskSchWeekDAO
     */
    public static TskSchWeekDAO getInstance()
    {
    	// Always the same instance, built by the static initializer when the class loads.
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
		    
		    // A null filterDate throws NullPointerException here; otherwise the timestamp keeps
		    // its milliseconds.
		    Timestamp ts = new Timestamp(filterDate.getTime());
		    ps.setTimestamp(i++,ts);
		    
		    rs = ps.executeQuery();

		    // Reads CANT from the first row only; if the query returns no row the method returns
		    // 0.
		    if (rs.next()) {
		      ret = rs.getInt("CANT");
		    }
		}
		catch (SQLException e) {
	        throw new DAOException(e, String.valueOf(ps));
	    } finally {
	        try {
	            // Closing the statement also closes its result set under JDBC rules; a failure
	            // here is rethrown without the statement text.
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
		    // Binds the single cutoff parameter; every returned row becomes one value object, in
		    // query order.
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
		    // Same query as getAllTskSchWeeksFromBackDate; the limit n is applied while reading
		    // rows.
		    ps = StatementFactory.getStatement (conn, SQL_GET_ALL_FROM_BACK_DATE, true );
		    Integer i=1;
	    	
		    Timestamp ts = new Timestamp(filterDate.getTime());
		    ps.setTimestamp(i++,ts);
		    
		    rs = ps.executeQuery ();
		    int j=0;
			while (rs.next ()){
				// The check runs before the increment, so exactly n rows are added: for n = 2,
				// rows at j = 0 and 1 are kept and the third row (j = 2) stops the loop; n = 0
				// yields an empty list.
				if (j++>=n.intValue()){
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
	public Collection<TskSchWeekVo> getAllTskSchWeeks(DBConnection c, Integer cmpSeq, Integer brhSeq, Date dateFrom, Date dateTo) 
	throws DAOException {
   		Connection conn = getDBConnection(c);
   		// Passes the unwrapped connection straight through; no statement is opened here.
   		return getAllTskSchWeeks(conn, cmpSeq, brhSeq, dateFrom, dateTo);
	}
	
	/**
	 * Recupera una lista de Semana de Programador de Tarea.  
	 * @return Collection TskSchWeekVo
	 * @exception DAOException
	 */
	@Override
	public Collection<TskSchWeekVo> getAllTskSchWeeks(Connection conn, Integer cmpSeq, Integer brhSeq, Date dateFrom, Date dateTo) 
	throws DAOException {
    	ResultSet rs=null;
    	PreparedStatement ps =null;
    	Collection<TskSchWeekVo> tskSchWeekList = new ArrayList<TskSchWeekVo>();
    	// Because the date filters are appended starting with and, the base query has to end in a
    	// WHERE clause with the company and branch placeholders.
    	String strQry = SQL_GET_ALL_TSK_SCH_WEEKS;

	    try	    {
	    	
	    	if(dateFrom!=null) {
	    		// Style 103 makes convert read the stored week date as dd/mm/yyyy text; dateFrom
	    		// is inclusive and dateTo exclusive.
	    		strQry = strQry + " and convert(datetime, tsk_sch_week_dte, 103) >= ?";
	    	}
	    	
	    	if(dateTo !=null) {
	    		strQry = strQry + " and convert(datetime, tsk_sch_week_dte, 103) < ?";
	    	}
	    	
	    	ps = StatementFactory.getStatement (conn, strQry, true );
	    	// i grows only for bounds that were appended: with only dateTo set, it binds at index
	    	// 3, matching the single appended placeholder.
	    	int i=1;
				
			ps.setInt (i++, cmpSeq.intValue());	    	
			ps.setInt (i++, brhSeq.intValue());	 
			
			if (dateFrom != null) {
	    		Timestamp ts = new Timestamp(dateFrom.getTime());
	    		// Fractional seconds are cleared so the comparison uses whole seconds.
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

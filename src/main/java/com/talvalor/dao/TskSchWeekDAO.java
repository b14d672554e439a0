package com.talvalor.dao;

import com.talvalor.Configuration;
import com.talvalor.dao.gen.AbstractTskSchWeekDAO;
import com.talvalor.vo.TskSchWeekVo;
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
import java.util.Date;

/**
 * Implementacion DAO especifica para el objeto TskSchWeekVo
 */
public abstract class TskSchWeekDAO extends AbstractTskSchWeekDAO   {

	/**
	 * Query texts are kept in a resource bundle under this name, not in code. The subclasses open
	 * the same bundle for their engine-specific keys.
	 */
	private static I18N i18n = new I18N("com.talvalor.dao.TskSchWeekDAO");
	//--------------------- Queries --------------------//
	/** Recupera una Semana de Programador de Tarea  */
	protected static final String SQL_GET_TASK_SCHEDULER_WEEK = i18n.getString("SQL_GET_TASK_SCHEDULER_WEEK");
	/** Recupera una lista de Semana de Programador de Tareas */ 
	protected static final String SQL_GET_ALL_TASK_SCHEDULER_WEEK = i18n.getString("SQL_GET_ALL_TASK_SCHEDULER_WEEK");
	/** Verifica la existencia de una Semana de Programador de Tarea **/ 
	private static final String SQL_EXIST_WEEK = i18n.getString("SQL_EXIST_WEEK");
	
	public abstract Collection<TskSchWeekVo> getAllTskSchWeeksFromBackDate(DBConnection conn, Date date) throws DAOException;
	public abstract Collection<TskSchWeekVo> getNTskSchWeeksFromBackDate(DBConnection conn, Date date, Integer n) throws DAOException;
	public abstract Integer getCantToDelete(DBConnection conn, Date date) throws DAOException;
	public abstract Collection<TskSchWeekVo> getAllTskSchWeeks(DBConnection conn, Integer cmpSeq, Integer brhSeq, Date dateFrom, Date dateTo) throws DAOException;
	public abstract Collection<TskSchWeekVo> getAllTskSchWeeks(Connection conn, Integer cmpSeq, Integer brhSeq, Date dateFrom, Date dateTo) throws DAOException;
	
    /**
     * Retorna una instancia del DAO correspondiente seg&uacute;n el motor del repositorio. 
     * Tipo factory.
     * @return TskSchWeekDAO
     */
	public static TskSchWeekDAO getInstance()
	{
		// The engine name must match exactly, including case.
		if ( "ORACLE".equals(Configuration.DB_IMPLEMENTATION)) {
			return TskSchWeekDAO_Ora.getInstance();
		}
		else if ( "POSTGRES".equals( Configuration.DB_IMPLEMENTATION)) {
			return TskSchWeekDAO_Pgr.getInstance();
		}
		else if ( "SQLSERVER".equals( Configuration.DB_IMPLEMENTATION)) {
			return TskSchWeekDAO_Msq.getInstance();
		}
		else if ( "MYSQL".equals( Configuration.DB_IMPLEMENTATION)) {
			return TskSchWeekDAO_MySql.getInstance();
		}
		else if ( "DB2".equals( Configuration.DB_IMPLEMENTATION)) {
			return TskSchWeekDAO_DB2.getInstance();
		}
		else {
			// Any other engine name gives null, so callers must check the result before using it.
			return null;
		}
	}
	
	/**
	 * Recupera una Semana de Programador de Tarea  
	 * @return TskSchWeekVo
	 * @exception DAOException
	 */
	public TskSchWeekVo getTskSchWeek(DBConnection c,Integer cmpSeq, Integer brhSeq, String tkh, Integer tks, Integer tsy) throws DAOException
	{
	    // Unwraps to a plain JDBC connection and reuses the overload below.
	    return getTskSchWeek(getDBConnection(c),cmpSeq,brhSeq,tkh,tks,tsy);
	}

	/**
	 * Recupera una Semana de Programador de Tarea  
	 * @return TskSchWeekVo
	 * @exception DAOException
	 */
	public TskSchWeekVo getTskSchWeek(Connection Conn,Integer cmpSeq, Integer brhSeq,String tkh, Integer tks, Integer tsy) throws DAOException
	{
    	ResultSet rs=null;
    	PreparedStatement ps =null;
    	TskSchWeekVo tskSchWeekVo=null;
    	// Placeholders are bound in the order of this counter, which must follow the order of the
    	// ? marks in the query text.
    	Integer i=1;

	    try
	    {
		    ps = StatementFactory.getStatement (Conn, SQL_GET_TASK_SCHEDULER_WEEK, true );
		    // The key arguments are unboxed here, so none of them may be null.
		    ps.setInt (i++, cmpSeq.intValue());	    	
		    ps.setInt (i++, brhSeq.intValue());	    	
		    ps.setString(i++, tkh);
		    ps.setInt (i++, tks.intValue());
		    ps.setInt (i++, tsy.intValue());	    			
		    
		    rs = ps.executeQuery ();
			// Only the first row is read. With no rows the method returns null.
			while (rs.next ()) {
				tskSchWeekVo = createTskSchWeekVo (null,rs);
				break;
			} 	
			
			return tskSchWeekVo;

	    } 
		catch (SQLException e) {
            // Attaches the statement text to the exception so it shows which query failed.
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

	/**
	 * Recupera una lista de Semana de Programador de Tarea.  
	 * @return Collection TskSchWeekVo
	 * @exception DAOException
	 */
	public Collection<TskSchWeekVo> getTskSchWeek(DBConnection c,Integer cmpSeq, Integer brhSeq, String tkh) 
	throws DAOException
	{
    	ResultSet rs=null;
    	PreparedStatement ps =null;
    	Collection<TskSchWeekVo> tskSchWeekList = new ArrayList<TskSchWeekVo>();
    	Integer i=1;
    	
   		Connection Conn = getDBConnection(c);
		
	    try
	    {
		    ps = StatementFactory.getStatement (Conn, SQL_GET_ALL_TASK_SCHEDULER_WEEK, true );
		    ps.setInt (i++, cmpSeq.intValue());	    	
		    ps.setInt (i++, brhSeq.intValue());	      	
		    ps.setString(i++, tkh);
		    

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
	
	/**
	 * Verifica la existencia de una Semana de Programador de Tareas
	 * @param cmpSeq Integer
	 * @param brhSeq Integer
	 * @param tkh String
	 * @return true|false
	 * @throws DAOException
	 */
	public boolean existTaskSchWeek(DBConnection c, Integer cmpSeq, Integer brhSeq, String tkh) throws DAOException
	{
    	PreparedStatement ps = null;
    	ResultSet rs=null;
    	// Stays false when the query returns no rows.
    	boolean ret = false;
    	
   		Connection Conn = getDBConnection(c);
    	
	    try
	    {
		    ps = StatementFactory.getStatement (Conn, SQL_EXIST_WEEK, true );
		    int i=1;
		    ps.setInt(i++, cmpSeq.intValue());
		    ps.setInt(i++, brhSeq.intValue());
		    ps.setString(i++, tkh);
		    
		    rs = ps.executeQuery();
		    
			// Si result set se cumple al menos una vez, entonces existe.
			if (rs.next()) { 
			    ret = true;
			}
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
            
		return ret;
	}		
}

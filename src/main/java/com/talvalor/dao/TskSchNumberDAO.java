/*
 * Reads and updates rows of the tsk_sch_number table for one environment and returns them as
 * TskSchNumberVo objects, or as TaskSchedulerMonitorVo objects when process, task and attribute
 * details are joined in. Most statement text is read once, at class initialization, from an I18N
 * bundle keyed by the constant names. A few queries are built inline and extended with extra
 * predicates when optional filters are present. Methods taking a DBConnection turn it into a JDBC
 * Connection with getDBConnection, prepare the statement through StatementFactory, bind parameters
 * by position, map each row and close the statement in finally. getInstance returns the
 * database-specific subclass that implements the abstract back-date methods.
 */
package com.talvalor.dao;

import com.talvalor.Configuration;
import com.talvalor.dao.gen.AbstractTskSchNumberDAO;
import com.talvalor.vo.TskSchNumberVo;
import com.talvalor.vo.custom.TaskSchedulerMonitorVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;
import com.st.util.sql.SQLUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;

/**
 * Abstract base for the per-database DAOs: the shared queries live here, and each subclass chosen
 * in getInstance supplies the three abstract back-date methods.
 */
public abstract class TskSchNumberDAO extends AbstractTskSchNumberDAO
{
	/**
	 * Bundle that every SQL_ constant below is read from when the class is initialized, so
	 * changing a query means editing the bundle entry for its key rather than this file.
	 */
	private static I18N i18n = new I18N("com.talvalor.dao.TskSchNumberDAO");
	
	/**
	 * Each method binds positional parameters in the order its bundle text expects, so a change to
	 * a statement's placeholders needs the matching setXxx calls here changed in the same way.
	 */
	protected static final String SQL_GET_ALL_ASSIGNED_NUMBERS = i18n.getString("SQL_GET_ALL_ASSIGNED_NUMBERS");
	protected static final String SQL_GET_ALL_NOT_PROCESSED_ASSIGNED_NUMBERS = i18n.getString("SQL_GET_ALL_NOT_PROCESSED_ASSIGNED_NUMBERS");
	protected static final String SQL_GET_ALL_NUMBER_FOR_ACTIVATE = i18n.getString("SQL_GET_ALL_NUMBER_FOR_ACTIVATE");
	protected static final String SQL_GET_ALL_DATE_NUMBER_FOR_ACTIVATE = i18n.getString("SQL_GET_ALL_DATE_NUMBER_FOR_ACTIVATE");
	protected static final String SQL_GET_ALL_NUMBER_BY_PROCESS = i18n.getString("SQL_GET_ALL_NUMBER_BY_PROCESS");
	
	protected static final String SQL_GET_ALL_NUMBER_BY_TSK_SCH = i18n
			.getString("SQL_GET_ALL_NUMBER_BY_TSK_SCH");
		
	protected static final String SQL_RESCHEDULE = i18n
			.getString("SQL_RESCHEDULE");
	
	protected static final String SQL_GET_ALL_NUMBERS_BY_TSK_SCH_WITHOUT_ATTS = i18n
			.getString("SQL_GET_ALL_NUMBERS_BY_TSK_SCH_WITHOUT_ATTS");
	
	protected static final String SQL_PRO_INSTANCE_ALREADY_SCHEDULED = i18n
			.getString("SQL_PRO_INSTANCE_ALREADY_SCHEDULED");
	
	protected static final String SQL_GET_NUMBER_BY_PRO_DATA = i18n
			.getString("SQL_GET_NUMBER_BY_PRO_DATA");
	
	protected static final String SQL_GET_NUMBERS_BY_PRO_INST_ID = i18n
			.getString("SQL_GET_NUMBERS_BY_PRO_INST_ID");
	
	protected static final String SQL_GET_NUMBERS_BY_TSK_AND_PRO_INST_ID = i18n
			.getString("SQL_GET_NUMBERS_BY_TSK_AND_PRO_INST_ID");
	
	protected static final String SQL_DEL_SCHEDULE = i18n.getString("SQL_DEL_SCHEDULE");
	
	protected static final String SQL_GET_ALL_ASSIGNED_NUMBERS_BY_TSK_SCH = i18n
		.getString("SQL_GET_ALL_ASSIGNED_NUMBERS_BY_TSK_SCH");
	
	/**
	 * Private, and read only by isTaskSchWeekAssigned, which binds three parameters to it.
	 */
	private static final String SQL_WEEK_ASSIGNED = i18n.getString("SQL_WEEK_ASSIGNED");
	
	/**
	 * Implemented in each database subclass, where the date handling for back-date queries can
	 * differ between dialects.
	 */
	public abstract Collection<TskSchNumberVo> getAllTskSchNumberFromBackDate(DBConnection conn, Date backDate) 
												throws DAOException;

	/**
	 * Same back-date lookup as above, with the number of returned rows limited by the rows
	 * argument.
	 */
	public abstract Collection<TskSchNumberVo> getNTskSchNumberFromBackDate(DBConnection conn, Date backDate, Integer rows) 
												throws DAOException;

	public abstract Integer getCantToDelete(DBConnection conn, Date backDate) throws DAOException;

	/**
	 * Picks the subclass by an exact, case-sensitive match on Configuration.DB_IMPLEMENTATION. For
	 * example "MYSQL" yields TskSchNumberDAO_MySql.getInstance(). Any other value, including
	 * "mysql" or null, falls through every branch and returns null, so callers get no DAO for an
	 * unlisted dialect.
	 */
	public static TskSchNumberDAO getInstance()
	 {
	    if ("ORACLE".equals(Configuration.DB_IMPLEMENTATION))
	    {
	        return TskSchNumberDAO_Ora.getInstance();
	    }
	    else if ("POSTGRES".equals(Configuration.DB_IMPLEMENTATION))
	    {
	        return TskSchNumberDAO_Pgr.getInstance();
	    }
	    else if ("SQLSERVER".equals(Configuration.DB_IMPLEMENTATION))
	    {
	        return TskSchNumberDAO_Msq.getInstance();
	    }
	    else if ("MYSQL".equals(Configuration.DB_IMPLEMENTATION))
	    {
	        return TskSchNumberDAO_MySql.getInstance();
	    }
	    else if ("DB2".equals(Configuration.DB_IMPLEMENTATION))
	    {
	        return TskSchNumberDAO_DB2.getInstance();
	    }	
	    return null;
	 }

	/**
	   * Obtiene todos los TskSchNumberVo
	   * @throws DAOException
	   */
	public Collection<TskSchNumberVo> getAllNotProcessedAsignedNumbers(DBConnection conn,
	                                                                   Integer envId, Integer tskSchId,
	                                                                   String dte, Integer day, Integer hor)
	    throws DAOException
	{
	    // Unwraps the DBConnection and delegates to the Connection overload, so both entry points
	    // share one query.
	    return getAllNotProcessedAsignedNumbers(getDBConnection(conn), envId,
	    						 				tskSchId, dte, day, hor);
	}

	/**
	 * Binds five parameters in this order: envId, tskSchId, dte as a string, day, hor. Each
	 * Integer is unboxed with intValue, so a null argument throws NullPointerException before the
	 * query runs. The result is an empty list when no row matches.
	 */
	public Collection<TskSchNumberVo> getAllNotProcessedAsignedNumbers(Connection conn,
	                                                                   Integer envId, Integer tskSchId,
	                                                                   String dte, Integer day, Integer hor)
	    throws DAOException
	{
	    PreparedStatement stm = null;
	    ResultSet rst = null;
	    Collection<TskSchNumberVo> tskSchNumberVo = new ArrayList<TskSchNumberVo>();
	    
	    try
	    {
	        stm = StatementFactory.getStatement(conn,
	                                            SQL_GET_ALL_NOT_PROCESSED_ASSIGNED_NUMBERS, true);
			stm.setInt(1, envId.intValue());
			stm.setInt(2, tskSchId.intValue());
			stm.setString(3, dte);
			stm.setInt(4, day.intValue());
			stm.setInt(5, hor.intValue());
	        rst = stm.executeQuery();
	        
	        while (rst.next())
	        {
	        	// Each row is mapped by createTskSchNumberVo with a null DBConnection. The list
	        	// keeps the order in which the rows arrive.
	        	tskSchNumberVo.add(createTskSchNumberVo(null, rst));
	        }
	   
	    }
	    catch (SQLException e)
	    {
	        throw new DAOException(e, stm.toString());
	    }
	    finally
	    {
	        try
	        {
	            // Runs whether the try block succeeded or threw. A failure to close is rethrown as
	            // a DAOException, and that exception replaces any exception already leaving the
	            // try block.
	            stm.close();
	        }
	        catch (SQLException e)
	        {
	            throw new DAOException(e);
	        }
	    }
	
	    return tskSchNumberVo;
	}

	/**
	   * Obtiene todos los TskSchNumberVo
	   * @throws DAOException
	   */
	public Collection<TskSchNumberVo> getAllAsignedNumbers(DBConnection conn,
	                                                                   Integer envId, Integer tskSchId,
	                                                                   Integer proId, Integer proVerId,
	                                                                   Integer tskId, String dte, 
	                                                                   Integer day, Integer hor)
	    throws DAOException
	{
	    PreparedStatement stm = null;
	    ResultSet rst = null;
	    Connection c = getDBConnection(conn);
	    Collection<TskSchNumberVo> tskSchNumberVo = new ArrayList<TskSchNumberVo>();
	    
	    try
	    {
	    	// Optional predicates are appended in a fixed order, tsk_id first and then pro_id.
	    	// That order decides their placeholder positions below.
	    	String sql = SQL_GET_ALL_ASSIGNED_NUMBERS;
	    	if(tskId != null)
	    		sql += " and tsk_id = ? ";
	    	if(proId != null)
	    		sql += " and pro_id = ? ";
		    
	        // Parameters 1 to 5 are always bound: envId, tskSchId, dte, day, hor.
	        stm = StatementFactory.getStatement(c, sql, true);
			stm.setInt(1, envId.intValue());
			stm.setInt(2, tskSchId.intValue());
			stm.setString(3, dte);
			stm.setInt(4, day.intValue());
			stm.setInt(5, hor.intValue());
			if(tskId != null)
	    		stm.setInt(6, tskId.intValue());
			// Positions follow the append order above. If tskId=3 and proId=7, tsk_id goes to 6
			// and pro_id to 7. If tskId is null and proId=7, only pro_id is appended and it takes
			// position 6. If both are null, only five parameters are bound.
			if(tskId != null && proId != null)
	    		stm.setInt(7, proId.intValue());
	    	else if(proId != null)
	    		stm.setInt(6, proId.intValue());			
	        rst = stm.executeQuery();
	        
	        while (rst.next())
	        {
	        	tskSchNumberVo.add(createTskSchNumberVo(null, rst));
	        }
	   
	    }
	    catch (SQLException e)
	    {
	        throw new DAOException(e, stm.toString());
	    }
	    finally
	    {
	        try
	        {
	            stm.close();
	        }
	        catch (SQLException e)
	        {
	            throw new DAOException(e);
	        }
	    }
	
	    return tskSchNumberVo;
	}

	/**
	 * Two parameters: envId, then dte as a string. The result is empty when no row matches.
	 */
	public Collection<TskSchNumberVo> getAllNumberForActivate(DBConnection conn,
														      Integer envId, String dte) 
															throws DAOException
   {
		PreparedStatement stm = null;
	    ResultSet rst = null;
	    Collection<TskSchNumberVo> tskSchNumberVo = new ArrayList<TskSchNumberVo>();
	    Connection c = getDBConnection(conn);
	    
	    try
	    {
	        stm = StatementFactory.getStatement(c, SQL_GET_ALL_NUMBER_FOR_ACTIVATE, true);
			stm.setInt(1, envId.intValue());
			stm.setString(2, dte);
	        rst = stm.executeQuery();
	        
	        while (rst.next())
	        {
	        	tskSchNumberVo.add(createTskSchNumberVo(null, rst));
	        }
	   
	    }
	    catch (SQLException e)
	    {
	        throw new DAOException(e, stm.toString());
	    }
	    finally
	    {
	        try
	        {
	            stm.close();
	        }
	        catch (SQLException e)
	        {
	            throw new DAOException(e);
	        }
	    }
	
	    return tskSchNumberVo;
   }	

	public Collection<TskSchNumberVo> getAllDateNumberForActivate(DBConnection conn,
																 Integer envId)
														  throws DAOException
	{
		PreparedStatement stm = null;
	    ResultSet rst = null;
	    Collection<TskSchNumberVo> tskSchNumberVo = new ArrayList<TskSchNumberVo>();
	    Connection c = getDBConnection(conn);
	    // The current time is taken once per call and bound as a Timestamp at position 2, so the
	    // query compares against the moment of the call.
	    java.util.Date now = new Date();
	    
	    try
	    {
	        stm = StatementFactory.getStatement(c, SQL_GET_ALL_DATE_NUMBER_FOR_ACTIVATE, true);
			stm.setInt(1, envId.intValue());
			stm.setTimestamp(2, new Timestamp(now.getTime()));
	        rst = stm.executeQuery();
	        
	        while (rst.next())
	        {
	        	tskSchNumberVo.add(createTskSchNumberVo(null, rst));
	        }
	   
	    }
	    catch (SQLException e)
	    {
	        throw new DAOException(e, stm.toString());
	    }
	    finally
	    {
	        try
	        {
	            stm.close();
	        }
	        catch (SQLException e)
	        {
	            throw new DAOException(e);
	        }
	    }
	
	    return tskSchNumberVo;
	}	
	
	/**
	 * A negative processed value means "no filter on processed". Any value of zero or more adds a
	 * tsk_sch_num_processed predicate.
	 */
	public Collection<TskSchNumberVo> getAllTskSchNumbersByProcess(DBConnection conn,
																   Integer envId, Integer tskSchId, 
																   Integer processed)
															throws DAOException
	{
		PreparedStatement stm = null;
	    ResultSet rst = null;
	    Collection<TskSchNumberVo> tskSchNumberVo = new ArrayList<TskSchNumberVo>();
	    Connection c = getDBConnection(conn);
	    String sql = SQL_GET_ALL_NUMBER_BY_PROCESS;

	    // Example: processed=-1 leaves two parameters (envId, tskSchId). processed=1 appends the
	    // predicate and binds 1 at position 3. A null processed throws NullPointerException here.
	    if(processed.intValue() >= 0)
	    	sql += " and tsk_sch_num_processed = ?";
	    	    
	    try
	    {
	    	stm = StatementFactory.getStatement(c, sql, true);
			stm.setInt(1, envId.intValue());
			stm.setInt(2, tskSchId.intValue());
			if(processed.intValue() >= 0)
				stm.setInt(3, processed.intValue());
	        rst = stm.executeQuery();
	        
	        while (rst.next())
	        {
	        	tskSchNumberVo.add(createTskSchNumberVo(null, rst));
	        }
	   
	    }
	    catch (SQLException e)
	    {
	        throw new DAOException(e, stm.toString());
	    }
	    finally
	    {
	        try
	        {
	            stm.close();
	        }
	        catch (SQLException e)
	        {
	            throw new DAOException(e);
	        }
	    }
	
	    return tskSchNumberVo;
	}
	
	/**
	 * Writes new scheduling values for one row. Parameters 1 to 7 carry the new date string,
	 * activation timestamp, hour, day, user, status and registration date. Parameters 8 to 13
	 * carry the key columns. getTskSchNumActDte, getTskSchNumHor and getTskSchNumDay must be
	 * non-null, or a NullPointerException is thrown while binding.
	 */
	public void reschedule(DBConnection conn, TskSchNumberVo vo, String user)
				throws DAOException
	{
		  PreparedStatement stm = null;
		  Connection c = getDBConnection(conn);

		  try
		  {
	  		  stm = StatementFactory.getStatement(c,
                                                        SQL_RESCHEDULE, true);
	  		  
			  stm.setString(1, vo.getTskSchNumDte());
			  stm.setTimestamp(2, new Timestamp(vo.getTskSchNumActDte().getTime()));
			  stm.setInt(3, vo.getTskSchNumHor().intValue());
			  stm.setInt(4, vo.getTskSchNumDay().intValue());
			  // The caller's vo is modified here, setting regUser, regStatus=0 and regDate=now,
			  // before those values are bound. The same vo then reaches insertLog, so the log sees
			  // exactly what was written.
			  vo.setRegUser(user);
			  stm.setString(5, vo.getRegUser());
			  vo.setRegStatus(new Integer(0));
			  stm.setInt(6, vo.getRegStatus().intValue());
			  vo.setRegDate(new Date());
			  stm.setTimestamp(7, new Timestamp(vo.getRegDate().getTime()));
			  
			  // A null key field is bound as an SQL NULL of type INTEGER instead of being skipped,
			  // which keeps parameter positions 8 to 13 fixed.
			  if(vo.getEnvId() != null)
				  stm.setInt(8, vo.getEnvId().intValue());
			  else
				  stm.setNull(8, java.sql.Types.INTEGER);
			  
			  if(vo.getTskSchId() != null)
				  stm.setInt(9, vo.getTskSchId().intValue());
			  else
				  stm.setNull(9, java.sql.Types.INTEGER);
			  
			  if(vo.getProId() != null)
				  stm.setInt(10, vo.getProId().intValue());
			  else
				  stm.setNull(10, java.sql.Types.INTEGER);
			  
			  if(vo.getProVerId() != null)
				  stm.setInt(11, vo.getProVerId().intValue());
			  else
				  stm.setNull(11, java.sql.Types.INTEGER);
			  
			  if(vo.getTskId() != null)
				  stm.setInt(12, vo.getTskId().intValue());
			  else
				  stm.setNull(12, java.sql.Types.INTEGER);
			  
			  if(vo.getProInstId() != null)
				  stm.setInt(13, vo.getProInstId().intValue());
			  else
				  stm.setNull(13, java.sql.Types.INTEGER);

			  // insertLog receives the original DBConnection and action code "U". It runs only
			  // after execute returns, so a failing update produces no log call.
			  stm.execute();
			  
			  insertLog(conn, vo, user, "U");
		  }
		  catch (SQLException e)
		  {
			  throw new DAOException(e, stm.toString());
		  }
		  finally
		  {
			  try
			  {
				  stm.close();
			  }
			  catch (SQLException e)
			  {
				  throw new DAOException(e);
			  }
		  }
	}
	
	/**
	 * Binds the same six key fields as reschedule, here at positions 1 to 6, with null keys bound
	 * as typed SQL NULLs. After a successful execute it calls insertLog with action code "D".
	 */
	public void delSchedule(DBConnection conn, TskSchNumberVo vo, String user)
		throws DAOException
	{
		  PreparedStatement stm = null;
		  Connection c = getDBConnection(conn);

		  try
		  {
	  		  stm = StatementFactory.getStatement(c,
                                                        SQL_DEL_SCHEDULE, true);
	  		  
			  if(vo.getEnvId() != null)
				  stm.setInt(1, vo.getEnvId().intValue());
			  else
				  stm.setNull(1, java.sql.Types.INTEGER);
			  
			  if(vo.getTskSchId() != null)
				  stm.setInt(2, vo.getTskSchId().intValue());
			  else
				  stm.setNull(2, java.sql.Types.INTEGER);
			  
			  if(vo.getProId() != null)
				  stm.setInt(3, vo.getProId().intValue());
			  else
				  stm.setNull(3, java.sql.Types.INTEGER);
			  
			  if(vo.getProVerId() != null)
				  stm.setInt(4, vo.getProVerId().intValue());
			  else
				  stm.setNull(4, java.sql.Types.INTEGER);
			  
			  if(vo.getTskId() != null)
				  stm.setInt(5, vo.getTskId().intValue());
			  else
				  stm.setNull(5, java.sql.Types.INTEGER);
			  
			  if(vo.getProInstId() != null)
				  stm.setInt(6, vo.getProInstId().intValue());
			  else
				  stm.setNull(6, java.sql.Types.INTEGER);

			  stm.execute();
			  
			  insertLog(conn, vo, user, "D");
		  }
		  catch (SQLException e)
		  {
			  throw new DAOException(e, stm.toString());
		  }
		  finally
		  {
			  try
			  {
				  stm.close();
			  }
			  catch (SQLException e)
			  {
				  throw new DAOException(e);
			  }
		  }
	}
	
	/**
	 * Maps one row to a monitor VO by column name. Numeric columns are checked with getString
	 * first, because getInt returns 0 for SQL NULL; a NULL column leaves the VO field unset
	 * instead of 0. The result set must expose every column named here, which is why the
	 * attribute-free query selects null placeholders for the attribute columns.
	 */
	protected TaskSchedulerMonitorVo createTaskSchedulerMonitorVo(DBConnection dbc, ResultSet rst) 
            																throws DAOException, SQLException {
    	
		TaskSchedulerMonitorVo vo=new TaskSchedulerMonitorVo();
		
		
		if (rst.getString("ENV_ID")!=null)
			vo.setEnvId(new Integer(rst.getInt("ENV_ID")));

		if (rst.getString("TSK_SCH_ID")!=null)
			vo.setTskSchId(new Integer(rst.getInt("TSK_SCH_ID")));

		if (rst.getString("PRO_ID")!=null)
			vo.setProId(new Integer(rst.getInt("PRO_ID")));

		if (rst.getString("PRO_VER_ID")!=null)
			vo.setProVerId(new Integer(rst.getInt("PRO_VER_ID")));

		if (rst.getString("TSK_ID")!=null)
			vo.setTskId(new Integer(rst.getInt("TSK_ID")));

		if (rst.getString("PRO_INST_ID")!=null)
			vo.setProInstId(new Integer(rst.getInt("PRO_INST_ID")));

		// The hour is copied into both TskSchNumHor and HorAct, so both start out equal.
		if (rst.getString("TSK_SCH_NUM_HOR")!=null)
		{
			vo.setTskSchNumHor(new Integer(rst.getInt("TSK_SCH_NUM_HOR")));
			vo.setHorAct(new Integer(rst.getInt("TSK_SCH_NUM_HOR")));
		}

		if (rst.getString("TSK_SCH_NUM_DAY")!=null)
			vo.setTskSchNumDay(new Integer(rst.getInt("TSK_SCH_NUM_DAY")));

		// Copied without a null check, so a NULL column leaves these fields null.
		vo.setTskSchNumDte(rst.getString("TSK_SCH_NUM_DTE"));
		
		vo.setTskSchNumActDte(rst.getTimestamp("TSK_SCH_NUM_ACT_DTE"));
		// The day is read with getInt without a null check, so a NULL day reaches setDteAct as 0.
		vo.setDteAct(rst.getString("TSK_SCH_NUM_DTE"), new Integer(rst.getInt("TSK_SCH_NUM_DAY")));
		
		if (rst.getString("PRO_NAME")!=null)
			vo.setProName(rst.getString("PRO_NAME"));
		if (rst.getString("TSK_NAME")!=null)
			vo.setTskName(rst.getString("TSK_NAME"));
		if (rst.getString("ATT_LABEL")!=null)
			vo.setAttLabel(rst.getString("ATT_LABEL"));
		
		if (rst.getString("ATT_TYPE")!=null)
			vo.setAttType(rst.getString("ATT_TYPE"));
		
		if (rst.getString("ATT_ID")!=null)
			vo.setAttId(new Integer(rst.getInt("ATT_ID")));
		
		if (rst.getString("NUM_VALUE")!=null)
			vo.setNumValue(new Integer(rst.getInt("NUM_VALUE")));
		
		if (rst.getString("STR_VALUE")!=null)
			vo.setStrValue(rst.getString("STR_VALUE"));
		
		if (rst.getString("DTE_VALUE")!=null)
			vo.setDteValue(rst.getTimestamp("DTE_VALUE"));		
		
		return vo;
    }
	
	/**
	 * Builds a union of two branches over tsk_sch_number rows. The first joins attributes with
	 * owner 'E' through pro_instance to bus_ent_inst_attribute. The second joins attributes with
	 * owner 'P' to pro_inst_attribute. Both use left outer joins, so a row with no stored value
	 * still appears, with null values. The union n is then joined to process, task and attribute
	 * for names and labels. The SQL is split into sql, sql1 and sql2 so the processed predicate
	 * can be placed inside each inner select.
	 */
	public Collection<TaskSchedulerMonitorVo> getAllTskSchNumbersByTskSchWithAtts(DBConnection conn,
			   														              Integer envId, Integer tskSchId, 
			   														              Integer processed, String proName,
			   														              String tskName, String attName)
																	   throws DAOException
	{
		PreparedStatement stm = null;
	    ResultSet rst = null;
	    Collection<TaskSchedulerMonitorVo> lTskSchMonVo = new ArrayList<TaskSchedulerMonitorVo>();
	    Connection c = getDBConnection(conn);
	    String sql = "select p.pro_name, t.tsk_name, a.att_label, a.att_type, n.* from (select env_id_1 as env_id, tsk_sch_id, tsk_sch_num_dte, tsk_sch_num_act_dte," + 
	    			 "pro_id, pro_ver_id, tsk_id, tsk_sch_num_day, tsk_sch_num_hor, pro_inst_id_1 as pro_inst_id, " +
	    			 "att_id_1 as att_id, beia.ent_inst_att_num_value as num_value, beia.ent_inst_att_str_value as str_value, " +  
	    			 "beia.ent_inst_att_dte_value as dte_value from (select tsn.env_id as env_id_1, tsn.tsk_sch_id, tsn.tsk_sch_num_dte, " +
	    			 "tsn.tsk_sch_num_act_dte, tsn.pro_id, tsn.pro_ver_id, tsn.tsk_id, tsn.tsk_sch_num_day, tsn.tsk_sch_num_hor, " + 
	    			 "tsn.pro_inst_id as pro_inst_id_1, tsa.att_id as att_id_1, pi.bus_ent_inst_id from tsk_sch_attribute tsa, " + 
	    			 "tsk_sch_number tsn, pro_instance pi where tsn.env_id = ? and tsn.tsk_sch_id = ? and tsa.tsk_sch_att_owner = 'E' " + 
	    			 "and tsn.env_id = tsa.env_id and tsn.tsk_sch_id = tsa.tsk_sch_id";
		// sql1 closes the first branch and opens the second branch's inner select; sql2 closes the
		// second branch and adds the outer joins.
		String sql1 = " and pi.env_id = tsn.env_id and pi.pro_inst_id_auto = tsn.pro_inst_id) x left outer join bus_ent_inst_attribute beia " +
				"on x.env_id_1 = beia.env_id and x.att_id_1 = beia.att_id and x.bus_ent_inst_id = beia.bus_ent_inst_id " +
				"union " +
				"select env_id_1 as env_id, tsk_sch_id, tsk_sch_num_dte, tsk_sch_num_act_dte, pro_id, pro_ver_id, tsk_id, " +
				"tsk_sch_num_day, tsk_sch_num_hor, pro_inst_id_1 as pro_inst_id, att_id_1 as att_id, pia.pro_inst_att_num_value as num_value, " + 
				"pia.pro_inst_att_str_value as str_value, pia.pro_inst_att_dte_value as dte_value from (select tsn.env_id as env_id_1, " + 
				"tsn.tsk_sch_id, tsn.tsk_sch_num_dte, tsn.tsk_sch_num_act_dte, tsn.pro_id, tsn.pro_ver_id, tsn.tsk_id, tsn.tsk_sch_num_day, " +
				"tsn.tsk_sch_num_hor, tsn.pro_inst_id as pro_inst_id_1, tsa.att_id as att_id_1, null as bus_ent_inst_id from tsk_sch_attribute tsa, " + 
				"tsk_sch_number tsn where tsn.env_id = ? and tsn.tsk_sch_id = ? and tsa.tsk_sch_att_owner = 'P' " + 
	    		"and tsn.env_id = tsa.env_id and tsn.tsk_sch_id = tsa.tsk_sch_id";
		String sql2 = ") x left outer join pro_inst_attribute pia on x.env_id_1 = pia.env_id and x.att_id_1 = pia.att_id " +
				"and x.pro_inst_id_1 = pia.pro_inst_id) n, process p, task t, attribute a " +
				"where p.env_id = n.env_id and p.pro_id_auto = n.pro_id and p.pro_ver_id = n.pro_ver_id " +
				"and t.env_id = n.env_id and t.tsk_id_auto = n.tsk_id and a.env_id = n.env_id and a.att_id_auto = n.att_id";
	    // The predicate goes into both branches, so the processed value is bound twice.
	    if(processed.intValue() >= 0)
	    {
	    	sql += " and tsn.tsk_sch_num_processed = ?";
	    	sql1 += " and tsn.tsk_sch_num_processed = ?";
	    }	 
	    try
	    {
	    	stm = StatementFactory.getStatement(c, (sql + sql1 + sql2), true);
			stm.setInt(1, envId.intValue());
			stm.setInt(2, tskSchId.intValue());
			// With the filter the order is env, sch, processed, env, sch, processed (1 to 6).
			// Without it the order is env, sch, env, sch (1 to 4). Example: processed=0, envId=2,
			// tskSchId=9 binds 2, 9, 0, 2, 9, 0.
			if(processed.intValue() >= 0)
			{
				stm.setInt(3, processed.intValue());
				stm.setInt(4, envId.intValue());
				stm.setInt(5, tskSchId.intValue());
				stm.setInt(6, processed.intValue());
			}
			else
			{
				stm.setInt(3, envId.intValue());
				stm.setInt(4, tskSchId.intValue());
			}
	        rst = stm.executeQuery();
	        
	        while (rst.next())
	        {
	        	lTskSchMonVo.add(createTaskSchedulerMonitorVo(null, rst));
	        }
	   
	    }
	    catch (SQLException e)
	    {
	        throw new DAOException(e, stm.toString());
	    }
	    finally
	    {
	        try
	        {
	            stm.close();
	        }
	        catch (SQLException e)
	        {
	            throw new DAOException(e);
	        }
	    }
	
	    return lTskSchMonVo;
	}
	
	/**
	 * For each input VO, looks up its process instance with the optional filters and keeps the VO
	 * only if a row matches. The name prefix, number and suffix found are copied onto that same
	 * input object. A null taskSchNums gives an empty result. Each VO needs non-null getProInstId
	 * and getProId.
	 */
	public Collection<TaskSchedulerMonitorVo> filterTskSchNumbers(DBConnection conn, Integer envId, 
			                                                        Collection<TaskSchedulerMonitorVo> taskSchNums, String proTitle,
			                                                        String createUser, Date fromDate, Date toDate, 
			                                                        String namePrefix, Integer nameNum, String nameSuffix)
																				  throws DAOException
    {
		Collection<TaskSchedulerMonitorVo> taskSchNumsFilter = new ArrayList<TaskSchedulerMonitorVo>();
		// Three fixed parameters: envId, pro_inst_id_auto and pro_id. Empty strings count as
		// absent, just like null.
		String sql = "select distinct pi.* from pro_instance pi, process p where pi.env_id = ? and pro_inst_id_auto = ? " +  
		" and pro_id = ? and p.env_id = pi.env_id and p.pro_ver_id = pi.pro_ver_id and p.pro_id_auto = pi.pro_id";
		Connection c = getDBConnection(conn);
	    PreparedStatement stm = null;
	    ResultSet rst = null;
	    Integer parameterPosition = null;
	    
	    try
	    {
	    	// Filters are appended once, before the loop, in the same order that the binding code
	    	// inside the loop uses for positions. Reordering one place without the other would
	    	// shift every later parameter.
	    	if(proTitle != null && !"".equals(proTitle))
	    		sql += " and p.pro_title = ?";
	    	
	    	if(createUser != null && !"".equals(createUser))
	    		sql += " and pro_inst_create_user like ?";
	    	
	    	// SQLUtil.filterSQLDate wraps the column for the configured dialect, and the bound
	    	// value is a java.sql.Date built from the given Date's milliseconds.
	    	if(fromDate != null)
	    		sql += " and " + SQLUtil.filterSQLDate("pro_inst_create_date", Configuration.DB_IMPLEMENTATION) + " >= ?";
	    	
	    	if(toDate != null)
	    		sql += " and " + SQLUtil.filterSQLDate("pro_inst_create_date", Configuration.DB_IMPLEMENTATION) + " <= ?";
	    	
	    	if(namePrefix != null && !"".equals(namePrefix))
	    		sql += " and pro_inst_name_pre like ?";
	    	
	    	if(nameNum != null)
	    		sql += " and pro_inst_name_num = ?";
	    	
	    	if(nameSuffix != null && !"".equals(nameSuffix))
	    		sql += " and pro_inst_name_pos like ?";
	    	
	    	if(taskSchNums != null)
	    	{
		    	Iterator it = taskSchNums.iterator();
		    	while(it.hasNext())
		    	{
		    		TaskSchedulerMonitorVo vo = (TaskSchedulerMonitorVo) it.next();
		    		
		    		// A new statement is prepared for every VO, and it is closed at the end of the
		    		// iteration before the next one is prepared.
		    		stm = StatementFactory.getStatement(c, sql, true);
		    		stm.setInt(1, envId.intValue());
					stm.setInt(2, vo.getProInstId().intValue());
					stm.setInt(3, vo.getProId().intValue());
					
					// Positions after the three fixed ones are counted up from 4, one for each
					// filter present. Example: proTitle and nameNum given, others absent, gives
					// proTitle at 4 and nameNum at 5.
					parameterPosition = new Integer(4);
					if(proTitle != null && !"".equals(proTitle))
					{
						stm.setString(parameterPosition.intValue(), proTitle);
						parameterPosition = new Integer(parameterPosition.intValue() + 1);
					}
					if(createUser != null && !"".equals(createUser))
					{
						// The user, prefix and suffix filters are wrapped as %value% for LIKE, so
						// each matches anywhere in the column, not only at its start or end.
						stm.setString(parameterPosition.intValue(), "%" + createUser + "%");
						parameterPosition = new Integer(parameterPosition.intValue() + 1);
					}
					if(fromDate != null)
					{
						stm.setDate(parameterPosition.intValue(), new java.sql.Date(fromDate.getTime()));
						parameterPosition = new Integer(parameterPosition.intValue() + 1);
					}
					if(toDate != null)
					{
						stm.setDate(parameterPosition.intValue(), new java.sql.Date(toDate.getTime()));
						parameterPosition = new Integer(parameterPosition.intValue() + 1);
					}
					if(namePrefix != null && !"".equals(namePrefix))
					{
						stm.setString(parameterPosition.intValue(), "%" + namePrefix + "%");
						parameterPosition = new Integer(parameterPosition.intValue() + 1);
					}
					if(nameNum != null)
					{
						stm.setInt(parameterPosition.intValue(), nameNum.intValue());
						parameterPosition = new Integer(parameterPosition.intValue() + 1);
					}
					if(nameSuffix != null && !"".equals(nameSuffix))
					{
						stm.setString(parameterPosition.intValue(), "%" + nameSuffix + "%");
						parameterPosition = new Integer(parameterPosition.intValue() + 1);
					}
			        rst = stm.executeQuery();
			        // Only the first matching row is used, so each input VO is added at most once.
			        if(rst.next())
			        {
			        	if (rst.getString("PRO_INST_NAME_PRE")!=null)
			        		vo.setProInstNamePre(rst.getString("PRO_INST_NAME_PRE"));
			    		if (rst.getString("PRO_INST_NAME_NUM")!=null)
			    			vo.setProInstNameNum(new Integer(rst.getInt("PRO_INST_NAME_NUM")));
			    		if (rst.getString("PRO_INST_NAME_POS")!=null)
			    			vo.setProInstNamePos(rst.getString("PRO_INST_NAME_POS"));
			    		
			    		taskSchNumsFilter.add(vo);
			        }
				    
				    // The statement closed here is the same one the finally block closes again
				    // when it is the last. JDBC treats a second close on a closed Statement as
				    // having no effect.
				    stm.close();
				    rst = null;
		    	}
	    	}
	    }
	    catch (SQLException e)
	    {
	        throw new DAOException(e, stm.toString());
	    }
	    finally
	    {
	        try
	        {
	        	if(stm != null)
	        		stm.close();
	        }
	        catch (SQLException e)
	        {
	            throw new DAOException(e);
	        }
	    }
		
		return taskSchNumsFilter;
	}
	
	/**
	 * Returns the same monitor VO shape as the attribute query, but reads only tsk_sch_number
	 * joined to process and task. The attribute columns are selected as literal nulls, so
	 * createTaskSchedulerMonitorVo finds them and leaves those fields unset.
	 */
	public Collection<TaskSchedulerMonitorVo> getAllTskSchNumbersByTskSchWithoutAtts(DBConnection conn,
			   														              Integer envId, Integer tskSchId, 
			   														              Integer processed, String proName,
			   														              String tskName, String attName)
																	   throws DAOException
	{
		PreparedStatement stm = null;
	    ResultSet rst = null;
	    Collection<TaskSchedulerMonitorVo> lTskSchMonVo = new ArrayList<TaskSchedulerMonitorVo>();
	    Connection c = getDBConnection(conn);
	    String sql = "select distinct tsn.*, p.pro_name, t.tsk_name, null as att_label, null as att_type, null as att_id," +  
						" null as num_value, null as str_value, null as dte_value from tsk_sch_number tsn, process p, task t" +
						" where tsn.env_id = ? and tsn.tsk_sch_id = ? ";
	    String sql1 = " and p.env_id = tsn.env_id and p.pro_id_auto = tsn.pro_id and p.pro_ver_id = tsn.pro_ver_id" +
	    				" and t.env_id = tsn.env_id and t.tsk_id_auto = tsn.tsk_id";
	    
	    // The processed predicate is appended to sql before sql1 is concatenated, so it always
	    // ends up ahead of the join conditions. It takes position 3 only when processed is zero or
	    // more.
	    if(processed.intValue() >= 0)
	    	sql += " and tsn.tsk_sch_num_processed = ?";
	    	    
	    try
	    {
	    	stm = StatementFactory.getStatement(c, (sql + sql1), true);
			stm.setInt(1, envId.intValue());
			stm.setInt(2, tskSchId.intValue());
			if(processed.intValue() >= 0)
				stm.setInt(3, processed.intValue());
	        rst = stm.executeQuery();
	        
	        while (rst.next())
	        {
	        	lTskSchMonVo.add(createTaskSchedulerMonitorVo(null, rst));
	        }
	   
	    }
	    catch (SQLException e)
	    {
	        throw new DAOException(e, stm.toString());
	    }
	    finally
	    {
	        try
	        {
	        	if(stm != null)
	        		stm.close();
	        }
	        catch (SQLException e)
	        {
	            throw new DAOException(e);
	        }
	    }
	
	    return lTskSchMonVo;
	}
	
//	Verifica si un proinstance ya esta calendarizado para cierta tarea de calendario.
	public TskSchNumberVo getTskSchNumber(DBConnection conn, Integer envId, 
						    		       Integer tskSchId, Integer proId, 
								     	   Integer proVerId, Integer tskId, 
								     	   Integer proInstId)
								    		 				throws DAOException
	{
		// tskSchId is optional. When it is null, no tsk_sch_id predicate is appended and only five
		// parameters are bound: envId, proId, proVerId, tskId, proInstId. Only the first matching
		// row is mapped, here with the caller's DBConnection. The method returns null when no row
		// exists.
		PreparedStatement stm = null;
	    ResultSet rst = null;
	    Connection c = getDBConnection(conn);
	    String sql = SQL_PRO_INSTANCE_ALREADY_SCHEDULED;
	    
	    try
	    {
	    	if(tskSchId != null)
	    		sql += " and tsk_sch_id = ?";
	    	stm = StatementFactory.getStatement(c, sql, true);
			stm.setInt(1, envId.intValue());
			stm.setInt(2, proId.intValue());
			stm.setInt(3, proVerId.intValue());
			stm.setInt(4, tskId.intValue());
			stm.setInt(5, proInstId.intValue());
			if(tskSchId != null)
				stm.setInt(6, tskSchId.intValue());
	        rst = stm.executeQuery();
	        if (rst.next())
	        {
	        	return createTskSchNumberVo(conn, rst);
	        }
	   
	    }
	    catch (SQLException e)
	    {
	        throw new DAOException(e, stm.toString());
	    }
	    finally
	    {
	        try
	        {
	            stm.close();
	        }
	        catch (SQLException e)
	        {
	            throw new DAOException(e);
	        }
	    }
	    return null;
	}
	
	/**
	 * Binds envId, proId, proVerId and proInstId at positions 1 to 4. It maps only the first row,
	 * with the caller's DBConnection, or returns null when nothing matches.
	 */
	public TskSchNumberVo getTskSchNumber(DBConnection conn, Integer envId, 
										   Integer proId, 
								     	   Integer proVerId, Integer proInstId)
								    		 				throws DAOException
	{
		PreparedStatement stm = null;
	    ResultSet rst = null;
	    Connection c = getDBConnection(conn);
	    
	    try
	    {
	    	stm = StatementFactory.getStatement(c, SQL_GET_NUMBER_BY_PRO_DATA, true);
			stm.setInt(1, envId.intValue());
			stm.setInt(2, proId.intValue());
			stm.setInt(3, proVerId.intValue());
			stm.setInt(4, proInstId.intValue());
	        rst = stm.executeQuery();
	        if (rst.next())
	        {
	        	return createTskSchNumberVo(conn, rst);
	        }
	   
	    }
	    catch (SQLException e)
	    {
	        throw new DAOException(e, stm.toString());
	    }
	    finally
	    {
	        try
	        {
	            stm.close();
	        }
	        catch (SQLException e)
	        {
	            throw new DAOException(e);
	        }
	    }
	    return null;
	}
	
	/**
	 * Binds envId and tskSchId, plus sub_pro_id at position 3 when subProId is non-null. All
	 * matching rows are returned, or an empty list when there are none.
	 */
	public Collection<TskSchNumberVo> getTskSchNumbersByProInstId(DBConnection conn, Integer envId, 
		       	   												   Integer tskSchId, Integer subProId)
		       	   												   throws DAOException
	{
		Collection<TskSchNumberVo> tskSchNumVo = new ArrayList<TskSchNumberVo>();
		PreparedStatement stm = null;
	    ResultSet rst = null;
	    Connection c = getDBConnection(conn);
	    String sql = SQL_GET_NUMBERS_BY_PRO_INST_ID;
	    
	    try
	    {
	    	if(subProId != null)
	    		sql += " and sub_pro_id = ?";
	    	stm = StatementFactory.getStatement(c, sql, true);
			stm.setInt(1, envId.intValue());
			stm.setInt(2, tskSchId.intValue());
			if(subProId != null)
				stm.setInt(3, subProId.intValue());
	        rst = stm.executeQuery();
	        
	        while (rst.next())
	        {
	        	tskSchNumVo.add(createTskSchNumberVo(null, rst));
	        }
	   
	    }
	    catch (SQLException e)
	    {
	        throw new DAOException(e, stm.toString());
	    }
	    finally
	    {
	        try
	        {
	            stm.close();
	        }
	        catch (SQLException e)
	        {
	            throw new DAOException(e);
	        }
	    }
	    return tskSchNumVo;
	}
	
	/**
	 * The bind order differs from the argument order: tskId goes to position 3 and proInstId to 4.
	 * Only the first row is mapped, and the method returns null when nothing matches.
	 */
	public TskSchNumberVo getTskSchNumbersByTskAndProInstId(DBConnection conn, Integer envId, 
			   												 Integer tskSchId, Integer proInstId, 
			   												 Integer tskId)
			   												  throws DAOException
	{
		PreparedStatement stm = null;
		ResultSet rs = null;
		Connection c = getDBConnection(conn);
		TskSchNumberVo vo = null;
		try
		{
			stm = StatementFactory.getStatement(c, SQL_GET_NUMBERS_BY_TSK_AND_PRO_INST_ID, true);
			stm.setInt(1, envId.intValue());
			stm.setInt(2, tskSchId.intValue());
			stm.setInt(3, tskId.intValue());
			stm.setInt(4, proInstId.intValue());
			rs = stm.executeQuery();
			if (rs.next())
			{
				vo = createTskSchNumberVo(null, rs);
			}
			
		}
		catch (SQLException e)
		{
			throw new DAOException(e, stm.toString());
		}
		finally
		{
			try
			{
				stm.close();
			}
			catch (SQLException e)
			{
				throw new DAOException(e);
			}
		}
		
		return vo;
	}
	
	/**
	 * Five parameters are always bound: envId, tskSchId, proId, proVerId, tskId. The optional date
	 * bounds are not bound. They are written into the SQL text as the first argument of to_date
	 * with format 'DD-MM-YYYY', so the text from SQLUtil.getSQLDate has to be a literal in that
	 * format.
	 */
	public Collection<TskSchNumberVo> getTaskSchedulerAssignedDates(DBConnection conn,	Integer envId,
					   												 Integer tskSchId, Integer proId,
					   												 Integer proVerId, Integer tskId,
					   												 Date fromDate, Date toDate)
					   												 throws DAOException
	{
		PreparedStatement stm = null;
		ResultSet rs = null;
		Collection<TskSchNumberVo> tskSchNumbers = new ArrayList<TskSchNumberVo>();
		Connection c = getDBConnection(conn);
		String sql = SQL_GET_ALL_ASSIGNED_NUMBERS_BY_TSK_SCH;
		
		try
		{
			// Each bound is inclusive and applied to the dialect-wrapped tsk_sch_num_act_dte.
			// Either bound may be omitted, giving an open-ended range.
			if(fromDate != null)
			{
				String filterSQLD = SQLUtil.filterSQLDate("tsk_sch_num_act_dte", Configuration.DB_IMPLEMENTATION);
				sql += " and " + filterSQLD +" >= to_date(" + SQLUtil.getInstance().getSQLDate(fromDate) +
				", 'DD-MM-YYYY')";
			}
			if(toDate != null)
			{
				String filterSQLD = SQLUtil.filterSQLDate("tsk_sch_num_act_dte", Configuration.DB_IMPLEMENTATION);
				sql += " and " + filterSQLD +" <= to_date(" + SQLUtil.getInstance().getSQLDate(toDate) + 
				", 'DD-MM-YYYY')";
			}
			stm = StatementFactory.getStatement(c, sql, true);
			stm.setInt(1, envId.intValue());
			stm.setInt(2, tskSchId.intValue());
			stm.setInt(3, proId.intValue());
			stm.setInt(4, proVerId.intValue());
			stm.setInt(5, tskId.intValue());
			rs = stm.executeQuery();
			
			while (rs.next())
			{
				tskSchNumbers.add(createTskSchNumberVo(null, rs));
			}
			
		}
		catch (SQLException e)
		{
			throw new DAOException(e, stm.toString());
		}
		finally
		{
			try
			{
				stm.close();
			}
			catch (SQLException e)
			{
				throw new DAOException(e);
			}
		}
		
		return tskSchNumbers;
	}
	
	/**
	 * Returns true as soon as the query yields at least one row and false for an empty result.
	 * initDate is bound as a string at position 3, after envId and taskSchId.
	 */
	public boolean isTaskSchWeekAssigned(DBConnection connection, Integer envId, Integer taskSchId, String initDate)
	throws DAOException
	{
		PreparedStatement stm = null;
		ResultSet rs = null;		
		Connection c = getDBConnection(connection);
		
		try
		{
			stm = StatementFactory.getStatement(c, SQL_WEEK_ASSIGNED, true);
			stm.setInt(1, envId.intValue());
			stm.setInt(2, taskSchId.intValue());
			stm.setString(3, initDate);
			rs = stm.executeQuery();
			
			if (rs.next())
			{
				return true;
			}
			
		}
		catch (SQLException e)
		{
			throw new DAOException(e, stm.toString());
		}
		finally
		{
			try
			{
				stm.close();
			}
			catch (SQLException e)
			{
				throw new DAOException(e);
			}
		}
		
		return false;
	}
}

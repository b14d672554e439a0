/*
 * Reads and numbers data-warehouse process records. A static factory picks a database-specific
 * singleton subclass from the configured BI database setting, and the shared methods here run
 * queries whose SQL text is loaded once from a resource bundle when the class initializes. The
 * queries for years, priorities and delay status choose between two SQL variants by the dwPriId
 * argument. When a process is saved, synchronizeChilds gives its tasks consecutive ids and passes
 * the task-history counter through each task's save, then writes both counters back. Only the
 * schema-fact check differs per database and is left to subclasses.
 */
package com.talvalor.automatic.export.dao;

import com.talvalor.BIParameters;
import com.talvalor.DogmaException;
import com.talvalor.automatic.export.dao.gen.AbstractDwProcessDAO;
import com.talvalor.automatic.export.vo.DwProTaskVo;
import com.talvalor.automatic.export.vo.DwProcessVo;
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
import java.util.Iterator;

public abstract class DwProcessDAO extends AbstractDwProcessDAO 
{

	/**
	 * Holds the SQL texts. Java runs static initializers in declaration order, so this field must
	 * stay above the string fields that read from it.
	 */
	private static I18N messages2 =  new I18N("com.talvalor.automatic.export.dao.DwProcessDAO");

	
	/**
	 * Each SQL string is fetched by key once and shared by every instance and subclass. The
	 * exe/cmp pairs below are chosen between at call time by dwPriId.
	 */
	private static String  maxIdSql = messages2.getString("SQL_GET_MAX_ID");
	private static String exeProCreateYearsSql = messages2.getString("SQL_GET_EXE_PRO_CRE_DTE_YEARS");
	private static String exeProDelayStatusSql = messages2.getString("SQL_GET_EXE_PRO_DUR_STATUS");
	private static String exePrioritiesSql = messages2.getString("SQL_GET_EXE_PRIORITIES");
	private static String cmpPrioritiesSql = messages2.getString("SQL_GET_CMP_PRIORITIES");
	private static String cmpProCreateYearsSql = messages2.getString("SQL_GET_CMP_PRO_CRE_DTE_YEARS");
	private static String cmpProDelayStatusSql = messages2.getString("SQL_GET_CMP_PRO_DUR_STATUS");
	private static String envDefSchFactLoadedSql = messages2.getString("SQL_IS_ENV_DEF_SCH_FACT_LOADED");
	private static String findDwProcessVoSql = messages2.getString("SQL_FIND_DWPROCESSVO");
	
	
	/**
	 * Matches BIParameters.BIDB_IMPLEMENTATION exactly and case-sensitively against five names and
	 * returns that subclass's singleton. Any other value, including null, returns null, so callers
	 * that use the result need a supported setting.
	 */
	public static DwProcessDAO getInstance()
	{
		if ("ORACLE".equals(BIParameters.BIDB_IMPLEMENTATION))
		{
			return DwProcessDAO_Ora.getInstance();
		}
		else if ("SQLSERVER".equals(BIParameters.BIDB_IMPLEMENTATION))
		{
			return DwProcessDAO_Msq.getInstance();
		}
		else if ("POSTGRES".equals(BIParameters.BIDB_IMPLEMENTATION))
		{
			return DwProcessDAO_Pgr.getInstance();
		}
		else if ("MYSQL".equals(BIParameters.BIDB_IMPLEMENTATION))
		{
			return DwProcessDAO_MySql.getInstance();
		}
		else if ("DB2".equals(BIParameters.BIDB_IMPLEMENTATION))
		{
			return DwProcessDAO_DB2.getInstance();
		}
		else
		{
			return null;
		}
	}
	
	/**
	 * Each database subclass supplies its own query and its own rule for reading the result.
	 */
	public abstract boolean getIsDefSchFactLoaded(DBConnection connection) throws DogmaException;

	
	/**
	 * Synchronizes the rest of the objects connected with this vo with database.
	 * @param connection
	 * @param vo
	 * @throws DAOException
	 */
	@Override
	protected void synchronizeChilds(DBConnection connection,  DwProcessVo vo) throws DAOException
	{
		// A vo without a task collection leaves both counters unchanged.
		if  (vo.getTasks()!=null)
		{
			// Task ids are handed out one after another from this start. Example: a start of 10
			// with three tasks gives ids 10, 11 and 12 and leaves 13 as the vo's next task id.
			int dwProTskId = vo.getNextDwProTskId();
			int dwProTskHisId = vo.getNextDwProTskHisId();

			Iterator iterTsks = ( vo.getTasks()).iterator();
			while (iterTsks.hasNext())
			{
				DwProTaskVo dwTskVo = (DwProTaskVo)iterTsks.next();

				dwTskVo.setDwProTskId(dwProTskId++);
				// The task numbers its history rows from the current counter. The value it holds
				// after synchronizeDB is passed to the next task, so each task continues where the
				// previous one stopped.
				dwTskVo.setNextDwProTskHisId(dwProTskHisId);
				DwProTaskDAO.getInstance().synchronizeDB(connection,dwTskVo);
				dwProTskHisId = dwTskVo.getNextDwProTskHisId();
			}
			//set all of the next task and history big ids so that the following object can continue counting 
			//from this point (using this vo).
			vo.setNextDwProTskId(dwProTskId);
			vo.setNextDwProTskHisId(dwProTskHisId);
		}
	}

	
	/**
	 * Maps the current row with a null connection, whereas getDwProcessVo passes its connection
	 * through. SQL errors are wrapped in DAOException.
	 */
	public DwProcessVo createVo(ResultSet rs)throws DAOException 
	{
		try{
			return createDwProcessVo( null,rs);
		}
		catch (SQLException e)
		{
			throw new DAOException(e);
		}
	}
	
	
	/**
	 * Lists PRO_CREATE_YEAR values in query order and returns an empty list when no rows match. A
	 * dwPriId of 1 selects the exe query and any other value the cmp query. A null dwPriId or
	 * dwPrg fails on unboxing before the query executes.
	 */
	public Collection<Integer> getProCreateDateYears(DBConnection connection, Integer dwPrg, Integer dwPriId) throws DAOException
	{
		Connection con = getDBConnection(connection);

		PreparedStatement  ps = null;
		ResultSet rs = null;

		Collection<Integer> years = new ArrayList<Integer>();
		
		try
		{
			if (dwPriId.intValue() == 1)
				ps = StatementFactory.getStatement(con, exeProCreateYearsSql, true);
			else
				ps = StatementFactory.getStatement(con, cmpProCreateYearsSql, true);
			
			ps.setInt(1, dwPrg);
				
			rs = ps.executeQuery();

			while (rs.next()) 
			{
				years.add(rs.getInt("PRO_CREATE_YEAR"));
			}

			return years;
		}
		catch (SQLException e)
		{
			// Attaches the failing statement's text when one was created, otherwise "n/a".
			throw new DAOException(e, ps!=null? ps.toString():"n/a");
		}
		finally
		{
			try
			{
				// Only the statement is closed; under JDBC, closing it also closes its result set.
				if (ps!=null) ps.close();
			}
			catch (SQLException e)
			{
				throw new DAOException(e);
			}
		}
	}
	
	
	/**
	 * Uses the same query choice and binding as getProCreateDateYears and collects PRO_PRIORITY
	 * strings. SQL NULLs come back as null entries.
	 */
	public Collection<String> getPriorities(DBConnection connection, Integer dwPrg, Integer dwPriId) throws DAOException
	{
		Connection con = getDBConnection(connection);

		PreparedStatement  ps = null;
		ResultSet rs = null;

		Collection<String> priorities = new ArrayList<String>();
		
		try
		{
			if (dwPriId.intValue() == 1)
				ps = StatementFactory.getStatement(con, exePrioritiesSql, true);
			else
				ps = StatementFactory.getStatement(con, cmpPrioritiesSql, true);
			
			ps.setInt(1, dwPrg);
				
			rs = ps.executeQuery();

			while (rs.next()) 
			{
				priorities.add(rs.getString("PRO_PRIORITY"));
			}

			return priorities;
		}
		catch (SQLException e)
		{
			throw new DAOException(e, ps!=null? ps.toString():"n/a");
		}
		finally
		{
			try
			{
				if (ps!=null) ps.close();
			}
			catch (SQLException e)
			{
				throw new DAOException(e);
			}
		}
	}
	
	
	/**
	 * Uses the same pattern and collects PRO_DUR_STATUS strings.
	 */
	public Collection<String> getProDelayStatus(DBConnection connection, Integer dwPrg, Integer dwPriId) throws DAOException
	{
		Connection con = getDBConnection(connection);

		PreparedStatement  ps = null;
		ResultSet rs = null;

		Collection<String> delayStatus = new ArrayList<String>();
		
		try
		{
			if (dwPriId.intValue() == 1)
				ps = StatementFactory.getStatement(con, exeProDelayStatusSql, true);
			else
				ps = StatementFactory.getStatement(con, cmpProDelayStatusSql, true);
			
			ps.setInt(1, dwPrg);
				
			rs = ps.executeQuery();

			while (rs.next()) 
			{
				delayStatus.add(rs.getString("PRO_DUR_STATUS"));
			}

			return delayStatus;
		}
		catch (SQLException e)
		{
			throw new DAOException(e, ps!=null? ps.toString():"n/a");
		}
		finally
		{
			try
			{
				if (ps!=null) ps.close();
			}
			catch (SQLException e)
			{
				throw new DAOException(e);
			}
		}
	}

	
	/**
	 * Returns one more than the maximum the query reports in column num. It returns 1 when there
	 * is no row or when num is null or empty. Example: a maximum of 41 gives 42, and an empty
	 * table gives 1.
	 */
	public int getNextId(DBConnection connection)  throws DAOException 
	{
		Connection con = getDBConnection(connection);
		PreparedStatement ps = null;
		ResultSet rs = null;
		int nextId =1;
				
		try
		{
			ps = StatementFactory.getStatement(con, maxIdSql, true);
			rs = ps.executeQuery();
			// The string checks let a NULL or empty maximum fall back to 1 instead of being read
			// as a number.
			if (rs.next() && rs.getString("num")!=null && rs.getString("num").length()>0) 
				nextId = rs.getInt("num") + 1;
			return nextId;
		}
		catch (SQLException e)
		{
			throw new DAOException(e, ps!=null? ps.toString():"n/a");
		}
		finally
		{
			try
			{
				if (ps!=null) ps.close();
			}
			catch (SQLException e)
			{
				throw new DAOException(e);
			}
		}
	}
	
	
	/**
	 * Drops everything up to the first dot only. "com.talvalor.X" becomes "dogma.X", and a name with
	 * no dot is returned unchanged.
	 */
	public String getClassName()
	{
		// getClass reports the runtime subclass. On the Oracle singleton this name is
		// com.talvalor.automatic.export.dao.DwProcessDAO_Ora, and the method returns
		// talvalor.automatic.export.dao.DwProcessDAO_Ora.
		String cls = this.getClass().getName();
		if ( cls.indexOf(".")==-1)
		{
			return cls;
		}
		else
		{
			return cls.substring(cls.indexOf(".")+1);
		}
	}
	
	/**
	 * Returns true when the environment query returns at least one row for envId; it does not
	 * inspect the row's contents. Errors are raised as DogmaException, not DAOException.
	 */
	public boolean getIsEnvDefSchFactLoaded(DBConnection connection, Integer envId) throws DogmaException 
	{
		Connection con = AbstractDwProcessDAO.getDBConnection(connection);
		PreparedStatement ps = null;
				
		try
		{
			ps = StatementFactory.getStatement(con, envDefSchFactLoadedSql, true);
			ps.setInt(1, envId);
			
			ResultSet rs = ps.executeQuery();
			
			if (rs.next()) 
				return true;
			else
				return false;
		}
		catch (SQLException e)
		{
			throw new DogmaException(e, ps.toString());
		}
		finally
		{
			try
			{
				ps.close();
			}
			catch (SQLException e)
			{
				throw new DogmaException(e);
			}
		}
	}
	

	/**
	 * Collects every process row that matches dwpId and seqPro, building each one with the
	 * caller's connection. Returns an empty list when nothing matches; both ids must be non-null.
	 */
	public Collection<DwProcessVo> getDwProcessVo(DBConnection connection, Integer dwpId, Integer seqPro) throws DAOException
	{
		Connection con = AbstractDwProcessDAO.getDBConnection(connection);
		PreparedStatement  ps = null;
		ResultSet rs = null;
		DwProcessVo vo = null;
		Collection<DwProcessVo> processes = new ArrayList<DwProcessVo>();
		
		try
		{
			ps = StatementFactory.getStatement(con, findDwProcessVoSql, true);
			ps.setInt(1,dwpId.intValue());
			ps.setInt(2,seqPro.intValue());
				
			rs = ps.executeQuery();

			while (rs.next()) 
			{
				vo = createDwProcessVo(connection, rs);
				
				processes.add(vo);
			}
			return processes;
		}
		catch (SQLException e)
		{
			throw new DAOException(e, ps!=null? ps.toString():"n/a");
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
	}

}

/*
 * Runs the tsk_sch_number queries through one eagerly built singleton, and takes its two
 * date-bound SQL statements from a message bundle when the class loads. getCantToDelete reads a
 * single CANT value for a date. The two back-date methods run one shared statement and map rows
 * with createTskSchNumberVo, and the N variant stops after a count the caller gives.
 * getAllTskSchNumbersByTskSchWithoutAtts instead builds its SQL inline, joining process and task.
 * Every method gets its connection through getDBConnection, binds parameters, reads the result and
 * closes its statement in finally, wrapping SQLException in DAOException.
 */
package com.talvalor.dao;

import com.talvalor.vo.TskSchNumberVo;
import com.talvalor.vo.custom.TaskSchedulerMonitorVo;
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

/**
 * Desciption: This class provide specific DB2 
 * access to tsk_sch_number table.
 */

public class TskSchNumberDAO_DB2 extends TskSchNumberDAO
{
	/**
	 * Created during class initialization and handed out by getInstance, so all callers share this
	 * one object.
	 */
	private static TskSchNumberDAO_DB2 instance=new TskSchNumberDAO_DB2();
	/**
	 * The bundle is looked up by the base class name, so the dialect subclasses read the same
	 * bundle and differ only by key suffix. It must be declared before the SQL constants, because
	 * static initializers run in text order and the constants would otherwise read a null bundle.
	 */
	private static I18N messages = new I18N(TskSchNumberDAO.class.getName());
	
	public static TskSchNumberDAO getInstance() 
	{
		return instance;
	}

	/**
	 * Serves both getAllTskSchNumberFromBackDate and getNTskSchNumberFromBackDate, which differ
	 * only in how many rows they keep.
	 */
	protected static final String SQL_GET_ALL_PROCESSED_FROM_BACK_DATE=
		messages.getString("SQL_GET_ALL_PROCESSED_FROM_BACK_DATE_PGR");

	protected static final String SQL_GET_CANT_TO_DELETE=
		messages.getString("SQL_GET_CANT_TO_DELETE_PGR");

	@Override
	public Integer getCantToDelete(DBConnection dbConn, Date date) throws DAOException
	{
		PreparedStatement st = null;

		Connection conn = getDBConnection(dbConn);

		int cant=0;
		
		try 
		{
			st = StatementFactory.getStatement(conn,SQL_GET_CANT_TO_DELETE,true);
			st.setTimestamp(1,new Timestamp(date.getTime()));
			
			ResultSet rs = st.executeQuery();
			// Only the first row is read, and when the query returns no row the method yields 0.
			if (rs.next())
				cant=rs.getInt("CANT");

			return new Integer(cant);

		} 
		catch (SQLException ex) 
		{
			throw new DAOException(ex,st.toString());
		}
		finally
		{
			try
			{
				// Closing the statement also closes the ResultSet it produced, so rs is never
				// closed on its own.
				st.close();
			}
			catch(SQLException ex)
			{
				throw new DAOException(ex);
			}
		}
	}

	@Override
	public Collection<TskSchNumberVo> getAllTskSchNumberFromBackDate(DBConnection dbConn, Date date) throws DAOException
	{
		PreparedStatement st = null;

		Connection conn = getDBConnection(dbConn);

		Collection<TskSchNumberVo> retVal = new ArrayList<TskSchNumberVo>();

		try 
		{
			st = StatementFactory.getStatement(conn,SQL_GET_ALL_PROCESSED_FROM_BACK_DATE,true);
			st.setTimestamp(1,new Timestamp(date.getTime()));
			
			ResultSet rs = st.executeQuery();

			while (rs.next())
				retVal.add(createTskSchNumberVo(null,rs));

			return retVal;

		} 
		catch (SQLException ex) 
		{
			throw new DAOException(ex,st.toString());
		}
		finally
		{
			try
			{
				st.close();
			}
			catch(SQLException ex)
			{
				throw new DAOException(ex);
			}
		}
	}

	@Override
	public Collection<TskSchNumberVo> getNTskSchNumberFromBackDate(DBConnection dbConn, Date date, Integer cant) throws DAOException
	{
		PreparedStatement st = null;

		Connection conn = getDBConnection(dbConn);

		Collection<TskSchNumberVo> retVal = new ArrayList<TskSchNumberVo>();

		try 
		{
			st = StatementFactory.getStatement(conn,SQL_GET_ALL_PROCESSED_FROM_BACK_DATE,true);
			st.setTimestamp(1,new Timestamp(date.getTime()));
			
			ResultSet rs = st.executeQuery();

			// rs.next() is tested before the count. With cant 3 and five rows, the loop adds three
			// items and advances the cursor once more before it stops. With two rows it adds two,
			// and a cant of 0 or less yields an empty list.
			for (int i=0;rs.next() && i<cant; i++)
			{
				retVal.add(createTskSchNumberVo(null,rs));
			}

			return retVal;

		} 
		catch (SQLException ex) 
		{
			throw new DAOException(ex,st.toString());
		}
		finally
		{
			try
			{
				st.close();
			}
			catch(SQLException ex)
			{
				throw new DAOException(ex);
			}
		}
	}

	/**
	 * Returns one TaskSchedulerMonitorVo per distinct joined row for an environment and scheduler.
	 * The query selects att_label, att_type, att_id and the value columns as typed nulls, so every
	 * row carries those columns empty, and distinct drops duplicate rows from the joins.
	 */
	@Override
	public Collection<TaskSchedulerMonitorVo> getAllTskSchNumbersByTskSchWithoutAtts(DBConnection dbConn, Integer envId, Integer tskSchId, Integer processed, String from, String to, String filter) throws DAOException
	{
		PreparedStatement st = null;
		Collection<TaskSchedulerMonitorVo> retVal = new ArrayList<TaskSchedulerMonitorVo>();

		Connection conn = getDBConnection(dbConn);

		// PGR no utiliza fromDate y toDate. Modificar para quitarlos o usarlos ????

		String sql = "select distinct tsn.*, p.pro_name, t.tsk_name, " +
					"cast(null as varchar(255)) as att_label, cast(null as varchar(255)) as att_type, cast(null as int) as att_id, " +
					"cast(null as int) as num_value, cast(null as varchar(255)) as str_value, cast(null as timestamp) as dte_value from tsk_sch_number tsn, process p, task t " +
					"where tsn.env_id = ? and tsn.tsk_sch_id = ? ";
		// These conditions tie each number row to its process version and task in the same
		// environment. They hold no placeholders, so appending them after the processed filter
		// leaves parameter positions unchanged.
		String sqlWhere = " and p.env_id = tsn.env_id and p.pro_id_auto = tsn.pro_id and p.pro_ver_id = tsn.pro_ver_id " +
					"and t.env_id = tsn.env_id and t.tsk_id_auto = tsn.tsk_id";

		try 
		{
			// A negative processed value means no filter, while zero or more adds a third
			// placeholder.
			if (processed.intValue() >= 0)
				sql += " and tsn.tsk_sch_num_processed = ?";

			sql += sqlWhere;

			st = StatementFactory.getStatement(conn, sql, true);
			st.setInt(1,envId.intValue());
			st.setInt(2,tskSchId.intValue());
			// This test must match the one above, since parameter 3 exists only when the clause
			// was appended. For processed 1 the binds are envId, tskSchId and 1, and for -1 only
			// the first two.
			if (processed.intValue() >= 0)
				st.setInt(3,processed.intValue());
			
			ResultSet rs = st.executeQuery();
			while (rs.next())
			{
				retVal.add(createTaskSchedulerMonitorVo(null,rs));
			}

			return retVal;

		} 
		catch (SQLException ex) 
		{
			throw new DAOException(ex,st.toString());
		}
		finally
		{
			try
			{
				// st is still null if getStatement threw, and the close is skipped then.
				if (st!=null)
					st.close();
			}
			catch(SQLException ex)
			{
				throw new DAOException(ex);
			}
		}
	}
}

package com.talvalor.dao;

import com.talvalor.Configuration;
import com.talvalor.dao.gen.AbstractBpmnTimerProcessDAO;
import com.talvalor.vo.BpmnTimerProcessVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;

/**
 * A class that provides the methods to access the DB whose tables are involved in
 * BpmnTimerProcess.
 */
public class BpmnTimerProcessDAO extends AbstractBpmnTimerProcessDAO
{
	/**
	 * Indicates whether this class makes log activity by default or not.
	 */
	public static boolean defaultLog = false;

	/**
	 * Indicates whether this class makes log activity or not.
	 */
	public static boolean logActivity = Configuration.logDAOActivity("BpmnTimerProcessDAO", defaultLog);

	/**
	 * Private so the static instance is the only object; it is built after defaultLog and
	 * logActivity but before resources and the SQL strings, so the constructor must not read
	 * those.
	 */
	private BpmnTimerProcessDAO()
	{
		super();
	}

	/**
	 * Get the only instance of this class for using it.
	 *
	 * @return The instance of this class.
	 */
	public static BpmnTimerProcessDAO getInstance()
	{
		return instance;
	}

	/**
	 * Singleton of instance.
	 */
	private static final BpmnTimerProcessDAO instance = new BpmnTimerProcessDAO();

	/**
	 * Resources strings for access to DB.
	 */
	private static I18N resources = new I18N("com.talvalor.dao.BpmnTimerProcessDAO");

	/**
	 * The query for get all registered processes.
	 */
	private static String processesSql = resources.getString("SQL_GET_PROCESSES");

	/**
	 * The query for get all objects for a given process identifier.
	 */
	private static String allForProcessSql = resources.getString("SQL_GET_ALL_FOR_PROCESS");

	/**
	 * Get the list of registered processes.
	 *
	 * @return Collection of processes (Vo objects).
	 */
	public Collection<BpmnTimerProcessVo> getProcesses(DBConnection con) throws DAOException
	{
		PreparedStatement ps = null;
		ResultSet rs = null;
		Collection<BpmnTimerProcessVo> voc = new ArrayList<BpmnTimerProcessVo>();

		try
		{
			Connection connection = getDBConnection(con);

			// Logging is always passed as true here, whatever the logActivity field holds.
			ps = StatementFactory.getStatement(connection, processesSql, true);

			rs = ps.executeQuery();

			while (rs.next())
			{
				BpmnTimerProcessVo vo = createBpmnTimerProcessVo(con, rs);
				voc.add(vo);
			}
		}
		catch (SQLException e)
		{
			throw new DAOException(e, ps != null ? ps.toString() : processesSql);
		}
		finally
		{
			try
			{
				if (ps != null) ps.close();
			}
			catch (SQLException e)
			{
				throw new DAOException(e);
			}
		}

		return voc;
	}

	/**
	 * Delete objects for a given process identifier.
	 *
	 * @param pid1 First process identifier of the query.
	 * @param pid2 Second process identifier of the query.
	 * @param user User passed on to the synchronization.
	 */
	public void deleteForProcess(DBConnection con, Integer pid1, Integer pid2, String user) throws DAOException
	{
		PreparedStatement ps = null;
		ResultSet rs = null;
		Collection<BpmnTimerProcessVo> voc = new ArrayList<BpmnTimerProcessVo>();

		try
		{
			Connection connection = getDBConnection(con);

			ps = StatementFactory.getStatement(connection, allForProcessSql, true);

			// A null identifier is bound as SQL NULL of type INTEGER rather than left unset, since
			// every parameter must be bound before the query runs.
			if (pid1 != null)
			{
				ps.setInt(1, pid1.intValue());
			}
			else
			{
				ps.setNull(1, Types.INTEGER);
			}

			if (pid2 != null)
			{
				ps.setInt(2, pid2.intValue());
			}
			else
			{
				ps.setNull(2, Types.INTEGER);
			}

			rs = ps.executeQuery();

			// All rows are read into voc first, so no synchronization runs while the result set is
			// still being read.
			while (rs.next())
			{
				BpmnTimerProcessVo vo = this.createBpmnTimerProcessVo(con, rs);
				voc.add(vo);
			}

			for (BpmnTimerProcessVo vo : voc)
			{
				// sync type 5 marks the entity for deletion
				vo.setEntitySyncType(5);
				// Each row is synchronized through the same connection; an exception stops the
				// loop, and rows handled before it stay synchronized.
				synchronizeDB(con, vo, user);
			}
		}
		catch (SQLException e)
		{
			throw new DAOException(e, ps != null ? ps.toString() : allForProcessSql);
		}
		finally
		{
			try
			{
				if (ps != null) ps.close();
			}
			catch (SQLException e)
			{
				throw new DAOException(e);
			}
		}
	}
}

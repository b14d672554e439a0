package com.talvalor.dao;

import com.talvalor.Parameters;
import com.talvalor.dao.gen.AbstractBpmnTimerDAO;
import com.talvalor.vo.BpmnTimerVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.DateUtil;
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
 * A class that provides the methods to access the DB whose tables are involved in
 * BpmnTimer elements.
 */
public class BpmnTimerDAO extends AbstractBpmnTimerDAO
{

	/**
	 * Private so the static instance below is the only object; it is created before resources and
	 * endingTasksSql are set, so the constructor must not read them.
	 */
	private BpmnTimerDAO()
	{
		super();
	}

	/**
	 * Get the only instance of this class for using it.
	 *
	 * @return The instance of this class.
	 */
	public static BpmnTimerDAO getInstance()
	{
		return instance;
	}

	/**
	 * Singleton of instance.
	 */
	private static final BpmnTimerDAO instance = new BpmnTimerDAO();

	/**
	 * Resources strings for access to DB.
	 */
	private static I18N resources = new I18N("com.talvalor.dao.BpmnTimerDAO");

	/**
	 * The query for get the tasks ending in the next minute.
	 */
	private static String endingTasksSql = resources.getString("SQL_GET_ENDING_TASKS");

	/**
	 * Get the list of tasks ending in the next minute.
	 *
	 * @return Collection of tasks (Vo objects).
	 */
	public Collection<BpmnTimerVo> getEndingTasks(DBConnection con) throws DAOException
	{
		PreparedStatement ps = null;
		ResultSet rs = null;
		Collection<BpmnTimerVo> voc = new ArrayList<BpmnTimerVo>();

		try
		{
			Connection connection = getDBConnection(con);

			// Statement logging is on when no level is configured or the level is DEBUG in any
			// letter case; any other level turns it off.
			boolean logActivity = Parameters.DEBUG_LOG_LEVEL == null || Parameters.DEBUG_LOG_LEVEL.equalsIgnoreCase("DEBUG");

			ps = StatementFactory.getStatement(connection, endingTasksSql, logActivity);

			// The single parameter is a timestamp one minute after the call.
			Date date = DateUtil.addMin(new Date(), 1);
			ps.setTimestamp(1, new Timestamp(date.getTime()));

			rs = ps.executeQuery();

			// No matching rows give an empty collection, not null.
			while (rs.next())
			{
				BpmnTimerVo vo = createBpmnTimerVo(con, rs);
				voc.add(vo);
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
				ps.close();
			}
			catch (SQLException e)
			{
				throw new DAOException(e);
			}
		}

		return voc;
	}
}

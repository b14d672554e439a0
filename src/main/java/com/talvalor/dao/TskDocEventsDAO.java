/*
 * Looks up the document events of one task for a given language and returns them as value objects.
 * It uses a singleton DAO whose SQL text is read from i18n under SQL_GET_EVENTS_FOR_TASK.
 */
package com.talvalor.dao;

import com.talvalor.Configuration;
import com.talvalor.dao.gen.AbstractTskDocEventsDAO;
import com.talvalor.vo.TskDocEventsVo;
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

public class TskDocEventsDAO extends AbstractTskDocEventsDAO {
	
	/**
	 * Determines whether or not the DAO
	 * methods should log their activity.
	 * Defaults to "true".
	 */
	public static boolean defaultLog = true;
	/**
	 * Determines whether or not the DAO
	 * methods should log their activity.
	 */
	public static boolean logActivity = 
		Configuration.logDAOActivity("TskDocEventsDAO", defaultLog);

	/**
	 * Instance of this class.
	 */
	private static final TskDocEventsDAO instance = new TskDocEventsDAO();
	private static I18N i18n = new I18N("com.talvalor.dao.TskDocEventsDAO");

	
	/**
	 * Returns the singleton of the TskDocEventsDAO.
	 */
	public static TskDocEventsDAO getInstance() {
		return instance;
	}


	/**
	 * Static fields initialise in textual order, so this must stay below i18n or getString would
	 * be called on null.
	 */
	protected static final String SQL_GET_EVENTS_FOR_TASK = 
		   	i18n.getString("SQL_GET_EVENTS_FOR_TASK");
	
	/**
	 * Returns an empty list, never null, when no rows match. taskId and langId are unboxed for
	 * binding, so both must be non-null.
	 */
	public Collection<TskDocEventsVo> getAllEventsForTask(DBConnection con,
			Integer taskId, Integer langId) throws DAOException {
		Collection<TskDocEventsVo> dos = new ArrayList<TskDocEventsVo>();
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			Connection connection = getDBConnection(con);
			ps = StatementFactory.getStatement(
					connection,
					SQL_GET_EVENTS_FOR_TASK,
					true);
			ps.setInt(1, taskId);
			ps.setInt(2, langId);

			rs = ps.executeQuery();
			while (rs.next()) {
				dos.add(createTskDocEventsVo(con,rs));
			}
		} catch (SQLException e) {
			throw new DAOException(e, ps.toString());
		} finally {
			try {
				// Under the JDBC contract, closing the statement also closes rs, so the result set
				// needs no separate close.
				ps.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		return dos;
	}
	
	
}

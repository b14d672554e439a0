/*
 * Singleton DAO that lists the languages of a task. It reads its SQL from i18n under
 * SQL_GET_ALL_LANGS_FOR_TASK and maps each row through the generated factory and readLanguageRow,
 * which copies the language name and description columns. Unlike getAllEventsForTask or the
 * message lookups, the list here is created lazily, so an empty result comes back as null and
 * callers must check for it before iterating.
 */
package com.talvalor.dao;

import com.talvalor.Configuration;
import com.talvalor.dao.gen.AbstractTskLanguagesDAO;
import com.talvalor.vo.TskLanguagesVo;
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

public class TskLanguagesDAO extends AbstractTskLanguagesDAO {
	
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
		Configuration.logDAOActivity("TskLanguagesDAO", defaultLog);

	/**
	 * Instance of this class.
	 */
	private static final TskLanguagesDAO instance = new TskLanguagesDAO();

	private static I18N i18n = new I18N("com.talvalor.dao.TskLanguagesDAO");

	/**
	 * Must stay below i18n, since static initialisers run in textual order.
	 */
	private static String sqlGetAllLangsForTask =
		 	i18n.getString("SQL_GET_ALL_LANGS_FOR_TASK");

	
	private TskLanguagesDAO() {}
	
	/**
	 * Getter for the instance of TSKLANGUAGESDAO
	 * @return
	 *	The instance of the class.
	 */
	public static TskLanguagesDAO getInstance() {
		return instance;
	}

	public Collection<TskLanguagesVo> getTskLanguagesForTask(DBConnection con,
			Integer taskId, Integer langId) throws DAOException {
		Collection<TskLanguagesVo> dos = null;
		TskLanguagesVo document = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			Connection connection = getDBConnection(con);
			ps = StatementFactory.getStatement(
					connection,
					sqlGetAllLangsForTask,
					true);
			// A null taskId or langId is bound as an SQL NULL integer rather than unboxed, so
			// neither argument throws. What that NULL matches is decided by the SQL text in the
			// bundle.
			if (taskId != null) {
				ps.setInt(1, taskId);
			} else {
				ps.setNull(1, Types.INTEGER);
			}
			if(langId != null) {
				ps.setInt(2,langId);
			} else {
				ps.setNull(2,Types.INTEGER);
			}
			rs = ps.executeQuery();

			// the list stays null when there are no rows
			while (rs.next()) {
				if (dos == null)
					 dos = new ArrayList<TskLanguagesVo>();

				document = readLanguageRow(con,rs);
				dos.add(document);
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

	private TskLanguagesVo readLanguageRow(DBConnection con, ResultSet rs)
		throws DAOException, SQLException {
		TskLanguagesVo document =  createTskLanguagesVo(con,rs);
		// Name and description are copied only when their columns are non-null, so values already
		// set by createTskLanguagesVo survive a NULL column.
		if (rs.getString("LANG_NAME")!= null){
			document.setLangName(rs.getString("LANG_NAME"));
		}
		if (rs.getString("LANG_DESC")!= null){
			document.setLangDescription(rs.getString("LANG_DESC"));
		}
		return document;
	}
	
	
}

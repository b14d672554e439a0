/*
 * Singleton MdxQueryDAO variant that MdxQueryDAO.getInstance returns when BIDB_IMPLEMENTATION is
 * "DB2". Its one extra operation, insertFromDwProcess, runs a single parameterless statement read
 * from the MdxQueryDAO bundle and closes it in finally.
 */
package com.talvalor.dao;

import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class MdxQueryDAO_DB2 extends MdxQueryDAO {

	/* Atributo */
	private static final MdxQueryDAO instance = new MdxQueryDAO_DB2();

	/**
	 * Messages
	 **/
	private static I18N messages = new I18N("com.talvalor.dao.MdxQueryDAO");
	/**
	 * The statement text is read under the key SQL_INSERT_PGR.
	 */
	private static String insertPgrSql = messages
			.getString("SQL_INSERT_PGR");

	/*
	 * Constructor
	 */
	private MdxQueryDAO_DB2() {
	}

	/* Obtención instancia */
	public static MdxQueryDAO getInstance() {
		return instance;
	}

	public void insertFromDwProcess(DBConnection dbConn) throws DAOException {
		PreparedStatement statement = null;
		Connection conn = getDBConnection(dbConn);
		try {
			statement = StatementFactory.getStatement(conn,
					insertPgrSql, true);
			// Nothing is returned; only an SQLException, wrapped in DAOException, signals failure.
			statement.execute();
		} catch (SQLException e) {
			throw new DAOException(e, statement.toString());
		} finally {
			try {
				if (null != statement)
					statement.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}
}

/*
 * Reads and removes the MonDocumentDocDateVo rows belonging to one pair of monDocId and docId.
 * Both statements come once from the com.talvalor.dao.MonDocumentDocDateDAO bundle. Each method
 * binds the two ids as parameters 1 and 2 and wraps any SQLException in a DAOException that
 * carries the statement text. Reading maps rows with the inherited createMonDocumentDocDateVo. A
 * single shared instance is handed out by getInstance.
 */
package com.talvalor.dao;

import com.talvalor.dao.gen.AbstractMonDocumentDocDateDAO;
import com.talvalor.vo.MonDocumentDocDateVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

public class MonDocumentDocDateDAO extends AbstractMonDocumentDocDateDAO {
	/**
	 * Eager singleton. The private constructor prevents other instances.
	 */
	private static final MonDocumentDocDateDAO instance = new MonDocumentDocDateDAO();
	
	private static I18N i18n = new I18N("com.talvalor.dao.MonDocumentDocDateDAO");
	
	private static String getAllDateMonDocSql = i18n.getString("SQL_GET_ALL_DATE_MON_DOC");
	private static String removeAllDateMonDocSql = i18n.getString("SQL_REMOVE_ALL_DATE_MON_DOC");
	
	private MonDocumentDocDateDAO() {
	}
	
	public static MonDocumentDocDateDAO getInstance() {
		return instance;
	}
	
	/**
	 * Returns an empty list when no row matches. Each row is built by the base-class mapper, in
	 * the order the SQL returns them.
	 */
	public Collection<MonDocumentDocDateVo> getAllMonDocumentDocDateForMonDoc(DBConnection conn, Integer monDocId, Integer docId) throws DAOException {
		PreparedStatement stmt = null; // Preset to null
		Collection<MonDocumentDocDateVo> ret = new ArrayList<MonDocumentDocDateVo>();
		ResultSet rs = null;
		try {
			String sql_text = MonDocumentDocDateDAO.getAllDateMonDocSql;
			stmt = StatementFactory.getStatement(AbstractMonDocumentDocDateDAO.getDBConnection(conn), sql_text, true);
			// Both ids are unboxed, so a null argument throws NullPointerException before the
			// query runs.
			stmt.setInt(1, monDocId);
			stmt.setInt(2, docId);
			rs = stmt.executeQuery();
			while (rs.next()) {
				ret.add(this.createMonDocumentDocDateVo(conn, rs));
			}
		} catch (SQLException sqle) {
			// The statement text is attached to the exception to show which query failed.
			throw new DAOException(sqle, stmt.toString());
		} finally {	
			try {
				stmt.close(); // Clean up resources
			} catch (SQLException sqle1) {
				throw new DAOException(sqle1);
			}
		}
		return ret;
	}
	
	/**
	 * Runs the bundle statement for the pair of ids and ignores any result or update count.
	 */
	public void removeAllMonDocumentDocDateForMonDoc(DBConnection conn, Integer monDocId, Integer docId) throws DAOException {
		PreparedStatement stmt = null; // Preset to null
		try {
			String sql_text = MonDocumentDocDateDAO.removeAllDateMonDocSql;
			stmt = StatementFactory.getStatement(AbstractMonDocumentDocDateDAO.getDBConnection(conn), sql_text, true);
			stmt.setInt(1, monDocId);
			stmt.setInt(2, docId);
			// execute() is used, so the number of affected rows is not reported to the caller.
			stmt.execute();
		} catch (SQLException sqle) {
			throw new DAOException(sqle, stmt.toString());
		} finally {	
			try {
				stmt.close(); // Clean up resources
			} catch (SQLException sqle1) {
				throw new DAOException(sqle1);
			}
		}
	}
}

/*
 * Serves MonDocumentDAO's paged count and paged list with SQL read once from the
 * com.talvalor.dao.MonDocumentDAO bundle under SQL_PGR keys. Each method wraps the filter from
 * MonDocumentFilterVo as " AND filter AND " and always ends with mon_doc_id_auto > 1000.
 * getPagedListCount appends that text to the count SQL and returns the single number it reads.
 * getPagedList builds fragment 1, conditions, optional ORDER BY and fragment 2 into one statement,
 * binds the row count then the offset, and maps the rows with createMonDocumentVo from the base
 * class.
 */
package com.talvalor.dao;

import com.talvalor.vo.MonDocumentVo;
import com.talvalor.vo.filter.MonDocumentFilterVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

public class MonDocumentDAO_Pgr extends MonDocumentDAO {
	/**
	 * The only instance, since the constructor is private. getInstance exposes it as the base
	 * MonDocumentDAO.
	 */
	private static final MonDocumentDAO_Pgr instance = new MonDocumentDAO_Pgr();
	
	private static I18N i18n = new I18N("com.talvalor.dao.MonDocumentDAO");
	
	private static String pagedListCountSql = i18n.getString("SQL_PGR_PAGED_LIST_COUNT");
	private static String pagedListSql1 = i18n.getString("SQL_PGR_PAGED_LIST1");
	private static String pagedListSql2 = i18n.getString("SQL_PGR_PAGED_LIST2");
	
	private MonDocumentDAO_Pgr() {
	}
	
	public static MonDocumentDAO getInstance() {
		return instance;
	}
	
	@Override
	public Integer getPagedListCount(DBConnection conn, Integer initialIndex, Integer finalIndex, MonDocumentFilterVo filter) throws DAOException {
		int ret = 0; // int is primitive
		PreparedStatement stmt = null; // Preset to null
		ResultSet rs = null;
		try {
			// For the filter "a = 1" the suffix is " AND a = 1 AND  mon_doc_id_auto > 1000 ". For
			// an empty filter it is just " mon_doc_id_auto > 1000 ", with no AND before it.
			StringBuffer sb = new StringBuffer(filter.getSQLFilter());
			String sysFilter = " mon_doc_id_auto > 1000 ";
			if (sb.length() > 0) {
				sb.insert(0," AND ");
				sb.append(" AND ");
			}
			sb.append(sysFilter);
			String sql_text = null;
			String sf = sb.toString();
			sql_text = MonDocumentDAO_Pgr.pagedListCountSql + sf;
			stmt = StatementFactory.getStatement(com.talvalor.dao.MonDocumentDAO.getDBConnection(conn), sql_text, true);
			rs = stmt.executeQuery();
			// The count stays 0 when no row comes back.
			if (rs.next()) {
				ret = rs.getInt(1);
			}
		} catch (SQLException sqle) {
			// valueOf avoids a second failure when stmt was never created.
			throw new DAOException(sqle, String.valueOf(stmt));
		} finally {	
			try {
				if (stmt != null) stmt.close(); // Clean up resources
			} catch (SQLException sqle1) {
				throw new DAOException(sqle1);
			}
		}
		return ret;
	}
	
	@Override
	public Collection<MonDocumentVo> getPagedList(DBConnection conn, Integer initialIndex, Integer finalIndex, MonDocumentFilterVo filter) throws DAOException {
		PreparedStatement stmt = null; // Preset to null
		Collection<MonDocumentVo> ret = new ArrayList<MonDocumentVo>();
		ResultSet rs = null;
		try {
			// Both filter and order reach the database as SQL text pasted into the statement, not
			// as parameters.
			StringBuffer sb = new StringBuffer(filter.getSQLFilter());
			String sysFilter = " mon_doc_id_auto > 1000 ";
			if (sb.length() > 0) {
				sb.insert(0," AND ");
				sb.append(" AND ");
			}
			sb.append(sysFilter);
			String doc_ordenation = filter.getSQLOrder();
			// > Insercion de sentencia ORDER BY
			if (doc_ordenation.length()>0) {
				 // An empty order gets no ORDER BY and contributes only blanks to the SQL.
				 doc_ordenation = " ORDER BY " + doc_ordenation;
			}
			String sql_text = null;
			String sf = sb.toString();
			sql_text = MonDocumentDAO_Pgr.pagedListSql1 + sf + " " + doc_ordenation + " " + pagedListSql2;
			stmt = StatementFactory.getStatement(com.talvalor.dao.MonDocumentDAO.getDBConnection(conn), sql_text, true);
			// Binds the row count and then the zero-based offset. For example, initialIndex 51 and
			// finalIndex 75 give 25 and 50. Both indexes must be non-null, or intValue throws
			// NullPointerException.
			stmt.setInt(1, finalIndex.intValue() - initialIndex.intValue() + 1);
			stmt.setInt(2, initialIndex.intValue()-1);
			rs = stmt.executeQuery();
			while (rs.next()) {
				ret.add(this.createMonDocumentVo(conn, rs));
			}
		} catch (SQLException sqle) {
			throw new DAOException(sqle, String.valueOf(stmt));
		} finally {	
			try {
				if (stmt != null) stmt.close(); // Clean up resources
			} catch (SQLException sqle1) {
				throw new DAOException(sqle1);
			}
		}
		return ret;
	}
}

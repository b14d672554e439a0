/*
 * Serves MonDocumentDAO's paged count and paged list using SQL texts read once into static fields
 * from the com.talvalor.dao.MonDocumentDAO bundle under SQL_MSQ keys. Both methods add the fixed
 * condition mon_doc_id_auto > 1000 to whatever filter text the MonDocumentFilterVo returns, but
 * they deliver it differently. getPagedListCount appends the condition text to the count SQL and
 * reads one number back. getPagedList binds the filter, the order and the row window as parameters
 * of a callable statement and maps each row through the inherited createMonDocumentVo.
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

public class MonDocumentDAO_Msq extends MonDocumentDAO {
	/**
	 * Created eagerly. The private constructor keeps it the only instance, and getInstance hands
	 * it out typed as the base MonDocumentDAO.
	 */
	private static final MonDocumentDAO_Msq instance = new MonDocumentDAO_Msq();
	
	private static I18N i18n = new I18N("com.talvalor.dao.MonDocumentDAO");
	
	private static String pagedListCountSql = i18n.getString("SQL_MSQ_PAGED_LIST_COUNT");
	private static String pagedListSql = i18n.getString("SQL_MSQ_PAGED_LIST");
	
	private MonDocumentDAO_Msq() {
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
			// With the filter "a = 1" this builds " AND a = 1 AND  mon_doc_id_auto > 1000 ", so
			// the count SQL must end where an AND may follow. With an empty filter only the bare
			// condition is appended, with no leading AND.
			StringBuffer sb = new StringBuffer(filter.getSQLFilter());
			String sysFilter = " mon_doc_id_auto > 1000 ";
			if (sb.length() > 0) {
				sb.insert(0," AND ");
				sb.append(" AND ");
			}
			sb.append(sysFilter);
			String sql_text = null;
			String sf = sb.toString();
			sql_text = MonDocumentDAO_Msq.pagedListCountSql + sf;
			stmt = StatementFactory.getStatement(com.talvalor.dao.MonDocumentDAO.getDBConnection(conn), sql_text, true);
			rs = stmt.executeQuery();
			// A query that returns no row leaves the count at 0.
			if (rs.next()) {
				ret = rs.getInt(1);
			}
		} catch (SQLException sqle) {
			// String.valueOf is used because stmt is still null if creating the statement failed.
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
			// No leading AND is added here, because the whole text goes in as one bound parameter.
			// For example, "a = 1" becomes "a = 1 AND  mon_doc_id_auto > 1000 ".
			String sf = filter.getSQLFilter();
			String sysFilter = " mon_doc_id_auto > 1000 ";
			if (sf.length() > 0) {
				sf = sf.concat(" AND ");
			}
			sf = sf.concat(sysFilter);
			String doc_ordenation = filter.getSQLOrder();
			// An empty order is turned into null, so parameter 2 is bound as SQL NULL of type 12
			// (java.sql.Types.VARCHAR) instead of an empty string.
			if (doc_ordenation.length()==0) {
				doc_ordenation = null;
			}
			String sql_text = null;
			sql_text = MonDocumentDAO_Msq.pagedListSql;
			stmt = StatementFactory.getCallableStatement(com.talvalor.dao.MonDocumentDAO.getDBConnection(conn), sql_text, true);
			if (sf == null || sf.length() == 0) {
				stmt.setNull(1, 12);
			} else {
				stmt.setString(1, sf.toString());
			}
			if (doc_ordenation == null) {
				stmt.setNull(2, 12);
			} else {
				stmt.setString(2, doc_ordenation);
			}
			// Parameter 3 takes the 1-based start row and parameter 4 the window size. For
			// example, initialIndex 21 and finalIndex 30 give a start of 21 and a size of 10.
			// Unboxing throws NullPointerException if either index is null.
			stmt.setInt(3, initialIndex);
			stmt.setInt(4, finalIndex - initialIndex + 1);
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

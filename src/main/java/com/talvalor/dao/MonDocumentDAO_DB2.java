/*
 * Supplies the DB2 versions of the paged count and paged listing of monitoring documents, which
 * the parent class leaves abstract and hands out through its database selector. Both methods turn
 * the filter's SQL into a condition suffix that always ends with mon_doc_id_auto > 1000, append it
 * to statement text read from the shared resource bundle, and map each row through
 * createMonDocumentVo. The class is a singleton held in a static field, so the SQL strings are
 * loaded once and shared by every caller.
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

public class MonDocumentDAO_DB2 extends MonDocumentDAO {
	/**
	 * Created eagerly when the class loads; the private constructor keeps this the only instance.
	 */
	private static final MonDocumentDAO_DB2 instance = new MonDocumentDAO_DB2();

	private static I18N i18n82 = new I18N("com.talvalor.dao.MonDocumentDAO");
	/**
	 * Same bundle as the parent class, read with the DB2-specific paging keys.
	 */
	private static String pagedListCountSql = i18n82.getString("SQL_DB2_PAGED_LIST_COUNT");
	private static String pagedListSql1 = i18n82.getString("SQL_DB2_PAGED_LIST1");
    private static String pagedListSql2 = i18n82.getString("SQL_DB2_PAGED_LIST2");


	private MonDocumentDAO_DB2() {
		super();
	}

	public static MonDocumentDAO getInstance(){
		return (MonDocumentDAO)instance;
	}

	/**
	 * The filter must not be null, and recordsPerPage and recordPage play no part in the count. A
	 * filter "A=1" gives the suffix " AND A=1 AND  mon_doc_id_auto > 1000 ", while an empty one
	 * gives only " mon_doc_id_auto > 1000 ".
	 */
	@Override
	public Integer getPagedListCount(DBConnection conx, Integer recordsPerPage, Integer recordPage, MonDocumentFilterVo filter) throws DAOException {
		String sql = null;
		PreparedStatement ps = null;
        ResultSet rs = null;
        int monsDocCount = 0;
        try {
    		StringBuffer filterSql = new StringBuffer(filter.getSQLFilter());
    		String defaultSql = " mon_doc_id_auto > 1000 ";
    		if (filterSql.length()>0) {
    			filterSql.insert(0, " AND ");
    			filterSql.append(" AND ");
    		}
    		filterSql.append(defaultSql);
    		sql = pagedListCountSql + filterSql.toString();
    		ps = StatementFactory.getStatement(getDBConnection(conx), sql, true);
        	rs = ps.executeQuery();
        	// Stays 0 when the query yields no row.
        	if (rs.next()) monsDocCount = rs.getInt(1);
    	} catch (SQLException sqle) {
    		throw new DAOException(sqle, String.valueOf(ps));
		} finally {
    		// Closing the statement also closes its result set under JDBC.
    		try {if (ps != null) ps.close();} catch (SQLException e) {throw new DAOException(e);}
		}
    	return monsDocCount;
	}

	/**
	 * Builds the same condition suffix as the count, then puts the optional ORDER BY between the
	 * two bundle fragments; getSQLOrder must not return null.
	 */
	@Override
	public Collection<MonDocumentVo> getPagedList(DBConnection conx, Integer recordsPerPage, Integer recordPage, MonDocumentFilterVo filter) throws DAOException {
		String sql = null;
		PreparedStatement ps = null;
        ResultSet rs = null;
        Collection<MonDocumentVo> monsDoc = new ArrayList<MonDocumentVo>();
        try {
    		StringBuffer filterSql = new StringBuffer(filter.getSQLFilter());
    		String defaultSql = " mon_doc_id_auto > 1000 ";
    		if (filterSql.length()>0) {
    			filterSql.insert(0, " AND ");
    			filterSql.append(" AND ");
    		}
    		filterSql.append(defaultSql);

    		String orderBy = filter.getSQLOrder();
    		if (orderBy.length()>0) orderBy = " ORDER BY " + orderBy;
    		sql = pagedListSql1 + filterSql.toString() + " " + orderBy + " " + pagedListSql2;

    		//Request corresponding page
    		ps = StatementFactory.getStatement(getDBConnection(conx), sql, true);
    		// Both values are derived from the arguments as they stand: recordPage 40 and
    		// recordsPerPage 20 bind 21 and 19.
    		ps.setInt(1, (recordPage.intValue() - recordsPerPage.intValue()) + 1);
    		ps.setInt(2, recordsPerPage.intValue() - 1);
        	rs = ps.executeQuery();
            while (rs.next()) {
            	monsDoc.add(createMonDocumentVo(conx, rs));
            }
    	} catch (SQLException sqle) {
    		throw new DAOException(sqle, String.valueOf(ps));
		} finally {
    		try {if (ps != null) ps.close();} catch (SQLException e) {throw new DAOException(e);}
		}
    	return monsDoc;
	}
}

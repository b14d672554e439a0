/*
 * Singleton PostgreSQL implementation of the label-set paging queries, taking its SQL from the
 * LblSetDAO bundle under SQL_PGR_* keys. The count and list methods build their SQL the same way:
 * the stored text, then " AND " plus the LabelFilterVo filter when one exists. The list query adds
 * the order clause and the suffix, then binds two paging integers. The count returns the first
 * column of the first row, the list one LblSetVo per row from createLblSetVo, and each closes its
 * statement in finally.
 */
package com.talvalor.dao;

import com.talvalor.vo.LblSetVo;
import com.talvalor.vo.filter.LabelFilterVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

public class LblSetDAO_Pgr extends LblSetDAO{

    /**
     * Attribute
     */
    private static final LblSetDAO_Pgr instance = new LblSetDAO_Pgr();
    
    /**
     * Messages
     **/
    private static I18N messages = new I18N("com.talvalor.dao.LblSetDAO");
    /**
     * Must follow messages in the source, because static initializers run top to bottom and
     * messages would still be null.
     */
    private static String pagedListCountSql = messages
	    .getString("SQL_PGR_PAGED_LIST_COUNT");
    private static String pagedListPrefixSql = messages
	    .getString("SQL_PGR_PAGED_LIST1");
    private static String pagedListSuffixSql = messages
	    .getString("SQL_PGR_PAGED_LIST2");
    
    /**
     * Constructor method
     */
    private LblSetDAO_Pgr() {
    }

    /**
     * Get instance
     */
    public static LblSetDAO getInstance() {
	return instance;
    }

    @Override
    public Integer getPagedListCount(DBConnection dbConn, Integer pPageSize,
	    Integer pNumPage, LabelFilterVo pVo) throws DAOException {

	PreparedStatement statement = null;
	ResultSet rs = null;
	int count = 0;
	try {
	    StringBuffer sFilter = new StringBuffer(pVo.getSQLFilter());
	    if (sFilter.length() > 0)
		sFilter.insert(0, " AND ");

	    String sCountSql = pagedListCountSql + sFilter.toString();

	    statement = StatementFactory.getStatement(getDBConnection(dbConn),
		    sCountSql, true);

	    rs = statement.executeQuery();

	    // No row gives 0; getInt also returns 0 for SQL NULL.
	    if (rs.next())
		count = rs.getInt(1);
	} catch (SQLException e) {
	    // Using String.valueOf keeps the message "null" instead of throwing when statement
	    // creation itself failed.
	    throw new DAOException(e, String.valueOf(statement));
	} finally {
	    try {
		// If closing fails, that DAOException takes the place of any exception already propagating
		// from the try block.
		if (statement != null) statement.close();
	    } catch (SQLException e) {
		throw new DAOException(e);
	    }
	}
	return (count);
    }

    @Override
    public Collection<LblSetVo> getPagedList(DBConnection dbConn,
	    Integer pPageSize, Integer pNumPage, LabelFilterVo pVo)
	    throws DAOException {

	ResultSet rs = null;
	PreparedStatement statement = null;
	Collection<LblSetVo> col = new ArrayList<LblSetVo>();

	try {
	    StringBuffer sFilter = new StringBuffer(pVo.getSQLFilter());
	    if (sFilter.length() > 0)
		sFilter.insert(0, " AND ");

	    String rCommand = pVo.getSQLOrder();
	    if (rCommand.length() > 0)
		rCommand = " ORDER BY " + rCommand;

	    String sSql = pagedListPrefixSql + sFilter.toString() + " " + rCommand
		    + " " + pagedListSuffixSql;

	    statement = StatementFactory.getStatement(getDBConnection(dbConn),
		    sSql, true);

	    // For pNumPage 1 and pPageSize 1 the bound values are 1 and 0; a null argument throws on
	    // unboxing.
	    statement.setInt(1, pNumPage - pPageSize + 1);
	    statement.setInt(2, pPageSize - 1);

	    rs = statement.executeQuery();

	    // Rows are added in result-set order, so the ORDER BY built above decides the list order.
	    while (rs.next()) {
		col.add(createLblSetVo(dbConn, rs));
	    }

	} catch (SQLException e) {
	    throw new DAOException(e, String.valueOf(statement));
	} finally {
	    try {
		if (statement != null) statement.close();
	    } catch (SQLException e) {
		throw new DAOException(e);
	    }
	}
	return (col);
    }
}

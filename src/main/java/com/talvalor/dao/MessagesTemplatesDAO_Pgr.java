/*
 * Provides the PostgreSQL form of the paged message-template listing. SQL prefix and suffix texts
 * are read under SQL_PGR_ keys from the shared bundle at class initialisation. getPagedListCount
 * reports the filtered total, and getPagedList fetches one inclusive, 1-based window of rows with
 * the filter's ordering. Both methods build their WHERE conditions from the same filter object, so
 * page numbering stays consistent with the count. Access is through the single instance returned
 * by getInstance.
 */
package com.talvalor.dao;

import com.talvalor.vo.MessagesTemplatesVo;
import com.talvalor.vo.filter.MessagesTemplatesFilterVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

public class MessagesTemplatesDAO_Pgr extends MessagesTemplatesDAO {

// Singleton
private static final MessagesTemplatesDAO_Pgr instance = new MessagesTemplatesDAO_Pgr();

/**
 * This is the same bundle the MySQL and Oracle classes read. Here only the SQL_PGR_ entries are
 * used.
 */
private static I18N i18n = new I18N("com.talvalor.dao.MessagesTemplatesDAO");

/* Paged list SQL */
private static String pagedListCountSqlPrefix = i18n.getString("SQL_PGR_PAGED_LIST_COUNT");
private static String pagedListSqlPrefix = i18n.getString("SQL_PGR_PAGED_LIST1");
private static String pagedListSqlSuffix = i18n.getString("SQL_PGR_PAGED_LIST2");


private MessagesTemplatesDAO_Pgr() {
	super();
}

public static MessagesTemplatesDAO getInstance() {
	return MessagesTemplatesDAO_Pgr.instance;
}

/*******************************************************************************
	Lists
*******************************************************************************/
public Integer getPagedListCount(DBConnection dbConnection,
		Integer startIndex, Integer endIndex, MessagesTemplatesFilterVo vo)
			throws DAOException {
	PreparedStatement statement = null;
	ResultSet rs = null;
	int result = 0;
	try {
		StringBuffer filter = new StringBuffer((vo.getSQLFilter()));
		// The AND prefix means the count prefix text must already contain a WHERE clause to
		// extend. An empty filter adds nothing.
		if (filter.length() > 0) {
			filter.insert(0, " AND ");
		}
		String sql = null;
		sql = MessagesTemplatesDAO_Pgr.pagedListCountSqlPrefix + filter.toString();
		statement =	StatementFactory.getStatement(MessagesTemplatesDAO.getDBConnection(dbConnection), sql, true);
		rs = statement.executeQuery();
		if (rs.next()) {
			// If no row is returned, the result remains zero.
			result = rs.getInt(1);
		}
	} catch (SQLException ex) {
		throw new DAOException(ex, String.valueOf(statement));
	} finally {
		try {
			if (statement != null) statement.close();
		} catch (SQLException ex2) {
			throw new DAOException(ex2);
		}					
	}
	return Integer.valueOf(result);
}

public Collection<MessagesTemplatesVo> getPagedList(DBConnection dbConnection,
		Integer startIndex, Integer endIndex, MessagesTemplatesFilterVo vo)
			throws DAOException {
	PreparedStatement statement = null;
	ResultSet rs = null;
	Collection<MessagesTemplatesVo> result =  new ArrayList<MessagesTemplatesVo>();
	try {
		StringBuffer filter = new StringBuffer((vo.getSQLFilter()));
		if (filter.length() > 0) {
			filter.insert(0, " AND ");
		}
		String order = vo.getSQLOrder();
		// The order text is added only when present; otherwise two bare spaces sit between filter
		// and suffix.
		if (order.length() > 0) {
			order = " ORDER BY " + order;
		}
		String sql = null;
		sql = MessagesTemplatesDAO_Pgr.pagedListSqlPrefix + filter.toString() + " " + order + " " + MessagesTemplatesDAO_Pgr.pagedListSqlSuffix;
		statement =	StatementFactory.getStatement(MessagesTemplatesDAO.getDBConnection(dbConnection), sql, true);
		// For start 21 and end 30, the first parameter becomes 10 rows to return and the second
		// becomes 20 rows to skip. The suffix must list its placeholders in that order.
		statement.setInt(1, endIndex.intValue() - startIndex.intValue() + 1);
		statement.setInt(2, startIndex.intValue() - 1);
		rs = statement.executeQuery();
		while (rs.next()) {
			// Each row is built by the inherited factory. An empty result gives an empty list
			// rather than null.
			result.add(createMessagesTemplatesVo(dbConnection, rs));
		}
	} catch (SQLException ex) {
		throw new DAOException(ex, String.valueOf(statement));
	} finally {
		try {
			// A close failure raises its own DAOException, which hides any exception thrown
			// earlier in the try block.
			if (statement != null) statement.close();
		} catch (SQLException ex2) {
			throw new DAOException(ex2);
		}					
	}
	return result;
}


				
}

/*
 * Builds and runs the DB2 SQL behind the document grids: paged document lists and their counts,
 * paged lists and counts of blocked documents, and the documents of one folder. All query texts
 * come from the com.talvalor.dao.DocumentDAO message bundle and are read into static fields once,
 * when the class initialises. Each method appends the caller's filter and order fragments to a
 * chosen base text and binds any paging values as parameters. It then maps each row through
 * createDocumentVo or createCompleteDocumentVo. Callers share the single instance returned by
 * getInstance.
 */
package com.talvalor.dao;

import biz.lanrevik.sdk.util.StringUtil;

import com.talvalor.vo.DocumentVo;
import com.talvalor.vo.filter.CustMonitorDocumentFilterVo;
import com.talvalor.vo.filter.FoldersFilterVo;
import com.talvalor.vo.filter.MonitorDocumentFilterVo;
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

public class DocumentDAO_DB2 extends DocumentDAO {

	/**
	 * Sole instance; the private constructor below keeps other code from creating more.
	 */
	private static final DocumentDAO_DB2 instance = new DocumentDAO_DB2();
	/**
	 * Every SQL text below is looked up by key in this bundle at class load, so changing a query
	 * means editing the bundle, not this class.
	 */
	private static I18N messages = new I18N("com.talvalor.dao.DocumentDAO");
	private static String pagedListCountSql = messages.getString("SQL_DB2_PAGED_LIST_COUNT"); 
	/**
	 * List texts are completed by appending filter, order and then the matching *EndSql text, in
	 * that order.
	 */
	private static String pagedListSql3 = messages.getString("SQL_DB2_PAGED_LIST1"); 
	private static String pagedListEndSql = messages.getString("SQL_DB2_PAGED_LIST2"); 
	private static String blockedPagedListCountSql = messages.getString("SQL_DB2_BLOCKED_PAGED_LIST_COUNT"); 
	private static String blockedPagedListSql = messages.getString("SQL_DB2_BLOCKED_PAGED_LIST1"); 
	private static String blockedPagedListEndSql = messages.getString("SQL_DB2_BLOCKED_PAGED_LIST2"); 
	private static String pagedListNoRepSql = messages.getString("SQL_DB2_PAGED_LIST1_NO_REP"); 
	private static String blockedPagedListNoRepSql = messages.getString("SQL_DB2_BLOCKED_PAGED_LIST1_NO_REP"); 
	private static String pagedListModalSql = messages.getString("SQL_DB2_PAGED_LIST1_MDL_01"); 
	private static String pagedListPermitSql = messages.getString("SQL_DB2_PAGED_LIST1_MDL_02"); 

	/**
	 * Pager variants are read here only by getPagedListCount, in the branch that counts rows for
	 * document selection from a card.
	 */
	private static String pagerPagedListModalSql = messages.getString("SQL_PGR_PAGED_LIST1_MDL_01"); 
	private static String pagerPagedListPermitSql = messages.getString("SQL_PGR_PAGED_LIST1_MDL_02");

	private DocumentDAO_DB2() {
	}

	public static DocumentDAO getInstance() {
		return instance;
	}

//==========================================================================================================	
	@Override
	public Collection<DocumentVo> getPagedList(DBConnection dbConn, Integer start, Integer end, MonitorDocumentFilterVo filterVo)
			throws DAOException {
//Отримати DOCUMENTS (договори) грід
		PreparedStatement stmt = null;
		ResultSet rs = null;
		Collection<DocumentVo> docies = new ArrayList<DocumentVo>();

		try {
			// The filter is a raw SQL condition from the filter object; it gets an " AND " prefix
			// so it can follow the conditions already in the base text, and an empty filter adds
			// nothing.
			StringBuffer sqlFilter = new StringBuffer(filterVo.getSQLFilter());
			if (sqlFilter.length() > 0) {
				sqlFilter.insert(0, " AND ");
			}
			String sqlOrder = filterVo.getSQLOrder();
			if (sqlOrder.length() > 0) {
				sqlOrder = " ORDER BY " + sqlOrder;
			}

			// Default text: the full one when more info is wanted, otherwise the shorter modal
			// one; the branches below may replace it.
			String sql = filterVo.isShowMoreInfo() ? pagedListSql3 : pagedListModalSql;
			boolean extractComplete = true;

			// A grid opened from the monitor or in edit mode by a logged-in user other than
			// "admin" switches to the permission query plus that user's access condition, and rows
			// are then never built as complete objects.
			if (!filterVo.isShowForModal()){
				// Якщо ми переглядаємо договори
				if ((filterVo.isEditModeMon() || filterVo.isFromMonitor()) && StringUtil.notEmpty(filterVo.getUsrLogin()) && !filterVo.getUsrLogin().equals("admin")  ) {
				// если не сисадмин, то используем для вывода договоров по доступу спецзапросы
					sql = pagedListPermitSql +" AND "+ filterVo.getSQLFilterForModal();
					extractComplete = false;
				}
			} else {
// ****************************** ВЫБОРА ДОГОВОРА В ОКНЕ КАРТОЧ ***************************************
				if ((((CustMonitorDocumentFilterVo)filterVo).getNoAddInfoAction()) ) {
					if (((CustMonitorDocumentFilterVo)filterVo).getFilterByPermits()){
						sql = pagedListPermitSql +" AND "+ ((CustMonitorDocumentFilterVo)filterVo).getSQLFilterForModal();
					} else {
						sql = pagedListModalSql;
					}
				}
			}


			// Assembly order is base text, filter, order clause, end text; the two paging
			// placeholders are bound right after.
			sql = sql + sqlFilter.toString() + " " + sqlOrder + " " + pagedListEndSql;
			stmt = StatementFactory.getStatement(getDBConnection(dbConn), sql, true);
			Integer i = 1;
			// Example: start 21 and end 40 bind a row count of 20 and an offset of 20, giving rows
			// 21 to 40 of the ordered result.
			stmt.setInt(i++, end - start + 1); // number of rows to be fetched;
			stmt.setInt(i++, start - 1); // after order by rows from 1 to M
												// or M+1 to 2*M e.t.c (currentPage - 1)*rowsOnPage

			rs = stmt.executeQuery();
			DocumentVo documentVo = null;

			while (rs.next()) {
				if (!filterVo.isShowForModal()) {
					// Complete objects, which take the connection for further reads, are built
					// only for non-modal grids that asked for more info and were not switched to
					// the permission query.
					if ((extractComplete) && (filterVo.isShowMoreInfo())) {
						documentVo = createCompleteDocumentVo(dbConn, rs);
					} else {
						documentVo = createDocumentVo(rs);
					}
				} else {
					documentVo = createDocumentVo(rs);
				}
				docies.add(documentVo);
			}
		} catch (SQLException ex) {
			// The statement text goes into the exception so the generated SQL can be seen on
			// failure.
			throw new DAOException(ex, stmt.toString());
		} finally {
			try {
				// Closing the statement also closes its result set, as JDBC requires.
				stmt.close();
			} catch (SQLException ex) {
				throw new DAOException(ex);
			}
		}

		return docies;
	}

//==========================================================================================================
	@Override
	public Integer getPagedListCount(DBConnection dbConn, Integer start, Integer end, MonitorDocumentFilterVo filterVo)
			throws DAOException {
//Отримати ЧИСЛО DOCUMENTS (договорів) грідa
		PreparedStatement stmt = null;
		ResultSet rs = null;
		int result = 0;
		try {

			StringBuffer sqlFilter = new StringBuffer(filterVo.getSQLFilter());
			if (sqlFilter.length() > 0) {
				sqlFilter.insert(0, " AND ");
			}
			boolean insertRows = true;

			// The closing " ) t ) t1 )" closes parentheses that this prefix does not open itself,
			// so it balances only against parentheses inside the bundle text; no order clause or
			// end text is added, since a count needs neither.
			String sql = "SELECT COUNT(*) FROM ( " + (filterVo.isShowMoreInfo() ? pagedListSql3 : pagedListModalSql)
					+ sqlFilter.toString() + " ) t ) t1 )";
			if (!filterVo.isShowForModal()){
				// Якщо ми переглядаємо договори

				if ((filterVo.isEditModeMon() || filterVo.isFromMonitor()) && StringUtil.notEmpty(filterVo.getUsrLogin()) && !filterVo.getUsrLogin().equals("admin") ) {
				// если не сисадмин, то используем для вывода договоров по доступу спецзапросы, 	вывод по доступу
					sql = "SELECT COUNT(*) FROM ( " + pagedListPermitSql + " AND " + filterVo.getSQLFilterForModal() + sqlFilter.toString() + " ) t ) t1 ) ";

				}
			} else {
// ****************************** ВЫБОРА ДОГОВОРА В ОКНЕ КАРТОЧ ***************************************
				if ((((CustMonitorDocumentFilterVo)filterVo).getNoAddInfoAction()) ) {
					if (((CustMonitorDocumentFilterVo)filterVo).getFilterByPermits()){
						// The pager texts are closed with " ) t" only, and insertRows is cleared
						// so no paging parameters are bound for these two variants.
						sql = "SELECT COUNT(*) FROM ( " + pagerPagedListPermitSql +" AND "+ ((CustMonitorDocumentFilterVo)filterVo).getSQLFilterForModal()  + sqlFilter.toString() + " ) t  ";
						insertRows = false;
					} else {
						sql = "SELECT COUNT(*) FROM ( " + pagerPagedListModalSql + sqlFilter.toString() + " ) t   ";
						insertRows = false;
					}
				}	
			}


			stmt = StatementFactory.getStatement(getDBConnection(dbConn), sql, true);

			// Other count variants bind the same row count and offset as getPagedList, so start
			// and end matter here only on this path.
			if (insertRows) {
				stmt.setInt(1, end - start + 1); 
				stmt.setInt(2, start - 1);
			}

			rs = stmt.executeQuery();
			if (rs.next()) {
				result = rs.getInt(1);
			}
		} catch (SQLException ex) {
			throw new DAOException(ex, stmt.toString());
		} finally {
			try {
				stmt.close();
			} catch (SQLException ex) {
				throw new DAOException(ex);
			}
		}

		return result;
	}

	//==========================================================================================================	
	@Override
	public Collection<DocumentVo> getBlockedDocumentPagedList(DBConnection dbConn, Integer start, Integer end, MonitorDocumentFilterVo filterVo)
			throws DAOException {
//Отримати ЗАБЛОКОВАНиЕ DOCUMENTS (договори) грід
		PreparedStatement stmt = null;
		ResultSet rs = null;
		Collection<DocumentVo> docies = new ArrayList<DocumentVo>();

		try {
			StringBuffer sqlFilter = new StringBuffer(filterVo.getSQLFilter());
			if (sqlFilter.length() > 0) {
				sqlFilter.insert(0, " AND ");
			}
			String sqlOrder = filterVo.getSQLOrder();
			if (sqlOrder.length() > 0) {
				sqlOrder = " ORDER BY " + sqlOrder;
			}

			// Blocked lists skip every permission and modal branch; only isShowMoreInfo chooses
			// between the full text and the no-rep text.
			String sql = (filterVo.isShowMoreInfo() ? blockedPagedListSql : blockedPagedListNoRepSql) + sqlFilter.toString() + " " + sqlOrder + " " + blockedPagedListEndSql;
			stmt = StatementFactory.getStatement(getDBConnection(dbConn), sql, true);

			stmt.setInt(1, end - start + 1); // number of rows to be fetched; after order by rows from 1 to M or M+1 to 2*M e.t.c (currentPage - 1)*rowsOnPage
			stmt.setInt(2, start - 1);  

			rs = stmt.executeQuery();
			DocumentVo documentVo = null;
			while (rs.next()) {

				// The same flag chooses complete or plain row objects, so the choice of text and
				// the choice of mapping always agree.
				documentVo = filterVo.isShowMoreInfo() ? 
						createCompleteDocumentVo(dbConn, rs) : 
						createDocumentVo(rs);
				
				docies.add(documentVo);
			}
		} catch (SQLException ex) {
			throw new DAOException(ex, stmt.toString());
		} finally {
			try {
				stmt.close();
			} catch (SQLException ex) {
				throw new DAOException(ex);
			}
		}
		return docies;
	}

	//==========================================================================================================	
	@Override
	public Integer getBlockedDocumentPagedListCount(DBConnection dbConn, Integer start, Integer end, MonitorDocumentFilterVo filterVo)
			throws DAOException {
//Отримати ЧИСЛО ЗАБЛОКОВАНиХ DOCUMENTS (договорів) грідa 
		PreparedStatement stmt = null;
		ResultSet rs = null;
		int result = 0;
		try {

			StringBuffer sqlFilter = new StringBuffer(filterVo.getSQLFilter());
			if (sqlFilter.length() > 0) {
				sqlFilter.insert(0, " AND ");
			}

			// The count text gets the filter appended and binds no parameters, so start and end do
			// not affect the result.
			String sql = this.blockedPagedListCountSql + sqlFilter.toString();
			stmt = StatementFactory.getStatement(getDBConnection(dbConn), sql, true);

			rs = stmt.executeQuery();
			if (rs.next()) {
				result = rs.getInt(1);
			}
		} catch (SQLException ex) {
			throw new DAOException(ex, stmt.toString());
		} finally {
			try {
				stmt.close();
			} catch (SQLException ex) {
				throw new DAOException(ex);
			}
		}

		return result;
	}

	@Override
	public Collection<DocumentVo> getDocumentsForFolder(DBConnection dbConn, Integer idFolder, FoldersFilterVo filterVo) throws DAOException {
		Connection conn = getDBConnection(dbConn);
		Collection<DocumentVo> docies = new ArrayList<DocumentVo>();
		// Folder contents always use the permission text; a null filterVo is allowed and then adds
		// no filter and no order.
		String sql = pagedListPermitSql;
		sql += (filterVo != null && StringUtil.notEmpty(filterVo.getSQLFilter()) ? 
				" AND " + filterVo.getSQLFilter() : "");
		sql += (filterVo != null && StringUtil.notEmpty(filterVo.getSQLOrder()) ? 
				" ORDER BY " + filterVo.getSQLOrder() + " " : "");
		sql = sql + " " + pagedListEndSql;
		// Try-with-resources closes the statement even when a SQLException is rethrown.
		try (PreparedStatement stmt = StatementFactory.getStatement(conn, sql, true)) {
			// Parameter 1 is the folder id and parameter 2 the number of documents already loaded,
			// which is 0 when there is no filter object.
			stmt.setInt(1, idFolder);
			stmt.setInt(2, filterVo != null ? filterVo.getLoadedDocs() : 0);
			ResultSet rs = stmt.executeQuery();
			while (rs.next()) {
				DocumentVo doc = createDocumentVo(rs);
				docies.add(doc);
			}
		} catch (SQLException sql_ex) {
			throw new DAOException(sql_ex);
		}
		return docies;
	}
}

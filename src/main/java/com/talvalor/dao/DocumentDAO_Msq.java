/*
 * Serves the same document grid queries as the DB2 variant, but most lists run through callable
 * statements. These get the filter and order as string parameters instead of having them
 * concatenated into the SQL. Query texts are read once from the com.talvalor.dao.DocumentDAO
 * bundle under MSQ and PGR keys into static fields. The list calls take four parameters: filter
 * (or SQL NULL), order (or SQL NULL), an int in slot 3 and an int in slot 4. Counts are built as
 * plain SELECT COUNT(*) wrappers around the PGR texts with the filter inlined. Callers share the
 * single instance from getInstance.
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
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;

public class DocumentDAO_Msq extends DocumentDAO {

	/**
	 * Sole instance, kept single by the private constructor below.
	 */
	private static final DocumentDAO_Msq instance = new DocumentDAO_Msq();
	private static I18N messages = new I18N("com.talvalor.dao.DocumentDAO");
	private static String pagedListCountSql = messages.getString("SQL_MSQ_PAGED_LIST_COUNT"); 
	/**
	 * These texts are passed to getCallableStatement, which takes the filter, order and paging
	 * values as bound parameters.
	 */
	private static String pagedListSql4 = messages.getString("SQL_MSQ_PAGED_LIST"); 
	private static String pagedListASql = messages.getString("SQL_MSQ_PAGED_LIST_A"); 
	private static String blockedPagedListCountSql = messages.getString("SQL_MSQ_BLOCKED_PAGED_LIST_COUNT"); 
	private static String blockedPagedListSql = messages.getString("SQL_MSQ_BLOCKED_PAGED_LIST"); 
	private static String blockedPagedListNoRepSql = messages.getString("SQL_MSQ_BLOCKED_PAGED_LIST_NO_REP"); 
	private static String pagedListModalSql = messages.getString("SQL_MSQ_PAGED_LIST_MDL_01"); 
	private static String pagedListPermitSql = messages.getString("SQL_MSQ_PAGED_LIST_MDL_02"); 

	/**
	 * Pager texts are plain SELECTs that getPagedListCount wraps in COUNT(*), so the filter is
	 * appended inline there rather than bound.
	 */
	private static String pagerPagedListSql = messages.getString("SQL_PGR_PAGED_LIST1"); 
	private static String pagerPagedListModalSql = messages.getString("SQL_PGR_PAGED_LIST1_MDL_01"); 
	private static String pagerPagedListPermitSql = messages.getString("SQL_PGR_PAGED_LIST1_MDL_02"); 
	private static String pagerPagedListModalASql = messages.getString("SQL_PGR_PAGED_LIST1_MDL_01_A"); 
	private static String pagerPagedListPermitASql = messages.getString("SQL_PGR_PAGED_LIST1_MDL_02_A"); 
	
	private DocumentDAO_Msq() {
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
			// Unlike the DB2 variant, no " AND " prefix is added here, because the filter is
			// passed to the statement as a value.
			StringBuffer sqlFilter = new StringBuffer(filterVo.getSQLFilter());
			String sqlOrder = filterVo.getSQLOrder();
			// An empty order string becomes null so that parameter 2 is bound as SQL NULL instead
			// of an empty string.
			if (sqlOrder.length() == 0) {
				sqlOrder = null;
			}

			Connection conn = getDBConnection(dbConn);
			// Default text: full when more info is wanted, modal otherwise; the branches below may
			// replace it.
			String sql = filterVo.isShowMoreInfo() ? pagedListSql4 : pagedListModalSql;
			boolean extractComplete = true;	
			
			// When isShowForModal is true, filterVo must be a CustMonitorDocumentFilterVo or the
			// casts throw ClassCastException; with getNoAddInfoAction false the default text
			// stays.
			if (filterVo.isShowForModal()) {
// ****************************** ВЫБОРА ДОГОВОРА В ОКНЕ КАРТОЧ ***************************************
				if ( ((CustMonitorDocumentFilterVo)filterVo).getNoAddInfoAction() ) {
					// У випадку відображення гріду для модального вікна  вызвано выбора договора в карточке необходимо использовать усеченный вариант запроса
					if (((CustMonitorDocumentFilterVo)filterVo).getFilterByPermits()){
						sql = pagedListPermitSql;
					} else {
						sql = pagedListModalSql;
					}
				}
			} else {
			// Если просто реально ПОЛУЧАЕМ данные по ДОГОВОРАМ (не выбор для карточки)
				if ((filterVo.isEditModeMon() || filterVo.isFromMonitor()) && StringUtil.notEmpty(filterVo.getUsrLogin()) && !filterVo.getUsrLogin().equals("admin") ) {
				// если не сисадмин, то используем для вывода договоров по доступу спецзапросы
                    sql = pagedListPermitSql;
					// Rows from the permission text are never built as complete objects.
					extractComplete = false;
				}
			}
			
			stmt = StatementFactory.getCallableStatement(conn, sql, true);
// ****************************************************************
			if ((filterVo.isShowForModal()) && (((CustMonitorDocumentFilterVo)filterVo).getNoAddInfoAction()) && (((CustMonitorDocumentFilterVo)filterVo).getFilterByPermits())){
				// Parameter 1 combines the card's access condition with the user filter, joined by
				// " AND " only when the user filter is non-empty. Example: condition C with filter
				// F binds "C AND F", and with no filter just "C".
				stmt.setString(1, ((CustMonitorDocumentFilterVo)filterVo).getSQLFilterForModal() +
						(StringUtil.notEmpty(sqlFilter.toString()) ? " AND " + sqlFilter.toString() :""));
			} else 
			if ((filterVo.isEditModeMon() || filterVo.isFromMonitor()) && StringUtil.notEmpty(filterVo.getUsrLogin()) && !filterVo.getUsrLogin().equals("admin") ) {
				// This branch fires for any request by a non-admin user from the monitor or in
				// edit mode that the first branch did not catch, including modal ones. It binds
				// filterVo's own access condition.
				stmt.setString(1, filterVo.getSQLFilterForModal() +
				         (StringUtil.notEmpty(sqlFilter.toString()) ? " AND " + sqlFilter.toString() :""));
			} else {
				// In every other case, the plain filter is passed, or SQL NULL when it is empty.
				if (sqlFilter == null || sqlFilter.length() == 0) { 
					stmt.setNull(1, Types.VARCHAR);
				} else {
					stmt.setString(1, sqlFilter.toString());
				}
			}			
// ****************************************************************			
			
			if (sqlOrder == null) { 
				// Null means no order was given; see the conversion near the top.
				stmt.setNull(2, Types.VARCHAR);
			} else {
				stmt.setString(2, sqlOrder);
			}	

			// The 1-based start row is passed as is, not as an offset. Example: start 21 and end
			// 40 bind 21 and a count of 20.
			stmt.setInt(3, start);            // starting row
			stmt.setInt(4, end-start + 1);  // number of rows to be fetched 
		
	       
			rs = stmt.executeQuery();
			DocumentVo documentVo = null;
			while (rs.next()) {
				if (!filterVo.isShowForModal()) {
					// Complete objects are built only for non-modal grids that asked for more info
					// and were not switched to the permission text.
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
			// The statement text is attached to the exception to show which call failed.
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
	public Integer getPagedListCount(DBConnection dbConn, Integer start, Integer end, MonitorDocumentFilterVo filterVo)
			throws DAOException {
//Отримати ЧИСЛО DOCUMENTS (договорів) грідa 
		PreparedStatement stmt = null;
		ResultSet rs = null;
		int result = 0;
		try {

			// Here the filter is inlined into the SQL text, prefixed with " AND " only when it is
			// non-empty.
			StringBuffer sqlFilter = new StringBuffer(filterVo.getSQLFilter());

//-----------------------------------------------------------------------			
			boolean insertRows = true;
//-----------------------------------------------------------------------			
			
			String sql = "SELECT COUNT(*) FROM (" + (filterVo.isShowMoreInfo() ? pagerPagedListSql : pagerPagedListModalSql) 
					+ (sqlFilter.length() > 0 ? " AND " + sqlFilter.toString() : "") + ") d";
			// Modal selection from a card counts over the pager permission or modal text. Other
			// modal requests keep the default wrapper built above.
			if (filterVo.isShowForModal()) {
				if ((((CustMonitorDocumentFilterVo)filterVo).getNoAddInfoAction())) {
					insertRows = false;
					
					if (((CustMonitorDocumentFilterVo)filterVo).getFilterByPermits()){
						// Example: access condition C and filter F give SELECT COUNT(*) FROM
						// (<pager permit text> AND C AND F) d.
						sql = "SELECT COUNT(*) FROM (" + pagerPagedListPermitSql +
								" AND " + ((CustMonitorDocumentFilterVo)filterVo).getSQLFilterForModal() +
								(sqlFilter.length() > 0 ? " AND " + sqlFilter.toString() : "") + ") d";
					} else {
						sql = "SELECT COUNT(*) FROM (" + pagerPagedListModalSql
								+ (sqlFilter.length() > 0 ? " AND " + sqlFilter.toString() : "") + ") d";
					}

				} 
			} else if ((filterVo.isEditModeMon() || filterVo.isFromMonitor()) && StringUtil.notEmpty(filterVo.getUsrLogin()) && !filterVo.getUsrLogin().equals("admin") ) {
				// если не сисадмин, то используем для вывода договоров по доступу спецзапросы
                    insertRows = false;
					// Non-admin monitor or edit-mode users are counted over the pager permission
					// text with their access condition, matching the rows getPagedList would
					// return for them.
					sql = "SELECT COUNT(*) FROM (" + pagerPagedListPermitSql + " AND " +
							filterVo.getSQLFilterForModal()+
						    (sqlFilter.length() > 0 ? " AND " + sqlFilter.toString() : "") + ") d";					
			}			 

			// No parameters are bound, so start and end do not affect the count.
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
			String sqlOrder = filterVo.getSQLOrder();
			if (sqlOrder.length() == 0) {
				sqlOrder = null;
			}

			// The full or no-rep procedure is chosen by isShowMoreInfo alone; no permission or
			// modal branch applies to blocked documents.
			stmt = StatementFactory.getCallableStatement( getDBConnection(dbConn), filterVo.isShowMoreInfo() ?  blockedPagedListSql : blockedPagedListNoRepSql,  true);
            
			// A filter is bound only when it is non-empty; otherwise parameter 1 is SQL NULL.
			if (sqlFilter == null || sqlFilter.length() == 0) { 
				stmt.setNull(1, Types.VARCHAR);
			} else {
				stmt.setString(1, sqlFilter.toString());
			}	
			if (sqlOrder == null) { 
				stmt.setNull(2, Types.VARCHAR);
			} else {
				stmt.setString(2, sqlOrder);
			}	

			// As in getPagedList, slot 3 takes the start row itself and slot 4 the row count end -
			// start + 1.
			stmt.setInt(3, start);            // starting row
			stmt.setInt(4, end-start + 1);  // number of rows to be fetched 
		
			rs = stmt.executeQuery();
			DocumentVo documentVo = null;

			while (rs.next()) {		

				// The same flag that picked the procedure picks complete or plain row objects, so
				// text and mapping always agree.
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

		// Unlike the callable lists, this count inlines the filter with an " AND " prefix and runs
		// as a plain statement with no parameters.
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
	public Collection<DocumentVo> getDocumentsForFolder(DBConnection dbConn,
			Integer idFolder, FoldersFilterVo filterVo) throws DAOException {

	Connection conn = getDBConnection(dbConn);
	Collection<DocumentVo> docies = new ArrayList<DocumentVo>();
	// Folder contents always use the permission text through a callable statement; a null filterVo
	// is allowed and then binds NULL filter and order.
	String sql = pagedListPermitSql;

	try (PreparedStatement stmt = StatementFactory.getCallableStatement(conn, sql,  true)) {

		if (filterVo != null && StringUtil.notEmpty(filterVo.getSQLFilter()))  
		    stmt.setString(1, filterVo.getSQLFilter().toString());
		else 
		    stmt.setNull(1, Types.VARCHAR);
			

		if (filterVo != null && StringUtil.notEmpty(filterVo.getSQLOrder())) 
			stmt.setString(2, filterVo.getSQLOrder());
		else 
			stmt.setNull(2, Types.VARCHAR);

		// Parameter order differs from getPagedList: slot 3 takes the number of documents already
		// loaded (0 with no filter object) and slot 4 the folder id.
		stmt.setInt(3, filterVo != null ? filterVo.getLoadedDocs() : 0);
		stmt.setInt(4, idFolder);

		// The statement is closed by try-with-resources, which closes this result set with it.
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

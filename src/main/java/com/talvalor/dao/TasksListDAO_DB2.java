/*
 * Reads task lists for DB2 by building SQL text from templates in a resource bundle, adding
 * environment, user and filter restrictions, and turning result rows into TasksListVo objects. The
 * paged list methods come with count methods that build a matching restriction without paging, so
 * a caller can pair a page with its total. A TasksListFilterVo is turned into a parenthesised SQL
 * fragment by processFilterOra, and a sort code is turned into a column list by getSqlOrderOra.
 * TaskReleaseFilterVo and TaskListFilterVo supply their own SQL text. Each query method opens a
 * statement on the caller's connection, wraps any SQLException in a DAOException and closes the
 * statement in finally, where a close error also becomes a DAOException.
 */
package com.talvalor.dao;

import biz.lanrevik.apia.vo.filter.TaskListFilterVo;

import com.talvalor.Parameters;
import com.talvalor.util.SQLUtil;
import com.talvalor.vo.TasksListVo;
import com.talvalor.vo.filter.TaskReleaseFilterVo;
import com.talvalor.vo.filter.TasksListFilterVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.DateUtil;
import com.st.util.StringUtil;
import com.st.util.i18n.I18N;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Implementacion de los metodos de TaskListDAO para DB2.
 */
public class TasksListDAO_DB2 extends TasksListDAO {
	/** Instancia compartida de la clase */
	private static final TasksListDAO_DB2 sharedInstance = new TasksListDAO_DB2();
	//////////////////////////
	//SQLs usados por el DAO//
	//////////////////////////
	private static I18N messages = new I18N("com.talvalor.dao.TasksListDAO");
	/**
	 * SQL texts are read once, when the class loads, from the com.talvalor.dao.TasksListDAO
	 * bundle. The methods below splice restrictions and ORDER BY clauses between these pieces, so
	 * a changed template must keep its open clauses and its ? placeholders in the order the
	 * binding code expects.
	 */
	private static String pagedListCountReady = messages.getString("SQL_DB2_PAGED_LIST_COUNT_READY2");
	private static String pagedListCountInprocess = messages.getString("SQL_DB2_PAGED_LIST_COUNT_INPROCESS2");
	private static String pagedListCountAllInprocess = messages.getString("SQL_DB2_PAGED_LIST_COUNT_ALL_INPROCESS");
	/**
	 * The pieces numbered 1, 2 and 3 are consecutive parts of one statement. The methods put the
	 * restriction, and usually the ordering, after part 1, and for in-process lists again after
	 * part 2. Parameters are then bound in template order.
	 */
	private static String pagedList1Ready = messages.getString("SQL_DB2_PAGED_LIST1_READY2");
	private static String pagedList2Ready = messages.getString("SQL_DB2_PAGED_LIST2_READY2");
	private static String pagedList1Inprocess = messages.getString("SQL_DB2_PAGED_LIST1_INPROCESS2");
	private static String pagedList2Inprocess = messages.getString("SQL_DB2_PAGED_LIST2_INPROCESS2");
	private static String pagedList3Inprocess = messages.getString("SQL_DB2_PAGED_LIST3_INPROCESS2");
	private static String pagedList1AllInprocess = messages.getString("SQL_DB2_PAGED_LIST1_ALL_INPROCESS");
	private static String pagedList2AllInprocess = messages.getString("SQL_DB2_PAGED_LIST2_ALL_INPROCESS");
	private static String pagedList1All = messages.getString("SQL_DB2_PAGED_LIST1_ALL");
	private static String pagedList2All = messages.getString("SQL_DB2_PAGED_LIST2_ALL");
	private static String pagedListCountAll = messages.getString("SQL_DB2_PAGED_LIST_COUNT_ALL");
	/**
	 * The Only, plain and count templates below serve the TaskListFilterVo overloads, which bind
	 * environment and user through placeholders instead of splicing them into the text.
	 */
	private static String pagedListOnlyInprocess = messages.getString("SQL_DB2_PAGED_LIST_ONLY_INPROCESS");
	private static String pagedListCountOnlyInprocess = messages.getString("SQL_DB2_PAGED_LIST_COUNT_ONLY_INPROCES");
	private static String pagedListOnlyReady = messages.getString("SQL_DB2_PAGED_LIST_ONLY_READY");
	private static String pagedListCountOnlyReady = messages.getString("SQL_DB2_PAGED_LIST_COUNT_ONLY_READY");
	private static String pagedList1 = messages.getString("SQL_DB2_PAGED_LIST1");
	private static String pagedList2 = messages.getString("SQL_DB2_PAGED_LIST2");
	private static String pagedList2Only = messages.getString("SQL_DB2_PAGED_LIST2_ONLY");
	private static String pagedListCount = messages.getString("SQL_DB2_PAGED_LIST_COUNT");
	/** Operadores logicos de SQL admitidos entre condiciones del filtro */
	private static final String[] LOGIC_OPERATORS = {"AND", "OR"};
	/** Operadores de comparacion de SQL admitidos en las condiciones del filtro */
	private static final String[] RELATION_OPERATORS = {"=", "<>", "!=", "<", ">", "<=", ">=", "LIKE", "NOT LIKE"};

	/**
	 * Indica si el operador es vacio o pertenece a los operadores de SQL indicados.
	 */
	private static boolean isListedOperator(String op, String[] operators) {
		// Null and blank operators count as listed. Runs of whitespace collapse to one space
		// before the case-insensitive comparison, so "not   like" matches "NOT LIKE". Only this
		// normalised copy is checked; processFilterOra appends the operator text as given.
		String value = op == null ? "" : op.trim().replaceAll("\\s+", " ");
		if (value.length() == 0) {
			return true;
		}
		for (int i = 0; i < operators.length; i++) {
			if (operators[i].equalsIgnoreCase(value)) {
				return true;
			}
		}
		return false;
	}
	/**
	 * Obtiene la instancia compartida de la clase.
	 * @return Instancia compartida de la clase.
	 */
	public static TasksListDAO getInstance() {
		// Every caller shares the instance created at class load. The methods keep their working
		// state in locals and take the connection as an argument on each call.
		return sharedInstance;
	}
	/**
	 * @see com.talvalor.dao.TasksListDAO#getPagedListCount(com.st.db.dataAccess.DBConnection,
	 *       java.lang.Integer, java.lang.Integer, java.lang.String, java.lang.String,
	 *       java.lang.Integer, com.talvalor.vo.filter.TasksListFilterVo)
	 */
	@Override
	public Integer getPagedListCount(
			DBConnection con,
			Integer ini,
			Integer fin,
			String type,
			String user,
			Integer envId,
			TasksListFilterVo filter)
			throws DAOException {
		////////////////////////
		//Variables de trabajo//
		////////////////////////
		PreparedStatement stmt = null;
		ResultSet rs = null;
		Integer toReturn = 0;
		try {
			Connection connection = getDBConnection(con);
			StringBuffer restriction = new StringBuffer();
			// envId must be non-null because it is spliced into the SQL text as a number. The
			// user, by contrast, is quoted by SQLUtil.addSQLString.
			restriction.append(" pel.env_id = " + envId.toString());
			String filterRestriction = "";
			// The filter fragment is either empty or starts with its own AND and is wrapped in
			// parentheses, so it can be appended straight after the restriction.
			filterRestriction = processFilterOra(filter);
			String sql = null;
			// Type "I" selects the in-process count; any other value, null included, falls to the
			// ready count.
			if ("I".equals(type)) {
				// With SHOW_MY_TASKS, only tasks acquired by this user are counted, and the
				// acquiring user is joined to up.usr_login. Otherwise every in-process task that
				// matches the user's login through up is counted.
				if (Parameters.SHOW_MY_TASKS) {
					restriction.append(" and pel.pro_ele_inst_user_acquired = " + SQLUtil.getInstance().addSQLString(user));
					restriction.append(" AND pel.pro_ele_inst_user_acquired = up.usr_login");
				} else {
					restriction.append(" and up.usr_login = " + SQLUtil.getInstance().addSQLString(user));
				}
				// The AND here joins the restriction to whatever condition the count template ends
				// with.
				sql = TasksListDAO_DB2.pagedListCountInprocess + " AND " + restriction.toString();
				if (filterRestriction != null && filterRestriction.length() > 0) {
					sql += filterRestriction;
				}
				// Closes a parenthesis left open by the count template and names the derived table
				// a, so the outer query counts its rows.
				sql += ") a";
			} else {
				restriction.append(" and up.usr_login = " + SQLUtil.getInstance().addSQLString(user));
				sql = TasksListDAO_DB2.pagedListCountReady + " AND " + restriction.toString();
				if (filterRestriction != null && filterRestriction.length() > 0) {
					sql += filterRestriction;
				}
				sql += ") a";
			}
			stmt = StatementFactory.getStatement(connection, sql, true);
			rs = stmt.executeQuery();
			// An empty result leaves the count at its starting value of 0.
			if (rs.next()) {
				toReturn = new Integer(rs.getInt(1));
			}
		} catch (SQLException e) {
			// The DAOException carries the statement text so the failing generated SQL can be
			// seen.
			throw new DAOException(e, stmt.toString());
		} finally {
			try {
				stmt.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		return toReturn;
	}

	/**
	 * @see com.talvalor.dao.TasksListDAO#getAllInprocessPagedListCount(com.st.db.dataAccess.DBConnection,
	 *       java.lang.Integer, java.lang.Integer, com.talvalor.vo.filter.TaskReleaseFilterVo)
	 */
	@Override
	public Integer getAllInprocessPagedListCount(
		DBConnection con,
		Integer ini,
		Integer fin,
		TaskReleaseFilterVo filter)
		throws DAOException {
		////////////////////////
		//Variables de trabajo//
		////////////////////////
		PreparedStatement stmt = null;
		ResultSet rs = null;
		Integer toReturn = 0;
		try {
			// The release filter's SQL text is appended directly after the count template, with no
			// separator, bound parameters or ordering added here.
			StringBuffer restriction = new StringBuffer(filter.getSQLFilter());
			String sql = TasksListDAO_DB2.pagedListCountAllInprocess + restriction.toString();
			Connection connection = getDBConnection(con);
			stmt = StatementFactory.getStatement(connection, sql, true);
			rs = stmt.executeQuery();
			if (rs.next()) {
				toReturn = new Integer(rs.getInt(1));
			}
		} catch (SQLException e) {
			throw new DAOException(e, stmt.toString());
		} finally {
			try {
				stmt.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		return toReturn;
	}

	/**
	 * @see com.talvalor.dao.TasksListDAO#getPagedList(com.st.db.dataAccess.DBConnection,
	 *       java.lang.Integer, java.lang.Integer, java.lang.String, java.lang.String,
	 *       java.lang.Integer, com.talvalor.vo.filter.TasksListFilterVo, int)
	 */
	@Override
	public Collection<TasksListVo> getPagedList(
		DBConnection con,
		Integer ini,
		Integer fin,
		String type,
		String user,
		Integer envId,
		TasksListFilterVo filter,
		int orderNum)
		throws DAOException {
		////////////////////////
		//Variables de trabajo//
		////////////////////////
		PreparedStatement stmt = null;
		ResultSet rs = null;
		Collection<TasksListVo> toReturn = new ArrayList<TasksListVo>();
		try {
			// Computed first so that the same column list orders the inner part and the outer
			// result; see getSqlOrderOra for the codes.
			String orderBy = getSqlOrderOra(orderNum);
			StringBuffer restriction = new StringBuffer();
			restriction.append(" pel.env_id = " + envId.toString());
			String filterRestriction = "";
			Connection connection = getDBConnection(con);
			// Both branches restrict to the user's login and the filter fragment. The in-process
			// branch then adds the SHOW_MY_TASKS check after the fragment's closing parenthesis,
			// so an OR inside the filter cannot widen the user or environment limits.
			if ("I".equals(type)) {
				restriction.append(" and up.usr_login = " + SQLUtil.getInstance().addSQLString(user));
				restriction.append(processFilterOra(filter));
				if (Parameters.SHOW_MY_TASKS) {
					restriction.append(" AND up.usr_login = pel.pro_ele_inst_user_acquired");
				}
				// The restriction appears twice, after part 1 and after part 2, each time followed
				// by the order, and the whole result is ordered again after part 3.
				stmt =
					StatementFactory.getStatement(
						connection,
						TasksListDAO_DB2.pagedList1Inprocess
							+ restriction.toString()
							+ " "
							+ TasksListDAO_DB2.pagedList2Inprocess
							+ restriction.toString()
							+ "  ORDER BY "
							+ orderBy
							+ " "
							+ TasksListDAO_DB2.pagedList3Inprocess
							+ " ORDER BY "
							+ orderBy,
						true);
				// Paging binds a row count and a start value. For ini 11 and fin 20, the first is
				// 20 - 11 + 1 = 10 and the second is 11 - 1 = 10; for ini 1 the second is 0, so
				// ini and fin are 1-based and inclusive.
				stmt.setInt(1, (fin.intValue() - ini.intValue()) + 1);
				stmt.setInt(2, ini.intValue() - 1);
			} else {
				restriction.append(" and up.usr_login = " + SQLUtil.getInstance().addSQLString(user));
				restriction.append(processFilterOra(filter));
				stmt =
					StatementFactory.getStatement(
						connection,
						TasksListDAO_DB2.pagedList1Ready + restriction.toString() + "  ORDER BY " + orderBy + " " + TasksListDAO_DB2.pagedList2Ready + " ORDER BY " + orderBy,
						true);
				// The ready template has one more placeholder ahead of the paging pair, bound to
				// the user's login, so the paging values move to positions 2 and 3.
				stmt.setString(1, user);
				stmt.setInt(2, (fin.intValue() - ini.intValue()) + 1);
				stmt.setInt(3, ini.intValue() - 1);
			}
			//Obtiene los resultados de la consulta
			rs = stmt.executeQuery();
			TasksListVo tlv = null;
			// Attribute definitions for the environment are loaded once, after the query runs, and
			// passed to createTasksListVo for every row.
			HashMap allAtts = retrieveAllAttributes(con, envId);
			while (rs.next()) {
				tlv = createTasksListVo(rs, allAtts);
				//Agrega la solicitud a la lista
				toReturn.add(tlv);
			}
		} catch (SQLException e) {
			throw new DAOException(e, stmt.toString());
		} finally {
			try {
				stmt.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		return toReturn;
	}

	/**
	 * @see com.talvalor.dao.TasksListDAO#getExportTasksList(com.st.db.dataAccess.DBConnection,
	 *       java.lang.String, java.lang.String, java.lang.Integer,
	 *       com.talvalor.vo.filter.TasksListFilterVo, int)
	 */
	@Override
	public Collection<TasksListVo> getExportTasksList(
		DBConnection con,
		String type,
		String user,
		Integer envId,
		TasksListFilterVo filter,
		int orderNum)
		throws DAOException {
		////////////////////////
		//Variables de trabajo//
		////////////////////////
		PreparedStatement stmt = null;
		ResultSet rs = null;
		Collection<TasksListVo> toReturn = new ArrayList<TasksListVo>();
		try {
			// Uses the same restriction and templates as getPagedList, but orders only the outer
			// result and fetches a fixed window instead of a caller page.
			String orderBy = getSqlOrderOra(orderNum);
			StringBuffer restriction = new StringBuffer();
			restriction.append(" pel.env_id = " + envId.toString());
			String filterRestriction = "";
			Connection connection = getDBConnection(con);
			if ("I".equals(type)) {
				restriction.append(" and up.usr_login = " + SQLUtil.getInstance().addSQLString(user));
				restriction.append(processFilterOra(filter));
				if (Parameters.SHOW_MY_TASKS) {
					restriction.append(" AND up.usr_login = pel.pro_ele_inst_user_acquired");
				}
				stmt =
					StatementFactory.getStatement(
						connection,
						TasksListDAO_DB2.pagedList1Inprocess
							+ restriction.toString()
							+ " "
							+ TasksListDAO_DB2.pagedList2Inprocess
							+ restriction.toString()
							+ " "
							+ TasksListDAO_DB2.pagedList3Inprocess
							+ " ORDER BY "
							+ orderBy,
						true);
				// The paging slots receive 3000 and 0, which in getPagedList's terms is ini 1 and
				// fin 3000.
				stmt.setInt(1, 3000);
				stmt.setInt(2, 0);
			} else {
				restriction.append(" and up.usr_login = " + SQLUtil.getInstance().addSQLString(user));
				restriction.append(processFilterOra(filter));
				stmt =
					StatementFactory.getStatement(
						connection,
						TasksListDAO_DB2.pagedList1Ready + restriction.toString() + " " + TasksListDAO_DB2.pagedList2Ready + " ORDER BY " + orderBy,
						true);
				// Same order as the ready branch of getPagedList: the user first, then the 3000
				// and 0 window.
				stmt.setString(1, user);
				stmt.setInt(2, 3000);
				stmt.setInt(3, 0);
			}
			//Obtiene los resultados de la consulta
			rs = stmt.executeQuery();
			TasksListVo tlv = null;
			HashMap allAtts = retrieveAllAttributes(con, envId);
			while (rs.next()) {
				tlv = createTasksListVo(rs, allAtts);
				//Agrega la solicitud a la lista
				toReturn.add(tlv);
			}
		} catch (SQLException e) {
			throw new DAOException(e, stmt.toString());
		} finally {
			try {
				stmt.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		return toReturn;
	}

	/**
	 * @see com.talvalor.dao.TasksListDAO#getAllInprocessPagedList(com.st.db.dataAccess.DBConnection,
	 *       java.lang.Integer, java.lang.Integer, com.talvalor.vo.filter.TaskReleaseFilterVo)
	 */
	@Override
	public Collection<TasksListVo> getAllInprocessPagedList(
		DBConnection con,
		Integer ini,
		Integer fin,
		TaskReleaseFilterVo filter)
		throws DAOException {
		////////////////////////
		//Variables de trabajo//
		////////////////////////
		PreparedStatement stmt = null;
		ResultSet rs = null;
		Collection<TasksListVo> toReturn = new ArrayList<TasksListVo>();
		try {
			// The release filter supplies the restriction as SQL text, and its getEnvId value
			// chooses the attribute definitions loaded below.
			StringBuffer restriction = new StringBuffer(filter.getSQLFilter());
			String orderBy = filter.getSQLOrder();
			// A null or empty order from the filter leaves the query unordered instead of
			// producing a bare ORDER BY.
			if (orderBy == null || orderBy.length() == 0) {
				orderBy = "";
			} else {
				orderBy = " ORDER BY " + orderBy;
			}
			String sql = TasksListDAO_DB2.pagedList1AllInprocess + restriction.toString() + " " + orderBy + TasksListDAO_DB2.pagedList2AllInprocess;
			Connection connection = getDBConnection(con);
			stmt = StatementFactory.getStatement(connection, sql, true);
			// Same paging binding as getPagedList: rows from ini to fin, inclusive and 1-based.
			stmt.setInt(1, (fin.intValue() - ini.intValue()) + 1);
			stmt.setInt(2, ini.intValue() - 1);
			//Obtiene los resultados de la consulta
			rs = stmt.executeQuery();
			TasksListVo tlv = null;
			HashMap allAtts = retrieveAllAttributes(con, filter.getEnvId());
			while (rs.next()) {
				tlv = createTasksListVo(rs, allAtts);
				//Agrega la solicitud a la lista
				toReturn.add(tlv);
			}
		} catch (SQLException e) {
			throw new DAOException(e, stmt.toString());
		} finally {
			try {
				stmt.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		return toReturn;
	}

	/**
	 * Maps a sort code to a column list for ORDER BY; any code not listed yields an empty string.
	 * These codes are not the column codes of processFilterOra: 46 sorts by t.tsk_title here but
	 * filters on bei.att_value_dte_4 there, and 12 is pi.att_value_2 here but
	 * pi.pro_inst_create_user there.
	 */
	protected String getSqlOrderOra(int order) {
		if (order == 48) {
			return " pi.pro_priority";
		} else if (order == 46) {
			return " t.tsk_title";
		} else if (order == 47) {
			return " p.pro_title";
		} else if (order == 0) {
			return " t.tsk_name";
		} else if (order == 6) {
			// Codes 6 and 7 sort by all three name columns in turn, so ties on the first column
			// are broken by the second and then the third.
			return " pi.pro_inst_name_pre, pi.pro_inst_name_num, pi.pro_inst_name_pos";
		} else if (order == 7) {
			return " bei.bus_ent_inst_name_pre,bei.bus_ent_inst_name_num,bei.bus_ent_inst_name_pos";
		} else if (order == 3) {
			return " po.pool_name";
		} else if (order == 5) {
			return " pi.pro_inst_create_date";
		} else if (order == 1) {
			return " p.pro_name";
		} else if (order == 2) {
			return " p.pro_action";
		} else if (order == 4) {
			return " pel.pro_ele_inst_date_ready";
		} else if (order == 8) {
			return " pi.pro_inst_create_user";
		} else if (order == 9) {
			return " bes.ent_sta_name";
		} else if (order == 10) {
			return " up.usr_login";
		} else if (order == 11) {
			return " pi.att_value_1";
		} else if (order == 12) {
			return " pi.att_value_2";
		} else if (order == 13) {
			return " pi.att_value_3";
		} else if (order == 14) {
			return " pi.att_value_4";
		} else if (order == 15) {
			return " pi.att_value_5";
		} else if (order == 16) {
			return " pi.att_value_num_1";
		} else if (order == 17) {
			return " pi.att_value_num_2";
		} else if (order == 18) {
			return " pi.att_value_num_3";
		} else if (order == 19) {
			return " pi.att_value_dte_1";
		} else if (order == 20) {
			return " pi.att_value_dte_2";
		} else if (order == 21) {
			return " pi.att_value_dte_3";
		} else if (order == 22) {
			return " bei.att_value_1";
		} else if (order == 23) {
			return " bei.att_value_2";
		} else if (order == 24) {
			return " bei.att_value_3";
		} else if (order == 25) {
			return " bei.att_value_4";
		} else if (order == 26) {
			return " bei.att_value_5";
		} else if (order == 27) {
			return " bei.att_value_6";
		} else if (order == 28) {
			return " bei.att_value_7";
		} else if (order == 29) {
			return " bei.att_value_8";
		} else if (order == 30) {
			return " bei.att_value_9";
		} else if (order == 31) {
			return " bei.att_value_10";
		} else if (order == 32) {
			return " bei.att_value_num_1";
		} else if (order == 33) {
			return " bei.att_value_num_2";
		} else if (order == 34) {
			return " bei.att_value_num_3";
		} else if (order == 35) {
			return " bei.att_value_num_4";
		} else if (order == 36) {
			return " bei.att_value_num_5";
		} else if (order == 37) {
			return " bei.att_value_num_6";
		} else if (order == 38) {
			return " bei.att_value_num_7";
		} else if (order == 39) {
			return " bei.att_value_num_8";
		} else if (order == 40) {
			return " bei.att_value_dte_1";
		} else if (order == 41) {
			return " bei.att_value_dte_2";
		} else if (order == 42) {
			return " bei.att_value_dte_3";
		} else if (order == 43) {
			return " bei.att_value_dte_4";
		} else if (order == 44) {
			return " bei.att_value_dte_5";
		} else if (order == 45) {
			return " bei.att_value_dte_6";
		}
		return "";
	}

	/**
	 * Builds a WHERE fragment from a TasksListFilterVo. It returns an empty string when the filter
	 * is null, has no conditions, or has no condition that survives validation; otherwise it
	 * returns " AND  (" plus the accepted conditions plus ")". getConditions must return a
	 * non-null collection.
	 */
	protected String processFilterOra(TasksListFilterVo filter) {
		int currentFilters = 0;
		StringBuffer buffer = new StringBuffer();
		// date carries the value parsed in the validation switch over to the value switch for the
		// same condition, so those two switches must keep running in this order.
		Date date = null;
		//Verifica si hay algo por trabajar
		if (filter != null) {
			Collection conditions = filter.getConditions();
			if (conditions.size() > 0) {
				//Abre la clausula
				buffer.append("(");
				TasksListFilterVo.Filter tempFilter = null;
				Iterator it = conditions.iterator();
				boolean addFilter = true;
				while (it.hasNext()) {
					// addFilter is reset for each condition; a failed check below drops only that
					// condition.
					addFilter = true;
					tempFilter = (TasksListFilterVo.Filter) it.next();
					//Verifica si se debe introducir como restriccion
					//Para ello se revisa su validez si se trata una restriccion de fecha o numerica
					switch (tempFilter.getColumn()) {
						case 4 :
						case 5 :
						case 23 :
						case 24 :
						case 43 :
						case 44 :
						case 45 :
						case 46 :
						case 47 :
						case 48 :
						case 49 :
							// DateUtil parses with the configured date and time separators, and
							// the parsed date is kept for the value switch.
							try {
								//Verifica si es una fecha
								date =
									DateUtil.stringToDate(
										tempFilter.getValue().trim(),
										Parameters.DATE_SEPARATOR,
										Parameters.TIME_SEPARATOR,
										false);
							} catch (Exception e) {
								addFilter = false;
							}
							break;
						case 7 :
						case 10 :
						case 52 :
							try {
								// Columns 7, 10 and 52 must parse as int: "12" passes, while
								// "12.5" or "abc" drops the condition.
								Integer.valueOf(tempFilter.getValue().trim());
							} catch (Exception e) {
								addFilter = false;
							}
							break;
						case 20 :
						case 21 :
						case 22 :
						case 35 :
						case 36 :
						case 37 :
						case 38 :
						case 39 :
						case 40 :
						case 41 :
						case 42 :
							try {
								// Decimal columns accept anything Double.valueOf parses, such as
								// "3.5" or "1e3".
								Double.valueOf(tempFilter.getValue().trim());
							} catch (Exception e) {
								addFilter = false;
							}
							break;
						default :
							break;
					}
					// The logic and relation operators must be blank or in the allowed lists;
					// otherwise the whole condition is dropped rather than written into the SQL.
					if (addFilter
						&& (!isListedOperator(tempFilter.getLogicOp(), LOGIC_OPERATORS)
							|| !isListedOperator(tempFilter.getRelationOp(), RELATION_OPERATORS))) {
						addFilter = false;
					}
					if (addFilter) {
						currentFilters++;
						// The first accepted condition gets no logic operator. A blank logic
						// operator on a later condition becomes AND.
						if (currentFilters > 1) {
							buffer.append(" " + (tempFilter.getLogicOp().equals("") ? "AND" : tempFilter.getLogicOp()) + "  ");
						}
						// Maps the column code to its column expression. Codes 4 and 5 are wrapped
						// by SQLUtil.timeStampToDate so they compare as dates, while the attribute
						// date columns are used as stored.
						switch (tempFilter.getColumn()) {
							case 0 :
								buffer.append(" t.tsk_name ");
								break;
							case 50 :
								buffer.append(" t.tsk_title ");
								break;
							case 1 :
								buffer.append(" p.pro_name ");
								break;
							case 51 :
								buffer.append(" p.pro_title ");
								break;
							case 2 :
								buffer.append(" p.pro_action ");
								break;
							case 3 :
								buffer.append(" po.pool_name ");
								break;
							case 4 :
								buffer.append(" " + SQLUtil.getInstance().timeStampToDate("pel.pro_ele_inst_date_ready") + " ");
								break;
							case 5 :
								buffer.append(" " + SQLUtil.getInstance().timeStampToDate("pi.pro_inst_create_date") + " ");
								break;
							case 6 :
								buffer.append(" pi.pro_inst_name_pre ");
								break;
							case 7 :
								buffer.append(" pi.pro_inst_name_num ");
								break;
							case 8 :
								buffer.append(" pi.pro_inst_name_pos ");
								break;
							case 9 :
								buffer.append(" bei.bus_ent_inst_name_pre ");
								break;
							case 10 :
								buffer.append(" bei.bus_ent_inst_name_num ");
								break;
							case 11 :
								buffer.append(" bei.bus_ent_inst_name_pos ");
								break;
							case 12 :
								buffer.append(" pi.pro_inst_create_user");
								break;
							case 13 :
								buffer.append(" bes.ent_sta_name");
								break;
							case 14 :
								buffer.append(" up.usr_login");
								break;
							case 15 :
								buffer.append(" pi.att_value_1");
								break;
							case 16 :
								buffer.append(" pi.att_value_2");
								break;
							case 17 :
								buffer.append(" pi.att_value_3");
								break;
							case 18 :
								buffer.append(" pi.att_value_4");
								break;
							case 19 :
								buffer.append(" pi.att_value_5");
								break;
							case 20 :
								buffer.append(" pi.att_value_num_1");
								break;
							case 21 :
								buffer.append(" pi.att_value_num_2");
								break;
							case 22 :
								buffer.append(" pi.att_value_num_3");
								break;
							case 23 :
								buffer.append(" pi.att_value_dte_1");
								break;
							case 24 :
								buffer.append(" pi.att_value_dte_2");
								break;
							case 25 :
								buffer.append(" bei.att_value_1");
								break;
							case 26 :
								buffer.append(" bei.att_value_2");
								break;
							case 27 :
								buffer.append(" bei.att_value_3");
								break;
							case 28 :
								buffer.append(" bei.att_value_4");
								break;
							case 29 :
								buffer.append(" bei.att_value_5");
								break;
							case 30 :
								buffer.append(" bei.att_value_6");
								break;
							case 31 :
								buffer.append(" bei.att_value_7");
								break;
							case 32 :
								buffer.append(" bei.att_value_8");
								break;
							case 33 :
								buffer.append(" bei.att_value_9");
								break;
							case 34 :
								buffer.append(" bei.att_value_10");
								break;
							case 35 :
								buffer.append(" bei.att_value_num_1");
								break;
							case 36 :
								buffer.append(" bei.att_value_num_2");
								break;
							case 37 :
								buffer.append(" bei.att_value_num_3");
								break;
							case 38 :
								buffer.append(" bei.att_value_num_4");
								break;
							case 39 :
								buffer.append(" bei.att_value_num_5");
								break;
							case 40 :
								buffer.append(" bei.att_value_num_6");
								break;
							case 41 :
								buffer.append(" bei.att_value_num_7");
								break;
							case 42 :
								buffer.append(" bei.att_value_num_8");
								break;
							case 43 :
								buffer.append(" bei.att_value_dte_1");
								break;
							case 44 :
								buffer.append(" bei.att_value_dte_2");
								break;
							case 45 :
								buffer.append(" bei.att_value_dte_3");
								break;
							case 46 :
								buffer.append(" bei.att_value_dte_4");
								break;
							case 47 :
								buffer.append(" bei.att_value_dte_5");
								break;
							case 48 :
								buffer.append(" bei.att_value_dte_6");
								break;
							case 49 :
								buffer.append(" pi.att_value_dte_3");
								break;
							case 52 :
								buffer.append(" pi.pro_priority ");
								break;
						}
						if (!buffer.toString().equals(" ") && !buffer.toString().equals("")) {
							buffer.append(" " + tempFilter.getRelationOp() + " ");
						}
						// The value is written according to column type. Text is escaped with
						// StringUtil.escapeSQL and quoted, and dates come from SQLUtil.getSQLDate
						// applied to the parsed date. Numbers are appended as given once they have
						// passed the parse check, and login columns 12 and 14 are escaped,
						// lowercased and quoted.
						switch (tempFilter.getColumn()) {
							case 0 :
							case 50 :
							case 1 :
							case 51 :
							case 2 :
							case 3 :
							case 6 :
							case 8 :
							case 9 :
							case 11 :
							case 15 :
							case 13 :
							case 16 :
							case 17 :
							case 18 :
							case 19 :
							case 25 :
							case 26 :
							case 27 :
							case 28 :
							case 29 :
							case 30 :
							case 31 :
							case 32 :
							case 33 :
							case 34 :
								if (!buffer.toString().equals(" ") && !buffer.toString().equals(""))
									buffer.append(
										" '"
											+ StringUtil.escapeSQL(tempFilter.getValue())
											+ "' ");
								break;
							case 4 :
							case 5 :
							case 23 :
							case 24 :
							case 43 :
							case 44 :
							case 45 :
							case 46 :
							case 47 :
							case 48 :
							case 49 :
								if (!buffer.toString().equals(" ") && !buffer.toString().equals(""))
									buffer.append(
										" "
											+ SQLUtil.getInstance().getSQLDate(date)
											+ " ");
								break;
							case 10 :
							case 7 :
							case 20 :
							case 21 :
							case 22 :
							case 35 :
							case 36 :
							case 37 :
							case 38 :
							case 39 :
							case 40 :
							case 41 :
							case 42 :
							case 52 :
								if (!buffer.toString().equals(" ") && !buffer.toString().equals(""))
									buffer.append(" " + tempFilter.getValue() + " ");
								break;
							case 12 :
							case 14 :
								if (!buffer.toString().equals(" ") && !buffer.toString().equals(""))
									buffer.append(
										" '"
											+ StringUtil.escapeSQL(tempFilter.getValue()).toLowerCase()
											+ "' ");
								break;
						}
						// The leading AND is inserted only once, with the first accepted
						// condition. For example, one condition on column 0 with "=" and abc gives
						// " AND  ( t.tsk_name  =  'abc' ", which becomes " AND  ( t.tsk_name  =
						// 'abc' )" once closed.
						if (!buffer.toString().equals(" ")
							&& !buffer.toString().equals("")
							&& currentFilters == 1) {
							buffer.insert(0, " AND  ");
						}
					}
				}
				//Cierra la clausula
				if (currentFilters > 0) {
					buffer.append(")");
				} else {
					buffer.setLength(0);
				}
			}
		}
		return buffer.toString();
	}

	/**
	 * @see com.talvalor.dao.TasksListDAO#getAllPagedList(com.st.db.dataAccess.DBConnection,
	 *       java.lang.Integer, java.lang.Integer, com.talvalor.vo.filter.TaskReleaseFilterVo)
	 */
	@Override
	public Collection<TasksListVo> getAllPagedList(
		DBConnection con,
		Integer ini,
		Integer fin,
		TaskReleaseFilterVo filter)
		throws DAOException {
		////////////////////////
		//Variables de trabajo//
		////////////////////////
		PreparedStatement stmt = null;
		ResultSet rs = null;
		Collection<TasksListVo> toReturn = new ArrayList<TasksListVo>();
		try {
			// Same flow as getAllInprocessPagedList but with the all-tasks templates. Rows are
			// built by the createTasksListVo overload that also receives the filter.
			StringBuffer restriction = new StringBuffer(filter.getSQLFilter());
			String orderBy = filter.getSQLOrder();
			if (orderBy == null || orderBy.length() == 0) {
				orderBy = "";
			} else {
				orderBy = " ORDER BY " + orderBy;
			}
			String sql = TasksListDAO_DB2.pagedList1All + restriction.toString() + " " + orderBy + TasksListDAO_DB2.pagedList2All;
			Connection connection = getDBConnection(con);
			stmt = StatementFactory.getStatement(connection, sql, true);
			stmt.setInt(1, (fin.intValue() - ini.intValue()) + 1);
			stmt.setInt(2, ini.intValue() - 1);
			//Obtiene los resultados de la consulta
			rs = stmt.executeQuery();
			TasksListVo tlv = null;
			HashMap allAtts = retrieveAllAttributes(con, filter.getEnvId());
			while (rs.next()) {
				tlv = createTasksListVo(rs, allAtts, filter);
				//Agrega la solicitud a la lista
				toReturn.add(tlv);
			}
		} catch (SQLException e) {
			throw new DAOException(e, stmt.toString());
		} finally {
			try {
				stmt.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		return toReturn;
	}

	/**
	 * @see com.talvalor.dao.TasksListDAO#getAllPagedListCount(com.st.db.dataAccess.DBConnection,
	 *       java.lang.Integer, java.lang.Integer, com.talvalor.vo.filter.TaskReleaseFilterVo)
	 */
	@Override
	public Integer getAllPagedListCount(
		DBConnection con,
		Integer ini,
		Integer fin,
		TaskReleaseFilterVo filter)
		throws DAOException {
		////////////////////////
		//Variables de trabajo//
		////////////////////////
		PreparedStatement stmt = null;
		ResultSet rs = null;
		Integer toReturn = 0;
		try {
			// The release filter's SQL text is appended directly to the all-tasks count template;
			// no parameters are bound.
			StringBuffer restriction = new StringBuffer(filter.getSQLFilter());
			String sql = TasksListDAO_DB2.pagedListCountAll + restriction.toString();
			Connection connection = getDBConnection(con);
			stmt = StatementFactory.getStatement(connection, sql, true);
			rs = stmt.executeQuery();
			if (rs.next()) {
				toReturn = new Integer(rs.getInt(1));
			}
		} catch (SQLException e) {
			throw new DAOException(e, stmt.toString());
		} finally {
			try {
				stmt.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		return toReturn;
	}

	/**
	 * @see com.talvalor.dao.TasksListDAO#getPagedList(com.st.db.dataAccess.DBConnection,
	 *       java.lang.Integer, java.lang.Integer, java.lang.String, java.lang.Integer,
	 *       biz.lanrevik.apia.vo.filter.TaskListFilterVo)
	 */
	@Override
	public Collection<TasksListVo> getPagedList(
		DBConnection con,
		Integer ini,
		Integer fin,
		String user,
		Integer envId,
		TaskListFilterVo filter)
		throws DAOException {
		////////////////////////
		//Variables de trabajo//
		////////////////////////
		PreparedStatement stmt = null;
		ResultSet rs = null;
		Collection<TasksListVo> toReturn = new ArrayList<TasksListVo>();
		try {
			// The filter's SQL text gets a leading AND here only when it isn't empty, so an empty
			// filter adds nothing to the query.
			StringBuffer restriction = new StringBuffer(filter.getSQLFilter());
			if (restriction.length() > 0) {
				restriction.insert(0, " AND ");
			}
			String orderBy = filter.getSQLOrder();
			// getSQLOrder must return a non-null string here; an empty one means no ordering.
			if (orderBy.length() > 0) orderBy = " ORDER BY " + orderBy;
			String sql = "";
			if ("I".equals(filter.getWorkMode())) {
				//INPROCESS
				if (Parameters.SHOW_MY_TASKS) {
					// With SHOW_MY_TASKS, the in-process list keeps only rows whose usr_login
					// equals users_pool.
					restriction.append(" AND usr_login = users_pool");
				}
				sql =
					TasksListDAO_DB2.pagedListOnlyInprocess
						+ restriction.toString()
						+ orderBy
						+ " "
						+ TasksListDAO_DB2.pagedList2Only;
			} else if ("R".equals(filter.getWorkMode())) {
				//READY
				sql =
					TasksListDAO_DB2.pagedListOnlyReady
						+ restriction.toString()
						+ orderBy
						+ " "
						+ TasksListDAO_DB2.pagedList2Only;
			} else {
				// In the combined list, SHOW_MY_TASKS keeps work_mode 'A' rows only where
				// usr_login equals users_pool and keeps every 'R' row.
				if (Parameters.SHOW_MY_TASKS) {
					restriction.append(
						" AND ( (usr_login = users_pool AND work_mode = 'A') OR (work_mode = 'R') )");
				}
				sql
					= TasksListDAO_DB2.pagedList1
					+ restriction.toString()
					+ orderBy
					+ " "
					+ TasksListDAO_DB2.pagedList2;
			}
			// The order is appended again after the closing template piece, so it applies to the
			// outer result as well as inside.
			sql += orderBy;
			Connection connection = getDBConnection(con);
			stmt = StatementFactory.getStatement(connection, sql, true);
			// Parameters are bound by a running index: page size and start, then environment, then
			// user, and in combined mode the user again for a second placeholder. For ini 1 and
			// fin 25 in combined mode, the bound values are 25, 0, envId, user, user.
			int arg = 1;
			stmt.setInt(arg++, (fin.intValue() - ini.intValue()) + 1);
			stmt.setInt(arg++, ini.intValue() - 1);
			// envId is unboxed here, so it must be non-null.
			stmt.setInt(arg++, envId);
			stmt.setString(arg++, user);
			if (!"I".equals(filter.getWorkMode()) && !"R".equals(filter.getWorkMode())) {
				stmt.setString(arg++, user);
			}
			//Obtiene los resultados de la consulta
			rs = stmt.executeQuery();
			TasksListVo tlv = null;
			HashMap allAtts = retrieveAllAttributes(con, envId);
			while (rs.next()) {
				tlv = createTasksListVo(rs, allAtts);
				//Agrega la solicitud a la lista
				toReturn.add(tlv);
			}
		} catch (SQLException e) {
			throw new DAOException(e, stmt.toString());
		} finally {
			try {
				stmt.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		return toReturn;
	}

	/**
	 * @see com.talvalor.dao.TasksListDAO#getPagedListCount(com.st.db.dataAccess.DBConnection,
	 *       java.lang.Integer, java.lang.Integer, java.lang.String, java.lang.Integer,
	 *       biz.lanrevik.apia.vo.filter.TaskListFilterVo)
	 */
	@Override
	public Integer getPagedListCount(
		DBConnection con,
		Integer ini,
		Integer fin,
		String user,
		Integer envId,
		TaskListFilterVo filter)
		throws DAOException {
		////////////////////////
		//Variables de trabajo//
		////////////////////////
		PreparedStatement stmt = null;
		ResultSet rs = null;
		Integer toReturn = 0;
		try {
			// Builds the same restriction as the matching getPagedList overload, with the same
			// SHOW_MY_TASKS additions, but without order or paging.
			StringBuffer restriction
			= new StringBuffer(
			filter.getSQLFilter());
			if (restriction.length() > 0) {
				restriction.insert(0, " AND ");
			}
			String sql = "";
			if ("I".equals(filter.getWorkMode())) {
				//INPROCESS
				if (Parameters.SHOW_MY_TASKS) {
					restriction.append(" AND usr_login = users_pool");
				}
				sql
					= TasksListDAO_DB2.pagedListCountOnlyInprocess
					+ restriction.toString();
			} else if ("R".equals(filter.getWorkMode())) {
				//READY
				sql
					= TasksListDAO_DB2.pagedListCountOnlyReady
					+ restriction.toString();
			} else {
				if (Parameters.SHOW_MY_TASKS) {
					restriction.append(
						" AND ( (usr_login = users_pool AND work_mode = 'A') OR (work_mode = 'R') )");
				}
				sql
					= TasksListDAO_DB2.pagedListCount
					+ restriction.toString();
			}
			Connection connection = getDBConnection(con);
			stmt = StatementFactory.getStatement(connection, sql, true);
			int arg = 1;
			// Count queries have no paging slots, so binding starts at the environment: envId,
			// user, and the user again in combined mode.
			stmt.setInt(arg++, envId);
			stmt.setString(arg++, user);
			if (!"I".equals(filter.getWorkMode()) && !"R".equals(filter.getWorkMode())) {
				stmt.setString(arg++, user);
			}
			rs = stmt.executeQuery();
			if (rs.next()) {
				toReturn = new Integer(rs.getInt(1));
			}
		} catch (SQLException e) {
			throw new DAOException(e, stmt.toString());
		} finally {
			try {
				stmt.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		return toReturn;
	}

}

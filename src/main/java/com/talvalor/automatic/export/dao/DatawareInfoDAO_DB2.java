/*
 * Supplies engine-specific SQL for the dataware export DAO. Query texts are read once from the
 * DatawareInfoDAO message bundle into static strings. Each overridden method either fills a
 * placeholder in one of them, or appends filters, binds parameters and executes it. The
 * process-information queries hand back an open statement and result set for the caller to read.
 * The task-history and business-entity queries consume their results and close them before
 * returning. Filter fragments, the history-event filter, obtaining a java.sql.Connection from a
 * DBConnection, and result mapping come from the DatawareInfoDAO base class.
 */
package com.talvalor.automatic.export.dao;

import com.talvalor.automatic.export.vo.DatawareUpdateVo;
import com.talvalor.automatic.export.vo.DwProTaskVo;
import com.talvalor.automatic.export.vo.DwProcessVo;
import com.talvalor.vo.EnvDwAttributeVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.StringUtil;
import com.st.util.i18n.I18N;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Collection;

/**
 * DatawareInfoDAO Data Access Object specific for DB2
 * 
 */
public class DatawareInfoDAO_DB2 extends DatawareInfoDAO {

	/**
	 * Created eagerly at class load, before the query strings below are initialised; the
	 * constructor only calls super, so it does not need them.
	 */
	private static final DatawareInfoDAO db2Instance = new DatawareInfoDAO_DB2();
	/**
	 * Must stay declared above the query fields, because their static initialisers run in textual
	 * order and read from it; placed below them it would still be null and the first getString
	 * would throw NullPointerException.
	 */
	private static I18N messages = new I18N("com.talvalor.automatic.export.dao.DatawareInfoDAO");

	/**
	 * Base SELECT for process instances; getApiaProcessInformation appends the WHERE clause and
	 * ordering at run time.
	 */
	private static String sqlProcessInformation = messages.getString("SQL_GET_APIA_PROCESS_INFORMATION_PGR");
	/**
	 * Head of the task/history query; the history-event filter and then the ordering fragment are
	 * appended to it, and the joined statement takes one parameter, the environment id.
	 */
	private static String sqlProcessTaskAndHistory = messages.getString("SQL_GET_APIA_PROCESS_TASK_AND_HISTORY_PGR");
	private static String sqlProcessTaskAndHistoryOrder = messages.getString("SQL_GET_APIA_PROCESS_TASK_AND_HISTORY_ORDER_PGR");
	private static String sqlEntityGenericAttributes = messages.getString("SQL_GET_APIA_ENTITY_GENERIC_ATTRIBUTES_PGR");
	private static String sqlProcessGenericAttributes = messages.getString("SQL_GET_APIA_PROCESS_GENERIC_ATTRIBUTES_PGR");
	/**
	 * Takes three parameters, bound in order: environment id, process id, business entity instance
	 * id.
	 */
	private static String sqlBusEntInstData = messages.getString("SQL_GET_BUS_ENT_INST_DATA_PGR");
	
	/**
	 * Private constructor
	 */
	private DatawareInfoDAO_DB2() {
		super();
	}

	
	/**
	 * Returns a singleton instance of this class
	 * 
	 * @return a singleton instance of this class
	 */
	public static DatawareInfoDAO getInstance() {
		return (db2Instance);
	}


	/*
	 * (non-Javadoc)
	 * 
	 * @see com.talvalor.automatic.export.dao.DatawareInfoDAO#getSqlEntityEnvAttribute(java.util.Collection)
	 */
	@Override
	public String getSqlEntityEnvAttribute(final Collection<EnvDwAttributeVo> envEntityAtributes) throws DAOException {
		// The base class builds the filter from the given attributes, and it is substituted for
		// the "<OR>" marker in the stored query text.
		String filtro = getEnvDwAttributesSqlFilter(envEntityAtributes);
		return StringUtil.replace(sqlEntityGenericAttributes, "<OR>", filtro);
	}


	/*
	 * (non-Javadoc)
	 * 
	 * @see com.talvalor.automatic.export.dao.DatawareInfoDAO#getSqlProcessEnvAttribute(java.util.Collection)
	 */
	@Override
	public String getSqlProcessEnvAttribute(final Collection<EnvDwAttributeVo> envProcAtributes) throws DAOException {
		String filtro = getEnvDwAttributesSqlFilter(envProcAtributes);
		return StringUtil.replace(sqlProcessGenericAttributes, "<OR>", filtro);
	}


	/*
	 * (non-Javadoc)
	 * 
	 * @see com.talvalor.automatic.export.dao.DatawareInfoDAO#getApiaProcessInformation(java.sql.Connection, java.lang.Integer,
	 *      com.talvalor.automatic.export.vo.DatawareUpdateVo)
	 */
	@Override
	public Object[] getApiaProcessInformation(Connection conn, Integer defaultEnvId, DatawareUpdateVo dwVo) throws DAOException {
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try {

			StringBuffer sql = new StringBuffer();
			// An id of -1 means no environment filter; defaultEnvId must be non-null because
			// intValue is called on it, and the id is written into the SQL text as a literal.
			if (defaultEnvId.intValue() != -1)
				sql.append(" pi.env_id = " + defaultEnvId.intValue());

			// A non-null dwVo limits results to instances registered after its update date; that
			// date is bound below as the first parameter.
			if (dwVo != null) {
				if (sql.length() > 0)
					sql.append(" AND ");
				sql.append(" pi.reg_date > ?");
			}
			if (sql.length() > 0)
				sql.append(" AND ");
			// The status condition is always appended, so the WHERE inserted next is always added.
			// Example: env 3 with a dwVo gives " WHERE  pi.env_id = 3 AND  pi.reg_date > ? AND
			// (pi.pro_inst_status = ? ...) order by pi.reg_date".
			sql.append(" (pi.pro_inst_status = ? OR pi.pro_inst_status = ? OR pi.pro_inst_status = ?) order by pi.reg_date");

			if (sql.length() > 0)
				sql.insert(0, " WHERE ");
			// Inserted at position 0 after the WHERE, so the final text is base query + WHERE +
			// conditions.
			sql.insert(0, sqlProcessInformation);

			pstmt = StatementFactory.getStatement(conn, sql.toString(), true);
			// Indexes shift with dwVo: with it the timestamp is 1 and the three statuses are 2 to
			// 4; without it the statuses are 1 to 3.
			int i = 1;
			if (dwVo != null) {
				pstmt.setTimestamp(i, new Timestamp(dwVo.getDatawareUpdateDate().getTime()));
				i++;
			}
			pstmt.setString(i, "R");
			pstmt.setString(i + 1, "C");
			pstmt.setString(i + 2, "F");

			rs = pstmt.executeQuery();
			// Both objects are returned open, the statement at index 0 and the result set at index
			// 1; the caller reads the rows and must close both.
			return (new Object[] { pstmt, rs });

		} catch (SQLException ex) {
			throw new DAOException(ex);

		}

	}

	
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.talvalor.automatic.export.dao.DatawareInfoDAO#getApiaProcessInformation(com.st.db.dataAccess.DBConnection, java.lang.Integer,
	 *      java.lang.Integer, com.talvalor.automatic.export.vo.DatawareUpdateVo)
	 */
	@Override
	public Object[] getApiaProcessInformation(DBConnection conn, Integer defaultEnvId, Integer proId, DatawareUpdateVo dwVo) throws DAOException {
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		Connection cn = getDBConnection(conn);

		try {

			StringBuffer sql = new StringBuffer();
			if (defaultEnvId.intValue() != -1)
				sql.append(" pi.env_id = " + defaultEnvId.intValue());
			// Same as the Connection overload plus an optional process filter; a null proId leaves
			// it out, and a given id is written into the text as a literal.
			if (proId != null) {
				if (sql.length() > 0)
					sql.append(" AND ");
				sql.append(" pi.pro_id = " + proId.intValue());
			}
			if (dwVo != null) {
				if (sql.length() > 0)
					sql.append(" AND ");
				sql.append(" pi.reg_date > ?");
			}
			if (sql.length() > 0)
				sql.append(" AND ");
			sql.append(" (pi.pro_inst_status = ? OR pi.pro_inst_status = ? OR pi.pro_inst_status = ?) order by pi.reg_date");

			if (sql.length() > 0)
				sql.insert(0, " WHERE ");
			sql.insert(0, sqlProcessInformation);

			pstmt = StatementFactory.getStatement(cn, sql.toString(), true);
			int i = 1;
			if (dwVo != null) {
				pstmt.setTimestamp(i, new Timestamp(dwVo.getDatawareUpdateDate().getTime()));
				i++;
			}
			pstmt.setString(i, "R");
			pstmt.setString(i + 1, "C");
			pstmt.setString(i + 2, "F");

			rs = pstmt.executeQuery();
			// As in the other overload, the caller owns the returned statement and result set and
			// must close them.
			return (new Object[] { pstmt, rs });

		} catch (SQLException ex) {
			throw new DAOException(ex);

		}

	}

	
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.talvalor.automatic.export.dao.DatawareInfoDAO#getAllProTasksWithHistory(java.sql.Connection, java.lang.Integer)
	 */
	@Override
	public Collection<DwProTaskVo> getAllProTasksWithHistory(Connection conn, Integer defaultEnvId) throws DAOException {
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		
		try {
			// The base query, the base-class history-event filter and the ordering fragment are
			// joined with no separator, so each piece must bring its own spacing.
			pstmt = StatementFactory.getStatement(conn, sqlProcessTaskAndHistory + getHtyEventsSqlFilter() + sqlProcessTaskAndHistoryOrder, true);
			// Single parameter; auto-unboxing means a null defaultEnvId throws
			// NullPointerException here.
			pstmt.setInt(1, defaultEnvId);
			rs = pstmt.executeQuery();
			// The open result set is handed to processTaskWithHistory, and the finally block
			// closes it only after that call returns.
			return processTaskWithHistory(rs);
			
		} catch (SQLException ex) {
			throw new DAOException(ex);
		
		} finally {
			// The result set is closed before its statement; a close failure is rethrown as
			// DAOException and takes the place of any exception already propagating.
			if (rs != null)
				try {
					rs.close();
				} catch (SQLException ex) {
					throw new DAOException(ex);
				}
			if (pstmt != null)
				try {
					pstmt.close();
				} catch (SQLException ex) {
					throw new DAOException(ex);
				}
		}

	}


	/*
	 * (non-Javadoc)
	 * 
	 * @see com.talvalor.automatic.export.dao.DatawareInfoDAO#getAllProTasksWithHistory(com.st.db.dataAccess.DBConnection, java.lang.Integer)
	 */
	@Override
	public Collection<DwProTaskVo> getAllProTasksWithHistory(DBConnection conn, Integer defaultEnvId) throws DAOException {
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		Connection cn = getDBConnection(conn);

		try {
			// Same statement and binding as the Connection overload, run on the connection
			// obtained from conn.
			pstmt = StatementFactory.getStatement(cn, sqlProcessTaskAndHistory + getHtyEventsSqlFilter() + sqlProcessTaskAndHistoryOrder, true);
			pstmt.setInt(1, defaultEnvId);
			rs = pstmt.executeQuery();
			return processTaskWithHistory(rs);
		} catch(SQLException ex) {
			throw new DAOException(ex);
			
		} finally {
			if (rs != null)
				try {
					rs.close();
				} catch(SQLException ex) {
					throw new DAOException(ex);
				}
			if (pstmt != null)
				try {
					pstmt.close();
				} catch (SQLException ex) {
					throw new DAOException(ex);
				}
		}

	}


	/**
	 * Retrieve the data for the specific business entity instance
	 * 
	 * parameters of the entity are stored in <code>DwProcessVo</code>
	 * 
	 * @param conn DBConnection
	 * @param processVo DwProcessVo
	 * @throws DAOException
	 */
	@Override
	public void getBusEntInstData(final DBConnection conn, final DwProcessVo processVo) throws DAOException {
		PreparedStatement ps = null;
		ResultSet rs = null;
		Connection cn = getDBConnection(conn);

		try {
			ps = StatementFactory.getStatement(cn, sqlBusEntInstData, true);
			// Binding order must match the query text: environment, process, business entity
			// instance.
			ps.setInt(1, processVo.getEnvId());
			ps.setInt(2, processVo.getProId());
			ps.setInt(3, processVo.getBusEntInstId());
			rs = ps.executeQuery();

			// Only the first row is read; if there is no row, processVo is left unchanged.
			if (rs.next()) {
				// Each column is first read as a string to detect SQL NULL, because getInt returns
				// 0 for NULL; a NULL column leaves the value already in processVo untouched.
				if (rs.getString("BUS_ENT_ID") != null) {
					processVo.setBusEntId(rs.getInt("BUS_ENT_ID"));
				}
				if (rs.getString("BUS_ENT_INST_NAME_PRE") != null) {
					processVo.setBusEntInstNamePre(rs.getString("BUS_ENT_INST_NAME_PRE"));
				}
				if (rs.getString("BUS_ENT_INST_NAME_NUM") != null) {
					processVo.setBusEntInstNameNum(rs.getInt("BUS_ENT_INST_NAME_NUM"));
				}
				if (rs.getString("BUS_ENT_INST_NAME_POS") != null) {
					processVo.setBusEntInstNamePos(rs.getString("BUS_ENT_INST_NAME_POS"));
				}
				if (rs.getString("BUS_ENT_CREATE_USER") != null) {
					processVo.setBusEntCreateUser(rs.getString("BUS_ENT_CREATE_USER"));
				}
				if (rs.getString("BUS_ENT_STATUS") != null) {
					processVo.setBusEntStatus(rs.getString("BUS_ENT_STATUS"));
				}
				if (rs.getString("BUS_ENT_CREATE_DATE") != null) {
					processVo.setBusEntCreateDate(rs.getTimestamp("BUS_ENT_CREATE_DATE"));
				}
			}

		} catch (SQLException e) {
			// The statement's string form is attached to the exception as context.
			throw new DAOException(e, ps.toString());
		} finally {
			if (rs != null)
				try {
					rs.close();
				} catch (SQLException ex) {
					throw new DAOException(ex);
				}
			if (ps != null)
				try {
					ps.close();
				} catch (SQLException ex) {
					throw new DAOException(ex);
				}
		}
	}

}

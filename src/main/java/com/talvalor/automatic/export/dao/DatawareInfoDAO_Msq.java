/*
 * Supplies engine-specific SQL for the dataware export DAO, reading its query texts once from the
 * DatawareInfoDAO message bundle under its own set of keys. The generic-attribute methods fill a
 * placeholder in a stored query. The process-information methods build a WHERE clause, bind
 * parameters and hand the executed statement and result set back to the caller. The task-history
 * and business-entity methods consume their results and close them in finally blocks. Filter
 * fragments, the history-event filter, result mapping and obtaining a java.sql.Connection from a
 * DBConnection come from the DatawareInfoDAO base class, and one eager instance is shared through
 * getInstance.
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
 * DatawareInfoDAO Data Access Object specific for MsSQL
 * 
 */
public class DatawareInfoDAO_Msq extends DatawareInfoDAO {

	/**
	 * Built at class load while the query strings below are still null; this works because the
	 * constructor only calls super.
	 */
	private static final DatawareInfoDAO msqInstance = new DatawareInfoDAO_Msq();
	/**
	 * Static initialisers run top to bottom, so this must precede the query fields that call
	 * getString on it.
	 */
	private static I18N messages = new I18N("com.talvalor.automatic.export.dao.DatawareInfoDAO");

	/**
	 * Base SELECT for process instances; the WHERE clause and ordering are appended by
	 * getApiaProcessInformation.
	 */
	private static String sqlProcessInformation = messages.getString("SQL_GET_APIA_PROCESS_INFORMATION_MSQ");
	/**
	 * The history-event filter and the ordering fragment are appended to this text, and the result
	 * binds one parameter, the environment id.
	 */
	private static String sqlProcessTaskAndHistory = messages.getString("SQL_GET_APIA_PROCESS_TASK_AND_HISTORY_MSQ");
	private static String sqlProcessTaskAndHistoryOrder = messages.getString("SQL_GET_APIA_PROCESS_TASK_AND_HISTORY_ORDER_MSQ");
	private static String sqlEntityGenericAttributes = messages.getString("SQL_GET_APIA_ENTITY_GENERIC_ATTRIBUTES_MSQ");
	private static String sqlProcessGenericAttributes = messages.getString("SQL_GET_APIA_PROCESS_GENERIC_ATTRIBUTES_MSQ");
	/**
	 * Query bound with environment id, process id and business entity instance id, in that order.
	 */
	private static String sqlBusEntInstData = messages.getString("SQL_GET_BUS_ENT_INST_DATA_MSQ");

	/**
	 * Private constructor
	 */
	private DatawareInfoDAO_Msq() {
		super();
	}

	
	/**
	 * Returns a singleton instance of this class
	 * 
	 * @return a singleton instance of this class
	 */
	public static DatawareInfoDAO getInstance() {
		return (msqInstance);
	}


	/*
	 * (non-Javadoc)
	 * 
	 * @see com.talvalor.automatic.export.dao.DatawareInfoDAO#getSqlEntityEnvAttribute(java.util.Collection)
	 */
	@Override
	public String getSqlEntityEnvAttribute(final Collection<EnvDwAttributeVo> envEntityAtributes) throws DAOException {
		// The filter built by the base class from the attributes is put in place of the "<OR>"
		// marker in the stored query.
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
		// Same substitution as above, applied to the process-level attribute query.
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
			// -1 disables the environment filter; a null defaultEnvId throws NullPointerException
			// here, and the id goes into the SQL as a literal, not a parameter.
			if (defaultEnvId.intValue() != -1)
				sql.append(" pi.env_id = " + defaultEnvId.intValue());

			// With a dwVo, only instances whose reg_date is after its update date are returned.
			if (dwVo != null) {
				if (sql.length() > 0)
					sql.append(" AND ");
				sql.append(" pi.reg_date > ?");
			}
			if (sql.length() > 0)
				sql.append(" AND ");
			// This condition is always added, so the buffer is never empty and WHERE is always
			// inserted. Example: env -1 and no dwVo give " WHERE  (pi.pro_inst_status = ? OR ... )
			// order by pi.reg_date".
			sql.append(" (pi.pro_inst_status = ? OR pi.pro_inst_status = ? OR pi.pro_inst_status = ?) order by pi.reg_date");

			if (sql.length() > 0)
				sql.insert(0, " WHERE ");
			sql.insert(0, sqlProcessInformation);

			pstmt = StatementFactory.getStatement(conn, sql.toString(), true);
			// The timestamp takes index 1 only when dwVo is given, pushing the statuses from 1–3
			// to 2–4.
			int i = 1;
			if (dwVo != null) {
				pstmt.setTimestamp(i, new Timestamp(dwVo.getDatawareUpdateDate().getTime()));
				i++;
			}
			pstmt.setString(i, "R");
			pstmt.setString(i + 1, "C");
			pstmt.setString(i + 2, "F");

			rs = pstmt.executeQuery();
			// Returned open, statement first and result set second; closing both is the caller's
			// job.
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
			// Optional process filter, absent when proId is null; the id is appended as a literal.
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

			// Parameter binding below follows the same index shift as the Connection overload.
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
			// The caller must close both returned objects once it has read the rows.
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
			// Three fragments are concatenated directly: base query, base-class history-event
			// filter, ordering fragment.
			pstmt = StatementFactory.getStatement(conn, sqlProcessTaskAndHistory + getHtyEventsSqlFilter() + sqlProcessTaskAndHistoryOrder, true);
			// The only bind variable; it is auto-unboxed, so it must be non-null.
			pstmt.setInt(1, defaultEnvId);
			rs = pstmt.executeQuery();
			// processTaskWithHistory receives the open cursor, and the finally block closes it
			// after that call returns.
			return processTaskWithHistory(rs);
			
		} catch (SQLException ex) {
			throw new DAOException(ex);
		
		} finally {
			// The result set is closed before the statement; any close failure becomes a
			// DAOException thrown from the finally block.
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
			// Same text and binding as the Connection overload, on the connection obtained from
			// conn.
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
			// Binding order must follow the query: environment, process, business entity instance.
			ps.setInt(1, processVo.getEnvId());
			ps.setInt(2, processVo.getProId());
			ps.setInt(3, processVo.getBusEntInstId());
			rs = ps.executeQuery();

			// Only the first matching row is used, and no row leaves processVo as it was.
			if (rs.next()) {
				// getString is checked first because getInt returns 0 for SQL NULL; NULL columns
				// leave the existing processVo values in place.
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
			// The statement's string form is added to the exception for context.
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

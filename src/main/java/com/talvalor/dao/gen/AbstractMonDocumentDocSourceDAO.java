package com.talvalor.dao.gen;

import com.talvalor.Parameters;
import com.talvalor.vo.MonDocumentDocSourceVo;
import com.st.db.dataAccess.ConnectionDAO;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Date;

/**
 * DAO for {@link MonDocumentDocSourceVo} records.
 * 
 * @generated
 * 
 */
public abstract class AbstractMonDocumentDocSourceDAO extends
		ConnectionDAO {

	public void synchronizeDB(DBConnection conn, MonDocumentDocSourceVo vo,
			String user) throws DAOException {
		if (vo.getEntitySyncType() == 1) {
			create(conn, vo, user);
		} else if (vo.getEntitySyncType() == 2) {
			createOrUpdate(conn, vo, user);
		} else if (vo.getEntitySyncType() == 3) {
			update(conn, vo, user);
		} else if (vo.getEntitySyncType() == 4) {
			updateIfChanged(conn, vo, user);
		}
		if (vo.getEntitySyncType() == 5) {
			delete(conn, vo, user);
		} else if (vo.getEntitySyncType() == 6) {
			deleteLogical(conn, vo, user);
		}
		vo.setEntitySyncType(0);
	}

	private void create(DBConnection con, MonDocumentDocSourceVo vo, String user)
			throws DAOException {
		PreparedStatement pstmt = null;
		try {
			pstmt = StatementFactory.getStatement(getDBConnection(con),
					SQL_CREATE, true);
			if (vo.getEnvId() != null) {
				pstmt.setInt(1, vo.getEnvId().intValue());
			} else {
				pstmt.setNull(1, Types.INTEGER);
			}
			if (vo.getMonDocId() != null) {
				pstmt.setInt(2, vo.getMonDocId().intValue());
			} else {
				pstmt.setNull(2, Types.INTEGER);
			}
			if (vo.getBusEntId() != null) {
				pstmt.setInt(3, vo.getBusEntId().intValue());
			} else {
				pstmt.setNull(3, Types.INTEGER);
			}
			if (vo.getProId() != null) {
				pstmt.setInt(4, vo.getProId().intValue());
			} else {
				pstmt.setNull(4, Types.INTEGER);
			}
			if (vo.getTskId() != null) {
				pstmt.setInt(5, vo.getTskId().intValue());
			} else {
				pstmt.setNull(5, Types.INTEGER);
			}
			if (vo.getAttId() != null) {
				pstmt.setInt(6, vo.getAttId().intValue());
			} else {
				pstmt.setNull(6, Types.INTEGER);
			}
			if (vo.getFrmId() != null) {
				pstmt.setInt(7, vo.getFrmId().intValue());
			} else {
				pstmt.setNull(7, Types.INTEGER);
			}
			vo.setRegUser(user);
			pstmt.setString(8, vo.getRegUser());
			vo.setRegStatus(new Integer(0));
			pstmt.setInt(9, vo.getRegStatus().intValue());
			vo.setRegDate(new Date());
			pstmt.setTimestamp(10, new Timestamp(vo.getRegDate().getTime()));
			if (vo.getDocOrder() != null) {
				pstmt.setInt(11, vo.getDocOrder().intValue());
			} else {
				pstmt.setNull(11, Types.INTEGER);
			}
			pstmt.execute();

			insertLog(con, vo, user, "I");

		} catch (SQLException sqle) {
			throw new DAOException(sqle, pstmt.toString());
		} finally {
			try {
				pstmt.close();
			} catch (SQLException sqle) {
				throw new DAOException(sqle);
			}
		}
	}

	/**
	 * Checks for the given key if the record exists, then update othewise
	 * insert
	 * 
	 * @param con
	 *            , connection
	 * @param vo
	 *            , vo to be inserted
	 * @param user
	 *            , user performing the action
	 * @throws DAOException
	 *             , DAOException that can be raised.
	 */
	private void createOrUpdate(DBConnection con, MonDocumentDocSourceVo vo,
			String user) throws DAOException {

		MonDocumentDocSourceVo dbvo = getMonDocumentDocSourceVo(con,
				vo.getEnvId(), vo.getMonDocId(), vo.getDocOrder());
		if (dbvo == null) {
			create(con, vo, user);
		} else if (!dbvo.isSame(vo)) {
			update(con, vo, user);
		} else if (dbvo.getRegStatus().intValue() == 1) {
			// stored record is logically deleted
			update(con, vo, user);
		}
	}

	/**
	 * 
	 * Inserts a log entry in the log table if this feature is activated.
	 * 
	 * @param con
	 *            : The database connection.
	 * @param vo
	 *            : The vo to be logged.
	 * @param user
	 *            : The user that operates this action on the database.
	 * @param action
	 *            : The action to be logged: I => insert U => update D => delete
	 * @throws DAOException
	 */
	protected void insertLog(DBConnection con, MonDocumentDocSourceVo vo,
			String user, String action) throws DAOException {

		if (!Parameters.mustLog()) {
			return;
		}

		PreparedStatement pstmt = null;
		try {
			pstmt = StatementFactory.getStatement(getDBConnection(con),
					SQL_CREATE_LOG, true);
			if (vo.getEnvId() != null) {
				pstmt.setInt(1, vo.getEnvId().intValue());
			} else {
				pstmt.setNull(1, Types.INTEGER);
			}
			if (vo.getMonDocId() != null) {
				pstmt.setInt(2, vo.getMonDocId().intValue());
			} else {
				pstmt.setNull(2, Types.INTEGER);
			}
			if (vo.getBusEntId() != null) {
				pstmt.setInt(3, vo.getBusEntId().intValue());
			} else {
				pstmt.setNull(3, Types.INTEGER);
			}
			if (vo.getProId() != null) {
				pstmt.setInt(4, vo.getProId().intValue());
			} else {
				pstmt.setNull(4, Types.INTEGER);
			}
			if (vo.getTskId() != null) {
				pstmt.setInt(5, vo.getTskId().intValue());
			} else {
				pstmt.setNull(5, Types.INTEGER);
			}
			if (vo.getAttId() != null) {
				pstmt.setInt(6, vo.getAttId().intValue());
			} else {
				pstmt.setNull(6, Types.INTEGER);
			}
			if (vo.getFrmId() != null) {
				pstmt.setInt(7, vo.getFrmId().intValue());
			} else {
				pstmt.setNull(7, Types.INTEGER);
			}
			pstmt.setString(8, user);
			if (vo.getRegStatus() != null) {
				pstmt.setInt(9, vo.getRegStatus().intValue());
			} else {
				pstmt.setInt(9, 0);
			}
			pstmt.setTimestamp(10, new Timestamp(new Date().getTime()));
			if (vo.getDocOrder() != null) {
				pstmt.setInt(11, vo.getDocOrder().intValue());
			} else {
				pstmt.setNull(11, Types.INTEGER);
			}
			pstmt.setString(12, action);
			pstmt.execute();
		} catch (SQLException sqle) {
			throw new DAOException(sqle, pstmt.toString());
		} finally {
			try {
				pstmt.close();
			} catch (SQLException sqle) {
				throw new DAOException(sqle);
			}
		}
	}

	private void update(DBConnection con, MonDocumentDocSourceVo vo, String user)
			throws DAOException {
		PreparedStatement pstmt = null;
		try {
			pstmt = StatementFactory.getStatement(getDBConnection(con),
					SQL_UPDATE, true);
			if (vo.getBusEntId() != null) {
				pstmt.setInt(1, vo.getBusEntId().intValue());
			} else {
				pstmt.setNull(1, Types.INTEGER);
			}
			if (vo.getProId() != null) {
				pstmt.setInt(2, vo.getProId().intValue());
			} else {
				pstmt.setNull(2, Types.INTEGER);
			}
			if (vo.getTskId() != null) {
				pstmt.setInt(3, vo.getTskId().intValue());
			} else {
				pstmt.setNull(3, Types.INTEGER);
			}
			if (vo.getAttId() != null) {
				pstmt.setInt(4, vo.getAttId().intValue());
			} else {
				pstmt.setNull(4, Types.INTEGER);
			}
			if (vo.getFrmId() != null) {
				pstmt.setInt(5, vo.getFrmId().intValue());
			} else {
				pstmt.setNull(5, Types.INTEGER);
			}
			vo.setRegUser(user);
			pstmt.setString(6, vo.getRegUser());
			vo.setRegStatus(new Integer(0));
			pstmt.setInt(7, vo.getRegStatus().intValue());
			vo.setRegDate(new Date());
			pstmt.setTimestamp(8, new Timestamp(vo.getRegDate().getTime()));
			if (vo.getEnvId() != null) {
				pstmt.setInt(9, vo.getEnvId().intValue());
			} else {
				pstmt.setNull(9, Types.INTEGER);
			}
			if (vo.getMonDocId() != null) {
				pstmt.setInt(10, vo.getMonDocId().intValue());
			} else {
				pstmt.setNull(10, Types.INTEGER);
			}
			if (vo.getDocOrder() != null) {
				pstmt.setInt(11, vo.getDocOrder().intValue());
			} else {
				pstmt.setNull(11, Types.INTEGER);
			}
			pstmt.execute();

			insertLog(con, vo, user, "U");

		} catch (SQLException sqle) {
			throw new DAOException(sqle, pstmt.toString());
		} finally {
			try {
				pstmt.close();
			} catch (SQLException sqle) {
				throw new DAOException(sqle);
			}
		}

	}

	/**
	 * 
	 * Updates the given VO only if the compare query returns no result. Else no
	 * update is done.
	 * 
	 * 
	 * @param con
	 *            , connection
	 * @param vo
	 *            , vo to be updated
	 * @param user
	 *            , user performing the action
	 * @throws DAOException
	 *             , DAOException that can be raised.
	 */
	private void updateIfChanged(DBConnection con, MonDocumentDocSourceVo vo,
			String user) throws DAOException {

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			pstmt = StatementFactory.getStatement(getDBConnection(con),
					SQL_UPDATE_CMP, true);

			if (vo.getEnvId() != null) {
				pstmt.setInt(1, vo.getEnvId().intValue());
			} else {
				pstmt.setNull(1, Types.INTEGER);
			}
			if (vo.getMonDocId() != null) {
				pstmt.setInt(2, vo.getMonDocId().intValue());
			} else {
				pstmt.setNull(2, Types.INTEGER);
			}
			if (vo.getBusEntId() != null) {
				pstmt.setInt(3, vo.getBusEntId().intValue());
			} else {
				pstmt.setNull(3, Types.INTEGER);
			}
			if (vo.getProId() != null) {
				pstmt.setInt(4, vo.getProId().intValue());
			} else {
				pstmt.setNull(4, Types.INTEGER);
			}
			if (vo.getTskId() != null) {
				pstmt.setInt(5, vo.getTskId().intValue());
			} else {
				pstmt.setNull(5, Types.INTEGER);
			}
			if (vo.getAttId() != null) {
				pstmt.setInt(6, vo.getAttId().intValue());
			} else {
				pstmt.setNull(6, Types.INTEGER);
			}
			if (vo.getFrmId() != null) {
				pstmt.setInt(7, vo.getFrmId().intValue());
			} else {
				pstmt.setNull(7, Types.INTEGER);
			}
			if (vo.getRegStatus() != null) {
				pstmt.setInt(8, vo.getRegStatus().intValue());
			} else {
				pstmt.setNull(8, Types.INTEGER);
			}
			if (vo.getDocOrder() != null) {
				pstmt.setInt(9, vo.getDocOrder().intValue());
			} else {
				pstmt.setNull(9, Types.INTEGER);
			}
			rs = pstmt.executeQuery();
			if (!rs.next()) {
				update(con, vo, user);
			}

		} catch (SQLException sqle) {
			throw new DAOException(sqle, pstmt.toString());
		} finally {
			try {
				pstmt.close();
			} catch (SQLException sqle) {
				throw new DAOException(sqle);
			}
		}

	}

	private void delete(DBConnection con, MonDocumentDocSourceVo vo, String user)
			throws DAOException {
		PreparedStatement pstmt = null;
		try {
			pstmt = StatementFactory.getStatement(getDBConnection(con),
					SQL_DELETE, true);
			if (vo.getEnvId() != null) {
				pstmt.setInt(1, vo.getEnvId().intValue());
			} else {
				pstmt.setNull(1, Types.INTEGER);
			}
			if (vo.getMonDocId() != null) {
				pstmt.setInt(2, vo.getMonDocId().intValue());
			} else {
				pstmt.setNull(2, Types.INTEGER);
			}
			if (vo.getDocOrder() != null) {
				pstmt.setInt(3, vo.getDocOrder().intValue());
			} else {
				pstmt.setNull(3, Types.INTEGER);
			}
			pstmt.execute();

			insertLog(con, vo, user, "D");

		} catch (SQLException sqle) {
			throw new DAOException(sqle, pstmt.toString());
		} finally {
			try {
				pstmt.close();
			} catch (SQLException sqle) {
				throw new DAOException(sqle);
			}
		}
	}

	private void deleteLogical(DBConnection con, MonDocumentDocSourceVo vo,
			String user) throws DAOException {
		PreparedStatement pstmt = null;
		try {
			pstmt = StatementFactory.getStatement(getDBConnection(con),
					SQL_DELETE_LOGICAL, true);
			if (vo.getBusEntId() != null) {
				pstmt.setInt(1, vo.getBusEntId().intValue());
			} else {
				pstmt.setNull(1, Types.INTEGER);
			}
			if (vo.getProId() != null) {
				pstmt.setInt(2, vo.getProId().intValue());
			} else {
				pstmt.setNull(2, Types.INTEGER);
			}
			if (vo.getTskId() != null) {
				pstmt.setInt(3, vo.getTskId().intValue());
			} else {
				pstmt.setNull(3, Types.INTEGER);
			}
			if (vo.getAttId() != null) {
				pstmt.setInt(4, vo.getAttId().intValue());
			} else {
				pstmt.setNull(4, Types.INTEGER);
			}
			if (vo.getFrmId() != null) {
				pstmt.setInt(5, vo.getFrmId().intValue());
			} else {
				pstmt.setNull(5, Types.INTEGER);
			}
			pstmt.setString(6, user);
			// logically deleted status
			pstmt.setInt(7, 1);
			pstmt.setTimestamp(8, new Timestamp(new Date().getTime()));
			if (vo.getEnvId() != null) {
				pstmt.setInt(9, vo.getEnvId().intValue());
			} else {
				pstmt.setNull(9, Types.INTEGER);
			}
			if (vo.getMonDocId() != null) {
				pstmt.setInt(10, vo.getMonDocId().intValue());
			} else {
				pstmt.setNull(10, Types.INTEGER);
			}
			if (vo.getDocOrder() != null) {
				pstmt.setInt(11, vo.getDocOrder().intValue());
			} else {
				pstmt.setNull(11, Types.INTEGER);
			}
			pstmt.execute();

			insertLog(con, vo, user, "D");

		} catch (SQLException sqle) {
			throw new DAOException(sqle, pstmt.toString());
		} finally {
			try {
				pstmt.close();
			} catch (SQLException sqle) {
				throw new DAOException(sqle);
			}
		}
	}

	private static I18N sqlBundle = new I18N(
			"com.talvalor.dao.gen.MonDocumentDocSourceDAO");

	protected final static String SQL_CREATE = sqlBundle.getString("SQL_CREATE");
	protected final static String SQL_FINDBYPRIMARYKEY = sqlBundle.getString("SQL_FINDBYPRIMARYKEY");
	protected final static String SQL_UPDATE = sqlBundle.getString("SQL_UPDATE");
	protected final static String SQL_DELETE = sqlBundle.getString("SQL_REMOVE");
	protected final static String SQL_DELETE_LOGICAL = sqlBundle.getString("SQL_UPDATE");
	protected final static String SQL_UPDATE_CMP = sqlBundle.getString("SQL_UPDATE_CMP");
	protected final static String SQL_CREATE_LOG = sqlBundle.getString("SQL_CREATE_LOG");

	

	/**
	 * Selects a MON_DOCUMENT_DOC_SOURCE vo from the table.
	 * 
	 * @param con
	 *            connection
	 * @param pkEnvId
	 *            java.lang.Integer
	 * @param pkMonDocId
	 *            java.lang.Integer
	 * @param pkDocOrder
	 *            java.lang.Integer
	 * @return com.talvalor.vo.MonDocumentDocSourceVo
	 * @throws DAOException
	 *             Exception occuring during DB execution.
	 */
	public MonDocumentDocSourceVo getMonDocumentDocSourceVo(DBConnection con,
			Integer pkEnvId, Integer pkMonDocId, Integer pkDocOrder)
			throws DAOException {
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		MonDocumentDocSourceVo monDocumentDocSourceVo = null;
		try {
			pstmt = StatementFactory.getStatement(getDBConnection(con),
					SQL_FINDBYPRIMARYKEY, true);
			if (pkEnvId != null) {
				pstmt.setInt(1, pkEnvId.intValue());
			} else {
				pstmt.setNull(1, Types.INTEGER);
			}
			if (pkMonDocId != null) {
				pstmt.setInt(2, pkMonDocId.intValue());
			} else {
				pstmt.setNull(2, Types.INTEGER);
			}
			if (pkDocOrder != null) {
				pstmt.setInt(3, pkDocOrder.intValue());
			} else {
				pstmt.setNull(3, Types.INTEGER);
			}
			rs = pstmt.executeQuery();
			if (rs.next()) {
				monDocumentDocSourceVo = createMonDocumentDocSourceVo(con, rs);
			}
		} catch (SQLException sqle) {
			throw new DAOException(sqle, pstmt.toString());
		} finally {
			try {
				pstmt.close();
			} catch (SQLException sqle) {
				throw new DAOException(sqle);
			}
		}
		return monDocumentDocSourceVo;
	}

	/**
	 * Creates an instance of MonDocumentDocSourceVo and populates it with the
	 * values of the resultset. This method does not seek to the next record;
	 * this should be done by the user of this method.
	 * 
	 * @generated
	 * @param connection
	 *            connection
	 * @param rs
	 *            resultset
	 * @return com.talvalor.vo.MonDocumentDocSourceVo
	 * @throws DAOException
	 *             Exception occuring during DB execution.
	 */
	protected MonDocumentDocSourceVo createMonDocumentDocSourceVo(
			DBConnection connection, ResultSet rs) throws DAOException,
			SQLException {
		MonDocumentDocSourceVo monDocumentDocSourceVo = new MonDocumentDocSourceVo();
		if (rs.getString("ENV_ID") != null) {
			monDocumentDocSourceVo
					.setEnvId(new java.lang.Integer(rs.getInt("ENV_ID")));
		}
		if (rs.getString("MON_DOC_ID") != null) {
			monDocumentDocSourceVo
					.setMonDocId(new java.lang.Integer(rs.getInt("MON_DOC_ID")));
		}
		if (rs.getString("BUS_ENT_ID") != null) {
			monDocumentDocSourceVo
					.setBusEntId(new java.lang.Integer(rs.getInt("BUS_ENT_ID")));
		}
		if (rs.getString("PRO_ID") != null) {
			monDocumentDocSourceVo.setProId(new java.lang.Integer(rs
					.getInt("PRO_ID")));
		}
		if (rs.getString("TSK_ID") != null) {
			monDocumentDocSourceVo.setTskId(new java.lang.Integer(rs
					.getInt("TSK_ID")));
		}
		if (rs.getString("ATT_ID") != null) {
			monDocumentDocSourceVo.setAttId(new java.lang.Integer(rs
					.getInt("ATT_ID")));
		}
		if (rs.getString("FRM_ID") != null) {
			monDocumentDocSourceVo.setFrmId(new java.lang.Integer(rs
					.getInt("FRM_ID")));
		}
		monDocumentDocSourceVo.setRegUser(rs.getString("REG_USER"));
		if (rs.getString("REG_STATUS") != null) {
			monDocumentDocSourceVo.setRegStatus(new java.lang.Integer(rs
					.getInt("REG_STATUS")));
		}
		monDocumentDocSourceVo.setRegDate(rs.getTimestamp("REG_DATE"));
		if (rs.getString("DOC_ORDER") != null) {
			monDocumentDocSourceVo.setDocOrder(new java.lang.Integer(rs
					.getInt("DOC_ORDER")));
		}
		return monDocumentDocSourceVo;
	}

	/**
	 * Populates a MonDocumentDocSourceVo with the values of the resultset. This
	 * method does not seek to the next record; this should be done by the user
	 * of this method. The vo must already be instantiated.
	 * 
	 * @generated
	 * @param rs
	 *            resultset
	 * @param monDocumentDocSourceVo
	 *            a vo already instantiated
	 * @throws DAOException
	 *             Exception occuring during DB execution.
	 */
	protected void createMonDocumentDocSourceVo(ResultSet rs,
			MonDocumentDocSourceVo monDocumentDocSourceVo) throws DAOException,
			SQLException {
		if (rs.getString("ENV_ID") != null) {
			monDocumentDocSourceVo
					.setEnvId(new java.lang.Integer(rs.getInt("ENV_ID")));
		}
		if (rs.getString("MON_DOC_ID") != null) {
			monDocumentDocSourceVo
					.setMonDocId(new java.lang.Integer(rs.getInt("MON_DOC_ID")));
		}
		if (rs.getString("BUS_ENT_ID") != null) {
			monDocumentDocSourceVo
					.setBusEntId(new java.lang.Integer(rs.getInt("BUS_ENT_ID")));
		}
		if (rs.getString("PRO_ID") != null) {
			monDocumentDocSourceVo.setProId(new java.lang.Integer(rs
					.getInt("PRO_ID")));
		}
		if (rs.getString("TSK_ID") != null) {
			monDocumentDocSourceVo.setTskId(new java.lang.Integer(rs
					.getInt("TSK_ID")));
		}
		if (rs.getString("ATT_ID") != null) {
			monDocumentDocSourceVo.setAttId(new java.lang.Integer(rs
					.getInt("ATT_ID")));
		}
		if (rs.getString("FRM_ID") != null) {
			monDocumentDocSourceVo.setFrmId(new java.lang.Integer(rs
					.getInt("FRM_ID")));
		}
		monDocumentDocSourceVo.setRegUser(rs.getString("REG_USER"));
		if (rs.getString("REG_STATUS") != null) {
			monDocumentDocSourceVo.setRegStatus(new java.lang.Integer(rs
					.getInt("REG_STATUS")));
		}
		monDocumentDocSourceVo.setRegDate(rs.getTimestamp("REG_DATE"));
		if (rs.getString("DOC_ORDER") != null) {
			monDocumentDocSourceVo.setDocOrder(new java.lang.Integer(rs
					.getInt("DOC_ORDER")));
		}
	}
}

package com.talvalor.dao.gen;

import com.talvalor.Parameters;
import com.talvalor.vo.QryChartVo;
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
* This class does basic CRUD operations.
*/
public abstract class AbstractQryChartDAO extends ConnectionDAO {
	/**
	 * All SQL text comes from this bundle when the class loads. The parameter positions bound in
	 * each method must match the placeholders in the matching bundle entry.
	 */
	private static I18N resourceBundle = new I18N("com.talvalor.dao.gen.QryChartDAO");
	
	protected static final String SQL_CREATE = resourceBundle.getString("SQL_CREATE");
	protected static final String SQL_FINDBYPRIMARYKEY = resourceBundle.getString("SQL_FINDBYPRIMARYKEY");
	protected static final String SQL_UPDATE = resourceBundle.getString("SQL_UPDATE");
	protected static final String SQL_DELETE = resourceBundle.getString("SQL_REMOVE");
	protected static final String SQL_DELETE_LOGICAL = resourceBundle.getString("SQL_UPDATE");
        protected static final String SQL_UPDATE_CMP = resourceBundle.getString("SQL_UPDATE_CMP");
    protected static final String SQL_CREATE_LOG = resourceBundle.getString("SQL_CREATE_LOG");

	/**
	 * Dispatches on the sync type: 1 insert, 2 save (insert or update), 3 update, 4 update only if
	 * changed, 5 physical delete, 6 logical delete. The two chains test disjoint values, so at
	 * most one operation runs. Any other value writes nothing.
	 */
	public void synchronizeDB(DBConnection conn, QryChartVo qryChart, String user) throws DAOException {
		if (qryChart.getEntitySyncType() == 1) {
			insertQryChart(conn, qryChart, user);
		} else if (qryChart.getEntitySyncType() == 2) {
			saveQryChart(conn, qryChart, user);
		} else if (qryChart.getEntitySyncType() == 3) {
			updateQryChart(conn, qryChart, user);
		} else if (qryChart.getEntitySyncType() == 4) {
			updateQryChartIfChanged(conn, qryChart, user);
		}

		if (qryChart.getEntitySyncType() == 5) {
			deleteQryChart(conn, qryChart, user);
		} else if (qryChart.getEntitySyncType() == 6) {
			logicalDeleteQryChart(conn, qryChart, user);
		}

		// Reset to 0 so a repeated call does nothing. It is not reached if an operation throws, so
		// the VO keeps its pending type.
		qryChart.setEntitySyncType(0);
	}

	/**
	 * Inserts an object of type <code>QryChartVo</code> in the database.
	 */
	private void insertQryChart(DBConnection conn, QryChartVo qryChart, String user) throws DAOException {
		PreparedStatement stmt = null;
		try {
			stmt = StatementFactory.getStatement(getDBConnection(conn), SQL_CREATE, true);

			/**
			 * Database column: ENV_ID Table Column: ENV_ID
			 */
			if (qryChart.getEnvId() != null) {
				// Integer values are unboxed for setInt. A null value is bound as SQL NULL
				// instead.
				stmt.setInt(1, qryChart.getEnvId().intValue());
			} else {
				stmt.setNull(1, Types.INTEGER);
			}
			/**
			 * Database column: QRY_ID Table Column: QRY_ID
			 */
			if (qryChart.getQryId() != null) {
				stmt.setInt(2, qryChart.getQryId().intValue());
			} else {
				stmt.setNull(2, Types.INTEGER);
			}
			Integer qryChtIdAutoGenID = null;

			/**
			 * Obtain AutoPk for column QRY_CHT_ID_AUTO
			 */
			qryChtIdAutoGenID = ObjectIDGenerator.getObjectId("QryChartVo");
			// The key is written back to the VO before binding, so the caller and insertLog both
			// see the new key.
			qryChart.setQryChtId(qryChtIdAutoGenID);

			/**
			 * Database column: QRY_CHT_ID_AUTO Table Column: QRY_CHT_ID_AUTO
			 */
			if (qryChart.getQryChtId() != null) {
				stmt.setInt(3, qryChart.getQryChtId().intValue());
			} else {
				stmt.setNull(3, Types.INTEGER);
			}
			/**
			 * Database column: QRY_CHT_TYPE Table Column: QRY_CHT_TYPE
			 */
			stmt.setString(4, qryChart.getQryChtType());
			/**
			 * Database column: QRY_CHT_SUBTYPE Table Column: QRY_CHT_SUBTYPE
			 */
			stmt.setString(5, qryChart.getQryChtSubtype());
			/**
			 * Database column: QRY_CHT_TITLE Table Column: QRY_CHT_TITLE
			 */
			stmt.setString(6, qryChart.getQryChtTitle());
			/**
			 * Database column: QRY_CHT_TITLE_X Table Column: QRY_CHT_TITLE_X
			 */
			stmt.setString(7, qryChart.getQryChtTitleX());
			/**
			 * Database column: QRY_CHT_TITLE_Y Table Column: QRY_CHT_TITLE_Y
			 */
			stmt.setString(8, qryChart.getQryChtTitleY());
			/**
			 * Database column: QRY_COL_ID_X Table Column: QRY_COL_ID_X
			 */
			if (qryChart.getQryColIdX() != null) {
				stmt.setInt(9, qryChart.getQryColIdX().intValue());
			} else {
				stmt.setNull(9, Types.INTEGER);
			}
			/**
			 * Database column: QRY_CHT_ORDER Table Column: QRY_CHT_ORDER
			 */
			if (qryChart.getQryChtOrder() != null) {
				stmt.setInt(10, qryChart.getQryChtOrder().intValue());
			} else {
				stmt.setNull(10, Types.INTEGER);
			}
			/**
			 * Database column: QRY_CHT_COL_SCHEMA Table Column: QRY_CHT_COL_SCHEMA
			 */
			if (qryChart.getQryChtColSchema() != null) {
				stmt.setString(11, qryChart.getQryChtColSchema());
			} else {
				// QRY_CHT_COL_SCHEMA is bound as CHAR, while the other string columns go through
				// setString even when null.
				stmt.setNull(11, Types.CHAR);
			}
			/**
			 * Database column: REG_USER Table Column: REG_USER
			 */
			qryChart.setRegUser(user);
			stmt.setString(12, qryChart.getRegUser());
			/**
			 * Database column: REG_STATUS Table Column: REG_STATUS
			 */
			qryChart.setRegStatus(0);
			stmt.setInt(13, qryChart.getRegStatus().intValue());
			/**
			 * Database column: REG_DATE Table Column: REG_DATE
			 */
			qryChart.setRegDate(new java.util.Date());
			stmt.setTimestamp(14, new java.sql.Timestamp(qryChart.getRegDate().getTime()));
			
			stmt.execute();

                        // Logged after the row is written, on the same connection. An exception
                        // from the log propagates to the caller even though the insert has already
                        // executed.
                        insertLog(conn, qryChart, user, "I");                       
		} catch (SQLException sqle) {
			throw stmt != null ? new DAOException(sqle, stmt.toString()) : new DAOException(sqle);
		} finally {
			try {
				if (stmt != null) stmt.close();
			} catch (SQLException sqle) {
				// An exception thrown here replaces any exception already propagating from the try
				// block.
				throw new DAOException(sqle);
			}
		}
	}

	/**
	 * Save an object of type <code>QryChartVo</code> in the database. It check the existence of the object in the database. If it exists, the
	 * object is modified; if it doesn't exist in the database, the object is inserted as new a row.
	 */
	private void saveQryChart(DBConnection conn, QryChartVo qryChart, String user) throws DAOException {
		// First search if this row exists in the database
		QryChartVo tmpQryChart = getQryChartVo(conn, qryChart.getEnvId(), qryChart.getQryId(), qryChart.getQryChtId());

		if (tmpQryChart == null) {
			// insertQryChart assigns a fresh key, so the VO's QryChtId changes here.
			insertQryChart(conn, qryChart, user);
		} else {
			// An existing row is rewritten when its content differs, or when its REG_STATUS is 1
			// (logically deleted). updateQryChart sets the status back to 0, so saving a logically
			// deleted chart restores it. If neither holds, nothing is written and no log row is
			// added.
			if ((!tmpQryChart.isSame(qryChart)) || (tmpQryChart.getRegStatus().intValue() == 1)) {
				updateQryChart(conn, qryChart, user);
			}
		}

	}
    
	/**
	 * Inserts an object of type <code>QryChartVo</code> in the log database.
	 */
	protected void insertLog(DBConnection conn, QryChartVo qryChart, String user, String operacion) throws DAOException {
	
	     	    // When logging is off, no operation writes a log row.
	     	    if (!Parameters.mustLog())
	     		return;

		PreparedStatement stmt = null;
		try {
			// Binds the same 14 columns as the insert, in the same positions, plus the operation
			// code at position 15: "I", "U" or "D".
			stmt = StatementFactory.getStatement(getDBConnection(conn), SQL_CREATE_LOG, true);

			/**
			 * Database column: ENV_ID Table Column: ENV_ID
			 */
			if (qryChart.getEnvId() != null) {
				stmt.setInt(1, qryChart.getEnvId().intValue());
			} else {
				stmt.setNull(1, Types.INTEGER);
			}
			/**
			 * Database column: QRY_ID Table Column: QRY_ID
			 */
			if (qryChart.getQryId() != null) {
				stmt.setInt(2, qryChart.getQryId().intValue());
			} else {
				stmt.setNull(2, Types.INTEGER);
			}
			/**
			 * Database column: QRY_CHT_ID_AUTO Table Column: QRY_CHT_ID_AUTO
			 */
			if (qryChart.getQryChtId() != null) {
				stmt.setInt(3, qryChart.getQryChtId().intValue());
			} else {
				stmt.setNull(3, Types.INTEGER);
			}
			/**
			 * Database column: QRY_CHT_TYPE Table Column: QRY_CHT_TYPE
			 */
			stmt.setString(4, qryChart.getQryChtType());
			/**
			 * Database column: QRY_CHT_SUBTYPE Table Column: QRY_CHT_SUBTYPE
			 */
			stmt.setString(5, qryChart.getQryChtSubtype());
			/**
			 * Database column: QRY_CHT_TITLE Table Column: QRY_CHT_TITLE
			 */
			stmt.setString(6, qryChart.getQryChtTitle());
			/**
			 * Database column: QRY_CHT_TITLE_X Table Column: QRY_CHT_TITLE_X
			 */
			stmt.setString(7, qryChart.getQryChtTitleX());
			/**
			 * Database column: QRY_CHT_TITLE_Y Table Column: QRY_CHT_TITLE_Y
			 */
			stmt.setString(8, qryChart.getQryChtTitleY());
			/**
			 * Database column: QRY_COL_ID_X Table Column: QRY_COL_ID_X
			 */
			if (qryChart.getQryColIdX() != null) {
				stmt.setInt(9, qryChart.getQryColIdX().intValue());
			} else {
				stmt.setNull(9, Types.INTEGER);
			}
			/**
			 * Database column: QRY_CHT_ORDER Table Column: QRY_CHT_ORDER
			 */
			if (qryChart.getQryChtOrder() != null) {
				stmt.setInt(10, qryChart.getQryChtOrder().intValue());
			} else {
				stmt.setNull(10, Types.INTEGER);
			}
			/**
			 * Database column: QRY_CHT_COL_SCHEMA Table Column: QRY_CHT_COL_SCHEMA
			 */
			if (qryChart.getQryChtColSchema() != null) {
				stmt.setString(11, qryChart.getQryChtColSchema());
			} else {
				stmt.setNull(11, Types.CHAR);
			}
			/**
			 * Database column: REG_USER Table Column: REG_USER
			 */
			stmt.setString(12, user);
			/**
			 * Database column: REG_STATUS Table Column: REG_STATUS
			 */
			if (qryChart.getRegStatus() != null) {
				stmt.setInt(13, qryChart.getRegStatus().intValue());
			} else {
				// A null status is logged as 0.
				stmt.setInt(13, 0);
			}
			/**
			 * Database column: REG_DATE Table Column: REG_DATE
			 */
			stmt.setTimestamp(14, new java.sql.Timestamp((new java.util.Date()).getTime()));
            stmt.setString(15, operacion);
			
			stmt.execute();

		} catch (SQLException sqle) {
			throw stmt != null ? new DAOException(sqle, stmt.toString()) : new DAOException(sqle);
		} finally {
			try {
				if (stmt != null) stmt.close();
			} catch (SQLException sqle) {
				throw new DAOException(sqle);
			}
		}
	
	}
	
	/**
	 * Updates an object of type <code>QryChartVo</code> in the database.
	 */
	private void updateQryChart(DBConnection conn, QryChartVo qryChart, String user) throws DAOException {

		PreparedStatement stmt = null;

		try {
			// Positions 1–11 are the SET columns and 12–14 are the WHERE key. The key columns are
			// never set, so an update cannot move a row to another key.
			stmt = StatementFactory.getStatement(getDBConnection(conn), SQL_UPDATE, true);

			/**
			 * Database column: QRY_CHT_TYPE Table Column: QRY_CHT_TYPE
			 */
			stmt.setString(1, qryChart.getQryChtType());
			/**
			 * Database column: QRY_CHT_SUBTYPE Table Column: QRY_CHT_SUBTYPE
			 */
			stmt.setString(2, qryChart.getQryChtSubtype());
			/**
			 * Database column: QRY_CHT_TITLE Table Column: QRY_CHT_TITLE
			 */
			stmt.setString(3, qryChart.getQryChtTitle());
			/**
			 * Database column: QRY_CHT_TITLE_X Table Column: QRY_CHT_TITLE_X
			 */
			stmt.setString(4, qryChart.getQryChtTitleX());
			/**
			 * Database column: QRY_CHT_TITLE_Y Table Column: QRY_CHT_TITLE_Y
			 */
			stmt.setString(5, qryChart.getQryChtTitleY());
			/**
			 * Database column: QRY_COL_ID_X Table Column: QRY_COL_ID_X
			 */
			if (qryChart.getQryColIdX() != null) {
				stmt.setInt(6, qryChart.getQryColIdX().intValue());
			} else {
				stmt.setNull(6, Types.INTEGER);
			}
			/**
			 * Database column: QRY_CHT_ORDER Table Column: QRY_CHT_ORDER
			 */
			if (qryChart.getQryChtOrder() != null) {
				stmt.setInt(7, qryChart.getQryChtOrder().intValue());
			} else {
				stmt.setNull(7, Types.INTEGER);
			}
			/**
			 * Database column: QRY_CHT_COL_SCHEMA Table Column: QRY_CHT_COL_SCHEMA
			 */
			if (qryChart.getQryChtColSchema() != null) {
				stmt.setString(8, qryChart.getQryChtColSchema());
			} else {
				stmt.setNull(8, Types.CHAR);
			}
			/**
			 * Database column: REG_USER Table Column: REG_USER
			 */
			qryChart.setRegUser(user);
			stmt.setString(9, qryChart.getRegUser());
			/**
			 * Database column: REG_STATUS Table Column: REG_STATUS
			 */
			qryChart.setRegStatus(0);
			stmt.setInt(10, qryChart.getRegStatus().intValue());
			/**
			 * Database column: REG_DATE Table Column: REG_DATE
			 */
			qryChart.setRegDate(new java.util.Date());
			stmt.setTimestamp(11, new java.sql.Timestamp(qryChart.getRegDate().getTime()));
			/**
			 * Where clause database column: ENV_ID Where clause Table Column: ENV_ID
			 */
			if (qryChart.getEnvId() != null) {
				stmt.setInt(12, qryChart.getEnvId().intValue());
			} else {
				stmt.setNull(12, Types.INTEGER);
			}
			/**
			 * Where clause database column: QRY_ID Where clause Table Column: QRY_ID
			 */
			if (qryChart.getQryId() != null) {
				stmt.setInt(13, qryChart.getQryId().intValue());
			} else {
				stmt.setNull(13, Types.INTEGER);
			}
			/**
			 * Where clause database column: QRY_CHT_ID_AUTO Where clause Table Column: QRY_CHT_ID_AUTO
			 */
			if (qryChart.getQryChtId() != null) {
				stmt.setInt(14, qryChart.getQryChtId().intValue());
			} else {
				stmt.setNull(14, Types.INTEGER);
			}
			
			stmt.execute();

		   // The log row is written whether or not the update matched a row; the update count is
		   // not read.
		   insertLog(conn, qryChart, user, "U");                       
			
		} catch (SQLException sqle) {
			throw stmt != null ? new DAOException(sqle, stmt.toString()) : new DAOException(sqle);
		} finally {
			try {
				if (stmt != null) stmt.close();
			} catch (SQLException sqle) {
				throw new DAOException(sqle);
			}
		}

	}


	/**
	  * Updates an object of type <code>QryChartVo</code> in the database unless a row
	  * with exactly its current values already exists.
	  */
	private void updateQryChartIfChanged(DBConnection conn, QryChartVo qryChart, String user) throws DAOException {

		PreparedStatement stmt = null;
		ResultSet rs = null;

		try {
			// This query binds the key plus every content column and REG_STATUS. Any returned row
			// means a stored row already holds exactly these values, so the update is skipped.
			// REG_USER and REG_DATE are not compared, so a change in them alone does not cause an
			// update.
			stmt = StatementFactory.getStatement(getDBConnection(conn), SQL_UPDATE_CMP, true);

			/**
			 * Where clause database column: ENV_ID Where clause Table Column: ENV_ID
			 */
			if (qryChart.getEnvId() != null) {
				stmt.setInt(1, qryChart.getEnvId().intValue());
			} else {
				stmt.setNull(1, Types.INTEGER);
			}
			/**
			 * Where clause database column: QRY_ID Where clause Table Column: QRY_ID
			 */
			if (qryChart.getQryId() != null) {
				stmt.setInt(2, qryChart.getQryId().intValue());
			} else {
				stmt.setNull(2, Types.INTEGER);
			}
			/**
			 * Where clause database column: QRY_CHT_ID_AUTO Where clause Table Column: QRY_CHT_ID_AUTO
			 */
			if (qryChart.getQryChtId() != null) {
				stmt.setInt(3, qryChart.getQryChtId().intValue());
			} else {
				stmt.setNull(3, Types.INTEGER);
			}
			/**
			 * Where clause database column: QRY_CHT_TYPE Where clause Table Column: QRY_CHT_TYPE
			 */
			stmt.setString(4, qryChart.getQryChtType());
			/**
			 * Where clause database column: QRY_CHT_SUBTYPE Where clause Table Column: QRY_CHT_SUBTYPE
			 */
			stmt.setString(5, qryChart.getQryChtSubtype());
			/**
			 * Where clause database column: QRY_CHT_TITLE Where clause Table Column: QRY_CHT_TITLE
			 */
			stmt.setString(6, qryChart.getQryChtTitle());
			/**
			 * Where clause database column: QRY_CHT_TITLE_X Where clause Table Column: QRY_CHT_TITLE_X
			 */
			stmt.setString(7, qryChart.getQryChtTitleX());
			/**
			 * Where clause database column: QRY_CHT_TITLE_Y Where clause Table Column: QRY_CHT_TITLE_Y
			 */
			stmt.setString(8, qryChart.getQryChtTitleY());
			/**
			 * Where clause database column: QRY_COL_ID_X Where clause Table Column: QRY_COL_ID_X
			 */
			if (qryChart.getQryColIdX() != null) {
				stmt.setInt(9, qryChart.getQryColIdX().intValue());
			} else {
				stmt.setNull(9, Types.INTEGER);
			}
			/**
			 * Where clause database column: QRY_CHT_ORDER Where clause Table Column: QRY_CHT_ORDER
			 */
			if (qryChart.getQryChtOrder() != null) {
				stmt.setInt(10, qryChart.getQryChtOrder().intValue());
			} else {
				stmt.setNull(10, Types.INTEGER);
			}
			/**
			 * Where clause database column: QRY_CHT_COL_SCHEMA Where clause Table Column: QRY_CHT_COL_SCHEMA
			 */
			if (qryChart.getQryChtColSchema() != null) {
				stmt.setString(11, qryChart.getQryChtColSchema());
			} else {
				stmt.setNull(11, Types.CHAR);
			}
			/**
			 * Where clause database column: REG_STATUS Where clause Table Column: REG_STATUS
			 */
			if (qryChart.getRegStatus() != null) {
				stmt.setInt(12, qryChart.getRegStatus().intValue());
			} else {
				stmt.setNull(12, Types.INTEGER);
			}

			rs = stmt.executeQuery();
			if (!rs.next()) {
				// Runs a second statement on the same connection while this query's statement is
				// still open.
				updateQryChart(conn, qryChart, user);
			}

		} catch (SQLException sqle) {
			throw stmt != null ? new DAOException(sqle, stmt.toString()) : new DAOException(sqle);
		} finally {
			try {
				// Closing the statement also closes its ResultSet, under JDBC rules.
				if (stmt != null) stmt.close();
			} catch (SQLException sqle) {
				throw new DAOException(sqle);
			}
		}

	}


	/**
	 * Deletes permanently an object of type <code>QryChartVo</code> in the database.
	 */
	private void deleteQryChart(DBConnection conn, QryChartVo qryChart, String user) throws DAOException {
		PreparedStatement stmt = null;
		try {
			stmt = StatementFactory.getStatement(getDBConnection(conn), SQL_DELETE, true);

			/**
			 * Where clause database column: ENV_ID Where clause Table Column: ENV_ID
			 */
			if (qryChart.getEnvId() != null) {
				stmt.setInt(1, qryChart.getEnvId().intValue());
			} else {
				stmt.setNull(1, Types.INTEGER);
			}
			/**
			 * Where clause database column: QRY_ID Where clause Table Column: QRY_ID
			 */
			if (qryChart.getQryId() != null) {
				stmt.setInt(2, qryChart.getQryId().intValue());
			} else {
				stmt.setNull(2, Types.INTEGER);
			}
			/**
			 * Where clause database column: QRY_CHT_ID_AUTO Where clause Table Column: QRY_CHT_ID_AUTO
			 */
			if (qryChart.getQryChtId() != null) {
				stmt.setInt(3, qryChart.getQryChtId().intValue());
			} else {
				stmt.setNull(3, Types.INTEGER);
			}
            stmt.execute();
             // Logs the VO's values as the caller passed them, since the row itself is gone.
             insertLog(conn, qryChart, user, "D");                       
			  
		} catch (SQLException sqle) {
			throw stmt != null ? new DAOException(sqle, stmt.toString()) : new DAOException(sqle);
		} finally {
			try {
				if (stmt != null) stmt.close();
			} catch (SQLException sqle) {
				throw new DAOException(sqle);
			}
		}
	}

	/**
	 * Logical delete an object of type <code>QryChartVo</code> in the database.
	 */
	private void logicalDeleteQryChart(DBConnection conn, QryChartVo qryChart, String user) throws DAOException {

		PreparedStatement stmt = null;

		try {
			// Binds 14 parameters: content columns 1–8, user 9, status 10, time 11, key 12–14. The
			// VO is not modified, so its regStatus and regUser keep their old values.
			stmt = StatementFactory.getStatement(getDBConnection(conn), SQL_DELETE_LOGICAL, true);

			/**
			 * Database column: QRY_CHT_TYPE Table Column: QRY_CHT_TYPE
			 */
			stmt.setString(1, qryChart.getQryChtType());
			/**
			 * Database column: QRY_CHT_SUBTYPE Table Column: QRY_CHT_SUBTYPE
			 */
			stmt.setString(2, qryChart.getQryChtSubtype());
			/**
			 * Database column: QRY_CHT_TITLE Table Column: QRY_CHT_TITLE
			 */
			stmt.setString(3, qryChart.getQryChtTitle());
			/**
			 * Database column: QRY_CHT_TITLE_X Table Column: QRY_CHT_TITLE_X
			 */
			stmt.setString(4, qryChart.getQryChtTitleX());
			/**
			 * Database column: QRY_CHT_TITLE_Y Table Column: QRY_CHT_TITLE_Y
			 */
			stmt.setString(5, qryChart.getQryChtTitleY());
			/**
			 * Database column: QRY_COL_ID_X Table Column: QRY_COL_ID_X
			 */
			if (qryChart.getQryColIdX() != null) {
				stmt.setInt(6, qryChart.getQryColIdX().intValue());
			} else {
				stmt.setNull(6, Types.INTEGER);
			}
			/**
			 * Database column: QRY_CHT_ORDER Table Column: QRY_CHT_ORDER
			 */
			if (qryChart.getQryChtOrder() != null) {
				stmt.setInt(7, qryChart.getQryChtOrder().intValue());
			} else {
				stmt.setNull(7, Types.INTEGER);
			}
			stmt.setString(8, qryChart.getQryChtColSchema());
			/**
			 * Database column: REG_USER Table Column: REG_USER
			 */
			stmt.setString(9, user);
			/**
			 * Database column: REG_STATUS Table Column: REG_STATUS
			 */
			stmt.setInt(10, 1);
			/**
			 * Database column: REG_DATE Table Column: REG_DATE
			 */
			stmt.setTimestamp(11, new java.sql.Timestamp((new java.util.Date()).getTime()));
			/**
			 * Where clause database column: ENV_ID Where clause Table Column: ENV_ID
			 */
			if (qryChart.getEnvId() != null) {
				stmt.setInt(12, qryChart.getEnvId().intValue());
			} else {
				stmt.setNull(12, Types.INTEGER);
			}
			/**
			 * Where clause database column: QRY_ID Where clause Table Column: QRY_ID
			 */
			if (qryChart.getQryId() != null) {
				stmt.setInt(13, qryChart.getQryId().intValue());
			} else {
				stmt.setNull(13, Types.INTEGER);
			}
			/**
			 * Where clause database column: QRY_CHT_ID_AUTO Where clause Table Column: QRY_CHT_ID_AUTO
			 */
			if (qryChart.getQryChtId() != null) {
				stmt.setInt(14, qryChart.getQryChtId().intValue());
			} else {
				stmt.setNull(14, Types.INTEGER);
			}
            stmt.execute();

           // Uses the same "D" code as the physical delete, so the log does not tell the two
           // apart. The logged REG_STATUS comes from the VO, not the 1 just written.
           insertLog(conn, qryChart, user, "D");  
			
		} catch (SQLException sqle) {
			throw stmt != null ? new DAOException(sqle, stmt.toString()) : new DAOException(sqle);
		} finally {
			try {
				if (stmt != null) stmt.close();
			} catch (SQLException sqle) {
				throw new DAOException(sqle);
			}
		}
	}

	/**
	 * Returns the <code>QryChartVo</code> with the given key, or null if there is none.
	 */
	public QryChartVo getQryChartVo(DBConnection conn, Integer envId, Integer qryId, Integer qryChtId) throws DAOException {

		// Returns null when no row matches. If several rows match, only the first is read.
		QryChartVo returnValue = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = StatementFactory.getStatement(getDBConnection(conn), SQL_FINDBYPRIMARYKEY, true);

			/**
			 * Database column: ENV_ID Table Column: ENV_ID
			 */
			if (envId != null) {
				stmt.setInt(1, envId.intValue());
			} else {
				stmt.setNull(1, Types.INTEGER);
			}
			/**
			 * Database column: QRY_ID Table Column: QRY_ID
			 */
			if (qryId != null) {
				stmt.setInt(2, qryId.intValue());
			} else {
				stmt.setNull(2, Types.INTEGER);
			}
			/**
			 * Database column: QRY_CHT_ID_AUTO Table Column: QRY_CHT_ID_AUTO
			 */
			if (qryChtId != null) {
				stmt.setInt(3, qryChtId.intValue());
			} else {
				stmt.setNull(3, Types.INTEGER);
			}

			rs = stmt.executeQuery();

			if (rs.next()) {
				returnValue = createQryChartVo(conn, rs);
			}

		} catch (SQLException sqle) {
			throw stmt != null ? new DAOException(sqle, stmt.toString()) : new DAOException(sqle);
		} finally {
			try {
				if (stmt != null) stmt.close();
			} catch (SQLException sqle) {
				throw new DAOException(sqle);
			}
		}

		return returnValue;

	}

	/**
	 * Reads information from the ResultSet and puts it in a Value Object
	 */
	protected QryChartVo createQryChartVo(DBConnection conn, ResultSet rs) throws DAOException, SQLException {
		QryChartVo vo = new QryChartVo();

		/**
		 * Database column: ENV_ID Table Column: ENV_ID
		 */
		if (rs.getString("ENV_ID") != null) {
			vo.setEnvId(rs.getInt("ENV_ID"));
		}
		
		/**
		 * Database column: QRY_ID Table Column: QRY_ID
		 */
		if (rs.getString("QRY_ID") != null) {
			vo.setQryId(rs.getInt("QRY_ID"));
		}
		
		/**
		 * Database column: QRY_CHT_ID_AUTO Table Column: QRY_CHT_ID_AUTO
		 */
		if (rs.getString("QRY_CHT_ID_AUTO") != null) {
			vo.setQryChtId(rs.getInt("QRY_CHT_ID_AUTO"));
		}
		
		/**
		 * Database column: QRY_CHT_TYPE Table Column: QRY_CHT_TYPE
		 */
		vo.setQryChtType(rs.getString("QRY_CHT_TYPE"));
		
		/**
		 * Database column: QRY_CHT_SUBTYPE Table Column: QRY_CHT_SUBTYPE
		 */
		vo.setQryChtSubtype(rs.getString("QRY_CHT_SUBTYPE"));
		
		/**
		 * Database column: QRY_CHT_TITLE Table Column: QRY_CHT_TITLE
		 */
		vo.setQryChtTitle(rs.getString("QRY_CHT_TITLE"));
		
		/**
		 * Database column: QRY_CHT_TITLE_X Table Column: QRY_CHT_TITLE_X
		 */
		vo.setQryChtTitleX(rs.getString("QRY_CHT_TITLE_X"));
		
		/**
		 * Database column: QRY_CHT_TITLE_Y Table Column: QRY_CHT_TITLE_Y
		 */
		vo.setQryChtTitleY(rs.getString("QRY_CHT_TITLE_Y"));
		
		/**
		 * Database column: QRY_COL_ID_X Table Column: QRY_COL_ID_X
		 */
		if (rs.getString("QRY_COL_ID_X") != null) {
			vo.setQryColIdX(rs.getInt("QRY_COL_ID_X"));
		}
		
		/**
		 * Database column: QRY_CHT_ORDER Table Column: QRY_CHT_ORDER
		 */
		if (rs.getString("QRY_CHT_ORDER") != null) {
			vo.setQryChtOrder(rs.getInt("QRY_CHT_ORDER"));
		}
		
		/**
		 * Database column: QRY_CHT_COL_SCHEMA Table Column: QRY_CHT_COL_SCHEMA
		 */
		if (rs.getString("QRY_CHT_COL_SCHEMA") != null) {
			vo.setQryChtColSchema(rs.getString("QRY_CHT_COL_SCHEMA"));
		}
		
		/**
		 * Database column: REG_USER Table Column: REG_USER
		 */
		vo.setRegUser(rs.getString("REG_USER"));
		
		/**
		 * Database column: REG_STATUS Table Column: REG_STATUS
		 */
		if (rs.getString("REG_STATUS") != null) {
			vo.setRegStatus(rs.getInt("REG_STATUS"));
		}
		
		/**
		 * Database column: REG_DATE Table Column: REG_DATE
		 */
		vo.setRegDate(rs.getTimestamp("REG_DATE"));
		
		return vo;

	}


	/**
	 * Reads information from the ResultSet and puts it in the Value Object.
	 */
	protected void createQryChartVo(ResultSet rs, QryChartVo vo) throws DAOException, SQLException {

		/**
		 * Database column: ENV_ID Table Column: ENV_ID
		 */
		if (rs.getString("ENV_ID") != null) {
			vo.setEnvId(rs.getInt("ENV_ID"));
		}
		
		/**
		 * Database column: QRY_ID Table Column: QRY_ID
		 */
		if (rs.getString("QRY_ID") != null) {
			vo.setQryId(rs.getInt("QRY_ID"));
		}
		
		/**
		 * Database column: QRY_CHT_ID_AUTO Table Column: QRY_CHT_ID_AUTO
		 */
		if (rs.getString("QRY_CHT_ID_AUTO") != null) {
			vo.setQryChtId(rs.getInt("QRY_CHT_ID_AUTO"));
		}
		
		/**
		 * Database column: QRY_CHT_TYPE Table Column: QRY_CHT_TYPE
		 */
		vo.setQryChtType(rs.getString("QRY_CHT_TYPE"));
		
		/**
		 * Database column: QRY_CHT_SUBTYPE Table Column: QRY_CHT_SUBTYPE
		 */
		vo.setQryChtSubtype(rs.getString("QRY_CHT_SUBTYPE"));
		
		/**
		 * Database column: QRY_CHT_TITLE Table Column: QRY_CHT_TITLE
		 */
		vo.setQryChtTitle(rs.getString("QRY_CHT_TITLE"));
		
		/**
		 * Database column: QRY_CHT_TITLE_X Table Column: QRY_CHT_TITLE_X
		 */
		vo.setQryChtTitleX(rs.getString("QRY_CHT_TITLE_X"));
		
		/**
		 * Database column: QRY_CHT_TITLE_Y Table Column: QRY_CHT_TITLE_Y
		 */
		vo.setQryChtTitleY(rs.getString("QRY_CHT_TITLE_Y"));
		
		/**
		 * Database column: QRY_COL_ID_X Table Column: QRY_COL_ID_X
		 */
		if (rs.getString("QRY_COL_ID_X") != null) {
			vo.setQryColIdX(rs.getInt("QRY_COL_ID_X"));
		}
		
		/**
		 * Database column: QRY_CHT_ORDER Table Column: QRY_CHT_ORDER
		 */
		if (rs.getString("QRY_CHT_ORDER") != null) {
			vo.setQryChtOrder(rs.getInt("QRY_CHT_ORDER"));
		}
		
		/**
		 * Database column: QRY_CHT_COL_SCHEMA Table Column: QRY_CHT_COL_SCHEMA
		 */
		if (rs.getString("QRY_CHT_COL_SCHEMA") != null) {
			vo.setQryChtColSchema(rs.getString("QRY_CHT_COL_SCHEMA"));
		}
		
		/**
		 * Database column: REG_USER Table Column: REG_USER
		 */
		vo.setRegUser(rs.getString("REG_USER"));
		
		/**
		 * Database column: REG_STATUS Table Column: REG_STATUS
		 */
		if (rs.getString("REG_STATUS") != null) {
			vo.setRegStatus(rs.getInt("REG_STATUS"));
		}
		
		/**
		 * Database column: REG_DATE Table Column: REG_DATE
		 */
		vo.setRegDate(rs.getTimestamp("REG_DATE"));
		
	}

}

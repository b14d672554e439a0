/*
 * Keeps rows keyed by the pair schemaId and cubeId in step with a SchCubeVo. synchronizeDB
 * dispatches on the vo's entity sync type to insert, merge, update, compare-then-update, physical
 * delete or logical delete, then resets the type to 0. SQL text is read once from the
 * com.talvalor.dao.gen.SchCubeDAO message bundle into static fields, and each method binds its
 * placeholders by position. Besides the key, the only value these methods bind is a timestamp
 * taken from the current time, and none of them writes a log row. getSchCubeVo and the
 * createSchCubeVo overloads map result rows back to vos, and mergeSchCube relies on getSchCubeVo
 * to choose between insert and update.
 */
package com.talvalor.dao.gen;

import com.talvalor.vo.SchCubeVo;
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
 * Abstract data access object for SchCube
 * 
 */
public abstract class AbstractSchCubeDAO extends ConnectionDAO {

	/**
	 * SchCubeMessage variable
	 */
	private static I18N schCubeMessages = new I18N("com.talvalor.dao.gen.SchCubeDAO");

	/** SQL for create */
	protected static final String SQL_CREATE = schCubeMessages
			.getString("SQL_CREATE");

	/** SQL for findByPrimaryKey */
	protected static final String SQL_FINDBYPRIMARYKEY = schCubeMessages
			.getString("SQL_FINDBYPRIMARYKEY");

	/** SQL for update */
	protected static final String SQL_UPDATE = schCubeMessages.getString("SQL_UPDATE");

	/** SQL for remove */
	protected static final String SQL_DELETE = schCubeMessages.getString("SQL_REMOVE");

	/** SQL for remove Logical (reuses the update statement) */
	protected static final String SQL_DELETE_LOGICAL = schCubeMessages.getString("SQL_UPDATE");

	/** SQL to check whether an identical register exists */
	protected static final String SQL_UPDATE_CMP = schCubeMessages.getString("SQL_UPDATE_CMP");

	/** SQL for create log */
	protected static final String SQL_CREATE_LOG = schCubeMessages.getString("SQL_CREATE_LOG");

	/**
	 * Method 'synchronizeDB'
	 * 
	 *            
	 * @param con
	 * @param schCubeVo
	 * @param userId
	 * @throws DAOException
	 */
	public void synchronizeDB(DBConnection con, SchCubeVo schCubeVo,
			String userId) throws DAOException {

		// At most one branch across the two chains runs, since no called method changes the sync
		// type; any value outside 1 to 6 does nothing.
		if (schCubeVo.getEntitySyncType() == 1) {
			// create
			insertSchCube(con, schCubeVo, userId);
		} else if (schCubeVo.getEntitySyncType() == 2) {
			// merge
			mergeSchCube(con, schCubeVo, userId);
		} else if (schCubeVo.getEntitySyncType() == 3) {
			// update all
			updateSchCube(con, schCubeVo, userId);
		} else if (schCubeVo.getEntitySyncType() == 4) {
			// update controlled by CMP field
			updateSchCubeIfNotExists(con, schCubeVo, userId);
		}
		if (schCubeVo.getEntitySyncType() == 5) {
			// delete
			deleteSchCube(con, schCubeVo, userId);
		} else if (schCubeVo.getEntitySyncType() == 6) {
			// delete logical
			deleteSchCubeLogical(con, schCubeVo, userId);
		}

		// Reached only when no exception was thrown, so a vo whose write failed keeps its type for
		// a retry, while a repeat call after success does nothing.
		schCubeVo.setEntitySyncType(0);
	}

	/**
	 * Method 'insertSchCube'
	 * 
	 *            
	 * @param con
	 * @param schCubeVo
	 * @param userId
	 * @throws DAOException
	 */
	private void insertSchCube(DBConnection con, SchCubeVo schCubeVo,
			String userId) throws DAOException {

		PreparedStatement ps = null;

		try {
			// Binds schemaId, cubeId and the current time in that order, matching SQL_CREATE;
			// unlike the role insert, the key comes from the vo and not from an id generator.
			ps = StatementFactory.getStatement(getDBConnection(con),
					SQL_CREATE, true);

			int index = 1;
			if (schCubeVo.getSchemaId() != null) {
				ps.setInt(index++, schCubeVo.getSchemaId().intValue());
			} else {
				ps.setNull(index++, Types.INTEGER);
			}
			if (schCubeVo.getCubeId() != null) {
				ps.setInt(index++, schCubeVo.getCubeId().intValue());
			} else {
				ps.setNull(index++, Types.INTEGER);
			}
			// The timestamp is stored on the vo first, so the vo mirrors the inserted row.
			schCubeVo.setRegDate(new Date());
			ps.setTimestamp(index++, new Timestamp(schCubeVo.getRegDate()
					.getTime()));

			ps.execute();

		} catch (SQLException sqlex) {
			throw new DAOException(sqlex, ps.toString());
		} finally {
			try {
				ps.close();
			} catch (SQLException sqlex) {
				throw new DAOException(sqlex);
			}
		}

	}

	/**
	 * method 'mergeSchCube'
	 * 
	 * @param con
	 * @param schCubeVo
	 * @param userId
	 * @throws DAOException
	 */
	private void mergeSchCube(DBConnection con, SchCubeVo schCubeVo,
			String userId) throws DAOException {

		// A missing row is inserted with the same schemaId and cubeId that were searched for.
		SchCubeVo schCubeFoundVo = getSchCubeVo(con, schCubeVo.getSchemaId(),
				schCubeVo.getCubeId());
		if (schCubeFoundVo == null) {
			insertSchCube(con, schCubeVo, userId);
		} else {
			// Unlike the role merge there is no status check, so an identical row is left
			// untouched and its timestamp is not refreshed.
			if (!schCubeFoundVo.isSame(schCubeVo)) {
				updateSchCube(con, schCubeVo, userId);
			}
		}
	}

	/**
	 * Method 'updateSchCube'
	 * 
	 *            
	 * @param con
	 * @param schCubeVo
	 * @param userId
	 * @throws DAOException
	 */
	private void updateSchCube(DBConnection con, SchCubeVo schCubeVo,
			String userId) throws DAOException {

		PreparedStatement ps = null;

		try {
			ps = StatementFactory.getStatement(getDBConnection(con),
					SQL_UPDATE, true);

			// The timestamp is the first placeholder and the key pair follows it, so SQL_UPDATE
			// expects the new date before schemaId and cubeId.
			int index = 1;
			schCubeVo.setRegDate(new Date());
			ps.setTimestamp(index++, new Timestamp(schCubeVo.getRegDate()
					.getTime()));
			if (schCubeVo.getSchemaId() != null) {
				ps.setInt(index++, schCubeVo.getSchemaId().intValue());
			} else {
				ps.setNull(index++, Types.INTEGER);
			}
			if (schCubeVo.getCubeId() != null) {
				ps.setInt(index++, schCubeVo.getCubeId().intValue());
			} else {
				ps.setNull(index++, Types.INTEGER);
			}

			ps.execute();

		} catch (SQLException sqlex) {
			throw new DAOException(sqlex, ps.toString());
		} finally {
			try {
				ps.close();
			} catch (SQLException sqlex) {
				throw new DAOException(sqlex);
			}
		}

	}

	/**
	 * Method 'updateSchCubeIfNotExists'
	 * 
	 *            
	 * @param con
	 * @param schCubeVo
	 * @param userId
	 * @throws DAOException
	 */
	private void updateSchCubeIfNotExists(DBConnection con,
			SchCubeVo schCubeVo, String userId) throws DAOException {

		PreparedStatement ps = null;
		ResultSet rs = null;

		try {
			// Only the key pair is bound, so any row found for that key counts as already present
			// and ends the method without an update.
			ps = StatementFactory.getStatement(getDBConnection(con),
					SQL_UPDATE_CMP, true);

			int index = 1;
			if (schCubeVo.getSchemaId() != null) {
				ps.setInt(index++, schCubeVo.getSchemaId().intValue());
			} else {
				ps.setNull(index++, Types.INTEGER);
			}
			if (schCubeVo.getCubeId() != null) {
				ps.setInt(index++, schCubeVo.getCubeId().intValue());
			} else {
				ps.setNull(index++, Types.INTEGER);
			}

			rs = ps.executeQuery();

			// Register already exists therefore it is not necessary to update
			if (rs.next()) {
				return;
			}

			// Update register
			updateSchCube(con, schCubeVo, userId);

		} catch (SQLException sqlex) {
			throw new DAOException(sqlex, ps.toString());
		} finally {
			try {

				// Under JDBC rules, closing the statement also closes its ResultSet.
				ps.close();

			} catch (SQLException sqlex) {
				throw new DAOException(sqlex);
			}
		}
	}

	/**
	 * Method 'deleteSchCube'
	 * 
	 *            
	 * @param con
	 * @param schCubeVo
	 * @param userId
	 * @throws DAOException
	 */
	private void deleteSchCube(DBConnection con, SchCubeVo schCubeVo,
			String userId) throws DAOException {

		PreparedStatement ps = null;

		try {
			ps = StatementFactory.getStatement(getDBConnection(con),
					SQL_DELETE, true);

			int index = 1;
			// The row is deleted by the key pair alone.
			if (schCubeVo.getSchemaId() != null) {
				ps.setInt(index++, schCubeVo.getSchemaId().intValue());
			} else {
				ps.setNull(index++, Types.INTEGER);
			}
			if (schCubeVo.getCubeId() != null) {
				ps.setInt(index++, schCubeVo.getCubeId().intValue());
			} else {
				ps.setNull(index++, Types.INTEGER);
			}

			ps.execute();

		} catch (SQLException sqlex) {
			throw new DAOException(sqlex, ps.toString());
		} finally {
			try {
				ps.close();
			} catch (SQLException sqlex) {
				throw new DAOException(sqlex);
			}
		}

	}

	/**
	 * Method 'deleteSchCubeLogical'
	 * 
	 *            
	 * @param con
	 * @param schCubeVo
	 * @param userId
	 * @throws DAOException
	 */
	private void deleteSchCubeLogical(DBConnection con, SchCubeVo schCubeVo,
			String userId) throws DAOException {

		PreparedStatement ps = null;

		try {
			// Binds the same three values in the same order as updateSchCube, on the same
			// SQL_UPDATE text; the only difference is that the new time is not copied onto the vo.
			ps = StatementFactory.getStatement(getDBConnection(con),
					SQL_DELETE_LOGICAL, true);

			int index = 1;

			ps.setTimestamp(index++, new Timestamp((new Date()).getTime()));
			if (schCubeVo.getSchemaId() != null) {
				ps.setInt(index++, schCubeVo.getSchemaId().intValue());
			} else {
				ps.setNull(index++, Types.INTEGER);
			}
			if (schCubeVo.getCubeId() != null) {
				ps.setInt(index++, schCubeVo.getCubeId().intValue());
			} else {
				ps.setNull(index++, Types.INTEGER);
			}

			ps.execute();

		} catch (SQLException sqlex) {
			throw new DAOException(sqlex, ps.toString());
		} finally {
			try {
				ps.close();
			} catch (SQLException sqlex) {
				throw new DAOException(sqlex);
			}
		}

	}

	/**
	 * Method 'getSchCubeVo'
	 * 
	 * @param con
	 * @param schemaId
	 * @param cubeId
	 * @return SchCubeVo
	 * @throws DAOException
	 */
	public SchCubeVo getSchCubeVo(DBConnection con, Integer schemaId,
			Integer cubeId) throws DAOException {

		SchCubeVo schCubeVo = null;

		PreparedStatement ps = null;
		ResultSet rs = null;

		try {
			ps = StatementFactory.getStatement(getDBConnection(con),
					SQL_FINDBYPRIMARYKEY, true);

			int index = 1;
			if (schemaId != null) {
				ps.setInt(index++, schemaId.intValue());
			} else {
				ps.setNull(index++, Types.INTEGER);
			}

			if (cubeId != null) {
				ps.setInt(index++, cubeId.intValue());
			} else {
				ps.setNull(index++, Types.INTEGER);
			}

			rs = ps.executeQuery();

			// Only the first row is read; when none matches the method returns null, which
			// mergeSchCube treats as a cue to insert.
			if (rs.next()) {
				schCubeVo = createSchCubeVo(con, rs);
			}

			return schCubeVo;

		} catch (SQLException sqlex) {
			throw new DAOException(sqlex, ps.toString());
		} finally {
			try {

				ps.close();

			} catch (SQLException sqlex) {
				throw new DAOException(sqlex);
			}
		}
	}

	/**
	 * createSchCubeVo
	 * @param con
	 * @param rs
	 * @return SchCubeVo
	 * @throws DAOException
	 * @throws SQLException
	 */
	protected SchCubeVo createSchCubeVo(DBConnection con, ResultSet rs)
			throws DAOException, SQLException {
		SchCubeVo schCubeVo = new SchCubeVo();

		// getString is checked because getInt gives 0 for SQL NULL; a NULL SCHEMA_ID leaves the
		// field null rather than 0.
		if (rs.getString("SCHEMA_ID") != null) {
			schCubeVo.setSchemaId(new Integer(rs.getInt("SCHEMA_ID")));
		}

		if (rs.getString("CUBE_ID") != null) {
			schCubeVo.setCubeId(new Integer(rs.getInt("CUBE_ID")));
		}

		// getTimestamp yields null for a NULL column, so no check is needed.
		schCubeVo.setRegDate(rs.getTimestamp("REG_DATE"));

		return schCubeVo;
	}

	/**
	 * createSchCubeVo
	 * @param rs
	 * @param schCubeVo
	 * @throws DAOException
	 * @throws SQLException
	 */
	protected void createSchCubeVo(ResultSet rs, SchCubeVo schCubeVo)
			throws DAOException, SQLException {
		// Fills an existing vo: a NULL key column skips its setter and keeps the vo's earlier
		// value, while REG_DATE is always overwritten, with null if the column is NULL.
		if (rs.getString("SCHEMA_ID") != null) {
			schCubeVo.setSchemaId(new Integer(rs.getInt("SCHEMA_ID")));
		}

		if (rs.getString("CUBE_ID") != null) {
			schCubeVo.setCubeId(new Integer(rs.getInt("CUBE_ID")));
		}

		schCubeVo.setRegDate(rs.getTimestamp("REG_DATE"));

	}

}

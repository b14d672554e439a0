package com.talvalor.dao.gen;

import com.talvalor.Parameters;
import com.talvalor.vo.EnvPoolVo;
import com.st.db.dataAccess.ConnectionDAO;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * <strong>AbstractEnvPoolDAO</strong>.<br>
 * Contiene operaciones estándares de una
 * entidad para sincronizar sus cambios con la base de datos.
 */
public abstract class AbstractEnvPoolDAO extends ConnectionDAO {
	/** Archivo de propiedades */
	private static I18N sqlBundle =
			new I18N("com.talvalor.dao.gen.EnvPoolDAO");
	/** Sql para insertar */
	protected static final String SQL_CREATE =
			sqlBundle.getString("SQL_CREATE");
	/** Sql para seleccionar por llave primaria */
	protected static final String SQL_FINDBYPRIMARYKEY =
			sqlBundle.getString("SQL_FINDBYPRIMARYKEY");
	/** Sql para actualizar */
	protected static final String SQL_UPDATE =
			sqlBundle.getString("SQL_UPDATE");
	/** Sql para eliminar */
	protected static final String SQL_DELETE =
			sqlBundle.getString("SQL_REMOVE");
	/** Sql para borrado logico */
	protected static final String SQL_DELETE_LOGICAL =
			sqlBundle.getString("SQL_UPDATE");
	/** Sql para actualizar si se ha cambiado */
	protected static final String SQL_UPDATE_CMP =
			sqlBundle.getString("SQL_UPDATE_CMP");
	/** Sql para crear el log */
	protected static final String SQL_CREATE_LOG =
			sqlBundle.getString("SQL_CREATE_LOG");
	/**
	 * Sincronizar cambios.
	 * @param con Conexion
	 * @param vo VO a sincronizar
	 * @param user usuario
	 *
	 * @throws DAOException Excepcion de BD.
	 */
	public void synchronizeDB(DBConnection con, EnvPoolVo vo, String user)
			throws DAOException {
		// Types 1 to 4 pick at most one write here; any other value, including 0, falls through to
		// the delete checks below.
		if (vo.getEntitySyncType() == 1)  	// Si es Insert
			this.insertEnvPool(con, vo, user);
			else if (vo.getEntitySyncType() == 2)	// Si es Save
				this.saveEnvPool(con, vo, user);
			else if (vo.getEntitySyncType() == 3) 	// Si es Update
				this.updateEnvPool(con, vo, user);
			else if (vo.getEntitySyncType() == 4) 	// Si es Update Compare
				this.updateIfChangedEnvPool(con, vo, user);

		// This chain is separate from the one above. None of the callees change the sync type, so
		// a vo with type 5 or 6 still reaches only one operation.
		if (vo.getEntitySyncType() == 5)  // si es delete
			this.deleteEnvPool(con, vo, user);
		else if (vo.getEntitySyncType() == 6)  // si es delete logico
			this.deleteLogicalEnvPool(con, vo, user);
		// Runs only after the chosen operation returned without a DAOException. A second call on
		// the same vo then does nothing, and a failed vo keeps its type so it can be retried.
		vo.setEntitySyncType(0);
	}
	// Operaciones a ejecutar según el tipo

	/**
	 * Insertar un registro
	 * @param con Conexion
	 * @param vo VO
	 * @param user usuario
	 */
	private void insertEnvPool(DBConnection con, EnvPoolVo vo, String user)
			throws DAOException {
		// 1 - POOL_ID,  2 - ENV_ID,  3 - REG_USER,  4 - REG_STATUS,  5 - REG_DATE
		PreparedStatement stmt = null;
		try {
			stmt = StatementFactory.
					getStatement(getDBConnection(con), SQL_CREATE, true);
			// 1 - POOL_ID
			if ( vo.getPoolId() != null )
				stmt.setInt(1, vo.getPoolId().intValue());
			else
				stmt.setNull(1, java.sql.Types.INTEGER);
			// 2 - ENV_ID
			if ( vo.getEnvId() != null )
				stmt.setInt(2, vo.getEnvId().intValue());
			else
				stmt.setNull(2, java.sql.Types.INTEGER);
			// Registro de log
			// 3 - REG_USER	 (usa el usuario)
			vo.setRegUser(user);
			// The audit fields are set on the caller's vo before binding, so after the insert the
			// vo holds what was written: the given user, status 0 and the current time.
			stmt.setString(3, vo.getRegUser());
			// 4 - REG_STATUS
			vo.setRegStatus(0);
			stmt.setInt(4, vo.getRegStatus().intValue());
			// 5 - REG_DATE
			vo.setRegDate(new java.util.Date());
			stmt.setTimestamp(5, new java.sql.Timestamp((vo.getRegDate()).getTime()));

			// The row is already written before the log insert runs. A failing log insert still
			// ends in a DAOException from this method.
			stmt.execute();
			// Insertar el log
			insertLog(con, vo, user, "I");
		} catch (SQLException e) {
			throw new DAOException(e, stmt.toString());
		} finally {
			try {
				stmt.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}
	/**
	 * Save (insert si no existe, de lo contrario no hace nada a no ser que haya cambiado)
	 * @param con Conexion
	 * @param vo VO
	 * @param user usuario
	 */
	private void saveEnvPool(DBConnection con, EnvPoolVo vo, String user)
			throws DAOException {
		// Arguments go in ENV_ID, POOL_ID order to match getEnvPoolVo, not the POOL_ID, ENV_ID
		// order of the insert.
		EnvPoolVo vo2 =
				getEnvPoolVo(con, vo.getEnvId(), vo.getPoolId());
		// Si cargo vacio, insertar
		if ( vo2 == null )
			this.insertEnvPool(con, vo, user);
			else if ( !vo2.isSame(vo) || vo2.getRegStatus().intValue()
					== 1 ) {// si los datos son diferentes o el registro esta borrado
				// Also reached when the stored row has REG_STATUS 1. updateEnvPool always writes
				// REG_STATUS 0, so saving a logically deleted row brings it back as active.
				this.updateEnvPool(con, vo, user);
			}
	}
	/**
	 * Insertar en el log.
	 *
	 * @param con Conexion
	 * @param vo VO con los datos
	 * @param user Usuario
	 * @param operation Operacion realizada (I U D)
	 */
	protected void insertLog(DBConnection con, EnvPoolVo vo, String user, String operation)
			throws DAOException {
		// When logging is off, no statement is prepared and every operation skips its log row.
		if ( !Parameters.mustLog() )
			return;

		java.sql.PreparedStatement stmt = null;
		try {
			// REG_USER comes from the user argument, not from the vo. REG_DATE is a fresh
			// timestamp, so it can be a few milliseconds later than the REG_DATE of the row just
			// written. A null REG_STATUS is logged as 0.
			stmt = StatementFactory.
					getStatement(getDBConnection(con), SQL_CREATE_LOG, true);
			// 1 - POOL_ID
			if ( vo.getPoolId() != null )
				stmt.setInt(1, vo.getPoolId().intValue());
			else
				stmt.setNull(1, java.sql.Types.INTEGER);
			// 2 - ENV_ID
			if ( vo.getEnvId() != null )
				stmt.setInt(2, vo.getEnvId().intValue());
			else
				stmt.setNull(2, java.sql.Types.INTEGER);
			// 3 - REG_USER (usuario que agrega)
			stmt.setString(3, user);
			// 4 - REG_STATUS
			if ( vo.getRegStatus() != null )
				stmt.setInt(4, vo.getRegStatus().intValue());
			else
				stmt.setInt(4, 0);
			// 5 - REG_DATE
			stmt.setTimestamp(5, new java.sql.Timestamp((new java.util.Date()).getTime()));

			// 6 - LOG_OPERATION
			stmt.setString(6, operation);

			// Physical and logical deletes both log the operation code "D".
			stmt.execute();
		} catch (SQLException e) {
			throw new DAOException(e, stmt.toString());
		} finally {
			try {
				stmt.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}
	/**
	 * Actualizar un registro
	 * @param con Conexion
	 * @param vo VO con los datos a actualizar
	 * @param user usuario
	 */
	private void updateEnvPool(DBConnection con, EnvPoolVo vo, String user)
			throws DAOException {
		// 1 - REG_USER,  2 - REG_STATUS,  3 - REG_DATE,  4 - ENV_ID,  5 - POOL_ID
		PreparedStatement stmt = null;
		try {
			stmt = StatementFactory.
					getStatement(getDBConnection(con), SQL_UPDATE, true);
			// Registro de actualización de log
			// 1 - REG_USER
			vo.setRegUser(user);
			// The three SET values come first, then the keys as ENV_ID, POOL_ID. Any change to the
			// SQL_UPDATE text must keep this order.
			stmt.setString(1, vo.getRegUser());
			// 2 - REG_STATUS
			vo.setRegStatus(0);
			stmt.setInt(2, vo.getRegStatus().intValue());
			// 3 - REG_DATE
			vo.setRegDate(new java.util.Date());
			stmt.setTimestamp(3, new java.sql.Timestamp((vo.getRegDate()).getTime()));

			// Where clause (4 - 5)
			// 4 - ENV_ID
			if ( vo.getEnvId() != null )
				stmt.setInt(4, vo.getEnvId().intValue());
			else
				stmt.setNull(4, java.sql.Types.INTEGER);
			// 5 - POOL_ID
			if ( vo.getPoolId() != null )
				stmt.setInt(5, vo.getPoolId().intValue());
			else
				stmt.setNull(5, java.sql.Types.INTEGER);
			stmt.execute();

			// Insertar el log
			this.insertLog(con, vo, user, "U");
		} catch (SQLException e) {
			throw new DAOException(e, stmt.toString());
		} finally {
			try {
				stmt.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}
	/**
	 * Actualizar un registro solamente si han cambiado los datos
	 * @param con Conexion
	 * @param vo VO a comparar y actualizar
	 * @param user usuario
	 */
	private void updateIfChangedEnvPool(DBConnection con, EnvPoolVo vo, String user)
			throws DAOException {
		// 1 - POOL_ID,  2 - ENV_ID,  3 - REG_STATUS
		PreparedStatement stmt = null;
		try {
			// Here the keys go as POOL_ID, ENV_ID, then REG_STATUS, which differs from the order
			// in SQL_UPDATE.
			stmt = StatementFactory.
					getStatement(getDBConnection(con), SQL_UPDATE_CMP, true);

			// where clause
			// 1 - POOL_ID
			if ( vo.getPoolId() != null )
				stmt.setInt(1, vo.getPoolId().intValue());
			else
				stmt.setNull(1, java.sql.Types.INTEGER);
			// 2 - ENV_ID
			if ( vo.getEnvId() != null )
				stmt.setInt(2, vo.getEnvId().intValue());
			else
				stmt.setNull(2, java.sql.Types.INTEGER);
			// 3 - REG_STATUS
			if ( vo.getRegStatus() != null )
				stmt.setInt(3, vo.getRegStatus().intValue());
			else
				stmt.setNull(3, java.sql.Types.INTEGER);
			// ejecutar consulta para verificar actualizacion, si no hay cambios devuelve un renglon
			java.sql.ResultSet rs = stmt.executeQuery();
			// Si ha habido cambios, hacer update, si no, olvidar.
			if ( !rs.next() ) {
				// The update runs on its own statement while this statement and its result set are
				// still open. Both are released when this statement is closed in finally.
				this.updateEnvPool(con, vo, user);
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
	}
	/**
	 * Eliminar registro
	 * @param con Conexion
	 * @param vo VO con la infora a eliminar
	 * @param user usuario
	 */
	private void deleteEnvPool(DBConnection con, EnvPoolVo vo, String user)
			throws DAOException {
		// 1 - ENV_ID,  2 - POOL_ID
		PreparedStatement stmt = null;
		try {
			stmt = StatementFactory.
					getStatement(getDBConnection(con), SQL_DELETE, true);

			// Where clause
			// 1 - ENV_ID
			if ( vo.getEnvId() != null )
				stmt.setInt(1, vo.getEnvId().intValue());
			else
				stmt.setNull(1, java.sql.Types.INTEGER);

			// 2 - POOL_ID
			if ( vo.getPoolId() != null )
				stmt.setInt(2, vo.getPoolId().intValue());
			else
				stmt.setNull(2, java.sql.Types.INTEGER);

			// The "D" log row is built from the vo after the row is gone. A vo with a null
			// REG_STATUS is logged with 0.
			stmt.execute();
			// Insertar el log
			this.insertLog(con, vo, user, "D");
		} catch (SQLException e) {
			throw new DAOException(e, stmt.toString());
		} finally {
			try {
				stmt.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}
	/**
	 * Borrado Logico
	 * @param con Conexion
	 * @param vo VO con la información a actualizar
	 * @param user Usuario
	 */
	private void deleteLogicalEnvPool(DBConnection con, EnvPoolVo vo, String user)
			throws DAOException {
		PreparedStatement stmt = null;
		try {
			// SQL_DELETE_LOGICAL holds the same SQL_UPDATE text as updateEnvPool, so the parameter
			// layout is the same: user, status, date, then ENV_ID and POOL_ID. Status 1 marks the
			// row as deleted, and saveEnvPool tests for that value.
			stmt = StatementFactory.
					getStatement(getDBConnection(con), SQL_DELETE_LOGICAL, true);
			// Registro de actualización de log
			// 1 - REG_USER
			stmt.setString(1, user);
			// 2 - REG_STATUS
			stmt.setInt(2, 1);
			// 3 - REG_DATE
			stmt.setTimestamp(3, new java.sql.Timestamp((new java.util.Date()).getTime()));
			// Where clause (4 - 5)
			// 4 - ENV_ID
			if ( vo.getEnvId() != null )
				stmt.setInt(4, vo.getEnvId().intValue());
			else
				stmt.setNull(4, java.sql.Types.INTEGER);
			// 5 - POOL_ID
			if ( vo.getPoolId() != null )
				stmt.setInt(5, vo.getPoolId().intValue());
			else
				stmt.setNull(5, java.sql.Types.INTEGER);
			// The vo's own fields are left as they were, so the "D" log row gets the vo's current
			// REG_STATUS, not 1.
			stmt.execute();
			// Insertar el log
			this.insertLog(con, vo, user, "D");
		} catch (SQLException e) {
			throw new DAOException(e, stmt.toString());
		} finally {
			try {
				stmt.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}

	/**
	 * Obtener un registro a partir de las llaves primarias
	 * @param con Conexion
	 * @param envId
	 * @param poolId
	 * @return EnvPoolVo con los datos seleccionados
	 * @throws DAOException Excepción en la BD
	 */
	public EnvPoolVo getEnvPoolVo(DBConnection con, Integer envId, Integer poolId)
			throws DAOException {
		EnvPoolVo vo = null;
		PreparedStatement stmt = null;
		try {
			stmt = StatementFactory.
					getStatement(getDBConnection(con), SQL_FINDBYPRIMARYKEY, true);
			// Where clause
			// 1 - ENV_ID
			if ( envId != null )
				stmt.setInt(1, envId.intValue());
			else
				stmt.setNull(1, java.sql.Types.INTEGER);

			// 2 - POOL_ID
			if ( poolId != null )
				stmt.setInt(2, poolId.intValue());
			else
				stmt.setNull(2, java.sql.Types.INTEGER);

			// Only the first matching row is read. If nothing matches, vo stays null, and
			// saveEnvPool treats that as "insert".
			ResultSet rs = stmt.executeQuery();
			if ( rs.next() )
				vo = this.createEnvPoolVo(con, rs);
		} catch (SQLException e) {
			throw new DAOException(e, stmt.toString());
		} finally {
			try {
				stmt.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		return vo;
	}
	/**
	 * Crear un VO a partir del resultado de la consulta
	 * @param con Conexion
	 * @param rs resultado de la consulta
	 * @return VO con los datos seleccionados
	 * @throws DAOException Excepción en la BD
	 */
	protected EnvPoolVo createEnvPoolVo(DBConnection con, ResultSet rs)
			throws DAOException, SQLException {
		EnvPoolVo vo = new EnvPoolVo();

		// getInt returns 0 for SQL NULL, so the getString check is what keeps a NULL column as a
		// null field instead of 0.
		if ( rs.getString("POOL_ID") != null )
			vo.setPoolId(rs.getInt("POOL_ID"));
		if ( rs.getString("ENV_ID") != null )
			vo.setEnvId(rs.getInt("ENV_ID"));
		vo.setRegUser(rs.getString("REG_USER"));
		if ( rs.getString("REG_STATUS") != null )
			vo.setRegStatus(rs.getInt("REG_STATUS"));
		vo.setRegDate(rs.getTimestamp("REG_DATE"));

		return vo;
	}
	/**
	 * Cargar un VO a partir del resultado de la consulta
	 * @param rs resultado de la consulta
	 * @param vo VO para cargar los datos
	 */
	protected void createEnvPoolVo(ResultSet rs, EnvPoolVo vo)
			throws DAOException, SQLException {
		// This fills an existing vo. A NULL id or status column leaves the vo's earlier value in
		// place, while REG_USER and REG_DATE are always overwritten, even with null.
		if ( rs.getString("POOL_ID") != null )
			vo.setPoolId(rs.getInt("POOL_ID"));
		if ( rs.getString("ENV_ID") != null )
			vo.setEnvId(rs.getInt("ENV_ID"));
		vo.setRegUser(rs.getString("REG_USER"));
		if ( rs.getString("REG_STATUS") != null )
			vo.setRegStatus(rs.getInt("REG_STATUS"));
		vo.setRegDate(rs.getTimestamp("REG_DATE"));
	}
}

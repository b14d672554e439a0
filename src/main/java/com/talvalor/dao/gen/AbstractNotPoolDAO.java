package com.talvalor.dao.gen;

import com.talvalor.Parameters;
import com.talvalor.vo.NotPoolVo;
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
 * Este clase sirve para obtener y procesar el acceso a datos sobre el objeto
 * NotPool
 * 
 */
public abstract class AbstractNotPoolDAO extends ConnectionDAO {
	/**
	 * Manejador para acceso a archivo para obtener los textos en diferentes
	 * idiomas
	 */
	private static I18N resourceBundle = new I18N(
			"com.talvalor.dao.gen.NotPoolDAO");

	/**
	 * Operación SQL para crear un objeto NotPool
	 */
	protected static final String SQL_CREATE = resourceBundle
			.getString("SQL_CREATE");

	/**
	 * Operación SQL para (ejecución de query) obtener todas las instancias del
	 * objeto NotPool que cumplan la condición de tener los primarios keys
	 * indicados
	 */
	protected static final String SQL_FINDBYPRIMARYKEY = resourceBundle
			.getString("SQL_FINDBYPRIMARYKEY");

	/**
	 * Operación SQL para (ejecución de query) actualizar la instancia
	 * del objeto NotPool dependiendo de sus primarios keys
	 */
	protected static final String SQL_UPDATE = resourceBundle
			.getString("SQL_UPDATE");

	/**
	 * Operación SQL para (ejecución de query) eliminar la instancia del objeto
	 * NotPool dependiendo de sus primarios keys
	 */
	protected static final String SQL_DELETE = resourceBundle
			.getString("SQL_REMOVE");

	/**
	 * Operación SQL para (ejecución de query) eliminar logicamente la instancia
	 * del objeto NotPool dependiendo de sus primarios keys
	 */
	protected static final String SQL_DELETE_LOGICAL = resourceBundle
			.getString("SQL_UPDATE");

	/**
	 * Operación SQL para (ejecución de query) consultar si existe una instancia
	 * del objeto NotPool con los mismos valores que los campos de la instancia
	 */
	protected static final String SQL_UPDATE_CMP = resourceBundle
			.getString("SQL_UPDATE_CMP");

	/**
	 * Operación SQL para (ejecución de query) crear un registro para
	 * observación de transacciones realizadas
	 */
	protected static final String SQL_CREATE_LOG = resourceBundle
			.getString("SQL_CREATE_LOG");

	/**
	 * Sincroniza la base de datos (agregue, elimine o actualice) de acuerdo a la 
	 * regla de negocios declaradas. Esta regla la define el contenido de la instancia, 
	 * especificamente dentro de la propiedad entitySyncType.
	 * 
	 * @see com.talvalor.vo.NotPoolVo
	 * @param connection
	 *            Objeto VO con la información de conexión a ser utilizada
	 * @param notPoolVo
	 *            Objeto VO con la información del objeto a ser trabajado
	 * @param userId
	 *            Usuario que ejecuta la transacción
	 * @throws DAOException
	 *             En caso de error triger una exception con la información de
	 *             detalle
	 */
	public void synchronizeDB(DBConnection connection, NotPoolVo notPoolVo,
			String userId) throws DAOException {

		// Saves the object
		if (notPoolVo.getEntitySyncType() == 1) {
			// Sync types 1 to 4 write the record (insert, insert-or-update, update, update only if
			// different). Types 5 and 6 remove it physically or logically.
			this.insertNotPool(connection, notPoolVo, userId);
		} else if (notPoolVo.getEntitySyncType() == 2) {
			this.saveNotPool(connection, notPoolVo, userId);
		} else if (notPoolVo.getEntitySyncType() == 3) {
			this.updateNotPool(connection, notPoolVo, userId);
		} else if (notPoolVo.getEntitySyncType() == 4) {
			this.updateNotPoolIfChanged(connection, notPoolVo, userId);
		}

		// Deletes the object if apply
		if (notPoolVo.getEntitySyncType() == 5) {
			this.deleteNotPool(connection, notPoolVo, userId);
		} else if (notPoolVo.getEntitySyncType() == 6) {
			this.deleteNotPoolLogically(connection, notPoolVo, userId);
		}

		// Resetting to 0 makes a second call with the same instance do nothing until a new sync
		// type is set. Values other than 1 to 6 cause no database work, but they are still reset.
		notPoolVo.setEntitySyncType(0);
	}

	/**
	 * Realiza la creación de un registro nuevo sobre la base de datos con los 
	 * datos indicados en la instancia
	 * 
	 * @see com.talvalor.vo.NotPoolVo
	 * @param connection
	 *            Objeto VO con la información de conexión a ser utilizada
	 * @param notPoolVo
	 *            Objeto VO con la información del objeto a ser trabajado
	 * @param userId
	 *            Usuario que ejecuta la transacción
	 * @throws DAOException
	 *             En caso de error triger una exception con la información de
	 *             detalle
	 */
	private void insertNotPool(DBConnection connection, NotPoolVo notPoolVo,
			String userId) throws DAOException {
		PreparedStatement stmt = null;
		try {
			stmt = StatementFactory.getStatement(getDBConnection(connection),
					SQL_CREATE, true);
			// Insert, log and compare bind the ids in the order env, not, pool. Update, delete and
			// find bind them in the order pool, env, not. Each order must match its own SQL text
			// in the resource bundle.
			if (notPoolVo.getEnvId() != null) {
				stmt.setInt(1, notPoolVo.getEnvId());
			} else {
				stmt.setNull(1, Types.INTEGER);
			}
			if (notPoolVo.getNotId() != null) {
				stmt.setInt(2, notPoolVo.getNotId());
			} else {
				stmt.setNull(2, Types.INTEGER);
			}
			if (notPoolVo.getPoolId() != null) {
				stmt.setInt(3, notPoolVo.getPoolId());
			} else {
				stmt.setNull(3, Types.INTEGER);
			}
			// The audit fields are set on the instance before binding, so the caller sees exactly
			// what was stored. Status 0 marks an active record.
			notPoolVo.setRegStatus(0);
			stmt.setInt(4, notPoolVo.getRegStatus());
			notPoolVo.setRegUser(userId);
			stmt.setString(5, notPoolVo.getRegUser());
			notPoolVo.setRegDate(new Date());
			// The Timestamp is built from the same Date stored in the instance, so the record and
			// the instance hold the same instant down to the millisecond.
			stmt.setTimestamp(6, new Timestamp(notPoolVo.getRegDate().getTime()));
			stmt.execute();

			// The log row is written only after the insert executes without an exception, through
			// the same connection passed in.
			this.insertLog(connection, notPoolVo, userId, "I");

		} catch (SQLException e) {
			throw new DAOException(e, stmt.toString());
		} finally {
			try {
				// Because this runs in finally, a DAOException thrown here replaces any exception
				// already leaving the try block.
				stmt.close();
			} catch (SQLException e2) {
				throw new DAOException(e2);
			}
		}
	}

	/**
	 * Almacena la información que la instancia contiene sobre la base de datos. 
	 * Si los datos ya existen solo los actualiza cuando difieren de la instancia
	 * o estan eliminados logicamente.
	 * 
	 * @see com.talvalor.vo.NotPoolVo
	 * @param connection
	 *            Objeto VO con la información de conexión a ser utilizada
	 * @param notPoolVo
	 *            Objeto VO con la información del objeto a ser trabajado
	 * @param userId
	 *            Usuario que ejecuta la transacción
	 * @throws DAOException
	 *             En caso de error triger una exception con la información de
	 *             detalle
	 */
	private void saveNotPool(DBConnection connection, NotPoolVo notPoolVo,
			String userId) throws DAOException {
		// The finder takes its ids in the order pool, env, not, which differs from the order of
		// the instance's getters.
		NotPoolVo notPoolLastDB = this.getNotPoolVo(connection, notPoolVo.getPoolId(), notPoolVo.getEnvId(), notPoolVo.getNotId());

		if (notPoolLastDB == null) {
			this.insertNotPool(connection, notPoolVo, userId);
		} else {
			// A row with status 1 was logically deleted, so it is rewritten even when its fields
			// match the instance. The update sets status 0 and takes the row back into use.
			if((!notPoolLastDB.isSame(notPoolVo)) || (notPoolLastDB.getRegStatus().intValue() == 1)) {
				this.updateNotPool(connection, notPoolVo, userId);
			}
		}
	}

	/**
	 * Realiza la observaciòn de los cambios sobre la base de datos dejando así 
	 * un registro de la transacción
	 * 
	 * @see com.talvalor.vo.NotPoolVo
	 * @param connection
	 *            Objeto VO con la información de conexión a ser utilizada
	 * @param notPoolVo
	 *            Objeto VO con la información del objeto a ser trabajado
	 * @param userId
	 *            Usuario que ejecuta la transacción
	 * @param actionPerformed
	 *            Acción elegida para observar
	 * @throws DAOException
	 *             En caso de error triger una exception con la información de
	 *             detalle
	 */
	protected void insertLog(DBConnection connection, NotPoolVo notPoolVo,
			String userId, String actionPerformed) throws DAOException {
		// Checks if the application has log active.
		if (!Parameters.mustLog()) {
			// With logging off, no log row is written for any action.
			return;
		}

		PreparedStatement stmt = null;
		try {
			stmt = StatementFactory.getStatement(getDBConnection(connection),
					SQL_CREATE_LOG, true);
			if (notPoolVo.getEnvId() != null) {
				stmt.setInt(1, notPoolVo.getEnvId());
			} else {
				stmt.setNull(1, Types.INTEGER);
			}
			if (notPoolVo.getNotId() != null) {
				stmt.setInt(2, notPoolVo.getNotId());
			} else {
				stmt.setNull(2, Types.INTEGER);
			}
			if (notPoolVo.getPoolId() != null) {
				stmt.setInt(3, notPoolVo.getPoolId());
			} else {
				stmt.setNull(3, Types.INTEGER);
			}
			if (notPoolVo.getRegStatus() != null) {
				stmt.setInt(4, notPoolVo.getRegStatus());
			} else {
				// A null status is logged as 0.
				stmt.setInt(4, 0);
			}
			stmt.setString(5, userId);
			// The log time comes from a fresh Date rather than the instance's regDate. The two can
			// therefore differ by a few milliseconds.
			stmt.setTimestamp(6, new Timestamp(new Date().getTime()));
			stmt.setString(7, actionPerformed);
			stmt.execute();

		} catch (SQLException e) {
			throw new DAOException(e, stmt.toString());
		} finally {
			try {
				stmt.close();
			} catch (SQLException e2) {
				throw new DAOException(e2);
			}
		}
	}

	/**
	 * Realiza una actualización de la información de la instancia sobre la base
	 * de datos de acuerdo a la llave primaria que esta contenga
	 * 
	 * @see com.talvalor.vo.NotPoolVo
	 * @param connection
	 *            Objeto VO con la información de conexión a ser utilizada
	 * @param notPoolVo
	 *            Objeto VO con la información del objeto a ser trabajado
	 * @param userId
	 *            Usuario que ejecuta la transacción
	 * @throws DAOException
	 *             En caso de error triger una exception con la información de
	 *             detalle
	 */
	private void updateNotPool(DBConnection connection, NotPoolVo notPoolVo,
			String userId) throws DAOException {
		PreparedStatement stmt = null;
		try {
			stmt = StatementFactory.getStatement(getDBConnection(connection),
					SQL_UPDATE, true);
			// An update always sets the record back to status 0, with the current user and time.
			// This applies even when the instance carried another status.
			notPoolVo.setRegStatus(0);
			stmt.setInt(1, notPoolVo.getRegStatus());
			notPoolVo.setRegUser(userId);
			stmt.setString(2, notPoolVo.getRegUser());
			notPoolVo.setRegDate(new Date());
			stmt.setTimestamp(3, new Timestamp(notPoolVo.getRegDate().getTime()));
			
			if (notPoolVo.getPoolId() != null) {
				stmt.setInt(4, notPoolVo.getPoolId());
			} else {
				stmt.setNull(4, Types.INTEGER);
			}
			if (notPoolVo.getEnvId() != null) {
				stmt.setInt(5, notPoolVo.getEnvId());
			} else {
				stmt.setNull(5, Types.INTEGER);
			}
			if (notPoolVo.getNotId() != null) {
				stmt.setInt(6, notPoolVo.getNotId());
			} else {
				stmt.setNull(6, Types.INTEGER);
			}
			stmt.execute();

			this.insertLog(connection, notPoolVo, userId, "U");

		} catch (SQLException e) {
			throw new DAOException(e, stmt.toString());
		} finally {
			try {
				stmt.close();
			} catch (SQLException e2) {
				throw new DAOException(e2);
			}
		}
	}

	/**
	 * Realiza la actualización de la información de la base de datos solo si
	 * esta es diferente a la información de la instancia
	 * 
	 * @see com.talvalor.vo.NotPoolVo
	 * @param connection
	 *            Objeto VO con la información de conexión a ser utilizada
	 * @param notPoolVo
	 *            Objeto VO con la información del objeto a ser trabajado
	 * @param userId
	 *            Usuario que ejecuta la transacción
	 * @throws DAOException
	 *             En caso de error triger una exception con la información de
	 *             detalle
	 */
	private void updateNotPoolIfChanged(DBConnection connection,
			NotPoolVo notPoolVo, String userId) throws DAOException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = StatementFactory.getStatement(getDBConnection(connection),
					SQL_UPDATE_CMP, true);
			if (notPoolVo.getEnvId() != null) {
				stmt.setInt(1, notPoolVo.getEnvId());
			} else {
				stmt.setNull(1, Types.INTEGER);
			}
			if (notPoolVo.getNotId() != null) {
				stmt.setInt(2, notPoolVo.getNotId());
			} else {
				stmt.setNull(2, Types.INTEGER);
			}
			if (notPoolVo.getPoolId() != null) {
				stmt.setInt(3, notPoolVo.getPoolId());
			} else {
				stmt.setNull(3, Types.INTEGER);
			}
			if (notPoolVo.getRegStatus() != null) {
				stmt.setInt(4, notPoolVo.getRegStatus());
			} else {
				// Here a null status is bound as SQL NULL rather than 0, unlike the log insert.
				stmt.setNull(4, Types.INTEGER);
			}
			rs = stmt.executeQuery();

			// SQL_UPDATE_CMP returns a row only when a record with the same ids and status already
			// exists. No row means the stored data differs or is missing, so the update runs. When
			// a row is found, nothing is written and nothing is logged.
			if (!rs.next()) {
				this.updateNotPool(connection, notPoolVo, userId);
			}

		} catch (SQLException e) {
			throw new DAOException(e, stmt.toString());
		} finally {
			try {
				stmt.close();
			} catch (SQLException e2) {
				throw new DAOException(e2);
			}
		}
	}

	/**
	 * Elimina el registro de la instancia de la base de datos de acuerdo a la
	 * llave primaria que esta contenga
	 * 
	 * @see com.talvalor.vo.NotPoolVo
	 * @param connection
	 *            Objeto VO con la información de conexión a ser utilizada
	 * @param notPoolVo
	 *            Objeto VO con la información del objeto a ser trabajado
	 * @param userId
	 *            Usuario que ejecuta la transacción
	 * @throws DAOException
	 *             En caso de error triger una exception con la información de
	 *             detalle
	 */
	private void deleteNotPool(DBConnection connection, NotPoolVo notPoolVo,
			String userId) throws DAOException {
		PreparedStatement stmt = null;
		try {
			stmt = StatementFactory.getStatement(getDBConnection(connection),
					SQL_DELETE, true);
			if (notPoolVo.getPoolId() != null) {
				stmt.setInt(1, notPoolVo.getPoolId());
			} else {
				stmt.setNull(1, Types.INTEGER);
			}
			if (notPoolVo.getEnvId() != null) {
				stmt.setInt(2, notPoolVo.getEnvId());
			} else {
				stmt.setNull(2, Types.INTEGER);
			}
			if (notPoolVo.getNotId() != null) {
				stmt.setInt(3, notPoolVo.getNotId());
			} else {
				stmt.setNull(3, Types.INTEGER);
			}
			stmt.execute();

			this.insertLog(connection, notPoolVo, userId, "D");

		} catch (SQLException e) {
			throw new DAOException(e, stmt.toString());
		} finally {
			try {
				stmt.close();
			} catch (SQLException e2) {
				throw new DAOException(e2);
			}
		}
	}

	/**
	 * Realiza una eliminación logica del registro de la instancia de la base de
	 * datos de acuerdo a la llave primaria que esta contenga
	 * 
	 * @see com.talvalor.vo.NotPoolVo
	 * @param connection
	 *            Objeto VO con la información de conexión a ser utilizada
	 * @param notPoolVo
	 *            Objeto VO con la información del objeto a ser trabajado
	 * @param userId
	 *            Usuario que ejecuta la transacción
	 * @throws DAOException
	 *             En caso de error triger una exception con la información de
	 *             detalle
	 */
	private void deleteNotPoolLogically(DBConnection connection,
			NotPoolVo notPoolVo, String userId) throws DAOException {
		PreparedStatement stmt = null;
		try {
			stmt = StatementFactory.getStatement(getDBConnection(connection),
					SQL_DELETE_LOGICAL, true);
			// SQL_DELETE_LOGICAL holds the same SQL_UPDATE text, so its six parameters follow the
			// update order: status, user, date, then pool, env and not ids. Status 1 marks the row
			// as logically deleted. saveNotPool later treats that status as a reason to update,
			// which sets it back to 0.
			stmt.setInt(1, 1);
			stmt.setString(2, userId);
			stmt.setTimestamp(3, new Timestamp(new Date().getTime()));
			if (notPoolVo.getPoolId() != null) {
				stmt.setInt(4, notPoolVo.getPoolId());
			} else {
				stmt.setNull(4, Types.INTEGER);
			}
			if (notPoolVo.getEnvId() != null) {
				stmt.setInt(5, notPoolVo.getEnvId());
			} else {
				stmt.setNull(5, Types.INTEGER);
			}
			if (notPoolVo.getNotId() != null) {
				stmt.setInt(6, notPoolVo.getNotId());
			} else {
				stmt.setNull(6, Types.INTEGER);
			}
			stmt.execute();

			// Physical and logical deletes both log the action "D".
			this.insertLog(connection, notPoolVo, userId, "D");

		} catch (SQLException e) {
			throw new DAOException(e, stmt.toString());
		} finally {
			try {
				stmt.close();
			} catch (SQLException e2) {
				throw new DAOException(e2);
			}
		}
	}

	/**
	 * Obtener el objeto de acuerdo a la llave primaria del registro de objetos existente 
	 * en la base de datos
	 * 
	 * @see com.talvalor.vo.NotPoolVo
	 * @param connection
	 *            Objeto VO con la información de conexión a ser utilizada
	 * @param poolId
	 *            Integer el cual pertenece al campo de la tabla que
	 *            describe la información.
	 * @param envId
	 *            Integer el cual pertenece al campo de la tabla que
	 *            describe la información.
	 * @param notId
	 *            Integer el cual pertenece al campo de la tabla que
	 *            describe la información.
	 * @throws DAOException
	 *             En caso de error triger una exception con la información de
	 *             detalle
	 */
	public NotPoolVo getNotPoolVo(DBConnection connection,
	 Integer poolId, Integer envId, Integer notId) throws DAOException {
		NotPoolVo notPoolVo = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = StatementFactory.getStatement(getDBConnection(connection),
					SQL_FINDBYPRIMARYKEY, true);

				if (poolId != null) {
					stmt.setInt(1, poolId);
				} else {
					stmt.setNull(1, Types.INTEGER);
				}
				if (envId != null) {
					stmt.setInt(2, envId);
				} else {
					stmt.setNull(2, Types.INTEGER);
				}
				if (notId != null) {
					stmt.setInt(3, notId);
				} else {
					stmt.setNull(3, Types.INTEGER);
				}
			rs = stmt.executeQuery();

			// Only the first matching row is read. If no row matches, null is returned, which
			// saveNotPool uses to choose an insert.
			if (rs.next()) {
				// The row is mapped through the overridable createNotPoolVo, so subclasses can
				// change how columns are read.
				notPoolVo = this.createNotPoolVo(connection, rs);
			}
		} catch (SQLException e) {
			throw new DAOException(e, stmt.toString());
		} finally {
			try {
				stmt.close();
			} catch (SQLException e2) {
				throw new DAOException(e2);
			}
		}
		return notPoolVo;
	}

	/**
	 * Crea un objeto VO de acuedo a la tabla indicada con la información del 
	 * cursor indicado
	 * Esta metodo se invoca desde el getNotPoolVo
	 * 
	 * @see com.talvalor.vo.NotPoolVo
	 * @param connection
	 *            Objeto VO con la información de conexiòn a ser utilizada
	 * @param rs
	 *            Cursor recibido con la información de un registro
	 * @throws SQLException
	 *             En caso de error triger una exception con la información de
	 *             detalle
	 * @throws DAOException
	 *             En caso de error triger una exception con la información de
	 *             detalle
	 */
	protected NotPoolVo createNotPoolVo(DBConnection connection,
			ResultSet rs) throws DAOException, SQLException {
		NotPoolVo notPoolVo = new NotPoolVo();
			// Reading the column as a string first keeps SQL NULL as a null Integer. getInt alone
			// would turn a NULL into 0.
			if (rs.getString("ENV_ID") != null) {
				notPoolVo.setEnvId(rs.getInt("ENV_ID"));
			}
			if (rs.getString("NOT_ID") != null) {
				notPoolVo.setNotId(rs.getInt("NOT_ID"));
			}
			if (rs.getString("POOL_ID") != null) {
				notPoolVo.setPoolId(rs.getInt("POOL_ID"));
			}
			if (rs.getString("REG_STATUS") != null) {
				notPoolVo.setRegStatus(rs.getInt("REG_STATUS"));
			}
			notPoolVo.setRegUser(rs.getString("REG_USER"));
			notPoolVo.setRegDate(rs.getTimestamp("REG_DATE"));
		return notPoolVo;
	}

	/**
	 * Asigna ls información del objeto ResultSet a su equivalente en VO
	 * 
	 * @see com.talvalor.vo.NotPoolVo
	 * @param rs
	 *            Cursor recibido con la información de un registro
	 * @param notPoolVo
	 *            Objeto VO con la información del objeto a ser trabajado
	 * @throws SQLException
	 *             En caso de error triger una exception con la información de
	 *             detalle
	 * @throws DAOException
	 *             En caso de error triger una exception con la información de
	 *             detalle
	 */
	protected void createNotPoolVo(ResultSet rs, NotPoolVo notPoolVo)
			throws DAOException, SQLException {		if (rs.getString("ENV_ID") != null) {
				// This overload fills an existing instance. Integer fields whose column is NULL
				// keep whatever value they already had, while regUser and regDate are always
				// overwritten, even with null.
				notPoolVo.setEnvId(rs.getInt("ENV_ID"));
			}
			if (rs.getString("NOT_ID") != null) {
				notPoolVo.setNotId(rs.getInt("NOT_ID"));
			}
			if (rs.getString("POOL_ID") != null) {
				notPoolVo.setPoolId(rs.getInt("POOL_ID"));
			}
			if (rs.getString("REG_STATUS") != null) {
				notPoolVo.setRegStatus(rs.getInt("REG_STATUS"));
			}
			notPoolVo.setRegUser(rs.getString("REG_USER"));
			notPoolVo.setRegDate(rs.getTimestamp("REG_DATE"));
	}

}

package com.talvalor.dao.gen;

import com.talvalor.vo.EnvPrfDashboardVo;
import com.st.db.dataAccess.ConnectionDAO;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * <strong>AbstractEnvPrfDashboardDAO</strong>.<br>
 * Contiene operaciones estándares de una
 * entidad para sincronizar sus cambios con la base de datos.
 */
public abstract class AbstractEnvPrfDashboardDAO extends ConnectionDAO {
	/** Archivo de propiedades */
	private static I18N sqlBundle =
			new I18N("com.talvalor.dao.gen.EnvPrfDashboardDAO");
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
	public void synchronizeDB(DBConnection con, EnvPrfDashboardVo vo, String user)
			throws DAOException {
		// The dispatch is the same as in the other DAOs: types 1 to 4 here, 5 and 6 below, and any
		// other value only resets the type.
		if (vo.getEntitySyncType() == 1)  	// Si es Insert
			this.insertEnvPrfDashboard(con, vo, user);
			else if (vo.getEntitySyncType() == 2)	// Si es Save
				this.saveEnvPrfDashboard(con, vo, user);
			else if (vo.getEntitySyncType() == 3) 	// Si es Update
				this.updateEnvPrfDashboard(con, vo, user);
			else if (vo.getEntitySyncType() == 4) 	// Si es Update Compare
				this.updateIfChangedEnvPrfDashboard(con, vo, user);

		if (vo.getEntitySyncType() == 5)  // si es delete
			this.deleteEnvPrfDashboard(con, vo, user);
		else if (vo.getEntitySyncType() == 6)  // si es delete logico
			this.deleteLogicalEnvPrfDashboard(con, vo, user);
		// The type is reset only on success, so a vo whose operation threw keeps its type for a
		// retry.
		vo.setEntitySyncType(0);
	}
	// Operaciones a ejecutar según el tipo

	/**
	 * Insertar un registro
	 * @param con Conexion
	 * @param vo VO
	 * @param user usuario
	 */
	private void insertEnvPrfDashboard(DBConnection con, EnvPrfDashboardVo vo, String user)
			throws DAOException {
		// 1 - ENV_ID,  2 - PRF_ID,  3 - DSH_ID
		PreparedStatement stmt = null;
		try {
			stmt = StatementFactory.
					getStatement(getDBConnection(con), SQL_CREATE, true);
			// 1 - ENV_ID
			if ( vo.getEnvId() != null )
				stmt.setInt(1, vo.getEnvId().intValue());
			else
				stmt.setNull(1, java.sql.Types.INTEGER);
			// 2 - PRF_ID
			if ( vo.getPrfId() != null )
				stmt.setInt(2, vo.getPrfId().intValue());
			else
				stmt.setNull(2, java.sql.Types.INTEGER);
			// 3 - DSH_ID
			if ( vo.getDshId() != null )
				stmt.setInt(3, vo.getDshId().intValue());
			else
				stmt.setNull(3, java.sql.Types.INTEGER);

			// Only the three key columns are written. No audit fields are set and no log row
			// follows for this entity.
			stmt.execute();
		} catch (SQLException e) {
			throw new DAOException(e, stmt != null ? stmt.toString() : SQL_CREATE);
		} finally {
			try {
				if (stmt != null)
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
	private void saveEnvPrfDashboard(DBConnection con, EnvPrfDashboardVo vo, String user)
			throws DAOException {
		// The argument order ENV_ID, PRF_ID, DSH_ID must match the parameter order of
		// getEnvPrfDashboardVo.
		EnvPrfDashboardVo vo2 =
				getEnvPrfDashboardVo(con, vo.getEnvId(), vo.getPrfId(), vo.getDshId());
		// Si cargo vacio, insertar
		if ( vo2 == null )
			this.insertEnvPrfDashboard(con, vo, user);
			else if ( !vo2.isSame(vo) ) {// y si los datos son diferentes
				// Only a difference found by isSame triggers this update. There is no status
				// check, unlike the save of EnvPool.
				this.updateEnvPrfDashboard(con, vo, user);
			}
	}
	/**
	 * Actualizar un registro
	 * @param con Conexion
	 * @param vo VO con los datos a actualizar
	 * @param user usuario
	 */
	private void updateEnvPrfDashboard(DBConnection con, EnvPrfDashboardVo vo, String user)
			throws DAOException {
		// 1 - ENV_ID,  2 - PRF_ID,  3 - DSH_ID
		PreparedStatement stmt = null;
		try {
			// Only the three keys are bound, in ENV_ID, PRF_ID, DSH_ID order, so the SQL_UPDATE
			// text must take exactly these three parameters.
			stmt = StatementFactory.
					getStatement(getDBConnection(con), SQL_UPDATE, true);

			// Where clause
			// 1 - ENV_ID
			if ( vo.getEnvId() != null )
				stmt.setInt(1, vo.getEnvId().intValue());
			else
				stmt.setNull(1, java.sql.Types.INTEGER);

			// 2 - PRF_ID
			if ( vo.getPrfId() != null )
				stmt.setInt(2, vo.getPrfId().intValue());
			else
				stmt.setNull(2, java.sql.Types.INTEGER);

			// 3 - DSH_ID
			if ( vo.getDshId() != null )
				stmt.setInt(3, vo.getDshId().intValue());
			else
				stmt.setNull(3, java.sql.Types.INTEGER);

			stmt.execute();
		} catch (SQLException e) {
			throw new DAOException(e, stmt != null ? stmt.toString() : SQL_UPDATE);
		} finally {
			try {
				if (stmt != null)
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
	private void updateIfChangedEnvPrfDashboard(DBConnection con, EnvPrfDashboardVo vo, String user)
			throws DAOException {
		// 1 - ENV_ID,  2 - PRF_ID,  3 - DSH_ID
		PreparedStatement stmt = null;
		try {
			stmt = StatementFactory.
					getStatement(getDBConnection(con), SQL_UPDATE_CMP, true);

			// where clause
			// 1 - ENV_ID
			if ( vo.getEnvId() != null )
				stmt.setInt(1, vo.getEnvId().intValue());
			else
				stmt.setNull(1, java.sql.Types.INTEGER);
			// 2 - PRF_ID
			if ( vo.getPrfId() != null )
				stmt.setInt(2, vo.getPrfId().intValue());
			else
				stmt.setNull(2, java.sql.Types.INTEGER);
			// 3 - DSH_ID
			if ( vo.getDshId() != null )
				stmt.setInt(3, vo.getDshId().intValue());
			else
				stmt.setNull(3, java.sql.Types.INTEGER);
			// ejecutar consulta para verificar actualizacion, si no hay cambios devuelve un renglon
			java.sql.ResultSet rs = stmt.executeQuery();
			// Si ha habido cambios, hacer update, si no, olvidar.
			if ( !rs.next() ) {
				// The update reuses the same three key values that were just bound for the
				// comparison.
				this.updateEnvPrfDashboard(con, vo, user);
			}
		} catch (SQLException e) {
			throw new DAOException(e, stmt != null ? stmt.toString() : SQL_UPDATE_CMP);
		} finally {
			try {
				if (stmt != null)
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
	private void deleteEnvPrfDashboard(DBConnection con, EnvPrfDashboardVo vo, String user)
			throws DAOException {
		// 1 - ENV_ID,  2 - PRF_ID,  3 - DSH_ID
		PreparedStatement stmt = null;
		try {
			// The keys are bound in ENV_ID, PRF_ID, DSH_ID order, the same as the lookup and the
			// update.
			stmt = StatementFactory.
					getStatement(getDBConnection(con), SQL_DELETE, true);

			// Where clause
			// 1 - ENV_ID
			if ( vo.getEnvId() != null )
				stmt.setInt(1, vo.getEnvId().intValue());
			else
				stmt.setNull(1, java.sql.Types.INTEGER);

			// 2 - PRF_ID
			if ( vo.getPrfId() != null )
				stmt.setInt(2, vo.getPrfId().intValue());
			else
				stmt.setNull(2, java.sql.Types.INTEGER);

			// 3 - DSH_ID
			if ( vo.getDshId() != null )
				stmt.setInt(3, vo.getDshId().intValue());
			else
				stmt.setNull(3, java.sql.Types.INTEGER);

			stmt.execute();
		} catch (SQLException e) {
			throw new DAOException(e, stmt != null ? stmt.toString() : SQL_DELETE);
		} finally {
			try {
				if (stmt != null)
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
	private void deleteLogicalEnvPrfDashboard(DBConnection con, EnvPrfDashboardVo vo, String user)
			throws DAOException {
		PreparedStatement stmt = null;
		try {
			// SQL_DELETE_LOGICAL is loaded from the SQL_UPDATE key, so this binds the same three
			// keys in the same order as updateEnvPrfDashboard.
			stmt = StatementFactory.
					getStatement(getDBConnection(con), SQL_DELETE_LOGICAL, true);
			// Where clause
			// 1 - ENV_ID
			if ( vo.getEnvId() != null )
				stmt.setInt(1, vo.getEnvId().intValue());
			else
				stmt.setNull(1, java.sql.Types.INTEGER);

			// 2 - PRF_ID
			if ( vo.getPrfId() != null )
				stmt.setInt(2, vo.getPrfId().intValue());
			else
				stmt.setNull(2, java.sql.Types.INTEGER);

			// 3 - DSH_ID
			if ( vo.getDshId() != null )
				stmt.setInt(3, vo.getDshId().intValue());
			else
				stmt.setNull(3, java.sql.Types.INTEGER);

			stmt.execute();
		} catch (SQLException e) {
			throw new DAOException(e, stmt != null ? stmt.toString() : SQL_DELETE_LOGICAL);
		} finally {
			try {
				if (stmt != null)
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
	 * @param prfId
	 * @param dshId
	 * @return EnvPrfDashboardVo con los datos seleccionados
	 * @throws DAOException Excepción en la BD
	 */
	public EnvPrfDashboardVo getEnvPrfDashboardVo(DBConnection con, Integer envId, Integer prfId, Integer dshId)
			throws DAOException {
		EnvPrfDashboardVo vo = null;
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

			// 2 - PRF_ID
			if ( prfId != null )
				stmt.setInt(2, prfId.intValue());
			else
				stmt.setNull(2, java.sql.Types.INTEGER);

			// 3 - DSH_ID
			if ( dshId != null )
				stmt.setInt(3, dshId.intValue());
			else
				stmt.setNull(3, java.sql.Types.INTEGER);

			// Only the first row is read. The result is null when no row matches, and the save
			// treats that as a new record.
			ResultSet rs = stmt.executeQuery();
			if ( rs.next() )
				vo = this.createEnvPrfDashboardVo(con, rs);
		} catch (SQLException e) {
			throw new DAOException(e, stmt != null ? stmt.toString() : SQL_FINDBYPRIMARYKEY);
		} finally {
			try {
				if (stmt != null)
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
	protected EnvPrfDashboardVo createEnvPrfDashboardVo(DBConnection con, ResultSet rs)
			throws DAOException, SQLException {
		EnvPrfDashboardVo vo = new EnvPrfDashboardVo();

		// The getString check keeps a NULL key as null, because getInt alone would return 0.
		if ( rs.getString("ENV_ID") != null )
			vo.setEnvId(new Integer(rs.getInt("ENV_ID")));
		if ( rs.getString("PRF_ID") != null )
			vo.setPrfId(new Integer(rs.getInt("PRF_ID")));
		if ( rs.getString("DSH_ID") != null )
			vo.setDshId(new Integer(rs.getInt("DSH_ID")));

		return vo;
	}
	/**
	 * Cargar un VO a partir del resultado de la consulta
	 * @param rs resultado de la consulta
	 * @param vo VO para cargar los datos
	 */
	protected void createEnvPrfDashboardVo(ResultSet rs, EnvPrfDashboardVo vo)
			throws DAOException, SQLException {
		// This fills an existing vo. A NULL column leaves that key's earlier value unchanged
		// rather than clearing it.
		if ( rs.getString("ENV_ID") != null )
			vo.setEnvId(new Integer(rs.getInt("ENV_ID")));
		if ( rs.getString("PRF_ID") != null )
			vo.setPrfId(new Integer(rs.getInt("PRF_ID")));
		if ( rs.getString("DSH_ID") != null )
			vo.setDshId(new Integer(rs.getInt("DSH_ID")));
	}
}

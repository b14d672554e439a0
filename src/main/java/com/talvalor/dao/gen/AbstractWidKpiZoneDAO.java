package com.talvalor.dao.gen;

import com.talvalor.Parameters;
import com.talvalor.vo.WidKpiZoneVo;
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
 * This class holds the shared SQL access for WidKpiZone rows. synchronizeDB picks the write to run
 * from the VO's sync type.
 */
public abstract class AbstractWidKpiZoneDAO extends ConnectionDAO {

	/**
	 * All statements come from this bundle. Each method binds parameters by position, so the
	 * placeholder order in every statement must match the set calls below.
	 */
	private static I18N i18n = new I18N("com.talvalor.dao.gen.WidKpiZoneDAO");

	protected static final String SQL_CREATE = i18n.getString("SQL_CREATE");

	protected static final String SQL_FINDBYPRIMARYKEY = i18n.getString("SQL_FINDBYPRIMARYKEY");

	protected static final String SQL_UPDATE = i18n.getString("SQL_UPDATE");

	/**
	 * The delete statement is stored under the key SQL_REMOVE, not SQL_DELETE.
	 */
	protected static final String SQL_DELETE = i18n.getString("SQL_REMOVE");

	/**
	 * This reads the same bundle key as SQL_UPDATE, so logicalDelete runs the same statement text
	 * as update.
	 */
	protected static final String SQL_DELETE_LOGICAL = i18n.getString("SQL_UPDATE");

	protected static final String SQL_UPDATE_CMP = i18n.getString("SQL_UPDATE_CMP");

	protected static final String SQL_CREATE_LOG = i18n.getString("SQL_CREATE_LOG");

	/**
	 * Reflejar en la base de datos el objeto
	 * 
	 * @param connection
	 * @param _wid_kpi_zone
	 * @throws DAOException
	 */
	public void synchronizeDB(DBConnection connection, WidKpiZoneVo _wid_kpi_zone, String ent_user)
			throws DAOException {

		// Sync type codes: 1 insert, 2 upsert, 3 update, 4 update only if no identical row exists.
		if (_wid_kpi_zone.getEntitySyncType() == 1)
			insert(connection, _wid_kpi_zone, ent_user);
		else if (_wid_kpi_zone.getEntitySyncType() == 2)
			upsert(connection, _wid_kpi_zone, ent_user);
		else if (_wid_kpi_zone.getEntitySyncType() == 3)
			update(connection, _wid_kpi_zone, ent_user);
		else if (_wid_kpi_zone.getEntitySyncType() == 4)
			updateIfDifferent(connection, _wid_kpi_zone, ent_user);
		// Types 5 and 6 are tested in a second chain. None of the write methods called from the
		// first chain changes the sync type, so at most one branch across both chains runs.
		if (_wid_kpi_zone.getEntitySyncType() == 5)
			delete(connection, _wid_kpi_zone, ent_user);
		else if (_wid_kpi_zone.getEntitySyncType() == 6)
			logicalDelete(connection, _wid_kpi_zone, ent_user);

		// The type is reset only after the chosen write returns. A DAOException leaves it set, and
		// a repeated call then tries the same write again. Codes outside 1 to 6 write nothing and
		// are only reset to 0.
		_wid_kpi_zone.setEntitySyncType(0);
	} // Fin de synchronize

	/**
	 * Inserta el registro en la base de datos
	 * 
	 * @param conn
	 *            Conexion de BB.DD
	 * @param widKpiZoneVo
	 *            VO con los datos a insertar
	 * 
	 * @exception DAOException
	 *                Indica un error de acceso a BB.DD.
	 */
	private void insert(DBConnection conn, WidKpiZoneVo widKpiZoneVo, String ent_user) throws DAOException {
		PreparedStatement ps = null;

		try {
			ps = StatementFactory.getStatement(ConnectionDAO.getDBConnection(conn), SQL_CREATE, true);

			if (widKpiZoneVo.getEnvId() != null)
				ps.setInt(1, widKpiZoneVo.getEnvId());
			else
				ps.setNull(1, Types.INTEGER);
			if (widKpiZoneVo.getWidId() != null)
				ps.setInt(2, widKpiZoneVo.getWidId());
			else
				ps.setNull(2, Types.INTEGER);
			ps.setString(3, widKpiZoneVo.getWidZneName());
			ps.setString(4, widKpiZoneVo.getWidZneDesc());
			// Min and max are bound as whole numbers by intValue, which drops the fraction: 2.9
			// binds as 2. The same applies in every write method.
			if (widKpiZoneVo.getWidZneMin() != null)
				ps.setInt(5, widKpiZoneVo.getWidZneMin().intValue());
			else
				ps.setNull(5, Types.INTEGER);
			if (widKpiZoneVo.getWidZneMax() != null)
				ps.setInt(6, widKpiZoneVo.getWidZneMax().intValue());
			else
				ps.setNull(6, Types.INTEGER);
			ps.setString(7, widKpiZoneVo.getWidZneColor());
			if (widKpiZoneVo.getWidZneBusClaId() != null)
				ps.setInt(8, widKpiZoneVo.getWidZneBusClaId());
			else
				ps.setNull(8, Types.INTEGER);
			ps.setString(9, widKpiZoneVo.getWidZneParName());
			if (widKpiZoneVo.getWidZneParBndId() != null)
				ps.setInt(10, widKpiZoneVo.getWidZneParBndId());
			else
				ps.setNull(10, Types.INTEGER);
			if (widKpiZoneVo.getWidZneRepTimes() != null)
				ps.setInt(11, widKpiZoneVo.getWidZneRepTimes());
			else
				ps.setNull(11, Types.INTEGER);
			if (widKpiZoneVo.getWidZneAlpha() != null)
				ps.setInt(12, widKpiZoneVo.getWidZneAlpha());
			else
				ps.setNull(12, Types.INTEGER);
			// Insert writes ent_user and the current time into the VO before binding them. After
			// the call, the caller's VO carries the audit values that were stored.
			widKpiZoneVo.setRegUser(ent_user);
			ps.setString(13, widKpiZoneVo.getRegUser());
			widKpiZoneVo.setRegDate(new java.util.Date());
			ps.setTimestamp(14, new Timestamp(widKpiZoneVo.getRegDate().getTime()));
			ps.execute();

		} catch (SQLException e) {
			// The statement text is attached to the exception so the failing SQL can be seen.
			throw new DAOException(e, ps != null ? ps.toString() : SQL_CREATE);
		} finally {
			try {
				// An exception thrown from this finally block replaces any exception already
				// leaving the try block. The caller then sees the close failure.
				if (ps != null)
					ps.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		} // Fin de try-catch
	} // Fin de insert

	/**
	 * Inserta el registro en la base de datos. Si el registro existe lo actualiza
	 * 
	 * @param conn
	 *            Conexion de BB.DD
	 * @param widKpiZoneVo
	 *            VO con los datos a insertar
	 * 
	 * @exception DAOException
	 *                Indica un error de acceso a BB.DD.
	 */
	private void upsert(DBConnection conn, WidKpiZoneVo widKpiZoneVo, String ent_user) throws DAOException {
		// Env, wid, min and max are the four values used to find, update and delete a row. An
		// identical existing row causes no write, so its REG_USER and REG_DATE stay as they were.
		WidKpiZoneVo local_vo = getWidKpiZoneVo(conn, widKpiZoneVo.getEnvId(), widKpiZoneVo.getWidId(),
				widKpiZoneVo.getWidZneMin(), widKpiZoneVo.getWidZneMax());

		if (local_vo == null)
			insert(conn, widKpiZoneVo, ent_user);
		else if (!local_vo.isSame(widKpiZoneVo))
			update(conn, widKpiZoneVo, ent_user);

	} // Fin de upsert

	/**
	 * Inserta el registro en la base de datos
	 * 
	 * @param conn
	 *            Conexion de BB.DD
	 * @param widKpiZoneVo
	 *            VO con los datos a insertar
	 * 
	 * @exception DAOException
	 *                Indica un error de acceso a BB.DD.
	 */
	protected void insertLog(DBConnection conn, WidKpiZoneVo widKpiZoneVo, String action, String ent_user)
			throws DAOException {

		// When logging is off, no statement is prepared and the call returns without error.
		if (!Parameters.mustLog())
			return;

		PreparedStatement ps = null;

		try {
			// The log row binds action, time and user at 12 to 14 and has no WID_ZNE_PAR_BND_ID.
			// Its timestamp is taken separately from REG_DATE.
			ps = StatementFactory.getStatement(ConnectionDAO.getDBConnection(conn), SQL_CREATE_LOG, true);

			if (widKpiZoneVo.getEnvId() != null)
				ps.setInt(1, widKpiZoneVo.getEnvId());
			else
				ps.setNull(1, Types.INTEGER);
			if (widKpiZoneVo.getWidId() != null)
				ps.setInt(2, widKpiZoneVo.getWidId());
			else
				ps.setNull(2, Types.INTEGER);
			ps.setString(3, widKpiZoneVo.getWidZneName());
			ps.setString(4, widKpiZoneVo.getWidZneDesc());
			if (widKpiZoneVo.getWidZneMin() != null)
				ps.setInt(5, widKpiZoneVo.getWidZneMin().intValue());
			else
				ps.setNull(5, Types.INTEGER);
			if (widKpiZoneVo.getWidZneMax() != null)
				ps.setInt(6, widKpiZoneVo.getWidZneMax().intValue());
			else
				ps.setNull(6, Types.INTEGER);
			ps.setString(7, widKpiZoneVo.getWidZneColor());
			if (widKpiZoneVo.getWidZneBusClaId() != null)
				ps.setInt(8, widKpiZoneVo.getWidZneBusClaId());
			else
				ps.setNull(8, Types.INTEGER);
			ps.setString(9, widKpiZoneVo.getWidZneParName());
			if (widKpiZoneVo.getWidZneRepTimes() != null)
				ps.setInt(10, widKpiZoneVo.getWidZneRepTimes());
			else
				ps.setNull(10, Types.INTEGER);
			if (widKpiZoneVo.getWidZneAlpha() != null)
				ps.setInt(11, widKpiZoneVo.getWidZneAlpha());
			else
				ps.setNull(11, Types.INTEGER);
			ps.setString(12, action);
			ps.setTimestamp(13, new Timestamp(new java.util.Date().getTime()));
			ps.setString(14, ent_user);
			ps.execute();

		} catch (SQLException e) {
			throw new DAOException(e, ps != null ? ps.toString() : SQL_CREATE_LOG);
		} finally {
			try {
				if (ps != null)
					ps.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		} // Fin de try-catch
	} // Fin de insertLog

	/**
	 * Actualiza el registro en la base de datos
	 * 
	 * @param conn
	 *            Conexion de BB.DD
	 * @param widKpiZoneVo
	 *            VO con los datos a actualizar
	 * 
	 * @exception DAOException
	 *                Indica un error de acceso a BB.DD.
	 */
	private void update(DBConnection conn, WidKpiZoneVo widKpiZoneVo, String ent_user) throws DAOException {
		PreparedStatement ps = null;

		try {
			// Parameters 1 to 9 are the values written and 10 to 14 select the row. Min and max
			// are only used to select, so changing either one in the VO points the update at a
			// different row.
			ps = StatementFactory.getStatement(ConnectionDAO.getDBConnection(conn), SQL_UPDATE, true);
			ps.setString(1, widKpiZoneVo.getWidZneName());
			ps.setString(2, widKpiZoneVo.getWidZneDesc());
			ps.setString(3, widKpiZoneVo.getWidZneColor());
			if (widKpiZoneVo.getWidZneBusClaId() != null)
				ps.setInt(4, widKpiZoneVo.getWidZneBusClaId());
			else
				ps.setNull(4, Types.INTEGER);
			ps.setString(5, widKpiZoneVo.getWidZneParName());
			if (widKpiZoneVo.getWidZneParBndId() != null)
				ps.setInt(6, widKpiZoneVo.getWidZneParBndId());
			else
				ps.setNull(6, Types.INTEGER);
			if (widKpiZoneVo.getWidZneRepTimes() != null)
				ps.setInt(7, widKpiZoneVo.getWidZneRepTimes());
			else
				ps.setNull(7, Types.INTEGER);
			// As in insert, the VO receives the new audit user and time.
			widKpiZoneVo.setRegUser(ent_user);
			ps.setString(8, widKpiZoneVo.getRegUser());
			widKpiZoneVo.setRegDate(new java.util.Date());
			ps.setTimestamp(9, new Timestamp(widKpiZoneVo.getRegDate().getTime()));
			if (widKpiZoneVo.getEnvId() != null)
				ps.setInt(10, widKpiZoneVo.getEnvId());
			else
				ps.setNull(10, Types.INTEGER);
			if (widKpiZoneVo.getWidId() != null)
				ps.setInt(11, widKpiZoneVo.getWidId());
			else
				ps.setNull(11, Types.INTEGER);
			if (widKpiZoneVo.getWidZneMin() != null)
				ps.setInt(12, widKpiZoneVo.getWidZneMin().intValue());
			else
				ps.setNull(12, Types.INTEGER);
			if (widKpiZoneVo.getWidZneMax() != null)
				ps.setInt(13, widKpiZoneVo.getWidZneMax().intValue());
			else
				ps.setNull(13, Types.INTEGER);
			if (widKpiZoneVo.getWidZneAlpha() != null)
				ps.setInt(14, widKpiZoneVo.getWidZneAlpha());
			else
				ps.setNull(14, Types.INTEGER);
			ps.execute();
		} catch (SQLException e) {
			throw new DAOException(e, ps != null ? ps.toString() : SQL_UPDATE);
		} finally {
			try {
				if (ps != null)
					ps.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		} // Fin de try-catch
	} // Fin de update

	/**
	 * Actualiza el registro en la base de datos comprobando si son diferentes
	 * 
	 * @param conn
	 *            Conexion de BB.DD
	 * @param widKpiZoneVo
	 *            VO con los datos a actualizar
	 * 
	 * @exception DAOException
	 *                Indica un error de acceso a BB.DD.
	 */
	private void updateIfDifferent(DBConnection conn, WidKpiZoneVo widKpiZoneVo, String ent_user) throws DAOException {
		PreparedStatement ps = null;
		ResultSet rst = null;

		try {
			// This statement is run as a query. Any returned row means a stored row already
			// matches the 11 bound values, and then nothing is written. WID_ZNE_PAR_BND_ID, user
			// and date are not bound, so a difference in those alone does not force an update.
			ps = StatementFactory.getStatement(ConnectionDAO.getDBConnection(conn), SQL_UPDATE_CMP, true);
			if (widKpiZoneVo.getEnvId() != null)
				ps.setInt(1, widKpiZoneVo.getEnvId());
			else
				ps.setNull(1, Types.INTEGER);
			if (widKpiZoneVo.getWidId() != null)
				ps.setInt(2, widKpiZoneVo.getWidId());
			else
				ps.setNull(2, Types.INTEGER);
			ps.setString(3, widKpiZoneVo.getWidZneName());
			ps.setString(4, widKpiZoneVo.getWidZneDesc());
			if (widKpiZoneVo.getWidZneMin() != null)
				ps.setInt(5, widKpiZoneVo.getWidZneMin().intValue());
			else
				ps.setNull(5, Types.INTEGER);
			if (widKpiZoneVo.getWidZneMax() != null)
				ps.setInt(6, widKpiZoneVo.getWidZneMax().intValue());
			else
				ps.setNull(6, Types.INTEGER);
			ps.setString(7, widKpiZoneVo.getWidZneColor());
			if (widKpiZoneVo.getWidZneBusClaId() != null)
				ps.setInt(8, widKpiZoneVo.getWidZneBusClaId());
			else
				ps.setNull(8, Types.INTEGER);
			ps.setString(9, widKpiZoneVo.getWidZneParName());
			if (widKpiZoneVo.getWidZneRepTimes() != null)
				ps.setInt(10, widKpiZoneVo.getWidZneRepTimes());
			else
				ps.setNull(10, Types.INTEGER);
			if (widKpiZoneVo.getWidZneAlpha() != null)
				ps.setInt(11, widKpiZoneVo.getWidZneAlpha());
			else
				ps.setNull(11, Types.INTEGER);
			rst = ps.executeQuery();
			if (rst.next()) // Ya existe un igual
				return;
			// The update prepares its own statement while this one is still open on the same
			// connection.
			update(conn, widKpiZoneVo, ent_user);

		} catch (SQLException e) {
			throw new DAOException(e, ps != null ? ps.toString() : SQL_UPDATE_CMP);
		} finally {
			try {
				if (ps != null)
					ps.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		} // Fin de try-catch
	} // Fin de updateIfDifferent

	/**
	 * Elimina el registro de la base de datos
	 * 
	 * @param conn
	 *            Conexion de BB.DD
	 * @param widKpiZoneVo
	 *            VO con los datos a eliminar
	 * 
	 * @exception DAOException
	 *                Indica un error de acceso a BB.DD.
	 */
	private void delete(DBConnection conn, WidKpiZoneVo widKpiZoneVo, String ent_user) throws DAOException {
		PreparedStatement ps = null;

		try {
			// A row is removed only when env, wid, min and max all match the bound values.
			ps = StatementFactory.getStatement(ConnectionDAO.getDBConnection(conn), SQL_DELETE, true);

			if (widKpiZoneVo.getEnvId() != null)
				ps.setInt(1, widKpiZoneVo.getEnvId());
			else
				ps.setNull(1, Types.INTEGER);
			if (widKpiZoneVo.getWidId() != null)
				ps.setInt(2, widKpiZoneVo.getWidId());
			else
				ps.setNull(2, Types.INTEGER);
			if (widKpiZoneVo.getWidZneMin() != null)
				ps.setInt(3, widKpiZoneVo.getWidZneMin().intValue());
			else
				ps.setNull(3, Types.INTEGER);
			if (widKpiZoneVo.getWidZneMax() != null)
				ps.setInt(4, widKpiZoneVo.getWidZneMax().intValue());
			else
				ps.setNull(4, Types.INTEGER);
			ps.execute();

		} catch (SQLException e) {
			throw new DAOException(e, ps != null ? ps.toString() : SQL_DELETE);
		} finally {
			try {
				if (ps != null)
					ps.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		} // Fin de try-catch
	} // Fin de delete

	/**
	 * Actualización lógica del objeto
	 * 
	 * @param conn
	 *            Conexión a la BD
	 * @param widKpiZoneVo
	 *            objeto que se quiere actualizar
	 * 
	 * @throws DAOException
	 *             Indica un error de acceso a BB.DD.
	 */
	private void logicalDelete(DBConnection conn, WidKpiZoneVo widKpiZoneVo, String ent_user) throws DAOException {
		PreparedStatement ps = null;

		try {
			ps = StatementFactory.getStatement(ConnectionDAO.getDBConnection(conn), SQL_DELETE_LOGICAL, true);

			ps.setString(1, widKpiZoneVo.getWidZneName());
			ps.setString(2, widKpiZoneVo.getWidZneDesc());
			ps.setString(3, widKpiZoneVo.getWidZneColor());
			if (widKpiZoneVo.getWidZneBusClaId() != null)
				ps.setInt(4, widKpiZoneVo.getWidZneBusClaId());
			else
				ps.setNull(4, Types.INTEGER);
			ps.setString(5, widKpiZoneVo.getWidZneParName());
			if (widKpiZoneVo.getWidZneParBndId() != null)
				ps.setInt(6, widKpiZoneVo.getWidZneParBndId());
			else
				ps.setNull(6, Types.INTEGER);
			if (widKpiZoneVo.getWidZneRepTimes() != null)
				ps.setInt(7, widKpiZoneVo.getWidZneRepTimes());
			else
				ps.setNull(7, Types.INTEGER);
			// Unlike update, the user and time bound here are not stored back into the VO.
			ps.setString(8, ent_user);
			ps.setTimestamp(9, new Timestamp(new java.util.Date().getTime()));
			if (widKpiZoneVo.getEnvId() != null)
				ps.setInt(10, widKpiZoneVo.getEnvId());
			else
				ps.setNull(10, Types.INTEGER);
			if (widKpiZoneVo.getWidId() != null)
				ps.setInt(11, widKpiZoneVo.getWidId());
			else
				ps.setNull(11, Types.INTEGER);
			if (widKpiZoneVo.getWidZneMin() != null)
				ps.setInt(12, widKpiZoneVo.getWidZneMin().intValue());
			else
				ps.setNull(12, Types.INTEGER);
			if (widKpiZoneVo.getWidZneMax() != null)
				ps.setInt(13, widKpiZoneVo.getWidZneMax().intValue());
			else
				ps.setNull(13, Types.INTEGER);
			if (widKpiZoneVo.getWidZneAlpha() != null)
				ps.setInt(14, widKpiZoneVo.getWidZneAlpha());
			else
				ps.setNull(14, Types.INTEGER);
			ps.execute();
		} catch (SQLException e) {
			throw new DAOException(e, ps != null ? ps.toString() : SQL_DELETE_LOGICAL);
		} finally {
			try {
				if (ps != null)
					ps.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		} // Fin de try-catch
	} // Fin de logicalDelete

	/**
	 * Buscar un objeto por su ID en la BD
	 * 
	 * @param connection
	 *            Conexión a la base de datos.
	 * @param env_id
	 *            identificadore de la entidad
	 * @param wid_id
	 *            identificadore de la entidad
	 * @param wid_zne_min
	 *            identificadore de la entidad
	 * @param wid_zne_max
	 *            identificadore de la entidad
	 * 
	 * @return Devuelve un VO con los datos de la entidad.
	 * 
	 * @exception DAOException
	 *                Indica un error de acceso a BB.DD.
	 */
	public WidKpiZoneVo getWidKpiZoneVo(DBConnection connection, Integer env_id, Integer wid_id, java.lang.Double wid_zne_min,
			java.lang.Double wid_zne_max) throws DAOException {
		WidKpiZoneVo widKpiZoneVo = null;
		PreparedStatement ps = null;
		ResultSet rst = null;

		try {
			ps = StatementFactory.getStatement(ConnectionDAO.getDBConnection(connection), SQL_FINDBYPRIMARYKEY,
					true);
			if (env_id != null)
				ps.setInt(1, env_id);
			else
				ps.setNull(1, Types.INTEGER);
			if (wid_id != null)
				ps.setInt(2, wid_id);
			else
				ps.setNull(2, Types.INTEGER);
			// Lookup binds min and max as doubles, while the write paths bind them through
			// intValue.
			if (wid_zne_min != null)
				ps.setDouble(3, wid_zne_min);
			else
				ps.setNull(3, Types.DOUBLE);
			if (wid_zne_max != null)
				ps.setDouble(4, wid_zne_max);
			else
				ps.setNull(4, Types.INTEGER);
			// Only the first returned row is used. The method returns null when nothing matches,
			// and upsert depends on that null to choose insert.
			rst = ps.executeQuery();
			if (rst.next())
				widKpiZoneVo = createWidKpiZoneVo(connection, rst);
		} catch (SQLException e) {
			throw new DAOException(e, ps != null ? ps.toString() : SQL_FINDBYPRIMARYKEY);
		} finally {
			try {
				if (ps != null)
					ps.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		} // Fin de try-catch

		return widKpiZoneVo;
	} // Fin de getWidKpiZoneVo

	/**
	 * Devuelve un VO correspondiente a la fila actual del ResultSet
	 * 
	 * @param rst
	 *            ResultSet del que se carga el objeto
	 * 
	 * @return Devuelve un VO con la fila actual del ResultSet
	 * 
	 * @exception DAOException
	 *                Indica un error al recuperar los datos
	 */
	protected WidKpiZoneVo createWidKpiZoneVo(DBConnection connection, ResultSet rst)
			throws DAOException, SQLException {
		WidKpiZoneVo widKpiZoneVo = new WidKpiZoneVo();

		// getInt returns 0 for SQL NULL, so the column is first checked with getString. A NULL
		// then leaves the VO field unset instead of 0.
		if (rst.getString("ENV_ID") != null)
			widKpiZoneVo.setEnvId(rst.getInt("ENV_ID"));
		if (rst.getString("WID_ID") != null)
			widKpiZoneVo.setWidId(rst.getInt("WID_ID"));
		widKpiZoneVo.setWidZneName(rst.getString("WID_ZNE_NAME"));
		widKpiZoneVo.setWidZneDesc(rst.getString("WID_ZNE_DESC"));
		// Min and max are read with getInt and widened. The VO therefore only ever holds
		// whole-number doubles, so 7 is read back as 7.0.
		if (rst.getString("WID_ZNE_MIN") != null)
			widKpiZoneVo.setWidZneMin((double) rst.getInt("WID_ZNE_MIN"));
		if (rst.getString("WID_ZNE_MAX") != null)
			widKpiZoneVo.setWidZneMax((double) rst.getInt("WID_ZNE_MAX"));
		widKpiZoneVo.setWidZneColor(rst.getString("WID_ZNE_COLOR"));
		if (rst.getString("WID_ZNE_BUS_CLA_ID") != null)
			widKpiZoneVo.setWidZneBusClaId(rst.getInt("WID_ZNE_BUS_CLA_ID"));
		widKpiZoneVo.setWidZneParName(rst.getString("WID_ZNE_PAR_NAME"));
		if (rst.getString("WID_ZNE_PAR_BND_ID") != null)
			widKpiZoneVo.setWidZneParBndId(rst.getInt("WID_ZNE_PAR_BND_ID"));
		if (rst.getString("WID_ZNE_REP_TIMES") != null)
			widKpiZoneVo.setWidZneRepTimes(rst.getInt("WID_ZNE_REP_TIMES"));
		if (rst.getString("WID_ZNE_ALPHA") != null)
			widKpiZoneVo.setWidZneAlpha(rst.getInt("WID_ZNE_ALPHA"));
		widKpiZoneVo.setRegUser(rst.getString("REG_USER"));
		// getTimestamp returns null for a NULL REG_DATE, so no extra check is needed.
		widKpiZoneVo.setRegDate(rst.getTimestamp("REG_DATE"));

		return widKpiZoneVo;
	} // Fin de createWidKpiZoneVo

	/**
	 * Carga en el VO la fila actual del ResultSet
	 * 
	 * @param rst
	 *            ResultSet del que se carga el objeto
	 * @param widKpiZoneVo
	 * 
	 * @exception DAOException
	 *                Indica un error al recuperar los datos
	 */
	protected void createWidKpiZoneVo(ResultSet rst, WidKpiZoneVo widKpiZoneVo) throws DAOException, SQLException {
		// This fills a VO the caller already has. Nullable integer fields whose column is NULL are
		// skipped, not cleared, so they keep any value the VO already held. String and timestamp
		// fields are always overwritten.
		if (rst.getString("ENV_ID") != null)
			widKpiZoneVo.setEnvId(rst.getInt("ENV_ID"));
		if (rst.getString("WID_ID") != null)
			widKpiZoneVo.setWidId(rst.getInt("WID_ID"));
		widKpiZoneVo.setWidZneName(rst.getString("WID_ZNE_NAME"));
		widKpiZoneVo.setWidZneDesc(rst.getString("WID_ZNE_DESC"));
		if (rst.getString("WID_ZNE_MIN") != null)
			widKpiZoneVo.setWidZneMin((double) rst.getInt("WID_ZNE_MIN"));
		if (rst.getString("WID_ZNE_MAX") != null)
			widKpiZoneVo.setWidZneMax((double) rst.getInt("WID_ZNE_MAX"));
		widKpiZoneVo.setWidZneColor(rst.getString("WID_ZNE_COLOR"));
		if (rst.getString("WID_ZNE_BUS_CLA_ID") != null)
			widKpiZoneVo.setWidZneBusClaId(rst.getInt("WID_ZNE_BUS_CLA_ID"));
		widKpiZoneVo.setWidZneParName(rst.getString("WID_ZNE_PAR_NAME"));
		if (rst.getString("WID_ZNE_PAR_BND_ID") != null)
			widKpiZoneVo.setWidZneParBndId(rst.getInt("WID_ZNE_PAR_BND_ID"));
		if (rst.getString("WID_ZNE_REP_TIMES") != null)
			widKpiZoneVo.setWidZneRepTimes(rst.getInt("WID_ZNE_REP_TIMES"));
		if (rst.getString("WID_ZNE_ALPHA") != null)
			widKpiZoneVo.setWidZneAlpha(rst.getInt("WID_ZNE_ALPHA"));
		widKpiZoneVo.setRegUser(rst.getString("REG_USER"));
		widKpiZoneVo.setRegDate(rst.getTimestamp("REG_DATE"));
	} // Fin de createWidKpiZoneVo

} // Fin de la clase abstracta AbstractWidKpiZoneDAO

package com.talvalor.dao.gen;

import com.talvalor.Parameters;
import com.talvalor.vo.TskDocEventsVo;
import com.st.db.dataAccess.ConnectionDAO;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;

/**
 * Clase DAO para la tabla TSK_DOC_EVENTS
 *
 */
  public abstract class AbstractTskDocEventsDAO extends ConnectionDAO {

	/**
	 * All SQL text comes from this bundle, so every parameter index bound below must follow the
	 * placeholder order of the matching property.
	 */
	private static I18N messages = new I18N("com.talvalor.dao.gen.TskDocEventsDAO"); 

	/**
	 * Sentencia de inserción: propiedad SQL_CREATE en TskDocEventsDAO
	 */
	protected static final String SQL_CREATE = messages.getString("SQL_CREATE");

	/**
	 * Sentencia select: propiedad SQL_FINDBYPRIMARYKEY en TskDocEventsDAO
	 */
	protected static final String SQL_FINDBYPRIMARYKEY = messages.getString("SQL_FINDBYPRIMARYKEY");

	/**
	 * Sentencia de actualización: propiedad SQL_UPDATE en TskDocEventsDAO
	 */
	protected static final String SQL_UPDATE = messages.getString("SQL_UPDATE");
	
	/**
	 * Sentencia de borrado: propiedad SQL_REMOVE en TskDocEventsDAO
	 */
	protected static final String SQL_DELETE = messages.getString("SQL_REMOVE");
	
	/**
	 * Sentencia de actualización: propiedad SQL_UPDATE en TskDocEventsDAO
	 */
	protected static final String SQL_DELETE_LOGICAL = messages.getString("SQL_UPDATE");
	
	/**
	 * Sentencia de comparación: propiedad SQL_UPDATE_CMP en TskDocEventsDAO
	 */
	protected static final String SQL_UPDATE_CMP = messages.getString("SQL_UPDATE_CMP");
	
	/**
	 * Sentencia de inserción: propiedad SQL_CREATE_LOG en TskDocEventsDAO
	 */
	protected static final String SQL_CREATE_LOG = messages.getString("SQL_CREATE_LOG");

	/** Sincroniza la entidad con la base de datos según su tipo de sincronización */
	public void synchronizeDB(DBConnection connection,TskDocEventsVo vo,String userId)  throws DAOException {
		
		// Sincronizar la entidad
		if (vo.getEntitySyncType() == 1)
			insert(connection,vo,userId);
		else if (vo.getEntitySyncType() == 2)
			upsert(connection,vo,userId);
		else if (vo.getEntitySyncType() == 3)
			update(connection,vo,userId);
		else if (vo.getEntitySyncType() == 4)	
			updateIfChanged(connection,vo,userId);
		// Eliminar la entidad
		if (vo.getEntitySyncType() == 5)
			delete(connection,vo,userId);
		else if (vo.getEntitySyncType() == 6)
			deleteLogical(connection,vo,userId);
		// Poner la accion a nada
		vo.setEntitySyncType(0);
	}
	
	/**
	 * Ejecuta una inserción: propiedad SQL_CREATE en TskDocEventsDAO
	 * @param connection la conexión a utilizar
	 * @param vo el objeto con la información a registrar.
	 * @throws DAOException
	 */
	private void insert(DBConnection connection,TskDocEventsVo vo,String userId) throws DAOException {
		PreparedStatement statement = null;

		try {
			statement = StatementFactory.getStatement(ConnectionDAO.getDBConnection(connection), SQL_CREATE, true);
			// A null key is bound as an INTEGER NULL; unboxing it with intValue would throw
			// NullPointerException.
			if (vo.getEnvId() != null ) statement.setInt(1, vo.getEnvId().intValue());
			else statement.setNull(1, java.sql.Types.INTEGER);
			if (vo.getTskId() != null ) statement.setInt(2, vo.getTskId().intValue());
			else statement.setNull(2, java.sql.Types.INTEGER);
			if (vo.getEvtId() != null ) statement.setInt(3, vo.getEvtId().intValue());
			else statement.setNull(3, java.sql.Types.INTEGER);
			statement.setString(4, vo.getEvtDoc());
			// The registration fields are set on the vo before binding, so after the call the
			// caller's vo holds the user, status 0 and date that were stored.
			vo.setRegUser(userId);
			statement.setString(5, vo.getRegUser());
			vo.setRegStatus(0);
			statement.setInt(6, vo.getRegStatus());
			vo.setRegDate(new Date());
			statement.setTimestamp(7, new Timestamp(vo.getRegDate().getTime()));

			statement.execute();
			//
			// Insertar el log
			//
			insertLog(connection,vo,userId,"I");
		
		} catch (SQLException ex) {
			// The statement text is kept in the exception so the failing SQL can be identified.
			throw new DAOException(ex,statement.toString());
		} finally {
			try {
				statement.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}
	
	/**
	 * Reads the current row by its three keys. If there is no row, it inserts one. If the row
	 * differs, or its status is 1, it updates it, and the update sets the status back to 0. An
	 * identical row with status 0 is left alone and gets no log entry.
	 */
	private void upsert(DBConnection connection,TskDocEventsVo vo,String userId)   throws DAOException {
		
		TskDocEventsVo oldVo = getTskDocEventsVo(connection,vo.getEnvId(), vo.getTskId(), vo.getEvtId());
		if (oldVo == null) {
			insert(connection,vo,userId);
		} else if (!oldVo.isSame(vo) || oldVo.getRegStatus().intValue()==1) { // cambio el valor de deleted
			update(connection,vo,userId);
		}
		
	}
	
	/**
	 * Ejecuta una inserción en la tabla de logs: propiedad SQL_CREATE_LOG en TskDocEventsDAO
	 * @param connection la conexión a utilizar
	 * @param vo el objeto con la información a registrar.
	 * @throws DAOException
	 */
	protected void insertLog(DBConnection connection,TskDocEventsVo vo,String store_user,String action) throws DAOException {
		
		// Logging can be switched off globally; in that case no action writes a log row.
		if (!Parameters.mustLog())
			return;

		PreparedStatement statement = null;

		try { 
			statement = StatementFactory.getStatement(ConnectionDAO.getDBConnection(connection), SQL_CREATE_LOG, true);
			if (vo.getEnvId() != null ) statement.setInt(1, vo.getEnvId().intValue());
			else statement.setNull(1, java.sql.Types.INTEGER);
			if (vo.getTskId() != null ) statement.setInt(2, vo.getTskId().intValue());
			else statement.setNull(2, java.sql.Types.INTEGER);
			if (vo.getEvtId() != null ) statement.setInt(3, vo.getEvtId().intValue());
			else statement.setNull(3, java.sql.Types.INTEGER);
			statement.setString(4, vo.getEvtDoc());
			statement.setString(5, store_user);
			// A null status is logged as 0.
			if (vo.getRegStatus() != null ) statement.setInt(6, vo.getRegStatus().intValue());
			else statement.setInt(6, 0);
			// The log time is taken fresh here, not copied from the vo's registration date.
			statement.setTimestamp(7, new Timestamp(new Date().getTime()));
			statement.setString(8, action);

			statement.execute();
		
		} catch (SQLException ex) {
			throw new DAOException(ex,statement.toString());
		} finally {
			try {
				statement.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}

	}

	/**
	 * Ejecuta una actualización: propiedad SQL_UPDATE en TskDocEventsDAO
	 * @param connection la conexión a utilizar
	 * @param vo el objeto con la información a registrar.
	 * @throws DAOException
	 */
	private void update(DBConnection connection,TskDocEventsVo vo,String userId) throws DAOException {
		PreparedStatement statement = null;

		try {
			statement = StatementFactory.getStatement(ConnectionDAO.getDBConnection(connection), SQL_UPDATE, true);
			statement.setString(1, vo.getEvtDoc());
			vo.setRegUser(userId);
			statement.setString(2, vo.getRegUser());
			// Every update forces the status to 0, which also undoes a logical delete.
			vo.setRegStatus(0);
			statement.setInt(3, vo.getRegStatus());
			vo.setRegDate(new Date());
			statement.setTimestamp(4, new Timestamp(vo.getRegDate().getTime()));
			// The three keys are bound last, at 5 to 7, after the data columns.
			if (vo.getEnvId() != null ) statement.setInt(5, vo.getEnvId().intValue());
			else statement.setNull(5, java.sql.Types.INTEGER);
			if (vo.getTskId() != null ) statement.setInt(6, vo.getTskId().intValue());
			else statement.setNull(6, java.sql.Types.INTEGER);
			if (vo.getEvtId() != null ) statement.setInt(7, vo.getEvtId().intValue());
			else statement.setNull(7, java.sql.Types.INTEGER);

			statement.execute();
			//
			// Insertar el log
			//
			insertLog(connection,vo,userId,"U");
		
		} catch (SQLException ex) {
			throw new DAOException(ex,statement.toString());
		} finally {
			try {
				statement.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
	
		}
	}
	
	/** Actualiza sólo si no existe ya un registro con los mismos valores */
	private void updateIfChanged(DBConnection connection,TskDocEventsVo vo,String userId) throws DAOException {
		PreparedStatement statement = null;
		ResultSet result = null;

		try {
			statement = StatementFactory.getStatement(ConnectionDAO.getDBConnection(connection), SQL_UPDATE_CMP, true);
			if (vo.getEnvId() != null ) statement.setInt(1, vo.getEnvId().intValue());
			else statement.setNull(1, java.sql.Types.INTEGER);
			if (vo.getTskId() != null ) statement.setInt(2, vo.getTskId().intValue());
			else statement.setNull(2, java.sql.Types.INTEGER);
			if (vo.getEvtId() != null ) statement.setInt(3, vo.getEvtId().intValue());
			else statement.setNull(3, java.sql.Types.INTEGER);
			statement.setString(4, vo.getEvtDoc());
			// A null status is bound here as SQL NULL, while insertLog writes 0 for it.
			if (vo.getRegStatus() != null ) statement.setInt(5, vo.getRegStatus().intValue());
			else statement.setNull(5, java.sql.Types.INTEGER);

			// Any row returned means a record with these five values already exists, so nothing is
			// written and no log entry is made.
			result = statement.executeQuery();
			if (result.next()) {
				return;
			}
			// The update runs inside this try, so a DAOException from it passes through unchanged.
			update(connection, vo, userId);
		
		} catch (SQLException ex) {
			throw new DAOException(ex,statement.toString());
		} finally {
			try {
				statement.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
	
		}
	}
	
	/**
	 * Ejecuta un borrado: propiedad SQL_REMOVE en TskDocEventsDAO
	 * @param connection la conexión a utilizar
	 * @param vo el objeto con la información a registrar.
	 * @throws DAOException
	 */
	private void delete(DBConnection connection,TskDocEventsVo vo,String userId) throws DAOException {
				
		PreparedStatement statement = null;

		try {
			statement = StatementFactory.getStatement(ConnectionDAO.getDBConnection(connection), SQL_DELETE, true);
			if (vo.getEnvId() != null ) statement.setInt(1, vo.getEnvId().intValue());
			else statement.setNull(1, java.sql.Types.INTEGER);
			if (vo.getTskId() != null ) statement.setInt(2, vo.getTskId().intValue());
			else statement.setNull(2, java.sql.Types.INTEGER);
			if (vo.getEvtId() != null ) statement.setInt(3, vo.getEvtId().intValue());
			else statement.setNull(3, java.sql.Types.INTEGER);

			// The log row takes its values from the vo, since a physically deleted row can no
			// longer be read back.
			statement.execute();
			//
			// Insertar el log
			//
			insertLog(connection,vo,userId,"D");
		
		} catch (SQLException ex) {
			throw new DAOException(ex,statement.toString());
		} finally {
			try {
				statement.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}
	
	private void deleteLogical(DBConnection connection,TskDocEventsVo vo,String userId) throws DAOException {

		PreparedStatement statement = null;

		try {
			// SQL_DELETE_LOGICAL is read from the SQL_UPDATE property, so the parameters follow
			// update's order: document, user, status, date, then the three keys.
			statement = StatementFactory.getStatement(ConnectionDAO.getDBConnection(connection), SQL_DELETE_LOGICAL, true);
			statement.setString(1, vo.getEvtDoc());
			statement.setString(2, userId);
			// Status 1 marks the row as logically deleted; upsert looks for this value.
			statement.setInt(3, 1);
			statement.setTimestamp(4, new Timestamp(new Date().getTime()));
			if (vo.getEnvId() != null ) statement.setInt(5, vo.getEnvId().intValue());
			else statement.setNull(5, java.sql.Types.INTEGER);
			if (vo.getTskId() != null ) statement.setInt(6, vo.getTskId().intValue());
			else statement.setNull(6, java.sql.Types.INTEGER);
			if (vo.getEvtId() != null ) statement.setInt(7, vo.getEvtId().intValue());
			else statement.setNull(7, java.sql.Types.INTEGER);

			statement.execute();
			//
			// Insertar el log
			//
			insertLog(connection,vo,userId,"D");
		
		} catch (SQLException ex) {
			throw new DAOException(ex,statement.toString());
		} finally {
			try {
				statement.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
	
		}
	}

	/**
	 * Ejecuta una búsqueda por clave primaria: propiedad SQL_FINDBYPRIMARYKEY en TskDocEventsDAO
	 * @param connection la conexión a utilizar
	 * @return TskDocEventsVo el objeto encontrado o sino, nulo.
	 * @throws DAOException
	 */
	public TskDocEventsVo getTskDocEventsVo(DBConnection connection,Integer envId, Integer tskId, Integer evtId) throws DAOException {
		TskDocEventsVo data = null;
		PreparedStatement statement = null;
		ResultSet result = null;

		try {
			statement = StatementFactory.getStatement(ConnectionDAO.getDBConnection(connection), SQL_FINDBYPRIMARYKEY, true);
			if (envId != null ) statement.setInt(1, envId.intValue());
			else statement.setNull(1, java.sql.Types.INTEGER);
			if (tskId != null ) statement.setInt(2, tskId.intValue());
			else statement.setNull(2, java.sql.Types.INTEGER);
			if (evtId != null ) statement.setInt(3, evtId.intValue());
			else statement.setNull(3, java.sql.Types.INTEGER);
			result = statement.executeQuery();
			// Only the first row is used; the result is null when no row matches.
			if (result.next()) {
				data = createTskDocEventsVo(connection,result);
			}
		} catch (SQLException ex) {
		    throw new DAOException(ex,statement.toString());
		} finally {
			try {
				statement.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}

		return data;

	}
	
	/** Creates a new instance of TskDocEventsVo */
	protected TskDocEventsVo createTskDocEventsVo(DBConnection connection,ResultSet result) throws DAOException, SQLException {

		TskDocEventsVo data = new TskDocEventsVo();

		// getInt returns 0 for SQL NULL, so the getString check is what keeps a NULL column as a
		// null Integer instead of 0.
		if (result.getString("ENV_ID") != null) data.setEnvId(result.getInt("ENV_ID"));
		if (result.getString("TSK_ID") != null) data.setTskId(result.getInt("TSK_ID"));
		if (result.getString("EVT_ID") != null) data.setEvtId(result.getInt("EVT_ID"));
		data.setEvtDoc(result.getString("EVT_DOC"));
		data.setRegUser(result.getString("REG_USER"));
		if (result.getString("REG_STATUS") != null) data.setRegStatus(result.getInt("REG_STATUS"));
		data.setRegDate(result.getTimestamp("REG_DATE"));

		return data;

	}

	/** Fill an instance of TskDocEventsVo */
	protected void createTskDocEventsVo(ResultSet result,TskDocEventsVo data) throws DAOException, SQLException {
		// Unlike the factory above, this fills the caller's object. An Integer field whose column
		// is NULL keeps its previous value, but EVT_DOC, REG_USER and REG_DATE are always
		// overwritten, even with null.
		if (result.getString("ENV_ID") != null) data.setEnvId(result.getInt("ENV_ID"));
		if (result.getString("TSK_ID") != null) data.setTskId(result.getInt("TSK_ID"));
		if (result.getString("EVT_ID") != null) data.setEvtId(result.getInt("EVT_ID"));
		data.setEvtDoc(result.getString("EVT_DOC"));
		data.setRegUser(result.getString("REG_USER"));
		if (result.getString("REG_STATUS") != null) data.setRegStatus(result.getInt("REG_STATUS"));
		data.setRegDate(result.getTimestamp("REG_DATE"));

		return;
	}
}

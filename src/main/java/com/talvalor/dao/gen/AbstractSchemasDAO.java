/*
 * Reads and writes schema records through SQL statements loaded once from a resource bundle, using
 * a connection supplied by the caller. synchronizeDB is the public entry point: it reads the sync
 * type carried by the SchemaVo, sends it to one private insert, update or delete routine, then
 * resets the type. saveSchema and updateIfChanged first check what is stored and only then decide
 * whether to call insertSchema or updateSchema. getSchemaVo and the two createSchemaVo overloads
 * map a result row back into a SchemaVo. insertLog is a protected helper that writes an audit row
 * with a caller-given log name when logging is enabled.
 */
package com.talvalor.dao.gen;

import com.talvalor.Parameters;
import com.talvalor.vo.SchemaVo;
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
 * Data access object referencia el objeto Schemas DAO.
 *  
 */
public abstract class AbstractSchemasDAO extends ConnectionDAO {

	/**
	 * Resource bundle holding the SQL text; every statement below is read from it once, when the
	 * class loads, and shared by all instances.
	 */
	private static I18N sqlBundle = new I18N(
			"com.talvalor.dao.gen.SchemasDAO");

	protected static final String SQL_CREATE = sqlBundle
			.getString("SQL_CREATE");
	protected static final String SQL_FINDBYPRIMARYKEY = sqlBundle
			.getString("SQL_FINDBYPRIMARYKEY");
	protected static final String SQL_UPDATE = sqlBundle
			.getString("SQL_UPDATE");
	/**
	 * The physical delete text is read from the bundle key SQL_REMOVE, not SQL_DELETE.
	 */
	protected static final String SQL_DELETE = sqlBundle
			.getString("SQL_REMOVE");
	/**
	 * Because the text is the same as SQL_UPDATE, markSchemaDeleted must bind its parameters in
	 * exactly the order updateSchema uses.
	 */
	protected static final String SQL_DELETE_LOGICAL = sqlBundle.getString("SQL_UPDATE"); // Reutiliza el sql de actualizacion para el borrado logico.
	protected static final String SQL_UPDATE_CMP = sqlBundle
			.getString("SQL_UPDATE_CMP");
	/**
	 * The log statement takes nine parameters: the eight schema columns in insert order, then the
	 * log name.
	 */
	protected static final String SQL_CREATE_LOG = sqlBundle
	.getString("SQL_CREATE_LOG");
	
	/**
	 * Sincroniza el estado del objeto con la base de datos.
	 * Tipos: 1 alta, 2 alta si no existe, 3 actualizacion, 4 actualizacion si
	 * cambio, 5 borrado fisico, 6 borrado logico; al final queda en 0.
	 */
	public void synchronizeDB(DBConnection aDBConnection, SchemaVo schemas,
			String strRegUser) throws DAOException {
		// Save code
		if (schemas.getEntitySyncType() == 1)
			insertSchema(aDBConnection, schemas, strRegUser);
		else if (schemas.getEntitySyncType() == 2)
			saveSchema(aDBConnection, schemas, strRegUser);
		else if (schemas.getEntitySyncType() == 3)
			updateSchema(aDBConnection, schemas, strRegUser);
		else if (schemas.getEntitySyncType() == 4)
			updateIfChanged(aDBConnection, schemas, strRegUser);
		// Remove code
		if (schemas.getEntitySyncType() == 5)
			deleteSchema(aDBConnection, schemas, strRegUser);
		else if (schemas.getEntitySyncType() == 6)
			markSchemaDeleted(aDBConnection, schemas, strRegUser);
		// The two if chains are independent, but no type matches both, so at most one routine
		// runs. Type 0 or any unknown type only resets. For example, type 4 runs updateIfChanged,
		// the remove chain matches nothing, and the type becomes 0. If a routine throws, the reset
		// is skipped and the type stays set.
		schemas.setEntitySyncType(0);
	}

	/**
	 * Inserta el esquema en la base de datos.
	 * @param aDBConnection
	 * @param schemaVo
	 * @param strRegUser
	 * @throws DAOException
	 */
	private void insertSchema(DBConnection aDBConnection,
			SchemaVo schemaVo, String strRegUser) throws DAOException {
		PreparedStatement ps = null;
		try {
			ps = StatementFactory.getStatement(getDBConnection(aDBConnection),
					SQL_CREATE, true);
			// Any id already on the value object is replaced by a newly generated one before
			// binding, so insert never reuses a caller's id. The new id is also left on the object
			// for the caller.
			schemaVo.setSchemaId(ObjectIDGenerator.getBIObjectId(
					"SchemasVo"));
			// Eight parameters in fixed order: id, name, description, connection id, environment
			// id, flag type, user, date. Null integers are bound as SQL NULL.
			int iInd = 1;
			if (schemaVo.getSchemaId() != null)
				ps.setInt(iInd, schemaVo.getSchemaId());
			else
				ps.setNull(iInd, java.sql.Types.INTEGER);
			ps.setString(++iInd, schemaVo.getSchemaName());
			ps.setString(++iInd, schemaVo.getSchemaDesc());
			if (schemaVo.getDbConId() != null)
				ps.setInt(++iInd, schemaVo.getDbConId());
			else
				ps.setNull(++iInd, java.sql.Types.INTEGER);
			if (schemaVo.getEnvId() != null)
				ps.setInt(++iInd, schemaVo.getEnvId());
			else
				ps.setNull(++iInd, java.sql.Types.INTEGER);
			ps.setString(++iInd, schemaVo.getFlagType());
			// The user and the current time are stored on the value object before binding, so
			// after the call it carries the same audit values as the new row.
			schemaVo.setRegUser(strRegUser);
			ps.setString(++iInd, schemaVo.getRegUser());
			
			schemaVo.setRegDate(new Date());
			ps.setTimestamp(++iInd,
					new Timestamp(schemaVo.getRegDate().getTime()));
			ps.execute();
		} catch (SQLException e) {
			// When the statement was created, its toString is used as error context; otherwise the
			// raw SQL text is used.
			throw new DAOException(e, ps != null ? ps.toString() : SQL_CREATE);
		} finally {
			try {
				if (ps != null)
					ps.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}

		
	}
	
	/**
	 * Guarda el esquema en la base de datos.
	 * @param aDBConnection
	 * @param schemaVo
	 * @param strRegUser
	 * @throws DAOException
	 */
	private void saveSchema(DBConnection aDBConnection,
			SchemaVo schemaVo, String strRegUser) throws DAOException {

		// A null schema id is bound as SQL NULL in the lookup, which usually finds nothing and
		// leads to an insert with a generated id.
		SchemaVo schemaVoResult = getSchemaVo(aDBConnection,schemaVo.getSchemaId());
		if (schemaVoResult == null) {
			insertSchema(aDBConnection,schemaVo, strRegUser);
		}
		else {
			// An existing row is rewritten only when isSame reports a difference. An identical row
			// causes no write, so its stored user and date stay unchanged.
			if (!schemaVoResult.isSame(schemaVo)) {
				updateSchema(aDBConnection,schemaVo, strRegUser);
			}
		}
	}
	
	/**
	 * Inserta un log en la tabla.
	 * @param aDBConnection
	 * @param schemaVo
	 * @param strRegUser
	 * @param logName
	 * @throws DAOException
	 */
		protected void insertLog(DBConnection aDBConnection,
				SchemaVo schemaVo, String strRegUser, String logName) throws DAOException {
		    // Retorna si no se tiene que loguear. 
			if (!Parameters.mustLog())
				return;
			
			PreparedStatement ps = null;
			try {
				ps = StatementFactory.getStatement(getDBConnection(aDBConnection),
						SQL_CREATE_LOG, true);
				int iInd = 1;
				if (schemaVo.getSchemaId() != null)
					ps.setInt(iInd, schemaVo.getSchemaId());
				else
					ps.setNull(iInd, java.sql.Types.INTEGER);
				ps.setString(++iInd, schemaVo.getSchemaName());
				ps.setString(++iInd, schemaVo.getSchemaDesc());
				if (schemaVo.getDbConId() != null)
					ps.setInt(++iInd, schemaVo.getDbConId());
				else
					ps.setNull(++iInd, java.sql.Types.INTEGER);
				if (schemaVo.getEnvId() != null)
					ps.setInt(++iInd, schemaVo.getEnvId());
				else
					ps.setNull(++iInd, java.sql.Types.INTEGER);
				ps.setString(++iInd, schemaVo.getFlagType());
				// The log row takes the user and a fresh timestamp directly. Unlike insertSchema,
				// the value object is not modified.
				ps.setString(++iInd, strRegUser);
				ps.setTimestamp(++iInd,
							new Timestamp(new Date().getTime()));
				
				ps.setString(++iInd, logName);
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
			}

			
		}
	
	/**
	 * Actualiza el esquema en la bases de datos.
	 * @param aDBConnection
	 * @param schemas
	 * @param strRegUser
	 * @throws DAOException
	 */
	private void updateSchema(DBConnection aDBConnection,
			SchemaVo schemas, String strRegUser) throws DAOException {
		PreparedStatement ps = null;
		try {
			ps = StatementFactory.getStatement(getDBConnection(aDBConnection),
					SQL_UPDATE, true);
			// Same columns as the insert, but the id is bound last (position 8), after the seven
			// values being set.
			int iInd = 1;
			ps.setString(iInd, schemas.getSchemaName());
			ps.setString(++iInd, schemas.getSchemaDesc());
			if (schemas.getDbConId() != null)
				ps.setInt(++iInd, schemas.getDbConId());
			else
				ps.setNull(++iInd, java.sql.Types.INTEGER);
			if (schemas.getEnvId() != null)
				ps.setInt(++iInd, schemas.getEnvId());
			else
				ps.setNull(++iInd, java.sql.Types.INTEGER);
			ps.setString(++iInd, schemas.getFlagType());
			schemas.setRegUser(strRegUser);
			ps.setString(++iInd, schemas.getRegUser());

			schemas.setRegDate(new Date());
			ps.setTimestamp(++iInd,
					new Timestamp(schemas.getRegDate().getTime()));

			if (schemas.getSchemaId() != null)
				ps.setInt(++iInd, schemas.getSchemaId());
			else
				ps.setNull(++iInd, java.sql.Types.INTEGER);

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
		}
	}
	
	/**
	 * Actualiza el esquema si sus datos difieren de los guardados en la base de datos.
	 * @param aDBConnection
	 * @param schemaVo
	 * @param strRegUser
	 * @throws DAOException
	 */
	private void updateIfChanged(DBConnection aDBConnection,
			SchemaVo schemaVo, String strRegUser) throws DAOException {
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			ps = StatementFactory.getStatement(getDBConnection(aDBConnection),
					SQL_UPDATE_CMP, true);
			// Six parameters: the id followed by the five data columns, without user or date. The
			// query returns a row only when the stored values match these.
			int iInd = 1;
			if (schemaVo.getSchemaId() != null)
				ps.setInt(iInd, schemaVo.getSchemaId());
			else
				ps.setNull(iInd, java.sql.Types.INTEGER);
			ps.setString(++iInd, schemaVo.getSchemaName());
			ps.setString(++iInd, schemaVo.getSchemaDesc());
			if (schemaVo.getDbConId() != null)
				ps.setInt(++iInd, schemaVo.getDbConId());
			else
				ps.setNull(++iInd, java.sql.Types.INTEGER);
			if (schemaVo.getEnvId() != null)
				ps.setInt(++iInd, schemaVo.getEnvId());
			else
				ps.setNull(++iInd, java.sql.Types.INTEGER);
			ps.setString(++iInd, schemaVo.getFlagType());

			rs = ps.executeQuery();
			// An empty result means the stored row differs in at least one of the six values. For
			// example, a description changed from "A" to "B" returns no row, so updateSchema runs.
			// If no row with this id exists, the query also returns nothing and the update runs.
			if (!rs.next()) {
				// The update reuses the same caller connection while this query's statement is
				// still open.
				updateSchema( aDBConnection,schemaVo, strRegUser);
			}
		} catch (SQLException e) {
			throw new DAOException(e, ps != null ? ps.toString() : SQL_UPDATE_CMP);
		} finally {
			try {
				if (ps != null)
					ps.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}
	
	/**
	 * Borra fisicamente el objeto de la base de datos.
	 * @param aDBConnection
	 * @param schemaVo
	 * @param strRegUser
	 * @throws DAOException
	 */
	private void deleteSchema(DBConnection aDBConnection,
			SchemaVo schemaVo, String strRegUser) throws DAOException {
		PreparedStatement ps = null;
		try {
			ps = StatementFactory.getStatement(getDBConnection(aDBConnection),
					SQL_DELETE, true);
			int iInd = 1;
			// Only the id is bound; the other fields and the user argument are not used.
			if (schemaVo.getSchemaId() != null)
				ps.setInt(iInd, schemaVo.getSchemaId());
			else
				ps.setNull(iInd, java.sql.Types.INTEGER);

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
		}
	}
	
	/**
	 * Marca logicamente el objeto cmo borrado.
	 * @param aDBConnection
	 * @param schemaVo
	 * @param strRegUser
	 * @throws DAOException
	 */
	private void markSchemaDeleted(DBConnection aDBConnection,
			SchemaVo schemaVo, String strRegUser) throws DAOException {
		PreparedStatement ps = null;
		try {
			ps = StatementFactory.getStatement(getDBConnection(aDBConnection),
					SQL_DELETE_LOGICAL, true);
			// Parameters are bound in updateSchema's order because SQL_DELETE_LOGICAL is the same
			// text. The stored flag type becomes whatever the value object holds, so the caller
			// sets it before choosing type 6.
			int iInd = 1;
			ps.setString(iInd, schemaVo.getSchemaName());
			ps.setString(++iInd, schemaVo.getSchemaDesc());
			if (schemaVo.getDbConId() != null)
				ps.setInt(++iInd, schemaVo.getDbConId());
			else
				ps.setNull(++iInd, java.sql.Types.INTEGER);
			if (schemaVo.getEnvId() != null)
				ps.setInt(++iInd, schemaVo.getEnvId());
			else
				ps.setNull(++iInd, java.sql.Types.INTEGER);
			ps.setString(++iInd, schemaVo.getFlagType());
			// The user and timestamp are written to the row only; unlike updateSchema, the value
			// object's regUser and regDate are left as they were.
			ps.setString(++iInd, strRegUser);
			ps.setTimestamp(++iInd,
						new Timestamp(new Date().getTime()));
			if (schemaVo.getSchemaId() != null)
				ps.setInt(++iInd, schemaVo.getSchemaId());
			else
				ps.setNull(++iInd, java.sql.Types.INTEGER);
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
		}
	}

	/**
	 * Obtiene un objeto a partir del id del esquema.
	 * @param aDBConnection
	 * @param schemaId
	 * @return
	 * @throws DAOException
	 */
	public SchemaVo getSchemaVo(DBConnection aDBConnection,
			Integer schemaId) throws DAOException {
		SchemaVo schemaVo = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			ps = StatementFactory.getStatement(getDBConnection(aDBConnection),
					SQL_FINDBYPRIMARYKEY, true);
			int iInd = 1;
			if (schemaId != null)
				ps.setInt(iInd, schemaId);
			else
				ps.setNull(iInd, java.sql.Types.INTEGER);

			rs = ps.executeQuery();
			// Only the first row is read. When no row matches, the method returns null, and
			// saveSchema relies on that to choose an insert.
			if (rs.next()) {
				schemaVo = createSchemaVo( aDBConnection,rs);
			}
		} catch (SQLException e) {
			throw new DAOException(e, ps != null ? ps.toString() : SQL_FINDBYPRIMARYKEY);
		} finally {
			try {
				if (ps != null)
					ps.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		return schemaVo;
	}
	
	/**
	 * Crea el valueObject a partir de una consulta.
	 * @param aDBConnection
	 * @param rs
	 * @return
	 * @throws DAOException
	 * @throws SQLException
	 */
	protected SchemaVo createSchemaVo(DBConnection aDBConnection,
			ResultSet rs) throws DAOException, SQLException {
		SchemaVo schema = new SchemaVo();
		// getInt returns 0 for SQL NULL, so getString is checked first to keep a null id as null
		// instead of 0. The same applies to DB_CON_ID and ENV_ID.
		if (rs.getString("SCHEMA_ID_AUTO") != null)
			schema.setSchemaId(rs.getInt("SCHEMA_ID_AUTO"));
		schema.setSchemaName(rs.getString("SCHEMA_NAME"));
		schema.setSchemaDesc(rs.getString("SCHEMA_DESC"));
		if (rs.getString("DB_CON_ID") != null)
			schema.setDbConId(rs.getInt("DB_CON_ID"));
		if (rs.getString("ENV_ID") != null)
			schema.setEnvId(rs.getInt("ENV_ID"));
		schema.setFlagType(rs.getString("FLAG_TYPE"));
		schema.setRegUser(rs.getString("REG_USER"));
		schema.setRegDate(rs.getTimestamp("REG_DATE"));

		return schema;
	}

	/**
	 * Crea el valueObject a partir de una consulta.
	 * @param rs
	 * @param schema
	 * @throws DAOException
	 * @throws SQLException
	 */
	protected void createSchemaVo(ResultSet rs, SchemaVo schema)
			throws DAOException, SQLException {
		// Fills an existing object instead of creating one. A NULL in an id column leaves that
		// field's previous value in place, while the string and date columns are always
		// overwritten, with null if the column is NULL.
		if (rs.getString("SCHEMA_ID_AUTO") != null)
			schema.setSchemaId(rs.getInt("SCHEMA_ID_AUTO"));
		schema.setSchemaName(rs.getString("SCHEMA_NAME"));
		schema.setSchemaDesc(rs.getString("SCHEMA_DESC"));
		if (rs.getString("DB_CON_ID") != null)
			schema.setDbConId(rs.getInt("DB_CON_ID"));
		if (rs.getString("ENV_ID") != null)
			schema.setEnvId(rs.getInt("ENV_ID"));
		schema.setFlagType(rs.getString("FLAG_TYPE"));
		schema.setRegUser(rs.getString("REG_USER"));
		schema.setRegDate(rs.getTimestamp("REG_DATE"));

	}

}

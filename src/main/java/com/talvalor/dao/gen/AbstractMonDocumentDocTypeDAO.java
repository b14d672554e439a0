package com.talvalor.dao.gen;

import com.talvalor.Parameters;
import com.talvalor.vo.MonDocumentDocTypeVo;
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
 * DAO que reliza las consultas a la capa de entidades para las tabla MON_DOCUMENT_DOC_TYPE.
 */
public abstract class AbstractMonDocumentDocTypeDAO extends ConnectionDAO {

	/** Atributo I18N. **/
	private static I18N messages = new I18N(
			"com.talvalor.dao.gen.MonDocumentDocTypeDAO");

	/** Create SQL. **/
	protected static final String SQL_CREATE = messages.getString("SQL_CREATE");

	/** FindByPrimaryKey SQL. **/
	protected static final String SQL_FINDBYPRIMARYKEY = messages
			.getString("SQL_FINDBYPRIMARYKEY");

	/** Update SQL. **/
	protected static final String SQL_UPDATE = messages.getString("SQL_UPDATE");

	/** Delete SQL. */
	protected static final String SQL_DELETE = messages.getString("SQL_REMOVE");

	/** Deleted logical SQL. */
	protected static final String SQL_DELETE_LOGICAL = messages
			.getString("SQL_UPDATE");

	/** Update Complete SQL. */
	protected static final String SQL_UPDATE_CMP = messages
			.getString("SQL_UPDATE_CMP");

	/** Create log SQL. */
	protected static final String SQL_CREATE_LOG = messages
			.getString("SQL_CREATE_LOG");

	/**
	 * Constructor por defecto.
	 */
	public AbstractMonDocumentDocTypeDAO() {
	}

	/**
	 * Realiza la sincronizacion dependiendo del valor del atributo
	 * entitySyncType.
	 * 
	 * @param conn
	 *            Definicion de la coneion con la base de datos.
	 * @param vo
	 *            Objeto a sincronizar.
	 * @param user
	 *            Nombre del usuario.
	 * @throws DAOException
	 *             Excepcion de la base de datos.
	 */
	public void synchronizeDB(DBConnection conn, MonDocumentDocTypeVo vo,
			String user) throws DAOException {
		// Sync codes: 1 insert, 2 insert or update depending on the stored row, 3 update, 4 update
		// only when the comparison query finds nothing, 5 physical delete, 6 logical delete. Any
		// other value, including 0, writes nothing, and the code is still reset to 0 afterwards.
		if (vo.getEntitySyncType() == 1) {
			this.insertRow(conn, vo, user);
		} else if (vo.getEntitySyncType() == 2) {
			this.saveRow(conn, vo, user);
		} else if (vo.getEntitySyncType() == 3) {
			this.updateRow(conn, vo, user);
		} else if (vo.getEntitySyncType() == 4) {
			this.updateIfDifferent(conn, vo, user);
		}

		// This chain is separate from the one above, but a single code is read, so at most one of
		// the six operations runs per call.
		if (vo.getEntitySyncType() == 5) {
			this.deleteRow(conn, vo, user);
		} else if (vo.getEntitySyncType() == 6) {
			this.deleteLogical(conn, vo, user);
		}

		// Se pone a 0 para que no mande el update o insert a base de datos
		vo.setEntitySyncType(0);
	}

	/**
	 * Inserta una fila.
	 * 
	 * @param conn
	 *            Definicion de la coneion con la base de datos.
	 * @param vo
	 *            Objeto a sincronizar.
	 * @param user
	 *            Nombre del usuario.
	 * @throws DAOException
	 *             Excepcion de la base de datos.
	 */
	private void insertRow(DBConnection conn, MonDocumentDocTypeVo vo,
			String user) throws DAOException {
		PreparedStatement stmtCreate = null;
		try {
			stmtCreate = StatementFactory.getStatement(getDBConnection(conn),
					SQL_CREATE, true);

			// A null id is bound as a typed INTEGER NULL.
			if (vo.getEnvId() != null) {
				stmtCreate.setInt(1, vo.getEnvId().intValue());
			} else {
				stmtCreate.setNull(1, Types.INTEGER);
			}

			if (vo.getMonDocId() != null) {
				stmtCreate.setInt(2, vo.getMonDocId().intValue());
			} else {
				stmtCreate.setNull(2, Types.INTEGER);
			}

			if (vo.getDocTypeId() != null) {
				stmtCreate.setInt(3, vo.getDocTypeId().intValue());
			} else {
				stmtCreate.setNull(3, Types.INTEGER);
			}

			// The vo itself is stamped with the user, status 0 and the current time, so after the
			// call it matches the written row. Keys take positions 1 to 3 and audit values 4 to 6.
			vo.setRegUser(user);
			stmtCreate.setString(4, vo.getRegUser());
			vo.setRegStatus(new Integer(0));
			stmtCreate.setInt(5, vo.getRegStatus().intValue());
			vo.setRegDate(new Date());
			stmtCreate.setTimestamp(6, new Timestamp(vo.getRegDate().getTime()));

			// Ejecutar
			stmtCreate.execute();
			// The log is written only after execute returns; an SQL failure throws before reaching
			// it. It uses the same connection as the insert.
			this.insertLog(conn, vo, user, "I");
		} catch (SQLException sqle) {
			// The statement text is attached to the exception for context.
			throw new DAOException(sqle, stmtCreate.toString());
		} finally {
			try {
				// An exception thrown here, in the finally block, replaces any exception already
				// thrown from the try block.
				stmtCreate.close();
			} catch (SQLException sqle) {
				throw new DAOException(sqle);
			}
		}
	}

	/**
	 * Actualiza una fila o la inserta si no existe.
	 * 
	 * @param conn
	 *            Definicion de la coneion con la base de datos.
	 * @param vo
	 *            Objeto a sincronizar.
	 * @param user
	 *            Nombre del usuario.
	 * @throws DAOException
	 *             Excepcion de la base de datos.
	 */
	private void saveRow(DBConnection conn, MonDocumentDocTypeVo vo, String user)
			throws DAOException {
		// The lookup uses the three key columns; a null key is bound as SQL NULL, not skipped.
		MonDocumentDocTypeVo monDocumentDocTypeVo = getMonDocumentDocTypeVo(
				conn, vo.getEnvId(), vo.getMonDocId(), vo.getDocTypeId());
		if (monDocumentDocTypeVo == null) {
			// Si no existe el registro se inserta
			this.insertRow(conn, vo, user);
		} else {
			// A stored row with status 1 is rewritten even when its columns match, because
			// updateRow sets the status back to 0 and so revives a logically deleted row.
			if (!monDocumentDocTypeVo.isSame(vo)
					|| monDocumentDocTypeVo.getRegStatus().intValue() == 1) {
				// Si existe pero hay alguna columna distinta o esta borrado se actualiza
				this.updateRow(conn, vo, user);
			}
		}
	}

	/**
	 * Inserta los datos al log.
	 * 
	 * @param conn
	 *            Definicion de la coneion con la base de datos.
	 * @param vo
	 *            Objeto a sincronizar.
	 * @param user
	 *            Nombre del usuario.
	 * @param operation
	 *            Codigo de la operacion realizada.
	 * @throws DAOException
	 *             Excepcion de la base de datos.
	 */
	protected void insertLog(DBConnection conn, MonDocumentDocTypeVo vo,
			String user, String operation) throws DAOException {
		// When logging is off, every operation skips the log table entirely.
		if (!Parameters.mustLog()) {
			return;
		}
		PreparedStatement stmtCreate = null;
		try {
			stmtCreate = StatementFactory.getStatement(getDBConnection(conn),
					SQL_CREATE_LOG, true);

			if (vo.getEnvId() != null) {
				stmtCreate.setInt(1, vo.getEnvId().intValue());
			} else {
				stmtCreate.setNull(1, Types.INTEGER);
			}

			if (vo.getMonDocId() != null) {
				stmtCreate.setInt(2, vo.getMonDocId().intValue());
			} else {
				stmtCreate.setNull(2, Types.INTEGER);
			}

			if (vo.getDocTypeId() != null) {
				stmtCreate.setInt(3, vo.getDocTypeId().intValue());
			} else {
				stmtCreate.setNull(3, Types.INTEGER);
			}

			// The log stores the user passed in, not the value read from the vo.
			stmtCreate.setString(4, user);
			// A null status is logged as 0 instead of NULL.
			if (vo.getRegStatus() != null) {
				stmtCreate.setInt(5, vo.getRegStatus().intValue());
			} else {
				stmtCreate.setInt(5, 0);
			}

			// The log timestamp is taken again here, so it can differ slightly from the regDate
			// stamped on the vo.
			stmtCreate.setTimestamp(6, new Timestamp(new Date().getTime()));

			stmtCreate.setString(7, operation);

			// Ejecutar
			stmtCreate.execute();

		} catch (SQLException sqle) {
			throw new DAOException(sqle, stmtCreate.toString());
		} finally {
			try {
				stmtCreate.close();
			} catch (SQLException sqle) {
				throw new DAOException(sqle);
			}
		}
	}

	/**
	 * Actualiza una fila.
	 * 
	 * @param conn
	 *            Definicion de la coneion con la base de datos.
	 * @param vo
	 *            Objeto a sincronizar.
	 * @param user
	 *            Nombre del usuario.
	 * @throws DAOException
	 *             Excepcion de la base de datos.
	 */
	private void updateRow(DBConnection conn, MonDocumentDocTypeVo vo,
			String user) throws DAOException {
		PreparedStatement stmtCreate = null;
		try {
			stmtCreate = StatementFactory.getStatement(getDBConnection(conn),
					SQL_UPDATE, true);

			// Here the audit values take positions 1 to 3 and the keys 4 to 6, the reverse of
			// insertRow. The order must match the placeholders in SQL_UPDATE.
			vo.setRegUser(user);
			stmtCreate.setString(1, vo.getRegUser());
			vo.setRegStatus(new Integer(0));
			stmtCreate.setInt(2, vo.getRegStatus().intValue());
			vo.setRegDate(new Date());
			stmtCreate.setTimestamp(3, new Timestamp(vo.getRegDate().getTime()));

			if (vo.getEnvId() != null) {
				stmtCreate.setInt(4, vo.getEnvId().intValue());
			} else {
				stmtCreate.setNull(4, Types.INTEGER);
			}

			if (vo.getMonDocId() != null) {
				stmtCreate.setInt(5, vo.getMonDocId().intValue());
			} else {
				stmtCreate.setNull(5, Types.INTEGER);
			}

			if (vo.getDocTypeId() != null) {
				stmtCreate.setInt(6, vo.getDocTypeId().intValue());
			} else {
				stmtCreate.setNull(6, Types.INTEGER);
			}

			// Ejecutar
			stmtCreate.execute();
			this.insertLog(conn, vo, user, "U");
		} catch (SQLException sqle) {
			throw new DAOException(sqle, stmtCreate.toString());
		} finally {
			try {
				stmtCreate.close();
			} catch (SQLException sqle) {
				throw new DAOException(sqle);
			}
		}
	}

	/**
	 * Actualiza la fila si la consulta de comparacion no devuelve resultados.
	 * 
	 * @param conn
	 *            Definicion de la coneion con la base de datos.
	 * @param vo
	 *            Objeto a sincronizar.
	 * @param user
	 *            Nombre del usuario.
	 * @throws DAOException
	 *             Excepcion de la base de datos.
	 */
	private void updateIfDifferent(DBConnection conn,
			MonDocumentDocTypeVo vo, String user) throws DAOException {
		PreparedStatement stmtCreate = null;
		ResultSet rs = null;
		try {
			stmtCreate = StatementFactory.getStatement(getDBConnection(conn),
					SQL_UPDATE_CMP, true);

			if (vo.getEnvId() != null) {
				stmtCreate.setInt(1, vo.getEnvId().intValue());
			} else {
				stmtCreate.setNull(1, Types.INTEGER);
			}

			if (vo.getMonDocId() != null) {
				stmtCreate.setInt(2, vo.getMonDocId().intValue());
			} else {
				stmtCreate.setNull(2, Types.INTEGER);
			}

			if (vo.getDocTypeId() != null) {
				stmtCreate.setInt(3, vo.getDocTypeId().intValue());
			} else {
				stmtCreate.setNull(3, Types.INTEGER);
			}

			if (vo.getRegStatus() != null) {
				stmtCreate.setInt(4, vo.getRegStatus().intValue());
			} else {
				stmtCreate.setNull(4, Types.INTEGER);
			}

			rs = stmtCreate.executeQuery();

			// The query binds the three keys and the current status of the vo; only an empty
			// result triggers the update, and then updateRow also writes the log entry.
			if (!rs.next()) {
				this.updateRow(conn, vo, user);
			}
		} catch (SQLException sqle) {
			throw new DAOException(sqle, stmtCreate.toString());
		} finally {
			try {
				stmtCreate.close();
			} catch (SQLException sqle) {
				throw new DAOException(sqle);
			}
		}
	}

	/**
	 * Elimina fisicamente la fila.
	 * 
	 * @param conn
	 *            Definicion de la coneion con la base de datos.
	 * @param vo
	 *            Objeto a sincronizar.
	 * @param user
	 *            Nombre del usuario.
	 * @throws DAOException
	 *             Excepcion de la base de datos.
	 */
	private void deleteRow(DBConnection conn, MonDocumentDocTypeVo vo,
			String user) throws DAOException {
		PreparedStatement stmtCreate = null;
		try {
			stmtCreate = StatementFactory.getStatement(getDBConnection(conn),
					SQL_DELETE, true);

			if (vo.getEnvId() != null) {
				stmtCreate.setInt(1, vo.getEnvId().intValue());
			} else {
				stmtCreate.setNull(1, Types.INTEGER);
			}

			if (vo.getMonDocId() != null) {
				stmtCreate.setInt(2, vo.getMonDocId().intValue());
			} else {
				stmtCreate.setNull(2, Types.INTEGER);
			}

			if (vo.getDocTypeId() != null) {
				stmtCreate.setInt(3, vo.getDocTypeId().intValue());
			} else {
				stmtCreate.setNull(3, Types.INTEGER);
			}

			// Ejecutar
			stmtCreate.execute();
			this.insertLog(conn, vo, user, "D");
		} catch (SQLException sqle) {
			throw new DAOException(sqle, stmtCreate.toString());
		} finally {
			try {
				stmtCreate.close();
			} catch (SQLException sqle) {
				throw new DAOException(sqle);
			}
		}
	}

	/**
	 * Elimina logicamente la fila.
	 * 
	 * @param conn
	 *            Definicion de la coneion con la base de datos.
	 * @param vo
	 *            Objeto a sincronizar.
	 * @param user
	 *            Nombre del usuario.
	 * @throws DAOException
	 *             Excepcion de la base de datos.
	 */
	private void deleteLogical(DBConnection conn,
			MonDocumentDocTypeVo vo, String user) throws DAOException {

		PreparedStatement stmtCreate = null;
		try {
			stmtCreate = StatementFactory.getStatement(getDBConnection(conn),
					SQL_DELETE_LOGICAL, true);

			// Audit values take positions 1 to 3 and the keys 4 to 6, the same layout updateRow
			// binds. Status 1 is the value saveRow treats as deleted. The vo is not changed here.
			stmtCreate.setString(1, user);
			stmtCreate.setInt(2, 1);
			stmtCreate.setTimestamp(3, new Timestamp(new Date().getTime()));

			if (vo.getEnvId() != null) {
				stmtCreate.setInt(4, vo.getEnvId().intValue());
			} else {
				stmtCreate.setNull(4, Types.INTEGER);
			}

			if (vo.getMonDocId() != null) {
				stmtCreate.setInt(5, vo.getMonDocId().intValue());
			} else {
				stmtCreate.setNull(5, Types.INTEGER);
			}

			if (vo.getDocTypeId() != null) {
				stmtCreate.setInt(6, vo.getDocTypeId().intValue());
			} else {
				stmtCreate.setNull(6, Types.INTEGER);
			}

			// Ejecutar
			stmtCreate.execute();
			// Both deletes log the code "D". The status written to the log comes from the vo,
			// which this method leaves as it was, so it is not necessarily 1.
			this.insertLog(conn, vo, user, "D");
		} catch (SQLException sqle) {
			throw new DAOException(sqle, stmtCreate.toString());
		} finally {
			try {
				stmtCreate.close();
			} catch (SQLException sqle) {
				throw new DAOException(sqle);
			}
		}
	}

	/**
	 * Obtiene un objeto por sus claves.
	 * 
	 * @param conn
	 *            Definicion de la coneion con la base de datos.
	 * @param envId
	 *            Id del entorno.
	 * @param monDocId
	 *            Id del documento.
	 * @param docTypeId
	 *            Id del tipo de documento.
	 * @return Objeto de la tabla.
	 * @throws DAOException
	 *             Excepcion de la base de datos.
	 */
	public MonDocumentDocTypeVo getMonDocumentDocTypeVo(
			DBConnection conn, Integer envId, Integer monDocId,
			Integer docTypeId) throws DAOException {
		MonDocumentDocTypeVo monDocumentDocTypeVo = null;
		ResultSet rs = null;
		PreparedStatement stmt = null;
		try {
			stmt = StatementFactory.getStatement(getDBConnection(conn),
					SQL_FINDBYPRIMARYKEY, true);

			if (envId != null) {
				stmt.setInt(1, envId.intValue());
			} else {
				stmt.setNull(1, Types.INTEGER);
			}

			if (monDocId != null) {
				stmt.setInt(2, monDocId.intValue());
			} else {
				stmt.setNull(2, Types.INTEGER);
			}

			if (docTypeId != null) {
				stmt.setInt(3, docTypeId.intValue());
			} else {
				stmt.setNull(3, Types.INTEGER);
			}

			rs = stmt.executeQuery();

			// Only the first row is read. When no row is found, null is returned, which saveRow
			// takes to mean the row does not exist.
			if (rs.next()) {
				monDocumentDocTypeVo = createMonDocumentDocTypeVo(conn, rs);
			}
		} catch (SQLException oe) {
			throw new DAOException(oe, stmt.toString());
		} finally {
			try {
				stmt.close();
			} catch (SQLException sqle) {
				throw new DAOException(sqle);
			}
		}
		return monDocumentDocTypeVo;
	}

	/**
	 * Genera un nuevo objeto relleno.
	 * 
	 * @param conn
	 *            Definicion de la coneion con la base de datos.
	 * @param rs
	 *            Definiciones de las columnas de la base de datos.
	 * @return Objeto de la tabla relleno.
	 * @throws DAOException
	 *             Excepcion de la base de datos.
	 * @throws SQLException
	 *             Excepcion general SQL.
	 */
	protected MonDocumentDocTypeVo createMonDocumentDocTypeVo(
			DBConnection conn, ResultSet rs) throws DAOException, SQLException {
		MonDocumentDocTypeVo monDocumentDocTypeVo = new MonDocumentDocTypeVo();
		// getInt returns 0 for SQL NULL, so the getString check is what tells NULL apart from 0. A
		// NULL column leaves the field unset.
		if (rs.getString("ENV_ID") != null) {
			monDocumentDocTypeVo.setEnvId(new Integer(rs.getInt("ENV_ID")));
		}
		if (rs.getString("MON_DOC_ID") != null) {
			monDocumentDocTypeVo
					.setMonDocId(new Integer(rs.getInt("MON_DOC_ID")));
		}
		if (rs.getString("DOC_TYPE_ID") != null) {
			monDocumentDocTypeVo.setDocTypeId(new Integer(rs
					.getInt("DOC_TYPE_ID")));
		}
		monDocumentDocTypeVo.setRegUser(rs.getString("REG_USER"));
		if (rs.getString("REG_STATUS") != null) {
			monDocumentDocTypeVo
					.setRegStatus(new Integer(rs.getInt("REG_STATUS")));
		}
		// getTimestamp already returns null for SQL NULL, so no check is needed here.
		monDocumentDocTypeVo.setRegDate(rs.getTimestamp("REG_DATE"));
		return monDocumentDocTypeVo;
	}

	/**
	 * Rellena un objeto con los datos.
	 * 
	 * @param rs
	 *            Definiciones de las columnas de la base de datos.
	 * @param monDocumentDocTypeVo
	 *            Objeto a rellenar.
	 * @throws DAOException
	 *             Excepcion de la base de datos.
	 * @throws SQLException
	 *             Excepcion de la base de datos.
	 */
	protected void createMonDocumentDocTypeVo(ResultSet rs,
			MonDocumentDocTypeVo monDocumentDocTypeVo)
			throws DAOException, SQLException {
		// This fills an existing object. Columns that are NULL leave the previous field values in
		// place rather than clearing them.
		if (rs.getString("ENV_ID") != null) {
			monDocumentDocTypeVo.setEnvId(new Integer(rs.getInt("ENV_ID")));
		}
		if (rs.getString("MON_DOC_ID") != null) {
			monDocumentDocTypeVo
					.setMonDocId(new Integer(rs.getInt("MON_DOC_ID")));
		}
		if (rs.getString("DOC_TYPE_ID") != null) {
			monDocumentDocTypeVo.setDocTypeId(new Integer(rs
					.getInt("DOC_TYPE_ID")));
		}
		monDocumentDocTypeVo.setRegUser(rs.getString("REG_USER"));
		if (rs.getString("REG_STATUS") != null) {
			monDocumentDocTypeVo
					.setRegStatus(new Integer(rs.getInt("REG_STATUS")));
		}
		monDocumentDocTypeVo.setRegDate(rs.getTimestamp("REG_DATE"));
	}
}

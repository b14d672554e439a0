package com.talvalor.dao.gen;

import com.talvalor.Parameters;
import com.talvalor.vo.CmpTimeVo;
import com.st.db.dataAccess.ConnectionDAO;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.sql.Types;

public abstract class AbstractCmpTimeDAO extends ConnectionDAO {
	/**
	 * Every SQL text below is read from this bundle when the class loads. Each method binds
	 * parameters by position, so the text and the binding order must change together.
	 */
	private static I18N i18n =  new I18N("com.talvalor.dao.gen.CmpTimeDAO");
	/**
	 * SQL que permite realizar la insercion de datos a la tabla CMP_TIME
		*/
	protected static final String SQL_CREATE = i18n.getString("SQL_CREATE");
	
	/**
	 * SQL que permite realizar la busqueda de un CmpTimeVo mediante su PK
	 */
	protected static final String SQL_FINDBYPRIMARYKEY = i18n.getString("SQL_FINDBYPRIMARYKEY");
	
	
	/**
	 * SQL que permite realizar la actualizacion de registros de la tabla CMP_TIME
	 */
	protected static final String SQL_UPDATE = i18n.getString("SQL_UPDATE");
	
	/**
		 * SQL que permite realizar la borrado de registros de la tabla CMP_TIME
		 */
	protected static final String SQL_DELETE = i18n.getString("SQL_REMOVE");
	
	
	/**
	 * SQL que permite realizar un borrado logico de un elemento de BBDD.
	 */
	protected static final String SQL_DELETE_LOGICAL = i18n.getString("SQL_UPDATE");
	
	
	protected static final String SQL_UPDATE_CMP = i18n.getString("SQL_UPDATE_CMP");
	
	protected static final String SQL_CREATE_LOG = i18n.getString("SQL_CREATE_LOG");
	
	/**
	 * Metodo que permite sincronizar un CmpTimeVo con la base de datos, 
	 * dependiendo de lo especificado en el campo entitySyncType
	 * @param connection La conexion a la BBDD
	 * @param cmpTimeVo El objeto cencapsulador
	 * @throws DAOException
	 */
		
		
	public void synchronizeDB(DBConnection connection, CmpTimeVo cmpTimeVo, String usuarioAplicacion) throws DAOException {
		// 1 creates, 2 creates or updates, 3 updates, 4 updates only if changed, 5 deletes the
		// row, 6 marks it deleted.
		if (cmpTimeVo.getEntitySyncType() == 1) {
			create(connection, cmpTimeVo, usuarioAplicacion);
		} else if (cmpTimeVo.getEntitySyncType() == 2) {
			upsert(connection, cmpTimeVo, usuarioAplicacion);
		} else if (cmpTimeVo.getEntitySyncType() == 3) {
			update(connection, cmpTimeVo, usuarioAplicacion);
		} else if (cmpTimeVo.getEntitySyncType() == 4) {
			updateIfChanged(connection, cmpTimeVo, usuarioAplicacion);
		}
		// This chain is separate from the one above, but each type value matches only one branch,
		// so at most one operation runs. Values other than 1 to 6 do nothing except the reset
		// below.
		if (cmpTimeVo.getEntitySyncType() == 5) {
			delete(connection, cmpTimeVo, usuarioAplicacion);
		} else if (cmpTimeVo.getEntitySyncType() == 6) {
			deleteLogical(connection, cmpTimeVo, usuarioAplicacion);
		}
		// Resetting to 0 makes a repeated call a no-op. If an operation throws, this line is
		// skipped and the VO keeps its pending sync type.
		cmpTimeVo.setEntitySyncType(0);
	}
	
	/**
		 * Metodo que permite realizar la creacion de registros en la tabla CMP_TIME
		 * @param cmpTimeVo CmpTimeVo Objeto encapsulador que contiene los datos
		 * necesarios para insertar en el registro
		 * @throws DAOException
		 */
		
	private void create(DBConnection conn, CmpTimeVo cmpTimeVo, String usuarioAplicacion) throws DAOException {
		PreparedStatement ps = null;
		try {
			ps = StatementFactory.getStatement(ConnectionDAO.getDBConnection(conn), SQL_CREATE,true);
			if (cmpTimeVo.getEnvId() != null) {
				ps.setInt(1 , cmpTimeVo.getEnvId().intValue());
			} else {
				ps.setNull(1 , Types.INTEGER);				
			}
			if (cmpTimeVo.getCmpId() != null) {
				ps.setInt(2 , cmpTimeVo.getCmpId().intValue());
			} else {
				ps.setNull(2 , Types.INTEGER);				
			}
			if (cmpTimeVo.getCmpTimeFrom() != null) {
				ps.setInt(3 , cmpTimeVo.getCmpTimeFrom().intValue());
			} else {
				ps.setNull(3 , Types.INTEGER);				
			}
			if (cmpTimeVo.getCmpTimeTo() != null) {
				ps.setInt(4 , cmpTimeVo.getCmpTimeTo().intValue());
			} else {
				ps.setNull(4 , Types.INTEGER);				
			}
			// Audit fields are written into the caller's VO as well as bound, so after create the
			// VO holds the user, status 0 and date that were stored.
			cmpTimeVo.setRegUser(usuarioAplicacion);
			ps.setString(5 , cmpTimeVo.getRegUser());
			cmpTimeVo.setRegStatus(new Integer(0));
			ps.setInt(6 , cmpTimeVo.getRegStatus().intValue());
			cmpTimeVo.setRegDate(new java.util.Date());
			ps.setTimestamp(7 , new Timestamp(cmpTimeVo.getRegDate().getTime()));
			ps.execute();
			// Runs only after the insert has executed. A failure here raises DAOException even
			// though the row was already sent on the same connection.
			insertLog(conn,cmpTimeVo,usuarioAplicacion,"I");
		} catch(java.sql.SQLException sqlExc) {
			throw new DAOException(sqlExc, ps != null ? ps.toString() : SQL_CREATE);
		} finally {
			try { if (ps != null) { ps.close(); } } catch(java.sql.SQLException sqlExc2) {
				throw new DAOException(sqlExc2);
			}
		}
	}
	
	
	/**
		 * Metodo que permite insertar un registro de CmpTime en la tabla de Logs
		 * @param cmpTimeVo CmpTimeVo Objeto encapsulador que contiene los datos
		 * necesarios para insertar en el registro
		 * @param operacion en base a los criterios de nomenclatura
		 * @throws DAOException
		 */

	protected void insertLog(DBConnection conn, CmpTimeVo cmpTimeVo, String usuarioAplicacion,
                             String operacion) throws DAOException {
		// When logging is off, no log row is written for any operation.
		if(!Parameters.mustLog()){
			return;
		}
		PreparedStatement ps = null;
		try {
			ps = StatementFactory.getStatement(ConnectionDAO.getDBConnection(conn), SQL_CREATE_LOG,true);
			if (cmpTimeVo.getEnvId() != null) {
				ps.setInt(1 , cmpTimeVo.getEnvId().intValue());
			} else {
				ps.setNull(1 , Types.INTEGER);				
			}
			if (cmpTimeVo.getCmpId() != null) {
				ps.setInt(2 , cmpTimeVo.getCmpId().intValue());
			} else {
				ps.setNull(2 , Types.INTEGER);				
			}
			if (cmpTimeVo.getCmpTimeFrom() != null) {
				ps.setInt(3 , cmpTimeVo.getCmpTimeFrom().intValue());
			} else {
				ps.setNull(3 , Types.INTEGER);				
			}
			if (cmpTimeVo.getCmpTimeTo() != null) {
				ps.setInt(4 , cmpTimeVo.getCmpTimeTo().intValue());
			} else {
				ps.setNull(4 , Types.INTEGER);				
			}
			ps.setString(5 , usuarioAplicacion);			
			if (cmpTimeVo.getRegStatus() != null ) {
				ps.setInt(6 , cmpTimeVo.getRegStatus().intValue());
			} else {
				ps.setInt(6 , 0);
			}
			// Takes a fresh time, so the log date can differ slightly from the regDate set on the
			// VO.
			ps.setTimestamp(7, new Timestamp(new java.util.Date().getTime()));
			ps.setString(8 , operacion);
			ps.execute();
		} catch(java.sql.SQLException sqlExc) {
			throw new DAOException(sqlExc, ps != null ? ps.toString() : SQL_CREATE_LOG);
		} finally {
			try { if (ps != null) { ps.close(); } } catch(java.sql.SQLException sqlExc2) {
				throw new DAOException(sqlExc2);
			}
		} 
	}
	
	/**
	 * Metodo que permite realizar el UPDATE del registro en la tabla CMP_TIME
		 * ya existente en la base de datos
		 * @param cmpTimeVo CmpTimeVo Objeto encapsulador que contiene los datos
		 * necesarios para insertar en el registro
		 * @throws DAOException
		 */
	
	private void update(DBConnection conn, CmpTimeVo cmpTimeVo, String usuarioAplicacion) throws DAOException {		
		PreparedStatement ps = null;
		try {
			// Parameter order must follow the SQL_UPDATE text. The new values (time to, user,
			// status, date) come first, then the key (env, cmp, time from) at positions 5 to 7.
			ps = StatementFactory.getStatement(ConnectionDAO.getDBConnection(conn), SQL_UPDATE,true);
			if (cmpTimeVo.getCmpTimeTo() != null) {
				ps.setInt(1 , cmpTimeVo.getCmpTimeTo().intValue());
			} else {
				ps.setNull(1 , Types.INTEGER);				
			}
			cmpTimeVo.setRegUser(usuarioAplicacion);
			ps.setString(2 , cmpTimeVo.getRegUser());
			cmpTimeVo.setRegStatus(new Integer(0));
			ps.setInt(3 , cmpTimeVo.getRegStatus().intValue());
			cmpTimeVo.setRegDate(new java.util.Date());
			ps.setTimestamp(4 , new Timestamp(cmpTimeVo.getRegDate().getTime()));
			if (cmpTimeVo.getEnvId() != null) {
				ps.setInt(5 , cmpTimeVo.getEnvId().intValue());
			} else {
				ps.setNull(5 , Types.INTEGER);				
			}
			if (cmpTimeVo.getCmpId() != null) {
				ps.setInt(6 , cmpTimeVo.getCmpId().intValue());
			} else {
				ps.setNull(6 , Types.INTEGER);				
			}
			if (cmpTimeVo.getCmpTimeFrom() != null) {
				ps.setInt(7 , cmpTimeVo.getCmpTimeFrom().intValue());
			} else {
				ps.setNull(7 , Types.INTEGER);				
			}
			ps.execute();
			insertLog(conn,cmpTimeVo,usuarioAplicacion,"U");
		} catch(java.sql.SQLException sqlExc) {
			throw new DAOException(sqlExc, ps != null ? ps.toString() : SQL_UPDATE);
		} finally {
			try { if (ps != null) { ps.close(); } } catch(java.sql.SQLException sqlExc2) {
				throw new DAOException(sqlExc2);
			}
		}
	}
		
		/**
	 * Metodo para que permite realizar un update o insert segun si el registro existe ya en la Tabla 
	 * @param conn La conexion a la BBDD
	 * @param cmpTimeVo El objeto cencapsulador
	 * @throws DAOException
	 */
		
	private void upsert(DBConnection conn, CmpTimeVo cmpTimeVo, String usuarioAplicacion) throws DAOException {
		// Finds the stored row by its key of env, cmp and time from. null means none exists, and a
		// create follows.
		CmpTimeVo cmpTimeVo2 = getCmpTimeVo(conn,cmpTimeVo.getEnvId(),cmpTimeVo.getCmpId(),cmpTimeVo.getCmpTimeFrom());
		
		if (cmpTimeVo2 == null) {
			create(conn,cmpTimeVo,usuarioAplicacion);
		} else if (!cmpTimeVo2.isSame(cmpTimeVo) || cmpTimeVo2.getRegStatus().intValue()==1) {
			update(conn,cmpTimeVo,usuarioAplicacion);
		} 
	}
	
	/**
		 * Metodo que realiza el update solo si no existe ya un registro con todos
     * los campos de la tabla iguales a los del objeto encapsulador.
     * 
		 * @param conn La conexion a la BBDD
		 * @param cmpTimeVo El objeto cencapsulador
		 * @throws DAOException
		 */
	
	private void updateIfChanged(DBConnection conn, CmpTimeVo cmpTimeVo, String usuarioAplicacion) throws DAOException {
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			ps = StatementFactory.getStatement(ConnectionDAO.getDBConnection(conn), SQL_UPDATE_CMP,true);
			if (cmpTimeVo.getEnvId() != null) {
				ps.setInt(1 , cmpTimeVo.getEnvId().intValue());
			} else {
				ps.setNull(1 , Types.INTEGER);				
			}
			if (cmpTimeVo.getCmpId() != null) {
				ps.setInt(2 , cmpTimeVo.getCmpId().intValue());
			} else {
				ps.setNull(2 , Types.INTEGER);				
			}
			if (cmpTimeVo.getCmpTimeFrom() != null) {
				ps.setInt(3 , cmpTimeVo.getCmpTimeFrom().intValue());
			} else {
				ps.setNull(3 , Types.INTEGER);				
			}
			if (cmpTimeVo.getCmpTimeTo() != null) {
				ps.setInt(4 , cmpTimeVo.getCmpTimeTo().intValue());
			} else {
				ps.setNull(4 , Types.INTEGER);				
			}
			if (cmpTimeVo.getRegStatus() != null) {
				ps.setInt(5 , cmpTimeVo.getRegStatus().intValue());
			} else {
				ps.setNull(5 , Types.INTEGER);				
			}
			rs = ps.executeQuery();
			// Any row matching all five values means nothing changed, so the update is skipped.
			// Otherwise update rewrites user, status 0 and date, as in synchronizeDB type 3.
			if(!rs.next()){
				update(conn, cmpTimeVo, usuarioAplicacion);
			}
		} catch(java.sql.SQLException sqlExc) {
			throw new DAOException(sqlExc, ps != null ? ps.toString() : SQL_UPDATE_CMP);
		} finally {
			try { if (ps != null) { ps.close(); } } catch(java.sql.SQLException sqlExc2) {
				throw new DAOException(sqlExc2);
			}
		}
	}	
		
	
	/**
	 * Metodo que permite realizar el borrado de registros de la tabla CMP_TIME
		 * ya existente en la base de datos
		 * @param cmpTimeVo CmpTimeVo Objeto encapsulador que contiene los datos
		 * necesarios para identificar el registro
		 * @throws DAOException
		 */
	
	private void delete(DBConnection conn, CmpTimeVo cmpTimeVo, String usuarioAplicacion) throws DAOException {		
		PreparedStatement ps = null;
		try {
			// Only the three key fields are bound. A null key field is sent as SQL NULL.
			ps = StatementFactory.getStatement(ConnectionDAO.getDBConnection(conn), SQL_DELETE,true);
			if (cmpTimeVo.getEnvId() != null) {
				ps.setInt(1 , cmpTimeVo.getEnvId().intValue());
			} else {
				ps.setNull(1 , Types.INTEGER);				
			}
			if (cmpTimeVo.getCmpId() != null) {
				ps.setInt(2 , cmpTimeVo.getCmpId().intValue());
			} else {
				ps.setNull(2 , Types.INTEGER);				
			}
			if (cmpTimeVo.getCmpTimeFrom() != null) {
				ps.setInt(3 , cmpTimeVo.getCmpTimeFrom().intValue());
			} else {
				ps.setNull(3 , Types.INTEGER);				
			}
			ps.execute();
			insertLog(conn,cmpTimeVo,usuarioAplicacion,"D");
		} catch(java.sql.SQLException sqlExc) {
			throw new DAOException(sqlExc, ps != null ? ps.toString() : SQL_DELETE);
		} finally {
			try { if (ps != null) { ps.close(); } } catch(java.sql.SQLException sqlExc2) {
				throw new DAOException(sqlExc2);
			}
		}
	}
	
	/**
	 * Metodo que permite realizar el borrado logico de registros de la tabla CMP_TIME
		 * ya existente en la base de datos
		 * @param cmpTimeVo CmpTimeVo Objeto encapsulador que contiene los datos
		 * necesarios para identificar el registro
		 * @throws DAOException
		 */
	
	private void deleteLogical(DBConnection conn,CmpTimeVo cmpTimeVo, String usuarioAplicacion)
		throws DAOException {		
			
		PreparedStatement ps = null;
		try {
			ps = StatementFactory.getStatement(ConnectionDAO.getDBConnection(conn), SQL_DELETE_LOGICAL,true);
			if (cmpTimeVo.getCmpTimeTo() != null) {
				ps.setInt(1 , cmpTimeVo.getCmpTimeTo().intValue());
			} else {
				ps.setNull(1 , Types.INTEGER);				
			}
			ps.setString(2 , usuarioAplicacion);
			ps.setInt(3 , 1);
			ps.setTimestamp(4, new Timestamp((new java.util.Date()).getTime()));
			if (cmpTimeVo.getEnvId() != null) {
				ps.setInt(5 , cmpTimeVo.getEnvId().intValue());
			} else {
				ps.setNull(5 , Types.INTEGER);				
			}
			if (cmpTimeVo.getCmpId() != null) {
				ps.setInt(6 , cmpTimeVo.getCmpId().intValue());
			} else {
				ps.setNull(6 , Types.INTEGER);				
			}
			if (cmpTimeVo.getCmpTimeFrom() != null) {
				ps.setInt(7 , cmpTimeVo.getCmpTimeFrom().intValue());
			} else {
				ps.setNull(7 , Types.INTEGER);				
			}
			ps.execute();
			// Logical deletes are logged with the same "D" code as physical deletes. This method
			// does not change the VO's regUser, regStatus or regDate, so the log row takes its
			// status from the VO, or 0 if that is null.
			insertLog(conn,cmpTimeVo,usuarioAplicacion,"D");
		} catch(java.sql.SQLException sqlExc) {
			throw new DAOException(sqlExc, ps != null ? ps.toString() : SQL_DELETE_LOGICAL);
		} finally {
			try { if (ps != null) { ps.close(); } } catch(java.sql.SQLException sqlExc2) {
				throw new DAOException(sqlExc2);
			}
		}
	}
	
	/**
	 * Metodo que permite realizar la busqueda de un CmpTimeVo dado su PK
		 * @param envId campo ENV_ID de la PK
		 * @param cmpId campo CMP_ID de la PK
		 * @param cmpTimeFrom campo CMP_TIME_FROM de la PK
		 * @throws DAOException
		 */
		
	public CmpTimeVo getCmpTimeVo(DBConnection conn, Integer envId, Integer cmpId, Integer cmpTimeFrom) throws DAOException {
		CmpTimeVo cmpTimeVo = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			ps = StatementFactory.getStatement(ConnectionDAO.getDBConnection(conn), SQL_FINDBYPRIMARYKEY,true);
			if (envId != null) {
				ps.setInt(1 , envId.intValue());
			} else {
				ps.setNull(1 , Types.INTEGER);				
			}
			if (cmpId != null) {
				ps.setInt(2 , cmpId.intValue());
			} else {
				ps.setNull(2 , Types.INTEGER);				
			}
			if (cmpTimeFrom != null) {
				ps.setInt(3 , cmpTimeFrom.intValue());
			} else {
				ps.setNull(3 , Types.INTEGER);				
			}
			rs = ps.executeQuery();
			// Only the first row is read. If none is found, null is returned.
			if (rs.next()) {
				cmpTimeVo = createCmpTimeVo(conn, rs);
			}
		} catch(java.sql.SQLException sqlExc) {
			throw new DAOException(sqlExc, ps != null ? ps.toString() : SQL_FINDBYPRIMARYKEY);
		} finally {
			try { if (ps != null) { ps.close(); } } catch(java.sql.SQLException sqlExc2) {
				throw new DAOException(sqlExc2);
			}
		}
		return cmpTimeVo;
	}
	
	
	/**
	 * Obtiene el valor de los campos en el objeto encapsulador
		 * @param rs El resultset que contiene los datos
		 * @throws DAOException
		 */
	
	protected CmpTimeVo createCmpTimeVo(DBConnection conn, ResultSet rs) throws DAOException,java.sql.SQLException {
		CmpTimeVo cmpTimeVo = new CmpTimeVo();
		// getInt returns 0 for SQL NULL, so getString is checked first. This keeps NULL as a null
		// Integer rather than 0.
		if (rs.getString("ENV_ID") != null) {  cmpTimeVo.setEnvId(new Integer(rs.getInt("ENV_ID"))); } 
		if (rs.getString("CMP_ID") != null) {  cmpTimeVo.setCmpId(new Integer(rs.getInt("CMP_ID"))); } 
		if (rs.getString("CMP_TIME_FROM") != null) {  cmpTimeVo.setCmpTimeFrom(new Integer(rs.getInt("CMP_TIME_FROM"))); } 
		if (rs.getString("CMP_TIME_TO") != null) {  cmpTimeVo.setCmpTimeTo(new Integer(rs.getInt("CMP_TIME_TO"))); } 
		cmpTimeVo.setRegUser(rs.getString("REG_USER"));
		if (rs.getString("REG_STATUS") != null) {  cmpTimeVo.setRegStatus(new Integer(rs.getInt("REG_STATUS"))); } 
		cmpTimeVo.setRegDate(rs.getTimestamp("REG_DATE"));
		return cmpTimeVo;
	}
	
	
	/**
	 * Obtiene el valor de los campos en el objeto encapsulador
		 * @param rs El resultset que contiene los datos
		 * @throws DAOException
		 */
	
	protected void createCmpTimeVo(ResultSet rs, CmpTimeVo cmpTimeVo) throws DAOException,java.sql.SQLException {
		// A NULL column leaves the matching field of the passed VO as it was, not cleared. Reusing
		// one VO across rows can carry values over from an earlier row.
		if (rs.getString("ENV_ID") != null) {  cmpTimeVo.setEnvId(new Integer(rs.getInt("ENV_ID"))); } 
		if (rs.getString("CMP_ID") != null) {  cmpTimeVo.setCmpId(new Integer(rs.getInt("CMP_ID"))); } 
		if (rs.getString("CMP_TIME_FROM") != null) {  cmpTimeVo.setCmpTimeFrom(new Integer(rs.getInt("CMP_TIME_FROM"))); } 
		if (rs.getString("CMP_TIME_TO") != null) {  cmpTimeVo.setCmpTimeTo(new Integer(rs.getInt("CMP_TIME_TO"))); } 
		cmpTimeVo.setRegUser(rs.getString("REG_USER"));
		if (rs.getString("REG_STATUS") != null) {  cmpTimeVo.setRegStatus(new Integer(rs.getInt("REG_STATUS"))); } 
		cmpTimeVo.setRegDate(rs.getTimestamp("REG_DATE"));
	}
	
	
}

package com.talvalor.dao.gen;

import com.talvalor.Parameters;
import com.talvalor.vo.ProcessDwColumnVo;
import com.st.db.dataAccess.ConnectionDAO;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

/**
 * Clase base que sincroniza con la base de datos las instancias de ProcessDwColumnVo
 *
 *@see ProcessDwColumnVo
 *@generated
 */

public abstract class AbstractProcessDwColumnDAO
	extends ConnectionDAO {

	/** I18N */
	private static I18N i18n = new I18N("com.talvalor.dao.gen.ProcessDwColumnDAO");

	/** CREATE */
	protected static final String SQL_CREATE = i18n.getString("SQL_CREATE");

	/** FINDBYPRIMARYKEY */
	protected static final String SQL_FINDBYPRIMARYKEY = i18n.getString("SQL_FINDBYPRIMARYKEY");

	/** UPDATE */
	protected static final String SQL_UPDATE = i18n.getString("SQL_UPDATE");

	/** DELETE */
	protected static final String SQL_DELETE = i18n.getString("SQL_REMOVE");

	/** DELETE_LOGICAL */
	protected static final String SQL_DELETE_LOGICAL = i18n.getString("SQL_UPDATE");

	/** UPDATE_CMP */
	protected static final String SQL_UPDATE_CMP = i18n.getString("SQL_UPDATE_CMP");

	/** CREATE_LOG */
	protected static final String SQL_CREATE_LOG = i18n.getString("SQL_CREATE_LOG");

	/**
	 * forma el conjunto de prepare statements para sincornizar con la base de datos la instancia especificada en vo.
	 * la sentencia queda lista para ser procesada.
	 *
	 * @param dbc
	 * @param vo
	 * @param uId
	 *
	 * @throws DAOException
	 * @generated
	 */

	public void synchronizeDB(DBConnection dbc, ProcessDwColumnVo vo, String uId)
		throws DAOException {

			if (vo.getEntitySyncType() == 1) {
				insertRecord(dbc, vo, uId);
			} else if (vo.getEntitySyncType() == 2) {
				saveIfChanged(dbc, vo, uId);
			} else if (vo.getEntitySyncType() == 3) {
				updateRecord(dbc, vo, uId);
			} else if (vo.getEntitySyncType() == 4) {
				updateIfDifferent(dbc, vo, uId);
			}

			if (vo.getEntitySyncType() == 5) {
				deleteRecord(dbc, vo, uId);
			} else if (vo.getEntitySyncType() == 6) {
				deleteLogical(dbc, vo, uId);
			}

			// Una vez ejecutado SQL, el objeto queda sin accion pendiente
			vo.setEntitySyncType(0);
		}

	/**
	 * Inserta un objeto en BDD segun la informacion provista en el vo
	 *
	 * @param conn
	 * @param vo
	 * @param appUser
	 *
	 * @throws DAOException
	 * @generated
	 */

	private void insertRecord(DBConnection conn, ProcessDwColumnVo vo, String appUser) throws DAOException {
		PreparedStatement pstmt = null;

		try {

			pstmt = StatementFactory.getStatement(getDBConnection(conn), SQL_CREATE, true);

			vo.setProcessDwColumnId(ObjectIDGenerator.getBIObjectId("ProcessDwColumnVo"));

			if (vo.getProcessDwColumnId() != null) {
				pstmt.setInt(1, vo.getProcessDwColumnId().intValue());
			} else {
				pstmt.setNull(1, Types.INTEGER);
			}
			if (vo.getProcessId() != null) {
				pstmt.setInt(2, vo.getProcessId().intValue());
			} else {
				pstmt.setNull(2, Types.INTEGER);
			}
			if (vo.getAttId() != null) {
				pstmt.setInt(3, vo.getAttId().intValue());
			} else {
				pstmt.setNull(3, Types.INTEGER);
			}
			pstmt.setString(4, vo.getAttType());
			if (vo.getAttFrom() != null) {
				pstmt.setInt(5, vo.getAttFrom().intValue());
			} else {
				pstmt.setNull(5, Types.INTEGER);
			}
			if (vo.getDwType() != null) {
				pstmt.setInt(6, vo.getDwType().intValue());
			} else {
				pstmt.setNull(6, Types.INTEGER);
			}
			pstmt.setString(7, vo.getDwName());
			pstmt.setString(8, vo.getLvlTimeFlag());
			pstmt.setString(9, vo.getAgregator());
			pstmt.setString(10, vo.getFormat());
			pstmt.setString(11, vo.getFormula());
			pstmt.setString(12, vo.getType());
			if (vo.getVisibility() != null) {
				pstmt.setInt(13, vo.getVisibility().intValue());
			} else {
				pstmt.setNull(13, Types.INTEGER);
			}
			pstmt.setInt(14, vo.getEnvId());
			vo.setRegUser(appUser);
			pstmt.setString(15, vo.getRegUser());
			vo.setRegDate(new java.util.Date());
			pstmt.setTimestamp(16, new java.sql.Timestamp(vo.getRegDate().getTime()));
			if (vo.getEntMapId() != null) {
				pstmt.setInt(17, vo.getEntMapId().intValue());
			} else {
				pstmt.setNull(17, Types.INTEGER);
			}

			pstmt.execute();
			insertLog(conn, vo,appUser,"I");

		} catch (SQLException sqE) {
			throw new DAOException(sqE, pstmt.toString()) ;
		} finally {
			try {
				pstmt.close();
			} catch (SQLException sqE) {
				throw new DAOException(sqE) ;
			}
		}
	}

	/**
	 * forma el conjunto de prepare statements para sincornizar con la base de datos la instancia especificada en vo.
	 * la sentencia queda lista para ser procesada.
	 *
	 * @param conn
	 * @param vo
	 * @param uId
	 *
	 * @throws DAOException
	 * @generated
	 */

	private void saveIfChanged(DBConnection conn, ProcessDwColumnVo vo, String uId) throws DAOException {

		ProcessDwColumnVo dbVo = getProcessDwColumnVo(conn, vo.getProcessDwColumnId());

		if (dbVo == null) {
			insertRecord(conn, vo, uId);
		} else if (!dbVo.isSame(vo)){
			updateRecord(conn, vo, uId);
		}
	}

	/**
		 * forma el conjunto de prepare statements para sincornizar con la base de datos la instancia especificada en vo.
		 * la sentencia queda lista para ser procesada.
		 *
		 * @param conn
		 * @param vo
		 * @param appUser
		 * @param type
		 *
		 * @throws DAOException
		 * @generated
		 */

	protected void insertLog(DBConnection conn, ProcessDwColumnVo vo, String appUser, String type) throws DAOException  {
		if (!Parameters.mustLog()){
			return;
		}
		PreparedStatement pstmt = null;

	try {

		pstmt = StatementFactory.getStatement(getDBConnection(conn), SQL_CREATE_LOG, true);

		if (vo.getProcessDwColumnId() != null) {
			pstmt.setInt(1, vo.getProcessDwColumnId().intValue());
		} else {
			pstmt.setNull(1, Types.INTEGER);
		}
		if (vo.getProcessId() != null) {
			pstmt.setInt(2, vo.getProcessId().intValue());
		} else {
			pstmt.setNull(2, Types.INTEGER);
		}
		if (vo.getAttId() != null) {
			pstmt.setInt(3, vo.getAttId().intValue());
		} else {
			pstmt.setNull(3, Types.INTEGER);
		}
		pstmt.setString(4, vo.getAttType());
		if (vo.getAttFrom() != null) {
			pstmt.setInt(5, vo.getAttFrom().intValue());
		} else {
			pstmt.setNull(5, Types.INTEGER);
		}
		if (vo.getDwType() != null) {
			pstmt.setInt(6, vo.getDwType().intValue());
		} else {
			pstmt.setNull(6, Types.INTEGER);
		}
		pstmt.setString(7, vo.getDwName());
		pstmt.setString(8, vo.getLvlTimeFlag());
		pstmt.setString(9, vo.getAgregator());
		pstmt.setString(10, vo.getFormat());
		pstmt.setString(11, vo.getFormula());
		pstmt.setString(12, vo.getType());
		if (vo.getVisibility() != null) {
			pstmt.setInt(13, vo.getVisibility().intValue());
		} else {
			pstmt.setNull(13, Types.INTEGER);
		}
		pstmt.setInt(14, vo.getEnvId());
		pstmt.setString(15, appUser);
		pstmt.setTimestamp(16, new java.sql.Timestamp(new java.util.Date().getTime()));
		if (vo.getEntMapId() != null) {
			pstmt.setInt(17, vo.getEntMapId().intValue());
		}else {
			pstmt.setNull(17, Types.INTEGER);
		}

				pstmt.setString(18,  type );

		pstmt.execute();

		} catch (SQLException sqE) {
			throw new DAOException(sqE, pstmt.toString()) ;
		} finally {
			try {
				pstmt.close();
			} catch (SQLException sqE) {
				throw new DAOException(sqE) ;
			}
		}
	}

	/**
			 * forma el conjunto de prepare statements para sincornizar con la base de datos la instancia especificada en vo.
			 * la sentencia queda lista para ser procesada.
			 *
			 * @param conn
			 * @param vo
			 * @param appUser
			 *
			 * @throws DAOException
			 * @generated
			 */

	private void updateRecord(DBConnection conn, ProcessDwColumnVo vo, String appUser) throws DAOException {

		PreparedStatement pstmt = null;

		try {

			pstmt = StatementFactory.getStatement(getDBConnection(conn), SQL_UPDATE, true);

			if (vo.getProcessId() != null) {
				pstmt.setInt(1,vo.getProcessId().intValue());
			} else {
				pstmt.setNull(1, Types.INTEGER);
			}
			if (vo.getAttId() != null) {
				pstmt.setInt(2,vo.getAttId().intValue());
			} else {
				pstmt.setNull(2, Types.INTEGER);
			}
			pstmt.setString(3,vo.getAttType());
			if (vo.getAttFrom() != null) {
				pstmt.setInt(4,vo.getAttFrom().intValue());
			} else {
				pstmt.setNull(4, Types.INTEGER);
			}
			if (vo.getDwType() != null) {
				pstmt.setInt(5,vo.getDwType().intValue());
			} else {
				pstmt.setNull(5, Types.INTEGER);
			}
			pstmt.setString(6,vo.getDwName());
			pstmt.setString(7,vo.getLvlTimeFlag());
			pstmt.setString(8,vo.getAgregator());
			pstmt.setString(9,vo.getFormat());
			pstmt.setString(10,vo.getFormula());
			pstmt.setString(11,vo.getType());
			if (vo.getVisibility() != null) {
				pstmt.setInt(12,vo.getVisibility().intValue());
			} else {
				pstmt.setNull(12, Types.INTEGER);
			}
			pstmt.setInt(13,vo.getEnvId());
			vo.setRegUser(appUser);
			pstmt.setString(14,vo.getRegUser());
			vo.setRegDate(new java.util.Date());
			pstmt.setTimestamp(15,new java.sql.Timestamp(vo.getRegDate().getTime()));
			if (vo.getEntMapId() != null) {
				pstmt.setInt(16,vo.getEntMapId().intValue());
			} else {
				pstmt.setNull(16, Types.INTEGER);
			}
			if (vo.getProcessDwColumnId() != null) {
				pstmt.setInt(17,vo.getProcessDwColumnId().intValue());
			} else {
				pstmt.setNull(17, Types.INTEGER);
			}

			pstmt.execute();
			insertLog(conn, vo,appUser,"U");

		} catch (SQLException sqE) {
			throw new DAOException(sqE, pstmt.toString()) ;
		} finally {
			try {
				pstmt.close();
			} catch (SQLException sqE) {
				throw new DAOException(sqE) ;
			}
		}
	}

	/**
					 * forma el conjunto de prepare statements para sincornizar con la base de datos la instancia especificada en vo.
					 * la sentencia queda lista para ser procesada.
					 *
					 * @param conn
					 * @param vo
					 * @param appUser
					 *
					 * @throws DAOException
					 * @generated
					 */

	private void updateIfDifferent(DBConnection conn, ProcessDwColumnVo vo, String appUser) throws DAOException {

		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try {

			pstmt = StatementFactory.getStatement(getDBConnection(conn), SQL_UPDATE_CMP, true);
			if (vo.getProcessDwColumnId() != null) {
				pstmt.setInt(1,vo.getProcessDwColumnId().intValue());
			} else {
				pstmt.setNull(1, Types.INTEGER);
			}
			if (vo.getProcessId() != null) {
				pstmt.setInt(2,vo.getProcessId().intValue());
			} else {
				pstmt.setNull(2, Types.INTEGER);
			}
			if (vo.getAttId() != null) {
				pstmt.setInt(3,vo.getAttId().intValue());
			} else {
				pstmt.setNull(3, Types.INTEGER);
			}
			pstmt.setString(4,vo.getAttType());
			if (vo.getAttFrom() != null) {
				pstmt.setInt(5,vo.getAttFrom().intValue());
			} else {
				pstmt.setNull(5, Types.INTEGER);
			}
			if (vo.getDwType() != null) {
				pstmt.setInt(6,vo.getDwType().intValue());
			} else {
				pstmt.setNull(6, Types.INTEGER);
			}
			pstmt.setString(7,vo.getDwName());
			pstmt.setString(8,vo.getLvlTimeFlag());
			pstmt.setString(9,vo.getAgregator());
			pstmt.setString(10,vo.getFormat());
			pstmt.setString(11,vo.getFormula());
			pstmt.setString(12,vo.getType());
			if (vo.getVisibility() != null) {
				pstmt.setInt(13,vo.getVisibility().intValue());
			} else {
				pstmt.setNull(13, Types.INTEGER);
			}
			pstmt.setInt(14,vo.getEnvId());
			if (vo.getEntMapId() != null) {
				pstmt.setInt(15,vo.getEntMapId().intValue());
			} else {
				pstmt.setNull(15, Types.INTEGER);
			}

			rs = pstmt.executeQuery();
			if (!rs.next()) {
				updateRecord(conn, vo, appUser);
			}
		} catch (SQLException sqE) {
			throw new DAOException(sqE, pstmt.toString()) ;
		} finally {
			try {
				pstmt.close();
			} catch (SQLException sqE) {
				throw new DAOException(sqE) ;
			}
		}
	}

	/**
							 * forma el conjunto de prepare statements para sincornizar con la base de datos la instancia especificada en vo.
							 * la sentencia queda lista para ser procesada.
							 *
							 * @param conn
							 * @param vo
							 * @param user
							 *
							 * @throws DAOException
							 * @generated
							 */

	private void deleteRecord(DBConnection conn, ProcessDwColumnVo vo, String user) throws DAOException {
		PreparedStatement pstmt = null;

		try {

			pstmt = StatementFactory.getStatement(getDBConnection(conn), SQL_DELETE, true);
			if (vo.getProcessDwColumnId() != null) {
				pstmt.setInt(1,vo.getProcessDwColumnId().intValue());
			} else {
				pstmt.setNull(1, Types.INTEGER);
			}

			pstmt.execute();
					insertLog(conn, vo,user,"D");

		} catch (SQLException sqE) {
			throw new DAOException(sqE, pstmt.toString()) ;
		} finally {
			try {
				pstmt.close();
			} catch (SQLException sqE) {
				throw new DAOException(sqE) ;
			}
		}
	}

	/**
								 * Elimina logicamente el registro del objeto que este siendo mantenido en ProcessDwColumnVo.
								 *
								 * @param conn
								 * @param vo
								 * @param user
								 *
								 * @throws DAOException
								 * @generated
								 */

	private void deleteLogical(DBConnection conn, ProcessDwColumnVo vo, String user) throws DAOException {
		PreparedStatement pstmt = null;

		try {

			pstmt = StatementFactory.getStatement(getDBConnection(conn), SQL_DELETE_LOGICAL, true);
			if (vo.getProcessId() != null) {
				pstmt.setInt(1,vo.getProcessId().intValue());
			} else {
				pstmt.setNull(1, Types.INTEGER);
			}
			if (vo.getAttId() != null) {
				pstmt.setInt(2,vo.getAttId().intValue());
			} else {
				pstmt.setNull(2, Types.INTEGER);
			}
			pstmt.setString(3,vo.getAttType());
			if (vo.getAttFrom() != null) {
				pstmt.setInt(4,vo.getAttFrom().intValue());
			} else {
				pstmt.setNull(4, Types.INTEGER);
			}
			if (vo.getDwType() != null) {
				pstmt.setInt(5,vo.getDwType().intValue());
			} else {
				pstmt.setNull(5, Types.INTEGER);
			}
			pstmt.setString(6,vo.getDwName());
			pstmt.setString(7,vo.getLvlTimeFlag());
			pstmt.setString(8,vo.getAgregator());
			pstmt.setString(9,vo.getFormat());
			pstmt.setString(10,vo.getFormula());
			pstmt.setString(11,vo.getType());
			if (vo.getVisibility() != null) {
				pstmt.setInt(12,vo.getVisibility().intValue());
			} else {
				pstmt.setNull(12, Types.INTEGER);
			}
			pstmt.setInt(13,vo.getEnvId());
			pstmt.setString(14,user);
			pstmt.setTimestamp(15,new java.sql.Timestamp(new java.util.Date().getTime()));
			if (vo.getProcessDwColumnId() != null) {
				pstmt.setInt(17,vo.getProcessDwColumnId().intValue());
			} else {
				pstmt.setNull(17, Types.INTEGER);
			}
			if (vo.getEntMapId() != null) {
					pstmt.setInt(16,vo.getEntMapId().intValue());
				} else {
					pstmt.setNull(16, Types.INTEGER);
				}

			pstmt.execute();
					insertLog(conn, vo,user,"D");
		} catch (SQLException sqE) {
			throw new DAOException(sqE, pstmt.toString()) ;
		} finally {
			try {
				pstmt.close();
			} catch (SQLException sqE) {
				throw new DAOException(sqE) ;
			}
		}
	}

	/**
									 * obtiene un objeto de la base de datos dado el primary key
									 *
									 * @param conn
									 * @param pProcessDwColumnId
									 * @return el objeto encontrado, o null si no existe
									 *
									 * @throws DAOException
									 * @generated
									 */
	public ProcessDwColumnVo getProcessDwColumnVo(DBConnection conn, Integer pProcessDwColumnId)
		throws DAOException {
			ProcessDwColumnVo vo = null;
			PreparedStatement pstmt = null;
			ResultSet rs = null;

			try {
				pstmt = StatementFactory.getStatement(getDBConnection(conn),SQL_FINDBYPRIMARYKEY, true);
				if (pProcessDwColumnId != null) {
					pstmt.setInt(1,pProcessDwColumnId.intValue());
				} else {
					pstmt.setNull(1, Types.INTEGER);
				}
				rs = pstmt.executeQuery();

				if (rs.next()) {
					vo = createProcessDwColumnVo(conn, rs);
				}
			} catch (SQLException sqE) {
				throw new DAOException(sqE, pstmt.toString()) ;
			} finally {
				try {
					pstmt.close();
				} catch (SQLException sqE) {
					throw new DAOException(sqE) ;
				}
			}

			return vo;
		}

	/**
										 * crea un objeto ProcessDwColumnVo con los datos extraidos por el resultset
										 * @param conn DBConnection
										 * @param rs ResultSet
										 * @return ProcessDwColumnVo
										 * @throws DAOException
										 * @throws SQLException
										 */

	protected ProcessDwColumnVo createProcessDwColumnVo(DBConnection conn, ResultSet rs) throws DAOException, SQLException {

		ProcessDwColumnVo vo = new ProcessDwColumnVo();

		if (rs.getString("PROCESS_DW_COLUMN_ID_AUTO") != null) {
			vo.setProcessDwColumnId(Integer.valueOf(rs.getInt("PROCESS_DW_COLUMN_ID_AUTO")));
		}
		if (rs.getString("PROCESS_ID") != null) {
			vo.setProcessId(Integer.valueOf(rs.getInt("PROCESS_ID")));
		}
		if (rs.getString("ENT_MAP_ID") != null) {
			vo.setEntMapId(Integer.valueOf(rs.getInt("ENT_MAP_ID")));
		}
		if (rs.getString("ATT_ID") != null) {
			vo.setAttId(Integer.valueOf(rs.getInt("ATT_ID")));
		}
		vo.setAttType(rs.getString("ATT_TYPE"));
		if (rs.getString("ATT_FROM") != null) {
			vo.setAttFrom(Integer.valueOf(rs.getInt("ATT_FROM")));
		}
		if (rs.getString("DW_TYPE") != null) {
			vo.setDwType(Integer.valueOf(rs.getInt("DW_TYPE")));
		}
		vo.setDwName(rs.getString("DW_NAME"));
		vo.setLvlTimeFlag(rs.getString("LVL_TIME_FLAG"));
		vo.setAgregator(rs.getString("AGREGATOR"));
		vo.setFormat(rs.getString("FORMAT"));
		vo.setFormula(rs.getString("FORMULA"));
		vo.setType(rs.getString("TYPE"));
		if (rs.getString("VISIBILITY") != null) {
			vo.setVisibility(Integer.valueOf(rs.getInt("VISIBILITY")));
		}
		vo.setEnvId(rs.getInt("ENV_ID"));
		vo.setRegUser(rs.getString("REG_USER"));
		vo.setRegDate(rs.getTimestamp("REG_DATE"));

		return vo;
	}

	/**
										 * Actualiza un ProcessDwColumnVo con los datos extraidos por el
										 * <code>ResultSet</code> especificado como parametro.
										 *
										 * @param rs
										 * 		  Fuente de informacion.
										 * @param vo
										 * 		  Instancia de ProcessDwColumnVo a actualizar.
										 *
										 * @throws SQLException SQLException
										 * @generated
										 */

	protected void createProcessDwColumnVo(ResultSet rs, ProcessDwColumnVo vo)
		throws DAOException, SQLException {

		if (rs.getString("PROCESS_DW_COLUMN_ID_AUTO") != null) {
			vo.setProcessDwColumnId(Integer.valueOf(rs.getInt("PROCESS_DW_COLUMN_ID_AUTO")));
		}
		if (rs.getString("PROCESS_ID") != null) {
			vo.setProcessId(Integer.valueOf(rs.getInt("PROCESS_ID")));
		}
		if (rs.getString("ENT_MAP_ID") != null) {
			vo.setEntMapId(Integer.valueOf(rs.getInt("ENT_MAP_ID")));
		}
		if (rs.getString("ATT_ID") != null) {
			vo.setAttId(Integer.valueOf(rs.getInt("ATT_ID")));
		}
		vo.setAttType(rs.getString("ATT_TYPE"));
		if (rs.getString("ATT_FROM") != null) {
			vo.setAttFrom(Integer.valueOf(rs.getInt("ATT_FROM")));
		}
		if (rs.getString("DW_TYPE") != null) {
			vo.setDwType(Integer.valueOf(rs.getInt("DW_TYPE")));
		}
		vo.setDwName(rs.getString("DW_NAME"));
		vo.setLvlTimeFlag(rs.getString("LVL_TIME_FLAG"));
		vo.setAgregator(rs.getString("AGREGATOR"));
		vo.setFormat(rs.getString("FORMAT"));
		vo.setFormula(rs.getString("FORMULA"));
		vo.setType(rs.getString("TYPE"));
		if (rs.getString("VISIBILITY") != null) {
			vo.setVisibility(Integer.valueOf(rs.getInt("VISIBILITY")));
		}
		vo.setEnvId(rs.getInt("ENV_ID"));
		vo.setRegUser(rs.getString("REG_USER"));
		vo.setRegDate(rs.getTimestamp("REG_DATE"));
	}
}

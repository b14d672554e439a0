package com.talvalor.dao;

import com.talvalor.Parameters;
import com.talvalor.vo.ProXpdlMapVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

/**
 * Implementacion de {@link ProXpdlMapDAO}
 */
public class ProXpdlMapDAO_Pgr extends ProXpdlMapDAO {

	/**
	 * Instancia unica a ser retornada por el metodo estatico
	 */
	private static final ProXpdlMapDAO_Pgr instance = new ProXpdlMapDAO_Pgr();

	/**
	 * Constructor privado para asegurar el Singleton
	 */
	private ProXpdlMapDAO_Pgr() {

	}

	/**
	 * Metodo que retorna una referencia a la instancia de esta clase
	 * @return referencia a la instancia de ProXpdlMapDAO_Pgr
	 */
	public static ProXpdlMapDAO getInstance() {
		return instance;
	}

	/**
	 * Metodo de insercion de un registro
	 * @param connection IN: {@link DBConnection} conexion a la base de datos
	 * @param proXpdlMapVo IN: {@link ProXpdlMapVo} valor objeto
	 * @param regUser IN: String usuario
	 * @throws DAOException si existe algun error
	 */
	@Override
	protected void insert(DBConnection connection, ProXpdlMapVo proXpdlMapVo, String regUser) throws DAOException {

		PreparedStatement stmt = null;
		try {
			stmt = StatementFactory.getStatement(getDBConnection(connection), SQL_CREATE, true);

			if (proXpdlMapVo.getEnvId() != null)
				stmt.setInt(1, proXpdlMapVo.getEnvId());
			else
				stmt.setNull(1, Types.INTEGER);

			if (proXpdlMapVo.getProId() != null)
				stmt.setInt(2, proXpdlMapVo.getProId());
			else
				stmt.setNull(2, Types.INTEGER);

			if (proXpdlMapVo.getProVerId() != null)
				stmt.setInt(3, proXpdlMapVo.getProVerId());
			else
				stmt.setNull(3, Types.INTEGER);

			stmt.setObject(4, proXpdlMapVo.getProXpdlDataFull());
			stmt.setObject(5, proXpdlMapVo.getProXpdlData());
			proXpdlMapVo.setRegUser(regUser);
			stmt.setString(6, proXpdlMapVo.getRegUser());
			proXpdlMapVo.setRegStatus(0);
			stmt.setInt(7, proXpdlMapVo.getRegStatus().intValue());
			proXpdlMapVo.setRegDate(new java.util.Date());
			stmt.setTimestamp(8, new java.sql.Timestamp(proXpdlMapVo.getRegDate().getTime()));
			stmt.execute();

			//Apendea la tabla de Log
			insertLog(connection, proXpdlMapVo, regUser, "I");

		} catch (SQLException sqlException) {
			throw new DAOException(sqlException, stmt.toString());
		} finally {
			try {
				stmt.close();
			} catch (SQLException se) {
				throw new DAOException(se);
			}
		}
	}

	/**
	 * Inserta el registro si no existe, o lo actualiza si cambio o estaba dado de baja
	 * @param connection IN: {@link DBConnection} conexion a la base de datos
	 * @param proXpdlMapVo IN: {@link ProXpdlMapVo} valor objeto
	 * @param regUser IN: String usuario
	 * @throws DAOException si existe algun error
	 */
	@Override
	protected void insertRelation(DBConnection connection, ProXpdlMapVo proXpdlMapVo, String regUser) throws DAOException {
		ProXpdlMapVo vo = getProXpdlMapVo( connection, proXpdlMapVo.getEnvId(), proXpdlMapVo.getProId(), proXpdlMapVo.getProVerId() );
		if ( vo == null )
			insert(connection, proXpdlMapVo, regUser);
		else {
			if ( !vo.isSame(proXpdlMapVo) || vo.getRegStatus().intValue() == 1 )
				update(connection, proXpdlMapVo, regUser);
		}

	}

	/**
	 * Metodo para agregar un registro en la tabla de log
	 * @param connection IN: {@link DBConnection} conexion a la base de datos
	 * @param proXpdlMapVo IN: {@link ProXpdlMapVo} valor objeto
	 * @param regUser IN: String usuario
	 * @param action IN: String con la accion a realizar I/U/D
	 * @throws DAOException si existe algun error
	 */
	@Override
	protected void insertLog(DBConnection connection, ProXpdlMapVo proXpdlMapVo, String regUser, String action) throws DAOException {
		if ( !Parameters.mustLog() )
			return;

		PreparedStatement stmt = null;
		try {
			stmt = StatementFactory.getStatement(getDBConnection(connection), SQL_CREATE_LOG, true);

			if (proXpdlMapVo.getEnvId() != null)
				stmt.setInt(1, proXpdlMapVo.getEnvId());
			else
				stmt.setNull(1, Types.INTEGER);

			if (proXpdlMapVo.getProId() != null)
				stmt.setInt(2, proXpdlMapVo.getProId());
			else
				stmt.setNull(2, Types.INTEGER);

			if (proXpdlMapVo.getProVerId() != null)
				stmt.setInt(3, proXpdlMapVo.getProVerId());
			else
				stmt.setNull(3, Types.INTEGER);

			stmt.setObject(4, proXpdlMapVo.getProXpdlDataFull());
			stmt.setObject(5, proXpdlMapVo.getProXpdlData());
			stmt.setString(6, regUser);
			if ( proXpdlMapVo.getRegStatus() != null )
				stmt.setInt(7, proXpdlMapVo.getRegStatus().intValue());
			else
				stmt.setInt(7, 0);

			stmt.setTimestamp(8, new java.sql.Timestamp(new java.util.Date().getTime()));
			stmt.setString(9, action);
			stmt.execute();

		} catch (SQLException sqlException) {
			throw new DAOException(sqlException, stmt.toString());
		} finally {
			try {
				stmt.close();
			} catch (SQLException se) {
				throw new DAOException(se);
			}
		}
	}

	/**
	 * Metodo de actualizacion de un registro
	 * @param connection IN: {@link DBConnection} conexion a la base de datos
	 * @param proXpdlMapVo IN: {@link ProXpdlMapVo} valor objeto
	 * @param regUser IN: String usuario
	 * @throws DAOException si existe algun error
	 */
	@Override
	protected void update(DBConnection connection, ProXpdlMapVo proXpdlMapVo, String regUser) throws DAOException {

		PreparedStatement stmt = null;
		try {
			stmt = StatementFactory.getStatement(getDBConnection(connection), SQL_UPDATE, true);

			stmt.setObject(1, proXpdlMapVo.getProXpdlDataFull());
			stmt.setObject(2, proXpdlMapVo.getProXpdlData());
			proXpdlMapVo.setRegUser(regUser);
			stmt.setString(3, proXpdlMapVo.getRegUser());
			proXpdlMapVo.setRegStatus(0);
			stmt.setInt(4, proXpdlMapVo.getRegStatus().intValue());
			proXpdlMapVo.setRegDate(new java.util.Date());
			stmt.setTimestamp(5, new java.sql.Timestamp(proXpdlMapVo.getRegDate().getTime()));

			if (proXpdlMapVo.getEnvId() != null)
				stmt.setInt(6, proXpdlMapVo.getEnvId());
			else
				stmt.setNull(6, Types.INTEGER);

			if (proXpdlMapVo.getProId() != null)
				stmt.setInt(7, proXpdlMapVo.getProId());
			else
				stmt.setNull(7, Types.INTEGER);

			if (proXpdlMapVo.getProVerId() != null)
				stmt.setInt(8, proXpdlMapVo.getProVerId());
			else
				stmt.setNull(8, Types.INTEGER);

			stmt.execute();

			//Agrega el registro al log
			insertLog(connection, proXpdlMapVo, regUser, "U");

		} catch (SQLException sqlException) {
			throw new DAOException(sqlException, stmt.toString());
		} finally {
			try {
				stmt.close();
			} catch (SQLException se) {
				throw new DAOException(se);
			}
		}
	}

	/**
	 * Actualiza el registro solo si no existe uno igual
	 * @param connection IN: {@link DBConnection} conexion a la base de datos
	 * @param proXpdlMapVo IN: {@link ProXpdlMapVo} valor objeto
	 * @param regUser IN: String usuario
	 * @throws DAOException si existe algun error
	 */
	@Override
	protected void updateCmp(DBConnection connection, ProXpdlMapVo proXpdlMapVo, String regUser) throws DAOException {

		PreparedStatement stmt = null;
		try {
			stmt = StatementFactory.getStatement(getDBConnection(connection), SQL_UPDATE_CMP, true);

			if (proXpdlMapVo.getEnvId() != null)
				stmt.setInt(1, proXpdlMapVo.getEnvId());
			else
				stmt.setNull(1, Types.INTEGER);

			if (proXpdlMapVo.getProId() != null)
				stmt.setInt(2, proXpdlMapVo.getProId());
			else
				stmt.setNull(2, Types.INTEGER);

			if (proXpdlMapVo.getProVerId() != null)
				stmt.setInt(3, proXpdlMapVo.getProVerId());
			else
				stmt.setNull(3, Types.INTEGER);

			stmt.setObject(4, proXpdlMapVo.getProXpdlDataFull());
			stmt.setObject(5, proXpdlMapVo.getProXpdlData());

			if (proXpdlMapVo.getRegStatus() != null)
				stmt.setInt(6, proXpdlMapVo.getRegStatus().intValue());
			else
				stmt.setNull(6, Types.INTEGER);

			ResultSet rs = stmt.executeQuery();
			if (!rs.next())
				update(connection, proXpdlMapVo, regUser);

		} catch (SQLException sqlException) {
			throw new DAOException(sqlException, stmt.toString());
		} finally {
			try {
				stmt.close();
			} catch (SQLException se) {
				throw new DAOException(se);
			}
		}
	}

	/**
	 * Metodo de eliminacion fisica de un regitro
	 * @param connection IN: {@link DBConnection} conexion a la base de datos
	 * @param proXpdlMapVo IN: {@link ProXpdlMapVo} valor objeto
	 * @param regUser IN: String usuario
	 * @throws DAOException si existe algun error
	 */
	@Override
	protected void delete(DBConnection connection, ProXpdlMapVo proXpdlMapVo, String regUser) throws DAOException {
		PreparedStatement stmt = null;
		try {
			stmt = StatementFactory.getStatement(getDBConnection(connection), SQL_DELETE, true);

			if (proXpdlMapVo.getEnvId() != null)
				stmt.setInt(1, proXpdlMapVo.getEnvId());
			else
				stmt.setNull(1, Types.INTEGER);

			if (proXpdlMapVo.getProId() != null)
				stmt.setInt(2, proXpdlMapVo.getProId());
			else
				stmt.setNull(2, Types.INTEGER);

			if (proXpdlMapVo.getProVerId() != null)
				stmt.setInt(3, proXpdlMapVo.getProVerId());
			else
				stmt.setNull(3, Types.INTEGER);

			stmt.execute();

			insertLog(connection, proXpdlMapVo, regUser, "D");

		} catch (SQLException sqlException) {
			throw new DAOException(sqlException, stmt.toString());
		} finally {
			try {
				stmt.close();
			} catch (SQLException se) {
				throw new DAOException(se);
			}
		}
	}

	/**
	 * Metodo de eliminacion logica de un registro.
	 * @param connection IN: {@link DBConnection} conexion a la base de datos
	 * @param proXpdlMapVo IN: {@link ProXpdlMapVo} valor objeto
	 * @param regUser IN: String usuario
	 * @throws DAOException si existe algun error
	 */
	@Override
	protected void deleteLogical(DBConnection connection, ProXpdlMapVo proXpdlMapVo, String regUser) throws DAOException {

		PreparedStatement stmt = null;
		try {
			stmt = StatementFactory.getStatement(getDBConnection(connection), SQL_DELETE_LOGICAL, true);
			stmt.setObject(1, proXpdlMapVo.getProXpdlDataFull());
			stmt.setObject(2, proXpdlMapVo.getProXpdlData());
			stmt.setString(3, regUser);
			proXpdlMapVo.setRegStatus(1);
			stmt.setInt(4, 1);
			stmt.setTimestamp(5, new java.sql.Timestamp(new java.util.Date().getTime()));

			if (proXpdlMapVo.getEnvId() != null)
				stmt.setInt(6, proXpdlMapVo.getEnvId());
			else
				stmt.setNull(6, Types.INTEGER);

			if (proXpdlMapVo.getProId() != null)
				stmt.setInt(7, proXpdlMapVo.getProId());
			else
				stmt.setNull(7, Types.INTEGER);

			if (proXpdlMapVo.getProVerId() != null)
				stmt.setInt(8, proXpdlMapVo.getProVerId());
			else
				stmt.setNull(8, Types.INTEGER);

			stmt.execute();

			insertLog(connection, proXpdlMapVo, regUser, "D");
		} catch (SQLException sqlException) {
			throw new DAOException(sqlException, stmt.toString());
		} finally {
			try {
				stmt.close();
			} catch (SQLException se) {
				throw new DAOException(se);
			}
		}
	}

	/**
	 * Crea un objeto de tipo {@link ProXpdlMapVo}
	 * @param conn IN: {@link DBConnection}
	 * @param rs IN: {@link ResultSet} resultado de la consulta
	 * @return un {@link ProXpdlMapVo}
	 * @throws DAOException
	 * @throws SQLException
	 */
	@Override
	protected ProXpdlMapVo createProXpdlMapVo(DBConnection conn, ResultSet rs) throws DAOException, SQLException {
		ProXpdlMapVo proXpdlMapVo = new ProXpdlMapVo();

		if (rs.getString("ENV_ID") != null)
			proXpdlMapVo.setEnvId(rs.getInt("ENV_ID"));

		if (rs.getString("PRO_ID") != null)
			proXpdlMapVo.setProId(rs.getInt("PRO_ID"));

		if (rs.getString("PRO_VER_ID") != null)
			proXpdlMapVo.setProVerId(rs.getInt("PRO_VER_ID"));

		proXpdlMapVo.setProXpdlDataFull(rs.getString("PRO_XPDL_DATA_FULL"));
		proXpdlMapVo.setProXpdlData(rs.getString("PRO_XPDL_DATA"));
		proXpdlMapVo.setRegUser(rs.getString("REG_USER"));

		if (rs.getString("REG_STATUS") != null)
			proXpdlMapVo.setRegStatus(rs.getInt("REG_STATUS"));

		proXpdlMapVo.setRegDate(rs.getTimestamp("REG_DATE"));

		return proXpdlMapVo;
	}

	/**
	 * Crea un objeto de tipo {@link ProXpdlMapVo}
	 * @param rs IN: {@link ResultSet} resultado de la consulta
	 * @param proXpdlMapVo VAR: {@link ProXpdlMapVo} a ser poblado
	 * @throws DAOException
	 * @throws SQLException
	 */
	@Override
	protected void createProXpdlMapVo(ResultSet rs, ProXpdlMapVo proXpdlMapVo) throws DAOException, SQLException {

		if (rs.getString("ENV_ID") != null)
			proXpdlMapVo.setEnvId(rs.getInt("ENV_ID"));

		if (rs.getString("PRO_ID") != null)
			proXpdlMapVo.setProId(rs.getInt("PRO_ID"));

		if (rs.getString("PRO_VER_ID") != null)
			proXpdlMapVo.setProVerId(rs.getInt("PRO_VER_ID"));

		proXpdlMapVo.setProXpdlDataFull(rs.getString("PRO_XPDL_DATA_FULL"));
		proXpdlMapVo.setProXpdlData(rs.getString("PRO_XPDL_DATA"));
		proXpdlMapVo.setRegUser(rs.getString("REG_USER"));

		if (rs.getString("REG_STATUS") != null)
			proXpdlMapVo.setRegStatus(rs.getInt("REG_STATUS"));

		proXpdlMapVo.setRegDate(rs.getTimestamp("REG_DATE"));
	}

}

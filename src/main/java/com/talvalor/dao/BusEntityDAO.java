package com.talvalor.dao;

import com.talvalor.Configuration;
import com.talvalor.Parameters;
import com.talvalor.controller.ThreadData;
import com.talvalor.dao.gen.AbstractBusEntityDAO;
import com.talvalor.util.SQLUtil;
import com.talvalor.vo.BusEntityVo;
import com.talvalor.vo.custom.BusEntAttsInfoVo;
import com.talvalor.vo.custom.BusEntInstDepVo;
import com.talvalor.vo.custom.CmbDataVo;
import com.talvalor.vo.custom.ProTaskVo;
import com.talvalor.vo.filter.BusEntityFilterVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.StringUtil;
import com.st.util.i18n.I18N;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

/**
 * DAO for business entities
 */
public abstract class BusEntityDAO extends AbstractBusEntityDAO {

	public static boolean defaultLog = true;
	// by default print activity if configuration parameter is not defined
	public static boolean logActivity = Configuration.logDAOActivity("BusEntityDAO", defaultLog);
		
	private static I18N i18n = new I18N("com.talvalor.dao.BusEntityDAO");
	private static String sqlEntityHasInstances = i18n.getString("SQL_BUS_ENT_HAS_INST");
	private static String sqlEntityHasDeletedInstances = i18n.getString(
			"SQL_BUS_ENT_HAS_INST_DEL"); // check if entity has deleted instances
	private static String sqlEntityHasRelations = i18n.getString("SQL_BUS_ENT_HAS_REL");
	private static String sqlExistBusEntity = i18n.getString("SQL_EXIST_BUS_ENT");
	private static String sqlGetAllBusEntities = i18n.getString("SQL_GET_ALL_BUS_ENT");
	private static String sqlGetAllBusEntitiesForKB = i18n.getString("SQL_GET_ALL_BUS_ENT_KB");
	private static String sqlEntityHasProfileFunction = i18n.getString("SQL_ENTITY_HAS_PRF_FUN");
	private static String sqlEntityHasEnvProfileFunction = i18n.getString(
			"SQL_ENTITY_HAS_ENV_PRF_FUN");
	private static String sqlAttrDependencies = i18n.getString("SQL_GET_ATTR_DEPENDENCIES");
	private static String sqlStatusDependencies = i18n.getString("SQL_STATUS_DEPENDENCIES");
	private static String sqlGetBusEntityByName = i18n.getString("SQL_GET_BUS_ENT_BY_NAME");
	private static String sqlGetBusEntityByProcess = i18n.getString("SQL_GET_BUS_ENT_BY_PROCESS");
	private static String sqlFunctionalityDependencies = i18n.getString("SQL_GET_FUNC_DEPENDENCIES");
	private static String sqlGetBusEntityAtts = i18n.getString("SQL_GET_BUS_ENT_ATTS");
	private static String sqlFinder = i18n.getString("SQL_FINDER");
	private static String sqlFinderEnv = i18n.getString("SQL_FINDER_ENV");
	private static String sqlFindEntityByName = i18n.getString("SQL_FIND_ENT_BY_NAME");
	private static String sqlProjectDependencies = i18n.getString("SQL_GET_PROJ_DEPS");
	private static String sqlGetBusEntityIdByName = i18n.getString("SQL_GET_BUS_ENT_ID_BY_NAME");
	private static String sqlRemoveCubeId = i18n.getString("SQL_DEL_CBE_ID");
	private static String sqlGetBusEntityByCube = i18n.getString("SQL_GET_BUS_ENT_BY_CUBE");
	private static String sqlGetBusEntityAttsInfo = i18n.getString("SQL_GET_BUS_ENT_ATTS_INFO");
	private static String sqlGetBusEntityAttsInfoProTask = i18n
			.getString("SQL_GET_BUS_ENT_ATTS_INFO_PROTSK");
	private static String sqlGetCubesUsedByBusEntities = i18n.getString("SQL_GET_CBES_USED_BY_BUS_ENT");
	private static String sqlGetCubesUsedByBusEntitiesInEnv = i18n.getString("SQL_GET_CBES_USED_BY_BUS_ENT_IN_ENV");
	private static String sqlGetAllBusEntitiesWithCubeInEnv = i18n.getString("SQL_GET_ALL_BUS_ENT_WITH_CBE_IN_ENV");
	private static String sqlGetClonedEntityByName = i18n.getString("SQL_GET_CLONED_ENTITY_BY_NAME");
	private static String sqlGetNameForAllBusEntities = i18n.getString("SQL_GET_NAME_FOR_ALL_BUS_ENT");
	private static String sqlGetBusEntityInfoByName = i18n.getString("SQL_GET_BUS_ENT_INFO_BY_NAME");
	private static String sqlGetBusEntityInfoByTitle = i18n.getString("SQL_GET_BUS_ENT_INFO_BY_TITLE");
	private static String sqlSetBusEntityCubeId = i18n.getString("SQL_SET_BUSENT_CUBE_ID");
	private static String sqlGetImageDependencies = i18n.getString("SQL_GET_IMAGE_DEPENDENCIES");
	private static String sqlUpdateImagePath = i18n.getString("SQL_UPDATE_IMG_PATH");
	private static String sqlGetDocumentTypeDependencies = i18n.getString("SQL_GET_DOC_TYPE_DEPS");
	private static String sqlGetBusEntityByEntityName = i18n.getString("SQL_GET_BUS_ENTITY_BY_ENT_NAME");
	private static String sqlGetDashboardDependencies = i18n.getString("SQL_GET_DSH_DEPENDENCIES");
	private static String sqlCreateLogAfterInit = i18n.getString("SQL_CREATE_LOG_AFTER_INIT");
	private static String sqlBusEntityDocumentsDependency = i18n.getString("SQL_BUS_ENTITY_DOCUMENTS_DEPENDENCY");

	public static BusEntityDAO getInstance() {
		if ("ORACLE".equals(Configuration.DB_IMPLEMENTATION))
			return BusEntityDAO_Ora.getInstance();
		else if ("POSTGRES".equals(Configuration.DB_IMPLEMENTATION))
			return BusEntityDAO_Pgr.getInstance();
		else if ("SQLSERVER".equals(Configuration.DB_IMPLEMENTATION))
			return BusEntityDAO_Msq.getInstance();
		else if ("MYSQL".equals(Configuration.DB_IMPLEMENTATION))
			return BusEntityDAO_MySql.getInstance();
		else if ("DB2".equals(Configuration.DB_IMPLEMENTATION))
			return BusEntityDAO_DB2.getInstance();
		else
			return null;
	}

	/**
	 * Creates VO correctly filled with ResultSet values
	 * 
	 * @param rs result to parse
	 * @return vo
	 */
	public BusEntityVo createVo(ResultSet rs) throws DAOException {
		try {
			return super.createBusEntityVo(null, rs);
		} catch (SQLException e) {
			throw new DAOException(e);
		}
	}

	/**
	 * Get all business entities for an environment
	 * 
	 * @param conn conexion a la bd
	 * @param envId entorno
	 * @return coleccion de BusEntityVo
	 */
	public Collection<BusEntityVo> getAllBusEntities(DBConnection conn, Integer envId)
			throws DAOException {
		return getAllBusEntitiesExcept(conn, envId, null);
	}

	/**
	 * Get all business entities for an environment
	 * 
	 * @param conn conexion a la bd
	 * @param envId entorno
	 * @return coleccion de BusEntityVo
	 */
	public Collection<BusEntityVo> getAllBusEntitiesForKB(DBConnection conn, Integer envId,
			String name) throws DAOException {
		Connection con = null;
		PreparedStatement st = null;
		ResultSet rs = null;
		String sqlAux = "";
		Collection<BusEntityVo> lstBusEnt = null;
		Boolean filtered = Boolean.FALSE;

		try {
			con = getDBConnection(conn);

			sqlAux = sqlGetAllBusEntitiesForKB;
			if (name != null && name.length() > 0) {
				sqlAux += " and bus_ent_name like ?";
				filtered = Boolean.TRUE;
			}

			st = StatementFactory.getStatement(con, sqlAux + " order by bus_ent_name", true);
			st.setInt(1, envId);
			if (filtered)
				st.setString(2, "%" + name.toUpperCase() + "%");

			rs = st.executeQuery();
			while (rs.next()) {
				if (lstBusEnt == null)
					lstBusEnt = new ArrayList<BusEntityVo>();
				lstBusEnt.add(createBusEntityVo(conn, rs));
			}

		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			try {
				if (st != null)
					st.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		return lstBusEnt;
	}

	/**
	 * Get all business entities for an environment
	 * 
	 * @param conn conexion a la bd
	 * @param envId entorno
	 * @return coleccion de BusEntityVo
	 */
	public Collection<BusEntityVo> getAllBusEntities(DBConnection conn, Integer envId, String name)
			throws DAOException {
		Connection con = null;
		PreparedStatement st = null;
		ResultSet rs = null;
		String sqlAux = "";
		Collection<BusEntityVo> lstBusEnt = null;
		Boolean filtered = Boolean.FALSE;

		try {
			con = getDBConnection(conn);

			sqlAux = sqlGetAllBusEntities;
			if (name != null && name.length() > 0) {
				sqlAux += " and bus_ent_name like ?";
				filtered = Boolean.TRUE;
			}

			st = StatementFactory.getStatement(con, sqlAux + " order by bus_ent_name", true);
			st.setInt(1, envId);
			if (filtered)
				st.setString(2, "%" + name.toUpperCase() + "%");

			rs = st.executeQuery();
			while (rs.next()) {
				if (lstBusEnt == null)
					lstBusEnt = new ArrayList<BusEntityVo>();
				lstBusEnt.add(createBusEntityVo(conn, rs));
			}

		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			try {
				if (st != null)
					st.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		return lstBusEnt;
	}

	/**
	 * Get all business entities for an environment (value and text from entity id and name)
	 * 
	 * @param conn conexion a la bd
	 * @param envId entorno
	 * @return coleccion de CmbDataVo
	 */
	public Collection<CmbDataVo> getAllBusEntitiesOrByName(DBConnection conn, Integer envId,
			String name) throws DAOException {
		Connection con = null;
		PreparedStatement st = null;
		ResultSet rs = null;
		String sqlAux = "";
		Collection<CmbDataVo> lstBusEnt = null;
		Boolean filtered = Boolean.FALSE;

		try {
			con = getDBConnection(conn);

			sqlAux = sqlGetNameForAllBusEntities;
			if (name != null && name.length() > 0) {
				sqlAux = sqlGetBusEntityInfoByName;
				filtered = Boolean.TRUE;
			}

			st = StatementFactory.getStatement(con, sqlAux + " order by bus_ent_name", true);
			st.setInt(1, envId);
			if (filtered)
				st.setString(2, "%" + name.toUpperCase() + "%");

			rs = st.executeQuery();
			CmbDataVo tmp = null;
			while (rs.next()) {
				if (lstBusEnt == null)
					lstBusEnt = new ArrayList<CmbDataVo>();
				tmp = new CmbDataVo();
				tmp.setValue(rs.getString("BUS_ENT_ID_AUTO"));
				tmp.setText(rs.getString("BUS_ENT_NAME"));
				lstBusEnt.add(tmp);
			}

		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			try {
				if (st != null)
					st.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		return lstBusEnt;
	}

	/**
	 * Get all business entities for an environment (value and text from entity id and title)
	 * 
	 * @param conn conexion a la bd
	 * @param envId entorno
	 * @return coleccion de CmbDataVo
	 */
	public Collection<CmbDataVo> getAllBusEntitiesByTitle(DBConnection conn, Integer envId,
			String title) throws DAOException {
		Connection con = null;
		PreparedStatement st = null;
		ResultSet rs = null;
		String sqlAux = "";
		Collection<CmbDataVo> lstBusEnt = null;

		try {
			con = getDBConnection(conn);

			sqlAux = sqlGetBusEntityInfoByTitle;

			st = StatementFactory.getStatement(con, sqlAux + " order by bus_ent_title", true);
			st.setInt(1, envId);
			st.setString(2, "%" + title.toUpperCase() + "%");

			rs = st.executeQuery();
			CmbDataVo tmp = null;
			while (rs.next()) {
				if (lstBusEnt == null)
					lstBusEnt = new ArrayList<CmbDataVo>();
				tmp = new CmbDataVo();
				tmp.setValue(rs.getString("BUS_ENT_ID_AUTO"));
				tmp.setText(rs.getString("BUS_ENT_TITLE"));
				lstBusEnt.add(tmp);
			}

		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			try {
				if (st != null)
					st.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		return lstBusEnt;
	}

	/**
	 * Función que recibe un identificador de entidad y devuelve todos los atributos de la entidad en CmbDataVo
	 * 
	 * @param conn conexion a la bd
	 * @param envId entorno
	 * @param busEntId Identificador de la entidad
	 * @return coleccion de CmbDataVo
	 */
	public Collection<CmbDataVo> getBusEntityAtts(DBConnection conn, Integer envId, Integer busEntId)
			throws DAOException {
		Connection con = null;
		PreparedStatement st = null;
		ResultSet rs = null;
		Collection<CmbDataVo> lstBusEnt = null;

		try {
			con = getDBConnection(conn);

			st = StatementFactory.getStatement(con, sqlGetBusEntityAtts, true);
			st.setInt(1, envId);
			st.setInt(2, busEntId);

			rs = st.executeQuery();
			CmbDataVo tmp = null;
			while (rs.next()) {
				if (lstBusEnt == null)
					lstBusEnt = new ArrayList<CmbDataVo>();
				tmp = new CmbDataVo();
				tmp.setValue(rs.getString("ATT_ID_AUTO"));
				tmp.setText(rs.getString("ATT_NAME"));
				lstBusEnt.add(tmp);
			}

		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			try {
				if (st != null)
					st.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		return lstBusEnt;
	}

	/**
	 * Función que recibe un identificador de entidad y devuelve todos los atributos de la entidad (con su etiqueta) en CmbDataVo
	 * 
	 * @param conn conexion a la bd
	 * @param envId entorno
	 * @param busEntId Identificador de la entidad
	 * @return coleccion de CmbDataVo
	 */
	public Collection<CmbDataVo> getBusEntityAttsLabels(DBConnection conn, Integer envId,
			Integer busEntId) throws DAOException {
		Connection con = null;
		PreparedStatement st = null;
		ResultSet rs = null;
		Collection<CmbDataVo> lstBusEnt = null;

		try {
			con = getDBConnection(conn);

			st = StatementFactory.getStatement(con, sqlGetBusEntityAtts, true);
			st.setInt(1, envId);
			st.setInt(2, busEntId);

			rs = st.executeQuery();
			CmbDataVo tmp = null;
			while (rs.next()) {
				if (lstBusEnt == null)
					lstBusEnt = new ArrayList<CmbDataVo>();
				tmp = new CmbDataVo();
				tmp.setValue(rs.getString("ATT_ID_AUTO"));
				tmp.setText(rs.getString("ATT_LABEL"));
				lstBusEnt.add(tmp);
			}

		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			try {
				if (st != null)
					st.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		return lstBusEnt;
	}

	/**
	 * Get all business entities for an environment except those with the adminType passed by parameter.
	 * 
	 * @param conn conexion a la bd
	 * @param envId entorno
	 * @return coleccion de BusEntityVo
	 */
	public Collection<BusEntityVo> getAllBusEntitiesExcept(DBConnection conn, Integer envId,
			String adminType) throws DAOException {
		Connection con = null;
		PreparedStatement st = null;
		ResultSet rs = null;
		String sqlAux;
		Collection<BusEntityVo> lstBusEnt = new ArrayList<BusEntityVo>();
		try {
			con = getDBConnection(conn);
			sqlAux = sqlGetAllBusEntities;
			if (adminType != null)
				sqlAux += " and bus_ent_admin_type <> '" + StringUtil.escapeSQL(adminType) + "'";
			st = StatementFactory.getStatement(con, sqlAux + " order by bus_ent_title", true);
			if (envId != null)
				st.setInt(1, envId);
			else
				st.setNull(1, Types.INTEGER);
			rs = st.executeQuery();
			while (rs.next()) {
				lstBusEnt.add(createBusEntityVo(conn, rs));
			}
		} catch (SQLException e) {
			throw new DAOException(e, st.toString());
		} finally {
			try {
				st.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		return lstBusEnt;
	}

	/**
	 * Returns the total items count of the paged query
	 * 
	 * @param conn con conexión con la bbdd
	 * @param envId entorno
	 * @param pageNumber número de página
	 * @param vo vo para realizar la búsqueda
	 */
	public abstract Integer getPagedListCount(DBConnection conn, Integer envId, Integer pageNumber,
			BusEntityFilterVo vo) throws DAOException;

	/**
	 * Get all business entities for an environment (paged)
	 * 
	 * @param conn conexion a la bd
	 * @param envId entorno
	 * @param pageNumber número de página
	 * @param vo vo para realizar la búsqueda
	 * @return coleccion de BusEntityVo
	 */
	public abstract Collection<BusEntityVo> getPagedList(DBConnection conn, Integer envId,
			Integer pageNumber, BusEntityFilterVo vo) throws DAOException;

	/**
	 * Get a business entity of an environment
	 * 
	 * @param conn conexion a la bd
	 * @param envId entorno
	 * @param busEntId id de la entidad
	 * @return BusEntityVo
	 */
	public abstract BusEntityVo getBusEntityByQuery(DBConnection conn, Integer envId,
			Integer busEntId) throws DAOException;

	/**
	 * devuelve si la entidad cuyo id es busEntId tiene instancia en el entorno
	 * envId
	 * 
	 * @param conn conexion a la bd
	 * @param envId id del entorno
	 * @param busEntId id de la entidad
	 * @return true si la entidad tiene instancias
	 */
	public boolean entityHasInstances(DBConnection conn, Integer envId, Integer busEntId)
			throws DAOException {
		Connection con = null;
		PreparedStatement st = null;
		ResultSet rs = null;
		boolean exists;
		try {
			con = getDBConnection(conn);
			// mirar si tiene instancias
			st = StatementFactory.getStatement(con, sqlEntityHasInstances, true);
			st.setInt(1, envId);
			st.setInt(2, busEntId);
			rs = st.executeQuery();
			exists = rs.next();
			if (!exists) {
				// si no tiene instancias mirar si tiene relaciones
				st.close();
				st = StatementFactory.getStatement(con, sqlEntityHasRelations, true);
				st.setInt(1, envId);
				st.setInt(2, busEntId);
				rs = st.executeQuery();
				exists = rs.next();
			}
		} catch (SQLException e) {
			throw new DAOException(e, st.toString());
		} finally {
			try {
				st.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		return exists;
	}

	/**
	 * devuelve si la entidad tiene instancias borradas
	 * 
	 * @param conn      conexion a la bd
	 * @param envId entorno
	 * @param busEntId id de la entidad
	 * @return true si la entidad tiene instancias borradas
	 */
	public boolean entityHasDeletedInstances(DBConnection conn, Integer envId, Integer busEntId)
			throws DAOException {
		Connection con = null;
		PreparedStatement st = null;
		ResultSet rs = null;
		boolean exists = false;
		try {
			con = getDBConnection(conn);
			// mirar si tiene instancias
			st = StatementFactory.getStatement(con, sqlEntityHasDeletedInstances, true);
			st.setInt(1, envId);
			st.setInt(2, busEntId);
			rs = st.executeQuery();
			exists = rs.next();
		} catch (SQLException e) {
			throw new DAOException(e, st.toString());
		} finally {
			try {
				st.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		return exists;
	}

	/**
	 * devuelve si la entidad cuyo id es busEntId tiene vinculada una función de tipo perfil
	 * 
	 * @param conn conexion a la bd
	 * @param envId id del entorno
	 * @param busEntId id de la entidad
	 * @return Boolean que indica si la entidad tiene vinculada una función de tipo perfil
	 */
	public boolean entityHasProfileFuncion(DBConnection conn, Integer envId, Integer busEntId)
			throws DAOException {
		Connection con = null;
		PreparedStatement st = null;
		ResultSet rs = null;
		boolean exists = false;
		try {
			con = getDBConnection(conn);
			// mirar si tiene función vinculada de tipo perfil
			st = StatementFactory.getStatement(con, sqlEntityHasProfileFunction, true);
			st.setInt(1, envId);
			st.setInt(2, busEntId);
			rs = st.executeQuery();
			exists = rs.next();
			if (!exists) {
				// si no, mirar la función de perfil a nivel de entorno
				st.close();
				st = StatementFactory.getStatement(con, sqlEntityHasEnvProfileFunction, true);
				st.setInt(1, envId);
				st.setInt(2, busEntId);
				rs = st.executeQuery();
				exists = rs.next();
			}
		} catch (SQLException e) {
			throw new DAOException(e, st.toString());
		} finally {
			try {
				st.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		return exists;
	}

	/**
	 * devuelve los proyectos que hacen uso de la entidad
	 * 
	 * @param conn      conexion a la bd
	 * @param envId id del entorno
	 * @param busEntId id de la entidad
	 * @return coleccion de dependencias, limitada a Parameters.MAX_DEPENDENCIES_SHOWN
	 */
	public Collection<BusEntityVo> getProjDependencies(DBConnection conn, Integer envId,
			Integer busEntId) throws DAOException {
		Connection con = null;
		PreparedStatement st = null;
		ResultSet rs = null;
		Collection<BusEntityVo> projects = new ArrayList<BusEntityVo>();
		try {
			con = getDBConnection(conn);
			st = StatementFactory.getStatement(con, sqlProjectDependencies, true);
			st.setInt(1, envId);
			st.setInt(2, busEntId);
			rs = st.executeQuery();
			int numReg = -1;
			while (rs.next() && (numReg++ < Parameters.MAX_DEPENDENCIES_SHOWN)) {
				projects.add(createBusEntityVo(conn, rs));
			}
		} catch (SQLException e) {
			throw new DAOException(e, st.toString());
		} finally {
			try {
				st.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		return projects;
	}

	/**
	 * devuelve si el nombre entityNameNew coincide con el nombre de entidad buscado
	 * 
	 * @param conn conexion a la bd
	 * @param envId id del entorno
	 * @param entityNameNew nuevo nombre de la entidad
	 * @param busEntId id de la entidad
	 * @return si coincide o no
	 */
	public boolean existBusEntityName(DBConnection conn, Integer envId, String entityNameNew,
			Integer busEntId) throws DAOException {
		Connection con = null;
		PreparedStatement st = null;
		ResultSet rs = null;
		try {
			con = getDBConnection(conn);
			st = StatementFactory.getStatement(con, sqlExistBusEntity, true);
			st.setInt(1, envId);
			st.setString(2, entityNameNew.toUpperCase());
			if (busEntId != null)
				st.setInt(3, busEntId);
			else
				st.setInt(3, 0);

			rs = st.executeQuery();
			if (rs.next())
				return true;
			else
				return false;
		} catch (SQLException e) {
			throw new DAOException(e, st.toString());
		} finally {
			try {
				st.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}

	/**
	 * carga de forma no eager los datos de una entidad
	 * 
	 * @param conn conexion a la bd
	 * @param envId id del entorno
	 * @param busEntId id de la entidad
	 * @return BusEntityVo
	 */
	public BusEntityVo getBusEntityVoLight(DBConnection conn, Integer envId, Integer busEntId,
			boolean useIntValue) throws DAOException {
		return super.getBusEntityVo(conn, envId, busEntId);
	}

	/**
	 * carga de forma eager los datos de una entidad
	 * 
	 * @param conn conexion a la bd
	 * @param envId id del envId
	 * @param busEntId id de la entidad
	 * @return BusEntityVo
	 */
	public BusEntityVo getBusEntityVo(DBConnection conn, Integer envId, Integer busEntId,
			boolean useIntValue, boolean loadInstanceTasks) throws DAOException {
		BusEntityVo ret = super.getBusEntityVo(conn, envId, busEntId);
		if (ret != null) {
			ret.setBusEntForms(BusEntFormDAO.getInstance().getBusEntitiesForms(conn, envId, busEntId,
					useIntValue));
			ret.setMonBusEntForms(MonBusEntFormDAO.getInstance().getMonBusEntitiesForms(conn, envId, busEntId,
					useIntValue));
			ret.setPanelBusEntForms(BusEntPanelFormDAO.getInstance().getBusEntPanelForms(conn, envId, busEntId, useIntValue));
			ret.setBusEntProcesses(BusEntProcessDAO.getInstance().getBusEntityProcesses(conn, envId,
					busEntId, true));
			ret.setBusEntAttributes(AttributeDAO.getInstance().getEntityAttributes(conn, envId,
					busEntId));
			ret.setBusEntStatus(BusEntStatusDAO.getInstance().getEntityStatus(conn, envId, busEntId));

			if (loadInstanceTasks) {
				ret.setHasInstance(BusEntInstanceDAO.getInstance().getEntityHasInstance(conn, envId,
						busEntId));
				ret.setBusEntInstStatus(BusEntStatusDAO.getInstance().getGetEntityInstanceStatus(conn,
						envId, busEntId));
				ret.setBusEntInstProcess(ProcessDAO.getInstance().getGetAllProcWithInstForEntity(conn,
						envId, busEntId));
				ret.setColBusEntAttCmb(BusEntAttCmbDAO.getInstance().getBusEntAttCmbForEntity(conn, envId,
						busEntId));
			}

			ret.setBusEntFormProcess(FormDAO.getInstance().getAllProEleBusEntForm(conn, envId,
					busEntId));
			ret.setBusEntEvents(BusEntEvtBusClassDAO.getInstance().getEntityEvents(conn, envId,
					busEntId));

			ret.setBusEntProEleStatus(ProEleBusEntStatusDAO.getInstance().getBusEntStatus(conn, envId,
					busEntId));

			ret.setBusEntEvtEntStatus(BusEntEvtEntStatusDAO.getInstance().getEntityEvtStatus(conn, envId,
					busEntId));

			if ("true".equals(ThreadData.get("ENTITY_DESIGN"))) {
				ret.setBusEntFormsProDeps(FormDAO.getInstance().getBusEntFormsProDeps(conn, envId,
						busEntId));
			}
			ThreadData.set("ENTITY_DESIGN", null);
		}
		return ret;
	}

	/**
	 * carga los datos de una entidad externa
	 * 
	 * @param conn conexion a la bd
	 * @param envId id del entorno
	 * @param busEntId id de la entidad
	 * @return BusEntityVo
	 */
	public BusEntityVo getExtBusEntityVo(DBConnection conn, Integer envId, Integer busEntId,
			boolean useIntValue) throws DAOException {
		BusEntityVo ret = super.getBusEntityVo(conn, envId, busEntId);
		return ret;
	}

	/**
	 * devuelve las entidades/procedimientos que hacen uso de atributos de la entidad
	 * 
	 * @param conn      conexion a la bd
	 * @param envId id del entorno
	 * @param busEntId id de la entidad
	 * @return devuelve las dependencias de atributos
	 */
	public Collection<BusEntityVo> getAttrDependencies(DBConnection conn, Integer envId,
			Integer busEntId) throws DAOException {
		Connection con = null;
		PreparedStatement st = null;
		ResultSet rs = null;
		Collection<BusEntityVo> entities = new ArrayList<BusEntityVo>();
		try {
			con = getDBConnection(conn);
			st = StatementFactory.getStatement(con, sqlAttrDependencies, true);
			st.setInt(1, envId);
			st.setInt(2, busEntId);
			st.setInt(3, busEntId);
			st.setInt(4, busEntId);
			st.setInt(5, busEntId);
			st.setInt(6, busEntId);
			st.setInt(7, busEntId);
			st.setInt(8, busEntId);
			st.setInt(9, busEntId);
			st.setInt(10, busEntId);
			st.setInt(11, busEntId);
			st.setInt(12, busEntId);
			st.setInt(13, busEntId);
			st.setInt(14, busEntId);
			st.setInt(15, busEntId);
			st.setInt(16, busEntId);
			st.setInt(17, busEntId);
			st.setInt(18, busEntId);
			st.setInt(19, busEntId);
			st.setInt(20, busEntId);
			st.setInt(21, busEntId);
			st.setInt(22, busEntId);
			st.setInt(23, busEntId);
			st.setInt(24, busEntId);
			st.setInt(25, busEntId);
			rs = st.executeQuery();
			int numReg = -1;
			while (rs.next() && (numReg++ < Parameters.MAX_DEPENDENCIES_SHOWN)) {
				entities.add(createBusEntityVo(conn, rs));
			}
		} catch (SQLException e) {
			throw new DAOException(e, st.toString());
		} finally {
			try {
				st.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		return entities;
	}

	/**
	 * devuelve las entidades/procedimientos que hacen uso del estado de la entidad
	 * 
	 * @param conn      conexion a la bd
	 * @param envId id del entorno
	 * @param busEntId id de la entidad
	 * @return devuelve las dependencias de estados
	 */
	public Collection<BusEntityVo> getStatusDependencies(DBConnection conn, Integer envId,
			Integer busEntId) throws DAOException {
		Connection con = null;
		PreparedStatement st = null;
		ResultSet rs = null;
		Collection<BusEntityVo> entities = new ArrayList<BusEntityVo>();
		try {
			con = getDBConnection(conn);
			st = StatementFactory.getStatement(con, sqlStatusDependencies, true);
			st.setInt(1, envId);
			st.setInt(2, busEntId);
			rs = st.executeQuery();
			int numReg = -1;
			while (rs.next() && (numReg++ < Parameters.MAX_DEPENDENCIES_SHOWN)) {
				entities.add(createBusEntityVo(conn, rs));
			}
		} catch (SQLException e) {
			throw new DAOException(e, st.toString());
		} finally {
			try {
				st.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		return entities;
	}

	/**
	 * Crea un BusEntInstDepVo con los valores del resultset
	 * 
	 * @param rs
	 * @return un BusEntInstDepVo con los datos del resultset en sus campos
	 */
	public BusEntInstDepVo createBusEntInstDep(DBConnection conn, ResultSet rs) throws DAOException,
			SQLException {
		BusEntInstDepVo vo = new BusEntInstDepVo();
		createBusEntityVo(rs, vo);
		return vo;
	}

	@Override
	protected void insertLog(DBConnection conn, BusEntityVo busEntityVo, String regUser, String info)
			throws DAOException {
		if (!logActivity) {
			return;
		}
		super.insertLog(conn, busEntityVo, regUser, info);
	}

	/**
	 * Creates VO
	 * 
	 * @return vo
	 */
	public BusEntityVo createVo(DBConnection conn, ResultSet rs) throws DAOException {
		try {
			return createBusEntityVo(conn, rs);
		} catch (SQLException e) {
			throw new DAOException(e);
		}
	}

	/**
	 * devuelve vo de la Business Entity con el name entityIdName
	 * 
	 * @param conn conexion a la bd
	 * @param envId id del entorno
	 * @param entityIdName nombre de la entidad
	 * @return Business entity
	 */
	public BusEntityVo getBusEntityByName(DBConnection conn, Integer envId, String entityIdName)
			throws DAOException {
		return getBusEntityByName(conn, envId, entityIdName, false);
	}

	/**
	 * obtiene los datos de una entidad a través de su name
	 * 
	 * @param con conexion a la bd
	 * @param envId id del entorno
	 * @param entityName nombre de la entidad
	 * @return Business entity
	 */
	public BusEntityVo getBusEntityByName(Connection con, Integer envId, String entityName)
			throws DAOException {
		PreparedStatement st = null;
		ResultSet rs = null;
		BusEntityVo busVo = null;
		try {
			String sqlBusEntityByName = sqlGetBusEntityByName;
			st = StatementFactory.getStatement(con, sqlBusEntityByName + " AND reg_status = 0", true);
			st.setInt(1, envId);
			st.setString(2, entityName.toUpperCase());

			rs = st.executeQuery();
			if (rs.next()) {
				busVo = createBusEntityVo(null, rs);
			}
		} catch (SQLException e) {
			throw new DAOException(e, st.toString());
		} finally {
			try {
				st.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		return busVo;
	}

	/**
	 * obtiene los datos de una entidad a través de su name
	 * 
	 * @param conn conexion a la bd
	 * @param envId id del entorno
	 * @param entityName nombre de la entidad
	 * @param any si es false solo se buscan entidades con reg_status 0
	 * @return Business entity
	 */
	public BusEntityVo getBusEntityByName(DBConnection conn, Integer envId, String entityName,
			boolean any) throws DAOException {
		Connection con = null;
		PreparedStatement st = null;
		ResultSet rs = null;
		BusEntityVo busVo = null;
		try {
			con = getDBConnection(conn);
			String sqlBusEntityByName = sqlGetBusEntityByName;
			if (!any)
				sqlBusEntityByName += " AND reg_status = 0";
			st = StatementFactory.getStatement(con, sqlBusEntityByName, true);
			st.setInt(1, envId);
			st.setString(2, entityName.toUpperCase());

			rs = st.executeQuery();
			if (rs.next()) {
				busVo = createBusEntityVo(conn, rs);
			}
		} catch (SQLException e) {
			throw new DAOException(e, st.toString());
		} finally {
			try {
				st.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		return busVo;
	}

	/**
	 * obtiene la información de business entity
	 * 
	 * @param conn conexion a la bd
	 * @param envId id del entorno
	 * @param busEntId identificador de la entidad
	 * @param processId identificador del proceso
	 * @return Business entity
	 */
	public BusEntityVo getBusEntityByProcess(DBConnection conn, Integer envId, Integer busEntId,
			Integer processId) throws DAOException {
		Connection con = null;
		PreparedStatement st = null;
		ResultSet rs = null;
		BusEntityVo busVo = null;
		try {
			con = getDBConnection(conn);
			st = StatementFactory.getStatement(con, sqlGetBusEntityByProcess, true);
			st.setInt(1, envId);
			st.setInt(2, busEntId);
			st.setInt(3, processId);

			rs = st.executeQuery();
			if (rs.next()) {
				busVo = createBusEntityVo(conn, rs);
			}
		} catch (SQLException e) {
			throw new DAOException(e, st.toString());
		} finally {
			try {
				st.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		return busVo;
	}

	/**
	 * devuelve las entidades que hacen uso de la funcionalidad con id funcId
	 * 
	 * @param conn conexion a la bd
	 * @param funcId id de la funcionalidad
	 * @return coleccion de business entity vo
	 */
	public Collection<BusEntityVo> getFunctionalityDep(DBConnection conn, Integer funcId)
			throws DAOException {
		Connection con = null;
		PreparedStatement st = null;
		ResultSet rs = null;
		Collection<BusEntityVo> busEntities = new ArrayList<BusEntityVo>();
		try {
			con = getDBConnection(conn);
			st = StatementFactory.getStatement(con, sqlFunctionalityDependencies, true);
			st.setInt(1, funcId);
			rs = st.executeQuery();
			int numReg = -1;
			while (rs.next() && (numReg++ < Parameters.MAX_DEPENDENCIES_SHOWN)) {
				busEntities.add(createBusEntityVo(conn, rs));
			}
		} catch (SQLException e) {
			throw new DAOException(e, st.toString());
		} finally {
			try {
				st.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		return busEntities;
	}

	/**
	 * devuelve los business entity cuyo nombre empieza por nombre
	 * 
	 * @param conn conexion a la bd
	 * @param envId id del entorno
	 * @param name nombre de la entidad
	 * @return coleccion de business entity vo
	 */
	public Collection<BusEntityVo> getFindBusEntityByName(DBConnection conn, Integer envId,
			String name) throws DAOException {
		Collection<BusEntityVo> busEntities = new ArrayList<BusEntityVo>();
		Connection con = null;
		PreparedStatement st = null;
		ResultSet rs = null;
		try {
			con = getDBConnection(conn);
			st = StatementFactory.getStatement(con, sqlFindEntityByName, true);
			st.setInt(1, envId);
			st.setString(2, name.toUpperCase() + "%");

			rs = st.executeQuery();

			while (rs.next()) {
				busEntities.add(createBusEntityVo(conn, rs));
			}
		} catch (SQLException e) {
			throw new DAOException(e, st.toString());
		} finally {
			try {
				st.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		return busEntities;
	}

	/**
	 * devuelve los business entity cuyo nombre contiene name
	 * 
	 * @param conn conexion a la bd
	 * @param name nombre de la entidad
	 * @param envId id del entorno
	 * @return coleccion de businessentity vo
	 */
	public Collection<BusEntityVo> getFindBusEntityByNameContaining(DBConnection conn, Integer envId,
			String name) throws DAOException {
		Collection<BusEntityVo> busEntities = new ArrayList<BusEntityVo>();
		Connection con = null;
		PreparedStatement st = null;
		ResultSet rs = null;
		try {
			con = getDBConnection(conn);
			st = StatementFactory.getStatement(con, sqlFindEntityByName, true);
			st.setInt(1, envId);
			st.setString(2, "%" + name.toUpperCase() + "%");

			rs = st.executeQuery();
			while (rs.next()) {
				busEntities.add(createBusEntityVo(conn, rs));
			}
		} catch (SQLException e) {
			throw new DAOException(e, st.toString());
		} finally {
			try {
				st.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		return busEntities;
	}

	/**
	 * Devuelve la colección de entidades que pasan por el filtro pasado como parámetro.
	 * 
	 * @param conn conexion a la bd.
	 * @param vo filtro para la realización de la búsqueda.
	 * @return
	 */
	public Collection<BusEntityVo> getFindBusEntityByFilter(DBConnection conn, BusEntityFilterVo vo)
			throws DAOException {
		Collection<BusEntityVo> busEntities = new ArrayList<BusEntityVo>();
		Connection con = null;
		PreparedStatement st = null;
		ResultSet rs = null;
		try {
			StringBuffer sb = new StringBuffer(vo.getSQLFilter());
			if (sb.length() > 0)
				sb.insert(0, " AND ");

			String order = vo.getSQLOrder();
			con = getDBConnection(conn);
			st = StatementFactory.getStatement(con, sqlFinder + sb.toString() + " order by " + order, true);
					
			rs = st.executeQuery();
			while (rs.next()) {
				busEntities.add(createBusEntityVo(conn, rs));
			}
		} catch (SQLException e) {
			throw new DAOException(e, st.toString());
		} finally {
			try {
				st.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		return busEntities;
	}

	/**
	 * Elimina el identificador de cubo de información de la entidad cuyo identificador es busEntId
	 * 
	 * @param conn conexion a la bd
	 * @param envId id del entorno
	 * @param busEntId id de la entidad
	 */
	public void removeCubeId(DBConnection conn, Integer envId, Integer busEntId, String dsts)
			throws DAOException {
		Connection con = null;
		PreparedStatement st = null;
		try {
			con = getDBConnection(conn);
			st = StatementFactory.getStatement(con, sqlRemoveCubeId, true);
			st.setInt(1, envId);
			st.setInt(2, busEntId);
			st.execute();
		} catch (SQLException e) {
			throw new DAOException(e, st.toString());
		} finally {
			try {
				st.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}

	/**
	 * devuelve la entidad que tiene como identificador de cubo de información cubeId
	 * 
	 * @param conn      conexion a la bd
	 * @param cubeId identificador del cubo de información
	 * @return devuelve el objeto
	 */
	public BusEntityVo getBusEntVoFromCubeId(DBConnection conn, Integer envId, Integer cubeId)
			throws DAOException {
		Connection con = null;
		PreparedStatement st = null;
		ResultSet rs = null;
		BusEntityVo ret = null;
		try {
			con = getDBConnection(conn);
			st = StatementFactory.getStatement(con, sqlGetBusEntityByCube, true);
			st.setInt(1, envId);
			st.setInt(2, cubeId);
			rs = st.executeQuery();

			if (rs.next()) {
				ret = createBusEntityVo(conn, rs);
			}
		} catch (SQLException e) {
			throw new DAOException(e, st.toString());
		} finally {
			try {
				st.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		return ret;
	}

	/**
	 * Devuelve las entidades cuyo nombre comienza por "name" si maxNumber!= null se establece el máximo número de resultados posibles
	 * 
	 * @param name entidad con la que comienza el nombre
	 * @return coleccion de businessentity vo
	 */
	public Collection<BusEntityVo> getFinderEntities(DBConnection conn, String name,
			Integer maxNumber) throws DAOException {
		Connection con = null;
		PreparedStatement st = null;
		ResultSet rs = null;
		String sqlAux = "";
		Collection<BusEntityVo> lstBusEnt = new ArrayList<BusEntityVo>();
		try {
			con = getDBConnection(conn);
			StringBuffer sb = new StringBuffer();
			if (name != null && name.length() > 0) {
				sb.append(" and bus_ent_name " + SQLUtil.getInstance().addLike(name.toUpperCase()));
			}
			sqlAux = sqlFinder + sb.toString();

			st = StatementFactory.getStatement(con, sqlAux, true);

			rs = st.executeQuery();
			int i = 0;
			while (rs.next()) {
				lstBusEnt.add(createBusEntityVo(conn, rs));
				if (maxNumber != null) {
					i++;
					if (maxNumber < i)
						break;
				}
			}
		} catch (SQLException e) {
			throw new DAOException(e, st.toString());
		} finally {
			try {
				st.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		return lstBusEnt;
	}

	/**
	 * Devuelve el id de la entidad cuyo nombre es exactamente "name"
	 * 
	 * @param name nombre de la entidad
	 * @return id de la entidad o null si no existe
	 */
	public Integer getBusEntityIdByExactName(DBConnection conn, Integer envId, String name)
			throws DAOException {
		Connection con = null;
		PreparedStatement st = null;
		ResultSet rs = null;
		Integer busEntId = null;
		try {
			con = getDBConnection(conn);
			st = StatementFactory.getStatement(con, sqlGetBusEntityIdByName, true);
			st.setInt(1, envId);
			st.setString(2, name.toUpperCase());
			rs = st.executeQuery();

			while (rs.next()) {
				busEntId = rs.getInt("BUS_ENT_ID_AUTO");
			}
		} catch (SQLException e) {
			throw new DAOException(e, st.toString());
		} finally {
			try {
				st.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		return busEntId;
	}

	/**
	 * Devuelve las entidades cuyo nombre comienza por "name" si maxNumber!= null se establece el máximo número de resultados posibles
	 * 
	 * @param name entidad con la que comienza el nombre
	 * @return coleccion de businessentity vo
	 */
	public Collection<BusEntityVo> getFinderEntitiesEnv(DBConnection conn, String name,
			Integer maxNumber, Integer envId) throws DAOException {
		Connection con = null;
		PreparedStatement st = null;
		ResultSet rs = null;
		String sqlAux = "";
		Collection<BusEntityVo> lstBusEnt = new ArrayList<BusEntityVo>();
		try {
			con = getDBConnection(conn);
			StringBuffer sb = new StringBuffer();
			if (name != null && name.length() > 0) {
				sb.append(" and bus_ent_name " + SQLUtil.getInstance().addLike(name.toUpperCase()));
			}
			sqlAux = sqlFinderEnv + sb.toString();

			st = StatementFactory.getStatement(con, sqlAux, true);

			st.setInt(1, envId);
			rs = st.executeQuery();
			int i = 0;
			while (rs.next()) {
				lstBusEnt.add(createBusEntityVo(conn, rs));
				if (maxNumber != null) {
					i++;
					if (maxNumber < i)
						break;
				}
			}
		} catch (SQLException e) {
			throw new DAOException(e, st.toString());
		} finally {
			try {
				st.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		return lstBusEnt;
	}

	/**
	 * Devuelve una colección de BusEntAttsInfoVo a partir del id de una entidad
	 * 
	 * @param envId entorno
	 * @param busEntId entidad
	 * @return objetos businessentatsinfo vo
	 */
	public Collection<BusEntAttsInfoVo> getBusEntAttsInfo(DBConnection conn, Integer envId,
			Integer busEntId) throws DAOException {
		Connection con = null;
		PreparedStatement st = null;
		ResultSet rs = null;
		BusEntAttsInfoVo vo = null;
		Collection<BusEntAttsInfoVo> col = new ArrayList<BusEntAttsInfoVo>();
		try {
			con = getDBConnection(conn);

			st = StatementFactory.getStatement(con, sqlGetBusEntityAttsInfo, true);
			st.setInt(1, envId);
			st.setInt(2, busEntId);

			rs = st.executeQuery();
			while (rs.next()) {
				vo = new BusEntAttsInfoVo();
				if (rs.getString("att_id_auto") != null)
					vo.setAttId(Integer.valueOf(rs.getString("att_id_auto")));
				if (rs.getString("att_name") != null)
					vo.setAttName(rs.getString("att_name"));
				if (rs.getString("att_desc") != null)
					vo.setAttDesc(rs.getString("att_desc"));
				if (rs.getString("att_type") != null)
					vo.setAttType(rs.getString("att_type"));
				if (rs.getString("att_label") != null)
					vo.setAttLabel(rs.getString("att_label"));
				if (rs.getString("frm_id") != null)
					vo.setFrmId((Integer.valueOf(rs.getString("frm_id"))));
				if (rs.getString("frm_name") != null)
					vo.setForm(rs.getString("frm_name"));
				if (rs.getString("obligatory") != null)
					vo.setObligatory("T".equals(rs.getString("obligatory")) || "true".equals(rs.getString("obligatory")));
				if (rs.getString("entity") != null)
					vo.setMapEntity(rs.getString("entity"));
				col.add(vo);
			}
		} catch (SQLException e) {
			throw new DAOException(e, st.toString());
		} finally {
			try {
				st.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		return col;
	}

	/**
	 * Devuelve una colección de ProTaskVo a partir del id de una entidad
	 * 
	 * @param envId entorno
	 * @param busEntId entidad
	 * @return objetos protask vo, o null si busEntId es null
	 */
	public Collection<ProTaskVo> getBusEntAttsInfoProTsk(DBConnection conn, Integer envId,
			Integer busEntId) throws DAOException {
		Connection con = null;
		PreparedStatement st = null;
		ResultSet rs = null;
		ProTaskVo vo = null;
		Collection<ProTaskVo> col = new ArrayList<ProTaskVo>();
		if (busEntId == null)
			return null;
		try {
			con = getDBConnection(conn);

			st = StatementFactory.getStatement(con, sqlGetBusEntityAttsInfoProTask, true);
			st.setInt(1, envId);
			st.setInt(2, busEntId);
			st.setInt(3, envId);
			st.setInt(4, busEntId);

			rs = st.executeQuery();
			while (rs.next()) {
				vo = new ProTaskVo();
				if (rs.getString("pro_id_auto") != null)
					vo.setProId((Integer.valueOf(rs.getString("pro_id_auto"))));
				if (rs.getString("pro_name") != null)
					vo.setProName(rs.getString("pro_name"));
				if (rs.getString("tsk_id_auto") != null)
					vo.setTaskId((Integer.valueOf(rs.getString("tsk_id_auto"))));
				if (rs.getString("tsk_name") != null)
					vo.setTaskName(rs.getString("tsk_name"));
				col.add(vo);
			}
		} catch (SQLException e) {
			throw new DAOException(e, st.toString());
		} finally {
			try {
				st.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		return col;
	}

	/**
	 * Devuelve los identificadores de cubo usados por las entidades
	 * 
	 * @return colección de números de cube_id
	 */
	public Collection<Integer> getCbesUsedByBusEntities(DBConnection conn) throws DAOException {
		Connection con = null;
		PreparedStatement st = null;
		ResultSet rs = null;
		Collection<Integer> lstBusEnt = new ArrayList<Integer>();
		try {
			con = getDBConnection(conn);

			st = StatementFactory.getStatement(con, sqlGetCubesUsedByBusEntities, true);

			rs = st.executeQuery();

			while (rs.next()) {
				lstBusEnt.add(Integer.valueOf(rs.getString("cube_id")));
			}
		} catch (SQLException e) {
			throw new DAOException(e, st.toString());
		} finally {
			try {
				st.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		return lstBusEnt;
	}

	/**
	 * Devuelve la colección con los cubeId de todos los cubos de todas las entidades del mismo entorno
	 * 
	 * @param conn conexion a la bd
	 * @param envId id del entorno
	 * @return colección de enteros con los id's de todos los cubos usados por las entidades del entorno
	 */
	public Collection<Integer> getAllBusEntityCubes(DBConnection conn, Integer envId)
			throws DAOException {
		Connection con = null;
		PreparedStatement st = null;
		ResultSet rs = null;
		Collection<Integer> lstBusEnt = new ArrayList<Integer>();
		try {
			con = getDBConnection(conn);

			st = StatementFactory.getStatement(con, sqlGetCubesUsedByBusEntitiesInEnv, true);
			st.setInt(1, envId);
			rs = st.executeQuery();

			while (rs.next()) {
				lstBusEnt.add(Integer.valueOf(rs.getString("cube_id")));
			}
		} catch (SQLException e) {
			throw new DAOException(e, st.toString());
		} finally {
			try {
				st.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		return lstBusEnt;
	}

	/**
	 * El cubeId cambia o inicializa el identificador de origen de datos de una entidad
	 * 
	 * @param conn conexion a la bd
	 * @param busEntId id de la entidad
	 * @param envId id del entorno
	 * @param cubeId id de cubo asignado
	 */
	public void setBusEntCubeId(DBConnection conn, Integer busEntId, Integer envId, Integer cubeId)
			throws DAOException {
		Connection con = null;
		PreparedStatement st = null;
		try {
			con = getDBConnection(conn);
			st = StatementFactory.getStatement(con, sqlSetBusEntityCubeId, true);
			st.setInt(1, cubeId);
			st.setInt(2, envId);
			st.setInt(3, busEntId);
			st.execute();
		} catch (SQLException e) {
			throw new DAOException(e, st.toString());
		} finally {
			try {
				st.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}

	/**
	 * Devuelve todas las entidades del entorno que usan un cubo
	 * 
	 * @return colección de entidades que usan cubos
	 */
	public Collection<BusEntityVo> getAllBusEntitiesWithCube(DBConnection conn, Integer envId)
			throws DAOException {
		Connection con = null;
		PreparedStatement st = null;
		ResultSet rs = null;
		Collection<BusEntityVo> lstBusEnt = new ArrayList<BusEntityVo>();
		try {
			con = getDBConnection(conn);

			st = StatementFactory.getStatement(con, sqlGetAllBusEntitiesWithCubeInEnv, true);
			st.setInt(1, envId);
			rs = st.executeQuery();

			while (rs.next()) {
				lstBusEnt.add(createBusEntityVo(conn, rs));
			}
		} catch (SQLException e) {
			throw new DAOException(e, st.toString());
		} finally {
			try {
				st.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		return lstBusEnt;
	}

	/**
	 * Devuelve la vo de la Business Entity clonada con el name entityName.
	 * 
	 * @param conn conexion a la bd
	 * @param envId id del entorno
	 * @param entityName nombre de la entidad
	 * @return entidad clonada
	 */
	public BusEntityVo getClonedEntity(DBConnection conn, Integer envId, String entityName)
			throws DAOException {
		Connection con = null;
		PreparedStatement st = null;
		ResultSet rs = null;
		BusEntityVo busVo = null;
		try {
			con = getDBConnection(conn);
			st = StatementFactory.getStatement(con, sqlGetClonedEntityByName, true);
			st.setInt(1, envId);
			st.setString(2, entityName);

			rs = st.executeQuery();
			if (rs.next()) {
				busVo = createBusEntityVo(conn, rs);
			}
		} catch (SQLException e) {
			throw new DAOException(e, st.toString());
		} finally {
			try {
				st.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		return busVo;
	}

	/**
	 * Método que devuelve un true o un false indicando si existe una entidad con una imagen determinada
	 * 
	 * @param imgName
	 */
	public boolean hasFunctionalityWithImage(DBConnection conn, String imgName)
			throws DAOException {
		Connection con = null;
		PreparedStatement st = null;
		ResultSet rs = null;
		boolean existsImage = false;
		try {
			con = getDBConnection(conn);
			st = StatementFactory.getStatement(con, sqlGetImageDependencies, true);
			st.setString(1, imgName);

			rs = st.executeQuery();
			if (rs.next()) {
				existsImage = true;
			}
		} catch (SQLException e) {
			throw new DAOException(e, st.toString());
		} finally {
			try {
				st.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		return existsImage;
	}

	/**
	 * Método que cambia el path de una imagen por otro
	 * 
	 * @param oldPath path antiguo
	 * @param newPath nuevo path
	 */
	public void updateImagePath(DBConnection conn, String oldPath, String newPath)
			throws DAOException {
		Connection con = null;
		PreparedStatement st = null;
		try {
			con = getDBConnection(conn);
			st = StatementFactory.getStatement(con, sqlUpdateImagePath, true);
			st.setString(1, newPath);
			st.setString(2, oldPath);
			st.execute();
		} catch (SQLException e) {
			throw new DAOException(e, st.toString());
		} finally {
			try {
				st.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}

	/**
	 * Método que devuelve una colección de BusinessEntityVo que usan una determinada imagen
	 * 
	 * @param imgName nombre de la imagen
	 */
	public Collection<BusEntityVo> getImagesDependencies(DBConnection conn, String imgName)
			throws DAOException {
		Connection con = null;
		PreparedStatement st = null;
		ResultSet rs = null;
		Collection<BusEntityVo> functionalities = new ArrayList<BusEntityVo>();
		try {
			con = getDBConnection(conn);
			st = StatementFactory.getStatement(con, sqlGetImageDependencies, true);
			st.setString(1, imgName);

			rs = st.executeQuery();
			while (rs.next()) {
				functionalities.add(createBusEntityVo(conn, rs));
			}
		} catch (SQLException e) {
			throw new DAOException(e, st.toString());
		} finally {
			try {
				st.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		return functionalities;
	}

	/**
	 * Método que devuelve una colección de BusinessEntityVo que usan un determinado tipo de documento
	 * 
	 * @param docTypeId identificador del tipo de documento
	 */
	public Collection<BusEntityVo> getDocumentTypeDependencies(DBConnection conn, Integer docTypeId)
			throws DAOException {
		Connection con = null;
		PreparedStatement st = null;
		ResultSet rs = null;
		Collection<BusEntityVo> functionalities = new ArrayList<BusEntityVo>();
		try {
			con = getDBConnection(conn);
			st = StatementFactory.getStatement(con, sqlGetDocumentTypeDependencies, true);
			st.setInt(1, docTypeId);

			rs = st.executeQuery();
			while (rs.next()) {
				functionalities.add(createBusEntityVo(conn, rs));
			}
		} catch (SQLException e) {
			throw new DAOException(e, st.toString());
		} finally {
			try {
				st.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		return functionalities;
	}

	/**
	 * Método que devuelve un objeto de tipo BusEntityVo para un identificador de entorno y un nombre de entidad.
	 * 
	 * @param conn conexión a la base de datos.
	 * @param envId identificador del entorno.
	 * @param busEntName nombre de la entidad.
	 * @return objeto de tipo BusEntityVo.
	 */
	public BusEntityVo getBusEntityVo(DBConnection conn, Integer envId, String busEntName)
			throws DAOException {
		BusEntityVo vo = null;
		Connection con = null;
		PreparedStatement st = null;
		ResultSet rs = null;
		try {
			con = getDBConnection(conn);
			st = StatementFactory.getStatement(con, sqlGetBusEntityByEntityName, true);
			if (envId != null)
				st.setInt(1, envId);
			else
				st.setNull(1, Types.INTEGER);
			if (busEntName != null)
				st.setString(2, busEntName);
			else
				st.setString(2, "");
			rs = st.executeQuery();
			if (rs.next())
				vo = createBusEntityVo(conn, rs);
		} catch (SQLException e) {
			throw new DAOException(e, st.toString());
		} finally {
			try {
				st.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		return vo;
	}

	/**
	 * Devuelve una colección de BusEntityVo referenciando un dashboard concreto
	 * 
	 * @param conn conexión a la bbdd
	 * @param env id de cada entorno
	 * @param dashId id del dashboard
	 */
	public Collection<BusEntityVo> getDashboardDependencies(DBConnection conn, Integer env,
			Integer dashId) throws DAOException {

		Connection con = null;
		PreparedStatement st = null;
		ResultSet rs = null;
		Collection<BusEntityVo> busEntitiesDep = new ArrayList<BusEntityVo>();
		try {
			con = getDBConnection(conn);
			st = StatementFactory.getStatement(con, sqlGetDashboardDependencies, true);
			if (env != null) {
				st.setInt(1, env);
			} else {
				st.setInt(1, 0);
			}
			if (dashId != null) {
				st.setInt(2, dashId);
			} else {
				st.setInt(2, 0);
			}

			rs = st.executeQuery();
			while (rs.next()) {
				busEntitiesDep.add(createBusEntityVo(conn, rs));
			}
		} catch (SQLException e) {
			throw new DAOException(e, st.toString());
		} finally {
			try {
				st.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		return busEntitiesDep;
	}

	/**
	 * Inserta un registro de log de la entidad, solo si Parameters.mustLog() lo indica.
	 * */
	public void insertLogAfterInit(DBConnection conn, BusEntityVo busEntityVo, String regUser,
			String infoDesc) throws DAOException {
		if (!Parameters.mustLog())
			return;
		Connection con = null;
		PreparedStatement st = null;
		try {
			con = getDBConnection(conn);
			st = StatementFactory.getStatement(con, SQL_CREATE_LOG, true);
			int i = 1;
			if (busEntityVo.getEnvId() != null)
				st.setInt(i++, busEntityVo.getEnvId());
			else
				st.setNull(i++, java.sql.Types.INTEGER);
			if (busEntityVo.getBusEntId() != null)
				st.setInt(i++, busEntityVo.getBusEntId());
			else
				st.setNull(i++, java.sql.Types.INTEGER);
			st.setString(i++, busEntityVo.getBusEntName());
			st.setString(i++, busEntityVo.getBusEntDesc());
			st.setString(i++, busEntityVo.getBusEntAdminType());
			st.setString(i++, busEntityVo.getImgPath());
			st.setString(i++, busEntityVo.getBusEntIdePos());
			st.setString(i++, busEntityVo.getBusEntIdePosFix());
			st.setString(i++, busEntityVo.getBusEntIdeNum());
			st.setString(i++, busEntityVo.getBusEntIdePreFix());
			st.setString(i++, busEntityVo.getBusEntIdePre());
			st.setString(i++, busEntityVo.getBusEntExeTemplate());
			if (busEntityVo.getBusEntAttCmb() != null)
				st.setInt(i++, busEntityVo.getBusEntAttCmb());
			else
				st.setNull(i++, java.sql.Types.INTEGER);
			st.setString(i++, busEntityVo.getBusEntAllowUpdInst());
			st.setString(i++, busEntityVo.getBusEntTitle());
			st.setString(i++, busEntityVo.getBusEntFlags());
			if (busEntityVo.getFncId() != null)
				st.setInt(i++, busEntityVo.getFncId());
			else
				st.setNull(i++, java.sql.Types.INTEGER);
			if (busEntityVo.getFncMonEntId() != null)
				st.setInt(i++, busEntityVo.getFncMonEntId());
			else
				st.setNull(i++, java.sql.Types.INTEGER);
			if (busEntityVo.getAttId1() != null)
				st.setInt(i++, busEntityVo.getAttId1());
			else
				st.setNull(i++, java.sql.Types.INTEGER);
			if (busEntityVo.getAttId2() != null)
				st.setInt(i++, busEntityVo.getAttId2());
			else
				st.setNull(i++, java.sql.Types.INTEGER);
			if (busEntityVo.getAttId3() != null)
				st.setInt(i++, busEntityVo.getAttId3());
			else
				st.setNull(i++, java.sql.Types.INTEGER);
			if (busEntityVo.getAttId4() != null)
				st.setInt(i++, busEntityVo.getAttId4());
			else
				st.setNull(i++, java.sql.Types.INTEGER);
			if (busEntityVo.getAttId5() != null)
				st.setInt(i++, busEntityVo.getAttId5());
			else
				st.setNull(i++, java.sql.Types.INTEGER);
			if (busEntityVo.getAttId6() != null)
				st.setInt(i++, busEntityVo.getAttId6());
			else
				st.setNull(i++, java.sql.Types.INTEGER);
			if (busEntityVo.getAttId7() != null)
				st.setInt(i++, busEntityVo.getAttId7());
			else
				st.setNull(i++, java.sql.Types.INTEGER);
			if (busEntityVo.getAttId8() != null)
				st.setInt(i++, busEntityVo.getAttId8());
			else
				st.setNull(i++, java.sql.Types.INTEGER);
			if (busEntityVo.getAttId9() != null)
				st.setInt(i++, busEntityVo.getAttId9());
			else
				st.setNull(i++, java.sql.Types.INTEGER);
			if (busEntityVo.getAttId10() != null)
				st.setInt(i++, busEntityVo.getAttId10());
			else
				st.setNull(i++, java.sql.Types.INTEGER);
			if (busEntityVo.getAttIdNum1() != null)
				st.setInt(i++, busEntityVo.getAttIdNum1());
			else
				st.setNull(i++, java.sql.Types.INTEGER);
			if (busEntityVo.getAttIdNum2() != null)
				st.setInt(i++, busEntityVo.getAttIdNum2());
			else
				st.setNull(i++, java.sql.Types.INTEGER);
			if (busEntityVo.getAttIdNum3() != null)
				st.setInt(i++, busEntityVo.getAttIdNum3());
			else
				st.setNull(i++, java.sql.Types.INTEGER);
			if (busEntityVo.getAttIdNum4() != null)
				st.setInt(i++, busEntityVo.getAttIdNum4());
			else
				st.setNull(i++, java.sql.Types.INTEGER);
			if (busEntityVo.getAttIdNum5() != null)
				st.setInt(i++, busEntityVo.getAttIdNum5());
			else
				st.setNull(i++, java.sql.Types.INTEGER);
			if (busEntityVo.getAttIdNum6() != null)
				st.setInt(i++, busEntityVo.getAttIdNum6());
			else
				st.setNull(i++, java.sql.Types.INTEGER);
			if (busEntityVo.getAttIdNum7() != null)
				st.setInt(i++, busEntityVo.getAttIdNum7());
			else
				st.setNull(i++, java.sql.Types.INTEGER);
			if (busEntityVo.getAttIdNum8() != null)
				st.setInt(i++, busEntityVo.getAttIdNum8());
			else
				st.setNull(i++, java.sql.Types.INTEGER);
			if (busEntityVo.getAttIdDte1() != null)
				st.setInt(i++, busEntityVo.getAttIdDte1());
			else
				st.setNull(i++, java.sql.Types.INTEGER);
			if (busEntityVo.getAttIdDte2() != null)
				st.setInt(i++, busEntityVo.getAttIdDte2());
			else
				st.setNull(i++, java.sql.Types.INTEGER);
			if (busEntityVo.getAttIdDte3() != null)
				st.setInt(i++, busEntityVo.getAttIdDte3());
			else
				st.setNull(i++, java.sql.Types.INTEGER);
			if (busEntityVo.getAttIdDte4() != null)
				st.setInt(i++, busEntityVo.getAttIdDte4());
			else
				st.setNull(i++, java.sql.Types.INTEGER);
			if (busEntityVo.getAttIdDte5() != null)
				st.setInt(i++, busEntityVo.getAttIdDte5());
			else
				st.setNull(i++, java.sql.Types.INTEGER);
			if (busEntityVo.getAttIdDte6() != null)
				st.setInt(i++, busEntityVo.getAttIdDte6());
			else
				st.setNull(i++, java.sql.Types.INTEGER);
			st.setString(i++, busEntityVo.getAttUcsFlags());
			if (busEntityVo.getAttItemTitle() != null)
				st.setInt(i++, busEntityVo.getAttItemTitle());
			else
				st.setNull(i++, java.sql.Types.INTEGER);
			if (busEntityVo.getAttItemDesc() != null)
				st.setInt(i++, busEntityVo.getAttItemDesc());
			else
				st.setNull(i++, java.sql.Types.INTEGER);
			if (busEntityVo.getDshId() != null)
				st.setInt(i++, busEntityVo.getDshId());
			else
				st.setNull(i++, java.sql.Types.INTEGER);
			if (busEntityVo.getPrjId() != null)
				st.setInt(i++, busEntityVo.getPrjId());
			else
				st.setNull(i++, java.sql.Types.INTEGER);
			if (busEntityVo.getCubeId() != null)
				st.setInt(i++, busEntityVo.getCubeId());
			else
				st.setNull(i++, java.sql.Types.INTEGER);
			if (busEntityVo.getBusEntCache() != null)
				st.setInt(i++, busEntityVo.getBusEntCache());
			else
				st.setNull(i++, java.sql.Types.INTEGER);
			if (busEntityVo.getCusDocMonId() != null)
				st.setInt(i++, busEntityVo.getCusDocMonId());
			else
				st.setNull(i++, java.sql.Types.INTEGER);
			st.setString(i++, regUser);
			if (busEntityVo.getRegStatus() != null)
				st.setInt(i++, busEntityVo.getRegStatus());
			else
				st.setInt(i++, 0);
			st.setTimestamp(i++, new Timestamp(new Date().getTime()));
			st.setString(i++, infoDesc);

			st.execute();
		} catch (SQLException e) {
			throw new DAOException(e, st.toString());
		} finally {
			try {
				st.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}

	}

	/**
	 * Método que devuelve una colección de BusinessEntityVo que dependen de los documentos de la entidad
	 * 
	 * @param conn conexion a la bd
	 * @param envId id del entorno
	 * @param busEntId id de la entidad
	 */
	public Collection<BusEntityVo> getEntityDependsOnDocuments(DBConnection conn, Integer envId,
			Integer busEntId) throws DAOException {

		Connection con = getDBConnection(conn);
		Collection<BusEntityVo> places = new ArrayList<BusEntityVo>();

		try (PreparedStatement st = StatementFactory.getStatement(con, sqlBusEntityDocumentsDependency, true)) {
			st.setInt(1, envId);
			st.setInt(2, busEntId);

			ResultSet rs = st.executeQuery();
			int numReg = -1;
			while (rs.next() && (numReg++ <= Parameters.MAX_DEPENDENCIES_SHOWN)) {
				places.add(createBusEntityVo(conn, rs));
			}
		} catch (SQLException e) {
			throw new DAOException(e);
		}

		return places;
	}
}

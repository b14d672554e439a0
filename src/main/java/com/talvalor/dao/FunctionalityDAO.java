/*
 * Reads and writes functionality records through JDBC. SQL texts are loaded once from a resource
 * bundle, and getInstance returns the vendor-specific subclass chosen by
 * Configuration.DB_IMPLEMENTATION. A typical query method takes the caller's DBConnection, gets
 * its JDBC Connection, prepares a statement, binds parameters, and maps each row to a
 * FunctionalityVo through the inherited createFunctionalityVo. It then closes the statement in a
 * finally block and wraps any SQLException in a DAOException. Many lookups find cube, view or
 * dashboard ids inside the stored fnc_url text with LIKE patterns. Paged listing is left to
 * subclasses, and cloning an environment runs in two passes so that father links can be remapped.
 */
package com.talvalor.dao;

import biz.lanrevik.apia.vo.filter.FunctionalityFilterVo;
import biz.lanrevik.sdk.util.FlagUtil;
import biz.lanrevik.sdk.util.StringUtil;

import com.talvalor.Configuration;
import com.talvalor.dao.gen.AbstractFunctionalityDAO;
import com.talvalor.vo.FunctionalityVo;
import com.talvalor.vo.ProfileVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Abstract: getPagedList and getPagedListCount are supplied by the vendor subclasses that
 * getInstance returns.
 */
public abstract class FunctionalityDAO extends AbstractFunctionalityDAO {
	// Flag de log de actividad
	public static boolean defaultLog = false;
	/**
	 * Read once when the class loads, with defaultLog (false) as the fallback. It is static and
	 * not final, so it can be switched at runtime, and insertLog checks it on every call.
	 */
	public static boolean logActivity = Configuration.logDAOActivity("FunctionalityDAO", defaultLog);

	protected static I18N resourceBundle = new I18N("com.talvalor.dao.FunctionalityDAO");

	/**
	 * Each SQL text below is fetched once at class initialisation. The order of the parameters
	 * bound in each method must match the placeholders in the bundle text for that key.
	 */
	private static String profileFunctionalitiesSql = resourceBundle.getString("SQL_GET_PRF_FUNCTS");
	private static String userFunctionalitiesSql = resourceBundle.getString("SQL_GET_USR_FUNCTS");
	private static String maxFunctionalityOrderSql = resourceBundle.getString("SQL_GET_FNC_MAX_ORDER");
	private static String profileEnvFunctionalitiesSql = resourceBundle.getString("SQL_GET_PRF_ENV_FUNCTS");
	private static String datawareFunctionalitiesSql = resourceBundle.getString("SQL_GET_DATAWARE_FUNCTS");
	private static String deleteFunctionalityByViewIdSql = resourceBundle.getString("SQL_DELETE_FNC_BY_VW_ID");
	private static String allFunctionalityByViewIdSql = resourceBundle.getString("SQL_GET_ALL_FUNC_BY_VW_ID");
	private static String allFunctionalityDataByViewIdSql = resourceBundle.getString("SQL_GET_ALL_FUNC_DATA_BY_VW_ID");
	private static String globalFunctionalitiesSql = resourceBundle.getString("SQL_GET_GLOBAL_FUNCTS");
	private static String envFunctionalitiesSql = resourceBundle.getString("SQL_GET_ENV_FUNCTS");
	private static String allGlobalFunctionalitiesSql = resourceBundle.getString("SQL_GET_ALL_GLOBAL_FUNCTS");
	private static String envFunctionalitiesIncGlobalSql = resourceBundle.getString("SQL_GET_ENV_FUNCTS_INC_GLOBAL");
	private static String allAndEnvFunctionalitiesSql = resourceBundle.getString("SQL_GET_ALL_AND_ENV_FUNCTS");
	private static String functionalityByNameSql = resourceBundle.getString("SQL_GET_FUNC_BY_NAME");
	private static String profileFunctionalityByViewIdSql = resourceBundle.getString("SQL_GET_PRF_FUNC_BY_VW_ID");
	private static String profileFunctionalityByViewIdEnvIdSql = resourceBundle.getString("SQL_GET_PRF_FUNC_BY_VWID_ENVID");
	private static String functionalityByDashboardIdSql = resourceBundle.getString("SQL_GET_FNC_BY_DASHBOARD_ID");
	private static String checkEnvApiaGenCubeSql = resourceBundle.getString("SQL_CHK_ENV_APIA_GEN_CUBE");
	private static String checkAllEnvApiaGenCubeSql = resourceBundle.getString("SQL_CHK_ALL_ENV_APIA_GEN_CUBE");
	private static String functionalityDataByCubeIdForNavAccessSql = resourceBundle.getString("SQL_GET_FUNC_DATA_BY_CBE_ID_FOR_NAV_ACCESS");
	private static String listCountSql = resourceBundle.getString("SQL_LIST_COUNT");
	private static String listCountTreeSql = resourceBundle.getString("SQL_LIST_COUNT_TREE");
	private static String listSql = resourceBundle.getString("SQL_LIST");
	private static String listTreeSql = resourceBundle.getString("SQL_LIST_TREE");
	private static String foldersOrLeavesSql = resourceBundle.getString("SQL_GET_FOLDERS_OR_LEAVES");
	private static String allFunctionalitySonsSql = resourceBundle.getString("SQL_GET_ALL_FNC_SONS");
	private static String allFunctionalitiesSql = resourceBundle.getString("SQL_GET_ALL_FNCS");
	private static String functionalityToCloneSql = resourceBundle.getString("SQL_GET_FUNCTIONALITY_TO_CLONE");
	private static String userFunctionalityByNameAndFlagSql = resourceBundle.getString("SQL_GET_USER_FUNC_BY_NAME");
	private static String userFunctionalityByTitleSql = resourceBundle.getString("SQL_GET_USER_FUNC_BY_TITLE");
	private static String existFunctionalitySql = resourceBundle.getString("SQL_EXIST_FUNCTIONALITY");
	private static String imageDependenciesSql = resourceBundle.getString("SQL_GET_IMAGE_DEPENDENCIES");
	private static String recommendedFunctionalitiesSql = resourceBundle.getString("SQL_GET_RECOMENDED");
	private static String updateImagePathSql = resourceBundle.getString("SQL_UPDATE_IMG_PATH");
	private static String userFunctionalityByUpperNameSql = resourceBundle.getString("SQL_GET_USER_FUNCT_BY_NAME");
	private static String apiaFunctionalityByNameSql = resourceBundle.getString("SQL_GET_APIA_FUNCT_BY_NAME");

	public FunctionalityDAO() {
		super();
	}

	/**
	 * The match is case-sensitive and null-safe, because the literal is the receiver of equals. If
	 * the configured value matches none of the five names, the method returns null.
	 */
	public static FunctionalityDAO getInstance() {
		FunctionalityDAO result = null;
		if ("ORACLE".equals(Configuration.DB_IMPLEMENTATION)) {
			result = FunctionalityDAO_Ora.getInstance();
		} else if ("POSTGRES".equals(Configuration.DB_IMPLEMENTATION)) {
			result = FunctionalityDAO_Pgr.getInstance();
		} else if ("SQLSERVER".equals(Configuration.DB_IMPLEMENTATION)) {
			result = FunctionalityDAO_Msq.getInstance();
		} else if ("MYSQL".equals(Configuration.DB_IMPLEMENTATION)) {
			result = FunctionalityDAO_MySql.getInstance();
		} else if ("DB2".equals(Configuration.DB_IMPLEMENTATION)) {
			result = FunctionalityDAO_DB2.getInstance();
		}
		return result;
	}

	/**
	 * Builds the normal VO and then, only when it has a father id, attaches a light father VO that
	 * carries just the id and the FATHER_TITLE column. The result set must therefore include
	 * FATHER_TITLE whenever rows can have a father.
	 */
	protected FunctionalityVo createFunctionalityWithFatherVo(DBConnection dbConn, ResultSet rs) throws DAOException,
			SQLException {
		FunctionalityVo result = createFunctionalityVo(dbConn, rs);
		if (result.getFncIdFather() != null) {
			FunctionalityVo father = new FunctionalityVo();
			father.setFncId(result.getFncIdFather());
			father.setFncTitle(rs.getString("FATHER_TITLE"));
			result.setFatherVo(father);
		}

		return result;
	}
	
	/**
	 * Maps the reduced column set used by getList rather than a full row. A father VO is attached
	 * even when FATHER_ID_AUTO is NULL; in that case its id stays unset and its title is whatever
	 * FATHER_TITLE holds.
	 */
	protected FunctionalityVo createListFunctionalityVo (DBConnection dbConn, ResultSet rs) throws DAOException,
	SQLException {
		FunctionalityVo functData = new FunctionalityVo();
		// getInt returns 0 for SQL NULL, so the getString check keeps a NULL id as null instead of
		// turning it into 0. The same check is used for order and father id.
		if (rs.getString("FNC_ID_AUTO") != null) {
			functData.setFncId(new Integer(rs.getInt("FNC_ID_AUTO")));
		}
		if (rs.getString("FNC_ORDER") != null) {
			functData.setFncOrder(new Integer(rs.getInt("FNC_ORDER")));
		}
		functData.setFncTitle(rs.getString("FNC_TITLE"));
		functData.setFncType(rs.getString("FNC_TYPE"));
		FunctionalityVo fatherData = new FunctionalityVo();
		if (rs.getString("FATHER_ID_AUTO") != null) {
			fatherData.setFncId(new Integer(rs.getInt("FATHER_ID_AUTO")));
		}
		fatherData.setFncTitle(rs.getString("FATHER_TITLE"));
		functData.setFatherVo(fatherData);
		return functData;
	}
	
	public Collection<FunctionalityVo> getRecomendedFunctionalities(DBConnection connection) throws DAOException {
		PreparedStatement pStm = null;
		ResultSet rs = null;
		Collection result = new ArrayList();

		try {
			Connection conn = AbstractFunctionalityDAO.getDBConnection(connection);
			// The query takes no parameters, and every row is mapped with createFunctionalityVo.
			pStm = StatementFactory.getStatement(conn, recommendedFunctionalitiesSql, true);
			rs = pStm.executeQuery();

			while (rs.next()) {
				result.add(createFunctionalityVo(connection, rs));
			}
		} catch (SQLException sqle) {
			// The statement text is attached to the DAOException so that the failing SQL can be
			// seen in logs.
			throw new DAOException(sqle, pStm.toString());
		} finally {
			try {
				// Closing the statement also closes the ResultSet it produced, which is why rs is
				// never closed on its own.
				pStm.close();

			} catch (SQLException sqle) {
				throw new DAOException(sqle);
			}
		}
		return result;
	}

	public Collection<FunctionalityVo> getPrfEnvFunctionalities(DBConnection connection, Integer prfId, Integer envId)
			throws DAOException {
		PreparedStatement pStm = null;
		ResultSet rs = null;
		Collection result = new ArrayList();
		try {
			pStm = StatementFactory.getStatement(AbstractFunctionalityDAO.getDBConnection(connection),
					profileEnvFunctionalitiesSql, true);
			// Profile id is bound first and environment id second. Passing a null Integer here
			// fails on auto-unboxing.
			pStm.setInt(1, prfId);
			pStm.setInt(2, envId);

			rs = pStm.executeQuery();

			while (rs.next()) {
				result.add(createFunctionalityVo(connection, rs));
			}
		} catch (SQLException sqle) {
			throw new DAOException(sqle, pStm.toString());
		} finally {
			try {
				pStm.close();
			} catch (SQLException sqle) {
				throw new DAOException(sqle);
			}
		}
		return result;
	}

	public Collection<FunctionalityVo> getProfileFunctionalities(DBConnection connection, Integer prfId)
			throws DAOException {
		PreparedStatement pStm = null;
		ResultSet rs = null;
		Collection result = new ArrayList();
		try {
			pStm = StatementFactory.getStatement(AbstractFunctionalityDAO.getDBConnection(connection),
					profileFunctionalitiesSql, true);
			// A single profile-id parameter. Rows map one to one to VOs, in the order the query
			// returns them.
			pStm.setInt(1, prfId);

			rs = pStm.executeQuery();

			while (rs.next()) {
				result.add(createFunctionalityVo(connection, rs));
			}
		} catch (SQLException sqle) {
			throw new DAOException(sqle, pStm.toString());
		} finally {
			try {
				pStm.close();
			} catch (SQLException sqle) {
				throw new DAOException(sqle);
			}
		}
		return result;
	}

	public Collection<FunctionalityVo> getUserFunctionalities(DBConnection connection, String usrLogin)
			throws DAOException {
		PreparedStatement pStm = null;
		ResultSet rs = null;
		Collection result = new ArrayList();
		try {
			pStm = StatementFactory.getStatement(AbstractFunctionalityDAO.getDBConnection(connection),
					userFunctionalitiesSql, true);
			// Rows are selected by user login, bound as the only parameter.
			pStm.setString(1, usrLogin);

			rs = pStm.executeQuery();

			while (rs.next()) {
				result.add(createFunctionalityVo(connection, rs));
			}
		} catch (SQLException sqle) {
			throw new DAOException(sqle, pStm.toString());
		} finally {
			try {
				pStm.close();
			} catch (SQLException sqle) {
				throw new DAOException(sqle);
			}
		}
		return result;
	}

	public Collection<FunctionalityVo> getAllFuncByCubeIdInUrl(DBConnection connection, Integer cubeId, Integer envId,
			String fncType, boolean apiaGen, boolean externalNav, boolean externalView) throws DAOException {
		PreparedStatement pStm = null;
		ResultSet rs = null;
		Collection result = new ArrayList();
		try {
			Connection conn = AbstractFunctionalityDAO.getDBConnection(connection);
			// pCount holds the next placeholder index, because the number of LIKE parameters
			// depends on apiaGen and fncType adds one more.
			int pCount = 1;
			String sql = "";
			// With apiaGen the cube id may sit anywhere in the URL, so two LIKE conditions are
			// used. Otherwise the whole fnc_url must equal "cubeId=N".
			if (apiaGen) {
				sql = "select * from functionality" + " where "
						+ "(fnc_url like ? or fnc_url like ?)";

			} else {
				sql = "select * from functionality" + " where fnc_url = ?";
			}
			if (fncType != null) {
				sql += " and fnc_type=?";
			}
			// These action filters are literal SQL, not parameters. With both flags set, a URL
			// with either the navigator or the viewer action passes.
			if (externalNav && externalView) {
				sql += " and (fnc_url like '%action=navigator%' or fnc_url like '%action=viewer%')";
			} else if (externalNav) {
				sql += " and fnc_url like '%action=navigator%'";
			} else if (externalView) {
				sql += " and fnc_url like '%action=viewer%'";
			}

			sql += " order by fnc_type desc";
			pStm = StatementFactory.getStatement(conn, sql, true);

			if (apiaGen) {
				// The two patterns match "cubeId=N" when it is followed by "&" or when it ends the
				// URL. For cubeId 12, "...cubeId=12&x=1" and "...cubeId=12" match, while
				// "...cubeId=123&" matches neither.
				pStm.setString(pCount, "%cubeId=" + cubeId.toString() + "&%");
				pCount++;
				pStm.setString(pCount, "%cubeId=" + cubeId.toString());
				pCount++;
			} else {
				// Exact-match value for the non-apiaGen query, for example "cubeId=12".
				pStm.setString(pCount, "cubeId=" + cubeId.toString());
				pCount++;
			}

			// fncType goes to whatever index pCount has reached: 3 with apiaGen, 2 without.
			if (fncType != null) {
				pStm.setString(pCount, fncType);
			}

			rs = pStm.executeQuery();

			while (rs.next()) {
				result.add(createFunctionalityVo(connection, rs));
			}
		} catch (SQLException sqle) {
			throw new DAOException(sqle, pStm.toString());
		} finally {
			try {
				pStm.close();
			} catch (SQLException sqle) {
				throw new DAOException(sqle);
			}
		}
		return result;
	}

	public Collection<FunctionalityVo> getFuncByDshIdInUrl(DBConnection connection, Integer dashboardId, String fncType,
			Integer envId) throws DAOException {
		PreparedStatement pStm = null;
		ResultSet rs = null;
		Collection result = new ArrayList();
		try {
			Connection conn = AbstractFunctionalityDAO.getDBConnection(connection);
			// The bundle SQL holds the dashboard LIKE placeholder, and the optional filters are
			// appended after it. Results are ordered by fnc_type descending, like the cube lookup.
			String sql = functionalityByDashboardIdSql;
			if (fncType != null) {
				sql += " and fnc_type=?";
			}
			if (envId != null) {
				// envId is written into the SQL as a number rather than bound, so fncType stays at
				// placeholder 2 whether or not envId is given.
				sql += " and env_id = " + envId.toString() + " ";
			}
			sql += " order by fnc_type desc";
			pStm = StatementFactory.getStatement(conn, sql, true);

			// Placeholder 1 is always the dashboard pattern, for example "%dshId=7%" for dashboard
			// 7.
			pStm.setString(1, "%dshId=" + dashboardId.toString() + "%");

			if (fncType != null) {
				pStm.setString(2, fncType);
			}

			rs = pStm.executeQuery();

			while (rs.next()) {
				result.add(createFunctionalityVo(connection, rs));
			}
		} catch (SQLException sqle) {
			throw new DAOException(sqle, pStm.toString());
		} finally {
			try {
				pStm.close();
			} catch (SQLException sqle) {
				throw new DAOException(sqle);
			}
		}
		return result;
	}

	// Devuelve el id de una funcionalidad cuya url contiene el viewId
	public Integer getFuncByVwIdInUrl(DBConnection connection, Integer viewId) throws DAOException {
		// Uses the same two delimiter patterns as the cube lookup: "viewId=N&" anywhere, or
		// "viewId=N" at the end of the URL. Only the id of the first row is returned.
		PreparedStatement pStm = null;
		ResultSet rs = null;
		try {
			Connection conn = AbstractFunctionalityDAO.getDBConnection(connection);
			pStm = StatementFactory.getStatement(conn, allFunctionalityByViewIdSql, true);

			pStm.setString(1, "%viewId=" + viewId.intValue() + "&%");
			pStm.setString(2, "%viewId=" + viewId.intValue());
			rs = pStm.executeQuery();

			if (rs.next()) {
				// The int is auto-boxed. Returning from inside the try still runs the finally
				// block, so the statement is closed.
				return rs.getInt("FNC_ID_AUTO");
			}

		} catch (SQLException sqle) {
			throw new DAOException(sqle, pStm.toString());
		} finally {
			try {
				pStm.close();
			} catch (SQLException sqle) {
				throw new DAOException(sqle);
			}
		}
		// Reached when no functionality URL matches the view id.
		return null;
	}

	// Devuelve todos los datos de una funcionalidad cuya url contiene el
	// viewId
	public FunctionalityVo getFuncVoByVwIdInUrl(DBConnection connection, Integer viewId) throws DAOException {

		PreparedStatement pStm = null;
		ResultSet rs = null;
		FunctionalityVo functionalityVo = null;
		try {
			Connection conn = AbstractFunctionalityDAO.getDBConnection(connection);
			pStm = StatementFactory.getStatement(conn, allFunctionalityDataByViewIdSql, true);

			// One pattern, "%viewId=N%", with no delimiter check. Only the first row is mapped,
			// and null is returned when there is none.
			pStm.setString(1, "%viewId=" + viewId.intValue() + "%");
			rs = pStm.executeQuery();

			if (rs.next()) {
				functionalityVo = createFunctionalityVo(connection, rs);
			}

		} catch (SQLException sqle) {
			throw new DAOException(sqle, pStm.toString());
		} finally {
			try {
				pStm.close();
			} catch (SQLException sqle) {
				throw new DAOException(sqle);
			}
		}
		return functionalityVo;
	}

	// Devuelve todos los datos de una funcionalidad cuya url contiene el
	// cubeId
	public FunctionalityVo getFuncVoByCbeIdInUrlForNavAccess(DBConnection connection, Integer cubeId)
			throws DAOException {

		// Same lookup shape as getFuncByVwIdInUrl, but for a cube id and returning the full VO of
		// the first match, or null.
		PreparedStatement pStm = null;
		ResultSet rs = null;
		FunctionalityVo functionalityVo = null;
		try {
			Connection conn = AbstractFunctionalityDAO.getDBConnection(connection);
			pStm = StatementFactory.getStatement(conn, functionalityDataByCubeIdForNavAccessSql, true);

			// For cube 8 these bind "%cubeId=8&%" and "%cubeId=8", so the id must either be
			// followed by another parameter or end the URL.
			pStm.setString(1, "%cubeId=" + cubeId.intValue() + "&%");
			pStm.setString(2, "%cubeId=" + cubeId.intValue());
			rs = pStm.executeQuery();

			if (rs.next()) {
				functionalityVo = createFunctionalityVo(connection, rs);
			}

		} catch (SQLException sqle) {
			throw new DAOException(sqle, pStm.toString());
		} finally {
			try {
				pStm.close();
			} catch (SQLException sqle) {
				throw new DAOException(sqle);
			}
		}
		return functionalityVo;
	}

	public void deleteFuncByViewIdInUrl(DBConnection connection, Integer viewId) throws DAOException {
		PreparedStatement pStm = null;
		ResultSet rs = null;
		try {
			Connection conn = AbstractFunctionalityDAO.getDBConnection(connection);
			pStm = StatementFactory.getStatement(conn, deleteFunctionalityByViewIdSql, true);

			// Only one pattern is bound, "%viewId=N", with a leading wildcard and no trailing one.
			// The result set is not read.
			pStm.setString(1, "%viewId=" + viewId.intValue());
			rs = pStm.executeQuery();

		} catch (SQLException sqle) {
			throw new DAOException(sqle, pStm.toString());
		} finally {
			try {
				pStm.close();
			} catch (SQLException sqle) {
				throw new DAOException(sqle);
			}
		}
	}

	public Collection<ProfileVo> getPrfsCanAccessVwFunct(DBConnection connection, Integer viewId, String nvType)
			throws DAOException {
		PreparedStatement pStm = null;
		ResultSet rs = null;
		Collection result = new ArrayList();
		try {
			Connection conn = AbstractFunctionalityDAO.getDBConnection(connection);
			// Busca por funcionalidades que no le han indicado el env Id
			String viewCondition = "%viewId=" + viewId.intValue() + "%";
			String actionCondition = "%action=" + nvType + "%";

			pStm = StatementFactory.getStatement(conn, profileFunctionalityByViewIdSql, true);

			pStm.setString(1, viewCondition);
			pStm.setString(2, actionCondition);
			rs = pStm.executeQuery();

			while (rs.next()) {
				ProfileVo profile = new ProfileVo();
				profile.setPrfId(rs.getInt("PRF_ID"));
				profile.setPrfName(rs.getString("PRF_NAME"));
				// Collection.contains compares with ProfileVo.equals. A profile returned by both
				// queries is kept only once, in first-seen order.
				if (!result.contains(profile)) {
					result.add(profile);
				}
			}

			// The first statement is closed before the variable is reused, so it is not left open.
			// The finally block then closes the second one, and a repeated close on a JDBC
			// statement has no effect.
			pStm.close();

			pStm = StatementFactory.getStatement(conn, profileFunctionalityByViewIdEnvIdSql, true);

			pStm.setString(1, viewCondition);
			pStm.setString(2, actionCondition);
			rs = pStm.executeQuery();

			while (rs.next()) {
				ProfileVo profile = new ProfileVo();
				profile.setPrfId(rs.getInt("PRF_ID"));
				profile.setPrfName(rs.getString("PRF_NAME"));
				if (!result.contains(profile)) {
					result.add(profile);
				}
			}

			pStm.close();

		} catch (SQLException sqle) {
			throw new DAOException(sqle, pStm.toString());
		} finally {
			try {
				pStm.close();
			} catch (SQLException sqle) {
				throw new DAOException(sqle);
			}
		}
		return result;
	}

	public Collection<FunctionalityVo> getUserQueries(DBConnection connection, String usrLogin, String envId)
			throws DAOException {

		PreparedStatement pStm = null;
		ResultSet rs = null;
		Collection result = new ArrayList();
		try {

			
			// The constant columns supply fields that createFunctionalityVo reads but the view and
			// query join do not provide. envId is bound as a String here.
			pStm = StatementFactory.getStatement(AbstractFunctionalityDAO.getDBConnection(connection),
					"select f.*, 0 as FNC_ALL_ENV, 0 as FNC_DESC,0 as REG_USER, 0 as REG_STATUS,SYSDATE as REG_DATE from vw_custom_prf_fnc_01 f, query q where f.fnc_id_auto=q.fnc_id and f.usr_login=? and f.env_id=?",
					true);
			
			pStm.setString(1, usrLogin);
			pStm.setString(2, envId);

			rs = pStm.executeQuery();

			while (rs.next()) {
				result.add(createFunctionalityVo(connection, rs));
			}
		} catch (SQLException sqle) {
			throw new DAOException(sqle, pStm.toString());
		} finally {
			try {
				pStm.close();
			} catch (SQLException sqle) {
				throw new DAOException(sqle);
			}
		}
		return result;
	}

	public Integer getFunctionalityNextOrder(DBConnection connection, Integer fncId, Integer envId)
			throws DAOException {
		PreparedStatement pStm = null;
		ResultSet rs = null;
		// Defaults to 1, which is returned unchanged when envId is null or when the maximum comes
		// back NULL.
		Integer order = 1;
		try {
			if (envId != null) {
				pStm = StatementFactory.getStatement(AbstractFunctionalityDAO.getDBConnection(connection),
						maxFunctionalityOrderSql, true);
				pStm.setInt(1, envId);

				rs = pStm.executeQuery();

				if (rs.next()) {
					// A NULL maximum means the environment has no ordered rows yet. Otherwise the
					// next order is max + 1; for example, a maximum of 7 gives 8.
					if (rs.getString("num") != null) {
						order = rs.getInt("num") + 1;
					}
				}
			}

		} catch (SQLException sqle) {
			throw new DAOException(sqle, pStm.toString());
		} finally {
			try {
				// This method is the one place that checks for null here, because no statement is
				// created when envId is null.
				if (pStm != null) {
					pStm.close();
				}
			} catch (SQLException sqle) {
				throw new DAOException(sqle);
			}
		}
		return order;
	}

	@Override
	protected void insertLog(DBConnection dbConn, FunctionalityVo functionalityVo, String logType, String logDetail)
			throws DAOException {
		// Activity rows are written only when logActivity is on; otherwise the call does nothing.
		if (FunctionalityDAO.logActivity) {
			super.insertLog(dbConn, functionalityVo, logType, logDetail);
		}
	}

	/**
	 * Public wrapper that turns the SQLException of createFunctionalityVo into a DAOException.
	 * cloneEnvironmentFunctionality uses it to map rows.
	 */
	public FunctionalityVo createVo(DBConnection connection, ResultSet rs) throws DAOException {
		try {
			return createFunctionalityVo(connection, rs);
		} catch (SQLException ex) {
			throw new DAOException(ex);
		}
	}

	public Collection<FunctionalityVo> getDatawareFunctionalities(DBConnection connection, String udhId)
			throws DAOException {
		PreparedStatement pStm = null;
		ResultSet rs = null;
		Collection result = new ArrayList();
		try {
			Connection conn = AbstractFunctionalityDAO.getDBConnection(connection);
			pStm = StatementFactory.getStatement(conn, datawareFunctionalitiesSql, true);
			// udhId is bound as a String and is the only parameter.
			pStm.setString(1, udhId);

			rs = pStm.executeQuery();

			while (rs.next()) {
				result.add(createFunctionalityVo(connection, rs));
			}
		} catch (SQLException sqle) {
			throw new DAOException(sqle, pStm.toString());
		} finally {
			try {
				pStm.close();
			} catch (SQLException sqle) {
				throw new DAOException(sqle);
			}
		}
		return result;
	}

	public Collection<FunctionalityVo> getGlobalFunctionalities(DBConnection connection) throws DAOException {
		PreparedStatement pStm = null;
		ResultSet rs = null;
		Collection result = new ArrayList();
		try {
			Connection conn = AbstractFunctionalityDAO.getDBConnection(connection);
			// No parameters; each row becomes one VO.
			pStm = StatementFactory.getStatement(conn, globalFunctionalitiesSql, true);

			rs = pStm.executeQuery();

			while (rs.next()) {
				result.add(createFunctionalityVo(connection, rs));
			}
		} catch (SQLException sqle) {
			throw new DAOException(sqle, pStm.toString());
		} finally {
			try {
				pStm.close();
			} catch (SQLException sqle) {
				throw new DAOException(sqle);
			}
		}
		return result;
	}

	public Collection<FunctionalityVo> getAllGlobalFunctionalities(DBConnection connection) throws DAOException {
		PreparedStatement pStm = null;
		ResultSet rs = null;
		Collection result = new ArrayList();
		try {
			Connection conn = AbstractFunctionalityDAO.getDBConnection(connection);
			// Same pattern as getGlobalFunctionalities but with a different bundle query.
			pStm = StatementFactory.getStatement(conn, allGlobalFunctionalitiesSql, true);

			rs = pStm.executeQuery();

			while (rs.next()) {
				result.add(createFunctionalityVo(connection, rs));
			}
		} catch (SQLException sqle) {
			throw new DAOException(sqle, pStm.toString());
		} finally {
			try {
				pStm.close();
			} catch (SQLException sqle) {
				throw new DAOException(sqle);
			}
		}
		return result;
	}

	public Collection<FunctionalityVo> getEnvFunctionalities(DBConnection connection, Integer envId,
			boolean isGlobalIncluded) throws DAOException {
		PreparedStatement pStm = null;
		ResultSet rs = null;
		Collection result = new ArrayList();
		try {
			Connection conn = AbstractFunctionalityDAO.getDBConnection(connection);
			// The two queries take different numbers of parameters. The version that includes
			// globals binds envId once, and the other binds it twice.
			String sql = (isGlobalIncluded ? envFunctionalitiesIncGlobalSql : envFunctionalitiesSql);

			pStm = StatementFactory.getStatement(conn, sql, true);
			pStm.setInt(1, envId);
			if (!isGlobalIncluded) {
				pStm.setInt(2, envId);
			}

			rs = pStm.executeQuery();

			while (rs.next()) {
				result.add(createFunctionalityVo(connection, rs));
			}
		} catch (SQLException sqle) {
			throw new DAOException(sqle, pStm.toString());
		} catch (Exception e) {
			// Any other exception is printed and then wrapped, so callers only ever see
			// DAOException.
			e.printStackTrace();
			throw new DAOException(e);
		} finally {
			try {
				pStm.close();
			} catch (SQLException sqle) {
				throw new DAOException(sqle);
			}
		}
		return result;
	}

	public Collection<FunctionalityVo> getAllAndEnvFunctionality(DBConnection connection, Integer envId)
			throws DAOException {
		PreparedStatement pStm = null;
		ResultSet rs = null;
		Collection result = new ArrayList();
		try {
			Connection conn = AbstractFunctionalityDAO.getDBConnection(connection);

			// envId is the only parameter of the all-and-environment query.
			pStm = StatementFactory.getStatement(conn, allAndEnvFunctionalitiesSql, true);

			pStm.setInt(1, envId);

			rs = pStm.executeQuery();

			while (rs.next()) {
				result.add(createFunctionalityVo(connection, rs));
			}
		} catch (SQLException sqle) {
			throw new DAOException(sqle, pStm.toString());
		} finally {
			try {
				pStm.close();
			} catch (SQLException sqle) {
				throw new DAOException(sqle);
			}
		}
		return result;
	}

	public Collection<FunctionalityVo> getFunctionalityVoByName(DBConnection connection, String fncName)
			throws DAOException {
		PreparedStatement pStm = null;
		ResultSet rs = null;
		Collection result = new ArrayList();
		try {
			Connection conn = AbstractFunctionalityDAO.getDBConnection(connection);

			pStm = StatementFactory.getStatement(conn, functionalityByNameSql, true);

			pStm.setString(1, fncName);
			// The second placeholder is always bound to the constant 47.
			pStm.setInt(2, 47);

			rs = pStm.executeQuery();

			// Only the first row is mapped, so the returned collection holds zero or one element.
			if (rs.next()) {
				result.add(createFunctionalityVo(connection, rs));
			}
		} catch (SQLException sqle) {
			throw new DAOException(sqle, pStm.toString());
		} catch (Exception e) {
			e.printStackTrace();
			throw new DAOException(e);
		} finally {
			try {
				pStm.close();
			} catch (SQLException sqle) {
				throw new DAOException(sqle);
			}
		}
		return result;
	}

	public FunctionalityVo findUserFunctionalityVoByName(DBConnection connection, Integer envId, String fncName)
			throws DAOException {
		PreparedStatement pStm = null;
		ResultSet rs = null;
		FunctionalityVo result = null;
		try {
			Connection conn = AbstractFunctionalityDAO.getDBConnection(connection);

			pStm = StatementFactory.getStatement(conn, userFunctionalityByNameAndFlagSql, true);

			// Binding order is environment, name, then a flag value computed by FlagUtil from
			// (null, 2, true). Only the first match is returned, or null if there is none.
			pStm.setInt(1, envId);
			pStm.setString(2, fncName);
			pStm.setString(3, FlagUtil.getSqlFlagValue(null, 2, true));

			rs = pStm.executeQuery();

			if (rs.next()) {
				result = createFunctionalityVo(connection, rs);
			}
		} catch (SQLException sqle) {
			throw new DAOException(sqle, pStm.toString());
		} catch (Exception e) {
			e.printStackTrace();
			throw new DAOException(e);
		} finally {
			try {
				pStm.close();
			} catch (SQLException sqle) {
				throw new DAOException(sqle);
			}
		}
		return result;
	}

	public Collection<FunctionalityVo> findUserFunctionalityVoByTitle(DBConnection connection, Integer envId,
			String fncTitle) throws DAOException {
		PreparedStatement pStm = null;
		ResultSet rs = null;
		Collection result;
		try {
			Connection conn = AbstractFunctionalityDAO.getDBConnection(connection);
			pStm = StatementFactory.getStatement(conn, userFunctionalityByTitleSql, true);
			pStm.setInt(1, envId);
			pStm.setString(2, fncTitle);
			// Same binding as the name lookup, but every matching row is collected. result is
			// assigned inside the try; any exception is rethrown, so the return only runs after a
			// successful query.
			pStm.setString(3, FlagUtil.getSqlFlagValue(null, 2, true));

			rs = pStm.executeQuery();
			result = new ArrayList();
			while (rs.next()) {
				result.add(createFunctionalityVo(connection, rs));
			}
		} catch (SQLException sqle) {
			throw new DAOException(sqle, pStm.toString());
		} catch (Exception e) {
			e.printStackTrace();
			throw new DAOException(e);
		} finally {
			try {
				pStm.close();
			} catch (SQLException sqle) {
				throw new DAOException(sqle);
			}
		}
		return result;
	}

	public boolean chkEnvApiaGenCube(DBConnection connection, Integer cubeId) throws DAOException {
		PreparedStatement pStm = null;
		ResultSet rs = null;

		try {
			Connection conn = AbstractFunctionalityDAO.getDBConnection(connection);
			// For cube 4 this gives "%cubeId=4%". The method returns true as soon as the query has
			// any row; the statement is still closed in finally.
			String cubeStr = "%cubeId=" + cubeId.intValue() + "%";

			pStm = StatementFactory.getStatement(conn, checkEnvApiaGenCubeSql, true);

			pStm.setString(1, cubeStr);

			rs = pStm.executeQuery();

			return rs.next();
		} catch (SQLException e) {
			throw new DAOException(e, pStm.toString());
		} finally {
			try {
				pStm.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}

	public boolean chkAllEnvApiaGenCube(DBConnection connection, Integer cubeId) throws DAOException {
		PreparedStatement pStm = null;
		ResultSet rs = null;

		try {
			Connection conn = AbstractFunctionalityDAO.getDBConnection(connection);
			// Same check as chkEnvApiaGenCube, using the all-environments query.
			String cubeStr = "%cubeId=" + cubeId.intValue() + "%";

			pStm = StatementFactory.getStatement(conn, checkAllEnvApiaGenCubeSql, true);

			pStm.setString(1, cubeStr);

			rs = pStm.executeQuery();

			return rs.next();
		} catch (SQLException e) {
			throw new DAOException(e, pStm.toString());
		} finally {
			try {
				pStm.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}

	public Collection<FunctionalityVo> getList(DBConnection connection, FunctionalityFilterVo filterVo)
			throws DAOException {

		PreparedStatement pStm = null;
		ResultSet rs = null;
		Collection result = new ArrayList();
		try {
			// Obtenemos el filtro
			StringBuffer filter = new StringBuffer(filterVo.getSQLFilter());
			String sql = null;
			// si es modo arbol
			if (filterVo.isTreeMode()) {
				// In tree mode the base SQL has no WHERE yet, so the filter opens one, and rows
				// are ordered by id ascending. The flat SQL already has a WHERE, so the filter is
				// joined with AND.
				sql = listTreeSql + ((filter.length() > 0) ? " WHERE " + filter.toString() : "");
				sql += " ORDER BY fnc.fnc_id_auto ASC";
			} else {
				sql = listSql + ((filter.length() > 0) ? " AND " + filter.toString() : "");
			}

			pStm = StatementFactory.getStatement(AbstractFunctionalityDAO.getDBConnection(connection), sql, true);
			rs = pStm.executeQuery();

			while (rs.next()) {
				// List rows use the reduced mapper, which needs the FNC_ID_AUTO, FNC_ORDER,
				// FNC_TITLE, FNC_TYPE, FATHER_ID_AUTO and FATHER_TITLE columns.
				result.add(createListFunctionalityVo(connection, rs));
			}

		} catch (SQLException sqle) {
			throw new DAOException(sqle, pStm.toString());
		} finally {
			try {
				pStm.close();
			} catch (SQLException sqle) {
				throw new DAOException(sqle);
			}
		}
		return result;
	}


	public Integer getListCount(DBConnection connection, FunctionalityFilterVo filterVo) throws DAOException {
		PreparedStatement pStm = null;
		ResultSet rs = null;

		int result = 0;
		try {
			// Obtenemos el filtro
			StringBuffer filter = new StringBuffer(filterVo.getSQLFilter());
			String sql = null;
			// si es modo arbol
			if (filterVo.isTreeMode()) {
				// The SQL is composed exactly as in getList, so the count agrees with the rows
				// that getList would return for the same filter.
				sql = listCountTreeSql + ((filter.length() > 0) ? " WHERE " + filter.toString() : "");
			} else {
				sql = listCountSql + ((filter.length() > 0) ? " AND " + filter.toString() : "");
			}

			pStm = StatementFactory.getStatement(AbstractFunctionalityDAO.getDBConnection(connection), sql, true);
			rs = pStm.executeQuery();

			if (rs.next()) {
				// The count is read from column 1 of the first row; the result stays 0 if no row
				// comes back.
				result = rs.getInt(1);
			}

		} catch (SQLException sqle) {
			throw new DAOException(sqle, pStm.toString());
		} finally {
			try {
				pStm.close();
			} catch (SQLException sqle) {
				throw new DAOException(sqle);
			}
		}
		return result;
	}
	
	
	/**
	 * Implemented per database vendor, since paging SQL differs between engines.
	 */
	public abstract Collection<FunctionalityVo> getPagedList(DBConnection connection, Integer currentUser, Integer envId,
			FunctionalityFilterVo filtroVO) throws DAOException;

	public abstract Integer getPagedListCount(DBConnection connection, Integer currentUser, Integer envId,
			FunctionalityFilterVo filtroVO) throws DAOException;

	public Collection<FunctionalityVo> getFoldersFunctionalities(DBConnection connection, Integer envId,
			String optionalCondition) throws DAOException {
		PreparedStatement pStm = null;
		ResultSet rs = null;

		Collection result = new ArrayList();

		try {

			Connection conn = AbstractFunctionalityDAO.getDBConnection(connection);

			// Placeholder 1 in this base SQL is bound to "F" below, and the environment and
			// optional conditions are appended after it.
			String sql = foldersOrLeavesSql;

			// Si recibe un environment
			if (envId != null && envId.intValue() != 0) {
				sql += " AND (fnc.env_id is null OR fnc.env_id = " + envId.intValue() + ")";
			} else {
				sql += " AND fnc.env_id is null";
			}

			// Condicion opcional
			if (StringUtil.notEmpty(optionalCondition)) {
				// optionalCondition is appended as raw SQL after AND. A null or empty value adds
				// nothing.
				sql += " AND " + optionalCondition;
			}

			pStm = StatementFactory.getStatement(conn, sql, true);
			pStm.setString(1, "F");
			rs = pStm.executeQuery();

			while (rs.next()) {
				result.add(createFunctionalityVo(connection, rs));
			}

		} catch (SQLException e) {
			throw new DAOException(e, pStm.toString());
		} finally {
			try {
				pStm.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		return result;
	}

	public Collection<FunctionalityVo> getAllFunctionalitiesSons(DBConnection connection, Integer fncIdFather)
			throws DAOException {
		PreparedStatement pStm = null;
		ResultSet rs = null;

		Collection result = new ArrayList();
		try {
			Connection conn = AbstractFunctionalityDAO.getDBConnection(connection);
			pStm = StatementFactory.getStatement(conn, allFunctionalitySonsSql, true);
			// Returns the rows for the given father id, bound as an int.
			pStm.setInt(1, fncIdFather);
			rs = pStm.executeQuery();
			while (rs.next()) {
				result.add(createFunctionalityVo(connection, rs));
			}
		} catch (SQLException sqle) {
			throw new DAOException(sqle, pStm.toString());
		} finally {
			try {
				pStm.close();
			} catch (SQLException sqle) {
				throw new DAOException(sqle);
			}
		}
		return result;
	}

	public Collection<FunctionalityVo> getAllFunctionalitiesForTree(DBConnection connection, Integer envId)
			throws DAOException {
		PreparedStatement pStm = null;
		ResultSet rs = null;
		Collection result = new ArrayList();
		try {
			Connection conn = AbstractFunctionalityDAO.getDBConnection(connection);
			String extraCondition = "";
			// A null envId restricts the tree to global rows. Otherwise the tree gets every type F
			// row plus the environment's rows whose id is above 1000, with envId bound as
			// placeholder 1.
			if (envId == null) {
				// Mostramos globales
				extraCondition = " AND fnc.env_id is null";
			} else {
				extraCondition = " and (fnc.fnc_type = 'F' or  (fnc.env_id = ? and  fnc.fnc_id_auto>1000)) ";
			}

			pStm = StatementFactory.getStatement(conn, allFunctionalitiesSql + extraCondition, true);
			if (envId != null) {
				pStm.setInt(1, envId);
			}
			rs = pStm.executeQuery();
			while (rs.next()) {
				result.add(createFunctionalityVo(connection, rs));
			}

		} catch (SQLException sqle) {
			throw new DAOException(sqle, pStm.toString());
		} finally {
			try {
				pStm.close();
			} catch (SQLException sqle) {
				throw new DAOException(sqle);
			}
		}
		return result;
	}

	public HashMap<Integer, Integer> cloneEnvironmentFunctionality(DBConnection connection, Integer fromEnvId,
			Integer toEnvId, String currentUserLogin) throws DAOException {
		PreparedStatement pStm = null;
		ResultSet rs = null;
		HashMap<Integer, Integer> hpFunkId = null;
		try {
			Connection conn = AbstractFunctionalityDAO.getDBConnection(connection);

			// First pass: each row of the source environment is re-created in the target
			// environment. Second pass: father links are pointed at the new copies.
			pStm = StatementFactory.getStatement(conn, functionalityToCloneSql, true);

			pStm.setInt(1, fromEnvId);
			rs = pStm.executeQuery();

			hpFunkId = new HashMap<Integer, Integer>();
			FunctionalityVo funcVO;
			Collection functionalitiesList = new ArrayList();
			String preSign;
			while (rs.next()) {
				funcVO = createVo(connection, rs);
				Integer toId = funcVO.getFncId();
				// Keeps the name prefix up to and including the first "_" and appends the current
				// millis, so "RPT_x" becomes "RPT_" plus a number. A name without "_" gives
				// indexOf -1, an empty prefix, and a name made only of digits.
				preSign = funcVO.getFncName().substring(0, funcVO.getFncName().indexOf("_") + 1);
				funcVO.setEnvId(toEnvId);
				funcVO.setFncName(preSign + System.currentTimeMillis());
				funcVO.setEntitySyncType(1);

				// The map value is read after this call, so it holds whatever id synchronizeDB
				// leaves on the VO (sync type 1).
				synchronizeDB(connection, funcVO, currentUserLogin);
				hpFunkId.put(toId, funcVO.getFncId());
				functionalitiesList.add(funcVO);
			}

			// Actualizamos los padres
			Iterator fncIts = functionalitiesList.iterator();
			while (fncIts.hasNext()) {
				funcVO = (FunctionalityVo) fncIts.next();
				Integer newFncFatherId = hpFunkId.get(funcVO.getFncIdFather());
				if (newFncFatherId != null) {
					funcVO.setFncIdFather(newFncFatherId);
					funcVO.setEntitySyncType(3);
					synchronizeDB(connection, funcVO, currentUserLogin);
				}
			}

		} catch (SQLException sqle) {
			throw new DAOException(sqle, pStm.toString());
		} finally {
			try {
				pStm.close();
			} catch (SQLException sqle) {
				throw new DAOException(sqle);
			}
		}
		// The returned map goes from source id to new id, and it is empty when the source
		// environment has no rows.
		return hpFunkId;
	}

	public boolean existFunctionalityName(DBConnection connection, Integer envId, String fncName, Integer fncId)
			throws DAOException {
		PreparedStatement pStm = null;
		ResultSet rs = null;
		try {
			Connection conn = AbstractFunctionalityDAO.getDBConnection(connection);
			pStm = StatementFactory.getStatement(conn, existFunctionalitySql, true);
			pStm.setInt(1, envId.intValue());
			// The name is upper-cased before binding. A null fncId is bound as 0, and true is
			// returned if any row matches.
			pStm.setString(2, fncName.toUpperCase());
			if (fncId != null) {
				pStm.setInt(3, fncId.intValue());
			} else {
				pStm.setInt(3, 0);
			}
			rs = pStm.executeQuery();
			if (rs.next()) {
				return true;
			}
		} catch (SQLException sqle) {
			throw new DAOException(sqle, pStm.toString());
		} finally {
			try {
				pStm.close();
			} catch (SQLException sqle) {
				throw new DAOException(sqle);
			}
		}
		return false;
	}

	public boolean hasFunctionalityWithImage(DBConnection connection, String filename) throws DAOException {
		PreparedStatement pStm = null;
		ResultSet rs = null;
		try {
			Connection conn = AbstractFunctionalityDAO.getDBConnection(connection);
			// Shares the image-dependency query with getImagesDependencies but only tests whether
			// a row exists.
			pStm = StatementFactory.getStatement(conn, imageDependenciesSql, true);
			pStm.setString(1, filename);
			rs = pStm.executeQuery();
			if (rs.next()) {
				return true;
			}
		} catch (SQLException sqle) {
			throw new DAOException(sqle, pStm.toString());
		} finally {
			try {
				pStm.close();
			} catch (SQLException sqle) {
				throw new DAOException(sqle);
			}
		}
		return false;
	}

	public void updateImagePath(DBConnection connection, String oldPath, String newPath) throws DAOException {
		PreparedStatement pStm = null;

		try {
			Connection conn = AbstractFunctionalityDAO.getDBConnection(connection);
			pStm = StatementFactory.getStatement(conn, updateImagePathSql, true);
			// The new path is bound first and the old path second, matching the order of the
			// update statement.
			pStm.setString(1, newPath);
			pStm.setString(2, oldPath);

			pStm.execute();
		} catch (SQLException sqle) {
			throw new DAOException(sqle, pStm.toString());
		} finally {
			try {
				pStm.close();
			} catch (SQLException sqle) {
				throw new DAOException(sqle);
			}
		}
		return;
	}

	public Collection<FunctionalityVo> getImagesDependencies(DBConnection connection, String name) throws DAOException {
		PreparedStatement pStm = null;
		ResultSet rs = null;
		Collection result = new ArrayList();
		try {
			Connection conn = AbstractFunctionalityDAO.getDBConnection(connection);
			// Returns every functionality row that the image-dependency query finds for the given
			// name.
			pStm = StatementFactory.getStatement(conn, imageDependenciesSql, true);
			pStm.setString(1, name);
			rs = pStm.executeQuery();

			while (rs.next()) {
				result.add(createFunctionalityVo(connection, rs));
			}

		} catch (SQLException sqle) {
			throw new DAOException(sqle, pStm.toString());
		} finally {
			try {
				pStm.close();
			} catch (SQLException sqle) {
				throw new DAOException(sqle);
			}
		}
		return result;
	}

	public FunctionalityVo getUserFunctionalityByName(DBConnection connection, Integer usrId, String fncName)
			throws DAOException {
		PreparedStatement pStm = null;
		ResultSet rs = null;
		FunctionalityVo result = null;
		try {
			Connection conn = AbstractFunctionalityDAO.getDBConnection(connection);
			pStm = StatementFactory.getStatement(conn, userFunctionalityByUpperNameSql, true);
			pStm.setInt(1, usrId.intValue());
			// The user id and upper-cased name are bound in that order. Only the first row is
			// mapped, and null is returned when there is none.
			pStm.setString(2, fncName.toUpperCase());
			rs = pStm.executeQuery();
			if (rs.next())
				result = createFunctionalityVo(connection, rs);
		} catch (SQLException sqle) {
			throw new DAOException(sqle, pStm.toString());
		} finally {
			try {
				pStm.close();
			} catch (SQLException sqle) {
				throw new DAOException(sqle);
			}
		}
		return result;
	}

	public FunctionalityVo getApiaFunctionalityByName(DBConnection connection, Integer envId, String fncName)
			throws DAOException {
		PreparedStatement pStm = null;
		ResultSet rs = null;
		FunctionalityVo result = null;
		try {
			Connection conn = AbstractFunctionalityDAO.getDBConnection(connection);
			pStm = StatementFactory.getStatement(conn, apiaFunctionalityByNameSql, true);
			// A null envId is bound as an SQL NULL of INTEGER type rather than failing on
			// unboxing. The name is upper-cased and only the first match is returned.
			if (envId != null) {
				pStm.setInt(1, envId.intValue());
			} else {
				pStm.setNull(1, java.sql.Types.INTEGER);
			}

			pStm.setString(2, fncName.toUpperCase());
			rs = pStm.executeQuery();
			if (rs.next())
				result = createFunctionalityVo(connection, rs);
		} catch (SQLException sqle) {
			throw new DAOException(sqle, pStm.toString());
		} finally {
			try {
				pStm.close();
			} catch (SQLException sqle) {
				throw new DAOException(sqle);
			}
		}
		return result;
	}

}

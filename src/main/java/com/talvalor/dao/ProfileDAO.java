/*
 * Reads and writes profile rows across several database dialects. getInstance picks a
 * dialect-specific subclass from Configuration.DB_IMPLEMENTATION, while the shared query methods
 * here run SQL texts loaded into static fields from the class's resource bundle. Nearly every
 * query method follows one pattern: get a PreparedStatement from StatementFactory on the
 * connection behind the DBConnection, bind parameters by position, map each row to a ProfileVo
 * through the inherited createProfileVo, and close the statement in a finally block. SQLExceptions
 * are rethrown as DAOException. synchronizeDB writes a profile and its child links in an order set
 * by its sync type, and insertLog writes only when logActivity is on.
 */
package com.talvalor.dao;

import com.talvalor.Configuration;
import com.talvalor.Parameters;
import com.talvalor.dao.gen.AbstractProfileDAO;

import com.talvalor.vo.EnvPrfDashboardVo;
import com.talvalor.vo.EnvProfileVo;
import com.talvalor.vo.EnvironmentVo;
import com.talvalor.vo.PrfFuncionalityVo;
import com.talvalor.vo.ProfileVo;
import com.talvalor.vo.filter.ProfileFilterVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.StringUtil;
import com.st.util.i18n.I18N;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Abstract data access for profiles. The SQL text is read once, at class load, from the resource
 * bundle "com.talvalor.dao.ProfileDAO". Each statement is bound by position, so the order of its
 * placeholders must match the set calls in the method that uses it.
 */
public abstract class ProfileDAO extends AbstractProfileDAO {

	/**
	 * The fallback handed to Configuration.logDAOActivity when logActivity is computed. That
	 * happens once at class initialization, so changing defaultLog afterwards does not change
	 * logActivity.
	 */
	public static boolean defaultLog = true;
	/**
	 * Decides whether insertLog writes anything. It is evaluated once, at class initialization,
	 * from the configuration lookup keyed by "ProfileDAO".
	 */
	public static boolean logActivity = Configuration.logDAOActivity("ProfileDAO", defaultLog);
	/**
	 * Must stay declared above every SQL field. Static initializers run in text order, so a SQL
	 * field placed before it would call getString on null and class initialization would fail.
	 */
	private static I18N messages = new I18N("com.talvalor.dao.ProfileDAO");
	/**
	 * Query behind isProfileUsed, with one integer placeholder for the profile id.
	 */
	private static String isProfileUsedSql = messages.getString("SQL_IS_PROFILE_USED");

	/**
	 * Compares Configuration.DB_IMPLEMENTATION with five fixed names, case-sensitively through
	 * equals, and returns whatever the matching dialect class's getInstance gives. For example,
	 * "POSTGRES" yields ProfileDAO_Pgr.getInstance().
	 */
	public static ProfileDAO getInstance()
	{
		if ("ORACLE".equals(Configuration.DB_IMPLEMENTATION))
			return ProfileDAO_Ora.getInstance();
		else if ("POSTGRES".equals(Configuration.DB_IMPLEMENTATION))
			return ProfileDAO_Pgr.getInstance();
		else if ("SQLSERVER".equals(Configuration.DB_IMPLEMENTATION))
			return ProfileDAO_Msq.getInstance();
		else if ("MYSQL".equals(Configuration.DB_IMPLEMENTATION))
			return ProfileDAO_MySql.getInstance();
		else if ("DB2".equals(Configuration.DB_IMPLEMENTATION))
		    return ProfileDAO_DB2.getInstance();
		// Any other value, including null (equals on a literal never throws), ends here, so
		// callers get null back for a name outside the five.
		return null;
	}
	
	/**
	 * For every sync type other than 5 the profile itself is written first, then its children.
	 * Children go in a fixed order: global functionalities, then dashboards, then environments. A
	 * null child collection is skipped.
	 */
	@Override
	public void synchronizeDB(DBConnection dbConn, ProfileVo vo, String schema) throws DAOException{
		// sync type 5: children are synchronized before the profile itself
		if (vo.getEntitySyncType() != 5){
			super.synchronizeDB(dbConn, vo, schema);
		}
		if (vo.getGlobalFunctionalities()!=null){
			for (PrfFuncionalityVo vo1 : vo.getGlobalFunctionalities()){
				// Each child gets the parent's current prfId just before its own DAO synchronizes
				// it. The dashboard and environment loops below overwrite their children's prfId
				// the same way.
				vo1.setPrfId(vo.getPrfId());
				PrfFuncionalityDAO.getInstance().synchronizeDB(dbConn, vo1, schema);
			}
		}
		if (vo.getAllDashboards()!=null){
			for (EnvPrfDashboardVo vo1 : vo.getAllDashboards()){
				vo1.setPrfId(vo.getPrfId());
				EnvPrfDashboardDAO.getInstance().synchronizeDB(dbConn, vo1, schema);
			}
		}
		if (vo.getEnvironments()!=null){
			for (EnvProfileVo vo1 : vo.getEnvironments()){
				vo1.setPrfId(vo.getPrfId());
				EnvProfileDAO.getInstance().synchronizeDB(dbConn, vo1, schema);
			}
		}
		// Mirrors the first check, so the profile row is synchronized exactly once whichever sync
		// type applies.
		if (vo.getEntitySyncType() == 5){
			super.synchronizeDB(dbConn, vo, schema);
		}
		
	}	
	
	/**
	 * Used by existProfName: placeholder 1 is the upper-cased name and placeholder 2 is the id, or
	 * 0 when none is given. An environment filter may be appended after it as plain text.
	 */
	private static String existProfileSql = messages.getString("SQL_EXIST_PROFILE");

	/**
	 * Used by existProfNameEnvironment, with the name at placeholder 1 and the environment id at
	 * placeholder 2.
	 */
	private static String existProfileEnvSql = messages.getString("SQL_EXIST_PROFILE_ENV");

	private static String allProfilesSql = messages.getString("SQL_GET_ALL_PROFILES");

	private static String allEnvProfilesSql = messages.getString("SQL_GET_ALL_ENV_PROFILES");

	private static String allEnvAndGlobalProfilesSql = messages.getString("SQL_GET_ALL_ENV_AND_GLOBAL_PROFILES");

	private static String monBusProfilesSql = messages.getString("SQL_GET_MON_BUS_PROFILES");

	private static String userProfilesSql = messages.getString("SQL_GET_USER_PROFILES");

	/**
	 * Base text for getFinderProfiles. Optional name and description conditions beginning " and"
	 * are appended, so the text must end where another condition is valid.
	 */
	private static String finderSql = messages.getString("SQL_FINDER");
	/**
	 * Base text for getFinderProfilesEnv. Its first placeholder is the environment id, and an
	 * optional name condition may follow it.
	 */
	private static String finderEnvSql = messages.getString("SQL_FINDER_ENV");

	private static String busEntDependenciesSql = messages.getString("SQL_GET_BUS_ENT_DEP");

	private static String functionalityDepSql = messages.getString("SQL_GET_FNC_DEP");

	private static String userEnvProfilesSql = messages.getString("SQL_GET_USER_ENV_PROFILES");

	/**
	 * Used by the four-argument getUserEnvProfiles, which may append " AND p.prf_name like ?"
	 * after it.
	 */
	private static String userAllEnvProfilesSql = messages.getString("SQL_GET_USER_ALL_ENV_PROFILES");

	private static String functionalityDep2Sql = messages.getString("SQL_GET_FNC_DEP_2");

	/**
	 * Used by getUserProfilesForEnvironment, which appends a parenthesized id list directly after
	 * this text. The text must therefore end just before that list.
	 */
	private static String userProfilesEnvSql = messages.getString("SQL_GET_USR_PRF_ENV");

	/**
	 * Base for getEnvProfiles, which appends a condition on p.prf_name. The text must therefore
	 * use alias p for the profile table and end ready for another AND.
	 */
	private static String envProfilesSql = messages.getString("SQL_ENV_PROFILES");

	private static String profileByNameSql = messages.getString("SQL_GET_PROFILE_BY_NAME");

	private static String envDependenciesSql = messages.getString("SQL_GET_ENV_DEPENDENCIES");

	private static String cubeNavProfilesSql = messages.getString("SQL_GET_CUBE_NAV_PROFILES");

	private static String globalCubeNavProfilesSql = messages.getString("SQL_GET_GLOBAL_CUBE_NAV_PROFILES");

	private static String envCubeNavProfilesSql = messages.getString("SQL_GET_ENV_CUBE_NAV_PROFILES");

	private static String profilesByUserIdSql = messages.getString("SQL_GET_PROFILES_BY_USER_ID");

	private static String userEnvGlobalProfilesSql = messages.getString("SQL_GET_PROFILES_ENV_GLOBAL_BY_USER_ID");

	private static String dashboardProfilesSql = messages.getString("SQL_GET_DASHBOARD_PROFILES");

	private static String reportFunctionalityDepSql = messages.getString("SQL_GET_REP_FNC_DEP");

	private static String dashboardDependenciesSql = messages.getString("SQL_GET_DSH_DEPENDENCIES");

	private static String monDocumentDependenciesSql = messages.getString("SQL_GET_MON_DOCUMENT_DEPENDENCIES");

	/**
	 * Filters one environment's profiles by name, using equality or LIKE as chosen by exact. The
	 * name is upper-cased and passed through StringUtil.escapeSQL. With exact false it is wrapped
	 * in percent signs, so "ab" binds "%AB%"; with exact true it binds "AB" against "= ?". A null
	 * name throws NullPointerException at toUpperCase.
	 */
	public Collection<ProfileVo> getEnvProfiles(DBConnection dbConn, String name, Integer envId, boolean exact)throws DAOException {
		PreparedStatement pstmt = null;
		ResultSet rset = null;
		// Created before the try, so a query with no rows returns an empty list rather than null.
		// The other list methods follow the same rule.
		Collection<ProfileVo> userProfiles = new ArrayList<ProfileVo>();
		try {
			pstmt = StatementFactory.getStatement(getDBConnection(dbConn), envProfilesSql+" AND p.prf_name "+ (exact?" = ":" like ") + "?",true);
			// envId comes first, then the name, matching the base text followed by the appended
			// condition.
			pstmt.setInt(1, envId);
			pstmt.setString(2,(exact?"":"%")+StringUtil.escapeSQL(name.toUpperCase())+(exact?"":"%"));
			rset = pstmt.executeQuery();
			while(rset.next())
			{
				userProfiles.add(createProfileVo(dbConn, rset));
			}
		} catch(SQLException sqle){
			throw new DAOException(sqle, pstmt.toString());
		} finally {
			try {
				// Closing the statement also closes its open ResultSet under JDBC, which is why
				// rset is never closed on its own here or in the other methods.
				pstmt.close();
			} catch(SQLException e) {
				throw new DAOException(e);
			}
		}
		// The cast always succeeds because the collection was created as an ArrayList; callers
		// still see only the Collection type.
		return (ArrayList<ProfileVo>) userProfiles;
	}
	
	/**
	 * Returns every matching row with no cap, unlike getBusEntDependencies, which stops after a
	 * limit.
	 */
	public Collection<ProfileVo> getMonBusDependencies(DBConnection dbConn, Integer monId, Integer busId)throws DAOException {
		PreparedStatement pstmt = null;
		ResultSet rset = null;
		Collection<ProfileVo> userProfiles = new ArrayList<ProfileVo>();
		try {
			pstmt = StatementFactory.getStatement(getDBConnection(dbConn),monBusProfilesSql,true);
			pstmt.setInt(1, monId);
			pstmt.setInt(2, busId);
			rset = pstmt.executeQuery();
			while(rset.next())
			{
				userProfiles.add(createProfileVo(dbConn, rset));
			}
		} catch(SQLException sqle){
			throw new DAOException(sqle, pstmt.toString());
		} finally {
			try {
				pstmt.close();
			} catch(SQLException e) {
				throw new DAOException(e);
			}
		}
		return (ArrayList<ProfileVo>) userProfiles;
	}
	
		/**
		 * Three-argument form: binds envId then userId and returns all matching rows. The
		 * four-argument overload below uses a different base text.
		 */
		public Collection<ProfileVo> getUserEnvProfiles(DBConnection dbConn, Integer envId, String userId)throws DAOException {
		PreparedStatement pstmt = null;
		ResultSet rset = null;
		Collection<ProfileVo> userProfiles = new ArrayList<ProfileVo>();
		try {
			pstmt = StatementFactory.getStatement(getDBConnection(dbConn),userEnvProfilesSql,true);
			pstmt.setInt(1, envId);
			pstmt.setString(2, userId);
			rset = pstmt.executeQuery();
			while(rset.next())
			{
				userProfiles.add(createProfileVo(dbConn, rset));
			}
		} catch(SQLException sqle){
			throw new DAOException(sqle, pstmt.toString());
		} finally {
			try {
				pstmt.close();
			} catch(SQLException e) {
				throw new DAOException(e);
			}
		}
		return (ArrayList<ProfileVo>) userProfiles;
	}

	/**
	 * Adds an optional name filter. Only a non-null, non-empty profileName appends the LIKE
	 * condition and its third placeholder, so the number of set calls always matches the text. The
	 * name is upper-cased and wrapped, so "adm" binds "%ADM%". Unlike getEnvProfiles, it is not
	 * passed through escapeSQL.
	 */
	public Collection<ProfileVo> getUserEnvProfiles(DBConnection dbConn, Integer envId, String userId, String profileName)throws DAOException {
		PreparedStatement pstmt = null;
		ResultSet rset = null;
		Collection<ProfileVo> userProfiles = new ArrayList<ProfileVo>();
		try {
			Connection conn = getDBConnection(dbConn);
			StringBuffer sb = new StringBuffer(userAllEnvProfilesSql);
			boolean bindName = false;
			if (profileName != null && !"".equals(profileName)){
				sb.append(" AND p.prf_name like ?");
				bindName = true;
			}
			pstmt = StatementFactory.getStatement(conn,sb.toString(),true);
			pstmt.setInt(1, envId);
			pstmt.setString(2, userId);
			if (bindName)
				pstmt.setString(3, "%" + profileName.toUpperCase() + "%");
			rset = pstmt.executeQuery();
			while(rset.next())
			{
				userProfiles.add(createProfileVo(dbConn, rset));
			}
		} catch(SQLException sqle){
			throw new DAOException(sqle, pstmt.toString());
		} finally {
			try {
				pstmt.close();
			} catch(SQLException e) {
				throw new DAOException(e);
			}
		}
		return (ArrayList<ProfileVo>) userProfiles;
	}

	/**
	 * Only userId is bound. The environment ids are written into the SQL text itself as a
	 * comma-separated list: environments with ids 3 and 7 append " (3,7)" after
	 * userProfilesEnvSql.
	 */
	public Collection<ProfileVo> getUserProfilesForEnvironment(DBConnection dbConn, String userId, Collection<EnvironmentVo> environments )throws DAOException {
		PreparedStatement pstmt = null;
		ResultSet rset = null;
		Collection<ProfileVo> userProfiles = new ArrayList<ProfileVo>();
		try {
			Connection conn = getDBConnection(dbConn);
			String sql = userProfilesEnvSql;
			String envIds = "";
			if (environments !=null){
				for (EnvironmentVo envVo : environments){
					if (envIds.length()!=0)
						envIds+=",";
					envIds+=envVo.getEnvId();
				}
			}
			// A null or empty environment collection would leave nothing between the parentheses.
			// A fixed literal list is written instead, so the statement text always ends with a
			// parenthesized list.
			if (envIds.length()!=0)
				sql += " ("+envIds +")";
			else
				sql += " (000000)";
			
			pstmt = StatementFactory.getStatement(conn,sql,true);
			pstmt.setString(1, userId);
			rset = pstmt.executeQuery();
			while(rset.next())
			{
				userProfiles.add(createProfileVo(dbConn, rset));
			}
		} catch(SQLException sqle){
			throw new DAOException(sqle, pstmt.toString());
		} finally {
			try {
				pstmt.close();
			} catch(SQLException e) {
				throw new DAOException(e);
			}
		}
		return (ArrayList<ProfileVo>) userProfiles;
	}

	/**
	 * Answers true as soon as the query returns any row, without reading a column. A query text
	 * that yields a row even when nothing uses the profile, such as a bare count, would make this
	 * always true.
	 */
	public boolean isProfileUsed(DBConnection dbConn, Integer id)throws DAOException {
		PreparedStatement pstmt = null;
		ResultSet rset = null;
		try { 
			pstmt = StatementFactory.getStatement(getDBConnection(dbConn),isProfileUsedSql,true);
			pstmt.setInt(1, id);
			
			rset = pstmt.executeQuery();
			if(rset.next())
			{
				return true;
			}
			else
				return false;
		} catch(SQLException sqle){
			throw new DAOException(sqle, pstmt.toString());
		} finally {
			try {
				pstmt.close();
			} catch(SQLException e) {
				throw new DAOException(e);
			}
		}
	}

	/**
	 * Left abstract, so the dialect subclass supplies the count, and getPagedList below supplies
	 * the page, for the same clientId, catId and filter.
	 */
	public abstract Integer getPagedListCount(DBConnection dbConn, Integer clientId, Integer catId, ProfileFilterVo filter)throws DAOException;

	public abstract Collection<ProfileVo> getPagedList(DBConnection dbConn, Integer clientId, Integer catId, ProfileFilterVo filter)throws DAOException;

	/**
	 * Looks up the upper-cased name and returns the prfId of the first row, or 0 when no row
	 * matches. A given envId is appended as text rather than bound: envId 12 adds " and envId =
	 * 12". No placeholder is added, so the two set calls fit both branches.
	 */
	public Integer existProfName(DBConnection dbConn, String name, Integer id, Integer envId )throws DAOException {
		PreparedStatement pstmt = null;
		ResultSet rset = null;
		try { 
			StringBuffer sb = new StringBuffer();
			if (envId != null) {
				sb.append(" and envId = "+envId);
				pstmt = StatementFactory.getStatement(getDBConnection(dbConn),existProfileSql+sb.toString(),true);
			}
			else {
				pstmt = StatementFactory.getStatement(getDBConnection(dbConn),existProfileSql,true);

			}
			// A null name throws NullPointerException here, and a null id binds 0 at placeholder
			// 2.
			pstmt.setString(1, name.toUpperCase());
			if (id!=null)
				pstmt.setInt(2, id);
			else
				pstmt.setInt(2, 0);
			
			rset = pstmt.executeQuery();
			Integer retValue=0;
			if(rset.next())
			{
				// The prfId is read from a full createProfileVo mapping of the first row; any
				// further rows are ignored.
				return createProfileVo(dbConn, rset).getPrfId();
			}
			return retValue;
		} catch(SQLException sqle){
			throw new DAOException(sqle, pstmt.toString());
		} finally {
			try {
				pstmt.close();
			} catch(SQLException e) {
				throw new DAOException(e);
			}
		}
	}
	
	/**
	 * Unlike existProfName, the name is bound exactly as given, without upper-casing, and only
	 * whether a row exists is reported.
	 */
	public boolean existProfNameEnvironment(DBConnection dbConn, String name, Integer envId)throws DAOException {
		PreparedStatement pstmt = null;
		ResultSet rset = null;
		try { 
			pstmt = StatementFactory.getStatement(getDBConnection(dbConn),existProfileEnvSql,true);
			pstmt.setString(1, name);
			pstmt.setInt(2, envId);			
			rset = pstmt.executeQuery();
			if(rset.next())
			{
				return true;
			}
			return false;
		} catch(SQLException sqle){
			throw new DAOException(sqle, pstmt.toString());
		} finally {
			try {
				pstmt.close();
			} catch(SQLException e) {
				throw new DAOException(e);
			}
		}
	}
	
	/**
	 * The SQL text holds the profile id and environment id pair twice, in the order profId, envId,
	 * profId, envId. All four set calls must keep that order if the text changes.
	 */
	public Collection<ProfileVo> getFunctionalityDep(DBConnection dbConn, Integer profId, Integer envId)throws DAOException {
		PreparedStatement pstmt = null;
		ResultSet rset = null;
		Collection<ProfileVo> results = new ArrayList<ProfileVo>();
		try {
			pstmt = StatementFactory.getStatement(getDBConnection(dbConn),functionalityDepSql,true);
			pstmt.setInt(1, profId);
			pstmt.setInt(2, envId);
			pstmt.setInt(3, profId);
			pstmt.setInt(4, envId);
			rset = pstmt.executeQuery();
			while(rset.next())
			{
				results.add(createProfileVo(dbConn, rset));
			}
		} catch(SQLException sqle){
			throw new DAOException(sqle, pstmt.toString());
		} finally {
			try {
				pstmt.close();
			} catch(SQLException e) {
				throw new DAOException(e);
			}
		}
		return (ArrayList<ProfileVo>) results;
	}

	/**
	 * Same binding as the environment-scoped getFunctionalityDep, plus a fifth placeholder that
	 * takes envId again.
	 */
	public Collection<ProfileVo> getReportFunctionalityDep(DBConnection dbConn, Integer profId, Integer envId)throws DAOException {
		PreparedStatement pstmt = null;
		ResultSet rset = null;
		Collection<ProfileVo> results = new ArrayList<ProfileVo>();
		try {
			pstmt = StatementFactory.getStatement(getDBConnection(dbConn),reportFunctionalityDepSql,true);
			pstmt.setInt(1, profId);
			pstmt.setInt(2, envId);
			pstmt.setInt(3, profId);
			pstmt.setInt(4, envId);
			pstmt.setInt(5, envId);
			rset = pstmt.executeQuery();
			while(rset.next())
			{
				results.add(createProfileVo(dbConn, rset));
			}
		} catch(SQLException sqle){
			throw new DAOException(sqle, pstmt.toString());
		} finally {
			try {
				pstmt.close();
			} catch(SQLException e) {
				throw new DAOException(e);
			}
		}
		return (ArrayList<ProfileVo>) results;
	}

	/**
	 * Environment-free overload using its own text, whose two placeholders both receive profId.
	 */
	public Collection<ProfileVo> getFunctionalityDep(DBConnection dbConn, Integer profId)throws DAOException {
		PreparedStatement pstmt = null;
		ResultSet rset = null;
		Collection<ProfileVo> results = new ArrayList<ProfileVo>();
		try {
			pstmt = StatementFactory.getStatement(getDBConnection(dbConn),functionalityDep2Sql,true);
			pstmt.setInt(1, profId);
			pstmt.setInt(2, profId);
			rset = pstmt.executeQuery();
			while(rset.next())
			{
				results.add(createProfileVo(dbConn, rset));
			}
		} catch(SQLException sqle){
			throw new DAOException(sqle, pstmt.toString());
		} finally {
			try {
				pstmt.close();
			} catch(SQLException e) {
				throw new DAOException(e);
			}
		}
		return (ArrayList<ProfileVo>) results;
	}
	
	/**
	 * Binds no parameters and returns every row the query yields.
	 */
	public Collection<ProfileVo> getAllProfiles(DBConnection dbConn) throws DAOException{
		PreparedStatement pstmt = null;
		ResultSet rset = null;
		Collection<ProfileVo> userProfiles = new ArrayList<ProfileVo>();
		try {
			pstmt = StatementFactory.getStatement(getDBConnection(dbConn),allProfilesSql,true);
			rset = pstmt.executeQuery();
			while(rset.next())
			{
				userProfiles.add(createProfileVo(dbConn, rset));
			}
		} catch(SQLException sqle){
			throw new DAOException(sqle, pstmt.toString());
		} finally {
			try {
				pstmt.close();
			} catch(SQLException e) {
				throw new DAOException(e);
			}
		}
		return (ArrayList<ProfileVo>) userProfiles;
	}
	
	/**
	 * Fills a fresh ArrayList with one environment's profiles. getAllEnvAndGlobalProfiles reuses
	 * that list and appends to it.
	 */
	public Collection<ProfileVo> getAllEnvProfiles(DBConnection dbConn, Integer envId) throws DAOException{
		PreparedStatement pstmt = null;
		ResultSet rset = null;
		Collection<ProfileVo> userProfiles = new ArrayList<ProfileVo>();
		try {
			pstmt = StatementFactory.getStatement(getDBConnection(dbConn),allEnvProfilesSql,true);
			pstmt.setInt(1, envId);
			rset = pstmt.executeQuery();
			while(rset.next())
			{
				userProfiles.add(createProfileVo(dbConn, rset));
			}
		} catch(SQLException sqle){
			throw new DAOException(sqle, pstmt.toString());
		} finally {
			try {
				pstmt.close();
			} catch(SQLException e) {
				throw new DAOException(e);
			}
		}
		return (ArrayList<ProfileVo>) userProfiles;
	}

	/**
	 * Runs two statements. getAllEnvProfiles opens and closes its own, then a second,
	 * parameterless query appends its rows to the same ArrayList. Environment rows come first, and
	 * a profile returned by both queries appears twice because nothing removes duplicates.
	 */
	public Collection<ProfileVo> getAllEnvAndGlobalProfiles(DBConnection dbConn, Integer envId) throws DAOException{
		PreparedStatement pstmt = null;
		ResultSet rset = null;
		Collection<ProfileVo> userProfiles;
		try {
			userProfiles = getAllEnvProfiles(dbConn, envId);
			pstmt = StatementFactory.getStatement(getDBConnection(dbConn),allEnvAndGlobalProfilesSql,true);
			rset = pstmt.executeQuery();
			while(rset.next())
			{
				userProfiles.add(createProfileVo(dbConn, rset));
			}
		} catch(SQLException sqle){
			throw new DAOException(sqle, pstmt.toString());
		} finally {
			try {
				pstmt.close();
			} catch(SQLException e) {
				throw new DAOException(e);
			}
		}
		return userProfiles;
	}
	
	/**
	 * Caps the result by Parameters.MAX_DEPENDENCIES_SHOWN; the counting is traced at the loop
	 * condition.
	 */
	public Collection<ProfileVo> getEnvironmentDependencies(DBConnection dbConn, Integer envId)throws DAOException {
		PreparedStatement pstmt = null;
		ResultSet rset = null;
		Collection<ProfileVo> userProfiles = new ArrayList<ProfileVo>();
		try {
			pstmt = StatementFactory.getStatement(getDBConnection(dbConn),envDependenciesSql,true);
			pstmt.setInt(1, envId);
			rset = pstmt.executeQuery();
			int count =-1;
			// count starts at -1 and is compared before it is incremented. With a limit of 2, the
			// values -1, 0 and 1 pass and three rows are kept; the fourth test sees 2 < 2 and
			// stops. rset.next() runs before the test, so the cursor moves one row further before
			// the loop ends.
			while(rset.next() && count++< Parameters.MAX_DEPENDENCIES_SHOWN )
			{
				userProfiles.add(createProfileVo(dbConn, rset));
			}
		} catch(SQLException sqle){
			throw new DAOException(sqle, pstmt.toString());
		} finally {
			try {
				pstmt.close();
			} catch(SQLException e) {
				throw new DAOException(e);
			}
		}
		return (ArrayList<ProfileVo>) userProfiles;
	}

	/**
	 * Profiles for one user id, bound as a string. getProfilesByUserId has the same shape but uses
	 * its own SQL key.
	 */
	public Collection<ProfileVo> getUserProfiles(DBConnection dbConn, String userId)throws DAOException {
		PreparedStatement pstmt = null;
		ResultSet rset = null;
		Collection<ProfileVo> userProfiles = new ArrayList<ProfileVo>();
		try {
			pstmt = StatementFactory.getStatement(getDBConnection(dbConn),userProfilesSql,true);
			pstmt.setString(1, userId);
			rset = pstmt.executeQuery();
			while(rset.next())
			{
				userProfiles.add(createProfileVo(dbConn, rset));
			}
		} catch(SQLException sqle){
			throw new DAOException(sqle, pstmt.toString());
		} finally {
			try {
				pstmt.close();
			} catch(SQLException e) {
				throw new DAOException(e);
			}
		}
		return (ArrayList<ProfileVo>) userProfiles;
	}

	/**
	 * Searches by name only, passing null for description so no description condition is added.
	 */
	public Collection<ProfileVo> getFinderProfiles(DBConnection dbConn, String name, Integer maxResults, boolean exact)throws DAOException {
		return getFinderProfiles(dbConn, name, null, maxResults, exact);
	}
	
	/**
	 * Builds the extra conditions and their values together, so each appended "?" takes its value
	 * from params in the same order. The name is upper-cased and matched by equality or LIKE, as
	 * exact chooses. The description always uses LIKE and keeps its case. With name "sales", no
	 * description and exact false, the text gains " and prf_name like ?" bound to "%SALES%".
	 */
	public Collection<ProfileVo> getFinderProfiles(DBConnection dbConn, String name, String description, Integer maxResults, boolean exact)throws DAOException {
		PreparedStatement pstmt = null;
		ResultSet rset = null;
		Collection<ProfileVo> userProfiles = new ArrayList<ProfileVo>();
		try {
			StringBuffer sb = new StringBuffer();
			Collection<String> params = new ArrayList<String>();
			// This if has no braces, so the whole if/else on exact is its single body. A statement
			// added here without braces would change what the name check covers.
			if (name !=null && name.length()>0)
				if (exact) {
					sb.append(" and prf_name = ?");
					params.add(name.toUpperCase());
				} else {
					sb.append(" and prf_name like ?");
					params.add("%" + name.toUpperCase() + "%");
				}
			if (description !=null && description.length()>0) {
				sb.append(" and prf_desc like ?");
				params.add("%" + description + "%");
			}

			String sql = finderSql + sb.toString();
			pstmt = StatementFactory.getStatement(getDBConnection(dbConn),sql,true);
			int idx = 1;
			for (String param : params)
				pstmt.setString(idx++, param);
			rset = pstmt.executeQuery();
			// cont counts rows after they are added, and the loop breaks once it exceeds
			// maxResults. With maxResults 2, the tests 2<1 and 2<2 fail, then 2<3 breaks after the
			// third row is added, so up to maxResults + 1 rows return. A null maxResults returns
			// every row.
			int cont =0 ;
			while(rset.next()){
				userProfiles.add(createProfileVo(dbConn, rset));
				if (maxResults!=null && maxResults<++cont)
					break;
			}
		} catch(SQLException sqle){
			throw new DAOException(sqle, pstmt.toString());
		} finally {
			try {
				pstmt.close();
			} catch(SQLException e) {
				throw new DAOException(e);
			}
		}
		return (ArrayList<ProfileVo>) userProfiles;
	}

	/**
	 * envId is always placeholder 1. The name LIKE condition, with its upper-cased,
	 * percent-wrapped value, is placeholder 2 only when name is non-empty. Rows are capped the
	 * same way as in getFinderProfiles.
	 */
	public Collection<ProfileVo> getFinderProfilesEnv(DBConnection dbConn, String name, Integer maxResults, Integer envId)throws DAOException {
		PreparedStatement pstmt = null;
		ResultSet rset = null;
		Collection<ProfileVo> userProfiles = new ArrayList<ProfileVo>();
		try {
			StringBuffer sb = new StringBuffer();
			boolean bindName = false;
			if (name !=null && name.length()>0) {
				sb.append(" and prf_name like ?");
				bindName = true;
			}
			String sql = finderEnvSql + sb.toString();
			pstmt = StatementFactory.getStatement(getDBConnection(dbConn),sql,true);
			pstmt.setInt(1, envId);
			if (bindName)
				pstmt.setString(2, "%" + name.toUpperCase() + "%");
			rset = pstmt.executeQuery();
			int cont =0 ;
			while(rset.next()){
				userProfiles.add(createProfileVo(dbConn, rset));
				if (maxResults!=null && maxResults<++cont)
					break;
			}
		} catch(SQLException sqle){
			throw new DAOException(sqle, pstmt.toString());
		} finally {
			try {
				pstmt.close();
			} catch(SQLException e) {
				throw new DAOException(e);
			}
		}
		return (ArrayList<ProfileVo>) userProfiles;
	}

	/**
	 * Binds busId then envId and caps rows as in getEnvironmentDependencies, so at most
	 * Parameters.MAX_DEPENDENCIES_SHOWN + 1 profiles come back.
	 */
	public Collection<ProfileVo> getBusEntDependencies(DBConnection dbConn, Integer busId, Integer envId)throws DAOException {
		PreparedStatement pstmt = null;
		ResultSet rset = null;
		Collection<ProfileVo> userProfiles = new ArrayList<ProfileVo>();
		try {
			pstmt = StatementFactory.getStatement(getDBConnection(dbConn),busEntDependenciesSql,true);
			pstmt.setInt(1, busId);
			pstmt.setInt(2, envId);
			rset = pstmt.executeQuery();
			int count =-1;
			while(rset.next() && count++< Parameters.MAX_DEPENDENCIES_SHOWN )
			{
				userProfiles.add(createProfileVo(dbConn, rset));
			}
		} catch(SQLException sqle){
			throw new DAOException(sqle, pstmt.toString());
		} finally {
			try {
				pstmt.close();
			} catch(SQLException e) {
				throw new DAOException(e);
			}
		}
		return (ArrayList<ProfileVo>) userProfiles;
	}

	/**
	 * Skips the inherited log write entirely when logActivity is false. The public static flag is
	 * read on each call, so changing it at run time takes effect on the next insert.
	 */
	@Override
	protected void insertLog(DBConnection dbConn, ProfileVo vo, String user, String log)throws DAOException {
		if (ProfileDAO.logActivity) {
			super.insertLog(dbConn, vo, user, log);
		}
	}

	/**
	 * Public wrapper over the inherited createProfileVo that turns its SQLException into
	 * DAOException, for callers mapping rows from their own result sets.
	 */
	public ProfileVo createVo(DBConnection dbConn, ResultSet rset )throws DAOException {
		try {
			return createProfileVo(dbConn, rset);
		} catch (SQLException e) {
			throw new DAOException(e);
		}
	}
	
	/**
	 * Looks up the name exactly as given, without upper-casing, and returns the first row's
	 * profile or null when there is none. Any other Exception raised inside the try is also
	 * wrapped in DAOException.
	 */
	public ProfileVo getProfileVoByName(DBConnection dbConn, String name)throws DAOException {
		PreparedStatement pstmt = null;
		ResultSet rset = null;
		try {
			pstmt = StatementFactory.getStatement(getDBConnection(dbConn),profileByNameSql,true);
			pstmt.setString(1, name);
			rset = pstmt.executeQuery();
			if(rset.next()){
				return createProfileVo(dbConn, rset);
			}else
				return null;
		} catch(SQLException sqle){
			throw new DAOException(sqle, pstmt.toString());
		} catch (Exception e) {
			throw new DAOException(e);
		} finally {
			try {
				pstmt.close();
			} catch(SQLException e) {
				throw new DAOException(e);
			}
		}		
	}
	
	/**
	 * Binds a LIKE pattern built from the id: cubeId 42 gives "%cubeId=42%". The next two methods
	 * bind the same pattern and differ only in which SQL text runs. A null cubeId throws
	 * NullPointerException at intValue.
	 */
	public Collection<ProfileVo> getCubeIdNavigatorProfiles(DBConnection dbConn, Integer cubeId)throws DAOException {
		PreparedStatement pstmt = null;
		ResultSet rset = null;
		Collection<ProfileVo> userProfiles = new ArrayList<ProfileVo>();
		try {
			pstmt = StatementFactory.getStatement(getDBConnection(dbConn),cubeNavProfilesSql,true);
			pstmt.setString(1, "%cubeId="+cubeId.intValue()+"%");
			rset = pstmt.executeQuery();
			while(rset.next()){
				userProfiles.add(createProfileVo(dbConn, rset));
			}
		} catch(SQLException sqle){
			throw new DAOException(sqle, pstmt.toString());
		} finally {
			try {
				pstmt.close();
			} catch(SQLException e) {
				throw new DAOException(e);
			}
		}
		return (ArrayList<ProfileVo>) userProfiles;
	}

	/**
	 * Same pattern as getCubeIdNavigatorProfiles, run against globalCubeNavProfilesSql.
	 */
	public Collection<ProfileVo> getGlobalCubeIdNavigatorProfiles(DBConnection dbConn, Integer cubeId)throws DAOException {
		PreparedStatement pstmt = null;
		ResultSet rset = null;
		Collection<ProfileVo> userProfiles = new ArrayList<ProfileVo>();
		try {
			pstmt = StatementFactory.getStatement(getDBConnection(dbConn),globalCubeNavProfilesSql,true);
			pstmt.setString(1, "%cubeId="+cubeId.intValue()+"%");
			rset = pstmt.executeQuery();
			while(rset.next()){
				userProfiles.add(createProfileVo(dbConn, rset));
			}
		} catch(SQLException sqle){
			throw new DAOException(sqle, pstmt.toString());
		} finally {
			try {
				pstmt.close();
			} catch(SQLException e) {
				throw new DAOException(e);
			}
		}
		return (ArrayList<ProfileVo>) userProfiles;
	}

	/**
	 * Same pattern again, run against envCubeNavProfilesSql.
	 */
	public Collection<ProfileVo> getEnvCubeIdNavigatorProfiles(DBConnection dbConn, Integer cubeId)throws DAOException {
		PreparedStatement pstmt = null;
		ResultSet rset = null;
		Collection<ProfileVo> userProfiles = new ArrayList<ProfileVo>();
		try {
			pstmt = StatementFactory.getStatement(getDBConnection(dbConn),envCubeNavProfilesSql,true);
			pstmt.setString(1, "%cubeId="+cubeId.intValue()+"%");
			rset = pstmt.executeQuery();
			while(rset.next()){
				userProfiles.add(createProfileVo(dbConn, rset));
			}
		} catch(SQLException sqle){
			throw new DAOException(sqle, pstmt.toString());
		} finally {
			try {
				pstmt.close();
			} catch(SQLException e) {
				throw new DAOException(e);
			}
		}
		return (ArrayList<ProfileVo>) userProfiles;
	}

	/**
	 * Binds "%dshId=" plus the id plus "%", so dshId 5 gives "%dshId=5%". Every matching row is
	 * returned.
	 */
	public Collection<ProfileVo> getDashboardProfiles(DBConnection dbConn, Integer dshId)throws DAOException {
		PreparedStatement pstmt = null;
		ResultSet rset = null;
		Collection<ProfileVo> userProfiles = new ArrayList<ProfileVo>();
		try {
			pstmt = StatementFactory.getStatement(getDBConnection(dbConn),dashboardProfilesSql,true);
			pstmt.setString(1, "%dshId="+dshId.intValue()+"%");
			rset = pstmt.executeQuery();
			while(rset.next()){
				userProfiles.add(createProfileVo(dbConn, rset));
			}
		} catch(SQLException sqle){
			throw new DAOException(sqle, pstmt.toString());
		} finally {
			try {
				pstmt.close();
			} catch(SQLException e) {
				throw new DAOException(e);
			}
		}
		return (ArrayList<ProfileVo>) userProfiles;
	}

	/**
	 * Same shape as getUserProfiles but reads profilesByUserIdSql, with the id bound as a string.
	 */
	public Collection<ProfileVo> getProfilesByUserId(DBConnection dbConn, String usrId)throws DAOException {
		PreparedStatement pstmt = null;
		ResultSet rset = null;
		Collection<ProfileVo> userProfiles = new ArrayList<ProfileVo>();
		try {
			pstmt = StatementFactory.getStatement(getDBConnection(dbConn),profilesByUserIdSql,true);
			pstmt.setString(1, usrId);
			rset = pstmt.executeQuery();
			while(rset.next()){
				userProfiles.add(createProfileVo(dbConn, rset));
			}
		} catch(SQLException sqle){
			throw new DAOException(sqle, pstmt.toString());
		} finally {
			try {
				pstmt.close();
			} catch(SQLException e) {
				throw new DAOException(e);
			}
		}
		return (ArrayList<ProfileVo>) userProfiles;
	}

	/**
	 * Binds userId then envId, the reverse of getUserEnvProfiles. A change to the SQL text must
	 * keep that order or swap the two set calls.
	 */
	public Collection<ProfileVo> getUserEnvGlobalProfiles(DBConnection dbConn, Integer envId, String userId)throws DAOException {
		PreparedStatement pstmt = null;
		ResultSet rset = null;
		Collection<ProfileVo> userProfiles = new ArrayList<ProfileVo>();
		try {
			pstmt = StatementFactory.getStatement(getDBConnection(dbConn),userEnvGlobalProfilesSql,true);
			pstmt.setString(1, userId);
			pstmt.setInt(2, envId);
			rset = pstmt.executeQuery();
			while(rset.next())
			{
				userProfiles.add(createProfileVo(dbConn, rset));
			}
		} catch(SQLException sqle){
			throw new DAOException(sqle, pstmt.toString());
		} finally {
			try {
				pstmt.close();
			} catch(SQLException e) {
				throw new DAOException(e);
			}
		}
		return (ArrayList<ProfileVo>) userProfiles;
	}

	/**
	 * Every profile returned carries setFromDshDeps(true), set before it is added. The two integer
	 * ids go to placeholders 1 and 2.
	 */
	public Collection<ProfileVo> getDashboardDependencies(DBConnection dbConn, Integer usrId, Integer notUsrId)throws DAOException {
		PreparedStatement pstmt = null;
		Collection<ProfileVo> userProfiles = new ArrayList<ProfileVo>();
		ResultSet rset = null;
		try {
			pstmt = StatementFactory.getStatement(getDBConnection(dbConn),dashboardDependenciesSql,true);
			pstmt.setInt(1, usrId);
			pstmt.setInt(2, notUsrId);
			rset = pstmt.executeQuery();
			while(rset.next()){
				ProfileVo vo = createProfileVo(dbConn, rset);
				vo.setFromDshDeps(true);
				userProfiles.add(vo);
			}
		} catch(SQLException sqle){
			throw new DAOException(sqle, pstmt.toString());
		} finally {
			try {
				pstmt.close();
			} catch(SQLException e) {
				throw new DAOException(e);
			}
		}
		return (ArrayList<ProfileVo>)userProfiles;
	}

	/**
	 * Marks each profile with the same setFromDshDeps(true) flag as getDashboardDependencies,
	 * though the lookup here binds monId then docId.
	 */
	public Collection<ProfileVo> getMonDocumentDependencies(DBConnection dbConn, Integer monId, Integer docId)throws DAOException {
		PreparedStatement pstmt = null;
		Collection<ProfileVo> userProfiles = new ArrayList<ProfileVo>();
		ResultSet rset = null;
		try {
			pstmt = StatementFactory.getStatement(getDBConnection(dbConn),monDocumentDependenciesSql,true);
			pstmt.setInt(1, monId);
			pstmt.setInt(2, docId);
			rset = pstmt.executeQuery();
			while(rset.next()){
				ProfileVo vo = createProfileVo(dbConn, rset);
				vo.setFromDshDeps(true);
				userProfiles.add(vo);
			}
		} catch(SQLException sqle){
			throw new DAOException(sqle, pstmt.toString());
		} finally {
			try {
				pstmt.close();
			} catch(SQLException e) {
				throw new DAOException(e);
			}
		}
		return (ArrayList<ProfileVo>)userProfiles;
	}

}

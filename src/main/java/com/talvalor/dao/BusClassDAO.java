/*
 * Reads business class records by id, name, type, environment, filter, event or dependency, checks
 * where a class is used, and rewrites script-type classes into per-project JavaScript files. The
 * query methods share one pattern: each takes a JDBC connection from the DBConnection, binds
 * values to SQL read once from a message bundle, maps each row through createBusClassVo, and
 * closes the statement in finally, turning SQLException into DAOException. "Complete" lookups also
 * fetch parameters from BusClaParameterDAO, then hand that list to
 * BusClaParBindingDAO.markParameters, so parameters must be set before marking. getInstance picks
 * the concrete subclass, which must implement the abstract paging and JavaScript-name methods.
 */
package com.talvalor.dao;

import biz.lanrevik.apia.utils.cache.ApiaCacheManager;

import com.tortezo.core.CoreFacade;
import com.talvalor.Configuration;
import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.dao.gen.AbstractBusClassDAO;
import com.talvalor.vo.BusClaParBindingVo;
import com.talvalor.vo.BusClaParameterVo;
import com.talvalor.vo.BusClassVo;
import com.talvalor.vo.WidgetVo;
import com.talvalor.vo.filter.BusClassFilterVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.FileUtil;
import com.st.util.i18n.I18N;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * DAO for BUS_CLASS table
 * 
 */
public abstract class BusClassDAO extends AbstractBusClassDAO {
	/**
	 * Fallback value passed to Configuration.logDAOActivity; it is declared first because static
	 * fields initialise in text order, and changing it later does not affect logActivity.
	 */
	public static boolean defaultLog = true;
	/**
	 * Read once when the class loads; insertLog consults it, so changing configuration afterwards
	 * has no effect until the class is reloaded.
	 */
	public static boolean logActivity = Configuration.logDAOActivity("BusClassDAO", defaultLog);
	
	/**
	 * Bundle holding the SQL texts; every string below is looked up once during class
	 * initialisation, so each key must exist in the bundle before first use.
	 */
	private static I18N messages = new I18N("com.talvalor.dao.BusClassDAO");
	private static String dbConnDepsSql = messages.getString("SQL_GET_DB_CONN_DEPS");
	private static String usedWidgetSql = messages.getString("SQL_USED_WID");
	private static String usedFormSql = messages.getString("SQL_USED_FRM");
	private static String usedFormFieldsSql = messages.getString("SQL_USED_FRM_FIELDS");
	private static String usedProcSql = messages.getString("SQL_USED_PROC");
	private static String usedProcTaskSql = messages.getString("SQL_USED_PROC_TASK");
	private static String usedSchedulerSql = messages.getString("SQL_USED_SCHEDULER");
	private static String usedQuerySql = messages.getString("SQL_USED_QUERY");
	/**
	 * Base query that other methods extend by appending " AND ..." and ORDER BY clauses; those
	 * methods bind envId as placeholder 1 or bind nothing, so it must end in an open WHERE
	 * condition with no placeholders of its own.
	 */
	private static String allBusClassSql = messages.getString("SQL_GET_ALL_BUS_CLASS");
	private static String existBusClassSql = messages.getString("SQL_EXIST_BUS_CLASS");
	private static String classForProcessEvtSql = messages.getString("SQL_GET_CLASS_FOR_PRO_EVT");
	private static String classForElementEvtSql = messages.getString("SQL_GET_CLASS_FOR_PRO_ELE_EVT");
	private static String classForEntityEvtSql = messages.getString("SQL_GET_CLASS_FOR_ENT_EVT");
	private static String classForQueryEvtSql = messages.getString("SQL_GET_CLASS_FOR_QRY_EVT");
	private static String busClassByTypeSql = messages.getString("SQL_GET_BUS_CLA_BY_TYPE");
	private static String allBusClassByTypeSql = messages.getString("SQL_GET_ALL_BUS_CLA_BY_TYPE");
	private static String busClassNameSql = messages.getString("SQL_GET_BUS_CLASS_NAME");
	private static String usedBusEntitySql = messages.getString("SQL_USED_BUS_ENTITY");
	private static String busClassByEnvSql = messages.getString("SQL_GET_BUS_CLASS_BY_ENV");
	private static String busClassByNameSql = messages.getString("SQL_GET_BUS_CLASS_BY_NAME");
	private static String paramUsedInBusClassQrySql = messages.getString("SQL_PARAM_USED_IN_BUS_CLASS_QRY");
	private static String projDepsSql = messages.getString("SQL_GET_PROJ_DEPS");
	private static String updateBusinessClassSql = messages.getString("SQL_UPDATE_BUSINESS_CLASS");
	private static String allProcBusClassesSql = messages.getString("SQL_GET_ALL_PROC_BUS_CLASSES");
	private static String checkBcParamsInUsrQrySql = messages.getString("SQL_CHECK_BC_PARAMS_IN_USR_QRY");

	/**
	 * Picks the subclass by comparing Configuration.DB_IMPLEMENTATION with exact upper-case
	 * strings; for any other value no branch runs and null is returned, so callers such as
	 * getClassForElementEvt need one of the five values configured.
	 */
	public static BusClassDAO getInstance() {
		BusClassDAO dao = null;
		if ("ORACLE".equals(Configuration.DB_IMPLEMENTATION))	
			dao = BusClassDAO_Ora.getInstance();
		else if ("POSTGRES".equals(Configuration.DB_IMPLEMENTATION))
			dao = BusClassDAO_Pgr.getInstance();
		else if ("SQLSERVER".equals(Configuration.DB_IMPLEMENTATION))	
			dao = BusClassDAO_Msq.getInstance();
		else if ("MYSQL".equals(Configuration.DB_IMPLEMENTATION))	
			dao = BusClassDAO_MySql.getInstance();
		else if ("DB2".equals(Configuration.DB_IMPLEMENTATION))
			dao = BusClassDAO_DB2.getInstance();
		
		return dao;
	}
	
	/**
	 * Total row count matching the filter, the companion of getPagedList; both are implemented by
	 * the subclass chosen in getInstance.
	 */
	public abstract Integer getPagedListCount(DBConnection transaction, Integer envId, 
			Integer maxResPag, BusClassFilterVo filter) throws DAOException;
	public abstract Collection<BusClassVo> getPagedList(DBConnection transaction,
			Integer envId, Integer maxResPag, BusClassFilterVo filter) throws DAOException;
	
	
	/**
	 * Writes script text to APP_PATH/customScripts/<saveAs>.js, creating the folder and any
	 * missing parents first; for example saveAs "PRJ_FOO" produces customScripts/PRJ_FOO.js.
	 */
	private void saveCustomScript(String script, String saveAs) throws IOException {
		StringBuffer fileContent = new StringBuffer();
		fileContent.append(script);
		File customScriptFolder = new File(Parameters.APP_PATH+"/customScripts/");
		if(!customScriptFolder.exists()) {
			customScriptFolder.mkdirs();
		}
		FileUtil.saveFile(fileContent.toString(), customScriptFolder+"/"+saveAs+".js");

	}
	
	/**
	 * Reads customScripts/<scriptName>.js and renames the first function whose declaration starts
	 * with "function <oldFuncName>_"; returns null when the file is missing or reading fails, and
	 * updateBusClassScript then writes no file.
	 */
	private String loadCustomScript(String scriptName, String oldFuncName, String newFuncName) {
		StringBuffer fileContent = new StringBuffer();
		FileReader in = null;
		BufferedReader inr = null;
		String line = null;
		File customScriptFile = new File(Parameters.APP_PATH + File.separator + "customScripts" + File.separator + scriptName + ".js");
		if(!customScriptFile.exists())
			return null;
		try {
			in = new FileReader(customScriptFile);
			inr = new BufferedReader(in);
			Boolean replacedFlag = false;
			while ((line = inr.readLine()) != null) {
				// For example, with oldFuncName "DEV" and newFuncName "PRJ", the line "function
				// DEV_FOO(a)" becomes "function PRJ_FOO(a)"; replaceFirst treats oldFuncName as a
				// regular expression, and later matching lines are left unchanged.
				if(!replacedFlag && line.startsWith("function " + oldFuncName + "_")){
					line = line.replaceFirst(oldFuncName, newFuncName);
					replacedFlag = true;
				}
				// Every line, the last included, is rejoined with CRLF, whatever the file's
				// original line endings were.
				fileContent.append(line+"\r\n");
			}
			inr.close();
			in.close();
		}catch(IOException e) {
			return null;
		}

		return fileContent.toString();
		
	}
	
	/**
	 * Gets a business class with all parameter information.
	 * @param dbConn - the transaction
	 * @param transDbConn - used to create a new transaction
	 * @param busClaId - the id of the business class
	 * @return The business class VO
	 */
	public BusClassVo getCompleteBusClassVo(DBConnection dbConn, DBConnection transDbConn, 
			Integer envId, Integer busClaId) throws DAOException {
		// Calls the inherited lookup rather than this class's override, which skips the override's
		// own parameter query because parameters are fetched just below.
		BusClassVo busClassVo = super.getBusClassVo(dbConn, envId, busClaId);
		
		if (busClassVo != null) {
			busClassVo.setBusClaParams(BusClaParameterDAO.getInstance().getBusClaParameters(
					dbConn, envId, busClaId));
			// Receives the list that was set on the VO the line before, together with both
			// connections; it is skipped when no class was found, so null is returned without
			// marking.
			BusClaParBindingDAO.getInstance().markParameters(dbConn, transDbConn, 
					envId, busClaId, busClassVo.getBusClaParams());
		}
		
		return busClassVo;
	}
	
	/**
	 * Gets a business class with all parameter information.
	 * @param dbConn - the transaction
	 * @param busClaName - the value matched by the query
	 * @return The business class VO
	 */
	public BusClassVo getCompleteBusClassVo(DBConnection dbConn, Integer envId, String busClaName) 
		throws DAOException {
		
		BusClassVo busClassVo = null;
		PreparedStatement st = null;
		
		try {
			Connection connection = getDBConnection(dbConn);
			// Binds envId and busClaName to busClassByTypeSql; only the first returned row is
			// mapped and any further matches are ignored.
			st = StatementFactory.getStatement(connection, busClassByTypeSql, true);

			st.setInt(1, envId);
			st.setString(2, busClaName);
			ResultSet rs = st.executeQuery();

			if(rs.next()){
				busClassVo = createBusClassVo(dbConn, rs);
			}
			
			if (busClassVo != null) {
				busClassVo.setBusClaParams(BusClaParameterDAO.getInstance().getBusClaParameters(
						dbConn, envId, busClassVo.getBusClaId()));
				// Passes null as the second connection, unlike the id-based overload, which passes
				// transDbConn through.
				BusClaParBindingDAO.getInstance().markParameters(dbConn, null, 
						envId, busClassVo.getBusClaId(), busClassVo.getBusClaParams());
			}
		} catch (SQLException e) {
			throw new DAOException(e, st.toString());
		}finally{
			try{
				st.close();
			}catch(SQLException e){
				throw new DAOException(e);
			}
		}
		return busClassVo;
	}
	
	/**
	 * Gets business classes of a type with all parameter information.
	 * @param dbConn - the transaction
	 */
	public Collection<BusClassVo> getCompleteBusClassesVo(DBConnection dbConn, Integer envId,  
			String busClassType) throws DAOException {
		// Returns an empty list, never null, when nothing matches; each class costs one extra
		// parameter query, and parameters are not marked here.
		Collection<BusClassVo> retVal = null;

		Connection connection = getDBConnection(dbConn);
		PreparedStatement st = null;
		try {
			retVal = new ArrayList<BusClassVo>();
			st = StatementFactory.getStatement(connection, busClassByTypeSql, true);
			st.setInt(1, envId);
			st.setString(2, busClassType);
			ResultSet rs = st.executeQuery();
			
			while (rs.next()) {
				BusClassVo busClassVo = createBusClassVo(dbConn, rs);
				busClassVo.setBusClaParams(
						BusClaParameterDAO.getInstance().getBusClaParameters(
								dbConn, envId, busClassVo.getBusClaId()));
				
				retVal.add(busClassVo);
			}
		} catch (SQLException e) {
			throw new DAOException(e, st.toString());
		}finally{
			try{
				st.close();
			}catch(SQLException e){
				throw new DAOException(e);
			}
		}
		
		return retVal;
	}
	
	/**
	 * Gets all business classes of a type with all parameter information.
	 * @param dbConn - the transaction
	 */
	public Collection<BusClassVo> getAllBusClassesVo(DBConnection dbConn, Integer envId,
			String busClaType) throws DAOException {
		// Same shape as getCompleteBusClassesVo but driven by allBusClassByTypeSql;
		// updateAllBusClassScript calls it with type "T".
		Collection<BusClassVo> retVal = null;

		Connection connection = getDBConnection(dbConn);
		PreparedStatement st = null;
		try {
			retVal = new ArrayList<BusClassVo>();
			st = StatementFactory.getStatement(connection, allBusClassByTypeSql, true);
			st.setInt(1, envId);
			st.setString(2, busClaType);
			ResultSet rs = st.executeQuery();
			
			while (rs.next()) {
				BusClassVo busClassVo = createBusClassVo(dbConn, rs);
				busClassVo.setBusClaParams(
						BusClaParameterDAO.getInstance().getBusClaParameters(
								dbConn, envId, busClassVo.getBusClaId()));
				retVal.add(busClassVo);
			}
		} catch (SQLException e) {
			throw new DAOException(e, st.toString());
		}finally{
			try{
				st.close();
			}catch(SQLException e){
				throw new DAOException(e);
			}
		}
		
		return retVal;
	}
	
	public Collection<BusClassVo> getAllBusClassesForScheduler(DBConnection dbConn, Integer envId)
			throws DAOException {
		Collection<BusClassVo> retVal = null;
		PreparedStatement st = null;
		try {
			Connection connection = getDBConnection(dbConn);
			retVal = new ArrayList<BusClassVo>();
			// Narrows the base query to types 'P' and 'S' in one environment; envId is the only
			// placeholder bound, as placeholder 1.
			String sqlQry = allBusClassSql;
			sqlQry += " AND (BUS_CLA_TYPE = 'P' OR BUS_CLA_TYPE = 'S') AND ENV_ID = ?";
			sqlQry += " ORDER BY bus_cla_name";
			st = StatementFactory.getStatement(connection, sqlQry, true);
			
			st.setInt(1, envId);
			ResultSet rs = st.executeQuery();
			while (rs.next()) {
				BusClassVo busClassVo = createBusClassVo(dbConn, rs);
				retVal.add(busClassVo);
			}
		} catch (SQLException e) {
			throw new DAOException(e, st.toString());
		}finally{
			try{
				st.close();
			}catch(SQLException e){
				throw new DAOException(e);
			}
		}
		
		return retVal;
	}
	
	
	/**
	 * Lists classes of one type in an environment using the same query as getCompleteBusClassesVo,
	 * but without loading parameters.
	 */
	public Collection<BusClassVo> getBusClassesVo(DBConnection dbConn, Integer envId,  
			String busClaType) throws DAOException {
		Collection<BusClassVo> retVal = null;
		PreparedStatement st = null;
		try {
			Connection connection = getDBConnection(dbConn);
			retVal = new ArrayList<BusClassVo>();
			st = StatementFactory.getStatement(connection, busClassByTypeSql, true);
			st.setInt(1, envId);
			st.setString(2, busClaType);
			
			ResultSet rs = st.executeQuery();
			while (rs.next()) {
				BusClassVo busClassVo = createBusClassVo(dbConn, rs);
				retVal.add(busClassVo);
			}
		} catch (SQLException e) {
			throw new DAOException(e, st.toString());
		}finally{
			try{
				st.close();
			}catch(SQLException e){
				throw new DAOException(e);
			}
		}
		
		return retVal;
	}
	
	/**
	 * Gets business class with parameter information
	 */
	@Override
	public BusClassVo getBusClassVo(DBConnection dbConn, Integer envId, Integer busClaId) throws DAOException {
		// Adds parameters to the inherited lookup but does not mark them; a null result, meaning
		// not found, is returned unchanged.
		BusClassVo busClassVo = super.getBusClassVo(dbConn, envId, busClaId);
		
		if (busClassVo != null) {
			busClassVo.setBusClaParams(
					BusClaParameterDAO.getInstance().getBusClaParameters(
						dbConn, envId, busClaId));
		}
		
		return busClassVo;
	}
	
	
	/**
	 * Inherited lookup with no extra parameter query, for callers that only need the class row.
	 */
	public BusClassVo getSimpleBusClassVo(DBConnection dbConn, Integer envId, Integer busClaId) throws DAOException {
		BusClassVo busClassVo = super.getBusClassVo(dbConn, envId, busClaId);
		return busClassVo;
	}
	
	/**
	 * True when the query returns at least one row; the fourth placeholder is always bound to the
	 * fixed value 28.
	 */
	public boolean paramUsedInQuery(DBConnection transDbConn,
			Integer envId, Integer busClaId, Integer busClaParId) throws DAOException {
		boolean result = false;
		PreparedStatement st = null;
		
		try {
			Connection connection = getDBConnection(transDbConn);

			st = StatementFactory.getStatement(connection, paramUsedInBusClassQrySql, true);
			st.setInt(1, envId);
			st.setInt(2, busClaId);
			st.setInt(3, busClaParId);
			st.setInt(4, 28);
			
			ResultSet rs = st.executeQuery();
			if (rs.next()) result = true;
		} catch (SQLException e) {
			throw new DAOException(e, st.toString());
		}finally{
			try{
				st.close();
			}catch(SQLException e){
				throw new DAOException(e);
			}
		}
		
		return result;
	}
	
	/**
	 * Returns true when the query finds any row for the upper-cased name; className must not be
	 * null.
	 */
	public boolean existClassName(DBConnection dbConn, Integer envId,
			String className, Integer busClaId) throws DAOException {
		boolean result = false;
		PreparedStatement st = null;
		
		try {
			Connection connection = getDBConnection(dbConn);

			st = StatementFactory.getStatement(connection, existBusClassSql, true);
			st.setInt(1, envId);
			st.setString(2, className.toUpperCase());
			// A null id is bound as 0, so the statement always has all three placeholders set, for
			// example when checking a class that has no id yet.
			if (busClaId != null)	st.setInt(3, busClaId);
			else st.setInt(3, 0);
			
			ResultSet rs = st.executeQuery();
			if (rs.next()) result = true;
		} catch (SQLException e) {
			throw new DAOException(e, st.toString());
		}finally{
			try{
				st.close();	
			}catch(SQLException e){
				throw new DAOException(e);
			}
		}
		
		return result;
	}
	
	/**
	 * Subclass-specific check whose result depends on javaScriptName and busClaId.
	 */
	public abstract boolean existJSName(DBConnection dbConn, String javaScriptName,	Integer busClaId) throws DAOException;
	
	/**
	 * Gets business class with parameter information
	 */
	public BusClassVo getCompleteBusClassByName(DBConnection dbConn, Integer envId, String busClaName) 
			throws DAOException {
		// getBusClassByName already attaches parameters; the next statement replaces them with a
		// freshly fetched list before markParameters runs with a null second connection.
		BusClassVo busClassVo = getBusClassByName(dbConn, envId, busClaName);
		if (busClassVo != null) {
			busClassVo.setBusClaParams(BusClaParameterDAO.getInstance().getBusClaParameters(
					dbConn, envId, busClassVo.getBusClaId()));
			BusClaParBindingDAO.getInstance().markParameters(dbConn, null, 
					envId, busClassVo.getBusClaId(), busClassVo.getBusClaParams());
		}
		return busClassVo;
	}
	
	
	/**
	 * Gets business class with parameter information
	 */
	public BusClassVo getBusClassByName(DBConnection dbConn, Integer envId, String busClaName) 
		throws DAOException {
		
		BusClassVo busClassVo = null;
		PreparedStatement st = null;
		
		try {
			Connection connection = getDBConnection(dbConn);
			// The name is upper-cased before binding, so a null busClaName throws
			// NullPointerException; only the first row is used.
			st = StatementFactory.getStatement(connection, busClassNameSql, true);

			st.setInt(1, envId);
			st.setString(2, busClaName.toUpperCase());
			ResultSet rs = st.executeQuery();

			if (rs.next()) {
				busClassVo = createBusClassVo(dbConn, rs);
				busClassVo.setBusClaParams(
						BusClaParameterDAO.getInstance().getBusClaParameters(dbConn, envId, busClassVo.getBusClaId()));
			}
		} catch (SQLException e) {
			throw new DAOException(e, st.toString());
		}finally{
			try{
				st.close();
			}catch(SQLException e){
				throw new DAOException(e);
			}
		}
		return busClassVo;
	}
	
	/**
	 * Returns true if a business class is used in a widget.
	 * @param transDbConn
	 * @param busClaId
	 * @return a boolean
	 */
	public boolean isBusinessClassUsedInWidget(DBConnection transDbConn, Integer envId, Integer busClaId) 
		throws DAOException {
		
		boolean result = false;
		
		// Binds the widget source-type constant as placeholder 2; any returned row makes the
		// result true.
		Connection connection = getDBConnection(transDbConn);
		PreparedStatement st = null;
		
		try {
			st = StatementFactory.getStatement(connection, usedWidgetSql, true);
			st.setInt(1, envId);
			st.setInt(2, WidgetVo.WIDGET_SRC_TYPE_BUS_CLASS_ID);
			st.setInt(3, busClaId);
			
			ResultSet rs = st.executeQuery();
			while(rs.next()) result = true;
		} catch (SQLException e) {
			throw new DAOException(e, st.toString());
		}finally{
			try{
				st.close();
			}catch(SQLException e){
				throw new DAOException(e);
			}
		}

		return result;
	}
	
	
	/**
	 * Returns true if a business class is used in any place.
	 * @param transDbConn
	 * @param busClaId
	 * @return a boolean
	 */
	public boolean isBusinessClassUsed(DBConnection transDbConn, Integer envId, Integer busClaId) 
		throws DAOException {
		
		boolean result = false;
		
		// Runs up to seven lookups in a fixed order: forms, form fields, processes, process tasks,
		// scheduler, business entities, queries. It stops at the first that returns a row. For
		// example, if only the process query matches, three queries run and true is returned.
		Connection connection = getDBConnection(transDbConn);
		PreparedStatement st = null;
		
		try {
			st = StatementFactory.getStatement(connection, usedFormSql, true);
			st.setInt(1, envId);
			st.setInt(2, busClaId);
			ResultSet rs = st.executeQuery();
			while(rs.next()) result = true;
			
			if (!result) {
				// The single statement variable is reused, so the previous statement is closed
				// before being replaced; the finally block closes whichever statement was created
				// last.
				st.close();
				st = StatementFactory.getStatement(connection, usedFormFieldsSql, true);
				st.setInt(1, envId);
				st.setInt(2, busClaId);
				rs = st.executeQuery();
				while(rs.next()) result = true;
			}
			
			if (!result) {
				st.close();
				st = StatementFactory.getStatement(connection, usedProcSql, true);
				st.setInt(1, envId);
				st.setInt(2, busClaId);
				rs = st.executeQuery();
				while(rs.next()) result = true;
			}
			
			if (!result) {
				st.close();
				st = StatementFactory.getStatement(connection, usedProcTaskSql, true);
				st.setInt(1, envId);
				st.setInt(2, busClaId);
				rs = st.executeQuery();
				while(rs.next()) result = true;
			}
			
			if (!result) {
				st.close();
				st = StatementFactory.getStatement(connection, usedSchedulerSql, true);
				st.setInt(1, envId);
				st.setInt(2, busClaId);
				rs = st.executeQuery();
				while(rs.next()) result = true;
			}
			
			if (!result) {
				st.close();
				st = StatementFactory.getStatement(connection, usedBusEntitySql, true);
				st.setInt(1, envId);
				st.setInt(2, busClaId);
				rs = st.executeQuery();
				while(rs.next()) result = true;
			}

			if (!result) {
				st.close();
				st = StatementFactory.getStatement(connection, usedQuerySql, true);
				st.setInt(1, envId);
				st.setInt(2, busClaId);
				rs = st.executeQuery();
				while(rs.next()) result = true;
			}
		} catch (SQLException e) {
			throw new DAOException(e, st.toString());
		}finally{
			try{
				st.close();
			}catch(SQLException e){
				throw new DAOException(e);
			}
		}

		return result;
	}
	
	/**
	 * Returns the business classes that depend on a business class. All classes hopefully will have 
	 * the same environment.
	 */
	public Collection<BusClassVo> getProjDependencies(DBConnection dbConn, Integer envId,
			Integer busClaId) throws DAOException {

		// Returns an empty list when nothing depends on the class; the row count is capped by
		// Parameters.MAX_DEPENDENCIES_SHOWN.
		Collection<BusClassVo> retVal = null;
		PreparedStatement st = null;
		ResultSet rs = null;
		try {
			Connection connection = getDBConnection(dbConn);
			retVal = new ArrayList<BusClassVo>();
			st = StatementFactory.getStatement(connection, projDepsSql, true);
			st.setInt(1, envId);
			st.setInt(2, busClaId);
			rs = st.executeQuery();
			// rs.next() runs before the counter test, and the counter starts at -1 and is
			// post-incremented. With MAX_DEPENDENCIES_SHOWN = 2, the tests are -1<2, 0<2, 1<2 and
			// then 2<2, so at most 3 rows are added.
			int i = -1;
			while (rs.next() && i++ < Parameters.MAX_DEPENDENCIES_SHOWN) {
				BusClassVo busClassVo = createBusClassVo(dbConn, rs);
				retVal.add(busClassVo);
			}
		}catch (SQLException e) {
			throw new DAOException(e, st.toString());
		}finally{
			try {
				st.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}//end of try-catch
		}
		return retVal;
	}
	
	/**
	 * Returns the business classes that has connection dependencies towards another 
	 * business class. All classes hopefully will have the same environment.
	 * @param dbConn
	 * @param busClaId
	 * @return a collection with business classes
	 */
	public Collection<BusClassVo> getDbConnDependencies(DBConnection dbConn, 
			Integer envId, Integer busClaId) throws DAOException {
		
		Collection<BusClassVo> retVal = null;
		PreparedStatement st = null;
		try {
			Connection connection = getDBConnection(dbConn);
			retVal = new ArrayList<BusClassVo>();
			st = StatementFactory.getStatement(connection, dbConnDepsSql, true);
			st.setInt(1, envId);
			st.setInt(2, busClaId);
			ResultSet rs = st.executeQuery();
			// Same cap as getProjDependencies: at most MAX_DEPENDENCIES_SHOWN + 1 rows are
			// returned.
			int i = - 1;
			while (rs.next() && i++ < Parameters.MAX_DEPENDENCIES_SHOWN) {
				BusClassVo busClassVo = createBusClassVo(dbConn, rs);
				retVal.add(busClassVo);
			}
		} catch (SQLException e) {
			throw new DAOException(e, st.toString());
		}finally{
			try {
				st.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}//end of try-catch
		}
		return retVal;
	}
	
	
	/**
	 * filter must not be null; its SQL text is inlined after " AND " when non-empty, and no
	 * placeholders are bound, so any environment restriction must come from the filter.
	 */
	public Collection<BusClassVo> getAllNonScriptBusClass(DBConnection dbConn, BusClassFilterVo filter) 
		throws DAOException {
		
		Collection<BusClassVo> retVal = null;
		PreparedStatement st = null;
		try {
			Connection connection = getDBConnection(dbConn);
			retVal = new ArrayList<BusClassVo>();
			
			StringBuffer sqlFilter = new StringBuffer(filter.getSQLFilter());
			if (sqlFilter.length()>0)	sqlFilter.insert(0, " AND ");
			
			// Excludes type 'T', the type updateAllBusClassScript treats as scripts.
			String sqlQry = allBusClassSql + " AND BUS_CLA_TYPE <> 'T' " 
					+ sqlFilter.toString() + " ORDER BY bus_cla_name";
			st = StatementFactory.getStatement(connection, sqlQry, true);
			ResultSet rs = st.executeQuery();
			
			while (rs.next()) {
				BusClassVo busClassVo = createBusClassVo(dbConn, rs);
				retVal.add(busClassVo);
			}
		} catch (SQLException e) {
			throw new DAOException(e, st.toString());
		}finally{
			try{
				st.close();
			}catch(SQLException e){
				throw new DAOException(e);
			}
		}
		
		return retVal;
	}
	
	/**
	 * Limits results to types P, F, T, C and R in one environment; a null or empty id collection
	 * applies no id restriction.
	 */
	public Collection<BusClassVo> getAllTesteableBusClass(DBConnection dbConn, 
			Integer envId, Collection<Integer> busClaIds) throws DAOException{
		Collection<BusClassVo> retVal = null;
		PreparedStatement st = null;
		try {
			Connection connection = getDBConnection(dbConn);
			retVal = new ArrayList<BusClassVo>();
			
			StringBuffer sqlFilter = new StringBuffer();
			String sqlQry = " AND (BUS_CLA_TYPE = 'P' OR BUS_CLA_TYPE = 'F' OR BUS_CLA_TYPE = 'T' OR BUS_CLA_TYPE = 'C' OR BUS_CLA_TYPE = 'R') AND ENV_ID = ?";
			if (busClaIds != null && busClaIds.size() > 0) {
				// Ids are written into the SQL text; for example, ids [3, 5] add " and
				// bus_cla_id_auto in (3,5)".
				sqlFilter.append(" and bus_cla_id_auto in (");
				boolean flagComma = false;
				for (Integer busClaId : busClaIds) {
					if (flagComma)	sqlFilter.append(",");
					sqlFilter.append(busClaId.toString());
					flagComma = true;
				}
				sqlFilter.append(")");
				sqlQry = allBusClassSql + sqlQry + sqlFilter.toString() +" ORDER BY bus_cla_name";
			}else{
				sqlQry = allBusClassSql + sqlQry + " ORDER BY bus_cla_name";
			}
			st = StatementFactory.getStatement(connection, sqlQry, true);
			st.setInt(1, envId);
			ResultSet rs = st.executeQuery();
			
			while (rs.next()) {
				BusClassVo busClassVo = createBusClassVo(dbConn, rs);
				retVal.add(busClassVo);
			}
		} catch (SQLException e) {
			throw new DAOException(e, st.toString());
		}finally{
			try{
				st.close();
			}catch(SQLException e){
				throw new DAOException(e);
			}
		}
		
		return retVal;
	}
	
	/**
	 * Like getAllNonScriptBusClass but with no type restriction, so script classes are included.
	 */
	public Collection<BusClassVo> getAllBusClass(DBConnection dbConn, 
			BusClassFilterVo filter) throws DAOException {
		Collection<BusClassVo> retVal = null;
		PreparedStatement st = null;
		try {
			Connection connection = getDBConnection(dbConn);
			retVal = new ArrayList<BusClassVo>();
			
			StringBuffer sqlFilter = new StringBuffer(filter.getSQLFilter());
			if (sqlFilter.length()>0)	sqlFilter.insert(0, " AND ");
			String sqlQry = allBusClassSql + sqlFilter.toString() +" ORDER BY bus_cla_name";
			st = StatementFactory.getStatement(connection, sqlQry, true);
			ResultSet rs = st.executeQuery();
			
			while (rs.next()) {
				BusClassVo busClassVo = createBusClassVo(dbConn, rs);
				retVal.add(busClassVo);
			}
		} catch (SQLException e) {
			throw new DAOException(e, st.toString());
		}finally{
			try{
				st.close();
			}catch(SQLException e){
				throw new DAOException(e);
			}
		}
		
		return retVal;
	}
	
	/**
	 * Builds its own SELECT over active rows (reg_status = 0) instead of using the bundle query,
	 * then appends the filter and always excludes a fixed list of ids.
	 */
	public Collection<BusClassVo> getAllBusClassScheduler(DBConnection dbConn, 
			BusClassFilterVo filter) 
		throws DAOException {
		Collection<BusClassVo> retVal = null;
		PreparedStatement st = null;
		try {
			Connection connection = getDBConnection(dbConn);
			retVal = new ArrayList<BusClassVo>();
			
			StringBuffer sqlFilter = new StringBuffer(filter.getSQLFilter());
			
			if (sqlFilter.length()>0)	sqlFilter.insert(0, " AND ");
			
			sqlFilter.append(" AND bus_cla_id_auto not in (7,8,9,10,11,100,101,102,600,601,602,649,650,651,652,653,654) ");
			 
			String sqlQry = "SELECT * FROM bus_class b WHERE b.reg_status = 0"
					+ sqlFilter.toString()
					+ " ORDER BY b.bus_cla_name";
			st = StatementFactory.getStatement(connection, sqlQry, true);
			ResultSet rs = st.executeQuery();
			
			while (rs.next()) {
				BusClassVo busClassVo = createBusClassVo(dbConn, rs);
				retVal.add(busClassVo);
			}
		} catch (SQLException e) {
			throw new DAOException(e, st.toString());
		}finally{
			try{
				st.close();
			}catch(SQLException e){
				throw new DAOException(e);
			}
		}
		
		return retVal;
	}
	
	/**
	 * Returns null rather than an empty list when no class is attached to the entity event;
	 * callers must check for null.
	 */
	public Collection<BusClassVo> getClassForEntityEvt(DBConnection dbConn, 
			Integer envId, Integer entityId, Integer evtId) throws DAOException {
		
		Collection<BusClassVo> retVal = null;
		PreparedStatement st = null;
		try {
			Connection connection = getDBConnection(dbConn);
			st = StatementFactory.getStatement(connection, classForEntityEvtSql, true);
			st.setInt(1, envId);
			st.setInt(2, entityId);
			st.setInt(3, evtId);
			
			ResultSet rs = st.executeQuery();

			while (rs.next()) {
				if (retVal == null) retVal = new ArrayList<BusClassVo>();
				retVal.add(createBusClassVo(dbConn, rs));
			}
		} catch (SQLException e) {
			throw new DAOException(e, st.toString());
		}finally {
			try{
				st.close();
			}catch(SQLException e){
				throw new DAOException(e);
			}
		}//end of try-catch-finally block
		return retVal;
	}
	
	/**
	 * Same null-when-empty contract as getClassForEntityEvt, keyed by query id and event id.
	 */
	public Collection<BusClassVo> getClassForQueryEvt(DBConnection dbConn, 
			Integer envId, Integer queryId, Integer evtId) throws DAOException {
		
		Collection<BusClassVo> retVal = null;
		PreparedStatement st = null;
		try {
			Connection connection = getDBConnection(dbConn);
			st = StatementFactory.getStatement(connection, classForQueryEvtSql, true);
			st.setInt(1, envId);
			st.setInt(2, queryId);
			st.setInt(3, evtId);
			
			ResultSet rs = st.executeQuery();

			while (rs.next()) {
				if (retVal == null) retVal = new ArrayList<BusClassVo>();
				retVal.add(createBusClassVo(dbConn, rs));
			}
		} catch (SQLException e) {
			throw new DAOException(e, st.toString());
		}finally {
			try{
				st.close();
			}catch(SQLException e){
				throw new DAOException(e);
			}
		}//end of try-catch-finally block
		return retVal;
	}
	
	/**
	 * Null when no rows match; binds environment, process, step and event, in that order.
	 */
	public Collection<BusClassVo> getClassForProcessEvt(DBConnection dbConn, 
			Integer envId, Integer processId, Integer stepId, Integer evtId) throws DAOException {
		
		Collection<BusClassVo> retVal = null;
		PreparedStatement st = null;
		try {
			Connection connection = getDBConnection(dbConn);
			st = StatementFactory.getStatement(connection, classForProcessEvtSql, true);
			st.setInt(1, envId);
			st.setInt(2, processId);
			st.setInt(3, stepId);
			st.setInt(4, evtId);
			
			ResultSet rs = st.executeQuery();

			while (rs.next()) {
				if (retVal == null) retVal = new ArrayList<BusClassVo>();
				retVal.add(createBusClassVo(dbConn, rs));
			}
		} catch (SQLException e) {
			throw new DAOException(e, st.toString());
		}finally {
			try{
				st.close();
			}catch(SQLException e){
				throw new DAOException(e);
			}
		}//end of try-catch-finally block
		return retVal;
	}
	
	/**
	 * Null when no rows match; binds five keys, in the order environment, process, element, step,
	 * event.
	 */
	public Collection<BusClassVo> getClassForElementEvt(DBConnection dbConn, Integer envId, 
			Integer processId, Integer elementId, Integer stepId, Integer evtId) throws DAOException {
		Collection<BusClassVo> retVal = null;
		PreparedStatement st = null;
		
		BusClassVo busClassVo = null;
		try {
			Connection connection = getDBConnection(dbConn);
			st = StatementFactory.getStatement(connection, classForElementEvtSql, true);
			st.setInt(1, envId);
			st.setInt(2, processId);
			st.setInt(3, elementId);
			st.setInt(4, stepId);
			st.setInt(5, evtId);

			ResultSet rs = st.executeQuery();

			while (rs.next()) {
				if (retVal == null) retVal = new ArrayList<BusClassVo>();
				busClassVo = createBusClassVo(dbConn, rs);
				
				// A row that carries a binding id is replaced by the fully bound class from the
				// configured subclass, using the class's own environment id; the id is read as
				// text and parsed, so it must be numeric.
				if (rs.getString("bus_cla_par_bnd_id")!=null) {
					busClassVo = getInstance().getBusClassWithBinding(
							dbConn, busClassVo.getEnvId(), busClassVo.getBusClaId(), 
							Integer.valueOf(rs.getString("bus_cla_par_bnd_id")));
				}
				
				retVal.add(busClassVo);
			}
		} catch (SQLException e) {
			throw new DAOException(e, st.toString());
		}finally {
			try{
				st.close();
			}catch(SQLException e){
				throw new DAOException(e);
			}
		}//end of try-catch-finally block
		return retVal;
	}
	
	/**
	 * @see com.talvalor.dao.gen.AbstractBusClassDAO#synchronizeDB(com.st.db.dataAccess.DBConnection, 
	 * 		com.talvalor.vo.BusClassVo, java.lang.String)
	 */
	@Override
	public void synchronizeDB(DBConnection dbConn, BusClassVo vo, String envSufix) throws DAOException{
		// Sync types 5 and 6 write parameters before the class; every other type writes the class
		// first. vo must not be null, since its sync type is read first.
		boolean paramFirst = vo.getEntitySyncType() == 5 
								|| vo.getEntitySyncType() == 6;
		boolean classFirst = vo.getEntitySyncType() == 1;
		
		if (!paramFirst)
			super.synchronizeDB(dbConn, vo, envSufix);
		
		if (vo != null && vo.getBusClaParams() != null) {
			for (BusClaParameterVo busClaParVo : vo.getBusClaParams()) {
				// Each parameter is stamped with the class and environment ids before being
				// synchronised.
				busClaParVo.setBusClaId(vo.getBusClaId());
				busClaParVo.setEnvId(vo.getEnvId());
				
				// Types 5 and 6 both give parameters type 5, and type 1 gives them type 1; other
				// types leave each parameter's own value. For example, class type 6 syncs its
				// parameters as type 5, then the class.
				if (paramFirst)
					busClaParVo.setEntitySyncType(5);
				else if (classFirst)
					busClaParVo.setEntitySyncType(1);
				
				BusClaParameterDAO.getInstance().synchronizeDB(dbConn, busClaParVo, envSufix);
			}
		}
		
		if (paramFirst)
			super.synchronizeDB(dbConn, vo, envSufix);
	}
	
	public BusClassVo getBusClassWithBinding(DBConnection dbConn, Integer envId, 
			Integer busClaId, Integer busClaParBndId) throws DAOException {
		PreparedStatement st = null;
		
		// For example, envId 1, busClaId 42 and binding 7 give "BusClaVo-1-42-7"; a null binding
		// gives "...-null". The cache is consulted and filled only in SERVER_MODE.
		String cacheKey = "BusClaVo-" + envId + "-" + busClaId + "-"+ busClaParBndId;
		if(Configuration.SERVER_MODE && ApiaCacheManager.getInstance().get(cacheKey)!=null){
			return (BusClassVo) ApiaCacheManager.getInstance().get(cacheKey);
		}
		
		
		BusClassVo busClassVo = null;
		try {
			Connection connection = getDBConnection(dbConn);
			// Placeholder 1 is the binding id, with -1 used when it is null; placeholders 2 and 3
			// are the environment and class ids.
			st = StatementFactory.getStatement(connection, getSQLForClassWithBinding(), true);
			st.setInt(2, envId);
			st.setInt(3, busClaId);
			if (busClaParBndId!=null)	
				st.setInt(1, busClaParBndId);
			else st.setInt(1, -1);
			ResultSet rs = st.executeQuery();
			
			BusClaParameterVo busClaParameterVo = null;
			BusClaParBindingVo busClaParBindingVo = null;
			
			// Each row carries the class columns plus at most one parameter; the first row creates
			// the class, and rows with a null parameter id add nothing.
			while (rs.next()) {
				if (busClassVo == null) {
					busClassVo = createBusClassVo(dbConn, rs);
					busClassVo.setEnvId(envId);
				}
				
				if (rs.getString("BUS_CLA_PAR_ID_AUTO") != null) {
					busClaParameterVo = BusClaParameterDAO.getInstance().createBusClaParameterVo(dbConn, rs);
					
					if (rs.getString("BUS_CLA_PAR_BND_ID") != null) {
						// The binding's attribute and parameter name and type come from joined
						// columns that createBusClaParBindingVo does not fill.
						busClaParBindingVo = BusClaParBindingDAO.getInstance().createBusClaParBindingVo(dbConn, rs);
						busClaParBindingVo.setAttName(rs.getString("ATT_NAME"));
						busClaParBindingVo.setBusClaParName(rs.getString("BUS_CLA_PAR_NAME"));
						busClaParBindingVo.setBusClaParType(rs.getString("BUS_CLA_PAR_TYPE"));
						
						busClaParameterVo.setBusClaParBinding(busClaParBindingVo);
					} 
					
					// The list is created lazily, so a class with no parameter rows keeps whatever
					// createBusClassVo set.
					if (busClassVo.getBusClaParams() == null)
						busClassVo.setBusClaParams(new ArrayList<BusClaParameterVo>());
					
					busClassVo.getBusClaParams().add(busClaParameterVo);
				}
			}
			
			// Only found classes are cached, so a lookup that finds nothing queries the database
			// again on every call.
			if(Configuration.SERVER_MODE && busClassVo!=null){
				ApiaCacheManager.getInstance().put(cacheKey, busClassVo);
			}
			
		} catch (SQLException e) {
			throw new DAOException(e, st.toString());
		}finally {
			try {
				st.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}//end of try-catch-finally block
		return busClassVo;
	}
	
	/**
	 * Public wrapper around the inherited row mapper; getAllProcBusClasses uses it.
	 */
	public BusClassVo createVo(DBConnection dbConn, ResultSet rs) throws DAOException, SQLException{
		return super.createBusClassVo(dbConn, rs);
	}

	/**
	 * @see com.talvalor.dao.gen.AbstractBusClassDAO#insertLog(com.st.db.dataAccess.DBConnection, 
	 * 		com.talvalor.vo.BusClassVo, java.lang.String, java.lang.String)
	 */
	@Override
	protected void insertLog(DBConnection trans, BusClassVo vo, String logDesc, 
			String action) throws DAOException {
		// Writes the activity log only when logActivity was enabled at class load.
		if (logActivity)
			super.insertLog(trans, vo, logDesc, action);
	}
	
	/**
	 * Package-private hook returning the SQL text for getBusClassWithBinding; this base version
	 * returns null, and a subclass in the same package can override it.
	 */
	String getSQLForClassWithBinding(){
		return null;
	}
	
	/**
	 * Gets all business classes of a environment
	 */
	public Collection<BusClassVo> getAllBusClassByEnvironment(DBConnection dbConn, Integer envId) 
		throws DAOException {
		
		// Returns an empty list, not null, when the environment has no classes.
		Collection<BusClassVo> retVal = null;
		PreparedStatement st = null;
		try {
			Connection connection = getDBConnection(dbConn);
			retVal = new ArrayList<BusClassVo>();
			st = StatementFactory.getStatement(connection, busClassByEnvSql, true);
			st.setInt(1, envId);
			
			ResultSet rs = st.executeQuery();
			while (rs.next()) {
				BusClassVo busClassVo = createBusClassVo(dbConn, rs);
				retVal.add(busClassVo);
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
		
		return retVal;
	}
	
	
	/**
	 * Gets all business classes of a environment whose name starts with the given text
	 */
	public Collection<BusClassVo> getAllBusClassByName(DBConnection dbConn, Integer envId,
			String busClaName) throws DAOException {
		
		Collection<BusClassVo> retVal = null;
		PreparedStatement st = null;
		try {
			Connection connection = getDBConnection(dbConn);
			retVal = new ArrayList<BusClassVo>();
			st = StatementFactory.getStatement(connection, busClassByNameSql, true);
			st.setInt(1, envId);
			// Prefix match: "INV" becomes "INV%". The name is not upper-cased here, and any
			// wildcard characters in it pass through.
			st.setString(2, busClaName + "%");
			ResultSet rs = st.executeQuery();
			while (rs.next()) {
				BusClassVo busClassVo = createBusClassVo(dbConn, rs);
				retVal.add(busClassVo);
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
		
		return retVal;
	}
	
	public Collection<BusClassVo> getAllProcBusClasses(DBConnection dbConn, Integer envId, 
			ArrayList<Integer> procIds) throws DAOException{
		Collection<BusClassVo> retVal = null;
		
		PreparedStatement st = null;
		try {
			retVal = new ArrayList<BusClassVo>();
			// A null or empty id list returns an empty list without touching the database.
			if(procIds != null && procIds.size() > 0) {
				Connection connection = getDBConnection(dbConn);
				// Builds an IN list in the SQL text; for example, ids [4, 9] give "(4,9)", which
				// is appended to allProcBusClassesSql, so that query must end just before the
				// list.
				StringBuffer inParam = new StringBuffer("(");
				for(Iterator<Integer> it = procIds.iterator(); it.hasNext(); ) {
					inParam = inParam.append(it.next().toString());
					if(it.hasNext())
						inParam = inParam.append(",");
				}
				if (inParam.lastIndexOf(",") == inParam.length()-1)
					inParam = inParam.delete(inParam.length()-1, inParam.length());
				inParam = inParam.append(")");
				
				if(inParam.length() > 2) {
					st = StatementFactory.getStatement(connection, 
							allProcBusClassesSql + inParam, true);
					st.setInt(1, envId);
					st.executeQuery();
					ResultSet rs = st.executeQuery();
					while(rs.next()){
						retVal.add(createVo(dbConn, rs));
					}
				}
			}
		}catch(SQLException e){
			throw new DAOException(e, st.toString());
		}finally{
			try{
				if(st != null)	st.close();
			}catch(SQLException se){
				throw new DAOException(se);
			}
		}
		
		// The cast holds because retVal is always created as an ArrayList.
		return (ArrayList<BusClassVo>) retVal;
	}
	
	public void updateAllBusClassScript(DBConnection dbConn, 
			Integer envId, String executable, Integer proId, Boolean forceAll) throws DAOException{
		// Loads every script-type ('T') class with its parameters; getAllBusClassesVo returns an
		// empty list rather than null when none exist.
		Collection<BusClassVo> scripts = getAllBusClassesVo(dbConn, envId, "T");
		if(scripts == null)
			return;
		String env = null;
		try {
			env = CoreFacade.getInstance().getEnvironment(envId).getEnvName();
		} catch (DogmaException e) {
			throw new DAOException(e);
		}
		for (Iterator<BusClassVo> it = scripts.iterator(); it.hasNext();) {
			BusClassVo busClassVo = it.next();
			// Strips the first "<env>_" from the executable name; for example, env "DEV" turns
			// "DEV_USR_SHOW_MODAL" into "USR_SHOW_MODAL". replaceFirst treats the environment name
			// as a regular expression.
			String shortName = busClassVo.getBusClaExecutable().replaceFirst(env + "_", "");
			// With forceAll false only the three named scripts are rewritten; forceAll must not be
			// null, since it is unboxed here.
			if(forceAll || "USR_SHOW_MODAL".equals(shortName) || "USR_SET_FOCUS".equals(shortName)  || "MDL_ERD".equals(shortName)) {
				updateBusClassScript(dbConn, busClassVo, envId, executable, proId);
			}
		}
	}
	
	/**
	 * Rewrites one script class for project proId: the file is saved as "<executable>_<short
	 * name>", and the class row is updated from the old executable name to the new one. For
	 * example, env "DEV", executable "PRJ" and old name "DEV_MDL_ERD" give "PRJ_MDL_ERD".
	 */
	public void updateBusClassScript(DBConnection dbConn, BusClassVo scrClass, 
			Integer envId, String executable, Integer proId) throws DAOException {
		String NewName = null;
		String saveFileName = null;
		PreparedStatement st = null;
		try {
			Connection connection = getDBConnection(dbConn);
			st = StatementFactory.getStatement(connection, updateBusinessClassSql, true);
			String env = CoreFacade.getInstance().getEnvironment(envId).getEnvName();
			String oldName = scrClass.getBusClaExecutable();
			NewName = oldName.replaceFirst(env + "_", "");
			saveFileName = executable + "_" + NewName;
			String oldFullName =  oldName;
			String content = "";
			// The three built-in names get generated function bodies; the last two embed proId in
			// the function name, for example fnc_12_19 for proId 12.
			if("USR_SHOW_MODAL".equals(NewName)) {
				content = "function "+executable+"_USR_SHOW_MODAL(){ initUsrMdlPage(); USERMODAL_EXTERNAL = true; USERMODAL_SELECTONLYONE\t= true; showUsersModal(processUsersModalReturnForLDAP);\treturn true; } ";
			}else if("USR_SET_FOCUS".equals(NewName)){
				content = "function fnc_"+proId.intValue()+"_11(evtSource) { window.focus(); return true; }";
			} else if ("MDL_ERD".equals(NewName)) {
				content = "function fnc_"+proId.intValue()+"_19(evtSource, par_EntName, par_EntNum) {admEntity(par_EntName, par_EntNum.value, null); return true; } ";
			}else {
				// Other scripts are copied from the file named by the old executable name, with
				// its first "<env>_" function renamed to "<executable>_".
				content = loadCustomScript(oldFullName, env, executable);
			}
			
			// When no source file was found, nothing is written, but the row below is still
			// updated.
			if(content != null)
				saveCustomScript(content, saveFileName);
			
			// Binds the new name, the project id and the old full name, in that order, so the row
			// is matched by its old executable name.
			st.setString(1, saveFileName);
			st.setInt(2, proId);
			st.setString(3, oldFullName);
			st.execute();
			st.close();
		} catch (SQLException e) {
			throw new DAOException(e, st.toString());
		} catch(Exception e) {
			throw new DAOException(e, st.toString());
		}finally{
			try{
				st.close();
			}catch(SQLException e){
				throw new DAOException(e);
			}
		}//end of try-catch-finally block
	}
	
	/**
	 * Returns the names of parameters matched for the entity and attribute name, or null when
	 * there are none.
	 */
	public Collection<String> checkIfBusClassParamInUsrQry(DBConnection trans, Integer entId, String attName) throws DAOException {
		Collection<String> retVal = null;
		PreparedStatement st = null;
		ResultSet rs = null;
		try{
			Connection connection = getDBConnection(trans);
			st = StatementFactory.getStatement(connection, checkBcParamsInUsrQrySql, true);
			st.setInt(1, entId);
			st.setString(2, attName);
			rs = st.executeQuery();
			while(rs.next()){
				if(retVal == null) retVal = new ArrayList<String>();
				retVal.add(rs.getString("BUS_CLA_PAR_NAME"));
			}
		}catch (SQLException e) {
			throw new DAOException(e, st.toString());
		} finally {
			if(st != null)
				try {
					st.close();
				} catch (SQLException e) {
					throw new DAOException(e);
				}//end of try-catch block
			if(rs != null)
				try {
					rs.close();
				} catch (SQLException e) {
					throw new DAOException(e);
				}//end of try-catch block
		}//end of try-catch-finally block
		return retVal; 
	}
}

/*
 * Reads and writes dashboard rows through SQL text loaded once from a resource bundle, while the
 * paged listing is left abstract for database-specific subclasses. getInstance picks the subclass
 * from Configuration.DB_IMPLEMENTATION, and createDefaultDashboards calls back through that
 * instance. Each method turns the caller's DBConnection into a JDBC Connection via
 * AbstractDashboardDAO.getDBConnection, prepares one statement, binds parameters by position,
 * turns each row into a DashboardVo through createDashboardVo and wraps any SQLException in a
 * DAOException. No method here commits or closes the connection; only statements are closed, in
 * finally blocks, so transaction scope stays with the owner of the DBConnection.
 */
package com.talvalor.dao;

import biz.lanrevik.sdk.util.CollectionUtil;

import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.controller.ThreadData;
import com.talvalor.dao.gen.AbstractDashboardDAO;
import com.talvalor.vo.DashboardVo;
import com.talvalor.vo.FunctionalityVo;
import com.talvalor.vo.WidgetVo;
import com.talvalor.vo.filter.DashboardFilterVo;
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
import java.util.Date;

/**
 * Concrete methods here are shared by every dialect subclass; only getPagedListCount and
 * getPagedList must be written per database, because paging syntax differs between them.
 */
public abstract class DashboardDAO extends AbstractDashboardDAO {
	
	public static boolean defaultLog = true;
	/**
	 * All SQL text is read from the com.talvalor.dao.DashboardDAO bundle once, during class
	 * initialisation. Changing a query means editing that bundle, and a restart is needed before
	 * the change is picked up.
	 */
	private static I18N i18n = new I18N("com.talvalor.dao.DashboardDAO");	
	/**
	 * Several queries get a filter appended at run time: getAllDashboards adds " WHERE env_id = ?"
	 * to this text, so the bundle entry must not already contain a WHERE clause.
	 */
	private static String selectAllSql = i18n.getString("SQL_SELECT_ALL");
	private static String existDashboardSql = i18n.getString("SQL_EXIST_DASHBOARD");
	private static String existEnvDashboardSql = i18n.getString("SQL_EXIST_ENV_DASHBOARD");
	private static String getDashboardByNameSql = i18n.getString("SQL_GET_DASHBOARD_BY_NAME");
	private static String getDashboardByEnvIdDshIdSql = i18n.getString("SQL_GET_DASHBOARD_BY_ENVID_DSHID");
	private static String getDashboardByEnvAndNameSql = i18n.getString("SQL_GET_DASHBOARD_BY_ENV_AND_NAME");
	private static String getWidgetDependenciesSql = i18n.getString("SQL_GET_WIDGET_DEP");
	private static String getHomePageTemplateDependenciesSql = i18n.getString("SQL_GET_HOME_PAGE_TEMPLATE_DEP");
	private static String getAllDashboardsByWidIdSql = i18n.getString("SQL_GET_ALL_DASH_BY_WID_ID");
	private static String deleteByEnvIdSql = i18n.getString("SQL_DELETE_ALL_BY_ENV_ID");
	private static String getProfileDashboardsSql= i18n.getString("SQL_GET_PROFILE_DASHBOARDS_FOR_ENV");
	private static String getPanelDependenciesSql= i18n.getString("SQL_GET_PNL_DEPENDENCIES");
	private static String insertDefaultDashboardSql = i18n.getString("SQL_INSERT_DEFAULT_DASHBOARD");
	private static String insertDefaultPanelsSql = i18n.getString("SQL_INSERT_DEFAULT_PANELS");
	private static String insertDefaultPanelParametersSql = i18n.getString("SQL_INSERT_DEFAULT_PNL_PARAMETERS");
	private static String insertDefaultDashboardPanelsSql = i18n.getString("SQL_INSERT_DEFAULT_DSH_PANELS");
	private static String insertDefaultDashboardPanelParametersSql = i18n.getString("SQL_INSERT_DEFAULT_DSH_PNL_PARAMETERS");
	private static String insertDefaultWidgetsSql = i18n.getString("SQL_INSERT_DEFAULT_WIDGETS");
	private static String insertDefaultWidgetBusClaParamsSql = i18n.getString("SQL_INSERT_DEFAULT_WIDGET_BUS_CLA_PARAMS");
	private static String insertDefaultWidgetZonesSql = i18n.getString("SQL_INSERT_DEFAULT_WIDGET_ZONES");
	private static String getPredeterminedDashboardSql = i18n.getString("SQL_GET_PREDETERMINED_DASHBOARD");
	private static String getPredeterminedLandingPageDashboardSql = i18n.getString("SQL_GET_PREDETERMINED_LAND_PAGE_DASHBOARD");
	private static String getPoolDependenciesSql = i18n.getString("SQL_GET_POOL_DEPENDENCIES");
	/**
	 * getAllLandingPageDashboards adds " AND env_id = ?" to this text, so the bundle entry must
	 * already end in a WHERE condition or the appended SQL is invalid.
	 */
	private static String selectAllLandingPageSql = i18n.getString("SQL_SELECT_ALL_LANDING_PAGE");
	private static String getAllDefaultDashboardsSql = i18n.getString("SQL_GET_ALL_DEFAULT_DASHBOARDS");
	private static String getImagesDependenciesSql = i18n.getString("SQL_GET_IMAGE_DEPENDENCIES");
	private static String deleteFunctionalityFromDashboardSql= i18n.getString("SQL_DEL_FUNCT_FROM_DASH");
	private static String deleteUserConfPanelParameterSql= i18n.getString("SQL_DELETE_USR_CONF_PNL_PRMTR");
	private static String deleteUserConfPanelSql= i18n.getString("SQL_DELETE_USR_CONF_PNL");
	private static String deleteUserConfDashboardSql= i18n.getString("SQL_DELETE_USR_CONF_DSH");
	private static String updateImagePathSql = i18n.getString("SQL_UPDATE_IMG_PATH");

	/**
	 * The match is exact and case-sensitive, so a configured value such as "oracle" matches none
	 * of the branches.
	 */
	public static DashboardDAO getInstance(){
        if( "ORACLE".equals(com.talvalor.Configuration.DB_IMPLEMENTATION) ){
            return  DashboardDAO_Ora.getInstance();
        }
        if( "POSTGRES".equals(com.talvalor.Configuration.DB_IMPLEMENTATION) ){
            return  DashboardDAO_Pgr.getInstance();
        }
        if( "SQLSERVER".equals(com.talvalor.Configuration.DB_IMPLEMENTATION) ){
            return  DashboardDAO_Msq.getInstance();
        }
        if( "MYSQL".equals(com.talvalor.Configuration.DB_IMPLEMENTATION) ){
            return  DashboardDAO_MySql.getInstance();
        }
        if( "DB2".equals(com.talvalor.Configuration.DB_IMPLEMENTATION) ){
            return  DashboardDAO_DB2.getInstance();
        }
		// Reached when DB_IMPLEMENTATION matches none of the five names; a caller that chains a
		// method onto the result then gets a NullPointerException.
		return null;
	}
	
	/**
	 * @param dbConnection
	 * @param start
	 * @param limit
	 * @param dashboardFilter
	 * @return
	 * @throws DAOException
	 */
	public abstract Integer getPagedListCount(DBConnection dbConnection, Integer start, Integer limit, DashboardFilterVo dashboardFilter) throws DAOException;

	/**
	 * @param dbConnection
	 * @param start
	 * @param limit
	 * @param dashboardFilter
	 * @return
	 * @throws DAOException
	 */
	public abstract Collection<DashboardVo> getPagedList(DBConnection dbConnection, Integer start, Integer limit, DashboardFilterVo dashboardFilter) throws DAOException;

	/**
	 * @param dbConnection
	 * @param envId 
	 * @return
	 * @throws DAOException
	 */
	public Collection<DashboardVo> getProfileDashboards(DBConnection dbConnection, Integer envId, Integer profileId) throws DAOException {
		Connection connection = null;
		PreparedStatement	proparedStatement	= null;
		ResultSet			resultSet			= null;
		// The list is created before the query runs, so a query with no matching rows returns an
		// empty collection, never null.
		Collection<DashboardVo> dashboards		= new ArrayList<DashboardVo>();
		try {
			connection = AbstractDashboardDAO.getDBConnection(dbConnection);
			proparedStatement = StatementFactory.getStatement(connection, getProfileDashboardsSql, true);
            // Both positional parameters are always bound, because the bundle SQL has two
            // placeholders; a null id is sent as 0 instead of SQL NULL, so a null argument matches
            // rows whose id is 0, if any.
            if (envId != null) {
            	proparedStatement.setInt(1, envId);
            } else {
            	proparedStatement.setInt(1, 0); 
            }
            if (profileId != null) {
            	proparedStatement.setInt(2, profileId);
            } else {
            	proparedStatement.setInt(2, 0); 
            }            	
			resultSet = proparedStatement.executeQuery();
			while ( resultSet.next() ) {
				// Rows are mapped in the order the query returns them, using the same
				// createDashboardVo mapping as every other reader in this class.
				DashboardVo vo = createDashboardVo(dbConnection, resultSet);
				dashboards.add(vo);
			}
		} catch (SQLException e) {
			// The statement text goes into the exception so the failing SQL can be seen in the
			// error.
			throw new DAOException(e, proparedStatement.toString());
		}finally{
			try{
				// Closing the statement also closes its ResultSet under JDBC rules, which is why
				// the ResultSet is never closed on its own.
				proparedStatement.close();
			}catch(SQLException e){
				throw new DAOException(e);
			}
		}
		return dashboards;
	}
	
	/**
	 * @param dbConnection
	 * @param envId 
	 * @return
	 * @throws DAOException
	 */
	public Collection<DashboardVo> getAllDashboards(DBConnection dbConnection, Integer envId) throws DAOException {
		Connection connection = null;
		PreparedStatement	proparedStatement	= null;
		ResultSet			resultSet			= null;
		Collection<DashboardVo> dashboards		= new ArrayList<DashboardVo>();
		try {
			connection = AbstractDashboardDAO.getDBConnection(dbConnection);
			// With a null envId the query runs unfiltered and returns dashboards of every
			// environment; otherwise one placeholder is appended and bound as parameter 1.
			String sqlQuery = selectAllSql;
			if (envId != null) {
				sqlQuery = sqlQuery + " WHERE env_id = ?";
			}
			proparedStatement = StatementFactory.getStatement(connection, sqlQuery, true);
            // The bind must follow the same null test as the append above; binding parameter 1 on
            // the unfiltered text would fail because it has no placeholder.
            if (envId != null) {
            	proparedStatement.setInt(1, envId);
            } 
			resultSet = proparedStatement.executeQuery();
			while ( resultSet.next() ) {
				DashboardVo vo = createDashboardVo(dbConnection, resultSet);
				dashboards.add(vo);
			}
		} catch (SQLException e) {
			throw new DAOException(e, proparedStatement.toString());
		}finally{
			try{
				proparedStatement.close();
			}catch(SQLException e){
				throw new DAOException(e);
			}
		}
		return dashboards;
	}

	/**
	 * @param dbConnection
	 * @param envId 
	 * @return
	 * @throws DAOException
	 */
	public Collection<DashboardVo> getAllLandingPageDashboards(DBConnection dbConnection, Integer envId) throws DAOException {
		Connection connection = null;
		PreparedStatement	proparedStatement	= null;
		ResultSet			resultSet			= null;
		Collection<DashboardVo> dashboards		= new ArrayList<DashboardVo>();
		try {
			connection = AbstractDashboardDAO.getDBConnection(dbConnection);
			// Same pattern as getAllDashboards, but the appended text starts with AND because this
			// bundle query already carries its own condition.
			String sqlQuery = selectAllLandingPageSql;
			if (envId != null) {
				sqlQuery = sqlQuery + " AND env_id = ?";
			}
			proparedStatement = StatementFactory.getStatement(connection, sqlQuery, true);
            if (envId != null) {
            	proparedStatement.setInt(1, envId);
            } 
			resultSet = proparedStatement.executeQuery();
			while ( resultSet.next() ) {
				DashboardVo vo = createDashboardVo(dbConnection, resultSet);
				dashboards.add(vo);
			}
		} catch (SQLException e) {
			throw new DAOException(e, proparedStatement.toString());
		}finally{
			try{
				proparedStatement.close();
			}catch(SQLException e){
				throw new DAOException(e);
			}
		}
		return dashboards;
	}	

	/**
	 * @param dbConnection
	 * @param envId 
	 * @return
	 * @throws DAOException
	 */
	public boolean existDashboardName(DBConnection dbConnection, Integer envId, String dashboardName, Integer dashboardId) throws DAOException {
		Connection connection = null;
		PreparedStatement	proparedStatement	= null;
		ResultSet			resultSet			= null;
		try {
			connection = AbstractDashboardDAO.getDBConnection(dbConnection);
			proparedStatement = StatementFactory.getStatement(connection, existEnvDashboardSql, true);
			// envId is unboxed by setInt, so a null envId throws NullPointerException here, which
			// the SQLException handler does not catch; dashboardName must also be non-null because
			// of the toUpperCase call below.
			proparedStatement.setInt(1, envId);
			// The name is upper-cased before binding, so the bundle SQL must compare it against an
			// upper-cased column for the check to ignore case; for example "Sales" and "SALES"
			// both bind as "SALES".
			proparedStatement.setString(2, dashboardName.toUpperCase());
			// A null dashboardId is bound as 0, so a new dashboard that has no id yet can use the
			// same query as an existing one being renamed.
			if (dashboardId != null) {
				proparedStatement.setInt(3, dashboardId);
			} else {
				proparedStatement.setInt(3, 0);
			}
			resultSet = proparedStatement.executeQuery();
			
			// Only the presence of a row matters; any number of matches gives true and the row
			// content is never read.
			if( resultSet.next() ) {
				return true;
			}
			return false;
			
		} catch (SQLException e) {
			throw new DAOException(e, proparedStatement.toString());
		}finally{
			try{
				proparedStatement.close();
			}catch(SQLException e){
				throw new DAOException(e);
			}
		}
	}	

	/**
	 * @param dbConnection
	 * @param dashboardName 
	 * @return
	 * @throws DAOException
	 */
	public DashboardVo getDashboardByName(DBConnection dbConnection, String dashboardName) throws DAOException {
		Connection connection = null;
		PreparedStatement	proparedStatement	= null;
		ResultSet			resultSet			= null;
		DashboardVo dsh = null;
		try {
			connection = AbstractDashboardDAO.getDBConnection(dbConnection);
			proparedStatement = StatementFactory.getStatement(connection, getDashboardByNameSql, true);
			// Unlike existDashboardName, the name is bound exactly as given, without upper-casing,
			// and no environment filter is applied.
			proparedStatement.setString(1, dashboardName);
            resultSet = proparedStatement.executeQuery();

			// Only the first row is mapped; extra matches are ignored, and no match returns null.
			if( resultSet.next() ) {
				dsh = createDashboardVo(dbConnection, resultSet);
				return dsh;
			}
			return dsh;
			
		} catch (SQLException e) {
			throw new DAOException(e, proparedStatement.toString());
		}finally{
			try{
				proparedStatement.close();
			}catch(SQLException e){
				throw new DAOException(e);
			}
		}
	}	

	/**
	 * @param dbConnection
	 * @param envId 
	 * @param dashboardName 
	 * @return
	 * @throws DAOException
	 */
	public DashboardVo getDashboardByName(DBConnection dbConnection, Integer envId, String dashboardName) throws DAOException {
		Connection connection = null;
		PreparedStatement	proparedStatement	= null;
		ResultSet			resultSet			= null;
		DashboardVo dsh = null;
		try {
			connection = AbstractDashboardDAO.getDBConnection(dbConnection);
			proparedStatement = StatementFactory.getStatement(connection, getDashboardByEnvAndNameSql, true);
            // envId is unboxed by setInt, so it must not be null here; the name is again bound
            // unchanged.
            proparedStatement.setInt(1, envId);
			proparedStatement.setString(2, dashboardName);
            resultSet = proparedStatement.executeQuery();

			if( resultSet.next() ) {
				dsh = createDashboardVo(dbConnection, resultSet);
				return dsh;
			}
			return dsh;
			
		} catch (SQLException e) {
			throw new DAOException(e, proparedStatement.toString());
		}finally{
			try{
				proparedStatement.close();
			}catch(SQLException e){
				throw new DAOException(e);
			}
		}
	}	
	
	/**
	 * @param connection
	 * @param resultset
	 */
	public DashboardVo createDashboardEnvVo(DBConnection connection, ResultSet resultset) throws DAOException, SQLException{
			// Calling super directly uses AbstractDashboardDAO's mapping even if this class or a
			// dialect subclass overrides createDashboardVo.
			DashboardVo vo=super.createDashboardVo(connection, resultset);
			return vo;
	}

	/**
	 * @param dbConnection
	 * @param widId 
	 * @return
	 * @throws DAOException
	 */
	public Collection<DashboardVo> getWidgetDependencies(DBConnection dbConnection, Integer widId) throws DAOException {
		Connection connection = null;
		PreparedStatement	proparedStatement	= null;
		ResultSet			resultSet			= null;
		Collection<DashboardVo> dashboards		= new ArrayList<DashboardVo>();
		// Because count starts at -1 and is post-incremented, the loop accepts
		// MAX_DEPENDENCIES_SHOWN + 1 rows; with a limit of 3 the checks see -1, 0, 1 and 2 and
		// pass, and the fifth check sees 3 and stops.
		int count = -1;
		try {
			connection = AbstractDashboardDAO.getDBConnection(dbConnection);
			proparedStatement = StatementFactory.getStatement(connection, getWidgetDependenciesSql, true);
			proparedStatement.setInt(1, widId);
			resultSet = proparedStatement.executeQuery();
			// next() is evaluated before the limit test, so the cursor moves onto one more row
			// when the limit ends the loop; that row is never mapped.
			while ( resultSet.next() && (count++ < Parameters.MAX_DEPENDENCIES_SHOWN) ) {
				DashboardVo dashVo = createDashboardVo(dbConnection, resultSet);
				dashboards.add(dashVo);
			}
		} catch (SQLException e) {
			throw new DAOException(e, proparedStatement.toString());
		}finally{
			try{
				proparedStatement.close();
			}catch(SQLException e){
				throw new DAOException(e);
			}
		}
		return dashboards;
	}	

	/**
	 * @param dbConnection
	 * @param templateId 
	 * @return
	 * @throws DAOException
	 */
	public Collection<DashboardVo> getHomePageTemplateDependencies(DBConnection dbConnection, Integer templateId) throws DAOException {
		Connection connection = null;
		PreparedStatement	proparedStatement	= null;
		ResultSet			resultSet			= null;
		Collection<DashboardVo> dashboards		= new ArrayList<DashboardVo>();
		int count = -1;
		try {
			connection = AbstractDashboardDAO.getDBConnection(dbConnection);
			proparedStatement = StatementFactory.getStatement(connection, getHomePageTemplateDependenciesSql, true);
			proparedStatement.setInt(1, templateId);
			resultSet = proparedStatement.executeQuery();
			// Same cap as getWidgetDependencies: at most MAX_DEPENDENCIES_SHOWN + 1 dashboards are
			// returned.
			while ( resultSet.next() && (count++ < Parameters.MAX_DEPENDENCIES_SHOWN) ) {
				DashboardVo dashVo = createDashboardVo(dbConnection, resultSet);
				// The bundle query must return an ENV_NAME column beyond the usual dashboard
				// columns, or getString throws and the whole call fails with a DAOException.
				dashVo.setEnvName(resultSet.getString("ENV_NAME"));
				dashboards.add(dashVo);
			}
		} catch (SQLException e) {
			throw new DAOException(e, proparedStatement.toString());
		}finally{
			try{
				proparedStatement.close();
			}catch(SQLException e){
				throw new DAOException(e);
			}
		}
		return dashboards;
	}	

	/**
	 * @param dbConnection
	 * @param envId 
	 * @param widId 
	 * @return
	 * @throws DAOException
	 */
	public Collection<DashboardVo> getAllDashboardsByWidId(DBConnection dbConnection, Integer envId, Integer widId) throws DAOException {
		Connection connection = null;
		PreparedStatement	proparedStatement	= null;
		ResultSet			resultSet			= null;
		Collection<DashboardVo> dashboards		= new ArrayList<DashboardVo>();
		try {
			connection = AbstractDashboardDAO.getDBConnection(dbConnection);
			proparedStatement = StatementFactory.getStatement(connection, getAllDashboardsByWidIdSql, true);
			proparedStatement.setInt(1, envId);
			// The widget id is bound as text through toString rather than with setInt, so the
			// second placeholder is compared as a string; a null widId throws NullPointerException
			// here.
			proparedStatement.setString(2, widId.toString());
			resultSet = proparedStatement.executeQuery();
			while ( resultSet.next() ) {
				DashboardVo vo = createDashboardVo(dbConnection, resultSet);
				dashboards.add(vo);
			}
		} catch (SQLException e) {
			throw new DAOException(e, proparedStatement.toString());
		}finally{
			try{
				proparedStatement.close();
			}catch(SQLException e){
				throw new DAOException(e);
			}
		}
		return dashboards;
	}	

	/**
	 * @param dbConnection
	 * @param envId
	 * @param user
	 * @throws DAOException
	 */
	public void deleteByEnvId(DBConnection dbConnection, Integer envId, String user) throws DAOException {
		Connection 			connection 			= null;
		PreparedStatement 	preparedStatement 	= null;
		try{
			connection = AbstractDashboardDAO.getDBConnection(dbConnection);
			preparedStatement = StatementFactory.getStatement(connection,deleteByEnvIdSql,true);
			// With a null envId the statement is prepared but never executed, so nothing is
			// deleted and no error is raised.
			if(envId!=null){
				preparedStatement.setInt(1, envId);
				preparedStatement.execute();
			}
		}catch(SQLException e){
			throw new DAOException(e,preparedStatement.toString());
		}finally{
			try {
				preparedStatement.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		
	}
	

	public Collection<DashboardVo> getPanelDependencies(DBConnection dbConnection, Integer envId, Integer pnlId) throws DAOException {
		Connection connection  = null;
		PreparedStatement proparedStatement= null;
		ResultSet	resultSet = null;
		Collection<DashboardVo> dashboards		= new ArrayList<DashboardVo>();
		try{
			connection = AbstractDashboardDAO.getDBConnection(dbConnection);
			proparedStatement= StatementFactory.getStatement(connection,getPanelDependenciesSql,true);
			// Both placeholders are always bound; null ids go in as 0, as in getProfileDashboards.
			if(envId!=null){
				proparedStatement.setInt(1, envId);
			}else{
				proparedStatement.setInt(1, 0);
			}
			if(pnlId!=null){
				proparedStatement.setInt(2, pnlId);
			}else{
				proparedStatement.setInt(2, 0);
			}
			resultSet= proparedStatement.executeQuery();
			while(resultSet.next()){
				DashboardVo dshVo= createDashboardVo(dbConnection, resultSet);
				dashboards.add(dshVo);
			}
		}catch(SQLException e){
			throw new DAOException(e,proparedStatement.toString());
		}finally{
			try {
				proparedStatement.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		return dashboards;
	}

	/**
	 * @param dbConnection 
	 * @param envId 
	 * @param currentTimeMillis 
	 * @param user 
	 * @throws DAOException 
	 */
	public void createDefaultDashboards(DBConnection dbConnection, Integer envId, Date currentTimeMillis, String user)throws DAOException {
		Connection 			connection 			= null;
		PreparedStatement 	preparedStatement 	= null;
		try{
			
			// The inserts run in a fixed order on the one connection: dashboards, then panels,
			// panel parameters, dashboard-panel links, dashboard-panel parameters and widgets,
			// then per-widget parameters and zones. Later statements read rows the earlier ones
			// wrote, so the order must stay.
			connection = AbstractDashboardDAO.getDBConnection(dbConnection);
			Collection<DashboardVo> colDashboard = null;
	    	preparedStatement = StatementFactory.getStatement(connection,insertDefaultDashboardSql,true);
	    	// envId, currentTimeMillis and user are used without null checks; a null in any of
	    	// them raises NullPointerException, which the catch-all below wraps as a DAOException.
	    	preparedStatement.setInt(1, envId);
	    	preparedStatement.setString(2, user);
	    	// Every insert in this method gets a date built from the same currentTimeMillis value,
	    	// so all rows created by one call carry the same creation date.
	    	preparedStatement.setDate(3, new java.sql.Date(currentTimeMillis.getTime()));
	    	preparedStatement.execute();
	    	preparedStatement.close();
	    	

	    	// The default dashboards are read back right after they are inserted, through the
	    	// dialect instance from getInstance, and the list drives the widget loop at the end.
	    	// If getInstance returns null this line throws and the error is wrapped below.
	    	colDashboard = getInstance().getAllDefaultDashboards(dbConnection, envId);
	    	
	    	preparedStatement = StatementFactory.getStatement(connection,insertDefaultPanelsSql,true);
	    	preparedStatement.setInt(1, envId);
	    	preparedStatement.setString(2, user);
	    	preparedStatement.setDate(3, new java.sql.Date(currentTimeMillis.getTime()));
	    	preparedStatement.execute();
	    	preparedStatement.close();

	    	preparedStatement = StatementFactory.getStatement(connection,insertDefaultPanelParametersSql,true);
	    	preparedStatement.setInt(1, envId);
	    	preparedStatement.setString(2, user);
	    	preparedStatement.setDate(3, new java.sql.Date(currentTimeMillis.getTime()));
	    	preparedStatement.execute();
	    	preparedStatement.close();
	    	

	    	// These two link inserts bind only envId; unlike the other inserts they take no user
	    	// or date.
	    	preparedStatement = StatementFactory.getStatement(connection,insertDefaultDashboardPanelsSql,true);
	    	preparedStatement.setInt(1, envId);
	    	preparedStatement.execute();
	    	preparedStatement.close();
	    	

	    	preparedStatement = StatementFactory.getStatement(connection,insertDefaultDashboardPanelParametersSql,true);
	    	preparedStatement.setInt(1, envId);
	    	preparedStatement.execute();
	    	preparedStatement.close();


	    	// Widgets must be inserted before the loop below, because WidgetDAO.getAllWidByDshId
	    	// reads them back to decide which parameter and zone rows to create.
	    	preparedStatement = StatementFactory.getStatement(connection,insertDefaultWidgetsSql,true);
	    	preparedStatement.setInt(1, envId);
	    	preparedStatement.setString(2, user);
	    	preparedStatement.setDate(3, new java.sql.Date(currentTimeMillis.getTime()));
	    	preparedStatement.execute();
	    	preparedStatement.close();
	    	
	    	// For each default dashboard, each of its widgets gets one business-class parameter
	    	// insert and one zone insert, so a dashboard with 4 widgets adds 8 statement runs.
	    	for(DashboardVo dsh:colDashboard){
		    	
				Collection<WidgetVo> colWidget = WidgetDAO.getInstance().getAllWidByDshId(dbConnection, envId, dsh.getDashboardId()); 
				// A dashboard whose widget collection is empty, as judged by
				// CollectionUtil.isEmpty, gets no parameter or zone rows and the loop goes on to
				// the next dashboard.
				if(!CollectionUtil.isEmpty(colWidget)){
			    	for(WidgetVo wid: colWidget){
			    		// DASHBOARD_WIDGET_BUSINESS_CLASS_PARAMETERS
				    	preparedStatement = StatementFactory.getStatement(connection,insertDefaultWidgetBusClaParamsSql,true);
				    	preparedStatement.setInt(1, envId);
				    	preparedStatement.setString(2, user);
				    	preparedStatement.setDate(3, new java.sql.Date(currentTimeMillis.getTime()));
				    	// The parameter insert is keyed by the widget's getWidParId while the zone
				    	// insert below uses getWidId; the two ids are different fields of the same
				    	// WidgetVo.
				    	preparedStatement.setInt(4, wid.getWidParId());
				    	preparedStatement.execute();
				    	preparedStatement.close();
			    		
				    	// DASHBOARD_WIDGET_ZONES
				    	preparedStatement = StatementFactory.getStatement(connection,insertDefaultWidgetZonesSql,true);
				    	preparedStatement.setInt(1, envId);
				    	preparedStatement.setString(2, user);
				    	preparedStatement.setDate(3, new java.sql.Date(currentTimeMillis.getTime()));
				    	preparedStatement.setInt(4, wid.getWidId());
				    	preparedStatement.execute();
				    	preparedStatement.close();
			    	}
				}
			}
		}catch(SQLException e){
			// Both handlers attach the text of whichever statement was last prepared, so the
			// message points at the insert that failed.
			throw new DAOException(e,preparedStatement.toString());
		}catch(Exception e){
			// Any other exception, including a NullPointerException from an unboxed null or a
			// failure in WidgetDAO, is also wrapped as DAOException, so callers only need to
			// handle that one type.
			throw new DAOException(e,preparedStatement.toString());
		}finally{
			try {
				// Each statement was already closed after it ran; this closes the last one a
				// second time, which JDBC allows as a no-op.
				preparedStatement.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}		
	}

	/**
	 * @param connection
	 * @param dashboard
	 * @return
	 * @throws DogmaException 
	 */
	private Integer createDashboardFunctionality(DBConnection connection, DashboardVo dashboard, String user) throws DogmaException {
		try{
			FunctionalityVo fnc = new FunctionalityVo();
			// The functionality is built for the dashboard's own environment only, with fncAllEnv
			// set to 0, and placed as a leaf under DW_DASHBOARD_FATHER_ID.
			fnc.setEntitySyncType(1);

			fnc.setFncAllEnv(0);
	
			fnc.setEnvId(dashboard.getEnvId());
			// The generated name is unique only down to the millisecond; two dashboards processed
			// in the same millisecond get the same name.
			fnc.setFncName("DSH_"+System.currentTimeMillis());
			fnc.setFncTitle(dashboard.getDashboardTitle());
			// %3F is the percent-encoded '?' and &amp; is the HTML entity for '&'.
			// getDashboardId() must be set, or intValue() throws NullPointerException, so the
			// dashboard has to be stored before this is called.
			fnc.setFncUrl("apia.splash.SplashAction.run%3Faction=init&amp;dshId="+dashboard.getDashboardId().intValue());
			fnc.setFncIdFather(Parameters.DW_DASHBOARD_FATHER_ID);
			// The next free order under the dashboard parent is read before the insert, so the new
			// entry goes after its existing siblings.
			fnc.setFncOrder(FunctionalityDAO.getInstance().getFunctionalityNextOrder(connection, null, Parameters.DW_DASHBOARD_FATHER_ID));
	
			fnc.setFncToolTip(null);
			fnc.setFncType(FunctionalityVo.FNC_TYPE_LEAVE);
			// This fixed description marks the entry as generated by code rather than entered by a
			// user.
			fnc.setFncDesc(".:- AUTO GENERATED -:.");
			fnc.setFncGroup(3);
			fnc.setFlagValue(FunctionalityVo.FLAG_SHOW_ON_ENV, true);
			fnc.setFlagValue(FunctionalityVo.FLAG_IS_DASHBOARD, true);
			
			// The id is read from fnc after synchronizeDB returns, so the value returned is
			// whatever id that call leaves on the object.
			FunctionalityDAO.getInstance().synchronizeDB(connection, fnc, user);
			
			return fnc.getFncId();
		}catch(DAOException e){
			// DAOException is rethrown as DogmaException, so callers of this method see the
			// application exception type rather than the data-access one.
			throw new DogmaException(e);
		}
	}
	
	/**
	 * @param dbConnection
	 * @param envId 
	 * @return
	 * @throws DAOException
	 */
	public DashboardVo getPredeterminedDashboard(DBConnection dbConnection, Integer envId) throws DAOException {
		Connection connection = null;
		PreparedStatement	proparedStatement	= null;
		ResultSet			resultSet			= null;
		DashboardVo dsh = null;
		try {
			connection = AbstractDashboardDAO.getDBConnection(dbConnection);
			proparedStatement = StatementFactory.getStatement(connection, getPredeterminedDashboardSql, true);
			// envId must be non-null for setInt; if the query returns more than one row only the
			// first is used, and with none the method returns null.
			proparedStatement.setInt(1, envId);
            
			resultSet = proparedStatement.executeQuery();

			if( resultSet.next() ) {
				dsh = createDashboardVo(dbConnection, resultSet);
				return dsh;
			}
			return dsh;
			
		} catch (SQLException e) {
			throw new DAOException(e, proparedStatement.toString());
		}finally{
			try{
				proparedStatement.close();
			}catch(SQLException e){
				throw new DAOException(e);
			}
		}
	}	

	/**
	 * @param dbConnection
	 * @param envId 
	 * @return
	 * @throws DAOException
	 */
	public DashboardVo getPredeterminedLandingPageDashboard(DBConnection dbConnection, Integer envId) throws DAOException {
		Connection connection = null;
		PreparedStatement	proparedStatement	= null;
		ResultSet			resultSet			= null;
		DashboardVo dsh = null;
		try {
			connection = AbstractDashboardDAO.getDBConnection(dbConnection);
			proparedStatement = StatementFactory.getStatement(connection, getPredeterminedLandingPageDashboardSql, true);
			// Same single-row lookup as getPredeterminedDashboard, but against the landing-page
			// query; null is returned when the environment has none.
			proparedStatement.setInt(1, envId);
            
			resultSet = proparedStatement.executeQuery();

			if( resultSet.next() ) {
				dsh = createDashboardVo(dbConnection, resultSet);
				return dsh;
			}
			return dsh;
			
		} catch (SQLException e) {
			throw new DAOException(e, proparedStatement.toString());
		}finally{
			try{
				proparedStatement.close();
			}catch(SQLException e){
				throw new DAOException(e);
			}
		}
	}	

	/**
	 * @param dbConnection
	 * @param poolId
	 * @return
	 * @throws DAOException
	 */
	public Collection<DashboardVo> getPoolDependencies(DBConnection dbConnection, Integer poolId) throws DAOException {
		Connection connection = null;
		PreparedStatement	proparedStatement	= null;
		ResultSet			resultSet			= null;
		Collection<DashboardVo> dashboards		= new ArrayList<DashboardVo>();
		try {
			connection = AbstractDashboardDAO.getDBConnection(dbConnection);
			proparedStatement = StatementFactory.getStatement(connection, getPoolDependenciesSql, true);
			// Unlike the widget and template dependency lookups, this one has no
			// MAX_DEPENDENCIES_SHOWN cap and returns every matching dashboard.
			proparedStatement.setInt(1, poolId);
			resultSet = proparedStatement.executeQuery();
			while ( resultSet.next() ) {
				DashboardVo vo = createDashboardVo(dbConnection, resultSet);
				dashboards.add(vo);
			}
		} catch (SQLException e) {
			throw new DAOException(e, proparedStatement.toString());
		}finally{
			try{
				proparedStatement.close();
			}catch(SQLException e){
				throw new DAOException(e);
			}
		}
		return dashboards;
	}
	
	/**
	 * @param dbConnection
	 * @param envId 
	 * @return
	 * @throws DAOException
	 */
	public Collection<DashboardVo> getAllDefaultDashboards(DBConnection dbConnection, Integer envId) throws DAOException {
		Connection connection = null;
		PreparedStatement	proparedStatement	= null;
		ResultSet			resultSet			= null;
		Collection<DashboardVo> dshs		= new ArrayList<DashboardVo>();
		DashboardVo dsh = null;
		
		try {
			connection = AbstractDashboardDAO.getDBConnection(dbConnection);
			
			proparedStatement = StatementFactory.getStatement(connection, getAllDefaultDashboardsSql, true);
			// envId must not be null; createDefaultDashboards relies on this query returning the
			// dashboards its first insert just created.
			proparedStatement.setInt(1, envId);
            
			resultSet = proparedStatement.executeQuery();

			while (resultSet.next()) {
				dsh = createDashboardVo(dbConnection, resultSet);
				dshs.add(dsh);
			}
			
			// The return is inside the try, but the finally still closes the statement before the
			// list reaches the caller.
			return dshs;
			
		} catch (SQLException e) {
			throw new DAOException(e, proparedStatement.toString());
		}finally{
			try{
				proparedStatement.close();
			}catch(SQLException e){
				throw new DAOException(e);
			}
		}
	}
	
	/**
	 * @param dbConnection
	 * @param imagePath
	 * @return
	 * @throws DAOException
	 */
	public Collection<DashboardVo> getImagesDependencies(DBConnection dbConnection, String imagePath) throws DAOException {
		Connection connection = null;
		PreparedStatement	proparedStatement	= null;
		ResultSet			resultSet			= null;
		Collection<DashboardVo> dashboards		= new ArrayList<DashboardVo>();
		try {
			connection = AbstractDashboardDAO.getDBConnection(dbConnection);
			proparedStatement = StatementFactory.getStatement(connection, getImagesDependenciesSql, true);
			// The path is bound exactly, so only dashboards whose stored path matches this string
			// as the bundle SQL compares it are returned.
			proparedStatement.setString(1, imagePath);
			resultSet = proparedStatement.executeQuery();
			while ( resultSet.next() ) {
				DashboardVo vo = createDashboardVo(dbConnection, resultSet);
				dashboards.add(vo);
			}
		} catch (SQLException e) {
			throw new DAOException(e, proparedStatement.toString());
		}finally{
			try{
				proparedStatement.close();
			}catch(SQLException e){
				throw new DAOException(e);
			}
		}
		return dashboards;
	}	
	
	/**
	 * @param dbConnection
	 * @param dashVo
	 * @param fncVo
	 * @throws DAOException
	 */
	public void updateDBDashboard(DBConnection dbConnection, DashboardVo dashVo, FunctionalityVo fncVo) throws DAOException {
		Connection 			connection 			= null;
		PreparedStatement 	preparedStatement 	= null;
		try{
			
			connection = AbstractDashboardDAO.getDBConnection(dbConnection);
			// Despite the method name, the one statement run is the delete from the
			// SQL_DEL_FUNCT_FROM_DASH entry, keyed by environment, dashboard id and functionality
			// id.
			preparedStatement = StatementFactory.getStatement(connection,deleteFunctionalityFromDashboardSql,true);
			// The environment comes from the current thread's user data, not from dashVo, so this
			// must run on a thread where ThreadData holds a logged-in user; otherwise getUserData
			// may not supply one.
			preparedStatement.setInt(1, ThreadData.getUserData().getEnvironmentId());
			preparedStatement.setInt(2, dashVo.getDashboardId());
			preparedStatement.setInt(3, fncVo.getFncId());
			preparedStatement.execute();
			
		}catch(SQLException e){
			throw new DAOException(e,preparedStatement.toString());
		}finally{
			try {
				preparedStatement.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}

	public void reloadDashboardForUsers(DBConnection dbConnection, Integer envId, Integer usrId) throws DAOException{
		Connection 			connection 			= null;
		PreparedStatement 	dshPrmStmt 	= null;
		PreparedStatement 	dshStmt 	= null;
		PreparedStatement 	pnlPrmStmt 	= null;
		try {
			connection = AbstractDashboardDAO.getDBConnection(dbConnection);
			// The variable names do not match the SQL: dshPrmStmt holds the panel-parameter
			// delete, dshStmt the panel delete and pnlPrmStmt the dashboard delete.
			dshPrmStmt = StatementFactory.getStatement(connection, deleteUserConfPanelParameterSql, true);
			dshStmt = StatementFactory.getStatement(connection, deleteUserConfPanelSql, true);
			pnlPrmStmt = StatementFactory.getStatement(connection, deleteUserConfDashboardSql, true);
		
			// The three deletes run in the order panel parameters, panels, dashboard
			// configuration, each bound as user id then environment id; keep that binding order
			// when editing the bundle SQL.
			dshPrmStmt.setInt(1, usrId);
			dshPrmStmt.setInt(2, envId);
			dshPrmStmt.execute();
		
			dshStmt.setInt(1, usrId);
			dshStmt.setInt(2, envId);
			dshStmt.execute();
		
			pnlPrmStmt.setInt(1, usrId);
			pnlPrmStmt.setInt(2, envId);
			pnlPrmStmt.execute();
		} catch (SQLException e) {
			// Unlike the other methods, the wrapped exception carries no statement text, because
			// three statements are in play.
			throw new DAOException(e);
		} finally{
			// Each close is guarded against null and its failure is ignored, so an error while
			// closing never hides an exception thrown by the deletes.
			if(dshPrmStmt != null){
				try {
					dshPrmStmt.close();
				} catch (SQLException e) {}
			}
			if(dshStmt != null){
				try {
					dshStmt.close();
				} catch (SQLException e) {}
			}
			if(pnlPrmStmt != null){
				try {
					pnlPrmStmt.close();
				} catch (SQLException e) {}
			}
		}
		
	}
	
	public void updateImagePath(DBConnection dbConnection, String oldName, String newName) throws DAOException{
		Connection 			connection 			= null;
		PreparedStatement 	preparedStatement 	= null;
		try{
			
			connection = AbstractDashboardDAO.getDBConnection(dbConnection);
			preparedStatement = StatementFactory.getStatement(connection,updateImagePathSql,true);
			// The new name is bound first and the old name second, matching the SET-then-match
			// order the bundle SQL must use; swapping them would rename in the other direction.
			preparedStatement.setString(1, newName);
			preparedStatement.setString(2, oldName);
			preparedStatement.execute();
			
		}catch(SQLException e){
			throw new DAOException(e,preparedStatement.toString());
		}finally{
			try {
				preparedStatement.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}
	
}

package com.talvalor.dao;

import biz.lanrevik.sdk.util.CollectionUtil;
import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.dao.gen.AbstractEnvironmentDAO;
import com.talvalor.vo.DashboardVo;
import com.talvalor.vo.FunctionalityVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;

/**
 * Environment DAO
 * 
 */
public abstract class EnvironmentDAO extends AbstractEnvironmentDAO{

	
	/**
	 * These three values are indexes into the flags array passed to cloneDashboards, not bit
	 * masks. Index 0 is never read there, and the array must have at least four entries because
	 * index 3 is always read.
	 */
	public static int CLONE_ALL_ENV_PRF_FNC = 1;
	public static int CLONE_ENV_POOLS = 2;
	public static int CLONE_ENV_PROFILES = 3;
	
	
	
	/**
	 * Every SQL text below is looked up from i18n once, when the class initializes. Changing a
	 * query means changing the resource entry, and its placeholders must keep the order that the
	 * binding code below uses.
	 */
	private static String cloneTaskScheduler = i18n.getString("SQL_CLONE_TASK_SCHEDULER");
	private static String cloneTaskSchWeek = i18n.getString("SQL_CLONE_TASK_SCH_WEEK");
	private static String cloneTaskSchPrivileges = i18n.getString("SQL_CLONE_TASK_SCH_PRIVILEGES");
	private static String cloneTaskSchAttributes = i18n.getString("SQL_CLONE_TASK_SCH_ATTRIBUTES");
	
	
	private static String cloneWidget =  i18n.getString("SQL_CLONE_WIDGET");
	private static String cloneWidKpiZone =  i18n.getString("SQL_CLONE_WID_KPI_ZONE");
	private static String cloneWidHtmlCode =  i18n.getString("SQL_CLONE_WID_HTML_CODE");
	private static String cloneWidInformation =  i18n.getString("SQL_CLONE_WID_INFORMATION");
	private static String cloneWidQryFilter =  i18n.getString("SQL_CLONE_WID_QRY_FILTER");
	private static String cloneWidSql =  i18n.getString("SQL_CLONE_WID_SQL");
	
	private static String cloneDashboard = i18n.getString("SQL_CLONE_DASHBOARD");
	private static String clonePanelParameterSql = i18n.getString("SQL_CLONE_PNL_PARAMETER");
	private static String cloneDashboardPanelSql = i18n.getString("SQL_CLONE_DSH_PANEL");
	private static String cloneUserDashboardSql = i18n.getString("SQL_CLONE_USR_DASHBOARD");
	private static String cloneUserDashboardPanelSql = i18n.getString("SQL_CLONE_USR_DSH_PANEL"); 
	private static String cloneDashboardPanelParameterSql = i18n.getString("SQL_CLONE_DSH_PNL_PARAMETER");
	private static String cloneUserDashboardPanelParameterSql = i18n.getString("SQL_CLONE_USR_DSH_PNL_PARAMETER");
	private static String cloneEnvPrfDashboard = i18n.getString("SQL_CLONE_ENV_PRF_DASHBOARD");
	private static String cloneDashboardPanelPoolsSql = i18n.getString("SQL_CLONE_DSH_PNL_POOLS");
	
	
	private static String cloneSimScenario = i18n.getString("SQL_CLONE_SIM_SCENARIO");
	private static String cloneSimSceProcess = i18n.getString("SQL_CLONE_SIM_SCE_PROCESS");
	private static String cloneSimScePool = i18n.getString("SQL_CLONE_SIM_SCE_POOL");
	
	private static String cloneProEleScenario = i18n.getString("SQL_CLONE_PRO_ELE_SCENARIO");
	private static String cloneProEleDepScenario = i18n.getString("SQL_CLONE_PRO_ELE_DEP_SCENARIO");
	private static String cloneProElePoolScenario = i18n.getString("SQL_CLONE_PRO_ELE_POOL_SCENARIO");
	private static String cloneProEleSceMult = i18n.getString("SQL_CLONE_PRO_ELE_SCE_MULT");
	private static String cloneProEleRolScenario = i18n.getString("SQL_CLONE_PRO_ELE_ROL_SCENARIO");
	
	
	private static String cloneMonBusiness = i18n.getString("SQL_CLONE_MON_BUSINESS");
	private static String cloneMonBusBusEntity = i18n.getString("SQL_CLONE_MON_BUS_BUS_ENTITY");
	private static String cloneMonBusProcess = i18n.getString("SQL_CLONE_MON_BUS_PROCESS");
	private static String cloneMonBusProyect = i18n.getString("SQL_CLONE_MON_BUS_PROYECT");
	private static String cloneMonBusFilter = i18n.getString("SQL_CLONE_MON_BUS_FILTER");
	
	private static String cloneEnvProfileFunctionalityDashboardSql = i18n.getString("SQL_CLONE_ENV_PRF_FUNCTIONALITY_DSH"); 		
	
	private static String createTaskSql = i18n.getString("SQL_CREATE_TASK");
	private static String createProcessSql = i18n.getString("SQL_CREATE_PROCESS");
	private static String createFormSql = i18n.getString("SQL_CREATE_FORM");
	private static String createAttributesSql = i18n.getString("SQL_CREATE_ATTRIBUTES");
	private static String createFormFieldsSql = i18n.getString("SQL_CREATE_FORMS_FIELDS");
	private static String createFormFieldsEventsBusClaSql = i18n.getString("SQL_CREATE_FRM_FIELDS_EVENTS_BUS_CLA");
	
	/**
	 * Clone Task Schedulers
	 * @param con
	 * @param sourceEnvId
	 * @param targetEnvId
	 * @param dSign
	 * @param userMod
	 * @throws DAOException
	 */
	public void cloneTaskSchedulers(Connection con, Integer sourceEnvId, Integer targetEnvId,
									Date dSign, String userMod) throws DAOException {
		// Each statement is closed before the variable is reassigned, so only the last statement
		// is left for the finally block. Nothing here commits or rolls back, so the caller's
		// transaction decides whether earlier copies survive a later failure.
		PreparedStatement stmt = null;
		try {
			stmt = StatementFactory.getStatement(con,cloneTaskScheduler,true);
			stmt.setInt(1, targetEnvId);
			stmt.setString(2, userMod);
			// Each statement takes its own current time rather than dSign, so rows copied by
			// different statements can carry slightly different stamps.
			stmt.setTimestamp(3, new Timestamp(new Date().getTime()));
			stmt.setInt(4, sourceEnvId);
			stmt.execute();
			stmt.close();
			
			stmt = StatementFactory.getStatement(con,cloneTaskSchWeek,true);
			stmt.setInt(1, targetEnvId);
			stmt.setString(2, userMod);
			stmt.setTimestamp(3, new Timestamp(new Date().getTime()));
			stmt.setInt(4, sourceEnvId);
			stmt.execute();
			stmt.close();
			
			stmt = StatementFactory.getStatement(con,cloneTaskSchPrivileges,true);
			stmt.setInt(1, targetEnvId);
			stmt.setString(2, userMod);
			stmt.setTimestamp(3, new Timestamp(new Date().getTime()));
			stmt.setInt(4, sourceEnvId);
			stmt.execute();
			stmt.close();
			
			stmt = StatementFactory.getStatement(con,cloneTaskSchAttributes,true);
			stmt.setInt(1, targetEnvId);
			stmt.setString(2, userMod);
			stmt.setTimestamp(3, new Timestamp(new Date().getTime()));
			stmt.setInt(4, sourceEnvId);
			stmt.execute();
			stmt.close();
			
		} catch (SQLException e) {
			throw new DAOException(e, stmt.toString());
		} catch (Exception e) {
			throw new DAOException(e, stmt.toString());
		} finally{
			try {
				stmt.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}

	}
	
	/**
	 * Clone Widgets
	 * @param con
	 * @param sourceEnvId
	 * @param targetEnvId
	 * @param dSign
	 * @param userMod
	 * @throws DAOException
	 */
	public void cloneWidgets(Connection con, Integer sourceEnvId, Integer targetEnvId,
									Date dSign, String userMod) throws DAOException {
		PreparedStatement stmt = null;
		try {
			stmt = StatementFactory.getStatement(con,cloneWidget,true);
			stmt.setInt(1, targetEnvId);
			stmt.setString(2, userMod);
			stmt.setTimestamp(3, new Timestamp(new Date().getTime()));
			stmt.setInt(4, sourceEnvId);
			stmt.execute();
			stmt.close();
			
			
			stmt = StatementFactory.getStatement(con,cloneWidKpiZone,true);
			stmt.setInt(1, targetEnvId);
			stmt.setString(2, userMod);
			stmt.setTimestamp(3, new Timestamp(new Date().getTime()));
			stmt.setInt(4, sourceEnvId);
			stmt.execute();
			stmt.close();
			
			// This statement binds only the target and source ids. It takes no user or time,
			// unlike its neighbours.
			stmt = StatementFactory.getStatement(con,cloneWidHtmlCode,true);
			stmt.setInt(1, targetEnvId);
			stmt.setInt(2, sourceEnvId);
			stmt.execute();
			stmt.close();
			
			stmt = StatementFactory.getStatement(con,cloneWidInformation,true);
			stmt.setInt(1, targetEnvId);
			stmt.setString(2, userMod);
			stmt.setTimestamp(3, new Timestamp(new Date().getTime()));
			stmt.setInt(4, sourceEnvId);
			stmt.execute();
			stmt.close();
			
			
			stmt = StatementFactory.getStatement(con,cloneWidQryFilter,true);
			stmt.setInt(1, targetEnvId);
			stmt.setInt(2, sourceEnvId);
			stmt.execute();
			stmt.close();
			
			stmt = StatementFactory.getStatement(con,cloneWidSql,true);
			stmt.setInt(1, targetEnvId);
			stmt.setString(2, userMod);
			stmt.setTimestamp(3, new Timestamp(new Date().getTime()));
			stmt.setInt(4, sourceEnvId);
			stmt.execute();
			stmt.close();
			
			
		} catch (SQLException e) {
			throw new DAOException(e, stmt.toString());
		} catch (Exception e) {
			throw new DAOException(e, stmt.toString());
		} finally{
			try {
				stmt.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}

	}
	
	
	
	/**
	 * Creates a link entry under the dashboard father for one cloned dashboard and returns the new
	 * functionality id for the caller to store on the dashboard.
	 */
	protected Integer createNewDashboardFunctionality(DBConnection dbConn, 
													  DashboardVo dashboard,
													  String userMod) throws DogmaException
	{
		try
		{
			FunctionalityVo vo = null;		
			vo = new FunctionalityVo();
			vo.setEntitySyncType(1);
			// This always evaluates to 0.
			vo.setFncAllEnv(false ? 1 : 0);
			vo.setEnvId(dashboard.getEnvId());
			// The name comes from the clock, for example "DSH_" followed by the current
			// millisecond count. Two calls in the same millisecond produce the same name.
			vo.setFncName("DSH_" + System.currentTimeMillis());
			vo.setFncTitle(dashboard.getDashboardTitle());				

			
			// The query separator is written as %3F and the ampersand as &amp;. For dashboard id
			// 1005 the URL ends in "dshId=1005".
			vo.setFncUrl("apia.splash.SplashAction.run%3Faction=init&amp;dshId=" + dashboard.getDashboardId().intValue()); 
			
			vo.setFncIdFather(Parameters.DW_DASHBOARD_FATHER_ID);
				
			// The order is requested for the same father id that is set above, so the two must
			// change together.
			vo.setFncOrder( 
				FunctionalityDAO.getInstance().getFunctionalityNextOrder(dbConn , null, Parameters.DW_DASHBOARD_FATHER_ID));
			vo.setFncToolTip(null);
			vo.setFncType("L");
			vo.setFncDesc(".:- AUTO GENERATED -:.");
			vo.setFncGroup(3);
			vo.setFlagValue(5, true);
			vo.setFlagValue(12, true);
			
			FunctionalityDAO.getInstance().synchronizeDB(dbConn, vo, userMod);				
			
			// The id is read from vo after synchronizeDB, so it is only meaningful once that call
			// has stored the row.
			return vo.getFncId();
		}
		catch (DAOException e) {
			// Only DAOException is wrapped here. Other runtime failures pass through unchanged.
			throw new DogmaException(e);			
		}
		
		
	}
	
	/**
	 * Clone Dashboards
	 * @param con
	 * @param sourceEnvId
	 * @param targetEnvId
	 * @param dSign
	 * @param userMod
	 * @throws DAOException
	 */
	public void cloneDashboards(DBConnection con,
			Integer sourceEnvId, Integer targetEnvId,
			Date dSign, String userMod,boolean[] flags) throws DAOException {
		// flags is indexed by the CLONE_* constants. CLONE_ALL_ENV_PRF_FNC is only consulted when
		// CLONE_ENV_PROFILES is set, and CLONE_ENV_POOLS is checked on its own.
		PreparedStatement stmt = null;
		try {
			Connection c = AbstractEnvironmentDAO.getDBConnection(con);
			stmt = StatementFactory.getStatement(c,cloneDashboard,true);
			stmt.setInt(1, targetEnvId);
			stmt.setString(2, userMod);
			stmt.setTimestamp(3, new Timestamp(new Date().getTime()));
			stmt.setInt(4, sourceEnvId);
			stmt.execute();
			stmt.close();
			
			// This reads back the rows just inserted for the target environment, so the dashboard
			// insert must run first. An empty result skips the per-dashboard step.
			Collection coll = DashboardDAO.getInstance().getAllDashboards(con, targetEnvId);
			if(!CollectionUtil.isEmpty(coll))
			{
				Iterator it = coll.iterator();
				          
				DashboardVo dashboard = null;
				while(it.hasNext())
				{      
					dashboard = (DashboardVo)it.next();
					
					// dashboards below id 1000 get no functionality of their own
					if (dashboard.getDashboardId().intValue() < 1000) 
						continue;					
					
					// fncId is set before synchronizeDB so the dashboard passed in already carries
					// the new functionality id.
					dashboard.setFncId(
						createNewDashboardFunctionality(con , dashboard, userMod));
					
					dashboard.setEntitySyncType(3);
					
					DashboardDAO.getInstance().synchronizeDB(con, dashboard, userMod);
				}
			}
			
			
			
			// Panel parameters, panels, user dashboards and their parameters are copied only after
			// the per-dashboard functionality step has finished for every dashboard.
			stmt = StatementFactory.getStatement(c,clonePanelParameterSql,true);
			stmt.setInt(1, targetEnvId);
			stmt.setString(2, userMod);
			stmt.setTimestamp(3, new Timestamp(new Date().getTime()));
			stmt.setInt(4, sourceEnvId);
			stmt.execute();
			stmt.close();
			
			// This statement binds only the target and source ids, as do the next four.
			stmt = StatementFactory.getStatement(c,cloneDashboardPanelSql,true);
			stmt.setInt(1, targetEnvId);
			stmt.setInt(2, sourceEnvId);
			stmt.execute();
			stmt.close();
			
			stmt = StatementFactory.getStatement(c,cloneUserDashboardSql,true);
			stmt.setInt(1, targetEnvId);
			stmt.setInt(2, sourceEnvId);
			stmt.execute();
			stmt.close();
			
			stmt = StatementFactory.getStatement(c,cloneUserDashboardPanelSql,true);
			stmt.setInt(1, targetEnvId);
			stmt.setInt(2, sourceEnvId);
			stmt.execute();
			stmt.close();
			
			
			stmt = StatementFactory.getStatement(c,cloneDashboardPanelParameterSql,true);
			stmt.setInt(1, targetEnvId);
			stmt.setInt(2, sourceEnvId);
			stmt.execute();
			stmt.close();
			
			stmt = StatementFactory.getStatement(c,cloneUserDashboardPanelParameterSql,true);
			stmt.setInt(1, targetEnvId);
			stmt.setInt(2, sourceEnvId);
			stmt.execute();
			stmt.close();
			
			
			
			if(flags[CLONE_ENV_PROFILES]){
				stmt = StatementFactory.getStatement(c,cloneEnvPrfDashboard,true);
				stmt.setInt(1, targetEnvId);
				stmt.setInt(2, sourceEnvId);
				stmt.execute();
				stmt.close();
			
				if(flags[CLONE_ALL_ENV_PRF_FNC]){
					// The target id is bound twice, at positions 1 and 5, so the SQL needs exactly
					// five placeholders in this order.
					stmt = StatementFactory.getStatement(c,cloneEnvProfileFunctionalityDashboardSql,true);
					stmt.setInt(1, targetEnvId);
					stmt.setString(2, userMod);
					stmt.setTimestamp(3, new Timestamp(new Date().getTime()));
					stmt.setInt(4, sourceEnvId);
					stmt.setInt(5, targetEnvId);
					stmt.execute();
					stmt.close();
				}
			}
			
			if(flags[CLONE_ENV_POOLS]){
				stmt = StatementFactory.getStatement(c,cloneDashboardPanelPoolsSql,true);
				stmt.setInt(1, targetEnvId);
				stmt.setString(2, userMod);
				stmt.setTimestamp(3, new Timestamp(new Date().getTime()));
				stmt.setInt(4, sourceEnvId);
				stmt.execute();
				stmt.close();
			}
			
			
		} catch (SQLException e) {
			// Every failure is rethrown as DAOException carrying the text of the statement in use.
			// Statements that already ran are not undone here.
			throw new DAOException(e, stmt.toString());
		} catch (Exception e) {
			throw new DAOException(e, stmt.toString());
		} finally{
			try {
				stmt.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}

	}
	
	/**
	 * Clone Environment Business Monitor
	 * @param con
	 * @param sourceEnvId
	 * @param targetEnvId
	 * @param dSign
	 * @param userMod
	 * @throws DAOException
	 */
	public void cloneEnvironmentBusinessMonitor(Connection con, Integer sourceEnvId, Integer targetEnvId,
			Date dSign, String userMod) throws DAOException {
		// This runs the same bind pattern five times: target id, user, current time, source id.
		PreparedStatement stmt = null;
		try {
			stmt = StatementFactory.getStatement(con,cloneMonBusiness,true);
			stmt.setInt(1, targetEnvId);
			stmt.setString(2, userMod);
			stmt.setTimestamp(3, new Timestamp(new Date().getTime()));
			stmt.setInt(4, sourceEnvId);
			stmt.execute();
			stmt.close();
			
			
			stmt = StatementFactory.getStatement(con,cloneMonBusBusEntity,true);
			stmt.setInt(1, targetEnvId);
			stmt.setString(2, userMod);
			stmt.setTimestamp(3, new Timestamp(new Date().getTime()));
			stmt.setInt(4, sourceEnvId);
			stmt.execute();
			stmt.close();
			
			stmt = StatementFactory.getStatement(con,cloneMonBusProcess,true);
			stmt.setInt(1, targetEnvId);
			stmt.setString(2, userMod);
			stmt.setTimestamp(3, new Timestamp(new Date().getTime()));
			stmt.setInt(4, sourceEnvId);
			stmt.execute();
			stmt.close();
			
			
			stmt = StatementFactory.getStatement(con,cloneMonBusProyect,true);
			stmt.setInt(1, targetEnvId);
			stmt.setString(2, userMod);
			stmt.setTimestamp(3, new Timestamp(new Date().getTime()));
			stmt.setInt(4, sourceEnvId);
			stmt.execute();
			stmt.close();
			
			stmt = StatementFactory.getStatement(con,cloneMonBusFilter,true);
			stmt.setInt(1, targetEnvId);
			stmt.setString(2, userMod);
			stmt.setTimestamp(3, new Timestamp(new Date().getTime()));
			stmt.setInt(4, sourceEnvId);
			stmt.execute();
			stmt.close();
			
			
		} catch (SQLException e) {
			throw new DAOException(e, stmt.toString());
		} catch (Exception e) {
			throw new DAOException(e, stmt.toString());
		} finally{
			try {
				stmt.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}

	}
	
	
	/**
	 * Clone Environment Scenarios
	 * @param con
	 * @param sourceEnvId
	 * @param targetEnvId
	 * @param dSign
	 * @param userMod
	 * @throws DAOException
	 */
	public void cloneEnvironmentScenarios(Connection con, Integer sourceEnvId, Integer targetEnvId,
			Date dSign, String userMod) throws DAOException {
		// The simulation scenario copy runs first, followed by its process and pool rows, and then
		// the process element scenario rows.
		PreparedStatement stmt = null;
		try {
			stmt = StatementFactory.getStatement(con,cloneSimScenario,true);
			stmt.setInt(1, targetEnvId);
			stmt.setString(2, userMod);
			stmt.setTimestamp(3, new Timestamp(new Date().getTime()));
			stmt.setInt(4, sourceEnvId);
			stmt.execute();
			stmt.close();
			
			stmt = StatementFactory.getStatement(con,cloneSimSceProcess,true);
			stmt.setInt(1, targetEnvId);
			stmt.setString(2, userMod);
			stmt.setTimestamp(3, new Timestamp(new Date().getTime()));
			stmt.setInt(4, sourceEnvId);
			stmt.execute();
			stmt.close();
			
			
			stmt = StatementFactory.getStatement(con,cloneSimScePool,true);
			stmt.setInt(1, targetEnvId);
			stmt.setString(2, userMod);
			stmt.setTimestamp(3, new Timestamp(new Date().getTime()));
			stmt.setInt(4, sourceEnvId);
			stmt.execute();
			stmt.close();
			
			
			stmt = StatementFactory.getStatement(con,cloneProEleScenario,true);
			stmt.setInt(1, targetEnvId);
			stmt.setString(2, userMod);
			stmt.setTimestamp(3, new Timestamp(new Date().getTime()));
			stmt.setInt(4, sourceEnvId);
			stmt.execute();
			stmt.close();
			
			
			stmt = StatementFactory.getStatement(con,cloneProEleDepScenario,true);
			stmt.setInt(1, targetEnvId);
			stmt.setString(2, userMod);
			stmt.setTimestamp(3, new Timestamp(new Date().getTime()));
			stmt.setInt(4, sourceEnvId);
			stmt.execute();
			stmt.close();
			
			stmt = StatementFactory.getStatement(con,cloneProElePoolScenario,true);
			stmt.setInt(1, targetEnvId);
			stmt.setString(2, userMod);
			stmt.setTimestamp(3, new Timestamp(new Date().getTime()));
			stmt.setInt(4, sourceEnvId);
			stmt.execute();
			stmt.close();
			
			stmt = StatementFactory.getStatement(con,cloneProEleSceMult,true);
			stmt.setInt(1, targetEnvId);
			stmt.setString(2, userMod);
			stmt.setTimestamp(3, new Timestamp(new Date().getTime()));
			stmt.setInt(4, sourceEnvId);
			stmt.execute();
			stmt.close();
			
			
			stmt = StatementFactory.getStatement(con,cloneProEleRolScenario,true);
			stmt.setInt(1, targetEnvId);
			stmt.setString(2, userMod);
			stmt.setTimestamp(3, new Timestamp(new Date().getTime()));
			stmt.setInt(4, sourceEnvId);
			stmt.execute();
			stmt.close();
			
			
		} catch (SQLException e) {
			throw new DAOException(e, stmt.toString());
		} catch (Exception e) {
			throw new DAOException(e, stmt.toString());
		} finally{
			try {
				stmt.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}

	}
	
	/**
	 * Create Data for User Information
	 * @param con
	 * @param sourceEnvId
	 * @param tableName
	 * @param targetEnvId
	 * @param userMod
	 * @throws DAOException
	 */
	public void createDataForUserInformation(DBConnection con,
			Integer sourceEnvId,String tableName,
			Integer targetEnvId, String userMod) throws DAOException {
		// The Connection comes from the DBConnection wrapper, so the caller's connection and
		// transaction are used.
		PreparedStatement stmt = null;
		try {
			Connection conn = AbstractEnvironmentDAO.getDBConnection(con);
			// One dSign is shared by every statement below, so all rows created here get the same
			// date. Because it is bound through java.sql.Date, only the date part is kept, unlike
			// the Timestamp used by the clone methods.
			Date dSign = new Date();
			
			// Attributes are created first, then forms, tasks, processes, and then the form field
			// and event rows. Keep this order when adding statements.
			stmt = StatementFactory.getStatement(conn,createAttributesSql,true);
			stmt.setInt(1, targetEnvId);
			stmt.setString(2, userMod);
			stmt.setDate(3, new java.sql.Date(dSign.getTime()));
			stmt.setInt(4, sourceEnvId);
			stmt.execute();
			stmt.close();
			
			stmt = StatementFactory.getStatement(conn,createFormSql,true);
			stmt.setInt(1, targetEnvId);
			stmt.setString(2, userMod);
			stmt.setDate(3, new java.sql.Date(dSign.getTime()));
			stmt.setInt(4, sourceEnvId);
			stmt.execute();
			stmt.close();
			
			stmt = StatementFactory.getStatement(conn,createTaskSql,true);
			stmt.setInt(1, targetEnvId);
			stmt.setString(2, userMod);
			stmt.setDate(3, new java.sql.Date(dSign.getTime()));
			stmt.setInt(4, sourceEnvId);
			stmt.execute();
			stmt.close();
			
			stmt = StatementFactory.getStatement(conn,createProcessSql,true);
			stmt.setInt(1, targetEnvId);
			stmt.setString(2, userMod);
			stmt.setDate(3, new java.sql.Date(dSign.getTime()));
			stmt.setInt(4, sourceEnvId);
			stmt.execute();
			stmt.close();
			
			
			stmt = StatementFactory.getStatement(conn,createFormFieldsSql,true);
			stmt.setInt(1, targetEnvId);
			stmt.setString(2, userMod);
			stmt.setDate(3, new java.sql.Date(dSign.getTime()));
			stmt.setInt(4, sourceEnvId);
			stmt.execute();
			stmt.close();
			
			stmt = StatementFactory.getStatement(conn,createFormFieldsEventsBusClaSql,true);
			stmt.setInt(1, targetEnvId);
			stmt.setString(2, userMod);
			stmt.setDate(3, new java.sql.Date(dSign.getTime()));
			stmt.setInt(4, sourceEnvId);
			stmt.execute();
			stmt.close();
			
			// The SQL fields used from here on are not declared in this file. They must keep the
			// same four-placeholder layout: target, user, date, source.
			stmt = StatementFactory.getStatement(conn,createFormsFieldsPropertiesSql,true);
			stmt.setInt(1, targetEnvId);
			stmt.setString(2, userMod);
			stmt.setDate(3, new java.sql.Date(dSign.getTime()));
			stmt.setInt(4, sourceEnvId);
			stmt.execute();
			stmt.close();
			
			stmt = StatementFactory.getStatement(conn,createFormsEventsBusClassesSql,true);
			stmt.setInt(1, targetEnvId);
			stmt.setString(2, userMod);
			stmt.setDate(3, new java.sql.Date(dSign.getTime()));
			stmt.setInt(4, sourceEnvId);
			stmt.execute();
			stmt.close();
			
			stmt = StatementFactory.getStatement(conn,createQueryForModalSql,true);
			stmt.setInt(1, targetEnvId);
			stmt.setString(2, userMod);
			stmt.setDate(3, new java.sql.Date(dSign.getTime()));
			stmt.setInt(4, sourceEnvId);
			stmt.execute();
			stmt.close();
			
			stmt = StatementFactory.getStatement(conn,createQryColumnForModalSql,true);
			stmt.setInt(1, targetEnvId);
			stmt.setString(2, userMod);
			stmt.setDate(3, new java.sql.Date(dSign.getTime()));
			stmt.setInt(4, sourceEnvId);
			stmt.execute();
			stmt.close();
	
			
		} catch (SQLException e) {
			// As in the clone methods, a failure leaves the statements that already ran to the
			// caller's transaction.
			throw new DAOException(e, stmt.toString());
		} catch (Exception e) {
			throw new DAOException(e, stmt.toString());
		} finally{
			try {
				stmt.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}

	}

	
}

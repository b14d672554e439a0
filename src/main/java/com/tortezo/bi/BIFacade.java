/*
 * Acts as a single entry point that routes BI operations on widgets, dashboards, schemas, cubes,
 * cube views, view directories and properties, home page templates, panel parameters and object
 * access to the matching service singletons. Almost every method takes the caller's DBConnection,
 * and sometimes a second one, and passes its arguments to one service call unchanged, returning
 * that call's result as is. In those methods the caller owns the connections, including commit,
 * rollback and close, and any DogmaException from a service reaches the caller unwrapped. The only
 * exception is one overload of getWidgetNextValue, which opens, commits and closes its own
 * connection. The class holds no data apart from its single shared instance, so calls do not
 * affect each other through the facade.
 */
package com.tortezo.bi;

import biz.lanrevik.apia.vo.DeleteResultVo;

import com.tortezo.design.ObjAccessService;
import com.tortezo.design.PnlParameterService;
import com.talvalor.DogmaException;
import com.talvalor.UserData;
import com.talvalor.automatic.export.vo.DwProcessVo;
import com.talvalor.dataAccess.DBManagerUtil;
import com.talvalor.vo.BusClaParBindingVo;
import com.talvalor.vo.BusClaParameterVo;
import com.talvalor.vo.BusEntityVo;
import com.talvalor.vo.CubeViewVo;
import com.talvalor.vo.CubeVo;
import com.talvalor.vo.DashboardVo;
import com.talvalor.vo.DshPanelVo;
import com.talvalor.vo.DshPnlParameterVo;
import com.talvalor.vo.DshWidCommentVo;
import com.talvalor.vo.EntityDwColumnVo;
import com.talvalor.vo.ErrMessageVo;
import com.talvalor.vo.FunctionalityVo;
import com.talvalor.vo.HomePageTemplateVo;
import com.talvalor.vo.MdxQueryVo;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.ObjAccessVo;
import com.talvalor.vo.PnlParameterVo;
import com.talvalor.vo.ProcessDwColumnVo;
import com.talvalor.vo.ProcessVo;
import com.talvalor.vo.ProfileVo;
import com.talvalor.vo.SchBusClaActivityVo;
import com.talvalor.vo.SchemaVo;
import com.talvalor.vo.UsrDashboardVo;
import com.talvalor.vo.VwDirectoryVo;
import com.talvalor.vo.VwPropertiesVo;
import com.talvalor.vo.WidInformationVo;
import com.talvalor.vo.WidKpiZoneVo;
import com.talvalor.vo.WidPropertiesVo;
import com.talvalor.vo.WidQryFilterVo;
import com.talvalor.vo.WidSqlVo;
import com.talvalor.vo.WidgetVo;
import com.talvalor.vo.biSchemaDef.MeasureInfoVo;
import com.talvalor.vo.biSchemaDef.SchemaInfoVo;
import com.talvalor.vo.custom.CmbDataVo;
import com.talvalor.vo.custom.CubeViewMdxVo;
import com.talvalor.vo.custom.WidgetParBindingsVo;
import com.talvalor.vo.filter.CubeFilterVo;
import com.talvalor.vo.filter.CubeViewFilterVo;
import com.talvalor.vo.filter.DashboardFilterVo;
import com.talvalor.vo.filter.HomePageTemplateFilterVo;
import com.talvalor.vo.filter.SchemaFilterVo;
import com.talvalor.vo.filter.WidgetFilterVo;
import com.talvalor.vo.gen.BasicVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import mondrian.olap.Result;

public class BIFacade {
	/**
	 * Created eagerly when the class is initialized, so getInstance never returns null and every
	 * caller shares this one object. It is the only field and is never reassigned.
	 */
	private static BIFacade instance = new BIFacade();
	
	/**
	 * Private so that no code outside the class can create a second instance; the static field
	 * stays the only one.
	 */
	private BIFacade() {
	}
	
	/**
	 * Needs no locking or lazy check, because the field is assigned once during class
	 * initialization, before any caller can reach this method.
	 */
	public static BIFacade getInstance() {
		return instance;
	}
	
	/**
	 * Sets the pattern for most methods below: the widget service singleton is fetched on every
	 * call, the arguments pass through unchanged, and the result comes back as is. No commit or
	 * close happens here, so the caller must end the transaction on conn. The fillDep flag is
	 * forwarded untouched, and what it fills is decided inside the service.
	 */
	public Collection<WidgetVo> getWidgetAll(DBConnection conn, boolean fillDep) throws DogmaException {
		return WidgetService.getInstance().getAllWidgets(conn, fillDep);
	}
	
	/**
	 * Returns the map built by the service, keyed by String, without copying it or checking for
	 * null, so callers see exactly what the service produced.
	 */
	public HashMap<String,WidPropertiesVo> getWidgetProperties(DBConnection conn, Integer idWidget) throws DogmaException {
		return WidgetService.getInstance().getWidgetsProps(conn, idWidget);
	}
	
	public WidgetVo getWidget(DBConnection conn, Integer idWidget, Integer idEnvironment, boolean fillDep) throws DogmaException {
		return WidgetService.getInstance().getWidget(conn, idWidget, idEnvironment, fillDep);
	}
	
	/**
	 * Looks the widget up by a scheduler id rather than a widget id. Both ids are Integer, so
	 * swapping schedulerId and idEnvironment at a call site still compiles.
	 */
	public WidgetVo getWidgetBySchedulerId(DBConnection conn, Integer schedulerId, Integer idEnvironment) throws DogmaException {
		return WidgetService.getInstance().getWidgetBySchedulerId(conn, schedulerId, idEnvironment);
	}
	
	/**
	 * Runs on the caller's connection and leaves the transaction open. The overload below does the
	 * same service call but manages its own connection from start to finish.
	 */
	public Collection<Object> getWidgetNextValue(DBConnection conn, HashMap<Integer, WidgetVo> hmFathers, WidgetVo widget, boolean useCache, UserData userData) throws DogmaException {
		return WidgetService.getInstance().getNextValue(conn, hmFathers, widget, useCache, userData);
	}
	
	/**
	 * Opens a fresh connection from DBManagerUtil.getApiaConnection, makes the same service call,
	 * and commits before returning. A DAOException is rolled back and wrapped in a new
	 * DogmaException. A DogmaException is rolled back and rethrown unchanged. Any other throwable
	 * matches neither catch, so it reaches finally without a rollback call. Note that this
	 * parameter is named userCache, not useCache as in the overload above, but it goes to the same
	 * service position.
	 */
	public Collection<Object> getWidgetNextValue(HashMap<Integer, WidgetVo> hmFathers, WidgetVo widget, boolean userCache, UserData userData) throws DogmaException {
		DBConnection conn = DBManagerUtil.getApiaConnection();
		try {
			Collection<Object> colObjects = WidgetService.getInstance().getNextValue(conn, hmFathers, widget, userCache, userData);
			
			// The commit comes before the return so the result is handed back only after its
			// changes are committed. The close in finally then runs after the commit.
			DBManagerUtil.commit(conn);
			
			return colObjects;
		}
		catch (DAOException daoEx) {
			// The rollback runs before the exception is wrapped, so nothing from the failed call
			// is still pending when finally closes the connection.
			DBManagerUtil.rollback(conn);
			throw new DogmaException(daoEx);
		}
		catch (DogmaException doEx) {
			DBManagerUtil.rollback(conn);
			// Rethrown as is rather than wrapped again, so callers see the service's original
			// DogmaException after the rollback.
			throw doEx;
		}
		finally {
			// Runs on success and on every caught or uncaught failure, after any commit or
			// rollback, so each call releases the connection it opened exactly once.
			DBManagerUtil.close(conn);
		}
	}
	
	public Collection<WidQryFilterVo> getWidgetQueryFilters(DBConnection conn, Integer idWidget, Integer idEntorno) throws DogmaException {
		return WidgetService.getInstance().getWidgetQryFilters(conn, idWidget, idEntorno);
	}

	/**
	 * Takes a second connection, bibd, next to conn. Both go to the service in this order, and
	 * neither is committed or closed here.
	 */
	public String getWidgetsXML(DBConnection conn, DBConnection bibd, String prfBI) throws DogmaException {
		return WidgetService.getInstance().getWidgetsXML(conn, bibd, prfBI);
	}
	
	/**
	 * Unlike getWidgetsXML, this uses only one connection and adds an environment id. Both calls
	 * return the service's String unchanged.
	 */
	public String getWidgetEnvironmentXML(DBConnection conn, String prfBI, Integer idEnvironment) throws DogmaException {
		return WidgetService.getInstance().getWidgetsEnvXML(conn, prfBI, idEnvironment);
	}
	
	/**
	 * The name says widget but the return type is a String. The facade does no parsing, so the
	 * String's format is set by the service.
	 */
	public String getWidgetUsingView(DBConnection conn, Integer idView, Integer idEntorno) throws DogmaException {
		return WidgetService.getInstance().getWidgetUsingView(conn, idView, idEntorno);
	}
	
	public Collection<WidgetVo> getWidgetsUsingCube(DBConnection conn, Integer idCube) throws DogmaException {
		return WidgetService.getInstance().getWidgetsUsingCube(conn, idCube);
	}
	
	/**
	 * Returns a map from Integer to collections of CmbDataVo exactly as the service builds it. An
	 * empty or null map is passed back untouched.
	 */
	public HashMap<Integer, Collection<CmbDataVo>> getWidgetChildHistoryValues(DBConnection conn, Integer idWidget) throws DogmaException {
		return WidgetService.getInstance().getWidChiHistValues(conn, idWidget);
	}

	public String getWidgetPropertyValue(DBConnection conn, Integer idWidget, String property) throws DogmaException {
		return WidgetService.getInstance().getWidgetPropValue(conn, idWidget, property);
	}

	/**
	 * Builds a NavigationVo page from the filter object. Paging and filtering happen in the
	 * service, not here.
	 */
	public NavigationVo getWidgetList(DBConnection conn, Integer idEntorno, Integer idProfile, WidgetFilterVo widFilterVo) throws DogmaException {
		return WidgetService.getInstance().getWidgetList(conn, idEntorno, idProfile, widFilterVo);
	}
	
	/**
	 * Forwards seven arguments in a fixed order, including a nested map of binding collections, to
	 * the service. The caller's connection keeps any partial writes until the caller commits or
	 * rolls back.
	 */
	public void updateWidget(DBConnection conn, WidgetVo widget, WidgetParBindingsVo widgetParBindingsVo, HashMap<String, Collection<Collection<BusClaParBindingVo>>> hmPropFilterBindingsVo, Collection<ObjAccessVo> colObjAccessVo, Collection<WidInformationVo> colWidInfoVo, UserData userData) throws DogmaException {
		WidgetService.getInstance().updateWidget(conn, widget, widgetParBindingsVo, hmPropFilterBindingsVo, colObjAccessVo, colWidInfoVo, userData);
	}
	
	/**
	 * Has the same parameter list as updateWidget but calls the insert path. Picking the wrong one
	 * of the two compiles without complaint, so check the method name at each call site.
	 */
	public void insertWidget(DBConnection conn, WidgetVo widget, WidgetParBindingsVo widgetParBindingsVo, HashMap<String, Collection<Collection<BusClaParBindingVo>>> hmPropFilterBindingsVo, Collection<ObjAccessVo> colObjAccessVo, Collection<WidInformationVo> colWidInfoVo, UserData userData) throws DogmaException {
		WidgetService.getInstance().insertWidget(conn, widget, widgetParBindingsVo, hmPropFilterBindingsVo, colObjAccessVo, colWidInfoVo, userData);
	}
	
	/**
	 * Has the same arguments as removeWidgets but calls a different service method and returns a
	 * Collection<Object> instead of a DeleteResultVo.
	 */
	public Collection<Object> removeWidget(DBConnection conn, Collection<WidgetVo> colWidgetVo, UserData userData) throws DogmaException {
		return WidgetService.getInstance().removeWidget(conn, colWidgetVo, userData);
	}
	
	/**
	 * This plural form returns a DeleteResultVo from a separate service method. Choose the
	 * singular or plural form by the result shape the caller expects.
	 */
	public DeleteResultVo removeWidgets(DBConnection conn, Collection<WidgetVo> colWidgetVo, UserData userData) throws DogmaException {
		return WidgetService.getInstance().removeWidgets(conn, colWidgetVo, userData);
	}
	
	/**
	 * Passes only the widget object. Any lookup it needs runs on conn inside the service.
	 */
	public BusClaParameterVo getWidgetBusClaParValue(DBConnection conn, WidgetVo widget) throws DogmaException {
		return WidgetService.getInstance().getWidBusClaParValue(conn, widget);
	}
	
	public String getWidgetSQL(DBConnection conn, Integer idWidget, Integer idEntorno) throws DogmaException {
		return WidgetService.getInstance().getWidgetSQL(conn, idWidget, idEntorno);
	}

	/**
	 * Gives the same widget and environment ids as getWidgetSQL but returns a WidSqlVo from a
	 * separate service method rather than a String.
	 */
	public WidSqlVo getWidSqlVo(DBConnection conn, Integer idWidget, Integer idEntorno) throws DogmaException {
		return WidgetService.getInstance().getWidSqlVo(conn, idWidget, idEntorno);
	}
	
	public String getWidgetHtmlCode(DBConnection conn, Integer idWidget, Integer idEntorno) throws DogmaException {
		return WidgetService.getInstance().getWidHtmlCode(conn, idWidget, idEntorno);
	}
	
	/**
	 * The map keys are Integer and the values String, as returned by the service for the given
	 * widget object.
	 */
	public HashMap<Integer, String> getWidgetBDHistory(DBConnection conn, WidgetVo widgetVo) throws DogmaException {
		return WidgetService.getInstance().getBDHistory(conn, widgetVo);
	}
	
	public Date getWidgetLastUpdate(DBConnection conn, Integer idWidget, Integer idEntorno) throws DogmaException {
		return WidgetService.getInstance().getWidgetLastUpdate(conn, idWidget, idEntorno);
	}
	
	/**
	 * Forwards value and objective as boxed Doubles, so nulls reach the service unchanged. The
	 * facade does no range or null check.
	 */
	public WidKpiZoneVo getWidgetKpiZone(DBConnection conn, Integer idWidget, Integer idEntorno, Double value, Double objective) throws DogmaException {
		return WidgetService.getInstance().getWidKpiZone(conn, idWidget, idEntorno, value, objective);
	}
	
	/**
	 * Takes no connection. Whatever data the check needs must come from the widget object or from
	 * inside the service.
	 */
	public Collection<Object> verifyWidgetKPIBusClasses(WidgetVo widget) throws DogmaException {
		return WidgetService.getInstance().verifyKPIBusClasses(widget);
	}
	
	/**
	 * Calls the service method that sends the widget-loading error email. The title and body pass
	 * through exactly as given, with no escaping or trimming here.
	 */
	public void widgetErrorNotification(DBConnection conn, WidgetVo widget, String emailTitle, String emailBody, UserData userData) throws DogmaException {
		WidgetService.getInstance().sendErrorLoadingWidgetEmail(conn, widget, emailTitle, emailBody, userData);
	}
	
	/**
	 * Kept under its current spelling, isWigetFather. It returns the boolean from the service's
	 * isFather for the given widget id.
	 */
	public boolean isWigetFather(DBConnection conn, Integer idWidget) throws DogmaException {
		return WidgetService.getInstance().isFather(conn, idWidget);
	}

	public Collection<? extends BasicVo> getWidgetDependencies(DBConnection conn, Integer widgetId) throws DogmaException {
		// Passes null as the environment id, so this is exactly the three-argument overload called
		// with envId null. How null narrows the dependencies is decided in the service.
		return getWidgetDependencies(conn, widgetId, null);		
	}	
	
	public Collection<? extends BasicVo> getWidgetDependencies(DBConnection conn, Integer widgetId, Integer envId) throws DogmaException {
		return WidgetService.getInstance().getWidgetDependencies(conn, widgetId, envId);
	}
	
	public Collection<WidgetVo> getWidgetChilds(DBConnection conn, Integer widgetId) throws DogmaException {
		return WidgetService.getInstance().getWidgetChilds(conn, widgetId);
	}
	
	/**
	 * The dashboard id comes before the widget id. Both are Integer, so the compiler cannot catch
	 * a swapped order.
	 */
	public  Collection<DshWidCommentVo> getWidgetComments(DBConnection conn, Integer dashboardId, Integer widgetId) throws DogmaException {
		return WidgetService.getInstance().getWidgetComments(conn, dashboardId, widgetId);
	}
	
	public boolean saveWidgetComment(DBConnection conn, DshWidCommentVo comment) throws DogmaException {
		return WidgetService.getInstance().saveWidgetComment(conn, comment);
	}
	
	/**
	 * dashbordId is kept under its current spelling. It clears comments for one dashboard panel,
	 * and removeAllComments below narrows the scope to one widget.
	 */
	public boolean removeAllDshPanelComments(DBConnection conn, Integer dashbordId, Integer panelId) throws DogmaException {
		return WidgetService.getInstance().removeAllDshPanelComments(conn, dashbordId, panelId);
	}
	
	public boolean removeAllComments(DBConnection conn, Integer dashbordId, Integer panelId, Integer widgetId) throws DogmaException {
		return WidgetService.getInstance().removeAllComments(conn, dashbordId, panelId, widgetId);
	}
	
	/**
	 * Removes several comments by id in one service call. Removing one comment uses removeComment
	 * below, so a loop of single removals is not needed.
	 */
	public void removeComments(DBConnection conn, Collection<Integer> colIds) throws DogmaException {
		WidgetService.getInstance().removeComments(conn, colIds);
	}
	
	public void removeComment(DBConnection conn, Integer idComment) throws DogmaException {
		WidgetService.getInstance().removeComment(conn, idComment);
	}
	
	public String getWidgetLastHistValue(DBConnection conn, Integer widgetId, Integer envId) throws DogmaException {
		return WidgetService.getInstance().getLastHistValue(conn, widgetId, envId);
	}
	
	public String getWidgetFilters(DBConnection conn, WidgetVo widget, UserData userData) throws DogmaException {
		return WidgetService.getInstance().getWidgetFilters(conn, widget, userData);
	}
	
	/**
	 * The id and idEnv of the source come first, then the widget object. The clone runs on the
	 * caller's connection and is kept only if the caller commits.
	 */
	public void cloneWidget(DBConnection conn, Integer id, Integer idEnv, WidgetVo widget, UserData userData) throws DogmaException {
		WidgetService.getInstance().cloneWidget(conn, id, idEnv, widget, userData);
	}
	
	/**
	 * This overload takes no connection at all, while the one below takes conn and conBIDB. Any
	 * connection this form needs is obtained inside the service.
	 */
	public Collection<Object> executeWidgetQuery(WidgetVo widget) throws DogmaException {
		return WidgetService.getInstance().executeQuery(widget);
	}
	
	/**
	 * Forwards both connections in the order conn, conBIDB. Swapping them compiles, because both
	 * are DBConnection.
	 */
	public Collection<Object> executeWidgetQuery(DBConnection conn, DBConnection conBIDB, WidgetVo widget) throws DogmaException {
		return WidgetService.getInstance().executeQuery(conn, conBIDB, widget);
	}
	
	public Collection<WidInformationVo> getWidInformation(DBConnection conn, Integer id, Integer envId) throws DogmaException {
		return WidgetService.getInstance().getWidInformation(conn, id, envId);
	}
	
	/**
	 * First of three getDashboard overloads. The others take (Integer, Integer) and (Integer,
	 * String). A literal null third argument to those two would be ambiguous and fail to compile,
	 * so cast it to pick one.
	 */
	public DashboardVo getDashboard(DBConnection conn, Integer id, Integer idViewItem, boolean isBasic, boolean complete) throws DogmaException {
		return DashboardService.getInstance().getDashboard(conn, id, idViewItem, isBasic, complete);
	}
	
	public Collection<DashboardVo> getDashboardsForViewItem(DBConnection conn, Integer viewItemId) throws DogmaException {
		return DashboardService.getInstance().getDashboardsForViewItem(conn, viewItemId);
	}
		
	/**
	 * Kept under its current spelling, getDsahboardWidgets. It calls the service's getDshWidgets
	 * with the same four arguments.
	 */
	public Collection<WidgetVo> getDsahboardWidgets(DBConnection conn, Integer id, Integer envId, boolean fillDep) throws DogmaException {
		return DashboardService.getInstance().getDshWidgets(conn, id, envId, fillDep);
	}
	
	/**
	 * Returns the Integer produced by the service for the new functionality. The facade does not
	 * store it.
	 */
	public Integer createDashboardNewFunctionality(DBConnection conn, DashboardVo dashboard, String prfBI) throws DogmaException {
		return DashboardService.getInstance().createNewDashboardFunctionality(conn, dashboard, prfBI);
	}
	
	/**
	 * This overload takes a collection of access entries as its third argument. The one further
	 * down takes a HashMap of panel parameters, so a bare null there is ambiguous at compile time.
	 */
	public void insertDashboard(DBConnection conn, DashboardVo dashboard, Collection<ObjAccessVo> colObjAccessVo, UserData userData) throws DogmaException {
		DashboardService.getInstance().insertDashboard(conn, dashboard, colObjAccessVo, userData);
	}
	
	public void updateDashboard(DBConnection conn, DashboardVo dashboard, Collection<ObjAccessVo> colObjAccessVo, UserData userData) throws DogmaException {
		DashboardService.getInstance().updateDashboard(conn, dashboard, colObjAccessVo, userData);
	}
	
	public void cloneDashboard(DBConnection conn, Integer id, DashboardVo dashboard, UserData userData) throws DogmaException {
		DashboardService.getInstance().cloneDashboard(conn, id, dashboard, userData);
	}
	
	/**
	 * Passes null for the object access collection. Calling this is the same as calling the
	 * five-argument overload below with objAccessVoCol null.
	 */
	public void insertDashboard(DBConnection conn, DashboardVo dashboard, HashMap<DshPanelVo, Collection<DshPnlParameterVo>> hmPnlParams, UserData userData) throws DogmaException {
		DashboardService.getInstance().insertDashboard(conn, dashboard, hmPnlParams, userData, null);
	}
	
	/**
	 * The full form. Both four-argument insertDashboard overloads that take panel parameters end
	 * up here, or do the same call with null access entries.
	 */
	public void insertDashboard(DBConnection conn, DashboardVo dashboard, HashMap<DshPanelVo, Collection<DshPnlParameterVo>> hmPnlParams, UserData userData, Collection<ObjAccessVo> objAccessVoCol) throws DogmaException  {
		DashboardService.getInstance().insertDashboard(conn, dashboard, hmPnlParams, userData, objAccessVoCol);
	}
	
	/**
	 * Same pattern as insertDashboard: null is forwarded for the access collection, and the
	 * five-argument overload below receives the real one.
	 */
	public void updateDashboard(DBConnection conn, DashboardVo dashboard, HashMap<DshPanelVo, Collection<DshPnlParameterVo>> hmPnlParams, UserData userData) throws DogmaException {
		DashboardService.getInstance().updateDashboard(conn, dashboard, hmPnlParams, userData, null);		
	}
	
	public void updateDashboard(DBConnection conn, DashboardVo dashboard, HashMap<DshPanelVo, Collection<DshPnlParameterVo>> hmPnlParams, UserData userData, Collection<ObjAccessVo> objAccessVoCol) throws DogmaException {
		DashboardService.getInstance().updateDashboard(conn, dashboard, hmPnlParams, userData, objAccessVoCol);
	}
	
	/**
	 * Returns a DeleteResultVo. The other removeDashboard overload takes a String prfBI instead of
	 * UserData and returns a Collection<Object>, and a null third argument cannot pick between
	 * them.
	 */
	public DeleteResultVo removeDashboard(DBConnection conn, Collection<DashboardVo> colDashboardVo, UserData userData) throws DogmaException {
		return DashboardService.getInstance().removeDashboard(conn, colDashboardVo, userData);	
	}
	
	/**
	 * Returns a map from Integer to collections of section names, as built by the service for the
	 * given environment and profile.
	 */
	public Map<Integer, Collection<String>> getSectionsUsedByDashboards(DBConnection conn, Integer envId, Integer profileId) throws DogmaException {
		return DashboardService.getInstance().getSectionsUsedByDashboards(conn, envId, profileId);
	}
		
	/**
	 * Three booleans in a row — isDefault, landingPageDefault, isHold — are forwarded by position.
	 * Swapping any two still compiles, so match the order carefully.
	 */
	public void setDefaultDashboard(DBConnection conn, Integer id, Integer profileId, boolean isDefault, boolean landingPageDefault, boolean isHold, String prfBI) throws DogmaException {
		DashboardService.getInstance().setDefaultDashboard(conn, id, profileId, isDefault, landingPageDefault, isHold, prfBI);		
	}
	public HashMap<String,WidPropertiesVo> getDashboardProperties(DBConnection conn, Integer id) throws DogmaException {
		return DashboardService.getInstance().getDshProps(conn, id);
	}
	
	/**
	 * The String overload of removeDashboard calls a different service method from the UserData
	 * overload above.
	 */
	public Collection<Object> removeDashboard(DBConnection conn, Collection<DashboardVo> colDshVo, String prfBI) throws DogmaException {
		return DashboardService.getInstance().removeDashboard(conn, colDshVo, prfBI);
	}
	
	public NavigationVo getDashboardList(DBConnection conn, Integer idEnv, Integer idProfile, DashboardFilterVo dshFilterVo) throws DogmaException {
		return DashboardService.getInstance().getDashboardList(conn, idEnv, idProfile, dshFilterVo);
	}
	
	public Collection<DashboardVo> getAllDashboards(DBConnection conn, Integer idEnvironment) throws DogmaException {
		return DashboardService.getInstance().getAllDashboards(conn, idEnvironment);
	}
	
	public Collection<DashboardVo> getAllLandingPageDashboards(DBConnection conn, Integer idEnvironment) throws DogmaException {
		return DashboardService.getInstance().getAllLandingPageDashboards(conn, idEnvironment);
	}
	
	
	/**
	 * Takes a dashboard id. The overload below takes the whole DashboardVo, and a literal null
	 * argument would be ambiguous between the two.
	 */
	public Collection<? extends BasicVo> getDashboardDependencies(DBConnection conn, Integer dashboardId) throws DogmaException {
		return DashboardService.getInstance().getDashboardDependencies(conn, dashboardId);
	}
	
	public Collection<? extends BasicVo> getDashboardDependencies(DBConnection conn, DashboardVo dashboardVo) throws DogmaException {
		return DashboardService.getInstance().getDashboardDependencies(conn, dashboardVo);
	}

	/**
	 * Returns the user dashboards for a profile. The prfBI string goes to the service unchanged.
	 */
	public Collection<UsrDashboardVo> getAllPrfUsrDashboards(DBConnection conn, Integer idProfile, String prfBI) throws DogmaException { 
		return DashboardService.getInstance().getAllPrfUsrDashboards(conn, idProfile, prfBI);
	}
	
	/**
	 * Here the argument order is id, prfBI, environment. In getUsrDashboards below the environment
	 * comes before prfBI.
	 */
	public UsrDashboardVo getUsrDashboard(DBConnection conn, Integer usrDashboardId, String prfBI, Integer idEnvir) throws DogmaException {
		return DashboardService.getInstance().getUsrDashboard(conn, usrDashboardId, prfBI, idEnvir);
	}
	
	public Collection<UsrDashboardVo> getUsrDashboards(DBConnection conn, Integer idEnvir, String prfBI) throws DogmaException {
		return DashboardService.getInstance().getUsrDashboards(conn, idEnvir, prfBI);
	}
	
	public void updateUsrDashboard(DBConnection conn, UsrDashboardVo usrDashboardVo, String prfBI) throws DogmaException {
		DashboardService.getInstance().updateUsrDashboard(conn, usrDashboardVo, prfBI);
	}
	
	/**
	 * Returns the predetermined dashboard for an environment. The landing-page form below calls a
	 * separate service method.
	 */
	public DashboardVo getPredeterminedDashboard(DBConnection conn, Integer envId) throws DogmaException {
		return DashboardService.getInstance().getPredeterminedDashboard(conn, envId);
	}
		
	public DashboardVo getPredeterminedLandingPageDashboard(DBConnection conn, Integer envId) throws DogmaException {
		return DashboardService.getInstance().getPredeterminedLandingPageDashboard(conn, envId);
	}

	/**
	 * Resolves the dashboard with an Integer environment id. The next overload takes a String
	 * prfBI instead.
	 */
	public DashboardVo getDashboard(DBConnection conn, Integer id, Integer envId) throws DogmaException {
		return DashboardService.getInstance().getDashboard(conn, id, envId);
	}
	
	public DashboardVo getDashboard(DBConnection conn, Integer id, String prfBI) throws DogmaException {
		return DashboardService.getInstance().getDashboard(conn, id, prfBI);
	}
	
	/**
	 * This call and the process-column one below each go to their own service method with the same
	 * schema id and prfBI.
	 */
	public void removeSchemaEnvEntityDwColumns(DBConnection conn, Integer schemaId, String prfBI) throws DogmaException {
		SchemaService.getInstance().removeEnvEntityDwColumns(conn, schemaId, prfBI);
	}
	
	public void removeSchemaEnvProcessDwColumns(DBConnection conn, Integer schemaId, String prfBI) throws DogmaException {
		SchemaService.getInstance().removeEnvProcessDwColumns(conn, schemaId, prfBI);
	}
	
	/**
	 * Calls getAllSchemas(conn, idEnvironment). The overload further down with no environment
	 * calls getAllSchemas(conn).
	 */
	public Collection<SchemaVo> getSchemaAll(DBConnection conn, Integer idEnvironment) throws DogmaException {
		return SchemaService.getInstance().getAllSchemas(conn, idEnvironment);
	}
	
	/**
	 * Both connections are passed to the service. Neither is committed or closed here, so the
	 * caller must end the transaction on each.
	 */
	public void removeSchema(DBConnection conn, DBConnection conBIDB, Integer idSchema, Integer envId, String prfBI) throws DogmaException {
		SchemaService.getInstance().removeSchema(conn, conBIDB, idSchema, envId, prfBI);
	}
	
	/**
	 * Uses only the connection named connBIDB. No other connection is passed, so any change made
	 * through it is committed by the caller on that connection alone.
	 */
	public void dropSchemaFactTables(DBConnection connBIDB, Integer schemaId) throws DogmaException {
		SchemaService.getInstance().dropFactTables(connBIDB, schemaId);
	}
	
	public Collection<CubeVo> getSchemaCubeList(DBConnection conn, Integer idSchema) throws DogmaException {
		return SchemaService.getInstance().getCubeList(conn, idSchema);
	}
		
	public void removeSchemaInstanceData(DBConnection conn, Integer schemaId, Integer envId, Integer prfId) throws DogmaException {
		SchemaService.getInstance().removeInstanceData(conn, schemaId, envId, prfId);
	}
	
	/**
	 * Returns the Integer result of the service's synchronization. The facade does not read or
	 * check it.
	 */
	public Integer syncSchemasDefinitions(DBConnection conn, DBConnection bidbCon, String prfBI, String usrCde) throws DogmaException {
		return SchemaService.getInstance().syncSchemasDefinitions(conn, bidbCon, prfBI, usrCde);
	}
	
	/**
	 * Returns the service's boolean unchanged, with no check here of whether the table was
	 * created.
	 */
	public boolean createSchemaDwProcessTable(DBConnection conn, DBConnection dbconBIDB, Integer schemaId, Collection<ProcessDwColumnVo> colCreateProcAtt, Integer envId, String prfBI) throws DogmaException {
		return SchemaService.getInstance().createDwProcessTable(conn, dbconBIDB, schemaId, colCreateProcAtt, envId, prfBI);
	}
	
	/**
	 * Unlike the FromSched and FromQueue loads further down, this first-time load takes the column
	 * collection and UserData.
	 */
	public void loadSchemaProcessCubeDataByFirstTime(DBConnection conn, DBConnection conBIDB, Integer schemaId, Collection<ProcessDwColumnVo> colDWAttributes, Integer envId, UserData userData) throws DogmaException {
		SchemaService.getInstance().loadProcessCubeDataByFirstTime(conn, conBIDB, schemaId, colDWAttributes, envId, userData);
	}
	
	public void insertSchemaXmlDef(DBConnection conn, Integer idSchema, String xmlDef, boolean stamp) throws DogmaException {
		SchemaService.getInstance().insertXmlSchemaDef(conn, idSchema, xmlDef, stamp);
	}
	
	public CubeVo getSchemaCubeById(DBConnection conn, Integer cubeId) throws DogmaException {
		return SchemaService.getInstance().getCubeById(conn, cubeId);
	}
	
	public String getBtnAvailables(DBConnection conn, Integer idView) throws DogmaException{
		return VwPropertiesService.getInstance().getBtnAvailables(conn, idView);
	}
	
	/**
	 * Step1 returns an Integer and Step2 takes both a source and a target object. The facade
	 * enforces no order between the two calls.
	 */
	public Integer cloneSchemaEntOrProcCubeStep1(DBConnection conn, DBConnection biCon, Object cubeSource, String prfBI) throws DogmaException {
		return SchemaService.getInstance().cloneEntOrProcCubeStep1(conn, biCon, cubeSource, prfBI);
	}
	
	public void cloneSchemaEntOrProcCubeStep2(DBConnection conn, DBConnection biCon, Object cubeSource, Object cubeTarget, String prfBI) throws DogmaException{
		SchemaService.getInstance().cloneEntOrProcCubeStep2(conn, biCon, cubeSource, cubeTarget, prfBI);
	}
	
	/**
	 * New columns come before old columns. Both are Collection<ProcessDwColumnVo>, so passing them
	 * in the wrong order compiles without warning.
	 */
	public int updateSchemaDwProcessTable(DBConnection conn, DBConnection dbconBIDB, Integer schemaId, Integer envId, Collection<ProcessDwColumnVo> colProcAttNew, Collection<ProcessDwColumnVo> colProcAttOld, String prfBI) throws DogmaException {
		return SchemaService.getInstance().updateDwProcessTable(conn, dbconBIDB, schemaId, envId, colProcAttNew, colProcAttOld, prfBI);
	}
	
	public void removeSchemaAllProcessData(DBConnection conn, Integer idSchema, Integer idEnv) throws DogmaException{
		SchemaService.getInstance().removeAllProcessData(conn, idSchema, idEnv);
	}
	
	public Collection<String> getSchemaDBConInformation(DBConnection conn, DBConnection connBIDB, Integer schemaId) throws DogmaException {
		return SchemaService.getInstance().getDBConInformation(conn, connBIDB, schemaId);
	}
	
	public Integer getSchemaId(DBConnection conn, Integer cubeId) throws DogmaException {
		return SchemaService.getInstance().getSchemaId(conn, cubeId);
	}
	
	public String getSchemaXmlDef(DBConnection conn, Integer cubeId) throws DogmaException {
		return SchemaService.getInstance().getXmlSchemaDef(conn, cubeId);
	}

	/**
	 * Adds an ifExists flag to the two-argument form above. Each form calls its own service
	 * overload.
	 */
	public String getSchemaXmlDef(DBConnection conn, Integer cubeId, boolean ifExists) throws DogmaException {
		return SchemaService.getInstance().getXmlSchemaDef(conn, cubeId, ifExists);
	}
	
	public void removeSchemaByCube(DBConnection conn, DBConnection connBIDB, Integer cubeId, Integer idEntorno, String prfBI) throws DogmaException {
		SchemaService.getInstance().removeSchemaByCube(conn, connBIDB, cubeId, idEntorno, prfBI);
	}
	
	public void loadSchemaProcessCubeDataFromSched(DBConnection conn, DBConnection conBIDB, ProcessVo procVo, DwProcessVo dwProcVo) throws DogmaException {
		SchemaService.getInstance().loadProcessCubeDataFromSched(conn, conBIDB, procVo, dwProcVo);
	}
	
	/**
	 * Returns an int. checkExistBITable further down returns a boolean from a different service
	 * method given the same kind of table name.
	 */
	public int existSchemaTable(DBConnection connBIDB, String tableName) throws DogmaException {
		return SchemaService.getInstance().existTable(connBIDB, tableName);
	}
	
	public void removeSchemaAllEntityData(DBConnection conn, Integer idSchema, Integer idEnv) throws DogmaException{
		SchemaService.getInstance().removeAllEntityData(conn, idSchema, idEnv);
	}
	
	public void loadSchemaEntityCubeDataByFirstTime(DBConnection conn, DBConnection conBIDB, Integer schemaId, Collection<EntityDwColumnVo> colDWAttributes, Integer envId, UserData userData) throws DogmaException {
		SchemaService.getInstance().loadEntityCubeDataByFirstTime(conn, conBIDB, schemaId, colDWAttributes, envId, userData);
	}
	
	/**
	 * Returns an int count-like value from the service. The process-cube variant below has the
	 * same parameters but calls a separate method.
	 */
	public int hasSchemaDataLoadedForEntCube(DBConnection conn, DBConnection conBIDB, Integer cubeId, Integer idEnvironment) throws DogmaException {
		return SchemaService.getInstance().hasDataLoadedForEntCube(conn, conBIDB, cubeId, idEnvironment);
	}
	
	public int hasSchemaDataLoadedForProCube(DBConnection conn, DBConnection conBIDB, Integer cubeId, Integer idEnvironment) throws DogmaException {
		return SchemaService.getInstance().hasDataLoadedForProCube(conn, conBIDB, cubeId, idEnvironment);
	}
	
	/**
	 * Given schema ids, returns Integer cube ids from the service. The facade does not remove
	 * duplicates or check for an empty input.
	 */
	public Collection<Integer> getSchemaAllCubes(DBConnection conn, Collection<Integer> colIdSchemas) throws DogmaException {
		return SchemaService.getInstance().getAllCubesSchemas(conn, colIdSchemas);
	}
	
	/**
	 * Returns a HashMap<Integer, Integer>. This is the same type as the mapSchemaNew parameters of
	 * the schema clone methods below and of cloneCubes and cloneVwDirectory.
	 */
	public HashMap<Integer, Integer> cloneSchemas(DBConnection conn, Integer envId, Integer profileId, Collection<Integer> colSchemaId, HashMap<Integer, Integer> mapIdEntBE, UserData userData) throws DogmaException {
		return SchemaService.getInstance().cloneSchemas(conn, envId, profileId, colSchemaId, mapIdEntBE, userData);
	}
	
	/**
	 * Takes two Integer-to-Integer maps next to each other. Swapping mapSchemaNew and mapSchCube
	 * compiles, so check the order at call sites.
	 */
	public boolean cloneSchemaCube(DBConnection con, HashMap<Integer, Integer> mapSchemaNew, HashMap<Integer, Integer> mapSchCube, Integer idEnvOrigin) throws DogmaException {
		return SchemaService.getInstance().cloneSchCube(con, mapSchemaNew, mapSchCube, idEnvOrigin);
	}
	
	public boolean cloneSchemaXmlQuery(DBConnection conn, HashMap<Integer, Integer> mapSchemaNew, Integer idEnvOrigin, UserData userData) throws DogmaException {
		return SchemaService.getInstance().cloneXmlQuery(conn, mapSchemaNew, idEnvOrigin, userData);
	}
	
	public boolean cloneSchemaXmlDef(DBConnection conn, HashMap<Integer, Integer> mapSchemaNew, Integer idEnvOrigin, UserData userData) throws DogmaException {
		return SchemaService.getInstance().cloneXmlSchemaDef(conn, mapSchemaNew, idEnvOrigin, userData);
	}
	
	/**
	 * Takes two connections and two maps. The origin environment and target profile ids are both
	 * Integer and must stay in this order.
	 */
	public boolean cloneSchemaEnvPrfFunctionality(DBConnection conn, DBConnection bibdConnection, HashMap<Integer, Integer> mapSchemaNew, HashMap<Integer, Integer> mapCubeNew, Integer origenEnvioId, Integer targetProfileId, UserData userData) throws DogmaException {
		return SchemaService.getInstance().cloneEnvPrfFunctionality(conn, bibdConnection, mapSchemaNew, mapCubeNew, origenEnvioId, targetProfileId, userData);
	}
	
	/**
	 * Takes the old environment first and the new one second. Both are Integer, so the compiler
	 * cannot catch a swap.
	 */
	public void cloneSchemaBIParams(DBConnection conn, Integer oldEnvId, Integer newEnvId, UserData userData) throws DogmaException {
		SchemaService.getInstance().cloneBIParams(conn, oldEnvId, newEnvId, userData);
	}
	
	public boolean createSchemaDwEntityTable(DBConnection conn, DBConnection dbconBIDB, Integer schemaId, Collection<EntityDwColumnVo> colCreateProcAtt, Integer envId, String prfBI) throws DogmaException {
		return SchemaService.getInstance().createDwEntityTable(conn, dbconBIDB, schemaId, colCreateProcAtt, envId, prfBI);
	}
	
	public boolean checkExistBITable(DBConnection conBIDB, String tableName) throws DogmaException {
		return SchemaService.getInstance().checkExistBITable(conBIDB, tableName);
	}
	
	/**
	 * Returns a map from Integer to collections of strings built by the service. The process-cube
	 * rebuild below has the same shape for processes.
	 */
	public HashMap<Integer, Collection<String>> entityCubeRebuild(DBConnection conn, DBConnection conBIDB, Integer envId, Collection<BusEntityVo> colBusEntVo, UserData userData) throws DogmaException {
		return SchemaService.getInstance().entityCubeRebuild(conn, conBIDB, envId, colBusEntVo, userData);
	}
	
	public HashMap<Integer, Collection<String>> processCubeRebuild(DBConnection conn, DBConnection conBIDB, Integer envId, Collection<ProcessVo> colProcessVo, UserData userData) throws DogmaException {
		return SchemaService.getInstance().processCubeRebuild(conn, conBIDB, envId, colProcessVo, userData);
	}
	
	/**
	 * New entity columns come before old ones. As with updateSchemaDwProcessTable, both are the
	 * same collection type, so a swap compiles.
	 */
	public int updateSchemaDwEntityTable(DBConnection conn, DBConnection dbconBIDB, Integer schemaId, Integer envId, Collection<EntityDwColumnVo> colEntAttNew, Collection<EntityDwColumnVo> colEntAttOld, String prfBI) throws DogmaException {
		return SchemaService.getInstance().updateDwEntityTable(conn, dbconBIDB, schemaId, envId, colEntAttNew, colEntAttOld, prfBI);
	}
	
	/**
	 * The only process-cube load taking UserData. The FromSched and FromQueue variants take just
	 * the process objects.
	 */
	public void loadSchemaProcessCubeData(DBConnection conn, DBConnection conBIDB, ProcessVo procVo, DwProcessVo dwProcVo, UserData userData) throws DogmaException {
		SchemaService.getInstance().loadProcessCubeData(conn, conBIDB, procVo, dwProcVo, userData);
	}
	
	public void loadSchemaProcessCubeDataFromQueue(DBConnection conn, DBConnection conBIDB, ProcessVo procVo, DwProcessVo dwProcVo) throws DogmaException {
		SchemaService.getInstance().loadProcessCubeDataFromQueue(conn, conBIDB, procVo, dwProcVo);
	}
	
	/**
	 * Calls the service method spelled getAllCbesViews, which takes only a connection.
	 */
	public HashMap<Integer, Collection<CubeViewMdxVo>> getSchemaAllCubesViews(DBConnection conn) throws DogmaException {
		return SchemaService.getInstance().getAllCbesViews(conn);
	}
	
	public HashMap<Integer, Collection<MeasureInfoVo>> getSchemaAllCubesMeasures(DBConnection conn) throws DogmaException {
		return SchemaService.getInstance().getAllCbesMeasures(conn);
	}
	
	public SchemaVo getSchema(DBConnection conn, DBConnection bidbCon, Integer idSchema) throws DogmaException {			
		return SchemaService.getInstance().getSchema(conn, bidbCon, idSchema);
	}
	
	public SchemaVo getSchemaByCubeId(DBConnection conn, Integer cubeId) throws DogmaException {
		return SchemaService.getInstance().getSchemaByCubeId(conn, cubeId);
	}
	
	/**
	 * Takes the activity object as Object and forwards it with seven more arguments. The facade
	 * does not check its type before the service sees it.
	 */
	public boolean deleteSchemaProcessOrEntityCubeData(DBConnection conn, DBConnection conBIDB, Object objVo, Integer envId, SchemaVo schemaVo, SchBusClaActivityVo schBusClaActivityClaVo, String prfBI, String userCode) throws DogmaException {
		return SchemaService.getInstance().deleteProcessOrEntityCubeData(conn, conBIDB, objVo, envId, schemaVo, schBusClaActivityClaVo, prfBI, userCode);
	}
	
	public void removeSchemaProcessDwColumns(DBConnection conn, Integer schemaId, Integer envId, String prfBI) throws DogmaException {
		SchemaService.getInstance().removeProcessDwColumns(conn, schemaId, envId, prfBI);
	}
	
	/**
	 * Has eleven positional parameters, ending with the combine flag and the access list. Forwards
	 * them in the same order, with no defaults or validation here.
	 */
	public String updateSchemaAndCube(DBConnection conn, DBConnection conBibd, SchemaInfoVo schemaInfo, SchemaVo schemaVOld, CubeVo cubeVoOld, UserData userData, Collection<ProfileVo> profileVoCol, Integer envId, SchBusClaActivityVo activityVo, boolean combine, Collection<ObjAccessVo> schemaAccesses) throws DogmaException {			
		return SchemaService.getInstance().updateSchemaAndCube(conn, conBibd, schemaInfo, schemaVOld, cubeVoOld, userData, profileVoCol, envId, activityVo, combine, schemaAccesses);
	}
	
	/**
	 * Three booleans in a row — isCube, logOperation, combine — are forwarded by position.
	 * Swapping any two compiles silently.
	 */
	public String insertSchemaAndCube(DBConnection conn, DBConnection conBibd, SchemaInfoVo schemaInfoVo, SchemaVo cubeSchemaVo, CubeVo cubeVo, UserData userData, Collection<ProfileVo> colProfile, Integer envId, boolean isCube, boolean logOperation, boolean combine, Collection<ObjAccessVo> colObjAccessVoArg) throws DogmaException {		
		return SchemaService.getInstance().insertSchemaAndCube(conn, conBibd, schemaInfoVo, cubeSchemaVo, cubeVo, userData, colProfile, envId, isCube, logOperation, combine, colObjAccessVoArg);
	}

	public Collection<SchemaVo> getSchemasWithEnv(DBConnection conn) throws DogmaException  {
		return SchemaService.getInstance().getSchemasWithEnv(conn);	
	}

	/**
	 * Calls the connection-only service overload. To scope schemas to one environment, use the
	 * overload that takes idEnvironment.
	 */
	public Collection<SchemaVo> getSchemaAll(DBConnection conn) throws DogmaException  {
		return SchemaService.getInstance().getAllSchemas(conn);	
	} 
	
	public NavigationVo getSchemaList(DBConnection conn, DBConnection connBIDB, Integer idEnviroment, Integer idProfileBi, SchemaFilterVo schemaFilterVo) throws DogmaException {
		return SchemaService.getInstance().getSchemaList(conn,connBIDB, idEnviroment, idProfileBi, schemaFilterVo);
	}
	
	public Integer getSchemaBusEntId(DBConnection conn, Integer schemaId, Integer envId) throws DogmaException{
		return SchemaService.getInstance().getBusEntId(conn, schemaId, envId);
	}
	
	/**
	 * Returns an int from the service for a given entity and environment, using both connections.
	 */
	public int getSchemaNumberOfInstances(DBConnection conn, DBConnection conBIDB, Integer idEntBE, Integer idEnv) throws DogmaException{ 
		return SchemaService.getInstance().numberOfInstances(conn, conBIDB, idEntBE, idEnv);
	}
	
	public int getSchemaTableCountInBIBD(DBConnection conn, Integer entBECodId, Integer idEnviroment) throws DogmaException{
		return SchemaService.getInstance().tableCountInBIBD(conn, entBECodId, idEnviroment);
	}
	
	public void updateSchemaBIEntityData(DBConnection conn, DBConnection conBIDB, Integer idEntacdBE, Integer idEnv, UserData userData) throws DogmaException {
		SchemaService.getInstance().updateBIEntityData(conn, conBIDB, idEntacdBE, idEnv, userData);
	}
	
	/**
	 * Takes no connection and declares no checked exception, so callers need no try block. It
	 * turns the given error messages into one String through the service.
	 */
	public String getSchemaErrorMsg(Collection<ErrMessageVo> colErrMessageVo) {
		return SchemaService.getInstance().getErrorMsg(colErrMessageVo);
	}
	
	public void removeSchemaAllEntCubeData(DBConnection conn, Integer entBECodId, Integer idEnviroment) throws DogmaException{
		SchemaService.getInstance().removeAllEntCubeData(conn, entBECodId, idEnviroment);
	}
	
	/**
	 * Routes to SchemaService rather than CubeService, though it sits among the cube methods. It
	 * returns that service's boolean.
	 */
	public boolean cloneCube(DBConnection conn, DBConnection dbconBIDB, CubeVo cubeVo, String prfBI, UserData userData) throws DogmaException {
		return SchemaService.getInstance().cloneCube(conn, dbconBIDB, cubeVo, prfBI, userData);
	}
	
	/**
	 * Checks across all environments. The next method asks the same question for one environment
	 * id.
	 */
	public boolean isDwProcessLoaded(DBConnection conn) throws DogmaException {
		return DwProcessService.getInstance().isDwProcessLoaded(conn);
	}
	
	public boolean isEnvDwProcessLoaded(DBConnection conn, Integer idEnvr) throws DogmaException {
		return DwProcessService.getInstance().isEnvDwProcessLoaded(conn, idEnvr);
	}
	
	public void insertVwDirectory(DBConnection conn, VwDirectoryVo vwDirectoryVo) throws DogmaException {
		VwDirectoryService.getInstance().insertVwDirectory(conn, vwDirectoryVo);		
	}
	
	/**
	 * Forwards to the directory service's removeFolder, and updateVwDirectory below forwards to
	 * updateFolder. The method names differ between the facade and the service.
	 */
	public void removeWsDirectory(DBConnection conn, DBConnection connBIDB, Integer idEnvArg, String prfBI) throws DogmaException {
		VwDirectoryService.getInstance().removeFolder(conn, connBIDB, idEnvArg, prfBI);
	}
	
	public String getVwDirectoryViews(DBConnection conn, DBConnection connBIDB, Integer idEntorno, String prfBI) throws DogmaException {
		return VwDirectoryService.getInstance().getViewsDirectory(conn, connBIDB, idEntorno, prfBI);	
	}
	
	public void updateVwDirectory(DBConnection conn, Integer idDirectory, Integer idEntorno, String vwDirDescription, String prfBI) throws DogmaException {
		VwDirectoryService.getInstance().updateFolder(conn, idDirectory, idEntorno, vwDirDescription, prfBI);
	}
	
	/**
	 * Uses the schema id map together with the origin environment. This map's type matches the one
	 * cloneSchemas returns.
	 */
	public boolean cloneVwDirectory(DBConnection conn, HashMap<Integer, Integer> mapSchemaNew, Integer idEnvOrigin, UserData userData) throws DogmaException {
		return VwDirectoryService.getInstance().cloneVwDirectory(conn, mapSchemaNew, idEnvOrigin, userData);
	}
	
	public void removeVwProperties(DBConnection conn, Integer viewId) throws DogmaException {
		VwPropertiesService.getInstance().removeVwProperties(conn, viewId);
	}
	
	/**
	 * Inserts the given properties without first removing any existing ones. removeVwProperties is
	 * a separate call.
	 */
	public void insertVwProperties(DBConnection conn, Collection<VwPropertiesVo> colObjects) throws DogmaException {
		VwPropertiesService.getInstance().insertVwProperties(conn, colObjects);
	}
	
	public Collection<VwPropertiesVo> getVwProperties(DBConnection conn, Integer viewId) throws DogmaException {
		return VwPropertiesService.getInstance().getVwProperties(conn, viewId);
	}
	
	/**
	 * Returns one property by view id and property id. Both are Integer, so argument order
	 * matters.
	 */
	public VwPropertiesVo getVwProperty(DBConnection conn, Integer viewId, Integer propId) throws DogmaException {
		return VwPropertiesService.getInstance().getVwProperty(conn, viewId, propId);
	}
	
	public Collection<CubeVo> getCubeAllEnv(DBConnection conn, Integer envId) throws DogmaException {
		return CubeService.getInstance().getCubeAllEnv(conn, envId);
	}
	
	public CubeVo getCubeById(DBConnection conn, Integer cubeId) throws DogmaException {
		return CubeService.getInstance().getCubeById(conn, cubeId);
	}
	
	public void insertCube(DBConnection conn, CubeVo cubeVo, Integer envId, String prfBI) throws DogmaException {
		CubeService.getInstance().insertCube(conn, cubeVo, envId, prfBI);
	}
	
	/**
	 * Uses only the connection named connBIDB, with the SQL text passed through untouched.
	 */
	public String getCubeSQLCols(DBConnection connBIDB, String sql) throws DogmaException {
		return CubeService.getInstance().getCubeSQLCols(connBIDB, sql);
	}
	
	public CubeVo getCubeByName(DBConnection conn, String name) throws DogmaException {
		return CubeService.getInstance().getCubeByName(conn, name);
	}
	
	/**
	 * Returns an Integer-to-Integer map from the service. The mapSchemaNew argument has the same
	 * type as cloneSchemas' result.
	 */
	public HashMap<Integer, Integer> cloneCubes(DBConnection conn, Integer envId, Integer profileId, Collection<Integer> colCubes, HashMap<Integer, Integer> mapSchemaNew, UserData userData) throws DogmaException {
		return CubeService.getInstance().cloneCubes(conn, envId, profileId, colCubes, mapSchemaNew, userData);
	}
	
	public Collection<CubeVo> getCubesAll(DBConnection conn) throws DogmaException {
		return CubeService.getInstance().getCubesAll(conn);
	}
	
	public String testCubeSql(DBConnection connBIDB, String sql) throws DogmaException {				
		return CubeService.getInstance().testCubeSql(connBIDB, sql);
	}
	
	/**
	 * Works like testCubeSql but adds an isExecuteQuery flag and calls a separate service method.
	 * Both return the service's String.
	 */
	public String testWidSql(DBConnection connBIDB, String sql, boolean isExecuteQuery) throws DogmaException {				
		return CubeService.getInstance().testWidSql(connBIDB, sql, isExecuteQuery);
	}
	
	/**
	 * The cube id lets the service tell the cube being renamed apart from others with the same
	 * description.
	 */
	public boolean existCubeName(DBConnection conn, String cubeDescription, Integer cubeId, Integer envId) throws DogmaException {				
		return CubeService.getInstance().existCubeName(conn, cubeDescription, cubeId, envId);
	}
	
	public CubeVo getCube(DBConnection conn, DBConnection conBIDB, Integer cubeId) throws DogmaException {
		return CubeService.getInstance().getCube(conn, conBIDB, cubeId);
	}
	
	public NavigationVo getCubeList(DBConnection conn, DBConnection connBIDB, Integer envId, Integer cmbProfileId, CubeFilterVo cubeFilterVo ) throws DogmaException {
		return CubeService.getInstance().getCubeList(conn, connBIDB, envId, cmbProfileId, cubeFilterVo);
	}
	
	/**
	 * Returns a Collection<String>. The two designer variants below call their own methods and
	 * return a Collection<Object> and a DeleteResultVo.
	 */
	public Collection<String> removeCube(DBConnection conn, DBConnection conBIDB, Collection<CubeVo> colCubeVo, Integer envId, String prfBI) throws DogmaException {				
		return CubeService.getInstance().removeCube(conn, conBIDB, colCubeVo, envId, prfBI);
	}
	
	public Collection<Object> removeCubeFromDesigner(DBConnection conn, DBConnection conBIDB, Collection<CubeVo> colCubeVo, Integer envId, String prfBI) throws DogmaException {				
		return CubeService.getInstance().removeCubeFromDesigner(conn, conBIDB, colCubeVo, envId, prfBI);
	}
	
	public DeleteResultVo removeCubesFromDesigner(DBConnection conn, DBConnection conBIDB, Collection<CubeVo> colCubeVo, Integer envId, String prfBI) throws DogmaException {				
		return CubeService.getInstance().removeCubesFromDesigner(conn, conBIDB, colCubeVo, envId, prfBI);
	}
	
	/**
	 * The mapTablesAdd map goes to the service as the same object, so any entries the service adds
	 * are visible to the caller.
	 */
	public String loadCubeTableColumnTypes(DBConnection con, String tableName, String view, HashMap<String, String> mapTablesAdd) throws DogmaException {
		return CubeService.getInstance().loadCubeTableColumnTypes(con, tableName, view, mapTablesAdd);
	}
	
	/**
	 * Takes nine arguments, including one named i, and returns nothing. Any result must reach the
	 * caller through the objects passed in, such as mapTablesAdd.
	 */
	public void loadCubeViewColumnTypes(DBConnection con, DBConnection viewConnection, String cubeSQL, Integer idEnvironment, String key, HashMap<String, String> mapTablesAdd, Integer i, String prfBI, String userCode) throws DogmaException {
		CubeService.getInstance().loadCubeViewColumnTypes(con, viewConnection, cubeSQL, idEnvironment, key, mapTablesAdd, i, prfBI, userCode);
	}
	
	public String loadCubeSQLColumnTypes(DBConnection con, String cubeSql, String view, HashMap<String, String> mapTablesAdd, String strQryType) throws DogmaException {
		return CubeService.getInstance().loadCubeSQLColumnTypes(con, cubeSql, view, mapTablesAdd, strQryType);
	}
	
	public String getCubeSQLColumnAndTypes(DBConnection con, String cubeSql, String view) throws DogmaException {
		return CubeService.getInstance().getCubeSQLColumnAndTypes(con, cubeSql, view);
	}
	
	/**
	 * Returns dependencies as a wildcard collection of BasicVo subtypes, which callers can read
	 * but not add to.
	 */
	public Collection<? extends BasicVo> getCubeDependencies(DBConnection conn, DBConnection conBIDB, Integer id, Integer idEnvironment) throws DogmaException {
		return CubeService.getInstance().getCubeDependencies(conn, conBIDB, id, idEnvironment);
	}
	
	public String getCubeColumnsXML(DBConnection con, String cubeSql, String view, HashMap<String, String> mapTablesAdd) throws DogmaException {
		return CubeService.getInstance().getCubeColumnsXML(con, cubeSql, view, mapTablesAdd);
	}
	
	public String getCubeTableColumns(DBConnection con, String tableName, String view) throws DogmaException {
		return CubeService.getInstance().getCubeTableColumns(con, tableName, view);
	}
	
	public Collection<String> getCubeTablesCol(DBConnection con, String view) throws DogmaException {
		return CubeService.getInstance().getCubeTablesCol(con, view);
	}
	
	/**
	 * Needs no connection and throws no checked exception. nextSize is a primitive int, so it
	 * cannot be null.
	 */
	public String getCubeTablesXML(Collection<String> colTablesNames, Integer acdEntBEId, int nextSize) {
		return CubeService.getInstance().getCubeTablesXML(colTablesNames, acdEntBEId, nextSize);
	}
	
	public Collection<CubeViewVo> getCubeViewsList(DBConnection conn, Integer idCube) throws DogmaException {
		return CubeViewService.getInstance().getCubeViewsList(conn, idCube);
	}
	
	/**
	 * This overload adds the fromCube flag and calls the matching five-argument service overload.
	 * The four-argument removeCubeView below calls the other one.
	 */
	public void removeCubeView(DBConnection conn, DBConnection conBIDB, Integer viewId, String prfBI, boolean fromCube) throws DogmaException {
		CubeViewService.getInstance().removeView(conn, conBIDB, viewId, prfBI, fromCube);
	}
	
	public void insertCubeViewQryMdx(DBConnection con, String qryMdx, Integer viewId) throws DogmaException {
		CubeViewService.getInstance().insertQryMdx(con, qryMdx, viewId);
	}
	
	/**
	 * Four booleans in a row — showCurrentServer, showData, strip, virtualOlapCube — are forwarded
	 * by position, so their order must match the service's.
	 */
	public void insertCubeViewFirst(DBConnection conn, DBConnection conBIDB, Integer idProfile, CubeViewVo cubeViewVo, CubeVo cubeVo, String prfCMN, Collection<Integer> hmProfileId, String prfBI, boolean showCurrentServer,boolean showData, boolean strip, boolean virtualOlapCube) throws DogmaException {
		CubeViewService.getInstance().insertFirstCubeView(conn, conBIDB, idProfile, cubeViewVo, cubeVo, prfCMN, hmProfileId, prfBI, showCurrentServer, showData, strip, virtualOlapCube);		
	}	
			
	public void removeCubeView(DBConnection conn, DBConnection conBIDB, Integer viewId, String prfBI) throws DogmaException {
		CubeViewService.getInstance().removeView(conn, conBIDB, viewId, prfBI);
	}
	
	public void insertCubeViewProfiles(DBConnection conn, DBConnection conBIDB, Integer idCube, Integer idProfile, Collection<Object> colProfileId, String prfBI) throws DogmaException{
		CubeViewService.getInstance().insertViewProfiles(conn, conBIDB, idCube, idProfile, colProfileId, prfBI);
	}
	
	/**
	 * Routes to SchemaService even though it sits among the cube view methods.
	 */
	public void checkCubeRoles(DBConnection conn, DBConnection con, Integer cubeId, Collection<Object> colObjectS, String prfBI) throws DogmaException {
		SchemaService.getInstance().checkCubeRoles(conn, con, cubeId, colObjectS, prfBI);	
	}
	
	public void insertCubeRoles(DBConnection conn, DBConnection viewConnection, Integer cubeId, Integer idRoleSql, String prfBI) throws DogmaException {
		// A fresh list is built on each call, so the service receives a new mutable collection
		// holding exactly one element.
		Collection<Object> colRoles = new ArrayList<Object>();
		// The role id goes in as it is. If it is null, ArrayList accepts it, and the service gets
		// a list with one null element.
		colRoles.add(idRoleSql);
		// Makes the same service call as checkCubeRoles above, wrapping one role id so callers
		// need not build the list themselves.
		SchemaService.getInstance().checkCubeRoles(conn, viewConnection, cubeId, colRoles, prfBI);		
	}
	
	public void insertVwFilterClass(DBConnection con, Integer ca_element_id, String filterClass, String cmbProfileArg, String strStamp, String userName) throws DogmaException {
		CubeViewService.getInstance().insertVwFilterClass(con, ca_element_id, filterClass, cmbProfileArg, strStamp, userName);
	}
	
	/**
	 * The array is handed over by reference. The facade does not copy it, so changes made to it
	 * after the call are visible to anything the service kept.
	 */
	public void insertVwButtonProperties(DBConnection con, Integer ca_element_id, String[] allAvailables, String cmbProfileArg) throws DogmaException {		
		VwPropertiesService.getInstance().insertVwButtonProperties(con, ca_element_id, allAvailables, cmbProfileArg);		
	}

	public void removeCubeViewProfiles(DBConnection conn, Integer idCube, Integer idEnv, Integer idProfile, Collection<Object> colProfileId, String cmbProfileArg) throws DogmaException{
		CubeViewService.getInstance().removeViewProfiles(conn, idCube, idEnv, idProfile, colProfileId, cmbProfileArg);
	}
	
	/**
	 * Returns a mondrian Result straight from the service. The facade does not read or transform
	 * it.
	 */
	public Result executeCubeViewMdxQuery(DBConnection conn, SchemaInfoVo schemaInfoVo, Integer viewId, Integer cpgIdEnvior) throws DogmaException {
		return CubeViewService.getInstance().executeMdxQuery(conn, schemaInfoVo, viewId, cpgIdEnvior);
	}
	
	/**
	 * The map's value type is a wildcard, so callers may pass any value type. The facade only
	 * forwards it and does not add entries.
	 */
	public HashMap<Integer, Integer> cloneCubeViews(DBConnection conn, HashMap<Integer, ?> mapCubeViewsClone, Integer cmbIdEnvOrigin, UserData userData) throws DogmaException {
		return CubeViewService.getInstance().cloneCubeViews(conn, mapCubeViewsClone, cmbIdEnvOrigin, userData);
	}
	
	/**
	 * Calls the same service method as getCubeDefaultView further down, so the two facade methods
	 * return the same thing.
	 */
	public CubeViewVo getCubeViewDefault(DBConnection conn, Integer cubeId) throws DogmaException {		
		return CubeViewService.getInstance().getCubeDefaultView(conn, cubeId);
	}
	
	/**
	 * Looks up by view id. The overload that takes a CubeViewVo calls a separate service method,
	 * and a literal null argument would be ambiguous.
	 */
	public CubeViewVo getCubeView(DBConnection conn, Integer viewId) throws DogmaException {
		return CubeViewService.getInstance().getCubeView(conn, viewId);
	}
	
	public Collection<MdxQueryVo> getCubeViewMdxQueryVoCol(DBConnection conn, Integer idElement) throws DogmaException  {
		return CubeViewService.getInstance().getMdxQueryVoCol(conn, idElement);
	}

	/**
	 * The arguments go in cube, view, description order to the service's existViewNameInCube.
	 */
	public boolean existCubeViewName(DBConnection conn, Integer cubeId, Integer viewId, String viewDescription) throws DogmaException {
		return CubeViewService.getInstance().existViewNameInCube(conn, cubeId, viewId, viewDescription);
	}
	
	public void deselectCubeViewOthersInitial(DBConnection conn, Integer viewId) throws DogmaException{
		CubeViewService.getInstance().deselectOthersInitial(conn, viewId);
	}
	
	public void rebuildCubeViews(DBConnection conn, DBConnection conBIDB, Integer idEnv, SchemaInfoVo schemaInfoVo, String prfBI) throws DogmaException {
		CubeViewService.getInstance().rebuildViews(conn, conBIDB, idEnv, schemaInfoVo, prfBI);
	}
	
	public NavigationVo getCubeViewList(DBConnection conn, Integer cmbIdEnvior, Integer cmbIdProfile, CubeViewFilterVo cubeViewFilterVo) throws DogmaException {
		return CubeViewService.getInstance().getCubeViewList(conn, cmbIdEnvior, cmbIdProfile, cubeViewFilterVo);
	}
	
	/**
	 * Sets the initial view. The unset counterpart below takes the same view and cube ids in the
	 * same order.
	 */
	public void setCubeViewAsInitialView(DBConnection conn, Integer viewId, Integer idCube) throws DogmaException {
		CubeViewService.getInstance().setAsInitialView(conn, viewId, idCube);
	}
	
	public void unSetCubeViewAsInitialView(DBConnection conn, Integer viewId, Integer idCube) throws DogmaException {
		CubeViewService.getInstance().unSetAsInitialView(conn, viewId, idCube);
	}
	
	/**
	 * The servlet request is passed through. The facade does not read parameters from it.
	 */
	public void insertCubeViewFromJPivot(DBConnection conn, DBConnection conBIDB, HttpServletRequest request, CubeViewVo cubeViewVoArg, String cmbProfileArg, Collection<Object> hmProfileId, String prfBI, boolean showCurrentServer, boolean strip) throws DogmaException {
		CubeViewService.getInstance().insertCubeViewFromJPivot(conn, conBIDB, request, cubeViewVoArg, cmbProfileArg, hmProfileId, prfBI, showCurrentServer, strip);
	}
	
	/**
	 * Passes the request along with an environment id. The property-only update below takes no
	 * request or second connection.
	 */
	public void updateCubeView(DBConnection conn, DBConnection conBIDB, HttpServletRequest request, CubeViewVo cubeViewVoArg, Integer cmbIdEnvior, String cmbProfileArg, String prfBI) throws DogmaException {
		CubeViewService.getInstance().updateCubeView(conn, conBIDB, request, cubeViewVoArg, cmbIdEnvior, cmbProfileArg, prfBI);
	}
	
	public void updateCubeViewProperties(DBConnection conn, CubeViewVo cubeViewVoArg, Integer cmbIdEnvior, String cmbProfileArg) throws DogmaException {
		CubeViewService.getInstance().updateCubeViewProperties(conn, cubeViewVoArg, cmbIdEnvior, cmbProfileArg);
	}
	
	public CubeViewVo getCubeView(DBConnection conn, CubeViewVo cubeViewVo) throws DogmaException {
		return CubeViewService.getInstance().getCubeView(conn, cubeViewVo);
	}
	
	public String getCubeViewMdxQuery(DBConnection conn, Integer viewId) throws DogmaException {
		return CubeViewService.getInstance().getMdxQuery(conn, viewId);
	}
	
	/**
	 * Builds the MDX with both connections and user data. The overload above only needs conn and a
	 * view id.
	 */
	public String getCubeViewMdxQuery(DBConnection conn, DBConnection conBIDB, CubeViewVo viewVo, UserData userData) throws DogmaException {
		return CubeViewService.getInstance().getMdxQuery(conn, conBIDB, viewVo, userData);
	}
	
	public CubeViewVo getCubeViewSch(DBConnection conn, Integer idWidget, CubeViewVo cubeVo) throws DogmaException {
		return CubeViewService.getInstance().getSchCubeView(conn, idWidget, cubeVo);
	}
	
	/**
	 * Returns nested collections of views exactly as grouped by the service.
	 */
	public Collection<Collection<CubeViewVo>> getCubeViewsOkList(DBConnection conn, SchemaInfoVo schemaInfoVo, Integer cupIdEnvior, UserData userData) throws DogmaException {	
		return CubeViewService.getInstance().getOkCubeViewsList(conn, schemaInfoVo, cupIdEnvior, userData);
	}	
	
	/**
	 * Calls the same service method as getCubeViewDefault above, with the cube id as its only key.
	 */
	public CubeViewVo getCubeDefaultView(DBConnection conn, Integer idCube) throws DogmaException {
		return CubeViewService.getInstance().getCubeDefaultView(conn, idCube);
	}
	
	public Collection<String> checkViewsConsistency(DBConnection conn, DBConnection bidbCon, Integer idEnv, SchemaInfoVo schemaInfo, UserData userData) throws DogmaException {
		return CubeViewService.getInstance().checkViewsConsistency(conn, bidbCon, idEnv, schemaInfo, userData);
	}
	
	/**
	 * Returns a String from the service for the given cube. The facade gives no meaning to null or
	 * empty results.
	 */
	public String someViewWithError(DBConnection conn, Integer cubeId, SchemaInfoVo schemaInfo, UserData userData) throws DogmaException {
		return CubeViewService.getInstance().someViewWithError(conn, cubeId, schemaInfo, userData);
	}
	
	/**
	 * Routes to SchemaService with only the connection named conBIDB.
	 */
	public String getCubeDimensionsXML(DBConnection conBIDB, Integer cubeId) throws DogmaException {
		return SchemaService.getInstance().getCubeDimensionsXML(conBIDB, cubeId);
	}
	
	public String getVwButtonsXML(DBConnection conn, Integer cubeId) throws DogmaException {
		return SchemaService.getInstance().getVwButtonsXML(conn, cubeId);
	}	
	
	public String getVwFilterXML(DBConnection conn, Integer cubeId) throws DogmaException{
		return CubeViewService.getInstance().getVwFilterXML(conn, cubeId);		
	}
	
	/**
	 * Two environment ids go in next to each other, idEnvior then cpgIdEnvior. The compiler cannot
	 * catch a swap.
	 */
	public Collection<CubeVo> getCubesUsingEntityCube(DBConnection conn, Integer entBECodId, Integer idEnvior, Integer cpgIdEnvior) throws DogmaException {
		return CubeService.getInstance().getCubesUsingEntityCube(conn, entBECodId, idEnvior, cpgIdEnvior);
	}
	
	public Collection<CubeVo> getCubesUsingProcessCube(DBConnection conn, Integer acaId, Integer idEnvior, Integer cpgIdEnvior) throws DogmaException {
		return CubeService.getInstance().getCubesUsingProcessCube(conn, acaId, idEnvior, cpgIdEnvior);
	}
	
	public void generateFunctionalitiesIds(DBConnection conn, DBConnection bidbCon, String prfBI) throws DogmaException {
		CubeService.getInstance().generateFunctionalitiesIds(conn, bidbCon, prfBI);
	}
	
	/**
	 * Routes to SchemaService, while createNewCubeFunctionality below routes to CubeViewService.
	 */
	public FunctionalityVo getCubeNavFunctionality(DBConnection conn, Integer cubeId, Integer idEnvir, Integer cmbIdProfile) throws DogmaException {
		return SchemaService.getInstance().getCubeNavFunctionality(conn, cubeId, idEnvir, cmbIdProfile);
	}
	
	public FunctionalityVo getCubeVwFunctionality(DBConnection conn, Integer cubeId, Integer idEnvir, Integer cmbIdProfile) throws DogmaException {
		return SchemaService.getInstance().getCubeVwFunctionality(conn, cubeId, idEnvir, cmbIdProfile);		
	}
	
	/**
	 * Twelve positional parameters, including four adjacent booleans, are forwarded in order. The
	 * Integer returned by the service comes back unchanged.
	 */
	public Integer createNewCubeFunctionality(DBConnection conn, String title, Integer cubeId, Integer idEnvir, String cmbProfileArg, Integer cmbIdProfile, boolean cubeSelected, boolean vwFRoot, boolean vwFMeasures, boolean vwFDimensions, String prfBI, Integer idMenu) throws DogmaException {
		return CubeViewService.getInstance().createNewCubeFunctionality(conn, title, cubeId, idEnvir, cmbProfileArg, cmbIdProfile, cubeSelected, vwFRoot, vwFMeasures, vwFDimensions, prfBI, idMenu);
	}
	
	public Integer createNewMenuCubeForViews(DBConnection conn, String cmbProfileArg, CubeVo cubeVo, Integer idEnvArg, String prfBI, Integer idMenu) throws DogmaException {
		return CubeViewService.getInstance().createNewMenuCubeForViews(conn, cmbProfileArg, cubeVo, idEnvArg, prfBI, idMenu);
	}
	
	/**
	 * Routes to ObjAccessService from the design package and returns its access entries unchanged.
	 */
	public Collection<ObjAccessVo> getPermissions(DBConnection conn, Integer dashboardId, Integer idBusEntityCo, Integer accessProfileEnv) throws DogmaException {
		return ObjAccessService.getInstance().getPermissions(conn, dashboardId, idBusEntityCo, accessProfileEnv);
	}
	
	public boolean checkUsrCanRead(DBConnection conn, Integer dashboardId, Integer idBusEntityCo, Integer idProfile, String prfBI) throws DogmaException {
		// Passes null as the fourth argument, between the business entity id and the profile id.
		// Facade callers cannot supply that value.
		return ObjAccessService.getInstance().checkUsrCanRead(conn, dashboardId, idBusEntityCo, null, idProfile, prfBI);
	}
	
	public boolean checkUsrCanWrite(DBConnection conn, Integer dashboardId, Integer idBusEntityCo, Integer idProfile, String prfBI) throws DogmaException {
		// Has the same null in the fourth position as checkUsrCanRead. Only the service method
		// called differs.
		return ObjAccessService.getInstance().checkUsrCanWrite(conn, dashboardId, idBusEntityCo, null, idProfile, prfBI);
	}
	
	/**
	 * Takes no connection, so any data lookup needed to build the name happens inside the service.
	 */
	public String getValidNameForEntityColumn(Integer envId, Integer columnId) throws DogmaException {
		return SchemaService.getInstance().getValidNameForEntityColumn(envId, columnId);
	}
	
	public String getValidNameForProcessColumn(Integer schemaId, Integer dwProcessId) throws DogmaException {
		return SchemaService.getInstance().getValidNameForProcessColumn(schemaId, dwProcessId);
	}
	
	/**
	 * Looks up the template used by a dashboard in one environment through
	 * HomePageTemplateService.
	 */
	public HomePageTemplateVo getTemplateVoByDashboard(DBConnection conn, Integer dashBoardId, Integer idEnvional) throws DogmaException {
		return HomePageTemplateService.getInstance().getTemplateVoByDashboard(conn, dashBoardId, idEnvional);
	}
	
	public Collection<HomePageTemplateVo> getAllHomePageTemplates(DBConnection conn) throws DogmaException {
		return HomePageTemplateService.getInstance().getAllHomePageTemplates(conn);
	}
	
	public HomePageTemplateVo getHomePageTemplateVo(DBConnection conn, Integer id) throws DogmaException {
		return HomePageTemplateService.getInstance().getHomePageTemplateVo(conn, id);
	}
	
	public void insertHomePageTemplate(DBConnection conn, HomePageTemplateVo homePageTemplateVo, UserData userData) throws DogmaException {
		HomePageTemplateService.getInstance().insertHomePageTemplate(conn, homePageTemplateVo, userData);
	}
	
	public void updateHomePageTemplate(DBConnection conn, HomePageTemplateVo homePageTemplateVo, UserData userData) throws DogmaException {
		HomePageTemplateService.getInstance().updateHomePageTemplate(conn, homePageTemplateVo, userData);
	}
	
	/**
	 * The template id lets the service skip the template being edited when checking the
	 * description.
	 */
	public boolean existHomePageTemplate(DBConnection conn, String description, Integer homePageTmpId) throws DogmaException {
		return HomePageTemplateService.getInstance().existHomePageTemplate(conn, description, homePageTmpId);
	}

	public NavigationVo getHomePageTemplateList(DBConnection conn, Integer idEnviron, Integer idProfile, HomePageTemplateFilterVo homeFilterVo) throws DogmaException {
		return HomePageTemplateService.getInstance().getHomePageTemplateList(conn, idEnviron, idProfile, homeFilterVo);
	}
	
	public Collection<? extends BasicVo> getHomePageTemplateDependencies(DBConnection conn, Integer id) throws DogmaException {
		return HomePageTemplateService.getInstance().getHomePageTemplateDependencies(conn, id);
	}
	
	/**
	 * Returns a DeleteResultVo from the service for the given templates and user.
	 */
	public DeleteResultVo removeHomePageTemplate(DBConnection conn, Collection<HomePageTemplateVo> colHomePageTemplateVo, UserData userData) throws DogmaException {
		return HomePageTemplateService.getInstance().removeHomePageTemplate(conn, colHomePageTemplateVo, userData);
	}
	
		
	public DshPnlParameterVo getDshPnlParByName(DBConnection conn, Integer idDashBoardDefec, Integer idDshPanelSel, String name, Integer idEnvaironment) throws DogmaException  {
		return DashboardService.getInstance().getDshPnlParByName(conn, idDashBoardDefec, idDshPanelSel, name, idEnvaironment);
	}
	
	/**
	 * Adds idPanelParam to the five-argument form above. Each form calls its own service overload.
	 */
	public DshPnlParameterVo getDshPnlParByName(DBConnection conn, Integer idDashBoardDefec, Integer idDshPanelSel, String name, Integer idEnvaironment, Integer idPanelParam) throws DogmaException  {
		return DashboardService.getInstance().getDshPnlParByName(conn, idDashBoardDefec, idDshPanelSel, name, idEnvaironment, idPanelParam);
	}
	
	public Collection<DshPnlParameterVo> getDshPnlParametersCol(DBConnection conn, Integer idDashboardCombo, Integer idPanelDesktop, Integer idEnvior, Integer idPanelParam) throws DogmaException {
		return DashboardService.getInstance().getDshPnlParametersCol(conn, idDashboardCombo, idPanelDesktop, idEnvior, idPanelParam);
	}
	
	/**
	 * Routes to PnlParameterService from the design package, looked up by element, environment and
	 * name.
	 */
	public PnlParameterVo getPnlParameterByName(DBConnection conn, Integer idElement, Integer idEnv, String strName)  throws DogmaException {
		return PnlParameterService.getInstance().getPnlParameterByName(conn, idElement, idEnv, strName);
	}
	
	public Collection<PnlParameterVo> getPanelParametersExecutionOrBoth(DBConnection conn, Integer idDashboard, Integer idPnlParameter) throws DogmaException {
		return PnlParameterService.getInstance().getPanelParametersExecutionOrBoth(conn, idDashboard, idPnlParameter);
	}
	
	public void createDefaultDashboard(DBConnection conn, Integer idEnv, UserData userData) throws DogmaException {
		DashboardService.getInstance().createDefaultDashboard(conn, idEnv, userData);
	}
	
	public void removeEnvDashboards(DBConnection conn, Integer idTarget, String prfBI) throws DogmaException {
		DashboardService.getInstance().removeEnvDashboards(conn, idTarget, prfBI);
	}
	
	/**
	 * The connection is named conBiDB here, but it is forwarded as the only connection to the
	 * dashboard service.
	 */
	public boolean existDashboardName(DBConnection conBiDB, Integer idSelection, String dashBoardDescription, Integer idProfile) throws DogmaException {
		return DashboardService.getInstance().existDashboardName(conBiDB, idSelection, dashBoardDescription, idProfile);
	}
	
	public DashboardVo getDashboardByName(DBConnection conn, String name) throws DogmaException {
		return DashboardService.getInstance().getDashboardByName(conn, name);
	}
	
	/**
	 * Forwards the environment id and updated dashboard id, in that order, to the dashboard
	 * service.
	 */
	public void reloadDashboardForUsers(DBConnection conn, Integer idEnv, Integer updateDashboardId) throws DogmaException {
		DashboardService.getInstance().reloadDashboardForUsers(conn, idEnv, updateDashboardId);
	}
}

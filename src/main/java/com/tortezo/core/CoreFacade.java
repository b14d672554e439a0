package com.tortezo.core;
import biz.lanrevik.apia.vo.DeleteResultVo;
import biz.lanrevik.apia.vo.filter.PoolFilterVo;
import com.tortezo.security.SecurityFacade;
import com.tortezo.security.TranslationService;
import com.talvalor.DogmaException;
import com.talvalor.UserData;
import com.talvalor.dataAccess.DBManagerUtil;
import com.talvalor.vo.FunctionalityVo;
import com.talvalor.vo.LanguageVo;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.PoolHierarchyVo;
import com.talvalor.vo.PoolVo;
import com.talvalor.vo.ProcessVo;
import com.talvalor.vo.ProfileVo;
import com.talvalor.vo.TranslationVo;
import com.talvalor.vo.UsrFavoritesVo;
import com.talvalor.vo.filter.LanguageFilterVo;
import com.talvalor.vo.filter.TranslationFilter;
import com.talvalor.vo.gen.BasicVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import biz.lanrevik.apia.vo.filter.FunctionalityFilterVo;
import com.tortezo.bi.BIFacade;
import com.talvalor.vo.DashboardVo;
import com.talvalor.vo.DshPnlParameterVo;
import com.talvalor.vo.EnvProfileVo;
import com.talvalor.vo.EnvironmentVo;
import com.talvalor.vo.PnlParameterVo;
import com.talvalor.vo.filter.ProfileFilterVo;
import com.tortezo.execution.ExecutionFacade;
import com.talvalor.EnvParameters;
import com.talvalor.security.client.SecurityClient;
import com.talvalor.security.exception.SecurityServerException;
import com.talvalor.util.DogmaUtil;
import com.talvalor.vo.DocumentVo;
import com.talvalor.vo.LblSetVo;
import com.talvalor.vo.UserVo;
import com.talvalor.vo.UsrStylesVo;
import com.talvalor.vo.filter.EnvironmentFilterVo;
import com.talvalor.vo.filter.UserFilterVo;
import com.st.util.translator.TranslationManager;
import com.talvalor.vo.filter.UrlShortenerFilterVo;
import biz.lanrevik.apia.web.bean.execution.ExecutionBean;
import com.tortezo.query.QueryFacade;
import com.talvalor.Parameters;
import com.talvalor.vo.MonitorProcessVo;
import com.talvalor.vo.MonitorTaskVo;
import com.talvalor.vo.ObjAccessVo;
import com.talvalor.vo.QryChartVo;
import com.talvalor.vo.QryColumnVo;
import com.talvalor.vo.QryRowShowVo;
import com.talvalor.vo.QueryVo;
import com.talvalor.vo.custom.CompleteEntityVo;
import com.talvalor.vo.custom.CompleteProcessVo;
import com.talvalor.vo.custom.QryResultFileVo;
import com.talvalor.vo.filter.MonitorEntityFilterVo;
import com.talvalor.vo.filter.MonitorProcessFilterVo;
import com.talvalor.vo.filter.MonitorTaskFilterVo;
import com.talvalor.vo.filter.QryColumnFilterVo;
import com.talvalor.vo.filter.QueryFilterVo;
import org.jfree.chart.JFreeChart;
import com.tortezo.design.DesignFacade;
import com.talvalor.business.labels.LabelSetService;
import com.talvalor.vo.BusClaParBindingVo;
import com.talvalor.vo.BusClassVo;
import com.talvalor.vo.BusEntInstAttributeVo;
import com.talvalor.vo.BusEntStatusVo;
import com.talvalor.vo.ProEleBusEntFormVo;
import com.talvalor.vo.ProEleFormVo;
import com.talvalor.vo.ProInstAttributeVo;
import com.talvalor.vo.SchBusClaActivityVo;
import com.talvalor.vo.TaskVo;
import com.talvalor.vo.TskLanguagesVo;
import com.talvalor.vo.custom.TskDefinitionVo;
import com.talvalor.vo.filter.BusEntStatusFilterVo;
import com.talvalor.vo.filter.DbConnectionFilterVo;
import com.talvalor.vo.filter.LabelFilterVo;
import com.talvalor.vo.filter.SchedulerFilterVo;
import com.talvalor.vo.AttributeVo;
import com.talvalor.vo.CalendarFreeDaysVo;
import com.talvalor.vo.CalendarLaboralDaysVo;
import com.talvalor.vo.CalendarVo;
import com.talvalor.vo.ClaTreeVo;
import com.talvalor.vo.ProjectVo;
import com.talvalor.vo.RoleVo;
import com.talvalor.vo.filter.CalendarFilterVo;
import com.talvalor.vo.filter.ClaTreeFilterVo;
import com.talvalor.vo.filter.ProjectFilterVo;
import com.talvalor.vo.filter.RolFilterVo;
import com.talvalor.vo.filter.TaskFilterVo;
import com.talvalor.vo.CubeVo;
import com.talvalor.vo.DbConnectionVo;
import com.talvalor.vo.FormVo;
import com.talvalor.vo.ImagesVo;
import com.talvalor.vo.SimSceProcessVo;
import com.talvalor.vo.SimScenarioVo;
import com.talvalor.vo.UsrDashboardVo;
import com.talvalor.vo.WidgetVo;
import com.talvalor.vo.biSchemaDef.SchemaInfoVo;
import com.talvalor.vo.filter.AttributeFilterVo;
import com.talvalor.vo.filter.SimScenarioFilterVo;
import com.talvalor.vo.BusClaParameterVo;
import com.talvalor.vo.DshWidCommentVo;
import com.talvalor.vo.WidInformationVo;
import com.talvalor.vo.WidKpiZoneVo;
import com.talvalor.vo.WidPropertiesVo;
import com.talvalor.vo.WidQryFilterVo;
import com.talvalor.vo.WidSqlVo;
import com.talvalor.vo.custom.CmbDataVo;
import com.talvalor.vo.custom.WidgetParBindingsVo;
import com.talvalor.vo.filter.DashboardFilterVo;
import com.talvalor.vo.filter.WidgetFilterVo;
import com.st.util.labels.LabelManager;
import com.tortezo.bi.VwPropertiesService;
import com.talvalor.vo.ArtifactVo;
import com.talvalor.vo.BpmnTimerProcessVo;
import com.talvalor.vo.BpmnTimerVo;
import com.talvalor.vo.EventVo;
import com.talvalor.vo.VwDirectoryVo;
import com.talvalor.vo.VwPropertiesVo;
import com.talvalor.vo.custom.ProDefinitionVo;
import com.talvalor.vo.filter.ArtifactFilterVo;
import com.talvalor.vo.BusEntInstAsociationVo;
import com.talvalor.vo.BusEntInstCategoryVo;
import com.talvalor.vo.BusEntInstVisibilityVo;
import com.talvalor.vo.BusEntityVo;
import com.talvalor.vo.DocTypePermittedVo;
import com.talvalor.vo.MonProFormVo;
import com.talvalor.vo.ProElementVo;
import com.talvalor.vo.ProcessDwColumnVo;
import com.talvalor.vo.custom.BusEntAttsInfoVo;
import com.talvalor.vo.filter.ProcessFilterVo;
import biz.lanrevik.sdk.util.CollectionUtil;
import com.talvalor.controller.ThreadData;
import com.talvalor.dao.ObjAccessDAO;
import com.talvalor.vo.BusEntFormVo;
import com.talvalor.vo.BusEntInstanceVo;
import com.talvalor.vo.BusEntPanelFormVo;
import com.talvalor.vo.BusEntProcessVo;
import com.talvalor.vo.BusEntRelExtendedVo;
import com.talvalor.vo.BusEntRelatedVo;
import com.talvalor.vo.BusEntStaRelationVo;
import com.talvalor.vo.EntityDwColumnVo;
import com.talvalor.vo.MonBusEntFormVo;
import com.talvalor.vo.SchemaVo;
import com.talvalor.vo.custom.BusEntInstExportVo;
import com.talvalor.vo.custom.ProAdmResultVo;
import com.talvalor.vo.filter.BusEntityFilterVo;
import com.tortezo.erd.Table;
import com.talvalor.vo.FrmDocEventsVo;
import com.talvalor.vo.FrmFieldVo;
import com.talvalor.vo.filter.FormFilterVo;
import com.talvalor.Configuration;
import com.talvalor.dao.DbConnectionDAO;
import com.talvalor.vo.ErrMessageVo;
import com.talvalor.vo.ReportVo;
import com.talvalor.vo.biSchemaDef.MeasureInfoVo;
import com.talvalor.vo.custom.CubeViewMdxVo;
import com.talvalor.vo.filter.ReportFilterVo;
import com.talvalor.vo.filter.SchemaFilterVo;
import com.talvalor.BIParameters;
import com.talvalor.vo.DshPanelVo;
import com.talvalor.busClass.BusClassFactory;
import com.talvalor.vo.CubeViewVo;
import com.talvalor.vo.ProInstanceVo;
import com.talvalor.vo.filter.CubeFilterVo;
import com.talvalor.vo.filter.CubeViewFilterVo;
import mondrian.olap.Result;
import com.talvalor.vo.custom.WsParameterVo;
import com.talvalor.vo.filter.BusClassFilterVo;
import com.tortezo.query.extractors.ElementVo;
import com.talvalor.vo.MonBusinessVo;
import com.talvalor.vo.TaskSchedulerVo;
import com.talvalor.vo.TskSchWeekVo;
import com.talvalor.vo.WsPublicationVo;
import com.talvalor.vo.filter.MonBusinessSecurityFilter;
import com.talvalor.vo.filter.MonitorBusinessFilterVo;
import com.talvalor.vo.filter.TaskSchFilterVo;
import biz.lanrevik.apia.xml.Xml;
import com.talvalor.busClass.BusClassException;
import com.talvalor.busClass.object.TaskSchedulerDate;
import com.talvalor.vo.TskSchExclusionDayVo;
import com.talvalor.vo.TskSchNumberVo;
import com.talvalor.vo.TskSchPrivilegeVo;
import com.talvalor.vo.TskSchTemplateVo;
import com.talvalor.vo.custom.ProEleBusEntFormDepVo;
import com.talvalor.vo.custom.TaskSchedulerHistMonitorVo;
import com.talvalor.vo.custom.TaskSchedulerMonitorVo;
import com.talvalor.vo.CampaignVo;
import com.talvalor.vo.PanelVo;
import com.talvalor.vo.UsersSubstitutesVo;
import com.talvalor.vo.UsrDshPanelVo;
import com.talvalor.vo.UsrDshPnlParameterVo;
import com.talvalor.vo.custom.ObjectPermissionVo;
import com.talvalor.vo.filter.CampaignFilterVo;
import com.talvalor.vo.filter.PanelFilterVo;
import com.talvalor.vo.filter.UserSubstituteFilterVo;
import java.net.InetAddress;
import com.talvalor.vo.DocFreeMetadataVo;
import com.talvalor.vo.DocLockVo;
import com.talvalor.vo.DocMetadataVo;
import com.talvalor.vo.DocTypeMetadataVo;
import com.talvalor.vo.DocTypeVo;
import com.talvalor.vo.HomePageTemplateVo;
import com.talvalor.vo.MonDocumentVo;
import com.talvalor.vo.filter.DocTypeFilterVo;
import com.talvalor.vo.filter.HomePageTemplateFilterVo;
import com.talvalor.vo.filter.MonDocumentFilterVo;
import biz.lanrevik.apia.vo.SocialMessageChannelVo;
import biz.lanrevik.apia.vo.filter.SocialMessageChannelFilterVo;
import com.talvalor.business.execution.TaskReasignService;
import com.talvalor.vo.BusEntAttCmbVo;
import com.talvalor.vo.CustomParametersVo;
import com.talvalor.vo.OrganizationalRoleVo;
import com.talvalor.vo.OrganizationalUnitVo;
import com.talvalor.vo.RolMappingVo;
import com.talvalor.vo.SocMesChannelsVo;
import com.talvalor.vo.SocialMessageVo;
import com.talvalor.vo.filter.CustomParametersFilterVo;
import com.talvalor.vo.filter.OrganizationalUnitFilterVo;
import com.talvalor.business.DocumentService;
import com.talvalor.business.SignServices;
import com.talvalor.vo.BusEntInstCommentVo;
import com.talvalor.vo.CategoryVo;
import com.talvalor.vo.DbDocumentTempVo;
import com.talvalor.vo.DocStatisticsVo;
import com.talvalor.vo.MesTemTranslationsVo;
import com.talvalor.vo.MessagesTemplatesVo;
import com.talvalor.vo.UsrPoolVo;
import com.talvalor.vo.UsrProfileVo;
import com.talvalor.vo.UsrPushNotificationVo;
import com.talvalor.vo.custom.BusEntInstPanelResultVo;
import com.talvalor.vo.filter.BusEntInstFilterVo;
import com.talvalor.vo.filter.BusEntInstanceKBFilterVo;
import com.talvalor.vo.filter.CategoryFilterVo;
import com.talvalor.vo.filter.MessagesTemplatesFilterVo;
import com.talvalor.vo.filter.OrganizationalRoleFilterVo;
import javax.servlet.http.HttpServletResponse;
import biz.lanrevik.apia.xml.ajax.AjaxTable;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;
import com.tortezo.design.ObjAccessService;
import com.talvalor.business.StylesService;
import com.talvalor.dao.StylesDAO;
import com.talvalor.vo.DocFolderVo;
import com.talvalor.vo.NatLangSystemVo;
import com.talvalor.vo.NatLangUserVo;
import com.talvalor.vo.NatLanguageVo;
import com.talvalor.vo.OrgUnitAdminsVo;
import com.talvalor.vo.QryNavReportVo;
import com.talvalor.vo.ShellCommandVo;
import com.talvalor.vo.StylesVo;
import com.talvalor.vo.UsrPwdTokensVo;
import com.talvalor.vo.filter.NaturalLanguageFilterVo;
import com.talvalor.vo.filter.ShellCommandFilterVo;


/**
 * Singleton facade over SecurityFacade. Each public method gets its own connection, hands it to
 * the delegate and closes it in finally on every path. Methods that write commit only when the
 * delegate returns normally.
 */
public class CoreFacade {

	/**
	 * The instance is created eagerly when the class loads, so getInstance needs no locking.
	 */
	private static CoreFacade instance = new CoreFacade();

	/**
	 * The constructor is protected, so only subclasses or code in this package can create further
	 * instances. getInstance never returns them.
	 */
	protected CoreFacade() {
		// exists only to defeat instantiation
	}

	/**
	 * This always returns the instance created at class load and never creates a new one.
	 */
	public static CoreFacade getInstance() {
		return instance;
	}

	public Collection<PoolVo> getAllEnvUserPools(String user, Integer userEnvId,
			UserData useData) throws DogmaException {
		// The connection is acquired before the try block. If acquisition throws, finally is never
		// entered, so close is never called on a connection that was not obtained.
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			return SecurityFacade.getInstance().getAllEnvUserPools(connection,
					user, userEnvId, useData);
		} catch (DogmaException e) {
			// The delegate's DogmaException is passed as the cause of a new DogmaException.
			// Callers catching by type see no difference, but the original sits one level deeper.
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(connection);
		}
	}

	public Collection<ProfileVo> getAllEnvUserProfiles(String user,
			Integer userEnvId, UserData useData) throws DogmaException {
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			return SecurityFacade.getInstance().getAllEnvUserProfiles(
					connection, user, userEnvId, useData);
		} catch (DogmaException e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(connection);
		}
	}

	/**
	 * The delegate's DogmaException is rewrapped here. Other exception types pass through without
	 * wrapping.
	 */
	public Collection<PoolVo> getTskSchPools(String name) throws DogmaException {
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			return SecurityFacade.getInstance().getTskSchPools(connection, name);
		} catch (DogmaException e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(connection);
		}
	}

	public Collection<PoolVo> getUserEnvGlobalPools(String username,
			Integer userEnvId, UserData useData) throws DogmaException {
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			return SecurityFacade.getInstance().getUserEnvGlobalPools(
					connection, username, userEnvId, useData);
		} catch (DogmaException e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(connection);
		}
	}

	public Collection<ProfileVo> getUserEnvGlobalProfiles(String username,
			Integer userEnvId, UserData useData) throws DogmaException {
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			return SecurityFacade.getInstance().getUserEnvGlobalProfiles(
					connection, username, userEnvId, useData);
		} catch (DogmaException e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(connection);
		}
	}

	public Collection<ProcessVo> getAllStartProcesses(Integer userenvId,
			String user, UserData useData) throws DogmaException {
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			return SecurityFacade.getInstance().getAllStartProcesses(connection,
					userenvId, user, useData);
		} catch (DAOException e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(connection);
		}
	}

	public Collection<ProcessVo> getAllProcesses(Integer envId) throws DogmaException {
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			return SecurityFacade.getInstance().getAllProcesses(connection, envId);
		} catch (DAOException e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(connection);
		}
	}

	public String getUserTreeView(String username, Integer userEnvId,
			UserData useData) throws DogmaException {
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			return SecurityFacade.getInstance().getUserTreeView(connection,
					username, userEnvId, useData);
		} catch (DAOException e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(connection);
		}
	}

	public Set<String> getActionsAllow(UserData useData) throws DogmaException {
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			return SecurityFacade.getInstance().getActionsAllow(connection, useData);
		} catch (DAOException e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(connection);
		}
	}

	public HashMap<Integer, FunctionalityVo> getAllFunctionalitiesAllow(UserData useData)
			throws DogmaException {
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			return SecurityFacade.getInstance().getAllFunctionalitiesAllow(
					connection, useData);
		} catch (DAOException e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(connection);
		}
	}

	/**
	 * This takes no user data and is not scoped to an environment. The delegate receives only the
	 * connection.
	 */
	public Collection<FunctionalityVo> getRecomendedFunctionalities()
			throws DogmaException {
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			return SecurityFacade.getInstance().getRecomendedFunctionalities(
					connection);
		} catch (DAOException e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(connection);
		}
	}

	public void setEnvLabelSet(UserData useData, Integer newEnvId)
			throws DogmaException {
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			// There is no catch block. A DogmaException from the delegate reaches the caller as
			// thrown, and the connection is still closed.
			SecurityFacade.getInstance().setEnvLabelSet(connection, useData,
					newEnvId);
		} finally {
			DBManagerUtil.close(connection);
		}
	}

	public boolean checkUserEnv(String username, Integer userEnvId)
			throws DogmaException {
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			// This is a read-through check with no commit and no catch. Exceptions pass through
			// unchanged after the connection is closed.
			return SecurityFacade.getInstance().checkUserEnv(connection,
					username, userEnvId);
		} finally {
			DBManagerUtil.close(connection);
		}
	}

	public boolean checkPasswordInRange(String username, String password) throws DogmaException {
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			return SecurityFacade.getInstance().checkPasswordInRange(connection, username, password);
		} finally {
			DBManagerUtil.close(connection);
		}
	}
	
	public int checkLogin(String username, String password, String clientIP) throws DogmaException {
		return checkLogin(username, password, clientIP, true);
	}

	/** With loginError false, a password that does not match does not count as a failed login. */
	public int checkLogin(String username, String password, String clientIP, boolean loginError) throws DogmaException {
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			int result = SecurityFacade.getInstance().checkLogin(connection,
					username, password, clientIP, loginError);
			// This commits even though the method is a check. Whatever the delegate wrote is
			// committed only if it returns. On an exception, finally closes the connection without
			// reaching this commit.
			DBManagerUtil.commit(connection);
			return result;
		} catch (DAOException e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(connection);
		}
	}

	public int doLogin(HttpServletRequest request, String username,
			String password, String clientIP, boolean forceDoubleLogin)
			throws DogmaException {
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			int result = SecurityFacade.getInstance().doLogin(connection, request,
					username, password, clientIP, forceDoubleLogin);
			// The commit runs whatever value the delegate returned, so a failing login code still
			// commits what was written during the attempt.
			DBManagerUtil.commit(connection);
			return result;
		} catch (DAOException e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(connection);
		}
	}

	public boolean resetPassword(HttpServletRequest request,
			boolean mailingActive, String user, String adminUser, boolean mustChg,
			boolean expiredPass, UserData useData) throws DogmaException {
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			boolean result = SecurityFacade.getInstance().resetPassword(connection,
					request, mailingActive, user, adminUser, mustChg, expiredPass,
					useData);
			// The commit does not depend on the boolean result. A false return still commits what
			// the delegate wrote.
			DBManagerUtil.commit(connection);
			return result;
		} catch (DAOException e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(connection);
		}
	}

	public void rememberUserPassword(HttpServletRequest request, String username,
			String password, UserData useData) throws DogmaException {
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			SecurityFacade.getInstance().rememberUserPassword(connection, request,
					username, password, useData);
			DBManagerUtil.commit(connection);
		} catch (DAOException e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(connection);
		}
	}

	/**
	 * check if is allowed add a new user
	 * @param session the current HTTP session
	 * @throws DogmaException if the maximum of nominated users would be exceeded
	 */
	public void checkNominatedUsers(HttpSession session) throws DogmaException{
	    // Both values are read through the shared instance, not through this. A subclass object
	    // calling this method therefore still uses the shared instance's getUserCount and
	    // getMaxNominatedUsers.
	    int qUsers = getInstance().getUserCount();
	    // Throws when the limit is below the current count plus the user about to be added. With a
	    // limit of 10: 10 existing users gives 10 < 11, so it throws; 9 existing users gives 10 <
	    // 10, which is false, so the add is allowed.
	    if(getInstance().getMaxNominatedUsers(session)<qUsers+1)
	        throw new DogmaException("msgUsuExcedsNominated");
	}
	
	public void addUserFavorite(String username, Integer funcId)
			throws DogmaException {
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			SecurityFacade.getInstance().addUserFavorite(connection, username, funcId);
			DBManagerUtil.commit(connection);
		} catch (DAOException e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(connection);
		}
	}

	public void removeUserFavorite(String username, Integer funcId)
			throws DogmaException {
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			SecurityFacade.getInstance().removeUserFavorite(connection, username, funcId);
			// The commit runs only after the delegate returns. On a DAOException, the exception is
			// rewrapped and the connection is closed without a commit.
			DBManagerUtil.commit(connection);
		} catch (DAOException e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(connection);
		}
	}

	public Collection<UsrFavoritesVo> getUserFavorites(String userName)
			throws DogmaException {
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			return SecurityFacade.getInstance().getUserFavorites(connection, userName);
		} catch (DAOException e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(connection);
		}
	}

	public Collection<PoolVo> getGlobalPools(String name) throws DogmaException {
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			return SecurityFacade.getInstance().getGlobalPools(connection,
					name);
		} catch (DAOException e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(connection);
		}
	}

	@SuppressWarnings("unchecked")
	public Collection<PoolVo> getGlobalPoolsFromFilter(PoolFilterVo filter)
			throws DogmaException {
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			Collection<PoolVo> result = SecurityFacade.getInstance().
					getGlobalPoolsFromFilter(connection, filter);
			return result;
		} catch (DAOException e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(connection);
		}
	}

	@SuppressWarnings("unchecked")
	public Collection<PoolVo> getEnvPools(Integer envId, String user)
			throws DogmaException {
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			// The result is held in a local before return so that finally closes the connection
			// after the delegate has produced the collection.
			Collection<PoolVo> ret = SecurityFacade.getInstance().getEnvPools(connection, envId, user);
			return ret;
		} catch (DAOException e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(connection);
		}
	}

	@SuppressWarnings("unchecked")
	public Collection<PoolVo> getEnvPoolsFromFilter(Integer envId, PoolFilterVo filter)
			throws DogmaException {
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			Collection<PoolVo> ret = SecurityFacade.getInstance().getEnvPoolsFromFilter(connection, envId, filter);
			return ret;
		} catch (DAOException e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(connection);
		}
	}

	@SuppressWarnings("unchecked")
	public Collection<PoolHierarchyVo> getGlobalTree()
			throws DogmaException {
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			Collection<PoolHierarchyVo> ret = SecurityFacade.getInstance().getGlobalTree(connection);
			return ret;
		} catch (DAOException e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(connection);
		}
	}

	@SuppressWarnings("unchecked")
	public Collection<PoolHierarchyVo> getEnvTree(Integer envId)
			throws DogmaException {
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			Collection<PoolHierarchyVo> ret = SecurityFacade.getInstance().getEnvTree(connection, envId);
			return ret;
		} catch (DAOException e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(connection);
		}
	}

	@SuppressWarnings("unchecked")
	public ArrayList<PoolHierarchyVo> confirmHierarchy(ArrayList<PoolHierarchyVo> llTemp,
			Integer userEnvId, UserData useData)
			throws DogmaException {
		// The connection is used for both the hierarchy check and the commit, so the changes and
		// the returned list come from the same transaction.
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			ArrayList<PoolHierarchyVo> ret = SecurityFacade.getInstance().confirmHierarchy(connection,
				llTemp, userEnvId, useData);
			// The commit happens before the list is returned, so the caller only ever receives a
			// hierarchy whose changes are already committed.
			DBManagerUtil.commit(connection);
			return ret;
		} catch (DAOException e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(connection);
		}
	}

	@SuppressWarnings("unchecked")
	public Collection<PoolHierarchyVo> uploadHierarchy(String globalExportFileName, 
			boolean checkFuncList, Integer userEnvId, UserData useData, boolean isApplied,
			Collection<String> actionsList) throws DogmaException {
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			// Unlike confirmHierarchy, this method never commits. The connection is closed right
			// after the delegate returns its list.
			Collection<PoolHierarchyVo> list = SecurityFacade.getInstance().uploadHierarchy(connection,
				globalExportFileName, checkFuncList,
				userEnvId, useData, isApplied, actionsList);
			return list;
		} catch (DAOException e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(connection);
		}
	}

	public NavigationVo getObjectList(Integer envId, Integer langId,
			TranslationFilter filter)
			throws DogmaException {
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			// The language id and filter are passed through unchanged. Paging and filtering happen
			// inside the delegate.
			return SecurityFacade.getInstance().getObjectList(connection, 
					envId, langId, filter);
		} catch (DAOException e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(connection);
		}
	}

	@SuppressWarnings("unchecked")
	public void synchronizeTranslation(Collection<TranslationVo> translations,
			String user) throws DogmaException {
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			SecurityFacade.getInstance().synchronizeTranslation(connection, translations, user);
			DBManagerUtil.commit(connection);
		} catch (DAOException e) {
			// The rollback runs before close, so a partly applied translation batch is discarded
			// rather than left pending on the connection.
			DBManagerUtil.rollback(connection);
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(connection);
		}
	}

	public Collection<TranslationVo> getTranslations(Integer envId,
			Integer langId, String contentType) throws DogmaException {
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			Collection<TranslationVo> ret = SecurityFacade.getInstance().getTranslations(connection, envId,
				langId, contentType);
			return ret;
		} catch (DAOException e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(connection);
		}		
	}

	public Collection<TranslationVo> getTranslationsForExport(Integer envId,	Integer langId)
			throws DogmaException {
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			Collection<TranslationVo> ret = SecurityFacade.getInstance().getTranslationsForExport(connection, envId,
				langId);
			return ret;
		} catch (DAOException e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(connection);
		}		
	}

	public Map<String, Integer> getTranslationsInfoCount(Integer envId) throws DogmaException {
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			// These counts come from TranslationService rather than SecurityFacade, but the same
			// acquire, delegate and close order applies.
			Map<String, Integer> ret = TranslationService.getInstance().getTranslationsInfoCount(connection, envId);
			return ret;
		} catch (DAOException e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(connection);
		}		
	}

	public Collection<TranslationVo> getAllTranslations() throws DogmaException {
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			Collection<TranslationVo> ret = SecurityFacade.getInstance().getAllTranslations(connection);
			return ret;
		} catch (DAOException e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(connection);
		}		
	}

	public Collection<TranslationVo> getAllTranslations(Integer envId)
			throws DogmaException {
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			// This overload limits the result to one environment. The no-argument form above reads
			// all translations.
			Collection<TranslationVo> ret = SecurityFacade.getInstance().getAllTranslations(connection, envId);
			return ret;
		} catch (DAOException e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(connection);
		}		
	}

	public Collection<Object> uploadTranslations(String fileName, Integer envId,
			String userName) throws DogmaException {
		DBConnection connection = DBManagerUtil.getApiaConnection();
		Collection<Object> ret = null; 
		try {
			// The commit is reached only if the delegate returns. The returned collection is
			// handed back after the commit succeeds.
			ret = SecurityFacade.getInstance().uploadTranslations(connection, fileName, envId, userName);
			DBManagerUtil.commit(connection);
			return ret;
		} catch (DAOException e) {
			// Both checked exception types roll back. A failure raised by the delegate's own
			// checks therefore also discards any writes already made in this transaction.
			DBManagerUtil.rollback(connection);
			throw new DogmaException(e);
		} catch (DogmaException e) {
			DBManagerUtil.rollback(connection);
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(connection);
		}		
	}

	public NavigationVo getLanguageList(Integer envId, Integer langId,
			LanguageFilterVo filter) throws DogmaException {
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			return SecurityFacade.getInstance().getLanguageList(connection, 
					envId, langId, filter);
		} catch (DAOException e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(connection);
		}
	}

	@SuppressWarnings("unchecked")
	public Collection<BasicVo> getLanguageDependencies(Integer langId)
			throws DogmaException {
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			Collection<BasicVo> ret = SecurityFacade.getInstance().getLanguageDependencies(connection, langId);
			return ret;
		} catch (DAOException e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(connection);
		}		
	}

	public void insertLanguage(LanguageVo vo, String user) throws DogmaException {
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			SecurityFacade.getInstance().insertLanguage(connection, vo, user);
			DBManagerUtil.commit(connection);
		} catch (DAOException e) {
			// The rollback happens on either exception type before the exception is rewrapped, so
			// a rejected insert leaves nothing behind in this transaction.
			DBManagerUtil.rollback(connection);
			throw new DogmaException(e);
		} catch (DogmaException e) {
			DBManagerUtil.rollback(connection);
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(connection);
		}		
	}

	public void updateLanguage(LanguageVo vo, UserData useData) throws DogmaException {
		// This is the short form. It passes no timestamp update and a null user date to the full
		// overload.
		updateLanguage(vo, useData, false, null);
	}

	public void updateLanguage(LanguageVo vo, UserData useData,
			boolean updateTimestamp, Date userDate)	throws DogmaException {
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			// updateTimestamp and userDate reach the delegate unchanged, including the null date
			// sent by the short form.
			SecurityFacade.getInstance().updateLanguage(connection, vo, useData,
						updateTimestamp, userDate);
			DBManagerUtil.commit(connection);
		} catch (DAOException e) {
			DBManagerUtil.rollback(connection);
			throw new DogmaException(e);
		} catch (DogmaException e) {
			DBManagerUtil.rollback(connection);
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(connection);
		}
	}

	public DeleteResultVo removeLanguage(Collection<LanguageVo> langList, String user)
			throws DogmaException {
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			// The delete result is returned only after the commit succeeds. Any exception rolls
			// back the whole list of languages together, since they share one transaction.
			DeleteResultVo ret = SecurityFacade.getInstance().removeLanguage(connection, langList, user);
			DBManagerUtil.commit(connection);
			return ret;
		} catch (DAOException e) {
			DBManagerUtil.rollback(connection);
			throw new DogmaException(e);
		} catch (DogmaException e) {
			DBManagerUtil.rollback(connection);
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(connection);
		}
	}

	public LanguageVo getLanguage(Integer langId) throws DogmaException {
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			// A DAOException from the lookup is rewrapped as a DogmaException. The connection is
			// closed whether or not a language is found.
			LanguageVo ret = SecurityFacade.getInstance().getLanguage(connection, langId);
			return ret;
		} catch (DAOException e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(connection);
		}		
	}

	@SuppressWarnings("unchecked")
	public Collection<LanguageVo> getAllLanguages() throws DogmaException {
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			Collection<LanguageVo> ret = SecurityFacade.getInstance().getAllLanguages(connection);
			return ret;
		} catch (DAOException e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(connection);
		}		
	}

	@SuppressWarnings("unchecked")
	public Collection<LanguageVo> getDefaultLanguages() throws DogmaException {
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			Collection<LanguageVo> ret = SecurityFacade.getInstance().getDefaultLanguages(connection);
			return ret;
		} catch (DAOException e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(connection);
		}		
	}

	@SuppressWarnings("unchecked")
	public Collection<LanguageVo> getEnvLanguages(Integer envId)
			throws DogmaException {
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			Collection<LanguageVo> ret = SecurityFacade.getInstance().getEnvLanguages(connection, envId);
			return ret;
		} catch (DAOException e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(connection);
		}
	}

	public String getLanguageCode(Integer langId) throws DogmaException {
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			// This reads one code per call and opens a fresh connection each time.
			String ret = SecurityFacade.getInstance().getLanguageCode(connection, langId);
			return ret;
		} catch (DAOException e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(connection);
		}
	}

	public Collection<String> getUsedLanguageCodes() throws DogmaException {
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			// This is read only, with no commit. The connection is closed after the collection is
			// returned by the delegate.
			Collection<String> ret = SecurityFacade.getInstance().getUsedLanguageCodes(connection);
			return ret;
		} catch (DAOException e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(connection);
		}
	}

	/**
	 * Checks whether a given language has translatable labels.
	 * 
	 * @param langVo
	 *            The {@link LanguageVo} object to check.
	 * @return <code>true</code> if the languages has labels that can be translated; <code>false</code> otherwise.
	 * @throws DogmaException
	 */
	public boolean languageHaveTranslations(LanguageVo langVo) throws DogmaException {
		// No catch block: any exception from SecurityFacade reaches the caller unchanged, and the
		// finally block still closes the connection.
		DBConnection oConnection = DBManagerUtil.getApiaConnection();

		try {
			return SecurityFacade.getInstance().languageHaveTranslations(oConnection, langVo);

		} finally {
			DBManagerUtil.close(oConnection);
		}
	}

	/**
	 * Gets the global functionalities.
	 * 
	 * @return A collection of {@link FunctionalityVo} representing the global functionalities.
	 * @throws DogmaException
	 */
	public Collection<FunctionalityVo> getGlobalFunctionalities() throws DogmaException {
		// Read-only call: nothing is committed, and the connection is only closed.
		DBConnection oConnection = DBManagerUtil.getApiaConnection();

		try {
			return SecurityFacade.getInstance().getGlobalFunctionalities(oConnection);
		} catch (DAOException e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(oConnection);
		}
	}

	/**
	 * Synchronizes the functionalities of the specified environment.
	 * 
	 * @param nRefToEnvId
	 *            The environment id to synchronize.
	 * @param bForceSync
	 * @param lstApiaFunctionality
	 * @param sUserKey
	 * @throws DogmaException
	 */
	public void syncronizeFunctionalities(Integer nRefToEnvId, boolean bForceSync, Collection<FunctionalityVo> lstApiaFunctionality,
			String sUserKey) throws DogmaException {
		// Synchronization writes through this connection, so it is committed or rolled back
		// explicitly rather than only closed.
		DBConnection oCfgConnection = DBManagerUtil.getApiaConnection();
		try {
			SecurityFacade.getInstance().syncronizeFunctionalities(oCfgConnection, nRefToEnvId, bForceSync, lstApiaFunctionality, sUserKey);
			// Commit is the last step inside the try, after the whole synchronization has
			// returned.
			DBManagerUtil.commit(oCfgConnection);
		} catch (DAOException e) {
			// Rollback comes before the wrap and rethrow, so nothing from a failed synchronization
			// is left pending when the connection closes.
			DBManagerUtil.rollback(oCfgConnection);
			throw new DogmaException(e);
		} catch (DogmaException de) {
			// Unlike the profile write methods, a DogmaException is rethrown unchanged here, so
			// callers receive the original exception object.
			DBManagerUtil.rollback(oCfgConnection);
			throw de;
		} finally {
			DBManagerUtil.close(oCfgConnection);
		}
	}

	/**
	 * Gets a list of profiles that have access to a given functionality id.
	 * 
	 * @param functionalityId
	 *            The functionality id to check which profiles can access it.
	 * @return a collection of {@link ProfileVo} representing the profiles that can access the selected functionality.
	 * @throws DogmaException
	 */
	public Collection<ProfileVo> getPrfsCanAccessVwFunct(Integer functionalityId, String userName) throws DogmaException {
		DBConnection oConnection = DBManagerUtil.getApiaConnection();
		try {
			// userName is passed through as given, with no check here.
			return SecurityFacade.getInstance().getPrfsCanAccessVwFunct(oConnection, functionalityId, userName);
		} catch (DAOException e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(oConnection);
		}
	}

	/**
	 * Gets an XML representation of profiles that can access a given functionality id.
	 * 
	 * @param functionalityId
	 *            The functionality id to get the XML from.
	 * @return A String containing the XML.
	 * @throws DogmaException
	 */
	public String getPrfsCanAccessVwFunctXML(Integer functionalityId) throws DogmaException {

		DBConnection oConnection = DBManagerUtil.getApiaConnection();
		try {
			return SecurityFacade.getInstance().getPrfsCanAccessVwFunctXML(oConnection, functionalityId);
		} catch (DAOException e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(oConnection);
		}

	}

	/**
	 * Gets all the functionalities of an environment's profile.
	 * 
	 * @param boolean1
	 *            Indicates if the funcionality details should be returned or not
	 * @param collection
	 *            An initialized functionality collection to be filled with the results
	 * @param nRefToEnvId
	 *            The environment id that funtionalities should be returned
	 * @param nRefToProfileId
	 *            The the profile id that funtionalities should be returned
	 * @param parentId
	 *            The parent node id
	 * @return An XML representation of the functionalities
	 * @throws DogmaException
	 *             if something goes wrong
	 */
	public String getFunctionalitiesXML(boolean boolean1, Collection<FunctionalityVo> collection, Integer nRefToEnvId, Integer nRefToProfileId,
			Integer parentId) throws DogmaException {

		// This is the only public method here that opens no connection. Any database access is
		// left to SecurityFacade, and the passed collection is handed over as given.
		return SecurityFacade.getInstance().getFunctionalitiesXML(boolean1, collection, nRefToEnvId, nRefToProfileId, parentId);
	}

	/**
	 * Gets the functionalities that depend on a given functionality.
	 * 
	 * @param nFunctionalityId
	 *            The functionality id to obtain the dependencies
	 * @return A {@link Collection Collection&lt;BasicVo&gt;} containing the functionality dependencies.
	 * @throws DogmaException
	 */
	public Collection<BasicVo> getFunctionalityDependencies(Integer nFunctionalityId) throws DogmaException {

		DBConnection oConnection = DBManagerUtil.getApiaConnection();

		try {

			return SecurityFacade.getInstance().getFunctionalityDependencies(oConnection, nFunctionalityId);

		} catch (DAOException e) {

			throw new DogmaException(e);

		} finally {

			DBManagerUtil.close(oConnection);

		}
	}

	/**
	 * Retrieves a functionality based on its id.
	 * 
	 * @param nFunctionalityId
	 *            The functionality id to look for.
	 * @return a {@link FunctionalityVo} object containing the functionality information.
	 * @throws DogmaException
	 */
	public FunctionalityVo getFunctionalityVo(Integer nFunctionalityId) throws DogmaException {

		DBConnection oConnection = DBManagerUtil.getApiaConnection();
		try {
			return SecurityFacade.getInstance().getFunctionalityVo(oConnection, nFunctionalityId);
		} catch (DAOException e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(oConnection);
		}
	}

	/**
	 * Gets all the functionalities based on a filter.
	 * 
	 * @param oFilterData
	 *            The FilterVo to filter the functionalities.
	 * @return A {@link NavigationVo} containing all functionalities based on the filters.
	 * @throws DogmaException
	 */

	public NavigationVo getAllFunctionalitiesList(FunctionalityFilterVo oFilterData) throws DogmaException {

		DBConnection oConnection = DBManagerUtil.getApiaConnection();
		try {
			return SecurityFacade.getInstance().getAllFunctionalitiesList(oConnection, oFilterData);
		} catch (DAOException e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(oConnection);
		}
	}

	/**
	 * Gets a list of functionalities based on a filter, paginated into chunks of a given size.
	 * 
	 * @param nPageNum
	 *            The page number to return
	 * @param nPageSize
	 *            The page size
	 * @param oFilterData
	 *            the filter to apply to the functionality list
	 * @return A {@link NavigationVo} containing the functionalities
	 * @throws DogmaException
	 */
	public NavigationVo getFunctionalitiesPagedList(Integer nPageNum, Integer nPageSize, FunctionalityFilterVo oFilterData)
			throws DogmaException {

		DBConnection oConnection = DBManagerUtil.getApiaConnection();
		try {
			// Paging values are not checked here; nPageNum and nPageSize reach SecurityFacade
			// exactly as received.
			return SecurityFacade.getInstance().getFunctionalitiesPagedList(oConnection, nPageNum, nPageSize, oFilterData);

		} catch (DAOException e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(oConnection);
		}

	}

	/**
	 * Gets the list of functionalities for a given environment.
	 * 
	 * @param nRefToEnvId
	 *            The environment id to search for
	 * @return A collection of {@link FunctionalityVo} containing the environment functionalities
	 * @throws DogmaException
	 */
	public Collection<FunctionalityVo> getEnvFunctionalities(Integer nRefToEnvId) throws DogmaException {
		DBConnection oConnection = DBManagerUtil.getApiaConnection();
		try {
			return SecurityFacade.getInstance().getEnvFunctionalities(oConnection, nRefToEnvId);

		} catch (DAOException e) {

			throw new DogmaException(e);

		} finally {

			DBManagerUtil.close(oConnection);

		}
	}

	/**
	 * Gets an XML representation of all the system's profiles.
	 * 
	 * @return A String containing the XML
	 * @throws DogmaException
	 * @see #getAllProfiles()
	 */
	public String getAllProfilesXML() throws DogmaException {
		DBConnection oConnection = DBManagerUtil.getApiaConnection();
		try {
			return SecurityFacade.getInstance().getAllProfilesXML(oConnection);

		} catch (DAOException e) {

			throw new DogmaException(e);

		} finally {

			DBManagerUtil.close(oConnection);

		}
	}

	/**
	 * Gets a list of all the system's profiles.
	 * 
	 * @return A collection of {@link ProfileVo} objects
	 * @throws DogmaException
	 * @see #getAllProfilesXML()
	 */
	public Collection<ProfileVo> getAllProfiles() throws DogmaException {
		DBConnection oConnection = DBManagerUtil.getApiaConnection();
		try {
			return SecurityFacade.getInstance().getAllProfiles(oConnection);

		} catch (DAOException e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(oConnection);
		}
	}

	/**
	 * Gets the profile's functionalities, in a tree hierarchy.
	 * 
	 * @param nRefToProfileId
	 *            The profile id to search
	 * @param nRefToEnvId
	 *            The environment id of the profile
	 * @param parentId
	 *            The parent functionality id
	 * @param level
	 *            The functionality level in the hierarchy
	 * @param hashMap
	 *            An initialized hashmap to be used in recursive calls.
	 * @param nRefToLabelSetId
	 *            The label set to search for the functionality labels
	 * @param lstFunctionalities
	 *            An initialized collection to be filled with the results.
	 * @param boolean1
	 *            Indicates if the functionality details should be included on the result
	 * @param boolean2
	 * @return An XML representation of the functionalities
	 * @throws DogmaException
	 */
	public String getProfileFunctionalitiesXML(Integer nRefToProfileId, Integer nRefToEnvId, Integer parentId, Integer level,
			HashMap<Integer, Collection<FunctionalityVo>> hashMap, Integer nRefToLabelSetId, Collection<FunctionalityVo> lstFunctionalities,
			boolean boolean1, boolean boolean2) throws DogmaException {

		DBConnection oConnection = DBManagerUtil.getApiaConnection();
		try {
			// The caller's hashMap and lstFunctionalities are handed to SecurityFacade unchanged.
			// Whatever it adds to them is visible to the caller after the call returns.
			return SecurityFacade.getInstance().getProfileFunctionalitiesXML(oConnection, nRefToProfileId, nRefToEnvId, parentId, level,
					hashMap, nRefToLabelSetId, lstFunctionalities, boolean1, boolean2);
		} catch (DAOException e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(oConnection);
		}
	}

	/**
	 * Gets a profile by its name.
	 * 
	 * @param profileName
	 *            The profile name to search for
	 * @return A {@link ProfileVo} object containing the profile information
	 * @throws DogmaException
	 */
	public ProfileVo getProfile(String profileName) throws DogmaException {
		DBConnection oConnection = DBManagerUtil.getApiaConnection();
		try {
			return SecurityFacade.getInstance().getProfile(oConnection, profileName);

		} catch (DAOException e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(oConnection);
		}

	}

	/**
	 * Gets the list of functionalities assigned to a given profile.
	 * 
	 * @param nProfileId
	 *            The profile id to find its functionalities
	 * @return A collection of {@link FunctionalityVo}.
	 * @throws DogmaException
	 */
	public Collection<FunctionalityVo> getProfileFuncts(Integer nProfileId) throws DogmaException {
		DBConnection oConnection = DBManagerUtil.getApiaConnection();
		try {
			// Delegates to the overload that takes a connection. That overload already turns
			// DAOException into DogmaException, so DogmaException is the only type caught here.
			return getProfileFuncts(oConnection, nProfileId);

		} catch (DogmaException e) {

			// The DogmaException from the overload is wrapped once more, so callers get it as the
			// cause of a new DogmaException.
			throw new DogmaException(e);

		} finally {

			DBManagerUtil.close(oConnection);

		}
	}

	/**
	 * Gets the list of functionalities assigned to a given profile.
	 * 
	 * @param oDBConnection
	 *            the database connection to use
	 * @param nProfileId
	 *            The profile id to find its functionalities
	 * @return A collection of {@link FunctionalityVo}.
	 * @throws DogmaException
	 */
	public Collection<FunctionalityVo> getProfileFuncts(DBConnection oDBConnection, Integer nProfileId) throws DogmaException {
		// Does not close the connection; the caller that supplied it must close it. Only
		// DAOException is converted here.
		try {
			return SecurityFacade.getInstance().getProfileFuncts(oDBConnection, nProfileId);
		} catch (DAOException de) {
			throw new DogmaException(de);
		}
	}

	/**
	 * Gets the list of functionalities assigned to a given profile on a specific environment.
	 * 
	 * @param nProfileId
	 *            The profile id to find its functionalities
	 * @param nEnvironmentId
	 *            The environment id where the profile belongs to
	 * @return A collection of {@link FunctionalityVo}.
	 * @throws DogmaException
	 */
	public Collection<FunctionalityVo> getProfileFuncts(Integer nProfileId, Integer nEnvironmentId) throws DogmaException {
		DBConnection oConnection = DBManagerUtil.getApiaConnection();
		try {
			// Same pattern as the single-id overload: the connection overload converts DAO errors,
			// and this method wraps them again and always closes its own connection.
			return getProfileFuncts(oConnection, nProfileId, nEnvironmentId);

		} catch (DogmaException e) {

			throw new DogmaException(e);

		} finally {

			DBManagerUtil.close(oConnection);

		}
	}

	/**
	 * Gets the list of functionalities assigned to a given profile on a specific environment.
	 * 
	 * @param oDBConnection
	 *            the database connection to use
	 * @param nProfileId
	 *            The profile id to find its functionalities
	 * @param nEnvironmentId
	 *            The environment id where the profile belongs to
	 * @return A collection of {@link FunctionalityVo}.
	 * @throws DogmaException
	 */
	public Collection<FunctionalityVo> getProfileFuncts(DBConnection oDBConnection, Integer nProfileId, Integer nEnvironmentId)
			throws DogmaException {
		// The caller owns oDBConnection, and this method never closes it.
		try {
			return SecurityFacade.getInstance().getProfileFuncts(oDBConnection, nProfileId, nEnvironmentId);
		} catch (DAOException de) {
			throw new DogmaException(de);
		}
	}

	/**
	 * Gets a dashboard panel parameter based on the dashboard panel id, the dashboard id and the parameter name.
	 * 
	 * @param nPnlId
	 *            The dashboard panel id to search
	 * @param nDshId
	 *            The dashboard id that contains the dashboard panel
	 * @param sParameter
	 *            The dashboard panel parameter to search on
	 * @param nProfileId
	 *            The profile id
	 * @return A {@link DshPnlParameterVo} object containing the parameter information.
	 * @throws DogmaException
	 */
	public DshPnlParameterVo getDshPnlParByName(Integer nPnlId, Integer nDshId, String sParameter, Integer nProfileId) throws DogmaException {

		DBConnection oDBConnection = DBManagerUtil.getApiaConnection();

		try {

			// BIFacade is given the Apia connection here, not the BI connection that the XML
			// methods below use.
			return BIFacade.getInstance().getDshPnlParByName(oDBConnection, nPnlId, nDshId, sParameter, nProfileId);

		} catch (DogmaException e) {

			// The caught exception is rethrown as is, so only the finally block affects behaviour.
			throw e;

		} finally {

			DBManagerUtil.close(oDBConnection);

		}

	}

	/**
	 * Gets a panel parameter for a given panel and dashboard id, and a parameter name.
	 * 
	 * @param nPnlId
	 *            The panel id to search for the parameter
	 * @param nDshId
	 *            The dashboard id to search for the parameter
	 * @param sParameter
	 *            The parameter name
	 * @return A {@link PnlParameterVo} object containing the parameter information.
	 * @throws DogmaException
	 */
	public PnlParameterVo getPnlParameterByName(Integer nPnlId, Integer nDshId, String sParameter) throws DogmaException {

		DBConnection oDBConnection = DBManagerUtil.getApiaConnection();

		try {

			// Same as getDshPnlParByName, without the profile id. Exceptions pass through
			// unchanged and the connection is always closed.
			return BIFacade.getInstance().getPnlParameterByName(oDBConnection, nPnlId, nDshId, sParameter);

		} catch (DogmaException e) {

			throw e;

		} finally {

			DBManagerUtil.close(oDBConnection);

		}
	}

	/**
	 * Removes one or more profiles.
	 * 
	 * @param lstProfiles
	 *            The collection of profiles to remove
	 * @param sUserKey
	 *            The user key that removed the profiles
	 * @param nRefToEnvId
	 *            The environment id of the profiles
	 * @param bForceDelete
	 *            Whether the removal should be forced
	 * @return A {@link DeleteResultVo} with the result of the removal.
	 * @throws DogmaException
	 */
	public DeleteResultVo removeProfile(Collection<ProfileVo> lstProfiles, String sUserKey, Integer nRefToEnvId, boolean bForceDelete)
			throws DogmaException {

		DBConnection oConnection = DBManagerUtil.getApiaConnection();

		try {
			// The result object is held until the commit succeeds, so callers never receive a
			// result for work that was not committed.
			DeleteResultVo oResult = SecurityFacade.getInstance().removeProfile(oConnection, lstProfiles, sUserKey, nRefToEnvId, bForceDelete);
			DBManagerUtil.commit(oConnection);

			return oResult;

		} catch (DAOException e) {

			// Rollback happens before the exception is wrapped and before the finally block closes
			// the connection.
			DBManagerUtil.rollback(oConnection);
			throw new DogmaException(e);

		} finally {

			DBManagerUtil.close(oConnection);

		}
	}

	/**
	 * Modifies a profile's information and their assigned functionalities.
	 * 
	 * @param value
	 *            The {@link ProfileVo} to modify
	 * 
	 * @param nRefToProfileId
	 *            The assigned functionality's hashmap.
	 * 
	 * @param sUserKey
	 *            The key of the user performing the operation
	 * @throws DogmaException
	 */
	public void updateProfile(ProfileVo value, HashMap<Integer, Collection<FunctionalityVo>> nRefToProfileId, String sUserKey)
			throws DogmaException {
		DBConnection oConnection = DBManagerUtil.getApiaConnection();
		try {
			// Commit runs only when the update returns normally; both exception branches roll back
			// first.
			SecurityFacade.getInstance().updateProfile(oConnection, value, nRefToProfileId, sUserKey);
			DBManagerUtil.commit(oConnection);

		} catch (DAOException e) {

			DBManagerUtil.rollback(oConnection);
			throw new DogmaException(e);

		} catch (DogmaException e) {
			DBManagerUtil.rollback(oConnection);
			throw new DogmaException(e);
		} finally {

			DBManagerUtil.close(oConnection);

		}
	}

	/**
	 * Inserts a profile, with its functionalities.
	 * 
	 * @param value
	 *            The {@link ProfileVo} to insert
	 * 
	 * @param nRefToProfileId
	 *            The hash with the functionalities to be assigned to the new profile
	 * @param sUserKey
	 *            The user key creating the profiles
	 * @param nEnvId
	 *            The environment of the profile
	 * @throws DogmaException
	 */
	public void insertProfile(ProfileVo value, HashMap<Integer, Collection<FunctionalityVo>> nRefToProfileId, String sUserKey,
			Integer nEnvId) throws DogmaException {
		// Profile insertion needs two connections from getBothConnection, and the pair is treated
		// as one unit: commit, rollback and close all take the whole array, so both are finished
		// together.
		DBConnection[] arrConnections = DBManagerUtil.getBothConnection();

		// SecurityFacade.insertProfile takes the connections positionally. Element 0 must go first
		// and element 1 second; swapping them would send each statement to the other connection.
		DBConnection connection = arrConnections[0];
		DBConnection anotherConnectio = arrConnections[1];

		try {
			SecurityFacade.getInstance().insertProfile(connection, anotherConnectio, value, nRefToProfileId, sUserKey, nEnvId);
			// Commit runs only after the whole insert has returned without an exception, so a
			// half-built profile is never committed on either connection.
			DBManagerUtil.commit(arrConnections);

		} catch (DAOException e) {

			// Both connections roll back, not only the one that failed, so the two stay consistent
			// with each other.
			DBManagerUtil.rollback(arrConnections);
			throw new DogmaException(e);

		} catch (DogmaException e) {
			// A DogmaException is wrapped in a new one, so callers find the original as its cause
			// rather than catching it directly.
			DBManagerUtil.rollback(arrConnections);
			throw new DogmaException(e);
		} finally {

			// Closing the array releases both connections on every path, including after a failed
			// rollback.
			DBManagerUtil.close(arrConnections);

		}
	}

	/**
	 * Clones a profile.
	 * 
	 * @param newProfile
	 *            The profile to clone
	 * @param bCopyFunctionalities
	 *            Indicates if the functionalities should be cloned or not
	 * @param userData
	 *            The user performing the operation.
	 * @throws DogmaException
	 */
	public void cloneProfile(ProfileVo newProfile, boolean bCopyFunctionalities, UserData userData) throws DogmaException {
		DBConnection oConnection = DBManagerUtil.getApiaConnection();

		try {
			// Same pattern as the other write methods: commit when the call returns, roll back and
			// wrap on either exception type, close in all cases.
			SecurityFacade.getInstance().cloneProfile(oConnection, newProfile, bCopyFunctionalities, userData);
			DBManagerUtil.commit(oConnection);

		} catch (DAOException e) {

			DBManagerUtil.rollback(oConnection);
			throw new DogmaException(e);

		} catch (DogmaException e) {
			DBManagerUtil.rollback(oConnection);
			throw new DogmaException(e);
		} finally {

			DBManagerUtil.close(oConnection);

		}
	}

	/**
	 * Gets a list of profiles based on a filter and a paging option.
	 * 
	 * @param nPageNum
	 *            The page number to use
	 * @param nPageSize
	 *            The page size
	 * @param oFilterData
	 *            The {@link ProfileFilterVo} with the filter criteria
	 * @return A {@link NavigationVo} containing the profiles list
	 * @throws DogmaException
	 */
	public NavigationVo getProfilesList(Integer nPageNum, Integer nPageSize, ProfileFilterVo oFilterData) throws DogmaException {

		DBConnection oConnection = DBManagerUtil.getApiaConnection();

		try {

			// Paging arguments are not checked here either; nulls and zero reach SecurityFacade
			// unchanged.
			return SecurityFacade.getInstance().getProfilesList(oConnection, nPageNum, nPageSize, oFilterData);

		} catch (DAOException e) {

			throw new DogmaException(e);

		} finally {

			DBManagerUtil.close(oConnection);

		}

	}

	/**
	 * Gets the list of objects related to a profile.
	 * 
	 * @param nRefToProfileId
	 *            The profile id to search the assignations.
	 * @return A collection of {@link BasicVo} representing the assignations of the selected profile.
	 * @throws DogmaException
	 */
	public Collection<BasicVo> getProfileDependencies(Integer nRefToProfileId) throws DogmaException {

		DBConnection oConnection = DBManagerUtil.getApiaConnection();
		try {
			return SecurityFacade.getInstance().getProfileDependencies(oConnection, nRefToProfileId);
		} catch (DAOException e) {

			throw new DogmaException(e);

		} finally {

			DBManagerUtil.close(oConnection);

		}

	}

	/**
	 * Gets the EnvironmentVo collection that SecurityFacade returns for the given profile id, on a
	 * connection opened and closed within this call.
	 */
	public Collection<EnvironmentVo> getPrfAdInformation(Integer oRefToProfileId) throws DogmaException {
		DBConnection oConnection = DBManagerUtil.getApiaConnection();
		try {
			return SecurityFacade.getInstance().getPrfAdInformation(oConnection, oRefToProfileId);
		} catch (DAOException e) {

			throw new DogmaException(e);

		} finally {

			DBManagerUtil.close(oConnection);

		}
	}

	/**
	 * Gets the environments assigned to a profile. Opens its own connection and delegates to
	 * {@link #getProfileEnvs(DBConnection, Integer)}.
	 * 
	 * @param nRefToProfileId
	 *            Profile id to get the environments info.
	 * @return A collection of {@link EnvProfileVo} containing the environments.
	 * @throws DogmaException
	 *             if there's an error.
	 */
	public Collection<EnvProfileVo> getProfileEnvs(Integer nRefToProfileId) throws DogmaException {
		// Opens a connection only to delegate to the overload taking a DBConnection, then closes
		// it in finally.
		DBConnection oConnection = DBManagerUtil.getApiaConnection();
		try {
			// Opens the connection that the overload below does not close, and closes it in
			// finally.
			return getProfileEnvs(oConnection, nRefToProfileId);
		} catch (DogmaException e) {

			// The DogmaException is wrapped once more, with the original available as its cause.
			throw new DogmaException(e);

		} finally {

			DBManagerUtil.close(oConnection);

		}

	}

	/**
	 * Gets the environments assigned to a profile.
	 * 
	 * @param connection
	 *            The {@link DBConnection} to use
	 * @param nRefToProfileId
	 *            Profile id to get the environments info.
	 * @return A collection of {@link EnvProfileVo} containing the environments.
	 * @throws DogmaException
	 *             if there's an error.
	 */
	public Collection<EnvProfileVo> getProfileEnvs(DBConnection connection, Integer nRefToProfileId) throws DogmaException {
		// The connection stays open on return; closing it is the caller's job.
		try {
			return SecurityFacade.getInstance().getProfileEnvs(connection, nRefToProfileId);
		} catch (DAOException e) {

			throw new DogmaException(e);

		}
	}

	/**
	 * Gets the list of profiles that can access a given dashboard.
	 * 
	 * @param idRef
	 *            The dashboard id to search the profiles on
	 * @return a {@link Collection Collection&lt;ProfileVo&gt;} containing the profiles that has access to the dashboard.
	 * @throws DogmaException
	 */
	public Collection<ProfileVo> getDashboardProfiles(Integer idRef) throws DogmaException {
		DBConnection oConnection = DBManagerUtil.getApiaConnection();
		try {
			return SecurityFacade.getInstance().getDashboardProfiles(oConnection, idRef);
		} catch (DAOException e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(oConnection);
		}

	}

	/**
	 * Gets a list of profile ids that can access a given cube id.
	 * 
	 * @param idRef
	 *            The cube id to search the profiles that can access it.
	 * @return a {@link Collection Collection&lt;ProfileVo&gt;} containing the profiles.
	 * @throws DogmaException
	 */
	public Collection<ProfileVo> getGlobalCubeIdNavigatorProfiles(Integer idRef) throws DogmaException {
		DBConnection oConnection = DBManagerUtil.getApiaConnection();
		try {
			return SecurityFacade.getInstance().getGlobalCubeIdNavigatorProfiles(oConnection, idRef);
		} catch (DAOException e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(oConnection);
		}

	}

	/**
	 * Gets a list of profile ids that can access a given cube id.
	 * 
	 * @param idRef
	 *            The cube id to search the profiles that can access it.
	 * @return a {@link Collection} containing the profiles.
	 * @throws DogmaException
	 */
	public Collection<ProfileVo> getEnvCubeIdNavigatorProfiles(Integer idRef) throws DogmaException {
		DBConnection oConnection = DBManagerUtil.getApiaConnection();
		try {
			return SecurityFacade.getInstance().getEnvCubeIdNavigatorProfiles(oConnection, idRef);
		} catch (DAOException e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(oConnection);
		}

	}

	/**
	 * Gets the profile object with the specified id.
	 * 
	 * @param value
	 *            The profile id to search
	 * @return A {@link ProfileVo} object containing the profile information.
	 * @throws DogmaException
	 */
	public ProfileVo getProfile(Integer value) throws DogmaException {
		// Overload of getProfile by name: this one looks the profile up by id. Both convert
		// DAOException and close their connection.
		DBConnection oConnection = DBManagerUtil.getApiaConnection();
		try {
			return SecurityFacade.getInstance().getProfile(oConnection, value);
		} catch (DAOException e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(oConnection);
		}

	}

	/**
	 * Gets the list of the profile's assigned dashboards on a given environment.
	 * 
	 * @param refProfileId
	 *            The profile id to search for its dashboards.
	 * @param refEnvironmentId
	 *            The environment id where to search the dashboards.
	 * @return A {@link Collection Collection&lt;DashboardVo&gt;} with the profile's assigned dashboards.
	 * @throws DogmaException
	 */
	public Collection<DashboardVo> getProfileDashboards(Integer refProfileId, Integer refEnvironmentId) throws DogmaException {
		DBConnection oConnection = DBManagerUtil.getApiaConnection();

		try {

			return SecurityFacade.getInstance().getProfileDashboards(oConnection, refProfileId, refEnvironmentId);

		} catch (DAOException e) {

			throw new DogmaException(e);

		} finally {

			DBManagerUtil.close(oConnection);

		}
	}

	/**
	 * Gets a list of profiles that can access a given cube id.
	 * 
	 * @param oCubeId
	 *            The cube id to search the profiles that can access it.
	 * @return a {@link Collection} containing the profiles.
	 * @throws DogmaException
	 */
	public Collection<ProfileVo> getCubeIdNavigatorProfiles(Integer oCubeId) throws DogmaException {
		DBConnection oConnection = DBManagerUtil.getApiaConnection();
		try {
			return SecurityFacade.getInstance().getCubeIdNavigatorProfiles(oConnection, oCubeId);
		} catch (DAOException e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(oConnection);
		}

	}

	/**
	 * Gets the cube navigator profiles for a given cube id.
	 * 
	 * @param oCubeId
	 *            The cube id.
	 */
	public Collection<ProfileVo> getCubeNavigatorAllProfiles(Integer oCubeId) throws DogmaException {
		DBConnection oConnection = DBManagerUtil.getApiaConnection();
		try {
			return SecurityFacade.getInstance().getCubeNavigatorAllProfiles(oConnection, oCubeId);
		} catch (DAOException e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(oConnection);
		}

	}

	/**
	 * 
	 * @param userName,
	 *            la clave del usuario que se quiere obtener la información.
	 * @throws DogmaException
	 */
	public String getProfilesEnvXML(String userName, Integer nRefToEnvironmentId) throws DogmaException {

		DBConnection oConnection = DBManagerUtil.getApiaConnection();

		try {

			return SecurityFacade.getInstance().getProfilesEnvXML(oConnection, userName, nRefToEnvironmentId);

		} catch (DAOException e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(oConnection);
		}
	}

	/**
	 * 
	 * @param userName
	 *            , para la clave del usuario que se quiere obtener la información.
	 * @throws DogmaException
	 */
	public String getProfilesXML(String userName, boolean boolean1) throws DogmaException {

		DBConnection oConnection = DBManagerUtil.getApiaConnection();
		try {
			// boolean1 is passed straight to SecurityFacade, and its meaning is decided there.
			return SecurityFacade.getInstance().getProfilesXML(oConnection, userName, boolean1);
		} catch (DAOException e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(oConnection);
		}
	}

	/**
	 * Crea el XMl con las dimensiones del cubo seleccionado.
	 * 
	 * @param idRef
	 *            El ID del cubo.
	 * @return El XMl con las dimensiones del cubo.
	 * @throws DogmaException
	 */
	public String getDimensionsXML(Integer idRef) throws DogmaException {
		// Uses the BI connection rather than the Apia connection, unlike the profile and
		// functionality methods.
		DBConnection oConnection = DBManagerUtil.getBiConnection();
		try {
			return BIFacade.getInstance().getCubeDimensionsXML(oConnection, idRef);
		} catch (DogmaException e) {
			// Although this is a read, the BI connection is rolled back before the exception is
			// rethrown unchanged. Close still runs afterwards in finally.
			DBManagerUtil.rollback(oConnection);
			throw e;
		} finally {
			DBManagerUtil.close(oConnection);
		}
	}

	/**
	 * Creates an XML node with the buttons assigned to the given view id.
	 * 
	 * @param nViewId
	 *            The view id to get from the database
	 * @return a String containing an XML representation of the buttons assigned to the view.
	 * @throws DogmaException
	 */
	public String getVwButtonsXML(Integer nViewId) throws DogmaException {

		DBConnection oConnection = DBManagerUtil.getBiConnection();

		try {

			return BIFacade.getInstance().getVwButtonsXML(oConnection, nViewId);

		} catch (DogmaException e) {

			// Rollback on the BI connection before the same exception is rethrown. Close follows
			// in finally.
			DBManagerUtil.rollback(oConnection);

			throw e;

		} finally {

			DBManagerUtil.close(oConnection);

		}

	}

	/**
	 * Crea el XMl con los filtros de la vista.
	 * 
	 * @param nViewId
	 *            El ID de la vista.
	 * @return El XMl con las filtros de la vista.
	 * @throws DogmaException
	 */
	public String getVwFilterXML(Integer nViewId) throws DogmaException {

		DBConnection oConnection = DBManagerUtil.getBiConnection();

		try {

			return BIFacade.getInstance().getVwFilterXML(oConnection, nViewId);

		} catch (DogmaException e) {

			// Same handling as the other BI XML readers: roll back, rethrow unchanged, always
			// close.
			DBManagerUtil.rollback(oConnection);

			throw e;

		} finally {

			DBManagerUtil.close(oConnection);

		}
	}

	/**
	 * Gets a list of all environments.
	 * 
	 * @return A Collection with the {@link EnvironmentVo} objects.
	 * @throws DogmaException
	 */
	public Collection<EnvironmentVo> getAllEnvironments() throws DogmaException {
		DBConnection oConnection = DBManagerUtil.getApiaConnection();
		try {
			return SecurityFacade.getInstance().getAllEnvironments(oConnection);

		} catch (DAOException e) {

			throw new DogmaException(e);

		} finally {
			DBManagerUtil.close(oConnection);
		}
	}

	/**
	 * Gets a collection of languages that are componing a given label set id.
	 * 
	 * @param nRefToLabelSetId
	 *            The label set id that will be used to search its languages
	 * @return a collection of {@link LanguageVo}.
	 * @throws DogmaException
	 */
	public Collection<LanguageVo> getLabelSetLanguages(Integer nRefToLabelSetId) throws DogmaException {
		DBConnection oConnection = DBManagerUtil.getApiaConnection();
		try {
			return SecurityFacade.getInstance().getLabelSetLanguages(oConnection, nRefToLabelSetId);

		} catch (DAOException e) {

			throw new DogmaException(e);

		} finally {

			DBManagerUtil.close(oConnection);

		}
	}

	/**
	 * Gets the XML representation of the system environments.
	 * 
	 * @param userName
	 *            The username to obtain the environments
	 * @return a String with the XML representation of the system environments
	 * @throws DogmaException
	 */
	public String getEnvsXML(String userName) throws DogmaException {
		DBConnection oConnection = DBManagerUtil.getApiaConnection();
		try {
			return SecurityFacade.getInstance().getEnvsXML(oConnection, userName);
		} catch (DAOException e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(oConnection);
		}
	}

	/**
	 * Gets environments for a selection window, passing the user key and label filter unchanged to
	 * SecurityFacade. The connection is closed in all cases.
	 */
	public Collection<EnvironmentVo> getEnvironmentsForModal(String sUsrKey, String sLabelFilter) throws DogmaException {
		DBConnection oConnection = DBManagerUtil.getApiaConnection();
		try {
			return SecurityFacade.getInstance().getEnvironmentsForModal(oConnection, sUsrKey, sLabelFilter);
		} catch (DAOException e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(oConnection);
		}

	}

	/**
	 * Gets a collection of {@link ProfileVo} objects representing the profiles that can be used in a profile selection window.
	 * 
	 * @param sUserKey
	 *            The key of the user that is using its own profile.
	 * @param sProfileNameFilter
	 *            The profile name filter
	 * @param boolean1
	 * @param nRefToEnvId
	 *            The environment id to get the profiles from
	 * @return A collection of {@link ProfileVo} representing the system profiles
	 * @throws DogmaException
	 */
	public Collection<ProfileVo> getProfilesForModal(String sUserKey, String sProfileNameFilter, boolean boolean1, Integer nRefToEnvId)
			throws DogmaException {
		DBConnection oConnection = DBManagerUtil.getApiaConnection();
		try {
			// The flag and the environment id are passed unchanged, and the result is read on a
			// connection closed before returning.
			return SecurityFacade.getInstance().getProfilesForModal(oConnection, sUserKey, sProfileNameFilter, boolean1, nRefToEnvId);
		} catch (DAOException e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(oConnection);
		}
	}

	/**
	 * Gets a collection of {@link PoolVo} objects representing the pools that can be used in a pool selection window.
	 * 
	 * @param sUserKey
	 *            The key of the user that is using its own pools.
	 * @param sLabelFilter
	 *            The label named filter
	 * @param boolean1
	 * @param boolean2
	 * @param boolean3
	 * @param boolean4
	 * @return A collection of {@link PoolVo} representing the system pools that can be used
	 * @throws DogmaException
	 */
	public Collection<PoolVo> getPoolsForModal(String sUserKey, String sLabelFilter, boolean boolean1, boolean boolean2, String boolean3,
			boolean boolean4) throws DogmaException {
		DBConnection oConnection = DBManagerUtil.getApiaConnection();
		try {
			// Although it is named like a flag, the fifth argument is a String. It is passed along
			// unchanged with the boolean flags.
			return SecurityFacade.getInstance().getPoolsForModal(oConnection, sUserKey, sLabelFilter, boolean1, boolean2, boolean3, boolean4);
		} catch (DAOException e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(oConnection);
		}
	}

	/**
	 * Gets the BasicVo dependencies that SecurityFacade reports for an environment id.
	 * DAOException is converted and the connection is always closed.
	 */
	public Collection<BasicVo> getEnvDependencies(Integer refEnvironmentId) throws DogmaException {
		DBConnection oConnection = DBManagerUtil.getApiaConnection();
		try {
			return SecurityFacade.getInstance().getEnvDependencies(oConnection, refEnvironmentId);
		} catch (DAOException e) {

			throw new DogmaException(e);

		} finally {

			DBManagerUtil.close(oConnection);

		}
	}

	/**
	 * Same shape as getEnvDependencies, delegating to getEnvAdInformation for the environment id.
	 */
	public Collection<BasicVo> getEnvAdInformation(Integer refEnvironmentId) throws DogmaException {
		DBConnection oConnection = DBManagerUtil.getApiaConnection();
		try {
			return SecurityFacade.getInstance().getEnvAdInformation(oConnection, refEnvironmentId);
		} catch (DAOException e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(oConnection);
		}
	}
    /**
     * Read-only lookups like this one never commit or roll back and close the connection in
     * finally on every path. A DAOException is converted to DogmaException.
     */
    public NavigationVo getEnvironmentsList(Integer pageNumber, Integer pageSize, EnvironmentFilterVo envFilterVO) throws DogmaException {
        DBConnection connection = DBManagerUtil.getApiaConnection();

        try {
            return SecurityFacade.getInstance().getEnvironmentsList(connection, pageNumber, pageSize, envFilterVO);
        } catch (DAOException e) {
            throw new DogmaException(e);
        } finally {
            DBManagerUtil.close(connection);
        }
    }

    public Collection<LblSetVo> getLabelSets() throws DogmaException {
        DBConnection connection = DBManagerUtil.getApiaConnection();

        try {
            return SecurityFacade.getInstance().getLabelSets(connection);
        } catch (DAOException e) {
            throw new DogmaException(e);
        } finally {
            DBManagerUtil.close(connection);
        }
    }

    public void insertEnvironment(EnvironmentVo environment, Collection<DocumentVo> documents, UserData userData) throws DogmaException {
        DBConnection connection = DBManagerUtil.getApiaConnection();

        try {
            SecurityFacade.getInstance().insertEnvironment(connection, environment, documents, userData);
            // The commit comes before the reloads, so parameters and translations are reloaded
            // only once the insert is persisted. An insert that fails never triggers a reload.
            DBManagerUtil.commit(connection);
            EnvParameters.reloadParameters();
            TranslationManager.reloadStructure();
        } catch (DAOException e) {
            DBManagerUtil.rollback(connection);
            throw new DogmaException(e);
        } catch (DogmaException e) {
            DBManagerUtil.rollback(connection);
            throw new DogmaException(e);
        } finally {
            DBManagerUtil.close(connection);
        }
    }

    public void updateEnvironment(EnvironmentVo environment, String login) throws DogmaException {
        DBConnection connection = DBManagerUtil.getApiaConnection();

        // The update is committed on success and rolled back on either exception type before the
        // connection is closed.
        try {
            SecurityFacade.getInstance().updateEnvironment(connection, environment, login);
            DBManagerUtil.commit(connection);
        } catch (DAOException e) {
            DBManagerUtil.rollback(connection);
            throw new DogmaException(e);
        } catch (DogmaException e) {
            DBManagerUtil.rollback(connection);
            throw new DogmaException(e);
        } finally {
            DBManagerUtil.close(connection);
        }
    }

    public EnvironmentVo getEnvironment(Integer envID) throws DogmaException {
        DBConnection connection = DBManagerUtil.getApiaConnection();
        EnvironmentVo environment = null;
        try {
            // Only DogmaException is caught here, and it is rewrapped, which adds one level of
            // nesting around the original.
            environment = SecurityFacade.getInstance().getEnvironment(connection, envID);
        } catch (DogmaException e) {
            throw new DogmaException(e);
        } finally {
            DBManagerUtil.close(connection);
        }
        return environment;
    }

    public EnvironmentVo getEnvironment(String envCode) throws DogmaException {
        DBConnection connection = DBManagerUtil.getApiaConnection();
        EnvironmentVo environment = null;

        try {
            environment = SecurityFacade.getInstance().getEnvironment(connection, envCode);
        } catch (DogmaException e) {
            // As in the overload above, a DogmaException is rewrapped rather than rethrown.
            throw new DogmaException(e);
        } finally {
            DBManagerUtil.close(connection);
        }

        return environment;
    }

    public void initEnvironmentData(Integer envID, String login) throws DogmaException {
        DBConnection connection = DBManagerUtil.getApiaConnection();

        try {
            // Only DAOException triggers a rollback here. A DogmaException from initialisation
            // propagates without an explicit rollback, though the connection is still closed.
            SecurityFacade.getInstance().initEnvironmentData(connection, envID, login);
            DBManagerUtil.commit(connection);
        } catch (DAOException e) {
            DBManagerUtil.rollback(connection);
            throw new DogmaException(e);
        } finally {
            DBManagerUtil.close(connection);
        }
    }

    public void initEnvironmentData(Integer envID) throws DogmaException {
        // This overload records the initialisation under the fixed login "admin".
        initEnvironmentData(envID, "admin");
    }

    public String getAllEnvsXML() throws DogmaException {
        DBConnection connection = DBManagerUtil.getApiaConnection();

        try {
            return SecurityFacade.getInstance().getAllEnvsXML(connection);
        } catch (DAOException e) {
            throw new DogmaException(e);
        } finally {
            DBManagerUtil.close(connection);
        }
    }

    public void cloneEnvironment(Integer envID, EnvironmentVo environment, boolean[] copyMask, UserData userData) throws DogmaException {
        DBConnection connection = DBManagerUtil.getApiaConnection();

        try {
            SecurityFacade.getInstance().cloneEnvironment(connection, envID, environment, copyMask, userData);
            DBManagerUtil.commit(connection);
            // The translation structure is reloaded only after the clone is committed. Unlike
            // insertEnvironment, parameters are not reloaded here.
            TranslationManager.reloadStructure();
        } catch (DAOException e) {
            DBManagerUtil.rollback(connection);
            throw new DogmaException(e);
        } catch (DogmaException e) {
            DBManagerUtil.rollback(connection);
            throw e;
        } finally {
            DBManagerUtil.close(connection);
        }
    }

    public Collection<String> removeEnvironments(Collection<EnvironmentVo> environmentsToDelete, String login) throws DogmaException {
        // Schedulers are initialised before any connection is taken. This therefore runs even when
        // the removal below fails and is rolled back.
        ExecutionFacade.getInstance().initSchedulers();

        // Index 0 is the Apia connection and index 1 the bpm_dogma one. Both are committed
        // together, rolled back together on either exception type, and always closed in finally.
        DBConnection[] connections = DBManagerUtil.getBothConnection();
        DBConnection apiaConn = connections[0];
        DBConnection bpm_dogmaConn = connections[1];
        
        Collection<String> removeResult = new ArrayList<String>();
        try {
            removeResult = SecurityFacade.getInstance().removeEnvironments(apiaConn, bpm_dogmaConn, environmentsToDelete, login);
            DBManagerUtil.commit(apiaConn, bpm_dogmaConn);
        } catch (DAOException e) {
            DBManagerUtil.rollback(connections);
            throw new DogmaException(e);
        } catch (DogmaException e) {
            DBManagerUtil.rollback(connections);

            throw new DogmaException(e);
        } finally {
            DBManagerUtil.close(connections);
        }
        
        return removeResult;
    }

    public String getEnvironmentsXML(String linkForm) throws DogmaException {
        DBConnection connection = DBManagerUtil.getApiaConnection();

        try {
            return SecurityFacade.getInstance().getEnvironmentsXML(connection, linkForm);
        } catch (DAOException e) {
            throw new DogmaException(e);
        } finally {
            DBManagerUtil.close(connection);
        }
    }

    public Collection<UserVo> getLockedUsers(String[] envCodes, UserData userData) throws DogmaException {
        DBConnection connection = DBManagerUtil.getApiaConnection();
        Collection<UserVo> users = null;
        try {
            users = SecurityFacade.getInstance().getLockedUsers(connection, envCodes);
        } catch (DAOException e) {
            throw new DogmaException(e);
        } finally {
            DBManagerUtil.close(connection);
        }
        return users;
    }

    public void lockUser(String login, String causeDesc, UserData userData) throws DogmaException {
        DBConnection connection = DBManagerUtil.getApiaConnection();
        try {
            // The lock is committed immediately, in its own transaction.
            SecurityFacade.getInstance().lockUser(connection, login, causeDesc, userData);
            DBManagerUtil.commit(connection);
        } catch (DAOException e) {
            DBManagerUtil.rollback(connection);
            throw new DogmaException(e);
        } finally {
            DBManagerUtil.close(connection);
        }
    }

    public void unlockUser(String login, UserData userData) throws DogmaException {
        DBConnection connection = DBManagerUtil.getApiaConnection();
        try {
            // The unlock is committed immediately, in its own transaction.
            SecurityFacade.getInstance().unlockUser(connection, login, userData);
            DBManagerUtil.commit(connection);
        } catch (DAOException e) {
            DBManagerUtil.rollback(connection);
            throw new DogmaException(e);
        } finally {
            DBManagerUtil.close(connection);
        }
    }

    public NavigationVo getUsersList(Integer pageNumber, Integer pageSize, UserFilterVo usrFilterVO) throws DogmaException {
        DBConnection connection = DBManagerUtil.getApiaConnection();
        NavigationVo navigation = null;
        try {
            navigation = SecurityFacade.getInstance().getUsersList(connection, pageNumber, pageSize, usrFilterVO);
        } catch (DAOException e) {
            throw new DogmaException(e);
        } finally {
            DBManagerUtil.close(connection);
        }
        return navigation;
    }

    public Collection<BasicVo> getUserDependencies(String login, Integer idEnv) throws DogmaException {
        DBConnection connection = DBManagerUtil.getApiaConnection();
        Collection<BasicVo> users = null;
        try {
            users = SecurityFacade.getInstance().getUserDependencies(connection, login, idEnv);
        } catch (Exception e) {
            throw new DogmaException(e);
        } finally {
            DBManagerUtil.close(connection);
        }
        return users;
    }

    public Collection<BasicVo> getUsrAdInformation(String login) throws DogmaException {
        DBConnection connection = DBManagerUtil.getApiaConnection();
        Collection<BasicVo> information = null;
        try {
            information = SecurityFacade.getInstance().getUsrAdInformation(connection, login);
        } catch (DAOException e) {
            DBManagerUtil.rollback(connection);
            throw new DogmaException(e);
        } finally {
            DBManagerUtil.close(connection);
        }
        return information;
    }

    public void updateUserFlag(UserVo user, int flag, boolean check) throws DogmaException {
        DBConnection connection = DBManagerUtil.getApiaConnection();
        try {
            // The flag change is committed on its own; either exception type rolls it back and is
            // wrapped.
            SecurityFacade.getInstance().updateUserFlag(connection, user, flag, check);
            DBManagerUtil.commit(connection);
        } catch (DAOException e) {
            DBManagerUtil.rollback(connection);
            throw new DogmaException(e);
        } catch (DogmaException e) {
            DBManagerUtil.rollback(connection);
            throw new DogmaException(e);
        } finally {
            DBManagerUtil.close(connection);
        }
    }

    public UserVo getUser(String login) throws DogmaException {
        DBConnection connection = DBManagerUtil.getApiaConnection();
        UserVo usr = null;
        try {
            // There is no catch here, so any exception from the lookup propagates unchanged. The
            // connection is still closed by finally. getUserByAlternativeLogin behaves the same
            // way.
            usr = SecurityFacade.getInstance().getUser(connection, login);
        } finally {
            DBManagerUtil.close(connection);
        }
        return usr;
    }

    public UserVo getUserByAlternativeLogin(String altLogin) throws DogmaException {
        DBConnection connection = DBManagerUtil.getApiaConnection();
        UserVo usr = null;
        try {
            usr = SecurityFacade.getInstance().getUserByAlternativeLogin(connection, altLogin);
        } finally {
            DBManagerUtil.close(connection);
        }
        return usr;
    }

    public boolean isUserInHierarchy(String login) throws DogmaException {
        DBConnection connection = DBManagerUtil.getApiaConnection();
        boolean hasSubordinates = false;
        try {
            hasSubordinates = SecurityFacade.getInstance().isUserInHierarchy(connection, login);
        } catch (DAOException e) {
            throw new DogmaException(e);
        } finally {
            DBManagerUtil.close(connection);
        }
        return hasSubordinates;
    }

    public void setUserLastLogin(UserVo user) throws DogmaException {
        DBConnection connection = DBManagerUtil.getApiaConnection();

        try {
            SecurityFacade.getInstance().setUserLastLogin(connection, user);
            DBManagerUtil.commit(connection);
        } catch (Exception e) {
            DBManagerUtil.rollback(connection);
            throw new DogmaException(e);
        } finally {
            DBManagerUtil.close(connection);
        }
    }

    public Collection<UserVo> getWSUsers() throws DogmaException {
        DBConnection connection = DBManagerUtil.getApiaConnection();
        Collection<UserVo> users = null;
        try {
            users = SecurityFacade.getInstance().getWSUsers(connection);
        } catch (DAOException e) {
            throw new DogmaException(e);
        } finally {
            if (connection != null)
                DBManagerUtil.close(connection);
        }
        return users;
    }

    public int getUserCount() throws DogmaException {
        DBConnection connection = DBManagerUtil.getApiaConnection();
        int userCount = 0;
        try {
            userCount = SecurityFacade.getInstance().getUserCount(connection);
        } catch (DAOException e) {
            throw new DogmaException(e);
        } finally {
            DBManagerUtil.close(connection);
        }
        return userCount;
    }

    public int getMaxNominatedUsers(HttpSession session) throws DogmaException {
        DBConnection connection = DBManagerUtil.getApiaConnection();
        try {
            SecurityClient securityClient = DogmaUtil.getSecurityClient(connection, session);
            // The maximum is requested for "APIA". Only SecurityServerException is converted to
            // DogmaException, and intValue() assumes the returned Integer is non-null.
            Integer max = securityClient.getMaxNominatedUsers("APIA");
            securityClient.cleanConnection();
            return max.intValue();
        } catch (SecurityServerException e) {
            throw new DogmaException(e);
        } finally {
            DBManagerUtil.close(connection);
        }
    }

    public boolean getPoolsForUser(Collection<Integer> poolIDs, String userLogin) throws DogmaException {
        DBConnection connection = DBManagerUtil.getApiaConnection();
        try {
            return SecurityFacade.getInstance().getPoolsForUser(connection, poolIDs, userLogin);
        } catch (DAOException e) {
            throw new DogmaException(e);
        } finally {
            if (connection != null)
                DBManagerUtil.close(connection);
        }
    }

    public Collection<UserVo> getUsersFromProfile(Integer profId) throws DogmaException {
        DBConnection connection = DBManagerUtil.getApiaConnection();
        try {
            return SecurityFacade.getInstance().getUsersFromProfile(connection, profId);

        } catch (DAOException e) {
            DBManagerUtil.rollback(connection);
            throw new DogmaException(e);
        } finally {
            DBManagerUtil.close(connection);
        }
    }

    public int cloneUser(String user, UserVo newUser, UserData userData, boolean applyToAllEnvs) throws DogmaException {
        DBConnection connection = DBManagerUtil.getApiaConnection();
        int newID = 0;
        try {
            newID = SecurityFacade.getInstance().cloneUser(connection, user, newUser, userData, applyToAllEnvs);
            DBManagerUtil.commit(connection);
            // The new id is returned only after the commit succeeds. On failure the exception
            // propagates, and the initial 0 is never returned.
            return newID;
        } catch (DAOException e) {
            DBManagerUtil.rollback(connection);
            throw new DogmaException(e);
        } catch (DogmaException e) {
            DBManagerUtil.rollback(connection);
            throw new DogmaException(e);
        } finally {
            DBManagerUtil.close(connection);
        }
    }

    public void validateAutogeneratedPool(String poolName, UserData userData) throws DogmaException {
        DBConnection connection = DBManagerUtil.getApiaConnection();
        try {
            // The validation result is committed, so whatever SecurityFacade writes while
            // validating the pool is persisted on success.
            SecurityFacade.getInstance().validateAutogeneratedPool(connection, poolName, userData);
            DBManagerUtil.commit(connection);
        } catch (DAOException e) {
            DBManagerUtil.rollback(connection);
            throw new DogmaException(e);
        } catch (DogmaException e) {
            DBManagerUtil.rollback(connection);
            throw new DogmaException(e);
        } finally {
            DBManagerUtil.close(connection);
        }
    }

    /**
     * This runs on the caller's connection and neither commits, rolls back nor closes it. The
     * caller owns that transaction and its cleanup.
     */
    public int existUser(DBConnection connection, String login) throws DogmaException {
        return SecurityFacade.getInstance().existUser(connection, login);
    }

    /**
     * Unlike the overload above, this one opens and closes its own connection.
     */
    public int existUser(String login) throws DogmaException {
        DBConnection connection = DBManagerUtil.getApiaConnection();
        int userExists = 0;
        try {
            userExists = SecurityFacade.getInstance().existUser(connection, login);
        } catch (DogmaException e) {
            DBManagerUtil.rollback(connection);
            throw new DogmaException(e);
        } finally {
            DBManagerUtil.close(connection);
        }
        return userExists;
    }

    public boolean includeUserWithGroupAndProfName(UserVo usrVo, String[] groupNames, String[] profileNames, String[] roleNames,
            ArrayList<UsrStylesVo> styles, UserData userData, boolean applyToAllEnvs) throws DogmaException {
        DBConnection connection = DBManagerUtil.getApiaConnection();
        boolean userCreated = false;
        try {
            // Everything SecurityFacade writes for this user goes through one connection, so a
            // failure undoes all of it. The created flag is returned only after the commit
            // succeeds.
            userCreated = SecurityFacade.getInstance().includeUserWithGroupAndProfName(connection, usrVo, groupNames, profileNames, roleNames,
                    styles, userData, applyToAllEnvs);
            DBManagerUtil.commit(connection);
            return userCreated;
        } catch (DAOException e) {
            DBManagerUtil.rollback(connection);
            throw new DogmaException(e);
        } catch (DogmaException e) {
            DBManagerUtil.rollback(connection);
            throw e;
        } finally {
            DBManagerUtil.close(connection);
        }
    }

    public void includeUsersFromExcel(ArrayList<UserVo> usrVo, ArrayList<String[]> groupNames, ArrayList<String[]> profileNames,
            ArrayList<String[]> styleNames, UserData userData, boolean applyToAllEnvs) throws DogmaException {
        DBConnection connection = DBManagerUtil.getApiaConnection();
        try {
            // The lists are parallel: entry i of groupNames, profileNames and styleNames belongs
            // to user i, so each needs at least usrVo.size() entries. The styleNames entry goes in
            // the role-names position, and styles is null for every user.
            for (int i = 0; i < usrVo.size(); i++) {
                UserVo currUser = usrVo.get(i);
                String[] currUserGroups = groupNames.get(i);
                String[] currUserProfiles = profileNames.get(i);
                String[] currUserRoles = styleNames.get(i);

                SecurityFacade.getInstance().includeUserWithGroupAndProfName(connection, currUser, currUserGroups, currUserProfiles, currUserRoles,
                        null, userData, applyToAllEnvs);
            }
            // A single commit covers the whole batch, so a failure on any user rolls back every
            // user written before it. An empty usrVo list commits without writing anything.
            DBManagerUtil.commit(connection);

        } catch (DAOException e) {
            DBManagerUtil.rollback(connection);
            throw new DogmaException(e);
        } catch (DogmaException e) {
            DBManagerUtil.rollback(connection);
            throw e;
        } finally {
            DBManagerUtil.close(connection);
        }
    }

    public boolean includeUser(UserVo usrVo, String[] groups, String[] profiles, String[] styleNames, ArrayList<UsrStylesVo> styles,
            String[] roleNames, UserData userData, boolean applyToAllEnvs) throws DogmaException {
        // This overload passes null for jdbcRoleNames and otherwise delegates unchanged.
        return includeUser(usrVo, groups, profiles, styleNames, styles, roleNames, null, userData, applyToAllEnvs);
    }

    public boolean includeUser(UserVo usrVo, String[] groups, String[] profiles, String[] styleNames, ArrayList<UsrStylesVo> styles, String[] roleNames,
            String[] jdbcRoleNames, UserData userData, boolean applyToAllEnvs) throws DogmaException {
        DBConnection connection = DBManagerUtil.getApiaConnection();
        boolean userCreated = false;

        try {
            userCreated = SecurityFacade.getInstance().includeUser(connection, usrVo, groups, profiles, styleNames, styles, roleNames, jdbcRoleNames,
                    userData, applyToAllEnvs);
            DBManagerUtil.commit(connection);
            return userCreated;
        } catch (DAOException e) {
            DBManagerUtil.rollback(connection);
            throw new DogmaException(e);
        } catch (DogmaException e) {
            DBManagerUtil.rollback(connection);
            throw e;
        } finally {
            DBManagerUtil.close(connection);
        }
    }

    public DeleteResultVo removeUsers(Collection<UserVo> userObj, UserData userData) throws DogmaException {
        // This uses the same two-connection pairing as removeEnvironments, so a failure against
        // either database rolls back both.
        DBConnection[] connections = DBManagerUtil.getBothConnection();
        DBConnection apiaConn = connections[0];
        DBConnection bpm_dogmaConn = connections[1];

        DeleteResultVo deleteResult = null;
        try {
            deleteResult = SecurityFacade.getInstance().removeUsers(apiaConn, bpm_dogmaConn, userObj, userData);
            DBManagerUtil.commit(connections);
        } catch (DogmaException e) {
            DBManagerUtil.rollback(connections);
            throw e;
        } catch (DAOException e) {
            DBManagerUtil.rollback(connections);
            throw new DogmaException(e);
        } finally {
            DBManagerUtil.close(connections);
        }

        return deleteResult;
    }
    
    
    public void updateUsrStyle(String usrLogin,UserData userData) throws DogmaException {
        DBConnection connection = DBManagerUtil.getApiaConnection();

        try {
            // The style update commits on success. A DogmaException is rethrown as it is, while a
            // DAOException is wrapped.
            SecurityFacade.getInstance().updateUsrStyle(connection, usrLogin, userData);
            DBManagerUtil.commit(connection);
        } catch (DAOException e) {
            DBManagerUtil.rollback(connection);
            throw new DogmaException(e);
        } catch (DogmaException e) {
            DBManagerUtil.rollback(connection);
            throw e;
        } finally {
            DBManagerUtil.close(connection);
        }
    }

    public void updateUser(UserVo user, UserData userData, boolean applyToAllEnvs, String[] groups, String[] profiles, 
                                    String[] styleNames, ArrayList<UsrStylesVo> styles, 
                                    String comment) throws DogmaException{
        DBConnection connection = DBManagerUtil.getApiaConnection();

        try {
            SecurityFacade.getInstance().updateUser(connection, user, userData, applyToAllEnvs, groups, profiles, 
                                                    styleNames, styles, comment, false);
            DBManagerUtil.commit(connection);
        } catch(DAOException e){
            DBManagerUtil.rollback(connection);
            throw new DogmaException(e);
        } catch (DogmaException e) {
            DBManagerUtil.rollback(connection);
            throw new DogmaException(e);
        } finally {
            DBManagerUtil.close(connection);
        }
    }

    public void updateUserEmail(String userLogin, String mail) throws DogmaException {
        DBConnection connection = DBManagerUtil.getApiaConnection();

        try {
            // The email change is committed on its own and rolled back on either exception type.
            SecurityFacade.getInstance().updateUserEmail(connection, userLogin, mail);
            
            DBManagerUtil.commit(connection);
        } catch(DAOException e){
            DBManagerUtil.rollback(connection);
            throw new DogmaException(e);
        } catch (DogmaException e) {
            DBManagerUtil.rollback(connection);
            throw new DogmaException(e);
        } finally {
            DBManagerUtil.close(connection);
        }
    }

    public void updateUserEnv(Integer envId, UserVo user, UserData userData, boolean applyToAllEnvs, String[] groups, String[] profiles, 
                                    String[] styleNames, ArrayList<UsrStylesVo> styles, 
                                    String[] relatedUsers, String comment) throws DogmaException{
        // This overload passes null for userRoles and otherwise delegates unchanged.
        updateUserEnv(envId, user, userData, applyToAllEnvs, groups, profiles, 
                           styleNames, styles, relatedUsers, null, comment);    
    }
    public void updateUserEnv(Integer envId, UserVo user, UserData userData, boolean applyToAllEnvs, String[] groups, String[] profiles, 
                                    String[] styleNames, ArrayList<UsrStylesVo> styles, 
                                    String[] relatedUsers, String[] userRoles ,String comment) throws DogmaException{
        DBConnection connection = DBManagerUtil.getApiaConnection();

        try {
            // The userRoles may be null when reached through the shorter overload. A
            // DogmaException here is rethrown as it is, not wrapped.
            SecurityFacade.getInstance().updateUserEnv(connection, envId, user, userData, applyToAllEnvs, groups,
                                                   styleNames, styles, relatedUsers, userRoles, comment);
            DBManagerUtil.commit(connection);
        } catch(DAOException e){
            DBManagerUtil.rollback(connection);
            throw new DogmaException(e);
        } catch (DogmaException e) {
            DBManagerUtil.rollback(connection);
            throw e;            
        } finally {
            DBManagerUtil.close(connection);
        }
    }

	/**
	 * This method only reads, yet a DogmaException still rolls the connection back before the same
	 * instance is rethrown. The connection is closed on every path, and getUserProfiles below does
	 * the same.
	 */
	public Collection<ProfileVo> getUserProfilesForEnvironments(String userName, Collection<EnvironmentVo> envs, Collection<ProfileVo> profiles) throws DogmaException {
		DBConnection c = DBManagerUtil.getApiaConnection();
		try {
			return SecurityFacade.getInstance().getUserProfilesForEnvironments(c, userName, envs, profiles);
		} catch (DogmaException e) {
			DBManagerUtil.rollback(c);
			throw e;
		} finally {
			DBManagerUtil.close(c);
		}
	}
	
	public Collection<ProfileVo> getUserProfiles(String userName) throws DogmaException {
		DBConnection c = DBManagerUtil.getApiaConnection();
		try {
			return SecurityFacade.getInstance().getUserProfiles(c, userName);
		} catch (DogmaException e) {
			DBManagerUtil.rollback(c);
			throw e;
		} finally {
			DBManagerUtil.close(c);
		}
	}
	
	
	/**
	 * Este método se encarga de eliminar usuarios de un ambiente específico, usando ambas conexiones en una misma transacción.
	 */
	public DeleteResultVo removeUsersEnv(Integer envId, Collection<UserVo> users, UserData userData) throws DogmaException	{
		// Both connections come from a single call and are committed, rolled back and closed
		// together. The removals made through c1 and c2 therefore succeed or fail as one unit, and
		// after a caught failure neither connection keeps its changes.
		DBConnection[] cons= DBManagerUtil.getBothConnection();
		DBConnection c1 = cons[0];
		DBConnection c2 = cons[1];
		try {
			DeleteResultVo res = SecurityFacade.getInstance().removeUsersEnv(c1, c2, envId, users,  userData);
			// The commit covers both connections and runs only after removeUsersEnv returns
			// normally, so a result is handed back only for work that was committed.
			DBManagerUtil.commit(cons);
			return res;
		} catch (DAOException e) {
			DBManagerUtil.rollback(cons);
			throw new DogmaException(e);
		} catch (DogmaException e) {
			DBManagerUtil.rollback(cons);
			throw new DogmaException(e);
		} finally{
			DBManagerUtil.close(cons);
		}		
	}
	
	
	public Collection<PoolVo> getUserPoolsForEnvironments(String userGid, Collection<EnvironmentVo> envs, Collection<PoolVo> pools) throws DogmaException {
		// This is a read-only call with no commit or rollback. A DAOException is wrapped in
		// DogmaException and the connection is closed on every path. Most lookup and XML methods
		// below follow this pattern.
		DBConnection c = DBManagerUtil.getApiaConnection();
		try {
			return SecurityFacade.getInstance().getUserPoolsForEnvironments(c, userGid, envs, pools);
		} catch (DAOException e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(c);
		}
	}
	
	/**
	 * This overload is keyed by user name and takes a poolId. The overloads further down are keyed
	 * by client id and environment id instead.
	 */
	public String getPoolsXML(String userName, Collection<EnvironmentVo> envs, boolean includeImplicates, String poolId) throws DogmaException {
		DBConnection c = DBManagerUtil.getApiaConnection();
		try {
			return SecurityFacade.getInstance().getPoolsXML(c, userName, envs, includeImplicates, poolId);
		} catch (DAOException e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(c);
		}
	}
	
	public String getProfilesXML(String userName, Collection<EnvironmentVo> envs, boolean includeImplicates) throws DogmaException {
		DBConnection c = DBManagerUtil.getApiaConnection();
		try {
			return SecurityFacade.getInstance().getProfilesXML(c, userName, envs, includeImplicates);
		} catch (DAOException e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(c);
		}
	}
	
	public String[] getUserPoolsStrings(String userId) throws DogmaException {
		DBConnection c = DBManagerUtil.getApiaConnection();
		try {
			return SecurityFacade.getInstance().getUserPoolsStrings(c, userId);
		} catch (DAOException e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(c);
		}
	}
	
	public Collection<PoolVo> getUserPools(String userId) throws DogmaException {
		DBConnection c = DBManagerUtil.getApiaConnection();
		try {
			return SecurityFacade.getInstance().getUserPools(c, userId);
		} catch (DAOException e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(c);
		}
	}
	
	
	/**
	 * A DAOException raised by SecurityFacade is caught and wrapped in DogmaException, even though
	 * the throws clause also lists DAOException.
	 */
	public String getUsersByHierarchyXML(String clientId, String usrNameFilter, String emailFilter, String companyFilter,
			Integer envId, java.util.Date dateFrom, java.util.Date dateTo) throws DAOException, DogmaException{
		DBConnection c = DBManagerUtil.getApiaConnection();
		try {
			return SecurityFacade.getInstance().getUsersByHierarchyXML(c, clientId, usrNameFilter, emailFilter, companyFilter, envId, dateFrom, dateTo);
		} catch (DAOException e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(c);
		}	
	}
	
	public void changeUserPwd(String userName, String password) throws DogmaException {
		DBConnection c = DBManagerUtil.getApiaConnection();
		try {
			SecurityFacade.getInstance().changeUserPwd(c, userName, password);
			// The new password is kept only if changeUserPwd returns and the commit runs. A
			// DAOException rolls the change back before it is wrapped.
			DBManagerUtil.commit(c);
		} catch (DAOException e) {
			DBManagerUtil.rollback(c);
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(c);
		}
	}
	
	
	public UserVo getUserEnv(Integer envId, String clientId) throws DogmaException {
		DBConnection c = DBManagerUtil.getApiaConnection();
		try {
			return SecurityFacade.getInstance().getUserEnv(c, envId, clientId);
		} catch (DAOException e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(c);
		}
	}
	
	
	//	---------------------------------------------------------------------------------------------------------
	//	----------------------------------------- xmls de la base de datos --------------------------------------
	//	---------------------------------------------------------------------------------------------------------
	public String getUserProfilesXML(String usrGid) throws DogmaException	{
		DBConnection c = DBManagerUtil.getApiaConnection();
		try {
			return SecurityFacade.getInstance().getUserProfilesXML(c, usrGid);
		} catch (DAOException e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(c);
		}	
	}
	
	public String getEnvUsersProfilesXML(String clientId, Integer envID, String filter) throws DogmaException	{
		DBConnection c = DBManagerUtil.getApiaConnection();
		try {
			return SecurityFacade.getInstance().getEnvUsersProfilesXML(c, clientId, envID, filter);
		} catch (DAOException e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(c);
		}	
	}
	
	public String getUserEnvsXML(String usrGid) throws DogmaException	{
		DBConnection c = DBManagerUtil.getApiaConnection();
		try {
			return SecurityFacade.getInstance().getUserEnvsXML(c, usrGid);
		} catch (DAOException e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(c);
		}	
	}
	
	public String getUserPoolsXML(String clientId) throws DogmaException	{
		DBConnection c = DBManagerUtil.getApiaConnection();
		try {
			return SecurityFacade.getInstance().getUserPoolsXML(c, clientId);
		} catch (DAOException e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(c);
		}	
	}
	
	/**
	 * No connection is opened here. The call goes straight to SecurityFacade with only the client
	 * id, and the same holds for getExternalUsers.
	 */
	public String getExternalUsersXML(String clientId) throws DogmaException	{
		return SecurityFacade.getInstance().getExternalUsersXML(clientId);
	}
	
	public Collection<UserVo> getExternalUsers(String clientId) throws DogmaException{
		return SecurityFacade.getInstance().getExternalUsers(clientId);
	}
	
	public String getUsersXML(String usrGid, String userFilter, Integer envId) throws DogmaException	{
		DBConnection c = DBManagerUtil.getApiaConnection();
		try {
			return SecurityFacade.getInstance().getUsersXML(c, usrGid, userFilter, envId);
		} catch (DAOException e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(c);
		}	
	}
	
	public String getUsersForSubstitutesXML(String clientId, String userFilter, Integer envId, String language, Date dateFrom, Date dateTo) throws DogmaException	{
		DBConnection c = DBManagerUtil.getApiaConnection();
		try {
			return SecurityFacade.getInstance().getUsersForSubstitutesXML(c, clientId, userFilter, envId, language, dateFrom, dateTo);
		} catch (DAOException e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(c);
		}	
	}
	
	public String getUsersXML(String usrGid, String userFilter) throws DogmaException	{
		DBConnection c = DBManagerUtil.getApiaConnection();
		try {
			return SecurityFacade.getInstance().getUsersXML(c, usrGid, userFilter);
		} catch (DAOException e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(c);
		}	
	}
	
	public String getEnvPoolUsersXML(Integer envId, Integer poolId) throws DogmaException	{
		DBConnection c = DBManagerUtil.getApiaConnection();
		try {
			return SecurityFacade.getInstance().getEnvPoolUsersXML(c, envId, poolId);
		} catch (DAOException e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(c);
		}	
	}
	
	
	public Collection<UsrStylesVo> getUserStyles(String usrName) throws DogmaException	{
		DBConnection c = DBManagerUtil.getApiaConnection();
		try {
			return SecurityFacade.getInstance().getUserStyles(c, usrName);
		} catch (DAOException e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(c);
		}	
	}
	
	public boolean isUserValidEmailFormat(String email){
		return SecurityFacade.getInstance().isUserValidEmailFormat(email);
	}
	
	public Collection<UserVo> getAllUsers() throws DogmaException {
		DBConnection con = DBManagerUtil.getApiaConnection();
		try {
			// Nothing is caught here, so any exception from SecurityFacade reaches the caller
			// unchanged. The connection is still closed in every case.
			return SecurityFacade.getInstance().getAllUsers(con);
		} finally{
			DBManagerUtil.close(con);
		}		
	}


	
	
	//	ACORTADOR DE URL...
	
	public NavigationVo getShortenedURLsList(Integer start, Integer pageSize, UrlShortenerFilterVo filter) throws DogmaException{
		DBConnection con = DBManagerUtil.getApiaConnection();
		try {
			// Catching Exception turns every failure, unchecked ones included, into a
			// DogmaException, so callers only ever see that type. The group and dependency lookups
			// below do the same.
			return SecurityFacade.getInstance().getShortenedURLsList(con, start, pageSize, filter);
		} catch (Exception e) {
			throw new DogmaException(e);
		} finally{
			DBManagerUtil.close(con);
		}	
	}


	/**
	 * METHODS for POOLS
	 * 
	 */
	
	public NavigationVo getGroupsList(Integer start, Integer pageSize, com.talvalor.vo.filter.PoolFilterVo filter) throws DogmaException{
		// This overload takes the com.talvalor filter. The next one takes the imported biz.lanrevik
		// PoolFilterVo. Both delegate to getGroupsList on SecurityFacade with the same start and
		// pageSize.
		DBConnection con = DBManagerUtil.getApiaConnection();
		try {
			return SecurityFacade.getInstance().getGroupsList(con, start, pageSize, filter);
		} catch (Exception e) {
			throw new DogmaException(e);
		} finally{
			DBManagerUtil.close(con);
		}	
	}
	
	public NavigationVo getGroupsList(Integer start, Integer pageSize, PoolFilterVo filter) throws DogmaException{
		DBConnection con = DBManagerUtil.getApiaConnection();
		try {
			return SecurityFacade.getInstance().getGroupsList(con, start, pageSize, filter);
		} catch (Exception e) {
			throw new DogmaException(e);
		} finally{
			DBManagerUtil.close(con);
		}	
	}
	
	public Collection<BasicVo> getGroupDependencies(Integer gruId, Integer envId) throws DogmaException{
		DBConnection con = DBManagerUtil.getApiaConnection();
		try {
			return SecurityFacade.getInstance().getGroupDependencies(con, gruId, envId);
		} catch (Exception e) {
			throw new DogmaException(e);
		} finally{
			DBManagerUtil.close(con);
		}	
	}

	
	public void insertEnvPool(Integer envId,Integer poolId, UserData ud) throws DogmaException {
		DBConnection c = DBManagerUtil.getApiaConnection();
		try {
			SecurityFacade.getInstance().insertEnvPool(c, envId, poolId, ud);
			// Every Exception is caught, so any failure from insertEnvPool, unchecked ones
			// included, is rolled back and surfaces as a DogmaException. The commit happens only
			// after the insert returns.
			DBManagerUtil.commit(c);
		} catch (Exception e) {
			DBManagerUtil.rollback(c);
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(c);
		}
	}
	
	public void insertPool(PoolVo pool, Collection<Integer> childrenGid, UserData userData, boolean isGlobal, boolean isEnv) throws DogmaException{
		DBConnection c = DBManagerUtil.getApiaConnection();
		try {
			// Only DAOException and DogmaException trigger an explicit rollback here. Any other
			// exception goes straight to the finally block, which only closes the connection.
			// updatePoolGlobal, removePool and updatePoolEnv follow the same rule.
			SecurityFacade.getInstance().insertPool(c, pool, childrenGid, userData, isGlobal, isEnv);
			DBManagerUtil.commit(c);
		} catch (DAOException e) {
			DBManagerUtil.rollback(c);
			throw new DogmaException(e);
		} catch (DogmaException e) {
			DBManagerUtil.rollback(c);
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(c);
		}
	}
	
	public void updatePoolGlobal(PoolVo poolVo, Collection<Integer> poolsIds , String clientId) throws DogmaException{
		DBConnection c = DBManagerUtil.getApiaConnection();
		try {
			SecurityFacade.getInstance().updatePoolGlobal(c, poolVo,poolsIds,clientId);
			// The pool and its related ids are committed together in one step, so a failure part
			// way through leaves none of the update in place.
			DBManagerUtil.commit(c);
		} catch (DAOException e) {
			DBManagerUtil.rollback(c);
			throw new DogmaException(e);
		} catch (DogmaException e) {
			DBManagerUtil.rollback(c);
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(c);
		}
	}
	
	
	
	
	public DeleteResultVo removePool(Collection<PoolVo> pools, String clientId) throws com.talvalor.DogmaException {
		DBConnection c = DBManagerUtil.getApiaConnection();
		try {
			// The DeleteResultVo is returned only after the commit, so it describes removals that
			// were actually committed.
			DeleteResultVo result = SecurityFacade.getInstance().removePool(c, pools, clientId);
			DBManagerUtil.commit(c);
			return result;
		} catch (DAOException e) {
			DBManagerUtil.rollback(c);
			throw new DogmaException(e);
		} catch (DogmaException e) {
			DBManagerUtil.rollback(c);
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(c);
		}
	}
	
	
	public DeleteResultVo removePoolEnv(Integer poolId, Collection<PoolVo> roles, String clientId) throws DogmaException{
		DBConnection c = DBManagerUtil.getApiaConnection();
		DeleteResultVo deleteResults=null;
		try {
			// The result stays null until removePoolEnv returns. Any exception leaves the method
			// before the return statement, so null is never returned because of a failure.
			deleteResults= SecurityFacade.getInstance().removePoolEnv(c, poolId, roles, clientId);
			DBManagerUtil.commit(c);
		} catch (DAOException e) {
			DBManagerUtil.rollback(c);
			throw new DogmaException(e);
		} catch (DogmaException e) {
			DBManagerUtil.rollback(c);
			throw e;
		} finally {
			DBManagerUtil.close(c);
		}
		
		// The result is returned only after commit succeeded and the finally block has closed the
		// connection. A DogmaException is rethrown as the same instance rather than wrapped,
		// unlike in removePool.
		return deleteResults;
	}
	
	public Collection<EnvironmentVo> getGruAdInformation(Integer gruId) throws DogmaException{
		DBConnection c = DBManagerUtil.getApiaConnection();
		try {
			return SecurityFacade.getInstance().getGruAdInformation(c,gruId);
		} catch (DAOException e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(c);
		}
	}
	 
	public void updatePoolEnv(PoolVo pool, String clientId) throws DogmaException
	{
		DBConnection c = DBManagerUtil.getApiaConnection();
		try {
			SecurityFacade.getInstance().updatePoolEnv(c, pool, clientId);
			DBManagerUtil.commit(c);
		} catch (DAOException e) {
			DBManagerUtil.rollback(c);
			throw new DogmaException(e);
		} catch (DogmaException e) {
			DBManagerUtil.rollback(c);
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(c);
		}
	}
	
	
	
	public PoolVo getPool(Integer poolId) throws DogmaException {
		DBConnection c = DBManagerUtil.getApiaConnection();
		try {
			return SecurityFacade.getInstance().getPool(c, poolId);
		} catch (DogmaException e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(c);
		}
	}
	
	
	public PoolVo getPool(String clientId) throws DogmaException {
		DBConnection c = DBManagerUtil.getApiaConnection();
		try {
			// This looks the pool up by client id through getPoolVo, while the Integer overload
			// above calls getPool.
			return SecurityFacade.getInstance().getPoolVo(c, clientId);
		} catch (DAOException e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(c);
		}
	}
	
	
	
	public PoolVo getPoolWithCantEnvs(Integer poolId) throws DogmaException {
		DBConnection c = DBManagerUtil.getApiaConnection();
		try {
			return SecurityFacade.getInstance().getPoolWithCantEnvs(c, poolId);
		} catch (DAOException e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(c);
		}
	}
	public Collection<Integer> getPoolEnvsId(Integer poolId) throws DogmaException {
		DBConnection c = DBManagerUtil.getApiaConnection();
		try {
			return SecurityFacade.getInstance().getPoolEnvsId(c, poolId);
		} catch (DAOException e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(c);
		}
	}
	
	
	public Collection<EnvironmentVo> getPoolEnvs(Integer poolId) throws DogmaException {
		DBConnection c = DBManagerUtil.getApiaConnection();
		try {
			return SecurityFacade.getInstance().getPoolEnvs(c, poolId);
		} catch (DAOException e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(c);
		}
	}
	
	
	public Collection<PoolVo> getAllPools() throws DogmaException {
		DBConnection c = DBManagerUtil.getApiaConnection();
		try {
			return SecurityFacade.getInstance().getAllPools(c);
		} catch (DAOException e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(c);
		}
	}
	
	public Collection<PoolVo> getProElePools(Integer idPro,Integer idEle, Integer envId) throws DogmaException {
		DBConnection c = DBManagerUtil.getApiaConnection();
		try {
			return SecurityFacade.getInstance().getProElePools(c, idPro,idEle, envId);
		} catch (DAOException e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(c);
		}
	}
	
	public Collection<PoolVo> getAllEnvPools(Integer envId) throws DogmaException {
		DBConnection c = DBManagerUtil.getApiaConnection();
		try {
			return SecurityFacade.getInstance().getAllEnvPools(c, envId);
		} catch (DAOException e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(c);
		}
	}
	//	---------------------------------------------------------------------------------------------------------
	//	----------------------------------------- xmls de la base de datos --------------------------------------
	//	---------------------------------------------------------------------------------------------------------
	
	public String getAllPoolsXML() throws DogmaException {
		DBConnection c = DBManagerUtil.getApiaConnection();
		try {
			return SecurityFacade.getInstance().getAllPoolsXML(c);
		} catch (DAOException e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(c);
		}
	}
	
	
	
	public String getPoolsXML(String clientId, Integer applyEnv, boolean isAbmPage, boolean includeGlobal, boolean includeImplicates) throws DogmaException {
		DBConnection c = DBManagerUtil.getApiaConnection();
		try {
			// This passes a null language to the same SecurityFacade method that the six-argument
			// overload below calls with the caller's language.
			return SecurityFacade.getInstance().getPoolsXML(c, clientId, applyEnv, isAbmPage, includeGlobal, includeImplicates, null);
		} catch (DAOException e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(c);
		}
	}
	
	public String getPoolsXML(String clientId, Integer applyEnv, boolean isAbmPage, boolean includeGlobal, boolean includeImplicates, String language) throws DogmaException {
		DBConnection c = DBManagerUtil.getApiaConnection();
		try {
			return SecurityFacade.getInstance().getPoolsXML(c, clientId, applyEnv, isAbmPage, includeGlobal, includeImplicates, language);
		} catch (DAOException e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(c);
		}
	}
	
	public String getPoolsEnvXML(String clientId, Integer applyEnv, boolean isAbmPage, boolean includeGlobal, boolean includeImplicates, String language) throws DogmaException {
		DBConnection c = DBManagerUtil.getApiaConnection();
		try {
			return SecurityFacade.getInstance().getPoolsEnvXML(c, clientId, applyEnv, isAbmPage, includeGlobal, includeImplicates, language);
		} catch (DAOException e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(c);
		}
	}
	
	
	public String getPoolsGlobalAndEnvXML(String clientId, Integer applyEnv, boolean isAbmPage, boolean includeGlobal, boolean includeImplicates, String language) throws DogmaException {
		DBConnection c = DBManagerUtil.getApiaConnection();
		try {
			return SecurityFacade.getInstance().getPoolsGlobalAndEnvXML(c, clientId, applyEnv, isAbmPage, includeGlobal, includeImplicates, language);
		} catch (DAOException e) {
			throw new DogmaException(e);
		} 
		finally{			
			// This closes through the connection object itself, not through DBManagerUtil.close as
			// the earlier methods do. getFinderUserPoolsEnv and getUsersInGroup do the same.
			c.close();
		}
	}
	
	
	public Collection<PoolVo> getFinderUserPoolsEnv(String usrGid, Integer envLogin) throws DogmaException{
		DBConnection c = DBManagerUtil.getApiaConnection();
		try {
			return SecurityFacade.getInstance().getFinderUserPoolsEnv(c, usrGid, envLogin);
		} catch (DAOException e) {
			throw new DogmaException(e);
		} 
		finally{			
			c.close();
		}
		
	}
	
	
	public Collection<String> getUsersInGroup(Integer idGroup, String envLogin) throws DogmaException{
		DBConnection c = DBManagerUtil.getApiaConnection();
		try {
			return SecurityFacade.getInstance().getUsersInGroup(c, idGroup, envLogin);
		} catch (DAOException e) {
			throw new DogmaException(e);
		} 
		finally{			
			c.close();
		}
		
	}
	/**
	 * Runs the whole pool import on one connection, so all pools in the map are committed together
	 * or rolled back together. Returns the codes map built by SecurityFacade. Callers only get it
	 * after the commit has succeeded.
	 */
	public HashMap<String, Collection<String>> poolsFromExcel(HashMap<PoolVo, Collection<EnvironmentVo>> poolVos, boolean mustOverwrite, UserData userData) throws DogmaException
	{
		DBConnection apiaConnection = DBManagerUtil.getApiaConnection();
		
		// Starts as null so it can be assigned inside the try and returned after the finally has
		// closed the connection.
		HashMap<String, Collection<String>> codes = null;

		try
		{
			codes = SecurityFacade.getInstance().poolsFromExcel(apiaConnection, poolVos, mustOverwrite, userData);

			// Commit must come after the import call. A failure inside the import skips the commit
			// and reaches the rollback below instead.
			DBManagerUtil.commit(apiaConnection);
		}
		catch (DAOException e)
		{
			// Rolls back before the finally block closes the connection, so nothing half-written
			// is left behind.
			DBManagerUtil.rollback(apiaConnection);
			// Both failure types reach the caller as a new DogmaException that wraps the original
			// as its cause.
			throw new DogmaException(e);
		} 
		catch (DogmaException e)
		{
			DBManagerUtil.rollback(apiaConnection);
			throw new DogmaException(e);
		}
		finally
		{
			DBManagerUtil.close(apiaConnection);
		}
		
		return codes;
	}
	
	public Collection<PoolVo> getPoolsInHierarchy(Integer ownerId) throws DogmaException
	{
		DBConnection apiaConnection = DBManagerUtil.getApiaConnection();
		
		return SecurityFacade.getInstance().getPoolsInHierarchy(apiaConnection, ownerId);
	}
	
	/**
	 * The three getQueryFor overloads differ only in what they pass through: funcId, funcId with a
	 * merge flag, or an entity name instead of funcId.
	 */
	public QueryVo getQueryFor(int queryType, ExecutionBean queryExecution, HashMap<String, Object> params, Integer userId, 
			Integer funcId, UserData userData) throws DogmaException
	{
		DBConnection apiaConnection = DBManagerUtil.getApiaConnection();
		
		try
		{
			return QueryFacade.getInstance().getQueryFor(apiaConnection, queryType, queryExecution, params, userId, funcId, userData);
		}
		finally
		{
			DBManagerUtil.close(apiaConnection);
		}
	}
	
	public QueryVo getQueryFor(int queryType, ExecutionBean queryExecution, HashMap<String, Object> params, Integer userId, 
			Integer funcId, UserData userData, boolean merge) throws DogmaException
	{
		DBConnection apiaConnection = DBManagerUtil.getApiaConnection();
		
		try
		{
			return QueryFacade.getInstance().getQueryFor(apiaConnection, queryType, queryExecution, params, userId, funcId, userData, merge);
		}
		finally
		{
			DBManagerUtil.close(apiaConnection);
		}
	}
	
	public QueryVo getQueryFor(int queryType, ExecutionBean queryExecution, HashMap<String, Object> params, Integer userId,  String entityName,	UserData userData) throws DogmaException
	{
		DBConnection apiaConnection = DBManagerUtil.getApiaConnection();
		
		try
		{
			return QueryFacade.getInstance().getQueryFor(apiaConnection, queryType, queryExecution, params, userId, entityName, userData);
		}
		catch(DogmaException e)
		{
			// Rethrown as-is, not wrapped. Callers of this overload get the original
			// DogmaException rather than a new one wrapping it.
			throw e;
		}
		finally
		{
			DBManagerUtil.close(apiaConnection);
		}
	}
	
	public Collection<QryColumnVo> getQueryViewColumns(Integer funcId, String schemaDb, String objectName, UserData userData, String remove) throws DogmaException
	{
		DBConnection apiaConnection = DBManagerUtil.getApiaConnection();
		
		try
		{
			return QueryFacade.getInstance().getViewColumns(apiaConnection, funcId, schemaDb, objectName, userData, remove);
		}
		finally
		{
			DBManagerUtil.close(apiaConnection);
		}
	}
	
	public void setQueryDatabase(QueryVo queryVo) throws DogmaException
	{
		DBConnection apiaConnection = DBManagerUtil.getApiaConnection();
		
		try
		{
			QueryFacade.getInstance().setDatabase(apiaConnection, queryVo);
		}
		finally
		{
			DBManagerUtil.close(apiaConnection);
		}
	}
	
	public NavigationVo getMonitorProcessesList(Integer userId, Integer poolId, MonitorProcessFilterVo filterVo) throws DogmaException
	{
		DBConnection apiaConnection = DBManagerUtil.getApiaConnection();
		
		try
		{
			return QueryFacade.getInstance().getMonitorProcessesList(apiaConnection, userId, poolId, filterVo);
		}
		finally
		{
			DBManagerUtil.close(apiaConnection);
		}
	}
	
	public NavigationVo getMonitorEntityList(Integer userId, Integer funcId, MonitorEntityFilterVo filterVo) throws DogmaException
	{
		DBConnection apiaConnection = DBManagerUtil.getApiaConnection();
		
		try
		{
			return QueryFacade.getInstance().getMonitorEntityList(apiaConnection, userId, funcId, filterVo);
		}
		finally
		{
			DBManagerUtil.close(apiaConnection);
		}
	}
	
	/**
	 * Needs no connection. It works only on the given QueryVo.
	 */
	public boolean canHaveFunctionality(QueryVo vo)
	{
		return QueryFacade.getInstance().canHaveFunctionality(vo);
	}
	
	public MonitorProcessVo getMonitorProcessesProcessInstance(Integer userId, Integer instanceId) throws DogmaException
	{
		DBConnection apiaConnection = DBManagerUtil.getApiaConnection();
		
		try
		{
			return QueryFacade.getInstance().getMonitorProcessesProcessInstance(apiaConnection, userId, instanceId);
		}
		finally
		{
			DBManagerUtil.close(apiaConnection);
		}
	}
	
	public boolean executeCondition(Integer userId, String value1, String value2, Integer operatorId, String typeId, String typeName, String formaryFormat, CompleteEntityVo entityVo, CompleteProcessVo processVo) throws DogmaException
	{
		DBConnection apiaConnection = DBManagerUtil.getApiaConnection();
		
		try
		{
			return QueryFacade.getInstance().executeCondition(apiaConnection, userId, value1, value2, operatorId, typeId, typeName, formaryFormat, entityVo, processVo);
		}
		finally
		{
			DBManagerUtil.close(apiaConnection);
		}
	}
	
	public NavigationVo getMonitorTasksList(Integer userId, Integer poolId, MonitorTaskFilterVo filterVo) throws DogmaException
	{
		DBConnection apiaConnection = DBManagerUtil.getApiaConnection();
		
		try
		{
			return QueryFacade.getInstance().getMonitorTasksList(apiaConnection, userId, poolId, filterVo);
		}
		finally
		{
			DBManagerUtil.close(apiaConnection);
		}
	}
	
	public Collection<MonitorTaskVo> getMonitorTasksProcessInstanceTasks(Integer userId, Integer poolId, int instanceId) throws DogmaException
	{
		DBConnection apiaConnection = DBManagerUtil.getApiaConnection();
		
		try
		{
			return QueryFacade.getInstance().getMonitorTasksProcessInstanceTasks(apiaConnection, userId, poolId, instanceId);
		}
		finally
		{
			DBManagerUtil.close(apiaConnection);
		}
	}
	
	public Collection<MonitorTaskVo> getMonitorTasksTaskDetails(Integer userId, Integer taskId) throws DogmaException
	{
		DBConnection apiaConnection = DBManagerUtil.getApiaConnection();
		
		try
		{
			return QueryFacade.getInstance().getMonitTasksTaskDetails(apiaConnection, userId, taskId);
		}
		finally
		{
			DBManagerUtil.close(apiaConnection);
		}
	}
	
	/**
	 * Same as the three-argument form with merge set to false.
	 */
	public MonitorTaskVo getMonitorTasksTask(Integer userId, Integer taskId) throws DogmaException
	{
		return this.getMonitorTasksTask(userId, taskId, false);
	}
	
	public MonitorTaskVo getMonitorTasksTask(Integer userId, Integer taskId, boolean merge) throws DogmaException
	{
		DBConnection apiaConnection = DBManagerUtil.getApiaConnection();
		
		try
		{
			return QueryFacade.getInstance().getMonitorTasksTask(apiaConnection, userId, taskId, merge);
		}
		finally
		{
			DBManagerUtil.close(apiaConnection);
		}
	}
	
	public MonitorTaskVo getMonitorTasksTaskForAdtInfo(Integer userId, Integer taskId) throws DogmaException
	{
		DBConnection apiaConnection = DBManagerUtil.getApiaConnection();
		
		try
		{
			return QueryFacade.getInstance().getMonitorTasksTaskForAdtInfo(apiaConnection, userId, taskId);
		}
		finally
		{
			DBManagerUtil.close(apiaConnection);
		}
	}
	
	/**
	 * Needs no connection. The list is derived from the QueryVo alone.
	 */
	public Collection<QryResultFileVo> getQueryExecutionFileList(QueryVo queryVo) throws DogmaException
	{
		return QueryFacade.getInstance().getQueryExecutionFileList(queryVo);
	}
	
	/**
	 * Needs both connections, so it opens them as a pair and closes them as a pair.
	 */
	public Collection<QryRowShowVo> getQueryExecutionDataModal(Object entityId, ExecutionBean queryExecution, QueryVo queryVo, boolean isUser, UserData userData) throws DogmaException
	{
		// The array order is fixed: index 0 is the Apia connection and index 1 is connectionDW.
		// Swapping the two casts below would send each query to the wrong database.
		DBConnection[] dbConnections = DBManagerUtil.getBothConnection();
	
		DBConnection apiaConnection = dbConnections[0];
		DBConnection connectionDW = dbConnections[1];
		
		try
		{
			return QueryFacade.getInstance().getQueryExecutionDataModal(apiaConnection, connectionDW, entityId, queryExecution, queryVo, isUser, userData);
		}
		finally
		{
			// Closes both connections through the array, so neither one is left open when the
			// delegate throws.
			DBManagerUtil.close(dbConnections);
		}
	}
	
	/**
	 * Unbounded form. The same work with an Integer limit is below, and a paged form that returns
	 * a NavigationVo follows it.
	 */
	public void getQueryExecutionData(ExecutionBean queryExecution, Collection<QryColumnFilterVo> columnsFilterVo, QueryVo queryVo,
			 Integer userId, Integer funcId, UserData userData) throws DogmaException
	{
		DBConnection[] dbConnections = DBManagerUtil.getBothConnection();
	
		DBConnection apiaConnection = dbConnections[0];
		DBConnection connectionDW = dbConnections[1];
		
		try
		{
			QueryFacade.getInstance().getQueryExecutionData(apiaConnection, connectionDW
															, queryExecution, columnsFilterVo, queryVo
															, userId, funcId, userData);
		}
		finally
		{
			DBManagerUtil.close(dbConnections);
		}
	}
	
	/**
	 * Like the overload above, but passes a row limit through unchanged. A null limit is handed to
	 * QueryFacade as null.
	 */
	public void getQueryExecutionData(ExecutionBean queryExecution, Collection<QryColumnFilterVo> columnsFilterVo, QueryVo queryVo,
			 Integer userId, Integer funcId, UserData userData, Integer limit) throws DogmaException
	{
		DBConnection[] dbConnections = DBManagerUtil.getBothConnection();
	
		DBConnection apiaConnection = dbConnections[0];
		DBConnection connectionDW = dbConnections[1];
		
		try
		{
			QueryFacade.getInstance().getQueryExecutionData(apiaConnection, connectionDW
															, queryExecution, columnsFilterVo, queryVo
															, userId, funcId, userData, limit);
		}
		finally
		{
			DBManagerUtil.close(dbConnections);
		}
	}
	
	/**
	 * Paged form. start and limit are passed through as given, together with onPage, and the page
	 * comes back as a NavigationVo.
	 */
	public NavigationVo getQueryExecutionData(ExecutionBean queryExecution, Collection<QryColumnFilterVo> columnsFilterVo, QueryVo queryVo,
			 Integer userId, Integer funcId, UserData userData, boolean onPage, int start, int limit) throws DogmaException
	{
		DBConnection[] dbConnections = DBManagerUtil.getBothConnection();
	
		DBConnection apiaConnection = dbConnections[0];
		DBConnection connectionDW = dbConnections[1];
		
		try
		{
			return QueryFacade.getInstance().getQueryExecutionData(apiaConnection, connectionDW
															, queryExecution, columnsFilterVo, queryVo
															, userId, funcId, userData, onPage, start, limit);
		}
		finally
		{
			DBManagerUtil.close(dbConnections);
		}
	}
	
	public void getQueryExecutionData(Collection<QryColumnFilterVo> columnsFilterVo, ExecutionBean queryExecution, QueryVo queryVo,
			 Integer userId, UserData userData) throws DogmaException
	{
		this.getQueryExecutionData(columnsFilterVo, queryExecution, queryVo, userId, Parameters.MAX_RESULT_QUERY, userData, null);
	}
	
	/**
	 * The columns-first overloads only swap the first two arguments and forward to the bean-first
	 * versions above. Any change to argument order has to keep both sets lined up.
	 */
	public void getQueryExecutionData(Collection<QryColumnFilterVo> columnsFilterVo, ExecutionBean queryExecution, QueryVo queryVo,
			 Integer userId, Integer funcId, UserData userData) throws DogmaException
	{
		this.getQueryExecutionData(queryExecution, columnsFilterVo, queryVo
				, userId, funcId, userData);
	}
	
	public void getQueryExecutionData(Collection<QryColumnFilterVo> columnsFilterVo, ExecutionBean queryExecution, QueryVo queryVo,
			 Integer userId, Integer funcId, UserData userData, Integer limit) throws DogmaException
	{
		this.getQueryExecutionData(queryExecution, columnsFilterVo, queryVo
				, userId, funcId, userData, limit);
	}
	
	/**
	 * Uses both connections like the other execution methods, but returns the result as an XML
	 * string.
	 */
	public String getQueryExecutionDataXML(Integer userId, ExecutionBean queryExecution, Collection<QryColumnFilterVo> columnsFilterVo,
												 QueryVo queryVo, UserData userData) throws DogmaException
	{
		DBConnection[] dbConnections = DBManagerUtil.getBothConnection();
	
		DBConnection apiaConnection = dbConnections[0];
		DBConnection connectionDW = dbConnections[1];
		
		try
		{
			return QueryFacade.getInstance().getQueryExecutionDataXML(apiaConnection, connectionDW, userId, queryExecution, columnsFilterVo
																	, queryVo, userData);
		}
		finally
		{
			DBManagerUtil.close(dbConnections);
		}
	}
	
	public Collection<Object> getQueryExecutionModalShowColumn(Integer olapId, QueryVo queryVo, UserData userData) throws DogmaException
	{
		DBConnection apiaConnection = DBManagerUtil.getApiaConnection();
		
		try
		{
			return QueryFacade.getInstance().getQueryExecutionModalShowColumn(apiaConnection, olapId, queryVo, userData);
		}
		finally
		{
			DBManagerUtil.close(apiaConnection);
		}
	}
	
	/**
	 * Needs no connection. The chart is built only from the rows and columns passed in.
	 */
	public JFreeChart getQueryExecutionChartData(QryChartVo chartVo, Collection<QryRowShowVo> rows, Collection<QryColumnVo> columns) throws DogmaException
	{
		return QueryFacade.getInstance().getQueryExecutionChartData(chartVo, rows, columns);
	}
	
	/**
	 * Defaults onlyCheck to true.
	 */
	public void insertQuery(QueryVo queryVo, Collection<ObjAccessVo> access, UserData userData) throws DogmaException
	{
		this.insertQuery(queryVo, access, userData, true);
	}
	
	/**
	 * Commits right after the insert no matter what onlyCheck is, so whatever the delegate wrote
	 * with this flag is made permanent.
	 */
	public void insertQuery(QueryVo queryVo, Collection<ObjAccessVo> access, UserData userData, boolean onlyCheck) throws DogmaException
	{
		DBConnection apiaConnection = DBManagerUtil.getApiaConnection();
		
		try
		{
			QueryFacade.getInstance().insertQuery(apiaConnection, queryVo, access, userData, onlyCheck);
			// Runs only if the insert returned normally, so a failed insert is never committed.
			DBManagerUtil.commit(apiaConnection);
		}
		catch (DAOException e)
		{
			DBManagerUtil.rollback(apiaConnection);
			// Wraps the original failure in a new DogmaException after the rollback, the same as
			// every other write method.
			throw new DogmaException(e);
		} 
		catch (DogmaException e)
		{
			DBManagerUtil.rollback(apiaConnection);
			throw new DogmaException(e);
		}
		finally
		{
			DBManagerUtil.close(apiaConnection);
		}
	}
	
	/**
	 * Defaults onlyCheck to true, like insertQuery.
	 */
	public void updateQuery(QueryVo queryVo, Collection<ObjAccessVo> access, UserData userData) throws DogmaException
	{
		this.updateQuery(queryVo, access, userData, true);
	}
	
	public void updateQuery(QueryVo queryVo, Collection<ObjAccessVo> access, UserData userData, boolean onlyCheck) throws DogmaException
	{
		DBConnection apiaConnection = DBManagerUtil.getApiaConnection();
		
		try
		{
			QueryFacade.getInstance().updateQuery(apiaConnection, queryVo, access, userData, onlyCheck);
			// Runs only if the update returned normally.
			DBManagerUtil.commit(apiaConnection);
		}
		catch (DAOException e)
		{
			DBManagerUtil.rollback(apiaConnection);
			throw new DogmaException(e);
		} 
		catch (DogmaException e)
		{
			DBManagerUtil.rollback(apiaConnection);
			throw new DogmaException(e);
		}
		finally
		{
			DBManagerUtil.close(apiaConnection);
		}
	}
	
	/**
	 * Neither commits nor rolls back. The connection is only closed, and a DogmaException from the
	 * test comes back wrapped in a new one.
	 */
	public void testFreeSQL(QueryVo queryVo, UserData userData) throws DogmaException
	{
		DBConnection apiaConnection = DBManagerUtil.getApiaConnection();
		
		try
		{
			QueryFacade.getInstance().testFreeSQL(apiaConnection, queryVo, userData);
		}
		catch (DogmaException e)
		{
			throw new DogmaException(e);
		}
		finally
		{
			DBManagerUtil.close(apiaConnection);
		}
	}
	
	/**
	 * The clone is committed as a single unit. Any failure rolls the whole clone back.
	 */
	public void cloneQuery(Integer userId, QueryVo queryVo, UserData userData) throws DogmaException
	{
		DBConnection apiaConnection = DBManagerUtil.getApiaConnection();
		
		try
		{
			QueryFacade.getInstance().cloneQuery(apiaConnection, userId, queryVo, userData);
			DBManagerUtil.commit(apiaConnection);
		}
		catch (DAOException e)
		{
			DBManagerUtil.rollback(apiaConnection);
			throw new DogmaException(e);
		} 
		catch (DogmaException e)
		{
			DBManagerUtil.rollback(apiaConnection);
			throw new DogmaException(e);
		}
		finally
		{
			DBManagerUtil.close(apiaConnection);
		}
	}
	
	/**
	 * All queries in the collection are regenerated on one connection and committed together. One
	 * failure rolls back the whole batch.
	 */
	public void regenerateQuerys(Integer userId, Collection<Integer> querys, UserData userData) throws DogmaException
	{
		DBConnection apiaConnection = DBManagerUtil.getApiaConnection();
		
		try
		{
			QueryFacade.getInstance().regenerateQuerys(apiaConnection, userId, querys, userData);
			DBManagerUtil.commit(apiaConnection);
		}
		catch (DAOException e)
		{
			DBManagerUtil.rollback(apiaConnection);
			throw new DogmaException(e);
		} 
		catch (DogmaException e)
		{
			DBManagerUtil.rollback(apiaConnection);
			throw new DogmaException(e);
		}
		finally
		{
			DBManagerUtil.close(apiaConnection);
		}
	}
	
	/**
	 * Returns the delegate's result only after the removal has been committed. On failure nothing
	 * is returned and the removal is rolled back.
	 */
	public Collection<Object> removeQuery(Collection<QueryVo> queryVo, UserData userData) throws DogmaException
	{
		// Null until the delegate returns, so it is only read after a successful commit.
		Collection<Object> ret = null;
		
		DBConnection apiaConnection = DBManagerUtil.getApiaConnection();
		
		try
		{
			ret = QueryFacade.getInstance().removeQuery(apiaConnection, queryVo, userData);
			DBManagerUtil.commit(apiaConnection);
		}
		catch (DAOException e)
		{
			DBManagerUtil.rollback(apiaConnection);
			throw new DogmaException(e);
		} 
		catch (DogmaException e)
		{
			DBManagerUtil.rollback(apiaConnection);
			throw new DogmaException(e);
		}
		finally
		{
			DBManagerUtil.close(apiaConnection);
		}
		
		return ret;
	}
	
	public NavigationVo getQuerysList(Integer userId, Integer funcId, QueryFilterVo filterVo) throws DogmaException
	{
		DBConnection apiaConnection = DBManagerUtil.getApiaConnection();
		
		try
		{
			return QueryFacade.getInstance().getQuerysList(apiaConnection, userId, funcId, filterVo);
		}
		finally
		{
			DBManagerUtil.close(apiaConnection);
		}
	}
	
	public Collection<String> getDbViewList(Integer userId, UserData userData) throws DogmaException
	{
		DBConnection apiaConnection = DBManagerUtil.getApiaConnection();
		
		try
		{
			return QueryFacade.getInstance().getDbViewList(apiaConnection, userId, userData);
		}
		finally
		{
			DBManagerUtil.close(apiaConnection);
		}
	}
	
	public Collection<String> getDbProcedureList(Integer userId, UserData userData) throws DogmaException
	{
		DBConnection apiaConnection = DBManagerUtil.getApiaConnection();
		
		try
		{
			return QueryFacade.getInstance().getDbProcedureList(apiaConnection, userId, userData);
		}
		finally
		{
			DBManagerUtil.close(apiaConnection);
		}
	}
	
	public Collection<? extends BasicVo> getQueryDependencies(Integer userId, Integer funcId) throws DogmaException
	{
		DBConnection apiaConnection = DBManagerUtil.getApiaConnection();
		
		try
		{
			return QueryFacade.getInstance().getQueryDependencies(apiaConnection, userId, funcId);
		}
		finally
		{
			DBManagerUtil.close(apiaConnection);
		}
	}
	
	public void checkQueryCanDeleteFunctionality(QueryVo vo) throws DogmaException
	{
		DBConnection apiaConnection = DBManagerUtil.getApiaConnection();
		
		try
		{
			QueryFacade.getInstance().checkQueryCanDeleteFunctionality(apiaConnection, vo);
		}
		finally
		{
			DBManagerUtil.close(apiaConnection);
		}
	}
	
	public Collection<QueryVo> getQuerysByType(Integer userId, String type) throws DogmaException
	{
		DBConnection apiaConnection = DBManagerUtil.getApiaConnection();
		
		try
		{
			return QueryFacade.getInstance().getQuerysByType(apiaConnection, userId, type);
		}
		finally
		{
			DBManagerUtil.close(apiaConnection);
		}
	}
	
	public Collection<QueryVo> getQueryByFncId(Integer userId, Integer fncId) throws DogmaException
	{
		DBConnection apiaConnection = DBManagerUtil.getApiaConnection();
		
		try
		{
			return QueryFacade.getInstance().getQueryByFncId(apiaConnection, userId, fncId);
		}
		finally
		{
			DBManagerUtil.close(apiaConnection);
		}
	}
	
	public Collection<QryColumnVo> getDbProcedureParam(Integer userId, String db, String objectName, UserData userData) throws DogmaException
	{
		DBConnection apiaConnection = DBManagerUtil.getApiaConnection();
		
		try
		{
			return QueryFacade.getInstance().getDbProcedureParam(apiaConnection, userId, db, objectName, userData);
		}
		finally
		{
			DBManagerUtil.close(apiaConnection);
		}
	}
	
	public String getDbViewColumnsXML(Integer userId, String db, String objectName, String filter, UserData userData) throws DogmaException
	{
		DBConnection apiaConnection = DBManagerUtil.getApiaConnection();
		
		try
		{
			return QueryFacade.getInstance().getDbViewColumnsXML(apiaConnection, userId, db, objectName, filter, userData);
		}
		finally
		{
			DBManagerUtil.close(apiaConnection);
		}
	}
	
	public Collection<QryColumnVo> getDbViewColumns(Integer userId, String db, String objectName, String filter, UserData userData) throws DogmaException
	{
		DBConnection apiaConnection = DBManagerUtil.getApiaConnection();
		
		try
		{
			return QueryFacade.getInstance().getDbViewColumns(apiaConnection, userId, db, objectName, filter, userData);
		}
		finally
		{
			DBManagerUtil.close(apiaConnection);
		}
	}
	
	/**
	 * Calls the same delegate as getDbProcedureParam with the same arguments, so both methods
	 * return the same result.
	 */
	public Collection<QryColumnVo> getDbProcedureParams(Integer userId, String db, String objectName, UserData userData) throws DogmaException
	{
		DBConnection apiaConnection = DBManagerUtil.getApiaConnection();
		
		try
		{
			return QueryFacade.getInstance().getDbProcedureParam(apiaConnection, userId, db, objectName, userData);
		}
		finally
		{
			DBManagerUtil.close(apiaConnection);
		}
	}
	
	public String getDbProcedureParamXML(Integer userId, String db, String objectName, UserData userData) throws DogmaException
	{
		DBConnection apiaConnection = DBManagerUtil.getApiaConnection();
		
		try
		{
			return QueryFacade.getInstance().getDbProcedureParamXML(apiaConnection, userId, db, objectName, userData);
		}
		finally
		{
			DBManagerUtil.close(apiaConnection);
		}
	}
	
	/**
	 * Returns the modal id from modal name.
	 * 
	 * @param modalName
	 * @param userId
	 * @return
	 * @throws DogmaException
	 */
	public Integer getModalIdByName(String modalName, int userId) throws DogmaException
	{
		DBConnection apiaConnection = DBManagerUtil.getApiaConnection();
		
		try
		{
			return QueryFacade.getInstance().getModalIdByName(apiaConnection, modalName, userId);
		}
		finally
		{
			DBManagerUtil.close(apiaConnection);
		}
	}
	
	/**
	 * Returns the queryVo full info from query name.
	 * 
	 * @param queryName
	 * @param userId
	 * @return
	 * @throws DogmaException
	 */
	public QueryVo getQueryVoByName(String queryName, int userId) throws DogmaException
	{
		DBConnection apiaConnection = DBManagerUtil.getApiaConnection();
		
		try
		{
			return QueryFacade.getInstance().getQueryVoByName(apiaConnection, queryName, userId);
		}
		finally
		{
			DBManagerUtil.close(apiaConnection);
		}
	}
	
	/**
	 * normal and report are passed through unchanged to select which kinds of queries are listed.
	 */
	public Collection<QueryVo> getAllQuerys(Integer userId, boolean normal, boolean report) throws DogmaException
	{
		DBConnection apiaConnection = DBManagerUtil.getApiaConnection();
		
		try
		{
			return QueryFacade.getInstance().getAllQuerys(apiaConnection, userId, normal, report);
		}
		finally
		{
			DBManagerUtil.close(apiaConnection);
		}
	}
	


	/**
	 * Every read method below follows one pattern. It borrows a connection from DBManagerUtil,
	 * hands it to the delegate, and closes it in finally, so the connection is released whether
	 * the delegate returns or throws. No commit or rollback is issued on reads. The connection is
	 * taken before the try block, so if getApiaConnection itself throws there is nothing to close.
	 */
	public Collection<QryChartVo> getQueryCharts (Integer idClass, Integer idObject) throws DogmaException {
		// The null start value never reaches the caller on failure, because any exception from the
		// delegate propagates after finally runs. The method returns exactly what the delegate
		// returned, null included.
		Collection<QryChartVo> vo = null;
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			vo = QueryFacade.getInstance().getQueryCharts(connection, idClass, idObject);
		} finally {
			DBManagerUtil.close(connection);
		} 
		return vo;
	}

	/**
	 * Return the queries of the class as xml
	 * @param userName
	 * @param idClass
	 * @param idObject
	 * @return
	 * @throws DogmaException
	 */
	public String getQuerysXML(String userName, String idClass, int idObject) throws DogmaException {
		// The empty string is not a fallback. It is overwritten by the delegate's result, and an
		// exception skips the return entirely.
		String result = "";
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			result = QueryFacade.getInstance().getQuerysXML(connection, userName, idClass, idObject);
		} finally {
			DBManagerUtil.close(connection);
		} 
		return result;
	}


	/**
	 * Return the user filters of the query as xml
	 * @param idClass
	 * @param idObject
	 * @return
	 * @throws DogmaException
	 */
	public String getQryUserFiltersXML(Integer idClass, Integer idObject) throws DogmaException {
		String vo = null;
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			vo = QueryFacade.getInstance().getQryUserFiltersXML(connection, idClass, idObject);
		} finally {
			DBManagerUtil.close(connection);
		} 		
		return vo;
	}

	/**
	 * Return the user filters of the query
	 * @param idClass
	 * @param idObject
	 * @return
	 * @throws DogmaException
	 */
	public Collection<QryColumnVo> getQryUserFilters(Integer idClass, Integer idObject) throws DogmaException {
		Collection<QryColumnVo> vo = null;
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			vo = QueryFacade.getInstance().getQryUserFilters(connection, idClass, idObject);
		} finally {
			DBManagerUtil.close(connection);
		} 		
		return vo;
	}
	
	
	/**
	 * Return the process queries
	 * @param idClass
	 * @param user
	 * @param idObject
	 * @return
	 * @throws DogmaException
	 */
	public Collection<QueryVo> getProcessQuerys(Integer idClass, String user, Integer idObject) throws DogmaException {
		Collection<QueryVo> vo = null;
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			vo = QueryFacade.getInstance().getProcessQuerys(connection, idClass, user, idObject);
		} finally {
			DBManagerUtil.close(connection);
		} 	
		return vo;
	}
	
	/**
	 * Return the process queries as xml
	 * @param idClass
	 * @param user
	 * @param idObject
	 * @return
	 * @throws DogmaException
	 */
	public String getProcessQuerysXML(Integer idClass, String user, Integer idObject) throws DogmaException {
		String result = "";
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			result = QueryFacade.getInstance().getProcessQuerysXML(connection, idClass, user, idObject);
		} finally {
			DBManagerUtil.close(connection);
		} 		
		return result;
	}
	
	/**
	 * Return the queries of all the objects of this class
	 * @param idClass
	 * @param withGraph
	 * @param withDetails
	 * @return Collection of qry vo
	 * @throws DogmaException
	 */
	public Collection<QueryVo> getAllQuerysWithGraph( Integer idClass, boolean withGraph, boolean withDetails) throws DogmaException {
		Collection<QueryVo> result = null;
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			// Both flags are forwarded unchanged, so the graph and detail contents depend only on
			// the delegate.
			result = QueryFacade.getInstance().getAllQuerysWithGraph(connection, idClass,  withGraph, withDetails);
		} finally {
			DBManagerUtil.close(connection);
		} 		
		return result;
	}
	
	/**
	 * Retuns a qryVo with its details or without them if specified
	 * @param idClass
	 * @param idQuery
	 * @param withDetail
	 * @return
	 * @throws DogmaException
	 */
	public QueryVo getQueryVo(Integer idClass, Integer idQuery, boolean withDetail) throws DogmaException {
		QueryVo qryVo = null;
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			// withDetail is passed through unchanged. The delegate decides how much of the query
			// is loaded.
			qryVo = QueryFacade.getInstance().getQueryVo(connection, idClass, idQuery, withDetail);
		} finally {
			DBManagerUtil.close(connection);
		} 
		return qryVo;
	}

	
	/**
	 * Return the user columns of the query as xml
	 * @param idClass
	 * @param idObject
	 * @return
	 * @throws DogmaException
	 */
	public String getQryUserColumnsXML(Integer idClass, Integer idObject) throws DogmaException {
		String result = "";
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			result = QueryFacade.getInstance().getQryUserColumnsXML(connection, idClass, idObject);
		} finally {
			DBManagerUtil.close(connection);
		} 		
		return result;
	}

	/**
	 * Return the user columns of the query
	 * @param idClass
	 * @param idObject
	 * @return
	 * @throws DogmaException
	 */
	public Collection<QryColumnVo> getQryUserColumns(Integer idClass, Integer idObject) throws DogmaException {
		Collection<QryColumnVo> result = null;
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			result = QueryFacade.getInstance().getQryUserColumns(connection, idClass, idObject);
		} finally {
			DBManagerUtil.close(connection);
		} 
		return result;
	}
	
	/**
	 * Return the query column with the given id
	 * @param idColPK
	 * @param idObject
	 * @return
	 * @throws DogmaException
	 */
	public QryColumnVo getQryColumnById(Integer idColPK,  Integer idObject) throws DogmaException {
		QryColumnVo qryColumnVo = null;
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			qryColumnVo = QueryFacade.getInstance().getQryColumnById(connection, idColPK, idObject);
		} finally {
			DBManagerUtil.close(connection);
		} 
		
		return qryColumnVo;
	}	
	
	/**
	 * The false start value is always replaced by the delegate's answer for this class and user,
	 * or the exception propagates.
	 */
	public boolean isQueryEntityModal(Integer idClass, String user) throws DogmaException {
		boolean result = false;
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			result = QueryFacade.getInstance().isQueryEntityModal(connection, idClass, user);
		} finally {
			DBManagerUtil.close(connection);
		} 
		return result;
	}
	
	/**
	 * Tells whether the query can have a panel
	 * @param queryVo
	 */
	public boolean queryCanHavePanel(QueryVo queryVo) {
		// No connection is opened here. The query facade answers from the given queryVo alone.
		boolean result = QueryFacade.getInstance().queryCanHavePanel(queryVo);
		return result;
	}
	
	
	/**
	 * This method return al the view names used in the columns of the query 
	 * @param idQry
	 * @return
	 */
	public Collection<String> getQryViewNameUsed(Integer idQry) throws DogmaException {
		Collection<String> result = null;
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			result = QueryFacade.getInstance().getQryViewNameUsed(connection, idQry);
		} finally {
			DBManagerUtil.close(connection);
		} 		
		return result;
	}
	
	
	
	/**********************************************************
	 * Methods delegating to the ExecutionFacade              *
	 **********************************************************/
	/**
	 * Return the scheduled business classes
	 * @return
	 * @throws DogmaException
	 */
	public Collection<SchBusClaActivityVo> getScheduledClasses(Integer idClass, Integer idObject) throws DogmaException {
		// Shorthand that passes disabledOk as false to the three-argument overload below.
		return this.getScheduledClasses(idClass, idObject, false);
	}

	public Collection<SchBusClaActivityVo> getScheduledClasses(Integer idClass, Integer idObject, boolean disabledOk) throws DogmaException {
		Collection<SchBusClaActivityVo> result = null;
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			// disabledOk is forwarded unchanged to the execution facade.
			result = ExecutionFacade.getInstance().getScheduledClasses(connection, idClass, idObject, disabledOk);
		} finally {
			DBManagerUtil.close(connection);
		} 		
		return result;
	}
	
	/**
	 * Return the variable bindings defined to the ProcessClass idProcess in the scheduler idSchedule
	 * @param idObject
	 * @param idProcess
	 * @param idSchedule
	 * @return
	 * @throws DogmaException
	 */
	public Collection<BusClaParBindingVo> getSchedulerExecutionBindings(Integer idObject, Integer idProcess, Integer idSchedule) throws DogmaException {
		Collection<BusClaParBindingVo> result = null;
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			result = ExecutionFacade.getInstance().getSchedulerExecutionBindings(connection, idObject, idProcess, idSchedule);
		} finally {
			DBManagerUtil.close(connection);
		} 		
		return result;
	}
	
	
	/**
	 * Insert the entity attribute value given in the vo for the task
	 * @param ent
	 * @param user
	 * @throws DogmaException
	 */
	public void insertExecutionEntAttInTsk(BusEntInstAttributeVo ent, String user) throws DogmaException {
		// Every write method below follows one transactional pattern. The delegate does its work
		// on the borrowed connection, and commit is called only after it returns normally. A
		// DAOException or DogmaException is rolled back first and then rethrown wrapped in a new
		// DogmaException, so callers get the original as the cause, even when it already was a
		// DogmaException. Any other exception skips the explicit rollback and goes straight to
		// finally, which closes the connection.
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			ExecutionFacade.getInstance().insertExecutionEntAttInTsk(connection, ent, user);
			// Commit must stay after the delegate call and inside the try. Called earlier, it
			// would not cover this insert. Moved past finally, it would run on a connection that
			// is already closed.
			DBManagerUtil.commit(connection);
		} catch(DAOException e){
			DBManagerUtil.rollback(connection);
			throw new DogmaException(e);
		} catch (DogmaException e) {
			DBManagerUtil.rollback(connection);
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(connection);
		} 
	}

	/**
	 * Insert the process attribute value given in the vo for the task
	 * @param pro
	 * @param user
	 * @throws DogmaException
	 */
	public void insertExecutionProAttInTsk(ProInstAttributeVo pro, String user) throws DogmaException {
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			// Same commit and rollback pattern as insertExecutionEntAttInTsk. The delegate method
			// here is insertProAttInTsk.
			ExecutionFacade.getInstance().insertProAttInTsk(connection, pro, user);
			DBManagerUtil.commit(connection);
		} catch(DAOException e){
			DBManagerUtil.rollback(connection);
			throw new DogmaException(e);
		} catch (DogmaException e) {
			DBManagerUtil.rollback(connection);
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(connection);
		} 
	}
	
	/**************************************************************************
	 * Scheduler methods delegating to the SecurityFacade                     *
	 **************************************************************************/
	/**
	 * Method to consult all the business class scheduler
	 * @return
	 * @throws DogmaException
	 */
	public Collection<BusClassVo> getBusinessClassesScheduler(Integer idGroup) throws DogmaException {
		Collection<BusClassVo> result = null;
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			result = SecurityFacade.getInstance().getBusinessClassesScheduler(connection, idGroup);
		} finally {
			DBManagerUtil.close(connection);
		} 				
		return result;
	}
	
	/**
	 * Method to consult all the business class query
	 * @return Collection of BusClaVo
	 * @throws DogmaException
	 */
	public Collection<BusClassVo> getBusinessClasses(Integer idGroup) throws DogmaException {
		Collection<BusClassVo> result = null;
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			result = SecurityFacade.getInstance().getBusinessClasses(connection, idGroup);
		} finally {
			DBManagerUtil.close(connection);
		} 	
		return result;
	}
	
	
	public Collection<SchBusClaActivityVo> getSchedulersException(Integer idSchBusCla, Integer idGroup) throws DogmaException {
		Collection<SchBusClaActivityVo> result = null;
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			result = SecurityFacade.getInstance().getSchedulersException(connection, idSchBusCla, idGroup);
		} finally {
			DBManagerUtil.close(connection);
		} 	
		return result;
	}
	
	/**
	 * Method to select a determinate scheduler
	 * @param idSchedulerObject
	 * @param isGlobal
	 * @return
	 * @throws DogmaException
	 */
	public SchBusClaActivityVo getScheduler(Integer idSchedulerObject, String isGlobal) throws DogmaException {
		SchBusClaActivityVo result = null;
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			result = SecurityFacade.getInstance().getScheduler(connection, idSchedulerObject, isGlobal);
		} finally {
			DBManagerUtil.close(connection);
		} 		
		return result;
	}
	
	public SchBusClaActivityVo getScheduler(Integer idSchBusCla, Integer idGroup) throws DogmaException {
		SchBusClaActivityVo result = null;
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			result = SecurityFacade.getInstance().getScheduler(connection, idSchBusCla, idGroup);
		} finally {
			DBManagerUtil.close(connection);
		} 
		return result;
	}
	
	/**
	 * This method only opens a connection and closes it in finally. Unlike the other scheduler
	 * writes in this class, it calls neither commit nor rollback.
	 */
	public void runSchedulerNow(Integer idSchBusCla, Integer idObject) throws DogmaException {
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			SecurityFacade.getInstance().runSchedulerNow(connection, idSchBusCla, idObject);
		} finally {
			DBManagerUtil.close(connection);
		} 
	}
	
	
	
	/**
	 * Method to select a determinate scheduler
	 * @param idSchedulerObject
	 * @param isGlobal
	 * @param idBusCla
	 * @param isQuery
	 * @return
	 * @throws DogmaException
	 */
	public SchBusClaActivityVo getScheduler(Integer idSchedulerObject, String isGlobal, Integer idBusCla, String isQuery) throws DogmaException {
		SchBusClaActivityVo result = null;
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			result = SecurityFacade.getInstance().getScheduler(connection, idSchedulerObject, isGlobal, idBusCla, isQuery);
		} finally {
			DBManagerUtil.close(connection);
		} 		
		return result;
	}
	
	/**
	 * Disables o enables scheduler
	 * @param schBusClaActivityCol
	 * @param userData
	 * @throws DogmaException
	 */
	public void enableDisableScheduler( Collection<SchBusClaActivityVo> schBusClaActivityCol, UserData userData ) throws DogmaException {
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			// One commit covers the whole collection. If the delegate throws a DAOException or
			// DogmaException, rollback is called for everything done on this connection, including
			// work for elements handled before the failure.
			SecurityFacade.getInstance().enableDisableScheduler(connection, schBusClaActivityCol, userData);
			DBManagerUtil.commit(connection);
		} catch(DAOException e){
			DBManagerUtil.rollback(connection);
			throw new DogmaException(e);
		} catch (DogmaException e) {
			DBManagerUtil.rollback(connection);
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(connection);
		}
		 
	}	
	
	/**
	 * Method to Consult the list of schedulers
	 * @param idClass
	 * @param idObject
	 * @param filter
	 * @return
	 * @throws DogmaException
	 */
	public NavigationVo getSchedulersList(Integer idClass, Integer idObject, SchedulerFilterVo filter) throws DogmaException {
		NavigationVo result = null;
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {			
			// The filter is passed as is. The paging in the returned NavigationVo is built by the
			// delegate.
			result = SecurityFacade.getInstance().getSchedulersList(connection, idClass,idObject, filter);
		} finally {
			DBManagerUtil.close(connection);
		} 		
		return result;
	}
	
	/**
	 * Method to insert a new scheduler
	 * @param schBusClaActivity
	 * @param user
	 * @throws DogmaException
	 */
	public void insertScheduler(SchBusClaActivityVo schBusClaActivity, UserData user) throws DogmaException {
		DBConnection connection =  DBManagerUtil.getApiaConnection();
		try {			 
			// Insert and commit share this connection only. A failure in either one leads to
			// rollback and close, and no scheduler is left half written by this call.
			SecurityFacade.getInstance().insertScheduler(connection, schBusClaActivity, user);
			DBManagerUtil.commit(connection);
		} catch(DAOException e){
			DBManagerUtil.rollback(connection);
			throw new DogmaException(e);
		} catch (DogmaException e) {
			DBManagerUtil.rollback(connection);
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(connection);
		} 
	}
	
	public Collection<BasicVo> getSchedulerDependencies(Integer idClass, Integer idObject) throws DogmaException {
		Collection<BasicVo> result = null;
		DBConnection connection =  DBManagerUtil.getApiaConnection();
		try {	
			result = SecurityFacade.getInstance().getSchedulerDependencies(connection, idClass, idObject);
		} finally {
			DBManagerUtil.close(connection);
		} 
		return result;
	}
	
	/**
	 * Method to find the scheduler with business class idBusCla except for the class with idProcess 
	 * @param idObjectToFindBuc
	 * @param idBusCla
	 * @param idProcess
	 * @param userData
	 * @return
	 * @throws DogmaException
	 */
	public Collection<String> findSchedulersWithBusClassExceptFor(Integer idObjectToFindBuc, Integer idBusCla, Integer idProcess, UserData userData) throws DogmaException {
		Collection<String> result = null;
		DBConnection connection =  DBManagerUtil.getApiaConnection();
		try {			 
			result = SecurityFacade.getInstance().findSchedulersWithBusClassExceptFor(connection, idObjectToFindBuc, idBusCla, idProcess);
		} finally {
			DBManagerUtil.close(connection);
		} 
		return result;
	}
	
	/**
	 * Method to update the scheduler
	 * @param schBusClaActivity
	 * @param userData
	 * @throws DogmaException
	 */
	public void updateScheduler(SchBusClaActivityVo schBusClaActivity, UserData userData) throws DogmaException {
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {			
			// Same single-commit pattern as insertScheduler. The userData is passed through to the
			// security facade.
			SecurityFacade.getInstance().updateScheduler(connection, schBusClaActivity, userData);
			DBManagerUtil.commit(connection);
		} catch(DAOException e){
			DBManagerUtil.rollback(connection);
			throw new DogmaException(e);
		} catch (DogmaException e) {
			DBManagerUtil.rollback(connection);
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(connection);
		} 
	}
	
	
	public Collection<String> removeScheduler(Collection<SchBusClaActivityVo> schBusClaActivityCol, String isGlobal) throws DogmaException {
		Collection<String> result = null;
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			 // The result is returned only after the commit call completes. If anything throws
			 // first, the caller gets the exception and no result.
			 result = SecurityFacade.getInstance().removeScheduler(connection, schBusClaActivityCol, isGlobal);
			 DBManagerUtil.commit(connection);
		} catch(DAOException e){
			DBManagerUtil.rollback(connection);
			throw new DogmaException(e);
		} catch (DogmaException e) {
			DBManagerUtil.rollback(connection);
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(connection);
		} 		
		return result;
	}
	
	/**
	 * This scheduler read goes to ExecutionFacade, not to SecurityFacade like the neighboring
	 * scheduler methods.
	 */
	public Collection<SchBusClaActivityVo> getWidgetSchedulersForGlobalExecution(Integer idClass) throws DogmaException {
		Collection<SchBusClaActivityVo> result = null;
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			result = ExecutionFacade.getInstance().getWidgetSchedulersForGlobalExecution(connection, idClass);
		} finally {
			DBManagerUtil.close(connection);
		} 
		return result;
	}
	
	/***************************************************** 
	 * Methods for the task definitions                  *
	 *****************************************************/
	
	public TaskVo getTask(Integer id, Integer idObject) throws DogmaException{
		TaskVo result = null;
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			result = DesignFacade.getInstance().getTask(connection, id, idObject);
		} finally {
			DBManagerUtil.close(connection);
		} 		
		return result;
	}
	
	public Collection<TaskVo> getAllTasks(Integer idClass, String isQuery) throws DogmaException{
		Collection<TaskVo> result = null;
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			result = DesignFacade.getInstance().getAllTasks(connection, idClass, isQuery);
		} finally {
			DBManagerUtil.close(connection);
		} 		
		return result;
	}
	
	/**
	 * With the wildcard element type, callers can read the items as BasicVo but cannot add
	 * elements to the returned collection.
	 */
	public Collection<? extends BasicVo> getTaskDependencies(Integer idClass, Integer idObject) throws DogmaException {
		Collection<? extends BasicVo> result = null;
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			result = DesignFacade.getInstance().getTaskDependencies(connection, idClass, idObject);
		} finally {
			DBManagerUtil.close(connection);
		} 		
		return result;		
	}
	
	public TskDefinitionVo getTaskDefinition(Integer id, Integer idBusCla, UserData userData) throws DogmaException{
		TskDefinitionVo result = null;
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			result = DesignFacade.getInstance().getTaskDefinition(connection, id, idBusCla, userData);
		} finally {
			DBManagerUtil.close(connection);
		} 		
		return result;
	}
	
	/**
	 * Method that Consult all the form for the entity in process for the tasks TskId
	 * @param entity
	 * @param tskId
	 * @param userData
	 * @return
	 * @throws DogmaException
	 */
	public Collection<ProEleBusEntFormVo> getAllTaskEntityForms(Integer entity, Integer tskId, Integer userData) throws DogmaException{
		Collection<ProEleBusEntFormVo> result = null;
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			result = DesignFacade.getInstance().getAllTaskEntityForms(connection, entity, tskId, userData);
		} finally {
			DBManagerUtil.close(connection);
		} 
		return result;
	}
	
	
	/**
	 * Method to consult all the process forms of the task idTask in the classs idClass
	 * @param idClass
	 * @param idTask
	 * @param userData
	 * @return
	 * @throws DogmaException
	 */
	public Collection<ProEleFormVo> getAllTaskProcessForms(Integer idClass, Integer idTask, Integer userData) throws DogmaException{
		Collection<ProEleFormVo> result = null;
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			result = DesignFacade.getInstance().getAllTaskProcessForms(connection, idClass, idTask, userData);
		} finally {
			DBManagerUtil.close(connection);
		} 
		return result;
	}
	
	
	public void insertTask(TskDefinitionVo vo, Collection<DocumentVo> collection, Collection<TskLanguagesVo> voCollection, Collection<ObjAccessVo> objVoCollection,  UserData userData) throws DogmaException {
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			// The task definition, its documents, its language entries and its access entries go
			// to the delegate together and are committed once. A DAOException or DogmaException
			// rolls back all of them together.
			DesignFacade.getInstance().insertTask(connection, vo, collection, voCollection, objVoCollection, userData);
			DBManagerUtil.commit(connection);
		} catch(DAOException e){
			DBManagerUtil.rollback(connection);
			throw new DogmaException(e);
		} catch (DogmaException e) {
			DBManagerUtil.rollback(connection);
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(connection);
		} 
	}
	
	public void updateTask(TskDefinitionVo vo, Collection<TskLanguagesVo> collection, Collection<ObjAccessVo> objCollection, UserData userData)throws DogmaException {
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			// The definition, its language entries and its access entries are updated under a
			// single commit. They are rolled back together on a DAOException or DogmaException.
			DesignFacade.getInstance().updateTask(connection, vo, collection, objCollection, userData);
			DBManagerUtil.commit(connection);
		} catch(DAOException e){
			DBManagerUtil.rollback(connection);
			throw new DogmaException(e);
		} catch (DogmaException e) {
			DBManagerUtil.rollback(connection);
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(connection);
		} 
	}
	
	public Collection<Object> removeTasks(Collection<TaskVo> collection, UserData userData) throws DogmaException{
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			// Returning from inside the try still runs finally, so the connection is closed after
			// the commit and before the caller receives the result.
			Collection<Object> result = DesignFacade.getInstance().removeTasks(connection, collection, userData);
			DBManagerUtil.commit(connection);
			return result;
		} catch(DAOException e){
			DBManagerUtil.rollback(connection);
			throw new DogmaException(e);
		} catch (DogmaException e) {
			DBManagerUtil.rollback(connection);
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(connection);
		} 		
	}
	
	
	public void cloneTask(Integer idObjectOld, TskDefinitionVo taskNew, UserData userData) throws DogmaException{
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			// The clone is committed as one unit. A DAOException or DogmaException from the
			// delegate rolls back everything done on this connection.
			DesignFacade.getInstance().cloneTask(connection, idObjectOld, taskNew, userData);
			DBManagerUtil.commit(connection);
		} catch(DAOException e){
			DBManagerUtil.rollback(connection);
			throw new DogmaException(e);
		} catch (DogmaException e) {
			DBManagerUtil.rollback(connection);
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(connection);
		} 
	}	
	
	
	/*****************************************
	 *	Methods that consult the statuses.   *
	 *****************************************/
	public BusEntStatusVo getStatus(Integer idMarket, Integer idObject) throws DogmaException{
		BusEntStatusVo result = null;
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			result = DesignFacade.getInstance().getStatus(connection, idMarket, idObject);
		} finally {
			DBManagerUtil.close(connection);
		} 		
		return result;
	}
	
	public Collection<BusEntStatusVo> getAllStatus(Integer idClass) throws DogmaException{
		Collection<BusEntStatusVo> result = null;
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			result = DesignFacade.getInstance().getAllStatus(connection, idClass);
		} finally {
			DBManagerUtil.close(connection);
		} 		
		return result;
	}
	
	/**
	 * Consult the statuses of the entity.
	 * @param idClass
	 * @param userData
	 * @return
	 * @throws DogmaException
	 */
	public Collection<BusEntStatusVo> getStatusForEntity(Integer idClass, Integer userData) throws DogmaException{
		Collection<BusEntStatusVo> result = null;
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			result = DesignFacade.getInstance().getStatusForEntity(connection, idClass, userData);
		} finally {
			DBManagerUtil.close(connection);
		} 
		return result;
	}	
	
	/**
	 * Collection of dependencies 
	 * @param status
	 * @param idClass
	 * @return
	 * @throws DogmaException
	 */
	public Collection<BasicVo> getStatusDependencies(Integer status, Integer idClass) throws DogmaException{
		Collection<BasicVo> result = null;	
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			result = DesignFacade.getInstance().getStatusDependencies(connection, status, idClass);
		} finally {
			DBManagerUtil.close(connection);
		} 
		return result;
	}
	
	public NavigationVo getStatusList(Integer idClass, Integer category, BusEntStatusFilterVo statusFilterVo) throws DogmaException{
		NavigationVo result = null;
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			// The category and the status filter are forwarded unchanged. The paged result comes
			// from the delegate.
			result = DesignFacade.getInstance().getStatusList(connection, idClass, category, statusFilterVo);
		} finally {
			DBManagerUtil.close(connection);
		} 
		return result;
	}
	
	
	
	/******************************************************
	 *   Methods that consult the DBConnections 		  *
	 *******************************************************/
	
	public NavigationVo getConnsList(Integer idClass, Integer idObject, DbConnectionFilterVo dbConnectionFilterVo) throws DogmaException{
		NavigationVo result = null;
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			// The connection list comes from getDbConnsList on the design facade, with the filter
			// forwarded unchanged.
			result = DesignFacade.getInstance().getDbConnsList(connection, idClass, idObject, dbConnectionFilterVo);
		} finally {
			DBManagerUtil.close(connection);
		} 
		return result;
	}
	
	/**
	 * Returns the label sets paged accordind to the filters
	 * @param idClass
	 * @param idObject
	 * @param labelFilter
	 * @return
	 * @throws DogmaException
	 */
	public NavigationVo getLblSetList(Integer idClass, Integer idObject, LabelFilterVo labelFilter) throws DogmaException {
		// No connection is opened or closed here. LabelSetService is called without one, so
		// connection handling is left to it.
		return LabelSetService.getInstance().getPagedLabelSets(idClass, idObject, labelFilter);
	}
	////// Processes
	
	public NavigationVo getTasksList(Integer page, Integer pageSize,TaskFilterVo filter) throws DogmaException{
		// This is the read pattern: no commit and no rollback, only a close in finally. The
		// connection is obtained before the try, so if obtaining it fails there is nothing to
		// close and close is not called.
		DBConnection cn=DBManagerUtil.getApiaConnection();
		try {
			return DesignFacade.getInstance().getTasksList(cn,page,pageSize, filter);			
			} finally {
				DBManagerUtil.close(cn);
			}
		
	}
	
	////// Businees Entity Status
	
		public String getStatusXML(String filter,int enviroment) throws DogmaException{
				// The environment is a primitive int here, unlike the Integer used elsewhere, so a
				// null cannot reach the delegate through this method. A caller holding a null
				// Integer fails while unboxing, before any connection is taken.
				DBConnection cn=DBManagerUtil.getApiaConnection();
				try {
					String out=DesignFacade.getInstance().getStatusXML(cn,filter, enviroment);
					return out;
				} finally {
					DBManagerUtil.close(cn);
				}
			
		}
		public void insertStatus(BusEntStatusVo BE,
				Collection<ObjAccessVo> acceslist, UserData ud)
				throws DogmaException {
			DBConnection cn=DBManagerUtil.getApiaConnection();
			try {
				DesignFacade.getInstance().insertStatus(cn,BE,acceslist,ud);
				// The commit runs only after the delegate returns normally. All of the delegate's
				// writes share this one uncommitted connection, so an insert of the status and its
				// access list is applied all or nothing.
				DBManagerUtil.commit(cn);
			} catch (DAOException e) {
				DBManagerUtil.rollback(cn);
				throw new DogmaException(e);
			} catch (DogmaException e) {
				DBManagerUtil.rollback(cn);
				throw new DogmaException(e);
			} finally {
				DBManagerUtil.close(cn);
			}
			
		}
		public void updateStatus(BusEntStatusVo BE, Collection<ObjAccessVo> acceslist, UserData ud)
				throws DogmaException {
			DBConnection cn=DBManagerUtil.getApiaConnection();
			try {
				DesignFacade.getInstance().updateStatus(cn,BE,acceslist,ud);
				DBManagerUtil.commit(cn);
			} catch (DAOException e) {
				DBManagerUtil.rollback(cn);
				throw new DogmaException(e);
			} catch (DogmaException e) {
				DBManagerUtil.rollback(cn);
				throw new DogmaException(e);
			} finally {
				DBManagerUtil.close(cn);
			}
			
		}
		
		public DeleteResultVo removeStatus(Collection<BusEntStatusVo> statuses, String x) throws DogmaException {
			DBConnection cn=DBManagerUtil.getApiaConnection();
			try {
				// The delete result is built before the commit but returned only after the commit
				// succeeds. A caller never receives a result for a delete that was rolled back.
				DeleteResultVo out=DesignFacade.getInstance().removeStatus(cn,statuses,x);
				DBManagerUtil.commit(cn);
				return out;
			} catch (DAOException e) {
				DBManagerUtil.rollback(cn);
				throw new DogmaException(e);
			} catch (DogmaException e) {
				DBManagerUtil.rollback(cn);
				throw new DogmaException(e);
			} finally {
				DBManagerUtil.close(cn);
			}
		}
		
		
		
	////// Roles
		public Collection<BasicVo> getRoleDependencies(Integer environment, Integer idRole) throws DogmaException{
			DBConnection cn=DBManagerUtil.getApiaConnection();
			try {
				Collection<BasicVo> out=DesignFacade.getInstance().getRoleDependencies(cn,environment,idRole);
				return out;
			} finally {
				DBManagerUtil.close(cn);
			}
		}
		public RoleVo getRole(Integer idrole,Integer organization) throws DogmaException{
			DBConnection cn=DBManagerUtil.getApiaConnection();
			try{
			return DesignFacade.getInstance().getRole(cn,idrole,organization);
			} finally {
				DBManagerUtil.close(cn);
			}
		}
			
		public NavigationVo getRoleList(Integer page, Integer pageSize, RolFilterVo filter) throws DogmaException{
				DBConnection cn=DBManagerUtil.getApiaConnection();
				try {
					return DesignFacade.getInstance().getRoleList(cn,page,pageSize,filter);			
					} finally {
						DBManagerUtil.close(cn);
					}
			}
		public void insertRole(RoleVo RC,Collection<ObjAccessVo> dogmaMiscAccess,UserData ud)	throws DogmaException {
				DBConnection cn=DBManagerUtil.getApiaConnection();
				try {
					DesignFacade.getInstance().insertRole(cn,RC,dogmaMiscAccess,ud);
					DBManagerUtil.commit(cn);
				} catch (DAOException e) {
					DBManagerUtil.rollback(cn);
					throw new DogmaException(e);
				} catch (DogmaException e) {
					DBManagerUtil.rollback(cn);
					throw new DogmaException(e);
				} finally {
					DBManagerUtil.close(cn);
				}
				
			}
		public void updateRole(RoleVo RC,Collection<ObjAccessVo> dogmaMiscAccess, UserData ud)	throws DogmaException {
			DBConnection cn=DBManagerUtil.getApiaConnection();
			try {
				DesignFacade.getInstance().updateRole(cn,RC,dogmaMiscAccess,ud);
				DBManagerUtil.commit(cn);
			} catch (DAOException e) {
				DBManagerUtil.rollback(cn);
				throw new DogmaException(e);
			} catch (DogmaException e) {
				DBManagerUtil.rollback(cn);
				throw new DogmaException(e);
			} finally {
				DBManagerUtil.close(cn);
			}
			
		}
		
		public DeleteResultVo removeRole(Collection<RoleVo> roles, String x) throws DogmaException {
			DBConnection cn=DBManagerUtil.getApiaConnection();
			try {
				DeleteResultVo out=DesignFacade.getInstance().removeRole(cn,roles,x);
				DBManagerUtil.commit(cn);
				return out;
			} catch (DAOException e) {
				DBManagerUtil.rollback(cn);
				throw new DogmaException(e);
			} catch (DogmaException e) {
				DBManagerUtil.rollback(cn);
				throw new DogmaException(e);
			} finally {
				DBManagerUtil.close(cn);
			}
		}
		public Collection<RoleVo> getAllEnvironmentRoles(Integer environmentId) throws DogmaException{
			DBConnection cn=DBManagerUtil.getApiaConnection();
			try{
				return DesignFacade.getInstance().getAllEnvironmentRoles(cn,environmentId);
			}catch(DogmaException e){
				// This rethrows the same exception unchanged. The calendar-day readers below wrap
				// theirs instead, so the cause chain differs between the two kinds of reader.
				throw e;
			}finally{
				DBManagerUtil.close(cn);
			}
		}
	
	
	////// Project
		public String getProjectsEnvXML(String filter,Integer environment) throws DogmaException{
				DBConnection cn=DBManagerUtil.getApiaConnection();
				try {
					String out=DesignFacade.getInstance().getProjectsEnvXML(cn,filter, environment);
					return out;
				} finally {
					DBManagerUtil.close(cn);
				}
			
		}
		public Collection<ProjectVo> getAllProjects(Integer environment) throws DogmaException{
			DBConnection cn=DBManagerUtil.getApiaConnection();
			try {
				Collection<ProjectVo> out=DesignFacade.getInstance().getAllProjects(cn,environment);
				return out;
			} finally {
				DBManagerUtil.close(cn);
			}
		}
		public Collection<BasicVo> getProjectDependencies(Integer environment, Integer idProject) throws DogmaException{
			DBConnection cn=DBManagerUtil.getApiaConnection();
			try {
				Collection<BasicVo> out=DesignFacade.getInstance().getProjectDependencies(cn,environment, idProject);
				return out;
			} finally {
				DBManagerUtil.close(cn);
			}
		}
		public NavigationVo getProjectsList(Integer page, Integer pageSize,ProjectFilterVo filter) throws DogmaException{
			DBConnection cn=DBManagerUtil.getApiaConnection();
			try {
				return DesignFacade.getInstance().getProjectsList(cn,page,pageSize, filter);			
				} finally {
					DBManagerUtil.close(cn);
				}
			
		}
		
		public ProjectVo getProject(Integer id, Integer enviroment) throws DogmaException{
			DBConnection cn=DBManagerUtil.getApiaConnection();
			try{
				return DesignFacade.getInstance().getProject(cn,id,enviroment);
			} finally {
				DBManagerUtil.close(cn);
			}

		}
		public ProjectVo getProjectByName(String name,Integer enviroment) throws DogmaException{
			DBConnection cn=DBManagerUtil.getApiaConnection();
			try{
			// The order flips here: this method takes name then environment, but the delegate gets
			// environment then name. Keep that order if either signature changes, or both Integer
			// and String lookups will quietly mismatch.
			return DesignFacade.getInstance().getProjectByName(cn,enviroment,name);
			} finally {
				DBManagerUtil.close(cn);
			}
		}
		
		public void insertProject(ProjectVo PC,String aut,Collection<ObjAccessVo> acceslist,Integer organization) throws DogmaException{
			DBConnection cn=DBManagerUtil.getApiaConnection();
			try {
				DesignFacade.getInstance().insertProject(cn,PC,aut,acceslist,organization);
				DBManagerUtil.commit(cn);
			} catch (DAOException e) {
				DBManagerUtil.rollback(cn);
				throw new DogmaException(e);
			} catch (DogmaException e) {
				DBManagerUtil.rollback(cn);
				throw new DogmaException(e);
			} finally {
				DBManagerUtil.close(cn);
			}
			
		}
		public void updateProject(ProjectVo PC,String aut,Collection<ObjAccessVo> acceslist,Integer organization) throws DogmaException{
			DBConnection cn=DBManagerUtil.getApiaConnection();
			try {
				DesignFacade.getInstance().updateProject(cn,PC,aut,acceslist,organization);
				DBManagerUtil.commit(cn);
			} catch (DAOException e) {
				DBManagerUtil.rollback(cn);
				throw new DogmaException(e);
			} catch (DogmaException e) {
				DBManagerUtil.rollback(cn);
				throw new DogmaException(e);
			} finally {
				DBManagerUtil.close(cn);
			}
			
		}
		
		/**
		 * Unlike the status, role and classification removals, this returns a collection of
		 * strings rather than a DeleteResultVo. Callers of the different remove methods have to
		 * handle the two result shapes separately.
		 */
		public Collection<String> removeProjects(Collection<ProjectVo> projects, String x, Integer enviroment) throws DogmaException{
			Collection<String> out=null;
			DBConnection cn=DBManagerUtil.getApiaConnection();
			try {
				out=DesignFacade.getInstance().removeProjects(cn,projects, x, enviroment);
				DBManagerUtil.commit(cn);
				return out;
			} catch (DAOException e) {
				DBManagerUtil.rollback(cn);
				throw new DogmaException(e);
			} catch (DogmaException e) {
				DBManagerUtil.rollback(cn);
				throw new DogmaException(e);
			} finally {
				DBManagerUtil.close(cn);
			}
		}
		
		
		////// Clasification Tree
		public String getClasificationXML(Integer clasification, Integer enviroment, boolean showNullElements, UserData aut) throws DogmaException{
				DBConnection cn=DBManagerUtil.getApiaConnection();
				try {
					String out=DesignFacade.getInstance().getClasificationXML(cn,clasification, enviroment, showNullElements, aut);
					return out;
				} finally {
					DBManagerUtil.close(cn);
				}
			
		}
		public Collection<BasicVo> getClasificationDependencies(Integer clasification, Integer enviroment) throws DogmaException{
			DBConnection cn=DBManagerUtil.getApiaConnection();
			try {				
				return DesignFacade.getInstance().getClasificationDependencies(cn,clasification, enviroment);
			} finally {
				DBManagerUtil.close(cn);
			}
			
		}
		public NavigationVo getClasificationsList(Integer page, Integer pageSize, ClaTreeFilterVo filter) throws DogmaException{
				DBConnection cn=DBManagerUtil.getApiaConnection();
				try {
					return DesignFacade.getInstance().getClasificationsList(cn,page,pageSize, filter);			
					} finally {
						DBManagerUtil.close(cn);
					}
			}
		
		public Collection<ClaTreeVo> getEnvClasifications(Integer enviroment) throws DogmaException{
			DBConnection cn=DBManagerUtil.getApiaConnection();
			try{
				return DesignFacade.getInstance().getEnvClasifications(cn,enviroment);
			}finally{
				DBManagerUtil.close(cn);
			}
		}
		
		public ClaTreeVo getClasification(Integer id, Integer enviroment) throws DogmaException{
			DBConnection cn=DBManagerUtil.getApiaConnection();
			try{
			return DesignFacade.getInstance().getClasification(cn,id,enviroment);
			} finally {
				DBManagerUtil.close(cn);
			}
		}
		
		public void insertClasification(ClaTreeVo CC,Collection<ObjAccessVo> acceslist,UserData ud) throws DogmaException{
			DBConnection cn=DBManagerUtil.getApiaConnection();
			try {
				DesignFacade.getInstance().insertClasification(cn,CC,acceslist,ud);
				DBManagerUtil.commit(cn);
			} catch (DAOException e) {
				DBManagerUtil.rollback(cn);
				throw new DogmaException(e);
			} catch (DogmaException e) {
				DBManagerUtil.rollback(cn);
				throw new DogmaException(e);
			} finally {
				DBManagerUtil.close(cn);
			}
			
		}
		
		public void updateClasification(ClaTreeVo CC,Collection<ObjAccessVo> acceslist,UserData ud) throws DogmaException{
			DBConnection cn=DBManagerUtil.getApiaConnection();
			try {
				DesignFacade.getInstance().updateClasification(cn,CC,acceslist,ud);
				DBManagerUtil.commit(cn);
			} catch (DAOException e) {
				DBManagerUtil.rollback(cn);
				throw new DogmaException(e);
			} catch (DogmaException e) {
				DBManagerUtil.rollback(cn);
				throw new DogmaException(e);
			} finally {
				DBManagerUtil.close(cn);
			}			
		}
		
		public void cloneClasification(Integer cloneId,ClaTreeVo newClasification,UserData ud) throws DogmaException{
			DBConnection cn=DBManagerUtil.getApiaConnection();
			try {
				// The clone and its commit share one connection, so a failure partway through the
				// clone rolls back everything it wrote in this call.
				DesignFacade.getInstance().cloneClasification(cn,cloneId, newClasification,ud);
				DBManagerUtil.commit(cn);
			} catch (DAOException e) {
				DBManagerUtil.rollback(cn);
				throw new DogmaException(e);
			} catch (DogmaException e) {
				DBManagerUtil.rollback(cn);
				throw new DogmaException(e);
			} finally {
				DBManagerUtil.close(cn);
			}
		}
		
		public DeleteResultVo removeClasification(Collection<ClaTreeVo> clasification, String x) throws DogmaException {
			DBConnection cn=DBManagerUtil.getApiaConnection();
			// out is assigned only inside the try. When an exception is caught, the method throws
			// and out is never returned.
			DeleteResultVo out=null;
			try {
				out=DesignFacade.getInstance().removeClasification(cn,clasification,x);
				DBManagerUtil.commit(cn);
				return out;
			} catch (DAOException e) {
				DBManagerUtil.rollback(cn);
				throw new DogmaException(e);
			} catch (DogmaException e) {
				DBManagerUtil.rollback(cn);
				throw new DogmaException(e);
			} finally {
				DBManagerUtil.close(cn);
			}
		}
		
		
		/////////// CALENDARS 
		public Date calculateTotalTime(CalendarVo CC,Date inicio,Date fin) throws DogmaException {
			// No connection is opened for the calendar calculations. The delegate receives only
			// the calendar and the dates, so these five calls do no database work through this
			// facade and need no commit or close.
			return DesignFacade.getInstance().calculateTotalTime(CC, inicio, fin);
		}
		
		public Date calculateNextDate(CalendarVo CC,Date inicio,Date cant) throws DogmaException {
			return DesignFacade.getInstance().calculateNextDate(CC, inicio,cant);
		}
		
		public Collection<Date[]> calculateTotalPeriods(CalendarVo CC,Date inicio,Date fin) throws DogmaException {
			return DesignFacade.getInstance().calculateTotalPeriods(CC, inicio, fin);
		}
		public int checkCalendarDay(CalendarVo CC,Date d) throws DogmaException {
			return DesignFacade.getInstance().checkCalendarDay(CC, d);
		}
		public Date getNextCalendarDay(CalendarVo CC,Date d) throws DogmaException {
			return DesignFacade.getInstance().getNextCalendarDay(CC, d);
		}
		
		//// CALENDAR
		public Collection<CalendarVo> getAllCalendars() throws DogmaException{
			DBConnection cn=DBManagerUtil.getApiaConnection();
			try {
				Collection<CalendarVo> out=DesignFacade.getInstance().getAllCalendars(cn);
				return out;
			} finally {
				DBManagerUtil.close(cn);
			}
		}
		
		public CalendarVo getCalendar(Integer idCalendar) throws DogmaException{
			DBConnection cn=DBManagerUtil.getApiaConnection();
			try{
				return DesignFacade.getInstance().getCalendar(cn,idCalendar);
			}finally{
				DBManagerUtil.close(cn);
			}
			
		}
		
		public Collection<BasicVo> getCalendarDependencies(Integer enviroment) throws DogmaException{
			DBConnection cn=DBManagerUtil.getApiaConnection();
			try {
				Collection<BasicVo> out=DesignFacade.getInstance().getCalendarDependencies(cn,enviroment);
				return out;
			} finally {
				DBManagerUtil.close(cn);
			}			
		}
		
		
		public NavigationVo getCalendarList(Integer page, Integer pageSize,CalendarFilterVo filter) throws DogmaException{
			DBConnection cn=DBManagerUtil.getApiaConnection();
			try{
				return DesignFacade.getInstance().getCalendarList(cn,page,pageSize,filter);
			}finally{
				DBManagerUtil.close(cn);			
			}			
		}
		
		/**
		 * This looks up the calendar by process id and organization, not by calendar id. It is a
		 * separate lookup path from getCalendar.
		 */
		public CalendarVo getCalendarForProcess(Integer procId,Integer organization) throws DogmaException{
			DBConnection cn=DBManagerUtil.getApiaConnection();
			try{
				return DesignFacade.getInstance().getCalendarForProcess(cn,procId, organization);
			}finally{
				DBManagerUtil.close(cn);			
			}
			
		}
		
		public void insertCalendar(CalendarVo CC, Collection<CalendarFreeDaysVo> cfdays, Collection<CalendarLaboralDaysVo> laboral, String aut) throws DogmaException{
			DBConnection cn=DBManagerUtil.getApiaConnection();
			try {
				DesignFacade.getInstance().insertCalendar(cn, CC, cfdays, laboral, aut);
				DBManagerUtil.commit(cn);
			} catch (DAOException e) {
				DBManagerUtil.rollback(cn);
				throw new DogmaException(e);
			} catch (DogmaException e) {
				DBManagerUtil.rollback(cn);
				throw new DogmaException(e);
			} finally {
				DBManagerUtil.close(cn);
			}
			
		}
		
		public void updateCalendar(CalendarVo CC, Collection<CalendarFreeDaysVo> cfdays, Collection<CalendarLaboralDaysVo> laboral, String aut) throws DogmaException{
			DBConnection cn=DBManagerUtil.getApiaConnection();
			try {
				DesignFacade.getInstance().updateCalendar(cn,CC,cfdays,laboral,aut);
				DBManagerUtil.commit(cn);
			} catch (DAOException e) {
				DBManagerUtil.rollback(cn);
				throw new DogmaException(e);
			} catch (DogmaException e) {
				DBManagerUtil.rollback(cn);
				throw new DogmaException(e);
			} finally {
				DBManagerUtil.close(cn);
			}
			
		}
		
		public Collection<String> removeCalendar(Collection<CalendarVo> calendars, String x) throws DogmaException{
			Collection<String> out=null;
			DBConnection cn=DBManagerUtil.getApiaConnection();
			try {
				out=DesignFacade.getInstance().removeCalendar(cn, calendars,x);
				DBManagerUtil.commit(cn);
				return out;
			} catch (DAOException e) {
				DBManagerUtil.rollback(cn);
				throw new DogmaException(e);
			} catch (DogmaException e) {
				DBManagerUtil.rollback(cn);
				throw new DogmaException(e);
			} finally {
				DBManagerUtil.close(cn);
			}
		}
		
		public void cloneCalendar(Integer cloneId,CalendarVo newCalendar,UserData ud) throws DogmaException{
			DBConnection cn=DBManagerUtil.getApiaConnection();
			try {
				DesignFacade.getInstance().cloneCalendar(cn,cloneId,newCalendar,ud);
				DBManagerUtil.commit(cn);
			} catch (DAOException e) {
				DBManagerUtil.rollback(cn);
				throw new DogmaException(e);
			} catch (DogmaException e) {
				DBManagerUtil.rollback(cn);
				throw new DogmaException(e);
			} finally {
				DBManagerUtil.close(cn);
			}
		}
			//// CALENDAR FREE DAYS
		public Collection<CalendarFreeDaysVo> getCalendarFreeDays(Integer enviromentcalendar) throws DogmaException{
			DBConnection cn=DBManagerUtil.getApiaConnection();
			try{
				return DesignFacade.getInstance().getCalendarFreeDays(cn, enviromentcalendar);
			} catch (DogmaException e){
				// Wrapping here means callers get a DogmaException whose cause is the delegate's
				// DogmaException, one level deeper than in the other readers.
				throw new DogmaException(e);
			} finally{
				DBManagerUtil.close(cn);
			}
		}

			//// CALENDAR LABORAL DAYS
		public Collection<CalendarLaboralDaysVo> getCalendarLaboralDays(Integer enviromentcalendar ) throws DogmaException{
			DBConnection cn=DBManagerUtil.getApiaConnection();
			try{
				return DesignFacade.getInstance().getCalendarLaboralDays(cn, enviromentcalendar);
			} catch (DogmaException e){
				throw new DogmaException(e);
			} finally{
				DBManagerUtil.close(cn);
			}
		}
		
		/**
		 * This is a plain read that uses its own connection, so it does not see writes made by
		 * another call of this facade until that call has committed.
		 */
		public AttributeVo getAttributeByIdForBI(Integer id, Integer organization) throws DogmaException{
			DBConnection cn=DBManagerUtil.getApiaConnection();
			try{
				return DesignFacade.getInstance().getAttributeByIdForBI(cn, id, organization);
			}finally{
				DBManagerUtil.close(cn);
			}			
		}
		
		/**
		 * orgID and ShowClasification are primitives, so neither can be null when passed through.
		 * Category and filters go to the delegate unchanged, including null or empty values.
		 */
		public String getDataDictionarysXML(String category,String filters,boolean ShowClasification, int orgID) throws DogmaException{
			DBConnection cn=DBManagerUtil.getApiaConnection();
			try{
				return DesignFacade.getInstance().getDataDictionarysXML(cn, category, filters, ShowClasification, orgID);
			}finally{
				DBManagerUtil.close(cn);
			}			
		}
	public Collection<BasicVo> getAttrDependencies(Integer attrId, Integer tenant) throws DogmaException{
		// Each read method opens its own connection before the try. If opening fails, no close is
		// attempted; once it is open, the finally always releases it. Reads never commit or roll
		// back.
		DBConnection con = DBManagerUtil.getApiaConnection();
		try {
			return DesignFacade.getInstance().getAttrDependencies(con, attrId, tenant);
		}finally{
			DBManagerUtil.close(con);
		}
	}	
	
	public void checkAttrWithoutDependencies(AttributeFilterVo filter, Integer tenant) throws DogmaException{
		DBConnection con = DBManagerUtil.getApiaConnection();
		try {
			DesignFacade.getInstance().checkAttributesWithoutDependencies(con, filter, tenant);
		}finally{
			DBManagerUtil.close(con);
		}
	}	
	
	public AttributeVo getDataDictionary(Integer attrId, Integer tenant) throws DogmaException{		
		DBConnection con = DBManagerUtil.getApiaConnection();
		// Delegates with this class's own connection. Neither attrId nor tenant is checked here,
		// so a null is passed on unchanged.
		try {
			return DesignFacade.getInstance().getDataDictionary(con, attrId, tenant);
		}finally{
			DBManagerUtil.close(con);
		}
		
	}	
	
	public boolean idDataUsed(Integer usrUid, Integer tenant) throws DogmaException{		
		DBConnection con = DBManagerUtil.getApiaConnection();
		try {
			return DesignFacade.getInstance().idDataUsed(con, usrUid, tenant);
		}finally{
			DBManagerUtil.close(con);
		}
		
	}	
	
	public boolean idDataQueryUsed(Integer usrUid, Integer tenant) throws DogmaException{		
		DBConnection con = DBManagerUtil.getApiaConnection();
		try {
			return DesignFacade.getInstance().idDataQueryUsed(con, usrUid, tenant);
		}finally{
			DBManagerUtil.close(con);
		}
		
	}	
	
	/**
	 * Devuelve un objeto de tipo <code>NavigationVo</code> que permite navegar la lista de atributos disponibles
	 */
	public NavigationVo getAttributeList(Integer from, Integer to, AttributeFilterVo filter) throws DogmaException{
		DBConnection con = DBManagerUtil.getApiaConnection();
		try {
			return DesignFacade.getInstance().getAttributeList(con, from, to, filter);
		}finally{
			DBManagerUtil.close(con);
		}
	}
	
	public String exportAttributesExcel(Integer userId, String scripts, UserData user) throws DogmaException{
		DBConnection con = DBManagerUtil.getApiaConnection();
		try{
			return DesignFacade.getInstance().exportAttributesExcel(con, userId, scripts, user);
		}finally{
			DBManagerUtil.close(con);
		}
	}
	
	/**
	 * Devuelve los atributos relacionados con el objeto indicado.
	 */
	public Collection<AttributeVo> getAttributes(Integer objectID) throws DogmaException{
		DBConnection apiaCon = DBManagerUtil.getApiaConnection();
		try {
			return DesignFacade.getInstance().getAttributes(apiaCon, objectID);
		}finally{
			DBManagerUtil.close(apiaCon);
		}
	}
	
	//Obtener un atributo
	public AttributeVo getAttribute(Integer id, String type) throws DogmaException{
		DBConnection apiaCon = DBManagerUtil.getApiaConnection();
		try {
			return DesignFacade.getInstance().getAttribute(apiaCon, id, type);
		}finally{
			DBManagerUtil.close(apiaCon);
		}
	}
	
	//Obtener un formulario
	public FormVo getForm(Integer id, String formName) throws DogmaException{
		DBConnection apiaCon = DBManagerUtil.getApiaConnection();
		try {
			return DesignFacade.getInstance().getForm(apiaCon, id, formName);
		}finally{
			DBManagerUtil.close(apiaCon);
		}
	}
	
	/**
	 * Inserta un nuevo Atributo.
	 */
	public void insertAttribute(AttributeVo attribute, Collection<ObjAccessVo> acos, UserData user) throws DogmaException{
		// Every writer follows the same order: open, delegate, commit, and roll back on
		// DAOException or DogmaException. The finally closes the connection in every case.
		DBConnection apiaCon = DBManagerUtil.getApiaConnection();
		try {
			DesignFacade.getInstance().insertAttribute(apiaCon, attribute, acos, user);
			// The commit is inside the try, so a DAOException or DogmaException from either the
			// insert or the commit rolls the connection back. Either one is then rethrown wrapped
			// in a new DogmaException. The finally closes the connection whether the call
			// succeeded or not.
			DBManagerUtil.commit(apiaCon);
		} catch (DAOException exc) {
			DBManagerUtil.rollback(apiaCon);
			throw new DogmaException(exc);
		}catch(DogmaException e){
			DBManagerUtil.rollback(apiaCon);
			throw new DogmaException(e);	
		}finally{
			DBManagerUtil.close(apiaCon);
		}
	}
	
	public Collection<Object> updateAttributes (DbConnectionVo cnntVo, Collection<String> attrNames, Integer processUid, String user) throws DogmaException{
		DBConnection apiaCon = DBManagerUtil.getApiaConnection(); 
		try{
			// The result is held until the commit returns, so a caller never receives it for a
			// transaction that was rolled back.
			Collection<Object> resultObject = DesignFacade.getInstance().updateAttributes(apiaCon, cnntVo, attrNames, processUid, user);
			DBManagerUtil.commit(apiaCon);
			return resultObject;
		} catch (DAOException exc) {
			DBManagerUtil.rollback(apiaCon);
			throw new DogmaException(exc);
		}catch(DogmaException e){
			DBManagerUtil.rollback(apiaCon);
			throw new DogmaException(e);	
		}finally{
			DBManagerUtil.close(apiaCon);
		}
	}
	
	public Collection<Object> updateAttributes (String from, Integer refCategory, String user) throws DogmaException{
		DBConnection apiaCon = DBManagerUtil.getApiaConnection(); 
		try{
			// Same commit and rollback pattern as the other updateAttributes overload, taking a
			// source string and category instead of an external connection.
			Collection<Object> resultObject = DesignFacade.getInstance().updateAttributes(apiaCon, from, refCategory, user);
			DBManagerUtil.commit(apiaCon);
			return resultObject;
		} catch (DAOException exc) {
			DBManagerUtil.rollback(apiaCon);
			throw new DogmaException(exc);
		}catch(DogmaException e){
			DBManagerUtil.rollback(apiaCon);
			throw new DogmaException(e);	
		}finally{
			DBManagerUtil.close(apiaCon);
		}
	}
	
	public void cloneAttribute(AttributeVo attr, UserData user) throws DogmaException{
		DBConnection apiaCon = DBManagerUtil.getApiaConnection();
		try {
			DesignFacade.getInstance().cloneAttribute(apiaCon, attr, user);
			DBManagerUtil.commit(apiaCon);
		}catch (DAOException exc) {
			DBManagerUtil.rollback(apiaCon);
			throw new DogmaException(exc);
		}catch(DogmaException e){
			DBManagerUtil.rollback(apiaCon);
			throw new DogmaException(e);	
		}finally{
			DBManagerUtil.close(apiaCon);
		}		
	}
	
	/**
	 * Actualiza un atributo existente
	 */
	public void updateAttribute(AttributeVo attribute, Collection<ObjAccessVo> acos, UserData user) throws DogmaException{
		DBConnection apiaCon = DBManagerUtil.getApiaConnection();
		try {
			DesignFacade.getInstance().updateAttribute(apiaCon, attribute, acos, user);
			DBManagerUtil.commit(apiaCon);
		} catch (DAOException exc) {
			DBManagerUtil.rollback(apiaCon);
			throw new DogmaException(exc);
		}catch(DogmaException e){
			DBManagerUtil.rollback(apiaCon);
			throw new DogmaException(e);	
		}finally{
			DBManagerUtil.close(apiaCon);
		}		
	}
	
	public DeleteResultVo removeDataDictionary(Collection<AttributeVo> attrs, UserData user) throws DogmaException{
		DBConnection apiaCon = DBManagerUtil.getApiaConnection();
		try{
			// The delete result is returned only after the commit has succeeded, following the
			// same rule as updateAttributes.
			DeleteResultVo deleteResult = DesignFacade.getInstance().removeDataDictionary(apiaCon, attrs, user);
			DBManagerUtil.commit(apiaCon);
			return deleteResult;
		}catch(DAOException exc){
			DBManagerUtil.rollback(apiaCon);
			throw new DogmaException(exc);
		}catch(DogmaException e){
			DBManagerUtil.rollback(apiaCon);
			throw new DogmaException(e);	
		}finally{
			DBManagerUtil.close(apiaCon);
		}
	}
	//Query: obtener el listado de tablas de una base de datos externa.
	public Collection<String> getTables(DbConnectionVo cnntVo) throws DogmaException{
		// con starts as null because it is only assigned inside the try. If reading cnntVo or
		// opening the connection throws, the finally still runs and passes null to close.
		DBConnection con = null;
		try {
			
			// A null cnntVo throws NullPointerException here, which the catch below does not
			// intercept.
			String dataBaseType = cnntVo.getDbConTypeName();
			
			con = DBManagerUtil.getApiaConnection(dataBaseType + "\u00b7" + "QUERYS" + cnntVo.getDbConName(), cnntVo.getDbConUser(),cnntVo.getDbConPassword(), cnntVo.getDbConString());

			// The same type string used in the connection name is handed to DesignFacade. This
			// method only reads, so nothing is committed or rolled back on this connection.
			return DesignFacade.getInstance().getTables(con, dataBaseType);
		}catch(DogmaException e){
			throw e;
		}finally{
			DBManagerUtil.close(con);
		}
	}	
	
	//Query: obtener el listado de vistas de una base de datos externa.
	public Collection<String> getViews(DbConnectionVo cnntVo) throws DogmaException{
		DBConnection con = null;
		try {
			
			String dataBaseType = cnntVo.getDbConTypeName();
			
			con = DBManagerUtil.getApiaConnection(dataBaseType + "\u00b7" + "QUERYS" + cnntVo.getDbConName(), cnntVo.getDbConUser(),cnntVo.getDbConPassword(), cnntVo.getDbConString());

			return DesignFacade.getInstance().getViews(con, dataBaseType);
		}catch(DogmaException e){
			throw e;
		}finally{
			DBManagerUtil.close(con);
		}
	}	
	
	public SimScenarioVo getSimScenario (Integer uid, Integer tenant, UserData user) throws DogmaException{
		DBConnection apiaCon = DBManagerUtil.getApiaConnection();
		try{
			return DesignFacade.getInstance().getSimScenario(apiaCon, uid, tenant, user);
		}finally{
			DBManagerUtil.close(apiaCon);
		}
		
	}
	
	public NavigationVo getSimScenarioList (Integer from, Integer to, SimScenarioFilterVo filter) throws DogmaException{
		
		DBConnection apiaCon = DBManagerUtil.getApiaConnection();
		try{
			return DesignFacade.getInstance().getSimScenarioList(apiaCon, from, to, filter);
		}finally{
			DBManagerUtil.close(apiaCon);
		}		
	}
	
	public SimSceProcessVo getSimScenarioFullProcessVo (Integer idProc, Integer idSimSce, Integer tenant, UserData user) throws DogmaException{
		DBConnection apiaCon = DBManagerUtil.getApiaConnection();
		try{
			return DesignFacade.getInstance().getFullSimSceProcessVo(apiaCon, idProc, idSimSce, tenant, user);
		}finally{
			DBManagerUtil.close(apiaCon);
		}
		
	}
	
	public void updateSimScenario (SimScenarioVo vo, Collection<ObjAccessVo> acos, UserData user) throws DogmaException{
		DBConnection apiaCon = DBManagerUtil.getApiaConnection();
		try{
			// Commit and rollback follow the same pattern as insertAttribute, including wrapping a
			// DogmaException in a new one.
			DesignFacade.getInstance().updateSimScenario(apiaCon, vo, acos, user);
			DBManagerUtil.commit(apiaCon);
		}catch (DAOException exc) {
			DBManagerUtil.rollback(apiaCon);
			throw new DogmaException(exc);
		}catch(DogmaException e){
			DBManagerUtil.rollback(apiaCon);
			throw new DogmaException(e);	
		}finally{
			DBManagerUtil.close(apiaCon);
		}		
	}
	
	public void insertSimScenario (SimScenarioVo vo, Collection<ObjAccessVo> acos, UserData user) throws DogmaException{
		DBConnection apiaCon = DBManagerUtil.getApiaConnection();
		try{
			DesignFacade.getInstance().insertSimScenario(apiaCon, vo, acos, user);
			DBManagerUtil.commit(apiaCon);
		}catch (DAOException exc) {
			DBManagerUtil.rollback(apiaCon);
			throw new DogmaException(exc);
		}catch(DogmaException e){
			DBManagerUtil.rollback(apiaCon);
			throw new DogmaException(e);	
		}finally{
			DBManagerUtil.close(apiaCon);
		}		
	}	
	
	public void cloneSimScenario(Integer from, SimScenarioVo to, UserData user) throws DogmaException{
		DBConnection apiaCon = DBManagerUtil.getApiaConnection();
		try{
			DesignFacade.getInstance().cloneSimScenario(apiaCon, from, to, user);
			DBManagerUtil.commit(apiaCon);
		}catch (DAOException exc) {
			DBManagerUtil.rollback(apiaCon);
			throw new DogmaException(exc);
		}catch(DogmaException e){
			DBManagerUtil.rollback(apiaCon);
			throw new DogmaException(e);	
		}finally{
			DBManagerUtil.close(apiaCon);
		}
		
	}	
	
	public Collection<Object> removeSimScenario(Collection<SimScenarioVo> vos, UserData user) throws DogmaException{
		DBConnection apiaCon = DBManagerUtil.getApiaConnection();
		try{
			// The collection from DesignFacade is returned only after a successful commit. On
			// failure the caller gets a DogmaException instead.
			Collection<Object> resultObject =  DesignFacade.getInstance().removeSimScenario(apiaCon, vos, user);
			DBManagerUtil.commit(apiaCon);
			return resultObject;
		}catch (DAOException exc) {
			DBManagerUtil.rollback(apiaCon);
			throw new DogmaException(exc);
		}catch(DogmaException e){
			DBManagerUtil.rollback(apiaCon);
			throw new DogmaException(e);	
		}finally{
			DBManagerUtil.close(apiaCon);
		}		
	}	
	
	public Collection<SimScenarioVo> getScenariosProcess(Integer processUid, Integer scenarioUid) throws DogmaException{
		DBConnection apiaCon = DBManagerUtil.getApiaConnection();
		try{
			return DesignFacade.getInstance().getScenariosProcess(apiaCon, processUid, scenarioUid);
		}finally{
			DBManagerUtil.close(apiaCon);
		}		
	}

	//Se remueve la asociación de proceso con simulación.
	public void removeProcessOfScenarios(Integer processUid, Integer scenarioUid, UserData user) throws DogmaException{
		DBConnection apiaCon = DBManagerUtil.getApiaConnection();
		try{
			DesignFacade.getInstance().removeProcessOfScenarios(apiaCon, processUid, scenarioUid, user);
		}finally{
			DBManagerUtil.close(apiaCon);
		}		
	}
	
		
	public boolean getImageDependencies(String imgName, UserData user) throws DogmaException{		
		DBConnection apiaCon = DBManagerUtil.getApiaConnection();
		try{			
			boolean flag = DesignFacade.getInstance().getImageDependencies(apiaCon, imgName);
			return flag;
		}finally{
			DBManagerUtil.close(apiaCon);
		}		
	}
	
	public Collection<BasicVo> getImageDependencies(String imgName) throws DogmaException{		
		DBConnection apiaCon = DBManagerUtil.getApiaConnection();
		try{			
			return DesignFacade.getInstance().getImageDependenciesCol(apiaCon, imgName);
		}finally{
			DBManagerUtil.close(apiaCon);
		}		
	}
	
	public Collection<ImagesVo> getImages () throws DogmaException{
		DBConnection apiaCon = DBManagerUtil.getApiaConnection();
		try{
			// Equivalent to getImages(false).
			return DesignFacade.getInstance().getImages(apiaCon, false);
		}finally{
			DBManagerUtil.close(apiaCon);
		}		
	}
	
	public Collection<ImagesVo> getImages (boolean getAll) throws DogmaException{
		DBConnection apiaCon = DBManagerUtil.getApiaConnection();
		try{
			// getAll is passed through unchanged. The no-argument overload fixes it to false.
			return DesignFacade.getInstance().getImages(apiaCon, getAll);
		}finally{
			DBManagerUtil.close(apiaCon);
		}		
	}
	
	public Collection<ImagesVo> getImagesFilteredByName (String name) throws DogmaException{
		DBConnection apiaCon = DBManagerUtil.getApiaConnection();
		try{
			return DesignFacade.getInstance().getImagesFilteredByName(apiaCon, name);
		}finally{
			DBManagerUtil.close(apiaCon);
		}		
	}
	
	public void addImage (String imgName, byte[] imgBytes, String oldName, String imgType, String imgResolution) throws DogmaException{
		DBConnection apiaCon = DBManagerUtil.getApiaConnection();
		try{
			// DesignFacade.addImage takes the bytes before the name, while this method takes the
			// name first. Keep this reordering if either signature changes.
			DesignFacade.getInstance().addImage(apiaCon, imgBytes, imgName, oldName, imgType, imgResolution);
			DBManagerUtil.commit(apiaCon);
		}catch(DAOException de){
			DBManagerUtil.rollback(apiaCon);
			throw new DogmaException(de);
		}catch(DogmaException e){
			DBManagerUtil.rollback(apiaCon);
			throw new DogmaException(e);	
		}finally{
			DBManagerUtil.close(apiaCon);
		}		
	}
	
	public void removeImage (String imgName, String imageNamePng) throws DogmaException{		
		DBConnection apiaCon = DBManagerUtil.getApiaConnection();
		try{
			DesignFacade.getInstance().removeImage(apiaCon, imgName, imageNamePng);
			DBManagerUtil.commit(apiaCon);
		}catch (DAOException exc) {
			DBManagerUtil.rollback(apiaCon);
			throw new DogmaException(exc);
		} catch(DogmaException e){
			DBManagerUtil.rollback(apiaCon);
			throw new DogmaException(e);
		}finally{
			DBManagerUtil.close(apiaCon);
		}		
	}
	
	public ImagesVo getImageVo (String imgName) throws DogmaException{
		DBConnection apiaCon = DBManagerUtil.getApiaConnection();
		try{
			return DesignFacade.getInstance().getImageVo(apiaCon, imgName);
		}catch(DogmaException e){
			throw e;
		}finally{
			DBManagerUtil.close(apiaCon);
		}		
	}
	
	public void updateImage (String imgName, ImagesVo vo, String modId) throws DogmaException{
		DBConnection apiaCon = DBManagerUtil.getApiaConnection();
		try{
			DesignFacade.getInstance().updateImage(apiaCon, imgName, vo, modId);
			DBManagerUtil.commit(apiaCon);
		}catch (DAOException e) {
			DBManagerUtil.rollback(apiaCon);
			throw new DogmaException(e);			
		} catch(DogmaException e){
			DBManagerUtil.rollback(apiaCon);
			// Unlike most writers in this class, a DogmaException is rethrown as it is after the
			// rollback, not wrapped. Callers see the original exception rather than one nested as
			// a cause.
			throw e;
		}finally{
			DBManagerUtil.close(apiaCon);
		}		
	}
	
	/**
	 * Retorna el nombre de una vista cuya definición está errada.
	 * @param dwUid el id de la base de datos Data Warehouse configurada.
	 * @param svInfoVo información de los esquemas de tablas de dimensión y de hechos
	 * @return el nombre de una vista errada
	 */
	public String someViewWithError (Integer dwUid, SchemaInfoVo svInfoVo, UserData user) throws DogmaException{
		// Same array layout as checkViewsConsistency, index 0 then index 1. close(conns) releases
		// both, and no commit or rollback is done on either.
		DBConnection[] conns = DBManagerUtil.getBothConnection();
		DBConnection bwCon = conns[0];
		DBConnection dwCon = conns[1];
		try{
	      return BIFacade.getInstance().someViewWithError(dwCon, dwUid, svInfoVo, user);
	    }catch(DogmaException e){
	      throw e;
	    }finally{
			DBManagerUtil.close(conns);
		}
	}
	
	/**
	 * Verifica la consistencia de las vistas de la base de datos Data WareHouse.
	 * @param dwUid el id de la base de datos Data WareHouse configurada.
	 * @param svInfoVo información de los esquemas de tablas de dimensión y de hechos
	 * @return la colección con el nombre de la vistas con problemas
	 */
	public Collection<String> checkViewsConsistency (Integer dwUid, SchemaInfoVo svInfoVo, UserData user) throws DogmaException{
		// getBothConnection returns two connections in one array, kept here as bwCon at index 0
		// and dwCon at index 1. It is called before the try, so if it throws there is nothing to
		// close.
		DBConnection[] conns = DBManagerUtil.getBothConnection();
		DBConnection bwCon = conns[0];
		DBConnection dwCon = conns[1];
		try{
			// Both connections are passed on, which is why the commit and the rollback act on the
			// whole array.
			Collection<String> viewsCollection = BIFacade.getInstance().checkViewsConsistency(bwCon, dwCon, dwUid, svInfoVo, user);
			// commit and rollback take the whole array, so they act on both connections from
			// getBothConnection.
			DBManagerUtil.commit(conns);
			return viewsCollection;
		}catch (DAOException exc) {
			DBManagerUtil.rollback(conns);
			throw new DogmaException(exc);
		}catch(DogmaException e){
			DBManagerUtil.rollback(conns);
			// As in updateImage, the DogmaException is rethrown unwrapped after both connections
			// are rolled back.
			throw e;
		}finally{
			DBManagerUtil.close(conns);
		}		
	}
	
	public Collection<CubeVo> getCubesUsingEntityCube(Integer subprocessId, Integer cubeTypeId, Integer tenant) throws DogmaException{
		DBConnection biCon = DBManagerUtil.getBiConnection();
		try {
			return BIFacade.getInstance().getCubesUsingEntityCube(biCon, subprocessId, cubeTypeId, tenant);
		} catch(DogmaException e){
			// Only a DogmaException rolls the BI connection back, and it is then wrapped in a new
			// one. Any other exception goes straight to the finally and the close.
			DBManagerUtil.rollback(biCon);
			throw new DogmaException(e);
		}finally{
			DBManagerUtil.close(biCon);
		}		
	}
	
	public Collection<CubeVo> getCubesUsingProcessCube(Integer processId, Integer cubeTypeId, Integer tenant) throws DogmaException{
		DBConnection biCon = DBManagerUtil.getBiConnection();
		try {
			return BIFacade.getInstance().getCubesUsingProcessCube(biCon, processId, cubeTypeId, tenant);
		} catch(DogmaException e){
			DBManagerUtil.rollback(biCon);
			throw new DogmaException(e);
		}finally{
			DBManagerUtil.close(biCon);
		}		
	}
	
	public Collection<Object> verifyWidgetKPIBusClasses(WidgetVo vo) throws DogmaException{
		// This call and the one-argument executeWidgetQuery open no connection in this class.
		return BIFacade.getInstance().verifyWidgetKPIBusClasses(vo);
	}

	public Collection<Object> executeWidgetQuery(WidgetVo vo) throws DogmaException{
		return BIFacade.getInstance().executeWidgetQuery(vo);
	}
	
	/**
	 * The caller supplies both connections and keeps ownership of them. Nothing here commits,
	 * rolls them back or closes them.
	 */
	public Collection<Object> executeWidgetQuery(DBConnection operConnection, DBConnection biConnection, WidgetVo vo) throws DogmaException{
		return BIFacade.getInstance().executeWidgetQuery(operConnection, biConnection, vo);
	}
	
	public Collection<WidgetVo> getWidgetAll (boolean showAll) throws DogmaException{
		DBConnection apiaCon = DBManagerUtil.getApiaConnection();
		try{
			return BIFacade.getInstance().getWidgetAll(apiaCon, showAll);
		}finally{
			DBManagerUtil.close(apiaCon);
		}		
	}
	
	
	
	public Collection<DashboardVo> getAllDashboards (Integer dashboardType) throws DogmaException{
		
		DBConnection apiaCon = DBManagerUtil.getApiaConnection();
		try{
			return BIFacade.getInstance().getAllDashboards(apiaCon, dashboardType);
		}finally{
			DBManagerUtil.close(apiaCon);
		}		
	}
	
	public Collection<DashboardVo> getAllLandingPageDashboards (Integer userId) throws DogmaException{
		
		DBConnection apiaCon = DBManagerUtil.getApiaConnection();
		try{
			return BIFacade.getInstance().getAllLandingPageDashboards(apiaCon, userId);
		}finally{
			DBManagerUtil.close(apiaCon);
		}		
	}
	
	public Collection<UsrDashboardVo> getAllPrfUsrDashboards(Integer userId, String profileUid) throws DogmaException{
		DBConnection apiaCon = DBManagerUtil.getApiaConnection();
		try{
			// profileUid is a String, while userId is an Integer. Both are passed on as they are.
			return BIFacade.getInstance().getAllPrfUsrDashboards(apiaCon, userId, profileUid);
		}finally{
			DBManagerUtil.close(apiaCon);
		}
		
	}
	
	public UsrDashboardVo getUsrDashboard(Integer dashboardUserUid, String profileUserUid, Integer dashboardUid) throws DogmaException{
		DBConnection apiaCon = DBManagerUtil.getApiaConnection();
		try{
			// The three identifiers are forwarded in the same order they are received.
			return BIFacade.getInstance().getUsrDashboard(apiaCon, dashboardUserUid, profileUserUid, dashboardUid);			
		}finally{
			DBManagerUtil.close(apiaCon);
		}
	}
	
	/**
	 * This is a read-only call, so the connection is closed without a commit.
	 */
	public Collection<UsrDashboardVo> getUsrDashboards(Integer userId, String context) throws DogmaException{
		DBConnection conn = DBManagerUtil.getApiaConnection();
		try{
			return BIFacade.getInstance().getUsrDashboards(conn, userId, context);
		}finally{
			DBManagerUtil.close(conn);	
		}
	}
	
	/**
	 * This is the pattern for writes: commit on success, roll back on either checked exception
	 * type, then close. A DAOException is wrapped in a DogmaException so callers see one exception
	 * type, and a DogmaException is rethrown unchanged.
	 */
	public void updateUsrDashboard(UsrDashboardVo usrDashboardVo, String context) throws DogmaException{
		DBConnection conn = DBManagerUtil.getApiaConnection();
		try{
			BIFacade.getInstance().updateUsrDashboard(conn, usrDashboardVo, context);
			DBManagerUtil.commit(conn);
		} catch (DAOException e1) {
			DBManagerUtil.rollback(conn);
			throw new DogmaException(e1);
		} catch (DogmaException e1) {
			DBManagerUtil.rollback(conn);
			throw e1;
		}finally{
			DBManagerUtil.close(conn);	
		}
	}	

	public DashboardVo getPredeterminedDashboard(Integer userId) throws DogmaException {
		DBConnection conn = DBManagerUtil.getApiaConnection();
		try{
			return BIFacade.getInstance().getPredeterminedDashboard(conn, userId);
		} finally{
			DBManagerUtil.close(conn);	
		}
	}

	public DashboardVo getPredeterminedLandingPageDashboard(Integer userId) throws DogmaException {
		DBConnection conn = DBManagerUtil.getApiaConnection();
		try{
			return BIFacade.getInstance().getPredeterminedLandingPageDashboard(conn, userId);
		} finally{
			DBManagerUtil.close(conn);	
		}
	
	}

	/**
	 * This builds the periodicity combo options without touching the database. It always returns
	 * the same eight entries in this order, from every minute up to every year. The value is the
	 * fixed key, and only the text is localized through the user's labels.
	 */
	public Collection<CmbDataVo> getAllPeriodicity(UserData userData) {
		Collection<CmbDataVo> periodicity = new ArrayList<CmbDataVo>();
		userData.getLabelSetId();
		CmbDataVo dataVo = null;
		
		//every_minute
		dataVo = new CmbDataVo();
		// The stored key stays the same whatever the language, while the label text varies with
		// userData.
		dataVo.setValue("every_minute");
		dataVo.setText(LabelManager.getName(userData, "lblPerEveMin"));
		periodicity.add(dataVo);
		
		//every_quarter
		dataVo = new CmbDataVo();
		dataVo.setValue("every_quarter");
		dataVo.setText(LabelManager.getName(userData, "lblPerEveQua"));
		periodicity.add(dataVo);
		
		//every_half_hour
		dataVo = new CmbDataVo();
		dataVo.setValue("every_half_hour");
		dataVo.setText(LabelManager.getName(userData, "lblPerEveHal"));
		periodicity.add(dataVo);
		
		//every_hour
		dataVo = new CmbDataVo();
		dataVo.setValue("every_hour");
		dataVo.setText(LabelManager.getName(userData, "lblPerEveHou"));
		periodicity.add(dataVo);
		
		//every_day
		dataVo = new CmbDataVo();
		dataVo.setValue("every_day");
		dataVo.setText(LabelManager.getName(userData, "lblPerEveDay"));
		periodicity.add(dataVo);
		
		//every_week
		dataVo = new CmbDataVo();
		dataVo.setValue("every_week");
		dataVo.setText(LabelManager.getName(userData, "lblPerEveWee"));
		periodicity.add(dataVo);
		
		//every_month
		dataVo = new CmbDataVo();
		dataVo.setValue("every_month");
		dataVo.setText(LabelManager.getName(userData, "lblPerEveMon"));
		periodicity.add(dataVo);
		
		//every_year
		dataVo = new CmbDataVo();
		dataVo.setValue("every_year");
		dataVo.setText(LabelManager.getName(userData, "lblPerEveYea"));
		periodicity.add(dataVo);
		
		return periodicity;
	}

	/**
	 * This runs on its own connection with no commit here, so any write it makes is not committed
	 * by this method.
	 */
	public void widgetErrorNotification(WidgetVo widgetVo, String reportName,
			String scheduleName, UserData userData) throws DogmaException {
		
		DBConnection conn = DBManagerUtil.getApiaConnection();
		try{
			BIFacade.getInstance().widgetErrorNotification(conn, widgetVo, reportName, scheduleName, userData);
		}finally{
			DBManagerUtil.close(conn);	
		}
	}

	/**
	 * This opens two connections at once. Index 0 is the Apia connection and index 1 the BI
	 * connection, and both are passed in that order. The whole array is closed together in
	 * finally.
	 */
	public String getWidgetsXML(String contextVal) throws DogmaException{
		DBConnection[] conn = DBManagerUtil.getBothConnection();
		DBConnection apiaConn = conn[0];
		DBConnection biConn = conn[1];
		try{
			return BIFacade.getInstance().getWidgetsXML(apiaConn, biConn, contextVal);
		}finally{
			DBManagerUtil.close(conn);	
		}
	}

	/**
	 * This reads on the Apia connection only, unlike getWidgetsXML, which needs both.
	 */
	public String getWidgetsEnvXML(String contextVal, Integer dashboardId) throws DogmaException{
		DBConnection conn = DBManagerUtil.getApiaConnection();
		try{
			return BIFacade.getInstance().getWidgetEnvironmentXML(conn, contextVal, dashboardId);
		}finally{
			DBManagerUtil.close(conn);	
		}
	}
	
	public Collection<WidgetVo> getWidgetsUsingCube(Integer cubeId) throws DogmaException{
		DBConnection conn = DBManagerUtil.getApiaConnection();
		try{
			return BIFacade.getInstance().getWidgetsUsingCube(conn, cubeId);
		}finally{
			DBManagerUtil.close(conn);	
		}
	}

	public String getWidgetPropValue(Integer widget_id, String propertyName) throws DogmaException{
		DBConnection conn = DBManagerUtil.getApiaConnection();
		try{
			return BIFacade.getInstance().getWidgetPropertyValue(conn, widget_id, propertyName);
		}finally{
			DBManagerUtil.close(conn);	
		}
	}
	
	public HashMap<Integer, Collection<CmbDataVo>> getWidChiHistValues(Integer widgetId) throws DogmaException{
		DBConnection conn = DBManagerUtil.getApiaConnection();
		try{
			return BIFacade.getInstance().getWidgetChildHistoryValues(conn, widgetId);
		}finally{
			DBManagerUtil.close(conn);	
		}
	}

	/**
	 * When filterUser is false, userId is passed through to BIFacade along with the flag, and
	 * BIFacade decides how to use them.
	 */
	public Collection<WidgetVo> getDashboardWidgets(Integer dashBoardId, Integer userId, boolean filterUser) throws DogmaException{
		DBConnection conn = DBManagerUtil.getApiaConnection();
		try{
			return BIFacade.getInstance().getDsahboardWidgets(conn, dashBoardId, userId, filterUser);
		}finally{
			DBManagerUtil.close(conn);	
		}
	}

	/**
	 * This reads widget properties on the Apia connection. The result map is keyed by property
	 * name, as given by BIFacade.
	 */
	public HashMap<String, WidPropertiesVo> getWidgetsProps(Integer widgetId) throws DogmaException{
		DBConnection conn = DBManagerUtil.getApiaConnection();
		try{
			return BIFacade.getInstance().getWidgetProperties(conn, widgetId);
		}finally{
			DBManagerUtil.close(conn);	
		}
	}

	/**
	 * The page number and page size are passed straight through, and the paging is applied by
	 * BIFacade.
	 */
	public NavigationVo getWidgetList(Integer pageNumber, Integer pageSize, WidgetFilterVo filter) throws DogmaException{
		DBConnection conn = DBManagerUtil.getApiaConnection();
		try{
			return BIFacade.getInstance().getWidgetList(conn, pageNumber, pageSize, filter);
		}finally{
			DBManagerUtil.close(conn);	
		}
	}

	public Collection<WidQryFilterVo> getWidgetQryFilters(Integer widgetId, Integer userId) throws DogmaException{
		DBConnection conn = DBManagerUtil.getApiaConnection();
		try{
			return BIFacade.getInstance().getWidgetQueryFilters(conn, widgetId, userId);
		}finally{
			DBManagerUtil.close(conn);	
		}
	}

	/**
	 * This is read-only. The SQL text comes from BIFacade for this widget and user.
	 */
	public String getWidgetSQL(Integer widgetId, Integer userId) throws DogmaException{
		DBConnection conn = DBManagerUtil.getApiaConnection();
		try{
			return BIFacade.getInstance().getWidgetSQL(conn, widgetId, userId);
		}finally{
			DBManagerUtil.close(conn);	
		}
	}

	public WidSqlVo getWidSqlVo(Integer widgetId, Integer userId) throws DogmaException{
		DBConnection conn = DBManagerUtil.getApiaConnection();
		try{
			return BIFacade.getInstance().getWidSqlVo(conn, widgetId, userId);
		}finally{
			DBManagerUtil.close(conn);	
		}
	}

	public String getWidHtmlCode(Integer widgetId, Integer userId) throws DogmaException{
		DBConnection conn = DBManagerUtil.getApiaConnection();
		try{
			return BIFacade.getInstance().getWidgetHtmlCode(conn, widgetId, userId);
		}finally{
			DBManagerUtil.close(conn);	
		}
	}

	public HashMap<Integer, String> getBDHistory(WidgetVo widgetVo) throws DogmaException{
		DBConnection conn = DBManagerUtil.getApiaConnection();
		try{
			return BIFacade.getInstance().getWidgetBDHistory(conn, widgetVo);
		}finally{
			DBManagerUtil.close(conn);	
		}
	}

	public Date getWidgetLastUpdate(Integer widgetId, Integer userId) throws DogmaException{
		DBConnection conn = DBManagerUtil.getApiaConnection();
		try{
			return BIFacade.getInstance().getWidgetLastUpdate(conn, widgetId, userId);
		}finally{
			DBManagerUtil.close(conn);	
		}
	}

	/**
	 * The minimum and maximum values are forwarded unchanged, and the zone is computed by
	 * BIFacade.
	 */
	public WidKpiZoneVo getWidKpiZone(Integer widgetId, Integer userId, Double minVal, Double maxVal) throws DogmaException{
		DBConnection conn = DBManagerUtil.getApiaConnection();
		try{
			return BIFacade.getInstance().getWidgetKpiZone(conn, widgetId, userId, minVal, maxVal);
		}finally{
			DBManagerUtil.close(conn);	
		}
	}

	/**
	 * This commits even though the name reads like a query. Anything the next-value computation
	 * writes through this connection is kept only because of this commit, and both checked
	 * exception types roll it back.
	 */
	public Collection<Object> getNextValue(HashMap<Integer, WidgetVo> widgetsById, WidgetVo widgetVo, boolean onlyImpacted, UserData userData) throws DogmaException{
		DBConnection conn = DBManagerUtil.getApiaConnection();
		try{
			Collection<Object> resultCol = BIFacade.getInstance().getWidgetNextValue(conn, widgetsById, widgetVo, onlyImpacted, userData);
			
			// The commit has to happen before returning, because the connection is closed in
			// finally right after.
			DBManagerUtil.commit(conn);
			
			return resultCol;
		}catch (DAOException e1) {
			DBManagerUtil.rollback(conn);
			throw new DogmaException(e1);
		} catch (DogmaException e1) {
			DBManagerUtil.rollback(conn);
			throw e1;
		}finally{
			DBManagerUtil.close(conn);	
		}
	}

	/**
	 * This is a read-only check on the Apia connection.
	 */
	public boolean isFather(Integer widgetId) throws DogmaException{
		DBConnection conn = DBManagerUtil.getApiaConnection();
		try{
			return BIFacade.getInstance().isWigetFather(conn, widgetId);
		}finally{
			DBManagerUtil.close(conn);	
		}
	}

	/**
	 * This is shorthand for the two-argument overload with a null userId.
	 */
	public Collection<? extends BasicVo> getWidgetDependencies(Integer widgetId) throws DogmaException{
		return getWidgetDependencies(widgetId, null);
	}
	
	public Collection<? extends BasicVo> getWidgetDependencies(Integer widgetId, Integer userId) throws DogmaException{
		DBConnection conn = DBManagerUtil.getApiaConnection();
		try{
			return BIFacade.getInstance().getWidgetDependencies(conn, widgetId, userId);
		}finally{
			DBManagerUtil.close(conn);	
		}
	}

	public Collection<WidgetVo> getWidgetChilds(Integer widgetId) throws DogmaException{
		DBConnection conn = DBManagerUtil.getApiaConnection();
		try{
			return BIFacade.getInstance().getWidgetChilds(conn, widgetId);
		}finally{
			DBManagerUtil.close(conn);	
		}		
	}
	
	public Collection<DshWidCommentVo> getWidgetComments(Integer widgetId, Integer dashboardId) throws DogmaException{
		DBConnection conn = DBManagerUtil.getApiaConnection();
		try{
			return BIFacade.getInstance().getWidgetComments(conn, widgetId, dashboardId);
		}finally{
			DBManagerUtil.close(conn);	
		}		
	}

	/**
	 * A false result from BIFacade commits nothing. A DAOException is rolled back and reported as
	 * false instead of being thrown, so callers must check the return value rather than catch. A
	 * DogmaException still propagates, with no explicit rollback.
	 */
	public boolean saveWidgetComment(DshWidCommentVo commentVo) throws DogmaException{
		DBConnection conn = DBManagerUtil.getApiaConnection();
		try{
			boolean result = BIFacade.getInstance().saveWidgetComment(conn, commentVo);
			
			// Committing only on a true result leaves a false outcome uncommitted when the
			// connection is closed.
			if(result){
				DBManagerUtil.commit(conn);
			}
			
			return result; 
		}catch (DAOException e1) {
			DBManagerUtil.rollback(conn);
			// Returning false from the catch means this DAOException never reaches the caller.
			return false;
		}finally{
			DBManagerUtil.close(conn);	
		}		
	}
	
	/**
	 * Same contract as saveWidgetComment: commit only on true, and a DAOException becomes false
	 * after rollback.
	 */
	public boolean removeAllComments(Integer widgetId, Integer dashboardId, Integer userId) throws DogmaException{
		DBConnection conn = DBManagerUtil.getApiaConnection();
		try{
			boolean result = BIFacade.getInstance().removeAllComments(conn, widgetId, dashboardId, userId);
			
			if(result){
				DBManagerUtil.commit(conn);
			}
			
			return result; 
		}catch (DAOException e1) {
			DBManagerUtil.rollback(conn);
			return false;
		}finally{
			DBManagerUtil.close(conn);	
		}		
	}
	
	
	/**
	 * Same contract as saveWidgetComment: commit only on true, and a DAOException becomes false
	 * after rollback.
	 */
	public boolean removeAllDshPanelComments(Integer dshBoardVoId, Integer dshPaneldId) throws DogmaException{
		DBConnection conn = DBManagerUtil.getApiaConnection();
		try{
			boolean result = BIFacade.getInstance().removeAllDshPanelComments(conn, dshBoardVoId, dshPaneldId);
			
			if(result){
				DBManagerUtil.commit(conn);
			}
			
			return result; 
		}catch (DAOException e1) {
			DBManagerUtil.rollback(conn);
			return false;
		}finally{
			DBManagerUtil.close(conn);	
		}		
	}
	
	/**
	 * A DAOException is rolled back and swallowed, so a failed delete returns normally and the
	 * caller cannot tell it apart from success. A DogmaException propagates without explicit
	 * rollback.
	 */
	public void removeComments(Collection<Integer> commentIds) throws DogmaException{
		DBConnection conn = DBManagerUtil.getApiaConnection();
		try{
			 BIFacade.getInstance().removeComments(conn, commentIds);
			 DBManagerUtil.commit(conn);
		}catch (DAOException e1) {
			// The rollback is the only handling, and execution then continues to finally and
			// returns normally.
			DBManagerUtil.rollback(conn);
		}finally{
			DBManagerUtil.close(conn);	
		}		
		
	}
	
	/**
	 * Same as removeComments: a DAOException is rolled back and not rethrown.
	 */
	public void removeComment(Integer commentId) throws DogmaException{
		DBConnection conn = DBManagerUtil.getApiaConnection();
		try{
			 BIFacade.getInstance().removeComment(conn, commentId);
			 DBManagerUtil.commit(conn);
		}catch (DAOException e1) {
			// The rollback is the only handling, and execution then continues to finally and
			// returns normally.
			DBManagerUtil.rollback(conn);
		}finally{
			DBManagerUtil.close(conn);	
		}		
		

	}
	
	/**
	 * This is read-only and returns BIFacade's value unchanged.
	 */
	public String getLastHistValue(Integer widId, Integer hisId) throws DogmaException{
		DBConnection conn = DBManagerUtil.getApiaConnection();
		try{
			return BIFacade.getInstance().getWidgetLastHistValue(conn, widId, hisId);
		}finally{
			DBManagerUtil.close(conn);	
		}
	}
	
	public String getWidgetFilters(WidgetVo widgetVo, UserData userData) throws DogmaException{
		DBConnection conn = DBManagerUtil.getApiaConnection();
		try{
			return BIFacade.getInstance().getWidgetFilters(conn, widgetVo, userData);
		}finally{
			DBManagerUtil.close(conn);	
		}
	}

	/**
	 * This is the only single-connection method here that uses the BI connection instead of the
	 * Apia one.
	 */
	public String getWidgetUsingView(Integer viewId, Integer userId) throws DogmaException{
		DBConnection conn = DBManagerUtil.getBiConnection();
		try{
			return BIFacade.getInstance().getWidgetUsingView(conn, viewId, userId);
		}finally{
			DBManagerUtil.close(conn);
		}		
	}
	
	public BusClaParameterVo getWidgetBusClaParValue(WidgetVo widgetVo) throws DogmaException{
		DBConnection conn = DBManagerUtil.getApiaConnection();
		try{
			return BIFacade.getInstance().getWidgetBusClaParValue(conn, widgetVo);
		}finally{
			DBManagerUtil.close(conn);
		}		
	}
	
	/**
	 * The widget and its bindings, accesses and reports are all written in a single transaction
	 * and commit or roll back together.
	 */
	public void updateWidget(WidgetVo widgetVo,
							 WidgetParBindingsVo parBinVo,
							 HashMap<String, Collection<Collection<BusClaParBindingVo>>> busClaParBin, 
							 Collection<ObjAccessVo> accesos, 
							 Collection<WidInformationVo> informes, UserData userData) throws DogmaException{
		DBConnection conn = DBManagerUtil.getApiaConnection();
		try{				
			BIFacade.getInstance().updateWidget(conn, widgetVo, parBinVo, busClaParBin, accesos, informes, userData);
			DBManagerUtil.commit(conn);
		} catch (DAOException e1) {
			DBManagerUtil.rollback(conn);
			throw new DogmaException(e1);
		}catch (DogmaException e1) {
			DBManagerUtil.rollback(conn);
			throw e1;
		}finally{
			DBManagerUtil.close(conn);
		}		
	}
	
	/**
	 * The widget and its bindings, accesses and reports are all inserted in a single transaction
	 * and commit or roll back together.
	 */
	public void insertWidget(WidgetVo widgetVo, 
			  				 WidgetParBindingsVo parBinVo, 
			  				 HashMap<String, Collection<Collection<BusClaParBindingVo>>> busClaParBin, 
			  				 Collection<ObjAccessVo> accesos, 
			  				 Collection<WidInformationVo> informes, UserData userData) throws DogmaException{
		DBConnection conn = DBManagerUtil.getApiaConnection();
		try{		
			BIFacade.getInstance().insertWidget(conn, widgetVo, parBinVo, busClaParBin, accesos, informes, userData);
			DBManagerUtil.commit(conn);
		} catch (DAOException e1) {
			DBManagerUtil.rollback(conn);
			throw new DogmaException(e1);
		}catch (DogmaException e1) {
			DBManagerUtil.rollback(conn);
			throw e1;
		}finally{
			DBManagerUtil.close(conn);
		}		
	}

	/**
	 * The whole collection is removed in one transaction, so a failure on any widget rolls back
	 * the removal of all of them.
	 */
	public Collection<Object> removeWidget(Collection<WidgetVo> widgetVoCol, UserData userData) throws DogmaException{		
		DBConnection conn = DBManagerUtil.getApiaConnection();
		try{
			Collection<Object> deleteWidget = BIFacade.getInstance().removeWidget(conn,widgetVoCol, userData);
			DBManagerUtil.commit(conn);
			// The result is returned only after the commit.
			return deleteWidget;
		} catch (DAOException e1) {
			DBManagerUtil.rollback(conn);
			throw new DogmaException(e1);
		}catch (DogmaException e1) {
			DBManagerUtil.rollback(conn);
			throw e1;
		}finally{
			DBManagerUtil.close(conn);
		}
	}

	/**
	 * Like removeWidget, this uses one transaction for the whole collection, but it returns
	 * BIFacade's DeleteResultVo instead of a collection.
	 */
	public DeleteResultVo removeWidgets(Collection<WidgetVo> widgetVoCol, UserData userData) throws DogmaException{		
		DBConnection conn = DBManagerUtil.getApiaConnection();
		try{
			DeleteResultVo deleteWidget = BIFacade.getInstance().removeWidgets(conn,widgetVoCol, userData);
			DBManagerUtil.commit(conn);
			// The result is returned only after the commit.
			return deleteWidget;
		} catch (DAOException e1) {
			DBManagerUtil.rollback(conn);
			throw new DogmaException(e1);
		}catch (DogmaException e1) {
			DBManagerUtil.rollback(conn);
			throw e1;
		}finally{
			DBManagerUtil.close(conn);
		}
	}

	/**
	 * The clone is committed as one unit, and if it fails it is rolled back.
	 */
	public void cloneWidget(Integer dashBoardPanelId, Integer panelId, WidgetVo widgetVo, UserData userData) throws DogmaException{
		DBConnection conn = DBManagerUtil.getApiaConnection();
		try{
			BIFacade.getInstance().cloneWidget(conn, dashBoardPanelId, panelId, widgetVo, userData);
			DBManagerUtil.commit(conn);
		} catch (DAOException e1) {
			DBManagerUtil.rollback(conn);
			throw new DogmaException(e1);
		}catch (DogmaException e1) {
			DBManagerUtil.rollback(conn);
			throw e1;
		}finally{
			DBManagerUtil.close(conn);
		}		
	}
	
	/**
	 * The catch only rethrows, and the finally still closes the connection.
	 */
	public WidgetVo getWidget(Integer widgetId, Integer userId, boolean fullFill) throws DogmaException{		
		DBConnection conn = DBManagerUtil.getApiaConnection();
		try{
			return BIFacade.getInstance().getWidget(conn, widgetId, userId, fullFill);
		}catch (DogmaException e1) {
			throw e1;
		}finally{
			DBManagerUtil.close(conn);
		}	
	}

	/**
	 * The catch only rethrows, and the finally still closes the connection.
	 */
	public WidgetVo getWidgetBySchedulerId(Integer schId, Integer userId) throws DogmaException{
		DBConnection conn = DBManagerUtil.getApiaConnection();
		try{
			return BIFacade.getInstance().getWidgetBySchedulerId(conn, schId, userId);
		}catch (DogmaException e1) {
			throw e1;
		}finally{
			DBManagerUtil.close(conn);
		}
	}

	/**
	 * This is read-only. onlyPrv and fullFill are passed unchanged to BIFacade.
	 */
	public DashboardVo getDashboard(Integer dashboardId, Integer userId, boolean onlyPrv, boolean fullFill) throws DogmaException{
		DBConnection conn = DBManagerUtil.getApiaConnection();
		try{
			return BIFacade.getInstance().getDashboard(conn, dashboardId, userId, onlyPrv, fullFill);
		}finally{
			DBManagerUtil.close(conn);
		}		
	}

	/**
	 * The page number and page size are passed straight through, and the paging is applied by
	 * BIFacade.
	 */
	public NavigationVo getDashboardList(Integer pageNumber, Integer pageSize, DashboardFilterVo filterObj) throws DogmaException{
		DBConnection conn = DBManagerUtil.getApiaConnection();
		try{
			return BIFacade.getInstance().getDashboardList(conn, pageNumber, pageSize, filterObj);
		}finally{
			DBManagerUtil.close(conn);
		}
	}

	/**
	 * This reads dashboard properties on the Apia connection. The result map is keyed by property
	 * name, as given by BIFacade.
	 */
	public HashMap<String, WidPropertiesVo> getDshProps(Integer dashboardId) throws DogmaException{
		DBConnection conn = DBManagerUtil.getApiaConnection();
		try{
			return BIFacade.getInstance().getDashboardProperties(conn, dashboardId);
		}finally{
			DBManagerUtil.close(conn);
		}
	}

	/**
	 * The new id is returned only after the commit succeeds. If the commit or the creation throws,
	 * no id reaches the caller.
	 */
	public Integer createNewDashboardFunctionality(DashboardVo dashboardVo, String context) throws DogmaException{
		DBConnection conn = DBManagerUtil.getApiaConnection();
		try{
			Integer newDashId = BIFacade.getInstance().createDashboardNewFunctionality(conn, dashboardVo, context);
			DBManagerUtil.commit(conn);
			
			return newDashId;
		} catch (DAOException e1) {
			DBManagerUtil.rollback(conn);
			throw new DogmaException(e1);
		} catch (DogmaException e1) {
			DBManagerUtil.rollback(conn);
			throw e1;
		}finally{
			DBManagerUtil.close(conn);	
		}
	}
	/**
	 * Removes the given dashboards on the Apia connection in one transaction and returns whatever
	 * BIFacade reports for them.
	 */
	public Collection<Object> removeDashboard( Collection<DashboardVo> dashboards, String user )
	throws DogmaException {
		// The connection is taken before the try, so if getting it fails there is nothing to roll
		// back or close.
		DBConnection con_ = DBManagerUtil.getApiaConnection();
		Collection<Object> resultList_ = null;
		
		
		// Remove the dashboards and commit
		try {
			resultList_ = BIFacade.getInstance().removeDashboard(con_,dashboards,user);
			DBManagerUtil.commit(con_);
		}catch (DAOException e) {
			DBManagerUtil.rollback(con_);
			throw new DogmaException(e);
		}catch( DogmaException de ) {
			DBManagerUtil.rollback(con_);
			throw de;
		}finally {
			DBManagerUtil.close(con_);
		}
		
		return resultList_;
	}
	
	
	/**
	 * This overload reads on the BI connection, while the DashboardVo overload below reads on the
	 * Apia connection. Keep each on its own database when changing either one.
	 */
	public Collection<? extends BasicVo> getDashboardDependencies( Integer id )
	throws DogmaException {
		// Stays null only when the call throws, and then the exception propagates, so the null is
		// never returned.
		Collection<? extends BasicVo> result = null;
		DBConnection con_ = DBManagerUtil.getBiConnection();
		try {
			result = BIFacade.getInstance().getDashboardDependencies(con_,id);
		}finally {
			DBManagerUtil.close(con_);
		}
		
		return result;
	}
	
	
	/**
	 * Same question as the id overload, but keyed by a DashboardVo and answered from the Apia
	 * connection.
	 */
	public Collection<? extends BasicVo> getDashboardDependencies( DashboardVo dashboard )
	throws DogmaException {
		Collection<? extends BasicVo> result = null;
		DBConnection con_ = DBManagerUtil.getApiaConnection();
		try {
			result = BIFacade.getInstance().getDashboardDependencies(con_,dashboard);
		}finally {
			DBManagerUtil.close(con_);
		}
		
		return result;
	}
	
	
	/**
	 * Looks up one dashboard by environment and numeric id. The overload below does the same by
	 * name.
	 */
	public DashboardVo getDashboard( Integer envId, Integer id )
	throws DogmaException {
		DBConnection con_ = DBManagerUtil.getApiaConnection();
		DashboardVo result = null;
		try {
			result = BIFacade.getInstance().getDashboard(con_, envId, id);
		}finally {
			DBManagerUtil.close(con_);
		}
		
		return result;
	}
	
	
	public DashboardVo getDashboard( Integer envId, String name )
	throws DogmaException {
		DBConnection con_ = DBManagerUtil.getApiaConnection();
		DashboardVo result = null;
		try {
			result = BIFacade.getInstance().getDashboard(con_, envId, name);
		}finally {
			DBManagerUtil.close(con_);
		}
		
		return result;
	}
	
	
	/**
	 * Lists view properties for a process from the BI database.
	 */
	public Collection<VwPropertiesVo> getVwProperties( Integer process )
	throws DogmaException {
		DBConnection con_ = DBManagerUtil.getBiConnection();
		Collection<VwPropertiesVo> result = null;
		try {
			result = BIFacade.getInstance().getVwProperties(con_,process);
		}finally {
			DBManagerUtil.close(con_);
		}
		
		return result;
	}
	
	
	/**
	 * Single property lookup, served by VwPropertiesService rather than BIFacade but still on the
	 * BI connection.
	 */
	public VwPropertiesVo getVwProperty( Integer process, Integer aProperty)
	throws DogmaException {
		DBConnection con_ = DBManagerUtil.getBiConnection();
		VwPropertiesVo result = null;
		try {
			result = VwPropertiesService.getInstance().getVwProperty(con_,process,aProperty);
		}finally {
			DBManagerUtil.close(con_);
		}
		
		return result;
	}
	
	
	/**
	 * Needs both databases. Read only, so the pair is closed without a commit or rollback.
	 */
	public String getVwDirectoryViews( Integer cloneId, String user )
	throws DogmaException {
		DBConnection[] cons = DBManagerUtil.getBothConnection();
		// getBothConnection returns the BI connection at index 0 and the Apia connection at index
		// 1. Swapping them would send each query to the wrong database.
		DBConnection biCon_ = cons[0], apiaCon_ = cons[1];
		String result = null;
		
		
		try {
			result = BIFacade.getInstance().getVwDirectoryViews(biCon_, apiaCon_, cloneId, user);
		}catch( DogmaException d ) {
			throw new DogmaException(d);
		}finally {
			DBManagerUtil.close(cons);
		}
		
		return result;
	}
	
	
	/**
	 * Inserts a view directory on the BI connection and commits it on its own. A failure rolls
	 * back only this insert.
	 */
	public void insertVwDirectory( VwDirectoryVo directory )
	throws DogmaException {
		DBConnection con_ = DBManagerUtil.getBiConnection();
		
		// Insert the directory and commit
		try {
			BIFacade.getInstance().insertVwDirectory(con_,directory);
			DBManagerUtil.commit(con_);
		}catch (DAOException e) {
			DBManagerUtil.rollback(con_);
			throw new DogmaException(e);
		}catch( DogmaException de ) {
			DBManagerUtil.rollback(con_);
			throw new DogmaException(de);
		}finally {
			DBManagerUtil.close(con_);
		}
	}
	
	
	/**
	 * Renames or updates a view directory identified by environment and id, in a single BI
	 * transaction.
	 */
	public void updateVwDirectory( Integer environment, Integer id, String name, String user )
	throws DogmaException {
		DBConnection con_ = DBManagerUtil.getBiConnection();
		
		// Update the directory and commit
		try {
			BIFacade.getInstance().updateVwDirectory(con_,environment,id,name,user);
			DBManagerUtil.commit(con_);
		}catch (DAOException e) {
			DBManagerUtil.rollback(con_);
			throw new DogmaException(e);
		}catch( DogmaException de ) {
			DBManagerUtil.rollback(con_);
			throw new DogmaException(de);
		}finally {
			DBManagerUtil.close(con_);
		}
	}
	
	
	/**
	 * Removes a workspace directory using both databases. The array overloads of commit, rollback
	 * and close act on both connections together.
	 */
	public void removeWsDirectory( Integer workspace, String views )
	throws DogmaException {
		
		DBConnection[] cons = DBManagerUtil.getBothConnection();
		DBConnection biCon_ = cons[0], apiaCon_ = cons[1];

		
		try {
			BIFacade.getInstance().removeWsDirectory(biCon_,apiaCon_,workspace,views);
			// Commit runs only after removeWsDirectory returns normally, so a failure in either
			// database leaves both uncommitted before the rollback.
			DBManagerUtil.commit(cons);
		}catch (DAOException e) {
			DBManagerUtil.rollback(cons);
			throw new DogmaException(e);
		}catch( DogmaException de ) {
			DBManagerUtil.rollback(cons);
			throw new DogmaException(de);
		}finally {
			DBManagerUtil.close(cons);
		}
	}
	
	
	/**
	 * Read-only check on the BI database. The primitive result is only assigned inside the try,
	 * and any exception propagates, so no default is needed.
	 */
	public boolean isDwProcessLoaded() throws DogmaException {
		DBConnection con_ = DBManagerUtil.getBiConnection();
		boolean result;
		
		try {
			result = BIFacade.getInstance().isDwProcessLoaded(con_);
		}finally {
			DBManagerUtil.close(con_);
		}
		
		return result;
	}
	
	
	/**
	 * Same check scoped to one environment.
	 */
	public boolean isEnvDwProcessLoaded( Integer environment ) throws DogmaException {
		DBConnection con_ = DBManagerUtil.getBiConnection();
		boolean result;
		
		try {
			result = BIFacade.getInstance().isEnvDwProcessLoaded(con_,environment);
		}finally {
			DBManagerUtil.close(con_);
		}
		
		return result;
	}
	
	
	/**
	 * Clones a cube across both databases and returns BIFacade's result. Both connections are
	 * committed together or rolled back together.
	 */
	public boolean cloneCube( CubeVo cube, String user, UserData userData )
	throws DogmaException {
		DBConnection connections_[] = DBManagerUtil.getBothConnection();
		// Here con is the BI connection (index 0) and con_ is the Apia connection (index 1). The
		// argument order to cloneCube relies on this.
		DBConnection con = connections_[0], con_ = connections_[1];
		boolean result = false;
		
		try {
			result = BIFacade.getInstance().cloneCube(con,con_,cube,user,userData);
			
			// Commit comes after cloneCube so that a partial clone in either database is never
			// committed.
			DBManagerUtil.commit(connections_);
		}catch( DAOException e ) {
			DBManagerUtil.rollback(connections_);
			throw new DogmaException(e);
		}catch( DogmaException de ) {
			DBManagerUtil.rollback(connections_);
			throw new DogmaException(de);
		}finally {
			DBManagerUtil.close(connections_);
		}
		
		return result;
	}
	
	/**
	 * The getFlashXml methods below are read only. Each builds an XML string through DesignFacade
	 * on a short-lived Apia connection that is closed before returning.
	 */
	public String getFlashXmlAttributes(Integer environment, String pool, Integer language, Integer process, final String user) throws DogmaException {
		DBConnection con_ = DBManagerUtil.getApiaConnection();
		String result_ = null;
		
		try {
			result_ = DesignFacade.getInstance().getFlashXmlAttributes(con_, environment, pool, language, process, user);
		}
		finally {
			DBManagerUtil.close(con_);
		}
		
		return result_;
	}
	
	public String getFlashXmlWSAttributes(Integer environment, String pool, Integer language, Integer process) throws DogmaException {
		DBConnection con_ = DBManagerUtil.getApiaConnection();
		String result_ = null;
		
		try {
			result_ = DesignFacade.getInstance().getFlashXmlWSAttributes(con_, environment, pool, language, process);
		}
		finally {
			DBManagerUtil.close(con_);
		}
		
		return result_;
	}

	public String getFlashXmlForms(Integer environment, String pool) throws DogmaException {
		DBConnection con_ = DBManagerUtil.getApiaConnection();
		String result_ = null;
		
		try {
			result_ = DesignFacade.getInstance().getFlashXmlForms(con_, environment, pool);
		}
		finally {
			DBManagerUtil.close(con_);
		}
		
		return result_;
	}
	
	public String getFlashXmlPools( Integer environment, String user ) throws DogmaException {
		DBConnection con_ = DBManagerUtil.getApiaConnection();
		String result_ = null;
		
		try {
			result_ = DesignFacade.getInstance().getFlashXmlPools(con_, environment, user);
		}
		finally {
			DBManagerUtil.close(con_);
		}
		
		return result_;
	}
	
	public String getFlashXmlProcesses( Integer environment, String pool ) throws DogmaException {
        DBConnection  con_ = DBManagerUtil.getApiaConnection();
        String result_ = null;
        
        try {
            result_ = DesignFacade.getInstance().getFlashXmlProcesses( con_, environment, pool );            
        } finally {
            DBManagerUtil.close( con_ );
        }
        
        return result_;
    }
	
	public String getFlashXmlRoles(Integer environment, String pool) throws DogmaException {
        DBConnection  con_ = DBManagerUtil.getApiaConnection();
        String result_ = null;
        
        try {
            result_ = DesignFacade.getInstance().getFlashXmlRoles( con_, environment, pool );            
        } finally {
            DBManagerUtil.close( con_ );
        }
        
        return result_;
    }
	
	public String getFlashXmlTasks(Integer environment, String user) throws DogmaException {
        DBConnection  con_ = DBManagerUtil.getApiaConnection();
        String result_ = null;
        
        try {
            result_ = DesignFacade.getInstance().getFlashXmlTasks( con_, environment, user );            
        } finally {
            DBManagerUtil.close( con_ );
        }
        
        return result_;
    }
	
	public String getFlashXmlBusEntForms(Integer environment, Integer language, String user) throws DogmaException {
        DBConnection  con_ = DBManagerUtil.getApiaConnection();
        String result_ = null;
        
        try {
            result_ = DesignFacade.getInstance().getFlashXmlBusEntForms( con_, environment, language, user );            
        } finally {
            DBManagerUtil.close( con_ );
        }
        
        return result_;
    }
	
	/**
	 * getBCLA is passed through unchanged to DesignFacade.getBusClass. The XML variant below takes
	 * the same flag.
	 */
	public Collection<BusClassVo> getBusClass(Integer environment, String busEntity, boolean getBCLA) throws DogmaException {
        Collection<BusClassVo> result_ = null;
        DBConnection  con_ = DBManagerUtil.getApiaConnection();
        
        try {
            result_ = DesignFacade.getInstance().getBusClass(con_, environment, busEntity, getBCLA);
        }
        finally {
            DBManagerUtil.close( con_ );
        }
        
        return result_;
    }
	
	public String getFlashXmlBusClass(Integer environment, String busEntity, boolean getBCLA) throws DogmaException {
        DBConnection  con_ = DBManagerUtil.getApiaConnection();
        String ret_ = null;
        
        try {
            ret_ = DesignFacade.getInstance().getFlashXmlBusClass(con_,environment, busEntity, getBCLA);
        } finally {
            DBManagerUtil.close( con_ );
        }
        
        return ret_;
    }
	
	public String getFlashXmlEventsXML(String category, String user) throws DogmaException {
		DBConnection  con_ = DBManagerUtil.getApiaConnection();
        String ret_ = null;
        
        try {
            ret_ = DesignFacade.getInstance().getFlashXmlEventsXML(con_, category, user);
        } finally {
            DBManagerUtil.close( con_ );
        }
        
		return ret_;
	}
	
	/**
	 * Returns the bindings for one entity as value objects. getFlashXmlBindingsXML returns the
	 * same kind of data as XML.
	 */
	public Collection<BusClaParameterVo> getBindings( Integer environment, Integer entityId ) throws DogmaException {
		Collection<BusClaParameterVo> result_ = null;
        DBConnection  con_ = DBManagerUtil.getApiaConnection();
        
        try {
            result_ = DesignFacade.getInstance().getBindings(con_, environment, entityId);
        }
        finally {
            DBManagerUtil.close( con_ );
        }
        
        return result_;
	}
		
	public String getFlashXmlBindingsXML(Integer environment, Integer entityId, String user) throws DogmaException {
		DBConnection  con_ = DBManagerUtil.getApiaConnection();
        String ret_ = null;
        
        try {
        	  ret_ = DesignFacade.getInstance().getFlashXmlBindings(con_, environment, entityId, user);
        } finally {
            DBManagerUtil.close( con_ );
        }
        
		return ret_;
	}

	public String getFlashXmlProperties(UserData userData, boolean isManager) throws DogmaException {
		DBConnection  con_ = DBManagerUtil.getApiaConnection();
        String result_ = null;
        
        try {
            result_ = DesignFacade.getInstance().getFlashXmlProperties(con_, userData, isManager);
        } finally {
            DBManagerUtil.close( con_ );
        }
        
        return result_;	
	}
	
	public String getFlashXmlForm( Integer id, Integer language ) throws DogmaException {
	    DBConnection  con_ = DBManagerUtil.getApiaConnection();
	    String result_ = null;
	    
	    try {
	        result_ = DesignFacade.getInstance().getFlashXmlForm(con_, id, language);
	    }
	    finally {
	        DBManagerUtil.close( con_ );
	    }
	    
	    return result_;
	}
	
	public Collection<CmbDataVo> getEntityAtts(Integer id, Integer language) throws DogmaException {
        Collection<CmbDataVo> result_ = null;
        DBConnection  con_ = DBManagerUtil.getApiaConnection();
        
        try {
            result_ = DesignFacade.getInstance().getEntityAtts( con_, id, language );
        }
        finally {
            DBManagerUtil.close( con_ );
        }
        
        return result_;
    }
	
	public String getFlashXmlEntityAtts(Integer id, Integer language) throws DogmaException {
        DBConnection  con_ = DBManagerUtil.getApiaConnection();
        String result_ = null;
        
        try {
            result_ = DesignFacade.getInstance().getFlashXmlEntityAtts(con_, id, language);
        } finally {
            DBManagerUtil.close( con_ );
        }
        
        return result_;
    }
	
	public String getFlashXmlEntities(Integer id) throws DogmaException {
        DBConnection  con_ = DBManagerUtil.getApiaConnection();
        String result_ = null;
        
        try {
            result_ = DesignFacade.getInstance().getFlashXmlEntities(con_, id);
        } finally {
            DBManagerUtil.close( con_ );
        }
        
        return result_;
    }
	
	/**
	 * xmlToAdd is handed to DesignFacade unchanged. getEvents below takes the same three arguments
	 * but returns value objects.
	 */
	public String getFlashXmlEvents(String type, String user, String xmlToAdd) throws DogmaException {
        DBConnection  con_ = DBManagerUtil.getApiaConnection();
        String result_ = null;
        
        try {
            result_ = DesignFacade.getInstance().getFlashXmlEvents(con_, type, user, xmlToAdd);
        } finally {
            DBManagerUtil.close( con_ );
        }
        
        return result_;
    }
	
	public Collection<EventVo> getEvents(String type, String user, String xmlToAdd) throws DogmaException {
		Collection<EventVo> result_ = null;
        DBConnection  con_ = DBManagerUtil.getApiaConnection();
        
        try {
            result_ = DesignFacade.getInstance().getEvents(con_, type, user, xmlToAdd);
        }
        finally {
            DBManagerUtil.close( con_ );
        }
        
        return result_;
    }
	
	public String getFlashXmlModalQuery(Integer entityId, String user) throws DogmaException {
        DBConnection  con_ = DBManagerUtil.getApiaConnection();
        String result_ = null;
        
        try {
            result_ = DesignFacade.getInstance().getFlashXmlModalQuery( con_, entityId, user );
        } finally {
            DBManagerUtil.close( con_ );
        }
        
        return result_;
    }
	
	public Collection<? extends BasicVo> getModalData( Integer entityId, final String user, final String filterStr ) throws DogmaException {
        Collection<? extends BasicVo> result_ = null;
        DBConnection  con_ = DBManagerUtil.getApiaConnection();
        
        try {
            result_ = DesignFacade.getInstance().getModalData( con_, entityId, user, filterStr);
        } finally {
            DBManagerUtil.close( con_ );
        }
        
        return result_;
	}
	
	/**
	 * Two lookups share this entry point. A non-null filter selects the filtered query, and a null
	 * filter falls back to the containing-text query for the entity.
	 */
	public Collection<? extends BasicVo> getModalDataContaining( Integer entityId, final String user, final String filterStr, final Object filter ) throws DogmaException {
        Collection<? extends BasicVo> result_ = null;
        DBConnection  con_ = DBManagerUtil.getApiaConnection();
        
        try {
            // When filter is non-null, entityId is not passed on, so the filter object alone
            // decides what is searched.
            if (filter !=null) {
            	result_ = DesignFacade.getInstance().getModalDataFiltered( con_, user, filter, filterStr);
            } else {
            	result_ = DesignFacade.getInstance().getModalDataContaining( con_, entityId, user, filterStr);
            }
            
        } finally {
            DBManagerUtil.close( con_ );
        }
        
        return result_;
    }
	
	public String getFlashXmlModalData( Integer entityId, final String user, final String filterStr) throws DogmaException {
        DBConnection  con_ = DBManagerUtil.getApiaConnection();
        String result_ = null;
        
        try {
            result_ = DesignFacade.getInstance().getFlashXmlModalData( con_, entityId, user, filterStr);
        } finally {
            DBManagerUtil.close( con_ );
        }
        
        return result_;
    }
	
	public String getFlashXmlStatus( Integer entityId, Integer attributeId ) throws DogmaException {
        DBConnection  con_ = DBManagerUtil.getApiaConnection();
        String result_ = null;
        
        try {
            result_ = DesignFacade.getInstance().getFlashXmlStatus( con_, entityId, attributeId );
        } finally {
            DBManagerUtil.close( con_ );
        }
        
        return result_;
    }
	
	public String getFlashXmlCustomTasks( Integer envId, final String user ) throws DogmaException {
		DBConnection  con_ = DBManagerUtil.getApiaConnection();
        String result_ = null;
        
        try {
            result_ = DesignFacade.getInstance().getFlashXmlCustomTasks( con_, envId, user);
        } finally {
            DBManagerUtil.close( con_ );
        }
        
        return result_;
	}
	
	/**
	 * start is passed through to DesignFacade as the paging position for the NavigationVo result.
	 */
	public NavigationVo getArtifactList( Integer envId, Integer start, ArtifactFilterVo filter ) throws DogmaException {
		DBConnection  con_ = DBManagerUtil.getApiaConnection();
        NavigationVo  result_ = null;
        
        try {
            result_ = DesignFacade.getInstance().getArtifactList( con_, envId, start, filter );
        } finally {
            DBManagerUtil.close( con_ );
        }
        
        return result_;
	}
	
	public Collection<? extends BasicVo> getArtifactDependencies( Integer envId, Integer artifact ) throws DogmaException {
        Collection<? extends BasicVo> result_ = null;
        DBConnection  con_ = DBManagerUtil.getApiaConnection();
        
        try {
            result_ = DesignFacade.getInstance().getArtifactDependencies( con_, envId, artifact );
        } finally {
            DBManagerUtil.close( con_ );
        }
        
        return result_;
    }
	
	public ArtifactVo getArtifact( Integer envId, Integer artifactId ) throws DogmaException {
		DBConnection  con_ = DBManagerUtil.getApiaConnection();
        ArtifactVo  result_ = null;
        
        try {
            result_ = DesignFacade.getInstance().getArtifact( con_, envId, artifactId );
        } finally {
            DBManagerUtil.close( con_ );
        }
        
        return result_;
	}
	
	/**
	 * Inserts an artifact on the Apia connection and commits it as a single transaction. userData
	 * goes to DesignFacade along with it.
	 */
	public void insertArtifact( ArtifactVo artifact, UserData userData  ) throws DogmaException {
		DBConnection  con_ = DBManagerUtil.getApiaConnection();
		
		try {
            DesignFacade.getInstance().insertArtifact( con_, artifact, userData );
            DBManagerUtil.commit( con_ );
        } catch( DAOException daoEx ) {
            DBManagerUtil.rollback( con_ );
            throw new DogmaException( daoEx );
        } catch( DogmaException de ) {
            DBManagerUtil.rollback( con_ );
            throw new DogmaException( de );
        } finally {
            DBManagerUtil.close( con_ );
        }
	}
	
	/**
	 * Updates an artifact, following the same commit and rollback rules as insertArtifact.
	 */
	public void updateArtifact( ArtifactVo artifact, UserData userData  ) throws DogmaException {
		DBConnection  con_ = DBManagerUtil.getApiaConnection();
		
		try {
            DesignFacade.getInstance().updateArtifact( con_, artifact, userData );
            DBManagerUtil.commit( con_ );
        } catch( DAOException daoEx ) {
            DBManagerUtil.rollback( con_ );
            throw new DogmaException( daoEx );
        } catch( DogmaException de ) {
            DBManagerUtil.rollback( con_ );
            throw new DogmaException( de );
        } finally {
            DBManagerUtil.close( con_ );
        }
	}
	
	/**
	 * Removes all given artifacts in one transaction. If any removal throws, the rollback undoes
	 * the whole batch.
	 */
	public Collection<String> removeArtifact( final Collection<ArtifactVo> artifacts, final String user ) throws DogmaException {
        DBConnection  con_ = DBManagerUtil.getApiaConnection();
        Collection<String> result_ = null;
        
        try {
            result_ = DesignFacade.getInstance().removeArtifact( con_, artifacts, user );
            DBManagerUtil.commit( con_ );
        } catch( DAOException daoEx ) {
            DBManagerUtil.rollback( con_ );
            throw new DogmaException( daoEx );
        } catch( DogmaException de ) {
            DBManagerUtil.rollback( con_ );
            throw new DogmaException( de );
        } finally {
            DBManagerUtil.close( con_ );
        }
        
        return result_;
    }
	
	public Collection<BpmnTimerVo> getBpmnTimerEndingTasks() throws DogmaException {
        DBConnection  con_ = DBManagerUtil.getApiaConnection();
        Collection<BpmnTimerVo> ret_ = null;
        
        try {
            ret_ = DesignFacade.getInstance().getBpmnTimerEndingTasks( con_ );
        } finally {
            DBManagerUtil.close( con_ );
        }
        
        return ret_;
	}
	
	public BpmnTimerVo getBpmnTimerTasks( final BpmnTimerVo thisTimer ) throws DogmaException {
        DBConnection  con_ = DBManagerUtil.getApiaConnection();
        BpmnTimerVo   ret_   = null;
        
        try {
            ret_ = DesignFacade.getInstance().getBpmnTimerTasks( con_, thisTimer );
        } finally {
            DBManagerUtil.close( con_ );
        }
        
        return ret_;
	}
	
	public Collection<BpmnTimerProcessVo> getBpmnTimerProcesses()
	throws DogmaException {
        DBConnection  con_ = DBManagerUtil.getApiaConnection();
        Collection<BpmnTimerProcessVo> ret_ = null;
        
        try {
            ret_ = DesignFacade.getInstance().getBpmnTimerProcesses( con_ );
        } finally {
            DBManagerUtil.close( con_ );
        }
        
        return ret_;
	}
	
	/**
	 * Validation runs without a commit or rollback, so any writes DesignFacade makes on this
	 * connection are left uncommitted when it is closed.
	 */
	public void validateBpmnProcess( final ProDefinitionVo thisProcess, final UserData       userData, boolean checkLinks ) throws DogmaException {
        DBConnection  con_ = DBManagerUtil.getApiaConnection();
        
        try {
        	DesignFacade.getInstance().validateBpmnProcess( con_, thisProcess, userData, checkLinks );
        } finally {
            DBManagerUtil.close( con_ );
        }
	}
	
	/**
	 * Takes the same keys as getBpmnProcessDefinition but calls DesignFacade's empty-definition
	 * variant.
	 */
	public ProDefinitionVo getBpmnEmptyProcessDefinition( final Integer id, final Integer environment, final Integer process, final Integer version, final Integer fmGenProId ) throws DogmaException {
		DBConnection		connection	= DBManagerUtil.getApiaConnection();
		ProDefinitionVo	ret				= null;
		
		try {
			ret = DesignFacade.getInstance().getBpmnEmptyProcessDefinition( connection, id, environment, process, version, fmGenProId );
		} finally {
			DBManagerUtil.close( connection );
		}
		return ret;
	}
	
	public ProDefinitionVo getBpmnProcessDefinition( final Integer id, final Integer environment, final Integer process, final Integer version, final Integer fmGenProId ) throws DogmaException {
		DBConnection		connection	= DBManagerUtil.getApiaConnection();
		ProDefinitionVo	ret				= null;
		
		try {
			ret = DesignFacade.getInstance().getBpmnProcessDefinition( connection, id, environment, process, version, fmGenProId );
		} finally {
			DBManagerUtil.close( connection );
		}
		return ret;
	}
	
	/**
	 * Adds createNew, which is passed straight through to DesignFacade. The five-argument overload
	 * above calls the variant without it.
	 */
	public ProDefinitionVo getBpmnProcessDefinition( final Integer id, final Integer environment, final Integer process, final Integer version, final Integer fmGenProId, boolean createNew ) throws DogmaException {
		DBConnection		connection	= DBManagerUtil.getApiaConnection();
		ProDefinitionVo	ret				= null;
		
		try {
			ret = DesignFacade.getInstance().getBpmnProcessDefinition( connection, id, environment, process, version, fmGenProId, createNew );
		} finally {
			DBManagerUtil.close( connection );
		}
		return ret;
	}
	
	/**
	 * Reads the documents of a process definition on a connection opened just for this call.
	 */
	public Collection<DocumentVo> getBpmnProcessDocs( final ProDefinitionVo thisProcess ) throws DogmaException {
        DBConnection  con_ = DBManagerUtil.getApiaConnection();
        Collection<DocumentVo> ret_ = null;
        
        try {
            ret_ = DesignFacade.getInstance().getBpmnProcessDocs( con_, thisProcess );
        } finally {
            DBManagerUtil.close( con_ );
        }
        
        return ret_;
	}

    /**
     * Read-only pattern shared by the query methods below. There is no commit or rollback, only a
     * close in finally, so the call ends the connection's use whether it returns or throws.
     */
    public ArrayList<String> getBpmnXML(ProDefinitionVo vo) throws DogmaException {
        // The connection is taken before the try block. If getting it fails, finally never runs,
        // so close is never called on a connection that was never obtained.
        DBConnection connection = DBManagerUtil.getApiaConnection();
        try {
            return DesignFacade.getInstance().getBpmnXML(connection, vo);
        } finally {
            // Runs on both success and failure. The returned value is computed before this close,
            // so results must not depend on the connection staying open after return.
            DBManagerUtil.close(connection);
        }
    }

    public NavigationVo getBpmnProcessList(Integer proStatus, Integer start, ProcessFilterVo vo) throws DogmaException {
        DBConnection connection = DBManagerUtil.getApiaConnection();
        try {
            return DesignFacade.getInstance().getBpmnProcessList(connection, proStatus, start, vo);
        } finally {
            DBManagerUtil.close(connection);
        }
    }

    public Collection<ProcessVo> getBpmnProcessVersions(Integer proId, Integer proStatus, UserData userVo) throws DogmaException {
        DBConnection connection = DBManagerUtil.getApiaConnection();
        try {
            return DesignFacade.getInstance().getBpmnProcessVersions(connection, proId, proStatus, userVo);
        } finally {
            DBManagerUtil.close(connection);
        }
    }

    public String getBpmnProcessDefinitionForPrint(Integer id, Integer catId, Integer proId, Integer proVersion, Integer proStatus) throws DogmaException {
        DBConnection connection = DBManagerUtil.getApiaConnection();
        try {
            return DesignFacade.getInstance().getBpmnProcessDefinitionForPrint(connection, id, catId, proId, proVersion, proStatus);
        } finally {
            DBManagerUtil.close(connection);
        }
    }

    public void validateBpmnCondition(Integer proId, String briefCondition) throws DogmaException {
        DBConnection connection = DBManagerUtil.getApiaConnection();
        try {
            DesignFacade.getInstance().validateBpmnCondition(connection, proId, briefCondition);
        } finally {
            DBManagerUtil.close(connection);
        }
    }

    public Collection<CmbDataVo> getBpmnStatusXML(Integer proId, String proName, Integer proStatus) throws DogmaException {
        DBConnection connection = DBManagerUtil.getApiaConnection();
        try {
            return DesignFacade.getInstance().getBpmnStatusXML(connection, proId, proName, proStatus);
        } finally {
            DBManagerUtil.close(connection);
        }
    }

    public String getBpmnProLockUser(Integer proId, Integer proVersion) throws DogmaException {
        DBConnection connection = DBManagerUtil.getApiaConnection();
        try {
            return DesignFacade.getInstance().getBpmnProLockUser(connection, proId, proVersion);
        } finally {
            DBManagerUtil.close(connection);
        }
    }
    public String estimateBpmnCubeLoadTime(ProDefinitionVo pro, String[] fields, int chartType)
            throws DogmaException {
        DBConnection connection = DBManagerUtil.getApiaConnection();
        try {
            return DesignFacade.getInstance().estimateBpmnCubeLoadTime(connection, pro, fields, chartType);
        } finally {
            DBManagerUtil.close(connection);
        }
    }
    public Collection<BusEntAttsInfoVo> getBpmnProAttsInfo(Integer proId, Integer proVersion, Integer entityId) throws DogmaException {
        DBConnection connection = DBManagerUtil.getApiaConnection();
        try {
            return DesignFacade.getInstance().getBpmnProAttsInfo(connection, proId, proVersion, entityId);
        } finally {
            DBManagerUtil.close(connection);
        }
    }
    public Collection<AttributeVo> getBpmnRedundantAttributes(Integer proId, Integer proVersion) throws DogmaException {
        DBConnection connection = DBManagerUtil.getApiaConnection();
        try {
            return DesignFacade.getInstance().getBpmnRedundantAttributes(connection, proId, proVersion);
        } finally {
            DBManagerUtil.close(connection);
        }
    }
    public Collection<ProcessVo> getBpmnLastVerSubProcessess(Integer id, Integer proId) throws DogmaException {
        DBConnection connection = DBManagerUtil.getApiaConnection();
        try {
            return DesignFacade.getInstance().getBpmnLastVerSubProcessess(connection, id, proId);
        } finally {
            DBManagerUtil.close(connection);
        }
    }
    public Collection<BusEntInstVisibilityVo> getBusEntityInstanceVisibility(Integer instId, Integer proId) throws DogmaException {
        DBConnection connection = DBManagerUtil.getApiaConnection();
        try {
            return DesignFacade.getInstance().getBusEntityInstanceVisibility(connection, instId, proId);
        } finally {
            DBManagerUtil.close(connection);
        }
    }
    public Collection<BusEntInstCategoryVo> getBusEntityInstanceCategories(Integer instId, Integer proId) throws DogmaException {
        DBConnection connection = DBManagerUtil.getApiaConnection();
        try {
            return DesignFacade.getInstance().getBusEntityInstanceCategories(connection, instId, proId);
        } finally {
            DBManagerUtil.close(connection);
        }
    }
    public Collection<BusEntInstAsociationVo> getBusEntityInstanceAssociations(Integer instId, Integer proId) throws DogmaException {
        DBConnection connection = DBManagerUtil.getApiaConnection();
        try {
            return DesignFacade.getInstance().getBusEntityInstanceAssociations(connection, instId, proId);
        } finally {
            DBManagerUtil.close(connection);
        }
    }
    public Collection<ProElementVo> getBpmnProcessElements(Integer proId, Integer proStatus) throws DogmaException {
        DBConnection connection = DBManagerUtil.getApiaConnection();
        try {
            return DesignFacade.getInstance().getBpmnProcessElements(connection, proId, proStatus);
        } finally {
            DBManagerUtil.close(connection);
        }
    }
    public Collection<CmbDataVo> getBpmnFormsXML(Integer id, String name, Integer proId) throws DogmaException {
        DBConnection connection = DBManagerUtil.getApiaConnection();
        try {
            return DesignFacade.getInstance().getBpmnFormsXML(connection, id, name, proId);
        } finally {
            DBManagerUtil.close(connection);
        }
    }
    public Collection<CmbDataVo> getBpmnGroupsXML(Integer start, String proId) throws DogmaException {
        DBConnection connection = DBManagerUtil.getApiaConnection();
        try {
            return DesignFacade.getInstance().getBpmnGroupsXML(connection, start, proId);
        } finally {
            DBManagerUtil.close(connection);
        }
    }
    public Collection<CmbDataVo> getBpmnRolesXML(Integer author, String proId) throws DogmaException {
        DBConnection connection = DBManagerUtil.getApiaConnection();
        try {
            return DesignFacade.getInstance().getBpmnRolesXML(connection, author, proId);
        } finally {
            DBManagerUtil.close(connection);
        }
    }
    public Collection<CmbDataVo> getBpmnProcessesXML(Integer start, String proId) throws DogmaException {
        DBConnection connection = DBManagerUtil.getApiaConnection();
        try {
            return DesignFacade.getInstance().getBpmnProcessesXML(connection, start, proId);
        } finally {
            DBManagerUtil.close(connection);
        }
    }
    public Collection<CmbDataVo> getBmpnTasksXML(Integer nodeId, String proId) throws DogmaException {
        DBConnection connection = DBManagerUtil.getApiaConnection();
        try {
            return DesignFacade.getInstance().getBmpnTasksXML(connection, nodeId, proId);
        } finally {
            DBManagerUtil.close(connection);
        }
    }
    public Collection<TaskVo> getBpmnCompleteTasksXML(Integer nodeId, String proId) throws DogmaException {
        DBConnection connection = DBManagerUtil.getApiaConnection();
        try {
            return DesignFacade.getInstance().getBpmnCompleteTasksXML(connection, nodeId, proId);
        } finally {
            DBManagerUtil.close(connection);
        }
    }
    public Collection<CmbDataVo> getBpmnActivitiesXML(Integer id, String name) throws DogmaException {
        DBConnection connection = DBManagerUtil.getApiaConnection();
        try {
            return DesignFacade.getInstance().getBpmnActivitiesXML(connection, id, name);
        } finally {
            DBManagerUtil.close(connection);
        }
    }
    public Collection<BusEntityVo> getEntities(Integer id, String name) throws DogmaException {
        DBConnection connection = DBManagerUtil.getApiaConnection();
        try {
            return DesignFacade.getInstance().getEntities(connection, id, name);
        } finally {
            DBManagerUtil.close(connection);
        }
    }
    public Collection<CmbDataVo> getBpmnEntitiesXML(Integer id, String name) throws DogmaException {
        DBConnection connection = DBManagerUtil.getApiaConnection();
        try {
            return DesignFacade.getInstance().getBpmnEntitiesXML(connection, id, name);
        } finally {
            DBManagerUtil.close(connection);
        }
    }
    public Collection<AttributeVo> getBpmnAttributesXML(Integer id, String name, Integer entityId, Integer type, String isKey) throws DogmaException {
        DBConnection connection = DBManagerUtil.getApiaConnection();
        try {
            return DesignFacade.getInstance().getBpmnAttributesXML(connection, id, name, entityId, type, isKey);
        } finally {
            DBManagerUtil.close(connection);
        }
    }
    public Collection<AttributeVo> getBpmnAttributesXMLByLabel(Integer id, String name, String isKey) throws DogmaException {
        DBConnection connection = DBManagerUtil.getApiaConnection();
        try {
            return DesignFacade.getInstance().getBpmnAttributesXMLByLabel(connection, id, name, isKey);
        } finally {
            DBManagerUtil.close(connection);
        }
    }
    public Collection<AttributeVo> getFormAttributesXML(Integer id, String name, Integer entityId, Integer type, String isKey) throws DogmaException {
        DBConnection connection = DBManagerUtil.getApiaConnection();
        try {
            return DesignFacade.getInstance().getFormAttributesXML(connection, id, name, entityId, type, isKey);
        } finally {
            DBManagerUtil.close(connection);
        }
    }
    public Collection<AttributeVo> getFormAttributesXMLByLabel(Integer id, String name, String isKey) throws DogmaException {
        DBConnection connection = DBManagerUtil.getApiaConnection();
        try {
            return DesignFacade.getInstance().getFormAttributesXMLByLabel(connection, id, name, isKey);
        } finally {
            DBManagerUtil.close(connection);
        }
    }
    public Collection<CmbDataVo> getBpmnTasksXML(Integer id, String name) throws DogmaException {
        DBConnection connection = DBManagerUtil.getApiaConnection();
        try {
            return DesignFacade.getInstance().getBpmnTasksXML(connection, id, name);
        } finally {
            DBManagerUtil.close(connection);
        }
    }
    public Collection<CmbDataVo> getBpmnEventsXML(String name, String isKey) throws DogmaException {
        DBConnection connection = DBManagerUtil.getApiaConnection();
        try {
            return DesignFacade.getInstance().getBpmnEventsXML(connection, name, isKey);
        } finally {
            DBManagerUtil.close(connection);
        }
    }
    public Collection<BusClaParameterVo> getBpmnBindingsXML(Integer id, Integer entityId) throws DogmaException {
        DBConnection connection = DBManagerUtil.getApiaConnection();
        try {
            return DesignFacade.getInstance().getBpmnBindingsXML(connection, id, entityId);
        } finally {
            DBManagerUtil.close(connection);
        }
    }
    public Collection<CmbDataVo> getBpmnWSClassesXML(Integer id) throws DogmaException {
        DBConnection connection = DBManagerUtil.getApiaConnection();
        try {
            return DesignFacade.getInstance().getBpmnWSClassesXML(connection, id);
        } finally {
            DBManagerUtil.close(connection);
        }
    }
    public Collection<CmbDataVo> getBpmnClassesXML(Integer id) throws DogmaException {
        DBConnection connection = DBManagerUtil.getApiaConnection();
        try {
            return DesignFacade.getInstance().getBpmnClassesXML(connection, id);
        } finally {
            DBManagerUtil.close(connection);
        }
    }
    public Collection<BusClassVo> getBpmnClassesDescriptionXML(Integer id) throws DogmaException {
        DBConnection connection = DBManagerUtil.getApiaConnection();
        try {
            return DesignFacade.getInstance().getBpmnClassesDescriptionXML(connection, id);
        } finally {
            DBManagerUtil.close(connection);
        }
    }
    /**
     * This method opens no connection. The delegate gets the servlet request, so any database or
     * resource handling for the export is left to it.
     */
    public void exportBpmnXPDLProcess(HttpServletRequest request, ProDefinitionVo vo, UserData userVo, String proXPDL, boolean isGitProcess) throws DogmaException {
        DesignFacade.getInstance().exportBpmnXPDLProcess(request, vo, userVo, proXPDL, isGitProcess);
    }
    public String getTaskFormDoc(Integer categoryId, Integer proId, Integer entityId, Integer loadMeta) throws DogmaException {
        DBConnection connection = DBManagerUtil.getApiaConnection();
        try {
            return DesignFacade.getInstance().getTaskFormDoc(connection, categoryId, proId, entityId, loadMeta);
        } finally {
            DBManagerUtil.close(connection);
        }
    }
    public Collection<ProcessDwColumnVo> getBpmnDwColumns(Integer proId, Integer proVersion) throws DogmaException {
        // This is the only method here that reads from the BI connection alone. The Apia
        // connection is not opened.
        DBConnection connection = DBManagerUtil.getBiConnection();
        try {
            return DesignFacade.getInstance().getBpmnDwColumns(connection, proId, proVersion);
        } finally {
            DBManagerUtil.close(connection);
        }
    }
    public Collection<BasicVo> getBpmnProcessDependencies(Integer proId, Integer proVersion) throws DogmaException {
        // Opens two connections in one call. The first is passed as the main connection and the
        // second as biConnection, and the order of the arguments to the delegate must match.
        DBConnection[] connections = DBManagerUtil.getBothConnection();
        DBConnection connection = connections[0];
        DBConnection biConnection = connections[1];
        try {
            return DesignFacade.getInstance().getBpmnProcessDependencies(connection, biConnection, proId, proVersion);
        } finally {
            // Closes both connections through the array, so neither is left open if the delegate
            // throws. Nothing is committed, which matches the read-only use.
            DBManagerUtil.close(connections);
        }
    }
    /**
     * Write pattern shared by the methods below: delegate, then commit, and on failure rollback
     * before rethrow. The close in finally runs in every case.
     */
    public void removeBpmnTimedProcess(Integer timeProId, Integer proId, Integer timeEventType, UserData userVo) throws DogmaException {
        DBConnection connection = DBManagerUtil.getApiaConnection();
        try {
            DesignFacade.getInstance().removeBpmnTimedProcess(connection, timeProId, proId, timeEventType, userVo);
            // The commit happens only after the delegate returns normally. If the delegate throws,
            // its changes are never committed.
            DBManagerUtil.commit(connection);
        } catch (DAOException e) {
            // The rollback comes before the rethrow, so the connection is undone before finally
            // closes it.
            DBManagerUtil.rollback(connection);
            // DAOException is wrapped so that callers only see DogmaException from this facade.
            throw new DogmaException(e);
        } catch (DogmaException e) {
            DBManagerUtil.rollback(connection);
            // DogmaException is rethrown as is after the rollback, which keeps its original type
            // and message for the caller.
            throw e;
        } finally {
            DBManagerUtil.close(connection);
        }
    }
    /**
     * Same commit and rollback pattern as removeBpmnTimedProcess, on a single Apia connection.
     */
    public void updateBpmnTimedProcess(BpmnTimerProcessVo vo, UserData userVo) throws DogmaException {
        DBConnection connection = DBManagerUtil.getApiaConnection();
        try {
            DesignFacade.getInstance().updateBpmnTimedProcess(connection, vo, userVo);
            DBManagerUtil.commit(connection);
        } catch (DAOException e) {
            DBManagerUtil.rollback(connection);
            throw new DogmaException(e);
        } catch (DogmaException e) {
            DBManagerUtil.rollback(connection);
            throw e;
        } finally {
            DBManagerUtil.close(connection);
        }
    }
    /**
     * Changes span both connections. Commit, rollback and close each act on the whole array, so
     * both sides are handled by the same call on every path.
     */
    public void closeBpmnTimerTask(BpmnTimerVo vo) throws DogmaException {
        DBConnection[] connections = DBManagerUtil.getBothConnection();
        DBConnection connection = connections[0];
        DBConnection biConnection = connections[1];
        try {
            DesignFacade.getInstance().closeBpmnTimerTask(connection, biConnection, vo);
            // Both connections are committed only after the delegate has finished its work on each
            // of them.
            DBManagerUtil.commit(connections);
        } catch (DAOException e) {
            // Rolls back both connections even if the failure came from work on just one of them.
            DBManagerUtil.rollback(connections);
            throw new DogmaException(e);
        } catch (DogmaException e) {
            DBManagerUtil.rollback(connections);
            throw e;
        } finally {
            DBManagerUtil.close(connections);
        }
    }
    /**
     * Uses the write pattern even though it returns a value. Any changes the delegate makes are
     * committed before the boolean reaches the caller.
     */
    public boolean warnBpmnUserNotInPools(ProDefinitionVo vo, UserData userVo) throws DogmaException {
        DBConnection connection = DBManagerUtil.getApiaConnection();
        try {
            // The result is kept in a local variable so the commit runs before return. A failed
            // commit therefore ends in the rollback path and not in a returned value.
            boolean result = DesignFacade.getInstance().warnBpmnUserNotInPools(connection, vo, userVo);
            DBManagerUtil.commit(connection);
            return result;
        } catch (DAOException e) {
            DBManagerUtil.rollback(connection);
            throw new DogmaException(e);
        } catch (DogmaException e) {
            DBManagerUtil.rollback(connection);
            throw e;
        } finally {
            DBManagerUtil.close(connection);
        }
    }
    /**
     * Works on both connections, with the same two-sided commit and rollback as
     * closeBpmnTimerTask. The returned collection comes from the delegate unchanged.
     */
    public Collection<Object> removeBpmnProcess(Collection<ProcessVo> processesVo, UserData userVo) throws DogmaException {
        DBConnection[] connections = DBManagerUtil.getBothConnection();
        DBConnection connection = connections[0];
        DBConnection biConnection = connections[1];
        try {
            // The delegate's result is stored before the commit. If the commit fails, the
            // collection is discarded and the caller gets the exception.
            Collection result = DesignFacade.getInstance().removeBpmnProcess(connection, biConnection, processesVo, userVo);
            DBManagerUtil.commit(connections);
            return result;
        } catch (DAOException e) {
            DBManagerUtil.rollback(connections);
            throw new DogmaException(e);
        } catch (DogmaException e) {
            DBManagerUtil.rollback(connections);
            throw e;
        } finally {
            DBManagerUtil.close(connections);
        }
    }
    /**
     * All given processes go through one delegate call and one commit. If that call fails, the
     * rollback covers the changes made for every process in the batch.
     */
    public void regenerateConditionBpmnProcess(Collection<ProcessVo> processesVo, UserData userVo) throws DogmaException {
        DBConnection connection = DBManagerUtil.getApiaConnection();
        try {
            DesignFacade.getInstance().regenerateConditionBpmnProcess(connection, processesVo, userVo);
            DBManagerUtil.commit(connection);
        } catch (DAOException e) {
            DBManagerUtil.rollback(connection);
            throw new DogmaException(e);
        } catch (DogmaException e) {
            DBManagerUtil.rollback(connection);
            throw e;
        } finally {
            DBManagerUtil.close(connection);
        }
    }
    /**
     * Single-connection write. Nothing from the recovery is visible to other connections until the
     * commit below succeeds.
     */
    public void recoverBpmnVersion(Integer proId, Integer catId, Integer proVersion, UserData userVo) throws DogmaException {
        DBConnection connection = DBManagerUtil.getApiaConnection();
        try {
            DesignFacade.getInstance().recoverBpmnVersion(connection, proId, catId, proVersion, userVo);
            DBManagerUtil.commit(connection);
        } catch (DAOException e) {
            DBManagerUtil.rollback(connection);
            throw new DogmaException(e);
        } catch (DogmaException e) {
            DBManagerUtil.rollback(connection);
            throw e;
        } finally {
            DBManagerUtil.close(connection);
        }
    }
    /**
     * Lock and unlock share this method, and isLock picks the direction. Both go through the same
     * commit and rollback handling.
     */
    public void lockBpmnUnlockProcess(Integer proId, Integer proVersion, UserData userVo, boolean isLock) throws DogmaException {
        DBConnection connection = DBManagerUtil.getApiaConnection();
        try {
            DesignFacade.getInstance().lockBpmnUnlockProcess(connection, proId, proVersion, userVo, isLock);
            DBManagerUtil.commit(connection);
        } catch (DAOException e) {
            DBManagerUtil.rollback(connection);
            throw new DogmaException(e);
        } catch (DogmaException e) {
            DBManagerUtil.rollback(connection);
            throw e;
        } finally {
            DBManagerUtil.close(connection);
        }
    }
    /**
     * Convenience overload. It passes null for the permitted document types, so that value reaches
     * the delegate as null and never as an empty collection.
     */
    public void insertBpmnXPDLProcess(UserData userVo, String proName, Integer fatherId, String description, String image,
                                      boolean isEnabled, boolean isPublic, Collection<DocumentVo> docsVo, Collection<MonProFormVo> formsVo,
                                      Collection<ObjAccessVo> objAccessVo, ProDefinitionVo proVo) throws DogmaException {
        // Delegates to the full overload below, which owns the connection and the transaction.
        // This overload opens and commits nothing itself.
        insertBpmnXPDLProcess(userVo, proName, fatherId, description, image, isEnabled, isPublic, docsVo, formsVo,
                objAccessVo, null, proVo);
    }

    /**
     * Full insert. All collections and proVo are handed to the delegate in one call, so the whole
     * insert is committed or rolled back as one unit on this connection.
     */
    public void insertBpmnXPDLProcess(UserData userVo, String proName, Integer fatherId, String description, String image,
                                      boolean isEnabled, boolean isPublic, Collection<DocumentVo> docsVo, Collection<MonProFormVo> formsVo,
                                      Collection<ObjAccessVo> objAccessVo, Collection<DocTypePermittedVo> typesPer, ProDefinitionVo proVo) throws DogmaException {
        DBConnection con = DBManagerUtil.getApiaConnection();
        try {
            DesignFacade.getInstance().insertBpmnXPDLProcess(con, userVo, proName, fatherId, description, image, isEnabled,
                    isPublic, docsVo, formsVo, objAccessVo, typesPer, proVo);
            // The commit happens only after the delegate has stored everything it was given. Any
            // failure before this point leaves nothing committed.
            DBManagerUtil.commit(con);
        } catch (DAOException e) {
            DBManagerUtil.rollback(con);
            throw new DogmaException(e);
        } catch (DogmaException e) {
            DBManagerUtil.rollback(con);
            throw e;
        } finally {
            DBManagerUtil.close(con);
        }
    }

	public String reloadBPMNProcessMap(UserData userData, String pathXMLSourceDir, ProDefinitionVo proDefVo) throws DogmaException {
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			// The commit comes after the reload so that a failure inside the reload leaves nothing
			// written. Both catch blocks roll back before the exception leaves this method.
			String result = DesignFacade.getInstance().reloadBPMNProcessMap(connection, userData, pathXMLSourceDir, proDefVo);
			DBManagerUtil.commit(connection);
			return result;
		} catch (DAOException e) {
			DBManagerUtil.rollback(connection);
			throw new DogmaException(e);
		} catch(DogmaException e) {
			DBManagerUtil.rollback(connection);
			throw e;
		} finally {
			DBManagerUtil.close(connection);
		}
	}

	public String importBpmnXPDLProcess(UserData userData, String id, String filePath, boolean withVersions, boolean overwrite, boolean withDictionaries, Integer folderId, String reason,
			ProDefinitionVo procDefinitionVo) throws DogmaException {
		// This overload never grants the current user access to the imported objects.
		return importBpmnXPDLProcess(userData, id, filePath, withVersions, overwrite, withDictionaries, folderId, reason, procDefinitionVo, false);
	}

	public String importBpmnXPDLProcess(UserData userData, String id, String filePath, boolean withVersions, boolean overwrite, boolean withDictionaries, Integer folderId, String reason,
			ProDefinitionVo procDefinitionVo, boolean addUserToAccess) throws DogmaException {
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			String result = DesignFacade.getInstance().importBpmnXPDLProcess(connection, userData, id, filePath, withVersions, overwrite, withDictionaries, folderId, reason, procDefinitionVo);

			// Access is granted only when the caller asks for it and the definition carries a
			// project id. procDefinitionVo must be non-null in that case, because getPrjId() is
			// read here. When addUserToAccess is false, the definition is not touched at this
			// point.
			if (addUserToAccess && procDefinitionVo.getPrjId() != null) {
				//synchronizacja z bazą dostępu bieżącego użytkownika do zaimportowanych obiektów
				@SuppressWarnings("unchecked")
				Collection<BasicVo> rel = (Collection<BasicVo>) ThreadData.get("permsProjVo");
				if (CollectionUtil.notEmpty(rel)) {
					for (BasicVo basicVo : rel) {
						Integer objId = null;
						Integer objType = null;
						// These instanceof checks run in order and the first match wins. Each
						// supported type supplies its own id and a fixed type code for
						// setFlagValue: FormVo 3, ProcessVo 10, AttributeVo 0, TaskVo 7,
						// BusClassVo 2, BusEntityVo 5. Moving a branch changes which code a
						// matching object gets.
						if (basicVo instanceof FormVo) {
							objId = ((FormVo) basicVo).getFrmId();
							objType = 3;
						} else if (basicVo instanceof ProcessVo) {
							objId = ((ProcessVo) basicVo).getProId();
							objType = 10;
						} else if (basicVo instanceof AttributeVo) {
							objId = ((AttributeVo) basicVo).getAttId();
							objType = 0;

						} else if (basicVo instanceof TaskVo) {
							objId = ((TaskVo) basicVo).getTskId();
							objType = 7;

						} else if (basicVo instanceof BusClassVo) {
							objId = ((BusClassVo) basicVo).getBusClaId();
							objType = 2;

						} else if (basicVo instanceof BusEntityVo) {
							objId = ((BusEntityVo) basicVo).getBusEntId();
							objType = 5;
						}else {
							// Any other BasicVo in the collection is skipped, and no access row is
							// written for it.
							continue;
						}
						// Every access row gets the same environment, sync type 2, pool -1 and
						// project flag 1. Only the object id and the flag set from the type code
						// change from one object to the next.
						ObjAccessVo accVo = new ObjAccessVo();
						accVo.setEnvId(procDefinitionVo.getEnvId());
						accVo.setEntitySyncType(2);
						accVo.setPoolId(-1);
						accVo.setObjAccUsePrj(1);
						accVo.setObjAccId(objId);
						accVo.setFlagValue(objType, true);
						// zapis dostępu bieżącego użytkownika do zaimportowanego obiektu:
						ObjAccessDAO.getInstance().synchronizeDB(connection,accVo, userData.getUserId());
					}
				}
			}

			// This one commit covers both the import and any access rows written above. A
			// DAOException or DogmaException before this point undoes both.
			DBManagerUtil.commit(connection);
			return result;
		} catch (DAOException e) {
			DBManagerUtil.rollback(connection);
			throw new DogmaException(e);
		} catch(DogmaException e) {
			DBManagerUtil.rollback(connection);
			throw e;
		} finally {
			DBManagerUtil.close(connection);
		}
	}

	public ProAdmResultVo updateBpmnProcess(ProDefinitionVo procDefinitionVo, Collection<DocumentVo> documentVoArray, Collection<MonProFormVo> monPrevArray, Collection<ObjAccessVo> accessArray,
			Boolean dimensionsHasChangedOrIsNew, SchemaVo schemaVo, CubeVo cubeVo, SchemaInfoVo schemaInfoVo,
			Collection<ProcessDwColumnVo> proDwColArray, Collection<ProfileVo> profileColArray, SchBusClaActivityVo schBusClaAct, boolean withVersions,
			boolean withMonitoringForms, boolean withObjAccess, Date beforeImportDateTime, boolean withDwColumns, boolean withAuxDataTypes, UserData userData,
			boolean withPrefs, Collection<DocTypePermittedVo> docTypePermitsArray) throws DogmaException {
		// Index 0 is the Apia connection and index 1 is the cube connection. Commit, rollback and
		// close take the whole array, so both connections are finished together.
		DBConnection connection[] = DBManagerUtil.getBothConnection();
		DBConnection apiaConnection = connection[0];
		DBConnection cubeConnection = connection[1];
		try {
			// Both connections are passed to the update. A failure in either one rolls back both
			// through the array-based rollback.
			ProAdmResultVo result = DesignFacade.getInstance().updateBpmnProcess(apiaConnection, cubeConnection, procDefinitionVo, documentVoArray, monPrevArray, accessArray,
					dimensionsHasChangedOrIsNew, schemaVo, cubeVo, schemaInfoVo, proDwColArray, profileColArray, schBusClaAct, withVersions, withMonitoringForms, withObjAccess, beforeImportDateTime,
					withDwColumns, withAuxDataTypes, userData, withPrefs, docTypePermitsArray);
			DBManagerUtil.commit(connection);
			return result;
		} catch (DAOException e) {
			DBManagerUtil.rollback(connection);
			throw new DogmaException(e);
		} catch(DogmaException e) {
			DBManagerUtil.rollback(connection);
			throw e;
		} finally {
			DBManagerUtil.close(connection);
		}
	}

	public void saveBpmnProcess(ProDefinitionVo procDefinitionVo, Collection<DocumentVo> documentVoArray, boolean withVersions, SchemaVo schemaVo, CubeVo cubeVo, SchemaInfoVo schemaInfoVo,
			Collection<ProcessDwColumnVo> proDwColArray, Collection<ProfileVo> profileColArray, SchBusClaActivityVo schBusClaAct, boolean withMonitoringForms, boolean withObjAccess,
			Date beforeImportDateTime, UserData userData) throws DogmaException {
		DBConnection connection[] = DBManagerUtil.getBothConnection();
		DBConnection apiaConnection = connection[0];
		DBConnection cubeConnection = connection[1];
		try {
			// The save writes through both connections. The commit below applies to both only once
			// the save returns without an exception.
			DesignFacade.getInstance().saveBpmnProcess(apiaConnection, cubeConnection, procDefinitionVo, documentVoArray, withVersions, schemaVo, cubeVo, schemaInfoVo, proDwColArray, profileColArray,
					schBusClaAct, withMonitoringForms, withObjAccess, beforeImportDateTime, userData);
			DBManagerUtil.commit(connection);
		} catch (DAOException e) {
			DBManagerUtil.rollback(connection);
			throw new DogmaException(e);
		} catch(DogmaException e) {
			DBManagerUtil.rollback(connection);
			throw e;
		} finally {
			DBManagerUtil.close(connection);
		}
	}

	public void cloneBpmnProcess(ProDefinitionVo procDefinitionVo, Collection<DocumentVo> documentVoArray,
			Collection<MonProFormVo> monPrevArray, boolean paramsAtLeast1, UserData userData, boolean withObjAccess) throws DogmaException {
		DBConnection connection[] = DBManagerUtil.getBothConnection();
		DBConnection apiaConnection = connection[0];
		DBConnection cubeConnection = connection[1];
		try {
			// The clone writes through both connections and is committed or rolled back as one
			// unit, like the save and update methods.
			DesignFacade.getInstance().cloneBpmnProcess(apiaConnection, cubeConnection, procDefinitionVo, documentVoArray, monPrevArray, paramsAtLeast1, userData,withObjAccess);
			DBManagerUtil.commit(connection);
		} catch (DAOException e) {
			DBManagerUtil.rollback(connection);
			throw new DogmaException(e);
		} catch(DogmaException e) {
			DBManagerUtil.rollback(connection);
			throw e;
		} finally {
			DBManagerUtil.close(connection);
		}
	}

	public HashMap<String, Integer> insertBpmnProcess(ProDefinitionVo procDefinitionVo, Collection<DocumentVo> documentVoArray
			, Collection<MonProFormVo> monPrevArray, Collection<ObjAccessVo> accessArray
			, boolean withVersions, SchemaVo schemaVo, CubeVo cubeVo, SchemaInfoVo schemaInfoVo
			, Collection<ProcessDwColumnVo> proDwColArray, Collection<ProfileVo> profileColArray
			, boolean withMonitoringForms, boolean withObjAccess, Date beforeImportDateTime
			, UserData userData, boolean withDwColumns, boolean withAuxDataTypes) throws DogmaException {
		// This overload passes null for docTypePermitteds. Everything else is forwarded unchanged.
		return insertBpmnProcess(procDefinitionVo, documentVoArray, monPrevArray, accessArray, withVersions, schemaVo, cubeVo,
				schemaInfoVo, proDwColArray, profileColArray, withMonitoringForms, withObjAccess, beforeImportDateTime, userData, withDwColumns,
				withAuxDataTypes, null);
	}

	public HashMap<String, Integer> insertBpmnProcess(ProDefinitionVo procDefinitionVo, Collection<DocumentVo> documentVoArray
			, Collection<MonProFormVo> monPrevArray, Collection<ObjAccessVo> accessArray
			, boolean withVersions, SchemaVo schemaVo, CubeVo cubeVo, SchemaInfoVo schemaInfoVo
			, Collection<ProcessDwColumnVo> proDwColArray, Collection<ProfileVo> profileColArray
			, boolean withMonitoringForms, boolean withObjAccess, Date beforeImportDateTime
			, UserData userData, boolean withDwColumns, boolean withAuxDataTypes
			, Collection<DocTypePermittedVo> docTypePermitteds) throws DogmaException {
		// This follows the same two-connection pattern as updateBpmnProcess. The returned map is
		// handed back only after both connections have been committed.
		DBConnection connection[] = DBManagerUtil.getBothConnection();
		DBConnection apiaConnection = connection[0];
		DBConnection cubeConnection = connection[1];
		try {
			HashMap<String, Integer> result = DesignFacade.getInstance().insertBpmnProcess(apiaConnection, cubeConnection, procDefinitionVo, documentVoArray, monPrevArray, accessArray, withVersions
					, schemaVo, cubeVo, schemaInfoVo, proDwColArray, profileColArray, withMonitoringForms, withObjAccess, beforeImportDateTime
					, userData, withDwColumns, withAuxDataTypes, docTypePermitteds);
			DBManagerUtil.commit(connection);
			return result;
		} catch (DAOException e) {
			DBManagerUtil.rollback(connection);
			throw new DogmaException(e);
		} catch(DogmaException e) {
			DBManagerUtil.rollback(connection);
			throw e;
		} finally {
			DBManagerUtil.close(connection);
		}
	}

	/**
	 * This is a read-only lookup, so no commit or rollback is needed. The connection is still
	 * closed when the delegate throws.
	 */
	public boolean existProcessAndBPMNProcess(Integer proId) throws DogmaException {
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			return DesignFacade.getInstance().existProcessAndBPMNProcess(connection, proId);
		} finally {
			DBManagerUtil.close(connection);
		}
	}

	public Collection<AttributeVo> getBusEntityAttributes(Integer environmentId, Integer busEntId) throws DogmaException {
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			return DesignFacade.getInstance().getBusEntityAttributes(connection, environmentId, busEntId);
		} finally {
			DBManagerUtil.close(connection);
		}
	}

	public BusEntityVo getBusEntity(Integer envId,Integer busEntId) throws DogmaException {
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			// This opens a connection only for the lifetime of the connection-taking overload and
			// closes it afterwards.
			return getBusEntity(connection, envId,busEntId);
		} finally {
			DBManagerUtil.close(connection);
		}
	}

	/**
	 * The caller owns this connection; it is neither committed nor closed here. This overload
	 * always passes true for loadAttr.
	 */
	public BusEntityVo getBusEntity(DBConnection connection, Integer envId,Integer busEntId) throws DogmaException {
		return DesignFacade.getInstance().getBusEntity(connection, envId,busEntId,true);
	}

	public String getBusEntityInstancesXML(Integer envId,Integer busEntInsId) throws DogmaException {
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			return DesignFacade.getInstance().getBusEntityInstancesXML(connection, envId,busEntInsId);
		} finally {
			DBManagerUtil.close(connection);
		}
	}

	public String getBusEntitiesXML(String reqParams) throws DogmaException {
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			return DesignFacade.getInstance().getBusEntitiesXML(connection,reqParams);
		} finally {
			DBManagerUtil.close(connection);
		}
	}

	public String getBusEntitiesEnvXML(String reqParams,Integer envId) throws DogmaException {
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			return DesignFacade.getInstance().getBusEntitiesEnvXML(connection,reqParams,envId);
		} finally {
			DBManagerUtil.close(connection);
		}
	}

	public Integer getBusEntityInstIdByDesig(Integer envId, Integer busEntId, Integer busEntInstDesig, boolean includeUserData) throws DogmaException {
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			return DesignFacade.getInstance().getBusEntityInstIdByDesig(connection, envId, busEntId, busEntInstDesig, includeUserData);
		} finally {
			DBManagerUtil.close(connection);
		}
	}

	public BusEntityVo getBusEntityByName(String name, Integer environmentId) throws DogmaException {
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			return DesignFacade.getInstance().getBusEntityByName(connection,name, environmentId);
		} finally {
			DBManagerUtil.close(connection);
		}
	}

	/**
	 * Unlike the two-argument overload, this one lets the caller choose whether loadAttr is true
	 * or false.
	 */
	public BusEntityVo getBusEntity(Integer environmentId, Integer busEntId, boolean loadAttr) throws DogmaException {
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			return DesignFacade.getInstance().getBusEntity(connection, environmentId, busEntId, loadAttr);
		} finally {
			DBManagerUtil.close(connection);
		}
	}

	public BusEntityVo getBusEntityByQuery(Integer environmentId, Integer busEntId) throws DogmaException {
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			return DesignFacade.getInstance().getBusEntityByQuery(connection, environmentId, busEntId);
		} finally {
			DBManagerUtil.close(connection);
		}
	}

	public Collection<BusEntityVo> getBusEntityAll(Integer environmentId) throws DogmaException {
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			return DesignFacade.getInstance().getBusEntityAll(connection, environmentId);
		} finally {
			DBManagerUtil.close(connection);
		}
	}
	
	public Collection<BusEntityVo> getBusEntityForProcess(Integer proId) throws DogmaException {
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			return DesignFacade.getInstance().getBusEntityForProcess(connection, proId);
		} finally {
			DBManagerUtil.close(connection);
		}
	}

	public BusEntityVo getBusEntityLight(Integer envId, Integer busEntId) throws DogmaException {
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			return DesignFacade.getInstance().getBusEntityLight(connection, envId,busEntId);
		} finally {
			DBManagerUtil.close(connection);
		}
	}

	public Collection<BusEntRelExtendedVo> getBusEntityRelations(Integer environmentId,Integer busEntId, boolean primary) throws DogmaException {
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			return DesignFacade.getInstance().getBusEntityRelations(connection, environmentId, busEntId, primary);
		} finally {
			DBManagerUtil.close(connection);
		}
	}

	/**
	 * This overload looks the entity up by externalId instead of by numeric id.
	 */
	public BusEntityVo getBusEntity(Integer environmentId, String externalId) throws DogmaException {
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			return DesignFacade.getInstance().getBusEntity(connection, environmentId, externalId);
		} finally {
			DBManagerUtil.close(connection);
		}
	}

	public Collection<BusEntStaRelationVo> getBusEntityStaRelations(Integer envId, Integer busEntId) throws DogmaException {
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			return DesignFacade.getInstance().getBusEntityStaRelations(connection, envId, busEntId);
		} finally {
			DBManagerUtil.close(connection);
		}
	}

	public void loadBusEntityInitData(BusEntityVo busEntityVo) throws DogmaException {
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			DesignFacade.getInstance().loadBusEntityInitData(connection, busEntityVo);
		} finally {
			DBManagerUtil.close(connection);
		}
	}

	public NavigationVo getBusEntityList(Integer envId, Integer sysUserId, BusEntityFilterVo filter) throws DogmaException {
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			return DesignFacade.getInstance().getBusEntityList(connection, envId, sysUserId, filter);
		} finally {
			DBManagerUtil.close(connection);
		}
	}

	public String getBusEntityAllFormsXML(Integer envId,Integer busEntId) throws DogmaException {
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			return DesignFacade.getInstance().getBusEntityAllFormsXML(connection, envId, busEntId);
		} finally {
			DBManagerUtil.close(connection);
		}
	}

	public Collection<BusEntProcessVo> getBusEntityProcesses(Integer envId, Integer busEntId) throws DogmaException {
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			return DesignFacade.getInstance().getBusEntityProcesses(connection, envId, busEntId);
		} finally {
			DBManagerUtil.close(connection);
		}
	}

	public Collection<BusEntInstanceVo> getBusEntityInstances(Integer envId,Integer busEntId) throws DogmaException {
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			return DesignFacade.getInstance().getBusEntityInstances(connection, envId,busEntId);
		} finally {
			DBManagerUtil.close(connection);
		}
	}

	/**
	 * This overload takes a collection of instance ids and returns export objects instead of
	 * BusEntInstanceVo.
	 */
	public Collection<BusEntInstExportVo> getBusEntityInstances(Integer envId,Integer busEntId
			, Collection<Integer> id) throws DogmaException {
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			return DesignFacade.getInstance().getBusEntityInstances(connection, envId, busEntId, id);
		} finally {
			DBManagerUtil.close(connection);
		}
	}

	public Collection<AttributeVo> getFormAttributes(Integer envId, Integer formId) throws DogmaException {
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			return DesignFacade.getInstance().getFormAttributes(connection, envId, formId);
		} finally {
			DBManagerUtil.close(connection);
		}
	}

	public Collection<AttributeVo> getBusEntityRedundantAttributes(Integer envId, Integer busEntId) throws DogmaException {
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			return DesignFacade.getInstance().getBusEntityRedundantAttributes(connection, envId, busEntId);
		} finally {
			DBManagerUtil.close(connection);
		}
	}

	public Collection<BusEntFormVo> getBusEntityForms(Integer envId, Integer busEntId) throws DogmaException {
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			return DesignFacade.getInstance().getBusEntityForms(connection, envId, busEntId);
		} finally {
			DBManagerUtil.close(connection);
		}
	}

	/**
	 * This is a read-only call and nothing is committed. dimensionArray and instanceCount are
	 * forwarded unchanged.
	 */
	public String estimateBusEntityCubeLoadTime(BusEntityVo busEntityVo,String[] dimensionArray, int instanceCount) throws DogmaException {
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			return DesignFacade.getInstance().estimateBusEntityCubeLoadTime(connection, busEntityVo,dimensionArray, instanceCount);
		} finally {
			DBManagerUtil.close(connection);
		}
	}

	public Collection<? extends BasicVo> getBusEntityDependencies(Integer envId, Integer busEntId) throws DogmaException {
		// The dependency lookup reads through both connections and closes both in the finally
		// block. Nothing is committed.
		DBConnection[] connections = DBManagerUtil.getBothConnection();
		DBConnection apiaConnection = connections[0];
		DBConnection cubeConnection = connections[1];
		try {
			return DesignFacade.getInstance().getBusEntityDependencies(apiaConnection, cubeConnection, envId, busEntId);
		} finally {
			DBManagerUtil.close(connections);
		}
	}

	/**
	 * This update runs over a whole environment in a single transaction, with one commit at the
	 * end. A failure rolls back everything written during the call.
	 */
	public void updateBusEntityAllFunctionalites(Integer envId, UserData userData) throws DogmaException {
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			DesignFacade.getInstance().updateBusEntityAllFunctionalites(connection, envId, userData);
			DBManagerUtil.commit(connection);
		} catch (DAOException e) {
			DBManagerUtil.rollback(connection);
			throw new DogmaException(e);
		} catch(DogmaException e) {
			DBManagerUtil.rollback(connection);
			throw e;
		} finally {
			DBManagerUtil.close(connection);
		}
	}

	public void updateBusEntity(BusEntityVo busEntityVo, Collection<BusEntProcessVo> processColArray, Collection<BusEntFormVo> formColArray, Collection<MonBusEntFormVo> monitoringFormColArray
			, Collection<BusEntPanelFormVo> panelFormColArray, Collection<BusEntRelatedVo> relatedVoColArray, Collection<BusEntStaRelationVo> busEntStaRelationColArray
			, String schemaName, String schemaObName, SchemaVo schemaVo, CubeVo cubeVo, SchemaInfoVo schemaInfoVo, Collection<EntityDwColumnVo> entDwColArray, Collection<ProfileVo> profileColArray
			, SchBusClaActivityVo schBusClaActVo, boolean withPrefs, boolean withMonitoringForms, Date beforeImportDateTime
			, Collection<ObjAccessVo> accessArray, UserData userData) throws DogmaException {
		// This forwards to the longer overload, passing null for the two arguments just before
		// userData. All other arguments keep their order.
		updateBusEntity(busEntityVo, processColArray, formColArray, monitoringFormColArray, panelFormColArray, relatedVoColArray, busEntStaRelationColArray, schemaName, schemaObName, schemaVo, cubeVo,
				schemaInfoVo, entDwColArray, profileColArray, schBusClaActVo, withPrefs, withMonitoringForms, beforeImportDateTime, accessArray, null, null, userData);
	}

    public void updateBusEntity(BusEntityVo vo, Collection<BusEntProcessVo> processes, 
        Collection<BusEntFormVo> forms, Collection<MonBusEntFormVo> monForms, 
        Collection<BusEntPanelFormVo> panelForms, Collection<BusEntRelatedVo> relateds, 
        Collection<BusEntStaRelationVo> staRelations, String name, String label, 
        SchemaVo schema, CubeVo cube, SchemaInfoVo schemaInfo, Collection<EntityDwColumnVo> columns, 
        Collection<ProfileVo> profiles, SchBusClaActivityVo activity,
	boolean overwrite, boolean active, Date date, Collection<ObjAccessVo> accesses, 
	Collection<DocTypePermittedVo> permitted, String oldName, UserData data)
            throws DogmaException {
        // getBothConnection returns the apia connection at index 0 and the BI connection at index
        // 1. Both go into one design call, so the entity's metadata and its BI tables change
        // together. Commit, rollback and close each act on the whole array.
        DBConnection[] connections = DBManagerUtil.getBothConnection();
        DBConnection apiaConnection = connections[0];
        DBConnection biConnection = connections[1];

        try {
            DesignFacade.getInstance().updateBusEntity(apiaConnection, 
                biConnection, vo, processes, forms, monForms, panelForms, 
                relateds, staRelations, name, label, schema, cube, 
                schemaInfo, columns, profiles, activity, overwrite, 
                active, date, accesses, permitted, oldName, data);
            // The commit comes only after the design call returns without throwing. If the call
            // fails partway, this method commits neither connection.
            DBManagerUtil.commit(connections);
        } catch (DAOException e) {
            // The DAOException is wrapped so callers deal with a single checked exception type.
            DBManagerUtil.rollback(connections);
            throw new DogmaException(e);
        } catch (DogmaException e) {
            DBManagerUtil.rollback(connections);
            // The DogmaException is rethrown unchanged after the rollback, so the caller sees the
            // original exception.
            throw e;
        } finally {
            // This runs on every path, including unchecked exceptions. Those are not caught, so
            // they reach the caller without a rollback call here, but the connections are still
            // closed.
            DBManagerUtil.close(connections);
        }
    }

    /**
     * This uses only the apia connection, so no BI work is done or committed here.
     */
    public void insertBusEntForm(BusEntFormVo vo, UserData data)
            throws DogmaException {
        DBConnection apiaConnection = DBManagerUtil.getApiaConnection();

        try {
            DesignFacade.getInstance().insertBusEntForm(apiaConnection, vo, data);
            DBManagerUtil.commit(apiaConnection);
        } catch (DAOException e) {
            DBManagerUtil.rollback(apiaConnection);
            throw new DogmaException(e);
        } catch (DogmaException e) {
            DBManagerUtil.rollback(apiaConnection);
            // Here, in insertBusEntRelated and in importERD, a DogmaException is wrapped in a new
            // DogmaException instead of being rethrown. Callers that inspect it find the first
            // exception as its cause.
            throw new DogmaException(e);
        } finally {
            DBManagerUtil.close(apiaConnection);
        }
    }

    public void insertBusEntRelated(BusEntRelatedVo vo, UserData data)
            throws DogmaException {
        DBConnection apiaConnection = DBManagerUtil.getApiaConnection();

        try {
            DesignFacade.getInstance().insertBusEntRelated(apiaConnection, vo, data);
            DBManagerUtil.commit(apiaConnection);
        } catch (DAOException e) {
            DBManagerUtil.rollback(apiaConnection);
            throw new DogmaException(e);
        } catch (DogmaException e) {
            DBManagerUtil.rollback(apiaConnection);
            throw new DogmaException(e);
        } finally {
            DBManagerUtil.close(apiaConnection);
        }
    }
    
    public void importERD(Collection<Table> tables, UserData data) throws DogmaException {
        // The tables are imported over both connections and committed with a single call after the
        // import returns. A failure rolls back both connections.
        DBConnection[] connections = DBManagerUtil.getBothConnection();
        DBConnection apiaConnection = connections[0];
        DBConnection biConnection = connections[1];

        try {
            DesignFacade.getInstance().importERD(apiaConnection, biConnection, tables, data);
            DBManagerUtil.commit(connections);
        } catch (DAOException e) {
            DBManagerUtil.rollback(connections);
            throw new DogmaException(e);
        } catch (DogmaException e) {
            DBManagerUtil.rollback(connections);
            throw new DogmaException(e);
        } finally {
            DBManagerUtil.close(connections);
        }
    }

    /**
     * This takes the same transaction shape as updateBusEntity: both connections, one commit after
     * the design call, and a rollback of both on failure.
     */
    public void insertBusEntity(BusEntityVo vo, Collection<BusEntProcessVo> processes, 
        Collection<BusEntFormVo> forms, Collection<MonBusEntFormVo> monForms, 
        Collection<BusEntPanelFormVo> panelForms, Collection<BusEntRelatedVo> relateds, 
        Collection<DocumentVo> documents, Collection<BusEntStaRelationVo> staRelations, 
        String name, String label, SchemaVo schema, CubeVo cube, SchemaInfoVo schemaInfo, 
        Collection<EntityDwColumnVo> columns, Collection<ProfileVo> profiles, 
        boolean overwriteTable, boolean active, Date date, Collection<ObjAccessVo> accesses, Collection<DocTypePermittedVo> permitted, UserData data) throws DogmaException {
        DBConnection[] connections = DBManagerUtil.getBothConnection();
        DBConnection apiaConnection = connections[0];
        DBConnection biConnection = connections[1];

        try {
            DesignFacade.getInstance().insertBusEntity(apiaConnection, 
                biConnection, vo, processes, forms, monForms, panelForms, 
                relateds, documents, staRelations, name, label, schema, cube, 
                schemaInfo, columns, profiles, overwriteTable, active, date, accesses, permitted, data);
            DBManagerUtil.commit(connections);
        } catch (DAOException e) {
            DBManagerUtil.rollback(connections);
            throw new DogmaException(e);
        } catch (DogmaException e) {
            DBManagerUtil.rollback(connections);
            throw e;
        } finally {
            DBManagerUtil.close(connections);
        }
    }

    /**
     * The clone works on the apia connection only. The copyAll flag is passed through unchanged.
     */
    public void cloneBusEntity(Integer id, BusEntityVo vo, UserData data, boolean copyAll)
            throws DogmaException {
        DBConnection apiaConnection = DBManagerUtil.getApiaConnection();

        try {
            DesignFacade.getInstance().cloneBusEntity(apiaConnection, id, vo, data, copyAll);
            DBManagerUtil.commit(apiaConnection);
        } catch (DAOException e) {
            DBManagerUtil.rollback(apiaConnection);
            throw new DogmaException(e);
        } catch (DogmaException e) {
            DBManagerUtil.rollback(apiaConnection);
            throw e;
        } finally {
            DBManagerUtil.close(apiaConnection);
        }
    }

    public Collection<Object> removeBusEntity(Collection<BusEntityVo> vos, UserData data)
            throws DogmaException {
        DBConnection apiaConnection = DBManagerUtil.getApiaConnection();

        try {
            // The result is returned only after the commit succeeds. On either caught exception,
            // the caller gets the exception instead of a result.
            Collection out = DesignFacade.getInstance().removeBusEntity(apiaConnection, vos, data);
            DBManagerUtil.commit(apiaConnection);
            return out;
        } catch (DAOException e) {
            DBManagerUtil.rollback(apiaConnection);
            throw new DogmaException(e);
        } catch (DogmaException e) {
            DBManagerUtil.rollback(apiaConnection);
            throw e;
        } finally {
            DBManagerUtil.close(apiaConnection);
        }
    }

    public HashMap<Integer,Collection<String>> entityCubeRebuild(Collection<BusEntityVo> vos, Integer isProcess, UserData data)
            throws DogmaException {
        // Cube rebuilds need both connections because BIFacade receives the apia and BI
        // connections together.
        DBConnection[] connections = DBManagerUtil.getBothConnection();
        DBConnection apiaConnection = connections[0];
        DBConnection biConnection = connections[1];

        try {
            // BIFacade's map is returned as is, after both connections are committed. This method
            // neither builds nor changes it.
            HashMap<Integer,Collection<String>> out =
		BIFacade.getInstance().entityCubeRebuild(apiaConnection, 
                biConnection, isProcess, vos, data);
            DBManagerUtil.commit(connections);
            return out;
        } catch (DAOException e) {
            DBManagerUtil.rollback(connections);
            throw new DogmaException(e);
        } catch (DogmaException e) {
            DBManagerUtil.rollback(connections);
            throw e;
        } finally {
            DBManagerUtil.close(connections);
        }
    }

    public HashMap<Integer,Collection<String>> processCubeRebuild(Collection<ProcessVo> processes, Integer isProcess, UserData data)
            throws DogmaException {
        DBConnection[] connections = DBManagerUtil.getBothConnection();
        DBConnection apiaConnection = connections[0];
        DBConnection biConnection = connections[1];

        try {
            // This follows the same flow as entityCubeRebuild, but for processes. The isProcess
            // value is passed through without being checked here.
            HashMap<Integer,Collection<String>> out = BIFacade.getInstance().processCubeRebuild(apiaConnection, biConnection, isProcess, processes, data);
            DBManagerUtil.commit(connections);
            return out;
        } catch (DAOException e) {
            DBManagerUtil.rollback(connections);
            throw new DogmaException(e);
        } catch (DogmaException e) {
            DBManagerUtil.rollback(connections);
            throw e;
        } finally {
            DBManagerUtil.close(connections);
        }
    }

    public boolean checkExistBITable(String tableName)
            throws DogmaException {
        DBConnection biConnection = DBManagerUtil.getBiConnection();
	boolean out;

        try {
            // This only reads from the BI connection, so nothing is committed or rolled back. If
            // the call throws, out is never returned and finally still closes the connection.
            out = BIFacade.getInstance().checkExistBITable(biConnection, tableName);
        } catch (DogmaException ex) {
            throw ex;
        } finally {
            DBManagerUtil.close(biConnection);
        }
        return out;
    }

    /**
     * This runs over both connections and commits both, even though it returns nothing.
     */
    public void forceBusEntityInit(BusEntityVo vo, UserData data) throws DogmaException {
        DBConnection[] connections = DBManagerUtil.getBothConnection();
        DBConnection apiaConnection = connections[0];
        DBConnection biConnection = connections[1];

        try {
            DesignFacade.getInstance().forceBusEntityInit(apiaConnection, biConnection, vo, data);
            DBManagerUtil.commit(connections);
        } catch (DAOException e) {
            DBManagerUtil.rollback(connections);
            throw new DogmaException(e);
        } catch (DogmaException e) {
            DBManagerUtil.rollback(connections);
            throw e;
        } finally {
            DBManagerUtil.close(connections);
        }
    }

    public boolean initBusEntity(BusEntityVo vo, UserData data)
            throws DogmaException {
        DBConnection[] connections = DBManagerUtil.getBothConnection();
        DBConnection apiaConnection = connections[0];
        DBConnection biConnection = connections[1];
	boolean out;

        try {
            // The design call's boolean is returned only after the commit. A false result is
            // committed just like a true one.
            out = DesignFacade.getInstance().initBusEntity(apiaConnection, biConnection, vo, data);
            DBManagerUtil.commit(connections);
        } catch (DAOException e) {
            DBManagerUtil.rollback(connections);
            throw new DogmaException(e);
        } catch (DogmaException e) {
            DBManagerUtil.rollback(connections);
            throw e;
        } finally {
            DBManagerUtil.close(connections);
        }
	return out;
    }

    /**
     * For a collection, this commits once for the whole call and rolls back on either caught
     * exception, so it never commits entity by entity.
     */
    public boolean initBusEntity(Collection<BusEntityVo> vos, UserData data)
            throws DogmaException {
        DBConnection[] connections = DBManagerUtil.getBothConnection();
        DBConnection apiaConnection = connections[0];
        DBConnection biConnection = connections[1];
	boolean out;

        try {
            out = DesignFacade.getInstance().initBusEntity(apiaConnection, 
                biConnection, vos, data);
            DBManagerUtil.commit(connections);
        } catch (DAOException e) {
            DBManagerUtil.rollback(connections);
            throw new DogmaException(e);
        } catch (DogmaException e) {
            DBManagerUtil.rollback(connections);
            throw e;
        } finally {
            DBManagerUtil.close(connections);
        }
	return out;
    }

    public String getValidNameForEntityColumn(Integer id, Integer version)
            throws DogmaException {
        // No connection is opened here. Only the id and version are passed on.
        return BIFacade.getInstance().getValidNameForEntityColumn(id, version);
    }

    public String getValidNameForProcessColumn(Integer id, Integer version)
            throws DogmaException {
        return BIFacade.getInstance().getValidNameForProcessColumn(id, version);
    }

    public FrmFieldVo getFrmFieldByAttId(Integer id, Integer idAtt, Integer version)
            throws DogmaException {
        DBConnection apiaConnection = DBManagerUtil.getApiaConnection();

        try {
            // Read methods have no commit or rollback. Their finally block closes the connection
            // after the return value is computed and before the caller receives it.
            return DesignFacade.getInstance().getFrmFieldByAttId(apiaConnection, id, idAtt, version);
        } finally {
            DBManagerUtil.close(apiaConnection);
        }
    }

    public Collection<FormVo> getFormAllElement(Integer id, ArrayList<Integer> types)
            throws DogmaException {
        DBConnection apiaConnection = DBManagerUtil.getApiaConnection();

        try {
            return DesignFacade.getInstance().getFormAllElement(apiaConnection, id, types);
        } finally {
            DBManagerUtil.close(apiaConnection);
        }
    }

    /**
     * The level is passed through unchanged as a primitive int, so a null cannot reach the design
     * call from here.
     */
    public String getFormXML(String name, int level)
            throws DogmaException {
        DBConnection apiaConnection = DBManagerUtil.getApiaConnection();

        try {
            return DesignFacade.getInstance().getFormXML(apiaConnection, name, level);
        } finally {
            DBManagerUtil.close(apiaConnection);
        }
    }

    public FormVo getForm(Integer id, Integer version)
            throws DogmaException {
        DBConnection apiaConnection = DBManagerUtil.getApiaConnection();

        try {
            return DesignFacade.getInstance().getForm(apiaConnection, id, version);
        } finally {
            DBManagerUtil.close(apiaConnection);
        }
    }

    public Collection<FrmFieldVo> getFormAttributesForBI(Integer id, Integer version)
            throws DogmaException {
        DBConnection apiaConnection = DBManagerUtil.getApiaConnection();

        try {
            return DesignFacade.getInstance().getFormAttributesForBI(apiaConnection, id, version);
        } finally {
            DBManagerUtil.close(apiaConnection);
        }
    }

    public Collection<BusEntAttsInfoVo> getFormAttsInfo(Integer id, Integer version)
            throws DogmaException {
        DBConnection apiaConnection = DBManagerUtil.getApiaConnection();

        try {
            return DesignFacade.getInstance().getFormAttsInfo(apiaConnection, id, version);
        } finally {
            DBManagerUtil.close(apiaConnection);
        }
    }

    public NavigationVo getFormsList(Integer id, Integer pageNum, FormFilterVo filter)
            throws DogmaException {
        DBConnection apiaConnection = DBManagerUtil.getApiaConnection();

        try {
            // The filter and page number are passed through as given. Paging is handled by the
            // design call.
            return DesignFacade.getInstance().getFormsList(apiaConnection, id, pageNum, filter);
        } finally {
            DBManagerUtil.close(apiaConnection);
        }
    }

    public Collection<? extends BasicVo> getFormDependencies(Integer id, Integer level)
            throws DogmaException {
        DBConnection apiaConnection = DBManagerUtil.getApiaConnection();

        try {
            return DesignFacade.getInstance().getFormDependencies(apiaConnection, id, level);
        } finally {
            DBManagerUtil.close(apiaConnection);
        }
    }

    public Collection<FormVo> getFormAdInformation(Integer id, Integer version)
            throws DogmaException {
        DBConnection apiaConnection = DBManagerUtil.getApiaConnection();

        try {
            return DesignFacade.getInstance().getFormAdInformation(apiaConnection, id, version);
        } finally {
            DBManagerUtil.close(apiaConnection);
        }
    }
    
    public Collection<FrmDocEventsVo> getFormDocumentation(Integer id, Integer version)
            throws DogmaException {
        DBConnection apiaConnection = DBManagerUtil.getApiaConnection();

        try {
            return DesignFacade.getInstance().getFormDocumentation(apiaConnection, id, version);
        } finally {
            DBManagerUtil.close(apiaConnection);
        }
    }

    public void includeForm(FormVo form, String xmlName, Collection<DocumentVo> docs, Collection<ObjAccessVo> accesses, UserData data)
            throws DogmaException {
        DBConnection apiaConnection = DBManagerUtil.getApiaConnection();

        try {
            // The form, its documents and its accesses are stored in one transaction on the apia
            // connection.
            DesignFacade.getInstance().includeForm(apiaConnection, form, xmlName, docs, accesses, data);
            DBManagerUtil.commit(apiaConnection);
        } catch (DAOException e) {
            DBManagerUtil.rollback(apiaConnection);
            throw new DogmaException(e);
        } catch (DogmaException e) {
            DBManagerUtil.rollback(apiaConnection);
            throw e;
        } finally {
            DBManagerUtil.close(apiaConnection);
        }
    }

    public void updateForm(FormVo form, String xmlName, Collection<ObjAccessVo> accesses, UserData data)
            throws DogmaException {
        DBConnection apiaConnection = DBManagerUtil.getApiaConnection();

        try {
            DesignFacade.getInstance().updateForm(apiaConnection, form, xmlName, accesses, data);
            DBManagerUtil.commit(apiaConnection);
        } catch (DAOException e) {
            DBManagerUtil.rollback(apiaConnection);
            throw new DogmaException(e);
        } catch (DogmaException e) {
            DBManagerUtil.rollback(apiaConnection);
            throw e;
        } finally {
            DBManagerUtil.close(apiaConnection);
        }
    }

    public Collection<Object> removeForms(Collection<FormVo> vos, UserData data)
            throws DogmaException {
        DBConnection apiaConnection = DBManagerUtil.getApiaConnection();

        try {
            // This mirrors removeBusEntity: the removal result is handed back only after a
            // successful commit.
            Collection out = DesignFacade.getInstance().removeForms(apiaConnection, vos, data);
            DBManagerUtil.commit(apiaConnection);
            return out;
        } catch (DAOException e) {
            DBManagerUtil.rollback(apiaConnection);
            throw new DogmaException(e);
        } catch (DogmaException e) {
            DBManagerUtil.rollback(apiaConnection);
            throw e;
        } finally {
            DBManagerUtil.close(apiaConnection);
        }
    }

    public void cloneForm(FormVo form, UserData data, boolean full)
            throws DogmaException {
        DBConnection apiaConnection = DBManagerUtil.getApiaConnection();

        try {
            DesignFacade.getInstance().cloneForm(apiaConnection, form, data, full);
            DBManagerUtil.commit(apiaConnection);
        } catch (DAOException e) {
            DBManagerUtil.rollback(apiaConnection);
            throw new DogmaException(e);
        } catch (DogmaException e) {
            DBManagerUtil.rollback(apiaConnection);
            throw e;
        } finally {
            DBManagerUtil.close(apiaConnection);
        }
    }

    public boolean testConnection(DbConnectionVo vo)
            throws DogmaException {
        DBConnection apiaConnection = DBManagerUtil.getApiaConnection();

        try {
            return DesignFacade.getInstance().testConnection(vo);
        } finally {
            DBManagerUtil.close(apiaConnection);
        }
    }

    public DbConnectionVo getDbConn(Integer id, Integer version)
            throws DogmaException {
        DBConnection apiaConnection = DBManagerUtil.getApiaConnection();

        try {
            return DesignFacade.getInstance().getDbConn(apiaConnection, id, version);
        } finally {
            DBManagerUtil.close(apiaConnection);
        }
    }
    
    public String getDbConnName(Integer id, Integer version)
            throws DogmaException {
        DBConnection apiaConnection = DBManagerUtil.getApiaConnection();

        try {
            return DesignFacade.getInstance().getDbConnName(apiaConnection, id, version);
        } finally {
            DBManagerUtil.close(apiaConnection);
        }
    }

    public Collection<DbConnectionVo> getDbConnectionList(Integer level)
            throws DogmaException {
        DBConnection apiaConnection = DBManagerUtil.getApiaConnection();

        try {
            return DesignFacade.getInstance().getDbConnectionList(apiaConnection, level);
        } finally {
            DBManagerUtil.close(apiaConnection);
        }
    }

    public DbConnectionVo getDbConnForBI(Integer id, Integer level)
            throws DogmaException {
        DBConnection apiaConnection = DBManagerUtil.getApiaConnection();

        try {
            return DesignFacade.getInstance().getDbConnForBI(apiaConnection, id, level);
        } finally {
            DBManagerUtil.close(apiaConnection);
        }
    }

    public Collection<DbConnectionVo> getDbConnectionList()
            throws DogmaException {
        DBConnection apiaConnection = DBManagerUtil.getApiaConnection();

        try {
            return DesignFacade.getInstance().getDbConnectionList(apiaConnection);
        } finally {
            DBManagerUtil.close(apiaConnection);
        }
    }

    public NavigationVo getDbConnsList(Integer id, Integer pageNum, DbConnectionFilterVo filter)
            throws DogmaException {
        DBConnection apiaConnection = DBManagerUtil.getApiaConnection();

        try {
            return DesignFacade.getInstance().getDbConnsList(apiaConnection, id, pageNum, filter);
        } finally {
            DBManagerUtil.close(apiaConnection);
        }
    }

    public Collection<? extends BasicVo> getDbConnDependencies(Integer id, Integer level)
            throws DogmaException {
        // Dependencies are read across both databases. The connections are closed together without
        // a commit because nothing is written.
        DBConnection[] connections = DBManagerUtil.getBothConnection();
        DBConnection apiaConnection = connections[0];
        DBConnection biConnection = connections[1];

        try {
            return DesignFacade.getInstance().getDbConnDependencies(apiaConnection,
                                                                    biConnection, id, level);
        } finally {
            DBManagerUtil.close(connections);
        }
    }

    public void cloneDbConn(DbConnectionVo vo, UserData data)
            throws DogmaException {
        DBConnection apiaConnection = DBManagerUtil.getApiaConnection();

        try {
            // The clone is committed only if the whole design call returns normally.
            DesignFacade.getInstance().cloneDbConn(apiaConnection, vo, data);
            DBManagerUtil.commit(apiaConnection);
        } catch (DAOException e) {
            DBManagerUtil.rollback(apiaConnection);
            throw new DogmaException(e);
        } catch (DogmaException e) {
            DBManagerUtil.rollback(apiaConnection);
            throw e;
        } finally {
            DBManagerUtil.close(apiaConnection);
        }
    }

    public void insertDbConn(DbConnectionVo vo, Collection<ObjAccessVo> accesses,UserData data)
            throws DogmaException {
        DBConnection apiaConnection = DBManagerUtil.getApiaConnection();

        try {
            // The connection definition and its accesses are written in one transaction, so a
            // failure on the accesses also rolls back the definition insert.
            DesignFacade.getInstance().insertDbConn(apiaConnection, vo, accesses, data);
            DBManagerUtil.commit(apiaConnection);
        } catch (DAOException e) {
            DBManagerUtil.rollback(apiaConnection);
            throw new DogmaException(e);
        } catch (DogmaException e) {
            DBManagerUtil.rollback(apiaConnection);
            throw e;
        } finally {
            DBManagerUtil.close(apiaConnection);
        }
    }

    public void updateDbConn(DbConnectionVo dbConnec, Collection<ObjAccessVo> accessVo, UserData userData) throws DogmaException {
        DBConnection apiaConn = DBManagerUtil.getApiaConnection();
        try {
            DesignFacade.getInstance().updateDbConn(apiaConn, dbConnec, accessVo, userData);
            // The commit is reached only when the delegate returns normally; any exception skips
            // it and goes to rollback.
            DBManagerUtil.commit(apiaConn);
        } catch (DAOException e) {
            DBManagerUtil.rollback(apiaConn);
            throw new DogmaException(e);
        } catch (DogmaException e) {
            DBManagerUtil.rollback(apiaConn);
            throw e;
        } finally {
            // Closing in finally returns the connection on every path, including after a rollback.
            DBManagerUtil.close(apiaConn);
        }
    }

    public DeleteResultVo removeDbConn(Collection<DbConnectionVo> dbConnecs, String comment) throws DogmaException {
        // The array holds the Apia connection at index 0 and the BI connection at index 1; every
        // two-connection method here depends on that order.
        DBConnection[] conns = DBManagerUtil.getBothConnection();
        DBConnection apiaConn = conns[0], biConn = conns[1];
        try {
            DeleteResultVo resultVo = DesignFacade.getInstance().removeDbConn(apiaConn, biConn, dbConnecs, comment);
            // Both connections are committed together, and only once the delegate has returned, so
            // a failure during the delete leaves neither one committed by this method.
            DBManagerUtil.commit(conns);
            return resultVo;
        } catch (DAOException e) {
            // Both connections are rolled back before the exception leaves, so no partial delete
            // is committed on either database.
            DBManagerUtil.rollback(conns);
            throw new DogmaException(e);
        } catch (DogmaException e) {
            DBManagerUtil.rollback(conns);
            throw e;
        } finally {
            DBManagerUtil.close(conns);
        }
    }

    //report
    public NavigationVo getReportList(Integer pageIndex, Integer pageSize, ReportFilterVo reportFilter) throws DogmaException {
        // A read only closes the connection; the catch just rethrows, and there is no commit or
        // rollback.
        DBConnection apiaConnection = DBManagerUtil.getApiaConnection();
        try {
            return DesignFacade.getInstance().getReportList(apiaConnection, pageIndex, pageSize, reportFilter);
        } catch (DogmaException e) {
            throw e;
        } finally {
            DBManagerUtil.close(apiaConnection);
        }
    }

    public void insertReport(ReportVo report, Collection<ObjAccessVo> accessVo, UserData userData) throws DogmaException {
        DBConnection apiaConnection = DBManagerUtil.getApiaConnection();
        try {
            DesignFacade.getInstance().insertReport(apiaConnection, report, accessVo, userData);
            DBManagerUtil.commit(apiaConnection);
        } catch (DAOException e) {
            DBManagerUtil.rollback(apiaConnection);
            throw new DogmaException(e);
        } catch (DogmaException e) {
            DBManagerUtil.rollback(apiaConnection);
            throw e;
        } finally {
            DBManagerUtil.close(apiaConnection);
        }
    }

    public void updateReport(ReportVo reportVo, Collection<ObjAccessVo> accessVo, UserData userData) throws DogmaException {
        DBConnection apiaConnection = DBManagerUtil.getApiaConnection();
        try {
            DesignFacade.getInstance().updateReport(apiaConnection, reportVo, accessVo, userData);
            DBManagerUtil.commit(apiaConnection);
        } catch (DAOException e) {
            DBManagerUtil.rollback(apiaConnection);
            throw new DogmaException(e);
        } catch (DogmaException e) {
            DBManagerUtil.rollback(apiaConnection);
            throw e;
        } finally {
            DBManagerUtil.close(apiaConnection);
        }
    }

    public Collection<Object> removeReport(Collection<ReportVo> reports, String comment) throws DogmaException {
        DBConnection apiaConnection = DBManagerUtil.getApiaConnection();
        try {
            // The delegate's orphan objects are returned only after the commit has succeeded.
            Collection orphanObjects = DesignFacade.getInstance().removeReport(apiaConnection, reports, comment);
            DBManagerUtil.commit(apiaConnection);
            return orphanObjects;
        } catch (DAOException e) {
            DBManagerUtil.rollback(apiaConnection);
            throw new DogmaException(e);
        } catch (DogmaException e) {
            DBManagerUtil.rollback(apiaConnection);
            throw e;
        } finally {
            DBManagerUtil.close(apiaConnection);
        }
    }

    public DeleteResultVo removeReports(Collection<ReportVo> reports, String comment) throws DogmaException {
        DBConnection apiaConnection = DBManagerUtil.getApiaConnection();
        try {
        	DeleteResultVo deleteResultVo = DesignFacade.getInstance().removeReports(apiaConnection, reports, comment);            
            DBManagerUtil.commit(apiaConnection);
            return deleteResultVo;            
        } catch (DAOException e) {
            DBManagerUtil.rollback(apiaConnection);
            throw new DogmaException(e);
        } catch (DogmaException e) {
            DBManagerUtil.rollback(apiaConnection);
            // Unlike the other writing methods, a DogmaException here is wrapped in a new
            // DogmaException, so callers see the original one as its cause.
            throw new DogmaException(e);
        } finally {
            DBManagerUtil.close(apiaConnection);
        }
    }

    public ReportVo getReport(Integer reportId, Integer reportVersion) throws DogmaException {

        DBConnection apiaConnection = DBManagerUtil.getApiaConnection();
        try {
            return DesignFacade.getInstance().getReport(apiaConnection, reportId, reportVersion);
        } catch (DogmaException e) {
            throw e;
        } finally {
            DBManagerUtil.close(apiaConnection);
        }
    }

    public Integer createNewReportFunctionality(ReportVo vo, String comment ) throws DogmaException {
        DBConnection apiaConnection = DBManagerUtil.getApiaConnection();
        try {
            // The new functionality id is returned only after the commit, so a caller never
            // receives an id whose row was rolled back.
            Integer functId = DesignFacade.getInstance().createNewReportFunctionality(apiaConnection, vo, comment);
            DBManagerUtil.commit(apiaConnection);
            return functId;
        } catch (DAOException e) {
            DBManagerUtil.rollback(apiaConnection);
            throw new DogmaException(e);
        } catch (DogmaException e) {
            DBManagerUtil.rollback(apiaConnection);
            throw e;
        } finally {
            DBManagerUtil.close(apiaConnection);
        }
    }
    
    public void updateReportFunctionality(ReportVo vo, String comment) throws DogmaException {
        DBConnection apiaConnection = DBManagerUtil.getApiaConnection();
        try {
            DesignFacade.getInstance().updateReportFunctionality(apiaConnection, vo, comment);
            DBManagerUtil.commit(apiaConnection);
        } catch (DAOException e) {
            DBManagerUtil.rollback(apiaConnection);
            throw new DogmaException(e);
        } catch (DogmaException e) {
            DBManagerUtil.rollback(apiaConnection);
            throw e;
        } finally {
            DBManagerUtil.close(apiaConnection);
        }
    }
    
    public void cloneReport(Integer reportId, ReportVo report, UserData userData) throws DogmaException {
        DBConnection apiaConnection = DBManagerUtil.getApiaConnection();
        try {
            // The clone is written on one Apia connection and committed as a whole, or rolled back
            // as a whole on failure.
            DesignFacade.getInstance().cloneReport(apiaConnection, reportId, report, userData);
            DBManagerUtil.commit(apiaConnection);
        } catch (DAOException e) {
            DBManagerUtil.rollback(apiaConnection);
            throw new DogmaException(e);
        } catch (DogmaException e) {
            DBManagerUtil.rollback(apiaConnection);
            throw e;
        } finally {
            DBManagerUtil.close(apiaConnection);
        }
    }

    public Collection<ProfileVo> getReportDependencies(Integer reportId) throws DogmaException {

        DBConnection apiaConnection = DBManagerUtil.getApiaConnection();
        try {
            return DesignFacade.getInstance().getReportDependencies(apiaConnection, reportId);
        } catch (DogmaException e) {
            DBManagerUtil.rollback(apiaConnection);
            throw e;
        } finally {
            DBManagerUtil.close(apiaConnection);
        }
    }

    public void processReport(ReportVo reportVo) throws DogmaException {
        DBConnection apiaConnection = DBManagerUtil.getApiaConnection();
        try {
            DesignFacade.getInstance().processReport(apiaConnection, reportVo);
        } catch (DogmaException e) {
            DBManagerUtil.rollback(apiaConnection);
            throw e;
        } finally {
            DBManagerUtil.close(apiaConnection);
        }
    }

    public void createReportDefinitionFile(ReportVo reportVo) throws DogmaException {
        // No connection is opened here; the work is delegated directly with the given report.
        DesignFacade.getInstance().createReportDefinitionFile(reportVo);
    }

    public String testSql(Integer dbconId, String sqlString, UserData userData) throws DogmaException {
        DBConnection apiaConnection = DBManagerUtil.getApiaConnection();
        DBConnection conn = null;
        try {
            // A null or -1 id means the SQL is tested against the Apia database itself rather than
            // a configured connection.
            if (dbconId == null || dbconId == -1) {
                // A second Apia connection is opened so the test runs on its own connection,
                // separate from apiaConnection, which is used only for the lookup; both are closed
                // in the finally block.
                conn = DBManagerUtil.getApiaConnection();
                String databaseImpl = Configuration.DB_IMPLEMENTATION;
            } else {
                // On this branch userData is dereferenced, so it must not be null when a real
                // connection id is given.
                DbConnectionVo dbconVo = DbConnectionDAO.getInstance().getDbConnectionVo(apiaConnection, userData.getEnvironmentId(), dbconId);
                String driver = dbconVo.getDbConTypeName();
                // The alias joins the connection type name, a middle-dot separator, the literal
                // "BI" and the connection name; for type "oracle" and name "Sales" it is
                // "oracle·BISales".
                String dbAlias = driver + "\u00b7" + "BI" + dbconVo.getDbConName();
                conn = DBManagerUtil.getApiaConnection(dbAlias, dbconVo.getDbConUser(), dbconVo.getDbConPassword(), dbconVo.getDbConString());
            }
            return DesignFacade.getInstance().testSql(conn,sqlString);
        } catch (DAOException e) {
            // Only DAOException is wrapped; a DogmaException from the delegate passes through
            // unchanged.
            throw new DogmaException(e);
        } finally {
            // The nested try/finally makes sure conn is still closed when closing apiaConnection
            // throws.
            try {
                apiaConnection.close();
            } finally {
                // conn stays null when the lookup or the opening of the target connection fails
                // before assignment.
                if (conn != null) {
                    
                    conn.close();
                    
                }
            }
        }
    }

    //schema
    public String getSchemaErrorMsg(Collection<ErrMessageVo> errors) {
        return BIFacade.getInstance().getSchemaErrorMsg(errors);
    }

    public Integer getSchemaBusEntId(Integer schemaId, Integer busEntId) throws DogmaException {
        DBConnection apiaConn = DBManagerUtil.getApiaConnection();
        try {
            // With no catch block, any DogmaException propagates after the connection is closed.
            return BIFacade.getInstance().getSchemaBusEntId(apiaConn, schemaId, busEntId);
        } finally {
            DBManagerUtil.close(apiaConn);;
        }
    }

    public int hasSchemaDataLoadedForEntCube(Integer schemaId, Integer cubeId) throws DogmaException {

        // The read opens both connections because the delegate looks at data in both databases;
        // they are closed together in finally.
        DBConnection[] conns = DBManagerUtil.getBothConnection();
        DBConnection apiaConn = conns[0], biConn = conns[1];

        try {
            return BIFacade.getInstance().hasSchemaDataLoadedForEntCube(apiaConn, biConn, schemaId, cubeId);
        } catch (DogmaException e) {
            throw e;
        } finally {
            DBManagerUtil.close(conns);
        }
    }

    public int hasSchemaDataLoadedForProCube(Integer schemaId, Integer cubeId) throws DogmaException {

        DBConnection[] conns = DBManagerUtil.getBothConnection();
        DBConnection apiaConn = conns[0], biConn = conns[1];

        try {
            return BIFacade.getInstance().hasSchemaDataLoadedForProCube(apiaConn, biConn, schemaId, cubeId);
        } catch (DogmaException e) {
            throw e;
        } finally {
            DBManagerUtil.close(conns);
        }
    }

    public SchemaVo getSchema(Integer schemaId) throws DogmaException {

        DBConnection[] conns = DBManagerUtil.getBothConnection();
        DBConnection apiaConn = conns[0], biConn = conns[1];

        try {
            return BIFacade.getInstance().getSchema(apiaConn, biConn, schemaId);
        } catch (DogmaException e) {
            throw e;
        } finally {
            DBManagerUtil.close(conns);
        }
    }

    public NavigationVo getSchemaList(Integer pageIndex, Integer pageSize, SchemaFilterVo schemaFilter) throws DogmaException {

        DBConnection[] conns = DBManagerUtil.getBothConnection();
        DBConnection apiaConn = conns[0], biConn = conns[1];

        try {
            return BIFacade.getInstance().getSchemaList(apiaConn, biConn, pageIndex, pageSize, schemaFilter);
        } catch (DogmaException e) {
            throw e;
        } finally {
            DBManagerUtil.close(conns);
        }
    }

    public int getSchemanNumberOfInstances(Integer schemaId, Integer schemaVersion) throws DogmaException {
        DBConnection[] conns = DBManagerUtil.getBothConnection();
        DBConnection apiaConn = conns[0], biConn = conns[1];

        try {
            return BIFacade.getInstance().getSchemaNumberOfInstances(apiaConn, biConn, schemaId, schemaVersion);
        } catch (DogmaException e) {
            throw e;
        } finally {
            DBManagerUtil.close(conns);
        }
    }
	
    public void updateSchemaBIEntityData(Integer schemaId, Integer schemaVersion, UserData userData) throws DogmaException {

        DBConnection[] conns = DBManagerUtil.getBothConnection();
        DBConnection apiaConn = conns[0], biConn = conns[1];
        try {
            BIFacade.getInstance().updateSchemaBIEntityData(apiaConn, biConn, schemaId, schemaVersion, userData);
            // The BI entity data update spans both databases, so both connections are committed
            // together only after the delegate succeeds.
            DBManagerUtil.commit(conns);
        } catch (DAOException e) {
            DBManagerUtil.rollback(conns);
            throw new DogmaException(e);
        } catch (DogmaException e) {
            DBManagerUtil.rollback(conns);
            throw e;
        } finally {
            DBManagerUtil.close(conns);
        }
    }    

    public HashMap<Integer, Collection<CubeViewMdxVo>> getSchemaAllCubesViews() throws DogmaException {
        // Reads of cube views, measures and schemas open only the BI connection.
        DBConnection biConn = DBManagerUtil.getBiConnection();
        try {
            return BIFacade.getInstance().getSchemaAllCubesViews(biConn);
        } catch (DogmaException e) {
            throw e;
        } finally {
            DBManagerUtil.close(biConn);
        }
    }

    public HashMap<Integer, Collection<MeasureInfoVo>> getSchemaAllCubesMeasures() throws DogmaException {
        DBConnection biConn = DBManagerUtil.getBiConnection();
        try {
            return BIFacade.getInstance().getSchemaAllCubesMeasures(biConn);
        } catch (DogmaException e) {
            throw e;
        } finally {
            DBManagerUtil.close(biConn);
        }
    }

    public SchemaVo getSchemaByCubeId(Integer cubeId) throws DogmaException {
        DBConnection biConn = DBManagerUtil.getBiConnection();
        try {
            // The connection-taking overload does the work; this method only adds opening and
            // closing.
            return getSchemaByCubeId(biConn, cubeId);
        } catch (DogmaException e) {
            throw e;
        } finally {
            DBManagerUtil.close(biConn);
        }
    }

    /**
     * This overload neither commits nor closes; the caller owns biConnection and may use it inside
     * its own unit of work.
     */
    public SchemaVo getSchemaByCubeId(DBConnection biConnection, Integer cubeId) throws DogmaException {
        try {
            return BIFacade.getInstance().getSchemaByCubeId(biConnection, cubeId);
        } catch (DogmaException e) {
            throw e;
        }
    }

    public String getSchemaXmlDef(Integer cubeId) throws DogmaException {
        DBConnection biConn = DBManagerUtil.getBiConnection();
        try {
            return BIFacade.getInstance().getSchemaXmlDef(biConn, cubeId);
        } catch (DogmaException e) {
            throw e;
        } finally {
            DBManagerUtil.close(biConn);
        }
    }

    public String getSchemaXmlDef(Integer cubeId, boolean detreeMines) throws DogmaException {
        DBConnection biConn = DBManagerUtil.getBiConnection();
        try {
            return BIFacade.getInstance().getSchemaXmlDef(biConn, cubeId, detreeMines);
        } catch (DogmaException e) {
            throw e;
        } finally {
            DBManagerUtil.close(biConn);
        }
    }

    public Collection<SchemaVo> getSchemasWithEnv() throws DogmaException {
        DBConnection biConn = DBManagerUtil.getBiConnection();
        try {
            return BIFacade.getInstance().getSchemasWithEnv(biConn);
        } catch (DogmaException e) {
            throw e;
        } finally {
            DBManagerUtil.close(biConn);
        }
    }

    public Collection<SchemaVo> getSchemaAll() throws DogmaException {
        DBConnection biConn = DBManagerUtil.getBiConnection();
        try {
            return BIFacade.getInstance().getSchemaAll(biConn);
        } catch (DogmaException e) {
            throw e;
        } finally {
            DBManagerUtil.close(biConn);
        }
    }

    public Integer getSchemaId(Integer processId) throws DogmaException {
        DBConnection biConn = DBManagerUtil.getBiConnection();
        try {
            return BIFacade.getInstance().getSchemaId(biConn, processId);
        } catch (DogmaException e) {
            throw e;
        } finally {
            DBManagerUtil.close(biConn);
        }
    }

    public CubeVo getSchemaCubeById(Integer cubeId) throws DogmaException {
        DBConnection biConn = DBManagerUtil.getBiConnection();
        try {
            return BIFacade.getInstance().getSchemaCubeById(biConn, cubeId);
        } catch (DogmaException e) {
            throw e;
        } finally {
            DBManagerUtil.close(biConn);
        }
    }

    public String getBtnAvailables(Integer schemaId) throws DogmaException {
        DBConnection biConn = DBManagerUtil.getBiConnection();
        try {
            return BIFacade.getInstance().getBtnAvailables(biConn, schemaId);
        } catch (DogmaException e) {
            throw e;
        } finally {
            DBManagerUtil.close(biConn);
        }
    }

    public int getSchemaTableCountInBIBD(Integer schemaId, Integer cubeId) throws DogmaException {

        DBConnection biConn = DBManagerUtil.getBiConnection();

        try {
            return BIFacade.getInstance().getSchemaTableCountInBIBD(biConn, schemaId, cubeId);
        } catch (DogmaException e) {
            throw e;
        } finally {
            DBManagerUtil.close(biConn);
        }
    }

    public void removeSchemaProcessDwColumns(Integer cubeId, Integer processId, String processType) throws DogmaException {
        DBConnection biConn = DBManagerUtil.getBiConnection();

        try {
            BIFacade.getInstance().removeSchemaProcessDwColumns(biConn, cubeId, processId, processType);
            // Only the BI connection is used, so commit and rollback affect just the BI database.
            DBManagerUtil.commit(biConn);
        } catch (DAOException e) {
            DBManagerUtil.rollback(biConn);
            throw new DogmaException(e);
        } catch (DogmaException e) {
            DBManagerUtil.rollback(biConn);
            throw e;
        } finally {
            DBManagerUtil.close(biConn);
        }
    }

    public boolean deleteSchemaProcessOrEntityCubeData(Object schemaId, Integer busEntId, SchemaVo superSchema, SchBusClaActivityVo activity, String processType, String schemaXmlDef) throws DogmaException {
        DBConnection[] conns = DBManagerUtil.getBothConnection();
        DBConnection apiaConn = conns[0], biConn = conns[1];
        try {
            // The delegate's result is returned only after both connections are committed; any
            // failure rolls both back first.
            boolean result = BIFacade.getInstance().deleteSchemaProcessOrEntityCubeData(apiaConn, biConn, schemaId, busEntId, superSchema, activity, processType, schemaXmlDef);
            DBManagerUtil.commit(conns);
            return result;
        } catch (DAOException e) {
            DBManagerUtil.rollback(conns);
            throw new DogmaException(e);
        } catch (DogmaException e) {
            DBManagerUtil.rollback(conns);
            throw e;
        } finally {
            DBManagerUtil.close(conns);
        }
    }

    public String updateSchemaAndCube(SchemaInfoVo mainSchemaInfo, SchemaVo mainSchema, CubeVo cube, UserData user, Collection<ProfileVo> ghostProfiles, Integer superSchemaId, SchBusClaActivityVo activity, boolean hasToGenerateFunctionality, Collection<ObjAccessVo> accesses) throws DogmaException {
        DBConnection[] conns = DBManagerUtil.getBothConnection();
        DBConnection apiaConn = conns[0], biConn = conns[1];
        try {
            // The returned message comes from the delegate and is handed back only after both
            // commits.
            String message = BIFacade.getInstance().updateSchemaAndCube(
                    apiaConn, biConn, mainSchemaInfo, mainSchema, cube, user, ghostProfiles,
                    superSchemaId, activity, hasToGenerateFunctionality, accesses);
            DBManagerUtil.commit(conns);
            return message;
        } catch (DAOException e) {
            DBManagerUtil.rollback(conns);
            throw new DogmaException(e);
        } catch (DogmaException e) {
            DBManagerUtil.rollback(conns);
            throw e;
        } finally {
            DBManagerUtil.close(conns);
        }
    }

    /**
     *
     * This method add a new cube to a schema, and add it to a
     * super schema if exists.
     */
    public String insertSchemaAndCube(SchemaInfoVo superSchema, SchemaVo schema, CubeVo cube, UserData user, Collection<ProfileVo> profiles, Integer activityId, boolean updateSuperSchema, boolean flush_bibd,boolean hasToGenerateFunctionality, Collection<ObjAccessVo> accesses) throws DogmaException {
        DBConnection[] conns = DBManagerUtil.getBothConnection();
        DBConnection apiaConn = conns[0], biConn = conns[1];
        try {
            // The activity name is returned only after both connections commit; on a DAOException
            // or DogmaException both are rolled back.
            String activityName = BIFacade.getInstance().insertSchemaAndCube(apiaConn, biConn, superSchema, schema, cube, user, profiles, activityId, updateSuperSchema, flush_bibd, hasToGenerateFunctionality, accesses);
            DBManagerUtil.commit(conns);
            return activityName;
        } catch (DAOException e) {
            DBManagerUtil.rollback(conns);
            throw new DogmaException(e);
        } catch (DogmaException e) {
            DBManagerUtil.rollback(conns);
            throw e;
        } finally {
            DBManagerUtil.close(conns);
        }
    }

    public CubeVo getCube(Integer schemaId, Integer cubeId) throws DogmaException {
        DBConnection biConn = DBManagerUtil.getBiConnection();
        try {
            return BIFacade.getInstance().getCubeById(biConn, cubeId);
        } catch (DogmaException e) {
            throw e;
        } finally {
            DBManagerUtil.close(biConn);
        }
    }

    public void generateFunctionalitiesIds(String comment) throws DogmaException {
    	DBConnection[] conns = DBManagerUtil.getBothConnection();
        DBConnection apiaConn = conns[0], biConn = conns[1];
        try {
        	// Functionality ids are generated across both databases inside one pair of commits.
        	BIFacade.getInstance().generateFunctionalitiesIds(apiaConn, biConn, comment);
        	DBManagerUtil.commit(conns);
        } catch (DAOException e) {
            DBManagerUtil.rollback(conns);
            throw new DogmaException(e);
        } catch (DogmaException e) {
            DBManagerUtil.rollback(conns);
            throw e;
        } finally {
            DBManagerUtil.close(conns);
        }
    }

    public void insertDashboard(DashboardVo dashboardVo,
                                Collection<ObjAccessVo> objAccessVoList,
                                UserData userData) throws DogmaException {
        DBConnection apiaConnection = null;
        // The connection is obtained before the try. If getApiaConnection throws, there is nothing
        // to roll back or close.
        apiaConnection = DBManagerUtil.getApiaConnection();
        
        try {
            BIFacade.getInstance().insertDashboard(apiaConnection, dashboardVo, objAccessVoList, userData);
            DBManagerUtil.commit(apiaConnection);
        } catch (DAOException e) {
            // Rollback runs before the finally close, so whatever the facade call wrote on this
            // connection is undone.
            DBManagerUtil.rollback(apiaConnection);
            // Callers see only DogmaException; the DAOException travels as its cause.
            throw new DogmaException(e);
        }catch (DogmaException e) {
            DBManagerUtil.rollback(apiaConnection);
            throw e;
        } finally {
            DBManagerUtil.close(apiaConnection);
        }
    }

    public void updateDashboard(DashboardVo dashboardVo,
                                Collection<ObjAccessVo> objAccessVoList,
                                UserData userData) throws DogmaException {
        DBConnection apiaConnection = null;
        apiaConnection = DBManagerUtil.getApiaConnection();
        
        try {
            BIFacade.getInstance().updateDashboard(apiaConnection, dashboardVo, objAccessVoList, userData);
            DBManagerUtil.commit(apiaConnection);
        } catch (DAOException e) {
            DBManagerUtil.rollback(apiaConnection);
            throw new DogmaException(e);
        }catch (DogmaException e) {
            DBManagerUtil.rollback(apiaConnection);
            throw e;
        } finally {
            DBManagerUtil.close(apiaConnection);
        }
    }

    /**
     * The clone runs in a single transaction. Nothing is committed unless the whole facade call
     * returns normally.
     */
    public void cloneDashboard(java.lang.Integer dashDefId,
                               DashboardVo dashboardVo,
                               UserData userData) throws DogmaException {
        DBConnection apiaConnection = null;
        apiaConnection = DBManagerUtil.getApiaConnection();
        
        try {
            BIFacade.getInstance().cloneDashboard(apiaConnection, dashDefId, dashboardVo, userData);
            DBManagerUtil.commit(apiaConnection);
        } catch (DAOException e) {
            DBManagerUtil.rollback(apiaConnection);
            throw new DogmaException(e);
        }catch (DogmaException e) {
            DBManagerUtil.rollback(apiaConnection);
            throw e;
        } finally {
            DBManagerUtil.close(apiaConnection);
        }
    }

    /**
     * Runs on the caller's connection and never commits, rolls back or closes it. The caller owns
     * the transaction and must finish it.
     */
    public void createDefaultDashboard(DBConnection conn,
                                       java.lang.Integer ownerId,
                                       UserData userData) throws DogmaException {
        BIFacade.getInstance().createDefaultDashboard(conn, ownerId, userData);
    }

    /**
     * Like createDefaultDashboard, this leaves commit, rollback and close of conn to the caller.
     */
    public void removeEnvDashboards(DBConnection conn,
                                    java.lang.Integer ownerId,
                                    java.lang.String key) throws DogmaException {
        BIFacade.getInstance().removeEnvDashboards(conn, ownerId, key);
    }

    /**
     * Overload that also carries each panel's parameters, keyed by panel. Dashboard, panel
     * parameters and access entries are all written through one connection and committed once.
     */
    public void insertDashboard(DashboardVo dashboardVo,
                                java.util.HashMap<DshPanelVo, Collection<DshPnlParameterVo>> dashboardPanelParameterVoListMap,
                                UserData userData,
                                Collection<ObjAccessVo> objAccessVoList) throws DogmaException {
        DBConnection apiaConnection = null;
        apiaConnection = DBManagerUtil.getApiaConnection();
        
        try {
            BIFacade.getInstance().insertDashboard(apiaConnection, dashboardVo, dashboardPanelParameterVoListMap,
                                                   userData, objAccessVoList);
            DBManagerUtil.commit(apiaConnection);
        } catch (DAOException e) {
            DBManagerUtil.rollback(apiaConnection);
            throw new DogmaException(e);
        }catch (DogmaException e) {
            DBManagerUtil.rollback(apiaConnection);
            throw e;
        } finally {
            DBManagerUtil.close(apiaConnection);
        }
    }

    /**
     * Same transaction pattern as the insert overload with the panel parameter map, committing
     * once at the end.
     */
    public void updateDashboard(DashboardVo dashboardVo,
                                java.util.HashMap<DshPanelVo, Collection<DshPnlParameterVo>> dashboardPanelParameterVoListMap,
                                UserData userData,
                                Collection<ObjAccessVo> objAccessVoList) throws DogmaException {
        DBConnection apiaConnection = null;
        apiaConnection = DBManagerUtil.getApiaConnection();
        
        try {
            BIFacade.getInstance().updateDashboard(apiaConnection, dashboardVo, dashboardPanelParameterVoListMap,
                                                   userData, objAccessVoList);
            DBManagerUtil.commit(apiaConnection);
        } catch (DAOException e) {
            DBManagerUtil.rollback(apiaConnection);
            throw new DogmaException(e);
        }catch (DogmaException e) {
            DBManagerUtil.rollback(apiaConnection);
            throw e;
        } finally {
            DBManagerUtil.close(apiaConnection);
        }
    }

    public DeleteResultVo removeDashboard(Collection<DashboardVo> dashboardVoList,
                                 UserData userData) throws DogmaException {
        DBConnection apiaConnection = null;
        apiaConnection = DBManagerUtil.getApiaConnection();
        DeleteResultVo deleteResult = null;
        try {
            // The delete result is returned only after a successful commit. On failure an
            // exception is thrown instead, so no partial result reaches the caller.
            deleteResult = BIFacade.getInstance().removeDashboard(apiaConnection, dashboardVoList, userData);
            DBManagerUtil.commit(apiaConnection);
        } catch (DAOException e) {
            DBManagerUtil.rollback(apiaConnection);
            throw new DogmaException(e);
        }catch (DogmaException e) {
            DBManagerUtil.rollback(apiaConnection);
            throw e;
        } finally {
            DBManagerUtil.close(apiaConnection);
        }
        return deleteResult;
    }

    /**
     * All flags and the environment are passed to BIFacade unchanged. The whole change is
     * committed once or rolled back.
     */
    public void setDefaultDashboard(java.lang.Integer dashboardId,
                                    java.lang.Integer ownerId,
                                    boolean isPublic,
                                    boolean applyAll,
                                    boolean isAdmin,   
                                    java.lang.String environment) throws DogmaException {
        DBConnection apiaConnection = null;
        apiaConnection = DBManagerUtil.getApiaConnection();
        
        try {
            BIFacade.getInstance().setDefaultDashboard(apiaConnection, dashboardId, ownerId, isPublic, applyAll, isAdmin, environment);
            DBManagerUtil.commit(apiaConnection);
        } catch (DAOException e) {
            DBManagerUtil.rollback(apiaConnection);
            throw new DogmaException(e);
        }catch (DogmaException e) {
            DBManagerUtil.rollback(apiaConnection);
            throw e;
        } finally {
            DBManagerUtil.close(apiaConnection);
        }
    }

    /**
     * Read-only, with no commit or rollback; the connection is only closed.
     */
    public java.util.Map<Integer,java.util.Collection<String>> getSectionsUsedByDashboards(java.lang.Integer ownerId,
                                                                                                java.lang.Integer sectionId) throws DogmaException {
        DBConnection apiaConnection = null;
        apiaConnection = DBManagerUtil.getApiaConnection();
        
        try {
            return BIFacade.getInstance().getSectionsUsedByDashboards(apiaConnection, ownerId, sectionId);
        }catch (DogmaException e) {
            throw e;
        } finally {
            DBManagerUtil.close(apiaConnection);
        }
    }

    /**
     * No connection is opened here. dbConId and connId are handed to BIFacade as they are.
     */
    public java.lang.String getCubeTablesXML(Collection<String> tablesCol,
                                             java.lang.Integer dbConId,
                                             int connId) {
        return BIFacade.getInstance().getCubeTablesXML(tablesCol, dbConId, connId);
    }

    public java.lang.String getCubeSQLCols(java.lang.Integer dbConId,
                                           java.lang.Integer ownerId,
                                           java.lang.String sql) throws DogmaException {
        DBConnection apiaConnection = null;
        apiaConnection = DBManagerUtil.getApiaConnection();
        DBConnection biConnection = null;
        
        try {
            // dbConId picks the database the SQL runs against. Null or 0 means the default BI
            // connection, and -1 reuses the apia connection. Any other id is read as a stored
            // connection record through the apia connection.
            if(dbConId == null || dbConId == 0) {
                biConnection = DBManagerUtil.getBiConnection();
            } else if(dbConId==-1){
                    biConnection = apiaConnection;
            }else{
                // The stored connection is looked up by ownerId together with dbConId, always over
                // the apia connection. That is why the apia connection is opened even when the SQL
                // itself runs elsewhere.
                DbConnectionVo dbConnectionVo = DbConnectionDAO.getInstance().getDbConnectionVo(apiaConnection,ownerId, dbConId);
                String dbType=dbConnectionVo.getDbConTypeName();                 
                // The instance name is the type name, a middle dot (U+00B7), "BI", then the
                // connection name. Type "oracle" with name "sales" gives "oracle·BIsales". Every
                // method of this class builds it in this exact form.
                String cInstanceName = dbType + "\u00b7" + 
                                "BI" + dbConnectionVo.getDbConName();
                biConnection = DBManagerUtil.getDbVoConnection(cInstanceName, dbConnectionVo);
            }
            
            // The SQL runs on whichever connection was picked above, which can be the apia
            // connection when dbConId is -1.
            return BIFacade.getInstance().getCubeSQLCols(biConnection, sql);
        } catch (DAOException e) {
            throw new DogmaException(e);
        }catch (DogmaException e) {
            throw e;
        } finally {
            // The nested try makes sure the BI connection close still runs when closing the apia
            // connection throws.
            try {
                DBManagerUtil.close(apiaConnection);
            } finally {
                // The BI connection is not closed for -1 because it is then the same object as the
                // apia connection, which was just closed above. For null and 0 it came from
                // getBiConnection, and for positive ids from getDbVoConnection, so it is closed
                // here.
                if(dbConId == null || dbConId >=0)
                    DBManagerUtil.close(biConnection);
            }
        }
    }

    public java.lang.String testCubeSql(java.lang.Integer dbConId,
                                        java.lang.String sql,
                                        java.lang.Integer ownerId) throws DogmaException {
        DBConnection apiaConnection = null;
        apiaConnection = DBManagerUtil.getApiaConnection();
        DBConnection biConnection = null;
        
        try {
            if(dbConId == null || dbConId == 0) {
                biConnection = DBManagerUtil.getBiConnection();
            } else if(dbConId==-1){
                    biConnection = apiaConnection;
            }else{
                DbConnectionVo dbConnectionVo = DbConnectionDAO.getInstance().getDbConnectionVo(apiaConnection,ownerId, dbConId);
                String dbType=dbConnectionVo.getDbConTypeName();              
                String cInstanceName = dbType + "\u00b7" + 
                                "BI" + dbConnectionVo.getDbConName();
                biConnection = DBManagerUtil.getDbVoConnection(cInstanceName, dbConnectionVo);
            }
            
            // Same routing as getCubeSQLCols. With -1 the test SQL runs on the apia connection
            // itself.
            return BIFacade.getInstance().testCubeSql(biConnection, sql);
        } catch (DAOException e) {
            throw new DogmaException(e);
        }catch (DogmaException e) {
            throw e;
        } finally {
            try {
                DBManagerUtil.close(apiaConnection);
            } finally {
                if(dbConId == null || dbConId >=0)
                    DBManagerUtil.close(biConnection);
            }
        }
    }

    public java.lang.String testWidSql(java.lang.Integer dbConId,
                                       java.lang.String sql,
                                       java.lang.Integer ownerId,
                                       boolean useBeanShell) throws DogmaException {
        DBConnection apiaConnection = null;
        apiaConnection = DBManagerUtil.getApiaConnection();
        DBConnection biConnection = null;
        
        try {
            if(dbConId == null || dbConId == 0) {
                biConnection = DBManagerUtil.getBiConnection();
            } else if(dbConId==-1){
                biConnection = apiaConnection;
            }else{
                DbConnectionVo dbConnectionVo = DbConnectionDAO.getInstance().getDbConnectionVo(apiaConnection,ownerId, dbConId);
                String dbType=dbConnectionVo.getDbConTypeName();              
                String cInstanceName = dbType + "\u00b7" +
                                "BI" + dbConnectionVo.getDbConName();
                biConnection = DBManagerUtil.getDbVoConnection(cInstanceName, dbConnectionVo);
            }
            
            // useBeanShell is passed through unchanged; the routing by dbConId is the same as in
            // testCubeSql.
            return BIFacade.getInstance().testWidSql(biConnection, sql, useBeanShell);
        } catch (DAOException e) {
            throw new DogmaException(e);
        }catch (DogmaException e) {
            throw e;
        } finally {
            try {
                DBManagerUtil.close(apiaConnection);
            } finally {
                if(dbConId == null || dbConId >=0)
                    DBManagerUtil.close(biConnection);
            }
        }
    }

    public java.lang.String loadCubeTableColumnTypes(java.lang.Integer dbConId,
                                                     java.lang.String tableNameStr,
                                                     java.util.HashMap<String, String> jdbcTypeNamesMappingHashMap,
                                                     java.lang.Integer ownerId) throws DogmaException {
        DBConnection apiaConnection = null;
        apiaConnection = DBManagerUtil.getApiaConnection();
        DBConnection biConnection = null;
        String dbType=null;
        
        try {
            // dbType follows the chosen connection. It is BIParameters.BIDB_IMPLEMENTATION for the
            // default BI connection and Configuration.DB_IMPLEMENTATION for the apia connection.
            // Otherwise it is the stored type name. This keeps the column type mapping tied to the
            // database the table is actually read from.
            if(dbConId == null || dbConId == 0) {
                biConnection = DBManagerUtil.getBiConnection();
                dbType = BIParameters.BIDB_IMPLEMENTATION;
            } else if(dbConId==-1){
                biConnection = apiaConnection;
                dbType = Configuration.DB_IMPLEMENTATION;
            }else{
                DbConnectionVo dbConnectionVo = DbConnectionDAO.getInstance().getDbConnectionVo(apiaConnection,ownerId, dbConId);
                dbType=dbConnectionVo.getDbConTypeName();
                String cInstanceName = dbType + "\u00b7" + 
                                "BI" + dbConnectionVo.getDbConName();
                biConnection = DBManagerUtil.getDbVoConnection(cInstanceName, dbConnectionVo);
            }
            
            // dbType is passed together with the connection so that both always describe the same
            // database.
            return BIFacade.getInstance().loadCubeTableColumnTypes(biConnection, dbType ,tableNameStr, jdbcTypeNamesMappingHashMap);
        } catch (DAOException e) {
            throw new DogmaException(e);
        }catch (DogmaException e) {
            throw e;
        } finally {
            try {
                DBManagerUtil.close(apiaConnection);
            } finally {
                if(dbConId == null || dbConId >=0)
                    DBManagerUtil.close(biConnection);
            }
        }
    }

    public java.lang.String loadCubeSQLColumnTypes(java.lang.Integer dbConId,
                                                   java.lang.String sql,
                                                   java.util.HashMap<String, String> jdbcTypeNamesMappingHashMap,
                                                   java.lang.Integer ownerId,
                                                   java.lang.String cubeName) throws DogmaException {
        DBConnection apiaConnection = null;
        apiaConnection = DBManagerUtil.getApiaConnection();
        DBConnection biConnection = null;
        String dbType=null;
        
        try {
            if(dbConId == null || dbConId == 0) {
                biConnection = DBManagerUtil.getBiConnection();
                dbType = BIParameters.BIDB_IMPLEMENTATION;
            } else if(dbConId==-1){
                biConnection = apiaConnection;
                dbType = Configuration.DB_IMPLEMENTATION;
            }else{
                DbConnectionVo dbConnectionVo = DbConnectionDAO.getInstance().getDbConnectionVo(apiaConnection,ownerId, dbConId);
                dbType=dbConnectionVo.getDbConTypeName();
                String cInstanceName = dbType + "\u00b7" +
                                "BI" + dbConnectionVo.getDbConName();
                biConnection = DBManagerUtil.getDbVoConnection(cInstanceName, dbConnectionVo);
            }
            
            // cubeName is passed to the facade alongside the SQL and the type mapping.
            return BIFacade.getInstance().loadCubeSQLColumnTypes(biConnection, dbType, sql, 
                                                                 jdbcTypeNamesMappingHashMap, cubeName);
        } catch (DAOException e) {
            throw new DogmaException(e);
        }catch (DogmaException e) {
            throw e;
        } finally {
            try {
                DBManagerUtil.close(apiaConnection);
            } finally {
                if(dbConId == null || dbConId >=0)
                    DBManagerUtil.close(biConnection);
            }
        }
    }

    
    public java.lang.String getCubeSQLColumnAndTypes(java.lang.Integer dbConId,
                                                     java.lang.String sql,
                                                     java.lang.Integer ownerId) throws DogmaException {
        DBConnection apiaConnection = null;
        apiaConnection = DBManagerUtil.getApiaConnection();
        DBConnection biConnection = null;
        String dbType=null;
        
        try {
            if(dbConId == null || dbConId == 0) {
                biConnection = DBManagerUtil.getBiConnection();
                dbType = BIParameters.BIDB_IMPLEMENTATION;
            } else if(dbConId==-1){
                biConnection = apiaConnection;
                dbType = Configuration.DB_IMPLEMENTATION;
            }else{
                DbConnectionVo dbConnectionVo = DbConnectionDAO.getInstance().getDbConnectionVo(apiaConnection,ownerId, dbConId);
                dbType=dbConnectionVo.getDbConTypeName();
                String cInstanceName = dbType + "\u00b7" + 
                                "BI" + dbConnectionVo.getDbConName();
                biConnection = DBManagerUtil.getDbVoConnection(cInstanceName, dbConnectionVo);
            }
            
            // Unlike loadCubeSQLColumnTypes, no type name mapping is passed, only dbType.
            return BIFacade.getInstance().getCubeSQLColumnAndTypes(biConnection, dbType, sql);
        } catch (DAOException e) {
            throw new DogmaException(e);
        }catch (DogmaException e) {
            throw e;
        } finally {
            try {
                DBManagerUtil.close(apiaConnection);
            } finally {
                if(dbConId == null || dbConId >=0)
                    DBManagerUtil.close(biConnection);
            }
        }
    }

    public java.lang.String getCubeColumnsXML(java.lang.Integer dbConId,
                                              java.lang.Integer ownerId,
                                              java.lang.String tableName,
                                              java.util.HashMap<String, String> jdbcTypeNamesMappingHashMap) throws DogmaException {
        DBConnection apiaConnection = null;
        apiaConnection = DBManagerUtil.getApiaConnection();
        DBConnection biConnection = null;
        String dbType=null;
        
        try {
            if(dbConId == null || dbConId == 0) {
                biConnection = DBManagerUtil.getBiConnection();
                dbType = BIParameters.BIDB_IMPLEMENTATION;
            } else if(dbConId==-1){
                biConnection = apiaConnection;
                dbType = Configuration.DB_IMPLEMENTATION;
            }else{// si tiene alguna conexion a BD
                DbConnectionVo dbConnectionVo = DbConnectionDAO.getInstance().getDbConnectionVo(apiaConnection,ownerId, dbConId);
                dbType=dbConnectionVo.getDbConTypeName();
                String cInstanceName = dbType + "\u00b7" +
                                "BI" + dbConnectionVo.getDbConName();
                biConnection = DBManagerUtil.getDbVoConnection(cInstanceName, dbConnectionVo);
            }
            
            // The type mapping is applied by the facade against dbType of the connection picked
            // above.
            return BIFacade.getInstance().getCubeColumnsXML(biConnection, dbType, tableName, 
                                                            jdbcTypeNamesMappingHashMap);
        } catch (DAOException e) {
            throw new DogmaException(e);
        }catch (DogmaException e) {
            throw e;
        } finally {
            try {
                DBManagerUtil.close(apiaConnection);
            } finally {
                if(dbConId == null || dbConId >=0)
                    DBManagerUtil.close(biConnection);
            }
        }
    }

    public java.lang.String getCubeTableColumns(java.lang.Integer dbConId,
                                                java.lang.Integer ownerId,
                                                java.lang.String tableName) throws DogmaException {
        DBConnection apiaConnection = null;
        apiaConnection = DBManagerUtil.getApiaConnection();
        DBConnection biConnection = null;
        String dbType=null;
        
        try {
            if(dbConId == null || dbConId == 0) {
                biConnection = DBManagerUtil.getBiConnection();
                dbType = BIParameters.BIDB_IMPLEMENTATION;
            } else if(dbConId==-1){
                biConnection = apiaConnection;
                dbType = Configuration.DB_IMPLEMENTATION;
            }else{
                DbConnectionVo dbConnectionVo = DbConnectionDAO.getInstance().getDbConnectionVo(apiaConnection,ownerId, dbConId);
                dbType=dbConnectionVo.getDbConTypeName();
                String cInstanceName = dbType + "\u00b7" +
                                "BI" + dbConnectionVo.getDbConName();
                biConnection = DBManagerUtil.getDbVoConnection(cInstanceName, dbConnectionVo);
            }
            // dbType here comes from the same branch that picked biConnection.
            return BIFacade.getInstance().getCubeTableColumns(biConnection, dbType, tableName);
        } catch (DAOException e) {
            throw new DogmaException(e);
        }catch (DogmaException e) {
            throw e;
        } finally {
            try {
                DBManagerUtil.close(apiaConnection);
            } finally {
                if(dbConId == null || dbConId >=0)
                    DBManagerUtil.close(biConnection);
            }
        }
    }

    public java.util.Collection<String> getCubeTablesCol(java.lang.Integer dbConId,
                                                         java.lang.Integer ownerId) throws DogmaException {
        DBConnection apiaConnection = null;
        apiaConnection = DBManagerUtil.getApiaConnection();
        DBConnection biConnection = null;
        String dbType=null;
        
        try {
            if(dbConId == null || dbConId == 0) {
                biConnection = DBManagerUtil.getBiConnection();
                dbType = BIParameters.BIDB_IMPLEMENTATION;
            } else if(dbConId==-1){
                biConnection = apiaConnection;
                dbType = Configuration.DB_IMPLEMENTATION;
            }else{
                DbConnectionVo dbConnectionVo = DbConnectionDAO.getInstance().getDbConnectionVo(apiaConnection,ownerId, dbConId);
                dbType=dbConnectionVo.getDbConTypeName();
                String cInstanceName = dbType + "\u00b7" + 
                                "BI" + dbConnectionVo.getDbConName();
                biConnection = DBManagerUtil.getDbVoConnection(cInstanceName, dbConnectionVo);
            }
            
            // The table list is read from the connection chosen by dbConId. For -1 that means
            // tables of the apia database.
            return BIFacade.getInstance().getCubeTablesCol(biConnection, dbType);
        } catch (DAOException e) {
            throw new DogmaException(e);
        }catch (DogmaException e) {
            throw e;
        } finally {
            try {
                DBManagerUtil.close(apiaConnection);
            } finally {
                if(dbConId == null || dbConId >=0)
                    DBManagerUtil.close(biConnection);
            }
        }
    }

    /**
     * Cube lookups use only the default BI connection, without commit or rollback.
     */
    public CubeVo getCubeByName(java.lang.String cubeName) throws DogmaException {     
        DBConnection biConnection = null;
        biConnection = DBManagerUtil.getBiConnection();
        
        try {
            return BIFacade.getInstance().getCubeByName(biConnection, cubeName);
        }catch (DogmaException e) {
            throw e;
        } finally {
            DBManagerUtil.close(biConnection);
        }
    }

    /**
     * Reads every cube through the default BI connection, which is closed before the result is
     * returned.
     */
    public java.util.Collection<CubeVo> getCubesAll() throws DogmaException  {      
        DBConnection biConnection = null;
        biConnection = DBManagerUtil.getBiConnection();
        
        try {
            return BIFacade.getInstance().getCubesAll(biConnection);
        }catch (DogmaException e) {
            throw e;
        } finally {
            DBManagerUtil.close(biConnection);
        }
    }

    /**
     * Same read pattern as getCubeByName, keyed by id instead of name.
     */
    public CubeVo getCubeById(java.lang.Integer cubeId) throws DogmaException {
        DBConnection biConnection = null;
        biConnection = DBManagerUtil.getBiConnection();
        
        try {
            return BIFacade.getInstance().getCubeById(biConnection, cubeId);
        }catch (DogmaException e) {
            throw e;
        } finally {
            DBManagerUtil.close(biConnection);
        }
    }

    public boolean existCubeName(java.lang.String cubeName,
                                 java.lang.Integer cubeId,
                                 java.lang.Integer dbownerId) throws DogmaException {
        boolean rta = false;
        
        DBConnection biConnection = null;
        biConnection = DBManagerUtil.getBiConnection();
        
        try {
            // cubeId and dbownerId are passed along with the name to the facade check.
            rta = BIFacade.getInstance().existCubeName(biConnection, cubeName, cubeId, dbownerId);
        }catch (DogmaException e) {
            throw e;
        } finally {
            DBManagerUtil.close(biConnection);
        }
        return rta;
    }

    public java.util.Collection<? extends BasicVo> getCubeDependencies(java.lang.Integer connId,
                                                                       java.lang.Integer cubeId) throws DogmaException {
        Collection<? extends BasicVo> basicVoList = null;
        
        DBConnection biConnection = null;
        DBConnection apiaConnection = null;
        
        // getBothConnection returns the apia connection at index 0 and the BI connection at index
        // 1. close(conn) in the finally block releases both.
        DBConnection conn[] = DBManagerUtil.getBothConnection();
        apiaConnection = conn[0];        
        biConnection = conn[1];
        
        try {
            // Reads through both connections without commit or rollback; both are closed in the
            // finally block.
            basicVoList = BIFacade.getInstance().getCubeDependencies(apiaConnection, biConnection, connId, cubeId);
        }catch (DogmaException e) {
            throw e;
        } finally {
            DBManagerUtil.close(conn);
        }
        return basicVoList;
    }

    public java.util.Collection<String> removeCube(Collection<CubeVo> cubeVoList,
                                         java.lang.Integer connId,
                                         java.lang.String cubeTableName) throws DogmaException {
        java.util.Collection<String> list = null;
        
        DBConnection biConnection = null;
        DBConnection apiaConnection = null;
        
        // Same index order as in getCubeDependencies. Rollback and close below act on the whole
        // array.
        DBConnection conn[] = DBManagerUtil.getBothConnection();
        apiaConnection = conn[0];        
        biConnection = conn[1];
        
        try {
            list = BIFacade.getInstance().removeCube(apiaConnection, biConnection, cubeVoList, connId,
                                                        cubeTableName);
            // Of the two connections, only the BI one is committed by this call.
            DBManagerUtil.commit(biConnection);
        } catch (DAOException e) {
            DBManagerUtil.rollback(conn);
            throw new DogmaException(e);
        }catch (DogmaException e) {
            DBManagerUtil.rollback(conn);
            throw e;
        } finally {
            DBManagerUtil.close(conn);
        }
        return list;
    }

    /**
     * Same two-connection pattern as removeCube, but committing both connections.
     */
    public java.util.Collection<Object> removeCubeFromDesigner(java.util.Collection<CubeVo> cubes,
                                                               java.lang.Integer connId,
                                                               java.lang.String dbUserDesigner) throws DogmaException {
        java.util.Collection<Object> res = null;
        
        DBConnection biConnection = null;
        DBConnection apiaConnection = null;
        
        DBConnection conn[] = DBManagerUtil.getBothConnection();
        apiaConnection = conn[0];        
        biConnection = conn[1];
        
        try {
            res = BIFacade.getInstance().removeCubeFromDesigner(apiaConnection, biConnection, cubes, 
                                                                   connId, dbUserDesigner);
            // Both connections are committed by the same call, and on failure both are rolled back
            // together.
            DBManagerUtil.commit(conn);
        } catch (DAOException e) {
            DBManagerUtil.rollback(conn);
            throw new DogmaException(e);
        }catch (DogmaException e) {
            DBManagerUtil.rollback(conn);
            throw e;
        } finally {
            DBManagerUtil.close(conn);
        }
        return res;
    }

    /**
     * Returns the facade's delete result instead of a plain collection. The transaction handling
     * matches removeCubeFromDesigner.
     */
    public DeleteResultVo removeCubesFromDesigner(java.util.Collection<CubeVo> cubes,
                                       java.lang.Integer connId,
                                       java.lang.String dbUserDesigner) throws DogmaException {
        DeleteResultVo deleteResultVo = null;
        
        DBConnection biConnection = null;
        DBConnection apiaConnection = null;
        
        DBConnection conn[] = DBManagerUtil.getBothConnection();
        apiaConnection = conn[0];        
        biConnection = conn[1];
        
        try {
            deleteResultVo = BIFacade.getInstance().removeCubesFromDesigner(apiaConnection, biConnection, 
                                                                       cubes, connId, dbUserDesigner);
            
            // Commit happens only after the whole collection of cubes has been handled by the
            // facade call. A failure on any of them rolls back both connections.
            DBManagerUtil.commit(conn);
        } catch (DAOException e) {
            DBManagerUtil.rollback(conn);
            throw new DogmaException(e);
        }catch (DogmaException e) {
            DBManagerUtil.rollback(conn);
            throw e;
        } finally {
            DBManagerUtil.close(conn);
        }
        return deleteResultVo;
    }

	/**
	 * Read-only lookup that needs both the BI and the JPivot connection, so both are opened and
	 * released together.
	 */
	public CubeVo getCube(Integer cubeId)
		throws DogmaException
		{
		    // The connections are acquired before the try, so if acquisition fails there is
		    // nothing for finally to close.
		    DBConnection[] connections = DBManagerUtil.getBothConnection();
		    // Slot 0 of getBothConnection is the BI connection and slot 1 is the JPivot one. Every
		    // method in this class relies on that order.
		    DBConnection biConnection=connections[0];
		    DBConnection jpivotConnection=connections[1];
		    DogmaException de=null;
			try{
				return BIFacade.getInstance().getCube(biConnection, jpivotConnection, cubeId);
				}
			catch(DogmaException e1){
			    // Rethrown unchanged; finally still closes the connections.
			    de=e1;
			    throw de;}
			finally{
			    // Closes both connections of the pair, whether the call succeeded or threw.
			    DBManagerUtil.close(connections);
			}
		}
	
	/**
	 * The paging values and the filter are passed through unchanged; this class does no range
	 * checks on them.
	 */
	public NavigationVo getCubeList(Integer pageIndex,Integer pageSize, CubeFilterVo filterVo)
		throws DogmaException
		{
		    DBConnection[] connections = DBManagerUtil.getBothConnection();
		    DBConnection biConnection=connections[0];
		    DBConnection jpivotConnection=connections[1];
		    DogmaException de=null;
			try{
				return BIFacade.getInstance().getCubeList(biConnection, jpivotConnection, pageIndex, pageSize, filterVo);
				}
			catch(DogmaException e1){
			    de=e1;
			    throw de;}
			finally{
			    DBManagerUtil.close(connections);
			}
		}
	
	/**
	 * Needs only the BI connection, so the JPivot connection is never opened for this lookup.
	 */
	public Collection<CubeViewVo> getCubeViewsList(Integer cubeId)
		throws DogmaException
		{
		    DBConnection pi_connection = DBManagerUtil.getBiConnection();
		    DogmaException de=null;
			try{
				return BIFacade.getInstance().getCubeViewsList(pi_connection, cubeId);
				}
			catch(DogmaException e1){
			    de=e1;
			    throw de;}
			finally{
			    DBManagerUtil.close(pi_connection);
			}
		}
	
	public CubeViewVo getCubeView(Integer viewId)
		throws DogmaException
		{
		    DBConnection pi_connection = DBManagerUtil.getBiConnection();
		    DogmaException de=null;
			try{
				return BIFacade.getInstance().getCubeView(pi_connection, viewId);
				}
			catch(DogmaException e1){
			    de=e1;
			    throw de;}
			finally{
			    DBManagerUtil.close(pi_connection);
			}
		}
	
	public NavigationVo getCubeViewList(Integer pageIndex,Integer pageSize, CubeViewFilterVo cubeViewFilter)
		throws DogmaException
		{
		    DBConnection pi_connection = DBManagerUtil.getBiConnection();
		    DogmaException de=null;
			try{
				return BIFacade.getInstance().getCubeViewList(pi_connection, pageIndex,pageSize, cubeViewFilter);
				}
			catch(DogmaException e1){
			    de=e1;
			    throw de;}
			finally{
			    DBManagerUtil.close(pi_connection);
			}
		}
	
	/**
	 * Overloads getCubeView(Integer). A call with a bare null literal will not compile without a
	 * cast, because both overloads match.
	 */
	public CubeViewVo getCubeView(CubeViewVo cubeViewVo)
		throws DogmaException
		{
		    DBConnection pi_connection = DBManagerUtil.getBiConnection();
		    DogmaException de=null;
			try{
				return BIFacade.getInstance().getCubeView(pi_connection, cubeViewVo);
				}
			catch(DogmaException e1){de=e1;throw de;}

			finally{
			    DBManagerUtil.close(pi_connection);
			}
		}
	
	public String getCubeViewMdxQuery(Integer viewId) 
		throws DogmaException
		{
		    DBConnection pi_connection = DBManagerUtil.getBiConnection();
		    DogmaException de=null;
			try{
				return BIFacade.getInstance().getCubeViewMdxQuery(pi_connection, viewId);
				}
			catch(DogmaException e1){
			    de=e1;
			    throw de;}
			finally{
			    DBManagerUtil.close(pi_connection);
			}
		}
	
	/**
	 * Unlike the single-argument variant, this one needs both connections and the caller's
	 * UserData.
	 */
	public String getCubeViewMdxQuery(CubeViewVo cubeViewVo, UserData userData) 
		throws DogmaException
		{
		    DBConnection[] connections = DBManagerUtil.getBothConnection();
		    DBConnection biConnection=connections[0];
		    DBConnection jpivotConnection=connections[1];
		    DogmaException de=null;
			try{
				return BIFacade.getInstance().getCubeViewMdxQuery(biConnection, jpivotConnection,cubeViewVo, userData);
				}
			catch(DogmaException e1){
			    de=e1;
			    throw de;}
			finally{
			    DBManagerUtil.close(connections);
			}
		}
	
	public CubeViewVo getCubeViewSch(Integer viewId, CubeViewVo cubeViewVo) 
		throws DogmaException
		{
		    DBConnection pi_connection = DBManagerUtil.getBiConnection();
		    DogmaException de=null;
			try{
				return BIFacade.getInstance().getCubeViewSch(pi_connection, viewId,cubeViewVo);
				}
			catch(DogmaException e1){
			    de=e1;
			    throw de;}
			finally{
			    DBManagerUtil.close(pi_connection);
			}
		}
	
	/**
	 * Returns the Mondrian Result built while the BI connection is still open; the connection is
	 * closed before the caller reads the result.
	 */
	public Result executeCubeViewMdxQuery(SchemaInfoVo schVo, Integer tableIndex, Integer viewId)
		throws DogmaException
		{
		    DBConnection pi_connection = DBManagerUtil.getBiConnection();
		    DogmaException de=null;
			try{
				return BIFacade.getInstance().executeCubeViewMdxQuery(pi_connection, schVo,tableIndex, viewId);
				}
			catch(DogmaException e1){
			    de=e1;
			    throw de;}
			finally{
			    DBManagerUtil.close(pi_connection);
			}
		}
	
	/**
	 * Overload resolution picks this over the CubeViewFilterVo version by the static type of the
	 * filter. It delegates to the same BIFacade.getCubeList call as getCubeList.
	 */
	public NavigationVo getCubeViewList(Integer pageIndex,Integer pageSize, CubeFilterVo filterVo)
	throws DogmaException
	{
	    DBConnection[] connections = DBManagerUtil.getBothConnection();
	    DBConnection biConnection=connections[0];
	    DBConnection jpivotConnection=connections[1];
	    DogmaException de=null;
		try{
			return BIFacade.getInstance().getCubeList(biConnection, jpivotConnection, pageIndex, pageSize, filterVo);
			}
		catch(DogmaException e1){
		    de=e1;
		    throw de;}
		finally{
		    DBManagerUtil.close(connections);
		}
	}
	
	/**
	 * Both connections are opened and closed here, but only the JPivot one is handed to the
	 * delegate.
	 */
	public Collection<Collection<CubeViewVo>> getCubeViewsOkList(SchemaInfoVo schInfoVo, Integer profileId,UserData userData)
		throws DogmaException
		{
		    DBConnection[] connections = DBManagerUtil.getBothConnection();
		    DBConnection biConnection=connections[0];
		    DBConnection jpivotConnection=connections[1];
		    DogmaException de=null;
			try{
				return BIFacade.getInstance().getCubeViewsOkList(jpivotConnection, schInfoVo, profileId,userData);
				}
			catch(DogmaException e1){
			    de=e1;
			    throw de;}
			finally{
			    DBManagerUtil.close(connections);
			}
		}
	
	/**
	 * Writes through both connections as one unit: commit both on success, roll back both on
	 * DAOException or DogmaException. Any other exception skips the rollback and goes straight to
	 * close.
	 */
	public void insertCubeViewFromJPivot(HttpServletRequest request,CubeViewVo cubeViewVo,String folderId,Collection<Object> profiles,String folder, boolean selectCube, boolean changeCube)
		throws DogmaException
		{
		    DBConnection[] connections = DBManagerUtil.getBothConnection();
		    DBConnection biConnection=connections[0];
		    DBConnection jpivotConnection=connections[1];
		    DogmaException de=null;
			try{
				BIFacade.getInstance().insertCubeViewFromJPivot(biConnection, jpivotConnection, request, cubeViewVo,folderId,profiles,folder, selectCube, changeCube);
		        // Reached only when the delegate returned normally. A DAOException is rolled back
		        // and rewrapped as DogmaException, so callers see a single checked type.
		        DBManagerUtil.commit(connections);
				}
			catch(DAOException e){DBManagerUtil.rollback(connections);throw new DogmaException(e);}
			catch(DogmaException e1){de=e1;
		    // A DogmaException is rolled back and rethrown as is, not wrapped.
		    DBManagerUtil.rollback(connections);
		    throw de;}
			finally{
			    DBManagerUtil.close(connections);
			}
		}
	
	/**
	 * Same commit and rollback rule as insertCubeViewFromJPivot. The profile role name and the MDX
	 * text are passed through untouched.
	 */
	public void updateCubeView(HttpServletRequest request,CubeViewVo cubeViewVo,Integer profileId,String profileRoleName,String cubeViewMDX)
		throws DogmaException
		{
		    DBConnection[] connections = DBManagerUtil.getBothConnection();
		    DBConnection biConnection=connections[0];
		    DBConnection jpivotConnection=connections[1];
		    DogmaException de=null;
			try{
				BIFacade.getInstance().updateCubeView(biConnection, jpivotConnection, request, cubeViewVo,profileId,profileRoleName,cubeViewMDX);
				DBManagerUtil.commit(connections);
				}
			catch(DAOException e){
			    DBManagerUtil.rollback(connections);
		    	throw new DogmaException(e);}
			catch(DogmaException e1){
		    	de=e1;
			    DBManagerUtil.rollback(connections);
				throw de;}
			finally{
			    DBManagerUtil.close(connections);
			}
		}
	
	/**
	 * Here pi_connection is slot 0 of the pair, the BI connection that other methods call
	 * biConnection.
	 */
	public void removeCubeView(Integer viewId,String profileRoleName)
		throws DogmaException
		{
		    DBConnection[] connections = DBManagerUtil.getBothConnection();
		    DBConnection pi_connection=connections[0];
		    DBConnection jpivotConnection=connections[1];
		    DogmaException de=null;
			try{
				BIFacade.getInstance().removeCubeView(pi_connection, jpivotConnection, viewId, profileRoleName);
		    	DBManagerUtil.commit(connections);
				}
			catch(DAOException e){
			    DBManagerUtil.rollback(connections);
		    	throw new DogmaException(e);
				}
			catch(DogmaException e1){
			    de=e1;
			    DBManagerUtil.rollback(connections);
		    	throw de;}
			finally{
			    DBManagerUtil.close(connections);
			}
		}
	
	public void insertCubeViewProfiles(Integer cubeId,Integer viewId,Collection<Object> profiles,String profileRoleName)
		throws DogmaException
		{
		    DBConnection[] connections = DBManagerUtil.getBothConnection();
		    DBConnection pi_connection=connections[0];
		    DBConnection jpivotConnection=connections[1];
		    DogmaException de=null;
			try{
				// Profiles are inserted before the cube roles are checked. Both run on the same
				// uncommitted connections, so a failure in the role check also rolls back the
				// inserted profiles.
				BIFacade.getInstance().insertCubeViewProfiles(pi_connection, jpivotConnection,cubeId, viewId, profiles,profileRoleName);
				BIFacade.getInstance().checkCubeRoles(pi_connection, jpivotConnection,cubeId, profiles,profileRoleName);
		    	// Committed once, after both steps; a partial result is never committed.
		    	DBManagerUtil.commit(connections);
				}
			catch(DAOException e){
			    DBManagerUtil.rollback(connections);
		    	throw new DogmaException(e);
				}
			catch(DogmaException e1){
			    de=e1;
			    DBManagerUtil.rollback(connections);
		    	throw de;}
			finally{
			    DBManagerUtil.close(connections);
			}
		}

	/**
	 * Standalone role check. It commits on its own, outside any profile insert.
	 */
	public void checkCubeRoles(Integer cubeId,Collection<Object> profiles,String profileRoleName)
		throws DogmaException
    	{
		    DBConnection[] connections = DBManagerUtil.getBothConnection();
		    DBConnection pi_connection=connections[0];
		    DBConnection jpivotConnection=connections[1];
		    DogmaException de=null;
			try{
				BIFacade.getInstance().checkCubeRoles(pi_connection, jpivotConnection,cubeId, profiles,profileRoleName);
		    	DBManagerUtil.commit(connections);
				}
			catch(DAOException e){
			    DBManagerUtil.rollback(connections);
		    	throw new DogmaException(e);
				}
			catch(DogmaException e1){
			    de=e1;
			    DBManagerUtil.rollback(connections);
		    	throw de;}
			finally{
			    DBManagerUtil.close(connections);
			}
    	}
	
	/**
	 * Single-connection write: commit on the BI connection after the delegate returns, roll back
	 * on DAOException or DogmaException.
	 */
	public void insertVwFilterClass(Integer cubeViewId, String filterClass, String filterClassName, String caption, String propPrefix)
		throws DogmaException
		{
		    DBConnection pi_connection = DBManagerUtil.getBiConnection();
		    DogmaException de=null;
			try{
				BIFacade.getInstance().insertVwFilterClass(pi_connection, cubeViewId, filterClass, filterClassName, caption, propPrefix);
				DBManagerUtil.commit(pi_connection);
				}
			catch(DAOException e){
			    DBManagerUtil.rollback(pi_connection);
		    	throw new DogmaException(e);
				}
			catch(DogmaException e1){
			    de=e1;
			    DBManagerUtil.rollback(pi_connection);
			    throw de;}

			finally{
			    DBManagerUtil.close(pi_connection);
			}
		}
	
	/**
	 * Reports whether the named class can be loaded and instantiated. It opens no connection and
	 * never throws a DogmaException itself.
	 */
	public boolean testBiFilterClassView(String classPath)
		throws DogmaException
		{
			try {
				// The new instance is discarded, but its no-argument constructor still runs, with
				// any side effects it has.
				BusClassFactory.loadClass(classPath).newInstance();
			} catch (Exception e) {
				// Any Exception, from loading or from construction, yields false. Errors such as a
				// missing dependency are not caught and propagate.
				return false;
			}
			
			return true;
		}

	/**
	 * The ids array is passed to the delegate as given. Commit and rollback follow the same
	 * single-connection rule as the other BI writes.
	 */
	public void insertVwButtonProperties(Integer vwid, String[] ids, String prefix)
		throws DogmaException
		{
		    DBConnection pi_connection = DBManagerUtil.getBiConnection();
		    DogmaException de=null;
			try{
				BIFacade.getInstance().insertVwButtonProperties(pi_connection, vwid, ids, prefix);
				DBManagerUtil.commit(pi_connection);
				}
			catch(DAOException e){
			    DBManagerUtil.rollback(pi_connection);
		    	throw new DogmaException(e);
				}
			catch(DogmaException e1){
			    de=e1;
			    DBManagerUtil.rollback(pi_connection);
			    throw de;}
			finally{
			    DBManagerUtil.close(pi_connection);
			}
		}
	
	/**
	 * Unlike the other cube-view writes, this runs on the Apia connection alone. It commits and
	 * rolls back separately from the BI and JPivot connections.
	 */
	public void removeCubeViewProfiles(Integer cubeId,Integer viewId, Integer accesibility,Collection<Object> profiles,String profileRoleName)
		throws DogmaException
		{
		    DBConnection apia = DBManagerUtil.getApiaConnection();
		    DogmaException de=null;
			try{
				BIFacade.getInstance().removeCubeViewProfiles(apia, cubeId,viewId,accesibility, profiles,profileRoleName);
				DBManagerUtil.commit(apia);
				}
			catch(DAOException e){
				DBManagerUtil.rollback(apia);
				throw new DogmaException(e);
				}
			catch(DogmaException e1){
			    de=e1;
			    DBManagerUtil.rollback(apia);
			    throw de;}
			finally{
			    DBManagerUtil.close(apia);
			}
		}
	
	/**
	 * Commits on the BI connection alone; unSetCubeViewAsInitialView below follows the same rule.
	 */
	public void setCubeViewAsInitialView(Integer cubeId,Integer viewId)
		throws DogmaException
		{
		    DBConnection pi_connection = DBManagerUtil.getBiConnection();
		    DogmaException de=null;
			try{
				BIFacade.getInstance().setCubeViewAsInitialView(pi_connection, cubeId,viewId);
				DBManagerUtil.commit(pi_connection);
				}
			catch(DAOException e){
			    DBManagerUtil.rollback(pi_connection);
		    	throw new DogmaException(e);
				}
			catch(DogmaException e1){
			    de=e1;
			    DBManagerUtil.rollback(pi_connection);
		    	throw de;}
			finally{
			    DBManagerUtil.close(pi_connection);
			}
		}
	
	public void unSetCubeViewAsInitialView(Integer cubeId,Integer viewId)
		throws DogmaException
		{
		    DBConnection pi_connection = DBManagerUtil.getBiConnection();
		    DogmaException de=null;
			try{
				BIFacade.getInstance().unSetCubeViewAsInitialView(pi_connection, cubeId,viewId);
				DBManagerUtil.commit(pi_connection);
				}
			catch(DAOException e){
			    DBManagerUtil.rollback(pi_connection);
		    	throw new DogmaException(e);
				}
			catch(DogmaException e1){
			    de=e1;
			    DBManagerUtil.rollback(pi_connection);
		    	throw de;}
			finally{
			    DBManagerUtil.close(pi_connection);
			}
		}
	
	/**
	 * Only the view's properties are updated here, on the BI connection. The JPivot side is not
	 * touched.
	 */
	public void updateCubeViewProperties(CubeViewVo cubeViewVo,Integer profileId,String profileRoleName)
		throws DogmaException
		{
		    DBConnection pi_connection = DBManagerUtil.getBiConnection();
		    DogmaException de=null;
			try{
				BIFacade.getInstance().updateCubeViewProperties(pi_connection, cubeViewVo,profileId,profileRoleName);
				DBManagerUtil.commit(pi_connection);
				}
			catch(DAOException e){
			    DBManagerUtil.rollback(pi_connection);
		    	throw new DogmaException(e);
				}
			catch(DogmaException e1){
			    de=e1;
			    DBManagerUtil.rollback(pi_connection);
		    	throw de;}
			finally{
			    DBManagerUtil.close(pi_connection);
			}
		}

	/**
	 * Opens and closes its own Apia connection around the overload that takes a connection. No
	 * commit, since it only reads.
	 */
	public ProDefinitionVo getProcessDefinition(Integer procId, Integer version, Integer instId, Integer subProcId, Integer processRol)
	throws DogmaException
	{
	    DBConnection pi_connection = DBManagerUtil.getApiaConnection();
		try{
			return getProcessDefinition(pi_connection, procId,version,instId,subProcId,processRol);
			}
		finally{
		    DBManagerUtil.close(pi_connection);
		}
	}
	
	/**
	 * The caller owns pi_connection; this overload neither closes nor commits it. That lets it run
	 * inside a larger unit of work.
	 */
	public ProDefinitionVo getProcessDefinition(DBConnection pi_connection,Integer procId, Integer version, Integer instId, Integer subProcId, Integer processRol)
    	throws DogmaException
    	{
    	    DesignFacade designFacade = DesignFacade.getInstance();
    	    return designFacade.getProcessDefinition(pi_connection, procId, version, instId, subProcId, processRol);
	}
	
	/**
	 * Same as the five-argument form, with the isScenario flag passed to the design facade.
	 */
	public ProDefinitionVo getProcessDefinition(Integer procId, Integer version, Integer instId, Integer subProcId, Integer processRol,boolean isScenario)
	throws DogmaException
	{
	    DBConnection pi_connection = DBManagerUtil.getApiaConnection();
		try{
			return getProcessDefinition(pi_connection, procId,version,instId,subProcId,processRol,isScenario);
			}
		finally{
		    DBManagerUtil.close(pi_connection);
		}
	}
	/**
	 * Caller-owned connection, as in the overload without isScenario.
	 */
	public ProDefinitionVo getProcessDefinition(DBConnection pi_connection,Integer procId, Integer version, Integer instId, Integer subProcId, Integer processRol,boolean isScenario)
    	throws DogmaException
    	{
    	    DesignFacade designFacade = DesignFacade.getInstance();
    	    return designFacade.getProcessDefinition(pi_connection, procId, version, instId, subProcId, processRol, isScenario);
	}

	/**
	 * Read-only; the Apia connection is closed in finally and never committed.
	 */
	public String getProcessXML (String procId, Integer version, boolean isScenario)
	throws DogmaException
	{
	    DBConnection pi_connection = DBManagerUtil.getApiaConnection();
		try{
			return DesignFacade.getInstance().getProcessXML(pi_connection,procId,version,isScenario);
			}
		finally{
		    DBManagerUtil.close(pi_connection);
		}
	}

	public String getProcessScenarioXML (String procId, Integer version, boolean isScenario)
	throws DogmaException
	{
	    DBConnection pi_connection = DBManagerUtil.getApiaConnection();
		try{
			return DesignFacade.getInstance().getProcessScenarioXML(pi_connection,procId,version,isScenario);
			}
		finally{
		    DBManagerUtil.close(pi_connection);
		}
	}
	
	public ProcessVo getProcess(Integer procId, Integer version, Integer instId)  
	throws DogmaException
	{
	    DBConnection pi_connection = DBManagerUtil.getApiaConnection();
		try{
			return DesignFacade.getInstance().getProcess(pi_connection,procId,version,instId);
			}
		finally{
		    DBManagerUtil.close(pi_connection);
		}
	}

	/**
	 * Only the instance ids reach the execution facade.
	 */
	public ProInstanceVo getProInstance(Integer proInstId, Integer instId, UserData userData) 
	throws DogmaException
	{
	    DBConnection pi_connection = DBManagerUtil.getApiaConnection();
		try{
			return ExecutionFacade.getInstance().getProInstanceVo(pi_connection,proInstId,instId);
			}
		finally{
		    DBManagerUtil.close(pi_connection);
		}
	}

	public ProInstanceVo getProInstVoByDesig(Integer usrId, String prcId, String creUsuario, Integer ver, String instId) 
	throws DogmaException
	{
	    DBConnection pi_connection = DBManagerUtil.getApiaConnection();
		try{
			return ExecutionFacade.getInstance().getProInstVoByDesig(pi_connection, usrId, prcId, creUsuario, ver, instId);
			}
		finally{
		    DBManagerUtil.close(pi_connection);
		}
	}

	/**
	 * The key string and the boolean are passed through as received; no checks are made on them
	 * here.
	 */
	public ProInstanceVo getProInstanceForTask(Integer userId, String nodeId,String keyOrHexa, boolean i) 
	throws DogmaException
	{
	    DBConnection pi_connection = DBManagerUtil.getApiaConnection();
		try{
			return ExecutionFacade.getInstance().getProInstanceForTask(pi_connection,userId,nodeId,keyOrHexa,i);
			}
		finally{
		    DBManagerUtil.close(pi_connection);
		}
	}
	
	public boolean hasProcessInstanced(Integer userId,Integer processNod, Integer revision) 
	throws DogmaException
	{
	    DBConnection pi_connection = DBManagerUtil.getApiaConnection();
		try{
			return DesignFacade.getInstance().hasProcessInstanced(pi_connection, userId, processNod, revision);
			}
		finally{
		    DBManagerUtil.close(pi_connection);
		}
	}

	/**
	 * Opens no connection; the execution facade call receives only the ids. The same holds for the
	 * other business-entity lookups below.
	 */
	public BusEntInstanceVo getBusEntInstance(Integer usrId, Integer busEntInstId, UserData userData)
	throws DogmaException
	{
		return ExecutionFacade.getInstance().getBusEntInstance(usrId,busEntInstId);
	}

	/**
	 * The String and Integer overloads of getBusEntInstanceByEntNum differ only in the type of
	 * busEntId passed to the execution facade.
	 */
	public BusEntInstanceVo getBusEntInstanceByEntNum (Integer usrId, String busEntId, Integer busEntInstId) 
	throws DogmaException
	{
		return ExecutionFacade.getInstance().getBusEntInstanceByNum(usrId,busEntId,busEntInstId);
	}

	public BusEntInstanceVo getBusEntInstanceByEntNum (Integer usrId, Integer busEntId, Integer busEntInstId) 
	throws DogmaException
	{
		return ExecutionFacade.getInstance().getBusEntInstanceByNum(usrId,busEntId,busEntInstId);
	}

	public Collection<BasicVo> getBusEntInstDependencies (Integer usrId, Integer busEntInstId) 
	throws DogmaException
	{
		return ExecutionFacade.getInstance().getBusEntInstDependencies(usrId, busEntInstId);
	}

	public BusEntInstanceVo getBusEntInstanceVo (Integer usrId, Integer busEntId, Integer busEntInstId)
	throws DogmaException
	{
		return ExecutionFacade.getInstance().getBusEntInstanceVo(usrId,busEntId,busEntInstId);
	}

	public Collection<ProcessVo> getProcessAll(Integer usrId) 
	throws DogmaException
	{
	    DBConnection pi_connection = DBManagerUtil.getApiaConnection();
		try{
			return DesignFacade.getInstance().getProcessAll(pi_connection,usrId);
			}
		finally{
		    DBManagerUtil.close(pi_connection);
		}
	}

	public Collection<ProcessVo> getProcessSubProcesses (Integer usrId, Integer procId, Integer usrRol) 
	throws DogmaException
	{
	    DBConnection pi_connection = DBManagerUtil.getApiaConnection();
		try{
			return DesignFacade.getInstance().getProcessSubProcesses(pi_connection,usrId,procId, usrRol);
			}
		finally{
		    DBManagerUtil.close(pi_connection);
		}
	}
	
	public Integer getProcessFirstTaskId (Integer usrId, Integer procId, Integer usrRol) 
		throws DogmaException
		{
		    DBConnection pi_connection = DBManagerUtil.getApiaConnection();
			try{
				return DesignFacade.getInstance().getProcessFirstTaskId(pi_connection,usrId,procId, usrRol);
				}
			finally{
			    DBManagerUtil.close(pi_connection);
			}
		}
	
	public Integer getProcessAfterFirstTask(Integer userId, Integer processKey, Integer usRol) 
	throws DogmaException
	{
	    DBConnection pi_connection = DBManagerUtil.getApiaConnection();
		try{
			return DesignFacade.getInstance().getProcessAfterFirstTask(pi_connection,userId, processKey, usRol);
			}
		finally{
		    DBManagerUtil.close(pi_connection);
		}
	}

	public Collection<Integer> getProcessPoolCollection (Integer userId, Integer processKey, Integer usrRol) 
	throws DogmaException
	{
	    DBConnection pi_connection = DBManagerUtil.getApiaConnection();
		try{
			return DesignFacade.getInstance().getProcessPoolCollection(pi_connection, userId, processKey, usrRol);
			}
		finally{
		    DBManagerUtil.close(pi_connection);
		}
	}
	
	public Integer getProcessId(Integer usrId, Integer procKey)
	throws DogmaException
	{
	    DBConnection pi_connection = DBManagerUtil.getApiaConnection();
		try{
			return DesignFacade.getInstance().getProcessId(pi_connection, usrId, procKey);
			}
		finally{
		    DBManagerUtil.close(pi_connection);
		}
	}
	
	public Integer getProcessLastVersion (Integer usrId, Integer procKey) 
	throws DogmaException
	{
	    DBConnection pi_connection = DBManagerUtil.getApiaConnection();
		try{
			return DesignFacade.getInstance().getProcessLastVersion(pi_connection, usrId, procKey);
			}
		finally{
		    DBManagerUtil.close(pi_connection);
		}
	}
	
	public Collection<ProcessVo> getProcessLastVerSubProcessess (Integer usrId, Integer procKey) 
	throws DogmaException
	{
	    DBConnection pi_connection = DBManagerUtil.getApiaConnection();
		try{
			return DesignFacade.getInstance().getProcessLastVerSubProcessess(pi_connection, usrId, procKey);
			}
		finally{
		    DBManagerUtil.close(pi_connection);
		}
	}

	/**
	 * Delegates to getProcessStrProFathers and returns its String as is, while getProcessFathers
	 * below returns a collection of ids.
	 */
	public String getPRocessStrFathers (Integer usrId, Integer procKey) 
	throws DogmaException
	{
	    DBConnection pi_connection = DBManagerUtil.getApiaConnection();
		try{
			return DesignFacade.getInstance().getProcessStrProFathers(pi_connection, usrId, procKey);
			}
		finally{
		    DBManagerUtil.close(pi_connection);
		}
	}

	public Collection<Integer> getProcessFathers (Integer usrId, Integer procKey) 
	throws DogmaException
	{
	    DBConnection pi_connection = DBManagerUtil.getApiaConnection();
		try{
			return DesignFacade.getInstance().getProcessFathers(pi_connection, usrId, procKey);
			}
		finally{
		    DBManagerUtil.close(pi_connection);
		}
	}

	/**
	 * Returns PoolVos for Process identified by its processId.
	 * 
	 * @param processId
	 *            pool's process ID.
	 * @param version
	 *            pool's process version.
	 * @return PoolVos Collection which belongs to the process identified by its
	 *         id and version.
	 * @throws DogmaException
	 *             Throws a {@link DogmaException} if the data connection is
	 *             closed, an exception is returned by DAO delegator or some
	 *             other internal error occurs
	 */
	public Collection<PoolVo> getProcessPools(Integer processId, Integer version) throws DogmaException {
		// The connection is taken before the try block. If getting it throws, nothing is open, and
		// the finally block is not reached with an unassigned variable.
		DBConnection con = DBManagerUtil.getApiaConnection();
		try {
			return DesignFacade.getInstance().getProcessPools(con, processId, version);
		} finally {
			// Runs whether the delegate returns or throws, so a failing lookup still releases its
			// connection.
			DBManagerUtil.close(con);
		}

	}

	/**
	 * Gets an element by its ID, process ID and version.
	 * 
	 * @param processId
	 *            processID in which the element belongs to.
	 * @param version
	 *            process' version in which the element belongs to.
	 * @param elementId
	 *            element's instanceId to be catched
	 * @return a <code>ProElementVo</code> element identified by processId,
	 *         version and elementId.
	 * @throws DogmaException
	 *             Throws a {@link DogmaException} if the data connection is
	 *             closed, an exception is returned by DAO delegator or some
	 *             other internal error occurs
	 */
	public ProElementVo getProcessElement(Integer processId, Integer version, Integer elementId)
			throws DogmaException {
		DBConnection con = DBManagerUtil.getApiaConnection();
		try {
			return DesignFacade.getInstance().getProcessElement(con, processId, version, elementId);
		} finally {
			DBManagerUtil.close(con);
		}
	}

	/**
	 * Returns the taskName of the element.
	 * 
	 * @param elVo
	 *            element identified by its elementId, ProcessId and version in
	 *            which the element belongs to.
	 * @return String - element's taskName
	 * @throws DogmaException
	 *             Throws a {@link DogmaException} if the data connection is
	 *             closed, an exception is returned by DAO delegator or some
	 *             other internal error occurs
	 */
	public String getProcessTaskName(ProElementVo elVo) throws DogmaException {
		DBConnection con = DBManagerUtil.getApiaConnection();
		try {
			return DesignFacade.getInstance().getProcessTaskName(con, elVo);
		} finally {
			DBManagerUtil.close(con);
		}
	}

	/**
	 * Returns the Process Name for a SubProURI ProElementVo element.
	 * 
	 * @param elVo
	 *            <code>ProElementVo</code> element identified by ProcessId,
	 *            version and its elementId, from which the <code>ProcessName
	 *            </code> will be returned.
	 * @return <code>String</code> process' name.
	 * @throws DogmaException
	 *             Throws a {@link DogmaException} if the data connection is
	 *             closed, an exception is returned by DAO delegator or some
	 *             other internal error occurs
	 */
	public String getProcessSubProName(ProElementVo elVo) throws DogmaException {
		DBConnection con = DBManagerUtil.getApiaConnection();
		try {
			return DesignFacade.getInstance().getProcessSubProName(con, elVo);
		} finally {
			DBManagerUtil.close(con);
		} 
	}

	/**
	 * Returns the ProElements that belongs to a Process identified by its ID
	 * and version.
	 * 
	 * @param processId
	 *            process' id for which the process Elements will be returned
	 * @param version
	 *            process' version which is necessary for identifing the element
	 *            inside the process by its id.
	 * @return <code>ProElementVo</code> - Collection of all the elements which
	 *         belongs to the process identified by its id and version.
	 * @throws DogmaException
	 *             Throws a {@link DogmaException} if the data connection is
	 *             closed, an exception is returned by DAO delegator or some
	 *             other internal error occurs
	 */
	public Collection<ProElementVo> getProcessElements(Integer processId, Integer version)
			throws DogmaException {
		DBConnection con = DBManagerUtil.getApiaConnection();
		try {
			return DesignFacade.getInstance().getProcessElements(con, processId, version);
		} finally {
			DBManagerUtil.close(con);
		}
	}

	/**
	 * Gets a process that matches the processId and processCode parameters.
	 * 
	 * @param processId
	 *            process' DB ID to look for
	 * @param processCode
	 *            process' code to look for
	 * @return <code>ProcessVo</code> instance which matches the given parameters
	 * @throws DogmaException
	 * 
	 */
	public ProcessVo getProcess(Integer processId, String processCode) throws DogmaException {
		DBConnection con = DBManagerUtil.getApiaConnection();
		try {
			return DesignFacade.getInstance().getProcess(con, processId, processCode);
		} finally {
			DBManagerUtil.close(con);
		}
	}

	/**
	 * Uses a fresh Apia connection with no commit or rollback. The only way to report a failed
	 * validation is a DogmaException, which propagates after the connection is closed.
	 */
	public void validateProcess(ProDefinitionVo proDefinition, UserData userData) throws DogmaException {
		DBConnection con = DBManagerUtil.getApiaConnection();
		try {
			DesignFacade.getInstance().validateProcess(con, proDefinition, userData);
		} finally {
			DBManagerUtil.close(con);
		}
	}
	
	/**
	 * Returns the delegate's flag unchanged. Like the other reads, it issues no commit.
	 */
	public boolean warnProcessUserNotInPools(ProDefinitionVo proDefinition, UserData userData) throws DogmaException {
		DBConnection con = DBManagerUtil.getApiaConnection();
		try {
			return DesignFacade.getInstance().warnProcessUserNotInPools(con, proDefinition, userData);
		} finally {
			DBManagerUtil.close(con);
		}
	}

	/**
	 * Generates an EmptyProDefinition for the given process Specified by its
	 * ID, version and selected element, if any.
	 * 
	 * @param processId
	 *            process ID
	 * @param version
	 *            process version
	 * @param selectedId
	 *            selected process element ID
	 * @param weekNumber
	 *            week number for requested the graph
	 * @param year
	 *            year for requested graph
	 * @return ProDefinitionVo filled depending on parameters passed
	 * @throws DogmaException
	 */
	public ProDefinitionVo getProcessEmptyDefinition(Integer processId, Integer version, Integer selectedId,
			Integer weekNumber, Integer year) throws DogmaException {
		DBConnection con = DBManagerUtil.getApiaConnection();
		try {
			return DesignFacade.getInstance().getProcessEmptyDefinition(con, processId, version, selectedId,
					weekNumber, year);
		} finally {
			DBManagerUtil.close(con);
		}
	}

	/**
	 * Retrieves all the process documents
	 * 
	 * @param proDefinition
	 *            ProDefinition that contains Process data
	 * @return <code>Collection</code> with DocumentVo instances
	 * @throws DogmaException
	 */
	public Collection<DocumentVo> getProcessDocs(ProDefinitionVo proDefinition) throws DogmaException {
		DBConnection con = DBManagerUtil.getApiaConnection();
		try {
			return DesignFacade.getInstance().getProcessDocs(con, proDefinition);
		} finally {
			DBManagerUtil.close(con);
		}
	}

	/**
	 * Gets the list of processes resulting after applying proProcessFilterVo as filter.
	 * 
	 * @param pageNumber
	 *            Which record, in terms of paging of resultset, does the user
	 *            wants.
	 * @param pageSize
	 *            Number of records per page.
	 * @param proProcessFilterVo
	 *            Instance of ProcessFilterVo that contains search criteria of the
	 *            records to be retured.
	 * @return <code>NavigationVo</code> instance which contains all the paging
	 *         data and the results of the query.
	 * @throws DogmaException
	 *             Throws a {@link DogmaException} if the data connection is
	 *             closed, an exception is returned by DAO delegator or some
	 *             other internal error occurs
	 */
	public NavigationVo getProcessList(Integer pageNumber, Integer pageSize, ProcessFilterVo proProcessFilterVo) throws DogmaException {
		DBConnection con = DBManagerUtil.getApiaConnection();
		try {
			return DesignFacade.getInstance().getProcessList(con, pageNumber, pageSize, proProcessFilterVo);
		} finally {
			DBManagerUtil.close(con);
		}
	}

	/**
	 * Gets a Collection of ProcessVo objects which belongs to a Process.
	 * 
	 * @param processID
	 *            process' ID
	 * @param imaWorkflowID
	 *            workflow ID
	 * @param userData
	 *            current user's data
	 * @return <code>Collection</code> with ProcessVo objects
	 * @throws DogmaException
	 */
	public Collection<ProcessVo> getProcessVersions(Integer processID, Integer imaWorkflowID, UserData userData) throws DogmaException {
		DBConnection con = DBManagerUtil.getApiaConnection();
		try {
			return DesignFacade.getInstance().getProcessVersions(con, processID, imaWorkflowID, userData);
		} finally {
			DBManagerUtil.close(con);
		}
	}

	/**
	 * Gets a definition of the requested process for printing.
	 * 
	 * @param id
	 *            process ID
	 * @param version
	 *            process version
	 * @param userId
	 *            user ID
	 * @param week
	 *            week number
	 * @param year
	 *            year
	 * @return an String containing a string definition of the process to be
	 *         printed
	 * @throws DogmaException
	 */
	public String getProcessDefinitionForPrint(Integer id, Integer version, Integer userId, Integer week,
			Integer year) throws DogmaException {
		DBConnection con = DBManagerUtil.getApiaConnection();
		try {
			return DesignFacade.getInstance().getProcessDefinitionForPrint(con, id, version, userId, week, year);
		} finally {
			DBManagerUtil.close(con);
		}
	}
	
	/**
	 * Has no return value, so an invalid condition can only surface as a DogmaException from the
	 * delegate.
	 */
	public void validateProcessCondition(Integer processID, String xpath) throws DogmaException {
		DBConnection con = DBManagerUtil.getApiaConnection();
		try {
			DesignFacade.getInstance().validateProcessCondition(con, processID, xpath);
		} finally {
			DBManagerUtil.close(con);
		}
	}
	
	/**
	 * lockUnlockProcess commits its change before returning. A later call here, on a new
	 * connection, therefore reads the committed lock state.
	 */
	public String getProcessLockUser(Integer processId, Integer version) throws DogmaException {
		DBConnection con = DBManagerUtil.getApiaConnection();
		try {
			return DesignFacade.getInstance().getProcessLockUser(con, processId, version);
		} finally {
			DBManagerUtil.close(con);
		}
	}
	
	/**
	 * Read and write permission are separate delegate calls. Checking both opens and closes two
	 * connections one after the other.
	 */
	public boolean checkProcessUsrCanReadProcess(Integer processId, Integer version, String userName) throws DogmaException {
		DBConnection con = DBManagerUtil.getApiaConnection();
		try {
			return DesignFacade.getInstance().checkProcessUsrCanRead(con, processId, version,
					userName);
		} finally {
			DBManagerUtil.close(con);
		}
	}
	
	public boolean checkProcessUsrCanWriteProcess(Integer processId, Integer version, String userName) throws DogmaException {
		DBConnection con = DBManagerUtil.getApiaConnection();
		try {
			return DesignFacade.getInstance().checkProcessUsrCanWrite(con, processId,
					version, userName);
		} finally {
			DBManagerUtil.close(con);
		}		
	}
	
	/**
	 * The lines array and the periods count go to the delegate unchecked. Only the Apia connection
	 * is used, although the name refers to a cube.
	 */
	public String estimateProcessCubeLoadTime(ProDefinitionVo definition, String[] lines, int periods) throws DogmaException {
		DBConnection con = DBManagerUtil.getApiaConnection();
		try {
			return DesignFacade.getInstance().estimateProcessCubeLoadTime(con, definition, lines, periods);
		} finally {
			DBManagerUtil.close(con);
		}	
	}

	public Collection<BusEntAttsInfoVo> getProcessAttsInfo(Integer procid, Integer procver, Integer busentid) throws DogmaException {
		DBConnection con = DBManagerUtil.getApiaConnection();
		try {
			return DesignFacade.getInstance().getProcessAttsInfo(con, procid, procver, busentid);
		} finally {
			DBManagerUtil.close(con);
		}	
	}
	
	public Collection<AttributeVo> getProcessRedundantAttributes(Integer processId, Integer version) throws DogmaException {
		DBConnection con = DBManagerUtil.getApiaConnection();
		try {
			return DesignFacade.getInstance().getProcessRedundantAttributes(con, processId, version);
		} finally {
			DBManagerUtil.close(con);
		}	
	}
	
	public Collection<ProcessDwColumnVo> getProcessDwColumns(Integer processId, Integer version) throws DogmaException {
		// Unlike the other single-connection reads, this query runs on the BI connection.
		// Switching it to getApiaConnection would send it to the other database.
		DBConnection con = DBManagerUtil.getBiConnection();
		try {
			return DesignFacade.getInstance().getProcessDwColumns(con, processId, version);
		} finally {
			DBManagerUtil.close(con);
		}	
	}
	
	/**
	 * Needs both databases but only reads. The pair is closed without a commit or rollback.
	 */
	public Collection<? extends BasicVo> getProcessDependencies(Integer procid, Integer procver) throws DogmaException {
		DBConnection biCon, apiaCon;
		DBConnection[] connections = DBManagerUtil.getBothConnection();
		// getBothConnection returns the BI connection at index 0 and the Apia connection at index
		// 1. The delegate takes them in that same order, so swapping the indices would send each
		// query to the wrong database.
		biCon = connections[0];
		apiaCon = connections[1];
		try {
			return DesignFacade.getInstance().getProcessDependencies(biCon, apiaCon, procid, procver);
		} finally {
			// Closes every connection in the array with one call, including when the delegate
			// throws.
			DBManagerUtil.close(connections);
		}	
	}

	/**
	 * Removes the given processes from both databases inside one facade call. Both connections are
	 * committed together, or rolled back together on a handled failure.
	 */
	public Collection<Object> removeProcess(Collection<ProcessVo> procs, UserData uData) throws DogmaException {
		DBConnection biCon, apiaCon;
		DBConnection[] connections = DBManagerUtil.getBothConnection();
		biCon = connections[0];
		apiaCon = connections[1];
		try {
			Collection<Object> result = DesignFacade.getInstance().removeProcess(biCon, apiaCon, procs, uData);
			// Commit comes only after the delegate returns, so the result is never handed back for
			// a removal that was not committed.
			DBManagerUtil.commit(connections);
			return result;
		} catch (DAOException ex) {
			DBManagerUtil.rollback(connections);
			throw new DogmaException(ex);
		} catch (DogmaException ex) {
			DBManagerUtil.rollback(connections);
			throw ex;
		} finally {
			DBManagerUtil.close(connections);
		}	
	}	

	/**
	 * Same commit and rollback pattern, on the Apia connection alone. procCreationVer and
	 * verToRecover are separate arguments and reach the delegate in this order.
	 */
	public void recoverProcessVersion(Integer procId, Integer procCreationVer, Integer verToRecover, UserData uData) throws DogmaException {
		DBConnection con = DBManagerUtil.getApiaConnection();
		try {
			DesignFacade.getInstance().recoverProcessVersion(con, procId, procCreationVer, verToRecover, uData);
			DBManagerUtil.commit(con);
		} catch (DAOException ex) {
			DBManagerUtil.rollback(con);
			throw new DogmaException(ex);
		} catch (DogmaException ex) {
			DBManagerUtil.rollback(con);
			throw ex;
		} finally {
			DBManagerUtil.close(con);
		}		
	}
	
	/**
	 * The lock change is committed before the method returns, so other sessions reading through
	 * getProcessLockUser see it. LockProcsess is passed through unchanged.
	 */
	public void lockUnlockProcess(Integer procId, Integer procImaVer, UserData uData, boolean LockProcsess) throws DogmaException {
		DBConnection con = DBManagerUtil.getApiaConnection();
		try {
			DesignFacade.getInstance().lockUnlockProcess(con, procId, procImaVer, uData, LockProcsess);
			DBManagerUtil.commit(con);
		} catch (DAOException ex) {
			DBManagerUtil.rollback(con);
			throw new DogmaException(ex);
		} catch (DogmaException ex) {
			DBManagerUtil.rollback(con);
			throw ex;
		} finally {
			DBManagerUtil.close(con);
		}		
	}
	
	public void initProcess(Collection<ProcessVo> procs, UserData uData) throws DogmaException {		
		// Passes false for addWorkflowVersion. It is autoboxed to Boolean.FALSE.
		initProcess(procs,uData,false);
	}	
	
	/**
	 * addWorkflowVersion is a Boolean and reaches the delegate without a null check. Both
	 * connections are committed only if the delegate returns normally.
	 */
	public void initProcess(Collection<ProcessVo> procs, UserData uData,Boolean addWorkflowVersion) throws DogmaException {
		DBConnection biCon, apiaCon;
		DBConnection[] connections = DBManagerUtil.getBothConnection();
		biCon = connections[0];
		apiaCon = connections[1];
		try {
			DesignFacade.getInstance().initProcess(biCon, apiaCon, procs, uData,addWorkflowVersion);
			DBManagerUtil.commit(connections);
		} catch (DAOException ex) {
			DBManagerUtil.rollback(connections);
			throw new DogmaException(ex);
		} catch (DogmaException ex) {
			DBManagerUtil.rollback(connections);
			throw ex;
		} finally {
			DBManagerUtil.close(connections);
		}	
	}

	/**
	 * Same two-connection transaction as initProcess, without the addWorkflowVersion flag.
	 */
	public void initBpmnProcess(Collection<ProcessVo> procs, UserData uData) throws DogmaException {
		DBConnection biCon, apiaCon;
		DBConnection[] connections = DBManagerUtil.getBothConnection();
		biCon = connections[0];
		apiaCon = connections[1];
		try {
			DesignFacade.getInstance().initBpmnProcess(biCon, apiaCon, procs, uData);
			DBManagerUtil.commit(connections);
		} catch (DAOException ex) {
			DBManagerUtil.rollback(connections);
			throw new DogmaException(ex);
		} catch (DogmaException ex) {
			DBManagerUtil.rollback(connections);
			throw ex;
		} finally {
			DBManagerUtil.close(connections);
		}	
	}
	
	/**
	 * Regenerates conditions for the given processes across both databases. A handled failure
	 * rolls back both connections.
	 */
	public void regenerateConditionProcess(Collection<ProcessVo> procs, UserData uData) throws DogmaException {
		DBConnection biCon, apiaCon;
		DBConnection[] connections = DBManagerUtil.getBothConnection();
		biCon = connections[0];
		apiaCon = connections[1];
		try {
			DesignFacade.getInstance().regenerateConditionProcess(biCon, apiaCon, procs, uData);
			DBManagerUtil.commit(connections);
		} catch (DAOException ex) {
			DBManagerUtil.rollback(connections);
			throw new DogmaException(ex);
		} catch (DogmaException ex) {
			DBManagerUtil.rollback(connections);
			throw ex;
		} finally {
			DBManagerUtil.close(connections);
		}	
	}
	
	/**
	 * Every part of the update goes to one delegate call. If that call throws a DAOException or
	 * DogmaException, both connections are rolled back and nothing from this update is committed
	 * here.
	 */
	public ProAdmResultVo updateProcess(ProDefinitionVo proDefinitionVo, Collection<DocumentVo> documentVoS, Collection<MonProFormVo> theMonProFormVos, Collection<ObjAccessVo> hierarchyVos, Boolean isNewPro, SchemaVo schemaVo, CubeVo cubeVo, SchemaInfoVo aMeasuresSchemaVo, Collection<ProcessDwColumnVo> aProcessDwColumns, Collection<ProfileVo> aProcessProfiles, SchBusClaActivityVo aActivityVo, boolean aJBoss, boolean aWindows, boolean isLastStep, Date semaphoreDate, boolean wasDocUpdated, UserData currentUserData, Collection<DocTypePermittedVo> docTypePermittedVos) throws DogmaException {
		DBConnection biCon, apiaCon;
		DBConnection[] connections = DBManagerUtil.getBothConnection();
		biCon = connections[0];
		apiaCon = connections[1];
		try {
			ProAdmResultVo result = DesignFacade.getInstance().updateProcess(
				biCon, 
				apiaCon, 
				proDefinitionVo, 
				documentVoS, 
				theMonProFormVos, 
				hierarchyVos, 
				isNewPro, 
				schemaVo, 
				cubeVo, 
				aMeasuresSchemaVo, 
				aProcessDwColumns, 
				aProcessProfiles, 
				aActivityVo, 
				aJBoss, 
				aWindows,
				isLastStep,
				semaphoreDate,
				wasDocUpdated,
				currentUserData, 
				docTypePermittedVos);
			// The result is returned only after the commit of both connections has been requested.
			DBManagerUtil.commit(connections);
			return result;
		} catch (DAOException ex) {
			DBManagerUtil.rollback(connections);
			throw new DogmaException(ex);
		} catch (DogmaException ex) {
			DBManagerUtil.rollback(connections);
			throw ex;
		} finally {
			DBManagerUtil.close(connections);
		}	
	}
	
	/**
	 * Like updateProcess, but with no return value. The cube and biSchema flags are passed to the
	 * delegate alongside the schema and cube objects.
	 */
	public void saveProcess(ProDefinitionVo proDefinitionVo, Collection<DocumentVo> documentVoS, boolean isNewProc, SchemaVo schemaVo, CubeVo cubeVo, SchemaInfoVo aMeasuresSchemaVo, Collection<ProcessDwColumnVo> aProcessDwColumns, Collection<ProfileVo> theProcessProfiles, SchBusClaActivityVo aActivityVo, boolean cube, boolean biSchema, Date semaphoreDate, UserData userData) throws DogmaException {
		DBConnection biCon, apiaCon;
		DBConnection[] connections = DBManagerUtil.getBothConnection();
		biCon = connections[0];
		apiaCon = connections[1];
		try {
			DesignFacade.getInstance().saveProcess(
				biCon, 
				apiaCon, 
				proDefinitionVo, 
				documentVoS, 
				isNewProc, 
				schemaVo, 
				cubeVo, 
				aMeasuresSchemaVo, 
				aProcessDwColumns, 
				theProcessProfiles,
				aActivityVo, 
				cube, 
				biSchema,
				semaphoreDate,
				userData);
			DBManagerUtil.commit(connections);
		} catch (DAOException ex) {
			DBManagerUtil.rollback(connections);
			throw new DogmaException(ex);
		} catch (DogmaException ex) {
			DBManagerUtil.rollback(connections);
			throw ex;
		} finally {
			DBManagerUtil.close(connections);
		}	
	}
	
	/**
	 * Both connections stay uncommitted until the delegate has finished every part of the insert.
	 */
	public void insertProcess(ProDefinitionVo proDefinitionVo, Collection<DocumentVo> documentVoS, Collection<MonProFormVo> monProFormVos, Collection<ObjAccessVo> theObjAccessVos, boolean isClone, SchemaVo aSchemaVo, CubeVo aCubeVo, SchemaInfoVo aMeasuresSchemaVo, Collection<ProcessDwColumnVo> aProcessDwColumns, Collection<ProfileVo> theProcessProfiles, boolean cube, boolean biSchema, Date semaphoreDate, UserData userData) throws DogmaException {
		DBConnection biCon, apiaCon;
		DBConnection[] connections = DBManagerUtil.getBothConnection();
		biCon = connections[0];
		apiaCon = connections[1];
		try {
			DesignFacade.getInstance().insertProcess(
				biCon, 
				apiaCon, 
				proDefinitionVo, 
				documentVoS, 
				monProFormVos, 
				theObjAccessVos, 
				isClone, 
				aSchemaVo, 
				aCubeVo, 
				aMeasuresSchemaVo, 
				aProcessDwColumns, 
				theProcessProfiles,
				cube,
				biSchema,
				semaphoreDate,
				userData);
			DBManagerUtil.commit(connections);
		} catch (DAOException ex) {
			DBManagerUtil.rollback(connections);
			throw new DogmaException(ex);
		} catch (DogmaException ex) {
			DBManagerUtil.rollback(connections);
			throw ex;
		} finally {
			DBManagerUtil.close(connections);
		}	
	}
	
	/**
	 * Cloning writes to both databases. A failure in the delegate rolls back both, so the clone is
	 * not committed in part through this method.
	 */
	public void cloneProcess(ProDefinitionVo sourceProcess, Collection<DocumentVo> cloneDocList, Collection<MonProFormVo> cloneViewList, boolean cloneDocs, UserData thiUserData, boolean copyCascadeDocs) throws DogmaException {
		DBConnection biCon, apiaCon;
		DBConnection[] connections = DBManagerUtil.getBothConnection();
		biCon = connections[0];
		apiaCon = connections[1];
		try {
			DesignFacade.getInstance().cloneProcess(
				biCon, 
				apiaCon, 
				sourceProcess, 
				cloneDocList, 
				cloneViewList, 
				cloneDocs, 
				thiUserData,
				copyCascadeDocs);
			DBManagerUtil.commit(connections);
		} catch (DAOException ex) {
			DBManagerUtil.rollback(connections);
			throw new DogmaException(ex);
		} catch (DogmaException ex) {
			DBManagerUtil.rollback(connections);
			throw ex;
		} finally {
			DBManagerUtil.close(connections);
		}	
	}
	
	/**
	 * Uses only the Apia connection and issues no commit, like the other reads.
	 */
	public String generateProcessDocumentation(Integer processId, Integer version, UserData userData, String cssFileName, String domainName, String cssFilePath, int weekNro, int yearNro) throws DogmaException{
		DBConnection con = DBManagerUtil.getApiaConnection();
		try {
			return DesignFacade.getInstance().generateProcessDocumentation(con, processId, version, userData, cssFileName, domainName, cssFilePath, weekNro, yearNro);
		} finally {
			DBManagerUtil.close(con);
		}
	}
	
	/**
	 * Opens no connection. The delegate works only on the given class and style sheet.
	 */
	public void testBusinessClass(BusClassVo busClaVo, String styleSheet)throws DogmaException{
		DesignFacade.getInstance().testBusinessClass(busClaVo, styleSheet);
	}

	/**
	 * Opens no connection. The class name, test flag, WSDL and IP go straight to the delegate.
	 */
	public Collection<String> getBusClassWsMethods(String busClaClassName, boolean is4TestBusClass, String wsdl, String ip) throws DogmaException{
		return DesignFacade.getInstance().getBusClassWsMethods(busClaClassName, is4TestBusClass, wsdl, ip);
	}
	
	/**
	 * Opens no connection, the same as getBusClassWsMethods.
	 */
	public Collection<WsParameterVo> getBusClassWsParams(String method, String busClaClassName, boolean is4TestBusClass, String wsdl, String ip) throws DogmaException{
		return DesignFacade.getInstance().getBusClassWsParams(method, busClaClassName, is4TestBusClass, wsdl, ip);
	}
	
	public Collection<BusClassVo> getBusinessClasses(BusClassFilterVo aBusClassFilter)throws DogmaException{
		DBConnection con = DBManagerUtil.getApiaConnection();
		try {
			return DesignFacade.getInstance().getBusinessClasses(con, aBusClassFilter);
		} finally {
			DBManagerUtil.close(con);
		}
	}

	public Collection<BusClassVo> getBusinessClassesScheduler(BusClassFilterVo aBusClassFilter)throws DogmaException{
		DBConnection con = DBManagerUtil.getApiaConnection();
		try {
			return DesignFacade.getInstance().getBusinessClassesScheduler(con, aBusClassFilter);
		} finally {
			DBManagerUtil.close(con);
		}
	}


	/**
	 * The list is passed by reference. Any change the delegate makes to it is visible to the
	 * caller after this returns.
	 */
	public Collection<BusClassVo> getBusClassesForProcess(Integer processID, ArrayList<Integer> iErrorIds)throws DogmaException{
		DBConnection con = DBManagerUtil.getApiaConnection();
		try {
			return DesignFacade.getInstance().getBusClassesForProcess(con, processID, iErrorIds);
		} finally {
			DBManagerUtil.close(con);
		}
	}

	public String getBusClassXML(String busClassName, Integer intxhPositionIndex)throws DogmaException{
		DBConnection con = DBManagerUtil.getApiaConnection();
		try {
			return DesignFacade.getInstance().getBusClassXML(con, busClassName, intxhPositionIndex);
		} finally {
			DBManagerUtil.close(con);
		}
	}	

	public String getBusClaParametersXML(Integer id, Integer version, String scope, String scopeId)throws DogmaException{
		DBConnection con = DBManagerUtil.getApiaConnection();
		try {
			return DesignFacade.getInstance().getBusClaParametersXML(con, id, version, scope, scopeId);
		} finally {
			DBManagerUtil.close(con);
		}
	}	

	public Collection<BusClaParameterVo> getBusClaParameters(Integer id, Integer version, String scope, String scopeId)throws DogmaException{
		DBConnection con = DBManagerUtil.getApiaConnection();
		try {
			return DesignFacade.getInstance().getBusClaParameters(con, id, version, scope, scopeId);
		} finally {
			DBManagerUtil.close(con);
		}
	}	

	public BusClassVo getBusinessClassByType(Integer pProcessId, String pName) throws DogmaException {
		DBConnection con = DBManagerUtil.getApiaConnection();
		try {
			return DesignFacade.getInstance().getBusinessClassByType(con, pProcessId, pName);
		} finally {
			DBManagerUtil.close(con);
		}
	}	

	public BusClassVo getBusinessClassByName(Integer id, String busClassName) throws DogmaException {
		DBConnection con = DBManagerUtil.getApiaConnection();
		try {
			return DesignFacade.getInstance().getBusinessClassByName(con, id, busClassName);
		} finally {
			DBManagerUtil.close(con);
		}
	}

	/**
	 * The return type is a collection of DogmaExceptions. A DogmaException thrown by the delegate
	 * itself still propagates after the connection is closed.
	 */
	public Collection<DogmaException> testListBusinessClass(Integer id, UserData userData, Collection<Integer> schPlantisVosids)
			throws DogmaException {
		DBConnection con = DBManagerUtil.getApiaConnection();
		try {
			return DesignFacade.getInstance().testListBusinessClass(con, id, userData, schPlantisVosids);
		} finally {
			DBManagerUtil.close(con);
		}	
	}

    /**
     * Returns a collection with parameters from an Extractor View/Stored Procedure
     * 
     * @param busClassId Business Class Identifier
     * @param viewId Extractor View/Stored Procedure Identifier
     * @param procName Name of the View/Stored Procedure
     * @param isOracle If it's Oracle
     * @param params Parameters list
     * @param language Current language
     */
    public Collection<BusClaParameterVo> getBusClassViewProcColumns(
            Integer busClassId, Integer viewId, String procName,
            boolean isOracle, Collection<BusClaParameterVo> params,
            String language) throws DogmaException {
       // This is read only. The connection is opened for the lookup and released in finally
       // whether the call returns or throws, and nothing is committed.
       DBConnection dbApiaCon = DBManagerUtil.getApiaConnection();
       try {
    	   return DesignFacade.getInstance().getBusClassViewProcColumns(dbApiaCon, busClassId, viewId, procName, isOracle, params, language);
       } finally {
    	   DBManagerUtil.close(dbApiaCon);
       }
    }

    /**
     * Gets the business class connections vo, given the business class identifier
     *
     * @param busClassId The identifier of the business class
     *
     * @return the business classes connections vo
     */
    public Collection<DbConnectionVo> getBusinessClassesConnections(Integer busClassId) throws DogmaException {
        // This is read only; the connection is always closed in finally and no commit is made.
        DBConnection dbApiaCon = DBManagerUtil.getApiaConnection();

        try {
            return DesignFacade.getInstance().getBusinessClassesConnections(dbApiaCon, busClassId);
        } finally {
            // Close connection
            DBManagerUtil.close(dbApiaCon);
        }
    }
    
    /**
     * Test the business class connection, given the business class identifier
     *
     * @param busClassId The identifier of the business class
     * @param userData Current user data
     * @return True or false depends if the connection is correct
     */
    public boolean testBusinessClassesConnection(Integer busClassId, UserData userData) throws DogmaException {
        // The test result is returned directly. No commit or rollback is made, and the connection
        // is closed in finally.
        DBConnection dbApiaCon = DBManagerUtil.getApiaConnection();

        try {
            return DesignFacade.getInstance().testBusinessClassesConnection(dbApiaCon, busClassId, userData);
        } finally {
            // Close connection
            DBManagerUtil.close(dbApiaCon);
        }
    }

    /**
     * Gets the business class list navigation vo, given some filter criteria
     *
     * @param currentPage The current page of the navigation
     * @param measureSize The measure size
     * @param filter The filter vo
     *
     * @return the business classes list navigation vo
     */
    public NavigationVo getBusinessClassesList(
            Integer currentPage, Integer measureSize, BusClassFilterVo filter)
        throws DogmaException {

        // The page number, page size and filter are passed through unchecked; this method adds no
        // paging rules of its own.
        DBConnection dbApiaCon = DBManagerUtil.getApiaConnection();

        try {
            return DesignFacade.getInstance().getBusinessClassesList(dbApiaCon, currentPage, measureSize, filter);
        } finally {
            // Close connection
            DBManagerUtil.close(dbApiaCon);
        }
    }

    /**
     * Inserts a business class, its user account and change description and checks anything related to it
     *
     * @param busClassVo The business class vo
     * @param changeDesc The business class change description
     * @param objAccesses The business class object accesses vo
     * @param userData The user account data
     */
    public void insertBusinessClass(
            BusClassVo busClassVo, String changeDesc, Collection<ObjAccessVo> objAccesses,
            UserData userData) throws DogmaException{
        // The short form fixes the defaults: dependencies are checked and force is off. The
        // Boolean constants are unboxed into the boolean parameters of the full overload.
        insertBusinessClass(busClassVo, changeDesc, objAccesses, userData, Boolean.TRUE, Boolean.FALSE);
    }

    /**
     * Inserts a business class, its user account and change description
     *
     * @param busClassVo The business class vo
     * @param changeDesc The business class change description
     * @param objAccesses The business class object accesses vo
     * @param userData The user account data
     * @param checkDependencies True if checking dependencies
     * @param force True if forcing the operation when the object is referenced by another one
     */
    public void insertBusinessClass(
            BusClassVo busClassVo, String changeDesc, Collection<ObjAccessVo> objAccesses,
            UserData userData, boolean checkDependencies, boolean force)
        throws DogmaException {

        // The connection is taken before the try block. If getting it throws, there is nothing to
        // roll back or close, and the finally block is never entered.
        DBConnection dbApiaCon = DBManagerUtil.getApiaConnection();
        
        try {
            // Facade call
            DesignFacade.getInstance().insertBusinessClass(dbApiaCon, busClassVo, changeDesc, objAccesses, userData, checkDependencies, force);
    
            // Commit
            DBManagerUtil.commit(dbApiaCon);
        } catch (DAOException daoEx) {
            // Rollback runs before the rethrow, and the finally block closes the connection after
            // it. On a caught failure, the connection is closed only after its pending changes are
            // undone.
            DBManagerUtil.rollback(dbApiaCon);
            // A DAOException is wrapped so that callers only see DogmaException for the failures
            // caught here. Runtime exceptions are not caught, so no rollback call is made for
            // them, though the connection is still closed in finally.
            throw new DogmaException(daoEx);
        } catch (DogmaException dogmaEx) {
            DBManagerUtil.rollback(dbApiaCon);
            // The incoming DogmaException is not rethrown as it is. A new DogmaException is built
            // from it, which adds one level to what the caller has to unwrap.
            throw new DogmaException(dogmaEx);
        } finally {
            // Close connection
            DBManagerUtil.close(dbApiaCon);
        }
    }

    /**
     * Updates a business class, its user account and change description and checks anything related to it
     *
     * @param busClassVo The business class vo
     * @param changeDesc The business class change description
     * @param objAccesses The business class object accesses vo
     * @param userData The user account data
     */
    public void updateBusinessClass(
            BusClassVo busClassVo, String changeDesc, Collection<ObjAccessVo> objAccesses,
            UserData userData) throws DogmaException {
        // This uses the same defaults as the short insert: dependencies are checked and force is
        // off.
        updateBusinessClass(busClassVo, changeDesc, objAccesses, userData, Boolean.TRUE, Boolean.FALSE);
    }

    /**
     * Updates a business class, its user account and change description
     *
     * @param busClassVo The business class vo
     * @param changeDesc The business class change description
     * @param objAccesses The business class object accesses vo
     * @param userData The user account data
     * @param checkDependencies True if checking dependencies
     * @param force True if forcing the operation when the object is referenced by another one
     */
    public void updateBusinessClass(
            BusClassVo busClassVo, String changeDesc, Collection<ObjAccessVo> objAccesses,
            UserData userData, boolean checkDependencies, boolean force)
        throws DogmaException {

        DBConnection dbApiaCon = DBManagerUtil.getApiaConnection();

        try {
            // Facade call
            DesignFacade.getInstance().updateBusinessClass(dbApiaCon, busClassVo, changeDesc, objAccesses, userData, checkDependencies, force);

            // Commit
            DBManagerUtil.commit(dbApiaCon);
        } catch (DAOException daoEx) {
            DBManagerUtil.rollback(dbApiaCon);
            throw new DogmaException(daoEx);
        } catch (DogmaException dogmaEx) {
            DBManagerUtil.rollback(dbApiaCon);
            throw new DogmaException(dogmaEx);
        } finally {
            // Close connection
            DBManagerUtil.close(dbApiaCon);
        }
    }

    /**
     * Clones a business class
     *
     * @param busClassId The business class identifier
     * @param newBusClassVo The new business class vo
     * @param userData The user account data
     */
    public void cloneBusinessClass(
            Integer busClassId, BusClassVo newBusClassVo, UserData userData)
        throws DogmaException {

        // The clone is written through one connection and committed once after the facade call
        // returns. A caught failure rolls back whatever the call left uncommitted on it.
        DBConnection dbApiaCon = DBManagerUtil.getApiaConnection();

        try {
            // Facade call
            DesignFacade.getInstance().cloneBusinessClass(dbApiaCon, busClassId, newBusClassVo, userData);
    
            // Commit
            DBManagerUtil.commit(dbApiaCon);
        } catch (DAOException daoEx) {
            DBManagerUtil.rollback(dbApiaCon);
            throw new DogmaException(daoEx);
        } catch (DogmaException dogmaEx) {
            DBManagerUtil.rollback(dbApiaCon);
            throw new DogmaException(dogmaEx);
        } finally {
           // Close connection
           DBManagerUtil.close(dbApiaCon);
        }
    }

    /**
     * Enables/Disables business classes
     *
     * @param busClassVos The business classes' vo
     * @param userData The user account data
     */
    public void enableDisableBusClasses(
            Collection<BusClassVo> busClassVos, UserData userData)
        throws DogmaException {

        // The whole collection is handled by one facade call and one commit. A caught failure
        // rolls back whatever that call left uncommitted on this connection.
        DBConnection dbApiaCon = DBManagerUtil.getApiaConnection();

        try {
            // Facade call
            DesignFacade.getInstance().enableDisableBusClasses(dbApiaCon, busClassVos, userData);
    
            // Commit
            DBManagerUtil.commit(dbApiaCon);
        } catch (DAOException daoEx) {
            DBManagerUtil.rollback(dbApiaCon);
            throw new DogmaException(daoEx);
        } catch (DogmaException dogmaEx) {
            DBManagerUtil.rollback(dbApiaCon);
            throw new DogmaException(dogmaEx);
        } finally {
           // Close connection
           DBManagerUtil.close(dbApiaCon);
        }
    }

    /**
     * Enables/Disables business classes
     *
     * @param busClaId The business class identifier
     * @param busClaIds The business classes' identifiers
     * @param userData The user account data
     */
    public void enableDisableBusClasses(
            Integer busClaId, Collection<Integer> busClaIds, UserData userData)
        throws DogmaException {

        // This overload takes one identifier plus a collection of identifiers instead of value
        // objects. Its transaction handling matches the collection form: commit on success,
        // rollback on a caught failure.
        DBConnection dbApiaCon = DBManagerUtil.getApiaConnection();

        try {
            // Facade call
            DesignFacade.getInstance().enableDisableBusClasses(dbApiaCon, busClaId, busClaIds, userData);
    
            // Commit
            DBManagerUtil.commit(dbApiaCon);
        } catch (DAOException daoEx) {
            DBManagerUtil.rollback(dbApiaCon);
            throw new DogmaException(daoEx);
        } catch (DogmaException dogmaEx) {
            DBManagerUtil.rollback(dbApiaCon);
            throw new DogmaException(dogmaEx);
        } finally {
           // Close connection
           DBManagerUtil.close(dbApiaCon);
        }
    }

    /**
     * Removes a business classes collection
     *
     * @param busClassVos Business classes vos
     * @param userData The user account data
     */
    public DeleteResultVo removeBusinessClasses(
            Collection<BusClassVo> busClassVos, UserData userData)
        throws DogmaException {

        // Business class removal runs on two connections taken together. Slot 0 goes to the facade
        // as the first connection argument and slot 1 as the run connection, so swapping them
        // would send each part of the removal through the wrong connection.
        DBConnection[] dbCons = DBManagerUtil.getBothConnection();
        DBConnection dbApiaCon = dbCons[0];
        DBConnection dbRunCon = dbCons[1];

        try {
            // Facade call
	    	DeleteResultVo res = DesignFacade.getInstance().removeBusinessClasses(dbApiaCon, dbRunCon, busClassVos, userData);
	
	        // Commit
	        DBManagerUtil.commit(dbCons);
	
	        // Return
	        return res;
        } catch (DAOException daoEx) {
            DBManagerUtil.rollback(dbCons);
            throw new DogmaException(daoEx);
        } catch (DogmaException dogmaEx) {
            DBManagerUtil.rollback(dbCons);
            throw new DogmaException(dogmaEx);
        } finally {
            // Close connection
            DBManagerUtil.close(dbCons);
        }
    }

    /**
     * Gets a business class vo, given a business class identifier and version
     *
     * @param busClassId The business class identifier
     * @param version The business class version
     *
     * @return A business class vo
     */
    public BusClassVo getBusinessClass(Integer busClassId, Integer version) throws DogmaException {
        // Reading a business class uses both connections, so both are taken here. Nothing is
        // committed, and close(dbCons) releases both in finally whether the read returns or
        // throws.
        DBConnection dbCons[] = DBManagerUtil.getBothConnection();
        DBConnection dbDesCon = dbCons[0];
        DBConnection dbRunCon = dbCons[1];
        try {
            return DesignFacade.getInstance().getBusinessClass(dbDesCon, dbRunCon, busClassId, version);
        } finally {
            // Close connection
            DBManagerUtil.close(dbCons);
        }
    }

    /**
     * Gets a list with objects that reference the given business class
     *
     * @param busClassId The business class identifier
     * @param version The business class version
     * @return List with dependencies vo
     */
    public Collection<? extends BasicVo> getBusClaDependencies(Integer busClassId, Integer version) throws DogmaException {
        // Dependencies are looked up through both connections. This is read only: nothing is
        // committed, and both connections are closed together.
        DBConnection dbCons[] = DBManagerUtil.getBothConnection();
        DBConnection dbDesCon = dbCons[0];
        DBConnection dbRunCon = dbCons[1];
        try {
            return DesignFacade.getInstance().getBusClaDependencies(dbDesCon, dbRunCon, busClassId, version);
        } finally {
            // Close connection
            DBManagerUtil.close(dbCons);
        }
    }

    /**
     * Determine if a bus_cla is already published as ws
     *
     * @param busClassId The business class identifier
     * @param version The business class version
     * @return True if it is published
     */
    public boolean isBusClassWSPublished(Integer busClassId, Integer version) throws DogmaException {
        // The facade's answer is returned directly, with no transaction handling beyond closing
        // the connection.
        DBConnection dbCon = DBManagerUtil.getApiaConnection();
        
        try
        {
        	return DesignFacade.getInstance().isBusClassWSPublished(dbCon, busClassId, version);
        }
        finally
        {
        	DBManagerUtil.close(dbCon);
        }
    }

    /**
     * Unpublishs a web service
     *
     * @param vo WsPublicationVo
     * @param user User
     * @param passw Password
     */
    public void unPublishWs(WsPublicationVo vo,String user,int passw) throws DogmaException {
        // This method opens no connection and performs no commit or rollback. The user and the
        // numeric password are passed to the facade unchanged.
        DesignFacade.getInstance().unPublishWs(vo, user, passw);
    }


    /**
     * Unpublishs a deleted web service
     *
     * @param wsName Web service name
     * @param typeWs Web service type
     * @param wsId Web service identifier
     */
    public void unPublishDeletedWs(String wsName, String typeWs, int wsId) throws DogmaException {
        // Like unPublishWs, this method handles no connection or transaction; the name, type and
        // identifier go straight to the facade.
        DesignFacade.getInstance().unPublishDeletedWs(wsName, typeWs, wsId);
    }


    /**
     * Check if the web service publication already exists
     *
     * @param publicationName String
     */
    public boolean existWsPublication(String publicationName) throws DogmaException {
        // This lookup is by publication name only; the connection is closed whether the call
        // returns or throws.
        DBConnection dbCon = DBManagerUtil.getApiaConnection();
        try
        {
        	return DesignFacade.getInstance().existWsPublication(dbCon, publicationName);
        }
        finally
        {
        	DBManagerUtil.close(dbCon);
        }
    }

   /**
     * Get the ws info of a query topic
     *
     * @param queryId Query identifier
     * @param version Query version
     * @return WsPublicationVo
     */
    public WsPublicationVo getWsQuery(Integer queryId,Integer version) throws DogmaException {
        // The query identifier and version are passed through as given, and nothing is committed.
        DBConnection dbCon = DBManagerUtil.getApiaConnection();
        try
        {
        	return DesignFacade.getInstance().getWsQuery(dbCon, queryId, version);
        }
        finally
        {
        	DBManagerUtil.close(dbCon);
        }
    }

    /**
     * Get the ws info of a bus class
     *
     * @param busClaId Business classs identifier
     * @param version Business class version
     * @return WsPublicationVo
     */
    public WsPublicationVo getWsBusClass(Integer busClaId,Integer version) throws DogmaException {
        // The business class identifier and version are passed through as given, and nothing is
        // committed.
        DBConnection dbCon = DBManagerUtil.getApiaConnection();
        try
        {
        	return DesignFacade.getInstance().getWsBusClass(dbCon, busClaId, version);
        }
        finally
        {
        	DBManagerUtil.close(dbCon);
        }
    }

    /**
     * Get the web services wich a user can administrate (Query topic)
     * @return Collection of WsPublicationVo
     */
    public Collection<WsPublicationVo> getWsProToAdministrate() throws DogmaException {
    	// Only the connection is supplied to the facade. No user is passed from here, and nothing
    	// is committed.
    	DBConnection dbCon = DBManagerUtil.getApiaConnection();
        try
        {
        	return DesignFacade.getInstance().getWsProToAdministrate(dbCon);
        }
        finally
        {
        	DBManagerUtil.close(dbCon);
        }
    }

    /**
     * Get the web services wich a user can administrate (Bus cla)
     * @return Collection of WsPublicationVo
     */
    public Collection<WsPublicationVo> getWsBusClassToAdministrate() throws DogmaException {
    	// This follows the same pattern as the query topic listing: the connection is supplied,
    	// nothing is committed, and the connection is closed in finally.
    	DBConnection dbCon = DBManagerUtil.getApiaConnection();
        try
        {
        	return DesignFacade.getInstance().getWsBusClassToAdministrate(dbCon);
        }
        finally
        {
        	DBManagerUtil.close(dbCon);
        }
    }

    /**
     * Get the web services wich a user can administrate (Query)
     * @return Collection of WsPublicationVo
     */
    public Collection<WsPublicationVo> getWsQueryToAdministrate() throws DogmaException {
    	// This follows the same pattern as the other administration listings: read only, with the
    	// connection closed in finally.
    	DBConnection dbCon = DBManagerUtil.getApiaConnection();
        try
        {
        	return DesignFacade.getInstance().getWsQueryToAdministrate(dbCon);
        }
        finally
        {
        	DBManagerUtil.close(dbCon);
        }
    }

    /**
     * Get the web services that don't exist --> Obsolete web services (Query, Bus cla, Query topic)
     * @return Collection of String
     */
    public Collection<String> getWsObsolete() throws DogmaException {
    	// This is read only; the connection is closed in finally and no commit is made.
    	DBConnection dbCon = DBManagerUtil.getApiaConnection();
        try
        {
        	return DesignFacade.getInstance().getWsObsolete(dbCon);
        }
        finally
        {
        	DBManagerUtil.close(dbCon);
        }
    }
    
    /**
     * Gets a WebService Publication Vo, given a web service identifier and version
     *
     * @param wsId The web service identifier
     * @param wsVersion The web service version
     *
     * @return A web service publication vo
     */
    public WsPublicationVo getWsPublicationVo(Integer wsId, Integer wsVersion) throws DogmaException {
    	// The identifier and version are passed through as given; there is no transaction handling
    	// beyond the close.
    	DBConnection dbCon = DBManagerUtil.getApiaConnection();
        try
        {
        	return DesignFacade.getInstance().getWsPublicationVo(dbCon, wsId, wsVersion);
        }
        finally
        {
        	DBManagerUtil.close(dbCon);
        }
    }
    
    public String getWsWSDL(String urlService,String wsName,int wsVersion) throws DogmaException {
    	// The WSDL text comes back from the facade through this connection. Nothing is committed,
    	// and the connection is closed in finally.
    	DBConnection dbCon = DBManagerUtil.getApiaConnection();
        try
        {
        	return DesignFacade.getInstance().getWsWSDL(dbCon, urlService, wsName, wsVersion);
        }
        finally
        {
        	DBManagerUtil.close(dbCon);
        }
    	
    }

    public void publishWs(WsPublicationVo vo,String user, int passw, String httpUrl) throws DogmaException {
    	
    	DBConnection dbCon = DBManagerUtil.getApiaConnection();
    	try
    	{
    		// The publication is committed only if the facade call returns normally. Either caught
    		// exception rolls back first and is then rethrown wrapped.
    		DesignFacade.getInstance().publishWs(dbCon, vo, user, passw, httpUrl);
    		// Commit
            DBManagerUtil.commit(dbCon);
    	}
    	catch (DAOException daoEx)
    	{
    		DBManagerUtil.rollback(dbCon);
            throw new DogmaException(daoEx);
    	}
    	catch (DogmaException dogmaEx)
    	{
    		DBManagerUtil.rollback(dbCon);
            throw new DogmaException(dogmaEx);
    	}
    	finally
        {
           // Close connection
           DBManagerUtil.close(dbCon);
        }
    }
   
    public String monitorBusinessExtractXml(Integer monBusinessId, String monBusinessName, Integer monBusinessVersion, MonBusinessSecurityFilter filter, UserData userData) throws DogmaException{
        DBConnection dbApiaCon = DBManagerUtil.getApiaConnection();
        
        try {
    		return QueryFacade.getInstance().monitorBusinessExtractXml(dbApiaCon, monBusinessId, monBusinessName, monBusinessVersion, filter, userData);
        } catch (DogmaException daoEx) {
            throw new DogmaException(daoEx);
        } finally {
            // Close connection
            DBManagerUtil.close(dbApiaCon);
        }
    }

    public ElementVo monitorBusinessFilterElementInstances(ElementVo query, Integer monBusinessId, MonBusinessSecurityFilter sFilter, String path, String keyValues, String language) throws DogmaException{
        DBConnection dbApiaCon = DBManagerUtil.getApiaConnection();
        
        try {
    		// The facade takes the monitor business identifier before the query element, the
    		// reverse of this method's own parameter order.
    		return QueryFacade.getInstance().monitorBusinessFilterElementInstances(dbApiaCon, monBusinessId, query, sFilter, path, keyValues, language);
        } catch (DogmaException daoEx) {
            throw new DogmaException(daoEx);
        } finally {
            // Close connection
            DBManagerUtil.close(dbApiaCon);
        }
    }
    
    /**
     * Applies Monitor Business to result query
     * @param monBusinessId Monitor Business identifier
     * @param monBusinessName Monitor Business name
     * @param monBusinessVersion Monitor business version
     * @param sFilter Security filter
     * @return ElementVo
     * @throws DogmaException
     */
    public ElementVo monitorBusinessExtractCenterElement(Integer monBusinessId, String monBusinessName, Integer monBusinessVersion, MonBusinessSecurityFilter sFilter, UserData userData) throws DogmaException{
        // This follows the same handling as monitorBusinessExtractXml: no commit, no rollback, and
        // any DogmaException is rewrapped before the connection is closed.
        DBConnection dbApiaCon = DBManagerUtil.getApiaConnection();
        
        try {
        	return QueryFacade.getInstance().monitorBusinessExtractCenter(dbApiaCon, monBusinessId, monBusinessName, monBusinessVersion, sFilter, userData);
        } catch (DogmaException daoEx) {
            throw new DogmaException(daoEx);
        } finally {
            // Close connection
            DBManagerUtil.close(dbApiaCon);
        }        
    }

    public String export(String format, ElementVo query, Collection<ElementVo> result, UserData userData) throws DogmaException {
        // No connection is opened here. The facade call receives only the format, the query
        // element, the result rows and the user data.
        return QueryFacade.getInstance().export(format, query, result, userData);
    }
 
    /**
     * Find the element that have monitor business and in each data who is matches with userFilter
     * @param monBusinessId Monitor Business identifier
     * @param monBusinessName Monitor Business name
     * @param filter Where clause
     * @param sFilter Security filter
     * @throws DogmaException
     */
    public Collection<ElementVo> monitorBusinessFind(Integer monBusinessId, String monBusinessName,String filter, MonBusinessSecurityFilter sFilter, UserData userData) throws DogmaException {
        DBConnection dbApiaCon = DBManagerUtil.getApiaConnection();
        
        try {
        	// The filter string is passed on unchanged. As in the other monitor business reads,
        	// failures are only rewrapped, never rolled back.
        	return QueryFacade.getInstance().monitorBusinessFind(dbApiaCon, monBusinessId, monBusinessName, filter, sFilter, userData); 
        } catch (DogmaException daoEx) {
            throw new DogmaException(daoEx);
        } finally {
            // Close connection
            DBManagerUtil.close(dbApiaCon);
        }
    }
    
    /**
     * Gets a list with objects that reference the given monitor business
     *
     * @param monitorBusId The monitor business identifier
     * @param version The monitor business version
     * @return List with dependencies vo
     */
    public Collection<BasicVo> getMonitorBusinessDependencies(Integer monitorBusId, Integer version) throws DogmaException {
    	// This is read only; the connection is closed whether the call returns or throws.
    	DBConnection dbCon = DBManagerUtil.getApiaConnection();
    	try
        {
        	return DesignFacade.getInstance().getMonitorBusinessDependencies(dbCon, monitorBusId, version);
        }
        finally
        {
        	DBManagerUtil.close(dbCon);
        }
   }

    /**
     * Gets a monitor business vo, given a monitor business identifier and version
     *
     * @param monitorBusId The monitor business identifier
     * @param version The monitor business version
     *
     * @return A Monitor business vo
     */
    public MonBusinessVo getMonitorBusiness(Integer monitorBusId, Integer version, boolean expanded) throws DogmaException {
    	// The expanded flag is passed through unchanged, and nothing is committed.
    	DBConnection dbCon = DBManagerUtil.getApiaConnection();
        try
        {
        	return DesignFacade.getInstance().getMonitorBusiness(dbCon, monitorBusId, version, expanded);
        }
        finally
        {
        	DBManagerUtil.close(dbCon);
        }
   }

    /**
     * Gets the monitor business list navigation vo, given some filter criteria
     *
     * @param currentPage The current page of the navigation
     * @param measureSize The measure size
     * @param filter The filter vo
     *
     * @return the monitor business list navigation vo
     */
    public NavigationVo getMonitorBusinessList(
            Integer currentPage, Integer measureSize, MonitorBusinessFilterVo filter)
        throws DogmaException {

        // The page number, page size and filter are passed through unchecked, and the connection
        // is closed in finally.
        DBConnection dbApiaCon = DBManagerUtil.getApiaConnection();

        try {
            return DesignFacade.getInstance().getMonitorBusinessList(dbApiaCon, currentPage, measureSize, filter);
        } finally {
            // Close connection
            DBManagerUtil.close(dbApiaCon);
        }
    }

    /**
     * Inserts a monitor business, its user account and change description
     *
     * @param monitorBusinessVo The monitor business vo
     * @param objAccesses The business class object accesses vo
     * @param userData The user account data
     */
    public void insertMonitorBusiness(MonBusinessVo monitorBusinessVo, 
    									Collection<ObjAccessVo> objAccesses,
                                        UserData userData)
    throws DogmaException {
        
        // The monitor business and its object accesses are inserted through one connection and
        // committed once.
        DBConnection dbApiaCon = DBManagerUtil.getApiaConnection();
        
        try {
            // Facade call
            DesignFacade.getInstance().insertMonBusiness(dbApiaCon, monitorBusinessVo, objAccesses, userData);
    
            // Commit
            DBManagerUtil.commit(dbApiaCon);
        } catch (DAOException daoEx) {
            DBManagerUtil.rollback(dbApiaCon);
            throw new DogmaException(daoEx);
        } catch (DogmaException dogmaEx) {
            DBManagerUtil.rollback(dbApiaCon);
            throw new DogmaException(dogmaEx);
        } finally {
            // Close connection
            DBManagerUtil.close(dbApiaCon);
        }
    }    

    /**
     * Updates a monitor business, its user account and change description
     *
     * @param monitorBusinessVo The monitor business vo
     * @param objAccesses The business class object accesses vo
     * @param userData The user account data
     */
    public void updateMonitorBusiness(MonBusinessVo monitorBusinessVo, 
    									Collection<ObjAccessVo> objAccesses,
                                        UserData userData)
    throws DogmaException {
        
        // The update follows the same rule as the insert: a single commit on success, and a
        // rollback before rethrowing on a caught failure.
        DBConnection dbApiaCon = DBManagerUtil.getApiaConnection();
        
        try {
            // Facade call
            DesignFacade.getInstance().updateMonBusiness(dbApiaCon, monitorBusinessVo, objAccesses, userData);
    
            // Commit
            DBManagerUtil.commit(dbApiaCon);
        } catch (DAOException daoEx) {
            DBManagerUtil.rollback(dbApiaCon);
            throw new DogmaException(daoEx);
        } catch (DogmaException dogmaEx) {
            DBManagerUtil.rollback(dbApiaCon);
            throw new DogmaException(dogmaEx);
        } finally {
            // Close connection
            DBManagerUtil.close(dbApiaCon);
        }
    }    


    /**
     * Removes a monitor business collection
     *
     * @param monitorBusinessVos The monitor businesses vo
     */
    public DeleteResultVo removeMonitorBusiness(
            Collection<MonBusinessVo> monitorBusinessVos, String apPath)
        throws DogmaException {

        // Monitor business removal uses a single connection, unlike business class removal, which
        // spans two. apPath is passed through as given.
        DBConnection dbApiaCon = DBManagerUtil.getApiaConnection();

        try {
            // Facade call
    	DeleteResultVo res = DesignFacade.getInstance().removeMonBusiness(dbApiaCon, monitorBusinessVos, apPath);

        // Commit
        DBManagerUtil.commit(dbApiaCon);

        // Return
        return res;
        } catch (DAOException daoEx) {
            DBManagerUtil.rollback(dbApiaCon);
            throw new DogmaException(daoEx);
        } catch (DogmaException dogmaEx) {
            DBManagerUtil.rollback(dbApiaCon);
            throw new DogmaException(dogmaEx);
        } finally {
            // Close connection
            DBManagerUtil.close(dbApiaCon);
        }
    }

    /**
     * Gets the task scheduler list navigation vo, given some filter criteria
     *
     * @param currentPage The current page of the navigation
     * @param measureSize The measure size
     * @param filter The filter vo
     *
     * @return the task scheduler list navigation vo
     */
    public NavigationVo getTaskSchedulerList(Integer currentPage,
            Integer measureSize,
            TaskSchFilterVo filter) throws DogmaException {

        DBConnection dbApiaCon = DBManagerUtil.getApiaConnection();

        try {
        	NavigationVo nav = DesignFacade.getInstance().getTaskSchedulerList(dbApiaCon, currentPage, measureSize, filter);
            // Unlike the other list reads in this class, this one commits on the connection after
            // reading. A caught failure of either the read or the commit rolls back before
            // rethrowing.
            DBManagerUtil.commit(dbApiaCon);

            // Return
            return nav;
        } catch (DAOException daoEx) {
            DBManagerUtil.rollback(dbApiaCon);
            throw new DogmaException(daoEx);
        } catch (DogmaException dogmaEx) {
            DBManagerUtil.rollback(dbApiaCon);
            throw new DogmaException(dogmaEx);
        } finally {
            // Close connection
            DBManagerUtil.close(dbApiaCon);
        }
    }


    /**
     * Inserts a task scheduler, its user account and change description
     *
     * @param taskSheduler The task scheduler vo
     * @param userData The user account data
     */
   public void insertTskScheduler(TaskSchedulerVo taskSheduler, UserData userData)
        throws DogmaException {

        // The insert is committed only after the facade call returns normally. On a caught failure
        // it is rolled back and rethrown wrapped.
        DBConnection dbApiaCon = DBManagerUtil.getApiaConnection();

        try {
            // Facade call
            DesignFacade.getInstance().insertTskScheduler(dbApiaCon, taskSheduler, userData);

            // Commit
            DBManagerUtil.commit(dbApiaCon);
        } catch (DAOException daoEx) {
            DBManagerUtil.rollback(dbApiaCon);
            throw new DogmaException(daoEx);
        } catch (DogmaException dogmaEx) {
            DBManagerUtil.rollback(dbApiaCon);
            throw new DogmaException(dogmaEx);
        } finally {
            // Close connection
            DBManagerUtil.close(dbApiaCon);
        }
    }

    /**
     * Updates the task scheduler, its date, active status, annual period its user account and change description
     *
     * @param taskSheduler The task scheduler vo
     * @param weekVos Weeks vo collection
     * @param userData The user account data
     */
    public void updateTskScheduler(TaskSchedulerVo taskSheduler, Collection<TskSchWeekVo> weekVos, String pattern, UserData userData)
        throws DogmaException {

        // The scheduler, its weeks and the pattern are all saved through this one connection and
        // committed together after the facade call.
        DBConnection dbApiaCon = DBManagerUtil.getApiaConnection();

        try {
            // Facade call
            DesignFacade.getInstance().updateTskScheduler(dbApiaCon, taskSheduler, weekVos, pattern, userData);

            // Commit
            DBManagerUtil.commit(dbApiaCon);
        } catch (DAOException daoEx) {
            DBManagerUtil.rollback(dbApiaCon);
            throw new DogmaException(daoEx);
        } catch (DogmaException dogmaEx) {
            DBManagerUtil.rollback(dbApiaCon);
            throw new DogmaException(dogmaEx);
        } finally {
            // Close connection
            DBManagerUtil.close(dbApiaCon);
        }
    }

    /**
     * Updates the task scheduler, its annual period its user account and change description
     *
     * @param taskSheduler The task scheduler vo
     * @param userData The user account data
     */
    public void updateTskScheduler(TaskSchedulerVo taskSheduler, UserData userData)
        throws DogmaException {

        // This overload passes no weeks and no pattern. Only the scheduler value object and the
        // user data reach the facade.
        DBConnection dbApiaCon = DBManagerUtil.getApiaConnection();

        try {
            // Facade call
            DesignFacade.getInstance().updateTskScheduler(dbApiaCon, taskSheduler, userData);

            // Commit
            DBManagerUtil.commit(dbApiaCon);
        } catch (DAOException daoEx) {
            DBManagerUtil.rollback(dbApiaCon);
            throw new DogmaException(daoEx);
        } catch (DogmaException dogmaEx) {
            DBManagerUtil.rollback(dbApiaCon);
            throw new DogmaException(dogmaEx);
        } finally {
            // Close connection
            DBManagerUtil.close(dbApiaCon);
        }
    }

    /**
     * Inserts/updates the task schedulers' weeks in a Task Scheduler
     *
     * @param taskSchedulerId Task schedulers identifier
     * @param weekVos Weeks to add/update
     * @param userData The user account data
     */
    public void saveActualWeek(
            Integer taskSchedulerId, Collection<TskSchWeekVo> weekVos, String pattern, UserData userData)
        throws DogmaException {

        // The weeks are saved and then committed once. A caught failure rolls back every week the
        // call left uncommitted.
        DBConnection dbApiaCon = DBManagerUtil.getApiaConnection();

        try {
            // Facade call
            DesignFacade.getInstance().saveActualWeek(dbApiaCon, taskSchedulerId, weekVos, pattern, userData);

            // Commit
            DBManagerUtil.commit(dbApiaCon);
        } catch (DAOException daoEx) {
            DBManagerUtil.rollback(dbApiaCon);
            throw new DogmaException(daoEx);
        } catch (DogmaException dogmaEx) {
            DBManagerUtil.rollback(dbApiaCon);
            throw new DogmaException(dogmaEx);
        } finally {
            // Close connection
            DBManagerUtil.close(dbApiaCon);
        }
    }

    /**
     * Remove the Task Schedulers
     *
     * @param taskSchedulersIds Task Schedulers vos
     * @param orgPath Organizational path
     * @return Result of the removal
     */
    public Collection<Object> removeTaskSchedulers(Collection<TaskSchedulerVo> taskSchedulersIds, String orgPath)
        throws DogmaException {

        // Every scheduler in the collection goes through the same connection and the same commit.
        DBConnection dbApiaCon = DBManagerUtil.getApiaConnection();

        try {
            // Facade call
        	Collection result =DesignFacade.getInstance().removeTaskSchedulers(dbApiaCon, taskSchedulersIds, orgPath);

            // Commit
            DBManagerUtil.commit(dbApiaCon);
            // The result is returned only after the commit succeeds. A caller therefore never
            // receives it for a removal that ended in a rollback.
            return result;
        } catch (DAOException daoEx) {
            DBManagerUtil.rollback(dbApiaCon);
            throw new DogmaException(daoEx);
        } catch (DogmaException dogmaEx) {
            DBManagerUtil.rollback(dbApiaCon);
            throw new DogmaException(dogmaEx);
        } finally {
            // Close connection
            DBManagerUtil.close(dbApiaCon);
        }
    }

    /**
     * Remove a Task Scheduler
     *
     * @param taskSchedulersIds Task Schedulers vos
     * @param orgPath Organizational path
     * @return Delete result vo
     */
   
    public DeleteResultVo removeTaskScheduler(Collection<TaskSchedulerVo> taskSchedulersIds, String orgPath)
        throws DogmaException {

        // This variant returns a single DeleteResultVo for the whole collection, while
        // removeTaskSchedulers returns a collection of results.
        DBConnection dbApiaCon = DBManagerUtil.getApiaConnection();

        try {
            // Facade call
            DeleteResultVo res = DesignFacade.getInstance().removeTaskScheduler(dbApiaCon, taskSchedulersIds, orgPath);

            // Commit
            DBManagerUtil.commit(dbApiaCon);
            // As in removeTaskSchedulers, the delete result is returned only once the commit has
            // gone through.
            return res;
        } catch (DAOException daoEx) {
            DBManagerUtil.rollback(dbApiaCon);
            throw new DogmaException(daoEx);
        } catch (DogmaException dogmaEx) {
            DBManagerUtil.rollback(dbApiaCon);
            throw new DogmaException(dogmaEx);
        } finally {
            // Close connection
            DBManagerUtil.close(dbApiaCon);
        }
    }

    // permission methods //

    public Collection<TskSchPrivilegeVo> getTskSchPrivileges(Integer serTenId, Integer tskSchId) throws DogmaException {
        Collection<TskSchPrivilegeVo> privileges;
        // The connection is obtained before try, so if obtaining it fails, the finally block never
        // runs and close is not called on a connection that was never opened.
        DBConnection con = DBManagerUtil.getApiaConnection();
        try {
            privileges = DesignFacade.getInstance().getTskSchPrivileges(con, serTenId, tskSchId);
        } catch (DogmaException ex) {
            // Rewraps the delegate's exception, so callers always catch DogmaException here, never
            // the delegate's own instance.
            throw new DogmaException(ex);
        } finally {
            DBManagerUtil.close(con);
        }
        return privileges;
    }

    public Collection<ProElementVo> getAllProcTasks(Integer serTenId, Integer procId) throws DogmaException {
        Collection<ProElementVo> proElements;
        DBConnection con = DBManagerUtil.getApiaConnection();
        try {
            proElements = DesignFacade.getInstance().getAllProcTasks(con, serTenId, procId);
        } catch (DogmaException ex) {
            throw new DogmaException(ex);
        } finally {
            DBManagerUtil.close(con);
        }
        return proElements;
    }

    // task scheduler methods //

    public TaskSchedulerVo getTskSchedulerVo(Integer serTenId, Integer schedulerId, boolean hasDates) throws DogmaException {
        TaskSchedulerVo taskSch;
        DBConnection con = DBManagerUtil.getApiaConnection();
        try {
            taskSch = DesignFacade.getInstance().getTskSchedulerVo(con, serTenId, schedulerId, hasDates);
        } catch (DogmaException ex) {
            throw new DogmaException(ex);
        } finally {
            DBManagerUtil.close(con);
        }
        return taskSch;
    }

    /**
     * Overloads the (Integer, Integer, boolean) variant and is selected only by the third argument
     * being a String. The first argument goes to the delegate as connectionInfoId, not as
     * serTenId.
     */
    public TaskSchedulerVo getTskSchedulerVo(Integer connectionInfoId, Integer tenId, String tskSchName) throws DogmaException {
        TaskSchedulerVo taskSch;
        DBConnection con = DBManagerUtil.getApiaConnection();
        try {
            taskSch = DesignFacade.getInstance().getTskSchedulerVo(con, connectionInfoId, tenId, tskSchName);
        } catch (DogmaException ex) {
            throw new DogmaException(ex);
        } finally {
            DBManagerUtil.close(con);
        }
        return taskSch;
    }

    /**
     * Uses the caller's connection and leaves it open and uncommitted. Call this one when the read
     * must see uncommitted changes in the caller's transaction; the overload above opens a
     * separate connection.
     */
    public TaskSchedulerVo getTskSchedulerVo(DBConnection con, Integer serTenId, Integer schedulerId, boolean hasDates) throws DogmaException {
        TaskSchedulerVo taskSch;
        try {
            taskSch = DesignFacade.getInstance().getTskSchedulerVo(con, serTenId, schedulerId, hasDates);
        } catch (DogmaException ex) {
            throw new DogmaException(ex);
        }
        return taskSch;
    }
    
    public Collection<TaskSchedulerVo> getAllTaskSchedulers(Integer serTenId, boolean hasDates) throws DogmaException {
        Collection<TaskSchedulerVo> taskScheds;
        DBConnection con = DBManagerUtil.getApiaConnection();
        try {
            taskScheds = DesignFacade.getInstance().getAllTaskSchedulers(con, serTenId, hasDates);
        } catch (DogmaException ex) {
            throw new DogmaException(ex);
        } finally {
            DBManagerUtil.close(con);
        }
        return taskScheds;
    }
    
    public TaskSchedulerVo getTskSchedulerLogVo(Integer serTenId, Integer taskSchedId) throws DogmaException {
        TaskSchedulerVo taskSchLog;
        DBConnection con = DBManagerUtil.getApiaConnection();
        try {
            taskSchLog = DesignFacade.getInstance().getTskSchedulerLogVo(con, serTenId, taskSchedId);
        } catch (DogmaException ex) {
            throw new DogmaException(ex);
        } finally {
            DBManagerUtil.close(con);
        }
        return taskSchLog;
    }
    
    public Collection<TaskSchedulerHistMonitorVo> getTaskSchedulerHistory(TaskSchedulerVo sch, String status, Integer serTenId, Integer taskSchedId,
            String exceptionMsg) throws DogmaException {
        Collection<TaskSchedulerHistMonitorVo> taskSchHistory;
        DBConnection con = DBManagerUtil.getApiaConnection();
        try {
            // All filter arguments, including status and exceptionMsg, are passed to the delegate
            // unchanged; this method adds no defaults.
            taskSchHistory = DesignFacade.getInstance().getTaskSchedulerHistory(con, sch, status, serTenId, taskSchedId, exceptionMsg);
        } catch (DogmaException ex) {
            throw new DogmaException(ex);
        } finally {
            DBManagerUtil.close(con);
        }
        return taskSchHistory;
    }
    
    public Collection<TaskSchedulerMonitorVo> getTskSchedNumbersByTskSch(TaskSchedulerVo tskSch, String fromTab, String startDate, String endDate) throws DogmaException {
        Collection<TaskSchedulerMonitorVo> tskSchedulerNumbers;
        DBConnection con = DBManagerUtil.getApiaConnection();
        try {
            // startDate and endDate are Strings here and are passed through unparsed.
            tskSchedulerNumbers = DesignFacade.getInstance().getTskSchedNumbersByTskSch(con, tskSch, fromTab, startDate, endDate);
        } catch (DogmaException ex) {
            throw new DogmaException(ex);
        } finally {
            DBManagerUtil.close(con);
        }
        return tskSchedulerNumbers;
    }
    
    public Collection<TaskSchedulerMonitorVo> filterTskSchNumbers(Integer tenId, Collection<TaskSchedulerMonitorVo> taskSchedulers,
            String tankerNumber, String operatorName, Date startDate, Date endDate, String attrDescTbt, 
            Integer serTenId, String onlyPlanned) throws DogmaException {
        Collection<TaskSchedulerMonitorVo> taskSchedulerMVo;
        DBConnection con = DBManagerUtil.getApiaConnection();
        try {
            // Filters a collection the caller supplies, using the filter values given; a
            // connection is still opened for the delegate's lookups.
            taskSchedulerMVo = DesignFacade.getInstance().filterTskSchNumbers(con, tenId, taskSchedulers, tankerNumber, operatorName, startDate, endDate, attrDescTbt, serTenId, onlyPlanned);
        } catch (DogmaException ex) {
            throw new DogmaException(ex);
        } finally {
            DBManagerUtil.close(con);
        }
        return taskSchedulerMVo;
    }
    
    public TaskSchedulerVo getTskSchedulerVoByName(Integer serTenId, String name) throws DogmaException {
        TaskSchedulerVo taskSch;
        DBConnection con = DBManagerUtil.getApiaConnection();
        try {
            taskSch = DesignFacade.getInstance().getTskSchedulerVoByName(con, serTenId, name);
        } catch (DogmaException ex) {
            throw new DogmaException(ex);
        } finally {
            DBManagerUtil.close(con);
        }
        return taskSch;
    }
    
    public TaskSchedulerVo getFullTskSchedulerVo(Integer serTenId, Integer tskSchedId) throws DogmaException {
        TaskSchedulerVo taskSch;
        DBConnection con = DBManagerUtil.getApiaConnection();
        try {
            taskSch = DesignFacade.getInstance().getFullTskSchedulerVo(con, serTenId, tskSchedId);
        } catch (DogmaException ex) {
            throw new DogmaException(ex);
        } finally {
            DBManagerUtil.close(con);
        }
        return taskSch;
    }
    
    /**
     * Runs on the caller's connection, like the getTskSchedulerVo overload that takes one; the
     * caller keeps ownership and must close it.
     */
    public TaskSchedulerVo getTskSchedulerVoByName(DBConnection con, Integer serTenId, String name) throws DogmaException {
        TaskSchedulerVo taskSch;
        try {
            taskSch = DesignFacade.getInstance().getTskSchedulerVoByName(con, serTenId, name);
        } catch (DogmaException ex) {
            throw new DogmaException(ex);
        }
        return taskSch;
    }
    
    public Collection<TskSchWeekVo> getTskSchWeekDisp(Integer serTenId, Integer weekKey, String weekNum) throws DogmaException {
        Collection<TskSchWeekVo> weekDisp;
        DBConnection con = DBManagerUtil.getApiaConnection();
        try {
            weekDisp = DesignFacade.getInstance().getTskSchWeekDisp(con, serTenId, weekKey, weekNum);
        } catch (DogmaException ex) {
            throw new DogmaException(ex);
        } finally {
            DBManagerUtil.close(con);
        }
        return weekDisp;
    }
    
    public Collection<TskSchExclusionDayVo> getExclusionDays(Integer serTenId, Integer weekKey) throws DogmaException {
        Collection<TskSchExclusionDayVo> exclusionDays;
        DBConnection con = DBManagerUtil.getApiaConnection();
        try {
            exclusionDays = DesignFacade.getInstance().getExclusionDays(con, serTenId, weekKey);
        } catch (DogmaException ex) {
            throw new DogmaException(ex);
        } finally {
            DBManagerUtil.close(con);
        }
        return exclusionDays;
    }
    
    // task scheduler xml methods //
    
    public Integer processNewScheduleDate(DBConnection con, Integer schedKey, Integer sRank, String schAction, String schedXml, 
            Integer sTaskSchedulerKey, Integer sWeekKey, Integer sExcDayKey, UserData user) throws DogmaException, BusClassException {
        // Runs inside the caller's transaction, and nothing is committed here. BusClassException
        // is not caught, so it reaches the caller unwrapped; only DogmaException is rewrapped.
        Integer taskSchDateKey;
        try {
            taskSchDateKey = DesignFacade.getInstance().processNewScheduleDate(
                    con, schedKey, sRank, schAction, schedXml, sTaskSchedulerKey, sWeekKey, sExcDayKey, user);
        } catch (DogmaException ex) {
            throw new DogmaException(ex);
        }
        return taskSchDateKey;
    }
    
    public String getGridTskSchedulerFromTemplate(Integer tenId, HashMap templateXml, Integer userId, Integer compKey, String schedType,
            String templName, UserData user) throws DogmaException {
        String xmlSchedule;
        DBConnection conn = DBManagerUtil.getApiaConnection();
        try {
            // Read-only; the connection is closed without a commit.
            xmlSchedule = DesignFacade.getInstance().getGridTskSchedulerFromTemplate(conn, tenId, templateXml, userId, compKey, schedType, templName, user);
        } catch (DogmaException ex) {
            throw new DogmaException(ex);
        } finally {
            DBManagerUtil.close(conn);
        }
        return xmlSchedule;
    }
    
    public HashMap loadTemplate(Integer schedKey) throws DogmaException {
        HashMap objects;
        DBConnection con = DBManagerUtil.getApiaConnection();
        try {
            objects = DesignFacade.getInstance().loadTemplate(con, schedKey);
        } catch (DogmaException ex) {
            throw new DogmaException(ex);
        } finally {
            DBManagerUtil.close(con);
        }
        return objects;
    }
    
    public String getGridTskScheduler(HashMap data, HashMap postAttrs, Integer batchSize, 
            Integer rowsPerBatch, Integer serTenId, Integer userTenId, String timeFmt, 
            String gridType, Integer usrId, UserData user) throws DogmaException {
        DBConnection conn = DBManagerUtil.getApiaConnection();
        // The value is returned from inside try, and finally still closes the connection before
        // the caller receives the string.
        try {
            String xmlSchedule = DesignFacade.getInstance().getGridTskScheduler(conn, data, postAttrs, batchSize, 
                    rowsPerBatch, serTenId, userTenId, timeFmt, gridType, usrId, user);
            return xmlSchedule;
        } catch (DogmaException e) {
            throw new DogmaException(e);
        } finally {
            DBManagerUtil.close(conn);
        }
    }

    public Xml getXMLTskScheduler(TaskSchedulerVo tsVo, String virtualPath, boolean mobile, UserData user) throws DogmaException {
        Xml xtemp;
        DBConnection conn = DBManagerUtil.getApiaConnection();
        try {
            xtemp = DesignFacade.getInstance().getXMLTskScheduler(conn, tsVo, virtualPath, mobile, user);
        } catch (DogmaException e) {
            throw new DogmaException(e);
        } finally {
            DBManagerUtil.close(conn);
        }
        return xtemp;
    }
    
    public Xml getXMLExecutionTskScheduler(TaskSchedulerVo tsVo, String virtualPath, UserData user, Integer serTenId,
            Integer tskSchedId, Integer tenId) throws DogmaException {
        Xml xtemp;
        DBConnection conn = DBManagerUtil.getApiaConnection();
        try {
            xtemp = DesignFacade.getInstance().getXMLExecutionTskScheduler(conn, tsVo, virtualPath, user, serTenId, tskSchedId, tenId);
        } catch (DogmaException e) {
            throw new DogmaException(e);
        } finally {
            DBManagerUtil.close(conn);
        }
        return xtemp;
    }
    
    public String getTskSchedulerForExec(TaskSchedulerVo tsVo, String virtualPath, String execTskSchedName,
            Integer useUserCtx, Integer serTenId, Integer tenId, Integer userId, Collection<TaskSchedulerDate> schedulerInfo, 
            UserData user, boolean recursive) throws DogmaException {
        DBConnection conn = DBManagerUtil.getApiaConnection();
        try {
            String xtemp = DesignFacade.getInstance().getTskSchedulerForExec(conn, tsVo, virtualPath, execTskSchedName, 
                    useUserCtx, serTenId, tenId, userId, schedulerInfo, user, recursive);
            return xtemp;
        } catch (DogmaException e) {
            throw new DogmaException(e);
        } finally {
            DBManagerUtil.close(conn);
        }
    }
    
    /**
     * Same as the overload above, with timeFormat also passed through to the delegate.
     */
    public String getTskSchedulerForExec(TaskSchedulerVo tsVo, String virtualPath, String execTskSchedName,
            Integer useUserCtx, Integer serTenId, Integer tenId, Integer userId, Collection<TaskSchedulerDate> schedulerInfo, 
            UserData user, boolean recursive, String timeFormat) throws DogmaException {
        DBConnection conn = DBManagerUtil.getApiaConnection();
        try {
            String xtemp = DesignFacade.getInstance().getTskSchedulerForExec(conn, tsVo, virtualPath, execTskSchedName, 
                    useUserCtx, serTenId, tenId, userId, schedulerInfo, user, recursive, timeFormat);
            return xtemp;
        } catch (DogmaException e) {
            throw new DogmaException(e);
        } finally {
            DBManagerUtil.close(conn);
        }
    }
    
    public String getTskSchedulerForMonitor(TaskSchedulerVo tsVo, String virtualPath, UserData user) throws DogmaException {
        DBConnection conn = DBManagerUtil.getApiaConnection();
        String xmlTskSchedMonitorFilter;
        try {
            xmlTskSchedMonitorFilter = DesignFacade.getInstance().getTskSchedulerForMonitor(conn, tsVo, virtualPath, user);
        } catch (DogmaException e) {
            throw new DogmaException(e);
        } finally {
            DBManagerUtil.close(conn);
        }
        return xmlTskSchedMonitorFilter;
    }
    
    public String getGridTskSchedulerForExec(TaskSchedulerVo tsVo, TskSchNumberVo tskSchNumVo, String virtualPath, String execTskSchedName,
            Integer useUserCtx, Integer serTenId, Integer tenId, boolean recursive, String timeFormat,
            Integer agrId, Integer viewId, UserData user) throws DogmaException {
        DBConnection conn = DBManagerUtil.getApiaConnection();
        try {
            String xtemp = DesignFacade.getInstance().getGridTskSchedulerForExec(conn, tsVo, tskSchNumVo, virtualPath, execTskSchedName, 
                    useUserCtx, serTenId, tenId, recursive, timeFormat, agrId, viewId, user);
            return xtemp;
        } catch (DogmaException e) {
            throw new DogmaException(e);
        } finally {
            DBManagerUtil.close(conn);
        }
    }

    public int getDayDisponibility(Integer userId, Integer viewId, Collection<TskSchWeekVo> schWeeks,
            String fromDate, Integer compKey, Integer serTenId, Integer tenId, int schLvl, int day) throws DogmaException {
        DBConnection conn = DBManagerUtil.getApiaConnection();
        try {
            // The result is returned from inside try; the connection is closed by finally after
            // the value is computed.
            return DesignFacade.getInstance().getDayDisponibility(conn, userId, viewId, schWeeks, fromDate, compKey, serTenId, tenId, schLvl, day);
        } catch (DogmaException e) {
            throw  new DogmaException(e);
        } finally {
            DBManagerUtil.close(conn);
        }
    }
    
    public void cloneTaskScheduler(Integer serTenId, TaskSchedulerVo taskSched, 
            UserData user) throws DogmaException{
        // Write path: this method owns the transaction on its own connection.
        DBConnection con = DBManagerUtil.getApiaConnection();
        try {
            DesignFacade.getInstance().cloneTaskScheduler(con, serTenId, taskSched, user);
            // Commit happens only after the delegate returns normally, so a failure partway
            // through the clone never commits.
            DBManagerUtil.commit(con);
        } catch (DAOException ex) {
            // Rollback runs before the rethrow, and close in finally runs after either path.
            // DAOException and DogmaException are handled the same way, and both leave as
            // DogmaException.
            DBManagerUtil.rollback(con);
            throw new DogmaException(ex);
        } catch (DogmaException ex) {
            DBManagerUtil.rollback(con);
            throw new DogmaException(ex);
        } finally {
            DBManagerUtil.close(con);
        }
    }
    
    // task scheduler templates //
    
    public void saveTemplate(Collection objects, String name) throws DogmaException {
        // Templates are written and committed on a connection owned by this method. If either
        // listed exception is thrown, nothing from this call is committed.
        DBConnection con = DBManagerUtil.getApiaConnection();
        try {
            DesignFacade.getInstance().saveTemplate(con, objects, name);
            // Commit follows the save, so if the save fails, the rollback below discards it.
            DBManagerUtil.commit(con);
        } catch (DAOException ex) {
            DBManagerUtil.rollback(con);
            throw new DogmaException(ex);
        } catch (DogmaException ex) {
            DBManagerUtil.rollback(con);
            throw new DogmaException(ex);
        } finally {
            DBManagerUtil.close(con);
        }
    }

    public Collection<ProEleBusEntFormDepVo> getTaskSchedulerDependencies(Integer serTenId, Integer taskSchedId) throws DogmaException {
        Collection<ProEleBusEntFormDepVo> depElements;
        DBConnection con = DBManagerUtil.getApiaConnection();
        try {
            depElements = DesignFacade.getInstance().getTaskSchedulerDependencies(con, serTenId, taskSchedId);
        } catch (DogmaException ex) {
            throw new DogmaException(ex);
        } finally {
            DBManagerUtil.close(con);
        }
        return depElements;
    }
    
    public Collection<TskSchTemplateVo> getTemplates() throws DogmaException {
        Collection<TskSchTemplateVo> templates;
        DBConnection con = DBManagerUtil.getApiaConnection();
        try {
            templates = DesignFacade.getInstance().getTemplates(con);
        } catch (DogmaException ex) {
            throw new DogmaException(ex);
        } finally {
            DBManagerUtil.close(con);
        }
        return templates;
    }
  
    public Collection getTemplatesById(Integer tenId) throws DogmaException {
        // The result is returned as a raw Collection, so callers lose the element type.
        Collection<TskSchTemplateVo> tskSchTmps;
        DBConnection con = DBManagerUtil.getApiaConnection();
        try {
            tskSchTmps = DesignFacade.getInstance().getTemplatesById(con, tenId);
        } catch (DogmaException ex) {
            throw new DogmaException(ex);
        } finally {
            DBManagerUtil.close(con);
        }
        return tskSchTmps;
    }
    
    public void deleteTemplate(Integer templateId) throws DogmaException {
        DBConnection con = DBManagerUtil.getApiaConnection();
        try {
            DesignFacade.getInstance().deleteTemplate(con, templateId);
            // Commit follows the delete, so a failed delete is rolled back and not committed.
            DBManagerUtil.commit(con);
        } catch (DAOException ex) {
            DBManagerUtil.rollback(con);
            throw new DogmaException(ex);
        } catch (DogmaException ex) {
            DBManagerUtil.rollback(con);
            throw new DogmaException(ex);
        } finally {
            DBManagerUtil.close(con);
        }        
    }
    
    public TskSchTemplateVo getTskSchTemplateById(Integer templId) throws DogmaException {
        TskSchTemplateVo tskSchTemplVo;
        DBConnection con = DBManagerUtil.getApiaConnection();
        try {
            tskSchTemplVo = DesignFacade.getInstance().getTskSchTemplateById(con, templId);
        } catch (DogmaException ex) {
            throw new DogmaException(ex);
        } finally {
            DBManagerUtil.close(con);
        }
        return tskSchTemplVo;
    }

    // task scheduler monitor //

    public Integer reschedule(TskSchNumberVo tskSchNumVo, UserData user) throws DogmaException {
        // The new schedule key is returned only after the commit succeeds. If either listed
        // exception is thrown, the changes are rolled back and no key is returned.
        Integer newScheduleKey;
        DBConnection con = DBManagerUtil.getApiaConnection();
        try {
            newScheduleKey = DesignFacade.getInstance().reschedule(con, tskSchNumVo, user);
            // Commits through the connection object itself, not through DBManagerUtil, which the
            // other write methods use.
            con.commit();
        } catch (DAOException ex) {
            DBManagerUtil.rollback(con);
            throw new DogmaException(ex);
        } catch (DogmaException ex) {
            DBManagerUtil.rollback(con);
            throw new DogmaException(ex);
        } finally {
            DBManagerUtil.close(con);
        }
        return newScheduleKey;
    }

    public String getTskSchedulerForResched(TaskSchedulerVo tsVo, TskSchNumberVo tskSchNumVo, String virtualPath, String execTskSchedName,
            Integer useUserCtx, Integer serTenId, Integer schedulerId, UserData user) throws DogmaException {
        DBConnection conn = DBManagerUtil.getApiaConnection();
        String xmlTskSchedRescheduler;
        try {
            xmlTskSchedRescheduler = DesignFacade.getInstance().getTskSchedulerForResched(conn, tsVo, tskSchNumVo, virtualPath, execTskSchedName, 
                    useUserCtx, serTenId, schedulerId, user);
        } catch (DogmaException e) {
            throw new DogmaException(e);
        } finally {
            DBManagerUtil.close(conn);
        }
        return xmlTskSchedRescheduler;
    }
    
    // task scheduler tasks //
    
    public int getCantOldWeeksToDelete(DBConnection conn, Date date) throws DogmaException {
        // Counts only, on the caller's connection. Nothing is changed, committed or closed here.
        int qty;
        try { 
            qty = DesignFacade.getInstance().getCantOldWeeksToDelete(conn, date);
        } catch (DogmaException e) {
            throw new DogmaException(e);
        }
        return qty;
    }
    
    public int getCantOldProcNumsToDelete(DBConnection conn, java.util.Date limitDate) throws DogmaException {
        // Read-only count on the caller's connection, using limitDate as the cut-off passed to the
        // delegate.
        int qty;
        try { 
            qty = DesignFacade.getInstance().getCantOldProcNumsToDelete(conn, limitDate);
        } catch (DogmaException e) {
            throw new DogmaException(e);
        }
        return qty;
    }
    
    public int getCantOldExcDaysToDelete(DBConnection conn, java.util.Date limitDate) throws DogmaException {
        // Read-only count on the caller's connection, using limitDate as the cut-off passed to the
        // delegate.
        int qty;
        try { 
            qty = DesignFacade.getInstance().getCantOldExcDaysToDelete(conn, limitDate);
        } catch (DogmaException e) {
            throw new DogmaException(e);
        }
        return qty;
    }
    
    public int deleteOldWeeks(DBConnection conn, Date date, String schedKeyList) throws DogmaException {
        // Deletes through the caller's connection without committing. The rows stay deleted only
        // if the caller commits, and the caller's rollback undoes them.
        int result;
        try {
            result = DesignFacade.getInstance().deleteOldWeeks(conn, date, schedKeyList);
        } catch (DogmaException e) {
            throw new DogmaException(e);
        }
        return result;
    }
    
    public int deleteNOldWeeks(Date date, Integer quantity, String execDef)throws DogmaException{
        // Opens its own connection and commits on success, unlike deleteOldWeeks, which leaves the
        // transaction to its caller. quantity and execDef go unchanged to the delegate.
        DBConnection conn= DBManagerUtil.getApiaConnection();
        int result;
        try{
            result = DesignFacade.getInstance().deleteNOldWeeks(conn, date, quantity, execDef);
            // Commit only after the delegate returns, so the returned count never refers to an
            // uncommitted delete.
            DBManagerUtil.commit(conn);
        }catch(DAOException ex){
            // Rollback on either listed exception, then rethrown as a new DogmaException; finally
            // closes the connection on both paths.
            DBManagerUtil.rollback(conn);
            throw new DogmaException(ex);
        }catch(DogmaException ex){
            DBManagerUtil.rollback(conn);
            throw new DogmaException(ex);
        }finally{
            DBManagerUtil.close(conn);
        }
        return result;
    }

    public int deleteProcessedNumbers(DBConnection conn, Date date, String numQty) throws DogmaException {
        // Deletes on the caller's connection. numQty is passed as a String exactly as given, and
        // the caller must commit.
        int cant;
        try {
            cant = DesignFacade.getInstance().deleteProcessedNumbers(conn, date, numQty);
        } catch (DogmaException e) {
            throw new DogmaException(e);
        }
        return cant;
    }
    
    public int deleteOldExclusionDays(DBConnection conn, Date date, String schedKeyList) throws DogmaException {
        // Deletes on the caller's connection without committing, like deleteOldWeeks.
        int result;
        try {
            result = DesignFacade.getInstance().deleteOldExclusionDays(conn, date, schedKeyList);
        } catch (DogmaException e) {
            throw new DogmaException(e);
        }
        return result;
    }
    
    public int deleteNOldExclusionDays(Date date, Integer quantity, String execDef)throws DogmaException{
        // Same own-connection, commit-or-rollback pattern as deleteNOldWeeks, applied to exclusion
        // days.
        DBConnection conn= DBManagerUtil.getApiaConnection();
        int result;
        try{
            result = DesignFacade.getInstance().deleteNOldExclusionDays(conn, date, quantity, execDef);
            DBManagerUtil.commit(conn);
        }catch(DAOException ex){
            DBManagerUtil.rollback(conn);
            throw new DogmaException(ex);
        }catch(DogmaException ex){
            DBManagerUtil.rollback(conn);
            throw new DogmaException(ex);
        }finally{
            DBManagerUtil.close(conn);
        }
        return result;
    }
    
    public int deleteNOldProcessedNumbers(Date date, Integer quantity, String execDef)throws DogmaException{
        // Same own-connection, commit-or-rollback pattern as deleteNOldWeeks, applied to processed
        // numbers.
        DBConnection conn= DBManagerUtil.getApiaConnection();
        int result;
        try{
            result = DesignFacade.getInstance().deleteNOldProcessedNumbers(conn, date, quantity, execDef);
            DBManagerUtil.commit(conn);
        }catch(DAOException ex){
            DBManagerUtil.rollback(conn);
            throw new DogmaException(ex);
        }catch(DogmaException ex){
            DBManagerUtil.rollback(conn);
            throw new DogmaException(ex);
        }finally{
            DBManagerUtil.close(conn);
        }
        return result;
    }
    
    //Methods to get permission of objects
    public Collection<ObjAccessVo> getPermissions(Integer tenId, Integer procId, Integer treeObjTId)throws DogmaException{
        // There is no catch here, so a DogmaException from the delegate reaches the caller as is,
        // without being rewrapped; finally still closes the connection. The raw Collection is
        // returned as Collection<ObjAccessVo> without checking element types.
        Collection permissions;
        DBConnection conn=DBManagerUtil.getApiaConnection();
        try {
            permissions = DesignFacade.getInstance().getPermissions(conn, tenId, procId, treeObjTId);
        }finally{
            DBManagerUtil.close(conn);
        }
        return permissions;
    }

    /**
     * Devuelve la información de la línea de base de WID del usuario indicado
     *
     * @param pUserId usuario
     * @param pEnvId  entorno
     * @return Colección de {@link com.talvalor.vo.WidInformationVo} que contiene
     *        las líneas de base WID
     * @throws com.talvalor.DogmaException
     */
    public Collection<WidInformationVo> getWidInformation(Integer pUserId, Integer pEnvId) throws DogmaException {
        Collection<WidInformationVo> lRetorno = null;
        // Every method in this facade takes its own connection from DBManagerUtil and closes it in
        // a finally block, so no connection outlives a call. Read-only methods like this one never
        // commit.
        DBConnection lCon =  DBManagerUtil.getApiaConnection();
        try {
            lRetorno = BIFacade.getInstance().getWidInformation(lCon, pUserId, pEnvId);
        } finally {
            DBManagerUtil.close(lCon);
        }
        return lRetorno;
    }

    // <editor-fold defaultstate="collapsed" desc="METODOS ASOCIADOS A PERMISOS E INFORMACION DE USUARIO">
    
    /**
     * Determina si un usuario tiene permisos de lectura o escritura sobre cada objeto
     * 
     * @param pClusId
     * @param pUserName
     * @param colObjPer
     * @return Collection de tipo {@link com.talvalor.vo.custom.ObjectPermissionVo} con los permisos cargados
     * @throws com.talvalor.DogmaException 
     */
    public Collection<ObjectPermissionVo> readAndWritePermissions(Integer pClusId, String pUserName, Collection<ObjectPermissionVo> colObjPer) throws DogmaException {
        DBConnection lCon =  DBManagerUtil.getApiaConnection();
        try {
            // Each element is updated in place and the same collection is returned, so callers see
            // the flags on their own instances. An empty collection still opens a connection and
            // comes back unchanged. A null collection throws inside the try, and the finally block
            // still closes the connection.
            for (ObjectPermissionVo vO: colObjPer) {
                vO.setCanWrite(DesignFacade.getInstance().checkUsrCanWrite(lCon, pClusId, vO.getObjtId(), vO.getPrjId(), vO.getObjType(), pUserName));
                // quien puede escribir también puede leer
                vO.setCanRead(vO.getCanWrite() ? true : DesignFacade.getInstance().checkUsrCanRead(lCon, pClusId, vO.getObjtId(), vO.getPrjId(), vO.getObjType(), pUserName));
            }    
        } finally {
            DBManagerUtil.close(lCon);
        }
        return colObjPer;
    }
    
    
    /**
     * Determina si un usuario tiene permiso de lectura sobre un determinado objeto
     *
     * @param pClusId cluster ID
     * @param pObjtId objeto ID
     * @param pPrjId  proyecto ID
     * @param pType   tipo de objeto
     * @param pUserName nombre de usuario
     * @return true si tiene permisos, false si no
     * @throws com.talvalor.DogmaException
     */
    public boolean checkUsrCanRead(Integer pClusId, Integer pObjtId, Integer pPrjId, Integer pType, String pUserName) throws DogmaException {
        DBConnection lCon =  DBManagerUtil.getApiaConnection();
        try {
            // The return inside the try still runs the finally block, so the connection is closed
            // after the result is computed.
            return DesignFacade.getInstance().checkUsrCanRead(lCon, pClusId, pObjtId, pPrjId, pType, pUserName);
        } finally {
            DBManagerUtil.close(lCon);
        }
    }

    /**
     * Determina si un usuario tiene permiso de escritura sobre un determinado objeto
     *
     * @param pClusId cluster ID
     * @param pObjtId objeto ID
     * @param pPrjId  proyecto ID
     * @param pType   tipo de objeto
     * @param pUserName nombre de usuario
     * @return true si tiene permisos, false si no
     * @throws com.talvalor.DogmaException
     */
    public boolean checkUsrCanWrite(Integer pClusId, Integer pObjtId, Integer pPrjId, Integer pType, String pUserName) throws DogmaException {
        DBConnection lCon =  DBManagerUtil.getApiaConnection();
        try {
            return DesignFacade.getInstance().checkUsrCanWrite(lCon, pClusId, pObjtId, pPrjId, pType, pUserName);
        } finally {
            DBManagerUtil.close(lCon);
        }
    }

    /**
     * Indica si un determinado tipo de objeto tiene definido permiso de proyecto
     *
     * @param pClusId cluster ID
     * @param pUsrId  usuario ID
     * @param pType   tipo de objeto
     * @return true si tiene permiso de proyecto, false si no
     * @throws com.talvalor.DogmaException
     */
    public boolean useProjectPermissions(Integer pClusId, Integer pUsrId, Integer pType) throws DogmaException {
        DBConnection lCon =  DBManagerUtil.getApiaConnection();
        try {
            return DesignFacade.getInstance().useProjectPermissions(lCon, pClusId, pUsrId, pType);
        } finally {
            DBManagerUtil.close(lCon);
        }
    }

    /**
     * Elimina los permisos de tipo/proyecto sobre un determinado tipo de objeto
     *
     * @param pClusId  cluster ID
     * @param pUsrId   usuario ID
     * @param pType    tipo de objeto
     * @throws com.talvalor.DogmaException
     */
    public void deleteTypePrivileges(Integer pClusId, Integer pUsrId, Integer pType) throws DogmaException {
        DBConnection lCon =  DBManagerUtil.getApiaConnection();
        try {
            DesignFacade.getInstance().deleteTypePrivileges(lCon, pClusId, pUsrId, pType);
        } finally {
            DBManagerUtil.close(lCon);
        }
    }

    /**
     * Obtiene la lista de usuarios substitutos de los usuarios del entorno
     * 
     * @param pUserId
     * @param pEnvId
     * @param pFilterAux
     * @return
     * @throws com.talvalor.DogmaException 
     */
    public NavigationVo getSubstituteList(Integer pUserId, Integer pEnvId, UserSubstituteFilterVo pFilterAux) throws DogmaException {
        DBConnection lCon =  DBManagerUtil.getApiaConnection();
        try {
            return DesignFacade.getInstance().getSubstituteList(lCon, pUserId, pEnvId, pFilterAux);
        } finally {
            DBManagerUtil.close(lCon);
        }
    }

    /**
     * Carga el historial de substitutos para el usuario indicado.
     * 
     * @param pUserName
     * @return
     * @throws com.talvalor.DogmaException 
     */
    public Collection <UsersSubstitutesVo> getSubstituteUserHistory(String pUserName) throws DogmaException {
        DBConnection lCon =  DBManagerUtil.getApiaConnection();
        try {
            return DesignFacade.getInstance().getSubstituteUserHistory(lCon, pUserName);
        } finally {
            DBManagerUtil.close(lCon);
        }
    }
    
    /**
     * 
     * @param pClusId
     * @param pVO
     * @param pUserName
     * @throws com.talvalor.DogmaException 
     */
    public void updateUserSubstitutesEnv(Integer pClusId, UsersSubstitutesVo pVO, String pUserName) throws DogmaException {
        DBConnection lCon =  DBManagerUtil.getApiaConnection();
        try {
            DesignFacade.getInstance().updateUserSubstitutesEnv(lCon, pClusId, pVO, pUserName);
            // The update and its commit share one connection. Either a DAOException or a
            // DogmaException rolls the connection back and is rethrown wrapped in a new
            // DogmaException.
            DBManagerUtil.commit(lCon);
        } catch (DAOException ex) {
            DBManagerUtil.rollback(lCon);
            throw new DogmaException(ex);
        }  catch (DogmaException ex) {
            DBManagerUtil.rollback(lCon);
            throw new DogmaException(ex);
        } finally {
            DBManagerUtil.close(lCon);
        }
    }
    
    /**
     * 
     * @param pVO
     * @param pClusId
     * @param pUserName
     * @throws com.talvalor.DogmaException 
     */
    public void removeSup(UsersSubstitutesVo pVO, Integer pClusId, String pUserName) throws DogmaException {
        DBConnection lCon =  DBManagerUtil.getApiaConnection();
        try {
            DesignFacade.getInstance().removeSup(lCon, pVO, pClusId, pUserName);
            // Same commit-or-rollback pattern as updateUserSubstitutesEnv. The removal becomes
            // visible only through the commit on this connection.
            DBManagerUtil.commit(lCon);
        } catch (DAOException ex) {
            DBManagerUtil.rollback(lCon);
            throw new DogmaException(ex);
        } catch (DogmaException ex) {
            DBManagerUtil.rollback(lCon);
            throw new DogmaException(ex);
        } finally {
            DBManagerUtil.close(lCon);
        }
    }
    
    /**
     * Obtiene el substituto de pUserName para las fechas indicadas.
     * @param pUserName
     * @param pFromDate
     * @param pToDate
     * @param pEnvId
     * @return
     * @throws com.talvalor.DogmaException
     */
    public UsersSubstitutesVo getSubstituteUser(String pUserName, Date pFromDate, Date pToDate, Integer pEnvId) throws DogmaException {
        UsersSubstitutesVo lRetorno = null;
        DBConnection lCon =  DBManagerUtil.getApiaConnection();
        try {
            // This calls getSubstituteUserForApi, while getSubstituteUserDatesInRange calls
            // getSubstituteUser with a trailing true. Keep the two methods apart when changing
            // either one.
            lRetorno = DesignFacade.getInstance().getSubstituteUserForApi(lCon, pUserName, pFromDate, pToDate, pEnvId);
        } finally {
            DBManagerUtil.close(lCon);
        }
        return lRetorno;
    }

    /**
     * Obtiene el substituto de pUserName dentro del rango de fechas.
     * 
     * @param pUserName
     * @param pFromDate
     * @param pToDate
     * @param pEnvId
     * @return
     * @throws com.talvalor.DogmaException
     */
    public UsersSubstitutesVo getSubstituteUserDatesInRange(String pUserName, Date pFromDate, Date pToDate, Integer pEnvId) throws DogmaException {
        UsersSubstitutesVo lRetorno = null;
        DBConnection lCon =  DBManagerUtil.getApiaConnection();
        try {
            // The only difference from getSubstituteUser is this call with the trailing flag true
            // in place of getSubstituteUserForApi.
            lRetorno = DesignFacade.getInstance().getSubstituteUser(lCon, pUserName, pFromDate, pToDate, pEnvId, true);
        } finally {
            DBManagerUtil.close(lCon);
        }
        return lRetorno;
    } 
    
    /**
     * 
     * @param pUserName
     * @param pFromDate
     * @param pToDate
     * @param pEnvId
     * @return
     * @throws com.talvalor.DogmaException
     */
    public boolean hasLeave(String pUserName, Date pFromDate, Date pToDate, Integer pEnvId) throws DogmaException  {
        DBConnection lCon =  DBManagerUtil.getApiaConnection();
        try {
            return DesignFacade.getInstance().hasLeave(lCon, pUserName, pFromDate, pToDate, pEnvId);
        } finally {
            DBManagerUtil.close(lCon);
        }
    }
    
    /**
     * Devuelve los profiles de substitución en formato XML
     * @param pProfiles
     * @return
     * @throws com.talvalor.DogmaException
     */
    public String getSubstitutionProfilesXML(Collection pProfiles) throws DogmaException {
        // No connection is opened here, and the collection is passed straight through.
        return DesignFacade.getInstance().getSubstitutionProfilesXML(pProfiles);
    }
    
    /**
     * Este método devuelve un XML con los substitutos.
     * @param pSubstitutes Collection de substitutos
     * @return
     * @throws com.talvalor.DogmaException
     */
    public String getSubstitutesXML(Collection pSubstitutes) throws DogmaException {
        // No connection is opened here, and the collection is passed straight through.
        return DesignFacade.getInstance().getSubstitutesXML(pSubstitutes);
    }
    // </editor-fold>
    
    
    // <editor-fold defaultstate="collapsed" desc="METODOS ASOCIADOS A NOVEDADES">
    
    /**
     * Obtiene la totalidad de las novedades
     * 
     * @param pEnvId
     * @return
     * @throws com.talvalor.DogmaException
     */
    public Collection<CampaignVo> getAllCampaign(Integer pEnvId) throws DogmaException  {
        DBConnection lCon =  DBManagerUtil.getApiaConnection();
        try {
            return SecurityFacade.getInstance().getAllCampaign(lCon, pEnvId);
        } catch (DogmaException ex) {
            // The exception is wrapped in a new DogmaException, which adds one level of cause. No
            // rollback is called because this method only reads.
            throw new DogmaException(ex);
        } finally {
            DBManagerUtil.close(lCon);
        }
    }
    
    /**
     * Obtiene la novedad identificada por el campaignId
     * 
     * @param pEnvId
     * @param pCampaignId
     * @return
     * @throws com.talvalor.DogmaException
     */
    public CampaignVo getCampaign(Integer pEnvId, Integer pCampaignId) throws DogmaException  {
        DBConnection lCon =  DBManagerUtil.getApiaConnection();
        try {
            return SecurityFacade.getInstance().getCampaignVo(lCon, pEnvId, pCampaignId);
        } catch (DogmaException ex) {
            throw new DogmaException(ex);
        } finally {
            DBManagerUtil.close(lCon);
        }
    }
    
    /**
     * Obtiene la novedad global identificada por el campaignId
     * 
     * @param pCampaignId
     * @return
     * @throws com.talvalor.DogmaException
     */
    public CampaignVo getGlobalCampaign(Integer pCampaignId) throws DogmaException  {
        DBConnection lCon =  DBManagerUtil.getApiaConnection();
        try {
            return SecurityFacade.getInstance().getGlobalCampaignVo(lCon, pCampaignId);
        } catch (DogmaException ex) {
            throw new DogmaException(ex);
        } finally {
            DBManagerUtil.close(lCon);
        }
    }
   
    /**
     * Crea una novedad
     * 
     * @param pVo
     * @param pUserInfo
     * @throws com.talvalor.DogmaException 
     */
    public void createCampaign(CampaignVo pVo, UserData pUserInfo) throws DogmaException {
        DBConnection lCon =  DBManagerUtil.getApiaConnection();
        try {
            SecurityFacade.getInstance().createCampaignVo(lCon, pVo, pUserInfo);
            DBManagerUtil.commit(lCon);
            // The cache is updated only after the commit succeeds, so it never gets a campaign
            // whose insert was rolled back.
            SecurityFacade.getInstance().addCacheCampaign(pVo);
        } catch (DAOException ex) {
            DBManagerUtil.rollback(lCon);
            throw new DogmaException(ex);
        }  catch (DogmaException ex) {
            DBManagerUtil.rollback(lCon);
            throw new DogmaException(ex);
        } finally {
            DBManagerUtil.close(lCon);
        }
    }
    
    /**
     * Actualiza una novedad
     *
     * @param pVO
     * @param pUserName
     * @throws com.talvalor.DogmaException
     */
    public void updateCampaign(CampaignVo pVO, String pUserName) throws DogmaException {
        DBConnection lCon =  DBManagerUtil.getApiaConnection();
        try {
            SecurityFacade.getInstance().updateCampaignVo(lCon, pVO, pUserName);
            DBManagerUtil.commit(lCon);
            // The cached campaign is replaced only after the update is committed.
            SecurityFacade.getInstance().updateCacheCampaign(pVO);
        } catch (DAOException ex) {
            DBManagerUtil.rollback(lCon);
            throw new DogmaException(ex);
        } catch (DogmaException ex) {
            DBManagerUtil.rollback(lCon);
            throw new DogmaException(ex);
        } finally {
            DBManagerUtil.close(lCon);
        }
    }

    /**
     * Clona una novedad
     *
     * @param pVO
     * @param pUser
     * @throws com.talvalor.DogmaException
     */
    public void cloneCampaign(CampaignVo pVO, UserData pUser) throws DogmaException {
        DBConnection lCon =  DBManagerUtil.getApiaConnection();
        try {
            SecurityFacade.getInstance().createCampaignVo(lCon, pVO, pUser);
            DBManagerUtil.commit(lCon);
            // Cloning uses the same create path as createCampaign. The copy enters the cache only
            // once it is committed.
            SecurityFacade.getInstance().addCacheCampaign(pVO);
        } catch (DAOException ex) {
            DBManagerUtil.rollback(lCon);
            throw new DogmaException(ex);
        }  catch (DogmaException ex) {
            DBManagerUtil.rollback(lCon);
            throw new DogmaException(ex);
        } finally {
            DBManagerUtil.close(lCon);
        }
    }
    
    /**
     * Elimina una o más novedades
     * @param pData
     * @param pUser
     * @return El resultado del borrado, con los identificadores de las novedades borradas.
     * @throws com.talvalor.DogmaException
     */
    public DeleteResultVo deleteCampaigns(Collection<CampaignVo> pData, UserData pUser) throws DogmaException {
        DBConnection lCon =  DBManagerUtil.getApiaConnection();
        try {
            DeleteResultVo lRetorno = null;
            // The result is captured before the commit so that its deleted ids can drive the cache
            // eviction afterwards.
            lRetorno = SecurityFacade.getInstance().deleteCampaigns(lCon, pData, pUser);
            DBManagerUtil.commit(lCon);
            // Only the ids listed in the delete result are evicted, keyed by the environment of
            // pUser, so campaigns the delete did not remove stay cached. This step needs
            // deleteCampaigns to return a non-null result.
            SecurityFacade.getInstance().deleteCacheCampaigns(pUser.getEnvironmentId(), lRetorno.getDeletedIds());
            return lRetorno;
        }  catch (DAOException ex) {
            DBManagerUtil.rollback(lCon);
            throw new DogmaException(ex);
        }  catch (DogmaException ex) {
            DBManagerUtil.rollback(lCon);
            throw new DogmaException(ex);
        } finally {
            DBManagerUtil.close(lCon);
        }
    }

    /**
     * Obtiene la lista de novedades
     *
     * @param pClusId
     * @param pEnvId
     * @param pFilterAux
     * @return
     * @throws com.talvalor.DogmaException
     */
    public NavigationVo getCampaignsList(Integer pClusId, Integer pEnvId, CampaignFilterVo pFilterAux) throws DogmaException {
        DBConnection lCon =  DBManagerUtil.getApiaConnection();
        try {
            return SecurityFacade.getInstance().getCampaignList(lCon, pClusId, pEnvId, pFilterAux);
        } catch (DogmaException ex) {
            throw new DogmaException(ex);
        } finally {
            DBManagerUtil.close(lCon);
        }
    }
    
    /**
     * Activa la novedad identificada por el campaignId.
     * 
     * @param pEnvId
     * @param pCampaignId
     * @return
     * @throws com.talvalor.DogmaException
     */
    public String activateCampaign(Integer pEnvId, Integer pCampaignId) throws DogmaException  {
        DBConnection lCon =  DBManagerUtil.getApiaConnection();
        try {
            String lRetorno = SecurityFacade.getInstance().activateCampaign(lCon, pEnvId, pCampaignId);
            // Activation is committed here, but unlike create, update and delete, no cache method
            // is called.
            DBManagerUtil.commit(lCon);
            return lRetorno;
        }  catch (DogmaException ex) {
            DBManagerUtil.rollback(lCon);
            throw new DogmaException(ex);
        }  catch (DAOException ex) {
            DBManagerUtil.rollback(lCon);
            throw new DogmaException(ex);
        } finally {
            DBManagerUtil.close(lCon);
        }
    }
    
    /**
     * Devuelve la novedad correspondiente a los datos indicados.
     * 
     * @param pEnvId
     * @param pFormId
     * @param pDate
     * @param pUserdId
     * @param pDbOwner
     * @param pUserName
     * @param pIpaddr
     * @param pCampaign
     * @param pStatus
     * @param pInTime
     * @param pOutTime
     * @param pInId
     * @param pTimeZone
     * @param pIsDrill
     * @return
     */
    public  CampaignVo getCampaign(Integer pEnvId, Integer pFormId, Date pDate, Integer pUserdId, InetAddress pDbOwner, String pUserName, String pIpaddr, Integer[] pCampaign,
                                    Integer[] pStatus, Integer pInTime, Integer pOutTime, Integer pInId, Integer pTimeZone, boolean pIsDrill)  {
        // This overload opens no connection and declares no checked exception. All fourteen
        // arguments go unchanged to SecurityFacade.
        return SecurityFacade.getInstance().getCampaign(pEnvId, pFormId, pDate, pUserdId, pDbOwner, pUserName, pIpaddr, pCampaign, pStatus, pInTime, pOutTime, pInId, pTimeZone, pIsDrill);
    }
    
    
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="METODOS ASOCIADOS AL USUARIO">
    
    /**
     * Determina si un certificado está revocado o no.
     * 
     * @param pCertificate
     * @return
     * @throws com.talvalor.DogmaException
     */
    public boolean isCertRevoked(String pCertificate) throws DogmaException {
        DBConnection lCon =  DBManagerUtil.getApiaConnection();
        try {
            return ExecutionFacade.getInstance().isCertRevoked(lCon, pCertificate);
        } finally {
            DBManagerUtil.close(lCon);
        }        
    }
    
    /**
     * Determina si un certificado está revocado o no a la fecha indicada.
     * 
     * @param pCertificate
     * @param pDate
     * @return
     * @throws com.talvalor.DogmaException
     */
    public boolean isCertRevoked(String pCertificate, Date pDate) throws DogmaException {
        DBConnection lCon =  DBManagerUtil.getApiaConnection();
        try {
            return ExecutionFacade.getInstance().isCertRevoked(lCon, pCertificate, pDate);
        } finally {
            DBManagerUtil.close(lCon);
        }        
    }
    
    /**
     * Obtiene las consultas.
     *
     * @param pUserName
     * @param pFormType
     * @param pActiveChart
     * @return
     * @throws com.talvalor.DogmaException 
     */
    public Collection<QueryVo> getQuerys(String pUserName, String pFormType, int pActiveChart) throws DogmaException {
        DBConnection lCon =  DBManagerUtil.getApiaConnection();
        try {
            return QueryFacade.getInstance().getQuerys(lCon, pUserName, pFormType, pActiveChart);
        } finally {
            DBManagerUtil.close(lCon);
        }
    }

    /**
     * Obtiene las consultas con gráficas.
     *
     * @param pEnvId
     * @return
     * @throws com.talvalor.DogmaException 
     */
    public Collection<QueryVo> getQuerysWithCharts(Integer pEnvId) throws DogmaException {
        DBConnection lCon =  DBManagerUtil.getApiaConnection();
        try {
            return QueryFacade.getInstance().getQuerysWithCharts(lCon, pEnvId);
        } finally {
            DBManagerUtil.close(lCon);
        }
    }
    
    
    /**
     * Inserta una nueva funcionalidad
     * 
     * @param vo
     * @param pData
     */
    public void insertFunctionality(FunctionalityVo vo, UserData pData) throws DogmaException  {
        DBConnection lCon =  DBManagerUtil.getApiaConnection();
        try {
            SecurityFacade.getInstance().insertFunctionality(lCon, vo, pData);
            // The insert is kept only if the commit runs. Any DAOException or DogmaException rolls
            // back and is rethrown wrapped.
            DBManagerUtil.commit(lCon);
        } catch (DAOException ex) {
            DBManagerUtil.rollback(lCon);
            throw new DogmaException(ex);
        }  catch (DogmaException ex) {
            DBManagerUtil.rollback(lCon);
            throw new DogmaException(ex);
        } finally {
            DBManagerUtil.close(lCon);
        }
    }
    
    /**
     * Actualiza una funcionalidad
     * 
     * @param vo
     * @param pUserName
     */
    public void updateFunctionality(FunctionalityVo vo, String pUserName) throws DogmaException  {
        DBConnection lCon =  DBManagerUtil.getApiaConnection();
        try {
            SecurityFacade.getInstance().updateFunctionality(lCon, vo, pUserName);
            DBManagerUtil.commit(lCon);
        } catch (DAOException ex) {
            DBManagerUtil.rollback(lCon);
            throw new DogmaException(ex);
        }  catch (DogmaException ex) {
            DBManagerUtil.rollback(lCon);
            throw new DogmaException(ex);
        } finally {
            DBManagerUtil.close(lCon);
        }
    }

    /**
     * Clona una funcionalidad
     *
     * @param vo         FunctionalityVo
     * @param pUserInfo  UserData
     */
    public void cloneFunctionality(FunctionalityVo vo, UserData pUserInfo) throws DogmaException  {
        DBConnection lCon =  DBManagerUtil.getApiaConnection();
        try {
            SecurityFacade.getInstance().cloneFunctionality(lCon, vo, pUserInfo);
            DBManagerUtil.commit(lCon);
            // The translation structure is reloaded only after the commit, so a clone that fails
            // and is rolled back never triggers a reload.
            TranslationManager.reloadStructure();
        } catch (DAOException ex) {
            DBManagerUtil.rollback(lCon);
            throw new DogmaException(ex);
        }  catch (DogmaException ex) {
            DBManagerUtil.rollback(lCon);
            // Unlike the other write methods, a DogmaException is rethrown as is rather than
            // wrapped in a new one, so callers get the original exception object.
            throw ex;
        } finally {
            DBManagerUtil.close(lCon);
        }
    }
    
    /**
     * Elimina una o más funcionalidades.
     * 
     * @param vos
     * @param pProfile
     * @param pClusId
     * @return El resultado del borrado
     * @throws com.talvalor.DogmaException
     */
    public DeleteResultVo removeFunctionalities(Collection<FunctionalityVo> vos, String pProfile, Integer pClusId) throws DogmaException {
        DBConnection lCon =  DBManagerUtil.getApiaConnection();
        try {
            // The delete result is returned only after the commit. No cache or translation reload
            // is touched for functionalities.
            DeleteResultVo lRetorno = SecurityFacade.getInstance().removeFunctionalities(lCon, vos, pProfile, pClusId);
            DBManagerUtil.commit(lCon);
            return lRetorno;
        } catch (DAOException ex) {
            DBManagerUtil.rollback(lCon);
            throw new DogmaException(ex);
        }  catch (DogmaException ex) {
            DBManagerUtil.rollback(lCon);
            throw new DogmaException(ex);
        } finally {
            DBManagerUtil.close(lCon);
        }
    }
    
    
    /**
     * Obtiene las funcionalidades que identifican las carpetas.
     * 
     * @param pUserId
     * @param pEnvId
     * @return
     * @throws com.talvalor.DogmaException
     * @throws DAOException 
     */
    public Collection<FunctionalityVo> getFoldersFunctionalities(Integer pUserId, String pEnvId) throws DogmaException, DAOException  {
        DBConnection lCon =  DBManagerUtil.getApiaConnection();
        try {
            // pEnvId is a String here, unlike the Integer environment ids elsewhere. DAOException
            // is declared but not caught, so it reaches the caller unwrapped.
            return SecurityFacade.getInstance().getFoldersFunctionalities(lCon, pUserId, pEnvId);
        } catch (DogmaException ex) {
            throw new DogmaException(ex);
        } finally {
            DBManagerUtil.close(lCon);
        }
    }
    
    /**
     * Obtiene todas las funcionalidades hijas.
     * 
     * @param pType
     * @return
     * @throws com.talvalor.DogmaException
     * @throws DAOException 
     */
    public Collection<FunctionalityVo> getAllFunctionalitiesSons(Integer pType) throws DogmaException, DAOException  {
        DBConnection lCon =  DBManagerUtil.getApiaConnection();
        try {
            // Only DogmaException is wrapped here. A DAOException reaches the caller unwrapped, as
            // the signature declares.
            return SecurityFacade.getInstance().getAllFunctionalitiesSons(lCon, pType);
        } catch (DogmaException ex) {
            throw new DogmaException(ex);
        } finally {
            DBManagerUtil.close(lCon);
        }
    }
    
    /**
     * Obtiene todas las funcionalidades para el despliegue del árbol de funcionalidades.
     * 
     * @param pType
     * @return Collection de <FunctionalityVo>
     * @throws com.talvalor.DogmaException 
     * @throws DAOException 
     */
    public Collection<FunctionalityVo> getAllFunctionalitiesForTree(Integer pType) throws DogmaException, DAOException  {
        DBConnection lCon =  DBManagerUtil.getApiaConnection();
        try {
            return SecurityFacade.getInstance().getAllFunctionalitiesForTree(lCon, pType);
        } catch (DogmaException ex) {
            throw new DogmaException(ex);
        } finally {
            DBManagerUtil.close(lCon);
        }
    }
    
    /**
     * Actualiza el árbol de funcionalidades.
     * 
     * @param pFuncts
     * @param pUserName
     * @throws com.talvalor.DogmaException
     */
    public void updateFunctionalitiesTree(Collection<FunctionalityVo> pFuncts, String pUserName) throws DogmaException { 
        DBConnection lCon =  DBManagerUtil.getApiaConnection();
        try {
            SecurityFacade.getInstance().updateFunctionalitiesTree(lCon, pFuncts, pUserName);
            // The whole tree update shares one connection and one commit, so a failure rolls back
            // every change made through this connection.
            DBManagerUtil.commit(lCon);
        } catch (DAOException ex) {
            DBManagerUtil.rollback(lCon);
            throw new DogmaException(ex);
        }  catch (DogmaException ex) {
            DBManagerUtil.rollback(lCon);
            throw new DogmaException(ex);
        } finally {
            DBManagerUtil.close(lCon);
        }
    }
    // </editor-fold>
    
    // <editor-fold defaultstate="collapsed" desc="METODOS ASOCIADOS A LOS PANELES">
    
    /**
     * Obtiene la lista de paneles
     *
     * @param pUserId
     * @param pEnvId
     * @param pFilterAux
     * @return
     * @throws com.talvalor.DogmaException
     */
    public NavigationVo getPanelList(Integer pUserId, Integer pEnvId, PanelFilterVo pFilterAux) throws DogmaException {
        DBConnection lCon =  DBManagerUtil.getApiaConnection();
        try {
            // A DAOException from the lookup is converted into a DogmaException so that callers
            // only handle the declared type.
            return DesignFacade.getInstance().getPanelList(lCon, pUserId, pEnvId, pFilterAux);
        } catch (DAOException ex) {
            throw new DogmaException(ex);
        } finally {
            DBManagerUtil.close(lCon);
        }
    }

    /**
     * Obtiene un PanelVo.
     *
     * @param pUserId
     * @param pPanelId
     * @return
     * @throws com.talvalor.DogmaException
     */
    public PanelVo getPanel(Integer pUserId, Integer pPanelId) throws DogmaException {
        DBConnection lCon =  DBManagerUtil.getApiaConnection();
        try {
            return DesignFacade.getInstance().getPanelVo(lCon, pUserId, pPanelId);
        } catch (DAOException ex) {
            throw new DogmaException(ex);
        } finally {
            DBManagerUtil.close(lCon);
        }
    }
    
    /**
     * 
     * @param pEnvId
     * @param pRolId
     * @return
     * @throws com.talvalor.DogmaException
     */
    public Collection<DshPanelVo> getEnvPrfPanels(Integer pEnvId, Integer pRolId) throws DogmaException {
        DBConnection lCon =  DBManagerUtil.getApiaConnection();
        try {
            return DesignFacade.getInstance().getEnvPrfPanels(lCon, pEnvId, pRolId);
        } catch (DAOException ex) {
            throw new DogmaException(ex);
        } finally {
            DBManagerUtil.close(lCon);
        }
    }
    
    /**
     * Obtiene una lista de los paneles del usuario.
     *
     * @param pEnvId
     * @param pUserId
     * @return
     * @throws com.talvalor.DogmaException
     */
    public Collection<DshPanelVo> getDshPanels(Integer pEnvId, Integer pUserId) throws DogmaException {
        DBConnection lCon =  DBManagerUtil.getApiaConnection();
        try {
            return DesignFacade.getInstance().getDshPanels(lCon, pEnvId, pUserId);
        } catch (DAOException ex) {
            throw new DogmaException(ex);
        } finally {
            DBManagerUtil.close(lCon);
        }
    }
    
    /**
     * 
     * @param pVO
     * @param pUserName
     * @throws com.talvalor.DogmaException
     */
    public void insertUsrDshPanelVo(UsrDshPanelVo pVO, String pUserName) throws DogmaException {
        DBConnection lCon =  DBManagerUtil.getApiaConnection();
        try {
            DesignFacade.getInstance().insertUsrDshPanelVo(lCon, pVO, pUserName);
            // Only DAOException is caught and wrapped. A DogmaException from the insert propagates
            // unchanged.
            DBManagerUtil.commit(lCon);
        } catch (DAOException ex) {
            throw new DogmaException(ex);
        } finally {
            DBManagerUtil.close(lCon);
        }
    }
    
    /**
     * 
     * @param pVO
     * @param pUserName
     * @throws com.talvalor.DogmaException
     */
    public void insertUsrDshPnlParameterVo(UsrDshPnlParameterVo pVO, String pUserName) throws DogmaException {
        DBConnection lCon =  DBManagerUtil.getApiaConnection();
        try {
            DesignFacade.getInstance().insertUsrDshPnlParameterVo(lCon, pVO, pUserName);
            // Only DAOException is caught and wrapped. A DogmaException from the insert propagates
            // unchanged.
            DBManagerUtil.commit(lCon);
        } catch (DAOException ex) {
            throw new DogmaException(ex);
        } finally {
            DBManagerUtil.close(lCon);
        }
    }
    
    /**
     * 
     * @param pUserName
     * @param pEnvId
     * @param pUserId
     * @return
     * @throws com.talvalor.DogmaException
     */
    public Collection<UsrDshPanelVo> getUsrDshPanels(String pUserName, Integer pEnvId, Integer pUserId) throws DogmaException {
        DBConnection lCon =  DBManagerUtil.getApiaConnection();
        try {
            return DesignFacade.getInstance().getUsrDshPanels(lCon, pUserName, pEnvId, pUserId);
        } catch (DAOException ex) {
            throw new DogmaException(ex);
        } finally {
            DBManagerUtil.close(lCon);
        }
    }
    
    /**
     * 
     * @param pUserName
     * @param pEnvId
     * @param pUserId
     * @param pUsrDshPanelId
     * @param pPanelId
     * @return
     * @throws com.talvalor.DogmaException
     */
    public HashMap<String, UsrDshPnlParameterVo> getUsrDshPnlParameters(String pUserName, Integer pEnvId, Integer pUserId, Integer pUsrDshPanelId, Integer pPanelId) throws DogmaException {
        DBConnection lCon =  DBManagerUtil.getApiaConnection();
        try {
            // The returned map is keyed by String, and its contents come entirely from
            // DesignFacade for the given user, environment and panel ids.
            return DesignFacade.getInstance().getUsrDshPnlParameters(lCon, pUserName, pEnvId, pUserId, pUsrDshPanelId, pPanelId);
        } catch (DAOException ex) {
            throw new DogmaException(ex);
        } finally {
            DBManagerUtil.close(lCon);
        }
    }

    /**
     * Read-only lookup. Nothing is committed. A DAOException from the delegate is wrapped so
     * callers only handle DogmaException.
     */
    public UsrDshPnlParameterVo getUsrDshPnlParameter(String attributeCode, Integer attributeId, Integer dashboardId, Integer panelId, Integer parameterId, Integer ownerId) throws DogmaException {
        DBConnection dbConnection = DBManagerUtil.getApiaConnection();
        try {
            DesignFacade facade = DesignFacade.getInstance();
            return facade.getUsrDshPnlParameter(dbConnection, attributeCode, attributeId, dashboardId, panelId, parameterId, ownerId);
        } catch (DAOException e) {
            throw new DogmaException(e);
        } finally {
            DBManagerUtil.close(dbConnection);
        }
    }

    /**
     * The delete is committed only when the delegate returns normally. A DAOException skips the
     * commit and is rethrown wrapped.
     */
    public void removeUsrDshPnlParameters(String usrDshPnlParameterCode, Integer usrDshPnlParameterId, Integer dashboardId) throws DogmaException {
        DBConnection dbConnection = DBManagerUtil.getApiaConnection();
        try {
            DesignFacade facade = DesignFacade.getInstance();
            facade.removeUsrDshPnlParameters(dbConnection, usrDshPnlParameterCode, usrDshPnlParameterId, dashboardId);
            // The commit comes after the delegate call, so the parameters removed for the
            // dashboard become visible together or not at all.
            DBManagerUtil.commit(dbConnection);
        } catch (DAOException e) {
            throw new DogmaException(e);
        } finally {
            DBManagerUtil.close(dbConnection);
        }
    }

    /**
     * Read-only lookup by widget and panel id. The connection is closed whether or not the
     * delegate throws.
     */
    public PanelVo getWidgetPanel(Integer widgetId, Integer panelId) throws DogmaException {
        DBConnection dbConnection = DBManagerUtil.getApiaConnection();
        try {
            DesignFacade facade = DesignFacade.getInstance();
            return facade.getWidgetPanel(dbConnection, widgetId, panelId);
        } catch (DAOException e) {
            throw new DogmaException(e);
        } finally {
            DBManagerUtil.close(dbConnection);
        }
    }

    /**
     * The delete result is captured before the commit and returned only after the commit, so
     * callers never get a result for uncommitted work.
     */
    public DeleteResultVo removePanel(Collection<PanelVo> panelList, String userAdmin) throws DogmaException {
        DBConnection dbConnection = DBManagerUtil.getApiaConnection();
        try {
            DesignFacade facade = DesignFacade.getInstance();
            DeleteResultVo deleteResultVo = facade.removePanel(dbConnection, panelList, userAdmin);
            DBManagerUtil.commit(dbConnection);
            return deleteResultVo;
        } catch (DAOException e) {
            // Rolling back before rethrowing discards whatever the delegate changed before
            // failing. The close in finally then releases a connection with no pending changes.
            DBManagerUtil.rollback(dbConnection);
            throw new DogmaException(e);
        } catch (DogmaException de) {
            DBManagerUtil.rollback(dbConnection);
            // A DogmaException is wrapped in a new DogmaException, so callers find the original as
            // the cause, one level down. Other removal methods here rethrow it unchanged.
            throw new DogmaException(de);
        } finally {
            DBManagerUtil.close(dbConnection);
        }
    }

    /**
     * The panel, its parameters and its access entries are written through one connection. The
     * single commit keeps them consistent with each other.
     */
    public void insertPanel(PanelVo panelVo, Collection<PnlParameterVo> parameterVoList, String userAdmin, Collection<ObjAccessVo> objAccessList) throws DogmaException {
        DBConnection dbConnection = DBManagerUtil.getApiaConnection();
        try {
            DesignFacade facade = DesignFacade.getInstance();
            facade.insertPanel(dbConnection, panelVo, parameterVoList, userAdmin, objAccessList);
            DBManagerUtil.commit(dbConnection);
        } catch (DAOException e) {
            DBManagerUtil.rollback(dbConnection);
            throw new DogmaException(e);
        } catch (DogmaException de) {
            DBManagerUtil.rollback(dbConnection);
            throw new DogmaException(de);
        } finally {
            DBManagerUtil.close(dbConnection);
        }
    }

    /**
     * The clone is built from the source panel id inside one transaction, so a failure leaves no
     * partial copy behind.
     */
    public void clonePanel(Integer sourcePnlId, PanelVo newPanelVo, String userAdmin) throws DogmaException {
        DBConnection dbConnection = DBManagerUtil.getApiaConnection();
        try {
            DesignFacade facade = DesignFacade.getInstance();
            facade.clonePanel(dbConnection, sourcePnlId, newPanelVo, userAdmin);
            DBManagerUtil.commit(dbConnection);
        } catch (DAOException e) {
            DBManagerUtil.rollback(dbConnection);
            throw new DogmaException(e);
        } catch (DogmaException de) {
            DBManagerUtil.rollback(dbConnection);
            throw new DogmaException(de);
        } finally {
            DBManagerUtil.close(dbConnection);
        }
    }

    /**
     * Like insertPanel, the panel row, parameters and access list share one commit. Either failure
     * path rolls back all three.
     */
    public void updatePanel(PanelVo panelVo, Collection<PnlParameterVo> parameterVoList, String userAdmin, Collection<ObjAccessVo> objAccessVoList) throws DogmaException {
        DBConnection dbConnection = DBManagerUtil.getApiaConnection();
        try {
            DesignFacade facade = DesignFacade.getInstance();
            facade.updatePanel(dbConnection, panelVo, parameterVoList, userAdmin, objAccessVoList);
            DBManagerUtil.commit(dbConnection);
        } catch (DAOException e) {
            DBManagerUtil.rollback(dbConnection);
            throw new DogmaException(e);
        } catch (DogmaException de) {
            DBManagerUtil.rollback(dbConnection);
            throw new DogmaException(de);
        } finally {
            DBManagerUtil.close(dbConnection);
        }
    }

    /**
     * Read-only. The dashboard id is passed along with the panel id, so the result depends on
     * both.
     */
    public Collection<BasicVo> getPanelDependencies(Integer panelId, Integer dashboardId) throws DogmaException {
        DBConnection dbConnection = DBManagerUtil.getApiaConnection();
        try {
            DesignFacade facade = DesignFacade.getInstance();
            return facade.getPanelDependencies(dbConnection, panelId, dashboardId);
        } catch (DAOException e) {
            throw new DogmaException(e);
        } finally {
            DBManagerUtil.close(dbConnection);
        }
    }

    /**
     * BIFacade declares DogmaException itself. The catch only rethrows the same instance, so
     * nothing is wrapped here.
     */
    public Collection<HomePageTemplateVo> getAllHomePageTemplates() throws DogmaException {
        DBConnection dbConnection = DBManagerUtil.getApiaConnection();
        try {
            BIFacade facade = BIFacade.getInstance();
            return facade.getAllHomePageTemplates(dbConnection);
        } catch (DogmaException e) {
            throw e;
        } finally {
            DBManagerUtil.close(dbConnection);
        }
    }
    
    /**
     * Read-only. The template is resolved from the dashboard and user id pair.
     */
    public HomePageTemplateVo getTemplateVoByDashboard(Integer dashBoardId, Integer usrId) throws DogmaException {
        DBConnection dbConnection = DBManagerUtil.getApiaConnection();
        try {
            BIFacade facade = BIFacade.getInstance();
            return facade.getTemplateVoByDashboard(dbConnection, dashBoardId, usrId);
        } catch (DogmaException e) {
            throw e;
        } finally {
            DBManagerUtil.close(dbConnection);
        }
    }
    
    public HomePageTemplateVo getHomePageTemplateVo(Integer tmpId) throws DogmaException {
        DBConnection dbConnection = DBManagerUtil.getApiaConnection();
        try {
            BIFacade facade = BIFacade.getInstance();
            return facade.getHomePageTemplateVo(dbConnection, tmpId);
        } catch (DogmaException e) {
            throw e;
        } finally {
            DBManagerUtil.close(dbConnection);
        }
    }
    
    /**
     * Rollback runs on both DAOException and DogmaException before the rethrow, so a failed insert
     * leaves no template rows behind.
     */
    public void insertHomePageTemplate(HomePageTemplateVo templateVo, UserData usrData) throws DogmaException {
        DBConnection dbConnection = DBManagerUtil.getApiaConnection();
        try {
            BIFacade facade = BIFacade.getInstance();
            facade.insertHomePageTemplate(dbConnection, templateVo, usrData);
            DBManagerUtil.commit(dbConnection);
        } catch (DAOException e) {
            DBManagerUtil.rollback(dbConnection);
            throw new DogmaException(e);
        } catch (DogmaException de) {
            DBManagerUtil.rollback(dbConnection);
            throw new DogmaException(de);
        } finally {
            DBManagerUtil.close(dbConnection);
        }
    }
    
    /**
     * Same transaction pattern as insertHomePageTemplate: one commit after the delegate, rollback
     * on either exception type.
     */
    public void updateHomePageTemplate(HomePageTemplateVo templateVo, UserData usrData) throws DogmaException {
        DBConnection dbConnection = DBManagerUtil.getApiaConnection();
        try {
            BIFacade facade = BIFacade.getInstance();
            facade.updateHomePageTemplate(dbConnection, templateVo, usrData);
            DBManagerUtil.commit(dbConnection);
        } catch (DAOException e) {
            DBManagerUtil.rollback(dbConnection);
            throw new DogmaException(e);
        } catch (DogmaException de) {
            DBManagerUtil.rollback(dbConnection);
            throw new DogmaException(de);
        } finally {
            DBManagerUtil.close(dbConnection);
        }
    }
    
    /**
     * The template id is passed with the name, so the check can depend on which template is being
     * edited as well as on the name.
     */
    public boolean existHomePageTemplate(String name, Integer tmpId) throws DogmaException {
        DBConnection dbConnection = DBManagerUtil.getApiaConnection();
        try {
            BIFacade facade = BIFacade.getInstance();
            return facade.existHomePageTemplate(dbConnection, name, tmpId);
        } catch (DogmaException e) {
            throw e;
        } finally {
            DBManagerUtil.close(dbConnection);
        }
    }
    
    /**
     * There is no catch block, so any DogmaException from the delegate reaches the caller
     * unchanged. The finally still closes the connection.
     */
    public NavigationVo getHomePageTemplateList(Integer defaultMaxRows, Integer pageNumber, HomePageTemplateFilterVo filterVo) throws DogmaException {
        DBConnection dbConnection = DBManagerUtil.getApiaConnection();
        try {
            BIFacade facade = BIFacade.getInstance();
            return facade.getHomePageTemplateList(dbConnection, defaultMaxRows, pageNumber, filterVo);
        } finally {
            DBManagerUtil.close(dbConnection);
        }
    }
    
    public Collection<? extends BasicVo> getHomePageTemplateDependencies(Integer tmpId) throws DogmaException {
        DBConnection dbConnection = DBManagerUtil.getApiaConnection();
        try {
            BIFacade facade = BIFacade.getInstance();
            return facade.getHomePageTemplateDependencies(dbConnection, tmpId);
        } finally {
            DBManagerUtil.close(dbConnection);
        }
    }
    
    /**
     * Unlike removePanel, a DogmaException is rethrown as the same instance after the rollback,
     * without another wrapping layer.
     */
    public DeleteResultVo removeHomePageTemplate(Collection<HomePageTemplateVo> templateList, UserData usrData) throws DogmaException {
        DBConnection dbConnection = DBManagerUtil.getApiaConnection();
        try {
            BIFacade facade = BIFacade.getInstance();
            DeleteResultVo deleteResultVo = facade.removeHomePageTemplate(dbConnection, templateList, usrData);
            DBManagerUtil.commit(dbConnection);
            return deleteResultVo;
        } catch (DAOException e) {
            DBManagerUtil.rollback(dbConnection);
            throw new DogmaException(e);
        } catch (DogmaException de) {
            DBManagerUtil.rollback(dbConnection);
            // Callers catching this exception see the delegate's own exception, not a wrapper.
            throw de;
        } finally {
            DBManagerUtil.close(dbConnection);
        }
    }
    
    /**
     * Read-only. This, getPanelParameter and getPanelParametersAdminOrBoth all wrap a DAOException
     * from DesignFacade the same way.
     */
    public Collection<PnlParameterVo> getPanelParameters(Integer attributeId, Integer panelId) throws DogmaException {
        DBConnection dbConnection = DBManagerUtil.getApiaConnection();
        try {
            DesignFacade facade = DesignFacade.getInstance();
            return facade.getPanelParameters(dbConnection, attributeId, panelId);
        } catch (DAOException e) {
            throw new DogmaException(e);
        } finally {
            DBManagerUtil.close(dbConnection);
        }
    }   
    
    public PnlParameterVo getPanelParameter(Integer idAtt, Integer pnlId, Integer dshId) throws DogmaException {
        DBConnection dbConnection = DBManagerUtil.getApiaConnection();
        try {
            DesignFacade facade = DesignFacade.getInstance();
            return facade.getPanelParameter(dbConnection, idAtt, pnlId, dshId);
        } catch (DAOException e) {
            throw new DogmaException(e);
        } finally {
            DBManagerUtil.close(dbConnection);
        }
    }   
    
    public Collection<PnlParameterVo> getPanelParametersAdminOrBoth(Integer attributeId, Integer panelId) throws DogmaException {
        DBConnection dbConnection = DBManagerUtil.getApiaConnection();
        try {
            DesignFacade facade = DesignFacade.getInstance();
            return facade.getPanelParametersAdminOrBoth(dbConnection, attributeId, panelId);
        } catch (DAOException e) {
            throw new DogmaException(e);
        } finally {
            DBManagerUtil.close(dbConnection);
        }
    }    

    /**
     * Read-only. Dashboard, panel, attribute and user ids are all passed through unchanged.
     */
    public Collection<DshPnlParameterVo> getDshPnlParametersCol(Integer dashboardId, Integer panelId, Integer attributeId, Integer userId) throws DogmaException {
        DBConnection dbConnection = DBManagerUtil.getApiaConnection();
        try {
            BIFacade facade = BIFacade.getInstance();
            return facade.getDshPnlParametersCol(dbConnection, dashboardId, panelId, attributeId, userId);
        } catch (DogmaException e) {
            throw e;
        } finally {
            DBManagerUtil.close(dbConnection);
        }
    }

    /**
     * There is no catch, so only DogmaException can leave this method. The connection is closed on
     * every path.
     */
    public boolean isAttRelated(Integer rltAtt, Integer atrId, Integer usrId) throws DogmaException {
        DBConnection dbConnection = DBManagerUtil.getApiaConnection();
        try {
            DesignFacade facade = DesignFacade.getInstance();
            return facade.isAttRelated(dbConnection, rltAtt, atrId, usrId);
        } finally {
            DBManagerUtil.close(dbConnection);
        }
    }
    
    /**
     * SecurityFacade reads in this class have no catch block. Their DogmaException propagates
     * unchanged, and only the close runs.
     */
    public Collection<? extends BasicVo> getDocumentTypeDependencies(Integer typeId) throws DogmaException {
        DBConnection dbConnection = DBManagerUtil.getApiaConnection();
        try {
            SecurityFacade facade = SecurityFacade.getInstance();
            return facade.getDocumentTypeDependencies(dbConnection, typeId);
        } finally {
            DBManagerUtil.close(dbConnection);
        }
    }
    
    public DocTypeVo getDocTypeVo(Integer dctTypId) throws DogmaException {
        DBConnection dbConnection = DBManagerUtil.getApiaConnection();
        try {
            SecurityFacade facade = SecurityFacade.getInstance();
            return facade.getDocTypeVo(dbConnection, dctTypId);
        } finally {
            DBManagerUtil.close(dbConnection);
        }
    }
    
    public DocTypeVo getDocTypeVoByName(String docTypeName) throws DogmaException {
        DBConnection dbConnection = DBManagerUtil.getApiaConnection();
        try {
            SecurityFacade facade = SecurityFacade.getInstance();
            return facade.getDocTypeVoByName(dbConnection, docTypeName);
        } finally {
            DBManagerUtil.close(dbConnection);
        }
    }
    
    /**
     * Callers may pass null for the doc type id.
     */
    public Collection<DocTypeMetadataVo> getDocTypeMetadataForDocType(Integer docTypId) throws DogmaException {
        DBConnection dbConnection = DBManagerUtil.getApiaConnection();
        try {
            SecurityFacade facade = SecurityFacade.getInstance();
            // A null id is replaced here before the delegate sees it. The delegate therefore
            // always gets a non-null id, and callers without a type get the metadata of the type
            // set below.
            if (docTypId == null)
                docTypId = 1; // Default DocType
            return facade.getDocTypeMetadataForDocType(dbConnection, docTypId);
        } finally {
            DBManagerUtil.close(dbConnection);
        }
    }
    
    /**
     * The result is captured before the commit. On failure the rollback runs and a DogmaException
     * is rethrown as the same instance, the same as removeHomePageTemplate.
     */
    public DeleteResultVo removeDocTypeVo(Collection<DocTypeVo> docTypeVoList, UserData userData) throws DogmaException {        
        DBConnection dbConnection = DBManagerUtil.getApiaConnection();
        try {
            SecurityFacade facade = SecurityFacade.getInstance();
            DeleteResultVo deleteResultVo = facade.removeDocTypeVo(dbConnection, docTypeVoList, userData);
            DBManagerUtil.commit(dbConnection);
            return deleteResultVo;
        } catch (DAOException e) {
            DBManagerUtil.rollback(dbConnection);
            throw new DogmaException(e);
        } catch (DogmaException de) {
            DBManagerUtil.rollback(dbConnection);
            throw de;
        } finally {
            DBManagerUtil.close(dbConnection);
        }
    }
    
    public NavigationVo getDocTypeListList(Integer maxRows, Integer pageNumber, DocTypeFilterVo filterVo) throws DogmaException {
        DBConnection dbConnection = DBManagerUtil.getApiaConnection();
        try {
            SecurityFacade facade = SecurityFacade.getInstance();
            return facade.getDocTypeListList(dbConnection, maxRows, pageNumber, filterVo);
        } finally {
            DBManagerUtil.close(dbConnection);
        }
    }
    
    /**
     * The insert is committed only after SecurityFacade returns. Either exception type triggers a
     * rollback, and a DogmaException is wrapped once more.
     */
    public void insertDocType(DocTypeVo docTypeVo, UserData userData) throws DogmaException {
        DBConnection dbConnection = DBManagerUtil.getApiaConnection();
        try {
            SecurityFacade facade = SecurityFacade.getInstance();
            facade.insertDocType(dbConnection, docTypeVo, userData);
            DBManagerUtil.commit(dbConnection);
        } catch (DAOException e) {
            DBManagerUtil.rollback(dbConnection);
            throw new DogmaException(e);
        } catch (DogmaException de) {
            DBManagerUtil.rollback(dbConnection);
            throw new DogmaException(de);
        } finally {
            DBManagerUtil.close(dbConnection);
        }
    }
    
    /**
     * Same commit and rollback order as insertDocType.
     */
    public void updateDocType(DocTypeVo docTypeVo, UserData userData) throws DogmaException {
        DBConnection dbConnection = DBManagerUtil.getApiaConnection();
        try {
            SecurityFacade facade = SecurityFacade.getInstance();
            facade.updateDocType(dbConnection, docTypeVo, userData);
            DBManagerUtil.commit(dbConnection);
        } catch (DAOException e) {
            DBManagerUtil.rollback(dbConnection);
            throw new DogmaException(e);
        } catch (DogmaException de) {
            DBManagerUtil.rollback(dbConnection);
            throw new DogmaException(de);
        } finally {
            DBManagerUtil.close(dbConnection);
        }
    }
    
    public Integer getMaxSizeDocTypeUploaded(Integer docTypId) throws DogmaException {
        DBConnection dbConnection = DBManagerUtil.getApiaConnection();
        try {
            SecurityFacade facade = SecurityFacade.getInstance();
            return facade.getMaxSizeDocTypeUploaded(dbConnection, docTypId);
        } finally {
            DBManagerUtil.close(dbConnection);
        }        
    }
    
    public boolean isDocTypeExtensionUsed(Integer dtyId, String docExt) throws DogmaException {
        DBConnection dbConnection = DBManagerUtil.getApiaConnection();
        try {
            SecurityFacade facade = SecurityFacade.getInstance();
            return facade.isDocTypeExtensionUsed(dbConnection, dtyId, docExt);
        } finally {
            DBManagerUtil.close(dbConnection);
        }        
    }
    
    /**
     * The flag chooses between two delegate queries. True returns only the default doc types,
     * false returns all enabled ones. Both run on the same short-lived connection.
     */
    public Collection<DocTypeVo> getAllDocTypeEnabled(boolean onlyDefault) throws DogmaException {
        DBConnection dbConnection = DBManagerUtil.getApiaConnection();
        try {
            SecurityFacade facade = SecurityFacade.getInstance();
            // Only one of the two delegate calls runs per invocation.
            return onlyDefault ? facade.getDefaultDocType(dbConnection) : facade.getAllDocTypeEnabled(dbConnection);
        } finally {
            DBManagerUtil.close(dbConnection);
        }
    }
    
    public boolean isUsedDocTypeMetadata(Integer dctMetCod, Integer docTypVal, Integer dctMetId) throws DogmaException {
        DBConnection dbConnection = DBManagerUtil.getApiaConnection();
        try {
            SecurityFacade facade = SecurityFacade.getInstance();
            return facade.isUsedDocTypeMetadata(dbConnection, dctMetCod, docTypVal, dctMetId);
        } finally {
            DBManagerUtil.close(dbConnection);
        }
    }
    
    public Collection<DocTypeVo> getAllDocType() throws DogmaException {
        DBConnection dbConnection = DBManagerUtil.getApiaConnection();
        try {
            SecurityFacade facade = SecurityFacade.getInstance();
            return facade.getAllDocType(dbConnection);
        }finally {
            DBManagerUtil.close(dbConnection);
        } 
    }
    
    /**
     * Read-only. The whole DocumentVo is handed to the delegate rather than only an id.
     */
    public Collection<DocMetadataVo> getDocMetadataForDocument(DocumentVo docVo) throws DogmaException {
        DBConnection dbConnection = DBManagerUtil.getApiaConnection();
        try {
            SecurityFacade facade = SecurityFacade.getInstance();
            return facade.getDocMetadataForDocument(dbConnection, docVo);
        }finally {
            DBManagerUtil.close(dbConnection);
        } 
    }
    
    public Collection<DocFreeMetadataVo> getDocFreeMetadataForDocument(DocumentVo docVo) throws DogmaException {
        DBConnection dbConnection = DBManagerUtil.getApiaConnection();
        try {
            SecurityFacade facade = SecurityFacade.getInstance();
            return facade.getDocFreeMetadataForDocument(dbConnection, docVo);
        }finally {
            DBManagerUtil.close(dbConnection);
        } 
    }
    
    public DocTypeMetadataVo getDocTypeMetadatVo(Integer docTypId, Integer dctMetCod) throws DogmaException {
        DBConnection dbConnection = DBManagerUtil.getApiaConnection();
        try {
            SecurityFacade facade = SecurityFacade.getInstance();
            return facade.getDocTypeMetadatVo(dbConnection, docTypId, dctMetCod);
        }finally {
            DBManagerUtil.close(dbConnection);
        } 
    }
    
    public DocLockVo getDocLockVo(Integer docId, Integer usrId) throws DogmaException {
        DBConnection dbConnection = DBManagerUtil.getApiaConnection();
        try {
            SecurityFacade facade = SecurityFacade.getInstance();
            return facade.getDocLockVo(dbConnection, docId, usrId);
        }finally {
            DBManagerUtil.close(dbConnection);
        } 
    }
    
    /**
     * The whole id list goes to the delegate in one call on a single connection, instead of one
     * lookup per id.
     */
    public Collection<DocTypeMetadataVo> getCommonDocTypeMetadata(Collection<Integer> docTypIdList) throws DogmaException {
        DBConnection dbConnection = DBManagerUtil.getApiaConnection();
        try {
            SecurityFacade facade = SecurityFacade.getInstance();
            return facade.getCommonDocTypeMetadata(dbConnection, docTypIdList);
        }finally {
            DBManagerUtil.close(dbConnection);
        } 
    }
    
    public Collection<DocTypeVo> getDocTypeInIdsList(Collection<Integer> docTypeIdList) throws DogmaException {
        DBConnection dbConnection = DBManagerUtil.getApiaConnection();
        try {
            SecurityFacade facade = SecurityFacade.getInstance();
            return facade.getDocTypeInIdsList(dbConnection, docTypeIdList);
        }finally {
            DBManagerUtil.close(dbConnection);
        } 
    }
    
    /**
     * The viewAll flag is passed straight through. No access filtering is done in this class.
     */
    public MonDocumentVo getMonDocumentVo(Integer monDocId, Integer userId, boolean viewAll) throws DogmaException {
        DBConnection dbConnection = DBManagerUtil.getApiaConnection();
        try {
            SecurityFacade facade = SecurityFacade.getInstance();
            return facade.getMonDocumentVo(dbConnection, monDocId, userId, viewAll);
        }finally {
            DBManagerUtil.close(dbConnection);
        }
    }
    
    public NavigationVo getMonDocumentList(Integer maxRows, Integer pageNumber, MonDocumentFilterVo filter) throws DogmaException {
        DBConnection dbConnection = DBManagerUtil.getApiaConnection();
        try {
            SecurityFacade facade = SecurityFacade.getInstance();
            return facade.getMonDocumentList(dbConnection, maxRows, pageNumber, filter);
        }finally {
            DBManagerUtil.close(dbConnection);
        }
    }
    
    public Collection<?> getMonDocumentDependencies(Integer monDocId, Integer userId) throws DogmaException {
        DBConnection dbConnection = DBManagerUtil.getApiaConnection();
        try {
            SecurityFacade facade = SecurityFacade.getInstance();
            return facade.getMonDocumentDependencies(dbConnection, monDocId, userId);
        }finally {
            DBManagerUtil.close(dbConnection);
        }
    }
    
    /**
     * The document and its access list are written under one commit. A failure in either rolls
     * both back, and a DogmaException is wrapped once more.
     */
    public void insertMonDocument(MonDocumentVo monDocVo, Collection<ObjAccessVo> objAccessList, UserData userData) throws DogmaException {
        DBConnection dbConnection = DBManagerUtil.getApiaConnection();
        try {
            SecurityFacade facade = SecurityFacade.getInstance();
            facade.insertMonDocument(dbConnection, monDocVo, objAccessList, userData);
            DBManagerUtil.commit(dbConnection);
        } catch (DAOException e) {
            DBManagerUtil.rollback(dbConnection);
            throw new DogmaException(e);
        } catch (DogmaException de) {
            DBManagerUtil.rollback(dbConnection);
            throw new DogmaException(de);
        } finally {
            DBManagerUtil.close(dbConnection);
        }
    }
    
    /**
     * Same single-transaction pattern as insertMonDocument, applied to the update.
     */
    public void updateMonDocument(MonDocumentVo monDocVo, Collection<ObjAccessVo> objAccessList, UserData userData) throws DogmaException {
        DBConnection dbConnection = DBManagerUtil.getApiaConnection();
        try {
            SecurityFacade facade = SecurityFacade.getInstance();
            facade.updateMonDocument(dbConnection, monDocVo, objAccessList, userData);
            DBManagerUtil.commit(dbConnection);
        } catch (DAOException e) {
            DBManagerUtil.rollback(dbConnection);
            throw new DogmaException(e);
        } catch (DogmaException de) {
            DBManagerUtil.rollback(dbConnection);
            throw new DogmaException(de);
        } finally {
            DBManagerUtil.close(dbConnection);
        }
    }

    public DeleteResultVo removeMonDocumentVo(Collection<MonDocumentVo> vosToRemove, UserData usrData)
            throws DogmaException {
        DBConnection conn = DBManagerUtil.getApiaConnection();
        DeleteResultVo toReturn;
        // Only DAOException and DogmaException trigger the rollback. An unchecked exception skips
        // both catch blocks and goes straight to finally, where the connection is closed with
        // neither commit nor rollback called here.
        try {
            toReturn = SecurityFacade.getInstance().removeMonDocumentVo(conn, vosToRemove, usrData);
            // The return is reached only after commit completes without throwing. The caller never
            // gets a DeleteResultVo for work that was then rolled back.
            DBManagerUtil.commit(conn);
            return toReturn;
        } catch (DAOException e) {
            // Rolling back before rethrowing discards the work done on this connection for the
            // whole collection, not just the element that failed.
            DBManagerUtil.rollback(conn);
            throw new DogmaException(e);
        } catch (DogmaException e) {
            DBManagerUtil.rollback(conn);
            // Callers receive a new DogmaException, not the instance the delegate threw. Code that
            // compares exception identity sees the wrapper.
            throw new DogmaException(e);
        } finally {
            DBManagerUtil.close(conn);
        }
    }

    public Collection<RolMappingVo> getProInstRolMapping(Integer caseId, Integer taskDefId)
            throws DogmaException {
        DBConnection conn = DBManagerUtil.getApiaConnection();
        try {
            // This catch rethrows the same instance, so it behaves as if it were absent. Nothing
            // is written, so no rollback is needed.
            return ExecutionFacade.getInstance().getProInstRolMapping(conn, caseId, taskDefId);
        } catch (DogmaException e) {
            throw e;
        } finally {
            DBManagerUtil.close(conn);
        }

    }

    public void updateProInstRolMapping(Integer caseId, Integer taskDefId, Collection<RolMappingVo> rolMappings,
            String adminUser) throws DogmaException {
        DBConnection conn = DBManagerUtil.getApiaConnection();
        try {
            ExecutionFacade.getInstance().updateProInstRolMapping(conn, caseId, taskDefId, rolMappings, adminUser);
            // All mappings for this case and task definition are committed together. A failure in
            // the delegate rolls all of them back.
            DBManagerUtil.commit(conn);
        } catch (DAOException e) {
            DBManagerUtil.rollback(conn);
            throw new DogmaException(e);
        } catch (DogmaException e) {
            DBManagerUtil.rollback(conn);
            throw new DogmaException(e);
        } finally {
            DBManagerUtil.close(conn);
        }
    }

    public BusEntAttCmbVo getBusEntAttCmbVo(Integer proEnvid, Integer attId, Integer listId)
            throws DogmaException {
        DBConnection conn = DBManagerUtil.getApiaConnection();
        try {
            return DesignFacade.getInstance().getBusEntAttCmbVo(conn, proEnvid, attId, listId);
        } catch (DogmaException e) {
            throw e;
        } finally {
            DBManagerUtil.close(conn);
        }
    }

    public Collection<SocialMessageChannelVo> getSocialMessagesWithChannel(
            SocialMessageChannelFilterVo mesChannelFilterVo) throws DogmaException {
        DBConnection conn = DBManagerUtil.getApiaConnection();
        try {
            return ExecutionFacade.getInstance().getSocialMessagesWithChannel(conn, mesChannelFilterVo);
        } catch (DogmaException e) {
            throw e;
        } finally {
            DBManagerUtil.close(conn);
        }
    }

    public boolean publishSocialMessage(SocialMessageVo socialMessageVo, Collection<SocMesChannelsVo> channels,
            String tskInstanceId) throws DogmaException {
        DBConnection conn = DBManagerUtil.getApiaConnection();
        try {
            // The delegate's boolean is returned unchanged and the commit runs whatever its value.
            // A true result therefore does not undo anything written; callers must act on it
            // themselves.
            boolean operationalError = ExecutionFacade.getInstance().publishSocialMessage(conn, socialMessageVo,
                    channels, tskInstanceId);
            // Commit follows the publish call so that a failure there keeps nothing written on
            // this connection.
            DBManagerUtil.commit(conn);
            return operationalError;
        } catch (DAOException e) {
            DBManagerUtil.rollback(conn);
            throw new DogmaException(e);
        } catch (DogmaException e) {
            DBManagerUtil.rollback(conn);
            throw new DogmaException(e);
        } finally {
            DBManagerUtil.close(conn);
        }
    }

    /**
     * remAt, remForAll and socMsgCha are forwarded as strings with no checks here. Their accepted
     * values are decided by the delegate.
     */
    public void removeSocialMessage(Integer msgId, String remAt, String remForAll, String socMsgCha) throws DogmaException {
        DBConnection conn = DBManagerUtil.getApiaConnection();
        try {
            ExecutionFacade.getInstance().removeSocialMessage(conn, msgId, remAt, remForAll, socMsgCha);
            // The removal becomes visible only after this commit. Any failure before it rolls back
            // everything the delegate did on this connection.
            DBManagerUtil.commit(conn);
        } catch (DAOException e) {
            DBManagerUtil.rollback(conn);
            throw new DogmaException(e);
        } catch (DogmaException e) {
            DBManagerUtil.rollback(conn);
            throw new DogmaException(e);
        } finally {
            DBManagerUtil.close(conn);
        }
    }

    public NavigationVo getSocialMessageList(Integer from,
            Integer filterType, SocialMessageChannelFilterVo mesChannelFilterVo) throws DogmaException {
        DBConnection conn = DBManagerUtil.getApiaConnection();
        try {
            // No catch block: a DogmaException or unchecked exception from the delegate propagates
            // unchanged. Being a read, it needs no commit or rollback.
            return ExecutionFacade.getInstance().getSocialMessageList(conn, from, filterType, mesChannelFilterVo);
        } finally {
            DBManagerUtil.close(conn);
        }
    }

    public SocMesChannelsVo getSocMesChannelVo(Integer caseId, String tskDefId, String chaId)
            throws DogmaException {
        DBConnection conn = DBManagerUtil.getApiaConnection();
        try {
            SocMesChannelsVo socMesChannelsVo = ExecutionFacade.getInstance().getSocMesChannelVo(conn, caseId, tskDefId, chaId);
            return socMesChannelsVo;
        } finally {
            DBManagerUtil.close(conn);
        }
    }

    public DeleteResultVo removeSocMesChannel(Collection<SocMesChannelsVo> colSocMesChannelsVo, String admRol)
            throws DogmaException {
        DBConnection conn = DBManagerUtil.getApiaConnection();
        try {
            // The result is computed before the commit but returned only after the commit
            // succeeds.
            DeleteResultVo result = ExecutionFacade.getInstance().removeSocMesChannel(conn, colSocMesChannelsVo, admRol);
            DBManagerUtil.commit(conn);
            return result;
        } catch (DAOException e) {
            DBManagerUtil.rollback(conn);
            throw new DogmaException(e);
        } catch (DogmaException e) {
            DBManagerUtil.rollback(conn);
            throw new DogmaException(e);
        } finally {
            DBManagerUtil.close(conn);
        }
    }

    public Collection<SocMesChannelsVo> getSocMesChannelsVoByMsgId(Integer chaId) throws DogmaException {
        DBConnection conn = DBManagerUtil.getApiaConnection();
        try {
            return ExecutionFacade.getInstance().getSocMesChannelsVoByMsgId(conn, chaId);
        } finally {
            DBManagerUtil.close(conn);
        }
    }

    public boolean isTaskTransferible(Integer prodElementDefId, Integer profileId) throws DogmaException {
        DBConnection conn = DBManagerUtil.getApiaConnection();
        try {
            return DesignFacade.getInstance().isTaskTransferible(conn, prodElementDefId, profileId);
        } finally {
            DBManagerUtil.close(conn);
        }
    }

    public String getTskTitleByProEleInstance(Integer envId, Integer CaseId, Integer proEleInsId) throws DogmaException {
        DBConnection conn = DBManagerUtil.getApiaConnection();
        try {
            return ExecutionFacade.getInstance().getTskTitleByProEleInstance(conn, envId, CaseId, proEleInsId);
        } finally {
            DBManagerUtil.close(conn);
        }
    }

    public Integer getTaskPoolByProEleInstance(Integer envId, Integer CaseId, Integer proEleInsId) throws DogmaException {
        DBConnection conn = DBManagerUtil.getApiaConnection();
        try {
            return ExecutionFacade.getInstance().getTaskPoolByProEleInstance(conn, envId, CaseId, proEleInsId);
        } finally {
            DBManagerUtil.close(conn);
        }
    }

    public Collection<ProcessVo> getProcessRSS(Integer envId) throws DogmaException {
        DBConnection conn = DBManagerUtil.getApiaConnection();
        try {
            return ExecutionFacade.getInstance().getProcessRSS(conn, envId);
        } finally {
            DBManagerUtil.close(conn);
        }
    }

    public Collection<TaskVo> getTaskRSS(Integer proInsId) throws DogmaException {
        DBConnection conn = DBManagerUtil.getApiaConnection();
        try {
            return ExecutionFacade.getInstance().getTaskRSS(conn, proInsId);
        } finally {
            DBManagerUtil.close(conn);
        }
    }

    public EnvironmentVo getEnvironmentRSS(Integer proId) throws DogmaException {
        DBConnection conn = DBManagerUtil.getApiaConnection();
        try {
            return ExecutionFacade.getInstance().getEnvironmentRSS(conn, proId);
        } finally {
            DBManagerUtil.close(conn);
        }
    }

    public Collection<PoolVo> getPoolRSS(Integer envId, boolean isAdmin) throws DogmaException {
        DBConnection conn = DBManagerUtil.getApiaConnection();
        try {
            return ExecutionFacade.getInstance().getPoolRSS(conn, envId, isAdmin);
        } finally {
            DBManagerUtil.close(conn);
        }
    }

    public Collection<UserVo> getUserRSS(Integer taskId, boolean export) throws DogmaException {
        DBConnection conn = DBManagerUtil.getApiaConnection();
        try {
            return ExecutionFacade.getInstance().getUserRSS(conn, taskId, export);
        } finally {
            DBManagerUtil.close(conn);
        }
    }

    public boolean checkEqualProEleId(Collection<Integer> loggedPools) throws DogmaException {
        DBConnection conn = DBManagerUtil.getApiaConnection();
        try {
            // This read goes to TaskReasignService directly rather than through a facade. The same
            // connection rules apply: no commit, connection closed in finally.
            return TaskReasignService.getInstance().checkEqualProEleId(conn, loggedPools);
        } finally {
            DBManagerUtil.close(conn);
        }
    }

    public void updateProInstancesDates(Collection<MonitorProcessVo> processes, String admRole)
            throws DogmaException {
        DBConnection conn = DBManagerUtil.getApiaConnection();
        try {
            // Every process in the collection is updated in one transaction. A failure on any of
            // them rolls back the updates already made to the others.
            ExecutionFacade.getInstance().updateProInstancesDates(conn, processes, admRole);
            DBManagerUtil.commit(conn);
        } catch (DAOException e) {
            DBManagerUtil.rollback(conn);
            throw new DogmaException(e);
        } catch (DogmaException e) {
            DBManagerUtil.rollback(conn);
            throw new DogmaException(e);
        } finally {
            DBManagerUtil.close(conn);
        }
    }

    public void updateProEleInstancesDates(Collection<MonitorTaskVo> tasks, String admRole)
            throws DogmaException {
        DBConnection conn = DBManagerUtil.getApiaConnection();
        try {
            // Every task in the collection is updated in one transaction. A failure on any of them
            // rolls back the updates already made to the others.
            ExecutionFacade.getInstance().updateProEleInstancesDates(conn, tasks, admRole);
            DBManagerUtil.commit(conn);
        } catch (DAOException e) {
            DBManagerUtil.rollback(conn);
            throw new DogmaException(e);
        } catch (DogmaException e) {
            DBManagerUtil.rollback(conn);
            throw new DogmaException(e);
        } finally {
            DBManagerUtil.close(conn);
        }
    }

    public CustomParametersVo getCustomParameterVo(
            Integer cusParId, Integer envId) throws DogmaException {
        DBConnection conn = DBManagerUtil.getApiaConnection();
        try {
            return SecurityFacade.getInstance().getCustomParameterVo(conn, cusParId, envId);
        } finally {
            DBManagerUtil.close(conn);
        }
    }

    public void insertCustomParameter(CustomParametersVo parametersVo, UserData usrData)
            throws DogmaException {
        DBConnection conn = DBManagerUtil.getApiaConnection();
        try {
            // The insert is committed only after the delegate returns. On a checked failure
            // nothing from it stays in the database.
            SecurityFacade.getInstance().insertCustomParameter(conn, parametersVo, usrData);
            DBManagerUtil.commit(conn);
        } catch (DAOException e) {
            DBManagerUtil.rollback(conn);
            throw new DogmaException(e);
        } catch (DogmaException e) {
            DBManagerUtil.rollback(conn);
            throw new DogmaException(e);
        } finally {
            DBManagerUtil.close(conn);
        }
    }

    public void updateCustomParameter(CustomParametersVo parametersVo, UserData usrData)
            throws DogmaException {
        DBConnection conn = DBManagerUtil.getApiaConnection();
        try {
            SecurityFacade.getInstance().updateCustomParameter(conn, parametersVo, usrData);
            DBManagerUtil.commit(conn);
        } catch (DAOException e) {
            DBManagerUtil.rollback(conn);
            throw new DogmaException(e);
        } catch (DogmaException e) {
            DBManagerUtil.rollback(conn);
            throw new DogmaException(e);
        } finally {
            DBManagerUtil.close(conn);
        }
    }

    public DeleteResultVo removeCustomParameters(Collection<CustomParametersVo> parametersVos, UserData usrData)
            throws DogmaException {
        DBConnection conn = DBManagerUtil.getApiaConnection();
        DeleteResultVo toReturn;
        try {
            // All listed parameters are removed in one transaction. The DeleteResultVo is handed
            // back only after the commit succeeds.
            toReturn = SecurityFacade.getInstance().removeCustomParameters(conn, parametersVos, usrData);
            DBManagerUtil.commit(conn);
            return toReturn;
        } catch (DAOException e) {
            DBManagerUtil.rollback(conn);
            throw new DogmaException(e);
        } catch (DogmaException e) {
            DBManagerUtil.rollback(conn);
            throw new DogmaException(e);
        } finally {
            DBManagerUtil.close(conn);
        }
    }

    public NavigationVo getCustomParametersList(
            Integer from, Integer filterType, CustomParametersFilterVo parametersFilterVo) throws DogmaException {
        DBConnection conn = DBManagerUtil.getApiaConnection();
        try {
            return SecurityFacade.getInstance().getCustomParametersList(conn, from, filterType, parametersFilterVo);
        } finally {
            DBManagerUtil.close(conn);
        }
    }

    public Collection<CustomParametersVo> getAllCustomParameters(Integer caseId) throws DogmaException {
        DBConnection conn = DBManagerUtil.getApiaConnection();
        try {
            return SecurityFacade.getInstance().getAllCustomParameters(conn, caseId);
        } finally {
            DBManagerUtil.close(conn);
        }
    }

    public void saveCustomParametersValues(Collection<CustomParametersVo> parametersVoCollection, UserData usrData)
            throws DogmaException {
        DBConnection conn = DBManagerUtil.getApiaConnection();
        try {
            // Values for the whole collection are saved together. A failure on one rolls back the
            // values already written for the others.
            SecurityFacade.getInstance().saveCustomParametersValues(conn, parametersVoCollection, usrData);
            DBManagerUtil.commit(conn);
        } catch (DAOException e) {
            DBManagerUtil.rollback(conn);
            throw new DogmaException(e);
        } catch (DogmaException e) {
            DBManagerUtil.rollback(conn);
            throw new DogmaException(e);
        } finally {
            DBManagerUtil.close(conn);
        }
    }

    public OrganizationalUnitVo getOrganizationalUnit(Integer ouId, Integer envId) throws DogmaException {
        DBConnection conn = DBManagerUtil.getApiaConnection();
        try {
            return SecurityFacade.getInstance().getOrganizationalUnit(conn, ouId, envId);
        } finally {
            DBManagerUtil.close(conn);
        }
    }

    public Collection<OrganizationalUnitVo> getAllOrganizationalUnits(Integer envId) throws DogmaException {
        DBConnection conn = DBManagerUtil.getApiaConnection();
        try {
            return SecurityFacade.getInstance().getAllOrganizationalUnits(conn, envId);
        } finally {
            DBManagerUtil.close(conn);
        }
    }

    /**
     * envId is a String here, while the getters in this class take an Integer environment id.
     * Callers must convert before calling.
     */
    public void insertOrganizationalUnit(OrganizationalUnitVo ouVo, String[] groups, String envId)
            throws DogmaException {
        DBConnection conn = DBManagerUtil.getApiaConnection();
        try {
            SecurityFacade.getInstance().insertOrganizationalUnit(conn, ouVo, groups, envId);
            // The unit and its groups are committed together after the delegate returns.
            DBManagerUtil.commit(conn);

        } catch (DAOException e) {
            DBManagerUtil.rollback(conn);
            throw new DogmaException(e);
        } catch (DogmaException e) {
            DBManagerUtil.rollback(conn);
            throw new DogmaException(e);
        } finally {
            DBManagerUtil.close(conn);
        }
    }

    public void updateOrganizationalUnit(OrganizationalUnitVo ouVo, String[] groups, String envId)
            throws DogmaException {
        DBConnection conn = DBManagerUtil.getApiaConnection();
        try {
            // The update to the unit and its groups is committed as one unit of work.
            SecurityFacade.getInstance().updateOrganizationalUnit(conn, ouVo, groups, envId);
            DBManagerUtil.commit(conn);
        } catch (DAOException e) {
            DBManagerUtil.rollback(conn);
            throw new DogmaException(e);
        } catch (DogmaException e) {
            DBManagerUtil.rollback(conn);
            throw new DogmaException(e);
        } finally {
            DBManagerUtil.close(conn);
        }
    }

    public DeleteResultVo removeOrganizationalUnit(Collection<OrganizationalUnitVo> ouVos, String envId)
            throws DogmaException {
        DBConnection conn = DBManagerUtil.getApiaConnection();
        DeleteResultVo rv;
        try {
            // Removing several units happens in one transaction. If any removal fails, none of
            // them is kept.
            rv = SecurityFacade.getInstance().removeOrganizationalUnit(conn, ouVos, envId);
            DBManagerUtil.commit(conn);
            return rv;
        } catch (DAOException e) {
            DBManagerUtil.rollback(conn);
            throw new DogmaException(e);
        } catch (DogmaException e) {
            DBManagerUtil.rollback(conn);
            throw new DogmaException(e);
        } finally {
            DBManagerUtil.close(conn);
        }
    }

    public NavigationVo getOrganizationalUnitList(Integer from, Integer filterType, OrganizationalUnitFilterVo filterVo)
            throws DogmaException {
        DBConnection conn = DBManagerUtil.getApiaConnection();
        try {
            return SecurityFacade.getInstance().getOrganizationalUnitList(conn, from, filterType, filterVo);
        } catch (DAOException e) {
            throw new DogmaException(e);
        } finally {
            DBManagerUtil.close(conn);
        }
    }

    public Collection<BasicVo> getOrganizationalUnitDependencies(Integer ouId) throws DogmaException {
        DBConnection conn = DBManagerUtil.getApiaConnection();
        try {
            return SecurityFacade.getInstance().getOrganizationalUnitDependencies(conn, ouId);
        } catch (DAOException e) {
            throw new DogmaException(e);
        } finally {
            DBManagerUtil.close(conn);
        }
    }

    public Collection<Integer> getOrgnizationalUnitPoolIdByAdmin(Integer ouId, String userId) throws DogmaException {
        DBConnection conn = DBManagerUtil.getApiaConnection();
        try {
            return SecurityFacade.getInstance().getOrgnizationalUnitPoolIdByAdmin(conn, ouId, userId);
        } catch (DogmaException e) {
            throw e;
        } finally {
            DBManagerUtil.close(conn);
        }
    }

    public Collection<Object> updateOrganizationalUnits(String profileId, Integer parentOuId, String environmentId)
            throws DogmaException {
        DBConnection conn = DBManagerUtil.getApiaConnection();
        Collection<Object> updatedProEle;
        try {
            // The collection is typed as Object, so callers must cast its elements. It is returned
            // only after the commit succeeds.
            updatedProEle = SecurityFacade.getInstance().updateOrganizationalUnits(conn, profileId, parentOuId, environmentId);
            DBManagerUtil.commit(conn);
            return updatedProEle;
        } catch (DAOException e) {
            DBManagerUtil.rollback(conn);
            throw new DogmaException(e);
        } catch (DogmaException e) {
            DBManagerUtil.rollback(conn);
            throw new DogmaException(e);
        } finally {
            DBManagerUtil.close(conn);
        }
    }

    public OrganizationalRoleVo getOrganizationalRole(Integer orId, Integer envId) throws DogmaException {
        DBConnection conn = DBManagerUtil.getApiaConnection();
        try {
            return SecurityFacade.getInstance().getOrganizationalRole(conn, orId, envId);
        } finally {
            DBManagerUtil.close(conn);
        }
    }

    public void insertOrganizationalRole(OrganizationalRoleVo orVo,
            String[] singleUserOrFunctionalRol, String[] groups,
            String envId) throws DogmaException {
        DBConnection conn = DBManagerUtil.getApiaConnection();
        try {
            // The role, its single-user or functional-role entries and its groups are written in
            // one transaction.
            SecurityFacade.getInstance().insertOrganizationalRole(conn, orVo, singleUserOrFunctionalRol, groups, envId);
            DBManagerUtil.commit(conn);

        } catch (DAOException e) {
            DBManagerUtil.rollback(conn);
            throw new DogmaException(e);
        } catch (DogmaException e) {
            DBManagerUtil.rollback(conn);
            throw new DogmaException(e);
        } finally {
            DBManagerUtil.close(conn);
        }
    }

    public void updateOrganizationalRole(OrganizationalRoleVo orVo,
            String[] singleUserOrFunctionalRol, String[] groups,
            String envId) throws DogmaException {
        DBConnection conn = DBManagerUtil.getApiaConnection();
        try {
            // The role update and its related arrays are committed together, or rolled back
            // together on a checked failure.
            SecurityFacade.getInstance().updateOrganizationalRole(conn, orVo, singleUserOrFunctionalRol, groups, envId);
            DBManagerUtil.commit(conn);

        } catch (DAOException e) {
            DBManagerUtil.rollback(conn);
            throw new DogmaException(e);
        } catch (DogmaException e) {
            DBManagerUtil.rollback(conn);
            throw new DogmaException(e);
        } finally {
            DBManagerUtil.close(conn);
        }
    }
	
	// ORG ROLES	
	
	public DeleteResultVo removeOrganizationalRole(Collection<OrganizationalRoleVo> orgRoleVos, String lang) throws DogmaException 
	{
		// Each call takes its own connection and always releases it in finally, so the facade
		// keeps no state between calls. Commit runs only after the delegate returns normally.
		DBConnection conn = DBManagerUtil.getApiaConnection();
		try
		{
			// The result is kept in a local so it is returned only once the commit has gone
			// through.
			DeleteResultVo deleteResult = SecurityFacade.getInstance().removeOrganizationalRole(conn, orgRoleVos, lang);
			DBManagerUtil.commit(conn);
			return deleteResult;
		}
		catch (DAOException e)
		{
			// Only DAOException and DogmaException reach a rollback here. Either way, the caller
			// gets a new DogmaException wrapping the original.
			DBManagerUtil.rollback(conn);
			throw new DogmaException(e);
		}
		catch (DogmaException e)
		{
			DBManagerUtil.rollback(conn);
			throw new DogmaException(e);
		}
		finally
		{
			DBManagerUtil.close(conn);
		}		
	}
	
	public NavigationVo getOrganizationalRoleList(Integer begin, Integer count, OrganizationalRoleFilterVo filter) throws DogmaException
	{
		DBConnection conn = DBManagerUtil.getApiaConnection();
		try
		{
			// Read path: no commit or rollback, and a DAOException is rewrapped as DogmaException.
			return SecurityFacade.getInstance().getOrganizationalRoleList(conn, begin, count, filter);
		}
		catch (DAOException e)
		{
			throw new DogmaException(e);
		}
		finally
		{
			DBManagerUtil.close(conn);
		}				
	}
	
	public void cloneOrganizationalRole(OrganizationalRoleVo origVo, UserData userData) throws DogmaException {
		DBConnection conn = DBManagerUtil.getApiaConnection();
		try 
		{
			// The clone is written on this call's connection and committed only if the delegate
			// returns without throwing.
			SecurityFacade.getInstance().cloneOrganizationalRole(conn, origVo, userData);
			DBManagerUtil.commit(conn);
		}
		catch (DAOException e)
		{
			// The rollback comes before the wrap so that the connection closed in finally carries
			// no uncommitted clone work.
			DBManagerUtil.rollback(conn);
			throw new DogmaException(e);
		}
		catch (DogmaException e)
		{
			DBManagerUtil.rollback(conn);
			throw new DogmaException(e);
		}
		finally
		{
			DBManagerUtil.close(conn);
		}		
	}
	
	public Collection<BasicVo> getOrganizationalRoleDependencies(Integer roleId, Integer envId) throws DogmaException
	{
		DBConnection conn = DBManagerUtil.getApiaConnection();
		try
		{
			return SecurityFacade.getInstance().getOrganizationalRoleDependencies(conn, roleId, envId);
		}
		catch (DAOException e)
		{
			throw new DogmaException(e);
		}
		finally
		{
			DBManagerUtil.close(conn);
		}	
	}

	/**
	 * Se genera el CC
	 * @param orgRole
	 * @param newUsers
	 * @param newPools
	 * @param userData
	 * @return
	 * @throws DogmaException
	 */
	public String generateChangeDocumentationForOrgRole(OrganizationalRoleVo orgRole, Collection<Integer> newUsers, Collection<Integer> newPools, UserData userData) throws DogmaException
	{
		DBConnection conn = DBManagerUtil.getApiaConnection();
		try
		{
			// There is no catch block here: a DogmaException from the delegate propagates
			// unwrapped, and no commit is issued on this connection.
			return SecurityFacade.getInstance().generateChangeDocumentationForOrgRole(conn,orgRole,newUsers,newPools,userData);
		}
		finally
		{
			DBManagerUtil.close(conn);
		}					
	}	

	public String[] canFreeOrgRole(Integer orgRoleId, UserData userData) throws DogmaException
	{
		DBConnection conn = DBManagerUtil.getApiaConnection();
		try
		{
			// As above, no catch and no commit. Any DogmaException reaches the caller as thrown by
			// SecurityFacade.
			return SecurityFacade.getInstance().canFreeOrgRole(conn, orgRoleId, userData);
		}
		finally
		{
			DBManagerUtil.close(conn);
		}					
	}		
	
	/**
	 * Se genera el CC
	 * @param orgRoleId
	 * @param userData
	 * @return
	 * @throws DogmaException
	 */
	public String generateReleaseRoleDoc(Integer orgRoleId, UserData userData) throws DogmaException
	{
		DBConnection conn = DBManagerUtil.getApiaConnection();
		try
		{
			// Same shape as generateChangeDocumentationForOrgRole: the connection is only opened
			// and closed, with no commit or rollback.
			return SecurityFacade.getInstance().generateReleaseRoleDoc(conn,orgRoleId,userData);
		}
		finally
		{
			DBManagerUtil.close(conn);
		}					
	}			
	
	public void freeOrgRole(OrganizationalRoleVo orgRole, UserData userData) throws DogmaException {
	    DBConnection conn = DBManagerUtil.getApiaConnection();
	    try
	    {
		// Releasing the role follows the same commit-or-rollback order as the clone above.
		SecurityFacade.getInstance().freeOrgRole(conn, orgRole, userData);
		DBManagerUtil.commit(conn);
	    }
	    catch (DAOException e)
	    {
		DBManagerUtil.rollback(conn);
		throw new DogmaException(e);
	    }
	    catch (DogmaException e)
	    {
		DBManagerUtil.rollback(conn);
		throw new DogmaException(e);
	    }
	    finally
	    {
		DBManagerUtil.close(conn);
	    }    
	}
	
	public NavigationVo getUsersListInDecAdm(Integer resultCount, Integer objectsCount, UserFilterVo filter, String locale) throws DogmaException
	{
		DBConnection conn = DBManagerUtil.getApiaConnection();
		try
		{
			// resultCount, objectsCount, filter and locale are passed through unchanged, and a
			// DAOException becomes a DogmaException.
			return SecurityFacade.getInstance().getUsersListInDecAdm(conn, resultCount, objectsCount, filter, locale);
		}	
		catch (DAOException e)
		{
			throw new DogmaException(e);
		}
		finally
		{
			DBManagerUtil.close(conn);
		}			
	}		
	
	public NavigationVo getGroupsListInHierarchy(Integer resultCount, Integer objectsCount, PoolFilterVo filter, UserData userData) throws DogmaException
	{
		DBConnection conn = DBManagerUtil.getApiaConnection();
		try
		{
			return SecurityFacade.getInstance().getGroupsListInHierarchy(conn, resultCount, objectsCount, filter, userData);
		}	
		catch (Exception e)
		{
			throw new DogmaException(e);
		}
		finally
		{
			DBManagerUtil.close(conn);
		}					
	}
	
	public NavigationVo getGroupsListOutsideHierarchy(Integer resultCount, Integer objectsCount, PoolFilterVo filter, UserData userData) throws DogmaException
	{
		DBConnection conn = DBManagerUtil.getApiaConnection();
		try
		{
			return SecurityFacade.getInstance().getGroupsListOutsideHierarchy(conn, resultCount, objectsCount, filter, userData);
		}	
		catch (Exception e)
		{
			throw new DogmaException(e);
		}
		finally
		{
			DBManagerUtil.close(conn);
		}					
	}
	
	// USERS

	public Collection<UsrPoolVo> getUsrPoolsForUser(String login) throws DogmaException 
	{
		DBConnection conn = DBManagerUtil.getApiaConnection();
		try
		{
			// Every exception is wrapped into a DogmaException, the same as in the group list
			// reads above.
			return SecurityFacade.getInstance().getUsrPoolsForUser(conn, login);
		}
		catch (Exception e)
		{
			throw new DogmaException(e);
		}
		finally
		{
			DBManagerUtil.close(conn);
		}			
	}
	
	public UsrPoolVo getUsrPoolVoByIds(String poolId, Integer envId) throws DogmaException 
	{
		DBConnection conn = DBManagerUtil.getApiaConnection();
		try
		{
			return SecurityFacade.getInstance().getUsrPoolVoByIds(conn, poolId, envId);
		}
		catch (DogmaException e)
		{
			// The caught DogmaException is wrapped in a new DogmaException rather than rethrown as
			// is, so callers get one extra level of nesting.
			throw new DogmaException(e);
		}
		finally
		{
			DBManagerUtil.close(conn);
		}		
	}	
	
	public Collection<UsrProfileVo> getUsrProfilesForUser(String login) throws DogmaException 
	{
		DBConnection conn = DBManagerUtil.getApiaConnection();
		try
		{
			return SecurityFacade.getInstance().getUsrProfilesForUser(conn, login);
		}
		catch (Exception e)
		{
			throw new DogmaException(e);
		}
		finally
		{
			DBManagerUtil.close(conn);
		}
	}
	
	public void registerUsrPushNotification(UsrPushNotificationVo vo, String os) throws DogmaException {
	    DBConnection conn = DBManagerUtil.getApiaConnection();
	    try
	    {
		// The os value is passed to SecurityFacade alongside the vo, and the commit follows only a
		// normal return.
		SecurityFacade.getInstance().registerUsrPushNotification(conn, vo, os);
		DBManagerUtil.commit(conn);
	    }
	    catch (Exception e)
	    {
		DBManagerUtil.rollback(conn);
		throw new DogmaException(e);
	    }
	    finally
	    {
		DBManagerUtil.close(conn);
	    }
	}
	
	public UsrPushNotificationVo getUsrPushNotificationVo(String userId) throws DogmaException {
	    DBConnection conn = DBManagerUtil.getApiaConnection();
	    try
	    {
		return SecurityFacade.getInstance().getUsrPushNotificationVo(conn,userId);
	    }
	    catch (Exception e)
	    {
		throw new DogmaException(e);
	    }
	    finally
	    {
		DBManagerUtil.close(conn);
	    }
	}		
	
	// MESSAGES TEMPLATES
	
	public MessagesTemplatesVo getMessagesTemplatesVo(Integer envId, Integer messageId) throws DogmaException 
	{
		DBConnection conn = DBManagerUtil.getApiaConnection();
		try
		{
			// Exceptions from DesignFacade propagate unchanged, and only the connection is closed.
			// The same holds for the other template and category reads.
			return DesignFacade.getInstance().getMessagesTemplatesVo(conn, envId, messageId);
		}
		finally
		{
			DBManagerUtil.close(conn);
		}	
	}	
	
	public Collection<MesTemTranslationsVo> getMesTemTranslations(Integer templateId, Integer envId) throws DogmaException {
		DBConnection conn = DBManagerUtil.getApiaConnection();
		try
		{
			return DesignFacade.getInstance().getMesTemTranslations(conn, templateId, envId);
		}
		finally
		{
			DBManagerUtil.close(conn);
		}	
	}
	
	public NavigationVo getMessagesTemplatesList(Integer envId, Integer resultCount, MessagesTemplatesFilterVo filterTemplate) throws DogmaException
	{
		DBConnection conn = DBManagerUtil.getApiaConnection();
		try
		{
			return DesignFacade.getInstance().getMessagesTemplatesList(conn, envId, resultCount, filterTemplate);
		}			
		finally
		{
			DBManagerUtil.close(conn);
		}		
	}

	public void insertMessagesTemplates(MessagesTemplatesVo templateVo, Collection<ObjAccessVo> accessList, UserData userData) throws DogmaException 
	{
		DBConnection conn = DBManagerUtil.getApiaConnection();
		try
		{
			// The template and its access list go through one call on one connection and share the
			// single commit below.
			DesignFacade.getInstance().insertMessagesTemplates(conn, templateVo, accessList, userData);
			DBManagerUtil.commit(conn);
		}
		catch (DAOException e)
		{
			DBManagerUtil.rollback(conn);
			throw new DogmaException(e);
		}
		catch (DogmaException e)
		{
			DBManagerUtil.rollback(conn);
			throw new DogmaException(e);
		}
		finally
		{
			DBManagerUtil.close(conn);
		}	
	}
	
	public void updateMessagesTemplates(MessagesTemplatesVo templateVo, Collection<ObjAccessVo> accessList, UserData userData) throws DogmaException 
	{
		DBConnection conn = DBManagerUtil.getApiaConnection();
		try
		{
			// The update of the template and its access list is committed or rolled back as one
			// unit on this connection.
			DesignFacade.getInstance().updateMessagesTemplates(conn, templateVo, accessList, userData);
			DBManagerUtil.commit(conn);
		}
		catch (DAOException e)
		{
			DBManagerUtil.rollback(conn);
			throw new DogmaException(e);
		}
		catch (DogmaException e)
		{
			DBManagerUtil.rollback(conn);
			throw new DogmaException(e);
		}
		finally
		{
			DBManagerUtil.close(conn);
		}	
	}	
	
	public DeleteResultVo removeMessagesTemplates(Collection<MessagesTemplatesVo> templates, UserData userData) throws DogmaException 
	{
		DBConnection conn = DBManagerUtil.getApiaConnection();
		try
		{
			// The same commit-then-return order as removeOrganizationalRole applies here.
			DeleteResultVo deleteResult = DesignFacade.getInstance().removeMessagesTemplates(conn, templates, userData);
			DBManagerUtil.commit(conn);
			return deleteResult;
		}
		catch (DAOException e)
		{
			DBManagerUtil.rollback(conn);
			throw new DogmaException(e);
		}
		catch (DogmaException e)
		{
			DBManagerUtil.rollback(conn);
			throw new DogmaException(e);
		}
		finally
		{
			DBManagerUtil.close(conn);
		}			
	}	
	
	public Collection<DocTypePermittedVo> getDocTypePermitted(Integer envId, Integer usrId, String typeDoc) throws DogmaException {
		DBConnection conn = DBManagerUtil.getApiaConnection();
		try
		{
			// typeDoc is passed as given, together with envId and usrId, and no filtering happens
			// here.
			return DesignFacade.getInstance().getDocTypePermitted(conn, envId, usrId, typeDoc);
		}
		finally
		{
			DBManagerUtil.close(conn);
		}	
	}	
	
	// CATEGORIES
	
	public CategoryVo getCategoryById(Integer envId, Integer categoryId) throws DogmaException
	{
		DBConnection conn = DBManagerUtil.getApiaConnection();
		try
		{
			return DesignFacade.getInstance().getCategoryById(conn, envId, categoryId);
		}
		finally
		{
			DBManagerUtil.close(conn);
		}		
	}
	
	public CategoryVo getCategoryByName(Integer envId, String nameCategory) throws DogmaException
	{
		DBConnection conn = DBManagerUtil.getApiaConnection();
		try
		{
			return DesignFacade.getInstance().getCategoryByName(conn, envId, nameCategory);
		}
		finally
		{
			DBManagerUtil.close(conn);
		}	
	}	

	public void insertCategory(CategoryVo category, UserData userData) throws DogmaException
	{
		DBConnection conn = DBManagerUtil.getApiaConnection();
		try
		{
			// A category insert commits on success. A DAOException or DogmaException rolls back
			// and is rewrapped.
			DesignFacade.getInstance().insertCategory(conn, category, userData);
			DBManagerUtil.commit(conn);
		}
		catch (DAOException e)
		{
			DBManagerUtil.rollback(conn);
			throw new DogmaException(e);
		}
		catch (DogmaException e)
		{
			DBManagerUtil.rollback(conn);
			throw new DogmaException(e);
		}
		finally
		{
			DBManagerUtil.close(conn);
		}		
	}
	
	public void updateCategory(CategoryVo category, UserData userData) throws DogmaException
	{
		DBConnection conn = DBManagerUtil.getApiaConnection();
		try
		{
			DesignFacade.getInstance().updateCategory(conn, category, userData);
			DBManagerUtil.commit(conn);
		}
		catch (DAOException e)
		{
			DBManagerUtil.rollback(conn);
			throw new DogmaException(e);
		}
		catch (DogmaException e)
		{
			DBManagerUtil.rollback(conn);
			throw new DogmaException(e);
		}
		finally
		{
			DBManagerUtil.close(conn);
		}		
	}
	
	public Collection<Object> removeCategory(Collection<CategoryVo> categories, UserData userData) throws DogmaException
	{
		DBConnection conn = DBManagerUtil.getApiaConnection();
		try
		{
			// The delete result here is a Collection of Object rather than a DeleteResultVo, and
			// it is returned only after the commit.
			Collection<Object> deleteResult = DesignFacade.getInstance().removeCategory(conn,categories,userData);
			DBManagerUtil.commit(conn);
			return deleteResult;
		}
		catch (DAOException e)
		{
			DBManagerUtil.rollback(conn);
			throw new DogmaException(e);
		}
		catch (DogmaException e)
		{
			DBManagerUtil.rollback(conn);
			throw new DogmaException(e);
		}
		finally
		{
			DBManagerUtil.close(conn);
		}				
	}	
	
	public NavigationVo getCategoryList(Integer envId, Integer resultCount, CategoryFilterVo filter) throws DogmaException
	{
		DBConnection conn = DBManagerUtil.getApiaConnection();
		try
		{
			return DesignFacade.getInstance().getCategoryList(conn, envId, resultCount, filter);
		}
		finally
		{
			DBManagerUtil.close(conn);
		}	
	}
	
	public Collection<CategoryVo> getEnvCategories(Integer envId) throws DogmaException
	{
		DBConnection conn = DBManagerUtil.getApiaConnection();
		try
		{
			// Every category of the environment comes back in a single read, with no paging count.
			return DesignFacade.getInstance().getEnvCategories(conn, envId);
		}
		finally
		{
			DBManagerUtil.close(conn);
		}		
	}
	
	public Collection<? extends BasicVo> getCategoryDependencies(Integer envId, Integer categoryId) throws DogmaException
	{
		DBConnection conn = DBManagerUtil.getApiaConnection();
		try
		{
			// The dependencies come back as the wildcard BasicVo collection that DesignFacade
			// returns.
			return DesignFacade.getInstance().getCategoryDependencies(conn, envId, categoryId);
		}
		finally
		{
			DBManagerUtil.close(conn);
		}			
	}
	
	public void uploadCategories(String content, Integer envId, UserData userData) throws DogmaException
	{
		DBConnection conn = DBManagerUtil.getApiaConnection();
		try
		{
			DesignFacade.getInstance().uploadCategories(conn, content, envId, userData);
		}
		finally
		{
			DBManagerUtil.close(conn);
		}							
	}
	
	// BUSINESS ENTITY INSTANCES
	
	public NavigationVo getEntInstancesList(Integer envId, Integer resultCount, Integer lang, BusEntInstFilterVo filterVo) throws DogmaException
	{ 
		DBConnection conn = DBManagerUtil.getApiaConnection();
		try
		{
			return ExecutionFacade.getInstance().getEntInstancesList(envId, resultCount, lang, filterVo);
		}
		finally
		{
			DBManagerUtil.close(conn);
		}		
	}	
	
	public Collection<CategoryVo> getBusEntInstCategories(Integer envId, Integer teDefId) throws DogmaException 
	{
		DBConnection conn = DBManagerUtil.getApiaConnection();
		try
		{
			return DesignFacade.getInstance().getBusEntInstCategories(conn, envId, teDefId);
		}
		finally
		{
			DBManagerUtil.close(conn);
		}				
	}	
	
	public Collection<BusEntInstCommentVo> getEntInstComments(Integer resultCount, Integer teInstId) throws DogmaException
	{
		// No connection is opened or closed here. The delegate gets only the count and the id, and
		// the same holds for the four association and comment lookups below.
		return ExecutionFacade.getInstance().getEntInstComments(resultCount, teInstId);		
	}
	
	public Collection<BusEntInstCommentVo> getEntInstCommentsFiltered(Integer resultCount, Integer teInstId, Integer status) throws DogmaException
	{
		return ExecutionFacade.getInstance().getEntInstCommentsFiltered(resultCount, teInstId, status);	
	}	
	
	public Collection<BusEntInstAsociationVo> getEntInstAsociations(Integer resultCount, Integer teInstId) throws DogmaException
	{
		return ExecutionFacade.getInstance().getEntInstAsociations(resultCount, teInstId);
	}
	
	public Collection<BusEntInstAsociationVo> getBusEntInstIncomingAsociations(Integer resultCount, Integer teInstId) throws DogmaException
	{
		return ExecutionFacade.getInstance().getBusEntInstIncomingAsociations(resultCount, teInstId);
	}	
	
	public Collection<BusEntInstAsociationVo> getEntInstAsociationsFiltered(Integer resultCount, Integer teInstId, Integer asocType) throws DogmaException
	{
		return ExecutionFacade.getInstance().getEntInstAsociationsFiltered(resultCount, teInstId, asocType);
	}	
	
		
	public Collection<DashboardVo> getDashboardsForViewItem(Integer envId) throws DogmaException
	{
		DBConnection conn = DBManagerUtil.getApiaConnection();
		try 
		{
			// Dashboards are read through BIFacade, the only BI call in this facade.
			return BIFacade.getInstance().getDashboardsForViewItem(conn, envId);
		} 
		finally
		{
			DBManagerUtil.close(conn);
		}			
	}
	
	public Collection<BusEntInstPanelResultVo> getBusEntInstancesForPanelSearch(BusEntInstanceKBFilterVo filterVo, String lang) throws DogmaException
	{
		DBConnection conn = DBManagerUtil.getApiaConnection();
		try 
		{
			// The connection is handed to ExecutionFacade here, unlike the comment and association
			// lookups above, which open none.
			return ExecutionFacade.getInstance().getBusEntInstancesForPanelSearch(conn,filterVo, lang);
		} 
		finally
		{
			DBManagerUtil.close(conn);
		}				
	}
	
	public BusEntInstanceVo getBusEntInstanceWithKBInfo(Integer teInstId, Integer objClassAsociationId, String tmNumber, Integer usrId) throws DogmaException
	{
		DBConnection conn = DBManagerUtil.getApiaConnection();
		try
		{
			// All four identifiers go to ExecutionFacade unchanged on this connection.
			return ExecutionFacade.getInstance().getBusEntInstanceWithKBInfo(conn,teInstId,objClassAsociationId,tmNumber,usrId);
		}
		finally 
		{
			DBManagerUtil.close(conn);
		}		
	}
	
	// DOC STATISTICS
	
	public Collection<DocStatisticsVo> getDocStatistics(Integer teInstId, Integer envId) throws DogmaException
	{
		DBConnection conn = DBManagerUtil.getApiaConnection();
		try 
		{
			// Statistics are read through DocumentService's getDocStatistics2. The inserts and
			// updates below go through ExecutionFacade instead.
			return DocumentService.getInstance().getDocStatistics2(conn, envId, teInstId);
		} 
		finally 
		{
			DBManagerUtil.close(conn);
		}
	}	
	
	public void insertDocStatistics(DocStatisticsVo docStatisticsVo, String login) throws DogmaException
	{
		DBConnection conn = DBManagerUtil.getApiaConnection();
		try
		{
			ExecutionFacade.getInstance().insertDocStatistic(conn, docStatisticsVo, login);
			DBManagerUtil.commit(conn);
		}
		catch (DAOException e)
		{
			throw new DogmaException(e);
		}
		finally
		{
			DBManagerUtil.close(conn);
		}			
	}	
	
	public void updateDocStatistics(DocStatisticsVo docStatisticsVo, String login) throws DogmaException
	{
		DBConnection conn = DBManagerUtil.getApiaConnection();
		
		try 
		{
			ExecutionFacade.getInstance().updateDocStatistic(conn, docStatisticsVo, login);
			DBManagerUtil.commit(conn);
		}
		catch (DAOException e)
		{
			throw new DogmaException(e);
		}
		finally
		{
			DBManagerUtil.close(conn);
		}	
		
	}
	
	// DOCUMENT TEMP
	
	public void insertOrUpdateDocumentTemp(String filePath, Integer envId, Integer usrId) throws DogmaException
	{
		DBConnection conn = DBManagerUtil.getApiaConnection();
		try
		{
			// One call both inserts and updates the temporary document row, keyed by envId and
			// usrId, and the commit follows it.
			ExecutionFacade.getInstance().insertOrUpdateDocumentTemp(conn,filePath,envId,usrId);
			DBManagerUtil.commit(conn);
		}
		catch (DAOException e)
		{
			throw new DogmaException(e);
		}
		finally
		{
			DBManagerUtil.close(conn);
		}		
	}
	
	public DbDocumentTempVo getDbDocumentTempVo(Integer envId, Integer usrId) throws DogmaException
	{
		DBConnection conn = DBManagerUtil.getApiaConnection();
		try
		{
			// The lookup uses the same envId and usrId pair that insertOrUpdateDocumentTemp writes
			// with.
			return ExecutionFacade.getInstance().getDbDocumentTempVo(conn,envId,usrId);
		}
		finally
		{
			DBManagerUtil.close(conn);
		}			
	}
	
	public HashMap<String, String> getSignData(HttpServletRequest request,HttpServletResponse response) throws DogmaException
	{
		// The request and response go straight to SignServices, and no database connection is
		// involved here.
		return SignServices.getInstance().getSignData(request, response);
	}

	/**
	 * Read-only operation: there is no commit or rollback, and finally always returns the
	 * connection, whether the call returns or throws.
	 */
	public ShellCommandVo getShellCommand(Integer idShlCmd, Integer idLng) throws DogmaException {
		DBConnection con = DBManagerUtil.getApiaConnection();
		try {
			return DesignFacade.getInstance().getShellCommand(con, idShlCmd, idLng);
		} finally {
			DBManagerUtil.close(con);
		}
	}
	
	public Collection<? extends BasicVo> getShellCommandDependencies(Integer idUser, Integer idShlCmd) throws DogmaException {
		// Reads go through the BI connection while every other method here uses the Apia
		// connection, so the dependencies come from the store behind getBiConnection.
		DBConnection con = DBManagerUtil.getBiConnection();
		try {
			return DesignFacade.getInstance().getShellCommandDependencies(con, idUser, idShlCmd);
		} finally {
			DBManagerUtil.close(con);
		}
	}

	public DeleteResultVo removeShellCommand(Collection<ShellCommandVo> collShlCmd, UserData loggedUser) throws DogmaException {
		DBConnection con = DBManagerUtil.getApiaConnection();
		try {
			// Only the user id goes down, not the whole UserData. A null loggedUser fails here
			// before any work runs, and the failure is a NullPointerException, not one of the
			// handled types.
			DeleteResultVo result = DesignFacade.getInstance().removeShellCommand(con, collShlCmd, loggedUser.getUserId());
			DBManagerUtil.commit(con);
			return result;
		} catch (DAOException e) {
			DBManagerUtil.rollback(con);
			throw new DogmaException(e);
		} catch (DogmaException e) {
			DBManagerUtil.rollback(con);
			throw e;			
		} finally {
			DBManagerUtil.close(con);
		}
	}
	
	public NavigationVo getShellCommandsList(Integer idLang, Integer idCtgr, ShellCommandFilterVo filter) throws DogmaException {
		DBConnection con = DBManagerUtil.getApiaConnection();
		try {
			return DesignFacade.getInstance().getShellCommandsList(con, idLang, idCtgr, filter);
		} finally {
			DBManagerUtil.close(con);
		}
	}
	
	public void insertShellCommand(ShellCommandVo vo, UserData loggedUser, Collection<ObjAccessVo> collOA) throws DogmaException {
		DBConnection con = DBManagerUtil.getApiaConnection();
		try {
			DesignFacade.getInstance().insertShellCommand(con, vo, collOA, loggedUser);
			DBManagerUtil.commit(con);
		} catch (DAOException e) {
			DBManagerUtil.rollback(con);
			throw new DogmaException(e);
		} catch (DogmaException e) {
			DBManagerUtil.rollback(con);
			throw e;			
		} finally {
			DBManagerUtil.close(con);
		}
	}
	
	public void updateShellCommand(ShellCommandVo vo, UserData loggedUser, Collection<ObjAccessVo> collOA) throws DogmaException {
		DBConnection con = DBManagerUtil.getApiaConnection();
		try {
			DesignFacade.getInstance().updateShellCommand(con, vo, collOA,  loggedUser);
			DBManagerUtil.commit(con);
		} catch (DAOException e) {
			DBManagerUtil.rollback(con);
			throw new DogmaException(e);
		} catch (DogmaException e) {
			DBManagerUtil.rollback(con);
			throw e;			
		} finally {
			DBManagerUtil.close(con);
		}
	}
	
	public void cloneShellComand(Integer cloneSectId, ShellCommandVo shellCmd, UserData loggedUser) throws DogmaException {
		DBConnection con = DBManagerUtil.getApiaConnection();
		try {
			// cloneSectId is passed through untouched. The clone and any of its writes become
			// visible only after the commit that follows.
			DesignFacade.getInstance().cloneShellCommand(con, cloneSectId, shellCmd, loggedUser);			
			DBManagerUtil.commit(con);
		} catch (DAOException e) {
			DBManagerUtil.rollback(con);
			throw new DogmaException(e);
		} catch (DogmaException e) {
			DBManagerUtil.rollback(con);
			throw e;			
		} finally {
			DBManagerUtil.close(con);
		}
	}
	
	
	
	public Collection<String> checkIfBusClassParamInUsrQry(Integer idLang, String strSql)
		throws DogmaException {
		DBConnection con = DBManagerUtil.getApiaConnection();
		try {
			
			return DesignFacade.getInstance().checkIfBusClassParamInUsrQry(con, idLang, strSql);
		}catch (DogmaException e) {
			throw e;
		}finally {
			DBManagerUtil.close(con);
		}
	}

	
	


	public LanguageVo getLanguageByCode(String iso)
			throws DogmaException {
			DBConnection con = DBManagerUtil.getApiaConnection();
		
			try {
				return SecurityFacade.getInstance().getLanguageByCode(con, iso);
			} finally {
				DBManagerUtil.close(con);
			}
		}


	public DashboardVo getDashboardByName(String usrLgin) throws DogmaException {
		DBConnection con = DBManagerUtil.getApiaConnection();
		
		try {
			return BIFacade.getInstance().getDashboardByName(con, usrLgin);
		} finally {
			DBManagerUtil.close(con);
		}
	}

	public void reloadDashboardForUsers(Integer idDbd, Integer idProcess) throws DogmaException {
		DBConnection con = DBManagerUtil.getApiaConnection();
		try {
			
			// The reload for every user of the dashboard is committed as one unit, so a failure
			// part way through rolls back all of it.
			BIFacade.getInstance().reloadDashboardForUsers(con, idDbd, idProcess);
			DBManagerUtil.commit(con);
		} catch (DAOException e) {
			DBManagerUtil.rollback(con);
			throw new DogmaException(e);
		}catch (DogmaException e) {
			DBManagerUtil.rollback(con);
			throw e;			
		} finally {
			DBManagerUtil.close(con);
		}
	}

	public UsrPwdTokensVo getUsrByToken(String token) throws DogmaException {
		DBConnection apiaCon = DBManagerUtil.getApiaConnection();
		
		try {
			return SecurityFacade.getInstance().getUsrTokenVo(apiaCon, token);
		} catch (DAOException e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(apiaCon);
		}
	}
	public UsrPwdTokensVo getUsrTknByLgIn(String usrLgin) throws DogmaException {
		DBConnection apiaCon = DBManagerUtil.getApiaConnection();
		
		try {
			return SecurityFacade.getInstance().getUsrTknVoByUsrLgin(apiaCon, usrLgin);
		} catch (DAOException e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(apiaCon);
		}
	}

	public void insertUsrToken(UsrPwdTokensVo usrTkn) throws DogmaException {
		DBConnection con = DBManagerUtil.getApiaConnection();
		try {
			// Only DAOException triggers the rollback here. Any other exception still closes the
			// connection through finally.
			SecurityFacade.getInstance().inserUsrTokenVo(con, usrTkn);
			DBManagerUtil.commit(con);
		} catch (DAOException e) {
			DBManagerUtil.rollback(con);
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(con);
		}
	}
	public void removeUsrTkn(UsrPwdTokensVo usrToken) throws DogmaException {
		DBConnection con = DBManagerUtil.getApiaConnection();
		try {
			SecurityFacade.getInstance().deleteUsrToken(con, usrToken);
			DBManagerUtil.commit(con);
		} catch (DAOException e) {
			DBManagerUtil.rollback(con);
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(con);
		}
	}
	

	public void removeUserFromOrgUnits(String uniqueOrgUnitIds, Integer idUser) throws DogmaException {
		DBConnection con = DBManagerUtil.getApiaConnection();
		
		try {
			// uniqueOrgUnitIds is handed down as one string. All removals for the user commit or
			// roll back together.
			SecurityFacade.getInstance().removeUserFromOrgUnits(con, uniqueOrgUnitIds, idUser);
			DBManagerUtil.commit(con);
		} catch (DAOException e) {
			DBManagerUtil.rollback(con);
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(con);
		}
	}

	public Collection<OrgUnitAdminsVo> checkUserPermits(Integer codUser, String usrUnitId) throws DogmaException {
		DBConnection con = DBManagerUtil.getApiaConnection();
		
		try {
			return SecurityFacade
					.getInstance().checkUserPermits(con, codUser, usrUnitId);

		} catch (DogmaException e) {
			throw e;
		}
		finally {
			DBManagerUtil.close(con);
		}
		
	}

	public Collection<QryNavReportVo> getAllReportsByQryId(Integer idQry, Integer idProc) throws DogmaException {
		DBConnection con = DBManagerUtil.getApiaConnection();
		
		try {
			return QueryFacade.getInstance()
					.getAllReportsByQryId(con, idQry, idProc);

		} catch (DogmaException e) {
			throw e;
		}
		finally {
			DBManagerUtil.close(con);
		}
	}


	
	public NavigationVo getNaturalLangsList(Integer idLang, Integer usrIndex, NaturalLanguageFilterVo filter) throws DogmaException {
		DBConnection con = DBManagerUtil.getApiaConnection();
		try {			
			return SecurityFacade.getInstance().getNaturalLangsList(con, idLang, usrIndex, filter);
		} catch (DAOException e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(con);
		}		
	}

	public Collection<NatLangSystemVo> getSystemQuestions() throws DogmaException {
		DBConnection apiaCon = DBManagerUtil.getApiaConnection();
		try {
			return SecurityFacade.getInstance().getSystemQuestions(apiaCon);
		} catch (DAOException e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(apiaCon);
		}
	}

	public void insertNaturalLanguage(NatLanguageVo natLang, UserData usr) throws DogmaException {
		DBConnection con = DBManagerUtil.getApiaConnection();
		try {
			SecurityFacade.getInstance().insertNaturalLanguage(con, natLang, usr);
			DBManagerUtil.commit(con);
		} catch (Exception e) {
			DBManagerUtil.rollback(con);
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(con);
		}
	}

	public NatLanguageVo getNaturalLanguageVo(Integer idLang, Integer idNatLan) throws DogmaException {
		DBConnection con = DBManagerUtil.getApiaConnection();
		try {
			return SecurityFacade.getInstance().getNaturalLanguageVo(con, idLang, idNatLan);
		} catch (DAOException e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(con);
		}
	}

	public Collection<NatLangUserVo> getNatLangUsrByNatLangId(Integer idLang, Integer usrIdx, Integer idNatLang) throws DogmaException {
		DBConnection con = DBManagerUtil.getApiaConnection();
		try {
			return SecurityFacade.getInstance().getNatLangUsrByNatLangId(con, idLang, usrIdx, idNatLang);
		} catch (DAOException e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(con);
		}
	}

	public void updateNaturalLanguage(NatLanguageVo natLang, String titles) throws DogmaException {
		DBConnection con = DBManagerUtil.getApiaConnection();
		try {
			SecurityFacade.getInstance().updateNaturalLanguage(con, natLang, titles);
			DBManagerUtil.commit(con);
		} catch (DAOException e) {
			DBManagerUtil.rollback(con);
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(con);
		}
	}

	public void cloneNaturalLanguage(NatLanguageVo nLan, String newTitles, Integer cloneSectId, Integer idUser)
			throws DogmaException {
		DBConnection con = DBManagerUtil.getApiaConnection();
		try {
			// The clone gets newTitles and is attributed to idUser. A DAOException undoes the
			// whole clone.
			SecurityFacade.getInstance().cloneNaturalLanguage(con, nLan, newTitles, cloneSectId, idUser);
			DBManagerUtil.commit(con);
		} catch (DAOException e) {
			DBManagerUtil.rollback(con);
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(con);
		}
	}

	public DeleteResultVo removeNaturalLanguage(Collection<NatLanguageVo> collNatLan, String loggedLang) throws DogmaException {
		DBConnection con = DBManagerUtil.getApiaConnection();
		try {
			// loggedLang is passed down with the collection. The result is returned only after the
			// commit succeeds.
			DeleteResultVo result = SecurityFacade.getInstance().removeNaturalLanguage(con, collNatLan, loggedLang);
			DBManagerUtil.commit(con);
			return result;
		} catch (DAOException e) {
			DBManagerUtil.rollback(con);
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(con);
		}
	}

	public void updateNatLanguageForProcess(Integer idUser, Integer idHist, Integer idLang, String prgId) throws DogmaException {
		DBConnection con = DBManagerUtil.getApiaConnection();
		try {
			SecurityFacade.getInstance().updateNatLanguageForProcess(con, idUser, idHist, idLang, prgId);
			DBManagerUtil.commit(con);
		} catch (DogmaException | DAOException e) {
			DBManagerUtil.rollback(con);
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(con);
		}
	}

	public Collection<FormVo> getAllForms(Integer idLang) throws DogmaException {
		DBConnection con = DBManagerUtil.getApiaConnection();
		try {
			return DesignFacade.getInstance().getAllForms(con, idLang);
		} finally {
			DBManagerUtil.close(con);
		}
	}


	public NatLangSystemVo getNatLangSystemVo(Integer idLang) throws DogmaException {
		DBConnection con = DBManagerUtil.getApiaConnection();
		
		try {
			return SecurityFacade.getInstance().getNatLangSystemVo(con, idLang);
		} catch (DAOException e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(con);
		}
	}

	public Collection<MonDocumentVo> getAllMonitorDocuments(Integer idLang) throws DogmaException {
		DBConnection con = DBManagerUtil.getApiaConnection();
		try {
			return SecurityFacade.getInstance().getAllMonitorDocuments(con, idLang);
		} finally {
			DBManagerUtil.close(con);
		}
	}
	
	public MonDocumentVo getMonitorDocumentVoByName(String nDocMonDef) throws DogmaException {
		DBConnection con = DBManagerUtil.getApiaConnection();
		try {
			return SecurityFacade.getInstance().getMonDocVoByName(con, nDocMonDef);
		} finally {
			DBManagerUtil.close(con);
		}
	}
	
	

	public Collection<SchBusClaActivityVo> getAllSchsWithAfterSch(Integer idSchBusClaAvty, Integer idLang ) throws DogmaException {
		DBConnection con = DBManagerUtil.getApiaConnection();
		try {
			return SecurityFacade.getInstance().getAllSchsWithAfterSch(con, idSchBusClaAvty, idLang);
		} catch (DAOException e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(con);
		}
	}

	public Collection<BasicVo> getWhoDependsOnDocument(Integer idProfile, Integer idDocRep)
			throws DogmaException { 
		
		DBConnection con = DBManagerUtil.getApiaConnection();
		try {
			return DocumentService.getInstance().getDocumentDependencies(con, idProfile, idDocRep);
		}finally {
			DBManagerUtil.close(con);
		}
	} 

	public void updateDocumentsFolder(DocFolderVo folder,  UserData usr) throws DogmaException {	
		// 3: modification sync type
		folder.setEntitySyncType(3);	
		// A null language is passed through to saveFolder, which is what separates this overload
		// from the one taking idLanguage.
		saveDocumentsFolder(folder, null, usr);
	}

	public void insertDocumentsFolder(DocFolderVo folder,  UserData usr) throws DogmaException {
		// 1: creation sync type
		folder.setEntitySyncType(1);		
		saveDocumentsFolder(folder, null, usr);
	}
	
	public void updateDocumentsFolder(DocFolderVo folder, Integer idLanguage, UserData usr) throws DogmaException {	
		folder.setEntitySyncType(3);	
		saveDocumentsFolder(folder, idLanguage, usr);
	}

	public void insertDocumentsFolder(DocFolderVo folder, Integer idLanguage, UserData usr) throws DogmaException {
		folder.setEntitySyncType(1);		
		saveDocumentsFolder(folder, idLanguage, usr);
	}
	
	/**
	 * Shared by all four folder overloads. Only the sync type set by the caller differs between
	 * insert and update.
	 */
	private void saveDocumentsFolder(DocFolderVo folder, Integer idLanguage, UserData usr) throws DogmaException {
		DBConnection con  = DBManagerUtil.getApiaConnection();
		try {
			DocumentService.getInstance().saveFolder(con, folder, idLanguage, usr);
			
			DBManagerUtil.commit(con);
		}  catch (DogmaException | DAOException e) {	
			DBManagerUtil.rollback(con);
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(con);
		}
	}

	public DocFolderVo retrieveFolder(Integer idUser, Integer idFolder) throws DogmaException {
		DBConnection con = DBManagerUtil.getApiaConnection();
		try {			
			return DocumentService.getInstance().getFolderWithPermissions(con, idUser, idFolder);
		} finally {
			DBManagerUtil.close(con);
		}
	}

	public Collection<DocFolderVo> getAllFolderByName(Integer idDocRepFolder, String folderName) throws DogmaException {
		DBConnection con = DBManagerUtil.getApiaConnection();
		try {
			return DocumentService.getInstance().getFoldersByName2(con, idDocRepFolder, folderName);
		} finally {
			DBManagerUtil.close(con);
		}
	}

	public Integer deleteFolders(Collection<DocFolderVo> vos, String loggedLang) throws DogmaException {
		// Stays 0 when notEmpty rejects vos. In that case no connection is opened and nothing is
		// committed.
		Integer result = 0;
		if (CollectionUtil.notEmpty(vos)) {
			DBConnection con = DBManagerUtil.getApiaConnection();
			try {
				
				// The returned count is whatever countFoldersRecursive reports for these folders.
				// The commit follows so that its writes on this connection persist before the
				// count is handed back.
				result = DocumentService.getInstance().countFoldersRecursive(con, vos, loggedLang);
				
				DBManagerUtil.commit(con);
			} catch (DAOException | DogmaException e) {
				DBManagerUtil.rollback(con);
				throw new DogmaException(e);
			} finally {
				DBManagerUtil.close(con);
			}
		}		
		return result;
	}


	public void cloneDocumentsFolder(DocFolderVo docRepFol, Integer idLang, UserData loggedUser) throws DogmaException {
		DBConnection con  = DBManagerUtil.getApiaConnection();
		try {
			// Cloning goes through saveNewFolder, not saveFolder, so no sync type is set here.
			DocumentService.getInstance().saveNewFolder(con, docRepFol, idLang, loggedUser);		
			DBManagerUtil.commit(con);
		} catch (DAOException | DogmaException e) {	
			DBManagerUtil.rollback(con);
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(con);
		}
		
	}
	

	public void generatePermissionTable(HttpServletRequestResponse resp,
			AjaxTable ajaxTable, Collection<? extends BasicVo> collVOs) throws DogmaException {
		DBConnection con = DBManagerUtil.getApiaConnection();
		try {
			// The permission table is filled on resp and ajaxTable through this connection, and
			// nothing is committed.
			ObjAccessService.getInstance().generatePermissionTable(con, resp, ajaxTable, collVOs);
		} finally {
			DBManagerUtil.close(con);
		}
	}
	
	public StylesVo getStyleByName(String layout) throws DogmaException {
		DBConnection con = DBManagerUtil.getApiaConnection();
		try {
			return StylesService.getInstance().getStyleByName(con, layout);
		} finally {
			DBManagerUtil.close(con);
		}
	}
	

	public void insertStyle(StylesVo layout, UserData user) throws DogmaException {
		DBConnection con = DBManagerUtil.getApiaConnection();
		try {
			// The existence check and the write share one connection, so both run inside the same
			// transaction that is committed below. A duplicate name never reaches syncronize.
			if (!StylesDAO.getInstance().existsStyle(con, layout.getStyleName())) {
				// Sync type 1 marks a creation for syncronize, the same code insertDocumentsFolder
				// uses.
				layout.setEntitySyncType(1);
				StylesService.getInstance().syncronize(con, layout, user);
				DBManagerUtil.commit(con);
			} else {
				ArrayList<String> args = new ArrayList<String>();
				args.add(layout.getStyleName());
				// The message key takes the style name as its only argument. The DAOException
				// handler does not catch this exception, so it reaches the caller unchanged once
				// finally closes the connection.
				throw new DogmaException("msgStyleAlrEx", args);
			}
		} catch (DAOException e) {
			DBManagerUtil.rollback(con);
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(con);
		}
	}
	public void update(StylesVo layout, UserData user) throws DogmaException {
		DBConnection con = DBManagerUtil.getApiaConnection();
		try {
			// Sync type 3 marks a modification. Unlike insertStyle, no existence check runs first,
			// so the style name is passed to syncronize as it stands.
			layout.setEntitySyncType(3);
			StylesService.getInstance().syncronize(con, layout, user);
			DBManagerUtil.commit(con);
		} catch(DAOException e) {
			DBManagerUtil.rollback(con);
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(con);
		}	}
}

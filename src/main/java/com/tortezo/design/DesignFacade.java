/*
 * Forwards design-time calls for tasks, statuses, roles, projects, classifications, calendars,
 * attributes, simulation, images, process maps, entities, forms, database connections, business
 * classes, web services, reports, schedulers, access rules, substitutes, panels, message
 * templates, categories and shell commands to per-area service singletons. Most methods are
 * one-line delegations that fetch the service through getInstance() and return its result
 * unchanged. The caller's DBConnection is passed straight through, and nothing here opens, commits
 * or closes it. Exceptions are left to propagate, except where a few methods wrap a DAOException
 * in a DogmaException.
 */
package com.tortezo.design;

import biz.lanrevik.apia.vo.DeleteResultVo;
import biz.lanrevik.apia.xml.Xml;

import com.tortezo.erd.Table;
import com.tortezo.security.DocumentTypeService;
import com.tortezo.security.FunctionalityService;
import com.talvalor.DogmaException;
import com.talvalor.UserData;
import com.talvalor.busClass.BusClassException;
import com.talvalor.busClass.object.Group;
import com.talvalor.busClass.object.Profile;
import com.talvalor.busClass.object.TaskSchedulerDate;
import com.talvalor.busClass.object.User;
import com.talvalor.business.labels.SubstituteService;
import com.talvalor.dao.BusEntAttCmbDAO;
import com.talvalor.dao.ProInstanceDAO;
import com.talvalor.dao.UsrDshPanelDAO;
import com.talvalor.dao.UsrDshPnlParameterDAO;
import com.talvalor.vo.ArtifactVo;
import com.talvalor.vo.AttributeVo;
import com.talvalor.vo.BpmnTimerProcessVo;
import com.talvalor.vo.BpmnTimerVo;
import com.talvalor.vo.BusClaParBindingVo;
import com.talvalor.vo.BusClaParameterVo;
import com.talvalor.vo.BusClassVo;
import com.talvalor.vo.BusEntAttCmbVo;
import com.talvalor.vo.BusEntFormVo;
import com.talvalor.vo.BusEntInstAsociationVo;
import com.talvalor.vo.BusEntInstCategoryVo;
import com.talvalor.vo.BusEntInstVisibilityVo;
import com.talvalor.vo.BusEntInstanceVo;
import com.talvalor.vo.BusEntPanelFormVo;
import com.talvalor.vo.BusEntProcessVo;
import com.talvalor.vo.BusEntRelExtendedVo;
import com.talvalor.vo.BusEntRelatedVo;
import com.talvalor.vo.BusEntStaRelationVo;
import com.talvalor.vo.BusEntStatusVo;
import com.talvalor.vo.BusEntityVo;
import com.talvalor.vo.CalendarFreeDaysVo;
import com.talvalor.vo.CalendarLaboralDaysVo;
import com.talvalor.vo.CalendarVo;
import com.talvalor.vo.CategoryVo;
import com.talvalor.vo.ClaTreeVo;
import com.talvalor.vo.CubeVo;
import com.talvalor.vo.DbConnectionVo;
import com.talvalor.vo.DocTypePermittedVo;
import com.talvalor.vo.DocumentVo;
import com.talvalor.vo.DshPanelVo;
import com.talvalor.vo.EntityDwColumnVo;
import com.talvalor.vo.EventVo;
import com.talvalor.vo.FormVo;
import com.talvalor.vo.FrmDocEventsVo;
import com.talvalor.vo.FrmFieldVo;
import com.talvalor.vo.FunctionalityVo;
import com.talvalor.vo.ImagesVo;
import com.talvalor.vo.MesTemTranslationsVo;
import com.talvalor.vo.MessagesTemplatesVo;
import com.talvalor.vo.MonBusEntFormVo;
import com.talvalor.vo.MonBusinessVo;
import com.talvalor.vo.MonProFormVo;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.ObjAccessVo;
import com.talvalor.vo.PanelVo;
import com.talvalor.vo.PnlParameterVo;
import com.talvalor.vo.PoolVo;
import com.talvalor.vo.ProEleBusEntFormVo;
import com.talvalor.vo.ProEleFormVo;
import com.talvalor.vo.ProElementVo;
import com.talvalor.vo.ProcessDwColumnVo;
import com.talvalor.vo.ProcessVo;
import com.talvalor.vo.ProfileVo;
import com.talvalor.vo.ProjectVo;
import com.talvalor.vo.ReportVo;
import com.talvalor.vo.RoleVo;
import com.talvalor.vo.SchBusClaActivityVo;
import com.talvalor.vo.SchemaVo;
import com.talvalor.vo.ShellCommandVo;
import com.talvalor.vo.SimSceProcessVo;
import com.talvalor.vo.SimScenarioVo;
import com.talvalor.vo.TaskSchedulerVo;
import com.talvalor.vo.TaskVo;
import com.talvalor.vo.TskLanguagesVo;
import com.talvalor.vo.TskSchExclusionDayVo;
import com.talvalor.vo.TskSchNumberVo;
import com.talvalor.vo.TskSchPrivilegeVo;
import com.talvalor.vo.TskSchTemplateVo;
import com.talvalor.vo.TskSchWeekVo;
import com.talvalor.vo.UsersSubstitutesVo;
import com.talvalor.vo.UsrDshPanelVo;
import com.talvalor.vo.UsrDshPnlParameterVo;
import com.talvalor.vo.WsPublicationVo;
import com.talvalor.vo.biSchemaDef.SchemaInfoVo;
import com.talvalor.vo.custom.BusEntAttsInfoVo;
import com.talvalor.vo.custom.BusEntInstExportVo;
import com.talvalor.vo.custom.CmbDataVo;
import com.talvalor.vo.custom.ExtProEleInstanceVo;
import com.talvalor.vo.custom.ProAdmResultVo;
import com.talvalor.vo.custom.ProDefinitionVo;
import com.talvalor.vo.custom.ProEleBusEntFormDepVo;
import com.talvalor.vo.custom.TaskSchedulerDateVo;
import com.talvalor.vo.custom.TaskSchedulerHistMonitorVo;
import com.talvalor.vo.custom.TaskSchedulerMonitorVo;
import com.talvalor.vo.custom.TskDefinitionVo;
import com.talvalor.vo.custom.WsParameterVo;
import com.talvalor.vo.filter.ArtifactFilterVo;
import com.talvalor.vo.filter.AttributeFilterVo;
import com.talvalor.vo.filter.BusClassFilterVo;
import com.talvalor.vo.filter.BusEntStatusFilterVo;
import com.talvalor.vo.filter.BusEntityFilterVo;
import com.talvalor.vo.filter.CalendarFilterVo;
import com.talvalor.vo.filter.CategoryFilterVo;
import com.talvalor.vo.filter.ClaTreeFilterVo;
import com.talvalor.vo.filter.DbConnectionFilterVo;
import com.talvalor.vo.filter.FormFilterVo;
import com.talvalor.vo.filter.MessagesTemplatesFilterVo;
import com.talvalor.vo.filter.MonitorBusinessFilterVo;
import com.talvalor.vo.filter.PanelFilterVo;
import com.talvalor.vo.filter.ProcessFilterVo;
import com.talvalor.vo.filter.ProjectFilterVo;
import com.talvalor.vo.filter.ReportFilterVo;
import com.talvalor.vo.filter.RolFilterVo;
import com.talvalor.vo.filter.ShellCommandFilterVo;
import com.talvalor.vo.filter.SimScenarioFilterVo;
import com.talvalor.vo.filter.TaskFilterVo;
import com.talvalor.vo.filter.TaskSchFilterVo;
import com.talvalor.vo.filter.UserSubstituteFilterVo;
import com.talvalor.vo.gen.BasicVo;
import com.talvalor.ws.AutogenerateWSDL.Attribute;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;

/**
 * Holds no state besides its own instance, so nothing carries over between calls and calls can
 * come in any order as far as this class is concerned. The few methods that do more than forward a
 * call are processReport, the two dashboard insert methods and the methods that wrap DAO
 * exceptions.
 */
public class DesignFacade {

	/**
	 * Built eagerly when the class is initialized, so getInstance() never returns null and needs
	 * no lazy check or lock.
	 */
	private static DesignFacade instance = new DesignFacade();
	
	/**
	 * Private so that the shared instance from getInstance() is the only way to get a facade.
	 */
	private DesignFacade(){
		
	}
	
	public static DesignFacade getInstance(){
		// Returns the same object on every call, so callers may cache it or fetch it again each
		// time.
		return instance;
	}
	
	/*****************************  TASKS ******************************************/
		
	public void insertTask(DBConnection connection, TskDefinitionVo tskDefVo, 
			Collection<DocumentVo> documentVos, Collection<TskLanguagesVo> tskLanguagesVos, Collection<ObjAccessVo> objAccessVos , UserData sesion) throws DogmaException{
		// The definition, its documents, per-language texts and access entries go to TaskService
		// together in one call, so they arrive as one unit; the session is forwarded for user
		// context.
		TaskService.getInstance().insertTask(connection, tskDefVo, documentVos, tskLanguagesVos, objAccessVos, sesion);
	}
			
	public void initTask(DBConnection connection, Integer envId, Integer tskId, String userCode) throws DogmaException {
		// Takes the environment id before the task id, the reverse of getTask. Both are Integer,
		// so a swap at a call site compiles and quietly passes the ids in the wrong order.
		TaskService.getInstance().initTask(connection, envId, tskId, userCode);
		
	}
	
	public Collection<TaskVo> getProcessTasksNames(DBConnection con, Integer proId, String code, boolean onlyHuman) throws DogmaException {
		// onlyHuman and code are forwarded untouched. Any filtering they imply happens in
		// TaskService.
		return TaskService.getInstance().getProcessTasksNames(con, proId, code, onlyHuman);	
	}
		
	public TaskVo getTask(DBConnection connection, Integer tskId, Integer envId) throws DogmaException {
		// Task id comes first and environment id second here, unlike initTask.
		return TaskService.getInstance().getTask(connection, tskId, envId);
	}
	
	public TaskVo getTaskVoByTskName(DBConnection connection, Integer envId, String tskName) throws DogmaException {
		// Looks a task up by its name within an environment rather than by id. The service method
		// is called getTaskByTaskName.
		return TaskService.getInstance().getTaskByTaskName(connection, envId, tskName);
	}
		
	/**
	 * Returns all the tasks defined in an environment
	 * @param connection
	 * @param envId
	 * @param lang
	 * @return
	 * @throws DogmaException
	 */
	public Collection<TaskVo> getAllTasks (DBConnection connection, Integer envId, String lang) 
		throws DogmaException{
		
		// Also passes lang, so any language-dependent texts are resolved by TaskService.
		return TaskService.getInstance().getAllTasks(connection, envId, lang);
	}
	
	/**
	 * Returns the navigation vo that is used to render the master grid for tasks
	 * @param connection
	 * @param envId
	 * @param page
	 * @param tskFilterVo
	 * @return
	 * @throws DogmaException
	 */
	public NavigationVo getTasksList(DBConnection connection, Integer envId, Integer page, TaskFilterVo tskFilterVo) 
	throws DogmaException{
		// page and the filter vo are forwarded as given. Paging and filtering are left entirely to
		// TaskService.
		return TaskService.getInstance().getTasksList(connection, envId, page, tskFilterVo);
	}
	
	/**
	 * Returns the dependencies having a task
	 * @param connection
	 * @param envId
	 * @param taskId
	 * @return
	 * @throws DogmaException
	 */
	public Collection<? extends BasicVo> getTaskDependencies(DBConnection connection, 
			Integer envId, Integer taskId) throws DogmaException{
		
		// The wildcard return type lets the service mix several BasicVo subtypes in one list, so
		// callers have to check each element's runtime type.
		return TaskService.getInstance().getTaskDependencies(connection, envId, taskId);
	}
	
	/**
	 * Updates a task
	 * @param connection
	 * @param tskDefinitionVo
	 * @param tskLanguagesVos
	 * @param objAccessVos
	 * @param userData
	 * @throws DogmaException
	 */
	public void updateTask(DBConnection connection, TskDefinitionVo tskDefinitionVo, 
			Collection<TskLanguagesVo> tskLanguagesVos, Collection<ObjAccessVo> objAccessVos, UserData userData) throws DogmaException{
		// Update takes no document collection, unlike insertTask, so documents cannot be changed
		// through this call.
		TaskService.getInstance().updateTask(connection, tskDefinitionVo, tskLanguagesVos, objAccessVos, userData);
	}
	
	/**
	 * Click on the icon trash on the master grid for task
	 * @param connection
	 * @param taskVos
	 * @param userData
	 * @throws DogmaException
	 */
	public Collection<Object> removeTasks (DBConnection connection, Collection<TaskVo> taskVos, UserData userData) throws DogmaException {
		// Returns whatever result collection TaskService builds for the removed tasks; the facade
		// does not inspect it.
		return TaskService.getInstance().removeTasks(connection, taskVos, userData);
	}
	
	/**
	 * Returns the task definition vo, Needed to render the windows to edit a task
	 * @param connection
	 * @param tskId
	 * @param envId
	 * @param userData
	 * @return
	 * @throws DogmaException
	 */
	public TskDefinitionVo getTaskDefinition(DBConnection connection, Integer tskId, Integer envId , UserData userData) 
		throws DogmaException{
		// The service method is getTskDefinition. The user data is forwarded so the service can
		// use the session.
		return TaskService.getInstance().getTskDefinition(connection, tskId, envId, userData);
	}
	
	/**
	 * Click on the clone button for task
	 * @param connection
	 * @param envId
	 * @param taskDefinitionVo
	 * @param userData
	 * @throws DogmaException
	 */
	public void cloneTask(DBConnection connection, Integer envId, TskDefinitionVo taskDefinitionVo, UserData userData) throws DogmaException{
		// envId is given separately from the definition vo and is forwarded as is.
		TaskService.getInstance().cloneTask(connection, envId, taskDefinitionVo, userData);
	}
	
	/**
	 * Get forms used by a task
	 * @param con
	 * @param envId
	 * @param tskId
	 * @param proId
	 * @return
	 * @throws DogmaException
	 */
	public Collection<ProEleBusEntFormVo> getAllTaskEntityForms (DBConnection con, Integer envId , Integer tskId, Integer proId) throws DogmaException {
		// Returns entity forms tied to the task within the given process. proId narrows the lookup
		// together with envId and tskId.
		return TaskService.getInstance().getAllTaskEntityForms(con, envId, tskId, proId);
	}
	
	/**
	 * Get process forms used by a task
	 * @param con
	 * @param envId
	 * @param taskId
	 * @param proId
	 * @return
	 * @throws DogmaException
	 */
	public Collection<ProEleFormVo> getAllTaskProcessForms(DBConnection con, Integer envId , Integer taskId, Integer proId) throws DogmaException {
		// Same lookup shape as getAllTaskEntityForms, but returns process-level forms instead of
		// entity forms.
		return TaskService.getInstance().getAllTaskProcessForms(con, envId, taskId, proId);
	}
	
	/**
	 * Return true if a task is transferible
	 * @param con
	 * @param tskId
	 * @param envId
	 * @return
	 * @throws DogmaException
	 */
	public boolean isTaskTransferible (DBConnection con, Integer tskId, Integer envId) throws DogmaException {
		// Task id comes before environment id here, matching getTask.
		return TaskService.getInstance().isTaskTransferible(con, tskId, envId);
	}
	
	
//	********************	ESTADOS	*******************
	
	public BusEntStatusVo getStatus(DBConnection connection, Integer staId, Integer envId) throws DogmaException{
		// Status id comes before environment id, as with getTask.
		return StatusService.getInstance().getStatus(connection, staId, envId);
	}
	
	public Collection <BusEntStatusVo> getAllStatus(DBConnection connection, Integer envId) 
		throws DogmaException{
		// Returns every status of the environment with no paging, unlike getStatusList.
		return StatusService.getInstance().getAllStatus(connection, envId);
	}
	
	public Collection <BusEntStatusVo> getStatusForEntity(DBConnection connection, Integer envId, Integer busEntId)
		throws DogmaException{
		// Narrows the statuses to one business entity by busEntId.
		return StatusService.getInstance().getStatusForEntity(connection,envId,busEntId);
	}
	
	public void insertStatus(DBConnection connection, BusEntStatusVo status, Collection<ObjAccessVo> list,UserData data) throws DogmaException{
		// The status vo and its access list are forwarded together with the session.
		StatusService.getInstance().insertStatus(connection, status, list,data);
	}
	
	public void updateStatus(DBConnection connection, BusEntStatusVo status, Collection<ObjAccessVo> list,UserData data) throws DogmaException{
		// Same argument shape as insertStatus, so both calls can share one prepared status and
		// access list.
		StatusService.getInstance().updateStatus(connection, status, list,data);
	}
	
	public DeleteResultVo removeStatus(DBConnection connection, Collection <BusEntStatusVo> col,String code) throws DogmaException{
		// Returns a DeleteResultVo, not a plain collection, so callers read the outcome of the
		// removal from that vo. code is forwarded in the last position.
		return StatusService.getInstance().removeStatus(connection, col,code);
	}
	
	public Collection<BasicVo> getStatusDependencies(DBConnection connection,
			Integer staId, Integer envId) throws DogmaException{
		// Status id comes before environment id, matching getStatus.
		return StatusService.getInstance().getStatusDependencies(connection, staId, envId);
	}
	
	/**
	 * 
	 * @param con
	 * @param page
	 * @return
	 * @throws DogmaException
	 */
	public NavigationVo getStatusList(DBConnection con,Integer envId ,Integer page, BusEntStatusFilterVo filterVo) 
													throws DogmaException{
		// The environment id comes before page, the same order as the other list methods in this
		// class.
		return StatusService.getInstance().getStatusList(con, envId ,page, filterVo);
	
	}
	
	public String getStatusXML(DBConnection con, String userCode,int envId) 
		throws DogmaException{
		// envId is a primitive int, so a null Integer from a caller fails with
		// NullPointerException while unboxing, before StatusService is reached.
		return StatusService.getInstance().getStatusXML(con, userCode, envId);
	}
	
	//***********************	ROLES	**********************
		
	public void insertRole(DBConnection connection, RoleVo roleVo, Collection<ObjAccessVo> lstObjAccess, UserData userData) throws DogmaException{
		// The role and its access list are passed with the session for user context.
		RoleService.getInstance().insertRole(connection, roleVo, lstObjAccess, userData);
	}
	
	public void updateRole(DBConnection connection, RoleVo roleVo, Collection<ObjAccessVo> lstObjAccess, UserData userData) throws DogmaException{
		// Same argument shape as insertRole.
		RoleService.getInstance().updateRole(connection, roleVo, lstObjAccess, userData);
	}
	
	public DeleteResultVo removeRole(DBConnection connection, Collection<RoleVo> roleVos, String userCode) throws DogmaException{
		// Removal returns a DeleteResultVo and takes only a user code, not the whole session.
		return RoleService.getInstance().removeRole(connection, roleVos, userCode);
	}
	
	public Collection<BasicVo> getRoleDependencies(DBConnection connection, Integer roleId, Integer envId) throws DogmaException{
		// Role id comes before environment id.
		return RoleService.getInstance().getRoleDependencies(connection, roleId, envId);
	}
	
	public RoleVo getRole(DBConnection connection, Integer roleId, Integer envId) throws DogmaException{
		// Role id comes before environment id, matching getRoleDependencies.
		return RoleService.getInstance().getRole(connection, roleId, envId);
	}
	
	public NavigationVo getRoleList(DBConnection con,Integer envId, Integer page, RolFilterVo rolFilterVo) throws DogmaException{
		// Paged list for a grid, with the role filter vo applied by RoleService.
		return RoleService.getInstance().getRoleList(con, envId, page, rolFilterVo);
	}
	
	public Collection<RoleVo> getAllEnvironmentRoles(DBConnection con, Integer envId) throws DogmaException{
		// Unpaged list of every role in the environment.
		return RoleService.getInstance().getAllEnvironmentRoles(con, envId);
	}
	
	// ************************* Project **********************
	
	public String getProjectsEnvXML(DBConnection connection, String lang , Integer envId) throws DogmaException{
		// Returns an XML string. lang comes before envId here, unlike most methods in this class.
		return ProjectService.getInstance().getProjectsEnvXML(connection, lang , envId);
	}
	
	public Collection<ProjectVo> getAllProjects(DBConnection connection, Integer envID) 
		throws DogmaException{
		
		// Unpaged list of the environment's projects.
		return ProjectService.getInstance().getAllProjects(connection, envID);
	}
	
	public Collection<BasicVo> getProjectDependencies(DBConnection connection, Integer envId, Integer prjId) throws DogmaException{
		// Environment id comes before project id here, the reverse of the order used for roles and
		// statuses.
		return ProjectService.getInstance().getProjectDependencies(connection, envId, prjId);
	}
	
	/****
	 * Provides the navigationVo data for Master grid.
	 * @param connection
	 * @param envId
	 * @param page
	 * @param projectFilterVo
	 * @return
	 * @throws DogmaException
	 */
	public NavigationVo getProjectsList(DBConnection connection, Integer envId ,Integer page ,ProjectFilterVo projectFilterVo) 
		throws DogmaException{
		// Paged list for a grid. Paging and filtering are left to ProjectService.
		return ProjectService.getInstance().getProjectsList(connection, envId, page, projectFilterVo);
	}

	
	public void insertProject(DBConnection connection, ProjectVo projVo, String code, 
			Collection<ObjAccessVo> lstObjAccess, Integer entityActionSource) throws DogmaException{
		// Takes a user code instead of a session, plus an entityActionSource integer that is
		// forwarded without being checked.
		ProjectService.getInstance().insertProject(connection,projVo, code, lstObjAccess,entityActionSource);
	}
	
	public void cloneDefaultProject(DBConnection connection, Integer envId , String code) throws DogmaException {
		 // Takes no project vo: ProjectService chooses which project to copy into the given
		 // environment.
		 ProjectService.getInstance().cloneDefaultProject(connection, envId, code);
	}
	
	public void updateProject(DBConnection connection, ProjectVo projVo, String code, 
			Collection<ObjAccessVo> lstObjAccess, Integer entityActionSource) throws DogmaException{
		// Same argument shape as insertProject, including entityActionSource.
		ProjectService.getInstance().updateProject(connection, projVo, code, lstObjAccess, entityActionSource);
	}
	
	public Collection<String> removeProjects(DBConnection connection, Collection<ProjectVo> projectVos, String code, Integer entityActionSource) 
	throws DogmaException{
		
		// Returns a collection of strings rather than a DeleteResultVo. entityActionSource is
		// forwarded as for insert and update.
		return ProjectService.getInstance().removeProjects(connection, projectVos, code, entityActionSource);
		
	}
	
	public ProjectVo getProject(DBConnection con, Integer envId , Integer prjId) 
		throws DogmaException{
		// Environment id comes before project id, matching getProjectDependencies.
		return ProjectService.getInstance().getProject(con, envId, prjId);
	}
	
	public ProjectVo getProjectByName(DBConnection con, Integer envId, String prjName) 
			throws DogmaException{
		// Looks a project up by name instead of by id.
		return ProjectService.getInstance().getProjectByName(con, envId, prjName);
	}
	
	//	 ************************* Clasificacion **********************
	
	
	
	public Collection<BasicVo> getClasificationDependencies(DBConnection connection, Integer envId, Integer claId) 
			throws DogmaException{
		// Environment id comes before classification id.
		return ClasificationService.getInstance().getClasificationDependencies(connection, envId, claId);
	}
	
	public ClaTreeVo getClasification(DBConnection con, Integer envId, Integer clasId)throws DogmaException{
		// Same id order as getClasificationDependencies.
		return ClasificationService.getInstance().getClasification(con, envId, clasId);
	}
	
	public String getClasificationXML(DBConnection con, Integer envId,Integer clasId,
			boolean requireFlow,UserData session)throws DogmaException{
		// requireFlow and the session are forwarded untouched, so the XML content depends on how
		// ClasificationService reads them.
		return ClasificationService.getInstance().getClasificationXML(con, envId, clasId, requireFlow,session);
	}
	
	public void insertClasification(DBConnection connection, ClaTreeVo vo, Collection<ObjAccessVo> lstObjAccess,
			UserData data) throws DogmaException{
		// The classification vo and its access list are persisted with the session for user
		// context.
		ClasificationService.getInstance().insertClasification(connection,vo,lstObjAccess,data);	
		
	}
	
	public void updateClasification(DBConnection con, ClaTreeVo claTreeVo, Collection<ObjAccessVo> lstObjAccess,
			UserData data) 
			throws DogmaException{
		// Same argument shape as insertClasification.
		ClasificationService.getInstance().updateClasification(con, claTreeVo, lstObjAccess,data);	
		
	}
	
	public void cloneClasification(DBConnection con, Integer envId, ClaTreeVo claTreeVo, UserData data) throws DogmaException {
		// envId is passed separately from the vo being cloned.
		ClasificationService.getInstance().cloneClasification(con, envId, claTreeVo, data);
	}
	
	public DeleteResultVo removeClasification(DBConnection con,
			Collection<ClaTreeVo> lstClaTreeVo, String userCode) throws DogmaException{
		// Returns a DeleteResultVo, like the other delete methods that take a user code.
		return ClasificationService.getInstance().removeClasification(con, lstClaTreeVo, userCode);
	}
	
	 
	/**
	 * Provides the navigationVo data for Master grid.
	 * @param con
	 * @param envId
	 * @param page
	 * @param clasFilterVo
	 * @return
	 * @throws DogmaException
	 */
	public NavigationVo getClasificationsList(DBConnection con, Integer envId , Integer page, ClaTreeFilterVo clasFilterVo) 
		throws DogmaException{
		
		// Paged list for a grid, filtered by the classification filter vo.
		return ClasificationService.getInstance().getClasificationsList(con, envId, page, clasFilterVo);
	}
	
	public Collection<ClaTreeVo> getEnvClasifications(DBConnection connection, Integer envId) throws DogmaException{
		// Unpaged list of the environment's classifications.
		return ClasificationService.getInstance().getEnvClasifications(connection, envId);
	}
	
	//	*****************************	CALENDAR	*********************************

	public Date calculateFinalDateProcess (DBConnection con, Integer calId, int hsClose) throws DogmaException{
		// One of four calculateFinalDateProcess overloads. This one takes a calendar id and a
		// number of hours, with no start date and no minutes.
		return CalendarService.getInstance().calculateFinalDateProcess(con, calId, hsClose);
	}
	
	/***
	 *	metodo que tiene todas las reglas de calendario
	 * @throws DogmaException 
	 */
	public Date calculateTotalTime(CalendarVo calendar, Date closeDate, Date openingDate) throws DogmaException {
		// Takes no DBConnection and works on the CalendarVo given. According to its Javadoc it
		// holds the calendar rules.
		return CalendarService.getInstance().calculateTotalTime(calendar, closeDate, openingDate);
	}
		
	public Date calculateNextDate(CalendarVo calendar, Date closeDate, Date openingDate) throws DogmaException{
		// Same inputs as calculateTotalTime, also without a connection, so both results can be
		// computed from one CalendarVo.
		return CalendarService.getInstance().calculateNextDate(calendar, closeDate, openingDate);
	}
	
	public Collection<Date[]> calculateTotalPeriods(CalendarVo calendar,
			Date actualTime, Date openingDate) throws DogmaException{
		// Returns a collection of Date arrays, one per period. No connection is passed.
		return CalendarService.getInstance().calculateTotalPeriods(calendar, actualTime, openingDate);
	}
	
	/***
	 * Chequea si un dia es laboral o no. 
	 * */
	public int checkCalendarDay(CalendarVo calendar, Date day) throws DogmaException {
		// Returns an int classification of the day instead of a boolean. The meaning of each value
		// is defined in CalendarService.
		return CalendarService.getInstance().checkCalendarDay(calendar, day);
	}	

	/**
	 * devuelve un date con el proximo dia laboral del calendario tomando en consideracion (feriados y habiles);
	 * **/
	public Date getNextCalendarDay(CalendarVo calendar, Date day ) throws DogmaException{
		// Overload that works only on the given CalendarVo. The other getNextCalendarDay overloads
		// read from the database or from explicit day collections.
		return CalendarService.getInstance().getNextCalendarDay(calendar, day);
	}
	
	public void initCalendar(DBConnection con, Integer calId, String userCode) throws DogmaException {
		 // Calendar initialization takes no environment id, only the calendar id and the user
		 // code.
		 CalendarService.getInstance().initCalendar(con, calId, userCode);
	}
	
	public Collection<CalendarVo> getAllCalendars(DBConnection connection) throws DogmaException{ 
		// Takes no environment id, so the list is not scoped to an environment here.
		return CalendarService.getInstance().getAllCalendars(connection);
	}
	
	public CalendarVo getCalendar(DBConnection connection,
			Integer calendarId) throws DogmaException {
		// Lookup by id alone, with no environment id.
		return CalendarService.getInstance().getCalendar(connection, calendarId);
	}
	
	public Date calculateFinalDateProcess(DBConnection connection, Date initDate,
			Integer calendarId, int hsClose) throws DogmaException {
		// Overload with an explicit start date. The other overloads without initDate leave the
		// start point to CalendarService.
		return CalendarService.getInstance().calculateFinalDateProcess(connection, initDate, calendarId, hsClose);
		
	}
	
	public CalendarVo getCalendarByName(DBConnection connection, String calName) throws DogmaException {
		// Lookup by calendar name instead of id.
		return CalendarService.getInstance().getCalendarByName(connection, calName);
	}
	
	public Date calculateFinalDateProcess (DBConnection con, Integer calId, int countHs , int countMinutes) 
		throws DogmaException {
		// Overload with separate hour and minute counts. With two trailing ints it is chosen over
		// the (calId, hsClose) form.
		return CalendarService.getInstance().calculateFinalDateProcess(con, calId, countHs, countMinutes);
	}
	
	public Date calculateFinalDateProcess(DBConnection connection, Date initDate,
			Integer calendarId, int hsClose , int minutes) throws DogmaException {
		// The most specific overload: explicit start date plus hours and minutes.
		return CalendarService.getInstance().calculateFinalDateProcess(connection, initDate, calendarId, hsClose, minutes);
	}
	/**
	 * Deprecated counterpart that returns a Double, while getDaysBetweenTwoDates below returns an
	 * Integer.
	 */
	@Deprecated
	public Double getCalendarLaboralDays(DBConnection con ,Integer calendarId , Date closeDate , Date openingDate) throws DogmaException {
		// Returns a Double, while the other counting methods below return Integer.
		return CalendarService.getInstance().getCalendarLaboralDays(con, calendarId, closeDate, openingDate);
	}
	
	public Integer getDaysBetweenTwoDates(DBConnection con ,Integer calendarId , Date closeDate, Date openingDate) throws DogmaException {
		// closeDate comes before openingDate, as in the other counting methods, so a call site
		// must keep that order.
		return CalendarService.getInstance().getDaysBetweenTwoDates(con, calendarId, closeDate, openingDate);
	}
	public Integer getHoursBetweenTwoDates(DBConnection con ,Integer calendarId , Date closeDate , Date openingDate) throws DogmaException {
		// Same argument order as getDaysBetweenTwoDates, but counted in hours.
		return CalendarService.getInstance().getHoursBetweenTwoDates(con, calendarId, closeDate, openingDate);
	}	
	
	public Integer getMinutesBetweenTwoDates(DBConnection con ,Integer calendarId , Date closeDate , Date openingDate) throws DogmaException {
		// Same argument order as the other counting methods, but counted in minutes.
		return CalendarService.getInstance().getMinutesBetweenTwoDates(con, calendarId, closeDate, openingDate);
	}

	public Date getNextCalendarDay(DBConnection con, Integer calendarId , Date day, Integer dayTypeId, boolean workingDay) throws DogmaException {
		// Database-backed overload: dayTypeId and workingDay are passed on to choose which kind of
		// day is searched for.
		return CalendarService.getInstance().getNextCalendarDay(con, calendarId ,day, dayTypeId, workingDay);
	}
	
	public Collection<BasicVo> getCalendarDependencies(DBConnection connection, Integer calendarId) 
		throws DogmaException{
		// Takes only the calendar id, with no environment id.
		return CalendarService.getInstance().getCalendarDependencies(connection, calendarId);
	}
	
	/**
	 * 
	 * @param con
	 * @param page
	 * @return
	 * @throws DogmaException
	 */
	public NavigationVo getCalendarList(DBConnection con,Integer envId ,Integer page, CalendarFilterVo fVo) throws DogmaException{
		// Paged list for a grid, with the calendar filter vo.
		return CalendarService.getInstance().getCalendarList(con, envId, page, fVo);
	}
	
	public void insertCalendar(DBConnection con, CalendarVo calVo, Collection<CalendarFreeDaysVo> lstFreeDays,
			Collection<CalendarLaboralDaysVo> lstLaboralDays, String userCode) throws DogmaException{
		// Free days and working days are given as two separate collections and persisted with the
		// calendar in one call.
		CalendarService.getInstance().insertCalendar(con, calVo, lstFreeDays, lstLaboralDays, userCode);
	}
	
	public void updateCalendar(DBConnection con, CalendarVo calVo, Collection<CalendarFreeDaysVo> lstFreeDays,
			Collection<CalendarLaboralDaysVo> lstLaboralDays, String userCode) throws DogmaException{
		// Same argument shape as insertCalendar, so both collections are supplied again on update.
		CalendarService.getInstance().updateCalendar(con, calVo, lstFreeDays, lstLaboralDays, userCode);
	}
	
	public Collection<String> removeCalendar(DBConnection con, Collection<CalendarVo> calendars, String code) 
	throws DogmaException{
		// Returns a collection of strings, like removeProjects, rather than a DeleteResultVo.
		return CalendarService.getInstance().removeCalendar(con, calendars, code);
	}
	
	public CalendarVo getCalendarForProcess(DBConnection con, Integer envId, Integer proId) 
		throws DogmaException {
		// The service method is getProCalendar and looks up the calendar used by a process.
		return CalendarService.getInstance().getProCalendar(con, envId, proId);
	}
	
	public void cloneCalendar(DBConnection con, Integer envId, CalendarVo calVo, UserData data) throws DogmaException {
		// envId is passed separately from the vo being cloned.
		CalendarService.getInstance().cloneCalendar(con, envId, calVo, data);
	}
	public Collection<CalendarFreeDaysVo> getCalendarFreeDays(DBConnection con, Integer calId) throws DogmaException{
		// Free days for one calendar, by id alone.
		return CalendarService.getInstance().getCalendarFreeDays(con, calId);
	}
	public Collection<CalendarLaboralDaysVo> getCalendarLaboralDays(DBConnection con, Integer calId) throws DogmaException{
		// Overload by arity: unlike the deprecated four-argument form, this one returns the stored
		// working-day rows as a collection.
		return CalendarService.getInstance().getCalendarLaboralDays(con, calId);
	}

	public int checkCalendarDay(DBConnection con, Integer calendarId, Date day) throws DogmaException{
		// Database-backed version of checkCalendarDay that takes the calendar id instead of a
		// CalendarVo.
		return CalendarService.getInstance().checkCalendarDay(con, calendarId, day);
	}
	
	public Date getNextCalendarDay(Collection<CalendarFreeDaysVo> freeDays,
			Collection<CalendarLaboralDaysVo> CalendarLabDaysVoCol, Date day,
			boolean setDeclaredTimeFinishWorkDay) throws DogmaException {
		// Overload that takes free days and working days directly, with no connection and no
		// CalendarVo. setDeclaredTimeFinishWorkDay is forwarded as is.
		return CalendarService.getInstance().getNextCalendarDay(freeDays, CalendarLabDaysVoCol, day, setDeclaredTimeFinishWorkDay);
	}
	
	
	// -------------------------------------------------------------
	// DATA DICTIONARY
	// -------------------------------------------------------------

	/**
	 * Inserts a data dictionary into Database
	 * 
	 * @param connection
	 * @param ddicVo
	 * @param accessList
	 * @throws DogmaException
	 */
	public void insertAttribute(DBConnection connection, AttributeVo ddicVo,
			Collection<ObjAccessVo> accessList, UserData sesion) throws DogmaException {
		// The attribute vo and its access list are persisted with the session.
		DataDictionaryService.getInstance().insertAttribute(connection, ddicVo, accessList, sesion);
	}

	/**
	 * Retrieves a data dictionary from database
	 * 
	 * @param connection
	 * @param envId
	 * @param ddicName
	 * @return
	 * @throws DogmaException
	 */
	public AttributeVo getAttribute(DBConnection connection, Integer envId,
			String ddicName) throws DogmaException {
		// Lookup by name. Environment id comes first here, while getDataDictionary passes the id
		// before the environment.
		return DataDictionaryService.getInstance().getAttribute(connection, envId, ddicName);
	}

	/**
	 * @param con
	 * @param envId
	 * @param attId
	 * @return
	 * @throws DogmaException
	 */
	public AttributeVo getAttributeByIdForBI(DBConnection con, Integer envId, Integer attId) throws DogmaException{
		// Variant of the lookup by id; its name marks it for BI use, and it takes the environment
		// id before the attribute id.
		return DataDictionaryService.getInstance().getAttributeByIdForBI(con, envId, attId);
	}

	/**
	 * 
	 * @param connection
	 * @param optional
	 * @param ddicName
	 * @param getAttLoaded
	 * @param envId
	 * @return
	 * @throws DogmaException
	 */
	public String getDataDictionarysXML(DBConnection connection, String optional,
			String ddicName, boolean getAttLoaded, int envId) throws DogmaException {
		// envId is a primitive int, so a null Integer from a caller fails while unboxing, before
		// DataDictionaryService is reached.
		return DataDictionaryService.getInstance().getDataDictionarysXML(connection, optional, ddicName, getAttLoaded, envId);
	}

	/**
	 * Cargar desde archivo.
	 * 
	 * @param con
	 * @param dbConnVo
	 * @param tableNames
	 * @param envId
	 * @param userCode
	 * @return
	 * @throws DogmaException
	 */
	public Collection<Object> updateAttributes(DBConnection con, DbConnectionVo dbConnVo, Collection<String> tableNames, Integer envId, String userCode)
			throws DogmaException {
		// Overload that takes a connection vo and the chosen table names, so only those tables are
		// processed.
		return DataDictionaryService.getInstance().updateAttributes(con, dbConnVo, tableNames, envId, userCode);
	}

	/**
	 * recargar todos 
	 * 
	 * @param con
	 * @param userCode
	 * @param envId
	 * @param stackTrace
	 * @return
	 * @throws DogmaException
	 */
	public Collection<Object> updateAttributes(DBConnection con, String userCode, Integer envId, String stackTrace)
			throws DogmaException {
		// Overload without table names. According to its Javadoc it reloads everything, and
		// stackTrace is forwarded as a plain string.
		return DataDictionaryService.getInstance().updateAttributes(con, userCode, envId, stackTrace);
	}
	
	/**
	 * Retrieves the names of the tables of a db connection
	 * 
	 * @param con
	 * @param dbConnName
	 * @return
	 * @throws DogmaException
	 */
	public Collection<String> getTables(DBConnection con, String dbConnName) throws DogmaException {
		// Takes the name of the database connection, not an id or a vo.
		return DataDictionaryService.getInstance().getTables(con, dbConnName);
	}
	
	/**
	 * Retrieves the names of the views of a db connection
	 * 
	 * @param con
	 * @param dbConnName
	 * @return
	 * @throws DogmaException
	 */
	public Collection<String> getViews(DBConnection con, String dbConnName) throws DogmaException {
		// Same input as getTables, but returns view names.
		return DataDictionaryService.getInstance().getViews(con, dbConnName);
	}
		
	/**
	 * Provides the dependencies for a DDIC
	 * @param connection
	 * @param envId
	 * @param attIds
	 * @return
	 * @throws DogmaException
	 */
	public Collection<BasicVo> getAttrDependencies(DBConnection connection, Integer envId, Integer attIds) 
			throws DogmaException{
		// attIds is a single Integer, despite its plural name.
		return DataDictionaryService.getInstance().getAttrDependencies(connection, envId, attIds);
	}
	
	/**
	 * Checks the attributes that have no dependencies
	 * @param con
	 * @param attFilterVo
	 * @param entId
	 * @throws DogmaException
	 */
	public void checkAttributesWithoutDependencies (DBConnection con, AttributeFilterVo attFilterVo, Integer entId) throws DogmaException{
	   // Returns nothing, so any outcome shows only through the arguments passed in or through
	   // what DataDictionaryService stores.
	   DataDictionaryService.getInstance().checkAttrWithoutDependencies(con, attFilterVo, entId);
	}
	
	/**
	 * Clonar attriburo
	 * @param con
	 * @param attributeVo
	 * @param userData
	 * @throws DogmaException
	 */
	public void cloneAttribute(DBConnection con, AttributeVo attributeVo, UserData userData) throws DogmaException{
		// No environment id is passed; the service takes what it needs from the vo or the session.
		DataDictionaryService.getInstance().cloneAttribute(con, attributeVo, userData);
	}
	
	/**
	 * actualizar un attributo
	 * @param con
	 * @param attributeVo
	 * @param lstObjAccess
	 * @param userData
	 * @throws DogmaException
	 */
	public void updateAttribute(DBConnection con, AttributeVo attributeVo, Collection<ObjAccessVo> lstObjAccess, UserData userData)
	throws DogmaException{	
		// The attribute and its access list are updated with the session.
		DataDictionaryService.getInstance().updateAttribute(con,attributeVo,lstObjAccess,userData);
	}
	
	/***
	 * 
	 * @param con
	 * @param lstAttributeVo
	 * @param userData
	 * @throws DogmaException
	 */
	public DeleteResultVo removeDataDictionary(DBConnection con, Collection<AttributeVo> lstAttributeVo,UserData userData)
	throws DogmaException{
		// The service method is removeAttribute. It takes the whole session instead of a user code
		// and returns a DeleteResultVo.
		return DataDictionaryService.getInstance().removeAttribute(con, lstAttributeVo,userData);
	}
	
	public AttributeVo getDataDictionary(DBConnection connection, Integer ddId, Integer envId) throws DogmaException {
		// Calls the getAttribute overload that takes two Integer ids, with the attribute id before
		// the environment id, unlike the name lookup above.
		return DataDictionaryService.getInstance().getAttribute(connection, ddId, envId);
		
	}


	public boolean idDataUsed(DBConnection con, Integer attId, Integer envId) throws DogmaException{
		// The service method is isAttributeUsed. Attribute id comes before environment id.
		return DataDictionaryService.getInstance().isAttributeUsed(con, attId, envId);
	}
	
	public boolean idDataQueryUsed(DBConnection con, Integer ddId, Integer envId) throws DogmaException{
		// The service method is isAttributeUsedAtQuery, with the same id order as idDataUsed.
		return DataDictionaryService.getInstance().isAttributeUsedAtQuery(con, ddId, envId);
	}
	
	public NavigationVo getAttributeList(DBConnection connection, Integer envId , Integer page, AttributeFilterVo filterVo) 
	throws DogmaException{
		// Paged list for a grid, with the attribute filter vo.
		return DataDictionaryService.getInstance().getAttributeList(connection, envId, page, filterVo);
	}
	
	public String exportAttributesExcel (DBConnection connection, Integer envId , String lang, UserData userData) throws DogmaException {
		// Returns a String produced by DataDictionaryService. lang and the user data are forwarded
		// for the export.
		return DataDictionaryService.getInstance().exportAttributesExcel(connection, envId, lang, userData);
	}

	public Collection<AttributeVo> getAttributes (DBConnection con, Integer envId ) throws DogmaException {
		// Unpaged list of the environment's attributes.
		return DataDictionaryService.getInstance().getAttributes(con, envId);
	}
	
	public Collection<AttributeVo> getFormAttributes(DBConnection con, Integer ddId, Integer envId) throws DogmaException {
		// Attribute id comes before environment id, as in getDataDictionary.
		return DataDictionaryService.getInstance().getFormAttributes(con, ddId, envId);
	}
	
	//	********************	SIMULACION	************************
	
	public SimScenarioVo getSimScenario(DBConnection connection, Integer envId, Integer simScenId, UserData userData) throws DogmaException {
		// The user data is passed with the lookup so the service can use the session.
		return SimScenarioService.getInstance().getSimScenario(connection, envId, simScenId,userData);
	} 
	
	public NavigationVo getSimScenarioList(DBConnection con, Integer envId , Integer page, SimScenarioFilterVo simScenarioFilterVo) 
			throws DogmaException{
		// Paged list for a grid, with the scenario filter vo.
		return SimScenarioService.getInstance().getSimScenarioList(con, envId, page, simScenarioFilterVo);
	}
	
	public void updateSimScenario (DBConnection con, SimScenarioVo simScenVo, Collection<ObjAccessVo> lstObjAccess, UserData userData) throws DogmaException{
		// The scenario and its access list are updated together.
		SimScenarioService.getInstance().updateSimScenario(con, simScenVo, lstObjAccess, userData);
	}
	
	public void insertSimScenario (DBConnection con, SimScenarioVo scenVo,Collection<ObjAccessVo> list, UserData sesion) throws DogmaException {
		// Same argument shape as updateSimScenario.
		SimScenarioService.getInstance().insertSimScenario(con, scenVo, list, sesion);
		
	}
	
	public void cloneSimScenario(DBConnection con, Integer envId ,SimScenarioVo simScenVo, UserData data) throws DogmaException {
		// envId is passed separately from the vo being cloned.
		SimScenarioService.getInstance().cloneSimScenario(con, envId, simScenVo, data);
	}
	
	public SimSceProcessVo getFullSimSceProcessVo(DBConnection con, Integer envId , Integer proId, Integer simScenId, UserData data) throws DogmaException{
		// Process id comes before scenario id, and both are scoped by envId.
		return SimScenarioService.getInstance().getFullSimSceProcessVo(con, envId, proId, simScenId, data);
	}
	
	public Collection<Object> removeSimScenario (DBConnection con, Collection<SimScenarioVo> lstSimScenarioVo, UserData data) throws DogmaException{
		// Returns a collection of objects, like removeTasks, rather than a DeleteResultVo.
		return SimScenarioService.getInstance().removeSimScenario(con, lstSimScenarioVo, data);
	}

	public Collection<SimScenarioVo> getScenariosProcess (DBConnection con, Integer envId , Integer proId) throws DogmaException {
		// Lists the scenarios linked to one process.
		return SimScenarioService.getInstance().getScenariosProcess(con, envId, proId);
	}
	
	public void removeProcessOfScenarios (DBConnection con, Integer envId , Integer proId, UserData data) throws DogmaException {
		// Removes one process from scenarios, while removeSimScenario deletes whole scenarios.
		SimScenarioService.getInstance().removeProcessOfScenarios(con, envId, proId, data);
	}
	
	// ********************** IMAGENES ****************************

	
	public Collection<ImagesVo> getImages(DBConnection con, boolean iconsOnly) throws DogmaException{
		// iconsOnly narrows the result. No environment id is passed, so images are not scoped by
		// environment here.
		return ImagesService.getInstance().getImages(con, iconsOnly);
	}
	
	public Collection<ImagesVo> getImagesFilteredByName(DBConnection con, String filterName) throws DogmaException{
		// Filters by name text instead of the icon flag.
		return ImagesService.getInstance().getImagesFilteredByName(con, filterName);
	}
	
	public void addImage(DBConnection con, byte[] image,String fileName,String code, String urlBase, String separator ) throws DogmaException{
		// The raw bytes, file name, URL base and path separator are forwarded as given. How the
		// file is stored is up to ImagesService.
		ImagesService.getInstance().addImage(con, image, fileName, code, urlBase, separator);
	}
	/**
	 * Delete de archivo de la carpeta images del servidor segun el path y su correspondiente del vo en la DB de Apia
	 * **/
	
	public void removeImage(DBConnection con , String path,String separator) throws DogmaException{
		// Identifies the image by its path. separator is forwarded for building that path.
		ImagesService.getInstance().removeImage(con, path, separator);
	}
	
	/**
	 * image exist as dependencie in some other item.
	 * **/
	
	public boolean getImageDependencies(DBConnection con , String pathWithVar) throws DogmaException{
		// Returns a boolean from getDependencies. getImageDependenciesCol returns the matching
		// items themselves.
		return ImagesService.getInstance().getDependencies(con, pathWithVar);
	}
	
	public Collection<BasicVo> getImageDependenciesCol(DBConnection con , String pathWithVar) throws DogmaException{
		// Same key as getImageDependencies, but returns the dependent items as a list.
		return ImagesService.getInstance().getImageDependencies(con, pathWithVar);
	}
	
	
	public ImagesVo getImageVo(DBConnection con , String pathWithVar) throws DogmaException{
		// Looks the image up by the same path key used by the dependency checks.
		return ImagesService.getInstance().getImageVo(con, pathWithVar);
	}
	
	public void updateImage(DBConnection con , String pathWithVar, ImagesVo imgVo, String separator) throws DogmaException{
		// The path key selects the stored image and imgVo carries the new values.
		ImagesService.getInstance().updateImage(con, pathWithVar, imgVo, separator);

	}
	
	// *****************	FLASH	**********************************
	
	public String getFlashXmlAttributes(DBConnection con, Integer proId, String userCode, Integer envId , Integer excludeDdic, String signType) 
		throws DogmaException {
		// Returns an XML string. excludeDdic and signType are forwarded to decide which attributes
		// are left out.
		return FlashService.getInstance().getAttributesXML(con, proId, userCode, envId,excludeDdic,signType);
	}
	
	public String getFlashXmlWSAttributes(DBConnection con, Integer proId, String userCode, Integer envId , Integer excludeDdic) 
	throws DogmaException {
	// Web-service flavor of getFlashXmlAttributes. It takes no signType.
	return FlashService.getInstance().getWSAttributesXML(con, proId, userCode, envId,excludeDdic);
}
	
	public String getFlashXmlForms(DBConnection con, Integer proId, String userCode) throws DogmaException {
		// All of these getFlashXml methods are scoped by process id and user code and return XML
		// as a String.
		return FlashService.getInstance().getFormsXML(con, proId, userCode);
	}
	
	public String getFlashXmlPools(DBConnection con, Integer proId, String userCode) throws DogmaException {
		// Same argument shape as getFlashXmlForms.
		return FlashService.getInstance().getPoolsXML(con, proId, userCode);
	}
	
	public String getFlashXmlProcesses(DBConnection con, Integer proId, String userCode) throws DogmaException {
		// Same argument shape as getFlashXmlForms.
		return FlashService.getInstance().getProcessesXML(con, proId, userCode);
	}
	
	public String getFlashXmlRoles(DBConnection con, Integer proId, String userCode) throws DogmaException {
		// Same argument shape as getFlashXmlForms.
		return FlashService.getInstance().getRolesXML(con, proId, userCode);
	}
	
	public String getFlashXmlTasks(DBConnection con, Integer proId, String userCode) throws DogmaException {
		// Same argument shape as getFlashXmlForms.
		return FlashService.getInstance().getTasksXML(con, proId, userCode);
	}
	
	public String getFlashXmlBusEntForms(DBConnection con, Integer proId, Integer busEntId, String userCode) throws DogmaException {
		// Adds busEntId to the process scope, so only that entity's forms are described.
		return FlashService.getInstance().getBusEntFormsXML(con, proId, busEntId, userCode);
	}
	

	/***
	 * obtener las clases cargadas en proyecto
	 * @param con	connection
	 * @param proId	id del proceso
	 * @param lang	idioma
	 * @param load
	 * @return
	 * @throws DogmaException
	 */
	public Collection<BusClassVo> getBusClass(DBConnection con, Integer proId, String lang, boolean load) throws DogmaException {
		// Returns the class vos themselves. getFlashXmlBusClass below returns the same set as XML.
		return  FlashService.getInstance().getBusClass(con, proId, lang, load);
	}
	
	/***
	 * obtener xml de las clases cargadas en proyecto
	 * @param con	connection
	 * @param proId	id del proceso
	 * @param lang	idioma
	 * @param load
	 * @return		xml
	 * @throws DogmaException
	 */
	public String getFlashXmlBusClass(DBConnection con, Integer proId, String lang, boolean load) throws DogmaException {
		// Same arguments as getBusClass, but FlashService serializes the result to XML.
		return FlashService.getInstance().getBusClassXML(con, proId, lang, load);
	}
	
	public String getFlashXmlEventsXML(DBConnection con, String userCode,String proCode) 
		throws DogmaException {
		// Calls the three-argument getEventsXML. getFlashXmlEvents below calls the four-argument
		// one.
		return FlashService.getInstance().getEventsXML(con, userCode, proCode);
	}

	
	public Collection<BusClaParameterVo> getBindings(DBConnection con, Integer classId, Integer envId) 
		throws DogmaException{
		// Returns the parameter vos. getFlashXmlBindings returns them as XML and takes an extra
		// user code.
		return FlashService.getInstance().getBindings(con, classId, envId);
	}
	/***
	 * obtener xml de los parametros de una clase 
	 * @param con	connection
	 * @param classId		id de la clase
	 * @param envId
	 * @param userCode
	 * @return		xml
	 * @throws DogmaException
	 */
	public String getFlashXmlBindings(DBConnection con, Integer classId,
			Integer envId, String userCode) throws DogmaException {
		// XML counterpart of getBindings; userCode is forwarded as well.
		return FlashService.getInstance().getBindingsXML(con, classId, envId, userCode);
	}
	
	/***
	 * Obtener el xml para las validaciones del flash.
	 * @param con
	 * @param session
	 * @param saving
	 * @return
	 * @throws DogmaException
	 */
	public String getFlashXmlProperties(DBConnection con, UserData session, boolean saving) throws DogmaException {
		// saving is forwarded so the service can tell a validation done at save time from other
		// calls.
		return FlashService.getInstance().getPropertiesXML(con, session, saving);
	}
	
	/***
	 * Obtener el xml de un formulario.
	 * @param con
	 * @param envId
	 * @param formId
	 * @return
	 * @throws DogmaException
	 */
	public String getFlashXmlForm(DBConnection con, Integer envId,
			Integer formId) throws DogmaException {
		// Environment id comes before form id.
		return FlashService.getInstance().getFormXML(con, envId, formId);
		
	}
	
	/***
	 * obtener los atributos de una entidad.
	 * @param con
	 * @param envId
	 * @param value
	 * @return
	 * @throws DogmaException
	 */
	public Collection<CmbDataVo> getEntityAtts(DBConnection con, Integer envId, Integer value)
		throws DogmaException{
			// value is the id of the entity whose attributes are listed. The result holds combo
			// items.
			return FlashService.getInstance().getEntityAtts(con, envId, value);
	}
	
	
	/***
	 * obtener el xml de los atributos de una entidad.
	 * @param con
	 * @param envId
	 * @param value
	 * @return
	 * @throws DogmaException
	 */
	public String getFlashXmlEntityAtts(DBConnection con, Integer envId,
			Integer value) throws DogmaException {
		// XML counterpart of getEntityAtts, with the same arguments.
		return FlashService.getInstance().getEntityAttsXML(con, envId, value);
	}
	
	public String getFlashXmlEntities(DBConnection connection, Integer envId) 
		throws DogmaException {
		// XML of the environment's entities. getEntities lists the same kind of data as vos.
		return FlashService.getInstance().getEntitiesXML(connection, envId);
	}

	public String getFlashXmlEvents(DBConnection con, String proCode,
			String lang, String path) throws DogmaException {
		// Four-argument getEventsXML: process code, language and path. Compare
		// getFlashXmlEventsXML.
		return FlashService.getInstance().getEventsXML(con, proCode, lang, path);
	}
	
	public Collection<EventVo> getEvents(DBConnection con, String proCode, String lang, String path) throws DogmaException {
		// Same arguments as getFlashXmlEvents, but returns EventVo objects instead of XML.
		return FlashService.getInstance().getEvents(con, proCode, lang, path);
	}

	/**
	 * Get the data to return with the grid modal query
	 */
	public String getFlashXmlModalQuery(DBConnection con, Integer envId, String modalCode) throws DogmaException {
		// Returns XML describing the modal query identified by modalCode.
		return FlashService.getInstance().getModalQueryXML(con, envId, modalCode);
	}
	/**
	 * Provides the data corresponding to the XML above
	 */
	public Collection<? extends BasicVo> getModalData(DBConnection con, Integer queryId, String userCode, String idAtt) 
	throws DogmaException {
		// Passes false as the last argument, so idAtt is treated as an id value and not as search
		// text. Compare getModalDataContaining, which passes true.
		return FlashService.getInstance().getModalData(con, queryId, userCode, idAtt,false);
	}
	public Collection<? extends BasicVo> getModalDataContaining(DBConnection con,
			Integer queryId, String userCode, String textContain) 
	throws DogmaException {
		// Uses the same service overload as getModalData but passes true, so textContain fills the
		// idAtt slot as search text.
		return FlashService.getInstance().getModalData(con, queryId, userCode, textContain,true);
	}
	public Collection<? extends BasicVo> getModalDataFiltered(DBConnection con,
			String queryCode, Object id, String userCode) throws DogmaException {
		// Calls a different getModalData overload whose argument order is userCode, queryCode, id,
		// not the order of this method's parameters.
		return FlashService.getInstance().getModalData(con, userCode, queryCode, id);
	}
	
	public String getFlashXmlModalData(DBConnection con, Integer queryId,
			String userCode, String idAtt) throws DogmaException {
		// XML form of getModalData, with the same id-based arguments.
		return FlashService.getInstance().getModalDataXML(con, queryId, userCode, idAtt);
	}
	
	public String getFlashXmlStatus(DBConnection con, Integer proId, 
			Integer tskId) throws DogmaException{
		// Returns XML of the statuses available to one task of the process.
		return FlashService.getInstance().getStatusXML(con, proId, tskId);
				
	}
	
	public String getFlashXmlCustomTasks(DBConnection con, Integer envId, 
			String userCode) throws DogmaException{
		// Returns a String of custom tasks for the environment. The service method is
		// getCustomTasks.
		return FlashService.getInstance().getCustomTasks(con, envId, userCode);
				
	}

	//*****************************   ARTIFACTS	************************
	
	public NavigationVo getArtifactList(DBConnection con, Integer envId, Integer page, ArtifactFilterVo artifactFVo) throws DogmaException {
		// Paged list for a grid, with the artifact filter vo.
		return ArtifactService.getInstance().getArtifactList(con, envId, page, artifactFVo);
	}

	public void insertArtifact(DBConnection con, ArtifactVo artifactVo,
			UserData sesion) throws DogmaException{
		// Insert takes no access list, unlike most other insert methods here.
		ArtifactService.getInstance().insertArtifact(con, artifactVo, sesion);
		
	}

	public void updateArtifact(DBConnection con, ArtifactVo artifactVo,
			UserData sesion) throws DogmaException {
		// Same argument shape as insertArtifact.
		ArtifactService.getInstance().updateArtifact(con, artifactVo, sesion);
		
	}

	public Collection<String> removeArtifact(DBConnection con, Collection<ArtifactVo> lstArtifactVos, String userCode)
		throws DogmaException {
		// Returns a collection of strings and takes only a user code.
		return ArtifactService.getInstance().removeArtifact(con, lstArtifactVos, userCode);
	}

	public Collection<? extends BasicVo> getArtifactDependencies(DBConnection con,
			Integer artifactId, Integer envId) throws DogmaException{
		// Artifact id comes before environment id here, while getArtifact takes environment first.
		return ArtifactService.getInstance().getArtifactDependencies(con, artifactId, envId);
	}
	
	public ArtifactVo getArtifact(DBConnection con, Integer envId, Integer artifactId) throws DogmaException{
		// Environment id comes before artifact id.
		return ArtifactService.getInstance().getArtifact(con, envId, artifactId);
	}
	
	
	//***************************	BPMN	**********************************
		
	public Collection<BpmnTimerVo> getBpmnTimerEndingTasks (DBConnection con) throws DogmaException {
		// Takes only a connection; no environment or process scope is passed.
		return BPMNService.getInstance().getTimerEndingTasks(con);
	}

	public BpmnTimerVo getBpmnTimerTasks (DBConnection con,BpmnTimerVo timerVo) throws DogmaException {
		// Returns a BpmnTimerVo built from the timer vo passed in.
		return BPMNService.getInstance().getTimerTasks(con, timerVo);
	}

	public Collection<BpmnTimerProcessVo> getBpmnTimerProcesses (DBConnection con) throws DogmaException {
		// Like getBpmnTimerEndingTasks, this is not scoped by environment.
		return BPMNService.getInstance().getTimerProcesses(con);
	}

	public void removeBpmnTimedProcess (DBConnection con, Integer envId, Integer proId, Integer tskId, UserData userData) throws DogmaException {
		// The timed entry is identified by environment, process and task ids together.
		BPMNService.getInstance().removeTimedProcess(con, envId, proId, tskId, userData);
	}

	public void updateBpmnTimedProcess (DBConnection con, BpmnTimerProcessVo timerProcessVo, UserData userData) throws DogmaException {
		// The whole BpmnTimerProcessVo is forwarded with the user data.
		BPMNService.getInstance().updateTimedProcess(con, timerProcessVo, userData);
	}

	public void closeBpmnTimerTask (DBConnection con, DBConnection con2, BpmnTimerVo timerVo) throws DogmaException{
		// Takes two connections; both are passed to BPMNService in the order received.
		BPMNService.getInstance().closeTimerTask(con, con2, timerVo);

	}

	
	public ProAdmResultVo updateBpmnProcess(DBConnection connection, DBConnection connectionInfo,
			  ProDefinitionVo proDefinitionVo, 
              Collection<DocumentVo> documentVos,
              Collection<MonProFormVo> processForms,
              Collection<ObjAccessVo> lstObjAccess,
              Boolean isDataLoad, SchemaVo oldSchemaVo, CubeVo cubeVo, SchemaInfoVo schemaInfoVo, Collection<ProcessDwColumnVo> dwColumnCollection, 
              Collection<ProfileVo> profileCollection, SchBusClaActivityVo schBusClaActivityVo, boolean daysAsHours,
              boolean resetActualSchedulerWeek, boolean replyAll , Date startDate, boolean validate, boolean checkWebServ, 
              UserData sesion, boolean updateVersion, Collection<DocTypePermittedVo> docTypeCol) throws DogmaException {
		// isDataLoad is a boxed Boolean here, while insertBpmnProcess takes a primitive boolean,
		// so a null can reach the service only through this path. Every argument keeps its
		// position in the forwarded call.
		return BPMNService.getInstance().updateProcess(connection, connectionInfo, proDefinitionVo, documentVos, processForms, lstObjAccess, 
				isDataLoad, oldSchemaVo, cubeVo, schemaInfoVo, dwColumnCollection, profileCollection, schBusClaActivityVo, daysAsHours, resetActualSchedulerWeek, replyAll, 
				startDate, validate, checkWebServ, sesion,updateVersion, docTypeCol);
	}
	
	public boolean warnBpmnUserNotInPools(DBConnection connection, ProDefinitionVo proDefinitionVo, UserData userData) throws DogmaException {
		// Returns true or false from BPMNService for the given definition and user.
		return BPMNService.getInstance().warnUserNotInPools(connection, proDefinitionVo, userData);
	}

	public void saveBpmnProcess(DBConnection connection, DBConnection connectionInfo,
			  ProDefinitionVo proDefinitionVo, 
              Collection<DocumentVo> documentVos,
              boolean isDataLoad, SchemaVo oldSchemaVo, CubeVo cubeVo, SchemaInfoVo schemaInfoVo, Collection<ProcessDwColumnVo> dwColumnCollection, 
              Collection<ProfileVo> profileCollection, SchBusClaActivityVo schBusClaActivityVo, boolean daysAsHours,
              boolean resetActualSchedulerWeek, Date startDate, UserData sesion) throws DogmaException {
		// Narrower than updateBpmnProcess: no process forms, access list, validation, web-service
		// checks or document-type permissions are passed.
		BPMNService.getInstance().saveProcess(connection, connectionInfo, proDefinitionVo, documentVos, isDataLoad, oldSchemaVo, cubeVo, schemaInfoVo, dwColumnCollection, 
				profileCollection, schBusClaActivityVo, daysAsHours, resetActualSchedulerWeek, startDate, sesion);
	}
	
	public void validateBpmnProcess(DBConnection connection, ProDefinitionVo proDefVo, UserData userData, boolean checkWebServ) throws DogmaException {
		// checkWebServ is forwarded so the validation can include web-service checks.
		BPMNService.getInstance().validateProcess(connection, proDefVo, userData, checkWebServ);
	}
	
	public Collection<Object> removeBpmnProcess (DBConnection con, DBConnection connectionInfo, Collection<ProcessVo> lstProcessVo, UserData sesion) throws DogmaException{
		// Uses both the main connection and connectionInfo, like the other BPMN insert and update
		// calls.
		return BPMNService.getInstance().removeProcess(con, connectionInfo, lstProcessVo, sesion);
	}
	
	/**
	 * Regenera la parte de condicion de los procesos que se pasan como parametro.
	 * @param connection
	 * @param pros
	 * @param userData
	 * @throws DogmaException
	 */
	public void regenerateConditionBpmnProcess (DBConnection connection, Collection<ProcessVo> pros, UserData userData) throws DogmaException {
		// Regenerates the condition part of each process in the collection.
		BPMNService.getInstance().regenerateConditionProcess(connection, pros, userData);
	}

	public ProDefinitionVo getBpmnEmptyProcessDefinition(DBConnection con, Integer proId, Integer envId,
			Integer userId, Integer panelId, Integer language) throws DogmaException {
		// Parameter order here is proId, envId, userId, panelId, language; other definition
		// getters start with userId.
		return BPMNService.getInstance().getEmptyProcessDefinition(con, proId, envId, userId, panelId, language);
	}
	
	public ProDefinitionVo getBpmnProcessDefinition (DBConnection con, Integer userId, Integer proId, Integer envId, Integer lenguageId, Integer openBy) throws DogmaException {
		// Overload without loadDueDate.
		return BPMNService.getInstance().getProcessDefinition(con, userId, proId, envId, lenguageId, openBy);
	}
	
	public ProDefinitionVo getBpmnProcessDefinition (DBConnection con, Integer userId, Integer proId, Integer envId, Integer lenguageId, Integer openBy , boolean loadDueDate) throws DogmaException {
		// Overload that also forwards loadDueDate.
		return BPMNService.getInstance().getProcessDefinition(con, userId, proId, envId, lenguageId, openBy, loadDueDate);
	}
	
	public Collection<DocumentVo> getBpmnProcessDocs(DBConnection con, ProDefinitionVo proDefVo) throws DogmaException {
		// Documents are read for the definition vo passed in, so the vo must already identify the
		// process.
		return BPMNService.getInstance().getProcessDocs(con, proDefVo);
	}
	
	/**
	 * Retrives the contents of the BPMN XML
	 * @param connection
	 * @param proDefinitionVo
	 * @return
	 * @throws DogmaException
	 */
	public ArrayList<String> getBpmnXML(DBConnection connection, ProDefinitionVo proDefinitionVo) throws DogmaException{
		// Returns an ArrayList of strings rather than a single XML string.
		return BPMNService.getInstance().getBPMNXML(connection, proDefinitionVo);
	}
	
	public void cloneBpmnProcess(DBConnection connection, DBConnection connectionInfo,
			 ProDefinitionVo proDefinitionVo, Collection<DocumentVo> documentVos, Collection<MonProFormVo> processForms,
			  boolean isDataLoad, UserData sesion, boolean resetActualSchedulerWeek) throws DogmaException {
		// Takes no access list and no environment id, only the definition and its documents and
		// forms. resetActualSchedulerWeek is forwarded last.
		BPMNService.getInstance().cloneProcess(connection, connectionInfo, proDefinitionVo, documentVos, processForms, isDataLoad, sesion, resetActualSchedulerWeek);
	}
	
	public void recoverBpmnVersion(DBConnection con, Integer proId, Integer envId, Integer lastVer, UserData userData) throws DogmaException {
		// lastVer selects the version to restore, within the given process and environment.
		BPMNService.getInstance().recoverVersion(con, proId, envId, lastVer, userData);
	}

	public Collection<BasicVo> getBpmnProcessDependencies(DBConnection con,
			DBConnection con2, Integer proId, Integer envId)
			throws DogmaException {
		// Takes a second connection like getBusEntityDependencies, so dependencies can be read
		// from both.
		return BPMNService.getInstance().getProcessDependencies(con, con2, proId, envId);
	}
	
	public NavigationVo getBpmnProcessList (DBConnection con, Integer envId , Integer page,ProcessFilterVo proFilterVo) throws DogmaException {
		// Paged list for a grid, with the process filter vo.
		return BPMNService.getInstance().getProcessList(con, envId, page, proFilterVo);
	}
	
	public Collection<ProcessVo> getBpmnProcessVersions(DBConnection con, Integer proId, Integer envId, UserData session) throws DogmaException {
		// Process id comes before environment id, and the session is forwarded.
		return BPMNService.getInstance().getProcessVersions(con, proId, envId, session);
	}
	
	/***
	 * Obtener proceso esta especificamente hecho para ver imprimir el proceso 
	 * @param con
	 * @param proId
	 * @param envId
	 * @param version
	 * @param langId
	 * @param userId
	 * @return
	 * @throws DogmaException
	 */
	public String getBpmnProcessDefinitionForPrint(DBConnection con,
			Integer proId, Integer envId, Integer version, Integer langId, Integer userId) throws DogmaException {
		// Returns a String built for printing. version and langId select what is printed.
		return BPMNService.getInstance().getProcessDefinitionForPrint(con, proId, envId, version, langId, userId);
	}
	
	/**
	 * Validates a process condition
	 * @param con
	 * @param envId
	 * @param condition
	 * @throws DogmaException
	 */
	public void validateBpmnCondition (DBConnection con, Integer envId, String condition) throws DogmaException{
		// The condition is a String here. validateProcessCondition in the process section takes an
		// Integer instead.
		BPMNService.getInstance().validateCondition(con, envId, condition);
	}
	
	/**
	 * Retrieves the available status
	 * @param con
	 * @param envId
	 * @param userCode
	 * @param proId
	 * @return
	 * @throws DogmaException
	 */
	public Collection<CmbDataVo> getBpmnStatusXML (DBConnection con, Integer envId, String userCode, Integer proId) 
		throws DogmaException {
		// Despite XML in its name, returns CmbDataVo items rather than an XML string.
		return BPMNService.getInstance().getStatusXML(con, envId, userCode, proId);
	}
	
	/**
	 * Devuelve un hash con el nuevo id del proceso, y sus subprocesos y subsubprocesos. 
	 * @param con
	 * @param connectionInfo
	 * @param proDefinitionVo
	 * @param documentVos
	 * @param processForms
	 * @param lstObjAccess
	 * @param isDataLoad
	 * @param oldSchemaVo
	 * @param cubeVo
	 * @param schemaInfoVo
	 * @param dwColumnCollection
	 * @param profileCollection
	 * @param daysAsHours
	 * @param resetActualSchedulerWeek
	 * @param startDate
	 * @param sesion
	 * @param checkWebServ
	 * @param replyAll
	 * @param docTypeCol
	 * @return
	 * @throws DogmaException
	 */
	public HashMap<String, Integer> insertBpmnProcess (DBConnection con, DBConnection connectionInfo,
			  ProDefinitionVo proDefinitionVo, 
              Collection<DocumentVo> documentVos,
              Collection<MonProFormVo> processForms,
              Collection<ObjAccessVo> lstObjAccess,
              boolean isDataLoad, SchemaVo oldSchemaVo, CubeVo cubeVo, SchemaInfoVo schemaInfoVo, Collection<ProcessDwColumnVo> dwColumnCollection, 
              Collection<ProfileVo> profileCollection, boolean daysAsHours, boolean resetActualSchedulerWeek, Date startDate, UserData sesion, boolean checkWebServ, boolean replyAll, Collection<DocTypePermittedVo> docTypeCol) 
              throws DogmaException {
		// Every argument is forwarded in its original position, and the HashMap that BPMNService
		// returns is passed back unchanged.
		return BPMNService.getInstance().insertProcess(con, connectionInfo, proDefinitionVo, documentVos, processForms, lstObjAccess, 
				isDataLoad, oldSchemaVo, cubeVo, schemaInfoVo, dwColumnCollection, profileCollection, daysAsHours, resetActualSchedulerWeek, startDate, sesion, checkWebServ, replyAll, docTypeCol);
	}
	
	/**
	 * 
	 * @param con
	 * @param proId
	 * @throws DogmaException
	 */
	public boolean existProcessAndBPMNProcess (DBConnection con, Integer proId) throws DogmaException {
		// Takes only a process id, with no environment id.
		return BPMNService.getInstance().existProcessAndBPMNProcess(con, proId);
	}
	
	/**
	 * 
	 * @param con
	 * @param proId
	 * @param envId
	 * @return
	 * @throws DogmaException
	 */
	public String getBpmnProLockUser(DBConnection con, Integer proId,
			Integer envId) throws DogmaException {
		// Returns the user recorded as holding the process lock; what it returns when unlocked is
		// decided by BPMNService.
		return BPMNService.getInstance().getProLockUser(con, proId, envId);
	}
	
	/**
	 * metodo de lock / unlock de un proceso
	 * @param con
	 * @param proId
	 * @param envId
	 * @param session
	 * @param lock
	 * @throws DogmaException
	 */
	public void lockBpmnUnlockProcess(DBConnection con, Integer proId,
			Integer envId, UserData session, boolean lock) throws DogmaException {
		// The lock flag selects locking or unlocking in one method, so callers must pass the right
		// flag for each direction.
		BPMNService.getInstance().lockUnlockProcess(con, proId, envId, session, lock);
	}
	
	/**
	 * Retorna las columnas del DW de un determinado proceso
	 * @param connection
	 * @param proId
	 * @param envId
	 * @return
	 * @throws DogmaException
	 */
	public Collection<ProcessDwColumnVo> getBpmnDwColumns(DBConnection connection, Integer proId, Integer envId) throws DogmaException {
		// BPMN counterpart of getProcessDwColumns, with the same arguments.
		return BPMNService.getInstance().getDwColumns(connection, proId, envId);
	}
	
	/***
	 * Dado un proceso obtener tiempos de los conectores para dar estimados de carga al 
	 * grabar el cubo.
	 * @param con
	 * @param proDefinitionVo
	 * @param params
	 * @param limitRecords
	 * @return
	 * @throws DogmaException
	 */
	public String estimateBpmnCubeLoadTime(DBConnection con ,
			ProDefinitionVo proDefinitionVo, String[] params, int limitRecords) throws DogmaException {
		// params and limitRecords are forwarded to the estimate untouched.
		return BPMNService.getInstance().estimateCubeLoadTime(con, proDefinitionVo, params, limitRecords);
	}
	
	/**
	 * Retorna los atributos visibles para el boundary event con la instancia
	 */
	public Collection<BusEntAttsInfoVo> getBpmnProAttsInfo (DBConnection con, Integer proId, Integer envId, Integer processTaskId) throws DogmaException {
		// processTaskId narrows the attributes to one task of the process.
		return BPMNService.getInstance().getProAttsInfo(con, proId, envId, processTaskId);
				
	}
	
	/**
	 * Retorna los atributos redundantes
	 */
	public Collection<AttributeVo> getBpmnRedundantAttributes (DBConnection con, Integer proId, Integer envId) throws DogmaException {
		// Same arguments as getProcessRedundantAttributes, but routed to BPMNService.
		return BPMNService.getInstance().getRedundantAttributes(con, proId, envId);
	}
	
	/**
	 * Retorna las versiones mas actuales de los sub procesos
	 */
	public Collection<ProcessVo> getBpmnLastVerSubProcessess (DBConnection con, Integer proId, Integer envId) throws DogmaException {
		// Same arguments as getProcessLastVerSubProcessess, but routed to BPMNService.
		return BPMNService.getInstance().getLastVerSubProcessess(con, proId, envId);
	}
	
	/**
	 * retorna los process elements de un proceso
	 * @param con
	 * @param proId
	 * @param envId
	 * @return
	 * @throws DogmaException
	 */
	public Collection<ProElementVo> getBpmnProcessElements (DBConnection con, Integer proId, Integer envId) throws DogmaException{
		// Same arguments as getProcessElements, but routed to BPMNService.
		return BPMNService.getInstance().getProcessElements(con, proId, envId); 	
	}
	
	/***
	 * Retorna id, descripcion de todos los forms
	 * @param con
	 * @param envId
	 * @param lang
	 * @param proId
	 * @return
	 * @throws DogmaException
	 */
	public Collection<CmbDataVo> getBpmnFormsXML (DBConnection con, Integer envId, String lang, Integer proId) throws DogmaException {
		// Returns combo items, not XML. proId narrows the forms listed.
		return BPMNService.getInstance().getFormsXML(con, envId, lang, proId);
		
	}
	
	/**
	 * Retorna id, descripcion de todos los grupos
	 * @param con
	 * @param envId
	 * @param lang
	 * @return
	 * @throws DogmaException
	 */
	public Collection<CmbDataVo> getBpmnGroupsXML (DBConnection con, Integer envId, String lang) throws DogmaException {
		// Like the other get...XML methods in this section, returns combo items built by
		// BPMNService.
		return BPMNService.getInstance().getGroupsXML(con, envId, lang);
		
	}
	
	/**
	 * retorna id, descripcion de todos los roles
	 * @param con
	 * @param envId
	 * @param lang
	 * @return
	 * @throws DogmaException
	 */
	public Collection<CmbDataVo> getBpmnRolesXML (DBConnection con, Integer envId, String lang) throws DogmaException {
		// Same shape as getBpmnGroupsXML, for roles.
		return BPMNService.getInstance().getRolesXML(con, envId, lang);
		
	}
	
	/**
	 * retorna id, descripcion de todos los procesos
	 * @param con
	 * @param envId
	 * @param lang
	 * @return
	 * @throws DogmaException
	 */
	public Collection<CmbDataVo> getBpmnProcessesXML (DBConnection con, Integer envId, String lang) throws DogmaException {
		// Same shape as getBpmnGroupsXML, for processes.
		return BPMNService.getInstance().getProcessesXML(con, envId, lang);
		
	}
	
	/**
	 * devuelve id, descripcion  de las tareas
	 * @param con
	 * @param envId
	 * @param lang
	 * @return
	 * @throws DogmaException
	 */
	public Collection<CmbDataVo> getBmpnTasksXML (DBConnection con, Integer envId, String lang) throws DogmaException {
		// Makes the same call with the same arguments as getBpmnTasksXML, so the two return the
		// same data.
		return BPMNService.getInstance().getTasksXML(con, envId, lang);
		
	}
	
	/**
	 * 
	 * @param con
	 * @param envId
	 * @param lang
	 * @return
	 * @throws DogmaException
	 */
	public Collection<TaskVo> getBpmnCompleteTasksXML (DBConnection con, Integer envId, String lang) throws DogmaException {
		// Returns full TaskVo objects rather than combo items.
		return BPMNService.getInstance().getCompleteTasksXML(con, envId, lang);
		
	}
	
	/**
	 * complete VO de las actividades 
	 * @param con
	 * @param envId
	 * @param lang
	 * @return
	 * @throws DogmaException
	 */
	public Collection<CmbDataVo> getBpmnActivitiesXML (DBConnection con, Integer envId, String lang) throws DogmaException {
		// Same shape as getBpmnGroupsXML, for activities.
		return BPMNService.getInstance().getActivitiesXML(con, envId, lang);
		
	}
	
	/***
	 * obtener todas las entidads de un determinado environment
	 * @param con
	 * @param envId
	 * @param userCode
	 * @return
	 * @throws DogmaException
	 */
	public Collection<BusEntityVo> getEntities (DBConnection con, Integer envId, String userCode) throws DogmaException {
		// Placed among the BPMN methods but delegates to FlashService, not BPMNService.
		return FlashService.getInstance().getEntities(con, envId, userCode);
	}
	
	public Collection<CmbDataVo> getBpmnEntitiesXML (DBConnection con, Integer envId, String userCode) throws DogmaException {
		// Combo items of entities from BPMNService. getEntities returns full vos from
		// FlashService.
		return BPMNService.getInstance().getEntitiesXML(con, envId, userCode);
		
	}
	
	public Collection<AttributeVo> getBpmnAttributesXML (DBConnection con, Integer envId, String userCode, Integer lenguageid, Integer entityId, String signTypes) throws DogmaException {
		// entityId and signTypes narrow the attributes. lenguageid is forwarded as an Integer.
		return BPMNService.getInstance().getAttributesXML(con, envId, userCode, lenguageid, entityId, signTypes);
	}
	
	/**
	 * obtener todos los atributos taggeados 
	 * @param con
	 * @param envId
	 * @param userCode
	 * @param tag
	 * @return
	 * @throws DogmaException
	 */
	public Collection<AttributeVo> getBpmnAttributesXMLByLabel (DBConnection con, Integer envId, String userCode, String tag) 
		throws DogmaException {
		// Selects attributes by tag text instead of by entity.
		return BPMNService.getInstance().getAttributesXMLByLabel(con, envId, userCode, tag);
	}
	
	public Collection<AttributeVo> getFormAttributesXML (DBConnection con, Integer envId, String userCode, Integer lenguageid, Integer formId, String signTypes) 
		throws DogmaException{
		// Form counterpart of getBpmnAttributesXML with the same argument shape, delegating to
		// FormService.
		return FormService.getInstance().getAttributesXML(con, envId, userCode, lenguageid, formId, signTypes);
	}
	
	/**
	 * 
	 * @param con
	 * @param envId
	 * @param userCode
	 * @param tag
	 * @return
	 * @throws DogmaException
	 */
	public Collection<AttributeVo> getFormAttributesXMLByLabel (DBConnection con, Integer envId, String userCode, String tag)
		throws DogmaException {
		// Form counterpart of getBpmnAttributesXMLByLabel, delegating to FormService.
		return FormService.getInstance().getAttributesXMLByLabel(con, envId, userCode, tag);
	}
	
	/**
	 * retornar id, descripcion de todas las tareas
	 * @param con
	 * @param envId
	 * @param lang
	 * @return
	 * @throws DogmaException
	 */
	public Collection<CmbDataVo> getBpmnTasksXML (DBConnection con, Integer envId, String lang) throws DogmaException {
		// Same delegation as getBmpnTasksXML.
		return BPMNService.getInstance().getTasksXML(con, envId, lang);
	}
	
	/***
	 * obtener todos los eventos que tengan parametros salientes.
	 * @param con
	 * @param lang
	 * @param envId
	 * @return
	 * @throws DogmaException
	 */
	public Collection<CmbDataVo> getBpmnEventsXML (DBConnection con, String lang, String envId) throws DogmaException {
		// envId is a String here, unlike the Integer used almost everywhere else in this class.
		return BPMNService.getInstance().getEventsXML(con, lang, envId);
	}
	
	/****
	 * obtener id, descripcion de todos los bindings de una clase
	 * @param con
	 * @param envId
	 * @param entityId
	 * @return
	 * @throws DogmaException
	 */
	public Collection<BusClaParameterVo> getBpmnBindingsXML (DBConnection con, Integer envId, Integer entityId) throws DogmaException {
		// Returns parameter vos, not XML, for the class given by entityId.
		return BPMNService.getInstance().getBindingsXML(con, envId, entityId);
		
	}
	
	/**
	 * 
	 * @param con
	 * @param envId
	 * @return
	 * @throws DogmaException
	 */
	public Collection<CmbDataVo> getBpmnWSClassesXML (DBConnection con,Integer envId) throws DogmaException {
		// Combo items of web-service classes.
		return BPMNService.getInstance().getWSClassesXML(con,envId);
		
	}
	
	public Collection<CmbDataVo> getBpmnClassesXML (DBConnection con, Integer envId) throws DogmaException {
		// Combo items of all classes; compare getBpmnWSClassesXML.
		return BPMNService.getInstance().getClassesXML(con, envId);
		
	}
	
	/**
	 * 
	 * @param con
	 * @param envId
	 * @return
	 * @throws DogmaException
	 */
	public Collection<BusClassVo> getBpmnClassesDescriptionXML(DBConnection con, Integer envId) throws DogmaException{
		// Returns full BusClassVo objects with their descriptions rather than combo items.
		return BPMNService.getInstance().getClassesDescriptionXML(con, envId);
		
	}

	/**
	 * Carga un proceso xpdl
	 * @param connection
	 * @param sesion
	 * @param envCode
	 * @param xpdlVersion
	 * @param strIdToExport
	 * @param path
	 * @param isDocsIncluded
	 * @param replyAll
	 * @param lstDocumentVo
	 * @param lstMonProFormVo
	 * @param lstObjAccessVo
	 * @param lstDocTypePermVo
	 * @param proDefinitionVo
	 * @throws DogmaException
	 */
	public void insertBpmnXPDLProcess(DBConnection connection, UserData sesion,
			String envCode, Integer xpdlVersion, String strIdToExport,
			String path, boolean isDocsIncluded, boolean replyAll,
		    Collection<DocumentVo> lstDocumentVo,
			Collection<MonProFormVo> lstMonProFormVo,
			Collection<ObjAccessVo> lstObjAccessVo,
			Collection<DocTypePermittedVo> lstDocTypePermVo,
			ProDefinitionVo proDefinitionVo) throws DogmaException {
		// All thirteen arguments are forwarded in order, so the document, form, access and
		// document-type collections reach the service together with the definition vo.
		BPMNService.getInstance().insertXPDLProcess(connection, sesion, envCode, xpdlVersion, strIdToExport, path, isDocsIncluded, replyAll, lstDocumentVo, 
				lstMonProFormVo, lstObjAccessVo, lstDocTypePermVo, proDefinitionVo);
	}
	
	/**
	 * 
	 * @param con
	 * @param session
	 * @param codigo
	 * @param path
	 * @param actualRevision
	 * @param publish
	 * @param throwError
	 * @param envId
	 * @param separador
	 * @param proDefinitionVo
	 * @return
	 * @throws DogmaException
	 */
	public String importBpmnXPDLProcess(DBConnection con, UserData session, String codigo, String path, boolean actualRevision, boolean publish, boolean throwError, Integer envId, String separador,  ProDefinitionVo  proDefinitionVo) throws DogmaException {
		// Returns a String from the import. throwError and publish are forwarded so the service
		// decides how failures and publishing are handled.
		return BPMNService.getInstance().importXPDLProcess(con, session, codigo, path, actualRevision,publish, throwError, envId, separador, proDefinitionVo);
	}

	/**
	 * 
	 * @param con
	 * @param session
	 * @param path
	 * @param proDefinitionVo
	 * @return
	 * @throws DogmaException
	 */
	public String reloadBPMNProcessMap(DBConnection con, UserData session, String path, ProDefinitionVo  proDefinitionVo) throws DogmaException {
		// Reloads the map of the given definition from path.
		return BPMNService.getInstance().reloadBPMNProcessMap(con, session, path, proDefinitionVo);
	}
	
	/**
	 * Exportar xpdl
	 * @param request
	 * @param proDefinitionVo
	 * @param session
	 * @param path
	 * @param processWithExtendedXpdl
	 * @throws DogmaException
	 */
	public void exportBpmnXPDLProcess(HttpServletRequest request, ProDefinitionVo proDefinitionVo, UserData session, String path, boolean processWithExtendedXpdl) throws DogmaException {
		// Takes the HTTP request instead of a connection, so this call depends on a servlet
		// context.
		BPMNService.getInstance().exportXPDLProcess(request, proDefinitionVo, session, path, processWithExtendedXpdl);
	}
	
	
	public String getTaskFormDoc(DBConnection con, Integer proId, Integer envId,
			Integer tskId , Integer version) throws DogmaException {
		// version selects which process version's form documentation is returned.
		return BPMNService.getInstance().getTaskFormDoc(con, proId, envId, tskId , version);
	}
	
	/**
	 * Agregar una nueva tarea tipo Timer
	 * @param con
	 * @param proId
	 * @param envId
	 * @param tskId
	 * @param dueDate
	 * @throws DogmaException
	 */
	public void addBpmnTimedTask (DBConnection con, Integer proId, Integer envId, Integer tskId, Date dueDate) throws DogmaException {
		// dueDate is forwarded untouched as the timer deadline.
		BPMNService.getInstance().addTimedTask(con, proId, envId, tskId, dueDate);
	}
	
	/**
	 * Borrar tarea timer
	 * @param con
	 * @param proId
	 * @param envId
	 * @param tskId
	 * @throws DogmaException
	 */
	public void removeBpmnTimedTask (DBConnection con, Integer proId, Integer envId, Integer tskId) throws DogmaException {
		// Identifies the timed task with the same three ids as addBpmnTimedTask.
		BPMNService.getInstance().removeTimedTask(con, proId, envId, tskId);
	}

	/**
	 * Obtener taskID dado un tsk definition
	 * @param con
	 * @param envId
	 * @param taskVo
	 * @param userData
	 * @return
	 * @throws DogmaException
	 */
	public Integer getBpmnTaskID(DBConnection con,Integer envId, TskDefinitionVo taskVo, UserData userData) throws DogmaException{
		// Returns the id that BPMNService resolves for the task definition given.
		return BPMNService.getInstance().getTaskID(con,envId, taskVo, userData);
	}

	public Integer getBpmnEntityID(DBConnection con, DBConnection connectionInfo, Integer envId, BusEntityVo entityVo, UserData userData) throws DogmaException{
		// Uses both connections, like the other entity insert and update paths.
		return BPMNService.getInstance().getEntityID(con, connectionInfo, envId, entityVo, userData);
	}

	/**
	 * alta de un busClass en caso de no existir
	 * @param con
	 * @param envId
	 * @param busClassVo
	 * @param userData
	 * @return
	 * @throws DogmaException
	 */
	public BusClassVo getBpmnBusClassID (DBConnection con, Integer envId, BusClassVo busClassVo, UserData userData) throws DogmaException {
		// Returns a BusClassVo rather than an id, despite the method name. According to its
		// Javadoc, it creates the class when none exists.
		return BPMNService.getInstance().getBusClassID(con,envId, busClassVo, userData);
	}

    public Integer getBpmnFormID (DBConnection con, Integer envId, FormVo formVo, Collection<DocumentVo> forms , UserData userData) throws DogmaException {
    	// forms is forwarded with the form vo. The result is an Integer id.
    	return BPMNService.getInstance().getFormID(con,envId, formVo, forms, userData);
	}
	
	/**
	 * retornar el id del grupo de un pool
	 * @param con
	 * @param envId
	 * @param poolVo
	 * @param userData
	 * @return
	 * @throws DogmaException
	 */
	public Integer getBpmnGroupID (DBConnection con, Integer envId, PoolVo poolVo, UserData userData) throws DogmaException {
		// Resolves a group id from the pool vo given.
		return BPMNService.getInstance().getGroupID(con,envId, poolVo, userData);
	}
    
    public AttributeVo getBpmnAttribute(DBConnection con, Integer envId, AttributeVo attributeVo, UserData userData) 
    	throws DogmaException{
    	// Returns an AttributeVo from the vo passed in, not an id.
    	return BPMNService.getInstance().getAttribute(con, envId, attributeVo, userData);
    }
    
	public Integer getBpmnRoleID (DBConnection con, Integer envId, RoleVo roleVo, UserData userData) 
		throws DogmaException {
		// Resolves a role id from the role vo given.
		return BPMNService.getInstance().getRoleID(con, envId, roleVo, userData);
	}
	
	/**
	 * 
	 * @param connection
	 * @param code
	 * @param path
	 * @param processVo
	 * @throws DogmaException
	 */
	public void updateBpmnXPDLProcessMap(DBConnection connection, String code, String path, ProDefinitionVo processVo) throws DogmaException {
		// Takes a code string and a path instead of a session.
		BPMNService.getInstance().updateXPDLProcessMap(connection, code, path, processVo);
	}
	
	/**
	 * 
	 * @param con
	 * @param envId
	 * @param artifactVo
	 * @param userData
	 * @throws DogmaException
	 */
	public void getBpmnArtifactID (DBConnection con, Integer envId, ArtifactVo artifactVo, UserData userData) throws DogmaException {
		// Returns nothing; any id found by BPMNService is not passed back through this method.
		BPMNService.getInstance().getArtifactID(con, envId, artifactVo, userData);
	}
	
	//*********************************************************************************************** 
	
	
	//*********************************  BUSINESS ***************************************************
	
	public void updateBusEntityCloned(DBConnection con, Integer envId,
			boolean isBusClassLoad, HashMap<Integer, Integer> hshAttId, UserData sesion) 
	throws DogmaException {
		// hshAttId is forwarded untouched to the service.
		BusEntityService.getInstance().updateClonedBusinessEntitys(con, envId, isBusClassLoad, hshAttId, sesion);
		
	}

	public BusEntityVo getBusEntity(DBConnection con, Integer envId, Integer busEntId, boolean onlyIcon) 
	throws DogmaException{
		// onlyIcon is forwarded so the service can return a reduced vo.
		return BusEntityService.getInstance().getBusinessEntity(con, envId, busEntId,onlyIcon);
	}
	
	/**
	 * init business entity
	 * @param con
	 * @param con2
	 * @param busEntityVo
	 * @param sesion
	 * @return
	 * @throws DogmaException
	 */
	public boolean initBusEntity(DBConnection con, DBConnection con2,
			BusEntityVo busEntityVo, UserData sesion) throws DogmaException {
		// Overload for one entity. The overload further down takes a collection.
		return BusEntityService.getInstance().initBusinessEntity(con, con2, busEntityVo, sesion);
	}
	
	/**
	 * Updates the functionalities of all the business entities
	 * @param con
	 * @param envId
	 * @param sesion
	 * @throws DogmaException
	 */
	public void updateBusEntityAllFunctionalites(DBConnection con,
			Integer envId, UserData sesion) throws DogmaException {
		 // Applies to every entity of the environment in one call.
		 BusEntityService.getInstance().updateAllBusinessEntityFunctionalites(con, envId, sesion);
		
	}

	public FunctionalityVo updateBusEntityFunctionality(DBConnection con,
			BusEntityVo busEntVO,UserData sesion) throws DAOException{
		// The only method in this section that declares DAOException instead of DogmaException, so
		// callers must handle that type.
		return BusEntityService.getInstance().updateFunctionality(con, busEntVO, sesion);
	}
	
	/**
	 * Provides the attributes having a business entity, excluding the redundants
	 * @param con
	 * @param envId
	 * @param busEntId
	 * @return
	 * @throws DogmaException
	 */
	public Collection<AttributeVo> getBusEntityAttributes(DBConnection con, Integer envId, Integer busEntId) 
		throws DogmaException{
		// Per its Javadoc, redundant attributes are left out. getBusEntityRedundantAttributes
		// returns only those.
		return BusEntityService.getInstance().getEntAttributes(con, envId, busEntId);
	}
	
	public BusEntityVo getBusEntityByName(DBConnection con, Integer envId, String busEntName) 
		throws DogmaException{
		// Overload with envId before the name. Because Integer and String sit in different
		// positions, the argument types pick this one or the next.
		return BusEntityService.getInstance().getEntityByName(con, envId, busEntName);
	}
	
	public BusEntityVo getBusEntityByName(DBConnection con, String name ,Integer envId) 
		throws DogmaException{
		// Name-first overload that calls getBusEntityByName, while the env-first overload calls
		// getEntityByName.
		return BusEntityService.getInstance().getBusEntityByName(con, name , envId);
	}
	
	
	public String getBusEntityInstancesXML(DBConnection con, Integer envId, Integer busEntId)
		throws DogmaException{
		// XML of the instances of one entity.
		return BusEntityService.getInstance().getBusEntInstancesXML(con, envId, busEntId);
	}
	
	public String getBusEntitiesXML(DBConnection con, String userCode)
		throws DogmaException{
		// No environment id is passed, so the result is not scoped by environment here.
		return BusEntityService.getInstance().getEntitiesXML(con, userCode);
	}
	
	public String getBusEntitiesEnvXML(DBConnection con, String userCode,Integer envId)
			throws DogmaException{
			// Environment-scoped counterpart of getBusEntitiesXML.
			return BusEntityService.getInstance().getEntitiesEnvXML(con, userCode,envId);
		}
	
	public Integer getBusEntityInstIdByDesig(DBConnection con, Integer envId,
			Integer busEntId, Integer entityInstId, boolean stringComma) 
		throws DogmaException{
		// stringComma is forwarded untouched to the lookup.
		return BusEntityService.getInstance().getBusEntInstIdByDesig(con, envId, busEntId, entityInstId, stringComma);
	}
	
	/**
	 * Provides the business entity for the query Id passed as parameter
	 * @param con
	 * @param envId
	 * @param queryId
	 * @return
	 * @throws DogmaException
	 */
	public BusEntityVo getBusEntityByQuery(DBConnection con, Integer envId, Integer queryId) 
		throws DogmaException{
		// Resolves the entity from a query id.
		return BusEntityService.getInstance().getBusEntityByQuery(con, envId, queryId);
	}
	
	/**
	 * Provides all the business entities
	 * @param con
	 * @param envId
	 * @return
	 * @throws DogmaException
	 */
	public Collection<BusEntityVo> getBusEntityAll(DBConnection con, Integer envId) 
		throws DogmaException{
		
		// Unpaged list of the environment's entities.
		return BusEntityService.getInstance().getAllBusEntities(con, envId);
	}
	
	/**
	 * Provides the business entities related to a process
	 * @param con
	 * @param proId
	 * @return
	 * @throws DogmaException
	 */
	public Collection<BusEntityVo> getBusEntityForProcess(DBConnection con, Integer proId) 
		throws DogmaException{
		
		// Scoped by process id only, with no environment id.
		return BusEntityService.getInstance().getBusEntitiesForProcess(con, proId);
	}
	/**
	 * Obtiene un business entity sin los atributos y dependencias
	 * @param con
	 * @param busEntId
	 * @param envId
	 * @return
	 * @throws DogmaException
	 */
	public BusEntityVo getBusEntityLight(DBConnection con, Integer busEntId, Integer envId) 
			throws DogmaException{
			// Entity id comes before environment id here, the reverse of getBusEntity.
			return BusEntityService.getInstance().getBusinessEntityLight(con, busEntId, envId);
		
	}
	
	public Collection <BusEntRelExtendedVo> getBusEntityRelations(DBConnection con, Integer busEntId, Integer envId, boolean includeRedundat) 
		throws DogmaException{
		// includeRedundat is forwarded as given.
		return BusEntityService.getInstance().getEntityRelations(con, busEntId, envId, includeRedundat);
	}
	
	public BusEntityVo getBusEntity(DBConnection con, Integer envId, String busEntName) 
		throws DogmaException{
		// Name-based overload of getBusEntity; the third argument's type decides which overload is
		// used.
		return BusEntityService.getInstance().getBusinessEntity(con, envId, busEntName);
	}
	
	public Collection<BusEntStaRelationVo> getBusEntityStaRelations(DBConnection con, Integer busEntId, Integer envId) 
		throws DogmaException{
		// Entity id comes before environment id.
		return BusEntityService.getInstance().getEntStaRelations(con, busEntId, envId);
	}
	
	public void updateBusEntity(DBConnection con, DBConnection con2,
			BusEntityVo busEntityVo, Collection<BusEntProcessVo> proCol,
			Collection<BusEntFormVo> busEntFormCol, Collection<MonBusEntFormVo> monBusFormCol, 
			Collection<BusEntPanelFormVo> busPanFormCol, Collection<BusEntRelatedVo> busEntRelatedCol,
			Collection<BusEntStaRelationVo> busEntStaRelatedCol,
			String busEntDesPattern,String langUsrCode ,SchemaVo oldSchemaVo ,CubeVo cubeVo , SchemaInfoVo schemaInfoVo, Collection<EntityDwColumnVo> entityDwColumnCol, Collection<ProfileVo> profileCollection,
			SchBusClaActivityVo schBusEntActivityVoToE, boolean replyAll, boolean updateWSColumns,Date enabledDate,Collection<ObjAccessVo> objAccessCol,Collection<DocTypePermittedVo> docTypePermUpdateCol,String extFunctionality, UserData userData) throws DogmaException{
		
		// All twenty-five arguments, including both connections, go to updateBusinessEntity in
		// their original order.
		BusEntityService.getInstance().updateBusinessEntity(con, con2, busEntityVo, proCol, busEntFormCol, monBusFormCol, busPanFormCol, busEntRelatedCol, busEntStaRelatedCol, busEntDesPattern, langUsrCode,oldSchemaVo,cubeVo,schemaInfoVo,entityDwColumnCol,profileCollection,schBusEntActivityVoToE,replyAll,updateWSColumns,enabledDate,objAccessCol,docTypePermUpdateCol,extFunctionality,userData);
	}

	/**
	 * Obtiene todas las dependencias que puede tener un business entity que se quiere eliminar
	 * @param connection
	 * @param con2
	 * @param busEntId
	 * @param envId
	 * @return
	 * @throws DogmaException
	 */
	public Collection<? extends BasicVo> getBusEntityDependencies(DBConnection connection, DBConnection con2,
			Integer busEntId, Integer envId) throws DogmaException {
		// Uses two connections so the dependency check can read from both.
		return BusEntityService.getInstance().getBusEntDependencies(connection, con2, busEntId, envId);
	}
	
	public void insertBusEntity(DBConnection con, DBConnection con2,
			BusEntityVo busEntityVo, Collection<BusEntProcessVo> proCol,
			Collection<BusEntFormVo> busForVo,Collection<MonBusEntFormVo> monForBusCol, Collection<BusEntPanelFormVo> busPanFormCol,
			Collection<BusEntRelatedVo> busEntRelCol,Collection<DocumentVo> lstDocumentVo,
			Collection<BusEntStaRelationVo> staRelationCol, String busEntDesPattern,
			String langUsrCode,SchemaVo oldSchemaVo, CubeVo cubeVo , SchemaInfoVo schemaInfoVo, Collection<EntityDwColumnVo> entityDwColumnCol,Collection<ProfileVo> profileCollection, boolean replyAll, 
			boolean updateWSColumns,Date enabledDate,Collection<ObjAccessVo> objAccessCol,Collection<DocTypePermittedVo> docTypePermUpdateCol, UserData sesion) 
	throws DogmaException {
		
		// Insert also carries lstDocumentVo, which updateBusEntity does not take.
		BusEntityService.getInstance().insertBusinessEntity(con, con2, busEntityVo, proCol, busForVo,monForBusCol, busPanFormCol,busEntRelCol, lstDocumentVo, 
				staRelationCol, busEntDesPattern, langUsrCode, oldSchemaVo,cubeVo,schemaInfoVo,entityDwColumnCol, profileCollection ,replyAll, updateWSColumns,enabledDate,objAccessCol,docTypePermUpdateCol, sesion);
		
	}
	
	
	public void cloneBusEntity(DBConnection con, Integer envId,
			BusEntityVo busEntVo, UserData sesion, boolean insertWorkFlowOfBE) throws DogmaException{
		// insertWorkFlowOfBE is forwarded so the service decides whether the entity's workflow is
		// cloned too.
		BusEntityService.getInstance().cloneBusinessEntity(con, envId, busEntVo, sesion, insertWorkFlowOfBE);
	}
	
	public Collection<Object> removeBusEntity (DBConnection con, Collection<BusEntityVo> lstBusEntityVo, UserData sesion) throws DogmaException{
		// Returns a collection of objects, like the task and form removals.
		return BusEntityService.getInstance().removeBusinessEntity(con, lstBusEntityVo, sesion);
	}
	
	/**
	 * Fuerza la inicializacion de un business entity
	 * @param con
	 * @param con2
	 * @param busEntityVo
	 * @param sesion
	 * @throws DogmaException
	 */
	public void forceBusEntityInit(DBConnection con, DBConnection con2,
			BusEntityVo busEntityVo, UserData sesion) throws DogmaException {
	  // Same arguments as the single-entity initBusEntity, but calls forceInitBusinessEntity.
	  BusEntityService.getInstance().forceInitBusinessEntity(con, con2, busEntityVo, sesion);
		
	}
	public void loadBusEntityInitData(DBConnection con, BusEntityVo busEntityVo) 
		throws DogmaException {
		 // Takes no second connection and no session.
		 BusEntityService.getInstance().loadBusEntInitData(con, busEntityVo);
	}
	
	/**
	 * Inicializa los business entity recibidos
	 * @param con
	 * @param con2
	 * @param lstBusEntityVo
	 * @param sesion
	 * @return
	 * @throws DogmaException
	 */
	public boolean initBusEntity(DBConnection con, DBConnection con2,
			Collection<BusEntityVo> lstBusEntityVo, UserData sesion) throws DogmaException {
		// Collection overload; its boolean result comes from initBusinessEntity.
		return BusEntityService.getInstance().initBusinessEntity(con, con2, lstBusEntityVo, sesion);
	}
	
	public NavigationVo getBusEntityList(DBConnection con, Integer envId , Integer page, BusEntityFilterVo beVo) 
		throws DogmaException{
		// Paged list for a grid, with the entity filter vo.
		return BusEntityService.getInstance().getBusinessEntityList(con, envId, page, beVo);
	}
	
	public String getBusEntityAllFormsXML (DBConnection con, Integer envId , Integer busEntId) throws DogmaException {
		// XML of all the entity's forms.
		return BusEntityService.getInstance().getAllFormsXML(con, envId, busEntId);
	}
	
	public Collection<BusEntProcessVo> getBusEntityProcesses(DBConnection con, Integer busEntId, Integer envId) 
		throws DogmaException{
		// Entity id comes before environment id.
		return BusEntityService.getInstance().getEntityProcesses(con, busEntId, envId);
	}
	
	public Collection<BusEntInstanceVo> getBusEntityInstances(DBConnection con, Integer busEntId, Integer envId) 
	throws DogmaException{
	// Overload with entity id before environment id. The four-argument overload below takes
	// environment id first.
	return BusEntityService.getInstance().getBusEntInstances(con, busEntId, envId);
}
	/**
	 * Provides the instances of an entity when the data entity is being exported
	 * @param con
	 * @param envId
	 * @param busEntId
	 * @param instancesToCheck
	 * @return
	 * @throws DogmaException
	 */
	public Collection<BusEntInstExportVo> getBusEntityInstances(DBConnection con,Integer envId ,Integer busEntId, Collection<Integer> instancesToCheck) 
			throws DogmaException{
		
		// Overload that takes environment id first and a set of instance ids to check.
		return BusEntityService.getInstance().getBusEntInstances(con,envId,busEntId,instancesToCheck);
	}
	
	/**
	 * Provides all the redundant attributes having a data entity
	 * @param con
	 * @param busEntId
	 * @param envId
	 * @return
	 * @throws DogmaException
	 */
	public Collection<AttributeVo> getBusEntityRedundantAttributes(DBConnection con,Integer busEntId, Integer envId) 
		throws DogmaException{
		// Entity id comes before environment id.
		return BusEntityService.getInstance().getRedundantAttributes(con, busEntId, envId);
	}
	
	public Collection<BusEntFormVo> getBusEntityForms(DBConnection con, Integer busEntId, Integer envId) 
		throws DogmaException{
		// Entity id comes before environment id.
		return BusEntityService.getInstance().getBusEntitiesForms(con, busEntId, envId);
	}

	public String estimateBusEntityCubeLoadTime(DBConnection con, BusEntityVo busEntityVo, String[] params, int limitRecords) 
		throws DogmaException{
		// Same estimate as the process version, here for an entity vo.
		return BusEntityService.getInstance().estimateCubeLoadTime(con, busEntityVo, params,limitRecords);
	}
	/**
	 * Get the visibility of the instances of an entity
	 */
	public Collection<BusEntInstVisibilityVo> getBusEntityInstanceVisibility(DBConnection con, Integer usrId, Integer busEntId) throws DogmaException {
		// Scoped by user id and entity id, with no environment id.
		return BusEntityService.getInstance().getBusEntityInstanceVisibility(con, usrId, busEntId);
	}
	
	public Collection<BusEntInstCategoryVo> getBusEntityInstanceCategories(DBConnection con, Integer usrId, Integer busEntId) throws DogmaException {
		// Same scope as getBusEntityInstanceVisibility, but returns categories.
		return BusEntityService.getInstance().getBusEntityInstanceCategories(con, usrId, busEntId);
	}
	
	public Collection<BusEntInstAsociationVo> getBusEntityInstanceAssociations(DBConnection con, Integer envId, Integer busEntId) throws DogmaException {
		// Environment id comes before entity id here, unlike the visibility and category lookups.
		return BusEntityService.getInstance().getBusEntityInstanceAssociations(con, envId, busEntId);
	}
	
//	**************************	FORMS	*******************************************
	
	public Collection<FormVo> getFormAllElement (DBConnection con, Integer envId , ArrayList<Integer> lstElements) throws DogmaException {
		// lstElements is forwarded as an ArrayList of ids.
		return FormService.getInstance().getAllElementForms(con, envId, lstElements);
	}
	
	public void initForm(DBConnection connection, Integer frmId, Integer envId, String code, boolean isDesigner) throws DogmaException{
		// isDesigner is forwarded as given.
		FormService.getInstance().initForm(connection, frmId, envId, code, isDesigner);		
	}
	
	public FormVo getForm(DBConnection connection, Integer frmId, String lang) throws DogmaException {
		// One of two getForm overloads. The third argument's type, String lang or Integer version,
		// picks the overload, so passing a bare null fails to compile as ambiguous.
		return FormService.getInstance().getForm(connection, frmId, lang);
	}
	
	public String getFormXML(DBConnection connection, String pick, int envId) 
		throws DogmaException{
		// envId is a primitive int, so a null Integer fails while unboxing, before FormService is
		// reached. The service method is getFormsXML.
		return FormService.getInstance().getFormsXML(connection, pick, envId);
	}
	
	
	public FormVo getForm (DBConnection connection, Integer frmId, Integer frmVersion) throws DogmaException {
		// Version-based overload; see the lang overload above.
		return FormService.getInstance().getForm(connection, frmId, frmVersion);
	}
	
	public void includeForm(DBConnection con, FormVo esFormVo, String lang , Collection<DocumentVo> lstDocument,Collection<ObjAccessVo> lstObjAccess, UserData sesion) throws DogmaException {
		// includeForm takes the form with its documents and access list in one call.
		FormService.getInstance().includeForm(con, esFormVo, lang, lstDocument, lstObjAccess, sesion);
	}
	
	public Collection<FrmFieldVo> getFormAttributesForBI(DBConnection con, Integer envId, Integer frmId)
    throws DogmaException{
		// The service method is getAttributesByFrmIdForBI. Environment id comes before form id.
		return FormService.getInstance().getAttributesByFrmIdForBI(con, envId, frmId);
	}
	
	public Collection<BusEntAttsInfoVo> getFormAttsInfo(DBConnection con, Integer frmId, Integer envId)
			throws DogmaException{
		// Form id comes before environment id.
		return FormService.getInstance().getFormAttsInfo(con, frmId, envId);

	}

	public NavigationVo getFormsList(DBConnection connection, Integer envId , Integer page, FormFilterVo f) 
		throws DogmaException{
		
		// Paged list for a grid, with the form filter vo.
		return FormService.getInstance().getFormsList(connection,envId,page,f);
		
	}
	
	public Collection<? extends BasicVo> getFormDependencies(DBConnection connection, Integer formId, Integer envId) 
	throws DogmaException{
		// Form id comes before environment id.
		return FormService.getInstance().getFormDependencies(connection, formId, envId);
	}
	
	public Collection<FormVo> getFormAdInformation(DBConnection connection,Integer envId, Integer formId) 
		throws DogmaException{
		// Environment id comes before form id. The service method is getFrmAdInformation.
		return FormService.getInstance().getFrmAdInformation(connection, envId, formId);
	}
	
	public void updateForm(DBConnection con, FormVo esFormVo, String code, Collection<ObjAccessVo> lstObjAccess, UserData userData ) throws DogmaException{
		 // Takes both a code string and the user data.
		 FormService.getInstance().updateForm(con, esFormVo, code, lstObjAccess, userData);
	}
	
	public Collection<Object> removeForms(DBConnection con, Collection<FormVo> formVos, UserData userData) throws DogmaException{
		// Returns a collection of objects, like removeTasks.
		return FormService.getInstance().removeForms(con, formVos, userData);
	}
	
	public Collection<FrmDocEventsVo> getFormDocumentation(DBConnection con, Integer formId , Integer envId) throws DogmaException{
		// Returns the form's document-event entries.
		return FormService.getInstance().getFormDocumentation(con, formId, envId);
	}
	
	public void cloneForm(DBConnection con,FormVo formVo,UserData userData,boolean cloneForDiffEnv) throws DogmaException{
		// cloneForDiffEnv is forwarded so the service decides whether the clone targets another
		// environment.
		FormService.getInstance().cloneForm(con, formVo, userData, cloneForDiffEnv);
	}

	public DbConnectionVo getDbConn(DBConnection connection, Integer dbConnId, Integer envID) throws DogmaException{
		// Connection-definition id comes before environment id.
		return DbConnectionService.getInstance().getDbConn(connection, dbConnId, envID);
	}
	
	/**
	 * Test the connection against DB as a query
	 * @param voDbConn
	 * @return
	 * @throws DogmaException
	 */
	public boolean testConnection(DbConnectionVo voDbConn) throws DogmaException {
		// Takes only the vo and no DBConnection, so it can test settings that have not been saved.
		return DbConnectionService.getInstance().testConnection(voDbConn);
	}
	
	/**
	 * retrieves db conn name
	 * @param con
	 * @param dbConnId
	 * @param envId
	 * @return
	 * @throws DogmaException
	 */
	public String getDbConnName(DBConnection con, Integer dbConnId, Integer envId)throws DogmaException{
		// Same id order as getDbConn.
		return DbConnectionService.getInstance().getDbConnName(con, dbConnId, envId);
	} 

	/**
	 * Provides the collection of vo for all the defined db connections
	 * @param connection
	 * @param envId
	 * @return
	 * @throws DogmaException
	 */
	public Collection<DbConnectionVo> getDbConnectionList(DBConnection connection, Integer envId) 
		throws DogmaException{
		// Overload scoped to one environment.
		return DbConnectionService.getInstance().getDbConnectionList(connection, envId);
	}
	
	public DbConnectionVo getDbConnForBI(DBConnection con, Integer dbConnId, Integer envId)throws DogmaException{
		// Same id order as getDbConn.
		return DbConnectionService.getInstance().getDbConnForBI(con, dbConnId, envId);
	}
	
	
	
	/**
	 * return db connections 
	 * @param connection
	 * @return
	 * @throws DogmaException
	 */
	public Collection<DbConnectionVo> getDbConnectionList(DBConnection connection) 
		throws DogmaException{
		// Overload without an environment id.
		return DbConnectionService.getInstance().getDbConnectionList(connection);
	}
	
	/**
	 * return vo list for master search
	 * @param con
	 * @param page
	 * @return
	 * @throws DogmaException
	 */
	public NavigationVo getDbConnsList(DBConnection con,Integer envId, Integer page, DbConnectionFilterVo dcFilter) throws DogmaException{
		// Paged list for a grid, with the connection filter vo.
		return DbConnectionService.getInstance().getDbConnsList(con, envId, page, dcFilter);
	}
	
	/**
	 * return collection dependencies if we have
	 */
	public Collection<? extends BasicVo> getDbConnDependencies(DBConnection con,	DBConnection con2, Integer bdId,Integer envId)
	throws DogmaException{
		// Uses two connections, like the other dependency checks that span databases.
		return DbConnectionService.getInstance().getDbConnDependencies(con, con2, bdId, envId);
	} 
	
	public void cloneDbConn(DBConnection con, DbConnectionVo dbConnVo,UserData userData) throws DogmaException{
		// No environment id is passed, unlike most clone methods.
		DbConnectionService.getInstance().cloneDbConn(con, dbConnVo, userData);
	}
	
	public void insertDbConn(DBConnection con, DbConnectionVo dbConnVo, Collection<ObjAccessVo> objAccessVos, UserData sesion) throws DogmaException{
		// The connection vo and its access list are persisted together.
		DbConnectionService.getInstance().insertDbConn(con, dbConnVo, objAccessVos, sesion);
	}
	
	public void updateDbConn(DBConnection con, DbConnectionVo dbConnVo, Collection<ObjAccessVo> objAccess, UserData sesion) throws DogmaException{
		// Same argument shape as insertDbConn.
		DbConnectionService.getInstance().updateDbConn(con, dbConnVo, objAccess, sesion);
	}
	
	public DeleteResultVo removeDbConn(DBConnection con,DBConnection con2, Collection<DbConnectionVo> colDbConnVo, String code) throws DogmaException{
		// Takes two connections and a code, and returns a DeleteResultVo.
		return DbConnectionService.getInstance().removeDbConn(con, con2, colDbConnVo, code);
	}
	
	//***********************	PROCESS	*************************************
	
	public void updateProcessCloned(DBConnection connection, Integer proId,
			Integer version, boolean isDataLoad,
			HashMap<Integer, Integer> attHashIds , UserData userData) 
	throws DogmaException {
		// attHashIds is forwarded untouched to the service.
		ProcessService.getInstance().updateClonedProcess(connection, proId, version, isDataLoad, attHashIds, userData);
	}
	
	
	/**
	 * Provides the processes of an environment
	 * @param con
	 * @param envId
	 * @return
	 * @throws DogmaException
	 */
	public Collection<ProcessVo> getProcessEnv (DBConnection con, Integer envId) 
		throws DogmaException{
		// The service method is getEnvProcesses.
		return ProcessService.getInstance().getEnvProcesses(con, envId);
	}
	
	public ProcessVo getProcessLastVersion (DBConnection con, Integer proId, Integer lastVersion, Integer envId) throws DogmaException{
		// Three-id overload returning a ProcessVo. The two-id overload below returns only the
		// version number.
		return ProcessService.getInstance().getLastVerProcess(con, proId, lastVersion, envId);
	}
	
	public Collection<ProcessDwColumnVo> getProcessDwColumns(DBConnection connection,Integer proId, Integer envId) throws DogmaException {
		// Process counterpart of getBpmnDwColumns.
		return ProcessService.getInstance().getDwColumns(connection, proId, envId);
	}
	
	public ProDefinitionVo getProcessDefinition (DBConnection con, Integer userId, Integer proId, Integer proVersion, Integer envId, Integer lang) 
		throws DogmaException {
		// Overload without loadDueDate. The order is userId, proId, proVersion, envId, lang.
		return ProcessService.getInstance().getProcessDefinition(con, userId, proId, proVersion, envId, lang);
	}
	
	public ProDefinitionVo getProcessDefinition (DBConnection con, Integer userId, Integer proId, Integer proVersion, Integer envId, Integer lang , boolean loadDueDate) 
	throws DogmaException {
		// Overload that also forwards loadDueDate.
		return ProcessService.getInstance().getProcessDefinition(con, userId, proId, proVersion, envId, lang, loadDueDate);
	}
	
	public Integer getProcessId(DBConnection con,  Integer actId, Integer envId) 
		throws DogmaException{
		// Resolves the process id from an activity id.
		return ProcessService.getInstance().getProId(con, actId, envId);
	}
	
	public Integer getProcessLastVersion(DBConnection con, Integer proId, Integer envId) 
		throws DogmaException{
		// Overload returning the latest version number as an Integer.
		return ProcessService.getInstance().getLastProVersion(con, proId, envId);
	}
	
	public String getProcessXML (DBConnection con ,String userCode, Integer envId, boolean all) 
		throws DogmaException{
		// all is forwarded as given.
		return ProcessService.getInstance().getProcessXML(con, userCode, envId,all);
	}

	public String getProcessScenarioXML(DBConnection con, String userCode,Integer envId, boolean all)
	throws DogmaException{
		// Scenario flavor of getProcessXML. The service method is getSceProcessXML.
		return ProcessService.getInstance().getSceProcessXML(con, userCode, envId, all);
	}
	
	public ProcessVo getProcess (DBConnection con, Integer userId, Integer proId, Integer version) throws DogmaException {
		// Overload by user, process and version. The other getProcess overload looks up by name.
		return ProcessService.getInstance().getProcess(con, userId, proId, version);
	}

	public Collection<ProcessVo> getProcessAll (DBConnection con, Integer envId) throws DogmaException {
		// Unpaged list of the environment's processes.
		return ProcessService.getInstance().getAllProcess(con, envId);
	}

	public Collection<ProcessVo> getProcessSubProcesses(DBConnection con, Integer splitId, Integer envId, Integer proVersion) throws DogmaException {
		// splitId identifies which subprocesses are returned.
		return ProcessService.getInstance().getSubProcesses(con, splitId, envId, proVersion);
	}
	
	public Integer getProcessFirstTaskId(DBConnection con,	Integer proDefinitionId, Integer euId, Integer proVersion) 
		throws DogmaException {
		// The service method is getFirstTaskId. euId is forwarded in the second id slot.
		return ProcessService.getInstance().getFirstTaskId(con, proDefinitionId, euId, proVersion);
	}

	public Integer getProcessAfterFirstTask(DBConnection con,	Integer proDefinitionId, Integer euId, Integer proVersion) throws DogmaException {
		// Same argument shape as getProcessFirstTaskId.
		return ProcessService.getInstance().getAfterFirstTask(con, proDefinitionId, euId, proVersion);
	}	
	
	public Collection<Integer> getProcessPoolCollection(DBConnection con,	Integer proDefinitionId, Integer userId, Integer proVersion) throws DogmaException {
		// Returns pool ids as Integers.
		return ProcessService.getInstance().getPoolCollection(con, proDefinitionId, userId, proVersion);
		
	}

	public Collection<ProcessVo> getProcessLastVerSubProcessess(
			DBConnection con, Integer proId, Integer envId) throws DogmaException {
		// Process counterpart of getBpmnLastVerSubProcessess.
		return ProcessService.getInstance().getLastVerSubProcessess(con, proId, envId);
	}
	
	public String getProcessStrProFathers(DBConnection con, Integer proId, Integer envId) throws DogmaException {
		// Returns the parent processes as one String. getProcessFathers returns them as ids.
		return ProcessService.getInstance().getStrProFathers(con, proId, envId);
	}
	
	public Collection<Integer> getProcessFathers(DBConnection con, Integer proId, Integer envId) throws DogmaException {
		// Same inputs as getProcessStrProFathers, but returns ids.
		return ProcessService.getInstance().getProFathers(con, proId, envId);
	}
	
	public Collection<PoolVo> getProcessPools (DBConnection con, Integer proId, Integer envId) throws DogmaException {
		// Process id comes before environment id.
		return ProcessService.getInstance().getProPools(con, proId, envId);
	}

	public ProElementVo getProcessElement(DBConnection con, Integer proId, Integer envId, Integer elementId) throws DogmaException{
		// elementId selects one element of the process.
		return ProcessService.getInstance().getProElement(con, proId, envId, elementId);
	}
	
	/**
	 * Provides the name of a task that is part of a process definition
	 * @param con
	 * @param elementVo
	 * @return
	 * @throws DogmaException
	 */
	public String getProcessTaskName(DBConnection con,ProElementVo elementVo) 
		throws DogmaException{
		
		// The task is identified by the element vo, so the vo must refer to a task element.
		return ProcessService.getInstance().getTaskName(con, elementVo);
	}
	
	/**
	 * Provides the name of a subprocess that is part of a process definition
	 * @param con
	 * @param elementVo
	 * @return
	 * @throws DogmaException
	 */
	public String getProcessSubProName(DBConnection con,ProElementVo elementVo) 
		throws DogmaException{
		
		// Same as getProcessTaskName, but for a subprocess element.
		return ProcessService.getInstance().getSubProName(con, elementVo);
	}
	

	public Collection<ProElementVo> getProcessElements(DBConnection con, Integer proId, Integer envId) throws DogmaException{
		// Process counterpart of getBpmnProcessElements.
		return ProcessService.getInstance().getProcessElements(con, proId, envId);
	}
	
	public ProcessVo getProcess(DBConnection con, Integer envId, String proName) 
		throws DogmaException{
		// Name-based overload. Environment id comes first, then the name.
		return ProcessService.getInstance().getProcess(con, envId, proName);
	}

	public void initProcess(DBConnection connection, DBConnection connection2 ,  Collection<ProcessVo> processVos, UserData sesion) throws DogmaException{
		// Calls the five-argument overload with Boolean.FALSE for regenerateSchedulerDates, so
		// this form never asks for that.
		initProcess(connection, connection2, processVos, sesion, Boolean.FALSE);
	}
	
	public void initProcess(DBConnection connection, DBConnection connection2 ,  Collection<ProcessVo> processVos, UserData sesion, Boolean regenerateSchedulerDates) throws DogmaException{
		// Only this overload lets the caller choose regenerateSchedulerDates.
		ProcessService.getInstance().initProcess(connection, connection2, processVos, sesion, regenerateSchedulerDates);
	}

	public void initBpmnProcess(DBConnection connection, DBConnection connection2 ,  Collection<ProcessVo> processVos, UserData sesion) throws DogmaException{
		// Same inputs as initProcess, but routed to BPMNService, which takes no regenerate flag.
		BPMNService.getInstance().initProcess(connection, connection2, processVos, sesion);
	}

	
	//regenera la parte de condiciones de los procesos
	public void regenerateConditionProcess (DBConnection connection, DBConnection connection2 ,  Collection<ProcessVo> processVos, UserData userData) throws DogmaException{
		// Unlike regenerateConditionBpmnProcess, this version takes a second connection.
		ProcessService.getInstance().regenerateConditionProcess(connection, connection2, processVos, userData);
	}
	
	public ProAdmResultVo updateProcess(DBConnection connection, DBConnection connectionInfo,
			                ProDefinitionVo proDefinitionVo, 
			                Collection<DocumentVo> documentVos,
			                Collection<MonProFormVo> processForms,
			                Collection<ObjAccessVo> lstObjAccess,
			                Boolean isDataLoad, SchemaVo oldSchemaVo, CubeVo cubeVo, SchemaInfoVo schemaInfoVo, Collection<ProcessDwColumnVo> dwColumnCollection, Collection<ProfileVo> profileCollection, SchBusClaActivityVo schBusClaActivityVo, boolean daysAsHours,  boolean resetActualSchedulerWeek, boolean replyAll, Date closeTime, boolean validate, UserData userData, Collection<DocTypePermittedVo> docTypeCol) 
	throws DogmaException {
	
		// All twenty arguments are forwarded in order to ProcessService.updateProcess and its
		// result is returned unchanged.
		return ProcessService.getInstance().updateProcess(connection, connectionInfo, proDefinitionVo, documentVos, processForms, lstObjAccess, isDataLoad, oldSchemaVo, cubeVo, schemaInfoVo, dwColumnCollection, profileCollection, schBusClaActivityVo, daysAsHours, resetActualSchedulerWeek, replyAll, closeTime, validate, userData, docTypeCol);
		
	}
	
	/**
	 * Obtains the users that are defined at some pool that are not related to the process
	 * @param connection
	 * @param processDefinitionVo
	 * @param sesion
	 * @return
	 * @throws DogmaException
	 */
	public boolean warnProcessUserNotInPools(DBConnection connection, ProDefinitionVo processDefinitionVo, UserData sesion)
	throws DogmaException{
		// The returned boolean comes straight from warnUserNotInPools.
		return ProcessService.getInstance().warnUserNotInPools(connection, processDefinitionVo, sesion);
	}
	
	/**
	 * Persists a Process Overview
	 * @param connection
	 * @param connectionInfo
	 * @param proDefinitionVo
	 * @param documentVos
	 * @param isDataLoad
	 * @param oldSchemaVo
	 * @param cubeVo
	 * @param schemaInfoVo
	 * @param dwColumnCollection
	 * @param profileCollection
	 * @param schBusClaActivityVo
	 * @param daysAsHours
	 * @param resetActualSchedulerWeek
	 * @param closeTime
	 * @param userData
	 * @throws DogmaException
	 */
	public void saveProcess (DBConnection connection, DBConnection connectionInfo, 
			 ProDefinitionVo proDefinitionVo, Collection<DocumentVo> documentVos,
            boolean isDataLoad, SchemaVo oldSchemaVo, CubeVo cubeVo, SchemaInfoVo schemaInfoVo, Collection<ProcessDwColumnVo> dwColumnCollection, Collection<ProfileVo> profileCollection, 
            SchBusClaActivityVo schBusClaActivityVo, boolean daysAsHours, boolean resetActualSchedulerWeek, Date closeTime, UserData userData) throws DogmaException {
	
		// Same arguments as saveBpmnProcess, except that closeTime sits where startDate is there.
		ProcessService.getInstance().saveProcess(connection, connectionInfo, proDefinitionVo, documentVos, isDataLoad, oldSchemaVo, cubeVo, schemaInfoVo, dwColumnCollection, profileCollection, schBusClaActivityVo, daysAsHours, resetActualSchedulerWeek, closeTime, userData);

		
	}
	
	/**
	 * Valida un proceso
	 * @param con
	 * @param proDefinitionVo
	 * @param userData
	 * @throws DogmaException
	 */
	public void validateProcess (DBConnection con, ProDefinitionVo proDefinitionVo, UserData userData) throws DogmaException {
		// Unlike validateBpmnProcess, this takes no checkWebServ flag.
		ProcessService.getInstance().validateProcess(con, proDefinitionVo, userData);
	}
	
	public void insertProcess(DBConnection connection, DBConnection connectionInfo,
										 ProDefinitionVo proDefinitionVo, 
			                             Collection<DocumentVo> documentVos,Collection<MonProFormVo> processForms,Collection<ObjAccessVo> lstObjAccess,
			                             boolean isDataLoad, SchemaVo oldSchemaVo, CubeVo cubeVo, SchemaInfoVo schemaInfoVo, Collection<ProcessDwColumnVo> dwColumnCollection, Collection<ProfileVo> profileCollection, 
			                             boolean daysAsHours, boolean resetActualSchedulerWeek, Date closeTime, UserData userData) throws DogmaException {
		 // Returns nothing, while insertBpmnProcess returns the new-id map.
		 ProcessService.getInstance().insertProcess(connection, connectionInfo, proDefinitionVo, documentVos, processForms, lstObjAccess, isDataLoad, oldSchemaVo, cubeVo, schemaInfoVo, dwColumnCollection, profileCollection, daysAsHours, resetActualSchedulerWeek, closeTime, userData);
		
	}
	
	public Collection<Object> removeProcess (DBConnection con, DBConnection conInfo, Collection<ProcessVo> lstProcessVo,UserData userData) 
		throws DogmaException{
		// Removes the listed processes using both connections.
		return ProcessService.getInstance().removeProcess(con, conInfo, lstProcessVo, userData);
	}

	public ProDefinitionVo getProcessEmptyDefinition (DBConnection con, Integer proId, Integer proVersion, Integer envId, Integer userId, Integer lang) 
        throws DogmaException{
		// Order is proId, proVersion, envId, userId, lang, unlike the BPMN empty-definition
		// getter.
		return ProcessService.getInstance().getEmptyProcessDefinition(con, proId, proVersion, envId, userId, lang);
	}
	
	public Collection<DocumentVo> getProcessDocs (DBConnection con,	ProDefinitionVo proDefinitionVo) throws DogmaException {
		// Documents are read for the definition vo given.
		return ProcessService.getInstance().getProcessDocs(con, proDefinitionVo);
		
	}
	
	public void cloneProcess(DBConnection connection, DBConnection connectionInfo,
			 ProDefinitionVo proDefinitionVo, Collection<DocumentVo> documentVos,Collection<MonProFormVo> processForms, boolean isDataLoad, UserData userData, boolean cloneDocument) throws DogmaException{
		// cloneDocument is forwarded so the service decides whether documents are copied.
		ProcessService.getInstance().cloneProcess(connection, connectionInfo, proDefinitionVo, documentVos, processForms, isDataLoad, userData, cloneDocument);
	}
	
	public void recoverProcessVersion(DBConnection con, Integer proId, Integer originalProVersion, Integer lastVersion, UserData userData) throws DogmaException {
		// Takes the original version and the last version separately.
		ProcessService.getInstance().recoverVersion(con, proId, originalProVersion, lastVersion, userData);
	}
	
	/**
	 * Get dependencies of the process
	 */
	public Collection<? extends BasicVo> getProcessDependencies(DBConnection con, DBConnection con2,Integer proId, Integer envId) 
	throws DogmaException{
		// Uses two connections like the BPMN variant.
		return ProcessService.getInstance().getProcessDependencies(con, con2, proId, envId);
	}
	
	/**
	 * Provides the navigation vo for grid Master
	 * @param con
	 * @param envId
	 * @param page
	 * @param processFilterVo
	 * @return
	 * @throws DogmaException
	 */
	public NavigationVo getProcessList (DBConnection con, Integer envId , Integer page, ProcessFilterVo processFilterVo) 
			throws DogmaException {
		// Paged list for a grid, with the process filter vo.
		return ProcessService.getInstance().getProcessList(con, envId, page, processFilterVo);
	}
	
	public Collection<ProcessVo> getProcessVersions(DBConnection con, Integer processId, Integer envId, UserData userData) throws DogmaException {
		// Process id comes before environment id, and the session is forwarded.
		return ProcessService.getInstance().getProcessVersions(con, processId, envId, userData);
		
	}
	
	
	public String getProcessDefinitionForPrint (DBConnection con, Integer proId, Integer envId, Integer version, Integer langId, Integer openById)
		throws DogmaException{
		// Same argument order as getBpmnProcessDefinitionForPrint, with openById last.
		return ProcessService.getInstance().getProcessDefinitionForPrint(con, proId, envId, version, langId, openById);
	}
		
	/**
	 * Validates if a condition has no errors
	 * @param con
	 * @param condition
	 * @param lang
	 * @throws DogmaException
	 */
	public void validateProcessCondition (DBConnection con, Integer condition, String lang)
		throws DogmaException{
		// The condition is passed as an Integer and lang as a String.
		ProcessService.getInstance().validateCondition(con, condition, lang);
	}
	
	/**
	 * metodo de lock / unlock de un proceso
	 * @param con
	 * @param proId
	 * @param envId
	 * @param session
	 * @param lock
	 * @throws DogmaException
	 */
	public void lockUnlockProcess(DBConnection con, Integer proId,
			Integer envId, UserData session, boolean lock) throws DogmaException {
		// The lock flag selects locking or unlocking, as in the BPMN version.
		ProcessService.getInstance().lockUnlockProcess(con, proId, envId, session, lock);
	}
	
	public String getProcessLockUser(DBConnection con, Integer proId,	Integer envId) 
		throws DogmaException {
		// Returns the lock holder recorded for the process.
		return ProcessService.getInstance().getProLockUser(con, proId, envId);
	}
	
	public boolean checkProcessUsrCanRead(DBConnection con,Integer envId,Integer entityId,String lang) 
		throws DogmaException {
		// entityId is the process being checked. lang is forwarded as well.
		return ProcessService.getInstance().checkUsrCanReadProcess(con, envId, entityId, lang);
	}
	
	public boolean checkProcessUsrCanWrite(DBConnection con,Integer envId,Integer entityId,String lang) 
		throws DogmaException {
		// Write counterpart of checkProcessUsrCanRead, with the same arguments.
		return ProcessService.getInstance().checkUsrCanWriteProcess(con, envId, entityId, lang);
	}
	
	public String estimateProcessCubeLoadTime(DBConnection con, ProDefinitionVo proDefinitionVo, String[] params, int limit) 
		throws DogmaException{
		// params and limit are forwarded untouched to the estimate.
		return ProcessService.getInstance().estimateCubeLoadTime(con,proDefinitionVo,params,limit);
	}
	
	public Collection<BusEntAttsInfoVo> getProcessAttsInfo(DBConnection con,Integer proId,Integer envId,Integer version) throws DogmaException {
		// version narrows the attributes to one process version.
		return ProcessService.getInstance().getProAttsInfo(con, proId, envId, version);
	}

	public Collection<AttributeVo> getProcessRedundantAttributes(DBConnection con, Integer proId, Integer envId) throws DogmaException{
		// Process counterpart of getBpmnRedundantAttributes.
		return ProcessService.getInstance().getRedundantAttributes(con, proId, envId);
	}
	
	public Collection<ProElementVo> getAllProcTasks( DBConnection con,Integer entId, Integer proId) 
		throws DogmaException{
		// entId and proId are forwarded in this order.
		return ProcessService.getInstance().getAllProcTasks(con, entId, proId);
	}
	
	// BUS CLASS PARAMETER BINDINGS
	
	public Collection<BusClaParBindingVo> getBusClaParBindings (DBConnection con, Integer parId, Integer binId ,Integer proId) throws DogmaException {
		// parId, binId and proId together select the bindings.
		return BusClaParBindingService.getInstance().getBusClaParBindings(con, parId, binId, proId);
	}
	
	/**
	 * Provides the business class parameter bindings having a parameter id and binding id passed as parameters
	 * @param connection
	 * @param parameterId
	 * @param bindingId
	 * @param proId
	 * @return
	 * @throws DogmaException
	 */
	public Collection<BusClaParBindingVo> getBusClaParBindWithParamName(DBConnection connection, Integer parameterId, Integer bindingId,
			Integer proId) throws DogmaException{
		// Same selectors as getBusClaParBindings, plus parameter names on the result.
		return BusClaParBindingService.getInstance().getBusClaParBindWithParamName(connection, parameterId, bindingId, proId);
	}
	
	public void deleteBusClaParBindingOrphan(DBConnection con,Integer envId,UserData userData) 
		throws DogmaException{
		// Orphan bindings of the environment are removed through deleteOrphanBindings.
		BusClaParBindingService.getInstance().deleteOrphanBindings(con, envId, userData);
		
	}
	
	//	************************* PROCESS DOCUMENTATION	******************
	
	public String generateProcessDocumentation (DBConnection con, Integer proId , Integer uploadUserId, UserData userData, String uploadPath, String businessUrl, String separator, int imageWidthSize, int imageHeightSize) throws DogmaException {
		// The image sizes and the upload path are forwarded as given, and the returned String
		// comes from generateDocumentation.
		return ProcessDocumentationService.getInstance().generateDocumentation(con, proId, uploadUserId, userData, uploadPath, businessUrl, separator, imageWidthSize, imageHeightSize);
	}
	
	//	************************* BUSINESS CLASS **********************************
	
	public BusClassVo getBusinessClass(DBConnection connection, DBConnection connection2, Integer userId, Integer claId)
		throws DogmaException{
		// Takes two connections and a user id as well as the class id.
		return BusinessClassesService.getInstance().getBusinessClass(connection, connection2, userId, claId);
	}
	
	public Collection<BusClassVo> getBusinessClasses (DBConnection con, BusClassFilterVo businessClassFilterVo) 
		throws DogmaException{
		// Unpaged and filtered by the class filter vo.
		return BusinessClassesService.getInstance().getBusinessClasses (con, businessClassFilterVo);
	}
	
	public Collection<BusClassVo> getBusinessClassesScheduler (DBConnection con, BusClassFilterVo businessClassFilterVo) 
	throws DogmaException{
	// Scheduler variant of getBusinessClasses, with the same filter vo.
	return BusinessClassesService.getInstance().getBusinessClassesScheduler (con, businessClassFilterVo);
}
	/**
	 * Provides the business class for the processes which id is passed as parameter
	 * @param con
	 * @param envId
	 * @param proId
	 * @return
	 * @throws DogmaException
	 */
	public Collection<BusClassVo> getBusClassesForProcess(DBConnection con,Integer envId,ArrayList<Integer> proId) 
		throws DogmaException{
		// proId is a list of process ids, not a single id.
		return BusinessClassesService.getInstance().getAllProcBusClasses(con, envId, proId);
		
	}
	
	public String getBusClassXML(DBConnection connection, String userCode, Integer envId)
		throws DogmaException {
		// XML of the environment's classes.
		return BusinessClassesService.getInstance().getBusClassXML(connection, userCode, envId);
	}
	
	public String getBusClaParametersXML(DBConnection connection,Integer classId, Integer envId, String userCode, String signTypes)
		throws DogmaException{
			// signTypes narrows the parameters in the XML.
			return BusinessClassesService.getInstance().getBusClaParametersXML(connection, classId, envId, userCode, signTypes);
	}

	public Collection<BusClaParameterVo> getBusClaParameters(DBConnection connection,Integer classId, Integer envId, String userCode, String signTypes)
	throws DogmaException{
		// Same arguments as getBusClaParametersXML, but returns vos.
		return BusinessClassesService.getInstance().getBusClaParameters(connection, classId, envId, userCode, signTypes);
	 }
	
	public BusClassVo getBusinessClassByType(DBConnection connection, Integer envId, String userCode)
		throws DogmaException{
		// The third argument is named userCode and is forwarded to the type lookup as is.
		return BusinessClassesService.getInstance().getBusinessClassByType(connection, envId, userCode);
	}
	
	public BusClassVo getBusinessClassByName(DBConnection connection, Integer envId, String userCode)
		throws DogmaException{
		// Same argument shape as getBusinessClassByType, with userCode forwarded to the name
		// lookup.
		return BusinessClassesService.getInstance().getBusinessClassByName(connection, envId, userCode);
	}
	
	/**
	 * Obtains all the references that are pointing to a business class. Some are in current apia and some in other databases
	 * @param connection
	 * @param connection2
	 * @param busClaId
	 * @param envId
	 * @return
	 * @throws DogmaException
	 */
	public Collection<? extends BasicVo> getBusClaDependencies(DBConnection connection, DBConnection connection2,
			Integer busClaId, Integer envId) throws DogmaException {
		// Uses two connections; per its Javadoc, some references live in other databases.
		return BusinessClassesService.getInstance().getBusClaDependencies(connection, connection2, busClaId, envId);
	}
	
	public void testBusinessClass(BusClassVo businessClassVo, String userCode) throws DogmaException{
		// Takes no connection, only the class vo and a user code.
		BusinessClassesService.getInstance().testBusinessClass(businessClassVo, userCode);
	}
	public Collection<DogmaException> testListBusinessClass(DBConnection con , Integer entityId , UserData userData , 
			Collection<Integer> claIds) throws DogmaException {
		// Returns a collection of DogmaException, so failures for individual classes come back as
		// values rather than being thrown from this call.
		return BusinessClassesService.getInstance().testListBusinessClass(con , entityId , userData , claIds);
	}
	
	public Collection<BusClaParameterVo> getBusClassViewProcColumns(DBConnection connection, Integer busClaId, Integer procDefVersion, String lang, boolean fromView, 
			Collection<BusClaParameterVo> parametersVos, String viewDataSourceCode) 
	throws DogmaException {
// The service method is getColumns. fromView and viewDataSourceCode are forwarded together.
return BusinessClassesService.getInstance().getColumns(connection, busClaId, procDefVersion, lang, fromView, parametersVos, viewDataSourceCode);

}

	public void insertBusinessClass(DBConnection connection, BusClassVo classVo,
			String lang, Collection<ObjAccessVo> accessList, UserData userData, boolean componentProcessor, boolean scriptProcessor) throws DogmaException{
		// componentProcessor and scriptProcessor are forwarded untouched.
		BusinessClassesService.getInstance().insertBusinessClass(connection, classVo, lang, accessList, userData, componentProcessor, scriptProcessor);
	}
	
	public void updateBusinessClass(DBConnection connection, BusClassVo classVo, 
			String lang, Collection<ObjAccessVo> listObjAccess , UserData userData, boolean componentProcessor, boolean scriptProcessor)
		throws DogmaException{	
		// Same argument shape as insertBusinessClass.
		BusinessClassesService.getInstance().updateBusinessClass(connection,classVo, lang, listObjAccess, userData, componentProcessor, scriptProcessor);
	}
	
	public void cloneBusinessClass(DBConnection connection,Integer envId,
			BusClassVo busClassVo, UserData userData)
		throws DogmaException {
		// envId is passed separately from the vo being cloned.
		BusinessClassesService.getInstance().cloneBusinessClass(connection, envId, busClassVo, userData);
	}
	
	public DeleteResultVo removeBusinessClasses(DBConnection connection, DBConnection connection2, Collection<BusClassVo> classesVos,UserData userData)
		throws DogmaException{
		// Takes two connections and returns a DeleteResultVo.
		return BusinessClassesService.getInstance().removeBusinessClasses(connection, connection2, classesVos, userData);
	}
	
	public void enableDisableBusClasses(DBConnection connection, Collection<BusClassVo> classesVos, UserData userData)
		throws DogmaException {
		// Overload taking class vos.
		BusinessClassesService.getInstance().enableDisable(connection, classesVos, userData);
	}
	
	public void enableDisableBusClasses(DBConnection connection, Integer envId,
			Collection<Integer> idsToEnableDisab, UserData userData) 
		throws DogmaException {
		// Overload taking class ids plus an environment id.
		BusinessClassesService.getInstance().enableDisable(connection, envId, idsToEnableDisab,userData);
	}

	public Collection<DbConnectionVo> getBusinessClassesConnections(DBConnection connection,Integer envId)
		throws DogmaException{
		
		// The service method is getConnections.
		return BusinessClassesService.getInstance().getConnections(connection, envId);
	}
	
	public boolean testBusinessClassesConnection(DBConnection connection, Integer claId, UserData userData)
		throws DogmaException{
		// Tests the connection of one class by id. The service method is testConnection.
		return BusinessClassesService.getInstance().testConnection(connection, claId, userData);
	}
	
	public NavigationVo getBusinessClassesList(DBConnection con, Integer envId, Integer page, BusClassFilterVo classFilterVo) throws DogmaException{
		// Paged list for a grid, with the class filter vo.
		return BusinessClassesService.getInstance().getBusinessClassesList(con, envId, page, classFilterVo);
	}
	
	public Collection<String> getBusClassWsMethods(String wsdl, boolean validateSSL, String user, String pass) throws DogmaException {
		// No DBConnection is passed: reads the methods from the given WSDL. validateSSL and the
		// credentials are forwarded.
		return BusinessClassesService.getInstance().getWsMethods(wsdl, validateSSL, user, pass);
	}
	
	public Collection<WsParameterVo> getBusClassWsParams(String wsdl, String method, boolean validateSSL, String user, String pass) throws DogmaException {
		// Same inputs as getBusClassWsMethods plus the method name.
		return BusinessClassesService.getInstance().getWsParams(wsdl, method, validateSSL, user, pass);
	}
	
	//	**************************************** WS SERVICE *******************************************
	
	/**
	 * it verifies that exist some publication of this business class with all parameter wspublications with a corresponding
 	 * parameter in business class definition
 	 * @return boolean
	 * @throws DogmaException 
	 * */
	public boolean isBusClassWSPublished (DBConnection connection, Integer busClassId, Integer envId) throws DogmaException {
		// Class id comes before environment id.
		return WsServices.getInstance().isBusClassWSPublished(connection, busClassId, envId);
	}
	
	/**
	 * procesa los scripts de las clases de negocio de un proceso
	 * @param connection
	 * @param processId
	 * @param userCode
	 * @param uploadUserId
	 * @param fromRuleServer
	 * @throws DogmaException 
	 * */
	public void updateAllBusClassScript(DBConnection connection, Integer processId, String userCode, Integer uploadUserId, Boolean fromRuleServer) throws DogmaException{
		// fromRuleServer is a boxed Boolean forwarded untouched.
		BusinessClassesService.getInstance().updateAllBusClassScript(connection, processId, userCode, uploadUserId, fromRuleServer);
	}

	/** 		
	 * procesa el script de una clase de negocio
	 * 
	 * @param connection
	 * @param busClassVo
	 * @param envId
	 * @param userCode
	 * @param uploadUserId
	 * @throws DogmaException 
	 * */
	public void updateBusClassScript(DBConnection connection, BusClassVo busClassVo,Integer envId, String userCode, Integer uploadUserId) throws DogmaException{
		// Processes one class's script. updateAllBusClassScript covers a whole process.
		BusinessClassesService.getInstance().updateBusClassScript(connection, busClassVo, envId, userCode, uploadUserId);
	}
	
	public void checkWsUniqueName(DBConnection con, WsPublicationVo wsPublicationVo) throws DogmaException, DAOException{
		// Declares DAOException as well as DogmaException, so callers must handle both.
		WsServices.getInstance().checkUniqueName(con, wsPublicationVo);
	}
	
	public WsPublicationVo getWsQuery(DBConnection connection, Integer queryId, Integer envId) throws DogmaException{
		// The service method is getQueryWs.
		return WsServices.getInstance().getQueryWs(connection, queryId, envId);
	}
	
	public boolean existWsPublication(DBConnection connection, String wsName) throws DogmaException {
		// Checks by publication name only.
		return WsServices.getInstance().existWsPublication(connection, wsName);
	}
	
	public Collection<ExtProEleInstanceVo> getWsTasksToComplete(DBConnection connection, WsPublicationVo wsPublicationVo,
				Collection<Attribute> inputParams, Collection<Attribute> outputFields) throws DogmaException {
		// inputParams and outputFields are forwarded as given.
		return WsServices.getInstance().getTasksToComplete(connection, wsPublicationVo, inputParams, outputFields);
	}
	
	public void updateWsProcess(DBConnection con, ProDefinitionVo proDefinitionVo, String uploadCode) throws DAOException, DogmaException {
		// Declares DAOException as well as DogmaException.
		WsServices.getInstance().updateProcessWS(con, proDefinitionVo, uploadCode);
	}
	
	public WsPublicationVo getWsBusClass(DBConnection connection, Integer claId, Integer envCode) throws DogmaException{
		// The third argument is named envCode but is an Integer. It is forwarded as is.
		return WsServices.getInstance().getBusClassWS(connection, claId, envCode);
	}
	
	public Collection<WsPublicationVo> getWsProToAdministrate (DBConnection con) throws DogmaException {
		// Takes only a connection, with no environment id.
		return WsServices.getInstance().getProWsToAdministrate(con);
	}
	
	/**
	 * Metodo que carga un vector de WsPublicationVo con todos los servicios publicados por modelo.
	 * @param connection
	 * @return
	 * @throws DogmaException
	 */
	public Collection<WsPublicationVo> getWsBusClassToAdministrate(DBConnection connection)
	throws DogmaException {
		// Same scope as getWsProToAdministrate, for class publications.
		return WsServices.getInstance().getBusClassWsToAdministrate(connection);
	}
	
	public Collection<WsPublicationVo> getWsQueryToAdministrate(DBConnection connection)
	throws DogmaException{
		// Same scope as getWsProToAdministrate, for query publications.
		return WsServices.getInstance().getQueryWSToAdministrate(connection);
	}
	
	public Collection<String> getWsObsolete(DBConnection connection) throws DogmaException{
		// Returns the names of obsolete publications.
		return WsServices.getInstance().getObsoleteWS(connection);
	}
	
	public WsPublicationVo getWsPublicationVo(DBConnection connection,
			Integer envId, Integer wsSecId) throws DogmaException {
		// Environment id comes before the publication id.
		return WsServices.getInstance().getWsPublicationVo(connection, envId, wsSecId);
	}
	
	public void publishWs(DBConnection connection, WsPublicationVo wsVo, 
			String wsClaUsername, int entId, String uploadCode) throws DogmaException{
		// entId is a primitive int, so a null Integer fails while unboxing, before WsServices is
		// reached.
		WsServices.getInstance().publishWs(connection, wsVo, wsClaUsername, entId, uploadCode);
	}
	
	public void unPublishWs (WsPublicationVo wsPublicationVo, String wsClaUsername, int entId)
	throws DogmaException{
		// Takes no connection; the publication is given as a vo.
		WsServices.getInstance().unPublishWs(wsPublicationVo, wsClaUsername, entId);
	}
	
	public void unPublishDeletedWs(String serviceDeleted, String path, int entId)throws DogmaException{
		// Takes no connection; the service is named by serviceDeleted and path.
		WsServices.getInstance().unPublishDeletedWs(serviceDeleted, path, entId);
	}
	
	public String getWsWSDL(DBConnection con, String path, 
			String username, int envId) throws DogmaException{
		// envId is a primitive int, as in publishWs.
		return WsServices.getInstance().getWSDL(con, path, username, envId);
	}
	
	// ********************************** REPORT ************************************
	
	public NavigationVo getReportList(DBConnection con, Integer envId , Integer page, ReportFilterVo reportFilterVo)
		throws DogmaException{
	 // Paged list for a grid, with the report filter vo.
	 return ReportService.getInstance().getReportList(con,envId,page,reportFilterVo);
	}
	
	public void insertReport(DBConnection con, ReportVo rptVo,
			Collection<ObjAccessVo> lstObjAccess, UserData sesion) throws DogmaException{
		// The report and its access list are persisted with the session.
		ReportService.getInstance().insertReport(con, rptVo, lstObjAccess, sesion);
	}
	
	public void updateReport(DBConnection con, ReportVo reportVo,
			Collection<ObjAccessVo> lstObjAccess, UserData sesion) throws DogmaException{
		// Same argument shape as insertReport.
		ReportService.getInstance().updateReport(con, reportVo, lstObjAccess, sesion);
	}
	
	public Collection<Object> removeReport(DBConnection con, Collection<ReportVo> lstReport, String userCode)
	throws DogmaException{
		// Returns a collection of objects. removeReports below returns a DeleteResultVo.
		return ReportService.getInstance().removeReport(con, lstReport, userCode);
	}
	
	public DeleteResultVo removeReports(DBConnection con, Collection<ReportVo> lstReport, String code)
	throws DogmaException{
		// DeleteResultVo variant of the report removal.
		return ReportService.getInstance().removeReports(con, lstReport, code);
	}
	
	/***
	 * 
	 * @param con
	 * @param envId
	 * @param reportId
	 * @return
	 * @throws DogmaException
	 */
	public ReportVo getReport(DBConnection con, Integer envId,Integer reportId) throws DogmaException{
		// Environment id comes before report id.
		return ReportService.getInstance().getReport(con, envId, reportId);
	}
	
	public Integer createNewReportFunctionality(DBConnection connection, ReportVo rptVo,String userCode) throws DogmaException{
		// Returns the Integer produced by createNewReportFunctionality.
		return ReportService.getInstance().createNewReportFunctionality(connection, rptVo, userCode);
	}
	
	public void updateReportFunctionality(DBConnection connection, ReportVo rptVo, String userCode) 
	throws DogmaException{
		// Same inputs as createNewReportFunctionality, but returns nothing.
		ReportService.getInstance().updateReportFunctionality(connection, rptVo, userCode);
	}
	
	public void cloneReport(DBConnection connection, Integer envId,ReportVo rptVo, UserData usrData)
	throws DogmaException{
		 // envId is passed separately from the vo being cloned.
		 ReportService.getInstance().cloneReport(connection, envId, rptVo, usrData);
	}
	
	public Collection<ProfileVo> getReportDependencies(
			DBConnection connection,  Integer reportId) throws DogmaException{
		// Takes only the report id and returns ProfileVo items.
		return ReportService.getInstance().getReportDependencies(connection, reportId);
	}
	
	public void processReport(DBConnection con, ReportVo reportVo)throws DogmaException{
		// The only branch in this class: the vo's isReportBusClass flag picks the service method,
		// so a report with that flag set goes to processReportBusClass and any other goes to
		// processReport. A null vo throws NullPointerException here.
		if (reportVo.isReportBusClass()){
			ReportService.getInstance().processReportBusClass(con, reportVo);
		}
		else{
			ReportService.getInstance().processReport(con, reportVo);
		}
	}
	
	public ReportVo getReportByName(DBConnection connection, Integer envId,
			String repName) throws DogmaException {
		// Name-based lookup. Environment id comes before the name.
		return ReportService.getInstance().getReportByName(connection, envId, repName);
	}
	
	public void createReportDefinitionFile(ReportVo reportVo)
	throws DogmaException{
		 // Takes no connection, only the report vo.
		 ReportService.getInstance().createReportDefinitionFile(reportVo);
	}
	
	/**
	 * Reports testing SQL
	 * @param con
	 * @param sqlApia
	 * @return
	 * @throws DogmaException
	 */
	public String testSql (DBConnection con, String sqlApia) throws DogmaException {
		// sqlApia is forwarded as given, and the returned String comes from testSql.
		return ReportService.getInstance().testSql(con, sqlApia);
	}
	
	//***********************************  BUSINESS ENTITY *************************************************
	
	public void insertBusEntForm(DBConnection con, BusEntFormVo busEntFormVo, UserData userData) 
		throws DogmaException {
		// Inserts one form link, where updateBusEntity replaces the whole set.
		BusEntityService.getInstance().insertBusEntForm(con, busEntFormVo, userData);
	}
	
	public void insertBusEntRelated(DBConnection con, BusEntRelatedVo busEntRelatedVo, UserData userData) 
		throws DogmaException {
		// Inserts one relation vo.
		BusEntityService.getInstance().insertBusEntRelated(con, busEntRelatedVo, userData);
	}
	
	public void importERD(DBConnection dbConnection,DBConnection con,Collection<Table> lstTablas, 
			UserData userData) throws DogmaException{
		// dbConnection comes before con here, and both are forwarded in that order together with
		// the tables.
		BusEntityService.getInstance().importERD(dbConnection, con, lstTablas, userData);
	}
	
	
	
	// *****************************  MON. DEFINITION BUSINESS ********************************************
	
	public void insertMonBusiness(DBConnection con, MonBusinessVo monBusVo, Collection<ObjAccessVo> lstObjAcess, UserData userData) throws DogmaException{
		// The monitor definition and its access list are inserted with the user data.
		MonitorBusinessService.getInstance().insertMonBusiness(con, monBusVo, lstObjAcess, userData);
	}
	
	public void updateMonBusiness(DBConnection con, MonBusinessVo monBusVo, Collection<ObjAccessVo> lstObjAcess,
			UserData userData) throws DogmaException{
		// Same argument shape as insertMonBusiness.
		MonitorBusinessService.getInstance().updateMonBusiness(con, monBusVo, lstObjAcess, userData);
	}
	
	public DeleteResultVo removeMonBusiness(DBConnection con, Collection<MonBusinessVo> lstToRemove, String lang) throws DogmaException{
		// The third argument is lang, not a user code, and the result is a DeleteResultVo.
		return MonitorBusinessService.getInstance().removeMonBusiness(con, lstToRemove, lang);
	}
	
	public Collection<BasicVo> getMonitorBusinessDependencies(
			DBConnection connection, Integer monBusinessId, Integer envId) throws DogmaException {
		// Definition id comes before environment id.
		return MonitorBusinessService.getInstance().getMonBusinessDependencies(connection, monBusinessId, envId);
	}
	
	public MonBusinessVo getMonitorBusiness(DBConnection con, Integer monBusinessId,Integer envId, boolean getParam ) throws DogmaException{
		// getParam is forwarded so the service decides whether parameters are loaded.
		return MonitorBusinessService.getInstance().getMonBusiness(con, monBusinessId, envId, getParam);
	}

	public NavigationVo getMonitorBusinessList(DBConnection con, Integer envId , Integer page, MonitorBusinessFilterVo monitorFilterVo) 
		throws DogmaException{
		// Paged list for a grid, with the monitor filter vo.
		return MonitorBusinessService.getInstance().getMonBusinessList(con, envId, page, monitorFilterVo);
	}
	
/***************************************		TASK SCHEDULE MASTER GRID		****************************/
	
	public NavigationVo getTaskSchedulerList(DBConnection con, Integer envId , Integer page, TaskSchFilterVo taskSchFilterVo)
		throws DogmaException{
		// Paged list for a grid, with the scheduler filter vo.
		return TaskSchedulerService.getInstance().getTaskSchedulerList(con, envId, page, taskSchFilterVo);
	
	}
	
/***********************************************	TASK SCHEDULER 		*************************************/
	
	
	public void insertTskScheduler(DBConnection con, TaskSchedulerVo taskSchedVo, UserData userData)
		throws DogmaException {
		// No access list is passed, only the scheduler vo and the user data.
		TaskSchedulerService.getInstance().insertTskScheduler(con, taskSchedVo, userData);
	}
	
	public void updateTskScheduler(DBConnection con, TaskSchedulerVo taskSchedVo, Collection<TskSchWeekVo> lstTskSchWeerNew,String langUsrCode,UserData userData)
		throws DogmaException{
		// Overload that also takes new week rows and a language code.
		TaskSchedulerService.getInstance().updateTskScheduler(con, taskSchedVo, lstTskSchWeerNew, langUsrCode,userData);
	}
	
	public void updateTskScheduler(DBConnection con, TaskSchedulerVo taskVo, UserData userData)
		throws DogmaException {
		// Overload without week rows.
		TaskSchedulerService.getInstance().updateTskScheduler(con, taskVo, userData);
	}
	
	public void saveActualWeek(DBConnection con, Integer taskSchedulerId,Collection<TskSchWeekVo> lstTskSchWeerNew, String langUsrCode, UserData usrData)
		throws DogmaException {
		// Takes the scheduler id, not the vo, together with the week rows.
		TaskSchedulerService.getInstance().saveActualWeek(con, taskSchedulerId, lstTskSchWeerNew, langUsrCode, usrData);
	}

	public Collection<Object> removeTaskSchedulers(DBConnection con, Collection<TaskSchedulerVo> lstTskSchedulerVo, String langUsrCode)
		throws DogmaException{
		// Returns a collection of objects. removeTaskScheduler below returns a DeleteResultVo.
		return TaskSchedulerService.getInstance().removeTaskSchedulers(con, lstTskSchedulerVo, langUsrCode);
	}
	
	public DeleteResultVo removeTaskScheduler(DBConnection con, Collection<TaskSchedulerVo> lstTaskSchedulerVo, String lang)
	throws DogmaException{
	// DeleteResultVo variant, with lang in the last slot.
	return TaskSchedulerService.getInstance().removeTaskScheduler(con, lstTaskSchedulerVo, lang);
	}
	
	public TaskSchedulerVo getTskSchedulerVo (DBConnection con, Integer envId, Integer taskSchedulerId , boolean getTServices) throws DogmaException{
		// One of three getTskSchedulerVo overloads, told apart by the types of their last two
		// arguments. Here they are an Integer id and getTServices.
		return TaskSchedulerService.getInstance().getTskSchedulerVo(con, envId, taskSchedulerId, getTServices);
	}
	
	public TaskSchedulerVo getTskSchedulerVo (DBConnection con, Integer envId, String taskSchedulerCode , boolean isScheduler) throws DogmaException{
		// Overload looked up by a String code, with isScheduler.
		return TaskSchedulerService.getInstance().getTskSchedulerVo(con, envId, taskSchedulerCode, isScheduler);
	}
	
	public TaskSchedulerVo getTskSchedulerVo (DBConnection con, Integer envId, Integer taskSchedId, String userCode) throws DogmaException {
		// Overload by Integer id with a String user code.
		return TaskSchedulerService.getInstance().getTskSchedulerVo(con, envId, taskSchedId, userCode);
	}
	
	public Collection<TskSchWeekVo> getTskSchWeekDisp (DBConnection con, Integer taskSchedId, Integer envId, String userCode) throws DogmaException {
		// Returns the available week rows of one scheduler.
		return TaskSchedulerService.getInstance().getTskSchWeekDisp(con, taskSchedId, envId, userCode);
	}
	
	public void saveTemplate(DBConnection con, Collection collMin, String languageUserCode) throws DogmaException {
		// collMin is a raw Collection, so the compiler does not check its element type here.
		TaskSchedulerService.getInstance().saveTemplate(con, collMin, languageUserCode);
	}
	

	/**
	 *	dependencias de task scheduler
	 */
	public Collection<ProEleBusEntFormDepVo> getTaskSchedulerDependencies(
			DBConnection con, Integer tskScId, Integer envId) throws DogmaException {
		return TaskSchedulerService.getInstance().getTaskSchedulerDependencies(con, tskScId, envId);
	}
	
	public Collection<TskSchTemplateVo> getTemplates(DBConnection con) throws DogmaException{
		// Takes only a connection, with no scheduler id.
		return TaskSchedulerService.getInstance().getTemplates(con);
	} 
	
	public Collection getTemplatesById(DBConnection con,Integer taskSchId) throws DogmaException{
		// Returns a raw Collection for the given scheduler id.
		return TaskSchedulerService.getInstance().getTemplatesById(con, taskSchId);
	} 
	
	public void deleteTemplate (DBConnection con, Integer taskSchId) throws DogmaException{
		// The argument is named taskSchId and is forwarded as is.
		TaskSchedulerService.getInstance().deleteTemplate(con, taskSchId);
	} 
	
	public TskSchTemplateVo getTskSchTemplateById (DBConnection con, Integer taskSchId) throws DogmaException{
		// Returns a typed template vo for the same id.
		return TaskSchedulerService.getInstance().getTskSchTemplateById(con, taskSchId);
	} 
	
	public TaskSchedulerVo getTskSchedulerVoByName(DBConnection con, Integer envId, String taskScheduler) throws DogmaException {
		// Name-based lookup, with environment id first.
		return TaskSchedulerService.getInstance().getTskSchedulerVoByName(con, envId, taskScheduler);
	}
	
	public Integer processNewScheduleDate(DBConnection con, Integer taskSchedulerId, Integer taskSchWeekId, 
            String daysSelected, String langUserCode, Integer procId, Integer busEntId, Integer numberId, UserData sesion)throws DogmaException, BusClassException{
		// Passes a literal true in a slot that this method does not expose, so callers cannot
		// choose that flag here. Also declares BusClassException.
		return TaskSchedulerService.getInstance().processNewScheduleDate(con, taskSchedulerId, taskSchWeekId, 
	            daysSelected, langUserCode, procId, busEntId, numberId, true, sesion);
	}
		
	/**
	 * genera el grid a partir de una plantilla de datos seteados
	 * @param con	conexion a db
	 * @param envId
	 * @param mapDays	datos seteados por el usuario. concepto de plantilla
	 * @param startDate	fecha desde donde comenzar a generar los datos del grid
	 * @param addWeeks
	 * @param langUserCode
	 * @param taskSchedulerName
	 * @param sesion
	 * @return	xml del grid
	 * @throws DogmaException
	 */
	public String getGridTskSchedulerFromTemplate(DBConnection con, Integer envId, 
			HashMap mapDays, Integer startDate, Integer addWeeks, String langUserCode, 
			String taskSchedulerName, UserData sesion) throws DogmaException {
		// mapDays is a raw HashMap, so its keys and values are not type-checked here.
		return TaskSchedulerService.getInstance().getGridTskSchedulerFromTemplate(con, envId, mapDays, startDate, 
			addWeeks, langUserCode, taskSchedulerName, sesion);
	}
	
	public HashMap loadTemplate(DBConnection con, Integer templateId) throws DogmaException {
		// Returns a raw HashMap of the template, which can feed the mapDays argument of the grid
		// methods.
		return TaskSchedulerService.getInstance().loadTemplate(con, templateId);
	}

	
	public String getGridTskScheduler(DBConnection con,HashMap mapDays, HashMap mapOldDays, Integer envId, Integer startDate, 
			Integer addWeek, Integer taskSchedulerId, String langUserCode,String taskSchedulerName, Integer busEntId ,UserData userData) throws DogmaException {
		// Both day maps are raw HashMaps, forwarded together with the paging and scheduler
		// arguments.
		return TaskSchedulerService.getInstance().getGridTskScheduler(con, mapDays, mapOldDays, envId, startDate, addWeek, taskSchedulerId, 
				langUserCode, taskSchedulerName, busEntId , userData);
	}
	
	public Xml getXMLTskScheduler(DBConnection con,  TaskSchedulerVo taskSchedulerVo, String langUserCode, boolean showBusClassDescription, UserData userData)throws DogmaException {
		// Returns the Xml type from the imported library rather than a String.
		return TaskSchedulerService.getInstance().getXMLTskScheduler(con, taskSchedulerVo, langUserCode, showBusClassDescription, userData);
	}
	
	/**
	 * Obtiene el xml de tsk scheds para hacer una ejecucion de un proceso o de una tarea
	 * @param con
	 * @param taskSchedulerIdVo
	 * @param langUserCode
	 * @param userData
	 * @param objId
	 * @param entTypeId
	 * @param claId
	 * @throws DogmaException
	 */
	public Xml getXMLExecutionTskScheduler(DBConnection con, TaskSchedulerVo taskSchedulerIdVo,String langUserCode, UserData userData, Integer objId, Integer entTypeId, Integer claId) throws DogmaException {
		// objId, entTypeId and claId are forwarded together to pick what is run.
		return TaskSchedulerService.getInstance().getXMLExecutionTskScheduler(con, taskSchedulerIdVo, langUserCode, userData, objId, entTypeId, claId);
	}
	
	/**
	 * El parametro NO_PICK es para que no vaya el WPickSTDate, porque solo la quiero
	 * cuando voy a ejecutar una relacion simple. En el otro momento
	 * no la voy a usarlo porque no me quiero cargar un WPickSTDate,
	 * sino que me voy a genera el XML para consultar los dias disponibles del calendario. 
	 * 
	 */
	public String getTskSchedulerForExec(DBConnection con, TaskSchedulerVo taskSchedulerVo, String langUserCode,
			String NO_PICK,Integer busEntId , Integer busEnInstId ,Integer startDate, Integer numberId, Collection<TaskSchedulerDate> slctTaskSchedState ,UserData userData,boolean executeAction) throws DogmaException {
		// Passes null for the trailing dateStr, so it behaves like the next overload called with a
		// null date string.
		return TaskSchedulerService.getInstance().getTskSchedulerForExec(con, taskSchedulerVo, langUserCode, NO_PICK, busEntId, busEnInstId, startDate, numberId, slctTaskSchedState,userData, executeAction, null);
	}

	/**
	 * El parametro NO_PICK es para que no vaya el WPickSTDate, porque solo la quiero
	 * cuando voy a ejecutar una relacion simple. En el otro momento
	 * no la voy a usarlo porque no me quiero cargar un WPickSTDate,
	 * sino que me voy a genera el XML para consultar los dias disponibles del calendario. 
	 */
	public String getTskSchedulerForExec(DBConnection con, TaskSchedulerVo taskSchedulerVo, String langUserCode,
			String NO_PICK,Integer busEntId , Integer busEnInstId ,Integer startDate, Integer numberId, Collection<TaskSchedulerDate> slctTaskSchedState ,UserData userData,boolean executeAction, String dateStr) throws DogmaException {
		// Only this overload forwards a caller-supplied dateStr.
		return TaskSchedulerService.getInstance().getTskSchedulerForExec(con, taskSchedulerVo, langUserCode, NO_PICK, busEntId, busEnInstId, startDate, numberId, slctTaskSchedState,userData, executeAction, dateStr);
	}
	
	public String getTskSchedulerForMonitor(DBConnection con,TaskSchedulerVo taskSchedulerVo ,String langUserCode, UserData sesion) throws DogmaException {
		// Returns a String for monitoring the given scheduler.
		return TaskSchedulerService.getInstance().getTskSchedulerForMonitor(con, taskSchedulerVo, langUserCode, sesion);
	}
	
	public String getGridTskSchedulerForExec(DBConnection con, TaskSchedulerVo taskSchedulerVo, TskSchNumberVo tskSchNumberVo ,String langUserCode, String noPick, 
			Integer busEntId ,Integer busEnInstId, Integer taskSchWeekId, boolean realSelect, String strChecks, Integer envId, Integer claId, UserData userData) 
	throws DogmaException {
		// Passes null, null, null and false for four trailing parameters of the service method, so
		// callers of this method cannot set them.
		return TaskSchedulerService.getInstance().getGridTskSchedulerForExec(con, taskSchedulerVo, tskSchNumberVo, langUserCode, noPick, busEntId, busEnInstId, taskSchWeekId, realSelect, strChecks, envId, claId, null, null, null, userData, false);
	}

	public int getDayDisponibility(DBConnection con, Integer taskSchedWeekId, Integer taskSchedulerId,
			Collection<TskSchWeekVo> collWeek, String userCode,
			Integer dateStartStr, Integer busEnInstId, Integer busEntId, int day_of_week, int hour_of_day) throws DogmaException{
		// day_of_week and hour_of_day are primitive ints, forwarded as given.
		return TaskSchedulerService.getInstance().getDayDisponibility(con, taskSchedWeekId, taskSchedulerId, collWeek, userCode, dateStartStr, busEnInstId, busEntId, day_of_week, hour_of_day);
	}
	
	public void cloneTaskScheduler(DBConnection con,Integer envId, TaskSchedulerVo taskSchedVo, UserData userData) throws DogmaException{
		// envId is passed separately from the vo being cloned.
		TaskSchedulerService.getInstance().cloneTaskScheduler(con, envId, taskSchedVo, userData);
	}
	public Collection<String> getTaskSchedulersNameByExpression(
			DBConnection con, Integer expressionId, String userCode)
			throws DogmaException {
		// Returns the names of the schedulers that use the given expression.
		return TaskSchedulerService.getInstance().getTaskSchedulersNameByExpression(con, expressionId, userCode);
	}
	
	public void removeTskSchExcludedDay(DBConnection con, TskSchExclusionDayVo tskSchExclusionDayVo, UserData userData) 
	throws DogmaException {
		 // The exclusion day is identified by its vo.
		 TaskSchedulerService.getInstance().removeTskSchExcludedDay(con, tskSchExclusionDayVo, userData);
	}
	
	public void addTskSchExcludedDay(DBConnection con, TskSchExclusionDayVo tskSchExclusionDayVo, UserData userData) 
	throws DogmaException {
		 // Same argument shape as removeTskSchExcludedDay.
		 TaskSchedulerService.getInstance().addTskSchExcludedDay(con, tskSchExclusionDayVo, userData);
	}
	
	public void removeAllExcludedDays(DBConnection con, TaskSchedulerVo taskSchedulerVo, UserData userData) 
	throws DogmaException {
		 // Clears every exclusion day of the given scheduler.
		 TaskSchedulerService.getInstance().removeAllExcludedDays(con, taskSchedulerVo, userData);
	}
	
	public boolean existTaskSchWeek (DBConnection con, Integer taskSchedId, Integer week, String lang)throws DogmaException{
		// week is forwarded as an Integer together with lang.
		return TaskSchedulerService.getInstance().existTaskSchWeek(con, taskSchedId, week, lang);
	}
	
	public boolean isTaskSchWeekAssigned (DBConnection con, Integer taskSchedId, Integer weekVal, String lang) 
	throws DogmaException {
		// Same argument shape as existTaskSchWeek.
		return TaskSchedulerService.getInstance().isTaskSchWeekAssigned(con, taskSchedId, weekVal, lang);
	}
	
	public void addNewTskSchWeek (DBConnection con, Collection<TskSchWeekVo> tskSchWeekCol, UserData userData) 
		throws DogmaException {
		 // Adds the given week rows with the user data.
		 TaskSchedulerService.getInstance().addNewTskSchWeek(con, tskSchWeekCol, userData);
	}
	
	public void removeTskSchWeek (DBConnection con, Integer taskSchedId, Integer weekVal, String lang, UserData userData) 
		throws DogmaException {
		// Removes one week, chosen by weekVal.
		TaskSchedulerService.getInstance().removeTskSchWeek(con, taskSchedId, weekVal, lang, userData);
	}
	
	
	// ******************** 	BORRADOR DE DATOS ANTIGUOS	****************************
	
	/**
	 * devuelve cantidad de semanas antiguas a borrar. 
	 * @param con
	 * @param date
	 * @return
	 * @throws DogmaException
	 */
	public int getCantOldWeeksToDelete(DBConnection con, Date date) throws DogmaException {
		// Returns a count for the given date without deleting anything.
		return TaskSchedulerService.getInstance().getCantOldWeeksToDelete(con, date);
	}
	
	public int getCantOldProcNumsToDelete(DBConnection con, Date date) throws DogmaException {
		// Count-only counterpart for processed numbers.
		return TaskSchedulerService.getInstance().getCantOldProcNumsToDelete(con, date);
	}
	
	public int getCantOldExcDaysToDelete(DBConnection con, Date date) throws DogmaException {
		// Count-only counterpart for exclusion days.
		return TaskSchedulerService.getInstance().getCantOldExcDaysToDelete(con, date);
	}
	
	public int deleteOldWeeks(DBConnection con, Date date, String userCode) throws DogmaException {
		// Returns an int count from deleteOldWeeks.
		return TaskSchedulerService.getInstance().deleteOldWeeks(con, date, userCode);
	}
	
	public int deleteNOldWeeks(DBConnection con, Date date, Integer cant, String userCode) throws DogmaException {
		// cant is forwarded as the number to delete.
		return TaskSchedulerService.getInstance().deleteNOldWeeks(con, date, cant, userCode);
	}
	
	public int deleteProcessedNumbers(DBConnection con, Date date, String stackTrace) throws DogmaException {
		// Takes a stackTrace string instead of a user code.
		return TaskSchedulerService.getInstance().deleteProcessedNumbers(con, date, stackTrace);
	}
	
	public int deleteNOldProcessedNumbers(DBConnection con, Date date,Integer cant, String stackTrace) throws DogmaException {
		// N-limited variant of deleteProcessedNumbers.
		return TaskSchedulerService.getInstance().deleteNOldProcessedNumbers(con, date, cant, stackTrace);
	}
	
	public int deleteOldExclusionDays(DBConnection con, Date date, String stackTrace) throws DogmaException {
		// Takes stackTrace like deleteProcessedNumbers.
		return TaskSchedulerService.getInstance().deleteOldExclusionDays(con, date, stackTrace);
	}
	
	public int deleteNOldExclusionDays(DBConnection con, Date date,Integer cant, String stackTrace) throws DogmaException {
		// N-limited variant of deleteOldExclusionDays.
		return TaskSchedulerService.getInstance().deleteNOldExclusionDays(con, date, cant, stackTrace);
	}
	
	public Collection<TskSchPrivilegeVo> getTskSchPrivileges (DBConnection con, Integer taskSchedulerId,Integer envId) throws DogmaException {
		// Delegates to TskSchPrivilegeService rather than TaskSchedulerService.
		return TskSchPrivilegeService.getInstance().getTskSchPrivileges(con, taskSchedulerId, envId);
	}
	
	public Collection<TaskSchedulerVo> getAllTaskSchedulers (DBConnection con, Integer envId, boolean isScheduler )throws DogmaException{
		// isScheduler is forwarded to choose which kind of scheduler is listed.
		return TaskSchedulerService.getInstance().getAllTaskSchedulers(con, envId, isScheduler);
	}

	public TaskSchedulerVo getFullTskSchedulerVo(DBConnection con, Integer envId,Integer taskSchedulerId) 
		throws DogmaException{
		// Scheduler id comes after environment id.
		return TaskSchedulerService.getInstance().getFullTskSchedulerVo(con, envId, taskSchedulerId);
	}
	
	public TaskSchedulerVo getTskSchedulerLogVo(DBConnection con, Integer envId,Integer taskSchedulerId)
	throws DogmaException{
		// Same arguments as getFullTskSchedulerVo.
		return TaskSchedulerService.getInstance().getTskSchedulerLogVo(con, envId, taskSchedulerId);
	}
	
	public Collection<TaskSchedulerHistMonitorVo> getTaskSchedulerHistory(DBConnection con, TaskSchedulerVo taskSchedulerVo, String envCode, Integer entityId, Integer numberId,String langUser) 
	throws DogmaException{
		// envCode is a String here, and entityId and numberId narrow the history.
		return TaskSchedulerService.getInstance().getTaskSchedulerHistory(con, taskSchedulerVo, envCode, entityId, numberId, langUser);
	}
	
	public Collection<TaskSchedulerMonitorVo> getTskSchedNumbersByTskSch(DBConnection con, TaskSchedulerVo taskSchedulerVo, String stateCode, String sort, String typeOfSort) 
	throws DogmaException{
		// sort and typeOfSort are forwarded as given.
		return TaskSchedulerService.getInstance().getTskSchedNumbersByTskSch(con, taskSchedulerVo, stateCode, sort, typeOfSort);
	}
		
	/**
	 * recibe collection seteada de TaskSchedulerMonitorVo , 
	 * se espera que estos datos sean seteados desde getTskSchedNumbersByTskSch
	 * @param con
	 * @param envId
	 * @param col
	 * @param stateCode
	 * @param lang
	 * @param startDate
	 * @param endDate
	 * @param who
	 * @param objClaId
	 * @param what
	 * @return
	 * @throws DogmaException
	 */
	public Collection<TaskSchedulerMonitorVo> filterTskSchNumbers(	DBConnection con, Integer envId, Collection<TaskSchedulerMonitorVo> col, String stateCode, 
			String lang, Date startDate, Date endDate, String who, Integer objClaId, String what) throws DogmaException{
		// Per its Javadoc, col is expected from getTskSchedNumbersByTskSch, so call that first and
		// pass its result here.
		return TaskSchedulerService.getInstance().filterTskSchNumbers(con, envId, col, stateCode, lang, startDate, endDate, who, objClaId, what);
	}
	
	public String getTskSchedulerForResched (DBConnection con,TaskSchedulerVo taskSchedulerVo, TskSchNumberVo tskSchedNumberVo, 
			String langUserCodeStr, String no_PICK, Integer envId, Integer claId,Integer objId, UserData userData) throws DogmaException{
		// no_PICK is forwarded as given.
		return TaskSchedulerService.getInstance().getTskSchedulerForResched(con, taskSchedulerVo, tskSchedNumberVo, langUserCodeStr, no_PICK, envId, claId, objId, userData);
	}
	
	public Integer reschedule(DBConnection con,TskSchNumberVo tskSchedNumberVo, UserData userData)throws DogmaException{
		// Returns the Integer produced by reschedule.
		return TaskSchedulerService.getInstance().reschedule(con, tskSchedNumberVo, userData);
	}
	
	/**
	 * Obtiene una collection de TskSchExclusionDayVo en base al tskSchedulerId
	 * @param con
	 * @param tskSchedId
	 * @param envId
	 * @return
	 * @throws DogmaException
	 */
	public Collection<TskSchExclusionDayVo> getExclusionDays (DBConnection con,Integer tskSchedId , Integer envId) 
		throws DogmaException{
		// Scheduler id comes before environment id.
		return TaskSchedulerService.getInstance().getExclusionDays(con, tskSchedId, envId);
	}
	
	public Collection<TaskSchedulerDateVo> getTaskSchedulerFreeDates(DBConnection con, String client, Date firstDate, 
			Date lastDate, Integer taskSchedulerId, Integer loadType,
			Integer requiredHours, String busClaUserCode, Integer busEntId, Integer busEntInstId, Integer maxItems, String userCode) 
		throws DogmaException{
		// All twelve arguments are forwarded in order, and maxItems is passed as given.
		return TaskSchedulerService.getInstance().getTaskSchedulerFreeDates(con, client, firstDate, lastDate, taskSchedulerId, loadType, requiredHours, 
				busClaUserCode,busEntId, busEntInstId, maxItems,userCode);
	}

	public Collection<TaskSchedulerDateVo> getTaskSchedulerAssignedDates(DBConnection con, String client,
			Date firstDate, Date lastDate, Integer taskSchedulerId, Integer weeklySchedulerId, Integer busEntInstId,
			String busClaUserCode, Integer busEntId, Integer procId, Integer tskId,String userCode) throws DogmaException{
		// Same shape as getTaskSchedulerFreeDates, plus process and task ids.
		return TaskSchedulerService.getInstance().getTaskSchedulerAssignedDates(con, client, firstDate, lastDate, 
				taskSchedulerId, weeklySchedulerId, busEntInstId, busClaUserCode, busEntId, procId, tskId, userCode);
	}
	
	public TaskSchedulerDateVo getNextTaskSchedulerFreeDate(DBConnection con,
			String client,
			Integer startingPoint,
			String DEPRECATED_strParameter,
			Date nextStartDate,
			Date firstDate,
			Integer taskSchedulerId, 
			Integer loadType,
			String busClaUserCode,
			Integer busEntId, 
			Integer busEntInstId, 
			Integer maxItems) throws DogmaException{
		// DEPRECATED_strParameter is still forwarded in its slot.
		return TaskSchedulerService.getInstance().getNextTaskSchedulerFreeDate(con, client, startingPoint, DEPRECATED_strParameter, nextStartDate, firstDate, taskSchedulerId, loadType, busClaUserCode, busEntId, busEntInstId, maxItems);
	} 
	
	public TaskSchedulerDateVo checkCanSetNoConfWeekDate(DBConnection con,
			String client,
			String userCode,
			Integer tskSchedId,
			String schedDate,
			Integer numberId,
			Integer procId,
			Integer tskProcId,
			Date requiredDate) throws DogmaException{
		// schedDate is a String and requiredDate a Date, both forwarded.
		return TaskSchedulerService.getInstance().checkCanSetNoConfWeekDate(con, client, userCode, tskSchedId, schedDate, numberId, procId, tskProcId, requiredDate);
	} 
	
	public Date getTaskSchedulerDate(DBConnection con,
			Integer envId,
			String userCode,
			Integer tskSchedId,
			Integer taskSchedNumber,
			Integer assignedDate,
			String userCodePrg,
			String pswdPrg) throws DogmaException{
		// userCodePrg and pswdPrg are forwarded untouched with the lookup.
		return TaskSchedulerService.getInstance().getTaskSchedulerDate(con, envId, userCode, tskSchedId, taskSchedNumber, assignedDate, userCodePrg, pswdPrg);
	} 
	
	public boolean removeTaskSchedulerDate(DBConnection con,
			Integer envId,
			String userCode,
			Integer tskSchedId,
			Integer taskSchedNumber,
			Integer assignedDate,
			String userCodePrg,
			String pswdPrg,
			boolean completeTask,
			UserData userData) throws DogmaException{
		// The service method is removeScheduledDateFromApi. completeTask is forwarded.
		return TaskSchedulerService.getInstance().removeScheduledDateFromApi(con, envId, userCode, tskSchedId, taskSchedNumber, assignedDate, userCodePrg, pswdPrg, completeTask, userData);
	} 

	public Collection<TaskSchedulerVo> getTaskSchedulerFromProcess(
			DBConnection con, Integer proId, Integer envId) throws DogmaException {
		// Process id comes before environment id.
		return TaskSchedulerService.getInstance().getTaskSchedulerFromProcess(con, proId, envId);
	}
	
	public Collection<TaskSchedulerVo> getTaskSchedulerFromProcessInstance(DBConnection con,
			Integer proId, Integer proDefinitionId, Integer envId, Integer puId) throws DogmaException {
		// puId narrows the instance lookup.
		return TaskSchedulerService.getInstance().getTaskSchedulerFromProcessInstance(con, proId, proDefinitionId, envId, puId);
	}

	public boolean setTskSchedNum (DBConnection con, Date baseDate,
										  Integer schId,
										  String userCode,
										  Integer proId,
										  Integer numberId,
										  Integer procId,
										  String userCodePrg,
										  Integer envId,
										  Integer claId,											  
										  boolean calledFromRuleServer,
										  UserData userData) throws DogmaException{
		// calledFromRuleServer is forwarded untouched.
		return TaskSchedulerService.getInstance().setTskSchedNum(con, baseDate, schId, userCode, proId, numberId, procId, userCodePrg, envId, claId, calledFromRuleServer, userData);
	}
	
	public TskSchNumberVo getTskSchNumberVo(DBConnection con, Integer envId, Integer tskSchedulerId,
		    Integer tskSchedulerNumberId,
		    Integer what) throws DogmaException{
		// The service method is getTaskSchedulerNumberVo. what is forwarded as given.
		return TaskSchedulerService.getInstance().getTaskSchedulerNumberVo(con, envId, tskSchedulerId, tskSchedulerNumberId, what);
	}

//	************************** ACCESOS	*****************************************
	
	public Collection<ObjAccessVo> getPermissions(DBConnection connection,Integer objId, Integer entId, Integer typeId) throws DogmaException{
		// objId, entId and typeId together select the permissions.
		return ObjAccessService.getInstance().getPermissions(connection, objId, entId, typeId);
	}

	public boolean checkUsrCanRead(DBConnection con,Integer usrId, Integer objVoId,Integer entId,Integer ObjTypId,String lang)
	throws DogmaException{
		// ObjTypId is forwarded in the fifth slot and lang last.
		return ObjAccessService.getInstance().checkUsrCanRead(con,usrId,objVoId,entId,ObjTypId,lang);
	}
	
	public boolean checkUsrCanWrite(DBConnection con,Integer usrId, Integer objVoId,Integer entId,Integer ObjTypId,String lang)
	throws DogmaException{
		// Write counterpart of checkUsrCanRead, with the same arguments.
		return ObjAccessService.getInstance().checkUsrCanWrite(con,usrId,objVoId,entId,ObjTypId,lang);
	}
	
	public boolean useProjectPermissions(DBConnection con, Integer tableId, 
			  Integer envId, Integer projectId) 
	throws DogmaException{
		// tableId comes before envId and projectId.
		return ObjAccessService.getInstance().useProjectPermissions(con, tableId, envId, projectId);
	}
	
	public void deleteTypePrivileges(DBConnection con,Integer envId, Integer tableId, Integer entityId)
	throws DogmaException{
		// tableId comes after envId, unlike useProjectPermissions.
		ObjAccessService.getInstance().deleteTypePrivileges(con, envId, tableId, entityId);
	}
//	***********************	USER SUBSTITUTE	*****************************

	public NavigationVo getSubstituteList(DBConnection con, Integer envId, Integer page, UserSubstituteFilterVo usersSubstituteFilterVo)
		throws DogmaException {
		// The service method is getPagedSubstitutes.
		return SubstituteService.getInstance().getPagedSubstitutes(con,envId, page, usersSubstituteFilterVo);
	}
	
	public Collection<UsersSubstitutesVo> getSubstituteUserHistory(DBConnection con, String userCode)
		throws DogmaException {
		// History of one user, looked up by user code.
		return SubstituteService.getInstance().getSubstitutesHistory(con, userCode);
	}
	
	public void updateUserSubstitutesEnv(DBConnection con, Integer envId, UsersSubstitutesVo userSubsVo, String language)
		throws DogmaException{
		// The service method is synchronizeSubstitutes.
		SubstituteService.getInstance().synchronizeSubstitutes(con, envId, userSubsVo, language);
	}
	
	public void removeSup (DBConnection con, UsersSubstitutesVo subVo, Integer entityId, String userCodeString)
	throws DogmaException {
		 // The service method is deleteSubstitutes2.
		 SubstituteService.getInstance().deleteSubstitutes2(con, subVo, entityId, userCodeString);
	}
	
	public Collection<UsersSubstitutesVo> getSubstituteUsers(DBConnection con, String userCode, Date startDate, Date endDate, Integer limit)
		throws DogmaException {
		// limit caps the result as given.
		return SubstituteService.getInstance().loadSubstitutesVos(con, userCode, startDate, endDate, limit);
	}
	
	public UsersSubstitutesVo getSubstituteUser(DBConnection con, String userCode, Date startDate, Date endDate, Integer asMain, Boolean forS)
		throws DogmaException {
		// forS is unboxed with booleanValue(), so a null forS throws NullPointerException here
		// before the service is called.
		return SubstituteService.getInstance().buildSubstitutesVoWithFlag(con, userCode, startDate, endDate, asMain, forS.booleanValue());
	}
	
	public UsersSubstitutesVo getSubstituteUserForApi	(DBConnection con, String userCode, Date startDate, Date endDate, Integer asMain)
		throws DogmaException {
		// The service method is buildSubstitutesVoForGroups.
		return SubstituteService.getInstance().buildSubstitutesVoForGroups(con, userCode, startDate, endDate, asMain);
	}
	
	public void setSubstitution(DBConnection con,  String client, Date startDate, 
			Date endDate, Group group, Collection<User> fromUser, Collection<Profile> asUser, Integer userId) 
		throws DogmaException {
	// The service method is assignGroupSubstitutes. fromUser and asUser are forwarded as given.
	SubstituteService.getInstance().assignGroupSubstitutes(con, client, startDate, endDate, group, fromUser, asUser, userId);
	}

	public boolean hasLeave(DBConnection con, String client, Date startDate, Date endDate,Integer userId)
		throws DogmaException {
		// The service method is hasLeave2.
		return SubstituteService.getInstance().hasLeave2(con, client, startDate, endDate, userId);
	}
	
	public String getSubstitutionProfilesXML(Collection result) throws DogmaException {
		// Takes no connection and serializes a raw collection given by the caller.
		return SubstituteService.getInstance().toProfilesXml(result);
	}
	
	public String getSubstitutesXML(Collection subsUsers)throws DogmaException{
		// Same shape as getSubstitutionProfilesXML, for users.
		return SubstituteService.getInstance().toUsersXml(subsUsers);
	}
	
	// Manejo de funcionalidades extendidas
	/***
	 * insertar la funcionalidad
	 * @param connection
	 * @param functionalityVO
	 * @param sesion
	 * @throws DogmaException
	 */
	public void insertFunctionality(DBConnection connection, FunctionalityVo functionalityVO,UserData sesion) throws DogmaException{
		// The service method is insertAFunctionality.
		FunctionalityService.getInstance().insertAFunctionality(connection, functionalityVO, sesion);
	}
	
	/****
	 * actualizar la funcionalidad
	 * @param connection
	 * @param functionalityVO
	 * @param sesion
	 * @throws DogmaException
	 */
	public void updateFunctionality(DBConnection connection, FunctionalityVo functionalityVO,UserData sesion) throws DogmaException{
		// Same argument shape as insertFunctionality.
		FunctionalityService.getInstance().updateFunctionality(connection, functionalityVO, sesion);
	}
	/****
	 * obtener campo del form.
	 * @param connection
	 * @param formId
	 * @param fieldId
	 * @param lang
	 * @return
	 * @throws DogmaException
	 */
	public FrmFieldVo getFrmFieldByAttId(DBConnection connection,
		Integer formId,Integer fieldId,Integer lang) throws DogmaException{
		// Placed among the functionality methods but delegates to FormService. lang is an Integer
		// here.
		return FormService.getInstance().getFrmFieldByAttId(connection, formId, fieldId, lang);
	}
	
	/***
	 * obtener la funcionalidad
	 * @param con
	 * @param functionalityId
	 * @return
	 * @throws DogmaException
	 */
	public FunctionalityVo getFunctionality(DBConnection con, Integer functionalityId)throws DogmaException{
		try{
		// The service can throw DAOException, which is wrapped below so callers only see
		// DogmaException.
		return FunctionalityService.getInstance().getFunctionalityVo(con, functionalityId);
		}catch(DAOException e){
			// Wraps the DAOException so this method's signature needs only DogmaException.
			throw new DogmaException(e);
		}
	}
	
	/****
	 * eliminar funcionalidad
	 * @param connection
	 * @param functionalityVO
	 * @param sesion
	 * @throws DogmaException
	 */
	public void removeFunctionality(DBConnection connection, FunctionalityVo functionalityVO,UserData sesion) throws DogmaException{
		// Removes the functionality given by the vo.
		FunctionalityService.getInstance().removeFunctionality(connection, functionalityVO, sesion);
	}
	
	
//******************************		PANELES	***************************************
	
	public NavigationVo getPanelList(DBConnection connection,Integer envId,Integer page,PanelFilterVo panelFilterVo)throws DAOException{
		// Panel methods declare DAOException instead of DogmaException, so callers must catch that
		// type.
		return PanelService.getInstance().getPanelList(connection, envId, page, panelFilterVo);
	}
	/***
	 * obtener panel vo.
	 * @param con
	 * @param envId
	 * @param panelId
	 * @return
	 * @throws DAOException
	 */
	public PanelVo getPanelVo(DBConnection con, Integer envId, Integer panelId)throws DAOException{
		// Environment id comes before panel id.
		return PanelService.getInstance().getPanelVo(con, envId, panelId);
	}
	
	/**
	 * obtener los paneles de una area.
	 * @param connection
	 * @param envId
	 * @param areaId
	 * @return
	 * @throws DAOException
	 */
	public Collection<DshPanelVo> getEnvPrfPanels(DBConnection connection, Integer envId,Integer areaId)throws DAOException{
		// Panels of one area within the environment.
		return PanelService.getInstance().getEnvPrfPanels(connection, envId, areaId);
	}
	/**
	 * obtener el listado de los paneles de un usuario.
	 * @param connection
	 * @param envId
	 * @param userId
	 * @return
	 * @throws DAOException
	 */
	public Collection<DshPanelVo> getDshPanels(DBConnection connection, Integer envId, Integer userId)throws DAOException{
		// Panels of one user within the environment.
		return PanelService.getInstance().getDshPanels(connection, envId, userId);
	}
	
	/**
	 * Obtiene todos los paneles para el formato responsive
	 */
	public Collection<DshPanelVo> getDshPanelsResposive(DBConnection connection, Integer envId, Integer profId) throws DAOException {
		// The service method is getDshPanelsResponsive. profId is forwarded.
		return PanelService.getInstance().getDshPanelsResponsive(connection, envId, profId);
	}
	
	//*************************  USR DASHBOARD PANEL ********************************
	
	public void insertUsrDshPanelVo(DBConnection connection, UsrDshPanelVo usrDshPanelVo, String language)throws DAOException{
		// Sets the sync type to 2 on the caller's own vo before the DAO call, so the change stays
		// on that object after the call returns.
		usrDshPanelVo.setEntitySyncType(2);
		// Calls the DAO directly instead of a service, so only this method prepares the vo.
		UsrDshPanelDAO.getInstance().synchronizeDB(connection, usrDshPanelVo, language);
	}
	
	//***************** USR DASHB PANEL PARAM	*******************************
	
	public void insertUsrDshPnlParameterVo(DBConnection connection, UsrDshPnlParameterVo UsrDshPnlParameterVo, String language)throws DAOException{
		// The parameter has the same name as its type, so this call resolves to the parameter
		// object and sets its sync type to 2.
		UsrDshPnlParameterVo.setEntitySyncType(2);
		// Calls the DAO directly, like insertUsrDshPanelVo.
		UsrDshPnlParameterDAO.getInstance().synchronizeDB(connection, UsrDshPnlParameterVo, language);
	}
	
	/**
	 * obtener usr dashboard panels collection
	 * @param connection
	 * @param userCode
	 * @param envId
	 * @param userId
	 * @return
	 * @throws DAOException
	 */
	public Collection<UsrDshPanelVo> getUsrDshPanels(DBConnection connection, String userCode, Integer envId, Integer userId)throws DAOException{
		// userCode, envId and userId are forwarded together.
		return PanelService.getInstance().getUsrDshPanels(connection, userCode, envId, userId);
	}
	
	/**
	 * Obtener parametros
	 * @param connection
	 * @param userCode
	 * @param envId
	 * @param usrId
	 * @param usrPanelId
	 * @param formId
	 * @return
	 * @throws DAOException
	 */
	public HashMap <String,UsrDshPnlParameterVo> getUsrDshPnlParameters(
			DBConnection connection,
			String userCode,
			Integer envId,
			Integer usrId,
			Integer usrPanelId,
			Integer formId) throws DAOException{
		// Returns a HashMap keyed by String, built by PanelService.
		return PanelService.getInstance().getUsrDshPnlParameters(connection, userCode, envId, usrId, usrPanelId, formId);
	}
	
	/**
	 * Obtener parametro
	 * @param connection
	 * @param userCode
	 * @param envId
	 * @param usrId
	 * @param usrPanelId
	 * @param formId
	 * @param fieldId
	 * @return
	 * @throws DAOException
	 */
	public UsrDshPnlParameterVo getUsrDshPnlParameter(
			DBConnection connection,
			String userCode,
			Integer envId,
			Integer usrId,
			Integer usrPanelId,
			Integer formId,
			Integer fieldId) throws DAOException{
		// fieldId selects the single parameter.
		return PanelService.getInstance().getUsrDshPnlParameter(connection, userCode, envId, usrId, usrPanelId, formId, fieldId);
	}
	
	public void removeUsrDshPnlParameters(DBConnection connection, String code, Integer usrDsPnlId,Integer udsPanelId) throws DAOException{
		// Takes a code and two panel ids.
		PanelService.getInstance().removeUsrDshPnlParameters(connection, code, usrDsPnlId, udsPanelId);
	}
	
	/**
	 * Metodo para obtener la vo del panel de un widget
	 */
	public PanelVo getWidgetPanel(DBConnection connection, Integer usrId, Integer dshPnlId) throws DAOException {
		// The Javadoc says this returns the panel of a widget.
		return PanelService.getInstance().getWidgetPanel(connection, usrId, dshPnlId);
	}
	
	public DeleteResultVo removePanel(DBConnection connection, Collection<PanelVo> panels, String code) throws DogmaException {
		// Unlike most panel methods, declares DogmaException and returns a DeleteResultVo.
		return PanelService.getInstance().removePanel(connection, panels, code);
	}
	
	public void insertPanel(DBConnection connection, PanelVo panelVo, Collection<PnlParameterVo> parameters, String code, Collection<ObjAccessVo> paccessCollValid) throws DAOException, DogmaException {
		// Declares both DAOException and DogmaException.
		PanelService.getInstance().insertPanel(connection, panelVo, parameters, code, paccessCollValid);
	}
	
	public void clonePanel(DBConnection connection, Integer envId, PanelVo panelVo, String lang)
	throws DAOException, DogmaException{
		// lang is forwarded in the last slot.
		PanelService.getInstance().clonePanel(connection, envId, panelVo, lang);
	}
	
	public void updatePanel(DBConnection connection, PanelVo panelVo, Collection<PnlParameterVo> parameterCol, String code, Collection<ObjAccessVo> paccessCollValid) throws DAOException, DogmaException{
		// Same argument shape as insertPanel.
		PanelService.getInstance().updatePanel(connection, panelVo, parameterCol, code, paccessCollValid);
	}
	
	
	/**
	 * obtener las dependencias de un panel.
	 * @param con	conexion sobre la cual se va a trabajar
	 * @param envId	environment por paramentro
	 * @param panelId	panel por paramentro
	 * @throws DAOException
	 * */
	public Collection<BasicVo> getPanelDependencies(DBConnection con, Integer envId,Integer panelId)throws DAOException{
		// Environment id comes before panel id.
		return PanelService.getInstance().getPanelDependencies(con, envId, panelId);
	}
	

	public Collection<PnlParameterVo> getPanelParameters(DBConnection con,
			Integer envId, Integer dshPnlId) throws DAOException {
		// Delegates to PnlParameterService rather than PanelService.
		return PnlParameterService.getInstance().getPanelParameters(con, envId, dshPnlId);	}

	public PnlParameterVo getPanelParameter(DBConnection con, Integer entityId,
			Integer envId, Integer paramId) throws DAOException {
		// entityId comes before envId and paramId.
		return PnlParameterService.getInstance().getPanelParameter(con, entityId, envId, paramId);
	}
	
	public Collection<PnlParameterVo> getPanelParametersAdminOrBoth(DBConnection con, Integer envId,Integer dashPnlId)
	throws DAOException{
		// Same scope as getPanelParameters.
		return PnlParameterService.getInstance().getPanelParametersAdminOrBoth(con, envId, dashPnlId);
	}
	
	/** ADS**/
	/**
	 * metodo para saber si un atributo esta relacionado con un business entity
	 * @param con
	 * @param entityObjId
	 * @param envId
	 * @param attRelatedId
	 * @return
	 */
	public boolean isAttRelated(DBConnection con, Integer entityObjId,Integer envId,Integer attRelatedId) throws DogmaException{
		try {
			// True exactly when the DAO returns a vo; a null result counts as not related.
			return BusEntAttCmbDAO.getInstance().getBusEntAttCmbVo(con, attRelatedId, entityObjId, envId)!=null;
		} catch (DAOException e) {
			// Wraps the DAOException so callers handle only DogmaException.
			throw new DogmaException(e);
		}
	}
	
	/**
	 * metodo que devuelve true si el proceso de la version seteada ya ha sido instanciado
	 * @param con
	 * @param entityObjId
	 * @param envId
	 * @param version
	 * @return
	 */
	public boolean hasProcessInstanced(DBConnection con, Integer entityObjId,Integer envId,Integer version) throws DogmaException{
		try {
			// Reads through ProInstanceDAO directly and returns its boolean.
			return ProInstanceDAO.getInstance().hasProcessBeenInstanced(con, entityObjId, envId, version);
		} catch (DAOException e) {
			// Wraps the DAOException as in isAttRelated.
			throw new DogmaException(e);
		}
	}
	
	public BusEntAttCmbVo getBusEntAttCmbVo(DBConnection con, Integer entObjId, Integer envId , Integer attId ) throws DogmaException {
		try {
			// Returns the vo itself, where isAttRelated only checks whether one exists.
			return BusEntAttCmbDAO.getInstance().getBusEntAttCmbVo(con, entObjId, envId, attId);
		}catch (DAOException e) {
			// Wraps the DAOException so callers handle only DogmaException.
			throw new DogmaException(e);
		}
	}
	
	/** ***********MESSAGES TEMPLATES ************** */
	/**
	 * obtener la vo de messages templates.
	 * @param con
	 * @param envId
	 * @param msgTmpId
	 * @return
	 * @throws DogmaException
	 */
	public MessagesTemplatesVo getMessagesTemplatesVo(DBConnection con,Integer envId, Integer msgTmpId) throws DogmaException{
		// Environment id comes before template id.
		return MessagesTemplatesService.getInstance().getMessagesTemplatesVo(con, envId, msgTmpId);
	}
	
	/**
	 * obtener la coleccion de mesTemTranslation
	 * @param con
	 * @param envId
	 * @param msgTmpId
	 * @return
	 * @throws DogmaException
	 */
	public Collection<MesTemTranslationsVo> getMesTemTranslations(DBConnection con,Integer envId, Integer msgTmpId) throws DogmaException{
		// Same ids as getMessagesTemplatesVo, returning translations.
		return MessagesTemplatesService.getInstance().getMesTemTranslations(con, envId, msgTmpId);
	}
	
	/**
	 * obtener la vo filtrada de mesages templates.
	 * @param con
	 * @param envId
	 * @param page
	 * @param filterVo
	 * @return
	 * @throws DogmaException
	 */
	public NavigationVo getMessagesTemplatesList(DBConnection con,Integer envId,Integer page,MessagesTemplatesFilterVo filterVo)throws DogmaException{
		// Paged list for a grid, with the template filter vo.
		return MessagesTemplatesService.getInstance().getMessagesTemplatesList(con, envId, page, filterVo);
	}
	
	/**
	 * insertar msgstemp 
	 * @param con
	 * @param msgTemp
	 * @param collAccess
	 * @param userData
	 * @throws DogmaException
	 */
	public void insertMessagesTemplates(DBConnection con,MessagesTemplatesVo msgTemp,Collection<ObjAccessVo> collAccess, UserData userData)throws DogmaException{
		// The template and its access list are inserted with the user data.
		MessagesTemplatesService.getInstance().insertMessagesTemplates(con, msgTemp, collAccess, userData);
	}
	
	/**
	 * actualizar la vo a que entra por parametro
	 * @param con
	 * @param msgTemp
	 * @param collAccess
	 * @param userData
	 * @throws DogmaException
	 */
	public void updateMessagesTemplates(DBConnection con,MessagesTemplatesVo msgTemp,Collection<ObjAccessVo> collAccess, UserData userData)throws DogmaException{
		// Same argument shape as insertMessagesTemplates.
		MessagesTemplatesService.getInstance().updateMessagesTemplates(con, msgTemp, collAccess, userData);
	}
	
	/**
	 * remover la vo.
	 * @param con
	 * @param msgTemp
	 * @param userData
	 * @throws DogmaException
	 */
	public DeleteResultVo removeMessagesTemplates(DBConnection con,Collection<MessagesTemplatesVo> msgTemp, UserData userData)throws DogmaException{
		// Returns a DeleteResultVo.
		return MessagesTemplatesService.getInstance().removeMessagesTemplates(con, msgTemp, userData);
	}
	
	public MessagesTemplatesVo getMessagesTemplatesVoByName(DBConnection con, Integer envId, String code, boolean complete)throws DogmaException{
		// complete is forwarded so the service decides how much of the template is loaded.
		return MessagesTemplatesService.getInstance().getMessagesTemplatesVoByName(con, envId, code, complete);
	}
	
	/****
	 * metodo que nos devuelve la lista de doc types permitidos para una vo mediante el tipoObjId el tipo de vo y el objId el id mismo de la vo
	 * @param connection
	 * @param typeObjId
	 * @param objId
	 * @param userCode
	 * @return
	 * @throws DogmaException
	 */
	public Collection<DocTypePermittedVo> getDocTypePermitted(DBConnection connection,Integer typeObjId,Integer objId, String userCode) throws DogmaException{
		// Delegates to DocumentTypeService. typeObjId comes before objId.
		return DocumentTypeService.getInstance().getDocTypePermitted(connection, typeObjId, objId, userCode);
	}
	
	/** CATEGORY INST.	***************************************/
	
	public CategoryVo getCategoryById(DBConnection con,Integer envId,Integer catId)throws DogmaException{
		// Environment id comes before category id.
		return CategoryService.getInstance().getCategoryById(con, envId, catId);
	}
	
	public CategoryVo getCategoryByName(DBConnection con,Integer envId,String code)throws DogmaException{
		// Name-based lookup; the argument is named code.
		return CategoryService.getInstance().getCategoryByName(con, envId, code);
	}
	
	public void insertCategory(DBConnection con,CategoryVo category, UserData userData)throws DogmaException{
		// Inserts the category with the user data and no access list.
		CategoryService.getInstance().insertCategory(con, category, userData);
	}
	
	public void updateCategory(DBConnection con,CategoryVo category, UserData userData)throws DogmaException{
		// Same argument shape as insertCategory.
		CategoryService.getInstance().updateCategory(con, category, userData);
	}
	
	public Collection<Object> removeCategory(DBConnection con,Collection<CategoryVo> categorys, UserData userData)throws DogmaException{
		// Returns a collection of objects.
		return CategoryService.getInstance().removeCategory(con, categorys, userData);
	}
	public NavigationVo getCategoryList(DBConnection con, Integer envId,Integer page,CategoryFilterVo categVo)throws DogmaException{
		// Paged list for a grid, with the category filter vo.
		return CategoryService.getInstance().getCategoryList(con, envId, page, categVo);
	}
	
	public Collection<CategoryVo> getEnvCategories(DBConnection con,Integer envId) throws DogmaException{
		// Unpaged list of the environment's categories.
		return CategoryService.getInstance().getEnvCategories(con, envId);
	}
	
	/***
	 * dependencias de la vo, objetos que necesitan que este exsita
	 * @param con
	 * @param categoryId
	 * @param envId
	 * @return
	 * @throws DogmaException
	 */
	public Collection<? extends BasicVo> getCategoryDependencies(DBConnection con,Integer categoryId,Integer envId)throws DogmaException{
		// Category id comes before environment id.
		return CategoryService.getInstance().getCategoryDependencies(con, categoryId, envId);
	}
	
	
	/***
	 * @param con
	 * @param busEntInstId
	 * @param instiId
	 * @return
	 * @throws DogmaException
	 */
	public Collection<CategoryVo> getBusEntInstCategories(DBConnection con, Integer busEntInstId, Integer instiId) throws DogmaException {
		// instiId is forwarded in the last slot.
		return CategoryService.getInstance().getBusEntInstCategories(con, busEntInstId, instiId);
	}
	
	/***
	 * sube las categorias
	 * @param con
	 * @param userCode
	 * @param envId
	 * @param usrData
	 * @throws DogmaException
	 */
	public void uploadCategories(DBConnection con , String userCode,Integer envId,UserData usrData)throws DogmaException{
		// Takes a user code and the user data as well.
		CategoryService.getInstance().uploadCategories(con, userCode, envId, usrData);
	}
	
	/**********************************************************************************/
	
	
	
	
	/**
	 * Metodo para poder obtener los proceess de un environment que tenga habilitado el scheduler de tareas
	 * @param connection
	 * @param envId
	 * @param busClaUserCode
	 * @param userPrivilegesString
	 * @return
	 * @throws DogmaException
	 */
	public Collection<ProcessVo> getScheduledTaskProcesses(DBConnection connection, Integer envId, String busClaUserCode, 
			String userPrivilegesString) throws DogmaException{
		// busClaUserCode and userPrivilegesString are forwarded as given.
		return ProcessService.getInstance().getScheduledTaskProcesses(connection, envId, busClaUserCode, userPrivilegesString);
	}

	/** SHELL COMMAND	****************************************/
	
	/**
	 * obtener la vo 
	 * @param con
	 * @param environmentId
	 * @param shellCommandId
	 * @return
	 * @throws DogmaException
	 */
	public ShellCommandVo getShellCommand(DBConnection con, Integer environmentId, Integer shellCommandId) throws DogmaException{
		// Environment id comes before command id.
		return ShellCommandService.getInstance().getShellCommand(con, environmentId, shellCommandId);
	}
	

	public Collection<? extends BasicVo> getShellCommandDependencies(DBConnection connection,Integer envId, 
			Integer shellCommandId) throws DogmaException{
		// Environment id comes before command id, as in getShellCommand.
		return ShellCommandService.getInstance().getShellCommandDependencies(connection, envId, shellCommandId);
		
	}
	
	public DeleteResultVo removeShellCommand(DBConnection con,Collection<ShellCommandVo> comToRemove, String userCode) throws DogmaException{
		// Returns a DeleteResultVo.
		return ShellCommandService.getInstance().removeShellCommand(con, comToRemove, userCode);
	}
	
	public NavigationVo getShellCommandsList(DBConnection con,Integer envId,Integer page,ShellCommandFilterVo filterVo)throws DogmaException{
		// Paged list for a grid, with the command filter vo.
		return ShellCommandService.getInstance().getShellCommandsList(con,envId, page, filterVo);
	}
	
	public void insertShellCommand(DBConnection con,ShellCommandVo shellCommVo,Collection<ObjAccessVo> accessVo,UserData userData)throws DogmaException{
		// The command and its access list are inserted with the user data.
		ShellCommandService.getInstance().insertShellCommand(con, shellCommVo, accessVo, userData);	
	}
	
	public void updateShellCommand(DBConnection con,ShellCommandVo shellCommVo,Collection<ObjAccessVo> accessVo,UserData userData)throws DogmaException{
		// Same argument shape as insertShellCommand.
		ShellCommandService.getInstance().updateShellCommand(con, shellCommVo, accessVo, userData);	
	}
	
	public void cloneShellCommand(DBConnection con,Integer shellId , ShellCommandVo shellCommandVo,UserData userData)throws DogmaException{
		// shellId is forwarded separately from the vo.
		ShellCommandService.getInstance().cloneShellCommand(con, shellId, shellCommandVo, userData);
	}
	/**
	 * it evaluates if busClassParameterName is contained in some query conditions
	 * returns the querys in wich it is contained as a collection
	 */
	public Collection<String> checkIfBusClassParamInUsrQry(DBConnection connection, Integer envId, String busClassParamName) throws DogmaException {
		// Returns the names of the queries whose conditions contain the parameter name.
		return BusinessClassesService.getInstance().checkIfBusClassParamInUsrQry(connection, envId, busClassParamName);
}
	
	public Collection<FormVo> getAllForms(DBConnection con, Integer envId) throws DogmaException {
		// Unpaged list of the environment's forms.
		return FormService.getInstance().getAllForms(con, envId);
	}
}

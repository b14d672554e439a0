package com.tortezo.core;

import biz.lanrevik.apia.vo.DeleteResultVo;
import biz.lanrevik.apia.web.bean.design.ShellCommandsBean;
import biz.lanrevik.apia.web.bean.execution.ExecutionBean;
import biz.lanrevik.apia.xml.Xml;
import biz.lanrevik.sdk.util.CollectionUtil;

import com.tortezo.design.DesignFacade;
import com.tortezo.execution.ExecutionFacade;
import com.tortezo.query.QueryFacade;
import com.tortezo.security.SecurityFacade;
import com.talvalor.DogmaException;
import com.talvalor.UserData;
import com.talvalor.business.DocumentService;
import com.talvalor.controller.ThreadData;
import com.talvalor.dao.CategoryDAO;
import com.talvalor.vo.AttributeVo;
import com.talvalor.vo.BusClassVo;
import com.talvalor.vo.BusEntityVo;
import com.talvalor.vo.CalendarFreeDaysVo;
import com.talvalor.vo.CalendarLaboralDaysVo;
import com.talvalor.vo.CalendarVo;
import com.talvalor.vo.CategoryVo;
import com.talvalor.vo.ClaTreeVo;
import com.talvalor.vo.DbConnectionVo;
import com.talvalor.vo.DocFolderPermissionVo;
import com.talvalor.vo.DocFolderVo;
import com.talvalor.vo.DocumentVo;
import com.talvalor.vo.EnvironmentVo;
import com.talvalor.vo.FormVo;
import com.talvalor.vo.FunctionalityVo;
import com.talvalor.vo.LanguageVo;
import com.talvalor.vo.MessagesTemplatesVo;
import com.talvalor.vo.PoolVo;
import com.talvalor.vo.ProInstanceVo;
import com.talvalor.vo.ProcessVo;
import com.talvalor.vo.ProfileVo;
import com.talvalor.vo.ProjectVo;
import com.talvalor.vo.QueryVo;
import com.talvalor.vo.ReportVo;
import com.talvalor.vo.SchBusClaActivityVo;
import com.talvalor.vo.TaskSchedulerVo;
import com.talvalor.vo.TaskVo;
import com.talvalor.vo.TskSchExclusionDayVo;
import com.talvalor.vo.TskSchNumberVo;
import com.talvalor.vo.TskSchWeekVo;
import com.talvalor.vo.UserVo;
import com.talvalor.vo.UsersSubstitutesVo;
import com.talvalor.vo.UsrStylesVo;
import com.talvalor.vo.custom.TaskSchedulerDateVo;
import com.talvalor.vo.filter.QryColumnFilterVo;
import com.talvalor.vo.gen.BasicVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;

/**
 * Facade exposing design, security, query, execution and document operations to the API.
 */
public class ApiFacade {
	/**
	 * Created eagerly when the class is initialized, so getInstance never returns null and needs
	 * no locking. Nearly every method forwards to DesignFacade, SecurityFacade, QueryFacade,
	 * ExecutionFacade, DocumentService or CategoryDAO. This class opens, commits and closes no
	 * connection, so the caller owns every DBConnection it passes in.
	 */
	private static ApiFacade instance = new ApiFacade();
	
	/**
	 * Protected, so subclasses can be created, but getInstance always hands out the single
	 * instance built above.
	 */
	protected ApiFacade(){
		super();
	};
	
	public static ApiFacade getInstance(){
		return instance;
	}
	  
	  /**
	   * 
	   * @param dbConn
	   * @param startDate the start date
	   * @param secondsPeriod the seconds to be added 
	   * @param calendarId the calendar which the period and start date are based on  
	   * @return returns the final date expected: start date plus the given period
	   * @throws DogmaException
	   */
	  public Date calculateFinalDateProcess(DBConnection dbConn, Date startDate, Integer secondsPeriod, int calendarId) throws DogmaException {
		// With a literal null first argument and int literals, as in (conn, null, 5, 3), overload
		// resolution picks the (dayOffset, hour, minute) form. That form needs no boxing, while
		// this one must box the seconds.
		return DesignFacade.getInstance().calculateFinalDateProcess(dbConn, startDate, secondsPeriod, calendarId);
	}
	  
	  /**
	   * Returns the final date expected, counting current time as start date.
	   * 
	   * @param dbConn
	   * @param secondsPeriod the time to be added to current date. The current date/time is the start moment.
	   * @param calendarId the calendar which the period and start date are based on  
	   * @return the final expected date: the current date plus the given period. 
	   * @throws DogmaException
	   */
	  public Date calculateFinalDateProcess(DBConnection dbConn, Integer secondsPeriod, int calendarId) 
	  throws DogmaException {
		// Counting starts from the current time, so two calls with the same arguments at different
		// moments return different dates.
		return DesignFacade.getInstance().calculateFinalDateProcess(dbConn, secondsPeriod, calendarId);
	}
	  
	public CalendarVo getCalendarByName(DBConnection conn, String name) throws DogmaException {
		return DesignFacade.getInstance().getCalendarByName(conn, name);
	}
	
	public CalendarVo getCalendarById(DBConnection conn, Integer calendarId) throws DogmaException {
		return DesignFacade.getInstance().getCalendar(conn, calendarId);
	}

	public Collection<ProcessVo> getProcessEnv(DBConnection conn, Integer envId) throws DogmaException {
		return DesignFacade.getInstance().getProcessEnv(conn, envId);
	}
		
	public Collection<ProcessVo> getScheduledTaskProcesses(DBConnection conn, Integer procId
			, String schedulerName, String userLogin) throws DogmaException {
		return DesignFacade.getInstance().getScheduledTaskProcesses(conn, procId, schedulerName, userLogin);
	}
	
	public Collection<TaskVo> getProcessTasksNames(DBConnection dbConn, Integer processId, String userId, boolean setRole)
		throws DogmaException {
		return DesignFacade.getInstance().getProcessTasksNames(dbConn, processId, userId, setRole);
	}

	/**
	 * Gets an estimated finish date
	 * @param dbConn
	 * @param dayOffset
	 * @param hour
	 * @param minute
	 * @return
	 * @throws DogmaException
	 */
	public Date calculateFinalDateProcess(DBConnection dbConn, Integer dayOffset, 
			int hour, int minute) throws DogmaException {
		
		// The day offset and time of day are measured from the current moment. The next overload
		// takes an explicit start date instead.
		return DesignFacade.getInstance().calculateFinalDateProcess(dbConn, dayOffset, hour, minute);
	}
	
	public Date calculateFinalDateProcess(DBConnection dbConn, Date startDate, Integer dayOffset, 
			int hour, int minute) throws DogmaException {
		return DesignFacade.getInstance().calculateFinalDateProcess(dbConn, startDate, dayOffset, hour, minute);
	}
	
	/**
	 * @param dbConn
	 * @param calendarId
	 * @param startDate
	 * @param endDate
	 * @return
	 * @throws DogmaException
	 */
	@Deprecated
	public Double getCalendarLaboralDays(DBConnection dbConn, Integer calendarId, 
			Date startDate, Date endDate) throws DogmaException {
		
		// Kept for existing callers. The two-argument getCalendarLaboralDays is a different call
		// that returns the configured laboral-day rows, not a Double.
		return DesignFacade.getInstance().getCalendarLaboralDays(dbConn, calendarId, startDate, endDate);
	}
	
	public Integer getDaysBetweenTwoDates(DBConnection dbConn, Integer calendarId, 
			Date startDate, Date endDate) throws DogmaException {
		
		return DesignFacade.getInstance().getDaysBetweenTwoDates(dbConn, calendarId, startDate, endDate);
	}
	
	public Integer getHoursBetweenTwoDates(DBConnection dbConn, Integer calendarId, 
			Date startDate, Date endDate) throws DogmaException {
		
		return DesignFacade.getInstance().getHoursBetweenTwoDates(dbConn, calendarId, startDate, endDate);
	}
	
	public Integer getMinutesBetweenTwoDates(DBConnection dbConn, Integer calendarId, 
			Date startDate, Date endDate) throws DogmaException {
		
		return DesignFacade.getInstance().getMinutesBetweenTwoDates(dbConn, calendarId, startDate, endDate);
	}
	
	/**
	 * Gets the next available (or previous, if inverse) day for calendarId from actDay, considering also a number of units
	 * @param dbConn
	 * @param calendarId
	 * @param actDay
	 * @param units
	 * @param inverse
	 * @return
	 * @throws DogmaException
	 */
	public Date getNextCalendarDay(DBConnection dbConn, Integer calendarId, Date actDay, Integer units, boolean inverse) throws DogmaException {
		// Reads the calendar by id through the connection. The overload further down takes free
		// days and laboral days already loaded and needs no connection.
		return DesignFacade.getInstance().getNextCalendarDay(dbConn, calendarId, actDay, units, inverse);
	}
	
	/**
	 * Obtiene todas las clases y atributos que dependen de un elemento de la clasificación.
	 * Su uso previo a eliminar el elemento de la clasificación.
	 * @param classificationId
	 * @param dependenceId
	 * @return
	 */
	public Collection<BasicVo> getClasificationDependencies (DBConnection dbConn, Integer classificationId, Integer dependenceId) throws DogmaException {
		return DesignFacade.getInstance().getClasificationDependencies(dbConn, classificationId, dependenceId);
	}
	
	public ClaTreeVo getClasification(DBConnection conn, Integer clasClassificationId, Integer clasAcronymId) throws DogmaException{
		return DesignFacade.getInstance().getClasification(conn, clasClassificationId, clasAcronymId);
	}
	
	public AttributeVo getAttribute(DBConnection conn, Integer envId, String name) throws DogmaException {
		return DesignFacade.getInstance().getAttribute(conn, envId, name);
	}
	
	public FormVo getForm(DBConnection conn, Integer envId, String name) throws DogmaException {
		return DesignFacade.getInstance().getForm(conn, envId, name);
	}
	
	
	/**
	 * Initializes BusEntityVo table.
	 * @return true if initialization was necessary, false if current BusEntityVo table was already populated
	 */
	public boolean initBusEntity(DBConnection dbConnControl, DBConnection dbConnEnv, BusEntityVo beVo, UserData userData) throws DogmaException {
		return DesignFacade.getInstance().initBusEntity(dbConnControl, dbConnEnv, beVo, userData);
	}
	
	/**
	 * Gets the connection for the connection id passed and envId
	 * @param conn
	 * @param dbConnId
	 * @param envId
	 * @return
	 * @throws DogmaException
	 */
	public DbConnectionVo getDbConn(DBConnection conn, Integer dbConnId, Integer envId) throws DogmaException {
		return DesignFacade.getInstance().getDbConn(conn, dbConnId, envId);
	}
	
	/**
	 * Adds bpmn timed task according to the expiration date.
	 * 
	 * @param dbConnection
	 * @param taskId
	 * @param proInstId
	 * @param expDateExtSeconds
	 * @param dueDate
	 * @throws DogmaException
	 */
	public void addBpmnTimedTask (DBConnection dbConnection,Integer taskId,Integer proInstId,Integer expDateExtSeconds, Date dueDate) throws DogmaException {
		DesignFacade.getInstance().addBpmnTimedTask(dbConnection, taskId, proInstId, expDateExtSeconds, dueDate);
	}
	
	/**
	 * Removes bpmn timed task according to the task instance and pro instance.
	 * 
	 * @param dbConnection
	 * @param taskId
	 * @param proInstId
	 * @param expDateExtSeconds
	 * @throws DogmaException
	 */
	public void removeBpmnTimedTask (DBConnection dbConnection, Integer taskId, Integer proInstId, Integer expDateExtSeconds) throws DogmaException {
		DesignFacade.getInstance().removeBpmnTimedTask(dbConnection, taskId, proInstId, expDateExtSeconds);
	}

    /**
     * @return A collection of CalendarFreeDaysVo, returns all free days configured for a calendar.
     */
    public Collection<CalendarFreeDaysVo> getCalendarFreeDays(DBConnection dbConn, Integer calendarId) throws DogmaException {
    	return DesignFacade.getInstance().getCalendarFreeDays(dbConn, calendarId);
    }
    
    /**
     * Updates a calendar
     */
    public void updateCalendar(DBConnection dbConn, CalendarVo updatedCalendarVo, Collection<CalendarFreeDaysVo> deleteFreeDaysVo, Collection<CalendarLaboralDaysVo> hoursLaboralDays, String userId) throws DogmaException {
    	DesignFacade.getInstance().updateCalendar(dbConn, updatedCalendarVo, deleteFreeDaysVo, hoursLaboralDays, userId);
    }
    
    /**
     * Returns a collection with the laboral days configured for a given calendar.  
     * @param dbConn
     * @param calendarId
     * @return
     * @throws DogmaException 
     */
    public Collection<CalendarLaboralDaysVo> getCalendarLaboralDays(DBConnection dbConn, Integer calendarId)throws DogmaException{
		return DesignFacade.getInstance().getCalendarLaboralDays(dbConn, calendarId);    	
    }
    
    /**
     * Checks if the calendarDay is free/laboral for the given calendar
     * @param dbConn
     * @param calendarId
     * @param calendarDay
     * @return
     * @throws DogmaException
     */
	public int checkCalendarDay(DBConnection dbConn, Integer calendarId, Date calendarDay) throws DogmaException {
		// The result is an int code from the design layer, not a boolean, so callers must compare
		// it with the codes that layer defines.
		return DesignFacade.getInstance().checkCalendarDay(dbConn, calendarId, calendarDay);
	}
	
	/**
	 * Gets the next or the previous (if reversePath is true) day to actDay considering free and laboral days 
	 * @param freeDays
	 * @param hoursLaboralDays
	 * @param actDay
	 * @param reversePath
	 * @return
	 * @throws DogmaException
	 */
	public Date getNextCalendarDay(Collection<CalendarFreeDaysVo> freeDays, Collection<CalendarLaboralDaysVo> hoursLaboralDays, Date actDay, boolean reversePath) throws DogmaException {		
		// Works only on the collections given. Callers that already hold a calendar's free and
		// laboral days avoid another database read by using this form.
		return DesignFacade.getInstance().getNextCalendarDay(freeDays, hoursLaboralDays, actDay, reversePath);		
	}
	
	/**
	 * Un objeto query (para QueryViewer & Report) adecuado al tipo de vista y view
	 * @param dbConn
	 * @param viewType
	 * @param execPVo
	 * @param paramFilterVoCol
	 * @param quViewId
	 * @param reportSource
	 * @param userData
	 * @return
	 * @throws DogmaException
	 */
	public QueryVo getQueryFor(DBConnection dbConn, int viewType, 
		ExecutionBean execPVo	
		, HashMap<String, Object> paramFilterVoCol
		, Integer quViewId
		, String reportSource
		, UserData userData) throws DogmaException {
		return QueryFacade.getInstance().getQueryFor(dbConn, viewType
				, execPVo, paramFilterVoCol, quViewId, reportSource, userData);
	}
	
	/**
	 * Asigna al query los datos obtenidos de su ejecución y los valores de filtros
	 * @param dbConn
	 * @param dogmaDbConn
	 * @param execPVo
	 * @param paramFilterVoCol
	 * @param queryVo
	 * @param quViewId
	 * @param queryBaseType
	 * @param userData
	 * @throws DogmaException
	 */
	public void getQueryExecutionData(DBConnection dbConn, DBConnection dogmaDbConn
			, ExecutionBean execPVo	
			, Collection<QryColumnFilterVo> paramFilterVoCol
			, QueryVo queryVo
			, Integer quViewId
			, Integer queryBaseType
			, UserData userData) throws DogmaException {
		QueryFacade.getInstance().getQueryExecutionData(dbConn
			, dogmaDbConn
			, execPVo
			, paramFilterVoCol
			, queryVo
			, quViewId
			, queryBaseType
			, userData);
	}

    public Collection<ProfileVo> getEnvAndGlobalProfiles(DBConnection dogmaDb, Integer envId) throws DAOException {
    	// Declares DAOException directly instead of wrapping it, unlike getPoolUsers. Callers must
    	// handle both exception types across this class.
    	return SecurityFacade.getInstance().getEnvAndGlobalProfiles(dogmaDb, envId);
    }
    
    public Collection<PoolVo> getManualEnvGroups(DBConnection dbConn, Integer envId) throws DogmaException{
    	return SecurityFacade.getInstance().getManualEnvGroups(dbConn, envId);
    }
    
    public Collection<PoolVo> getAllPoolsByName(DBConnection dbConn, String userId, Integer poolType) throws DAOException{
    	return SecurityFacade.getInstance().getAllPoolsByName(dbConn, userId, poolType);
    }


	
	public boolean isValidLoginFormat(String userId) {
		// Needs no connection; validation is done entirely by the security layer.
		return  SecurityFacade.getInstance().isValidLoginFormat(userId);
	}

	public boolean isUserValidEmailFormat(String email) {
		// Needs no connection; format checking is left to the security layer.
		return SecurityFacade.getInstance().isUserValidEmailFormat(email);
	}
    
	/**
	 * Returns: 
	 * <li>0 if user doesn't exist in controlDB or
	 * <li>1 if it exists in controlDB or
	 * <li>2 if it exists in envDB
	 * @param dogmaDBConn
	 * @param userId
	 * @return
	 * @throws DogmaException 
	 */
	public int existUser(DBConnection dogmaDBConn, String userId) throws DogmaException {
		// The 0/1/2 codes listed above come straight from the security layer; this method adds no
		// mapping of its own.
		return SecurityFacade.getInstance().existUser(dogmaDBConn, userId);
	}

	public boolean includeUser(DBConnection dogmaDbConn, UserVo userVo, String[] planning, String[] cc, String[] to, ArrayList<UsrStylesVo> stylesObj, UserData userData, boolean createEmailFile)  throws DogmaException {
		return SecurityFacade.getInstance().includeUser(dogmaDbConn, userVo, planning, cc, to, stylesObj, userData, createEmailFile);
	}
	
	public void insertPool(DBConnection dbConn, PoolVo poolVo, Collection<Integer> bcElems, UserData userData, 
			boolean isPosted, boolean isSync) throws DAOException, DogmaException {
		SecurityFacade.getInstance().insertPool(dbConn
				, poolVo, bcElems, userData, isPosted, isSync);
	}
	
	public void insertScheduler(DBConnection dbConn, SchBusClaActivityVo schBusClaActVo, UserData userData) throws DogmaException{
		SecurityFacade.getInstance().insertScheduler(dbConn, schBusClaActVo, userData);
	}
	
	public void syncScheduler(DBConnection dbConn, Integer projectId, Collection<SchBusClaActivityVo> schedulerAct, UserData userData) throws DogmaException, DAOException{
		SecurityFacade.getInstance().syncScheduler(dbConn, projectId, schedulerAct, userData);
	}
	
	public static boolean[] getCloneObjectsForEnvironment() {
		// Static and forwarding to a static method, so it can be called without getInstance.
		return SecurityFacade.getCloneObjectsForEnvironment();
	}
	
	public void cloneEnvironment(DBConnection dbConn, Integer projectId, EnvironmentVo envVo, boolean[] cloneCat, UserData userData) throws DogmaException, DAOException {
		SecurityFacade.getInstance().cloneEnvironment(dbConn, projectId, envVo, cloneCat, userData);	
	}
	
	public PoolVo getPoolWithCantEnvs(DBConnection dbConn, Integer envId) throws DAOException {
		return SecurityFacade.getInstance().getPoolWithCantEnvs(dbConn, envId);
	}
	
	public EnvironmentVo getEnvironment(DBConnection dbConn, Integer envId) throws DogmaException {
		return SecurityFacade.getInstance().getEnvironment(dbConn, envId);
	}
	
	public SchBusClaActivityVo getScheduler(DBConnection dbConn, Integer projectId, String name) throws DogmaException {
		return SecurityFacade.getInstance().getScheduler(dbConn, projectId, name);
	}
	
	public void cloneScheduler(DBConnection dbConn,SchBusClaActivityVo schVo, UserData userData) throws DogmaException {
		SecurityFacade.getInstance().cloneScheduler(dbConn, schVo, userData);
	}
	
	public void updateScheduler(DBConnection dbConn,SchBusClaActivityVo schVo, UserData userData) throws DogmaException {
		SecurityFacade.getInstance().updateScheduler(dbConn, schVo, userData);
	}
	
	public BusClassVo getBusinessClass(DBConnection conn, Integer envId, Integer busClassId) throws DogmaException {
		// null is passed for getBusinessClass's second argument; only envId and busClassId come
		// from the caller.
		return DesignFacade.getInstance().getBusinessClass(conn, null, envId, busClassId);
	}
	
	public ProfileVo getProfile(DBConnection dbConn, String profileUuid) throws DAOException {
		return SecurityFacade.getInstance().getProfile(dbConn, profileUuid);
	}
	
	public EnvironmentVo getEnvironment(DBConnection dbConn, String envName) throws DogmaException {
		// Looked up by name instead of id; both overloads go to the security layer.
		return SecurityFacade.getInstance().getEnvironment(dbConn, envName);
	}
	
	public PoolVo getPool(DBConnection dbConn, Integer poolId) throws DogmaException {
		return SecurityFacade.getInstance().getPool(dbConn, poolId);
	}
	
	/**
	 * Looked up by pool name. getPool above uses the numeric id and throws DogmaException instead
	 * of DAOException.
	 */
	public PoolVo getPoolVo(DBConnection dbConn, String poolName) throws DAOException {
		return SecurityFacade.getInstance().getPoolVo(dbConn, poolName);
	}
	
	public Collection<BasicVo> getGroupDependencies(DBConnection dbConn, Integer groupId, boolean onlyEnv, Integer envId) throws DAOException {
		return SecurityFacade.getInstance().getGroupDependencies(dbConn, groupId, onlyEnv, envId);
		
	}
	

	
	
	public void updatePoolEnv(DBConnection dbConn, PoolVo poolVo, String userId) throws DAOException, DogmaException {
		SecurityFacade.getInstance().updatePoolEnv(dbConn, poolVo, userId);
	}
	
	public DeleteResultVo removePoolEnv(DBConnection  dbConn,
			Integer envId, Collection<PoolVo> poolsToDelete, String userId) throws DogmaException {
		
		return SecurityFacade.getInstance().removePoolEnv(dbConn, envId, poolsToDelete, userId);
	}
	
	/**
	 * Gets a UserVo instance of the current userId 
	 * @param dbConn
	 * @param userId
	 * @return
	 * @throws DogmaException
	 */
	public UserVo getUser(DBConnection dbConn, String userId) throws DogmaException {
		return SecurityFacade.getInstance().getUser(dbConn, userId);
	}
	
	/**
	 * Gets a UserVo instance of the current userId
	 * 
	 * @param dbConn
	 * @param userId
	 * @param needsCompleteUser
	 * @return
	 * @throws DogmaException
	 */
	public UserVo getUser(DBConnection dbConn, String userId, boolean needsCompleteUser) throws DogmaException {
		// user ids are looked up in lower case, except the reserved "busClass" id
		if (userId != null && !userId.equals("busClass")) {
			// A null id is passed through unchanged. The "busClass" check is case-sensitive, so
			// "BusClass" is lower-cased like any other id.
			userId = userId.toLowerCase();
		}
		// The two-argument getUser passes the id exactly as given. For mixed-case input the two
		// overloads can therefore look up different ids.
		return SecurityFacade.getInstance().getUser(dbConn, userId, needsCompleteUser);
	}
	
	public Collection<BasicVo> getUserDependencies(DBConnection dbConn, String userId, Integer designProjectId) throws DogmaException {
		return SecurityFacade.getInstance().getUserDependencies(dbConn, userId, designProjectId);
	}
	
	public int cloneUser(DBConnection dbConn, String userIdToClone, UserVo userVo, UserData userData, boolean copyPoolsAssigments) 
			throws DogmaException {
		return SecurityFacade.getInstance().cloneUser(dbConn, userIdToClone, userVo, userData, copyPoolsAssigments);
	}
	
	public int checkLogin(DBConnection dbConn, String userId, String passwordHash, String expiringHash) 
		throws DogmaException, DAOException {
		// The hash values are passed on exactly as given; nothing is hashed in this class, so
		// callers must supply the form the security layer compares against.
		return SecurityFacade.getInstance().checkLogin(dbConn, userId, passwordHash, expiringHash);
	}
	
	/**
	 * Change user password.
	 * 
	 * @param dbConn the database connection
	 * @param userId the user id
	 * @param newPasswordHash the encrypted new password
	 * @throws DogmaException
	 */
	public void changeUserPwd(DBConnection dbConn, String userId, String newPasswordHash) throws DogmaException {
		// The new hash is stored as given; this class does no hashing of its own.
		SecurityFacade.getInstance().changeUserPwd(dbConn, userId, newPasswordHash);
	}
	
	/**
	 * Enables, disables or sets the ended state of a user
	 * 
	 * @param con dogmaconnection
	 * @param objectEntVo the user to be updated
	 * @param value value to be updated
	 * @param config boolean that indicates if the update to be executed is a flag deactivation or a config flag deactivation
	 * @throws DogmaException
	 */
	public void updateUserFlag(DBConnection con, UserVo objectEntVo, int value, boolean config) throws DogmaException {
		SecurityFacade.getInstance().updateUserFlag(con, objectEntVo, value, config);
	}
	
	/**
	 * Updates user
	 * @param objDBConn
	 * @param userVo
	 * @param userData
	 * @param performInsertOnModelInAnotherUser
	 * @param proStateIds
	 * @param activityIds
	 * @param deleteSubIds
	 * @param styles
	 * @param userId
	 * @param userNeedsSync
	 * @throws DogmaException
	 */
	public void updateUser(DBConnection objDBConn, UserVo userVo, UserData userData, boolean performInsertOnModelInAnotherUser,
			String[] proStateIds, String[] activityIds, 
			String[] deleteSubIds,
			ArrayList<UsrStylesVo> styles,
			String userId, boolean userNeedsSync) throws DogmaException {
		SecurityFacade.getInstance().updateUser(objDBConn, userVo, userData, performInsertOnModelInAnotherUser
			, proStateIds, activityIds, deleteSubIds, styles, userId, userNeedsSync);
	}
	
	/**
	 * Actualiza un profile y sus funcionalidades.
	 * @param dbConn
	 * @param profileVo
	 * @param envGroupsByEnv
	 * @param userId
	 * @throws DAOException
	 * @throws DogmaException
	 */
	public void updateProfile(DBConnection dbConn, ProfileVo profileVo,  HashMap<Integer, Collection<FunctionalityVo>> envGroupsByEnv, String userId) throws DAOException, DogmaException {
		SecurityFacade.getInstance().updateProfile(dbConn, profileVo, envGroupsByEnv, userId);
	}

	/**
	 * Remueve user from environment.
	 *
	 * @param dbConn the db conn
	 * @param logicDb 
	 * @param userVo usuario a eliminar de un environment
	 * @param envId el id del ambiente del cual eliminarlo
	 * @param userData los datos del usuario que realiza la operación
	 * @return la excepción resultante de la operación
	 * @throws DAOException
	 */
	public DogmaException removeUserFromEnvironment(DBConnection dbConn, DBConnection logicDb, UserVo userVo, Integer envId, UserData userData) throws DAOException, DogmaException{
		// The outcome comes back as a return value. An exception returned by the security layer is
		// handed to the caller, not thrown, so callers must check what they get back.
		return SecurityFacade.getInstance().removeUserFromEnvironment(dbConn, logicDb, userVo, envId, userData);
	}
	
	/**
	 * Elimina un usuario de DB
	 * @param dbConn
	 * @param logicDb 
	 * @param userToDelete
	 * @param userData
	 * @return
	 * @throws DAOException
	 */
	public Object removeUser(DBConnection dbConn, DBConnection logicDb, UserVo userToDelete, UserData userData) throws DAOException, DogmaException {
		return SecurityFacade.getInstance().removeUser(dbConn, logicDb, userToDelete, userData);
	}
	

	public Collection<UserVo> getPoolUsers(DBConnection dbConn, Integer poolId) throws DogmaException {
		try {
			// Two nulls fill getPoolUsers' extra arguments. A DAOException is rewrapped so callers
			// of this method only deal with DogmaException.
			return SecurityFacade.getInstance().getPoolUsers(dbConn, poolId, null, null);
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}


	public LanguageVo getLanguageByCode(DBConnection conn, String languageCode) throws DogmaException {
		return SecurityFacade.getInstance().getLanguageByCode(conn, languageCode);
	}

	public ReportVo getReportByName(DBConnection dbConn, Integer projectId, String richViewerFilename) throws DogmaException {
		return DesignFacade.getInstance().getReportByName(dbConn, projectId, richViewerFilename);
	}
	

	public void processReport(DBConnection dbConn, ReportVo reportVo) throws DogmaException {
		DesignFacade.getInstance().processReport(dbConn, reportVo);	
	}

	public Collection<TaskSchedulerDateVo> getTaskSchedulerFreeDates(DBConnection conn, String startTime, Date startDate, Date endDate, Integer baCId, Integer schId, Integer order, String subId, Integer weekDay,
			Integer year, Integer month, String env) throws DogmaException{
		return DesignFacade.getInstance().getTaskSchedulerFreeDates(conn, startTime, startDate, endDate, baCId, schId, order, subId, weekDay, year, month, env);
	}
	
	public Collection<TaskSchedulerDateVo> getTaskSchedulerAssignedDates(DBConnection conn, String startTime, Date startDate, Date endDate, Integer baCId, Integer schId, Integer order, String subId, Integer weekDay,
			Integer year, Integer month, String env) throws DogmaException{
		return DesignFacade.getInstance().getTaskSchedulerAssignedDates(conn, startTime, startDate, endDate, baCId, schId, order, subId, weekDay, year, month, env);
	}
	
	public TaskSchedulerDateVo getNextTaskSchedulerFreeDate(DBConnection conn, String startTime, Integer baCId, String todayDate, Date solicitedDate, Date endDate, Integer schId, Integer order, String subId, Integer weekDay,
			Integer year, Integer month) throws DogmaException{
		return DesignFacade.getInstance().getNextTaskSchedulerFreeDate(conn, startTime, baCId, todayDate, solicitedDate, endDate, schId, order, subId, weekDay, year, month);
	}
	
	public TaskSchedulerDateVo checkCanSetNoConfWeekDate(DBConnection conn, String startTime, String todayDate, Integer baCId, String subId, Integer order, Integer actWeek, Integer actMonth, Date solicitedDate) throws DogmaException{
		return DesignFacade.getInstance().checkCanSetNoConfWeekDate(conn, startTime, todayDate, baCId, subId, order, actWeek, actMonth, solicitedDate);
	}
	
	public Date getTaskSchedulerDate(DBConnection conn, Integer envId, String startTime, Integer baCId, Integer schId, Integer order, String subId, String projectName) throws DogmaException{
		return DesignFacade.getInstance().getTaskSchedulerDate(conn, envId, startTime, baCId, schId, order, subId, projectName);
	}
	
	public boolean removeTaskSchedulerDate(DBConnection conn, Integer envId, String todayDate, Integer baCId, Integer schId, Integer order, String subId, String projectName, boolean simulate, UserData userData) throws DogmaException{
		return DesignFacade.getInstance().removeTaskSchedulerDate(conn, envId, todayDate, baCId, schId, order, subId, projectName, simulate, userData);
	}
	
	public boolean setTskSchedNum(DBConnection conn, Date solDate, Integer baCId, String taskId, Integer schId, Integer order, Integer rand, String startTime, Integer projectId, Integer envId, boolean simulate, UserData userData) throws DogmaException{
		return DesignFacade.getInstance().setTskSchedNum(conn, solDate, baCId, taskId, schId, order, rand, startTime, projectId, envId, simulate, userData);
	}
	
	public void cloneTaskScheduler(DBConnection conn, Integer envId, TaskSchedulerVo tskSchedulerIt, UserData userData) throws DogmaException {
		DesignFacade.getInstance().cloneTaskScheduler(conn, envId, tskSchedulerIt, userData);	
	}
	
	public TaskSchedulerVo getTaskSchedulerVoByName(DBConnection conn, Integer envId, String taskSchedulerName) throws DogmaException {
		// The false flag is fixed here, so API callers cannot choose the other behaviour of
		// getTskSchedulerVo.
		return DesignFacade.getInstance().getTskSchedulerVo(conn, envId, taskSchedulerName, false);
	}
	
	public void createTaskScheduler(DBConnection conn, TaskSchedulerVo TaskSchedulerVo, UserData userData) throws DogmaException {
		DesignFacade.getInstance().insertTskScheduler(conn, TaskSchedulerVo, userData);	
	}
	
	public void removeTaskScheduler(DBConnection conn, TaskSchedulerVo taskScheToDelete, UserData userData) throws DogmaException {
		// The removal call takes a collection, so the single scheduler is wrapped in a one-element
		// list.
		Collection<TaskSchedulerVo> taskSchedulerVoCol = new ArrayList<TaskSchedulerVo>(1);
		taskSchedulerVoCol.add(taskScheToDelete);
		// Only the user id is taken from userData, and it is read here, so userData must not be
		// null.
		DesignFacade.getInstance().removeTaskScheduler(conn, taskSchedulerVoCol, userData.getUserId());
	}
	
	public Collection<String> getTaskSchedulersNameByExpression(DBConnection conn, Integer envId, String expression) throws DogmaException{
		return DesignFacade.getInstance().getTaskSchedulersNameByExpression(conn, envId, expression);
	}
	
	public void addTskSchExcludedDay(DBConnection conn, Integer envId, Integer baCId, TskSchExclusionDayVo tskSchedulerExcludeddVo, UserData userData) throws DogmaException {
		DesignFacade.getInstance().addTskSchExcludedDay(conn, tskSchedulerExcludeddVo, userData);
	}
	
	public void removeTskSchExcludedDay(DBConnection conn, TskSchExclusionDayVo tskSchedulerExcludedddVo, UserData userData) throws DogmaException {
		DesignFacade.getInstance().removeTskSchExcludedDay(conn, tskSchedulerExcludedddVo, userData);
	}
	
	public void removeAllExcludedDays(DBConnection conn, TaskSchedulerVo taskScheduler, UserData userData) throws DogmaException {
		DesignFacade.getInstance().removeAllExcludedDays(conn, taskScheduler, userData);
	}
	
	public boolean existTaskSchWeek(DBConnection conn, Integer envId, Integer orderPar, String actWeek) throws DogmaException{
		return DesignFacade.getInstance().existTaskSchWeek(conn, envId, orderPar, actWeek);
	}
	
	public boolean isTaskSchWeekAssigned(DBConnection conn, Integer envId, Integer orderPar, String actWeek) throws DogmaException{
		return DesignFacade.getInstance().isTaskSchWeekAssigned(conn, envId, orderPar, actWeek);
	}
	
	public void addNewTskSchWeek(DBConnection conn, Collection<TskSchWeekVo> tskSchWeekVoCol, UserData userData) throws DogmaException{
		DesignFacade.getInstance().addNewTskSchWeek(conn, tskSchWeekVoCol, userData);
	}
	
	public void removeTskSchWeek(DBConnection conn, Integer envId, Integer orderPar, String actWeek, UserData userData) throws DogmaException{
		DesignFacade.getInstance().removeTskSchWeek(conn, envId, orderPar, actWeek, userData);
	}
	
	public Collection<ProfileVo> getUserProfiles(DBConnection dbConn, String userId) throws DogmaException {
		return SecurityFacade.getInstance().getUserProfiles(dbConn, userId);
	}
	
	public TskSchNumberVo getTskSchNumberVo(DBConnection conn,Integer envId,Integer repetition,Integer schId,Integer weekDay) throws DogmaException {
		return DesignFacade.getInstance().getTskSchNumberVo(conn, envId, repetition, schId, weekDay);
	}
	
	public void insertFunctionality(DBConnection conn, Integer envId, FunctionalityVo functionalityVo, UserData userData) throws DogmaException {
		// The environment id is written onto the caller's FunctionalityVo before delegating. The
		// argument replaces any envId the object already had, and the object keeps it after the
		// call.
		functionalityVo.setEnvId(envId);
		DesignFacade.getInstance().insertFunctionality(conn, functionalityVo, userData);
	}
	
	public void updateFunctionality(DBConnection conn, Integer envId, FunctionalityVo functionalityVo, UserData userData) throws DogmaException {
		// As with insert, the envId argument overwrites the one on the object the caller passed
		// in.
		functionalityVo.setEnvId(envId);
		DesignFacade.getInstance().updateFunctionality(conn, functionalityVo, userData);
	}
	
	public FunctionalityVo getFunctionality(DBConnection conn, Integer functionalityId) throws DogmaException {
		return DesignFacade.getInstance().getFunctionality(conn, functionalityId);
	}
	
	public void removeFunctionality(DBConnection conn, Integer envId, FunctionalityVo functionalityVo, UserData userData) throws DogmaException{
		// The same overwrite happens before removal, so the removal uses the argument's
		// environment and not the object's.
		functionalityVo.setEnvId(envId);
		DesignFacade.getInstance().removeFunctionality(conn, functionalityVo, userData);
	}
	
	public Collection<UsersSubstitutesVo> getSubstituteUsers(DBConnection dbConn, String userId, Date valueDate1, Date valueDate2, Integer activityId) throws DogmaException {
		return DesignFacade.getInstance().getSubstituteUsers(dbConn, userId, valueDate1, valueDate2, activityId);
	}
	public UsersSubstitutesVo getSubstituteUser(DBConnection dbConn, String userId, Date valueDate, Date timeStamp, Integer activityId) throws DogmaException {
		// Routed to the API-specific substitute lookup. getSubstituteUserDatesInRange instead uses
		// the general lookup with an explicit isApi flag.
		return DesignFacade.getInstance().getSubstituteUserForApi(dbConn, userId, valueDate,timeStamp,activityId);
	}
	public UsersSubstitutesVo getSubstituteUserDatesInRange(DBConnection dbConn, String userId, Date valueDate, Date timeStamp, Integer activityId, Boolean isApi) throws DogmaException {
		// isApi is passed through untouched, so the caller decides which mode of the general
		// lookup applies.
		return DesignFacade.getInstance().getSubstituteUser(dbConn, userId, valueDate,timeStamp,activityId,isApi);
	}
	public void removeUserSubstitute(DBConnection dbConn,String uId, Integer pId, UsersSubstitutesVo substituteVo) throws DogmaException{
		// removeSup takes its arguments in a different order: the substitute first, then pId, then
		// uId. This is the reverse of this method's order, so keep them aligned when editing
		// either side.
		DesignFacade.getInstance().removeSup(dbConn, substituteVo, pId, uId);
	}
	

	
	public ProjectVo getProjectByName(DBConnection dbConn,Integer projectId, String projectName)  
		throws DogmaException {
		
		return DesignFacade.getInstance().getProjectByName(dbConn, projectId, projectName);
	}
	
	public LanguageVo getLanguageVo(DBConnection dbGlobalConn, String languageName) throws DogmaException{
		return SecurityFacade.getInstance().getLanguageByName(dbGlobalConn, languageName);
	}
	
	public String getLanguageCode(DBConnection dbGlobalConn, Integer userId) throws DogmaException {
		try {
			// The DAOException is rewrapped, so this method throws only DogmaException.
			return SecurityFacade.getInstance().getLanguageCode(dbGlobalConn, userId);
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}
	
	public MessagesTemplatesVo getMessagesTemplatesVoByName(DBConnection dbConn, Integer messageId, String messageName, boolean loadSource) 
		throws DogmaException{
		return DesignFacade.getInstance().getMessagesTemplatesVoByName(dbConn, messageId, messageName, loadSource);
	}
	/**
	 * Inserts or updates a folder
	 * @param dbConn
	 * @param folderVo
	 * @param userData
	 * @throws DogmaException
	 */
	public void insertUpdateDocumentsFolder(DBConnection dbConn,DocFolderVo folderVo, UserData userData) throws DogmaException{
		// No sync type is set here, so the save uses whatever sync type the caller already put on
		// folderVo. The insert and update variants set it themselves.
		saveDocumentsFolder(dbConn, folderVo, null, userData);
	}
	
	/**
	 * Gets FolderPermissions
	 * @param folderId Folder identifier
	 * @param envId
	 * @return returns a collection of folder permission.
	 */
	public Collection<DocFolderPermissionVo> getPermissionsForFolder(DBConnection dbConn,Integer folderId,Integer envId) throws DogmaException{
		// Only folderId and envId reach the service; the permissions returned are those it finds
		// for that pair.
		return DocumentService.getInstance().getFolderPermissions(folderId,envId);
	}	
	
	/**
	 * Updates a folder
	 * @param dbConn
	 * @param folderVo
	 * @param userData
	 * @throws DogmaException
	 */
	public void updateDocumentsFolder(DBConnection dbConn,DocFolderVo folderVo, UserData userData) throws DogmaException{
		// 3: update sync type
		folderVo.setEntitySyncType(3);
		saveDocumentsFolder(dbConn, folderVo, null, userData);
	}

	/**
	 * Inserts a folder
	 * @param dbConn
	 * @param folderVo
	 * @param userData
	 * @throws DogmaException
	 */
	public void insertDocumentsFolder(DBConnection dbConn,DocFolderVo folderVo, UserData userData) throws DogmaException {
		// 1: insert sync type
		folderVo.setEntitySyncType(1);
		saveDocumentsFolder(dbConn, folderVo, null, userData);
	}
	
	/**
	 * Updates a folder
	 * @param dbConn
	 * @param folderVo
	 * @param folderParentId
	 * @param userData
	 * @throws DogmaException
	 */
	public void updateDocumentsFolder(DBConnection dbConn,DocFolderVo folderVo, Integer folderParentId, UserData userData) throws DogmaException{
		// Uses the same update sync type (3) as the form without a parent id. Here the explicit
		// folderParentId is passed on instead of null.
		folderVo.setEntitySyncType(3);
		saveDocumentsFolder(dbConn, folderVo, folderParentId, userData);
	}

	/**
	 * Inserts a folder
	 * @param dbConn
	 * @param folderVo
	 * @param folderParentId
	 * @param userData
	 * @throws DogmaException
	 */
	public void insertDocumentsFolder(DBConnection dbConn,DocFolderVo folderVo, Integer folderParentId, UserData userData) throws DogmaException {
		// Uses the insert sync type (1), matching the form without a parent id.
		folderVo.setEntitySyncType(1);
		saveDocumentsFolder(dbConn, folderVo, folderParentId, userData);
	}
	
	/**
	 * Synchronizes a folder
	 * @param folderVo
	 * @param folderParentId or null to use object id parent.
	 * @throws DogmaException
	 */
	private void saveDocumentsFolder(DBConnection dbConn, DocFolderVo folderVo, Integer folderParentId, UserData userData) throws DogmaException {
		// A null folderParentId means the parent is taken from the folder object itself. The
		// overloads without a parent id rely on this.
		DocumentService.getInstance().saveFolder(dbConn, folderVo, folderParentId, userData);
	}
	
	/**
	 * Returns the documents folder that has the given identifier and environment
	 * @param dbConn
	 * @param id
	 * @param envID
	 * @return returns the corresponding DocFolder VO.
	 */	
	public DocFolderVo retrieveFolder(DBConnection dbConn, Integer id, Integer envID) throws DogmaException 
	{
		// The folder comes back together with its permissions, looked up by id within the given
		// environment.
		return DocumentService.getInstance().getFolderWithPermissions(dbConn,id,envID);
	}	
	
	
	/**
	 * Deletes a folder
	 * @param dbConn
	 * @param docFolderVO
	 * @param userId
	 * @return the result of the deletion, or -1 if docFolderVO is null
	 * @throws DogmaException exception if the folder can't be deleted
	 */
	public Integer deleteFolder(DBConnection dbConn,DocFolderVo docFolderVO, String userId) throws DogmaException{		
		// A null folder skips every lookup and returns -1, so callers must tell -1 apart from a
		// real result before using it.
		if (docFolderVO != null){
			// The deletion check runs before anything is counted. Only the exact FOLDER_OK result
			// lets the call go on; any other result ends in a DogmaException carrying the
			// "FOLDER_CANT_BE_DELETED" key, and nothing is counted.
			String actionResultToCheck = DocumentService.getInstance().checkFolderDeletion(docFolderVO.getFolderId(), docFolderVO.getEnvId(), userId);
			if(actionResultToCheck.equals(DocFolderVo.FOLDER_OK)){
				// countFoldersRecursive works on a collection, so the single folder is wrapped in
				// a one-element list.
				Collection<DocFolderVo> foldersVoCol = new ArrayList<DocFolderVo>(1);
				foldersVoCol.add(docFolderVO);
				// The count is taken with userId as the acting user; the same id was used for the
				// deletion check above.
				return DocumentService.getInstance().countFoldersRecursive(dbConn, foldersVoCol,userId);
			}else{
				throw new DogmaException("FOLDER_CANT_BE_DELETED");
			}
		}
		
		return -1;
	}
	
	/**
	 * Gets the folders using the given folder name
	 * @param folderName
	 * @return the folders
	 */
	public Collection<DocFolderVo> getAllFolderByName(DBConnection dbConn, Integer folderId,String folderName) throws DogmaException{
		// Matches by folderName in relation to folderId, as the service resolves it. More than one
		// folder can come back.
		return DocumentService.getInstance().getFoldersByName2(dbConn,folderId, folderName);
	}
	

	/**
	 * Updates the document state
	 * @param docVo DocumentVO
	 * @param userId the user identifier that is updating the document.
	 */
	public void updateDocument(DBConnection dbConn,DocumentVo docVo, String userId) throws DogmaException 
	{		
		// Only the document state is updated, with userId recorded as the user making the change.
		DocumentService.getInstance().updateDocumentState(dbConn, docVo, userId);		
	}
	

	/**
	 * Verifica si ya existe una carpeta con el mismo nombre (sin distinguir mayúsculas)
	 * bajo la carpeta padre.
	 * 
	 * @param dbConn
	 * @param folderId
	 * @param folderName
	 * @param parentFolderId
	 * @return
	 * @throws DogmaException
	 */
	public boolean folderAlreadyExists (DBConnection dbConn, Integer folderId,String folderName,Integer parentFolderId) throws DogmaException {
		// The acting user id comes from ThreadData rather than from a parameter, so this only
		// works on a thread whose user data has been set. folderId goes to the lookup together
		// with the parent id.
		Collection<DocFolderVo> folPrivateList = DocumentService.getInstance().getFoldersByParent3(dbConn, folderId,parentFolderId,ThreadData.getUserData().getUserId(), false);
		if(CollectionUtil.notEmpty(folPrivateList))
		{
			for (DocFolderVo docFolderVo : folPrivateList) {
				// Both names are lower-cased before comparing, so "Docs" and "DOCS" count as the
				// same name, and the first match returns at once. folderName must not be null once
				// the list has entries, because it is lower-cased on every pass.
				if(docFolderVo.getFolderName().toLowerCase().equals(folderName.toLowerCase()))
					return true;
			}			
		}
		// An empty list, or a list with no matching name, reports that no such folder exists.
		return false;
	}
	
	public ProInstanceVo getProInstVoByDesig(DBConnection dbConn, Integer projectId, String proDesignator, 
			String uniqueDesignatorValue, Integer state, String participantDataValues) throws DogmaException {
		return ExecutionFacade.getInstance().getProInstVoByDesig(dbConn, projectId, proDesignator, uniqueDesignatorValue, state, participantDataValues);
	}
	
	public Xml executeScript(String script) throws DogmaException{
		// The script string is passed on unchanged, and the Xml built by the shell commands bean
		// is returned as is.
		return ShellCommandsBean.executeCommandFromApi(script);
	}
	
    public boolean checkPasswordInRange(DBConnection dbConn, String userId, String password) throws DogmaException {
		   // The password is forwarded as received; any comparison or hashing happens in the
		   // security layer.
		   return SecurityFacade.getInstance().checkPasswordInRange(dbConn, userId, password);
	   }
    
    public Collection<LanguageVo> getAllLanguages(DBConnection dbGlobalConnection) throws DogmaException {
    	try {
			// The DAOException is rewrapped, so this method throws only DogmaException.
			return SecurityFacade.getInstance().getAllLanguages(dbGlobalConnection);
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
    }
    
    public DocumentVo getDocument(DBConnection dbConn, Integer folderId, Integer envId, String documentNumber) throws DogmaException {
    	try {
			return DocumentService.getInstance().getDocumentForUser(dbConn, folderId, envId,documentNumber);
		} catch (DogmaException e) {
			throw new DogmaException(e);
		}
    }

    

	public CategoryVo getCategory(DBConnection dbConn, Integer envId, String catDesignator) throws DogmaException {
		try{
			// The DAOException is rewrapped, so this method throws only DogmaException.
			return CategoryDAO.getInstance().getCategoryVo(dbConn, envId, catDesignator);
		}catch(DAOException e){
			throw new DogmaException(e);
		}
	}
	
	public void updateCategory(DBConnection dbConn, CategoryVo categoryVo) throws DogmaException {
		try {
			// 3 marks an update, the same value the folder update methods use. The acting user id
			// is read from ThreadData, so user data must be set on this thread.
			categoryVo.setEntitySyncType(3);
			CategoryDAO.getInstance().synchronizeDB(dbConn, categoryVo, ThreadData.getUserData().getUserId());
		} catch (DAOException e) {
			// As in getCategory, the DAOException from the sync is rewrapped as DogmaException.
			throw new DogmaException(e);
		}
	}
	
	
	public void insertCategory(DBConnection dbConn, CategoryVo categoryVo) throws DogmaException {
		try {
			// 1 marks an insert, matching insertDocumentsFolder. As with update, the user id comes
			// from ThreadData.
			categoryVo.setEntitySyncType(1);
			CategoryDAO.getInstance().synchronizeDB(dbConn, categoryVo, ThreadData.getUserData().getUserId());
		} catch (DAOException e) {
			// The insert sync follows the same rewrapping as update.
			throw new DogmaException(e);
		}
	}
}

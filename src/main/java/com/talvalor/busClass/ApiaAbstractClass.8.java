package com.talvalor.busClass;

import biz.lanrevik.apia.utils.cache.ApiaCacheManager;
import biz.lanrevik.sdk.util.BooleanUtils;
import biz.lanrevik.sdk.util.CollectionUtil;
import com.tortezo.core.ApiFacade;
import com.talvalor.DogmaException;
import com.talvalor.EnvParameters;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.busClass.object.BusClaObjFactory;
import com.talvalor.busClass.object.DocType;
import com.talvalor.busClass.object.Entity;
import com.talvalor.busClass.object.MessageTemplate;
import com.talvalor.busClass.object.Task;
import com.talvalor.busClass.object.UserSubstitutes;
import com.talvalor.controller.ThreadData;
import com.talvalor.dao.PoolDAO;
import com.talvalor.dao.TaskDAO;
import com.talvalor.security.business.SessionEntry;
import com.talvalor.security.client.SecurityClient;
import com.talvalor.vo.BusClassVo;
import com.talvalor.vo.CustomParametersVo;
import com.talvalor.vo.EventVo;
import com.talvalor.vo.LanguageVo;
import com.talvalor.vo.MessagesTemplatesVo;
import com.talvalor.vo.ProcessVo;
import com.talvalor.vo.UsersSubstitutesVo;
import com.talvalor.vo.custom.CompleteEntityVo;
import com.talvalor.vo.custom.CompleteProcessVo;
import com.talvalor.vo.custom.ExtProEleInstanceVo;
import com.talvalor.vo.custom.TaskSchedulerDateVo;
import com.talvalor.workflow.WorkflowException;
import com.talvalor.condition.ConditionEvaluator;
import com.st.db.dataAccess.ConnectionDAO;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.util.ApiaTranslator;
import com.st.util.DateUtil;
import com.st.util.StringUtil;
import com.st.util.labels.LabelManager;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;

/**
 * <i>ApiaAbstractClass.java</i> <br>
 * ApiaAbstractClass is a base class for all apia business classes
 */
public abstract class ApiaAbstractClass extends ConnectionDAO {
	/** user data. */
	private UserData userData;
	/** connection to use. */
	private DBConnection apiaConn;
	/** business class vo. */
	BusClassVo busClaVo;
	/** event. */
	private EventVo event;
	/** env id. */
	private Integer envId;
	/** process instance id. */
	private Integer proInstId;
	/** current process. */
	private CompleteProcessVo completeProcessVo;
	/** current entity. */
	protected CompleteEntityVo completeEntityVo;
	/** current process element. */
	protected ExtProEleInstanceVo completeElementVo;
	/** custom parameters that were changed */
	public Collection<CustomParametersVo> customParametersToUpdate;
	/**
	 * Find custom parameter
	 * @param proName
	 * 			process name
	 * @param parName
	 * 			parameter name
	 * @throws BusClassException
	 */
	private CustomParametersVo getCustomParameterVo(String proName, String parName) throws BusClassException {
		if(StringUtil.isEmpty(parName)){
			throw new BusClassException(LabelManager.getName("ApiaWS14"));
		}
		// Parameter names are matched in upper case, so "limit" and "LIMIT" find the same
		// parameter. The error below reports the uppercased name.
		parName = parName.toUpperCase();
		if(proName != null){
			proName = proName.toUpperCase();
			try {
				if(ApiFacade.getInstance().getProjectByName(apiaConn, getEnvId(), proName)==null) {
					throw new BusClassException(LabelManager.getName("msgPrjNoExi"));
				}
			} catch (DogmaException e) {
				throw new BusClassException(e);
			}
		}
		// A null process name is kept as it is, so the lookup below reads the entry stored under
		// the null key of the environment map. Only a non-null name is uppercased and checked
		// against the projects first.
		HashMap envMap = Parameters.getEnvCustomParameters(getCurrentEnvironmentId());
		if(envMap != null){
			HashMap proMap = (HashMap)envMap.get(proName);
			if(proMap != null){
				CustomParametersVo value = (CustomParametersVo)proMap.get(parName);
				if(value != null){
					return value;
				}
		 	 }  
		}
		Collection arrParameter = new ArrayList(1);
		arrParameter.add(parName);
		throw new BusClassException("msgCusParNotExi",arrParameter);
	}
	/**
	 * Update parameter value
	 * @param proName
	 *            process name
	 * @param parName
	 *            parameter name
	 * @param value
	 *            new parameter value
	 * @throws BusClassException
	 */
	public void updateCustomParameterValue(String proName, String parName, Object value) throws BusClassException{
		CustomParametersVo cusparVo = getCustomParameterVo(proName, parName);
		// A null value is accepted for every type and is stored as the new value. A value of the
		// wrong Java class for the parameter type is rejected before anything is set.
		if("D".equals(cusparVo.getParType())){
			if(value != null&& !(value instanceof Date)){
				throw new BusClassException("msgCusParInvalidValue",new ArrayList(0));
			}
			cusparVo.setParValDte((Date)value);			
		} else {
			if("I".equals(cusparVo.getParType())){
				if(value != null&& !(value instanceof Integer)){
					throw new BusClassException("msgCusParInvalidValue",new ArrayList(0));
				}
				cusparVo.setParValNum((Integer)value);
			} else {
				if("B".equals(cusparVo.getParType())||"C".equals(cusparVo.getParType())||"S".equals(cusparVo.getParType())){
					if(value != null&& !(value instanceof String)){
						throw new BusClassException("msgCusParInvalidValue",new ArrayList(0));
					}
					cusparVo.setParValStr((String)value);
				}
			}
		}
		if(customParametersToUpdate==null){
			customParametersToUpdate = new ArrayList(1);
		}
		// Every call appends, even for a parameter already in the list, so two updates of the same
		// parameter leave two entries. A type outside D, I, B, C and S sets no value but is still
		// appended.
		customParametersToUpdate.add(cusparVo);
	}
	/**
	 * Get parameter
	 * @param proName
	 *            process name
	 * @param parName
	 *            parameter name
	 * @throws BusClassException
	 */
	public Object getCustomParameterValue(String proName, String parName) throws BusClassException{
		CustomParametersVo cusparVo = getCustomParameterVo(proName, parName);
		return cusparVo.getValue();
	}
	/**
	 * Get parameter as string
	 * @param proName
	 *            process name
	 * @param parName
	 *            parameter name
	 * @throws BusClassException
	 */
	public String getCustomParameterValueAsString(String proName, String parName) throws BusClassException{
		CustomParametersVo cusparVo = getCustomParameterVo(proName, parName);
		return cusparVo.getValueAsString();
	}
	/**
	 * Get parameter as number
	 * @param proName
	 *            process name
	 * @param parName
	 *            parameter name
	 * @throws BusClassException
	 */
	public Integer getCustomParameterValueAsInteger(String proName, String parName) throws BusClassException{
		CustomParametersVo cusparVo = getCustomParameterVo(proName, parName);
		if("I".equals(cusparVo.getParType())){
			if(cusparVo.getParValNum()!=null){
				return cusparVo.getParValNum();
			}
		} else {
			if("D".equals(cusparVo.getParType())){
				throw new BusClassException("msgInvForType");
			} else {
				if("S".equals(cusparVo.getParType())){
					if(cusparVo.getParValStr()!=null){
						try {
							// Text that does not parse as an integer, for example "12.5", is
							// reported as msgInvForType instead of a NumberFormatException.
							return Integer.valueOf(cusparVo.getParValStr());	
						} catch (Exception e) {
							throw new BusClassException("msgInvForType");
						}
					}
				} else {
					if("B".equals(cusparVo.getParType())){
						return BooleanUtils.isTrue(cusparVo.getParValStr())?Integer.valueOf(1):Integer.valueOf(0);
					} else {
						if("C".equals(cusparVo.getParType())){
							return BooleanUtils.isTrue(cusparVo.getParValStr())?Integer.valueOf(1):Integer.valueOf(0);
						}
					}
				}
			}
		}
		return null;
	}
	/**
	 * Get parameter as date
	 * @param proName
	 *            process name
	 * @param parName
	 *            parameter name
	 * @throws BusClassException
	 */
	public Date getCustomParameterValueAsDate(String proName, String parName) throws BusClassException{
		CustomParametersVo cusparVo = getCustomParameterVo(proName, parName);
		if("I".equals(cusparVo.getParType())){
			throw new BusClassException("msgInvForType");
		} else {
			if("D".equals(cusparVo.getParType())){
				return cusparVo.getParValDte();
			} else {
				if("S".equals(cusparVo.getParType())){
					try{
						// Only type S is converted, by parsing its text with '/' as date separator
						// and ':' as time separator. Any parse failure is reported as
						// msgInvForType.
						Date dte = DateUtil.stringToDate(cusparVo.getParValStr(),'/',':',false);
						return dte;
					} catch (Exception e) {
						throw new BusClassException("msgInvForType");
					}
					
				} else {
					if("B".equals(cusparVo.getParType())){
						throw new BusClassException("msgInvForType");
					} else {
						if("C".equals(cusparVo.getParType())){
							throw new BusClassException("msgInvForType");
						}
					}
				}
			}
		}
		// Reached only for a type outside I, D, S, B and C.
		return null;
	}
	/**
	 * Get parameter as boolean
	 * @param proName
	 *            process name
	 * @param parName
	 *            parameter name
	 * @throws BusClassException
	 */
	public Boolean getCustomParameterValueAsBoolean(String proName, String parName) throws BusClassException{
		CustomParametersVo cusparVo = getCustomParameterVo(proName, parName);
		if("I".equals(cusparVo.getParType())){
			return BooleanUtils.isTrue(cusparVo.getParValNum());
		} else {
			if("D".equals(cusparVo.getParType())){
				throw new BusClassException("msgInvForType");
			} else {
				if("S".equals(cusparVo.getParType())){
					return BooleanUtils.isTrue(cusparVo.getParValStr());
				} else {
					if("B".equals(cusparVo.getParType())){
						return BooleanUtils.isTrue(cusparVo.getParValStr());
					} else {
						if("C".equals(cusparVo.getParType())){
							return BooleanUtils.isTrue(cusparVo.getParValStr());
						}
					}
				}
			}
		}
		return null;
	}
	/**
	 * Get parameter type
	 * @param proName
	 *            process name
	 * @param parName
	 *            parameter name
	 * @throws BusClassException
	 */
	public String getCustomParameterType(String proName, String parName) throws BusClassException{
		CustomParametersVo cusparVo = getCustomParameterVo(proName, parName);
		if("I".equals(cusparVo.getParType())){
			return "I";
		} else if("D".equals(cusparVo.getParType())){
			return "D";
		} else if("B".equals(cusparVo.getParType())){
			return "B";
		} else if("C".equals(cusparVo.getParType())){
			return "C";
		} else {
			// Any type other than I, D, B and C, including null, is reported as "S".
			return "S";
		}
	}
	
	/**
	 * get parameter names
	 * @param proName
	 *            process name
	 * @throws BusClassException
	 */
	public Collection<String> getProjectCustomParameterNames(String proName) throws BusClassException{
		if(proName != null){
			proName = proName.toUpperCase();
			try {
				if(ApiFacade.getInstance().getProjectByName(apiaConn, getEnvId(), proName)==null) {
					throw new BusClassException(LabelManager.getName("msgPrjNoExi"));
				}
			} catch (DogmaException e) {
				throw new BusClassException(e);
			}
		}
		// Returns an empty collection, never null, when the environment or process has no
		// parameters.
		Collection retVal = new ArrayList();
		HashMap envMap = Parameters.getEnvCustomParameters(getCurrentEnvironmentId());
		if(envMap != null){
			HashMap proMap = (HashMap)envMap.get(proName);
			if(CollectionUtil.notEmpty(proMap)){
				for(CustomParametersVo cusparVo:(Collection<CustomParametersVo>)proMap.values()){
					retVal.add(cusparVo.getParName());
				}
		 	 }  
		}
		return retVal;
	}
	/**
	 * checks if parameter is required
	 * @param proName
	 *            process name
	 * @param parName
	 *            parameter name
	 * @throws BusClassException
	 */
	public boolean isCustomParameterRequired(String proName, String parName) throws BusClassException{
		CustomParametersVo cusparVo = getCustomParameterVo(proName, parName);
		// Flag index 0 holds the required flag. The read-only flag is at index 1.
		return cusparVo.getFlagValue(0);
	}
	/**
	 * checks is parameter read only
	 * @param proName
	 *            process name
	 * @param parName
	 *            parameter name
	 * @throws BusClassException
	 */
	public boolean isCustomParameterReadOnly(String proName, String parName) throws BusClassException{
		CustomParametersVo cusparVo = getCustomParameterVo(proName, parName);
		return cusparVo.getFlagValue(1);
	}
	
	/**
	 * Returns null, not an empty map, when no process has assigned dates in the range. A process
	 * whose date collection is null or empty is left out of the map.
	 */
	public HashMap<ProcessVo,Collection<TaskSchedulerDateVo>> getScheduledTaskProcesses(String processName, String taskName, Date dateIni, Date dateEnd, Integer proVerId, Integer tskSchId) throws BusClassException{
		HashMap<ProcessVo,Collection<TaskSchedulerDateVo>> result = null;
		Collection<TaskSchedulerDateVo> col = null;
		Object col2 = null;
		try {
			Collection<ProcessVo> listPros = ApiFacade.getInstance().getScheduledTaskProcesses(apiaConn, getCurrentEnvironmentId(), processName, taskName);
			if (listPros != null) {
				for (ProcessVo proVo : listPros){
					col = ApiFacade.getInstance().getTaskSchedulerAssignedDates(apiaConn, taskName, dateIni, dateEnd, proVerId, tskSchId, getCurrentEnvironmentId(), proVo.getProName(), proVo.getProId(), proVo.getProVerId(), null, processName);
					// The map is created only when the first process with dates is found, which is
					// why the result can stay null.
					if (col!=null && col.size()>0){
						if (result==null)
							result = new HashMap<ProcessVo, Collection<TaskSchedulerDateVo>>();
						result.put(proVo, col);
					}
				}
			}
		} catch (DogmaException e) {
			throw new BusClassException(e);
		}
		return result;
	}
	
	/**
	* Get logged users
	* @return list of users
	*/
	public Collection<String> getLoggedUsers(){
		return getSessionUsers(null);
	}
	/**
	* Get is user logged
	* @param login
	* @return true/false
	*/
	public boolean isUserLogged(String login){
		Collection<String> list = getSessionUsers(login);
		// A failed session read gives null here, so it is reported as not logged rather than as an
		// error.
		if(list!=null&&list.size()>0){
			return true;
		} else {
			return false;
		}
	}
	/**
	* Get users from session
	* @param login
	*/
	private Collection<String> getSessionUsers(String login){
		// Returns null both when the security client yields no session list and when reading
		// sessions fails. Callers cannot tell these two cases apart.
		SecurityClient securityClient = new SecurityClient();
		securityClient.setDBConnection(apiaConn);
		try {
			Collection<SessionEntry> collSession = securityClient.getSessions("APIA", null, -1, null , null , null , null );
			if (collSession == null) {
				return null;
			}
			Collection<String> collReturn = new ArrayList<String>();
			for (SessionEntry session : collSession){
				// a null login returns every logged user
				if (login == null || login.equals(session.getLogin())) {
					collReturn.add(session.getLogin());
				}
			}
			return collReturn;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			 // Runs on every path, including the early null return and the exception path.
			 securityClient.cleanConnection();
		}
		return null;
	}
	/**
	 * Creates user substitute
	 * @param login
	 * @param startDate
	 * @param endDate
	 * @param flowOpen
	 * @return user substitute
	 * @throws BusClassException
	 */
	public UserSubstitutes createUserSubstitute(String login, Date startDate, Date endDate, Boolean flowOpen) throws BusClassException{
		// All of login, startDate and endDate are required. flowOpen may be null and is passed
		// through unchanged.
		if(login!=null&&startDate!=null&&endDate!=null){
			UsersSubstitutesVo usersSubstitutesVo;
			try {
				usersSubstitutesVo = ApiFacade.getInstance().getSubstituteUserDatesInRange(
						apiaConn, login, startDate, endDate, envId, flowOpen);
				// isUpdate true means a substitute already exists for this login and date range,
				// so creating another one is refused.
				if(usersSubstitutesVo.isUpdate()){
					throw new BusClassException(LabelManager.getName("msgSubtAlreadyExist"));
				}
			} catch (DogmaException e) {
				throw new BusClassException(e);
			}
			UserSubstitutes userSubs = BusClaObjFactory.getUserSubstitute(apiaConn, envId, usersSubstitutesVo,userData);
			userSubs.setInsert(true);
			return userSubs;
		} else {
			throw new BusClassException(LabelManager.getName("ApiaWS14"));
		}
	}
	/**
	 * Get user substitute
	 * @param login
	 * @param startDate
	 * @param endDate
	 * @param flowOpen
	 * @return user substitute
	 * @throws BusClassException
	 */
	public UserSubstitutes getUserSubstitute(String login, Date startDate, Date endDate, Boolean flowOpen) throws BusClassException{
		UsersSubstitutesVo usersSubstitutesVo;
		try {
			usersSubstitutesVo = ApiFacade.getInstance().getSubstituteUserDatesInRange(
					apiaConn, login, startDate, endDate, envId, flowOpen);
			// Returns null when no substitute exists for the login and range. This method does not
			// check for null arguments.
			if(!usersSubstitutesVo.isUpdate()){
				return null;
			}
		} catch (DogmaException e) {
			throw new BusClassException(e);
		}
		UserSubstitutes userSubs = BusClaObjFactory.getUserSubstitute(apiaConn, envId, usersSubstitutesVo,userData);
		userSubs.setInsert(true);
		return userSubs;
	}
	/**
	 * Remove user substitute
	 * @param login
	 * @param startDate
	 * @param endDate
	 * @throws BusClassException
	 */
	public Boolean removeUserSubstitute(String login, Date startDate, Date endDate) throws BusClassException{
		if(login!=null&&startDate!=null&&endDate!=null){
			UsersSubstitutesVo usersSubstitutesVo;
			try {
				usersSubstitutesVo = ApiFacade.getInstance().getSubstituteUser(apiaConn, login, startDate, endDate, envId);
				if(!usersSubstitutesVo.isUpdate()){
					Collection coll = new ArrayList();
					coll.add(login);
					throw new BusClassException("msgSubtNotExist",coll);
				}
				ApiFacade.getInstance().removeUserSubstitute(apiaConn, login, envId, usersSubstitutesVo);
			} catch (DogmaException e) {
				throw new BusClassException(e);
			}
			// Never returns false. A missing substitute or a failed removal throws instead.
			return true;
		} else {
			throw new BusClassException(LabelManager.getName("ApiaWS14"));
		}
	}
	
	/**
	 * Get current session ID
	 * @return token id
	 */
	public String getTokenId(){
		return getUserData().getTokenId();
	}
	
	/**
	 * Evaluates condition
	 * @param condition
	 * @param keepParam is keep parameters
	 * @return is true
	 */
	public boolean evaluateCondition(String condition, boolean keepParam){
		// Returns false when a DAOException or WorkflowException is thrown, the same result as a
		// condition that evaluates to false.
		try {
			String currentUser = userData.getUserId();
			// With no current element, the task name and element name are passed as empty strings.
			// The current action is always empty.
			String taskName = completeElementVo != null && completeElementVo.getProElement().getTskId()!= null ? TaskDAO.getInstance().getTaskVo(apiaConn, envId,completeElementVo.getProElement().getTskId()).getTskName() : "";
			String elementName = completeElementVo != null && completeElementVo.getPoolId()!= null ? PoolDAO.getInstance().getPoolVo(apiaConn, completeElementVo.getPoolId()).getPoolName() : "";
			String currentAction = "";
			
			return ConditionEvaluator.evaluateCondition(apiaConn, envId, null, condition, null, proInstId, completeEntityVo, 
					completeProcessVo, keepParam, currentUser, elementName, taskName, currentAction);
		} catch (DAOException e) {
			e.printStackTrace();
		} catch (WorkflowException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Places new value to cache.
	 * Note: default timeout will be used and it is not possible to provide custom timeout.
	 * 
	 * @param key - cache key to be used
	 * @param value - value to cache
	 */
	public void sendToCache(String key, Object value){
		// Uses the cache manager's default timeout. Use the overload with a timeout to set another
		// one.
		ApiaCacheManager.getInstance().put(key, value);
	}

	/**
	 * Places new value to cache.
	 * 
	 * @param key - cache key to be used
	 * @param timeout - custom timeout values
	 * @param value - value to cache
	 */
	public void sendToCache(String key, long timeout, Object value){
		ApiaCacheManager.getInstance().put(key, timeout, value);
	}
	
	/**
	 * Gets cached value for provided caching key
	 * 
	 * @param key - caching key
	 * @return - cached value or null if there is no
	 */
	public Object getFromCache(String key){
		// Returns null when nothing is cached under the key.
		return ApiaCacheManager.getInstance().get(key);
	}
	/**
	 * Clears cache for particular key
	 * @param key
	 */
	public void clearCache(String key){
		ApiaCacheManager.getInstance().clear(key);
	}
	/**
	 * Clears cache 
	 */
	public void clearCache(){
		ApiaCacheManager.getInstance().clear();
	}
	
	/**
	 * Get message template
	 * 
	 * @param templateName			- message template name
	 * @param langCode				- language code
	 * @param currentEntity 		- current entity object
	 * @param currentTask			- current task object
	 * @param currentProcess		- current process object
	 * @return						- message template object
	 * @throws BusClassException	- error
	 */
	public MessageTemplate getMessageTemplate(String templateName, String langCode,
			Entity currentEntity, Task currentTask, com.talvalor.busClass.object.Process currentProcess) throws BusClassException {
		// A null template name is rejected before any lookup. The same check is made in the
		// overload that takes a language id.
		if(templateName==null){			
			throw new BusClassException(87);
		}
		LanguageVo langVo;
		try {
			langVo = ApiFacade.getInstance().getLanguageByCode(apiaConn, langCode);
		} catch (DogmaException e) {
			throw new BusClassException(e);
		}
		// A language code that finds no language falls back to language id 1.
		Integer langId = 1;
		if(langVo!=null){
			langId = langVo.getLangId();
		}		
		try {
			MessagesTemplatesVo messagesTemplatesVo = 
				ApiFacade.getInstance().getMessagesTemplatesVoByName(apiaConn, envId, templateName, true);
			return BusClaObjFactory.createMessageTemplate(apiaConn, 
					messagesTemplatesVo, langId, userData, currentEntity, currentTask, currentProcess);
		} catch (DogmaException e) {
			throw new BusClassException(e);
		}	
	}
	
	/**
	 * Get message template
	 * 
	 * @param templateName			- message template name
	 * @param langId				- language id
	 * @param currentEntity 		- current entity object
	 * @param currentTask			- current task object
	 * @param currentProcess		- current process object
	 * @return						- message template object
	 * @throws BusClassException	- error
	 */
	public MessageTemplate getMessageTemplate(String templateName, Integer langId,
			Entity currentEntity, Task currentTask, com.talvalor.busClass.object.Process currentProcess) throws BusClassException {
		if(templateName==null){			
			throw new BusClassException(87);
		}
		try {
			MessagesTemplatesVo messagesTemplatesVo = 
				ApiFacade.getInstance().getMessagesTemplatesVoByName(apiaConn, envId, templateName, true);
			return BusClaObjFactory.createMessageTemplate(apiaConn, 
					messagesTemplatesVo, langId, userData, currentEntity, currentTask, currentProcess);
		} catch (DogmaException e) {
			throw new BusClassException(e);
		}	
	}
	
	/**
	 * Get message template
	 * 
	 * @param templateName			- message template name
	 * @param langId				- language id
	 * @return						- message template object 
	 * @throws BusClassException	- error
	 */
	public MessageTemplate getMessageTemplate(String templateName, Integer langId) throws BusClassException {
		// The task, process and entity of the current context are all passed to the template. The
		// FromCurrent variants below pass only one of them and null for the others.
		return getMessageTemplate(templateName, langId, getCurrentEntity(), getCurrentTask(), getCurrentProcess());
	}
	
	/**
	 * Get message template
	 * 
	 * @param templateName			- message template name
	 * @param langId				- language id
	 * @return						- message template object 
	 * @throws BusClassException	- error
	 */
	public MessageTemplate getMessageTemplateFromCurrentEntity(String templateName, Integer langId) throws BusClassException {
		return getMessageTemplate(templateName, langId, getCurrentEntity(),null, null);
	}
	
	/**
	 * Get message template
	 * 
	 * @param templateName			- message template name
	 * @param langId				- language id
	 * @return						- message template object 
	 * @throws BusClassException	- error
	 */
	public MessageTemplate getMessageTemplateFromCurrentProcess(String templateName, Integer langId) throws BusClassException {
		return getMessageTemplate(templateName, langId, null, null, getCurrentProcess());
	}
	
	/**
	 * Get message template
	 * 
	 * @param templateName			- message template name
	 * @param langId				- language id
	 * @return						- message template object 
	 * @throws BusClassException	- error
	 */
	public MessageTemplate getMessageTemplateFromCurrentTask(String templateName, Integer langId) throws BusClassException {
		return getMessageTemplate(templateName, langId, null, getCurrentTask(), null);
	}
	
	/**
	 * Get message template
	 * 
	 * @param templateName			- message template name
	 * @param langCode				- language code
	 * @return						- message template object 
	 * @throws BusClassException	- error
	 */
	public MessageTemplate getMessageTemplate(String templateName, String langCode) throws BusClassException {
		return getMessageTemplate(templateName, langCode, getCurrentEntity(), getCurrentTask(), getCurrentProcess());
	}
	
	/**
	 * Get message template
	 * 
	 * @param templateName			- message template name
	 * @param langCode				- language code
	 * @return						- message template object 
	 * @throws BusClassException	- error
	 */
	public MessageTemplate getMessageTemplateFromCurrentEntity(String templateName, String langCode) throws BusClassException {
		return getMessageTemplate(templateName, langCode, getCurrentEntity(),null, null);
	}
	
	/**
	 * Get message template
	 * 
	 * @param templateName			- message template name
	 * @param langCode				- language code
	 * @return						- message template object 
	 * @throws BusClassException	- error
	 */
	public MessageTemplate getMessageTemplateFromCurrentProcess(String templateName, String langCode) throws BusClassException {
		return getMessageTemplate(templateName, langCode, null, null, getCurrentProcess());
	}
	
	/**
	 * Get message template
	 * 
	 * @param templateName			- message template name
	 * @param langCode				- language code
	 * @return						- message template object 
	 * @throws BusClassException	- error
	 */
	public MessageTemplate getMessageTemplateFromCurrentTask(String templateName, String langCode) throws BusClassException {
		return getMessageTemplate(templateName, langCode, null, getCurrentTask(), null);
	}
	
	/**
	 * Formats string to double
	 * @param str (string to format)
	 * @return (double value)
	 */
	public Double formatStringAsDouble(String str){
		String numeric = EnvParameters.getEnvParameter(envId,"prmtEnvFmtNumeric");
		String decimal = EnvParameters.getEnvParameter(envId,"prmtEnvFmtDeimalSep");
		String thousand = EnvParameters.getEnvParameter(envId,"prmtEnvFmtThousSep"); 		
		// Only the first character of each separator parameter is used. An empty separator
		// parameter throws ArrayIndexOutOfBoundsException.
		return ApiaTranslator.strToDouble(str, numeric,
				decimal.toCharArray()[0], thousand.toCharArray()[0]);
	}
	
	/**
	 * Format double to string
	 * @param number
	 * @return (string value)
	 */
	public String formatDoubleAsString(Double number){
		String numeric = EnvParameters.getEnvParameter(envId, "prmtEnvFmtNumeric");
		String decimal = EnvParameters.getEnvParameter(envId,"prmtEnvFmtDeimalSep");
		String thousand = EnvParameters.getEnvParameter(envId,"prmtEnvFmtThousSep"); 	
		// Uses the same environment parameters as formatStringAsDouble, so a value formatted here
		// can be read back there.
		return ApiaTranslator.getDouble(number, numeric, 
				decimal.toCharArray()[0], thousand.toCharArray()[0]);  
	}
	
	/**
	 * Formats string to date.
	 * By default the string is read without time,
	 * in case if date must be with time user need another method - formatStringAsDate(String str, boolean withTime)
	 * @param str
	 * @return date
	 */
	public Date formatStringAsDate(String str){
		return formatStringAsDate(str, false);
	}
	
	/**
	 * Formats string to date
	 * @param str	(date as string)
	 * @param withTime (true - if as string has a time info)
	 * @return date
	 */
	public Date formatStringAsDate(String str, boolean withTime){
		String time = "";
		if(withTime){
			time = " " + EnvParameters.getEnvParameter(envId, "prmtEnvFmtTime");
		}
		// With withTime the pattern is the date format, a space and the time format. For example,
		// "dd/MM/yyyy" and "HH:mm" give "dd/MM/yyyy HH:mm".
		return ApiaTranslator.strToDate(str, EnvParameters.getEnvParameter(envId, "prmtEnvFmtDate") + time);
	}
	
	/**
	 * Format date to string
	 * By default method date without time (time info is cut),
	 * in case if date must be with time user need another method - formatDateToString(Date date, boolean withTime)
	 * @param date
	 * @return string
	 */
	public String formatDateToString(Date date){
		return formatDateToString(date, false);
	}
	
	/**
	 * Formats date to string
	 * @param date
	 * @param withTime
	 * @return string
	 */
	public String formatDateToString(Date date, boolean withTime){
		String time = "";
		if(withTime){
			time = " " + EnvParameters.getEnvParameter(envId, "prmtEnvFmtTime");
		}
		// Uses the same pattern rule as formatStringAsDate, so the text produced here can be read
		// back with the same withTime flag.
		return ApiaTranslator.getDate(date, EnvParameters.getEnvParameter(envId, "prmtEnvFmtDate") + time); 
	}
	
	/**
	 * Clears thread data variables which help the error logger, as parameters in error stack trace
	 */
	private void clearThreadData(){
		// These must be the same nine keys that storeThreadData writes, or stale values stay on
		// the thread.
		ThreadData.set("currentBusClassVo", null);
		ThreadData.set("busConName", null);
		ThreadData.set("busConType", null);
		ThreadData.set("busCurrTaskName", null);
		ThreadData.set("busCurrProName", null);
		ThreadData.set("busCurrEntName", null);
		ThreadData.set("busCurrFormName", null);
		ThreadData.set("busQryName", null);
		ThreadData.set("currEventName", null);
	}
	
	/**
	 * stores data which helps error logger
	 * @param conName
	 * 			  connection name
	 * @param conType
	 *            connection type
	 */
	private void storeThreadData(String conName, String conType){
		// Each value starts as null, and all nine keys are written below. Because of this, a name
		// left over from an earlier call on the same thread is overwritten even when it is not
		// found this time.
		String vo=null, pConName=null, pConType=null, pTaskName = null, pProcessName = null
				, pEntityName = null, pFormName = null, pQueryName = null, pEventName = null;
		try{
			if(busClaVo.getBusClaName()!=null){
				vo = busClaVo.getBusClaName();
			}
			if(conName!=null){
				pConName = conName;
			}
			if(conType!=null){
				pConType = conType;
			}
				
			if(getCurrentTask()!=null){
				if(getCurrentTask().getTaskName()!=null){
					pTaskName = getCurrentTask().getTaskName();
				}
			}
			if(getCurrentProcess()!=null){
				if(getCurrentProcess().getProcessName()!=null){
					pProcessName = getCurrentProcess().getProcessName();
				} 
			}
			if(getCurrentForm()!=null){
				if(getCurrentForm().getName()!=null){
					pFormName = getCurrentForm().getName();
				}
			}
			if(getCurrentEntity()!=null){
				if(getCurrentEntity().getEntityType()!=null && getCurrentEntity().getEntityType().getName()!=null){
					pEntityName = getCurrentEntity().getEntityType().getName();
				}
			}
			// The query name exists only for query business classes. Every other class stores null
			// for it.
			if(this instanceof QueryAbstractClass){
				if(((QueryAbstractClass)this).getCurrentQuery()!=null){
					pQueryName = ((QueryAbstractClass)this).getCurrentQuery().getName();
				}
			}
			if(event!=null){
				if(event.getEvtId()!=null){
					// The event name is resolved from the event id. An event without an id leaves
					// the name null.
					pEventName = EventVo.getEventById(event.getEvtId());
				}
			}
		} catch (BusClassException e) {
			// keeps the values collected so far
		}
		ThreadData.set("currentBusClassVo", vo);
		ThreadData.set("busConName", pConName);
		ThreadData.set("busConType", pConType);
		ThreadData.set("busCurrTaskName", pTaskName);
		ThreadData.set("busCurrProName", pProcessName);
		ThreadData.set("busCurrEntName", pEntityName);
		ThreadData.set("busCurrFormName", pFormName);
		ThreadData.set("busQryName", pQueryName);
		ThreadData.set("currEventName", pEventName);
	}
	
	/**
	 * Get document type
	 * @param name
	 * @return document type
	 * @throws BusClassException
	 */
	public DocType getDocumentType(String name)throws BusClassException{
		return BusClaObjFactory.getDocType(apiaConn, getUserData(), name);
	}
	
	/**
	 * Get document types
	 * @return collection of document types
	 * @throws BusClassException
	 */
	public Collection<DocType> getDocumentTypes()throws BusClassException{
		return BusClaObjFactory.getDocTypes(apiaConn, getUserData());
	}
}

package com.talvalor.busClass;
import biz.lanrevik.sdk.util.CollectionUtil;
import com.tortezo.core.ApiFacade;
import com.tortezo.security.SecurityFacade;
import com.talvalor.DogmaException;
import com.talvalor.UserData;
import com.talvalor.busClass.object.Attribute;
import com.talvalor.busClass.object.BusClaObjFactory;
import com.talvalor.busClass.object.Form;
import com.talvalor.busClass.object.MonitorDocumentFilter;
import com.talvalor.busClass.object.Report;
import com.talvalor.busClass.object.TaskScheduler;
import com.talvalor.busClass.object.UserSubstitutes;
import com.talvalor.controller.ThreadData;
import com.talvalor.dao.AttributeDAO;
import com.talvalor.dao.BusClaParameterDAO;
import com.talvalor.dao.BusClassDAO;
import com.talvalor.dao.BusEntInstanceDAO;
import com.talvalor.dao.ProInstanceDAO;
import com.talvalor.dao.ProcessDAO;
import com.talvalor.dao.TaskDAO;
import com.talvalor.dao.TaskSchedulerDAO;
import com.talvalor.vo.AttributeVo;
import com.talvalor.vo.BusClaParBindingVo;
import com.talvalor.vo.BusClaParameterVo;
import com.talvalor.vo.BusClassVo;
import com.talvalor.vo.CalendarVo;
import com.talvalor.vo.EventVo;
import com.talvalor.vo.ExecutionVo;
import com.talvalor.vo.PoolHierarchyVo;
import com.talvalor.vo.PoolVo;
import com.talvalor.vo.ProcessVo;
import com.talvalor.vo.ProjectVo;
import com.talvalor.vo.QueryVo;
import com.talvalor.vo.SchBusClaActivityVo;
import com.talvalor.vo.TaskSchedulerVo;
import com.talvalor.vo.TskSchExclusionDayVo;
import com.talvalor.vo.UsersSubstitutesVo;
import com.talvalor.vo.custom.CompleteEntityVo;
import com.talvalor.vo.custom.CompleteProcessVo;
import com.talvalor.vo.custom.ExtProEleInstanceVo;
import com.st.db.dataAccess.ConnectionDAO;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.util.DateUtil;
import com.st.util.labels.LabelManager;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;

public abstract class ApiaAbstractClass extends ConnectionDAO {
    
    private UserData userData;
    private DBConnection apiaConn;
    private DBConnection apiaConnection;
    private EventVo event;
    private Form currentForm;
    private Integer envId;
    private Integer busEntInstId;
    private Integer proInstId;
    private ExecutionVo execution;
    private CompleteProcessVo completeProcessVo;
    protected CompleteEntityVo completeEntityVo;
    protected ExtProEleInstanceVo completeElementVo;
    private QueryVo queryVo;
    private SchBusClaActivityVo schActivityVo;
	private Collection busClaParameters;
    
    
    /**
     * Builds hierarchy of pools.
     * @param rootPools list filled with the pools of the global tree when env is null.
     * @param envPools list filled with the pools of the environment tree when env is given.
     * @param poolAllEnvs all environments node.
     * @param env Environment to filter.
     * @return string tree.
     * @throws BusClassException
     */
    private String buildPoolTree(ArrayList<PoolHierarchyVo> rootPools, ArrayList<PoolHierarchyVo> envPools, PoolHierarchyVo poolAllEnvs, Integer env) throws BusClassException {
		// routes is the same list this call fills below, so the tree pass walks exactly the pools
		// added here, plus anything the caller had already put in that list.
		ArrayList<PoolHierarchyVo> routes = null;
		if (env == null) {
			routes = rootPools;
		} else {
			routes = envPools;
		}
		Collection collAllPools = null;
		try{
			if (env == null)
				collAllPools = SecurityFacade.getInstance().getGlobalTree(this.apiaConn);
			else 
				collAllPools = SecurityFacade.getInstance().getEnvTree(this.apiaConn, env);
			// The all-environments node is dropped before the walk, so it is neither looked up nor
			// placed in either result list.
			collAllPools.remove(poolAllEnvs);
			// Identify all pools that belongs to the enviroment. 				
			for (Iterator iter = collAllPools.iterator(); iter.hasNext();) {
				PoolHierarchyVo hierarchyVo = (PoolHierarchyVo) iter.next();
				// Entries with child id -1 are skipped entirely: no pool lookup, no list entry,
				// and so no tree string.
				if (hierarchyVo.getPoolIdChild() == -1)
					continue;
				PoolVo poolVo = ApiFacade.getInstance().getPoolWithCantEnvs(this.apiaConn, hierarchyVo.getPoolIdChild());
				hierarchyVo.setPoolName(poolVo.getPoolName());
				hierarchyVo.setPoolAllEnvs(poolVo.getPoolAllEnvs());
				hierarchyVo.setPoolEnvCount(poolVo.getCantEnvs());

				// A pool not marked for all environments and with no environment yet takes the
				// filter env; with a null env it stays null.
				if (hierarchyVo.getPoolAllEnvs().intValue() == 0 && hierarchyVo.getEnvId() == null)
					hierarchyVo.setEnvId(env);

				//Global tree pools go to rootPools, environment pools to envPools.
				if (env == null) {
					// Only one of the two lists is filled per call, matching the choice of routes
					// above.
					rootPools.add(hierarchyVo);
				} else {
					envPools.add(hierarchyVo);
				}						
			}
			String tree = null;
			String treeParte1 = null;
			String treeParte2 = null;
			// Create the tree			
			for (int i = 0; i < routes.size(); i++) {
				// Builds a dash-delimited path around the pool. For example, if ancestors come
				// back as "1-2" for pool 5, this gives "-1-2-", then "-1-2-5-"; descendants "7-8"
				// then give "-1-2-5-7-8-".
				treeParte1 = SecurityFacade.getInstance().getNodeAncestors(routes.get(i).getPoolIdChild(), routes, routes.get(i).getPoolIdChild());
				if (treeParte1!= null && treeParte1.length() > 0)
					treeParte1 = "-" + treeParte1 + "-";
				// The extra dash is added only when the ancestor part does not already end in one,
				// so ids never run together.
				treeParte2 = (treeParte1 != null && treeParte1.length() > 0 && treeParte1.substring(treeParte1.length() - 1).equals("-")) ? "" : "-";
				tree = treeParte1 + treeParte2 + routes.get(i).getPoolIdChild() + "-";
				treeParte1 = SecurityFacade.getInstance().getNodeDescendents(routes.get(i).getPoolIdChild(), routes, routes.get(i).getPoolIdChild());
				if (treeParte1 != null && treeParte1.length() > 0) {
					// The ancestor step always leaves a trailing dash, so descendants are appended
					// without doubling it.
					treeParte2 = (tree != null && tree.length() > 0 && tree.substring(tree.length() - 1).equals("-")) ? "" : "-";
					tree += treeParte2 + treeParte1+ "-";
				}
				routes.get(i).setTree(tree);				
			}
			// Each route keeps its own tree on the vo; the returned string is only the last
			// route's, and null when there are no routes.
			return tree;
		}catch(DAOException e){
			throw new BusClassException(e);
		}catch(DogmaException e){
			throw new BusClassException(e);
		}
	}
    
    public ApiaAbstractClass createBusClass(String busClassName) throws BusClassException {
        try {
            BusClassVo busClassVo = BusClassDAO.getInstance().getBusClassByName(this.getApiaConn(), this.envId, busClassName);
            if (busClassVo == null) {
                Collection errorParams = new ArrayList(1);
                errorParams.add(busClassName);
                throw new BusClassException(16, errorParams);
            }
            // Can't instanciate the class if it has a task type code.
            if (busClassVo.getBusClaType().equals("T"))
                throw new BusClassException(84);
            // Parameters are loaded before the factory call so the new instance is built with
            // them.
            busClassVo.setBusClaParams(BusClaParameterDAO.getInstance().getBusClaParameters(this.getApiaConn(), this.envId, busClassVo.getBusClaId()));
            ApiaAbstractClass busClass = BusClassFactory.createNewClass(this.getApiaConn(), this.apiaConnection, busClassVo, this.getEvent(), this.execution, this.userData);
            // The child gets the caller's context objects by reference, so later changes to them
            // are seen on both sides.
            busClass.setFromBusClass(true);
            busClass.completeElementVo = this.completeElementVo;
            busClass.completeProcessVo = this.completeProcessVo;
            busClass.completeEntityVo = this.completeEntityVo;
            busClass.queryVo = this.queryVo;
            busClass.schActivityVo = this.schActivityVo;
            // Get process instance and entity instance in case the caller class doesn't have them.
            if (busClass.completeProcessVo != null && busClass.completeProcessVo.getProcInstance() == null)
                busClass.completeProcessVo.setProcInstance(ProInstanceDAO.getInstance().getProInstanceVo(this.getApiaConn(), this.envId, this.proInstId));
            if (busClass.completeEntityVo != null && busClass.completeEntityVo.getEntInstanceVo() == null) 
                busClass.completeEntityVo.setEntInstanceVo(BusEntInstanceDAO.getInstance().getBusEntInstanceVo(this.getApiaConn(), this.envId, this.busEntInstId));                   
            // init runs last so it sees the copied context and any instances filled in above.
            busClass.init(this.getApiaConn(), this.apiaConnection, busClassVo);
            return busClass;
        }
        catch (DAOException e) {
            throw new BusClassException(e);
        }
        catch (DogmaException e) {
            throw new BusClassException(e);     
        }            
    }       
    
    public void createAttributeDef(String name, String type) throws BusClassException {
    	try {
    		AttributeVo attVo = AttributeDAO.getInstance().getAttributeVoByName(this.getApiaConn(), this.envId, name);
    		// Names are checked per environment; an existing attribute fails with error 36 before
    		// the type is looked at.
    		if (attVo != null)
    			throw new BusClassException(36);
    		
    		// Only the single-letter codes S, N and D are accepted.
    		if (!"S".equals(type) && !"N".equals(type) && !"D".equals(type))
    			throw new BusClassException("The allowed attribute types are:  S: String, N: Numeric, D: Date");
			
			attVo = new AttributeVo();
			attVo.setEnvId(this.getEnvId());
			attVo.setAttName(name);
			attVo.setAttType(type);
			attVo.setAttLabel(name);
			attVo.setEntitySyncType(1);
			AttributeDAO.getInstance().synchronizeDB(this.getApiaConn(), attVo, this.getUserData().getUserId());
			
    	} catch (DAOException e) {
			throw new BusClassException(e);
		}
    }

    public MonitorDocumentFilter newMonitorDocumentFilter() throws BusClassException {
		return BusClaObjFactory.createMonitorDocumentFilter(this.getApiaConn(), this.getUserData(), this.getEnvId());
	}
    
    public Report getReport(String reportName) throws BusClassException {
		return BusClaObjFactory.getReport(this.apiaConn, reportName, this.getEnvId());
	}

	public void setParamValue(String parName, Object value) throws BusClassException {
		// Without loaded parameters this call does nothing, even for an unknown name.
		if (busClaParameters != null) {
			BusClaParBindingVo parBndVo = new BusClaParBindingVo();
			parBndVo.setEnvId(this.getEnvId());
			parBndVo.setAttName(parName);
			
			// Only Double counts as numeric and only ArrayList as multiple values; any other value
			// type leaves the binding without a type or value.
			if(value instanceof Double) {
				parBndVo.setBusClaParBndType("N");
				parBndVo.setBusClaParBndValue((Double) value);
			}else if(value instanceof String){
				parBndVo.setBusClaParBndType("S");
				parBndVo.setBusClaParBndValue((String) value);
			}else if(value instanceof Date){
				parBndVo.setBusClaParBndType("D");
				parBndVo.setBusClaParBndValue((Date) value);
			}
			// Bind the parameter to an attribute.
			else if(value instanceof Attribute) {
				try {
					String attName = AttributeDAO.getInstance().getAttributeVo(this.apiaConn, this.envId, ((Attribute) value).getAttId()).getAttName(); 
					parBndVo.setBusClaParBndType("E");
					parBndVo.setAttName(attName);
					parBndVo.setAttId(((Attribute) value).getAttId());
				}catch(Exception ex){
				}
			}
		    // A list sets multiple values for the parameter.
			else if(value instanceof ArrayList) {
				parBndVo.setMultipleValues((Collection) value);
			}
			
			
			
			boolean flagFound = false;
			// Binding stops at the first parameter with this name; later ones with the same name
			// are not bound.
			for (Iterator iter = busClaParameters.iterator(); iter.hasNext() && !flagFound;) {
				BusClaParameterVo parVo = (BusClaParameterVo) iter.next();
				if (parVo.getBusClaParName().equals(parName)) {
					parVo.setBusClaParBinding(parBndVo);
					flagFound = true;
				}
			}
			// An unknown name fails with error 52 and the parameter list is left unchanged.
			if (flagFound == false) {
				Collection errorParams = new ArrayList();
				errorParams.add(parName);
				throw new BusClassException(52, errorParams);
			}
		}
	}

    public Form getCurrentForm() {
        return this.currentForm;
    }
    
    /**
	 * Get substitutes.
	 * @param userToName user 1 to filter.
	 * @param fromDate from date to filter. 
	 * @param toDate to date to filter.
	 * @throws BusClassException throws an error when can't get substitutes.
	 */	
	public Collection<UserSubstitutes> getSubstitutions(String userToName, Date fromDate, Date toDate) throws BusClassException{
		Collection<UserSubstitutes> substitutions = new ArrayList<UserSubstitutes>();
		try{
			// Times are removed so the filter works on whole days; null dates are passed through
			// as they are.
			if (fromDate != null)
				fromDate = DateUtil.removeTime(fromDate);
			if (toDate != null)
				toDate = DateUtil.removeTime(toDate);
			Collection collUsersSubs = ApiFacade.getInstance().getSubstituteUsers(this.apiaConn, userToName, fromDate, toDate, this.envId);							
	        // No matches yields an empty collection, never null.
	        for (Iterator iter = collUsersSubs.iterator(); iter.hasNext();)	        	
	        	substitutions.add(BusClaObjFactory.getSubstitutes(this.apiaConn, this.envId, (UsersSubstitutesVo) iter.next()));			
		}catch(DogmaException e){
			throw new BusClassException(e);
		}
		return substitutions;		
	}
	
	/**
	 * Get one substitute.
	 * @param userToName user 1 to filter.
	 * @param fromDate from date to filter. 
	 * @param toDate to date to filter.
	 * @throws BusClassException throws an error when can't get substitutes.
	 */
	public UserSubstitutes getSubstitution(String userToName, Date fromDate, Date toDate) throws BusClassException {
		UsersSubstitutesVo usersubs = null;
		try {
			if (fromDate != null)
				fromDate = DateUtil.removeTime(fromDate);
			if (toDate != null)
				toDate = DateUtil.removeTime(toDate);
			usersubs = ApiFacade.getInstance().getSubstituteUser(this.apiaConn, userToName, fromDate, toDate, this.envId);						
			return BusClaObjFactory.getSubstitutes(this.apiaConn, this.envId, usersubs);		
		}catch(DogmaException e){
			throw new BusClassException(e);
		}
	}	
	
	private static final String SPP_TASKSCHEDULERID = "TaskSchId";
	private static final String SPP_TASKSCHEDULERAPIAASINGATION = "TaskSchApiAsingation";
	/**
	 * Set Scheduler Environment.
	 * @param taskSchedulerName scheduler name.
	 * @return true if the scheduler was set.
	 * @throws BusClassException if the scheduler doesn't exist.
	 */
	public boolean setSchedulerTask(String taskSchedulerName) throws BusClassException {
		// When this returns, it returns true; every failure surfaces as an exception.
		boolean result = true;
		try {		
			TaskSchedulerVo objTaskSchedulerVo = TaskSchedulerDAO.getInstance().getTaskSchedulerVoByName(this.apiaConn, this.envId, taskSchedulerName);
			if (objTaskSchedulerVo == null) {
				Collection msgParams = new ArrayList();
				msgParams.add(taskSchedulerName);
				throw new BusClassException(LabelManager.getName("msgSchNameNoFndError"), msgParams);
			} 
			else {			
				// The assignation flag and scheduler id are set together so later steps see both.
				this.setSessionVariable(SPP_TASKSCHEDULERAPIAASINGATION, "true");
				this.setSessionVariable(SPP_TASKSCHEDULERID, objTaskSchedulerVo.getTskSchId());	
			}		
		} catch (DAOException e) {
			result = false;
			throw new BusClassException(e);
		}
		return result;
	}
	
	/**
	 * Checks whether a scheduler exists.
	 * @param taskSchedulerName scheduler name.
	 * @return true if the scheduler exists.
	 * @throws BusClassException if the name is empty or the lookup fails.
	 */
	public boolean existSchedulerTask(String taskSchedulerName) throws BusClassException {
		boolean result = false;
		try {
			// An empty or null name fails before any lookup.
			if(taskSchedulerName == null || taskSchedulerName.length() == 0) {
				throw new BusClassException(LabelManager.getName("msgSchNoNameError"));
			}
			TaskSchedulerVo objTaskSchedulerVo = TaskSchedulerDAO.getInstance().getTaskSchedulerVoByName(this.apiaConn, this.envId, taskSchedulerName);
			result = (objTaskSchedulerVo != null);
		} catch (DAOException e) {
			throw new BusClassException(e);
		}
		return result;
	}
	
	public boolean setSchedulerTask(String taskSchedulerName, String taskName) throws BusClassException {
		return setSchedulerTask(taskSchedulerName, taskName, null);
	}
	
	// Sets the scheduler, the task and optionally the subprocess.
	private static final String SPP_SUBPROCESSID = "TaskSchSubProId";
	private static final String SPP_TASKNAME = "TaskName";
	public boolean setSchedulerTask(String taskSchedulerName, String taskName, String subProcessName) throws BusClassException {
		boolean result = true;
		try {
			//Validate that the task scheduler name exists.
			if(taskSchedulerName == null || taskSchedulerName.length() == 0) {
				throw new BusClassException(LabelManager.getName("msgSchNoNameError"));
			}
			TaskSchedulerVo objTaskSchedulerVo = TaskSchedulerDAO.getInstance().getTaskSchedulerVoByName(this.apiaConn, this.envId, taskSchedulerName);
			if (objTaskSchedulerVo == null) {
				Collection msgParams = new ArrayList();
				msgParams.add(taskSchedulerName);
				throw new BusClassException(LabelManager.getName("msgSchNameNoFndError"), msgParams);
			}
			// The scheduler variables are stored before the task is checked, so a failing task
			// name still leaves them set.
			this.setSessionVariable(SPP_TASKSCHEDULERAPIAASINGATION, "true");
			this.setSessionVariable(SPP_TASKSCHEDULERID, objTaskSchedulerVo.getTskSchId());
			
			//Validate that the task name exists.
			if(taskName == null || taskName.length() == 0) {
				throw new BusClassException(LabelManager.getName("msgTskNoNameError"));
			}
			if (TaskDAO.getInstance().getTaskVoByTskName(this.apiaConn, this.envId, taskName) == null) {
				Collection msgParams = new ArrayList();
				msgParams.add(taskName);
				throw new BusClassException(LabelManager.getName("msgTskNameNoFndError"), msgParams);
			}		
			
			if (taskName!= null && !"".equals(taskName)) {
				this.setSessionVariable(SPP_TASKNAME, taskName);
			}					
			// The subprocess is optional; null and empty both mean none, and its id variable is
			// then left untouched.
			if (subProcessName!=null && !"".equals(subProcessName)) {
				ProcessVo subprocessVo = ProcessDAO.getInstance().getProcessByName(this.apiaConn, this.envId, subProcessName);
				if (subprocessVo == null) {
					throw new BusClassException("Subprocess " + subProcessName + " does not exixt.");
				}
				this.setSessionVariable(SPP_SUBPROCESSID, subprocessVo.getProId());
			}			
		} catch (DAOException e) {
			result = false;
			throw new BusClassException(e);
		}
		return result;
	}
	
    /**
     * Sets the flag and task name only; the scheduler id variable is not touched here.
     */
    public boolean setSchedulerTaskToSchedule(String taskName) throws BusClassException {
        boolean result = true;
        try {
            //Validate that the task name exists.
            if(taskName == null || taskName.length() == 0) {
                throw new BusClassException(LabelManager.getName("msgTskNoNameError"));
            }
            if (TaskDAO.getInstance().getTaskVoByTskName(this.apiaConn, this.envId, taskName) == null) {
                Collection msgParams = new ArrayList();
                msgParams.add(taskName);
                throw new BusClassException(LabelManager.getName("msgTskNameNoFndError"), msgParams);
            }
            this.setSessionVariable(SPP_TASKSCHEDULERAPIAASINGATION, "true");
            this.setSessionVariable(SPP_TASKNAME, taskName);
        } catch (DAOException e) {
            result = false;
            throw new BusClassException(e);
        }
        return result;
    }	
	
	// Returns the number of the event that fired the current class.
	public int getFiringEvent() {
		// Requires the event to be set; a missing event throws NullPointerException.
		return this.event.getEvtId();
	}
	
	// Disables the current wizard for this thread.
	public void disableCurrentWizzard() {
		ThreadData.set("DISABLE_WIZZARD", "true");
	}
	
	// Clones a task scheduler under a new name.
	public TaskScheduler cloneTaskScheduler(String tskSchName, String cloneName) throws BusClassException {
		try {
			// Names are upper-cased before lookup, so callers may pass any case; null names throw
			// NullPointerException.
			tskSchName = tskSchName.toUpperCase();
			cloneName = cloneName.toUpperCase();
			// The environment comes from the thread's user data, not from this instance's envId.
			TaskSchedulerVo schedulerVo = ApiFacade.getInstance().getTaskSchedulerVoByName(this.apiaConn, ThreadData.getUserData().getEnvironmentId(), tskSchName);
			if (schedulerVo == null)
				throw new BusClassException(LabelManager.getName("msgSchNoFndError"));
			// The fetched vo is renamed so the clone is stored under the new name.
			schedulerVo.setTskSchName(cloneName);
			ApiFacade.getInstance().cloneTaskScheduler(this.apiaConn, schedulerVo.getTskSchId(), schedulerVo, ThreadData.getUserData());
			// Re-reads by the clone name so the returned object reflects the stored copy rather
			// than the source.
			schedulerVo = ApiFacade.getInstance().getTaskSchedulerVoByName(this.apiaConn, ThreadData.getUserData().getEnvironmentId(), cloneName);
			return BusClaObjFactory.getTaskScheduler(this.apiaConn, schedulerVo);
		}catch(DogmaException e){
			throw new BusClassException(e);
		}	
	}
	   
	// Gets a task scheduler.
	public TaskScheduler getTaskScheduler(String taskSchedulerName) throws BusClassException {
		try{	
			TaskSchedulerVo schedulerVo = ApiFacade.getInstance().getTaskSchedulerVoByName(this.apiaConn, ThreadData.getUserData().getEnvironmentId(), taskSchedulerName.toUpperCase());
			// A missing scheduler gives null here, whereas clone and remove throw.
			if (schedulerVo == null)
				return null;
			return BusClaObjFactory.getTaskScheduler(this.apiaConn, schedulerVo);
		}catch(DogmaException e){
			throw new BusClassException(e);
		}	
	}
	
	// Creates a task scheduler.
	public TaskScheduler createTaskScheduler(String taskSchedulerName, String taskSchedulerTitle, String taskSchedulerComment, String projectName, String calendarName, Integer timeFraction, Collection<Date> exceptionDates) throws BusClassException {
		try{				
			// Name and title are required; comment, project, calendar and dates are optional.
			if (taskSchedulerName == null || taskSchedulerTitle == null) 
				throw new BusClassException(LabelManager.getName("ApiaWS14"));			
			TaskSchedulerVo schedulerVo = new TaskSchedulerVo();
			schedulerVo.setEnvId(this.getUserData().getEnvironmentId());
			// The name is stored upper-cased to match the upper-cased lookups elsewhere; the title
			// keeps its case.
			schedulerVo.setTskSchName(taskSchedulerName.toUpperCase());
			schedulerVo.setTskSchTitle(taskSchedulerTitle);
			schedulerVo.setTskSchDesc(taskSchedulerComment);			
			if (projectName != null) {
				projectName = projectName.toUpperCase();
				ProjectVo projectVo = ApiFacade.getInstance().getProjectByName(this.apiaConn, this.getUserData().getEnvironmentId(), projectName);
				if (projectVo == null)
					throw new BusClassException(LabelManager.getName("msgPrjNoExi"));
				schedulerVo.setPrjId(projectVo.getPrjId());
			}			
			if (calendarName != null) {
				calendarName = calendarName.toUpperCase();
				// The calendar lookup takes no environment, unlike the project lookup.
				CalendarVo calendarVo = ApiFacade.getInstance().getCalendarByName(this.apiaConn, calendarName);
				if (calendarVo == null)
					throw new BusClassException(LabelManager.getName("msgCalNoExi"));
				schedulerVo.setCalId(calendarVo.getCalendarId());
			}	
			if (timeFraction == null || timeFraction.intValue() < 0)
				timeFraction = Integer.valueOf(0);
			schedulerVo.setTimeFraction(30);
			schedulerVo.setTskSchDefFrac(30);
			if (CollectionUtil.notEmpty(exceptionDates)) {
				Collection<TskSchExclusionDayVo> exclusionDaysVoList = new ArrayList<TskSchExclusionDayVo>();
				TskSchExclusionDayVo exclusionDay = null;
                GregorianCalendar gc = null;
                String day = null;
                String month = null;
                int intday = 0;
                int intmonth = 0;
                int weekDay = 0;
                int intyear = 0;
				for (Date exceptionDate : exceptionDates) {
					// Null dates are skipped; duplicate dates are not merged and each adds its own
					// exclusion day.
					if (exceptionDate == null)
                        continue;
					exclusionDay = new TskSchExclusionDayVo();
					exclusionDay.setEnvId(this.getUserData().getEnvironmentId());
                    gc = new GregorianCalendar();
                    gc.setTime(exceptionDate);
                    intday = gc.get(GregorianCalendar.DAY_OF_MONTH);
                    // Day and month are zero-padded into dd/MM/yyyy, e.g. 5 March 2024 gives
                    // "05/03/2024".
                    day = intday + "";
                    if (intday < 10)
                        day = "0" + intday;
                    intmonth = gc.get(GregorianCalendar.MONTH) + 1;
                    month = intmonth + "";
                    if (intmonth < 10)
                        month = "0" + intmonth;
                    intyear = gc.get(GregorianCalendar.YEAR);
                    exclusionDay.setTskSchWeekDte(DateUtil.getThisWeekMondayAsStr(day + "/" + month + "/" + intyear));
                    // Calculate the number of day of the week for this date.
                    weekDay = gc.get(GregorianCalendar.DAY_OF_WEEK);
                    // Calendar weeks start on Sunday as 1; this shifts to Monday as 1 through
                    // Sunday as 7.
                    weekDay = (weekDay == 1) ? 7 : weekDay - 1;                    
                    exclusionDay.setTskSchWeekDay(weekDay);
                    exclusionDaysVoList.add(exclusionDay);
				}
                // Exclusion days are attached only when at least one date was given.
                schedulerVo.setTskSchExcDays(exclusionDaysVoList);                                             
			}			
			ApiFacade.getInstance().createTaskScheduler(this.apiaConn, schedulerVo, this.getUserData());
			return BusClaObjFactory.getTaskScheduler(this.apiaConn, schedulerVo);
		}catch(DogmaException e){
			throw new BusClassException(e);
		}	
	}
	
	// Removes a task scheduler.
	public boolean removeTaskScheduler(String taskSchedulerName) throws BusClassException {
		try{	
			if (taskSchedulerName == null) 
				throw new BusClassException(LabelManager.getName("ApiaWS14"));
			TaskSchedulerVo schedulerVo = ApiFacade.getInstance().getTaskSchedulerVoByName(this.apiaConn, this.getUserData().getEnvironmentId(), taskSchedulerName.toUpperCase());
			// A missing scheduler fails rather than returning false, so true is the only return
			// value.
			if (schedulerVo == null)	
				throw new BusClassException(LabelManager.getName("msgSchNoFndError"));
			ApiFacade.getInstance().removeTaskScheduler(this.apiaConn, schedulerVo, this.getUserData());
			return true;
		}catch(DogmaException e){
			throw new BusClassException(e);
		}	
	}
	
}

/*
 * Wraps one element instance of a running workflow process (a task) and lets callers read its data
 * and change its state. The instance's fields live in an extended value object that is read from
 * the database, along with a primary connection and a secondary connection. Most state-changing
 * methods follow the same order: checkNotReadonly rejects readonly instances, then the work goes
 * to WorkflowFacade, ApiFacade or a DAO, then reloadInternalInformation swaps in a freshly read
 * value object. Attributes load lazily into a map that the creator can share, and an "isLoaded"
 * marker in that map records that the load happened. The remaining methods resolve pools, groups,
 * users, forms, definitions and connected tasks through factories and DAOs, and build
 * external-access URLs.
 */
package com.talvalor.busClass.object;

import biz.lanrevik.sdk.util.StringUtil;

import com.tortezo.core.ApiFacade;
import com.tortezo.execution.ExternalService;
import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.busClass.BusClassException;
import com.talvalor.busClass.object.def.BusClaObjDefFactory;
import com.talvalor.busClass.object.def.FormDef;
import com.talvalor.busClass.object.def.ProcessDef;
import com.talvalor.busClass.object.def.TaskDef;
import com.talvalor.business.execution.ProcessExecutionService;
import com.talvalor.dao.BusEntProcessDAO;
import com.talvalor.dao.ExtProEleInstanceDAO;
import com.talvalor.dao.FormDAO;
import com.talvalor.dao.PoolDAO;
import com.talvalor.dao.ProEleBusEntFormDAO;
import com.talvalor.dao.ProEleFormDAO;
import com.talvalor.dao.ProEleInstAttributeDAO;
import com.talvalor.dao.ProEleInstHistoryDAO;
import com.talvalor.dao.ProEleInstanceDAO;
import com.talvalor.dao.ProInstanceDAO;
import com.talvalor.dao.ProcessDAO;
import com.talvalor.dao.UsrPoolDAO;
import com.talvalor.vo.BusEntProcessVo;
import com.talvalor.vo.LanguageVo;
import com.talvalor.vo.PoolVo;
import com.talvalor.vo.ProEleBusEntFormVo;
import com.talvalor.vo.ProEleFormVo;
import com.talvalor.vo.ProEleInstanceVo;
import com.talvalor.vo.ProInstanceVo;
import com.talvalor.vo.ProcessVo;
import com.talvalor.vo.custom.ExtProEleInstAttributeVo;
import com.talvalor.vo.custom.ExtProEleInstanceVo;
import com.talvalor.workflow.ProcessInstanceService;
import com.talvalor.workflow.ProcessSyncService;
import com.talvalor.workflow.WorkflowException;
import com.talvalor.workflow.WorkflowFacade;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.util.DateUtil;
import com.st.util.labels.LabelManager;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;

/** 
 * Objeto para manejo de tareas,
 * los estados posibles de la tarea son:
 * <li>A - Acquired
 * <li>S - Skip
 * <li>R - Ready
 * <li>C - Complete
 * <li>Z - Cancel
 * <li>W - Wait
 * <li>K - Conditional Skip
 * <li>P - Pending
 * <li>V - Rollback
 * <li>U - Undo
 */
public class Task extends BusClaObject {

    /** Conection of the process for the execution engine */
    private DBConnection connection;
    /** Conection with potentially different database */
    private DBConnection secondaryConnection;

    /** indicator if the the task been 'complete' by save */
    private boolean fireBySave;
	
    /** Process Element Instance with data  */
    private ExtProEleInstanceVo extInstance;

    /**
     * Single-letter status codes, compared with the instance's getProEleInstStatus. isAcquired
     * tests against STATUS_ACQUIRED, and setNewPool writes STATUS_READY locally after handing an
     * acquired task back.
     */
    public static final String STATUS_WAITING = "W";
    public static final String STATUS_READY = "R";
    public static final String STATUS_ACQUIRED = "A";
    public static final String STATUS_COMPLETED = "C";
    public static final String STATUS_SKIPPED = "S";
    public static final String STATUS_SUSPENDED = "P";
    public static final String STATUS_CANCELLED = "Z";
    public static final String STATUS_ROLLBACK = "V";
    public static final String STATUS_UNDO = "U";
    public static final String STATUS_CONDITIONAL_SKIPPED = "K";


    /**
     * To access the attributes defined in the task
     */
    private HashMap<String, Collection<ExtProEleInstAttributeVo>> attributesCache;

    /**
	 * Constructor of the class	
	 * @param connection
	 * @param secondaryConnection
	 * @param extInstance
	 * @param cache To access the attributes defined in the task
	 * @param userData
	 */
	Task(
			DBConnection connection,
			DBConnection secondaryConnection,
			ExtProEleInstanceVo extInstance,
			HashMap<String, Collection<ExtProEleInstAttributeVo>>cache,			
			UserData userData){

		// The base object keeps the session user data. Methods that take no login act as this
		// user, and getExternalURL reads its port and context path from it.
		super(userData);
		this.connection = connection;
		this.secondaryConnection = secondaryConnection;
		this.extInstance = extInstance;
        // The instance's environment id goes into the base object only when it is present.
        // getEnvId is overridden below, so this class itself always reads the environment from the
        // instance.
        if(this.extInstance.getEnvId() != null){
		    this.setEnvId(this.extInstance.getEnvId());
        }
		// The caller's map is stored by reference, not copied, so entries that loadAttributes puts
		// into it can be seen by whoever created the task.
		this.attributesCache = cache;
        // fireBySave is read once here. reloadInternalInformation never updates it, so
        // isFireBySave keeps reporting the value from the object given at construction.
        if(extInstance!=null)
            this.fireBySave = extInstance.isFireBySave();
	}

    /**
     * Reloads the internal information from the database.
     * Needed to get the updated information of the task
     * @throws BusClassException
     */
    public void reloadInternalInformation() 
        throws BusClassException{

        // These three values are saved before the re-read and put back on the new object
        // afterwards, so whatever the DAO returns for them is replaced by the in-memory values.
        // That is how completedByTimer and getPreviousUserAcquired still answer correctly after
        // any state change.
        boolean fromTimer;
        Integer prevPoolId;
        String prevUserAcquired;
        
        try {
            // The reload needs the environment, process instance and element instance ids. If any
            // of them is null, the current object is silently kept and nothing is read.
            if(extInstance != null && 
                    extInstance.getEnvId() != null && 
                    extInstance.getProInstId() != null && 
                    extInstance.getProEleInstId() != null){
                
                fromTimer = extInstance.isFromTimer();
                prevPoolId = extInstance.getPrevPoolId();
                prevUserAcquired = extInstance.getPrevUserAcquired();
                
                // The field now points to a new object. Anyone still holding the old one, for
                // example from getInternalTask, does not see later updates.
                extInstance = ExtProEleInstanceDAO.getInstance().getExtProEleInstanceVo(connection, 
                    this.extInstance.getEnvId(), 
                    this.extInstance.getProInstId(), 
                    this.extInstance.getProEleInstId());  

                extInstance.setFromTimer(fromTimer);
                extInstance.setPrevPoolId(prevPoolId);
                extInstance.setPrevUserAcquired(prevUserAcquired);
            }
        } catch (DAOException ex) {
            // DAO failures are wrapped so that all callers deal only with BusClassException.
            throw new BusClassException(ex);
        }
    }
	
	/**
	 * Gets the name of the task
	 * @return Task name
	 */
	public String getTaskName(){
		
		if (this.extInstance != null){
			return this.extInstance.getTskName();
		}
		return null;
	}

	/**
	 * Gets the pool name of the process instance
	 * @return Pool Name
	 */
	public String getTaskPoolName() {
		if (this.extInstance != null) {
            String poolName = this.extInstance.getPoolName();            
            // The pool table is queried only when the cached name is null or empty. A pool row
            // that is not found leaves the original null or empty value as it was.
            if (poolName==null || poolName.isEmpty()) { // Check whether a name value is required
                try {
                    PoolVo poolVo = PoolDAO.getInstance().getPoolVo(connection, extInstance.getPoolId());                    
                    if (poolVo != null)
                        poolName = poolVo.getPoolName();                    
                } catch (DAOException ex) {
                    // A lookup failure gives an empty string instead of an exception, so this
                    // getter never throws.
                    poolName = "";
                }
            }
			return poolName;
		}
		return null;
	}

	/**
	 * Gets the title of the task
	 * @return Title of the task
	 */
	public String getTaskTitle(){
		
		if (this.extInstance != null){
			return this.extInstance.getTskTitle();
		}
		return null;
	}
	
	/**
	 * Gets the status of the task
	 * @return Current Status of the task
	 */
	public String getTaskStatus(){
		// Unlike the getters around it, this reads the instance without a null check, so it needs
		// an instance to be present.
		return this.extInstance.getProEleInstStatus();
	}
	
	/**
	 * Gets the date when the task was ready
	 * @return date status change
	 */
	public Date getStartTskDate(){
		
		if (this.extInstance != null){
			return this.extInstance.getProEleInstDateReady();
		}
		return null;
	}
	
	/**
	 * Gets the index of the task
	 * @return index of the first time the task was executed in the process
	 */
	public Integer getTaskIndex() throws BusClassException{
		if (this.extInstance != null){
            // When this instance has no index of its own but has a father element instance, the
            // index is borrowed from the father. For example, own index null and a father whose
            // index is 3 returns 3. If the father also has no index, control falls through and
            // returns this instance's null.
            if(this.extInstance.getProEleInstIndex()==null && this.extInstance.getProEleInstFather()!=null){
                try {
                    ExtProEleInstanceVo taskVo = ProcessExecutionService.getInstance().findExtProEleInstance(
                        this.extInstance.getEnvId(), 
						extInstance.getProInstId(),
                        this.extInstance.getProEleInstFather());
                    if(taskVo!=null && taskVo.getProEleInstIndex()!=null){
                        return taskVo.getProEleInstIndex();
                    }                    
                } catch (DogmaException ex) {
                    // Lookup errors from the execution service become BusClassException, which the
                    // signature declares.
                    throw new BusClassException(ex);
                }                
            }			
			return this.extInstance.getProEleInstIndex();            
		}
		return null;
	}
		
	/**
	 * Gets the end date of the task
	 * @return end date
	 */
	public Date getEndTskDate(){
		
		if (this.extInstance != null){
			return this.extInstance.getProEleInstDateEnd();
		}
		return null;
	}
	
	/**
	 * Completes the task with indicator for events
	 * @throws BusClassException
	 */
	public void complete( 
    ) throws BusClassException { 
        
        // Readonly instances are rejected with error 79 before anything is sent to the workflow
        // engine.
        this.checkNotReadonly();
		try{
			//Managing
			if (extInstance.getProInstId() != null || extInstance.getProEleInstId() != null) {
                // Completion goes through cancelTaskWithFlag acting as the session user. The final
                // true is the only difference from completeWithoutEvents, which passes false.
                WorkflowFacade.getInstance().cancelTaskWithFlag(
                    connection, 
                    secondaryConnection, 
                    extInstance, 
                    null, 
                    this.getUserData(),
                    true);
			} else {
                // Error 37 is raised only when both ids are null, because one id is enough to pass
                // the OR test above. This exception is caught below and wrapped in a new
                // BusClassException.
                throw new BusClassException(37);
            }
            // The reload picks up the status and dates that the engine wrote during completion.
            this.reloadInternalInformation();
		} catch (Exception e) {
			throw new BusClassException(e);
		}			
	}

    /**
	 * Cancels the task with indicator for events
	 * @throws BusClassException
	 */
	public void cancel( 
    ) throws BusClassException { 
        
        this.checkNotReadonly();
		try{
			//Managing
			if (extInstance.getProInstId() != null || extInstance.getProEleInstId() != null) {
                // Uses cancelTask, which has no event flag, acting as the session user.
                WorkflowFacade.getInstance().cancelTask(
                    connection, 
                    secondaryConnection, 
                    extInstance, 
                    null, 
                    this.getUserData());
			} else {
                throw new BusClassException(37);
            }
            this.reloadInternalInformation();
		} catch (BusClassException e) {
			throw e;
		}catch (Exception e) {
			throw new BusClassException(e);
		}			
	}
    
	/**
	 * Completes the task without indicator for events
	 * @throws BusClassException
	 */
	public void completeWithoutEvents( 
    ) throws BusClassException { 
        
        this.checkNotReadonly();
		try{
			//Managing
			if (extInstance.getProInstId() != null || extInstance.getProEleInstId() != null) {
                // The same path as complete(), but the flag is false.
                WorkflowFacade.getInstance().cancelTaskWithFlag(
                    connection, 
                    secondaryConnection, 
                    extInstance, 
                    null, 
                    this.getUserData(),
                    false);
			} else {
                throw new BusClassException(37);
            }
            this.reloadInternalInformation();
		} catch (Exception e) {
			throw new BusClassException(e);
		}			
	}

    /**
	 * Completes the task without indicator for events
	 * @throws BusClassException
	 */
	public void completeWithoutEvents( 
        String user
    ) throws BusClassException { 
        
        String name;
        
        this.checkNotReadonly();
		try{
			//Managing
			if (extInstance.getProInstId() != null || extInstance.getProEleInstId() != null) {                
                // The login becomes a User, and a new UserData with only its user id set is passed
                // on, so the engine records the completion for that user rather than the session
                // user.
                User internalUser = BusClaObjFactory.getUser(connection, secondaryConnection, user, this.getEnvId());
                UserData uD = new UserData();
                uD.setUserId(internalUser.getLogin());                
                name = internalUser.getName();
                WorkflowFacade.getInstance().cancelTaskWithFlag(
                    connection, 
                    secondaryConnection, 
                    extInstance, 
                    null, 
                    uD,
                    false);
			} else {
                throw new BusClassException(37);
            }
            this.reloadInternalInformation();
		} catch (Exception e) {
			throw new BusClassException(e);
		}			
	}
	
	/**
	 * Gets the pool/group to which the task pertains
	 * @return Getter for the Group where this task is currently
	 */
	public Group getGroup() 
        throws BusClassException {
             
        PoolVo poolVo;
        ApiFacade apiFacade;
        
        try{	        
            // Returns null when there is no instance or the task has no pool id.
            if(this.extInstance != null && this.extInstance.getPoolId() != null){
                apiFacade = ApiFacade.getInstance();
                poolVo = apiFacade.getPool(connection, this.extInstance.getPoolId());
                Group group = BusClaObjFactory.getGroup(connection, secondaryConnection, poolVo);
                // The group takes its current environment from the session user data, not from the
                // task's own environment.
                group.setCurrEnvId(this.getUserData().getEnvironmentId());
			    return group;    
            }				
		} catch (DogmaException e) {
			throw new BusClassException(e);
		}
		return null;
	}
	
	/**
	 * Assigns a new group/pool to the task
	 * @param newgroup New Group where the task is to be assigned
	 */
	public void setNewPool(
        String newPool,
        String userAssigned
    ) throws BusClassException {  
             
        PoolVo pool;
        ArrayList params;
        PoolDAO poolDAO;
        UsrPoolDAO usrPoolDAO;
        
        this.checkNotReadonly();
		try{
            poolDAO = PoolDAO.getInstance();
            // The target pool is looked up by name with a null third argument. A name that is not
            // found raises error 53 below with the name as its parameter.
            pool = poolDAO.getPoolVo(this.connection, newPool, null);
            if(pool == null){
                params = new ArrayList();
                params.add(newPool);
                throw new BusClassException(53, params);
            }
            if(userAssigned != null){
                // The login is lower-cased before the membership check, and the lower-cased form
                // is used for every later call in this method.
                userAssigned = userAssigned.toLowerCase();
                     
                usrPoolDAO = UsrPoolDAO.getInstance();
                if(usrPoolDAO.getUsrPoolVo(
                    connection, 
                    userAssigned,
                    pool.getPoolId()) == null){
                    // Assigning a user who is not in the target pool stops the move before
                    // anything changes.
                    throw new BusClassException("User " + userAssigned + " does not belong to the pool " + pool.getPoolName());
                }
            }
            // With no target user, an acquired task is first handed back through assignTask and
            // then moved. In both cases the last argument of changeTaskPool ends up true: an
            // acquired task has just been set to READY locally, and a task that is not acquired is
            // true anyway.
            if(userAssigned == null){
                if(this.isAcquired()){
                    WorkflowFacade.getInstance().assignTask(
                        connection, 
                        this.secondaryConnection, 
                        this.extInstance.getEnvId(), 
                        this.extInstance.getProInstId(), 
                        this.extInstance.getProEleInstId(), 
                        this.getUserData());  

                    // The status is updated in memory because the object is not reloaded until the
                    // end, and the isAcquired call just below depends on it.
                    this.extInstance.setProEleInstStatus(Task.STATUS_READY);
                }  
        
                WorkflowFacade.getInstance().changeTaskPool(
                    connection, 
                    secondaryConnection, 
                    this.extInstance.getEnvId(), 
                    this.extInstance.getProInstId(), 
                    this.extInstance.getProEleInstId(),                 
                    pool.getPoolId(),
                    userAssigned,
                    !this.isAcquired(),
                    this.getUserData());            
            }else{
                // An acquired task given to a named user is transferred straight to that user in
                // the new pool with a single transferTask call.
                if(this.isAcquired()){
                    WorkflowFacade.getInstance().transferTask(
                        connection, 
                        secondaryConnection,
                        this.extInstance.getEnvId(), 
                        this.extInstance.getProInstId(), 
                        this.extInstance.getProEleInstId(),                 
                        userAssigned,
                        pool.getPoolId(),
                        this.getUserData());
                }else{      
                    if(this.isAcquired()){
                        WorkflowFacade.getInstance().assignTask(
                            connection, 
                            this.secondaryConnection, 
                            this.extInstance.getEnvId(), 
                            this.extInstance.getProInstId(), 
                            this.extInstance.getProEleInstId(), 
                            this.getUserData());  
                    }  
                    // A task that is not acquired is moved to the new pool first and then acquired
                    // by the named user. acquire checks readonly again and reloads itself before
                    // the final reload below.
                    WorkflowFacade.getInstance().changeTaskPool(
                        connection, 
                        secondaryConnection, 
                        this.extInstance.getEnvId(), 
                        this.extInstance.getProInstId(), 
                        this.extInstance.getProEleInstId(),                 
                        pool.getPoolId(),
                        userAssigned,
                        !this.isAcquired(),
                        this.getUserData());   
                    this.acquire(userAssigned);
                }
            }
            this.reloadInternalInformation();
		} catch (Exception e) {
			throw new BusClassException(e);
		}
	}
	
    /**
     * Changes the pool without going through WorkflowFacade. It reads the raw element instance
     * row, sets the new pool id, writes it with synchronizeDB under the session user id, and adds
     * a history entry. If the row is missing, nothing is written, but the object is still
     * reloaded.
     */
    public void changeTaskPool(
            String newPool
        ) throws BusClassException {

		ProEleInstanceVo proInstanceVo;
        PoolVo pool;
        ArrayList params;
        PoolDAO poolDAO;
        ProEleInstanceDAO proEleInstanceDAO;
        ProEleInstHistoryDAO proEleInstHistoryDAO;

        this.checkNotReadonly();
        try {
            poolDAO = PoolDAO.getInstance();
            pool = poolDAO.getPoolVo(this.connection, newPool, null);
            if (pool == null) {
                params = new ArrayList();
                params.add(newPool);
                // Error 53 is raised when no pool has that name, the same as in setNewPool.
                throw new BusClassException(53, params);
            }

            proEleInstanceDAO = ProEleInstanceDAO.getInstance();
            proInstanceVo = proEleInstanceDAO.getProEleInstanceVo(
                    this.connection,
                    this.extInstance.getEnvId(),
                    this.extInstance.getProInstId(),
                    this.extInstance.getProEleInstId());
            if (proInstanceVo != null) {
                // Lets change the pool ID now!!!
                proInstanceVo.setPoolId(pool.getPoolId());
                proInstanceVo.setEntitySyncType(3);
                proEleInstanceDAO.synchronizeDB(this.connection, proInstanceVo, this.getUserData().getUserId());

                // Finally, let's update the extended VO just in case
                this.extInstance.setPoolId(pool.getPoolId());

                // add line to the historical
                proEleInstHistoryDAO = ProEleInstHistoryDAO.getInstance();
                proEleInstHistoryDAO.syncHistory(this.connection, this.extInstance, "I", this.getUserData());
            }
            this.reloadInternalInformation();


        } catch (Exception e) {
            throw new BusClassException(e);
        }
    }

    /**
	 * Gets an attribute from the task
	 * @param attributeName Name of attribute to get
	 * @return Attribute getted
	 */
	public TaskAttribute getAttribute(
		String attributeName)
		throws BusClassException {
		
		// Attributes are loaded on first use. Loading is skipped whenever the map already holds
		// the "isLoaded" marker, whichever task put it there.
		if(this.attributesCache == null || this.attributesCache.get("isLoaded") == null){
			this.loadAttributes();
		}

		// The name is upper-cased, so callers may pass any case. The factory receives the whole
		// map and the current instance object.
		return BusClaObjFactory.getTaskAttribute(
			this.connection, 
			this.getEnvId(), 
			attributeName.toUpperCase(), 
			this.attributesCache,
            this.extInstance);
	}
	
   	private void loadAttributes()
        throws BusClassException{
        
        try{
            Collection<ExtProEleInstAttributeVo>attrbutesVo;
            // The map key joins the process instance id and the element instance id with a dash.
            // For example, instance 120 and element instance 7 give "120-7".
            String key = this.getProInstId() + "-" + this.getProEleInstId();
            attrbutesVo = ProEleInstAttributeDAO.getInstance().getAttributesForProEleInstance(
                this.connection, 
                this.getEnvId(), 
                this.getProInstId(), 
                this.getProEleInstId());
           
            // When the constructor was given no map, one is created here. Later getAttribute calls
            // then find it and use it.
            if(this.attributesCache == null){
                this.attributesCache = new HashMap<String, Collection<ExtProEleInstAttributeVo>>();
            }
            this.attributesCache.put(key, attrbutesVo);

            // very important!! Tells the internal ProcessInstance that attributes are already loaded
            // for this ElementInstance
            this.attributesCache.put("isLoaded", new ArrayList<ExtProEleInstAttributeVo>());

        }catch(Exception ex){
			throw new BusClassException(ex);
		}
    }
                
	/**
	 * Acquire the task
	 * @param login User
	 */
	public void acquire( 
		String login
        ) throws BusClassException { 
		
		User user;
		
        this.checkNotReadonly();
		try{
	        // The given login is turned into a User, and the acquisition is recorded against that
	        // user through a new UserData that holds only the login.
	        user  = BusClaObjFactory.getUser(connection, secondaryConnection, login, this.getEnvId());
			
	        UserData uD = new UserData();
	        uD.setUserId(user.getLogin());
	        String name = user.getName();
				
	 		// This acquire path uses the engine's variant without the flag. The reload afterwards
	 		// makes isAcquired and getUserAcquired reflect the new owner.
	 		WorkflowFacade.getInstance().acquireTaskWithoutFlag(
                connection, 
                secondaryConnection, 
                this.extInstance.getEnvId(), 
                this.extInstance.getProInstId(), 
                this.extInstance.getProEleInstId(), 
                uD);
            this.reloadInternalInformation();
		} catch (Exception e) {
			throw new BusClassException(e);
		}	
	}
	
	/**
	 * Releases the task
	 * @param login User 
	 * @throws BusClassException
	 */
	public void release( 
		String login
        ) throws BusClassException { 
		
		User user;
		
        this.checkNotReadonly();
		try{
	        // Release acts as the given login, not as the session user, in the same way as
	        // acquire.
	        user  = BusClaObjFactory.getUser(connection, secondaryConnection, login, this.getEnvId());

			UserData uD = new UserData();
	        uD.setUserId(user.getLogin());
	        user.getName();
			
	 		// After the release call, the reload refreshes the status, so isAcquired gives the new
	 		// answer.
	 		WorkflowFacade.getInstance().releaseTaskWithFlag(
                connection, 
                secondaryConnection, 
                this.extInstance.getEnvId(),
                this.extInstance.getProInstId(), 
                this.extInstance.getProEleInstId(), 
                uD);
            this.reloadInternalInformation();
		} catch (Exception e) {
			throw new BusClassException(e);
		}
	}
	
	/**
	 * Informs if the task is acquired
	 * @return true is acquired, false if not
	 */
	public boolean isAcquired(){
	    // Putting the constant on the left means a null status gives false instead of throwing.
	    return Task.STATUS_ACQUIRED.equals(this.extInstance.getProEleInstStatus());
	}

    /**
     * Getter for the User who acquired the task
     * @return Returns the User who acquired the task
     */
	public User getUserAcquired()
		throws BusClassException {

		// The acquiring user is resolved only while the status is A. For any other status this
		// returns null, even if an older acquirer login is still stored.
		if(this.isAcquired()){
			return BusClaObjFactory.getUser(
                this.connection, 
                this.secondaryConnection, 
                this.extInstance.getProEleInstUserAcquired(), 
                this.getEnvId());
        }
		return null;
	}
	
    public User getPreviousUserAcquired() 
		throws BusClassException {
		
		// The previous acquirer comes from a value that reloadInternalInformation carries over, so
		// it survives reloads done by this object.
		if(this.extInstance.getPrevUserAcquired() != null){
			return BusClaObjFactory.getUser(
                this.connection, 
                this.secondaryConnection, 
                this.extInstance.getPrevUserAcquired(), 
                this.getEnvId());
        }
		return null;
	}
	
    /**
	 * completes the task
	 * @param user User
	 * @throws BusClassException
	 */
	public void complete( 
		String user
        ) throws BusClassException { 
		
		User internalUser;
        String name;
        
        this.checkNotReadonly();
		try{
			//Managing
			if (extInstance.getProInstId() != null || extInstance.getProEleInstId() != null) {

                // The same as complete(), with events, but the engine is told that the given login
                // did the completion.
                internalUser = BusClaObjFactory.getUser(
                    this.connection, 
                    this.secondaryConnection,
                    user, 
                    this.getEnvId());
                
                UserData uD = new UserData();
                uD.setUserId(internalUser.getLogin());                
                name = internalUser.getName();
                WorkflowFacade.getInstance().cancelTaskWithFlag(
                    connection, 
                    secondaryConnection, 
                    extInstance, 
                    null, 
                    uD,
                    true);
			}else{
                throw new BusClassException(37);
            }
            this.reloadInternalInformation();
		} catch (Exception e) {
			throw new BusClassException(e);
		}			
	}
    
    /**
     * Adds, re-add or move a task inside a group/pool
     * @param group Group where the task is to be added
 	 * @throws BusClassException
     */
    public void addTask(
        String taskName, String group) throws BusClassException{

		// Delegates with the session user. The overload below resolves an explicit login first.
		this.addTaskToGroup(taskName, group, getUserData());
    }

    public void addTask(
		String user,
      	String taskName, 
        String group) 
			throws BusClassException{

        User internalUser;
        
        // Resolving the login through the factory before delegating ensures the UserData carries
        // that user's login.
        internalUser = BusClaObjFactory.getUser(
            connection, 
            secondaryConnection, 
            user, 
            getEnvId());
        
		UserData uD = new UserData();
		uD.setUserId(internalUser.getLogin());
		this.addTaskToGroup(taskName, group, uD);
	}


    /**
     * Moves the task through an ad-hoc group
     * @param group Group where the task is to be added
  	 * @throws BusClassException
     */
    public void adHoc(
    	String taskName,
        String group) throws BusClassException{

		// The ad-hoc variant uses updateTaskStatus where addTask uses setTaskStatus. Otherwise
		// both paths are the same.
		this.addAdHocTaskToGroup(
            taskName, 
            group, 
            this.getUserData());
	}
	
	/**
  	 * @param login User that adds the task
     * @param group Group where the task is to be added
  	 * @throws BusClassException
     */
    public void adHoc(
    	String login, 
    	String taskName,
        String group) 
		throws BusClassException{

        User user;
        
        user = BusClaObjFactory.getUser(
            this.connection, 
            this.secondaryConnection, 
            login, 
            this.getEnvId());

		UserData uD = new UserData();
		uD.setUserId(user.getLogin());
		
		this.addAdHocTaskToGroup(taskName, group, uD);
	}
	
  	 /**
 	 * Adds, re-add or move a task inside a group
     * @param userData user that adds the task
  	 * @throws BusClassException
     */
	private void addTaskToGroup(
        String taskName,
		String groupName, 
        UserData userData) throws BusClassException{
	    
        Group group;
        Integer taskId;

        this.checkNotReadonly();
		try{
            // The group is resolved by name before the target task is searched, so both lookups
            // happen before the engine is called.
            group = BusClaObjFactory.getGroup(this.connection, this.secondaryConnection, groupName);
            
            // The target task is looked up by name within this process instance. A null result
            // raises error 25 with the task name.
            taskId = ProcessSyncService.getInstance().findExistingTask(
                this.connection, 
                this.extInstance.getEnvId(), 
                this.extInstance.getProInstId(), 
                taskName);            
            if(taskId==null){
                ArrayList params = new ArrayList();
                params.add(taskName);
                throw new BusClassException(
                    25,
                    params);
            }else{				
		        // Moves flow from this element instance to the found task in the given group,
		        // acting as the given user.
		        WorkflowFacade.getInstance().setTaskStatus(
                    connection,
                    this.extInstance.getEnvId(),
                    this.extInstance.getProInstId(), 
                    this.extInstance.getProEleInstId(), 
                    taskId,
                    group.getId(),
                    userData);
                
                this.reloadInternalInformation();            
            }
		} catch (Exception e) {
			throw new BusClassException(e);
		}
	}
	
	/**
     * Adds or updates a ad-hoc task in a group
	 * @param groupCode Group
     * @param userData user that moves the task
     * @throws BusClassException
     */
	private void addAdHocTaskToGroup(
        String taskName,
		String groupCode, 
        UserData userData
    ) throws BusClassException{

        Group group;
        Integer taskId;
        
        this.checkNotReadonly();
		try{
            group = BusClaObjFactory.getGroup(this.connection, this.secondaryConnection, groupCode);
            
            // The same lookup as in addTaskToGroup. A name that is not found raises error 25.
            taskId = ProcessSyncService.getInstance().findExistingTask(
                this.connection, 
                this.extInstance.getEnvId(), 
                this.extInstance.getProInstId(), 
                taskName);
            
            if(taskId==null){
                ArrayList params = new ArrayList();
                params.add(taskName);
                throw new BusClassException(
                    25,
                    params);
            }else{					
                // updateTaskStatus is the call that tells the ad-hoc path apart from
                // addTaskToGroup.
                WorkflowFacade.getInstance().updateTaskStatus(
                    connection,
                    this.extInstance.getEnvId(),
                    this.extInstance.getProInstId(), 
                    this.extInstance.getProEleInstId(), 
                    taskId,
                    group.getId(),
                    userData);
                
                this.reloadInternalInformation();
            }
		} catch (Exception e) {
			throw new BusClassException(e);
		}
	}
	/**
	 * Completed an ad-hoc task
     * @throws BusClassException
     */
	public void addEnd() throws BusClassException{

        UserData userData;
        
        this.checkNotReadonly();
		try{
            userData = this.getUserData();
			
				
		    // Ends the ad-hoc task through removeTask for this element instance, acting as the
		    // session user, then reloads.
		    WorkflowFacade.getInstance().removeTask(
                connection,
                this.extInstance.getEnvId(),
                this.extInstance.getProInstId(), 
                this.extInstance.getProEleInstId(), 
                userData);
            this.reloadInternalInformation();            
		} catch (Exception e) {
			throw new BusClassException(e);
		}
		
	}
	
	/**
	 * Internal access to the task
	 * @return task Internal information for the task
	 */
	ProEleInstanceVo getInternalTask() {
		// Hands out the live object itself. A later reload replaces the field, so this reference
		// then goes stale.
		return extInstance;
	}
	
	/**
	 * Change overdue date
	 * @param date Date to change
     * @throw BusClassException
	 */
	public void changeOverdueDate(
        Date date
        ) throws BusClassException{
            
        this.checkNotReadonly();
 		try{          
            // The new overdue date goes to the engine through setTaskDate. The reload makes
            // getOverdueDate return the stored value.
            WorkflowFacade.getInstance().setTaskDate(
                this.connection, 
                this.extInstance, 
                date, 
                this.getUserData());
                
            this.reloadInternalInformation();
		} catch (Exception e) {
			throw new BusClassException(e);
		}
	}

	/**
	 * Change warning date
	 * @param date date to be changed
	 */
	public void changeWarningDate(Date date) throws BusClassException{
            
        this.checkNotReadonly();
 		try{          
            // The warning date goes through the engine's clearTaskDate call with the given date,
            // then the object is reloaded.
            WorkflowFacade.getInstance().clearTaskDate(
                this.connection, 
                this.extInstance, 
                date, 
                this.getUserData());
                
            this.reloadInternalInformation();
		} catch (Exception e) {
			throw new BusClassException(e);
		}
	}

	/**
	 * Getter for the enviroment ID
	 * @return Enviroment ID
	 */
	@Override
	protected Integer getEnvId(){
		// Overrides the base getter so the environment always comes from the current instance
		// object, including after reloads.
		return extInstance.getEnvId();
	}

	/**
	 * Getter for the process ID
	 * @return Process ID
	 */
	Integer getProId(){
		return extInstance.getProId();
	}

	/**
	 * Getter for the process version ID
	 * @return Process Version ID
	 */
	Integer getProVerId(){
		return extInstance.getProVerId();
	}

	/**
	 * Getter for the Task ID
	 * @return Task ID
	 */
	Integer getProEleId(){
		return extInstance.getProEleId();
	}

	/**
	 * Getter for the Process Element Instance ID
	 * @return Process Element Instance ID
	 */
	Integer getProEleInstId(){
		return extInstance.getProEleInstId();
	}

	/**
	 * Getter for the process instance ID
	 * @return Process Instance ID
	 */
	Integer getProInstId(){
		return extInstance.getProInstId();
	}

	/**
	 * The value is either a number of milliseconds from now or a date string in one of the four
	 * patterns below. The resulting time is registered as a timer on this element instance.
	 */
	void addTimer(String value) throws BusClassException{
        
        Integer seconds;
        SimpleDateFormat dateF;
        Date date = null;
        String[] formats = {
            "dd/MM/yyyy HH:mm:ss",
            "yyyy/MM/dd HH:mm:ss",
            "dd/MM/yyyy",
            "yyyy/MM/dd"};        

        this.checkNotReadonly();
        date = null;
        try{
            
            try{
                //Is milliseconds
                Long millis = Long.valueOf(value);
                // The milliseconds are turned into whole seconds with integer division and added
                // to the current time. For example, "90500" becomes 90 seconds from now.
                seconds = Long.valueOf(millis.longValue()/1000).intValue();
                date = DateUtil.addSeconds(new Date(), seconds);
            }catch(NumberFormatException ex){
                // Is date
                ParseException lastEx = null;
                
                // A null value also ends up here, because Long.valueOf(null) throws
                // NumberFormatException. Parsing is then skipped and date stays null for the call
                // below.
                if(value != null){
                	// Patterns are tried in order until one parses. A day/month/year string
                	// without a time fails the first two patterns and matches the third.
                	for(int i = 0; date == null && i < formats.length; i++){
                		dateF = new SimpleDateFormat(formats[i]);
                		// Non-lenient parsing rejects out-of-range fields, such as month 13,
                		// instead of rolling them over into the next year.
                		dateF.setLenient(false);
                		try {
                			date = dateF.parse(value);
                		} catch (ParseException e) {
                			lastEx = e;
                		}
                	}
                	// When no pattern matches, the last ParseException is wrapped and thrown.
                	if(date == null){
                		throw new BusClassException(lastEx);
                	}
                }
            }
            // The timer is registered through ApiFacade for this element instance, followed by a
            // reload.
            ApiFacade.getInstance().addBpmnTimedTask(
                    this.connection, 
                    this.extInstance.getEnvId(),
                    this.getProInstId(), 
                    this.getProEleInstId(), 
                    date);   
                    
            this.reloadInternalInformation();
        }catch(NumberFormatException ex){
            throw new BusClassException(ex);
        }catch(DogmaException ex){
            throw new BusClassException(ex); 
        }
    }
 
    public void removeTimer() throws BusClassException{
        
        this.checkNotReadonly();
        
 		try{ 
            // Removes the timer registered by addTimer for this element instance, then reloads.
            ApiFacade.getInstance().removeBpmnTimedTask(
                this.connection, 
                this.extInstance.getEnvId(),
                this.getProInstId(), 
                this.getProEleInstId());
                
            this.reloadInternalInformation();
		} catch (DogmaException e) {
			throw new BusClassException(e);
		}
	}
    
    public boolean acquiredByWizzard(){
        // Both flags are read from the instance object. Only fromTimer is among the values that
        // reloadInternalInformation keeps.
        return this.extInstance.isFromWizzard();
    }
    
    public boolean completedByTimer(){
        return this.extInstance.isFromTimer();
    }
    
    /**
     * Finds the business entity linked to this process, then the forms attached to this element
     * for that entity and process version. Each form id is turned into a name and then into a
     * FormDef. The entity result is used directly, so the process must have a linked entity.
     */
    public Collection<FormDef> getEntityForms() throws BusClassException {
        
        Collection<FormDef> forms;
        Collection<ProEleBusEntFormVo> proEleForms;
        BusEntProcessDAO busEntProcessDAO;
        BusEntProcessVo busEntProcessVo;
        FormDAO formDAO;
        ProEleBusEntFormDAO proEleBusEntFormDAO;
        
        try{
            forms = new ArrayList<FormDef>();
            busEntProcessDAO = BusEntProcessDAO.getInstance();
            busEntProcessVo = busEntProcessDAO.getBusEntityByProcess(
                this.connection, 
                this.extInstance.getEnvId(), 
                this.extInstance.getProId());            
            proEleBusEntFormDAO = ProEleBusEntFormDAO.getInstance();
            proEleForms = proEleBusEntFormDAO.getElementEntityForms(
                this.connection, 
                this.extInstance.getEnvId(), 
                busEntProcessVo.getBusEntId(), 
                this.extInstance.getProId(), 
                this.extInstance.getProVerId(),
                this.extInstance.getProEleId());
            if(proEleForms != null){
                formDAO = FormDAO.getInstance();
                for(ProEleBusEntFormVo proEleForm : proEleForms){
                    // Each form needs two lookups: first the form row by id to get its name, then
                    // the definition by that name.
                    forms.add(BusClaObjDefFactory.getFormDef(
                        this.connection, 
                        this.extInstance.getEnvId(), 
                        formDAO.getFormVo(
                            this.connection, 
                            this.extInstance.getEnvId(), 
                            proEleForm.getFrmId()).getFrmName()));
                }
            }
                
        }catch(DAOException daoEx){
            throw new BusClassException(daoEx);
        }
        return forms;
    }    
    
    /**
     * The same as getEntityForms, but keeps only forms whose step id equals order. For example,
     * order 2 keeps only step-2 forms, and forms with a null step id never match.
     */
    public Collection<FormDef> getEntityForms(int order) throws BusClassException {
        
        Collection<FormDef> forms;
        Collection<ProEleBusEntFormVo> proEleForms;
        BusEntProcessDAO busEntProcessDAO;
        BusEntProcessVo busEntProcessVo;
        FormDAO formDAO;
        ProEleBusEntFormDAO proEleBusEntFormDAO;
        
        try{
            forms = new ArrayList<FormDef>();
            busEntProcessDAO = BusEntProcessDAO.getInstance();
            busEntProcessVo = busEntProcessDAO.getBusEntityByProcess(
                this.connection, 
                this.extInstance.getEnvId(), 
                this.extInstance.getProId());            
            proEleBusEntFormDAO = ProEleBusEntFormDAO.getInstance();
            proEleForms = proEleBusEntFormDAO.getElementEntityForms(
                this.connection, 
                this.extInstance.getEnvId(), 
                busEntProcessVo.getBusEntId(), 
                this.extInstance.getProId(), 
                this.extInstance.getProVerId(),
                this.extInstance.getProEleId());
            if(proEleForms != null){
                formDAO = FormDAO.getInstance();
                for(ProEleBusEntFormVo proEleForm : proEleForms){
                    if(proEleForm.getProEleBusEntFrmStepId() != null && proEleForm.getProEleBusEntFrmStepId().intValue() == order){
                        forms.add(BusClaObjDefFactory.getFormDef(
                            this.connection, 
                            this.extInstance.getEnvId(), 
                            formDAO.getFormVo(
                                this.connection, 
                                this.extInstance.getEnvId(), 
                                proEleForm.getFrmId()).getFrmName()));
                    }
                }
            }
                
        }catch(DAOException daoEx){
            throw new BusClassException(daoEx);
        }
        return forms;
    }    

    /**
     * Forms attached directly to the process element, for this process version, without going
     * through a business entity.
     */
    public Collection<FormDef> getProcessForms() throws BusClassException {
        
        Collection<ProEleFormVo> proEleForms;
        Collection<FormDef> forms;
        FormDAO formDAO;
        ProEleFormDAO proEleFormDAO;
        
        try{
            forms = new ArrayList<FormDef>();
            
            proEleFormDAO = ProEleFormDAO.getInstance();
            proEleForms = proEleFormDAO.getProcessElementForms(
                this.connection, 
                this.extInstance.getEnvId(), 
                this.extInstance.getProId(), 
                this.extInstance.getProVerId(), 
                this.extInstance.getProEleId());
            if(proEleForms != null){
                formDAO = FormDAO.getInstance();
                for(ProEleFormVo proEleForm : proEleForms){
                    forms.add(BusClaObjDefFactory.getFormDef(
                        this.connection, 
                        this.extInstance.getEnvId(), 
                        formDAO.getFormVo(
                            this.connection, 
                            this.extInstance.getEnvId(), 
                            proEleForm.getFrmId()).getFrmName()));
                }
            }
                
        }catch(DAOException daoEx){
            throw new BusClassException(daoEx);
        }
        return forms;
    }

    /**
     * Filters on the step id in the same way as getEntityForms(int). A null step id is always left
     * out.
     */
    public Collection<FormDef> getProcessForms(int order) throws BusClassException {
        
        Collection<ProEleFormVo> proEleForms;
        Collection<FormDef> forms;
        FormDAO formDAO;
        ProEleFormDAO proEleFormDAO;
        
        try{
            forms = new ArrayList<FormDef>();
            
            proEleFormDAO = ProEleFormDAO.getInstance();
            proEleForms = proEleFormDAO.getProcessElementForms(
                this.connection, 
                this.extInstance.getEnvId(), 
                this.extInstance.getProId(), 
                this.extInstance.getProVerId(), 
                this.extInstance.getProEleId());
            if(proEleForms != null){
                formDAO = FormDAO.getInstance();
                for(ProEleFormVo proEleForm : proEleForms){
                    if(proEleForm.getProEleFrmStepId() != null && proEleForm.getProEleFrmStepId().intValue() == order){
                        forms.add(BusClaObjDefFactory.getFormDef(
                            this.connection, 
                            this.extInstance.getEnvId(), 
                            formDAO.getFormVo(
                                this.connection, 
                                this.extInstance.getEnvId(), 
                                proEleForm.getFrmId()).getFrmName()));
                    }
                }
            }
                
        }catch(DAOException daoEx){
            throw new BusClassException(daoEx);
        }
        return forms;
    }

    public Collection<Task> getPreviousTasks() throws BusClassException {
        
        Collection<ExtProEleInstanceVo> tasksVo;
        Collection<Task> tasks;
        
        try {
            tasks = new ArrayList<Task>();
            // The connected instances come from the process instance service for this element
            // instance. Each one is wrapped in a new Task that shares this task's connections and
            // gets null as its fourth argument.
            tasksVo = ProcessInstanceService.getInstance().getConnectedInstances(
                this.connection,
                this.extInstance.getEnvId(),
                this.extInstance.getProInstId(), 
                this.extInstance.getProEleInstId());
            if(tasksVo != null){
                for(ExtProEleInstanceVo taskVo : tasksVo){
                    tasks.add(BusClaObjFactory.getTask(
                        this.connection, 
                        this.secondaryConnection, 
                        taskVo, 
                        null));
                }
            }
        } catch (WorkflowException ex) {
            throw new BusClassException(ex);
        }
        return tasks;
    }

    public boolean isFireBySave() {
        // Returns the value captured at construction, not the current database value.
        return fireBySave;
    }
    
    /**
     * Only changes the object in memory. firstFocus is not among the values a reload carries over.
     */
    public void setFirstFocus(Boolean firstFocus){
        
        if(this.extInstance != null){
            this.extInstance.setFirstFocus(firstFocus);
        }
    }
    
    public Boolean getFirstFocus()
        throws BusClassException{

        try{
            return this.extInstance.getFirstFocus();
        }catch(Exception ex){
            throw new BusClassException(ex);
        }
        
    }
    /**
     * Falls back to the session's environment id when the instance has none. getExternalURL uses
     * this for both the URL and the process instance lookup.
     */
    private Integer getEnvIdOrDefault(){

        Integer envId;
        
        envId = this.getEnvId();
        if(envId != null){
            return envId;
        }
        return this.getUserData().getEnvironmentId();
    }

	public String getExternalURL(
        String login,
        String password,
        String lang,
        String host
        ) throws BusClassException{
        
        String url;
        Integer langId;
        String encryption;
        UserData userData;
        String urlHost;
        
        // A URL can only be built once a process instance exists.
        if(this.getProInstId() == null){
            throw new BusClassException(LabelManager.getName("msgNoExtAccFirstTsk"));
        }
        // The login and the password must both be non-empty. Each one is checked on its own
        // through a one-element array.
        if(StringUtil.isEmpty(new String[]{login}) || StringUtil.isEmpty(new String[]{password})){
        	throw new BusClassException(LabelManager.getName("ApiaWS14"));
        }
        
        langId = null;
        // A language code is turned into its id. An unknown code raises "msgLenNoExi" with the
        // code as its parameter. A null code uses Parameters.DEFAULT_LANG.
        if(lang != null){
           try{  
               LanguageVo languageVo = ApiFacade.getInstance().getLanguageVo(
                        this.connection, 
                        lang);  
               if(languageVo == null){ 
                    Collection<String> params = new ArrayList<String>(1);
                    params.add(lang);
                    throw new BusClassException("msgLenNoExi", params);
                }else{
                    langId = languageVo.getLangId();
                }
            }catch(DogmaException ex){
                throw new BusClassException(ex);
            }
        }else{
            langId = Parameters.DEFAULT_LANG;
        }
        userData = this.getUserData();

        urlHost = null;
        if(host!=null){
            urlHost = host;
        }else{
            try {
                urlHost = "http://" + InetAddress.getLocalHost().getHostAddress() + 
                    ":" + 
                    userData.getLocalPort() + 
                    userData.getContextPath();
            } catch (UnknownHostException ex) {
                throw new BusClassException(ex);
            }
        }
        
       // Query parameters are appended in a fixed order: env, lang, user, pass, encryptedPass,
       // nomTsk, numInst.
       url = urlHost + "/page/externalAccess/workTask.jsp?";

        Integer integer = this.getEnvIdOrDefault();
        if(integer != null){
            url += "env=" + integer.intValue();
        }
        url += "&lang=" + langId.intValue();
        
        // The password is passed through ExternalService.encryptApia before it goes into the URL,
        // and encryptedPass=true is added next to it.
        encryption = ExternalService.encryptApia(password);
        url += "&user=" + login + 
            "&pass=" + encryption +
            "&encryptedPass=true";
        
        try{
            ProInstanceVo proInstanceVo = ProInstanceDAO.getInstance().getProInstanceVo(
                this.connection,
                integer,
                this.getProInstId());
            // The task name is URL-encoded as UTF-8. String.valueOf turns a null name into the
            // text "null". numInst is the process instance's name number.
            url += "&nomTsk="+java.net.URLEncoder.encode(String.valueOf(this.getTaskName()), java.nio.charset.StandardCharsets.UTF_8)+"&numInst="+proInstanceVo.getProInstNameNum();
        }catch(DAOException ex){
            throw new BusClassException(ex);
        }
        return url;
    }

    public String getExternalURL(
        String login,
        String password,
        String host
        ) throws BusClassException{
        // Passing null as the language selects Parameters.DEFAULT_LANG in the full method.
        return this.getExternalURL(
            login, 
            password, 
            null,
            host);
    }
	
    /**
     * Builds a URL without credentials or language. It carries only env, nomTsk and numInst, and
     * the host defaults the same way as in the full version.
     */
    public String getExternalURL(
        String host
        ) throws BusClassException{
        
        String url;
        UserData userData;
        String urlHost;
        
        if(this.getProInstId() == null){
            throw new BusClassException(LabelManager.getName("msgNoExtAccFirstTsk"));
        }
        userData = this.getUserData();
        
        urlHost = null;
        if(host!=null){
            urlHost = host;
        }else{
            try {
                urlHost = "http://" + InetAddress.getLocalHost().getHostAddress() + 
                    ":" + 
                    userData.getLocalPort() + 
                    userData.getContextPath();
            } catch (UnknownHostException ex) {
                throw new BusClassException(ex);
            }
        }
        
       url = urlHost + "/page/externalAccess/workTask.jsp?";
        
        Integer integer = this.getEnvIdOrDefault();
        if(integer != null){
            url += "env=" + integer.intValue();
        }
        try{
            ProInstanceVo proInstanceVo = ProInstanceDAO.getInstance().getProInstanceVo(
                this.connection,
                integer,
                this.getProInstId());
            url += "&nomTsk="+java.net.URLEncoder.encode(String.valueOf(this.getTaskName()), java.nio.charset.StandardCharsets.UTF_8)+"&numInst="+proInstanceVo.getProInstNameNum();
        }catch(DAOException ex){
            throw new BusClassException(ex);
        }
        return url;
    }
    
    public ProcessDef getProcessDefinition(
		boolean parent)
   		throws BusClassException{
		
        ProcessVo processVo;
		Integer proId;
		
		try{
			// With parent set and a father element instance present, the process id comes from the
			// father's row. Otherwise it is this task's own process id.
			if(!parent || extInstance.getProEleInstFather()==null){
                proId = this.extInstance.getProId();
			}else{
				proId = ProEleInstanceDAO.getInstance().getProEleInstanceVo(
					this.connection,
					this.extInstance.getEnvId(),
					this.extInstance.getProInstId(),
					this.extInstance.getProEleInstFather()).getProId();
		    }
            // The process id is turned into a process name, and the factory then builds the
            // definition from that name.
            processVo = ProcessDAO.getInstance().getProcessById(
                connection,
                this.getEnvId(),
                proId);
			return BusClaObjDefFactory.getProcessDef(
                this.connection,
				this.secondaryConnection,
				this.getEnvId(),
				processVo.getProName());
		}catch(DAOException ex){
			throw new BusClassException(ex);
		}
	}
	
	public TaskDef getTaskDef()
   		throws BusClassException{
		// The definition is looked up by task name in this task's environment.
		return BusClaObjDefFactory.getTaskDef(
			this.connection,
			this.getEnvId(),
			this.getTaskName());
	}

    public Integer getProInstNameNum()
        throws BusClassException{

        try{
            // The environment is taken from the session first and from the task second, which is
            // the reverse of the order in getEnvIdOrDefault.
            ProInstanceVo proInstanceVo = ProInstanceDAO.getInstance().getProInstanceVo(
                this.connection, 
                this.getUserData().getEnvironmentId() != null?this.getUserData().getEnvironmentId() : this.getEnvId(), 
                this.getProInstId());
            return proInstanceVo.getProInstNameNum();
        }catch(DAOException ex){
            throw new BusClassException(ex);
        }
    }

    public Date getWarningDate(){
		
		// Both dates are read from the instance object, so they reflect the values as of the last
		// reload.
		if (this.extInstance != null){
			return this.extInstance.getProInstWarnDate();
		}
		return null;
	}

	public Date getOverdueDate(){
		
		if (this.extInstance != null){
			return this.extInstance.getProInstOverdueDate();
		}
		return null;
	}

    public String getTitle(String langCode) throws BusClassException {
        // Delegates to the base getTitle with type code "T", the task name, and the stored title.
        return this.getTitle(
            langCode, 
            "T", 
            this.getTaskName(),
            this.getTaskTitle());
    }
    
    public String getDescription(String langCode) throws BusClassException {
        // Every call loads the task definition again through getTaskDef.
        return this.getTaskDef().getDescription(langCode);
    }

    private void checkNotReadonly() throws BusClassException{
        
        // Only an instance flagged readonly is rejected, with error 79 and the task name as its
        // parameter. A null instance passes this check.
        if(this.extInstance != null && this.extInstance.isReadonly()){
            ArrayList params = new ArrayList(1);
            params.add(this.getTaskName());
            throw new BusClassException(
                79, 
                params);
        }
    }
}

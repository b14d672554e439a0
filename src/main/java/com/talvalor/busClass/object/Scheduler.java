package com.talvalor.busClass.object;

import com.tortezo.core.ApiFacade;
import com.talvalor.DogmaException;
import com.talvalor.UserData;
import com.talvalor.busClass.BusClassException;
import com.talvalor.vo.IScheduler;
import com.talvalor.vo.SchBusClaActivityVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.Date;

/**
 * <p><B>Description: </B>Scheduler Object. This object representes a scheduler, contains
 * routines for doing some actions, like schedule an activity or pause the execution. </p>
 */
public class Scheduler extends BusClaObject implements IScheduler {
    
	private DBConnection connection;
    
	private String name = null;
    
    private SchBusClaActivityVo schActivityVo = null;

	private Integer envId = null;
    
    /**
     * Scheduler Object Constructor
     */
    Scheduler(DBConnection connection,
    		  SchBusClaActivityVo schActivityVo,
    		  UserData userData) throws BusClassException{
		super(userData);

        this.connection = connection;
        // Here the environment comes from the vo. The envId constructor below takes it from its
        // argument instead.
        this.name = schActivityVo.getSchName();
        this.schActivityVo = schActivityVo;
		this.envId = schActivityVo.getEnvId();

    }
    
    /**
     * Schedule Object Constructor
     */
    Scheduler(DBConnection connection,
    		  Integer envId,
    		  String schedulerName,
    		  UserData userData) throws BusClassException{
		super(userData);

        this.connection = connection;
        this.envId = envId;
        this.name = schedulerName;
    	
        try{
            this.schActivityVo = ApiFacade.getInstance().getScheduler(connection,
            		this.envId, this.name);
            // A missing scheduler raises error 63, so this constructor never leaves the vo null.
            if (schActivityVo == null) {
            	throw new BusClassException(63);
            }
        }catch (DogmaException ce) {
            throw new BusClassException(ce);
        }
    }

    /**
     * Scheduler Object Constructor
     */
    Scheduler(DBConnection connection,
    		  Integer envId,
    		  SchBusClaActivityVo schActivityVo,
    		  UserData userData) throws BusClassException{
		super(userData);

        this.connection = connection;
        // Not checked against schActivityVo.getEnvId(). cloneScheduler and changeParameter read
        // the vo's environment, not this field.
        this.envId = envId;
        this.name = schActivityVo.getSchName();
        this.schActivityVo = schActivityVo;
    }
    
    /**
     *   This returns the value of the field periodicity
     */
    public String getPeriodicity() throws BusClassException{
    	// Most accessors tolerate a null vo. getStartHour, getEndHour and isInActiveHours do not.
    	if (schActivityVo != null) {
    		return schActivityVo.getPeriodicity();
    	}    	
        return null;
    }
    
    /**
     * This method sets the next execution date of the scheduler
     */
    public void setNextExecutionDate(Date nextExecutionDate) throws BusClassException{
    	if (schActivityVo != null) {
    		schActivityVo.setNextExecution(nextExecutionDate);
    	}    	
    }
    
    /**
     * This method gets the next execution date of the scheduler
     */
    public Date getNextExecutionDate() throws BusClassException{
    	if (schActivityVo != null) {
    		return schActivityVo.getNextExecution();
    	}
        return null;
    }
    
    /**
    *   This method get the value of start hour of the scheduler
    */
   public String getStartHour() {
   		return schActivityVo.getSchRunStartHour();
   }
   
   /**
    *   This method get the value of end hour  of the scheduler
    */
   public String getEndHour() {
       return schActivityVo.getSchRunEndHour();       
   }
   
   public boolean isInActiveHours() {
	    
	    // With no window configured the scheduler counts as always active.
	    if(this.schActivityVo.getSchRunEndHour()==null && this.schActivityVo.getSchRunStartHour()==null) {
	    	return true;
	    }
	    
	    // A missing bound defaults to 00:00 for the start or 23:59 for the end.
	    String startHours = (this.schActivityVo.getSchRunStartHour() != null) ?
	    		this.schActivityVo.getSchRunStartHour() : "00:00";
	    		
	    String endHours = (this.schActivityVo.getSchRunEndHour() != null) ? 
	    		this.schActivityVo.getSchRunEndHour() : "23:59";
	    

	    // Hours must be "HH:mm". Fewer parts throw ArrayIndexOutOfBoundsException and non-digits
	    // throw NumberFormatException.
	    String[] activeStartHoursStrings = startHours.split(":");
	    LocalDateTime startDateHour = LocalDate.now().atTime(Integer.parseInt(activeStartHoursStrings[0]), Integer.parseInt(activeStartHoursStrings[1]), 0, 0);
	    
	    String[] activeEndHoursStrings = endHours.split(":");
	    // The last argument is nanoseconds, so "23:59" becomes 23:59:59.000000999.
	    LocalDateTime endDateHour = LocalDate.now().atTime(Integer.parseInt(activeEndHoursStrings[0]), Integer.parseInt(activeEndHoursStrings[1]), 59, 999);
	    
	    
	    LocalDateTime nowDate = LocalDateTime.now();
	    
	    // Both comparisons are strict and use today's date. A window whose end is before its
	    // start, such as 22:00 to 02:00, is never active.
	    return endDateHour.isAfter(nowDate) && startDateHour.isBefore(nowDate);
	 }
   
    /**
     *   This returns the value of the field end execution date.
     */
    public Date getEndDate() throws BusClassException{
    	if (schActivityVo != null) {
    		return schActivityVo.getEndExecution();
    	}
        return null;
    }
    
    /**
     *   This sets the value of the field end execution date.
     */
    public void setEndDate(Date endDate) throws BusClassException{
    	if (schActivityVo != null) {
    		schActivityVo.setEndExecutionCmp(endDate);
    	}    	
    }
    
    /**
     *   This returns the value of the field first execution date.
     */
    public Date getStartDate() throws BusClassException{
    	if (schActivityVo != null) {
    		return schActivityVo.getFirstExecution();
    	}
        return null;
    }  
    
    /**
     *   This method resumes the scheduler, that is,
     *   the status is changed and marked for update.
     */
    public void resume() throws DAOException {
    	// Only status -1 or -2 is set back to 0; other states are left alone. The change stays in
    	// the vo until persist() sends it.
    	if (schActivityVo != null 
    		  && (schActivityVo.getSchActStatus().intValue() == SchBusClaActivityVo.STATUS_DISABLED
    				  || schActivityVo.getSchActStatus().intValue() == SchBusClaActivityVo.STATUS_ERROR_DISABLED)) {
    		schActivityVo.setSchActStatus(SchBusClaActivityVo.STATUS_NONE);
    		schActivityVo.setEntitySyncType(3);
    	}
    }
    
    /**
     *   This method suspends the scheduler, that is,
     *   the status is changed and marked for update.
     */
    public void suspend() throws BusClassException {
    	// Status -2 is left as is and is not overwritten with -1.
    	if (schActivityVo != null 
      		  && schActivityVo.getSchActStatus().intValue() != SchBusClaActivityVo.STATUS_DISABLED
        				  && schActivityVo.getSchActStatus().intValue() != SchBusClaActivityVo.STATUS_ERROR_DISABLED) {
    		
    		schActivityVo.setSchActStatus(SchBusClaActivityVo.STATUS_DISABLED);
    		schActivityVo.setEntitySyncType(3);
    	}
    }
    
    /**
     * This method gets the date of the last execution of the scheduler activity.
     */
    public Date getLastExecution() {
    	if (schActivityVo != null) {
    		return schActivityVo.getLastExecution();
    	}
    	return null;
    }
    
    /**
     * This method gets the state of a scheduler
     */
    public Integer getState() throws BusClassException {
    	if (schActivityVo != null) {
    		return schActivityVo.getSchActStatus();
    	}
    	return null;
    }
    
    /**
     *   This method returns the value of the field name of the scheduler.
     */
    public String getName() throws BusClassException{
        return this.name;        
    }
        
    /**
     *   This returns the scheduler activity vo associated with the scheduler.
     */
    public SchBusClaActivityVo getSch() throws BusClassException{
    	return this.schActivityVo;
    }

	/**
	 * Flag 0 holds the on-error disabled setting. It is marked for update like the status changes.
	 */
	public void setOnErrorDisabled(boolean disabled) {	
		if (schActivityVo != null) {
			this.schActivityVo.setFlag(SchBusClaActivityVo.FLAG_ON_ERROR_DISABLED, disabled);
			this.schActivityVo.setEntitySyncType(3);
		}		 
	}
	
	public boolean isSetOnErrorDisabled() {
		return this.schActivityVo != null 
					? this.schActivityVo.getFlag(SchBusClaActivityVo.FLAG_ON_ERROR_DISABLED)
							: false;
	}

	/**
	 * This method clones a scheduler
	 * @param schedulerName	name of new scheduler
	 * @throws BusClassException Error while cloning the class
	 */
	public void cloneScheduler(String schedulerName) throws BusClassException {
		try {
			// Reloaded from the database by name, so unsaved changes on this object are not
			// carried into the clone.
			SchBusClaActivityVo schedulerVo = ApiFacade.getInstance().getScheduler(connection,
					this.schActivityVo.getEnvId(), this.schActivityVo.getSchName());
			if (schedulerVo == null) {
				throw new BusClassException(63);
			}
			schedulerVo.setSchName(schedulerName);
			//First clear notification list
			schedulerVo.setNotifications(null);
			ApiFacade.getInstance().cloneScheduler(connection, schedulerVo, getUserData());
		} catch (DogmaException e) {
			throw new BusClassException(e);
		}
	}
	
	public void setEnabled(Boolean enabled) throws BusClassException {
		if (schActivityVo != null) {
			// enabled must not be null. Unlike suspend and resume, no sync type is set here.
			Integer schedulerStatus = enabled.booleanValue() ? Integer.valueOf(0) 
					: Integer.valueOf(-1);
			schActivityVo.setSchActStatus(schedulerStatus);
		}	
	}
	
	public void persist() throws BusClassException {
		if (schActivityVo != null ) {
			try {
				ApiFacade.getInstance().updateScheduler(connection, schActivityVo, getUserData());
			} catch (DogmaException e) {
				throw new BusClassException(e);
			}			
		}
	}
	
	public void changeParameter(String param, Object value) throws BusClassException {
		if (schActivityVo != null ) {
			try {
				// Parameter values are keyed by the business class name, fetched on every call.
				// The update also saves any other pending changes on the vo.
				String businessClassName = ApiFacade.getInstance().getBusinessClass(connection, 
						schActivityVo.getEnvId(), schActivityVo.getBusClaId()).getBusClaName();
				schActivityVo.setParameterValue(businessClassName, param, value);
				ApiFacade.getInstance().updateScheduler(connection, schActivityVo, getUserData());
			} catch (DogmaException e) {
				throw new BusClassException(e);
			}			
		}	
	}	
}

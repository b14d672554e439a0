/*
 * Carries the parameters of one task scheduler reservation, set through its setters, and books it
 * through DesignFacade.setTskSchedNum. makeReservation records the overwrite flag and runs
 * scheduleReservation. That method first replaces proNumber with the process instance number from
 * compProcessVo, so setCompProcessVo must be called beforehand. Environment id and user data live
 * in this class's own fields, overriding the inherited accessors.
 */
package com.talvalor.busClass.object;

import com.tortezo.design.DesignFacade;
import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.busClass.BusClassException;
import com.talvalor.vo.custom.CompleteProcessVo;
import com.st.db.dataAccess.DBConnection;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

public class TaskSchedulerDate extends BusClaObject{
	
	private DBConnection conn;
	private String proName;
	private Integer proNumber;
	private Integer envId;
	private Integer tskId;
    private Integer subProId;
	private String tskName;
	private Integer tskSchId;
	private String tskSchName;
	private Date 	schedDate;
	private Integer startHour;
	/**
	 * Counter adjusted after each successful booking: null becomes 0, and any other value drops by
	 * one.
	 */
	private Integer numbers;
	private UserData userData;
	/**
	 * Passed to setTskSchedNum as its overwrite argument; makeReservation sets it from its
	 * parameter.
	 */
	private boolean ovrWrite;
	/**
	 * Source of the process instance number; scheduleReservation dereferences it, so it must not
	 * be null when makeReservation runs.
	 */
	private CompleteProcessVo compProcessVo;
	
	
	public TaskSchedulerDate(UserData userData) {
		super(userData);
	}
	
	/**
	 * Returns true whenever it returns at all; a failed booking surfaces as a BusClassException
	 * wrapping the DogmaException.
	 */
	public boolean makeReservation(boolean overWrite) throws BusClassException{
		this.ovrWrite = overWrite;
		
		this.scheduleReservation();
       return true;
	}
	
	// Agrega esta fecha a las pendientes del proceso, reemplazando una entrada previa de la misma tarea
	private void addToPendingDates() throws BusClassException{
		
		if(this.compProcessVo.getPendingTskSchDates() != null){
		   Iterator<TaskSchedulerDate> it = this.compProcessVo.getPendingTskSchDates().iterator(); 
		   TaskSchedulerDate tskSchedDate;
    
		 //Fijarse si ya esta, eliminar si hay dupl.
		   boolean hasEntry = false;
		   while (it.hasNext() && !hasEntry)  {
			   tskSchedDate = it.next();
			   
			   if(tskSchedDate.getTskSchId().intValue()== this.getTskSchId().intValue() && tskSchedDate.getTskId().intValue() == this.getTskId().intValue()){
				   if((tskSchedDate.getProNumber() == null && this.getProNumber() == null) || (tskSchedDate.getProNumber().intValue() == this.getProNumber().intValue())){
					   this.compProcessVo.getPendingTskSchDates().remove(tskSchedDate);
					   hasEntry=true;
				   }
			   }
		   }
		}
		else
		   this.compProcessVo.setPendingTskSchDates( new ArrayList<TaskSchedulerDate>() );

		// se agrega al final de los pendientes
		this.compProcessVo.getPendingTskSchDates().add( this );
	}

	private void scheduleReservation() throws BusClassException{
		
		try {
			this.setConn(conn);
			// Any proNumber set earlier is overwritten here by the number of the process instance
			// held in compProcessVo.
			this.setProNumber(this.compProcessVo.getProcInstance().getProInstNameNum());
			
			if (this.getUserData()==null)
			{
				userData = new UserData();
				userData.setUserId("busClass");
				this.setUserData(userData);
			}
			
			// Hands every scheduling field, the overwrite flag and the user data to the design
			// facade; only a true result touches the counter.
			if ( DesignFacade.getInstance().setTskSchedNum(this.conn, this.getSchedDate(), 
									 this.getStartHour(), 
									 this.getProName(), 
									 this.getProNumber(),
									 this.getTskId(),
									 this.getSubProId(), 
									 this.getTskName(),
									 this.getEnvId(),
									 this.getTskSchId(),
									 this.isOvrWrite(),
									 this.getUserData()) )
		    {
					 // For example, numbers 3 becomes 2, while a null counter becomes 0 rather
					 // than -1.
					 this.numbers = this.numbers==null? 0 : this.numbers-1;
		    }
			
		} catch (DogmaException e) {
			throw new BusClassException(e);
		} 
	}

	public boolean isOvrWrite() {
		return ovrWrite;
	}

	public void setOvrWrite(boolean ovrWrite) {
		this.ovrWrite = ovrWrite;
	}

	public Integer getNumbers() {
		return numbers;
	}

	public void setNumbers(Integer numbers) {
		this.numbers = numbers;
	}

	public Date getSchedDate() {
		return schedDate;
	}

	public void setSchedDate(Date schedDate) {
		this.schedDate = schedDate;
	}

	public Integer getStartHour() {
		return startHour;
	}

	public void setStartHour(Integer startHour) {
		this.startHour = startHour;
	}

	public Integer getTskSchId() {
		return tskSchId;
	}

	public void setTskSchId(Integer tskSchId) {
		this.tskSchId = tskSchId;
	}

	private DBConnection getConn() {
		return conn;
	}

	public void setConn(DBConnection conn) {
		this.conn = conn;
	}

	/**
	 * Reads this class's own envId field rather than the inherited one, so setEnvId must be used
	 * to populate it.
	 */
	@Override
	public Integer getEnvId() {
		return envId;
	}

	@Override
	public void setEnvId(Integer envId) {
		this.envId = envId;
	}

	public String getProName() {
		return proName;
	}

	public void setProName(String proName) {
		this.proName = proName;
	}

	/**
	 * Never returns null: the first call without user data creates one with user id "busClass" and
	 * the default language, and keeps it for later calls.
	 */
	@Override
	public UserData getUserData() {
		if (userData ==null)
		{
		  userData = new UserData();
		  userData.setUserId("busClass");
		  userData.setLangId(Parameters.DEFAULT_LANG);
		}
		return userData;
	}

	@Override
	public void setUserData(UserData userData) {
		this.userData = userData;
	}

	public Integer getTskId() {
		return tskId;
	}

	public void setTskId(Integer tskId) {
		this.tskId = tskId;
	}

	public Integer getProNumber() {
		return proNumber;
	}

	public void setProNumber(Integer proNumber) {
		this.proNumber = proNumber;
	}

	public String getTskName() {
		return tskName;
	}

	public void setTskName(String tskName) {
		this.tskName = tskName;
	}

	private CompleteProcessVo getCompProcessVo() {
		return compProcessVo;
	}

	public void setCompProcessVo(CompleteProcessVo compProcessVo) {
		this.compProcessVo = compProcessVo;
	}

	public String getTskSchName() {
		return tskSchName;
	}

	public void setTskSchName(String tskSchName) {
		this.tskSchName = tskSchName;
	}

    public Integer getSubProId() {
        return subProId;
    }

    public void setSubProId(Integer subProId) {
        this.subProId = subProId;
    }
}

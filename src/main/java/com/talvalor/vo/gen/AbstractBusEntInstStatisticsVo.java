/*
 * Holds a display count and a statistic type for one business entity instance in an environment,
 * with no registration fields. Every field has a plain setter and a Cmp setter. The Cmp setter
 * assigns and then calls the inherited setEntitySyncType(3) only when the new value differs from
 * the stored one. equals keys on environment, instance and statistic type. isSame also compares
 * the count.
 */
package com.talvalor.vo.gen;

public abstract class AbstractBusEntInstStatisticsVo extends BasicVo {

	private Integer envId;
	
	private Integer busEntInstId;
	
	private Integer busEntInstDispCount;
	
	private Integer busEntInstStaType;
	
	public Integer getEnvId() {
		return this.envId;
	}
	
	public void setEnvId(Integer value) {
		this.envId = value;
	}
	
	public void setEnvIdCmp(Integer value) {
		if(this.envId != null){
			if(!this.envId.equals(value)){
				this.envId = value;
				this.setEntitySyncType(3);
			}
		}else{
			if(value != null){
				this.envId = value;
				this.setEntitySyncType(3);
			}
		}
	}
	
	public Integer getBusEntInstId() {
		return this.busEntInstId;
	}
	
	public void setBusEntInstId(Integer value) {
		this.busEntInstId = value;
	}
	
	public void setBusEntInstIdCmp(Integer value) {
		if(this.busEntInstId != null){
			if(!this.busEntInstId.equals(value)){
				this.busEntInstId = value;
				this.setEntitySyncType(3);
			}
		}else{
			if(value != null){
				this.busEntInstId = value;
				this.setEntitySyncType(3);
			}
		}
	}
	
	public Integer getBusEntInstDispCount() {
		return this.busEntInstDispCount;
	}
	
	public void setBusEntInstDispCount(Integer value) {
		this.busEntInstDispCount = value;
	}
	
	/**
	 * Setting an unchanged count is a no-op. Going from 10 to 11, or from 10 to null, stores the
	 * new value and then calls setEntitySyncType(3).
	 */
	public void setBusEntInstDispCountCmp(Integer value) {
		if(this.busEntInstDispCount != null){
			if(!this.busEntInstDispCount.equals(value)){
				this.busEntInstDispCount = value;
				this.setEntitySyncType(3);
			}
		}else{
			if(value != null){
				this.busEntInstDispCount = value;
				this.setEntitySyncType(3);
			}
		}
	}
	
	public Integer getBusEntInstStaType() {
		return this.busEntInstStaType;
	}
	
	public void setBusEntInstStaType(Integer value) {
		this.busEntInstStaType = value;
	}
	
	public void setBusEntInstStaTypeCmp(Integer value) {
		if(this.busEntInstStaType != null){
			if(!this.busEntInstStaType.equals(value)){
				this.busEntInstStaType = value;
				this.setEntitySyncType(3);
			}
		}else{
			if(value != null){
				this.busEntInstStaType = value;
				this.setEntitySyncType(3);
			}
		}
	}
	
	/**
	 * busEntInstDispCount is left out, so entries with the same environment, instance and type
	 * compare equal whatever their counts. A null or foreign argument yields false.
	 */
	public boolean equals(Object o) {
		if (o instanceof AbstractBusEntInstStatisticsVo) {
			AbstractBusEntInstStatisticsVo vo = (AbstractBusEntInstStatisticsVo)o;
			
			if (!(this.getEnvId() == vo.getEnvId() || (this.getEnvId() != null && this.getEnvId().equals(vo.getEnvId())))) return false;
			
			if (!(this.getBusEntInstId() == vo.getBusEntInstId() || (this.getBusEntInstId() != null && this.getBusEntInstId().equals(vo.getBusEntInstId())))) return false;
			
			if (!(this.getBusEntInstStaType() == vo.getBusEntInstStaType() || (this.getBusEntInstStaType() != null && this.getBusEntInstStaType().equals(vo.getBusEntInstStaType())))) return false;
			
			return true;
			
		} else return false;
	}
	
	/**
	 * Adds the display count to the equals key. With matching ids and type, counts of 10 and 11
	 * make equals true but isSame false.
	 */
	public boolean isSame (Object o){
		if (o instanceof AbstractBusEntInstStatisticsVo) {
			AbstractBusEntInstStatisticsVo vo = (AbstractBusEntInstStatisticsVo)o;
			
			if (!(this.getEnvId() == vo.getEnvId() || (this.getEnvId() != null && this.getEnvId().equals(vo.getEnvId())))) return false;
			
			if (!(this.getBusEntInstId() == vo.getBusEntInstId() || (this.getBusEntInstId() != null && this.getBusEntInstId().equals(vo.getBusEntInstId())))) return false;
			
			if (!(this.getBusEntInstDispCount() == vo.getBusEntInstDispCount() || (this.getBusEntInstDispCount() != null && this.getBusEntInstDispCount().equals(vo.getBusEntInstDispCount())))) return false;
			
			if (!(this.getBusEntInstStaType() == vo.getBusEntInstStaType() || (this.getBusEntInstStaType() != null && this.getBusEntInstStaType().equals(vo.getBusEntInstStaType())))) return false;
			
			return true;
			
		} else return false;
	}
}

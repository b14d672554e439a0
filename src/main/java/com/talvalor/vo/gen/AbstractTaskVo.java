/*
 * Holds the columns of a task row as nullable fields. Each field has a getter, a plain setter and
 * a Cmp setter. The plain setters only store. Each Cmp setter stores a value only when it differs
 * from the current one, null included, and then calls setEntitySyncType(3) on the inherited
 * BasicVo state, so loading values through the Cmp setters marks the object only when some field
 * actually changes. equals compares envId and tskId alone, and isSame compares those plus every
 * other field except regUser, regStatus and regDate.
 */
package com.talvalor.vo.gen;

import java.util.Date;

/**
 * Abstract, so concrete task classes extend it and inherit these fields together with the sync
 * type that the Cmp setters write through BasicVo.
 */
public abstract class AbstractTaskVo extends BasicVo{   
	private Integer envId;
    private Integer tskId;
    private String tskName;
    private String tskDesc;
    private String imgPath;
    private Integer tskMaxDuration;
    private Integer tskAlertDuration;
    private String tskAlertType;
    private String tskFlags;
    private String tskExeTemplate;
    private String tskTitle;
    private Integer tskGruReasign;
    private Integer prjId;
    private String regUser;
    private Integer regStatus;
    private Date regDate;
    private String tskUniqueId;
    
    
    public Integer getEnvId() {
		return envId;
	}

	/**
	 * Stores without comparing and without touching the sync type; use setEnvIdCmp when a change
	 * must be recorded.
	 */
	public void setEnvId(Integer value) {
		this.envId = value;
	}
	
	/**
	 * Change-aware setter: with current 5 and input 5 nothing happens; with 5 and 7 the field
	 * becomes 7 and setEntitySyncType(3) runs; with 5 and null the field is cleared and marked,
	 * since equals(null) is false.
	 */
	public void setEnvIdCmp(Integer value){
		if(this.envId != null){
			if(!this.envId.equals(value)){
				this.envId = value;
				setEntitySyncType(3);			
			}
		}else{
			// With no current value, a null input is not a change, so nothing is stored or marked;
			// any non-null input is stored and marked.
			if(value != null){
				this.envId = value;
				setEntitySyncType(3);
			}
		}		
	}
	
	public Integer getTskId() {
		return tskId;
	}

	public void setTskId(Integer value) {
		this.tskId = value;
	}
	
	/**
	 * Same compare-then-mark rule as setEnvIdCmp, applied to the task id.
	 */
	public void setTskIdCmp(Integer value){
		if(this.tskId != null){
			if(!this.tskId.equals(value)){
				this.tskId = value;
				setEntitySyncType(3);			
			}
		}else{
			if(value != null){
				this.tskId = value;
				setEntitySyncType(3);
			}
		}		
	}
	
	public String getTskName() {
		return tskName;
	}

	public void setTskName(String value) {
		this.tskName = value;
	}
	
	/**
	 * Strings compare by content through equals, so an identical name held in a different String
	 * object does not mark the object.
	 */
	public void setTskNameCmp(String value){
		if(this.tskName != null){
			if(!this.tskName.equals(value)){
				this.tskName = value;
				setEntitySyncType(3);			
			}
		}else{
			if(value != null){
				this.tskName = value;
				setEntitySyncType(3);
			}
		}		
	}
	
	public String getTskDesc() {
		return tskDesc;
	}

	public void setTskDesc(String value) {
		this.tskDesc = value;
	}
	
	public void setTskDescCmp(String value){
		if(this.tskDesc != null){
			if(!this.tskDesc.equals(value)){
				this.tskDesc = value;
				setEntitySyncType(3);			
			}
		}else{
			if(value != null){
				this.tskDesc = value;
				setEntitySyncType(3);
			}
		}		
	}
	
	public String getImgPath() {
		return imgPath;
	}

	public void setImgPath(String value) {
		this.imgPath = value;
	}
	
	public void setImgPathCmp(String value){
		if(this.imgPath != null){
			if(!this.imgPath.equals(value)){
				this.imgPath = value;
				setEntitySyncType(3);			
			}
		}else{
			if(value != null){
				this.imgPath = value;
				setEntitySyncType(3);
			}
		}		
	}
	
	public Integer getTskMaxDuration() {
		return tskMaxDuration;
	}

	public void setTskMaxDuration(Integer value) {
		this.tskMaxDuration = value;
	}
	
	/**
	 * Integers compare through equals, so two separate boxes holding the same number, such as 300,
	 * count as unchanged.
	 */
	public void setTskMaxDurationCmp(Integer value){
		if(this.tskMaxDuration != null){
			if(!this.tskMaxDuration.equals(value)){
				this.tskMaxDuration = value;
				setEntitySyncType(3);			
			}
		}else{
			if(value != null){
				this.tskMaxDuration = value;
				setEntitySyncType(3);
			}
		}		
	}
	
	public Integer getTskAlertDuration() {
		return tskAlertDuration;
	}

	public void setTskAlertDuration(Integer value) {
		this.tskAlertDuration = value;
	}
	
	public void setTskAlertDurationCmp(Integer value){
		if(this.tskAlertDuration != null){
			if(!this.tskAlertDuration.equals(value)){
				this.tskAlertDuration = value;
				setEntitySyncType(3);			
			}
		}else{
			if(value != null){
				this.tskAlertDuration = value;
				setEntitySyncType(3);
			}
		}		
	}
	
	public String getTskAlertType() {
		return tskAlertType;
	}

	public void setTskAlertType(String value) {
		this.tskAlertType = value;
	}
	
	public void setTskAlertTypeCmp(String value){
		if(this.tskAlertType != null){
			if(!this.tskAlertType.equals(value)){
				this.tskAlertType = value;
				setEntitySyncType(3);			
			}
		}else{
			if(value != null){
				this.tskAlertType = value;
				setEntitySyncType(3);
			}
		}		
	}
	
	public String getTskFlags() {
		return tskFlags;
	}

	public void setTskFlags(String value) {
		this.tskFlags = value;
	}
	
	public void setTskFlagsCmp(String value){
		if(this.tskFlags != null){
			if(!this.tskFlags.equals(value)){
				this.tskFlags = value;
				setEntitySyncType(3);			
			}
		}else{
			if(value != null){
				this.tskFlags = value;
				setEntitySyncType(3);
			}
		}		
	}
	
	public String getTskExeTemplate() {
		return tskExeTemplate;
	}

	public void setTskExeTemplate(String value) {
		this.tskExeTemplate = value;
	}
	
	public void setTskExeTemplateCmp(String value){
		if(this.tskExeTemplate != null){
			if(!this.tskExeTemplate.equals(value)){
				this.tskExeTemplate = value;
				setEntitySyncType(3);			
			}
		}else{
			if(value != null){
				this.tskExeTemplate = value;
				setEntitySyncType(3);
			}
		}		
	}
	
	public String getTskTitle() {
		return tskTitle;
	}

	public void setTskTitle(String value) {
		this.tskTitle = value;
	}
	
	public void setTskTitleCmp(String value){
		if(this.tskTitle != null){
			if(!this.tskTitle.equals(value)){
				this.tskTitle = value;
				setEntitySyncType(3);			
			}
		}else{
			if(value != null){
				this.tskTitle = value;
				setEntitySyncType(3);
			}
		}		
	}
	
	public Integer getTskGruReasign() {
		return tskGruReasign;
	}

	public void setTskGruReasign(Integer value) {
		this.tskGruReasign = value;
	}
	
	public void setTskGruReasignCmp(Integer value){
		if(this.tskGruReasign != null){
			if(!this.tskGruReasign.equals(value)){
				this.tskGruReasign = value;
				setEntitySyncType(3);			
			}
		}else{
			if(value != null){
				this.tskGruReasign = value;
				setEntitySyncType(3);
			}
		}		
	}
	
	public Integer getPrjId() {
		return prjId;
	}

	public void setPrjId(Integer value) {
		this.prjId = value;
	}
	
	public void setPrjIdCmp(Integer value){
		if(this.prjId != null){
			if(!this.prjId.equals(value)){
				this.prjId = value;
				setEntitySyncType(3);			
			}
		}else{
			if(value != null){
				this.prjId = value;
				setEntitySyncType(3);
			}
		}		
	}
	
	public String getRegUser() {
		return regUser;
	}

	public void setRegUser(String value) {
		this.regUser = value;
	}
	
	public void setRegUserCmp(String value){
		if(this.regUser != null){
			if(!this.regUser.equals(value)){
				this.regUser = value;
				setEntitySyncType(3);			
			}
		}else{
			if(value != null){
				this.regUser = value;
				setEntitySyncType(3);
			}
		}		
	}
	
	public Integer getRegStatus() {
		return regStatus;
	}

	public void setRegStatus(Integer value) {
		this.regStatus = value;
	}
	
	public void setRegStatusCmp(Integer value){
		if(this.regStatus != null){
			if(!this.regStatus.equals(value)){
				this.regStatus = value;
				setEntitySyncType(3);			
			}
		}else{
			if(value != null){
				this.regStatus = value;
				setEntitySyncType(3);
			}
		}		
	}
	
	public Date getRegDate() {
		return regDate;
	}

	public void setRegDate(Date value) {
		this.regDate = value;
	}
	
	/**
	 * Date.equals compares the millisecond instants, so a new Date for the same instant leaves the
	 * object unmarked.
	 */
	public void setRegDateCmp(Date value){
		if(this.regDate != null){
			if(!this.regDate.equals(value)){
				this.regDate = value;
				setEntitySyncType(3);			
			}
		}else{
			if(value != null){
				this.regDate = value;
				setEntitySyncType(3);
			}
		}		
	}
	
	public String getTskUniqueId() {
		return tskUniqueId;
	}

	public void setTskUniqueId(String value) {
		this.tskUniqueId = value;
	}
	
	/**
	 * Like the other Cmp setters this returns nothing, so a caller cannot tell from the call
	 * whether the value changed.
	 */
	public void setTskUniqueIdCmp(String value){
		if(this.tskUniqueId != null){
			if(!this.tskUniqueId.equals(value)){
				this.tskUniqueId = value;
				setEntitySyncType(3);			
			}
		}else{
			if(value != null){
				this.tskUniqueId = value;
				setEntitySyncType(3);
			}
		}		
	}
		
	/**
	 * Equality rests on the two key fields envId and tskId, so equal objects may still differ in
	 * every other field. Any object that is not an AbstractTaskVo, null included, gives false.
	 */
	public boolean equals(Object obj){
        if(!(obj instanceof AbstractTaskVo))
        	return false;
        AbstractTaskVo tmpVo = (AbstractTaskVo)obj;
        // Null-safe test: identical references, including both null, pass at once; otherwise a
        // null on this side or an unequal value fails. Example: this null and other 3 fails at the
        // null check; this 3 and other null fails because 3.equals(null) is false.
        if (this.getEnvId() != tmpVo.getEnvId() && (this.getEnvId() == null || (this.getEnvId() != null && !this.getEnvId().equals(tmpVo.getEnvId())))) {return false;}
        if (this.getTskId() != tmpVo.getTskId() && (this.getTskId() == null || (this.getTskId() != null && !this.getTskId().equals(tmpVo.getTskId())))) {return false;}
        return true;
	}
	/**
	 * Full-content comparison used beside equals: same key plus the same descriptive fields.
	 * regUser, regStatus and regDate are not compared, so two tasks that differ only in those
	 * count as the same.
	 */
	public boolean isSame(Object obj){
        if(!(obj instanceof AbstractTaskVo))
        	return false;
        AbstractTaskVo tmpVo = (AbstractTaskVo)obj;
        if (this.getEnvId() != tmpVo.getEnvId() && (this.getEnvId() == null || (this.getEnvId() != null && !this.getEnvId().equals(tmpVo.getEnvId())))) {return false;}
        if (this.getTskId() != tmpVo.getTskId() && (this.getTskId() == null || (this.getTskId() != null && !this.getTskId().equals(tmpVo.getTskId())))) {return false;}
        // Each following line applies the same null-safe test as equals to one more field,
        // returning false at the first mismatch.
        if (this.getTskName() != tmpVo.getTskName() && (this.getTskName() == null || (this.getTskName() != null && !this.getTskName().equals(tmpVo.getTskName())))) {return false;}
        if (this.getTskDesc() != tmpVo.getTskDesc() && (this.getTskDesc() == null || (this.getTskDesc() != null && !this.getTskDesc().equals(tmpVo.getTskDesc())))) {return false;}
        if (this.getImgPath() != tmpVo.getImgPath() && (this.getImgPath() == null || (this.getImgPath() != null && !this.getImgPath().equals(tmpVo.getImgPath())))) {return false;}
        if (this.getTskMaxDuration() != tmpVo.getTskMaxDuration() && (this.getTskMaxDuration() == null || (this.getTskMaxDuration() != null && !this.getTskMaxDuration().equals(tmpVo.getTskMaxDuration())))) {return false;}
        if (this.getTskAlertDuration() != tmpVo.getTskAlertDuration() && (this.getTskAlertDuration() == null || (this.getTskAlertDuration() != null && !this.getTskAlertDuration().equals(tmpVo.getTskAlertDuration())))) {return false;}
        if (this.getTskAlertType() != tmpVo.getTskAlertType() && (this.getTskAlertType() == null || (this.getTskAlertType() != null && !this.getTskAlertType().equals(tmpVo.getTskAlertType())))) {return false;}
        if (this.getTskFlags() != tmpVo.getTskFlags() && (this.getTskFlags() == null || (this.getTskFlags() != null && !this.getTskFlags().equals(tmpVo.getTskFlags())))) {return false;}
        if (this.getTskExeTemplate() != tmpVo.getTskExeTemplate() && (this.getTskExeTemplate() == null || (this.getTskExeTemplate() != null && !this.getTskExeTemplate().equals(tmpVo.getTskExeTemplate())))) {return false;}
        if (this.getTskTitle() != tmpVo.getTskTitle() && (this.getTskTitle() == null || (this.getTskTitle() != null && !this.getTskTitle().equals(tmpVo.getTskTitle())))) {return false;}
        if (this.getTskGruReasign() != tmpVo.getTskGruReasign() && (this.getTskGruReasign() == null || (this.getTskGruReasign() != null && !this.getTskGruReasign().equals(tmpVo.getTskGruReasign())))) {return false;}
        if (this.getPrjId() != tmpVo.getPrjId() && (this.getPrjId() == null || (this.getPrjId() != null && !this.getPrjId().equals(tmpVo.getPrjId())))) {return false;}
        // tskUniqueId is compared last; reaching the return means every listed field matched.
        if (this.getTskUniqueId() != tmpVo.getTskUniqueId() && (this.getTskUniqueId() == null || (this.getTskUniqueId() != null && !this.getTskUniqueId().equals(tmpVo.getTskUniqueId())))) {return false;}
        return true;
	}
}

/*
 * Holds one environment record as a value object: an Integer key, seven descriptive properties and
 * three registration fields, each with a getter, a plain setter and a Cmp setter. A Cmp setter
 * assigns only when the new value differs from the current one, and then passes 3 to
 * setEntitySyncType from BasicVo. A caller that routes updates through the Cmp setters therefore
 * leaves the sync type untouched when nothing changed. equals compares the key alone, while isSame
 * compares the key and the seven properties in declaration order. Neither looks at regUser,
 * regStatus or regDate.
 */
package com.talvalor.vo.gen;

public abstract class AbstractEnvironmentVo extends BasicVo {

	//Primary Key columns. equals() depends on these fields.
	private Integer	envId;	

	//Property Fields. isSame() also compares these fields.
	private String	envName;	
	private String	envTitle;	
	private String	envDesc;	
	private Integer	envUsesEntities;	
	private Integer	lblSetId;	
	private Integer	langId;	
	private String	envFlags;	

	//Property Fields. equals() and isSame() DO NOT compare these fields.
	private String	regUser;	
	/**
	 * Its getter overrides a declaration higher in the hierarchy, so callers working through that
	 * supertype can read this value even though equals and isSame ignore it.
	 */
	private Integer	regStatus;	
	private java.util.Date	regDate;	

	public Integer	getEnvId() {
		return envId;
	}
	/**
	 * Assigns directly and never calls setEntitySyncType, even when the value changes; setEnvIdCmp
	 * is the variant that records a change.
	 */
	public void	setEnvId(Integer newValue) {
		this.envId = newValue;
	}
	/**
	 * Assigns and passes 3 to setEntitySyncType only on a real change: with envId 5,
	 * setEnvIdCmp(5) does nothing, while setEnvIdCmp(7) or setEnvIdCmp(null) assigns and marks.
	 * The comparison uses Integer.equals, so two distinct Integer objects holding 1000 count as
	 * unchanged.
	 */
	public void	setEnvIdCmp(Integer newValue) {
		if(envId!= null) {
			if(! envId.equals(newValue)){
				envId= newValue;
				setEntitySyncType(3);
			}
		}else if(newValue!=null){
				envId= newValue;
		    	setEntitySyncType(3);
		}
	}
	public String	getEnvName() {
		return envName;
	}
	public void	setEnvName(String newValue) {
		this.envName = newValue;
	}
	public void	setEnvNameCmp(String newValue) {
		if(envName!= null) {
			if(! envName.equals(newValue)){
				envName= newValue;
				setEntitySyncType(3);
			}
		}else if(newValue!=null){
				envName= newValue;
		    	setEntitySyncType(3);
		}
	}
	public String	getEnvTitle() {
		return envTitle;
	}
	public void	setEnvTitle(String newValue) {
		this.envTitle = newValue;
	}
	public void	setEnvTitleCmp(String newValue) {
		if(envTitle!= null) {
			if(! envTitle.equals(newValue)){
				envTitle= newValue;
				setEntitySyncType(3);
			}
		}else if(newValue!=null){
				envTitle= newValue;
		    	setEntitySyncType(3);
		}
	}
	public String	getEnvDesc() {
		return envDesc;
	}
	public void	setEnvDesc(String newValue) {
		this.envDesc = newValue;
	}
	public void	setEnvDescCmp(String newValue) {
		if(envDesc!= null) {
			if(! envDesc.equals(newValue)){
				envDesc= newValue;
				setEntitySyncType(3);
			}
		}else if(newValue!=null){
				envDesc= newValue;
		    	setEntitySyncType(3);
		}
	}
	public Integer	getEnvUsesEntities() {
		return envUsesEntities;
	}
	public void	setEnvUsesEntities(Integer newValue) {
		this.envUsesEntities = newValue;
	}
	public void	setEnvUsesEntitiesCmp(Integer newValue) {
		if(envUsesEntities!= null) {
			if(! envUsesEntities.equals(newValue)){
				envUsesEntities= newValue;
				setEntitySyncType(3);
			}
		}else if(newValue!=null){
				envUsesEntities= newValue;
		    	setEntitySyncType(3);
		}
	}
	public Integer	getLblSetId() {
		return lblSetId;
	}
	public void	setLblSetId(Integer newValue) {
		this.lblSetId = newValue;
	}
	public void	setLblSetIdCmp(Integer newValue) {
		if(lblSetId!= null) {
			if(! lblSetId.equals(newValue)){
				lblSetId= newValue;
				setEntitySyncType(3);
			}
		}else if(newValue!=null){
				lblSetId= newValue;
		    	setEntitySyncType(3);
		}
	}
	public Integer	getLangId() {
		return langId;
	}
	public void	setLangId(Integer newValue) {
		this.langId = newValue;
	}
	public void	setLangIdCmp(Integer newValue) {
		if(langId!= null) {
			if(! langId.equals(newValue)){
				langId= newValue;
				setEntitySyncType(3);
			}
		}else if(newValue!=null){
				langId= newValue;
		    	setEntitySyncType(3);
		}
	}
	public String	getEnvFlags() {
		return envFlags;
	}
	public void	setEnvFlags(String newValue) {
		this.envFlags = newValue;
	}
	public void	setEnvFlagsCmp(String newValue) {
		if(envFlags!= null) {
			if(! envFlags.equals(newValue)){
				envFlags= newValue;
				setEntitySyncType(3);
			}
		}else if(newValue!=null){
				envFlags= newValue;
		    	setEntitySyncType(3);
		}
	}
	public String	getRegUser() {
		return regUser;
	}
	public void	setRegUser(String newValue) {
		this.regUser = newValue;
	}
	/**
	 * The registration fields follow the same change rule, so a Cmp update to them still calls
	 * setEntitySyncType(3) although neither equals nor isSame compares them.
	 */
	public void	setRegUserCmp(String newValue) {
		if(regUser!= null) {
			if(! regUser.equals(newValue)){
				regUser= newValue;
				setEntitySyncType(3);
			}
		}else if(newValue!=null){
				regUser= newValue;
		    	setEntitySyncType(3);
		}
	}
	@Override
	public Integer	getRegStatus() {
		return regStatus;
	}
	public void	setRegStatus(Integer newValue) {
		this.regStatus = newValue;
	}
	public void	setRegStatusCmp(Integer newValue) {
		if(regStatus!= null) {
			if(! regStatus.equals(newValue)){
				regStatus= newValue;
				setEntitySyncType(3);
			}
		}else if(newValue!=null){
				regStatus= newValue;
		    	setEntitySyncType(3);
		}
	}
	public java.util.Date	getRegDate() {
		return regDate;
	}
	public void	setRegDate(java.util.Date newValue) {
		this.regDate = newValue;
	}
	/**
	 * Date.equals compares millisecond timestamps, so a different Date object for the same instant
	 * counts as unchanged.
	 */
	public void	setRegDateCmp(java.util.Date newValue) {
		if(regDate!= null) {
			if(! regDate.equals(newValue)){
				regDate= newValue;
				setEntitySyncType(3);
			}
		}else if(newValue!=null){
				regDate= newValue;
		    	setEntitySyncType(3);
		}
	}
	/**
	 * Two instances are equal when their envId values match; every other field is ignored, and the
	 * argument may be any subclass of this class. A null argument fails the instanceof test and
	 * gives false.
	 */
	@Override
	public boolean equals(Object obj_) {
		if (obj_ instanceof AbstractEnvironmentVo) {
			AbstractEnvironmentVo abstractVo = (AbstractEnvironmentVo) obj_;
				// The reference check lets identical Integers and the null-null pair pass.
				// Otherwise a null envId here fails at once, and a non-null one fails unless
				// Integer.equals matches, which also covers a null envId on the other side.
				if(this.getEnvId() != abstractVo.getEnvId() && (this.getEnvId() ==null || (this.getEnvId() !=null && !this.getEnvId().equals(abstractVo.getEnvId())))){ 
					return false;
				}
			return true;
		} else {
			return false;
		}
	}
	/**
	 * Extends equals with the seven property fields, using the same null rule for each and
	 * returning false at the first field that differs.
	 */
	@Override
	public boolean isSame(Object obj_) {
		if (obj_ instanceof AbstractEnvironmentVo) {
			AbstractEnvironmentVo abstractVo = (AbstractEnvironmentVo) obj_;
				if(this.getEnvId() != abstractVo.getEnvId() && (this.getEnvId() ==null || (this.getEnvId() !=null && !this.getEnvId().equals(abstractVo.getEnvId())))){ 
					return false;
				}
				// String.equals is case-sensitive, so envName values that differ only in letter
				// case make the objects not the same.
				if(this.getEnvName() != abstractVo.getEnvName() && (this.getEnvName() ==null || (this.getEnvName() !=null && !this.getEnvName().equals(abstractVo.getEnvName())))){ 
					return false;
				}
				if(this.getEnvTitle() != abstractVo.getEnvTitle() && (this.getEnvTitle() ==null || (this.getEnvTitle() !=null && !this.getEnvTitle().equals(abstractVo.getEnvTitle())))){ 
					return false;
				}
				if(this.getEnvDesc() != abstractVo.getEnvDesc() && (this.getEnvDesc() ==null || (this.getEnvDesc() !=null && !this.getEnvDesc().equals(abstractVo.getEnvDesc())))){ 
					return false;
				}
				if(this.getEnvUsesEntities() != abstractVo.getEnvUsesEntities() && (this.getEnvUsesEntities() ==null || (this.getEnvUsesEntities() !=null && !this.getEnvUsesEntities().equals(abstractVo.getEnvUsesEntities())))){ 
					return false;
				}
				if(this.getLblSetId() != abstractVo.getLblSetId() && (this.getLblSetId() ==null || (this.getLblSetId() !=null && !this.getLblSetId().equals(abstractVo.getLblSetId())))){ 
					return false;
				}
				if(this.getLangId() != abstractVo.getLangId() && (this.getLangId() ==null || (this.getLangId() !=null && !this.getLangId().equals(abstractVo.getLangId())))){ 
					return false;
				}
				if(this.getEnvFlags() != abstractVo.getEnvFlags() && (this.getEnvFlags() ==null || (this.getEnvFlags() !=null && !this.getEnvFlags().equals(abstractVo.getEnvFlags())))){ 
					return false;
				}
			return true;
		} else {
			return false;
		}
	}

}

/*
 * Holds one business-class record as nullable wrapper fields, from ids and names to executable,
 * view, URL and several text data fields. Each field has a plain setter that always assigns and a
 * Cmp setter that assigns and calls setEntitySyncType(3) only on a real change. equals and
 * hashCode both use just envId and busClaId, so that pair acts as a record's identity in hashed
 * collections. isSame compares every field except regUser, regStatus and regDate, so it reports
 * whether content differs while ignoring registration data.
 */
package com.talvalor.vo.gen;

import java.util.Date;

/**
 * All fields are null until set. The Cmp setters treat null as a real value, so clearing a field
 * counts as a change.
 */
public abstract class AbstractBusinessClassesVo extends BasicVo {

	private Integer envId;
	private Integer busClaId;
	private String busClaName;
	private String busClaDesc;
	private String busClaType;
	private String busClaExecutable;
	private Integer dbConId;
	private String regUser;
	private Integer regStatus;
	private Date regDate;
	private String busClaClassType;
	private String busClaView;
	private String busClaUrl;
	private String busClaTskDat;
	private String busClaExeFrm;
	private String busClaProDat;
	private String busClaEntDat;

	public Integer getEnvId(){
		return envId;
	}
	
	public void setEnvId(Integer value){
		this.envId = value;
	}

	/**
	 * With envId 4, passing 4 leaves both the field and the sync type untouched, while passing 9
	 * or null assigns and marks type 3. With envId null, only a non-null argument assigns and
	 * marks. Two nulls never mark.
	 */
	public void setEnvIdCmp(Integer value){
		if (envId != null) {
			if (!envId.equals(value)) {
				envId = value;
				setEntitySyncType(3);
			}
		} else if (value != null) {
			envId = value;
			setEntitySyncType(3);
		}
	}

	public Integer getBusClaId(){
		return busClaId;
	}
	
	public void setBusClaId(Integer value){
		this.busClaId = value;
	}

	/**
	 * busClaId is one of the two identity fields, so changing it through either setter also
	 * changes equals and hashCode. Changing it while the record sits in a HashSet or serves as a
	 * HashMap key leaves the record in the wrong bucket.
	 */
	public void setBusClaIdCmp(Integer value){
		if (busClaId != null) {
			if (!busClaId.equals(value)) {
				busClaId = value;
				setEntitySyncType(3);
			}
		} else if (value != null) {
			busClaId = value;
			setEntitySyncType(3);
		}
	}

	public String getBusClaName(){
		return busClaName;
	}
	
	public void setBusClaName(String value){
		this.busClaName = value;
	}

	/**
	 * Uses the same change test as setEnvIdCmp with String.equals. busClaName is compared by
	 * isSame but not by equals.
	 */
	public void setBusClaNameCmp(String value){
		if (busClaName!= null) {
			if (!busClaName.equals(value)) {
				busClaName = value;
				setEntitySyncType(3);
			}
		} else if (value != null) {
			busClaName = value;
			setEntitySyncType(3);
		}
	}

	public String getBusClaDesc(){
		return busClaDesc;
	}
	
	public void setBusClaDesc(String value){
		this.busClaDesc = value;
	}

	public void setBusClaDescCmp(String value){
		if (busClaDesc!= null) {
			if (!busClaDesc.equals(value)) {
				busClaDesc = value;
				setEntitySyncType(3);
			}
		} else if (value != null) {
			busClaDesc = value;
			setEntitySyncType(3);
		}
	}

	public String getBusClaType(){
		return busClaType;
	}
	
	public void setBusClaType(String value){
		this.busClaType = value;
	}

	public void setBusClaTypeCmp(String value){
		if (busClaType!= null) {
			if (!busClaType.equals(value)) {
				busClaType = value;
				setEntitySyncType(3);
			}
		} else if (value != null) {
			busClaType = value;
			setEntitySyncType(3);
		}
	}

	public String getBusClaExecutable(){
		return busClaExecutable;
	}
	
	public void setBusClaExecutable(String value){
		this.busClaExecutable = value;
	}

	public void setBusClaExecutableCmp(String value){
		if (busClaExecutable!= null) {
			if (!busClaExecutable.equals(value)) {
				busClaExecutable = value;
				setEntitySyncType(3);
			}
		} else if (value != null) {
			busClaExecutable = value;
			setEntitySyncType(3);
		}
	}

	public Integer getDbConId(){
		return dbConId;
	}
	
	public void setDbConId(Integer value){
		this.dbConId = value;
	}

	/**
	 * isSame compares dbConId but equals does not, so changing it alters the content comparison
	 * without changing identity.
	 */
	public void setDbConIdCmp(Integer value){
		if (dbConId != null) {
			if (!dbConId.equals(value)) {
				dbConId = value;
				setEntitySyncType(3);
			}
		} else if (value != null) {
			dbConId = value;
			setEntitySyncType(3);
		}
	}

	public String getRegUser(){
		return regUser;
	}
	
	public void setRegUser(String value){
		this.regUser = value;
	}

	public void setRegUserCmp(String value){
		if (regUser!= null) {
			if (!regUser.equals(value)) {
				regUser = value;
				setEntitySyncType(3);
			}
		} else if (value != null) {
			regUser = value;
			setEntitySyncType(3);
		}
	}

	@Override
	public Integer getRegStatus(){
		return regStatus;
	}
	
	public void setRegStatus(Integer value){
		this.regStatus = value;
	}

	/**
	 * Changes to regStatus, regUser or regDate are still marked with sync type 3, even though
	 * isSame ignores them.
	 */
	public void setRegStatusCmp(Integer value){
		if (regStatus != null) {
			if (!regStatus.equals(value)) {
				regStatus = value;
				setEntitySyncType(3);
			}
		} else if (value != null) {
			regStatus = value;
			setEntitySyncType(3);
		}
	}

	public Date getRegDate(){
		return regDate;
	}
	
	public void setRegDate(Date value){
		this.regDate = value;
	}

	/**
	 * Date.equals compares millisecond time, so a different Date object for the same instant is
	 * not treated as a change.
	 */
	public void setRegDateCmp(Date value){
		if (regDate!= null) {
			if (!regDate.equals(value)) {
				regDate = value;
				setEntitySyncType(3);
			}
		} else if (value != null) {
			regDate = value;
			setEntitySyncType(3);
		}
	}

	public String getBusClaClassType(){
		return busClaClassType;
	}
	
	public void setBusClaClassType(String value){
		this.busClaClassType = value;
	}

	public void setBusClaClassTypeCmp(String value){
		if (busClaClassType!= null) {
			if (!busClaClassType.equals(value)) {
				busClaClassType = value;
				setEntitySyncType(3);
			}
		} else if (value != null) {
			busClaClassType = value;
			setEntitySyncType(3);
		}
	}

	public String getBusClaView(){
		return busClaView;
	}
	
	public void setBusClaView(String value){
		this.busClaView = value;
	}

	public void setBusClaViewCmp(String value){
		if (busClaView!= null) {
			if (!busClaView.equals(value)) {
				busClaView = value;
				setEntitySyncType(3);
			}
		} else if (value != null) {
			busClaView = value;
			setEntitySyncType(3);
		}
	}

	public String getBusClaUrl(){
		return busClaUrl;
	}
	
	public void setBusClaUrl(String value){
		this.busClaUrl = value;
	}

	public void setBusClaUrlCmp(String value){
		if (busClaUrl!= null) {
			if (!busClaUrl.equals(value)) {
				busClaUrl = value;
				setEntitySyncType(3);
			}
		} else if (value != null) {
			busClaUrl = value;
			setEntitySyncType(3);
		}
	}

	public String getBusClaTskDat(){
		return busClaTskDat;
	}
	
	public void setBusClaTskDat(String value){
		this.busClaTskDat = value;
	}

	/**
	 * Follows the same rule as the other Cmp setters. The comparison is exact String.equals, so
	 * text that differs only in whitespace or case counts as a change.
	 */
	public void setBusClaTskDatCmp(String value){
		if (busClaTskDat!= null) {
			if (!busClaTskDat.equals(value)) {
				busClaTskDat = value;
				setEntitySyncType(3);
			}
		} else if (value != null) {
			busClaTskDat = value;
			setEntitySyncType(3);
		}
	}

	public String getBusClaExeFrm(){
		return busClaExeFrm;
	}
	
	public void setBusClaExeFrm(String value){
		this.busClaExeFrm = value;
	}

	public void setBusClaExeFrmCmp(String value){
		if (busClaExeFrm!= null) {
			if (!busClaExeFrm.equals(value)) {
				busClaExeFrm = value;
				setEntitySyncType(3);
			}
		} else if (value != null) {
			busClaExeFrm = value;
			setEntitySyncType(3);
		}
	}

	public String getBusClaProDat(){
		return busClaProDat;
	}
	
	public void setBusClaProDat(String value){
		this.busClaProDat = value;
	}

	public void setBusClaProDatCmp(String value){
		if (busClaProDat!= null) {
			if (!busClaProDat.equals(value)) {
				busClaProDat = value;
				setEntitySyncType(3);
			}
		} else if (value != null) {
			busClaProDat = value;
			setEntitySyncType(3);
		}
	}

	public String getBusClaEntDat(){
		return busClaEntDat;
	}
	
	public void setBusClaEntDat(String value){
		this.busClaEntDat = value;
	}

	public void setBusClaEntDatCmp(String value){
		if (busClaEntDat!= null) {
			if (!busClaEntDat.equals(value)) {
				busClaEntDat = value;
				setEntitySyncType(3);
			}
		} else if (value != null) {
			busClaEntDat = value;
			setEntitySyncType(3);
		}
	}


	/************************************************************
	 * JAVA SPECIFIC CODE BLOCK
	 ***********************************************************/

	/**
	 * Java equals()
	 * Generates an equals object on uniqueid.
	 */
	@Override
	public boolean equals(Object obj) {

		// Each key matches when both references are equal, which covers two nulls, or when this
		// side is non-null and equals the other. A null obj or an unrelated type fails instanceof
		// and returns false. Any two subclasses of this type with the same keys compare equal.
		if (obj instanceof AbstractBusinessClassesVo) {
			AbstractBusinessClassesVo that = (AbstractBusinessClassesVo)obj;
			if (!(this.getEnvId() == that.getEnvId() || (this.getEnvId()!= null && this.getEnvId().equals(that.getEnvId())))) {
				return false;
			}
			if (!(this.getBusClaId() == that.getBusClaId() || (this.getBusClaId()!= null && this.getBusClaId().equals(that.getBusClaId())))) {
				return false;
			}
			return true;
		}
		return false;
	}


	/**
	 * Java hashCode()
	 * Generates a hash code on uniqueid, consistent with equals.
	 */
	@Override
	public int hashCode() {
		// Combines the same two keys as equals using the 17 and 31 scheme, with a null key adding
		// 0. For envId 1 and busClaId 2 the result is (17*31+1)*31+2 = 16370, and two null keys
		// give 16337.
		int result = 17;
		result = 31 * result + (getEnvId() == null ? 0 : getEnvId().hashCode());
		result = 31 * result + (getBusClaId() == null ? 0 : getBusClaId().hashCode());
		return result;
	}


	/**
	 * Java isSame()
	 * Check the fields other than the registration data to determine the object equal.
	 */
	@Override
	public boolean isSame(Object obj) {

		// Repeats the key checks of equals, then checks each content field in declaration order
		// and returns false at the first mismatch.
		if (obj instanceof AbstractBusinessClassesVo) {
			AbstractBusinessClassesVo that = (AbstractBusinessClassesVo)obj;
			if (!(this.getEnvId() == that.getEnvId() || (this.getEnvId()!= null && this.getEnvId().equals(that.getEnvId())))) {
				return false;
			}
			if (!(this.getBusClaId() == that.getBusClaId() || (this.getBusClaId()!= null && this.getBusClaId().equals(that.getBusClaId())))) {
				return false;
			}
			if (!(this.getBusClaName()== that.getBusClaName() || (this.getBusClaName()!= null && this.getBusClaName().equals(that.getBusClaName())))) {
				return false;
			}
			if (!(this.getBusClaDesc()== that.getBusClaDesc() || (this.getBusClaDesc()!= null && this.getBusClaDesc().equals(that.getBusClaDesc())))) {
				return false;
			}
			if (!(this.getBusClaType()== that.getBusClaType() || (this.getBusClaType()!= null && this.getBusClaType().equals(that.getBusClaType())))) {
				return false;
			}
			if (!(this.getBusClaExecutable()== that.getBusClaExecutable() || (this.getBusClaExecutable()!= null && this.getBusClaExecutable().equals(that.getBusClaExecutable())))) {
				return false;
			}
			// dbConId is the only Integer among the content fields. Using == on two Integer
			// objects compares references, so the equals call is what catches equal values held in
			// different objects.
			if (!(this.getDbConId() == that.getDbConId() || (this.getDbConId()!= null && this.getDbConId().equals(that.getDbConId())))) {
				return false;
			}
			if (!(this.getBusClaClassType()== that.getBusClaClassType() || (this.getBusClaClassType()!= null && this.getBusClaClassType().equals(that.getBusClaClassType())))) {
				return false;
			}
			if (!(this.getBusClaView()== that.getBusClaView() || (this.getBusClaView()!= null && this.getBusClaView().equals(that.getBusClaView())))) {
				return false;
			}
			if (!(this.getBusClaUrl()== that.getBusClaUrl() || (this.getBusClaUrl()!= null && this.getBusClaUrl().equals(that.getBusClaUrl())))) {
				return false;
			}
			if (!(this.getBusClaTskDat()== that.getBusClaTskDat() || (this.getBusClaTskDat()!= null && this.getBusClaTskDat().equals(that.getBusClaTskDat())))) {
				return false;
			}
			if (!(this.getBusClaExeFrm()== that.getBusClaExeFrm() || (this.getBusClaExeFrm()!= null && this.getBusClaExeFrm().equals(that.getBusClaExeFrm())))) {
				return false;
			}
			if (!(this.getBusClaProDat()== that.getBusClaProDat() || (this.getBusClaProDat()!= null && this.getBusClaProDat().equals(that.getBusClaProDat())))) {
				return false;
			}
			if (!(this.getBusClaEntDat()== that.getBusClaEntDat() || (this.getBusClaEntDat()!= null && this.getBusClaEntDat().equals(that.getBusClaEntDat())))) {
				return false;
			}
			// Reached only when all fourteen compared fields match.
			return true;
		}
		return false;
	}

}

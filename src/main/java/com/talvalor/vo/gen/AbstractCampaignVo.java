/*
 * Holds one campaign record on top of BasicVo: an envId and cmpId pair, sixteen further campaign
 * fields, and registration user, status and date. Every field has a plain setter that just assigns
 * and a Cmp setter that also calls setEntitySyncType(3) when the stored value really changes, so
 * loading and editing can be told apart. equals identifies a campaign by the envId and cmpId pair,
 * while isSame compares those plus the sixteen campaign fields, leaving out only the three
 * registration fields.
 */
package com.talvalor.vo.gen;

/**
 * Abstract, so only subclasses are instantiated; BasicVo provides setEntitySyncType and the
 * getRegStatus declaration overridden below.
 */
public abstract class AbstractCampaignVo extends BasicVo {
	/**
	 * envId and cmpId together form the key equals compares, so the same cmpId under two different
	 * envIds gives two unequal campaigns.
	 */
	private java.lang.Integer envId;
	private java.lang.Integer cmpId;
	private java.lang.String cmpName;
	private java.lang.String cmpDescription;
	private java.lang.Integer cmpSource;
	private java.lang.String cmpSrcImage;
	private java.lang.String cmpSrcCode;
	private java.lang.String cmpUrl;
	private java.lang.Integer cmpUrlTarget;
	private java.lang.String cmpModules;
	private java.lang.String cmpFlags;
	private java.lang.Integer cmpWeight;
	/**
	 * cmpClickCost and cmpAmountPaid are compared with Double.equals, which matches bit patterns:
	 * 0.0 against -0.0 differs, NaN against NaN matches.
	 */
	private java.lang.Double cmpClickCost;
	private java.lang.Integer cmpClickAmount;
	private java.lang.Double cmpAmountPaid;
	private java.lang.Integer cmpLocation;
	/**
	 * regUser, regStatus and regDate have Cmp setters that flag changes, yet neither equals nor
	 * isSame reads them.
	 */
	private java.lang.String regUser;
	private java.lang.Integer regStatus;
	private java.util.Date regDate;
	private java.lang.String cmpWeekdays;
	private java.lang.String cmpConditions;


	public java.lang.Integer getEnvId(){
		return envId;
	}
	/**
	 * Plain setters assign without calling setEntitySyncType, so nothing set through them is
	 * flagged as a change.
	 */
	public void setEnvId(java.lang.Integer _envId){
		envId = _envId;
	}
	/**
	 * Example: holding envId 2, setEnvIdCmp(3) stores 3 and flags sync type 3; a second
	 * setEnvIdCmp(3) then finds equal values and does nothing. Holding 2 and passing null clears
	 * the field and flags.
	 */
	public void setEnvIdCmp(java.lang.Integer _envId){
		if (this.envId != null) {
			if (!this.envId.equals(_envId)) {
				this.envId = _envId;
				this.setEntitySyncType(3);
			}
		} else {
			if (_envId != null) {
				this.envId = _envId;
				this.setEntitySyncType(3);
			}
		}
	}

	public java.lang.Integer getCmpId(){
		return cmpId;
	}
	public void setCmpId(java.lang.Integer _cmpId){
		cmpId = _cmpId;
	}
	/**
	 * Changing cmpId changes the key equals uses, so lookups that rely on equals, such as
	 * List.indexOf, match by the new pair afterwards.
	 */
	public void setCmpIdCmp(java.lang.Integer _cmpId){
		if (this.cmpId != null) {
			if (!this.cmpId.equals(_cmpId)) {
				this.cmpId = _cmpId;
				this.setEntitySyncType(3);
			}
		} else {
			if (_cmpId != null) {
				this.cmpId = _cmpId;
				this.setEntitySyncType(3);
			}
		}
	}

	public java.lang.String getCmpName(){
		return cmpName;
	}
	public void setCmpName(java.lang.String _cmpName){
		cmpName = _cmpName;
	}
	/**
	 * String comparison is exact and case-sensitive: "Summer" to "summer" flags a change, an equal
	 * string held in another object does not.
	 */
	public void setCmpNameCmp(java.lang.String _cmpName){
		if (this.cmpName != null) {
			if (!this.cmpName.equals(_cmpName)) {
				this.cmpName = _cmpName;
				this.setEntitySyncType(3);
			}
		} else {
			if (_cmpName != null) {
				this.cmpName = _cmpName;
				this.setEntitySyncType(3);
			}
		}
	}

	public java.lang.String getCmpDescription(){
		return cmpDescription;
	}
	public void setCmpDescription(java.lang.String _cmpDescription){
		cmpDescription = _cmpDescription;
	}
	public void setCmpDescriptionCmp(java.lang.String _cmpDescription){
		if (this.cmpDescription != null) {
			if (!this.cmpDescription.equals(_cmpDescription)) {
				this.cmpDescription = _cmpDescription;
				this.setEntitySyncType(3);
			}
		} else {
			if (_cmpDescription != null) {
				this.cmpDescription = _cmpDescription;
				this.setEntitySyncType(3);
			}
		}
	}

	public java.lang.Integer getCmpSource(){
		return cmpSource;
	}
	public void setCmpSource(java.lang.Integer _cmpSource){
		cmpSource = _cmpSource;
	}
	public void setCmpSourceCmp(java.lang.Integer _cmpSource){
		if (this.cmpSource != null) {
			if (!this.cmpSource.equals(_cmpSource)) {
				this.cmpSource = _cmpSource;
				this.setEntitySyncType(3);
			}
		} else {
			if (_cmpSource != null) {
				this.cmpSource = _cmpSource;
				this.setEntitySyncType(3);
			}
		}
	}

	public java.lang.String getCmpSrcImage(){
		return cmpSrcImage;
	}
	public void setCmpSrcImage(java.lang.String _cmpSrcImage){
		cmpSrcImage = _cmpSrcImage;
	}
	public void setCmpSrcImageCmp(java.lang.String _cmpSrcImage){
		if (this.cmpSrcImage != null) {
			if (!this.cmpSrcImage.equals(_cmpSrcImage)) {
				this.cmpSrcImage = _cmpSrcImage;
				this.setEntitySyncType(3);
			}
		} else {
			if (_cmpSrcImage != null) {
				this.cmpSrcImage = _cmpSrcImage;
				this.setEntitySyncType(3);
			}
		}
	}

	public java.lang.String getCmpSrcCode(){
		return cmpSrcCode;
	}
	public void setCmpSrcCode(java.lang.String _cmpSrcCode){
		cmpSrcCode = _cmpSrcCode;
	}
	public void setCmpSrcCodeCmp(java.lang.String _cmpSrcCode){
		if (this.cmpSrcCode != null) {
			if (!this.cmpSrcCode.equals(_cmpSrcCode)) {
				this.cmpSrcCode = _cmpSrcCode;
				this.setEntitySyncType(3);
			}
		} else {
			if (_cmpSrcCode != null) {
				this.cmpSrcCode = _cmpSrcCode;
				this.setEntitySyncType(3);
			}
		}
	}

	public java.lang.String getCmpUrl(){
		return cmpUrl;
	}
	public void setCmpUrl(java.lang.String _cmpUrl){
		cmpUrl = _cmpUrl;
	}
	public void setCmpUrlCmp(java.lang.String _cmpUrl){
		if (this.cmpUrl != null) {
			if (!this.cmpUrl.equals(_cmpUrl)) {
				this.cmpUrl = _cmpUrl;
				this.setEntitySyncType(3);
			}
		} else {
			if (_cmpUrl != null) {
				this.cmpUrl = _cmpUrl;
				this.setEntitySyncType(3);
			}
		}
	}

	public java.lang.Integer getCmpUrlTarget(){
		return cmpUrlTarget;
	}
	public void setCmpUrlTarget(java.lang.Integer _cmpUrlTarget){
		cmpUrlTarget = _cmpUrlTarget;
	}
	public void setCmpUrlTargetCmp(java.lang.Integer _cmpUrlTarget){
		if (this.cmpUrlTarget != null) {
			if (!this.cmpUrlTarget.equals(_cmpUrlTarget)) {
				this.cmpUrlTarget = _cmpUrlTarget;
				this.setEntitySyncType(3);
			}
		} else {
			if (_cmpUrlTarget != null) {
				this.cmpUrlTarget = _cmpUrlTarget;
				this.setEntitySyncType(3);
			}
		}
	}

	public java.lang.String getCmpModules(){
		return cmpModules;
	}
	public void setCmpModules(java.lang.String _cmpModules){
		cmpModules = _cmpModules;
	}
	public void setCmpModulesCmp(java.lang.String _cmpModules){
		if (this.cmpModules != null) {
			if (!this.cmpModules.equals(_cmpModules)) {
				this.cmpModules = _cmpModules;
				this.setEntitySyncType(3);
			}
		} else {
			if (_cmpModules != null) {
				this.cmpModules = _cmpModules;
				this.setEntitySyncType(3);
			}
		}
	}

	public java.lang.String getCmpFlags(){
		return cmpFlags;
	}
	public void setCmpFlags(java.lang.String _cmpFlags){
		cmpFlags = _cmpFlags;
	}
	public void setCmpFlagsCmp(java.lang.String _cmpFlags){
		if (this.cmpFlags != null) {
			if (!this.cmpFlags.equals(_cmpFlags)) {
				this.cmpFlags = _cmpFlags;
				this.setEntitySyncType(3);
			}
		} else {
			if (_cmpFlags != null) {
				this.cmpFlags = _cmpFlags;
				this.setEntitySyncType(3);
			}
		}
	}

	public java.lang.Integer getCmpWeight(){
		return cmpWeight;
	}
	public void setCmpWeight(java.lang.Integer _cmpWeight){
		cmpWeight = _cmpWeight;
	}
	public void setCmpWeightCmp(java.lang.Integer _cmpWeight){
		if (this.cmpWeight != null) {
			if (!this.cmpWeight.equals(_cmpWeight)) {
				this.cmpWeight = _cmpWeight;
				this.setEntitySyncType(3);
			}
		} else {
			if (_cmpWeight != null) {
				this.cmpWeight = _cmpWeight;
				this.setEntitySyncType(3);
			}
		}
	}

	public java.lang.Double getCmpClickCost(){
		return cmpClickCost;
	}
	public void setCmpClickCost(java.lang.Double _cmpClickCost){
		cmpClickCost = _cmpClickCost;
	}
	/**
	 * Holding 0.25 and passing a separately boxed 0.25 leaves the field untouched, since equals
	 * compares values rather than objects.
	 */
	public void setCmpClickCostCmp(java.lang.Double _cmpClickCost){
		if (this.cmpClickCost != null) {
			if (!this.cmpClickCost.equals(_cmpClickCost)) {
				this.cmpClickCost = _cmpClickCost;
				this.setEntitySyncType(3);
			}
		} else {
			if (_cmpClickCost != null) {
				this.cmpClickCost = _cmpClickCost;
				this.setEntitySyncType(3);
			}
		}
	}

	public java.lang.Integer getCmpClickAmount(){
		return cmpClickAmount;
	}
	public void setCmpClickAmount(java.lang.Integer _cmpClickAmount){
		cmpClickAmount = _cmpClickAmount;
	}
	public void setCmpClickAmountCmp(java.lang.Integer _cmpClickAmount){
		if (this.cmpClickAmount != null) {
			if (!this.cmpClickAmount.equals(_cmpClickAmount)) {
				this.cmpClickAmount = _cmpClickAmount;
				this.setEntitySyncType(3);
			}
		} else {
			if (_cmpClickAmount != null) {
				this.cmpClickAmount = _cmpClickAmount;
				this.setEntitySyncType(3);
			}
		}
	}

	public java.lang.Double getCmpAmountPaid(){
		return cmpAmountPaid;
	}
	public void setCmpAmountPaid(java.lang.Double _cmpAmountPaid){
		cmpAmountPaid = _cmpAmountPaid;
	}
	/**
	 * Holding null and passing 0.0 stores zero and flags, so a zero amount stays distinct from an
	 * unset one.
	 */
	public void setCmpAmountPaidCmp(java.lang.Double _cmpAmountPaid){
		if (this.cmpAmountPaid != null) {
			if (!this.cmpAmountPaid.equals(_cmpAmountPaid)) {
				this.cmpAmountPaid = _cmpAmountPaid;
				this.setEntitySyncType(3);
			}
		} else {
			if (_cmpAmountPaid != null) {
				this.cmpAmountPaid = _cmpAmountPaid;
				this.setEntitySyncType(3);
			}
		}
	}

	public java.lang.Integer getCmpLocation(){
		return cmpLocation;
	}
	public void setCmpLocation(java.lang.Integer _cmpLocation){
		cmpLocation = _cmpLocation;
	}
	public void setCmpLocationCmp(java.lang.Integer _cmpLocation){
		if (this.cmpLocation != null) {
			if (!this.cmpLocation.equals(_cmpLocation)) {
				this.cmpLocation = _cmpLocation;
				this.setEntitySyncType(3);
			}
		} else {
			if (_cmpLocation != null) {
				this.cmpLocation = _cmpLocation;
				this.setEntitySyncType(3);
			}
		}
	}

	public java.lang.String getRegUser(){
		return regUser;
	}
	public void setRegUser(java.lang.String _regUser){
		regUser = _regUser;
	}
	public void setRegUserCmp(java.lang.String _regUser){
		if (this.regUser != null) {
			if (!this.regUser.equals(_regUser)) {
				this.regUser = _regUser;
				this.setEntitySyncType(3);
			}
		} else {
			if (_regUser != null) {
				this.regUser = _regUser;
				this.setEntitySyncType(3);
			}
		}
	}

	/**
	 * Overrides BasicVo's declaration, so code holding this object as a BasicVo reads this field's
	 * status.
	 */
	@Override
	public java.lang.Integer getRegStatus(){
		return regStatus;
	}
	public void setRegStatus(java.lang.Integer _regStatus){
		regStatus = _regStatus;
	}
	public void setRegStatusCmp(java.lang.Integer _regStatus){
		if (this.regStatus != null) {
			if (!this.regStatus.equals(_regStatus)) {
				this.regStatus = _regStatus;
				this.setEntitySyncType(3);
			}
		} else {
			if (_regStatus != null) {
				this.regStatus = _regStatus;
				this.setEntitySyncType(3);
			}
		}
	}

	public java.util.Date getRegDate(){
		return regDate;
	}
	public void setRegDate(java.util.Date _regDate){
		regDate = _regDate;
	}
	/**
	 * Date.equals compares millisecond instants: a copy of the held date with the same time is no
	 * change, one millisecond later is.
	 */
	public void setRegDateCmp(java.util.Date _regDate){
		if (this.regDate != null) {
			if (!this.regDate.equals(_regDate)) {
				this.regDate = _regDate;
				this.setEntitySyncType(3);
			}
		} else {
			if (_regDate != null) {
				this.regDate = _regDate;
				this.setEntitySyncType(3);
			}
		}
	}

	public java.lang.String getCmpWeekdays(){
		return cmpWeekdays;
	}
	public void setCmpWeekdays(java.lang.String _cmpWeekdays){
		cmpWeekdays = _cmpWeekdays;
	}
	public void setCmpWeekdaysCmp(java.lang.String _cmpWeekdays){
		if (this.cmpWeekdays != null) {
			if (!this.cmpWeekdays.equals(_cmpWeekdays)) {
				this.cmpWeekdays = _cmpWeekdays;
				this.setEntitySyncType(3);
			}
		} else {
			if (_cmpWeekdays != null) {
				this.cmpWeekdays = _cmpWeekdays;
				this.setEntitySyncType(3);
			}
		}
	}

	public java.lang.String getCmpConditions(){
		return cmpConditions;
	}
	public void setCmpConditions(java.lang.String _cmpConditions){
		cmpConditions = _cmpConditions;
	}
	public void setCmpConditionsCmp(java.lang.String _cmpConditions){
		if (this.cmpConditions != null) {
			if (!this.cmpConditions.equals(_cmpConditions)) {
				this.cmpConditions = _cmpConditions;
				this.setEntitySyncType(3);
			}
		} else {
			if (_cmpConditions != null) {
				this.cmpConditions = _cmpConditions;
				this.setEntitySyncType(3);
			}
		}
	}


	/**
	 * Identity by envId and cmpId only; content fields never affect it. A null or
	 * non-AbstractCampaignVo argument returns false, while different subclasses with the same pair
	 * compare equal.
	 */
	@Override
	public boolean equals(Object o) {
		
		if(o instanceof AbstractCampaignVo){
			AbstractCampaignVo vo = (AbstractCampaignVo)o;
			// Per key: same reference or both null passes, null on only one side fails, otherwise
			// equals on this object's value decides. Example: envId 1 on both and cmpId 7 against
			// 8 returns false at the second check.
			if ((this.getEnvId() == vo.getEnvId()) || 
					(
						(this.getEnvId() != null) && 
						(this.getEnvId() != null && this.getEnvId().equals(vo.getEnvId())) 
					)
				){} else {
					return false;
				}if ((this.getCmpId() == vo.getCmpId()) || 
					(
						(this.getCmpId() != null) && 
						(this.getCmpId() != null && this.getCmpId().equals(vo.getCmpId())) 
					)
				){} else {
					return false;
				}
			return true;
		} else {
			return false;
		}
		
	}
	
	/**
	 * Compares envId, cmpId and the sixteen campaign fields, returning false at the first
	 * difference; registration fields are excluded, so an object whose only edit came through
	 * setRegUserCmp still reports true against its earlier copy.
	 */
	@Override
	public boolean isSame(Object o) {

		if(o instanceof AbstractCampaignVo){
			AbstractCampaignVo vo = (AbstractCampaignVo)o;
			if ((this.getEnvId() == vo.getEnvId()) || 
					(
						(this.getEnvId() != null) && 
						(this.getEnvId() != null && this.getEnvId().equals(vo.getEnvId())) 
					)
				){} else {
					return false;
				}if ((this.getCmpId() == vo.getCmpId()) || 
					(
						(this.getCmpId() != null) && 
						(this.getCmpId() != null && this.getCmpId().equals(vo.getCmpId())) 
					)
				){} else {
					return false;
				}if ((this.getCmpName() == vo.getCmpName()) || 
					(
						(this.getCmpName() != null) && 
						(this.getCmpName() != null && this.getCmpName().equals(vo.getCmpName())) 
					)
				){} else {
					return false;
				}if ((this.getCmpDescription() == vo.getCmpDescription()) || 
					(
						(this.getCmpDescription() != null) && 
						(this.getCmpDescription() != null && this.getCmpDescription().equals(vo.getCmpDescription())) 
					)
				){} else {
					return false;
				}if ((this.getCmpSource() == vo.getCmpSource()) || 
					(
						(this.getCmpSource() != null) && 
						(this.getCmpSource() != null && this.getCmpSource().equals(vo.getCmpSource())) 
					)
				){} else {
					return false;
				}if ((this.getCmpSrcImage() == vo.getCmpSrcImage()) || 
					(
						(this.getCmpSrcImage() != null) && 
						(this.getCmpSrcImage() != null && this.getCmpSrcImage().equals(vo.getCmpSrcImage())) 
					)
				){} else {
					return false;
				}if ((this.getCmpSrcCode() == vo.getCmpSrcCode()) || 
					(
						(this.getCmpSrcCode() != null) && 
						(this.getCmpSrcCode() != null && this.getCmpSrcCode().equals(vo.getCmpSrcCode())) 
					)
				){} else {
					return false;
				}if ((this.getCmpUrl() == vo.getCmpUrl()) || 
					(
						(this.getCmpUrl() != null) && 
						(this.getCmpUrl() != null && this.getCmpUrl().equals(vo.getCmpUrl())) 
					)
				){} else {
					return false;
				}if ((this.getCmpUrlTarget() == vo.getCmpUrlTarget()) || 
					(
						(this.getCmpUrlTarget() != null) && 
						(this.getCmpUrlTarget() != null && this.getCmpUrlTarget().equals(vo.getCmpUrlTarget())) 
					)
				){} else {
					return false;
				}if ((this.getCmpModules() == vo.getCmpModules()) || 
					(
						(this.getCmpModules() != null) && 
						(this.getCmpModules() != null && this.getCmpModules().equals(vo.getCmpModules())) 
					)
				){} else {
					return false;
				}if ((this.getCmpFlags() == vo.getCmpFlags()) || 
					(
						(this.getCmpFlags() != null) && 
						(this.getCmpFlags() != null && this.getCmpFlags().equals(vo.getCmpFlags())) 
					)
				){} else {
					return false;
				}if ((this.getCmpWeight() == vo.getCmpWeight()) || 
					(
						(this.getCmpWeight() != null) && 
						(this.getCmpWeight() != null && this.getCmpWeight().equals(vo.getCmpWeight())) 
					)
				){} else {
					return false;
				}if ((this.getCmpClickCost() == vo.getCmpClickCost()) || 
					(
						(this.getCmpClickCost() != null) && 
						(this.getCmpClickCost() != null && this.getCmpClickCost().equals(vo.getCmpClickCost())) 
					)
				){} else {
					// Reached when the click costs differ under Double.equals; a cost computed as
					// 0.1 + 0.2 against a stored 0.3 lands here, because the two doubles differ.
					return false;
				}if ((this.getCmpClickAmount() == vo.getCmpClickAmount()) || 
					(
						(this.getCmpClickAmount() != null) && 
						(this.getCmpClickAmount() != null && this.getCmpClickAmount().equals(vo.getCmpClickAmount())) 
					)
				){} else {
					return false;
				}if ((this.getCmpAmountPaid() == vo.getCmpAmountPaid()) || 
					(
						(this.getCmpAmountPaid() != null) && 
						(this.getCmpAmountPaid() != null && this.getCmpAmountPaid().equals(vo.getCmpAmountPaid())) 
					)
				){} else {
					return false;
				}if ((this.getCmpLocation() == vo.getCmpLocation()) || 
					(
						(this.getCmpLocation() != null) && 
						(this.getCmpLocation() != null && this.getCmpLocation().equals(vo.getCmpLocation())) 
					)
				){} else {
					return false;
				}if ((this.getCmpWeekdays() == vo.getCmpWeekdays()) || 
					(
						(this.getCmpWeekdays() != null) && 
						(this.getCmpWeekdays() != null && this.getCmpWeekdays().equals(vo.getCmpWeekdays())) 
					)
				){} else {
					// Reached when weekdays differ as whole strings; any character difference,
					// spacing included, counts.
					return false;
				}if ((this.getCmpConditions() == vo.getCmpConditions()) || 
					(
						(this.getCmpConditions() != null) && 
						(this.getCmpConditions() != null && this.getCmpConditions().equals(vo.getCmpConditions())) 
					)
				){} else {
					// Reached when conditions differ; like every text field here, the comparison
					// is case-sensitive.
					return false;
				}
			// Reached only when all eighteen compared fields matched.
			return true;
		} else {
			return false;
		}
		
	}
}

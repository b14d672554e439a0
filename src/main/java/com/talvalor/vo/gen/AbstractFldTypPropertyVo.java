/*
 * Holds a pairing of a field type and a property, keyed by fldTypId and prpId, with one extra
 * Integer, fldPrpRequired. Each field has a getter, a plain setter and a Cmp setter. Only the Cmp
 * setter passes 3 to setEntitySyncType from BasicVo, and only when the value changes. equals
 * compares the two keys, while isSame also compares fldPrpRequired.
 */
package com.talvalor.vo.gen;

public abstract class AbstractFldTypPropertyVo extends BasicVo {

	//Primary Key columns. equals() depends on these fields.
	private Integer	fldTypId;	
	private Integer	prpId;	

	//Property Fields. isSame() also compares these fields.
	private Integer	fldPrpRequired;	

	public Integer	getFldTypId() {
		return fldTypId;
	}
	public void	setFldTypId(Integer newValue) {
		this.fldTypId = newValue;
	}
	public void	setFldTypIdCmp(Integer newValue) {
		if(fldTypId!= null) {
			if(! fldTypId.equals(newValue)){
				fldTypId= newValue;
				setEntitySyncType(3);
			}
		}else if(newValue!=null){
				fldTypId= newValue;
		    	setEntitySyncType(3);
		}
	}
	public Integer	getPrpId() {
		return prpId;
	}
	public void	setPrpId(Integer newValue) {
		this.prpId = newValue;
	}
	public void	setPrpIdCmp(Integer newValue) {
		if(prpId!= null) {
			if(! prpId.equals(newValue)){
				prpId= newValue;
				setEntitySyncType(3);
			}
		}else if(newValue!=null){
				prpId= newValue;
		    	setEntitySyncType(3);
		}
	}
	public Integer	getFldPrpRequired() {
		return fldPrpRequired;
	}
	/**
	 * Assigns without calling setEntitySyncType, so a change made here is not recorded by this
	 * class.
	 */
	public void	setFldPrpRequired(Integer newValue) {
		this.fldPrpRequired = newValue;
	}
	public void	setFldPrpRequiredCmp(Integer newValue) {
		if(fldPrpRequired!= null) {
			if(! fldPrpRequired.equals(newValue)){
				fldPrpRequired= newValue;
				setEntitySyncType(3);
			}
		}else if(newValue!=null){
				fldPrpRequired= newValue;
		    	setEntitySyncType(3);
		}
	}
	@Override
	public boolean equals(Object obj_) {
		// Returns false at the first key that differs. Two instances with the same keys but
		// different fldPrpRequired are equal here but not the same under isSame.
		if (obj_ instanceof AbstractFldTypPropertyVo) {
			AbstractFldTypPropertyVo abstractVo = (AbstractFldTypPropertyVo) obj_;
				if(this.getFldTypId() != abstractVo.getFldTypId() && (this.getFldTypId() ==null || (this.getFldTypId() !=null && !this.getFldTypId().equals(abstractVo.getFldTypId())))){ 
					return false;
				}
				if(this.getPrpId() != abstractVo.getPrpId() && (this.getPrpId() ==null || (this.getPrpId() !=null && !this.getPrpId().equals(abstractVo.getPrpId())))){ 
					return false;
				}
			return true;
		} else {
			return false;
		}
	}
	@Override
	public boolean isSame(Object obj_) {
		if (obj_ instanceof AbstractFldTypPropertyVo) {
			AbstractFldTypPropertyVo abstractVo = (AbstractFldTypPropertyVo) obj_;
				if(this.getFldTypId() != abstractVo.getFldTypId() && (this.getFldTypId() ==null || (this.getFldTypId() !=null && !this.getFldTypId().equals(abstractVo.getFldTypId())))){ 
					return false;
				}
				if(this.getPrpId() != abstractVo.getPrpId() && (this.getPrpId() ==null || (this.getPrpId() !=null && !this.getPrpId().equals(abstractVo.getPrpId())))){ 
					return false;
				}
				// A null fldPrpRequired matches only another null, so null and 0 count as
				// different.
				if(this.getFldPrpRequired() != abstractVo.getFldPrpRequired() && (this.getFldPrpRequired() ==null || (this.getFldPrpRequired() !=null && !this.getFldPrpRequired().equals(abstractVo.getFldPrpRequired())))){ 
					return false;
				}
			return true;
		} else {
			return false;
		}
	}

}

/*
 * Holds one field type record as a value object: an Integer key fldTypId, a String name and an
 * Integer fldTypAttReq. Each field has a getter, a plain setter and a Cmp setter that, only on a
 * real change, assigns and passes 3 to setEntitySyncType from BasicVo. equals compares the key
 * alone, and isSame adds the name and fldTypAttReq.
 */
package com.talvalor.vo.gen;

public abstract class AbstractFldTypeVo extends BasicVo {

	//Primary Key columns. equals() depends on these fields.
	private Integer	fldTypId;	

	//Property Fields. isSame() also compares these fields.
	private String	fldTypName;	
	private Integer	fldTypAttReq;	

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
	public String	getFldTypName() {
		return fldTypName;
	}
	public void	setFldTypName(String newValue) {
		this.fldTypName = newValue;
	}
	/**
	 * Uses String.equals, so with fldTypName "a", setting "a" again changes nothing, while "A"
	 * assigns and marks the object.
	 */
	public void	setFldTypNameCmp(String newValue) {
		if(fldTypName!= null) {
			if(! fldTypName.equals(newValue)){
				fldTypName= newValue;
				setEntitySyncType(3);
			}
		}else if(newValue!=null){
				fldTypName= newValue;
		    	setEntitySyncType(3);
		}
	}
	public Integer	getFldTypAttReq() {
		return fldTypAttReq;
	}
	public void	setFldTypAttReq(Integer newValue) {
		this.fldTypAttReq = newValue;
	}
	public void	setFldTypAttReqCmp(Integer newValue) {
		if(fldTypAttReq!= null) {
			if(! fldTypAttReq.equals(newValue)){
				fldTypAttReq= newValue;
				setEntitySyncType(3);
			}
		}else if(newValue!=null){
				fldTypAttReq= newValue;
		    	setEntitySyncType(3);
		}
	}
	@Override
	public boolean equals(Object obj_) {
		// A null argument or an object outside this hierarchy gives false; otherwise only fldTypId
		// decides.
		if (obj_ instanceof AbstractFldTypeVo) {
			AbstractFldTypeVo abstractVo = (AbstractFldTypeVo) obj_;
				if(this.getFldTypId() != abstractVo.getFldTypId() && (this.getFldTypId() ==null || (this.getFldTypId() !=null && !this.getFldTypId().equals(abstractVo.getFldTypId())))){ 
					return false;
				}
			return true;
		} else {
			return false;
		}
	}
	/**
	 * Each field check fails when exactly one side is null, or when both are non-null and unequal,
	 * and the method stops at the first such field.
	 */
	@Override
	public boolean isSame(Object obj_) {
		if (obj_ instanceof AbstractFldTypeVo) {
			AbstractFldTypeVo abstractVo = (AbstractFldTypeVo) obj_;
				if(this.getFldTypId() != abstractVo.getFldTypId() && (this.getFldTypId() ==null || (this.getFldTypId() !=null && !this.getFldTypId().equals(abstractVo.getFldTypId())))){ 
					return false;
				}
				if(this.getFldTypName() != abstractVo.getFldTypName() && (this.getFldTypName() ==null || (this.getFldTypName() !=null && !this.getFldTypName().equals(abstractVo.getFldTypName())))){ 
					return false;
				}
				if(this.getFldTypAttReq() != abstractVo.getFldTypAttReq() && (this.getFldTypAttReq() ==null || (this.getFldTypAttReq() !=null && !this.getFldTypAttReq().equals(abstractVo.getFldTypAttReq())))){ 
					return false;
				}
			return true;
		} else {
			return false;
		}
	}

}

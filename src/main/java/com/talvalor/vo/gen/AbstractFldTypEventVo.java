/*
 * Holds a pairing of a field type and an event, identified only by the two Integer keys fldTypId
 * and evtId. Each key has a getter, a plain setter and a Cmp setter that passes 3 to
 * setEntitySyncType from BasicVo only when the value really changes. equals and isSame apply the
 * same check to both keys.
 */
package com.talvalor.vo.gen;

public abstract class AbstractFldTypEventVo extends BasicVo {

	//Primary Key columns. equals() depends on these fields.
	private Integer	fldTypId;	
	private Integer	evtId;	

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
	public Integer	getEvtId() {
		return evtId;
	}
	public void	setEvtId(Integer newValue) {
		this.evtId = newValue;
	}
	public void	setEvtIdCmp(Integer newValue) {
		if(evtId!= null) {
			if(! evtId.equals(newValue)){
				evtId= newValue;
				setEntitySyncType(3);
			}
		}else if(newValue!=null){
				evtId= newValue;
		    	setEntitySyncType(3);
		}
	}
	@Override
	public boolean equals(Object obj_) {
		// Both keys must match: fldTypId 2 with evtId 9 differs from fldTypId 2 with evtId 10.
		// Each key is tested by a reference check and then Integer.equals.
		if (obj_ instanceof AbstractFldTypEventVo) {
			AbstractFldTypEventVo abstractVo = (AbstractFldTypEventVo) obj_;
				if(this.getFldTypId() != abstractVo.getFldTypId() && (this.getFldTypId() ==null || (this.getFldTypId() !=null && !this.getFldTypId().equals(abstractVo.getFldTypId())))){ 
					return false;
				}
				if(this.getEvtId() != abstractVo.getEvtId() && (this.getEvtId() ==null || (this.getEvtId() !=null && !this.getEvtId().equals(abstractVo.getEvtId())))){ 
					return false;
				}
			return true;
		} else {
			return false;
		}
	}
	/**
	 * With no property fields, isSame gives exactly the result of equals.
	 */
	@Override
	public boolean isSame(Object obj_) {
		if (obj_ instanceof AbstractFldTypEventVo) {
			AbstractFldTypEventVo abstractVo = (AbstractFldTypEventVo) obj_;
				if(this.getFldTypId() != abstractVo.getFldTypId() && (this.getFldTypId() ==null || (this.getFldTypId() !=null && !this.getFldTypId().equals(abstractVo.getFldTypId())))){ 
					return false;
				}
				if(this.getEvtId() != abstractVo.getEvtId() && (this.getEvtId() ==null || (this.getEvtId() !=null && !this.getEvtId().equals(abstractVo.getEvtId())))){ 
					return false;
				}
			return true;
		} else {
			return false;
		}
	}

}

/*
 * Holds one event record as a value object with an Integer key and three String properties, each
 * with a getter, a plain setter and a Cmp setter. Cmp setters assign only on a real change and
 * then pass 3 to setEntitySyncType from BasicVo; plain setters never call it. equals looks at
 * evtId alone, while isSame also compares evtName, evtScope and evtDesc.
 */
package com.talvalor.vo.gen;

public abstract class AbstractEventVo extends BasicVo {

	//Primary Key columns. equals() depends on these fields.
	private Integer	evtId;	

	//Property Fields. isSame() also compares these fields.
	private String	evtName;	
	private String	evtScope;	
	private String	evtDesc;	

	public Integer	getEvtId() {
		return evtId;
	}
	public void	setEvtId(Integer newValue) {
		this.evtId = newValue;
	}
	/**
	 * Null to null and equal values leave the object untouched; with evtId 4, setEvtIdCmp(null)
	 * clears the key and still calls setEntitySyncType(3).
	 */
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
	public String	getEvtName() {
		return evtName;
	}
	public void	setEvtName(String newValue) {
		this.evtName = newValue;
	}
	public void	setEvtNameCmp(String newValue) {
		if(evtName!= null) {
			if(! evtName.equals(newValue)){
				evtName= newValue;
				setEntitySyncType(3);
			}
		}else if(newValue!=null){
				evtName= newValue;
		    	setEntitySyncType(3);
		}
	}
	public String	getEvtScope() {
		return evtScope;
	}
	public void	setEvtScope(String newValue) {
		this.evtScope = newValue;
	}
	public void	setEvtScopeCmp(String newValue) {
		if(evtScope!= null) {
			if(! evtScope.equals(newValue)){
				evtScope= newValue;
				setEntitySyncType(3);
			}
		}else if(newValue!=null){
				evtScope= newValue;
		    	setEntitySyncType(3);
		}
	}
	public String	getEvtDesc() {
		return evtDesc;
	}
	public void	setEvtDesc(String newValue) {
		this.evtDesc = newValue;
	}
	public void	setEvtDescCmp(String newValue) {
		if(evtDesc!= null) {
			if(! evtDesc.equals(newValue)){
				evtDesc= newValue;
				setEntitySyncType(3);
			}
		}else if(newValue!=null){
				evtDesc= newValue;
		    	setEntitySyncType(3);
		}
	}
	@Override
	public boolean equals(Object obj_) {
		if (obj_ instanceof AbstractEventVo) {
			AbstractEventVo abstractVo = (AbstractEventVo) obj_;
				// Passes when both keys are the same reference, including both null, so an
				// instance with a null evtId equals only another with a null evtId.
				if(this.getEvtId() != abstractVo.getEvtId() && (this.getEvtId() ==null || (this.getEvtId() !=null && !this.getEvtId().equals(abstractVo.getEvtId())))){ 
					return false;
				}
			return true;
		} else {
			return false;
		}
	}
	/**
	 * Checks evtId first and then the properties in declaration order, so a key mismatch returns
	 * false before any String is compared.
	 */
	@Override
	public boolean isSame(Object obj_) {
		if (obj_ instanceof AbstractEventVo) {
			AbstractEventVo abstractVo = (AbstractEventVo) obj_;
				if(this.getEvtId() != abstractVo.getEvtId() && (this.getEvtId() ==null || (this.getEvtId() !=null && !this.getEvtId().equals(abstractVo.getEvtId())))){ 
					return false;
				}
				if(this.getEvtName() != abstractVo.getEvtName() && (this.getEvtName() ==null || (this.getEvtName() !=null && !this.getEvtName().equals(abstractVo.getEvtName())))){ 
					return false;
				}
				if(this.getEvtScope() != abstractVo.getEvtScope() && (this.getEvtScope() ==null || (this.getEvtScope() !=null && !this.getEvtScope().equals(abstractVo.getEvtScope())))){ 
					return false;
				}
				if(this.getEvtDesc() != abstractVo.getEvtDesc() && (this.getEvtDesc() ==null || (this.getEvtDesc() !=null && !this.getEvtDesc().equals(abstractVo.getEvtDesc())))){ 
					return false;
				}
			return true;
		} else {
			return false;
		}
	}

}

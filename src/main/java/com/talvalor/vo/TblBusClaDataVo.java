/*
 * Holds one classification record: an id, a name and four independent boolean flags. Equality
 * depends on the id alone, so two separate instances that carry the same id count as the same
 * record.
 */
package com.talvalor.vo;

import com.talvalor.vo.gen.BasicVo;

public class TblBusClaDataVo extends BasicVo{
	
	private static final long serialVersionUID = 5655139408226033454L;
	
	private Integer  id;
	private String name;
	private boolean inEntiy;
	private boolean inOutEntiy;
	private boolean inProcess;
	private boolean inOutProcess;

	/**
	 * Two records are equal when both ids are null or when the ids are equal by value, and a
	 * non-record argument is never equal. For example, two distinct Integer objects both holding
	 * 1000 fail the reference test, so equals() is checked, matches, and true is returned.
	 */
	@Override
	public boolean equals(Object obj){
		if(obj instanceof TblBusClaDataVo){
		    TblBusClaDataVo p = (TblBusClaDataVo)obj;
		    if(this.getId() != p.getId()
		            && (this.getId() == null || (this.getId() != null && !this.getId().equals(p.getId())))) return false;
			return true;
		}
		return false;
	}
	public Integer getId() {
		return id;
	}
	public boolean isInOutEntiy() {
		return inOutEntiy;
	}
	public boolean isInOutProcess() {
		return inOutProcess;
	}
	public String getName() {
		return name;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	public void setInOutEntiy(boolean inOutEntity) {
		this.inOutEntiy = inOutEntity;
	}
	public void setInOutProcess(boolean inOutProcess) {
		this.inOutProcess = inOutProcess;
	}
	public void setName(String name) {
		this.name = name;
	}
	public boolean isInEntiy() {
		return inEntiy;
	}
	public boolean isInProcess() {
		return inProcess;
	}
	public void setInEntiy(boolean inEntity) {
		this.inEntiy = inEntity;
	}
	public void setInProcess(boolean inProcess) {
		this.inProcess = inProcess;
	}

}

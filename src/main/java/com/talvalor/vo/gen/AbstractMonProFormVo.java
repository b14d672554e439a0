/*
 * Holds one row of keys and registration fields linking an env, a pro and its version, and a frm
 * at a given order, as a value object on top of BasicVo. Each field has a plain setter and a Cmp
 * setter. Only the Cmp setters call setEntitySyncType(3), and only when the stored value actually
 * changes, so callers that want changes flagged must use them. equals matches rows on envId,
 * proId, proVerId and frmId, while isSame also requires proFrmOrder to match. Neither looks at
 * regStatus, regUser or regDate.
 */
package com.talvalor.vo.gen;

import java.util.Date;

public abstract class AbstractMonProFormVo extends BasicVo{	
	private Integer envId; 
	private Integer proId; 
	private Integer proVerId; 
	private Integer proFrmOrder; 
	private Integer frmId; 
	private Integer regStatus; 
	private String regUser; 
	private Date regDate; 

	public Integer getEnvId(){
		return envId;
	}
	
	/**
	 * Plain setters assign without calling setEntitySyncType, so a value changed through them is
	 * not flagged.
	 */
	public void setEnvId(Integer envId){
		this.envId=envId;
	}

	/**
	 * Compares before assigning: with envId 5 stored, setEnvIdCmp(5) does nothing, while
	 * setEnvIdCmp(7) or setEnvIdCmp(null) stores the argument and calls setEntitySyncType(3). From
	 * a null field, only a non-null argument counts as a change. Every other Cmp setter in this
	 * class follows the same rule.
	 */
	public void setEnvIdCmp(Integer envId){
		if(this.envId!=null){
			if (!this.envId.equals(envId)){
				this.envId=envId;
				setEntitySyncType(3);
			}
		}else if(envId!=null){
			this.envId=envId;
			setEntitySyncType(3);
		}
	}

	public Integer getProId(){
		return proId;
	}
	
	public void setProId(Integer proId){
		this.proId=proId;
	}

	public void setProIdCmp(Integer proId){
		if(this.proId!=null){
			if (!this.proId.equals(proId)){
				this.proId=proId;
				setEntitySyncType(3);
			}
		}else if(proId!=null){
			this.proId=proId;
			setEntitySyncType(3);
		}
	}

	public Integer getProVerId(){
		return proVerId;
	}
	
	public void setProVerId(Integer proVerId){
		this.proVerId=proVerId;
	}

	public void setProVerIdCmp(Integer proVerId){
		if(this.proVerId!=null){
			if (!this.proVerId.equals(proVerId)){
				this.proVerId=proVerId;
				setEntitySyncType(3);
			}
		}else if(proVerId!=null){
			this.proVerId=proVerId;
			setEntitySyncType(3);
		}
	}

	public Integer getProFrmOrder(){
		return proFrmOrder;
	}
	
	public void setProFrmOrder(Integer proFrmOrder){
		this.proFrmOrder=proFrmOrder;
	}

	public void setProFrmOrderCmp(Integer proFrmOrder){
		if(this.proFrmOrder!=null){
			if (!this.proFrmOrder.equals(proFrmOrder)){
				this.proFrmOrder=proFrmOrder;
				setEntitySyncType(3);
			}
		}else if(proFrmOrder!=null){
			this.proFrmOrder=proFrmOrder;
			setEntitySyncType(3);
		}
	}

	public Integer getFrmId(){
		return frmId;
	}
	
	public void setFrmId(Integer frmId){
		this.frmId=frmId;
	}

	public void setFrmIdCmp(Integer frmId){
		if(this.frmId!=null){
			if (!this.frmId.equals(frmId)){
				this.frmId=frmId;
				setEntitySyncType(3);
			}
		}else if(frmId!=null){
			this.frmId=frmId;
			setEntitySyncType(3);
		}
	}

	/**
	 * Overrides an inherited getRegStatus, so code working through the supertype reads this
	 * class's field.
	 */
	@Override
	public Integer getRegStatus(){
		return regStatus;
	}
	
	public void setRegStatus(Integer regStatus){
		this.regStatus=regStatus;
	}

	public void setRegStatusCmp(Integer regStatus){
		if(this.regStatus!=null){
			if (!this.regStatus.equals(regStatus)){
				this.regStatus=regStatus;
				setEntitySyncType(3);
			}
		}else if(regStatus!=null){
			this.regStatus=regStatus;
			setEntitySyncType(3);
		}
	}

	public String getRegUser(){
		return regUser;
	}
	
	public void setRegUser(String regUser){
		this.regUser=regUser;
	}

	public void setRegUserCmp(String regUser){
		if(this.regUser!=null){
			if (!this.regUser.equals(regUser)){
				this.regUser=regUser;
				setEntitySyncType(3);
			}
		}else if(regUser!=null){
			this.regUser=regUser;
			setEntitySyncType(3);
		}
	}

	public Date getRegDate(){
		return regDate;
	}
	
	public void setRegDate(Date regDate){
		this.regDate=regDate;
	}

	public void setRegDateCmp(Date regDate){
		if(this.regDate!=null){
			if (!this.regDate.equals(regDate)){
				this.regDate=regDate;
				setEntitySyncType(3);
			}
		}else if(regDate!=null){
			this.regDate=regDate;
			setEntitySyncType(3);
		}
	}


	/**
	 * Each key check first tests reference inequality and then falls back to equals. So two nulls
	 * pass, a null against a non-null fails whichever side holds it, and two distinct Integer
	 * objects both holding 1000 still match. Any instance of a subclass of this type can compare
	 * equal.
	 */
	@Override
	public boolean equals(Object obj){
		if(obj instanceof AbstractMonProFormVo){
			AbstractMonProFormVo temp=(AbstractMonProFormVo) obj;
			if(this.getEnvId()!=temp.getEnvId() && (this.getEnvId()==null|| this.getEnvId()!=null && !this.getEnvId().equals(temp.getEnvId())))
				return false;
			if(this.getProId()!=temp.getProId() && (this.getProId()==null|| this.getProId()!=null && !this.getProId().equals(temp.getProId())))
				return false;
			if(this.getProVerId()!=temp.getProVerId() && (this.getProVerId()==null|| this.getProVerId()!=null && !this.getProVerId().equals(temp.getProVerId())))
				return false;
			if(this.getFrmId()!=temp.getFrmId() && (this.getFrmId()==null|| this.getFrmId()!=null && !this.getFrmId().equals(temp.getFrmId())))
				return false;
			return true;
		}else{
			return false;
		}
	}

	/**
	 * Uses the same null-tolerant comparison as equals, with proFrmOrder added between proVerId
	 * and frmId. Two rows that are equal by key but sit at different orders are therefore not the
	 * same.
	 */
	@Override
	public boolean isSame(Object obj){
		if(obj instanceof AbstractMonProFormVo){
			AbstractMonProFormVo temp=(AbstractMonProFormVo) obj;
			if(this.getEnvId()!=temp.getEnvId() && (this.getEnvId()==null|| this.getEnvId()!=null && !this.getEnvId().equals(temp.getEnvId())))
				return false;
			if(this.getProId()!=temp.getProId() && (this.getProId()==null|| this.getProId()!=null && !this.getProId().equals(temp.getProId())))
				return false;
			if(this.getProVerId()!=temp.getProVerId() && (this.getProVerId()==null|| this.getProVerId()!=null && !this.getProVerId().equals(temp.getProVerId())))
				return false;
			if(this.getProFrmOrder()!=temp.getProFrmOrder() && (this.getProFrmOrder()==null|| this.getProFrmOrder()!=null && !this.getProFrmOrder().equals(temp.getProFrmOrder())))
				return false;
			if(this.getFrmId()!=temp.getFrmId() && (this.getFrmId()==null|| this.getFrmId()!=null && !this.getFrmId().equals(temp.getFrmId())))
				return false;
			return true;
		}else{
			return false;
		}
	}
}

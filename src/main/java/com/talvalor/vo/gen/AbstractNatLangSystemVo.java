/*
 * Value object for a natLangSys record, built on BasicVo, holding an id, a question text, a type
 * string and registration fields. Plain setters assign without flagging anything. The Cmp setters
 * call setEntitySyncType(3) only when the argument differs from the stored value. equals
 * identifies records by natLangSysId alone, and isSame also compares the question and the type.
 * regUser, regStatus and regDate are left out of both.
 */
package com.talvalor.vo.gen;

import java.util.Date;

public abstract class AbstractNatLangSystemVo extends BasicVo{	
	private Integer natLangSysId; 
	private String natLangQuestion; 
	private String natLangType; 
	private String regUser; 
	private Integer regStatus; 
	private Date regDate; 

	public Integer getNatLangSysId(){
		return natLangSysId;
	}
	
	public void setNatLangSysId(Integer natLangSysId){
		this.natLangSysId=natLangSysId;
	}

	/**
	 * With an id already stored, any different argument, including null, is stored and flagged.
	 * When the field is null, a null argument leaves both the field and the sync type untouched.
	 * Every Cmp setter in this class uses this rule.
	 */
	public void setNatLangSysIdCmp(Integer natLangSysId){
		if(this.natLangSysId!=null){
			if (!this.natLangSysId.equals(natLangSysId)){
				this.natLangSysId=natLangSysId;
				setEntitySyncType(3);
			}
		}else if(natLangSysId!=null){
			this.natLangSysId=natLangSysId;
			setEntitySyncType(3);
		}
	}

	public String getNatLangQuestion(){
		return natLangQuestion;
	}
	
	public void setNatLangQuestion(String natLangQuestion){
		this.natLangQuestion=natLangQuestion;
	}

	/**
	 * The question is compared with String.equals, so a change in case or whitespace alone counts
	 * as a change and is flagged.
	 */
	public void setNatLangQuestionCmp(String natLangQuestion){
		if(this.natLangQuestion!=null){
			if (!this.natLangQuestion.equals(natLangQuestion)){
				this.natLangQuestion=natLangQuestion;
				setEntitySyncType(3);
			}
		}else if(natLangQuestion!=null){
			this.natLangQuestion=natLangQuestion;
			setEntitySyncType(3);
		}
	}

	public String getNatLangType(){
		return natLangType;
	}
	
	public void setNatLangType(String natLangType){
		this.natLangType=natLangType;
	}

	public void setNatLangTypeCmp(String natLangType){
		if(this.natLangType!=null){
			if (!this.natLangType.equals(natLangType)){
				this.natLangType=natLangType;
				setEntitySyncType(3);
			}
		}else if(natLangType!=null){
			this.natLangType=natLangType;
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

	/**
	 * Overrides the inherited getRegStatus, so BasicVo-level code sees this class's field.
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
	 * Two records with null ids are equal here, because the reference test passes before equals is
	 * reached. A null id against a set id is unequal, whichever side holds the null.
	 */
	@Override
	public boolean equals(Object obj){
		if(obj instanceof AbstractNatLangSystemVo){
			AbstractNatLangSystemVo temp=(AbstractNatLangSystemVo) obj;
			if(this.getNatLangSysId()!=temp.getNatLangSysId() && (this.getNatLangSysId()==null|| this.getNatLangSysId()!=null && !this.getNatLangSysId().equals(temp.getNatLangSysId())))
				return false;
			return true;
		}else{
			return false;
		}
	}

	/**
	 * Extends equals with the question and the type, both compared by value. The same id with a
	 * different question yields false.
	 */
	@Override
	public boolean isSame(Object obj){
		if(obj instanceof AbstractNatLangSystemVo){
			AbstractNatLangSystemVo temp=(AbstractNatLangSystemVo) obj;
			if(this.getNatLangSysId()!=temp.getNatLangSysId() && (this.getNatLangSysId()==null|| this.getNatLangSysId()!=null && !this.getNatLangSysId().equals(temp.getNatLangSysId())))
				return false;
			if(this.getNatLangQuestion()!=temp.getNatLangQuestion() && (this.getNatLangQuestion()==null|| this.getNatLangQuestion()!=null && !this.getNatLangQuestion().equals(temp.getNatLangQuestion())))
				return false;
			if(this.getNatLangType()!=temp.getNatLangType() && (this.getNatLangType()==null|| this.getNatLangType()!=null && !this.getNatLangType().equals(temp.getNatLangType())))
				return false;
			return true;
		}else{
			return false;
		}
	}
}

/*
 * Value object on top of BasicVo for a natLangUser record. It ties an env and user id to a
 * question, its answer and type, and to related natLang, natLangSys, shellComm and lang ids, plus
 * registration fields. Every field pairs a plain setter, which only assigns, with a Cmp setter
 * that assigns and calls setEntitySyncType(3) only on a real change. equals treats envId plus
 * natLangUserId as the identity, and isSame further requires all the content fields to match. This
 * lets isSame tell whether a record with the same identity was edited. Registration fields take
 * part in neither comparison.
 */
package com.talvalor.vo.gen;

import java.util.Date;

public abstract class AbstractNatLangUserVo extends BasicVo{	
	/**
	 * envId and natLangUserId together form the key that equals checks.
	 */
	private Integer envId; 
	private Integer natLangUserId; 
	private String natLangType; 
	private String natLangQuestion; 
	private String natLangAnswer; 
	private Integer natLangId; 
	private Integer natLangSysId; 
	private Integer shellCommId; 
	private Integer langId; 
	private String regUser; 
	private Integer regStatus; 
	private Date regDate; 

	public Integer getEnvId(){
		return envId;
	}
	
	/**
	 * Plain setters never call setEntitySyncType, so values set through them are not flagged as
	 * changed.
	 */
	public void setEnvId(Integer envId){
		this.envId=envId;
	}

	/**
	 * A stored non-null value is compared with the argument by equals; a null field counts any
	 * non-null argument as a change. For example, with 3 stored, an argument of 3 leaves the sync
	 * type alone, while 4 or null replaces the value and calls setEntitySyncType(3).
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

	public Integer getNatLangUserId(){
		return natLangUserId;
	}
	
	public void setNatLangUserId(Integer natLangUserId){
		this.natLangUserId=natLangUserId;
	}

	public void setNatLangUserIdCmp(Integer natLangUserId){
		if(this.natLangUserId!=null){
			if (!this.natLangUserId.equals(natLangUserId)){
				this.natLangUserId=natLangUserId;
				setEntitySyncType(3);
			}
		}else if(natLangUserId!=null){
			this.natLangUserId=natLangUserId;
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

	public String getNatLangQuestion(){
		return natLangQuestion;
	}
	
	public void setNatLangQuestion(String natLangQuestion){
		this.natLangQuestion=natLangQuestion;
	}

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

	public String getNatLangAnswer(){
		return natLangAnswer;
	}
	
	public void setNatLangAnswer(String natLangAnswer){
		this.natLangAnswer=natLangAnswer;
	}

	/**
	 * Clearing a stored answer by passing null counts as a change and is flagged, while null over
	 * null is ignored.
	 */
	public void setNatLangAnswerCmp(String natLangAnswer){
		if(this.natLangAnswer!=null){
			if (!this.natLangAnswer.equals(natLangAnswer)){
				this.natLangAnswer=natLangAnswer;
				setEntitySyncType(3);
			}
		}else if(natLangAnswer!=null){
			this.natLangAnswer=natLangAnswer;
			setEntitySyncType(3);
		}
	}

	public Integer getNatLangId(){
		return natLangId;
	}
	
	public void setNatLangId(Integer natLangId){
		this.natLangId=natLangId;
	}

	public void setNatLangIdCmp(Integer natLangId){
		if(this.natLangId!=null){
			if (!this.natLangId.equals(natLangId)){
				this.natLangId=natLangId;
				setEntitySyncType(3);
			}
		}else if(natLangId!=null){
			this.natLangId=natLangId;
			setEntitySyncType(3);
		}
	}

	public Integer getNatLangSysId(){
		return natLangSysId;
	}
	
	public void setNatLangSysId(Integer natLangSysId){
		this.natLangSysId=natLangSysId;
	}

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

	public Integer getShellCommId(){
		return shellCommId;
	}
	
	public void setShellCommId(Integer shellCommId){
		this.shellCommId=shellCommId;
	}

	public void setShellCommIdCmp(Integer shellCommId){
		if(this.shellCommId!=null){
			if (!this.shellCommId.equals(shellCommId)){
				this.shellCommId=shellCommId;
				setEntitySyncType(3);
			}
		}else if(shellCommId!=null){
			this.shellCommId=shellCommId;
			setEntitySyncType(3);
		}
	}

	public Integer getLangId(){
		return langId;
	}
	
	public void setLangId(Integer langId){
		this.langId=langId;
	}

	public void setLangIdCmp(Integer langId){
		if(this.langId!=null){
			if (!this.langId.equals(langId)){
				this.langId=langId;
				setEntitySyncType(3);
			}
		}else if(langId!=null){
			this.langId=langId;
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
	 * Overrides the inherited getRegStatus and returns this class's own field.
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

	/**
	 * Dates compare with Date.equals, which compares millisecond times, so two dates differing
	 * only by milliseconds count as a change.
	 */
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
	 * Only envId and natLangUserId decide equality, each using the reference-then-equals pattern.
	 * So null matches null, null never matches a value, and equal Integers outside the small-value
	 * cache still match through equals. An instance of any subclass passes the instanceof test.
	 */
	@Override
	public boolean equals(Object obj){
		if(obj instanceof AbstractNatLangUserVo){
			AbstractNatLangUserVo temp=(AbstractNatLangUserVo) obj;
			if(this.getEnvId()!=temp.getEnvId() && (this.getEnvId()==null|| this.getEnvId()!=null && !this.getEnvId().equals(temp.getEnvId())))
				return false;
			if(this.getNatLangUserId()!=temp.getNatLangUserId() && (this.getNatLangUserId()==null|| this.getNatLangUserId()!=null && !this.getNatLangUserId().equals(temp.getNatLangUserId())))
				return false;
			return true;
		}else{
			return false;
		}
	}

	/**
	 * Starts with the same two key checks as equals, then compares type, question, answer,
	 * natLangId, natLangSysId, shellCommId and langId in that order. It returns false at the first
	 * mismatch. For example, the same envId and user id with a different langId gives equals true
	 * and isSame false.
	 */
	@Override
	public boolean isSame(Object obj){
		if(obj instanceof AbstractNatLangUserVo){
			AbstractNatLangUserVo temp=(AbstractNatLangUserVo) obj;
			if(this.getEnvId()!=temp.getEnvId() && (this.getEnvId()==null|| this.getEnvId()!=null && !this.getEnvId().equals(temp.getEnvId())))
				return false;
			if(this.getNatLangUserId()!=temp.getNatLangUserId() && (this.getNatLangUserId()==null|| this.getNatLangUserId()!=null && !this.getNatLangUserId().equals(temp.getNatLangUserId())))
				return false;
			if(this.getNatLangType()!=temp.getNatLangType() && (this.getNatLangType()==null|| this.getNatLangType()!=null && !this.getNatLangType().equals(temp.getNatLangType())))
				return false;
			if(this.getNatLangQuestion()!=temp.getNatLangQuestion() && (this.getNatLangQuestion()==null|| this.getNatLangQuestion()!=null && !this.getNatLangQuestion().equals(temp.getNatLangQuestion())))
				return false;
			// Answers are compared with String.equals, so a change of case alone makes two records
			// differ.
			if(this.getNatLangAnswer()!=temp.getNatLangAnswer() && (this.getNatLangAnswer()==null|| this.getNatLangAnswer()!=null && !this.getNatLangAnswer().equals(temp.getNatLangAnswer())))
				return false;
			if(this.getNatLangId()!=temp.getNatLangId() && (this.getNatLangId()==null|| this.getNatLangId()!=null && !this.getNatLangId().equals(temp.getNatLangId())))
				return false;
			if(this.getNatLangSysId()!=temp.getNatLangSysId() && (this.getNatLangSysId()==null|| this.getNatLangSysId()!=null && !this.getNatLangSysId().equals(temp.getNatLangSysId())))
				return false;
			if(this.getShellCommId()!=temp.getShellCommId() && (this.getShellCommId()==null|| this.getShellCommId()!=null && !this.getShellCommId().equals(temp.getShellCommId())))
				return false;
			if(this.getLangId()!=temp.getLangId() && (this.getLangId()==null|| this.getLangId()!=null && !this.getLangId().equals(temp.getLangId())))
				return false;
			return true;
		}else{
			return false;
		}
	}
}

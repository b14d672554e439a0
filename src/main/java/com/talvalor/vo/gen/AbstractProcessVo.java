package com.talvalor.vo.gen;

import java.util.Date;

/**
 * Abstract VO process implementation mapped to table PROCESSES
 * 
 * The *Cmp setters only assign when the value changes, and then mark the
 * entity as modified (sync type 3).
 */
public abstract class AbstractProcessVo extends BasicVo {

	/**
	 * Environment Identificator
	 */
	private Integer envId;
	/**
	 * Process Identificator
	 */
	private Integer proId;
	/**
	 * Process and Version Identificator
	 */
	private Integer proVerId;
	/**
	 * Process function
	 */
	private String proName;
	/**
	 * Process Title
	 */
	private String proTitle;
	/**
	 * Process function Description
	 */
	private String proDesc;
	/**
	 * Process type [NORMAL|DOCUMENT|FILE|DECISION|EXTERNAL|IDLE|FIRST|END|ASSIGNMENT]
	 */
	private String proType;
	private String imgPath;
	/**
	 * Indicates what kind of action should be performed with the assigned work items.
	 */
	private String proAction;
	private Integer proMaxDuration;
	private Integer proAlertDuration;
	private String proAlertType;
	private String proIdePre;
	private String proIdePreFix;
	private String proIdeNum;
	private String proIdePos;
	private String proIdePosFix;
	private String proExeTemplate;
	/**
	 * Any information associated to the process that determines custom options.
	 */
	private String proFlags;
	private Integer claTreId;
	private Integer proTemporary;
	private Integer attId1;
	private Integer attId2;
	private Integer attId3;
	private Integer attId4;
	private Integer attId5;
	private Integer attIdNum1;
	private Integer attIdNum2;
	private Integer attIdNum3;
	private Integer attIdDte1;
	private Integer attIdDte2;
	private Integer attIdDte3;
	private Integer qryId;
	/**
	 * Cool JobScheduler PROJECTS table identifier
	 */
	private Integer prjId;
	/**
	 * User in charge of the liberation or development of the function
	 */
	private String regUser;
	/**
	 * Status of the function regarding its liberation and development.
	 * 
	 * Matching Table: REGISTER_STATUS : REGISTER_STATUS
	 */
	private Integer regStatus;
	/**
	 * Date of the status of the function regarding its liberation and development was updated.
	 */
	private Date regDate;
	/**
	 * Identifier of the calendar associated to the process.
	 */
	private Integer calendarId;
	/**
	 * Indica si reasigna o no los items de trabajo que hayan llegado a una función por grupo y esta se esté retomando por el mismo usuario
	 */
	private Integer proGruReasign;
	private String proUniqueId;
	private String proHeaderImage;
	private String proFrontImage;
	private Integer cubeId;
	/**
	 * Usuario al que se le bloqueo el workspace
	 */
	private String proLockUser;
	/**
	 * Fecha en la que un workspace se bloqueo
	 */
	private Date proLockDate;
	/**
	 * Indica si un proceso es
	 */
	private Integer isBpmn;
	/**
	 * Identificador de función de venta modulo documental
	 */
	private Integer fncId;
	/**
	 * Personalized message displayed when execute a function
	 */
	private String customMsg;
	private String proVerComment;
	private Integer cusDocMonId;

	/**
	 * Gets the Environment Identificator
	 * 
	 * @return Integer
	 */
	public Integer getEnvId() {
		return envId;
	}

	/**
	 * Sets the Environment Identificator
	 * 
	 * @param value
	 *            the Environment Identificator to set
	 */
	public void setEnvId(Integer value) {
		// The plain setters assign without touching the sync type. Use setEnvIdCmp when the change
		// must be recorded. envId is one of the three equals keys, so changing it also changes
		// which objects this one equals.
		envId = value;
	}

	/**
	 * Sets and Modifies the Environment Identificator
	 * 
	 * @param value
	 *            the Environment Identificator to set
	 */
	public void setEnvIdCmp(Integer value) {
		// This is null-safe change detection. equals returns false for a null argument, so
		// clearing a field that held a value counts as a change and is marked. A call that passes
		// the value already held, or null when the field is already null, leaves both the field
		// and the sync type untouched.
		if ((this.envId != null)) {
			if (!this.envId.equals(value)) {
				this.envId = value;
				// The entity is marked only on an actual change. Calling with an unchanged value
				// keeps whatever sync type the entity already had.
				setEntitySyncType(3);
			}
		} else if (value != null) {
			this.envId = value;
			setEntitySyncType(3);
		}
	}

	/**
	 * Gets the Process Identificator
	 * 
	 * @return Integer
	 */
	public Integer getProId() {
		return proId;
	}

	/**
	 * Sets the Process Identificator
	 * 
	 * @param value
	 *            the Process Identificator to set
	 */
	public void setProId(Integer value) {
		// proId is an equals key. Setting it through here changes equality but does not mark the
		// entity modified.
		proId = value;
	}

	/**
	 * Sets and Modifies the Process Identificator
	 * 
	 * @param value
	 *            the Process Identificator to set
	 */
	public void setProIdCmp(Integer value) {
		// proId is a key field. A change through this method both marks the entity and alters what
		// equals compares.
		if ((this.proId != null)) {
			if (!this.proId.equals(value)) {
				this.proId = value;
				setEntitySyncType(3);
			}
		} else if (value != null) {
			this.proId = value;
			setEntitySyncType(3);
		}
	}

	/**
	 * Gets the Process and Version Identificator
	 * 
	 * @return Integer
	 */
	public Integer getProVerId() {
		return proVerId;
	}

	/**
	 * Sets the Process and Version Identificator
	 * 
	 * @param value
	 *            the Process and Version Identificator to set
	 */
	public void setProVerId(Integer value) {
		// proVerId is an equals key. Setting it through here does not mark the entity modified.
		proVerId = value;
	}

	/**
	 * Sets and Modifies the Process and Version Identificator
	 * 
	 * @param value
	 *            the Process and Version Identificator to set
	 */
	public void setProVerIdCmp(Integer value) {
		if ((this.proVerId != null)) {
			if (!this.proVerId.equals(value)) {
				this.proVerId = value;
				setEntitySyncType(3);
			}
		} else if (value != null) {
			this.proVerId = value;
			setEntitySyncType(3);
		}
	}

	/**
	 * Gets the Process function
	 * 
	 * @return String
	 */
	public String getProName() {
		return proName;
	}

	/**
	 * Sets the Process function
	 * 
	 * @param value
	 *            the Process function to set
	 */
	public void setProName(String value) {
		proName = value;
	}

	/**
	 * Sets and Modifies the Process function
	 * 
	 * @param value
	 *            the Process function to set
	 */
	public void setProNameCmp(String value) {
		// String.equals is exact. null to "" and a change only in letter case both mark the entity
		// modified.
		if ((this.proName != null)) {
			if (!this.proName.equals(value)) {
				this.proName = value;
				setEntitySyncType(3);
			}
		} else if (value != null) {
			this.proName = value;
			setEntitySyncType(3);
		}
	}

	/**
	 * Gets the Process Title
	 * 
	 * @return String
	 */
	public String getProTitle() {
		return proTitle;
	}

	/**
	 * Sets the Process Title
	 * 
	 * @param value
	 *            the Process Title to set
	 */
	public void setProTitle(String value) {
		proTitle = value;
	}

	/**
	 * Sets and Modifies the Process Title
	 * 
	 * @param value
	 *            the Process Title to set
	 */
	public void setProTitleCmp(String value) {
		if ((this.proTitle != null)) {
			if (!this.proTitle.equals(value)) {
				this.proTitle = value;
				setEntitySyncType(3);
			}
		} else if (value != null) {
			this.proTitle = value;
			setEntitySyncType(3);
		}
	}

	/**
	 * Gets the Process function Description
	 * 
	 * @return String
	 */
	public String getProDesc() {
		return proDesc;
	}

	/**
	 * Sets the Process function Description
	 * 
	 * @param value
	 *            the Process function Description to set
	 */
	public void setProDesc(String value) {
		proDesc = value;
	}

	/**
	 * Sets and Modifies the Process function Description
	 * 
	 * @param value
	 *            the Process function Description to set
	 */
	public void setProDescCmp(String value) {
		if ((this.proDesc != null)) {
			if (!this.proDesc.equals(value)) {
				this.proDesc = value;
				setEntitySyncType(3);
			}
		} else if (value != null) {
			this.proDesc = value;
			setEntitySyncType(3);
		}
	}

	/**
	 * Gets the Process type [NORMAL|DOCUMENT|FILE|DECISION|EXTERNAL|IDLE|FIRST|END|ASSIGNMENT]
	 * 
	 * @return String
	 */
	public String getProType() {
		return proType;
	}

	/**
	 * Sets the Process type [NORMAL|DOCUMENT|FILE|DECISION|EXTERNAL|IDLE|FIRST|END|ASSIGNMENT]
	 * 
	 * @param value
	 *            the Process type [NORMAL|DOCUMENT|FILE|DECISION|EXTERNAL|IDLE|FIRST|END|ASSIGNMENT] to set
	 */
	public void setProType(String value) {
		proType = value;
	}

	/**
	 * Sets and Modifies the Process type [NORMAL|DOCUMENT|FILE|DECISION|EXTERNAL|IDLE|FIRST|END|ASSIGNMENT]
	 * 
	 * @param value
	 *            the Process type [NORMAL|DOCUMENT|FILE|DECISION|EXTERNAL|IDLE|FIRST|END|ASSIGNMENT] to set
	 */
	public void setProTypeCmp(String value) {
		// The comparison is case-sensitive. Replacing NORMAL with normal is a change and marks the
		// entity, though both spell the same listed type.
		if ((this.proType != null)) {
			if (!this.proType.equals(value)) {
				this.proType = value;
				setEntitySyncType(3);
			}
		} else if (value != null) {
			this.proType = value;
			setEntitySyncType(3);
		}
	}

	public String getImgPath() {
		return imgPath;
	}

	public void setImgPath(String value) {
		imgPath = value;
	}

	public void setImgPathCmp(String value) {
		if ((this.imgPath != null)) {
			if (!this.imgPath.equals(value)) {
				this.imgPath = value;
				setEntitySyncType(3);
			}
		} else if (value != null) {
			this.imgPath = value;
			setEntitySyncType(3);
		}
	}

	/**
	 * Gets the Indicates what kind of action should be performed with the assigned work items.
	 * 
	 * @return String
	 */
	public String getProAction() {
		return proAction;
	}

	/**
	 * Sets the Indicates what kind of action should be performed with the assigned work items.
	 * 
	 * @param value
	 *            the Indicates what kind of action should be performed with the assigned work items. to set
	 */
	public void setProAction(String value) {
		proAction = value;
	}

	/**
	 * Sets and Modifies the Indicates what kind of action should be performed with the assigned work items.
	 * 
	 * @param value
	 *            the Indicates what kind of action should be performed with the assigned work items. to set
	 */
	public void setProActionCmp(String value) {
		if ((this.proAction != null)) {
			if (!this.proAction.equals(value)) {
				this.proAction = value;
				setEntitySyncType(3);
			}
		} else if (value != null) {
			this.proAction = value;
			setEntitySyncType(3);
		}
	}

	public Integer getProMaxDuration() {
		return proMaxDuration;
	}

	public void setProMaxDuration(Integer value) {
		proMaxDuration = value;
	}

	public void setProMaxDurationCmp(Integer value) {
		// Integer.equals compares int values. 0 replacing null is a change, while 0 replacing 0 is
		// not.
		if ((this.proMaxDuration != null)) {
			if (!this.proMaxDuration.equals(value)) {
				this.proMaxDuration = value;
				setEntitySyncType(3);
			}
		} else if (value != null) {
			this.proMaxDuration = value;
			setEntitySyncType(3);
		}
	}

	public Integer getProAlertDuration() {
		return proAlertDuration;
	}

	public void setProAlertDuration(Integer value) {
		proAlertDuration = value;
	}

	public void setProAlertDurationCmp(Integer value) {
		if ((this.proAlertDuration != null)) {
			if (!this.proAlertDuration.equals(value)) {
				this.proAlertDuration = value;
				setEntitySyncType(3);
			}
		} else if (value != null) {
			this.proAlertDuration = value;
			setEntitySyncType(3);
		}
	}

	public String getProAlertType() {
		return proAlertType;
	}

	public void setProAlertType(String value) {
		proAlertType = value;
	}

	public void setProAlertTypeCmp(String value) {
		if ((this.proAlertType != null)) {
			if (!this.proAlertType.equals(value)) {
				this.proAlertType = value;
				setEntitySyncType(3);
			}
		} else if (value != null) {
			this.proAlertType = value;
			setEntitySyncType(3);
		}
	}

	public String getProIdePre() {
		return proIdePre;
	}

	public void setProIdePre(String value) {
		proIdePre = value;
	}

	public void setProIdePreCmp(String value) {
		if ((this.proIdePre != null)) {
			if (!this.proIdePre.equals(value)) {
				this.proIdePre = value;
				setEntitySyncType(3);
			}
		} else if (value != null) {
			this.proIdePre = value;
			setEntitySyncType(3);
		}
	}

	public String getProIdePreFix() {
		return proIdePreFix;
	}

	public void setProIdePreFix(String value) {
		proIdePreFix = value;
	}

	public void setProIdePreFixCmp(String value) {
		if ((this.proIdePreFix != null)) {
			if (!this.proIdePreFix.equals(value)) {
				this.proIdePreFix = value;
				setEntitySyncType(3);
			}
		} else if (value != null) {
			this.proIdePreFix = value;
			setEntitySyncType(3);
		}
	}

	public String getProIdeNum() {
		return proIdeNum;
	}

	public void setProIdeNum(String value) {
		proIdeNum = value;
	}

	public void setProIdeNumCmp(String value) {
		if ((this.proIdeNum != null)) {
			if (!this.proIdeNum.equals(value)) {
				this.proIdeNum = value;
				setEntitySyncType(3);
			}
		} else if (value != null) {
			this.proIdeNum = value;
			setEntitySyncType(3);
		}
	}

	public String getProIdePos() {
		return proIdePos;
	}

	public void setProIdePos(String value) {
		proIdePos = value;
	}

	public void setProIdePosCmp(String value) {
		if ((this.proIdePos != null)) {
			if (!this.proIdePos.equals(value)) {
				this.proIdePos = value;
				setEntitySyncType(3);
			}
		} else if (value != null) {
			this.proIdePos = value;
			setEntitySyncType(3);
		}
	}

	public String getProIdePosFix() {
		return proIdePosFix;
	}

	public void setProIdePosFix(String value) {
		proIdePosFix = value;
	}

	public void setProIdePosFixCmp(String value) {
		if ((this.proIdePosFix != null)) {
			if (!this.proIdePosFix.equals(value)) {
				this.proIdePosFix = value;
				setEntitySyncType(3);
			}
		} else if (value != null) {
			this.proIdePosFix = value;
			setEntitySyncType(3);
		}
	}

	public String getProExeTemplate() {
		return proExeTemplate;
	}

	public void setProExeTemplate(String value) {
		proExeTemplate = value;
	}

	public void setProExeTemplateCmp(String value) {
		if ((this.proExeTemplate != null)) {
			if (!this.proExeTemplate.equals(value)) {
				this.proExeTemplate = value;
				setEntitySyncType(3);
			}
		} else if (value != null) {
			this.proExeTemplate = value;
			setEntitySyncType(3);
		}
	}

	/**
	 * Gets the Any information associated to the process that determines custom options.
	 * 
	 * @return String
	 */
	public String getProFlags() {
		return proFlags;
	}

	/**
	 * Sets the Any information associated to the process that determines custom options.
	 * 
	 * @param value
	 *            the Any information associated to the process that determines custom options. to set
	 */
	public void setProFlags(String value) {
		proFlags = value;
	}

	/**
	 * Sets and Modifies the Any information associated to the process that determines custom options.
	 * 
	 * @param value
	 *            the Any information associated to the process that determines custom options. to set
	 */
	public void setProFlagsCmp(String value) {
		// The flag text is compared as one whole string. Any difference in character order,
		// spacing or case counts as a change.
		if ((this.proFlags != null)) {
			if (!this.proFlags.equals(value)) {
				this.proFlags = value;
				setEntitySyncType(3);
			}
		} else if (value != null) {
			this.proFlags = value;
			setEntitySyncType(3);
		}
	}

	public Integer getClaTreId() {
		return claTreId;
	}

	public void setClaTreId(Integer value) {
		claTreId = value;
	}

	public void setClaTreIdCmp(Integer value) {
		if ((this.claTreId != null)) {
			if (!this.claTreId.equals(value)) {
				this.claTreId = value;
				setEntitySyncType(3);
			}
		} else if (value != null) {
			this.claTreId = value;
			setEntitySyncType(3);
		}
	}

	public Integer getProTemporary() {
		return proTemporary;
	}

	public void setProTemporary(Integer value) {
		proTemporary = value;
	}

	public void setProTemporaryCmp(Integer value) {
		if ((this.proTemporary != null)) {
			if (!this.proTemporary.equals(value)) {
				this.proTemporary = value;
				setEntitySyncType(3);
			}
		} else if (value != null) {
			this.proTemporary = value;
			setEntitySyncType(3);
		}
	}

	public Integer getAttId1() {
		return attId1;
	}

	public void setAttId1(Integer value) {
		attId1 = value;
	}

	public void setAttId1Cmp(Integer value) {
		if ((this.attId1 != null)) {
			if (!this.attId1.equals(value)) {
				this.attId1 = value;
				setEntitySyncType(3);
			}
		} else if (value != null) {
			this.attId1 = value;
			setEntitySyncType(3);
		}
	}

	public Integer getAttId2() {
		return attId2;
	}

	public void setAttId2(Integer value) {
		attId2 = value;
	}

	public void setAttId2Cmp(Integer value) {
		if ((this.attId2 != null)) {
			if (!this.attId2.equals(value)) {
				this.attId2 = value;
				setEntitySyncType(3);
			}
		} else if (value != null) {
			this.attId2 = value;
			setEntitySyncType(3);
		}
	}

	public Integer getAttId3() {
		return attId3;
	}

	public void setAttId3(Integer value) {
		attId3 = value;
	}

	public void setAttId3Cmp(Integer value) {
		if ((this.attId3 != null)) {
			if (!this.attId3.equals(value)) {
				this.attId3 = value;
				setEntitySyncType(3);
			}
		} else if (value != null) {
			this.attId3 = value;
			setEntitySyncType(3);
		}
	}

	public Integer getAttId4() {
		return attId4;
	}

	public void setAttId4(Integer value) {
		attId4 = value;
	}

	public void setAttId4Cmp(Integer value) {
		if ((this.attId4 != null)) {
			if (!this.attId4.equals(value)) {
				this.attId4 = value;
				setEntitySyncType(3);
			}
		} else if (value != null) {
			this.attId4 = value;
			setEntitySyncType(3);
		}
	}

	public Integer getAttId5() {
		return attId5;
	}

	public void setAttId5(Integer value) {
		attId5 = value;
	}

	public void setAttId5Cmp(Integer value) {
		if ((this.attId5 != null)) {
			if (!this.attId5.equals(value)) {
				this.attId5 = value;
				setEntitySyncType(3);
			}
		} else if (value != null) {
			this.attId5 = value;
			setEntitySyncType(3);
		}
	}

	public Integer getAttIdNum1() {
		return attIdNum1;
	}

	public void setAttIdNum1(Integer value) {
		attIdNum1 = value;
	}

	public void setAttIdNum1Cmp(Integer value) {
		if ((this.attIdNum1 != null)) {
			if (!this.attIdNum1.equals(value)) {
				this.attIdNum1 = value;
				setEntitySyncType(3);
			}
		} else if (value != null) {
			this.attIdNum1 = value;
			setEntitySyncType(3);
		}
	}

	public Integer getAttIdNum2() {
		return attIdNum2;
	}

	public void setAttIdNum2(Integer value) {
		attIdNum2 = value;
	}

	public void setAttIdNum2Cmp(Integer value) {
		if ((this.attIdNum2 != null)) {
			if (!this.attIdNum2.equals(value)) {
				this.attIdNum2 = value;
				setEntitySyncType(3);
			}
		} else if (value != null) {
			this.attIdNum2 = value;
			setEntitySyncType(3);
		}
	}

	public Integer getAttIdNum3() {
		return attIdNum3;
	}

	public void setAttIdNum3(Integer value) {
		attIdNum3 = value;
	}

	public void setAttIdNum3Cmp(Integer value) {
		if ((this.attIdNum3 != null)) {
			if (!this.attIdNum3.equals(value)) {
				this.attIdNum3 = value;
				setEntitySyncType(3);
			}
		} else if (value != null) {
			this.attIdNum3 = value;
			setEntitySyncType(3);
		}
	}

	public Integer getAttIdDte1() {
		return attIdDte1;
	}

	public void setAttIdDte1(Integer value) {
		attIdDte1 = value;
	}

	public void setAttIdDte1Cmp(Integer value) {
		if ((this.attIdDte1 != null)) {
			if (!this.attIdDte1.equals(value)) {
				this.attIdDte1 = value;
				setEntitySyncType(3);
			}
		} else if (value != null) {
			this.attIdDte1 = value;
			setEntitySyncType(3);
		}
	}

	public Integer getAttIdDte2() {
		return attIdDte2;
	}

	public void setAttIdDte2(Integer value) {
		attIdDte2 = value;
	}

	public void setAttIdDte2Cmp(Integer value) {
		if ((this.attIdDte2 != null)) {
			if (!this.attIdDte2.equals(value)) {
				this.attIdDte2 = value;
				setEntitySyncType(3);
			}
		} else if (value != null) {
			this.attIdDte2 = value;
			setEntitySyncType(3);
		}
	}

	public Integer getAttIdDte3() {
		return attIdDte3;
	}

	public void setAttIdDte3(Integer value) {
		attIdDte3 = value;
	}

	public void setAttIdDte3Cmp(Integer value) {
		if ((this.attIdDte3 != null)) {
			if (!this.attIdDte3.equals(value)) {
				this.attIdDte3 = value;
				setEntitySyncType(3);
			}
		} else if (value != null) {
			this.attIdDte3 = value;
			setEntitySyncType(3);
		}
	}

	public Integer getQryId() {
		return qryId;
	}

	public void setQryId(Integer value) {
		qryId = value;
	}

	public void setQryIdCmp(Integer value) {
		if ((this.qryId != null)) {
			if (!this.qryId.equals(value)) {
				this.qryId = value;
				setEntitySyncType(3);
			}
		} else if (value != null) {
			this.qryId = value;
			setEntitySyncType(3);
		}
	}

	/**
	 * Gets the Cool JobScheduler PROJECTS table identifier
	 * 
	 * @return Integer
	 */
	public Integer getPrjId() {
		return prjId;
	}

	/**
	 * Sets the Cool JobScheduler PROJECTS table identifier
	 * 
	 * @param value
	 *            the Cool JobScheduler PROJECTS table identifier to set
	 */
	public void setPrjId(Integer value) {
		prjId = value;
	}

	/**
	 * Sets and Modifies the Cool JobScheduler PROJECTS table identifier
	 * 
	 * @param value
	 *            the Cool JobScheduler PROJECTS table identifier to set
	 */
	public void setPrjIdCmp(Integer value) {
		if ((this.prjId != null)) {
			if (!this.prjId.equals(value)) {
				this.prjId = value;
				setEntitySyncType(3);
			}
		} else if (value != null) {
			this.prjId = value;
			setEntitySyncType(3);
		}
	}

	/**
	 * Gets the User in charge of the liberation or development of the function
	 * 
	 * @return String
	 */
	public String getRegUser() {
		return regUser;
	}

	/**
	 * Sets the User in charge of the liberation or development of the function
	 * 
	 * @param value
	 *            the User in charge of the liberation or development of the function to set
	 */
	public void setRegUser(String value) {
		regUser = value;
	}

	/**
	 * Sets and Modifies the User in charge of the liberation or development of the function
	 * 
	 * @param value
	 *            the User in charge of the liberation or development of the function to set
	 */
	public void setRegUserCmp(String value) {
		// isSame ignores regUser, yet a change made here still marks the entity modified.
		if ((this.regUser != null)) {
			if (!this.regUser.equals(value)) {
				this.regUser = value;
				setEntitySyncType(3);
			}
		} else if (value != null) {
			this.regUser = value;
			setEntitySyncType(3);
		}
	}

	/**
	 * Gets the Status of the function regarding its liberation and development.
	 * 
	 * Matching Table: REGISTER_STATUS : REGISTER_STATUS
	 * 
	 * @return Integer
	 */
	@Override
	public Integer getRegStatus() {
		// Overrides the inherited accessor and returns the field directly. It is null until a
		// setter assigns it.
		return regStatus;
	}

	/**
	 * Sets the Status of the function regarding its liberation and development.
	 * 
	 * Matching Table: REGISTER_STATUS : REGISTER_STATUS
	 * 
	 * @param value
	 *            the Status of the function regarding its liberation and development. to set
	 */
	public void setRegStatus(Integer value) {
		regStatus = value;
	}

	/**
	 * Sets and Modifies the Status of the function regarding its liberation and development.
	 * 
	 * Matching Table: REGISTER_STATUS : REGISTER_STATUS
	 * 
	 * @param value
	 *            the Status of the function regarding its liberation and development. to set
	 */
	public void setRegStatusCmp(Integer value) {
		// isSame ignores regStatus, yet a change made here still marks the entity modified. The
		// two checks can disagree about whether the object changed.
		if ((this.regStatus != null)) {
			if (!this.regStatus.equals(value)) {
				this.regStatus = value;
				setEntitySyncType(3);
			}
		} else if (value != null) {
			this.regStatus = value;
			setEntitySyncType(3);
		}
	}

	/**
	 * Gets the Date of the status of the function regarding its liberation and development was updated.
	 * 
	 * @return Date
	 */
	public Date getRegDate() {
		return regDate;
	}

	/**
	 * Sets the Date of the status of the function regarding its liberation and development was updated.
	 * 
	 * @param value
	 *            the Date of the status of the function regarding its liberation and development was updated. to set
	 */
	public void setRegDate(Date value) {
		// The caller's Date object is kept as is, not copied. Later changes made to that object
		// alter this field without marking the entity.
		regDate = value;
	}

	/**
	 * Sets and Modifies the Date of the status of the function regarding its liberation and development was updated.
	 * 
	 * @param value
	 *            the Date of the status of the function regarding its liberation and development was updated. to set
	 */
	public void setRegDateCmp(Date value) {
		if ((this.regDate != null)) {
			// Dates compare by millisecond value. A new Date for the same instant is no change,
			// while one a millisecond later marks the entity even though isSame ignores regDate.
			if (!this.regDate.equals(value)) {
				this.regDate = value;
				setEntitySyncType(3);
			}
		} else if (value != null) {
			this.regDate = value;
			setEntitySyncType(3);
		}
	}

	/**
	 * Gets the Identifier of the calendar associated to the process.
	 * 
	 * @return Integer
	 */
	public Integer getCalendarId() {
		return calendarId;
	}

	/**
	 * Sets the Identifier of the calendar associated to the process.
	 * 
	 * @param value
	 *            the Identifier of the calendar associated to the process. to set
	 */
	public void setCalendarId(Integer value) {
		calendarId = value;
	}

	/**
	 * Sets and Modifies the Identifier of the calendar associated to the process.
	 * 
	 * @param value
	 *            the Identifier of the calendar associated to the process. to set
	 */
	public void setCalendarIdCmp(Integer value) {
		if ((this.calendarId != null)) {
			if (!this.calendarId.equals(value)) {
				this.calendarId = value;
				setEntitySyncType(3);
			}
		} else if (value != null) {
			this.calendarId = value;
			setEntitySyncType(3);
		}
	}

	/**
	 * Gets the Indica si reasigna o no los items de trabajo que hayan llegado a una función por grupo y esta se esté retomando por el mismo usuario
	 * 
	 * @return Integer
	 */
	public Integer getProGruReasign() {
		return proGruReasign;
	}

	/**
	 * Sets the Indica si reasigna o no los items de trabajo que hayan llegado a una función por grupo y esta se esté retomando por el mismo usuario
	 * 
	 * @param value
	 *            the Indica si reasigna o no los items de trabajo que hayan llegado a una función por grupo y esta se esté retomando por el mismo usuario to set
	 */
	public void setProGruReasign(Integer value) {
		proGruReasign = value;
	}

	/**
	 * Sets and Modifies the Indica si reasigna o no los items de trabajo que hayan llegado a una función por grupo y esta se esté retomando por el mismo usuario
	 * 
	 * @param value
	 *            the Indica si reasigna o no los items de trabajo que hayan llegado a una función por grupo y esta se esté retomando por el mismo usuario to set
	 */
	public void setProGruReasignCmp(Integer value) {
		if ((this.proGruReasign != null)) {
			if (!this.proGruReasign.equals(value)) {
				this.proGruReasign = value;
				setEntitySyncType(3);
			}
		} else if (value != null) {
			this.proGruReasign = value;
			setEntitySyncType(3);
		}
	}

	public String getProUniqueId() {
		return proUniqueId;
	}

	public void setProUniqueId(String value) {
		proUniqueId = value;
	}

	public void setProUniqueIdCmp(String value) {
		// The comparison uses no trimming or case folding, so a trailing space yields a different
		// value and marks the entity.
		if ((this.proUniqueId != null)) {
			if (!this.proUniqueId.equals(value)) {
				this.proUniqueId = value;
				setEntitySyncType(3);
			}
		} else if (value != null) {
			this.proUniqueId = value;
			setEntitySyncType(3);
		}
	}

	public String getProHeaderImage() {
		return proHeaderImage;
	}

	public void setProHeaderImage(String value) {
		proHeaderImage = value;
	}

	public void setProHeaderImageCmp(String value) {
		if ((this.proHeaderImage != null)) {
			if (!this.proHeaderImage.equals(value)) {
				this.proHeaderImage = value;
				setEntitySyncType(3);
			}
		} else if (value != null) {
			this.proHeaderImage = value;
			setEntitySyncType(3);
		}
	}

	public String getProFrontImage() {
		return proFrontImage;
	}

	public void setProFrontImage(String value) {
		proFrontImage = value;
	}

	public void setProFrontImageCmp(String value) {
		if ((this.proFrontImage != null)) {
			if (!this.proFrontImage.equals(value)) {
				this.proFrontImage = value;
				setEntitySyncType(3);
			}
		} else if (value != null) {
			this.proFrontImage = value;
			setEntitySyncType(3);
		}
	}

	public Integer getCubeId() {
		return cubeId;
	}

	public void setCubeId(Integer value) {
		cubeId = value;
	}

	public void setCubeIdCmp(Integer value) {
		if ((this.cubeId != null)) {
			if (!this.cubeId.equals(value)) {
				this.cubeId = value;
				setEntitySyncType(3);
			}
		} else if (value != null) {
			this.cubeId = value;
			setEntitySyncType(3);
		}
	}

	/**
	 * Gets the Usuario al que se le bloqueo el workspace
	 * 
	 * @return String
	 */
	public String getProLockUser() {
		return proLockUser;
	}

	/**
	 * Sets the Usuario al que se le bloqueo el workspace
	 * 
	 * @param value
	 *            the Usuario al que se le bloqueo el workspace to set
	 */
	public void setProLockUser(String value) {
		proLockUser = value;
	}

	/**
	 * Sets and Modifies the Usuario al que se le bloqueo el workspace
	 * 
	 * @param value
	 *            the Usuario al que se le bloqueo el workspace to set
	 */
	public void setProLockUserCmp(String value) {
		// Passing null to clear a held lock user marks the entity modified, since equals(null) is
		// false.
		if ((this.proLockUser != null)) {
			if (!this.proLockUser.equals(value)) {
				this.proLockUser = value;
				setEntitySyncType(3);
			}
		} else if (value != null) {
			this.proLockUser = value;
			setEntitySyncType(3);
		}
	}

	/**
	 * Gets the Fecha en la que un workspace se bloqueo
	 * 
	 * @return Date
	 */
	public Date getProLockDate() {
		return proLockDate;
	}

	/**
	 * Sets the Fecha en la que un workspace se bloqueo
	 * 
	 * @param value
	 *            the Fecha en la que un workspace se bloqueo to set
	 */
	public void setProLockDate(Date value) {
		// The Date object is stored by reference. Mutating it afterwards changes the lock date
		// here without marking the entity.
		proLockDate = value;
	}

	/**
	 * Sets and Modifies the Fecha en la que un workspace se bloqueo
	 * 
	 * @param value
	 *            the Fecha en la que un workspace se bloqueo to set
	 */
	public void setProLockDateCmp(Date value) {
		if ((this.proLockDate != null)) {
			// The comparison is by millisecond value. Re-setting an equal instant through a fresh
			// Date object leaves the sync type as it was.
			if (!this.proLockDate.equals(value)) {
				this.proLockDate = value;
				setEntitySyncType(3);
			}
		} else if (value != null) {
			this.proLockDate = value;
			setEntitySyncType(3);
		}
	}

	/**
	 * Gets the Indica si un proceso es
	 * 
	 * @return Integer
	 */
	public Integer getIsBpmn() {
		return isBpmn;
	}

	/**
	 * Sets the Indica si un proceso es
	 * 
	 * @param value
	 *            the Indica si un proceso es to set
	 */
	public void setIsBpmn(Integer value) {
		isBpmn = value;
	}

	/**
	 * Sets and Modifies the Indica si un proceso es
	 * 
	 * @param value
	 *            the Indica si un proceso es to set
	 */
	public void setIsBpmnCmp(Integer value) {
		if ((this.isBpmn != null)) {
			if (!this.isBpmn.equals(value)) {
				this.isBpmn = value;
				setEntitySyncType(3);
			}
		} else if (value != null) {
			this.isBpmn = value;
			setEntitySyncType(3);
		}
	}

	/**
	 * Gets the Identificador de función de venta modulo documental
	 * 
	 * @return Integer
	 */
	public Integer getFncId() {
		return fncId;
	}

	/**
	 * Sets the Identificador de función de venta modulo documental
	 * 
	 * @param value
	 *            the Identificador de función de venta modulo documental to set
	 */
	public void setFncId(Integer value) {
		fncId = value;
	}

	/**
	 * Sets and Modifies the Identificador de función de venta modulo documental
	 * 
	 * @param value
	 *            the Identificador de función de venta modulo documental to set
	 */
	public void setFncIdCmp(Integer value) {
		if ((this.fncId != null)) {
			if (!this.fncId.equals(value)) {
				this.fncId = value;
				setEntitySyncType(3);
			}
		} else if (value != null) {
			this.fncId = value;
			setEntitySyncType(3);
		}
	}

	/**
	 * Gets the Personalized message displayed when execute a function
	 * 
	 * @return String
	 */
	public String getCustomMsg() {
		return customMsg;
	}

	/**
	 * Sets the Personalized message displayed when execute a function
	 * 
	 * @param value
	 *            the Personalized message displayed when execute a function to set
	 */
	public void setCustomMsg(String value) {
		customMsg = value;
	}

	/**
	 * Sets and Modifies the Personalized message displayed when execute a function
	 * 
	 * @param value
	 *            the Personalized message displayed when execute a function to set
	 */
	public void setCustomMsgCmp(String value) {
		if ((this.customMsg != null)) {
			if (!this.customMsg.equals(value)) {
				this.customMsg = value;
				setEntitySyncType(3);
			}
		} else if (value != null) {
			this.customMsg = value;
			setEntitySyncType(3);
		}
	}

	public String getProVerComment() {
		return proVerComment;
	}

	public void setProVerComment(String value) {
		proVerComment = value;
	}

	public void setProVerCommentCmp(String value) {
		// Same rule as the other String fields. An empty comment replacing null marks the entity,
		// and null replacing null does not.
		if ((this.proVerComment != null)) {
			if (!this.proVerComment.equals(value)) {
				this.proVerComment = value;
				setEntitySyncType(3);
			}
		} else if (value != null) {
			this.proVerComment = value;
			setEntitySyncType(3);
		}
	}

	public Integer getCusDocMonId() {
		return cusDocMonId;
	}

	public void setCusDocMonId(Integer value) {
		cusDocMonId = value;
	}

	public void setCusDocMonIdCmp(Integer value) {
		// This is the last Cmp setter and follows the same rule as the others: only a real change
		// of value, including clearing to null, marks the entity.
		if ((this.cusDocMonId != null)) {
			if (!this.cusDocMonId.equals(value)) {
				this.cusDocMonId = value;
				setEntitySyncType(3);
			}
		} else if (value != null) {
			this.cusDocMonId = value;
			setEntitySyncType(3);
		}
	}

	/**
	 * Compares only the key fields (environment, process and version).
	 * 
	 * @see Object#equals(Object)
	 */
	@Override
	public boolean equals(Object obj) {
		// The check is instanceof on this abstract type, not on the runtime class, so an instance
		// of one subclass can equal an instance of another when the three keys agree.
		if (obj instanceof AbstractProcessVo) {
			final AbstractProcessVo vo = (AbstractProcessVo) obj;
			// Each key field matches when both values are null or equal by value. The != test only
			// short-cuts identical references. Two distinct Integer objects holding 1000 pass it
			// and are then judged by equals, so they still match. A null on just one side makes
			// the objects unequal.
			if ((getEnvId() != vo.getEnvId())&&((getEnvId() == null) || ((getEnvId() != null) && !getEnvId().equals(vo.getEnvId())))) {
				return false;
			}
			if ((getProId() != vo.getProId())&&((getProId() == null) || ((getProId() != null) && !getProId().equals(vo.getProId())))) {
				return false;
			}
			// The version identifier is part of the key, so two rows for the same process with
			// different proVerId are unequal.
			if ((getProVerId() != vo.getProVerId())&&((getProVerId() == null) || ((getProVerId() != null) && !getProVerId().equals(vo.getProVerId())))) {
				return false;
			}
			// All three key fields matched. Name, type, lock data and every other field may still
			// differ between the two objects.
			return true;
		}
		// null and objects of other types fall through to here, since instanceof is false for
		// null.
		return false;
	}

	/**
	 * Compares the mapped fields except regUser, regStatus and regDate.
	 */
	@Override
	public boolean isSame(Object obj) {
		if (obj instanceof AbstractProcessVo) {
			final AbstractProcessVo vo = (AbstractProcessVo) obj;
			// The same both-null-or-equal rule as in equals is applied field by field. The first
			// mismatch returns false without looking at later fields.
			if ((getEnvId() != vo.getEnvId())&&((getEnvId() == null) || ((getEnvId() != null) && !getEnvId().equals(vo.getEnvId())))) {
				return false;
			}
			if ((getProId() != vo.getProId())&&((getProId() == null) || ((getProId() != null) && !getProId().equals(vo.getProId())))) {
				return false;
			}
			if ((getProVerId() != vo.getProVerId())&&((getProVerId() == null) || ((getProVerId() != null) && !getProVerId().equals(vo.getProVerId())))) {
				return false;
			}
			if ((getProName() != vo.getProName())&&((getProName() == null) || ((getProName() != null) && !getProName().equals(vo.getProName())))) {
				return false;
			}
			if ((getProTitle() != vo.getProTitle())&&((getProTitle() == null) || ((getProTitle() != null) && !getProTitle().equals(vo.getProTitle())))) {
				return false;
			}
			if ((getProDesc() != vo.getProDesc())&&((getProDesc() == null) || ((getProDesc() != null) && !getProDesc().equals(vo.getProDesc())))) {
				return false;
			}
			if ((getProType() != vo.getProType())&&((getProType() == null) || ((getProType() != null) && !getProType().equals(vo.getProType())))) {
				return false;
			}
			if ((getImgPath() != vo.getImgPath())&&((getImgPath() == null) || ((getImgPath() != null) && !getImgPath().equals(vo.getImgPath())))) {
				return false;
			}
			if ((getProAction() != vo.getProAction())&&((getProAction() == null) || ((getProAction() != null) && !getProAction().equals(vo.getProAction())))) {
				return false;
			}
			if ((getProMaxDuration() != vo.getProMaxDuration())&&((getProMaxDuration() == null) || ((getProMaxDuration() != null) && !getProMaxDuration().equals(vo.getProMaxDuration())))) {
				return false;
			}
			if ((getProAlertDuration() != vo.getProAlertDuration())&&((getProAlertDuration() == null) || ((getProAlertDuration() != null) && !getProAlertDuration().equals(vo.getProAlertDuration())))) {
				return false;
			}
			if ((getProAlertType() != vo.getProAlertType())&&((getProAlertType() == null) || ((getProAlertType() != null) && !getProAlertType().equals(vo.getProAlertType())))) {
				return false;
			}
			if ((getProIdePre() != vo.getProIdePre())&&((getProIdePre() == null) || ((getProIdePre() != null) && !getProIdePre().equals(vo.getProIdePre())))) {
				return false;
			}
			if ((getProIdePreFix() != vo.getProIdePreFix())&&((getProIdePreFix() == null) || ((getProIdePreFix() != null) && !getProIdePreFix().equals(vo.getProIdePreFix())))) {
				return false;
			}
			if ((getProIdeNum() != vo.getProIdeNum())&&((getProIdeNum() == null) || ((getProIdeNum() != null) && !getProIdeNum().equals(vo.getProIdeNum())))) {
				return false;
			}
			if ((getProIdePos() != vo.getProIdePos())&&((getProIdePos() == null) || ((getProIdePos() != null) && !getProIdePos().equals(vo.getProIdePos())))) {
				return false;
			}
			if ((getProIdePosFix() != vo.getProIdePosFix())&&((getProIdePosFix() == null) || ((getProIdePosFix() != null) && !getProIdePosFix().equals(vo.getProIdePosFix())))) {
				return false;
			}
			if ((getProExeTemplate() != vo.getProExeTemplate())&&((getProExeTemplate() == null) || ((getProExeTemplate() != null) && !getProExeTemplate().equals(vo.getProExeTemplate())))) {
				return false;
			}
			if ((getProFlags() != vo.getProFlags())&&((getProFlags() == null) || ((getProFlags() != null) && !getProFlags().equals(vo.getProFlags())))) {
				return false;
			}
			if ((getClaTreId() != vo.getClaTreId())&&((getClaTreId() == null) || ((getClaTreId() != null) && !getClaTreId().equals(vo.getClaTreId())))) {
				return false;
			}
			if ((getProTemporary() != vo.getProTemporary())&&((getProTemporary() == null) || ((getProTemporary() != null) && !getProTemporary().equals(vo.getProTemporary())))) {
				return false;
			}
			if ((getAttId1() != vo.getAttId1())&&((getAttId1() == null) || ((getAttId1() != null) && !getAttId1().equals(vo.getAttId1())))) {
				return false;
			}
			if ((getAttId2() != vo.getAttId2())&&((getAttId2() == null) || ((getAttId2() != null) && !getAttId2().equals(vo.getAttId2())))) {
				return false;
			}
			if ((getAttId3() != vo.getAttId3())&&((getAttId3() == null) || ((getAttId3() != null) && !getAttId3().equals(vo.getAttId3())))) {
				return false;
			}
			if ((getAttId4() != vo.getAttId4())&&((getAttId4() == null) || ((getAttId4() != null) && !getAttId4().equals(vo.getAttId4())))) {
				return false;
			}
			if ((getAttId5() != vo.getAttId5())&&((getAttId5() == null) || ((getAttId5() != null) && !getAttId5().equals(vo.getAttId5())))) {
				return false;
			}
			if ((getAttIdNum1() != vo.getAttIdNum1())&&((getAttIdNum1() == null) || ((getAttIdNum1() != null) && !getAttIdNum1().equals(vo.getAttIdNum1())))) {
				return false;
			}
			if ((getAttIdNum2() != vo.getAttIdNum2())&&((getAttIdNum2() == null) || ((getAttIdNum2() != null) && !getAttIdNum2().equals(vo.getAttIdNum2())))) {
				return false;
			}
			if ((getAttIdNum3() != vo.getAttIdNum3())&&((getAttIdNum3() == null) || ((getAttIdNum3() != null) && !getAttIdNum3().equals(vo.getAttIdNum3())))) {
				return false;
			}
			if ((getAttIdDte1() != vo.getAttIdDte1())&&((getAttIdDte1() == null) || ((getAttIdDte1() != null) && !getAttIdDte1().equals(vo.getAttIdDte1())))) {
				return false;
			}
			if ((getAttIdDte2() != vo.getAttIdDte2())&&((getAttIdDte2() == null) || ((getAttIdDte2() != null) && !getAttIdDte2().equals(vo.getAttIdDte2())))) {
				return false;
			}
			if ((getAttIdDte3() != vo.getAttIdDte3())&&((getAttIdDte3() == null) || ((getAttIdDte3() != null) && !getAttIdDte3().equals(vo.getAttIdDte3())))) {
				return false;
			}
			if ((getQryId() != vo.getQryId())&&((getQryId() == null) || ((getQryId() != null) && !getQryId().equals(vo.getQryId())))) {
				return false;
			}
			if ((getPrjId() != vo.getPrjId())&&((getPrjId() == null) || ((getPrjId() != null) && !getPrjId().equals(vo.getPrjId())))) {
				return false;
			}
			if ((getCalendarId() != vo.getCalendarId())&&((getCalendarId() == null) || ((getCalendarId() != null) && !getCalendarId().equals(vo.getCalendarId())))) {
				return false;
			}
			if ((getProGruReasign() != vo.getProGruReasign())&&((getProGruReasign() == null) || ((getProGruReasign() != null) && !getProGruReasign().equals(vo.getProGruReasign())))) {
				return false;
			}
			if ((getProUniqueId() != vo.getProUniqueId())&&((getProUniqueId() == null) || ((getProUniqueId() != null) && !getProUniqueId().equals(vo.getProUniqueId())))) {
				return false;
			}
			if ((getProHeaderImage() != vo.getProHeaderImage())&&((getProHeaderImage() == null) || ((getProHeaderImage() != null) && !getProHeaderImage().equals(vo.getProHeaderImage())))) {
				return false;
			}
			if ((getProFrontImage() != vo.getProFrontImage())&&((getProFrontImage() == null) || ((getProFrontImage() != null) && !getProFrontImage().equals(vo.getProFrontImage())))) {
				return false;
			}
			if ((getCubeId() != vo.getCubeId())&&((getCubeId() == null) || ((getCubeId() != null) && !getCubeId().equals(vo.getCubeId())))) {
				return false;
			}
			// The lock user and lock date take part in this comparison, so locking or unlocking
			// alone makes isSame false even when nothing else changed.
			if ((getProLockUser() != vo.getProLockUser())&&((getProLockUser() == null) || ((getProLockUser() != null) && !getProLockUser().equals(vo.getProLockUser())))) {
				return false;
			}
			// Date.equals compares millisecond values, so two different Date objects for the same
			// instant match here.
			if ((getProLockDate() != vo.getProLockDate())&&((getProLockDate() == null) || ((getProLockDate() != null) && !getProLockDate().equals(vo.getProLockDate())))) {
				return false;
			}
			if ((getIsBpmn() != vo.getIsBpmn())&&((getIsBpmn() == null) || ((getIsBpmn() != null) && !getIsBpmn().equals(vo.getIsBpmn())))) {
				return false;
			}
			if ((getFncId() != vo.getFncId())&&((getFncId() == null) || ((getFncId() != null) && !getFncId().equals(vo.getFncId())))) {
				return false;
			}
			if ((getCustomMsg() != vo.getCustomMsg())&&((getCustomMsg() == null) || ((getCustomMsg() != null) && !getCustomMsg().equals(vo.getCustomMsg())))) {
				return false;
			}
			if ((getProVerComment() != vo.getProVerComment())&&((getProVerComment() == null) || ((getProVerComment() != null) && !getProVerComment().equals(vo.getProVerComment())))) {
				return false;
			}
			if ((getCusDocMonId() != vo.getCusDocMonId())&&((getCusDocMonId() == null) || ((getCusDocMonId() != null) && !getCusDocMonId().equals(vo.getCusDocMonId())))) {
				return false;
			}
			return true;
		}
		// null and objects of other types are never the same, as in equals.
		return false;
	}

}

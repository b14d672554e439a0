package com.talvalor.vo.gen;

import java.util.Date;

/**
 * Abstract value object for widget
 */
public abstract class AbstractWidgetVo extends BasicVo {

	/**
	 * envId and widId together are the key that equals compares. Every field from widName through
	 * schBusClaId counts only in isSame, and regUser and regDate count in neither.
	 */
	private Integer envId;
	private Integer widId;
	private String widName;
	private String widTitle;
	private String widDesc;
	private Integer widType;
	private Integer widSrcType;
	private Integer widSrcId;
	private Integer widParId;
	private String widParOutName;
	private Integer widRefresh;
	private Integer widRefType;
	private Integer widKpiType;
	private Integer widKpiStyle;
	private Integer widKpiMin;
	private Integer widKpiMax;
	private Integer dshChildId;
	private String widValMultiplier;
	private Integer widVwCant;
	private Integer widStoCant;
	private String widFlags;
	private String widMails;
	private Integer widViewMeta;
	private String widMetaParams;
	private String widHisChrtColor;
	private String widHisMetaColor;
	private String widHisChrtType;
	private String widProperties;
	private Integer schBusClaId;
	/**
	 * regUser and regDate have Cmp setters that mark sync type 3 like every other field, but
	 * equals and isSame never read them.
	 */
	private String regUser;
	private Date regDate;
	/**
	 * Generic constructor
	 */
	public AbstractWidgetVo(){
	}
	/**
	 * Get envId
	 *
	 * @return Integer
	 */	
	public Integer getEnvId(){
		return this.envId;
	}
	/**
	 * Set envId
	 *
	 * @param pEnvId Integer
	 */	
	public void setEnvId(Integer pEnvId){
		// The plain setters never call setEntitySyncType, so values stored through them are not
		// reported as changes. Only the Cmp variants flag an update.
		this.envId = pEnvId;
	}

	/**
	 * Set envId, marking the entity as updated (sync type 3) when the value changes
	 *
	 * @param pEnvId Integer
	 */
	public void setEnvIdCmp(Integer pEnvId){
		// Sync type 3 is set only on a real change. Setting null over null changes nothing and
		// leaves the sync type alone. Setting a value over null, or null over a value, stores it
		// and marks the change, because equals(null) is false. Example: with envId 5,
		// setEnvIdCmp(5) does nothing, while setEnvIdCmp(null) stores null and calls
		// setEntitySyncType(3).
		if (this.envId != null){
			// equals, not ==, is used here, so an Integer 5 held in a different object does not
			// count as a change.
			if (!this.envId.equals(pEnvId)){
				this.envId = pEnvId;
				this.setEntitySyncType(3);
			}
		}else if (pEnvId != null){
			// The first non-null value after null always counts as a change.
			this.envId = pEnvId;
			this.setEntitySyncType(3);
		}
	}

	/**
	 * Get widId
	 *
	 * @return Integer
	 */	
	public Integer getWidId(){
		return this.widId;
	}
	/**
	 * Set widId
	 *
	 * @param pWidId Integer
	 */	
	public void setWidId(Integer pWidId){
		this.widId = pWidId;
	}

	/**
	 * Set widId, marking the entity as updated (sync type 3) when the value changes
	 *
	 * @param pWidId Integer
	 */
	public void setWidIdCmp(Integer pWidId){
		// This is the same rule as setEnvIdCmp: sync type 3 only when widId actually changes.
		// Changing widId also changes what equals reports for this object.
		if (this.widId != null){
			if (!this.widId.equals(pWidId)){
				this.widId = pWidId;
				this.setEntitySyncType(3);
			}
		}else if (pWidId != null){
			this.widId = pWidId;
			this.setEntitySyncType(3);
		}
	}

	/**
	 * Get widName
	 *
	 * @return String
	 */	
	public String getWidName(){
		return this.widName;
	}
	/**
	 * Set widName
	 *
	 * @param pWidName String
	 */	
	public void setWidName(String pWidName){
		this.widName = pWidName;
	}

	/**
	 * Set widName, marking the entity as updated (sync type 3) when the value changes
	 *
	 * @param pWidName String
	 */
	public void setWidNameCmp(String pWidName){
		// Strings are compared with String.equals. "Chart" to "chart" marks a change, and so does
		// null to "", because the empty string is non-null.
		if (this.widName != null){
			if (!this.widName.equals(pWidName)){
				this.widName = pWidName;
				this.setEntitySyncType(3);
			}
		}else if (pWidName != null){
			this.widName = pWidName;
			this.setEntitySyncType(3);
		}
	}

	/**
	 * Get widTitle
	 *
	 * @return String
	 */	
	public String getWidTitle(){
		return this.widTitle;
	}
	/**
	 * Set widTitle
	 *
	 * @param pWidTitle String
	 */	
	public void setWidTitle(String pWidTitle){
		this.widTitle = pWidTitle;
	}

	/**
	 * Set widTitle, marking the entity as updated (sync type 3) when the value changes
	 *
	 * @param pWidTitle String
	 */
	public void setWidTitleCmp(String pWidTitle){
		if (this.widTitle != null){
			if (!this.widTitle.equals(pWidTitle)){
				this.widTitle = pWidTitle;
				this.setEntitySyncType(3);
			}
		}else if (pWidTitle != null){
			this.widTitle = pWidTitle;
			this.setEntitySyncType(3);
		}
	}

	/**
	 * Get widDesc
	 *
	 * @return String
	 */	
	public String getWidDesc(){
		return this.widDesc;
	}
	/**
	 * Set widDesc
	 *
	 * @param pWidDesc String
	 */	
	public void setWidDesc(String pWidDesc){
		this.widDesc = pWidDesc;
	}

	/**
	 * Set widDesc, marking the entity as updated (sync type 3) when the value changes
	 *
	 * @param pWidDesc String
	 */
	public void setWidDescCmp(String pWidDesc){
		if (this.widDesc != null){
			if (!this.widDesc.equals(pWidDesc)){
				this.widDesc = pWidDesc;
				this.setEntitySyncType(3);
			}
		}else if (pWidDesc != null){
			this.widDesc = pWidDesc;
			this.setEntitySyncType(3);
		}
	}

	/**
	 * Get widType
	 *
	 * @return Integer
	 */	
	public Integer getWidType(){
		return this.widType;
	}
	/**
	 * Set widType
	 *
	 * @param pWidType Integer
	 */	
	public void setWidType(Integer pWidType){
		this.widType = pWidType;
	}

	/**
	 * Set widType, marking the entity as updated (sync type 3) when the value changes
	 *
	 * @param pWidType Integer
	 */
	public void setWidTypeCmp(Integer pWidType){
		if (this.widType != null){
			if (!this.widType.equals(pWidType)){
				this.widType = pWidType;
				this.setEntitySyncType(3);
			}
		}else if (pWidType != null){
			this.widType = pWidType;
			this.setEntitySyncType(3);
		}
	}

	/**
	 * Get widSrcType
	 *
	 * @return Integer
	 */	
	public Integer getWidSrcType(){
		return this.widSrcType;
	}
	/**
	 * Set widSrcType
	 *
	 * @param pWidSrcType Integer
	 */	
	public void setWidSrcType(Integer pWidSrcType){
		this.widSrcType = pWidSrcType;
	}

	/**
	 * Set widSrcType, marking the entity as updated (sync type 3) when the value changes
	 *
	 * @param pWidSrcType Integer
	 */
	public void setWidSrcTypeCmp(Integer pWidSrcType){
		if (this.widSrcType != null){
			if (!this.widSrcType.equals(pWidSrcType)){
				this.widSrcType = pWidSrcType;
				this.setEntitySyncType(3);
			}
		}else if (pWidSrcType != null){
			this.widSrcType = pWidSrcType;
			this.setEntitySyncType(3);
		}
	}

	/**
	 * Get widSrcId
	 *
	 * @return Integer
	 */	
	public Integer getWidSrcId(){
		return this.widSrcId;
	}
	/**
	 * Set widSrcId
	 *
	 * @param pWidSrcId Integer
	 */	
	public void setWidSrcId(Integer pWidSrcId){
		this.widSrcId = pWidSrcId;
	}

	/**
	 * Set widSrcId, marking the entity as updated (sync type 3) when the value changes
	 *
	 * @param pWidSrcId Integer
	 */
	public void setWidSrcIdCmp(Integer pWidSrcId){
		if (this.widSrcId != null){
			if (!this.widSrcId.equals(pWidSrcId)){
				this.widSrcId = pWidSrcId;
				this.setEntitySyncType(3);
			}
		}else if (pWidSrcId != null){
			this.widSrcId = pWidSrcId;
			this.setEntitySyncType(3);
		}
	}

	/**
	 * Get widParId
	 *
	 * @return Integer
	 */	
	public Integer getWidParId(){
		return this.widParId;
	}
	/**
	 * Set widParId
	 *
	 * @param pWidParId Integer
	 */	
	public void setWidParId(Integer pWidParId){
		this.widParId = pWidParId;
	}

	/**
	 * Set widParId, marking the entity as updated (sync type 3) when the value changes
	 *
	 * @param pWidParId Integer
	 */
	public void setWidParIdCmp(Integer pWidParId){
		if (this.widParId != null){
			if (!this.widParId.equals(pWidParId)){
				this.widParId = pWidParId;
				this.setEntitySyncType(3);
			}
		}else if (pWidParId != null){
			this.widParId = pWidParId;
			this.setEntitySyncType(3);
		}
	}

	/**
	 * Get widParOutName
	 *
	 * @return String
	 */	
	public String getWidParOutName(){
		return this.widParOutName;
	}
	/**
	 * Set widParOutName
	 *
	 * @param pWidParOutName String
	 */	
	public void setWidParOutName(String pWidParOutName){
		this.widParOutName = pWidParOutName;
	}

	/**
	 * Set widParOutName, marking the entity as updated (sync type 3) when the value changes
	 *
	 * @param pWidParOutName String
	 */
	public void setWidParOutNameCmp(String pWidParOutName){
		if (this.widParOutName != null){
			if (!this.widParOutName.equals(pWidParOutName)){
				this.widParOutName = pWidParOutName;
				this.setEntitySyncType(3);
			}
		}else if (pWidParOutName != null){
			this.widParOutName = pWidParOutName;
			this.setEntitySyncType(3);
		}
	}

	/**
	 * Get widRefresh
	 *
	 * @return Integer
	 */	
	public Integer getWidRefresh(){
		return this.widRefresh;
	}
	/**
	 * Set widRefresh
	 *
	 * @param pWidRefresh Integer
	 */	
	public void setWidRefresh(Integer pWidRefresh){
		this.widRefresh = pWidRefresh;
	}

	/**
	 * Set widRefresh, marking the entity as updated (sync type 3) when the value changes
	 *
	 * @param pWidRefresh Integer
	 */
	public void setWidRefreshCmp(Integer pWidRefresh){
		if (this.widRefresh != null){
			if (!this.widRefresh.equals(pWidRefresh)){
				this.widRefresh = pWidRefresh;
				this.setEntitySyncType(3);
			}
		}else if (pWidRefresh != null){
			this.widRefresh = pWidRefresh;
			this.setEntitySyncType(3);
		}
	}

	/**
	 * Get widRefType
	 *
	 * @return Integer
	 */	
	public Integer getWidRefType(){
		return this.widRefType;
	}
	/**
	 * Set widRefType
	 *
	 * @param pWidRefType Integer
	 */	
	public void setWidRefType(Integer pWidRefType){
		this.widRefType = pWidRefType;
	}

	/**
	 * Set widRefType, marking the entity as updated (sync type 3) when the value changes
	 *
	 * @param pWidRefType Integer
	 */
	public void setWidRefTypeCmp(Integer pWidRefType){
		if (this.widRefType != null){
			if (!this.widRefType.equals(pWidRefType)){
				this.widRefType = pWidRefType;
				this.setEntitySyncType(3);
			}
		}else if (pWidRefType != null){
			this.widRefType = pWidRefType;
			this.setEntitySyncType(3);
		}
	}

	/**
	 * Get widKpiType
	 *
	 * @return Integer
	 */	
	public Integer getWidKpiType(){
		return this.widKpiType;
	}
	/**
	 * Set widKpiType
	 *
	 * @param pWidKpiType Integer
	 */	
	public void setWidKpiType(Integer pWidKpiType){
		this.widKpiType = pWidKpiType;
	}

	/**
	 * Set widKpiType, marking the entity as updated (sync type 3) when the value changes
	 *
	 * @param pWidKpiType Integer
	 */
	public void setWidKpiTypeCmp(Integer pWidKpiType){
		if (this.widKpiType != null){
			if (!this.widKpiType.equals(pWidKpiType)){
				this.widKpiType = pWidKpiType;
				this.setEntitySyncType(3);
			}
		}else if (pWidKpiType != null){
			this.widKpiType = pWidKpiType;
			this.setEntitySyncType(3);
		}
	}

	/**
	 * Get widKpiStyle
	 *
	 * @return Integer
	 */	
	public Integer getWidKpiStyle(){
		return this.widKpiStyle;
	}
	/**
	 * Set widKpiStyle
	 *
	 * @param pWidKpiStyle Integer
	 */	
	public void setWidKpiStyle(Integer pWidKpiStyle){
		this.widKpiStyle = pWidKpiStyle;
	}

	/**
	 * Set widKpiStyle, marking the entity as updated (sync type 3) when the value changes
	 *
	 * @param pWidKpiStyle Integer
	 */
	public void setWidKpiStyleCmp(Integer pWidKpiStyle){
		if (this.widKpiStyle != null){
			if (!this.widKpiStyle.equals(pWidKpiStyle)){
				this.widKpiStyle = pWidKpiStyle;
				this.setEntitySyncType(3);
			}
		}else if (pWidKpiStyle != null){
			this.widKpiStyle = pWidKpiStyle;
			this.setEntitySyncType(3);
		}
	}

	/**
	 * Get widKpiMin
	 *
	 * @return Integer
	 */	
	public Integer getWidKpiMin(){
		return this.widKpiMin;
	}
	/**
	 * Set widKpiMin
	 *
	 * @param pWidKpiMin Integer
	 */	
	public void setWidKpiMin(Integer pWidKpiMin){
		this.widKpiMin = pWidKpiMin;
	}

	/**
	 * Set widKpiMin, marking the entity as updated (sync type 3) when the value changes
	 *
	 * @param pWidKpiMin Integer
	 */
	public void setWidKpiMinCmp(Integer pWidKpiMin){
		if (this.widKpiMin != null){
			if (!this.widKpiMin.equals(pWidKpiMin)){
				this.widKpiMin = pWidKpiMin;
				this.setEntitySyncType(3);
			}
		}else if (pWidKpiMin != null){
			this.widKpiMin = pWidKpiMin;
			this.setEntitySyncType(3);
		}
	}

	/**
	 * Get widKpiMax
	 *
	 * @return Integer
	 */	
	public Integer getWidKpiMax(){
		return this.widKpiMax;
	}
	/**
	 * Set widKpiMax
	 *
	 * @param pWidKpiMax Integer
	 */	
	public void setWidKpiMax(Integer pWidKpiMax){
		this.widKpiMax = pWidKpiMax;
	}

	/**
	 * Set widKpiMax, marking the entity as updated (sync type 3) when the value changes
	 *
	 * @param pWidKpiMax Integer
	 */
	public void setWidKpiMaxCmp(Integer pWidKpiMax){
		if (this.widKpiMax != null){
			if (!this.widKpiMax.equals(pWidKpiMax)){
				this.widKpiMax = pWidKpiMax;
				this.setEntitySyncType(3);
			}
		}else if (pWidKpiMax != null){
			this.widKpiMax = pWidKpiMax;
			this.setEntitySyncType(3);
		}
	}

	/**
	 * Get dshChildId
	 *
	 * @return Integer
	 */	
	public Integer getDshChildId(){
		return this.dshChildId;
	}
	/**
	 * Set dshChildId
	 *
	 * @param pDshChildId Integer
	 */	
	public void setDshChildId(Integer pDshChildId){
		this.dshChildId = pDshChildId;
	}

	/**
	 * Set dshChildId, marking the entity as updated (sync type 3) when the value changes
	 *
	 * @param pDshChildId Integer
	 */
	public void setDshChildIdCmp(Integer pDshChildId){
		if (this.dshChildId != null){
			if (!this.dshChildId.equals(pDshChildId)){
				this.dshChildId = pDshChildId;
				this.setEntitySyncType(3);
			}
		}else if (pDshChildId != null){
			this.dshChildId = pDshChildId;
			this.setEntitySyncType(3);
		}
	}

	/**
	 * Get widValMultiplier
	 *
	 * @return String
	 */	
	public String getWidValMultiplier(){
		return this.widValMultiplier;
	}
	/**
	 * Set widValMultiplier
	 *
	 * @param pWidValMultiplier String
	 */	
	public void setWidValMultiplier(String pWidValMultiplier){
		this.widValMultiplier = pWidValMultiplier;
	}

	/**
	 * Set widValMultiplier, marking the entity as updated (sync type 3) when the value changes
	 *
	 * @param pWidValMultiplier String
	 */
	public void setWidValMultiplierCmp(String pWidValMultiplier){
		// Text comparison applies, so replacing "1" with "1.0" marks sync type 3 even though the
		// number is the same.
		if (this.widValMultiplier != null){
			if (!this.widValMultiplier.equals(pWidValMultiplier)){
				this.widValMultiplier = pWidValMultiplier;
				this.setEntitySyncType(3);
			}
		}else if (pWidValMultiplier != null){
			this.widValMultiplier = pWidValMultiplier;
			this.setEntitySyncType(3);
		}
	}

	/**
	 * Get widVwCant
	 *
	 * @return Integer
	 */	
	public Integer getWidVwCant(){
		return this.widVwCant;
	}
	/**
	 * Set widVwCant
	 *
	 * @param pWidVwCant Integer
	 */	
	public void setWidVwCant(Integer pWidVwCant){
		this.widVwCant = pWidVwCant;
	}

	/**
	 * Set widVwCant, marking the entity as updated (sync type 3) when the value changes
	 *
	 * @param pWidVwCant Integer
	 */
	public void setWidVwCantCmp(Integer pWidVwCant){
		if (this.widVwCant != null){
			if (!this.widVwCant.equals(pWidVwCant)){
				this.widVwCant = pWidVwCant;
				this.setEntitySyncType(3);
			}
		}else if (pWidVwCant != null){
			this.widVwCant = pWidVwCant;
			this.setEntitySyncType(3);
		}
	}

	/**
	 * Get widStoCant
	 *
	 * @return Integer
	 */	
	public Integer getWidStoCant(){
		return this.widStoCant;
	}
	/**
	 * Set widStoCant
	 *
	 * @param pWidStoCant Integer
	 */	
	public void setWidStoCant(Integer pWidStoCant){
		this.widStoCant = pWidStoCant;
	}

	/**
	 * Set widStoCant, marking the entity as updated (sync type 3) when the value changes
	 *
	 * @param pWidStoCant Integer
	 */
	public void setWidStoCantCmp(Integer pWidStoCant){
		if (this.widStoCant != null){
			if (!this.widStoCant.equals(pWidStoCant)){
				this.widStoCant = pWidStoCant;
				this.setEntitySyncType(3);
			}
		}else if (pWidStoCant != null){
			this.widStoCant = pWidStoCant;
			this.setEntitySyncType(3);
		}
	}

	/**
	 * Get widFlags
	 *
	 * @return String
	 */	
	public String getWidFlags(){
		return this.widFlags;
	}
	/**
	 * Set widFlags
	 *
	 * @param pWidFlags String
	 */	
	public void setWidFlags(String pWidFlags){
		this.widFlags = pWidFlags;
	}

	/**
	 * Set widFlags, marking the entity as updated (sync type 3) when the value changes
	 *
	 * @param pWidFlags String
	 */
	public void setWidFlagsCmp(String pWidFlags){
		// Any difference in the flags text marks the change, including a reordering of the same
		// characters.
		if (this.widFlags != null){
			if (!this.widFlags.equals(pWidFlags)){
				this.widFlags = pWidFlags;
				this.setEntitySyncType(3);
			}
		}else if (pWidFlags != null){
			this.widFlags = pWidFlags;
			this.setEntitySyncType(3);
		}
	}

	/**
	 * Get widMails
	 *
	 * @return String
	 */	
	public String getWidMails(){
		return this.widMails;
	}
	/**
	 * Set widMails
	 *
	 * @param pWidMails String
	 */	
	public void setWidMails(String pWidMails){
		this.widMails = pWidMails;
	}

	/**
	 * Set widMails, marking the entity as updated (sync type 3) when the value changes
	 *
	 * @param pWidMails String
	 */
	public void setWidMailsCmp(String pWidMails){
		if (this.widMails != null){
			if (!this.widMails.equals(pWidMails)){
				this.widMails = pWidMails;
				this.setEntitySyncType(3);
			}
		}else if (pWidMails != null){
			this.widMails = pWidMails;
			this.setEntitySyncType(3);
		}
	}

	/**
	 * Get widViewMeta
	 *
	 * @return Integer
	 */	
	public Integer getWidViewMeta(){
		return this.widViewMeta;
	}
	/**
	 * Set widViewMeta
	 *
	 * @param pWidViewMeta Integer
	 */	
	public void setWidViewMeta(Integer pWidViewMeta){
		this.widViewMeta = pWidViewMeta;
	}

	/**
	 * Set widViewMeta, marking the entity as updated (sync type 3) when the value changes
	 *
	 * @param pWidViewMeta Integer
	 */
	public void setWidViewMetaCmp(Integer pWidViewMeta){
		if (this.widViewMeta != null){
			if (!this.widViewMeta.equals(pWidViewMeta)){
				this.widViewMeta = pWidViewMeta;
				this.setEntitySyncType(3);
			}
		}else if (pWidViewMeta != null){
			this.widViewMeta = pWidViewMeta;
			this.setEntitySyncType(3);
		}
	}

	/**
	 * Get widMetaParams
	 *
	 * @return String
	 */	
	public String getWidMetaParams(){
		return this.widMetaParams;
	}
	/**
	 * Set widMetaParams
	 *
	 * @param pWidMetaParams String
	 */	
	public void setWidMetaParams(String pWidMetaParams){
		this.widMetaParams = pWidMetaParams;
	}

	/**
	 * Set widMetaParams, marking the entity as updated (sync type 3) when the value changes
	 *
	 * @param pWidMetaParams String
	 */
	public void setWidMetaParamsCmp(String pWidMetaParams){
		if (this.widMetaParams != null){
			if (!this.widMetaParams.equals(pWidMetaParams)){
				this.widMetaParams = pWidMetaParams;
				this.setEntitySyncType(3);
			}
		}else if (pWidMetaParams != null){
			this.widMetaParams = pWidMetaParams;
			this.setEntitySyncType(3);
		}
	}

	/**
	 * Get widHisChrtColor
	 *
	 * @return String
	 */	
	public String getWidHisChrtColor(){
		return this.widHisChrtColor;
	}
	/**
	 * Set widHisChrtColor
	 *
	 * @param pWidHisChrtColor String
	 */	
	public void setWidHisChrtColor(String pWidHisChrtColor){
		this.widHisChrtColor = pWidHisChrtColor;
	}

	/**
	 * Set widHisChrtColor, marking the entity as updated (sync type 3) when the value changes
	 *
	 * @param pWidHisChrtColor String
	 */
	public void setWidHisChrtColorCmp(String pWidHisChrtColor){
		if (this.widHisChrtColor != null){
			if (!this.widHisChrtColor.equals(pWidHisChrtColor)){
				this.widHisChrtColor = pWidHisChrtColor;
				this.setEntitySyncType(3);
			}
		}else if (pWidHisChrtColor != null){
			this.widHisChrtColor = pWidHisChrtColor;
			this.setEntitySyncType(3);
		}
	}

	/**
	 * Get widHisMetaColor
	 *
	 * @return String
	 */	
	public String getWidHisMetaColor(){
		return this.widHisMetaColor;
	}
	/**
	 * Set widHisMetaColor
	 *
	 * @param pWidHisMetaColor String
	 */	
	public void setWidHisMetaColor(String pWidHisMetaColor){
		this.widHisMetaColor = pWidHisMetaColor;
	}

	/**
	 * Set widHisMetaColor, marking the entity as updated (sync type 3) when the value changes
	 *
	 * @param pWidHisMetaColor String
	 */
	public void setWidHisMetaColorCmp(String pWidHisMetaColor){
		if (this.widHisMetaColor != null){
			if (!this.widHisMetaColor.equals(pWidHisMetaColor)){
				this.widHisMetaColor = pWidHisMetaColor;
				this.setEntitySyncType(3);
			}
		}else if (pWidHisMetaColor != null){
			this.widHisMetaColor = pWidHisMetaColor;
			this.setEntitySyncType(3);
		}
	}

	/**
	 * Get widHisChrtType
	 *
	 * @return String
	 */	
	public String getWidHisChrtType(){
		return this.widHisChrtType;
	}
	/**
	 * Set widHisChrtType
	 *
	 * @param pWidHisChrtType String
	 */	
	public void setWidHisChrtType(String pWidHisChrtType){
		this.widHisChrtType = pWidHisChrtType;
	}

	/**
	 * Set widHisChrtType, marking the entity as updated (sync type 3) when the value changes
	 *
	 * @param pWidHisChrtType String
	 */
	public void setWidHisChrtTypeCmp(String pWidHisChrtType){
		if (this.widHisChrtType != null){
			if (!this.widHisChrtType.equals(pWidHisChrtType)){
				this.widHisChrtType = pWidHisChrtType;
				this.setEntitySyncType(3);
			}
		}else if (pWidHisChrtType != null){
			this.widHisChrtType = pWidHisChrtType;
			this.setEntitySyncType(3);
		}
	}

	/**
	 * Get widProperties
	 *
	 * @return String
	 */	
	public String getWidProperties(){
		return this.widProperties;
	}
	/**
	 * Set widProperties
	 *
	 * @param pWidProperties String
	 */	
	public void setWidProperties(String pWidProperties){
		this.widProperties = pWidProperties;
	}

	/**
	 * Set widProperties, marking the entity as updated (sync type 3) when the value changes
	 *
	 * @param pWidProperties String
	 */
	public void setWidPropertiesCmp(String pWidProperties){
		if (this.widProperties != null){
			if (!this.widProperties.equals(pWidProperties)){
				this.widProperties = pWidProperties;
				this.setEntitySyncType(3);
			}
		}else if (pWidProperties != null){
			this.widProperties = pWidProperties;
			this.setEntitySyncType(3);
		}
	}

	/**
	 * Get schBusClaId
	 *
	 * @return Integer
	 */	
	public Integer getSchBusClaId(){
		return this.schBusClaId;
	}
	/**
	 * Set schBusClaId
	 *
	 * @param pSchBusClaId Integer
	 */	
	public void setSchBusClaId(Integer pSchBusClaId){
		this.schBusClaId = pSchBusClaId;
	}

	/**
	 * Set schBusClaId, marking the entity as updated (sync type 3) when the value changes
	 *
	 * @param pSchBusClaId Integer
	 */
	public void setSchBusClaIdCmp(Integer pSchBusClaId){
		// schBusClaId follows the same Integer rule: an equal value leaves the sync type
		// untouched, and null against a value counts as a change.
		if (this.schBusClaId != null){
			if (!this.schBusClaId.equals(pSchBusClaId)){
				this.schBusClaId = pSchBusClaId;
				this.setEntitySyncType(3);
			}
		}else if (pSchBusClaId != null){
			this.schBusClaId = pSchBusClaId;
			this.setEntitySyncType(3);
		}
	}

	/**
	 * Get regUser
	 *
	 * @return String
	 */	
	public String getRegUser(){
		return this.regUser;
	}
	/**
	 * Set regUser
	 *
	 * @param pRegUser String
	 */	
	public void setRegUser(String pRegUser){
		this.regUser = pRegUser;
	}

	/**
	 * Set regUser, marking the entity as updated (sync type 3) when the value changes
	 *
	 * @param pRegUser String
	 */
	public void setRegUserCmp(String pRegUser){
		// regUser changes mark sync type 3 here, although isSame ignores this field when comparing
		// two objects.
		if (this.regUser != null){
			if (!this.regUser.equals(pRegUser)){
				this.regUser = pRegUser;
				this.setEntitySyncType(3);
			}
		}else if (pRegUser != null){
			this.regUser = pRegUser;
			this.setEntitySyncType(3);
		}
	}

	/**
	 * Get regDate
	 *
	 * @return Date
	 */	
	public Date getRegDate(){
		return this.regDate;
	}
	/**
	 * Set regDate
	 *
	 * @param pRegDate Date
	 */	
	public void setRegDate(Date pRegDate){
		this.regDate = pRegDate;
	}

	/**
	 * Set regDate, marking the entity as updated (sync type 3) when the value changes
	 *
	 * @param pRegDate Date
	 */
	public void setRegDateCmp(Date pRegDate){
		// Date.equals compares millisecond instants. A different Date object with the same time
		// does not mark a change, but a one-millisecond difference does.
		if (this.regDate != null){
			// A Date compared with null is unequal, so clearing regDate stores null and marks sync
			// type 3.
			if (!this.regDate.equals(pRegDate)){
				this.regDate = pRegDate;
				this.setEntitySyncType(3);
			}
		}else if (pRegDate != null){
			// Setting regDate for the first time after null always marks sync type 3.
			this.regDate = pRegDate;
			this.setEntitySyncType(3);
		}
	}

	/**
	 * Identity here is the envId and widId pair alone. Two widgets with the same pair but
	 * different names, titles, flags or properties are equal, so use isSame to compare content.
	 */
	@Override
	public boolean equals(Object o){
		// instanceof accepts every subclass, so objects of two different concrete subclasses with
		// the same envId and widId compare equal. A null argument fails this test and returns
		// false.
		if (o instanceof AbstractWidgetVo){
			// The cast cannot fail, because the instanceof check above already passed.
			AbstractWidgetVo vo = (AbstractWidgetVo) o;
			// The reference test passes when both ids are null or are the same object. Otherwise
			// equals decides, so a null here against a non-null id there, or the reverse, returns
			// false. Two Integer objects both holding 7 still pass, because they fall through to
			// equals.
			if (this.getEnvId() != vo.getEnvId() && (this.getEnvId() == null || (this.getEnvId() != null && !this.getEnvId().equals(vo.getEnvId())))){
				return false;
			}
			// A null widId matches only another null widId. Two unsaved widgets with null ids in
			// the same envId therefore compare equal.
			if (this.getWidId() != vo.getWidId() && (this.getWidId() == null || (this.getWidId() != null && !this.getWidId().equals(vo.getWidId())))){
				return false;
			}
			return true;
		}
		// Reached for null and for any object that is not an AbstractWidgetVo.
		return false;
	}

	/**
	 * Hash code built from the same envId and widId pair that equals compares.
	 */
	@Override
	public int hashCode(){
		int result = (this.getEnvId() == null) ? 0 : this.getEnvId().hashCode();
		result = 31 * result + ((this.getWidId() == null) ? 0 : this.getWidId().hashCode());
		return result;
	}

	/**
	 * isSame compares the 29 fields from envId through schBusClaId and leaves out regUser and
	 * regDate. Two copies of one widget that were registered by different users, or at different
	 * times, still count as the same.
	 */
	@Override
	public boolean isSame(Object o){
		if (o instanceof AbstractWidgetVo){
			AbstractWidgetVo vo = (AbstractWidgetVo) o;
			// This uses the same null-tolerant test as equals: null matches only null, and
			// non-null values must be equal.
			if (this.getEnvId() != vo.getEnvId() && (this.getEnvId() == null || (this.getEnvId() != null && !this.getEnvId().equals(vo.getEnvId())))){
				return false;
			}
			if (this.getWidId() != vo.getWidId() && (this.getWidId() == null || (this.getWidId() != null && !this.getWidId().equals(vo.getWidId())))){
				return false;
			}
			// String fields are compared with String.equals, which is case and whitespace
			// sensitive. "Sales" against "sales", or "" against null, makes isSame return false.
			if (this.getWidName() != vo.getWidName() && (this.getWidName() == null || (this.getWidName() != null && !this.getWidName().equals(vo.getWidName())))){
				return false;
			}
			if (this.getWidTitle() != vo.getWidTitle() && (this.getWidTitle() == null || (this.getWidTitle() != null && !this.getWidTitle().equals(vo.getWidTitle())))){
				return false;
			}
			if (this.getWidDesc() != vo.getWidDesc() && (this.getWidDesc() == null || (this.getWidDesc() != null && !this.getWidDesc().equals(vo.getWidDesc())))){
				return false;
			}
			if (this.getWidType() != vo.getWidType() && (this.getWidType() == null || (this.getWidType() != null && !this.getWidType().equals(vo.getWidType())))){
				return false;
			}
			if (this.getWidSrcType() != vo.getWidSrcType() && (this.getWidSrcType() == null || (this.getWidSrcType() != null && !this.getWidSrcType().equals(vo.getWidSrcType())))){
				return false;
			}
			if (this.getWidSrcId() != vo.getWidSrcId() && (this.getWidSrcId() == null || (this.getWidSrcId() != null && !this.getWidSrcId().equals(vo.getWidSrcId())))){
				return false;
			}
			if (this.getWidParId() != vo.getWidParId() && (this.getWidParId() == null || (this.getWidParId() != null && !this.getWidParId().equals(vo.getWidParId())))){
				return false;
			}
			if (this.getWidParOutName() != vo.getWidParOutName() && (this.getWidParOutName() == null || (this.getWidParOutName() != null && !this.getWidParOutName().equals(vo.getWidParOutName())))){
				return false;
			}
			if (this.getWidRefresh() != vo.getWidRefresh() && (this.getWidRefresh() == null || (this.getWidRefresh() != null && !this.getWidRefresh().equals(vo.getWidRefresh())))){
				return false;
			}
			if (this.getWidRefType() != vo.getWidRefType() && (this.getWidRefType() == null || (this.getWidRefType() != null && !this.getWidRefType().equals(vo.getWidRefType())))){
				return false;
			}
			if (this.getWidKpiType() != vo.getWidKpiType() && (this.getWidKpiType() == null || (this.getWidKpiType() != null && !this.getWidKpiType().equals(vo.getWidKpiType())))){
				return false;
			}
			if (this.getWidKpiStyle() != vo.getWidKpiStyle() && (this.getWidKpiStyle() == null || (this.getWidKpiStyle() != null && !this.getWidKpiStyle().equals(vo.getWidKpiStyle())))){
				return false;
			}
			if (this.getWidKpiMin() != vo.getWidKpiMin() && (this.getWidKpiMin() == null || (this.getWidKpiMin() != null && !this.getWidKpiMin().equals(vo.getWidKpiMin())))){
				return false;
			}
			if (this.getWidKpiMax() != vo.getWidKpiMax() && (this.getWidKpiMax() == null || (this.getWidKpiMax() != null && !this.getWidKpiMax().equals(vo.getWidKpiMax())))){
				return false;
			}
			if (this.getDshChildId() != vo.getDshChildId() && (this.getDshChildId() == null || (this.getDshChildId() != null && !this.getDshChildId().equals(vo.getDshChildId())))){
				return false;
			}
			// widValMultiplier is text, so "1" and "1.0" count as different even though they read
			// as the same number.
			if (this.getWidValMultiplier() != vo.getWidValMultiplier() && (this.getWidValMultiplier() == null || (this.getWidValMultiplier() != null && !this.getWidValMultiplier().equals(vo.getWidValMultiplier())))){
				return false;
			}
			if (this.getWidVwCant() != vo.getWidVwCant() && (this.getWidVwCant() == null || (this.getWidVwCant() != null && !this.getWidVwCant().equals(vo.getWidVwCant())))){
				return false;
			}
			if (this.getWidStoCant() != vo.getWidStoCant() && (this.getWidStoCant() == null || (this.getWidStoCant() != null && !this.getWidStoCant().equals(vo.getWidStoCant())))){
				return false;
			}
			if (this.getWidFlags() != vo.getWidFlags() && (this.getWidFlags() == null || (this.getWidFlags() != null && !this.getWidFlags().equals(vo.getWidFlags())))){
				return false;
			}
			if (this.getWidMails() != vo.getWidMails() && (this.getWidMails() == null || (this.getWidMails() != null && !this.getWidMails().equals(vo.getWidMails())))){
				return false;
			}
			if (this.getWidViewMeta() != vo.getWidViewMeta() && (this.getWidViewMeta() == null || (this.getWidViewMeta() != null && !this.getWidViewMeta().equals(vo.getWidViewMeta())))){
				return false;
			}
			if (this.getWidMetaParams() != vo.getWidMetaParams() && (this.getWidMetaParams() == null || (this.getWidMetaParams() != null && !this.getWidMetaParams().equals(vo.getWidMetaParams())))){
				return false;
			}
			if (this.getWidHisChrtColor() != vo.getWidHisChrtColor() && (this.getWidHisChrtColor() == null || (this.getWidHisChrtColor() != null && !this.getWidHisChrtColor().equals(vo.getWidHisChrtColor())))){
				return false;
			}
			if (this.getWidHisMetaColor() != vo.getWidHisMetaColor() && (this.getWidHisMetaColor() == null || (this.getWidHisMetaColor() != null && !this.getWidHisMetaColor().equals(vo.getWidHisMetaColor())))){
				return false;
			}
			if (this.getWidHisChrtType() != vo.getWidHisChrtType() && (this.getWidHisChrtType() == null || (this.getWidHisChrtType() != null && !this.getWidHisChrtType().equals(vo.getWidHisChrtType())))){
				return false;
			}
			if (this.getWidProperties() != vo.getWidProperties() && (this.getWidProperties() == null || (this.getWidProperties() != null && !this.getWidProperties().equals(vo.getWidProperties())))){
				return false;
			}
			// schBusClaId is the last field compared. The registration fields declared after it
			// never affect the result.
			if (this.getSchBusClaId() != vo.getSchBusClaId() && (this.getSchBusClaId() == null || (this.getSchBusClaId() != null && !this.getSchBusClaId().equals(vo.getSchBusClaId())))){
				return false;
			}
			// Reaching here means every compared field matched. The order of the checks only
			// decides how soon a mismatch returns, not the outcome.
			return true;
		}
		return false;
	}
}

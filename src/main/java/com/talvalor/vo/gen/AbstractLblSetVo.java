/*
 * Holds one label set record on top of BasicVo: integer id, name, description, registration user,
 * status and date, and a language id. Each field has a plain setter and a Cmp setter. The Cmp
 * setter writes the field and calls setEntitySyncType(3) only on a real change, null included.
 * equals uses lblSetId alone, while isSame compares id, name, description and langId.
 */
package com.talvalor.vo.gen;

public  abstract class AbstractLblSetVo  extends BasicVo 
{

        /**
         * The only field equals reads, so two sets with the same lblSetId are equal even if their
         * langId differs.
         */
        private Integer lblSetId;
        private String lblSetName;
        private String lblSetDesc;
        private String regUser;
        private Integer regStatus;
        private java.util.Date regDate;
        /**
         * Unlike in AbstractLabelsVo, langId here is outside the equals key and is checked only by
         * isSame.
         */
        private Integer langId;



	public AbstractLblSetVo()
	{
	
	}

	
        public Integer getLblSetId()
        {
                return lblSetId;
        }
        /**
         * Raises no flag; setLblSetIdCmp is the variant that calls setEntitySyncType(3) on change.
         */
        public void setLblSetId(Integer value)
        {
                this.lblSetId = value;
        }
        /**
         * Stored 4 and given null clears the field and flags it, since 4.equals(null) is false.
         * Stored null and given null leaves both the field and the sync type alone.
         */
        public void setLblSetIdCmp(Integer value)
        {
                if(lblSetId!=null){
                if(!this.lblSetId.equals(value)) {
                        this.lblSetId = value;
                        this.setEntitySyncType(3);
                }
                }else if(value!=null){
                        this.lblSetId = value;
                        this.setEntitySyncType(3);
                }
        }
        
        
        
        
        
        public String getLblSetName()
        {
                return lblSetName;
        }
        public void setLblSetName(String value)
        {
                this.lblSetName = value;
        }
        public void setLblSetNameCmp(String value)
        {
                if(lblSetName!=null){
                if(!this.lblSetName.equals(value)) {
                        this.lblSetName = value;
                        this.setEntitySyncType(3);
                }
                }else if(value!=null){
                        this.lblSetName = value;
                        this.setEntitySyncType(3);
                }
        }
        
        
        
        
        
        public String getLblSetDesc()
        {
                return lblSetDesc;
        }
        public void setLblSetDesc(String value)
        {
                this.lblSetDesc = value;
        }
        public void setLblSetDescCmp(String value)
        {
                if(lblSetDesc!=null){
                if(!this.lblSetDesc.equals(value)) {
                        this.lblSetDesc = value;
                        this.setEntitySyncType(3);
                }
                }else if(value!=null){
                        this.lblSetDesc = value;
                        this.setEntitySyncType(3);
                }
        }
        
        
        
        
        
        public String getRegUser()
        {
                return regUser;
        }
        public void setRegUser(String value)
        {
                this.regUser = value;
        }
        public void setRegUserCmp(String value)
        {
                if(regUser!=null){
                if(!this.regUser.equals(value)) {
                        this.regUser = value;
                        this.setEntitySyncType(3);
                }
                }else if(value!=null){
                        this.regUser = value;
                        this.setEntitySyncType(3);
                }
        }
        
        
        
        
        
        /**
         * Overrides the supertype's getRegStatus so code typed as BasicVo reads this class's
         * regStatus.
         */
        @Override
        public Integer getRegStatus()
        {
                return regStatus;
        }
        public void setRegStatus(Integer value)
        {
                this.regStatus = value;
        }
        public void setRegStatusCmp(Integer value)
        {
                if(regStatus!=null){
                if(!this.regStatus.equals(value)) {
                        this.regStatus = value;
                        this.setEntitySyncType(3);
                }
                }else if(value!=null){
                        this.regStatus = value;
                        this.setEntitySyncType(3);
                }
        }
        
        
        
        
        
        public java.util.Date getRegDate()
        {
                return regDate;
        }
        public void setRegDate(java.util.Date value)
        {
                this.regDate = value;
        }
        /**
         * A Date carrying the same millisecond time as the stored one counts as no change under
         * Date.equals.
         */
        public void setRegDateCmp(java.util.Date value)
        {
                if(regDate!=null){
                if(!this.regDate.equals(value)) {
                        this.regDate = value;
                        this.setEntitySyncType(3);
                }
                }else if(value!=null){
                        this.regDate = value;
                        this.setEntitySyncType(3);
                }
        }
        
        
        
        
        
        public Integer getLangId()
        {
                return langId;
        }
        public void setLangId(Integer value)
        {
                this.langId = value;
        }
        public void setLangIdCmp(Integer value)
        {
                if(langId!=null){
                if(!this.langId.equals(value)) {
                        this.langId = value;
                        this.setEntitySyncType(3);
                }
                }else if(value!=null){
                        this.langId = value;
                        this.setEntitySyncType(3);
                }
        }
        
        
        
        
        
    /**
    * {@inheritDoc}
    */        
	@Override
	public boolean equals(final Object obj) 
	{
                // Null and objects outside this hierarchy give false here, before any field is
                // read.
                if (!(obj instanceof AbstractLblSetVo)) {
                        return false;
                }
		AbstractLblSetVo tObj=(AbstractLblSetVo)obj;
				// The same reference, or both null, passes. A null on one side only, or values
				// that differ by equals, returns false.
				if ((getLblSetId()!= tObj.getLblSetId()) && (getLblSetId() == null || (getLblSetId() != null && !getLblSetId().equals(tObj.getLblSetId())))) {
						return false;
				}				
			return true;
	}
	
    /**
    * {@inheritDoc}
    */        
	@Override
	public boolean isSame(final Object obj) 
	{
                if (!(obj instanceof AbstractLblSetVo)) {
                        return false;
                }
                // Applies the null-aware test to four fields and skips the registration fields, so
                // two sets that differ only in regDate are still the same.
                AbstractLblSetVo tObj=(AbstractLblSetVo)obj;
				if ((getLblSetId()!= tObj.getLblSetId()) && (getLblSetId() == null || (getLblSetId() != null && !getLblSetId().equals(tObj.getLblSetId())))) {
						return false;
				}				
				if ((getLblSetName()!= tObj.getLblSetName()) && (getLblSetName() == null || (getLblSetName() != null && !getLblSetName().equals(tObj.getLblSetName())))) {
						return false;
				}				
				if ((getLblSetDesc()!= tObj.getLblSetDesc()) && (getLblSetDesc() == null || (getLblSetDesc() != null && !getLblSetDesc().equals(tObj.getLblSetDesc())))) {
						return false;
				}				
				if ((getLangId()!= tObj.getLangId()) && (getLangId() == null || (getLangId() != null && !getLangId().equals(tObj.getLangId())))) {
						return false;
				}				
		return true;
	}	
}

/*
 * Holds one label record on top of BasicVo: an integer set id, a string id, name, tooltip, access
 * key, description, registration user, status and date, and a language id. Every field has a plain
 * getter and setter plus a Cmp setter. The Cmp setter writes the field and calls
 * setEntitySyncType(3) only when the new value differs from the stored one, so callers that want
 * changes flagged must use the Cmp variants. equals and hashCode both use the triple lblSetId,
 * lblId, langId, while isSame compares those plus the four text fields. The three registration
 * fields take part in neither comparison.
 */
package com.talvalor.vo.gen;

public  abstract class AbstractLabelsVo  extends BasicVo 
{

        /**
         * Together with lblId and langId this forms the key that equals and hashCode both read, so
         * any change to that key must be made in both methods the same way.
         */
        private Integer lblSetId;
        private String lblId;
        private String lblName;
        private String lblToolTip;
        private String lblAccessKey;
        private String lblDesc;
        /**
         * regUser, regStatus and regDate are left out of equals, hashCode and isSame, so two
         * objects that differ only in these still compare equal and the same.
         */
        private String regUser;
        private Integer regStatus;
        private java.util.Date regDate;
        private Integer langId;



	/**
	 * Leaves every field null, so two freshly built instances are equal under equals and share the
	 * hash 506447 worked out in hashCode.
	 */
	public AbstractLabelsVo()
	{
	
	}

	
        public Integer getLblSetId()
        {
                return lblSetId;
        }
        /**
         * Assigns without touching the sync type, so a change made here is not flagged the way
         * setLblSetIdCmp flags it.
         */
        public void setLblSetId(Integer value)
        {
                this.lblSetId = value;
        }
        /**
         * Flags the object with setEntitySyncType(3) only on a real change, comparing with equals
         * and treating null as a value. Traces: stored 5 and given 5 leaves everything as is;
         * stored 5 and given null makes 5.equals(null) false, so the field becomes null and is
         * flagged; stored null and given null does nothing; stored null and given 7 stores 7 and
         * flags.
         */
        public void setLblSetIdCmp(Integer value)
        {
                // The null case is split off because calling equals on a null field would throw
                // NullPointerException.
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
        
        
        
        
        
        public String getLblId()
        {
                return lblId;
        }
        public void setLblId(String value)
        {
                this.lblId = value;
        }
        public void setLblIdCmp(String value)
        {
                if(lblId!=null){
                if(!this.lblId.equals(value)) {
                        this.lblId = value;
                        this.setEntitySyncType(3);
                }
                }else if(value!=null){
                        this.lblId = value;
                        this.setEntitySyncType(3);
                }
        }
        
        
        
        
        
        public String getLblName()
        {
                return lblName;
        }
        public void setLblName(String value)
        {
                this.lblName = value;
        }
        public void setLblNameCmp(String value)
        {
                if(lblName!=null){
                if(!this.lblName.equals(value)) {
                        this.lblName = value;
                        this.setEntitySyncType(3);
                }
                }else if(value!=null){
                        this.lblName = value;
                        this.setEntitySyncType(3);
                }
        }
        
        
        
        
        
        public String getLblToolTip()
        {
                return lblToolTip;
        }
        public void setLblToolTip(String value)
        {
                this.lblToolTip = value;
        }
        public void setLblToolTipCmp(String value)
        {
                if(lblToolTip!=null){
                if(!this.lblToolTip.equals(value)) {
                        this.lblToolTip = value;
                        this.setEntitySyncType(3);
                }
                }else if(value!=null){
                        this.lblToolTip = value;
                        this.setEntitySyncType(3);
                }
        }
        
        
        
        
        
        public String getLblAccessKey()
        {
                return lblAccessKey;
        }
        public void setLblAccessKey(String value)
        {
                this.lblAccessKey = value;
        }
        public void setLblAccessKeyCmp(String value)
        {
                if(lblAccessKey!=null){
                if(!this.lblAccessKey.equals(value)) {
                        this.lblAccessKey = value;
                        this.setEntitySyncType(3);
                }
                }else if(value!=null){
                        this.lblAccessKey = value;
                        this.setEntitySyncType(3);
                }
        }
        
        
        
        
        
        public String getLblDesc()
        {
                return lblDesc;
        }
        public void setLblDesc(String value)
        {
                this.lblDesc = value;
        }
        public void setLblDescCmp(String value)
        {
                if(lblDesc!=null){
                if(!this.lblDesc.equals(value)) {
                        this.lblDesc = value;
                        this.setEntitySyncType(3);
                }
                }else if(value!=null){
                        this.lblDesc = value;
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
         * Overrides the supertype's getRegStatus, so code written against BasicVo reads this
         * class's regStatus field.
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
         * Date.equals compares millisecond times, so passing a different Date object that holds
         * the same instant neither stores it nor flags. A stored Date is kept as the very
         * reference passed in, so a later change the caller makes to that Date shows through this
         * object without any flag.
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
                // instanceof is false for null, so equals(null) returns false instead of throwing.
                // Any subclass of AbstractLabelsVo passes this test, so instances of two different
                // subclasses with the same key count as equal.
                if (!(obj instanceof AbstractLabelsVo)) {
                        return false;
                }
		AbstractLabelsVo tObj=(AbstractLabelsVo)obj;
				// The reference test is only a shortcut that lets the same object, or both null,
				// through. Boxed Integers outside the small cached range are distinct objects even
				// for equal numbers, so for those the equals call decides. A null on one side only
				// fails in both directions, through the == null test or through equals(null).
				if ((getLblSetId()!= tObj.getLblSetId()) && (getLblSetId() == null || (getLblSetId() != null && !getLblSetId().equals(tObj.getLblSetId())))) {
						return false;
				}				
				if ((getLblId()!= tObj.getLblId()) && (getLblId() == null || (getLblId() != null && !getLblId().equals(tObj.getLblId())))) {
						return false;
				}				
				if ((getLangId()!= tObj.getLangId()) && (getLangId() == null || (getLangId() != null && !getLangId().equals(tObj.getLangId())))) {
						return false;
				}				
			return true;
	}
	
    /**
    * {@inheritDoc}
    */        
	@Override
	public int hashCode()
	{
		// Uses the same three fields as equals in the usual 31-multiplier scheme, with 0 for a
		// null field. With all three null: 17*31 = 527, 527*31 = 16337, 16337*31 = 506447. With
		// lblSetId = 1 and the rest null: (527+1)*31 = 16368, then 16368*31 = 507408.
		int result = 17;
		result = 31 * result + (getLblSetId() == null ? 0 : getLblSetId().hashCode());
		result = 31 * result + (getLblId() == null ? 0 : getLblId().hashCode());
		result = 31 * result + (getLangId() == null ? 0 : getLangId().hashCode());
		return result;
	}
	
    /**
    * {@inheritDoc}
    */        
	@Override
	public boolean isSame(final Object obj) 
	{
                // Content comparison that applies the same null-aware test as equals to the key
                // fields and also to name, tooltip, access key and description.
                if (!(obj instanceof AbstractLabelsVo)) {
                        return false;
                }
                AbstractLabelsVo tObj=(AbstractLabelsVo)obj;
				if ((getLblSetId()!= tObj.getLblSetId()) && (getLblSetId() == null || (getLblSetId() != null && !getLblSetId().equals(tObj.getLblSetId())))) {
						return false;
				}				
				if ((getLblId()!= tObj.getLblId()) && (getLblId() == null || (getLblId() != null && !getLblId().equals(tObj.getLblId())))) {
						return false;
				}				
				if ((getLblName()!= tObj.getLblName()) && (getLblName() == null || (getLblName() != null && !getLblName().equals(tObj.getLblName())))) {
						return false;
				}				
				if ((getLblToolTip()!= tObj.getLblToolTip()) && (getLblToolTip() == null || (getLblToolTip() != null && !getLblToolTip().equals(tObj.getLblToolTip())))) {
						return false;
				}				
				if ((getLblAccessKey()!= tObj.getLblAccessKey()) && (getLblAccessKey() == null || (getLblAccessKey() != null && !getLblAccessKey().equals(tObj.getLblAccessKey())))) {
						return false;
				}				
				if ((getLblDesc()!= tObj.getLblDesc()) && (getLblDesc() == null || (getLblDesc() != null && !getLblDesc().equals(tObj.getLblDesc())))) {
						return false;
				}				
				if ((getLangId()!= tObj.getLangId()) && (getLangId() == null || (getLangId() != null && !getLangId().equals(tObj.getLangId())))) {
						return false;
				}				
		// Reached only when all seven compared fields match, even if the registration fields
		// differ.
		return true;
	}	
}

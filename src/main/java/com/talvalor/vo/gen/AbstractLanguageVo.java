/*
 * Holds one language record on top of BasicVo: integer id, name, title, description, code, an
 * integer transColumn, and registration user, status and date. Each field has a plain getter and
 * setter and a Cmp setter. The Cmp setter writes the field and calls setEntitySyncType(3) only
 * when the value changes, with null counted as a value. equals looks at langId alone, and isSame
 * adds the name, title, description, code and transColumn. The registration fields are compared by
 * neither.
 */
package com.talvalor.vo.gen;

public  abstract class AbstractLanguageVo  extends BasicVo 
{

        /**
         * The sole field equals reads: two objects with the same langId are equal whatever their
         * other fields hold, and two with a null langId are equal as well.
         */
        private Integer langId;
        private String langName;
        private String langTitle;
        private String langDesc;
        private String langCode;
        /**
         * Compared by isSame but not by equals.
         */
        private Integer transColumn;
        private String regUser;
        private Integer regStatus;
        private java.util.Date regDate;



	/**
	 * All fields start null, so a new instance equals any other AbstractLanguageVo whose langId is
	 * still null.
	 */
	public AbstractLanguageVo()
	{
	
	}

	
        public Integer getLangId()
        {
                return langId;
        }
        /**
         * Writes without flagging; setLangIdCmp is the variant that marks the change through
         * setEntitySyncType.
         */
        public void setLangId(Integer value)
        {
                this.langId = value;
        }
        /**
         * Example: stored 2 and given another Integer 2 leaves the sync type untouched even if the
         * two boxes are different objects, because the comparison uses equals. Given 3 or null, it
         * stores the value and calls setEntitySyncType(3). A null stored value skips equals to
         * avoid NullPointerException and flags only when the new value is non-null.
         */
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
        
        
        
        
        
        public String getLangName()
        {
                return langName;
        }
        public void setLangName(String value)
        {
                this.langName = value;
        }
        public void setLangNameCmp(String value)
        {
                if(langName!=null){
                if(!this.langName.equals(value)) {
                        this.langName = value;
                        this.setEntitySyncType(3);
                }
                }else if(value!=null){
                        this.langName = value;
                        this.setEntitySyncType(3);
                }
        }
        
        
        
        
        
        public String getLangTitle()
        {
                return langTitle;
        }
        public void setLangTitle(String value)
        {
                this.langTitle = value;
        }
        public void setLangTitleCmp(String value)
        {
                if(langTitle!=null){
                if(!this.langTitle.equals(value)) {
                        this.langTitle = value;
                        this.setEntitySyncType(3);
                }
                }else if(value!=null){
                        this.langTitle = value;
                        this.setEntitySyncType(3);
                }
        }
        
        
        
        
        
        public String getLangDesc()
        {
                return langDesc;
        }
        public void setLangDesc(String value)
        {
                this.langDesc = value;
        }
        public void setLangDescCmp(String value)
        {
                if(langDesc!=null){
                if(!this.langDesc.equals(value)) {
                        this.langDesc = value;
                        this.setEntitySyncType(3);
                }
                }else if(value!=null){
                        this.langDesc = value;
                        this.setEntitySyncType(3);
                }
        }
        
        
        
        
        
        public String getLangCode()
        {
                return langCode;
        }
        public void setLangCode(String value)
        {
                this.langCode = value;
        }
        public void setLangCodeCmp(String value)
        {
                if(langCode!=null){
                if(!this.langCode.equals(value)) {
                        this.langCode = value;
                        this.setEntitySyncType(3);
                }
                }else if(value!=null){
                        this.langCode = value;
                        this.setEntitySyncType(3);
                }
        }
        
        
        
        
        
        public Integer getTransColumn()
        {
                return transColumn;
        }
        public void setTransColumn(Integer value)
        {
                this.transColumn = value;
        }
        public void setTransColumnCmp(Integer value)
        {
                if(transColumn!=null){
                if(!this.transColumn.equals(value)) {
                        this.transColumn = value;
                        this.setEntitySyncType(3);
                }
                }else if(value!=null){
                        this.transColumn = value;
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
         * Overrides the supertype's getRegStatus so BasicVo-level code sees this field.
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
         * Dates match through Date.equals, that is by millisecond time, so setting the same
         * instant held in another Date object is not a change.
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
        
        
        
        
        
    /**
    * {@inheritDoc}
    */        
	@Override
	public boolean equals(final Object obj) 
	{
                // A null argument, or an object outside this hierarchy, fails the instanceof test
                // and gives false.
                if (!(obj instanceof AbstractLanguageVo)) {
                        return false;
                }
		AbstractLanguageVo tObj=(AbstractLanguageVo)obj;
				// The same reference, or both null, passes at once. Otherwise a null on this side
				// fails immediately, and a non-null value must pass equals, which also rejects a
				// null on the other side. Example: 1000 against a separate Integer 1000 fails the
				// != shortcut but passes equals, so it counts as a match.
				if ((getLangId()!= tObj.getLangId()) && (getLangId() == null || (getLangId() != null && !getLangId().equals(tObj.getLangId())))) {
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
                // A broader check than equals: the key plus every descriptive field, each with the
                // same null-aware test.
                if (!(obj instanceof AbstractLanguageVo)) {
                        return false;
                }
                AbstractLanguageVo tObj=(AbstractLanguageVo)obj;
				if ((getLangId()!= tObj.getLangId()) && (getLangId() == null || (getLangId() != null && !getLangId().equals(tObj.getLangId())))) {
						return false;
				}				
				// Strings compare by content and case, so equal text in different String objects
				// matches, but "EN" and "en" do not.
				if ((getLangName()!= tObj.getLangName()) && (getLangName() == null || (getLangName() != null && !getLangName().equals(tObj.getLangName())))) {
						return false;
				}				
				if ((getLangTitle()!= tObj.getLangTitle()) && (getLangTitle() == null || (getLangTitle() != null && !getLangTitle().equals(tObj.getLangTitle())))) {
						return false;
				}				
				if ((getLangDesc()!= tObj.getLangDesc()) && (getLangDesc() == null || (getLangDesc() != null && !getLangDesc().equals(tObj.getLangDesc())))) {
						return false;
				}				
				if ((getLangCode()!= tObj.getLangCode()) && (getLangCode() == null || (getLangCode() != null && !getLangCode().equals(tObj.getLangCode())))) {
						return false;
				}				
				if ((getTransColumn()!= tObj.getTransColumn()) && (getTransColumn() == null || (getTransColumn() != null && !getTransColumn().equals(tObj.getTransColumn())))) {
						return false;
				}				
		// True means the id and all five descriptive fields match; regUser, regStatus and regDate
		// are not checked.
		return true;
	}	
}

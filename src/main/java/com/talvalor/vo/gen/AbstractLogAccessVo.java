/*
 * Holds one access log entry on top of BasicVo: integer id, action, date, IP text, observation
 * text, environment id, login, session and user agent. Each field has a plain getter and setter
 * and a Cmp setter. The Cmp setter writes the field and calls setEntitySyncType(3) only when the
 * value changes, with null counted as a value. equals compares logAccId alone, while isSame
 * compares all nine fields. There are no registration fields and no getRegStatus override.
 */
package com.talvalor.vo.gen;

public  abstract class AbstractLogAccessVo  extends BasicVo 
{

        /**
         * The only field equals reads. Two entries whose logAccId is null are equal under equals
         * even when every other field differs, and only isSame tells them apart.
         */
        private Integer logAccId;
        private String logAccAction;
        /**
         * Compared in isSame through Date.equals, so by millisecond time rather than by object
         * identity.
         */
        private java.util.Date logAccDate;
        private String logAccIp;
        private String logAccObs;
        private Integer envId;
        private String usrLogin;
        private String logAccSession;
        private String logAccUserAgent;



	/**
	 * All nine fields start null, so any two new entries are equal under equals and the same under
	 * isSame.
	 */
	public AbstractLogAccessVo()
	{
	
	}

	
        public Integer getLogAccId()
        {
                return logAccId;
        }
        /**
         * Plain assignment with no call to setEntitySyncType, so changes made here are not
         * flagged.
         */
        public void setLogAccId(Integer value)
        {
                this.logAccId = value;
        }
        /**
         * Example: stored 10 and given 10 does nothing; given 11, it stores the value and calls
         * setEntitySyncType(3). Stored null and given null does nothing, since the else branch
         * needs a non-null value.
         */
        public void setLogAccIdCmp(Integer value)
        {
                if(logAccId!=null){
                if(!this.logAccId.equals(value)) {
                        this.logAccId = value;
                        this.setEntitySyncType(3);
                }
                }else if(value!=null){
                        this.logAccId = value;
                        this.setEntitySyncType(3);
                }
        }
        
        
        
        
        
        public String getLogAccAction()
        {
                return logAccAction;
        }
        public void setLogAccAction(String value)
        {
                this.logAccAction = value;
        }
        public void setLogAccActionCmp(String value)
        {
                if(logAccAction!=null){
                if(!this.logAccAction.equals(value)) {
                        this.logAccAction = value;
                        this.setEntitySyncType(3);
                }
                }else if(value!=null){
                        this.logAccAction = value;
                        this.setEntitySyncType(3);
                }
        }
        
        
        
        
        
        public java.util.Date getLogAccDate()
        {
                return logAccDate;
        }
        public void setLogAccDate(java.util.Date value)
        {
                this.logAccDate = value;
        }
        /**
         * Equal millisecond times mean no flag. The Date is kept as the reference passed in, so a
         * later change the caller makes to it alters this entry without a flag.
         */
        public void setLogAccDateCmp(java.util.Date value)
        {
                if(logAccDate!=null){
                if(!this.logAccDate.equals(value)) {
                        this.logAccDate = value;
                        this.setEntitySyncType(3);
                }
                }else if(value!=null){
                        this.logAccDate = value;
                        this.setEntitySyncType(3);
                }
        }
        
        
        
        
        
        public String getLogAccIp()
        {
                return logAccIp;
        }
        public void setLogAccIp(String value)
        {
                this.logAccIp = value;
        }
        public void setLogAccIpCmp(String value)
        {
                if(logAccIp!=null){
                if(!this.logAccIp.equals(value)) {
                        this.logAccIp = value;
                        this.setEntitySyncType(3);
                }
                }else if(value!=null){
                        this.logAccIp = value;
                        this.setEntitySyncType(3);
                }
        }
        
        
        
        
        
        public String getLogAccObs()
        {
                return logAccObs;
        }
        public void setLogAccObs(String value)
        {
                this.logAccObs = value;
        }
        public void setLogAccObsCmp(String value)
        {
                if(logAccObs!=null){
                if(!this.logAccObs.equals(value)) {
                        this.logAccObs = value;
                        this.setEntitySyncType(3);
                }
                }else if(value!=null){
                        this.logAccObs = value;
                        this.setEntitySyncType(3);
                }
        }
        
        
        
        
        
        public Integer getEnvId()
        {
                return envId;
        }
        public void setEnvId(Integer value)
        {
                this.envId = value;
        }
        public void setEnvIdCmp(Integer value)
        {
                if(envId!=null){
                if(!this.envId.equals(value)) {
                        this.envId = value;
                        this.setEntitySyncType(3);
                }
                }else if(value!=null){
                        this.envId = value;
                        this.setEntitySyncType(3);
                }
        }
        
        
        
        
        
        public String getUsrLogin()
        {
                return usrLogin;
        }
        public void setUsrLogin(String value)
        {
                this.usrLogin = value;
        }
        /**
         * String.equals is case-sensitive, so a login that differs only in letter case counts as a
         * change and gets flagged.
         */
        public void setUsrLoginCmp(String value)
        {
                if(usrLogin!=null){
                if(!this.usrLogin.equals(value)) {
                        this.usrLogin = value;
                        this.setEntitySyncType(3);
                }
                }else if(value!=null){
                        this.usrLogin = value;
                        this.setEntitySyncType(3);
                }
        }
        
        
        
        
        
        public String getLogAccSession()
        {
                return logAccSession;
        }
        public void setLogAccSession(String value)
        {
                this.logAccSession = value;
        }
        public void setLogAccSessionCmp(String value)
        {
                if(logAccSession!=null){
                if(!this.logAccSession.equals(value)) {
                        this.logAccSession = value;
                        this.setEntitySyncType(3);
                }
                }else if(value!=null){
                        this.logAccSession = value;
                        this.setEntitySyncType(3);
                }
        }
        
        
        
        
        
        public String getLogAccUserAgent()
        {
                return logAccUserAgent;
        }
        public void setLogAccUserAgent(String value)
        {
                this.logAccUserAgent = value;
        }
        public void setLogAccUserAgentCmp(String value)
        {
                if(logAccUserAgent!=null){
                if(!this.logAccUserAgent.equals(value)) {
                        this.logAccUserAgent = value;
                        this.setEntitySyncType(3);
                }
                }else if(value!=null){
                        this.logAccUserAgent = value;
                        this.setEntitySyncType(3);
                }
        }
        
        
        
        
        
    /**
    * {@inheritDoc}
    */        
	@Override
	public boolean equals(final Object obj) 
	{
                // instanceof rejects null and unrelated types, returning false without reading any
                // field.
                if (!(obj instanceof AbstractLogAccessVo)) {
                        return false;
                }
		AbstractLogAccessVo tObj=(AbstractLogAccessVo)obj;
				// Passes on the same reference or when both are null. Fails when exactly one side
				// is null or when equals finds different values.
				if ((getLogAccId()!= tObj.getLogAccId()) && (getLogAccId() == null || (getLogAccId() != null && !getLogAccId().equals(tObj.getLogAccId())))) {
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
                // Field-by-field comparison over every field of the class, each with the
                // null-aware test used in equals; the first mismatch returns false.
                if (!(obj instanceof AbstractLogAccessVo)) {
                        return false;
                }
                AbstractLogAccessVo tObj=(AbstractLogAccessVo)obj;
				if ((getLogAccId()!= tObj.getLogAccId()) && (getLogAccId() == null || (getLogAccId() != null && !getLogAccId().equals(tObj.getLogAccId())))) {
						return false;
				}				
				if ((getLogAccAction()!= tObj.getLogAccAction()) && (getLogAccAction() == null || (getLogAccAction() != null && !getLogAccAction().equals(tObj.getLogAccAction())))) {
						return false;
				}				
				// Matches when both dates hold the same millisecond time, even as separate Date
				// objects.
				if ((getLogAccDate()!= tObj.getLogAccDate()) && (getLogAccDate() == null || (getLogAccDate() != null && !getLogAccDate().equals(tObj.getLogAccDate())))) {
						return false;
				}				
				if ((getLogAccIp()!= tObj.getLogAccIp()) && (getLogAccIp() == null || (getLogAccIp() != null && !getLogAccIp().equals(tObj.getLogAccIp())))) {
						return false;
				}				
				if ((getLogAccObs()!= tObj.getLogAccObs()) && (getLogAccObs() == null || (getLogAccObs() != null && !getLogAccObs().equals(tObj.getLogAccObs())))) {
						return false;
				}				
				if ((getEnvId()!= tObj.getEnvId()) && (getEnvId() == null || (getEnvId() != null && !getEnvId().equals(tObj.getEnvId())))) {
						return false;
				}				
				if ((getUsrLogin()!= tObj.getUsrLogin()) && (getUsrLogin() == null || (getUsrLogin() != null && !getUsrLogin().equals(tObj.getUsrLogin())))) {
						return false;
				}				
				if ((getLogAccSession()!= tObj.getLogAccSession()) && (getLogAccSession() == null || (getLogAccSession() != null && !getLogAccSession().equals(tObj.getLogAccSession())))) {
						return false;
				}				
				if ((getLogAccUserAgent()!= tObj.getLogAccUserAgent()) && (getLogAccUserAgent() == null || (getLogAccUserAgent() != null && !getLogAccUserAgent().equals(tObj.getLogAccUserAgent())))) {
						return false;
				}				
		// True only if all nine fields match, so two entries with the same id but a different
		// action or date fail here while passing equals.
		return true;
	}	
}

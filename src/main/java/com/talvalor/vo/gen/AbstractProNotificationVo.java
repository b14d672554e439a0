/*
 * Holds one notification setting keyed by proId, proVerId, envId and the recipient string
 * proNotTo. It also holds four Integer settings (proNotOnCreate, proNotOnEnd, proNotOnAlert,
 * proNotOnOverdue) and registration data, on top of the sync state in BasicVo. Plain setters only
 * store values. The *Cmp setters store a value and call setEntitySyncType(3) only when it differs
 * from the current one, which makes them the path for tracked edits. equals decides identity from
 * the four key fields. isSame also compares the four Integer settings, so two objects can be equal
 * yet not the same. Neither method compares regStatus, regUser or regDate.
 */
package com.talvalor.vo.gen;

import java.util.Date;

public abstract class AbstractProNotificationVo extends BasicVo  {

	private Integer proId;   
	private Integer proVerId;   
	private Integer envId;   
	private String proNotTo;   
	/**
	 * This and the three fields after it are not part of equals. They are compared only by isSame,
	 * so changing one of them leaves an object equal to its earlier copy but no longer the same.
	 */
	private Integer proNotOnCreate;   
	private Integer proNotOnEnd;   
	private Integer proNotOnAlert;   
	private Integer proNotOnOverdue;   
	private Integer regStatus;   
	private String regUser;   
	private Date regDate;   
	

	
	public Integer getProId() {
  		return this.proId;
  	}

	public void setProId( Integer aVal ) {
  		this.proId = aVal;
  	}
	
    /**
     * This stores and marks only on a real change. With proId 4, passing 4 does nothing and
     * passing 9 stores 9 and calls setEntitySyncType(3). Null to null is no change, and 4 to null
     * is a change. Nothing here clears the mark, so reverting to the first value marks the entity
     * again.
     */
    public void setProIdCmp( Integer aVal ) {
		if( this.proId != null ) {
			if( !this.proId.equals(aVal) ) {
				this.proId = aVal;
				this.setEntitySyncType( 3 );
			}
		} else if( aVal != null ) {
			this.proId = aVal;
			this.setEntitySyncType( 3 );
		}
  	}
		
	public Integer getProVerId() {
  		return this.proVerId;
  	}

	public void setProVerId( Integer aVal ) {
  		this.proVerId = aVal;
  	}
	
    public void setProVerIdCmp( Integer aVal ) {
		if( this.proVerId != null ) {
			if( !this.proVerId.equals(aVal) ) {
				this.proVerId = aVal;
				this.setEntitySyncType( 3 );
			}
		} else if( aVal != null ) {
			this.proVerId = aVal;
			this.setEntitySyncType( 3 );
		}
  	}
		
	public Integer getEnvId() {
  		return this.envId;
  	}

	public void setEnvId( Integer aVal ) {
  		this.envId = aVal;
  	}
	
    public void setEnvIdCmp( Integer aVal ) {
		if( this.envId != null ) {
			if( !this.envId.equals(aVal) ) {
				this.envId = aVal;
				this.setEntitySyncType( 3 );
			}
		} else if( aVal != null ) {
			this.envId = aVal;
			this.setEntitySyncType( 3 );
		}
  	}
		
	public String getProNotTo() {
  		return this.proNotTo;
  	}

	public void setProNotTo( String aVal ) {
  		this.proNotTo = aVal;
  	}
	
    /**
     * The comparison uses String.equals, which is case-sensitive and does no trimming. Changing
     * only the letter case or adding surrounding spaces to proNotTo counts as a change and marks
     * the entity.
     */
    public void setProNotToCmp( String aVal ) {
		if( this.proNotTo != null ) {
			if( !this.proNotTo.equals(aVal) ) {
				this.proNotTo = aVal;
				this.setEntitySyncType( 3 );
			}
		} else if( aVal != null ) {
			this.proNotTo = aVal;
			this.setEntitySyncType( 3 );
		}
  	}
		
	public Integer getProNotOnCreate() {
  		return this.proNotOnCreate;
  	}

	public void setProNotOnCreate( Integer aVal ) {
  		this.proNotOnCreate = aVal;
  	}
	
    /**
     * The same rule applies to the Integer settings. If the current value is 0, passing 1 stores 1
     * and marks the entity, while passing 0 again does nothing.
     */
    public void setProNotOnCreateCmp( Integer aVal ) {
		if( this.proNotOnCreate != null ) {
			if( !this.proNotOnCreate.equals(aVal) ) {
				this.proNotOnCreate = aVal;
				this.setEntitySyncType( 3 );
			}
		} else if( aVal != null ) {
			this.proNotOnCreate = aVal;
			this.setEntitySyncType( 3 );
		}
  	}
		
	public Integer getProNotOnEnd() {
  		return this.proNotOnEnd;
  	}

	public void setProNotOnEnd( Integer aVal ) {
  		this.proNotOnEnd = aVal;
  	}
	
    public void setProNotOnEndCmp( Integer aVal ) {
		if( this.proNotOnEnd != null ) {
			if( !this.proNotOnEnd.equals(aVal) ) {
				this.proNotOnEnd = aVal;
				this.setEntitySyncType( 3 );
			}
		} else if( aVal != null ) {
			this.proNotOnEnd = aVal;
			this.setEntitySyncType( 3 );
		}
  	}
		
	public Integer getProNotOnAlert() {
  		return this.proNotOnAlert;
  	}

	public void setProNotOnAlert( Integer aVal ) {
  		this.proNotOnAlert = aVal;
  	}
	
    public void setProNotOnAlertCmp( Integer aVal ) {
		if( this.proNotOnAlert != null ) {
			if( !this.proNotOnAlert.equals(aVal) ) {
				this.proNotOnAlert = aVal;
				this.setEntitySyncType( 3 );
			}
		} else if( aVal != null ) {
			this.proNotOnAlert = aVal;
			this.setEntitySyncType( 3 );
		}
  	}
		
	public Integer getProNotOnOverdue() {
  		return this.proNotOnOverdue;
  	}

	public void setProNotOnOverdue( Integer aVal ) {
  		this.proNotOnOverdue = aVal;
  	}
	
    public void setProNotOnOverdueCmp( Integer aVal ) {
		if( this.proNotOnOverdue != null ) {
			if( !this.proNotOnOverdue.equals(aVal) ) {
				this.proNotOnOverdue = aVal;
				this.setEntitySyncType( 3 );
			}
		} else if( aVal != null ) {
			this.proNotOnOverdue = aVal;
			this.setEntitySyncType( 3 );
		}
  	}
		
	/**
	 * This provides BasicVo's getRegStatus from this class's own field.
	 */
	@Override
	public Integer getRegStatus() {
  		return this.regStatus;
  	}

	public void setRegStatus( Integer aVal ) {
  		this.regStatus = aVal;
  	}
	
    public void setRegStatusCmp( Integer aVal ) {
		if( this.regStatus != null ) {
			if( !this.regStatus.equals(aVal) ) {
				this.regStatus = aVal;
				this.setEntitySyncType( 3 );
			}
		} else if( aVal != null ) {
			this.regStatus = aVal;
			this.setEntitySyncType( 3 );
		}
  	}
		
	public String getRegUser() {
  		return this.regUser;
  	}

	public void setRegUser( String aVal ) {
  		this.regUser = aVal;
  	}
	
    public void setRegUserCmp( String aVal ) {
		if( this.regUser != null ) {
			if( !this.regUser.equals(aVal) ) {
				this.regUser = aVal;
				this.setEntitySyncType( 3 );
			}
		} else if( aVal != null ) {
			this.regUser = aVal;
			this.setEntitySyncType( 3 );
		}
  	}
		
	public Date getRegDate() {
  		return this.regDate;
  	}

	public void setRegDate( Date aVal ) {
  		this.regDate = aVal;
  	}
	
    /**
     * Date.equals compares millisecond instants, so an equal instant held in another Date object
     * does not mark the entity.
     */
    public void setRegDateCmp( Date aVal ) {
		if( this.regDate != null ) {
			if( !this.regDate.equals(aVal) ) {
				this.regDate = aVal;
				this.setEntitySyncType( 3 );
			}
		} else if( aVal != null ) {
			this.regDate = aVal;
			this.setEntitySyncType( 3 );
		}
  	}
		

	/**
	 * Identity is the key: proId, proVerId, envId and proNotTo. The four Integer settings and the
	 * registration fields are ignored. A null obj fails the instanceof test and returns false.
	 */
	@Override
	public boolean equals(Object obj) {

		// Verify it's an instance of this class
		if (!(obj instanceof AbstractProNotificationVo)) {
			return false;
		}

		// Check that every key is the same
		AbstractProNotificationVo aVo	= (AbstractProNotificationVo)obj;
		boolean isEqual				= true;
		
		// Each check fails only when the references differ and this value is null or does not
		// equal the other. Both null passes. This null with the other set fails. This set with the
		// other null fails through equals(null). The method returns at the first mismatch.
		if (this.getProId() !=aVo.getProId() &&(this.getProId() ==null ||(this.getProId() !=null &&this.getProId() .equals(aVo.getProId() )==false))) {return false; }		if (this.getProVerId() !=aVo.getProVerId() &&(this.getProVerId() ==null ||(this.getProVerId() !=null &&this.getProVerId() .equals(aVo.getProVerId() )==false))) {return false; }		if (this.getEnvId() !=aVo.getEnvId() &&(this.getEnvId() ==null ||(this.getEnvId() !=null &&this.getEnvId() .equals(aVo.getEnvId() )==false))) {return false; }		if (this.getProNotTo() !=aVo.getProNotTo() &&(this.getProNotTo() ==null ||(this.getProNotTo() !=null &&this.getProNotTo() .equals(aVo.getProNotTo() )==false))) {return false; }	
		return isEqual;
	}

	
	/**
	 * This compares the key fields first and then proNotOnCreate, proNotOnEnd, proNotOnAlert and
	 * proNotOnOverdue. With matching keys and proNotOnEnd of 1 on one side and 0 on the other,
	 * equals is true but isSame is false.
	 */
	@Override
	public boolean isSame(Object obj) {

		// Verify it's an instance of this class
		if (!(obj instanceof AbstractProNotificationVo)) {
			return false;
		}

		// Check that every compared field is the same
		AbstractProNotificationVo aVo	= (AbstractProNotificationVo)obj;
		boolean isEqual				= true;
				
		// This uses the same null-aware test per field as equals and returns true only after all
		// eight fields match.
		if (this.getProId() !=aVo.getProId() &&(this.getProId() ==null ||(this.getProId() !=null &&this.getProId() .equals(aVo.getProId() )==false))) {return false; }		if (this.getProVerId() !=aVo.getProVerId() &&(this.getProVerId() ==null ||(this.getProVerId() !=null &&this.getProVerId() .equals(aVo.getProVerId() )==false))) {return false; }		if (this.getEnvId() !=aVo.getEnvId() &&(this.getEnvId() ==null ||(this.getEnvId() !=null &&this.getEnvId() .equals(aVo.getEnvId() )==false))) {return false; }		if (this.getProNotTo() !=aVo.getProNotTo() &&(this.getProNotTo() ==null ||(this.getProNotTo() !=null &&this.getProNotTo() .equals(aVo.getProNotTo() )==false))) {return false; }		if (this.getProNotOnCreate() !=aVo.getProNotOnCreate() &&(this.getProNotOnCreate() ==null ||(this.getProNotOnCreate() !=null &&this.getProNotOnCreate() .equals(aVo.getProNotOnCreate() )==false))) {return false; }		if (this.getProNotOnEnd() !=aVo.getProNotOnEnd() &&(this.getProNotOnEnd() ==null ||(this.getProNotOnEnd() !=null &&this.getProNotOnEnd() .equals(aVo.getProNotOnEnd() )==false))) {return false; }		if (this.getProNotOnAlert() !=aVo.getProNotOnAlert() &&(this.getProNotOnAlert() ==null ||(this.getProNotOnAlert() !=null &&this.getProNotOnAlert() .equals(aVo.getProNotOnAlert() )==false))) {return false; }		if (this.getProNotOnOverdue() !=aVo.getProNotOnOverdue() &&(this.getProNotOnOverdue() ==null ||(this.getProNotOnOverdue() !=null &&this.getProNotOnOverdue() .equals(aVo.getProNotOnOverdue() )==false))) {return false; }
		return isEqual;
	}	

}

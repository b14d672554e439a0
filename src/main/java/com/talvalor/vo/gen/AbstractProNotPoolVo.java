/*
 * Holds one pool record keyed by proId, proVerId, envId, poolId and proNotEvent, plus registration
 * data, on top of the sync state in BasicVo. Plain setters store a value without side effects. The
 * *Cmp setters store it and call setEntitySyncType(3) only when the new value differs from the
 * current one, including null-to-value and value-to-null changes. equals and isSame compare
 * exactly the same five fields, so for this type they always agree. Neither method looks at
 * regStatus, regUser or regDate.
 */
package com.talvalor.vo.gen;

import java.util.Date;

public abstract class AbstractProNotPoolVo extends BasicVo  {

	private Integer proId;   
	private Integer proVerId;   
	private Integer envId;   
	private Integer poolId;   
	private String proNotEvent;   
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
     * The entity is marked only on a change. With proId 10, passing 10 leaves everything as it is,
     * while passing 11 stores 11 and calls setEntitySyncType(3). Both null is no change, and 10 to
     * null is a change. Because the current value is checked first, a null current value is never
     * dereferenced.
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
		
	public Integer getPoolId() {
  		return this.poolId;
  	}

	public void setPoolId( Integer aVal ) {
  		this.poolId = aVal;
  	}
	
    /**
     * poolId is the one key field this type has that the message and notification types lack. It
     * follows the same mark-only-on-change rule as the other *Cmp setters.
     */
    public void setPoolIdCmp( Integer aVal ) {
		if( this.poolId != null ) {
			if( !this.poolId.equals(aVal) ) {
				this.poolId = aVal;
				this.setEntitySyncType( 3 );
			}
		} else if( aVal != null ) {
			this.poolId = aVal;
			this.setEntitySyncType( 3 );
		}
  	}
		
	public String getProNotEvent() {
  		return this.proNotEvent;
  	}

	public void setProNotEvent( String aVal ) {
  		this.proNotEvent = aVal;
  	}
	
    public void setProNotEventCmp( String aVal ) {
		if( this.proNotEvent != null ) {
			if( !this.proNotEvent.equals(aVal) ) {
				this.proNotEvent = aVal;
				this.setEntitySyncType( 3 );
			}
		} else if( aVal != null ) {
			this.proNotEvent = aVal;
			this.setEntitySyncType( 3 );
		}
  	}
		
	/**
	 * This fulfils getRegStatus as declared by BasicVo, using the field stored in this class.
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
     * Date.equals compares millisecond instants. Two distinct Date objects for the same instant
     * count as unchanged and do not mark the entity.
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
	 * Two objects are equal when all five key fields match. The registration fields are left out,
	 * so the same pool entry registered by different users or at different times is equal. A null
	 * obj fails the instanceof test.
	 */
	@Override
	public boolean equals(Object obj) {

		// Verify it's an instance of this class
		if (!(obj instanceof AbstractProNotPoolVo)) {
			return false;
		}

		// Check that every key is the same
		AbstractProNotPoolVo aVo	= (AbstractProNotPoolVo)obj;
		boolean isEqual				= true;
		
		// Each check returns false unless the two values share a reference or this value's equals
		// accepts the other. Both null passes. A null on only one side fails. Two different
		// Integer objects holding 500 pass through equals. The first mismatch ends the method.
		if (this.getProId() !=aVo.getProId() &&(this.getProId() ==null ||(this.getProId() !=null &&this.getProId() .equals(aVo.getProId() )==false))) {return false; }		if (this.getProVerId() !=aVo.getProVerId() &&(this.getProVerId() ==null ||(this.getProVerId() !=null &&this.getProVerId() .equals(aVo.getProVerId() )==false))) {return false; }		if (this.getEnvId() !=aVo.getEnvId() &&(this.getEnvId() ==null ||(this.getEnvId() !=null &&this.getEnvId() .equals(aVo.getEnvId() )==false))) {return false; }		if (this.getPoolId() !=aVo.getPoolId() &&(this.getPoolId() ==null ||(this.getPoolId() !=null &&this.getPoolId() .equals(aVo.getPoolId() )==false))) {return false; }		if (this.getProNotEvent() !=aVo.getProNotEvent() &&(this.getProNotEvent() ==null ||(this.getProNotEvent() !=null &&this.getProNotEvent() .equals(aVo.getProNotEvent() )==false))) {return false; }	
		return isEqual;
	}

	
	/**
	 * This checks the same fields, in the same order, as equals. If either method's field list
	 * changes, the other one needs to be reviewed to keep them consistent.
	 */
	@Override
	public boolean isSame(Object obj) {

		// Verify it's an instance of this class
		if (!(obj instanceof AbstractProNotPoolVo)) {
			return false;
		}

		// Check that every key is the same
		AbstractProNotPoolVo aVo	= (AbstractProNotPoolVo)obj;
		boolean isEqual				= true;
				
		// This is the same null-aware per-field test as in equals. It reaches the final return
		// only when every field matches.
		if (this.getProId() !=aVo.getProId() &&(this.getProId() ==null ||(this.getProId() !=null &&this.getProId() .equals(aVo.getProId() )==false))) {return false; }		if (this.getProVerId() !=aVo.getProVerId() &&(this.getProVerId() ==null ||(this.getProVerId() !=null &&this.getProVerId() .equals(aVo.getProVerId() )==false))) {return false; }		if (this.getEnvId() !=aVo.getEnvId() &&(this.getEnvId() ==null ||(this.getEnvId() !=null &&this.getEnvId() .equals(aVo.getEnvId() )==false))) {return false; }		if (this.getPoolId() !=aVo.getPoolId() &&(this.getPoolId() ==null ||(this.getPoolId() !=null &&this.getPoolId() .equals(aVo.getPoolId() )==false))) {return false; }		if (this.getProNotEvent() !=aVo.getProNotEvent() &&(this.getProNotEvent() ==null ||(this.getProNotEvent() !=null &&this.getProNotEvent() .equals(aVo.getProNotEvent() )==false))) {return false; }
		return isEqual;
	}	

}

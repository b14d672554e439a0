/*
 * Holds one message record keyed by envId, proId, proVerId and proNotEvent, along with a message
 * body, a subject and registration data, on top of the sync state in BasicVo. Each field has a
 * plain getter and setter. Each field also has a *Cmp setter that calls setEntitySyncType(3) only
 * when the stored value really changes, so callers can load values with the plain setters and then
 * apply edits through the *Cmp ones to mark the entity. equals matches on the four key fields
 * only. isSame also compares the message and subject, but neither method looks at the registration
 * fields.
 */
package com.talvalor.vo.gen;

import java.util.Date;

public abstract class AbstractProNotMessageVo extends BasicVo  {

	private Integer envId;   
	private Integer proId;   
	private Integer proVerId;   
	private String proNotEvent;   
	private String proNotMessage;   
	private Integer regStatus;   
	private String regUser;   
	private Date regDate;   
	private String proNotSubject;   
	

	
	public Integer getEnvId() {
  		return this.envId;
  	}

	public void setEnvId( Integer aVal ) {
  		this.envId = aVal;
  	}
	
    /**
     * This assigns and marks only on a real change, and null counts as a value. For example, if
     * envId is 5, passing 5 does nothing and passing 7 stores 7 and calls setEntitySyncType(3). If
     * envId is null, passing null does nothing. If envId is 5, passing null stores null and marks
     * the entity. Nothing here resets the sync type, so changing a value back to its earlier one
     * marks the entity again.
     */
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
		
	public Integer getProId() {
  		return this.proId;
  	}

	public void setProId( Integer aVal ) {
  		this.proId = aVal;
  	}
	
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
		
	public String getProNotMessage() {
  		return this.proNotMessage;
  	}

	public void setProNotMessage( String aVal ) {
  		this.proNotMessage = aVal;
  	}
	
    public void setProNotMessageCmp( String aVal ) {
		if( this.proNotMessage != null ) {
			if( !this.proNotMessage.equals(aVal) ) {
				this.proNotMessage = aVal;
				this.setEntitySyncType( 3 );
			}
		} else if( aVal != null ) {
			this.proNotMessage = aVal;
			this.setEntitySyncType( 3 );
		}
  	}
		
	/**
	 * BasicVo declares getRegStatus, and this class supplies it from its own regStatus field. That
	 * field is set only through setRegStatus or setRegStatusCmp.
	 */
	@Override
	public Integer getRegStatus() {
  		return this.regStatus;
  	}

	/**
	 * Unlike setRegStatusCmp, this plain setter never touches the sync type. Use it when filling
	 * an object from stored data, and use the *Cmp variant when an edit should be tracked.
	 */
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
     * Date.equals compares millisecond instants, so a Date with the same time but a different
     * object counts as unchanged and does not mark the entity.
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
		
	public String getProNotSubject() {
  		return this.proNotSubject;
  	}

	public void setProNotSubject( String aVal ) {
  		this.proNotSubject = aVal;
  	}
	
    public void setProNotSubjectCmp( String aVal ) {
		if( this.proNotSubject != null ) {
			if( !this.proNotSubject.equals(aVal) ) {
				this.proNotSubject = aVal;
				this.setEntitySyncType( 3 );
			}
		} else if( aVal != null ) {
			this.proNotSubject = aVal;
			this.setEntitySyncType( 3 );
		}
  	}
		

	/**
	 * Identity is the key: proId, proVerId, envId and proNotEvent. Two objects with the same key
	 * but a different message body or subject are still equal. A null obj fails the instanceof
	 * test and returns false.
	 */
	@Override
	public boolean equals(Object obj) {

		// Verify it's an instance of this class
		if (!(obj instanceof AbstractProNotMessageVo)) {
			return false;
		}

		// Check that every key is the same
		AbstractProNotMessageVo aVo	= (AbstractProNotMessageVo)obj;
		boolean isEqual				= true;
		
		// Each check returns false unless the two values are the same reference or this value
		// equals the other. Both null: same reference, check passes. This null, other 3: false.
		// This 3, other null: 3.equals(null) is false, so false. Boxed Integers outside the cached
		// range are separate objects, so they fall through to equals. Comparison stops at the
		// first mismatch.
		if (this.getProId() !=aVo.getProId() &&(this.getProId() ==null ||(this.getProId() !=null &&this.getProId() .equals(aVo.getProId() )==false))) {return false; }		if (this.getProVerId() !=aVo.getProVerId() &&(this.getProVerId() ==null ||(this.getProVerId() !=null &&this.getProVerId() .equals(aVo.getProVerId() )==false))) {return false; }		if (this.getEnvId() !=aVo.getEnvId() &&(this.getEnvId() ==null ||(this.getEnvId() !=null &&this.getEnvId() .equals(aVo.getEnvId() )==false))) {return false; }		if (this.getProNotEvent() !=aVo.getProNotEvent() &&(this.getProNotEvent() ==null ||(this.getProNotEvent() !=null &&this.getProNotEvent() .equals(aVo.getProNotEvent() )==false))) {return false; }	
		return isEqual;
	}

	
	/**
	 * This is a stricter comparison than equals: it adds proNotMessage and proNotSubject to the
	 * key fields. regStatus, regUser and regDate are still ignored, so two objects registered by
	 * different users can still be the same.
	 */
	@Override
	public boolean isSame(Object obj) {

		// Verify it's an instance of this class
		if (!(obj instanceof AbstractProNotMessageVo)) {
			return false;
		}

		// Check that every compared field is the same
		AbstractProNotMessageVo aVo	= (AbstractProNotMessageVo)obj;
		boolean isEqual				= true;
				
		// This uses the same null-aware test as equals, field by field. The order differs only in
		// that envId is checked first, which has no effect on the result because every check must
		// pass for true.
		if (this.getEnvId() !=aVo.getEnvId() &&(this.getEnvId() ==null ||(this.getEnvId() !=null &&this.getEnvId() .equals(aVo.getEnvId() )==false))) {return false; }		if (this.getProId() !=aVo.getProId() &&(this.getProId() ==null ||(this.getProId() !=null &&this.getProId() .equals(aVo.getProId() )==false))) {return false; }		if (this.getProVerId() !=aVo.getProVerId() &&(this.getProVerId() ==null ||(this.getProVerId() !=null &&this.getProVerId() .equals(aVo.getProVerId() )==false))) {return false; }		if (this.getProNotEvent() !=aVo.getProNotEvent() &&(this.getProNotEvent() ==null ||(this.getProNotEvent() !=null &&this.getProNotEvent() .equals(aVo.getProNotEvent() )==false))) {return false; }		if (this.getProNotMessage() !=aVo.getProNotMessage() &&(this.getProNotMessage() ==null ||(this.getProNotMessage() !=null &&this.getProNotMessage() .equals(aVo.getProNotMessage() )==false))) {return false; }		if (this.getProNotSubject() !=aVo.getProNotSubject() &&(this.getProNotSubject() ==null ||(this.getProNotSubject() !=null &&this.getProNotSubject() .equals(aVo.getProNotSubject() )==false))) {return false; }
		return isEqual;
	}	

}

/*
 * Holds the columns of one document record as nullable boxed fields and offers two ways to write
 * each one. The plain setters only store the value. Each setter ending in Cmp stores the value
 * only when it differs from the current one, and then passes 3 to setEntitySyncType. The equals
 * override compares only envId and docId. isSame compares those ids together with most descriptive
 * fields, leaving out regUser, regStatus and regDate.
 */
package com.talvalor.vo.gen;

import java.util.Date;

/**
 * Abstract, so only subclasses are instantiated; setEntitySyncType is inherited through BasicVo
 * rather than declared here.
 */
public abstract class AbstractDocumentVo extends BasicVo{

	/**
	 * Together with docId this is the only field equals looks at, so changing either one changes
	 * which records count as equal.
	 */
	private Integer	envId;
	private Integer	docId;
	private String	docName;
	private String	docDesc;
	private String	docPath;
	private Long	docSize;
	private String	docAllowAll;
	private Integer	langId;
	private Integer	prjId;
	private Integer	docTypeId;
	private String	regUser;
	private Integer	regStatus;
	private Date	regDate;
	private String	docFlags;
	private Integer	folderId;
	private Date	docExpDate;

	public Integer getEnvId() {
		return this.envId;
	}

	public void setEnvId( Integer value ) {
		this.envId = value;
	}
	
	/**
	 * Null-aware change detection. When a current value exists, equals(value) decides: replacing 5
	 * with 5 does nothing, while replacing 5 with null clears the field and marks sync type 3.
	 * When the field is null, only a non-null argument is stored and marked. Every other Cmp
	 * setter below follows this pattern for its own field.
	 */
	public void setEnvIdCmp( Integer value ) {
		if ( this.envId != null ) {
			if ( !this.envId.equals( value ) ) {
				this.envId = value;
			// The sync call sits inside the change branch, so passing the current value leaves the
			// object's sync state untouched.
			setEntitySyncType( 3 );
			}
		} else if ( value != null ) {
			this.envId = value;
			setEntitySyncType( 3 );
		}
	}

	public Integer getDocId() {
		return this.docId;
	}

	/**
	 * Unlike setDocIdCmp, this never calls setEntitySyncType, even when the value really changes.
	 */
	public void setDocId( Integer value ) {
		this.docId = value;
	}
	
	public void setDocIdCmp( Integer value ) {
		if ( this.docId != null ) {
			if ( !this.docId.equals( value ) ) {
				this.docId = value;
			setEntitySyncType( 3 );
			}
		} else if ( value != null ) {
			this.docId = value;
			setEntitySyncType( 3 );
		}
	}

	public String getDocName() {
		return this.docName;
	}

	public void setDocName( String value ) {
		this.docName = value;
	}
	
	public void setDocNameCmp( String value ) {
		if ( this.docName != null ) {
			if ( !this.docName.equals( value ) ) {
				this.docName = value;
			setEntitySyncType( 3 );
			}
		} else if ( value != null ) {
			this.docName = value;
			setEntitySyncType( 3 );
		}
	}

	public String getDocDesc() {
		return this.docDesc;
	}

	public void setDocDesc( String value ) {
		this.docDesc = value;
	}
	
	public void setDocDescCmp( String value ) {
		if ( this.docDesc != null ) {
			if ( !this.docDesc.equals( value ) ) {
				this.docDesc = value;
			setEntitySyncType( 3 );
			}
		} else if ( value != null ) {
			this.docDesc = value;
			setEntitySyncType( 3 );
		}
	}

	public String getDocPath() {
		return this.docPath;
	}

	public void setDocPath( String value ) {
		this.docPath = value;
	}
	
	public void setDocPathCmp( String value ) {
		if ( this.docPath != null ) {
			if ( !this.docPath.equals( value ) ) {
				this.docPath = value;
			setEntitySyncType( 3 );
			}
		} else if ( value != null ) {
			this.docPath = value;
			setEntitySyncType( 3 );
		}
	}

	public Long getDocSize() {
		return this.docSize;
	}

	public void setDocSize( Long value ) {
		this.docSize = value;
	}
	
	/**
	 * Long.equals compares the numeric value, so a size of 1024 held in two different Long objects
	 * counts as unchanged.
	 */
	public void setDocSizeCmp( Long value ) {
		if ( this.docSize != null ) {
			if ( !this.docSize.equals( value ) ) {
				this.docSize = value;
			setEntitySyncType( 3 );
			}
		} else if ( value != null ) {
			this.docSize = value;
			setEntitySyncType( 3 );
		}
	}

	public String getDocAllowAll() {
		return this.docAllowAll;
	}

	public void setDocAllowAll( String value ) {
		this.docAllowAll = value;
	}
	
	public void setDocAllowAllCmp( String value ) {
		if ( this.docAllowAll != null ) {
			if ( !this.docAllowAll.equals( value ) ) {
				this.docAllowAll = value;
			setEntitySyncType( 3 );
			}
		} else if ( value != null ) {
			this.docAllowAll = value;
			setEntitySyncType( 3 );
		}
	}

	public Integer getLangId() {
		return this.langId;
	}

	public void setLangId( Integer value ) {
		this.langId = value;
	}
	
	public void setLangIdCmp( Integer value ) {
		if ( this.langId != null ) {
			if ( !this.langId.equals( value ) ) {
				this.langId = value;
			setEntitySyncType( 3 );
			}
		} else if ( value != null ) {
			this.langId = value;
			setEntitySyncType( 3 );
		}
	}

	public Integer getPrjId() {
		return this.prjId;
	}

	public void setPrjId( Integer value ) {
		this.prjId = value;
	}
	
	public void setPrjIdCmp( Integer value ) {
		if ( this.prjId != null ) {
			if ( !this.prjId.equals( value ) ) {
				this.prjId = value;
			setEntitySyncType( 3 );
			}
		} else if ( value != null ) {
			this.prjId = value;
			setEntitySyncType( 3 );
		}
	}

	public Integer getDocTypeId() {
		return this.docTypeId;
	}

	public void setDocTypeId( Integer value ) {
		this.docTypeId = value;
	}
	
	public void setDocTypeIdCmp( Integer value ) {
		if ( this.docTypeId != null ) {
			if ( !this.docTypeId.equals( value ) ) {
				this.docTypeId = value;
			setEntitySyncType( 3 );
			}
		} else if ( value != null ) {
			this.docTypeId = value;
			setEntitySyncType( 3 );
		}
	}

	public String getRegUser() {
		return this.regUser;
	}

	public void setRegUser( String value ) {
		this.regUser = value;
	}
	
	public void setRegUserCmp( String value ) {
		if ( this.regUser != null ) {
			if ( !this.regUser.equals( value ) ) {
				this.regUser = value;
			setEntitySyncType( 3 );
			}
		} else if ( value != null ) {
			this.regUser = value;
			setEntitySyncType( 3 );
		}
	}

	/**
	 * Overrides a getter declared higher in the BasicVo hierarchy, so code working on BasicVo
	 * reads regStatus through this method.
	 */
	@Override
	public Integer getRegStatus() {
		return this.regStatus;
	}

	public void setRegStatus( Integer value ) {
		this.regStatus = value;
	}
	
	public void setRegStatusCmp( Integer value ) {
		if ( this.regStatus != null ) {
			if ( !this.regStatus.equals( value ) ) {
				this.regStatus = value;
			setEntitySyncType( 3 );
			}
		} else if ( value != null ) {
			this.regStatus = value;
			setEntitySyncType( 3 );
		}
	}

	public Date getRegDate() {
		return this.regDate;
	}

	public void setRegDate( Date value ) {
		this.regDate = value;
	}
	
	/**
	 * Date.equals compares the millisecond instant, so a different Date object for the same moment
	 * is not a change; the passed object itself is stored, not a copy.
	 */
	public void setRegDateCmp( Date value ) {
		if ( this.regDate != null ) {
			if ( !this.regDate.equals( value ) ) {
				this.regDate = value;
			setEntitySyncType( 3 );
			}
		} else if ( value != null ) {
			this.regDate = value;
			setEntitySyncType( 3 );
		}
	}

	public String getDocFlags() {
		return this.docFlags;
	}

	public void setDocFlags( String value ) {
		this.docFlags = value;
	}
	
	public void setDocFlagsCmp( String value ) {
		if ( this.docFlags != null ) {
			if ( !this.docFlags.equals( value ) ) {
				this.docFlags = value;
			setEntitySyncType( 3 );
			}
		} else if ( value != null ) {
			this.docFlags = value;
			setEntitySyncType( 3 );
		}
	}

	public Integer getFolderId() {
		return this.folderId;
	}

	public void setFolderId( Integer value ) {
		this.folderId = value;
	}
	
	public void setFolderIdCmp( Integer value ) {
		if ( this.folderId != null ) {
			if ( !this.folderId.equals( value ) ) {
				this.folderId = value;
			setEntitySyncType( 3 );
			}
		} else if ( value != null ) {
			this.folderId = value;
			setEntitySyncType( 3 );
		}
	}

	public Date getDocExpDate() {
		return this.docExpDate;
	}

	public void setDocExpDate( Date value ) {
		this.docExpDate = value;
	}
	
	public void setDocExpDateCmp( Date value ) {
		if ( this.docExpDate != null ) {
			if ( !this.docExpDate.equals( value ) ) {
				this.docExpDate = value;
			setEntitySyncType( 3 );
			}
		} else if ( value != null ) {
			this.docExpDate = value;
			setEntitySyncType( 3 );
		}
	}

	/**
	 * Record identity: only envId and docId decide equality, so two objects with the same ids but
	 * different names or paths are equal here, and isSame is the content comparison. Because the
	 * test is instanceof, instances of different subclasses can be equal.
	 */
	@Override
	public boolean equals( Object value ) {
		if ( value instanceof AbstractDocumentVo ) {
			AbstractDocumentVo	obj = ( AbstractDocumentVo )value;
		// The == test catches both-null and the same boxed object; equals is still needed because
		// Integer values outside the cached range, such as 1000, may be distinct objects for which
		// == is false.
		if	(	//envId
				(this.getEnvId() == obj.getEnvId()) ||
				(
					( (this.getEnvId() != null) && (this.getEnvId().equals( obj.getEnvId() )) )
			))
		{
		} else {
			return false;
		}
		if	(	//docId
				(this.getDocId() == obj.getDocId()) ||
				(
					( (this.getDocId() != null) && (this.getDocId().equals( obj.getDocId() )) )
			))
		{
		} else {
			return false;
		}
		} else {
			// Any argument that is not an AbstractDocumentVo, including null, is unequal.
			return false;
		}
		return true;
	}

	@Override
	public boolean isSame( Object value ) {
		// Checks fields in declaration order and returns false at the first mismatch; regUser,
		// regStatus and regDate are never compared, so objects differing only in those still count
		// as the same.
		if ( value instanceof AbstractDocumentVo ) {
			AbstractDocumentVo	obj = ( AbstractDocumentVo )value;
		if	(	//envId
				(this.getEnvId() == obj.getEnvId()) ||
				(
					( (this.getEnvId() != null) && (this.getEnvId().equals( obj.getEnvId() )) )
			))
		{
		} else {
			return false;
		}
		if	(	//docId
				(this.getDocId() == obj.getDocId()) ||
				(
					( (this.getDocId() != null) && (this.getDocId().equals( obj.getDocId() )) )
			))
		{
		} else {
			return false;
		}
		// If this value is null but the other is not, both tests fail and the method returns
		// false, so null and a value always differ.
		if	(	//docName
				(this.getDocName() == obj.getDocName()) ||
				(
					( (this.getDocName() != null) && (this.getDocName().equals( obj.getDocName() )) )
			))
		{
		} else {
			return false;
		}
		if	(	//docDesc
				(this.getDocDesc() == obj.getDocDesc()) ||
				(
					( (this.getDocDesc() != null) && (this.getDocDesc().equals( obj.getDocDesc() )) )
			))
		{
		} else {
			return false;
		}
		if	(	//docPath
				(this.getDocPath() == obj.getDocPath()) ||
				(
					( (this.getDocPath() != null) && (this.getDocPath().equals( obj.getDocPath() )) )
			))
		{
		} else {
			return false;
		}
		if	(	//docSize
				(this.getDocSize() == obj.getDocSize()) ||
				(
					( (this.getDocSize() != null) && (this.getDocSize().equals( obj.getDocSize() )) )
			))
		{
		} else {
			return false;
		}
		if	(	//docAllowAll
				(this.getDocAllowAll() == obj.getDocAllowAll()) ||
				(
					( (this.getDocAllowAll() != null) && (this.getDocAllowAll().equals( obj.getDocAllowAll() )) )
			))
		{
		} else {
			return false;
		}
		if	(	//langId
				(this.getLangId() == obj.getLangId()) ||
				(
					( (this.getLangId() != null) && (this.getLangId().equals( obj.getLangId() )) )
			))
		{
		} else {
			return false;
		}
		if	(	//prjId
				(this.getPrjId() == obj.getPrjId()) ||
				(
					( (this.getPrjId() != null) && (this.getPrjId().equals( obj.getPrjId() )) )
			))
		{
		} else {
			return false;
		}
		if	(	//docTypeId
				(this.getDocTypeId() == obj.getDocTypeId()) ||
				(
					( (this.getDocTypeId() != null) && (this.getDocTypeId().equals( obj.getDocTypeId() )) )
			))
		{
		} else {
			return false;
		}
		if	(	//docFlags
				(this.getDocFlags() == obj.getDocFlags()) ||
				(
					( (this.getDocFlags() != null) && (this.getDocFlags().equals( obj.getDocFlags() )) )
			))
		{
		} else {
			return false;
		}
		if	(	//folderId
				(this.getFolderId() == obj.getFolderId()) ||
				(
					( (this.getFolderId() != null) && (this.getFolderId().equals( obj.getFolderId() )) )
			))
		{
		} else {
			return false;
		}
		if	(	//docExpDate
				(this.getDocExpDate() == obj.getDocExpDate()) ||
				(
					( (this.getDocExpDate() != null) && (this.getDocExpDate().equals( obj.getDocExpDate() )) )
			))
		{
		} else {
			return false;
		}
		} else {
			return false;
		}
		return true;
	}

}

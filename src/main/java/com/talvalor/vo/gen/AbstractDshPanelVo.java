/*
 * Holds one dashboard-panel placement record as nullable boxed fields, each with a getter, a plain
 * setter and a Cmp setter. A Cmp setter stores a new value only when it differs from the current
 * one, treating null as a value, and then passes 3 to the inherited setEntitySyncType. The plain
 * setters store the value without making that call. equals decides record identity from four id
 * fields, while isSame also compares section, position, flags and dshPnlResPosition.
 */
package com.talvalor.vo.gen;

/**
 * Because equals and isSame test with instanceof, instances of different subclasses are compared
 * by these fields alone.
 */
public abstract class AbstractDshPanelVo extends BasicVo{

	/**
	 * envId, dshPnlId, dshId and pnlId form the key that equals checks; the remaining four fields
	 * matter only to isSame.
	 */
	private Integer	envId;
	private Integer	dshId;
	private Integer	pnlId;
	private Integer	dshPnlId;
	private Integer	dshPnlSection;
	private Integer	dshPnlPosition;
	private String	dshPnlFlags;
	private Integer	dshPnlResPosition;

	public Integer getEnvId() {
		return this.envId;
	}

	public void setEnvId( Integer value ) {
		this.envId = value;
	}
	
	/**
	 * Example: with a current value of 7, an argument of 7 leaves everything unchanged, while 8 is
	 * stored and marks sync type 3. With a current value of null, an argument of null does
	 * nothing. Each Cmp setter below repeats this for its own field.
	 */
	public void setEnvIdCmp( Integer value ) {
		if ( this.envId != null ) {
			if ( !this.envId.equals( value ) ) {
				this.envId = value;
			setEntitySyncType( 3 );
			}
		} else if ( value != null ) {
			this.envId = value;
			setEntitySyncType( 3 );
		}
	}

	public Integer getDshId() {
		return this.dshId;
	}

	public void setDshId( Integer value ) {
		this.dshId = value;
	}
	
	public void setDshIdCmp( Integer value ) {
		if ( this.dshId != null ) {
			if ( !this.dshId.equals( value ) ) {
				this.dshId = value;
			setEntitySyncType( 3 );
			}
		} else if ( value != null ) {
			this.dshId = value;
			setEntitySyncType( 3 );
		}
	}

	public Integer getPnlId() {
		return this.pnlId;
	}

	public void setPnlId( Integer value ) {
		this.pnlId = value;
	}
	
	public void setPnlIdCmp( Integer value ) {
		if ( this.pnlId != null ) {
			if ( !this.pnlId.equals( value ) ) {
				this.pnlId = value;
			setEntitySyncType( 3 );
			}
		} else if ( value != null ) {
			this.pnlId = value;
			setEntitySyncType( 3 );
		}
	}

	public Integer getDshPnlId() {
		return this.dshPnlId;
	}

	public void setDshPnlId( Integer value ) {
		this.dshPnlId = value;
	}
	
	public void setDshPnlIdCmp( Integer value ) {
		if ( this.dshPnlId != null ) {
			if ( !this.dshPnlId.equals( value ) ) {
				this.dshPnlId = value;
			setEntitySyncType( 3 );
			}
		} else if ( value != null ) {
			this.dshPnlId = value;
			setEntitySyncType( 3 );
		}
	}

	public Integer getDshPnlSection() {
		return this.dshPnlSection;
	}

	public void setDshPnlSection( Integer value ) {
		this.dshPnlSection = value;
	}
	
	public void setDshPnlSectionCmp( Integer value ) {
		if ( this.dshPnlSection != null ) {
			if ( !this.dshPnlSection.equals( value ) ) {
				this.dshPnlSection = value;
			setEntitySyncType( 3 );
			}
		} else if ( value != null ) {
			this.dshPnlSection = value;
			setEntitySyncType( 3 );
		}
	}

	public Integer getDshPnlPosition() {
		return this.dshPnlPosition;
	}

	public void setDshPnlPosition( Integer value ) {
		this.dshPnlPosition = value;
	}
	
	public void setDshPnlPositionCmp( Integer value ) {
		if ( this.dshPnlPosition != null ) {
			if ( !this.dshPnlPosition.equals( value ) ) {
				this.dshPnlPosition = value;
			setEntitySyncType( 3 );
			}
		} else if ( value != null ) {
			this.dshPnlPosition = value;
			setEntitySyncType( 3 );
		}
	}

	public String getDshPnlFlags() {
		return this.dshPnlFlags;
	}

	public void setDshPnlFlags( String value ) {
		this.dshPnlFlags = value;
	}
	
	public void setDshPnlFlagsCmp( String value ) {
		if ( this.dshPnlFlags != null ) {
			if ( !this.dshPnlFlags.equals( value ) ) {
				this.dshPnlFlags = value;
			setEntitySyncType( 3 );
			}
		} else if ( value != null ) {
			this.dshPnlFlags = value;
			setEntitySyncType( 3 );
		}
	}

	public Integer getDshPnlResPosition() {
		return this.dshPnlResPosition;
	}

	public void setDshPnlResPosition( Integer value ) {
		this.dshPnlResPosition = value;
	}
	
	public void setDshPnlResPositionCmp( Integer value ) {
		if ( this.dshPnlResPosition != null ) {
			if ( !this.dshPnlResPosition.equals( value ) ) {
				this.dshPnlResPosition = value;
			setEntitySyncType( 3 );
			}
		} else if ( value != null ) {
			this.dshPnlResPosition = value;
			setEntitySyncType( 3 );
		}
	}

	/**
	 * Checks envId, dshPnlId, dshId, then pnlId, and returns false as soon as one differs.
	 * Section, position, flags and dshPnlResPosition play no part, so a panel at a different
	 * position still equals its earlier state.
	 */
	@Override
	public boolean equals( Object value ) {
		if ( value instanceof AbstractDshPanelVo ) {
			AbstractDshPanelVo	obj = ( AbstractDshPanelVo )value;
		// == covers both-null and identical boxes; equals covers distinct Integer objects holding
		// the same number, such as two separately boxed 500s.
		if	(	//envId
				(this.getEnvId() == obj.getEnvId()) ||
				(
					( (this.getEnvId() != null) && (this.getEnvId().equals( obj.getEnvId() )) )
			))
		{
		} else {
			return false;
		}
		if	(	//dshPnlId
				(this.getDshPnlId() == obj.getDshPnlId()) ||
				(
					( (this.getDshPnlId() != null) && (this.getDshPnlId().equals( obj.getDshPnlId() )) )
			))
		{
		} else {
			return false;
		}
		if	(	//dshId
				(this.getDshId() == obj.getDshId()) ||
				(
					( (this.getDshId() != null) && (this.getDshId().equals( obj.getDshId() )) )
			))
		{
		} else {
			return false;
		}
		if	(	//pnlId
				(this.getPnlId() == obj.getPnlId()) ||
				(
					( (this.getPnlId() != null) && (this.getPnlId().equals( obj.getPnlId() )) )
			))
		{
		} else {
			return false;
		}
		} else {
			// A null argument, or one that is not an AbstractDshPanelVo, is never equal.
			return false;
		}
		return true;
	}

	/**
	 * Compares all eight fields and returns false on the first difference, so it detects layout
	 * changes, such as a new dshPnlPosition, that equals ignores.
	 */
	@Override
	public boolean isSame( Object value ) {
		if ( value instanceof AbstractDshPanelVo ) {
			AbstractDshPanelVo	obj = ( AbstractDshPanelVo )value;
		if	(	//envId
				(this.getEnvId() == obj.getEnvId()) ||
				(
					( (this.getEnvId() != null) && (this.getEnvId().equals( obj.getEnvId() )) )
			))
		{
		} else {
			return false;
		}
		if	(	//dshId
				(this.getDshId() == obj.getDshId()) ||
				(
					( (this.getDshId() != null) && (this.getDshId().equals( obj.getDshId() )) )
			))
		{
		} else {
			return false;
		}
		if	(	//pnlId
				(this.getPnlId() == obj.getPnlId()) ||
				(
					( (this.getPnlId() != null) && (this.getPnlId().equals( obj.getPnlId() )) )
			))
		{
		} else {
			return false;
		}
		if	(	//dshPnlId
				(this.getDshPnlId() == obj.getDshPnlId()) ||
				(
					( (this.getDshPnlId() != null) && (this.getDshPnlId().equals( obj.getDshPnlId() )) )
			))
		{
		} else {
			return false;
		}
		// These four non-key checks are what separate isSame from equals; a null on only one side
		// makes the objects differ.
		if	(	//dshPnlSection
				(this.getDshPnlSection() == obj.getDshPnlSection()) ||
				(
					( (this.getDshPnlSection() != null) && (this.getDshPnlSection().equals( obj.getDshPnlSection() )) )
			))
		{
		} else {
			return false;
		}
		if	(	//dshPnlPosition
				(this.getDshPnlPosition() == obj.getDshPnlPosition()) ||
				(
					( (this.getDshPnlPosition() != null) && (this.getDshPnlPosition().equals( obj.getDshPnlPosition() )) )
			))
		{
		} else {
			return false;
		}
		if	(	//dshPnlFlags
				(this.getDshPnlFlags() == obj.getDshPnlFlags()) ||
				(
					( (this.getDshPnlFlags() != null) && (this.getDshPnlFlags().equals( obj.getDshPnlFlags() )) )
			))
		{
		} else {
			return false;
		}
		if	(	//dshPnlResPosition
				(this.getDshPnlResPosition() == obj.getDshPnlResPosition()) ||
				(
					( (this.getDshPnlResPosition() != null) && (this.getDshPnlResPosition().equals( obj.getDshPnlResPosition() )) )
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

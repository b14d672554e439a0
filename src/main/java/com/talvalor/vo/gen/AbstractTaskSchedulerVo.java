/*
 * Holds one task scheduler record keyed by environment id and scheduler id. It carries a name,
 * title, description, project and calendar ids, an integer action time, mail and flag strings,
 * permission and default settings, and registration user, status and date, on top of BasicVo. Most
 * fields have a plain setter and a Cmp setter that assigns only on a real change and then calls
 * setEntitySyncType(3) from BasicVo. The title, all-perm, default overassign and default fraction
 * fields, declared near the end, have plain setters only. equals looks only at the two key fields,
 * while isSame compares the keys and every descriptive field but not the registration fields.
 */
package com.talvalor.vo.gen;

import java.util.Date;

/**
 AbstractTaskSchedulerVo class : Abstract VO class for task schedulers
 */

public abstract class  AbstractTaskSchedulerVo
    extends BasicVo
{
  /**
   * Member variable declarations
   */

  private Integer envId;
  /**
   * Second half of the key used by equals and isSame, alongside envId.
   */
  private Integer tskSchId;
  private String tskSchName;
  private String tskSchTitle;
  private String tskSchDesc;
  /**
   * Compared in isSame but not in equals, so a project change alters sameness without altering key
   * equality.
   */
  private Integer prjId;
  private Integer calId;
  private Integer tskSchPrvActTime;
  private String tskSchMails;
  private String tskSchFlags;
  private String tskSchAllPerm;
  private Integer tskSchDefOvrasgn;
  private Integer tskSchDefFrac;
  private String regUser;
  private Integer regStatus;
  private Date regDate;


  //==============================================================
  //  Getters/Setters
  //  The ...Cmp setters set sync type 3 when the value changes.
  //==============================================================

  public Integer getEnvId()
  {
    return this.envId;
  }
  public void setEnvId(Integer value)
  {
    this.envId = value;
  }
  /**
   * With a stored null, only a non-null value is stored and marks sync type 3; with a stored
   * value, any different value, null included, is stored and marks it. Example: with 4 stored,
   * passing 4 leaves the sync type untouched, while passing null clears the field and marks 3.
   */
  public void setEnvIdCmp(Integer value)
  {
    if(this.envId != null)
    {
      if(!this.envId.equals(value))
      {
        this.envId = value;
        this.setEntitySyncType(3);
      }
    }
    else
    {
      if(value != null)
      {
        this.envId = value;
        this.setEntitySyncType(3);
      }
    }
  }

  public Integer getTskSchId()
  {
    return this.tskSchId;
  }
  public void setTskSchId(Integer value)
  {
    this.tskSchId = value;
  }
  /**
   * Changing the key through this setter also marks sync type 3, and it changes the result of
   * equals against other records.
   */
  public void setTskSchIdCmp(Integer value)
  {
    if(this.tskSchId != null)
    {
      if(!this.tskSchId.equals(value))
      {
        this.tskSchId = value;
        this.setEntitySyncType(3);
      }
    }
    else
    {
      if(value != null)
      {
        this.tskSchId = value;
        this.setEntitySyncType(3);
      }
    }
  }

  public String getTskSchName()
  {
    return this.tskSchName;
  }
  public void setTskSchName(String value)
  {
    this.tskSchName = value;
  }
  /**
   * Strings compare by content, so an equal name built elsewhere counts as unchanged, while any
   * non-null string against a stored null counts as a change.
   */
  public void setTskSchNameCmp(String value)
  {
    if(this.tskSchName != null)
    {
      if(!this.tskSchName.equals(value))
      {
        this.tskSchName = value;
        this.setEntitySyncType(3);
      }
    }
    else
    {
      if(value != null)
      {
        this.tskSchName = value;
        this.setEntitySyncType(3);
      }
    }
  }

  public String getTskSchDesc()
  {
    return this.tskSchDesc;
  }
  public void setTskSchDesc(String value)
  {
    this.tskSchDesc = value;
  }
  public void setTskSchDescCmp(String value)
  {
    if(this.tskSchDesc != null)
    {
      if(!this.tskSchDesc.equals(value))
      {
        this.tskSchDesc = value;
        this.setEntitySyncType(3);
      }
    }
    else
    {
      if(value != null)
      {
        this.tskSchDesc = value;
        this.setEntitySyncType(3);
      }
    }
  }

  public Integer getPrjId()
  {
    return this.prjId;
  }
  public void setPrjId(Integer value)
  {
    this.prjId = value;
  }
  public void setPrjIdCmp(Integer value)
  {
    if(this.prjId != null)
    {
      if(!this.prjId.equals(value))
      {
        this.prjId = value;
        this.setEntitySyncType(3);
      }
    }
    else
    {
      if(value != null)
      {
        this.prjId = value;
        this.setEntitySyncType(3);
      }
    }
  }

  public Integer getCalId()
  {
    return this.calId;
  }
  public void setCalId(Integer value)
  {
    this.calId = value;
  }
  public void setCalIdCmp(Integer value)
  {
    if(this.calId != null)
    {
      if(!this.calId.equals(value))
      {
        this.calId = value;
        this.setEntitySyncType(3);
      }
    }
    else
    {
      if(value != null)
      {
        this.calId = value;
        this.setEntitySyncType(3);
      }
    }
  }

  public Integer getTskSchPrvActTime()
  {
    return this.tskSchPrvActTime;
  }
  public void setTskSchPrvActTime(Integer value)
  {
    this.tskSchPrvActTime = value;
  }
  /**
   * The comparison goes through Integer.equals, so two separately boxed values of 1000 count as
   * unchanged and leave the sync type alone.
   */
  public void setTskSchPrvActTimeCmp(Integer value)
  {
    if(this.tskSchPrvActTime != null)
    {
      if(!this.tskSchPrvActTime.equals(value))
      {
        this.tskSchPrvActTime = value;
        this.setEntitySyncType(3);
      }
    }
    else
    {
      if(value != null)
      {
        this.tskSchPrvActTime = value;
        this.setEntitySyncType(3);
      }
    }
  }

  public String getTskSchMails()
  {
    return this.tskSchMails;
  }
  public void setTskSchMails(String value)
  {
    this.tskSchMails = value;
  }
  public void setTskSchMailsCmp(String value)
  {
    if(this.tskSchMails != null)
    {
      if(!this.tskSchMails.equals(value))
      {
        this.tskSchMails = value;
        this.setEntitySyncType(3);
      }
    }
    else
    {
      if(value != null)
      {
        this.tskSchMails = value;
        this.setEntitySyncType(3);
      }
    }
  }

  public String getTskSchFlags()
  {
    return this.tskSchFlags;
  }
  public void setTskSchFlags(String value)
  {
    this.tskSchFlags = value;
  }
  public void setTskSchFlagsCmp(String value)
  {
    if(this.tskSchFlags != null)
    {
      if(!this.tskSchFlags.equals(value))
      {
        this.tskSchFlags = value;
        this.setEntitySyncType(3);
      }
    }
    else
    {
      if(value != null)
      {
        this.tskSchFlags = value;
        this.setEntitySyncType(3);
      }
    }
  }

  public String getRegUser()
  {
    return this.regUser;
  }
  public void setRegUser(String value)
  {
    this.regUser = value;
  }
  public void setRegUserCmp(String value)
  {
    if(this.regUser != null)
    {
      if(!this.regUser.equals(value))
      {
        this.regUser = value;
        this.setEntitySyncType(3);
      }
    }
    else
    {
      if(value != null)
      {
        this.regUser = value;
        this.setEntitySyncType(3);
      }
    }
  }

  public Integer getRegStatus()
  {
    return this.regStatus;
  }
  public void setRegStatus(Integer value)
  {
    this.regStatus = value;
  }
  public void setRegStatusCmp(Integer value)
  {
    if(this.regStatus != null)
    {
      if(!this.regStatus.equals(value))
      {
        this.regStatus = value;
        this.setEntitySyncType(3);
      }
    }
    else
    {
      if(value != null)
      {
        this.regStatus = value;
        this.setEntitySyncType(3);
      }
    }
  }

  public Date getRegDate()
  {
    return this.regDate;
  }
  public void setRegDate(Date value)
  {
    this.regDate = value;
  }
  /**
   * Date.equals compares millisecond times, so a new Date object for the same instant leaves the
   * field and the sync type unchanged.
   */
  public void setRegDateCmp(Date value)
  {
    if(this.regDate != null)
    {
      if(!this.regDate.equals(value))
      {
        this.regDate = value;
        this.setEntitySyncType(3);
      }
    }
    else
    {
      if(value != null)
      {
        this.regDate = value;
        this.setEntitySyncType(3);
      }
    }
  }

  //==============================================================
	//  equals(): Compares primary key
	//==============================================================

  public boolean equals(Object obj)
  {
    // Any object not of this type or a subclass, null included, fails instanceof and returns
    // false.
    if(obj instanceof AbstractTaskSchedulerVo)
    {
      AbstractTaskSchedulerVo compObj = (AbstractTaskSchedulerVo)obj;
      // Each key check passes when both getters return the same reference, both null included, or
      // when this side is non-null and equals the other; null here against a value there returns
      // false.
      if(this.getEnvId() != compObj.getEnvId() && (this.getEnvId() == null || !(this.getEnvId().equals(compObj.getEnvId())))) {return false;}
      if(this.getTskSchId() != compObj.getTskSchId() && (this.getTskSchId() == null || !(this.getTskSchId().equals(compObj.getTskSchId())))) {return false;}
      // Only the key fields decide equality; all descriptive and registration fields are ignored.
      return true;
    }
    else
    {
      return false;
    }
  }

  //==============================================================
  //  isSame(): Compares key and data fields
  //==============================================================

  public boolean isSame(Object obj)
  {
    if(obj instanceof AbstractTaskSchedulerVo)
    {
      AbstractTaskSchedulerVo compObj = (AbstractTaskSchedulerVo)obj;
      // Starts with the same two key checks as equals, so isSame returning true implies equals
      // would also return true.
      if(this.getEnvId() != compObj.getEnvId() && (this.getEnvId() == null || !(this.getEnvId().equals(compObj.getEnvId())))) {return false;}
      if(this.getTskSchId() != compObj.getTskSchId() && (this.getTskSchId() == null || !(this.getTskSchId().equals(compObj.getTskSchId())))) {return false;}
      // Each descriptive field uses the same null-safe check; the first mismatch returns false and
      // later fields are not read.
      if(this.getTskSchName() != compObj.getTskSchName() && (this.getTskSchName() == null || !(this.getTskSchName().equals(compObj.getTskSchName())))) {return false;}
      if(this.getTskSchTitle() != compObj.getTskSchTitle() && (this.getTskSchTitle() == null || !(this.getTskSchTitle().equals(compObj.getTskSchTitle())))) {return false;}
      if(this.getTskSchDesc() != compObj.getTskSchDesc() && (this.getTskSchDesc() == null || !(this.getTskSchDesc().equals(compObj.getTskSchDesc())))) {return false;}
      if(this.getPrjId() != compObj.getPrjId() && (this.getPrjId() == null || !(this.getPrjId().equals(compObj.getPrjId())))) {return false;}
      if(this.getCalId() != compObj.getCalId() && (this.getCalId() == null || !(this.getCalId().equals(compObj.getCalId())))) {return false;}
      // Integers fall back to equals when the references differ, so equal boxed values outside the
      // small cached range still match.
      if(this.getTskSchPrvActTime() != compObj.getTskSchPrvActTime() && (this.getTskSchPrvActTime() == null || !(this.getTskSchPrvActTime().equals(compObj.getTskSchPrvActTime())))) {return false;}
      if(this.getTskSchMails() != compObj.getTskSchMails() && (this.getTskSchMails() == null || !(this.getTskSchMails().equals(compObj.getTskSchMails())))) {return false;}
      if(this.getTskSchFlags() != compObj.getTskSchFlags() && (this.getTskSchFlags() == null || !(this.getTskSchFlags().equals(compObj.getTskSchFlags())))) {return false;}
      if(this.getTskSchAllPerm() != compObj.getTskSchAllPerm() && (this.getTskSchAllPerm() == null || !(this.getTskSchAllPerm().equals(compObj.getTskSchAllPerm())))) {return false;}
      if(this.getTskSchDefOvrasgn() != compObj.getTskSchDefOvrasgn() && (this.getTskSchDefOvrasgn() == null || !(this.getTskSchDefOvrasgn().equals(compObj.getTskSchDefOvrasgn())))) {return false;}
      if(this.getTskSchDefFrac() != compObj.getTskSchDefFrac() && (this.getTskSchDefFrac() == null || !(this.getTskSchDefFrac().equals(compObj.getTskSchDefFrac())))) {return false;}
      // regUser, regStatus and regDate are never compared, so records differing only in
      // registration data count as the same.
      return true;
    }
    else
    {
      return false;
    }
  }

  public String getTskSchAllPerm()
  {
    return this.tskSchAllPerm;
  }
  /**
   * This and the next three plain setters have no Cmp counterpart, so changes made through them
   * never call setEntitySyncType.
   */
  public void setTskSchAllPerm(String value)
  {
    this.tskSchAllPerm = value;
  }

  public Integer getTskSchDefOvrasgn()
  {
    return this.tskSchDefOvrasgn;
  }
  public void setTskSchDefOvrasgn(Integer value)
  {
    this.tskSchDefOvrasgn = value;
  }

  public String getTskSchTitle()
  {
    return this.tskSchTitle;
  }
  public void setTskSchTitle(String value)
  {
    this.tskSchTitle = value;
  }

  public Integer getTskSchDefFrac()
  {
    return this.tskSchDefFrac;
  }
  /**
   * Assigns without any change test, leaving the sync type as it was.
   */
  public void setTskSchDefFrac(Integer value)
  {
    this.tskSchDefFrac = value;
  }

}

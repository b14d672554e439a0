/*
 * Holds one style record keyed by environment id and style name, with a binary style payload and
 * registration user, status and date, on top of the BasicVo base. Plain setters assign without
 * side effects. Each Cmp setter assigns only when the new value differs and then calls
 * setEntitySyncType(3), inherited from BasicVo, so a caller can load a record, apply incoming
 * values and learn whether it changed. equals and hashCode use only the two key fields, while
 * isSame also compares the style payload, so two objects can be equal as keys yet not the same in
 * data.
 */
package com.talvalor.vo.gen;

import java.util.Arrays;
import java.util.Date;

/**
 AbstractStylesVo class : Abstract VO class for styles
 */

public abstract class  AbstractStylesVo
    extends BasicVo
{
  /**
   * Member variable declarations
   */

  private Integer envId;
  private String styleName;
  private byte[] styleFiles;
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
   * Null-safe change test: with a stored 5, passing 5 does nothing, while passing 7 or null stores
   * it and marks sync type 3; with a stored null, only a non-null value is stored and marks it.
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

  public String getStyleName()
  {
    return this.styleName;
  }
  public void setStyleName(String value)
  {
    this.styleName = value;
  }
  public void setStyleNameCmp(String value)
  {
    if(this.styleName != null)
    {
      if(!this.styleName.equals(value))
      {
        this.styleName = value;
        this.setEntitySyncType(3);
      }
    }
    else
    {
      if(value != null)
      {
        this.styleName = value;
        this.setEntitySyncType(3);
      }
    }
  }

  public byte[] getStyleFiles()
  {
    return this.styleFiles;
  }
  public void setStyleFiles(byte[] value)
  {
    this.styleFiles = value;
  }
  /**
   * Stores the new array and marks sync type 3 when the stored array's equals reports a
   * difference, or when the stored value is null and the new one is not.
   */
  public void setStyleFilesCmp(byte[] value)
  {
    if(this.styleFiles != null)
    {
      if(!this.styleFiles.equals(value))
      {
        this.styleFiles = value;
        this.setEntitySyncType(3);
      }
    }
    else
    {
      if(value != null)
      {
        this.styleFiles = value;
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
    // A null argument fails instanceof and returns false.
    if(obj instanceof AbstractStylesVo)
    {
      AbstractStylesVo compObj = (AbstractStylesVo)obj;
      // A key field matches when both references are the same, both null included, or when this
      // side is non-null and equals the other; a null here against a value there returns false.
      if(this.getEnvId() != compObj.getEnvId() && (this.getEnvId() == null || !(this.getEnvId().equals(compObj.getEnvId())))) {return false;}
      if(this.getStyleName() != compObj.getStyleName() && (this.getStyleName() == null || !(this.getStyleName().equals(compObj.getStyleName())))) {return false;}
      // Registration fields and the style payload play no part, so records that differ only in
      // data compare equal.
      return true;
    }
    else
    {
      return false;
    }
  }

  public int hashCode()
  {
    // Built from the same two key fields as equals, so equal objects hash alike; a null envId
    // contributes 0, and the result is then 31 * 0 plus the style name's hash, which is just that
    // hash.
    int result = (this.getEnvId() == null) ? 0 : this.getEnvId().hashCode();
    return 31 * result + ((this.getStyleName() == null) ? 0 : this.getStyleName().hashCode());
  }

  //==============================================================
  //  isSame(): Compares key and data fields
  //==============================================================

  public boolean isSame(Object obj)
  {
    if(obj instanceof AbstractStylesVo)
    {
      AbstractStylesVo compObj = (AbstractStylesVo)obj;
      if(this.getEnvId() != compObj.getEnvId() && (this.getEnvId() == null || !(this.getEnvId().equals(compObj.getEnvId())))) {return false;}
      if(this.getStyleName() != compObj.getStyleName() && (this.getStyleName() == null || !(this.getStyleName().equals(compObj.getStyleName())))) {return false;}
      // The payload is compared element by element with Arrays.equals, so two distinct arrays
      // holding the same bytes count as the same.
      if(this.getStyleFiles() != compObj.getStyleFiles() && (this.getStyleFiles() == null || !(Arrays.equals(this.getStyleFiles(), compObj.getStyleFiles())))) {return false;}
      // Registration user, status and date are not compared, so objects differing only in those
      // still count as the same.
      return true;
    }
    else
    {
      return false;
    }
  }

}

/*
 * Holds a comment on a process instance, together with display fields for the related task, pool
 * and user that the generated base does not carry. The ajaxDirty marker defaults to false and
 * changes only through its setter; no method here sets it on edits.
 */
package com.talvalor.vo;

import com.talvalor.vo.gen.AbstractProInstCommentVo;

public class ProInstCommentVo extends AbstractProInstCommentVo {
  
  private static final long serialVersionUID = 4373875306825548346L;

  private String tskName;
  private String tskTitle;
  private String poolName;
  private String poolDesc;
  private String userId;
  private String userName;
  
  /**
   * Starts false for each new instance and is changed only by setAjaxDirty.
   */
  private boolean ajaxDirty = false;

  
  public String getTskTitle() {
    return tskTitle;
  }
  
  
  public void setTskTitle(String tskTitle) {
    this.tskTitle = tskTitle;
  }
  
  
  public String getUserId() {
    return userId;
  }

  
  public void setUserId(String userId) {
    this.userId = userId;
  }

  
  public String getPoolName() {
    return poolName;
  }

  public String getPoolDesc() {
    return poolDesc;
  }

  
  public String getTskName() {
    return tskName;
  }
  
  
  public void setPoolName(String poolName) {
    this.poolName = poolName;
  }

  
  public void setPoolDesc(String poolDesc) {
    this.poolDesc = poolDesc;
  }

  
  public void setTskName(String tskName) {
    this.tskName = tskName;
  }


  
  public String getUserName() {
    return userName;
  }


  
  public void setUserName(String userName) {
    this.userName = userName;
  }

  
  public void setAjaxDirty(boolean dirty) {
    this.ajaxDirty = dirty;
  }
  
  public boolean isAjaxDirty() {
    return this.ajaxDirty;
  }

}

/*
 * Links a relation record to the process instance object it refers to.
 */
package com.talvalor.vo;

import com.talvalor.vo.gen.AbstractProInstRelationVo;

public class ProInstRelationVo extends AbstractProInstRelationVo {

  private static final long serialVersionUID = -2702568751451728386L;

  /**
   * One-letter relation kind codes, exposed as constants.
   */
  public static final String APIA_RELATION = "A";
  public static final String USER_RELATION = "U";

  /**
   * Held by reference and filled by the caller; it is null until set.
   */
  private ProInstanceVo proInstanceVo;

  public ProInstanceVo getProInstanceVo() {
    return proInstanceVo;
  }
  

  public void setProInstanceVo(ProInstanceVo proInstanceVo) {
    this.proInstanceVo = proInstanceVo;
  }

}

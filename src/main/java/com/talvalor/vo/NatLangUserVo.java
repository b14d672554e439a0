/*
 * Language user value object whose only additions to its base are two public codes, "C" and "N".
 */
package com.talvalor.vo;

import com.talvalor.vo.gen.AbstractNatLangUserVo;

public class NatLangUserVo extends AbstractNatLangUserVo {
  private static final long serialVersionUID = -783927837467871255L;

  public static String CUSTOM_LANGUAGE = "C";
  public static String FUNCTION_LANGUAGE = "N";
}

/*
 * Adds only a serialization id; all data comes from the generated base.
 */
package com.talvalor.vo;

import com.talvalor.vo.gen.AbstractProInstDocumentVo;

public class ProInstDocumentVo extends AbstractProInstDocumentVo {

  private static final long serialVersionUID = 431553322660931284L;

}

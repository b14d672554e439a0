/*
 * Subclass of the generated document-field record adding only a serialization version.
 */
package com.talvalor.vo;

import com.talvalor.vo.gen.AbstractTskDocFieldsVo;

public class TskDocFieldsVo extends AbstractTskDocFieldsVo {
  
  private static final long serialVersionUID = 5698639889522577025L;

}

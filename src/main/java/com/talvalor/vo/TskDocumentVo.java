/*
 * Subclass of the generated document record adding only a serialization version.
 */
package com.talvalor.vo;

import com.talvalor.vo.gen.AbstractTskDocumentVo;

public class TskDocumentVo extends AbstractTskDocumentVo {

  private static final long serialVersionUID = -6615855792357090779L;

}

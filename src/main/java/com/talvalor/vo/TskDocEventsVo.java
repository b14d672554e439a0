/*
 * Subclass of the generated document-event record adding only a serialization version.
 */
package com.talvalor.vo;

import com.talvalor.vo.gen.AbstractTskDocEventsVo;

public class TskDocEventsVo extends AbstractTskDocEventsVo {
  
  private static final long serialVersionUID = -8436789419601678044L;

}

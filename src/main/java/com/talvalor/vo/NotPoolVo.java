/*
 * Concrete pool value object that adds only a serialization id.
 */
package com.talvalor.vo;

import com.talvalor.vo.gen.AbstractNotPoolVo;

public class NotPoolVo extends AbstractNotPoolVo {
  private static final long serialVersionUID = -7784295331043328487L;
}

/*
 * Empty concrete subclass of the generated canvas entity-definition base class.
 */
package com.talvalor.vo;

import com.talvalor.vo.gen.AbstractCanvasEntDefVo;

@SuppressWarnings("serial")
public class CanvasEntDefVo extends AbstractCanvasEntDefVo {

}

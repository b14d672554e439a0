/*
 * Empty concrete subclass of the generated canvas definition-condition base class.
 */
package com.talvalor.vo;

import com.talvalor.vo.gen.AbstractCanvasEntDefConditionVo;

@SuppressWarnings("serial")
public class CanvasEntDefConditionVo extends AbstractCanvasEntDefConditionVo {

}

package com.talvalor.vo;

import com.talvalor.vo.gen.AbstractCanvasEntInstanceVo;

/**
 * This is the object that keeps the instance in the canvas.
 */
@SuppressWarnings("serial")
public class CanvasEntInstanceVo extends AbstractCanvasEntInstanceVo {

}

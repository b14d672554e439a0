package com.talvalor.vo;

import com.talvalor.vo.gen.AbstractCanvasVo;

/**
 * This is the object that keeps the canvas reference.
 */
@SuppressWarnings("serial")
public class CanvasVo extends AbstractCanvasVo {

}

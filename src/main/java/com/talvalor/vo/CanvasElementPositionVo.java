package com.talvalor.vo;

import com.talvalor.vo.gen.AbstractCanvasElementPositionVo;

/**
 * This VO is used to keep elements positions in the canvas.
 */
@SuppressWarnings("serial")
public class CanvasElementPositionVo extends AbstractCanvasElementPositionVo {
	
}

/*
 * Empty concrete subclass of the generated canvas edit-pool base class.
 */
package com.talvalor.vo;

import com.talvalor.vo.gen.AbstractCanvasEditPoolVo;

@SuppressWarnings("serial")
public class CanvasEditPoolVo extends AbstractCanvasEditPoolVo {
	
}

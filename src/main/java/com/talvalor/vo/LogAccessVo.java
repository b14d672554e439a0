/*
 * Concrete access-log record that adds only a serialVersionUID to AbstractLogAccessVo.
 */
package com.talvalor.vo;

import com.talvalor.vo.gen.AbstractLogAccessVo;

public class LogAccessVo  extends AbstractLogAccessVo {

	private static final long serialVersionUID = 4863413641913800084L;

}

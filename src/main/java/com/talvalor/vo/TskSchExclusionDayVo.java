/*
 * Value object that adds only a serialVersionUID to its generated base.
 */
package com.talvalor.vo;

import com.talvalor.vo.gen.AbstractTskSchExclusionDayVo;

public class TskSchExclusionDayVo extends AbstractTskSchExclusionDayVo {
	private static final long serialVersionUID = 1L;
}

/*
 * Extends the generated statistics record with two integer codes that tell total downloads apart
 * from total previews.
 */
package com.talvalor.vo;

import com.talvalor.vo.gen.AbstractDocStatisticsVo;

/**
 * Document statistics.
 */
public class DocStatisticsVo extends AbstractDocStatisticsVo {
	private static final long serialVersionUID = -5083620441801906318L;
		
	public static final int STAT_TOTAL_DOWNLOADS 	= 1;
	public static final int STAT_TOTAL_PREVIEW		= 2;

}

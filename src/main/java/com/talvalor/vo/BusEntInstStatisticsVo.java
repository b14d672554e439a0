package com.talvalor.vo;

import com.talvalor.vo.gen.AbstractBusEntInstStatisticsVo;

/**
 * The statistic kinds 1, 2 and 4 below are distinct powers of two.
 */
public class BusEntInstStatisticsVo extends AbstractBusEntInstStatisticsVo {

    private static final long serialVersionUID = -455827670710415887L;

    /**
     * This statistic clasify one by one
     */
    public static final int STAT_CLASIFICATION_COUNT = 1;

    /**
     * This statistic count all elements related with this clasification
     */
    public static final int STAT_CLASIFICATION_TOTAL = 2;

    /**
     * This statistic count all visualizations of the items
     */
    public static final int STAT_TOTAL_VIEWS = 4;

}

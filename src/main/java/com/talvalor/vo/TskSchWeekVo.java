/*
 * Empty subclass of the generated week record, adding no fields.
 */
package com.talvalor.vo;

import com.talvalor.vo.gen.AbstractTskSchWeekVo;

public class TskSchWeekVo extends AbstractTskSchWeekVo {

}

/*
 * Empty subclass of the generated template record, adding no fields.
 */
package com.talvalor.vo;

import com.talvalor.vo.gen.AbstractTskSchTemplateVo;

public class TskSchTemplateVo extends AbstractTskSchTemplateVo {

}

/*
 * Concrete language value object; it adds nothing to its generated base.
 */
package com.talvalor.vo;

import com.talvalor.vo.gen.AbstractNatLangSystemVo;

public class NatLangSystemVo extends AbstractNatLangSystemVo {}

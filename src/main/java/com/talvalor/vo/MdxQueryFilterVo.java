/*
 * Concrete subclass of AbstractMdxQueryFilterVo that declares no members of its own.
 */
package com.talvalor.vo;

import com.talvalor.vo.gen.AbstractMdxQueryFilterVo;

public class MdxQueryFilterVo extends AbstractMdxQueryFilterVo {

}

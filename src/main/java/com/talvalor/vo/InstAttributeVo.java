/*
 * Abstract type over BasicVo that declares no fields or methods of its own.
 */
package com.talvalor.vo;

import com.talvalor.vo.gen.BasicVo;

@SuppressWarnings("serial")
public abstract class InstAttributeVo extends BasicVo {

}

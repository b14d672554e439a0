/*
 * Concrete type over its generated base, adding no members of its own.
 */
package com.talvalor.vo;

import com.talvalor.vo.gen.AbstractDshWidCommentVo;

public class DshWidCommentVo extends AbstractDshWidCommentVo {

}

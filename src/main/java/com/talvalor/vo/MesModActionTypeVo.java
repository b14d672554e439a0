/*
 * Action-type value object; adds only a serialization id to its base.
 */
package com.talvalor.vo;

import com.talvalor.vo.gen.AbstractMesModActionTypeVo;

public class MesModActionTypeVo extends AbstractMesModActionTypeVo {

	private static final long serialVersionUID = 8429193463352940043L;

}

/*
 * Adds only a serialization version to its generated AbstractDwProCreateDateVo base.
 */
package com.talvalor.automatic.export.vo;

import com.talvalor.automatic.export.vo.gen.AbstractDwProCreateDateVo;

public class DwProCreateDateVo extends AbstractDwProCreateDateVo {

	private static final long serialVersionUID = 7801383892871528104L;
}

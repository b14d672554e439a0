/*
 * Adds nothing to its base class; all state is inherited.
 */
package com.talvalor.vo;

import com.talvalor.vo.gen.AbstractMonDocumentDocDateVo;

public class MonDocumentDocDateVo extends AbstractMonDocumentDocDateVo
{

}

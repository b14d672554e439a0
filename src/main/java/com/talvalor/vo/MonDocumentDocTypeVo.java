/*
 * Adds nothing to its base class; all state is inherited.
 */
package com.talvalor.vo;

import com.talvalor.vo.gen.AbstractMonDocumentDocTypeVo;

public class MonDocumentDocTypeVo extends AbstractMonDocumentDocTypeVo
{

}

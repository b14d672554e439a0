/*
 * Adds nothing to its base class; all state is inherited.
 */
package com.talvalor.vo;

import com.talvalor.vo.gen.AbstractMonDocumentUsersVo;

public class MonDocumentUsersVo extends AbstractMonDocumentUsersVo
{

}

/*
 * Adds nothing to its generated base class except a serialization version id.
 */
package com.talvalor.vo;

import com.talvalor.vo.gen.AbstractOrgUnitAdminsVo;

public class OrgUnitAdminsVo extends AbstractOrgUnitAdminsVo {

    private static final long serialVersionUID = 1041187699647203593L;

}

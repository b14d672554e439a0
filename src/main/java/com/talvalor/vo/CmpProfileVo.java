/*
 * Links an environment and cmp id to a profile id, with a slot for the loaded ProfileVo.
 */
package com.talvalor.vo;

import com.talvalor.vo.gen.AbstractCmpProfileVo;

public class CmpProfileVo extends AbstractCmpProfileVo {
	private static final long serialVersionUID = 8013679390821356287L;
	private ProfileVo profileVo;
	public CmpProfileVo() {
	}
	public ProfileVo getProfileVo() {
    	return profileVo;
    }
	public void setProfileVo(ProfileVo profileVo) {
    	this.profileVo = profileVo;
    }
	public CmpProfileVo(Integer envId, Integer cmpId, Integer prfId) {
		// The explicit super() call behaves as the implicit one would.
		super();
		setEnvId(envId);
		setCmpId(cmpId);
		setPrfId(prfId);
	}

}

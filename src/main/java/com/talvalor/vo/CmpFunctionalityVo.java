/*
 * Links an environment and cmp id to one functionality id, and can carry the loaded
 * FunctionalityVo beside that id.
 */
package com.talvalor.vo;

import biz.lanrevik.sdk.util.ClassUtil;

import com.talvalor.vo.gen.AbstractCmpFunctionalityVo;

public class CmpFunctionalityVo extends AbstractCmpFunctionalityVo {
	private static final long serialVersionUID = -6064991725288894312L;
	private FunctionalityVo functionalityVo;
	public CmpFunctionalityVo(final Integer envId, final Integer cmpId, final Integer fncId) {
		setEnvId(envId);
		setCmpId(cmpId);
		setFncId(fncId);
	}
	public CmpFunctionalityVo() {
	}
	/**
	 * Delegates to ClassUtil.equals and matches on the stored id only, not on the attached
	 * functionalityVo.
	 */
	public boolean is(final Integer aFunctionalityId) {
		return ClassUtil.equals(this.getFncId(), aFunctionalityId);
	}
    public FunctionalityVo getFunctionalityVo() {
    	return functionalityVo;
    }
    /**
     * Only the object is stored; fncId keeps its value, and nothing here keeps the two in step.
     */
    public void setFunctionalityVo(final FunctionalityVo functionalityVo) {
    	this.functionalityVo = functionalityVo;
    }
    
}

/*
 * Links an environment and cmp id to a process id and can hold the matching ProcessVo.
 */
package com.talvalor.vo;

import biz.lanrevik.sdk.util.ClassUtil;

import com.talvalor.vo.gen.AbstractCmpProcessVo;

public class CmpProcessVo extends AbstractCmpProcessVo {
	private static final long serialVersionUID = -4816711304725800035L;
	private ProcessVo processVo;
	public CmpProcessVo() {
	}

	public CmpProcessVo(Integer envId, Integer cmpId, Integer proId) {
		setEnvId(envId);
		setCmpId(cmpId);
		setProId(proId);
	}
	/**
	 * Compares only the stored proId through ClassUtil.equals; the attached processVo plays no
	 * part.
	 */
	public boolean is(final Integer aProId) {
		return ClassUtil.equals(this.getProId(), aProId);
	}
    public ProcessVo getProcessVo() {
    	return processVo;
    }
    public void setProcessVo(ProcessVo processVo) {
    	this.processVo = processVo;
    }
}

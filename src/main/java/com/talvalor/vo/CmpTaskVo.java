/*
 * Links an environment and cmp id to a task id and can carry the loaded TaskVo.
 */
package com.talvalor.vo;

import biz.lanrevik.sdk.util.ClassUtil;

import com.talvalor.vo.gen.AbstractCmpTaskVo;

public class CmpTaskVo extends AbstractCmpTaskVo {
	private static final long serialVersionUID = 4195985916055301087L;
	private TaskVo taskVo;
	public CmpTaskVo() {
	}
	public CmpTaskVo(Integer envId, Integer cmpId, Integer tskId) {
		setEnvId(envId);
		setCmpId(cmpId);
		setTskId(tskId);
	}
	/**
	 * Matches on tskId alone via ClassUtil.equals and ignores taskVo.
	 */
	public boolean is(final Integer aTskId) {
		return ClassUtil.equals(this.getTskId(), aTskId);
	}
    public TaskVo getTaskVo() {
    	return taskVo;
    }
    public void setTaskVo(final TaskVo taskVo) {
    	this.taskVo = taskVo;
    }
}

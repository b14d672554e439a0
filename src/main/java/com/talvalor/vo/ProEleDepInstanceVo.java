/*
 * Value object for a dependency instance. It reads the status code from its generated base and
 * classifies it as waiting, evaluated true or evaluated false. It also keeps a count field that is
 * not tied to the status.
 */
package com.talvalor.vo;

import com.talvalor.vo.gen.AbstractProEleDepInstanceVo;

public class ProEleDepInstanceVo extends AbstractProEleDepInstanceVo {
	private static final long serialVersionUID = 8997626848474971488L;
	
	public static final String DEP_STATUS_WAITING = "W";
	public static final String DEP_STATUS_EVAL_TRUE = "T";
	public static final String DEP_STATUS_EVAL_FALSE = "F";
	
	public boolean isTrue() {
		if(getProEleDepInstStatus() == null) return false;
		if(getProEleDepInstStatus().equals(DEP_STATUS_EVAL_TRUE)) return true;
		return false;
	};
	
	public boolean isFalse() {
		if(getProEleDepInstStatus() == null) return false;
		if(getProEleDepInstStatus().equals(DEP_STATUS_EVAL_FALSE)) return true;
		return false;
	};
	
	/**
	 * A null status counts as waiting, while isTrue and isFalse both return false for null, so an
	 * instance with no status set reads as waiting.
	 */
	public boolean isWaiting() {
		if(getProEleDepInstStatus() == null) return true;
		if(getProEleDepInstStatus().equals(DEP_STATUS_WAITING)) return true;
		return false;
	};
	
	private Integer count;
	
	public Integer getCount() {
		return count;
	};
	public void setCount(Integer count){
		this.count=count;
	};

};

/*
 * Carrier of execution context that gathers, on top of BasicVo, the process, entity, process
 * element instance, query and scheduled activity involved, along with parameter bindings, the
 * current and next step, and a user-next-step flag. It only holds references: each getter returns
 * what its setter stored, with no copying or checking.
 */
package com.talvalor.vo;

import com.talvalor.vo.custom.CompleteEntityVo;
import com.talvalor.vo.custom.CompleteProcessVo;
import com.talvalor.vo.custom.ExtProEleInstanceVo;
import com.talvalor.vo.gen.BasicVo;

import java.util.Collection;

public class ExecutionVo extends BasicVo{
	
	private static final long serialVersionUID = 8995738032333599938L;
	
	/**
	 * Each reference below is null until its setter runs.
	 */
	private CompleteProcessVo processVo;
	private CompleteEntityVo entityVo;
	private ExtProEleInstanceVo extProEleInstVo;
	private QueryVo queryVo;
	private SchBusClaActivityVo schedulerVo;
	/**
	 * Parameter bindings, null until set; the collection passed in is kept, not copied.
	 */
	private Collection<BusClaParBindingVo> parameters;
	/**
	 * Step numbers are Integer, so both stay null until set, unlike the flag below.
	 */
	private Integer currentStep;
	private Integer nextStep;
	/**
	 * Defaults to false until setUserNextStep is called.
	 */
	private boolean userNextStep;
	
	public CompleteEntityVo getEntityVo() {
		return this.entityVo;
	}
	
	public CompleteProcessVo getProcessVo() {
		return this.processVo;
	}
	
	public void setEntityVo(CompleteEntityVo vo) {
		this.entityVo=vo;
	}
	
	public void setProcessVo(CompleteProcessVo vo) {
		this.processVo=vo;
	}

	public ExtProEleInstanceVo getExtProEleInstVo() {
		return extProEleInstVo;
	}

	public void setExtProEleInstVo(ExtProEleInstanceVo extProEleInstVo) {
		this.extProEleInstVo = extProEleInstVo;
	}

	public Collection<BusClaParBindingVo> getParameters() {
		return parameters;
	}
	
	public void setParameters(Collection<BusClaParBindingVo> parameters) {
		this.parameters=parameters;
	}

	public Integer getCurrentStep() {
		return currentStep;
	}

	public void setCurrentStep(Integer currentStep) {
		this.currentStep = currentStep;
	}

	public Integer getNextStep() {
		return nextStep;
	}

	public void setNextStep(Integer nextStep) {
		this.nextStep = nextStep;
	}

	public QueryVo getQueryVo() {
		return queryVo;
	}

	public void setQueryVo(QueryVo queryVo) {
		this.queryVo = queryVo;
	}

	public SchBusClaActivityVo getSchedulerVo() {
		return schedulerVo;
	}

	public void setSchedulerVo(SchBusClaActivityVo okSchedulerDashboardVo) {
		this.schedulerVo = okSchedulerDashboardVo;
	}

	public boolean isUserNextStep() {
		return userNextStep;
	}

	public void setUserNextStep(boolean userNextStep) {
		this.userNextStep = userNextStep;
	}
	
}

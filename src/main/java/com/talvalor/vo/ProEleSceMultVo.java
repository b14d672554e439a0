/*
 * Multiplier scenario value object holding an element id, a multiplier and its probability, with
 * setFkToChilds to copy the parent's keys.
 */
package com.talvalor.vo;

import com.talvalor.vo.gen.AbstractProEleSceMultVo;

public class ProEleSceMultVo extends AbstractProEleSceMultVo {
	private static final long serialVersionUID = -2953543522778735279L;
	
	public ProEleSceMultVo(){
		super();
	};
	
	public void setFkToChilds(Integer envId,Integer proId,Integer proVerId,Integer simSceId) {
		this.setEnvId(envId);;
		this.setProId(proId);;
		this.setProVerId(proVerId);;
		this.setSimSceId(simSceId);;

	};
	
	/**
	 * Leaves the environment, process, version and scenario keys unset;
	 * ProEleScenarioVo.setFkToChilds fills them for entries in its multiplier list.
	 */
	public ProEleSceMultVo(Integer proEleId, Integer pesmMultiplier,
			Integer pesmMultProb) {
		super();
		this.setProEleId(proEleId);
		this.setPesmMultiplier(pesmMultiplier);
		this.setPesmMultProb(pesmMultProb);

	};


	
};

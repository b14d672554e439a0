/*
 * Pool scenario value object tying a process element to a pool with a probability, plus
 * setFkToChilds to copy the parent's environment, process, version and scenario keys.
 */
package com.talvalor.vo;

import com.talvalor.vo.gen.AbstractProElePoolScenarioVo;

public class ProElePoolScenarioVo extends AbstractProElePoolScenarioVo {
	private static final long serialVersionUID = 2654074932536504445L;

	public ProElePoolScenarioVo(){
		
	};
	
	/**
	 * Sets only the element, pool and probability; the other keys stay unset until setFkToChilds
	 * is called.
	 */
	public ProElePoolScenarioVo(Integer proEleId, Integer poolId,
			Integer pepsProb) {
		super();
		this.setProEleId(proEleId);;
		this.setPoolId(poolId);;
		this.setPepsProb(pepsProb);;
	};

	
	public void setFkToChilds(Integer envId,Integer proId,Integer proVerId,Integer simSceId) {
		this.setEnvId(envId);;
		this.setProId(proId);;
		this.setProVerId(proVerId);;
		this.setSimSceId(simSceId);;
	};

};

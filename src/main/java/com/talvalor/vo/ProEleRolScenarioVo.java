/*
 * Role scenario value object pairing a process element and pool with a probability and a display
 * pool name, and copying the parent's key fields through setFkToChilds.
 */
package com.talvalor.vo;

import com.talvalor.vo.gen.AbstractProEleRolScenarioVo;

public class ProEleRolScenarioVo extends AbstractProEleRolScenarioVo {
	private static final long serialVersionUID = -4865185947036127656L;
	
	private String poolName;
	
	public String getPoolName() {
		return poolName;
    };

	public void setPoolName(String poolName) {
        this.poolName = poolName; 
	};

	public ProEleRolScenarioVo(){
		super();
	};
	
	/**
	 * The pool name goes to the local field and the other values go to the generated base; the
	 * environment, process, version and scenario keys stay unset here.
	 */
	public ProEleRolScenarioVo(Integer proEleId, Integer poolId, String poolName, Integer persProb) {
		super();
		this.setProEleId(proEleId);
		this.setPoolId(poolId);
		this.setPoolName(poolName);
		this.setPersProb(persProb);;
	};
	
	public void setFkToChilds(Integer envId,Integer proId,Integer proVerId,Integer simSceId) {
		this.setEnvId(envId);;
		this.setProId(proId);;
		this.setProVerId(proVerId);;
		this.setSimSceId(simSceId);;
	
	};

};

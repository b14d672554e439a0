/*
 * Dependency scenario value object whose setFkToChilds copies the environment, process, process
 * version and simulation scenario keys given by its parent onto itself.
 */
package com.talvalor.vo;

import com.talvalor.vo.gen.AbstractProEleDepScenarioVo;

public class ProEleDepScenarioVo extends AbstractProEleDepScenarioVo {
	private static final long serialVersionUID = 721385641978479109L;

	public void setFkToChilds(Integer envId,Integer proId,Integer proVerId,Integer simSceId) {
		this.setEnvId(envId);;
		this.setProId(proId);;
		this.setProVerId(proVerId);;
		this.setSimSceId(simSceId);;

	};
};

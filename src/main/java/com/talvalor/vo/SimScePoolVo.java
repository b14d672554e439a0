/*
 * Scenario-level pool entry that adds a linked pool object and a set of process ids to its
 * generated base. It also renders those ids as one comma-separated string. The CANT_RES_*
 * constants are a zero code and negative codes, so they cannot clash with a positive count.
 */
package com.talvalor.vo;

import com.talvalor.vo.gen.AbstractSimScePoolVo;

import java.util.Collection;

public class SimScePoolVo extends AbstractSimScePoolVo {
	
	public static final int CANT_RES_FIXED = 0;
	public static final int CANT_RES_UNLIMITED = -1;
	public static final int CANT_RES_MIN = -2;
	public static final int CANT_RES_MAX = -3;
	public static final int CANT_RES_AVG = -4;
	

	private static final long serialVersionUID = -6813985582901238448L;

	
	private PoolVo poolVo;
	private Collection<Integer> process;

	public PoolVo getPoolVo() {
		return poolVo;
	}


	public void setPoolVo(PoolVo poolVo) {
		this.poolVo = poolVo;
	}


	public Collection<Integer> getProcess() {
		return process;
	}


	public void setProcess(Collection<Integer> process) {
		this.process = process;
	}
	
	public String getStrProcess(){
		String strProcess = "";
		// Null and empty collections both yield "". Otherwise the ids are joined, so [3, 7, 12]
		// gives "3,7,12". A null element would throw from intValue().
		if(process != null && process.size() > 0){
			for (Integer proId : process) {
				if("".equals(strProcess)){
					strProcess += proId.intValue();
				}else{
					strProcess += "," + proId.intValue();
				}
			}
		}
		return strProcess;
	}
	
	
	
}//CLASS

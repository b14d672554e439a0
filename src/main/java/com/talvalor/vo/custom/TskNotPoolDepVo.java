/*
 * Carries a task's id, its name and its environment name for display as a dependency, with a fixed
 * dependency label key and a readable text form.
 */
package com.talvalor.vo.custom;

import com.talvalor.vo.gen.BasicVo;
import com.st.util.labels.LabelManager;

public class TskNotPoolDepVo extends BasicVo{
	
	private static final long serialVersionUID = -4665509357988947407L;
	private String tskName;
	private String envName;
	private Integer tskId;
	
	
	
	public String getEnvName() {
		return envName;
	}
	public void setEnvName(String envName) {
		this.envName = envName;
	}
	public String getTskName() {
		return tskName;
	}
	public void setTskName(String tskName) {
		this.tskName = tskName;
	}
	public Integer getTskId() {
		return tskId;
	}
	public void setTskId(Integer tskId) {
		this.tskId = tskId;
	}
	
	
	@Override
	public String getLblDeps(){
		return "sbtDepTskNot";
	}
	
	
	@Override
	public String toString(){
		// Example: environment Main and task Review give "Main - ", then the localized lblTask,
		// then ": Review". Any null name prints as null.
		String taskLbl = LabelManager.getName("lblTask") + ": " + this.getTskName();
		return this.getEnvName() + " - " + taskLbl;
	}
}

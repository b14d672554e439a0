/*
 * Carries the settings for one build run: whether to run it, whether to wait for it, the name,
 * cube name and model path, and a reason text for when it is not run. Both flags start true, so an
 * untouched instance means build and wait.
 */
package com.talvalor.automatic.export.vo.custom;

public class BuildOptionVo {
	private boolean build = true;
	private boolean waitUntilFinishFlag=true;
	
	private String name;
	private String cubeName;
	private String modelPath;
	
	/**
	 * Stays null until setNotBuildReasons is called.
	 */
	private String notBuildReasons;
	
	public boolean executeBuild() {
		return build;
	}
	public void setBuild(boolean build) {
		this.build = build;
	}
	public boolean waitUntilFinish() {
		return waitUntilFinishFlag;
	}
	public void setWaitUntilFinish(boolean waitUntilFinish) {
		this.waitUntilFinishFlag = waitUntilFinish;
	}
	public String getCubeName() {
		return cubeName;
	}
	public void setCubeName(String cubeName) {
		this.cubeName = cubeName;
	}
	public String getModelPath() {
		return modelPath;
	}
	public void setModelPath(String modelPath) {
		this.modelPath = modelPath;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getNotBuildReasons() {
		return notBuildReasons;
	}
	public void setNotBuildReasons(String notBuildReasons) {
		this.notBuildReasons = notBuildReasons;
	}
	
}

package com.talvalor.vo.analyzer;

/**
 * This class simulates a struct with all the data possible to get in the pools log lines
 */
public class ConnectionDataTimeVo extends DataTimeVo
{
	/**
	 * Kept apart from the inherited count: incOpenCalls and incCloseCalls do not call process, so
	 * they do not touch min, max or avg.
	 */
	private int openCalls=0;
	private int closeCalls=0;

	public void incOpenCalls()
	{
		openCalls++;
	}
	
	public void incCloseCalls()
	{
		closeCalls++;
	}
	
	//Getters and Setters
	public int getCloseCalls() {
		return closeCalls;
	}
	public void setCloseCalls(int closeCalls) {
		this.closeCalls = closeCalls;
	}
	public int getOpenCalls() {
		return openCalls;
	}
	public void setOpenCalls(int openCalls) {
		this.openCalls = openCalls;
	}
}

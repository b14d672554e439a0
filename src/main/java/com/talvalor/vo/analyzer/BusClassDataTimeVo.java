/*
 * Adds to DataTimeVo's timing statistics two counters for open and close calls, both starting at
 * zero and raised by one per inc call.
 */
package com.talvalor.vo.analyzer;

public class BusClassDataTimeVo extends DataTimeVo
{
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

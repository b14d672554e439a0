/*
 * Holds a pool name together with a start Date, both given to the constructor and replaceable
 * through setters; the class has no other behaviour.
 */
package com.talvalor.vo.analyzer;

import java.util.Date;

public class AnalyzerInExecitionVo 
{
	private String poolName;
	private Date start;
	
	public AnalyzerInExecitionVo(String poolName, Date start)
	{
		this.poolName = poolName;
		this.start = start;
	}

	public String getPoolName() {
		return poolName;
	}

	public void setPoolName(String poolName) {
		this.poolName = poolName;
	}

	public Date getStart() {
		return start;
	}

	public void setStart(Date start) {
		this.start = start;
	}
}

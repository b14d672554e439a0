/*
 * Holds the creation and update dates, a visit count and evaluation totals for one entity
 * instance, and derives an average evaluation from the stored sum and count.
 */
package com.talvalor.vo.custom;

import com.talvalor.vo.gen.BasicVo;

import java.util.Date;

/**
 * Model object for Business Entity Instance Statistic Values
 *
 */
public class EntInstanceStatisticsVo extends BasicVo {
	
	private static final long serialVersionUID = 6100278306298930218L;
	
	private Date creationDate;
	private Date updateDate;
	private int visits;
	private int evaluationsCount;
	/**
	 * Has a setter but no getter, so the sum is only read back through getEvaluationAverage.
	 */
	private int evaluationsSum;
	
	public EntInstanceStatisticsVo() {
		super();
	}
	
	public Date getCreationDate() {
		return this.creationDate;
	}
	public void setCreationDate(Date creationDate) {
		this.creationDate = creationDate;
	}
	
	public Date getUpdateDate() {
		return this.updateDate;
	}
	public void setUpdateDate(Date updateDate) {
		this.updateDate = updateDate;
	}
	
	public int getVisits() {
		return this.visits;
	}
	public void setVisits(int visits) {
		this.visits = visits;
	}
	
	public int getEvaluationsCount() {
		return this.evaluationsCount;
	}
	public void setEvaluationsCount(int evaluationsCount) {
		this.evaluationsCount = evaluationsCount;
	}
	
	public void setEvaluationsSum(int evaluationsSum) {
		this.evaluationsSum = evaluationsSum;
	}
	/**
	 * Integer division truncates, so a sum of 7 over 2 evaluations yields 3. When the count is
	 * zero the method returns 0 instead of dividing.
	 */
	public int getEvaluationAverage() {
		int average = 0;
		if(this.evaluationsCount != 0)
			average = (this.evaluationsSum/this.evaluationsCount);
		return average;
	}

}

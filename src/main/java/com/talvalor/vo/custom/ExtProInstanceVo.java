/*
 * Builds an extended process instance by copying every value from a ProInstanceVo through paired
 * getter and setter calls, then adds an image path that the copy leaves unset.
 */
package com.talvalor.vo.custom;

import com.talvalor.vo.ProInstanceVo;

public class ExtProInstanceVo extends ProInstanceVo
{
    private static final long serialVersionUID = -5946294273887678240L;
    /**
     * Null after construction, since the source instance has no such value to copy.
     */
    private String imgPath;

    /**
     * 
     * @param to
     */
    public ExtProInstanceVo(ProInstanceVo to)
    {
    	// Values are copied one setter at a time, so a field later added to ProInstanceVo is not
    	// carried over unless a matching line is added here.
    	setEnvId(to.getEnvId());
    	setProInstId(to.getProInstId());
    	setProInstNamePre(to.getProInstNamePre());
    	setProInstNameNum(to.getProInstNameNum());
    	setProInstNamePos(to.getProInstNamePos());
    	setBusEntInstId(to.getBusEntInstId());
    	setProId(to.getProId());
    	setProVerId(to.getProVerId());
    	setProInstIdFather(to.getProInstIdFather());
    	setProInstEleIdFather(to.getProInstEleIdFather());
    	setProInstCreateUser(to.getProInstCreateUser());
    	setProInstCreateDate(to.getProInstCreateDate());
    	setProInstEndDate(to.getProInstEndDate());
    	setProInstStatus(to.getProInstStatus());
    	setProInstAlertWarn(to.getProInstAlertWarn());
    	setProInstAlertOver(to.getProInstAlertOver());
    	setAttValue1(to.getAttValue1());
    	setAttValue2(to.getAttValue2());
    	setAttValue3(to.getAttValue3());
    	setAttValue4(to.getAttValue4());
    	setAttValue5(to.getAttValue5());
    	setAttValueNum1(to.getAttValueNum1());
    	setAttValueNum2(to.getAttValueNum2());
    	setAttValueNum3(to.getAttValueNum3());
    	setAttValueDte1(to.getAttValueDte1());
    	setAttValueDte2(to.getAttValueDte2());
    	setAttValueDte3(to.getAttValueDte3());
    	setAttValueCmb(to.getAttValueCmb());
    	setProPriority(to.getProPriority());
    	setRegUser(to.getRegUser());
    	setRegStatus(to.getRegStatus());
    	setRegDate(to.getRegDate());
    	setProInstWarnDate(to.getProInstWarnDate());
    	setProInstOverdueDate(to.getProInstOverdueDate());
    	setProToCancel(to.getProToCancel());
    }
    
	/**
	 * @return the imgPath
	 */
	public String getImgPath() {
		return imgPath;
	}
	/**
	 * @param imgPath the imgPath to set
	 */
	public void setImgPath(String imgPath) {
		this.imgPath = imgPath;
	}
}

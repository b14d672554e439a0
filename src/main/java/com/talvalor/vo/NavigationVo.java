/*
 * Carries one collection of result records together with a count and a flag that marks when the
 * count exceeds Parameters.MAX_RESULT_EXE.
 */
package com.talvalor.vo;

import com.talvalor.Parameters;
import com.talvalor.vo.gen.BasicVo;

import java.io.Serializable;
import java.util.Collection;

public class NavigationVo implements Serializable {
	private static final long serialVersionUID = 3077931540843191083L;
	
	/**
	 * False by default; only setReachedMax can turn it on, and nothing turns it off.
	 */
	private boolean reachedMax;
    private Integer maxCount;
    private Collection<? extends BasicVo> data;
    
    public NavigationVo() {
     	
    }

    public NavigationVo(Integer maxCount, Collection<BasicVo> data) {
        this.maxCount = maxCount;
        this.data = data;
    }

	public Integer getMaxCount() {
		return maxCount;
	}

	public Collection<? extends BasicVo> getData() {
		return data;
	}    

	public void setMaxCount(Integer maxCount) {
		this.maxCount = maxCount;
	}

	public void setData(Collection<? extends BasicVo> data) {
		this.data = data;
	}
	
	/**
	 * True only for a non-null count above zero.
	 */
	public boolean hasDataInCount(){
		return maxCount != null && maxCount > 0;
	}

	
	public boolean hasReachedMax() {
		return reachedMax;
	}

	/**
	 * Call after maxCount is set; it only raises the flag, so a smaller later count leaves it
	 * true.
	 */
	public void setReachedMax() {
		if (maxCount!= null && maxCount> Parameters.MAX_RESULT_EXE) {
			this.reachedMax = true;
		}
	}
    

}

/*
 * Orders combo entries alphabetically by their display text through one shared stateless instance.
 * A null entry on either side makes the pair compare as equal instead of failing.
 */
package com.talvalor.vo.comparator;

import com.talvalor.vo.custom.CmbDataVo;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Combo Value Vo compare
 */
public class CmbDataVoComparator implements Comparator<CmbDataVo>, Serializable {

	private static final long serialVersionUID = -867948723067809364L;
	
	private static CmbDataVoComparator instance= new CmbDataVoComparator();
	
	private CmbDataVoComparator(){
		super();	
	}
	
	public static CmbDataVoComparator getInstance(){
		return instance;
	}
	
    @Override
    public int compare(CmbDataVo o1, CmbDataVo o2) {
    	// Uses case-sensitive String.compareTo, so "Zeta" sorts before "alpha"; both texts must be
    	// non-null.
    	if(o1 == null || o2 == null)
    		return 0;
    	else
    		return o1.getText().compareTo(o2.getText());
    }
}

/*
 * Orders CmpFunctionalityVo values by the title of their wrapped FunctionalityVo,
 * case-sensitively, so "Zeta" sorts before "alpha" because uppercase letters come first.
 */
package biz.lanrevik.apia.vo.comparators;

import com.talvalor.vo.CmpFunctionalityVo;

import java.util.Comparator;

public class CmpFunctionalityVoComparator implements Comparator<CmpFunctionalityVo> {
	
	public CmpFunctionalityVoComparator(){
	}

	public int compare(CmpFunctionalityVo cmpFuncional1, CmpFunctionalityVo cmpFuncional2) {
		return cmpFuncional1.getFunctionalityVo().getFncTitle().compareTo(cmpFuncional2.getFunctionalityVo().getFncTitle());
	}
	
}

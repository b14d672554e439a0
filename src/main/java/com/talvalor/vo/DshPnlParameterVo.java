/*
 * Dashboard panel parameter value that can be matched against a panel parameter definition.
 */
package com.talvalor.vo;

import com.talvalor.vo.gen.AbstractDshPnlParameterVo;

public class DshPnlParameterVo extends AbstractDshPnlParameterVo {
	
	private static final long serialVersionUID = -220999495863942341L;
	
	public static final String DSH_PNL_PAR_PRF_ID = "prmtDshPnlPrfId";
	
	public boolean equalsPnlParameter(PnlParameterVo pv){
		// Matches when environment, panel and parameter ids agree, each compared null-safely, so
		// two null ids count as equal. A null argument never matches.
		if (pv == null) return false;
		
	    if ((getEnvId() != pv.getEnvId()) && ((getEnvId() == null ) || (getEnvId() != null && !getEnvId().equals(pv.getEnvId()) ))) 	return false;
	    if ((getPnlId() != pv.getPnlId()) && ((getPnlId() == null ) || (getPnlId() != null && !getPnlId().equals(pv.getPnlId()) ))) 	return false;
	    if ((getPnlParId() != pv.getPnlParId()) && ((getPnlParId() == null ) || (getPnlParId() != null && !getPnlParId().equals(pv.getPnlParId()) ))) 	return false;

		return true;
	}
}

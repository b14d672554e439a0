/*
 * Binds a node name to an environment and cmp id and matches names without regard to case.
 */
package com.talvalor.vo;

import com.talvalor.vo.gen.AbstractCmpNodeVo;
import com.st.util.StringUtil;

public class CmpNodeVo extends AbstractCmpNodeVo {
	private static final long serialVersionUID = -1953731359502643840L;
	public CmpNodeVo() {
	}
	public CmpNodeVo(Integer envId, Integer cmpId, String cmpNodeName) {
		setEnvId(envId);
		setCmpId(cmpId);
		setCmpNodeName(cmpNodeName);
	}
	/**
	 * Empty input on either side never matches; otherwise "Node1" matches "NODE1".
	 */
	public boolean is(String aNodeName) {
		if (StringUtil.isEmpty(aNodeName)) {
			return false;
		}
		if (StringUtil.isEmpty(getCmpNodeName())) {
			return false;
		}
		return getCmpNodeName().equalsIgnoreCase(aNodeName);
	}
	
}

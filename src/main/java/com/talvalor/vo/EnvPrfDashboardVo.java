/*
 * Value object linking a profile to a dashboard, adding the profile name, which also serves as its
 * text form.
 */
package com.talvalor.vo;

import com.talvalor.vo.gen.AbstractEnvPrfDashboardVo;

public class EnvPrfDashboardVo extends AbstractEnvPrfDashboardVo  {

	private static final long serialVersionUID = -3802464187801572666L;

	private String prfName;
	
	public EnvPrfDashboardVo() {
		super();
	}
	
	@Override
	public String toString() {
		return this.getPrfName();
	}

	@Override
	public String getLblDeps() { return "sbtDepPrf"; }

	public String getPrfName() {
		return prfName;
	}

	public void setPrfName(String prfName) {
		this.prfName = prfName;
	}
	
}

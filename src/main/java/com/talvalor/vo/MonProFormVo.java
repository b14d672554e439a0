/*
 * Adds a form name and a process name to the generated process-form bean.
 */
package com.talvalor.vo;

import com.talvalor.vo.gen.AbstractMonProFormVo;

public class MonProFormVo extends AbstractMonProFormVo {

	private static final long serialVersionUID = 7316827775150454837L;
	private String frmName;
	private String proName;
	
	public String getFrmName() {
		return frmName;
	}
	public void setFrmName(String frmName) {
		this.frmName = frmName;
	}
	public String getProName() {
		return proName;
	}
	public void setProName(String proName) {
		this.proName = proName;
	}
	
}

/*
 * Value object for an environment parameter that adds to its generated base an integer type code,
 * chosen from the PARAM_TYPE constants, and a label-based text form.
 */
package com.talvalor.vo;

import com.talvalor.vo.gen.AbstractEnvParameterVo;
import com.st.util.labels.LabelManager;

public class EnvParameterVo extends AbstractEnvParameterVo {

	private static final long serialVersionUID = -4479855601912496655L;

	public static final int PARAM_TYPE_STRING = 1;
	public static final int PARAM_TYPE_NUMBER = 2;
	public static final int PARAM_TYPE_CHAR = 3;
	public static final int PARAM_TYPE_BOOLEAN = 4;
	public static final int PARAM_TYPE_FMT_DATE = 5;
	public static final int PARAM_TYPE_APP_ENCODING = 6;
	public static final int PARAM_TYPE_JAVA_ENCODING = 7;
	public static final int PARAM_TYPE_PASSWORD = 8;
	public static final int PARAM_TYPE_STYLE = 9;
	public static final int PARAM_TYPE_STRING_NOT_REQ = 10;
	public static final int PARAM_TYPE_BOOLEAN_CHAT = 11;
	public static final int PARAM_TYPE_SELECT = 12;
	
	/**
	 * Defaults to 0, which matches none of the PARAM_TYPE codes until set.
	 */
	private int prmType;
	
	public int getPrmType() {
		return prmType;
	}
	
	public void setPrmType(int prmType) {
		this.prmType = prmType;
	}
	
	@Override
	public String toString() {
		return LabelManager.getName(getEnvParName());
	}
	
	@Override
	public String getLblDeps() {
		return "titParEnv";
	}
	
}

package com.talvalor.vo;

/**
 * Report parameter. The value type constants use -1 for a value supplied at runtime, 0 for a fixed
 * value, and 1 to 4 for values taken from the current user or environment.
 */
public class RepParameterVo extends com.talvalor.vo.gen.AbstractRepParameterVo {

	private static final long serialVersionUID = 1992259872424862515L;
	/**
	 * The value of the parameter is defined in runtime as a variable
	 */
	public static final int REP_DEF_VALUE_TYPE_VARIABLE=-1; 
	/**
	 * The value of the parameter is a fixed value
	 */
	public static final int REP_DEF_VALUE_TYPE_FIXED=0; 
	/**
	 * The value of the parameter is an id of the user
	 */
	public static final int REP_DEF_VALUE_TYPE_USER_ID=1; 
	/**
	 * The value of the parameter is an name of the user
	 */
	public static final int REP_DEF_VALUE_TYPE_USER_NAME=2; 
	/**
	 * The value of the parameter is an id of the environment
	 */
	public static final int REP_DEF_VALUE_TYPE_ENV_ID=3; 
	/**
	 * The value of the parameter is an name of the environment
	 */
	public static final int REP_DEF_VALUE_TYPE_ENV_NAME=4;
	
	public RepParameterVo() {
		super();
	}
	
}

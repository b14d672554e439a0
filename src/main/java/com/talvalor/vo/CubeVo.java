/*
 * Describes a cube along with its environment name and database connection id, and holds the label
 * keys for eight cube kinds. It prints as its cube name and reports a fixed key from getLblDeps.
 */
package com.talvalor.vo;

import com.talvalor.vo.gen.AbstractCubeVo;

public class CubeVo extends AbstractCubeVo {

    private static final long serialVersionUID = -4223021667566436123L;

    /**
     * Each NAME constant has the same value as its DESC and TITLE counterparts, so eight keys
     * serve twenty-four constants; changing one copy leaves the other two as they were.
     */
    public static final String CUBE_APIA_OF_ENV_PR_EN_EJ_NAME 				= "lblDwEnvPrEnEj";
    public static final String CUBE_APIA_OF_ENV_PR_COMP_NAME 				= "lblDwEnvPrComp";

    public static final String CUBE_APIA_OF_ENV_PR_TSK_EJ_NAME	 			= "lblDwEnvTskPrEnEj";
    public static final String CUBE_APIA_OF_ENV_PR_TSK_COMP_NAME 			= "lblDwEnvTskPrComp";

    /**
     * The ALL_ENV constants use keys with AllEnv in place of Env.
     */
    public static final String CUBE_APIA_OF_ALL_ENV_PR_EN_EJ_NAME 			= "lblDwAllEnvPrEnEj";
    public static final String CUBE_APIA_OF_ALL_ENV_PR_COMP_NAME 			= "lblDwAllEnvPrComp";

    public static final String CUBE_APIA_OF_ALL_ENV_PR_TSK_EJ_NAME 			= "lblDwAllEnvTskPrEnEj";
    public static final String CUBE_APIA_OF_ALL_ENV_PR_TSK_COMP_NAME 		= "lblDwAllEnvTskPrComp";

    /**
     * The DESC values repeat the NAME keys one for one.
     */
    public static final String CUBE_APIA_OF_ENV_PR_EN_EJ_DESC 				= "lblDwEnvPrEnEj";
    public static final String CUBE_APIA_OF_ENV_PR_COMP_DESC 				= "lblDwEnvPrComp";

    public static final String CUBE_APIA_OF_ENV_PR_TSK_EJ_DESC 				= "lblDwEnvTskPrEnEj";
    public static final String CUBE_APIA_OF_ENV_PR_TSK_COMP_DESC 			= "lblDwEnvTskPrComp";

    public static final String CUBE_APIA_OF_ALL_ENV_PR_EN_EJ_DESC 			= "lblDwAllEnvPrEnEj";
    public static final String CUBE_APIA_OF_ALL_ENV_PR_COMP_DESC 			= "lblDwAllEnvPrComp";

    public static final String CUBE_APIA_OF_ALL_ENV_PR_TSK_EJ_DESC 			= "lblDwAllEnvTskPrEnEj";
    public static final String CUBE_APIA_OF_ALL_ENV_PR_TSK_COMP_DESC 		= "lblDwAllEnvTskPrComp";

    /**
     * The TITLE values repeat them again.
     */
    public static final String CUBE_APIA_OF_ENV_PR_EN_EJ_TITLE 				= "lblDwEnvPrEnEj";
    public static final String CUBE_APIA_OF_ENV_PR_COMP_TITLE 				= "lblDwEnvPrComp";

    public static final String CUBE_APIA_OF_ENV_PR_TSK_EJ_TITLE 			= "lblDwEnvTskPrEnEj";
    public static final String CUBE_APIA_OF_ENV_PR_TSK_COMP_TITLE 			= "lblDwEnvTskPrComp";

    public static final String CUBE_APIA_OF_ALL_ENV_PR_EN_EJ_TITLE 			= "lblDwAllEnvPrEnEj";
    public static final String CUBE_APIA_OF_ALL_ENV_PR_COMP_TITLE 			= "lblDwAllEnvPrComp";

    public static final String CUBE_APIA_OF_ALL_ENV_PR_TSK_EJ_TITLE 		= "lblDwAllEnvTskPrEnEj";
    public static final String CUBE_APIA_OF_ALL_ENV_PR_TSK_COMP_TITLE 		= "lblDwAllEnvTskPrComp";



    /**
     * Like the fields of CubeViewVo, these are package-private, so same-package code can bypass
     * these accessors.
     */
    String envName;
    Integer dbConId;

	public String getEnvName() {
		return this.envName;
	}

	public void setEnvName(String aEnvName) {
		this.envName = aEnvName;
	}

	public Integer getDbConId() {
		return this.dbConId;
	}

	public void setDbConId(Integer aDbConId) {
		this.dbConId = aDbConId;
	}

	@Override
	public String toString(){
		// Prints the inherited cube name; CubeVo declares no cubeName field of its own.
		return this.getCubeName();
	}

    @Override
    public String getLblDeps() {
    	// This fixed key differs from CubeViewVo, which returns sbtDepView.
    	return "sbtDepBusCla";
    }

}

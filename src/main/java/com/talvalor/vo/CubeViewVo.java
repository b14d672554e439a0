/*
 * Describes a cube view with its schema and cube details, and names twenty fixed view keys. It
 * prints as its view name and reports a fixed key from getLblDeps.
 */
package com.talvalor.vo;

import com.talvalor.vo.gen.AbstractCubeViewVo;

public class CubeViewVo extends AbstractCubeViewVo {

    private static final long serialVersionUID = 3646153535391158291L;

    /**
     * Twenty view keys numbered 1 to 20 in declaration order, grouped by constant name into four
     * runs of five.
     */
    public static final String CUBE_PR_EN_EJ_VIEW1_NAME 	= "mnuDwVw1";
    public static final String CUBE_PR_EN_EJ_VIEW2_NAME 	= "mnuDwVw2";
    public static final String CUBE_PR_EN_EJ_VIEW3_NAME 	= "mnuDwVw3";
    public static final String CUBE_PR_EN_EJ_VIEW4_NAME 	= "mnuDwVw4";
    public static final String CUBE_PR_EN_EJ_VIEW5_NAME 	= "mnuDwVw5";
    /**
     * Run two begins at mnuDwVw6; runs three and four begin at mnuDwVw11 and mnuDwVw16.
     */
    public static final String CUBE_PR_COMP_VIEW1_NAME 		= "mnuDwVw6";
    public static final String CUBE_PR_COMP_VIEW2_NAME 		= "mnuDwVw7";
    public static final String CUBE_PR_COMP_VIEW3_NAME 		= "mnuDwVw8";
    public static final String CUBE_PR_COMP_VIEW4_NAME 		= "mnuDwVw9";
    public static final String CUBE_PR_COMP_VIEW5_NAME 		= "mnuDwVw10";
    public static final String CUBE_PR_TSK_EJ_VIEW1_NAME 	= "mnuDwVw11";
    public static final String CUBE_PR_TSK_EJ_VIEW2_NAME 	= "mnuDwVw12";
    public static final String CUBE_PR_TSK_EJ_VIEW3_NAME 	= "mnuDwVw13";
    public static final String CUBE_PR_TSK_EJ_VIEW4_NAME 	= "mnuDwVw14";
    public static final String CUBE_PR_TSK_EJ_VIEW5_NAME 	= "mnuDwVw15";
    public static final String CUBE_PR_TSK_COMP_VIEW1_NAME 	= "mnuDwVw16";
    public static final String CUBE_PR_TSK_COMP_VIEW2_NAME 	= "mnuDwVw17";
    public static final String CUBE_PR_TSK_COMP_VIEW3_NAME 	= "mnuDwVw18";
    public static final String CUBE_PR_TSK_COMP_VIEW4_NAME 	= "mnuDwVw19";
    public static final String CUBE_PR_TSK_COMP_VIEW5_NAME 	= "mnuDwVw20";

	/**
	 * These fields are package-private, so classes in com.talvalor.vo can read or write them
	 * without the accessors below.
	 */
	String 	schemaName;
	String 	cubeName;
	String 	cubeDesc;
	Integer schemaId;

	public String getSchemaName() {
		return this.schemaName;
	}

	public void setSchemaName(String aSchemaName) {
		this.schemaName = aSchemaName;
	}

	public String getCubeName() {
		return this.cubeName;
	}

	public void setCubeName(String aCubeName) {
		this.cubeName = aCubeName;
	}

	public String getCubeDesc() {
		return this.cubeDesc;
	}

	public void setCubeDesc(String aCubeDesc) {
		this.cubeDesc = aCubeDesc;
	}

	public Integer getSchemaId() {
		return this.schemaId;
	}

	public void setSchemaId(Integer aSchemaId) {
		this.schemaId = aSchemaId;
	}

	@Override
	public String toString(){
		// Printing uses the inherited view name, not cubeName or schemaName.
		return this.getVwName();
	}

    @Override
    public String getLblDeps() {
    	// Returns the same fixed key on every call, whatever the fields hold.
    	return "sbtDepView";
    }

}

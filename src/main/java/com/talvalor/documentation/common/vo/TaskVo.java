package com.talvalor.documentation.common.vo;

/**
 * Description: task vo extension
 */

public class TaskVo extends com.talvalor.vo.TaskVo{

    private static final long serialVersionUID = -2095561922214126326L;

    /**
     * proEleId stays null when pro_ele_id_auto is NULL, because TaskDAO skips the setter in that
     * case.
     */
    private Integer proEleId;
    private String rolName,attName;

    /**
     * is multiplied task
     * @return true if so
     **/
    public boolean isMultiplier() {
        // True for any non-null attName, including an empty string. TaskDAO sets it from att_name.
        return attName != null;
    }

    /**
     * get pro ele id
     * @return Integer
     **/
    public Integer getProEleId() {
        return proEleId;
    }
    
    /**
     * set proEleId
     * @param value Integer
     **/
    public void setProEleId(Integer value) {
        proEleId = value;
    }
    /**
     * get att name
     * @return String
     **/
    public String getAttName() {
        return attName;
    }
    
    /**
     * set att name
     * @param value String
     **/
    public void setAttName(String value) {
        attName = value;
    }
    public String getRolName() {
        return rolName;
    }
    public void setRolName(String rolName) {
        this.rolName = rolName;
    }
}

package com.talvalor.documentation.common.vo;

/**
 * Description: extended process vo
 */

public class ProcessVo  extends com.talvalor.vo.ProcessVo{

    private static final long serialVersionUID = -1804305493402412854L;

    /**
     * In ProcessDAO, only getSubProcessess sets subProType, from pro_ele_pro_type. busEntName is
     * set for every row from bus_ent_name.
     */
    private String subProType;
    private String busEntName;    
    /**
     * get bus ent name
     * @return String
     */
    public String getBusEntName() {
        return busEntName;
    }

    /**
     * set bus ent name
     * @param string
     */
    public void setBusEntName(String string) {
        busEntName = string;
    }

    /**
     * get sub process type
     * @return String
     **/
    public String getSubProType() {
        return subProType;
    }
    
    /**
     * set sub process type
     * @param string
     **/
    public void setSubProType(String string) {
        subProType = string;
    }

}

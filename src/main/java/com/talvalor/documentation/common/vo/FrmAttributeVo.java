package com.talvalor.documentation.common.vo;

import com.talvalor.vo.AttributeVo;

/**
 * Description: form attribute vo
 */

public class FrmAttributeVo extends AttributeVo{

    /**
     * Changing this value makes previously serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = 1113973782621089811L;

    /**
     * Positions are kept as strings and are never parsed here. frmFldIdFather is an Integer, so
     * null stays distinct from 0.
     */
    private String frmAttPosX, frmAttPosY, frmFldType;
    private Integer frmFldIdFather;
    private String busEntName,busAttName;

    /**
     * get the bus attribute name
     * @return String
     */
    public String getBusAttName() {
        return busAttName;
    }

    /**
     * set the bus attribute name
     * @param string String
     */
    public void setBusAttName(String string) {
        busAttName = string;
    }

    /**
     * get bus entity name
     * @return String
     */
    public String getBusEntName() {
        return busEntName;
    }

    /**
     * set bus entity name
     * @param string String
     */
    public void setBusEntName(String string) {
        busEntName = string;
    }

    /**
     * get frm field id father
     * @return Integer
     */
    public Integer getFrmFldIdFather() {
        return frmFldIdFather;
    }

    /**
     * set frm field id father
     * @param integer Integer
     */
    public void setFrmFldIdFather(Integer integer) {
        frmFldIdFather = integer;
    }

    /**
     * get frm field type
     * @return String
     */
    public String getFrmFldType() {
        return frmFldType;
    }

    /**
     * set frm field type
     * @param string String
     */
    public void setFrmFldType(String string) {
        frmFldType = string;
    }

    /**
     * get frm att pos y
     * @return String
     */
    public String getFrmAttPosY() {
        return frmAttPosY;
    }

    /**
     * set frm att pos y
     * @param string String
     */
    public void setFrmAttPosY(String string) {
        frmAttPosY = string;
    }

    /**
     * get frm att pos x
     * @return String
     */
    public String getFrmAttPosX() {
        return frmAttPosX;
    }

    /**
     * set frm att pos x
     * @param string String
     */
    public void setFrmAttPosX(String string) {
        frmAttPosX = string;
    }

}

/*
 * Holds one parameter binding between an event and a business class, and getParBnd renders it as a
 * readable "parameter = source (class)" string. The class shown in parentheses comes from the
 * caller. For an attribute binding, bndType chooses it: "E" picks p_evtClaName and "P" picks
 * p_proClaName. For a fixed-value binding it is always p_refClaName.
 */
package com.talvalor.documentation.common.vo;

/**
 * Description: business class by parameter relation
 */

public class BusClaParRelationVo{

    private Integer id;
    private String evtName;
    private String busClaName;
    private String busClaType;
    private String parName,parType,parInOut;
    private String attName,bndType,bndValue;

    /**
     * get par bnd
     * @param p_evtClaName String
     * @param p_proClaName String
     * @param p_refClaName String
     * @return String
     */
    public String getParBnd(String p_evtClaName,String p_proClaName, String p_refClaName){
        // With no parameter name there is nothing to render, so the result is the empty string.
        if( parName != null ) {
            StringBuffer c_buf = new StringBuffer();
            c_buf.append(parName + " = ");
            // An attribute binding wins over a value. For example parName "qty", attName "amount",
            // bndType "E" and event class "Order" give "qty = amount (Order)". Any bndType other
            // than "E" or "P" leaves empty parentheses, giving "qty = amount ()".
            if( attName != null ) {
                c_buf.append(attName + " (");
                if( "E".equals(getBndType()) ) {
                    c_buf.append(p_evtClaName);
                } else if( "P".equals(getBndType()) ) {
                    c_buf.append(p_proClaName);
                }
                c_buf.append(")");
            } else if( bndValue != null ){
                // This branch is used only when attName is null: bndValue "5" with reference class
                // "Cfg" gives "qty = 5 (Cfg)". If bndValue is also null, the result stops at "qty
                // = ".
                c_buf.append(bndValue + " (" + p_refClaName + ")");
            }
            return c_buf.toString();
        }else return "";
    }
    /**
     * @return String
     */
    public String getBndValue() {
        return bndValue;
    }

    /**
     * @param string
     */
    public void setBndValue(String string) {
        bndValue = string;
    }

    /**
     * @return String
     */
    public String getAttName() {
        return attName;
    }

    /**
     * @param string
     */
    public void setAttName(String string) {
        attName = string;
    }

    /**
     * @return String
     */
    public String getBndType() {
        return bndType;
    }

    /**
     * @param string
     */
    public void setBndType(String string) {
        bndType = string;
    }

    /**
     * @return String
     */
    public String getParInOut() {
        return parInOut;
    }

    /**
     * @param string
     */
    public void setParInOut(String string) {
        parInOut = string;
    }

    /**
     * @return String
     */
    public String getParName() {
        return parName;
    }

    /**
     * @param string
     */
    public void setParName(String string) {
        parName = string;
    }

    /**
     * @return String
     */
    public String getParType() {
        return parType;
    }

    /**
     * @param string
     */
    public void setParType(String string) {
        parType = string;
    }

    /**
     * @return String
     */
    public String getBusClaName() {
        return busClaName;
    }

    /**
     * @param string
     */
    public void setBusClaName(String string) {
        busClaName = string;
    }

    /**
     * @return String
     */
    public String getBusClaType() {
        return busClaType;
    }

    /**
     * @param string
     */
    public void setBusClaType(String string) {
        busClaType = string;
    }

    /**
     * @return String
     */
    public String getEvtName() {
        return evtName;
    }

    /**
     * @param string
     */
    public void setEvtName(String string) {
        evtName = string;
    }

    /**
     * @return Integer
     */
    public Integer getId() {
        return id;
    }

    /**
     * @param integer
     */
    public void setId(Integer integer) {
        id = integer;
    }

}

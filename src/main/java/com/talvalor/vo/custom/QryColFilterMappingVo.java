/*
 * Plain holder, with no base class and not Serializable, pairing a query column's name and title
 * with a filter's name and title. All four are strings set and read through accessors, with no
 * checks and no link between column and filter enforced here.
 */
package com.talvalor.vo.custom;

public class QryColFilterMappingVo
{

    private String qryColName;
    
    private String qryColTitle;
    
    private String qryFilName;
    
    private String qryFilTitle;

    public String getQryColName() {
        return qryColName;
    }

    public void setQryColName(String qryColName) {
        this.qryColName = qryColName;
    }

    public String getQryColTitle() {
        return qryColTitle;
    }

    public void setQryColTitle(String qryColTitle) {
        this.qryColTitle = qryColTitle;
    }

    public String getQryFilName() {
        return qryFilName;
    }

    public void setQryFilName(String qryFilName) {
        this.qryFilName = qryFilName;
    }

    public String getQryFilTitle() {
        return qryFilTitle;
    }

    public void setQryFilTitle(String qryFilTitle) {
        this.qryFilTitle = qryFilTitle;
    }

}

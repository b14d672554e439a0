/*
 * Exposes one query result column as a header object, reading and writing its name, header text,
 * data type, width and visibility straight through to the wrapped QryColumnVo, so edits change
 * that record.
 */
package com.talvalor.busClass.object;

import com.talvalor.UserData;
import com.talvalor.vo.QryColumnVo;

public class Header extends BusClaObject {

    private QryColumnVo column;

    Header(QryColumnVo qryCol, Integer envId, UserData userDatos) {
        super(userDatos);
        this.column = qryCol;
        setEnvId(envId);
    }

    public String getName() {
        return column.getQryColName();
    }

    public String getHeader() {
        return column.getQryColHeadName();
    }

    public String getType() {
        return column.getQryColDataType();
    }

    public boolean isVisible() {
        // Visibility is the inverse of the hidden flag, and setVisible stores the negation.
        return !column.getFlagValue(QryColumnVo.FLAG_IS_HIDDEN);
    }

    /**
     * A column counts as an attribute when it carries an attribute id.
     */
    public boolean isAttribute() {
        return (column.getAttId() != null);
    }

    public int getWidth() {
        return column.getQryColWidth();
    }

    public void setHeader(String header) {
        column.setQryColHeadName(header);
    }

    public void setVisible(boolean visible) {
        column.setFlagValue(QryColumnVo.FLAG_IS_HIDDEN, !visible);
    }

    public void setWidth(int widt) {
        column.setQryColWidth(widt);
    }

}

/*
 * Adds a category name to the instance category data and a test for membership by equals.
 */
package com.talvalor.vo;

import com.talvalor.vo.gen.AbstractBusEntInstCategoryVo;

import java.util.Collection;

public class BusEntInstCategoryVo extends AbstractBusEntInstCategoryVo {
    private static final long serialVersionUID = 8932372730732600320L;
    private String categoryName;

    /**
     * Returns true if the collection holds a category equal to this one.
     */
    public boolean belongsTo(Collection<BusEntInstCategoryVo> otherAsociations) {
        // A null or empty collection gives false; the match uses whatever equals defines for this
        // type.
        if (otherAsociations != null) {
            for (BusEntInstCategoryVo other : otherAsociations) {
                if (this.equals(other)) {
                    return true;
                }
            }
        }
        return false;
    }

    public String getCategoryName() {
        return categoryName;
    }

    /**
     * Stores the value that getCategoryName returns.
     */
    public void setCategorylName(String n) {
        categoryName = n;
    }
}

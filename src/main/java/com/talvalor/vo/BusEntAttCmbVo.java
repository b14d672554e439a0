/*
 * Holds, for one attribute, a map from instance id to the instance whose combo value get returns.
 * The map is created on the first set, and every reader treats a missing map as empty.
 */
package com.talvalor.vo;

import com.talvalor.vo.gen.AbstractBusEntAttCmbVo;

import java.util.HashMap;

public class BusEntAttCmbVo extends AbstractBusEntAttCmbVo {
    private static final long serialVersionUID = -1217555341295346245L;
    private String attName, relatedEntName;

    private HashMap<Integer, BusEntInstanceVo> instancesById;

    /**
     * True when the id was set, even if the stored instance is null; has, by contrast, needs a
     * non-null instance.
     */
    public boolean containsFor(Integer id) {
        return instancesById != null && instancesById.containsKey(id);
    }

    public void set(Integer id, BusEntInstanceVo valueForInstance) {
        if (instancesById == null) {
            instancesById = new HashMap<>(1);
        }
        this.instancesById.put(id, valueForInstance);
    }

    public boolean has(Integer id) {
        if (instancesById == null) {
            return false;
        }
        return instancesById.get(id) != null;
    }

    public String get(Integer id) {
        if (instancesById == null) {
            return null;
        }
        BusEntInstanceVo v = instancesById.get(id);
        // Returns the combo value of the stored instance, or null when the id is absent or mapped
        // to null.
        return v == null ? null : v.getAttValueCmb();
    }

    public String getAttName() {
        return attName;
    }

    public void setAttName(String attName_) {
        attName = attName_;
    }

    public String getRelatedEntName() {
        return relatedEntName;
    }

    public void setRelatedEntName(String relatedEntName_) {
        relatedEntName = relatedEntName_;
    }
}

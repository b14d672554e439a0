/*
 * Adds the other instance's name to the association data and offers two membership tests over
 * collections.
 */
package com.talvalor.vo;

import com.talvalor.vo.gen.AbstractBusEntInstAsociationVo;

import java.util.Collection;

public class BusEntInstAsociationVo extends AbstractBusEntInstAsociationVo {
	private static final long serialVersionUID = 8573269154410875999L;
	private String entInstBName;
	/**
	 * Returns true if the collection holds an association that is the same as this one.
	 */
	public boolean belongsTo(Collection<BusEntInstAsociationVo> otherAsociations) {
		// belongsTo tests with isSame from the base type, while containsEqual below tests with
		// equals; both return false for a null or empty collection.
		if (otherAsociations != null) {
			for (BusEntInstAsociationVo other : otherAsociations) {
				if (this.isSame(other)) {
					return true;
				}
			}
		}
		return false;
	}

	public boolean containsEqual(Collection<BusEntInstAsociationVo> asociations) {
		if (asociations != null) {
			for (BusEntInstAsociationVo e : asociations) {
				if (this.equals(e)) {
					return true;
				}
			}
		}
		return false;
	}

	public String getEntInstBName() {
		return entInstBName;
	}

	public void setEntInstBName(String n) {
		entInstBName = n;
	}
}

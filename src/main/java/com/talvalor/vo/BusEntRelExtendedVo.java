/*
 * Extends BusEntRelatedVo rather than a generated base directly, adding an entity name and an
 * entity title as plain String properties with simple accessors.
 */
package com.talvalor.vo;

@SuppressWarnings("serial")
public class BusEntRelExtendedVo extends BusEntRelatedVo {

	private static final long serialVersionUID = 6088022065272449091L;

	private String entityName;
	
	private String entityTitle;
	
	public String getEntityName() {
		return entityName;
	}

	public void setEntityName(String entityName) {
		this.entityName = entityName;
	}

	public String getEntityTitle() {
		return entityTitle;
	}

	public void setEntityTitle(String entityTitle) {
		this.entityTitle = entityTitle;
	}

	
}

/*
 * Replaces com.teldemex.jpivot.table.PropertyConfig (JPivot/WCF, the OLAP table, chart and
 * navigator web components, served by no registry under this package). Part of a plain stand-in:
 * the components keep their settings; nothing is rendered.
 */
package com.teldemex.jpivot.table;

/**
 * Whether the table shows member properties.
 */
public class PropertyConfig {

	private boolean showProperties;

	public boolean isShowProperties() {
		return showProperties;
	}

	public void setShowProperties(boolean showProperties) {
		this.showProperties = showProperties;
	}
}

/*
 * Replaces com.teldemex.jpivot.table.navi.DrillReplaceUI (JPivot/WCF, the OLAP table, chart and
 * navigator web components, served by no registry under this package). Part of a plain stand-in:
 * the components keep their settings; nothing is rendered.
 */
package com.teldemex.jpivot.table.navi;

/**
 * The table extension for drilling down by replacing a member with its children.
 */
public class DrillReplaceUI {

	private boolean enabled = true;

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
}

/*
 * Replaces com.teldemex.jpivot.navigator.Navigator (JPivot/WCF, the OLAP table, chart and
 * navigator web components, served by no registry under this package). Part of a plain stand-in:
 * the components keep their settings; nothing is rendered.
 */
package com.teldemex.jpivot.navigator;

/**
 * The cube navigator of the OLAP view page.
 */
public class Navigator {

	private boolean visible = true;

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}
}

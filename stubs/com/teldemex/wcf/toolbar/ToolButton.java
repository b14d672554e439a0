/*
 * Replaces com.teldemex.wcf.toolbar.ToolButton (JPivot/WCF, the OLAP table, chart and navigator
 * web components, served by no registry under this package). Part of a plain stand-in: the
 * components keep their settings; nothing is rendered.
 */
package com.teldemex.wcf.toolbar;

/**
 * A toggle button of the OLAP view toolbar.
 */
public class ToolButton {

	private String id;
	private boolean pressed;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public boolean isPressed() {
		return pressed;
	}

	public void setPressed(boolean pressed) {
		this.pressed = pressed;
	}
}

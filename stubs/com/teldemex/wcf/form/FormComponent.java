/*
 * Replaces com.teldemex.wcf.form.FormComponent (JPivot/WCF, the OLAP table, chart and navigator
 * web components, served by no registry under this package). Part of a plain stand-in: the
 * components keep their settings; nothing is rendered.
 */
package com.teldemex.wcf.form;

/**
 * A form of the OLAP view page (MDX editor, sort, chart and print settings).
 */
public class FormComponent {

	private boolean visible = true;

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}
}

/*
 * Replaces com.teldemex.wcf.toolbar.ToolBar (JPivot/WCF, the OLAP table, chart and navigator web
 * components, served by no registry under this package). Part of a plain stand-in: the components
 * keep their settings; nothing is rendered.
 */
package com.teldemex.wcf.toolbar;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The toolbar of the OLAP view page: its buttons by id.
 */
public class ToolBar {

	private final Map<String, Object> buttons = new LinkedHashMap<String, Object>();

	/** The live map of buttons by id. */
	public Map<String, Object> getButtons() {
		return buttons;
	}
}

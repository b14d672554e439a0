/*
 * Replaces com.teldemex.jpivot.table.AxisBuilder (JPivot/WCF, the OLAP table, chart and navigator
 * web components, served by no registry under this package). Part of a plain stand-in: the
 * components keep their settings; nothing is rendered.
 */
package com.teldemex.jpivot.table;

/**
 * Builds one axis of the table from its settings.
 */
public class AxisBuilder {

	private final AxisConfig axisConfig = new AxisConfig();

	public AxisConfig getAxisConfig() {
		return axisConfig;
	}
}

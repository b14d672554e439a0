/*
 * Replaces com.teldemex.jpivot.table.AxisConfig (JPivot/WCF, the OLAP table, chart and navigator
 * web components, served by no registry under this package). Part of a plain stand-in: the
 * components keep their settings; nothing is rendered.
 */
package com.teldemex.jpivot.table;

/**
 * The settings of one table axis.
 */
public class AxisConfig {

	private final PropertyConfig propertyConfig = new PropertyConfig();

	public PropertyConfig getPropertyConfig() {
		return propertyConfig;
	}
}

/*
 * Replaces com.teldemex.jpivot.table.TableComponent (JPivot/WCF, the OLAP table, chart and
 * navigator web components, served by no registry under this package). Part of a plain stand-in:
 * the components keep their settings; nothing is rendered.
 */
package com.teldemex.jpivot.table;

import java.util.LinkedHashMap;
import java.util.Map;

import com.teldemex.jpivot.table.navi.AxisStyleUI;
import com.teldemex.jpivot.table.navi.DrillExpandMemberUI;
import com.teldemex.jpivot.table.navi.DrillExpandPositionUI;
import com.teldemex.jpivot.table.navi.DrillReplaceUI;
import com.teldemex.jpivot.table.navi.DrillThroughUI;
import com.teldemex.jpivot.table.navi.SortRankUI;

/**
 * The OLAP table of the view page, with its navigation extensions by name (sortRank, axisStyle,
 * drillMember, drillPosition, drillReplace, drillThrough).
 */
public class TableComponent {

	private final Map<String, Object> extensions = new LinkedHashMap<String, Object>();
	private final AxisBuilder rowAxisBuilder = new AxisBuilder();

	public TableComponent() {
		extensions.put("sortRank", new SortRankUI());
		extensions.put("axisStyle", new AxisStyleUI());
		extensions.put("drillMember", new DrillExpandMemberUI());
		extensions.put("drillPosition", new DrillExpandPositionUI());
		extensions.put("drillReplace", new DrillReplaceUI());
		extensions.put("drillThrough", new DrillThroughUI());
	}

	/** The live map of extensions by name. */
	public Map<String, Object> getExtensions() {
		return extensions;
	}

	public AxisBuilder getRowAxisBuilder() {
		return rowAxisBuilder;
	}
}

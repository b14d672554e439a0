/*
 * Replaces com.teldemex.jpivot.table.navi.AxisStyleUI (JPivot/WCF, the OLAP table, chart and
 * navigator web components, served by no registry under this package). Part of a plain stand-in:
 * the components keep their settings; nothing is rendered.
 */
package com.teldemex.jpivot.table.navi;

/**
 * The table extension for the axis style: level style and hidden spans.
 */
public class AxisStyleUI {

	private boolean levelStyle;
	private boolean hideSpans;

	public boolean isLevelStyle() {
		return levelStyle;
	}

	public void setLevelStyle(boolean levelStyle) {
		this.levelStyle = levelStyle;
	}

	public boolean isHideSpans() {
		return hideSpans;
	}

	public void setHideSpans(boolean hideSpans) {
		this.hideSpans = hideSpans;
	}
}

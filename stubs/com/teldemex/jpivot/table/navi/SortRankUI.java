/*
 * Replaces com.teldemex.jpivot.table.navi.SortRankUI (JPivot/WCF, the OLAP table, chart and
 * navigator web components, served by no registry under this package). Part of a plain stand-in:
 * the components keep their settings; nothing is rendered.
 */
package com.teldemex.jpivot.table.navi;

/**
 * The table extension for sorting and ranking: the sort mode and the top/bottom count.
 */
public class SortRankUI {

	private int sortMode;
	private int topBottomCount = 10;

	public int getSortMode() {
		return sortMode;
	}

	public void setSortMode(int sortMode) {
		this.sortMode = sortMode;
	}

	public int getTopBottomCount() {
		return topBottomCount;
	}

	public void setTopBottomCount(int topBottomCount) {
		this.topBottomCount = topBottomCount;
	}
}

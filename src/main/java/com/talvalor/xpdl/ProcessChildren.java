package com.talvalor.xpdl;

import java.util.ArrayList;

/**
 * The subprocesses called from the activities of a process being imported from XPDL, and whether
 * it calls any.
 */
public class ProcessChildren {

	private ArrayList childs;
	private boolean hasSubFlow;

	public ArrayList getChilds() {
		return childs;
	}

	public void setChilds(ArrayList childs) {
		this.childs = childs;
	}

	public boolean getHasSubFlow() {
		return hasSubFlow;
	}

	public void setHasSubFlow(boolean hasSubFlow) {
		this.hasSubFlow = hasSubFlow;
	}
}

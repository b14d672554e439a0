package com.talvalor.xpdl;

/**
 * A subprocess called from an activity of a process being imported from XPDL: the calling
 * activity, the process it calls (by package reference and subflow id) and whether that process
 * has been created yet.
 */
public class ProcessChild {

	private String actId;
	private String actName;
	private String parentId;
	private String parentName;
	private String packRef;
	private String fullPackRef;
	private String subFlowId;
	private boolean created;

	public void setActId(String actId) {
		this.actId = actId;
	}

	public String getActName() {
		return actName;
	}

	public void setActName(String actName) {
		this.actName = actName;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getParentName() {
		return parentName;
	}

	public void setParentName(String parentName) {
		this.parentName = parentName;
	}

	public String getPackRef() {
		return packRef;
	}

	public void setPackRef(String packRef) {
		this.packRef = packRef;
	}

	public String getFullPackRef() {
		return fullPackRef;
	}

	public void setFullPackRef(String fullPackRef) {
		this.fullPackRef = fullPackRef;
	}

	public String getSubFlowId() {
		return subFlowId;
	}

	public void setSubFlowId(String subFlowId) {
		this.subFlowId = subFlowId;
	}

	public boolean getCreated() {
		return created;
	}

	public void setCreated(boolean created) {
		this.created = created;
	}
}

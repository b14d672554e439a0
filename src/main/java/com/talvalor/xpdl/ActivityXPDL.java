package com.talvalor.xpdl;

/**
 * An activity read from an XPDL file while importing it: its XPDL id, the id given to it in
 * the product, its kind, name, position and the kind of synchronization of a subprocess.
 */
public class ActivityXPDL {

	private String xpdlId;
	private String apiaId;
	private String elementId;
	private String type;
	private String name;
	private String syncType;
	private String targetId;
	private GraphicsInfo coordinates;

	public String getXpdlId() {
		return xpdlId;
	}

	public void setXpdlId(String xpdlId) {
		this.xpdlId = xpdlId;
	}

	public void setApiaId(String apiaId) {
		this.apiaId = apiaId;
	}

	public String getElementId() {
		return elementId;
	}

	public void setElementId(String elementId) {
		this.elementId = elementId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setSyncType(String syncType) {
		this.syncType = syncType;
	}

	public String getTargetId() {
		return targetId;
	}

	public void setCoordinates(GraphicsInfo coordinates) {
		this.coordinates = coordinates;
	}
}

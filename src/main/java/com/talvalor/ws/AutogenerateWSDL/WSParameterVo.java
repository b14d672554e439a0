package com.talvalor.ws.AutogenerateWSDL;

import java.util.ArrayList;
import java.util.Collection;

/**
 * A parameter of a published web service: its name, its XML Schema type (string, int, double,
 * date, dateTime), whether it repeats, and, for a grid, the parameters of its columns.
 */
public class WSParameterVo {

	private String paramName;
	private String paramType;
	private boolean multivaluated;
	private Collection<WSParameterVo> gridItems = new ArrayList<WSParameterVo>();

	public String getParamName() {
		return paramName;
	}

	public void setParamName(String paramName) {
		this.paramName = paramName;
	}

	public String getParamType() {
		return paramType;
	}

	public void setParamType(String paramType) {
		this.paramType = paramType;
	}

	public boolean isMultivaluated() {
		return multivaluated;
	}

	public void setMultivaluated(boolean multivaluated) {
		this.multivaluated = multivaluated;
	}

	/** A parameter is a grid when it has columns. */
	public boolean isGrid() {
		return !gridItems.isEmpty();
	}

	public Collection<WSParameterVo> getGridItems() {
		return gridItems;
	}
}

/*
 * Pairs a display name with its tooltip text.
 */
package com.talvalor.vo.custom;

public class TranslationDataVO {
	private String name;
	private String toolTip;

	public TranslationDataVO(String name, String toolTip) {
		super();
		this.name = name;
		this.toolTip = toolTip;
	};
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getToolTip() {
		return toolTip;
	}

	public void setToolTip(String toolTip) {
		this.toolTip = toolTip;
	}
}

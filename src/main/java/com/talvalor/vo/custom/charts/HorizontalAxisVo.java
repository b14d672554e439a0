/*
 * Groups a category axis with optional label definitions and serializes them as a horizontalAxis
 * element: the axis XML comes first, then each label's XML in iteration order.
 */
package com.talvalor.vo.custom.charts;

import java.io.Serializable;
import java.util.Collection;

public class HorizontalAxisVo implements Serializable {

	private static final long serialVersionUID = -4005689979130576245L;

	private CategoryAxisVo categoryAxisVo;
	/**
	 * There is no default list, so this is null until set; toXml treats null the same as an empty
	 * collection.
	 */
	private Collection<DefineLabelVo> defineLabels;

	public CategoryAxisVo getCategoryAxisVo() {
		return categoryAxisVo;
	}

	public void setCategoryAxisVo(CategoryAxisVo categoryAxisVo) {
		this.categoryAxisVo = categoryAxisVo;
	}

	public Collection<DefineLabelVo> getDefineLabels() {
		return defineLabels;
	}

	public void setDefineLabels(Collection<DefineLabelVo> defineLabels) {
		this.defineLabels = defineLabels;
	}
	
	public String toXml() {
		String xml = "<" + "horizontalAxis" + ">";
		// If the category axis is null and the label list is null or empty, the result is just
		// <horizontalAxis></horizontalAxis>.
		if (this.getCategoryAxisVo() != null) {
			xml += this.getCategoryAxisVo().toXml();
		}
		if (this.getDefineLabels() != null && this.getDefineLabels().size() > 0) {
			for (DefineLabelVo defineLabel : this.getDefineLabels()) {
				xml += defineLabel.toXml();
			}
		}
		xml += "</" + "horizontalAxis" + ">";
		return xml;
	}

}

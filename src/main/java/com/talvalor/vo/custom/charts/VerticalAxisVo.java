/*
 * Pairs a LinearAxisVo with optional label definitions and serializes them inside a verticalAxis
 * element: the axis comes first, then each label in iteration order.
 */
package com.talvalor.vo.custom.charts;

import java.io.Serializable;
import java.util.Collection;

public class VerticalAxisVo implements Serializable {

	private static final long serialVersionUID = 6703480420402689606L;

	private LinearAxisVo linearAxisVo;
	/**
	 * This is null until set. toXml skips the loop when it is null or empty, so an instance with
	 * nothing set renders <verticalAxis></verticalAxis>.
	 */
	private Collection<DefineLabelVo> defineLabels;

	public LinearAxisVo getLinearAxisVo() {
		return linearAxisVo;
	}

	public void setLinearAxisVo(LinearAxisVo linearAxisVo) {
		this.linearAxisVo = linearAxisVo;
	}

	public Collection<DefineLabelVo> getDefineLabels() {
		return defineLabels;
	}

	public void setDefineLabels(Collection<DefineLabelVo> defineLabels) {
		this.defineLabels = defineLabels;
	}
	
	public String toXml() {
		String xml = "<" + "verticalAxis" + ">";
		if (this.getLinearAxisVo() != null) {
			xml += this.getLinearAxisVo().toXml();
		}
		if (this.getDefineLabels() != null && this.getDefineLabels().size() > 0) {
			for (DefineLabelVo defineLabel : this.getDefineLabels()) {
				xml += defineLabel.toXml();
			}
		}
		xml += "</" + "verticalAxis" + ">";
		return xml;
	}

}

/*
 * Label record that, besides the empty constructor, can be filled from a Label's id, label set,
 * language, name and tooltip, with its description set to an empty string.
 */
package com.talvalor.vo;

import com.talvalor.vo.gen.AbstractLabelsVo;
import com.st.util.labels.Label;

public class LabelsVo extends AbstractLabelsVo {

        private static final long serialVersionUID = -1179439185462760396L;

	public LabelsVo() {
	}

	public LabelsVo(Label lblObj) {
		setLblId(lblObj.getId());
		setLblSetId(lblObj.getLabelSetId());
		setLangId(lblObj.getLangId());
		setLblName(lblObj.getName());
		setLblToolTip(lblObj.getToolTip());
		setLblDesc("");
	}
}

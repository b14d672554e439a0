/*
 * Wraps a single value and renders it as a Row XML element: the value's XML goes inside when one
 * is set, and the result is an empty <Row></Row> otherwise.
 */
package com.talvalor.vo.biSchemaDef;

import java.io.Serializable;

public class RowInfoVo implements Serializable {

	private static final long serialVersionUID = -2005836632171831657L;
	ValueInfoVo value;

	public RowInfoVo() {
	}

	public RowInfoVo(ValueInfoVo value) {
		this.value = value;
	}

	public String toXml() {
		String xml = "<Row>";
		if (getValue() != null) {
			xml += getValue().toXml();
		}

		xml += "</Row>";
		return xml;
	}

	public ValueInfoVo getValue() {
		return value;
	}

	public void setValue(ValueInfoVo value) {
		this.value = value;
	}
}

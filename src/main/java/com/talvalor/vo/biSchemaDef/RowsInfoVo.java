/*
 * Holds a collection of rows and renders them as a Rows XML element containing each row's XML in
 * iteration order.
 */
package com.talvalor.vo.biSchemaDef;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;

public class RowsInfoVo implements Serializable {

	private static final long serialVersionUID = 3229508971676368053L;
	Collection<RowInfoVo> rows;

	public RowsInfoVo() {
		this.rows = new ArrayList<RowInfoVo>();
	}

	public RowsInfoVo(Collection<RowInfoVo> rows) {
		this.rows = rows;
	}

	public String toXml() {
		String xml = "<Rows>";

		// A null or empty collection produces just <Rows></Rows>.
		if (this.getRows() != null && this.getRows().size() > 0) {
			for (RowInfoVo vo : this.getRows()) {
				xml += vo.toXml();
			}
		}

		xml += "</Rows>";
		return xml;
	}

	public Collection<RowInfoVo> getRows() {
		return rows;
	}

	public void setRows(Collection<RowInfoVo> rows) {
		this.rows = rows;
	}
}

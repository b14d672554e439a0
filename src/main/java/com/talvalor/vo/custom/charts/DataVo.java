/*
 * Holds a list of data values and serializes them as a data element whose body is each value's own
 * XML, in the collection's iteration order.
 */
package com.talvalor.vo.custom.charts;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;

public class DataVo implements Serializable {

	private static final long serialVersionUID = 7206145642802727194L;

	/**
	 * Starts as an empty list, so toXml works on a new instance; if set to null, toXml treats it
	 * like an empty list and returns just <data></data>.
	 */
	private Collection<DataValueVo> dataValues = new ArrayList<DataValueVo>();

	public Collection<DataValueVo> getDataValues() {
		return dataValues;
	}

	public void setDataValues(Collection<DataValueVo> dataValues) {
		this.dataValues = dataValues;
	}

	public String toXml() {
		String xml = "<" + "data" + ">";
		if (this.getDataValues() != null && this.getDataValues().size() > 0) {
			for (DataValueVo dataValue : this.getDataValues()) {
				xml += dataValue.toXml();
			}
		}
		xml += "</" + "data" + ">";
		return xml;
	}

}

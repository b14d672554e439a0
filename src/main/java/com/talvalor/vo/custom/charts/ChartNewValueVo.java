package com.talvalor.vo.custom.charts;

import java.io.Serializable;

/**
 * This class holds a new data value for a chart
 */
public class ChartNewValueVo implements Serializable {

	private static final long serialVersionUID = 507483721852380483L;
	
	private Integer id;
	/**
	 * Starts non-null so toXml works without setData. After setData(null), toXml throws
	 * NullPointerException.
	 */
	private DataVo data = new DataVo();
	
	/**
	 * toXml
	 * 
	 * @return String
	 */
	public String toXml(){
		// id must be set first, because intValue on a null id throws NullPointerException. With id
		// 5 this gives <chart id="5">, then the data element, then </chart>.
		String xml = "<" + ChartTagsDef.TAG_CHART + " " + ChartTagsDef.TAG_CHART_ID + "=\"" + getId().intValue() + "\">";
		
		xml += data.toXml();
		
		xml += "</" + ChartTagsDef.TAG_CHART + ">";

		return xml;
	}

	/**
	 * getId Method.
	 */
	public Integer getId() {
		return id;
	}

	/**
	 * setId Method.
	 */
	public void setId(Integer id) {
		this.id = id;
	}

	/**
	 * getData Method.
	 */
	public DataVo getData() {
		return data;
	}

	/**
	 * setData Method.
	 */
	public void setData(DataVo data) {
		this.data = data;
	}
}

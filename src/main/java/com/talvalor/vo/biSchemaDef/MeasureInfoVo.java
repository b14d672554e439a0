/*
 * Holds the settings of one measure and renders them as a Measure XML element, with a nested
 * measure expression element inside it when one is set. Both toXml methods build the element by
 * string concatenation in a fixed attribute order. Each optional attribute is written only when
 * its getter returns non-null. The column is lowercased when the target database is POSTGRES.
 * Equality depends on the name alone.
 */
package com.talvalor.vo.biSchemaDef;

import com.talvalor.BIParameters;

import java.io.Serializable;

public class MeasureInfoVo implements Serializable {

	private static final long serialVersionUID = 621832106920424994L;

	/**
	 * These are the accepted aggregator values, but nothing in this class checks the aggregator
	 * against them: toXml writes whatever string is set.
	 */
	public static final String AGGREGATOR_SUM = "sum";
	public static final String AGGREGATOR_COUNT = "count";
	public static final String AGGREGATOR_MIN = "min";
	public static final String AGGREGATOR_MAX = "max";
	public static final String AGGREGATOR_AVG = "avg";
	public static final String AGGREGATOR_DIST_COUNT = "distinct count";

	/**
	 * The data type is written into the datatype attribute as is, so these names appear unchanged
	 * in the XML.
	 */
	public static final String DATATYPE_NUMERIC = "Numeric";
	public static final String DATATYPE_STRING = "String";
	public static final String DATATYPE_INTEGER = "Integer";
	public static final String DATATYPE_BOOLEAN = "Boolean";
	public static final String DATATYPE_DATE = "Date";
	public static final String DATATYPE_TIME = "Time";
	public static final String DATATYPE_TIMESTAMP = "Timestamp";

	private String name;
	private String column;
	// Possible aggregations: sum, count, min, max, avg and distinct count
	private String aggregator;
	/**
	 * This field defaults to "true" only through the no-argument constructor. The full constructor
	 * overwrites it, and a null here drops the visible attribute from the XML.
	 */
	private String visible = "true";
	private String formatString;
	// Possible data types: Numeric, String, Integer, Boolean, Date, Time and Timestamp
	private String dataType;
	private String caption;

	/**
	 * This field is package-private, unlike the others. When it is non-null, its own toXml output
	 * is placed between the Measure tags.
	 */
	MeasureExpressionInfoVo measureExpression;

	public MeasureInfoVo() {
	}

	public MeasureInfoVo(String name, String column, String aggregator, String visible, String formatString, String dataType, String caption, MeasureExpressionInfoVo measureExpression) {
		this.name = name;
		this.column = column;
		this.aggregator = aggregator;
		this.visible = visible;
		this.formatString = formatString;
		this.dataType = dataType;
		this.caption = caption;
		this.measureExpression = measureExpression;
	}

	/**
	 * Column case follows the globally configured implementation: column "AMOUNT" becomes
	 * column="amount" under POSTGRES and stays "AMOUNT" otherwise. The name attribute is always
	 * written, so a null name appears as the text null.
	 */
	public String toXml() {
		String xml = "<Measure name=\"" + getName() + "\"";

		if (getColumn() != null) {
			if ("POSTGRES".equals(BIParameters.BIDB_IMPLEMENTATION)) {
				xml += " column=\"" + getColumn().toLowerCase() + "\"";
			} else {
				xml += " column=\"" + getColumn() + "\"";
			}
		}
		if (getAggregator() != null) {
			xml += " aggregator=\"" + getAggregator() + "\"";
		}
		if (getVisible() != null) {
			xml += " visible=\"" + getVisible() + "\"";
		}
		if (getFormatString() != null) {
			xml += " formatString=\"" + getFormatString() + "\"";
		}
		if (getDataType() != null) {
			xml += " datatype=\"" + getDataType() + "\"";
		}
		// getCaption falls back to the name, so with the caption unset and name "Sales" this still
		// writes caption="Sales". The attribute is left out only when both are null.
		if (getCaption() != null) {
			xml += " caption=\"" + getCaption() + "\"";
		}
		xml += ">";

		if (getMeasureExpression() != null) {
			xml += getMeasureExpression().toXml();
		}

		xml += "</Measure>";
		return xml;
	}

	/* Builds the xml for the given DBMS; when null, the configured one is used. */
	public String toXml(String dbImplementation) {
		String xml = "<Measure name=\"" + getName() + "\"";

		if (getColumn() != null) {
			// With a null argument the output matches toXml(). Any non-null value other than
			// "POSTGRES" keeps the column's case, even when the configured implementation is
			// POSTGRES.
			if (dbImplementation == null) {
				if ("POSTGRES".equals(BIParameters.BIDB_IMPLEMENTATION)) {
					xml += " column=\"" + getColumn().toLowerCase() + "\"";
				} else {
					xml += " column=\"" + getColumn() + "\"";
				}
			} else {
				if ("POSTGRES".equals(dbImplementation)) {
					xml += " column=\"" + getColumn().toLowerCase() + "\"";
				} else {
					xml += " column=\"" + getColumn() + "\"";
				}
			}
		}
		if (getAggregator() != null) {
			xml += " aggregator=\"" + getAggregator() + "\"";
		}
		if (getVisible() != null) {
			xml += " visible=\"" + getVisible() + "\"";
		}
		if (getFormatString() != null) {
			xml += " formatString=\"" + getFormatString() + "\"";
		}
		if (getDataType() != null) {
			xml += " datatype=\"" + getDataType() + "\"";
		}
		if (getCaption() != null) {
			xml += " caption=\"" + getCaption() + "\"";
		}
		xml += ">";

		if (getMeasureExpression() != null) {
			xml += getMeasureExpression().toXml();
		}
		xml += "</Measure>";
		return xml;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAggregator() {
		return aggregator;
	}

	public void setAggregator(String aggregator) {
		this.aggregator = aggregator;
	}

	/**
	 * Returns the name when no caption was set, so callers get a null caption only when the name
	 * is null too.
	 */
	public String getCaption() {
		if (caption == null) {
			return this.name;
		} else {
			return caption;
		}
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	public String getColumn() {
		return column;
	}

	public void setColumn(String column) {
		this.column = column;
	}

	public String getDataType() {
		return dataType;
	}

	public void setDataType(String dataType) {
		this.dataType = dataType;
	}

	public String getFormatString() {
		return formatString;
	}

	public void setFormatString(String formatString) {
		this.formatString = formatString;
	}

	public String getVisible() {
		return visible;
	}

	public void setVisible(String visible) {
		this.visible = visible;
	}

	/**
	 * Compares names only, treating two null names as equal. Column, aggregator and every other
	 * field are ignored.
	 */
	public boolean equals(Object o) {
		if (o instanceof MeasureInfoVo) {
			MeasureInfoVo vo = (MeasureInfoVo) o;
			if ((this.getName() == null && vo.getName() != null) || (this.getName() != null && !this.getName().equals(vo.getName()))) {
				return false;
			} else {
				return true;
			}
		}
		return false;
	}

	public MeasureExpressionInfoVo getMeasureExpression() {
		return measureExpression;
	}

	public void setMeasureExpression(MeasureExpressionInfoVo measureExpression) {
		this.measureExpression = measureExpression;
	}
}

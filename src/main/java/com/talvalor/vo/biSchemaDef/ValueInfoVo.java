/*
 * Holds one column/value pair and writes it as a Value element for an inline table row.
 */
package com.talvalor.vo.biSchemaDef;

import java.io.Serializable;

public class ValueInfoVo implements Serializable{

private static final long serialVersionUID = -6089946482820709995L;

	
	/**
	 * Package-private fields, so classes in this package can set them without the setters.
	 */
	String column;
	String value;
	
	public ValueInfoVo(){}	
	
	/**
	 * @param column
	 * @param value
	 */
	public ValueInfoVo(String column, String value){
		this.column=column;
		this.value=value;
	}	
	
	/**
	 * <Row>
    <Value column="shape">...</Value>
	</Row>
	 */
	public String toXml(){
		// String concatenation writes a null column or value as the text "null".
		String str ="<Value column=\""+getColumn()+"\">";
		str+=getValue();
		str+="</"+TagsDef.TAG_VALUE+">";
		return str;	
	}
	
	public String getColumn() {
		return column;
	}
	public void setColumn(String column) {
		this.column = column;
	}
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}	




}//ValueInfoVo

package com.talvalor.automatic.ws;

import javax.xml.namespace.QName;
import javax.xml.rpc.ParameterMode;
import javax.xml.rpc.encoding.XMLType;

/**
 * One operation parameter: its name, XML schema type, value as text, and mode.
 */
public class WsParameter {

	// data
	private String name;
	private QName xmlType;
	/**
	 * Only used to reach the static XMLType constants.
	 */
	public static XMLType xmlTypes;
	private String xmlValue;
	private String description;
	private ParameterMode mode;

	/**
	 * @return Returns the description.
	 */
	 public String getDescription() {
		return description;
	}
	/**
	 * @param description The description to set.
	 */
	 public void setDescription(String description) {
		this.description = description;
	}
	/**
	 * @return Returns the name.
	 */
	 public String getName() {
		return name;
	}
	/**
	 * @param name The name to set.
	 */
	 public void setName(String name) {
		this.name = name;
	}
	/**
	 * @return Returns the xmlValue.
	 */
	 public String getXmlValue() {
		return xmlValue;
	}
	/**
	 * @param xmlvalue The xmlValue to set.
	 */
	 public void setXmlValue(String xmlvalue) {
		this.xmlValue = xmlvalue;
	}
	/**
	 * @return Returns the xmlType.
	 */
	 public QName getXmlType() {
		return xmlType;
	}
	/**
	 * @param xmlType The xmlType to set.
	 */
	 public void setXmlType(QName xmlType) {
		this.xmlType = xmlType;
	}
	/**
	 * @return Returns the mode.
	 */
	 public ParameterMode getMode() {
		return mode;
	}
	/**
	 * @param mode The mode to set.
	 */
	 public void setMode(ParameterMode mode) {
		this.mode = mode;
	}
	//constructors
	 public WsParameter(String name,QName XMLType,String xmlValue,String description,ParameterMode mode){
		this.name = name;
		this.xmlValue = xmlValue;
		this.description = description;
		this.xmlType = XMLType;
		this.mode = mode;
	}

	/**
	 * This differs from the next constructor only in argument order. Here the String after the
	 * type is the value; there the String before the type is the description.
	 */
	public WsParameter(String name,QName XMLType,String xmlValue,ParameterMode mode){
		this.name = name;
		this.xmlValue = xmlValue;
		this.xmlType = XMLType;
		this.mode = mode;
	}
	
	 public WsParameter(String name,String description,QName xmlType,ParameterMode mode){
		this.name = name;
		this.description = description;
		this.xmlType = xmlType;
		this.mode = mode;
	}

	 /**
	  * Has no value. Used for calls whose values are passed to execute(Object[]).
	  */
	 public WsParameter(String name,QName xmlType,ParameterMode mode){
		this.name = name;
		this.xmlType = xmlType;
		this.mode = mode;
	}


}

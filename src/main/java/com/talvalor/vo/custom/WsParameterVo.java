package com.talvalor.vo.custom;

/**
 * Describes a web service parameter.
 *
 */
public class WsParameterVo {
	
	/**
	 * Codes meant for parameterType. The setter does not check against them, so any string, or
	 * null, is stored as given.
	 */
	public static final String TYPE_STRING = "S";
	public static final String TYPE_DATE = "D";
	public static final String TYPE_NUMBER = "N";
	public static final String TYPE_INTEGER = "I";
	
	private String parameterName;
	private String parameterType;
	private String parameterPath;
	/**
	 * Primitive booleans default to false, so a new parameter is not an input and is single-valued
	 * until the setters say otherwise.
	 */
	private boolean inputParameter;
	private boolean multivaluated;
	
	/**
	 * @return the parameterName
	 */
	public String getParameterName() {
		return parameterName;
	}
	
	/**
	 * @param parameterName the parameterName to set
	 */
	public void setParameterName(String parameterName) {
		this.parameterName = parameterName;
	}
	
	/**
	 * @return the parameterType
	 */
	public String getParameterType() {
		return parameterType;
	}
	
	/**
	 * @param parameterType the parameterType to set
	 */
	public void setParameterType(String parameterType) {
		this.parameterType = parameterType;
	}
	
	/**
	 * @param inputParameter the inputParameter to set
	 */
	public void setInputParameter(boolean inputParameter) {
		this.inputParameter = inputParameter;
	}
	
	/**
	 * @return the inputParameter
	 */
	public boolean isInputParameter() {
		return inputParameter;
	}
	
	/**
	 * @param parameterPath the parameterPath to set
	 */
	public void setParameterPath(String parameterPath) {
		this.parameterPath = parameterPath;
	}
	
	/**
	 * @return the parameterPath
	 */
	public String getParameterPath() {
		return parameterPath;
	}
	
	/**
	 * @param multivaluated the multivaluated to set
	 */
	public void setMultivaluated(boolean multivaluated) {
		this.multivaluated = multivaluated;
	}
	
	/**
	 * @return the multivaluated
	 */
	public boolean isMultivaluated() {
		return multivaluated;
	}
}

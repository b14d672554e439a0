package com.talvalor.business.querys.factory;

/**
 * Mutable pair of an integer button code and its label. The setters can replace either value after
 * construction, and no value is checked.
 */
public class QueryShowButtonVo {

	private int buttonCode;
	private String buttonLabel;
	
	/**
	 * Constructor de la clase 
	 * 
	 * @param buttonCode
	 * @param buttonLabel
	 */
	public QueryShowButtonVo(int buttonCode, String buttonLabel){
		this.buttonCode = buttonCode;
		this.buttonLabel = buttonLabel;
	}

	/**
	 * @return código del botón
	 */
	public int getButtonCode() {
		return buttonCode;
	}

	/**
	 * @param buttonCode - código del botón
	 */
	public void setButtonCode(int buttonCode) {
		this.buttonCode = buttonCode;
	}

	/**
	 * @return String
	 */
	public String getButtonLabel() {
		return buttonLabel;
	}

	/**
	 * @param buttonLabel
	 */
	public void setButtonLabel(String buttonLabel) {
		this.buttonLabel = buttonLabel;
	}
	
	
}

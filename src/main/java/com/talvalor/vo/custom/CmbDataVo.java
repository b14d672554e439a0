package com.talvalor.vo.custom;

import java.io.Serializable;

/**
 Vo to be used on generic combo data
 */
public class CmbDataVo implements Serializable{
	
	
	private static final long serialVersionUID = -328420102290959245L;
	
	private String value;
	private String text;  // text with description	
	
	/**
	 * Defaults to false, and neither constructor sets it.
	 */
	private boolean fromEntity = false; 
	
	public CmbDataVo(){}
		
	/**
	 * @param value
	 * @param text
	 */
	public CmbDataVo(String value, String text) {
		this.value = value;
		this.text = text;	
	}
	
	@Override
	public String toString(){
		// Null fields print as the word null, for example "null - Text".
		return this.value + " - " + this.text;
	}
	
	/**
	 * @return the text
	 */
	public String getText() {
		return text;
	}
	
	/**
	 * @return the value
	 */
	public String getValue() {
		return value;
	}

	 /**
	   * @param nombre the text to set
	  */
	public void setText(String nombre) {
		this.text = nombre;
	}
	
	/**
	 * @param value the value to set
	 */
	public void setValue(String value) {
		this.value = value;
	}
	
	@Override
	public boolean equals(Object obj){
		
		if(obj instanceof CmbDataVo){
			// Equality uses value only, so entries with different text can be equal. The
			// argument's value must not be null.
			if(((CmbDataVo) obj).getValue().equals(this.getValue()))
				return true;
			else 
				return false;
		} 
		return false;
	}

	@Override
	public int hashCode(){
		return value == null ? 0 : value.hashCode();
	}

	public boolean isFromEntity() {
		return fromEntity;
	}

	public void setFromEntity(boolean fromEntity) {
		this.fromEntity = fromEntity;
	}
}

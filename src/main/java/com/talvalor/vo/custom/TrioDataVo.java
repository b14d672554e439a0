package com.talvalor.vo.custom;

import java.io.Serializable;

/**
 * Holds a value, its display text and a description.
 */
public class TrioDataVo implements Serializable {
	private static final long serialVersionUID = 8492577740326940666L;
	
	private String value;
	private String text;
	private String desc;
	
	public TrioDataVo(){
	}
	
	public TrioDataVo(String value, String text, String desc){
		this.value = value;
		this.text = text;
		this.desc = desc;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString(){
		return value + " - " + text + " - " + desc;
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
	 * @return the desc
	 */
	public String getDesc() {
		return desc;
	}

	/**
	 * @param text the text to set
	 */
	public void setText(String text) {
		this.text = text;
	}

	/**
	 * @param value the value to set
	 */
	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * @param desc the desc to set
	 */
	public void setDesc(String desc) {
		this.desc = desc;
	}
	
	/**
	 * Equality uses value only; text and desc are ignored.
	 */
	public boolean equals(Object o){
		if (o instanceof TrioDataVo){
			if (((TrioDataVo)o).getValue().equals(this.getValue())){
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}
}

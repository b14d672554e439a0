/*
 * Represents one business entity instance as a combo entry: ids, a prefix/number/postfix
 * identifier, display text, a tree value and up to 30 translated texts. The combo value is the
 * number alone, and the sort helpers compare by text, by translated text or by number.
 * Translations are written by slot position but read by language id, which the EntityFormService
 * forward map turns into a slot position.
 */
package com.talvalor.vo.custom;

import com.talvalor.business.execution.EntityFormService;

import java.io.Serializable;
import java.util.HashMap;

/**
 Vo to be used on business combo data
 */
public class BusEntInstCmbVo implements Serializable {
	
	private static final long serialVersionUID = -1220971321895893043L;
	
	private Integer busEntId;
	private String busEntName;	
	private String prefix;
	private Integer number;
	private String postfix;
	private String text;
	private String treeValue;	
	private Integer busEntInstId;
	/**
	 * Thirty fixed slots indexed by position - 1; positions outside 1..30 are dropped on write and
	 * read back as null.
	 */
	private String textTranslations[] = new String[30];
	
	
	public String getValue(){
		// Prefix and postfix are not part of the value: number 42 gives "42", and a null number
		// gives "".
		StringBuffer value = new StringBuffer();		
		if(number != null){
			value.append(number);
		} 			
		return value.toString();
	}

	/**
	 * Sorts by text when this entry has text, otherwise by number. A null argument, or one without
	 * text, makes this entry sort first.
	 */
	public int compareToSort(BusEntInstCmbVo busEntInstCmbVo) {
		if(getText() != null)
			return busEntInstCmbVo != null && busEntInstCmbVo.getText() != null ? getText().compareTo(busEntInstCmbVo.getText()) : -1;		
		else{
			return compareToSortByNum(busEntInstCmbVo);
		}		
	}
	
	/**
	 * Like the single-argument version, except that this entry's translation for the language,
	 * when non-empty, takes the place of its own text.
	 */
	public int compareToSort(BusEntInstCmbVo busEntInstCmbVo, Integer languageId) {
		if(getText() != null){
			String text = getTextTranslation(languageId);
			if(text == null || "".equals(text)){
				// With no translation, or an empty one, this falls back to this entry's own text.
				return busEntInstCmbVo != null && busEntInstCmbVo.getText() != null ? getText().compareTo(busEntInstCmbVo.getText()) : -1;
			} else {
				return busEntInstCmbVo != null && busEntInstCmbVo.getText() != null ? text.compareTo(busEntInstCmbVo.getText()) : -1;
			}
		}
		else{
			return compareToSortByNum(busEntInstCmbVo);
		}		
	}
	
	/**
	 * Returns -1 when this entry has no number or the other entry is null; otherwise the other
	 * entry's number must be non-null.
	 */
	public int compareToSortByNum(BusEntInstCmbVo busEntInstCmbVo) {
		if(getNumber() != null)
			return busEntInstCmbVo != null ? getNumber().compareTo(busEntInstCmbVo.getNumber()) : -1;
		else
			return -1;
	}
	
	public String getBusEntName(){
		return busEntName;
	}
	
	public Integer getNumber(){
		return number;
	}
	
	public String getPostfix(){
		return postfix;
	}
	
	public String getPrefix(){
		return prefix;
	}
	
	public String getText(){
		return text;
	}
	
	public String getTreeValue(){
		return treeValue;
	}
	
	public void setBusEntName(String busEntName){
		this.busEntName = busEntName;
	}
	
	public void setNumber(Integer number){
		this.number = number;
	}
	
	public void setPostfix(String postfix){
		this.postfix = postfix;
	}
	
	public void setPrefix(String prefix){
		this.prefix = prefix;
	}
	
	public void setText(String text){
		this.text = text;
	}
	
	public void setTreeValue(String treeValue){
		this.treeValue = treeValue;
	}

	public Integer getBusEntInstId() {
		return busEntInstId;
	}

	public void setBusEntInstId(Integer busEntInstId) {
		this.busEntInstId = busEntInstId;
	}

	public Integer getBusEntId() {
		return busEntId;
	}

	public void setBusEntId(Integer busEntId) {
		this.busEntId = busEntId;
	}
	
	public void setTextTranslation(Integer languageId, String translation){
		// Positions such as 0 or 31 are silently ignored; a null languageId fails on unboxing.
		if(languageId > 0 && languageId <= 30)
			textTranslations[languageId - 1] = translation;
	}
	
	public String getTextTranslation(Integer languageId){	
		// Maps the language id to a slot position through the map owned by the EntityFormService
		// singleton. A language absent from the map, or mapped outside 1..30, yields null.
		HashMap<Integer, Integer> forwardIdMap = EntityFormService.getInstance().getForwardIdMap();
		Integer languagePos = forwardIdMap.get(languageId);
		if(languagePos == null)
			return null;
		if(languagePos > 0 && languagePos <= 30)
			return textTranslations[languagePos - 1];
		return null;
	}
}

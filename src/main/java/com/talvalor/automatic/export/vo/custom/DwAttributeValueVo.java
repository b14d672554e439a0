/*
 * Holds one typed attribute slot: attType says which of the string, numeric or date fields carries
 * the value, and attFrom says whether it comes from an entity or a process. It only stores values;
 * DwAttributeVo creates these slots with their type preset and fills the other fields through its
 * setValue.
 */
package com.talvalor.automatic.export.vo.custom;

import com.talvalor.vo.EnvDwAttributeVo;

import java.util.Date;

public class DwAttributeValueVo {
	/**
	 * Type codes that DwAttributeVo.setValue compares with equals against each slot's attType.
	 */
	public static String TYPE_STRING = "S";
	public static String TYPE_NUMERIC = "N";
	public static String TYPE_DATE = "D";
	
	public static String FROM_ENTITY = EnvDwAttributeVo.ATTRIBUTE_FROM_ENTITY;
	public static String FROM_PROCESS = EnvDwAttributeVo.ATTRIBUTE_FROM_PROCESS;
	
	
	private Integer attId;
	private String attType;
	private String attFrom;
	private Double attNumValue;
	private String attStrValue;
	private Date attDteValue;
	
	public Date getAttDteValue() {
		return attDteValue;
	}
	
	public void setAttDteValue(Date attDteValue) {
		this.attDteValue = attDteValue;
	}
	
	public Double getAttNumValue() {
		return attNumValue;
	}
	
	public void setAttNumValue(Double attNumValue) {
		this.attNumValue = attNumValue;
	}
	
	public String getAttStrValue() {
		return attStrValue;
	}
	
	public void setAttStrValue(String attStrValue) {
		this.attStrValue = attStrValue;
	}
	
	public String getAttType() {
		return attType;
	}
	
	public void setAttType(String attType) {
		this.attType = attType;
	}
	
	public String getAttFrom() {
		return attFrom;
	}
	
	public void setAttFrom(String attFrom) {
		this.attFrom = attFrom;
	}

	public Integer getAttId() {
		return attId;
	}

	public void setAttId(Integer attId) {
		this.attId = attId;
	}
	
}

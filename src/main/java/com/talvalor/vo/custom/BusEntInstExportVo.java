/*
 * Carries one attribute value of one business entity instance for export: the instance id and name
 * number, the attribute id, the value in a number, string or date slot, and ten translated texts
 * for combo attributes. Holds only getters and setters. Nothing here checks which value slot
 * matches the attribute, so the caller filling the object decides which one to set.
 */
package com.talvalor.vo.custom;

import java.io.Serializable;
import java.util.Date;

/**
 * VO to represent an entity instance attribute value
 * for export purposes.
 */
public class BusEntInstExportVo implements Serializable {
	
	private static final long serialVersionUID = 3954249561402912896L;
	
	// Entity instance
	private Integer busEntInstNameNum;
	/**
	 * The instance id and the name number are stored side by side, and neither is derived from the
	 * other here.
	 */
	private Integer busEntInstId;
	
	// Attribute
	private Integer attId;
	
	// Attribute values
	private Double attNumValue;
	/**
	 * One of three typed value slots, alongside the Double above and the Date below. Any
	 * combination may be set, and unset slots stay null.
	 */
	private String attStrValue;
	/**
	 * Stored and returned as the same Date object, not a copy, so changes made through a caller's
	 * reference show up here.
	 */
	private Date attDteValue;
	
	// Translations in combo attribute
	private String attTranslation1;
	/**
	 * Translations live in ten separate fields rather than an array, so each one has its own
	 * getter and setter. Supporting another language would need a new field and a new accessor
	 * pair.
	 */
	private String attTranslation2;
	private String attTranslation3;
	private String attTranslation4;
	private String attTranslation5;	
	private String attTranslation6;	
	private String attTranslation7;	
	private String attTranslation8;	
	private String attTranslation9;	
	private String attTranslation10;
	
	public Integer getBusEntInstId() {
		return busEntInstId;
	}
	
	public void setBusEntInstId(Integer busEntInstId) {
		this.busEntInstId = busEntInstId;
	}
	
	public Date getAttDteValue() {
		return attDteValue;
	}
	
	public void setAttDteValue(Date attDteValue) {
		this.attDteValue = attDteValue;
	}
	
	public Integer getAttId() {
		return attId;
	}
	
	public void setAttId(Integer attId) {
		this.attId = attId;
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
	
	public Integer getBusEntInstNameNum() {
		return busEntInstNameNum;
	}
	
	public void setBusEntInstNameNum(Integer busEntInstNameNum) {
		this.busEntInstNameNum = busEntInstNameNum;
	}

	/**
	 * The ten translation accessors below are plain field reads and writes; each index is
	 * independent, and an unset one returns null.
	 */
	public String getAttTranslation1() {
		return attTranslation1;
	}

	public void setAttTranslation1(String attTranslation1) {
		this.attTranslation1 = attTranslation1;
	}

	public String getAttTranslation2() {
		return attTranslation2;
	}

	public void setAttTranslation2(String attTranslation2) {
		this.attTranslation2 = attTranslation2;
	}

	public String getAttTranslation3() {
		return attTranslation3;
	}

	public void setAttTranslation3(String attTranslation3) {
		this.attTranslation3 = attTranslation3;
	}

	public String getAttTranslation4() {
		return attTranslation4;
	}

	public void setAttTranslation4(String attTranslation4) {
		this.attTranslation4 = attTranslation4;
	}

	public String getAttTranslation5() {
		return attTranslation5;
	}

	public void setAttTranslation5(String attTranslation5) {
		this.attTranslation5 = attTranslation5;
	}

	public String getAttTranslation6() {
		return attTranslation6;
	}

	public void setAttTranslation6(String attTranslation6) {
		this.attTranslation6 = attTranslation6;
	}

	public String getAttTranslation7() {
		return attTranslation7;
	}

	public void setAttTranslation7(String attTranslation7) {
		this.attTranslation7 = attTranslation7;
	}

	public String getAttTranslation8() {
		return attTranslation8;
	}

	public void setAttTranslation8(String attTranslation8) {
		this.attTranslation8 = attTranslation8;
	}

	public String getAttTranslation9() {
		return attTranslation9;
	}

	public void setAttTranslation9(String attTranslation9) {
		this.attTranslation9 = attTranslation9;
	}

	public String getAttTranslation10() {
		return attTranslation10;
	}

	public void setAttTranslation10(String attTranslation10) {
		this.attTranslation10 = attTranslation10;
	}

	/**
	 * Static accessor that returns the serialization constant and reads no instance state.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
}

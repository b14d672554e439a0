/*
 * Holds one table column as read from database metadata: its name, a one-letter type code, its
 * size, whether it is required or part of the primary key, and how it should appear in a form.
 * Equality and hashing both go by name only, so two columns with the same name are equal whatever
 * their other fields hold.
 */
package com.tortezo.erd;

public class Column {
	//Atributos
	private String name;
	private String type;
	private String size;
	private boolean required;
	private boolean pk;
	/**
	 * A new column counts as included in the form until setIncludeInFrm(false) is called.
	 */
	private boolean includeInFrm = true;
	/**
	 * A primitive int, so an unset column reports 0, which is the value of TYPE_FRM_INPUT.
	 */
	private int typeInFrm;
	
	//Constantes
	public static final String TYPE_NUMERIC = "N";
	public static final String TYPE_STRING = "S";
	public static final String TYPE_DATE = "D";
	
	/**
	 * Form control codes for typeInFrm, numbered 0 to 8.
	 */
	public static final Integer TYPE_FRM_INPUT= 0;
	public static final Integer TYPE_FRM_COMBO= 1;
	public static final Integer TYPE_FRM_LIST= 2;
	public static final Integer TYPE_FRM_CHECK= 3;
	public static final Integer TYPE_FRM_RADIO= 4;
	public static final Integer TYPE_FRM_TEXTAREA= 5;
	public static final Integer TYPE_FRM_FILEINPUT= 6;
	public static final Integer TYPE_FRM_EDITOR= 7;
	public static final Integer TYPE_FRM_PWD= 8;

	//METODOS
	public boolean isPK() {
		return pk;
	}
	public void setPK(boolean isPk) {
		this.pk = isPk;
	}
	public String getName() {
		return name;
	}
	public void setName(String columnName) {
		this.name = columnName;
	}
	public String getType() {
		return type;
	}
	public void setType(String columnType) {
		this.type = columnType;
	}
	public boolean isRequired() {
		return required;
	}
	public void setRequired(boolean isRequired) {
		this.required = isRequired;
	}
	public boolean isIncludedInFrm() {
		return includeInFrm;
	}
	public void setIncludeInFrm(boolean isIncluded) {
		this.includeInFrm = isIncluded;
	} 
	public Integer getTypeInFrm() {
		return typeInFrm;
	}
	public void setTypeInFrm(Integer frmType) {
		this.typeInFrm = frmType;
	}
	@Override
	public boolean equals(Object o){
		if (o instanceof Column){
			Column column = (Column)o;
			if (this.getName().equals(column.getName())){
				return true;
			}
		}
		return false;
	}
	@Override
	public int hashCode(){
		return name == null ? 0 : name.hashCode();
	}
	public String getSize() {
		return size;
	}
	public void setSize(String columnSize) {
		this.size = columnSize;
	}
}

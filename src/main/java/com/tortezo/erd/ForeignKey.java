/*
 * Describes one foreign-key link: the table named as father, the column names involved and the
 * constraint name. It also holds settings for how the relation is managed: cardinality, whether
 * the father or the children administer it, a child admin type and a relation name.
 * readTableStructure fills only father, name and one column.
 */
package com.tortezo.erd;

import java.util.ArrayList;
import java.util.Collection;

public class ForeignKey {
	
	private String father;
	/**
	 * Null until the first addColumn, so getColumns returns null for a key with no columns;
	 * otherwise it returns this list itself.
	 */
	private Collection<String> columns;
	private String name;
	private String cardinality;
	private boolean administeredByFather;
	private boolean administeredByChildren;
	private String childAdminType;
	private String relationName;
	
	/**
	 * Returns "N" while no type has been set, so callers never get null here.
	 */
	public String getChildAdminType(){
		if(childAdminType == null)
			return "N";
		return childAdminType;
	}
	public void setChildAdminType(String childAdminType){
		this.childAdminType = childAdminType;
	}
	public boolean isAdministeredByChildren() {
		return administeredByChildren;
	}
	public void setAdministeredByChildren(boolean isAdministered) {
		this.administeredByChildren = isAdministered;
	}
	public boolean isAdministeredByFather() {
		return administeredByFather;
	}
	public void setAdministeredByFather(boolean isAdministered) {
		this.administeredByFather = isAdministered;
	}
	public String getCardinality() {
		return cardinality;
	}
	public void setCardinality(String fkCardinality) {
		this.cardinality = fkCardinality;
	}
	public String getRelationName() {
		return relationName;
	}
	public void setRelationName(String fkRelationName) {
		this.relationName = fkRelationName;
	}
	public String getName() {
		return name;
	}
	public void setName(String fkName) {
		this.name = fkName;
	}
	public String getFather() {
		return father;
	}
	public void setFather(String fatherName) {
		this.father = fatherName;
	}
	public Collection<String> getColumns() {
		return columns;
	}
	public void addColumn(String columnName) {
		if (this.columns == null){
			this.columns = new ArrayList<String>();
		}
		this.columns.add(columnName);
	}
}

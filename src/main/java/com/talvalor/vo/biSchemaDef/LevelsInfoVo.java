/*
 * Describes one level of a hierarchy: name, source column, data type, display flags, an optional
 * ordinal column and a list of properties. It serialises the level as a Level XML element that
 * contains each property's XML. toXml() lowercases column names when
 * BIParameters.BIDB_IMPLEMENTATION is "POSTGRES". toXml(String dialect) uses the dialect instead
 * unless it is null, and passes it on to each property. Equality compares only the level name.
 */
package com.talvalor.vo.biSchemaDef;

import com.talvalor.BIParameters;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;

public class LevelsInfoVo implements Serializable{

	private static final long serialVersionUID = 2763647523732701407L;
	
	/**
	 * Type names a caller can store in the type field; the no-argument constructor uses the same
	 * string as MONDRIAN_TYPE_STRING.
	 */
	public static final String MONDRIAN_TYPE_STRING = "String";
	public static final String MONDRIAN_TYPE_INTEGER = "Integer";
	public static final String MONDRIAN_TYPE_NUMERIC = "Numeric";
	public static final String MONDRIAN_TYPE_BOOLEAN = "Boolean";
	public static final String MONDRIAN_TYPE_DATE = "Date";
	public static final String MONDRIAN_TYPE_TIME = "Time";
	public static final String MONDRIAN_TYPE_TIMESTAMP = "Timestamp";
	
	private String name;
	private String column;
	private String type;
	/**
	 * The field initialisers and the no-argument constructor both set these defaults. The full
	 * constructor replaces them with its arguments, null included, and a null value drops that
	 * attribute from the XML.
	 */
	private String uniqueMembers = "true";
	private String levelType = "Regular";
	private String hideMemberIf = "Never";
	private String ordinalColumn;
	private Collection<PropertyInfoVo> properties;
	
	/**
	 * Besides restating the flag defaults, this gives a new instance type "String" and an empty
	 * property list, so toXml can iterate properties at once.
	 */
	public LevelsInfoVo(){
		this.properties = new ArrayList<PropertyInfoVo>();
		this.uniqueMembers = "true";
		this.levelType = "Regular";
		this.hideMemberIf = "Never";
		this.type="String";
	}
	
	public LevelsInfoVo(String name, String column, String type,
			String uniqueMembers, String levelType, String hideMemberIf,
			String ordinalColumn, Collection<PropertyInfoVo> properties) {
		this.name = name;
		this.column = column;
		this.type = type;
		this.uniqueMembers = uniqueMembers;
		this.levelType = levelType;
		this.hideMemberIf = hideMemberIf;
		this.ordinalColumn = ordinalColumn;
		this.properties = properties;
	}

	/**
	 * name is written unconditionally, as null when unset; the other attributes appear only when
	 * non-null. With POSTGRES configured, column "THE_YEAR" is written as the_year and
	 * ordinalColumn is lowercased the same way. type, uniqueMembers, levelType and hideMemberIf
	 * keep their case. A null property list leaves the element body empty.
	 */
	public String toXml(){		
		String xml="<Level "+
		"name"+
		"=\""+getName()+"\"";
		if(getColumn()!=null){
			if ("POSTGRES".equals(BIParameters.BIDB_IMPLEMENTATION))
				xml += " column=\""+getColumn().toLowerCase()+"\"";
			else
				xml += " column=\""+getColumn()+"\"";
		}
		if (getType()!=null)
			xml += " type=\""+getType()+"\"";
		if (getUniqueMembers()!=null)
			xml += " uniqueMembers=\""+getUniqueMembers()+"\"";
		if (getLevelType()!=null)
			xml += " levelType=\""+getLevelType()+"\"";
		if (getHideMemberIf()!=null)
			xml += " hideMemberIf=\""+getHideMemberIf()+"\"";
		if (getOrdinalColumn()!=null){
			if ("POSTGRES".equals(BIParameters.BIDB_IMPLEMENTATION))
				xml += " ordinalColumn=\""+getOrdinalColumn().toLowerCase()+"\"";
			else
				xml += " ordinalColumn=\""+getOrdinalColumn()+"\"";
		}
		xml += ">";
		
		if(getProperties()!=null){
			for (PropertyInfoVo property : getProperties()){
				xml += property.toXml();
			}
		}
		xml += "</Level>";
		return xml;
	}
	
	/**
	 * Writes the same attributes as toXml(), but a non-null dialect decides the case and the
	 * global setting is ignored. Only "POSTGRES" lowercases column and ordinalColumn, and a null
	 * dialect falls back to BIParameters.BIDB_IMPLEMENTATION. The dialect is also handed to each
	 * property's toXml.
	 */
	public String toXml(String dialect){		
		String xml="<Level "+
		"name"+
		"=\""+getName()+"\"";
		if(getColumn()!=null){
	        if (dialect == null){
	    		if ("POSTGRES".equals(BIParameters.BIDB_IMPLEMENTATION))
	    			xml += " column=\""+getColumn().toLowerCase()+"\"";
	    		else
	    			xml += " column=\""+getColumn()+"\"";
	        }
	        else{
	    		if ("POSTGRES".equals(dialect))
	    			xml += " column=\""+getColumn().toLowerCase()+"\"";
	    		else
	    			xml += " column=\""+getColumn()+"\"";
	        }
		}
		if (getType()!=null)
			xml += " type=\""+getType()+"\"";
		if (getUniqueMembers()!=null)
			xml += " uniqueMembers=\""+getUniqueMembers()+"\"";
		if (getLevelType()!=null)
			xml += " levelType=\""+getLevelType()+"\"";
		if (getHideMemberIf()!=null)
			xml += " hideMemberIf=\""+getHideMemberIf()+"\"";
		if (getOrdinalColumn()!=null){
	        if (dialect == null){
	    		if ("POSTGRES".equals(BIParameters.BIDB_IMPLEMENTATION))
					xml += " ordinalColumn=\""+getOrdinalColumn().toLowerCase()+"\"";
				else
					xml += " ordinalColumn=\""+getOrdinalColumn()+"\"";
	        }
	        else{
	    		if ("POSTGRES".equals(dialect))
					xml += " ordinalColumn=\""+getOrdinalColumn().toLowerCase()+"\"";
				else
					xml += " ordinalColumn=\""+getOrdinalColumn()+"\"";
	        }
		}
		xml += ">";
		
		if(getProperties()!=null){
			for (PropertyInfoVo property : getProperties()){
				xml += property.toXml(dialect);
			}
		}
		xml += "</Level>";
		return xml;
	}
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getColumn() {
		return column;
	}

	public void setColumn(String column) {
		this.column = column;
	}

	public String getHideMemberIf() {
		return hideMemberIf;
	}

	public void setHideMemberIf(String hideMemberIf) {
		this.hideMemberIf = hideMemberIf;
	}

	public String getLevelType() {
		return levelType;
	}

	public void setLevelType(String levelType) {
		this.levelType = levelType;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUniqueMembers() {
		return uniqueMembers;
	}

	public void setUniqueMembers(String uniqueMembers) {
		this.uniqueMembers = uniqueMembers;
	}

	/**
	 * Equal when the level names match or both are null; column, type and properties are ignored.
	 */
	public boolean equals(Object obj){
		if (obj instanceof LevelsInfoVo){
			LevelsInfoVo other = (LevelsInfoVo)obj;
			return (getName() == null ? other.getName() == null : getName().equals(other.getName()));
		}
		else {
			return false;
		}		
	}

	/**
	 * Returns the stored collection itself, so properties a caller adds to it appear in the next
	 * toXml output.
	 */
	public Collection<PropertyInfoVo> getProperties() {
		return this.properties;
	}

	public void setProperties(Collection<PropertyInfoVo> properties) {
		this.properties = properties;
	}

	public String getOrdinalColumn() {
		return ordinalColumn;
	}

	public void setOrdinalColumn(String ordinalColumn) {
		this.ordinalColumn = ordinalColumn;
	}
	
}

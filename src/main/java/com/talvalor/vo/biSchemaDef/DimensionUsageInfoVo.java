/*
 * Holds one dimension-usage entry (name, source and foreign key) and renders it as a self-closing
 * DimensionUsage XML element. Equality is decided by the name alone.
 */
package com.talvalor.vo.biSchemaDef;

import java.io.Serializable;

public class DimensionUsageInfoVo implements Serializable{

    private static final long serialVersionUID = -1059324891594201010L;
    private String name;
	private String source;	
	private String foreignKey;
	
	public DimensionUsageInfoVo(){
		
	}
	
	public DimensionUsageInfoVo(String name, String source, String foreignKey) {
		this.name = name;
		this.source = source;
		this.foreignKey = foreignKey;
	}

	/**
	 * Appends each attribute only when its value is non-null, so an object with all three fields
	 * unset yields just <DimensionUsage/>. For example, name "Time", a null source and foreignKey
	 * "time_id" give <DimensionUsage name="Time" foreignKey="time_id"/>.
	 */
	public String toXml() {
		String xml ="<DimensionUsage";        
        if (getName() != null)
            xml += " name=\"" + getName() + "\"";
        if (getSource() != null)
            xml += " source=\"" + getSource() + "\"";
        if (getForeignKey() != null){
                xml += " foreignKey=\"" + getForeignKey() + "\"";
        }
        xml += "/>"; 
        return xml;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getForeignKey() {
		return foreignKey;
	}

	public void setForeignKey(String foreignKey) {
		this.foreignKey = foreignKey;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}
	
	/**
	 * Equal when both names are equal or both are null; source and foreignKey are ignored. A null
	 * argument or any other type gives false.
	 */
	public boolean equals(Object obj){
		if (obj instanceof DimensionUsageInfoVo){
			DimensionUsageInfoVo other = (DimensionUsageInfoVo)obj;
			return (getName() == null ? other.getName() == null : getName().equals(other.getName()));
		}
		else {
			return false;
		}		
	}	
	
}

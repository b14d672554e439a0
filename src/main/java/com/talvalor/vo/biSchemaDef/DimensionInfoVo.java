/*
 * Models one dimension of a cube definition and renders it as a Dimension XML element, nesting the
 * XML that each hierarchy produces. Other methods walk the hierarchies to gather their tables,
 * level columns and primary keys, or to test whether any hierarchy has tables. The foreign key is
 * lowercased in the XML when the implementation is "POSTGRES". That value is read from the global
 * BIParameters setting or, in the one-argument toXml, from the argument unless it is null.
 */
package com.talvalor.vo.biSchemaDef;

import com.talvalor.BIParameters;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;

public class DimensionInfoVo implements Serializable {
	private static final long serialVersionUID = 9088759397964370245L;
	
	private String name;
	private Integer envId;
	private String type;
	private String foreignKey;
	private Collection<HierarchyInfoVo> hierarchies;
	
	/**
	 * Starts with an empty hierarchy list and envId 0. The value matters because both toXml
	 * methods call intValue() on envId.
	 */
	public DimensionInfoVo() {
		this.hierarchies = new ArrayList<HierarchyInfoVo>();
		this.envId = 0;
	}
	
	public DimensionInfoVo(String name, String type, String foreignKey,
			Collection<HierarchyInfoVo> hierarchies, Integer envId) {
		this.name = name;
		this.type = type;
		this.foreignKey = foreignKey;
		this.hierarchies = hierarchies;
		this.envId = envId;
	}

	public String toXml() {
		String result = "";
		
		result += "<Dimension name=\"" + this.getName() + "\" " +
			"envId" + "=\"" + this.getEnvId().intValue() + "\"";
		if (this.getType() != null) {
			result += " " + "type" + "=\"" + this.getType() + "\"";
		}
		if (this.getForeignKey() != null) {
			if ("POSTGRES".equals(BIParameters.BIDB_IMPLEMENTATION)) {
				result += " " + "foreignKey" + "=\"" + this.getForeignKey().toLowerCase() + "\"";
			} else {
				result += " " + "foreignKey" + "=\"" + this.getForeignKey() + "\"";
			}
		}
		result += ">";
		
		if (this.getHierarchies() != null) {
			for (HierarchyInfoVo hie : this.getHierarchies()) {
				result += hie.toXml();
			}
		}
		result += "</" + "Dimension" + ">";
		
		return result;
	}

	/**
	 * A non-null argument decides the lowercasing, and only a null argument falls back to the
	 * global setting. For example, "POSTGRES" with key "CUST_ID" gives foreignKey="cust_id". The
	 * argument is also passed down to each hierarchy.
	 */
	public String toXml(String DBImplementation) {
		String result = "";
		
		result += "<Dimension name=\"" + this.getName() + "\" " +
			"envId" + "=\"" + this.getEnvId().intValue() + "\"";
		if (this.getType() != null) {
			result += " " + "type" + "=\"" + this.getType() + "\"";
		}
		if (this.getForeignKey() != null) {
			if (DBImplementation == null) {
				if ("POSTGRES".equals(BIParameters.BIDB_IMPLEMENTATION)) {
					result += " " + "foreignKey" + "=\"" + this.getForeignKey().toLowerCase() + "\"";
				} else {
					result += " " + "foreignKey" + "=\"" + this.getForeignKey() + "\"";
				}
			} else if ("POSTGRES".equals(DBImplementation)) {
				result += " " + "foreignKey" + "=\"" + this.getForeignKey().toLowerCase() + "\"";
			} else {
				result += " " + "foreignKey" + "=\"" + this.getForeignKey() + "\"";
			}
		}
		result += ">";
		
		if (this.getHierarchies() != null) {
			for (HierarchyInfoVo hie : this.getHierarchies()) {
				result += hie.toXml(DBImplementation);
			}
		}
		result += "</" + "Dimension" + ">";
		
		return result;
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

	public Collection<HierarchyInfoVo> getHierarchies() {
		return hierarchies;
	}

	public void setHierarchies(Collection<HierarchyInfoVo> hierarchies) {
		this.hierarchies = hierarchies;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
	
	/**
	 * Equality compares names only and returns false whenever this dimension's name is null.
	 * hashCode also uses only the name.
	 */
	@Override
	public boolean equals(Object o) {
        if (o instanceof DimensionInfoVo) {

        	DimensionInfoVo dimensionInfoVo = (DimensionInfoVo) o;
            // name
            if(this.getName() == null || !this.getName().equals(dimensionInfoVo.getName())) {
                if(this.getName() == null || (this.getName() != null 
                		&& !this.getName().equals(dimensionInfoVo.getName()))) {
                    return false;
                }
            }
            return true;
        } else {
        	return false;
        }
    }

	@Override
	public int hashCode() {
		return this.getName() == null ? 0 : this.getName().hashCode();
	}

	/**
	 * Concatenates each hierarchy's tables without removing repeats. Unlike toXml, this does not
	 * check for a null hierarchy collection, so it must be set.
	 */
	public Collection<String> getTables() {
		Collection<String> tables = new ArrayList<String>();
		for (HierarchyInfoVo hie : this.getHierarchies()) {
			tables.addAll(hie.getTables());
		}
		return tables;
	}
	
	public Collection<String> getLevelsColumns() {
		Collection<String> cols = new ArrayList<String>();
		for (HierarchyInfoVo hie : this.getHierarchies()) {
			cols.addAll(hie.getLevelsColumns());
		}
		return cols;
	}

	/**
	 * Produces one "hierarchy.table.key" string per hierarchy, taking the primary key table, else
	 * the table name, else "-". For example, hierarchy "Geo" with no table and key "id" gives
	 * "Geo.-.id".
	 */
	public Collection<String> getPrimaryKeys() {
		Collection<String> pks = new ArrayList<String>();
		for (HierarchyInfoVo hie : this.getHierarchies()) {
			if (hie.getPrimaryKeyTable() != null && !"".equals(hie.getPrimaryKeyTable())) {
				pks.add(hie.getName() + "." + hie.getPrimaryKeyTable() + "." + hie.getPrimaryKey());
			} else if (hie.getTable() != null) {
				TableInfoVo tab = hie.getTable();
				pks.add(hie.getName() + "." + tab.getName() + "." + hie.getPrimaryKey());
			} else {
				pks.add(hie.getName() + ".-." + hie.getPrimaryKey());
			}
		}
		return pks;
	}

	/**
	 * Always returns the opposite of hasTableOrView. A hierarchy counts when it is non-null and
	 * its getTables() is non-empty, so an empty hierarchy list makes this true and hasTableOrView
	 * false.
	 */
	public boolean hasNotTableAndView() {
		for (HierarchyInfoVo hrc : this.getHierarchies()) {
			if (hrc != null && hrc.getTables().size() > 0) {
				return false;
			}
		}
		return true;
	}

	public boolean hasTableOrView() {
		for (HierarchyInfoVo hrc : this.getHierarchies()) {
			if (hrc != null && hrc.getTables().size() > 0) {
				return true;
			}
		}
		return false;
	}

	public Integer getEnvId() {
		return envId;
	}

	public void setEnvId(Integer envId) {
		this.envId = envId;
	}
	
}

/*
 * Models one hierarchy: its attributes, optional table, view and inline-table sources, and an
 * ordered collection of levels. It serialises the whole tree to a Hierarchy XML element by
 * delegating to each child's toXml. toXml() decides the case of key names from the global
 * BIParameters.BIDB_IMPLEMENTATION setting. toXml(String dialect) uses the given dialect instead,
 * consults that setting only when dialect is null, and passes the dialect down to the table, the
 * inline table and the levels. setName also fills in a default all-member name, and two helpers
 * list the source tables and the qualified level columns.
 */
package com.talvalor.vo.biSchemaDef;

import com.talvalor.BIParameters;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;

public class HierarchyInfoVo implements Serializable{

	private static final long serialVersionUID = 8602052865255456271L;
	private String name;
	/**
	 * Defaults to the string "true" and is written whenever it is non-null; the full constructor
	 * replaces it, null included.
	 */
	private String hasAll = "true";
	private String allMemberName;
	private String primaryKey;
	private String primaryKeyTable;	
	private TableInfoVo table;	
	private ViewInfoVo view;
	private InLineTableInfoVo inLineTable;
	/**
	 * Must be non-null before serialising or calling getLevelsColumns, because those loops iterate
	 * it without a check; the no-argument constructor starts it as an empty list.
	 */
	private Collection<LevelsInfoVo> levels;
	
	public HierarchyInfoVo(){
		this.levels = new ArrayList<LevelsInfoVo>();
	}
	
	public HierarchyInfoVo(String name, String hasAll, String allMemberName,
			String primaryKey, String primaryKeyTable, TableInfoVo table,
			ViewInfoVo view, InLineTableInfoVo inLineTable,
			Collection<LevelsInfoVo> levels) {
		this.name = name;
		this.hasAll = hasAll;
		this.allMemberName = allMemberName;
		this.primaryKey = primaryKey;
		this.primaryKeyTable = primaryKeyTable;
		this.table = table;
		this.view = view;
		this.inLineTable = inLineTable;
		this.levels = levels;
	}

	/**
	 * When BIParameters.BIDB_IMPLEMENTATION equals "POSTGRES", primaryKey and primaryKeyTable are
	 * lowercased, so "CUSTOMER_ID" becomes "customer_id"; otherwise they are written as set.
	 * Children are appended in a fixed order: table, then view, then inline table, then each
	 * level. Each source that is non-null is emitted.
	 */
	public String toXml(){		
		String xml="<Hierarchy";
        
        if (getName() != null)
            xml += " name=\"" + getName() + "\"";
        if (getHasAll() != null)
            xml += " hasAll=" + "\"" + getHasAll() + "\"";
        if (getAllMemberName() != null)
            xml += " allMemberName=\"" + getAllMemberName() + "\"";
        if (getPrimaryKey() != null){
        	if ("POSTGRES".equals(BIParameters.BIDB_IMPLEMENTATION))
        	    xml += " primaryKey=\"" + getPrimaryKey().toLowerCase()+"\"";
        	else
                xml += " primaryKey=\"" + getPrimaryKey()+"\"";
        }
        if (getPrimaryKeyTable() != null){
        	if ("POSTGRES".equals(BIParameters.BIDB_IMPLEMENTATION))
        	    xml += " primaryKeyTable=\"" + getPrimaryKeyTable().toLowerCase()+"\"";
        	else
        		xml += " primaryKeyTable=\"" + getPrimaryKeyTable()+"\"";
        }
        xml += ">";
        if (getTable()!=null){
	        xml += getTable().toXml();
        }
        if (getView()!=null){
	        xml += getView().toXml();
        }
        if (getInLineTable()!=null){
	        xml += getInLineTable().toXml();        	
        }      
        for(LevelsInfoVo level : getLevels()){
        	xml += level.toXml();
        }        
        xml += "</Hierarchy>";

		return xml;
	}
	

	/**
	 * A non-null dialect overrides the global setting. "POSTGRES" lowercases the keys, and any
	 * other value keeps their case even on a system configured for POSTGRES. Only a null dialect
	 * falls back to BIParameters.BIDB_IMPLEMENTATION, which gives the same output as toXml().
	 */
	public String toXml(String dialect){		
		String xml="<Hierarchy";
        
        if (getName() != null)
            xml += " name=\"" + getName() + "\"";
        if (getHasAll() != null)
            xml += " hasAll=" + "\"" + getHasAll() + "\"";
        if (getAllMemberName() != null)
            xml += " allMemberName=\"" + getAllMemberName() + "\"";
        if (getPrimaryKey() != null){
            if (dialect == null){
            	if ("POSTGRES".equals(BIParameters.BIDB_IMPLEMENTATION))
	            	xml += " primaryKey=\"" + getPrimaryKey().toLowerCase()+"\"";
	        	else
	                xml += " primaryKey=\"" + getPrimaryKey()+"\"";            	
            }
            else{
				if ("POSTGRES".equals(dialect))
	            	xml += " primaryKey=\"" + getPrimaryKey().toLowerCase()+"\"";
	        	else
	                xml += " primaryKey=\"" + getPrimaryKey()+"\"";
            }        	
		}
        if (getPrimaryKeyTable() != null){
            if (dialect == null){
            	if ("POSTGRES".equals(BIParameters.BIDB_IMPLEMENTATION))
	            	xml += " primaryKeyTable=\"" + getPrimaryKeyTable().toLowerCase()+"\"";
	        	else
	                xml += " primaryKeyTable=\"" + getPrimaryKeyTable()+"\"";            	
            }
            else{
				if ("POSTGRES".equals(dialect))
	            	xml += " primaryKeyTable=\"" + getPrimaryKeyTable().toLowerCase()+"\"";
	        	else
	        		xml += " primaryKeyTable=\"" + getPrimaryKeyTable()+"\"";
            }

        }
        xml += ">";
        if (getTable()!=null){
	        xml += getTable().toXml(dialect);
        }
        if (getView()!=null){
	        // The view is rendered with its no-argument toXml, so it does not receive the dialect;
	        // the table, the inline table and the levels do.
	        xml += getView().toXml();
        }
        if (getInLineTable()!=null){
	        xml += getInLineTable().toXml(dialect);        	
        }      
        for(LevelsInfoVo level : getLevels()){
        	xml += level.toXml(dialect);
        }        
        xml += "</Hierarchy>";

		return xml;
	}

	public String getName() {
		return name;
	}
	/**
	 * Also sets allMemberName to "All " plus the name, but only while allMemberName is still null.
	 * Calling setName("Store") on a fresh object yields "All Store", and a later setName("Region")
	 * keeps "All Store".
	 */
	public void setName(String name) {
		this.name = name;
		if (getAllMemberName() == null){
			this.allMemberName = "All " + name;
		}
	}
	public String getAllMemberName() {
		return allMemberName;
	}
	public void setAllMemberName(String allMemberName) {
		this.allMemberName = allMemberName;
	}
	public String getHasAll() {
		return hasAll;
	}
	public void setHasAll(String hasAll) {
		this.hasAll = hasAll;
	}

	public InLineTableInfoVo getInLineTable() {
		return inLineTable;
	}

	public void setInLineTable(InLineTableInfoVo inLineTable) {
		this.inLineTable = inLineTable;
	}

	public Collection<LevelsInfoVo> getLevels() {
		return levels;
	}

	public void setLevels(Collection<LevelsInfoVo> levels) {
		this.levels = levels;
	}

	public String getPrimaryKey() {
		return primaryKey;
	}

	public void setPrimaryKey(String primaryKey) {
		this.primaryKey = primaryKey;
	}

	public TableInfoVo getTable() {
		return table;
	}

	public void setTable(TableInfoVo table) {
		this.table = table;
	}

	/**
	 * Compares only the hierarchy name, with null equal to null.
	 */
	public boolean equals(Object obj){
		if (obj instanceof HierarchyInfoVo){
			HierarchyInfoVo other = (HierarchyInfoVo)obj;
			return (getName() == null ? other.getName() == null :
					getName().equals(other.getName()));
		}
		else {
			return false;
		}		
	}


	public String getPrimaryKeyTable() {
		return primaryKeyTable;
	}


	public void setPrimaryKeyTable(String primaryKeyTable) {
		this.primaryKeyTable = primaryKeyTable;
	}


	public ViewInfoVo getView() {
		return view;
	}


	public void setView(ViewInfoVo view) {
		this.view = view;
	}
	
	/**
	 * Returns a one-element list holding the table's name when a table is set. Otherwise it
	 * returns the view's own table list. It returns null when neither is set, including when only
	 * an inline table exists.
	 */
	public Collection<String> getTables(){
		Collection<String> tables=null;
		if (getTable()!=null){
			tables = new ArrayList<String>();
			tables.add(getTable().getName());
		}
		else if (getView()!=null){			
			return getView().getTables();
		}
		return tables;
	}
	
	/**
	 * Builds one hierarchy.level.column string per level, in iteration order. Hierarchy "Time",
	 * level "Year" and column "the_year" give "Time.Year.the_year". No lowercasing is applied
	 * here, and unset parts appear as the text null.
	 */
	public Collection<String> getLevelsColumns(){
		Collection<String> columns = new ArrayList<String>();
		for(LevelsInfoVo level : getLevels()){
			columns.add(getName()+"."+level.getName()+"."+level.getColumn());
		}
		return columns;
	}
	
}

/*
 * Holds an inline table's alias with optional column definitions and rows. It renders them as an
 * InLineTable element whose body is the columns XML followed by the rows XML. Equality compares
 * only the alias.
 */
package com.talvalor.vo.biSchemaDef;

import java.io.Serializable;

public class InLineTableInfoVo implements Serializable{

	private static final long serialVersionUID = 5966262309272973482L;
	private String alias;   
	/**
	 * Package-private, unlike alias, so other classes in this package can reach columnsDef and
	 * rows directly.
	 */
	ColumnsDefInfoVo columnsDef;   
	RowsInfoVo rows;

	public InLineTableInfoVo(){
		
	}
	
	public InLineTableInfoVo(String alias, ColumnsDefInfoVo columnsDef,
			RowsInfoVo rows) {
		this.alias = alias;
		this.columnsDef = columnsDef;
		this.rows = rows;
	}

	/**
	 * The alias attribute is written even when null, giving alias="null". Column definitions or
	 * rows that are null are simply left out of the body.
	 */
	public String toXml(){		
		String xml="<InLineTable "+
			"alias=\""+getAlias()+"\">";
        
        if (getColumnsDef() != null)
            xml += getColumnsDef().toXml();
        if (getRows() != null)
            xml += getRows().toXml();
        xml += "</InLineTable>";
        
		return xml;
	}
	
	/**
	 * Differs from toXml() only in passing the dialect to the column definitions; the rows are
	 * still rendered without it.
	 */
	public String toXml(String dialect){		
		String xml="<InLineTable "+
			"alias=\""+getAlias()+"\">";
        
        if (getColumnsDef() != null)
            xml += getColumnsDef().toXml(dialect);
        if (getRows() != null)
            xml += getRows().toXml();
        xml += "</InLineTable>";
        
		return xml;
	}	

	public String getAlias() {
		return alias;
	}
	public void setAlias(String alias) {
		this.alias = alias;
	}
	public ColumnsDefInfoVo getColumnsDef() {
		return columnsDef;
	}
	public void setColumnsDef(ColumnsDefInfoVo columnsDef) {
		this.columnsDef = columnsDef;
	}
	public RowsInfoVo getRows() {
		return rows;
	}
	public void setRows(RowsInfoVo rows) {
		this.rows = rows;
	}
	
	public boolean equals(Object obj){
		if (obj instanceof InLineTableInfoVo){
			InLineTableInfoVo other = (InLineTableInfoVo)obj;
			return (getAlias() == null ? other.getAlias() == null :
					getAlias().equals(other.getAlias()));
		}
		else {
			return false;
		}		
	}	
	
}

/*
 * Renders a group of column definitions as a ColumnDefs element that contains each column's
 * ColumnDef in the collection's iteration order. The format variant passes its argument on to
 * every column.
 */
package com.talvalor.vo.biSchemaDef;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;

public class ColumnsDefInfoVo implements Serializable {
   	
	private static final long serialVersionUID = 4556786757290870166L;

	/**
	 * The no-arg constructor gives an empty list, which renders as <ColumnDefs></ColumnDefs>. The
	 * constructor and setter store the given reference, and a null there makes both toXml loops
	 * throw NullPointerException.
	 */
	Collection<ColumnDefInfoVo> columns;

	public ColumnsDefInfoVo() {
		columns = new ArrayList<>();
	}
	
	public ColumnsDefInfoVo(Collection<ColumnDefInfoVo> columns) {
		this.columns = columns;
	}
	
	public String toXml(){
		String xml = "<ColumnDefs>";
		for(ColumnDefInfoVo column: this.getColumns()){
			xml += column.toXml();
		}
		xml += "</ColumnDefs>";
		return xml;
	}
	
	public String toXml(String format){
		String xml = "<ColumnDefs>";
		for(ColumnDefInfoVo column: this.getColumns()){
			xml += column.toXml(format);
		}
		xml += "</ColumnDefs>";
		return xml;
	}
	
	public Collection<ColumnDefInfoVo> getColumns() {
		return columns;
	}

	public void setColumns(Collection<ColumnDefInfoVo> measures) {
		this.columns = measures;
	}	
    
}

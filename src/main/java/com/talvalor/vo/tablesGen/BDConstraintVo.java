/*
 * Describes a primary-key constraint and renders it as an ALTER TABLE ADD CONSTRAINT statement in
 * five dialects. It holds the table name, the constraint name from getPKName, and the ordered key
 * columns. The type field is stored but not read by any script method. Each builder appends every
 * column followed by a comma, then drops the last character to remove the final comma.
 */
package com.talvalor.vo.tablesGen;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;

public class BDConstraintVo implements Serializable {
	
	private static final long serialVersionUID = -5721812971700014187L;
	
	private String table;
	private String type;
	private Collection<BDRefColumnVo> columns;
	private String pkName;
	
	/**
	 * This constructor starts with an empty column list. The three-argument one stores the given
	 * collection reference itself. In both, pkName stays null until setPKName is called.
	 */
	public BDConstraintVo(){
		columns = new ArrayList<BDRefColumnVo>();
	}
	public BDConstraintVo(String table, String type,Collection<BDRefColumnVo> columns){
		
		this.table = table;
		this.type = type;
		this.columns = columns;
		
	}
	public Collection<BDRefColumnVo> getColumns() {
		return columns;
	}
	public void setColumns(Collection<BDRefColumnVo> columns) {
		this.columns = columns;
	}
	public String getTable() {
		return table;
	}
	public void setTable(String table) {
		this.table = table;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	
	/**
	 * For table ORDERS, constraint PK_ORDERS and columns ID and LINE, this gives "ALTER TABLE
	 * [ORDERS] WITH NOCHECK ADD CONSTRAINT [PK_ORDERS] PRIMARY KEY ([ID],[LINE]) ON [PRIMARY];--".
	 */
	public String getSqlScript(){
		String script = "ALTER TABLE [" + this.getTable() + "]" 
		+ " WITH NOCHECK ADD " 
		+ "CONSTRAINT [" + this.getPKName() + "] " 
		+ "PRIMARY KEY ("; 
		Collection<BDRefColumnVo> columns = getColumns();
		for( BDRefColumnVo vo : columns ){
			script += "[" + vo.getName() + "],";
		}
		script =  script.substring( 0, script.length()-1 );
		script += ")"
		+ " ON [PRIMARY];--";
		return script;
	}
	
	public String getMySqlScript(){
		String script = "ALTER TABLE " + this.getTable() + 
		" ADD CONSTRAINT " + this.getPKName() + 
		" PRIMARY KEY ("; 
		Collection<BDRefColumnVo> columns = getColumns();
		for( BDRefColumnVo vo : columns ){
			script += vo.getName() + ",";
		}
		script =  script.substring( 0, script.length()-1 );
		script += ")";
		return script;
	}
	
	/**
	 * Wraps the whole constraint in an extra pair of parentheses, as in "ALTER TABLE ORDERS ADD
	 * (CONSTRAINT PK_ORDERS PRIMARY KEY (ID,LINE))".
	 */
	public String getOracleScript(){
		String script = "ALTER TABLE " + this.getTable() + " ADD (CONSTRAINT " + getPKName() + " PRIMARY KEY (";
		Collection<BDRefColumnVo> columns = getColumns();
		for( BDRefColumnVo vo : columns ){
			script += vo.getName() + ",";
		}
		script =  script.substring( 0, script.length()-1 );
		script += "))";
		return script;
	}
	
	/**
	 * Ends in ");--", while the MySQL and DB2 versions stop at ")".
	 */
	public String getPostgresScript(){
		String script = "ALTER TABLE " + this.getTable() + " ADD CONSTRAINT " + getPKName() + " PRIMARY KEY ("; 
		Collection<BDRefColumnVo> columns = getColumns();
		for( BDRefColumnVo vo : columns ){
			script += vo.getName() + ",";
		}
		script =  script.substring( 0, script.length()-1 );
		script += ");--";
		return script;
	}
	
	public String getDB2Script(){
		String script = "ALTER TABLE " + this.getTable() + " ADD CONSTRAINT " + getPKName() + " PRIMARY KEY ("; 
		Collection<BDRefColumnVo> columns = getColumns();
		for( BDRefColumnVo vo : columns ){
			script += vo.getName() + ",";
		}
		script =  script.substring( 0, script.length()-1 );
		script += ")";
		return script;
	
	}
	
	public String getPKName() {
		return pkName;
	}
	public void setPKName(String pkName) {
		this.pkName = pkName;
	}
}

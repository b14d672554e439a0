/*
 * Describes an index by name, table and ordered columns, and renders a CREATE INDEX statement for
 * each of five dialects. Only getSqlScript brackets the index name. All five write the table and
 * column names bare. The type field is stored but not used when building scripts.
 */
package com.talvalor.vo.tablesGen;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;

public class BDIndexVo implements Serializable {
	
	private static final long serialVersionUID = -243558984598651746L;
	
	private String name;
	private String table;
	private String type;
	private Collection<BDRefColumnVo> columns;
	
	public String getTable() {
		return table;
	}

	public void setTable(String table) {
		this.table = table;
	}

	/**
	 * This constructor starts with an empty column list. The three-argument one stores the given
	 * collection reference and leaves type null.
	 */
	public BDIndexVo(){
		columns = new ArrayList<BDRefColumnVo>();
	}

	public BDIndexVo(String name, String table, Collection<BDRefColumnVo> columns){
		
		this.name = name;
		this.table =  table;
		this.columns = columns;
		
	}
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Collection<BDRefColumnVo> getColumns() {
		return columns;
	}

	public void setColumns(Collection<BDRefColumnVo> columns) {
		this.columns = columns;
	}

	/**
	 * The loop appends each column with a comma, and the substring drops the last comma. Index
	 * IX_A on table T over columns C1 and C2 gives "CREATE INDEX [IX_A] ON T (C1,C2);--".
	 */
	public String getSqlScript(){
		String script = "CREATE INDEX " + "[" + this.getName() + "]" + 
		" ON " + this.getTable() + " (";
		Collection<BDRefColumnVo> columns = getColumns();
		for( BDRefColumnVo vo : columns ){
			script += vo.getName() + ",";
		}
		script =  script.substring( 0, script.length()-1 );
		script += ");--";
		return script;
	}
	
	/**
	 * getMySqlScript, getOracleScript and getDB2Script produce identical text ending at ")".
	 * getPostgresScript matches them but adds ";--".
	 */
	public String getMySqlScript(){
		String script = "CREATE INDEX " + this.getName() + 
		" ON " + this.getTable() + " (";
		Collection<BDRefColumnVo> columns = getColumns();
		for( BDRefColumnVo vo : columns ){
			script += vo.getName() + ",";
		}
		script =  script.substring( 0, script.length()-1 );
		script += ")";
		return script;
	}
	
	public String getOracleScript(){
		String script = "CREATE INDEX " + this.getName() + 
		" ON " + this.getTable() + " (";
		Collection<BDRefColumnVo> columns = getColumns();
		for( BDRefColumnVo vo : columns ){
			script += vo.getName() + ",";
		}
		script =  script.substring( 0, script.length()-1 );
		script += ")";
		return script;

	}
	
	public String getPostgresScript(){
		String script = "CREATE INDEX " + this.getName() + 
		" ON " + this.getTable() + " (";
		Collection<BDRefColumnVo> columns = getColumns();
		for( BDRefColumnVo vo : columns ){
			script += vo.getName() + ",";
		}
		script =  script.substring( 0, script.length()-1 );
		script += ");--";
		return script;
	
	}
	
	public String getDB2Script(){
		String script = "CREATE INDEX " + this.getName() + " ON " + this.getTable() + " (";
		Collection<BDRefColumnVo> columns = getColumns();
		for( BDRefColumnVo vo : columns ){
			script += vo.getName() + ",";
		}
		script =  script.substring( 0, script.length()-1 );
		script += ")";
		return script;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}


}

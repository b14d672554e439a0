/*
 * Holds one SQL fragment and its dialect, writes them as an SQL element and pulls table names out
 * of the fragment's FROM clause.
 */
package com.talvalor.vo.biSchemaDef;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;

/**
<SQL dialect="mysql">
select (.........) as column_name,.......
where (table1.column_name=table2.column_name
</SQL>
*/
public class SqlInfoVo implements Serializable{

	private static final long serialVersionUID = 2591572667617764606L;

	

	private String dialect;
	private String value;
	
	public SqlInfoVo(){
		// The value stays null here, so getTables and toXml need setValue first.
		dialect="generic";
	}	
	
	/**
	 * @param dialect
	 * @param value
	 */
	public SqlInfoVo(String dialect, String value){
		this.dialect=dialect;
		this.value=value;
	}	
	
	public String getDialect() {
		return dialect;
	}
	public void setDialect(String dialect) {
		this.dialect = dialect;
	}
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
	
	/**<SQL dialect="mysql">
	.....................................
	................
	</SQL>
	*
	*/
	public String toXml(){
	// The opening tag is a literal while the closing tag uses TAG_SQL, so the two must stay equal.
	String str="<SQL "+TagsDef.ATT_DIALECT+"=\""+getDialect()+"\">";
	str+=getValue();
	str+="</"+TagsDef.TAG_SQL+">";
	return str;		
	}
	/**
	 * Upper-cases the text, takes what lies between the first "FROM" plus five characters and the
	 * first "WHERE", and splits it on commas. "select a from t1, t2 where x" gives T1 and T2. It
	 * returns null with no FROM, and a match inside another word also counts.
	 */
	public Collection<String> getTables(){
		Collection<String> tables = new ArrayList<String>();
		String sql = getValue().toUpperCase();
		int from = sql.indexOf("FROM");
		int where = sql.indexOf("WHERE");
		if (from <0){
			return null;
		}		
		String sqlTables="";
		if (where <0 ){
			sqlTables=sql.substring(from+5,sql.length());
		}else{
			sqlTables=sql.substring(from+5,where);
		}	
		String tabs[]= sqlTables.split(",");
		for (int i =0;i<tabs.length;i++){
			tables.add(tabs[i].trim());
		}
		return tables;
	}		
}//class

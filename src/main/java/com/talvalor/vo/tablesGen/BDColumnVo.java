/*
 * Describes one table column and renders it as a column definition in several SQL dialects. A
 * column has a name, a type, an optional length, a nullability flag and an id. getAddScript
 * instead produces an ALTER TABLE ADD statement, but only when a live table does not yet have the
 * column. The getTypeNumeric, getTypeVarchar and getTypeDate helpers map the dialect keys ORACLE,
 * SQLSERVER, POSTGRES, MYSQL and DB2 to the type constants below. Every getXScript definition ends
 * in a comma, as one entry of a column list.
 */
package com.talvalor.vo.tablesGen;

import com.talvalor.DogmaException;
import com.talvalor.dao.DataBaseDAO;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;

import java.io.Serializable;
import java.util.Collection;

public class BDColumnVo implements Serializable{

	
	private static final long serialVersionUID = -7169118576086929259L;
	
	private String name;
	private String type;
	/**
	 * A null length writes the type with no size in parentheses.
	 */
	private Integer length;
	private boolean nullable;
	/**
	 * The id is stored for callers and is not read by any script method here.
	 */
	private Integer id;
	
	
	public static final String TYPE_NUMBER_ORACLE = "NUMBER";
	public static final String TYPE_VARCHAR_ORACLE = "VARCHAR2";
	public static final String TYPE_DATE_ORACLE = "DATE";
	
	public static final String TYPE_NUMBER_POSTGRES = "NUMERIC";
	public static final String TYPE_VARCHAR_POSTGRES = "VARCHAR";
	public static final String TYPE_DATE_POSTGRES = "TIMESTAMP";
	
	public static final String TYPE_NUMBER_SQL = "INT";
	public static final String TYPE_VARCHAR_SQL = "VARCHAR";
	public static final String TYPE_DATE_SQL = "DATETIME";
	
	public static final String TYPE_NUMBER_MYSQL = "INT";
	public static final String TYPE_VARCHAR_MYSQL = "VARCHAR";
	public static final String TYPE_DATE_MYSQL = "DATETIME";
	
	public static final String TYPE_NUMBER_DB2 = "INT";
	public static final String TYPE_VARCHAR_DB2 = "VARCHAR";
	public static final String TYPE_DATE_DB2 = "TIMESTAMP";
	
	
	public BDColumnVo(){
		
	}
	public BDColumnVo(String name, String type,Integer length,boolean nullable,Integer id){ 
		
		this.name = name;
		this.type = type;
		this.length = length;
		this.nullable = nullable;
		this.id = id;
	
	}
	public Integer getLength() {
		return length;
	}
	public void setLength(Integer length) {
		this.length = length;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public boolean getNullable() {
		return nullable;
	}
	public void setNullable(boolean nullable) {
		this.nullable = nullable;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	
	/**
	 * For name AMOUNT, type NUMBER, length 10 and nullable false, this gives "AMOUNT NUMBER(10)
	 * NOT NULL,". getMySqlScript and getPostgresScript build the same text.
	 */
	public String getOracleScript(){
		

		String script =	"";
		String name = getName();
		String columnDef = name + " " + getType();
		if( getLength() != null){
			columnDef += ( "(" + getLength() + ")" );
		}
		String fullDef;
		if( getNullable()){
			fullDef = ( columnDef + " NULL," );
		}else{
			fullDef = (columnDef + " NOT NULL," );
		}
		return fullDef;
	}
	
	/**
	 * Same shape, but the name and the type are each wrapped in square brackets, so a nullable
	 * column gives "[AMOUNT] [INT](10) NULL,".
	 */
	public String getSqlScript(){
		String script =	"";
		String bracketedName = "[" + getName() + "]";
		String typedDef = bracketedName + " [" + getType() + "]";
		if( getLength() != null){
			typedDef += ( "(" + getLength() + ")" );
		}
		
		String fullDef;
		if( getNullable()){
			fullDef = (typedDef + " NULL,");
		}else{
			fullDef = ( typedDef + " NOT NULL," );
		}
		
		return fullDef;
		
	}
	
	public String getMySqlScript(){
		
		String script =	"";
		String name = getName();
		String columnDef = name + " " + getType();
		if( getLength() != null){
			columnDef += ( "(" + getLength() + ")" );
		}
		String fullDef;
		if( getNullable()){
			fullDef = ( columnDef + " NULL," );
		}else{
			fullDef = (columnDef + " NOT NULL," );
		}
		return fullDef;
	}
	
	public String getPostgresScript(){

		String script =	"";
		String name = getName();
		String columnDef = name + " " + getType();
		if( getLength() != null){
			columnDef += ( "(" + getLength() + ")" );
		}
		String fullDef;
		if( getNullable()){
			fullDef = ( columnDef + " NULL," );
		}else{
			fullDef = (columnDef + " NOT NULL," );
		}
		return fullDef;
	}
	
	/**
	 * Unlike the other dialects, a nullable column gets no NULL keyword, only " ,", as in "AMOUNT
	 * INT ,".
	 */
	public String getDB2Script(){

		String script =	"";
		String name = getName();
		String columnDef = name + " " + getType();
		if( getLength() != null){
			columnDef += ( "(" + getLength() + ")" );
		}
		String fullDef;
		if( getNullable()){
			fullDef = ( columnDef + " ," );
		}else{
			fullDef = (columnDef + " NOT NULL," );
		}
		return fullDef;
	}
	
	/**
	 * Asks DataBaseDAO for the table's columns matching this name. It builds a statement only when
	 * that result is null, empty, or does not contain this name, and otherwise returns "". The
	 * statement ends in "; " and gets NOT NULL only for non-nullable columns, for example "alter
	 * table T add AMOUNT NUMBER(10) NOT NULL; ". A DAOException is rethrown wrapped in
	 * DogmaException.
	 */
	public String getAddScript( DBConnection connection, String tableName ) throws DogmaException {
		String script = "";
		try{
	
			Collection tableColumnsAsString = 
				DataBaseDAO.getBIInstance().getTableColumnsAsString( connection, tableName, this.getName() );
			if( tableColumnsAsString == null || tableColumnsAsString.size() <= 0 ||  !tableColumnsAsString.contains( this.getName() ) ){
				String alterScript = "alter table " + tableName + " add " + this.getName() +
				" " + this.getType();
				if(getLength() != null){
					alterScript += "(" + getLength() + ")";
				}
			
				if( !this.getNullable() ){
					script = alterScript + " NOT NULL; ";
				}else{
					script = alterScript + "; ";
				}
			}
		}catch( DAOException exc ){
			throw new DogmaException(exc);
		}
		return script;
	}
	
	/**
	 * Keys are matched exactly and case-sensitively. Any other key returns null, and a null key
	 * throws NullPointerException from equals. getTypeVarchar and getTypeDate follow the same
	 * pattern.
	 */
	public String getTypeNumeric( String dbType ){
		if(dbType.equals( "ORACLE" )){
			return TYPE_NUMBER_ORACLE;
		}else if(dbType.equals( "SQLSERVER" )){
			return TYPE_NUMBER_SQL;
		}else if(dbType.equals( "POSTGRES" )){
			return TYPE_NUMBER_POSTGRES;
		}else if(dbType.equals( "MYSQL" )){
			return TYPE_NUMBER_MYSQL;
		}else if(dbType.equals( "DB2" )){
			return TYPE_NUMBER_DB2;
		}
		return null;
	}
	public String getTypeVarchar( String dbType ){
		if(dbType.equals( "ORACLE" )){
			return TYPE_VARCHAR_ORACLE;
		}else if(dbType.equals( "SQLSERVER" )){
			return TYPE_VARCHAR_SQL;
		}else if(dbType.equals( "POSTGRES" )){
			return TYPE_VARCHAR_POSTGRES;
		}else if(dbType.equals( "MYSQL" )){
			return TYPE_VARCHAR_MYSQL;
		}else if(dbType.equals( "DB2" )){
			return TYPE_VARCHAR_DB2;
		}
		return null;
	}
	public String getTypeDate( String dbType ){
		if(dbType.equals( "ORACLE" )){
			return TYPE_DATE_ORACLE;
		}else if(dbType.equals( "SQLSERVER" )){
			return TYPE_DATE_SQL;
		}else if(dbType.equals( "POSTGRES" )){
			return TYPE_DATE_POSTGRES;
		}else if(dbType.equals( "MYSQL" )){
			return TYPE_DATE_MYSQL;
		}else if(dbType.equals( "DB2" )){
			return TYPE_DATE_DB2;
		}
		return null;
	}
	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}

}

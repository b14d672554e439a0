/*
 * Models a table reference with a name and an optional alias and writes it as a self-closing Table
 * element, lower-casing both when the target database is POSTGRES.
 */
package com.talvalor.vo.biSchemaDef;

import com.talvalor.BIParameters;

import java.io.Serializable;

/**
<Table name="..." alias="..."/>
*/
public class TableInfoVo implements Serializable{
	
	private static final long serialVersionUID = -3451084505400370947L;
	
	
	private String name;
	private String alias;
	public String getAlias() {
		return alias;
	}
	public void setAlias(String alias) {
		this.alias = alias;
	}
	
	public TableInfoVo(){;}
	public TableInfoVo(String name, String alias){
		this.name=name;
		this.alias=alias;
	}
	/**
	 * <Table name="sales"/>
	 */
	public String toXml(){
		String str ="<Table";
		if (getName()!=null){
			if ("POSTGRES".equals(BIParameters.BIDB_IMPLEMENTATION)){
				str+=" "+TagsDef.ATT_NAME+"=\""+getName().toLowerCase()+"\"";
			}else{
				str+=" "+TagsDef.ATT_NAME+"=\""+getName()+"\"";
			}
		}
		if (getAlias()!=null){
			if ("POSTGRES".equals(BIParameters.BIDB_IMPLEMENTATION)){
				str+=" "+TagsDef.ATT_ALIAS+"=\""+getAlias().toLowerCase()+"\"";
			}else{
				str+=" "+TagsDef.ATT_ALIAS+"=\""+getAlias()+"\"";
			}
		}
		str+="/>";
		return str;
	}	

	/**
	 * <Table name="sales"/>
	 */
	public String toXml(String dbImplementation){
		String str ="<Table";
		if (getName()!=null){
			if (dbImplementation!=null){
				if ("POSTGRES".equals(dbImplementation)){
					str+=" "+TagsDef.ATT_NAME+"=\""+getName().toLowerCase()+"\"";
				}else{
					str+=" "+TagsDef.ATT_NAME+"=\""+getName()+"\"";
				}				
			}else{
				if ("POSTGRES".equals(BIParameters.BIDB_IMPLEMENTATION)){
					str+=" "+TagsDef.ATT_NAME+"=\""+getName().toLowerCase()+"\"";
				}else{
					str+=" "+TagsDef.ATT_NAME+"=\""+getName()+"\"";
				}
			}
		}
		if (getAlias()!=null){
			if (dbImplementation!=null){
				if ("POSTGRES".equals(dbImplementation)){
					str+=" "+TagsDef.ATT_ALIAS+"=\""+getAlias().toLowerCase()+"\"";
				}else{
					str+=" "+TagsDef.ATT_ALIAS+"=\""+getAlias()+"\"";
				}				
			}else{
				if ("POSTGRES".equals(BIParameters.BIDB_IMPLEMENTATION)){
					str+=" "+TagsDef.ATT_ALIAS+"=\""+getAlias().toLowerCase()+"\"";
				}else{
					str+=" "+TagsDef.ATT_ALIAS+"=\""+getAlias()+"\"";
				}
			}
		}		
		str+="/>";
		return str;
	}	


	public String getName() {
		return name;
	}	
	public void setName(String name) {
		this.name = name;
	}
	/**
	 * Compares names only, ignoring alias, and two null names count as equal.
	 */
	@Override
	public boolean equals(Object object) {
		boolean isEqual=false;
		if (object instanceof TableInfoVo){
			TableInfoVo tempObj = (TableInfoVo) object;			
			isEqual=(getName()==null) ? tempObj.getName()==null : getName().equals(tempObj.getName());
			if (getName() != null){
				isEqual = (getName() != null && getName().equals(tempObj.getName()));
			}
		}
		return isEqual;
	}	
}//TableInfoVo

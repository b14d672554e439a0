/*
 * Models a named, aliased view backed by an SQL fragment, writes it as a View element wrapping
 * that fragment's XML, and exposes the tables its SQL reads.
 */
package com.talvalor.vo.biSchemaDef;

import java.io.Serializable;
import java.util.Collection;

public class ViewInfoVo implements Serializable{

private static final long serialVersionUID = 9050481271246749884L;
	
	private String name;
	private String alias;
	private SqlInfoVo sql;
	
	public ViewInfoVo(){;}	
	public ViewInfoVo(String name, String alias, SqlInfoVo sql){
		this.name=name;
		this.alias=alias;
		this.sql=sql;
	}
	
	/**
	 * Package-private, so only this package's serialisers call it; null name or alias attributes
	 * are omitted, and a null sql leaves an empty element.
	 */
	String toXml(){
		String str="<View";
		if (getName()!=null){
			str+=" "+TagsDef.ATT_NAME+"=\""+getName()+"\"";
		}
		if (getAlias()!=null){
			str+=" "+TagsDef.ATT_ALIAS+"=\""+getAlias()+"\"";
		}
		str+=">";
		if (getSql()!=null){
			str+=getSql().toXml();
		}
		str+="</"+TagsDef.TAG_VIEW+">";
		return str;
	}
		
	public String getName() {
		return name;
	}
	/**
	 * Copies the name into a null alias, so setName("v1") alone gives alias "v1"; a later setAlias
	 * still replaces it, and the constructor skips this step.
	 */
	public void setName(String name) {
		this.name = name;
		if (getAlias()==null){
			setAlias(name);
		}
	}
	public String getAlias() {
		return alias;
	}
	public void setAlias(String alias) {
		this.alias = alias;
	}
	public SqlInfoVo getSql() {
		return sql;
	}
	public void setSql(SqlInfoVo sql) {
		this.sql = sql;
	}
	
	/**
	 * Compares names only, and two null names are equal, which agrees with hashCode returning 0
	 * for a null name.
	 */
	@Override
	public boolean equals(Object object) {
		boolean isEqual=false;
		if (object instanceof ViewInfoVo){
			ViewInfoVo tempObj = (ViewInfoVo) object;			
			isEqual=(getName()==null && tempObj.getName()==null);
			if (getName() != null){
				isEqual = (getName() != null && getName().equals(tempObj.getName()));
			}
		}
		return isEqual;
	}
	@Override
	public int hashCode() {
		return getName()==null ? 0 : getName().hashCode();
	}
	/**
	 * Needs a non-null sql whose value is set; it returns null when that SQL has no FROM.
	 */
	public Collection<String> getTables() {
		return this.getSql().getTables();
	}
}

/*
 * Wraps one SqlInfoVo and renders it inside a MeasureExpression element. Equality delegates to
 * SqlInfoVo.equals on the wrapped objects, with null equal to null.
 */
package com.talvalor.vo.biSchemaDef;

import java.io.Serializable;

public class MeasureExpressionInfoVo implements Serializable{

	private static final long serialVersionUID = -7887111607703915656L;
	private SqlInfoVo sql;

	public MeasureExpressionInfoVo(){
		
	}
	
	public MeasureExpressionInfoVo(SqlInfoVo sql) {
		this.sql = sql;
	}

	/**
	 * sql must be set first, because getSql().toXml() is called without a null check. The output
	 * is the SQL element's XML between the opening and closing MeasureExpression tags.
	 */
	public String toXml(){
		String xml = "<MeasureExpression>";
		xml += getSql().toXml();
		xml += "</MeasureExpression>";		
		return xml;
	}
	
	public boolean equals(Object obj){
		if (obj instanceof MeasureExpressionInfoVo){
			MeasureExpressionInfoVo other = (MeasureExpressionInfoVo)obj;
			return (getSql() == null ? other.getSql() == null : getSql().equals(other.getSql()));
		}
		else {
			return false;
		}		
	}		
	
	public SqlInfoVo getSql() {
		return sql;
	}

	public void setSql(SqlInfoVo sql) {
		this.sql = sql;
	}
}

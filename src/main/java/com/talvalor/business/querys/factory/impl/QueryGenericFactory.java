/*
 * Query factory whose database field is taken from Configuration.DB_IMPLEMENTATION; each of its
 * three methods returns null instead of building SQL.
 */
package com.talvalor.business.querys.factory.impl;

import com.talvalor.Configuration;
import com.talvalor.business.querys.factory.QueryFactory;
import com.talvalor.vo.QueryVo;

public class QueryGenericFactory extends QueryFactory{
	protected String database =Configuration.DB_IMPLEMENTATION;
	
	public String generateSQLProcedure(QueryVo query) {
		
		return null;
	}
	public String compileSQL(QueryVo query) {
		
		return null;
	}

	@Override
	public String generateSQLProcedure(String name, int paramCantidad, String columnsName) {
		return null;
	}
}

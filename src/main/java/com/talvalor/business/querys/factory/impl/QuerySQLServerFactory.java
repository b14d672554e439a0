/*
 * Builds an EXEC statement for a named procedure with comma-joined placeholders and no
 * parentheses; columnsName is ignored.
 */
package com.talvalor.business.querys.factory.impl;

import com.talvalor.business.querys.factory.QueryFactory;

public class QuerySQLServerFactory extends QueryFactory{
	
	protected String database ="SQLSERVER";
    
    @Override
    
	public String generateSQLProcedure(String name, int paramCantidad,String columnsName) {

		StringBuffer resultQuery=new StringBuffer();
		resultQuery.append("EXEC ");
		resultQuery.append(name);
		resultQuery.append(" ");

		// For name P and 2 params the result is "EXEC P ?,? "; with 0 params it is "EXEC P  ".
		for (int i = 1; i <= paramCantidad; i++) {
			resultQuery.append("?");
			if (i < paramCantidad) {
				resultQuery.append(",");
			}
		}

		resultQuery.append(" ");

		return resultQuery.toString();
	}
}

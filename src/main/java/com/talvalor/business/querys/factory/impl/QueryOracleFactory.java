/*
 * Builds a JDBC call escape for a routine whose return value is the first placeholder, followed by
 * one placeholder per parameter; columnsName is not used.
 */
package com.talvalor.business.querys.factory.impl;

import com.talvalor.business.querys.factory.QueryFactory;

public class QueryOracleFactory extends QueryFactory{

    private static String orderedHint = "/*+ordered*/ ";
    protected String database ="ORACLE";

    @Override
    
    public String generateSQLProcedure(String name, int paramCantidad,String columnsName) {
    	StringBuffer resultQuery=new StringBuffer();
		resultQuery.append("{ ? = call ");
		resultQuery.append(name);
		resultQuery.append(" (");
		
		// For name F and 2 params the result is "{ ? = call F (?,?) }", which has three
		// placeholders in all.
		for(int i=1;i<=paramCantidad;i++){
			resultQuery.append("?");
			if(i<paramCantidad)
				resultQuery.append(",");
		}
		resultQuery.append(") }");
		return resultQuery.toString();
    }
}

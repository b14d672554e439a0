/*
 * Builds a select over a named function with one JDBC placeholder per parameter; unlike the DB2
 * form it adds no column alias and ignores columnsName.
 */
package com.talvalor.business.querys.factory.impl;

import com.talvalor.business.querys.factory.QueryFactory;

public class QueryPostgreFactory extends QueryFactory{
	
	protected String database ="POSTGRES";
    
    @Override
    
	public String generateSQLProcedure(String name, int paramCantidad,String columnsName) {

		StringBuffer resultQuery=new StringBuffer();
		resultQuery.append("select * from ");
		resultQuery.append(name);
		resultQuery.append(" (");
		
		// For name F and 3 params the result is "select * from F (?,?,?) ".
		for(int i=1;i<=paramCantidad;i++){
			resultQuery.append("?");
			if(i<paramCantidad)
				resultQuery.append(",");
		}

		resultQuery.append(") ");
		return resultQuery.toString();
	}
}

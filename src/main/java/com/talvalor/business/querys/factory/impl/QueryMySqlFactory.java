/*
 * Builds a call to a named routine as a select over a table function, with one JDBC placeholder
 * per parameter and a resultData alias listing the columns.
 */
package com.talvalor.business.querys.factory.impl;

import com.talvalor.business.querys.factory.QueryFactory;

public class QueryMySqlFactory extends QueryFactory{

    protected String database ="POSTGRES";
    
    @Override
    public String generateSQLProcedure(String name, int paramCantidad,String columnsName) {
    	StringBuffer resultQuery=new StringBuffer();
		resultQuery.append("select * from ");
		resultQuery.append(name);
		resultQuery.append(" (");
		
		// With 0 params the list is empty; 3 params and columns "X" give "select * from N (?,?,?)
		// AS resultData(X) ".
		for(int i=1;i<=paramCantidad;i++){
			resultQuery.append("?");
			if(i<paramCantidad)
				resultQuery.append(",");
		}
		resultQuery.append(") AS resultData(");
		resultQuery.append(columnsName);
		resultQuery.append(") ");
		
		return resultQuery.toString();
    }

}

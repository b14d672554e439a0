/*
 * Builds DB2 call text for a named routine: a select over a table function with one JDBC
 * placeholder per parameter, and a resultData correlation that lists the returned columns.
 */
package com.talvalor.business.querys.factory.impl;

import com.talvalor.business.querys.factory.QueryFactory;

public class QueryDB2Factory extends QueryFactory {

    protected String database ="DB2";

    @Override
    public String generateSQLProcedure(String name, int paramCantidad, String columnsName) {
        StringBuffer resultQuery = new StringBuffer();
        resultQuery.append("select * from ");
        resultQuery.append(name);
        resultQuery.append(" (");

        // Placeholders are comma-joined with none trailing, so name F, 2 params and columns "A
        // INT" give "select * from F (?,?) AS resultData(A INT) ".
        for (int i = 1; i <= paramCantidad; i++) {
            resultQuery.append("?");
            if (i < paramCantidad) {resultQuery.append(",");}
        }
        resultQuery.append(") AS resultData(");
        resultQuery.append(columnsName);
        resultQuery.append(") ");

        return resultQuery.toString();
    }

}

/*
 * Contract that returns a filtered MDX query from a connection, user, table, column and formula
 * value.
 */
package com.talvalor.automatic;

import com.talvalor.DogmaException;

import java.sql.Connection;

public interface IMDXFilter {

	public String mdxQueryFilter(Connection biConn, Integer userId, String tableName, 
			String columnName, String formulaValue, String mdxQuery) throws DogmaException;
	
}

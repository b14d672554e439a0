/*
 * Reruns the base table's query on one prepared statement kept between calls, rebinding the
 * current bindings each time; close and dispose close it and clear the field so the next execute
 * prepares a new one.
 */
package com.tortezo.query.extractors.database;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;

public final class PreparedDataTable extends DataTable
{
	private PreparedStatement statement=null;
	
	public PreparedDataTable(String pSql)
	{
		super(pSql,null);
	}
	
	public PreparedDataTable(String pSql, Collection<Object> pBindings)
	{
		super(pSql,pBindings);
	}

	
	private PreparedStatement getOrCreateStatement(Connection pConnection) throws SQLException
	{
		if (this.statement == null)
		{
			this.statement = this.createStatement(pConnection);
		}
		return this.statement;
	}
	
	@Override
	public void execute(Connection pConnection) throws SQLException
	{
		this.reset();
		// After the first call the connection argument is ignored until dispose clears the cached
		// statement.
		PreparedStatement statement=this.getOrCreateStatement(pConnection);
		this.setBindings(statement);
		ResultSet rs = statement.executeQuery();
		this.processResultSet(rs);
	}

	@Override
	public void close() throws SQLException
	{
		this.dispose();
	}
	
	public void dispose() throws SQLException
	{
		this.statement.close();
		this.statement = null;
	}
}

package com.tortezo.query.extractors.database;

import com.talvalor.util.SQLUtil;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * Keeps a one-letter type code per column next to its lower-cased name. It reads no rows, so after
 * load getRowsCount returns -1 and every row lookup returns null.
 */
public class ApiaTestDataTable extends DataTable
{
	private String databaseName;
	private ArrayList<String> columnTypes;
		
	public ApiaTestDataTable(String pDatabaseName, String pSql)
	{
		super(pSql, null);
		this.databaseName = pDatabaseName;
	}

	/*------------------------------------------------------------------------------------------*/
	
	/** Dado un resultSet, completa las columnas y columnsType para esta tabla  */
	@Override
	protected void processResultSet(ResultSet pResultSet) throws SQLException
	{
		// 1- columnsName / columnTypes
		ResultSetMetaData metaData = pResultSet.getMetaData();
		this.columnsName = new ArrayList<String>(metaData.getColumnCount());
		// columnTypes stays index-aligned with columnsName, so one position from getColumnPosition
		// indexes both lists.
		this.columnTypes = new ArrayList<String>(metaData.getColumnCount());
		
		for (int i=1; i<=metaData.getColumnCount(); i++)
		{
			// column Name...
			this.columnsName.add(metaData.getColumnName(i).toLowerCase());
			
			// column Type...
			String type = SQLUtil.getInstance(this.databaseName).convertDbType(metaData.getColumnType(i), "N", "S", "D");
			this.columnTypes.add(type);
		}
	}
	
	/*==========================================================================================*/

	/** Devuelve el type de la columna si existe 
	 *  @param pColumnName -> Nombre de columna a buscar
	 *  @return null -> Si la columna NO existe
	 *  @return String -> Con el tipo si la columna existe (N, S o D)
	 */
	public String getColumnType(String pColumnName)
	{
		// The lookup is case-insensitive because names are stored lower-cased. An unknown column
		// gives -1 and therefore null.
		int index = this.getColumnPosition(pColumnName);
		
		if (index == -1)
		{
			return null;
		}
		else
		{
			return this.columnTypes.get(index);
		}
	}
	
	/*==========================================================================================*/
	
}

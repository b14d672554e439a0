package com.tortezo.query.extractors.database;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

/**
 * Reads a query result into memory as lower-cased column names plus one DataRow per row, with each
 * value converted by its JDBC type. Rows stay null until a load, and reset detaches rows kept from
 * an earlier load.
 */
public class DataTable
{
	private String sql;
	private Collection<Object> bindings;
	
	protected ArrayList<String> columnsName;
	private ArrayList<DataRow> rows;
	
	public DataTable(String pSql, Collection<Object> pBindings)
	{
		this.sql=pSql;
		this.bindings = pBindings;
	}
	
	/**
	 * This constructor runs the query at once. The two-argument constructor only stores the SQL
	 * and bindings until load or execute is called.
	 */
	public DataTable(String pSql, Collection<Object> pBindings, Connection pConnection) throws SQLException
	{
		this.sql=pSql;
		this.bindings = pBindings;
		this.load(pConnection);
	}
	
	/** Dado un resultSet, completa las columnas y todas las rows para esta tabla */
	protected void processResultSet(ResultSet pResultSet) throws SQLException
	{
		// 1- columnsName
		ResultSetMetaData metaData = pResultSet.getMetaData();
		this.columnsName = new ArrayList<String>(metaData.getColumnCount());
				
		for (int i=1; i<=metaData.getColumnCount(); i++)
		{
			this.columnsName.add(metaData.getColumnName(i).toLowerCase());
		}
		
		// 2- rows
		this.rows = new ArrayList<DataTable.DataRow>();
		while (pResultSet.next())
		{
			ArrayList<Object> values = new ArrayList<Object>(columnsName.size());
			for (int i=1; i<=metaData.getColumnCount(); i++)
			{
				Object value = null;
				// Nullness is tested through getString first because getDouble and getInt return 0
				// for SQL NULL. Without this test, NULL would come back as zero.
				boolean isNull = pResultSet.getString(i)==null;

				// Any type not listed here, such as SMALLINT, BIT or CLOB, aborts the load with
				// SQLException.
				switch(metaData.getColumnType(i))
				{
				case Types.BIGINT:
					value = isNull ? null : pResultSet.getDouble(i);
					break;
				case Types.LONGVARBINARY:
				case Types.VARBINARY:
				case Types.BINARY:
					value = isNull ? null : pResultSet.getBytes(i); 
					break;
				case Types.CHAR:
				case Types.VARCHAR:
					value = pResultSet.getString(i); 
					break;
				case Types.LONGVARCHAR:
					 value = pResultSet.getString(i);
					break;
				case Types.NUMERIC:
					value = isNull ? null : pResultSet.getDouble(i);
					break;
				case Types.INTEGER:
					value = isNull ? null : pResultSet.getInt(i);
					break;
				case Types.DECIMAL:
					value = isNull ? null : pResultSet.getDouble(i);
					break;
				case Types.FLOAT:
					// Every numeric type except INTEGER comes back as Double. FLOAT is widened
					// here to match.
					value = isNull ? null : (double) pResultSet.getFloat(i);
					break;
				case Types.DOUBLE:
					value = isNull ? null : pResultSet.getDouble(i);
					break;
				case Types.DATE:
				case Types.TIMESTAMP:
					// DATE columns also come back as Timestamp.
					value = isNull ? null : pResultSet.getTimestamp(i);
					break;
				default: throw new SQLException("Can't find object for type "+metaData.getColumnType(i)+" - "+metaData.getColumnTypeName(i)+" - "+metaData.getColumnName(i));
				}
				values.add(value);
			}
			this.rows.add(new DataRow(this, values));
		}
	}
	
	/** A partir de los bindings, configura el preparedStatement antes de ser ejecutado */
	protected void setBindings(PreparedStatement pStatement) throws SQLException
	{
		// Parameter positions are 1-based and follow the collection's iteration order. A null
		// binds as a VARCHAR NULL. A value of any other type is not bound, but it still uses up a
		// position.
		if (this.bindings != null)
		{
			int index=1;
			for (Object b : this.bindings)
			{
				if(b==null)
				{
					pStatement.setNull(index, Types.VARCHAR);
				}
				else if (b instanceof String)
				{
					pStatement.setString(index,  (String)b);
				}
				else if (b instanceof Date)
				{
					// A java.util.Date is bound as a Timestamp, so its time of day is kept.
					pStatement.setTimestamp(index, new java.sql.Timestamp(((Date)b).getTime()));
				}
				else if (b instanceof Double)
				{
					pStatement.setDouble(index, ((Double)b).doubleValue());
				}
				else if (b instanceof Integer)
				{
					pStatement.setInt(index, ((Integer)b).intValue());
				}
				index++;
			}
		}
	}

	protected PreparedStatement createStatement(Connection pConnection) throws SQLException
	{
		return pConnection.prepareStatement(this.sql);
	}
	
	public void execute(Connection pConnection) throws SQLException
	{
		PreparedStatement statement=this.createStatement(pConnection);
		this.setBindings(statement);
		try
		{
			// processResultSet must read the whole ResultSet here, because closing the statement
			// in finally also closes the result set.
			ResultSet rs = statement.executeQuery();
			this.processResultSet(rs);
		}
		finally
		{
			statement.close();
		}
	}
	
	public void load(Connection pConnection) throws SQLException
	{
		// Resetting first means a failed execute leaves the table unloaded rather than holding the
		// previous result.
		this.reset();
		this.execute(pConnection);
	}
	
	public void reset()
	{
		this.columnsName=null;
		if (this.rows!=null)
		{
			for (DataRow r : this.rows)
			{
				// Clearing the back-reference makes name-based DataRow.getValue return null on
				// rows kept from an earlier load.
				r.table=null;
			}
		}
		this.rows=null;
	}

	/** Devuelve el index de la columna si existe 
	 *  @param pColumnName -> Nombre de columna a buscar
	 *  @return -1         -> Si la columna NO existe
	 *  @return index      -> Con el index de la columna si existe
	 */
	public int getColumnPosition(String pColumnName)
	{
		if (this.columnsName==null)
		{
			return -1;
		}
		else
		{
			// A null name throws NullPointerException here once the table has been loaded.
			return this.columnsName.indexOf(pColumnName.toLowerCase());
		}
	}
	
  /** Indica si la columna indicada existe
    *  @param pColumnName -> Nombre de columna a buscar
    *  @return false      -> Si la columna NO existe
    *  @return true       -> Si la columna existe
    */
	public boolean existsColum(String pColumnName)
	{
		return this.getColumnPosition(pColumnName) != -1;
	}
	
  /** Indica si TODAS las columnas indicadas existen
    *  @param pColumnNames -> Nombres de columnas a buscar
    *  @return false       -> Si alguna columna NO existe o no se indican columnas
    *  @return true        -> Si todas las columnas existen
    */
	public boolean existsColumns(String... pColumnNames)
	{
		// A null array gives false. An empty array skips the loop and gives true.
		if (pColumnNames == null)
		{
			return false;
		}
		else
		{
			for (String uColumnName : pColumnNames)
			{
				if (!this.existsColum(uColumnName))
				{
					return false;
				}
			}
			return true;
		}
	}

	/** Devuelve la cantidad de rows si se cargo previamente */
	public int getRowsCount()
	{
		if (this.rows == null)
		{
			// -1 means the table is not loaded, which keeps it apart from a loaded result with 0
			// rows.
			return -1;
		}
		else
		{
			return this.rows.size();
		}
	}
	
	/** Devuelve la row pedida
	 *  @pre-> Tiene que lamarse despues de cargar la tabla 
	 *  @param pIndex -> Index de la row a buscar
	 *  @return null -> Si no existe
	 *  @return DataRow -> Con la row indicada
	 */
	public DataRow getRow(int pIndex)
	{
		if (!this.existsRow(pIndex))
		{
			return null;
		}
		else
		{
			return this.rows.get(pIndex);
		}
	}
	
	/** Indica si existe la fila de la tabla 
	 *  @pre-> Tiene que lamarse despues de cargar la tabla 
	 *  @param pIndex -> index de la fila a buscar
	 *  @return false -> Si la fila NO existe
	 *  @return true -> Si la fila existe
	 */
	public boolean existsRow(int pIndex)
	{
		if (pIndex < 0)
		{
			return false;
		}
		else if (this.rows == null)
		{
			return false;
		}
		else if (pIndex >= this.rows.size())
		{
			return false;
		}
		else
		{
			return true;
		}
	}
	
	/** Devuelve el contenido de la celda de la tabla 
	 *  @pre-> Tiene que lamarse despues de cargar la tabla 
	 *  @param pColumnName -> Nombre de columna a buscar
	 *  @param pIndex -> index de la fila a buscar
	 *  @return null -> Si la celda NO existe
	 *  @return Object -> Con el contenido de la celda
	 */
	public Object getValue(String pColumnName, int pIndex)
	{
		if (!this.existsColum(pColumnName))
		{
			return null;
		}
		else if (!this.existsRow(pIndex))
		{
			return null;
		}
		else
		{
			return this.getRow(pIndex).getValue(pColumnName);
		}
	}

	public void close() throws SQLException
	{
	}
	
	/**
	 * Values are held by column position. Name lookups go through the owning table, so they need
	 * the back-reference that reset clears.
	 */
	public static final class DataRow
	{
		private DataTable table;
		private ArrayList<Object> values;
		
		DataRow(DataTable pTabla, ArrayList<Object> pValues)
		{
			this.table = pTabla;
			this.values = pValues;
		}
		
		public Object getValue(int index)
		{
			if (this.values==null)
			{
				return null;
			}
			else if (index >= this.values.size())
			{
				return null;
			}
			else if (index < 0)
			{
				return null;
			}
			else
			{
				return this.values.get(index);
			}
		}
		
		public Object getValue(String columnName)
		{
			if (this.table==null)
			{
				return null;
			}
			else
			{
				return this.getValue(this.table.getColumnPosition(columnName));
			}
		}
		
		public <T> T getValue(String columnName, Class<T> klass)
		{
			if (this.table==null)
			{
				return null;
			}
			else
			{
				return (T)this.getValue(this.table.getColumnPosition(columnName));
			}
		}
		
		
	}

	protected Collection<Object> getBindings()
	{
		return bindings;
	}
	
	public void setBindings(Collection<Object> pBindings)
	{
		this.bindings = pBindings;
	}

	protected String getSql()
	{
		return sql;
	}
}

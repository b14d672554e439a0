/*
 * Gives a stored-procedure call the debug wrapping of DebuggableStatement. The constructor
 * prepares the call on the connection and hands that same object to the parent as its statement,
 * together with the SQL text and an array with one slot per '?' in the text. Everything the parent
 * does by parameter index therefore acts on this prepared call. The methods declared here
 * (out-parameter registration, the out-parameter getters and the setters by parameter name) go
 * straight to the prepared call and nothing else. As JDBC requires, out parameters are registered
 * before the call runs and read after it.
 */
package com.st.db.dataAccess;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;

/**
 * The CallableStatement of StatementFactory when debug is on: a DebuggableStatement (so the
 * call is logged with its bound values and timed) over the connection's prepareCall, with the
 * out-parameter methods of CallableStatement passed to the prepared call.
 */
public class DebuggableCallStatement extends DebuggableStatement implements CallableStatement
{
	/**
	 * The prepared call. The same object is given to the parent through setPs, so positional sets,
	 * execution and the out-parameter methods here all reach one driver statement.
	 */
	private CallableStatement	call;
	/**
	 * The flag passed in by the caller. This class only stores it and reports it through isDebug.
	 */
	private boolean				debug;

	/**
	 * A SQLException from prepareCall leaves the object unbuilt, and a null connection fails with
	 * NullPointerException at the same step, before the parent is given anything.
	 */
	public DebuggableCallStatement(Connection connection, String sql, boolean debug) throws SQLException
	{
		super();
		// Prepared first because the next steps hand this object, its SQL text and the placeholder
		// count to the parent.
		this.call = connection.prepareCall(sql);
		this.debug = debug;
		setPs(call);
		setSql(sql);
		// Counts the placeholders; each indexOf starts one past the previous hit. For "{? = call
		// f(?, ?)}" the hits are at 1, 12 and 15, giving 3. Every '?' character is counted,
		// wherever it sits in the text.
		int count = 0;
		int index = -1;
		while ((index = sql.indexOf('?', index + 1)) != -1)
		{
			count++;
		}
		// One slot per placeholder counted above. With no '?' the array has length 0.
		setVariables(new String[count]);
	}

	/** Whether the call was asked for with debugging on. */
	public boolean isDebug()
	{
		return debug;
	}

	/**
	 * The getters read out parameters by name or by 1-based index from the prepared call. Per
	 * JDBC, they give values only after the call has run and only for parameters registered with
	 * registerOutParameter.
	 */
	public java.sql.Array getArray(String p0) throws SQLException
	{
		return call.getArray(p0);
	}

	public java.sql.Array getArray(int p0) throws SQLException
	{
		return call.getArray(p0);
	}

	public java.math.BigDecimal getBigDecimal(String p0) throws SQLException
	{
		return call.getBigDecimal(p0);
	}

	/**
	 * The scale form of getBigDecimal is deprecated in CallableStatement and is passed through
	 * unchanged like the rest.
	 */
	public java.math.BigDecimal getBigDecimal(int p0, int p1) throws SQLException
	{
		return call.getBigDecimal(p0, p1);
	}

	public java.math.BigDecimal getBigDecimal(int p0) throws SQLException
	{
		return call.getBigDecimal(p0);
	}

	public java.sql.Blob getBlob(String p0) throws SQLException
	{
		return call.getBlob(p0);
	}

	public java.sql.Blob getBlob(int p0) throws SQLException
	{
		return call.getBlob(p0);
	}

	public boolean getBoolean(String p0) throws SQLException
	{
		return call.getBoolean(p0);
	}

	public boolean getBoolean(int p0) throws SQLException
	{
		return call.getBoolean(p0);
	}

	public byte getByte(String p0) throws SQLException
	{
		return call.getByte(p0);
	}

	public byte getByte(int p0) throws SQLException
	{
		return call.getByte(p0);
	}

	public byte[] getBytes(String p0) throws SQLException
	{
		return call.getBytes(p0);
	}

	public byte[] getBytes(int p0) throws SQLException
	{
		return call.getBytes(p0);
	}

	public java.io.Reader getCharacterStream(String p0) throws SQLException
	{
		return call.getCharacterStream(p0);
	}

	public java.io.Reader getCharacterStream(int p0) throws SQLException
	{
		return call.getCharacterStream(p0);
	}

	public java.sql.Clob getClob(String p0) throws SQLException
	{
		return call.getClob(p0);
	}

	public java.sql.Clob getClob(int p0) throws SQLException
	{
		return call.getClob(p0);
	}

	/**
	 * With the Calendar forms, the driver builds the date, time or timestamp in that calendar's
	 * time zone instead of the JVM default.
	 */
	public java.sql.Date getDate(String p0, java.util.Calendar p1) throws SQLException
	{
		return call.getDate(p0, p1);
	}

	public java.sql.Date getDate(String p0) throws SQLException
	{
		return call.getDate(p0);
	}

	public java.sql.Date getDate(int p0, java.util.Calendar p1) throws SQLException
	{
		return call.getDate(p0, p1);
	}

	public java.sql.Date getDate(int p0) throws SQLException
	{
		return call.getDate(p0);
	}

	public double getDouble(String p0) throws SQLException
	{
		return call.getDouble(p0);
	}

	public double getDouble(int p0) throws SQLException
	{
		return call.getDouble(p0);
	}

	public float getFloat(String p0) throws SQLException
	{
		return call.getFloat(p0);
	}

	public float getFloat(int p0) throws SQLException
	{
		return call.getFloat(p0);
	}

	public int getInt(String p0) throws SQLException
	{
		return call.getInt(p0);
	}

	public int getInt(int p0) throws SQLException
	{
		return call.getInt(p0);
	}

	public long getLong(String p0) throws SQLException
	{
		return call.getLong(p0);
	}

	public long getLong(int p0) throws SQLException
	{
		return call.getLong(p0);
	}

	public java.io.Reader getNCharacterStream(String p0) throws SQLException
	{
		return call.getNCharacterStream(p0);
	}

	public java.io.Reader getNCharacterStream(int p0) throws SQLException
	{
		return call.getNCharacterStream(p0);
	}

	public java.sql.NClob getNClob(String p0) throws SQLException
	{
		return call.getNClob(p0);
	}

	public java.sql.NClob getNClob(int p0) throws SQLException
	{
		return call.getNClob(p0);
	}

	public String getNString(String p0) throws SQLException
	{
		return call.getNString(p0);
	}

	public String getNString(int p0) throws SQLException
	{
		return call.getNString(p0);
	}

	/**
	 * The typed getObject forms convert the out value to the requested class, or through the given
	 * type map, as the driver decides.
	 */
	public <T> T getObject(String p0, Class<T> p1) throws SQLException
	{
		return call.getObject(p0, p1);
	}

	public Object getObject(String p0, java.util.Map<String, Class<?>> p1) throws SQLException
	{
		return call.getObject(p0, p1);
	}

	public Object getObject(String p0) throws SQLException
	{
		return call.getObject(p0);
	}

	public <T> T getObject(int p0, Class<T> p1) throws SQLException
	{
		return call.getObject(p0, p1);
	}

	public Object getObject(int p0, java.util.Map<String, Class<?>> p1) throws SQLException
	{
		return call.getObject(p0, p1);
	}

	public Object getObject(int p0) throws SQLException
	{
		return call.getObject(p0);
	}

	public java.sql.Ref getRef(String p0) throws SQLException
	{
		return call.getRef(p0);
	}

	public java.sql.Ref getRef(int p0) throws SQLException
	{
		return call.getRef(p0);
	}

	public java.sql.RowId getRowId(String p0) throws SQLException
	{
		return call.getRowId(p0);
	}

	public java.sql.RowId getRowId(int p0) throws SQLException
	{
		return call.getRowId(p0);
	}

	public java.sql.SQLXML getSQLXML(String p0) throws SQLException
	{
		return call.getSQLXML(p0);
	}

	public java.sql.SQLXML getSQLXML(int p0) throws SQLException
	{
		return call.getSQLXML(p0);
	}

	public short getShort(String p0) throws SQLException
	{
		return call.getShort(p0);
	}

	public short getShort(int p0) throws SQLException
	{
		return call.getShort(p0);
	}

	public String getString(String p0) throws SQLException
	{
		return call.getString(p0);
	}

	public String getString(int p0) throws SQLException
	{
		return call.getString(p0);
	}

	public java.sql.Time getTime(String p0, java.util.Calendar p1) throws SQLException
	{
		return call.getTime(p0, p1);
	}

	public java.sql.Time getTime(String p0) throws SQLException
	{
		return call.getTime(p0);
	}

	public java.sql.Time getTime(int p0, java.util.Calendar p1) throws SQLException
	{
		return call.getTime(p0, p1);
	}

	public java.sql.Time getTime(int p0) throws SQLException
	{
		return call.getTime(p0);
	}

	public java.sql.Timestamp getTimestamp(String p0, java.util.Calendar p1) throws SQLException
	{
		return call.getTimestamp(p0, p1);
	}

	public java.sql.Timestamp getTimestamp(String p0) throws SQLException
	{
		return call.getTimestamp(p0);
	}

	public java.sql.Timestamp getTimestamp(int p0, java.util.Calendar p1) throws SQLException
	{
		return call.getTimestamp(p0, p1);
	}

	public java.sql.Timestamp getTimestamp(int p0) throws SQLException
	{
		return call.getTimestamp(p0);
	}

	public java.net.URL getURL(String p0) throws SQLException
	{
		return call.getURL(p0);
	}

	public java.net.URL getURL(int p0) throws SQLException
	{
		return call.getURL(p0);
	}

	/**
	 * Registration goes only to the prepared call. No method declared in this class touches the
	 * parent's variables array sized in the constructor.
	 */
	public void registerOutParameter(String p0, int p1, String p2) throws SQLException
	{
		call.registerOutParameter(p0, p1, p2);
	}

	public void registerOutParameter(String p0, int p1, int p2) throws SQLException
	{
		call.registerOutParameter(p0, p1, p2);
	}

	public void registerOutParameter(String p0, int p1) throws SQLException
	{
		call.registerOutParameter(p0, p1);
	}

	public void registerOutParameter(int p0, int p1, String p2) throws SQLException
	{
		call.registerOutParameter(p0, p1, p2);
	}

	public void registerOutParameter(int p0, int p1, int p2) throws SQLException
	{
		call.registerOutParameter(p0, p1, p2);
	}

	public void registerOutParameter(int p0, int p1) throws SQLException
	{
		call.registerOutParameter(p0, p1);
	}

	/**
	 * The setters by parameter name bind straight on the prepared call. The values bound here have
	 * no slot in the array sized from the '?' count.
	 */
	public void setAsciiStream(String p0, java.io.InputStream p1, int p2) throws SQLException
	{
		call.setAsciiStream(p0, p1, p2);
	}

	public void setAsciiStream(String p0, java.io.InputStream p1, long p2) throws SQLException
	{
		call.setAsciiStream(p0, p1, p2);
	}

	public void setAsciiStream(String p0, java.io.InputStream p1) throws SQLException
	{
		call.setAsciiStream(p0, p1);
	}

	public void setBigDecimal(String p0, java.math.BigDecimal p1) throws SQLException
	{
		call.setBigDecimal(p0, p1);
	}

	public void setBinaryStream(String p0, java.io.InputStream p1, int p2) throws SQLException
	{
		call.setBinaryStream(p0, p1, p2);
	}

	public void setBinaryStream(String p0, java.io.InputStream p1, long p2) throws SQLException
	{
		call.setBinaryStream(p0, p1, p2);
	}

	public void setBinaryStream(String p0, java.io.InputStream p1) throws SQLException
	{
		call.setBinaryStream(p0, p1);
	}

	public void setBlob(String p0, java.io.InputStream p1, long p2) throws SQLException
	{
		call.setBlob(p0, p1, p2);
	}

	public void setBlob(String p0, java.io.InputStream p1) throws SQLException
	{
		call.setBlob(p0, p1);
	}

	public void setBlob(String p0, java.sql.Blob p1) throws SQLException
	{
		call.setBlob(p0, p1);
	}

	public void setBoolean(String p0, boolean p1) throws SQLException
	{
		call.setBoolean(p0, p1);
	}

	public void setByte(String p0, byte p1) throws SQLException
	{
		call.setByte(p0, p1);
	}

	public void setBytes(String p0, byte[] p1) throws SQLException
	{
		call.setBytes(p0, p1);
	}

	public void setCharacterStream(String p0, java.io.Reader p1, int p2) throws SQLException
	{
		call.setCharacterStream(p0, p1, p2);
	}

	public void setCharacterStream(String p0, java.io.Reader p1, long p2) throws SQLException
	{
		call.setCharacterStream(p0, p1, p2);
	}

	public void setCharacterStream(String p0, java.io.Reader p1) throws SQLException
	{
		call.setCharacterStream(p0, p1);
	}

	public void setClob(String p0, java.io.Reader p1, long p2) throws SQLException
	{
		call.setClob(p0, p1, p2);
	}

	public void setClob(String p0, java.io.Reader p1) throws SQLException
	{
		call.setClob(p0, p1);
	}

	public void setClob(String p0, java.sql.Clob p1) throws SQLException
	{
		call.setClob(p0, p1);
	}

	/**
	 * The Calendar given to these setters is the one the driver uses to turn the value into the
	 * database's form.
	 */
	public void setDate(String p0, java.sql.Date p1, java.util.Calendar p2) throws SQLException
	{
		call.setDate(p0, p1, p2);
	}

	public void setDate(String p0, java.sql.Date p1) throws SQLException
	{
		call.setDate(p0, p1);
	}

	public void setDouble(String p0, double p1) throws SQLException
	{
		call.setDouble(p0, p1);
	}

	public void setFloat(String p0, float p1) throws SQLException
	{
		call.setFloat(p0, p1);
	}

	public void setInt(String p0, int p1) throws SQLException
	{
		call.setInt(p0, p1);
	}

	public void setLong(String p0, long p1) throws SQLException
	{
		call.setLong(p0, p1);
	}

	public void setNCharacterStream(String p0, java.io.Reader p1, long p2) throws SQLException
	{
		call.setNCharacterStream(p0, p1, p2);
	}

	public void setNCharacterStream(String p0, java.io.Reader p1) throws SQLException
	{
		call.setNCharacterStream(p0, p1);
	}

	public void setNClob(String p0, java.io.Reader p1, long p2) throws SQLException
	{
		call.setNClob(p0, p1, p2);
	}

	public void setNClob(String p0, java.io.Reader p1) throws SQLException
	{
		call.setNClob(p0, p1);
	}

	public void setNClob(String p0, java.sql.NClob p1) throws SQLException
	{
		call.setNClob(p0, p1);
	}

	public void setNString(String p0, String p1) throws SQLException
	{
		call.setNString(p0, p1);
	}

	/**
	 * The three-argument setNull carries a user-defined or REF type name for the driver. The
	 * two-argument form needs only the java.sql.Types code.
	 */
	public void setNull(String p0, int p1, String p2) throws SQLException
	{
		call.setNull(p0, p1, p2);
	}

	public void setNull(String p0, int p1) throws SQLException
	{
		call.setNull(p0, p1);
	}

	public void setObject(String p0, Object p1, int p2, int p3) throws SQLException
	{
		call.setObject(p0, p1, p2, p3);
	}

	public void setObject(String p0, Object p1, int p2) throws SQLException
	{
		call.setObject(p0, p1, p2);
	}

	public void setObject(String p0, Object p1) throws SQLException
	{
		call.setObject(p0, p1);
	}

	public void setRowId(String p0, java.sql.RowId p1) throws SQLException
	{
		call.setRowId(p0, p1);
	}

	public void setSQLXML(String p0, java.sql.SQLXML p1) throws SQLException
	{
		call.setSQLXML(p0, p1);
	}

	public void setShort(String p0, short p1) throws SQLException
	{
		call.setShort(p0, p1);
	}

	public void setString(String p0, String p1) throws SQLException
	{
		call.setString(p0, p1);
	}

	public void setTime(String p0, java.sql.Time p1, java.util.Calendar p2) throws SQLException
	{
		call.setTime(p0, p1, p2);
	}

	public void setTime(String p0, java.sql.Time p1) throws SQLException
	{
		call.setTime(p0, p1);
	}

	public void setTimestamp(String p0, java.sql.Timestamp p1, java.util.Calendar p2) throws SQLException
	{
		call.setTimestamp(p0, p1, p2);
	}

	public void setTimestamp(String p0, java.sql.Timestamp p1) throws SQLException
	{
		call.setTimestamp(p0, p1);
	}

	public void setURL(String p0, java.net.URL p1) throws SQLException
	{
		call.setURL(p0, p1);
	}

	/**
	 * Reports on the last out-parameter getter called on the prepared call. Every getter here
	 * reads from that same object, so the answer matches the getter just used through this
	 * wrapper.
	 */
	public boolean wasNull() throws SQLException
	{
		return call.wasNull();
	}

}

/*
 * Stands in for a driver result set so that a query's read can be measured. next() counts each row
 * it returns and stamps the time of every call. close() takes one more stamp if the wrapped set is
 * still open. Three getters expose the count, the start time and the time taken. The start time
 * comes from the creator and doubles as the query's id in the log. Only next() and close() change
 * these values; every other ResultSet method, scrolling and updating included, passes to the
 * wrapped set unchanged.
 */
package com.st.db.dataAccess;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Wraps the ResultSet of a DebuggableStatement: it counts the rows read by next() and measures
 * the time from the query's start (the timeId shared with the statement's log lines) to the
 * last row read or to close, so that the statement can log large reads when it closes. All
 * other calls go to the wrapped result set.
 */
public class DebuggableResultSet implements ResultSet
{
	/**
	 * The driver's result set. All data access and cursor movement happen on it.
	 */
	private ResultSet	delegate;
	/**
	 * Start of the query in milliseconds, set once. getTimeRequired subtracts it from endTime, so
	 * it must come from System.currentTimeMillis like the stamps taken in next() and close().
	 */
	private long		timeId;
	/**
	 * Starts equal to timeId, so the measured time is 0 until next() or close() stamps it.
	 */
	private long		endTime;
	/**
	 * Grows by one only when next() returns true; the final false call that ends the read adds
	 * nothing. Three rows read with four next() calls give 3.
	 */
	private int			rowCount	= 0;

	/**
	 * Neither argument is checked. A null delegate fails at the first call that reaches it, next()
	 * and close() included.
	 */
	public DebuggableResultSet(ResultSet delegate, long timeId)
	{
		this.delegate = delegate;
		this.timeId = timeId;
		this.endTime = timeId;
	}

	/** The rows that next() has read so far. */
	public int getRowCount()
	{
		// A running count, so during a read it tells how many rows have been handed out so far.
		return rowCount;
	}

	/** The start time of the query (milliseconds), used as its id in the log. */
	public long getTimeId()
	{
		return timeId;
	}

	/** Milliseconds from the query's start to the last row read or to close. */
	public long getTimeRequired()
	{
		// For a timeId of 1000 and a last next() at 1250 this gives 250. A set that was never read
		// or closed gives 0.
		return endTime - timeId;
	}

	public boolean next() throws SQLException
	{
		// If delegate.next() throws, neither the count nor the stamp changes.
		boolean hasNext = delegate.next();
		if (hasNext) rowCount++;
		// Stamped even when next() returns false, so the end of a full read is the moment the
		// driver reported no more rows, not when the last row was handed out.
		endTime = System.currentTimeMillis();
		return hasNext;
	}

	public void close() throws SQLException
	{
		// Stamped only while the wrapped set is open. A second close, or a close after the driver
		// has already closed the set, keeps the earlier end time instead of moving it later. For
		// example, a last next() at 1250 followed by closes at 1300 and 1400 leaves the end at
		// 1300.
		if (!delegate.isClosed()) endTime = System.currentTimeMillis();
		// Called even when the set is already closed. Per JDBC, closing a closed result set has no
		// effect.
		delegate.close();
	}

	public Statement getStatement() throws SQLException
	{
		// Reports the wrapped set's statement. This class holds no reference to the statement that
		// created it.
		return delegate.getStatement();
	}

	/**
	 * absolute, first, last, relative, previous and the before-first and after-last moves
	 * reposition only the driver's cursor. Rows reached this way are neither counted nor timed.
	 */
	public boolean absolute(int p0) throws SQLException
	{
		return delegate.absolute(p0);
	}

	public void afterLast() throws SQLException
	{
		delegate.afterLast();
	}

	public void beforeFirst() throws SQLException
	{
		delegate.beforeFirst();
	}

	public void cancelRowUpdates() throws SQLException
	{
		delegate.cancelRowUpdates();
	}

	public void clearWarnings() throws SQLException
	{
		delegate.clearWarnings();
	}

	public void deleteRow() throws SQLException
	{
		delegate.deleteRow();
	}

	public int findColumn(String p0) throws SQLException
	{
		return delegate.findColumn(p0);
	}

	public boolean first() throws SQLException
	{
		return delegate.first();
	}

	public java.sql.Array getArray(String p0) throws SQLException
	{
		return delegate.getArray(p0);
	}

	public java.sql.Array getArray(int p0) throws SQLException
	{
		return delegate.getArray(p0);
	}

	public java.io.InputStream getAsciiStream(String p0) throws SQLException
	{
		return delegate.getAsciiStream(p0);
	}

	public java.io.InputStream getAsciiStream(int p0) throws SQLException
	{
		return delegate.getAsciiStream(p0);
	}

	/**
	 * The scale forms of getBigDecimal, like getUnicodeStream further on, are deprecated in
	 * ResultSet and are passed through unchanged like the rest.
	 */
	public java.math.BigDecimal getBigDecimal(String p0, int p1) throws SQLException
	{
		return delegate.getBigDecimal(p0, p1);
	}

	public java.math.BigDecimal getBigDecimal(String p0) throws SQLException
	{
		return delegate.getBigDecimal(p0);
	}

	public java.math.BigDecimal getBigDecimal(int p0, int p1) throws SQLException
	{
		return delegate.getBigDecimal(p0, p1);
	}

	public java.math.BigDecimal getBigDecimal(int p0) throws SQLException
	{
		return delegate.getBigDecimal(p0);
	}

	public java.io.InputStream getBinaryStream(String p0) throws SQLException
	{
		return delegate.getBinaryStream(p0);
	}

	public java.io.InputStream getBinaryStream(int p0) throws SQLException
	{
		return delegate.getBinaryStream(p0);
	}

	public java.sql.Blob getBlob(String p0) throws SQLException
	{
		return delegate.getBlob(p0);
	}

	public java.sql.Blob getBlob(int p0) throws SQLException
	{
		return delegate.getBlob(p0);
	}

	public boolean getBoolean(String p0) throws SQLException
	{
		return delegate.getBoolean(p0);
	}

	public boolean getBoolean(int p0) throws SQLException
	{
		return delegate.getBoolean(p0);
	}

	public byte getByte(String p0) throws SQLException
	{
		return delegate.getByte(p0);
	}

	public byte getByte(int p0) throws SQLException
	{
		return delegate.getByte(p0);
	}

	public byte[] getBytes(String p0) throws SQLException
	{
		return delegate.getBytes(p0);
	}

	public byte[] getBytes(int p0) throws SQLException
	{
		return delegate.getBytes(p0);
	}

	/**
	 * Per JDBC, a stream returned by the stream getters belongs to the current row and must be
	 * read before the next column is fetched or the cursor moves.
	 */
	public java.io.Reader getCharacterStream(String p0) throws SQLException
	{
		return delegate.getCharacterStream(p0);
	}

	public java.io.Reader getCharacterStream(int p0) throws SQLException
	{
		return delegate.getCharacterStream(p0);
	}

	public java.sql.Clob getClob(String p0) throws SQLException
	{
		return delegate.getClob(p0);
	}

	public java.sql.Clob getClob(int p0) throws SQLException
	{
		return delegate.getClob(p0);
	}

	public int getConcurrency() throws SQLException
	{
		return delegate.getConcurrency();
	}

	public String getCursorName() throws SQLException
	{
		return delegate.getCursorName();
	}

	/**
	 * With the Calendar forms, the driver builds the value in that calendar's time zone instead of
	 * the JVM default.
	 */
	public java.sql.Date getDate(String p0, java.util.Calendar p1) throws SQLException
	{
		return delegate.getDate(p0, p1);
	}

	public java.sql.Date getDate(String p0) throws SQLException
	{
		return delegate.getDate(p0);
	}

	public java.sql.Date getDate(int p0, java.util.Calendar p1) throws SQLException
	{
		return delegate.getDate(p0, p1);
	}

	public java.sql.Date getDate(int p0) throws SQLException
	{
		return delegate.getDate(p0);
	}

	public double getDouble(String p0) throws SQLException
	{
		return delegate.getDouble(p0);
	}

	public double getDouble(int p0) throws SQLException
	{
		return delegate.getDouble(p0);
	}

	public int getFetchDirection() throws SQLException
	{
		return delegate.getFetchDirection();
	}

	/**
	 * The fetch size is a hint for how many rows the driver brings in per round trip. next() still
	 * counts rows one at a time whatever it is.
	 */
	public int getFetchSize() throws SQLException
	{
		return delegate.getFetchSize();
	}

	public float getFloat(String p0) throws SQLException
	{
		return delegate.getFloat(p0);
	}

	public float getFloat(int p0) throws SQLException
	{
		return delegate.getFloat(p0);
	}

	/**
	 * Holdability tells whether the set stays open across a commit. If the driver closes it at
	 * commit, a later close() finds it closed and keeps the time of the last next() as the end.
	 */
	public int getHoldability() throws SQLException
	{
		return delegate.getHoldability();
	}

	public int getInt(String p0) throws SQLException
	{
		return delegate.getInt(p0);
	}

	public int getInt(int p0) throws SQLException
	{
		return delegate.getInt(p0);
	}

	public long getLong(String p0) throws SQLException
	{
		return delegate.getLong(p0);
	}

	public long getLong(int p0) throws SQLException
	{
		return delegate.getLong(p0);
	}

	/**
	 * Column metadata comes straight from the driver and does not move the cursor, so reading it
	 * changes neither the count nor the time.
	 */
	public java.sql.ResultSetMetaData getMetaData() throws SQLException
	{
		return delegate.getMetaData();
	}

	public java.io.Reader getNCharacterStream(String p0) throws SQLException
	{
		return delegate.getNCharacterStream(p0);
	}

	public java.io.Reader getNCharacterStream(int p0) throws SQLException
	{
		return delegate.getNCharacterStream(p0);
	}

	public java.sql.NClob getNClob(String p0) throws SQLException
	{
		return delegate.getNClob(p0);
	}

	public java.sql.NClob getNClob(int p0) throws SQLException
	{
		return delegate.getNClob(p0);
	}

	public String getNString(String p0) throws SQLException
	{
		return delegate.getNString(p0);
	}

	public String getNString(int p0) throws SQLException
	{
		return delegate.getNString(p0);
	}

	/**
	 * The typed getObject forms convert the column value to the requested class, or through the
	 * given type map, as the driver decides.
	 */
	public <T> T getObject(String p0, Class<T> p1) throws SQLException
	{
		return delegate.getObject(p0, p1);
	}

	public Object getObject(String p0, java.util.Map<String, Class<?>> p1) throws SQLException
	{
		return delegate.getObject(p0, p1);
	}

	public Object getObject(String p0) throws SQLException
	{
		return delegate.getObject(p0);
	}

	public <T> T getObject(int p0, Class<T> p1) throws SQLException
	{
		return delegate.getObject(p0, p1);
	}

	public Object getObject(int p0, java.util.Map<String, Class<?>> p1) throws SQLException
	{
		return delegate.getObject(p0, p1);
	}

	public Object getObject(int p0) throws SQLException
	{
		return delegate.getObject(p0);
	}

	public java.sql.Ref getRef(String p0) throws SQLException
	{
		return delegate.getRef(p0);
	}

	public java.sql.Ref getRef(int p0) throws SQLException
	{
		return delegate.getRef(p0);
	}

	/**
	 * The driver's current row number, which can differ from getRowCount. After two next() calls
	 * and one previous() it is 1, while the count stays at 2.
	 */
	public int getRow() throws SQLException
	{
		return delegate.getRow();
	}

	public java.sql.RowId getRowId(String p0) throws SQLException
	{
		return delegate.getRowId(p0);
	}

	public java.sql.RowId getRowId(int p0) throws SQLException
	{
		return delegate.getRowId(p0);
	}

	public java.sql.SQLXML getSQLXML(String p0) throws SQLException
	{
		return delegate.getSQLXML(p0);
	}

	public java.sql.SQLXML getSQLXML(int p0) throws SQLException
	{
		return delegate.getSQLXML(p0);
	}

	public short getShort(String p0) throws SQLException
	{
		return delegate.getShort(p0);
	}

	public short getShort(int p0) throws SQLException
	{
		return delegate.getShort(p0);
	}

	public String getString(String p0) throws SQLException
	{
		return delegate.getString(p0);
	}

	public String getString(int p0) throws SQLException
	{
		return delegate.getString(p0);
	}

	public java.sql.Time getTime(String p0, java.util.Calendar p1) throws SQLException
	{
		return delegate.getTime(p0, p1);
	}

	public java.sql.Time getTime(String p0) throws SQLException
	{
		return delegate.getTime(p0);
	}

	public java.sql.Time getTime(int p0, java.util.Calendar p1) throws SQLException
	{
		return delegate.getTime(p0, p1);
	}

	public java.sql.Time getTime(int p0) throws SQLException
	{
		return delegate.getTime(p0);
	}

	public java.sql.Timestamp getTimestamp(String p0, java.util.Calendar p1) throws SQLException
	{
		return delegate.getTimestamp(p0, p1);
	}

	public java.sql.Timestamp getTimestamp(String p0) throws SQLException
	{
		return delegate.getTimestamp(p0);
	}

	public java.sql.Timestamp getTimestamp(int p0, java.util.Calendar p1) throws SQLException
	{
		return delegate.getTimestamp(p0, p1);
	}

	public java.sql.Timestamp getTimestamp(int p0) throws SQLException
	{
		return delegate.getTimestamp(p0);
	}

	/**
	 * The result set type decides whether the scrolling methods are allowed at all. Per JDBC, a
	 * forward-only set supports only next() for moving the cursor.
	 */
	public int getType() throws SQLException
	{
		return delegate.getType();
	}

	public java.net.URL getURL(String p0) throws SQLException
	{
		return delegate.getURL(p0);
	}

	public java.net.URL getURL(int p0) throws SQLException
	{
		return delegate.getURL(p0);
	}

	public java.io.InputStream getUnicodeStream(String p0) throws SQLException
	{
		return delegate.getUnicodeStream(p0);
	}

	public java.io.InputStream getUnicodeStream(int p0) throws SQLException
	{
		return delegate.getUnicodeStream(p0);
	}

	public java.sql.SQLWarning getWarnings() throws SQLException
	{
		return delegate.getWarnings();
	}

	/**
	 * Inserting, updating, deleting or refreshing rows goes to the driver and leaves the row count
	 * unchanged, because that count tracks only rows read by next().
	 */
	public void insertRow() throws SQLException
	{
		delegate.insertRow();
	}

	public boolean isAfterLast() throws SQLException
	{
		return delegate.isAfterLast();
	}

	public boolean isBeforeFirst() throws SQLException
	{
		return delegate.isBeforeFirst();
	}

	/**
	 * Also consulted by close() to decide whether to take a final time stamp.
	 */
	public boolean isClosed() throws SQLException
	{
		return delegate.isClosed();
	}

	public boolean isFirst() throws SQLException
	{
		return delegate.isFirst();
	}

	public boolean isLast() throws SQLException
	{
		return delegate.isLast();
	}

	/**
	 * The wrapper check here and unwrap further on are answered by the wrapped set alone, without
	 * checking this class.
	 */
	public boolean isWrapperFor(Class<?> p0) throws SQLException
	{
		return delegate.isWrapperFor(p0);
	}

	public boolean last() throws SQLException
	{
		return delegate.last();
	}

	/**
	 * Leaving the insert row returns the driver's cursor to where it was. Neither this move nor
	 * moveToInsertRow is counted or timed.
	 */
	public void moveToCurrentRow() throws SQLException
	{
		delegate.moveToCurrentRow();
	}

	public void moveToInsertRow() throws SQLException
	{
		delegate.moveToInsertRow();
	}

	public boolean previous() throws SQLException
	{
		return delegate.previous();
	}

	public void refreshRow() throws SQLException
	{
		delegate.refreshRow();
	}

	public boolean relative(int p0) throws SQLException
	{
		return delegate.relative(p0);
	}

	public boolean rowDeleted() throws SQLException
	{
		return delegate.rowDeleted();
	}

	public boolean rowInserted() throws SQLException
	{
		return delegate.rowInserted();
	}

	public boolean rowUpdated() throws SQLException
	{
		return delegate.rowUpdated();
	}

	/**
	 * Fetch direction and size are hints to the driver. They change how rows are fetched, not how
	 * next() counts them.
	 */
	public void setFetchDirection(int p0) throws SQLException
	{
		delegate.setFetchDirection(p0);
	}

	public void setFetchSize(int p0) throws SQLException
	{
		delegate.setFetchSize(p0);
	}

	public <T> T unwrap(Class<T> p0) throws SQLException
	{
		return delegate.unwrap(p0);
	}

	/**
	 * Per JDBC, the update methods change the current row in the driver's buffer and reach the
	 * database only through updateRow or insertRow.
	 */
	public void updateArray(String p0, java.sql.Array p1) throws SQLException
	{
		delegate.updateArray(p0, p1);
	}

	public void updateArray(int p0, java.sql.Array p1) throws SQLException
	{
		delegate.updateArray(p0, p1);
	}

	public void updateAsciiStream(String p0, java.io.InputStream p1, int p2) throws SQLException
	{
		delegate.updateAsciiStream(p0, p1, p2);
	}

	public void updateAsciiStream(String p0, java.io.InputStream p1, long p2) throws SQLException
	{
		delegate.updateAsciiStream(p0, p1, p2);
	}

	public void updateAsciiStream(String p0, java.io.InputStream p1) throws SQLException
	{
		delegate.updateAsciiStream(p0, p1);
	}

	public void updateAsciiStream(int p0, java.io.InputStream p1, int p2) throws SQLException
	{
		delegate.updateAsciiStream(p0, p1, p2);
	}

	public void updateAsciiStream(int p0, java.io.InputStream p1, long p2) throws SQLException
	{
		delegate.updateAsciiStream(p0, p1, p2);
	}

	public void updateAsciiStream(int p0, java.io.InputStream p1) throws SQLException
	{
		delegate.updateAsciiStream(p0, p1);
	}

	public void updateBigDecimal(String p0, java.math.BigDecimal p1) throws SQLException
	{
		delegate.updateBigDecimal(p0, p1);
	}

	public void updateBigDecimal(int p0, java.math.BigDecimal p1) throws SQLException
	{
		delegate.updateBigDecimal(p0, p1);
	}

	public void updateBinaryStream(String p0, java.io.InputStream p1, int p2) throws SQLException
	{
		delegate.updateBinaryStream(p0, p1, p2);
	}

	public void updateBinaryStream(String p0, java.io.InputStream p1, long p2) throws SQLException
	{
		delegate.updateBinaryStream(p0, p1, p2);
	}

	public void updateBinaryStream(String p0, java.io.InputStream p1) throws SQLException
	{
		delegate.updateBinaryStream(p0, p1);
	}

	public void updateBinaryStream(int p0, java.io.InputStream p1, int p2) throws SQLException
	{
		delegate.updateBinaryStream(p0, p1, p2);
	}

	public void updateBinaryStream(int p0, java.io.InputStream p1, long p2) throws SQLException
	{
		delegate.updateBinaryStream(p0, p1, p2);
	}

	public void updateBinaryStream(int p0, java.io.InputStream p1) throws SQLException
	{
		delegate.updateBinaryStream(p0, p1);
	}

	public void updateBlob(String p0, java.io.InputStream p1, long p2) throws SQLException
	{
		delegate.updateBlob(p0, p1, p2);
	}

	public void updateBlob(String p0, java.io.InputStream p1) throws SQLException
	{
		delegate.updateBlob(p0, p1);
	}

	public void updateBlob(String p0, java.sql.Blob p1) throws SQLException
	{
		delegate.updateBlob(p0, p1);
	}

	public void updateBlob(int p0, java.io.InputStream p1, long p2) throws SQLException
	{
		delegate.updateBlob(p0, p1, p2);
	}

	public void updateBlob(int p0, java.io.InputStream p1) throws SQLException
	{
		delegate.updateBlob(p0, p1);
	}

	public void updateBlob(int p0, java.sql.Blob p1) throws SQLException
	{
		delegate.updateBlob(p0, p1);
	}

	public void updateBoolean(String p0, boolean p1) throws SQLException
	{
		delegate.updateBoolean(p0, p1);
	}

	public void updateBoolean(int p0, boolean p1) throws SQLException
	{
		delegate.updateBoolean(p0, p1);
	}

	public void updateByte(String p0, byte p1) throws SQLException
	{
		delegate.updateByte(p0, p1);
	}

	public void updateByte(int p0, byte p1) throws SQLException
	{
		delegate.updateByte(p0, p1);
	}

	public void updateBytes(String p0, byte[] p1) throws SQLException
	{
		delegate.updateBytes(p0, p1);
	}

	public void updateBytes(int p0, byte[] p1) throws SQLException
	{
		delegate.updateBytes(p0, p1);
	}

	public void updateCharacterStream(String p0, java.io.Reader p1, int p2) throws SQLException
	{
		delegate.updateCharacterStream(p0, p1, p2);
	}

	public void updateCharacterStream(String p0, java.io.Reader p1, long p2) throws SQLException
	{
		delegate.updateCharacterStream(p0, p1, p2);
	}

	public void updateCharacterStream(String p0, java.io.Reader p1) throws SQLException
	{
		delegate.updateCharacterStream(p0, p1);
	}

	public void updateCharacterStream(int p0, java.io.Reader p1, int p2) throws SQLException
	{
		delegate.updateCharacterStream(p0, p1, p2);
	}

	public void updateCharacterStream(int p0, java.io.Reader p1, long p2) throws SQLException
	{
		delegate.updateCharacterStream(p0, p1, p2);
	}

	public void updateCharacterStream(int p0, java.io.Reader p1) throws SQLException
	{
		delegate.updateCharacterStream(p0, p1);
	}

	public void updateClob(String p0, java.io.Reader p1, long p2) throws SQLException
	{
		delegate.updateClob(p0, p1, p2);
	}

	public void updateClob(String p0, java.io.Reader p1) throws SQLException
	{
		delegate.updateClob(p0, p1);
	}

	public void updateClob(String p0, java.sql.Clob p1) throws SQLException
	{
		delegate.updateClob(p0, p1);
	}

	public void updateClob(int p0, java.io.Reader p1, long p2) throws SQLException
	{
		delegate.updateClob(p0, p1, p2);
	}

	public void updateClob(int p0, java.io.Reader p1) throws SQLException
	{
		delegate.updateClob(p0, p1);
	}

	public void updateClob(int p0, java.sql.Clob p1) throws SQLException
	{
		delegate.updateClob(p0, p1);
	}

	public void updateDate(String p0, java.sql.Date p1) throws SQLException
	{
		delegate.updateDate(p0, p1);
	}

	public void updateDate(int p0, java.sql.Date p1) throws SQLException
	{
		delegate.updateDate(p0, p1);
	}

	public void updateDouble(String p0, double p1) throws SQLException
	{
		delegate.updateDouble(p0, p1);
	}

	public void updateDouble(int p0, double p1) throws SQLException
	{
		delegate.updateDouble(p0, p1);
	}

	public void updateFloat(String p0, float p1) throws SQLException
	{
		delegate.updateFloat(p0, p1);
	}

	public void updateFloat(int p0, float p1) throws SQLException
	{
		delegate.updateFloat(p0, p1);
	}

	public void updateInt(String p0, int p1) throws SQLException
	{
		delegate.updateInt(p0, p1);
	}

	public void updateInt(int p0, int p1) throws SQLException
	{
		delegate.updateInt(p0, p1);
	}

	public void updateLong(String p0, long p1) throws SQLException
	{
		delegate.updateLong(p0, p1);
	}

	public void updateLong(int p0, long p1) throws SQLException
	{
		delegate.updateLong(p0, p1);
	}

	public void updateNCharacterStream(String p0, java.io.Reader p1, long p2) throws SQLException
	{
		delegate.updateNCharacterStream(p0, p1, p2);
	}

	public void updateNCharacterStream(String p0, java.io.Reader p1) throws SQLException
	{
		delegate.updateNCharacterStream(p0, p1);
	}

	public void updateNCharacterStream(int p0, java.io.Reader p1, long p2) throws SQLException
	{
		delegate.updateNCharacterStream(p0, p1, p2);
	}

	public void updateNCharacterStream(int p0, java.io.Reader p1) throws SQLException
	{
		delegate.updateNCharacterStream(p0, p1);
	}

	public void updateNClob(String p0, java.io.Reader p1, long p2) throws SQLException
	{
		delegate.updateNClob(p0, p1, p2);
	}

	public void updateNClob(String p0, java.io.Reader p1) throws SQLException
	{
		delegate.updateNClob(p0, p1);
	}

	public void updateNClob(String p0, java.sql.NClob p1) throws SQLException
	{
		delegate.updateNClob(p0, p1);
	}

	public void updateNClob(int p0, java.io.Reader p1, long p2) throws SQLException
	{
		delegate.updateNClob(p0, p1, p2);
	}

	public void updateNClob(int p0, java.io.Reader p1) throws SQLException
	{
		delegate.updateNClob(p0, p1);
	}

	public void updateNClob(int p0, java.sql.NClob p1) throws SQLException
	{
		delegate.updateNClob(p0, p1);
	}

	public void updateNString(String p0, String p1) throws SQLException
	{
		delegate.updateNString(p0, p1);
	}

	public void updateNString(int p0, String p1) throws SQLException
	{
		delegate.updateNString(p0, p1);
	}

	public void updateNull(String p0) throws SQLException
	{
		delegate.updateNull(p0);
	}

	public void updateNull(int p0) throws SQLException
	{
		delegate.updateNull(p0);
	}

	public void updateObject(String p0, Object p1, int p2) throws SQLException
	{
		delegate.updateObject(p0, p1, p2);
	}

	public void updateObject(String p0, Object p1) throws SQLException
	{
		delegate.updateObject(p0, p1);
	}

	public void updateObject(int p0, Object p1, int p2) throws SQLException
	{
		delegate.updateObject(p0, p1, p2);
	}

	public void updateObject(int p0, Object p1) throws SQLException
	{
		delegate.updateObject(p0, p1);
	}

	public void updateRef(String p0, java.sql.Ref p1) throws SQLException
	{
		delegate.updateRef(p0, p1);
	}

	public void updateRef(int p0, java.sql.Ref p1) throws SQLException
	{
		delegate.updateRef(p0, p1);
	}

	/**
	 * Writes the pending column updates of the current row to the database. No value kept by this
	 * wrapper changes.
	 */
	public void updateRow() throws SQLException
	{
		delegate.updateRow();
	}

	public void updateRowId(String p0, java.sql.RowId p1) throws SQLException
	{
		delegate.updateRowId(p0, p1);
	}

	public void updateRowId(int p0, java.sql.RowId p1) throws SQLException
	{
		delegate.updateRowId(p0, p1);
	}

	public void updateSQLXML(String p0, java.sql.SQLXML p1) throws SQLException
	{
		delegate.updateSQLXML(p0, p1);
	}

	public void updateSQLXML(int p0, java.sql.SQLXML p1) throws SQLException
	{
		delegate.updateSQLXML(p0, p1);
	}

	public void updateShort(String p0, short p1) throws SQLException
	{
		delegate.updateShort(p0, p1);
	}

	public void updateShort(int p0, short p1) throws SQLException
	{
		delegate.updateShort(p0, p1);
	}

	public void updateString(String p0, String p1) throws SQLException
	{
		delegate.updateString(p0, p1);
	}

	public void updateString(int p0, String p1) throws SQLException
	{
		delegate.updateString(p0, p1);
	}

	public void updateTime(String p0, java.sql.Time p1) throws SQLException
	{
		delegate.updateTime(p0, p1);
	}

	public void updateTime(int p0, java.sql.Time p1) throws SQLException
	{
		delegate.updateTime(p0, p1);
	}

	public void updateTimestamp(String p0, java.sql.Timestamp p1) throws SQLException
	{
		delegate.updateTimestamp(p0, p1);
	}

	public void updateTimestamp(int p0, java.sql.Timestamp p1) throws SQLException
	{
		delegate.updateTimestamp(p0, p1);
	}

	/**
	 * Refers to the last getter called on the wrapped set. Every getter here reads from it, so the
	 * answer matches the getter just used through this wrapper.
	 */
	public boolean wasNull() throws SQLException
	{
		return delegate.wasNull();
	}

}

package com.st.db.dataAccess;

/**
 * An entry of a connection pool (DBManagerPool): the pooled DBConnection, the time it entered
 * the pool or was checked out, and the url, user and password it was opened with. Two entries
 * are equal when they hold the same DBConnection, so the pool finds an entry again by a new one
 * built around the same connection.
 */
public class SharedConnection
{
	/** Time (milliseconds) the entry was made: when the connection was pooled or checked out. */
	public long startTime;

	private DBConnection dbConn;
	private String url;
	private String usr;
	private String pwd;

	public long getStartTime()
	{
		return startTime;
	}

	public void setStartTime(long startTime)
	{
		this.startTime = startTime;
	}

	public DBConnection getDbConn()
	{
		return dbConn;
	}

	public void setDbConn(DBConnection dbConn)
	{
		this.dbConn = dbConn;
	}

	public String getUrl()
	{
		return url;
	}

	public void setUrl(String url)
	{
		this.url = url;
	}

	public String getUsr()
	{
		return usr;
	}

	public void setUsr(String usr)
	{
		this.usr = usr;
	}

	public String getPwd()
	{
		return pwd;
	}

	public void setPwd(String pwd)
	{
		this.pwd = pwd;
	}

	public boolean equals(Object obj)
	{
		if (this == obj) return true;
		if (!(obj instanceof SharedConnection)) return false;
		return dbConn != null && dbConn == ((SharedConnection) obj).dbConn;
	}

	public int hashCode()
	{
		return dbConn == null ? 0 : System.identityHashCode(dbConn);
	}
}

package com.st.automatic.dispatcher;

/**
 * Element dispatcher of the dispatcher XML file: log directory and name, pause of the control process (milliseconds) and the retries to connect.
 * toString writes the element as it stands in the file, so that FrmConfig can write it back.
 */
public class DispatcherElementVo
{
	/** Name of the element in the dispatcher XML file. */
	public static final String TAG = "dispatcher";

	private String logDir;
	private String logName;
	private String timeControlProcess;
	private String maxReintent;

	public String getLogDir()
	{
		return logDir;
	}

	public void setLogDir(String logDir)
	{
		this.logDir = logDir;
	}

	public String getLogName()
	{
		return logName;
	}

	public void setLogName(String logName)
	{
		this.logName = logName;
	}

	public String getTimeControlProcess()
	{
		return timeControlProcess;
	}

	public void setTimeControlProcess(String timeControlProcess)
	{
		this.timeControlProcess = timeControlProcess;
	}

	public String getMaxReintent()
	{
		return maxReintent;
	}

	public void setMaxReintent(String maxReintent)
	{
		this.maxReintent = maxReintent;
	}

	public String toString()
	{
		return "<" + TAG
			+ XMLUtil.attribute("logDir", logDir)
			+ XMLUtil.attribute("logName", logName)
			+ XMLUtil.attribute("timeControlProcess", timeControlProcess)
			+ XMLUtil.attribute("maxReintent", maxReintent)
			+ " />";
	}
}

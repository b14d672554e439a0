package com.st.automatic.dispatcher;

/**
 * Element verifier of the dispatcher XML file (one for each): the verifier class the dispatcher starts as a thread, its process type, whether it is enabled (Y/N), its pause (milliseconds or a time hh:mm:ss), the processes it may run at once and its list of processes.
 * toString writes the element as it stands in the file, so that FrmConfig can write it back.
 */
public class VerifierElementVo
{
	/** Name of the element in the dispatcher XML file. */
	public static final String TAG = "verifier";

	private String verifierClass;
	private String procType;
	private String procEnable;
	private String time;
	private String maxThread;
	private String listProc;

	public String getVerifierClass()
	{
		return verifierClass;
	}

	public void setVerifierClass(String verifierClass)
	{
		this.verifierClass = verifierClass;
	}

	public String getProcType()
	{
		return procType;
	}

	public void setProcType(String procType)
	{
		this.procType = procType;
	}

	public String getProcEnable()
	{
		return procEnable;
	}

	public void setProcEnable(String procEnable)
	{
		this.procEnable = procEnable;
	}

	public String getTime()
	{
		return time;
	}

	public void setTime(String time)
	{
		this.time = time;
	}

	public String getMaxThread()
	{
		return maxThread;
	}

	public void setMaxThread(String maxThread)
	{
		this.maxThread = maxThread;
	}

	public String getListProc()
	{
		return listProc;
	}

	public void setListProc(String listProc)
	{
		this.listProc = listProc;
	}

	public String toString()
	{
		return "<" + TAG
			+ XMLUtil.attribute("verifierClass", verifierClass)
			+ XMLUtil.attribute("procType", procType)
			+ XMLUtil.attribute("procEnable", procEnable)
			+ XMLUtil.attribute("time", time)
			+ XMLUtil.attribute("maxThread", maxThread)
			+ XMLUtil.attribute("listProc", listProc)
			+ " />";
	}
}

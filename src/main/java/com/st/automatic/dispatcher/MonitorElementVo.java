package com.st.automatic.dispatcher;

/**
 * Element monitor of the dispatcher XML file: the lines the monitor's log keeps at most, and how many it deletes when it is full.
 * toString writes the element as it stands in the file, so that FrmConfig can write it back.
 */
public class MonitorElementVo
{
	/** Name of the element in the dispatcher XML file. */
	public static final String TAG = "monitor";

	private String maxLine;
	private String countDel;

	public String getMaxLine()
	{
		return maxLine;
	}

	public void setMaxLine(String maxLine)
	{
		this.maxLine = maxLine;
	}

	public String getCountDel()
	{
		return countDel;
	}

	public void setCountDel(String countDel)
	{
		this.countDel = countDel;
	}

	public String toString()
	{
		return "<" + TAG
			+ XMLUtil.attribute("maxLine", maxLine)
			+ XMLUtil.attribute("countDel", countDel)
			+ " />";
	}
}

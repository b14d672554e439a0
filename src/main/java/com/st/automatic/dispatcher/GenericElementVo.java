package com.st.automatic.dispatcher;

/**
 * Element generic of the dispatcher XML file: host and port of the socket the monitor talks to, host and port of the EJB server.
 * toString writes the element as it stands in the file, so that FrmConfig can write it back.
 */
public class GenericElementVo
{
	/** Name of the element in the dispatcher XML file. */
	public static final String TAG = "generic";

	private String localHostSocket;
	private String portSocket;
	private String localHostEJB;
	private String portEJB;

	public String getLocalHostSocket()
	{
		return localHostSocket;
	}

	public void setLocalHostSocket(String localHostSocket)
	{
		this.localHostSocket = localHostSocket;
	}

	public String getPortSocket()
	{
		return portSocket;
	}

	public void setPortSocket(String portSocket)
	{
		this.portSocket = portSocket;
	}

	public String getLocalHostEJB()
	{
		return localHostEJB;
	}

	public void setLocalHostEJB(String localHostEJB)
	{
		this.localHostEJB = localHostEJB;
	}

	public String getPortEJB()
	{
		return portEJB;
	}

	public void setPortEJB(String portEJB)
	{
		this.portEJB = portEJB;
	}

	public String toString()
	{
		return "<" + TAG
			+ XMLUtil.attribute("localHostSocket", localHostSocket)
			+ XMLUtil.attribute("portSocket", portSocket)
			+ XMLUtil.attribute("localHostEJB", localHostEJB)
			+ XMLUtil.attribute("portEJB", portEJB)
			+ " />";
	}
}

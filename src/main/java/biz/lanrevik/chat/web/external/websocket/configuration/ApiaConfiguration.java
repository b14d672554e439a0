package biz.lanrevik.chat.web.external.websocket.configuration;

import biz.lanrevik.chat.web.external.websocket.ConfigurationInformation;
import biz.lanrevik.chat.web.external.websocket.ConfigurationLabelManager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The application's settings of the external chat: whether it is active, where the chat server
 * listens (server, command and transfer ports), the context path, the labels, the timings of the
 * client, and the chat panels registered by id.
 */
public class ApiaConfiguration
{
	private static final ApiaConfiguration instance = new ApiaConfiguration();

	private final Map<String, ConfigurationInformation> informations = new ConcurrentHashMap<String, ConfigurationInformation>();

	private boolean active;
	private String server;
	private int portCommand;
	private int portTransfer;
	private String context;
	private ConfigurationLabelManager labelManager;
	private int verifiationFrequency;
	private int callbackRefreshTime;
	private int clientMaxTimeInactive;
	private int clientMaxTimeInactiveWarning;

	private ApiaConfiguration()
	{
	}

	public static ApiaConfiguration getInstance()
	{
		return instance;
	}

	/** Registers (or replaces) the settings of a chat panel under its id. */
	public void add(ConfigurationInformation info)
	{
		informations.put(info.getId(), info);
	}

	/** The settings of the chat panel with that id, null if none. */
	public ConfigurationInformation get(String id)
	{
		return id == null ? null : informations.get(id);
	}

	public boolean isActive()
	{
		return active;
	}

	public void setActive(boolean active)
	{
		this.active = active;
	}

	public String getServer()
	{
		return server;
	}

	public void setServer(String server)
	{
		this.server = server;
	}

	public int getPortCommand()
	{
		return portCommand;
	}

	public void setPortCommand(int portCommand)
	{
		this.portCommand = portCommand;
	}

	public int getPortTransfer()
	{
		return portTransfer;
	}

	public void setPortTransfer(int portTransfer)
	{
		this.portTransfer = portTransfer;
	}

	public String getContext()
	{
		return context;
	}

	public void setContext(String context)
	{
		this.context = context;
	}

	public ConfigurationLabelManager getLabelManager()
	{
		return labelManager;
	}

	public void setLabelManager(ConfigurationLabelManager labelManager)
	{
		this.labelManager = labelManager;
	}

	public int getVerifiationFrequency()
	{
		return verifiationFrequency;
	}

	public void setVerifiationFrequency(int verifiationFrequency)
	{
		this.verifiationFrequency = verifiationFrequency;
	}

	public int getCallbackRefreshTime()
	{
		return callbackRefreshTime;
	}

	public void setCallbackRefreshTime(int callbackRefreshTime)
	{
		this.callbackRefreshTime = callbackRefreshTime;
	}

	public int getClientMaxTimeInactive()
	{
		return clientMaxTimeInactive;
	}

	public void setClientMaxTimeInactive(int clientMaxTimeInactive)
	{
		this.clientMaxTimeInactive = clientMaxTimeInactive;
	}

	public int getClientMaxTimeInactiveWarning()
	{
		return clientMaxTimeInactiveWarning;
	}

	public void setClientMaxTimeInactiveWarning(int clientMaxTimeInactiveWarning)
	{
		this.clientMaxTimeInactiveWarning = clientMaxTimeInactiveWarning;
	}
}

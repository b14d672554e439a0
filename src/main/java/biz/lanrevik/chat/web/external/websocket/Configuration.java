package biz.lanrevik.chat.web.external.websocket;

import biz.lanrevik.chat.web.external.websocket.configuration.ApiaConfiguration;

/**
 * The external chat's configuration in force. With useApiaConfiguration the settings (and the
 * labels of the chat pages) are the application's, ApiaConfiguration; apply puts them in force and
 * the external chat runs while they say it is active, shutdown stops it.
 */
public class Configuration
{
	private static final Configuration instance = new Configuration();

	private static volatile boolean apiaConfiguration = false;

	private volatile boolean running = false;

	private Configuration()
	{
	}

	public static Configuration getInstance()
	{
		return instance;
	}

	public static void useApiaConfiguration(boolean use)
	{
		apiaConfiguration = use;
	}

	public static boolean isApiaConfiguration()
	{
		return apiaConfiguration;
	}

	public synchronized void apply()
	{
		running = !apiaConfiguration || ApiaConfiguration.getInstance().isActive();
	}

	public synchronized void shutdown()
	{
		running = false;
	}

	public boolean isRunning()
	{
		return running;
	}
}

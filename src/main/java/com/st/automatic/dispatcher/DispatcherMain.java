package com.st.automatic.dispatcher;

import java.io.File;
import java.net.URL;

/**
 * Opens and closes the scheduler (the Dispatcher thread) inside its host: DispatcherStarter at
 * start-up and shutdown, the scheduler administration, the desktop monitor. It is built with
 * the folder of the dispatcher XML file (dispatcherXMLDir of the settings) or with the file
 * itself. When that folder holds no DISPATCHER_XML_FILE, the file of that name on the class
 * path (the application's default configuration) is read instead.
 */
public class DispatcherMain
{
	/** Name of the dispatcher XML file in its folder and on the class path. */
	public static final String DISPATCHER_XML_FILE = "dispatcher.xml";

	/** The file (or class path URL) the Dispatcher reads its configuration from. */
	public static String dirXmlFileDispatcher = DISPATCHER_XML_FILE;

	/** The file (or class path URL) the monitor reads the configuration from. */
	public static String dirXmlFileMonitor = DISPATCHER_XML_FILE;

	/** The file the monitor's configuration form writes to. */
	public static String pathXmlFileMonitor = DISPATCHER_XML_FILE;

	private Dispatcher dispatcher;

	public DispatcherMain(String xmlDir)
	{
		File file = new File(xmlDir == null ? "." : xmlDir);
		if (file.isDirectory() || !file.getName().toLowerCase().endsWith(".xml"))
		{
			file = new File(file, DISPATCHER_XML_FILE);
		}
		pathXmlFileMonitor = file.getPath();
		String source = file.getPath();
		if (!file.isFile())
		{
			URL resource = DispatcherMain.class.getClassLoader().getResource(DISPATCHER_XML_FILE);
			if (resource != null)
			{
				source = resource.toString();
			}
		}
		dirXmlFileDispatcher = source;
		dirXmlFileMonitor = source;
	}

	/**
	 * Starts the Dispatcher thread in server mode (it does not end the JVM when it stops).
	 * Returns false, starting nothing, when a dispatcher is already active.
	 */
	public boolean openDispatcher()
	{
		if (Dispatcher.getSystemActive())
		{
			return false;
		}
		Dispatcher.fromServer = true;
		Dispatcher.closefromServer = false;
		dispatcher = new Dispatcher();
		dispatcher.setName("SCHEDULER DISPATCHER");
		dispatcher.setDaemon(true);
		dispatcher.start();
		return true;
	}

	/**
	 * Asks the Dispatcher to stop: it leaves its wait loop within three seconds and closes the
	 * control process and the verifiers; the running processes are told to end.
	 */
	public void closeDispatcher()
	{
		Dispatcher.closefromServer = true;
		Dispatcher.setSystemActive(false);
		ControlProcess.updListProcess(null, "E");
	}
}

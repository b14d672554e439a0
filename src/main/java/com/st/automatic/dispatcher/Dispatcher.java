package com.st.automatic.dispatcher;

import biz.lanrevik.sdk.util.CollectionUtil;

import com.talvalor.Parameters;
import com.st.automatic.verifier.GenericVerifier;
import com.st.automatic.verifier.InitVerifierVo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.PriorityQueue;
import java.util.Queue;

import org.w3c.dom.Element;

/**
 * 
 * Clase principal de todo el modelo de Schedule.
 *
 */
public class Dispatcher extends Thread
{
	/**indica que el proceso es forzado desde web*/
	public static boolean fromServer = false;
	/**inidica que el proceso de cerrar viene desde el servidor web*/
	public static boolean closefromServer = false;

	/**
	 * Lower priority values are polled first: priority 1 comes out before priority 5.
	 */
	private static Comparator<FIFOElement> priorityComparator = new Comparator<FIFOElement>() {

		@Override
		public int compare(FIFOElement x, FIFOElement y)
		{
			return x.getPriority() - y.getPriority();
		}
	};


	/** estructura FIFO a la espera de procesos */
	private static Queue<FIFOElement> FIFO = new PriorityQueue<FIFOElement>(7, priorityComparator);

	
	/** Verificador de procesos */
	private static ControlProcess ctrlProc = null;

	/** Indicador Verificador de procesos iniciado */
	private static Boolean ctrlProcStarted = false;

	/**Listas de Verificadores del XML.*/
	private static Collection<GenericVerifier> listVerifiers = new ArrayList<GenericVerifier>();


    /**directorio de log*/
	private static String logDir = "C:/";

	/**nombre de log*/
	private static String logName = "log";

	/**ip local socket*/
	private static String localHostSocket = "";

	/**ip local ejb*/
	private static String localHostEJB = "";

	/**puerto socket*/
	private static int port = 7777;

	/**tiempo sleep  en un hilo*/
	private static long timeSleepControlProcess = 1000;

	/**tiempo reintento para una conexion en segundos*/
	private static long timeReIntentForConnect = 1000; // Tiempo de reinto de inicializar el sistema



	/**
	 * Set by initDispatcher and cleared at its end or through setSystemActive(false). The main
	 * wait loop and getFIFO both depend on it.
	 */
	private static boolean systemActive = false;

	public void run()
	{

		if (fromServer) {
			try {
				// When started from the server, waits 5 seconds before initialising.
				Thread.sleep(5000);
			} catch (Exception ex) {
			}
		}
		



		// Protegemos el arranque de multiples instancias del Dispatcher
		if (systemActive == false)
		{
			initDispatcher();
			LogDispatcher.log("Debug-Close Dispatcher.run().systemActive=" + systemActive, LogDispatcher.LOG_TYPE_DEBUG);
		}
		else
		{
			LogDispatcher.log("Debug-Close Dispatcher.run().systemActive=" + systemActive, LogDispatcher.LOG_TYPE_DEBUG);
		}

		// if from server run then this thread
		// not ends.

		if (fromServer == false) {
			// Outside the server the whole JVM exits once initDispatcher returns, which is only
			// after shutdown.
			System.exit(0);
		}
	}

    public synchronized void initDispatcher() {
		// A fresh queue drops every element left from a previous run.
		FIFO = new PriorityQueue<FIFOElement>(7, priorityComparator);

		systemActive = true;
		LogDispatcher.log(LogDispatcher.MSG_START_DISPATCHER, "com.st.automatic.dispatcher.Dispatcher", LogDispatcher.LOG_TYPE_SOCKET);

		// lectura del XML de configuracion
		LogDispatcher.log(LogDispatcher.MSG_READ_XML, LogDispatcher.LOG_TYPE_SOCKET);

		// referencia al nodo
		Element element = null;
		try
		{
			// On a read failure the error is logged, element stays null and nothing is started.
			element = XMLUtil.loadDocument(DispatcherMain.dirXmlFileDispatcher);
		}
        catch (Exception e)
		{
			LogDispatcher.log("Error Reading:" + e.toString(), LogDispatcher.LOG_TYPE_SOCKET);
		}

		if (element != null)
		{
			// Carga el elemento generic
			loadGenericElement(element);

			// Carga el elemento del dispatcher
			loadDispatcherElement(element);

			try {
				// Verifiers start only after SCHEDULER_WAIT_START_TIME has passed. The control
				// process starts after them.
				Thread.sleep(Parameters.SCHEDULER_WAIT_START_TIME);
			} catch (Throwable e) {
			}

			// Carga los verificadores (inicializadomente los threads de
			// verificaciones)
			startVerifiers(element);

			// Inicia el thread que controla los procesos que se requieren
			// levantar
			startCtrlProcess();

			// chequeo si hay Verificadores validos
			if (listVerifiers == null)
			{
				LogDispatcher.log(LogDispatcher.MSG_NOT_VERIFIERS, LogDispatcher.LOG_TYPE_FILE);
			}
			else
			{
				// El motor va estar en running mientras systemActive!=false.
				try
				{
					// Blocks here, checking every 3 seconds, until systemActive is set false.
					// Shutdown then stops the control process before the verifiers.
					while (getSystemActive())
					{
						// lo hago cada tres segundos
						sleep(3000);
					}
				}
				catch (Exception e)
				{
				}

			}
			// Apagar Control de Proceso
			stopCtrlProcess();

			// Apagar los verificadores
			stopVerifier();

			LogDispatcher.log(LogDispatcher.MSG_CLOSE_DISPATCHER, LogDispatcher.LOG_TYPE_FILE_SOCKET);// ESCRIBIR AL ARCHIVO, y SOCKET

			systemActive = false;
		}

	}

	/**
	 * Metodo para retornar un valor int a partir de una cadena de texto
	 *
	 * @param	propValue	cadena a convertir
	 * @param	defValue	valor retornado si la cadena no es un numero
	 * @return	valor int de la cadena o defValue
	 *
	 * */
	public static synchronized int getInt(String propValue, int defValue)
	{

		int i = 0;
		try
		{
			// A null or non-numeric string falls back to defValue: ("abc", 10) and (null, 10) both
			// give 10.
			i = Integer.parseInt(propValue);
		}
		catch (NumberFormatException ex)
		{
			i = defValue;
		}
		return i;
	}

	private void loadGenericElement(Element element)
	{
		GenericElementVo generic = XMLUtil.getGenericElement(element);

		if (generic != null)
		{
			localHostSocket = generic.getLocalHostSocket();
			// Keeps the current port, 7777 by default, when the configured value is not a number.
			port = getInt(generic.getPortSocket(), port);
			localHostEJB = generic.getLocalHostEJB();
		}
	}

	private void loadDispatcherElement(Element element)
	{
		DispatcherElementVo dispatcher = XMLUtil.getDispatcherElement(element);

		if (dispatcher != null)
		{
			logDir = dispatcher.getLogDir();
			logName = dispatcher.getLogName();

			// Non-numeric values fall back to 10 and 20, not to the field defaults of 1000. For
			// the control process this means a 10 ms sleep.
			timeSleepControlProcess = getInt(dispatcher.getTimeControlProcess(), 10);
			timeReIntentForConnect = getInt(dispatcher.getMaxReintent(), 20);
		}
	}

	private void startCtrlProcess()
	{

		synchronized (ctrlProcStarted)
		{
			// A new control thread is created only if none exists, it was closed, or its thread
			// has ended.
			if ((ctrlProc == null) || (ControlProcess.isActive() == false) || (ctrlProc.isAlive() == false))
			{
				ctrlProc = new ControlProcess(timeSleepControlProcess);
				ctrlProc.setName("ControlProcess");
				LogDispatcher.log(LogDispatcher.MSG_START_CTRLPROC, ctrlProc.getClass().getName(), LogDispatcher.LOG_TYPE_FILE_SOCKET);
				ctrlProc.start();
				ctrlProcStarted = true;
			}
		}
	}

	public static void stopCtrlProcess()
	{

		if (ctrlProc != null)
		{
			// close only sets a flag, so the thread can finish one more pass after this returns.
			ctrlProc.close();
		}

		ctrlProcStarted = false;
		LogDispatcher.log(LogDispatcher.MSG_CLOSE_CTRLPROC, LogDispatcher.LOG_TYPE_FILE_SOCKET);// ESCRIBIR AL ARCHIVO, y SOCKET
	}

	public static void destroyCtrlProcess()
	{

		// Drops the reference so the next start or check always creates a new ControlProcess.
		ctrlProc = null;
		ctrlProcStarted = false;
	}

	/**
	 *
	 * <p>Descripcion:Si el sistema esta activo y el CtrlProc no esta activo,
	 * lo vuelve a iniciar.
	 *
	 */
	public static void checkControlProcess()
	{

		synchronized (ctrlProcStarted)
		{

			// Restarts the control thread only while the dispatcher is marked active.
			if (systemActive == true) {
				if ((ctrlProc == null) || (ControlProcess.isActive() == false) || ctrlProc.isAlive() == false)
				{

					ctrlProc = new ControlProcess(timeSleepControlProcess);
					ctrlProc.setName("ControlProcess");
					LogDispatcher.log(LogDispatcher.MSG_START_CTRLPROC, ctrlProc.getClass().getName(), LogDispatcher.LOG_TYPE_FILE_SOCKET);
					ctrlProc.start();
					ctrlProcStarted = true;
				}

			}
		}

	}

	private void startVerifiers(Element element)
	{

		Collection<?> vers = XMLUtil.getVerifierElement(element);

		if (vers != null)
		{
			Iterator<?> it = vers.iterator();
			while (it.hasNext())
			{
				// peticion
				VerifierElementVo ver = (VerifierElementVo) it.next();
				// Verifica si se quiere inicializar el hilo
				String typeProcess = ver.getProcType();

				// Only entries whose enable flag is "Y" in any case start. A failing entry is
				// logged and skipped without stopping the others.
				if (ver.getProcEnable().equalsIgnoreCase("Y"))
				{
					String pathClass = ver.getVerifierClass();
					try
					{
						LogDispatcher.log(LogDispatcher.replace(LogDispatcher.MSG_START_VERIFIER, pathClass), LogDispatcher.LOG_TYPE_FILE_SOCKET);
						Thread thread = (Thread) Class.forName(pathClass).newInstance();

						String timeToSleep = ver.getTime();

						// Without a configured time the verifier sleep defaults to "1000".
						if (timeToSleep == null)
							timeToSleep = "1000";

						InitVerifierVo init = new InitVerifierVo();
						init.setTimeToSleep(timeToSleep);
						init.setProcessType(typeProcess);
						init.setMaxThreads(ver.getMaxThread());

						((GenericVerifier) thread).setInitDataForProcess(init);

						thread.setName("SCHEDULER VERIFIER: " + pathClass + " - " + typeProcess);

						thread.start();
						// Only verifiers that started are tracked and later closed by
						// stopVerifier.
						listVerifiers.add((GenericVerifier) thread);

					}
					catch (Exception e)
					{
						LogDispatcher.log(e.toString(), LogDispatcher.LOG_TYPE_FILE_SOCKET);// ESCRIBIR AL ARCHIVO, y SOCKET
					}
				}
				else
				{
					LogDispatcher.log(LogDispatcher.replace(LogDispatcher.MSG_VERIFIER_DISABLED, typeProcess), LogDispatcher.LOG_TYPE_FILE_SOCKET);
				}
			}
		}
	}

	/**
	 * Apaga todos los verificadores
	 */
	public static void stopVerifier()
	{

		GenericVerifier verifier = null;

		if (CollectionUtil.notEmpty(listVerifiers))
		{
			Iterator<?> it = listVerifiers.iterator();

			while (it.hasNext())
			{
				verifier = (GenericVerifier) it.next();
				LogDispatcher.log(LogDispatcher.MSG_CLOSE_VERIFIER, verifier.getClass().getName(), LogDispatcher.LOG_TYPE_FILE_SOCKET);// ESCRIBIR AL ARCHIVO, y
																																			// SOCKET
				verifier.close();
			}
		}
		// The list is always replaced, so a later start begins empty.
		listVerifiers = new ArrayList<GenericVerifier>();
	}

	public static int getPort()
	{
		return port;
	}

    public static String getLogDir() {
        return logDir;
    }

    public static void setLogDir(String logDir) {
        Dispatcher.logDir = logDir;
    }

    public static String getLogName() {
        return logName;
    }

    public static void setLogName(String logName) {
        Dispatcher.logName = logName;
    }

    public static boolean getSystemActive() {
        return Dispatcher.systemActive;
    }

    public static void setSystemActive(boolean systemActive) {
        Dispatcher.systemActive = systemActive;
    }

    public static FIFOElement getFIFO() {
		 // Returns null while the dispatcher is inactive, so ControlProcess starts nothing then.
		 if(!systemActive){
			 return null;
		 }
		synchronized (FIFO)
		{
			if (FIFO != null && FIFO.size() > 0){
				return FIFO.poll();
			}
			return null;
		}
	}

	public static void deleteFIFO(FIFOElement element)
	{
		synchronized (FIFO)
		{
			if (FIFO.size() > 0)
				FIFO.remove(element);
		}
	}

	public synchronized static void insertFIFO(FIFOElement element)
	{
		synchronized (FIFO)
		{
			// An element already waiting is not added again and keeps its time. A re-queued one
			// gets a new addedAt.
			if (FIFO.contains(element) == false)
			{
				element.setAddedAt( System.currentTimeMillis() );
				FIFO.add(element);
			}
		}
	}
	
	/**
	 * True only while a control process exists and at least one started process is still listed.
	 */
	public static boolean hasRunningTasks(){
		if (ctrlProc == null){
			return false;
		}
		else {
			return ControlProcess.getListProcessesAmount()>0;
		}
	}
	
	public static Collection<FIFOElement> getFIFOListInfo(){
		// Returns copies, so edits do not touch the queue; objectSource and verifier are still
		// shared references. The order is the queue's iteration order, not priority order.
		Collection<FIFOElement> l = new ArrayList<FIFOElement>();
		synchronized (FIFO){
			if (FIFO != null && FIFO.size() > 0){
				for (FIFOElement e : FIFO) {
					// copia de cada elemento en espera
					FIFOElement ne = new FIFOElement();
					ne.setAddedAt( e.getAddedAt() );
					ne.setClassName( e.getClassName() );
					ne.setMaxThread( e.getMaxThread() );
					ne.setObjectSource( e.getObjectSource() );
					ne.setProcType( e.getProcType() );
					ne.setVerifier( e.getVerifier() );
					l.add( ne );
				}
				
			}
		}
		return l;
	}

}

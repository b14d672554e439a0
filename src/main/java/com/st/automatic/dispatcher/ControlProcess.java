/*
 * A scheduler thread that starts queued processes. Each cycle it sleeps, polls the next element
 * from Dispatcher's priority queue, and counts the running GenericProcess instances that share
 * that element's verifier. If the count is below the element's thread limit, it creates and starts
 * a new instance of the element's class; otherwise it puts the element back in the queue. The
 * static process list and active flag are shared with updListProcess, which adds, removes or shuts
 * down the processes.
 */
package com.st.automatic.dispatcher;

import com.talvalor.vo.SchBusClaActivityVo;
import com.st.automatic.processes.GenericProcess;

import java.util.ArrayList;
import java.util.Collection;

/**
 * 
 * Esta Clase es la que regula la creacion de threads de procesos habilitados.
 *
 */

public class ControlProcess extends Thread {
	/**estado svc*/
	private static boolean active = true;
	/**
	 * run replaces this list when it starts. Reads and writes lock on ControlProcess.class,
	 * through the counting block and the synchronized static updListProcess.
	 */
	private static Collection<GenericProcess> listProcesses = new ArrayList<GenericProcess>();
	private static long timeSleep = 1000;
	private final static long MAX_WAIT_TIME=300000l;
	public static Collection<GenericProcess> getListProcesses(){
		return listProcesses;
	}
	/**
	 * timeSleep is static, so each new ControlProcess changes the interval for every instance.
	 */
	public ControlProcess(long timeSleep) {
		this.timeSleep = timeSleep;
	}
	public static boolean isActive(){
		return active;
	}
	public void run(){
		try {
			active = true;
			listProcesses = new ArrayList<GenericProcess>();
			int i=0;
			while (active) {
				sleep(this.timeSleep);
				long now=System.currentTimeMillis();
				FIFOElement element = Dispatcher.getFIFO();
				if (element != null){
					int noProcessExisted =0;
					synchronized (ControlProcess.class) {
					if(!listProcesses.isEmpty()){
						for (GenericProcess genericProcess : listProcesses) {
							// Example: with maxThread 2 and two listed processes whose verifier
							// equals the element's, the count is 2. Since 2 > 2 is false, the
							// element is queued again.
							if(genericProcess!=null&&genericProcess.getVerifier()!=null&&genericProcess.getVerifier().equals(element.getVerifier())){
								noProcessExisted++;
							}
						}
					}
					}
					
					if (element.getMaxThread()>noProcessExisted){
						Dispatcher.deleteFIFO(element);
						LogDispatcher.log(LogDispatcher.replace(LogDispatcher.MSG_START_PROCESS, element.getClassName()), LogDispatcher.LOG_TYPE_FILE_SOCKET);
						
						String className = element.getClassName();
						String schName = className;
						
						if(element.getObjectSource() instanceof SchBusClaActivityVo){
							schName = ((SchBusClaActivityVo)element.getObjectSource()).getSchName();
						}
						
						Thread thread = (Thread) Class.forName(className).newInstance();
						// The process is registered before it starts, so the next count already
						// includes it.
						updListProcess((GenericProcess)thread, "I");
						thread.setName("SCHEDULER - Generic Process - "+schName);
						
						if(thread instanceof GenericProcess){
							((GenericProcess)thread).setMaxThreads(element.getMaxThread());		
							((GenericProcess)thread).setObjectSource(element.getObjectSource());
							((GenericProcess)thread).setVerifier(element.getVerifier());
						}
						
						thread.start();
						
					} else Dispatcher.insertFIFO(element);
				}
			}
		} catch (Exception e) {
			LogDispatcher.log(e.toString(), LogDispatcher.LOG_TYPE_FILE_SOCKET);
		}
	}
	
	/**
	 * Only the flag is cleared, so the loop exits after the current sleep and poll finish.
	 */
	public void close(){
		active = false;
	}
	
	/**
	 * Metodo para actualizar 
	 * 
	 * @param genericProcess proceso sobre el que se opera
	 * @param operation indica que se debe hacer con ese objeto en la coleccion.
	 */
	@SuppressWarnings("unused")
	public synchronized static void updListProcess(GenericProcess genericProcess, String operation){
		// "I" adds, "D" removes, and "E" stops every process and empties the list. Any other
		// string does nothing.
		if (operation.equals("I")) {
			listProcesses.add(genericProcess);
		}
		else if (operation.equals("D")) {
			if(listProcesses!=null&&!listProcesses.isEmpty()){
				listProcesses.remove(genericProcess);
			}
		}
		else if (operation.equals("E")) { // cerrar todo los procesos
			if(!listProcesses.isEmpty()){
				
				Collection<GenericProcess> activas = null;
				/**
				 * Cerrar todos los thread 
				 */
					for (GenericProcess element : listProcesses)
					{
						try
						{
							if (element != null)
							{
								// This only clears the process's active flag, so each process
								// stops when it next checks the flag.
								element.active = false;
								LogDispatcher.log(LogDispatcher.replace(LogDispatcher.MSG_CLOSE_PROCESS, element.getName()), LogDispatcher.LOG_TYPE_FILE_SOCKET);
							}
							
						}
						catch (Exception e)
						{
							LogDispatcher.log(e.toString(), LogDispatcher.LOG_TYPE_FILE_SOCKET);
						}
					}
			}
			listProcesses = new ArrayList<GenericProcess>();
		}
		
		
		

	}
	
	
	
	/**
	 * Returns 0 when the list is null instead of throwing.
	 */
	public static int getListProcessesAmount(){
		if (listProcesses == null){
			return 0;			
		}
		return listProcesses.size();
	}

	
}

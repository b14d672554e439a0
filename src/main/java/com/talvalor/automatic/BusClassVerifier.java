package com.talvalor.automatic;

import com.tortezo.core.CoreFacade;
import com.tortezo.execution.ExecutionFacade;
import com.talvalor.Configuration;
import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.controller.ThreadData;
import com.talvalor.dao.SchBusClaActivityDAO;
import com.talvalor.dataAccess.DBManagerUtil;
import com.talvalor.vo.SchBusClaActivityVo;
import com.st.automatic.dispatcher.Dispatcher;
import com.st.automatic.dispatcher.FIFOElement;
import com.st.automatic.dispatcher.LogDispatcher;
import com.st.automatic.verifier.GenericVerifier;
import com.st.automatic.verifier.InitVerifierVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;

import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;

/**
 * Polls the scheduled business classes in a loop, decides which ones are due, and queues them on
 * the dispatcher.
 */
public class BusClassVerifier extends GenericVerifier {

	//variables for running verifier
	private boolean running			= false;         //this is used to stop the verifier
	private String sleepTime		= null;
	/**
	 * Static, so it is shared by every verifier in the JVM. The finally block of the first loop
	 * pass clears it, and after that "at_start" schedules are never dispatched again.
	 */
	private static boolean firstRun = true;
	
	/**
	 * Constructor
	 */	
	public BusClassVerifier() {
	}
	
	/**
	 * @see GenericVerifier#setInitDataForProcess(InitVerifierVo)
	 * @see com.st.automatic.verifier.GenericVerifier#setInitDataForProcess(com.st.automatic.verifier.InitVerifierVo)
	 * 
	 */		
	public void setInitDataForProcess(InitVerifierVo initVerifierVo) {
		running = true;
		initVerifierVo.getProcessType();
		sleepTime= initVerifierVo.getTimeToSleep();
		maxThreads = initVerifierVo.getMaxThreads();
	}
	

	/**
	 * 
	 * Method for obtaining the Collection of SchBusClaActivityVo of the work widget scheduled.
	 * @return Collection  containing SchBusClaActivityVo
	 */
	private Collection<SchBusClaActivityVo> loadScheduledClasses() {
		Collection<SchBusClaActivityVo> classesCollection = null;
		try {
			classesCollection = CoreFacade.getInstance().getScheduledClasses(null,null,true);
		} catch (DogmaException e) {
			LogDispatcher.log("BusClassVerifier - Exception: %", e.toString(), LogDispatcher.LOG_TYPE_FILE_SOCKET);
		}
		return classesCollection;		
	}
	
	/**
	 * @see GenericVerifier#run()
	 * @see com.st.automatic.verifier.GenericVerifier#run()
	 */		
	public void run() {
		
		Collection scheduledClasses = null;
		
		// The loop stops when close() clears running, when parameters did not load, or after a
		// NullPointerException.
		while (running && com.talvalor.Parameters.PARAMETERS_LOADED_CORRECTLY) {		
			try{
				if(com.talvalor.InactivityPeriod.getInstance().isActive()){
					
					//se carga la configuracion del motor de dogma
					UserData userData=new UserData();
					userData.setUserId("busClass");
					// Work done further down on this thread runs under the "busClass" user.
					ThreadData.set("uData", userData);
					
					if(com.talvalor.InactivityPeriod.getInstance().isActive()){
						// Loads every scheduled class
						scheduledClasses = loadScheduledClasses();
						
						// For each scheduled class it is decided if it must be executed or not
						if (scheduledClasses != null) {
							Iterator iter = scheduledClasses.iterator(); 
							while (iter.hasNext()) { 
								SchBusClaActivityVo schBusClaActivityVo = (SchBusClaActivityVo)iter.next();
								String periodicity = schBusClaActivityVo.getPeriodicity();
								// If the schedule is not a global widget one, and it is not periodicity one, it is executed
								if (schBusClaActivityVo.getFlagGlobalWidgetSchExec() == false && !SchBusClaActivityVo.PERIODICITY_AFTER_SCHEDULER.equals(periodicity) && !SchBusClaActivityVo.PERIODICITY_MANUALLY.equals(periodicity)) {
									prepareForExecution(schBusClaActivityVo, Integer.valueOf(Parameters.SCHEDULER_MAX_THREADS));
								}
							}
						}
					}
				}
			} catch (Exception e) {
				LogDispatcher.log(e.toString(), LogDispatcher.LOG_TYPE_SOCKET);
				e.printStackTrace();
				// Only a NullPointerException stops the verifier. Any other exception is logged,
				// and the next pass runs after the sleep.
				if (e.getClass().getName().equals("java.lang.NullPointerException")) {
					running = false;
				}
			}
			finally{	
				firstRun = false;
				// A null or non-numeric sleep time throws, and the exception is swallowed. The
				// loop then starts its next pass with no pause.
				try { sleep(Integer.parseInt(sleepTime)); } catch(Exception e) {}
			}		
		}
	}	
	
	
	
	/**
	 * 
	 * @param schBusClaActivityVo
	 * @param maxThread
	 */
	protected static void prepareForExecution(SchBusClaActivityVo schBusClaActivityVo, Integer maxThread) {
		// Always queues a due schedule. The returned flag is discarded.
		prepareForExecution(schBusClaActivityVo, maxThread, true);
	}
		
	
	/**
	 * 
	 * @param schBusClaActivityVo
	 * @param maxThread
	 */
	protected static boolean prepareForExecution(SchBusClaActivityVo schBusClaActivityVo, Integer maxThread, boolean dispatch) {
		boolean runned = false;
		
		boolean run = true;
		String periodicity = null;
		GregorianCalendar lastExecution = null;
		GregorianCalendar nextExecution = null;
		Date dateLastExecution = null;
		Date actualDate = new Date();
		
		
		// The periodicity type of the selected scheduler is loaded
		periodicity = schBusClaActivityVo.getPeriodicity();
		
		lastExecution = new GregorianCalendar ();
		dateLastExecution = schBusClaActivityVo.getLastExecution();
		
		if(dateLastExecution==null){
			// With no last execution, this keeps the current month, day and time but sets the year
			// to 2000. It then lies before any realistic first execution.
			lastExecution.set (Calendar.YEAR, 2000);
		}else{
			lastExecution.setTime (dateLastExecution);
		}
		
		// If first execution is null, it is updated with the actual date
		if (schBusClaActivityVo.getFirstExecution() == null) {
			// This is written onto the VO. Because Date.before is strict, a first execution of
			// exactly now does not block the run.
			schBusClaActivityVo.setFirstExecution(actualDate);
		}								
		
		// First is checked if we can already run, depending on the first execution date
		if (actualDate.before(schBusClaActivityVo.getFirstExecution())){
			run = false;
		}
		else {
			// After checking the first execution date, if there is an end execution date, it is checked
			if (schBusClaActivityVo.getEndExecution() != null){
				if (actualDate.after(schBusClaActivityVo.getEndExecution())){
					run = false;
				}
			}
		}
		
		// If at this point the value of flag run is true, it means that the can run depending on the 
		// first execution date and the end execution date
		if (run) {	
			// One shot widget
			if(SchBusClaActivityVo.PERIODICITY_AT_START.equals(periodicity)){								
				// In distributed mode, a schedule bound to another node is skipped. A null or
				// empty node name runs on any node.
				if(firstRun){							
					if(Parameters.SCHED_DISTRIBUTED){ //Distributed scheduling activated
						if(schBusClaActivityVo.getNodeName()!= null && !"".equals(schBusClaActivityVo.getNodeName()) 
								&& !schBusClaActivityVo.getNodeName().equals(Configuration.NODE_NAME)){
							run = false;
							return false;
						}
					}
					
					schBusClaActivityVo.setLastExecution(actualDate);
					runClass(schBusClaActivityVo, maxThread);
				}
				run = false;
				return runned;
			} else if (SchBusClaActivityVo.PERIODICITY_ONCE.equals(periodicity)) {
				// "once" needs the current time strictly after the first execution and no last
				// execution yet. Equal times do not run.
				if (actualDate.after(schBusClaActivityVo.getFirstExecution()) && schBusClaActivityVo.getLastExecution() != null){
					run = false;
				}
				else {
					if (actualDate.after(schBusClaActivityVo.getFirstExecution()) && schBusClaActivityVo.getLastExecution() == null){
						runClass(schBusClaActivityVo, maxThread);
						run = false;	
					}
				}
				return runned;					
			} else if (SchBusClaActivityVo.PERIODICITY_AFTER_SCHEDULER.equals(periodicity)) {
				if (actualDate.after(schBusClaActivityVo.getFirstExecution())) {
					runClass(schBusClaActivityVo, maxThread);
					run = false;	
				}
				return runned;
			} else {				
				//Hour Range en el que se puede ejecutara un scheduler.
				if(schBusClaActivityVo.getSchRunStartHour() != null && schBusClaActivityVo.getSchRunEndHour() != null){
					String[] startTime = schBusClaActivityVo.getSchRunStartHour().split(":");
					String[] endTime = schBusClaActivityVo.getSchRunEndHour().split(":");
					
					Calendar today = Calendar.getInstance();
					Calendar startRangeDay = Calendar.getInstance();
					Calendar endRangeDay = Calendar.getInstance();
					
					startRangeDay.set(startRangeDay.get(Calendar.YEAR),startRangeDay.get(Calendar.MONTH),startRangeDay.get(Calendar.DATE),Integer.valueOf(startTime[0]), Integer.valueOf(startTime[1]));
					endRangeDay.set(endRangeDay.get(Calendar.YEAR),endRangeDay.get(Calendar.MONTH),endRangeDay.get(Calendar.DATE),Integer.valueOf(endTime[0]), Integer.valueOf(endTime[1]));
					
					
					// If the start hour is greater than the end hour, the window spans midnight.
					// For 22:00–06:00, only times strictly between 06:00 and 22:00 are skipped. So
					// 23:00 and 03:00 both run, and 12:00 does not.
					if(Integer.valueOf(startTime[0]).intValue()<=Integer.valueOf(endTime[0]).intValue()){//ejecuto en el mismo dia
						if(today.compareTo(startRangeDay)<0 || today.compareTo(endRangeDay)>0){
							return false;
						}
					}else{//ejecuto el dia siguiente
						if(today.compareTo(startRangeDay)<0 && today.compareTo(endRangeDay)>0){
							return false;
						}
					}
				}
				
				
				// A stored next execution takes precedence. Otherwise it is derived from the first
				// and last execution, and a null result means now.
				if(schBusClaActivityVo.getNextExecution()!=null){
					nextExecution  = new GregorianCalendar ();
					nextExecution.setTime(schBusClaActivityVo.getNextExecution());
				}
				
				if(nextExecution==null){
					Date date = null;
					
					try {
						date = ExecutionFacade.getInstance().getNextExecutionDate(schBusClaActivityVo.getFirstExecution(),lastExecution.getTime(), periodicity);			
						
						nextExecution = new GregorianCalendar ();
						if(date!=null)
							nextExecution.setTime(date);
						else
							nextExecution.setTime(actualDate);
					} catch (Exception e) {
						LogDispatcher.log(e.toString(), LogDispatcher.LOG_TYPE_SOCKET);
						e.printStackTrace();
						return false;
					}
				}
				
				
				// At this point we must know if we can execute now or not. This depends on the basic values
				// and depending on the periodicity type
				if(SchBusClaActivityVo.PERIODICITY_ALWAYS_ACTIVE.equals(periodicity) || actualDate.after(nextExecution.getTime())){
					//se calcula la proxima fecha de ejeuciom ya q pudo cambiar la periodicidad						
					GregorianCalendar actualCal = new GregorianCalendar ();
					actualCal.setTime(actualDate);
					
					Date date = null;
					try {
						// The next execution is recomputed from now. When no date comes back, the
						// old next execution is kept. Status -2 is then set and the schedule is
						// not dispatched, except always_active, which never has a next date.
						date = ExecutionFacade.getInstance().getNextExecutionDate(schBusClaActivityVo.getFirstExecution(),actualCal.getTime(), periodicity);
						if(date!=null){
							nextExecution.setTime(date);
						}
						else if(!SchBusClaActivityVo.PERIODICITY_ALWAYS_ACTIVE.equals(periodicity)){
							schBusClaActivityVo.setSchActStatus(SchBusClaActivityVo.STATUS_ERROR_DISABLED);
							LogDispatcher.log("Error calculating nextExecutionDate for scheduler "+ schBusClaActivityVo.getSchName() +". Scheduler disabled.",  LogDispatcher.LOG_TYPE_SOCKET);
							return false;
						}
						
					} catch (Exception e) {
						LogDispatcher.log(e.toString(), LogDispatcher.LOG_TYPE_SOCKET);
						e.printStackTrace();
						return false;
					}
					
					
					run = true; 
					//se agrega 5 minutos para que no pierda los q se ejecutan cada hora
					if (SchBusClaActivityVo.PERIODICITY_EVERY_DAY.equals(periodicity) 
							|| SchBusClaActivityVo.PERIODICITY_EVERY_WEEK.equals(periodicity) 
							|| SchBusClaActivityVo.PERIODICITY_EVERY_MONTH.equals(periodicity) 
							|| SchBusClaActivityVo.PERIODICITY_EVERY_YEAR.equals(periodicity)) {
						int hour = nextExecution.get(Calendar.HOUR_OF_DAY);
						int minute=nextExecution.get(Calendar.MINUTE);
						//hay q extamarme un poco de todos estos calendar y sus metodos, 
						//pero bueno para probar y ver que anda esto dejo hasta ahora asi
						GregorianCalendar actualCal2 = new GregorianCalendar ();
						actualCal2.setTime(actualDate);
						
						int nextHour=actualCal2.get(Calendar.HOUR_OF_DAY);
						int nextMinute=actualCal2.get(Calendar.MINUTE);
						
						int wakeTime = hour * 100 + minute;
						int nexTime = nextHour * 100 + nextMinute;
						
						wakeTime = wakeTime + 5;
						
						if(nexTime >= wakeTime ){
							run = false;
						}
					}
					
					
					
					// Set before dispatch, because executeClass copies this value into the row it
					// reads back.
					schBusClaActivityVo.setNextExecution(nextExecution.getTime());
					
					if (run && dispatch) { //run schedule 
						runClass(schBusClaActivityVo, maxThread);
					}
					runned = run;
				}
				return runned;
			}      	
			
		}
		
		return runned;
	
	}
	

	
	
	/**
	 * 
	 * @param schBusClaActivityVo
	 * @param maxThread
	 */
	private static void runClass(final SchBusClaActivityVo schBusClaActivityVo, final Integer maxThread) {
		executeClass(schBusClaActivityVo, maxThread, true);
	}
	
	
	/**
	 * 
	 * @param schBusClaActivityVo
	 * @param maxThread
	 * @param async
	 */
	protected static void executeClass(SchBusClaActivityVo schBusClaActivityVo, Integer maxThread, boolean async) {
		// Locks the schedule row, then re-reads it. This keeps two dispatchers from both starting
		// the same schedule.
		DBConnection conn = null;		
		
		try {
			conn = DBManagerUtil.getApiaConnection();
			SchBusClaActivityDAO.getInstance().blockSchBusClaActivityVo(conn, schBusClaActivityVo.getSchBusClaId(), schBusClaActivityVo.getEnvId());
			SchBusClaActivityVo schBusClaActivityVoTmp = SchBusClaActivityDAO.getInstance().getSchBusClaActivityVo(conn, schBusClaActivityVo.getSchBusClaId(), schBusClaActivityVo.getEnvId());
			schBusClaActivityVoTmp.setNextExecution(schBusClaActivityVo.getNextExecution());
			
			// The status check uses the freshly read row, not the caller's VO. Statuses -2, -1, 5
			// and 1 are not dispatched. Status 5 is written just below, so a running schedule is
			// not queued twice.
			if (schBusClaActivityVoTmp.getSchActStatus().intValue() != SchBusClaActivityVo.STATUS_ERROR_DISABLED && 
					schBusClaActivityVoTmp.getSchActStatus().intValue() != SchBusClaActivityVo.STATUS_DISABLED &&
					schBusClaActivityVoTmp.getSchActStatus().intValue() != SchBusClaActivityVo.STATUS_FOR_EXECUTION &&
					schBusClaActivityVoTmp.getSchActStatus().intValue() != SchBusClaActivityVo.STATUS_IN_EXECUTION) {
				try{	
				    
					schBusClaActivityVo.setRegDate(new Date());
					schBusClaActivityVo.setRegUser("busClass");
				    schBusClaActivityVo.setEntitySyncType(3);
					schBusClaActivityVo.setSchActStatus(SchBusClaActivityVo.STATUS_FOR_EXECUTION);
					schBusClaActivityVo.setExecuteOk("1");
					// The caller's VO is written, not the re-read copy.
					SchBusClaActivityDAO.getInstance().synchronizeDB(conn, schBusClaActivityVo, "busClass");
					
					FIFOElement e = dispatchBusClass(schBusClaActivityVo, maxThread, async);
					
					// Committed after queuing. A synchronous run executes only once the status
					// write is committed.
					DBManagerUtil.commit(conn);
					
					// Si es una ejecución Síncrona, se llama al execute de la clase que dispatcheó
					if (!async) {
						BusClassProcess.executeSchedulerSync(e);
					}
				} catch (Exception e) {
					// On failure, executeOk "0" is written on the same connection, without a
					// commit in this path.
					schBusClaActivityVo.setExecuteOk("0");
					SchBusClaActivityDAO.getInstance().synchronizeDB(conn, schBusClaActivityVo, "busClass");
				}						
			}
		} catch (DAOException e) {
			LogDispatcher.log("BusClassVerifier - DAOException: %", e.toString(), LogDispatcher.LOG_TYPE_FILE_SOCKET);
			try {
				DBManagerUtil.rollback(conn);
			} catch (DogmaException e1) {
				LogDispatcher.log("BusClassVerifier - DogmaException: %", e1.toString(), LogDispatcher.LOG_TYPE_FILE_SOCKET);
			}
			e.printStackTrace();
		} catch (DogmaException e) {
			LogDispatcher.log("BusClassVerifier - DogmaException: %", e.toString(), LogDispatcher.LOG_TYPE_FILE_SOCKET);
			e.printStackTrace();
		} catch (Exception e) {
			LogDispatcher.log("BusClassVerifier - Exception: %", e.toString(), LogDispatcher.LOG_TYPE_FILE_SOCKET);
			e.printStackTrace();
		} finally {
			DBManagerUtil.close(conn);
		}
	}
	
	
	
	
	
	
	/**
     * 
     * @param sbca
     * @param maxThread
     */
    public static void dispatchBusClass(SchBusClaActivityVo sbca, Integer maxThread) {
        // Always inserts into the dispatcher queue.
        dispatchBusClass(sbca, maxThread, true);
    }
    
    
    
    
    /**
     * 
     * @param sbca
     * @param maxThread
     */
    public static FIFOElement dispatchBusClass(SchBusClaActivityVo sbca, Integer maxThread, boolean insert) {
        // A null thread limit defaults to 10.
        if (maxThread == null) {
            maxThread=10;
        }
        
        FIFOElement element = new FIFOElement();
        element.setClassName("com.talvalor.automatic.BusClassProcess");
        element.setVerifier("com.talvalor.automatic.BusClassVerifier");
        element.setMaxThread(maxThread.intValue());
        element.setObjectSource(sbca);
        
        // A null priority is defaulted to 1000 on the VO itself, so the default stays with the
        // object after this call.
        if (sbca.getSchBusClaPriority() == null) {
        	sbca.setSchBusClaPriority(1000);
        }
        element.setPriority((sbca.getSchBusClaPriority() != null ? sbca.getSchBusClaPriority().intValue() : 1000));
		
        // With insert false, the element is only built and returned. The synchronous path in
        // executeClass uses this.
        if (insert) {
        	Dispatcher.insertFIFO(element);
        }
        return element;
    }
    
	
	/**
	 * @see GenericVerifier#close()
	 * @see com.st.automatic.verifier.GenericVerifier#close()
	 */		
	public void close() {
		// The loop notices this only at its next condition check, which comes after the current
		// pass and sleep.
		running = false;
		ExecutionFacade.getInstance().initSchedulers(); //para quitar todos los schedulers del heap
	}
}

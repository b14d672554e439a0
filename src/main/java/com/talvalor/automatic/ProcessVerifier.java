/*
 * Polls for process instances whose warning or overdue alert is due and queues each one as a
 * ProcessProcess job. setInitDataForProcess must run first, because it sets the running flag that
 * the run loop checks and the sleep setting it uses. Each round of the loop waits, either a number
 * of milliseconds or until a clock time and then every 21600000 ms. It then calls verifyProcesses,
 * which reads the candidates, decides their alert flags and hands flagged ones to dispatchProcess.
 * close stops the loop.
 */
package com.talvalor.automatic;

import com.talvalor.Configuration;
import com.talvalor.DogmaException;
import com.talvalor.InactivityPeriod;
import com.talvalor.Parameters;
import com.talvalor.dao.ProcessVerifierDAO;
import com.talvalor.dataAccess.DBManagerUtil;
import com.talvalor.vo.custom.ProcessVerifierVo;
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
import java.util.Iterator;

public class ProcessVerifier extends GenericVerifier {
	
	private boolean running = false;
	/**
	 * Either a millisecond count or a zero-padded HH:mm:ss clock time; run replaces a clock time
	 * with a fixed interval after its first match.
	 */
	private String sleepInterval = "1000";

	/**
	 * Retrieves the assigned data for the verifier
	 */
	public void setInitDataForProcess(InitVerifierVo initVerifierVo) {
		this.running = true;
		initVerifierVo.getProcessType();		
		// A blank time-to-sleep stores the default interval. Otherwise the raw string is kept: either
		// milliseconds or an hh:mm:ss time.
		if ("".equals(initVerifierVo.getTimeToSleep().trim())) {
			this.sleepInterval = "1000";
		} else {
			this.sleepInterval = initVerifierVo.getTimeToSleep();
		}
		// Null is allowed here; dispatchProcess replaces it with 10 on first use.
		this.maxThreads = initVerifierVo.getMaxThreads();
	}

	/**
	 * Periodically checks the processes whose alerts are due and dispatches them.
	 */
    public void run() {    	
    	while (this.running && Parameters.PARAMETERS_LOADED_CORRECTLY) {
	    	try {

				String interval = null;
				// a value like hh:mm:ss waits until that time, then checks every 6 hours
				if (sleepInterval.indexOf(":") > 0) {
					// Rebuilds the current time every 100 ms until its string equals sleepInterval
					// exactly, so the setting must be zero-padded: at 9:05:03 the loop compares
					// "09:05:03", and a setting of "9:05:03" would never match.
					while (!sleepInterval.equals(interval)) {
						Date date = new Date();
						Calendar calendario = Calendar.getInstance();
						calendario.setTime(date);
						String horas = Integer.valueOf(calendario.get(Calendar.HOUR_OF_DAY)).toString();
						String minutos = Integer.valueOf(calendario.get(Calendar.MINUTE)).toString();
						String segundos = Integer.valueOf(calendario.get(Calendar.SECOND)).toString();
						if (horas.trim().length() < 2) horas = "0" + horas;
						if (minutos.trim().length() < 2) minutos = "0" + minutos;
						if (segundos.trim().length() < 2) segundos = "0" + segundos;
						interval = horas + ":" + minutos + ":" + segundos;
						this.sleep(100);
					}
					sleepInterval = "21600000";
				} else {
	    			sleep(Long.parseLong(sleepInterval));    				
				}    			
	    		verifyProcesses(); 
	    	} catch (Exception e) {
	    		// Exceptions are logged and the loop goes on, so one failed round does not stop
	    		// the verifier.
	    		LogDispatcher.log(e.toString(), LogDispatcher.LOG_TYPE_SOCKET);	    		
			}
    	}		
    }
    
    private void verifyProcesses() {
		DBConnection connection = null;
		try {
			// Both checks return before any connection is opened, skipping this round.
			if (!Configuration.isVerifiersActive()) {
				return;
			}
			if (!InactivityPeriod.getInstance().isActive()) {
				return;
			}			
			connection = DBManagerUtil.getApiaConnection();
			Collection coll = ProcessVerifierDAO.getInstance().getProcessToVerifier(connection);
			Iterator it = coll.iterator();
			while (it.hasNext()) {
				ProcessVerifierVo processVo = (ProcessVerifierVo)it.next();
								
				processVo.setSendAlertWarning(false);
				processVo.setSendAlertOverdue(false);
			  	// A warning is sent when the alert date has passed and no warning marker is
			  	// stored, or when the marker is 0. For example, an alert date of yesterday with a
			  	// null marker sets the flag, while a marker of 1 leaves it false whatever the
			  	// date.
			  	if ((processVo.getProInstAlertDate() != null) && (processVo.getProInstAlertWarn() == null)) {	  		
			  		if (processVo.getProInstAlertDate().before(new Date())) {
				  		processVo.setSendAlertWarning(true);		  			
			  		}
			  	} else if ((processVo.getProInstAlertWarn() != null) && (processVo.getProInstAlertWarn().intValue() == 0)) {	  	
			  		processVo.setSendAlertWarning(true);		  					  		
			  	}			  	
			  	// The overdue flag follows the same rule, using the overdue date and its own
			  	// marker.
			  	if ((processVo.getProInstOverdueDate() != null) && (processVo.getProInstAlertOver() == null)) {	  	
			  		if (processVo.getProInstOverdueDate().before(new Date())) {
			  			processVo.setSendAlertOverdue(true);			  			
			  		}	  		
			  	} else if ((processVo.getProInstAlertOver() != null) && (processVo.getProInstAlertOver().intValue() == 0)) {	  	
					processVo.setSendAlertOverdue(true);		  					  		
			  	}
			  	
			  	if (processVo.isSendAlertOverdue() || processVo.isSendAlertWarning()) {
			  		// Only queues the work; the marking and the event dispatch happen later in
			  		// ProcessProcess on its own connections.
			  		this.dispatchProcess(processVo);			  		
			  	}
			}
			// This connection is used only to read candidates here; a DAOException from that read
			// triggers the rollback below, while other exceptions are only logged.
			DBManagerUtil.commit(connection);
		} catch (DAOException e) {
			LogDispatcher.log("ProcessVerifier - DAOException: %", e.toString(), LogDispatcher.LOG_TYPE_FILE_SOCKET);			
			try {
				DBManagerUtil.rollback(connection);
			} catch (DogmaException e2) {
				LogDispatcher.log("ProcessVerifier - DogmaException: %", e2.toString(), LogDispatcher.LOG_TYPE_FILE_SOCKET);
			}
		} catch (com.talvalor.DogmaException e) {	
			LogDispatcher.log("ProcessVerifier - DogmaException: %", e.toString(), LogDispatcher.LOG_TYPE_FILE_SOCKET);
		} catch (Exception e) {
			LogDispatcher.log("ProcessVerifier - Exception: %", e.toString(), LogDispatcher.LOG_TYPE_FILE_SOCKET);
		} finally {
			DBManagerUtil.close(connection);
		}	    	    	
    }
    
    private void dispatchProcess(ProcessVerifierVo processVo) {
    	if (this.maxThreads == null) {
    		this.maxThreads = 10;			
		}
		FIFOElement fifoElement = new FIFOElement();
		// Names ProcessProcess as the class and passes this VO as its object source, which
		// ProcessProcess.run reads back as a ProcessVerifierVo.
		fifoElement.setClassName("com.talvalor.automatic.ProcessProcess");
		fifoElement.setVerifier("com.talvalor.automatic.ProcessVerifier");
		fifoElement.setMaxThread(this.maxThreads);
		fifoElement.setObjectSource(processVo);
		Dispatcher.insertFIFO(fifoElement);    	
    }
			
    public void close() {
		// Takes effect when the run loop next checks its condition, after any pending wait and
		// verification.
		this.running = false;
    }
}

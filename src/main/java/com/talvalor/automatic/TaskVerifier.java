/*
 * Background verifier thread that repeatedly loads the tasks to check and decides for each whether
 * a warning or overdue alert is due. It does this by comparing the task's dates and alert states
 * with the current time, and queues each flagged task on the Dispatcher FIFO to be run by
 * TaskProcess. setInitDataForProcess must be called before run, because it is what sets running to
 * true; close clears the flag so the loop ends after its current cycle. Each cycle opens its own
 * connection, commits it on success, rolls it back on DAOException and closes it in finally.
 */
package com.talvalor.automatic;

import com.talvalor.Configuration;
import com.talvalor.DogmaException;
import com.talvalor.InactivityPeriod;
import com.talvalor.Parameters;
import com.talvalor.dao.TaskVerifierDAO;
import com.talvalor.dataAccess.DBManagerUtil;
import com.talvalor.vo.custom.TaskVerifierVo;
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

public class TaskVerifier extends GenericVerifier {

	private boolean running = false;
	/**
	 * Holds either milliseconds as text or a clock time such as 09:05:03, which run waits for once
	 * before switching to a fixed interval.
	 */
	private String timeToSleep = "1000";

	public void setInitDataForProcess(InitVerifierVo initVerifierVo) {
		running = true;
		initVerifierVo.getProcessType();
		// A blank value falls back to 1000 ms; getTimeToSleep must not return null here, or trim
		// throws.
		if("".equals(initVerifierVo.getTimeToSleep().trim()))
			timeToSleep = "1000";
		else
			timeToSleep = initVerifierVo.getTimeToSleep();
		// maxThreads may be left null here; dispatchTask then defaults it to 10.
		this.maxThreads = initVerifierVo.getMaxThreads();
	}

	public void run() {
		// PARAMETERS_LOADED_CORRECTLY is read again at each cycle, so the loop also ends once it
		// becomes false.
		while(running && Parameters.PARAMETERS_LOADED_CORRECTLY) {
			try {
				String timeStamp = null;
				// A value with ':' after position 0 is a clock time. The thread polls until the
				// formatted current time equals it, then switches to a fixed interval. The hour is
				// Calendar.HOUR_OF_DAY, 0 to 23.
				if (timeToSleep.indexOf(":")>0){
					while (!timeToSleep.equals(timeStamp)){
						Date now = new Date();
						Calendar ahora = Calendar.getInstance();
						ahora.setTime(now);
						String sHora = Integer.valueOf(ahora.get(Calendar.HOUR_OF_DAY)).toString();
						String sMinuto = Integer.valueOf(ahora.get(Calendar.MINUTE)).toString();
						String sSegundo = Integer.valueOf(ahora.get(Calendar.SECOND)).toString();
						// Pads each part to two digits, so 9:5:3 becomes 09:05:03 and can equal a
						// configured value written that way.
						if (sHora.trim().length()<2) sHora = "0" + sHora;
						if (sMinuto.trim().length()<2) sMinuto = "0" + sMinuto;
						if (sSegundo.trim().length()<2) sSegundo = "0" + sSegundo;
						timeStamp = sHora + ":"+ sMinuto + ":"+sSegundo;
						sleep(100L);
					}
					// The new value has no ':', so every later cycle takes the else branch and
					// sleeps this fixed interval.
					timeToSleep = "21600000"; //6hs en milisegundos
				}else{
					sleep(Long.parseLong(timeToSleep));
				}
					
				// se verifican las tareas
				checkTasks();
			} catch (Exception e) {
				// Any failure in a cycle is only logged and the loop continues, so a single bad
				// cycle does not end the thread.
				LogDispatcher.log(e.toString(), LogDispatcher.LOG_TYPE_SOCKET);
			}
		}
	}


	/**
	 * Metodo principal
	 *
	 */
	private void checkTasks() {
		DBConnection apiaConn = null;
		try {

			// Both checks return before a connection is opened, so the finally block passes a null
			// apiaConn to DBManagerUtil.close.
			if(!Configuration.isVerifiersActive()){
				return;
			}

			if(!InactivityPeriod.getInstance().isActive()){
				return;
			}

			apiaConn = DBManagerUtil.getApiaConnection();

			/* obtenemos las tareas que se deben controlar */
			Collection<TaskVerifierVo> taskVerifierVos = TaskVerifierDAO.getInstance().getTaskToVerifier(apiaConn);

			// A null collection means there is nothing to check; the commit below still runs.
			if (taskVerifierVos != null){
				for(TaskVerifierVo taskVerifierVo: taskVerifierVos){
					// Both flags are cleared first so that the decision depends only on the
					// current dates and states.
					taskVerifierVo.setSendAlertWarning(false);
					taskVerifierVo.setSendAlertOverdue(false);
					// Warning is due when the warn date has passed and the alert state is not 2.
					// With no warn date, only state 0 triggers it. For example, a warn date of
					// yesterday with state null or 1 sends the warning, and with state 2 it does
					// not.
					if(taskVerifierVo.getProInstWarnDate() != null) {
						if(taskVerifierVo.getProInstWarnDate().before(new Date()) && (taskVerifierVo.getProEleInstAlertWarn() == null || taskVerifierVo.getProEleInstAlertWarn() != 2))	{
							taskVerifierVo.setSendAlertWarning(true);
						}
					}else if(taskVerifierVo.getProEleInstAlertWarn() != null && taskVerifierVo.getProEleInstAlertWarn() == 0){
						taskVerifierVo.setSendAlertWarning(true);
					}
					// Same rule for the overdue alert, using the overdue date and its own alert
					// state.
					if(taskVerifierVo.getProInstOverdueDate() != null) {
						if(taskVerifierVo.getProInstOverdueDate().before(new Date()) && (taskVerifierVo.getProEleInstAlertOver() == null || taskVerifierVo.getProEleInstAlertOver() != 2)) {
							taskVerifierVo.setSendAlertOverdue(true);
						}
					}else if(taskVerifierVo.getProEleInstAlertOver() != null && taskVerifierVo.getProEleInstAlertOver() == 0){
						taskVerifierVo.setSendAlertOverdue(true);
					}

					// One FIFO element per task, even when both flags are set.
					if(taskVerifierVo.isSendAlertOverdue() || taskVerifierVo.isSendAlertWarning()) {
						dispatchTask(taskVerifierVo);
					}
				}
			}

			/* commit transaction. */
			DBManagerUtil.commit(apiaConn);

		} catch (DAOException daoException) {
			/*
			 * No se pudo completarla actualizacion de la carga de alertados.

			 * Y se avisara en el siguiente ciclo.
			 */
			LogDispatcher.log("TaskVerifier - DAOException: %", daoException.toString(), LogDispatcher.LOG_TYPE_FILE_SOCKET);
			// A rollback failure is only logged; the connection is still closed in finally.
			try {
				DBManagerUtil.rollback(apiaConn);
			} catch (DogmaException e) {
				LogDispatcher.log("TaskVerifier - DogmaException: %", e.toString(), LogDispatcher.LOG_TYPE_FILE_SOCKET);
			}
		} catch (DogmaException dogmaException) {
			/*
			 * No se pudo completarla actualizacion de la carga de alertados.
			 *
			 * Y se avisara en el siguiente ciclo.
			 */
			LogDispatcher.log("TaskVerifier - DogmaException: %", dogmaException.toString(), LogDispatcher.LOG_TYPE_FILE_SOCKET);
		} catch (Exception exception) {			
			/*
			 * No se pudo completarla actualizacion de la carga de alertados.
			 *
			 * Y se avisara en el siguiente ciclo.
			 */
			LogDispatcher.log("TaskVerifier - Exception: %", exception.toString(), LogDispatcher.LOG_TYPE_FILE_SOCKET);
		} finally {
			DBManagerUtil.close(apiaConn);
		}

	}

	private void dispatchTask(TaskVerifierVo taskVerifierVo){
		// Stores the default of 10 so later tasks in this and later cycles reuse it.
		if (this.maxThreads == null){
			this.maxThreads = 10;
		}
		// The element names TaskProcess as the class to run, and carries the vo as its object
		// source and maxThreads as its thread limit.
		FIFOElement fifoElement = new FIFOElement();
		fifoElement.setClassName(TaskProcess.class.getName());
		fifoElement.setVerifier(TaskVerifier.class.getName());
		fifoElement.setMaxThread(this.maxThreads);
		fifoElement.setObjectSource(taskVerifierVo);

		Dispatcher.insertFIFO(fifoElement);
	}

	/**
	 * Only clears the flag; a thread that is sleeping, or waiting for the clock time, first
	 * finishes that wait and the current cycle.
	 */
	public void close() {
		this.running = false;
	}

}

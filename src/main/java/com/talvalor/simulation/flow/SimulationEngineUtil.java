package com.talvalor.simulation.flow;

import com.talvalor.condition.ConditionEvaluator;
import com.talvalor.simulation.flow.elements.Calendar;
import com.talvalor.simulation.flow.elements.Pool;
import com.talvalor.simulation.flow.elements.PoolAsigment;
import com.talvalor.simulation.flow.elements.instance.DependencyInstance;
import com.talvalor.simulation.flow.elements.instance.ProcessInstance;
import com.talvalor.vo.custom.CompleteEntityVo;
import com.talvalor.vo.custom.CompleteProcessVo;
import com.talvalor.workflow.WorkflowException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

/**
 * Clase de utilidades para el motor de simulación de flujos
 *
 */
public class SimulationEngineUtil {
	
	/**
	 * Obtiene el tiempo real de trabajo dada una fecha de inicio de trabajo, un tiempo de trabajo y un
	 * calendario real, teniendo en cuenta el horario no laboral.<br>
	 * Si se le a&ntilde;ade el par&aacute;metro de tiempo m&iacute;nimo, no se devolver&aacute; ninguna fecha inferior
	 * a ese momento (Fecha inicial sin jornada para que se registre el tiempo de espera 
	 * si se supera antes de una fecha de comienzo)
	 * @param realCalendar calendario de la simulación de flujos
	 * @param startDate fecha en la que empieza la simulación
	 * @param workTime tiempo de trabajo en milisegundos
	 * @param minDate tiempo mínimo que se debe aparecer
	 * @return tiempo real de trabajo
	 */
	public static Date getRealTimeOfWork(Calendar realCalendar, Date startDate, Date workTime, Date minDate) {
		// A missing minimum becomes new Date(0), so the lower bound is the epoch instead of no
		// bound at all.
		if (minDate == null) {
			minDate = new Date(0);
		}
		// A missing calendar, start date or work time returns the minimum straight away, with no
		// calendar shift applied.
		if (realCalendar == null) {
			return minDate;
		} 
		if (startDate == null) {
			return minDate;
		}
		if (workTime == null) {
			return minDate;
		}
		// Primero se calcula el momento final suponiendo que todo va bien
		long startMillis = startDate.getTime();
		// This is the nominal end, assuming no non-working time. For example, a start of 1,000 and
		// a work time of 500 give 1,500.
		long endMillis = startMillis + workTime.getTime();
		try {
			// The calendar may push the end forward across non-working time, and minDate is passed
			// as the second argument. Any Throwable is printed and the nominal end is kept, which
			// makes the delay computed below 0.
			endMillis = realCalendar.calculateTime(new Date(endMillis), minDate).getTime();
		} catch (Throwable e) {
			// Aquí no debe de entrar
			e.printStackTrace();
		}

		// El anterior método va cruzando el calendario hacia adelante demorando el momento final
		// Aqui se resta el tiempo de trabajo y el de inicio para saber el tiempo real de trabajo
		long realTimeOfWork = endMillis - workTime.getTime() - startDate.getTime();
		// Si el tiempo es inferior al mínimo se corrige
		Date realTimeOfWorkResult = new Date(realTimeOfWork);
		// The value is the extra delay the calendar added. If the end moved from 1,500 to 2,300,
		// it is 2,300 - 500 - 1,000 = 800. Anything earlier than minDate is raised to minDate.
		if (realTimeOfWorkResult.before(minDate)) {
			realTimeOfWorkResult = minDate;
		}
		return realTimeOfWorkResult;
	}

	/**
	 * Método que separa un tiempo de trabajo en los distintos intervalos que  debe usar para sobrepasar el
	 * horario no laboral.<br>
	 * Si se le a&ntilde;ade el par&aacute;metro de tiempo m&iacute;nimo, no se devolver&aacute; ninguna fecha inferior
	 * a ese momento (Fecha inicial sin jornada para que se registre el tiempo de espera 
	 * si se supera antes de una fecha de comienzo)
	 * @param realCalendar calendario real
	 * @param startDate momento de inicio
	 * @param workTime tiempo de trabajo proporcionado
	 * @param minDate fecha mínima
	 * @return lista con los intervalos donde se realiza el trabajo
	 */
	public static Collection<TimeLine.Period> getRealTimePeriods(Calendar realCalendar, Date startDate, Date workTime, Date minDate) {
		// Every early exit and a failing calendar call return this empty list, never null.
		Collection<TimeLine.Period> periods = new ArrayList<TimeLine.Period>();

		// Unlike getRealTimeOfWork, a null minDate is not defaulted here; it yields no periods.
		if (minDate == null) {
			return periods;
		}
		if (realCalendar == null) {
			return periods;
		} 
		if (startDate == null) {
			return periods;
		}
		if (workTime == null) {
			return periods;
		}
		long startMillis = startDate.getTime();
		long endMillis = startMillis + workTime.getTime();
		try {
			// The periods start at the nominal end (start plus work time), and minDate is passed
			// as the length. If a Throwable is caught, the empty list is kept.
			periods = realCalendar.calculatePeriods(new Date(endMillis), minDate);
		} catch (Throwable e) {
			// Aquí no debe de entrar
			e.printStackTrace();
		}
		return periods;
	}
	
	/**
	 * Evalua una dependencia por probabilidades
	 * @param dependencyInstance dependencia a evaluar
	 * @param probabilityValue probabilidad obtenida para este proceso
	 * @throws SimulationEngineException excepción del motor de simulación
	 */
	public static void evaluateDependencyProb(DependencyInstance dependencyInstance, double probabilityValue) throws SimulationEngineException {
		// A forced value overrides the probability entirely. Status 1 means active and 2 means
		// inactive.
		if (dependencyInstance.isEvaluationForced()) {
			dependencyInstance.updateStatus(dependencyInstance.getEvaluationForcedValue() ? DependencyInstance.STATUS_EVAL_TRUE : DependencyInstance.STATUS_EVAL_FALSE);
		}
		else {
			dependencyInstance.updateStatus(dependencyInstance.getDependency().mustActive(probabilityValue) ? DependencyInstance.STATUS_EVAL_TRUE : DependencyInstance.STATUS_EVAL_FALSE);
			// The drawn probability is recorded only when it decided the outcome, never when the
			// evaluation was forced.
			dependencyInstance.setProbActiveGet(probabilityValue);
		}
	}

	/**
	 * Evalua una dependencia por condiciones
	 * @param dependencyInstance dependencia a evaluar
	 * @throws SimulationEngineException excepción del motor de simulación
	 */
	public static void evaluateDependencyCondition(DependencyInstance dependencyInstance) throws SimulationEngineException {
		if (dependencyInstance.isEvaluationForced()) {
			dependencyInstance.updateStatus(dependencyInstance.getEvaluationForcedValue() ? DependencyInstance.STATUS_EVAL_TRUE : DependencyInstance.STATUS_EVAL_FALSE);
		}
		else {
			// La evaluación se ejecutará con la entidad y el proceso actuales
			ProcessInstance processInstance = dependencyInstance.getParent();
			CompleteEntityVo completeEntity = processInstance.getCompEntity();
			CompleteProcessVo completeProcess = processInstance.getCompProcess();
			
			try {
				// A dependency without a condition counts as met. Evaluation sees only the owning
				// process instance's entity and process data; every other argument is null or an
				// empty string.
				if (dependencyInstance.getDependency().getCondActive() == null ||
						ConditionEvaluator.evaluateCondition(null, null, dependencyInstance.getDependency().getCondActive(), null, completeEntity, completeProcess, "", "", "", "")) {
					dependencyInstance.updateStatus(DependencyInstance.STATUS_EVAL_TRUE);
				}
				else {
					dependencyInstance.updateStatus(DependencyInstance.STATUS_EVAL_FALSE);
				}
			} catch (WorkflowException ex) {
				// An evaluator failure is rethrown wrapped, and the status is left unchanged.
				throw new SimulationEngineException(ex);
			}
		}
	}
	
	/**
	 * Evalua una asignaci&oacute;n de pool por probabilidades
	 * @param poolAsigments asignaciones de pool de una actividad
	 * @return el pool al que asignar el proceso
	 * @throws SimulationEngineException excepción del motor de simulación
	 */
	public static Pool evaluatePoolProbability(Collection<PoolAsigment> poolAsigments) throws SimulationEngineException {
		// This is roulette selection in the collection's iteration order. With probabilities 0.3
		// and 0.7, a draw of 0.5 passes 0.3, reaches 1.0 and picks the second pool.
		double cummulative = 0;
		double randomValue = Math.random();
		for (PoolAsigment poolAsigment : poolAsigments) {
			cummulative = cummulative + poolAsigment.getProbActive();
			if (randomValue <= cummulative) {
				return poolAsigment.getPool();
			} 
		}
		// An empty collection, or probabilities that sum below the draw, yield null, so callers
		// must handle having no pool.
		return null;
	}
	
	/**
	 * Evalua una asignaci&oacute;n de pool
	 * @param poolAsigments pools a evaluar
	 * @param processInstance proceso al que pertenece la instancia, para evaluar las condiciones
	 * @return el pool
	 * @throws SimulationEngineException excepci&oacute;n del motor de simulaci&oacute;n
	 */
	public static Pool evaluatePoolCondition(Collection<PoolAsigment> poolAsigments, ProcessInstance processInstance) throws SimulationEngineException {
		// La evaluación se ejecutará con la entidad y el proceso actuales
		CompleteEntityVo completeEntity = processInstance.getCompEntity();
		CompleteProcessVo completeProcess = processInstance.getCompProcess();	
		try {
			for (PoolAsigment poolAsigment : poolAsigments) {
				// The first match in iteration order wins, so an assignment without a condition
				// catches everything listed after it.
				if (poolAsigment.getCondActive() == null ||
						ConditionEvaluator.evaluateCondition(null, null, poolAsigment.getCondActive(), null, completeEntity, completeProcess, "", "", "", "")) {
					// Si encuentra el pool lo devuelve
					return poolAsigment.getPool();
				} 
			}
			// No se ha encontrado el pool
			return null;
		} catch (WorkflowException ex) {
			// Nothing is returned when the evaluator fails; its exception is wrapped instead.
			throw new SimulationEngineException(ex);
		}
	}	
	
}

package com.talvalor.simulation.simulator;

import com.tortezo.core.CoreFacade;
import com.talvalor.UserData;
import com.talvalor.simulation.flow.SimulationEngine;
import com.talvalor.simulation.flow.SimulationEngineException;
import com.talvalor.simulation.flow.SimulationEngineOptions;
import com.talvalor.simulation.flow.elements.Calendar;
import com.talvalor.simulation.flow.elements.Dependency;
import com.talvalor.simulation.flow.elements.End;
import com.talvalor.simulation.flow.elements.Operator;
import com.talvalor.simulation.flow.elements.Pool;
import com.talvalor.simulation.flow.elements.PoolAsigment;
import com.talvalor.simulation.flow.elements.Start;
import com.talvalor.simulation.flow.elements.SubProcess;
import com.talvalor.simulation.flow.elements.Task;
import com.talvalor.simulation.flow.elements.instance.ElementInstance;
import com.talvalor.simulation.simulator.condition.ProcessCreateStopCondition;
import com.talvalor.simulation.simulator.condition.TimeLapsedStopCondition;
import com.talvalor.simulation.simulator.desmoj.PoolSimQueue;
import com.talvalor.simulation.simulator.desmoj.ProcessModel;
import com.talvalor.simulation.simulator.desmoj.TaskSimQueue;
import com.talvalor.simulation.simulator.desmoj.util.TimeUtil;
import com.talvalor.simulation.simulator.distribution.LogicOnDemand;
import com.talvalor.simulation.simulator.distribution.RealDistExponential;
import com.talvalor.simulation.simulator.distribution.RealDistUniform;
import com.talvalor.vo.CalendarFreeDaysVo;
import com.talvalor.vo.CalendarLaboralDaysVo;
import com.talvalor.vo.CalendarVo;
import com.st.util.DateUtil;

import desmoj.core.simulator.Experiment;
import desmoj.core.simulator.ProcessQueue;
import desmoj.core.simulator.SimTime;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Clase motor de simulación. Define los parametros de simulación, y ejecuta la
 * simulación.
 */
public class SimulatorEngine
{
	public static final int SIMULATION_END_BY_TIME = 0;

	public static final int SIMULATION_END_BY_AMOUNT_GLOBAL = 1;

	public static final int SIMULATION_END_BY_AMOUNT_PROCESS = 2;

	public static final int SIMULATION_END_BY_DATE = 3;

	public static final int SIMULATION_HIST_FREC_NA = -1;

	// Datos.
	/** Nombre de la simulación. */
	private String name;

	/** Listado de grupos. */
	private HashMap<Integer, Pool> pools;

	/** Listado de procesos. */
	private HashMap<Integer, com.talvalor.simulation.flow.elements.Process> processes;

	/** Calendario por defecto. */
	private Calendar calendarDefault;

	// Datos de finalización de simulación.

	/** Tipo de finalización de simulación. */
	private int simEndType;

	/** Monto de finalización de simulación. */
	private double simEndAmount = -1;

	/** Indica s la simulación ha sido preparada. */
	private boolean prepared = false;

	/** Indica s la simulación está activa o no. */
	private boolean active = true;

	/** Fecha de inicio de la simulación. */
	private Date simDateStart;

	/** Fecha de finalización de la simulación. */
	private Date simDateEnd;

	/** Fecha de inicio para toma de historico de simulación. */
	private Date histDateStart;

	/** Fecha de finalización para toma de historico de simulación. */
	private Date histDateEnd;

	/** Frecuencia de toma de muestras para el historico de simulación. */
	private int histSampleFrec;

	/** Tiempo que demoró la simulación. */
	private long simTime;

	/** Ejecutor. */
	private SimulationEngine engine;

	private Integer timeControl;

	// Atributos de Desmoj.

	/** Clase necesaria para DESMOJ, bloque de procesos a simular. */
	private ProcessModel model;

	/** Clase necesaria para DESMOJ, contenedor del experimento. */
	private Experiment experiment;

	private UserData userData;

	private Exception emergencyStop;

	/**
	 * Constructor.
	 * 
	 * @param name
	 *            nombre.
	 * @param simEndType
	 *            tipo de finalización de simulación.
	 */
	public SimulatorEngine(String name, int simEndType, UserData userData)
	{
		this.name = name;
		this.simEndType = simEndType;
		this.userData = userData;
		// -1 marks history sampling as not configured until a frequency is set.
		histSampleFrec = SIMULATION_HIST_FREC_NA;
		pools = new HashMap<Integer, Pool>();
		processes = new HashMap<Integer, com.talvalor.simulation.flow.elements.Process>();

		// Flow engine options: subprocess elements get their own instances, probabilities are
		// applied, and an initial loop does not throw.
		final SimulationEngineOptions options = new SimulationEngineOptions();
		options.setCreatSubProcessInstances(true);
		options.setUseProbability(true);
		options.setThrowExceptionInitieLoop(false);
		engine = new SimulationEngine(options);
	}

	public static Date adjustTimeZone(long timeMillis)
	{
		final java.util.Calendar calendar = GregorianCalendar.getInstance();
		calendar.setTime(new Date(timeMillis));
		// This subtracts the zone and daylight offsets in force at the given instant, using the
		// default time zone. Example: at UTC+5:30 the offset is 19,800,000 ms, which is 330
		// minutes, so the result is 330 minutes earlier. The integer division drops any seconds
		// part of the offset.
		calendar
				.add(java.util.Calendar.MINUTE, -(calendar.get(java.util.Calendar.ZONE_OFFSET) + calendar
						.get(java.util.Calendar.DST_OFFSET)) / (1000 * 60));
		return calendar.getTime();
	}

	public static Date removeTimeZone(long timeMillis)
	{
		final java.util.Calendar calendar = GregorianCalendar.getInstance();
		calendar.setTime(new Date(timeMillis));
		// This does the reverse of adjustTimeZone and adds the offset in force at the given
		// instant. At UTC+5:30 the result is 330 minutes later.
		calendar
				.add(java.util.Calendar.MINUTE, (calendar.get(java.util.Calendar.ZONE_OFFSET) + calendar
						.get(java.util.Calendar.DST_OFFSET)) / (1000 * 60));
		return calendar.getTime();
	}

	public static long getTimeZoneAdjustment()
	{
		// This uses the offset in force now, not at any simulated date, so across a daylight
		// saving change it can differ from the offset applied to another instant. The result is in
		// milliseconds, e.g. -10,800,000 for UTC-3.
		final java.util.Calendar calendar = GregorianCalendar.getInstance();
		calendar.setTime(new Date());
		return calendar.get(java.util.Calendar.ZONE_OFFSET) + calendar.get(java.util.Calendar.DST_OFFSET);
	}

	public static long getTimeZoneAdjustmentMinutes()
	{
		final java.util.Calendar calendar = GregorianCalendar.getInstance();
		calendar.setTime(new Date());
		// This is the same current offset in whole minutes, e.g. -180 for UTC-3.
		return (calendar.get(java.util.Calendar.ZONE_OFFSET) + calendar.get(java.util.Calendar.DST_OFFSET))
				/ (1000 * 60);
	}

	/**
	 * Agrega un pool de usuarios al listado.
	 * 
	 * @param pool
	 *            Pool de usuarios.
	 */
	public void addPool(Pool pool)
	{
		if (pools == null)
			pools = new LinkedHashMap<Integer, Pool>();

		pools.put(pool.getId(), pool);
	}

	/**
	 * Agrega un grupo de pools al listado.
	 * 
	 * @param pools
	 *            listado de pools.
	 */
	public void addPools(Collection<Pool> pools)
	{
		if (pools != null)
			for (Pool pool : pools)
				addPool(pool);
	}

	/**
	 * Devuelve un pool de usuarios con un id determinado, en caso de ser
	 * requerido.
	 * 
	 * @param poolId
	 *            Pool de usuarios el cual se quiere obtener.
	 * @return Pool de usuarios que coincide con id <code>poolId</code>.
	 */
	public Pool getPool(Integer poolId)
	{
		if (pools == null)
			return null;

		return pools.get(poolId);
	}

	/**
	 * Agrega un proceso al listado.
	 * 
	 * @param process
	 *            proceso a agregar.
	 */
	public void addProcess(com.talvalor.simulation.flow.elements.Process process)
	{
		if (processes == null)
			processes = new HashMap<Integer, com.talvalor.simulation.flow.elements.Process>();

		processes.put(process.getId(), process);
	}

	/**
	 * Agrega un grupo de procesos al listado.
	 * 
	 * @param processes
	 *            listado de procesos.
	 */
	public void addProcesses(Collection<com.talvalor.simulation.flow.elements.Process> processes)
	{
		if (processes != null)
			for (com.talvalor.simulation.flow.elements.Process p : processes)
				addProcess(p);
	}

	/**
	 * Devuelve un proceso con un id determinado, en caso de ser requerido.
	 * 
	 * @param processId
	 *            proceso el cual se quiere obtener.
	 * @return proceso que coincide con id <code>processId</code>.
	 */
	public com.talvalor.simulation.flow.elements.Process getProcess(Integer processId)
	{
		return processes.get(processId);
	}

	/**
	 * Indica si la toma de historico está configurada.
	 * 
	 * @return <code>true</code> si hay frecuencia y fechas de inicio y fin.
	 */
	public boolean isHistoryConfigurated()
	{
		// History is taken only when a frequency and both dates are set. If any one is missing, it
		// is disabled.
		if (getHistSampleFrec() == SimulatorEngine.SIMULATION_HIST_FREC_NA)
			return false;

		if (getHistDateEnd() == null)
			return false;

		if (getHistDateStart() == null)
			return false;

		return true;
	}

	public boolean wasTimeControlReached()
	{
		return engine != null ? engine.getOptions().isTimeControlReached() : false;
	}

	public boolean hasNoEmergencyStop()
	{
		return emergencyStop == null;
	}

	/**
	 * Completa un elemento en el ejecutor.
	 * 
	 * @param instance
	 *            instancia del elemento a completar.
	 * @param time
	 *            tiempo de finalización.
	 * @return instancias generadas al completar el elemento.
	 * @throws SimulatorException
	 *             error generado en el ejecutor.
	 */
	public Collection<ElementInstance> completeElement(ElementInstance instance, double time)
			throws SimulatorException
	{
		try
		{
			// Flow engine errors are rethrown as SimulatorException with the original as the
			// cause.
			return engine.completeElement(instance, time);
		}
		catch (SimulationEngineException e)
		{
			throw new SimulatorException(e);
		}
	}

	/**
	 * Simula el flujo.
	 * 
	 * @throws Exception
	 *             error generado en la simulación.
	 * @see Experiment#start() inicio de simulación.
	 */
	public void simulate() throws Exception
	{
		/* Definiendo experimento */
		experiment = new Experiment("ProcessesExampleExperiment");

		experiment.setShowProgressBar(false);

		/* Defnico modelo */
		model = new ProcessModel(this, null, "Simple Process-Oriented Process Model", true, true);
		model.connectToExperiment(experiment);

		// Each call builds a new experiment and model, but prepare runs only once per engine. The
		// setup done on the first call is therefore reused.
		runExperiment(model, experiment);
	}

	/**
	 * Ejecuta el experimento.
	 * 
	 * @param model
	 *            modelo con datos.
	 * @param experiment
	 *            experimento a simular.
	 * @throws Exception
	 *             exepcion generada en el motor.
	 */
	private void runExperiment(ProcessModel model, Experiment experiment) throws Exception
	{
		// This runs before the stop condition is built because the BY_TIME branch reads
		// simDateStart, and prepare fills that date in when it is null.
		prepare();

		switch (simEndType)
		{
			// Both amount-based types share one stop condition. It receives this engine and the
			// model, not the amount.
			case SIMULATION_END_BY_AMOUNT_GLOBAL:
			case SIMULATION_END_BY_AMOUNT_PROCESS:
				experiment.stop(new ProcessCreateStopCondition(this, model, "Process Stop Condition", false));
				break;
			case SIMULATION_END_BY_DATE:
				// For this end type simEndAmount is passed straight in as simulation time units,
				// not as a date.
				experiment.stop(new TimeLapsedStopCondition(this, new SimTime(simEndAmount), model,
						"Date End Condition", false));
				break;
			case SIMULATION_END_BY_TIME:
				try
				{
					// For this end type simEndAmount is an absolute instant in epoch milliseconds.
					// The duration is that instant minus simDateStart, wrapped in a Date,
					// formatted with TimeUtil.dateFormatter and then turned into simulation time.
					// Example: a start at 10:00 and an end amount at 12:00 the same day give
					// 7,200,000 ms, so Date(7200000) is what gets formatted.
					experiment.stop(new TimeLapsedStopCondition(this, experiment.toSimTime(TimeUtil.dateFormatter
							.format(new Date(Double.valueOf(simEndAmount - simDateStart.getTime()).longValue()))),
							model, "Date End Condition", false));
				}
				catch (Exception e)
				{
					// Sin condición de fin no se puede simular; se propaga el error.
					throw e;
				}
				break;
			default:
				// An unknown end type is rejected with code 10, the same code used for a missing
				// BY_TIME amount.
				throw new SimulatorException(10);
		}

		// timeControl is in minutes, counted from the wall clock just before the run starts. A
		// null value leaves the engine without an end time control. wasTimeControlReached reads
		// the outcome from these same options.
		if (timeControl != null)
			engine.getOptions().setEndTimeControl(DateUtil.addMin(new Date(System.currentTimeMillis()), timeControl));

		try
		{
			long tStart = System.currentTimeMillis();
			experiment.start(); // Start right away.
			experiment.finish();

			// An emergency stop recorded during the run is rethrown after finish. When that
			// happens, simTime, simDateEnd and the statistics are not set for that run. If the
			// stored exception is a RuntimeException, the catch below also wraps it.
			if (emergencyStop != null)
				throw emergencyStop;

			// This measures only the wall-clock milliseconds spent in start and finish. Model
			// building and statistics are not included.
			simTime = System.currentTimeMillis() - tStart;

			// The end date is the model's final time as returned by toTrueDate, plus the start
			// date shifted by removeTimeZone. Example: with a zone offset of -3 hours,
			// removeTimeZone moves the start 180 minutes earlier before the elapsed time is added.
			simDateEnd = new Date(experiment.toTrueDate(model.currentTime()).getTime()
					+ removeTimeZone(simDateStart.getTime()).getTime());

			finishStatistics(experiment);
		}
		catch (RuntimeException re)
		{
			throw new Exception(re);
		}
	}

	/**
	 * Metodo para prueba.
	 * 
	 * @param args
	 * @throws Exception
	 */
	public static void main(String[] args) throws Exception
	{
		// Index 1 selects SIMULATION_END_BY_AMOUNT_PROCESS, so this run stops by process count
		// with an amount of 4.
		final int type = (new int[] { SIMULATION_END_BY_AMOUNT_GLOBAL, SIMULATION_END_BY_AMOUNT_PROCESS,
				SIMULATION_END_BY_DATE, SIMULATION_END_BY_TIME })[1];

		/* Configurando simulación */
		SimulatorEngine eng = new SimulatorEngine("A simulation test", type, null);
		if (eng.getSimEndType() == SimulatorEngine.SIMULATION_END_BY_AMOUNT_GLOBAL
				|| eng.getSimEndType() == SimulatorEngine.SIMULATION_END_BY_AMOUNT_PROCESS)
			eng.setSimEndAmount(4);
		else if (eng.getSimEndType() == SimulatorEngine.SIMULATION_END_BY_DATE)
			eng.setSimEndAmount(1);
		else if (eng.getSimEndType() == SimulatorEngine.SIMULATION_END_BY_TIME)
			eng.setSimEndAmount(new Date().getTime());

		eng.addPool(new Pool(1, "G1", 0, 1, 0, 1, 60));
		eng.addPool(new Pool(2, "G2", 0, 1, 0, 2, 60));
		eng.addPool(new Pool(3, "G3", 0, 1, 0, 3, 60));
		eng.addPool(new Pool(4, "G4", 0, 1, 0, 4, 60));
		eng.addPool(new Pool(5, "G5", 0, 1, 0, 5, 60));

		// Creando un subproceso.
		int proId = 0;
		com.talvalor.simulation.flow.elements.Process subPro = new com.talvalor.simulation.flow.elements.Process(eng, proId,
				"SubPro", 0);
		subPro.setProGenDistribution(new RealDistExponential(50));
		eng.addProcess(subPro);

		// Subprocess element ids count down from -100, so they do not overlap the 0, -1, -2 and 1
		// to 6 used by Pro1.
		int pos = -100;
		Start s = new Start(pos--);
		End e = new End(pos--);
		Task t1 = new Task(pos--, "SProT1", -2, new RealDistUniform(1, 1));

		subPro.addElement(s);
		subPro.addElement(e);
		subPro.addElement(t1);
		t1.addPool(new PoolAsigment(eng.getPool(1)));
		subPro.addDependency(new Dependency(s, t1, null, "N"));
		subPro.addDependency(new Dependency(t1, e, null, "N"));

		// Creando el proceso.
		proId++;
		com.talvalor.simulation.flow.elements.Process pro = new com.talvalor.simulation.flow.elements.Process(eng, proId,
				"Pro1", (new int[] { 0, 1, 2 })[1]);
		pro.setEndControll(true);
		if (pro.getGeneratorType() == com.talvalor.simulation.flow.elements.Process.GENERATE_PROCESS_BY_AMOUNT)
			pro.setGeneratorAmount(1);
		else if (pro.getGeneratorType() == com.talvalor.simulation.flow.elements.Process.GENERATE_PROCESS_BY_DEMAND)
			pro.setProGenDistribution(new LogicOnDemand());
		else if (pro.getGeneratorType() == com.talvalor.simulation.flow.elements.Process.GENERATE_PROCESS_BY_DISTRIBUTION)
			pro.setProGenDistribution(new RealDistExponential(1));
		eng.addProcess(pro);

		pos = 0;
		s = new Start(pos--);
		e = new End(pos--);
		Operator o = new Operator(pos--, 1);
		t1 = new Task(1, "T1", 1, new RealDistUniform(1, 5));
		Task t2 = new Task(2, "T2", 2, new RealDistUniform(1, 5));
		Task t3 = new Task(3, "T3", 3, new RealDistUniform(1, 5));
		Task t4 = new Task(4, "T4", 4, new RealDistUniform(1, 5));
		Task t5 = new Task(5, "T5", 5, new RealDistUniform(1, 5));
		SubProcess sp = new SubProcess(6, subPro, 0);

		pro.addElement(s);
		pro.addElement(e);
		pro.addElement(o);
		pro.addElement(t1);
		pro.addElement(t2);
		pro.addElement(t3);
		pro.addElement(t4);
		pro.addElement(t5);
		pro.addElement(sp);

		ArrayList<PoolAsigment> prioA = new ArrayList<PoolAsigment>();
		prioA.add(new PoolAsigment(eng.getPool(2), 1));
		t1.addPool(new PoolAsigment(eng.getPool(1)));
		t1.addPool(new PoolAsigment(eng.getPool(2)));
		t2.addPool(new PoolAsigment(eng.getPool(2)));
		t3.addPool(new PoolAsigment(eng.getPool(3)));
		t4.addPool(new PoolAsigment(eng.getPool(4)));
		t5.addPool(new PoolAsigment(eng.getPool(5)));

		pro.addDependency(new Dependency(s, t1, null, "N"));
		pro.addDependency(new Dependency(t1, sp, null, "N"));
		pro.addDependency(new Dependency(sp, o, null, "N"));
		pro.addDependency(new Dependency(o, t2, null, "N"));
		pro.addDependency(new Dependency(o, t4, null, "N"));
		pro.addDependency(new Dependency(t2, t3, null, "N"));
		pro.addDependency(new Dependency(t3, t5, null, "N"));
		pro.addDependency(new Dependency(t4, t5, null, "N"));
		pro.addDependency(new Dependency(t5, e, null, "N"));

		CalendarVo calMax = new CalendarVo();
		calMax.setCalendarName("Días laborales");
		calMax.setLabDaysCol(new ArrayList());
		calMax.setFreeDaysCol(new ArrayList());

		CalendarLaboralDaysVo lDay = new CalendarLaboralDaysVo();
		lDay.setDay(2);
		lDay.setTimeIni(17);
		lDay.setTimeFin(19);
		lDay.setCantHours(1d);
		calMax.getLabDaysCol().add(lDay);

		lDay = new CalendarLaboralDaysVo();
		lDay.setDay(3);
		lDay.setTimeIni(17);
		lDay.setTimeFin(19);
		lDay.setCantHours(1d);
		calMax.getLabDaysCol().add(lDay);

		lDay = new CalendarLaboralDaysVo();
		lDay.setDay(4);
		lDay.setTimeIni(17);
		lDay.setTimeFin(19);
		lDay.setCantHours(1d);
		calMax.getLabDaysCol().add(lDay);

		lDay = new CalendarLaboralDaysVo();
		lDay.setDay(5);
		lDay.setTimeIni(17);
		lDay.setTimeFin(19);
		lDay.setCantHours(1d);
		calMax.getLabDaysCol().add(lDay);

		lDay = new CalendarLaboralDaysVo();
		lDay.setDay(6);
		lDay.setTimeIni(17);
		lDay.setTimeFin(19);
		lDay.setCantHours(1d);
		calMax.getLabDaysCol().add(lDay);

		CalendarFreeDaysVo hDay = new CalendarFreeDaysVo();
		hDay.setDay("10/03/2009");
		calMax.getFreeDaysCol().add(hDay);
		eng.setCalendarDefault(new Calendar(calMax));
		pro.setGeneratorCalendar(new Calendar(calMax));

		eng.simulate();

		SimulatorResult.getInstance().generatePdf(eng, new SimulatorResultOptions(eng));
		ProcessModel model = eng.getModel();
		Experiment experiment = eng.getExperiment();

		System.out.println();
		System.out.println("Datos de la cola de tareas");
		System.out
				.println("Nombre\tQmin\tQmax\tQnow\tQavg\tQdev\tTdev\tWqmax\tWqmin\tQtype\tPending\tWaited\t%Waited\tT total.\tT amount.\tTmin\tTmax\tTavg\tW total\tWmin\tWmax\tWavg\tS total\tSmin\tSmax\tSavg\tC total\tCmin\tCmax\tCavg\tI total\tImin\tImax\tIavg\t$min\t$max\t$avg\t$total");
		for (TaskSimQueue t : model.getTaskQueue())
		{
			ProcessQueue pq = t.getQueue();
			Task task = t.getTask();
			System.out.print(pq.getName());
			System.out.print("\t");
			System.out.print(pq.minLength());
			System.out.print("\t");
			System.out.print(pq.maxLength());
			System.out.print("\t");
			System.out.print(pq.length());
			System.out.print("\t");
			System.out.print(pq.averageLength());
			System.out.print("\t");
			System.out.print(pq.stdDevLength());
			System.out.print("\t");
			System.out.print(pq.stdDevWaitTime().getTimeValue());
			System.out.print("\t");
			System.out.print(pq.maxWaitTime().getTimeValue());
			System.out.print("\t");
			System.out.print(pq.averageWaitTime().getTimeValue());
			System.out.print("\t");
			System.out.print(pq.getQueueStrategy());
			System.out.print("\t");
			System.out.print(task.getAmountPending());
			System.out.print("\t");
			System.out.print(task.getAmountWaited());
			System.out.print("\t");
			System.out.print(task.getPorcentajePending());
			System.out.print("\t");
			// toTrueDate(...).getTime() turns a simulation time into milliseconds for printing.
			System.out.print(experiment.toTrueDate(new SimTime(task.getStatWorked().getTotal().doubleValue()))
					.getTime());
			System.out.print("\t");
			System.out.print(task.getStatWorked().getAmount());
			System.out.print("\t");
			System.out.print(experiment.toTrueDate(new SimTime(task.getStatWorked().getMin().doubleValue())).getTime());
			System.out.print("\t");
			System.out.print(experiment.toTrueDate(new SimTime(task.getStatWorked().getMax().doubleValue())).getTime());
			System.out.print("\t");
			System.out.print(experiment.toTrueDate(new SimTime(task.getStatWorked().getAvg().doubleValue())).getTime());
			System.out.print("\t");
			System.out.print(experiment.toTrueDate(new SimTime(task.getStatWait().getTotal().doubleValue())).getTime());
			System.out.print("\t");
			System.out.print(experiment.toTrueDate(new SimTime(task.getStatWait().getMin().doubleValue())).getTime());
			System.out.print("\t");
			System.out.print(experiment.toTrueDate(new SimTime(task.getStatWait().getMax().doubleValue())).getTime());
			System.out.print("\t");
			System.out.print(experiment.toTrueDate(new SimTime(task.getStatWait().getAvg().doubleValue())).getTime());
			System.out.print("\t");
			System.out.print(experiment.toTrueDate(new SimTime(task.getStatService().getTotal().doubleValue()))
					.getTime());
			System.out.print("\t");
			System.out.print(experiment.toTrueDate(new SimTime(task.getStatService().getMin().doubleValue())).getTime());
			System.out.print("\t");
			System.out.print(experiment.toTrueDate(new SimTime(task.getStatService().getMax().doubleValue())).getTime());
			System.out.print("\t");
			System.out.print(experiment.toTrueDate(new SimTime(task.getStatService().getAvg().doubleValue())).getTime());
			System.out.print("\t");
			System.out.print(task.getCostWork().getMin());
			System.out.print("\t");
			System.out.print(task.getCostWork().getMax());
			System.out.print("\t");
			System.out.print(task.getCostWork().getAvg());
			System.out.print("\t");
			System.out.print(task.getCostWork().getTotal());
			System.out.print("\t");
			System.out.println();
		}

		System.out.println();
		System.out.println("Datos de la cola de grupos");
		System.out
				.println("Nombre\tAmount\tQmin\tQmax\tQnow\tQavg\tQdev\tTdev\tWmax\tWmin\tQtype\tT tra.\tN comp.\tTmin\tTmax\tTavg\tTact\tTavail\tTinact\t$Work\t$Avai\t$Total");
		for (PoolSimQueue p : model.getPoolQueue())
		{
			ProcessQueue pq = p.getQueue();
			Pool pool = p.getPool();
			System.out.print(pool.getName());
			System.out.print("\t");
			System.out.print(pool.getUsers());
			System.out.print("\t");
			System.out.print(pq.minLength());
			System.out.print("\t");
			System.out.print(pq.maxLength());
			System.out.print("\t");
			System.out.print(pq.length());
			System.out.print("\t");
			System.out.print(pq.averageLength());
			System.out.print("\t");
			System.out.print(pq.stdDevLength());
			System.out.print("\t");
			System.out.print(experiment.toTrueDate(new SimTime(pq.stdDevWaitTime().getTimeValue())).getTime());
			System.out.print("\t");
			System.out.print(experiment.toTrueDate(new SimTime(pq.maxWaitTime().getTimeValue())).getTime());
			System.out.print("\t");
			System.out.print(experiment.toTrueDate(new SimTime(pq.averageWaitTime().getTimeValue())).getTime());
			System.out.print("\t");
			System.out.print(pq.getQueueStrategy());
			System.out.print("\t");
			System.out.print(experiment.toTrueDate(new SimTime(pool.getStatistics().getTotal().doubleValue()))
					.getTime());
			System.out.print("\t");
			System.out.print(pool.getStatistics().getAmount());
			System.out.print("\t");
			System.out.print(experiment.toTrueDate(new SimTime(pool.getStatistics().getMin().doubleValue())).getTime());
			System.out.print("\t");
			System.out.print(experiment.toTrueDate(new SimTime(pool.getStatistics().getMax().doubleValue())).getTime());
			System.out.print("\t");
			System.out.print(experiment.toTrueDate(new SimTime(pool.getStatistics().getAvg().doubleValue())).getTime());
			System.out.print("\t");
			System.out.print(pool.getTimeActive());
			System.out.print("\t");
			System.out.print(pool.getTimeAvailable());
			System.out.print("\t");
			System.out.print(pool.getTimeInactive());
			System.out.print("\t");
			System.out.print(pool.getCostWork(experiment));
			System.out.print("\t");
			System.out.print(pool.getCostAvailable());
			System.out.print("\t");
			System.out.print(pool.getCostTotal());
			System.out.print("\t");
			System.out.println();
		}

		System.out.println();
		System.out.println("Name\t# inst\t# comp\tTw max\tTw min\tTw avg\tTc max\tTc min\tTc avg\t$ total\t$ max\t$ min\t$ avg");
		for (com.talvalor.simulation.flow.elements.Process p : eng.getProcesses())
		{
			System.out.print(p.getName());
			System.out.print("\t");

			// Processes without instances print a note and skip the statistics columns.
			if (!p.hasInstances())
			{
				System.out.println("Sin instancias creadas");
				continue;
			}

			System.out.print(p.getInstances().size());
			System.out.print("\t");
			System.out.print(p.getStatWork().getAmount());
			System.out.print("\t");
			System.out.print(p.getStatWork().getMax().longValue());
			System.out.print("\t");
			System.out.print(p.getStatWork().getMin().longValue());
			System.out.print("\t");
			System.out.print(p.getStatWork().getAvg().longValue());
			System.out.print("\t");
			System.out.print(experiment.toTrueDate(new SimTime(p.getStatCiclo().getMax().doubleValue())).getTime());
			System.out.print("\t");
			System.out.print(experiment.toTrueDate(new SimTime(p.getStatCiclo().getMin().doubleValue())).getTime());
			System.out.print("\t");
			System.out.print(experiment.toTrueDate(new SimTime(p.getStatCiclo().getAvg().doubleValue())).getTime());
			System.out.print("\t");
			System.out.print(p.getCostWork().getTotal());
			System.out.print("\t");
			System.out.print(p.getCostWork().getMax());
			System.out.print("\t");
			System.out.print(p.getCostWork().getMin());
			System.out.print("\t");
			System.out.print(p.getCostWork().getAvg());
			System.out.print("\t");
			System.out.println();
		}

		System.out.println();
		System.out.println("Tiempo de simulación (ms):\t" + SimulatorResult.convertTime(eng.getSimTime(), true));
		System.out.println("Tiempo simulado:\t"
				+ SimulatorResult.convertTime(experiment.toTrueDate(model.currentTime())));
		System.out.println("Fecha de inicio:\t" + eng.getSimDateStart());
		System.out.println("Fecha de fin:\t" + eng.getSimDateEnd());
	}

	public void validateProbabilityData() throws SimulatorException
	{
		prepare();

		// Validation needs at least one pool (code 8) and one process (code 9). prepare runs first
		// so required values and default calendars are in place before each element validates.
		if (pools == null || pools.size() == 0)
			throw new SimulatorException(8);
		if (processes == null || processes.size() == 0)
			throw new SimulatorException(9);

		for (final Pool pool : pools.values())
			pool.validateProbabilityData();

		for (final com.talvalor.simulation.flow.elements.Process process : processes.values())
			process.validateProbabilityData();
	}

	/**
	 * Prepara la simulación una única vez: calcula requeridos, asigna el
	 * calendario por defecto y valida el fin de simulación.
	 */
	private void prepare() throws SimulatorException
	{
		if (prepared)
			return;

		// The flag is set before the checks. Any later call returns here without repeating them,
		// even when the first call threw. This includes the call from runExperiment after
		// validateProbabilityData.
		prepared = true;

		for (final com.talvalor.simulation.flow.elements.Process process : processes.values())
			process.calculateRequired();

		// Pools without their own calendar take calendarDefault. finishStatistics later calls
		// getCalendar().getRealCalendar() on every pool, so each pool needs either its own
		// calendar or a non-null default.
		for (final Pool p : pools.values())
			if (p.getCalendar() == null)
				p.setCalendar(calendarDefault);

		// The start date is fixed on the first call. Simulating again with the same instance keeps
		// it.
		if (simDateStart == null)
			simDateStart = new Date(System.currentTimeMillis());

		if (simEndType == SIMULATION_END_BY_TIME)
		{
			// -1 is the initial value and means no end amount was set. Only the BY_TIME type
			// checks for it.
			if (simEndAmount == -1)
				throw new SimulatorException(10);

			// simEndAmount is read as epoch milliseconds here. An end instant earlier than the
			// start is rejected with code 11.
			if (new Date(Double.valueOf(simEndAmount).longValue()).before(simDateStart))
				throw new SimulatorException(11);
		}
	}

	/**
	 * Calcula las estadisticas luego de terminada la simulación.
	 * 
	 * @param experiment
	 *            exoerimento con datos.
	 * @throws Exception
	 *             Error calculando los datos.
	 */
	private void finishStatistics(Experiment experiment) throws Exception
	{
		// Calcula los datos de calendario para cada grupo.

		for (Pool pool : pools.values())
		{
			// Labour time is measured over the simulated span from simDateStart to simDateEnd, so
			// this must run after simDateEnd is set.
			long laborTime = CoreFacade
					.getInstance()
					.calculateTotalTime(pool.getCalendar().getRealCalendar(), simDateStart, simDateEnd).getTime();

			// Only type 0 pools get active and available time, and both are scaled by the number
			// of users. Other types get inactive time only, with a factor of 1. Example: a 48 h
			// span with 16 h of labour, 3 users and 10 h worked gives 48 h active, 18 h available
			// and 96 h inactive.
			if (pool.getType() == 0)
			{
				pool.setTimeActive(laborTime * pool.getUsers());
				pool.setTimeAvailable((laborTime - pool.getStatistics().getTotalRealTime()) * pool.getUsers());
			}

			pool.setTimeInactive((simDateEnd.getTime() - simDateStart.getTime() - laborTime)
					* (pool.getType() == 0 ? pool.getUsers() : 1));
		}

		for (com.talvalor.simulation.flow.elements.Process pro : processes.values())
			pro.calculateRequieredAtEnd(experiment);
	}

	// Getters/Setters.

	/**
	 * Devuelve el listado de grupos.
	 * 
	 * @return listado de grupos.
	 */
	public Collection<Pool> getPools()
	{
		return (pools == null ? null : pools.values());
	}

	/**
	 * Devuelve el tipo de finalización de simulación.
	 * 
	 * @return the simEndType tipo de finalización de simulación.
	 */
	public int getSimEndType()
	{
		return simEndType;
	}

	/**
	 * Devuelve el monto de finalización simulación.
	 * 
	 * @return the simEndAmont monto de finalización simulación.
	 */
	public double getSimEndAmount()
	{
		return simEndAmount;
	}

	/**
	 * Asigna el monto de finalización simulación.
	 * 
	 * @param simEndAmont
	 *            monto de finalización simulación.
	 */
	public void setSimEndAmount(double simEndAmont)
	{
		this.simEndAmount = simEndAmont;
	}

	/**
	 * Devuleve el estado de la simulación. Si puede o no simularse.
	 * 
	 * @return <code>true</code> si la simulación puede ser simulada, o
	 *         <code>false</code> de lo contrario.
	 */
	public boolean isActive()
	{
		return active;
	}

	/**
	 * @param active
	 *            the active to set
	 */
	public void setActive(boolean active)
	{
		this.active = active;
	}

	/**
	 * Devuelve la fecha de inicio de la simulación.
	 * 
	 * @return the simDateStart fecha de inicio de la simulación.
	 */
	public Date getSimDateStart()
	{
		return simDateStart;
	}

	/**
	 * Asigna la fecha de inicio de la simulación.
	 * 
	 * @param simDateStart
	 *            fecha de inicio de la simulación.
	 */
	public void setSimDateStart(Date simDateStart)
	{
		this.simDateStart = simDateStart;
	}

	/**
	 * Devuelve la fecha de finalización de la simulación.
	 * 
	 * @return fecha de finalización de la simulación.
	 */
	public Date getSimDateEnd()
	{
		return simDateEnd;
	}

	/**
	 * Devuelve el calendario por defecto para el proceso.
	 * 
	 * @return calendario por defecto.
	 */
	public Calendar getCalendarDefault()
	{
		return calendarDefault;
	}

	/**
	 * Asigna el calendario por defecto para el proceso.
	 * 
	 * @param calendarDefault
	 *            calendario por defecto para el proceso.
	 */
	public void setCalendarDefault(Calendar calendarDefault)
	{
		this.calendarDefault = calendarDefault;
	}

	/**
	 * Devuelve el tiempo que demoró la simulación.
	 * 
	 * @return tiempo que demoró la simulación.
	 */
	public long getSimTime()
	{
		return simTime;
	}

	public Collection<com.talvalor.simulation.flow.elements.Process> getProcesses()
	{
		return processes.values();
	}

	/**
	 * Devuelve nombre.
	 * 
	 * @return nombre.
	 */
	public String getName()
	{
		return name;
	}

	/**
	 * Devuelve modelo con datos.
	 * 
	 * @return modelo con datos.
	 */
	public ProcessModel getModel()
	{
		return model;
	}

	/**
	 * Devuelve el experiemto con el cual se simulo.
	 * 
	 * @return experimento con el cual se simulo.
	 */
	public Experiment getExperiment()
	{
		return experiment;
	}

	/**
	 * Devuelve datos de usuario.
	 * 
	 * @return datos de usuario.
	 */
	public UserData getUserData()
	{
		return userData;
	}

	public SimulationEngine getEngine()
	{
		return engine;
	}

	/**
	 * Devuelve Fecha de inicio para toma de historico de simulación.
	 * 
	 * @return Fecha de inicio para toma de historico de simulación.
	 */
	public Date getHistDateStart()
	{
		return histDateStart;
	}

	/**
	 * Asigna Fecha de inicio para toma de historico de simulación.
	 * 
	 * @param histDateStart
	 *            Fecha de inicio para toma de historico de simulación.
	 */
	public void setHistDateStart(Date histDateStart)
	{
		this.histDateStart = histDateStart;
	}

	/**
	 * Devuelve Fecha de finalización para toma de historico de simulación.
	 * 
	 * @return Fecha de finalización para toma de historico de simulación.
	 */
	public Date getHistDateEnd()
	{
		return histDateEnd;
	}

	/**
	 * Asigna Fecha de finalización para toma de historico de simulación.
	 * 
	 * @param histDateEnd
	 *            Fecha de finalización para toma de historico de simulación.
	 */
	public void setHistDateEnd(Date histDateEnd)
	{
		this.histDateEnd = histDateEnd;
	}

	/**
	 * Devuelve Frecuencia de toma de muestras para el historico de simulación.
	 * 
	 * @return Frecuencia de toma de muestras para el historico de simulación.
	 */
	public int getHistSampleFrec()
	{
		return histSampleFrec;
	}

	/**
	 * Asigna Frecuencia de toma de muestras para el historico de simulación.
	 * 
	 * @param histSampleFrec
	 *            Frecuencia de toma de muestras para el historico de
	 *            simulación.
	 */
	public void setHistSampleFrec(int histSampleFrec)
	{
		this.histSampleFrec = histSampleFrec;
	}

	/**
	 * Asigna el tiempo para el control de tiempos.
	 * 
	 * @param timeControl
	 *            tiempo para el control de tiempos.
	 */
	public void setTimeControl(Integer timeControl)
	{
		this.timeControl = timeControl;
	}

	/**
	 * Asigna una excepción con la cual se debió de detener el motor.
	 * 
	 * @param emergencyStop
	 *            excepción con la cual se debió de detener el motor.
	 */
	public void setEmergencyStop(Exception emergencyStop)
	{
		this.emergencyStop = emergencyStop;
	}

}

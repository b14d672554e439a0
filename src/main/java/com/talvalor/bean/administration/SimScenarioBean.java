/*
 * Backs the simulation-scenario administration screens. It lists scenarios page by page through
 * CoreFacade, loads the checked scenario into scenarioVo, fills it from the edit form and saves
 * it, and runs, force-runs and renders results through a SimulatorEngine obtained from
 * SimulationService. Each process's simulation design travels as simulator XML: buildProcessXml
 * writes the current settings, verifieProcessXml checks an edited document and returns the first
 * problem as a localized message, and applyProcessXml copies the values back. Pools of the chosen
 * processes are gathered by loadProPools and serialized by getScePools, while getHeader and
 * getData emit grid XML for lookup lists. State lives in fields between calls, so calls must
 * follow the screen order, for example loading a scenario or process before the methods that read
 * scenarioVo, simSceProVo or actualProId.
 */
package com.talvalor.bean.administration;

import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.bean.DogmaAbstractNavigationBean;
import com.talvalor.business.simulation.SimulationService;
import com.talvalor.simulation.simulator.SimulatorEngine;
import com.talvalor.simulation.simulator.SimulatorResultOptions;
import com.talvalor.simulation.simulator.xml.DependenciesDocument;
import com.talvalor.simulation.simulator.xml.DependencyDocument;
import com.talvalor.simulation.simulator.xml.DesignDocument;
import com.talvalor.simulation.simulator.xml.ElementDocument;
import com.talvalor.simulation.simulator.xml.ElementsDocument;
import com.talvalor.simulation.simulator.xml.MultiplierDocument;
import com.talvalor.simulation.simulator.xml.MultipliersDocument;
import com.talvalor.simulation.simulator.xml.PoolDocument;
import com.talvalor.simulation.simulator.xml.PoolsDocument;
import com.talvalor.simulation.simulator.xml.ProbDocument;
import com.talvalor.simulation.simulator.xml.RoleDocument;
import com.talvalor.simulation.simulator.xml.SimulatorDocument;
import com.talvalor.util.DogmaUtil;
import com.talvalor.vo.AttributeVo;
import com.talvalor.vo.CalendarVo;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.ObjAccessVo;
import com.talvalor.vo.PoolVo;
import com.talvalor.vo.ProEleDepScenarioVo;
import com.talvalor.vo.ProElePoolScenarioVo;
import com.talvalor.vo.ProEleRolScenarioVo;
import com.talvalor.vo.ProEleSceMultVo;
import com.talvalor.vo.ProEleScenarioVo;
import com.talvalor.vo.ProElementVo;
import com.talvalor.vo.ProcessVo;
import com.talvalor.vo.SimScePoolVo;
import com.talvalor.vo.SimSceProcessVo;
import com.talvalor.vo.SimScenarioVo;
import com.talvalor.vo.custom.CmbDataVo;
import com.talvalor.vo.filter.SimScenarioFilterVo;
import com.talvalor.vo.gen.BasicVo;
import com.st.util.StringUtil;
import com.st.util.XMLUtils;
import com.st.util.labels.LabelManager;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;

import org.apache.xmlbeans.XmlException;

/**
 * Paging state used here (rowsPerPage, totalRecords, fakedPage) and helpers such as getParBoolean,
 * getParStr, addMessage and getUserData come from DogmaAbstractNavigationBean; the rowsPerPage
 * value set in gotoPage also bounds the checkbox loops in getScenario, simulate and remove.
 */
public class SimScenarioBean extends DogmaAbstractNavigationBean {

	/** <code>serialVersionUID</code>: So get serialized as well. */
	private static final long serialVersionUID = -1730311592138327262L;

	/** Filtro usado cuando se listan escenarios. */
	private SimScenarioFilterVo filter = new SimScenarioFilterVo();

	/** Escenario que queda cargado para ser mostrado y/o modificado. */
	private SimScenarioVo scenarioVo = new SimScenarioVo();

	/** Simulador en proceso de diseņo. Usado en pantallas de simular */
	private SimulatorEngine simulatorEngine = null;

	/** Opciones elegidas por el usuario cuando se genera el resultado */
	private SimulatorResultOptions resultOptions = null;

	/**
	 * Flag que indica si la ultima simulacion salio mal y se puede ejecutar
	 * si se le permite
	 */
	private boolean simulatorEngineMustForce = false;

	/** Obj de Procesos Simulación cargado para ser mostrado y/o modificado. */
	private SimSceProcessVo simSceProVo = null;

	/** xml del simulador para el proceso en edicion. */
	private String simulatorXml;

	/** xml de la definicion del proceso en edicion. */
	private String processXml;

	/**
	 * Option list of the ten completion types, each a value from 1 to 10 with a label in the
	 * user's language, rebuilt by startProcessMapEdition through generateCompTypesXml each time a
	 * process map is opened.
	 */
	private String compTypesXml;

	/**
	 * Id of the process whose design is being edited; set by startProcessMapEdition and read by
	 * applyProcessXml and verifieProcessXml to look up the process's elements, so it must name the
	 * same process as simSceProVo when those run.
	 */
	private Integer actualProId;

	/**
	 * Permissions of the loaded scenario, fetched in getScenario, rebuilt from the form's hidden
	 * pool fields by fillScenarioFromRequest and passed to the insert or update call in confirm.
	 */
	private Collection<ObjAccessVo> colPermissions;

	public Integer currentEntity = null;

	/**
	 * <code>setFilter</code> recibo los valores del filtro que setea el usuario.
	 * 
	 * @param request
	 *            <code>HttpServletRequest</code> contiene el request http del
	 *            usuario.
	 * 
	 */
	public void setFilter(HttpServletRequest request) {
		filter.setFilter(request);
	}

	/**
	 * <code>setOrderBy</code> recibo por donde tiene que ordenar la lista el
	 * usuario.
	 * 
	 * @param request
	 *            <code>HttpServletRequest</code> contiene el request http del
	 *            usuario.
	 * 
	 */
	public void setOrderBy(HttpServletRequest request) {
		filter.setOrderBy(request);
	}

	/**
	 * <code>initEnv</code> metodo que inicializa el entorno y el filtro.
	 * 
	 * @param request
	 *            <code>HttpServletRequest</code> contiene el request http del
	 *            usuario.
	 * 
	 */
	@Override
	public void initEnv(HttpServletRequest request) {
		super.initEnv(request);
		// The base environment is set up first; the filter is then initialized from the same
		// request.
		filter.init(request);
	}

	@Override
	public Collection<? extends BasicVo> gotoPage(int page, HttpServletRequest request) {
		try {
			// The page size is reset to the global parameter on every page change, so the checkbox
			// loops that read rowsPerPage always scan that many rows.
			rowsPerPage = Parameters.ROWS_PER_PAGE;
			Integer firstRow = page * rowsPerPage;
			// firstRow ends up as the last row number of the page and lastRow as the first; for
			// page 2 with 10 rows per page firstRow is 20 and lastRow is 11, and the facade
			// receives (11, 20).
			Integer lastRow = firstRow - rowsPerPage + 1;
			NavigationVo nav = null;
			nav = CoreFacade.getInstance().getSimScenarioList(lastRow, firstRow, filter);
			// The total count feeds the pager; fakedPage is cleared because this page came from a
			// real query.
			totalRecords = nav.getMaxCount();
			fakedPage = false;
			return nav.getData();
		} catch (DogmaException ex) {
			addMessage(ex);
		}
		// On a facade error the message is queued and an empty list is shown instead of the page.
		return new ArrayList<SimScenarioVo>();
	}

	/**
	 * <code>getScenario</code> se enviara el request con los parametros del
	 * usuario, recorre la lista de escenarios seleccionados y se obtiene el Id
	 * para obtener el escenario completo.
	 * 
	 * @param request
	 *            <code>HttpServletRequest</code> contiene el request http del
	 *            usuario.
	 * 
	 */
	public boolean getScenario(HttpServletRequest request) {
		try {
			SimScenarioVo sce = new SimScenarioVo();

			// Scans every row of the current page; each checked row overwrites the id, so when
			// several rows are checked the last one is the one loaded.
			for (int i = 0; i < rowsPerPage; i++) {
				String sel = request.getParameter("chkSel" + i);
				if (sel != null && sel.equals("on")) {
					sce.setSimSceId(Integer.valueOf(request.getParameter("hidSceId" + i)));
					setId(request.getParameter("hidSceId" + i));
				}
			}

			// Loads the full scenario for the current environment and user; the id stays null when
			// no row was checked, and what the facade does then is up to it.
			scenarioVo = CoreFacade.getInstance().getSimScenario(sce.getSimSceId(), getEnvId(request), getUserData(request));
			// A null scenario is reported as an operation the user may not perform, and the old
			// permissions are left untouched.
			if (scenarioVo == null) {
				setOperationNotAllow();
				return false;
			}
			/*
			 * Colocar permisos a la entidad.
			 */
			colPermissions = CoreFacade.getInstance().getPermissions(scenarioVo.getEnvId(), scenarioVo.getSimSceId(),
					15);
		} catch (DogmaException ex) {
			addMessage(ex);
			return false;
		}
		return true;
	}

	/**
	 * Saves the form into scenarioVo, inserting or updating depending on whether the loaded
	 * scenario already has an id; returns false when validation fails or the facade throws, with
	 * the reason queued as a message.
	 */
	public boolean confirm(HttpServletRequest request) {
		boolean wasUpdated = false;
		try {
			// The presence of an id is the only thing that separates editing an existing scenario
			// from creating a new one; clearScenarioVo resets it to a fresh object with no id.
			if (scenarioVo.getSimSceId() != null) { // edición
				if (!fillAndVerifyScenario(request)) {
					return false;
				}

				// Sync type 3 marks the update path and 1 the insert path, while
				// fillScenarioFromRequest gives each permission entry type 2; the codes are passed
				// through to CoreFacade unchanged.
				scenarioVo.setEntitySyncType(3);

				CoreFacade.getInstance().updateSimScenario(scenarioVo, colPermissions, getUserData(request));
				setOperationComplete();
				wasUpdated = true;
			} else { // inserción
				if (!fillAndVerifyScenario(request)) {
					return false;
				}

				scenarioVo.setEntitySyncType(1);
				CoreFacade.getInstance().insertSimScenario(scenarioVo, colPermissions, getUserData(request));
				setOperationComplete();
			}
			return true;
		} catch (DogmaException ex) {
			addMessage(ex);
		} finally {
			// After a successful update the id is cleared, so the bean no longer holds an existing
			// scenario and another confirm on the same object would take the insert branch; a
			// failed update keeps the id.
			if (wasUpdated) {
				scenarioVo.setSimSceId(null);
			}
		}
		return false;
	}

	/**
	 * <code>simulate</code> carga el escenario seleccionado y ejecuta su
	 * simulacion.
	 * 
	 * @param request
	 *            <code>HttpServletRequest</code> contiene el request http del
	 *            usuario.
	 * 
	 */
	public boolean simulate(HttpServletRequest request) {
		// Unlike getScenario, the loop stops at the first checked row, so with several checked the
		// topmost one is simulated.
		Integer simSceId = null;
		try {
			for (int i = 0; i < rowsPerPage; i++) {
				String sel = request.getParameter("chkSel" + i);
				if (sel != null && sel.equals("on")) {
					simSceId = Integer.valueOf(request.getParameter("hidSceId" + i));
					setId(request.getParameter("hidSceId" + i));
					break;
				}
			}

			UserData userData = getUserData(request);

			// The force flag and the scenario are reset before the lookup so a failure here cannot
			// leave the previous run's scenario or force state behind.
			simulatorEngineMustForce = false;
			scenarioVo = null;
			scenarioVo = CoreFacade.getInstance().getSimScenario(simSceId, getEnvId(request), userData);
			if (scenarioVo == null) {
				addMessage("No se encuentra el escenario");
				return false;
			}

			simulatorEngine = null;
			// A new engine is built for every simulate call and replaces the previous one, which
			// also discards the results that simulateResultGenerate would read.
			simulatorEngine = SimulationService.getInstance().getSimulatorEngine(scenarioVo, userData);

			// When the service refuses to run, the engine is kept and the flag is raised, so the
			// screen can offer forceSimulate, which executes this same engine.
			if (!SimulationService.getInstance().canExecuteSimulatorEngine(simulatorEngine, userData)) {
				simulatorEngineMustForce = true;
				return false;
			}

			SimulationService.getInstance().executeSimulatorEngine(simulatorEngine, userData);
			return true;
		} catch (DogmaException ex) {
			addMessage(ex);
			return false;
		}
	}

	/**
	 * <code>forceSimulate</code> se ejecuta la simulacion de un escenario ya
	 * cargado a pesar de que no se cumplan algunas condiciones previas.
	 * 
	 * @param request
	 *            <code>HttpServletRequest</code> contiene el request http del
	 *            usuario.
	 * 
	 */
	public boolean forceSimulate(HttpServletRequest request) {
		UserData user = getUserData(request);

		// Runs only when simulate left the flag raised, that is, with an engine that failed the
		// precondition check; otherwise it returns false and does nothing.
		if (simulatorEngineMustForce) {
			try {
				// The flag is cleared before executing, so a second forceSimulate call does
				// nothing even if this execution throws.
				simulatorEngineMustForce = false;
				SimulationService.getInstance().executeSimulatorEngine(simulatorEngine, user);
				return true;
			} catch (DogmaException ex) {
				addMessage(ex);
			}
		}

		return false;
	}

	/**
	 * Needs an engine from simulate; before any simulation the field is null.
	 */
	public boolean wasTimeControlReached() {
		return simulatorEngine.wasTimeControlReached();
	}

	/**
	 * Copies the loaded scenario under a new name and description taken from the form; the source
	 * id and the new values travel in the same scenarioVo, whose name and description are
	 * overwritten in place.
	 */
	public boolean clone(HttpServletRequest request) {
		try {
			// Names are stored in upper case, as in fillScenarioFromRequest; a missing txtName
			// parameter is not tolerated here.
			scenarioVo.setSimSceName(request.getParameter("txtName").toUpperCase());
			scenarioVo.setSimSceDesc(request.getParameter("txtDesc"));

			CoreFacade.getInstance().cloneSimScenario(scenarioVo.getSimSceId(), scenarioVo, getUserData(request));

			setOperationComplete();
			return true;
		} catch (DogmaException e) {
			addMessage(e);
			return false;
		}
	}

	/**
	 * <code>SimulateResultGenerate</code> guarda en la opcion de Resultado de la
	 * simulacion del simulador los parametros con lo que se va a generar el
	 * resultado.
	 * 
	 * @param request
	 *            <code>HttpServletRequest</code> contiene el request http del
	 *            usuario.
	 * 
	 */
	public void simulateResultGenerate(HttpServletRequest request) {

		// A new options object is built from the current engine on every call, so every flag
		// starts from the defaults of SimulatorResultOptions before being read.
		resultOptions = new SimulatorResultOptions(simulatorEngine);

		// Each option is read with getParBoolean using a request parameter named exactly like the
		// field, so a form field renamed on one side only silently leaves that section at false.
		resultOptions.showGeneralInformation = getParBoolean(request, "showGeneralInformation");

		resultOptions.showEscenarioInformation = getParBoolean(request, "showEscenarioInformation");
		resultOptions.showEscenarioInformationPool = getParBoolean(request, "showEscenarioInformationPool");
		resultOptions.showEscenarioInformationProcess = getParBoolean(request, "showEscenarioInformationProcess");
		resultOptions.showEscenarioInformationTareas = getParBoolean(request, "showEscenarioInformationTareas");

		resultOptions.showSimulationResult = getParBoolean(request, "showSimulationResult");

		resultOptions.showSimulationResultProcess = getParBoolean(request, "showSimulationResultProcess");
		resultOptions.showSimulationResultProcessTimes = getParBoolean(request, "showSimulationResultProcessTimes");
		resultOptions.showSimulationResultProcessTimesTable = getParBoolean(request,
				"showSimulationResultProcessTimesTable");
		resultOptions.showSimulationResultProcessTimesChart1 = getParBoolean(request,
				"showSimulationResultProcessTimesChart1");
		resultOptions.showSimulationResultProcessTimesChart2 = getParBoolean(request,
				"showSimulationResultProcessTimesChart2");

		resultOptions.showSimulationResultProcessCostos = getParBoolean(request, "showSimulationResultProcessCostos");
		resultOptions.showSimulationResultProcessCostosTable = getParBoolean(request,
				"showSimulationResultProcessCostosTable");
		resultOptions.showSimulationResultProcessCostosChart = getParBoolean(request,
				"showSimulationResultProcessCostosChart");

		resultOptions.showSimulationResultPool = getParBoolean(request, "showSimulationResultPool");
		resultOptions.showSimulationResultPoolQueue = getParBoolean(request, "showSimulationResultPoolQueue");
		resultOptions.showSimulationResultPoolQueueTable = getParBoolean(request, "showSimulationResultPoolQueueTable");
		resultOptions.showSimulationResultPoolQueueChart1 = getParBoolean(request, "showSimulationResultPoolQueueChart1");
		resultOptions.showSimulationResultPoolQueueChart2 = getParBoolean(request, "showSimulationResultPoolQueueChart2");
		resultOptions.showSimulationResultPoolWork = getParBoolean(request, "showSimulationResultPoolWork");
		resultOptions.showSimulationResultPoolWorkTable = getParBoolean(request, "showSimulationResultPoolWorkTable");
		resultOptions.showSimulationResultPoolWorkChart1 = getParBoolean(request, "showSimulationResultPoolWorkChart1");
		resultOptions.showSimulationResultPoolWorkChart2 = getParBoolean(request, "showSimulationResultPoolWorkChart2");
		resultOptions.showSimulationResultPoolCost = getParBoolean(request, "showSimulationResultPoolCost");
		resultOptions.showSimulationResultPoolCostTable = getParBoolean(request, "showSimulationResultPoolCostTable");
		resultOptions.showSimulationResultPoolCostChart = getParBoolean(request, "showSimulationResultPoolCostChart");

		resultOptions.showSimulationResultTask = getParBoolean(request, "showSimulationResultTask");
		resultOptions.showSimulationResultTaskQueue = getParBoolean(request, "showSimulationResultTaskQueue");
		resultOptions.showSimulationResultTaskQueueTable1 = getParBoolean(request, "showSimulationResultTaskQueueTable1");
		resultOptions.showSimulationResultTaskQueueChart1 = getParBoolean(request, "showSimulationResultTaskQueueChart1");
		resultOptions.showSimulationResultTaskQueueChart2 = getParBoolean(request, "showSimulationResultTaskQueueChart2");
		resultOptions.showSimulationResultTaskQueueTable2 = getParBoolean(request, "showSimulationResultTaskQueueTable2");
		resultOptions.showSimulationResultTaskQueueChart3 = getParBoolean(request, "showSimulationResultTaskQueueChart3");

		resultOptions.showSimulationResultTaskWork = getParBoolean(request, "showSimulationResultTaskWork");
		resultOptions.showSimulationResultTaskWorkTable1 = getParBoolean(request, "showSimulationResultTaskWorkTable1");
		resultOptions.showSimulationResultTaskWorkChart1 = getParBoolean(request, "showSimulationResultTaskWorkChart1");
		resultOptions.showSimulationResultTaskWorkTable2 = getParBoolean(request, "showSimulationResultTaskWorkTable2");
		resultOptions.showSimulationResultTaskWorkChart2 = getParBoolean(request, "showSimulationResultTaskWorkChart2");
		resultOptions.showSimulationResultTaskWorkTable3 = getParBoolean(request, "showSimulationResultTaskWorkTable3");
		resultOptions.showSimulationResultTaskWorkChart3 = getParBoolean(request, "showSimulationResultTaskWorkChart3");
		resultOptions.showSimulationResultTaskCost = getParBoolean(request, "showSimulationResultTaskCost");
		resultOptions.showSimulationResultTaskCostTable = getParBoolean(request, "showSimulationResultTaskCostTable");
		resultOptions.showSimulationResultTaskCostChart = getParBoolean(request, "showSimulationResultTaskCostChart");

	}

	/**
	 * <code>simulateResultGenerateBinary</code> genera el binario con el
	 * resultado de la simulacion
	 * 
	 * @param request
	 *            <code>HttpServletRequest</code> contiene el request http del
	 *            usuario.
	 * 
	 */
	public ByteArrayOutputStream simulateResultGenerateBinary(HttpServletRequest request) {

		// Renders the result of the last simulation with the options stored by
		// simulateResultGenerate, which must run first; returns null and queues the message on
		// failure.
		UserData user = getUserData(request);

		try {
			return SimulationService.getInstance().generateResultSimulatorEngineBinary(simulatorEngine, resultOptions,
					user);
		} catch (DogmaException ex) {
			addMessage(ex);
			return null;
		}
	}

	/**
	 * Appends each given process to the scenario unless a process with the same proId is already
	 * there, loading its full scenario data from the facade and starting it with the generator
	 * disabled.
	 */
	public void addFullProcesses(Collection<ProcessVo> colProcesses, UserData usuario) {
		try {
			boolean yaExisteProc = false;
			for (ProcessVo proVo : colProcesses) {
				yaExisteProc = false;

				// A scenario with no process list yet counts as containing none, so every given
				// process is added.
				if (scenarioVo.getProcesses() != null) {
					for (SimSceProcessVo simVo : scenarioVo.getProcesses()) {
						if (proVo.getProId().equals(simVo.getProId())) {
							yaExisteProc = true;
							break;
						}
					}
				}
				// A facade error aborts the whole loop, leaving the processes added before it in
				// the scenario.
				if (!yaExisteProc) {
					SimSceProcessVo value = CoreFacade.getInstance().getSimScenarioFullProcessVo(proVo.getEnvId(),
							scenarioVo.getSimSceId(), proVo.getProId(), usuario);

					value.setProId(proVo.getProId());
					value.setSsproGenType(SimSceProcessVo.GEN_DISABLED);
					scenarioVo.addProcess(value);
				}
			}
		} catch (DogmaException ex) {
			addMessage(ex);
		}
	}

	/**
	 * Pulls the pools of the process and of its latest-version sub-processes into the scenario,
	 * adds the sub-processes themselves, and returns one "id,name,fathers" entry per sub-process
	 * joined with ";"; returns "" when there are none and null on error.
	 */
	public String getSubProcess(HttpServletRequest request, Integer proId) {
		Integer envId = getUserData(request).getEnvironmentId();
		String subpro = "";
		try {
			// Passing null as the old pool list means pools not yet in the scenario are always
			// created fresh, without settings from an earlier load.
			loadProPools(envId, proId, null);

			Collection<ProcessVo> colvalue = CoreFacade.getInstance().getProcessLastVerSubProcessess(envId, proId);
			addFullProcesses(colvalue, getUserData(request));

			// The same collection was just given to addFullProcesses, which dereferences it
			// without a null check, so the null test here only guards the string building.
			if (colvalue != null && colvalue.size() > 0) {
				for (ProcessVo p : colvalue) {
					String fathers = "";
					loadProPools(envId, p.getProId(), null);

					fathers = CoreFacade.getInstance().getPRocessStrFathers(envId, p.getProId());
					if ("".equals(subpro)) {
						// With sub-processes 7 "A" and 9 "B" whose father strings are f7 and f9,
						// the result is "7,A,f7;9,B,f9"; the father string is inserted exactly as
						// getPRocessStrFathers returns it.
						subpro = p.getProId().intValue() + "," + p.getProName() + "," + fathers;
					} else {
						subpro = subpro + ";" + p.getProId().intValue() + "," + p.getProName() + "," + fathers;
					}
				}
			}

			return subpro;
		} catch (DogmaException ex) {
			addMessage(ex);
		}
		return null;
	}

	/**
	 * Returns the ids of the process's fathers joined with ";", for example [3, 7] gives "3;7"; an
	 * empty or null list gives "" and a facade error gives null.
	 */
	public String getProFathers(HttpServletRequest request, Integer proId) {
		Integer envId = getUserData(request).getEnvironmentId();
		String fathers = "";
		try {
			Collection<Integer> colvalue = CoreFacade.getInstance().getProcessFathers(envId, proId);

			if (colvalue != null && colvalue.size() > 0) {
				for (Integer std : colvalue) {
					if ("".equals(fathers)) {
						fathers = std.intValue() + "";
					} else {
						fathers = fathers + ";" + std.intValue();
					}
				}
			}
			return fathers;
		} catch (DogmaException ex) {
			addMessage(ex);
		}
		return null;
	}

	/**
	 * Merges the pools used by process proId into the scenario's pool list: a pool already in the
	 * scenario gains proId in its process list, and a missing one is appended, reusing the entry
	 * from colSimPools when one matches so its resource count and queue type survive.
	 */
	public void loadProPools(Integer envId, Integer proId, Collection<SimScePoolVo> colSimPools) {
		try {
			boolean isAdded = false;
			SimScePoolVo simPoolVo;
			// When the process has no pools nothing changes, including the pools already in the
			// scenario.
			Collection<PoolVo> colValue = CoreFacade.getInstance().getProcessPools(envId, proId);

			if (colValue != null && colValue.size() > 0) {
				Collection<SimScePoolVo> colScePools = getScenarioVo().getPools();

				for (PoolVo poolVo : colValue) {
					isAdded = false;

					if (colScePools != null && colScePools.size() > 0) {
						// Stops at the first scenario pool with the same id, so only that entry is
						// updated.
						for (Iterator<SimScePoolVo> poolIterator = colScePools.iterator(); poolIterator.hasNext()
								&& !isAdded;) {
							SimScePoolVo cola = poolIterator.next();
							if (cola.getPoolId().intValue() == poolVo.getPoolId().intValue()) {
								isAdded = true;

								// A matching pool whose process list is null or empty is counted
								// as present but does not get proId added.
								if (cola.getProcess() != null && cola.getProcess().size() > 0) {

									boolean procFound = false;
									for (Iterator<Integer> iterator = cola.getProcess().iterator(); !procFound
											&& iterator.hasNext();) {
										int colproId = iterator.next();
										if (colproId == proId.intValue()) {
											procFound = true;
										}
									}

									// The id is appended only when absent, so loading the same
									// process twice does not duplicate it in the pool.
									if (!procFound) {
										cola.getProcess().add(proId);
									}
								}
							}
						}
					}

					if (!isAdded) {
						SimScePoolVo existentPool = null;

						if (colSimPools != null) {
							// There is no break, so if colSimPools holds the same pool id twice
							// the last entry is the one reused.
							for (SimScePoolVo spack : colSimPools) {
								if (spack.getPoolId().intValue() == poolVo.getPoolId().intValue()) {
									existentPool = spack;
								}
							}
						}

						if (existentPool == null) {
							simPoolVo = new SimScePoolVo();
							simPoolVo.setPoolId(poolVo.getPoolId());
							simPoolVo.setEnvId(envId);
						} else {
							simPoolVo = existentPool;
						}

						// The process list is replaced by one holding only proId; a reused entry
						// loses its old process ids and gets the others back only when their
						// processes are loaded again.
						Collection<Integer> procsInScePool = new ArrayList<Integer>();
						procsInScePool.add(proId);
						simPoolVo.setProcess(procsInScePool);
						simPoolVo.setPoolVo(poolVo);

						if (getScenarioVo().getPools() == null) {
							getScenarioVo().setPools(new ArrayList<SimScePoolVo>());
						}

						getScenarioVo().getPools().add(simPoolVo);
					}
				}
			}
		} catch (DogmaException ex) {
			addMessage(ex);
		}
	}

	/**
	 * Rebuilds the scenario's pools from the selected sub-process ids: the old list is set aside
	 * and cleared, then each process is reloaded with the old list as the source of earlier
	 * settings, so pools of unselected processes drop out while kept pools keep their count and
	 * queue type.
	 */
	public String refreshScePools(HttpServletRequest request, String[] subId) {
		Integer envId = getUserData(request).getEnvironmentId();

		Collection<SimScePoolVo> colScePools = getScenarioVo().getPools();
		// Clearing before reloading is what removes pools of processes no longer selected; with
		// subId null the scenario ends with no pools and the method returns "".
		getScenarioVo().setPools(null);

		if (subId != null) {
			for (int i = 0; i < subId.length; i++) {
				// A non-numeric id raises NumberFormatException, which this method does not catch.
				loadProPools(envId, Integer.valueOf(subId[i]), colScePools);
			}
		}

		return getScePools();
	}

	/**
	 * Serializes the scenario's pools as "id,name,count,queueType,processes" entries joined with
	 * ";", writing a null count or queue type as an empty field.
	 */
	public String getScePools() {
		String pools = "";
		if (getScenarioVo() != null) {

			Collection<SimScePoolVo> colpool = getScenarioVo().getPools();

			if (colpool != null && colpool.size() > 0) {

				// Pool 4 named OPS with count 2, no queue type and process string p yields
				// "4,OPS,2,,p"; a second pool is appended after a ";".
				for (SimScePoolVo cola : colpool) {
					Integer count = cola.getSspResCant();
					Integer qtype = cola.getSspResQueueType();

					if (cola.getPoolVo() != null) {
						PoolVo poolVo = cola.getPoolVo();

						// Pools without an attached PoolVo are skipped entirely, so entries
						// created only by updatePoolSettings do not appear until loadProPools
						// attaches their PoolVo.
						if ("".equals(pools)) {
							pools = poolVo.getPoolId().toString() + "," + poolVo.getPoolName() + ","
									+ (count != null ? count.toString() : "") + ","
									+ (qtype != null ? qtype.toString() : "") + "," + cola.getStrProcess();
						} else {
							pools = pools + ";" + poolVo.getPoolId().toString() + "," + poolVo.getPoolName() + ","
									+ (count != null ? count.toString() : "") + ","
									+ (qtype != null ? qtype.toString() : "") + "," + cola.getStrProcess();
						}
					}
				}
			}
		}

		return pools;
	}

	/**
	 * <code>remove</code> recibo los valores de los escenarios seleccionados y
	 * se remueven.
	 * 
	 * @param request
	 *            <code>HttpServletRequest</code> contiene el request http del
	 *            usuario.
	 * 
	 */
	public void remove(HttpServletRequest request) {
		// Deletes every checked row of the current page in one facade call and turns the result
		// into one of four messages through processMessages.
		try {
			Collection<SimScenarioVo> list = new ArrayList<SimScenarioVo>();

			for (int i = 0; i < rowsPerPage; i++) {
				String sel = request.getParameter("chkSel" + i);
				if (sel != null && sel.equals("on")) {
					SimScenarioVo valor = new SimScenarioVo();
					// Starts from a bare VO holding only the id, then swaps in the full VO from
					// the displayed list when one has the same id, so the facade receives whatever
					// that row already carries.
					valor.setSimSceId(Integer.valueOf(request.getParameter("hidSceId" + i)));
					SimScenarioVo simSceVo;
					// The list is read once per checked row; when it is null the bare id-only VO
					// is sent.
					Collection<?> colSim = getList();
					if (colSim != null) {

						for (Iterator<?> iterator = colSim.iterator(); iterator.hasNext();) {
							simSceVo = (SimScenarioVo) iterator.next();
							if (simSceVo.getSimSceId().equals(valor.getSimSceId())) {
								valor = simSceVo;
								break;
							}
						}
					}

					list.add(valor);
				}
			}

			processMessages(CoreFacade.getInstance().removeSimScenario(list, getUserData(request)), "msgOpOk",
					"msgSceListCantDeleted", "msgSceLisNoBor", "msgSceListNoBorNoPerms");

		} catch (DogmaException ex) {
			addMessage(ex);
		}

	}

	/**
	 * Returns every calendar for the scenario form, or null after queuing the message when the
	 * facade fails.
	 */
	public Collection<CalendarVo> getCalendars() {
		try {
			return CoreFacade.getInstance().getAllCalendars();
		} catch (DogmaException e) {
			addMessage(e);
		}
		return null;
	}

	/**
	 * Opens the process design screen: takes the process from the scenario or loads and adds it,
	 * builds simulatorXml from its current settings, makes sure the BPMN definition is present,
	 * and prepares the completion type list; true only when the definition XML is available.
	 */
	public boolean startProcessMapEdition(HttpServletRequest request) {
		try {
			Integer proId = Integer.valueOf(request.getParameter("proId"));
			setActualProId(proId);
			Integer envId = getEnvId(request);

			// A process already in the scenario is reused so unsaved design changes made earlier
			// in this session are what gets shown.
			simSceProVo = scenarioVo.getProcess(proId);
			if (simSceProVo == null) {
				simSceProVo = CoreFacade.getInstance().getSimScenarioFullProcessVo(envId, scenarioVo.getSimSceId(),
						proId, getUserData(request));

				scenarioVo.addProcess(simSceProVo);
			}

			// The simulator XML is built before the definition is fetched, and it depends only on
			// the process's element settings.
			simulatorXml = buildProcessXml(simSceProVo);

			// The BPMN definition is fetched only when not yet cached on the process, and only the
			// first entry of the returned list is kept.
			if (simSceProVo.getProDefinitionVo().getProDefinitionXml() == null) {
				ArrayList<?> col = CoreFacade.getInstance().getBpmnXML(simSceProVo.getProDefinitionVo());
				if (col != null && col.size() > 0) {
					simSceProVo.getProDefinitionVo().setProDefinitionXml((String) col.get(0));
				}
			}

			// processXml stays null when the facade returned no definition, which makes the method
			// return false.
			processXml = simSceProVo != null ? simSceProVo.getProDefinitionVo().getProDefinitionXml() : null;

			compTypesXml = generateCompTypesXml(request);

			return simSceProVo != null && processXml != null;
		} catch (DogmaException ex) {
			addMessage(ex);
			return false;
		}
	}

	/**
	 * Builds a <values> list with one entry per completion type, values 1 to 10, each label looked
	 * up in the user's label set and language; the labels are inserted as returned by
	 * LabelManager.
	 */
	public String generateCompTypesXml(HttpServletRequest request) {
		UserData user = getUserData(request);
		String xml = "<values>";
		xml += "<value value=\"" + 1 + "\" label=\""
				+ LabelManager.getName(user.getLabelSetId(), user.getLangId(), "lblSceFrecDistCteEntera") + "\" />";
		xml += "<value value=\"" + 2 + "\" label=\""
				+ LabelManager.getName(user.getLabelSetId(), user.getLangId(), "lblSceFrecDistEmpEntera") + "\" />";
		xml += "<value value=\"" + 3 + "\" label=\""
				+ LabelManager.getName(user.getLabelSetId(), user.getLangId(), "lblSceFrecDistPoisson") + "\" />";
		xml += "<value value=\"" + 4 + "\" label=\""
				+ LabelManager.getName(user.getLabelSetId(), user.getLangId(), "lblSceFrecDistUnifEntera") + "\" />";
		xml += "<value value=\"" + 5 + "\" label=\""
				+ LabelManager.getName(user.getLabelSetId(), user.getLangId(), "lblSceFrecDistCteReal") + "\" />";
		xml += "<value value=\"" + 6 + "\" label=\""
				+ LabelManager.getName(user.getLabelSetId(), user.getLangId(), "lblSceFrecDistEmpReal") + "\" />";
		xml += "<value value=\"" + 7 + "\" label=\""
				+ LabelManager.getName(user.getLabelSetId(), user.getLangId(), "lblSceFrecDistErlang") + "\" />";
		xml += "<value value=\"" + 8 + "\" label=\""
				+ LabelManager.getName(user.getLabelSetId(), user.getLangId(), "lblSceFrecDistExpo") + "\" />";
		xml += "<value value=\"" + 9 + "\" label=\""
				+ LabelManager.getName(user.getLabelSetId(), user.getLangId(), "lblSceFrecDistNormal") + "\" />";
		xml += "<value value=\"" + 10 + "\" label=\""
				+ LabelManager.getName(user.getLabelSetId(), user.getLangId(), "lblSceFrecDistUnifReal") + "\" />";

		xml += "</values>";

		return xml;
	}

	/**
	 * Makes the process proId the one edited by the generator screen, loading it into the scenario
	 * with the generator disabled when it is not there yet; endProcessGenerator writes into the
	 * process chosen here.
	 */
	public void startProcessGenerator(HttpServletRequest request) {
		Integer proId = getParInt(request, "proId");

		try {
			this.simSceProVo = scenarioVo.getProcess(proId);
			if (simSceProVo == null) {
				simSceProVo = CoreFacade.getInstance().getSimScenarioFullProcessVo(getEnvId(request),
						scenarioVo.getSimSceId(), proId, getUserData(request));
				simSceProVo.setSsproGenType(SimSceProcessVo.GEN_DISABLED);
				scenarioVo.addProcess(simSceProVo);
			}
		} catch (DogmaException ex) {
			addMessage(ex);
		}
	}

	/**
	 * Reads the comma-separated "values" parameter into the generator settings of simSceProVo,
	 * which startProcessGenerator or addProcessToBean must have set; returns false and changes
	 * nothing when the parameter is missing or empty.
	 */
	public boolean endProcessGenerator(HttpServletRequest request) {

		String values = request.getParameter("values");
		if (values != null && !"".equals(values)) {
			// The first field is the generator type and the rest are its parameters, so the number
			// of fields needed depends on the type and distribution.
			String[] anws = values.split(",");
			int type = Integer.valueOf(anws[0]);

			simSceProVo.setSsproGenType(type);
			// Old values are cleared first so parameters of a previous type cannot survive a
			// change of type.
			simSceProVo.cleanValues();

			// Type 2 takes a single integer value; any other type apart from 0 keeps only the
			// type.
			if (type == 2) {
				simSceProVo.setSsproGenVal1(Integer.valueOf(anws[1]));
			} else if (type == 0) {
				simSceProVo.setSsproGenVal1(Integer.valueOf(anws[1]));
				// Segun la distribucion elegida se cargan uno o dos parametros
				switch (Integer.valueOf(anws[1])) {
				case 1:
					simSceProVo.setSsproGenVal2(Double.valueOf(anws[2]));
					break;
				case 3:
					simSceProVo.setSsproGenVal2(Double.valueOf(anws[2]));
					break;
				case 4:
					simSceProVo.setSsproGenVal2(Double.valueOf(anws[2]));
					simSceProVo.setSsproGenVal3(Double.valueOf(anws[3]));
					break;
				case 5:
					simSceProVo.setSsproGenVal2(Double.valueOf(anws[2]));
					break;
				case 7:
					simSceProVo.setSsproGenVal2(Double.valueOf(anws[2]));
					simSceProVo.setSsproGenVal3(Double.valueOf(anws[3]));
					break;
				case 8:
					simSceProVo.setSsproGenVal2(Double.valueOf(anws[2]));
					break;
				case 9:
					simSceProVo.setSsproGenVal2(Double.valueOf(anws[2]));
					simSceProVo.setSsproGenVal3(Double.valueOf(anws[3]));
					break;
				case 10:
					simSceProVo.setSsproGenVal2(Double.valueOf(anws[2]));
					simSceProVo.setSsproGenVal3(Double.valueOf(anws[3]));
					break;
				}
			}

			// Fewer fields than the chosen code needs raise ArrayIndexOutOfBoundsException, and
			// non-numeric ones NumberFormatException; neither is caught here.
			return true;
		}
		return false;
	}

	/**
	 * <code>fillScenarioFromRequest</code> he request recibido debo setear los
	 * valores en el Scenario.
	 * 
	 * @param request
	 *            <code>HttpServletRequest</code> contiene el request http del
	 *            usuario.
	 */
	private boolean fillScenarioFromRequest(HttpServletRequest request) {
		// Copies the scenario form into scenarioVo, replacing the end condition, history and
		// permission settings wholesale; the only return value is true, so failures surface as
		// exceptions from parsing.
		scenarioVo.setEnvId(getEnvId(request));
		// The name and description go into the Cmp fields, and the name is stored in upper case.
		scenarioVo.setSimSceNameCmp(request.getParameter("sceName").toUpperCase());
		scenarioVo.setSimSceDescCmp(request.getParameter("sceDesc"));
		// The calendar selection is required; a missing or non-numeric value raises
		// NumberFormatException, which confirm does not catch.
		scenarioVo.setCalId(Integer.valueOf(request.getParameter("selCal")));

		// Start date and time are combined only when both parameters are present; otherwise the
		// stored start date is left as it was.
		String strDate = getParStr(request, "txtSceFchIni");
		String strTime = getParStr(request, "txtSceHorIni");
		if (strDate != null && strTime != null) {
			// The time is split on Parameters.TIME_SEPARATOR into hour and minute, and a date that
			// DogmaUtil cannot parse for this environment clears the start date.
			String[] parts = strTime.split(String.valueOf(Parameters.TIME_SEPARATOR));
			Date date = DogmaUtil.stringToDate(getEnvId(request), strDate);
			if (date != null) {
				GregorianCalendar gc = new GregorianCalendar();
				gc.setTime(date);
				int year = gc.get(java.util.Calendar.YEAR);
				int month = gc.get(java.util.Calendar.MONTH);
				int day = gc.get(java.util.Calendar.DAY_OF_MONTH);
				int hora = 0;
				int minutos = 0;

				// A time containing "_" is taken as 0:00 instead of being parsed, so only the date
				// counts.
				if (strTime.indexOf("_") == -1) {
					hora = Integer.parseInt(parts[0]);
					minutos = Integer.parseInt(parts[1]);
				}

				// A new calendar is used so only year, month and day come from the parsed date;
				// seconds are set to 0, but the milliseconds of the current instant remain because
				// set does not clear them.
				GregorianCalendar gc2 = new GregorianCalendar();
				gc2.set(year, month, day, hora, minutos, 0);

				scenarioVo.setSimSceStartDate(gc2.getTime());
			} else {
				scenarioVo.setSimSceStartDate(null);
			}
		}

		// The end condition is chosen by endTypeSelected: 0 an end date and time, 1 an instance
		// count, 2 an instance count of one process plus that process, 3 a number of days.
		Integer tipoFinal = Integer.valueOf(getParStr(request, "endTypeSelected"));
		// Every end field is nulled first so only the chosen kind of end condition remains stored.
		scenarioVo.setSimSceEndDate(null);
		scenarioVo.setSimSceEndDays(null);
		scenarioVo.setSimSceEndInsts(null);
		scenarioVo.setSimSceEndProInsts(null);
		scenarioVo.setSimSceEndProId(null);

		// Same date and time combination as the start date, with the same "_" rule and the same
		// handling of unparsable dates.
		if (tipoFinal.intValue() == 0) {
			strDate = getParStr(request, "txtSceDatEnd");
			strTime = getParStr(request, "txtSceHorEnd");

			if (strDate != null && strTime != null) {
				String[] parts = strTime.split(String.valueOf(Parameters.TIME_SEPARATOR));
				Date date = DogmaUtil.stringToDate(getEnvId(request), strDate);
				if (date != null) {
					GregorianCalendar gc = new GregorianCalendar();
					gc.setTime(date);
					int year = gc.get(java.util.Calendar.YEAR);
					int month = gc.get(java.util.Calendar.MONTH);
					int day = gc.get(java.util.Calendar.DAY_OF_MONTH);
					int hora = 0;
					int minutos = 0;

					if (strTime.indexOf("_") == -1) {
						hora = Integer.parseInt(parts[0]);
						minutos = Integer.parseInt(parts[1]);
					}

					GregorianCalendar gc2 = new GregorianCalendar();
					gc2.set(year, month, day, hora, minutos, 0);

					scenarioVo.setSimSceEndDate(gc2.getTime());
				} else {
					scenarioVo.setSimSceEndDate(null);
				}
			}
		} else if (tipoFinal.intValue() == 3) {
			// The numeric end parameters must parse, otherwise NumberFormatException propagates to
			// the caller.
			scenarioVo.setSimSceEndDays(Integer.valueOf(getParStr(request, "sceEndDays")));
		} else if (tipoFinal.intValue() == 1) {
			scenarioVo.setSimSceEndInsts(Integer.valueOf(getParStr(request, "sceEndTrans")));
		} else if (tipoFinal.intValue() == 2) {
			scenarioVo.setSimSceEndProInsts(Integer.valueOf(getParStr(request, "sceEndProTrans")));
			scenarioVo.setSimSceEndProId(Integer.valueOf(getParStr(request, "selEndProcess")));
		}

		// History settings are reset and filled again only when useHistChk is "on", so unchecking
		// it erases them.
		scenarioVo.setSimSceHistFrec(null);
		scenarioVo.setSimSceHistIni(null);
		scenarioVo.setSimSceHistEnd(null);

		// The sampling frequency is read from the lblSampFrecuency parameter and must be numeric;
		// the start and end dates use the same date and time handling as the scenario start.
		if ("on".equals(request.getParameter("useHistChk"))) {
			scenarioVo.setSimSceHistFrec(Integer.valueOf(request.getParameter("lblSampFrecuency")));

			strDate = getParStr(request, "txtHistFrecDatIni");
			strTime = getParStr(request, "txtHistFrecHorIni");
			if (strDate != null && strTime != null) {
				String[] parts = strTime.split(String.valueOf(Parameters.TIME_SEPARATOR));
				Date date = DogmaUtil.stringToDate(getEnvId(request), strDate);
				if (date != null) {
					GregorianCalendar gc = new GregorianCalendar();
					gc.setTime(date);
					int year = gc.get(java.util.Calendar.YEAR);
					int month = gc.get(java.util.Calendar.MONTH);
					int day = gc.get(java.util.Calendar.DAY_OF_MONTH);
					int hora = 0;
					int minutos = 0;

					if (strTime.indexOf("_") == -1) {
						hora = Integer.parseInt(parts[0]);
						minutos = Integer.parseInt(parts[1]);
					}

					GregorianCalendar gc2 = new GregorianCalendar();
					gc2.set(year, month, day, hora, minutos, 0);

					scenarioVo.setSimSceHistIni(gc2.getTime());
				} else {
					scenarioVo.setSimSceHistIni(null);
				}
			}

			strDate = getParStr(request, "txtHistFrecDatEnd");
			strTime = getParStr(request, "txtHistFrecHorEnd");
			if (strDate != null && strTime != null) {
				String[] parts = strTime.split(String.valueOf(Parameters.TIME_SEPARATOR));
				Date date = DogmaUtil.stringToDate(getEnvId(request), strDate);
				if (date != null) {
					GregorianCalendar gc = new GregorianCalendar();
					gc.setTime(date);
					int year = gc.get(java.util.Calendar.YEAR);
					int month = gc.get(java.util.Calendar.MONTH);
					int day = gc.get(java.util.Calendar.DAY_OF_MONTH);
					int hora = 0;
					int minutos = 0;

					if (strTime.indexOf("_") == -1) {
						hora = Integer.parseInt(parts[0]);
						minutos = Integer.parseInt(parts[1]);
					}

					GregorianCalendar gc2 = new GregorianCalendar();
					gc2.set(year, month, day, hora, minutos, 0);

					scenarioVo.setSimSceHistEnd(gc2.getTime());
				} else {
					scenarioVo.setSimSceHistEnd(null);
				}
			}

		}

		// No checked process arrives as a null array, treated as zero ids so the pruning below
		// runs.
		String[] strProIds = request.getParameterValues("chkProc");
		if (strProIds == null) {
			strProIds = new String[0];
		}
		// Me puede devolver menos simSciProVo, entonces borro los que no me
		// vuelven.
		if (strProIds.length < scenarioVo.getProcesses().size()) {
			// When fewer ids come back than processes are stored, the list is rebuilt keeping only
			// the checked processes in checkbox order; processes 5, 6 and 7 with chkProc [7, 5]
			// become [7, 5], and an id matching none is ignored.
			Collection<SimSceProcessVo> proDelete = new ArrayList<SimSceProcessVo>();
			for (int i = 0; i < strProIds.length; i++) {
				for (SimSceProcessVo simSceProVo : scenarioVo.getProcesses()) {
					if (strProIds[i].equals(simSceProVo.getProId().toString())) {
						proDelete.add(simSceProVo);
						break;
					}
				}
			}

			// When the count is equal or larger the stored list is left as it is, even if the ids
			// differ.
			scenarioVo.setProcesses(proDelete);
		}

		// En el tab permisos
		colPermissions = new ArrayList<ObjAccessVo>();
		// Pool, read and modify values are parallel arrays read by the same index, so hidRead and
		// hidMod must have at least as many entries as hidPoolId.
		String[] strPools = request.getParameterValues("hidPoolId");
		String[] strRead = request.getParameterValues("hidRead");
		String[] strMod = request.getParameterValues("hidMod");

		for (int i = 0; strPools != null && i < strPools.length; i++) {
			ObjAccessVo objAccessVo = new ObjAccessVo();
			objAccessVo.setEnvId(getEnvId(request));
			// The object id is the scenario id, which is still null while a new scenario is being
			// inserted.
			objAccessVo.setObjAccId(scenarioVo.getSimSceId());
			objAccessVo.setFlagValue(ObjAccessVo.FLAG_SIM_SCENARIO, true);
			objAccessVo.setPoolId(Integer.valueOf(strPools[i]));
			objAccessVo.setObjAccReadOnly(Integer.valueOf(strRead[i]));
			objAccessVo.setObjAccReadWrite(Integer.valueOf(strMod[i]));

			// Each permission entry carries sync type 2 for the facade.
			objAccessVo.setEntitySyncType(2);
			colPermissions.add(objAccessVo);
		}

		// Always true; fillAndVerifyScenario therefore always goes on to the pool and process
		// checks.
		return true;
	}

	/**
	 * Requires every process in the scenario to have element settings; the first one without them
	 * yields msgSceMustEntProProps with its name and false, and an empty process list passes.
	 */
	public boolean verifieProcessProperties(HttpServletRequest request) {
		for (SimSceProcessVo proceso : scenarioVo.getProcesses()) {
			if (proceso.getProElements() == null || proceso.getProElements().size() == 0) {
				Collection<String> params = new ArrayList<String>();
				params.add(proceso.getProDefinitionVo().getProName());
				addMessage(new DogmaException("msgSceMustEntProProps", params));
				return false;
			}
		}
		return true;
	}

	/**
	 * Parses simulator XML into its root element, wrapping parse errors and a null document in
	 * DogmaException so callers only handle that type.
	 */
	private SimulatorDocument.Simulator parseSimulator(String xml) throws DogmaException {
		SimulatorDocument doc = null;

		try {
			doc = SimulatorDocument.Factory.parse(xml);
		} catch (XmlException ex) {
			throw new DogmaException(ex);
		}

		if (doc == null) {
			throw new DogmaException();
		}

		return doc.getSimulator();
	}

	/**
	 * Applies the posted scenarioXml to the process currently in edition; false without a process
	 * or without the parameter.
	 */
	public boolean processXml(HttpServletRequest request) {
		String xml = getParameter(request, "scenarioXml");

		if (this.simSceProVo == null || xml == null) {
			return false;
		}

		return applyProcessXml(this.simSceProVo, xml);
	}

	/**
	 * Writes the design of one process as a simulator document: one element per element setting
	 * and one dependency list at design level gathered from every element's outgoing dependencies.
	 */
	private String buildProcessXml(SimSceProcessVo simSceProcessVo) {
		SimulatorDocument doc = SimulatorDocument.Factory.newInstance();

		// Design, elements and dependencies are always created, so a process with no settings
		// still gives a document with empty lists.
		DesignDocument.Design design = doc.addNewSimulator().addNewDesign();
		ElementsDocument.Elements elements = design.addNewElements();

		Collection<ProEleScenarioVo> colProEle = simSceProcessVo.getProElements();
		DependenciesDocument.Dependencies dependencies = design.addNewDependencies();

		if (colProEle != null) {
			for (ProEleScenarioVo proEleVo : colProEle) {
				ElementDocument.Element element = elements.addNewElement();

				// The element id is required; a null id fails during unboxing.
				element.setId(BigInteger.valueOf(proEleVo.getProEleId()));

				if (proEleVo.getPesTaskCompType() != null) {
					element.setCompType(BigInteger.valueOf(proEleVo.getPesTaskCompType()));
				}

				if (proEleVo.getPesTaskCompVal1() != null) {
					// Both completion values go through intValue, dropping any fractional part;
					// val1 is written as compValue1 and val2 as compValue, the names
					// applyProcessXml reads them back from.
					element.setCompValue1(BigInteger.valueOf(proEleVo.getPesTaskCompVal1().intValue()));
				}

				if (proEleVo.getPesTaskCompVal2() != null) {
					element.setCompValue(BigInteger.valueOf(proEleVo.getPesTaskCompVal2().intValue()));
				}

				if (proEleVo.getPesQueueType() != null) {
					element.setQueueType(BigInteger.valueOf(proEleVo.getPesQueueType()));
				}

				// Multipliers, role and pools children are added even when empty, so every element
				// carries all three.
				MultipliersDocument.Multipliers multipliers = element.addNewMultipliers();
				Collection<ProEleSceMultVo> multProbs = proEleVo.getMultProbabilities();
				if (multProbs != null) {
					for (ProEleSceMultVo multProb : multProbs) {
						MultiplierDocument.Multiplier mult = multipliers.addNewMultiplier();

						mult.setValue(BigInteger.valueOf(multProb.getPesmMultiplier()));
						mult.setProb(BigInteger.valueOf(multProb.getPesmMultProb()));
					}
				}

				// The role id comes from the first probability that has one; later entries only
				// add their pool probabilities.
				RoleDocument.Role role = element.addNewRole();
				Collection<ProEleRolScenarioVo> rolProbs = proEleVo.getRolProbabilities();
				if (rolProbs != null) {
					for (ProEleRolScenarioVo rolProb : rolProbs) {
						if (role.getId() == null && rolProb.getRolId() != null) {
							role.setId(BigInteger.valueOf(rolProb.getRolId()));
						}

						ProbDocument.Prob prob = role.addNewProb();

						prob.setValue(BigInteger.valueOf(rolProb.getPersProb()));
						prob.setPoolId(BigInteger.valueOf(rolProb.getPoolId()));
						prob.setPoolName(rolProb.getPoolName());
					}
				}

				PoolsDocument.Pools pools = element.addNewPools();
				Collection<ProElePoolScenarioVo> poolProbs = proEleVo.getPools();
				if (poolProbs != null) {
					for (ProElePoolScenarioVo poolProb : poolProbs) {
						PoolDocument.Pool pool = pools.addNewPool();

						pool.setId(BigInteger.valueOf(poolProb.getPoolId()));
						pool.setProb(BigInteger.valueOf(poolProb.getPepsProb()));
					}
				}

				// Each outgoing dependency is written under the design, not under its element,
				// which is the layout applyProcessXml expects.
				Collection<ProEleDepScenarioVo> colProEleDep = proEleVo.getOutDependencies();
				if (colProEleDep != null) {
					for (ProEleDepScenarioVo proEleDepVo : colProEleDep) {
						DependencyDocument.Dependency dependency = dependencies.addNewDependency();

						dependency.setFrom(BigInteger.valueOf(proEleDepVo.getProEleIdFrom()));
						dependency.setTo(BigInteger.valueOf(proEleDepVo.getProEleIdTo()));
						// A dependency without a stored probability is written as 100, so 3→4 with
						// no value becomes from 3, to 4, prob 100.
						if (proEleDepVo.getPedsProb() != null) {
							dependency.setProb(BigInteger.valueOf(proEleDepVo.getPedsProb()));
						} else {
							dependency.setProb(BigInteger.valueOf(100));
						}
					}
				}
			}
		}

		return doc.toString();
	}

	/**
	 * Copies an edited simulator document onto the process: per element it sets the completion and
	 * queue settings and rebuilds the multiplier, role and pool probabilities, then rebuilds the
	 * process's dependencies; true on success, false with a queued message when parsing or a
	 * lookup fails.
	 */
	private boolean applyProcessXml(SimSceProcessVo simSceProcessVo, String xml) {
		try {
			SimulatorDocument.Simulator xmlSimulator = parseSimulator(xml);

			if (xmlSimulator.isSetDesign()) {
				if (xmlSimulator.getDesign().isSetElements()) {
					for (ElementDocument.Element xmlElement : xmlSimulator.getDesign().getElements().getElementArray()) {
						// Elements are looked up in the process named by actualProId, not by the
						// process's own id, so the two must match for anything to be applied.
						ProElementVo proEleVo = CoreFacade.getInstance().getProcessElement(
								simSceProcessVo.getEnvId(), getActualProId(), xmlElement.getId().intValue());

						// Ids in the XML that are not elements of that process are skipped without
						// a message.
						if (proEleVo == null) {
							continue;
						}

						// An element with no settings yet gets a new one, so applying never needs
						// settings created beforehand.
						ProEleScenarioVo proEleSceVo = simSceProcessVo.getProElement(xmlElement.getId().intValue());
						if (proEleSceVo == null) {
							proEleSceVo = new ProEleScenarioVo();
							proEleSceVo.setProEleId(xmlElement.getId().intValue());

							simSceProcessVo.addProElement(proEleSceVo);
						}

						Integer compType = null;
						Double compValue1 = null;
						Double compValue = null;

						// Unreadable completion values become null instead of failing; if reading
						// the type fails, both values stay null as well because the outer catch
						// skips their reads.
						try {
							compType = xmlElement.getCompType() == null ? null : xmlElement.getCompType().intValue();

							try {
								compValue1 = xmlElement.getCompValue1() == null ? null : Double.valueOf(xmlElement
										.getCompValue1().intValue());
							} catch (Exception e) {
							}

							try {
								compValue = xmlElement.getCompValue() == null ? null : Double.valueOf(xmlElement
										.getCompValue().intValue());
							} catch (Exception e) {
							}
						} catch (Exception e) {
						}

						// Type and both values are always set together, so values missing from the
						// XML erase the stored ones.
						proEleSceVo.setCompleteType(compType, compValue1, compValue);
						proEleSceVo
								.setPesQueueType(xmlElement.getQueueType() == null ? null : xmlElement.getQueueType()
										.intValue());

						// Multipliers are rebuilt from scratch; each probability is clamped to
						// 0..100, so -5 becomes 0 and 130 becomes 100, and an entry already
						// present by equals is not added twice.
						proEleSceVo.clearMultipliersProbabilities();
						if (xmlElement.isSetMultipliers()) {
							for (MultiplierDocument.Multiplier xmlMultiplierProb : xmlElement.getMultipliers()
									.getMultiplierArray()) {
								Integer prob = xmlMultiplierProb.getProb().intValue();
								prob = prob < 0 ? 0 : prob > 100 ? 100 : prob;
								ProEleSceMultVo multProb = new ProEleSceMultVo(xmlElement.getId().intValue(),
										xmlMultiplierProb.getValue().intValue(), prob);
								if (multProb != null && !proEleSceVo.getMultProbabilities().contains(multProb)) {
									proEleSceVo.getMultProbabilities().add(multProb);
								}
							}
						}

						// Role probabilities are rebuilt the same way, but they are kept only when
						// the role element has an id; without one the element ends with no role
						// probabilities.
						proEleSceVo.clearRolProbabilities();
						if (xmlElement.isSetRole()) {
							for (ProbDocument.Prob xmlRolProb : xmlElement.getRole().getProbArray()) {
								Integer prob = xmlRolProb.getValue().intValue();
								prob = prob < 0 ? 0 : prob > 100 ? 100 : prob;
								ProEleRolScenarioVo rolProb = new ProEleRolScenarioVo(xmlElement.getId().intValue(),
										xmlRolProb.getPoolId().intValue(), xmlRolProb.getPoolName(), prob);
								if (rolProb != null && xmlElement.getRole().getId() != null) {
									rolProb.setRolId(xmlElement.getRole().getId().intValue());
									if (!proEleSceVo.getRolProbabilities().contains(rolProb)) {
										proEleSceVo.getRolProbabilities().add(rolProb);
									}
								}
							}
						}

						// Pools are rebuilt with their own clamping, since a pool with zero weight
						// still has to be chosen when it is the only one.
						proEleSceVo.clearPoolProbabilities();
						if (xmlElement.isSetPools()) {
							for (PoolDocument.Pool xmlPoolProb : xmlElement.getPools().getPoolArray()) {
								Integer poolId = xmlPoolProb.getId().intValue();
								Integer prob = xmlPoolProb.getProb().intValue();
								// A zero or negative probability becomes 100 for a sole pool and 0
								// otherwise; values above 100 become 100, so one pool at 0 turns
								// into 100 while pools at -5 and 50 turn into 0 and 50.
								if (prob <= 0) {
									if (xmlElement.getPools().sizeOfPoolArray() == 1) {
										prob = 100;
									} else {
										prob = 0;
									}
								} else if (prob > 100) {
									prob = 100;
								}

								// An entry that getPool already finds gets the new probability
								// instead of a second entry.
								ProElePoolScenarioVo poolProb = proEleSceVo.getPool(poolId);

								if (poolProb == null) {
									poolProb = new ProElePoolScenarioVo(xmlElement.getId().intValue(), poolId, prob);

									proEleSceVo.addPool(poolProb);
								}

								poolProb.setPepsProb(prob);
							}
						}

					}
				}

				// All dependencies of the process are cleared before rebuilding, so a document
				// without dependencies removes them; this runs only when the document has a
				// design.
				simSceProcessVo.clearDependencies();
				if (xmlSimulator.getDesign().isSetDependencies()) {
					for (DependencyDocument.Dependency xmlDependency : xmlSimulator.getDesign().getDependencies()
							.getDependencyArray()) {
						ProEleScenarioVo proEleSceVo = simSceProcessVo
								.getProElement(xmlDependency.getFrom().intValue());
						// Dependencies whose source element has no settings are dropped.
						if (proEleSceVo != null) {
							ProEleDepScenarioVo proEleDepSceVo = proEleSceVo.getOutDependency(xmlDependency.getTo()
									.intValue());
							if (proEleDepSceVo == null) {
								proEleDepSceVo = new ProEleDepScenarioVo();
								proEleDepSceVo.setProEleIdFrom(xmlDependency.getFrom().intValue());
								proEleDepSceVo.setProEleIdTo(xmlDependency.getTo().intValue());

								proEleSceVo.addOutDependency(proEleDepSceVo);
							}

							// Only the upper bound is capped at 100; negative probabilities are
							// stored as they are and are reported by verifieProcessXml.
							proEleDepSceVo
									.setPedsProb(xmlDependency.getProb().intValue() > 100 ? 100 : xmlDependency
											.getProb().intValue());
						}
					}
				}
			}

			// A document without a design changes nothing and still returns true.
			return true;
		} catch (DogmaException ex) {
			addMessage(ex);
			return false;
		}
	}

	/**
	 * Validates a posted simulator document without storing it: "OK" when every check passes, the
	 * localized message of the first failure otherwise, and null when txtSimulation is missing or
	 * a parse or lookup error was queued.
	 */
	public String verifieProcessXml(HttpServletRequest request) {
		String warnings = "OK";
		Integer labelSetId = getUserData(request).getLabelSetId();
		Integer langId = getUserData(request).getLangId();
		try {
			// Without the parameter there is nothing to check, and null is returned instead of
			// "OK".
			if (request.getParameter("txtSimulation") == null) {
				return null;
			}

			// Se agrega el namespace del simulador para poder parsear el documento
			String xml = request.getParameter("txtSimulation").replace(
					"<?xml version=\"1.0\" encoding=\"UTF-8\"?><simulator>",
					"<simulator xmlns=\"http://www.talvalor.com/simulation/simulator/xml\">");

			// Only the exact declaration plus bare root prefix is rewritten to the namespaced
			// root; any other spelling reaches the parser unchanged.
			SimulatorDocument.Simulator xmlSimulator = parseSimulator(xml);

			if (xmlSimulator.isSetDesign()) {
				if (xmlSimulator.getDesign().isSetElements()) {
					// Elements unknown to the process in actualProId are skipped entirely, like in
					// applyProcessXml.
					for (ElementDocument.Element xmlElement : xmlSimulator.getDesign().getElements().getElementArray()) {
						ProElementVo proEleVo = CoreFacade.getInstance().getProcessElement(getEnvId(request),
								getActualProId(), xmlElement.getId().intValue());

						if (proEleVo != null) {
							Integer compType = null;
							Double compValue1 = null;
							Double compValue = null;

							// One try covers all three reads, so a failure on one leaves the later
							// values null and can turn into a missing-parameter error.
							try {
								compType = xmlElement.getCompType() == null ? null : xmlElement.getCompType()
										.intValue();
								compValue1 = xmlElement.getCompValue1() == null ? null : Double.valueOf(xmlElement
										.getCompValue1().intValue());
								compValue = xmlElement.getCompValue() == null ? null : Double.valueOf(xmlElement
										.getCompValue().intValue());
							} catch (Exception e) {
							}

							if (compType != null) {
								// Completion types 0 to 13 are accepted; any other number yields
								// error 1.
								if (compType.intValue() != 0 && compType.intValue() != 1 && compType.intValue() != 2
										&& compType.intValue() != 3 && compType.intValue() != 4
										&& compType.intValue() != 5 && compType.intValue() != 6
										&& compType.intValue() != 7 && compType.intValue() != 8
										&& compType.intValue() != 9 && compType.intValue() != 10
										&& compType.intValue() != 11 && compType.intValue() != 12
										&& compType.intValue() != 13) {
									// Tipo de frecuencia invalido
									return buildElementError(proEleVo, 1, labelSetId, langId);
								} else {
									// Types 1, 3, 5 and 8 require the first value (error 2); types
									// 4, 7, 9 and 10 also require the second (error 3); the other
									// accepted types need neither.
									switch (compType) {
									case 1:
										if (compValue1 == null) {
											// El primer parametro de la
											// frecuencia es obligatorio
											return buildElementError(proEleVo, 2, labelSetId, langId);
										}

										break;

									case 3:
										if (compValue1 == null) {
											// El primer parametro de la
											// frecuencia es obligatorio
											return buildElementError(proEleVo, 2, labelSetId, langId);
										}

										break;

									case 4:
										if (compValue1 == null) {
											// El primer parametro de la
											// frecuencia es obligatorio
											return buildElementError(proEleVo, 2, labelSetId, langId);
										}
										if (compValue == null) {
											// El segundo parametro de la
											// frecuencia es obligatorio
											return buildElementError(proEleVo, 3, labelSetId, langId);
										}

										break;

									case 5:
										if (compValue1 == null) {
											// El primer parametro de la
											// frecuencia es obligatorio
											return buildElementError(proEleVo, 2, labelSetId, langId);
										}

										break;

									case 7:
										if (compValue1 == null) {
											// El primer parametro de la
											// frecuencia es obligatorio
											return buildElementError(proEleVo, 2, labelSetId, langId);
										}
										if (compValue == null) {
											// El segundo parametro de la
											// frecuencia es obligatorio
											return buildElementError(proEleVo, 3, labelSetId, langId);
										}

										break;

									case 8:
										if (compValue1 == null) {
											// El primer parametro de la
											// frecuencia es obligatorio
											return buildElementError(proEleVo, 2, labelSetId, langId);
										}

										break;

									case 9:
										if (compValue1 == null) {
											// El primer parametro de la
											// frecuencia es obligatorio
											return buildElementError(proEleVo, 2, labelSetId, langId);
										}
										if (compValue == null) {
											// El segundo parametro de la
											// frecuencia es obligatorio
											return buildElementError(proEleVo, 3, labelSetId, langId);
										}

										break;

									case 10:
										if (compValue1 == null) {
											// El primer parametro de la
											// frecuencia es obligatorio
											return buildElementError(proEleVo, 2, labelSetId, langId);
										}
										if (compValue == null) {
											// El segundo parametro de la
											// frecuencia es obligatorio
											return buildElementError(proEleVo, 3, labelSetId, langId);
										}

										break;
									}
								}
							}

							// Only queue types 0 and 1 are valid; a missing queue type passes.
							if (xmlElement.getQueueType() != null && xmlElement.getQueueType().intValue() != 0
									&& xmlElement.getQueueType().intValue() != 1) {
								// Tipo de cola invalido
								return buildElementError(proEleVo, 4, labelSetId, langId);
							}

							// Each pool probability must lie in 0..100 (errors 5 and 6) and
							// together they must add up to exactly 100 (error 7); pools of 70 and
							// 40 pass the range checks but fail with 110.
							if (xmlElement.isSetPools()) {
								int suma = 0;
								for (PoolDocument.Pool xmlPoolProb : xmlElement.getPools().getPoolArray()) {
									Integer prob = xmlPoolProb.getProb().intValue();
									suma += prob;

									if (prob < 0) {
										// La probabilidad de poder no puede
										// ser menor a cero
										return buildElementError(proEleVo, 5, labelSetId, langId);
									}

									if (prob > 100) {
										// La probabilidad de poder no puede
										// ser mayor a 100
										return buildElementError(proEleVo, 6, labelSetId, langId);
									}
								}

								if (suma != 100) {
									// La probabilidad de los pulls deber ser
									// igual a 100
									return buildElementError(proEleVo, 7, labelSetId, langId);
								}
							}

							// Role pool probabilities follow the same rules with errors 8, 9 and
							// 10.
							if (xmlElement.isSetRole()) {
								int suma = 0;
								for (ProbDocument.Prob xmlRolProb : xmlElement.getRole().getProbArray()) {
									Integer prob = xmlRolProb.getValue().intValue();
									suma += prob;

									if (prob < 0) {
										// La probabilidad de poder no puede
										// ser menor a cero
										return buildElementError(proEleVo, 8, labelSetId, langId);
									}

									if (prob > 100) {
										// La probabilidad de poder no puede
										// ser mayor a 100
										return buildElementError(proEleVo, 9, labelSetId, langId);
									}
								}

								if (suma != 100) {
									// La probabilidad de los pulls + rol deber
									// ser igual a 100
									return buildElementError(proEleVo, 10, labelSetId, langId);
								}
							}

							// For multipliers the multiplicity must be above zero (error 11),
							// checked before its probability range (errors 12 and 13), and the
							// probabilities must total 100 (error 14).
							if (xmlElement.isSetMultipliers()) {
								int suma = 0;
								for (MultiplierDocument.Multiplier xmlMultiplierProb :
										xmlElement.getMultipliers().getMultiplierArray()) {
									Integer prob = xmlMultiplierProb.getProb().intValue();
									Integer multiplicity = xmlMultiplierProb.getValue().intValue();
									suma += prob;

									if (multiplicity <= 0) {
										// La multiplicidad debe ser mayor que cero
										return buildElementError(proEleVo, 11, labelSetId, langId);
									}

									if (prob < 0) {
										// La probabilidad de poder no puede
										// ser menor a cero
										return buildElementError(proEleVo, 12, labelSetId, langId);
									}

									if (prob > 100) {
										// La probabilidad de poder no puede
										// ser mayor a 100
										return buildElementError(proEleVo, 13, labelSetId, langId);
									}
								}

								if (suma != 100) {
									// La probabilidad de los multiplicadores
									// deber ser igual a 100
									return buildElementError(proEleVo, 14, labelSetId, langId);
								}
							}

						}
					}
				}

				// Each dependency's probability must lie in 0..100 (errors 15 and 16), reported
				// against its source element.
				if (xmlSimulator.getDesign().isSetDependencies()) {
					int suma = 0;
					for (DependencyDocument.Dependency xmlDependency : xmlSimulator.getDesign().getDependencies()
							.getDependencyArray()) {
						ProElementVo proEleVo = CoreFacade.getInstance().getProcessElement(getEnvId(request),
								getActualProId(), xmlDependency.getFrom().intValue());

						Integer prob = xmlDependency.getProb().intValue();
						suma += prob;

						if (prob < 0) {
							// La probabilidad de la salida no puede ser menor a cero
							return buildElementError(proEleVo, 15, labelSetId, langId);
						}

						if (prob > 100) {
							// La probabilidad de la salida no puede ser mayor a 100
							return buildElementError(proEleVo, 16, labelSetId, langId);
						}
					}
				}
			}

			// Reached only when no check failed; the checks stop at the first problem, so later
			// problems surface one at a time.
			return warnings;
		} catch (DogmaException ex) {
			addMessage(ex);
			return null;
		}
	}

	/**
	 * Tipo de elemento: 1 inicio, 2 fin, 3 tarea, 4 subproceso, 5 evento
	 * intermedio de timer, 6 de mensaje, 7 multiple, 8 otro evento intermedio.
	 */
	private Integer getElementKind(ProElementVo proEleVo) throws DogmaException {
		// The tests run in order, so a start flag wins over an end flag and a task id other than 1
		// wins over a sub-process link.
		if (proEleVo.getProEleStart() != null && proEleVo.getProEleStart() == 1) {
			return 1;
		} else if (proEleVo.getProEleEnd() != null && proEleVo.getProEleEnd() == 1) {
			return 2;
		} else if (proEleVo.getTskId() != null && proEleVo.getTskId() != 1) {
			return 3;
		} else if (proEleVo.getProEleProId() != null) {
			return 4;
		} else if (proEleVo.getTskId() != null && proEleVo.getTskId() == 1) {
			if (proEleVo.isTimerInterEvt()) {
				return 5;
			} else if (proEleVo.isMsgInterEvt()) {
				return 6;
			} else if (proEleVo.isMultipleInterEvt()) {
				return 7;
			} else {
				return 8;
			}
		}

		// An element matching none of the tests has no kind.
		return null;
	}

	/**
	 * Turns an error code from verifieProcessXml and the kind of the failing element into a
	 * message: a template chosen by code has its <TOK1> replaced by a location text, which in turn
	 * has its own <TOK1> replaced by the task or sub-process name from CoreFacade.
	 */
	private String buildElementError(ProElementVo proEleVo, Integer errorId, Integer labelSetId, Integer langId)
			throws DogmaException {
		// Returned when no case below covers the code and element kind, for example an end element
		// with a frequency error.
		String error = "Unknown error";

		// Warnings
		String ERROR_INVALID_FREC_TYPE = LabelManager.getName(labelSetId, langId, "msgWrngFrec");
		String ERROR_INVALID_QUEUE_TYPE = LabelManager.getName(labelSetId, langId, "msgWrngQueue");
		String ERROR_POOL_PROB_NOT_SUM_100 = LabelManager.getName(labelSetId, langId, "msgProbMustSum100");
		String ERROR_POOL_PROB_MIN_0 = LabelManager.getName(labelSetId, langId, "msgProbMay0Men100");
		String ERROR_MULTIPLICITY_MUST_GREAT_0 = LabelManager.getName(labelSetId, langId, "msgWrngTskMultiplicity");

		// Errores
		String ERROR_FREC_VALUE1_REQ = LabelManager.getName(labelSetId, langId, "msgMissVal1OfFrec");
		String ERROR_FREC_VALUE2_REQ = LabelManager.getName(labelSetId, langId, "msgMissVal2OfFrec");
		String ERROR_IN_TASK = LabelManager.getName(labelSetId, langId, "msgSeeTask");
		String ERROR_IN_TASK_POOLS = LabelManager.getName(labelSetId, langId, "msgSeeTaskPools");
		String ERROR_IN_TASK_ROL_POOLS = LabelManager.getName(labelSetId, langId, "msgSeeTaskRolPools");
		String ERROR_IN_INTEVENT = LabelManager.getName(labelSetId, langId, "msgSeeIntEvent");
		String ERROR_IN_INTEVT_TIMER = LabelManager.getName(labelSetId, langId, "msgSeeIntEvtTimer");
		String ERROR_OUT_START = LabelManager.getName(labelSetId, langId, "msgSeeOutDepsStaNode");
		String ERROR_OUT_TASK = LabelManager.getName(labelSetId, langId, "msgSeeOutDepsTask");
		String ERROR_OUT_SUBPRO = LabelManager.getName(labelSetId, langId, "msgSeeOutDepsSubPro");
		String ERROR_OUT_INTEVT_MSJ = LabelManager.getName(labelSetId, langId, "msgSeeOutDepsIntEvtMsg");
		String ERROR_OUT_INTEVT_TIMER = LabelManager.getName(labelSetId, langId, "msgSeeOutDepsIntEvtTimer");
		String ERROR_OUT_INTEVT_MULT = LabelManager.getName(labelSetId, langId, "msgSeeOutDepsIntEvtMult");
		String ERROR_OUT_INTEVT = LabelManager.getName(labelSetId, langId, "msgSeeOutDepsIntEvents");
		String ERROR_IN_SUBPRO = LabelManager.getName(labelSetId, langId, "msgSeeSubPro");
		String ERROR_IN_MULTIPLICITY_TASK = LabelManager.getName(labelSetId, langId, "msgSeeTskMult");
		String ERROR_IN_MULTIPLICITY_SUBPRO = LabelManager.getName(labelSetId, langId, "msgSeeSubProMult");
		String ERROR_IN_MULTIPLICITY_PROB_TASK = LabelManager.getName(labelSetId, langId, "msgSeeTskMultProb");
		String ERROR_IN_MULTIPLICITY_PROB_SUBPRO = LabelManager.getName(labelSetId, langId, "msgSeeSubProMultProb");

		String elementInError = "";
		// The kind picks the location text: tasks and sub-processes are named, intermediate events
		// use fixed texts.
		Integer elementKind = getElementKind(proEleVo);

		// Error 7 on a task yields msgProbMustSum100 with <TOK1> replaced by msgSeeTaskPools,
		// whose own <TOK1> is the task name.
		switch (errorId) {
		case 1: // Tipo de frecuencia invalido
			// Frequency errors 1 to 3 cover tasks, sub-processes and intermediate event kinds 5
			// and 8, the last two both worded with the timer text.
			switch (elementKind) {
			case 3:
				error = ERROR_INVALID_FREC_TYPE.replace("<TOK1>",
						ERROR_IN_TASK.replace("<TOK1>", CoreFacade.getInstance().getProcessTaskName(proEleVo)));
				break;
			case 4:
				error = ERROR_INVALID_FREC_TYPE.replace("<TOK1>", ERROR_IN_SUBPRO.replace("<TOK1>",
						CoreFacade.getInstance().getProcessSubProName(proEleVo)));
				break;
			case 5:
				error = ERROR_INVALID_FREC_TYPE.replace("<TOK1>", ERROR_IN_INTEVT_TIMER);
				break;
			case 8:
				error = ERROR_INVALID_FREC_TYPE.replace("<TOK1>", ERROR_IN_INTEVT_TIMER);
				break;
			}
			break;

		case 2: // Falta el primer valor de la frecuencia
			switch (elementKind) {
			case 3:
				error = ERROR_FREC_VALUE1_REQ.replace("<TOK1>",
						ERROR_IN_TASK.replace("<TOK1>", CoreFacade.getInstance().getProcessTaskName(proEleVo)));
				break;
			case 4:
				error = ERROR_FREC_VALUE1_REQ.replace("<TOK1>", ERROR_IN_SUBPRO.replace("<TOK1>",
						CoreFacade.getInstance().getProcessSubProName(proEleVo)));
				break;
			case 5:
				error = ERROR_FREC_VALUE1_REQ.replace("<TOK1>", ERROR_IN_INTEVT_TIMER);
				break;
			case 8:
				elementInError = ERROR_IN_INTEVENT;
				error = ERROR_FREC_VALUE1_REQ.replace("<TOK1>", ERROR_IN_INTEVT_TIMER);
				break;
			}
			break;

		case 3: // Falta el segundo valor de la frecuencia
			switch (elementKind) {
			case 3:
				error = ERROR_FREC_VALUE2_REQ.replace("<TOK1>",
						ERROR_IN_TASK.replace("<TOK1>", CoreFacade.getInstance().getProcessTaskName(proEleVo)));
				break;
			case 4:
				error = ERROR_FREC_VALUE2_REQ.replace("<TOK1>", ERROR_IN_SUBPRO.replace("<TOK1>",
						CoreFacade.getInstance().getProcessSubProName(proEleVo)));
				break;
			case 5:
				error = ERROR_FREC_VALUE2_REQ.replace("<TOK1>", ERROR_IN_INTEVT_TIMER);
				break;
			case 8:
				elementInError = ERROR_IN_INTEVENT;
				error = ERROR_FREC_VALUE2_REQ.replace("<TOK1>", ERROR_IN_INTEVT_TIMER);
				break;
			}
			break;

		// Errors 4 to 14 are worded only for tasks and sub-processes; other element kinds get the
		// default text.
		case 4: // Tipo de cola invalido
			switch (elementKind) {
			case 3:
				error = ERROR_INVALID_QUEUE_TYPE.replace("<TOK1>",
						ERROR_IN_TASK.replace("<TOK1>", CoreFacade.getInstance().getProcessTaskName(proEleVo)));
				break;
			case 4:
				error = ERROR_INVALID_QUEUE_TYPE.replace("<TOK1>", ERROR_IN_SUBPRO.replace("<TOK1>",
						CoreFacade.getInstance().getProcessSubProName(proEleVo)));
				break;
			}
			break;

		// The below-zero and above-100 codes share the msgProbMay0Men100 template, so both bounds
		// produce the same sentence.
		case 5: // Probabilidad de pool menor a cero
			switch (elementKind) {
			case 3:
				error = ERROR_POOL_PROB_MIN_0.replace("<TOK1>",
						ERROR_IN_TASK_POOLS.replace("<TOK1>", CoreFacade.getInstance().getProcessTaskName(proEleVo)));
				break;
			case 4:
				error = ERROR_POOL_PROB_MIN_0.replace("<TOK1>", ERROR_IN_SUBPRO.replace("<TOK1>",
						CoreFacade.getInstance().getProcessSubProName(proEleVo)));
				break;
			}
			break;

		case 6: // Probabilidad de pool mayor a 100
			switch (elementKind) {
			case 3:
				error = ERROR_POOL_PROB_MIN_0.replace("<TOK1>",
						ERROR_IN_TASK_POOLS.replace("<TOK1>", CoreFacade.getInstance().getProcessTaskName(proEleVo)));
				break;
			case 4:
				error = ERROR_POOL_PROB_MIN_0.replace("<TOK1>", ERROR_IN_SUBPRO.replace("<TOK1>",
						CoreFacade.getInstance().getProcessSubProName(proEleVo)));
				break;
			}
			break;

		case 7: // Las probabilidades de pools no suman 100
			switch (elementKind) {
			case 3:
				error = ERROR_POOL_PROB_NOT_SUM_100.replace("<TOK1>",
						ERROR_IN_TASK_POOLS.replace("<TOK1>", CoreFacade.getInstance().getProcessTaskName(proEleVo)));
				break;
			case 4:
				error = ERROR_POOL_PROB_NOT_SUM_100.replace("<TOK1>", ERROR_IN_SUBPRO.replace("<TOK1>",
						CoreFacade.getInstance().getProcessSubProName(proEleVo)));
				break;
			}
			break;

		case 8: // Probabilidad de pool del rol menor a cero
			switch (elementKind) {
			case 3:
				error = ERROR_POOL_PROB_MIN_0.replace("<TOK1>", ERROR_IN_TASK_ROL_POOLS.replace("<TOK1>",
						CoreFacade.getInstance().getProcessTaskName(proEleVo)));
				break;
			case 4:
				error = ERROR_POOL_PROB_MIN_0.replace("<TOK1>", ERROR_IN_SUBPRO.replace("<TOK1>",
						CoreFacade.getInstance().getProcessSubProName(proEleVo)));
				break;
			}
			break;

		case 9: // Probabilidad de pool del rol mayor a 100
			switch (elementKind) {
			case 3:
				error = ERROR_POOL_PROB_MIN_0.replace("<TOK1>", ERROR_IN_TASK_ROL_POOLS.replace("<TOK1>",
						CoreFacade.getInstance().getProcessTaskName(proEleVo)));
				break;
			case 4:
				error = ERROR_POOL_PROB_MIN_0.replace("<TOK1>", ERROR_IN_SUBPRO.replace("<TOK1>",
						CoreFacade.getInstance().getProcessSubProName(proEleVo)));
				break;
			}
			break;

		case 10: // Las probabilidades de pools del rol no suman 100
			switch (elementKind) {
			case 3:
				error = ERROR_POOL_PROB_NOT_SUM_100.replace("<TOK1>", ERROR_IN_TASK_ROL_POOLS.replace("<TOK1>",
						CoreFacade.getInstance().getProcessTaskName(proEleVo)));
				break;
			case 4:
				error = ERROR_POOL_PROB_NOT_SUM_100.replace("<TOK1>", ERROR_IN_SUBPRO.replace("<TOK1>",
						CoreFacade.getInstance().getProcessSubProName(proEleVo)));
				break;
			}
			break;

		case 11: // Multiplicidad menor o igual a cero
			switch (elementKind) {
			case 3:
				error = ERROR_MULTIPLICITY_MUST_GREAT_0.replace("<TOK1>", ERROR_IN_MULTIPLICITY_TASK.replace("<TOK1>",
						CoreFacade.getInstance().getProcessTaskName(proEleVo)));
				break;
			case 4:
				error = ERROR_MULTIPLICITY_MUST_GREAT_0.replace("<TOK1>",
						ERROR_IN_MULTIPLICITY_SUBPRO.replace("<TOK1>",
								CoreFacade.getInstance().getProcessSubProName(proEleVo)));
				break;
			}
			break;

		case 12: // Probabilidad de multiplicidad menor a cero
			switch (elementKind) {
			case 3:
				error = ERROR_POOL_PROB_MIN_0.replace("<TOK1>", ERROR_IN_MULTIPLICITY_PROB_TASK.replace("<TOK1>",
						CoreFacade.getInstance().getProcessTaskName(proEleVo)));
				break;
			case 4:
				error = ERROR_POOL_PROB_MIN_0.replace("<TOK1>",
						ERROR_IN_MULTIPLICITY_PROB_SUBPRO.replace("<TOK1>",
								CoreFacade.getInstance().getProcessSubProName(proEleVo)));
				break;
			}
			break;

		case 13: // Probabilidad de multiplicidad mayor a 100
			switch (elementKind) {
			case 3:
				error = ERROR_POOL_PROB_MIN_0.replace("<TOK1>", ERROR_IN_MULTIPLICITY_PROB_TASK.replace("<TOK1>",
						CoreFacade.getInstance().getProcessTaskName(proEleVo)));
				break;
			case 4:
				error = ERROR_POOL_PROB_MIN_0.replace("<TOK1>",
						ERROR_IN_MULTIPLICITY_PROB_TASK.replace("<TOK1>",
								CoreFacade.getInstance().getProcessSubProName(proEleVo)));
				break;
			}
			break;

		case 14: // Las probabilidades de multiplicidad no suman 100
			switch (elementKind) {
			case 3:
				error = ERROR_POOL_PROB_NOT_SUM_100.replace("<TOK1>", ERROR_IN_MULTIPLICITY_PROB_TASK.replace("<TOK1>",
						CoreFacade.getInstance().getProcessTaskName(proEleVo)));
				break;
			case 4:
				error = ERROR_POOL_PROB_NOT_SUM_100.replace("<TOK1>",
						ERROR_IN_MULTIPLICITY_PROB_TASK.replace("<TOK1>",
								CoreFacade.getInstance().getProcessSubProName(proEleVo)));
				break;
			}
			break;

		// Dependency probability errors are worded for start elements, tasks, sub-processes and
		// every intermediate event kind, so only end elements fall back to the default.
		case 15: // Probabilidad de salida menor a cero
			switch (elementKind) {
			case 1:
				error = ERROR_POOL_PROB_MIN_0.replace("<TOK1>", ERROR_OUT_START);
				break;
			case 3:
				error = ERROR_POOL_PROB_MIN_0.replace("<TOK1>", ERROR_OUT_TASK.replace("<TOK1>",
						CoreFacade.getInstance().getProcessTaskName(proEleVo)));
				break;
			case 4:
				error = ERROR_POOL_PROB_MIN_0.replace("<TOK1>", ERROR_OUT_SUBPRO.replace("<TOK1>",
						CoreFacade.getInstance().getProcessSubProName(proEleVo)));
				break;
			case 5:
				error = ERROR_POOL_PROB_MIN_0.replace("<TOK1>", ERROR_OUT_INTEVT_TIMER);
				break;
			case 6:
				error = ERROR_POOL_PROB_MIN_0.replace("<TOK1>", ERROR_OUT_INTEVT_MSJ);
				break;
			case 7:
				error = ERROR_POOL_PROB_MIN_0.replace("<TOK1>", ERROR_OUT_INTEVT_MULT);
				break;
			case 8:
				error = ERROR_POOL_PROB_MIN_0.replace("<TOK1>", ERROR_OUT_INTEVT);
				break;
			}
			break;

		case 16: // Probabilidad de salida mayor a 100
			switch (elementKind) {
			case 1:
				error = ERROR_POOL_PROB_MIN_0.replace("<TOK1>", ERROR_OUT_START);
				break;
			case 3:
				error = ERROR_POOL_PROB_MIN_0.replace("<TOK1>", ERROR_OUT_TASK.replace("<TOK1>",
						CoreFacade.getInstance().getProcessTaskName(proEleVo)));
				break;
			case 4:
				error = ERROR_POOL_PROB_MIN_0.replace("<TOK1>", ERROR_OUT_SUBPRO.replace("<TOK1>",
						CoreFacade.getInstance().getProcessSubProName(proEleVo)));
				break;
			case 5:
				error = ERROR_POOL_PROB_MIN_0.replace("<TOK1>", ERROR_OUT_INTEVT_TIMER);
				break;
			case 6:
				error = ERROR_POOL_PROB_MIN_0.replace("<TOK1>", ERROR_OUT_INTEVT_MSJ);
				break;
			case 7:
				error = ERROR_POOL_PROB_MIN_0.replace("<TOK1>", ERROR_OUT_INTEVT_MULT);
				break;
			case 8:
				error = ERROR_POOL_PROB_MIN_0.replace("<TOK1>", ERROR_OUT_INTEVT);
				break;
			}
			break;

		case 17:
			switch (elementKind) {
			case 3:
				error = ERROR_POOL_PROB_MIN_0.replace("<TOK1>", ERROR_OUT_TASK.replace("<TOK1>",
						CoreFacade.getInstance().getProcessTaskName(proEleVo)));
				break;
			case 4:
				error = ERROR_POOL_PROB_MIN_0.replace("<TOK1>", ERROR_OUT_SUBPRO.replace("<TOK1>",
						CoreFacade.getInstance().getProcessSubProName(proEleVo)));
				break;
			case 5:
				error = ERROR_POOL_PROB_MIN_0.replace("<TOK1>", ERROR_OUT_INTEVT_TIMER);
				break;
			case 6:
				error = ERROR_POOL_PROB_MIN_0.replace("<TOK1>", ERROR_OUT_INTEVT_MSJ);
				break;
			case 7:
				error = ERROR_POOL_PROB_MIN_0.replace("<TOK1>", ERROR_OUT_INTEVT_MULT);
				break;
			case 8:
				error = ERROR_POOL_PROB_MIN_0.replace("<TOK1>", ERROR_OUT_INTEVT);
				break;
			}
			break;
		}

		// The message is returned instead of thrown, and verifieProcessXml hands it straight to
		// the caller.
		return error;
	}

	/**
	 * Applies the pool form to the scenario: for each submitted pool it sets the resource count
	 * and queue type on the stored entry, or appends a new entry without a PoolVo.
	 */
	private void updatePoolSettings(HttpServletRequest request) {
		// The four arrays are parallel and read by the same index, so they must be submitted with
		// the same length and order.
		String[] strPool = request.getParameterValues("chkPool");
		String[] strTipoPool = request.getParameterValues("selCantResType");
		String[] strCantPool = request.getParameterValues("hidTxtCantRes");
		String[] strColaSelect = request.getParameterValues("selQueueType");

		if (strPool != null) {
			for (int i = 0; i < strPool.length; i++) {
				Integer poolId = null;
				Integer tipoPool = null;
				Integer cantPool = null;
				Integer colaSelect = null;

				// Rows with a missing pool, count or queue value are skipped; the resource type is
				// not part of this test.
				if (strPool[i] == null || strCantPool[i] == null || strColaSelect[i] == null) {
					continue;
				}

				if (strPool[i] != null) {
					poolId = Integer.valueOf(strPool[i]);
				}

				// An empty count string leaves the count null rather than failing.
				if (strCantPool[i] != null && !"".equals(strCantPool[i])) {
					cantPool = Integer.valueOf(strCantPool[i]);
				}

				if (strColaSelect[i] != null) {
					colaSelect = Integer.valueOf(strColaSelect[i]);
				}

				if (strTipoPool[i] != null) {
					tipoPool = Integer.valueOf(strTipoPool[i]);
				}

				boolean isAdded = false;
				Collection<SimScePoolVo> colScePools = getScenarioVo().getPools();
				if (colScePools != null && colScePools.size() > 0) {
					SimScePoolVo simPoolVo;
					for (Iterator<SimScePoolVo> iterator = colScePools.iterator(); iterator.hasNext();) {
						simPoolVo = iterator.next();

						if (simPoolVo.getPoolId().intValue() == poolId.intValue()) {
							// Resource type 0 means the typed count is used; any other type value
							// is itself stored as the count, so type 0 with "5" stores 5 and type
							// 3 stores 3.
							if (tipoPool.intValue() == 0) {
								simPoolVo.setSspResCant(cantPool);
							} else {
								simPoolVo.setSspResCant(tipoPool);
							}

							simPoolVo.setSspResQueueType(colaSelect);

							isAdded = true;
							break;
						}
					}
				}

				// A pool not yet in the scenario is appended with only id, environment, count and
				// queue type set.
				if (!isAdded) {
					SimScePoolVo solcola = new SimScePoolVo();
					solcola.setEnvId(getEnvId(request));
					solcola.setPoolId(poolId);

					if (tipoPool.intValue() == 0) {
						solcola.setSspResCant(cantPool);
					} else {
						solcola.setSspResCant(tipoPool);
					}

					solcola.setSspResQueueType(colaSelect);
					if (getScenarioVo().getPools() == null) {
						getScenarioVo().setPools(new ArrayList<SimScePoolVo>());
					}

					getScenarioVo().getPools().add(solcola);
				}
			}
		}

		return;

	}

	/**
	 * Dispatches an element creation request; only the "group" type creates anything.
	 */
	public void addElement(HttpServletRequest request) {
		// A name present but empty stops here, so no group is created with an empty name.
		if (request.getParameter("name") != null && "".equals(request.getParameter("name"))) {
			return;
		}
		if ("group".equals(request.getParameter("type"))) {
			newGroup(request);
		}
	}

	/**
	 * Creates a pool from the group name, upper-cased, available only in the current environment;
	 * returns false on a facade error without queuing a message.
	 */
	public boolean newGroup(HttpServletRequest request) {
		boolean addOk = false;

		String name = request.getParameter("name").toUpperCase();

		try {
			PoolVo poolVo = new PoolVo();
			poolVo.setPoolName(name);
			poolVo.setPoolGenerated("0");
			poolVo.setPoolAllEnvs(0);

			Collection<Integer> colEnvIds = new ArrayList<Integer>();
			colEnvIds.add(getEnvId(request));

			// The two false flags are passed to insertPool as they are.
			CoreFacade.getInstance().insertPool(poolVo, colEnvIds, getUserData(request), false, false);

			addOk = true;
		} catch (DogmaException e) {
			addOk = false;
		}
		return addOk;

	}

	/**
	 * Fills the scenario from the form, then applies pool settings, then checks that every process
	 * has element settings; the result is the outcome of that last check.
	 */
	private boolean fillAndVerifyScenario(HttpServletRequest request) {
		boolean ok = fillScenarioFromRequest(request);

		if (ok) {
			// Pool settings are applied before the process check, so they are stored in the bean
			// even when the check fails.
			updatePoolSettings(request);
			ok = verifieProcessProperties(request);
		}

		return ok;
	}

	/**
	 * Resets all editing state for a new scenario; the filter, the simulator engine and the result
	 * options are left as they are.
	 */
	public void clearScenarioVo() {
		this.scenarioVo = new SimScenarioVo();
		this.simSceProVo = null;
		this.simulatorXml = null;
		this.processXml = null;
		this.compTypesXml = null;
		this.actualProId = null;
		this.colPermissions = new ArrayList<ObjAccessVo>();
	}

	public SimScenarioFilterVo getFilter() {
		return filter;
	}

	public SimScenarioVo getScenarioVo() {
		return scenarioVo;
	}

	public String getSimulatorXml() {
		return simulatorXml;
	}

	public void setSimulatorXml(String simulatorXml) {
		this.simulatorXml = simulatorXml;
	}

	/**
	 * Stores the posted simulator XML, namespaced like in verifieProcessXml, and applies it to the
	 * process given by proId, which must already be in the scenario; without the parameter it only
	 * clears actualProId and returns true.
	 */
	public boolean setSimulatorXml(HttpServletRequest request) {
		if (request.getParameter("xmlSimulator") != null) {
			String xml = request.getParameter("xmlSimulator").replace(
					"<?xml version=\"1.0\" encoding=\"UTF-8\"?><simulator>",
					"<simulator xmlns=\"http://www.talvalor.com/simulation/simulator/xml\">");
			this.simulatorXml = xml;
			// The process is taken from the scenario only, never loaded from the facade, so
			// simSceProVo is whatever getProcess returns for that id.
			this.simSceProVo = scenarioVo.getProcess(Integer.valueOf(request.getParameter("proId")));
			return applyProcessXml(this.simSceProVo, simulatorXml);
		}
		// Clearing actualProId ends the current process edition; applyProcessXml and
		// verifieProcessXml depend on it for element lookups.
		actualProId = null;
		return true;
	}

	/**
	 * Selects process proId for editing and adds it to the scenario with the generator disabled
	 * when missing, like startProcessGenerator.
	 */
	public void addProcessToBean(HttpServletRequest request) {
		Integer proId = getParInt(request, "proId");

		try {
			this.simSceProVo = scenarioVo.getProcess(proId);
			if (simSceProVo == null) {
				simSceProVo = CoreFacade.getInstance().getSimScenarioFullProcessVo(getEnvId(request),
						scenarioVo.getSimSceId(), proId, getUserData(request));
				simSceProVo.setSsproGenType(SimSceProcessVo.GEN_DISABLED);
				scenarioVo.addProcess(simSceProVo);
			}
		} catch (DogmaException ex) {
			addMessage(ex);
		}
	}

	public String getProcessXml() {
		return processXml;
	}

	public void setProcessXml(String processXml) {
		this.processXml = processXml;
	}

	public SimSceProcessVo getSimSceProVo() {
		return simSceProVo;
	}

	public void setSimSceProVo(SimSceProcessVo simSceProVo) {
		this.simSceProVo = simSceProVo;
	}

	public boolean isSimulatorEngineMustForce() {
		return simulatorEngineMustForce;
	}

	public void setSimulatorEngineMustForce(boolean simulatorEngineMustForce) {
		this.simulatorEngineMustForce = simulatorEngineMustForce;
	}

	public SimulatorEngine getSimulator() {
		return this.simulatorEngine;
	}

	public String getCompTypesXml() {
		return compTypesXml;
	}

	public void setCompTypesXml(String compTypesXml) {
		this.compTypesXml = compTypesXml;
	}

	/**
	 * Builds the column header of a lookup grid: a zero-width id column and a name column, plus
	 * label, type and size for attributes, or a hidden column carrying the escaped filter for
	 * compensate.
	 */
	public String getHeader(HttpServletRequest request) {
		StringBuffer xml = new StringBuffer();
		xml.append(XMLUtils.getXmlDeclaration(getEnvironmentId()));

		xml.append("<grid>");
		xml.append("<data>");
		// The zero width hides the id column while keeping it in each row, matching the id level
		// written by getData.
		xml.append("<level width=\"0\" name=\"id\" label=\"id\" type=\"label\"  />");
		xml.append("<level width=\"100%\" name=\"name\" label=\"name\" type=\"label\" />");

		if ("attributes".equals(request.getParameter("objectType"))) {
			xml.append("<level width=\"40%\" name=\"label\" label=\"Label\" type=\"label\" />");
			xml.append("<level width=\"25%\" name=\"type\" label=\"Type\" type=\"label\" />");
			xml.append("<level width=\"20%\" name=\"max\" label=\"Size\" type=\"label\" />");
		}

		// The filter value is escaped before going into the attribute; a missing filter leaves the
		// text null inside the quotes.
		if ("compensate".equals(request.getParameter("objectType"))) {
			String filterType = request.getParameter("filter");
			xml.append("<level width=\"0\" name=\"label\" label=\"type\" type=\"label\" value=\""
					+ (filterType != null ? StringUtil.escapeXML(filterType) : filterType) + "\" />");
		}

		xml.append("</data>");
		xml.append("</grid>");

		return xml.toString();
	}

	/**
	 * Returns the rows of a lookup grid for objectType, taking the search text from objectName;
	 * the grid is always closed, and a facade error leaves it empty with the message queued.
	 */
	public String getData(HttpServletRequest request) {
		StringBuffer xml = new StringBuffer();
		String objectType = request.getParameter("objectType");
		String strObjName = request.getParameter("objectName");
		Collection<CmbDataVo> colValue = null;
		Collection<AttributeVo> colAttributes = null;

		xml.append(XMLUtils.getXmlDeclaration(getEnvironmentId()));

		xml.append("<grid>");
		xml.append("<values>");

		try {
			// Forms, roles, sub-processes, tasks, attributes and compensate searches upper-case
			// the text; group, activities, status and entities pass it as typed.
			if ("form".equals(objectType)) {
				Integer busEntId = null;
				if (request.getParameter("busEntId") != null) {
					busEntId = Integer.valueOf(request.getParameter("busEntId"));
				}
				// The business entity id is optional for forms and status and must be numeric when
				// given.
				colValue = CoreFacade.getInstance().getBpmnFormsXML(getEnvironmentId(), strObjName.toUpperCase(),
						busEntId);
			} else if ("group".equals(objectType)) {
				colValue = CoreFacade.getInstance().getBpmnGroupsXML(getEnvironmentId(), strObjName);
			} else if ("roles".equals(objectType)) {
				colValue = CoreFacade.getInstance().getBpmnRolesXML(getEnvironmentId(), strObjName.toUpperCase());
			} else if ("subProcess".equals(objectType)) {
				colValue = CoreFacade.getInstance().getBpmnProcessesXML(getEnvironmentId(), strObjName.toUpperCase());
			} else if ("task".equals(objectType)) {
				colValue = CoreFacade.getInstance().getBpmnTasksXML(getEnvironmentId(), strObjName.toUpperCase());
			} else if ("activities".equals(objectType)) {
				colValue = CoreFacade.getInstance().getBpmnActivitiesXML(getEnvironmentId(), strObjName);
			} else if ("status".equals(objectType)) {
				Integer busEntId = null;
				if (request.getParameter("busEntId") != null) {
					busEntId = Integer.valueOf(request.getParameter("busEntId"));
				}
				colValue = CoreFacade.getInstance().getBpmnStatusXML(getEnvironmentId(), strObjName, busEntId);
			} else if ("entities".equals(objectType)) {
				colValue = CoreFacade.getInstance().getBpmnEntitiesXML(getEnvironmentId(), strObjName);
			} else if ("attributes".equals(objectType)) {
				String strType = request.getParameter("attType");
				colAttributes = CoreFacade.getInstance().getBpmnAttributesXML(getEnvironmentId(),
						strObjName.toUpperCase(), getUserData(request).getLabelSetId(),
						getUserData(request).getLangId(), strType);
			} else if ("compensate".equals(objectType)) {
				if ("subProcess".equals(request.getParameter("filter"))) {
					colValue = CoreFacade.getInstance().getBpmnProcessesXML(getEnvironmentId(),
							strObjName.toUpperCase());
				} else {
					colValue = CoreFacade.getInstance().getBpmnTasksXML(getEnvironmentId(), strObjName.toUpperCase());
				}
			}

			// Plain lookups write an id and a name level per row, both XML-escaped.
			if (colValue != null && !"attributes".equals(objectType)) {
				for (Iterator<CmbDataVo> iterator = colValue.iterator(); iterator.hasNext();) {
					CmbDataVo vol = iterator.next();
					xml.append("<value>");
					xml.append("<level name=\"id\" value=\"" + StringUtil.escapeXML(vol.getValue()) + "\"/>");
					xml.append("<level name=\"name\" value=\"" + StringUtil.escapeXML(vol.getText()) + "\"/>");
					xml.append("</value>");
				}
			} else if ("attributes".equals(objectType)) {
				AttributeVo vo;
				for (Iterator<AttributeVo> iterator = colAttributes.iterator(); iterator.hasNext();) {
					vo = iterator.next();
					xml.append("<value>");
					xml.append("<level name=\"id\" value=\"" + vo.getAttId() + "\"/>");
					xml.append("<level name=\"name\" value=\"" + StringUtil.escapeXML(vo.getAttName()) + "\"/>");
					xml.append("<level name=\"label\" value=\"" + StringUtil.escapeXML(vo.getAttLabel()) + "\" />");
					String type = "";
					// Attribute types are shown as localized labels for numeric, string and date;
					// any other type is left empty.
					if (AttributeVo.TYPE_NUMERIC.equals(vo.getAttType())) {
						type = StringUtil.escapeXML(LabelManager.getName(getUserData(request).getLabelSetId(),
								getUserData(request).getLangId(), "lblNum"));
					}
					if (AttributeVo.TYPE_STRING.equals(vo.getAttType())) {
						type = StringUtil.escapeXML(LabelManager.getName(getUserData(request).getLabelSetId(),
								getUserData(request).getLangId(), "lblStr"));
					}
					if (AttributeVo.TYPE_DATE.equals(vo.getAttType())) {
						type = StringUtil.escapeXML(LabelManager.getName(getUserData(request).getLabelSetId(),
								getUserData(request).getLangId(), "lblFec"));
					}
					xml.append("<level name=\"type\" value=\"" + type + "\" />");
					xml.append("<level name=\"max\" value=\"" + vo.getAttLength() + "\" />");
					xml.append("</value>");
				}
			} else if ("compensate".equals(objectType)) {
				AttributeVo vo;
				String filterType = request.getParameter("filter");
				for (Iterator<AttributeVo> iterator = colAttributes.iterator(); iterator.hasNext();) {
					vo = iterator.next();
					xml.append("<value>");
					xml.append("<level name=\"id\" value=\"" + vo.getAttId() + "\"/>");
					xml.append("<level name=\"name\" value=\"" + StringUtil.escapeXML(vo.getAttName()) + "\"/>");
					xml.append("<level name=\"type\" value=\""
							+ (filterType != null ? StringUtil.escapeXML(filterType) : filterType) + "\" />");
					xml.append("</value>");
				}
			}
		} catch (DogmaException e) {
			addMessage(e);
		}

		xml.append("</values>");
		xml.append("</grid>");
		return xml.toString();
	}

	public Integer getActualProId() {
		return actualProId;
	}

	public void setActualProId(Integer actualProId) {
		this.actualProId = actualProId;
	}

	public Collection<ObjAccessVo> getColPermissions() {
		return colPermissions;
	}

	public void setColPermissions(Collection<ObjAccessVo> colPermissions) {
		this.colPermissions = colPermissions;
	}

	public String getActualUser(HttpServletRequest request) {
		return getUserId(request);
	}

	/**
	 * Asks CoreFacade whether userId may read proId in the user's environment, passing 15 and a
	 * null argument exactly as getScenario passes 15 when loading permissions; false when the
	 * facade throws.
	 */
	public boolean hasReadPermission(HttpServletRequest request, Integer proId, String userId) {
		Integer envId = getUserData(request).getEnvironmentId();
		try {
			return CoreFacade.getInstance().checkUsrCanRead(envId, proId, null, 15, userId);
		} catch (DogmaException e) {
			addMessage(e);
			return false;
		}

	}

	/**
	 * Same as hasReadPermission but for write access, with the same 15 and null arguments.
	 */
	public boolean hasWritePermission(HttpServletRequest request, Integer proId, String userId) {
		Integer envId = getUserData(request).getEnvironmentId();
		try {
			return CoreFacade.getInstance().checkUsrCanWrite(envId, proId, null, 15, userId);
		} catch (DogmaException e) {
			addMessage(e);
			return false;
		}
	}

}

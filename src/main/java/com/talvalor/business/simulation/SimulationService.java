/*
 * Builds and drives two engines from process data: a step debugger for one process definition and
 * a discrete simulator for a whole scenario. The debugger path starts with getDebuggerEngine,
 * which builds the engine and its watched attributes. Each request then goes through
 * executeDebuggerAction, which parses the request XML, applies breakpoint, attribute, role and
 * dependency overrides, and runs the named action; prepareDebuggerResult then refreshes the engine
 * status. The simulator path runs getSimulatorEngine (conversion, scenario settings, optional
 * history), canExecuteSimulatorEngine (cycle checks), executeSimulatorEngine and finally PDF
 * generation. Engine and library failures are rethrown as DogmaException, and the service keeps no
 * state beyond its single instance.
 */
package com.talvalor.business.simulation;

import com.tortezo.core.CoreFacade;
import com.talvalor.Configuration;
import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.dao.AttributeDAO;
import com.talvalor.dao.ProEleDepInstanceDAO;
import com.talvalor.dao.ProEleInstanceDAO;
import com.talvalor.dao.ProInstanceDAO;
import com.talvalor.dao.UsrPoolDAO;
import com.talvalor.dataAccess.DBManagerUtil;
import com.talvalor.simulation.debugger.DebuggerEngine;
import com.talvalor.simulation.debugger.DebuggerEngineException;
import com.talvalor.simulation.debugger.xml.AttributeDocument;
import com.talvalor.simulation.debugger.xml.DebuggerDocument;
import com.talvalor.simulation.debugger.xml.DependencyDocument;
import com.talvalor.simulation.debugger.xml.ElementDocument;
import com.talvalor.simulation.debugger.xml.RoleDocument;
import com.talvalor.simulation.flow.elements.Calendar;
import com.talvalor.simulation.flow.elements.Dependency;
import com.talvalor.simulation.flow.elements.Element;
import com.talvalor.simulation.flow.elements.MultiplyProbability;
import com.talvalor.simulation.flow.elements.Pool;
import com.talvalor.simulation.flow.elements.PoolAsigment;
import com.talvalor.simulation.flow.elements.Process;
import com.talvalor.simulation.flow.elements.Role;
import com.talvalor.simulation.flow.elements.Start;
import com.talvalor.simulation.flow.elements.SubProcess;
import com.talvalor.simulation.flow.elements.Task;
import com.talvalor.simulation.flow.elements.instance.RoleInstance;
import com.talvalor.simulation.flow.util.Convert;
import com.talvalor.simulation.simulator.Distribution;
import com.talvalor.simulation.simulator.SimulatorEngine;
import com.talvalor.simulation.simulator.SimulatorException;
import com.talvalor.simulation.simulator.SimulatorResult;
import com.talvalor.simulation.simulator.SimulatorResultOptions;
import com.talvalor.simulation.simulator.desmoj.distribution.History;
import com.talvalor.vo.AttributeVo;
import com.talvalor.vo.PoolVo;
import com.talvalor.vo.ProEleDepInstanceVo;
import com.talvalor.vo.ProEleDepScenarioVo;
import com.talvalor.vo.ProEleInstanceVo;
import com.talvalor.vo.ProElePoolScenarioVo;
import com.talvalor.vo.ProEleRolScenarioVo;
import com.talvalor.vo.ProEleSceMultVo;
import com.talvalor.vo.ProEleScenarioVo;
import com.talvalor.vo.ProInstanceVo;
import com.talvalor.vo.SimScePoolVo;
import com.talvalor.vo.SimSceProcessVo;
import com.talvalor.vo.SimScenarioVo;
import com.talvalor.vo.UsrPoolVo;
import com.talvalor.vo.custom.FrmFldValueVo;
import com.talvalor.vo.custom.ProDefinitionVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.xmlbeans.XmlException;

/**
 * <p>Title: SimulationService</p>
 * <p>Description: Service for process simulation and debugging engines generation and all related tasks.</p>
 */
public class SimulationService {
	
	/**
	 * Action names compared with the action text of a debugger request in executeDebuggerAction;
	 * any other text runs no engine step but is still returned to the caller.
	 */
	public static final String ACTION_START = "start";
	public static final String ACTION_RESUME = "resume";
	public static final String ACTION_NEXT = "next";
	public static final String ACTION_STOP = "stop";
	
	/**
	 * Values of an attribute's from field in debugger XML; only P sends a changed attribute to the
	 * process list, and every other value, E included, sends it to the entity list.
	 */
	public static final String ATTRIBUTE_FROM_PROCESS = "P";
	public static final String ATTRIBUTE_FROM_ENTITY = "E";
	
    /**
     * Created eagerly when the class loads, so getInstance always returns this same object without
     * synchronization.
     */
    private static final SimulationService INSTANCE =  new SimulationService();

    /**
     * Singleton pattern
     */
    private SimulationService() {
    }

    /**
     * Singleton pattern
     * @return SimulationService
     */
    public static final SimulationService getInstance(){
        // All methods take their inputs as parameters and the class has no mutable fields, so
        // callers may share this instance.
        return INSTANCE;
    }
    
    /**
     * Apply changes on debugger engine
     * @param debuggerEngine DebuggerEngine target engine
     * @param debuggerXML Debugger debugged XML data
     */
    private void applyDebuggerChanges(DebuggerEngine debuggerEngine, DebuggerDocument.Debugger debuggerXML){
		// no breakpoints
		debuggerEngine.clearAllBreakpoints();
		// process elements changes
		if(debuggerXML.isSetElements()){
			// Every listed element gets fresh attribute and role lists, so an element left out of
			// the XML receives neither breakpoints nor changes, because all breakpoints were
			// cleared just above.
			for (ElementDocument.Element element : debuggerXML.getElements().getElementArray()) {
				Collection entityAttributes = new ArrayList();
				Collection processAttributes = new ArrayList();
				Collection roles = new ArrayList();
				// attribute changes
				if(element.isSetAttributes()){
					for (AttributeDocument.Attribute att : element.getAttributes().getAttributeArray()) {
						// The attribute id arrives as a numeric XML value and is narrowed with
						// intValue to the Integer id used by the engine; name and values start as
						// null.
						FrmFldValueVo attVo = new FrmFldValueVo(Integer.valueOf(att.getId().intValue()), null, null);
						// Attributes not flagged as changed are skipped entirely and never reach
						// either list.
						if(att.getChange()){
							// The null value is added before any parsing, so a number or date that
							// fails to parse still leaves the attribute with this entry, because
							// the parse exceptions below are swallowed.
							attVo.addValue(null, 0);
							String type = att.getType();
							// An attribute with a null or empty type is dropped even when flagged
							// as changed; a type other than S, N or D is still kept, carrying only
							// the null value.
							if(type!=null && type.length()>0){
								if("S".equals(type)){
									attVo.addValue(att.getValue(), 0);
								}else if("N".equals(type)){
									try {
										// Numeric text is parsed as a Double, for example "12.5"
										// becomes 12.5; text such as "abc" raises
										// NumberFormatException, which is ignored.
										attVo.addValue(Double.valueOf(att.getValue()), 0);
									}catch(NumberFormatException e){
									}
								}else if("D".equals(type)){
									try {
										// Uses the deprecated Date(String) constructor, which
										// parses the text leniently; any failure is caught and
										// ignored.
										attVo.addValue(new Date(att.getValue()), 0);
									}catch(Exception e){
									}
								}
								// Routing depends only on the from field, as described for
								// ATTRIBUTE_FROM_PROCESS.
								if(ATTRIBUTE_FROM_PROCESS.equals(att.getFrom())){
									processAttributes.add(attVo);
								}else{
									entityAttributes.add(attVo);
								}
							}
						}
					}
				}
				// role changes
				if(element.isSetRoles()){
					for (RoleDocument.Role role : element.getRoles().getRoleArray()) {
						// A role change is applied only when it also names a pool; a changed role
						// without a pool id is ignored.
						if(role.getChange() && role.isSetPoolId()){
							Integer roleId = Integer.valueOf(role.getId().intValue());
							Integer poolId = Integer.valueOf(role.getPoolId().intValue());
							String poolName = role.getPoolName();
							Pool simPool = new Pool(poolId, poolName);
							Role simRole = new Role(roleId, null);
							// The role is built with a null name; the engine receives only role id
							// and pool as a RoleInstance pairing.
							RoleInstance simRoleInstance = new RoleInstance(simRole, simPool);
							roles.add(simRoleInstance);
						}
					}
				}
				// set change to element
				Integer id = Integer.valueOf(element.getId().intValue());
				// Breakpoints are set for every listed element, even when it carries no attribute
				// or role changes.
				debuggerEngine.setBreakpoints(id, element.getBreakpointactive(), element.getBreakpointcomplete());
				// Empty lists are still passed, so each listed element gets a change call.
				debuggerEngine.setChangesOnElement(id, entityAttributes, processAttributes, roles);
			}
		}
		// dependencies force change
		if(debuggerXML.isSetDependencies()){
			for (DependencyDocument.Dependency dependency : debuggerXML.getDependencies().getDependencyArray()) {
				if(dependency.getEval()!=null){
					// Boolean.parseBoolean yields true only for the text "true", ignoring case;
					// any other non-null text forces the dependency to evaluate false.
					debuggerEngine.setDependencyForceEvaluation(dependency.getFrom().intValue(), dependency.getTo().intValue(), Boolean.parseBoolean(dependency.getEval()));
				}else{
					// A dependency listed without an eval value has its forced evaluation removed,
					// so the engine again evaluates it normally.
					debuggerEngine.clearDependencyForceEvaluation(dependency.getFrom().intValue(), dependency.getTo().intValue());
				}
			}
		}
    }
    
    /**
     * Converts simulator exception to Dogma exception
     * @param simulatorException SimulatorException
     * @return DogmaException
     */
    private DogmaException toDogmaException(SimulatorException simulatorException){
        // convert message params
        Collection params = new ArrayList();
        // With null params the exception is built with an empty collection instead.
        if (simulatorException.getParams() != null) {
            for (String param : simulatorException.getParams()) {
                params.add(param);
            }
        }
        // generar excepcion
        return new DogmaException(simulatorException.getLabel(), params);    	
    }

    /**
     * Process debugger 
     * @param xml String
     * @throws DogmaException
     * @return DebuggerDocument.Debugger
     */
    public DebuggerDocument.Debugger processDebuggerXml(String xml) throws DogmaException {
        // Parses debugger request XML into its Debugger root, printing the raw text to standard
        // output first.
        DebuggerDocument doc = null;
        try {
        	// show received xml on debugger 
        	System.out.println();
        	System.out.println(xml);
        	System.out.println();
            // A parse failure becomes a DogmaException wrapping the XmlException, so callers only
            // handle DogmaException.
            doc = DebuggerDocument.Factory.parse(xml);
        }catch(XmlException e){
            throw new DogmaException(e);
        }
        // Guards against a null parse result by throwing a DogmaException without a label.
        if (doc == null) {
            throw new DogmaException();
        }
        return doc.getDebugger();
    }

    /**
     * Loads the process definition and calls getDebuggerEngine with it
     * @param defId Integer
     * @param version Integer
     * @param userData UserData
     * @throws DogmaException
     * @return DebuggerEngine
     */
    public DebuggerEngine getDebuggerEngine(Integer defId, Integer version, UserData userData) throws DogmaException {
        // Loads the requested definition version, passing the user's label set and language; the
        // version-specific content depends on CoreFacade.
        ProDefinitionVo definitionVo = CoreFacade.getInstance().getProcessDefinition(defId, version, null, userData.getLabelSetId(), userData.getLangId());
        return getDebuggerEngine(definitionVo, userData);
    }

    /**
     * Generates debugger engine
     * @param definitionVo ProDefinitionVo
     * @param userData UserData
     * @throws DogmaException
     * @return DebuggerEngine
     */
    public DebuggerEngine getDebuggerEngine(ProDefinitionVo definitionVo, UserData userData) throws DogmaException {
        // convertor
        Collection defCollection = new ArrayList();
        // Convert.processes works on a collection, so the single definition is wrapped and only
        // the first converted process is used.
        defCollection.add(definitionVo);
        Process process = (Process) Convert.processes(defCollection).iterator().next();
        // create debugger
        DebuggerEngine debuggerEngine = new DebuggerEngine(process);
        // attribute names
        Set entityAttributeNames = new HashSet();
        // The true flag gathers condition attributes that belong to the entity; the false calls
        // below gather those of the process.
        entityAttributeNames.addAll(definitionVo.getEleDependencyConditionAttributes(true));
        entityAttributeNames.addAll(definitionVo.getElePoolConditionAttributes(true));
        //
        Set processAttributeNames = new HashSet();
        processAttributeNames.addAll(definitionVo.getEleDependencyConditionAttributes(false));
        processAttributeNames.addAll(definitionVo.getElePoolConditionAttributes(false));
        // Attributes used to multiply elements are always treated as process attributes.
        processAttributeNames.addAll(definitionVo.getEleMultiplyAttributes());
        //
        Set attributeNames = new HashSet();
        // The union allows a single DAO query; an attribute name found in both sets is queried
        // once but is later placed in both maps.
        attributeNames.addAll(entityAttributeNames);
        attributeNames.addAll(processAttributeNames);
        //
        Collection attributeVo;
        // The connection is closed in the finally block even when a DAO call fails, and the
        // DAOException is rethrown wrapped.
        DBConnection conn = DBManagerUtil.getApiaConnection();
        try {
            attributeVo = AttributeDAO.getInstance().getAllAttribtues(conn, definitionVo.getEnvId(), attributeNames);
            // carga de atributos que multiplican tareas
            for (Task task : process.getElementsTask()) {
                if (task.getAttMultiply() != null) {
                    AttributeVo multiplyAttributeVo = AttributeDAO.getInstance().getAttributeVo(conn, definitionVo.getEnvId(), task.getAttMultiply());
                    attributeVo.add(multiplyAttributeVo);
                    processAttributeNames.add(multiplyAttributeVo.getAttName());
                }
            }
        }catch(DAOException e){
            throw new DogmaException(e);
        }finally{
        	DBManagerUtil.close(conn);
        }
        // Separate attributes in entity and process attributes
        HashMap<Integer, FrmFldValueVo> entityAttributes = new HashMap<Integer, FrmFldValueVo>();
        HashMap<Integer, FrmFldValueVo> processAttributes = new HashMap<Integer, FrmFldValueVo>();
        // Both maps are keyed by attribute id, so two rows with the same id keep only the last one
        // in each map.
        for(Iterator i = attributeVo.iterator(); i.hasNext();){
        	AttributeVo attVo = (AttributeVo) i.next();
        	if(entityAttributeNames.contains(attVo.getAttName())){
        		FrmFldValueVo frmVo = new FrmFldValueVo(attVo.getAttId(), attVo.getAttName(), null);
        		frmVo.setAttType(attVo.getAttType());
        		entityAttributes.put(frmVo.getAttId(), frmVo);
        	}
        	if(processAttributeNames.contains(attVo.getAttName())){
        		FrmFldValueVo frmVo = new FrmFldValueVo(attVo.getAttId(), attVo.getAttName(), null);
        		frmVo.setAttType(attVo.getAttType());
        		processAttributes.put(frmVo.getAttId(), frmVo);
        	}
        }
        // Set attributes
        debuggerEngine.setEntityAttributes(entityAttributes);
        // Attribute maps must be set before setStatusButtons so the engine's first status includes
        // them.
        debuggerEngine.setProcessAttributes(processAttributes);
        // inicialiar botones
        debuggerEngine.setStatusButtons();
        // return result
        return debuggerEngine;
    }

    /**
     * 
     * @param fromXML String
     * @param debuggerEngine DebuggerEngine
     * @param userData UserData
     * @throws DogmaException
     * @return String
     */
    public String executeDebuggerAction(String fromXML, DebuggerEngine debuggerEngine, UserData userData) throws DogmaException {
    	// process xml data
    	DebuggerDocument.Debugger debuggerXML = processDebuggerXml(fromXML);
    	// apply changes
    	applyDebuggerChanges(debuggerEngine,debuggerXML);
    	// execute action
    	String action = debuggerXML.getAction();
    	// Overrides from the request are applied before the action runs, so a start or next
    	// already sees the new breakpoints and values.
    	try {
			if(ACTION_STOP.equals(action)){
				// Stop clears the engine's run state; the other branches only start, resume or
				// step.
				debuggerEngine.clear();			
			}else if(ACTION_START.equals(action)){
				debuggerEngine.start();
			}else if(ACTION_RESUME.equals(action)){
				if(debuggerXML.isSetThread()){
					// With a thread in the request only that thread resumes; without one, resume
					// runs on the whole engine.
					debuggerEngine.resume(debuggerEngine.getThread(Integer.valueOf(debuggerXML.getThread().getId().intValue())));
				}else{
					debuggerEngine.resume();
				}
			}else if(ACTION_NEXT.equals(action)){
				if(debuggerXML.isSetThread()){
					// Like resume, stepping targets the given thread when one is sent, otherwise
					// the engine as a whole.
					debuggerEngine.next(debuggerEngine.getThread(Integer.valueOf(debuggerXML.getThread().getId().intValue())));
				}else{
					debuggerEngine.next();					
				}
			}
			// The action text is returned even when it matched no branch, so the caller can tell
			// which action was requested.
			return action;
		} catch (DebuggerEngineException e) {
			// Engine step failures surface as a DogmaException wrapping the
			// DebuggerEngineException.
			throw new DogmaException(e);
		}
    }

    /**
     * 
     * @param debuggerEngine DebuggerEngine
     * @param userData UserData
     * @throws DogmaException
     */
	public void prepareDebuggerResult(DebuggerEngine debuggerEngine, UserData userData) throws DogmaException {
            // inicialiar botones
            debuggerEngine.setStatusButtons();
            // crear elementos
    		debuggerEngine.setStatusElements(); 
	    	// crear dependencias
    		debuggerEngine.setStatusDependencies(); 
	}
	
    /**
     * Loads the scenario for the environment and delegates the engine build to the overload taking
     * a SimScenarioVo.
     */
    public SimulatorEngine getSimulatorEngine(Integer envId, Integer simScenarioId, UserData userData) throws DogmaException {
    	SimScenarioVo scenarioVo = CoreFacade.getInstance().getSimScenario(simScenarioId, envId, userData);
    	return getSimulatorEngine(scenarioVo, userData);
    }

    /**
     * Runs a full cycle from the command line: build the engine, print whether it can run,
     * simulate, and print the value returned by PDF generation.
     */
    public static void main(String[] args) throws Exception {
    	SimulationService ss = SimulationService.getInstance();
		UserData userData = new UserData();
		userData.setEnvironmentId(Integer.valueOf(1));    	
		SimulatorEngine simulatorEngine = ss.getSimulatorEngine(Integer.valueOf(1), Integer.valueOf(1053), userData);
		System.out.println(ss.canExecuteSimulatorEngine(simulatorEngine, userData));
		ss.executeSimulatorEngine(simulatorEngine, userData);
		SimulatorResultOptions options = new SimulatorResultOptions(simulatorEngine);
		System.out.println(ss.generateResultSimulatorEngineFile(simulatorEngine, options, userData));
    }

    /**
     * 
     * @param scenarioVo SimScenarioVo
     * @param userData UserData
     * @throws DogmaException
     * @return SimulatorEngine
     */
	public SimulatorEngine getSimulatorEngine(SimScenarioVo scenarioVo, UserData userData) throws DogmaException {
        // Gathers the definitions of all scenario processes so pools and processes are converted
        // together, letting processes share the same Pool objects.
        Collection defVoCollection = new ArrayList(scenarioVo.getProcesses().size());
        for (Iterator i = scenarioVo.getProcesses().iterator(); i.hasNext();) {
            SimSceProcessVo proVo = (SimSceProcessVo) i.next();
            defVoCollection.add(proVo.getProDefinitionVo());
        }
        // convertir pooles
        Collection poolCollection = Convert.processesPools(defVoCollection);
        // convertir procesos
        Collection procCollection = Convert.processes(defVoCollection,poolCollection,null);
        // inicializar motor simulador
        SimulatorEngine simulatorEngine = new SimulatorEngine(scenarioVo.getSimSceName(), scenarioVo.getSimType(), userData);
        // The engine's time control comes from the global Parameters setting, not from the
        // scenario.
        simulatorEngine.setTimeControl(Parameters.SIM_MAX_WAIT_TIME);
        // A new Date is built from the scenario start time, so the engine keeps its own Date
        // object.
        simulatorEngine.setSimDateStart(new Date(scenarioVo.getSimSceStartDate().getTime()));
        // crear contenidos de motor simulador
        simulatorEngine.addPools(poolCollection);
        // Pools are added before processes, and both must be in the engine before the getPool and
        // getProcess lookups further down.
        simulatorEngine.addProcesses(procCollection);

        // setear calendario por defecto
        simulatorEngine.setCalendarDefault(new Calendar(scenarioVo.getCalendarVo()));
        
        // ver tipo de finalizacion
        if(simulatorEngine.getSimEndType() == SimulatorEngine.SIMULATION_END_BY_AMOUNT_GLOBAL){
        	// The end amount is read according to the engine's end type, which the constructor
        	// sets from the scenario's simulation type.
        	simulatorEngine.setSimEndAmount(scenarioVo.getSimSceEndInsts().intValue());
        }else if(simulatorEngine.getSimEndType() == SimulatorEngine.SIMULATION_END_BY_AMOUNT_PROCESS){
        	simulatorEngine.setSimEndAmount(scenarioVo.getSimSceEndProInsts().intValue());
        	// With a per-process end, only the scenario's chosen end process is flagged for end
        	// control.
        	simulatorEngine.getProcess(scenarioVo.getSimSceEndProId()).setEndControll(true);
        }else if(simulatorEngine.getSimEndType() == SimulatorEngine.SIMULATION_END_BY_DATE){
        	// The end amount is stored in minutes: for example 2 days gives 2 * 24 * 60 = 2880.
        	simulatorEngine.setSimEndAmount(scenarioVo.getSimSceEndDays().doubleValue() * 24d * 60d);
        }else if(simulatorEngine.getSimEndType()== SimulatorEngine.SIMULATION_END_BY_TIME){
        	// For this end type the amount is the end date as epoch milliseconds.
        	simulatorEngine.setSimEndAmount(scenarioVo.getSimSceEndDate().getTime());
        }
        // cargar fechas de historia
        simulatorEngine.setHistDateStart(scenarioVo.getSimSceHistIni());
        simulatorEngine.setHistDateEnd(scenarioVo.getSimSceHistEnd());
        // cargar frecuencia si no es nula
        if(scenarioVo.getSimSceHistFrec()!= null){
        	// A null frequency leaves the engine default untouched, and it also skips history
        	// loading at the end of this method.
        	simulatorEngine.setHistSampleFrec(scenarioVo.getSimSceHistFrec());
        }

        // cargar configurar pooles
        for (Iterator i = scenarioVo.getPools().iterator(); i.hasNext();) {
            // Each scenario pool overrides the converted pool; null type becomes 0 and null fixed
            // or hourly cost becomes 0.0.
            SimScePoolVo sspVo = (SimScePoolVo) i.next();
            PoolVo poolVo = sspVo.getPoolVo();
            Pool pool = simulatorEngine.getPool(poolVo.getPoolId());
            pool.setCalendar(new Calendar(poolVo.getCalendarVo()));
            pool.setType(poolVo.getPoolSimType() != null ? poolVo.getPoolSimType().intValue() : 0);
            pool.setCostFix(poolVo.getPoolSimCostFixed() != null ? poolVo.getPoolSimCostFixed().doubleValue(): 0d);
            pool.setCostTime(poolVo.getPoolSimCostHour() != null ? poolVo.getPoolSimCostHour().doubleValue(): 0d);
            // Resource count and queue strategy come from the scenario row, not from the pool
            // definition; a negative count is resolved from history in adjustPoolUsers.
            pool.setUsers(sspVo.getSspResCant());
            pool.setSimQueueStrategy(sspVo.getSspResQueueType());
        }

        // cargar configuracion de procesos
        for (Iterator i = scenarioVo.getProcesses().iterator(); i.hasNext();) {
            SimSceProcessVo sspVo = (SimSceProcessVo) i.next();
            Process process = simulatorEngine.getProcess(sspVo.getProId());
            // The process is linked back to the engine before generators are set up.
            process.setParent(simulatorEngine);
            // The generator calendar is loaded via CoreFacade from the calendar id on the process
            // definition.
            process.setGeneratorCalendar(new Calendar(CoreFacade.getInstance().getCalendar(sspVo.getProDefinitionVo().getCalendarId())));
            process.setGeneratorType(sspVo.getSsproGenType());
            // tipo de generador
            if (process.getGeneratorType() == Process.GENERATE_PROCESS_BY_AMOUNT) {
                // Only the amount generator reads value 1 as a count; the other generator types
                // turn their values into a Distribution.
                process.setGeneratorAmount(sspVo.getSsproGenVal1());
            }else if (process.getGeneratorType() == Process.GENERATE_PROCESS_BY_DEMAND) {
                process.setProGenDistribution(com.talvalor.simulation.simulator.Distribution.createDistribution(Distribution.DIST_ON_DEMAND, null,null));
            }else if (process.getGeneratorType() == Process.GENERATE_PROCESS_BY_DISTRIBUTION) {
                process.setProGenDistribution(com.talvalor.simulation.simulator.Distribution.createDistribution(sspVo.getSsproGenVal1(),sspVo.getSsproGenVal2(),sspVo.getSsproGenVal3()));
            }else if (process.getGeneratorType() == Process.GENERATE_PROCESS_BY_HISTORY) {
                // History generation passes only value 1 to the distribution factory; the samples
                // themselves are loaded later by loadHistorySamples.
                process.setProGenDistribution(com.talvalor.simulation.simulator.Distribution.createDistribution(sspVo.getSsproGenVal1(),null,null));
            }

            // cargar configuracion de elementos
            if (sspVo.getProElements() != null) {
                for (Iterator e = sspVo.getProElements().iterator(); e.hasNext();) {
                    ProEleScenarioVo peVo = (ProEleScenarioVo) e.next();
                    Element element = process.getElement(peVo.getProEleId());

                    // cargar configuracion de dependencias
                    if (peVo.getInDependencies() != null) {
                        for (Iterator d = peVo.getInDependencies().iterator(); d.hasNext();) {
                            ProEleDepScenarioVo pdVo = (ProEleDepScenarioVo) d.next();
                            // The dependency is looked up on the target element by source element
                            // id; a dependency configured in the scenario but absent from the
                            // converted element stops the build with an unchecked exception.
                            Dependency dependency = element.getIncomingDependency(pdVo.getProEleIdFrom());
                            if (dependency != null) {
                                // Scenario percentages are stored as fractions: 40 becomes 0.4.
                                dependency.setProbActive(pdVo.getPedsProb().doubleValue() / 100d);
                            }else{
                                throw new RuntimeException("Ups que pasó aca. Mirar porque esto no debería de pasar");
                            }
                        }
                    }

                    // cargar configuracion de tareas
                    if (element instanceof Task) {
                        Task task = (Task) element;
                        //
                        if (peVo.getPesQueueType() != null) {
                            // A null queue type keeps the task's existing strategy.
                            task.setSimQueueStrategy(peVo.getPesQueueType());
                        }
                        // si es null y la tarea es la 1, usar distribucion de tipo 14
                        if (peVo.getPesTaskCompType() == null && task.getTaskId().intValue() == 1) {
                            // Writes the default into the scenario row itself, so the value object
                            // passed in is changed.
                            peVo.setPesTaskCompType(Distribution.DIST_TIMER_EVENT);
                        }
                        // tiempo de finalizacion de la tarea
                        task.setCompleteDistTime(com.talvalor.simulation.simulator.Distribution.createDistribution(
                                                 peVo.getPesTaskCompType(),
                                                 peVo.getPesTaskCompVal1(),
                                                 peVo.getPesTaskCompVal2()));
                        // cargar probabilidades para multiplicar tareas
                        if (peVo.getMultProbabilities() != null) {
                            for (Iterator m = peVo.getMultProbabilities().iterator(); m.hasNext();) {
                                ProEleSceMultVo peMultVo = (ProEleSceMultVo) m.next();
                                // Each row gives a percentage and a multiplier; for example 25
                                // percent with multiplier 3 becomes MultiplyProbability(0.25, 3).
                                task.addMultiplyProbability(new MultiplyProbability(peMultVo.getPesmMultProb().doubleValue() / 100d, peMultVo.getPesmMultiplier()));
                            }
                        }

                        // cargar probabilidades de pooles para actividades.
                        if (peVo.getPools() != null) {
                            for (Iterator p = peVo.getPools().iterator(); p.hasNext();) {
                                ProElePoolScenarioVo pepVo = (ProElePoolScenarioVo) p.next();
                                // A pool named in the scenario but not yet assigned to the task is
                                // added first, then its probability set; for example 70 becomes
                                // 0.7.
                                PoolAsigment poolAsigment = task.getPool(pepVo.getPoolId());
                                if (poolAsigment == null) {
                                    poolAsigment = new PoolAsigment(simulatorEngine.getPool(pepVo.getPoolId()));
                                    task.addPool(poolAsigment);
                                }
                                poolAsigment.setProbActive(pepVo.getPepsProb().doubleValue() / 100d);
                            }
                        }
                        // Cargar probabilidades de pooles para roles de instancias.
                        Role role = task.getRole();
                        if (role != null) {
                        	// Eliminar todos los pools.
                        	role.clearPools();
                        	// cargar pools de un rol para una actividad 
                            for (Iterator p = peVo.getRolProbabilities().iterator(); p.hasNext();) {
                                ProEleRolScenarioVo rolVo = (ProEleRolScenarioVo) p.next();
                                // Rows for other roles are skipped; the probability is again a
                                // percentage divided by 100.
                                if (role.getId().equals(rolVo.getRolId())) {
                                    role.addPool(new PoolAsigment(simulatorEngine.getPool(rolVo.getPoolId()), rolVo.getPersProb().doubleValue() / 100d));
                                }
                            }
                        }
                    }else if(element instanceof SubProcess){
                    	// Subprocesses only take multiply probabilities; other element types get
                    	// no settings beyond incoming dependency probabilities.
                    	SubProcess subproc = (SubProcess) element;
                    	if (peVo.getMultProbabilities() != null) {
                            for (Iterator m = peVo.getMultProbabilities().iterator(); m.hasNext();) {
                                ProEleSceMultVo peMultVo = (ProEleSceMultVo) m.next();
                                subproc.addMultiplyProbability(new MultiplyProbability(peMultVo.getPesmMultProb().doubleValue() / 100d, peMultVo.getPesmMultiplier()));
                            }
                    	}
                    
                    }
                } //end-for element
            } // end-if peVo null
        } // end-for process scenario

        // validar probabilidades ingresadas manualmente
        try {
            // Runs on the manual scenario probabilities; history-based values loaded below are set
            // after this check.
            simulatorEngine.validateProbabilityData();
        }catch(SimulatorException e){
            throw toDogmaException(e);
        }

        // si configuro historia cargar indicadores
        if(scenarioVo.getSimSceHistFrec()!= null){
        	loadHistoricalData(simulatorEngine, userData);
        }

        return simulatorEngine;		
	}
	
    /**
     * chequea si se puede ejecutar un simuladorEngine o no (si no tiene loopbacks)
     * @param simulator SimulatorEngine
     * @param userData UserData
     * @throws DogmaException
     * @return boolean
     */
	public boolean canExecuteSimulatorEngine(SimulatorEngine simulator, UserData userData) throws DogmaException {
		
		// inicializar si se chequeo el loop
        for (Process process : simulator.getProcesses()) {
            // Clears all process flags first so each call starts from a clean state, whatever an
            // earlier call left behind.
            process.setLoopChecked(false);
        }
                
        // Each process is checked in two stages: subprocess nesting cycles first, then loop-back
        // dependencies inside it.
        for (Process mainProcess : simulator.getProcesses()) {

			// marcar el proceso como checkeado y obtener los sub procesos
			mainProcess.setLoopChecked(true);
			// The main process is marked before descending, so a subprocess that leads back to it
			// is found as a cycle.
			Collection subProcesses = mainProcess.getElementsSubProcess();
			if(subProcesses != null &&!checkSubProcessLoops(subProcesses)){
				return false;
			}
                        else if(subProcesses != null){
                            // After a successful check the direct subprocesses are unmarked as
                            // well, although checkSubProcessLoops already unmarks each one before
                            // returning.
                            resetLoopChecked(subProcesses);
                        }

            // desmarcar el proceso
            mainProcess.setLoopChecked(false);
			// resetear todos los loopBacks de todos los elementos para evitar errores							
			for (Element element : mainProcess.getAllElements()) {
				// Loop-back flags from a previous search are reset on all elements so the search
				// below starts clean.
				element.setLoopBackCheck(false);
			}

			for (Start start : mainProcess.getElementsStart()) {
				// Every start element searches its reachable paths, marking the dependencies that
				// close a loop.
				start.searchLoopbacks();
			}
			
			// Any single loop-back dependency in any process makes the scenario not executable.
			for (Dependency dependency : mainProcess.getDependencies()) {
				if(dependency.isLoopback()){
					return false;
				}
			}
						
		}
		// True only when no process has a subprocess cycle and no process has a loop-back
		// dependency.
		return true;
	}

	public void executeSimulatorEngine(SimulatorEngine simulator, UserData userData) throws DogmaException {
        // run simulation
        try {
            // Runs the whole simulation on the calling thread; the result stays in the engine for
            // later PDF generation.
            simulator.simulate();
        }catch(SimulatorException e){
        	String label = e.getLabel();
        	// A labelled SimulatorException becomes a labelled DogmaException carrying its params;
        	// an unlabelled one is wrapped as it is.
        	if(label!=null && label.length()!=0){
        		throw new DogmaException(e.getLabel(), e.getParamsCollection());
        	}else{
        		throw new DogmaException(e);
        	}
        }catch (DogmaException e){
            // Rethrown unchanged so it is not wrapped again by the generic handler below.
            throw e;
        }catch(Exception e){
            throw new DogmaException(e);
        }	
	}

	public String generateResultSimulatorEngineFile(SimulatorEngine simulatorEngine, SimulatorResultOptions options, UserData userData) throws DogmaException {
		try {
			SimulatorResult instance = SimulatorResult.getInstance();
			// Writes the PDF under the configured temporary storage location and returns the
			// String that generatePdf gives back.
			return instance.generatePdf(simulatorEngine,options, Configuration.TMP_FILE_STORAGE);
		}catch(Exception e){
		    throw new DogmaException(e);
		}
	}

	public ByteArrayOutputStream generateResultSimulatorEngineBinary(SimulatorEngine simulatorEngine, SimulatorResultOptions options, UserData userData) throws DogmaException {
		try {
			SimulatorResult instance = SimulatorResult.getInstance();
			// The same report built in memory and returned as a byte stream rather than stored.
			return instance.generatePdf(simulatorEngine,options);
		}catch(Exception e){
		    throw new DogmaException(e);
		}
	}

	/**
	 * Chequea si existen realmente subprocesos con loopbacks en procesos
	 * @param subProcesses Collection
	 * @return boolean
	 */
	private boolean checkSubProcessLoops(Collection<SubProcess> subProcesses){
		// A null collection counts as having no cycles.
		if(subProcesses != null){
			for (SubProcess subProcess : subProcesses) {
				// Meeting a process already marked on the current path means the nesting returns
				// to it, for example A holding B and B holding A.
				if(subProcess.getProcess().isLoopChecked()){
					return false;
				}
				// The process is marked only while its own subprocesses are checked, so a process
				// reached along two separate branches is not taken for a cycle.
				subProcess.getProcess().setLoopChecked(true);
				Collection subsubProcs = subProcess.getProcess().getElementsSubProcess();
				boolean noLoops = checkSubProcessLoops(subsubProcs);
				// Unmarking happens before the result is checked, so the flags are restored on the
				// failing path too.
				subProcess.getProcess().setLoopChecked(false);
				if(!noLoops){
					return false;
				}
			}
		}	
		return true;
	}
	

    private void resetLoopChecked(Collection<SubProcess> subProcesses) {
        // Unmarks the process of each given subprocess only, one level deep.
        if(subProcesses != null){
            for (SubProcess subProcess : subProcesses) {
                subProcess.getProcess().setLoopChecked(false);
            }
        }
    }


	private void loadHistoricalData(SimulatorEngine simulatorEngine, UserData userData) throws DogmaException {
		// One connection is shared by all loaders and closed in the finally block; the order below
		// matters because the pool loaders add assignments and adjustPoolUsers resolves negative
		// user counts.
		DBConnection conn = DBManagerUtil.getApiaConnection();
		try {
			// dependencies
			loadDependencyProbabilities(conn,simulatorEngine,userData);
			// pools
			loadPoolProbabilities(conn,simulatorEngine,userData);
			// Roles de pools
			loadRolePoolProbabilities(conn,simulatorEngine,userData);
			// historia
			loadHistorySamples(conn,simulatorEngine,userData);
			// actividades
			loadTaskDistributions(conn,simulatorEngine,userData);
			// pooles
			adjustPoolUsers(conn,simulatorEngine,userData);

		} catch (DogmaException e) {
			// A loader's DogmaException is wrapped in a new DogmaException before leaving this
			// method.
			throw new DogmaException(e);
		}finally{
			DBManagerUtil.close(conn);
		}
	}
				
	private void loadDependencyProbabilities(DBConnection conn, SimulatorEngine simulatorEngine, UserData userData) throws DogmaException {
		try {
			// recorrer procesos
			for (Process process : simulatorEngine.getProcesses()) {
				// Each row counts how often a dependency between two elements evaluated true or
				// false in recorded instances of this process.
				Collection rows = ProEleDepInstanceDAO.getInstance().getProEleDepCount(conn, userData.getEnvironmentId(), process.getId());
				
				HashMap trueIndicators = new HashMap();
				HashMap falseIndicators = new HashMap();
				for(Iterator i = rows.iterator(); i.hasNext();){
					ProEleDepInstanceVo proVo = (ProEleDepInstanceVo) i.next();
					// Keys are built as "from-to"; for example from 5 to 8 gives "5-8", the same
					// form used for the process dependencies below.
					String key = proVo.getProEleIdFrom().toString() + "-" + proVo.getProEleIdTo().toString();
					if(proVo.isTrue()){
						trueIndicators.put(key, proVo.getCount());
					}else{
						falseIndicators.put(key, proVo.getCount());						
					}
				}
				// procesar dependencias
				for (Dependency dependency : process.getDependencies()) {
					String key = dependency.getFrom().getProEleId().toString() + "-" + dependency.getTo().getProEleId().toString();
					int trueCount = 0;
					int totalCount = 0;
					if(trueIndicators.containsKey(key)){
						trueCount = ((Integer)trueIndicators.get(key)).intValue();
						totalCount += trueCount;
					}
					if(falseIndicators.containsKey(key)){
						totalCount += ((Integer)falseIndicators.get(key)).intValue();
					}						
					// Dependencies with no recorded evaluations keep their scenario probability;
					// for example 30 true and 10 false gives 30/40 = 0.75.
					if(totalCount > 0){
						dependency.setProbActive((double) trueCount/totalCount);
					}
				}
			}
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}

	private void loadPoolProbabilities(DBConnection conn, SimulatorEngine simulatorEngine, UserData userData) throws DogmaException {
		try {
			// recorrer procesos
			for (Process process : simulatorEngine.getProcesses()) {
				// Each row gives, for one element, how many instances were handled by one pool.
				Collection rows = ProEleInstanceDAO.getInstance().getProElePoolCount(conn, userData.getEnvironmentId(), process.getId());
				
				HashMap indicators = new HashMap();
				for(Iterator i = rows.iterator(); i.hasNext();){
					ProEleInstanceVo proVo = (ProEleInstanceVo) i.next();
					// Counts are grouped per element id into a map from pool id to count.
					HashMap poolCount = (HashMap) indicators.get(proVo.getProEleId());
					if(poolCount == null){
						poolCount = new HashMap();
						indicators.put(proVo.getProEleId(), poolCount);
					}
					poolCount.put(proVo.getPoolId(), proVo.getCount());
				}
				// procesar tareas
				for (Task task : process.getElementsTask()) {
					HashMap poolCount = (HashMap) indicators.get(task.getProEleId());
					// Tasks with no recorded pool usage keep their scenario assignments unchanged.
					if (poolCount == null) {
                        continue;
                    }
                    int totalCount = 0;
                    for (Integer c : (Collection<Integer>) poolCount.values()) {
                        totalCount += c.intValue();
                    }
                    // agregar pooles a asignar a la tarea (si no tiene aun)
                    for (Integer poolId : (Set<Integer>) poolCount.keySet()) {
                        if (task.getPool(poolId) == null) {
                            // Pools seen in history but not yet assigned are added, so history can
                            // bring in new pools.
                            task.addPool(new PoolAsigment(simulatorEngine.getPool(poolId)));
                        }
                    }
                    // setear probabilidades para pooles
                    for (PoolAsigment assigment : task.getPools()) {
                        if (!poolCount.containsKey(assigment.getPool().getId())) {
                            // Assigned pools that never appear in history are set to -1.0 instead
                            // of a probability.
                            assigment.setProbActive(-1.0);
                        } else {
                            // Share of the task's total; for example counts 6 and 2 give 0.75 and
                            // 0.25.
                            assigment.setProbActive(((Integer) poolCount.get(assigment.getPool().getId())).doubleValue() / totalCount);
                        }
                    }
				}
				
			}
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}

	private void loadRolePoolProbabilities(DBConnection conn, SimulatorEngine simulatorEngine, UserData userData) throws DogmaException {
		try {
			// recorrer procesos
			for (Process process : simulatorEngine.getProcesses()) {
				// Same approach as loadPoolProbabilities but grouped by role id instead of element
				// id.
				Collection rows = ProEleInstanceDAO.getInstance().getProEleRolePoolCount(conn, userData.getEnvironmentId(), process.getId());
				
				HashMap indicators = new HashMap();
				for(Iterator i = rows.iterator(); i.hasNext();){
					ProEleInstanceVo proVo = (ProEleInstanceVo) i.next();
					HashMap poolCount = (HashMap) indicators.get(proVo.getRoleId());
					if(poolCount == null){
						poolCount = new HashMap();
						indicators.put(proVo.getRoleId(), poolCount);
					}
					poolCount.put(proVo.getPoolId(), proVo.getCount());
				}
				// procesar roles
				for (Role role : process.getRoles()) {
					HashMap poolCount = (HashMap) indicators.get(role.getId());
					// Roles without recorded pool usage keep the pools and probabilities set from
					// the scenario.
					if(poolCount==null){
						continue;
					}
					int totalCount = 0;
					for(Iterator i = poolCount.values().iterator(); i.hasNext();){
						Integer c = (Integer) i.next();
						totalCount += c.intValue();
					}
					// agregar pooles a asignar al rol (si no tiene aun)
					for(Iterator i = poolCount.keySet().iterator(); i.hasNext();){
						Integer poolId = (Integer) i.next();
						if(role.getPool(poolId)==null){
							// Pools seen in history for the role are added when it does not hold
							// them yet.
							role.addPool(new PoolAsigment(simulatorEngine.getPool(poolId)));
						}
					}
					// setear probabilidades para pooles
					for (PoolAsigment assigment : role.getPools()) {
						if(!poolCount.containsKey(assigment.getPool().getId())){
							// no operar con los pooles que no se usan en las instancias
							assigment.setProbActive(-1.0);
						}else{
							// Share of the role's total count; for example counts 3 and 1 give
							// 0.75 and 0.25.
							assigment.setProbActive(((Integer)poolCount.get(assigment.getPool().getId())).doubleValue()/totalCount);
						}
					}
				}
				
			}
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}

	private void loadHistorySamples(DBConnection conn, SimulatorEngine simulatorEngine, UserData userData) throws DogmaException {
		try {
			// With no history start the reference point is -1, so bucket numbers count from the
			// epoch.
			long actualFrom = simulatorEngine.getHistDateStart()!=null?simulatorEngine.getHistDateStart().getTime():-1l;
			// The frequency is in minutes and is turned into milliseconds; for example 60 gives
			// 3,600,000.
			long delay = simulatorEngine.getHistSampleFrec()*60*1000;
			for (Process process : simulatorEngine.getProcesses()) {
					// si tiene distribución configurada cargar colección
					if(3 == process.getGeneratorType()){
						if (!simulatorEngine.isHistoryConfigurated()) {
							throw new DogmaException("msgSimReqHistConfig");	
						}
						Collection rows = ProInstanceDAO.getInstance().getAllCreatedInstances(conn, userData.getEnvironmentId(), process.getId(), simulatorEngine.getHistDateStart(), simulatorEngine.getHistDateEnd());
						HashMap indicators = new HashMap();
						// Bucket 0 is added up front with sample time 0, so the collection is
						// never empty even when no instances are found.
						indicators.put(Long.valueOf(0), new History.Sample(0D));
						if(rows!=null){
							for(Iterator i = rows.iterator();i.hasNext();){
								ProInstanceVo pro = (ProInstanceVo) i.next();
								// The bucket index is elapsed time divided by the bucket size; an
								// instance 2.5 hours after the start with 60-minute buckets lands
								// in bucket 2.
								Long p = Long.valueOf((pro.getProInstCreateDate().getTime()-actualFrom)/delay);
								History.Sample sample = (History.Sample) indicators.get(p);
								if(sample == null){
									// A new bucket records its start in minutes, index times
									// frequency; bucket 2 at 60 minutes gives 120.
									indicators.put(p, new History.Sample(p.longValue()*simulatorEngine.getHistSampleFrec()));
									sample = (History.Sample) indicators.get(p);
								}
								sample.inc();
							}
						}							
						// The samples come from HashMap values, so their order does not follow the
						// bucket index.
						process.setHistSamples(indicators.values());
					}
				}
			} catch (DAOException e) {
				throw new DogmaException(e);
			}
		}
	
	private void loadTaskDistributions(DBConnection conn, SimulatorEngine simulatorEngine, UserData userData) throws DogmaException {
        // cargar historia para las actividades con historia
        try {
                for (Process p : simulatorEngine.getProcesses()) {
                for (Element e : p.getAllElements()) {
                        if (e instanceof Task) {
                                Task t = (Task) e;
                                // Only tasks whose completion distribution is a History get values
                                // from recorded instances, and they need history dates configured.
                                if (t.getCompleteDistTime() instanceof com.talvalor.simulation.simulator.distribution.History) {
                                        if (!simulatorEngine.isHistoryConfigurated()) {
                                                throw new DogmaException("msgSimReqHistConfig");        
                                        }
                                        Collection rows = ProEleInstanceDAO.getInstance().getAllProEleInstances(conn, userData.getEnvironmentId(), p.getId(), t.getTaskId(),simulatorEngine.getHistDateStart(), simulatorEngine.getHistDateEnd());
                                        long min = -1l;
                                        long max = -1l;
                                        long sum = 0l;
                                        long count = 0l;
                                        if(rows!=null){
                                                for(Iterator i = rows.iterator();i.hasNext();){
                                                        ProEleInstanceVo pro = (ProEleInstanceVo) i.next();
                                            // Only completed instances count; the duration is end
                                            // minus acquired time in milliseconds.
                                            if(ProEleInstanceVo.ELE_STATUS_COMPLETED.equals(pro.getProEleInstStatus())){
                                                    long tiempo = pro.getProEleInstDateEnd().getTime()-pro.getProEleInstDateAcquired().getTime();
                                                    // min starts at -1 as a marker and takes the first
                                                    // duration, so the Math.min below works from a real
                                                    // value.
                                                    if(min == -1l){
                                                            min = tiempo;
                                                    }
                                                    min = Math.min(min, tiempo);
                                                    max = Math.max(max, tiempo);
                                                    sum += tiempo;
                                                    count ++;
                                            }
                                                }
                                        }
                                        // ver tipo para setear valor
                                        com.talvalor.simulation.simulator.distribution.History hist = (com.talvalor.simulation.simulator.distribution.History) t.getCompleteDistTime();
                                        // History type 0 takes the shortest duration, 1 the
                                        // longest and 2 the mean; durations 1000, 3000 and 4000
                                        // give 1000, 4000 and 2666, the mean using integer
                                        // division.
                                        if(0 == hist.getType()){
                                                hist.setParam1Double(min);
                                        }
                                        if(1 == hist.getType()){
                                                hist.setParam1Double(max);
                                        }
                                        if(2 == hist.getType()){
                                                // With no completed instances the mean is 0, while
                                                // min and max stay at -1.
                                                hist.setParam1Double(count>0l?sum/count:0D);
                                        }
                                }
                        }
                }}
        } catch (DAOException e) {
                throw new DogmaException(e);
        }
	}

	private void adjustPoolUsers(DBConnection conn, SimulatorEngine simulatorEngine, UserData userData) throws DogmaException {
        // cargar min, max o avg de instancias para historia
        try {
                for (Pool p : simulatorEngine.getPools()) {
            // Only pools with a negative user count are resolved from history; the negative value
            // picks the statistic applied below.
            if(p.getUsers()<0){
                if (!simulatorEngine.isHistoryConfigurated()) {
                    throw new DogmaException("msgSimReqHistConfig");        
                }
                // The user count at the history start is the starting level for the walk through
                // the pool events in the range.
                Integer initialCount = UsrPoolDAO.getInstance().getUsersAmountToDate(conn, p.getId(), simulatorEngine.getHistDateStart());
                Collection rows = UsrPoolDAO.getInstance().getPoolActionsInRange(
                				conn, 
                				p.getId(), 
                				simulatorEngine.getHistDateStart(), 
                				simulatorEngine.getHistDateEnd(), 
                				new int[]{1, 5});
                // The starting level counts as the first observation for min, max and the running
                // mean.
                int min = initialCount.intValue();
                int max = initialCount.intValue();
                int sum = min;
                int count = 1;
                int total = initialCount.intValue();
                if(rows!=null){
                        for(Iterator i = rows.iterator();i.hasNext();){
                            UsrPoolVo row = (UsrPoolVo) i.next();
                            // Entity sync type 1 adds a user and any other type removes one; the
                            // running total is recorded after each event.
                            int value = 1==row.getEntitySyncType()?1:-1;
                            total += value;
                            //
                            min = Math.min(min, total);
                            max = Math.max(max, total);
                            sum += total;
                            count ++;
                        }
                }
                // -3 takes the highest level, -2 the lowest and -4 the integer mean; start 5 with
                // events +1, +1, -1 gives levels 6, 7, 6, so max 7, min 5 and mean 24/4 = 6.
                if(p.getUsers()==-3){
                	p.setUsers(max);
                }
                if(p.getUsers()==-2){
                	p.setUsers(min);                	
                }							
                if(p.getUsers()==-4){
                	p.setUsers(sum/count);                	
                }							
            }}
        } catch (DAOException e) {
                throw new DogmaException(e);
        }
	}
    
}

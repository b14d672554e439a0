/*
 * Holds the state of a single run of instructions: validation and main instruction lists, named
 * procedure bodies, variables, named execution objects, queued messages and errors, progress
 * counters, database connections and run flags. Maps and lists are created lazily on first write,
 * so getters may return null until something has been added. Messages go to the attached
 * BasicExecutionInstance's log when one is set and are otherwise queued. Callers drain queued
 * messages and errors through getMessages, getErrors or getMessagesWithErrors. A stop request from
 * forceStop is only recorded, and is read back through isForceStop.
 */
package biz.lanrevik.apia.framework.command;

import biz.lanrevik.apia.framework.command.engine.loader.LoaderInstructionPackage;
import biz.lanrevik.apia.framework.command.execution.BasicExecutionInstance;
import biz.lanrevik.apia.framework.command.variable.VariableVo;
import biz.lanrevik.sdk.util.CollectionUtil;

import com.talvalor.UserData;
import com.talvalor.vo.ExecutionVo;
import com.st.db.dataAccess.DBConnection;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class InstructionExecution {
	private BasicExecutionInstance instance;
	private LoaderInstructionPackage packageClassLoader;
	private Collection<BasicInstruction> validations;
	private Collection<BasicInstruction> instructions;
	private Map<String,Collection<BasicInstruction>> procedureInstructions;
	/**
	 * add(VariableVo) keys entries by the variable's id, while setVariableValue keys them by the
	 * given name, so both paths write into one key space.
	 */
	private Map<String,VariableVo> variables;
	private HashMap<String,Object> executionObjects;
	private Integer slaveId;
	/**
	 * Starts as a LinkedList in the constructor; add(CommandMessage) recreates it as an ArrayList
	 * only if it was null.
	 */
	private Collection<CommandMessage> messages;
	private Collection<Exception> errors;
	private UserData userData;
	private boolean debugMode;
	private boolean forceStop;
	private boolean ignoreNonFatalErrors;
	/**
	 * Static, so one value is shared by every execution in the JVM.
	 */
	private static boolean verbose;
	private boolean onlyUserMessage;
	private String workingPath;
	private int progressTotal;
	private int progressCurrent;
	private int progressInstructionTotal;
	private int progressInstructionCurrent;
	private ApiInstructionAccess api;
	private ExecutionVo apiaExecutionVo;
	private DBConnection apiaConn;
	private DBConnection apiaBiConn;
	
	public ApiInstructionAccess getApi() {
		return api;
	}

	public void setApi(ApiInstructionAccess api) {
		this.api = api;
	}

	public ExecutionVo getApiaExecutionVo() {
		return apiaExecutionVo;
	}

	public void setApiaExecutionVo(ExecutionVo apiaExecutionVo) {
		this.apiaExecutionVo = apiaExecutionVo;
	}

	/**
	 * Messages and errors start as empty lists, while variables, instructions, procedures and
	 * execution objects stay null until first written.
	 */
	public InstructionExecution(boolean debugMode, UserData userData) {
		super();
		
		this.userData = userData;
		this.debugMode = debugMode;
		this.ignoreNonFatalErrors = false;
		// Writes the static field, so creating any execution turns verbose off for all executions.
		this.verbose = false;
		this.onlyUserMessage = false;
		
		this.messages = new LinkedList<CommandMessage>();
		this.errors = new LinkedList<Exception>();
	}

	public void clearMessages() {
		CollectionUtil.clear(this.messages);
	}
	
	public void clearErrors() {
		CollectionUtil.clear(this.errors);
	}
	
	public void addExecutionObject(String name, Object value) {
		if (this.executionObjects == null)
			this.executionObjects = new HashMap<String, Object>();
		
		this.executionObjects.put(name, value);
	}

	public void add(VariableVo value) {
		if (this.variables == null)
			this.variables = new HashMap<String, VariableVo>(1);
		
		this.variables.put(value.getId(), value);
	}

	public void add(BasicInstruction instruction) {
		if (this.instructions == null)
			this.instructions = new ArrayList<BasicInstruction>();
		
		this.instructions.add(instruction);
	}


	/**
	 * When an instance is attached, the message goes only to its log and is not queued, so
	 * getMessages returns only messages added while no instance was set.
	 */
	public void add(CommandMessage value) {
		if (this.instance != null)
			this.instance.log(value);
		
		else {
			if (this.messages == null)
				this.messages = new ArrayList<CommandMessage>(1);
		
			this.messages.add(value);
		}
	}

	public void add(Exception value) {
		if (this.errors == null) 
			this.errors = new LinkedList<Exception>();
		
		this.errors.add(value);
	}
	
	/**
	 * Returns the queued messages followed by one CommandMessage per queued error, typed "error"
	 * and carrying the exception's message; with removeOnSend both queues lose the returned
	 * entries.
	 */
	public Collection<CommandMessage> getMessagesWithErrors(boolean removeOnSend) {
		Collection<CommandMessage> temp = getMessages(removeOnSend);

		Collection<Exception> errors = getErrors(removeOnSend);
		for (Exception ex : errors) 
			temp.add(new CommandMessage(null, "error", ex.getMessage()));

		return temp;
	}
	
	/**
	 * Builds an independent copy, so the caller may change the result without touching the queue;
	 * with removeOnSend exactly the copied elements are taken out of the queue.
	 */
	public Collection<CommandMessage> getMessages(boolean removeOnSend) {
		ArrayList<CommandMessage> sendMessages = new ArrayList<CommandMessage>(CollectionUtil.size(this.messages)); 
		CollectionUtil.addAll(sendMessages, this.messages);
		
		if (removeOnSend)
			this.messages.removeAll(sendMessages);
		
		return sendMessages;
	}
	
	public Collection<Exception> getErrors(boolean removeOnSend) {
		ArrayList<Exception> sendErrors = new ArrayList<Exception>(CollectionUtil.size(this.errors)); 
		CollectionUtil.addAll(sendErrors, this.errors);
		
		if (removeOnSend)
			this.errors.removeAll(sendErrors);
		
		return sendErrors;
	}	
	
	public Object getExecutionObject(String name) {
		if (this.executionObjects == null)
			return null;
		
		return this.executionObjects.get(name);
	}
	
	public VariableVo getVariableValue(String name) {
		if (this.variables == null)
			return null;
		
		return this.variables.get(name);
	}

	/**
	 * Tries an exact lookup first and falls back to a case-insensitive scan only when ignoreCase
	 * is set; for example, with a single key "Total", asking for "TOTAL" misses the exact lookup
	 * and the scan returns that variable.
	 */
	public VariableVo getVariableValue(String name, boolean ignoreCase) {
		if (this.variables == null)
			return null;
		
		if (this.variables.containsKey(name))
			return this.variables.get(name);
		
		if (!ignoreCase)
			return null;
		
		// If several keys differ only in case, the first match in HashMap iteration order is
		// returned, and that order is not defined.
		for (Map.Entry<String,VariableVo> entry : this.variables.entrySet())
			if (entry.getKey().equalsIgnoreCase(name))
				return entry.getValue();
		
		return null;
	}

	public void setVariableValue(String name, Object value) throws VariableVo.InvalidaValueType, VariableVo.NotSupportedValueType {
		setVariableValue(name, value, false);
	}
	
	/**
	 * Creates the variable on first use, then assigns the value through VariableVo.setValue, whose
	 * type checks can throw the declared exceptions.
	 */
	public void setVariableValue(String name, Object value, boolean upload) throws VariableVo.InvalidaValueType, VariableVo.NotSupportedValueType {
		if (this.variables == null)
			this.variables = new HashMap<String,VariableVo>(1);
		
		VariableVo temp = this.variables.get(name);
		if (temp == null) {
			temp = new VariableVo(name);
			// The new variable is stored before its value is set, so if setValue throws, an entry
			// for the name remains in the map.
			this.variables.put(name, temp);
		}
		
		temp.setValue(value);
		// The upload flag is only ever turned on here; passing false leaves an existing flag
		// unchanged.
		if (upload)
			temp.setUploadVariable(true);
	}
	
	public void removeExecutionObject(String name) {
		if (this.executionObjects != null)
			this.executionObjects.remove(name);
	}

	/**
	 * Unknown names are ignored without error; system variables cannot be removed and raise an
	 * exception instead.
	 */
	public void removeVariable(String name) throws InstructionExecutionException {
		if (this.variables == null)
			return;
		
		VariableVo temp = this.variables.get(name);
		if (temp == null)
			return;
		
		if (temp.isSystemVariable())
			throw new InstructionExecutionException("Can't remove system variable " + name);
			
		this.variables.remove(name);
	}
	
	public void forceStop() {
		this.forceStop = true;
	}
	
	/**
	 * Replaces any body already stored under the same name and returns the given collection, so a
	 * caller can register and use it in one expression.
	 */
	public Collection<BasicInstruction> addProcedureInstructions(String name, Collection<BasicInstruction> instructions) {
		if (this.procedureInstructions == null)
			this.procedureInstructions = new HashMap<String, Collection<BasicInstruction>>(1);
		
		this.procedureInstructions.put(name, instructions);
		return instructions;
	}
	
	/**
	 * Returns null both when no procedures are stored and when the name is not registered.
	 */
	public Collection<BasicInstruction> getProcedureInstructions(String name) {
		if (CollectionUtil.isEmpty(this.procedureInstructions))
			return null;
		
		return this.procedureInstructions.get(name);
	}
	
	public void logStart(BasicInstruction instruction) {
		if (this.instance != null) 
			this.instance.logStart(instruction);
	}

	public void logEnd(BasicInstruction instruction) {
		if (this.instance != null) 
			this.instance.logEnd(instruction);
	}
	
	/**
	 * Adds to the total rather than replacing it, for example two calls with 4 and 6 give a total
	 * of 10; nothing keeps progressCurrent at or below progressTotal.
	 */
	public void addProgressTotal(int value) {
		this.progressTotal += value;
	}
	
	public void incrementProgressCurrent(int value) {
		this.progressCurrent += value;
	}
	
	public Collection<BasicInstruction> getInstructions() {
		return instructions;
	}

	public void setInstructions(Collection<BasicInstruction> instructions) {
		this.instructions = instructions;
	}
	
	public Map<String, VariableVo> getVariables() {
		return variables;
	}

	public void setVariables(Map<String, VariableVo> variables) {
		this.variables = variables;
	}

	public Integer getSlaveId() {
		return slaveId;
	}

	public void setSlaveId(Integer slaveId) {
		this.slaveId = slaveId;
	}

	public boolean isDebugMode() {
		return debugMode;
	}
	
	public boolean isForceStop() {
		return forceStop;
	}

	public UserData getUserData() {
		return userData;
	}

	public BasicExecutionInstance getInstance() {
		return instance;
	}

	public void setInstance(BasicExecutionInstance instance) {
		this.instance = instance;
	}

	public String getWorkingPath() {
		return workingPath;
	}

	public void setWorkingPath(String workingPath) {
		this.workingPath = workingPath;
	}

	public Collection<BasicInstruction> getValidations() {
		return validations;
	}

	public void setValidations(Collection<BasicInstruction> validations) {
		this.validations = validations;
	}

	public int getProgressTotal() {
		return progressTotal;
	}

	public void setProgressTotal(int progressTotal) {
		this.progressTotal = progressTotal;
	}

	public int getProgressCurrent() {
		return progressCurrent;
	}

	public void setProgressCurrent(int progressCurrent) {
		this.progressCurrent = progressCurrent;
	}

	public int getProgressInstructionCurrent() {
		return progressInstructionCurrent;
	}

	public void setProgressInstructionCurrent(int progressInstructionCurrent) {
		this.progressInstructionCurrent = progressInstructionCurrent;
	}

	public int getProgressInstructionTotal() {
		return progressInstructionTotal;
	}

	public void setProgressInstructionTotal(int progressInstructionTotal) {
		this.progressInstructionTotal = progressInstructionTotal;
	}

	/**
	 * Creates the map when it is absent and returns the live field, so entries a caller puts into
	 * it are visible through getExecutionObject.
	 */
	public HashMap<String, Object> getExecutionObjects() {
		if (this.executionObjects == null ) 
			this.executionObjects = new HashMap<String,Object>();
		
		return executionObjects;
	}

	public void setExecutionObjects(HashMap<String, Object> executionObjects) {
		this.executionObjects = executionObjects;
	}

	public LoaderInstructionPackage getPackageClassLoader() {
		return packageClassLoader;
	}

	public void setPackageClassLoader(LoaderInstructionPackage packageClassLoader) {
		this.packageClassLoader = packageClassLoader;
	}

	public DBConnection getApiaConn() {
		return apiaConn;
	}

	public void setApiaConn(DBConnection apiaConn) {
		this.apiaConn = apiaConn;
	}

	public static void setVerbose(boolean value) {
		verbose = value;
	}
	
	public static boolean getVerbose() {
		return InstructionExecution.verbose;
	}

	public void setIgnoreNonFatalErrors(boolean ignoreNonFatalErrors) {
		this.ignoreNonFatalErrors = ignoreNonFatalErrors;
	}
	
	public boolean getIngoreNonFatalErrors() {
		return this.ignoreNonFatalErrors;
	}

	public DBConnection getApiaBiConn() {
		return apiaBiConn;
	}

	public void setApiaBiConn(DBConnection apiaBiConn) {
		this.apiaBiConn = apiaBiConn;
	}

	public boolean isOnlyUserMessage() {
		return onlyUserMessage;
	}

	public void setOnlyUserMessage(boolean onlyUserMessage) {
		this.onlyUserMessage = onlyUserMessage;
	}
}

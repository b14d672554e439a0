package biz.lanrevik.apia.framework.command.local;

import biz.lanrevik.apia.framework.command.BasicInstruction;
import biz.lanrevik.apia.framework.command.BasicInstructionParameter;
import biz.lanrevik.apia.framework.command.InstructionExecutionException;

import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.busClass.BusClassException;
import com.talvalor.busClass.object.Identifier;
import com.talvalor.busClass.object.Task;
import com.talvalor.controller.ThreadData;
import com.talvalor.vo.ProInstanceVo;
import com.talvalor.vo.ProcessVo;
import com.st.util.StringUtil;
import com.st.util.labels.LabelManager;

import java.util.ArrayList;
import java.util.Collection;

public class ProcessStart extends ApiaBasicAgrupationInstruction {
	/**
	 * Nombre del parámetro del proceso.
	 */
	private static final String NAME_PARAM = "name";
	/**
	 * Prefijo de identificador del proceso
	 */
	private static final String PREFIX_PARAM = "prefix";
	/**
	 * Nùmero de identificador del proceso
	 */
	private static final String NUMBER_PARAM = "number"; 
	/**
	 * Postfijo de identificador del proceso
	 */
	private static final String POSTFIX_PARAM = "postfix";
	/**
	 * Prefijo de identificador de la categoría del proceso
	 */
	private static final String ENTITY_PREFIX_PARAM = "entityPrefix";
	/**
	 * Número de identificador de la captegoría del proceso
	 */
	private static final String ENTITY_NUMBER_PARAM = "entityNumber";
	/**
	 * Postfijo de identificador de la categoría del proceso
	 */
	private static final String ENTITY_POSTFIX_PARAM = "entityPostfix";
	/**
	 * Indicador de que hay que abrir una pestaña para que finalie desde ella.
	 */
	private static final String OPEN_PARAM = "open";
	/**
	 * Indicador de que hay que completar la primera actividad.
	 */
	private static final String SKIP_FIRST_TASK_PARAM = "skipFirstTask";
	/**
	 * Variable donde almacenar el prefijo del proceso.
	 */
	private static final String SAVE_PRE_AT_PARAM = "savePreAt";
	/**
	 * Variable donde almacenar el número del proceso.
	 */
	private static final String SAVE_NUM_AT_PARAM = "saveNumAt";
	/**
	 * Variable donde almacenar el postfijo del proceso.
	 */
	private static final String SAVE_POS_AT_PARAM = "savePosAt";
	/**
	 * Prioridad del proceso.
	 */	
	private static final String PRIORITY_PARAM = "priority";

	/**
	 * Nombre del comando.
	 */
	public static final String COMMAND_NAME = "ProcessStart";
	/**
	 * Mensaje para mostrar del comando.
	 */
	private static final String MSG_PROCESS_START = LabelManager.getName(ThreadData.getUserData(),
			"msgProcessStart");
	/**
	 * Mensaje del parámetro nombre del proceso.
	 */
	private static final String MSG_PROCESS_NAME = LabelManager.getName(ThreadData.getUserData(),
			"msgProcessName");
	/**
	 * Mensaje para el parámetro prioridad del proceso.
	 */
	private static final String MSG_PRIORITY = LabelManager.getName("lblMonProPriority");
	/**
	 * Mensaje del parámetro prefijo del proceso.
	 */
	private static final String MSG_STT_PREFIX = LabelManager.getName(ThreadData.getUserData(),"msgProSttPre");
	/**
	 * Mensaje del parámetro número del proceso.
	 */
	private static final String MSG_STT_NUMBER = LabelManager.getName(ThreadData.getUserData(),
			"msgProSttNum");
	/**
	 * Mensaje del parámetro postfijo del proceso.
	 */
	private static final String MSG_STT_POSTFIX = LabelManager.getName(ThreadData.getUserData(),
			"msgProSttPos");
	/**
	 * Mensaje del parámetro prefijo de la categoría del proceso.
	 */
	private static final String MSG_STT_ENTITY_PREFIX = LabelManager.getName(ThreadData.getUserData(),
			"msgProSttEntPre");
	/**
	 * Mensaje del parámetro número de categoría del proceso.
	 */
	private static final String MSG_STT_ENTITY_NUMBER = LabelManager.getName(ThreadData.getUserData(),
			"msgProSttEntNum");
	/**
	 * Mensaje del parámetro postfijo de la categoría del proceso.
	 */
	private static final String MSG_STT_ENTITY_POSTFIX = LabelManager.getName(ThreadData.getUserData(),
			"msgProSttEntPos");
	/**
	 * Mensaje para el parámetro de variable donde almacenar el prefijo del proceso.
	 */
	private static final String MSG_STT_SAVE_PRE_AT = LabelManager.getName(ThreadData.getUserData(),
			"msgProSttSavPreAt");
	/**
	 * Mensaje para el parámetro de variable donde almacenar el número del proceso.
	 */
	private static final String MSG_STT_SAVE_NUM_AT = LabelManager.getName(ThreadData.getUserData(),
			"msgProSttSavNumAt");
	/**
	 * Mensaje del parámetro de variable donde almacenar el postfijo del proceso.
	 */
	private static final String MSG_STT_SAVE_POS_AT = LabelManager.getName(ThreadData.getUserData(),
			"msgProSttSavPosAt");
	/**
	 * Mensaje para el parámetro de skip first task.
	 */
	private static final String MSG_STT_SKIP_FIRST_TASK = LabelManager.getName(ThreadData.getUserData(),
			"msgProSttSkipFstTask");
	/**
	 * Mensaje para mostrar para el parámetro de open.
	 */
	private static final String MSG_STT_OPEN = LabelManager.getName(ThreadData.getUserData(),
			"msgProSttOpen");
	/**
	 * Valor verdadero de los parámetros booleanos.
	 */
	private static final String TRUE_VALUE= "TRUE";	
	/**
	 * Prioridad baja.
	 */
	private static final String LOW_VALUE = "LOW";	
	/**
	 * Prioridad normal.
	 */
	private static final String NORMAL_VALUE = "NORMAL";	
	/**
	 * Prioridad alta.
	 */
	private static final String HIGH_VALUE = "HIGH";	
	/**
	 * Prioridad urgente.
	 */
	private static final String URGENT_VALUE = "URGENT";	
	/**
	 * nombre del proceso pasado como parámetro.
	 */
	private String processName = null;
	/**
	 * Indicador de abrir una pestaña.
	 */
	private String openTab = null;
	/**
	 * Prefijo del proceso.
	 */
	private String processPrefix = null;
	/**
	 * Número del proeso.
	 */
	private String processNumber = null;
	/**
	 * Postfijo del proceso.
	 */
	private String processPostfix = null;
	/**
	 * Variable donde alamcenar el prefijo del proceso.
	 */
	private String savePreAtVariable = null;
	/**
	 * Variable donde alamcenar el número del proceso.
	 */
	private String saveNumAtVariable = null;
	/**
	 * Variable donde alamcenar el postfijo del proceso.
	 */
	private String savePosAtVariable = null;
	/**
	 * Indicador de completar la primera actividad.
	 */ 
	private boolean skipFirstTask = false;
	/**
	 * ProcessVo del proceso a iniciar.
	 */
	private ProcessVo processVo;
	
	/**
	 * Texto de uso del comando.
	 */
	public static final String EXAMPLE_OF_USE = "ProcessStart -name=\"{objectName}\"" 
			+ "[-priority=\"{processPriority}\"]"
			+ " [-prefix=\"{processPrefix}\"] [-number=\"{processNumber}\"] [-postfix=\"{processPostfix}\"]"
			+ "[-entityPrefix=\"{entityPrefix}\"] [-entityNumber=\"{entityNumber}\"] [-entityPostfix=\"{entityPostfix}\"]"
			+ "[-open=\"{" + TRUE_VALUE + " | FALSE}\"]"			
			+ " [-savePreAt=\"{VariableName}\"] [-saveNumAt=\"{VariableName}\"] [-savePosAt=\"{VariableName}\"]"
			+ " [-skipFirstTask=\"{" + TRUE_VALUE + " | FALSE}\"] (\n"
			+ "    [ProcessSetAttributeValue -attName=\"{attributeName}\" -value=\"{attributeValue}\" [-index=\"{indexNumber}\"]]\n"
			+ "    [ProcessSetAttributeValue -attName=\"{attributeName}\" -path=\"{absoulutePathFile}\" [-index=\"{indexNumber}\"]]\n"			
			+ "    [" + EntityAddCategory.EXAMPLE_OF_USE + "]\n"
			+ "    [EntityAddComment -comment=\"{text}\"]\n"
			+ "    [EntityAddVisibility -group=\"{groupName}\" [canUpdate=\"{TRUE | FALSE}\"]]\n"
			+ "    [EntitySetAttributeValue -attName=\"{attributeName}\" -value=\"{attributeValue}\" [-index=\"{indexNumber}\"]]\n"
			+ "    [EntitySetAttributeValue -attName=\"{attributeName}\" -path=\"{absoulutePathFile}\" [-index=\"{indexNumber}\"]]\n"
			+ " )";
	
	
	/**
	 * Texto de ejemplo de uso del comando.
	 */
	private final static String EXAMPLE_COMMAND = BasicInstruction.EXAMPLE  + ": \n" 
			+ "  " + ProcessStart.EXAMPLE_OF_USE;
	
	/**
	 * Constructor por defecto.
	 */
	public ProcessStart() {
		// Usable only from the shell, not as an execution or query instruction. Only the name
		// parameter is registered with the extra true flag.
		super(COMMAND_NAME, MSG_PROCESS_START, "lblProcessStart", true, EXAMPLE_COMMAND);
		setValidForExecution(false);
		setValidForQuery(false);
		setValidForShell(true);
		add(new BasicInstructionParameter(NAME_PARAM, "Process Name", MSG_PROCESS_NAME, "lblNameParameter", true));
		add(new BasicInstructionParameter(PRIORITY_PARAM, "Process priority", MSG_PRIORITY, "lblNameParameter"));
		add(new BasicInstructionParameter(PREFIX_PARAM, "Process Indetifier Prefix", MSG_STT_PREFIX));
		add(new BasicInstructionParameter(NUMBER_PARAM, "Process Indetifier Number", MSG_STT_NUMBER));
		add(new BasicInstructionParameter(POSTFIX_PARAM, "Process Indetifier Postfix", MSG_STT_POSTFIX));
		add(new BasicInstructionParameter(ENTITY_PREFIX_PARAM, "Entity Indetifier Prefix", MSG_STT_ENTITY_PREFIX));
		add(new BasicInstructionParameter(ENTITY_NUMBER_PARAM, "Entity Indetifier Prefix", MSG_STT_ENTITY_NUMBER));
		add(new BasicInstructionParameter(ENTITY_POSTFIX_PARAM, "Entity Indetifier Prefix", MSG_STT_ENTITY_POSTFIX));
		add(new BasicInstructionParameter(SAVE_PRE_AT_PARAM, "Save Process Indetifier Prefix At", MSG_STT_SAVE_PRE_AT));
		add(new BasicInstructionParameter(SAVE_NUM_AT_PARAM, "Save Process Indetifier Number At", MSG_STT_SAVE_NUM_AT));
		add(new BasicInstructionParameter(SAVE_POS_AT_PARAM, "Save Process Indetifier Postfix At", MSG_STT_SAVE_POS_AT));
		add(new BasicInstructionParameter(SKIP_FIRST_TASK_PARAM, "Skip First Task", MSG_STT_SKIP_FIRST_TASK));
		add(new BasicInstructionParameter(OPEN_PARAM, "Open New Tab", MSG_STT_OPEN));
	}

	/**
	 * COnstructor completo.
	 */
	public ProcessStart( final String commandName,  final String displayName, 
			final String iconKey, final boolean isChild) {
		super(commandName, displayName, iconKey, isChild);		
	}

	/**
	 * Constructor completo.
	 * @param commandName nombre del comando.
	 * @param displayName nombre a mostrar.
	 * @param iconKey clave a mostrar.
	 * @param isChild si es hijo o no.
	 * @param childValueMustEvaluated si se evaluarán los hijos.
	 */
	public ProcessStart( final String commandName, 
			final String displayName, final String iconKey, 
			final boolean isChild, final boolean childValueMustEvaluated) {
		super(commandName, displayName, iconKey, isChild, childValueMustEvaluated);		
	}

	/**
	 * Constructor complet.
	 * @param commandName nombre del comando.
	 * @param displayName nombre a mostrar.
	 * @param childElements Lista de elementos hijos.
	 * @param childValueMustEvaluated si se evaluarán los hijos.
	 */
	public ProcessStart( final String commandName, final String displayName,
			final Collection<BasicInstruction> childElements, final boolean childValueMustEvaluated) {
		super(commandName, displayName, childElements,childValueMustEvaluated);
	}
	
	/**
	 * Método ejecutado antes de ejecutar el comando.
	 */
	@Override
	protected boolean beforeExecution() throws InstructionExecutionException {
		// All parameters are read into fields here, so getCurrentInfo reports only what the latest
		// run of beforeExecution stored.
		openTab = getParameterValue(OPEN_PARAM);
		processName = getParameterValue(NAME_PARAM);
		processPrefix = getParameterValue(PREFIX_PARAM);
		processNumber = getParameterValue(NUMBER_PARAM);
		processPostfix = getParameterValue(POSTFIX_PARAM);
		String entityPrefix = getParameterValue(ENTITY_PREFIX_PARAM);
		String entityNumber = getParameterValue(ENTITY_NUMBER_PARAM);
		String entityPostfix = getParameterValue(ENTITY_POSTFIX_PARAM);
		String strSkipFirstTask = getParameterValue(SKIP_FIRST_TASK_PARAM);
		savePreAtVariable = getParameterValue(SAVE_PRE_AT_PARAM);
		saveNumAtVariable = getParameterValue(SAVE_NUM_AT_PARAM);
		savePosAtVariable = getParameterValue(SAVE_POS_AT_PARAM);
		String strPriority = getParameterValue(PRIORITY_PARAM);
		// Establezco el indicador de skipFirst task.
		skipFirstTask = (StringUtil.isEmpty(strSkipFirstTask) || strSkipFirstTask.equalsIgnoreCase(TRUE_VALUE))?true:false;
		
		// Verifico si la combianci&oacute;n de open=true, skipFirstTask=true, que no tiene sentido.
		if (!StringUtil.isEmpty(openTab) && openTab.equalsIgnoreCase(TRUE_VALUE)
				&& !StringUtil.isEmpty(strSkipFirstTask) && strSkipFirstTask.equalsIgnoreCase(TRUE_VALUE)) {
			// The conflict only adds a warning and does not stop the start. It fires only when
			// both flags are explicitly TRUE, so open=TRUE with skipFirstTask omitted gives no
			// warning. With open=TRUE, afterExecution returns before any task is completed.
			final Collection<String> vars = new ArrayList<String>();
			vars.add(OPEN_PARAM + "=" + openTab);
			vars.add(SKIP_FIRST_TASK_PARAM + "=" + strSkipFirstTask);
			addMessageWarning(LabelManager.getName(userData, "msgIncompParam", vars));
		}
		// Obtengo el processVO del proceso.
		processVo = null;
		try {
			processVo = CoreFacade.getInstance().getProcess(userData.getEnvironmentId(), processName);
		} catch (final DogmaException e) {
			this.throwExecutionError(e.getMessage(),true);
		}
		// A name unknown in the user's environment is reported with the name itself in the
		// message.
		if (processVo == null) {
			this.throwExecutionError(LabelManager.getName(userData,"ApiaWS4",processName),true);
		}
		// The process's configured identifier parts are passed alongside the prefix, number and
		// postfix parameters. The entity identifier below gets the same pairing, plus the "entity"
		// marker.
		final String proIdePre = processVo.getProIdePre();
		final String proIdeNum = processVo.getProIdeNum();
		final String proIdePos = processVo.getProIdePos();
		
		
		// Creo el identifier para el proceso.
		final Identifier processIdentifier = createIdentifier(processPrefix, processNumber, processPostfix, 
				proIdePre, proIdeNum,  proIdePos, null);
			
		// Recojo los parámetros de entidad
		try {
			// The entity definition comes from the process's entity id, not from a separate
			// parameter.
			busEntVo = CoreFacade.getInstance().getBusEntity(userData.getEnvironmentId(), processVo.getEntityProcessId());
		} catch (final DogmaException e) {
			this.throwExecutionError(e.getMessage(),true);
		}
		final Identifier entityIdentifier = createIdentifier(entityPrefix, entityNumber, entityPostfix, 
				busEntVo.getBusEntIdePre(), busEntVo.getBusEntIdeNum(),  busEntVo.getBusEntIdePos(), "entity");
		final String proId= processVo.getProId().toString();
		
		// Si tiene los permisos suficientes.
		final boolean canUpdate = userData.getFunctionalities().stream().anyMatch(vo -> 
		 vo.getFncUrl().indexOf("apia.execution.TaskAction.run?action=startCreationProcess")>=0 && 
		 vo.getFncUrl().matches(".*proId=" + java.util.regex.Pattern.quote(proId) + "(&.*)?"));

		if (!canUpdate) {
			throwExecutionError(LabelManager.getName(userData, "lblAccessDenied"),true);
		}
		
		try {
			// The process is created and persisted here, before afterExecution runs.
			process = api.createCreationProcess(processName, processIdentifier, entityIdentifier, false);
			// En el caso de venir establecida la prioridad proceso.
			if (!StringUtil.isEmpty(strPriority)) {
				// The priority text is mapped by ProInstanceVo.priorityToInteger. A null result
				// means the text was not recognised, and the raw value is echoed in the error.
				final Integer priority = ProInstanceVo.priorityToInteger(strPriority);
				if (priority == null) {
					throwExecutionError(LabelManager.getName(userData, "msgParamValueInvalid") 
							+ " -priority=\"" + strPriority + "\"");
				}
				process.setPriority(priority);
			}
			// This first persist is what gives the process its entity and identifier. The tab URL
			// and afterExecution both depend on them.
			process.persist(userData.getUserId());
			entity = process.getEntity();
		} catch (final BusClassException e) {
			throwExecutionError(this.getExecutionErrorMessage(e), true);
		}		
		// Si hay que abrir tab se actualiza la url.
		if (biz.lanrevik.sdk.util.StringUtil.notEmpty(new String[] {openTab}) && openTab.equalsIgnoreCase(TRUE_VALUE)) {
			// The tab URL carries the entity definition id and the process id, with attParams left
			// empty.
			super.setUrl("apia.execution.TaskAction.run?action=startCreationProcess"
					+ "&busEntId=" + String.valueOf(busEntVo.getBusEntId())
					+ "&proId=" + proId
					+ "&attParams=");
			return true;
		}
		else {
			// Clearing the URL is required because afterExecution chooses the tab branch whenever
			// getUrl() is not null. A URL left over from an earlier run would otherwise send a
			// plain start down that branch.
			super.setUrl(null);
		}

		return true;
	}

	/**
	 * Método ejecutado despues de ejecutar el comando.
	 */
	@Override
	protected boolean afterExecution() throws InstructionExecutionException {
		// Si hay que abrir una pestaña.
		if (getUrl() != null) {
			// In the tab branch the process is not persisted again, no task is completed and no
			// save variables are written.
			addMessageAction(getUrl(), processName);
			addMessageInfo(LabelManager.getName(userData, "lblOpenTab"));
			return false;
		}
		try {
			// This second persist stores whatever changed on the process since the one in
			// beforeExecution.
			process.persist(userData.getUserId());
			// Añadimos el mensaje de información
			final ArrayList<Object> vars = new ArrayList<Object>(2);
			vars.add(processName);
			vars.add(process.getIdentifier());
			// Completa la primera actividad disponible
			if (skipFirstTask) {
				// Only the first task in the available-tasks list is completed. The result must be
				// an ArrayList for this cast to hold.
				final ArrayList<Task> tasks = (ArrayList<Task>)process.getAvailableTasks();
				if (!tasks.isEmpty()) {
					tasks.get(0).complete();
				}
			}
			// Each save variable is written only when its name is non-null and non-empty. The
			// values are read from the persisted process identifier.
			if (savePreAtVariable != null && !savePreAtVariable.isEmpty()) {
				VariableCreateUpdate.createUpdate(savePreAtVariable,
						process.getIdentifierObject().getPrefix(), this);
			}
			if (saveNumAtVariable != null && !saveNumAtVariable.isEmpty()) {
				// The number part is turned into text with toString, while prefix and postfix are
				// stored as they are.
				VariableCreateUpdate.createUpdate(saveNumAtVariable,
						process.getIdentifierObject().getNumber().toString(), this);
			}
			if (savePosAtVariable != null && !savePosAtVariable.isEmpty()) {
				VariableCreateUpdate.createUpdate(savePosAtVariable,
						process.getIdentifierObject().getPostfix(), this);
			}
			addMessageInfo(LabelManager.getName(userData, "msgExeProCre", vars));				
		} catch (final BusClassException e) {
			// A BusClassException from the persist, the task completion or a variable write is
			// reported as a creation error on "lbl_process".
			manageCreateError(e, "lbl_process", processName);
		}
		return false;
	}
	
	/**
	 * Null until beforeExecution has reached the process lookup, and also when the lookup found
	 * nothing.
	 */
	public ProcessVo getProcessVo() {
		return processVo;
	}
	
	/**
	 * Muestra la información del comando.
	 */
	@Override
	public String getCurrentInfo() {

		// Null fields are left out, so before execution only the name (as null) appears. Priority,
		// entity and save parameters are never included.
		String str = "ProcessStart" + "-name=" + processName + " ";

		if (processPrefix != null) {
			str +=" -prefix=" + processPrefix + " ";
		}
		if (processNumber != null) {
			str +=" -number=" + processNumber + " ";
		}
		if (processPostfix != null) {
			str +=" -postfix=" + processPostfix + " ";
		}
		if (openTab != null) {
			str +=" -open=" + openTab + " ";
		}
		return(str);
	}
}

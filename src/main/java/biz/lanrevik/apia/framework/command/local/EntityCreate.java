/*
 * Creates a business entity instance from a shell command and either saves it or offers a link to
 * open its creation form in a new tab. beforeExecution reads the parameters into fields, loads the
 * entity definition by name, checks the user's permission, builds an identifier, creates the
 * entity and decides the URL. Grouped instructions such as EntitySetAttributeValue read this
 * instance's URL and entity: with a URL they append URL parameters, without one they set attribute
 * values. afterExecution then either posts the link or persists the entity and copies its
 * identifier parts into the requested variables.
 */
package biz.lanrevik.apia.framework.command.local;

import biz.lanrevik.apia.framework.command.BasicInstruction;
import biz.lanrevik.apia.framework.command.BasicInstructionParameter;
import biz.lanrevik.apia.framework.command.InstructionExecutionException;
import biz.lanrevik.apia.framework.command.logFactory.CommandLog;
import biz.lanrevik.apia.framework.command.logFactory.ParameterLog;
import biz.lanrevik.sdk.util.StringUtil;

import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.busClass.BusClassException;
import com.talvalor.busClass.object.Entity;
import com.talvalor.busClass.object.Identifier;
import com.talvalor.controller.ThreadData;
import com.st.util.labels.LabelManager;

import java.util.ArrayList;
import java.util.Collection;

public class EntityCreate extends ApiaBasicAgrupationInstruction {
	// BasicInstructionParameter

	private static final String NAME_PARAM = "name";
	private static final String PREFIX_PARAM = "prefix";
	private static final String NUMBER_PARAM = "number";
	private static final String POSTFIX_PARAM = "postfix";
	private static final String OPEN_PARAM = "open";
	private static final String TRUE_VALUE = "true";
	private static final String SAVE_PRE_AT_PARAM = "savePreAt";
	private static final String SAVE_NUM_AT_PARAM = "saveNumAt";
	private static final String SAVE_POS_AT_PARAM = "savePosAt";

	// Instruction:

	public static final String COMMAND_NAME = "EntityCreate";
	/**
	 * These labels are resolved once, when the class is initialized, using the user data of the
	 * thread that triggers that initialization.
	 */
	private static final String MSG_ENTITY_CREATE = LabelManager.getName(ThreadData.getUserData(), "msgEntityCreate");
	private static final String NAME_LABEL = LabelManager.getName(ThreadData.getUserData(), "msgEntCreName");
	private static final String PREFIX_LABEL = LabelManager.getName(ThreadData.getUserData(), "msgEntCrePre");
	private static final String NUMBER_LABEL = LabelManager.getName(ThreadData.getUserData(), "msgEntCreNum");
	private static final String POSTFIX_LABEL = LabelManager.getName(ThreadData.getUserData(), "msgEntCrePos");
	private static final String SAVE_PRE_AT_LABEL = LabelManager.getName(ThreadData.getUserData(), "msgEntCreSavPreAt");
	private static final String SAVE_NUM_AT_LABEL = LabelManager.getName(ThreadData.getUserData(), "msgEntCreSavNumAt");
	private static final String SAVE_POS_AT_LABEL = LabelManager.getName(ThreadData.getUserData(), "msgEntCreSavPosAt");
	private static final String OPEN_LABEL = LabelManager.getName(ThreadData.getUserData(), "msgEntCreOpen");

	/**
	 * Filled by beforeExecution and read later by afterExecution and getCurrentInfo, so they stay
	 * null until beforeExecution runs.
	 */
	private String entityName = null;
	private String openTab = null;
	private String prefixValue = null;
	private String numberValue = null;
	private String postfixValue = null;
	private String savePreVar = null;
	private String saveNumVar = null;
	private String savePosVar = null;

	/** Instruction command notation, including the instructions that can be grouped inside. */
	public static final String EXAMPLE_OF_USE = COMMAND_NAME + " -" + NAME_PARAM + "=\"{objectName}\"[-" + PREFIX_PARAM
			+ "=\"{entityPrefix}\"] [-" + NUMBER_PARAM + "=\"{entityNumber}\"] [-" + POSTFIX_PARAM
			+ "=\"{entityPostfix}\"] [-" + OPEN_PARAM + "=\"{TRUE | FALSE}\"] [-" + SAVE_PRE_AT_PARAM
			+ "=\"{VariableName}\"] [-" + SAVE_NUM_AT_PARAM + "=\"{VariableName}\"] [-" + SAVE_POS_AT_PARAM
			+ "=\"{VariableName}\"] (\n"
			+ "    [" + EntityAddCategory.EXAMPLE_OF_USE + "]\n"
			+ "    [EntityAddComment -comment=\"{text}\"]\n"
			+ "    [EntityAddVisibility -group=\"{groupName}\" [canUpdate=\"{TRUE | FALSE}\"]]\n"
			+ "    [" + EntitySetAttributeValue.EXAMPLE_OF_USE_1 + "]\n"
			+ "    [" + EntitySetAttributeValue.EXAMPLE_OF_USE_2 + "]\n"
			+ " )";

	/**
	 * FULL_EXAMPLE is passed as the help text shown for the command.
	 */
	public EntityCreate() {
		super(COMMAND_NAME, MSG_ENTITY_CREATE, "lblEntityCreate", true, FULL_EXAMPLE);
		// Entities can not be query with this command.
		setValidForExecution(false);
		// Together with the calls around it, this makes the command available only from the shell.
		setValidForQuery(false);
		setValidForShell(true);
		// Only the name parameter is built with the trailing true flag; every other parameter here
		// is built without it.
		add(new BasicInstructionParameter(NAME_PARAM, "Entity Name", NAME_LABEL, "lblNameParameter", true));
		add(new BasicInstructionParameter(PREFIX_PARAM, "Entity Prefix", PREFIX_LABEL));
		add(new BasicInstructionParameter(NUMBER_PARAM, "Entity Number", NUMBER_LABEL));
		add(new BasicInstructionParameter(POSTFIX_PARAM, "Entity Postfix", POSTFIX_LABEL));
		// The three save-at parameters name variables that afterExecution fills with the prefix,
		// number and postfix of the saved entity's identifier.
		add(new BasicInstructionParameter(SAVE_PRE_AT_PARAM, "Save Prefix At", SAVE_PRE_AT_LABEL, "lblOpenAction"));
		add(new BasicInstructionParameter(SAVE_NUM_AT_PARAM, "Save Number At", SAVE_NUM_AT_LABEL, "lblOpenAction"));
		add(new BasicInstructionParameter(SAVE_POS_AT_PARAM, "Save Postfix At", SAVE_POS_AT_LABEL, "lblOpenAction"));
		add(new BasicInstructionParameter(OPEN_PARAM, "Open New Tab", OPEN_LABEL, "lblOpenAction"));
		// The command starts with no URL, so by default afterExecution persists the entity instead
		// of offering a tab.
		setUrl(null);
	}

	/**
	 * Sets up the entity that grouped instructions will work on, and reaches the end only with a
	 * loaded definition, a permitted user and a created entity.
	 */
	@Override
	protected boolean beforeExecution() throws InstructionExecutionException {
		// Obtenemos los parametros del contexto
		openTab = this.getParameterValue(OPEN_PARAM);
		entityName = this.getParameterValue(NAME_PARAM);
		prefixValue = this.getParameterValue(PREFIX_PARAM);
		numberValue = this.getParameterValue(NUMBER_PARAM);
		postfixValue = this.getParameterValue(POSTFIX_PARAM);
		savePreVar = this.getParameterValue(SAVE_PRE_AT_PARAM);
		saveNumVar = this.getParameterValue(SAVE_NUM_AT_PARAM);
		savePosVar = this.getParameterValue(SAVE_POS_AT_PARAM);
		try {
			// Cargamos la definicion de la entidad por su nombre
			busEntVo = CoreFacade.getInstance().getBusEntity(userData.getEnvironmentId(), entityName);
		} catch (DogmaException e1) {
			throwExecutionError(e1.getMessage(), true);
		}
		// A null definition means no entity of this name exists in the user's environment; the
		// ApiaWS5 label receives the name to report it.
		if (busEntVo == null) {
			String msgError5 = LabelManager.getName(userData, "ApiaWS5", entityName);
			throwExecutionError(msgError5, true);
		}
		// Comprobamos si la accion no es accesible
		if (!userCanExecuteInstruction(21)
				&& !userCanExecuteInstruction(busEntVo.getFncId())) {
			// Access is denied only when both permission checks fail, and the error is thrown
			// directly with the entity name in the message.
			String nameMsgUser = LabelManager.getName(userData, "msgEntNegNotInit", entityName);
			throw new InstructionExecutionException(nameMsgUser);
		}
		// Identificador de prefijo por Defecto
		String busEntIdePre = busEntVo.getBusEntIdePre();
		// Identificador de numero por defecto
		String busEntIdeNum = busEntVo.getBusEntIdeNum();
		// Read from the same getter as busEntIdeNum, so both arguments receive the definition's
		// number value.
		String busEntIdeNum2 = busEntVo.getBusEntIdeNum();
		// The definition's default prefix and number are passed alongside whatever prefix, number
		// and postfix the user supplied.
		Identifier ide = createIdentifier(prefixValue, numberValue, postfixValue, busEntIdePre, busEntIdeNum, busEntIdeNum2, null);
		try {
			// The inherited entity field is set here; getEntity hands this object to the grouped
			// instructions.
			entity = api.createEntity(entityName, ide);
		} catch (BusClassException e) {
			throwExecutionError(e.getMessage(), true);
		} catch (Exception e) {
			// Any failure other than a BusClassException is reported with a fixed generic text,
			// and the original message is dropped.
			throwExecutionError("INTERNAL ERROR", true);
		}
		// Comprobamos si existe un parametro que indique si mostrar la
		// creacion en una nueva pestaña
		if (StringUtil.notEmpty(openTab) && openTab.equalsIgnoreCase(TRUE_VALUE)) {
			// Cadena de texto destinada a configurar la URL
			setUrl("apia.execution.EntInstanceListAction.run?action="
					+ "startCreationFromURL&busEntId=" + String.valueOf(busEntVo.getBusEntId() + "&attParams="));
		} else {
			// Clearing the URL means a value left by an earlier call cannot make afterExecution
			// skip persisting.
			setUrl(null);
		}
		return true;
	}

	/**
	 * Returns false on every path; only the path without a URL persists the entity.
	 */
	@Override
	protected boolean afterExecution() throws InstructionExecutionException {
		// With a URL the entity is never persisted here. The user gets a link labelled with the
		// entity name, plus an info message.
		if (getUrl() != null) {
			addMessageAction(getUrl(), entityName);
			addMessageInfo(LabelManager.getName(userData, "lblOpenTab"));
			return false;
		}
		try {
			// The entity is saved under the current user's id, and the identifier parts used below
			// are read only after this call.
			entity.persist(userData.getUserId());
			// Mensaje Informativo con el nombre y el identificador
			// Preparamos el mensaje
			Collection list = new ArrayList(2);
			// Name and identifier are added in this order because that order fills the parameters
			// of the msgExeEntCre label.
			list.add(entity.getName());
			list.add(entity.getIdentifier());

			// Each save variable is written only when its parameter names a non-empty variable.
			if(savePreVar!=null && !savePreVar.isEmpty()) {
				VariableCreateUpdate.createUpdate(savePreVar, entity.getIdentifierObject().getPrefix(), this);
			}
			if(saveNumVar!=null && !saveNumVar.isEmpty()) {
				// A missing identifier number is stored as null in the variable rather than
				// skipping the write.
				String number = null;
				if(entity.getIdentifierObject().getNumber()!=null) {
					number = entity.getIdentifierObject().getNumber().toString();
				}
				VariableCreateUpdate.createUpdate(saveNumVar, number, this);
			}
			if(savePosVar!=null && !savePosVar.isEmpty()) {
				VariableCreateUpdate.createUpdate(savePosVar, entity.getIdentifierObject().getPostfix(), this);
			}
			
			addMessageInfo(LabelManager.getName(userData, "msgExeEntCre", list));
		} catch (BusClassException ex2) {
			// Failures raised by persisting or by writing the variables are routed through the
			// shared create-error handler with the entity label.
			manageCreateError(ex2, "lbl_entity", entityName);
		}
		return false;
	}

	/**
	 * Command string for debug and logs.
	 * @return debug line command notation of this command with all parameters.
	 */
	@Override
	public String getCurrentInfo() {
		// The name is always logged, even when null. The save-at parameters never appear in this
		// debug line.
		CommandLog command = new CommandLog(COMMAND_NAME, new ParameterLog(NAME_PARAM, entityName));
		if (prefixValue != null) {
			command.addParameter(new ParameterLog(PREFIX_PARAM, prefixValue));
		}
		if (numberValue != null) {
			command.addParameter(new ParameterLog(NUMBER_PARAM, numberValue));
		}
		if (postfixValue != null) {
			command.addParameter(new ParameterLog(POSTFIX_PARAM, postfixValue));
		}
		if (openTab != null) {
			command.addParameter(new ParameterLog(OPEN_PARAM, openTab));
		}
		return command.toString();
	}

	@Override
	public com.talvalor.busClass.object.Process getProcess() {
		// The instruction works on an entity, so it exposes no process.
		return null;
	}

	@Override
	public Entity getEntity() {
		return entity;
	}

	/**
	 * Replacing the entity here changes what afterExecution persists and what the grouped
	 * instructions see.
	 */
	public void setEntity(Entity entity) {
		this.entity = entity;
	}
	
	/**
	 * Built from EXAMPLE_OF_USE, which is declared earlier, so textual static initialization gives
	 * it its full value.
	 */
	private static final String FULL_EXAMPLE = BasicInstruction.EXAMPLE + ": \n  " + EXAMPLE_OF_USE;
}

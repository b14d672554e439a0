package biz.lanrevik.apia.framework.command.local;

import biz.lanrevik.apia.framework.command.BasicInstruction;
import biz.lanrevik.apia.framework.command.BasicInstructionParameter;
import biz.lanrevik.apia.framework.command.InstructionExecutionException;

import com.talvalor.DogmaException;
import com.talvalor.EnvParameters;
import com.talvalor.busClass.BusClassException;
import com.talvalor.busClass.object.Attribute;
import com.talvalor.busClass.object.Document;
import com.talvalor.busClass.object.Entity;
import com.talvalor.controller.ThreadData;
import com.talvalor.util.DogmaUtil;
import com.talvalor.vo.DocumentVo;
import com.st.util.ApiaTranslator;
import com.st.util.StringUtil;
import com.st.util.labels.LabelManager;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

/**
 * <p>
 * Title: EntitySetAttributeValue
 * </p>
 * 
 * 
 */
public class EntitySetAttributeValue extends ApiaBasicInstruction {

	// Nombre del parametro attName
	private static final String ATT_NAME_PARAM = "attName";
	// Nombre del parametro value
	private static final String VALUE_PARAM = "value";
	// nombre del parametro Index
	private static final String INDEX_PARAM = "index";

	private static final String PATH_PARAM = "path";
	private static final String APIA_DOC_PARAM = "apiaDoc";

	// Instruction:

	/** Instruction name for execution. */
	public static final String COMMAND_NAME = "EntitySetAttributeValue";

	private static final String MSG_ENTITY_SET_ATTRIBUTE = LabelManager.getName(ThreadData.getUserData(), "msgEntitySetAttribute");
	private static final String ATT_NAME_LABEL = LabelManager.getName(ThreadData.getUserData(), "msgSetAttName");
	private static final String VALUE_LABEL = LabelManager.getName(ThreadData.getUserData(), "msgSetAttValue");
	private static final String PATH_LABEL = LabelManager.getName(ThreadData.getUserData(), "msgSetAttPath");
	private static final String APIA_DOC_LABEL = LabelManager.getName(ThreadData.getUserData(), "msgSetAttPath");
	private static final String INDEX_LABEL = LabelManager.getName(ThreadData.getUserData(), "msgAttributeIndex");

	// Nombre del atributo
	String attName = null;
	// Valor que se asignara al atributo
	String value = null;
	// Indice
	String index = null;

	String path = null;

	String apiaDoc = null;

	/** EXAMPLE_OF_USE parameter. */
	public static final String EXAMPLE_OF_USE_1 = COMMAND_NAME + " -" + ATT_NAME_PARAM + "=\"{attributeName}\" -" + VALUE_PARAM
			+ "=\"{attributeValue}\" [-" + INDEX_PARAM + "=\"{indexNumber}\"]";
	/** EXAMPLE_OF_USE parameter. */
	public static final String EXAMPLE_OF_USE_2 = COMMAND_NAME + " -" + ATT_NAME_PARAM + "=\"{attributeName}\" -" + PATH_PARAM
			+ "=\"{absoulutePathFile}\" [-" + INDEX_PARAM + "=\"{indexNumber}\"]";

	private static final String EXAMPLE_1 = BasicInstruction.EXAMPLE + " 1: \n  " + EXAMPLE_OF_USE_1;
	private static final String EXAMPLE_2 = BasicInstruction.EXAMPLE + " 2: \n  " + EXAMPLE_OF_USE_2;
	private static final String EXAMPLE_ALL = EXAMPLE_1 + "\n" + EXAMPLE_2;

	public EntitySetAttributeValue() {
		super(COMMAND_NAME, MSG_ENTITY_SET_ATTRIBUTE, "--lblEntityAddFormValue--", true, EXAMPLE_ALL);
		setValidForExecution(false);
		setValidForQuery(false);
		setValidForShell(true);
		add(new BasicInstructionParameter(ATT_NAME_PARAM, "Attribute name", ATT_NAME_LABEL, "lblAttNameParameter", true));
		add(new BasicInstructionParameter(VALUE_PARAM, "Attribute value", VALUE_LABEL, "lblValueParameter", false));
		add(new BasicInstructionParameter(PATH_PARAM, "Attribute file path", PATH_LABEL, "lblValueParameter", false));
		add(new BasicInstructionParameter(APIA_DOC_PARAM, "Attribute file path", APIA_DOC_LABEL, "lblValueParameter", false));
		add(new BasicInstructionParameter(INDEX_PARAM, "Attribute index ", INDEX_LABEL, "lblIndexParameter", false));
	}

	@Override
	public void execute() throws InstructionExecutionException {
		// Cargamos los parametros de la instruccion:
		attName = this.getParameterValue(ATT_NAME_PARAM);
		value = this.getParameterValue(VALUE_PARAM);
		index = this.getParameterValue(INDEX_PARAM);
		path = this.getParameterValue(PATH_PARAM);
		apiaDoc = this.getParameterValue(APIA_DOC_PARAM);
		ApiaBasicAgrupationInstruction parent = getParent(this);
		// Buscamos una instruccia anterior a esta
		if (parent == null) {
			throw new InstructionExecutionException(LabelManager.getName(userData, "lblSintaxInValid") + ": " + this.getCurrentInfo());
		}
		// Si existe una url para cargar la plantilla
		String url = parent.getUrl();
		if (StringUtil.allAreEmpty(path, value, apiaDoc)) {
			throwExecutionError(LabelManager.getName(userData, "msgShellTokenReq", "path") + LabelManager.getName(userData, "msgShellTokenReq", "apiaDoc") + LabelManager.getName(userData, "msgShellTokenReq", "value"), true);
		}
		if (!StringUtil.onlyOneNotEmpty(path, value, apiaDoc)) {
			ArrayList<String> parameters = new ArrayList<String>(2);
			if (!StringUtil.isEmpty(path))
				parameters.add("path");
			if (!StringUtil.isEmpty(value))
				parameters.add("value");
			if (!StringUtil.isEmpty(apiaDoc) && parameters.size()<2)
				parameters.add("apiaDoc");
			
			throwExecutionError(LabelManager.getName(userData, "msgIncompParam", parameters), true);
		}
		// Cargamos la Entidad
		Entity entity = parent.getEntity();
		Attribute att = null;
		try {
			att = entity.getAttribute(attName);
		} catch (BusClassException e) {
			throwExecutionError(getExecutionErrorMessage(e), true);
		}
		// Si existe una url
		if (url != null) {
			if (StringUtil.isEmpty(value)) {
				throwExecutionError(LabelManager.getName(userData, "msgShellTokenReq", "value"), true);
			}
			// Obtenemos el tipo de atributo
			String typeAtt = null;
			// Cargamos el tipo de atributo
			String attType = att.getType();
			switch (attType) {
			case "N":
				typeAtt = "NUM";
				break;
			case "I":
				typeAtt = "NUM";
				break;
			case "S":
				typeAtt = "STR";
				break;
			case "D":
				typeAtt = "DTE";
				// Formatos de fecha aceptados
				String dateFormat = EnvParameters.getEnvParameter(userData.getEnvironmentId(), "prmtEnvFmtDate");
				// Si da un nulo no el tipo de fecha no es conocido
				if (ApiaTranslator.strToDate(value, dateFormat) == null) {
					Collection<String> paramsAux = new ArrayList<String>();
					paramsAux.add(attName);
					String msg = LabelManager.getName(userData, "msgBusEntInstUplDteForError", paramsAux);
					addMessageError(msg);
					// No se soporta ese tipo de Fecha
					try {
						throw new DogmaException("msgBusEntInstUplDteForError", paramsAux);
					} catch (DogmaException e) {
						e.printStackTrace();
						throw new InstructionExecutionException(e);
					}
				}
			default:
				break;
			}
			// añadimos al contexto la informacion
			parent.addUrlParameter("eatt_" + typeAtt + "_" + attName + "%3D" + value + ";");
			return;
		}
		try {
			// Si se a indicado un Indice arrojamos una exception en caso de
			// erroren el formato
			if (!StringUtil.isEmpty(index) && !StringUtil.isIntegerNumber(index)) {
				throwExecutionError(LabelManager.getName(userData, "msgNotNumericFormat", "index"), true);
			}
			// Si creamos el docuemnto por path
			if (!StringUtil.isEmpty(path)) {
				addDocumentFromPath(att, path, index);
				// Si se a indicado la url del Documento
			} else if (!StringUtil.isEmpty(apiaDoc)) {
				Document docVo = api.getDocumentByURLForDownload(apiaDoc);
				entity.addDocument(docVo);
			} else {
				switch (att.getType()) {
				case "S":
					setAttributeValue(att, value, index);
					break;
				// Si el Atributo es de Tipo Numerico
				case "I":
				case "N":
					Double dblNum = ApiaTranslator.strToDouble(userData.getEnvironmentId(), value);
					// Comprobamos que se a podido transformar o lanzar una
					// excepcion
					if (dblNum == null) {
						throw new InstructionExecutionException(LabelManager.getName(userData, "msgMustBeNumTOK", attName));
					}
					setAttributeValue(att, dblNum, index);
					break;
				case "D":
					String dateFormat = EnvParameters.getEnvParameter(userData.getEnvironmentId(), "prmtEnvFmtDate");
					setAttributeValue(att, ApiaTranslator.strToDateWithException(value, dateFormat), index);
					break;
				default:
					break;
				}
			}
			// Guardamos los cambios
			entity.persist();
		} catch (BusClassException e) {
			throwErrorsAtBindingAttributes(e, attName);
		} catch (ParseException e) {
			// Mensaje indicando que el atributo no se ha podido cargar
			String msg = LabelManager.getName(userData, "msgBusEntInstUplDteForError", attName);
			addMessageError(msg);
			throw new InstructionExecutionException(msg);
		} catch (NumberFormatException e) {
			// Mensaje indicando que el atributo no se ha podido cargar
			String msg = LabelManager.getName(userData, "msgBusEntInstUplNumForError", attName);
			addMessageError(msg);
			throw new InstructionExecutionException(msg);
		}
	}

	/**
	 * Asigna el valor al atributo, en el indice indicado si lo hay.
	 * 
	 * @param att
	 * @param value
	 * @param index
	 * @throws BusClassException
	 */
	private void setAttributeValue(Attribute att, Object value, String index) throws BusClassException {
		// Si se a indicado un indice
		if (StringUtil.isEmpty(index)) {
			att.setValue(value);
		} else if (StringUtil.isIntegerNumber(index)) {
			att.setValue(value, Integer.valueOf(index).intValue());
		}
	}

	/**
	 * <b>Instrucion:</b> <code> EntitySetAttributeValue  </code> </br>
	 * <b>Formato:</b> <br>
	 * <code> -attName="{attName}" </code>
	 * <code> -path="{pathToDoc}" </code>
	 * <code> [ -index="{indexNumber}"] </code>
	 * @throws BusClassException 
	 */
	private Document addDocumentFromPath(Attribute att, String path, String index) throws BusClassException {
		// FIXME Hay que hacer las compruebas necesarias para ver si que si el
		// path es correcto
		String pathSplit[] = null;
		if (path.contains("/")) {
			pathSplit = path.split("/");
		} else {
			pathSplit = path.split("\\\\");
		}
		// Obtenemos el nombre del documento a partir del path
		String fileName = pathSplit[pathSplit.length - 1];
		// Si no se a indicado un indice se asigna el documento por Defecto
		if (StringUtil.isEmpty(index)) {
			return att.addDocument(path, fileName, null, false);
		} else if ((StringUtil.isIntegerNumber(index))) {
			return att.addDocument(Integer.valueOf(index).intValue(), path, fileName, null, false);
		}
		// FIXME hay que lanzar excepcion
		return null;
	}

	@Override
	public String getCurrentInfo() {
		String resp = "EntitySetAttributeValue";
		if (attName != null) {
			resp += this.getParameterInfo(ATT_NAME_PARAM, attName);
		}
		if (value != null) {
			resp += this.getParameterInfo(VALUE_PARAM, value);
		}
		if (index != null) {
			resp += this.getParameterInfo(INDEX_PARAM, index);
		}
		return resp;
	}

	@SuppressWarnings("unchecked")
	public static String createStringCommand(HashMap<String, Object> params) {
		HashMap<String, Object> hmAttribute = (HashMap<String, Object>) params.get("entAttributes");
		Integer envId = (Integer) params.get("envId");
		return toCommandString(envId, hmAttribute);
	}

	@SuppressWarnings("unchecked")
	private static String toCommandString(Integer envId, HashMap<String, Object> hmParams) {
		StringBuffer result = new StringBuffer("");
		Iterator<Entry<String, Object>> it = hmParams.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<String, Object> entry = it.next();
			if (entry.getValue() != null) {
				ArrayList<Object> alValues = (ArrayList<Object>) entry.getValue();
				for (int i = 0; i < alValues.size(); i++) {
					if (alValues.get(i) instanceof DocumentVo) {
						DocumentVo docVo = (DocumentVo) alValues.get(i);
						String attName = entry.getKey();
						result.append("  ").append(COMMAND_NAME).append(formatApiaDocParam(Integer.valueOf(i), docVo.getURLForDownload(), attName));
					} else {
						String value = DogmaUtil.objectToString(envId, alValues.get(i));
						String attName = entry.getKey();
						if (value != null && biz.lanrevik.sdk.util.StringUtil.notEmpty(value)) {
							result.append("  ").append(COMMAND_NAME).append(formatValueParam(Integer.valueOf(i), value, attName));
						}

					}
				}
			}
		}
		return result.toString();
	}

	private static StringBuilder formatValueParam(Integer index, String value, String attName) {
		// The shell has no escapes: a value holding a double quote is written between single quotes.
		char quote = value.indexOf('"') == -1 ? '"' : '\'';
		// Separador del parametros
		return new StringBuilder("").
		// Separador
		append(" ").
		// Nombre del Parametro
		append("-").append(ATT_NAME_PARAM).append("=").append("\"").append(attName).append("\"").
		// Separador
		append(" ").
		// Nombre del Parametro
		append("-").append(VALUE_PARAM).append("=").append(quote).append(value).append(quote).
		// Separador
		append(" ").
		// Nombre del Parametro
		append("-").append(INDEX_PARAM).append("=").append("\"").append(String.valueOf(index)).append("\"").
		// Separador
		append("\n");
	}

	private static StringBuilder formatApiaDocParam(Integer index, String value, String attName) {
		// Separador del parametros
		return new StringBuilder("").
		// Separador
		append(" ").
		// Nombre del Parametro
		append("-").append(ATT_NAME_PARAM).append("=").append("\"").append(attName).append("\"").
		// Separador
		append(" ").
		// Nombre del Parametro
		append("-").append(APIA_DOC_PARAM).append("=").append("\"").append(value).append("\"").
		// Separador
		append(" ").
		// Nombre del Parametro
		append("-").append(INDEX_PARAM).append("=").append("\"").append(String.valueOf(index)).append("\"").
		// Separador
		append("\n");
	}

}

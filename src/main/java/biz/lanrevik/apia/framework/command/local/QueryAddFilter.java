/*
 * Lets a shell command nested under a query supply one filter: execute reads a required name and
 * value plus an optional numeric index and passes them to the parent's addFilter. It also works
 * the other way: createStringCommand turns a query parameter map into shell text, with one
 * QueryAddFilter line for each non-empty filter value. The fields are set by execute and read back
 * by getCurrentInfo.
 */
package biz.lanrevik.apia.framework.command.local;

import biz.lanrevik.apia.framework.command.BasicInstruction;
import biz.lanrevik.apia.framework.command.BasicInstructionParameter;
import biz.lanrevik.apia.framework.command.InstructionExecutionException;
import biz.lanrevik.apia.framework.command.gramma.shell.Parser;

import com.talvalor.controller.ThreadData;
import com.talvalor.util.DogmaUtil;
import com.st.db.dataAccess.DAOException;
import com.st.util.StringUtil;
import com.st.util.labels.LabelManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class QueryAddFilter extends ApiaBasicInstruction {
	
	private static final String VALUE_PARAM = "value";
	private static final String NAME_PARAM = "name";
	private static final String INDEX_PARAM = "index";
	
	private static final String COMMAND_NAME = "QueryAddFilter";
	private static final String MSG_QUERY_ADD_FILTER = LabelManager.getName(ThreadData.getUserData(),
			"msgQueryAddFilter");
	private static final String MSG_FILTER_NAME = LabelManager.getName(ThreadData.getUserData(),
			"msgQryAddFilName");
	private static final String MSG_FILTER_VALUE = LabelManager.getName(ThreadData.getUserData(),
			"msgQryAddFilValue");
	private static final String MSG_FILTER_INDEX = LabelManager.getName(ThreadData.getUserData(),
			"msgQryAddFilIndex");

	
	/**
	 * Valor del filtro.
	 */
	private String filterValue;
	
	/**
	 * Holds the name parameter from the last execute call, so it stays null until execute runs.
	 */
	private String filterName;
	
	/**
	 * Holds the raw index text; execute resets it to null when it is empty or not an integer.
	 */
	private String filterIndex;

	/**
	 * Ejemplo de uso del comando.
	 */
	public static final String EXAMPLE_OF_USE = COMMAND_NAME + " -" + NAME_PARAM
			+ "=\"{parameterName}\" -" + VALUE_PARAM + "=\"{parameterValue}\" " + "[-" + INDEX_PARAM + "=\"{" + INDEX_PARAM + "Number}\"]";
	
	/**
	 * Texto de ejemplo de uso del comando.
	 */
	private final static String EXAMPLE_COMMAND = BasicInstruction.EXAMPLE  + ": \n" 
			+ "  " + EXAMPLE_OF_USE;
	
	/**
	 * Name and value are registered as required and index as optional; the command may only be run
	 * from the shell.
	 */
	public QueryAddFilter() {
		super(COMMAND_NAME, MSG_QUERY_ADD_FILTER, "lblExecuteQuery", true, EXAMPLE_COMMAND);
		setValidForExecution(false);
		setValidForQuery(false);
		setValidForShell(true);
		this.add(new BasicInstructionParameter(NAME_PARAM, "Filter Name", MSG_FILTER_NAME, true));
		this.add(new BasicInstructionParameter(VALUE_PARAM, "Filter Value", MSG_FILTER_VALUE, true));
		this.add(new BasicInstructionParameter(INDEX_PARAM, "Filter index", MSG_FILTER_INDEX, false));
	}

	@Override
	public void execute() throws InstructionExecutionException, DAOException, Parser.ParserException {
		filterName = getParameterValue(NAME_PARAM);
		filterValue = getParameterValue(VALUE_PARAM);
		filterIndex = getParameterValue(INDEX_PARAM);
		Integer index = null;
		// A null parent means the command was used outside any agrupation command, so execution
		// fails with the command text built so far.
		final ApiaBasicAgrupationInstruction parentCommand = getParent(this);
		if (parentCommand == null){
			throw new InstructionExecutionException(LabelManager.getName(userData, "lblSintaxInValid") + ": " + getCurrentInfo());
		}
		 // The cast requires the enclosing command to be a QueryExecute; any other agrupation
		 // parent makes it throw ClassCastException.
		 final QueryExecute parent = (QueryExecute) parentCommand;
		// Comprobamos que el &iacute;ndice es num&eacute;rico.
		if (StringUtil.isEmpty(filterIndex)) {
			// An empty index becomes null, so addFilter receives no index.
			filterIndex = null;
		}
		else if (!StringUtil.isIntegerNumber(filterIndex)) {
			throwExecutionError(LabelManager.getName(userData, "msgNotNumericFormat", INDEX_PARAM));
			filterIndex = null;
		}
		else {
			// For example, an index of "3" reaches addFilter as the Integer 3.
			index = Integer.valueOf(filterIndex);
		}
		parent.addFilter(filterName, filterValue, index);	
	}

	@Override
	public String getCurrentInfo() {
		// Only the parameters that are set are appended, so before execute this returns just the
		// command name.
		String command = COMMAND_NAME;
		
		if(filterName != null) {
			command += getParameterInfo(NAME_PARAM, filterName);
		}
		if(filterValue != null) {
			command += getParameterInfo(VALUE_PARAM, filterValue);
		}
		if(filterIndex != null) {
			command += getParameterInfo(INDEX_PARAM, filterIndex);
		}
		return command;
	}
	
	/**
	 * Construye los comandos de filtro a partir de los parámetros de la consulta.
	 */
	public static String createStringCommand(final HashMap<String, Object> queryParams) {
		HashMap<String, Object> filters = null;
		String commands = "";
		
		// The map must hold an Integer under "envId" and a HashMap of value lists under "filters".
		final Integer envId = (Integer) queryParams.get("envId");
		filters = (HashMap<String, Object>) queryParams.get("filters");
		commands = buildFilterCommands(envId, filters);
		return commands;
	}

	/**
	 * Concatena todos los filtros de la consulta.
	 */
	private static String buildFilterCommands(final Integer envId, final HashMap<String, Object> filters) {
		String value = null;
		String key = null;
		final StringBuilder strCommand = new StringBuilder("");
		
		// Recorremos el hash con la colección de filtros.
		for (final Map.Entry<String, Object> entry : filters.entrySet()) {
			// Each filter maps to a list of values, and one command line is produced per value.
			final ArrayList<Object> aux = (ArrayList<Object>) entry.getValue();
			// Si tiene algún valor el hash, se sigue.
			if (entry.getValue() != null) {
				// Recorremos valores del filtro.
				for (int i = 0; i < aux.size(); i++) {
					// Values that convert to null or empty are skipped, but i still advances, so
					// indexes keep list positions: values "a", "", "c" give indexes 0 and 2.
					value = DogmaUtil.objectToString(envId, aux.get(i));
					key = entry.getKey();
					if (value != null && biz.lanrevik.sdk.util.StringUtil.notEmpty(new String[] {value})) {
						// Each command is indented by two spaces, and its clause ends with a
						// newline.
						strCommand.append("  ").append(COMMAND_NAME).append(buildFilterClause(i, value, key));
					}
				}
			}
		}
		return strCommand.toString();
	}

	/**
	 * Genera cada línea de filtro según los parámetros.
	 */
	private static StringBuilder buildFilterClause(int filterIndex, String value, String key) {
		StringBuilder strClause = new StringBuilder("");
		
		strClause.append(" ").append("-").append(NAME_PARAM).append("=\"").append(key).append("\"");
		strClause.append(" ").append("-").append(VALUE_PARAM).append("=\"").append(value).append("\"");
		strClause.append(" ").append("-").append(INDEX_PARAM).append("=\"").append(String.valueOf(filterIndex)).append("\"");
		// The trailing newline puts each generated filter command on its own line.
		strClause.append("\n");
		
		return strClause;
	}

}

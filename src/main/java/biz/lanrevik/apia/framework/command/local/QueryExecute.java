/*
 * Runs a stored query from the shell, either executing it here and printing the rows as a text
 * table, or returning a link that opens it in a new tab. beforeExecution validates the parameters,
 * looks the query up by name in the user's environment, checks that the user holds its
 * functionality, and reloads the full query definition; when open is FALSE it also fetches the
 * executable Query. Between the two phases, addFilter collects values into the filters map, which
 * exists only once beforeExecution has created it. afterExecution then either turns those values
 * into URL parameters for the link, or sets them on the query before running it.
 */
package biz.lanrevik.apia.framework.command.local;

import biz.lanrevik.apia.framework.command.BasicInstruction;
import biz.lanrevik.apia.framework.command.BasicInstructionParameter;
import biz.lanrevik.apia.framework.command.InstructionExecutionException;
import biz.lanrevik.apia.web.LinkFactory;
import biz.lanrevik.apia.web.bean.query.ColumnToFilter;
import biz.lanrevik.sdk.util.CollectionUtil;
import biz.lanrevik.sdk.util.StringUtil;

import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.EnvParameters;
import com.talvalor.Parameters;
import com.talvalor.busClass.BusClassException;
import com.talvalor.busClass.object.Filter;
import com.talvalor.busClass.object.Header;
import com.talvalor.busClass.object.Query;
import com.talvalor.busClass.object.QueryData;
import com.talvalor.busClass.object.Row;
import com.talvalor.controller.ThreadData;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.QueryVo;
import com.st.util.ApiaTranslator;
import com.st.util.labels.LabelManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map.Entry;

public class QueryExecute extends ApiaBasicAgrupationInstruction {

	private static final String PARAM_NAME = "name";
	private static final String PARAM_MAX = "max";
	private static final String PARAM_OPEN = "open";

	private static final String ACTION_URL = "apia.execution.TaskAction.run?action=getTask&forceAcquire=true";

	private static final String INSTRUCTION_NAME = "QueryExecute";
	/**
	 * These labels are resolved once, when the class is initialised, using whatever user data the
	 * initialising thread holds; every later instance shares the same texts.
	 */
	private static final String DESCRIPTION = LabelManager.getName(ThreadData.getUserData(), "msgQueryExecute");
	private static final String NAME_LABEL = LabelManager.getName(ThreadData.getUserData(), "msgQryExeName");
	private static final String MAX_LABEL = LabelManager.getName(ThreadData.getUserData(), "msgQryExeMax");
	private static final String OPEN_LABEL = LabelManager.getName(ThreadData.getUserData(), "msgQryExeOpen");

	/**
	 * Per-run state, reset by beforeExecution and read by afterExecution and the filter helpers.
	 */
	private String queryName = null;
	private String maxText = null;
	private Integer maxResults = null;
	private String openText = null;

	private QueryVo queryVo;
	private Query query;


	/**
	 * Maps each filter name to its values by position, with null in the unfilled slots; insertion
	 * order decides the order of URL parameters and of applied filters.
	 */
	private LinkedHashMap<String, ArrayList<String>> filters;
	private ArrayList<ColumnToFilter> filterColumns = null;


	public static final String EXAMPLE_OF_USE = "QueryExecute" + " -" + PARAM_NAME + "=\"{parameterName}\""
			+ " [-" + PARAM_MAX + "=\"{number}\"]" +  " [-" + PARAM_OPEN + "=\"{TRUE | FALSE}\"]" +  " [(" + "\n    " + "QueryAddFilter" + " -" + "name" + "=\"{parameterName}\""
			+ " -" + "value" + "=\"{parameterValue}\"" + " [-" + "index" + "=\"{indexNumber}\"]" + "\n  )]";

	private static final String USAGE_HELP = BasicInstruction.EXAMPLE + ": \n" + "  " + EXAMPLE_OF_USE;


	public QueryExecute() {
		super(INSTRUCTION_NAME, DESCRIPTION, "lblExecuteQuery", true, USAGE_HELP);
		// Available only from the shell, not from execution or query contexts.
		setValidForExecution(false);
		setValidForQuery(false);
		setValidForShell(true);
		add(new BasicInstructionParameter(PARAM_NAME, "Query Name", NAME_LABEL, true));
		add(new BasicInstructionParameter(PARAM_MAX, "Max Query Results", MAX_LABEL));
		add(new BasicInstructionParameter(PARAM_OPEN,
				"Open New Tab", OPEN_LABEL));

		setUrl(null);
	}

	@Override
	public String getCurrentInfo() {
		String htmlInfo = INSTRUCTION_NAME + " ";
		if(queryName != null)
			htmlInfo += getParameterInfo(PARAM_NAME, queryName);
		return htmlInfo;
	}

	@Override
	protected boolean beforeExecution() throws InstructionExecutionException {
		// The name is upper-cased, so input in any case finds the stored query.
		queryName = getParameterValue(PARAM_NAME).toUpperCase();
		maxText = getParameterValue(PARAM_MAX);
		// A missing open value stays null here and becomes FALSE below; a given value is
		// upper-cased.
		openText = getParameterValue(PARAM_OPEN) == null ? null : getParameterValue(PARAM_OPEN).toUpperCase();
		
		// Only TRUE or FALSE, in any case, is accepted for open; an empty value skips this check
		// and defaults to FALSE.
		if(!StringUtil.isEmpty(openText) && !openText.equalsIgnoreCase("TRUE") && !openText.equalsIgnoreCase("FALSE")) {
			String msg = LabelManager.getName(userData, "msgInvForType");
			throwExecutionError(msg + " " + PARAM_OPEN, true);
		}
		
		
        if(StringUtil.isEmpty(openText)) 
            openText = "FALSE";
                
		// Recreated on every run so values from a previous run are not reused; addFilter depends
		// on this map existing.
		filters = new LinkedHashMap<String, ArrayList<String>>();
		

		if(!StringUtil.isEmpty(maxText)) {
			// max must be an integer text, e.g. "10" gives maxResults 10, while "ten" raises an
			// execution error; an empty max leaves maxResults unchanged.
			if(!com.st.util.StringUtil.isIntegerNumber(maxText)) {
				throwExecutionError(LabelManager.getName(userData, "msgNotNumericFormat", "max"));
			}
			
			maxResults = Integer.valueOf(maxText);
		}
		
		try {
			queryVo = CoreFacade.getInstance().getQueryVoByName(queryName, userData.getEnvironmentId());
			if(queryVo == null)
				throwExecutionError(LabelManager.getName(userData, "ApiaWS9", queryName), true);
		
			// The query's functionality id must be a key in the user's functionality map; a null
			// map counts as no permission.
			if(userData.getAllFunctionalities() == null || !userData.getAllFunctionalities().containsKey(queryVo.getFncId())) {
				String msg =  LabelManager.getName(userData, "msgQryNoRead", queryName); 
				throwExecutionError(msg, true);
			}
		
			// Replaces the name lookup result with the definition loaded by query id, which
			// buildLinkUrl and fetchQueryData then read.
			queryVo = CoreFacade.getInstance().getQueryFor(-1, null, null, userData.getEnvironmentId(), queryVo.getQryId(), userData);	
		
		} catch(DogmaException e) {
			throwExecutionError(getExecutionErrorMessage(e), true);
		}

		// Only the in-shell path needs the executable Query; the open-tab path builds its link
		// from queryVo alone.
		if(openText.equalsIgnoreCase("FALSE")) {
			try {
				query = api.getQuery(queryName);
			} catch (BusClassException e) {
				// something has gone wrong!
				throwExecutionError(getExecutionErrorMessage(e), true);
			}
		}	
		
		return true;
	}

	@Override
	protected boolean afterExecution() throws InstructionExecutionException {
				
		// Open mode does not execute anything, so a given max is reported as ignored and a link
		// action labelled with the query name is posted instead.
		if(openText.equalsIgnoreCase("TRUE")) {
			
			if(maxResults != null) {
				addMessageWarning(LabelManager.getName(userData, "msgShellTokenNotReq", "max"));
			}
			
			addMessageAction(buildLinkUrl(), queryName);
			
			addMessageInfo(LabelManager.getName(userData, "lblOpenTab"));
			return false;
		} else {
			
			try {
				// Users can enter a new value for each filter to be applied (if any)
	            applyFilters();
	            
	            // Runs an already existing query
				query.execute(maxResults);;
				
				// Generates the text representing the result (table in text mode)
				addMessageInfo(toText(query.getData()));
			
			} catch (BusClassException e) {
				// something has gone wrong!
				throwExecutionError(getExecutionErrorMessage(e), true);
			}
			
		}

		return false;
	}

	/**
	 * Builds a pipe-separated table: for headers A, B and one row 1, 2 the result is "\n| A |B
	 * |\n\n| 1 |2 |", with a blank line between header and rows; each row's width comes from its
	 * own value count, not from the headers.
	 */
	private String toText(QueryData data) {
		
		String text = "\n";
		
		Collection<Header> headers = data.getHeaders();
		Collection<Row> rows = data.getRows();
		
		text += "| ";
		for(Header header : headers) {
			text += header.getName() + " |";
		}
		text += "\n";
		
		for(Row row : rows) {
			int count = row.getValues().size();
			text += "\n| ";
			for(int i=0; i< count; i++) {
				text += row.getValueAsString(i) + " |";
			}
			
		}
		
		return text;
	}

	/**
	 * Returns null unless every required filter column has a value; otherwise it asks for page 1
	 * with maxResults rows, falling back to Parameters.MAX_RESULT_QUERY when max was not given.
	 */
	private NavigationVo fetchQueryData() throws DogmaException {
		if(allRequiredFilled()) {
			Integer tempMax = maxResults != null ? maxResults : Parameters.MAX_RESULT_QUERY;
			Integer maxRows = tempMax;
			Integer page = 1;
			// backUp is true for every view name except those ending in "_READY".
			boolean backUp = !queryVo.getQryViewName().endsWith("_READY");
			NavigationVo navigationVo = CoreFacade.getInstance().getQueryExecutionData(
					null,
					queryVo.getFilters(),
					queryVo,
					page,
					maxRows,
					userData,
					backUp,
					Integer.valueOf(1),
					tempMax);

			return navigationVo;
		} else {
			return null;
		}
	}

	private boolean allRequiredFilled() {
		// With no filter columns there is nothing required, so the check passes.
		if(CollectionUtil.isEmpty(filterColumns))
			return true;
		for(ColumnToFilter ctf : filterColumns) {
			if(ctf.isRequired() && !ctf.hasValue())
				return false;
		}
		return true;
	}

	/**
	 * Always starts with "&fromCommand=true" and adds one "&name=value" pair per stored value,
	 * UTF-8 URL-encoded, with null slots sent as empty values so positions are kept; e.g. STATUS
	 * [null, "a b"] adds "&STATUS=&STATUS=a+b".
	 */
	private String buildLinkUrl() {

		StringBuffer sbFilters = new StringBuffer("&fromCommand=true");

		if(!CollectionUtil.isEmpty(filters)) {

			Iterator<Entry<String, ArrayList<String>>> iterFilters = filters.entrySet().iterator();

			while(iterFilters.hasNext()) {
				Entry<String, ArrayList<String>> tempent = iterFilters.next();
				if(!tempent.getValue().isEmpty()) {
					for (String value : tempent.getValue()) {
						try {
							sbFilters.append("&" + tempent.getKey() + "=" + (value == null ? "" : URLEncoder.encode(value, "UTF-8")));
						} catch (UnsupportedEncodingException e) {
							// The Java platform always supports UTF-8, so this wrapper is not
							// expected to run.
							throw new IllegalStateException(e);
						}
					}
				}
			}
		}

		// The query type picks the link builder: Q for queries, P for process monitors, N for task
		// monitors, 5 for entity monitors; any other type yields an empty string.
		if("Q".equals(queryVo.getQryType())) {
			return LinkFactory.craeteQueryActionInit(queryVo.getQryId(), userData.getTokenId(), false, String.valueOf(queryVo.getFncId())) + sbFilters.toString();
		} else if("P".equals(queryVo.getQryType())) {
			return LinkFactory.createQueryMonitorProcessActionInit(queryVo.getQryId(), userData.getTokenId(), String.valueOf(queryVo.getFncId())) + sbFilters.toString();
		} else if("N".equals(queryVo.getQryType())) {
			return LinkFactory.createQueryMonitorTaskActionInit(queryVo.getQryId(), userData.getTokenId(), String.valueOf(queryVo.getFncId())) + sbFilters.toString();
		} else if("5".equals(queryVo.getQryType())) {
			return LinkFactory.createQueryMonitorEntityActionInit(queryVo.getQryId(), userData.getTokenId(), String.valueOf(queryVo.getFncId())) + sbFilters.toString();
		}

		return "";
	}


	/**
	 * With an index below the list size the value overwrites that slot; with a larger index the
	 * gap is padded with nulls, e.g. an empty list and index 2 gives [null, null, value]; a null
	 * index appends. A negative index reaches List.set and throws IndexOutOfBoundsException.
	 */
	public void addFilter(String filterName, String value, Integer index) throws InstructionExecutionException {
		if(!filters.containsKey(filterName)) {
			filters.put(filterName, new ArrayList<String>());
		}
		if(index != null) {
			if(index < filters.get(filterName).size()) {
				filters.get(filterName).set(index, value);
			} else {
				for(int i=filters.get(filterName).size(); i<index; i++) {
					filters.get(filterName).add(null);
				}
				filters.get(filterName).add(value);
			}
		} else {
			filters.get(filterName).add(value);
		}
	}

	private void applyFilters() throws InstructionExecutionException {
        if(!CollectionUtil.isEmpty(filters)) {
            for(Entry<String, ArrayList<String>> filterEntry : filters.entrySet()) {
                if(!filterEntry.getValue().isEmpty()) {

                    String nameToFilter = filterEntry.getKey();

                    // count advances for null slots too, so each value is applied at its original
                    // position while unfilled positions keep whatever value the query already has.
                    int count = 0;
                    for(String valueToFilter : filterEntry.getValue()) {
                        if(valueToFilter != null)
                            applyFilterValue(nameToFilter, count, valueToFilter);
                        count++;
                    }
                }
            }
        }
    }

	private void applyFilterValue(String nameToFilter, Integer index, String valueToFilter)
            throws NumberFormatException, InstructionExecutionException {
        try{
            Filter queryFilter = query.getFilter(nameToFilter);
            // The filter type selects the conversion: N parses a number in the environment's
            // format, D parses a date with the environment's prmtEnvFmtDate format, S uses the
            // text as is; any other type sets nothing.
            switch (queryFilter.getType()) {
                case "N":
                    Double valueDouble = ApiaTranslator.strToDouble(userData.getEnvironmentId(), valueToFilter);
                    if(index != null)
                        queryFilter.setValue(valueDouble, index);
                    else
                        queryFilter.setValue(valueDouble);
                    break;
                case "D":
                    Date valueDate = ApiaTranslator.strToDateWithException(valueToFilter, EnvParameters.getEnvParameter(userData.getEnvironmentId(), "prmtEnvFmtDate"));
                    if(index != null)
                        queryFilter.setValue(valueDate, index);
                    else
                        queryFilter.setValue(valueDate);
                    break;
                case "S":
                    if(index != null)
                        queryFilter.setValue(valueToFilter, index);
                    else
                        queryFilter.setValue(valueToFilter);
                    break;
            }
        } catch (BusClassException | ParseException e) {
            throwExecutionError(getExecutionErrorMessage(e), true);
        }

    }

	/**
	 * Expects envId as Integer, qryName as String and optional filters and max entries; a value of
	 * another type fails the cast.
	 */
	public static String createStringCommand(HashMap<String, Object> params) {
		Integer envId = (Integer) params.get("envId");
		String qryName = (String) params.get("qryName");

		HashMap<String, Object> filters = null;
		if(params.containsKey("filters") && params.get("filters") != null) {
			filters = (HashMap<String, Object>) params.get("filters");
		}

		Integer max = null;
		if(params.containsKey("max") && params.get("max") != null) {
			max = (Integer) params.get("max");
		}

		return createStringCommand(envId, qryName, max, filters);
	}

	/**
	 * For qryName "orders" and max 10 this yields QueryExecute -name="ORDERS" -max="10", followed
	 * by a parenthesised block of QueryAddFilter lines when filters produce any text.
	 */
	public static final String createStringCommand(
			Integer envId,
			String qryName,
			Integer max,
			HashMap<String, Object> filters) {

		StringBuilder sb = new StringBuilder("");

		sb.append(INSTRUCTION_NAME).append(" ");
		sb.append("-").append(PARAM_NAME).append("=").append("\"").append(qryName.toUpperCase()).append("\"");

		if(max != null) {
			sb.append(" ").append("-").append(PARAM_MAX).append("=").append("\"").append(max).append("\"");
		}

		if(filters != null && !CollectionUtil.isEmpty(filters)) {
			StringBuilder sbFilter = new StringBuilder("");
			sbFilter.append(buildFilterCommand(envId, filters));

			if(sbFilter.length() > 0) {
				sb.append("(\n").append(sbFilter).append(")\n");
			}
		}

		return sb.toString();
	}

	private static StringBuilder buildFilterCommand(Integer envId, HashMap<String, Object> filters) {

		// Repackages the arguments under the envId and filters keys that
		// QueryAddFilter.createStringCommand reads.
		HashMap<String, Object> params = new HashMap<String, Object>();

		params.put("envId", envId);
		params.put("filters", filters);

		StringBuilder sb = new StringBuilder("");

		sb.append(QueryAddFilter.createStringCommand(params));

		return sb;
	}

}

/*
 * Backs the task-list query screen. loadQuery fetches the query definition for the user's
 * environment and restores its filters from cookies. The other methods read the selected row of
 * that loaded query to build URL fragments or an Ajax response. getQueryInfoForMonDocument reads
 * the inherited queryVo, rowsPerPage and columnsToShow, so a successful loadQuery must come first.
 * It pairs row cells with column names, looks up the business entity and process instance through
 * CoreFacade, and emits an openMonDocument JavaScript call.
 */
package biz.lanrevik.apia.web.bean.query;

import biz.lanrevik.apia.xml.ajax.AjaxFunction;
import biz.lanrevik.apia.xml.ajax.AjaxLoad;
import biz.lanrevik.apia.xml.ajax.AjaxXml;
import biz.lanrevik.sdk.util.CollectionUtil;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;

import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.bean.execution.FormBean;
import com.talvalor.business.querys.factory.QueryColumns;
import com.talvalor.controller.ThreadData;
import com.talvalor.vo.BusEntInstanceVo;
import com.talvalor.vo.FunctionalityVo;
import com.talvalor.vo.MonitorProcessVo;
import com.talvalor.vo.QryRowShowVo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Utilizado para facilitar el trabajo con el listado de tareas.
 */
public class MonitorTaskBean extends QueryExecutionBean {
	
	
	private static final long serialVersionUID = 5156654721050806995L;
	private boolean taskEnabled;
	
	/**
	 * @see biz.lanrevik.apia.web.bean.query.QueryExecutionBean#loadQuery(biz.lanrevik.sdk.util.HttpServletRequestResponse)
	 */
	@Override
	public boolean loadQuery(HttpServletRequestResponse rr) {
		UserData ud = getUserData(rr);
		Integer envId = ud.getEnvironmentId();
		Integer qryId = getParameterAsInteger(rr, "query");
		try {
			// queryVo is cleared first so that, if getQueryFor throws, queryVo is still null and
			// the final return reports false rather than a query left from an earlier load.
			queryVo = null;
			queryVo = CoreFacade.getInstance().getQueryFor(11, getExecutionBean(rr), FormBean
					.generateModalEventSourceHashMap(rr.getRequest(), null), envId, qryId, ud);
			if (queryVo == null) {
				addMessage("msgQryNotFound");
				return false;
			} else {
				loadCookieFilters(rr, queryVo);
				// Setting a page size here makes getQueryInfoForMonDocument index into the paged
				// data instead of the full data set.
				rowsPerPage = Parameters.ROWS_PER_PAGE;
			}
		} catch (DogmaException e) {
			processException(rr, e);
		} 
		return queryVo != null;
	}
	
	// ---------------------------------------------------------------------------
	// M E T O D O S
	// ---------------------------------------------------------------------------
	public String viewTasks(HttpServletRequestResponse rr) {
		// Reads the process instance id at column position posProInstId of the selected row. A
		// null value makes the method return null instead of a fragment; an id of 42 gives
		// "&id=42".
		Integer proInstId = convertRowValueToInteger(getSelectedRowValue(rr,
				this.posProInstId));
		if (proInstId == null)
			return null;
		else
			return "&id=" + proInstId.toString();
		
	}
	
	public String viewHistory(HttpServletRequestResponse rr) {
		// With tabId 3, tokenId t1 and element instance id 7, the result is
		// "&tabId=3&tokenId=t1&id=7".
		Integer proEleInstId = convertRowValueToInteger(getSelectedRowValue(rr,
				this.posProEleInstId));
		
		if (proEleInstId == null)
			return null;
		String url = "";
		
		// Recupero los parametros del url actual, para que la ventana se abra
		// con los mismos parámetros
		url += "&tabId=" + getParameterAsString(rr, "tabId");
		url += "&tokenId=" + getParameterAsString(rr, "tokenId");
		url += "&id=" + proEleInstId.toString();
		
		return url;
	}
	/**
	 * Siempre abre una pestaña nueva. También se la redirecciona hacia el 
	 * MonitorDocument, junto con los datos y queryName, necesarios para que 
	 * funcione.
	 */
	public AjaxXml getQueryInfoForMonDocument(HttpServletRequestResponse rr) {
		// Starts as a close-all response, so if no matching row is found the client only closes
		// instead of opening a document.
		AjaxXml ajax = AjaxXml.getJustCloseAllAjaxXml();
		try {
			UserData ud = getUserData(rr);
			// The id parameter is a position within the current rows, not a database id.
			Integer tempRowIdentifier = getParameterAsInteger(rr, "id");
			QryRowShowVo tempRowShowVo = null;
			//obtengo la fila a partir de la query, para obtener los datos.
			Collection<QryRowShowVo> tempRowsCollection = null;
			// Without a page size the position counts over all rows; otherwise it counts within
			// the current page only.
			if (this.rowsPerPage == null) {
				tempRowsCollection = this.queryVo.getData();
			} else {
				tempRowsCollection = this.queryVo.getPagedData();			
			}
			// The size check keeps an out-of-range position from throwing; the row then stays null
			// and the close-all response is returned.
			if(CollectionUtil.notEmpty(tempRowsCollection)
					&& tempRowsCollection.size() > tempRowIdentifier){ 
				tempRowShowVo = ((ArrayList<QryRowShowVo>)tempRowsCollection).get(tempRowIdentifier);
			}
			HashMap<String, Object> tempHashMap = new HashMap<String, Object>();
			if (tempRowShowVo != null) {
				// Pairs cell values with column names in order, stopping at the shorter list.
				// Columns [A, B] with values [1, 2, 3] give {A=1, B=2}, keyed by the upper-case
				// column name.
				Iterator<Object> tempDataIterator = tempRowShowVo.getColumnas().iterator();
				Iterator<ColumnToShow> tempColumnsIterator = this.columnsToShow.iterator();
				while(tempDataIterator.hasNext() && tempColumnsIterator.hasNext()){
					tempHashMap.put(tempColumnsIterator.next().getColNameUpper(), tempDataIterator.next());
				}
			}
			
			if (tempRowShowVo != null) {
				Integer tempEnvId = ud.getEnvironmentId();
				Integer tempPrmEnvId = null;
				if (this.queryVo.getQryColumn(QueryColumns.COLUMN_ENV_ID, null) != null) {
					tempPrmEnvId = convertRowValueToInteger(tempHashMap.get(QueryColumns.COLUMN_ENV_ID));
				}
				// busco variables de la business entity
				String tempBusEntTitle = "";
				String tempBusEntInstIdentification = "";
				Object tempPrmBusEntId = null;
				// The row's business entity instance id drives two lookups: the instance supplies
				// the entity id and name parts, and the entity supplies its title.
				Integer tempBusEntInstId = convertRowValueToInteger(tempHashMap.get(QueryColumns.COLUMN_BUS_ENT_INST_ID));
				BusEntInstanceVo tempBusEntInstVo =
					CoreFacade.getInstance().getBusEntInstance(
							tempEnvId, tempBusEntInstId,
							ud);
				tempPrmBusEntId = tempBusEntInstVo.getBusEntId();
				tempBusEntTitle = CoreFacade.getInstance().getBusEntity(tempEnvId,
						(Integer)tempPrmBusEntId).getBusEntTitle();
				tempBusEntInstIdentification = BusEntInstanceVo
					.getEntityIdentification(tempBusEntInstVo.getBusEntInstNamePre(),
							tempBusEntInstVo.getBusEntInstNameNum(), tempBusEntInstVo.getBusEntInstNamePos());
				// busco variables del proceso
				String tempProTitle = "";
				String tempProInstIdentification = "";
				Object tempPrmProId = null;
				// The process instance id from the same row gives the process title and
				// identification shown in the document tab.
				Integer tempProInstId = convertRowValueToInteger(tempHashMap.get(QueryColumns.COLUMN_PRO_INST_ID));
				MonitorProcessVo tempProInstance =
						CoreFacade.getInstance()
							.getMonitorProcessesProcessInstance(tempEnvId, tempProInstId);
				tempProTitle = tempProInstance.getProTitle();
				tempProInstIdentification = tempProInstance.getProcessIdentification();
				
				// Every text argument goes through toJsString, so quotes or backslashes in titles
				// cannot end the single-quoted JavaScript literals. The environment id is numeric
				// and is inserted as is.
				AjaxFunction tempFunctionCall =
				new AjaxFunction("openMonDocument(" + tempEnvId + ",'"
						+ toJsString(tempProTitle) + "','" + toJsString(tempProInstIdentification) + "','"
						+ toJsString(tempBusEntTitle) + "','" + toJsString(tempBusEntInstIdentification) + "','"
						+ toJsString(this.queryVo.getQryTitle()) + 
						"')");
				ajax = new AjaxXml(new AjaxLoad(tempFunctionCall));
			}
		} catch (DogmaException e) {
			processException(rr, e);
			// When a lookup fails, an empty response replaces the close-all one, and the error
			// reaches the client through generateXmlMessages.
			ajax = new AjaxXml();
		}
		generateXmlMessages(rr, ajax);
		return ajax;
	}
	
	private static String toJsString(String value) {
		String text = String.valueOf(value);
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (Character.isLetterOrDigit(c) || c == ' ') {
				sb.append(c);
			} else {
				sb.append(String.format("\\u%04x", (int) c));
			}
		}
		return sb.toString();
	}
	
	/**
	 * Ignores the request and uses the user bound to the current thread. Returns true as soon as
	 * any functionality URL contains the monitor processes action. Functionalities without a URL
	 * are skipped, and no match yields false.
	 */
	public boolean getCanViewTask(){
		boolean tempCanViewTask = false;
		Iterator<FunctionalityVo> tempFncIterator = ThreadData.getUserData().getAllFunctionalities().values().iterator();
		FunctionalityVo tempFncVo = null;
		while(tempFncIterator.hasNext()){
			tempFncVo = tempFncIterator.next();
			if(tempFncVo.getFncUrl() != null){
				if(tempFncVo.getFncUrl().indexOf("apia.monitor.ProcessesAction") >= 0){
					tempCanViewTask = true;
					break;
				}
			}
		}
		return tempCanViewTask;
	}
}

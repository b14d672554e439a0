/*
 * Loads the query for the process-cancellation screen and turns the chosen row into a URL fragment
 * for cancelling that process instance. loadQuery forces the quantity display, lets a request
 * attribute override the query parameter, and restores cookie filters. cancel reads the selected
 * row's process and business entity instance ids and joins them with tab, token, process and
 * operation parameters from the request.
 */
package biz.lanrevik.apia.web.bean.query;

import biz.lanrevik.sdk.util.HttpServletRequestResponse;

import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.bean.execution.FormBean;

public class ProcessCancelationBean extends QueryExecutionBean {

	// ---------------------------------------------------------------------------
	// M I E M B R O S
	// ---------------------------------------------------------------------------

	private static final long serialVersionUID = 5156654721050806995L;

	// ---------------------------------------------------------------------------
	// M E T O D O S
	// ---------------------------------------------------------------------------
	@Override
	public boolean loadQuery(HttpServletRequestResponse rr) {
		forceShowQuant = true;
		UserData ud = getUserData(rr);
		Integer envId = ud.getEnvironmentId();
		Integer qryId = getParameterAsInteger(rr, "query");
		// El id de la búsqueda puede venir como atributo del request
		if (rr.getRequest().getAttribute("query") != null) {
			// The attribute is expected to be a String array, and only its first element is
			// parsed; {"25"} gives query 25.
			qryId = Integer.valueOf(((String[]) rr.getRequest().getAttribute("query"))[0]);
		}
		try {
			queryVo = null;
			queryVo = CoreFacade.getInstance().getQueryFor(13, getExecutionBean(rr), FormBean
					.generateModalEventSourceHashMap(rr.getRequest(), null), envId, qryId, ud);
			if (queryVo == null) {
				addMessage("msgQryNotFound");
				return false;
			} else {
				loadCookieFilters(rr, queryVo);
				rowsPerPage = Parameters.ROWS_PER_PAGE;
			}
		} catch (DogmaException e) {
			processException(rr, e);
		}
		return queryVo != null;
	}

	public String cancel(HttpServletRequestResponse rr) {
		Integer proInstId = convertRowValueToInteger(getSelectedRowValue(rr,
				this.posProInstId));
		// The business entity instance id is optional; only the process instance id decides
		// whether a fragment is produced.
		Integer busEntInstId = convertRowValueToInteger(getSelectedRowValue(rr,
				this.posBusEntInstId));
		
		if (proInstId == null)
			return null;
		else{
			String url = "";
			
			String[] tabIds = getParameterAsArray(rr, "tabId");
			// When tabId arrives more than once, the second value is used; tabId=1&tabId=4 gives
			// "&tabId=4".
			if(tabIds.length > 1){
				url += "&tabId=" + tabIds[1];
			} else {
				url += "&tabId=" + tabIds[0];	
			}
			
			
            url += "&tokenId=" + getParameterAsString(rr, "tokenId", false);
			url += "&proInstCancelId=" + proInstId.toString();
			// The busEntInstId pair is left out entirely when the row has no value for it.
			if (busEntInstId != null)
				url += "&busEntInstId=" + busEntInstId.toString();
			
			//Process id param
			url += "&proId=" + getParameterAsString(rr, "proId", false);
			
			//Operation type param
			url += "&fromProCancel=" + getParameterAsBoolean(rr, "fromProCancel");
			
			// For process instance 12 with no entity instance, tabId 4, token t and proId 2, the
			// result reads "&tabId=4&tokenId=t&proInstCancelId=12&proId=2&fromProCancel=" followed
			// by the boolean parameter, then "&cancelOp=true".
			url += "&cancelOp=true";
			
			return url;			
		}
	}
}

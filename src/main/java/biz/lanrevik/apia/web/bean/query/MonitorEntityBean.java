/*
 * Backs a monitor listing of entity instances. It loads the monitor query, builds link parameters
 * for the selected instance and prepares the script call that opens that instance's document view.
 * loadQuery stores the query in the inherited queryVo, and the other methods read rows from it, so
 * they depend on a prior successful load and on the data the parent's paging has filled.
 * getQueryInfoForMonDocument resolves a row to an entity instance and its entity through
 * CoreFacade. It then places their titles in an openMonDocument call, escaping each string with
 * escapeJsString.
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
import com.talvalor.vo.BusEntInstanceVo;
import com.talvalor.vo.BusEntityVo;
import com.talvalor.vo.QryRowShowVo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Query for monitor of entity instances.
 *
 */
public class MonitorEntityBean extends QueryExecutionBean {

    private static final long serialVersionUID = 5156654721050806995L;
    
    public MonitorEntityBean() {
        super();
    }
    
    /**
     * Load query.
     * 
     * @param httpServletRequestResponse
     *             Instance with servlet parameters
     * @return true if no errors, false if errors happened.
     */
    @Override
    public boolean loadQuery(HttpServletRequestResponse httpServletRequestResponse) {
            
        UserData userData = getUserData(httpServletRequestResponse);
        Integer environmentId = userData.getEnvironmentId();
        
        // get selected query id from parameters
        Integer qryId = getParameterAsInteger(httpServletRequestResponse, "query");
        try {
            // Clearing queryVo first means a failed lookup cannot leave an earlier query in place.
            queryVo = null;
            // query type 16: entity monitor
            queryVo = CoreFacade.getInstance().getQueryFor(
                    16, 
                    getExecutionBean(httpServletRequestResponse), 
                    FormBean.generateModalEventSourceHashMap(httpServletRequestResponse.getRequest(), null),
                    environmentId, 
                    qryId, 
                    userData);
            
            if (queryVo == null) {
                addMessage("msgQryNotFound");
                // Returns at once when no query is found, without loading cookie filters or
                // setting rowsPerPage.
                return false;
            } else {
            	loadCookieFilters(httpServletRequestResponse, queryVo);
            	rowsPerPage = Parameters.ROWS_PER_PAGE;
            }
        } catch (DogmaException e) {
            // After a DogmaException queryVo is still null from the reset above, so the method
            // returns false.
            processException(httpServletRequestResponse, e);
        }
        
        // return false if the query was not found, or true if it was
        return (queryVo != null);
    }
    
    /**
     * Navigate to entity instance view page.
     * 
     * @param httpServletRequestResponse
     *            Instance with servlet parameters
     * @return new page with entity instance.
     */
    public String view(HttpServletRequestResponse httpServletRequestResponse) {
    	
    	// get selected row
    	Integer id = convertRowValueToInteger(getSelectedRowValue(httpServletRequestResponse, posBusEntInstId));
    	
    	// A null id from the selected row value yields null instead of a parameter string.
    	if (id == null) {
    		return null;
    	}
    	
        // return complete parameter list
    	String params = "";
    	// The registration-date filter holds a from value at index 0 and a to value at index 1;
    	// either may be null.
    	ColumnToFilter filterFechaCrea = getFilter(QueryColumns.COLUMN_REG_DATE);
        Date val1 = (Date)filterFechaCrea.getFilter().getValue(0);
        Date val2 = (Date)filterFechaCrea.getFilter().getValue(1);
    	
    	params += "&" + "tabId" + "=" + getParameterAsString(httpServletRequestResponse, "tabId");
    	params += "&" + "tokenId" + "=" + getParameterAsString(httpServletRequestResponse, "tokenId");
    	params += "&" + "id" + "=" + id.toString();
    	
    	// Each bound present is sent as epoch milliseconds from Date.getTime, so a filter with
    	// only a start date adds dateFrom and omits dateTo.
    	if ((val1 != null)) {
    		params += "&dateFrom=" + val1.getTime();
    	}
		if ((val2 != null)) {
			params += "&dateTo=" + val2.getTime();
		}
    	return params;
    }
    
    /**
     * Generates xml with the function that opens the document page for the selected row.
     * 
     * @param httpServletRequestResponse
     *           Instance with servlet parameters
     *           
     * @return AjaxXml Instance with xml information used to open document page for selected instance.
     */
    public AjaxXml getQueryInfoForMonDocument(HttpServletRequestResponse httpServletRequestResponse) {

    	// The default is the response from AjaxXml.getJustCloseAllAjaxXml; it is replaced only
    	// when a row is found, or by an empty AjaxXml on a DogmaException.
    	AjaxXml ajaxXml = AjaxXml.getJustCloseAllAjaxXml();
        try {
            UserData userData = getUserData(httpServletRequestResponse);

            // Gets id from servlet parameters.
            Integer iColId = getParameterAsInteger(httpServletRequestResponse, "id");
            Integer iId = null;
            if (iColId != null ) {
            	iId = new Integer(iColId.intValue());
            	iColId = iColId + 1; // the row index is id + 1
            }

            // Get row
            Collection al = rowsPerPage == null ? queryVo.getData() : queryVo.getPagedData();
            QryRowShowVo qryRowShow;

            // Rows come from the full data when rowsPerPage is null and from the current page
            // otherwise; with id 0 the row read is index 1, and a list too short for that index
            // gives no row.
            if (CollectionUtil.notEmpty(al) && al.size() > iColId.intValue()) {
            	qryRowShow = (QryRowShowVo)((ArrayList)al).get(iColId.intValue());
            } else {
            	qryRowShow = null;
            }

            // Get values from row
            HashMap values = new HashMap();
            if (qryRowShow != null) {
                Iterator itValues = qryRowShow.getColumnas().iterator();
                // Values pair with columnsToShow by position and are keyed by the upper-case
                // column name; pairing stops when either list runs out.
                Iterator itColumns = this.columnsToShow.iterator();
                while (itValues.hasNext() && itColumns.hasNext()) {
                    values.put(((ColumnToShow)itColumns.next()).getColNameUpper(), itValues.next());
                }
            }

            if (qryRowShow != null) {
            	Integer envId = userData.getEnvironmentId();
            	// The environment comes from the row when the query has an environment id column,
            	// otherwise from the user's data.
            	if (queryVo.getQryColumn(QueryColumns.COLUMN_ENV_ID, null) != null) {
            		envId = convertRowValueToInteger(values.get(QueryColumns.COLUMN_ENV_ID));
            	}
            	
            	BusEntInstanceVo busEntInstanceVo = null;
            	String busEntTitle = "";
            	String busEntInstName = "";
            	Integer busEntInstId = convertRowValueToInteger(values.get(QueryColumns.COLUMN_BUS_ENT_INST_ID));
            	// The instance is loaded first because its bus entity id is needed to fetch the
            	// entity whose title is shown.
            	busEntInstanceVo = CoreFacade.getInstance().getBusEntInstance(envId, busEntInstId,userData);
            	BusEntityVo busEntityVo = CoreFacade.getInstance().getBusEntity(envId, busEntInstanceVo.getBusEntId());
            	busEntTitle = busEntityVo.getBusEntTitle();
            	// The display name is built from the instance's three name parts.
            	busEntInstName = BusEntInstanceVo.getEntityIdentification(
            			busEntInstanceVo.getBusEntInstNamePre(), 
            			busEntInstanceVo.getBusEntInstNameNum(), 
            			busEntInstanceVo.getBusEntInstNamePos());
				
            	// envId is written unquoted as a number, while every text argument is escaped and
            	// wrapped in single quotes.
            	AjaxFunction ajaxFunction = new AjaxFunction("openMonDocument(" + envId + ",'" + escapeJsString(busEntTitle) + "','" + escapeJsString(busEntInstName) + "','" + escapeJsString(this.queryVo.getQryTitle()) + "')");
            	ajaxXml = new AjaxXml(new AjaxLoad(ajaxFunction));
            }
        } catch(DogmaException e) {
            processException(httpServletRequestResponse, e);
            ajaxXml = new AjaxXml();
        }
        
        // Messages are added to whichever response was chosen, including the default and the error
        // case.
        generateXmlMessages(httpServletRequestResponse, ajaxXml);
        
        return ajaxXml;
    }

    /**
     * Escapes a value so it can be placed inside a single quoted script string.
     */
    private static String escapeJsString(String value) {
        // String.valueOf turns a null value into the text null. Backslashes are replaced first so
        // the backslashes added by later steps are not doubled: a quote ' becomes \' rather than
        // \\'. The characters < and > become hex escapes, so no literal angle bracket reaches the
        // output.
        String s = String.valueOf(value);
        return s.replace("\\", "\\\\").replace("'", "\\'").replace("\"", "\\\"")
                .replace("\r", "\\r").replace("\n", "\\n")
                .replace("<", "\\x3c").replace(">", "\\x3e");
    }

}

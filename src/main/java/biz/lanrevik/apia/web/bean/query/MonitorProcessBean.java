/*
 * Backs a monitor listing of process instances. It loads the process monitor query, pages its rows
 * and builds link parameters for the selected instance's tasks. It also prepares the script call
 * that opens the document view for a row. loadQuery first checks privileges and stores the query
 * in the inherited queryVo; gotoPage and the other methods read that queryVo and the data the
 * parent fills. getQueryInfoForMonDocument resolves a row to an entity instance, its entity and a
 * process instance through CoreFacade. It then passes their titles and names to openMonDocument,
 * encoding each with jsString.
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
import com.talvalor.vo.MonitorProcessVo;
import com.talvalor.vo.QryRowShowVo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Query for process instance monitor.
 *
 */
public class MonitorProcessBean extends QueryExecutionBean {

    private static final long serialVersionUID = 5156654721050806995L;
    
    public MonitorProcessBean() {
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
        // Without the privilege the method stops before any lookup, leaving queryVo as it was.
        boolean canExecuteQuery = checkPrivileges(httpServletRequestResponse);
        
        if (!canExecuteQuery) {
            return canExecuteQuery;
        }
        
        forceShowQuant = true;
        
        UserData userData = getUserData(httpServletRequestResponse);
        Integer environmentId = userData.getEnvironmentId();
        
        // get selected query id from parameters
        Integer qryId = getParameterAsInteger(httpServletRequestResponse, "query");
        try {
            // Clearing queryVo first means a DogmaException from the lookup leaves it null, so the
            // method returns false.
            queryVo = null;
            // query type 10: process instances
            queryVo = CoreFacade.getInstance().getQueryFor(
                    10, 
                    getExecutionBean(httpServletRequestResponse), 
                    FormBean.generateModalEventSourceHashMap(httpServletRequestResponse.getRequest(), null),
                    environmentId, 
                    qryId, 
                    userData);
            
            if (queryVo == null) {
                addMessage("msgQryNotFound");
                canExecuteQuery = false;
            } else {
            	loadCookieFilters(httpServletRequestResponse, queryVo);
            	// rowsPerPage is set to the global page size only after the query and its cookie
            	// filters are loaded, so gotoPage later has a non-null page size.
            	rowsPerPage = Parameters.ROWS_PER_PAGE;
            }
        } catch (DogmaException e) {
            processException(httpServletRequestResponse, e);
        }
        
        // return false if the query was not found, or true if it was
        return canExecuteQuery && (queryVo != null);
    }

    
    /**
     * Navigate to the specified page.
     */
    @Override
    public boolean gotoPage(Integer selectedPage, HttpServletRequestResponse httpServletRequestResponse, boolean reloadFilters) {
        boolean canGotoPage = true;
        
    	// canGotoPage is still true here, so the parent is always called with reloadFilters true,
    	// whatever value the caller passed.
    	canGotoPage = canGotoPage && super.gotoPage(selectedPage, httpServletRequestResponse, canGotoPage);
    	
        if (!canGotoPage) {
            return canGotoPage;
        }
        
        if (queryVo.getFlagValue(12)) {
            // Page 0 is treated as page 1, so its offset below is 0 rather than negative.
            if (selectedPage.intValue() == 0) {
                selectedPage = 1;
            }
            // Page 2 with 20 rows per page gives 2*20-20 = 20, so the slice starts at offset 20.
            Integer offset = (new Integer(selectedPage.intValue() * rowsPerPage.intValue())).intValue() - rowsPerPage.intValue();
            // With visible columns and flag 4 off, the slice is rowsPerPage long, 20 in the
            // example; otherwise it takes one more row, 21, and totalRecords is lowered by one
            // below.
            if (queryVo.getShowColumns().size() != 0 && !queryVo.getFlagValue(4)) {
            	queryVo.setPagedData(CollectionUtil.subCollection(queryVo.getData(), offset, new Integer(rowsPerPage.intValue())));
            } else {
            	queryVo.setPagedData(CollectionUtil.subCollection(queryVo.getData(), offset, new Integer(rowsPerPage.intValue() + 1)));
            }
        } else {
        	// Without flag 12 the whole data becomes the page.
        	queryVo.setPagedData(queryVo.getData());
        }
        
        // one record less when the query has no columns to show or flag 4 is set
        if (queryVo.getShowColumns().size() == 0 || queryVo.getFlagValue(4)) {
            // Drops one from the parent's count in the same case that took the extra row, so the
            // shown total is one less than the parent computed.
            totalRecords = totalRecords - 1;
        }
        
        return canGotoPage;
    }
    
    /**
     * Navigate to task list page.
     * 
     * @param httpServletRequestResponse
     *             Instance with servlet parameters
     * @return new page with task list.
     */
    public String viewTasks(HttpServletRequestResponse httpServletRequestResponse) {
    	
    	// get selected row
    	Integer id = convertRowValueToInteger(getSelectedRowValue(httpServletRequestResponse, posProInstId));
    	
    	// A null id from the selected process instance value yields null, not a parameter string.
    	if (id == null) {
    		return null;
    	}
    	
        // return complete parameter list
    	String params = "";
    	
    	// Each pair begins with &, including the first; tabId and tokenId are copied from the
    	// request as strings.
    	params += "&" + "tabId" + "=" + getParameterAsString(httpServletRequestResponse, "tabId");
    	params += "&" + "tokenId" + "=" + getParameterAsString(httpServletRequestResponse, "tokenId");
    	params += "&" + "id" + "=" + id.toString();
    	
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

            // Get row
            Collection al = rowsPerPage == null ? queryVo.getData() : queryVo.getPagedData();
            QryRowShowVo qryRowShow;
            
            // The id parameter is used as the row index with no offset: id 3 reads the fourth row
            // of the full data when rowsPerPage is null, or of the current page otherwise.
            if (CollectionUtil.notEmpty(al) && al.size() > iColId.intValue()) {
                qryRowShow = (QryRowShowVo)((ArrayList)al).get(iColId.intValue());
            } else {
            	qryRowShow = null;
            }

            // Get values from row
            HashMap values = new HashMap();
            if (qryRowShow != null) {
                Iterator itValues = qryRowShow.getColumnas().iterator();
                Iterator itColumns = this.columnsToShow.iterator();
                // Values pair with columnsToShow by position under the upper-case column name;
                // pairing stops when either list runs out.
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
            	busEntInstName = BusEntInstanceVo.getEntityIdentification(
            			busEntInstanceVo.getBusEntInstNamePre(), 
            			busEntInstanceVo.getBusEntInstNameNum(), 
            			busEntInstanceVo.getBusEntInstNamePos());
            	
            	MonitorProcessVo monitorProcess = null;
            	String proTitle = "";
            	String proInstName = "";
            	// The process instance id from the row fetches the process monitor record that
            	// supplies the process title and identification.
            	Integer id = convertRowValueToInteger(values.get(QueryColumns.COLUMN_PRO_INST_ID));
            	monitorProcess = CoreFacade.getInstance().getMonitorProcessesProcessInstance(envId, id);
            	proTitle = monitorProcess.getProTitle();
            	proInstName = monitorProcess.getProcessIdentification();
				
            	// The call gets six arguments: envId unquoted, then the process title, process
            	// identification, entity title, entity instance name and query title, each encoded
            	// by jsString and single-quoted.
            	AjaxFunction ajaxFunction = new AjaxFunction("openMonDocument(" + envId + ",'" + jsString(proTitle) + "','" + jsString(proInstName) + "','" + jsString(busEntTitle) + "','" + jsString(busEntInstName) + "','" + jsString(this.queryVo.getQryTitle()) + "')");
            	ajaxXml = new AjaxXml(new AjaxLoad(ajaxFunction));
            }
        } catch(DogmaException e) {
            processException(httpServletRequestResponse, e);
            ajaxXml = new AjaxXml();
        }
        
        generateXmlMessages(httpServletRequestResponse, ajaxXml);
        
        return ajaxXml;
    }

    /**
     * Encodes a value for use inside a single-quoted JavaScript string literal.
     */
    private static String jsString(String value) {
        // String.valueOf turns a null value into the text null, which is then encoded like any
        // other string.
        String s = String.valueOf(value);
        // The builder starts at the input length; each escaped character adds six chars instead of
        // one.
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (Character.isLetterOrDigit(c) || c == ' ') {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", Integer.valueOf(c)));
            }
        }
        return sb.toString();
    }
}

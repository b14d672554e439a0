package biz.lanrevik.apia.web.bean.query;

import biz.lanrevik.apia.xml.Xml;
import biz.lanrevik.sdk.util.CollectionUtil;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;

import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.bean.execution.FormBean;
import com.talvalor.business.querys.factory.QueryColumns;
import com.talvalor.vo.BusEntityVo;

/**
 * Query bean for entity instances.
 *
 */
public class EntityInstanceBean extends QueryExecutionBean {

    private static final long serialVersionUID = 5156654721050806995L;
    
    public EntityInstanceBean() {
        super();
    }
    
    /**
     * Load query.
     */
    @Override
    public boolean loadQuery(HttpServletRequestResponse httpServletRequestResponse) {
        boolean canExecuteQuery = checkPrivileges(httpServletRequestResponse);
        
        if (!canExecuteQuery) {
            return canExecuteQuery;
        }
        
        this.forceShowQuant = true;
        
        UserData userData = getUserData(httpServletRequestResponse);
        Integer environmentId = userData.getEnvironmentId();
        
        // get selected query id from parameters
        Integer qryId = getParameterAsInteger(httpServletRequestResponse, "query");
        try {
            queryVo = null;
            // query type 4: entity instances
            queryVo = CoreFacade.getInstance().getQueryFor(
                    4, 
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
    	
    	canGotoPage = canGotoPage && super.gotoPage(selectedPage, httpServletRequestResponse, reloadFilters);
    	
        if (!canGotoPage) {
            return canGotoPage;
        }
        
        if (queryVo.getFlagValue(12)) {
            if (selectedPage.intValue() == 0) {
                selectedPage = 1;
            }
            Integer offset = (new Integer(selectedPage.intValue() * rowsPerPage.intValue())).intValue() - rowsPerPage.intValue();
            if (queryVo.getShowColumns().size() != 0 && !queryVo.getFlagValue(4)) {
            	queryVo.setPagedData(CollectionUtil.subCollection(queryVo.getData(), offset, new Integer(rowsPerPage.intValue())));
            } else {
            	queryVo.setPagedData(CollectionUtil.subCollection(queryVo.getData(), offset, new Integer(rowsPerPage.intValue() + 1)));
            }
        } else {
        	queryVo.setPagedData(queryVo.getData());
        }
        
        // one record less when the query has no columns to show or flag 4 is set
        if (queryVo.getShowColumns().size() == 0 || queryVo.getFlagValue(4)) {
            totalRecords = totalRecords - 1;
        }
        
        return canGotoPage;
    }

    /**
     * Creates and returns a string with the parameters to be sent to the web page.
     * 
     * @param httpServletRequestResponse
     *            Instance with servlet parameters
     * @param getId
     *            Indicates if id should be included in parameters.
     * @return String to be sent as a parameter to the next pages.
     */
    public String createParamsToSend(HttpServletRequestResponse httpServletRequestResponse, boolean getId) {
        Integer busEntId = new Integer(queryVo.getQryColumn(QueryColumns.COLUMN_BUS_ENT_ID, "F").getQryColValue());
        String urlToReturn = "";
        
        //busEntId
        urlToReturn += "&" + "busEntId" + "=" + busEntId;
        
        if (getId) {
            Object rowKey = getSelectedRowValue(httpServletRequestResponse, this.posBusEntInstId);
            Integer id = convertRowValueToInteger(rowKey);
            urlToReturn += "&" + "id" + "=" + id;
        }
        
        //tabId y tokenId
        urlToReturn += "&" + "tabId" + "=" + getParameterAsString(httpServletRequestResponse, "tabId");
        urlToReturn += "&" + "tokenId" + "=" + getParameterAsString(httpServletRequestResponse, "tokenId");
        return urlToReturn;
    }

    /**
     * Checks permissions for the selected operation.
     *  
     * @param httpServletRequestResponse
     *            Instance with servlet parameters
     */
    public void checkAction(HttpServletRequestResponse httpServletRequestResponse) {
        UserData userData = getUserData(httpServletRequestResponse);
        String operation = getParameterAsString(httpServletRequestResponse, "op");
        Xml xml = new Xml("checkResult");
        xml.setMainTag(true);
        try {
            BusEntityVo busEntityVo = CoreFacade.getInstance().getBusEntity(userData.getEnvironmentId(), new Integer(queryVo.getQryColumn(QueryColumns.COLUMN_BUS_ENT_ID, "F").getQryColValue()));
            Xml xmlOperation = new Xml("operation");
            xml.addChild(xmlOperation);
            xmlOperation.addProperty("opType", (Object) (operation.equals("create") ? "create" : (operation.equals("update") ? "update" : "delete" )));
            // flags 9, 10 and 11 block creation, update and deletion
            xmlOperation.addProperty("allowOp", (Object) String.valueOf(!busEntityVo.getFlagValue(operation.equals("create") ? 9 : (operation.equals("update") ? 10 : 11 ))));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (DogmaException e) {
            e.printStackTrace();
        }
        httpServletRequestResponse.getRequest().setAttribute("ajaxXml", xml.generate());
    }
}

/*
 * Runs the query that fills a modal selection window and sends the chosen row back to the page as
 * XML. loadQuery fetches the query definition into the inherited queryVo. gotoPage then pages its
 * data, either by reloading through the parent or by slicing the rows already held. getValues
 * reads the selected row of that data and stores the resulting XML in the request attribute
 * ajaxXml. gotoPage and getValues rely on a queryVo set by a successful loadQuery. executionCount
 * records how often gotoPage has run, so isExecutedForFilter can tell the first display from later
 * runs.
 */
package biz.lanrevik.apia.web.bean.query;

import biz.lanrevik.apia.xml.Xml;
import biz.lanrevik.apia.xml.ajax.AjaxCell;
import biz.lanrevik.sdk.util.CollectionUtil;
import biz.lanrevik.sdk.util.FlagUtil;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;
import biz.lanrevik.sdk.util.StringUtil;

import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.bean.execution.FormBean;
import com.talvalor.util.QueryUtil;
import com.talvalor.vo.QryRowShowVo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * Bean to execute the query to show a modal window.
 *
 */
public class ModalBean extends QueryExecutionBean {

    private static final long serialVersionUID = -3942325067697932821L;
    /**
     * Counts gotoPage calls on this bean instance and is never reset in this class, so it keeps
     * growing across pages and filter runs.
     */
    private int executionCount = 0;
    
    /**
     * Load query.
     */
    @Override
    public boolean loadQuery(HttpServletRequestResponse httpServletRequestResponse) {
        boolean canExecuteQuery = true;
        
        // These inherited switches are set on every load, before the query lookup and whatever its
        // outcome.
        fromModal = true;
        useNativePaged = false;
        
        UserData userData = getUserData(httpServletRequestResponse);
        Integer environmentId = userData.getEnvironmentId();
        
        // get selected query id from parameters
        Integer qryId = getParameterAsInteger(httpServletRequestResponse, "query");
        try {
            // Clearing queryVo first means a DogmaException from the lookup leaves it null, so the
            // method returns false instead of reusing a previous query.
            queryVo = null;
            // query type 3: modal window
            queryVo = CoreFacade.getInstance().getQueryFor(
                    3, 
                    getExecutionBean(httpServletRequestResponse), 
                    FormBean.generateModalEventSourceHashMap(httpServletRequestResponse.getRequest(), null),
                    environmentId,
                    qryId,
                    userData);
            if (queryVo == null) {
                addMessage("msgQryNotFound");
                canExecuteQuery = false;
            } else {
            	// rowsPerPage is set only when flag 12 is on; otherwise it keeps its current
            	// value, and a null rowsPerPage makes gotoPage force a reload.
            	if (FlagUtil.getFlagValue(queryVo, 12)) {
            		rowsPerPage = Parameters.ROWS_PER_PAGE;
            	}
            }
        } catch (DogmaException e) {
            // canExecuteQuery stays true on this path, but the final check on queryVo still
            // returns false.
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
    	boolean canGotoPage;
    	//if rowsPerPage is null, it must reload the data even if reloadFilters is false
    	if (rowsPerPage == null) {
    		reloadFilters = true;
    	}
    	
    	// When reloadFilters is false the parent is not called and canGotoPage is true, so the
    	// page is cut from the rows queryVo already holds.
    	canGotoPage = !reloadFilters || super.gotoPage(selectedPage, httpServletRequestResponse, reloadFilters);
    	
    	//increase execution count
    	if (executionCount == 0 && queryVo.getFlagValue(9)) {
            // On the first call with flag 9 set the count takes an extra step and reaches 2 at
            // once, so isExecutedForFilter is true from the first page; without flag 9 it reads 1
            // after the first call and 2 after the second.
            executionCount = executionCount + 1;
    	}
    	// The count advances even when the parent call fails and the method returns just below.
    	executionCount = executionCount + 1;
    	
        if (!canGotoPage) {
            return canGotoPage;
        }

        if (queryVo.getFlagValue(12)) {
        	// The offset is the zero-based start of the page: page 3 with 20 rows per page gives
        	// 3*20-20 = 40, so the slice starts at offset 40 with a length of 20.
        	Integer offset = (new Integer(selectedPage.intValue() * rowsPerPage.intValue())).intValue() - rowsPerPage.intValue();
        	queryVo.setPagedData(CollectionUtil.subCollection(queryVo.getData(), offset, new Integer(rowsPerPage.intValue())));
        } else {
        	queryVo.setPagedData(queryVo.getData());
        }
        // totalRecords is the size of the full data, not of the page, whichever branch ran.
        this.totalRecords = CollectionUtil.size(queryVo.getData());
        
        return canGotoPage;
    }

    /**
     * Supplies the modal limit from Parameters in place of the parent's value for this hook.
     */
    @Override
    protected int getMaxResultToReturn() {
    	return Parameters.MAX_RESULT_MODAL;
	}

    /**
     * Get values for modal window.
     * 
     * @param httpServletRequestResponse
     *            Instance with servlet parameters
     */
    public void getValues(HttpServletRequestResponse httpServletRequestResponse) {
        // Nothing is written to the request when no query is loaded.
        if (queryVo != null) {
            QryRowShowVo row = getSelectedRow(httpServletRequestResponse);
            if (row == null) {
                // With no selected row the response still holds one empty row element plus the
                // timestamp.
                Xml xml = new Xml("rows");
                xml.addChild(null, new Xml("row"));
                String timestamp = getParameterAsString(httpServletRequestResponse, "timestamp");
                // The timestamp parameter is echoed back, or an empty string when
                // StringUtil.isEmpty reports it empty.
                if (StringUtil.isEmpty(timestamp)) {
                    timestamp = "";
                }
                xml.addProperty("timestamp", (Object) timestamp);
                
                httpServletRequestResponse.getRequest().setAttribute("ajaxXml", xml.generate());
                return;
            }
            Collection values = new ArrayList();
            int count = 0;
            // The first two cells come from the two columns that QueryUtil.getModalColPos picks;
            // only entries 0 and 1 of its array are read.
            int[] positions = QueryUtil.getModalColPos(queryVo);
            // When columnsToShow is empty, no column metadata is passed on, and the isHTML marker
            // below is never added.
            ColumnToShow columnToShow = CollectionUtil.notEmpty(this.columnsToShow) ? columnsToShow.get(positions[0]) : null;
            String value = getValueForCell(
                    positions[0], 
                    row.getColumnas().get(positions[0]),
                    columnToShow, 
                    row, 
                    httpServletRequestResponse);            
            values.add(new AjaxCell(value));
            columnToShow = CollectionUtil.notEmpty(this.columnsToShow) ? columnsToShow.get(positions[1]) : null;
            value = getValueForCell(
                    positions[1], 
                    row.getColumnas().get(positions[1]), 
                    columnToShow, 
                    row, 
                    httpServletRequestResponse);
            AjaxCell cell = new AjaxCell(value);
            // Only this second cell can carry isHTML; the first cell and the per-column cells
            // never get it.
            if (columnToShow != null && columnToShow.isHTML()) {
                cell.addAProperty("isHTML", "true");
            }
            values.add(cell);
            
            // After the two picked cells, every column of the row is appended in order, so the
            // picked values appear again within that list.
            Iterator colIter = row.getColumnas().iterator();
            while (colIter.hasNext()) {
                columnToShow = CollectionUtil.notEmpty(this.columnsToShow) ? columnsToShow.get(count) : null;
                // columnsToShow is read at the index before count advances, while getValueForCell
                // receives the advanced count, so the first column uses metadata index 0 and
                // position 1.
                count = count + 1;
                value = getValueForCell(
                        count, 
                        colIter.next(), 
                        columnToShow, 
                        row, 
                        httpServletRequestResponse);
                values.add(new AjaxCell(value));
            }
            
            Xml xml = new Xml("rows");
            Xml xmlRow = new Xml("row");
            xmlRow.addChild(null, values);
            xml.addChild(null, xmlRow);
            String timestamp = getParameterAsString(httpServletRequestResponse, "timestamp");
            if (StringUtil.isEmpty(timestamp)) {
                timestamp = "";
            }
            xml.addProperty("timestamp", (Object) timestamp );
            
            httpServletRequestResponse.getRequest().setAttribute("ajaxXml", xml.generate());
        }
    }
    
    public boolean isExecutedForFilter() {
    	// True from the second gotoPage call on, or from the first call when flag 9 was set then.
    	boolean isExecutedForFilter = executionCount > 1;
    	return isExecutedForFilter;
	}
}

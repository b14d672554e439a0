/*
 * Drives a process-instance monitor built on a stored query. getQueryForMonitor must run first: it
 * loads the query into the inherited holder that every later call reads through getQueryVo.
 * callGotoPage fires the query-filter event in a transaction, then pages through the results with
 * gotoPage, moving back when the asked page is past the end. Page events fired through fireEvent
 * reuse one lazily created ExecutionVo, and the filters, cookies and sort column all act on the
 * same query object.
 */
package com.talvalor.bean.query;

import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.bean.execution.EventExecuter;
import com.talvalor.bean.execution.FormBean;
import com.talvalor.bean.query.geniric.GenericQueryExportBean;
import com.talvalor.business.execution.EventExecutor;
import com.talvalor.util.QueryUtil;
import com.talvalor.vo.EventVo;
import com.talvalor.vo.ExecutionVo;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.QueryVo;
import com.talvalor.vo.filter.QryColumnFilterVo;
import com.talvalor.vo.gen.BasicVo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Manja la lógica para el monitor de instancias de procesos
 *
 */
public class ProcessMonitorBean extends GenericQueryExportBean implements EventExecuter {

	ExecutionVo executionVo = null;

    private String orderColumn;
    
	@Override
	public void fireEvent(EventVo eventVo, UserData userData) throws DogmaException {
		// Created on the first event and reused by every later one; only its query is refreshed on
		// each call.
		if (executionVo == null) 
			executionVo = new ExecutionVo();
		executionVo.setQueryVo(getQueryVo());
		EventExecutor.getInstance().executeWithTransaction(eventVo, executionVo, userData);
	}

	@Override
	public void fireEvent(EventVo eventVo, UserData userData, HashMap entity) throws DogmaException {
		fireEvent(eventVo, userData);
	}

	@Override
	public BasicVo getEventData() {
		return null;
	}

	@Override
	public void setEventData(BasicVo vo) {
	}

	/**
	 * Setea 
	 * @param column indica el campo por el cual se debe ordenar
	 */
	public void setOrderColumn(String column) {
		this.orderColumn = column;
		// Kept here for the getter and also set on the query, so the next execution sorts by this
		// column.
		getQueryVo().setUsrQryColSortName(column);
	}

    @Override
	public Collection gotoPage(int page, HttpServletRequest request) {
		try {
			// Cleared first and set again only after data arrives, so a DogmaException leaves it
			// false.
			setQueryHasBeenExecuted(false);
			// Both branches give the same value, so a null request does not change the page size.
			rowsPerPage = (request == null) ? Parameters.ROWS_PER_PAGE : Parameters.ROWS_PER_PAGE;

			// The range is 1-based and inclusive: page 3 at 10 rows gives to = 30 and from = 21.
			Integer to = page * rowsPerPage;
			Integer from = to - rowsPerPage + 1;
			Collection records = null;

			NavigationVo vo = CoreFacade.getInstance().getQueryExecutionData(null, getQueryVo().getFilters(), getQueryVo(), from, to,
					getUserData(request), false, page, rowsPerPage);
			totalRecords = vo.getMaxCount();
			fakedPage = false;
			records = vo.getData();

			setQueryHasBeenExecuted(true);
			return records;

		} catch (DogmaException e) {
			addMessage(e);
		}

		return new ArrayList();
	}

	@Override
	public Collection callGotoPage(int page, HttpServletRequest _request) {
		// Creo el evento
		EventVo eventVo = new EventVo();
		eventVo.setEvtId(EventVo.EVENT_QRY_FILTER); // Execute Query
		eventVo.setEvtSource(getQueryVo());

		// Creo la ejecución
		ExecutionVo executionVo = new ExecutionVo();
		executionVo.setQueryVo(getQueryVo());

		try {
			EventExecutor.getInstance().executeWithTransaction(eventVo, executionVo, getUserData(_request));
			Collection list = null;

			int currentPage = page;
			int calculatedPage = page;
			boolean retry = false;
			// Repeats while the loaded page is past the total that getTotalPages reports after the
			// load. For example, asking for page 5 when the filtered result fits in 2 pages loads
			// page 5, sees 2, then loads page 2 and stops. The loop also stops once it is on page
			// 1.
			do {
				if (retry) {
					currentPage = calculatedPage;
				}
				list = gotoPage(currentPage, _request);
				calculatedPage = getTotalPages();
				retry = (currentPage > calculatedPage);
			} while (currentPage != 1 && retry);

			// Records the page that was actually loaded, which can be lower than the one asked
			// for.
			pageNum = currentPage;
			return list;
		} catch (DogmaException e) {
			addMessage(e);
		}

		// On failure the caller gets null here, while gotoPage returns an empty list.
		return null;
	}

	/**
	 * Obtiene la información de la query que se desea ejecutar
	 * @param _request
	 * @return
	 */
	public boolean getQueryForMonitor(HttpServletRequest _request) {
		try {
			// The environment is set up again before the query is loaded.
			this.initEnv(_request);
			QueryVo queryVo = new QueryVo();
			queryVo.setEnvId(getEnvId(_request));
			queryVo.setQryId(getParInt(_request, "query"));

			setQueryVo(CoreFacade.getInstance().getQueryFor(10, null, 
					FormBean.generateModalEventSourceHashMap(_request, null), queryVo.getEnvId(), queryVo.getQryId(), getUserData(_request)));
			if (getQueryVo() == null) {
				addMessage("msgQryNotFound");
				return false;
			}
		} catch (DogmaException e) {
			addMessage(e);
			return false;
		}
		return true;
	}

	/**
	 * Indica si la query tiene algún filtro requerido sin valor.
	 * 
	 * @return 
	 */
	public boolean queryHasEmptyRequieredFilters() {
		// Gives false when there are no filters; returns at the first required filter that has no
		// value.
		if (getQueryVo().getFilters() != null && getQueryVo().getFilters().size() > 0) {
			for (QryColumnFilterVo filter : getQueryVo().getFilters()) {
				if (filter.isRequiered() && filter.isEmpty()) {
					return true;
				}
			}
		}
		return false;
	}
	
	/**
     * Se graba la información de los filtros en COOKIES
     * @param _request Request de la acción
     * @param _response Respuesta de la acción
     */
    public void saveCookieFilters(HttpServletRequest _request,HttpServletResponse _response) {
    	saveCookieFilters(_request, _response, getQueryVo());
    }
    
    public void setQueryFilter(HttpServletRequest _request) {
    	setQueryFilter(_request, getQueryVo());
    }
    
    public void executeOnChange(HttpServletRequest _request) {
    	EventVo eventVo = new EventVo();
    	eventVo.setEvtId(EventVo.EVENT_QRY_FILTER_CHANGE);
    	// The filter is looked up by the id in the "filter" parameter and fired through fireEvent,
    	// so it shares the reused ExecutionVo.
    	eventVo.setEvtSource(QueryUtil.getFilterById(getQueryVo(), getParStr(_request, "filter")));
    	try {
			fireEvent(eventVo, getUserData(_request));
		} catch (DogmaException e) {
			addMessage(e);
		}
    }
    
	/**
	 * @return the orderColumn
	 */
	public String getOrderColumn() {
		return orderColumn;
	}

}

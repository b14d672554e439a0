/*
 * Backs a task monitor page built on a query. getQueryForMonitor loads the query, and the filter
 * and cookie helpers inherited from the base bean keep its filters. callGotoPage fires the filter
 * event and then pages results through the core facade, with events run by EventExecutor in a
 * transaction with the current query attached. Unlike the task list bean, it keeps no column
 * layout or work mode and never limits results to the user's own tasks.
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
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class TaskMonitorBean extends GenericQueryExportBean implements EventExecuter {

	/**
	 * Created lazily by fireEvent and reused, with the current query set into it before each
	 * event.
	 */
	ExecutionVo executionVo = null;

	public void fireEvent(EventVo evt, UserData userData) throws DogmaException {
		if (this.executionVo == null)
			this.executionVo = new ExecutionVo();
		this.executionVo.setQueryVo(getQueryVo());
		EventExecutor.getInstance().executeWithTransaction(evt, executionVo, userData);
	}

	/**
	 * clientData is ignored.
	 */
	public void fireEvent(EventVo evt, UserData userData, HashMap clientData) throws DogmaException {
		this.fireEvent(evt, userData);
	}

	public BasicVo getEventData() {
		return null;
	}

	public void setEventData(BasicVo eventData) {
	}

	public Collection gotoPage(int page, HttpServletRequest req) {
		try {
			//SETEAR REGISTROS POR PAGINA

			setQueryHasBeenExecuted(false);

			// Uses the general page size; with a size of 25, page 2 fetches rows 26 to 50.
			rowsPerPage = Parameters.ROWS_PER_PAGE;

			Integer toRow = page * rowsPerPage;
	        Integer fromRow = toRow - rowsPerPage + 1;

			NavigationVo nav = null;
			 
			biz.lanrevik.apia.web.bean.execution.ExecutionBean queryVo= null;
			// The only-my-tasks argument is always false here.
			nav = CoreFacade.getInstance().getQueryExecutionData(queryVo, this.getQueryVo().getFilters(), this.getQueryVo(), fromRow, toRow, this.getUserData(req), false, page, rowsPerPage);			

			totalRecords = nav.getMaxCount();

			fakedPage = false;

			Collection data = nav.getData();

			// Marked executed only after the fetch succeeds; errors give a message and an empty
			// list.
			setQueryHasBeenExecuted(true);

			return data;
		} catch (DogmaException e) {
			addMessage(e);
			return new ArrayList();
		}
	}

	public Collection callGotoPage(int page, HttpServletRequest request) {
		EventVo evt = new EventVo();

		evt.setEvtId(EventVo.EVENT_QRY_FILTER);

		evt.setEvtSource(this.getQueryVo());

		ExecutionVo fvo = new ExecutionVo();
		fvo.setQueryVo(this.getQueryVo());
		try {
			EventExecutor.getInstance().executeWithTransaction(evt, fvo, this.getUserData(request));
			Collection qryExe = null;
			int res = page;
			int loop = page;
			boolean salir = false;
			// Reruns at the last page when the requested page exceeds the page count after
			// filtering, and stops once page 1 has run; errors from the event or from paging give
			// a message and null.
			do {
				if (salir) {
					res = loop;
				}
				qryExe = gotoPage(res, request);
				loop = getTotalPages();
				salir = (res > loop);

			} while ((res != 1 && salir));
			this.pageNum = res;
			return qryExe;
		} catch (DogmaException e) {
			addMessage(e);
			return null;
		}
	}

	public boolean getQueryForMonitor(HttpServletRequest request) {
		try {
			initEnv(request);
			QueryVo queryVo = new QueryVo();
			queryVo.setEnvId(getEnvId(request));
			queryVo.setQryId(getParInt(request, "query"));
			// Uses a different first argument to getQueryFor than the task list bean; a null
			// result is reported as msgQryNotFound.
			setQueryVo(CoreFacade.getInstance().getQueryFor(11, null, FormBean.generateModalEventSourceHashMap(request, null), queryVo.getEnvId(), queryVo.getQryId(), getUserData(request)));
			if (getQueryVo() == null) {
				addMessage("msgQryNotFound");
				return false;
			}
			return true;
		} catch (DogmaException e) {
			addMessage(e);
			return false;
		}
	}

	public boolean queryHasEmptyRequieredFilters() {
		// Returns true as soon as one required filter is empty; a query with no filters never
		// counts as missing one.
		if ((this.getQueryVo().getFilters() != null) && (this.getQueryVo().getFilters().size() > 0)) {
			QryColumnFilterVo qcol = null;
			for (Iterator i = this.getQueryVo().getFilters().iterator(); i.hasNext();) {
				qcol = (QryColumnFilterVo) i.next();
				if (qcol.isRequiered() && qcol.isEmpty()) {
					return true;
				}
			}
		}
		return false;
	}

	public void saveCookieFilters(HttpServletRequest request, HttpServletResponse res) {
		// Both helpers apply the base-class logic to this bean's current query.
		this.saveCookieFilters(request, res, this.getQueryVo());
	}

	public void setQueryFilter(HttpServletRequest request) {
		this.setQueryFilter(request, this.getQueryVo());
	}

	public void executeOnChange(HttpServletRequest req) {
		EventVo evt = new EventVo();

		evt.setEvtId(EventVo.EVENT_QRY_FILTER_CHANGE);

		// Fires a filter-change event whose source is the filter named by the "filter" parameter;
		// errors become messages.
		evt.setEvtSource(QueryUtil.getFilterById(this.getQueryVo(), this.getParStr(req, "filter")));

		try {
			this.fireEvent(evt, this.getUserData(req));
		} catch (DogmaException e) {
			addMessage(e);
		}

	}
}

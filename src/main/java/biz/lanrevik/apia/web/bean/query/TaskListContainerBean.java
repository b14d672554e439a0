/*
 * Wraps two TaskListBean lists, one built with "R" and one with "I", and routes each query
 * operation to one or both of them based on the workingMode request parameter. isReadyMode maps
 * that parameter to true for "R", false for "I" and null for anything else, including absence.
 * Paging, filtering, sorting, listing and column calls run on both lists when the mode is null.
 * doExport, acquire, release, work, changeTaskView and the modal-cookie methods act only for a
 * known mode. Filter-change events take the selected list's query and run it through EventExecutor
 * inside a transaction, using the inherited executionVo.
 */
package biz.lanrevik.apia.web.bean.query;

import biz.lanrevik.apia.xml.ajax.AjaxXml;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;

import com.talvalor.DogmaException;
import com.talvalor.UserData;
import com.talvalor.business.execution.EventExecutor;
import com.talvalor.util.QueryUtil;
import com.talvalor.vo.EventVo;
import com.talvalor.vo.ExecutionVo;
import com.talvalor.vo.QueryVo;

public class TaskListContainerBean extends QueryExecutionBean {


	private static final long serialVersionUID = -135977796847735415L;
	
	public static final String PARAM_WORKING_MODE = "workingMode";
	private TaskListBean readyBean;
	private TaskListBean acquiredBean;
	
	public TaskListContainerBean() {
		acquiredBean = new TaskListBean("I");
		readyBean = new TaskListBean("R");
	}

	@Override
	public boolean loadQuery(HttpServletRequestResponse hsRequest) {
		// Privileges are checked once on the container before either list loads.
		if (!checkPrivileges(hsRequest))
			return false;
		// The non-short-circuit & makes both lists load even when the first fails; the result is
		// true only if both succeed.
		return readyBean.loadQuery(hsRequest) & acquiredBean.loadQuery(hsRequest);
	}
	
	@Override
	public void queryLoaded(HttpServletRequestResponse hsRequest) {
		Boolean readyMode = isReadyMode(hsRequest);
		// The null test must come first, because readyMode == true unboxes the Boolean and would
		// throw NullPointerException on null.
		if (readyMode == null || readyMode == true)
			readyBean.queryLoaded(hsRequest);
		if (readyMode == null || readyMode == false)
			acquiredBean.queryLoaded(hsRequest);
	}
	
	@Override
	public QueryVo getQueryVo() {
		// A query set directly on the container takes precedence; otherwise the ready list's query
		// stands for the container.
		if (queryVo != null)
			return queryVo;
		return readyBean.getQueryVo();
	}

	@Override
	public void getList(HttpServletRequestResponse hsRequest, boolean paging) {
		Boolean readyMode = isReadyMode(hsRequest);
		
		if (readyMode == null || readyMode == true)
			readyBean.getList(hsRequest, paging);
		if (readyMode == null || readyMode == false)
			acquiredBean.getList(hsRequest, paging);
	}

	@Override
	public void export(HttpServletRequestResponse hsRequest) {
		Boolean readyMode = isReadyMode(hsRequest);
		if (readyMode == null || readyMode == true)
			readyBean.export(hsRequest);
		if (readyMode == null || readyMode == false)
			acquiredBean.export(hsRequest);
	}
	
	@Override
	public void setPage(HttpServletRequestResponse hsRequest) {
		Boolean readyMode = isReadyMode(hsRequest);
		if (readyMode == null || readyMode == true)
			readyBean.setPage(hsRequest);
		if (readyMode == null || readyMode == false)
			acquiredBean.setPage(hsRequest);
	}
	
	@Override
	public boolean setFilters(HttpServletRequestResponse hsRequest) {
		Boolean readyMode = isReadyMode(hsRequest);
		boolean ok = false;
		// With an unknown mode both lists run, and the returned flag is the acquired list's result
		// because the second assignment replaces the first.
		if (readyMode == null || readyMode == true)
			ok = readyBean.setFilters(hsRequest);
		if (readyMode == null || readyMode == false)
			ok = acquiredBean.setFilters(hsRequest);
		return ok;
	}
	
	@Override
	public boolean setSort(HttpServletRequestResponse hsRequest) {
		Boolean readyMode = isReadyMode(hsRequest);
		boolean ok = false;
		if (readyMode == null || readyMode == true)
			ok = readyBean.setSort(hsRequest);
		if (readyMode == null || readyMode == false)
			ok = acquiredBean.setSort(hsRequest);
		return ok;
	}
	
	@Override
	public void doExport(HttpServletRequestResponse hsRequest) {
		Boolean readyMode = isReadyMode(hsRequest);
		// Unlike the other delegations, an unknown mode exports nothing here.
		if (readyMode != null && readyMode == true)
			readyBean.doExport(hsRequest);
		if (readyMode != null && readyMode == false)
			acquiredBean.doExport(hsRequest);
	}
	
	@Override
	public boolean updateColumns(HttpServletRequestResponse hsRequest) {
		Boolean readyMode = isReadyMode(hsRequest);
		boolean ok = false;
		if (readyMode == null || readyMode == true)
			ok = readyBean.updateColumns(hsRequest);
		if (readyMode == null || readyMode == false)
			ok = acquiredBean.updateColumns(hsRequest);
		return ok;
	}
	
	@Override
	public boolean getHasColumns() {
		// Without the request the working mode is unknown: both lists must have their columns.
		return readyBean.getHasColumns() && acquiredBean.getHasColumns();
	}
	
	@Override
	public void convertExceptionsToMessages(HttpServletRequestResponse hsRequest) {
		Boolean readyMode = isReadyMode(hsRequest);
		if (readyMode == null || readyMode == true)
			readyBean.convertExceptionsToMessages(hsRequest);
		if (readyMode == null || readyMode == false)
			acquiredBean.convertExceptionsToMessages(hsRequest);
	}
	
	/**
	 * Tristate result: true for "R", false for "I", null for a missing or other value. Callers
	 * branch on all three.
	 */
	public Boolean isReadyMode(HttpServletRequestResponse hsRequest) {
		if ("R".equals(getParameterAsString(hsRequest, PARAM_WORKING_MODE)))
			return true;
		if ("I".equals(getParameterAsString(hsRequest, PARAM_WORKING_MODE)))
			return false;
		// Desconocido
		return null;
	}
	
	/**
	 * Devuelve la instancia del Bean para el modo en curso.
	 */
	public QueryExecutionBean getTaskListBean(HttpServletRequestResponse hsRequest) {
		return getTaskListBean(getParameterAsString(hsRequest, PARAM_WORKING_MODE));
	}
	
	/**
	 * Devuelve la instancia del Bean para el modo indicado.
	 */
	public QueryExecutionBean getTaskListBean(String workingMode) {
		// Any value other than "R" or "I" returns the container itself, so callers always get a
		// non-null bean.
		if ("R".equals(workingMode))
			return this.readyBean;
		if ("I".equals(workingMode))
			return acquiredBean;
		return this;
	}
	
	/**
	 * Normalises the parameter back to "R" or "I", returning null for any other input.
	 */
	public String workingMode(HttpServletRequestResponse hsRequest) {
		Boolean readyMode = isReadyMode(hsRequest);
		if (readyMode != null && readyMode == true)
			return "R";
		if (readyMode != null && readyMode == false)
			return "I";
		return null;
	}
	
	/**
	 * Only the ready list acquires tasks, and only in "R" mode; release below is the mirror for
	 * the acquired list in "I" mode.
	 */
	public void acquire(HttpServletRequestResponse hsRequest) {
		Boolean readyMode = isReadyMode(hsRequest);

		if (readyMode != null && readyMode == true)
			readyBean.acquire(hsRequest);
	}
	
	public void release(HttpServletRequestResponse hsRequest) {
		Boolean readyMode = isReadyMode(hsRequest);

		if (readyMode != null && readyMode == false)
			acquiredBean.release(hsRequest);
	}
	public void changeTaskView(HttpServletRequestResponse hsRequest) {
		String tskQntValue = getParameterAsString(hsRequest, "tskQntValue");
		// An empty or missing tskQntValue is ignored. A non-numeric value makes Integer.valueOf
		// throw NumberFormatException.
		if (tskQntValue!=null && tskQntValue.length()>0) {
			Integer myTaskValue = Integer.valueOf(tskQntValue);
			Boolean readyMode = isReadyMode(hsRequest);
			// Only in "I" mode: 0 switches to only-my-tasks and 1 to all tasks. Any other number
			// changes nothing.
			if (readyMode != null && readyMode == false && myTaskValue==0) {
				acquiredBean.changeOnlyMyTaskValue(hsRequest);
			}else if (readyMode != null && readyMode == false && myTaskValue==1) {
				acquiredBean.changeAllTasksValue(hsRequest);
			}
		}
	}
	
	public void work(HttpServletRequestResponse hsRequest) {
		Boolean readyMode = isReadyMode(hsRequest);

		if (readyMode != null && readyMode == true)
			readyBean.work(hsRequest);
		
		if (readyMode != null && readyMode == false)
			acquiredBean.work(hsRequest);
	}
	
	public void loadModalCookieColumns(HttpServletRequestResponse hsRequest) {
		Boolean readyMode = isReadyMode(hsRequest);
		if (readyMode != null && readyMode == true)
			readyBean.loadModalCookieColumns(hsRequest);
		
		if (readyMode != null && readyMode == false)
			acquiredBean.loadModalCookieColumns(hsRequest);
	}
	
	public AjaxXml setModalCookieColumns(HttpServletRequestResponse hsRequest) {
		Boolean readyMode = isReadyMode(hsRequest);
		
		if (readyMode != null && readyMode == true)
			return readyBean.setModalCookieColumns(hsRequest);
		
		if (readyMode != null && readyMode == false)
			return acquiredBean.setModalCookieColumns(hsRequest);
		
		// With no known mode the client just gets the close-all Ajax response.
		return AjaxXml.getJustCloseAllAjaxXml();
	}

	public TaskListBean getBeanReady() {
		return readyBean;
	}

	public TaskListBean getBeanAcquired() {
		return acquiredBean;
	}
	
	@Override
	public void executeOnChange(HttpServletRequestResponse hsRequest) {
		QueryVo qryVo = null;
		
		Boolean readyMode = isReadyMode(hsRequest);
		// The ready list's query is used both in "R" mode and when the mode is unknown.
		if (readyMode != null && readyMode == false)
			qryVo = acquiredBean.getQueryVo();
		else
			qryVo = readyBean.getQueryVo();
		
		EventVo evtVo = new EventVo();
		evtVo.setEvtId(EventVo.EVENT_QRY_FILTER_CHANGE); 
		// The event source is the filter in that query whose id matches the eventFilter parameter.
		evtVo.setEvtSource(QueryUtil.getFilterById(qryVo, getParameterAsString(hsRequest, "eventFilter")));
		
		try {
			avoidExecuteFirstRefresh = true;
			fireEvent(evtVo, getUserData(hsRequest), qryVo);
		} catch (DogmaException ex) {
			// Execution failures become messages on the bean instead of propagating to the caller.
			this.addMessage(ex);
		}
	}
	
	public void fireEvent(EventVo eventVo, UserData userData, QueryVo qryVo) throws DogmaException
	{
		// executionVo is created once and reused. The next line runs on every call despite its
		// indentation, so each event replaces the query it carries.
		if (executionVo == null) executionVo = new ExecutionVo();
			executionVo.setQueryVo(qryVo);
	    EventExecutor eventExe = EventExecutor.getInstance();
	    eventExe.executeWithTransaction(eventVo, executionVo, userData);
	}
	


}

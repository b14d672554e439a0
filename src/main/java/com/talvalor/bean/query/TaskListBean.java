/*
 * Backs a workflow task list page: it loads a query in ready or in-process mode, pages its results
 * through the core facade, and lets the user acquire or release the selected tasks. Column layout
 * and filter values live in browser cookies. loadShowColumns and init read them.
 * setMustShowColumn, the filter setters and changeOnlyMyTaskValue only change state and raise
 * dirty flags, which setCookieColumns and setCookieFilter later turn into response cookies.
 * getQuery must run first, since it sets workMode and the QueryVo that the cookie names and later
 * calls rely on. Events run through EventExecutor in a transaction with the current query
 * attached.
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
import com.talvalor.business.execution.TasksListService;
import com.talvalor.util.QueryUtil;
import com.talvalor.util.Serializer;
import com.talvalor.vo.EventVo;
import com.talvalor.vo.ExecutionVo;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.QryColumnVo;
import com.talvalor.vo.QueryVo;
import com.talvalor.vo.filter.QryColumnFilterVo;
import com.talvalor.vo.gen.BasicVo;
import com.st.util.StringUtil;
import com.st.util.log.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Bean de assitencia al manejo de tareas para WF
 */
public class TaskListBean extends GenericQueryExportBean implements EventExecuter {

	/**
	 * Mode codes passed to getQuery; any value other than the in-process code is treated as ready
	 * when the query and view suffix are picked.
	 */
	public static final String WORKING_MODE_READY = "R";
	public static final String WORKING_MODE_INPROCESS = "I";

	/**
	 * Column cookie names are this prefix, the query name, "_" and the work mode; the value is the
	 * column entries joined by cookieSeparator.
	 */
	private static String columnCookiePrefix = "qrycol_";
	private static String cookieSeparator = "_";

	private Collection modalShowColumns;
	private String workMode;
	private boolean taskListBean;
	private boolean columnsChanged;
	private boolean showFilterModal;
	private boolean showOnlyMyTask;

	/**
	 * One entry per display position, holding the 1-based index of the column in
	 * getAllShowColumns, negative when the column is hidden; [3,-1,2] shows column 3 first, keeps
	 * column 1 hidden in second place and shows column 2 last.
	 */
	private int mustShowColumns[];

	private String orderColumn;

	/**
	 * Created on the first fireEvent and reused afterwards, with the current query set into it
	 * before each event.
	 */
	ExecutionVo executionVo = null;

	Collection filters = new ArrayList();

	/**
	 * Filter cookie names are this prefix, the work mode, the query id, the environment id and the
	 * user id; the only-my-tasks cookie inserts "Only" after the work mode.
	 */
	private static String userQueryCookiePrefix = "usrqry_";

	/**
	 * Dirty flags read and cleared by setCookieFilter, so filter cookies are written only after
	 * something changed them.
	 */
	private boolean filtersChanged = false;
	private boolean onlyMyTaskChanged = false;

	/** Carga la lista de columnas que deberan mostrarse, leyendo, o NO leyendo la cookie */
	public void loadShowColumns(HttpServletRequest req) {

		// Sized to the query's current column count, so a cookie saved for a different count
		// cannot be applied.
		this.mustShowColumns = new int[this.getQueryVo().getAllShowColumns().size()];

		Cookie[] cookies = req.getCookies();
		String cookieName = columnCookiePrefix + this.getQueryVo().getQryName() + "_" + this.workMode;

		//tomo de la cookie
		String cookieColumnes = null;
		if (cookies != null) {
			for (int i = 0; i < cookies.length; i++) {
				Cookie cookie = cookies[i];
				if (cookie.getName().equals(cookieName)) {
					cookieColumnes = cookie.getValue();
					break;
				}
			}
		}

		if (cookieColumnes != null) {
			String[] sCols = StringUtil.split(cookieColumnes, cookieSeparator, false);
			if (sCols != null && sCols.length > 0) {
				try {
					// The last entry is the query's registration time in milliseconds, and the
					// cookie is used only when both that time and the column count match, so
					// editing the query invalidates saved layouts. Example: three columns and a
					// cookie "3_-1_2_T", with T equal to that time, give [3,-1,2].
					if (this.getQueryVo().getRegDate().getTime() == Long.parseLong(sCols[sCols.length - 1]) && this.mustShowColumns.length == (sCols.length - 1)) //el ultimo es la fecha de actualizacion de la query
						for (int i = 0; i < this.mustShowColumns.length; i++) {
							this.mustShowColumns[i] = Integer.parseInt(sCols[i]);
						}
					else
						cookieColumnes = null;
				} catch (NumberFormatException e) {
					// A bad number may have left the array partly filled, but clearing the value
					// sends it through the default fill below.
					cookieColumnes = null;
				}
			} else
				cookieColumnes = null;
		}

		//por defecto muestro todas las columnas
		if (cookieColumnes == null) {
			// The default layout shows every column in natural order, e.g. [1,2,3] for three
			// columns.
			for (int i = 0; i < this.mustShowColumns.length; i++) {
				this.mustShowColumns[i] = (i + 1);
			}
		}
	}

	public void fireEvent(EventVo evt, UserData userData) throws DogmaException {
		if (this.executionVo == null)
			this.executionVo = new ExecutionVo();
		this.executionVo.setQueryVo(getQueryVo());
		EventExecutor.getInstance().executeWithTransaction(evt, executionVo, userData);
	}

	/**
	 * clientData is not used; the call behaves like the two-argument form.
	 */
	public void fireEvent(EventVo evt, UserData userData, HashMap clientData) throws DogmaException {
		this.fireEvent(evt, userData);
	}

	public BasicVo getEventData() {
		return null;
	}

	public void setEventData(BasicVo eventData) {
	}

	public Collection callGotoPage(int page, HttpServletRequest req) {
		try {
			// Errors from the filter event or from paging become page messages and a null result
			// instead of propagating.
			return this.callGotoPage(page, req, this.getUserData(req));
		} catch (DogmaException e) {
			addMessage(e);
			return null;
		}
	}

	/** Setea Orden de Columna */
	public void setOrderColumn(String orderColumn) {
		this.orderColumn = orderColumn;
		// The column name is also stored on the query as the user sort column, so the next
		// execution sorts by it.
		this.getQueryVo().setUsrQryColSortName(this.orderColumn);
	}

	/** Setea el vector de columnas que deberan mostrarse */
	public void setMustShowColumn(HttpServletRequest req) {

		// orden lists column ids in the order chosen on screen; a request parameter named after an
		// id marks that column as visible.
		String[] orden = req.getParameterValues("orden");
		HashMap lista = new HashMap();

		if (orden != null) {
			for (int i = 0; i < orden.length; i++) {
				// Maps each id to its 1-based screen position, negated when the column is
				// unchecked.
				lista.put(Integer.valueOf(orden[i]), (Object) (Integer.valueOf((i + 1) * (req
				  .getParameter(orden[i]) == null ? -1 : 1))));
			}

			ArrayList fldClls = this.getQueryVo().getAllShowColumns();

			this.mustShowColumns = new int[fldClls.size()];
			QryColumnVo qryAux = null;
			int i = 1;
			for (Iterator iter = fldClls.iterator(); iter.hasNext();) {
				qryAux = (QryColumnVo) iter.next();
				Integer nde = (Integer) (lista.get(qryAux.getQryColId()));
				// Stores the column's own 1-based index at its screen position, keeping the sign.
				// Example: ids 10, 20 and 30, orden [30,10,20], and only 30 and 20 checked give
				// lista {30:1, 10:-2, 20:3} and the array [3,-1,2]. Every column of the query is
				// expected to appear in orden.
				this.mustShowColumns[Math.abs(nde) - 1] = i++ *
				  (nde / Math.abs(nde));
			}
			// Marks the layout so setCookieColumns persists it.
			this.columnsChanged = true;
		}
	}

	/** Setea en el response la cookie con la lista de columnas a mostrar */
	public void setCookieColumns(HttpServletResponse res) {
		if (this.columnsChanged) {
			StringBuffer cookieColumnes = new StringBuffer();
			// Writes the format loadShowColumns reads: each entry followed by "_", then the query
			// registration time, e.g. "3_-1_2_T".
			for (int i = 0; i < this.mustShowColumns.length; i++) {
				cookieColumnes.append(this.mustShowColumns[i]);
				cookieColumnes.append(cookieSeparator);
			}

			//Esto se usa para saber si despues de haber modificado la query, la cooie ya no sirve
			cookieColumnes.append(this.getQueryVo().getRegDate().getTime());

			// Same name that loadShowColumns looks up, so the layout is kept per query name and
			// work mode.
			String cookieName = columnCookiePrefix + this.getQueryVo().getQryName() + "_" + this.workMode;
			Cookie cookie = new Cookie(cookieName, (String) null);
			cookie.setValue(cookieColumnes.toString());
			cookie.setPath(Parameters.WEB_ROOT_PATH);
			cookie.setMaxAge(9999999);
			res.addCookie(cookie);

			// Cleared so that repeated calls write the cookie only once per change.
			this.columnsChanged = false;
		}
	}

	/** Obtiene la query requerida */
	public boolean getQuery(HttpServletRequest request, String workingMode) {
		try {
			initEnv(request);
			// workMode must be set before loadShowColumns runs, because its cookie name includes
			// the mode.
			setWorkMode(workingMode);
			setTaskListBean(true);
			// This QueryVo only carries the environment and query ids into the lookup; it is then
			// replaced by the one the facade returns.
			QueryVo queryVo = new QueryVo();

			queryVo.setEnvId(getEnvId(request));
			queryVo.setQryId(getParInt(request, "query"));

			// The first argument to getQueryFor differs between in-process and ready mode.
			if (workingMode.equals(TaskListBean.WORKING_MODE_INPROCESS))
				setQueryVo(CoreFacade.getInstance().getQueryFor(6, null, FormBean.generateModalEventSourceHashMap(request, null), queryVo.getEnvId(), queryVo.getQryId(), getUserData(request)));
			else
				setQueryVo(CoreFacade.getInstance().getQueryFor(5, null, FormBean.generateModalEventSourceHashMap(request, null), queryVo.getEnvId(), queryVo.getQryId(), getUserData(request)));

			queryVo = getQueryVo();

			if (queryVo == null) {
				addMessage("msgQryNotFound");
				return false;
			} else {
				// Drops the text after the last "_" and appends the suffix for the mode, so
				// "TASKS_READY" becomes "TASKS_ACQUIRED" in in-process mode.
				String viewName = queryVo.getQryViewName().substring(0, queryVo.getQryViewName().lastIndexOf("_")); // Aca me saco el _READY o ACQUIRED
				if (workingMode.equals(TaskListBean.WORKING_MODE_INPROCESS))
					viewName = viewName + "_ACQUIRED";
				else
					viewName = viewName + "_READY";
				queryVo.setQryViewName(viewName);
			}

			// Cargo las columnas que se deben de mostrar en la query
			this.loadShowColumns(request);

			modalShowColumns = CoreFacade.getInstance().getQueryExecutionModalShowColumn(queryVo.getDbConId(), queryVo, getUserData(request));
			return true;
		} catch (DogmaException e) {
			addMessage(e);
			return false;
		}
	}

	/**
	 * Adquiere las tareas seleccionadas por el usuario.
	 */
	public boolean acquire(HttpServletRequest request, boolean close) {
		try {
			// proInstId and proEleInstId are parallel arrays: the entries at one index together
			// identify one task.
			String[] procInstIds = request.getParameterValues("proInstId");
			String[] proceInstEltId = request.getParameterValues("proEleInstId");
			// Tasks are acquired one at a time; a DogmaException stops the loop and returns false,
			// and acquisitions already made are not undone here.
			for (int i = 0; i < procInstIds.length; i++) {
				TasksListService.getInstance().acquireTask(getEnvId(request), Integer.valueOf(procInstIds[i]), Integer.valueOf(proceInstEltId[i]), getUserData(request));
			}

			// The operation is marked complete only when close is set and every acquisition
			// succeeded.
			if (close) {
				this.setOperationComplete();
			}
		} catch (DogmaException e) {
			addMessage(e);
			return false;
		}
		return true;
	}

	/**
	 * Libera las tareas seleccionadas por el usuario.
	 */
	public boolean release(HttpServletRequest request) {
		try {
			String[] procInstIds = request.getParameterValues("proInstId");
			String[] proceInstEltId = request.getParameterValues("proEleInstId");
			for (int i = 0; i < procInstIds.length; i++) {
				TasksListService.getInstance().releaseTask(getEnvId(request), Integer.valueOf(procInstIds[i]), Integer.valueOf(proceInstEltId[i]),this.getUserData(request));
			}

			// Unlike acquire, release marks the operation complete whenever all tasks were
			// released.
			this.setOperationComplete();
		} catch (DogmaException e) {
			addMessage(e);
			return false;
		}
		return true;
	}

	/** Setea en la query el filtro que viene en el request */
	public void setFilter(HttpServletRequest req) {
		this.setQueryFilter(req, this.getQueryVo());
		// Raising the flag makes the next setCookieFilter save the new filter values.
		this.filtersChanged = true;
	}

	/** Setea en la query los filtro que vienen en el request */
	public void setFilterByReq(HttpServletRequest req) {
		this.setQueryFilterByReq(req, this.getQueryVo());
		this.filtersChanged = true;
	}

	public void removeFilter(HttpServletRequest req) {
		String filtId = req.getParameter("filterId");
		if (this.getQueryVo().getFilters() != null) {
			for (Iterator iter = this.getQueryVo().getFilters().iterator(); iter.hasNext();) {
				QryColumnFilterVo filt = (QryColumnFilterVo) iter.next();
				// The values are cleared rather than the filter removed, so it stays on the query;
				// the dirty flag is set even when no id matched.
				if (filt.getFilterId().equals(filtId)) {
					filt.setValues(new ArrayList());
				}
			}
		}
		this.filtersChanged = true;
	}

	public void removeAllFilters(HttpServletRequest req) {
		req.getParameter("filterId");
		if (this.getQueryVo().getFilters() != null) {
			for (Iterator iter = this.getQueryVo().getFilters().iterator(); iter.hasNext();) {
				QryColumnFilterVo filt = (QryColumnFilterVo) iter.next();
				// Only plain visible filters are cleared; hidden filters and filters with a
				// function other than FUNCTION_NONE keep their values.
				if ((QryColumnVo.FUNCTION_NONE == filt.getFunction()) && !filt.isHidden())
					filt.setValues(new ArrayList());
			}
		}
		this.filtersChanged = true;
	}

	/** Setea los filtros que vengan por cookie, si son distintos de nulo */
	public void init(HttpServletRequest req, String workingMode) {
		Cookie[] cookies = req.getCookies();

		// Only-my-tasks defaults to on when the parameter allows it and the mode is not ready;
		// this reads the workMode field set by getQuery, not the workingMode argument.
		this.showOnlyMyTask = Parameters.SHOW_MY_TASKS && (this.workMode == null || !TaskListBean.WORKING_MODE_READY.equals(this.workMode));

		// Cookies are skipped when preFilter is "true", and the request values are applied
		// instead.
		if ((cookies != null) && !"true".equals(req.getParameter("preFilter"))) {

			Integer envId = getEnvId(req);
			// These names must match the ones written by setCookieFilter.
			String cookieName = userQueryCookiePrefix + this.workMode + this.getQueryVo().getQryId() + envId.toString() + this.getUserIdForCookie(req);
			String cookieNameOnly = userQueryCookiePrefix + this.workMode + "Only" + this.getQueryVo().getQryId() + envId.toString() + this.getUserIdForCookie(req);

			for (int i = 0; i < cookies.length; i++) {
				Cookie cookie = cookies[i];
				if (cookie.getName().equals(cookieName)) {
					try {
						String[] filters = StringUtil.split(URLDecoder.decode(cookie.getValue(), Parameters.APP_ENCODING), "||");

						int onlyNotHidden = 0;
						// Cookie entries are "value~type" pairs matched by position to visible
						// filters only. Example: filters F1, hidden H and F2 with the value
						// "a~1||b~2" give F1 value a and type 1, and F2 value b and type 2. Extra
						// entries are ignored, and missing ones leave the remaining filters
						// untouched.
						for (Iterator iter = this.getQueryVo().getFilters().iterator(); iter.hasNext();) {
							QryColumnFilterVo element = (QryColumnFilterVo) iter.next();
							if (!element.isHidden()) //por las dudas si me mandó un filtro hidden, lo saltea sin romper el miniparser
							{
								if (filters != null) {
									if (filters.length > onlyNotHidden) {
										String[] finfo = StringUtil.split(filters[onlyNotHidden], "~");
										// Values were written with Serializer.OToS in
										// setCookieFilter; the type part is optional and is
										// skipped when empty.
										element.setValue(Serializer.SToO(finfo[0]));
										if (finfo.length >= 2) {
											if ((finfo[1] != null) && (finfo[1].length() > 0)) {
												element.setFilterType(Integer.valueOf(finfo[1]));
											}
										}
									}
								}
								onlyNotHidden++;
							}
						}
					} catch (UnsupportedEncodingException e) {
						Log.error(StringUtil.toString(e));
					}
				} else if (cookie.getName().equals(cookieNameOnly)) {
					this.showOnlyMyTask = "true".equals(cookie.getValue());
				}
			}
		} else if ("true".equals(req.getParameter("preFilter"))) {

			// hidColName and hidValue are parallel arrays; each name is matched against visible
			// filters by column name, and the raw string value is set without deserializing.
			for (int i = 0; i < req.getParameterValues("hidColName").length; i++) {
				for (Iterator iterator = this.getQueryVo().getFilters().iterator(); iterator.hasNext();) {
					QryColumnFilterVo qf = (QryColumnFilterVo) iterator.next();
					if (!qf.isHidden() && qf.getFilterColumnName().equals(req.getParameterValues("hidColName")[i])) {

						if (req.getParameterValues("hidValue")[i] != null)
							qf.setValue(req.getParameterValues("hidValue")[i]);

					}
				}
			}
		} else {
			// With no cookies and no pre-filter, only the filters field is reset; the query's own
			// filters keep their values.
			this.filters = new ArrayList();
		}
	}

	/** Guarda los filtros en una cookie */
	public void setCookieFilter(HttpServletResponse res, HttpServletRequest req) {

		Integer envId = getEnvId(req);

		if (this.filtersChanged) {
			// This early return also skips the only-my-tasks cookie below and leaves
			// filtersChanged set.
			if (Parameters.FORGET_QUERY_COOKIE_FILTERS || this.getQueryVo().getFlagValue(18))
				return;

			if (this.filters == null)
				this.filters = new ArrayList();
			Cookie cookie = new Cookie(userQueryCookiePrefix + this.workMode + this.getQueryVo().getQryId() + envId.toString() + this.getUserIdForCookie(req), (String) null);
			String filterString = "";
			try {
				// Writes the format init parses: for each visible filter the serialized value,
				// "~", the filter type and "||", all URL-encoded with the application encoding.
				for (Iterator iter = this.getQueryVo().getFilters().iterator(); iter.hasNext();) {
					QryColumnFilterVo element = (QryColumnFilterVo) iter.next();
					if (!element.isHidden())
						filterString += Serializer.OToS(element.getValue()) + "~" + element.getFilterType() + "||";
				}
				cookie.setValue(URLEncoder.encode(filterString, Parameters.APP_ENCODING));
			} catch (UnsupportedEncodingException e) {
				Log.error(StringUtil.toString(e));
			}

			cookie.setPath(Parameters.ROOT_PATH);
			cookie.setMaxAge(9999999);
			res.addCookie(cookie);

			this.filtersChanged = false;
		}
		// Written under its own flag, so toggling only-my-tasks saves it even when the filters did
		// not change.
		if (this.onlyMyTaskChanged) {
			Cookie cookie = new Cookie(userQueryCookiePrefix + this.workMode + "Only" + this.getQueryVo().getQryId() + envId.toString() + this.getUserIdForCookie(req), (String) null);
			cookie.setValue(this.showOnlyMyTask ? "true" : "false");

			cookie.setPath(Parameters.ROOT_PATH);
			cookie.setMaxAge(9999999);
			res.addCookie(cookie);

			this.onlyMyTaskChanged = false;
		}
	}

	/** Actualiza los filtro y guarda en la cookie *
	 */
	public void updateCookieFilter(HttpServletResponse res, HttpServletRequest req) {
		this.setCookieFilter(res, req);
	}

	/**
	 * Ejecuta la query para obtener los datos de la pagina pedida. 
	 * Usa paginacion en BD
	 */
	public Collection gotoPage(int page, HttpServletRequest req) {
		try {
			//SETEAR REGISTROS POR PAGINA

			setQueryHasBeenExecuted(false);

			// Example: page 3 with 20 rows per page gives rows 41 to 60.
			rowsPerPage = Parameters.ROWS_PER_PAGE_TSK_LIST;

			Integer toRow = page * rowsPerPage;
	        Integer fromRow = toRow - rowsPerPage + 1;

			NavigationVo nav = null;

			biz.lanrevik.apia.web.bean.execution.ExecutionBean queryVo= null;
			// Only-my-tasks is applied only outside ready mode, whatever showOnlyMyTask holds.
			nav = CoreFacade.getInstance().getQueryExecutionData(queryVo,this.getQueryVo().getFilters(), this.getQueryVo(), fromRow, toRow, this.getUserData(req), (this.showOnlyMyTask && (this.workMode == null || !TaskListBean.WORKING_MODE_READY.equals(this.workMode))), page, rowsPerPage);

			totalRecords = nav.getMaxCount();		
			
			fakedPage = false;

			Collection data = nav.getData();

			// Set only after a successful fetch, so a failure leaves the query marked as not
			// executed.
			setQueryHasBeenExecuted(true);

			return data;
		} catch (DogmaException e) {
			addMessage(e);

			// Errors become messages and an empty page, never null.
			return new ArrayList();
		}

	}

	public Collection callGotoPage(int page, HttpServletRequest request, UserData userData) throws DogmaException {
		EventVo evt = new EventVo();

		// The filter event runs in its own transaction before any paging, with a fresh ExecutionVo
		// instead of the shared one.
		evt.setEvtId(EventVo.EVENT_QRY_FILTER);

		evt.setEvtSource(this.getQueryVo());

		ExecutionVo fvo = new ExecutionVo();
		fvo.setQueryVo(this.getQueryVo());
		EventExecutor.getInstance().executeWithTransaction(evt, fvo, userData);
		Collection qryExe = null;
		int res = page;
		int loop = page;
		boolean salir = false;
		// If the requested page is beyond the page count after filtering, the query is rerun at
		// the last page. Example: asking for page 5 when there are 3 pages runs page 5, sees 5 >
		// 3, reruns page 3 and stops, so pageNum becomes 3. The loop also stops once page 1 has
		// run.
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

	}

	public void executeOnChange(HttpServletRequest req) {
		EventVo evt = new EventVo();

		evt.setEvtId(EventVo.EVENT_QRY_FILTER_CHANGE);

		// The event source is the filter whose id comes in the "filter" parameter.
		evt.setEvtSource(QueryUtil.getFilterById(this.getQueryVo(), this.getParStr(req, "filter")));

		try {
			this.fireEvent(evt, this.getUserData(req));
		} catch (DogmaException e) {
			addMessage(e);
		}

	}

	public int[] getMustShowColumns(int colNums) {
		// Only grows the array: missing trailing positions get their default index, so [2,-1] with
		// colNums 4 becomes [2,-1,3,4] and is kept; a longer array is returned as it is.
		if (this.mustShowColumns.length != colNums && this.mustShowColumns.length < colNums) {
			int[] aux = new int[colNums];
			for (int i = 0; i < this.mustShowColumns.length; i++) {
				aux[i] = this.mustShowColumns[i];
			}
			for (int i = this.mustShowColumns.length; i < aux.length; i++) {
				aux[i] = i + 1;
			}
			this.mustShowColumns = aux;
		}
		return this.mustShowColumns;
	}

	public void changeOnlyMyTaskValue(HttpServletRequest req) {
		// Toggles the value and flags the change so that setCookieFilter writes the only-my-tasks
		// cookie.
		this.showOnlyMyTask = !this.showOnlyMyTask;
		this.onlyMyTaskChanged = true;
	}

	/** Devuelve las columnas que se desean mostrar en la modal de ejecucion */
	public Collection getModalShowColumns() {
		return this.modalShowColumns;
	}

	/** Obtiene el workingMode */
	public String getWorkMode() {
		return this.workMode;
	}

	/** Setea el workingMode */
	public void setWorkMode(String workingMode) {
		this.workMode = workingMode;
	}

	/** Obtiene si el bean esta asociado al tasklist */
	public boolean isTaskListBean() {
		return this.taskListBean;
	}

	/** Setea si el bean esta asociado al tasklist */
	public void setTaskListBean(boolean taskListBean) {
		this.taskListBean = taskListBean;
	}

	/** Obtiene el campo por el cual se ordena */
	public String getOrderColumn() {
		return this.orderColumn;
	}

	/** Obtiene si debe mostarse el modal de filtros */
	public boolean isShowFilterModal() {
		return this.showFilterModal;
	}

	/** Setea si debe mostrarse el modal de filtros */
	public void setShowFilterModal(boolean showFilterModal) {
		this.showFilterModal = showFilterModal;
	}

	/** Devuelve si se muestran solo las tareas del usuario */
	public boolean isShowOnlyMyTask() {
		return this.showOnlyMyTask;
	}

}

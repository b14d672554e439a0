/*
 * Backs a task list screen built on a query, in ready mode ("R") or in-process mode ("I").
 * loadQuery fetches the query for the mode, renames its view and restores cookie filters. gotoPage
 * then fetches one page of rows, optionally limited to the user's own tasks. acquire, release and
 * work act on rows picked by their position in the current page, and work returns them as XML for
 * the client. A per-user cookie holds the order and visibility of the columns: determinateColumns
 * reads it, and setModalCookieColumns rewrites it. Both reorder columnsToShow from the unfiltered
 * list saved in defaultColumnsToShow.
 */
package biz.lanrevik.apia.web.bean.query;

import biz.lanrevik.apia.xml.Xml;
import biz.lanrevik.apia.xml.ajax.AjaxElementFactory;
import biz.lanrevik.apia.xml.ajax.AjaxForm;
import biz.lanrevik.apia.xml.ajax.AjaxFunction;
import biz.lanrevik.apia.xml.ajax.AjaxLoad;
import biz.lanrevik.apia.xml.ajax.AjaxRow;
import biz.lanrevik.apia.xml.ajax.AjaxXml;
import biz.lanrevik.sdk.util.BooleanUtils;
import biz.lanrevik.sdk.util.CollectionUtil;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;
import biz.lanrevik.sdk.util.StringUtil;

import com.tortezo.core.CoreFacade;
import com.talvalor.Configuration;
import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.bean.execution.FormBean;
import com.talvalor.business.execution.TasksListService;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.QryColumnVo;
import com.talvalor.vo.QryRowShowVo;
import com.talvalor.vo.QueryVo;
import com.st.util.log.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletResponse;

public class TaskListBean extends QueryExecutionBean {

	private static final long serialVersionUID = 5156654721050806995L;

	/**
	 * buildCookieName fills each angle-bracket placeholder, so each environment, query, mode and
	 * login gets its own column cookie.
	 */
	private static String cookieNameTemplate = "qrycol_<ENV_ID>_<QRY_ID>_<WORKING_MODE>_<USER_LOGIN>";

	/**
	 * The cookie value is the query's registration time in milliseconds followed by one
	 * "^name#shown" entry per column, for example "1000^A#true^B#false".
	 */
	private static String fieldSeparator = "#";
	private static String columnSeparator = "^";

	// Celdas del xml
	private static String columnsTag = "columns";
	private static String columnTag = "column";
	private static String attrColName = "colName";
	private static String attrLabel = "label";
	private static String attrShow = "show";

	private static String reloadListFunction = "reloadList";

	public static final String WORKING_MODE_READY = "R";
	public static final String WORKING_MODE_INPROCESS = "I";

	private String workingMode;

	private boolean showOnlyMyTasks;

	/**
	 * Set by changeOnlyMyTaskValue and cleared once saveCookieFilters has written the only-mine
	 * cookie, so the cookie is sent once for each toggle.
	 */
	private boolean onlyMyTasksCookiePending = false;

	/**
	 * columnsByName and taskColumns hold the same TaskColumn instances. The list keeps the user's
	 * order and the map gives lookup by name.
	 */
	private HashMap<String, TaskColumn> columnsByName;
	private ArrayList<TaskColumn> taskColumns;
	/**
	 * The columnsToShow list as it was before applyColumnOrder filtered and reordered it.
	 * setModalCookieColumns and getNewOrderDataColumnsToShow start from this list.
	 */
	private ArrayList<ColumnToShow> defaultColumnsToShow;

	private static final String tasksTag = "tasks";
	private static final String taskTag = "task";
	private static final String attrTitle = "title";
	private static final String attrProInstId = "proInstId";
	private static final String attrProEleInstId = "proEleInstId";

	public TaskListBean(String workingMode) {
		useNativePaged = true;
		this.workingMode = workingMode;
	}

	/**
	 * Each "id" value is a row index in the current page. It is shifted by one when the query has
	 * an increment row, so id 0 reads element 1. A DogmaException for one task is passed to
	 * processException and the loop goes on with the next id.
	 */
	private void acquireOrReleaseTasks(HttpServletRequestResponse reqres, boolean release) {
		Integer[] ids = getParameterAsArrayInt(reqres, "id");
		if (ids != null) {
			Collection<QryRowShowVo> collection = queryVo.getPagedData();
			UserData userData = getUserData(reqres);
			Integer envId = userData.getEnvironmentId();
			int adjust = 0;
			if (queryVo.getHasIncrement())
				adjust = 1;

			for (Integer position : ids) {
				QryRowShowVo row = CollectionUtil.getAt(collection, position + adjust);
				Object proInstIdObj = CollectionUtil.getAt(row.getColumnas(), posProInstId);
				Object proEleInstIdObj = CollectionUtil.getAt(row.getColumnas(), posProEleInstId);
				Integer proInstId = convertRowValueToInteger(proInstIdObj);
				Integer proEleInstId = convertRowValueToInteger(proEleInstIdObj);
				try {
					if (release)
						TasksListService.getInstance().releaseTask(envId, proInstId, proEleInstId, userData);
					else
						TasksListService.getInstance().acquireTask(envId, proInstId, proEleInstId, userData);
				} catch (DogmaException de) {
					processException(reqres, de);
				}
			}
		}
	}

	/**
	 * Returns the decimal String.hashCode of the filled template, which may be negative, so the
	 * login never appears in the cookie name as written.
	 */
	private String buildCookieName(Integer envId, Integer qryId, String workingMode, String userLogin) {
		String cookieName = StringUtil.replace(cookieNameTemplate, "<ENV_ID>", String.valueOf(envId));
		cookieName = StringUtil.replace(cookieName, "<QRY_ID>", String.valueOf(qryId));
		cookieName = StringUtil.replace(cookieName, "<WORKING_MODE>", workingMode);
		cookieName = StringUtil.replace(cookieName, "<USER_LOGIN>", userLogin);
		return String.valueOf(cookieName.hashCode());
	}

	/**
	 * Rebuilds columnsByName and taskColumns. The cookie is used only when its first token equals
	 * the query's current registration time; otherwise columns are seeded, all shown, and the
	 * cookie is rewritten. Labels are added afterwards because the cookie stores no labels.
	 */
	private void loadColumnSelection(HttpServletRequestResponse reqres) {
		UserData userData = getUserData(reqres);

		columnsByName = new HashMap<String, TaskColumn>();
		taskColumns = new ArrayList<TaskColumn>();

		Cookie[] cookies = reqres.getRequest().getCookies();
		String cookieName = buildCookieName(userData.getEnvironmentId(), queryVo.getQryId(), this.workingMode,
				userData.getUserId());

		String cookieValue = null;
		if (cookies != null) {
			for (int i = 0; i < cookies.length; i++) {
				Cookie c = cookies[i];
				if (c.getName().equals(cookieName)) {
					try {
						cookieValue = URLDecoder.decode(c.getValue(), Parameters.APP_ENCODING);
					} catch (UnsupportedEncodingException uee) {
						Log.error(StringUtil.toString(uee));
						cookieValue = null;
					}
					break;
				}
			}
		}

		if (cookieValue != null) {
			// Comprobar que no hay nuevas columnas en la consulta
			String[] valuesInCookie = StringUtil.split(cookieValue, columnSeparator, false);
			if (valuesInCookie != null && valuesInCookie.length > 0) {
				// If the query's registration time has changed since the cookie was written, the
				// stored selection is dropped, so a changed query starts again from its defaults.
				if (queryVo.getRegDate().getTime() == Long.valueOf(valuesInCookie[0]).longValue()) {
					for (int i = 1; i < valuesInCookie.length; i++) {
						String[] values = StringUtil.split(valuesInCookie[i], fieldSeparator);
						String collName = values[0];
						// Each entry is read as "name#shown". BooleanUtils decides whether the
						// second field means shown.
						boolean show = BooleanUtils.isTrue(values[1]);
						TaskColumn tc = new TaskColumn(collName, show);
						columnsByName.put(collName, tc);
						taskColumns.add(tc);
					}
				} else {
					cookieValue = null;
				}
			} else {
				cookieValue = null;
			}
		}

		if (cookieValue == null) {
			// Inicializar columnas
			columnsByName = new HashMap<String, TaskColumn>();
			taskColumns = new ArrayList<TaskColumn>();
			// Non-hidden query columns come first. columnsToShow is used only when the query
			// defines no show columns.
			if (CollectionUtil.notEmpty(queryVo.getShowColumns())) {
				for (QryColumnVo qcv : queryVo.getShowColumns()) {
					if (!qcv.getFlagValue(QryColumnVo.FLAG_IS_HIDDEN)) {
						String columName = qcv.getQryColName();
						TaskColumn tc = new TaskColumn(columName, true);
						columnsByName.put(columName, tc);
						taskColumns.add(tc);
					}
				}
			} else if (CollectionUtil.notEmpty(this.columnsToShow)) {
				for (ColumnToShow cts : this.columnsToShow) {
					String columName = cts.getColName();
					TaskColumn tc = new TaskColumn(columName, true);
					columnsByName.put(columName, tc);
					taskColumns.add(tc);
				}
			}
			// Writing the seeded selection here means a later request finds a cookie whose time
			// matches.
			saveColumnSelectionCookie(reqres);
		}

		// Labels
		if (CollectionUtil.notEmpty(queryVo.getShowColumns())) {
			for (QryColumnVo qcv : queryVo.getShowColumns()) {
				if (this.columnsByName.containsKey(qcv.getQryColName()))
					this.columnsByName.get(qcv.getQryColName()).setLabel(qcv.getQryColHeadName());
			}
		} else if (CollectionUtil.notEmpty(this.columnsToShow)) {
			for (ColumnToShow cts : this.columnsToShow) {
				if (this.columnsByName.containsKey(cts.getColName()))
					this.columnsByName.get(cts.getColName()).setLabel(cts.getColText());
			}
		}

	}

	/**
	 * Serializes taskColumns in list order, URL-encodes the value with the application encoding,
	 * and keeps it for 9999999 seconds, about 115 days. If encoding fails, only a log entry is
	 * written and no cookie is added.
	 */
	private void saveColumnSelectionCookie(HttpServletRequestResponse reqres) {
		UserData userData = getUserData(reqres);
		StringBuilder builder = new StringBuilder();
		builder.append(queryVo.getRegDate().getTime());
		if (CollectionUtil.notEmpty(taskColumns)) {
			for (TaskColumn tc : taskColumns) {
				builder.append(columnSeparator);
				builder.append(tc.getColumnName());
				builder.append(fieldSeparator);
				builder.append(tc.isShown());
			}
		}

		String cookieName = buildCookieName(userData.getEnvironmentId(), queryVo.getQryId(), this.workingMode,
				userData.getUserId());
		Cookie c = new Cookie(cookieName, null);
		try {
			c.setValue(URLEncoder.encode(builder.toString(), Parameters.APP_ENCODING));
			c.setPath(Parameters.WEB_ROOT_PATH);
			c.setMaxAge(9999999);
			if (Configuration.SSL) {
				c.setSecure(true);
			}
			reqres.addCookie(c);
		} catch (UnsupportedEncodingException uee) {
			Log.error(StringUtil.toString(uee));
		}
	}

	/**
	 * Keeps the columnsToShow entries the user has not hidden; names missing from the map count as
	 * shown. They are ordered as in taskColumns, with the remainder appended in their original
	 * order. Example: columnsToShow [A,B,C,D] with taskColumns [C#true, A#true, B#false] gives [C,
	 * A, D].
	 */
	private void applyColumnOrder() {

		if (this.columnsByName == null)
			this.columnsByName = new HashMap<String, TaskColumn>();

		if (this.taskColumns == null)
			this.taskColumns = new ArrayList<TaskColumn>();

		// Saved before columnsToShow is replaced, so a later selection can bring back a column
		// hidden now.
		this.defaultColumnsToShow = this.columnsToShow;

		Collection<ColumnToShow> ctsCol = new ArrayList<ColumnToShow>();
		if (CollectionUtil.notEmpty(columnsToShow)) {
			for (ColumnToShow cts : this.columnsToShow) {
				String colName = cts.getColName();
				boolean show = true; // por defecto
				if (this.columnsByName.containsKey(colName)) {
					TaskColumn tc = this.columnsByName.get(colName);
					show = tc.isShown();
				}
				if (show)
					ctsCol.add(cts);
			}
		}

		ArrayList<ColumnToShow> ctsList = new ArrayList<ColumnToShow>();
		if (CollectionUtil.notEmpty(this.taskColumns)) {
			for (TaskColumn tc : taskColumns) {
				String colName = tc.getColumnName();
				ColumnToShow ctsFound = null;
				for (ColumnToShow cts : ctsCol) {
					if (cts.getColName().equals(colName)) {
						ctsFound = cts;
						break;
					}
				}
				if (ctsFound != null) {
					ctsList.add(ctsFound);
					// Removing the match here means the leftovers in ctsCol are exactly the
					// columns taskColumns does not mention.
					ctsCol.remove(ctsFound);
				}
			}
		}

		if (CollectionUtil.notEmpty(ctsCol)) {
			ctsList.addAll(ctsCol);
		}

		this.columnsToShow = ctsList;
	}

	@Override
	public boolean loadQuery(HttpServletRequestResponse reqres) {
		UserData userData = getUserData(reqres);
		Integer environmentId = userData.getEnvironmentId();
		Integer queryId = getParameterAsInteger(reqres, "query");

		try {
			// Cleared first, so a failure in the facade call leaves null and the method returns
			// false.
			this.queryVo = null;

			boolean isInProcess = WORKING_MODE_INPROCESS.equals(this.workingMode);

			int evtOrigin = isInProcess ? 6 : 5;

			// Obtener queryVO.
			this.queryVo = CoreFacade.getInstance().getQueryFor(evtOrigin, getExecutionBean(reqres),
					FormBean.generateModalEventSourceHashMap(reqres.getRequest(), null),
					environmentId, queryId, userData);

			if (this.queryVo == null) {
				addMessage("msgQryNotFound");
				return false;
			}

			// Si ha fijado sólo las mías, forzar esto
			this.showOnlyMyTasks = this.queryVo.getButtonValue(22)
					|| (Parameters.SHOW_MY_TASKS && isInProcess); // Si viene a TRUE de la configuración.

			// Cambiar nombre de la query en función del modo de trabajo.
			// Solo
			// cogemos el nombre en sí, sin sufijos.
			String originalQueryName = this.queryVo.getQryViewName().substring(0,
					this.queryVo.getQryViewName().lastIndexOf("_"));
			// The view name must contain an underscore: the part from the last one on is replaced
			// by the mode suffix. For example, "TASKS_X" becomes "TASKS_ACQUIRED" in mode "I" and
			// "TASKS_READY" otherwise.
			String finalQueryName = originalQueryName + (this.workingMode.equals("I") ? "_ACQUIRED" : "_READY");
			this.queryVo.setQryViewName(finalQueryName);

			// Stored filters are restored unless the global setting or flag 18 of the query turns
			// them off. saveCookieFilters checks the same condition.
			if (!Parameters.FORGET_TASK_LIST_COOKIE_FILTERS && !this.queryVo.getFlagValue(18))
				loadCookieFilters(reqres, isInProcess ? WORKING_MODE_INPROCESS
						: WORKING_MODE_READY, this.queryVo);

			rowsPerPage = Parameters.ROWS_PER_PAGE_TSK_LIST;
		} catch (DogmaException e) {
			processException(reqres, e);
		}
		return (this.queryVo != null);
	}

	@Override
	public boolean gotoPage(Integer pageNumber, HttpServletRequestResponse reqres, boolean incPage) {
		if (pageNumber == null) {
			pageNumber = 1;
		}
		if (rowsPerPage == null) {
			rowsPerPage = Parameters.ROWS_PER_PAGE_TSK_LIST;
		}

		validateQuery();

		// Skips exactly one execution and clears the flag, so the next call runs the query.
		if (avoidExecuteFirstRefresh) {
			avoidExecuteFirstRefresh = false;
			return true;
		}

		UserData userData = getUserData(reqres);

		try {
			if (this.queryVo != null) {

				// Old data is cleared first, so a request that stops for missing filters shows no
				// stale rows.
				this.queryVo.setData(null);

				Collection<ColumnToFilter> filtersRequiredNotSet = getFiltersRequiredNotSet();

				if (CollectionUtil.isEmpty(filtersRequiredNotSet)) {
					// Datos de paginación
					Collection<NavigationButton> navButtons = null;
					Integer hastaPage = pageNumber * rowsPerPage;
					Integer desdePage = hastaPage - rowsPerPage + 1;
					NavigationVo navVo = CoreFacade.getInstance().getQueryExecutionData(getExecutionBean(reqres),
							this.queryVo.getFilters(), this.queryVo, desdePage, hastaPage, userData,
							// En las tareas listas nunca aplicar.
							this.showOnlyMyTasks && (this.workingMode == null || !WORKING_MODE_READY.equals(this.workingMode)),
							pageNumber, rowsPerPage);
					totalRecords = navVo.getMaxCount();
					this.queryVo.setData((Collection<QryRowShowVo>) navVo.getData());

					queryHasBeenExecuted = true;
				} else {
					// filtro requerido sin valor.
					String faltantes = "";
					Iterator<ColumnToFilter> iterator = filtersRequiredNotSet.iterator();
					while (iterator.hasNext()) {
						faltantes += iterator.next().getName();
						if (iterator.hasNext())
							faltantes += ", ";
					}
					Collection<String> params = new ArrayList<String>();
					params.add(faltantes);
					addMessage("msgQryFilterRequiredList", params);
				}
			} else {
				addMessage("msgQryNotFound");
				queryHasBeenExecuted = false;
			}
		} catch (DogmaException e) {
			processException(reqres, e);
			queryHasBeenExecuted = false;
		}
		return queryHasBeenExecuted;
	}

	/**
	 * True when there are no filters or every required filter has a value.
	 */
	private boolean allRequiredFiltersSet() {
		if (CollectionUtil.isEmpty(this.columnsToFilter))
			return true;
		for (ColumnToFilter ctf : this.columnsToFilter) {
			if (ctf.isRequired() && !ctf.hasValue()) {
				return false;
			}
		}
		return true;
	}

	@Override
	protected void saveCookieFilters(HttpServletRequestResponse reqres, String workingMode, HttpServletResponse response,
			QueryVo queryVo, boolean ignoreExportFormat) {
		// Fills a blank mode from the bean. Always passes true for ignoreExportFormat, whatever
		// the caller gave. The only-mine choice goes into a second cookie named after the mode
		// plus "Only", written only when a toggle is pending.
		if (!Parameters.FORGET_TASK_LIST_COOKIE_FILTERS && !queryVo.getFlagValue(18)) {
			if (StringUtil.isEmpty(workingMode)) {
				if (WORKING_MODE_INPROCESS.equals(this.workingMode)) {
					workingMode = WORKING_MODE_INPROCESS;
				} else {
					workingMode = WORKING_MODE_READY;
				}
			}
			super.saveCookieFilters(reqres, workingMode, response, queryVo, true);
			if (onlyMyTasksCookiePending) {
				Cookie c = new Cookie(this.createCookieName(reqres, workingMode + "Only", queryVo), null);
				c.setValue(this.showOnlyMyTasks ? "true" : "false");
				c.setPath(Parameters.ROOT_PATH);
				c.setMaxAge(9999999);
				if (Configuration.SSL) {
					c.setSecure(true);
				}
				response.addCookie(c);
				onlyMyTasksCookiePending = false;
			}
		}
	}

	@Override
	protected void processResult(HttpServletRequestResponse reqres, QryRowShowVo qryRowVo, AjaxRow row) {
		// Si no estamos en inproceso, no hay nada que ver.
		if (!WORKING_MODE_INPROCESS.equals(this.workingMode)) {
			return;
		}

		// Si estamos en inproceso, tocan comprobaciones.

		UserData userData = getUserData(reqres);

		Object procUserLoginObj = this.getRowValue(reqres, qryRowVo, posUsrLogin);

		if (procUserLoginObj == null) {
			// Sin usuario asignado, no hay nada que comprobar.
			return;
		} else if (!(procUserLoginObj instanceof String)) {
			// Usuario inválido.
			return;
		}

		String taskUserId = (String) procUserLoginObj; // El login del usuario con la tarea asignada.

		if (!userData.getUserId().equals(taskUserId)) {
			// Lo adquirió otro usuario.
			row.addProperty("unselectableTR", (Object) "true");
			row.addProperty("classToAdd", (Object) "tdDisable isAdquired");
		}
	}

	@Override
	public void addAditionalElementsToExportForm(HttpServletRequestResponse reqres, AjaxForm form) {
		form.addElement(AjaxElementFactory.hidden("workingMode", this.workingMode));
	}

	/**
	 * Order matters: the superclass fills columnsToShow, loadColumnSelection reads the cookie
	 * against it, and applyColumnOrder then filters and reorders it.
	 */
	@Override
	public void determinateColumns(HttpServletRequestResponse reqres) {
		super.determinateColumns(reqres);
		loadColumnSelection(reqres);
		applyColumnOrder();
	}

	public void acquire(HttpServletRequestResponse reqres) {
		this.acquireOrReleaseTasks(reqres, false);
	}

	public void release(HttpServletRequestResponse reqres) {
		this.acquireOrReleaseTasks(reqres, true);
	}

	/**
	 * In ready mode the selected tasks are acquired first, using the same "id" positions. Then an
	 * XML tasks element is built with one task child per position, holding both instance ids and a
	 * title. The title falls back from task title to task name to the first column.
	 */
	public void work(HttpServletRequestResponse reqres) {
		Xml xml = new Xml(tasksTag);
		xml.setMainTag(true);

		if (WORKING_MODE_READY.equals(this.workingMode)) {
			acquire(reqres);
		}

		Integer[] positions = getParameterAsArrayInt(reqres, "id");

		if (positions != null) {
			Collection<QryRowShowVo> collection = queryVo.getPagedData();
			int adjust = 0;
			if (queryVo.getHasIncrement())
				adjust = 1;

			for (Integer position : positions) {
				QryRowShowVo row = CollectionUtil.getAt(collection, position + adjust);
				Object proInstIdObj = CollectionUtil.getAt(row.getColumnas(), posProInstId);
				Object proEleInstIdObj = CollectionUtil.getAt(row.getColumnas(), posProEleInstId);
				Object proTitleObj = CollectionUtil.getAt(row.getColumnas(), posTskTitle);
				Object proNameObj = CollectionUtil.getAt(row.getColumnas(), posTskName);

				Integer proInstId = convertRowValueToInteger(proInstIdObj);
				Integer proEleInstId = convertRowValueToInteger(proEleInstIdObj);
				String proTitle = convertRowValueToString(proTitleObj);
				String proName = convertRowValueToString(proNameObj);

				if (StringUtil.isEmpty(proTitle)) {
					proTitle = proName;
				}
				if (StringUtil.isEmpty(proTitle)) {
					// Si no hay título ni nombre, leer la primera columna
					proTitle = convertRowValueToString(CollectionUtil.getAt(row.getColumnas(), 0));
				}

				Xml xmlTask = new Xml(taskTag);
				xmlTask.addProperty(attrProInstId, proInstId);
				xmlTask.addProperty(attrProEleInstId, proEleInstId);
				xmlTask.addProperty(attrTitle, (Object) proTitle);

				xml.addChild(xmlTask);
			}
		}

		// The generated XML is handed over through the "ajaxXml" request attribute.
		reqres.getRequest().setAttribute("ajaxXml", xml.generate());
	}

	/*
	 * Variables usadas para mostrar o no el checkbox "Show only my tasks".
	 */
	public boolean getIsShowOnlyMyTasks() {
		return this.showOnlyMyTasks;
	}

	/**
	 * Both toggle methods flip the flag. Only this one schedules the only-mine cookie;
	 * changeAllTasksValue cancels any pending write.
	 */
	public void changeOnlyMyTaskValue(HttpServletRequestResponse reqres) {
		this.showOnlyMyTasks = !this.showOnlyMyTasks;
		this.onlyMyTasksCookiePending = true;
	}

	public void changeAllTasksValue(HttpServletRequestResponse reqres) {
		this.showOnlyMyTasks = !this.showOnlyMyTasks;
		this.onlyMyTasksCookiePending = false;
	}

	/**
	 * Lists taskColumns in the user's order as column elements with name, label and shown, for the
	 * column dialog.
	 */
	public void loadModalCookieColumns(HttpServletRequestResponse reqres) {
		Xml xml = new Xml(columnsTag);
		xml.setMainTag(true);
		if (CollectionUtil.notEmpty(taskColumns)) {
			for (TaskColumn tc : taskColumns) {
				Xml xmlCol = new Xml(columnTag);
				xmlCol.addProperty(attrColName, (Object) tc.getColumnName());
				xmlCol.addProperty(attrLabel, (Object) tc.getLabel());
				xmlCol.addProperty(attrShow, Boolean.valueOf(tc.isShown()));
				xml.addChild(xmlCol);
			}
		}
		reqres.getRequest().setAttribute("ajaxXml", xml.generate());
	}

	/**
	 * Expects "name·label·shown" entries separated by semicolons, for example
	 * "A·Title·true;B·Other·false". Boolean.valueOf treats anything but "true", in any case, as
	 * false. The new selection replaces both collections and is saved to the cookie before the
	 * column order is applied again.
	 */
	public AjaxXml setModalCookieColumns(HttpServletRequestResponse reqres) {
		String columnsString = getParameterAsString(reqres, "columns");
		String[] columns = StringUtil.split(columnsString, "\u003b");

		HashMap<String, TaskColumn> mapColumns = new HashMap<String, TaskColumn>();
		ArrayList<TaskColumn> listColumns = new ArrayList<TaskColumn>();
		if (columns != null && columns.length > 0) {
			for (String colString : columns) {
				String[] parts = StringUtil.split(colString, "\u00b7");
				TaskColumn tc = new TaskColumn(parts[0], Boolean.valueOf(parts[2]));
				tc.setLabel(parts[1]);
				mapColumns.put(parts[0], tc);
				listColumns.add(tc);
			}
		}

		this.columnsByName = mapColumns;
		this.taskColumns = listColumns;
		saveColumnSelectionCookie(reqres);

		// Aplicar a columnsToShow la selección y el orden.
		this.columnsToShow = this.defaultColumnsToShow;
		applyColumnOrder();

		AjaxFunction recargar = new AjaxFunction(reloadListFunction);
		return new AjaxXml(new AjaxLoad(recargar));
	}

	/**
	 * For each shown column in the user's order, gives its index in defaultColumnsToShow. Example:
	 * defaults [A,B,C] with shown [C,A] gives [2,0]. A name not found gets the list size. This
	 * needs defaultColumnsToShow to have been set by applyColumnOrder.
	 */
	public int[] getNewOrderDataColumnsToShow() {
		Collection<TaskColumn> showedTasksColumns = new ArrayList<TaskColumn>();
		if (CollectionUtil.notEmpty(this.taskColumns)) {
			for (TaskColumn tc : this.taskColumns) {
				if (tc.isShown()) {
					showedTasksColumns.add(tc);
				}
			}
		}
		int[] newOrder = new int[showedTasksColumns.size()];
		int pos = 0;
		for (TaskColumn tc : showedTasksColumns) {
			String columnName = tc.getColumnName();
			int posOrdenPorDefecto = 0;
			for (Iterator<ColumnToShow> iter = this.defaultColumnsToShow.iterator(); iter.hasNext();) {
				ColumnToShow cts = iter.next();
				if (cts.getColName().equals(columnName)) {
					break;
				}
				posOrdenPorDefecto++;
			}
			newOrder[pos] = posOrdenPorDefecto;
			pos++;
		}
		return newOrder;
	}

	/**
	 * One entry of the user's column selection: name, visibility, and a display label that falls
	 * back to the name.
	 */
	private class TaskColumn {

		private String columnName;
		private boolean shown;
		private String label;

		TaskColumn(String columnName, boolean shown) {
			this.columnName = columnName;
			this.shown = shown;
		}

		public String getColumnName() {
			return this.columnName;
		}

		public boolean isShown() {
			return this.shown;
		}

		public void setLabel(String label) {
			this.label = label;
		}

		public String getLabel() {
			return this.label != null ? this.label : this.columnName;
		}

	}

	public String getWorkingMode() {
		return workingMode;
	}

	public void setWorkingMode(String workingMode) {
		this.workingMode = workingMode;
	}

}

package biz.lanrevik.apia.web.bean.design;
import biz.lanrevik.apia.vo.DeleteResultVo;
import biz.lanrevik.apia.web.action.BasicAction;
import biz.lanrevik.apia.web.bean.BasicAdminBean;
import biz.lanrevik.apia.web.bean.execution.FormBean;
import biz.lanrevik.apia.web.bean.generic.IPermissionBean;
import biz.lanrevik.apia.web.bean.generic.PermissionBean;
import biz.lanrevik.apia.xml.ajax.AjaxButton;
import biz.lanrevik.apia.xml.ajax.AjaxCell;
import biz.lanrevik.apia.xml.ajax.AjaxElement;
import biz.lanrevik.apia.xml.ajax.AjaxElementFactory;
import biz.lanrevik.apia.xml.ajax.AjaxForm;
import biz.lanrevik.apia.xml.ajax.AjaxLoad;
import biz.lanrevik.apia.xml.ajax.AjaxRow;
import biz.lanrevik.apia.xml.ajax.AjaxTable;
import biz.lanrevik.apia.xml.ajax.AjaxText;
import biz.lanrevik.apia.xml.ajax.AjaxXml;
import biz.lanrevik.sdk.util.BooleanUtils;
import biz.lanrevik.sdk.util.CollectionUtil;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;
import biz.lanrevik.sdk.util.StringUtil;

import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.business.querys.factory.QueryFactory;
import com.talvalor.vo.BusClassVo;
import com.talvalor.vo.BusEntityVo;
import com.talvalor.vo.DbConnectionVo;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.ObjAccessVo;
import com.talvalor.vo.ProjectVo;
import com.talvalor.vo.QueryVo;
import com.talvalor.vo.custom.ObjectPermissionVo;
import com.talvalor.vo.filter.BusClassFilterVo;
import com.talvalor.vo.filter.QueryFilterVo;
import com.talvalor.vo.gen.BasicVo;
import com.st.util.labels.LabelManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * Admin bean for designing queries; it also serves as the IPermissionBean that PermissionBean
 * reads and fills, so query and objAccesses must stay in step.
 */
public class QueryBean extends BasicAdminBean<QueryVo> implements
		IPermissionBean {

	/**
	 * Query Data
	 */
	private QueryVo query = null;

	/**
	 * Access permissions of the query
	 */
	private Collection<ObjAccessVo> objAccesses;

	/**
	 * Creating query flag
	 */
	private boolean creating = true;

	private Integer busEntityId;
	private String busEntityName;

	/**
	 * DB connections
	 */
	private Collection<DbConnectionVo> dbConnections;

	/**
	 * Business classes
	 */
	private Collection<BusClassVo> busClasses;

	/**
	 * DB object names
	 */
	private Collection<String> dbObjectNames;

	/**
	 * Elements of the last search in the list
	 */
	private Collection<QueryVo> queries = null;

	/**
	 * Current user
	 */
	private UserData userData;

	/**
	 * Whether the query's panel has dependencies
	 */
	private boolean generatePanel;

	/**
	 * Check if the query type can have a panel
	 */
	private boolean canHavePanel;

	/**
	 * Looks only in the last list page fetched by getDataList; returns null when the id is not on
	 * that page or nothing has been listed.
	 */
	private QueryVo getQueryById(Integer queryId) {
		if (CollectionUtil.notEmpty(queries)) {
			for (QueryVo o : queries) {
				if (o.getQryId().equals(queryId)) {
					return o;
				}
			}
		}
		return null;
	}



	// IPermissionBean methods
	public void setPermissions(Collection<ObjAccessVo> objAccesses) {
		this.objAccesses = objAccesses;
	}

	public Integer getObjectId() {
		return query.getQryId();
	}

	/**
	 * Must match the flag passed to getPermissions in getQuery and to the permission VOs built for
	 * the list.
	 */
	public int getObjectFlag() {
		return 11;
	}

	public Collection<ObjAccessVo> getPermissions() {
		return objAccesses;
	}

	public QueryVo getEditionObject() {
		return query;
	}

	/**
	 * Starts a new query with source "C" and no connection, so setSource loads the connection list
	 * for it.
	 */
	public boolean canCreate(HttpServletRequestResponse response) {

		UserData userData = getUserData(response);		
		query = new QueryVo();
		query.setEnvId(userData.getEnvironmentId());
		query.setDbConId(null);
		query.setSource("C");
		query.compareDbConId(null);
		query.compareViewName(null);

		setSource(response, false,userData);
		creating = true;		
		
		if (StringUtil.isEmpty(query.getImgPath())) {
			query.setImgPath("fncConsultas.gif");
		}
		
		generatePanel = false;

		return true;
	}

	/**
	 * Needs query already loaded for the back branch, which only reloads business classes and
	 * keeps the current edit.
	 */
	public boolean canUpdate(HttpServletRequestResponse response) {

		UserData userData = getUserData(response);

		try {

			// Back link: reload the business classes
			if (getParameterAsBoolean(response, "back")) {

				BusClassFilterVo filterVo = new BusClassFilterVo();
				filterVo.setEnvId(query.getEnvId());
				filterVo.setType("P");
				Collection<BusClassVo> c = CoreFacade.getInstance()
						.getBusinessClasses(filterVo);
				this.busClasses = new ArrayList<BusClassVo>();

				if (c != null) {
					for (BusClassVo o : c) {
						busClasses.add(o);
					}
				}

				return true;

			}

			// Getting the query ID

			Integer qryId = getParameterAsInteger(response, "id");

			
			// Selection is set to this id before loading, so it stays set even if the load fails.
			resetSelected();
			addSelected(qryId);
			creating = false;

			getQuery(response, userData, qryId);
			
			//En el caso del 'canUpdat', si query es null es porque esa  'ID' no esta en la base de datos
			if (query == null) {
				addMessage("msgRegNoExiNoPar");
				return false;
			}

			// Must run after getQuery because the options it loads depend on the query's source
			// and type.
			setSource(response, false,userData);
			
			checkPossibleQueryType(response,userData);
			
			// Reads objAccesses through getPermissions, so it must follow getQuery.
			PermissionBean.getInstance().canUpdate(response, this);

			// A panel counts as having dependencies only when the query has a panel id and the
			// dependency list is not empty.
			generatePanel = query.getPnlId() != null && CollectionUtil.notEmpty(
					CoreFacade.getInstance().getPanelDependencies(query.getEnvId(), query.getPnlId()));
			canHavePanel = CoreFacade.getInstance().queryCanHavePanel(query);

			// Check reports
			query.setQryReports(CoreFacade.getInstance()
					.getAllReportsByQryId(query.getQryId(), query.getEnvId()));
			return true;

		} catch (DogmaException de) {
			processException(response, de);
			return false;
		}

	}

	/**
	 * Unlike canUpdate, neither resets selection nor loads source options; only the name is
	 * changed before cloning.
	 */
	public boolean canClone(HttpServletRequestResponse response) {

		UserData userData = getUserData(response);

		try {
			Integer qryId = getParameterAsInteger(response, "id");
			creating = false;
			getQuery(response, userData, qryId);

			if (query == null) {
				addMessage("msgRegNoExiNoPar");
				return false;
			}

			canHavePanel = CoreFacade.getInstance().queryCanHavePanel(query); 

			PermissionBean.getInstance().canUpdate(response, this);

			return true;

		} catch (DogmaException de) {
			processException(response, de);
			return false;
		}

	}

	public void init(HttpServletRequestResponse response) {
		super.init(response);
		this.userData = getUserData(response);
	}

	public void initFilter(HttpServletRequestResponse response) {
		filter = new QueryFilterVo();
		filter.init(response.getRequest());
	}

	/**
	 * Row range is 1-based and inclusive, e.g. currentPage 3 with 20 rows per page asks for rows
	 * 41 to 60.
	 */
	public NavigationVo getDataList(HttpServletRequestResponse response) {
		try {

			int rowsPerPage = Parameters.ROWS_PER_PAGE;
			Integer finalRow = currentPage * rowsPerPage;
			Integer initialRow = finalRow - rowsPerPage + 1;

			NavigationVo nav = CoreFacade.getInstance().getQuerysList(
					initialRow, finalRow, (QueryFilterVo) filter);
			// This page is what processDelete resolves ids against.
			queries = (Collection<QueryVo>) nav.getData();
			return nav;

		} catch (DogmaException de) {
			processException(response, de);
			return new NavigationVo();
		}
	}

	/**
	 * Permission cells and rows are paired by index, so voList must be an ArrayList in the same
	 * order as the VOs sent for permission lookup.
	 */
	public AjaxTable generatePermissionTable(
			HttpServletRequestResponse response, AjaxTable table,
			Collection<? extends BasicVo> list, int maxRow) {

		// Variable initialization
		ArrayList<QueryVo> voList = (ArrayList<QueryVo>) list;
		Collection<AjaxRow> rows = new ArrayList<AjaxRow>();
		PermissionBean pBean = PermissionBean.getInstance();
		Collection<ObjectPermissionVo> objs = new ArrayList<ObjectPermissionVo>();

		try {
			int count = 0;

			// Setting the object Permission vos
			for (QueryVo o : voList) {
				// Stops after maxRow entries, e.g. maxRow 10 adds indexes 0 to 9.
				if (count++ >= maxRow) {
					break;
				}
				objs.add(new ObjectPermissionVo(o.getQryId(), getObjectFlag(),
						o.getPrjId()));
			}

			// Read permissions
			Collection<AjaxCell> column = pBean
					.generateListColumnPermission(pBean
							.generatePermissionsList(response, objs));

			// Table creation
			for (int index = 0; index < column.size(); index++) {

				Collection<AjaxCell> cells = new ArrayList<AjaxCell>();
				cells.add(((ArrayList<AjaxCell>) column).get(index));

				QueryVo o = ((ArrayList<QueryVo>) voList).get(index);
				cells.add(new AjaxCell(o.getQryName()));
				cells.add(new AjaxCell(com.st.util.StringUtil.escapeHTML(o.getQryTitle())));
				cells.add(new AjaxCell(com.st.util.StringUtil.escapeHTML(o.getQryDesc())));
				cells.add(new AjaxCell(o.getRegUser()));
				cells.add(new AjaxCell(getDateAsString(response, o.getRegDate())));

				AjaxRow row = new AjaxRow(cells);
				row.addProperty("id", o.getQryId());
				row.addProperty("selected",
						BooleanUtils.toString(isSelected(o.getQryId())));
				pBean.generateListColumnRowPermissionProperties(row, column
						.toArray(new AjaxCell[] {})[index]);
				rows.add(row);
			}

			// Adding row to the table
			for (AjaxRow r : rows) {
				table.addChild(null, r);
			}
			return table;

		} catch (DogmaException de) {
			de.printStackTrace();
			return table;
		}

	}

	/**
	 * Cell order must match generatePermissionTable so both list paths render the same columns.
	 */
	public AjaxRow getListColumns(BasicVo vo, HttpServletRequestResponse response) {

		QueryVo o = (QueryVo) vo;
		Collection<AjaxCell> columns = new ArrayList<AjaxCell>();
		PermissionBean pBean = PermissionBean.getInstance();
		AjaxCell permCell = (AjaxCell) pBean.generateListColumnCellPermission(
				response, o.getQryId(), o.getPrjId(), getObjectFlag());

		/* Columns */
		columns.add(permCell);
		columns.add(new AjaxCell(o.getQryName()));
		columns.add(new AjaxCell(com.st.util.StringUtil.escapeHTML(o.getQryTitle())));
		columns.add(new AjaxCell(com.st.util.StringUtil.escapeHTML(o.getQryDesc())));
		columns.add(new AjaxCell(o.getRegUser()));
		columns.add(new AjaxCell(getDateAsString(response, o.getRegDate())));

		AjaxRow row = new AjaxRow(columns);
		row.addProperty("id", o.getQryId());
		row.addProperty("selected", BooleanUtils.toString(isSelected(o
				.getQryId())));
		pBean.generateListColumnRowPermissionProperties(row, permCell);
		return row;

	}

	/**
	 * Always returns four cells in the same order; the project cell is empty when there is no
	 * project id or the project is not found.
	 */
	public AjaxRow getAdditionalInfoColumns(HttpServletRequestResponse response) {

		UserData userData = getUserData(response);
		Integer qryId = getParameterAsInteger(response, "id");

		try {

			QueryVo o = CoreFacade.getInstance().getQueryVo(
					userData.getEnvironmentId(), qryId, false);
			Collection<AjaxCell> columns = new ArrayList<AjaxCell>();

			// Getting project
			if (o.getPrjId() != null) {
				ProjectVo project = CoreFacade.getInstance().getProject(
						o.getPrjId(), o.getEnvId());

				if (project != null) {
					columns.add(new AjaxCell(project.getPrjName()).addAProperty(
							"name", LabelManager.getName(userData, "titPrj")));
				} else {
					columns.add(new AjaxCell("").addAProperty(
							"name", LabelManager.getName(userData, "titPrj")));
				}
			} else {
				columns.add(new AjaxCell("").addAProperty(
						"name", LabelManager.getName(userData, "titPrj")));
			}

			// Getting query type

			columns.add(new AjaxCell(getQueryType(o)).addAProperty("name",
					LabelManager.getName(userData, "lblQryType")));

			// Getting source

			columns.add(new AjaxCell(getQuerySource(o)).addAProperty("name",
					LabelManager.getName(userData, "lblQrySource")));

			// Setting view name (if present)
			columns.add(new AjaxCell(o.getQryViewName()).addAProperty("name",
					LabelManager.getName(userData, "lblQryView")));
			return new AjaxRow(columns);

		} catch (DogmaException de) {
			processException(response, de);
			return null;
		}

	}

	/**
	 * Ids arrive joined by ";", e.g. "4;7" deletes 4 and 7; each is also marked selected before
	 * the removal.
	 */
	public DeleteResultVo processDelete(HttpServletRequestResponse response) {

		UserData userData = this.getUserData(response);
		resetSelected();

		try {

			String[] ids = StringUtil.split(getParameterAsString(response, "id"), ";");
			Collection<QueryVo> queries = new ArrayList<QueryVo>();
			for (int i = 0; i < ids.length; i++) {
				Integer id = Integer.valueOf(ids[i]);
				addSelected(id);
				queries.add(getQueryById(id));
			}

			Collection<?> result = CoreFacade.getInstance()
					.removeQuery(queries, userData);

			// Generating result vo
			Iterator<?> it = result.iterator();
			DeleteResultVo vo = new DeleteResultVo();
			vo.addCantDeleteDeps((Collection<BasicVo>) it.next());
			vo.addCantDeletePerm((Collection<BasicVo>) it.next());
			vo.setAmountDeleted((Integer) it.next());
			vo.setDoneOk(true);
			return vo;

		} catch (DogmaException de) {
			processException(response, de);
			return new DeleteResultVo();
		}

	}

	/**
	 * The creating flag set by canCreate, canUpdate or canClone decides between insert and update.
	 */
	public AjaxXml confirm(HttpServletRequestResponse response) {

		AjaxXml result = null;

		try {

			updateQueryFromRequest(response);

			// Validate the data
			if (!isAllowed()) {
				result = generateAdminInvalidData(response);
			} else {
				// This early return skips generateXmlMessages at the end.
				if (!isWsNameValid(response)) {
					AjaxText text = new AjaxText(LabelManager.getName(userData,
							"msgBusClaWsNameNotValid"), true);
					text.setTitle(LabelManager.getName(userData
							.getLabelSetId(), userData.getLangId(), "titMsgWarning"));
					text.setAddClass("modalWarning");
					return new AjaxXml(new AjaxLoad(text, true));
				}
				// After saving, the saved query becomes the only selected row in the list.
				if (creating) {
					saveNewQuery(response);
					resetSelected();
					addSelected(query.getQryId());
				} else {

					updateExistingQuery(response);
					resetSelected();
					addSelected(query.getQryId());
				}

				result = generateResultGoBack(response);
			}

		} catch (DogmaException de) {
			processException(response, de);
			result = new AjaxXml();

		}

		generateXmlMessages(response, result);
		return result;

	}

	public Collection<?> getDependencies(HttpServletRequestResponse response,
			boolean completeVo) {

		try {
			Integer qryId = getParameterAsInteger(response, "id");
			return CoreFacade.getInstance().getQueryDependencies(
					getUserData(response).getEnvironmentId(), qryId);
		} catch (DogmaException de) {
			processException(response, de);
			return null;
		}

	}

	/**
	 * Needs query loaded by canClone; the form posts back to confirmClone on the same tab.
	 */
	public AjaxXml prepareCloneModal(HttpServletRequestResponse response) {

		UserData userData = getUserData(response);
		AjaxForm form = new AjaxForm(LabelManager.getName(userData, "sbtQryData")
				+ ": " + query.getQryName(),
				"/" + BasicAction.getLastUrlCalled(response) + ".run?tabId="
						+ getTabId(response) + "&action=confirmClone&isAjax=true");
		form.setAjaxSumbit(true);

		AjaxElement element = AjaxElementFactory.text("txtName",
				LabelManager.getName(userData, "lblNom"));
		element.addProperty("mandatory", "true");
		element.addProperty("class", "validate['required','~validName']");
		element.addProperty("maxlength", "50");
		form.addElement(element);

		form.addButton(new AjaxButton(LabelManager.getName(userData, "btnClo")));
		return new AjaxXml(new AjaxLoad(form));

	}

	public AjaxXml confirmClone(HttpServletRequestResponse response) {

		UserData userData = getUserData(response);
		AjaxXml result = null;

		try {

			updateName(response);
			// The original id identifies what to copy; query carries the new name.
			CoreFacade.getInstance().cloneQuery(query.getQryId(), query,
					userData);

			resetSelected();
			addSelected(query.getQryId());
			return generateResultGoBack(response);

		} catch (DogmaException de) {
			processException(response, de);
			result = generateAdminErrorConfirm(response);
			generateXmlMessages(response, result);
			return result;
		}

	}

	public String getHelpPrefix() {
		return query == null ? null : "design.query";
	}

	/**
	 * The type goes through noNull before lowercasing; both help methods give null when nothing is
	 * being edited.
	 */
	public String getHelpSection() {
		return query == null ? null : StringUtil.noNull(query.getQryType()).toLowerCase();
	}

	/**
	 * Clears the edited query
	 */
	public void goBack() {
		this.query = null;
	}

	/**
	 * Replaces this.query with what getQueryFor returns, which can be null for an unknown id;
	 * callers must check query for null afterwards.
	 */
	public void getQuery(HttpServletRequestResponse response,
			UserData userData, Integer queryId) throws DogmaException {

		// This temporary object only carries the id and environment into the getQueryFor call
		// below.
		this.query = new QueryVo();
		query.setQryId(queryId); // Query to load
		query.setEnvId(userData.getEnvironmentId());

		query.setForAdmin(true);

		this.query = CoreFacade.getInstance().getQueryFor(1, 
				getExecutionBean(response), FormBean.generateModalEventSourceHashMap(response.getRequest(), null), query.getEnvId(),
				query.getQryId(),userData);

		if (query != null) {
			query.setOldName(query.getQryName());

			// busEntityId and busEntityName are set only for these types and never cleared here,
			// so a previous load's values remain otherwise.
			if (query.getQryType().equals("Y")
					|| query.getQryType().equals("E")
					|| query.getQryType().equals("A")) {
				BusEntityVo be = CoreFacade.getInstance().getBusEntityByQuery(
						query.getEnvId(), query.getQryId());
				if (be != null) {
					this.busEntityId = be.getBusEntId();
					this.busEntityName = be.getBusEntName();
				}
			}

			// Get the web-service options for the current query
			query.setWsPublicationVo(CoreFacade.getInstance().getWsQuery(
					query.getEnvId(), query.getQryId()));

			//Getting the permissions
			this.objAccesses = CoreFacade.getInstance().getPermissions(
					userData.getEnvironmentId(), query.getQryId(), 11);
			// Only the first access entry decides; when it belongs to a project and that entry's
			// use-project flag is null or 1, the project's permissions (flag 19) replace the
			// query's own.
			if (query.getPrjId() != null
					&& objAccesses.iterator().hasNext()) {
				ObjAccessVo access = (ObjAccessVo) objAccesses.iterator().next();
				// Use the project's permissions when so configured
				if (access.getObjAccUsePrj() == null
						|| access.getObjAccUsePrj().intValue() == 1) {

					this.objAccesses = CoreFacade.getInstance().getPermissions(
							userData.getEnvironmentId(), query.getPrjId(),
							19);
				}

			}

		}

	}

	/**
	 * The three option lists are cleared first so switching source leaves no options from the
	 * previous one.
	 */
	public void setSource(HttpServletRequestResponse response,
			boolean getFromRequest,UserData userData) {

		try {

			this.dbConnections = null;
			this.busClasses = null;
			this.dbObjectNames = null;

			// Reading from the request also clears the view name, since it may not exist on the
			// new connection.
			if (getFromRequest) {
				query.setSource(getParameterAsString(response, "cmbSource"));
				query.compareDbConId(getParameterAsInteger(response, "dbConId"));
				query.compareViewName(null);
			}

			if ("B".equals(query.getSource())) { // Business class source
				BusClassFilterVo filterVo = new BusClassFilterVo();
				filterVo.setEnvId(query.getEnvId());
				filterVo.setType("P");
				Collection<BusClassVo> c = CoreFacade.getInstance()
						.getBusinessClasses(filterVo);

				busClasses = new ArrayList<BusClassVo>();

				if (c != null) {
					for (BusClassVo o : c) {
						busClasses.add(o);
					}
				}
				// A business class source uses no database connection.
				query.compareDbConId(null);

			} else if ("C".equals(query.getSource())) {

				dbConnections = CoreFacade.getInstance().getDbConnectionList(
						userData.getEnvironmentId());

				// Type "A" gets only the connection list, without views or procedures.
				if (!"A".equals(query.getQryType())) {
					dbObjectNames = new ArrayList<String>();
					dbObjectNames.addAll(CoreFacade.getInstance().getDbViewList(
							query.getDbConId(),userData));
					dbObjectNames.addAll(CoreFacade.getInstance()
							.getDbProcedureList(query.getDbConId(), userData));
					// The free SQL entry always comes last, after views and procedures.
					dbObjectNames.add("<FREE SQL SENTENCE>");
				}
			}

			// Set the image path when there is no previous value

			if (StringUtil.isEmpty(query.getImgPath())) {

				if ("Q".equals(query.getQryType())) {
					query.setImgPath("fncConsultas.gif");
				} else if ("E".equals(query.getQryType())) {
					query.setImgPath("enticon.png");
				} else if ("T".equals(query.getQryType())) {
					query.setImgPath("fncListaTareas.gif");
				} else if ("A".equals(query.getQryType())) {
					query.setImgPath("enticon.png");
				} else if ("O".equals(query.getQryType())) {
					query.setImgPath("fncConsultas.gif");
				} else if ("F".equals(query.getQryType())) {
					query.setImgPath("fncFormularios.gif");
				} else if ("P".equals(query.getQryType())) {
					query.setImgPath("fncMonPro.gif");
				} else if ("N".equals(query.getQryType())) {
					query.setImgPath("fncMonTask.gif");
				} else if ("C".equals(query.getQryType())) {
					query.setImgPath("procicon.png");
				} else if ("L".equals(query.getQryType())) {
					query.setImgPath("procicon.png");
				} else if ("Y".equals(query.getQryType())) {
					query.setImgPath("enticon.png");
				}

			}

		} catch (DogmaException de) {
			query.setQryId(null);
			processException(response, de);
		}

	}

	public boolean getQueryHasFunctionality() {
		return CoreFacade.getInstance().canHaveFunctionality(query);
	}

	public void checkPossibleQueryType(HttpServletRequestResponse response, UserData userData) throws DogmaException {
			QueryFactory.getInstance().determinatePosibleTypes(query,userData);
		
	}

}

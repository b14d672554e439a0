/*
 * Lists running process instances and lets the user change which pool fills each role of one
 * instance. init caches the environment id. initFilter builds the filter that getDataList sends to
 * CoreFacade. getListColumns and getAdditionalInfoColumns render rows whose id combines the
 * instance id and its max duration. loadProInst loads one instance and stores it in
 * processInstance. It also writes an XML document of all environment roles, general instance data
 * and the instance's current role-to-pool mapping. setRoles reads a mapping string from the
 * request and saves it for that stored instance. loadProInst must therefore run before setRoles on
 * the same bean. The label-key helpers return keys that callers resolve with the user's label set
 * and language.
 */
package biz.lanrevik.apia.web.bean.control;

import biz.lanrevik.apia.web.bean.BasicListBean;
import biz.lanrevik.apia.xml.Xml;
import biz.lanrevik.apia.xml.ajax.AjaxCell;
import biz.lanrevik.apia.xml.ajax.AjaxFunction;
import biz.lanrevik.apia.xml.ajax.AjaxLoad;
import biz.lanrevik.apia.xml.ajax.AjaxRow;
import biz.lanrevik.apia.xml.ajax.AjaxXml;
import biz.lanrevik.sdk.util.BooleanUtils;
import biz.lanrevik.sdk.util.CollectionUtil;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;

import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.EnvParameters;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.controller.ThreadData;
import com.talvalor.vo.MonitorProcessVo;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.RolMappingVo;
import com.talvalor.vo.RoleVo;
import com.talvalor.vo.TranslationVo;
import com.talvalor.vo.filter.MonitorProcessFilterVo;
import com.talvalor.vo.gen.BasicVo;
import com.st.util.ApiaTranslator;
import com.st.util.StringUtil;
import com.st.util.labels.LabelManager;
import com.st.util.translator.TranslationManager;

import java.util.ArrayList;
import java.util.Collection;

/**
 * The Class ReasignRolesBean. Bean that extends {@link BasicListBean} class. Handles the reassignment of roles of
 * process instances.
 */
public class ReasignRolesBean extends BasicListBean<MonitorProcessVo> {

	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = -3565536536684373092L;

	/** The Constant genData. */
	private static final String GEN_DATA_TAG = "genData";

	/** The Constant mapping. */
	private static final String MAPPING_TAG = "mapping";

	/** The Constant roles. */
	private static final String ROLES_TAG = "roles";

	/** The Constant role. */
	private static final String ROLE_TAG = "role";

	/** The Constant title. */
	private static final String TITLE_TAG = "title";

	/** The Constant regInst. */
	private static final String REG_INST_TAG = "regInst";

	/** The Constant action. */
	private static final String ACTION_TAG = "action";

	/** The Constant createDate. */
	private static final String CREATE_DATE_TAG = "createDate";

	/** The Constant priority. */
	private static final String PRIORITY_TAG = "priority";

	/** The Constant roleId. */
	private static final String ROLE_ID_TAG = "roleId";

	/** The Constant roleName. */
	private static final String ROLE_NAME_TAG = "roleName";

	/** The Constant poolId. */
	private static final String POOL_ID_TAG = "poolId";

	/** The Constant poolName. */
	private static final String POOL_NAME_TAG = "poolName";

	/** The Constant index. */
	private static final String INDEX_TAG = "index";

	/** The Constant CLOSE_REASIGN_ROLES_MODAL. */
	private static final String CLOSE_REASIGN_ROLES_MODAL = "closeReasignRolesModal";

	/** The process instance. */
	private MonitorProcessVo processInstance;

	/** The environment id. */
	private Integer environmentId;

	/**
	 * Instantiates a new reasign roles bean.
	 *
	 * @param actionName
	 *            the action name
	 */
	public ReasignRolesBean(String actionName) {
		super(actionName);
		// Registers "pool" as an allowed autocomplete object on the user data bound to the current
		// thread. Constructing this bean therefore needs a user already attached to the thread.
		ThreadData.getUserData().addAutoCompleteAllowObject("pool");
	}

	/**
	 * Gets the inst status label key.
	 *
	 * @return the inst status label key
	 */
	private String getInstStatusLabelKey(MonitorProcessVo process) {
		// Returns the key rather than the label. Any status other than R, S, N or F falls back to
		// the completed key, and a null status must be excluded by the caller.
		String key = "lblMonInstProStaCom";
		if (process.getProInstStatus().equals("R")) {
			key = "lblMonInstProStaRun";
		} else if (process.getProInstStatus().equals("S")) {
			key = "lblMonInstProStaSus";
		} else if (process.getProInstStatus().equals("N")) {
			key = "lblMonInstProStaCan";
		} else if (process.getProInstStatus().equals("F")) {
			key = "lblMonInstProStaFin";
		}
		return key;
	}

	/**
	 * Gets the css row class.
	 *
	 * @param process
	 *            the process
	 * @return the row class
	 */
	private String getRowClass(MonitorProcessVo process) {
		// Unlike the label helper, this compares with the literal first, so a null status is
		// accepted. A null or unknown status gives an empty class.
		String rowClass = "";
		if ("R".equals(process.getProInstStatus())) {
			rowClass = "proRunning";
		} else if ("S".equals(process.getProInstStatus())) {
			rowClass = "proSuspended";
		} else if ("N".equals(process.getProInstStatus())) {
			rowClass = "proCancelled";
		} else if ("C".equals(process.getProInstStatus())) {
			rowClass = "proCompleted";
		} else if ("F".equals(process.getProInstStatus())) {
			rowClass = "proFinalized";
		}
		return rowClass;
	}

	/**
	 * Gets the action label key.
	 *
	 * @return the action label key
	 */
	private String getActionLabelKey(MonitorProcessVo process) {
		// Any action other than C or A gives the cancel key. The action must be non-null because
		// equals is called on it.
		String key = "lblMonProActCan";
		if (process.getProAction().equals("C")) {
			key = "lblMonProActCre";
		} else if (process.getProAction().equals("A")) {
			key = "lblMonProActAlt";
		}
		return key;
	}

	/**
	 * Gets the priority label key.
	 *
	 * @param process
	 *            the process
	 * @return the priority label key
	 */
	private String getPriorityLabelKey(MonitorProcessVo process) {
		// Priorities 1 to 4 each map to their own key, and any other value gives an empty key. A
		// null priority must be excluded by the caller, as both callers do.
		String key = "";
		if (process.getProPriority().equals(3)) {
			key = "lblMonInstProPriAlt";
		} else if (process.getProPriority().equals(1)) {
			key = "lblMonInstProPriBaj";
		} else if (process.getProPriority().equals(2)) {
			key = "lblMonInstProPriNor";
		} else if (process.getProPriority().equals(4)) {
			key = "lblMonInstProPriUrg";
		}
		return key;
	}

	/**
	 * Gets the activity.
	 *
	 * @param process
	 *            the process
	 * @return the activity
	 */
	public String getActivity(MonitorProcessVo process) {
		// Lateness takes precedence over alert, and the on-date key is the fallback. The key is
		// resolved by the caller.
		String key = "lblMonInstProActEnFec";
		if (process.isLate()) {
			key = "lblMonInstProActAtr";
		} else if (process.isInAlert()) {
			key = "lblMonInstProActAla";
		}
		return key;
	}

	/** {@inheritDoc} */
	@Override
	public void init(HttpServletRequestResponse request) {
		super.init(request);
		// The environment id is cached after the base init. setRoles and getEnvId use it.
		environmentId = getUserData(request).getEnvironmentId();
	}

	/**
	 * Gets the data list page.
	 *
	 * @param responseRequest
	 *            the response request
	 * @return the data list page
	 */
	@Override
	public NavigationVo getDataList(HttpServletRequestResponse responseRequest) {
		NavigationVo list = null;
		if (this.currentPage <= 0) {
			this.currentPage = 1;
		}
		try {
			Integer startRow = Parameters.ROWS_PER_PAGE;
			// This uses the same row window as the list paging: page 2 with 10 rows per page
			// requests rows 11 to 20, passing the first row first.
			Integer startPage = this.currentPage * startRow;
			Integer endPage = (startPage - startRow) + 1;
			list = CoreFacade.getInstance().getMonitorProcessesList(endPage, startPage, (MonitorProcessFilterVo) this.filter);
		} catch (DogmaException exp) {
			processException(responseRequest, exp);
			list = new NavigationVo();
		}
		return list;
	}

	/**
	 * Inits the filter.
	 *
	 * @param responseRequest
	 *            the response request
	 */
	@Override
	public void initFilter(HttpServletRequestResponse responseRequest) {
		MonitorProcessFilterVo processFilter = new MonitorProcessFilterVo();
		processFilter.init(responseRequest.getRequest());
		processFilter.setFromReasignRoles(true);
		// These settings override the request values: the list is flagged as coming from role
		// reassignment and limited to running instances.
		processFilter.setProInstStatus("R");
		this.filter = processFilter;
	}

	/**
	 * Gets the filter.
	 *
	 * @return the filter
	 */
	@Override
	public MonitorProcessFilterVo getFilter() {
		return (MonitorProcessFilterVo) filter;
	}

	/**
	 * Gets the list columns.
	 *
	 * @param vo
	 *            the vo
	 * @param request
	 *            the request
	 * @return the list columns
	 */
	@Override
	public AjaxRow getListColumns(BasicVo vo, HttpServletRequestResponse request) {
		UserData userData = getUserData(request);
		MonitorProcessVo process = (MonitorProcessVo) vo;
		String format = EnvParameters.getEnvParameter(userData.getEnvironmentId(), "prmtEnvFmtDate") + " "
				+ EnvParameters.getEnvParameter(userData.getEnvironmentId(), "prmtEnvFmtTime");
		Collection<AjaxCell> row = new ArrayList<AjaxCell>();
		TranslationVo trans = TranslationManager.getTranslation(true, userData.getEnvironmentId(), "P", String.valueOf(process.getProId()), userData
				.getLangId());

		// The cell shows a priority image chosen by number. For example, priority 3 gives
		// priority3.gif under ROOT_PATH/css/base/img, and a null priority gives priority0.gif. The
		// isHTML property makes the client treat the text as markup.
		AjaxCell cell = new AjaxCell("<img style=\"position:static;\" src=\"" + Parameters.ROOT_PATH + "/css/base/img/priority"
				+ ((process.getProPriority() != null) ? process.getProPriority() : "0") + ".gif\">");
		cell.addProperty("isHTML", "true");
		row.add(cell);

		cell = new AjaxCell(process.getProcessIdentification());
		row.add(cell);

		// The stored title is HTML-escaped because this cell sits beside the HTML image cell.
		cell = new AjaxCell((trans != null) ? trans.getTransName() : StringUtil.escapeHTML(process.getProTitle()));
		row.add(cell);

		cell = new AjaxCell(LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), getActionLabelKey(process)));
		row.add(cell);

		cell = new AjaxCell(process.getProUserName());
		row.add(cell);

		cell = new AjaxCell(ApiaTranslator.getDate(process.getProInstCreateDate(), format));
		row.add(cell);

		AjaxRow rowObj = new AjaxRow(row);
		// The row id joins the instance id and max duration with an underscore, for example
		// "57_30". The selection is keyed by this composite string. getAdditionalInfoColumns and
		// loadProInst take only the part before the first underscore.
		String selectProcessId = biz.lanrevik.sdk.util.StringUtil.join("_", new Object[] { process.getProInstId(), process.getProMaxDuration() });
		rowObj.addProperty("id", (Object) selectProcessId);
		rowObj.addProperty("selected", (Object) BooleanUtils.toString(isSelected(selectProcessId)));
		// The per-status row class is added only when the filter has no status set, so that a list
		// mixing statuses can be told apart.
		if (biz.lanrevik.sdk.util.StringUtil.isEmpty(new String[] { getFilter().getProInstStatus() })) {
			rowObj.addProperty("classToAdd", (Object) getRowClass(process));
		}

		return rowObj;
	}

	/**
	 * Gets the additional info columns.
	 *
	 * @param request
	 *            the request
	 * @return the additional info columns
	 */
	@Override
	public AjaxRow getAdditionalInfoColumns(HttpServletRequestResponse request) {
		UserData userData = getUserData(request);
		Collection<AjaxCell> row = new ArrayList<AjaxCell>();
		String format = EnvParameters.getEnvParameter(userData.getEnvironmentId(), "prmtEnvFmtDate") + " "
				+ EnvParameters.getEnvParameter(userData.getEnvironmentId(), "prmtEnvFmtTime");
		// Takes the instance id from the composite row id, so "57_30" gives 57.
		Integer instId = Integer.valueOf(biz.lanrevik.sdk.util.StringUtil.split(getParameterAsString(request, "id"), "_")[0]);
		MonitorProcessVo details = null;

		try {
			details = CoreFacade.getInstance().getMonitorProcessesProcessInstance(userData.getEnvironmentId(), instId);

			if (details != null) {
				AjaxCell cell = new AjaxCell(LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), getActivity(details)));
				cell.addAProperty("name", LabelManager.getName(userData.getStrLabelSetId(), "lblMonInstProAct"));
				row.add(cell);

				// A null status or priority gives a blank cell.
				cell = new AjaxCell(
						(details.getProInstStatus() != null) ? LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), getInstStatusLabelKey(details)) : "");
				cell.addAProperty("name", LabelManager.getName(userData.getStrLabelSetId(), "lblMonInstProSta"));
				row.add(cell);

				cell = new AjaxCell((details.getProPriority() != null) ? LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), getPriorityLabelKey(details))
						: "");
				cell.addAProperty("name", LabelManager.getName(userData.getStrLabelSetId(), "lblMonProPriority"));
				row.add(cell);

				// The warning and overdue dates use the same environment date-time pattern as the
				// list.
				cell = new AjaxCell(ApiaTranslator.getDate(details.getProInstWarnDate(), format));
				cell.addAProperty("name", LabelManager.getName(userData.getStrLabelSetId(), "lblMonInstProWarnDat"));
				row.add(cell);

				cell = new AjaxCell(ApiaTranslator.getDate(details.getProInstOverdueDate(), format));
				cell.addAProperty("name", LabelManager.getName(userData.getStrLabelSetId(), "lblMonInstProOverDat"));
				row.add(cell);
			}
		} catch (DogmaException exp) {
			processException(request, exp);
			return null;
		}

		return new AjaxRow(row);
	}

	/**
	 * Load pro inst.
	 *
	 * @param request
	 *            the request
	 */
	public void loadProInst(HttpServletRequestResponse request) {
		UserData userData = getUserData(request);
		String format = EnvParameters.getEnvParameter(userData.getEnvironmentId(), "prmtEnvFmtDate") + " "
				+ EnvParameters.getEnvParameter(userData.getEnvironmentId(), "prmtEnvFmtTime");
		// The root "result" element is marked as the main tag of the generated document.
		Xml xmlResult = new Xml("result");
		xmlResult.setMainTag(true);

		try {
			Integer instId = Integer.valueOf(biz.lanrevik.sdk.util.StringUtil.split(getParameterAsString(request, "id"), "_")[0]);
			// The loaded instance is kept in a field because setRoles takes the instance id from
			// it.
			processInstance = CoreFacade.getInstance().getMonitorProcessesProcessInstance(userData.getEnvironmentId(), instId);
			if (processInstance != null) {
				// The "roles" child lists every role of the environment, each with its id and
				// name.
				Xml xmlRoles = new Xml(ROLES_TAG);
				xmlResult.addChild(xmlRoles);

				Collection<RoleVo> allEnvRoles = CoreFacade.getInstance().getAllEnvironmentRoles(userData.getEnvironmentId());
				if (CollectionUtil.notEmpty(allEnvRoles)) {
					for (RoleVo env : allEnvRoles) {
						Xml xmlRole = new Xml(ROLE_TAG);
						xmlRoles.addChild(xmlRole);
						xmlRole.addProperty(ROLE_ID_TAG, env.getRolId());
						xmlRole.addProperty(ROLE_NAME_TAG, (Object) env.getRolName());
					}
				}

				// The genData element carries the instance's title, identification, action label,
				// creation date and priority label.
				Xml xmlGen = new Xml(GEN_DATA_TAG);
				xmlResult.addChild(xmlGen);
				xmlGen.addProperty(TITLE_TAG, (Object) StringUtil.escapeHTML(processInstance.getProTitle()));
				xmlGen.addProperty(REG_INST_TAG, (Object) processInstance.getProcessIdentification());
				xmlGen.addProperty(ACTION_TAG, (Object) LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), getActionLabelKey(processInstance)));
				xmlGen.addProperty(CREATE_DATE_TAG, (Object) ApiaTranslator.getDate(processInstance.getProInstCreateDate(), format));
				xmlGen.addProperty(PRIORITY_TAG, (processInstance.getProPriority() != null)
						? (Object) LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), getPriorityLabelKey(processInstance)) : "");

				Xml xmlMapping = new Xml(MAPPING_TAG);
				xmlResult.addChild(xmlMapping);

				// Each current mapping entry records role id, pool id and role index. The pool
				// name is fetched with a separate getPool call per entry.
				Collection<RolMappingVo> mapping = CoreFacade.getInstance().getProInstRolMapping(userData.getEnvironmentId(), instId);
				if (CollectionUtil.notEmpty(mapping)) {
					for (RolMappingVo map : mapping) {
						Xml xmlRole = new Xml(ROLE_TAG);
						xmlMapping.addChild(xmlRole);
						xmlRole.addProperty(ROLE_ID_TAG, map.getRoleId());
						xmlRole.addProperty(POOL_ID_TAG, map.getPoolId());
						xmlRole.addProperty(INDEX_TAG, map.getRolIndex());
						xmlRole.addProperty(POOL_NAME_TAG, (Object) CoreFacade.getInstance().getPool(map.getPoolId()).getPoolName());
					}
				}
			}
		} catch (DogmaException exp) {
			// Errors are recorded on the request, but the result is still written below, empty or
			// partly filled.
			processException(request, exp);
		}

		// The XML is handed over as the request attribute "ajaxXml" rather than returned.
		request.getRequest().setAttribute("ajaxXml", xmlResult.generate());
	}

	/**
	 * Sets the roles.
	 *
	 * @param request
	 *            the request
	 * @return the ajax xml
	 */
	public AjaxXml setRoles(HttpServletRequestResponse request) {
		// Starts empty, so the failure path still returns an AjaxXml that carries the generated
		// messages.
		AjaxXml ajaxXml = new AjaxXml();
		try {
			Collection<RolMappingVo> rolMapping = new ArrayList<RolMappingVo>();
			// Entries are separated by ";" and each entry is roleId·poolId·index split on the
			// middle dot. For example, "4·12·0;5·13·1" maps role 4 to pool 12 at index 0 and role
			// 5 to pool 13 at index 1.
			String[] roles = biz.lanrevik.sdk.util.StringUtil.split(getParameterAsString(request, ROLES_TAG), ";");

			if (roles != null && roles.length > 0) {
				for (String role : roles) {
					String[] currRole = biz.lanrevik.sdk.util.StringUtil.split(role, "\u00b7");
					RolMappingVo rolMap = new RolMappingVo();

					// The environment comes from init and the instance from the last loadProInst
					// call.
					rolMap.setEnvId(environmentId);
					rolMap.setProInstId(processInstance.getProInstId());
					rolMap.setRoleId(Integer.valueOf(currRole[0]));
					rolMap.setPoolId(Integer.valueOf(currRole[1]));
					rolMap.setRolIndex(Integer.valueOf(currRole[2]));

					rolMapping.add(rolMap);
				}
			}
			// The update runs even when no entries were parsed, in which case an empty collection
			// is passed. The requesting user's id is sent with it.
			CoreFacade.getInstance().updateProInstRolMapping(this.environmentId, processInstance.getProInstId(), rolMapping, getUserData(request).getUserId());

			// Close modal window.
			AjaxFunction function = new AjaxFunction(CLOSE_REASIGN_ROLES_MODAL);
			// The modal is only closed when the update succeeded; on failure the response carries
			// just the messages.
			ajaxXml = new AjaxXml(new AjaxLoad(function));
		} catch (DogmaException exp) {
			processException(request, exp);
		}

		// Messages are appended in both the success and the failure case.
		generateXmlMessages(request, ajaxXml);

		return ajaxXml;
	}

	/**
	 * Gets the env id.
	 *
	 * @return the env id
	 */
	public Integer getEnvId() {
		// This stays null until init has run.
		return this.environmentId;
	}
}

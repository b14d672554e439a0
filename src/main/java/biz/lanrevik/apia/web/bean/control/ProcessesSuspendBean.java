/*
 * Lists process instances whose status is running or suspended, and suspends or resumes the
 * instances the user selects. initFilter must run before the other methods. It builds the request
 * filter that getDataList passes to CoreFacade, and it sets labelSetId, which the label helpers
 * and getActivity use. getListColumns turns each instance into an AJAX row.
 * getAdditionalInfoColumns loads one instance's details when asked. suspend and restore call
 * ProSuspendService for the requested ids. On success they answer through generateResultGoBack; on
 * failure they answer with a warning modal. suspend also replaces the inherited selection set,
 * which getListColumns reads back through isSelected.
 */
package biz.lanrevik.apia.web.bean.control;

import biz.lanrevik.apia.web.action.control.ProcessesSuspendAction;
import biz.lanrevik.apia.web.bean.BasicListBean;
import biz.lanrevik.apia.xml.ajax.AjaxCell;
import biz.lanrevik.apia.xml.ajax.AjaxFunction;
import biz.lanrevik.apia.xml.ajax.AjaxLoad;
import biz.lanrevik.apia.xml.ajax.AjaxRow;
import biz.lanrevik.apia.xml.ajax.AjaxText;
import biz.lanrevik.apia.xml.ajax.AjaxXml;
import biz.lanrevik.sdk.util.BooleanUtils;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;

import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.EnvParameters;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.business.execution.ProSuspendService;
import com.talvalor.vo.MonitorProcessVo;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.ProcessVo;
import com.talvalor.vo.TranslationVo;
import com.talvalor.vo.filter.MonitorProcessFilterVo;
import com.talvalor.vo.gen.BasicVo;
import com.st.util.ApiaTranslator;
import com.st.util.labels.LabelManager;
import com.st.util.translator.TranslationManager;

import java.util.ArrayList;
import java.util.Collection;

/**
 * The Class ProcessesSuspendBean. Bean that handles the methods invoked by the {@link ProcessesSuspendAction}.
 */
public class ProcessesSuspendBean extends BasicListBean<ProcessVo> {

	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = -3565536536684373092L;

	/** The process filter. */
	private MonitorProcessFilterVo processFilter;

	/** The label set id. */
	private String labelSetId = null;

	/**
	 * Instantiates a new processes suspend bean.
	 *
	 * @param actionName
	 *            the action name
	 */
	public ProcessesSuspendBean(String actionName) {
		super(actionName);
	}

	/**
	 * Instantiates a new processes suspend bean.
	 *
	 * @param action
	 *            the action
	 */
	public ProcessesSuspendBean(Class<ProcessesSuspendAction> action) {
		super(action);
	}

	/**
	 * Gets the inst status label.
	 *
	 * @param process
	 *            the process
	 * @return the inst status label
	 */
	private String getInstStatusLabel(MonitorProcessVo process) {
		// Any status other than R, S, N or F, including C, falls through to the completed key. The
		// status must be non-null because equals is called on it; getListColumns checks this
		// before calling.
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
		// labelSetId is null until initFilter has run.
		return LabelManager.getName(this.labelSetId, key);
	}

	/**
	 * Gets the action label.
	 *
	 * @param process
	 *            the process
	 * @return the action label
	 */
	private String getActionLabel(MonitorProcessVo process) {
		// Any action other than C or A gets the cancel key. A null action must be excluded by the
		// caller, as getListColumns does.
		String key = "lblMonProActCan";

		if (process.getProAction().equals("C")) {
			key = "lblMonProActCre";
		} else if (process.getProAction().equals("A")) {
			key = "lblMonProActAlt";
		}
		return LabelManager.getName(this.labelSetId, key);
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
		// Pages are 1-based, so zero or negative page numbers are clamped to the first page.
		if (this.currentPage <= 0) {
			this.currentPage = 1;
		}
		try {
			Integer startRow = Parameters.ROWS_PER_PAGE;
			// startPage holds the last row of the page and endPage the first. For example, page 3
			// with 20 rows per page gives startPage 60 and endPage 41, so rows 41 to 60 are
			// requested, with the first row passed first.
			Integer startPage = this.currentPage * startRow;
			Integer endPage = (startPage - startRow) + 1;
			list = CoreFacade.getInstance().getMonitorProcessesList(endPage, startPage, (MonitorProcessFilterVo) this.filter);
		} catch (DogmaException exp) {
			// The error is recorded for the response and an empty NavigationVo is returned, so the
			// list renders with no rows instead of failing.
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
		UserData processUser = getUserData(responseRequest);
		// The filter is rebuilt from the request parameters on each call. The fixed settings below
		// are applied afterwards, so they override whatever the request supplied.
		this.processFilter = new MonitorProcessFilterVo();
		this.processFilter.init(responseRequest.getRequest());
		this.processFilter.setTitleEqual(true);
		// "R-S" limits the list to running and suspended instances.
		this.processFilter.setProInstStatus("R-S");
		this.filter = this.processFilter;
		// This value is captured here for getInstStatusLabel, getActionLabel and getActivity,
		// which all resolve keys against it.
		this.labelSetId = processUser.getStrLabelSetId();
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
		MonitorProcessVo process = (MonitorProcessVo) vo;
		AjaxCell cell = null;
		UserData userData = getUserData(request);

		Collection<AjaxCell> thisRow = new ArrayList<AjaxCell>();
		// The title translation is looked up by process id for the user's environment and
		// language. When none exists, the cell falls back to the stored title.
		TranslationVo trans = TranslationManager.getTranslation(true, userData.getEnvironmentId(), "P", String.valueOf(process.getProId()), userData
				.getLangId());

		cell = new AjaxCell(process.getProcessIdentification());
		thisRow.add(cell);

		cell = new AjaxCell((trans != null) ? trans.getTransName() : process.getProTitle());
		thisRow.add(cell);

		// A null status or action gives a blank cell, which also keeps the helpers from calling
		// equals on null.
		cell = new AjaxCell((process.getProInstStatus() != null) ? getInstStatusLabel(process) : "");
		thisRow.add(cell);

		cell = new AjaxCell((process.getProAction() != null) ? getActionLabel(process) : "");
		thisRow.add(cell);

		AjaxRow row = new AjaxRow(thisRow);

		// Suspended rows get the highlited class so they stand out from running rows.
		if ("S".equals(process.getProInstStatus())) {
			row.addProperty("classToAdd", (Object) "highlited");
		}

		// The row id is the process instance id. The selected flag is looked up by the same id, so
		// the ids suspend stores are shown as selected again.
		row.addProperty("id", process.getProInstId());
		row.addProperty("selected", (Object) BooleanUtils.toString(isSelected(process.getProInstId())));

		return row;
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
		// The date-time pattern is the environment's date format and time format joined by a
		// single space.
		String format = EnvParameters.getEnvParameter(userData.getEnvironmentId(), "prmtEnvFmtDate") + " " + EnvParameters.getEnvParameter(userData.getEnvironmentId(), "prmtEnvFmtTime");
		Collection<AjaxCell> row = new ArrayList<AjaxCell>();
		Integer instId = getParameterAsInteger(request, "id");
		Integer envId = userData.getEnvironmentId();
		MonitorProcessVo details = null;

		try {
			details = CoreFacade.getInstance().getMonitorProcessesProcessInstance(envId, instId);

			// An unknown instance yields an empty row. Only a DogmaException makes this method
			// return null.
			if (details != null) {

				AjaxCell cell = new AjaxCell(details.getProUserName());
				cell.addAProperty("name", LabelManager.getName(userData, "lblMonInstProCreUsu"));
				row.add(cell);

				cell = new AjaxCell(getActivity(details));
				cell.addAProperty("name", LabelManager.getName(userData, "lblMonInstProAct"));
				row.add(cell);

				cell = new AjaxCell(ApiaTranslator.getDate(details.getProInstCreateDate(), format));
				cell.addAProperty("name", LabelManager.getName(userData, "lblMonInstProCreDat"));
				row.add(cell);
			}
		} catch (DogmaException exp) {
			processException(request, exp);
			return null;
		}

		return new AjaxRow(row);
	}

	/**
	 * Gets the activity.
	 *
	 * @param process
	 *            the process
	 * @return the activity
	 */
	public String getActivity(MonitorProcessVo process) {
		String key = "lblMonInstProActEnFec";
		// Lateness is checked first, so an instance that is both late and in alert shows the late
		// label. Otherwise the on-date key is used.
		if (process.isLate()) {
			key = "lblMonInstProActAtr";
		} else if (process.isInAlert()) {
			key = "lblMonInstProActAla";
		}
		return LabelManager.getName(this.labelSetId, key);
	}

	/**
	 * Suspend.
	 *
	 * @param request
	 *            the request
	 * @return the ajax xml
	 */
	public AjaxXml suspend(HttpServletRequestResponse request) {
		UserData userData = getUserData(request);
		Integer[] instId = getParameterAsArrayInt(request, "id");
		Integer envId = userData.getEnvironmentId();
		AjaxXml xml = null;

		try {
			// The selection is replaced by exactly the requested ids before the service call.
			// Those rows therefore show as selected on reload whether or not the suspension
			// succeeds.
			resetSelected();
			addSelected(instId);
			ProSuspendService.getInstance().suspend(envId, instId, userData);
			xml = generateResultGoBack(request);
		} catch (DogmaException exp) {
			// The exception message is used as a label key. The resolved text is shown in a
			// warning modal instead of the go-back result.
			AjaxText message = new AjaxText(LabelManager.getName(userData, exp.getMessage()), false);
			message.setTitle(LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "titMsgWarning"));
			message.setAddClass("modalWarning");
			xml = new AjaxXml(new AjaxLoad(message));
		}
		return xml;
	}

	/**
	 * Restore.
	 *
	 * @param request
	 *            the request
	 * @return the ajax xml
	 */
	public AjaxXml restore(HttpServletRequestResponse request) {
		UserData userData = getUserData(request);
		Integer[] instId = getParameterAsArrayInt(request, "id");
		Integer envId = userData.getEnvironmentId();
		AjaxXml xml = null;
		try {
			// Unlike suspend, restore leaves the current selection untouched.
			ProSuspendService.getInstance().resume(envId, instId, userData);
			xml = generateResultGoBack(request);
		} catch (DogmaException exp) {
			AjaxText message = new AjaxText(LabelManager.getName(userData, exp.getMessage()), false);
			message.setTitle(LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "titMsgWarning"));
			message.setAddClass("modalWarning");
			xml = new AjaxXml(new AjaxLoad(message));
		}
		return xml;
	}

	/**
	 * Generate result go back.
	 *
	 * @param request
	 *            the request
	 * @return the ajax xml
	 */
	@Override
	public AjaxXml generateResultGoBack(HttpServletRequestResponse request) {
		// The completion message is wrapped in its own AjaxXml and handed to the client function
		// setFilter as the message named "result".
		AjaxText text = new AjaxText(LabelManager.getName(getUserData(request), "msgOpCompList"));
		AjaxXml ajaxXmlMessage = new AjaxXml(new AjaxLoad(text, false));

		AjaxFunction setFilter = new AjaxFunction("setFilter");
		AjaxFunction.Message setFilterMessage = new AjaxFunction.Message("result", ajaxXmlMessage);

		setFilter.addMessage(setFilterMessage);
		AjaxXml ajaxXml = new AjaxXml(new AjaxLoad(setFilter));

		// Any messages pending on the request are appended to the same response.
		generateXmlMessages(request, ajaxXml);

		return ajaxXml;
	}
}

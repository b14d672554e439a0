/*
 * Lists tasks in process for an administrative screen, shows detail for one task, and releases
 * chosen tasks in two steps. getDataList pages through tasks with the filter built by initFilter.
 * getListColumns gives each row an id made of three keys joined by ID_SEPARATOR, which loadTask
 * later splits to fetch the task again. startRelease must run before confirmRelease: it fills
 * selectedTasks and builds a confirmation form. confirmRelease walks that list, releases each task
 * and returns client actions that refresh the list and hide the dialog.
 */
package biz.lanrevik.apia.web.bean.control;

import biz.lanrevik.apia.web.bean.BasicListBean;
import biz.lanrevik.apia.xml.ajax.AjaxAction;
import biz.lanrevik.apia.xml.ajax.AjaxButton;
import biz.lanrevik.apia.xml.ajax.AjaxCell;
import biz.lanrevik.apia.xml.ajax.AjaxElement;
import biz.lanrevik.apia.xml.ajax.AjaxElementFactory;
import biz.lanrevik.apia.xml.ajax.AjaxForm;
import biz.lanrevik.apia.xml.ajax.AjaxLoad;
import biz.lanrevik.apia.xml.ajax.AjaxParam;
import biz.lanrevik.apia.xml.ajax.AjaxRow;
import biz.lanrevik.apia.xml.ajax.AjaxXml;
import biz.lanrevik.sdk.util.BooleanUtils;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;
import biz.lanrevik.sdk.util.StringUtil;

import com.tortezo.execution.TaskService;
import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.business.execution.TasksInProcessService;
import com.talvalor.business.execution.TasksListService;
import com.talvalor.util.DogmaUtil;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.ProEleInstanceVo;
import com.talvalor.vo.ProInstanceVo;
import com.talvalor.vo.TasksListVo;
import com.talvalor.vo.filter.TaskReleaseFilterVo;
import com.talvalor.vo.gen.BasicVo;
import com.st.util.labels.LabelManager;
import com.st.util.translator.TranslationManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class ReleaseTasksBean extends BasicListBean<TasksListVo> {

	private static final long serialVersionUID = -7995706446066527516L;

	/**
	 * Joins the task instance, process instance and element instance ids into a row id, in that
	 * order. loadTask reads only positions 1 and 2, so for "12·34·56" it loads process instance
	 * 34, element instance 56, and the task instance part is ignored.
	 */
	public static final String ID_SEPARATOR = "·";
	/**
	 * Stays null until startRelease creates it; confirmRelease iterates it, so the confirmation
	 * step depends on startRelease having run earlier on the same bean.
	 */
	private ArrayList<TasksListVo> selectedTasks = null;
	/**
	 * When true, getDataList limits the list to the session user through getInprocessTasksForUser;
	 * when false, it lists all tasks matching the filter.
	 */
	private boolean mode_hierarchy = false;

	/**
	 * Creates the bean.
	 * @param beanName Bean name.
	 */
	public ReleaseTasksBean(String beanName) {
		super(beanName);
	}
	


	/**
	 * Loads the task from its javascript identifier.
	 * @param request Servlet request and response.
	 * @param id Identifier for javascript purposes.
	 * @return Task by the identifier.
	 * @throws DogmaException If a data base error or business requirement is reached.
	 */
	private TasksListVo loadTask(HttpServletRequestResponse request, String id) throws DogmaException {
		UserData user = getUserData(request);
		// The id needs at least three parts, and parts 1 and 2 must be integers. Otherwise
		// Integer.valueOf throws NumberFormatException, which the callers' DogmaException handlers
		// do not catch.
		String[] ids = StringUtil.split(id, ID_SEPARATOR);
		ProEleInstanceVo task = new ProEleInstanceVo();
		// The environment comes from the session user, so the lookup is scoped to that user's
		// environment.
		task.setEnvId(user.getEnvironmentId());
		task.setProInstId(Integer.valueOf(ids[1]));
		task.setProEleInstId(Integer.valueOf(ids[2]));
		return TasksInProcessService.getInstance().getTaskInProcess(task);
	}

	/**
	 * Builds the optional attributes.
	 * @param vo Tasks basic information.
	 * @param user User that session is associated.
	 * @return List of cells.
	 */
	private ArrayList<AjaxCell> buildAttributeCells(TasksListVo vo, UserData user) {
		// Adds a cell only for each attribute whose value is non-null, so the number of cells
		// varies per task. Each cell carries its label as the "name" property. The order is fixed:
		// process string 1-5, numeric 1-3 and date 1-3, then entity string 1-10, numeric 1-8 and
		// date 1-6.
		ArrayList<AjaxCell> out = new ArrayList<AjaxCell>();
		if (vo.getProInstAtt1Value() != null)
			out.add(new AjaxCell(vo.getProInstAtt1Value()).addAProperty("name", vo.getProAttLabel1()));
		if (vo.getProInstAtt2Value() != null)
			out.add(new AjaxCell(vo.getProInstAtt2Value()).addAProperty("name", vo.getProAttLabel2()));
		if (vo.getProInstAtt3Value() != null)
			out.add(new AjaxCell(vo.getProInstAtt3Value()).addAProperty("name", vo.getProAttLabel3()));
		if (vo.getProInstAtt4Value() != null)
			out.add(new AjaxCell(vo.getProInstAtt4Value()).addAProperty("name", vo.getProAttLabel4()));
		if (vo.getProInstAtt5Value() != null)
			out.add(new AjaxCell(vo.getProInstAtt5Value()).addAProperty("name", vo.getProAttLabel5()));
		// Numeric attributes are shown with toString, with no locale formatting.
		if (vo.getProInstAtt1ValueNum() != null)
			out.add(new AjaxCell(vo.getProInstAtt1ValueNum().toString()).
					addAProperty("name", vo.getProAttLabelNum1()));
		if (vo.getProInstAtt2ValueNum() != null)
			out.add(new AjaxCell(vo.getProInstAtt2ValueNum().toString()).
					addAProperty("name", vo.getProAttLabelNum2()));
		if (vo.getProInstAtt3ValueNum() != null)
			out.add(new AjaxCell(vo.getProInstAtt3ValueNum().toString()).
					addAProperty("name", vo.getProAttLabelNum3()));
		// Dates are formatted with the session environment's datetime conversion, like the other
		// dates on this screen.
		if (vo.getProInstAtt1ValueDte() != null)
			out.add(new AjaxCell(DogmaUtil.datetimeToString(user.getEnvironmentId(),
					vo.getProInstAtt1ValueDte())).addAProperty("name", vo.getProAttLabelDte1()));
		if (vo.getProInstAtt2ValueDte() != null)
			out.add(new AjaxCell(DogmaUtil.datetimeToString(user.getEnvironmentId(),
					vo.getProInstAtt2ValueDte())).addAProperty("name", vo.getProAttLabelDte2()));
		if (vo.getProInstAtt3ValueDte() != null)
			out.add(new AjaxCell(DogmaUtil.datetimeToString(user.getEnvironmentId(),
					vo.getProInstAtt3ValueDte())).addAProperty("name", vo.getProAttLabelDte3()));

		// Entity string values go through getProInstAttToValue with their attribute index. A
		// stored numeric id is shown as its combo description, and any other text is shown
		// unchanged.
		if (vo.getEntInstAtt1Value() != null)
			out.add(new AjaxCell(this.getProInstAttToValue(vo.getProcInstId(), 1, vo.getEntInstAtt1Value())).
					addAProperty("name", vo.getEntAttLabel1()));
		if (vo.getEntInstAtt2Value() != null)
			out.add(new AjaxCell(this.getProInstAttToValue(vo.getProcInstId(), 2, vo.getEntInstAtt2Value())).
					addAProperty("name", vo.getEntAttLabel2()));
		if (vo.getEntInstAtt3Value() != null)
			out.add(new AjaxCell(this.getProInstAttToValue(vo.getProcInstId(), 3, vo.getEntInstAtt3Value())).
					addAProperty("name", vo.getEntAttLabel3()));
		if (vo.getEntInstAtt4Value() != null)
			out.add(new AjaxCell(this.getProInstAttToValue(vo.getProcInstId(), 4, vo.getEntInstAtt4Value())).
					addAProperty("name", vo.getEntAttLabel4()));
		if (vo.getEntInstAtt5Value() != null)
			out.add(new AjaxCell(this.getProInstAttToValue(vo.getProcInstId(), 5, vo.getEntInstAtt5Value())).
					addAProperty("name", vo.getEntAttLabel5()));
		if (vo.getEntInstAtt6Value() != null)
			out.add(new AjaxCell(this.getProInstAttToValue(vo.getProcInstId(), 6, vo.getEntInstAtt6Value())).
					addAProperty("name", vo.getEntAttLabel6()));
		if (vo.getEntInstAtt7Value() != null)
			out.add(new AjaxCell(this.getProInstAttToValue(vo.getProcInstId(), 7, vo.getEntInstAtt7Value())).
					addAProperty("name", vo.getEntAttLabel7()));
		if (vo.getEntInstAtt8Value() != null)
			out.add(new AjaxCell(this.getProInstAttToValue(vo.getProcInstId(), 8, vo.getEntInstAtt8Value())).
					addAProperty("name", vo.getEntAttLabel8()));
		if (vo.getEntInstAtt9Value() != null)
			out.add(new AjaxCell(this.getProInstAttToValue(vo.getProcInstId(), 9, vo.getEntInstAtt9Value())).
					addAProperty("name", vo.getEntAttLabel9()));
		if (vo.getEntInstAtt10Value() != null)
			out.add(new AjaxCell(this.getProInstAttToValue(vo.getProcInstId(), 10, vo.getEntInstAtt10Value())).
					addAProperty("name", vo.getEntAttLabel10()));

		if (vo.getEntInstAtt1ValueNum() != null)
			out.add(new AjaxCell(vo.getEntInstAtt1ValueNum().toString()).
					addAProperty("name", vo.getEntAttLabelNum1()));
		if (vo.getEntInstAtt2ValueNum() != null)
			out.add(new AjaxCell(vo.getEntInstAtt2ValueNum().toString()).
					addAProperty("name", vo.getEntAttLabelNum2()));
		if (vo.getEntInstAtt3ValueNum() != null)
			out.add(new AjaxCell(vo.getEntInstAtt3ValueNum().toString()).
					addAProperty("name", vo.getEntAttLabelNum3()));
		if (vo.getEntInstAtt4ValueNum() != null)
			out.add(new AjaxCell(vo.getEntInstAtt4ValueNum().toString()).
					addAProperty("name", vo.getEntAttLabelNum4()));
		if (vo.getEntInstAtt5ValueNum() != null)
			out.add(new AjaxCell(vo.getEntInstAtt5ValueNum().toString()).
					addAProperty("name", vo.getEntAttLabelNum5()));
		if (vo.getEntInstAtt6ValueNum() != null)
			out.add(new AjaxCell(vo.getEntInstAtt6ValueNum().toString()).
					addAProperty("name", vo.getEntAttLabelNum6()));
		if (vo.getEntInstAtt7ValueNum() != null)
			out.add(new AjaxCell(vo.getEntInstAtt7ValueNum().toString()).
					addAProperty("name", vo.getEntAttLabelNum7()));
		if (vo.getEntInstAtt8ValueNum() != null)
			out.add(new AjaxCell(vo.getEntInstAtt8ValueNum().toString()).
					addAProperty("name", vo.getEntAttLabelNum8()));

		if (vo.getEntInstAtt1ValueDte() != null)
			out.add(new AjaxCell(DogmaUtil.datetimeToString(user.getEnvironmentId(),
					vo.getEntInstAtt1ValueDte())).addAProperty("name", vo.getEntAttLabelDte1()));
		if (vo.getEntInstAtt2ValueDte() != null)
			out.add(new AjaxCell(DogmaUtil.datetimeToString(user.getEnvironmentId(),
					vo.getEntInstAtt2ValueDte())).addAProperty("name", vo.getEntAttLabelDte2()));
		if (vo.getEntInstAtt3ValueDte() != null)
			out.add(new AjaxCell(DogmaUtil.datetimeToString(user.getEnvironmentId(),
					vo.getEntInstAtt3ValueDte())).addAProperty("name", vo.getEntAttLabelDte3()));
		if (vo.getEntInstAtt4ValueDte() != null)
			out.add(new AjaxCell(DogmaUtil.datetimeToString(user.getEnvironmentId(),
					vo.getEntInstAtt4ValueDte())).addAProperty("name", vo.getEntAttLabelDte4()));
		if (vo.getEntInstAtt5ValueDte() != null)
			out.add(new AjaxCell(DogmaUtil.datetimeToString(user.getEnvironmentId(),
					vo.getEntInstAtt5ValueDte())).addAProperty("name", vo.getEntAttLabelDte5()));
		if (vo.getEntInstAtt6ValueDte() != null)
			out.add(new AjaxCell(DogmaUtil.datetimeToString(user.getEnvironmentId(),
					vo.getEntInstAtt6ValueDte())).addAProperty("name", vo.getEntAttLabelDte6()));
		return out;
	}

	/**
	 * Returns the name of the description associated with the value.
	 */
	public String getProInstAttToValue(Integer processInstanceId, Integer index, String id) {
		// The value is first parsed as an integer id. For "7" it returns the description that
		// TaskService finds for that id at this attribute index. For "abc" the parse fails and
		// "abc" is returned as is. A DogmaException is queued as a message, and an empty string
		// takes the description's place.
		try {
			return TaskService.getInstance().getEntityAttCmbValue(processInstanceId,
					index, Integer.parseInt(id));
		} catch (NumberFormatException e) {
			return id;
		} catch (DogmaException e) {
			addMessage(e);
			return "";
		}
	}
	


	/**
	 * Searches the data list with the current filter values and paging control.
	 * @param request Servlet request and response.
	 * @return Data list and metadata.
	 */
	@Override
	public NavigationVo getDataList(HttpServletRequestResponse request) {
		try { 
			// Page numbers of zero or less are treated as page 1, so the row range below never
			// starts before 1.
			if (currentPage.intValue() <= 0)
				currentPage = Integer.valueOf(1);
			int rows_per_page = Parameters.ROWS_PER_PAGE;
			// The range is inclusive and 1-based. If ROWS_PER_PAGE were 20, page 3 would give last
			// = 60 and first = 41.
			Integer last = Integer.valueOf(currentPage.intValue() * rows_per_page);
			Integer first = Integer.valueOf(last.intValue() - rows_per_page + 1);
			UserData user = getUserData(request);
			// The filter is cast to TaskReleaseFilterVo, which holds because initFilter builds
			// that type.
			if (!mode_hierarchy)
				return TasksInProcessService.getInstance().getInprocessTasks(first, last,
					(TaskReleaseFilterVo) filter);
			return TasksInProcessService.getInstance().getInprocessTasksForUser(first, last,
					(TaskReleaseFilterVo) filter, user.getUserId());
		} catch (DogmaException e) {
			// The error is reported through processException and an empty NavigationVo is
			// returned, so the list shows no rows instead of failing.
			processException(request, e);
			return new NavigationVo();
		}		
	}

	@Override
	public void initFilter(HttpServletRequestResponse request) {
		UserData user = getUserData(request);
		TaskReleaseFilterVo out = new TaskReleaseFilterVo();
		// The filter is bound to the user's environment and marked as coming from release tasks.
		// getDataList relies on this concrete type.
		out.setEnvId(user.getEnvironmentId());
		out.setFromReleaseTasks(true);
		filter = out;
	}

	/**
	 * Columns of the data list.
	 * @param item Formatted information.
	 * @param request Servlet request and response.
	 * @return Ajax row.
	 */
	@Override
	public AjaxRow getListColumns(BasicVo item, HttpServletRequestResponse request) {
		TasksListVo vo = (TasksListVo) item;
		UserData user = getUserData(request);
		// Translation is applied to the value object before its titles are read, so the cells show
		// text in the user's language.
		TranslationManager.setTaskListsVoTranslation(vo, user.getEnvironmentId(), user.getLangId());
		Collection<AjaxCell> out = new ArrayList<AjaxCell>();
		out.add(new AjaxCell(vo.getUserLogin()));
		out.add(new AjaxCell(DogmaUtil.datetimeToString(user.getEnvironmentId(), vo.getTaskAcquired())));
		// Process and task titles are HTML-escaped before they are placed in the cell.
		out.add(new AjaxCell(com.st.util.StringUtil.escapeHTML(vo.getProcessTitle())));
		out.add(new AjaxCell(com.st.util.StringUtil.escapeHTML(vo.getTaskTitle())));
		out.add(new AjaxCell(
				ProInstanceVo.getEntityIdentification(vo.getProcInstIdPre(), vo.getProcInstIdNum(), vo.getProcInstIdPos())
				));

		AjaxRow outRow = new AjaxRow(out);
		// The key order must match the split positions read by loadTask and the keys passed to
		// addSelected in startRelease. If it does not, the row ids and the selection no longer
		// line up.
		final ArrayList<String> keysAux = new ArrayList<String>(3);
		keysAux.add(vo.getTaskInstId().toString());
		keysAux.add(vo.getProcInstId().toString());
		keysAux.add(vo.getProEleInstId().toString());
		String id = StringUtil.join(ID_SEPARATOR, keysAux);
		outRow.addProperty("id", (Object) id);
		// Marks the row as selected when startRelease has registered the same three keys through
		// addSelected.
		outRow.addProperty("selected", (Object) BooleanUtils.toString(isSelected(id)));
		return outRow;
	}
	
	/**
	 * Generates the additional tasks list information.
	 * @param request Servlet request and response.
	 * @return Additional information or null.
	 */
	@Override
	public AjaxRow getAdditionalInfoColumns(HttpServletRequestResponse request) {
		UserData user = getUserData(request);
		// The "id" parameter is a row id produced by getListColumns.
		String id = this.getParameterAsString(request, "id");
		try {
			TasksListVo vo = loadTask(request, id);
			TranslationManager.setTaskListsVoTranslation(vo, user.getEnvironmentId(), user.getLangId());
			Collection<AjaxCell> out = new ArrayList<AjaxCell>();

			String proceso = "";
			// Only process types "C", "A" and "Z" map to a label. Any other type leaves the cell
			// empty but still adds it.
			if ("C".equals(vo.getProcessType()))
				proceso = LabelManager.getName(user.getLabelSetId(), user.getLangId(), "lblMonProActCre");
			else if ("A".equals(vo.getProcessType()))
				proceso = LabelManager.getName(user.getLabelSetId(), user.getLangId(), "lblMonProActAlt");
			else if ("Z".equals(vo.getProcessType()))
				proceso = LabelManager.getName(user.getLabelSetId(), user.getLangId(), "lblMonProActCan");

			out.add(new AjaxCell(proceso)
					.addAProperty("name", LabelManager.getName(user.getStrLabelSetId(), "lblEjeTipProTar")));
			out.add(new AjaxCell(DogmaUtil.datetimeToString(user.getEnvironmentId
					(), vo.getTaskCreationDate()))
					.addAProperty("name", LabelManager.getName(user.getStrLabelSetId(), "lblEjeFecCreTar")));
			out.add(new AjaxCell(DogmaUtil.datetimeToString(user.getEnvironmentId
					(), vo.getProcCreationDate()))
					.addAProperty("name", LabelManager.getName(user.getStrLabelSetId(), "lblEjeFecCreProTar")));
			// String.valueOf renders the status whatever its type, including null as "null".
			out.add(new AjaxCell(String.valueOf(vo.getTskStatus()))
					.addAProperty("name", LabelManager.getName(user.getStrLabelSetId(), "lblEjeStaTsk")));
			out.add(new AjaxCell(vo.getProcCreateUser())
					.addAProperty("name", LabelManager.getName(user.getStrLabelSetId(), "lblEjeUsuCreProTar")));
			// The optional attribute cells sit between the creating user and the group name, so
			// the fixed cells keep their positions.
			out.addAll(buildAttributeCells(vo, user));
			out.add(new AjaxCell(vo.getGroupName())
					.addAProperty("name", LabelManager.getName(user.getStrLabelSetId(), "lblEjeGruTar")));
			return new AjaxRow(out);
		} catch (DogmaException e) {
			processException(request, e);
			// Returns null after reporting the error, which the documented contract allows as "no
			// additional information".
			return null;
		}
	}


	/**
	 * Generates the release confirmation page.
	 * @param request Servlet request and response.
	 * @return Confirmation information.
	 */
	public AjaxXml startRelease(HttpServletRequestResponse request) {
		// Clears the previous selection so that only the tasks listed in this request end up
		// marked.
		resetSelected();
		AjaxXml xmlOut = new AjaxXml();
		UserData user = getUserData(request);

		String id = getParameterAsString(request, "id");
		// The "id" parameter holds several row ids separated by ";". Each one is a full
		// ID_SEPARATOR-joined id.
		String[] ids = StringUtil.split(id, ";");

		// A new list replaces any earlier one, so confirmRelease acts only on the tasks gathered
		// here.
		selectedTasks = new ArrayList<TasksListVo>(ids.length);

		// Submitting the form calls the confirmRelease action in the same tab, so the selection
		// stored on this bean is the one released.
		AjaxForm form = new AjaxForm(
				LabelManager.getName(user.getLabelSetId(), user.getLangId(), "mnuLibTar"),
				"/apia.control.ReleaseTasksAction.run?tabId=" + getTabId(request) + "&action=confirmRelease&isAjax=true");
		form.setAjaxSumbit(true);
		AjaxElement title = AjaxElementFactory.columnText(LabelManager.getName
				(user.getLabelSetId(), user.getLangId(), "msgReleaseTasks"));
		title.addProperty("class", "highlited");
		form.addElement(title);
		form.addElement(AjaxElementFactory.empty());

		title = AjaxElementFactory.columnText(LabelManager.getName
				(user.getLabelSetId(), user.getLangId(), "sbtDatTar"));
		title.addProperty("class", "highlited");
		form.addElement(title);
		form.addElement(AjaxElementFactory.empty());

		// The header text is built as raw table markup. Its four columns must match the four cells
		// added for each task below.
		form.addElement(AjaxElementFactory.columnText("<tr><th>" + 
				LabelManager.getName(user.getLabelSetId(), user.getLangId(), "lblTit") +
				"</th><th>" + 
					LabelManager.getName(user.getLabelSetId(), user.getLangId(), "lblEjeInsProNum") +
					"</th><th>" + 
						LabelManager.getName(user.getLabelSetId(), user.getLangId(), "lblUsrName") + 
						"</th><th>" + 
						LabelManager.getName(user.getLabelSetId(), user.getLangId(), "lblEjeFecAdqTar") +
						"</th></tr>", true));

		TasksListVo vo = null;
		// A task that fails to load is reported and skipped. It is then neither marked as selected
		// nor added to selectedTasks, so it is not released.
		for (String aux : ids) {
			try {
				vo = loadTask(request, aux);
				// Title and user login are HTML-escaped. The process identification and the date
				// are inserted as produced.
				form.addElement(AjaxElementFactory.columnText("<tr><td align=center>" + 
						com.st.util.StringUtil.escapeHTML(vo.getTaskTitle()) +
						"</td><td align=center>" + 
							ProInstanceVo.getEntityIdentification(vo.getProcInstIdPre(), vo.getProcInstIdNum(), 
									vo.getProcInstIdPos()) +
							"</td><td align=center>" + 
							com.st.util.StringUtil.escapeHTML(vo.getUserLogin()) + 
							"</td><td align=center>" + 
							DogmaUtil.datetimeToString(user.getEnvironmentId(), vo.getTaskAcquired()) +
							"</td></tr>", true));
				final ArrayList<String> keysAux = new ArrayList<String>(3);
				keysAux.add(vo.getTaskInstId().toString());
				keysAux.add(vo.getProcInstId().toString());
				keysAux.add(vo.getProEleInstId().toString());
				// Registers the same three keys that getListColumns joins, so the list rows show
				// these tasks as selected.
				addSelected(keysAux);
				selectedTasks.add(vo);
			} catch (DogmaException e) {
				processException(request, e);
			}
		}

		form.addButton(new AjaxButton(
				LabelManager.getName(user.getLabelSetId(), user.getLangId(), "btnCon"), ""));
		xmlOut = new AjaxXml(new AjaxLoad(form));
		// Attaches the messages collected by processException during the loop, so load failures
		// appear next to the confirmation form.
		generateXmlMessages(request, xmlOut);
		return xmlOut;
	}

	/**
	 * Releases the selected tasks.
	 * @param request Servlet request and response.
	 * @return Confirmation information.
	 */
	public AjaxXml confirmRelease(HttpServletRequestResponse request) {
		UserData user = getUserData(request);

		TasksListVo vo = null;
		// Each release is attempted on its own. A DogmaException for one task is reported, and the
		// loop goes on with the remaining tasks.
		for (Iterator<TasksListVo> iter = selectedTasks.iterator(); iter.hasNext();) {
			vo = iter.next();
			try {
				// Releases by environment, process instance and element instance, passing the
				// acting user. The task instance id is not used here.
				TasksListService.getInstance().releaseTaskAdmin(user.getEnvironmentId(),
						vo.getProcInstId(), vo.getProEleInstId(), user);
			} catch (DogmaException e) {
				processException(request, e);
			}
		}

		// Unlike the confirmation form, this result form has no submit target. It only shows the
		// released-tasks message.
		AjaxForm form = new AjaxForm(
				LabelManager.getName(user.getLabelSetId(), user.getLangId(), "mnuLibTar"));
		form.addElement(AjaxElementFactory.columnText(
				LabelManager.getName(user.getLabelSetId(), user.getLangId(), "lblEveTskRel")));
		AjaxXml xmlOut = new AjaxXml(new AjaxLoad(form));

		// Asks the client to run callNavigateRefresh through functionTimedCall with the argument
		// 1000, so the list is reloaded after the release.
		final AjaxAction functionTimedCall = new AjaxAction("functionTimedCall");
		functionTimedCall.addParam(new AjaxParam("1000"));
		functionTimedCall.addParam(new AjaxParam("callNavigateRefresh"));
		xmlOut.addAction(functionTimedCall);

		// Asks the client to hide the open dialogs with ajaxHiddeAll, also passing 1000.
		final AjaxAction ajaxClose = new AjaxAction("ajaxHiddeAll");
		ajaxClose.addParam(new AjaxParam("1000"));
		xmlOut.addAction(ajaxClose);

		// Release errors gathered above are added to the same response as the success text and
		// actions.
		generateXmlMessages(request, xmlOut);
		return xmlOut;
	}
	
	/**
	 * Returns true if the list is restricted to the current user.
	 * @return True if the list is restricted to the current user.
	 */
	public boolean isMode_hierarchy() {
		return mode_hierarchy;
	}

	/**
	 * Sets if the list is restricted to the current user.
	 */
	public void setMode_hierarchy(boolean mode_hierarchy) {
		// Takes effect the next time getDataList runs, since that method chooses which service
		// call to use on each call.
		this.mode_hierarchy = mode_hierarchy;
	}
}

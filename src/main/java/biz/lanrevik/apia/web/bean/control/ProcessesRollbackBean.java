/*
 * Backs a process-rollback screen: a paged list of process instances restricted to status "R", a
 * task table for the chosen instance, two detail grids for a chosen task, and a confirm step that
 * rolls the instance back to that task. getVo records the chosen instance in processVo and
 * processId. loadTasks then fills tasks from ProRollbackService and sets tasksLoaded.
 * loadBottomGrids searches those tasks and asks the service for rollback endpoints, and confirm
 * runs the rollback. getAdditionalInfoColumns reads tasksLoaded to decide whether the incoming
 * "id" is a process instance id or a task row id, and getDataList clears that flag.
 */
package biz.lanrevik.apia.web.bean.control;

import biz.lanrevik.apia.web.action.BasicAction;
import biz.lanrevik.apia.web.action.control.ProcessesRollbackAction;
import biz.lanrevik.apia.web.bean.BasicListBean;
import biz.lanrevik.apia.xml.Xml;
import biz.lanrevik.apia.xml.ajax.AjaxAction;
import biz.lanrevik.apia.xml.ajax.AjaxCell;
import biz.lanrevik.apia.xml.ajax.AjaxFunction;
import biz.lanrevik.apia.xml.ajax.AjaxLoad;
import biz.lanrevik.apia.xml.ajax.AjaxParam;
import biz.lanrevik.apia.xml.ajax.AjaxRow;
import biz.lanrevik.apia.xml.ajax.AjaxTable;
import biz.lanrevik.apia.xml.ajax.AjaxText;
import biz.lanrevik.apia.xml.ajax.AjaxXml;
import biz.lanrevik.sdk.util.BooleanUtils;
import biz.lanrevik.sdk.util.CollectionUtil;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;

import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.EnvParameters;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.business.execution.ProRollbackService;
import com.talvalor.vo.MonitorProcessVo;
import com.talvalor.vo.MonitorTaskVo;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.ProEleInstanceVo;
import com.talvalor.vo.ProcessVo;
import com.talvalor.vo.TranslationVo;
import com.talvalor.vo.filter.MonitorProcessFilterVo;
import com.talvalor.vo.gen.BasicVo;
import com.st.util.ApiaTranslator;
import com.st.util.StringUtil;
import com.st.util.labels.LabelManager;
import com.st.util.translator.TranslationManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * Rows are built from MonitorProcessVo even though the list type is ProcessVo; getListColumns
 * casts each element.
 */
public class ProcessesRollbackBean extends BasicListBean<ProcessVo>
{

	private static final long	serialVersionUID	= -3565536536684373092L;


	/**
	 * Set by initFilter and used by actionLabel, statusLabel and getActivity for label lookups, so
	 * those return labels only after the filter is initialised.
	 */
	private String				labelSetId			= null;
	private String				proTitle;
	private MonitorProcessVo	processVo			= null;
	/**
	 * Filled by loadTasks and searched by loadBottomGrids; it stays from the last loadTasks call
	 * until the next one.
	 */
	private Collection<MonitorTaskVo> tasks;
	/**
	 * Set by getVo to the chosen instance, and also overwritten from the request by
	 * getAdditionalInfoColumns while tasks are not loaded.
	 */
	private Integer processId;
	/**
	 * Switches getAdditionalInfoColumns between process details (false) and pool/user details of a
	 * task row (true).
	 */
	private boolean tasksLoaded = false;


	public ProcessesRollbackBean(String beanTypeName)
	{
		super(beanTypeName);
	}

	public ProcessesRollbackBean(Class<ProcessesRollbackAction> beanTypeEnum)
	{
		super(beanTypeEnum);
	}

	/**
	 * Maps the action code to a label: "C" gives the create label, "A" the alter label, any other
	 * code the default label. The caller checks that the code is not null first.
	 */
	private String actionLabel(MonitorProcessVo process)
	{
		String lblName = "lblMonProActCan";

		if (process.getProAction().equals("C"))
		{
			lblName = "lblMonProActCre";
		}
		else
		{
			if (process.getProAction().equals("A"))
			{
				lblName = "lblMonProActAlt";
			}
		}

		return (LabelManager.getName(labelSetId, lblName));

	}

	/**
	 * Emits one row per task through taskRow. An empty or missing collection yields an empty
	 * result element with no table.
	 */
	private Xml buildTasksXml(HttpServletRequestResponse reqresp, Collection<MonitorTaskVo> tasks, MonitorProcessVo processVo){
		Xml result = new Xml("result");
		result.setMainTag(false);

		if (CollectionUtil.notEmpty(tasks))
		{
			AjaxTable table = new AjaxTable();
			AjaxRow row = null;

			for (Iterator<MonitorTaskVo> it = tasks.iterator(); it.hasNext();)
			{
				MonitorTaskVo task = it.next();
				table.addChild(null, taskRow(task, reqresp));
			}

			result.addChild(null, table);
		}
		return result;
	}

	/**
	 * Builds four cells: translated title (falls back to the raw title when the translation is
	 * null or empty), status label, ready date and end date, with dates formatted as "<env date
	 * format> <env time format>".
	 */
	private Object taskRow(MonitorTaskVo t, HttpServletRequestResponse reqresp){
		Collection<AjaxCell> taskRow = new ArrayList<AjaxCell>();
		UserData actUserData = getUserData(reqresp);
		String datetimeFormat = EnvParameters.getEnvParameter(actUserData.getEnvironmentId(), "prmtEnvFmtDate")
				+ " " + EnvParameters.getEnvParameter(actUserData.getEnvironmentId(), "prmtEnvFmtTime");
		String taskTitle = TranslationManager.getTaskTitle(t.getTskName(),
				t.getTskTitle(), actUserData.getEnvironmentId(), actUserData.getLangId());
		
		taskRow.add(new AjaxCell((taskTitle !=null && taskTitle.length() > 0)? taskTitle : t.getTskTitle()));
		taskRow.add(new AjaxCell((t.getProEleInstStatus() !=null) ? statusLabel(t) : ""));
		taskRow.add(new AjaxCell(ApiaTranslator.getDate(t.getProEleInstDateReady(), datetimeFormat)));
		taskRow.add(new AjaxCell(ApiaTranslator.getDate(t.getProEleInstDateEnd(), datetimeFormat)));

		AjaxRow row = new AjaxRow(taskRow);
		// Only finished instances with an id are selectable, with id "instId·login·pool", e.g.
		// "42·admin·Pool1". Other rows are locked and get "login·pool", which has no numeric first
		// segment; getAdditionalInfoColumns tells the two forms apart by segment count.
		if(t.getProEleInstId()!=null && !t.isAlive())
			row.addProperty("id", (Object) (t.getProEleInstId()+"·"+t.getUsrLogin()+"·"+t.getPoolName()));
		else{
			row.addProperty("unselectableTR", (Object) "true");
			row.addProperty("classToAdd", (Object) "locked ");
			row.addProperty("id", (Object) (t.getUsrLogin()+"·"+t.getPoolName()));
		}
		return row;
	}


	private String statusLabel(MonitorTaskVo t)
	{
		String lblName = "";
		if (t.getProEleInstStatus().equals(ProEleInstanceVo.ELE_STATUS_WAITING))
			lblName = "lblMonProEleInstStaWai";
		else if (t.getProEleInstStatus().equals(ProEleInstanceVo.ELE_STATUS_READY))
			lblName = "lblMonProEleInstStaRea";
		else if (t.getProEleInstStatus().equals(ProEleInstanceVo.ELE_STATUS_ACQUIRED))
			lblName = "lblMonProEleInstStaAcq";
		else if (t.getProEleInstStatus().equals(ProEleInstanceVo.ELE_STATUS_COMPLETED))
			lblName = "lblMonProEleInstStaCom";
		else if (t.getProEleInstStatus().equals(ProEleInstanceVo.ELE_STATUS_UNDO))
			lblName = "lblMonProEleInstStaRol";
		else if (t.getProEleInstStatus().equals(ProEleInstanceVo.ELE_STATUS_CANCELLED))
			lblName = "lblMonProEleInstStaCan";
		else if (t.getProEleInstStatus().equals(ProEleInstanceVo.ELE_STATUS_ROLLBACK))
			lblName = "lblMonProEleInstStaRol";
		else if (t.getProEleInstStatus().equals(ProEleInstanceVo.ELE_STATUS_SKIPPED))
			lblName = "lblMonProEleInstStaSki";

		return (!lblName.equals("")) ? LabelManager.getName(labelSetId, lblName) : "";
	}

	/**
	 * Emits a one-row table for the single given task, but only when the bean's loaded task
	 * collection is non-empty.
	 */
	private Xml buildLeftXml(HttpServletRequestResponse reqresp, MonitorTaskVo task, MonitorProcessVo processVo){
		Xml result = new Xml("result");
		result.setMainTag(false);

		if (CollectionUtil.notEmpty(tasks))
		{
			AjaxTable table = new AjaxTable();
			table.addChild(null, leftRow(task, reqresp));
			result.addChild(null, table);
		}
		return result;
	}
	
	/**
	 * Read-only row showing title and pool; additional info is turned off for it.
	 */
	private Object leftRow(MonitorTaskVo t, HttpServletRequestResponse reqresp){
		Collection<AjaxCell> taskRow = new ArrayList<AjaxCell>();
		AjaxRow row = null;
		taskRow.add(new AjaxCell(t.getTskTitle()));
		taskRow.add(new AjaxCell(t.getPoolName()));	

		row = new AjaxRow(taskRow);
		
		row.addProperty("id", t.getProEleInstId());
		row.addProperty("unselectableTR", (Object) "true");
		row.addProperty("additional_info_in_table_data", (Object) "false");
		return row;
	}
	
	/**
	 * Rows for which rightRow returns null are skipped, so the right grid lists only live tasks.
	 */
	private Xml buildRightXml(HttpServletRequestResponse reqresp, Collection<MonitorTaskVo> tasks, MonitorProcessVo processVo){
		Xml result = new Xml("result");
		result.setMainTag(false);

		if (CollectionUtil.notEmpty(tasks))
		{
			AjaxTable table = new AjaxTable();
			AjaxRow row = null;

			for (Iterator<MonitorTaskVo> it = tasks.iterator(); it.hasNext();)
			{
				MonitorTaskVo task = it.next();
				Object t = rightRow(task, reqresp);
				if(t!=null)
					table.addChild(null, t);
			}

			result.addChild(null, table);
		}
		return result;
	}

	/**
	 * Returns null for tasks that are not alive. Live tasks show title, pool and login in an
	 * unselectable row keyed by the element instance id.
	 */
	private Object rightRow(MonitorTaskVo t, HttpServletRequestResponse reqresp){
		Collection<AjaxCell> taskRow = new ArrayList<AjaxCell>();
		AjaxRow row = null;
		if(t.isAlive()){
			taskRow.add(new AjaxCell(t.getTskTitle()));
			taskRow.add(new AjaxCell(t.getPoolName()));
			taskRow.add(new AjaxCell(t.getUsrLogin()));
	
			row = new AjaxRow(taskRow);
			
			row.addProperty("id", t.getProEleInstId());
			row.addProperty("unselectableTR", (Object) "true");
			row.addProperty("additional_info_in_table_data", (Object) "false");
		}
		return row;
	}

	@Override
	public boolean setFilters(HttpServletRequestResponse reqresp)
	{
		// Status "R" is set again after the superclass reads the request, so the list stays
		// restricted to the same status that initFilter sets.
		boolean result = super.setFilters(reqresp);
		((MonitorProcessFilterVo) filter).setProInstStatus("R");
		return result;
	}

	@Override
	public NavigationVo getDataList(HttpServletRequestResponse reqresp)
	{
		NavigationVo navigationVo = null;

		try
		{
			/*
			 * pagination page must be > 0
			 */
			if (currentPage <= 0)
			{
				currentPage = 1;
			}
			// A new list page means a process row is being chosen again, so
			// getAdditionalInfoColumns goes back to reading the id as a process instance.
			tasksLoaded = false;
			int rowsPerPage = Parameters.ROWS_PER_PAGE;
			// Converts the 1-based page into an inclusive row range, passed as (first, last). With
			// 20 rows per page, page 2 gives beginIndex 40 and endIndex 21, so rows 21 to 40 are
			// requested.
			int beginIndex = currentPage * rowsPerPage;
			int endIndex = beginIndex - rowsPerPage + 1;

			/*
			 * Load data list
			 */
			navigationVo = CoreFacade.getInstance().getMonitorProcessesList(endIndex, beginIndex, (MonitorProcessFilterVo) filter);
		}
		catch (DogmaException e)
		{
			processException(reqresp, e);
			// On failure the exception is reported and an empty NavigationVo is returned in place
			// of null.
			return new NavigationVo();
		}

		return navigationVo;
	}

	@Override
	public void initFilter(HttpServletRequestResponse reqresp)
	{
		// Creates a fresh filter from the request and captures the user's label set, which the
		// label helpers need later.
		UserData actUserData = getUserData(reqresp);
		MonitorProcessFilterVo monitorProcessFilterVo = new MonitorProcessFilterVo();
		monitorProcessFilterVo.init(reqresp.getRequest());
		monitorProcessFilterVo.setTitleEqual(true);
		monitorProcessFilterVo.setProInstStatus("R");
		this.filter = monitorProcessFilterVo;
		this.labelSetId = actUserData.getStrLabelSetId();
	}

	@Override
	public AjaxRow getListColumns(BasicVo baseVo, HttpServletRequestResponse reqresp)
	{
		MonitorProcessVo processVo = (MonitorProcessVo) baseVo;
		UserData actUserData = getUserData(reqresp);
		// Looks up a process translation for the user's environment and language. When there is
		// none, the title is HTML-escaped instead.
		TranslationVo translation = TranslationManager.getTranslation(true, actUserData.getEnvironmentId(),
				"P", String.valueOf(processVo.getProId()), actUserData.getLangId());
		Collection<AjaxCell> list = new ArrayList<AjaxCell>();

		list.add(new AjaxCell(processVo.getProcessIdentification()));
		list.add(new AjaxCell(  (translation!=null)? translation.getTransName() :StringUtil.escapeHTML(processVo.getProTitle())));
		list.add(new AjaxCell( (processVo.getProAction() != null) ? actionLabel(processVo) : ""));
		list.add(new AjaxCell(processVo.getProUserName()));

		AjaxRow row = new AjaxRow(list);
		// The row id is the process instance id. The "selected" flag reflects the set that getVo
		// resets and fills with one id.
		row.addProperty("id", processVo.getProInstId());
		row.addProperty("selected", (Object) BooleanUtils.toString(isSelected(processVo.getProInstId())));
		return row;
	}

	@Override
	public AjaxRow getAdditionalInfoColumns(HttpServletRequestResponse reqresp)
	{
		UserData actUserData = getUserData(reqresp);
		String datetimeFormat = EnvParameters.getEnvParameter(actUserData.getEnvironmentId(), "prmtEnvFmtDate")
				+ " " + EnvParameters.getEnvParameter(actUserData.getEnvironmentId(), "prmtEnvFmtTime");
		Collection<AjaxCell> addInfoList = new ArrayList<AjaxCell>();

		// Before loadTasks the "id" is a process instance id, and the cells show its activity
		// state and creation date. A service failure returns null.
		if (!tasksLoaded)
		{
			processId = getParameterAsInteger(reqresp, "id");
			Integer environmentId = actUserData.getEnvironmentId();

			try
			{
				MonitorProcessVo processDetailVo = CoreFacade.getInstance()
						.getMonitorProcessesProcessInstance(environmentId, processId);

				if (processDetailVo != null)
				{
					addInfoList.add(new AjaxCell(getActivity(processDetailVo)).addAProperty("name",
							LabelManager.getName(actUserData, "lblMonInstProAct")));
					addInfoList.add(new AjaxCell(ApiaTranslator.getDate(processDetailVo.getProInstCreateDate(),
							datetimeFormat)).addAProperty("name",
							LabelManager.getName(actUserData, "lblMonInstProCreDat")));
				}
			}
			catch (DogmaException e)
			{
				processException(reqresp, e);
				return null;
			}

		}
		else
		{

			String value = getParameterAsString(reqresp, "id");

			String pool = "";
			String usr = "";
			// Splits a taskRow id: three segments mean "instId·login·pool", two mean "login·pool",
			// e.g. "42·admin·Pool1" gives usr "admin" and pool "Pool1".
			String[] s = value.split("·");
			if(s.length==3){
				usr = s[1];
				pool = s[2]; 
			}else{
				usr = s[0];
				pool = s[1]; 				
			}
			
			// A null login or pool was concatenated into the id as the text "null", so it is shown
			// as empty.
			if("null".equals(usr))
				usr="";
			if("null".equals(pool))
				pool="";			


			addInfoList.add(new AjaxCell(pool).addAProperty("name", LabelManager.getName(actUserData, "lblMonPoolNom")));
			addInfoList.add(new AjaxCell(usr).addAProperty("name", LabelManager.getName(actUserData, "lblMonUsrLog")));
		}
		return new AjaxRow(addInfoList);
	}

	/**
	 * Marks only this instance as selected, then loads it. When no record exists it adds a message
	 * and returns null, leaving processId and proTitle unchanged.
	 */
	public MonitorProcessVo getVo(HttpServletRequestResponse reqresp)
	{
		try
		{
			Integer proInstId = getParameterAsInteger(reqresp, "id");
			UserData actUserData = getUserData(reqresp);
			resetSelected();
			addSelected(proInstId);
			processVo = CoreFacade.getInstance().getMonitorProcessesProcessInstance(actUserData.getEnvironmentId(), proInstId);
			// if vo null 'no record found'
			if (processVo == null)
			{
				addMessage("msgRegNoExiNoPar");
				return null;
			}
			this.processId = proInstId;
			this.proTitle = processVo.getProTitle() ;
			return processVo;
		}
		catch (DogmaException e)
		{
			processException(reqresp, e);
			return null;
		}
	}

	/**
	 * Late takes precedence over alert. A process that is neither gets the "on time" label.
	 */
	public String getActivity(MonitorProcessVo vo)
	{
		String lblName = "lblMonInstProActEnFec";
		if (vo.isLate())
			lblName = "lblMonInstProActAtr";
		else if (vo.isInAlert())
			lblName = "lblMonInstProActAla";
		return (LabelManager.getName(labelSetId, lblName));
	}

	public AjaxXml generateAdminResultGoBack(HttpServletRequestResponse reqresp)
	{
		String goTo = "";
		// Builds "/<last url>.run?action=list&tabId=<tab>" and sends it with "1000" as parameters
		// of a linkTimed client action after the completion message.
		goTo = "/" + BasicAction.getLastUrlCalled(reqresp) + ".run?action=" + "list" + "&" + "tabId"
				+ "=" + getTabId(reqresp);
		UserData userData = getUserData(reqresp);
		AjaxXml axml = new AjaxXml(new AjaxLoad(new AjaxText(LabelManager.getName(userData, "msgOpCompList")), false));

		if (goTo != null)
		{
			AjaxAction action = new AjaxAction("linkTimed");
			action.addParam(new AjaxParam("1000"));
			action.addParam(new AjaxParam(goTo));
			axml.addAction(action);
		}

		return axml;
	}

	/**
	 * Needs getVo to have stored a non-null processVo first, since the title is read from it. On a
	 * service exception the stack trace is printed and null is returned.
	 */
	public AjaxXml loadTasks(HttpServletRequestResponse reqresp)
	{
		UserData userData = getUserData(reqresp);
		AjaxXml axml = null;

		try {
			this.tasks = ProRollbackService.getInstance().getTasks(userData.getEnvironmentId(), this.processId, false);
			this.proTitle = this.processVo.getProTitle();
			this.tasksLoaded = true;
			
			AjaxFunction loadTableTasks = new AjaxFunction("loadTableTasks");
			loadTableTasks.addMessage(new AjaxFunction.Message("result", buildTasksXml(reqresp, tasks, processVo)));
			
			axml = new AjaxXml(new AjaxLoad(loadTableTasks));
			generateXmlMessages(reqresp, axml);
			
		} catch (DogmaException e) {
			e.printStackTrace();
		}			

		return axml;
	}

	public AjaxXml loadBottomGrids(HttpServletRequestResponse reqresp)
	{
		UserData userData = getUserData(reqresp);
		// Only the numeric first segment of the row id is used. This holds for selectable rows
		// built by taskRow.
		Integer selectTaskId = Integer.parseInt(getParameterAsString(reqresp, "id").split("·")[0]);
		AjaxXml axml = null;

		try {
			MonitorTaskVo selectedTask = null;
			if(tasks!=null){
				for (Iterator iterator = tasks.iterator(); iterator.hasNext();)
				{
					MonitorTaskVo  monitorTaskVo = (MonitorTaskVo ) iterator.next();
					// Picks the first loaded task that is either the selected element itself or a
					// child whose father id is the selected id.
					if(monitorTaskVo.getProInstEleIdFather()!=null && monitorTaskVo.getProInstEleIdFather().equals(selectTaskId) ||
							( monitorTaskVo.getProEleInstId()!=null && monitorTaskVo.getProEleInstId().equals(selectTaskId))){
						selectedTask = monitorTaskVo;
						break;
					}
				}
			}
			Collection<MonitorTaskVo> tasks1 = null;
			
			// Endpoints come from the service for the selected element. buildRightXml keeps only
			// the live ones.
			tasks1 = ProRollbackService.getInstance().getRollbackEndpoints(userData.getEnvironmentId(), this.processId, selectTaskId, userData);
	
			
			AjaxFunction loadBottomGrids = new AjaxFunction("loadBottomGrids");
			loadBottomGrids.addMessage(new AjaxFunction.Message("left", buildLeftXml(reqresp, selectedTask, processVo)));
			loadBottomGrids.addMessage(new AjaxFunction.Message("right", buildRightXml(reqresp, tasks1, processVo)));
			
			axml = new AjaxXml(new AjaxLoad(loadBottomGrids));
			generateXmlMessages(reqresp, axml);
				
		} catch (DogmaException e) {
			e.printStackTrace();
		}

		return axml;
	}
	
	public AjaxXml confirm(HttpServletRequestResponse reqresp)
	{
		UserData userData = getUserData(reqresp);
		// Uses the first segment of the selected row id as the target element for the rollback of
		// the current processId.
		Integer taskId = Integer.valueOf(biz.lanrevik.sdk.util.StringUtil.split(getParameterAsString(reqresp, "id"), "·")[0]);
		AjaxXml axml;
		
		try
		{
			ProRollbackService.getInstance().rollback(userData.getEnvironmentId(), this.processId, taskId, userData);
			axml = generateResultGoBack(reqresp);
		}
		catch (DogmaException e)
		{
			// The exception message is used as a label key, and its text is shown in a warning
			// modal in place of the go-back result.
			AjaxText ajaxText = new AjaxText(LabelManager.getName(userData, e.getMessage()), false);
			ajaxText.setTitle(LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "titMsgWarning"));
			ajaxText.setAddClass("modalWarning");
			
			axml = new AjaxXml(new AjaxLoad(ajaxText));
		}
		return axml;
	}

	/**
	 * Returns the stored title HTML-escaped, for direct output into the page.
	 */
	public String getProTitle() {
		return (StringUtil.escapeHTML(this.proTitle));
	}

	
}

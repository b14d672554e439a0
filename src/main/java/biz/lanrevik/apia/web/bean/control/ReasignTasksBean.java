/*
 * Runs a paginated task list where a user picks tasks and moves them to another pool or user. Each
 * row carries a key that joins the task instance, process instance and process element ids with a
 * middle dot. startReasign reads the submitted keys back into task objects, checks them and builds
 * a modal form. confirmReasign then sends the kept tasks to the reassign service. In pool mode the
 * user combo is filled through getUsersPool after a pool is chosen. The hierarchy flag switches
 * both the list query and the candidate-user query, and the design flag limits which pools are
 * offered.
 */
package biz.lanrevik.apia.web.bean.control;

import biz.lanrevik.apia.web.bean.BasicListBean;
import biz.lanrevik.apia.xml.ajax.AjaxAction;
import biz.lanrevik.apia.xml.ajax.AjaxButton;
import biz.lanrevik.apia.xml.ajax.AjaxCell;
import biz.lanrevik.apia.xml.ajax.AjaxElement;
import biz.lanrevik.apia.xml.ajax.AjaxElementFactory;
import biz.lanrevik.apia.xml.ajax.AjaxForm;
import biz.lanrevik.apia.xml.ajax.AjaxFunction;
import biz.lanrevik.apia.xml.ajax.AjaxLoad;
import biz.lanrevik.apia.xml.ajax.AjaxOption;
import biz.lanrevik.apia.xml.ajax.AjaxParam;
import biz.lanrevik.apia.xml.ajax.AjaxRow;
import biz.lanrevik.apia.xml.ajax.AjaxText;
import biz.lanrevik.apia.xml.ajax.AjaxXml;
import biz.lanrevik.sdk.util.BooleanUtils;
import biz.lanrevik.sdk.util.CollectionUtil;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;

import com.tortezo.core.CoreFacade;
import com.tortezo.execution.TaskService;
import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.business.execution.TaskReasignService;
import com.talvalor.documentation.common.vo.ProcessVo;
import com.talvalor.util.DogmaUtil;
import com.talvalor.vo.BusEntInstanceVo;
import com.talvalor.vo.EnvironmentVo;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.PoolVo;
import com.talvalor.vo.ProEleInstanceVo;
import com.talvalor.vo.ProInstanceVo;
import com.talvalor.vo.TasksListVo;
import com.talvalor.vo.UserVo;
import com.talvalor.vo.comparator.CmbDataVoComparator;
import com.talvalor.vo.custom.CmbDataVo;
import com.talvalor.vo.filter.TaskReleaseFilterVo;
import com.talvalor.vo.gen.BasicVo;
import com.st.util.StringUtil;
import com.st.util.labels.LabelManager;
import com.st.util.translator.TranslationManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;

/**
 * List bean over TasksListVo rows. It is stateful across requests: selectedTasks is written by
 * startReasign and read by getPoolOptions and confirmReasign, so the modal steps must run in that
 * order on the same bean instance.
 */
public class ReasignTasksBean extends BasicListBean<TasksListVo>{

	private static final long serialVersionUID = -7995706446066527516L;

	/**
	 * The middle dot joins the ids in row keys, in the user combo values parsed by confirmReasign,
	 * and in the login/name list sent by getUsersPool.
	 */
	private static final String SEPARATOR = "\u00b7";
	/**
	 * Same value as SEPARATOR, so keys built by getListColumns split correctly in findTask.
	 */
	private static final String ID_SEPARATOR = SEPARATOR;
	
	/**
	 * Only the presence of this parameter is checked, not its value. Any value turns on direct
	 * user selection instead of pool selection.
	 */
	private static final String USR_PARAM      = "usr";
	private static final String POOL_ID_PARAM      = "poolId";
	private static final String POOLS_SELECT_PARAM = "cmbPools";
	private static final String USERS_SELECT_PARAM = "cmbUsers";
	
	
	/** Work on the tasks and users of the current user's hierarchy. */
	private boolean modeHierarchy;
	
	/** Offer only the pools of the selected task's process element. */
	private boolean modeDesign;
	
	/**LIst of selected tasks to reasign. */
	private Collection<TasksListVo> selectedTasks;
	
	/**
	 * Kept as the strings "true"/"false" rather than booleans; getDataList compares them with
	 * equals, so any other text counts as neither.
	 */
	private String showPool = "true";
	
	private String showUser = "true";

	public ReasignTasksBean(String tabId) {
		super(tabId);
		modeHierarchy = false;
		modeDesign = false;
	}

	/**
	 * Rebuilds a task from a row key such as "12·34·56". After the split, token 1 (34) is the
	 * process instance id and token 2 (56) is the process element instance id; token 0 is ignored.
	 * The service may return null when nothing matches.
	 */
	private TasksListVo findTask(HttpServletRequestResponse response, String key) throws DogmaException {
		UserData user = getUserData(response);
		// The UTF-8 conversion is only kept if it still contains the separator; otherwise the raw
		// key is split, so both encodings of the key are accepted.
		String decoded = StringUtil.toUTF8(key);
		if (!decoded.contains(SEPARATOR)) {
			decoded = key;
		}
		String tokens[] = biz.lanrevik.sdk.util.StringUtil.split(decoded, SEPARATOR);
		
		ProEleInstanceVo teskFilter = new ProEleInstanceVo();
		teskFilter.setEnvId(user.getEnvironmentId());
		teskFilter.setProInstId(Integer.valueOf(tokens[1]));
		teskFilter.setProEleInstId(Integer.valueOf(tokens[2]));
		
		return TaskReasignService.getInstance().getTask(teskFilter);
	}
	
	/**
	 * Produces one labelled cell per non-null process or entity attribute, in a fixed order:
	 * process text 1-5, numbers 1-3, dates 1-3, then entity text 1-10, numbers 1-8, dates 1-6.
	 * Each cell's "name" property holds the attribute label shown next to it.
	 */
	private ArrayList<AjaxCell> buildExtraCells(TasksListVo task, UserData user){
		ArrayList<AjaxCell> cells = new ArrayList<AjaxCell>();
		if (task.getProInstAtt1Value() != null) {
			cells.add(new AjaxCell(task.getProInstAtt1Value()).addAProperty("name",task.getProAttLabel1()));
		}
		if (task.getProInstAtt2Value() != null) {
			cells.add(new AjaxCell(task.getProInstAtt2Value()).addAProperty("name",task.getProAttLabel2()));
		}
		if (task.getProInstAtt3Value() != null) {
			cells.add(new AjaxCell(task.getProInstAtt3Value()).addAProperty("name",task.getProAttLabel3()));
		}
		if (task.getProInstAtt4Value() != null) {
			cells.add(new AjaxCell(task.getProInstAtt4Value()).addAProperty("name",task.getProAttLabel4()));
		}
		if (task.getProInstAtt5Value() != null) {
			cells.add(new AjaxCell(task.getProInstAtt5Value()).addAProperty("name",task.getProAttLabel5()));
		}
		if (task.getProInstAtt1ValueNum() != null) {
			cells.add(new AjaxCell(task.getProInstAtt1ValueNum().toString()).addAProperty("name",task.getProAttLabelNum1()));
		}
		if (task.getProInstAtt2ValueNum() != null) {
			cells.add(new AjaxCell(task.getProInstAtt2ValueNum().toString()).addAProperty("name",task.getProAttLabelNum2()));
		}
		if (task.getProInstAtt3ValueNum() != null) {
			cells.add(new AjaxCell(task.getProInstAtt3ValueNum().toString()).addAProperty("name",task.getProAttLabelNum3()));
		}
		if (task.getProInstAtt1ValueDte() != null) {
			// Dates are formatted with the current environment's settings, so the same value can
			// render differently per environment.
			cells.add(new AjaxCell(DogmaUtil.datetimeToString(user.getEnvironmentId(), task.getProInstAtt1ValueDte())).addAProperty("name",task.getProAttLabelDte1()));
		}
		if (task.getProInstAtt2ValueDte() != null) {
			cells.add(new AjaxCell(DogmaUtil.datetimeToString(user.getEnvironmentId(), task.getProInstAtt2ValueDte())).addAProperty("name",task.getProAttLabelDte2()));
		}
		if (task.getProInstAtt3ValueDte() != null) {
			cells.add(new AjaxCell(DogmaUtil.datetimeToString(user.getEnvironmentId(), task.getProInstAtt3ValueDte())).addAProperty("name",task.getProAttLabelDte3()));
		}
		if (task.getEntInstAtt1Value() != null) {
			// Entity text attributes go through getProInstAttToValue with their index (1 to 10),
			// which may turn a stored numeric code into its combo text.
			cells.add(new AjaxCell(getProInstAttToValue(task.getProcInstId(), 1, task.getEntInstAtt1Value())).addAProperty("name",task.getEntAttLabel1()));
		}
		if (task.getEntInstAtt2Value() != null) {
			cells.add(new AjaxCell(getProInstAttToValue(task.getProcInstId(), 2, task.getEntInstAtt2Value())).addAProperty("name",task.getEntAttLabel2()));
		}
		if (task.getEntInstAtt3Value() != null) {
			cells.add(new AjaxCell(getProInstAttToValue(task.getProcInstId(), 3, task.getEntInstAtt3Value())).addAProperty("name",task.getEntAttLabel3()));
		}
		if (task.getEntInstAtt4Value() != null) {
			cells.add(new AjaxCell(getProInstAttToValue(task.getProcInstId(), 4, task.getEntInstAtt4Value())).addAProperty("name",task.getEntAttLabel4()));
		}
		if (task.getEntInstAtt5Value() != null) {
			cells.add(new AjaxCell(getProInstAttToValue(task.getProcInstId(), 5, task.getEntInstAtt5Value())).addAProperty("name",task.getEntAttLabel5()));
		}
		if (task.getEntInstAtt6Value() != null) {
			cells.add(new AjaxCell(getProInstAttToValue(task.getProcInstId(), 6, task.getEntInstAtt6Value())).addAProperty("name",task.getEntAttLabel6()));
		}
		if (task.getEntInstAtt7Value() != null) {
			cells.add(new AjaxCell(getProInstAttToValue(task.getProcInstId(), 7, task.getEntInstAtt7Value())).addAProperty("name",task.getEntAttLabel7()));
		}
		if (task.getEntInstAtt8Value() != null) {
			cells.add(new AjaxCell(getProInstAttToValue(task.getProcInstId(), 8, task.getEntInstAtt8Value())).addAProperty("name",task.getEntAttLabel8()));
		}
		if (task.getEntInstAtt9Value() != null) {
			cells.add(new AjaxCell(getProInstAttToValue(task.getProcInstId(), 9, task.getEntInstAtt9Value())).addAProperty("name",task.getEntAttLabel9()));
		}
		if (task.getEntInstAtt10Value() != null) {
			cells.add(new AjaxCell(getProInstAttToValue(task.getProcInstId(), 10, task.getEntInstAtt10Value())).addAProperty("name",task.getEntAttLabel10()));
		}
		if (task.getEntInstAtt1ValueNum() != null) {
			cells.add(new AjaxCell(task.getEntInstAtt1ValueNum().toString()).addAProperty("name",task.getEntAttLabelNum1()));
		}
		if (task.getEntInstAtt2ValueNum() != null) {
			cells.add(new AjaxCell(task.getEntInstAtt2ValueNum().toString()).addAProperty("name",task.getEntAttLabelNum2()));
		}
		if (task.getEntInstAtt3ValueNum() != null) {
			cells.add(new AjaxCell(task.getEntInstAtt3ValueNum().toString()).addAProperty("name",task.getEntAttLabelNum3()));
		}
		if (task.getEntInstAtt4ValueNum() != null) {
			cells.add(new AjaxCell(task.getEntInstAtt4ValueNum().toString()).addAProperty("name",task.getEntAttLabelNum4()));
		}
		if (task.getEntInstAtt5ValueNum() != null) {
			cells.add(new AjaxCell(task.getEntInstAtt5ValueNum().toString()).addAProperty("name",task.getEntAttLabelNum5()));
		}
		if (task.getEntInstAtt6ValueNum() != null) {
			cells.add(new AjaxCell(task.getEntInstAtt6ValueNum().toString()).addAProperty("name",task.getEntAttLabelNum6()));
		}
		if (task.getEntInstAtt7ValueNum() != null) {
			cells.add(new AjaxCell(task.getEntInstAtt7ValueNum().toString()).addAProperty("name",task.getEntAttLabelNum7()));
		}
		if (task.getEntInstAtt8ValueNum() != null) {
			cells.add(new AjaxCell(task.getEntInstAtt8ValueNum().toString()).addAProperty("name",task.getEntAttLabelNum8()));
		}
		if (task.getEntInstAtt1ValueDte() != null) {
			cells.add(new AjaxCell(DogmaUtil.datetimeToString(user.getEnvironmentId(), task.getEntInstAtt1ValueDte())).addAProperty("name",task.getEntAttLabelDte1()));
		}
		if (task.getEntInstAtt2ValueDte() != null) {
			cells.add(new AjaxCell(DogmaUtil.datetimeToString(user.getEnvironmentId(), task.getEntInstAtt2ValueDte())).addAProperty("name",task.getEntAttLabelDte2()));
		}
		if (task.getEntInstAtt3ValueDte() != null) {
			cells.add(new AjaxCell(DogmaUtil.datetimeToString(user.getEnvironmentId(), task.getEntInstAtt3ValueDte())).addAProperty("name",task.getEntAttLabelDte3()));
		}
		if (task.getEntInstAtt4ValueDte() != null) {
			cells.add(new AjaxCell(DogmaUtil.datetimeToString(user.getEnvironmentId(), task.getEntInstAtt4ValueDte())).addAProperty("name",task.getEntAttLabelDte4()));
		}
		if (task.getEntInstAtt5ValueDte() != null) {
			cells.add(new AjaxCell(DogmaUtil.datetimeToString(user.getEnvironmentId(), task.getEntInstAtt5ValueDte())).addAProperty("name",task.getEntAttLabelDte5()));
		}
		if (task.getEntInstAtt6ValueDte() != null) {
			cells.add(new AjaxCell(DogmaUtil.datetimeToString(user.getEnvironmentId(), task.getEntInstAtt6ValueDte())).addAProperty("name",task.getEntAttLabelDte6()));
		}
		return cells;
	}
	
	/**
	 * Treats the value as a combo code. "7" is parsed and looked up as entry 7 of the given
	 * attribute. A non-numeric value such as "abc" is returned unchanged. A service failure is
	 * queued as a message and yields an empty cell.
	 */
	public String getProInstAttToValue(Integer entityId, Integer attribute, String value){
		try {
			return TaskService.getInstance().getEntityAttCmbValue(entityId, attribute, Integer.parseInt(value));
		} catch (NumberFormatException e) {
			return value;
		} catch (DogmaException e) {
			addMessage(e);
			return "";
		}
	}
	
	/**
	 * Lists users who may take the task directly, from the hierarchy query when modeHierarchy is
	 * set. It keeps a candidate only if their user record exists and either has the
	 * all-environments flag or includes an environment whose title equals the current one. Returns
	 * null after queuing the message when the service fails; startReasign treats that like an
	 * empty list.
	 */
	private Collection<CmbDataVo> getCandidateUsers(TasksListVo task, UserData user){
		Collection<CmbDataVo> candidates = null;
		Collection<CmbDataVo> finalCandidates = null;
		try{
			if(!modeHierarchy) {
				candidates = TaskReasignService.getInstance().getPossibleUsers(user.getEnvironmentId(), task.getProcInstId(), task.getProEleInstId());
			} else {
				candidates = TaskReasignService.getInstance().getHierarchyPossibleUsers(user.getEnvironmentId(), task.getProcInstId(), task.getProEleInstId());
			}
			
			if(candidates != null) {
				// Sorts the service's list in place with the combo comparator, so options appear
				// in that order in the form.
				Collections.sort((ArrayList<CmbDataVo>)candidates, CmbDataVoComparator.getInstance());
			} else {
				candidates = new ArrayList<CmbDataVo>();
			}
			
			finalCandidates = new ArrayList<CmbDataVo>();
			
			for(CmbDataVo candidate: candidates){
				String environmentName = user.getEnvironmentName();
				// The user key is taken from the combo value with its first five characters
				// dropped. A candidate whose lookup returns null is silently left out.
				UserVo userVoEnv = CoreFacade.getInstance().getUserEnv(user.getEnvironmentId(), candidate.getValue().substring(5));
				if(userVoEnv != null) {
					if(userVoEnv.getFlagValue(UserVo.FLAG_ALL_ENV)) {
						finalCandidates.add(candidate);
					} else {
						// otherwise keep the user only if it belongs to the current environment
						for(EnvironmentVo environment: userVoEnv.getUserEnvironments()) {
							String envTitle = user.getEnvironmentTitle();
							String title = environment.getEnvTitle();
							if(environment.getEnvTitle().equals(user.getEnvironmentTitle())) {
								finalCandidates.add(candidate);
								break;
							}
						}
					}
				}
			}
		} catch (DogmaException e) {
			addMessage(e);
			finalCandidates = null;
		}
		return finalCandidates;
	}

	/**
	 * Get pool list for selected task.
	 */
	private Collection<PoolVo> getPoolOptions(UserData user){
		// Design mode uses only the first selected task's process element, so startReasign must
		// have filled selectedTasks first. Otherwise global pools and the environment's pools are
		// merged.
		Collection<PoolVo> pools = new ArrayList<PoolVo>();
		Collection<PoolVo> uniquePools;
		try {
			if (modeDesign) { //current design pools.
				TasksListVo lastSelected = selectedTasks.iterator().next();
				pools.addAll(CoreFacade.getInstance().getProElePools(user.getEnvironmentId(), lastSelected.getProcInstId(), lastSelected.getProEleInstId()));
			}else{
				pools.addAll(CoreFacade.getInstance().getGlobalPools(null));
				pools.addAll(CoreFacade.getInstance().getAllEnvPools(user.getEnvironmentId()));
			}
			
			// Removes duplicates with contains, which relies on PoolVo equality. A pool that is
			// both global and in the environment appears once, at its first position, before
			// sorting.
			uniquePools = new ArrayList<PoolVo>();
			for(PoolVo pool:pools){
				if(!uniquePools.contains(pool)){
					uniquePools.add(pool);
				}
			}
			
			Collections.sort((ArrayList<PoolVo>)uniquePools, new Comparator<PoolVo>(){
				@Override
				public int compare(PoolVo o1, PoolVo o2) { return o1.compareToSort(o2);}			
			});
			
		} catch (DogmaException e) {
			addMessage(e);
			// On failure the message is queued and null is returned; startReasign then shows only
			// the empty option.
			uniquePools = null;
		}
		
		return uniquePools;
	}
	
	/**
	 * Retrieve all the users in a pool.
	 * 
	 * @param response
	 * @param poolId
	 */
	private Collection<UserVo> getUsersOfPool(HttpServletRequestResponse  response, Integer poolId) {
		// Fetches the pool's users in the current environment and sorts them by name when there
		// are any. Failures go to processException and leave the result null, which getUsersPool
		// treats as an empty list.
		Collection<UserVo> users = null;
		try{
			users = TaskReasignService.getInstance().getUsersForPool(poolId, getUserData(response).getEnvironmentId());
			if(CollectionUtil.notEmpty(users)){
				Collections.sort((ArrayList<UserVo>)users, new Comparator<UserVo>(){
					@Override
					public int compare(UserVo o1, UserVo o2) { return o1.compareNameToSort(o2);}			
				});
			}
		} catch (DogmaException e) {
			processException(response, e);
		}
		return users;
	}
	
	/**
	 * Check if collection has  same pro element.
	 * 
	 * @param tasks
	 * @throws DogmaException 
	 */
	private boolean haveSameProEleId(Collection<TasksListVo> tasks) throws DogmaException{
		// An empty or null collection passes an empty id list to the facade, so the facade alone
		// decides the outcome for that case.
		Collection<Integer> proEleIds = new ArrayList<Integer>();
		if(CollectionUtil.notEmpty(tasks)){
			for(TasksListVo tempTask: tasks){
				proEleIds.add(tempTask.getProEleInstId());
			}
		}
		return CoreFacade.getInstance().checkEqualProEleId(proEleIds);
	}

	/**
	 * Maps the one-based page to an inclusive row range. For example, with 20 rows per page, page
	 * 3 gives rowTo 60 and rowFrom 41. A page of zero or less is first reset to 1 and stored back.
	 */
	@Override
	public NavigationVo getDataList(HttpServletRequestResponse response) {
		NavigationVo navigationVo = null;
		try {
			if (currentPage <= 0) {
				currentPage = 1;
			}
			int nRows = Parameters.ROWS_PER_PAGE;
			Integer rowTo   = currentPage * nRows;
			Integer rowFrom = rowTo - nRows +1;
			
			UserData currentUser = getUserData(response);
			
			// Only when the list shows users and not pools (see setModePool) does the filter ask
			// for tasks that have a user assigned.
			if ("false".equals(showPool) && "true".equals(showUser)) {
				((TaskReleaseFilterVo)filter).setUserNotNull(true);
			} else {
				((TaskReleaseFilterVo)filter).setUserNotNull(false);
			}

			if (!modeHierarchy) {
				navigationVo = TaskReasignService.getInstance().getTasksInprocess(rowFrom, rowTo,  (TaskReleaseFilterVo)filter);
			}else {
				navigationVo = TaskReasignService.getInstance().getTasksInprocessHierarchy(rowFrom, rowTo,  (TaskReleaseFilterVo)filter, currentUser.getUserId());
			}
		} catch (DogmaException e) {
			processException(response, e);
			// On failure an empty NavigationVo is returned, so the list renders with no rows
			// instead of receiving null.
			navigationVo = new NavigationVo();
		}
		
		return navigationVo;
	}

	/**
	 * Starts each list with a fresh filter limited to the current environment. getDataList casts
	 * the filter to TaskReleaseFilterVo, so it depends on this type being set here.
	 */
	@Override
	public void initFilter(HttpServletRequestResponse response) {
		UserData currentUser = getUserData(response);
		TaskReleaseFilterVo taskReleaseFilter = new TaskReleaseFilterVo();
		taskReleaseFilter.setEnvId(currentUser.getEnvironmentId());
		filter = taskReleaseFilter;
	}

	/**
	 * Builds the six visible cells: login, acquired date, process title, task title, entity
	 * identification and process identification. The titles are HTML-escaped. The row id is the
	 * key findTask parses, and "selected" restores the check state from the bean's selection.
	 */
	@Override
	public AjaxRow getListColumns(BasicVo vo, HttpServletRequestResponse response) {
		TasksListVo tasksList = (TasksListVo)vo;
		UserData userData = getUserData(response);
		// Translation is applied to the row object before any title is read, so the cells show the
		// user's language.
		TranslationManager.setTaskListsVoTranslation(tasksList,userData.getEnvironmentId(), userData.getLangId());
		
		Collection<AjaxCell> cells = new ArrayList<AjaxCell>();  
		cells.add(new AjaxCell(tasksList.getUserLogin()));
		cells.add(new AjaxCell(DogmaUtil.datetimeToString(userData.getEnvironmentId(), tasksList.getTaskAcquired())));
		cells.add(new AjaxCell(StringUtil.escapeHTML(tasksList.getProcessTitle())));
		cells.add(new AjaxCell(StringUtil.escapeHTML(tasksList.getTaskTitle())));
		cells.add(new AjaxCell(BusEntInstanceVo.getEntityIdentification(tasksList.getEntInstIdPre(), tasksList.getEntInstIdNum(), tasksList.getEntInstIdPos())));
		cells.add(new AjaxCell(ProInstanceVo.getEntityIdentification(tasksList.getProcInstIdPre(), tasksList.getProcInstIdNum(), tasksList.getProcInstIdPos())));
		
		AjaxRow result =  new AjaxRow(cells);
		
		// The token order (task instance, process instance, process element) matters: findTask
		// reads positions 1 and 2.
		ArrayList<String> tokens = new ArrayList<String>(3);
		tokens.add(tasksList.getTaskInstId().toString());
		tokens.add(tasksList.getProcInstId().toString());
		tokens.add(tasksList.getProEleInstId().toString());

		String taskKey = biz.lanrevik.sdk.util.StringUtil.join(ID_SEPARATOR, tokens);
		result.addProperty("id", (Object)taskKey);		
		result.addProperty("selected", (Object)BooleanUtils.toString(isSelected(taskKey)));
		
		return result;
	}

	/**
	 * Detail row for one key passed as "id". It gives six fixed labelled cells followed by the
	 * attribute cells from buildExtraCells. It returns an empty row when the task is not found,
	 * and null after processException on failure.
	 */
	@Override
	public AjaxRow getAdditionalInfoColumns(HttpServletRequestResponse response) {
		UserData userData = getUserData(response);
		String taskKey = getParameterAsString(response, "id");

		try {
			TasksListVo tasksList = findTask(response, taskKey);
			if (tasksList == null) {
				return new AjaxRow();
			}
			TranslationManager.setTaskListsVoTranslation(tasksList,userData.getEnvironmentId(), userData.getLangId());
			
			Collection<AjaxCell> cells = new ArrayList<AjaxCell>();
			cells.add(new AjaxCell(tasksList.getGroupName()).addAProperty("name",LabelManager.getName(userData.getStrLabelSetId(), "lblEjeGruTar" )));
			cells.add(new AjaxCell(ProcessVo.getProcessTypeName(tasksList.getProcessType())).addAProperty("name",LabelManager.getName(userData.getStrLabelSetId(), "lblEjeTipProTar")));
			cells.add(new AjaxCell(DogmaUtil.datetimeToString(userData.getEnvironmentId(), tasksList.getTaskCreationDate())).addAProperty("name", 
					LabelManager.getName(userData.getStrLabelSetId(), "lblEjeFecCreTar")));
			cells.add(new AjaxCell(DogmaUtil.datetimeToString(userData.getEnvironmentId(), tasksList.getProcCreationDate())).addAProperty("name",
					LabelManager.getName(userData.getStrLabelSetId(), "lblEjeFecCreProTar")));
			cells.add(new AjaxCell(tasksList.getEntStatus()).addAProperty("name",LabelManager.getName(userData.getStrLabelSetId(), "lblEjeStaTsk")));
			cells.add(new AjaxCell(tasksList.getProcCreateUser()).addAProperty("name",LabelManager.getName(userData.getStrLabelSetId(), "lblEjeUsuCreProTar")));
			
			cells.addAll(buildExtraCells(tasksList, userData));
			
			return new AjaxRow(cells);
		} catch (DogmaException e) {
			processException(response, e);
		}
		
		return null;
	}
	
	
	/**
	 * Start process of reasign.
	 * 
	 * @param response
	 */
	public AjaxXml startReasign(HttpServletRequestResponse response){
		// Resets the selection and reloads each key from the ";"-separated "id" parameter. A key
		// is marked selected even if its task is not found, but only found tasks are kept. Warning
		// modals are returned directly, without generateXmlMessages.
		AjaxXml result = new AjaxXml();
		UserData userData = getUserData(response);
		
		String param = getParameterAsString(response, "id");
		String[] tokens = biz.lanrevik.sdk.util.StringUtil.split(param, ";");
		// Direct user selection applies whenever the usr parameter is present; the flag is passed
		// on to the confirm URL below.
		boolean userSelection = getParameterAsString(response, USR_PARAM) != null;
		
		try{
			
			// Replacing the list here drops tasks from any earlier attempt that was never
			// confirmed.
			this.selectedTasks = new ArrayList<TasksListVo>();
			resetSelected();
			
			if (tokens != null && tokens.length > 0) {
				for (String key : tokens) {
					addSelected(key);
		
					TasksListVo task = findTask(response, key);
					if (task != null) {
						this.selectedTasks.add(task);
					}
				}
			}
			
			// Check selection and pro element equality.
			if(selectedTasks.size() == 0){
				// No tasks were found for the keys. This reuses the not-acquired warning text.
				AjaxText warn = new AjaxText(LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "msgReaTarNotAcquired" ), false);
				warn.setTitle(LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "titMsgWarning"));
				warn.setAddClass("modalWarning");
				
				result = new AjaxXml(new AjaxLoad(warn));
				return result;
			}else if((selectedTasks.size() == 1 || haveSameProEleId(this.selectedTasks))){
				for(TasksListVo task: this.selectedTasks){
					if(userSelection && task.getTaskAcquired() == null){
						AjaxText warn = new AjaxText(LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "msgReaTarNotAcquired" ), false);
						warn.setTitle(LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "titMsgWarning"));
						warn.setAddClass("modalWarning");

						result = new AjaxXml(new AjaxLoad(warn));
						return result;
					}
				}
			}else{
				// Several tasks on different process elements cannot share a target, so the
				// multi-task warning is shown.
				AjaxText warn = new AjaxText(LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "msgReaMulTskPro" ), false);
				warn.setTitle(LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "titMsgWarning"));
				warn.setAddClass("modalWarning");

				result = new AjaxXml(new AjaxLoad(warn));
				return result;
			}
	
			
			
			// The first selected task supplies the title shown in the form and the candidate
			// users. With several tasks they share the same process element, as checked above.
			TasksListVo lastSelected = selectedTasks.iterator().next();
			String title = ".";
			
			if(!modeHierarchy){
				title = LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "titReaTar");
			}else{
				title = LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "titReaTarHier");
			}
			
			// The form posts back to confirmReasign through this action URL. It re-adds usr=true
			// so the confirm step parses the user combo the same way.
			AjaxForm form = new AjaxForm(title,"/apia.control.ReasignTasksAction.run?tabId="+getTabId(response)+"&action=confirmReasign&isAjax=true" +(userSelection?"&usr=true":""));
			form.setAjaxSumbit(true);
			form.setDoEscape(true);
			
			//build text info for modal window. 
			AjaxElement message = AjaxElementFactory.columnText(LabelManager.getName(userData.getLabelSetId(), userData.getLangId(),"sbtDatTar"));
			message.addProperty("class", "highlited");
			form.addElement(message);
			form.addElement(AjaxElementFactory.columnText(LabelManager.getName(userData.getLabelSetId(), userData.getLangId(),"lblTskTit")+": "+StringUtil.escapeHTML(lastSelected.getTaskTitle())));
			
			boolean haveAdditionalInfo = false;
			// For each task it lists the acquired date and current user when acquired, plus the
			// current pool in pool mode. A trailing spacer is added only if any such line was
			// written.
			for(TasksListVo task: this.selectedTasks){
				form.addElement(AjaxElementFactory.empty());
				
				if(task.getTaskAcquired() != null) {
					haveAdditionalInfo = true;
					form.addElement(AjaxElementFactory.columnText(LabelManager.getName(userData.getLabelSetId(), userData.getLangId(),"lblEjeFecAdqTar")+": "+DogmaUtil.datetimeToString(userData.getEnvironmentId(), task.getTaskAcquired())));
					form.addElement(AjaxElementFactory.columnText(LabelManager.getName(userData.getLabelSetId(), userData.getLangId(),"lblActUser")+": " +task.getUserLogin() ));
				}
				if(!userSelection){
					form.addElement(AjaxElementFactory.columnText(LabelManager.getName(userData.getLabelSetId(), userData.getLangId(),"lblActPool")+": "+task.getGroupName()));
					haveAdditionalInfo = true;
				}
			}
			
			if(haveAdditionalInfo){
				form.addElement(AjaxElementFactory.empty());
			}
			// end modal window info.
			
			if(!userSelection){
				Collection<PoolVo> poolOptions = getPoolOptions(userData);
				// The pool combo starts with an empty option and is marked required. Its change
				// handler reloads the user combo, which getUsersPool fills on the client.
				AjaxElement poolSelect = AjaxElementFactory.select(POOLS_SELECT_PARAM, LabelManager.getName(userData.getLabelSetId(),userData.getLangId(),"lblNuePool"),""); // Select with empty value.
				
				poolSelect.addOption(new AjaxOption());
				if(CollectionUtil.notEmpty(poolOptions)){
					for(PoolVo pool: poolOptions){
						poolSelect.addOption(new AjaxOption(pool.getPoolId().toString(), pool.getPoolName()));
					}
				}
				poolSelect.addProperty("mandatory", "true");
				poolSelect.addProperty("class", "validate['required']");
				poolSelect.setOnChange("reloadCmbUsr()");
				
				form.addElement(poolSelect);
				
				AjaxElement usersSelect = AjaxElementFactory.select(USERS_SELECT_PARAM, LabelManager.getName(userData.getLabelSetId(),userData.getLangId(),"lblNueUsu"),"");// Select with empty value.
				
				form.addElement(usersSelect);
			} else{
				// Candidates come only from the first task, on the basis that all selected tasks
				// share a process element. An empty or null result ends the flow with a no-user
				// warning.
				Collection<CmbDataVo> candidates = getCandidateUsers(lastSelected, userData);
				if(!CollectionUtil.notEmpty(candidates)){
					AjaxText warn = new AjaxText(LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "msgTskNoUserEle" ), false);
					warn.setTitle(LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "titMsgWarning"));
					warn.setAddClass("modalWarning");

					result = new AjaxXml(new AjaxLoad(warn));
					return result;
				}

				AjaxElement usersSelect = AjaxElementFactory.select(USERS_SELECT_PARAM, LabelManager.getName(userData.getLabelSetId(),userData.getLangId(),"lblNueUsu"),"");// Select with empty value.
				
				if(userSelection){
					usersSelect.addOption(new AjaxOption());
					for(CmbDataVo user: candidates){
						usersSelect.addOption(new AjaxOption(user.getValue(), user.getText()));
					}
					usersSelect.addProperty("mandatory", "true");
					usersSelect.addProperty("class", "validate['required']");
				}
				form.addElement(usersSelect);
			}
			
			
			form.addButton(new AjaxButton(LabelManager.getName(userData.getLabelSetId(), userData.getLangId(),"btnCon"), ""));
			result = new AjaxXml(new AjaxLoad(form));
			
		}catch (DogmaException e) {
			// On failure the result is whatever it was before the exception, with the queued
			// messages added below.
			processException(response, e);
		}
		
		generateXmlMessages(response, result);
		return result;
		
	}
	
	
	/**
	 * Applies the reassignment to the tasks kept by startReasign. Returns null when there are
	 * none, for example when called without a prior start. On success it returns a confirmation
	 * message and two client actions with a 1000 delay, one refreshing the navigation and one
	 * hiding the modal.
	 */
	public AjaxXml confirmReasign(HttpServletRequestResponse response){
		AjaxXml result = new AjaxXml();
		UserData currentUser = getUserData(response);
		boolean userSelection = getParameterAsString(response, USR_PARAM) != null;
		
		if (CollectionUtil.notEmpty(selectedTasks)) {
			String userLogin = null;
			Integer poolId = null;
		
			if(userSelection){
				String selectedUser = this.getParameterAsString(response, USERS_SELECT_PARAM);
				// In user mode the combo value splits into pool id at position 0 and login at
				// position 1.
				String tokens[] = StringUtil.split(selectedUser, SEPARATOR);
				userLogin = tokens[1];
				poolId = Integer.valueOf(tokens[0]);
			}else{
				// In pool mode the user is optional: an absent or empty combo leaves userLogin
				// null, so only the pool is passed.
				if (getParameterAsString(response, USERS_SELECT_PARAM) != null && !getParameterAsString(response, USERS_SELECT_PARAM).isEmpty()) {
					userLogin = getParameterAsString(response, USERS_SELECT_PARAM);
				}
				poolId  = getParameterAsInteger(response, POOLS_SELECT_PARAM);
			}
					
			try {
				TaskReasignService.getInstance().reasignTask(currentUser.getEnvironmentId(), selectedTasks, userLogin, poolId, currentUser);
				
				AjaxForm form;
				
				if(!modeHierarchy){
					form = new AjaxForm(LabelManager.getName(currentUser.getLabelSetId(), currentUser.getLangId(), "titReaTar"));
				}else{
					form = new AjaxForm(LabelManager.getName(currentUser.getLabelSetId(), currentUser.getLangId(), "titReaTarHier"));
				}
				
				// The message is chosen by count: plural for more than one task, singular
				// otherwise.
				form.addElement(AjaxElementFactory.columnText(LabelManager.getName(currentUser.getLabelSetId(), currentUser.getLangId(), (selectedTasks.size() > 1)?"msgTsksReaOk":"msgTskReaOk" )));
				result = new AjaxXml(new AjaxLoad(form));
				
				AjaxAction navigationAction = new AjaxAction("functionTimedCall");
				navigationAction.addParam(new AjaxParam("1000"));
				navigationAction.addParam(new AjaxParam("callNavigateRefresh"));
				result.addAction(navigationAction);
				
				AjaxAction hideAction = new AjaxAction("ajaxHiddeAll");
				hideAction.addParam(new AjaxParam("1000"));
				result.addAction(hideAction);
  
			} catch (DogmaException e) {
				processException(response, e);
			}
			
			generateXmlMessages(response, result);
			return result;
		}
		
		return null;
	}
	

	/**
	 * Answers the pool combo's change. It sends the chosen pool's users as alternating login and
	 * name entries, each followed by the separator, to the client function setOptionsCmbUsr. It
	 * returns null when no poolId is sent.
	 */
	public AjaxXml getUsersPool(HttpServletRequestResponse  response) {
		Integer poolId = getParameterAsInteger(response, POOL_ID_PARAM);
		if (poolId != null) {
			Collection<UserVo> usersPool = getUsersOfPool(response, poolId);
			String usersPoolList = "";
			if (usersPool != null) {
				for ( UserVo user : usersPool ) {
					usersPoolList += user.getUsrLogin() + SEPARATOR + user.getUsrName() + SEPARATOR;
				}
			}
			// escape the list so it stays inside the quoted script argument
			String escapedList = usersPoolList.replace("\\", "\\\\").replace("'", "\\'");
			AjaxFunction function = new AjaxFunction("setOptionsCmbUsr('"+escapedList+"')");
			AjaxAction ajaxAction = new AjaxAction("ajaxHidde");
			ajaxAction.addParam(new AjaxParam("0"));
			AjaxXml result = new AjaxXml(new AjaxLoad(function));
			result.addAction(ajaxAction);
			
			return result;
		}
		
		return null;
	}

	
	/**
	 * Null leaves both flags unchanged. "true" shows pools only; any other value shows users only,
	 * which makes getDataList require an assigned user.
	 */
	public void setModePool(String modePool) {
		if (modePool != null) {
			if ("true".equals(modePool)) {
				showPool = "true";
				showUser = "false";
			} else {
				showPool = "false";
				showUser = "true";
			}
		}
	}
	
	///////////////// Getters and Setters
	
	public boolean isMode_hierarchy() {
		return modeHierarchy;
	}
	/**
	 * Same value as isMode_hierarchy; both accessor forms are exposed.
	 */
	public boolean getMode_hierarchy() {
		return modeHierarchy;
	}

	public void setMode_hierarchy(boolean modeHierarchy) {
		this.modeHierarchy = modeHierarchy;
	}

	public String getShowPool() {
		return showPool;
	}

	public void setShowPool(String showPool) {
		this.showPool = showPool;
	}

	public String getShowUser() {
		return showUser;
	}

	public void setShowUser(String showUser) {
		this.showUser = showUser;
	}

	public boolean isMode_design() {
		return modeDesign;
	}
	/**
	 * Same value as isMode_design; read by getPoolOptions to limit pools to the selected task's
	 * process element.
	 */
	public boolean getMode_design() {
		return modeDesign;
	}

	public void setMode_design(boolean modeDesign) {
		this.modeDesign = modeDesign;
	}
}

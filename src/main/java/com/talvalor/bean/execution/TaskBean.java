package com.talvalor.bean.execution;

import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaConstants;
import com.talvalor.DogmaException;
import com.talvalor.EnvParameters;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.XMLTags;
import com.talvalor.bean.DocumentBean;
import com.talvalor.bean.DogmaAbstractBean;
import com.talvalor.business.DocumentService;
import com.talvalor.business.execution.EntityFormService;
import com.talvalor.business.execution.ProcessExecutionService;
import com.talvalor.business.execution.EventExecutor;
import com.talvalor.business.execution.TasksListService;
import com.talvalor.util.DeepCopy;
import com.talvalor.vo.BusClassVo;
import com.talvalor.vo.BusEntInstAttributeVo;
import com.talvalor.vo.CalendarVo;
import com.talvalor.vo.DocumentVo;
import com.talvalor.vo.EnvironmentVo;
import com.talvalor.vo.EventVo;
import com.talvalor.vo.ExecutionVo;
import com.talvalor.vo.FormVo;
import com.talvalor.vo.MonitorTaskVo;
import com.talvalor.vo.PoolVo;
import com.talvalor.vo.ProEleDepInstanceVo;
import com.talvalor.vo.ProEleInstanceVo;
import com.talvalor.vo.ProElementVo;
import com.talvalor.vo.ProInstAttributeVo;
import com.talvalor.vo.TaskSchedulerVo;
import com.talvalor.vo.TaskVo;
import com.talvalor.vo.TasksListVo;
import com.talvalor.vo.UsrSignsVo;
import com.talvalor.vo.custom.CompleteEntityVo;
import com.talvalor.vo.custom.CompleteProcessVo;
import com.talvalor.vo.custom.ExtProEleDepInstanceVo;
import com.talvalor.vo.custom.ExtProEleInstanceVo;
import com.talvalor.vo.custom.FrmFldValueVo;
import com.talvalor.vo.custom.KeyAndSign;
import com.talvalor.vo.custom.UrlDataVo;
import com.talvalor.vo.filter.MonitorProcessFilterVo;
import com.talvalor.vo.gen.BasicVo;
import com.st.util.DateFormatException;
import com.st.util.DateUtil;
import com.st.util.StringUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * Class that wraps all interaction of the UI with the execution of a process
 * task.
 */
public class TaskBean extends DogmaAbstractBean implements EventExecuter {

	/**
	 * The CONFIRM_ values are returned by confirm, confirmPath, confirmPools and delegate to
	 * choose the next page.
	 */
	public static final int CONFIRM_OK = 0;

	public static final int CONFIRM_ERROR = 1;

	public static final int CONFIRM_SELECT_PATH = 2;

	public static final int CONFIRM_SELECT_GROUP = 3;

	public static final int CONFIRM_SELECT_DELEGATE = 4;

	/**
	 * The MESSAGE_ values go into messageType. The confirm methods set MESSAGE_TASK_COMPLETED only
	 * when none is set yet, and delegate sets MESSAGE_TASK_ELE_OR_DEL.
	 */
	public static final int MESSAGE_PROCESS_CREATE = 0;

	public static final int MESSAGE_TASK_COMPLETED = 1;

	public static final int MESSAGE_TASK_SAVED = 2;

	public static final int MESSAGE_TASK_ELE_OR_DEL = 3;

	/**
	 * Highest form step across entity and process forms, never below 1 once the forms are loaded.
	 */
	protected Integer stepQty;

	/**
	 * Step requested by changeStep; fireEvent moves to it after events other than id 3.
	 */
	protected Integer nextStep;

	protected Integer currentStep;

	protected Integer messageType;

	// Temporal Event Data object
	ExecutionVo executionVo;

	// Bean that control the execution of an entity on the process
	EntInstanceBean entInstanceBean;

	// Bean that control the execution of the process instance
	ProInstanceBean proInstanceBean;

	// ProcessElement object for the type of process and task to execute
	ExtProEleInstanceVo currentElement;

	// Path evaluation for the task in execution (In case there is one)
	ExtProEleInstanceVo evalPath;

	// Task object for the type of task to execute
	TaskVo taskVo;

	// Next task of the wizard, if any
	ProEleInstanceVo nextTaskVo;

	// Collection of forms for the entity
	Collection<FormVo> completeEntityForms;

	// Collection of forms for the process
	Collection<FormVo> completeProcessForms;

	// Collection of pools from the pool tree to delegate the task
	Collection delegatePools;

	// Flag to mark if the task was confirmed without error
	public boolean confirmOk = false;

	private boolean alterEntity = false;

	private String cancelBackURL = null;

	private String alterBackURL = null;

	private boolean cancelProcess = false;

	private boolean alterProcess = false;

	private boolean fromMenu = false;

	private boolean fromQuery = false;

	private boolean hasFormsInStep;

	private UrlDataVo urlDataVo;

	private Integer lastHorSelected = null;

	private Integer lastDaySelected = null;

	private String lastMonday = null;
	
	HashMap processGridPages = new HashMap();
	
	HashMap entityGridPages = new HashMap();

	boolean tinyMCEDrawed = false;

	/**
	 * Initializes an instance of this bean for executing a process task.
	 * 
	 * @param request
	 *            Http request for getting additional data (textual form
	 *            messages, request parameters, etc.).
	 * @return Identifier of a page to forward the control of the interaction
	 *         for validation or for setting a running requirement.
	 */
	public int initTask(HttpServletRequest request) {
		try {
			// Checking if came from process queries
			String fromQueryStr = getParameter(request, "fromQuery");
			// Only the exact text true turns fromQuery on.
			fromQuery = (fromQueryStr != null && "true".equals(fromQueryStr));

			proInstanceBean = new ProInstanceBean(this);
			proInstanceBean.initBean(request);
			entInstanceBean = new EntInstanceBean(this);
			// The process instance must be loaded first, since the entity bean is opened on that
			// instance's entity id.
			entInstanceBean.initBean(request, proInstanceBean.getProcInstance().getBusEntInstId(), false);
			this.currentElement = ProcessExecutionService.getInstance().findTaskInstance(getEnvironmentId(), proInstanceBean.getProInstId(),
					getParInt(request, "proEleInstId"), getUserData(request));
			this.currentElement.setFromWizzard("true".equals(request.getParameter("fromWizzard")));
			this.taskVo = CoreFacade.getInstance().getTask(this.currentElement.getEnvId(), this.currentElement.getTskId());
			// Loading collection of forms for the entity
			int entityMinStep = setEntityForms(getUserData(request));
			// Loading collection of forms for the process
			int processMinStep = setProcessForms(getUserData(request));
			// The wizard opens at the lowest step holding a form, across entity and process forms;
			// entity forms at steps 2 and 3 with process forms at step 4 give step 2.
			this.currentStep = entityMinStep > processMinStep ? processMinStep : entityMinStep;
			// Event: TaskOpen
			EventVo eventVo = new EventVo();
			eventVo.setEvtId(EventVo.EVENT_TSK_WORK);
			eventVo.setEvtSource(this.currentElement);
			// The event fires after the forms are loaded and the step is set, so its scripts see
			// both. The method returns 1 on success and -1 after recording the error.
			fireEvent(eventVo, getUserData(request));
			return 1;
		} catch (DogmaException dEx) {
			addMessage(dEx);
			return -1;
		}
	}

	/**
	 * Initializes an instance of this bean for executing a process task.
	 * 
	 * @param request
	 *            Http request for getting additional data (textual form
	 *            messages, request parameters, etc.).
	 * @return Identifier of a page to forward the control of the interaction
	 *         for validation or for setting a running requirement.
	 */
	public int initTaskFromUrl(HttpServletRequest request, TasksListVo tskLstVo) {
		try {
			fromQuery = false;
			this.proInstanceBean = new ProInstanceBean(this);
			this.proInstanceBean.initBeanFromUrl(request, tskLstVo);
			this.currentElement = ProcessExecutionService.getInstance().findTaskInstance(getEnvironmentId(), proInstanceBean.getProInstId(),
					tskLstVo.getProEleInstId(), getUserData(request));
			this.taskVo = CoreFacade.getInstance().getTask(this.currentElement.getEnvId(), this.currentElement.getTskId());
			this.entInstanceBean = new EntInstanceBean(this);
			// Verify if the request got params for entity or process
			if ((request.getParameter("attParams") != null) && (request.getParameter("attParams").length() > 0)
					&& !"null".equals(request.getParameter("attParams"))) {
				// split of request.getParameter("attParams") by ';'
				String[] form = request.getParameter("attParams").split(";");
				for (int i = 0; i < form.length; i++) {
					String formFil = form[i];
					String attrLevel = null;
					// Check if the params take by request are for entity or
					// process
					if (formFil.indexOf("eatt") != -1) {
						// is for entity
						attrLevel = "eatt_";
					} else {
						// is for process
						attrLevel = "patt_";
					}
					// The type is the three characters after the prefix, and the name starts one
					// character later, past the separator. Name and value are upper-cased, the
					// value included. An item without '=', or shorter than the prefix plus four
					// characters, throws StringIndexOutOfBoundsException, which the DogmaException
					// handler does not catch.
					String attrType = formFil.substring(attrLevel.length(), attrLevel.length() + 3).toUpperCase();
					// getting the attribute name from the request
					String attrName = formFil.substring(attrLevel.length() + 4, formFil.indexOf("=")).toUpperCase();
					// getting the attribute value from the request
					String attrValue = formFil.substring(formFil.indexOf("=") + 1, formFil.length()).toUpperCase();
					if ((attrName != null) && (attrValue != null)) {
						Integer attId = null;
						if ("eatt_".equals(attrLevel)) {
							attId = checkAttEntExist(attrName, this.getTaskVo().getTskName(), this.getCurrentElement().getProId());
						} else {
							attId = checkAttProcExist(attrName, this.getTaskVo().getTskName(), this.getCurrentElement().getProId());
						}
						// An unknown attribute stops the loop with 6, and values already inserted
						// for earlier items remain.
						if (attId == null) {
							// if the attId is null, means that the name of
							// attribute doesn't exist
							return 6;
						} else {
							// attId is not null, so can be set the value of
							// entity attribute
							if ("eatt_".equals(attrLevel)) {
								// is entity
								BusEntInstAttributeVo busEntInstAttributeVo = new BusEntInstAttributeVo();
								busEntInstAttributeVo.setEnvId(getEnvId(request));
								busEntInstAttributeVo.setBusEntInstId(this.proInstanceBean.getProcInstance().getBusEntInstId());
								busEntInstAttributeVo.setAttId(attId);
								// Only the first index of each attribute is set from the URL.
								busEntInstAttributeVo.setAttIndexId(1);
								// the value of the attribute is set one time
								// from request
								// getting the type of attribute
								if ("STR".equals(attrType)) {
									busEntInstAttributeVo.setEntInstAttStrValue(attrValue);
								} else if ("NUM".equals(attrType)) {
									busEntInstAttributeVo.setEntInstAttNumValue(Double.valueOf(attrValue));
								} else if ("DTE".equals(attrType)) {
									busEntInstAttributeVo.setEntInstAttDteValue(new Date(attrValue));
								}
								busEntInstAttributeVo.setEntitySyncType(1);
								// Calling facade to execute action
								CoreFacade.getInstance().insertExecutionEntAttInTsk(busEntInstAttributeVo, getUserData(request).getUserId());
							} else {
								// is process
								ProInstAttributeVo proInstAttributeVo = new ProInstAttributeVo();
								proInstAttributeVo.setEnvId(getEnvId(request));
								proInstAttributeVo.setProInstId(this.proInstanceBean.getProcInstance().getProInstId());
								proInstAttributeVo.setAttId(attId);
								proInstAttributeVo.setAttIndexId(1);
								// the value of the attribute is set one time
								// from request
								// getting the type of attribute
								if ("STR".equals(attrType)) {
									proInstAttributeVo.setProInstAttStrValue(attrValue);
								} else if ("NUM".equals(attrType)) {
									proInstAttributeVo.setProInstAttNumValue(Double.valueOf(attrValue));
								} else if ("DTE".equals(attrType)) {
									proInstAttributeVo.setProInstAttDteValue(new Date(attrValue));
								}
								proInstAttributeVo.setEntitySyncType(1);
								// Calling facade to execute action
								CoreFacade.getInstance().insertExecutionProAttInTsk(proInstAttributeVo, getUserData(request).getUserId());
							}
						}
					}
				}
				// The process bean is loaded again so it reads the values just inserted.
				this.proInstanceBean.initBeanFromUrl(request, tskLstVo);
			}
			// The entity bean is loaded only after the inserts, so it sees any entity values
			// written above.
			this.entInstanceBean.initBeanFromUrl(request, tskLstVo, proInstanceBean.getProcInstance().getBusEntInstId(), false, null);
			// Loading collection of forms for the entity
			int entityMinStep = setEntityForms(getUserData(request));
			// Loading collection of forms for the process
			int processMinStep = setProcessForms(getUserData(request));
			this.currentStep = entityMinStep > processMinStep ? processMinStep : entityMinStep;
			// Event: TaskOpen
			EventVo eventVo = new EventVo();
			eventVo.setEvtId(EventVo.EVENT_TSK_WORK);
			eventVo.setEvtSource(this.currentElement);
			fireEvent(eventVo, getUserData(request));
			return 1;
		} catch (DogmaException dEx) {
			addMessage(dEx);
			return -1;
		}
	}

	/**
	 * Executes the task.
	 * 
	 * @param request
	 *            Http request for getting additional data (textual form
	 *            messages, request parameters, etc.).
	 * @return Identifier of a page to forward the control of the interaction.
	 */
	public int confirm(HttpServletRequest request) {
		// The forms are first submitted without executing, and the path is evaluated. The method
		// then either returns so the user can pick a path or pool, or executes the task. After
		// CONFIRM_SELECT_PATH or CONFIRM_SELECT_GROUP the task is still unexecuted, and
		// confirmPath or confirmPools finishes it.
		try {
			this.initializeBean();
			this.entInstanceBean.getRequestData(request, this.getCurrentStep());
			this.proInstanceBean.getRequestData(request, this.getCurrentStep());
			// A name number of zero or less is rejected for the process and the entity; null
			// passes.
			if ((proInstanceBean.getProcInstance().getProInstNameNum() != null) && proInstanceBean.getProcInstance().getProInstNameNum() <= 0) {
				throw new DogmaException("msgProIdeNeg");
			}
			if ((entInstanceBean.getEntity().getBusEntInstNameNum() != null) && entInstanceBean.getEntity().getBusEntInstNameNum() <= 0) {
				throw new DogmaException("msgEntIdeNeg");
			}
			// Closing task
			this.closeTask(request, false, true);
			// The path is evaluated only once per bean, so a repeated confirm reuses the earlier
			// evaluation and any choices already stored in it.
			if (this.evalPath == null) {
				this.evalPath = ProcessExecutionService.getInstance().prepareTaskInstance(this.getEnvironmentId(), this.currentElement,
						getUserData(request), entInstanceBean.getCompEntityVo(), proInstanceBean.getCompleteProcess());
			}
			if (this.evalPath.mustSetPath()) {
				// confirmOk is set for the selection outcomes too, not only when the task was
				// executed.
				this.confirmOk = true;
				return CONFIRM_SELECT_PATH;
			} else if (this.evalPath.mustSetPool()) {
				this.confirmOk = true;
				return CONFIRM_SELECT_GROUP;
			} else {
				closeTask(request, true, false);
				// A message type set earlier is kept; only an unset one becomes
				// MESSAGE_TASK_COMPLETED.
				if (messageType == null) {
					messageType = MESSAGE_TASK_COMPLETED;
				}
				// Find next task in the wizard if any
				this.nextTaskVo = ProcessExecutionService.getInstance().findWizardTask(getEnvironmentId(),
						proInstanceBean.getCompleteProcess().getProcInstance().getProInstId(), getUserData(request));
				this.confirmOk = true;
				return CONFIRM_OK;
			}

		} catch (DogmaException dEx) {
			addMessage(dEx);
			return CONFIRM_ERROR;
		}
	}

	/**
	 * Executes the task.
	 * 
	 * @param request
	 *            Http request for getting additional data (textual form
	 *            messages, request parameters, etc.).
	 * @return Identifier of a page to forward the control of the interaction.
	 */
	public int confirmPath(HttpServletRequest request) {
		// Needs evalPath from an earlier confirm. Path choices are applied first, and the pool
		// selection page follows if the path still has elements waiting for a pool.
		try {
			// Setting the path data
			this.updatePathDependencies(request);
			// Checking if there are pools waiting for destination
			if (this.evalPath.mustSetPool()) {
				return CONFIRM_SELECT_GROUP;
			} else {
				closeTask(request, true, true);
				if (messageType == null) {
					messageType = MESSAGE_TASK_COMPLETED;
				}
				// Find next task in the wizard if any
				this.nextTaskVo = ProcessExecutionService.getInstance().findWizardTask(getEnvironmentId(),
						proInstanceBean.getCompleteProcess().getProcInstance().getProInstId(), getUserData(request));
				return CONFIRM_OK;
			}

		} catch (DogmaException dEx) {
			addMessage(dEx);
			return CONFIRM_ERROR;
		}
	}

	/**
	 * Executes the task.
	 * 
	 * @param request
	 *            Http request for getting additional data (textual form
	 *            messages, request parameters, etc.).
	 * @return Identifier of a page to forward the control of the interaction.
	 */
	public int confirmPools(HttpServletRequest request) {
		// Any exception is reported as CONFIRM_ERROR, not only DogmaException, since reading the
		// pool parameters can throw NumberFormatException or NullPointerException.
		try {
			// Setting the pools of the path
			this.updatePathPools(request);
			// Closing task
			closeTask(request, true, true);
			if (messageType == null) {
				messageType = MESSAGE_TASK_COMPLETED;
			}
			// Find next task in the wizard if any
			this.nextTaskVo = ProcessExecutionService.getInstance().findWizardTask(getEnvironmentId(),
					proInstanceBean.getCompleteProcess().getProcInstance().getProInstId(), getUserData(request));
			return CONFIRM_OK;
		} catch (DogmaException dEx) {
			addMessage(dEx);
			return CONFIRM_ERROR;
		} catch (Exception ex) {
			addMessage(new DogmaException(ex));
			return CONFIRM_ERROR;
		}
	}

	/**
	 * Saves the information introduced in the form for the instances being
	 * executed.
	 * 
	 * @param request
	 *            Http request for getting additional data (textual form
	 *            messages, request parameters, etc.).
	 * @return True if the operation was completed successfully. False otherwise
	 */
	public boolean saveTask(HttpServletRequest request) {
		return saveTask(request, true);
	}

	/**
	 * Saves the information introduced in the form for the instances being
	 * executed.
	 * 
	 * @param request
	 *            Http request for getting additional data (textual form
	 *            messages, request parameters, etc.).
	 * @return True if the operation was completed successfully. False otherwise
	 */
	public boolean saveTask(HttpServletRequest request, boolean redraw) {
		try {
			initializeBean();
			entInstanceBean.getRequestData(request, getCurrentStep());
			proInstanceBean.getRequestData(request, getCurrentStep());
			// Without an element instance id nothing is validated or stored, yet true is returned.
			if (this.currentElement.getProEleInstId() != null) {
				// Validating form and setting tree if required
				this.submitForms(this.getCurrentStep(), true, false, false, false);
				ProcessExecutionService.getInstance().confirmTask(this.getEnvironmentId(), proInstanceBean.getCompleteProcess(),
						this.entInstanceBean.getCompleteEntity(), this.currentElement, getUserData(request));
				ArrayList params = new ArrayList();
				params.add(getCurrentElement().getTskTitle());
				// The saved message appears only when the environment parameter prmtEnvBtnSavMsg
				// is "true", in any letter case.
				if ("true".equalsIgnoreCase(EnvParameters.getEnvParameter(getEnvironmentId(), "prmtEnvBtnSavMsg"))) {
					addMessage("msgExeTasSav", params);
				}
			}
			return true;
		} catch (DogmaException dEx) {
			addMessage(dEx);
			return false;
		}
	}

	/**
	 * Saves the information contained in the current step of the form and
	 * advances to the next one.
	 * 
	 * @param request
	 *            Http request for getting additional data (textual form
	 *            messages, request parameters, etc.).
	 * @param stp
	 *            Step to which to change.
	 */
	public void changeStep(HttpServletRequest request, int stp) {
		try {
			boolean forward;
			initializeBean();
			resetTinyMCEDrawn();
			entInstanceBean.getRequestData(request, this.currentStep);
			proInstanceBean.getRequestData(request, this.currentStep);
			this.nextStep = stp;
			// When the scripts chose the next step, direction is judged against that step rather
			// than the requested one. Direction decides whether the forms are submitted as moving
			// forward or back.
			if (executionVo.isUserNextStep() && executionVo.getNextStep() != null) {
				if (this.currentStep < executionVo.getNextStep()) {
					forward = true;
				} else {
					forward = false;
				}
			} else {
				if (this.currentStep < this.nextStep) {
					forward = true;
				} else {
					forward = false;
				}
			}
			submitForms(this.currentStep, false, false, forward, !forward);
			// Event: ChangeStep
			EventVo eventVo = new EventVo();
			eventVo.setEvtId(EventVo.EVENT_TSK_STEPCHG);
			eventVo.setEvtSource(this.currentElement);
			// The element carries the step being left while the event scripts run.
			this.currentElement.setStepId(this.currentStep);
			fireEvent(eventVo, getUserData(request));
			if (executionVo.isUserNextStep() && executionVo.getNextStep() != null) {
				this.currentStep = executionVo.getNextStep();
			} else {
				this.currentStep = this.nextStep;
			}
			executionVo.setUserNextStep(false);
		} catch (DogmaException dEx) {
			addMessage(dEx);
			// On failure nextStep falls back to the current step, so a later event does not move
			// the wizard to the rejected step.
			this.nextStep = this.currentStep;
		}
	}

	/**
	 * Gets the xml data for drawing the tree of pools and groups.
	 * 
	 * @param request
	 *            Http request for getting additional data (textual form
	 *            messages, request parameters, etc.).
	 * @return String with XML data.
	 */
	public String getXMLTree(HttpServletRequest request) {
		try {
			return (ProcessExecutionService.getInstance().getPoolTreeXml(getEnvId(request), currentElement.getPoolId()));
		} catch (DogmaException e) {
			addMessage(e);
		}
		// On failure an empty ROWSET document is returned, so the caller still receives
		// well-formed XML.
		StringBuilder xml = new StringBuilder();
		xml.append(XMLTags.XML_HEAD);
		xml.append("<ROWSET>");
		xml.append("</ROWSET>");
		return xml.toString();
	}

	/**
	 * Delegates the task to another pool or group.
	 * 
	 * @param request
	 *            Http request for getting additional data (textual form
	 *            messages, request parameters, etc.).
	 * @return CONFIRM_OK if the operation was made, CONFIRM_ERROR otherwise.
	 */
	public int delegate(HttpServletRequest request) {
		try {
			String strPoolId = getParStr(request, "chkSelPoolId");
			// Without a selected pool nothing is released, but CONFIRM_OK and the delegation
			// message type are still returned.
			if (strPoolId != null) {
				// Delegate Task
				String[] paramStr = StringUtil.decodeString(strPoolId);
				// Only the first decoded part is used, as the pool id.
				ProcessExecutionService.getInstance().releaseTask(getEnvironmentId(), currentElement, Integer.valueOf(paramStr[0]),
						getUserData(request));
				ArrayList params = new ArrayList();
				params.add(paramStr[0]);
				addMessage("msgTskDelegated", params);
			}
			this.messageType = MESSAGE_TASK_ELE_OR_DEL;
			return CONFIRM_OK;
		} catch (DogmaException dEx) {
			addMessage(dEx);
			return CONFIRM_ERROR;
		}
	}

	/**
	 * Performs the operations required for committing the information in the
	 * database.
	 * 
	 * @param request
	 *            Http request for getting additional data (textual form
	 *            messages, request parameters, etc.).
	 * @param confirm
	 *            If true the task is executed; otherwise the forms are only
	 *            submitted.
	 * @param validate
	 *            Not used.
	 * @throws DogmaException
	 */
	protected void closeTask(HttpServletRequest request, boolean confirm, boolean validate) throws DogmaException {
		HashMap entMap = null;
		HashMap proMap = null;
		try {
			String stProInstStatus = null;
			// Getting data of the parent class
			if (proInstanceBean.getProcInstance() != null) {
				stProInstStatus = proInstanceBean.getProcInstance().getProInstStatus();
			}
			// Getting the data of the child class
			CompleteProcessVo completeProcess = this.proInstanceBean.getCompleteProcess();
			CompleteEntityVo completeEntity = this.entInstanceBean.getCompleteEntity();
			// Setting the new value of the atributtes
			if (stProInstStatus != null) {
				completeProcess.getProcInstance().setProInstStatus(proInstanceBean.getProcInstance().getProInstStatus());
			}
			// Deep copies of both attribute maps are taken before the live bean maps replace them,
			// so a failed execution can restore the earlier values in the catch block below.
			entMap = (HashMap) DeepCopy.copy(completeEntity.getAttributes());
			proMap = (HashMap) DeepCopy.copy(completeProcess.getAttributes());
			// From here on the complete objects share the instance beans' attribute maps, so the
			// restore below writes into the beans' maps as well.
			completeProcess.setAttributes(proInstanceBean.getAttributes());
			completeEntity.setAttributes(entInstanceBean.getAttributes());
			// With confirm false the forms are only submitted with close set, which sets the trees
			// without executing the task. With confirm true, client signatures are attached and
			// the task is executed.
			if (!confirm) {
				submitForms(this.getCurrentStep(), false, true, false, false);
			} else {
				
				if(Parameters.DIGITAL_SIGN_IN_CLIENT){
					HashMap signedData = (HashMap)request.getSession().getAttribute("SIGNED_DATA");
					if(signedData != null && signedData.keySet() != null){
						
						for (Iterator iterator = signedData.keySet().iterator(); iterator.hasNext();) {
							String signDataKey = (String) iterator.next();
							// Keys are expected to look like FRM_P_12 or DOC_E_7, the shape
							// signData stores. The first part marks a form when it is FRM. The
							// second part sends the signature to the process bean when it is P and
							// to the entity bean otherwise. The third part must parse as an
							// integer object id. A key with fewer than three parts throws
							// ArrayIndexOutOfBoundsException.
							String[] identifiers = signDataKey.split("_");
							KeyAndSign signData = (KeyAndSign) signedData.get(signDataKey);
							
							UsrSignsVo vo = new UsrSignsVo();
							vo.setEnvId(this.getEnvironmentId());
							vo.setUsrCertId(-1);
							vo.setUsrSignLogin(this.getUserId(request));
							vo.setUsrSignDate(new Date());
							vo.setUsrSignSignature(signData.getSign());
							vo.setUsrSignPublicKey(signData.getPublicKey());
							vo.setUsrSignInstanceType(identifiers[1]);
							vo.setUsrSignObjId(Integer.valueOf(identifiers[2]));
							vo.setUsrSignSerialNumber(signData.getSerialNumber());
							vo.setUsrSignPkcs7(signData.getPkcs7());
							if("FRM".equals(identifiers[0]))
								vo.setUsrSignIsForm("1");
							else
								vo.setUsrSignIsForm("0");
							if("P".equals(identifiers[1]))
								this.proInstanceBean.addUserSignature(vo);
							else
								this.entInstanceBean.addUserSignature(vo);
						}
					}
					// The session entry is removed once read, so the same signatures are not
					// attached to a later task.
					request.getSession().removeAttribute("SIGNED_DATA");
				}
				ProcessExecutionService.getInstance().executeWithBiQueueAndTask(getEnvironmentId(), completeProcess, completeEntity, currentElement,
						evalPath, getUserData(request));
			}
		} catch (DogmaException eDogma) {
			// resets the values of the attributes originals.
			if (entInstanceBean.getCompleteEntity().getAttributes() != null) {
				// Each entry is reset from the copy by key; a key that was not in the copy is set
				// to null rather than removed.
				for (Iterator iter = entInstanceBean.getCompleteEntity().getAttributes().entrySet().iterator(); iter.hasNext();) {
					Map.Entry element = (Map.Entry) iter.next();
					element.setValue((FrmFldValueVo) entMap.get(element.getKey()));
				}
			}
			if (proInstanceBean.getCompleteProcess().getAttributes() != null) {
				for (Iterator iter = proInstanceBean.getCompleteProcess().getAttributes().entrySet().iterator(); iter.hasNext();) {
					Map.Entry element = (Map.Entry) iter.next();
					element.setValue((FrmFldValueVo) proMap.get(element.getKey()));
				}
			}

			// The original exception is rethrown after the restore, so callers still see the
			// failure.
			throw eDogma;
		}
	}

	/**
	 * Executes the validations and actions (Update of trees) required for
	 * submitting a value to a form.
	 * 
	 * @param step
	 *            Step of the wizard that is being submited.
	 * @param validate
	 *            If true the form is validated.
	 * @param close
	 *            If true the tree is set.
	 * @param movingForward
	 *            If true the form is moving to the next step.
	 * @param movingBack
	 *            If true the form is moving to the previous step.
	 * @throws DogmaException
	 *             In case the submition fails.
	 */
	protected void submitForms(Integer step, boolean validate, boolean close, boolean movingForward, boolean movingBack) throws DogmaException {
		entInstanceBean.submitForms(step, validate, close, movingForward, movingBack);
		proInstanceBean.submitForms(step, validate, close, movingForward, movingBack);
	}

	/**
	 * Initializes an instance of the bean.
	 * 
	 * @throws DogmaException
	 */
	protected void initializeBean() throws DogmaException {
		entInstanceBean.initializeBean();
		proInstanceBean.initializeBean();
	}

	/**
	 * Retrurns the instance of document bean according to the level being
	 * processed.
	 * 
	 * @return DocumentBean
	 */
	@Override
	public DocumentBean getDocumentBean(HttpServletRequest request) {
		// "process" and "docGridprocess" select the process bean; anything else, including a
		// missing parameter, selects the entity bean.
		if ("process".equals(request.getParameter("docBean")) || "docGridprocess".equals(request.getParameter("docBean"))) {
			return proInstanceBean.getDocumentBean(request);
		} else {
			return entInstanceBean.getDocumentBean(request);
		}
	}

	/**
	 * Gets the forms according to the level being processed.
	 * 
	 * @return Collection
	 */
	@Override
	public Collection getForms(HttpServletRequest request) {
		// frmParent must be present: E selects entity forms, any other value selects process
		// forms, and a missing parameter throws NullPointerException.
		if (request.getParameter("frmParent").equals("E")) {
			return entInstanceBean.getForms();
		} else {
			return proInstanceBean.getForms();
		}
	}

	/**
	 * Gets the next unprocessed form.
	 */
	@Override
	public FormBean getNextUnprocessedForm(HttpServletRequest request) {
		// The bean's own form list is sorted in place, so FormBean must be comparable and later
		// readers see the sorted order. Each returned form is marked, so repeated calls walk every
		// form once until clearProcessedForms resets them.
		if (getForms(request) != null) {
			Collections.sort((List) getForms(request));
			for (Iterator it = getForms(request).iterator(); it.hasNext();) {
				FormBean form = (FormBean) it.next();
				if (!form.processed) {
					form.processed = true;
					return form;
				}
			}
		}
		return null;
	}
	

	/**
	 * Sets all the forms as unprocessed.
	 */
	@Override
	public void clearProcessedForms(HttpServletRequest request) {
		if (getForms(request) != null) {
			for (Iterator it = getForms(request).iterator(); it.hasNext();) {
				FormBean form = (FormBean) it.next();
				if (form.processed) {
					form.processed = false;
				}
			}
		}
	}

	/**
	 * Gets an instance of the help bean representing the form being displayed.
	 * 
	 * @return FormBean
	 */
	@Override
	public FormBean getFormBean(HttpServletRequest request) {
		FormBean formBean = null;
		if ("E".equals(request.getParameter("frmParent"))) {
			formBean = entInstanceBean.getFormBean(request);
		} else {
			formBean = proInstanceBean.getFormBean(request);
		}

		if (formBean == null) {

			// The fallback searches all forms by frmId, which must then be numeric. If several
			// forms match, the last one wins, and its messages and exception are cleared.
			if (getForms() != null) {
				Integer frmId = Integer.valueOf(request.getParameter("frmId"));
				for (Iterator iter = getForms().iterator(); iter.hasNext();) {
					FormBean element = (FormBean) iter.next();
					if (element.getFormId().equals(frmId)) {
						element.clearMessages();
						element.clearException();
						formBean = element;
					}
				}
			}
		}
		return formBean;
	}

	/**
	 * Alias of getRequestData method to satisfy the implementation of
	 * EventExecuter interface.
	 * 
	 * @param request
	 *            Http request for getting additional data.
	 */
	@Override
	public void setRequestData(HttpServletRequest request) {
		this.getRequestData(request);
	}

	/**
	 * Reads the data from the http request to be loaded into the business
	 * object.
	 * 
	 * @param request
	 *            Http request for getting additional data.
	 */
	@Override
	public void getRequestData(HttpServletRequest request) {
		entInstanceBean.getRequestData(request, this.getCurrentStep());
		proInstanceBean.getRequestData(request, this.getCurrentStep());
	}

	/**
	 * Sets the values introduced by the user.
	 * 
	 * @param request
	 *            Http request with the values for the dependencies.
	 */
	private void updatePathDependencies(HttpServletRequest request) {
		ExtProEleDepInstanceVo tempVo;
		// Getting the list of dependencies for the path
		String[] arrDeps = request.getParameterValues("txtDependency");
		if (arrDeps != null) {
			for (int dep = 0; dep < arrDeps.length; dep++) {
				tempVo = evalPath.getPathDependency(arrDeps[dep]);
				if (tempVo != null) {
					// The checkbox named chk plus the dependency id arrives only when ticked, so
					// its absence sets F. Ids with no matching dependency are skipped.
					if (request.getParameter("chk" + arrDeps[dep]) != null) {
						tempVo.setProEleDepInstStatus(ProEleDepInstanceVo.DEP_STATUS_EVAL_TRUE);
					} else {
						tempVo.setProEleDepInstStatus(ProEleDepInstanceVo.DEP_STATUS_EVAL_FALSE);
					}
				}
			}
		}
	}

	/**
	 * Sets the pools selected by the user.
	 * 
	 * @param request
	 *            Http request with the pools for the path elements.
	 */
	private void updatePathPools(HttpServletRequest request) {
		ExtProEleInstanceVo tempVo;
		// Getting the list of path elements waiting for a pool
		String[] arrPls = request.getParameterValues("task");
		if (arrPls != null) {
			for (int plIdx = 0; plIdx < arrPls.length; plIdx++) {
				tempVo = evalPath.getPathElement(arrPls[plIdx]);
				// Every task value must match a path element and come with a numeric pool
				// parameter; otherwise NullPointerException or NumberFormatException is thrown,
				// which confirmPools catches.
				tempVo.setPoolId(Integer.valueOf(request.getParameter("pool" + arrPls[plIdx])));
			}
		}
	}

	/**
	 * Initializes the complete forms of entity.
	 * 
	 * @param user
	 *            User data object for the current user loging into the system.
	 * @return The minimum step of the loaded forms.
	 * @throws DogmaException
	 *             If the operation failes.
	 */
	protected int setEntityForms(UserData user) throws DogmaException {
		// Obtains the forms for the entity
		completeEntityForms = EntityFormService.getInstance().getCompleteFormsByIds(this.getEnvironmentId(),
				entInstanceBean.getEntityType().getBusEntId(), currentElement.getProId(), currentElement.getProVerId(), currentElement.getProEleId(),
				"ENT_ELE");

		// Building forms according to the collection of VO objects received
		int maxStep = 1;
		// minStep starts far above any step so the first form sets it; with no forms it is lowered
		// to maxStep, which is 1, below. Because maxStep starts at 1, stepQty is never set below
		// 1.
		int minStep = 999999999;
		if (completeEntityForms != null) {
			FormBean newFrmBean = null;
			FormVo frmVo = null;
			for (Iterator it = completeEntityForms.iterator(); it.hasNext();) {
				frmVo = (FormVo) it.next();
				if (frmVo.getFrmStepId().intValue() > maxStep) {
					maxStep = frmVo.getFrmStepId().intValue();
				}
				if (frmVo.getFrmStepId().intValue() < minStep) {
					minStep = frmVo.getFrmStepId().intValue();
				}
				newFrmBean = new FormBean(entInstanceBean, frmVo, entInstanceBean.getEntityAttributes(),
						DogmaConstants.DB_TRUE_INT.equals(frmVo.getProEleBusEntFrmReadonly()), user);
				// All entity forms built here share entityGridPages.
				newFrmBean.setGridPages(entityGridPages);
				// If the current task instance is part of a repetitive
				// structure its index should be set in the form bean
				if ((getCurrentElement() != null) && (getCurrentElement().getProEleInstIndex() != null)) {
					// The index comes from the element itself, or else from its parent element, or
					// else is 1 for multiplied forms. A parent with no index leaves non-multiplied
					// forms without one.
					newFrmBean.setMultipliedIndex(getCurrentElement().getProEleInstIndex());
				} else if ((getCurrentElement() != null) && (getCurrentElement().getProEleInstFather() != null)) {

					ExtProEleInstanceVo exp = (ProcessExecutionService.getInstance().findExtProEleInstance(
							this.getCurrentElement().getEnvId(), this.getCurrentElement().getProInstId(),
							this.getCurrentElement().getProEleInstFather()));
					if ((exp != null) && (exp.getProEleInstIndex() != null)) {
						newFrmBean.setMultipliedIndex(exp.getProEleInstIndex());
					} else if ((exp != null) && (exp.getProEleInstIndex() == null) && frmVo.isMultiplied()) {
						newFrmBean.setMultipliedIndex(new Integer(1));
					}
				} else if (frmVo.isMultiplied()) {
					newFrmBean.setMultipliedIndex(new Integer(1));
				}

				newFrmBean.setHasBeenMultiplied(frmVo.isMultiplied());
				this.addForm(newFrmBean);
				this.entInstanceBean.addForm(newFrmBean);
			}
		}
		// stepQty only grows, so after both loaders it holds the highest step of entity and
		// process forms; forms at steps 1, 2 and 4 give 4.
		if (stepQty == null || stepQty.intValue() < maxStep) {
			stepQty = Integer.valueOf(maxStep);
		}
		if (minStep > maxStep) {
			minStep = maxStep;
		}
		return minStep;

	}

	/**
	 * Initializes the complete forms of process.
	 * 
	 * @param user
	 *            User data object for the current user loging into the system.
	 * @return The minimum step of the loaded forms.
	 * @throws DogmaException
	 *             If the operation failes.
	 */
	protected int setProcessForms(UserData user) throws DogmaException {
		// Obtains the forms for the process
		completeProcessForms = EntityFormService.getInstance().getCompleteFormsByIdsCached(this.getEnvironmentId(), currentElement.getProId(),
				currentElement.getProVerId(), currentElement.getProEleId(), "PRO_ELE");

		// Building forms according to the collection of VO objects received
		int maxStep = 1;
		// As for entity forms, with no forms minStep ends equal to maxStep, 1.
		int minStep = 99999999;
		if (completeProcessForms != null) {
			FormBean newFrmBean = null;
			FormVo frmVo = null;
			for (Iterator it = completeProcessForms.iterator(); it.hasNext();) {
				frmVo = (FormVo) it.next();
				if (frmVo.getFrmStepId().intValue() > maxStep) {
					maxStep = frmVo.getFrmStepId().intValue();
				}
				if (frmVo.getFrmStepId().intValue() < minStep) {
					minStep = frmVo.getFrmStepId().intValue();
				}
				newFrmBean = new FormBean(proInstanceBean, frmVo, proInstanceBean.getProcessAttributes(),
						DogmaConstants.DB_TRUE_INT.equals(frmVo.getProEleFrmReadonly()), user);
				// All process forms built here share processGridPages.
				newFrmBean.setGridPages(processGridPages);
				// If the current task instance is part of a repetitive
				// structure its index should be set in the form bean

				if (frmVo.isMultiplied() && (getCurrentElement() != null) && (getCurrentElement().getProEleInstIndex() != null)) {
					// For process forms the element's own index applies only to multiplied forms;
					// otherwise the parent element's index, or 1, is used as for entity forms.
					newFrmBean.setMultipliedIndex(getCurrentElement().getProEleInstIndex());
				} else if ((getCurrentElement() != null) && (getCurrentElement().getProEleInstFather() != null)) {
					ExtProEleInstanceVo exp = (ProcessExecutionService.getInstance().findExtProEleInstance(
							this.getCurrentElement().getEnvId(), this.getCurrentElement().getProInstId(),
							this.getCurrentElement().getProEleInstFather()));
					if ((exp != null) && (exp.getProEleInstIndex() != null)) {
						newFrmBean.setMultipliedIndex(exp.getProEleInstIndex());
					} else if ((exp != null) && (exp.getProEleInstIndex() == null) && frmVo.isMultiplied()) {
						newFrmBean.setMultipliedIndex(new Integer(1));
					}
				} else if (frmVo.isMultiplied()) {
					newFrmBean.setMultipliedIndex(new Integer(1));
				}
				newFrmBean.setHasBeenMultiplied(frmVo.isMultiplied());
				this.addForm(newFrmBean);
				this.proInstanceBean.addForm(newFrmBean);
			}
		}
		if (stepQty == null || stepQty.intValue() < maxStep) {
			stepQty = Integer.valueOf(maxStep);
		}
		if (maxStep < minStep) {
			minStep = maxStep;
		}
		return minStep;

	}

	/**
	 * Gets a collection of documents to be drawn (After check the visibility).
	 * 
	 * @return Collection
	 */
	public Collection getProcessDocuments(HttpServletRequest request) {
		try {
			return (DocumentService.getInstance().getDocumentsForEntity(getEnvId(request), this.proInstanceBean.getProcess(), getUserData(request)));
		} catch (DogmaException dEx) {
			addMessage(dEx);
			return new ArrayList();
		}
	}

	/**
	 * Gets a collection of documents to be drawn (After check the visibility).
	 * 
	 * @return Collection
	 */
	public Collection getTaskDocuments(HttpServletRequest request) {
		Integer envId = getEnvId(request);
		UserData uData = getUserData(request);
		try {
			TaskVo tempTskVo = CoreFacade.getInstance().getTask(envId, this.currentElement.getTskId());
			return (DocumentService.getInstance().getDocumentsForEntity(getEnvId(request), tempTskVo, uData));
		} catch (DogmaException dEx) {
			addMessage(dEx);
			return new ArrayList();
		}
	}

	/**
	 * Gets a collection of documents to be drawn (After check the visibility).
	 * 
	 * @return Collection
	 */
	public Collection getEntityDocuments(HttpServletRequest request) {
		UserData uData = getUserData(request);
		try {
			return (DocumentService.getInstance().getDocumentsForEntity(getEnvId(request), entInstanceBean.getEntityType(), uData));
		} catch (DogmaException dEx) {
			addMessage(dEx);
			return new ArrayList();
		}
	}

	/**
	 * Gets a collection of documents to be drawn (After check the visibility).
	 * 
	 * @return Collection
	 */
	public Collection getEnvDocuments(HttpServletRequest request) {
		UserData uData = getUserData(request);
		try {
			return (DocumentService.getInstance().getDocumentsForEntity(getEnvId(request), new EnvironmentVo(), uData));
		} catch (DogmaException dEx) {
			addMessage(dEx);
			return new ArrayList();
		}
	}

	/**
	 * Gets a collection of documents to be drawn (After check the visibility).
	 * 
	 * @return Collection
	 */
	public Collection getFormDocuments(HttpServletRequest request) {
		try {
			Collection tmpForms = getForms();
			Integer envId = getEnvId(request);
			UserData uData = getUserData(request);
			if (tmpForms != null) {
				FormBean tmpFrmBean = null;
				HashMap hashAux = new HashMap();
				for (Iterator it = tmpForms.iterator(); it.hasNext();) {
					tmpFrmBean = (FormBean) it.next();
					FormVo tmpFrmVo = tmpFrmBean.getFormDef();
					Collection col = DocumentService.getInstance().getDocumentsForEntity(envId, tmpFrmVo, uData);
					if (col != null) {
						for (Iterator it2 = col.iterator(); it2.hasNext();) {
							DocumentVo doc = (DocumentVo) it2.next();
							// Documents are kept once per id, and the first form that lists a
							// document wins.
							if (hashAux.get(doc.getDocId()) == null) {
								hashAux.put(doc.getDocId(), doc);
							}
						}
					}
				}
				return hashAux.values();
			}
		} catch (DogmaException dEx) {
			addMessage(dEx);
		}
		return new ArrayList();
	}

	/**
	 * Fires one of the events relative to the execution of a task and performs
	 * any actions configured for the event.
	 * 
	 * @param eventVo
	 *            Vo object with information about the event to fire.
	 * @param user
	 *            User data object with data of the current user of the system.
	 * @throws DogmaException
	 *             In case the operation fails.
	 */
	@Override
	public void fireEvent(EventVo eventVo, UserData user) throws DogmaException {
		// The task must be acquired before event execution
		if ((eventVo.getEvtId().intValue() == EventVo.EVENT_FLD_ONCHANGE) || (eventVo.getEvtId().intValue() == EventVo.EVENT_FLD_ONCLICK)
				|| (eventVo.getEvtId().intValue() == EventVo.EVENT_FLD_ONMODALRETURN) || (eventVo.getEvtId().intValue() == EventVo.EVENT_FLD_GRID_ADD)
				|| (eventVo.getEvtId().intValue() == EventVo.EVENT_FLD_GRID_DEL) || (eventVo.getEvtId().intValue() == EventVo.EVENT_FLD_GRID_SORT)
				|| (eventVo.getEvtId().intValue() == EventVo.EVENT_FLD_GRID_COLUMN_SELECT)
				|| (eventVo.getEvtId().intValue() == EventVo.EVENT_FRM_ONBEFORE_PRINT)
				|| (eventVo.getEvtId().intValue() == EventVo.EVENT_FRM_ONAFTER_PRINT)) {
			// For the listed event ids, checkTaskAcquired runs before the event data is gathered
			// and before any script executes.
			ProcessExecutionService.getInstance().checkTaskAcquired(this.getEnvironmentId(), this.proInstanceBean.getCompleteProcess(),
					this.entInstanceBean.getCompleteEntity(), this.currentElement, user);
		}
		// Setting the vo information of the forms for the event firing.
		getEventData();
		// Executing the scripts for the event
		EventExecutor.getInstance().executeWithTransaction(eventVo, executionVo, user);

		// Forms added in the entity are recreated
		if ((executionVo.getEntityVo() != null) && (executionVo.getEntityVo().getFrmToAdd() != null)) {
			FormBean newFrmBean;
			Collection aux = executionVo.getEntityVo().getFrmToAdd();
			Collections.sort((ArrayList) aux, new FormOrderComparator());
			for (Iterator it = aux.iterator(); it.hasNext();) {
				FormVo frmVo = (FormVo) it.next();
				newFrmBean = new FormBean(entInstanceBean, frmVo, entInstanceBean.getEntityAttributes(),
						DogmaConstants.DB_TRUE_INT.equals(frmVo.getProEleBusEntFrmReadonly()), user);
				// If the current task instance is part of a repetitive
				// structure its index should be set in the form bean
				if ((getCurrentElement() != null) && (getCurrentElement().getProEleInstIndex() != null)) {
					newFrmBean.setMultipliedIndex(getCurrentElement().getProEleInstIndex());
				} else if ((getCurrentElement() != null) && (getCurrentElement().getProEleInstFather() != null)) {
					ExtProEleInstanceVo exp = (ProcessExecutionService.getInstance().findExtProEleInstance(
							this.getCurrentElement().getEnvId(), this.getCurrentElement().getProInstId(),
							this.getCurrentElement().getProEleInstFather()));
					if ((exp != null) && (exp.getProEleInstIndex() != null)) {
						newFrmBean.setMultipliedIndex(exp.getProEleInstIndex());
					}
				}
				// form in user execution
				this.addForm(newFrmBean, frmVo.getFrmOrder());
				this.entInstanceBean.addForm(newFrmBean, frmVo.getFrmOrder());
				// A definition already in completeEntityForms is not added a second time, so the
				// event data lists each form once.
				if (!this.completeEntityForms.contains(newFrmBean.getFormDef())) {
					this.completeEntityForms.add(newFrmBean.getFormDef());
				}
			}
			// The list is cleared after being applied so the next event on this bean does not add
			// the same forms again; every list below is cleared the same way.
			this.executionVo.getEntityVo().setFrmToAdd(null);
		}

		// Forms removed in the entity are removed
		if ((executionVo.getEntityVo() != null) && (executionVo.getEntityVo().getFrmToRemove() != null)) {
			FormVo formVo = null;
			// Removes all forms sent in the entity's form to remove list
			for (Iterator it = this.executionVo.getEntityVo().getFrmToRemove().iterator(); it.hasNext();) {
				Integer frmId = (Integer) it.next();
				int i = 0;
				boolean blnFound = false;
				// i tracks the position of the match so the definition can be removed from
				// completeEntityForms by index. This needs that collection to be an ArrayList,
				// otherwise the cast throws ClassCastException. Ids that are not found are
				// skipped.
				for (Iterator it2 = this.completeEntityForms.iterator(); it2.hasNext();) {
					formVo = (FormVo) it2.next();
					if (formVo.getFrmId().equals(frmId)) {
						blnFound = true;
						entInstanceBean.removeForm(formVo.getFrmId());
						removeForm(formVo.getFrmId());
						break;
					}
					i++;
				}
				if (blnFound) {
					((ArrayList) this.completeEntityForms).remove(i);
				}
			}
			this.executionVo.getEntityVo().setFrmToRemove(null);
		}

		// Forms removed by index in the entity are removed one by one
		if ((executionVo.getEntityVo() != null) && (executionVo.getEntityVo().getFrmToRemoveByIndex() != null)) {
			FormVo frmVo;
			Collection auxCol = new ArrayList();
			// Get all the forms for the current step to ensure that the
			// renumbering can be performed
			for (Iterator it = this.completeEntityForms.iterator(); it.hasNext();) {
				frmVo = (FormVo) it.next();
				// If the step was specified we filter
				if ((this.executionVo.getCurrentStep() == null) || (frmVo.getFrmStepId().equals(this.executionVo.getCurrentStep()))) {
					auxCol.add(frmVo);
				}
			}
			Collections.sort((ArrayList) auxCol, new FormOrderComparator());
			for (Iterator it = this.executionVo.getEntityVo().getFrmToRemoveByIndex().iterator(); it.hasNext();) {
				int idx = ((Integer) it.next()).intValue();
				// Indexes address the step-filtered list sorted by step and order, and that list
				// shrinks after each removal, so every index is read against the list left by the
				// previous one. Indexes 1 then 1 remove the second form and then the form that was
				// originally third. Forms not added by the user are kept in place, and an index
				// past the end throws IndexOutOfBoundsException.
				if (((FormVo) ((ArrayList) auxCol).get(idx)).isUserAdded()) {
					entInstanceBean.removeForm(((FormVo) ((ArrayList) auxCol).get(idx)).getFrmId());
					((ArrayList) auxCol).remove(idx);
				}
			}
			this.executionVo.getEntityVo().setFrmToRemoveByIndex(null);
		}

		// Forms added in the process are recreated
		if ((executionVo.getProcessVo() != null) && (executionVo.getProcessVo().getFrmToAdd() != null)) {
			FormBean newFrmBean;
			Collection aux = executionVo.getProcessVo().getFrmToAdd();
			Collections.sort((ArrayList) aux, new FormOrderComparator());
			for (Iterator it = aux.iterator(); it.hasNext();) {
				FormVo frmVo = (FormVo) it.next();
				newFrmBean = new FormBean(proInstanceBean, frmVo, proInstanceBean.getProcessAttributes(),
						DogmaConstants.DB_TRUE_INT.equals(frmVo.getProEleFrmReadonly()), user);
				// If the current task instance is part of a repetitive
				// structure its index should be set in the form bean
				if ((getCurrentElement() != null) && (getCurrentElement().getProEleInstIndex() != null)) {
					newFrmBean.setMultipliedIndex(getCurrentElement().getProEleInstIndex());
				} else if ((getCurrentElement() != null) && (getCurrentElement().getProEleInstFather() != null)) {
					ExtProEleInstanceVo exp = (ProcessExecutionService.getInstance().findExtProEleInstance(
							this.getCurrentElement().getEnvId(), this.getCurrentElement().getProInstId(),
							this.getCurrentElement().getProEleInstFather()));
					if ((exp != null) && (exp.getProEleInstIndex() != null)) {
						newFrmBean.setMultipliedIndex(exp.getProEleInstIndex());
					}
				}
				this.addForm(newFrmBean);
				this.proInstanceBean.addForm(newFrmBean);
				this.completeProcessForms.add(newFrmBean.getFormDef());
			}
			this.executionVo.getProcessVo().setFrmToAdd(null);
		}

		// Forms removed in the process are removed
		if ((executionVo.getProcessVo() != null) && (executionVo.getProcessVo().getFrmToRemove() != null)) {
			FormVo formVo;
			for (Iterator it = this.executionVo.getProcessVo().getFrmToRemove().iterator(); it.hasNext();) {

				Integer frmId = (Integer) it.next();
				int i = 0;
				boolean blnFound = false;
				for (Iterator it2 = this.completeProcessForms.iterator(); it2.hasNext();) {
					formVo = (FormVo) it2.next();
					if (formVo.getFrmId().equals(frmId)) {
						proInstanceBean.removeForm(formVo.getFrmId());
						blnFound = true;
						break;
					}
					i++;
				}
				if (blnFound) {
					((ArrayList) this.completeProcessForms).remove(i);
				}
			}
			this.executionVo.getProcessVo().setFrmToRemove(null);
		}

		// Forms removed by index in the process are removed one by one
		if ((executionVo.getProcessVo() != null) && (executionVo.getProcessVo().getFrmToRemoveByIndex() != null)) {

			FormVo frmVo;

			Collection auxCol = new ArrayList();
			// Get all the forms for the current step to ensure that the
			// renumbering can be performed
			for (Iterator it = this.completeProcessForms.iterator(); it.hasNext();) {
				frmVo = (FormVo) it.next();
				// If the step was specified we filter
				if ((this.executionVo.getCurrentStep() == null) || (frmVo.getFrmStepId().equals(this.executionVo.getCurrentStep()))) {
					auxCol.add(frmVo);
				}
			}
			Collections.sort((ArrayList) auxCol, new FormOrderComparator());
			for (Iterator it = this.executionVo.getProcessVo().getFrmToRemoveByIndex().iterator(); it.hasNext();) {

				int idx = ((Integer) it.next()).intValue();
				// Same index rules as for entity forms: positions refer to the sorted,
				// step-filtered list as it shrinks, and only user-added forms go.
				if (((FormVo) ((ArrayList) auxCol).get(idx)).isUserAdded()) {
					proInstanceBean.removeForm(((FormVo) ((ArrayList) auxCol).get(idx)).getFrmId());
					((ArrayList) auxCol).remove(idx);

				}
			}
			this.executionVo.getProcessVo().setFrmToRemoveByIndex(null);
		}

		// Set the current step for the instance
		if (executionVo.isUserNextStep() && executionVo.getNextStep() != null) {
			// We set the next step from the user
			if (executionVo.getNextStep().intValue() <= this.stepQty.intValue()) {
				// A step chosen by the scripts is capped at stepQty; with 3 steps, a request for
				// step 5 lands on step 3.
				this.currentStep = executionVo.getNextStep();
			} else {
				this.currentStep = this.stepQty;
			}
		} else {
			// no user step but there is change step, then we move to next
			if ((this.nextStep != null) && (EventVo.EVENT_FRM_ONSUBMIT != eventVo.getEvtId().intValue())) {
				// Without a script-chosen step the pending nextStep is applied, except for event
				// id 3, which keeps the current step.
				this.currentStep = this.nextStep;
			}
		}
		// The user has worked back, we stop this to keep with the
		// current step
		executionVo.setUserNextStep(false);
	}

	/**
	 * Fires one of the events relative to the execution of a task and performs
	 * any actions configured for the event.
	 * 
	 * @param eventVo
	 *            Vo object with information about the event to fire.
	 * @param user
	 *            User data object with data of the current user of the system.
	 * @param attributes
	 *            Attributes map received from the form on the web page.
	 * @throws DogmaException
	 *             In case the operation fails.
	 */
	@Override
	public void fireEvent(EventVo eventVo, UserData user, HashMap attributes) throws DogmaException {
		// The task must be acquired before event execution
		if ((eventVo.getEvtId().intValue() == EventVo.EVENT_FLD_ONCHANGE) || (eventVo.getEvtId().intValue() == EventVo.EVENT_FLD_ONCLICK)
				|| (eventVo.getEvtId().intValue() == EventVo.EVENT_FLD_ONMODALRETURN) || (eventVo.getEvtId().intValue() == EventVo.EVENT_FLD_GRID_ADD)
				|| (eventVo.getEvtId().intValue() == EventVo.EVENT_FLD_GRID_DEL) || (eventVo.getEvtId().intValue() == EventVo.EVENT_FLD_GRID_SORT)
				|| (eventVo.getEvtId().intValue() == EventVo.EVENT_FLD_GRID_COLUMN_SELECT)
				|| (eventVo.getEvtId().intValue() == EventVo.EVENT_FRM_ONBEFORE_PRINT)
				|| (eventVo.getEvtId().intValue() == EventVo.EVENT_FRM_ONAFTER_PRINT)) {
			// This variant needs executionVo to exist already, because the attributes map is set
			// on its entity data before getEventData runs. The same map is set on the entity
			// bean's event data, which getEventData then copies into executionVo.
			ProcessExecutionService.getInstance().checkTaskAcquired(this.getEnvironmentId(), this.proInstanceBean.getCompleteProcess(),
					this.entInstanceBean.getCompleteEntity(), this.currentElement, user);
		}
		// get the data from the entity and process forms to pass to vos
		// executionVo
		this.executionVo.getEntityVo().setAttributes(attributes);
		((CompleteEntityVo) this.entInstanceBean.getEventData()).setAttributes(attributes);
		// Setting the vo information of the forms for the event firing.
		getEventData();
		// Executing the scripts for the event
		EventExecutor.getInstance().executeWithTransaction(eventVo, executionVo, user);

		// Forms added in the entity are recreated
		if ((executionVo.getEntityVo() != null) && (executionVo.getEntityVo().getFrmToAdd() != null)) {
			FormBean newFrmBean;
			Collection aux = executionVo.getEntityVo().getFrmToAdd();
			Collections.sort((ArrayList) aux, new FormOrderComparator());
			for (Iterator it = aux.iterator(); it.hasNext();) {
				FormVo frmVo = (FormVo) it.next();
				newFrmBean = new FormBean(entInstanceBean, frmVo, entInstanceBean.getEntityAttributes(),
						DogmaConstants.DB_TRUE_INT.equals(frmVo.getProEleBusEntFrmReadonly()), user);
				// If the current task instance is part of a repetitive
				// structure its index should be set in the form bean
				if ((getCurrentElement() != null) && (getCurrentElement().getProEleInstIndex() != null)) {
					newFrmBean.setMultipliedIndex(getCurrentElement().getProEleInstIndex());
				} else if ((getCurrentElement() != null) && (getCurrentElement().getProEleInstFather() != null)) {
					ExtProEleInstanceVo exp = (ProcessExecutionService.getInstance().findExtProEleInstance(
							this.getCurrentElement().getEnvId(), this.getCurrentElement().getProInstId(),
							this.getCurrentElement().getProEleInstFather()));
					if ((exp != null) && (exp.getProEleInstIndex() != null)) {
						newFrmBean.setMultipliedIndex(exp.getProEleInstIndex());
					}
				}
				// form in user execution
				this.addForm(newFrmBean, frmVo.getFrmOrder());
				this.entInstanceBean.addForm(newFrmBean, frmVo.getFrmOrder());
				if (!this.completeEntityForms.contains(newFrmBean.getFormDef())) {
					this.completeEntityForms.add(newFrmBean.getFormDef());
				}
			}
			this.executionVo.getEntityVo().setFrmToAdd(null);
		}

		// Forms removed in the entity are removed
		if ((executionVo.getEntityVo() != null) && (executionVo.getEntityVo().getFrmToRemove() != null)) {
			FormVo formVo = null;
			// Removes all forms sent in the entity's form to remove list
			for (Iterator it = this.executionVo.getEntityVo().getFrmToRemove().iterator(); it.hasNext();) {
				Integer frmId = (Integer) it.next();
				int i = 0;
				boolean blnFound = false;
				for (Iterator it2 = this.completeEntityForms.iterator(); it2.hasNext();) {
					formVo = (FormVo) it2.next();
					if (formVo.getFrmId().equals(frmId)) {
						entInstanceBean.removeForm(formVo.getFrmId());
						blnFound = true;
						removeForm(formVo.getFrmId());
						break;
					}
					i++;
				}
				if (blnFound) {
					((ArrayList) this.completeEntityForms).remove(i);
				}
			}
			this.executionVo.getEntityVo().setFrmToRemove(null);
		}

		// Forms removed by index in the entity are removed one by one
		if ((executionVo.getEntityVo() != null) && (executionVo.getEntityVo().getFrmToRemoveByIndex() != null)) {
			FormVo frmVo;
			Collection auxCol = new ArrayList();
			// Get all the forms for the current step to ensure that the
			// renumbering can be performed
			for (Iterator it = this.completeEntityForms.iterator(); it.hasNext();) {
				frmVo = (FormVo) it.next();
				// If the step was specified we filter
				if ((this.executionVo.getCurrentStep() == null) || (frmVo.getFrmStepId().equals(this.executionVo.getCurrentStep()))) {
					auxCol.add(frmVo);
				}
			}
			Collections.sort((ArrayList) auxCol, new FormOrderComparator());
			for (Iterator it = this.executionVo.getEntityVo().getFrmToRemoveByIndex().iterator(); it.hasNext();) {
				int idx = ((Integer) it.next()).intValue();
				// Indexes address the step-filtered, sorted list, which shrinks after each
				// removal, so each index is read against the list left by the previous one. Only
				// user-added forms are removed, and an index past the end throws
				// IndexOutOfBoundsException.
				if (((FormVo) ((ArrayList) auxCol).get(idx)).isUserAdded()) {
					entInstanceBean.removeForm(((FormVo) ((ArrayList) auxCol).get(idx)).getFrmId());
					((ArrayList) auxCol).remove(idx);
				}
			}
			this.executionVo.getEntityVo().setFrmToRemoveByIndex(null);
		}

		// Forms added in the process are recreated
		if ((executionVo.getProcessVo() != null) && (executionVo.getProcessVo().getFrmToAdd() != null)) {
			FormBean newFrmBean;
			Collection aux = executionVo.getProcessVo().getFrmToAdd();
			Collections.sort((ArrayList) aux, new FormOrderComparator());
			for (Iterator it = aux.iterator(); it.hasNext();) {
				FormVo frmVo = (FormVo) it.next();
				newFrmBean = new FormBean(proInstanceBean, frmVo, proInstanceBean.getProcessAttributes(),
						DogmaConstants.DB_TRUE_INT.equals(frmVo.getProEleBusEntFrmReadonly()), user);
				// If the current task instance is part of a repetitive
				// structure its index should be set in the form bean
				if ((getCurrentElement() != null) && (getCurrentElement().getProEleInstIndex() != null)) {
					newFrmBean.setMultipliedIndex(getCurrentElement().getProEleInstIndex());
				} else if ((getCurrentElement() != null) && (getCurrentElement().getProEleInstFather() != null)) {
					ExtProEleInstanceVo exp = (ProcessExecutionService.getInstance().findExtProEleInstance(
							this.getCurrentElement().getEnvId(), this.getCurrentElement().getProInstId(),
							this.getCurrentElement().getProEleInstFather()));
					if ((exp != null) && (exp.getProEleInstIndex() != null)) {
						newFrmBean.setMultipliedIndex(exp.getProEleInstIndex());
					}
				}
				this.addForm(newFrmBean);
				this.proInstanceBean.addForm(newFrmBean);
				this.completeProcessForms.add(newFrmBean.getFormDef());
			}
			this.executionVo.getProcessVo().setFrmToAdd(null);
		}

		// Forms removed in the process are removed
		if ((executionVo.getProcessVo() != null) && (executionVo.getProcessVo().getFrmToRemove() != null)) {
			FormVo formVo;
			for (Iterator it = this.executionVo.getProcessVo().getFrmToRemove().iterator(); it.hasNext();) {
				Integer frmId = (Integer) it.next();
				int i = 0;
				boolean blnFound = false;
				for (Iterator it2 = this.completeProcessForms.iterator(); it2.hasNext();) {
					formVo = (FormVo) it2.next();
					if (formVo.getFrmId().equals(frmId)) {
						proInstanceBean.removeForm(formVo.getFrmId());
						blnFound = true;
						break;
					}
					i++;
				}
				if (blnFound) {
					((ArrayList) this.completeProcessForms).remove(i);
				}
			}
			this.executionVo.getProcessVo().setFrmToRemove(null);
		}

		// Forms removed by index in the process are removed one by one
		if ((executionVo.getProcessVo() != null) && (executionVo.getProcessVo().getFrmToRemoveByIndex() != null)) {

			FormVo frmVo;
			Collection auxCol = new ArrayList();
			// Get all the forms for the current step to ensure that the
			// renumbering can be performed
			for (Iterator it = this.completeProcessForms.iterator(); it.hasNext();) {
				frmVo = (FormVo) it.next();
				// If the step was specified we filter
				if ((this.executionVo.getCurrentStep() == null) || (frmVo.getFrmStepId().equals(this.executionVo.getCurrentStep()))) {
					auxCol.add(frmVo);
				}
			}
			Collections.sort((ArrayList) auxCol, new FormOrderComparator());
			for (Iterator it = this.executionVo.getProcessVo().getFrmToRemoveByIndex().iterator(); it.hasNext();) {
				int idx = ((Integer) it.next()).intValue();
				// Same index rules as for entity forms: positions refer to the sorted,
				// step-filtered list as it shrinks, and only user-added forms go.
				if (((FormVo) ((ArrayList) auxCol).get(idx)).isUserAdded()) {
					proInstanceBean.removeForm(((FormVo) ((ArrayList) auxCol).get(idx)).getFrmId());
					((ArrayList) auxCol).remove(idx);
				}
			}
			this.executionVo.getProcessVo().setFrmToRemoveByIndex(null);
		}

		// Set the current step for the instance
		if (executionVo.isUserNextStep() && executionVo.getNextStep() != null) {
			// We set the next step from the user
			if (executionVo.getNextStep().intValue() <= this.stepQty.intValue()) {
				// A step chosen by the scripts is capped at stepQty, as in the other fireEvent.
				this.currentStep = executionVo.getNextStep();
			} else {
				this.currentStep = this.stepQty;
			}
		} else {
			// no user step but there is change step, then we move to next
			if ((this.nextStep != null) && (EventVo.EVENT_FRM_ONSUBMIT != eventVo.getEvtId().intValue())) {
				// Without a script-chosen step the pending nextStep is applied, except for event
				// id 3.
				this.currentStep = this.nextStep;
			}
		}
		// The user has worked back, we stop this to keep with the
		// current step
		executionVo.setUserNextStep(false);
	}

	/**
	 * Gets the parameters to pass to the server for executing a script.
	 * 
	 * @return BasicVo Object with the information to pass to the server.
	 */
	@Override
	public BasicVo getEventData() {
		// The execution data is created lazily, and every call refreshes entity, process, element
		// and step data from the beans, so scripts receive the current state. The form collections
		// are handed over as they are, not copied here.
		if (this.executionVo == null) {
			this.executionVo = new ExecutionVo();
		}
		this.executionVo.setEntityVo((CompleteEntityVo) this.entInstanceBean.getEventData());
		this.executionVo.setProcessVo((CompleteProcessVo) this.proInstanceBean.getEventData());
		this.executionVo.setExtProEleInstVo(this.currentElement);
		this.executionVo.setCurrentStep(this.currentStep);
		this.executionVo.setNextStep(this.nextStep);
		((CompleteEntityVo) this.entInstanceBean.getEventData()).setEntityFormsVo(this.completeEntityForms);
		((CompleteProcessVo) this.proInstanceBean.getEventData()).setProcessForms(this.completeProcessForms);
		return executionVo;
	}

	/**
	 * Does nothing in this bean.
	 * 
	 * @param eventData
	 *            Object returned from the server after executing a script.
	 */
	@Override
	public void setEventData(BasicVo eventData) {

	}

	/**
	 * Evaluates if the form's condition is met and the form may be displayed.
	 * 
	 * @param formVo
	 *            Form object with the condition to validate.
	 * @param request
	 *            Http request with additional data.
	 * @return True if the condition is met of the condition is null. False
	 *         otherwise.
	 */
	public boolean evaluateFormCondition(FormVo formVo, HttpServletRequest request) {
		try {
			// If there is no condition the form must be shown
			if (formVo.getFrmCond() == null) {
				return true;
			}
			String loginUser = getUserId(request);
			PoolVo tempPoolVo;
			tempPoolVo = CoreFacade.getInstance().getPool(this.currentElement.getPoolId());
			// A missing pool passes an empty pool name to the condition.
			String userPool = (tempPoolVo != null) ? tempPoolVo.getPoolName() : "";
			String taskName = this.currentElement.getTskName();
			String step = String.valueOf(this.currentStep);
			return (EntityFormService.getInstance().evaluateFormCondition(formVo, this.getProInstanceBean().getProInstId(),
					this.getEntInstanceBean().getCompleteEntity(), this.getProInstanceBean().getCompleteProcess(), loginUser, userPool, taskName,
					step));

		} catch (DogmaException e) {
			addMessage(e);
		}
		// A failed evaluation hides the form and records the error.
		return false;
	}

	/**
	 * Releases the task pending for continuation.
	 * 
	 * @param request
	 *            Http request with additional data.
	 * @return True if the task was released. False otherwise.
	 */
	public boolean release(HttpServletRequest request) {
		try {
			TasksListService.getInstance().releaseTask(getEnvId(request), currentElement.getProInstId(),
					currentElement.getProEleInstId(), this.getUserData(request));
			// The bean is marked complete only after the release succeeded.
			setOperationComplete();
			return true;
		} catch (DogmaException e) {
			addMessage(e);
			return false;
		}
	}

	/**
	 * Renders the custom code for validating the change of step of the wizard.
	 * 
	 * @param request
	 *            Http request with additional data.
	 * @return The script markup, or an empty string if it could not be built.
	 */
	public String getOnStepChangeScripts(HttpServletRequest request) {
		try {
			StringBuffer buff = new StringBuffer();
			Collection col = ProcessExecutionService.getInstance().getOnStepChangeJsClasses(getEnvId(request), currentElement.getProId(),
					currentElement.getProVerId(), currentElement.getProEleId());
			for (Iterator iter = col.iterator(); iter.hasNext();) {
				BusClassVo element = (BusClassVo) iter.next();
				buff.append("<script DEFER language=\"javascript\" src='" + Parameters.ROOT_PATH + "/customScripts/"
						+ element.getBusClaExecutable() + ".js'></script>");
			}
			buff.append("<SCRIPT language=javascript>");
			buff.append("\nfunction stepOnChange(evtSource) {\n");
			buff.append("\tvar blnReturn = true;\n");
			if (col.size() > 0) {
				for (Iterator iter = col.iterator(); iter.hasNext();) {
					BusClassVo element = (BusClassVo) iter.next();
					// The single & runs every class's check even after one returns false and
					// combines the results as 0 or 1.
					buff.append("\tblnReturn = blnReturn & " + element.getBusClaScriptFncHeader("P", "evtSource"));
				}
				buff.append("\treturn blnReturn;\n");
			} else {
				// Without classes, step changes are always allowed.
				buff.append("\treturn true;\n");
			}
			buff.append("}\n");
			buff.append("</SCRIPT>");
			return buff.toString();
		} catch (DogmaException e) {
		}
		// A DogmaException yields an empty string and adds no message.
		return "";
	}
	
	public void setUrlData(HttpServletRequest request) throws DogmaException{
		
		urlDataVo = new UrlDataVo();
		urlDataVo.setUser(request.getParameter("txtUser"));
		urlDataVo.setPass(request.getParameter("txtPwd"));
		// cmbEnv, hidLangId and onFinish are required and must be numeric; absent or non-numeric
		// values throw NumberFormatException. For the optional parameters, both null and the
		// literal text "null" count as absent.
		urlDataVo.setEnv(Integer.valueOf(request.getParameter("cmbEnv")));
		urlDataVo.setLang(Integer.valueOf(request.getParameter("hidLangId")));
		if(request.getParameter("nomTsk") != null && !request.getParameter("nomTsk").equals("null"))
			urlDataVo.setNomTsk(request.getParameter("nomTsk"));
		if(request.getParameter("numInst") != null && !request.getParameter("numInst").equals("null"))
			urlDataVo.setNumInst(Integer.valueOf(request.getParameter("numInst")));
		urlDataVo.setOnFinish(Integer.valueOf(request.getParameter("onFinish")));
		if(request.getParameter("attParams") != null && !request.getParameter("attParams").equals("null"))
			urlDataVo.setAtts(request.getParameter("attParams"));

	}
	
	public Integer checkAttEntExist(String attName, String taskName, Integer proId) throws DogmaException {
		return ProcessExecutionService.getInstance().checkAttEntityExists(attName, taskName, proId);
		
	}
	
	public Integer checkAttProcExist(String attName, String taskName, Integer proId) throws DogmaException {
		return ProcessExecutionService.getInstance().checkAttProcessExists(attName, taskName, proId);		
	}

	/**
	 * Getter for property entInstanceBean.
	 * 
	 * @return Value of property entInstanceBean.
	 */
	public EntInstanceBean getEntInstanceBean() {
		return entInstanceBean;
	}

	/**
	 * Getter for property proInstanceBean.
	 * 
	 * @return Value of property proInstanceBean.
	 */
	public ProInstanceBean getProInstanceBean() {
		return proInstanceBean;
	}

	/**
	 * Setter for property entInstanceBean.
	 * 
	 * @param entInstanceBean
	 *            New value of property entInstanceBean.
	 */
	public void setEntInstanceBean(EntInstanceBean entInstanceBean) {
		this.entInstanceBean = entInstanceBean;
	}

	/**
	 * Setter for property proInstanceBean.
	 * 
	 * @param proInstanceBean
	 *            New value of property proInstanceBean.
	 */
	public void setProInstanceBean(ProInstanceBean proInstanceBean) {
		this.proInstanceBean = proInstanceBean;
	}

	/**
	 * Getter for property taskVo.
	 * 
	 * @return Value of property taskVo.
	 */
	public TaskVo getTaskVo() {
		return taskVo;
	}

	/**
	 * Setter for property taskVo.
	 * 
	 * @param taskVo
	 *            New value of property taskVo.
	 */
	public void setTaskVo(TaskVo taskVo) {
		this.taskVo = taskVo;
	}

	/**
	 * Getter for property currentElement.
	 * 
	 * @return Value of property currentElement.
	 */
	public ExtProEleInstanceVo getCurrentElement() {
		return currentElement;
	}

	/**
	 * Getter for property evalPath.
	 * 
	 * @return Value of property evalPath.
	 */
	public ExtProEleInstanceVo getEvalPath() {
		return evalPath;
	}

	/**
	 * Getter for property messageType.
	 * 
	 * @return Value of property messageType.
	 */
	public Integer getMessageType() {
		return messageType;
	}

	/**
	 * Setter for property messageType.
	 * 
	 * @param messageType
	 *            New value of property messageType.
	 */
	public void setMessageType(Integer messageType) {
		this.messageType = messageType;
	}

	/**
	 * Getter for property currentStep.
	 * 
	 * @return Value of property currentStep.
	 */
	public Integer getCurrentStep() {
		return currentStep;
	}

	public Integer getStepQty() {
		return stepQty;
	}

	/**
	 * Getter for property nextTaskVo.
	 * 
	 * @return Value of property nextTaskVo.
	 */
	public ProEleInstanceVo getNextTaskVo() {
		return nextTaskVo;
	}

	/**
	 * Getter for property delegatePools.
	 * 
	 * @return Value of property delegatePools.
	 */
	public Collection getDelegatePools() {
		return delegatePools;
	}

	/**
	 * Setter for property delegatePools.
	 * 
	 * @param delegatePools
	 *            New value of property delegatePools.
	 */
	public void setDelegatePools(Collection delegatePools) {
		this.delegatePools = delegatePools;
	}

	/**
	 * Getter for property alterEntity.
	 * 
	 * @return Value of property alterEntity.
	 */
	public boolean isAlterEntity() {
		return alterEntity;
	}

	/**
	 * Setter for property alterEntity.
	 * 
	 * @param alterEntity
	 *            New value of property alterEntity.
	 */
	public void setAlterEntity(boolean alterEntity) {
		this.alterEntity = alterEntity;
	}

	public boolean isFromQuery() {
		return fromQuery;
	}

	/**
	 * Getter for property fromMenu.
	 * 
	 * @return Value of property fromMenu.
	 */
	public boolean isFromMenu() {
		return fromMenu;
	}

	/**
	 * Setter for property fromMenu.
	 * 
	 * @param fromMenu
	 *            New value of property fromMenu.
	 */
	public void setFromMenu(boolean fromMenu) {
		this.fromMenu = fromMenu;
	}

	/**
	 * Getter for property cancelProcess.
	 * 
	 * @return Value of property cancelProcess.
	 */
	public boolean isCancelProcess() {
		return cancelProcess;
	}

	/**
	 * Setter for property cancelProcess.
	 * 
	 * @param cancelProcess
	 *            New value of property cancelProcess.
	 */
	public void setCancelProcess(boolean cancelProcess) {
		this.cancelProcess = cancelProcess;
	}

	/**
	 * Getter for property cancelBackURL.
	 * 
	 * @return Value of property cancelBackURL.
	 */
	public String getCancelBackURL() {
		return cancelBackURL;
	}

	/**
	 * Setter for property cancelBackURL.
	 * 
	 * @param cancelBackURL
	 *            New value of property cancelBackURL.
	 */
	public void setCancelBackURL(String cancelBackURL) {
		this.cancelBackURL = cancelBackURL;
	}

	/**
	 * Getter for property hasFormsInStep.
	 * 
	 * @return Value of property hasFormsInStep.
	 */
	public boolean isHasFormsInStep() {
		return hasFormsInStep;
	}

	/**
	 * Setter for property hasFormsInStep.
	 * 
	 * @param hasFormsInStep
	 *            New value of property hasFormsInStep.
	 */
	public void setHasFormsInStep(boolean hasFormsInStep) {
		this.hasFormsInStep = hasFormsInStep;
	}

	/**
	 * Getter for property alterBackURL.
	 * 
	 * @return Value of property alterBackURL.
	 */
	public String getAlterBackURL() {
		return alterBackURL;
	}

	/**
	 * Setter for property alterBackURL.
	 * 
	 * @param alterBackURL
	 *            New value of property alterBackURL.
	 */
	public void setAlterBackURL(String alterBackURL) {
		this.alterBackURL = alterBackURL;
	}

	/**
	 * Getter for property alterProcess.
	 * 
	 * @return Value of property alterProcess.
	 */
	public boolean isAlterProcess() {
		return alterProcess;
	}

	/**
	 * Setter for property alterProcess.
	 * 
	 * @param alterProcess
	 *            New value of property alterProcess.
	 */
	public void setAlterProcess(boolean alterProcess) {
		this.alterProcess = alterProcess;
	}

	public UrlDataVo getUrlDataVo() {
		return urlDataVo;
	}

	/**
	 * Sets a flag value in the current step level
	 * 
	 * @param formDrawed
	 *            indicates if a form has been drawed in the current task
	 *            instance.
	 */
	public void setFormHasBeenDrawed(boolean formDrawed) {
		// Only one bean receives the flag: the process bean when present, otherwise the entity
		// bean.
		if (proInstanceBean != null) {
			proInstanceBean.setFormHasBeenDrawed(formDrawed);
		} else if (entInstanceBean != null) {
			entInstanceBean.setFormHasBeenDrawed(formDrawed);
		}
	}
	
	/**
	 * Gets the tasks of the current process instance.
	 */
	public Collection<MonitorTaskVo> getProInstTasks(HttpServletRequest request) {
		try {
			Collection<MonitorTaskVo> col = null;
			if(this.proInstanceBean.getProInstId() != null){
				MonitorProcessFilterVo filterVo = new MonitorProcessFilterVo();
				filterVo.init(request);
				// Show-task is forced to 0 regardless of what the request filter carried.
				filterVo.setShowTask(0);
				col = CoreFacade.getInstance().getMonitorTasksProcessInstanceTasks(getEnvironmentId(), this.proInstanceBean.getProInstId(), filterVo.getShowTask());
			}
			// Null when the process instance has no id yet.
			return col;
		} catch (DogmaException e) {
			addMessage(e);
		}
		return null;
	}
	
	public void signData(HttpServletRequest request) {
		// The previous data to sign is dropped first, so the session never holds entries from an
		// earlier call.
		request.getSession().removeAttribute("HASH_TO_SIGN");
		setRequestData(request);
		HashMap toSign = new HashMap();
		boolean docs = false;
		if (entInstanceBean.getForms() != null) {
			for (Iterator it = entInstanceBean.getForms().iterator(); it.hasNext();) {
				FormBean f = (FormBean) it.next();
				String tmp = request.getParameter("hid_E_" + f.getFormId() + "_DigitalSign");
				// A form is included when it is marked to sign or when its hidden field
				// hid_E_<formId>_DigitalSign carries "true". Keys follow the KIND_LEVEL_ID shape,
				// such as FRM_E_12, which closeTask splits when it reads the signed data back.
				if (f.isMarkedToSign() || ((tmp != null) && ("true".equals(tmp)))) {
					toSign.put("FRM_E_" + f.getFormId(), f.prepareFormDataToSign());
					f.setSigned(true);
					docs = true;
				}
			}
		}
		if (proInstanceBean.getForms() != null) {
			for (Iterator it = proInstanceBean.getForms().iterator(); it.hasNext();) {
				FormBean f = (FormBean) it.next();
				String tmp = request.getParameter("hid_P_" + f.getFormId() + "_DigitalSign");
				if (f.isMarkedToSign() || ((tmp != null) && ("true".equals(tmp)))) {
					toSign.put("FRM_P_" + f.getFormId(), f.prepareFormDataToSign());
					f.setSigned(true);
					docs = true;
				}
			}
		}
		if (entInstanceBean.getDocumentBean(request) != null) {
			Collection<DocumentVo> docsE = entInstanceBean.getDocumentBean(request).getDocuments();
			if (docsE != null) {
				for (Iterator<DocumentVo> it = docsE.iterator(); it.hasNext();) {
					DocumentVo f = it.next();
					if (f.isMarkedToSign()) {
						toSign.put("DOC_E_" + f.getDocId(), f.getHashData());
						docs = true;
					}
				}
			}
		}
		if (proInstanceBean.getDocumentBean(request) != null) {
			Collection<DocumentVo> docsP = proInstanceBean.getDocumentBean(request).getDocuments();
			if (docsP != null) {
				for (Iterator<DocumentVo> it = docsP.iterator(); it.hasNext();) {
					DocumentVo f = it.next();
					if (f.isMarkedToSign()) {
						toSign.put("DOC_P_" + f.getDocId(), f.getHashData());
						docs = true;
					}
				}
			}
		}

		for (Iterator iter = proInstanceBean.getAttributes().entrySet().iterator(); iter.hasNext(); ) {
			Map.Entry element = (Map.Entry) iter.next();
			FrmFldValueVo fldValue = (FrmFldValueVo) element.getValue();
			if (fldValue.isDocument()) {
				// Only the first value of a document attribute is checked for signing.
				if (fldValue.getValue(0) instanceof DocumentVo) {
					DocumentVo doc = (DocumentVo) fldValue.getValue(0);
					if (doc.isMarkedToSign()) {
						Integer id = null;
						// Documents with a null id or an id below 1000 are keyed by their
						// temporary id instead: id 57 uses getTmpDocId, while id 1500 stays 1500.
						if ((doc.getDocId() == null) || (doc.getDocId().intValue() < 1000)) {
							id = doc.getTmpDocId();
						} else {
							id = doc.getDocId();
						}
						toSign.put("ATTDOC_P_" + id, doc.getHashData());
						docs = true;
					}
				}
			}
		}
		
		for (Iterator iter = entInstanceBean.getAttributes().entrySet().iterator(); iter.hasNext(); ) {
			Map.Entry element = (Map.Entry) iter.next();
			FrmFldValueVo fldValue = (FrmFldValueVo) element.getValue();
			if (fldValue.isDocument()) {
				if (fldValue.getValue(0) instanceof DocumentVo) {
					DocumentVo doc = (DocumentVo) fldValue.getValue(0);
					if (doc.isMarkedToSign()) {
						Integer id = null;
						if ((doc.getDocId() == null) || (doc.getDocId().intValue() < 1000)) {
							id = doc.getTmpDocId();
						} else {
							id = doc.getDocId();
						}
						toSign.put("ATTDOC_E_" + id, doc.getHashData());
						docs = true;
					}
				}
			}
		}	
		request.getSession().setAttribute("HASH_TO_SIGN", toSign);
		// With nothing selected the map is still stored, empty, and a message is added.
		if (!docs) addMessage("msgFormMarkedSign");
	}
	
	@Override
	public boolean isPageWithTinyMCE() {
		if (entInstanceBean != null && proInstanceBean != null) {
			// With both beans present this answers true at most once until resetTinyMCEDrawn,
			// which changeStep calls; later calls return false. With only one bean, every call
			// asks that bean.
			if (!tinyMCEDrawed) {
				tinyMCEDrawed = true;
				return (proInstanceBean.isPageWithTinyMCE() || entInstanceBean.isPageWithTinyMCE());
			}
		} else {
			if (proInstanceBean != null) {
				return proInstanceBean.isPageWithTinyMCE();
			}
			if (entInstanceBean != null) {
				return entInstanceBean.isPageWithTinyMCE();
			}
		}
		return false;
	}
	
	public void resetTinyMCEDrawn() {
		tinyMCEDrawed = false;
	}

	/**
	 * 
	 * @return whether the task forms have any forms to be signed or not.
	 */
	public boolean hasSignableForms(){
		//First checks if forms are optional or mandatory.
		if(completeEntityForms != null){
			FormVo tempFrm = null;
			for (Iterator<FormVo> iter = completeEntityForms.iterator(); iter.hasNext();) {
				tempFrm = iter.next();
				// A form counts when flag 0 or flag 1 is set.
				if(tempFrm.getFlagValue(FormVo.FLAG_SIGNABLE) || tempFrm.getFlagValue(FormVo.FLAG_SIGNABLE_REQ))
					return true;
			}
		}
		if(completeProcessForms != null){
			FormVo tempFrm = null;
			for (Iterator<FormVo> iter = completeProcessForms.iterator(); iter.hasNext();) {
				tempFrm = iter.next();
				if(tempFrm.getFlagValue(FormVo.FLAG_SIGNABLE) || tempFrm.getFlagValue(FormVo.FLAG_SIGNABLE_REQ))
					return true;
			}
		}
		return false;
	}
	
	/**
	 * If one of the binded forms for the given task has the sign_required flag checked, this method will return true.
	 * @return boolean whether at least one form for this task must be signed
	 */
	public boolean hasRequiredSignableForms() {
		//First checks if any of the forms are mandatory to sign.
		if (completeEntityForms != null) {
			for (FormVo tempFrm : completeEntityForms) {
				// Only flag 1 counts here.
				if (tempFrm.getFlagValue(FormVo.FLAG_SIGNABLE_REQ))
					return true;
			}
		}
		if(completeProcessForms != null){
			for (FormVo tempFrm : completeProcessForms) {
				if (tempFrm.getFlagValue(FormVo.FLAG_SIGNABLE_REQ))
					return true;
			}
		}
		return false;
	}
	
	
	/**
	 * Ordena los registros en funcion del step_id y el orden.
	 */
	public class FormOrderComparator implements Comparator<FormVo> {
		@Override
		public int compare(FormVo o1, FormVo o2) {
			FormVo f1 = o1;
			FormVo f2 = o2;
			// Sorts by step id, with a null step counted as 1, then by order: step 2 with order 5
			// comes before step 3 with order 1.
			int orden1 = f1.getFrmStepId() != null ? f1.getFrmStepId().intValue() : 1;
			int orden2 = f2.getFrmStepId() != null ? f2.getFrmStepId().intValue() : 1;
			return orden1 != orden2 ? (orden1 < orden2 ? -1 : 1) : f1.getFrmOrder().compareTo(f2.getFrmOrder());
		}
	}
	
	/**
	 * Gets the Monday of the week of the given date, moved one week forward
	 * or back according to weekNav.
	 * 
	 * @param request
	 * @return The Monday as a string, or null if the date cannot be parsed.
	 */
	public String getMonday(HttpServletRequest request, String currentDate, String weekNav) {
		Date dateCurrent = null;
		try {
			dateCurrent = DateUtil.stringToDate(currentDate, '/', ':', false);
		} catch (DateFormatException e) {
			this.addMessage(e.getMessage());
			// A date that does not parse gives null with a message, while a failed formatting
			// below gives an empty string.
			return null;
		}
		Date monday = getWeekMondayAsStr(dateCurrent);
		GregorianCalendar cal = new GregorianCalendar();
		cal.setTime(monday);
		// "next" moves forward 7 days and "prev" back 7; any other value keeps the same week.
		if ("next".equals(weekNav))
			cal.add(Calendar.DATE, 7);
		else if ("prev".equals(weekNav))
			cal.add(Calendar.DATE, -7);
		Date dateReturn = cal.getTime();
		try {
			return DateUtil.dateToString(dateReturn, '/', false);
		} catch (DateFormatException e) {
		}
		return "";
	}
	
	/**
	 * Gets the Monday from the given date.
	 * 
	 * @param dateCurrent
	 * @return The Monday of the week of the given date.
	 */
	public Date getWeekMondayAsStr(Date dateCurrent) {
		GregorianCalendar cal = new GregorianCalendar();
		cal.setTime(dateCurrent);
		int week = cal.get(Calendar.DAY_OF_WEEK);
		// DAY_OF_WEEK runs from Sunday as 1 to Saturday as 7, so 2 minus it moves back to Monday:
		// Wednesday, 4, gives -2, and Monday gives 0. Sunday would give +1, so it is set to -6,
		// the Monday before.
		int one = (2 - week);
		if (one == 1)
			one = -6;
		cal.add(Calendar.DATE, one);
		return cal.getTime();
	}
	
	/**
	 * 
	 * @param request
	 * @param schId
	 * @return The grid of the task scheduler, or an empty string on error.
	 */
	public String getGridTskSchedulerForExec(HttpServletRequest request, String locale, String reportType, Integer schId, Integer parEleInstanceId, Integer tskId, Integer boolWk) {
		try {
			TaskSchedulerVo schVo = CoreFacade.getInstance().getTskSchedulerVo(getEnvId(request), schId, false);
			return CoreFacade.getInstance().getGridTskSchedulerForExec(schVo, null, locale, reportType, parEleInstanceId, tskId, boolWk, false, getLastMonday(),
					getLastDaySelected(), getLastHorSelected(), this.getUserData(request));
		} catch (DogmaException e) {
			this.addMessage(e.getMessage());
		}
		return "";
	}


	public Integer getLastDaySelected() {
		return lastDaySelected;
	}

	public void setLastDaySelected(Integer lastDaySelected) {
		this.lastDaySelected = lastDaySelected;
	}

	public Integer getLastHorSelected() {
		return lastHorSelected;
	}

	public void setLastHorSelected(Integer lastHorSelected) {
		this.lastHorSelected = lastHorSelected;
	}

	public String getLastMonday() {
		return lastMonday;
	}

	public void setLastMonday(String lastMonday) {
		this.lastMonday = lastMonday;
	}

	/**
	 * Reads the last selection (monday, hour and day) from the request.
	 * 
	 * @param request
	 */
	public void setLastSel(HttpServletRequest request) {
		String lastSel = request.getParameter("lastSel");
		if (lastSel != null && !"".equals(lastSel)) {
			String[] tmp = lastSel.split("_");
			// Four parts split on '_' are expected, with part 0 ignored; "x_M_9_3" gives Monday M,
			// hour 9 and day 3. Any other part count leaves the previous selection, and
			// non-numeric hour or day throws NumberFormatException.
			if (tmp.length == 4) {
				this.setLastDaySelected(Integer.valueOf(tmp[3]));
				this.setLastHorSelected(Integer.valueOf(tmp[2]));
				this.setLastMonday(tmp[1]);
			}
		}
	}		


	public ProElementVo getProElement() {
		return this.currentElement.getProElement();
	}
	
	public Collection<CalendarVo> getCalendars() {
		Collection<CalendarVo> col = new ArrayList<CalendarVo>();
		try {
			col = CoreFacade.getInstance().getAllCalendars();
		} catch (DogmaException e) {
			addMessage(e.getMessage());
		}
		return col;
	}
	
	
	/**
	 * Gets the calendar selected at process instance level, or the process
	 * calendar for a new instance.
	 * 
	 * @return The calendar id, or null if none applies.
	 */
	public Integer getSelectedCalendar() {
		if (proInstanceBean == null) {
			return null;
		}
		if (proInstanceBean.getProcInstance() == null) {
			return null;
		}
		if (proInstanceBean.getCompleteProcess() == null) {
			return null;
		}
		if (proInstanceBean.getCompleteProcess().getProcess() == null) {
			return null;
		}
		Integer processCalendar = proInstanceBean.getProcInstance().getCalId();
		Integer letsSeeForProcessLevel = proInstanceBean.getCompleteProcess().getProcess().getCalendarId();
		Integer processInstId = proInstanceBean.getProcInstance().getProInstId();

		// The instance calendar wins. The process calendar is used only for an instance without an
		// id, and a saved instance with no calendar gives null.
		return (processCalendar != null) ? processCalendar : ((processInstId == null && letsSeeForProcessLevel != null) ? letsSeeForProcessLevel : null);
	}

	public Boolean getFirstFocus() {
		if (currentElement == null) return null;
		return currentElement.getFirstFocus();
	}
}

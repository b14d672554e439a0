/*
 * Drives one user's work on a single task instance: initTask loads the process and entity instance
 * beans, the current element and the step-numbered form beans, and every later call relies on that
 * state. Each request's input is read into both instance beans and submitted through submitForms;
 * on confirm the task is completed through closeTask, with path and pool dialogs in between when
 * the evaluation asks for them. Events run through fireEvent, which syncs executionVo via
 * getEventData, executes, then applies the form, signature and step changes left in it. Document
 * and WebDav calls go to the entity or process bean chosen by the prefix parameter.
 */
package biz.lanrevik.apia.web.bean.execution;

import biz.lanrevik.apia.signature.Document.DocumentOrigin;
import biz.lanrevik.apia.signature.IApiaSignature;
import biz.lanrevik.apia.signature.IApiaSignature.VerificationResult;
import biz.lanrevik.apia.vo.SocialMessageChannelVo;
import biz.lanrevik.apia.vo.filter.SocialMessageChannelFilterVo;
import biz.lanrevik.apia.web.action.BasicAction;
import biz.lanrevik.apia.web.bean.IDocumentBean;
import biz.lanrevik.apia.web.bean.IDocumentWebDavBean;
import biz.lanrevik.apia.web.bean.ISocialBean;
import biz.lanrevik.apia.web.bean.SocialBean;
import biz.lanrevik.apia.xml.Xml;
import biz.lanrevik.apia.xml.ajax.AjaxAction;
import biz.lanrevik.apia.xml.ajax.AjaxButton;
import biz.lanrevik.apia.xml.ajax.AjaxElement;
import biz.lanrevik.apia.xml.ajax.AjaxElementFactory;
import biz.lanrevik.apia.xml.ajax.AjaxForm;
import biz.lanrevik.apia.xml.ajax.AjaxLoad;
import biz.lanrevik.apia.xml.ajax.AjaxOption;
import biz.lanrevik.apia.xml.ajax.AjaxParam;
import biz.lanrevik.apia.xml.ajax.AjaxText;
import biz.lanrevik.apia.xml.ajax.AjaxXml;
import biz.lanrevik.sdk.util.BooleanUtils;
import biz.lanrevik.sdk.util.ClassUtil;
import biz.lanrevik.sdk.util.CollectionUtil;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;
import biz.lanrevik.sdk.xml.BaseXml;

import com.tortezo.core.CoreFacade;
import com.tortezo.design.ShellCommandService;
import com.talvalor.DogmaConstants;
import com.talvalor.DogmaException;
import com.talvalor.EnvParameters;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.bean.execution.EventExecuter;
import com.talvalor.business.DocumentService;
import com.talvalor.business.SignServices;
import com.talvalor.business.execution.EntityFormService;
import com.talvalor.business.execution.ProcessExecutionService;
import com.talvalor.business.execution.EventExecutor;
import com.talvalor.business.execution.TasksListService;
import com.talvalor.controller.ThreadData;
import com.talvalor.util.DeepCopy;
import com.talvalor.vo.CalendarVo;
import com.talvalor.vo.DocumentVo;
import com.talvalor.vo.EnvironmentVo;
import com.talvalor.vo.EventVo;
import com.talvalor.vo.ExecutionVo;
import com.talvalor.vo.FormVo;
import com.talvalor.vo.MonitorTaskVo;
import com.talvalor.vo.PoolVo;
import com.talvalor.vo.ProEleInstanceVo;
import com.talvalor.vo.ProcessVo;
import com.talvalor.vo.SocMesChannelsVo;
import com.talvalor.vo.TaskVo;
import com.talvalor.vo.UserVo;
import com.talvalor.vo.UsrSignsVo;
import com.talvalor.vo.custom.CompleteEntityVo;
import com.talvalor.vo.custom.CompleteProcessVo;
import com.talvalor.vo.custom.ExtProEleDepInstanceVo;
import com.talvalor.vo.custom.ExtProEleInstanceVo;
import com.talvalor.vo.custom.FieldToSignVo;
import com.talvalor.vo.custom.FrmFldValueVo;
import com.talvalor.vo.custom.KeyAndSign;
import com.talvalor.vo.filter.MonitorProcessFilterVo;
import com.talvalor.vo.gen.BasicVo;
import com.talvalor.vo.ProEleDepInstanceVo;
import com.st.util.StringUtil;
import com.st.util.XMLUtils;
import com.st.util.labels.LabelManager;
import com.st.util.log.Log;
import com.st.util.translator.TranslationManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map.Entry;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

/**
 * Acts as its own event source (EventExecuter) for the task page, answers document and WebDav
 * calls by routing them to entInstanceBean or proInstanceBean, and hands social messaging to
 * socialBean. The same code serves InitTaskBean, which confirm tells apart only to report a
 * created process instead of a completed task.
 */
public class TaskBean extends ExecutionBean implements EventExecuter, IDocumentBean, IDocumentWebDavBean, ISocialBean {

    private static final long serialVersionUID = -4611950817725315083L;

    public static final int GOTO_TASK_URL = 1;
    public static final int GOTO_ALTER_LIST_URL = 2;
    public static final int GOTO_CANCEL_LIST_URL = 3;
    public static final int GOTO_SPLASH = 4;
    public static final int GOTO_PROCESS_NOT_FOUND = -2;
    public static final int GOTO_POOL_NOT_FOUND = -3;

    /**
     * Values kept in messageType. confirm stores the first for an InitTaskBean and the second
     * otherwise, saveTask the third and delegate the fourth; confirmPath and confirmPools fall
     * back to the second only when nothing is stored yet. generateConfirmOkGoBack switches on the
     * value to pick the text and the client callback, and builds no text for null.
     */
    public static final int MESSAGE_PROCESS_CREATE = 0;
    public static final int MESSAGE_TASK_COMPLETED = 1;
    public static final int MESSAGE_TASK_SAVED = 2;
    public static final int MESSAGE_TASK_ELE_OR_DEL = 3;

    /**
     * Values of the request parameter named by PARAM_PREFIX. Document calls send E to the entity
     * instance bean and anything else, including a missing parameter, to the process bean;
     * reloadMetadata is the reverse case, testing for P and defaulting to the entity bean.
     */
    public static final String PREFIX_ENTITY = "E";
    public static final String PREFIX_PROCESS = "P";

    public static final String PARAM_PREFIX = "prefix";

    /**
     * Navigation flags and back URLs that this class only stores and hands out through its
     * accessors.
     */
    private boolean fromMenu = false;
    private boolean alterEntity = false;
    private boolean cancelProcess = false;
    private boolean alterProcess = false;
    private String cancelBackURL = null;
    private String alterBackURL = null;
    private boolean closeOnReturn = false;

    /**
     * Client function names that checkWebDavDocumentsLocks schedules when no WebDav document is
     * locked: the save one when the request carries saveAction=true, the success one otherwise.
     */
    private static final String successWebDavLockFunctionName = "successWebDavLockFunction";
    private static final String processSaveFunctionName = "processSaveFunction";

    /**
     * Form definitions of the current element for entity and process forms. setEntityForms and
     * setProcessForms fill them, fireEvent keeps them in step with forms added or removed by
     * events, and getEventData passes them to the event data. fireEvent casts them to ArrayList to
     * sort and to remove by position, so they must stay ArrayList-backed.
     */
    Collection<FormVo> completeEntityForms;
    Collection<FormVo> completeProcessForms;
    /**
     * Created by the first getEventData call and then reused; each refresh loads the current
     * entity and process data, element and steps into it, and after an event runs fireEvent reads
     * the pending form, signature and step requests back out of it. initTask fires an event, so
     * later methods find it already set.
     */
    ExecutionVo executionVo;
    /**
     * Path evaluation for completing the task, built by confirm through prepareTaskInstance and
     * kept so that confirmPath and confirmPools apply the user's dependency and pool choices to
     * the same object that closeTask then executes. clearEvalPath discards it, which makes the
     * next confirm evaluate again.
     */
    ExtProEleInstanceVo evalPath;
    EntInstanceBean entInstanceBean;
    ProInstanceBean proInstanceBean;
    /**
     * Task instance being worked, loaded in initTask from the proEleInstId parameter. Its own
     * index or its father's index decides the multiplied index of each form, and its ids feed
     * acquisition checks, completion, release and delegation.
     */
    ExtProEleInstanceVo currentElement;
    /**
     * Task definition of currentElement, read in initTask; getTskId, the social channels and
     * downloadPKCS7 read from it.
     */
    TaskVo taskVo;
    /**
     * Next task found after completion unless the DISABLE_WIZZARD thread flag is "true";
     * checkWizzard turns it into a getTask URL.
     */
    ProEleInstanceVo nextTaskVo;
    /**
     * stepQty is the highest form step over both form sets and caps step jumps asked for by
     * events; currentStep is the step on screen, and nextStep the step requested by changeStep,
     * which fireEvent applies after events.
     */
    protected Integer stepQty;
    protected Integer nextStep;
    protected Integer currentStep;
    protected Integer messageType;
    /**
     * Custom close message of the task definition, read once in initTask.
     */
    protected String onCloseTaskMsg;
    /**
     * Set to true by confirm when it returns the path dialog, the pool dialog or the completion
     * reply; an exception leaves it as it was.
     */
    public boolean confirmOk = false;

    /**
     * Gets this bean as its owner; the social methods further down call straight through to it.
     */
    private SocialBean socialBean = new SocialBean(this);


    public Integer getCurrentStep() {
        return currentStep;
    }

    /**
     * Rebuilds the entity forms of the current element and returns the lowest step they use. It
     * scans every definition, keeping the highest step in messageCount and the lowest in minStep,
     * and wraps each one in a FormBean bound to the entity attributes. For steps 2 and 3 it
     * returns 2 and raises stepQty to at least 3; with no forms messageCount stays 1 and minStep
     * is clamped from its start value down to 1.
     */
    protected int setEntityForms(UserData userData) throws DogmaException {
        FormBean formBean = null;
        int messageCount = 1;
        int minStep = 999999999;
        // Clears the old form beans first so a second call does not leave the earlier forms in the
        // entity bean.
        entInstanceBean.clearForms();
        // Definitions are looked up by environment, entity type and the process, version and
        // element ids with the ENT_ELE kind; a null result leaves the bean with no forms.
        completeEntityForms = EntityFormService.getInstance().getCompleteFormsByIds(
                userData.getEnvironmentId(), entInstanceBean.getEntityType().getBusEntId(),
                currentElement.getProId(), currentElement.getProVerId(),
                currentElement.getProEleId(), "ENT_ELE");
        if (completeEntityForms != null) {
            Iterator<FormVo> completeEntityFormsIt = completeEntityForms.iterator();
            FormVo tmpForm = null;
            for (; completeEntityFormsIt.hasNext();) {
                tmpForm = completeEntityFormsIt.next();
                if (tmpForm.getFrmStepId().intValue() > messageCount) {
                    messageCount = tmpForm.getFrmStepId().intValue();
                }
                if (tmpForm.getFrmStepId().intValue() < minStep) {
                    minStep = tmpForm.getFrmStepId().intValue();
                }
                // The form is read-only only when its entity read-only value equals DB_TRUE_INT.
                formBean = new FormBean(entInstanceBean, tmpForm,
                        entInstanceBean.getEntityAttributes(),
                        DogmaConstants.DB_TRUE_INT.equals(tmpForm.getProEleBusEntFrmReadonly()),
                        userData);

                // Index rule: the element's own index wins for any form; without it, the father
                // element's index is used, and a multiplied form whose father has no index gets 1;
                // with neither an index nor a father, only multiplied forms get 1. The father is
                // fetched from the service again for each form.
                if (this.getCurrentElement() != null
                        && this.getCurrentElement().getProEleInstIndex() != null) {
                    formBean.setMultipliedIndex(this.getCurrentElement().getProEleInstIndex());
                } else if (this.getCurrentElement() != null
                        && this.getCurrentElement().getProEleInstFather() != null) {
                    ExtProEleInstanceVo father = ProcessExecutionService.getInstance()
                            .findExtProEleInstance(this.getCurrentElement().getEnvId(),
                                    this.getCurrentElement().getProInstId(),
                                    this.getCurrentElement().getProEleInstFather());
                    if (father != null && father.getProEleInstIndex() != null) {
                        formBean.setMultipliedIndex(father.getProEleInstIndex());
                    } else if (father != null && father.getProEleInstIndex() == null
                            && tmpForm.isMultiplied()) {
                        formBean.setMultipliedIndex(1);
                    }
                } else {
                    if (tmpForm.isMultiplied()) {
                        formBean.setMultipliedIndex(1);
                    }
                }
                // Marks whether the definition is multiplied, independently of the index chosen
                // above.
                formBean.setHasBeenMultiplied(tmpForm.isMultiplied());
                entInstanceBean.addForm(formBean);
            }
        }
        // stepQty only grows here and in setProcessForms, so after initTask it holds the highest
        // step of both sets; a reload never lowers it.
        if (stepQty == null || stepQty < messageCount) {
            stepQty = messageCount;
        }
        // True only when no form was found, since any form lowers minStep to its own step, which
        // never exceeds messageCount.
        if (minStep > messageCount) {
            minStep = messageCount;
        }
        return minStep;
    }

    /**
     * Prepares the bean for a task page and returns 1, or -1 after processException records a
     * DogmaException. The order matters: the process instance is loaded first because its
     * business-entity instance id selects the entity instance, the task is optionally acquired
     * before it is looked up, and forms are built before the work event fires so handlers see
     * them.
     */
    public int initTask(HttpServletRequestResponse httpServletRequestResponse) {
        try {
            // Clears three session attributes about task scheduling so values left by an earlier
            // task do not carry over.
            httpServletRequestResponse.getSession().setAttribute("TaskSchId", null);
            httpServletRequestResponse.getSession().setAttribute("TaskSchAsgType", null);
            httpServletRequestResponse.getSession().setAttribute("TaskSchTaskId", null);
            this.proInstanceBean = new ProInstanceBean(this);
            this.proInstanceBean.initBean(httpServletRequestResponse);
            this.entInstanceBean = new EntInstanceBean(this);
            this.entInstanceBean.initAlter(httpServletRequestResponse,
                    proInstanceBean.getProcInstance().getBusEntInstId());
            // With forceAcquire=true the task is acquired for the user before findTaskInstance
            // looks it up with the same proEleInstId.
            if ("true".equals(getParameterAsString(httpServletRequestResponse, "forceAcquire"))) {
                TasksListService.getInstance().acquireTask(
                        getUserData(httpServletRequestResponse).getEnvironmentId(),
                        this.proInstanceBean.getProInstId(),
                        getParameterAsInteger(httpServletRequestResponse, "proEleInstId"),
                        getUserData(httpServletRequestResponse), false);
            }
            currentElement = ProcessExecutionService.getInstance().findTaskInstance(
                    getUserData(httpServletRequestResponse).getEnvironmentId(),
                    this.proInstanceBean.getProInstId(),
                    getParameterAsInteger(httpServletRequestResponse, "proEleInstId"),
                    getUserData(httpServletRequestResponse));
            // Records on the element whether the page was reached through the wizard.
            currentElement.setFromWizzard(BooleanUtils.isTrue(getParameterAsBoolean(
                    httpServletRequestResponse, "fromWizzard")));
            taskVo = CoreFacade.getInstance().getTask(currentElement.getEnvId(),
                    currentElement.getTskId());
            taskVo.setCustomCSSPath(getUserData(httpServletRequestResponse).getUserStyle());
            this.onCloseTaskMsg = CoreFacade.getInstance()
                    .getTaskDefinition(this.currentElement.getEnvId(),
                            this.currentElement.getTskId(),
                            getUserData(httpServletRequestResponse)).getCustomOnCloseMessage();
            // Entity forms are built before process forms, and the page opens on the lower of
            // their first steps. With entity forms starting at step 2 and process forms at step 1,
            // currentStep becomes 1; with no forms at all both return 1.
            int entStep = setEntityForms(getUserData(httpServletRequestResponse));
            int proStep = setProcessForms(getUserData(httpServletRequestResponse));
            currentStep = entStep > proStep ? proStep : entStep;
            // EVENT_TSK_WORK fires with the element as source; going through fireEvent this also
            // creates executionVo and may move currentStep if a handler asks for another step.
            EventVo eventVo = new EventVo();
            eventVo.setEvtId(Integer.valueOf(EventVo.EVENT_TSK_WORK));
            eventVo.setEvtSource(currentElement);
            fireEvent(eventVo, getUserData(httpServletRequestResponse));
            return 1;
        } catch (DogmaException e) {
            processException(httpServletRequestResponse, e);
            return -1;
        }
    }

    /**
     * Process-form counterpart of setEntityForms, returning the lowest process-form step and
     * raising stepQty the same way. The definitions come from the cached lookup with the PRO_ELE
     * kind and without the entity type, and the process bean's forms are not cleared first.
     */
    protected int setProcessForms(UserData userData) throws DogmaException {
        FormBean formBean = null;
        int messageCount = 1;
        int minStep = 99999999;
        completeProcessForms = EntityFormService.getInstance().getCompleteFormsByIdsCached(
                userData.getEnvironmentId(), currentElement.getProId(),
                currentElement.getProVerId(), currentElement.getProEleId(), "PRO_ELE");
        if (completeProcessForms != null) {
            Iterator<FormVo> completeProcessFormsIt = completeProcessForms.iterator();
            FormVo tmpForm = null;
            for (; completeProcessFormsIt.hasNext();) {
                tmpForm = completeProcessFormsIt.next();
                if (tmpForm.getFrmStepId().intValue() > messageCount) {
                    messageCount = tmpForm.getFrmStepId().intValue();
                }
                if (tmpForm.getFrmStepId().intValue() < minStep) {
                    minStep = tmpForm.getFrmStepId().intValue();
                }
                formBean = new FormBean(proInstanceBean, tmpForm,
                        proInstanceBean.getProcessAttributes(),
                        DogmaConstants.DB_TRUE_INT.equals(tmpForm.getProEleFrmReadonly()),
                        userData);

                // Unlike the entity rule, the element's own index is applied only to multiplied
                // forms; a non-multiplied form on an element without a father gets no index, and
                // one on an element with a father takes the father's index.
                if (tmpForm.isMultiplied() && this.getCurrentElement() != null
                        && this.getCurrentElement().getProEleInstIndex() != null) {
                    formBean.setMultipliedIndex(this.getCurrentElement().getProEleInstIndex());
                } else if (this.getCurrentElement() != null
                        && this.getCurrentElement().getProEleInstFather() != null) {
                    ExtProEleInstanceVo father = ProcessExecutionService.getInstance()
                            .findExtProEleInstance(this.getCurrentElement().getEnvId(),
                                    this.getCurrentElement().getProInstId(),
                                    this.getCurrentElement().getProEleInstFather());
                    if (father != null && father.getProEleInstIndex() != null) {
                        formBean.setMultipliedIndex(father.getProEleInstIndex());
                    } else if (father != null && father.getProEleInstIndex() == null
                            && tmpForm.isMultiplied()) {
                        formBean.setMultipliedIndex(1);
                    }
                } else {
                    if (tmpForm.isMultiplied()) {
                        formBean.setMultipliedIndex(1);
                    }
                }
                formBean.setHasBeenMultiplied(tmpForm.isMultiplied());
                proInstanceBean.addForm(formBean);
            }
        }
        if (stepQty == null || stepQty < messageCount) {
            stepQty = messageCount;
        }
        // As in setEntityForms, this clamp only takes effect when there were no forms.
        if (messageCount < minStep) {
            minStep = messageCount;
        }
        return minStep;
    }

    /**
     * Chooses the calendar shown for the instance: the calendar stored on the process instance
     * wins; a calendar picked in the bean counts only while the instance has no id yet; otherwise,
     * or before the bean is loaded, the result is null.
     */
    public Integer getSelectedCalendar() {
        if (this.proInstanceBean == null) {
            return null;
        }
        if (this.proInstanceBean.getProcInstance() == null) {
            return null;
        }
        Integer calDefinitio = this.proInstanceBean.getProcInstance().getCalId();
        Integer calBean = this.proInstanceBean.getCalendarId();
        Integer proInstId = this.proInstanceBean.getProcInstance().getProInstId();
        if (calDefinitio != null) {
            return calDefinitio;
        }
        if (proInstId == null && calBean != null) {
            return calBean;
        }
        return null;
    }

    /**
     * Lists every calendar from CoreFacade; on a DogmaException it records the message and returns
     * an empty list instead.
     */
    public Collection<CalendarVo> getCalendars() {
        Collection<CalendarVo> retValue = new ArrayList<CalendarVo>();
        try {
            retValue = CoreFacade.getInstance().getAllCalendars();
        } catch (DogmaException e) {
            addMessage(e.getMessage());
        }
        return retValue;
    }

    /**
     * Decides whether a form applies now. No condition means true; otherwise the service evaluates
     * it with the process instance id, the complete entity and process data, the user login, the
     * pool name (empty when no pool comes back), the task name and currentStep as text, where a
     * null step becomes "null". A DogmaException is recorded and the form counts as not applying.
     */
    public boolean evaluateFormCondition(FormVo formVo, UserData userData) {
        try {
            if (formVo.getFrmCond() == null) {
                return true;
            } else {
                String login = userData.getUserId();
                PoolVo pool = CoreFacade.getInstance().getPool(currentElement.getPoolId());
                String poolTitle = (pool != null) ? pool.getPoolName() : "";
                String taskTitle = currentElement.getTskName();
                String step = String.valueOf(this.currentStep);
                return EntityFormService.getInstance().evaluateFormCondition(formVo,
                        this.getProInstanceBean().getProInstId(),
                        this.getEntInstanceBean().getCompEntity(),
                        this.getProInstanceBean().getCompProcess(), login, poolTitle, taskTitle,
                        step);
            }
        } catch (DogmaException e) {
            addMessage(e);
        }
        return false;
    }

    /**
     * Resets both instance beans; confirm and saveTask call it before reading the request data.
     */
    public void initializeBean(HttpServletRequestResponse httpServletRequestResponse) {
        this.entInstanceBean.initializeBean();
        this.proInstanceBean.initializeBean();
    }

    /**
     * Completes the task in stages. After both beans read the request data for the current step
     * and non-positive instance numbers are rejected, closeTask with completeTask false submits
     * the forms, the path evaluation is built unless cached, and the reply is the path dialog, the
     * pool dialog or, when neither choice is needed, the real completion followed by the
     * completion message. A DogmaException returns only the recorded messages.
     */
    public BaseXml confirm(HttpServletRequestResponse httpServletRequestResponse) {
        ProcessExecutionService processExecutionService = ProcessExecutionService.getInstance();
        UserData userData = getUserData(httpServletRequestResponse);
        try {
            this.initializeBean(httpServletRequestResponse);
            this.entInstanceBean.getRequestData(httpServletRequestResponse, this.getCurrentStep());
            this.proInstanceBean.getRequestData(httpServletRequestResponse, this.getCurrentStep());
            // Identification numbers taken from the request must be positive; 0 or -5 stops here,
            // before any form is submitted.
            if (proInstanceBean.getProcInstance().getProInstNameNum() != null
                    && proInstanceBean.getProcInstance().getProInstNameNum().intValue() <= 0) {
                throw new DogmaException("msgProIdeNeg");
            }
            if (entInstanceBean.getEntity().getBusEntInstNameNum() != null
                    && entInstanceBean.getEntity().getBusEntInstNameNum().intValue() <= 0) {
                throw new DogmaException("msgEntIdeNeg");
            }
            // This first pass submits the forms with value errors thrown and captchas checked but
            // without completing, so form errors surface before the path is evaluated; on error
            // closeTask restores the attribute values.
            this.closeTask(httpServletRequestResponse, false, true);
            // The evaluation is cached across dialogs; closing the path or pool dialog calls
            // clearEvalPath, so the next confirm evaluates again.
            if (this.evalPath == null) {
                evalPath = processExecutionService.prepareTaskInstance(
                        userData.getEnvironmentId(), this.currentElement, userData,
                        this.entInstanceBean.getCompEntity(), this.proInstanceBean.getCompProcess());
            }
            // Path choice is asked before pool choice; confirmPath checks for pools again once the
            // path is set.
            if (evalPath.mustSetPath()) {
                confirmOk = true;
                return generateSelectPathGoBack(httpServletRequestResponse);
            } else if (evalPath.mustSetPool()) {
                confirmOk = true;
                return generateSelectGroupGoBack(httpServletRequestResponse);
            } else {
                // With no choice pending, the task is completed right away using the cached
                // evaluation.
                this.closeTask(httpServletRequestResponse, true, false);
                if (this instanceof InitTaskBean) {
                    messageType = Integer.valueOf(MESSAGE_PROCESS_CREATE);
                } else {
                    messageType = Integer.valueOf(MESSAGE_TASK_COMPLETED);
                }
                // The wizard lookup is skipped when the thread flag DISABLE_WIZZARD is "true", and
                // the flag is cleared afterwards either way so it affects only this completion.
                if (!"true".equals((String) ThreadData.get("DISABLE_WIZZARD"))) {
                    nextTaskVo = processExecutionService.findWizardTask(userData.getEnvironmentId(),
                            this.proInstanceBean.getCompProcess().getProcInstance().getProInstId(),
                            userData);
                }
                ThreadData.set("DISABLE_WIZZARD", null);
                confirmOk = true;
                return this.generateConfirmOkGoBack(httpServletRequestResponse);
            }
        } catch (DogmaException e) {
            processException(httpServletRequestResponse, e);
            AjaxXml rootNode = new AjaxXml();
            generateXmlMessages(httpServletRequestResponse, rootNode);
            return rootNode;
        }
    }

    /**
     * Drops the cached path evaluation and answers with an empty result node; the path and pool
     * dialogs name it as their close handler.
     */
    public AjaxXml clearEvalPath() {
        final AjaxXml xmlResult = new AjaxXml();
        xmlResult.addChild("result", null);
        this.evalPath = null;
        return xmlResult;
    }

    /**
     * Saves the task without completing it. Request data for the current step is read and, only
     * for an element with an instance id, the forms are submitted in save-only mode, which skips
     * the captcha check, and the task is confirmed; messageType then becomes MESSAGE_TASK_SAVED.
     * Without an instance id the reply is still built from whatever messageType held. Messages are
     * appended on both the success and the error path.
     */
    public AjaxXml saveTask(HttpServletRequestResponse httpServletRequestResponse) {
        AjaxXml rootNode = null;
        UserData userData = getUserData(httpServletRequestResponse);
        try {
            this.initializeBean(httpServletRequestResponse);
            this.entInstanceBean.getRequestData(httpServletRequestResponse, this.getCurrentStep());
            this.proInstanceBean.getRequestData(httpServletRequestResponse, this.getCurrentStep());
            if (this.currentElement.getProEleInstId() != null) {
                this.submitForms(httpServletRequestResponse.getRequest(), this.getCurrentStep(),
                        true, false, false, false, userData);
                ProcessExecutionService.getInstance().confirmTask(userData.getEnvironmentId(),
                        this.proInstanceBean.getCompProcess(), this.entInstanceBean.getCompEntity(),
                        this.currentElement, userData);
                messageType = Integer.valueOf(MESSAGE_TASK_SAVED);
            }
            rootNode = this.generateConfirmOkGoBack(httpServletRequestResponse);
        } catch (DogmaException e) {
            processException(httpServletRequestResponse, e);
            rootNode = new AjaxXml();
        }
        this.generateXmlMessages(httpServletRequestResponse, rootNode);
        return rootNode;
    }

    /**
     * Builds the reply after save, completion or delegation: a message dialog whose text depends
     * on messageType and configuration, plus a client callback. When the text ends up empty the
     * title is blanked and the callback runs through a timed call with parameter 1 instead of
     * waiting for the dialog to close.
     */
    public final AjaxXml generateConfirmOkGoBack(HttpServletRequestResponse httpServletRequestResponse) {
        UserData userData = this.getUserData(httpServletRequestResponse);

        boolean newProcess = false;
        boolean sendMessage = false;
        String msg = "";
        // Local variable that shadows the field; it only serves to translate the task title for
        // the message.
        TaskVo taskVo = new TaskVo();
        if (this.getMessageType() != null) {
            ArrayList<String> arrayParam;
            switch (this.getMessageType()) {
            // Process creation: up to three blocks of text, then the user messages gathered during
            // execution, each followed or preceded by a break.
            case MESSAGE_PROCESS_CREATE: {
                arrayParam = new ArrayList<String>();
                sendMessage = true;
                ProcessVo processVo = this.getProInstanceBean().getProcess();
                // The entity-created block is only considered for processes whose action is
                // creation; process flag 10 turns it on, and an unset flag 10 counts as on.
                if (processVo.getProAction().equals(ProcessVo.PROCESS_ACTION_CREATION)) {
                    boolean displayMessageEnt = false;
                    if (processVo.isFlagNull(processVo.getProFlags(), 10)) {
                        displayMessageEnt = true;
                    } else {
                        displayMessageEnt = processVo.getFlagValue(10);
                    }
                    if (displayMessageEnt) {
                        ArrayList<String> entityParam = new ArrayList<String>();
                        entityParam.add(StringUtil.escapeHTML(this.getEntInstanceBean()
                                .getCompEntity().getEntityVo().getBusEntTitle()));
                        entityParam.add(this.getEntInstanceBean().getCompEntity().getEntInstanceVo()
                                .getEntityIdentification());
                        msg = StringUtil.parseMessage(LabelManager.getName(userData, "msgExeEntCre"),
                                entityParam);
                        msg += "</br>";
                    }
                }
                boolean displayMessage = false;
                // Process flag 9 controls the process-created block the same way, again with an
                // unset flag meaning on.
                if (processVo.isFlagNull(processVo.getProFlags(), 9)) {
                    displayMessage = true;
                } else {
                    displayMessage = processVo.getFlagValue(9);
                }
                if (displayMessage) {
                    arrayParam.add(StringUtil.escapeHTML(processVo.getProTitle()));
                    arrayParam.add(this.getProInstanceBean().getCompProcess().getProcInstance()
                            .getIdentification());
                    msg += StringUtil.parseMessage(LabelManager.getName(userData, "msgExeProCre"),
                            arrayParam);
                    msg += "</br>";
                }
                displayMessage = false;
                // The custom message is added only when getFlagValue(11) is true and the text is
                // non-empty.
                if (processVo.getFlagValue(11)) {
                    boolean genCustomMsg = processVo.getFlagValue(11);
                    String customMsg = processVo.getCustomMsg();
                    if (genCustomMsg && customMsg != null && customMsg.length() > 0) {
                        displayMessage = true;
                    }
                }
                if (displayMessage) {
                    // The custom text is HTML-escaped first and then passed through the BBCode
                    // parser.
                    msg += StringUtil.parseBBCode(StringUtil.escapeHTML(processVo.getCustomMsg()))
                            + "</br>";
                }
                if (getUserMessages(httpServletRequestResponse) != null) {
                    Iterator<String> msgIt = getUserMessages(httpServletRequestResponse)
                            .iterator();
                    for (; msgIt.hasNext();) {
                        msg += "</br>" + msgIt.next();
                    }
                }
                // Clearing after reading keeps the same user messages out of a later reply.
                clearUserMessages(httpServletRequestResponse);
                break;
            }
            case MESSAGE_TASK_COMPLETED: {
                taskVo = new TaskVo();
                taskVo.setLanguage(userData.getLangId());
                taskVo.setEnvId(this.getCurrentElement().getEnvId());
                taskVo.setTskId(this.getCurrentElement().getTskId());
                taskVo.setTskName(this.getCurrentElement().getTskName());
                taskVo.setTskTitle(this.getCurrentElement().getTskTitle());
                // Localizes the task title into the user's language before it is escaped into the
                // message.
                TranslationManager.setTranslationByNumber(taskVo);
                arrayParam = new ArrayList<String>();
                arrayParam.add(StringUtil.escapeHTML(taskVo.getTskTitle()));
                sendMessage = true;
                // With AUTOCLOSE_TASK_CONFIRM on, the completion text is left out, so with no user
                // messages the text stays empty and the reply closes itself.
                if (!Parameters.AUTOCLOSE_TASK_CONFIRM) {
                    msg = StringUtil.parseMessage(LabelManager.getName(userData, "msgExeTskCom"),
                            arrayParam);
                    msg += "</br>";
                }
                if (getUserMessages(httpServletRequestResponse) != null) {
                    Iterator<String> eventsIt = getUserMessages(httpServletRequestResponse)
                            .iterator();
                    for (; eventsIt.hasNext();) {
                        msg += "<br/>" + eventsIt.next();
                    }
                }
                clearUserMessages(httpServletRequestResponse);
                break;
            }
            case MESSAGE_TASK_SAVED: {
                taskVo = new TaskVo();
                taskVo.setLanguage(userData.getLangId());
                taskVo.setEnvId(this.getCurrentElement().getEnvId());
                taskVo.setTskId(this.getCurrentElement().getTskId());
                taskVo.setTskName(this.getCurrentElement().getTskName());
                taskVo.setTskTitle(this.getCurrentElement().getTskTitle());
                TranslationManager.setTranslationByNumber(taskVo);
                arrayParam = new ArrayList<String>();
                arrayParam.add(StringUtil.escapeHTML(taskVo.getTskTitle()));
                sendMessage = true;
                // The saved text appears only when the environment parameter prmtEnvBtnSavMsg is
                // on.
                if (EnvParameters.getEnvParameterBoolean(userData.getEnvironmentId(),
                        "prmtEnvBtnSavMsg")) {
                    msg = StringUtil.parseMessage(LabelManager.getName(userData, "msgExeTasSav"),
                            arrayParam);
                    msg += "<br/>";
                }
                if (getUserMessages(httpServletRequestResponse) != null) {
                    Iterator<String> eventsIt = getUserMessages(httpServletRequestResponse)
                            .iterator();
                    for (; eventsIt.hasNext();) {
                        msg += "<br/>" + eventsIt.next();
                    }
                }
                clearUserMessages(httpServletRequestResponse);
                break;
            }
            case MESSAGE_TASK_ELE_OR_DEL: {
                msg = LabelManager.getName(userData, "msgTskDelegated");
                msg += "</br>";
                // sendMessage is still false here because this case sets it afterwards, so the
                // test reduces to AUTOCLOSE_TASK_CONFIRM: when it is on, the delegation text is
                // dropped.
                if (!sendMessage && Parameters.AUTOCLOSE_TASK_CONFIRM) {
                    msg = "";
                }
                sendMessage = true;
            }
            }
            // The general messages are cleared whenever a message type was set.
            clearMessages();
        }

        // The text is sent as HTML with the lblMen label as title; the branches below may blank
        // the title and replace waiting for a close with a timed call.
        String title = LabelManager.getName(userData, "lblMen");
        AjaxText text = new AjaxText(msg, true);
        text.setTitle(title);
        AjaxLoad ajaxLoad = new AjaxLoad(text, true);
        AjaxXml ajaxXml = new AjaxXml(ajaxLoad);

        // Callback choice, first match wins: a save with prmtEnvBtnSavExit="true" goes to the
        // splash callbacks; a save with empty text calls confirmOkOnSave on the short timer; any
        // other empty text calls confirmOkOnClose the same way; delegation waits for close with
        // delegateOkOnClose; the rest wait with confirmOkOnClose. For example, a completion with
        // AUTOCLOSE_TASK_CONFIRM on and no user messages leaves the text empty and takes the
        // confirmOkOnClose timed call.
        if (ClassUtil.equals(messageType, MESSAGE_TASK_SAVED)
                && "true".equals(EnvParameters.getEnvParameter(userData.getEnvironmentId(),
                        "prmtEnvBtnSavExit"))) {
            // Inside save-and-exit: with the saved text turned off and nothing else to show,
            // confirmOkOnSaveSplash runs on the short timer; otherwise the dialog waits for close,
            // and with AUTOCLOSE_TASKS_MSG it also closes itself through a timed call with
            // parameter 1000.
            if (EnvParameters.getEnvParameterBoolean(userData.getEnvironmentId(),
                    "prmtEnvBtnSavMsg") == false && msg.length() == 0) {
                AjaxAction functionTimedCall = new AjaxAction("functionTimedCall");
                functionTimedCall.addParam(new AjaxParam("1"));
                functionTimedCall.addParam(new AjaxParam("confirmOkOnSaveSplash"));
                ajaxXml.addAction(functionTimedCall);
                text.setTitle("");
            } else {
                ajaxXml.setOnClose("confirmOkOnCloseSplash");
                if (Parameters.AUTOCLOSE_TASKS_MSG) {
                    AjaxAction functionTimedCall = new AjaxAction("functionTimedCall");
                    functionTimedCall.addParam(new AjaxParam("1000"));
                    functionTimedCall.addParam(new AjaxParam("confirmOkOnCloseSplash"));
                    ajaxXml.addAction(functionTimedCall);
                }
            }
        } else if (ClassUtil.equals(messageType, MESSAGE_TASK_SAVED) && msg.length() == 0) {
            AjaxAction functionTimedCall = new AjaxAction("functionTimedCall");
            functionTimedCall.addParam(new AjaxParam("1"));
            functionTimedCall.addParam(new AjaxParam("confirmOkOnSave"));
            ajaxXml.addAction(functionTimedCall);
            text.setTitle("");
        } else if (!ClassUtil.equals(messageType, MESSAGE_TASK_SAVED) & msg.length() == 0) {
            AjaxAction functionTimedCall = new AjaxAction("functionTimedCall");
            functionTimedCall.addParam(new AjaxParam("1"));
            functionTimedCall.addParam(new AjaxParam("confirmOkOnClose"));
            ajaxXml.addAction(functionTimedCall);
            text.setTitle("");
        } else if (getMessageType() == MESSAGE_TASK_ELE_OR_DEL) {
            ajaxXml.setOnClose("delegateOkOnClose");
        } else {
            ajaxXml.setOnClose("confirmOkOnClose");
        }

        return ajaxXml;
    }

    /**
     * Builds the path-selection dialog from evalPath: its XML is first sorted by sort.xsl and then
     * rendered by evalPath.xsl into a table row. The form posts by Ajax to the last called action
     * with action=confirmPath and the tab id, runs pathOnload when loaded, is marked close-all and
     * clears the cached evaluation when closed. Any exception yields a text dialog with the
     * exception message instead.
     */
    public final AjaxXml generateSelectPathGoBack(HttpServletRequestResponse httpServletRequestResponse) {
        UserData userData = getUserData(httpServletRequestResponse);
        try {
            final String title = LabelManager.getName(userData, "titEvaPath");
            final String value = evalPath.getEvalPathAsXML(userData.getLabelSetId(),
                    userData.getLangId());

            final String sort = XMLUtils.transform(userData.getEnvironmentId(), value,
                    "/page/execution/tasks/sort.xsl");
            String msg = "<table><tr id='trPath'>"
                    + XMLUtils.transform(userData.getEnvironmentId(), sort,
                            "/page/execution/tasks/evalPath.xsl") + "</tr></table>";

            // For example, a last URL of execution/task and tab 7 give
            // /execution/task.run?tabId=7&action=confirmPath&isAjax=true.
            String url = '/' + BasicAction.getLastUrlCalled(httpServletRequestResponse) + ".run?tabId="
                    + getTabId(httpServletRequestResponse)
                    + "&action=confirmPath&isAjax=true";

            AjaxForm ajaxForm = new AjaxForm(title, url);
            ajaxForm.setAjaxSumbit(true);
            ajaxForm.setOnLoad("pathOnload");
            AjaxElement html = AjaxElementFactory.columnText(msg, true);
            ajaxForm.addElement(html);
            AjaxButton accept = new AjaxButton(LabelManager.getName(userData, "btnCon"));
            ajaxForm.addButton(accept);
            ajaxForm.setCloseAll(true);
            AjaxLoad ajaxLoad = new AjaxLoad(ajaxForm);
            AjaxXml ajaxXml = new AjaxXml(ajaxLoad);
            ajaxXml.setOnClose("clearEvalPath");
            return ajaxXml;
        } catch (Exception e) {
            AjaxText text = new AjaxText(e.getMessage(), true);
            AjaxLoad ajaxLoad = new AjaxLoad(text);
            return new AjaxXml(ajaxLoad);
        }
    }

    /**
     * Pool-selection counterpart built from evalPath's pool XML through evalGroup.xsl. Its URL
     * also carries the appletToken read from the request, so the confirming request still names
     * the session entry holding the client-signed data that closeTask reads when completing.
     */
    public final AjaxXml generateSelectGroupGoBack(HttpServletRequestResponse httpServletRequestResponse) {
        UserData userData = getUserData(httpServletRequestResponse);
        String appletToken = getParameterAsString(httpServletRequestResponse, "appletToken", false);
        try {
            final String title = LabelManager.getName(userData, "titEvaPool");
            final String value = evalPath.getEvalPoolsAsXML();
            final String msg = XMLUtils.transform(userData.getEnvironmentId(), value,
                    "/page/execution/tasks/evalGroup.xsl");

            String url = '/' + BasicAction.getLastUrlCalled(httpServletRequestResponse) + ".run?tabId="
                    + getTabId(httpServletRequestResponse)
                    + "&action=confirmPool&isAjax=true&appletToken=" + appletToken;

            AjaxForm ajaxForm = new AjaxForm(title, url);
            ajaxForm.setAjaxSumbit(true);
            AjaxElement html = AjaxElementFactory.columnText(msg, true);
            ajaxForm.addElement(html);
            AjaxButton accept = new AjaxButton(LabelManager.getName(userData, "btnCon"));
            ajaxForm.addButton(accept);
            AjaxLoad ajaxLoad = new AjaxLoad(ajaxForm);
            AjaxXml ajaxXml = new AjaxXml(ajaxLoad);
            ajaxXml.setOnClose("clearEvalPath");
            return ajaxXml;
        } catch (Exception e) {
            AjaxText text = new AjaxText(e.getMessage(), true);
            AjaxLoad ajaxLoad = new AjaxLoad(text);
            return new AjaxXml(ajaxLoad);
        }
    }

    /**
     * Finishes a completion paused for a path choice. The dependency checkboxes are written into
     * evalPath, the pool dialog follows if the evaluation still needs pools, and otherwise the
     * task is completed, a stored messageType is kept or MESSAGE_TASK_COMPLETED is used, and the
     * wizard lookup runs as in confirm.
     */
    public AjaxXml confirmPath(HttpServletRequestResponse httpServletRequestResponse) {
        UserData userData = getUserData(httpServletRequestResponse);
        ProcessExecutionService processExecutionService = ProcessExecutionService.getInstance();

        try {
            applyDependencyStatus(httpServletRequestResponse);

            if (evalPath.mustSetPool()) {
                return generateSelectGroupGoBack(httpServletRequestResponse);
            }
            this.closeTask(httpServletRequestResponse, true, true);
            if (messageType == null) {
                messageType = Integer.valueOf(MESSAGE_TASK_COMPLETED);
            }
            if (!"true".equals((String) ThreadData.get("DISABLE_WIZZARD"))) {
                nextTaskVo = processExecutionService.findWizardTask(userData.getEnvironmentId(),
                        this.proInstanceBean.getCompProcess().getProcInstance().getProInstId(),
                        userData);
            }
            ThreadData.set("DISABLE_WIZZARD", null);
            return this.generateConfirmOkGoBack(httpServletRequestResponse);
        } catch (DogmaException e) {
            processException(httpServletRequestResponse, e);
            AjaxXml rootNode = new AjaxXml();
            generateXmlMessages(httpServletRequestResponse, rootNode);
            return rootNode;
        }
    }

    /**
     * Finishes a completion paused for a pool choice: the pools from the request are set on
     * evalPath's elements, then the task is completed exactly as in confirmPath.
     */
    public AjaxXml confirmPools(HttpServletRequestResponse httpServletRequestResponse) {
        UserData userData = getUserData(httpServletRequestResponse);
        ProcessExecutionService processExecutionService = ProcessExecutionService.getInstance();
        try {
            applyPoolSelections(httpServletRequestResponse);
            this.closeTask(httpServletRequestResponse, true, true);
            if (messageType == null) {
                messageType = Integer.valueOf(MESSAGE_TASK_COMPLETED);
            }
            if (!"true".equals((String) ThreadData.get("DISABLE_WIZZARD"))) {
                nextTaskVo = processExecutionService.findWizardTask(userData.getEnvironmentId(),
                        this.proInstanceBean.getCompProcess().getProcInstance().getProInstId(),
                        userData);
            }
            ThreadData.set("DISABLE_WIZZARD", null);
            return this.generateConfirmOkGoBack(httpServletRequestResponse);
        } catch (DogmaException e) {
            processException(httpServletRequestResponse, e);
            AjaxXml rootNode = new AjaxXml();
            generateXmlMessages(httpServletRequestResponse, rootNode);
            return rootNode;
        }
    }

    /**
     * Returns a result element with a url property pointing at the next task's getTask action when
     * the wizard found one, otherwise an empty result. Unlike the dialog URLs, this one has no
     * leading slash.
     */
    public Xml checkWizzard(HttpServletRequestResponse httpServletRequestResponse) {
        Xml rootNodeResult = new Xml("result");
        if (nextTaskVo != null) {
            rootNodeResult.addProperty(
                    "url",
                    (Object) (BasicAction.getLastUrlCalled(httpServletRequestResponse)
                            + ".run?action=getTask&proInstId=" + nextTaskVo.getProInstId()
                            + "&proEleInstId=" + nextTaskVo.getProEleInstId() + "&fromWizzard="
                            + nextTaskVo.isFromWizzard() + "&tabId="
                            + getTabId(httpServletRequestResponse)));
        }
        return rootNodeResult;
    }

    /**
     * Confirms the current data through confirmTaskWithEvent with its last argument false, then
     * releases the task through releaseTask and shows the release label followed by the escaped
     * user messages. The dialog calls releaseOkOnClose when closed, or through a timed call with
     * parameter 1000 when AUTOCLOSE_TASKS_MSG is on. A DogmaException yields only the recorded
     * messages.
     */
    public AjaxXml release(HttpServletRequestResponse httpServletRequestResponse) {
        UserData userData = getUserData(httpServletRequestResponse);
        try {
            ProcessExecutionService.getInstance().confirmTaskWithEvent(userData.getEnvironmentId(),
                    this.proInstanceBean.getCompProcess(), this.entInstanceBean.getCompEntity(),
                    this.currentElement, userData, false);
            TasksListService.getInstance().releaseTask(userData.getEnvironmentId(),
                    currentElement.getProInstId(), currentElement.getProEleInstId(), userData);

            String msg = LabelManager.getName(userData, "lblEveTskRel");
            if (getUserMessages(httpServletRequestResponse) != null) {
                Iterator<String> eventsIt = getUserMessages(httpServletRequestResponse).iterator();
                for (; eventsIt.hasNext();) {
                    msg += "</br>" + StringUtil.escapeHTML(eventsIt.next());
                }
            }
            clearUserMessages(httpServletRequestResponse);
            AjaxText text = new AjaxText(msg, true);
            String title = LabelManager.getName(userData, "lblMen");
            text.setTitle(title);
            AjaxLoad ajaxLoad = new AjaxLoad(text, true);
            AjaxXml ajaxXml = new AjaxXml(ajaxLoad);
            ajaxXml.setOnClose("releaseOkOnClose");
            if (Parameters.AUTOCLOSE_TASKS_MSG) {
                AjaxAction ajaxAction2 = new AjaxAction("functionTimedCall");
                ajaxAction2.addParam(new AjaxParam("1000"));
                ajaxAction2.addParam(new AjaxParam("releaseOkOnClose"));
                ajaxXml.addAction(ajaxAction2);
            }
            return ajaxXml;
        } catch (DogmaException e) {
            processException(httpServletRequestResponse, e);
            AjaxXml rootNode = new AjaxXml();
            generateXmlMessages(httpServletRequestResponse, rootNode);
            return rootNode;
        }
    }

    /**
     * Writes the pool chosen for each path element: every value of the task parameter is an
     * element key, and its pool comes from the parameter named pool plus that key. With task=12
     * and pool12=5, element 12 gets pool 5.
     */
    private void applyPoolSelections(HttpServletRequestResponse httpServletRequestResponse) {
        String[] poolIds = getParameterAsArray(httpServletRequestResponse, "task");
        if (poolIds != null) {
            for (int idx = 0; idx < poolIds.length; idx++) {
                this.evalPath.getPathElement(poolIds[idx]).setPoolId(
                        getParameterAsInteger(httpServletRequestResponse, "pool" + poolIds[idx]));
            }
        }
    }

    /**
     * Turns the dependency checkboxes into evaluation results: each value of txtDependency names a
     * dependency, and a non-null chk plus that id marks it EVAL_TRUE, otherwise EVAL_FALSE.
     * Unknown ids are skipped. With txtDependency=3 and 4 and only chk3 sent, dependency 3 becomes
     * true and 4 false.
     */
    private void applyDependencyStatus(HttpServletRequestResponse httpServletRequestResponse) {
        String[] depIds = getParameterAsArray(httpServletRequestResponse, "txtDependency");
        if (depIds != null) {
            for (int idx = 0; idx < depIds.length; idx++) {
                ExtProEleDepInstanceVo dep = this.evalPath.getPathDependency(depIds[idx]);
                if (dep != null) {
                    Object value = getParameterAsString(httpServletRequestResponse,
                            "chk" + depIds[idx]);
                    if (value != null) {
                        dep.setProEleDepInstStatus(ProEleDepInstanceVo.DEP_STATUS_EVAL_TRUE);
                    } else {
                        dep.setProEleDepInstStatus(ProEleDepInstanceVo.DEP_STATUS_EVAL_FALSE);
                    }
                }
            }
        }
    }

    /**
     * Submits or completes the task with a rollback of attribute values. It snapshots both
     * attribute maps, points the complete entity and process data at the beans' attribute maps,
     * and then either submits the forms (completeTask false) or absorbs client signatures, checks
     * required signatures, executes the task with evalPath and logs the completion (completeTask
     * true). Any DogmaException restores the snapshot before being rethrown.
     */
    protected void closeTask(HttpServletRequestResponse httpServletRequestResponse,
            boolean completeTask, boolean fromTask) throws DogmaException {
        UserData userData = getUserData(httpServletRequestResponse);
        HashMap<Integer, FrmFldValueVo> entClone = null;
        HashMap<Integer, FrmFldValueVo> proClone = null;
        try {
            String proStatus = null;

            // The process status is copied onto the complete process data only when the instance
            // exists and has a status.
            if (proInstanceBean.getProcInstance() != null)
                proStatus = proInstanceBean.getProcInstance().getProInstStatus();

            CompleteProcessVo procVO = proInstanceBean.getCompProcess();
            CompleteEntityVo enVO = entInstanceBean.getCompEntity();

            if (proStatus != null)
                procVO.getProcInstance().setProInstStatus(
                        proInstanceBean.getProcInstance().getProInstStatus());

            // Deep copies are taken before the maps are replaced and the forms write into them, so
            // the catch block still has the earlier values.
            entClone = DeepCopy.copy(enVO.getAttributes());
            proClone = DeepCopy.copy(procVO.getAttributes());

            procVO.setAttributes(proInstanceBean.getProcessAttributes());
            enVO.setAttributes(entInstanceBean.getEntityAttributes());

            // Non-completing pass: the current step's forms are submitted with value errors thrown
            // and captchas checked.
            if (completeTask == false) {
                this.submitForms(httpServletRequestResponse.getRequest(), this.getCurrentStep(),
                        false, true, false, false, userData);
            } else {
                // Client-signed data waits in the session under SIGNED_DATA plus the appletToken
                // parameter. Each key splits on underscores into kind, owner and object id: FRM
                // marks a form signature, P sends it to the process bean and anything else to the
                // entity bean, and the id is parsed as an integer. For example FRM_P_42 becomes a
                // form signature on process object 42; when the file is to be rewritten, ATTDOC
                // updates a form document and other kinds an instance document, using the
                // signature's output path.
                if (Parameters.DIGITAL_SIGN_IN_CLIENT) {
                    String token = getParameterAsString(httpServletRequestResponse, "appletToken");
                    HashMap<String, KeyAndSign> signedDataTmp = (HashMap<String, KeyAndSign>) httpServletRequestResponse
                            .getSession().getAttribute("SIGNED_DATA" + token);
                    if (signedDataTmp != null && signedDataTmp.keySet() != null) {
                        Set<String> keySet = signedDataTmp.keySet();
                        for (String key : keySet) {
                            String[] keyParts = key.split("_");
                            KeyAndSign keyAndSign = signedDataTmp.get(key);
                            UsrSignsVo usrSignsVo = new UsrSignsVo();
                            usrSignsVo.setEnvId(userData.getEnvironmentId());
                            usrSignsVo.setUsrCertId(-1);
                            usrSignsVo.setUsrSignLogin(userData.getUserId());
                            usrSignsVo.setUsrSignDate(new Date());
                            usrSignsVo.setUsrSignSignature(keyAndSign.getSign());
                            usrSignsVo.setUsrSignPublicKey(keyAndSign.getPublicKey());
                            usrSignsVo.setUsrSignInstanceType(keyParts[1]);
                            usrSignsVo.setUsrSignObjId(Integer.valueOf(keyParts[2]));
                            usrSignsVo.setUsrSignSerialNumber(keyAndSign.getSerialNumber());
                            usrSignsVo.setUsrSignPkcs7(keyAndSign.getPkcs7());
                            if ("FRM".equals(keyParts[0])) {
                                usrSignsVo.setUsrSignIsForm("1");
                            } else {
                                usrSignsVo.setUsrSignIsForm("0");
                            }
                            if ("P".equals(keyParts[1])) {
                                this.proInstanceBean.addUserSignature(usrSignsVo);
                                if (keyAndSign.isRewriteFile()) {
                                    if (keyParts[0].equals("ATTDOC")) {
                                        this.proInstanceBean.updateFormDocumentForSignature(
                                                Integer.valueOf(keyParts[2]),
                                                keyAndSign.getPathOut());
                                    } else {
                                        this.proInstanceBean.updateDocumentForSignature(
                                                Integer.valueOf(keyParts[2]),
                                                keyAndSign.getPathOut());
                                    }
                                }
                            } else {
                                this.entInstanceBean.addUserSignature(usrSignsVo);
                                if (keyAndSign.isRewriteFile()) {
                                    if (keyParts[0].equals("ATTDOC")) {
                                        this.entInstanceBean.updateFormDocumentForSignature(
                                                Integer.valueOf(keyParts[2]),
                                                keyAndSign.getPathOut());
                                    } else {
                                        this.entInstanceBean.updateDocumentForSignature(
                                                Integer.valueOf(keyParts[2]),
                                                keyAndSign.getPathOut());
                                    }
                                }
                            }
                        }
                    }
                    // The session entry is removed once absorbed so a later completion does not
                    // add the same signatures again; it is left alone when client signing is off.
                    httpServletRequestResponse.getSession().removeAttribute("SIGNED_DATA" + token);
                }
                // Checked after absorbing the new signatures; either bean missing a required
                // signature stops completion with msgCantCompProReqSign and triggers the restore.
                if (!entInstanceBean.verifyRequiredSignature()
                        || !proInstanceBean.verifyRequiredSignature()) {
                    throw new DogmaException("msgCantCompProReqSign");
                }
                // Completion proper, using the path and pool choices in evalPath, followed by the
                // completion log entry for the task definition.
                ProcessExecutionService.getInstance().executeWithBiQueueAndTask(
                        userData.getEnvironmentId(), this.proInstanceBean.getCompProcess(),
                        this.entInstanceBean.getCompEntity(), this.currentElement, evalPath,
                        userData);
                ShellCommandService.getInstance().logCompleteTaskCommand(
                        userData.getEnvironmentId(), taskVo, this.proInstanceBean,
                        this.entInstanceBean);
            }
        } catch (DogmaException e) {
            // restore the attribute values copied before the forms were submitted
            ArrayList<Integer> theKeys = new ArrayList<Integer>();
            // Each attribute present in the snapshot gets its old value back, and attributes added
            // since are collected and removed after the loop, since removing while iterating the
            // entry set would break the iteration.
            if (this.entInstanceBean.getCompEntity().getAttributes() != null) {
                for (Entry<Integer, FrmFldValueVo> entry1 : this.entInstanceBean.getCompEntity()
                        .getAttributes().entrySet()) {
                    FrmFldValueVo fldvlo = entClone.get(entry1.getKey());
                    if (fldvlo != null) {
                        entry1.setValue(fldvlo);
                    } else {
                        theKeys.add(entry1.getKey());
                    }
                }

                for (Integer integer : theKeys) {
                    this.entInstanceBean.getCompEntity().getAttributes().remove(integer);
                }
            }

            // Same restore for the process attributes.
            if (this.proInstanceBean.getCompProcess().getAttributes() != null) {
                for (Entry<Integer, FrmFldValueVo> entry2 : this.proInstanceBean.getCompProcess()
                        .getAttributes().entrySet()) {
                    FrmFldValueVo fldvlo = proClone.get(entry2.getKey());
                    if (fldvlo != null) {
                        entry2.setValue(fldvlo);
                    } else {
                        theKeys.add(entry2.getKey());
                    }
                }
                for (Integer integer : theKeys) {
                    this.proInstanceBean.getCompProcess().getAttributes().remove(integer);
                }
            }

            // Rethrown so callers still report the error after the values are restored.
            throw e;
        }
    }

    /**
     * Moves the form wizard to another step. After the acquisition check, the request data for the
     * current step is read and the forms submitted in the direction of travel, the step-change
     * event fires with the old step on the element, and currentStep takes the new value. A step
     * set by an event decides the direction instead of the requested one. On a DogmaException
     * nextStep is set back to currentStep, undoing the request.
     */
    public void changeStep(HttpServletRequestResponse httpServletRequestResponse, int step) {
        UserData userData = getUserData(httpServletRequestResponse);

        try {
            ProcessExecutionService.getInstance().checkTaskAcquired(userData.getEnvironmentId(),
                    this.proInstanceBean.getCompProcess(), this.entInstanceBean.getCompEntity(),
                    this.currentElement, userData);

            nextStep = step;

            this.entInstanceBean.getRequestData(httpServletRequestResponse, this.getCurrentStep());
            this.proInstanceBean.getRequestData(httpServletRequestResponse, this.getCurrentStep());

            boolean goNext = true;
            if (executionVo.isUserNextStep() && executionVo.getNextStep() != null) {
                // Direction example: on step 2, asking for step 3 gives goNext true; asking for
                // step 1, or for step 2 itself, gives goNext false, which submits as going back
                // and skips the captcha check.
                goNext = (currentStep < executionVo.getNextStep()) ? true : false;
            } else {
                goNext = (currentStep < nextStep) ? true : false;
            }

            this.submitForms(httpServletRequestResponse.getRequest(), this.currentStep, false,
                    false, goNext, !goNext, userData);

            EventVo eventVo = new EventVo();
            eventVo.setEvtId(Integer.valueOf(EventVo.EVENT_TSK_STEPCHG));
            eventVo.setEvtSource(this.currentElement);

            // The element carries the step being left while the event runs; fireEvent then applies
            // nextStep, or a step an event asks for, to currentStep.
            currentElement.setStepId(currentStep);
            fireEvent(eventVo, userData);

            // fireEvent clears the user-next-step flag before returning, so after a successful
            // event this check finds it false and currentStep takes nextStep.
            if (executionVo.isUserNextStep() && executionVo.getNextStep() != null) {
                currentStep = executionVo.getNextStep();
                nextStep = currentStep;
            } else {
                currentStep = nextStep;
            }
            executionVo.setUserNextStep(false);

        } catch (DogmaException e) {
            processException(httpServletRequestResponse, e);
            nextStep = currentStep;
        }
    }

    /**
     * Submits entity forms, then process forms, for one step. Captchas are verified first except
     * when only saving or when going back; saveTask passes saveOnly true and skips them, while
     * confirm's first pass checks them.
     */
    protected void submitForms(HttpServletRequest request, Integer step, boolean saveOnly,
            boolean throwGetValueException, boolean goNextStep, boolean goBefStep, UserData userData)
            throws DogmaException {

        if (!saveOnly && !goBefStep) {
            this.entInstanceBean.verifyCaptcha(request, step, userData);
            this.proInstanceBean.verifyCaptcha(request, step, userData);
        }

        this.entInstanceBean.submitForms(step, saveOnly, throwGetValueException, goNextStep,
                goBefStep, userData);
        this.proInstanceBean.submitForms(step, saveOnly, throwGetValueException, goNextStep,
                goBefStep, userData);
    }

    protected void resetFormLoadedStatus() {
        this.entInstanceBean.resetFormLoadedStatus();
        this.proInstanceBean.resetFormLoadedStatus();
    }


    /**
     * Runs an event and applies what it asked for. Field, grid and print events first need the
     * task acquired by the user. getEventData copies the current state into executionVo, the
     * executor runs it in a transaction, and the pending lists it fills (forms to add, to remove
     * by id or by position, fields to sign) are applied and then set to null so the next event
     * starts empty. Finally the step moves as requested.
     */
    @Override
    public void fireEvent(EventVo vo, UserData userData) throws DogmaException {
        if (vo.getEvtId() == EventVo.EVENT_FLD_ONCHANGE
                || vo.getEvtId() == EventVo.EVENT_FLD_ONCLICK
                || vo.getEvtId() == EventVo.EVENT_FLD_ONMODALRETURN
                || vo.getEvtId() == EventVo.EVENT_FLD_GRID_ADD
                || vo.getEvtId() == EventVo.EVENT_FLD_GRID_DEL
                || vo.getEvtId() == EventVo.EVENT_FLD_GRID_SORT
                || vo.getEvtId() == EventVo.EVENT_FLD_GRID_COLUMN_SELECT
                || vo.getEvtId() == EventVo.EVENT_FRM_ONBEFORE_PRINT
                || vo.getEvtId() == EventVo.EVENT_FRM_ONAFTER_PRINT) {
            ProcessExecutionService.getInstance().checkTaskAcquired(userData.getEnvironmentId(),
                    this.proInstanceBean.getCompProcess(), this.entInstanceBean.getCompEntity(),
                    this.currentElement, userData);
        }
        // The return value is not needed: the call refreshes the executionVo field that the
        // executor reads.
        this.getEventData();
        EventExecutor.getInstance().executeWithTransaction(vo, executionVo, userData);

        // Added entity forms are sorted by step and order, indexed as in setEntityForms but
        // without the default 1 for multiplied forms, inserted at their form order, and recorded
        // in completeEntityForms unless a definition already exists in the same step.
        if (executionVo.getEntityVo() != null && executionVo.getEntityVo().getFrmToAdd() != null) {
            Collection<FormVo> frmsToAdd = executionVo.getEntityVo().getFrmToAdd();
            Collections.sort((ArrayList<FormVo>) frmsToAdd, new FormOrderComparator());
            FormVo form = null;
            FormBean formBnean = null;
            for (Iterator<FormVo> it = frmsToAdd.iterator(); it.hasNext();) {
                form = it.next();
                formBnean = new FormBean(entInstanceBean, form,
                        entInstanceBean.getEntityAttributes(),
                        DogmaConstants.DB_TRUE_INT.equals(form.getProEleBusEntFrmReadonly()),
                        userData);

                if (this.getCurrentElement() != null
                        && this.getCurrentElement().getProEleInstIndex() != null) {
                    formBnean.setMultipliedIndex(this.getCurrentElement().getProEleInstIndex());
                } else if (this.getCurrentElement() != null
                        && this.getCurrentElement().getProEleInstFather() != null) {
                    ExtProEleInstanceVo father = ProcessExecutionService.getInstance()
                            .findExtProEleInstance(this.getCurrentElement().getEnvId(),
                                    this.getCurrentElement().getProInstId(),
                                    this.getCurrentElement().getProEleInstFather());
                    if (father != null && father.getProEleInstIndex() != null) {
                        formBnean.setMultipliedIndex(father.getProEleInstIndex());
                    }
                }

                entInstanceBean.addForm(formBnean, form.getFrmOrder());
                FormVo aux = formBnean.getFormDefinition();
                if (aux != null && !aux.existsInSameStep(completeEntityForms))
                    completeEntityForms.add(aux);
            }

            executionVo.getEntityVo().setFrmToAdd(null);
        }

        // Removal by id: only the first definition with the id is used; it is dropped from the
        // entity bean, from this bean's own forms, and from completeEntityForms by its position.
        if (executionVo.getEntityVo() != null
                && executionVo.getEntityVo().getFrmToRemove() != null) {
            for (Iterator<Integer> it = executionVo.getEntityVo().getFrmToRemove().iterator(); it
                    .hasNext();) {
                Integer frmId = it.next();
                int index = 0;
                boolean removeRecordFromList = false;
                for (Iterator<FormVo> itf = completeEntityForms.iterator(); itf.hasNext();) {
                    FormVo form = itf.next();
                    if (form.getFrmId().equals(frmId)) {
                        removeRecordFromList = true;
                        entInstanceBean.removeForm(form.getFrmId());
                        this.removeForm(form.getFrmId());
                        break;
                    }
                    index++;
                }

                if (removeRecordFromList) {
                    ((ArrayList<FormVo>) completeEntityForms).remove(index);
                }
            }
            executionVo.getEntityVo().setFrmToRemove(null);
        }

        // Removal by position: positions refer to the forms of executionVo's current step, or to
        // all forms when it has no step, sorted by step and order. A form is removed from the bean
        // only if the user added it; for example position 1 over step-2 forms ordered 10 and 20
        // names the order-20 form.
        if (executionVo.getEntityVo() != null
                && executionVo.getEntityVo().getFrmToRemoveByIndex() != null) {
            Collection<FormVo> auxFormCol = new ArrayList<FormVo>();
            for (Iterator<FormVo> itf = completeEntityForms.iterator(); itf.hasNext();) {
                FormVo form = itf.next();
                if (executionVo.getCurrentStep() == null) {
                    auxFormCol.add(form);
                } else if (form.getFrmStepId().equals(executionVo.getCurrentStep())) {
                    auxFormCol.add(form);
                }
            }

            Collections.sort((ArrayList<FormVo>) auxFormCol, new FormOrderComparator());
            for (Iterator<Integer> it = executionVo.getEntityVo().getFrmToRemoveByIndex()
                    .iterator(); it.hasNext();) {
                Integer frmIndex = it.next();

                if (((ArrayList<FormVo>) auxFormCol).get(frmIndex).isUserAdded()) {
                    entInstanceBean.removeForm(((ArrayList<FormVo>) auxFormCol).get(frmIndex)
                            .getFrmId());
                    ((ArrayList<FormVo>) auxFormCol).remove(frmIndex);
                }
            }
            executionVo.getEntityVo().setFrmToRemoveByIndex(null);
        }

        // Process forms to add follow the entity rule but are appended to the bean without an
        // order and always added to completeProcessForms.
        if (executionVo.getProcessVo() != null && executionVo.getProcessVo().getFrmToAdd() != null) {
            Collection<FormVo> frmsToAdd = executionVo.getProcessVo().getFrmToAdd();
            Collections.sort((ArrayList<FormVo>) frmsToAdd, new FormOrderComparator());
            FormVo form = null;
            FormBean formBnean = null;
            for (Iterator<FormVo> it = frmsToAdd.iterator(); it.hasNext();) {
                form = it.next();
                formBnean = new FormBean(proInstanceBean, form,
                        proInstanceBean.getProcessAttributes(),
                        DogmaConstants.DB_TRUE_INT.equals(form.getProEleFrmReadonly()),
                        userData);
                if (this.getCurrentElement() != null
                        && this.getCurrentElement().getProEleInstIndex() != null) {
                    formBnean.setMultipliedIndex(this.getCurrentElement().getProEleInstIndex());
                } else if (this.getCurrentElement() != null
                        && this.getCurrentElement().getProEleInstFather() != null) {
                    ExtProEleInstanceVo father = ProcessExecutionService.getInstance()
                            .findExtProEleInstance(this.getCurrentElement().getEnvId(),
                                    this.getCurrentElement().getProInstId(),
                                    this.getCurrentElement().getProEleInstFather());
                    if (father != null && father.getProEleInstIndex() != null) {
                        formBnean.setMultipliedIndex(father.getProEleInstIndex());
                    }
                }
                proInstanceBean.addForm(formBnean);
                completeProcessForms.add(formBnean.getFormDefinition());
            }

            executionVo.getProcessVo().setFrmToAdd(null);
        }

        // Process removal by id; unlike the entity case, this bean's own forms are left untouched.
        if (executionVo.getProcessVo() != null
                && executionVo.getProcessVo().getFrmToRemove() != null) {
            for (Iterator<Integer> it = executionVo.getProcessVo().getFrmToRemove().iterator(); it
                    .hasNext();) {
                Integer frmId = it.next();
                int index = 0;
                boolean removeRecordFromList = false;
                for (Iterator<FormVo> itf = completeProcessForms.iterator(); itf.hasNext();) {
                    FormVo form = itf.next();
                    if (form.getFrmId().equals(frmId)) {
                        proInstanceBean.removeForm(form.getFrmId());
                        removeRecordFromList = true;
                        break;
                    }
                    index++;
                }

                if (removeRecordFromList) {
                    ((ArrayList<FormVo>) completeProcessForms).remove(index);
                }
            }
            executionVo.getProcessVo().setFrmToRemove(null);
        }

        // Process removal by position, as for entity forms.
        if (executionVo.getProcessVo() != null
                && executionVo.getProcessVo().getFrmToRemoveByIndex() != null) {
            Collection<FormVo> auxFormCol = new ArrayList<FormVo>();
            for (Iterator<FormVo> itf = completeProcessForms.iterator(); itf.hasNext();) {
                FormVo form = itf.next();

                if (executionVo.getCurrentStep() == null) {
                    auxFormCol.add(form);
                } else if (form.getFrmStepId().equals(executionVo.getCurrentStep())) {
                    auxFormCol.add(form);
                }
            }

            Collections.sort((ArrayList<FormVo>) auxFormCol, new FormOrderComparator());
            for (Iterator<Integer> it = executionVo.getProcessVo().getFrmToRemoveByIndex()
                    .iterator(); it.hasNext();) {
                Integer frmIndex = it.next();
                if (((ArrayList<FormVo>) auxFormCol).get(frmIndex).isUserAdded()) {
                    proInstanceBean
                            .removeForm(((ArrayList<FormVo>) auxFormCol).get(frmIndex).getFrmId());
                    ((ArrayList<FormVo>) auxFormCol).remove(frmIndex);
                }
            }
            executionVo.getProcessVo().setFrmToRemoveByIndex(null);
        }

        // Each field to sign is marked on the first form bean whose id matches; a field naming no
        // loaded form is ignored.
        if (executionVo.getEntityVo() != null && executionVo.getEntityVo().getFieldsToSign() != null) {
            for (FieldToSignVo vo2 : executionVo.getEntityVo().getFieldsToSign()) {
                for (FormBean formBean2 : this.getEntInstanceBean().getForms()) {
                    if (formBean2.getFormId().equals(vo2.frmId)) {
                        formBean2.markFieldToSign(vo2.fldId, vo2.index, vo2.sign);
                        break;
                    }
                }
            }
            executionVo.getEntityVo().setFieldsToSign(null);
        }

        if (executionVo.getProcessVo() != null
                && executionVo.getProcessVo().getFieldsToSign() != null) {
            for (FieldToSignVo vo2 : executionVo.getProcessVo().getFieldsToSign()) {
                for (FormBean formBean2 : this.getProInstanceBean().getForms()) {
                    if (formBean2.getFormId().equals(vo2.frmId)) {
                        formBean2.markFieldToSign(vo2.fldId, vo2.index, vo2.sign);
                        break;
                    }
                }
            }
            executionVo.getProcessVo().setFieldsToSign(null);
        }

        // A step requested by the event wins and is capped at stepQty: with stepQty 3, a request
        // for 2 moves to 2 and also sets nextStep, while a request for 5 moves to 3. Otherwise a
        // pending nextStep is applied, except after EVENT_FRM_ONSUBMIT. The flag is then cleared
        // so a request applies only once.
        if (executionVo.isUserNextStep() && executionVo.getNextStep() != null) {
            if (executionVo.getNextStep() <= stepQty) {
                currentStep = executionVo.getNextStep();
                nextStep = currentStep;
            } else {
                currentStep = stepQty;
            }
        } else if (nextStep != null && EventVo.EVENT_FRM_ONSUBMIT != vo.getEvtId()) {
            currentStep = nextStep;
        }
        executionVo.setUserNextStep(false);

    }

    /**
     * Same as the other fireEvent, except that the given attribute map first replaces the entity
     * attributes in executionVo and in the entity bean's event data, so handlers work on the
     * supplied values. executionVo must already exist, which initTask's work event ensures.
     */
    @Override
    public void fireEvent(EventVo eventVo, UserData userData,
            HashMap<Integer, FrmFldValueVo> attributes) throws DogmaException {

        if (eventVo.getEvtId() == EventVo.EVENT_FLD_ONCHANGE
                || eventVo.getEvtId() == EventVo.EVENT_FLD_ONCLICK
                || eventVo.getEvtId() == EventVo.EVENT_FLD_ONMODALRETURN
                || eventVo.getEvtId() == EventVo.EVENT_FLD_GRID_ADD
                || eventVo.getEvtId() == EventVo.EVENT_FLD_GRID_DEL
                || eventVo.getEvtId() == EventVo.EVENT_FLD_GRID_SORT
                || eventVo.getEvtId() == EventVo.EVENT_FLD_GRID_COLUMN_SELECT
                || eventVo.getEvtId() == EventVo.EVENT_FRM_ONBEFORE_PRINT
                || eventVo.getEvtId() == EventVo.EVENT_FRM_ONAFTER_PRINT) {
            ProcessExecutionService.getInstance().checkTaskAcquired(userData.getEnvironmentId(),
                    this.proInstanceBean.getCompProcess(), this.entInstanceBean.getCompEntity(),
                    this.currentElement, userData);
        }

        this.executionVo.getEntityVo().setAttributes(attributes);
        ((CompleteEntityVo) this.entInstanceBean.getEventData()).setAttributes(attributes);

        this.getEventData();
        EventExecutor.getInstance().executeWithTransaction(eventVo, executionVo, userData);

        // From here on the pending entity and process changes and the step move are applied
        // exactly as in the first fireEvent.
        if (executionVo.getEntityVo() != null && executionVo.getEntityVo().getFrmToAdd() != null) {
            Collection<FormVo> frmsToAdd = executionVo.getEntityVo().getFrmToAdd();
            Collections.sort((ArrayList<FormVo>) frmsToAdd, new FormOrderComparator());
            FormVo form = null;
            FormBean formBnean = null;
            for (Iterator<FormVo> it = frmsToAdd.iterator(); it.hasNext();) {
                form = it.next();
                formBnean = new FormBean(entInstanceBean, form,
                        entInstanceBean.getEntityAttributes(),
                        DogmaConstants.DB_TRUE_INT.equals(form.getProEleBusEntFrmReadonly()),
                        userData);

                if (this.getCurrentElement() != null
                        && this.getCurrentElement().getProEleInstIndex() != null) {
                    formBnean.setMultipliedIndex(this.getCurrentElement().getProEleInstIndex());
                } else if (this.getCurrentElement() != null
                        && this.getCurrentElement().getProEleInstFather() != null) {
                    ExtProEleInstanceVo father = ProcessExecutionService.getInstance()
                            .findExtProEleInstance(this.getCurrentElement().getEnvId(),
                                    this.getCurrentElement().getProInstId(),
                                    this.getCurrentElement().getProEleInstFather());
                    if (father != null && father.getProEleInstIndex() != null) {
                        formBnean.setMultipliedIndex(father.getProEleInstIndex());
                    }
                }

                entInstanceBean.addForm(formBnean, form.getFrmOrder());
                FormVo aux = formBnean.getFormDefinition();
                if (aux != null && !aux.existsInSameStep(completeEntityForms))
                    completeEntityForms.add(aux);
            }

            executionVo.getEntityVo().setFrmToAdd(null);
        }

        if (executionVo.getEntityVo() != null
                && executionVo.getEntityVo().getFrmToRemove() != null) {
            for (Iterator<Integer> it = executionVo.getEntityVo().getFrmToRemove().iterator(); it
                    .hasNext();) {
                Integer frmId = it.next();
                int index = 0;
                boolean removeRecordFromList = false;
                for (Iterator<FormVo> itf = completeEntityForms.iterator(); itf.hasNext();) {
                    FormVo form = itf.next();
                    if (form.getFrmId().equals(frmId)) {
                        entInstanceBean.removeForm(form.getFrmId());
                        removeRecordFromList = true;
                        this.removeForm(form.getFrmId());
                        break;
                    }
                    index++;
                }

                if (removeRecordFromList) {
                    ((ArrayList<FormVo>) completeEntityForms).remove(index);
                }
            }
            executionVo.getEntityVo().setFrmToRemove(null);
        }

        if (executionVo.getEntityVo() != null
                && executionVo.getEntityVo().getFrmToRemoveByIndex() != null) {
            Collection<FormVo> auxFormCol = new ArrayList<FormVo>();
            for (Iterator<FormVo> itf = completeEntityForms.iterator(); itf.hasNext();) {
                FormVo form = itf.next();
                if (executionVo.getCurrentStep() == null) {
                    auxFormCol.add(form);
                } else if (form.getFrmStepId().equals(executionVo.getCurrentStep())) {
                    auxFormCol.add(form);
                }
            }

            Collections.sort((ArrayList<FormVo>) auxFormCol, new FormOrderComparator());
            for (Iterator<Integer> it = executionVo.getEntityVo().getFrmToRemoveByIndex()
                    .iterator(); it.hasNext();) {
                Integer frmIndex = it.next();

                if (((ArrayList<FormVo>) auxFormCol).get(frmIndex).isUserAdded()) {
                    entInstanceBean.removeForm(((ArrayList<FormVo>) auxFormCol).get(frmIndex)
                            .getFrmId());
                    ((ArrayList<FormVo>) auxFormCol).remove(frmIndex);
                }
            }
            executionVo.getEntityVo().setFrmToRemoveByIndex(null);
        }
        if (executionVo.getProcessVo() != null && executionVo.getProcessVo().getFrmToAdd() != null) {
            Collection<FormVo> frmsToAdd = executionVo.getProcessVo().getFrmToAdd();
            Collections.sort((ArrayList<FormVo>) frmsToAdd, new FormOrderComparator());
            FormVo form = null;
            FormBean formBnean = null;
            for (Iterator<FormVo> it = frmsToAdd.iterator(); it.hasNext();) {
                form = it.next();
                formBnean = new FormBean(proInstanceBean, form,
                        proInstanceBean.getProcessAttributes(),
                        DogmaConstants.DB_TRUE_INT.equals(form.getProEleFrmReadonly()),
                        userData);
                if (this.getCurrentElement() != null
                        && this.getCurrentElement().getProEleInstIndex() != null) {
                    formBnean.setMultipliedIndex(this.getCurrentElement().getProEleInstIndex());
                } else if (this.getCurrentElement() != null
                        && this.getCurrentElement().getProEleInstFather() != null) {
                    ExtProEleInstanceVo father = ProcessExecutionService.getInstance()
                            .findExtProEleInstance(this.getCurrentElement().getEnvId(),
                                    this.getCurrentElement().getProInstId(),
                                    this.getCurrentElement().getProEleInstFather());
                    if (father != null && father.getProEleInstIndex() != null) {
                        formBnean.setMultipliedIndex(father.getProEleInstIndex());
                    }
                }
                proInstanceBean.addForm(formBnean);
                completeProcessForms.add(formBnean.getFormDefinition());
            }

            executionVo.getProcessVo().setFrmToAdd(null);
        }

        if (executionVo.getProcessVo() != null
                && executionVo.getProcessVo().getFrmToRemove() != null) {
            for (Iterator<Integer> it = executionVo.getProcessVo().getFrmToRemove().iterator(); it
                    .hasNext();) {
                Integer frmId = it.next();
                int index = 0;
                boolean removeRecordFromList = false;
                for (Iterator<FormVo> itf = completeProcessForms.iterator(); itf.hasNext();) {
                    FormVo form = itf.next();
                    if (form.getFrmId().equals(frmId)) {
                        proInstanceBean.removeForm(form.getFrmId());
                        removeRecordFromList = true;
                        break;
                    }
                    index++;
                }

                if (removeRecordFromList) {
                    ((ArrayList<FormVo>) completeProcessForms).remove(index);
                }
            }
            executionVo.getProcessVo().setFrmToRemove(null);
        }

        if (executionVo.getProcessVo() != null
                && executionVo.getProcessVo().getFrmToRemoveByIndex() != null) {
            Collection<FormVo> auxFormCol = new ArrayList<FormVo>();
            for (Iterator<FormVo> itf = completeProcessForms.iterator(); itf.hasNext();) {
                FormVo form = itf.next();
                if (executionVo.getCurrentStep() == null) {
                    auxFormCol.add(form);
                } else if (form.getFrmStepId().equals(executionVo.getCurrentStep())) {
                    auxFormCol.add(form);
                }
            }

            Collections.sort((ArrayList<FormVo>) auxFormCol, new FormOrderComparator());
            for (Iterator<Integer> it = executionVo.getProcessVo().getFrmToRemoveByIndex()
                    .iterator(); it.hasNext();) {
                Integer frmIndex = it.next();
                if (((ArrayList<FormVo>) auxFormCol).get(frmIndex).isUserAdded()) {
                    proInstanceBean
                            .removeForm(((ArrayList<FormVo>) auxFormCol).get(frmIndex).getFrmId());
                    ((ArrayList<FormVo>) auxFormCol).remove(frmIndex);
                }
            }
            executionVo.getProcessVo().setFrmToRemoveByIndex(null);
        }

        if (executionVo.getEntityVo() != null && executionVo.getEntityVo().getFieldsToSign() != null) {
            for (FieldToSignVo vo2 : executionVo.getEntityVo().getFieldsToSign()) {
                for (FormBean formBean2 : this.getEntInstanceBean().getForms()) {
                    if (formBean2.getFormId().equals(vo2.frmId)) {
                        formBean2.markFieldToSign(vo2.fldId, vo2.index, vo2.sign);
                        break;
                    }
                }
            }
            executionVo.getEntityVo().setFieldsToSign(null);
        }

        if (executionVo.getProcessVo() != null
                && executionVo.getProcessVo().getFieldsToSign() != null) {
            for (FieldToSignVo vo2 : executionVo.getProcessVo().getFieldsToSign()) {
                for (FormBean formBean2 : this.getProInstanceBean().getForms()) {
                    if (formBean2.getFormId().equals(vo2.frmId)) {
                        formBean2.markFieldToSign(vo2.fldId, vo2.index, vo2.sign);
                        break;
                    }
                }
            }
            executionVo.getProcessVo().setFieldsToSign(null);
        }

        if (executionVo.isUserNextStep() && executionVo.getNextStep() != null) {
            if (executionVo.getNextStep() <= stepQty) {
                currentStep = executionVo.getNextStep();
                nextStep = currentStep;
            } else {
                currentStep = stepQty;
            }
        } else if (nextStep != null && EventVo.EVENT_FRM_ONSUBMIT != eventVo.getEvtId()) {
            currentStep = nextStep;
        }
        executionVo.setUserNextStep(false);

    }

    /**
     * Refreshes executionVo from the beans before every event and returns it: entity and process
     * data, the element, both steps, and the two form-definition lists attached to the event data.
     * The same object is returned each time, so handler results stay reachable through the field.
     */
    @Override
    public BasicVo getEventData() {
        if (this.executionVo == null) {
            this.executionVo = new ExecutionVo();
        }
        this.executionVo.setEntityVo((CompleteEntityVo) this.entInstanceBean.getEventData());
        this.executionVo.setProcessVo((CompleteProcessVo) this.proInstanceBean.getEventData());
        this.executionVo.setExtProEleInstVo(this.currentElement);
        this.executionVo.setCurrentStep(this.currentStep);
        this.executionVo.setNextStep(this.nextStep);
        ((CompleteEntityVo) this.entInstanceBean.getEventData())
                .setEntityFormsVo(completeEntityForms);
        ((CompleteProcessVo) this.proInstanceBean.getEventData())
                .setProcessForms(completeProcessForms);
        return this.executionVo;
    }

    /**
     * Left empty: results come back through the executionVo object that fireEvent reads after
     * execution.
     */
    @Override
    public void setEventData(BasicVo basicVo) {

    }

    public boolean isFromMenu() {
        return fromMenu;
    }

    public void setFromMenu(boolean fromMenu) {
        this.fromMenu = fromMenu;
    }

    public boolean isCloseOnReturn() {
        return closeOnReturn;
    }

    public void setCloseOnReturn(boolean closeOnReturn) {
        this.closeOnReturn = closeOnReturn;
    }

    public boolean isAlterEntity() {
        return alterEntity;
    }

    public void setAlterEntity(boolean alterEntity) {
        this.alterEntity = alterEntity;
    }

    public boolean isCancelProcess() {
        return cancelProcess;
    }

    public void setCancelProcess(boolean cancelProcess) {
        this.cancelProcess = cancelProcess;
    }

    public boolean isAlterProcess() {
        return alterProcess;
    }

    public void setAlterProcess(boolean alterProcess) {
        this.alterProcess = alterProcess;
    }

    public String getAlterBackURL() {
        return alterBackURL;
    }

    public void setAlterBackURL(String alterBackURL) {
        this.alterBackURL = alterBackURL;
    }

    public String getCancelBackURL() {
        return cancelBackURL;
    }

    public void setCancelBackURL(String cancelBackURL) {
        this.cancelBackURL = cancelBackURL;
    }

    public ExtProEleInstanceVo getCurrentElement() {
        return currentElement;
    }

    public EntInstanceBean getEntInstanceBean() {
        return entInstanceBean;
    }

    public ProInstanceBean getProInstanceBean() {
        return proInstanceBean;
    }

    public TaskVo getTaskVo() {
        return taskVo;
    }

    public Integer getStepQty() {
        return stepQty;
    }

    public Integer getMessageType() {
        return messageType;
    }

    public void setMessageType(Integer messageType) {
        this.messageType = messageType;
    }

    @Override
    public BaseXml uploadStart(HttpServletRequestResponse httpServletRequestResponse) {
        return null;
    }

    @Override
    public void uploadFiles(HttpServletRequestResponse httpServletRequestResponse) {
    }

    @Override
    public BaseXml uploadStatus(HttpServletRequestResponse httpServletRequestResponse) {
        return null;
    }

    /**
     * Routes by prefix: E reads from the entity bean, any other value from the process bean.
     */
    @Override
    public DocumentVo getDocument(HttpServletRequestResponse httpServletRequestResponse,
            Integer docId) {
        String prefix = getParameterAsString(httpServletRequestResponse, PARAM_PREFIX);
        if (PREFIX_ENTITY.equals(prefix)) {
            return entInstanceBean.getDocument(httpServletRequestResponse, docId);
        } else {
            return proInstanceBean.getDocument(httpServletRequestResponse, docId);
        }
    }

    /**
     * Returns false without touching the document when the task is not acquired by the user, after
     * recording the error; only then is the call routed by prefix.
     */
    @Override
    public boolean processDocument(DocumentVo docId,
            HttpServletRequestResponse httpServletRequestResponse) {
        String prefix = getParameterAsString(httpServletRequestResponse, PARAM_PREFIX);

        UserData userData;
        try {
            userData = getUserData(httpServletRequestResponse);
            ProcessExecutionService.getInstance().checkTaskAcquired(userData.getEnvironmentId(),
                    this.proInstanceBean.getCompProcess(), this.entInstanceBean.getCompEntity(),
                    this.currentElement, userData);
        } catch (DogmaException e) {
            processException(httpServletRequestResponse, e);
            return false;
        }

        if (PREFIX_ENTITY.equals(prefix)) {
            return entInstanceBean.processDocument(docId, httpServletRequestResponse);
        } else {
            return proInstanceBean.processDocument(docId, httpServletRequestResponse);
        }
    }

    @Override
    public Collection<DocumentVo> getDocuments(HttpServletRequestResponse httpServletRequestResponse) {
        String prefix = getParameterAsString(httpServletRequestResponse, PARAM_PREFIX);
        if (PREFIX_ENTITY.equals(prefix)) {
            return entInstanceBean.getDocuments(httpServletRequestResponse);
        } else {
            return proInstanceBean.getDocuments(httpServletRequestResponse);
        }
    }

    @Override
    public BaseXml loadCurrent(HttpServletRequestResponse httpServletRequestResponse) {
        return null;
    }

    @Override
    public BaseXml removeDocument(HttpServletRequestResponse httpServletRequestResponse) {
        String prefix = getParameterAsString(httpServletRequestResponse, PARAM_PREFIX);
        if (PREFIX_ENTITY.equals(prefix)) {
            return entInstanceBean.removeDocument(httpServletRequestResponse);
        } else {
            return proInstanceBean.removeDocument(httpServletRequestResponse);
        }
    }

    @Override
    public DocumentVo downloadDocument(HttpServletRequestResponse httpServletRequestResponse) {
        String prefix = getParameterAsString(httpServletRequestResponse, PARAM_PREFIX);
        if (PREFIX_ENTITY.equals(prefix)) {
            return entInstanceBean.downloadDocument(httpServletRequestResponse);
        } else {
            return proInstanceBean.downloadDocument(httpServletRequestResponse);
        }
    }

    @Override
    public DocumentVo getDocumentDownloadForWebDav(HttpServletRequestResponse httpServletRequestResponse) {
        String prefix = getParameterAsString(httpServletRequestResponse, PARAM_PREFIX);
        if (PREFIX_ENTITY.equals(prefix)) {
            return entInstanceBean.getDocumentDownloadForWebDav(httpServletRequestResponse);
        } else {
            return proInstanceBean.getDocumentDownloadForWebDav(httpServletRequestResponse);
        }
    }

    @Override
    public BaseXml getDocumentInfo(HttpServletRequestResponse httpServletRequestResponse) {
        String prefix = getParameterAsString(httpServletRequestResponse, PARAM_PREFIX);
        if (PREFIX_ENTITY.equals(prefix)) {
            return entInstanceBean.getDocumentInfo(httpServletRequestResponse);
        } else {
            return proInstanceBean.getDocumentInfo(httpServletRequestResponse);
        }
    }

    @Override
    public BaseXml checkLockDocument(HttpServletRequestResponse httpServletRequestResponse) {
        String prefix = getParameterAsString(httpServletRequestResponse, PARAM_PREFIX);
        if (PREFIX_ENTITY.equals(prefix)) {
            return entInstanceBean.checkLockDocument(httpServletRequestResponse);
        } else {
            return proInstanceBean.checkLockDocument(httpServletRequestResponse);
        }
    }

    @Override
    public BaseXml lockDocument(HttpServletRequestResponse httpServletRequestResponse) {
        String prefix = getParameterAsString(httpServletRequestResponse, PARAM_PREFIX);
        if (PREFIX_ENTITY.equals(prefix)) {
            return entInstanceBean.lockDocument(httpServletRequestResponse);
        } else {
            return proInstanceBean.lockDocument(httpServletRequestResponse);
        }
    }

    /**
     * Here P selects the process bean and any other value, a missing one included, the entity
     * bean.
     */
    @Override
    public void reloadMetadata(HttpServletRequestResponse httpServletRequestResponse) {
        String prefix = getParameterAsString(httpServletRequestResponse, PARAM_PREFIX);
        if (PREFIX_PROCESS.equals(prefix)) {
            proInstanceBean.reloadMetadata(httpServletRequestResponse);
        } else {
            entInstanceBean.reloadMetadata(httpServletRequestResponse);
        }
    }

    @Override
    public boolean isForInformation() {
        return false;
    }

    /**
     * Chooses the client call that follows a sign request. Everything that can be marked is
     * searched in turn, stopping at the first mark: entity forms, process forms, entity documents,
     * process documents, then document values of entity and of process attributes. Both replies
     * carry an ajaxHiddeAll action with parameter 5 and a timed call with parameter 10:
     * forceAppletConfirmer when nothing is marked, showAppletModal otherwise. An exception leaves
     * an empty reply after processException.
     */
    public AjaxXml signData(HttpServletRequestResponse httpServletRequestResponse) {
        AjaxXml rootNode = new AjaxXml();
        try {
            boolean found = false;
            if (entInstanceBean.getForms() != null) {
                for (FormBean tmpform : entInstanceBean.getForms()) {
                    if(tmpform.isMarkedToSign()){
                        found = true;
                        break;
                    }
                }
            }
            if(!found && proInstanceBean.getForms() != null){
                for (FormBean tmpform : proInstanceBean.getForms()) {
                    if(tmpform.isMarkedToSign()){
                        found = true;
                        break;
                    }
                }
            }
            if(!found && entInstanceBean.getDocuments() != null){
                Iterator<DocumentVo> itDoc = entInstanceBean.getDocuments().iterator();
                for(;itDoc.hasNext();){
                    DocumentVo document = itDoc.next();
                    if(document.isMarkedToSign()){
                        found = true;
                        break;
                    }
                }
            }
            if(!found && proInstanceBean.getDocuments() != null){
                Iterator<DocumentVo> itDoc = proInstanceBean.getDocuments().iterator();
                for(;itDoc.hasNext();){
                    DocumentVo document = itDoc.next();
                    if(document.isMarkedToSign()){
                        found = true;
                        break;
                    }
                }
            }
            // For a document attribute, value k is checked as a document itself, or else through
            // the aux document at the same position when one exists; after that come the
            // per-translation aux lists. For a value list [text, doc] with aux list [auxA],
            // position 0 checks auxA and position 1 checks doc.
            if(!found){
                for (Entry<Integer, FrmFldValueVo> field : this.entInstanceBean.getEntityAttributes().entrySet()) {
                    FrmFldValueVo fvvEntInst = field.getValue();
                    if (fvvEntInst.isDocument() && fvvEntInst.getValues() != null) {
                        for(int k = 0; k < fvvEntInst.getValues().size(); k++){
                            DocumentVo tmpDocument = null;
                            if(fvvEntInst.getValue(k) instanceof DocumentVo){
                                tmpDocument = (DocumentVo) fvvEntInst.getValue(k);
                            }else{
                                if(fvvEntInst.getAuxDocsForSign()!=null && fvvEntInst.getAuxDocsForSign().size()>k){
                                    tmpDocument = fvvEntInst.getAuxDocsForSign().get(k);
                                }
                            }
                            if(tmpDocument != null){
                                if(tmpDocument.isMarkedToSign()){
                                    found = true;
                                    break;
                                }
                            }
                        }
                        if(!found){
                            for (Entry<Integer, ArrayList<DocumentVo>> trad : fvvEntInst.getAuxDocsForSignTrad().entrySet()) {
                                ArrayList<DocumentVo> tmpauxDocsForSign = trad.getValue();
                                if(tmpauxDocsForSign != null) {
                                    Iterator<DocumentVo> it1 = tmpauxDocsForSign.iterator();
                                    for(; it1.hasNext();){
                                        DocumentVo document = it1.next();
                                        if(document != null){
                                            if(document.isMarkedToSign()){
                                                found = true;
                                                break;
                                            }
                                        }
                                    }
                                    if(found){
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    // Each break leaves one loop level, so the first mark found ends every
                    // enclosing loop in turn.
                    if(found){
                        break;
                    }
                }
            }
            // Same search over the document values of process attributes.
            if(!found){
                for (Entry<Integer, FrmFldValueVo> field : this.proInstanceBean.getProcessAttributes().entrySet()) {
                    FrmFldValueVo fvvEntInst = field.getValue();
                    if (fvvEntInst.isDocument()) {
                        for(int k = 0; k < fvvEntInst.getValues().size(); k++){
                            DocumentVo tmpDocument = null;
                            if(fvvEntInst.getValue(k) instanceof DocumentVo){
                                tmpDocument = (DocumentVo) fvvEntInst.getValue(k);
                            }else{
                                if(fvvEntInst.getAuxDocsForSign()!=null && fvvEntInst.getAuxDocsForSign().size()>k){
                                    tmpDocument = fvvEntInst.getAuxDocsForSign().get(k);
                                }
                            }
                            if(tmpDocument != null){
                                if(tmpDocument.isMarkedToSign()){
                                    found = true;
                                    break;
                                }
                            }
                        }
                        if(!found){
                            for (Entry<Integer, ArrayList<DocumentVo>> trad : fvvEntInst.getAuxDocsForSignTrad().entrySet()) {
                                ArrayList<DocumentVo> tmpauxDocsForSign = trad.getValue();
                                if(tmpauxDocsForSign != null) {
                                    Iterator<DocumentVo> it1 = tmpauxDocsForSign.iterator();
                                    for(; it1.hasNext();){
                                        DocumentVo document = it1.next();
                                        if(document != null){
                                            if(document.isMarkedToSign()){
                                                found = true;
                                                break;
                                            }
                                        }
                                    }
                                    if(found){
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    if(found){
                        break;
                    }
                }
            }
            if(!found){
                AjaxAction ajaxAction = new AjaxAction("ajaxHiddeAll");
                ajaxAction.addParam(new AjaxParam("5"));
                rootNode.addAction(ajaxAction);
                AjaxAction functionTimedCall = new AjaxAction("functionTimedCall");
                functionTimedCall.addParam(new AjaxParam("10"));
                functionTimedCall.addParam(new AjaxParam("forceAppletConfirmer"));
                rootNode.addAction(functionTimedCall);
            } else {
                AjaxAction ajaxAction = new AjaxAction("ajaxHiddeAll");
                ajaxAction.addParam(new AjaxParam("5"));
                rootNode.addAction(ajaxAction);
                AjaxAction functionTimedCall = new AjaxAction("functionTimedCall");
                functionTimedCall.addParam(new AjaxParam("10"));
                functionTimedCall.addParam(new AjaxParam("showAppletModal"));
                rootNode.addAction(functionTimedCall);
            }
        } catch (Exception e) {
            e.printStackTrace();
            processException(httpServletRequestResponse, e);
            rootNode = new AjaxXml();
        }

        return rootNode;
    }

    /**
     * Collects the data the client signer needs into one map, in this order: marked entity and
     * process forms (each flagged as signed once its data is taken), marked entity and process
     * documents, then marked documents in entity and process attributes, including translated aux
     * documents. putAll means a later entry with the same key replaces an earlier one.
     */
    public HashMap<String,String> getSignData(HttpServletRequest request) throws DogmaException{
        UserData ud = getUserData(request);
        HashMap<String,String> result = new HashMap<String,String>();
        if(entInstanceBean.getForms() != null){
            for(FormBean tmpForm:entInstanceBean.getForms()){
                if(tmpForm.isMarkedToSign()){
                    result.putAll(tmpForm.getDataToSignForm("E", ud));
                    tmpForm.setSigned(true);
                }
            }
        }
        if(proInstanceBean.getForms() != null){
            for(FormBean tmpForm:proInstanceBean.getForms()){
                if(tmpForm.isMarkedToSign()){
                    result.putAll(tmpForm.getDataToSignForm("P", ud));
                    tmpForm.setSigned(true);
                }
            }
        }
        if(entInstanceBean.getDocuments() != null){
            // Embedding comes from Parameters.EMBEDDED_SIGNATURE unless entity type flag 7 is set,
            // in which case flag 8 decides; process documents use process flags 15 and 16 the same
            // way, and attribute documents use their attribute's own setting.
            boolean embedded = Parameters.EMBEDDED_SIGNATURE;
            if(entInstanceBean.getEntity().getEntityType().getFlagValue(7)){
                embedded = entInstanceBean.getEntity().getEntityType().getFlagValue(8);
            }
            for(DocumentVo document: entInstanceBean.getDocuments()){
                if(document.isMarkedToSign()){
                    result.putAll(SignServices.getInstance().getDataToSignFile(document, DocumentOrigin.ENTITY, embedded, ud));
                }
            }
        }
        if(proInstanceBean.getDocuments() != null){
            boolean embedded = Parameters.EMBEDDED_SIGNATURE;
            if(proInstanceBean.getProcess().getFlagValue(15)){
                embedded = proInstanceBean.getProcess().getFlagValue(16);
            }
            for(DocumentVo document: proInstanceBean.getDocuments()){
                if(document.isMarkedToSign()){
                    result.putAll(SignServices.getInstance().getDataToSignFile(document, DocumentOrigin.PROCESS, embedded, ud));
                }
            }
        }
        for (Entry<Integer, FrmFldValueVo> field : this.entInstanceBean.getEntityAttributes().entrySet()) {
            FrmFldValueVo fvvEntInst = field.getValue();
            if (fvvEntInst.isDocument()) {
                for(int k = 0; k < fvvEntInst.getValues().size(); k++){
                    DocumentVo tmpDocument = null;
                    if(fvvEntInst.getValue(k) instanceof DocumentVo){
                        tmpDocument = (DocumentVo) fvvEntInst.getValue(k);
                    }else{
                        if(fvvEntInst.getAuxDocsForSign()!=null && fvvEntInst.getAuxDocsForSign().size()>k){
                            tmpDocument = fvvEntInst.getAuxDocsForSign().get(k);
                        }
                    }
                    if(tmpDocument != null){
                        if(tmpDocument.isMarkedToSign()){
                            result.putAll(SignServices.getInstance().getDataToSignFile(tmpDocument, DocumentOrigin.ENTITY_ATTRIBUTE, fvvEntInst.embedSignature(), ud));
                        }
                    }
                }
                for (Entry<Integer, ArrayList<DocumentVo>> trad : fvvEntInst.getAuxDocsForSignTrad().entrySet()) {
                    ArrayList<DocumentVo> tmpauxDocsForSign = trad.getValue();
                    if(tmpauxDocsForSign != null) {
                        Iterator<DocumentVo> it1 = tmpauxDocsForSign.iterator();
                        for(; it1.hasNext();){
                            DocumentVo document = it1.next();
                            if(document != null){
                                if(document.isMarkedToSign()){
                                    result.putAll(SignServices.getInstance().getDataToSignFile(document, DocumentOrigin.ENTITY_ATTRIBUTE, fvvEntInst.embedSignature(), ud));
                                }
                            }
                        }
                    }
                }
            }
        }
        for (Entry<Integer, FrmFldValueVo> field : this.proInstanceBean.getProcessAttributes().entrySet()) {
            FrmFldValueVo fvvEntInst = field.getValue();
            if (fvvEntInst.isDocument()) {
                for(int k = 0; k < fvvEntInst.getValues().size(); k++){
                    DocumentVo tmpDocument = null;
                    if(fvvEntInst.getValue(k) instanceof DocumentVo){
                        tmpDocument = (DocumentVo) fvvEntInst.getValue(k);
                    }else{
                        if(fvvEntInst.getAuxDocsForSign()!=null && fvvEntInst.getAuxDocsForSign().size()>k){
                            tmpDocument = fvvEntInst.getAuxDocsForSign().get(k);
                        }
                    }
                    if(tmpDocument != null){
                        if(tmpDocument.isMarkedToSign()){
                            result.putAll(SignServices.getInstance().getDataToSignFile(tmpDocument, DocumentOrigin.PROCESS_ATTRIBUTE, fvvEntInst.embedSignature(), ud));
                        }
                    }
                }
                for (Entry<Integer, ArrayList<DocumentVo>> trad : fvvEntInst.getAuxDocsForSignTrad().entrySet()) {
                    ArrayList<DocumentVo> tmpauxDocsForSign = trad.getValue();
                    if(tmpauxDocsForSign != null) {
                        Iterator<DocumentVo> it1 = tmpauxDocsForSign.iterator();
                        for(; it1.hasNext();){
                            DocumentVo document = it1.next();
                            if(document != null){
                                if(document.isMarkedToSign()){
                                    result.putAll(SignServices.getInstance().getDataToSignFile(document, DocumentOrigin.PROCESS_ATTRIBUTE, fvvEntInst.embedSignature(), ud));
                                }
                            }
                        }
                    }
                }
            }
        }

        return result;
    }


    @Override
    public void getSocialMessages(HttpServletRequestResponse httpServletRequestResponse) {
        socialBean.getSocialMessages(httpServletRequestResponse);
    }

    @Override
    public void getSocialChannels(HttpServletRequestResponse httpServletRequestResponse) {
        socialBean.getSocialChannels(httpServletRequestResponse);
    }

    @Override
    public AjaxXml publishSocialMessage(HttpServletRequestResponse httpServletRequestResponse) {
        return socialBean.publishSocialMessage(httpServletRequestResponse);
    }

    /**
     * Lists the social channels for the task page in this order: environment, process, task, the
     * element's pool when it has one, and the user. Each channel's enabled state comes from a flag
     * of its own object. A bean without process instance, task or element gets an empty list,
     * while a DogmaException gives null.
     */
    @Override
    public Collection<SocMesChannelsVo> getCurrentSocialChannels(HttpServletRequestResponse hsrreq) {
        final UserData ud = this.getUserData(hsrreq);
        final Collection<SocMesChannelsVo> result = new ArrayList<SocMesChannelsVo>();
        if (this.proInstanceBean == null || this.taskVo == null || this.getCurrentElement() == null) {
            return new ArrayList<SocMesChannelsVo>();
        }
        try {
            final EnvironmentVo env = CoreFacade.getInstance().getEnvironment(ud.getEnvironmentId());
            final SocMesChannelsVo envSmc = new SocMesChannelsVo();
            envSmc.setSocMesObjType("E");
            envSmc.setSocMesObjId(ud.getEnvironmentId().toString());
            final String envTitle = TranslationManager.getEnvTitle(env.getEnvName(),
                    env.getEnvTitle(), ud.getLangId());
            envSmc.setChnName(SocMesChannelsVo.getChannelTypeLabel("E") + " - " + envTitle);
            envSmc.setChnEnabled(env != null && env.getFlagValue(EnvironmentVo.FLAG_PUBLISH_RSS));
            result.add(envSmc);

            final ProcessVo processVo = CoreFacade.getInstance().getProcess(
                    ud.getEnvironmentId(), this.proInstanceBean.getProId(), null);
            processVo.setLanguage(ud.getLangId());
            TranslationManager.setTranslationByNumber(processVo);
            final SocMesChannelsVo proSmc = new SocMesChannelsVo();
            proSmc.setSocMesObjType("P");
            proSmc.setSocMesObjId(this.proInstanceBean.getProId().toString());
            proSmc.setChnName(SocMesChannelsVo.getChannelTypeLabel("P") + " - "
                    + processVo.getProTitle());
            proSmc.setChnEnabled(processVo != null && processVo.getFlagValue(14));
            result.add(proSmc);

            final TaskVo taskVo = CoreFacade.getInstance().getTask(ud.getEnvironmentId(),
                    this.taskVo.getTskId());
            taskVo.setLanguage(ud.getLangId());
            TranslationManager.setTranslationByNumber(taskVo);
            final SocMesChannelsVo tskSmc = new SocMesChannelsVo();
            tskSmc.setSocMesObjType("T");
            tskSmc.setSocMesObjId(this.taskVo.getTskId().toString());
            tskSmc.setChnName(SocMesChannelsVo.getChannelTypeLabel("T") + " - "
                    + taskVo.getTskTitle());
            tskSmc.setChnEnabled(taskVo != null && taskVo.getFlagValue(7));
            result.add(tskSmc);

            // A pool channel is added only when the element has a pool.
            if (this.getCurrentElement().getPoolId() != null) {
                final PoolVo poolVo = CoreFacade.getInstance().getPool(
                        this.getCurrentElement().getPoolId());
                final SocMesChannelsVo poolSMc = new SocMesChannelsVo();
                poolSMc.setSocMesObjType("G");
                poolSMc.setSocMesObjId(this.getCurrentElement().getPoolId().toString());
                poolSMc.setChnName(SocMesChannelsVo.getChannelTypeLabel("G") + " - "
                        + poolVo.getPoolName());
                poolSMc.setChnEnabled(poolVo != null && poolVo.getFlagValue(PoolVo.FLAG_PUBLISH_RSS));
                result.add(poolSMc);
            }

            final UserVo userVo = CoreFacade.getInstance().getUser(ud.getUserId());
            final SocMesChannelsVo notifSmc = new SocMesChannelsVo();
            notifSmc.setSocMesObjType("U");
            notifSmc.setSocMesObjId(ud.getUserId());
            notifSmc.setChnName(SocMesChannelsVo.getChannelTypeLabel("U") + " - " + ud.getUserId());
            notifSmc.setChnEnabled(userVo != null && userVo.getFlagValue(UserVo.FLAG_PUBLISH_RSS));
            result.add(notifSmc);

            return result;
        } catch (DogmaException e) {
            return null;
        }
    }

    @Override
    public void removeSocialMessage(HttpServletRequestResponse httpServletRequestResponse) {
        socialBean.removeSocialMessage(httpServletRequestResponse);
    }

    @Override
    public Collection<SocialMessageChannelVo> getSocialMessages(SocialMessageChannelFilterVo
            filter) {
        return socialBean.getSocialMessages(filter);
    }

    @Override
    public Xml getSocialMessages(Collection<SocialMessageChannelVo> confMessageChannels , String objectType) {
        return socialBean.getSocialMessages(confMessageChannels,objectType);
    }

    /**
     * True when any entity or process form definition has flag 0 or flag 1 set, the same two flags
     * getSignableFormsXml reads per form.
     */
    public boolean hasSignableForms() {
        if (this.completeEntityForms != null) {
            for (FormVo form : this.completeEntityForms) {
                if (form.getFlagValue(0)
                        || form.getFlagValue(1)) {
                    return true;
                }
            }
        }
        if (this.completeProcessForms != null) {
            for (FormVo form : this.completeProcessForms) {
                if (form.getFlagValue(0)
                        || form.getFlagValue(1)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Like hasSignableForms but looks at flag 1 alone, the flag getSignableFormsXml reports as
     * required.
     */
    public boolean hasRequiredSignableForms() {
        if (completeEntityForms != null) {
            for (FormVo form : completeEntityForms) {
                if (form.getFlagValue(1)) {
                    return true;
                }
            }
        }
        if (completeProcessForms != null) {
            for (FormVo form : completeProcessForms) {
                if (form.getFlagValue(1)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns the monitor tasks of the process instance, with task and process names and titles
     * translated into the thread user's language. The filter is read from the request but its
     * showTask is then forced to 0. Null comes back when the instance has no id yet or on a
     * DogmaException.
     */
    public Collection<MonitorTaskVo> getProInstTasks(HttpServletRequest request) {
        try {
            Collection<MonitorTaskVo> list = null;
            if (proInstanceBean.getProInstId() != null) {
                MonitorProcessFilterVo filter = new MonitorProcessFilterVo();
                filter.init(request);
                filter.setShowTask(0);

                list = CoreFacade.getInstance().getMonitorTasksProcessInstanceTasks(
                        getUserData(request).getEnvironmentId(), proInstanceBean.getProInstId(),
                        filter.getShowTask());

                if (list != null) {
                    for (MonitorTaskVo vo : list) {
                        if (vo.getTskName() != null) {
                            TaskVo tmpVo = new TaskVo();
                            tmpVo.setEnvId(vo.getEnvId());
                            tmpVo.setTskName(vo.getTskName());
                            tmpVo.setTskTitle(vo.getTskTitle());
                            tmpVo.setLanguage(ThreadData.getUserData().getLangId());

                            TranslationManager.setTranslationByName(tmpVo);
                            vo.setTskName(tmpVo.getTskName());
                            vo.setTskTitle(tmpVo.getTskTitle());
                        }
                        if (vo.getProName() != null) {
                            ProcessVo tmpVo = new ProcessVo();
                            tmpVo.setEnvId(vo.getEnvId());
                            tmpVo.setProName(vo.getProName());
                            tmpVo.setProTitle(vo.getProTitle());
                            tmpVo.setLanguage(ThreadData.getUserData().getLangId());

                            TranslationManager.setTranslationByName(tmpVo);
                            vo.setProName(tmpVo.getProName());
                            vo.setProTitle(tmpVo.getProTitle());
                        }
                    }
                }
            }
            return list;
        } catch (DogmaException e) {
            addMessage(e);
        }
        return null;
    }

    /**
     * Documents attached to the process definition; errors are recorded and give an empty list, as
     * in the task, entity and environment variants below.
     */
    public Collection<DocumentVo> getProcessDocuments(HttpServletRequest request) {
        UserData ud = getUserData(request);
        try {
            Collection<DocumentVo> docsVo = DocumentService.getInstance()
                    .getDocumentsForEntity(ud.getEnvironmentId(), proInstanceBean.getProcess(), ud);
            return docsVo;
        } catch (DogmaException e) {
            addMessage(e);
        }
        return new ArrayList<DocumentVo>();
    }

    /**
     * The task definition is reloaded from the element's task id before its documents are fetched.
     */
    public Collection<DocumentVo> getTaskDocuments(HttpServletRequest request) {
        UserData ud = getUserData(request);
        Integer envId = ud.getEnvironmentId();
        try {
            TaskVo tskVo = CoreFacade.getInstance().getTask(envId, currentElement.getTskId());
            Collection<DocumentVo> docsVo = DocumentService.getInstance().getDocumentsForEntity(
                    envId, tskVo, ud);
            return docsVo;
        } catch (DogmaException e) {
            addMessage(e);
        }
        return new ArrayList<DocumentVo>();

    }

    public Collection<DocumentVo> getEntityDocuments(HttpServletRequest request) {
        UserData ud = getUserData(request);
        try {
            Collection<DocumentVo> docsVo = DocumentService.getInstance()
                    .getDocumentsForEntity(ud.getEnvironmentId(), entInstanceBean.getEntityType(),
                            ud);
            return docsVo;
        } catch (DogmaException e) {
            addMessage(e);
        }
        return new ArrayList<DocumentVo>();
    }

    /**
     * Queried with an empty EnvironmentVo together with the user's environment id.
     */
    public Collection<DocumentVo> getEnvDocuments(HttpServletRequest request) {
        UserData ud = getUserData(request);
        try {
            Collection<DocumentVo> docsVo = DocumentService.getInstance().getDocumentsForEntity(
                    ud.getEnvironmentId(), new EnvironmentVo(), ud);
            return docsVo;
        } catch (DogmaException e) {
            addMessage(e);
        }
        return new ArrayList<DocumentVo>();

    }

    /**
     * Documents attached to process form definitions whose condition holds, deduplicated by
     * document id with the first one kept. Only process forms are looked at. The result is the
     * map's value view; with no forms, or on error, an empty list.
     */
    public Collection<DocumentVo> getFormDocuments(HttpServletRequest request) {
        UserData ud = getUserData(request);
        try {
            Collection<FormBean> userFormsToView = proInstanceBean.getForms();
            Integer envId = ud.getEnvironmentId();
            if (userFormsToView != null) {
                Collection<DocumentVo> docsVo;
                HashMap<Integer, DocumentVo> auxDocs = new HashMap<Integer, DocumentVo>();
                for (FormBean toViewForm : userFormsToView) {

                    FormVo formVo = toViewForm.getFormDefinition();

                    if (!evaluateFormCondition(formVo, ud))
                        continue;

                    docsVo = DocumentService.getInstance().getDocumentsForEntity(envId, formVo, ud);

                    if (docsVo != null) {
                        for (DocumentVo auxDoc : docsVo) {
                            if (auxDocs.get(auxDoc.getDocId()) == null) {
                                auxDocs.put(auxDoc.getDocId(), auxDoc);
                            }
                        }
                    }
                }
                return auxDocs.values();
            }
        } catch (DogmaException e) {
            addMessage(e);
        }
        return new ArrayList<DocumentVo>();
    }

    /**
     * Maps each form name of this bean's forms, from the inherited getForms, to its title; two
     * forms with the same name keep the last title. Errors are recorded and give an empty map.
     */
    public HashMap<String, String> getFormNames(HttpServletRequest request) {
        try {
            HashMap<String, String> forms = new HashMap<String, String>();
            Collection<FormBean> userFormsToView = this.getForms();
            if (userFormsToView != null) {
                for (FormBean toViewForm : userFormsToView) {
                    FormVo aux = toViewForm.getFormDefinition();
                    forms.put(aux.getFrmName(), aux.getFrmTitle());
                }
                return forms;
            }
        } catch (Exception e) {
            addMessage(e.getMessage());
        }
        return new HashMap<String, String>();
    }

    /**
     * Describes for the signer what can be signed, as children of result: form (i id, t title, p E
     * or P, m when marked, r when required), form_prev (title only) and file (i, t, l attribute
     * label, p, f form or section title). Forms whose condition fails are skipped. The sign
     * property is set to true when anything was listed.
     */
    public BaseXml getSignableFormsXml(HttpServletRequestResponse httpServletRequestResponse) {
        UserData ud = getUserData(httpServletRequestResponse);
        Xml rootNodeResult = new Xml("result");
        String token = getParameterAsString(httpServletRequestResponse, "appletToken");
        boolean prevSteps = getParameterAsBoolean(httpServletRequestResponse, "prevSteps");
        // When the session already holds signed data for this appletToken, the reply is an empty
        // result without the sign property, so signing is not offered a second time.
        if (token != null) {
            @SuppressWarnings("unchecked")
            HashMap<String, KeyAndSign> tmpSignedData = (HashMap<String, KeyAndSign>) httpServletRequestResponse
                    .getSession().getAttribute("SIGNED_DATA" + token);
            if (tmpSignedData != null)
                return rootNodeResult;
        }
        boolean signableEnts = false;
        Collection<Xml> forms_prev = new ArrayList<Xml>();
        ArrayList<Integer> entityAtts = new ArrayList<Integer>();
        ArrayList<Integer> processAtts = new ArrayList<Integer>();
        try {
            if (this.entInstanceBean.getForms() != null) {
                for (FormBean tmpForm : this.entInstanceBean.getForms()) {
                    if (!evaluateFormCondition(tmpForm.getFormDefinition(), ud))
                        continue;
                    // Forms of another step only count in prevSteps mode, as form_prev entries; on
                    // step 2 a required step-1 form is listed by title when prevSteps is true and
                    // skipped entirely otherwise.
                    if (this.getCurrentStep() != null && tmpForm.getFormStepId() != null
                            && !this.getCurrentStep().equals(tmpForm.getFormStepId())) {
                        if (prevSteps) {
                            boolean required = tmpForm.getFormDefinition().getFlagValue(1);
                            if (tmpForm.isMarkedToSign() || required) {
                                Xml formPrev = new Xml("form_prev");
                                formPrev.addProperty("t", (Object) tmpForm.getFormDefinition().getFrmTitle());
                                forms_prev.add(formPrev);
                                signableEnts = true;
                            }
                        }
                        continue;
                    }
                    boolean signable = tmpForm.getFormDefinition().getFlagValue(0);
                    boolean required = tmpForm.getFormDefinition().getFlagValue(1);
                    if (signable || required) {
                        Xml form = new Xml("form");
                        form.addProperty("i", tmpForm.getFormId());
                        form.addProperty("t", (Object) tmpForm.getFormDefinition().getFrmTitle());
                        form.addProperty("p", (Object) "E");
                        if (tmpForm.isMarkedToSign()) {
                            form.addProperty("m", (Object) "t");
                        }
                        if (required) {
                            form.addProperty("r", (Object) "t");
                        }
                        rootNodeResult.addChild(form);
                        signableEnts = true;
                    }
                    // Outside prevSteps mode the attribute ids of the current-step forms are
                    // collected, and only those attributes' documents are listed below; in
                    // prevSteps mode every attribute is scanned.
                    if (!prevSteps) {
                        entityAtts.addAll(tmpForm.getFormFieldAttIds());
                    }
                }
            }
            if (this.proInstanceBean.getForms() != null) {
                for (FormBean tmpForm : this.proInstanceBean.getForms()) {
                    if (!evaluateFormCondition(tmpForm.getFormDefinition(), ud))
                        continue;
                    if (this.getCurrentStep() != null && tmpForm.getFormStepId() != null
                            && !this.getCurrentStep().equals(tmpForm.getFormStepId())) {
                        if (prevSteps) {
                            boolean required = tmpForm.getFormDefinition().getFlagValue(1);
                            if (tmpForm.isMarkedToSign() || required) {
                                Xml formPrev = new Xml("form_prev");
                                formPrev.addProperty("t", (Object) tmpForm.getFormDefinition().getFrmTitle());
                                forms_prev.add(formPrev);
                                signableEnts = true;
                            }
                        }
                        continue;
                    }
                    boolean signable = tmpForm.getFormDefinition().getFlagValue(0);
                    boolean required = tmpForm.getFormDefinition().getFlagValue(1);
                    if (signable || required) {
                        Xml form = new Xml("form");
                        form.addProperty("i", tmpForm.getFormId());
                        form.addProperty("t", (Object) tmpForm.getFormDefinition().getFrmTitle());
                        form.addProperty("p", (Object) "P");
                        if (tmpForm.isMarkedToSign()) {
                            form.addProperty("m", (Object) "t");
                        }
                        if (required) {
                            form.addProperty("r", (Object) "t");
                        }
                        rootNodeResult.addChild(form);
                        signableEnts = true;
                    }
                    if (!prevSteps) {
                        processAtts.addAll(tmpForm.getFormFieldAttIds());
                    }
                }
            }
            // Entries for other steps are appended after all current-step forms.
            for (Xml form : forms_prev) {
                rootNodeResult.addChild(form);
            }
            // Document values follow the same lookup as in signData: the value itself when it is a
            // document, else the aux document at that position, then the per-translation lists.
            // The f property is added only when getFrmsTitleByDocSigned knows a title for the
            // document.
            for (Entry<Integer, FrmFldValueVo> field : this.entInstanceBean.getEntityAttributes()
                    .entrySet()) {
                FrmFldValueVo fvvEntInst = field.getValue();
                if (prevSteps || entityAtts.contains(fvvEntInst.getAttId())) {
                    if (fvvEntInst.isDocument()) {
                        for (int k = 0; k < fvvEntInst.getValues().size(); k++) {
                            DocumentVo tmpDocument = null;
                            if (fvvEntInst.getValue(k) instanceof DocumentVo) {
                                tmpDocument = (DocumentVo) fvvEntInst.getValue(k);
                            } else {
                                if (fvvEntInst.getAuxDocsForSign() != null
                                        && fvvEntInst.getAuxDocsForSign().size() > k) {
                                    tmpDocument = fvvEntInst.getAuxDocsForSign().get(k);
                                }
                            }
                            if (tmpDocument != null) {
                                if (tmpDocument.isMarkedToSign()) {
                                    Xml file = new Xml("file");
                                    file.addProperty("i", tmpDocument.getDocId());
                                    file.addProperty("t", (Object) tmpDocument.getDocName());
                                    file.addProperty("l", (Object) fvvEntInst.getAttLabel());
                                    file.addProperty("p", (Object) "E");
                                    String formTitle = this.entInstanceBean
                                            .getFrmsTitleByDocSigned().get(tmpDocument.getDocId());
                                    if (formTitle != null)
                                        file.addProperty("f", (Object) formTitle);
                                    rootNodeResult.addChild(file);
                                    signableEnts = true;
                                }
                            }
                        }
                        for (Entry<Integer, ArrayList<DocumentVo>> trad : fvvEntInst
                                .getAuxDocsForSignTrad().entrySet()) {
                            ArrayList<DocumentVo> tmpauxDocsForSign = trad.getValue();
                            if (tmpauxDocsForSign != null) {
                                Iterator<DocumentVo> it1 = tmpauxDocsForSign.iterator();
                                for (; it1.hasNext();) {
                                    DocumentVo document = it1.next();
                                    if (document != null) {
                                        if (document.isMarkedToSign()) {
                                            Xml file = new Xml("file");
                                            file.addProperty("i", document.getDocId());
                                            file.addProperty("t", (Object) document.getDocName());
                                            file.addProperty("l", (Object) fvvEntInst.getAttLabel());
                                            file.addProperty("p", (Object) "E");
                                            String formTitle = this.entInstanceBean
                                                    .getFrmsTitleByDocSigned()
                                                    .get(document.getDocId());
                                            if (formTitle != null)
                                                file.addProperty("f", (Object) formTitle);
                                            rootNodeResult.addChild(file);
                                            signableEnts = true;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            for (Entry<Integer, FrmFldValueVo> field : this.proInstanceBean.getProcessAttributes()
                    .entrySet()) {
                FrmFldValueVo fvvEntInst = field.getValue();
                if (prevSteps || processAtts.contains(fvvEntInst.getAttId())) {
                    if (fvvEntInst.isDocument() && fvvEntInst.getValues() != null) {
                        for (int k = 0; k < fvvEntInst.getValues().size(); k++) {
                            DocumentVo tmpDocument = null;
                            if (fvvEntInst.getValue(k) instanceof DocumentVo) {
                                tmpDocument = (DocumentVo) fvvEntInst.getValue(k);
                            } else {
                                if (fvvEntInst.getAuxDocsForSign() != null
                                        && fvvEntInst.getAuxDocsForSign().size() > k) {
                                    tmpDocument = fvvEntInst.getAuxDocsForSign().get(k);
                                }
                            }
                            if (tmpDocument != null) {
                                if (tmpDocument.isMarkedToSign()) {
                                    Xml file = new Xml("file");
                                    file.addProperty("i", tmpDocument.getDocId());
                                    file.addProperty("t", (Object) tmpDocument.getDocName());
                                    file.addProperty("l", (Object) fvvEntInst.getAttLabel());
                                    file.addProperty("p", (Object) "P");
                                    String formTitle = this.proInstanceBean
                                            .getFrmsTitleByDocSigned().get(tmpDocument.getDocId());
                                    if (formTitle != null)
                                        file.addProperty("f", (Object) formTitle);
                                    rootNodeResult.addChild(file);
                                    signableEnts = true;
                                }
                            }
                        }
                        for (Entry<Integer, ArrayList<DocumentVo>> trad : fvvEntInst
                                .getAuxDocsForSignTrad().entrySet()) {
                            ArrayList<DocumentVo> tmpauxDocsForSign = trad.getValue();
                            if (tmpauxDocsForSign != null) {
                                Iterator<DocumentVo> it1 = tmpauxDocsForSign.iterator();
                                for (; it1.hasNext();) {
                                    DocumentVo document = it1.next();
                                    if (document != null) {
                                        if (document.isMarkedToSign()) {
                                            Xml file = new Xml("file");
                                            file.addProperty("i", document.getDocId());
                                            file.addProperty("t", (Object) document.getDocName());
                                            file.addProperty("l", (Object) fvvEntInst.getAttLabel());
                                            file.addProperty("p", (Object) "E");
                                            String formTitle = this.proInstanceBean
                                                    .getFrmsTitleByDocSigned()
                                                    .get(document.getDocId());
                                            if (formTitle != null)
                                                file.addProperty("f", (Object) formTitle);
                                            rootNodeResult.addChild(file);
                                            signableEnts = true;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Marked instance documents close the list, with the sbtEjeDocEnt or sbtEjeDocPro
            // label as their f property.
            Collection<DocumentVo> docsVo = this.getEntInstanceBean().getDocuments();
            if (docsVo != null) {
                for (DocumentVo document : docsVo) {
                    if (document.isMarkedToSign()) {
                        Xml file = new Xml("file");
                        file.addProperty("i", document.getDocId());
                        file.addProperty("t", (Object) document.getDocName());
                        file.addProperty("p", (Object) "E");
                        String formTitle = LabelManager.getName(ud, "sbtEjeDocEnt");
                        file.addProperty("f", (Object) formTitle);
                        rootNodeResult.addChild(file);
                        signableEnts = true;
                    }
                }
            }
            docsVo = this.getProInstanceBean().getDocuments();
            if (docsVo != null) {
                for (DocumentVo document : docsVo) {
                    if (document.isMarkedToSign()) {
                        Xml file = new Xml("file");
                        file.addProperty("i", document.getDocId());
                        file.addProperty("t", (Object) document.getDocName());
                        file.addProperty("p", (Object) "P");
                        String formTitle = LabelManager.getName(ud, "sbtEjeDocPro");
                        file.addProperty("f", (Object) formTitle);
                        rootNodeResult.addChild(file);
                        signableEnts = true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            processException(httpServletRequestResponse, e);
            rootNodeResult = new Xml("result");
        }
        if (signableEnts) {
            rootNodeResult.addProperty("sign", (Object) "true");
        }
        return rootNodeResult;
    }

    /**
     * Throws away the signed data stored under this appletToken, if any, and always reports
     * success.
     */
    public BaseXml unSign(HttpServletRequestResponse httpServletRequestResponse) {
        Xml rootNodeResult = new Xml("result");
        String token = getParameterAsString(httpServletRequestResponse, "appletToken");
        if (token != null)
            httpServletRequestResponse.getSession().removeAttribute("SIGNED_DATA" + token);
        rootNodeResult.addProperty("success", (Object) "true");
        return rootNodeResult;
    }

    /**
     * Builds the delegation dialog from the pools related to the element's pool. The first pool
     * equal to the current one is shown as bold text, pools listed before it form the radio group
     * above and pools after it the group below; both groups share the name poolDelegate that
     * delegate reads. For [A, B, C] with B current, A goes above and C below. An empty list gives
     * an empty reply with only the messages.
     */
    public AjaxXml startDelegate(HttpServletRequestResponse httpServletRequestResponse) {
        UserData userData = getUserData(httpServletRequestResponse);
        AjaxXml result = new AjaxXml();
        try {
            Collection<PoolVo> list = ProcessExecutionService.getInstance().getRelatedPools(this.currentElement.getPoolId());
            Collection<AjaxOption> optionsTop = new ArrayList<AjaxOption>();
            Collection<AjaxOption> optionsBot = new ArrayList<AjaxOption>();
            if (CollectionUtil.notEmpty(list)) {
                String currentPoolName = null;
                AjaxOption current = null;
                for (PoolVo pool : list) {
                    if (currentPoolName == null && this.currentElement.getPoolId().equals(pool.getPoolId())) {
                        currentPoolName = pool.getPoolName();
                    } else {
                        current = new AjaxOption(pool.getPoolId().toString(), pool.getPoolName());
                        if (currentPoolName == null) {
                            optionsTop.add(current);
                        } else {
                            optionsBot.add(current);
                        }
                    }
                }
                String title = LabelManager.getName(userData.getLabelSetId(),
                        userData.getLangId(), "titDelTar");
                String url = '/' + BasicAction.getLastUrlCalled(httpServletRequestResponse) + ".run?tabId="
                        + getTabId(httpServletRequestResponse) + "&action=delegate&isAjax=true";
                AjaxForm ajaxForm = new AjaxForm(title, url);
                ajaxForm.setAjaxSumbit(true);

                AjaxElement ajaxElement = null;

                if (CollectionUtil.notEmpty(optionsTop)) {
                    ajaxElement = AjaxElementFactory.radio("poolDelegate", null, optionsTop);
                    ajaxForm.addElement(ajaxElement);
                }

                ajaxElement = AjaxElementFactory.columnText("<b>" + currentPoolName + "</b>");
                ajaxElement.setHtml(true);
                ajaxForm.addElement(ajaxElement);


                if (CollectionUtil.notEmpty(optionsBot)) {
                    ajaxElement = AjaxElementFactory.radio("poolDelegate", null, optionsBot);
                    ajaxForm.addElement(ajaxElement);
                }

                AjaxButton accept = new AjaxButton(LabelManager.getName(userData.getLabelSetId(),
                        userData.getLangId(), "btnCon"));
                ajaxForm.addButton(accept);
                AjaxLoad ajaxLoad = new AjaxLoad(ajaxForm);
                result = new AjaxXml(ajaxLoad);
            }
        } catch (DogmaException e) {
            processException(httpServletRequestResponse, e);
        }
        generateXmlMessages(httpServletRequestResponse, result);
        return result;
    }

    /**
     * Delegates to the chosen pool: with no selection it warns with msgSelToDelegate and changes
     * nothing; otherwise the task is released to that pool and the reply is built as
     * MESSAGE_TASK_ELE_OR_DEL.
     */
    public AjaxXml delegate(HttpServletRequestResponse httpServletRequestResponse) {
        UserData userData = getUserData(httpServletRequestResponse);
        AjaxXml result = null;
        Integer poolSelected = getParameterAsInteger(httpServletRequestResponse, "poolDelegate");
        try {
            if (poolSelected == null) {
                String msg = LabelManager.getName(userData.getLabelSetId(), userData.getLangId(),
                        "msgSelToDelegate");
                AjaxText text = new AjaxText(msg, false);
                text.setAddClass("modalWarning");
                AjaxLoad ajaxLoad = new AjaxLoad(text);
                result = new AjaxXml(ajaxLoad);
            } else {
                ProcessExecutionService.getInstance().releaseTask(userData.getEnvironmentId(), currentElement, poolSelected, userData);
                messageType = Integer.valueOf(MESSAGE_TASK_ELE_OR_DEL);
                result = generateConfirmOkGoBack(httpServletRequestResponse);
            }
        } catch (DogmaException e) {
            processException(httpServletRequestResponse, e);
            result = new AjaxXml();
        }
        generateXmlMessages(httpServletRequestResponse, result);
        return result;
    }

    /**
     * Toggles the sign mark of one document and reports the resulting state as markedToSign. Both
     * directions need DIGITAL_SIGN_IN_CLIENT; without it an UnsupportedOperationException is
     * thrown and caught, leaving an empty reply that still carries the unchanged state. A document
     * that cannot be found also ends in the catch block, and then no markedToSign property is
     * added.
     */
    public AjaxXml markDocToSign(HttpServletRequestResponse httpServletRequestResponse) {
        AjaxXml rootNode = new AjaxXml();
        UserData userData = getUserData(httpServletRequestResponse);
        boolean msgFormMarked = false;
        DocumentVo document = null;
        try {
            Integer docId = getParameterAsInteger(httpServletRequestResponse, "docId");
            document = this.getDocument(httpServletRequestResponse, docId);
            if(document.isMarkedToSign()){
                if(Parameters.DIGITAL_SIGN_IN_CLIENT){
                    document.setMarkedToSign(false);
                    AjaxAction ajaxAction = new AjaxAction("ajaxHiddeAll");
                    ajaxAction.addParam(new AjaxParam("5"));
                    rootNode.addAction(ajaxAction);
                }else{
                    throw new UnsupportedOperationException("Firma digital en el servidor no soportada en 3.0");
                }
            } else {
                if(Parameters.DIGITAL_SIGN_IN_CLIENT){
                    document.setMarkedToSign(true);
                    if(msgFormMarked){
                        String msg = LabelManager.getName(userData, "msgFormMarkedSign");
                        AjaxText text = new AjaxText(msg, true);
                        text.setAddClass("modalWarning");
                        AjaxLoad ajaxLoad = new AjaxLoad(text);
                        rootNode = new AjaxXml(ajaxLoad);
                    } else {
                        AjaxAction ajaxAction = new AjaxAction("ajaxHiddeAll");
                        ajaxAction.addParam(new AjaxParam("5"));
                        rootNode.addAction(ajaxAction);
                    }
                }else{
                    throw new UnsupportedOperationException("Firma digital en el servidor no soportada en 3.0");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            processException(httpServletRequestResponse, e);
            rootNode = new AjaxXml();
        }
        if (document != null) {
            if (document.isMarkedToSign()) {
                rootNode.addProperty("markedToSign", "true");
            } else {
                rootNode.addProperty("markedToSign", "false");
            }
        }
        return rootNode;
    }

    /**
     * Signatures of one document: E reads them for the entity instance, any other prefix for the
     * process instance. A missing docId gives an empty list, and so does a DogmaException, after
     * recording it.
     */
    public Collection<UsrSignsVo> getDocSignatures(HttpServletRequestResponse httpServletRequestResponse, UserData userData) {
        try {
            Integer docId = getParameterAsInteger(httpServletRequestResponse, "docId");
            if (docId != null) {
                String prefix = getParameterAsString(httpServletRequestResponse, PARAM_PREFIX);
                if (PREFIX_ENTITY.equals(prefix)) {
                    return SignServices.getInstance().getDocumentSignatures(userData.getEnvironmentId(), getEntInstanceBean().getBusEntInstId(), docId, "E");
                } else {
                    return SignServices.getInstance().getDocumentSignatures(userData.getEnvironmentId(), getProInstanceBean().getProInstId(), docId, "P");
                }
            }
        } catch (DogmaException e1) {
            addMessage(e1);
            return new ArrayList<UsrSignsVo>();
        }

        return new ArrayList<UsrSignsVo>();
    }

    /**
     * Leaves the PKCS7 bytes for signId and the task name in the session under PKCS7 and
     * PKCS7_FORM_NAME for a later download; a DogmaException is only logged, leaving earlier
     * session values in place.
     */
    public void downloadPKCS7(HttpServletRequestResponse httpServletRequestResponse) {
        try {
            byte[] pkcs7 = SignServices.getInstance().downloadPKCS7(getUserData(httpServletRequestResponse).getEnvironmentId(),
                    getParameterAsInteger(httpServletRequestResponse, "signId"));
            httpServletRequestResponse.getSession().setAttribute("PKCS7", pkcs7);
            httpServletRequestResponse.getSession().setAttribute("PKCS7_FORM_NAME", getTaskVo().getTskName());
        } catch (DogmaException e) {
            Log.error(e.getMessage());
        }
    }

    /**
     * Verifies one signature of a document. The document is looked up in the bean chosen by
     * prefix, with ENTITY or PROCESS as origin, and loaded from DocumentService when the bean does
     * not hold it. A DogmaException records the message and reports SIGNATURE_NOT_VERIFIED, so the
     * verification text is still built.
     */
    public AjaxXml verifySignature(HttpServletRequestResponse httpServletRequestResponse) {
        UserData userData = getUserData(httpServletRequestResponse);
        List<VerificationResult> results = null;
        try {
            Integer docId = getParameterAsInteger(httpServletRequestResponse, "docId");
            DocumentVo documentVo = null;
            DocumentOrigin origin = DocumentOrigin.ENTITY;
            String prefix = getParameterAsString(httpServletRequestResponse, PARAM_PREFIX);
            if (PREFIX_ENTITY.equals(prefix)) {
                documentVo = getEntInstanceBean().getDocument(httpServletRequestResponse, docId);
            } else {
                documentVo = getProInstanceBean().getDocument(httpServletRequestResponse, docId);
                origin = DocumentOrigin.PROCESS;
            }
            if (documentVo == null) {
                documentVo = DocumentService.getInstance().getDocument(userData.getEnvironmentId(), docId, userData);
            }
            results = SignServices.getInstance().verifiySignature(documentVo, origin,
                    getParameterAsInteger(httpServletRequestResponse, "signId"), userData);
        } catch (DogmaException e) {
            addMessage(e);
            results = new ArrayList<VerificationResult>();
            results.add(IApiaSignature.VerificationResult.SIGNATURE_NOT_VERIFIED);
        }
        AjaxText text = processSignatureVerificationResult(results, userData);
        AjaxLoad ajaxLoad = new AjaxLoad(text, true);
        return new AjaxXml(ajaxLoad);
    }

    public ExecutionVo getExecutionVo() {
        return executionVo;
    }


    @Override
    public BaseXml updateWebDavDocument(HttpServletRequestResponse httpServletRequestResponse) {
        String prefix = getParameterAsString(httpServletRequestResponse, PARAM_PREFIX);
        if (PREFIX_ENTITY.equals(prefix)) {
            return entInstanceBean.updateWebDavDocument(httpServletRequestResponse);
        } else {
            return proInstanceBean.updateWebDavDocument(httpServletRequestResponse);
        }
    }

    @Override
    public void updateDocumentWebDavTmpPath(Integer procInstId, Integer elementInstId, Integer docId, String tmpPath) {
    }

    @Override
    public BaseXml isWebDavDocumentLocked(HttpServletRequestResponse httpServletRequestResponse) {
        String prefix = getParameterAsString(httpServletRequestResponse, PARAM_PREFIX);
        if (PREFIX_ENTITY.equals(prefix)) {
            return entInstanceBean.isWebDavDocumentLocked(httpServletRequestResponse);
        } else {
            return proInstanceBean.isWebDavDocumentLocked(httpServletRequestResponse);
        }
    }

    /**
     * Checks whether WebDav documents are still locked, in four groups: entity documents, process
     * documents, and documents of entity and of process form beans. Any lock gives a dialog with
     * one line per non-empty group plus a closing msgFailSyncDoc line; no lock schedules
     * processSaveFunction when saveAction=true, or successWebDavLockFunction, through a timed call
     * with parameter 100.
     */
    public BaseXml checkWebDavDocumentsLocks(HttpServletRequestResponse httpServletRequestResponse) {
        BaseXml baseXml = null;
        UserData userData = getUserData(httpServletRequestResponse);
        Collection<String> entityLockedDocNames = extractDocNames(entInstanceBean.getWebDavDocumentsLocked(httpServletRequestResponse));
        Collection<String> proInstLockedDocNames = extractDocNames(proInstanceBean.getWebDavDocumentsLocked(httpServletRequestResponse));
        Collection<String> formEntityLockedDocNames = new ArrayList<String>();
        Collection<FormBean> forms = entInstanceBean.getForms();
        if (CollectionUtil.notEmpty(forms)) {
            for (FormBean formBean : forms) {
                Collection<String> formDocLocks = extractDocNames(formBean.getWebDavDocumentsLocked(httpServletRequestResponse));
                if (CollectionUtil.notEmpty(formDocLocks)) {
                    formEntityLockedDocNames.addAll(formDocLocks);
                }
            }
        }

        Collection<String> formProInstLockedDocNames = new ArrayList<String>();
        forms = proInstanceBean.getForms();
        if (CollectionUtil.notEmpty(forms)) {
            for (FormBean formBean : forms) {
                Collection<String> formDocLocks = extractDocNames(formBean.getWebDavDocumentsLocked(httpServletRequestResponse));
                if (CollectionUtil.notEmpty(formDocLocks)) {
                    formProInstLockedDocNames.addAll(formDocLocks);
                }
            }
        }
        if (CollectionUtil.notEmpty(entityLockedDocNames) || CollectionUtil.notEmpty(proInstLockedDocNames) || CollectionUtil.notEmpty(formEntityLockedDocNames) || CollectionUtil.notEmpty(formProInstLockedDocNames)) {
            final String title = LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "sbtDep");
            final AjaxForm form = new AjaxForm(title);
            if (CollectionUtil.notEmpty(entityLockedDocNames)) {
                String msg = StringUtil.parseMessage(LabelManager.getName(userData, "msgEntDocFailSync"), entityLockedDocNames);
                AjaxElement html = AjaxElementFactory.columnText(msg);
                form.addElement(html);
            }
            if (CollectionUtil.notEmpty(proInstLockedDocNames)) {
                String msg = StringUtil.parseMessage(LabelManager.getName(userData, "msgProDocFailSync"), proInstLockedDocNames);
                AjaxElement html = AjaxElementFactory.columnText(msg);
                form.addElement(html);
            }
            if (CollectionUtil.notEmpty(formEntityLockedDocNames)) {
                String msg = StringUtil.parseMessage(LabelManager.getName(userData, "msgTskFrmDocFailSync"), formEntityLockedDocNames);
                AjaxElement html = AjaxElementFactory.columnText(msg);
                form.addElement(html);
            }
            if (CollectionUtil.notEmpty(formProInstLockedDocNames)) {
                String msg = StringUtil.parseMessage(LabelManager.getName(userData, "msgProFrmDocFailSync"), formProInstLockedDocNames);
                AjaxElement html = AjaxElementFactory.columnText(msg);
                form.addElement(html);
            }
            String msg = LabelManager.getName(userData, "msgFailSyncDoc");
            AjaxElement html = AjaxElementFactory.columnText(msg);
            form.addElement(html);
            form.setCloseAll(true);
            AjaxLoad ajaxLoad = new AjaxLoad(form, true);
            baseXml = new AjaxXml(ajaxLoad);
        } else {
            AjaxAction ajaxAction = new AjaxAction("functionTimedCall");
            ajaxAction.addParam(new AjaxParam("100"));
            boolean isSave = "true".equals(getParameterAsString(httpServletRequestResponse, "saveAction"));
            ajaxAction.addParam(new AjaxParam(isSave ? processSaveFunctionName : successWebDavLockFunctionName));
            baseXml = new AjaxXml();
            ((AjaxXml) baseXml).addAction(ajaxAction);
        }
        return baseXml;
    }

    /**
     * Names of the given documents in list order, or null when CollectionUtil.notEmpty rejects the
     * collection; the collection must be an ArrayList because names are read by index.
     */
    private Collection<String> extractDocNames(Collection<DocumentVo> documents) {
        if(CollectionUtil.notEmpty(documents)) {
            Collection<String> names = new ArrayList<String>();
            for(int i = 0; i < documents.size(); ++i) {
                names.add(((ArrayList<DocumentVo>) documents).get(i).getDocName());
            }
            return names;
        }
        return null;
    }

    public String getOnCloseTaskMsg() {
        return onCloseTaskMsg;
    }


    @Override
    public void saveDroppedFiles(HttpServletRequestResponse httpServletRequestResponse) {
    }

    @Override
    public BaseXml processDroppedFiles(HttpServletRequestResponse httpServletRequestResponse) {
        return null;
    }

    @Override
    public BaseXml confirmDropModal(HttpServletRequestResponse httpServletRequestResponse) {
        return null;
    }

    @Override
    public BaseXml getDocTypeInformation(HttpServletRequestResponse httpServletRequestResponse) {
        return null;
    }

    @Override
    public BaseXml associateExistingFile(HttpServletRequestResponse httpServletRequestResponse) {
        return null;
    }

    @Override
    public BaseXml loadFolderStructure(HttpServletRequestResponse httpServletRequestResponse) {
        return null;
    }

    /**
     * Null until initTask has created the process instance bean; getTskId likewise stays null
     * until the task definition is loaded.
     */
    @Override
    public Integer getProId() {
        return (this.proInstanceBean != null) ? this.proInstanceBean.getProId() : null;
    }

    @Override
    public Integer getTskId() {
        return (this.taskVo != null) ? this.taskVo.getTskId() : null;
    }

    @Override
    public Integer getModuleId() {
        return 0;
    }


    /**
     * Orders forms by step, then by order within the step. A null step counts as step 1, and a
     * null order sorts after the other forms of its step.
     */
    public class FormOrderComparator implements Comparator<FormVo> {

        @Override
        public int compare(FormVo o1, FormVo o2) {
            String auxStep1 = (o1.getFrmStepId() != null) ? o1.getFrmStepId() + "" : "1";
            String auxStep2 = (o2.getFrmStepId() != null) ? o2.getFrmStepId() + "" : "1";

            // Example: step 1 with order 10 sorts before step 2 with order 3.
            int cmp = Integer.valueOf(auxStep1).compareTo(Integer.valueOf(auxStep2));
            if (cmp != 0) {
                return cmp;
            }
            if (o1.getFrmOrder() == null) {
                return (o2.getFrmOrder() == null) ? 0 : 1;
            }
            if (o2.getFrmOrder() == null) {
                return -1;
            }
            return Integer.valueOf(String.valueOf(o1.getFrmOrder())).compareTo(
                    Integer.valueOf(String.valueOf(o2.getFrmOrder())));
        }

    }

}

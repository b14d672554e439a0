package com.talvalor.bean.execution;

import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.UserData;
import com.talvalor.bean.DocumentBean;
import com.talvalor.bean.DogmaAbstractBean;
import com.talvalor.bean.query.MonitorProcessesBean;
import com.talvalor.business.DocumentService;
import com.talvalor.business.execution.ProcessInstanceService;
import com.talvalor.business.execution.EntityFormService;
import com.talvalor.vo.DocumentVo;
import com.talvalor.vo.EventVo;
import com.talvalor.vo.FormVo;
import com.talvalor.vo.ProInstCommentVo;
import com.talvalor.vo.ProInstanceVo;
import com.talvalor.vo.ProcessVo;
import com.talvalor.vo.TasksListVo;
import com.talvalor.vo.UsrSignsVo;
import com.talvalor.vo.custom.CompleteProcessVo;
import com.talvalor.vo.gen.BasicVo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;

/**
 * A bean that handles process instances
 *
 */
public class ProInstanceBean extends DogmaAbstractBean implements EventExecuter {

  /**
   * No comment
   */
  public static final String BEAN_TYPE_PROCESS = "P";

  private DogmaAbstractBean parentBean;
  private CompleteProcessVo completeProcess;
  private ProInstanceVo procInstance;
  private ProcessVo process;
  private Collection<ProInstCommentVo> comments;
  private Integer proId;
  private Integer proVerId;
  private Integer proInstId;
  private Integer proInstCancelId;
  private Integer envId;
  private HashMap attributes; // process attributes
  private boolean formDrawnPending;

  private boolean formDrawn = false;

  /**
   * Constructor.
   * @param parent parent bean
   */
  public ProInstanceBean(DogmaAbstractBean parent) {
    // Messages and events are passed to this parent when it is set. A null parent makes the bean
    // report through its own base class and drop events.
    this.parentBean = parent;
  }

  /**
   * Inits this bean
   * @param request HttpServletRequest
   */
  public void initBean(HttpServletRequest request) {
    // Passes a null start date on to the attribute lookup.
    initBean(request, null);
  }

  /**
   * Inits this bean
   * @param request HttpServletRequest
   * @param startDate Date
   */
  public void initBean(HttpServletRequest request, Date startDate) {
    // Order matters here. The environment and ids must be set before initializeBean reads them.
    // The document bean is created after it so it receives the loaded instance. A DogmaException
    // is reported as a message, and fields keep whatever was assigned before it.
    try {
      initEnv(request);
      this.envId = this.getEnvironmentId();

      this.proInstId        = getParInt(request, "proInstId");
      this.proInstCancelId  = getParInt(request, "proInstCancelId");

      // The version starts null. It is filled later from the stored instance or from the loaded
      // process.
      this.proVerId         = null;
      // An explicit txtProId takes precedence over the process behind proInstId.
      if (getParStr(request, "txtProId") != null) {
        this.proId = getParInt(request, "txtProId");
      } else if (proInstId != null) {
        ProInstanceVo inst = CoreFacade.getInstance().getProInstance(getEnvId(), proInstId, getUserData(request));
        if (inst != null) {
          this.proId   = inst.getProId();
          this.proVerId = inst.getProVerId();
        }
      }

      // Creates or loads procInstance. For an existing instance this also overwrites proId and
      // proVerId with the stored values.
      initializeBean();

      // Creates the document bean
      if (this.proInstId==null) {
        setDocumentBean(new DocumentBean(this,request,null));
      } else {
        setDocumentBean(new DocumentBean(this,request,this.procInstance));
      }

      // A new process may be started only when a pool of the element after the first task matches
      // the user. Any step that finds nothing leaves ok false.
      boolean ok = false; // true -> Can start this process

      if (this.proId != null) {
        // Looks for the first task of this process
        Integer firstTaskId =
            CoreFacade.getInstance().getProcessFirstTaskId(envId, proId, proVerId);

        if (firstTaskId!=null) {
          // Looks for the element that follows this task
          Integer elementSecondTask =
              CoreFacade.getInstance().getProcessAfterFirstTask(envId, proId, firstTaskId);
          if (elementSecondTask != null) {
            // Looks for pools
            Collection pools =
                CoreFacade.getInstance().getProcessPoolCollection(envId,proId,elementSecondTask);
            // Looks for the pool of this element
            ok =
                CoreFacade.getInstance().getPoolsForUser(pools,getUserData(request).getUserId());
          }
        }
      }

      // Existing instances always load the process. New ones load it only when the user may start
      // it. When process stays null, attributes are not assigned.
      if ((ok && this.proInstId == null) || (this.proInstId!=null)) {
        // Gets the process
        this.process = CoreFacade.getInstance().getProcess(envId,proId,proVerId);
      } else {
        this.process = null;
      }

      // Gets the process version id
      if (proVerId == null && this.process != null) {
        this.proVerId = process.getProVerId();
      }

      if (this.process != null) {
        // Looks for the current values of the attributes
        if (this.proInstId!=null) {
          // Existing instances read attribute values as at startDate. A new instance starts with
          // an empty map.
          this.attributes = EntityFormService.getInstance().
            getAttributeValuesAt(envId, proInstId, startDate);
        } else {
          this.attributes = new HashMap();
        }
      }
    } catch (DogmaException e) {
      addMessage(e);
    }
  }

  /**
   * Same as initBean, but the instance comes from a task list entry. There is no start permission
   * check and no instance to cancel, and the process is always looked up. proId comes only from
   * the stored instance read in initializeBean, or from an earlier value.
   */
  public void initBeanFromUrl(HttpServletRequest request, TasksListVo taskListVo) {
    try {


      // Looks for params

      initEnv(request);
      this.envId = this.getEnvironmentId();

      this.proInstId        = taskListVo.getProcInstId();
      this.proInstCancelId  = null;


      this.proVerId         = null;


      initializeBean();

      // Creates the document bean
      if (this.proInstId==null) {
        setDocumentBean(new DocumentBean(this,request,null));
      } else {
        setDocumentBean(new DocumentBean(this,request,this.procInstance));
      }


      this.process = CoreFacade.getInstance().getProcess(envId,proId,proVerId);

      // Gets the process version id
      if (proVerId == null && this.process != null) {
        this.proVerId = process.getProVerId();
      }


      if (this.proInstId!=null) {
        this.attributes = EntityFormService.getInstance().
          getAttributeValuesAt(envId, proInstId, (Date) null);
      } else {
        this.attributes = new HashMap();
      }
    } catch (DogmaException e) {
      addMessage(e);
    }

  }

  /**
   * Fills the process instance bean with default data
   * @throws DogmaException if an error occurs
   */
   protected void initializeBean() throws DogmaException {
     // A new instance is created once and then kept across calls, so values entered earlier
     // survive. Sync type 1 is the same value given to newly created comments.
     if (this.proInstId==null) {

       //if the new pro's object isn't created we create one
       if (this.procInstance == null) {
         this.procInstance = new ProInstanceVo();
         this.procInstance.setEntitySyncType(1);
         this.procInstance.setEnvId(envId);
         this.procInstance.setProId(proId);
         this.procInstance.setProToCancel(proInstCancelId);
       }

     } else {

       // An existing instance is reloaded on every call, replacing the in-memory one. Comments are
       // loaded only while none are held.
       this.procInstance =
           ProcessInstanceService.getInstance().getProInstance(envId, proInstId);

       if (this.comments == null) {

         this.comments = ProcessInstanceService.getInstance().getProComments2(envId, proInstId);
       }

       // When the stored instance is not found, proId and proVerId keep their previous values.
       if (procInstance != null) {
         this.proId    = procInstance.getProId();
         this.proVerId = procInstance.getProVerId();
       }
     }
   }

   /**
    * Adds a message
    * @param message The message
    */
  @Override
  public void addMessage(String message) {
    if (parentBean != null) {
      parentBean.addMessage(message);
    } else {
      super.addMessage(message);
    }
  }

  /**
   * Adds a message
   * @param ex The exception
   */
  @Override
  public void addMessage(DogmaException ex) {
    if (parentBean != null) {
      parentBean.addMessage(ex);
    } else {
      super.addMessage(ex);
    }
  }

  /**
   * Sets the complete process
   * @param completeProcess CompleteProcessVo
   */
  public void setCompleteProcess(CompleteProcessVo completeProcess) {
    // A null argument is ignored and the current state stays. Documents go into the document bean
    // only for a new instance, matching getCompleteProcess.
    if (completeProcess != null) {
      this.completeProcess = completeProcess;
      this.process         = completeProcess.getProcess();
      this.procInstance    = completeProcess.getProcInstance();
      this.comments        = completeProcess.getComments();
      this.attributes      = completeProcess.getAttributes();
      if (this.proInstId == null) {
        getDocumentBean(null).
            setDocuments(completeProcess.getDocuments());
      }
    }
  }

  /**
   * Gets the complete process as currently stored, without building it
   * @return CompleteProcessVo
   */
  public CompleteProcessVo getCompProcess() {
    return completeProcess;
  }

  /**
   * Gets the complete process
   * @return CompleteProcessVo
   */
  public CompleteProcessVo getCompleteProcess() {
    // Built once and then reused. Every call still refreshes comments, attributes, documents,
    // priority and name parts from this bean.
    if (completeProcess == null) {
      completeProcess = new CompleteProcessVo();
      completeProcess.setProcess(process);
      completeProcess.setProcInstance(procInstance);
      // The instance to cancel is passed as a stub holding only the environment and instance ids.
      if (proInstCancelId != null) {
        ProInstanceVo proToCancel = new ProInstanceVo();
        proToCancel.setEnvId(envId);
        proToCancel.setProInstId(proInstCancelId);
        completeProcess.setProToCancel(proToCancel);
      }
    }

    // Name number, prefix and suffix are copied only when set. Null values here never clear the
    // ones already held by the complete process instance.
    if(completeProcess != null && completeProcess.getProcInstance() != null){
      if(procInstance.getProInstNameNum() != null){
        completeProcess.getProcInstance().setProInstNameNum(procInstance.getProInstNameNum());
      }
    }

    if(completeProcess != null && completeProcess.getProcInstance() != null){
      if(procInstance.getProInstNamePre() != null){
        completeProcess.getProcInstance().setProInstNamePre(procInstance.getProInstNamePre());
      }
    }

    if(completeProcess != null && completeProcess.getProcInstance() != null){
      if(procInstance.getProInstNamePos() != null){
        completeProcess.getProcInstance().setProInstNamePos(procInstance.getProInstNamePos());
      }
    }

    completeProcess.setComments(comments);
    completeProcess.setAttributes(attributes);
    // Documents travel with the complete process only for a new instance. For an existing instance
    // they are set to null.
    if (this.proInstId == null) {
      completeProcess.setDocuments(
          getDocumentBean(null).getDocuments());
    } else {
      completeProcess.setDocuments(null);
    }
    if(this.procInstance.getProPriority()!=null){
      completeProcess.getProcInstance().setProPriority(this.procInstance.getProPriority());
    }
    return completeProcess;
  }

  /**
   * Accepts form data of the main form.
   * @param request HttpServletRequest
   *
   */
  @Override
  public void setRequestData(HttpServletRequest request) {
    // With a parent, the parent collects the request data. Otherwise every form is read, because
    // activityId is null.
    if (parentBean != null) {
      parentBean.setRequestData(request);
    } else {
      getRequestData(request, null);
    }
  }

  /**
  * Gets data in the form
  *
  * @param request The servlet request
  * @param activityId The activity identifier associated with this form
  */
 public void getRequestData(HttpServletRequest request,
                            Integer activityId) {

   // The number is read from the request only while the instance has none, so an assigned number
   // is kept.
   if (this.procInstance.getProInstNameNum()==null) {
     this.procInstance.setProInstNameNumCmp(getParInt(request, "txtProNum"));
   }

   // Get the preprocess name

   if (request.getParameter("txtProPre") != null) {
     this.procInstance.setProInstNamePreCmp(getParStr(request, "txtProPre"));
   }

   // Get the postprocess name

   if (request.getParameter("txtProPos") != null) {
     this.procInstance.setProInstNamePosCmp(getParStr(request, "txtProPos"));
   }


   // Forms
   Collection forms = getForms();
   if (forms != null) {
     for (java.util.Iterator iter = forms.iterator(); iter.hasNext(); ) {
       FormBean formBean = (FormBean)iter.next();
       // A form is read when no activity is given, when the form has no step, or when its step
       // equals the activity.
       if (activityId == null || formBean.getFormStepId() == null ||
           activityId.equals(formBean.getFormStepId())) {
         formBean.setRequestData(request);
       }
     }
   }

   //get the process priority
   if(request.getParameter("cmbProPri") != null){
     // cmbProPri wins when present. Without it, a missing priority defaults to 2 and an existing
     // one is kept.
     this.procInstance.setProPriority(getParInt(request,"cmbProPri"));
   }else if(this.procInstance.getProPriority()==null){
     this.procInstance.setProPriority(ProInstanceVo.PRO_PRIORITY_NORMAL);
   }

   // Comments
   processComments(request);

   // Flag 13 of the process selects the calendar source. When the flag is off, selCal is used, and
   // 0 or a missing value means no calendar; the value is written to both procInstance and the
   // complete process instance. When the flag is on, the process calendar is used.
   if(!process.getFlagValue(ProcessVo.FLAG_DONT_ALLOW_CALENDAR_CHANGE)){
     Integer calId = getParInt(request,"selCal");
     if(calId != null && calId != 0){
       procInstance.setCalId(calId);
       getCompleteProcess().getProcInstance().setCalId(calId);
     }else{
       procInstance.setCalId(null);
       getCompleteProcess().getProcInstance().setCalId(null);
     }
   }else{
     //if use the proc calendar id
     procInstance.setCalId(process.getCalendarId());
   }
 }


 /**
  * Processes comments
  * @param request HttpServletRequest
  */
 public void processComments(HttpServletRequest request) {

   // Updates comments
   if (comments != null) {
     // Steps run in this order: checkbox update, remove all alerts, new comment, add all alerts.
     // So chkAddAllAlert wins over chkRemAlert, and only add-all also reaches a comment added in
     // this request.
     java.util.Iterator iter = comments.iterator();
     while (iter.hasNext()) {
       ProInstCommentVo commentVo = (ProInstCommentVo) iter.next();

       // Only comments with an id read their checkbox. An unchecked box sends nothing, so anything
       // but "on" clears the flag. Every listed comment gets sync type 3.
       if (commentVo.getProInstComId() != null) {
         String checked =
                 request.getParameter("chkComment" + commentVo.getProInstComId());
         if ("on".equals(checked)) {
           commentVo.setProInstCommFlag(1);
         } else {
           commentVo.setProInstCommFlag(0);
         }
       }
       commentVo.setEntitySyncType(3);
     }
   }

   // Remove all alerts
   if (getParStr(request, "chkRemAlert") != null) {
     if (comments != null) {
       java.util.Iterator iter = comments.iterator();
       while (iter.hasNext()) {
         ProInstCommentVo ProcessCommentVo = (ProInstCommentVo) iter.next();
         ProcessCommentVo.setProInstCommFlag(0);
         ProcessCommentVo.setEntitySyncType(3);
       }
     }
   }

   if (getParStr(request, "txtComment") != null) {
     boolean found = false;
     ProInstCommentVo newComment = new ProInstCommentVo();
     newComment.setEntitySyncType(1);
     newComment.setProInstIdCmp(proInstId);
     newComment.setProInstCommentCmp(request.getParameter("txtComment"));

     // Text over 2000 characters is cut to its first 1999. For example, 2500 characters become
     // 1999.
     if (newComment.getProInstComment().length() > 2000) {
       newComment.setProInstComment(newComment.getProInstComment().substring(0,
           1999));
     }

     newComment.setEnvId(envId);
     newComment.setUserName(getUserData(request).getUserName());
     if (getParStr(request, "chkAddAlert") != null) {
       newComment.setProInstCommFlag(new Integer(1));
     } else {
       newComment.setProInstCommFlag(new Integer(0));
     }

     // Add the comment
     if (comments == null) {
       comments = new ArrayList();
     }

     // A text equal to an existing comment is not added again, so resubmitting the same text does
     // not duplicate it. New comments go to the front, which requires comments to be an ArrayList.
     java.util.Iterator iter = comments.iterator();
     while (iter.hasNext()) {
       ProInstCommentVo ProcessCommentVo = (ProInstCommentVo) iter.next();
       if (ProcessCommentVo.getProInstComment().equals(newComment.
           getProInstComment())) {
         found = true;
         break;
       }
     }

     if (!found) {
       ((ArrayList) comments).add(0, newComment);
     }
   }

   // Add alerts of all comments
   if (getParStr(request, "chkAddAllAlert") != null) {
     if (comments != null) {
       java.util.Iterator iter = comments.iterator();
       while (iter.hasNext()) {
         ProInstCommentVo ProcessCommentVo = (ProInstCommentVo) iter.next();
         ProcessCommentVo.setProInstCommFlag(1);
         ProcessCommentVo.setEntitySyncType(3);
       }
     }
   }

 }

 /**
  * Execute the onsubmit of the forms corresponding to the activity.
  * If no activity is considered, a global forms mess is performed.
  * @param activityId Integer
  * @param validate boolean
  * @param hideErrors boolean
  * @param verifyNextTasks boolean
  * @param enableManualValueDefinition boolean
  * @throws DogmaException if an error occurs
  */
 public void submitForms(Integer activityId, boolean validate,
                         boolean hideErrors,
                         boolean verifyNextTasks,
                         boolean enableManualValueDefinition) throws
     DogmaException {

   Collection forms = getForms();

   // All forms take part when activityId is null; otherwise forms with no step or whose step equals it.
   // onsubmit fires only for forms already executed.
   if (forms != null && forms.size() > 0) {
     for (Iterator iter = forms.iterator(); iter.hasNext(); ) {
       FormBean formBean = (FormBean) iter.next();
       if (activityId == null || formBean.getFormStepId() == null ||
           activityId.equals(formBean.getFormStepId())) {
         if (formBean.formExecuted) {
           //if the FormBean not have initialize we can't fire onsubmit
           formBean.fireOnSubmit(
               validate, hideErrors, verifyNextTasks,
               enableManualValueDefinition);
         }
       }
     }
   }
 }



 /**
  * Fires an event
  * @param event the event
  * @param userData user data
  * @param requestData request data
  */
 @Override
 public void fireEvent(EventVo event, UserData userData,
                       HashMap requestData) throws DogmaException {
   // requestData is not used; the event follows the two-argument path.
   fireEvent(event, userData);

 }

 /**
  * Fires an event
  * @param event the event
  * @param userData user data
  */
 @Override
 public void fireEvent(EventVo event, UserData userData) throws DogmaException {
   // Events reach the parent only when it is not a MonitorProcessesBean, and that parent must
   // implement EventExecuter. With no parent the event goes nowhere.
   if (parentBean != null) {
     if ( !(parentBean instanceof MonitorProcessesBean)) {
       EventExecuter eventExecuter = (EventExecuter) parentBean;
       eventExecuter.fireEvent(event, userData);
     }
   }
 }

 /**
  * Gets the parent bean
  * @return DogmaAbstractBean
  */
 public DogmaAbstractBean getParentBean() {
   return parentBean;
 }

 /**
  * Gets the event data
  * @return BasicVo
  */
 @Override
 public BasicVo getEventData() {
   // Builds the complete process on first use.
   return getCompleteProcess();
 }

 /**
  * Sets the event data
  * @param data BasicVo
  */
 @Override
 public void setEventData(BasicVo data) {
 }

  /**
   * Gets the process instance
   * @return ProInstanceVo
   */
  public ProInstanceVo getProcInstance() {
    return procInstance;
  }

  /**
   * Sets the process instance
   * @param procInstance ProInstanceVo
   */
  public void setProcInstance(ProInstanceVo procInstance) {
    this.procInstance = procInstance;
  }


  /**
   * Get the query environment id
   * @return Integer
   */
  public Integer getEnvId(){
    return envId;
  }

  /**
   * Gets the process
   * @return ProcessVo
   */
  public ProcessVo getProcess() {
    return this.process;
  }

  /**
   * Gets a collection of comments
   * @return Collection
   */
  public java.util.Collection getComments() {
    return comments;
  }

  /**
   * Get pro id
   * @return Integer
   */
  public Integer getProId() {
    return proId;
  }

  /**
   * Get pro instance id
   * @return Integer
   */
  public Integer getProInstId() {
    return proInstId;
  }

  /**
   * Get pro version id
   * @return Integer
   */
  public Integer getProVerId() {
    return proVerId;
  }

  /**
   * Sets pro id
   * @param aproId Integer
   */
  public void setProId(Integer aproId) {
    proId = aproId;
  }

  /**
   * Sets pro instance id
   * @param aproInstId Integer
   */
  public void setProInstId(Integer aproInstId) {
    proInstId = aproInstId;
  }

  /**
   * Set pro version id
   * @param aproVerId Integer
   */
  public void setProVerId(Integer aproVerId) {
    proVerId = aproVerId;
  }


  /**
   * Gets the values of the process attributes
   * @return HashMap
   */
  public HashMap getProcessAttributes() {
    return attributes;
  }

  /**
   * Sets the values of the process attributes
   * @param proAttributes HashMap
   */
  public void setProcessAttributes(HashMap proAttributes) {
    attributes = proAttributes;
  }

  /**
   * Adds an user signature.
   * @param userSignature UsrSignsVo
   */
  public void addUserSignature(UsrSignsVo userSignature) {
    // Signatures are appended to the complete process, and the list is created when none exists
    // yet.
    java.util.Collection signatures =
        getCompleteProcess().getUserSignatures();
    if (signatures == null) {
      signatures = new ArrayList();
    }
    signatures.add(userSignature);
    getCompleteProcess().setUserSignatures(signatures);
  }


  /**
   * Gets the values of the process attributes
   * @return HashMap
   */
  public HashMap getAttributes() {
    return getProcessAttributes();
  }

  /**
   * Gets the documents for the process forms the the current user has access.
   * @param req HttpServletRequest
   * @return Collection
   */
  public java.util.Collection getFormDocuments(HttpServletRequest req) {
    try{
      // Documents of all forms are merged without duplicates, compared with equals. No forms or an
      // error gives an empty list, never null. The environment comes from the request, not the
      // field.
      Collection forms = getForms();
      Integer envId = getEnvId(req);
      UserData ud = getUserData(req);

      if(forms != null){
        Collection result = new ArrayList();
        Iterator it = forms.iterator();
        while(it.hasNext()){
          FormBean formBean = (FormBean)it.next();
          FormVo form = formBean.getFormDef();

          Collection docs = DocumentService.getInstance().getDocumentsForEntity(envId,form,ud);

          if(docs != null){
            Iterator i = docs.iterator();
            while(i.hasNext()){
              DocumentVo doc = (DocumentVo)i.next();
              if(!result.contains(doc)){
                result.add(doc);
              }
            }
          }
        }
        return result;
      }else{
        return new ArrayList();
      }
    }catch(DogmaException e){
      addMessage(e);
      return new ArrayList();
    }
  }



  public boolean isFormHasBeenDrawed() {
    return formDrawn;
  }

  public void setFormHasBeenDrawed(boolean formDrawn) {
    this.formDrawn = formDrawn;
  }

}

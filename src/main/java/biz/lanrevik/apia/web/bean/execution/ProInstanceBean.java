package biz.lanrevik.apia.web.bean.execution;

import biz.lanrevik.apia.web.bean.BasicBean;
import biz.lanrevik.apia.web.bean.DocumentBean;
import biz.lanrevik.apia.web.bean.IDocumentBean;
import biz.lanrevik.apia.web.bean.IDocumentWebDavBean;
import biz.lanrevik.apia.xml.Xml;
import biz.lanrevik.apia.xml.ajax.AjaxFunction;
import biz.lanrevik.apia.xml.ajax.AjaxLoad;
import biz.lanrevik.apia.xml.ajax.AjaxXml;
import biz.lanrevik.sdk.util.CollectionUtil;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;
import biz.lanrevik.sdk.util.StringUtil;
import biz.lanrevik.sdk.xml.BaseXml;

import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.EnvParameters;
import com.talvalor.UserData;
import com.talvalor.bean.execution.EventExecuter;
import com.talvalor.business.DocumentService;
import com.talvalor.business.execution.ProcessInstanceService;
import com.talvalor.business.execution.EntityFormService;
import com.talvalor.controller.ThreadData;
import com.talvalor.util.DogmaUtil;
import com.talvalor.vo.AttributeVo;
import com.talvalor.vo.DocumentVo;
import com.talvalor.vo.EventVo;
import com.talvalor.vo.ProInstCommentVo;
import com.talvalor.vo.ProInstanceVo;
import com.talvalor.vo.ProcessVo;
import com.talvalor.vo.UsrSignsVo;
import com.talvalor.vo.custom.CompleteProcessVo;
import com.talvalor.vo.custom.FrmFldValueVo;
import com.talvalor.vo.gen.BasicVo;
import com.st.util.ApiaTranslator;
import com.lorvalio.WebDavInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;

public class ProInstanceBean extends ExecutionBean implements EventExecuter, IDocumentBean, IDocumentWebDavBean {

	private static final long serialVersionUID = 8822968988119909114L;

	public static final String BEAN_TYPE_PROCESS = "P";

	// Current enviroment the bean belongs to
	private Integer environmentId;

	// Process identification for process model
	private Integer proId;
	private Integer proVerId;
	// Process Instance identification
	private Integer proInstId;

	private Integer proInstCancelId;

	// Reference to parent Bean
	private BasicBean parentBean;

	//Indicates if the task is for information purposes only
	private boolean forInformation = false;

	// Helper Class containing all process data and events
	private CompleteProcessVo compProcess;
	// Process instance data
	private Date instanceDate;
	private ProInstanceVo procInstance;
	// Process model data
	private ProcessVo process;

	private HashMap<Integer, FrmFldValueVo> processAttributes;

	/**
	 * Document Handling Bean
	 */
	private DocumentBean documentBean;

	// Process instance documents
	private Collection<DocumentVo> documents;
	// Process instance comments
	private Collection<ProInstCommentVo> comments;

	private boolean hasPool = false;

	/**
	 * Loads the process, instance, documents and attributes of the bean
	 *
	 * @param response
	 */
	private void loadState(HttpServletRequestResponse response) {
		UserData userData = getUserData(response);
		try {
			/*
			 * If we don't have the process defined but we have the instance,
			 * get the instance and set the process
			 */
			if ((proId == null) && (proInstId != null)) {
				ProInstanceVo instance = CoreFacade.getInstance().getProInstance(this.environmentId, this.proInstId, userData);
				if (instance != null) {
					this.proId = instance.getProId();
					this.proVerId = instance.getProVerId();
				}
			}

			// Initialize the bean
			initializeBean();
			// Get process instance documents from DB
			documents = DocumentService.getInstance().getDocumentsForEntity(environmentId, getProcInstance(), getUserData(response));

			/*
			 * verify if user has access to enact this process verifying if the
			 * user is in a pool
			 */
			boolean userHasAccess = false;
			Integer prmFirstTaskId = null;
			Integer prmAfterFirstTask = null;
			if (this.proId != null) {
				// Get the first task in process
				prmFirstTaskId = CoreFacade.getInstance().getProcessFirstTaskId(this.environmentId, this.proId, this.proVerId);
				if (prmFirstTaskId != null) {
					// Get the element after the first task
					prmAfterFirstTask = CoreFacade.getInstance().getProcessAfterFirstTask(this.environmentId, this.proId,
							prmFirstTaskId);
					if (prmAfterFirstTask != null) {
						// Get the pools for the element after first task
						Collection pools = CoreFacade.getInstance().getProcessPoolCollection(this.environmentId, this.proId,
								prmAfterFirstTask);
						userHasAccess = CoreFacade.getInstance().getPoolsForUser(pools, userData.getUserId());
					}
				}
			}

			/*
			 * If user belongs to a pool on task after first task he can start
			 * process
			 */

			if ((userHasAccess && proInstId == null) || proInstId != null) {
				// Get process model data from DB (process definition)
				this.process = CoreFacade.getInstance().getProcess(this.environmentId, this.proId, this.proVerId);
				if (this.getProcInstance() != null) {
					this.getProcInstance().setCalId(this.process.getCalendarId());
				}
				this.process.setCustomCSSPath(userData.getUserStyle());
			} else {
				this.process = null;
			}

			//Get proVerId if only the proId is know
			if ((proVerId == null) && (process != null)) {
				this.proVerId = process.getProVerId();
			}

			//Get process instance attributes values
			if (process != null) {
				if (proInstId != null) {
					this.processAttributes = EntityFormService.getInstance().getProcessAttributeValuesAt(this.environmentId, this.proInstId, instanceDate);
				} else {
					this.processAttributes = new HashMap<Integer, FrmFldValueVo>();
				}
			}

			this.hasPool = userHasAccess;
			// Apply the attribute parameters to this bean
			this.applyAttributeParams(response.getRequest());
		} catch (DogmaException e) {
			this.processException(response, e);
		}

	}

	public ProInstanceBean(BasicBean parentBean) {
		this.parentBean = parentBean;
		documentBean = new DocumentBean(this);
	}

	/**
	 * Process request parameters initializing process data
	 *
	 * @param response
	 */
	public void initBean(HttpServletRequestResponse response) {
		// Get environment
		this.environmentId = getUserData(response).getEnvironmentId();
		// Get process id and the instance id
		this.proId = getParameterAsInteger(response, "proId");
		this.proVerId = getParameterAsInteger(response, "proVerId");
		this.proInstId = getParameterAsInteger(response, "proInstId");
		this.proInstCancelId = getParameterAsInteger(response, "proInstCancelId");
		this.instanceDate = null;
		loadState(response);
	}

	/**
	 * Initiate a subprocess, from the main process
	 *
	 * @param processId
	 *            process model id
	 * @param processVer
	 *            process model version id
	 * @param prmProInstId
	 *            Process instance id
	 * @param prmDate
	 *            date for historical
	 */
	public void initBean(HttpServletRequestResponse response, Integer processId, Integer processVer, Integer prmProInstId,
			Date prmDate) {
		// Get environment
		this.environmentId = this.getUserData(response).getEnvironmentId();
		// Get process id and the instance id
		this.proId = processId;
		this.proVerId = processVer;
		this.proInstId = prmProInstId;
		this.instanceDate = prmDate;
		this.proInstCancelId = getParameterAsInteger(response, "proInstCancelId");
		loadState(response);

	}

	/**
	 * Initialize process vo
	 */
	protected void initializeBean() {
		try {
			// The ProInstanceVo is null bc is a new process
			if (proInstId == null) {
				if (this.procInstance == null) {
					this.procInstance = new ProInstanceVo();
					this.procInstance.setEntitySyncType(BasicVo.INSERT);
					this.procInstance.setEnvId(environmentId);
					this.procInstance.setProId(this.proId);
					this.procInstance.setProToCancel(this.proInstCancelId);
				}
			}

			// The ProInstanceVo must be loaded from DB
			else {
				if (this.procInstance == null) {
					procInstance = ProcessInstanceService.getInstance().getProInstance(environmentId, proInstId);
				}

				if (comments == null) {
					// Fetch comments from DB
					this.comments = ProcessInstanceService.getInstance().getProComments2(environmentId, proInstId);
				}
				if (this.procInstance != null) {
					this.proId = this.procInstance.getProId();
					this.proVerId = this.procInstance.getProVerId();
				}
			}

		} catch (DogmaException dex) {
			addMessage(dex);
		}
	}

	/**
	 * @param response
	 * @param extraId
	 *            Dynamic id to be used on data process
	 */
	public void getRequestData(HttpServletRequestResponse response, Integer extraId) {

		//For new process, get the process name number to store, if the name number is already set, get the name number from HTTP request context
		if (this.procInstance.getProInstNameNum() == null) {
			this.procInstance.setProInstNameNumCmp(getParameterAsInteger(response, "txtProNum"));
		}
		// Process the fields with editable process nameNumber and set values to
		// procInstance
		if (getParameterAsString(response, "txtProPre") != null) {
			this.procInstance.setProInstNamePreCmp(getParameterAsString(response, "txtProPre"));
		}

		if (getParameterAsString(response, "txtProPos") != null) {
			this.procInstance.setProInstNamePosCmp(getParameterAsString(response, "txtProPos"));
		}

		if (getParameterAsString(response, "cmbProPri") != null) {
			this.procInstance.setProPriority(getParameterAsInteger(response, "cmbProPri"));
		} else if (this.procInstance.getProPriority() == null) {
			this.procInstance.setProPriority(ProInstanceVo.PRO_PRIORITY_NORMAL);
		}
		//Process comment based on request's params
		this.processComments(response);

		if (this.process.getFlagValue(13)) {
			this.procInstance.setCalId(this.process.getCalendarId());
		} else {
			//Get the calendar selected from cmb and set it in ProcessInstance
			Integer calSelectedId = getParameterAsInteger(response, "selCal");
			if (((calSelectedId != null) && (calSelectedId != 0))) {
				//Set calId in procInstance and in CompProcess
				this.procInstance.setCalId(calSelectedId);
				this.getCompProcess().getProcInstance().setCalId(calSelectedId);
			} else if (((calSelectedId != null) && (calSelectedId == 0))) {
				//set to null the calendar
				this.procInstance.setCalId(null);
				this.getCompProcess().getProcInstance().setCalId(null);
			}
		}

	}

	public Integer getCalendarId() {
		if ((compProcess != null) && (compProcess.getProcess() != null)) {
			return compProcess.getProcess().getCalendarId();
		} else {
			return null;
		}
	}

	public void processComments(HttpServletRequestResponse response) {
		// Update the alert flag of each comment from its checkbox
		if (comments != null) {
			for (ProInstCommentVo comment : comments) {
				// Check if the comment is in the list to remove of the notification alerts
				if (comment.getProInstComId() != null) {
					if ("on".equals(getParameterAsString(response, "chkComment" + comment.getProInstComId()))) {
						comment.setProInstCommFlag(1);
					} else {
						comment.setProInstCommFlag(0);
					}
				}
				comment.setEntitySyncType(BasicVo.UPDATE);
			}
		}
		/*
		 * check to remove all previous comments from the next show alerts ->no
		 * more notification alerts
		 */
		if (getParameterAsString(response, "chkRemAlert") != null) {
			if(comments != null){
				for (ProInstCommentVo comment : comments) {
					comment.setProInstCommFlag(0);
					comment.setEntitySyncType(BasicVo.UPDATE);
				}
			}
		}
		Collection<ProInstCommentVo> userComemnts = new ArrayList<ProInstCommentVo>();
		Integer currentTaskId = ((TaskBean) parentBean).getCurrentElement().getProEleInstId();
		// Creates a copy of the DB comments list
		if (comments != null) {
			for (ProInstCommentVo comment : comments) {
				/*
				 * If the tskId of the comment is the current tsk id and the
				 * current user id is the same as the comment's reg user
				 */
				if ((comment.getProEleInstId().equals(currentTaskId)) && (getUserData(response).getUserId().equals(comment.getRegUser()))) {
					userComemnts.add(comment);
				}
			}
		}
		// Process the comments, but from a textArea data
		String commentText = getParameterAsString(response, "txtComment");
		// Apply comments from the text field of the JSP to the appropiate comment object
		if (commentText != null) {
			ProInstCommentVo tempComment = null;
			Collection<ProInstCommentVo> tempCommentList = null;
			
			//Creates a copy of the pending comment list
			tempCommentList = getPendingComments();
			if(tempCommentList == null){
				tempCommentList = new ArrayList<ProInstCommentVo>();
			}
			// If the comments string is blank, clear the list and vo
			if ("".equals(commentText)) {
				tempCommentList.clear();
			} else {
				// Remove the comments from the list to avoid duplicates
				if(comments != null){
					comments.removeAll(userComemnts);
					// Add the comments from the field to the list of db
					tempCommentList.addAll(userComemnts);
				}
			}

			if (tempCommentList != null) {
				int commentStart = 0;
				int tempOrder = 0;
				int tempIntIndex = 0;
				boolean exitFlag = false;
				ArrayList<ProInstCommentVo> list = new ArrayList<ProInstCommentVo>();
				while (exitFlag == false) {
					tempComment = new ProInstCommentVo();
					tempComment.setEntitySyncType(BasicVo.INSERT);
					tempComment.setProInstIdCmp(proInstId);
					tempComment.setTskName(((TaskBean) getParentBean()).getTaskVo().getTskName());
					tempComment.setUserName(getUserData(response).getUserName());
					int endOfComment;
					if (commentText.length() > 2000) {
						endOfComment = 1999;
					} else {
						exitFlag = true;
						endOfComment = (commentText.length() - 1);
					}
					tempComment.setProInstComment(commentText.substring(commentStart, endOfComment + 1));

					tempComment.setEnvId(environmentId);
					tempComment.setUserId(getUserData(response).getUserId());

					// Set the current task Id to the comments
					tempComment.setProEleInstId(((TaskBean) parentBean).currentElement.getProEleInstId());
					// Compares get the flag of, add me to the alerts
					if (!(getParameterAsString(response, "chkAddAlert") == null)) {
						tempComment.setProInstCommFlag(new Integer(1));

					} else {
						tempComment.setProInstCommFlag(new Integer(0));
					}
					tempComment.setProInstCommGroupOrder(tempOrder);
					list.add(tempIntIndex, tempComment);
					tempIntIndex++;
					tempOrder++;
					/*
					 * If the string is longer than 2000 and the next section
					 * shouldn't be only a blank space, get the new comment with
					 * the next part of the commentText
					 */
					if (!((commentText.substring((endOfComment + 1)) == null) || commentText.substring((endOfComment + 1)).equals(" "))) {
						commentText = commentText.substring((endOfComment + 1), commentText.length());
					} else {
						// Only a blank space is left, nothing more to split
						exitFlag = true;
					}
				}

				StringBuffer strBuf = new StringBuffer();
				boolean loopOk = true;
				int arrayListIndex = 0;
				boolean isOwner = false;
				for (Iterator<ProInstCommentVo> commentItr = tempCommentList.iterator(); (commentItr.hasNext() && loopOk);) {
					tempComment = commentItr.next();

					// Skip the comments whose sync type is already 3
					if (BasicVo.UPDATE == tempComment.getEntitySyncType()) {
						continue;
					}
					if (tempComment.getProEleInstId() != null) {

						if (tempComment.getProEleInstId().equals(currentTaskId) && getUserData(response).getUserId().equals(tempComment.getRegUser())) {
							isOwner = true;
						} else {
							isOwner = false;
						}

					}
					/*
					 * If the user id is not null and the user is not the owner of the comment
					 */
					if (!((tempComment.getRegUser() == null) || isOwner)) {
						loopOk = false;
					} else {
						String tempstrblo = tempComment.getProInstComment();
						strBuf.append(tempstrblo);
						arrayListIndex++;
					}
				}
				String txtCom = getParameterAsString(response, "txtComment");
				if ((txtCom != null) && !txtCom.equals(strBuf.toString())) {
					ArrayList arrayNew = new ArrayList();
					for (int i = 0; i < arrayListIndex; i++) {
						ProInstCommentVo currentVo = ((ArrayList<ProInstCommentVo>) tempCommentList).get(0);
						if (isOwner) {
							currentVo.setEntitySyncType(BasicVo.UPDATE);
						} else {
							tempCommentList.remove(currentVo);
						}
					}
					((ArrayList<ProInstCommentVo>) tempCommentList).addAll(0, list);
				}
			}

			/*
			 * If there weren't any previous comments, add the generated comments to the list of
			 * pending comments
			 */
			if ((this.getPendingComments() == null) && (tempCommentList != null)) {
				this.getCompProcess().sePendingComments(tempCommentList);
			}
		}
		/*
		 * check to raise alerts to all users of the process -> show alerts to
		 * process inst users
		 */
		if (!(getParameterAsString(response, "chkAddAllAlert") == null)) {
			if(comments!=null){
				for (ProInstCommentVo comment : comments) {
					comment.setProInstCommFlag(1);
					comment.setEntitySyncType(BasicVo.UPDATE);
				}
			}
		}
	}

	public void fireEvent(EventVo event, UserData userData) throws DogmaException {
		if (parentBean != null) {
			((EventExecuter) parentBean).fireEvent(event, userData);
		}
	}

	public void fireEvent(EventVo event, UserData userData, HashMap<Integer, FrmFldValueVo> attributes) throws DogmaException {
		this.fireEvent(event, userData);
	}

	/**
	 * Get the process data, its type depending on the child or father process
	 * level
	 */
	public BasicVo getEventData() {
		return getCompProcess();
	}

	public void setEventData(BasicVo dataObj) {
		// Set data on process bean, this shouldn't be called
	}

	/**
	 * Call submit process using current inputs fields data
	 * @param currentFormStepId
	 * @param isSubmit
	 * @param validate
	 * @param executeJS
	 * @param wfReverse
	 * @param userData
	 * @throws DogmaException
	 */
	public void submitForms(Integer currentFormStepId, boolean isSubmit, boolean validate, boolean executeJS, boolean wfReverse, UserData userData) throws DogmaException {
		//Fire events first for each loaded form
		Collection<FormBean> childForms = this.getForms();
		if ((childForms != null) && (childForms.size() > 0)) {
			FormBean currentFormBean = null;
			for (FormBean formBean : childForms) {
				//Execute only the current form bean
				if ((currentFormStepId == null) || formBean.getFormStepId().equals(currentFormStepId)) {
					//By now execute only the submit event when a form bean was previously loaded, meaning that the request contains form data
					if (formBean.isFormLoaded()) {
						//Execute the form submit event for the current form
						 formBean.fireOnSubmit(isSubmit, validate, executeJS, wfReverse, userData);
					}
				}
			}
		}
	}

	public void resetFormLoadedStatus(){
		Collection<FormBean> childForms = this.getForms();
		if ((childForms != null) && (childForms.size() > 0)) {
			for (FormBean formBean : childForms) {
				formBean.resetFormLoaded();
			}
		}
	}
	/**
	 *
	 * @param message
	 */
	public void addMessage(String message) {
		if (parentBean != null) {
			parentBean.addMessage(message);
		} else {
			super.addMessage(message);
		}
	}

	/**
	 *
	 * @param message
	 */
	public void addMessage(DogmaException message) {
		if (parentBean != null) {
			parentBean.addMessage(message);
		} else {
			super.addMessage(message);
		}
	}

	/**
	 * Add user signature
	 */
	public void addUserSignature(UsrSignsVo usersign) {
		Collection<UsrSignsVo> tmpSigned = this.getCompProcess().getUserSignatures();
		// Initialize DocusignedVo list if the collection is null
		if (tmpSigned == null) {
			tmpSigned = new ArrayList<UsrSignsVo>();
		}
		// Add new signature to the collection
		tmpSigned.add(usersign);
		// Now set the collection with the new usersign in process bean
		this.getCompProcess().setUserSignatures(tmpSigned);
	}

	/**
	 * Remove user signature
	 */
	public void removeUserSignature(UsrSignsVo usersign) {
		Collection<UsrSignsVo> tmpSigned = this.getCompProcess().getUserSignatures();
		UsrSignsVo tmpsign = null;

		if (tmpSigned != null) {
			for (Iterator<UsrSignsVo> signItr = tmpSigned.iterator(); signItr.hasNext();) {
				tmpsign = signItr.next();
				if (tmpsign.getUsrSignId().equals(usersign.getUsrSignId())) {
					break;
				}
				tmpsign = null;
			}
			if (tmpsign != null) {
				tmpSigned.remove(tmpsign);
				// Now set the collection with the new usersign in process bean
				this.getCompProcess().setUserSignatures(tmpSigned);
			}
		}
	}

	/**
	 * Replaces some document tmpFilePath, after a document is signed
	 */
	public void updateDocumentForSignature(Integer docId, String newFilePath) {
		if (this.documents != null) {
			for (DocumentVo doc : this.documents) {
				if (doc.getDocId().equals(docId)) {
					// If it is a document pending of add to the main document list, just change the tmpPath
					if (docId < 0) {
						doc.setTmpFilePath(newFilePath);
						doc.setDocSize(new File(newFilePath).length());
					}
					// if it is a signature just mark it has a new version
					else {
						doc.setDocPath("PATH");
						doc.setTmpFilePath(newFilePath);
						doc.setDocSize(new File(newFilePath).length());
						doc.setRegDate(new Date());
						doc.setNewVersion(true);
					}
				}
			}
		}

	}

	public void updateFormDocumentForSignature(Integer docId, String newFilePath) {

		Collection<FormBean> formBeans = this.getForms();
		if (formBeans != null) {
			boolean updated = false;
			for (FormBean formBean : formBeans) {
				updated = formBean.updateDocumentForSignature(docId, newFilePath);
				if (updated == true) {
					break;
				}
			}
		}
	}
	/*
	 * Getters
	 */

	public CompleteProcessVo getCompProcess() {
		if (compProcess == null) {
			compProcess = new CompleteProcessVo();
			compProcess.setProcess(process);
			compProcess.setProcInstance(procInstance);
			procInstance.setProcess(process);
			if (proInstCancelId != null) {
				ProInstanceVo toCancel = new ProInstanceVo();
				toCancel.setEnvId(this.environmentId);
				toCancel.setProInstId(this.proInstCancelId);
				compProcess.setProToCancel(toCancel);
			}
		}
		//Updated procInstance with possible changes, in the name number, name prefix, name postfix
		if ((compProcess != null) && (compProcess.getProcInstance() != null)) {
			if (procInstance.getProInstNameNum() != null) {
				compProcess.getProcInstance().setProInstNameNum(procInstance.getProInstNameNum());
			}
		}
		if ((compProcess != null) && (compProcess.getProcInstance() != null)) {
			if (procInstance.getProInstNamePre() != null) {
				compProcess.getProcInstance().setProInstNamePre(procInstance.getProInstNamePre());
			}
		}

		if ((compProcess != null) && (compProcess.getProcInstance() != null)) {
			if (procInstance.getProInstNamePos() != null) {
				compProcess.getProcInstance().setProInstNamePos(procInstance.getProInstNamePos());
			}
		}
		compProcess.setComments(comments);
		compProcess.setAttributes(this.processAttributes);

		/**
		 * Merge uploaded documents with the pending documents and the
		 * documents of the complete process
		 */
		Collection<DocumentVo> tempDocs = new ArrayList<DocumentVo>();

		// Adds uploaded files to the temporal list
		if (CollectionUtil.notEmpty(this.getDocuments())) {
			tempDocs.addAll(this.getDocuments());
		}

		if (CollectionUtil.notEmpty(compProcess.getPendingDocuments())) {

			if (CollectionUtil.notEmpty(tempDocs)) {
				// adds pending files to the temporal list avoiding duplicates
				for (DocumentVo file : compProcess.getPendingDocuments()) {
					boolean add = true;
					for (DocumentVo aux : tempDocs) {
						if (file.equals(aux)) {
							add = false;
						}
					}
					if (add) {
						tempDocs.add(file);
					}
				}
			} else {
				tempDocs.addAll(compProcess.getPendingDocuments());
			}
		}

		if (CollectionUtil.notEmpty(compProcess.getDocuments())) {

			if (CollectionUtil.notEmpty(tempDocs)) {
				// adds the complete process files to the temporal list avoiding duplicates
				for (DocumentVo file : compProcess.getDocuments()) {
					boolean add = true;
					for (DocumentVo aux : tempDocs) {
						if (file.equals(aux)) {
							add = false;
						}
					}
					if (add) {
						tempDocs.add(file);
					}
				}
			} else {
				tempDocs.addAll(compProcess.getDocuments());
			}
		}

		compProcess.setDocuments(tempDocs);

		compProcess.setDocumentsWithRequiredSignature(this.getRequiredSignature());

		if (procInstance.getProPriority() != null) {
			compProcess.getProcInstance().setProPriority(procInstance.getProPriority());

		}

		return compProcess;

	}

	public ProcessVo getProcess() {
		return process;
	}

	public HashMap<Integer, FrmFldValueVo> getProcessAttributes() {
		return this.processAttributes;
	}

	public Integer getProId() {
		return proId;
	}

	public Integer getProVerId() {
		return proVerId;
	}

	public Integer getProInstId() {
		return proInstId;
	}

	public ProInstanceVo getProcInstance() {
		return procInstance;
	}

	public Collection<ProInstCommentVo> getComments() {
		return comments;
	}

	public Collection<ProInstCommentVo> getPendingComments() {
		if (compProcess == null) {
			return null;
		}
		return this.compProcess.getPendingComments();
	}

	public BasicBean getParentBean() {
		return this.parentBean;
	}

	//
	// SUPPORT METHODS FOR DOCUMENT MANAGEMENT
	//

	/**
	 * Starts the document upload through the document bean
	 *
	 * @param response
	 */
	public BaseXml uploadStart(HttpServletRequestResponse response) {
		return this.documentBean.uploadStart(response);
	}

	/**
	 * This method is used to update the list of documents to be uploaded which
	 * are passed in the request parameters
	 *
	 * @param response
	 */
	public void uploadFiles(HttpServletRequestResponse response) {
		this.documentBean.uploadFiles(response);
	}

	/**
	 * This method is used to get the current status of the file upload process
	 *
	 * @param response
	 */
	public BaseXml uploadStatus(HttpServletRequestResponse response) {
		return documentBean.uploadStatus(response);
	}

	/**
	 * Get the list of all the documents related with the current entity
	 *
	 * @param response
	 */
	public BaseXml loadCurrent(HttpServletRequestResponse response) {
		return documentBean.loadAll(response);
	}

	public Collection<DocumentVo> getDocuments(HttpServletRequestResponse response) {
		
		// check if complete process is null
		if (compProcess == null) {
			Collection rtnDocs = new ArrayList();
			
			if (CollectionUtil.notEmpty(documents)) {
				for (DocumentVo docVo : documents) {
					if(docVo.getDocId() != null){
						rtnDocs.add(docVo);
					}
				}
			}
			
			return rtnDocs;
		}

		// Collections auxiliary
		Collection<DocumentVo> rtnCol = new ArrayList<DocumentVo>();

		// Adds the complete process documents that have an id
		if (CollectionUtil.notEmpty(compProcess.getDocuments())) {
			for (DocumentVo docVo : compProcess.getDocuments()) {
				if(docVo.getDocId() != null){
					rtnCol.add(docVo);
				}
			}
		}

		// Adds the pending documents to the list avoiding duplicates
		Collection<DocumentVo> contactDocs = compProcess.getPendingDocuments();
		ArrayList<Integer> tempList = new ArrayList<Integer>();
		for (DocumentVo uFile : rtnCol) {
			tempList.add(uFile.getDocId());
		}
		if (contactDocs != null) {
			for (DocumentVo uFile : contactDocs) {
				// adds uFile to the list if the current list doesn't contain the uFile
				if (!tempList.contains(uFile.getDocId())) {
					rtnCol.add(uFile);
					tempList.add(uFile.getDocId());
				}
			}
		}

		// Sets the lowest negative number into next documentvo's id
		int lowNumber = 0;
		for (int number_int : tempList) {
			if (number_int < lowNumber) {
				lowNumber = number_int;
			}
		}
		lowNumber -= 1;
		if (currentDocId > lowNumber) {
			currentDocId = lowNumber;
		}

		// Allocating the list to documents
		this.documents = rtnCol;
		return rtnCol;

	}

	public DocumentVo getDocument(HttpServletRequestResponse response, Integer docId) {
		// Validate if docId is required
		if (docId == null) {
			return null;
		}

		// Get all documents
		Collection<DocumentVo> docsVo = this.getDocuments(response);

		// Validate if all documents are filled
		if (CollectionUtil.isEmpty(docsVo)) {
			return null;
		}

		// Valiadte if documentVo exists in the documents list
		for (DocumentVo docVo : docsVo) {
			if (docVo.getDocId().equals(docId)) {
				return docVo;
			}
		}

		return null;
	}

	/**
	 * Adds the uploaded document to the process instance documents list
	 *
	 * @param prmDoc
	 * @param response
	 */
	public boolean processDocument(DocumentVo prmDoc, HttpServletRequestResponse response) {
		if (documents == null) {
			documents = new ArrayList<DocumentVo>(1);
		}
		// Validates if the document name already exists in the collection of files that are being added
		if ((documents != null) && (this.documentBean.isCreateMode())) {

			for (DocumentVo file : documents) {
				if (file.getDocName().equals(prmDoc.getDocName())) {
					this.documentBean.addMessage("msgDocNamAlrExists");
					return false;
				}
			}

		}

		if (prmDoc.getDocId() == null) {
			// Set temporal doc id to the document vo
			prmDoc.setDocId(this.currentDocId);
			prmDoc.setTmpDocId(this.currentDocId);
			this.currentDocId--;

			// Add documentVo to the collection
			documents.add(prmDoc);
			/*
			 * Assign the documents to the compProcess if Documents is null add
			 * all the documents, and if not add only the documentVo to the
			 * documents list
			 */
			if (compProcess != null) {
				Collection<DocumentVo> compDocs = compProcess.getDocuments();
				// Validates if compDocs is null
				if (compDocs == null) {
					compDocs = new ArrayList<DocumentVo>();
					compProcess.setDocuments(compDocs);
				}
				compDocs.add(prmDoc);
			}
		}

		if (this.getParameterAsBoolean(response, "fromReuse")) {
			// Add documentVo to the collection
			documents.add(prmDoc);
			/*
			 * Assign the documents to the compProcess if Documents is null add all the documents, and
			 * if not add only the documentVo to the documents list
			 */
			if (compProcess != null) {
				Collection<DocumentVo> compDocs = compProcess.getDocuments();
				// Validates if compDocs is null
				if (compDocs == null) {
					compDocs = new ArrayList<DocumentVo>();
					compProcess.setDocuments(compDocs);
				}
				compDocs.add(prmDoc);
			}
		}

		// Set the documentVo enviromentId
		prmDoc.setEnvId(this.getUserData(response).getEnvironmentId());

		return true;
	}

	/**
	 * Remove the document from the list and invalidate it in the DB
	 *
	 * @param response
	 * @return
	 */
	public BaseXml removeDocument(HttpServletRequestResponse response) {
		AjaxFunction function = new AjaxFunction("fncDocumentRemove");
		Xml general = new Xml("general");
		try {
			// Obtain the docId from the request
			Integer docId = this.getParameterAsInteger(response, "docId");

			DocumentVo vo = new DocumentVo();
			vo.setEnvId(environmentId);
			vo.setDocId(docId);

			DocumentVo voDocumentSaved = DogmaUtil.getObject(documents, vo);

			// Get the pending compProcess documents
			Collection<DocumentVo> pendingDocuments = this.getCompProcess().getPendingDocuments();
			if (pendingDocuments != null) {
				pendingDocuments.remove(DogmaUtil.getObject(pendingDocuments, vo));
			}

			//Remove Document from documents
			this.documents.remove(vo);

			// Validate if compProcess is null
			if (compProcess != null) {
				Collection<DocumentVo> tmpcptDocs = compProcess.getDocuments();
				// Validate if tmpptcDoc is null
				if (tmpcptDocs != null) {
					tmpcptDocs.remove(vo);
				}

			}

			/*
			 * If the document has an id bigger than 1000 + invalidate it from
			 * the DB
			 */
			if ((docId.intValue() > 1000) && (!voDocumentSaved.isReusingDocument())) {
				DocumentService.getInstance().deleteDocument(getUserData(response).getEnvironmentId(), docId, this.getProcInstance(),
						getUserData(response));
			}
			general.addProperty("docId", (Object) StringUtil.toString(docId));
			general.addProperty("prefix", (Object) "P");

			function.addChild(null, general);
		} catch (DogmaException dex) {
			this.processException(response, dex);
		}

		return new AjaxXml(new AjaxLoad(function));
	}

	/**
	 * Verifies if the current Task is for information purposes only
	 *
	 * @return
	 */
	public boolean isForInformation() {
		return forInformation;
	}

	/**
	 * @return the documents
	 */
	public Collection<DocumentVo> getDocuments() {
		return documents;
	}

	/**
	 * @param documents
	 *            the documents to set
	 */
	public void setDocuments(Collection<DocumentVo> documents) {
		this.documents = documents;
	}

	public DocumentVo downloadDocument(HttpServletRequestResponse response) {
		return this.documentBean.downloadDocument(response);
	}

	public DocumentVo getDocumentDownloadForWebDav(HttpServletRequestResponse response) {
		return this.documentBean.downloadDocument(response, true);
	}

	public BaseXml getDocumentInfo(HttpServletRequestResponse response) {
		return this.documentBean.getDocumentInfo(response);
	}

	public BaseXml checkLockDocument(HttpServletRequestResponse response) {
		return this.documentBean.checkLockDocument(response);
	}

	/**
	 * Lock a document locally marking that this document should not be edited
	 */
	public BaseXml lockDocument(HttpServletRequestResponse response) {
		return this.documentBean.lockDocument(response);
	}

	/**
	 * Reloads the document metadata if modified by the user
	 */
	public void reloadMetadata(HttpServletRequestResponse response) {
		this.documentBean.reloadMetadata(response);
	}

	/**
	 * Process the exception to be displayed on the application context
	 *
	 * @param response
	 * @param ex
	 *            main exception that was thrown out
	 */
	public void processException(HttpServletRequestResponse response, DogmaException ex) {
		this.parentBean.processException(response, ex);
	}

	/*
	 * Control methods for WebDav documents handling
	 */
	/**
	 * Update the document to the portal as a new version
	 *
	 * @param response
	 */
	public BaseXml updateWebDavDocument(HttpServletRequestResponse response) {
		return this.documentBean.updateWebDavDocument(response);
	}

	public BaseXml isWebDavDocumentLocked(HttpServletRequestResponse response) {
		return this.documentBean.isWebDavDocumentLocked(response);
	}

	public void updateDocumentWebDavTmpPath(Integer docId, Integer docVerId, Integer sessionId, String webDavTmpPath) {
		DocumentVo currentDoc = getDocument(null, docId);
		if (currentDoc != null) {
			currentDoc.setWebDavTmpFilePath(webDavTmpPath);

		}
	}

	/**
	 * Indicates if the current task is to be pure for information
	 * 
	 * @param forInformation
	 */
	public void setForInformation(boolean forInformation) {
		this.forInformation = forInformation;
	}

	public boolean getHasPool() {
		return this.hasPool;
	}

	/**
	 * Verifies that every form requiring a signature has been signed
	 *
	 * @return
	 */
	public boolean verifyRequiredSignature() {

		Collection<UsrSignsVo> signatures = getCompProcess().getUserSignatures();
		ArrayList<Integer> docs_sign_forms = getRequiredSignature();
		if (docs_sign_forms != null) {
			boolean signedFound = false;
			// Verify all the form requiring signature to verify if exists a signature
			for (Integer signId : docs_sign_forms) {
				signedFound = false;
				// If there aren't any signature, the loop will do nothing
				if (signatures != null) {

					for (Iterator<UsrSignsVo> signItr = signatures.iterator(); signItr.hasNext();) {
						UsrSignsVo tmpsign = signItr.next();
						if ("0".equals(tmpsign.getUsrSignIsForm())) {
						if (signId.equals(tmpsign.getUsrSignObjId())) {
							signedFound = true;
							break;
						}
						}
					}
				}

				// If one signature is missing, return with false
				if (signedFound == false) {
					return false;
				}
			}
		}
		//If all the needed signatures were found, just return true
		return true;
	}

	/**
	 * Verifies if the current task requires a captcha and if this captcha was
	 * submitted correctly
	 *
	 * @param request
	 * @param formStepId
	 * @param userData
	 * @throws DogmaException
	 */
	public void verifyCaptcha(HttpServletRequest request, Integer formStepId, UserData userData) throws DogmaException {
		// Verify captcha by each form on task (only if there is a submit action)
		Collection<FormBean> beanList = getForms();
		if ((beanList != null) && (beanList.size() > 0)) {
			FormBean currentBean = null;
			for (FormBean formBean : beanList) {
				if ((formStepId == null) || formBean.getFormStepId().equals(formStepId)) {
					if (formBean.isFormLoaded()) {
						if (formBean.isCaptchaValid(request, userData) == false) {
							throw new DogmaException("msgLogFailedCaptcha");
						}
					}
				}
			}
		}
	}

	/**
	 * Apply possible parameters on form attributes based on the URL
	 *
	 * @param request
	 */
	private void applyAttributeParams(HttpServletRequest request) {
		if ((request.getParameter("attParams") != null) && (request.getParameter("attParams").length() > 0)
				&& (!"null".equals(request.getParameter("attParams")))) {
			String attParamsStr = request.getParameter("attParams");
			String[] attParamsSplitted = attParamsStr.split(";");
			for (int i = 0; i < attParamsSplitted.length; i++) {
				String attParam = attParamsSplitted[i];
				String attPrefix = "";
				if (attParam.indexOf("eatt") != -1) {
					/* Element attribute */
					attPrefix = "eatt_";
				} else {
					/* Process attribute, by default, the urls without prefixes will belong to the process */
					attPrefix = "patt_";
				}
				//No se recuperaran valores de atributos a elementos que recibieron parametros a nivel de elementos
				if (!(attPrefix.equals("eatt_"))) {
					// Find attId
					String attAbb = "";
					int prefixLen = attParam.startsWith(attPrefix) ? attPrefix.length() : 0;
					if (attParam.indexOf("=") < (prefixLen + 4)) {
						continue;
					}
					String attType = attParam
							.substring(prefixLen, prefixLen + 3)
							.toUpperCase();
					attAbb = attParam.substring((prefixLen + 4), attParam.indexOf("="))
							.toUpperCase();
					String attValue = attParam.substring((attParam.indexOf("=") + 1), attParam.length());

					if ((attAbb != null) && (attValue != null)) {

						Integer atSequence = null;
						try {
							AttributeVo attVo = CoreFacade.getInstance().getAttribute(this.environmentId, attAbb);
							if (attVo != null) {
								atSequence = attVo.getAttId();
							}
						} catch (DogmaException dex) {
							this.addMessage(dex);
						}

						if (atSequence != null) {
							/* Get the objects on CompProcess for the parameters */
							HashMap<Integer, FrmFldValueVo> procAttributes = getCompProcess().getAttributes();
							if (procAttributes == null) {
								procAttributes = new HashMap<Integer, FrmFldValueVo>();
								getCompProcess().setAttributes(procAttributes);
							}

							FrmFldValueVo vo = procAttributes.get(atSequence);
							if (vo == null) {
								vo = new FrmFldValueVo();
								vo.setAttId(atSequence);
								vo.setAttName(attAbb);
								procAttributes.put(atSequence, vo);
							}
							if ("STR".equals(attType)) {
								vo.addValue(attValue);
								vo.setDirty(true);
								vo.setAttType(AttributeVo.TYPE_STRING);
							} else if ("NUM".equals(attType)) {
								vo.addValue(Double.valueOf(attValue));
								vo.setDirty(true);
								vo.setAttType(AttributeVo.TYPE_NUMERIC);
							} else if ("DTE".equals(attType)) {
								vo.addValue(ApiaTranslator
										.strToDate(attValue, EnvParameters.getEnvParameter(ThreadData.getUserData().getEnvironmentId(),
												"prmtEnvFmtDate")));
								vo.setDirty(true);
								vo.setAttType(AttributeVo.TYPE_DATE);
							}
						}

					}
				}

			}
		}
	}

	public Collection<DocumentVo> getWebDavDocumentsLocked(HttpServletRequestResponse response) {
		String sessionId = this.getUserData(response).getSessionId();
		Collection<DocumentVo> currDocs = new ArrayList<DocumentVo>();
		if (CollectionUtil.notEmpty(documents)) {
			for (DocumentVo doc : documents) {
				if (WebDavInfo.isWebDavDocumentLocked(sessionId, doc.getDocId())) {
					currDocs.add(doc);
				}
			}
		}
		return currDocs;
	}

	/**
	 * Save the dropped files
	 */
	public void saveDroppedFiles(HttpServletRequestResponse response) {
		this.documentBean.saveDroppedFiles(response);
	}

	/**
	 * Processes the dropped files through the document bean
	 */
	public BaseXml processDroppedFiles(HttpServletRequestResponse response) {
		return this.documentBean.processDroppedFiles(response);
	}

	/**
	 * Confirms the drop modal through the document bean
	 */
	public BaseXml confirmDropModal(HttpServletRequestResponse response) {
		return this.documentBean.confirmDropModal(response);
	}

	public BaseXml getDocTypeInformation(HttpServletRequestResponse response) {
		return this.documentBean.getDocTypeInformation(response);
	}

	public BaseXml associateExistingFile(HttpServletRequestResponse response) {
		return this.documentBean.associateExistingFile(response);
	}

	public BaseXml loadFolderStructure(HttpServletRequestResponse response) {
		return this.documentBean.loadFolderStructure(response);
	}

}

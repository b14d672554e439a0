/*
 * Bundles the state of one process instance for loading and saving. It holds the process
 * definition, the instance, an instance to cancel, attribute values keyed by Integer, documents,
 * comments and pending comments, forms, signatures, pending task scheduler dates and an optional
 * CompleteEntityVo. The setters for definition, instance, attributes, documents and comments raise
 * loaded flags that the matching is-methods expose. The instance id is copied from the wrapped
 * instance, and getProInstId and isNew also consult that instance. mustSync combines an explicit
 * flag with each attribute value's own sync state.
 */
package com.talvalor.vo.custom;

import biz.lanrevik.apia.web.bean.execution.FormBean;

import com.talvalor.busClass.object.TaskSchedulerDate;
import com.talvalor.vo.DocumentVo;
import com.talvalor.vo.FormVo;
import com.talvalor.vo.ProInstCommentVo;
import com.talvalor.vo.ProInstanceVo;
import com.talvalor.vo.ProcessVo;
import com.talvalor.vo.UsrSignsVo;
import com.talvalor.vo.gen.BasicVo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

public class CompleteProcessVo extends BasicVo implements Cloneable{

	private static final long serialVersionUID = 1L;

	// id
    private boolean numSetAuto             = false;
	private Integer envId;
	private Integer proInstId;
	private String  processTypeName;
	private Integer copyRolesFrom;

	// groups
	private ProcessVo process;
	private ProInstanceVo procInstance;
	private ProInstanceVo procToCancel;
	/**
	 * Starts as an empty map rather than null, so mustSync and callers can iterate it before
	 * setAttributes runs. attributesLoaded stays false until then.
	 */
	private HashMap<Integer,FrmFldValueVo> attributes = new HashMap<Integer,FrmFldValueVo>();
	private Collection<DocumentVo> documents;
	private Collection<ProInstCommentVo> comments;
	private Collection<ProInstCommentVo> pendingComments;
	private Collection availableTasks;
	private Collection<FormVo> processForms;
	private Collection<FormVo> frmToAdd;
	
	private Collection<FieldToSignVo> fieldsToSign;

	private Collection<Integer> frmToRemove;
	private Collection<Integer> frmToRemoveByIndex;

	private Integer stepId;
	private boolean readonly;  
	private CompleteEntityVo compEntity;
	
    /**
     * Starts empty so callers can add to the returned collection without a null check.
     * setPendingTskSchDates replaces it.
     */
    private Collection <TaskSchedulerDate> pendingTskSchDates = new ArrayList<TaskSchedulerDate>();
    
    // Roles with not users assigned yet
    private Collection unSettedRoles;
    private HashMap tskAttributes;


	private Collection<UsrSignsVo> userSignatures;

	// Current Edit Form Bean
	private FormBean currentFormBean;
	// Document sign property
	private ArrayList<Integer> documentsWithRequiredSignature;

    public ArrayList<Integer> getDocumentsWithRequiredSignature() {
		return documentsWithRequiredSignature;
	}

	public void setDocumentsWithRequiredSignature(
			ArrayList<Integer> documentsWithRequiredSignature) {
		this.documentsWithRequiredSignature = documentsWithRequiredSignature;
	}
	
	public void setCurrentFormBean(FormBean currentFormBean) {
		this.currentFormBean = currentFormBean;
	}
	
	public FormBean getCurrentFormBean() {
		return currentFormBean;
	}

	/**
     * Flag Status
     */
    private boolean instanceLoaded;
    private boolean typeLoaded;
    private boolean attributesLoaded;
    private boolean documentsLoaded;
    private boolean commentsLoaded;
    /**
     * Defaults to true, and only setSkipFirstTask changes it.
     */
    private boolean skipFirstTask=true;
    private boolean mustSync;
	
	/**
	 * Returns the superclass clone cast to this type. If CloneNotSupportedException is thrown,
	 * this same instance comes back instead of a copy.
	 */
	@Override
	public Object clone(){
        try{
            return (CompleteProcessVo)super.clone();
        }catch(CloneNotSupportedException e){
            return this;
        }
    }
    
	public Collection<DocumentVo> getPendingDocuments() {
		return pendingDocuments;
	}

	public void setPendingDocuments(Collection<DocumentVo> pendingDocuments) {
		this.pendingDocuments = pendingDocuments;
	}

	/**
	 * ATTACHMENT 
	 */
	private Collection<DocumentVo> pendingDocuments;
    
	/**
	 * @return the documents
	 */
	public Collection<DocumentVo> getDocuments() {
		return documents;
	}
	/**
	 * @return the process
	 */
	public ProcessVo getProcess() {
		return process;
	}
	/**
	 * @return the procInstance
	 */
	public ProInstanceVo getProcInstance() {
		return procInstance;
	}
	/**
	 * @param documents the documents to set
	 */
	public void setDocuments(Collection<DocumentVo> documents) {
		this.documents = documents;
        // Set even when the argument is null.
        documentsLoaded = true;
	}
	/**
	 * @param process the process to set
	 */
	public void setProcess(ProcessVo process) {
		this.process = process;
        typeLoaded = true;
	}
	/**
	 * @param procInstance the procInstance to set
	 */
	public void setProcInstance(ProInstanceVo procInstance) {
		this.procInstance = procInstance;
		// A non-null instance overwrites both envId and proInstId, proInstId even by null, so an
		// id given through setProInstId is lost when the instance has none. A null instance keeps
		// the old ids.
		if (procInstance!=null) {
			envId = procInstance.getEnvId();	
			proInstId = procInstance.getProInstId();
		}
        // Tracks whether an instance is currently held, so passing null clears the flag again.
        instanceLoaded = (procInstance != null);
	}
	/**
	 * @return the comments
	 */
	public Collection<ProInstCommentVo> getComments() {
		return comments;
	}
	/**
	 * @param comments the comments to set
	 */
	public void setComments(Collection<ProInstCommentVo> comments) {
		this.comments = comments;
        commentsLoaded = true;
	}
	
	
	/**
	 * @return the pendingComments
	 */
	public Collection<ProInstCommentVo> getPendingComments() {
		return pendingComments;
	}
	/**
	 * @param pendingComments the pendingComments to set
	 */
	public void sePendingComments(Collection<ProInstCommentVo> pendingComments) {
		// Replaces the pending list outright, while addPendingComment appends to it.
		this.pendingComments = pendingComments;
	}
	
	public void addPendingComment(ProInstCommentVo comment) {
		// Creates the list on first use. Repeated or null comments are appended as given.
		if (pendingComments == null)
			pendingComments = new ArrayList<ProInstCommentVo>();
		pendingComments.add(comment);
	}
	
	/**
	 * @return the attributes
	 */
	public HashMap<Integer, FrmFldValueVo> getAttributes() {
		return attributes;
	}
	
	/**
	 * @param attributes the attributes to set
	 */
	public void setAttributes(HashMap<Integer, FrmFldValueVo> attributes) {
		this.attributes = attributes;
        attributesLoaded = true;
	}
	
	public void refreshAttributes() {
		// Swaps in an empty map and clears attributesLoaded until setAttributes runs again.
		this.attributes = new HashMap<Integer, FrmFldValueVo>();
		attributesLoaded = false;
	}

	public ProInstanceVo getProToCancel() {
		return procToCancel;
	}

	public void setProToCancel(ProInstanceVo procToCancel) {
		this.procToCancel = procToCancel;
	}

	public boolean isAttributesLoaded() {
		return attributesLoaded;
	}

	public boolean isCommentsLoaded() {
		return commentsLoaded;
	}

	public boolean isDocumentsLoaded() {
		return documentsLoaded;
	}

	public boolean isInstanceLoaded() {
		return instanceLoaded;
	}

	public boolean isTypeLoaded() {
		return typeLoaded;
	}

	public Integer getEnvId() {
		return envId;
	}

	public void setEnvId(Integer envId) {
		this.envId = envId;
	}

	public Integer getProInstId() {
		// Falls back to the instance id when the own field is null. For example, a null field with
		// an instance id of 30 returns 30.
		if ((proInstId==null)&&(procInstance!=null))
			return procInstance.getProInstId();
		return proInstId;
	}

	public void setProInstId(Integer proInstId) {
		this.proInstId = proInstId;
	}

	public Collection getAvailableTasks() {
		return availableTasks;
	}

	public void setAvailableTasks(Collection availableTasks) {
		this.availableTasks = availableTasks;
	}

	public Collection<FormVo> getProcessForms() {
		return processForms;
	}

	public void setProcessForms(Collection<FormVo> processForms) {
		this.processForms = processForms;
	}
	
	public boolean isNew() {
		// True only when the own proInstId is null and the instance is absent or has a null id.
		return ((proInstId == null) && ((getProcInstance() == null) || (getProcInstance().getProInstId() == null)));
	}

	public CompleteEntityVo getCompEntity() {
		return compEntity;
	}

	public void setCompEntity(CompleteEntityVo compEntity) {
		this.compEntity = compEntity;
	}

	/**
	 * @return the processTypeName
	 */
	public String getProcessTypeName() {
		return processTypeName;
	}

	/**
	 * @param processTypeName the processTypeName to set
	 */
	public void setProcessTypeName(String processTypeName) {
		this.processTypeName = processTypeName;
	}

	public boolean skipFirstTask() {
		return skipFirstTask;
	}

	/**
	 * @param skipInbox the skipInbox to set
	 */
	public void setSkipFirstTask(boolean skipInbox) {
		this.skipFirstTask = skipInbox;
	}
	/**
	 * @return the frmToAdd
	 */
	public Collection<FormVo> getFrmToAdd() {
		return frmToAdd;
	}

	/**
	 * @param frmToAdd the frmToAdd to set
	 */
	public void setFrmToAdd(Collection<FormVo> frmToAdd) {
		this.frmToAdd = frmToAdd;
	}

	/**
	 * @return the fieldsToSign
	 */
	public Collection<FieldToSignVo> getFieldsToSign() {
		return fieldsToSign;
	}

	/**
	 * @param fieldsToSign the fieldsToSign to set
	 */
	public void setFieldsToSign(Collection<FieldToSignVo> fieldsToSign) {
		this.fieldsToSign = fieldsToSign;
	}

	/**
	 * @return the numSetAuto
	 */
	public boolean isNumSetAuto() {
		return numSetAuto;
	}

	/**
	 * @param numSetAuto the numSetAuto to set
	 */
	public void setNumSetAuto(boolean numSetAuto) {
		this.numSetAuto = numSetAuto;
	}
	
	public boolean mustSync() {
		// readonly plays no part in this result. The explicit flag decides when it is true;
		// otherwise any non-null attribute value reporting mustSync gives true. A null or empty
		// map with the flag off gives false.
		if (mustSync) {
			return mustSync;
		}
		if (attributes!=null && attributes.size()>0) {
			for (FrmFldValueVo frmFldValue : attributes.values()) {
				if (frmFldValue != null && frmFldValue.mustSync()) {
					return true;
				}
			}
		}
		return mustSync;
	}
	
	public void setMustSync(boolean mustSync) {
		this.mustSync = mustSync;
	}

	/**
	 * @return the copyRolesFrom
	 */
	public Integer getCopyRolesFrom() {
		return copyRolesFrom;
	}

	/**
	 * @param copyRolesFrom the copyRolesFrom to set
	 */
	public void setCopyRolesFrom(Integer copyRolesFrom) {
		this.copyRolesFrom = copyRolesFrom;
	}

	public Collection getUnSettedRoles() {
		return unSettedRoles;
	}

	public void setUnSettedRoles(Collection unSettedRoles) {
		this.unSettedRoles = unSettedRoles;
	}

	public HashMap getTskAttributes() {
		return tskAttributes;
	}

	public void setTskAttributes(HashMap tskAttributes) {
		this.tskAttributes = tskAttributes;
	}

	public Collection<UsrSignsVo> getUserSignatures() {
		return userSignatures;
	}

	public void setUserSignatures(Collection<UsrSignsVo> _userSignatures) {
		this.userSignatures = _userSignatures;
	}

	public Collection<TaskSchedulerDate> getPendingTskSchDates() {
		return pendingTskSchDates;
	}

	public void setPendingTskSchDates(Collection<TaskSchedulerDate> _pendingTskSchDates) {
		this.pendingTskSchDates = _pendingTskSchDates;
	}

	public Collection<Integer> getFrmToRemoveByIndex() {
		return frmToRemoveByIndex;
	}

	public void setFrmToRemoveByIndex(Collection<Integer> frmToRemoveByIndex) {
		this.frmToRemoveByIndex = frmToRemoveByIndex;
	}

	public Collection<Integer> getFrmToRemove() {
		return frmToRemove;
	}

	public void setFrmToRemove(Collection<Integer> frmToRemove) {
		this.frmToRemove = frmToRemove;
	}

	public void setStepId(Integer stepId) {
		this.stepId = stepId;
	}

	/**
	 * 
	 * @return current step id
	 */
	public Integer getCurrentStepId() {
		// Returns the value stored by setStepId.
		return this.stepId;
	}

	public boolean isReadonly() {
		return readonly;
	}

	public void setReadonly(boolean readonly) {
		this.readonly = readonly;
	}
	
	/**
	 * Public field that callers read and write directly; it starts false.
	 */
	public boolean flagDeleteDocuments = false;

}

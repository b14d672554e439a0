/*
 * Holds what is loaded or edited for one business entity instance in one serializable object. This
 * includes the instance and its type, documents, relations, attribute values keyed by Integer,
 * forms, signatures, and queues of pending comments, visibilities, categories and associations.
 * The setters for the main groups raise matching loaded flags, and callers read those flags to
 * learn what has already been fetched. The instance id is copied from the wrapped instance when
 * one is set. mustSync combines the readonly flag, an explicit sync flag and the sync state of
 * each attribute value.
 */
package com.talvalor.vo.custom;

import biz.lanrevik.apia.web.bean.execution.FormBean;

import com.talvalor.vo.BusEntInstAsociationVo;
import com.talvalor.vo.BusEntInstCategoryVo;
import com.talvalor.vo.BusEntInstCommentVo;
import com.talvalor.vo.BusEntInstVisibilityVo;
import com.talvalor.vo.BusEntInstanceVo;
import com.talvalor.vo.BusEntityVo;
import com.talvalor.vo.DocumentVo;
import com.talvalor.vo.FormVo;
import com.talvalor.vo.UsrSignsVo;
import com.talvalor.vo.gen.BasicVo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

public class CompleteEntityVo extends BasicVo implements Cloneable {

	private static final long serialVersionUID = 1L;

	// id
	private Integer envId;
	/**
	 * Own copy of the instance id. It can be null while entInstanceVo still carries an id, which
	 * is why getBusEntInstId and isNew also look at entInstanceVo.
	 */
	private Integer busEntInstId;
	
	private String busEntTypeName;

	// groups
	private BusEntInstanceVo entInstanceVo;
	private BusEntityVo entityVo;
	private Collection<DocumentVo> documents;
	private Collection relations;
	/**
	 * Attribute values keyed by an Integer. The map stays null until setAttributes or
	 * refreshAttributes runs, and mustSync scans it.
	 */
	private HashMap<Integer, FrmFldValueVo> attributes;
	private Collection<FormBean> entityForms;
    private Collection<FormVo> entityFormsVo;
	private Collection<FormVo> frmToAdd;
	
	private Collection<FieldToSignVo> fieldsToSign;
	
	private Integer stepId;
	/**
	 * Tri-state value that stays null until setFirstFocus is called, so callers can tell an unset
	 * value from false.
	 */
	private Boolean firstFocus     = null;
	
	private Collection<Integer> frmToRemove;
	private Collection<Integer> frmToRemoveByIndex;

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

	/**
	 * Starts true, and only the mustProcessRelations(boolean) overload changes it.
	 */
	private boolean mustProcessRelations = true;
	// Current Edit Form Bean
	private FormBean currentFormBean;
	
	private ArrayList<Integer> documentsWithRequiredSignature;


	public boolean mustProcessRelations() {
		return mustProcessRelations;
	}

	public void mustProcessRelations(boolean mustProcessRelations) {
		this.mustProcessRelations = mustProcessRelations;
	}

	public void setCurrentFormBean(FormBean currentFormBean) {
		this.currentFormBean = currentFormBean;
	}
	
	public FormBean getCurrentFormBean() {
		return currentFormBean;
	}
	
	public ArrayList<Integer> getDocumentsWithRequiredSignature() {
		return documentsWithRequiredSignature;
	}

	public void setDocumentsWithRequiredSignature(
			ArrayList<Integer> documentsWithRequiredSignature) {
		this.documentsWithRequiredSignature = documentsWithRequiredSignature;
	}

	/**
     * Flag Status
     */
    private boolean instanceLoaded;
    private boolean typeLoaded;
    private boolean documentsLoaded;
    private boolean relationsLoaded;
    private boolean attributesLoaded;
    private boolean commentsLoaded;
    private boolean mustSync;
    private boolean mustDelete;
    private boolean numSetAuto = false;
    private boolean readonly;
    /**
     * Returns the superclass clone cast to this type. If that call throws
     * CloneNotSupportedException, this same instance is returned, so a caller may get the original
     * back instead of a copy.
     */
    @Override
	public Object clone(){
        try{
            return (CompleteEntityVo)super.clone();
        }catch(CloneNotSupportedException e){
            return this;
        }
    }
    
	/**
	 * Equality rests only on the busEntInstId field, read directly rather than through
	 * getBusEntInstId, so an id known only through entInstanceVo is not used. When that field is
	 * null the object equals nothing, itself included. Two objects whose field is 7 are equal
	 * whatever else differs.
	 */
	@Override
	public boolean equals(Object o) {
		if (o == null) return false;
		if (!(o instanceof CompleteEntityVo) || (busEntInstId == null)) return false;
		return (busEntInstId.equals(((CompleteEntityVo)o).busEntInstId));
	}
    
	/**
	 * @return the documents
	 */
	public Collection<DocumentVo> getDocuments() {
		return documents;
	}
	/**
	 * @return the entInstanceVo
	 */
	public BusEntInstanceVo getEntInstanceVo() {
		return entInstanceVo;
	}
	/**
	 * @return the entityVo
	 */
	public BusEntityVo getEntityVo() {
		return entityVo;
	}
	/**
	 * @return the relations
	 */
	public Collection getRelations() {
		return relations;
	}
	/**
	 * @param documents the documents to set
	 */
	public void setDocuments(Collection<DocumentVo> documents) {
		this.documents = documents;
		// Marks documents as loaded even when the argument is null, since the flag only records
		// that a load was done.
		documentsLoaded = true;
	}
	/**
	 * @param entInstanceVo the entInstanceVo to set
	 */
	public void setEntInstanceVo(BusEntInstanceVo entInstanceVo) {
		this.entInstanceVo = entInstanceVo;
		// A null instance is stored, but envId, busEntInstId and instanceLoaded keep their old
		// values.
		if (entInstanceVo!=null){
			// envId is always replaced, even by null, while busEntInstId is replaced only by a
			// non-null id. An id set earlier through setBusEntInstId therefore survives an
			// instance that carries none.
			envId = entInstanceVo.getEnvId();	
			if (entInstanceVo.getBusEntInstId() != null)	
				busEntInstId = entInstanceVo.getBusEntInstId();
			instanceLoaded = true;
		}
	}
	/**
	 * @param entityVo the entityVo to set
	 */
	public void setEntityVo(BusEntityVo entityVo) {
		this.entityVo = entityVo;
		typeLoaded = true;
	}
	/**
	 * @param relations the relations to set
	 */
	public void setRelations(Collection relations) {
		this.relations = relations;
		relationsLoaded = true;
	}
	
	public HashMap<Integer, FrmFldValueVo> getAttributes() {
		return attributes;
	}
	
	public void setAttributes(HashMap<Integer, FrmFldValueVo> attributes) {
		this.attributes = attributes;
		attributesLoaded = true;
	}
	
	/**
	 * Swaps in a new empty map and clears attributesLoaded, so isAttributesLoaded reports false
	 * until setAttributes is called again.
	 */
	public void refreshAttributes() {
		this.attributes = new HashMap<Integer, FrmFldValueVo>();
		attributesLoaded = false;
	}
	
	public boolean isAttributesLoaded() {
		return attributesLoaded;
	}
	public boolean isDocumentsLoaded() {
		return documentsLoaded;
	}
	public boolean isInstanceLoaded() {
		return instanceLoaded;
	}
	public boolean isRelationsLoaded() {
		return relationsLoaded;
	}
	public boolean isTypeLoaded() {
		return typeLoaded;
	}

	public Integer getBusEntInstId() {
		// Falls back to the wrapped instance's id when the own field is null. For example, a null
		// field and an instance holding 12 return 12.
		if ((busEntInstId==null)&&(entInstanceVo!=null))
			return entInstanceVo.getBusEntInstId();
		return busEntInstId;
	}

	public Integer getEnvId() {
		return envId;
	}

	public void setBusEntInstId(Integer busEntInstId) {
		this.busEntInstId = busEntInstId;
	}

	public void setEnvId(Integer envId) {
		this.envId = envId;
	}

	public Collection<FormBean> getEntityForms() {
		return entityForms;
	}

	public void setEntityForms(Collection<FormBean> entityForms) {
		this.entityForms = entityForms;
	}
		
	/**
	 * True only when no id is known from either source: the own busEntInstId is null and the
	 * instance is absent or has a null id. An instance holding id 5 makes the entity not new even
	 * while busEntInstId is null.
	 */
	public boolean isNew() {
		return ((busEntInstId == null) && ((getEntInstanceVo() == null) || (getEntInstanceVo().getBusEntInstId() == null)));
	}

	public String getBusEntTypeName() {
		return busEntTypeName;
	}

	public void setBusEntTypeName(String busEntTypeName) {
		this.busEntTypeName = busEntTypeName;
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
	public void setFrmToAdd(Collection frmToAdd) {
		this.frmToAdd = frmToAdd;
	}

	/**
	 * @return the fieldsToSign
	 */
	public Collection<FieldToSignVo> getFieldsToSign() {
		return fieldsToSign;
	}

	/**
	 * @param _fieldsToSign the fieldsToSign to set
	 */
	public void setFieldsToSign(Collection<FieldToSignVo> _fieldsToSign) {
		this.fieldsToSign = _fieldsToSign;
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
	
	/**
	 * A readonly entity never needs syncing, whatever the flags say. Otherwise the explicit flag
	 * decides when it is true; failing that, the result is true as soon as any non-null attribute
	 * value reports mustSync, and a null or empty map gives false. Example: readonly false, flag
	 * false and one of three values needing sync give true.
	 */
	public boolean mustSync() {
		if (readonly) {
			return false;
		}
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
	
	/**
	 * Marks every attribute value dirty. It expects attributes to be non-null and to hold no null
	 * values, because both are dereferenced.
	 */
	public void setAttributeDirty() {
		for (FrmFldValueVo frmFldValue : this.attributes.values()) {
			frmFldValue.setDirty(true);
		}
	}
	
	public void setMustSync(boolean mustSync) {
		this.mustSync = mustSync;
	}
	
	public boolean mustDelete() {
		return mustDelete;
	}
	
	public void setMustDelete(boolean mustDelete) {
		this.mustDelete = mustDelete;
	}

	/**
	 * ATTACHMENT 
	 */
	private Collection<DocumentVo> pendingDocuments;

	/**
	 * @return the pendingDocuments
	 */
	public Collection<DocumentVo> getPendingDocuments() {
		return pendingDocuments;
	}

	/**
	 * @param pendingDocuments the pendingDocuments to set
	 */
	public void setPendingDocuments(Collection<DocumentVo> pendingDocuments) {
		this.pendingDocuments = pendingDocuments;
	}
	
	/**
	 * Public field that callers read and write directly; it starts false.
	 */
	public boolean flagDeleteDocuments = false;

	public void setPendingComments(
			Collection<BusEntInstCommentVo> pendingComments) {
		this.pendingComments = pendingComments;
	}

	public Collection<BusEntInstCommentVo> getPendingComments() {
		return pendingComments;
	}

	public void setPendingVisibilities(
			Collection<BusEntInstVisibilityVo> pendingVisibilities) {
		this.pendingVisibilities = pendingVisibilities;
	}

	public Collection<BusEntInstVisibilityVo> getPendingVisibilities() {
		return pendingVisibilities;
	}

	public void setPendingCategories(
			Collection<BusEntInstCategoryVo> pendingCategories) {
		this.pendingCategories = pendingCategories;
	}

	public Collection<BusEntInstCategoryVo> getPendingCategories() {
		return pendingCategories;
	}

	public void setPendingAsociations(
			Collection<BusEntInstAsociationVo> pendingAsociations) {
		this.pendingAsociations = pendingAsociations;
	}

	public Collection<BusEntInstAsociationVo> getPendingAsociations() {
		return pendingAsociations;
	}

	/**
	 * Creates the list on first use so callers need not initialise it, the same lazy pattern the
	 * category and association methods below follow. Duplicates and nulls are added as given.
	 */
	public void addPendingVisibility(BusEntInstVisibilityVo busEntInstVisibilityVo) {
		if (pendingVisibilities==null)
			pendingVisibilities = new ArrayList<BusEntInstVisibilityVo>();
		pendingVisibilities.add(busEntInstVisibilityVo);
		
	}
	
	public void addPendingCategory(BusEntInstCategoryVo busEntInstCategoryVo) {
		if (pendingCategories==null)
			pendingCategories = new ArrayList<BusEntInstCategoryVo>();
		pendingCategories.add(busEntInstCategoryVo);
		
	}
	
	public void addPendingAssociation(BusEntInstAsociationVo busEntInstAsociationVo) {
		if (pendingAsociations==null)
			pendingAsociations = new ArrayList<BusEntInstAsociationVo>();
		pendingAsociations.add(busEntInstAsociationVo);
		
	}

	/**
	 * Package-visible pending queues. The add methods fill them lazily, while the setters replace
	 * them outright and drop anything already queued.
	 */
	Collection<BusEntInstCommentVo> pendingComments;
	Collection<BusEntInstVisibilityVo> pendingVisibilities;
	Collection<BusEntInstCategoryVo> pendingCategories;
	Collection<BusEntInstAsociationVo> pendingAsociations;

	public boolean isReadonly() {
		return readonly;
	}

	public void setReadonly(boolean readonly) {
		this.readonly = readonly;
	}
	
	private Collection<UsrSignsVo> userSignatures;

	public Collection<UsrSignsVo> getUserSignatures() {
		return userSignatures;
	}

	public void setUserSignatures(Collection _userSignatures) {
		this.userSignatures = _userSignatures;
	}

	    
    public Collection<FormVo> getEntityFormsVo() {
        return entityFormsVo;
    }

    public void setEntityFormsVo(Collection<FormVo> entityFormsVo) {
        this.entityFormsVo = entityFormsVo;
    }

	public void setStepId(Integer stepId) {
		this.stepId = stepId;
	}

	/**
	 * Returns the value stored by setStepId.
	 */
	public Integer getCurrentStepId() {
		return stepId;
	}	
	
    public void setFirstFocus(Boolean firstFocus) {
		this.firstFocus = firstFocus;
	}

	public Boolean getFirstFocus() {
		return firstFocus;
	}


	public Collection<BusEntInstCommentVo> getComments() {
		return comments;
	}

	public void setComments(Collection<BusEntInstCommentVo> comments) {
		this.comments = comments;
		// Sets commentsLoaded even for a null collection.
		commentsLoaded = true;
	}

	public boolean isCommentsLoaded() {
		return commentsLoaded;
	}

	private Collection<BusEntInstCommentVo> comments;
	

}

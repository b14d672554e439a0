/*
 * Wraps one business entity instance, held in a CompleteEntityVo, and exposes its attributes,
 * status, identifier, forms, documents, comments, visibilities, categories, relations and
 * associations. Reads go through the DAOs and services on the main DBConnection, and the instance
 * row and attribute map are loaded lazily the first time a method needs them. A change is written
 * to the database at once when the instance already has an id. When it has none, the change is
 * queued in one of the VO's pending lists and mustSync is set, so persist can save the instance
 * later. Added files are copied to temporary storage first, and new documents carry negative ids
 * until they are stored.
 */
package com.talvalor.busClass.object;

import biz.lanrevik.apia.web.bean.execution.FormBean;
import biz.lanrevik.sdk.util.CollectionUtil;
import biz.lanrevik.sdk.util.StringUtil;

import com.tortezo.core.ApiFacade;
import com.tortezo.security.SecurityFacade;
import com.talvalor.DogmaConstants;
import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.busClass.BusClassException;
import com.talvalor.business.DocumentService;
import com.talvalor.business.execution.EntityFormService;
import com.talvalor.business.execution.EntityInstanceService;
import com.talvalor.dao.BusEntInstAsociationDAO;
import com.talvalor.dao.BusEntInstAttributeDAO;
import com.talvalor.dao.BusEntInstCategoryDAO;
import com.talvalor.dao.BusEntInstCommentDAO;
import com.talvalor.dao.BusEntInstDocumentDAO;
import com.talvalor.dao.BusEntInstRelationDAO;
import com.talvalor.dao.BusEntInstVisibilityDAO;
import com.talvalor.dao.BusEntInstanceDAO;
import com.talvalor.dao.BusEntStatusDAO;
import com.talvalor.dao.BusEntityDAO;
import com.talvalor.dao.CategoryDAO;
import com.talvalor.dao.DocLockDAO;
import com.talvalor.dao.DocumentDAO;
import com.talvalor.dao.FormDAO;
import com.talvalor.dao.PoolDAO;
import com.talvalor.dao.ProEleBusEntFormDAO;
import com.talvalor.dao.UserDAO;
import com.talvalor.document.DocumentAccessor;
import com.talvalor.vo.BusEntInstAsociationVo;
import com.talvalor.vo.BusEntInstAttributeVo;
import com.talvalor.vo.BusEntInstCategoryVo;
import com.talvalor.vo.BusEntInstCommentVo;
import com.talvalor.vo.BusEntInstDocumentVo;
import com.talvalor.vo.BusEntInstRelationVo;
import com.talvalor.vo.BusEntInstVisibilityVo;
import com.talvalor.vo.BusEntInstanceVo;
import com.talvalor.vo.BusEntStatusVo;
import com.talvalor.vo.BusEntityVo;
import com.talvalor.vo.CategoryVo;
import com.talvalor.vo.DocLockVo;
import com.talvalor.vo.DocPermissionVo;
import com.talvalor.vo.DocTypeVo;
import com.talvalor.vo.DocumentVo;
import com.talvalor.vo.FormVo;
import com.talvalor.vo.LanguageVo;
import com.talvalor.vo.PoolVo;
import com.talvalor.vo.custom.CompleteEntityVo;
import com.talvalor.vo.custom.CompleteProcessVo;
import com.talvalor.vo.custom.FieldToSignVo;
import com.talvalor.vo.custom.FrmFldValueVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.util.FileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Random;

import org.apache.commons.lang.ArrayUtils;

/**
 * All state of the wrapped instance lives in completeEntity, which any code holding the same VO
 * also sees. The Entity itself adds only the two connections, an optional version date, the
 * identifier given at creation, the temp paths it handed out and a counter for temporary document
 * ids.
 */
public class Entity extends BusClaObject {

    private static final long serialVersionUID = 1869185283565375955L;

    /**
     * Main connection, passed to every DAO and service call in this class; setNewConn replaces it
     * for all later calls.
     */
    private DBConnection connection;
    /**
     * Second connection, never queried here; it is only passed on to user lookup, to entity save
     * and sync, and to the Entity and Process objects this class creates.
     */
    private DBConnection biConnection;
    /**
     * Value object that holds the definition, the instance row, the attribute map, the form lists
     * and the pending lists; most methods read or change it in place rather than working on a
     * copy.
     */
    private CompleteEntityVo completeEntity;
    /**
     * Null for a live entity. When getEntVersionByDate sets it, loadAttributes reads attribute
     * values as they were at this date instead of the current ones.
     */
    private Date versionDate;
    /**
     * Identifier supplied at creation. For a new instance, getIdentifier returns its text, and
     * persist copies its prefix, number and postfix into the instance row according to the
     * definition's modes.
     */
    private Identifier identifier;
    /**
     * Paths of the temporary files that downloadDocument hands out, kept so that clearTmpDocuments
     * can delete them later.
     */
    private Collection<String> tmpFilePaths = new ArrayList<String>();

    /**
     * Negative unique id numbers to temp documents (not synced yet)
     */
    private Integer nextTempDocId = -1;

    /**
     * Wraps an already built VO without touching the database. setEnvId is called only when the VO
     * carries a non-null env id; otherwise it is skipped.
     */
    Entity (DBConnection conn, DBConnection biConn, CompleteEntityVo en, Identifier identifier, UserData userData) {
        super(userData);
        completeEntity = en;
        this.connection = conn;
        this.biConnection = biConn;
        if(en.getEnvId() != null) {
            setEnvId(en.getEnvId());
        }
        this.identifier = identifier;
    }

    /**
     * Wraps a stored instance by its id. The env id and instance id are written into the VO, then
     * the instance row is read and used to fill the definition and the instance VO. Each is filled
     * only while it is still null, so values the caller already put in the VO take precedence.
     */
    Entity (DBConnection conn, DBConnection biConn, Integer envId, Integer instanceId, CompleteEntityVo en, UserData userData) {
        super(userData);
        completeEntity = en;
        this.connection = conn;
        this.biConnection = biConn;
        completeEntity.setEnvId(envId);
        completeEntity.setBusEntInstId(instanceId);
        setEnvId(envId);
        try {
            // The instance row is read first because its busEntId is what locates the entity
            // definition when the VO has none.
            BusEntInstanceVo instance = BusEntInstanceDAO.getInstance().getBusEntInstanceVo(connection, envId, instanceId);
            if (completeEntity.getEntityVo() == null) {
                Integer entityId = instance.getBusEntId();
                BusEntityVo entityVo = BusEntityDAO.getInstance().getBusEntityVo(connection, envId, entityId);
                completeEntity.setEntityVo(entityVo);
            }
            if (completeEntity.getEntInstanceVo() == null) {
                completeEntity.setEntInstanceVo(instance);
            }
        } catch (DAOException e) {
            // ignore
        }
    }

    /**
     * Gives package code the shared VO itself rather than a copy, so any change made through it
     * acts directly on this Entity.
     */
    CompleteEntityVo getInternalEntity() {
        return completeEntity;
    }

    /**
     * Looks for a form with exactly this name, case-sensitive, on the given step in three places:
     * the form beans, the form VOs and the forms queued by addForm. A null stepId never matches
     * any form. For that reason addForm always queues a form when it is given a null step.
     */
    private boolean hasForm(String frmName, Integer stepId) {
        if (completeEntity != null) {
            if (completeEntity.getEntityForms() != null) {
                for (FormBean formBean : completeEntity.getEntityForms()) {
                    FormVo frm = formBean.getFormDefinition();
                    if (frm.getFrmName().equals(frmName) && (stepId != null && stepId.equals( frm.getFrmStepId()))) {
                        return true;
                    }
                }
            }
            if (completeEntity.getEntityFormsVo() != null) {
                for (FormVo frm : completeEntity.getEntityFormsVo()) {
                    if (frm.getFrmName().equals(frmName) && (stepId != null && stepId.equals( frm.getFrmStepId()))) {
                        return true;
                    }
                }
            }
            if (completeEntity.getFrmToAdd() != null) {
                for (FormVo frm : completeEntity.getFrmToAdd()) {
                     if (frm.getFrmName().equals(frmName) && (stepId != null && stepId.equals( frm.getFrmStepId()))) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * The type is resolved from the VO by BusClaObjFactory on every call; nothing is cached in
     * this class.
     */
    public EntityType getEntityType() throws BusClassException {
        return BusClaObjFactory.getEntityType(connection, completeEntity);
    }

    /**
     * Looks up the attribute by its name trimmed and upper-cased, so " amount " and "Amount" both
     * ask the factory for AMOUNT. A null name raises BusClassException 42 with " null " as its
     * parameter. Attributes are loaded on first use, and the user's language falls back to
     * Parameters.DEFAULT_LANG. The freshness argument passed to the factory is null here.
     */
    public Attribute getAttribute (String name) throws BusClassException {
        if (name == null) {
            ArrayList paramList = new ArrayList();
            paramList.add(" null ");
            throw new BusClassException(42, paramList);
        }
        String trimmedName = name.trim();
        // The attribute map must be present before the factory looks up the name. For a stored
        // instance, loading the map also loads the instance row when it is missing.
        if (completeEntity.isAttributesLoaded() == false) {
            loadAttributes();
        }
        Integer langId = getUserData().getLangId();
        if (langId == null) {
            langId = Parameters.DEFAULT_LANG;
        }
        return BusClaObjFactory.getEntAttribute(connection, trimmedName.toUpperCase(), completeEntity, null, langId);
    }

    /**
     * Same lookup as getAttribute(String), except that freshData is passed through to
     * BusClaObjFactory.getEntAttribute instead of null.
     */
    public Attribute getAttribute (String name, boolean freshData) throws BusClassException {
        if (name == null) {
            ArrayList paramList = new ArrayList();
            paramList.add(" null ");
            throw new BusClassException(42, paramList);
        }
        String trimmedName = name.trim();
        if (completeEntity.isAttributesLoaded() == false) {
            loadAttributes();
        }
        Integer langId = getUserData().getLangId();
        if (langId == null) {
            langId = Parameters.DEFAULT_LANG;
        }
        return BusClaObjFactory.getEntAttribute(connection, trimmedName.toUpperCase(), completeEntity, freshData, langId);
    }

    /**
     * Loads the attributes if needed, then collects getAttName from each FrmFldValueVo among the
     * map's values; the map's keys are not used. An empty map gives an empty list.
     */
    public Collection<String> getAttributeNames () throws BusClassException {
        if (completeEntity.isAttributesLoaded() == false) {
            loadAttributes();
        }
        Collection fieldValues = completeEntity.getAttributes().values();
        Collection<String> names = new ArrayList<String>();
        if (fieldValues != null) {
            Iterator itmig = null;
            for (Iterator it = fieldValues.iterator(); it.hasNext();) {
                FrmFldValueVo nextFV = (FrmFldValueVo) it.next();
                names.add(nextFV.getAttName());
            }
        }
        return names;
    }

    /**
     * Looking up an attribute by numeric code always throws BusClassException 42 with the code as
     * text. A null code fails with a NullPointerException on toString before that happens.
     */
    public Attribute getAttribute (Integer code) throws BusClassException {
        ArrayList paramList = new ArrayList();
        paramList.add(code.toString());
        throw new BusClassException(42, paramList);
    }


    /**
     * Loads the instance row if needed, then resolves the creating user's login from
     * getBusEntInstCreateUser through the factory, using both connections.
     */
    public User getCreator() throws BusClassException {
        if (completeEntity.isInstanceLoaded() == false) {
            loadInstance();
        }
        return BusClaObjFactory.getUser(connection, biConnection, completeEntity.getEntInstanceVo().getBusEntInstCreateUser(), getEnvId());
    }

    /**
     * Returns null when the instance row has no status id. Otherwise it builds the Status from the
     * VO's env id and the row's getEntStaId.
     */
    public Status getStatus () throws BusClassException {
        if (completeEntity.isInstanceLoaded() == false) {
            loadInstance();
        }
        if (completeEntity.getEntInstanceVo().getEntStaId() == null) {
            return null;
        } else {
            return BusClaObjFactory.getStatus(connection, completeEntity.getEnvId(), completeEntity.getEntInstanceVo().getEntStaId());
        }
    }

    /**
     * Resolves the status by name through the factory, then delegates to setStatus(Status), which
     * checks that the status belongs to the entity definition. mustSync is therefore set both here
     * and there.
     */
    public void setStatus(String status) throws BusClassException {
        if (completeEntity.isInstanceLoaded() == false) {
            loadInstance();
        }
        completeEntity.setMustSync(true);
        setStatus(BusClaObjFactory.getStatus(connection, completeEntity.getEnvId(), status));

    }

    /**
     * Accepts the status only if its name matches, case-insensitively, one of the statuses
     * configured for the instance's entity definition; otherwise it throws. The accepted id is
     * written with setEntStaIdCmp on the instance row. mustSync is set before the check, so a
     * rejected status still leaves the entity flagged for sync.
     */
    public void setStatus(Status status) throws BusClassException {
        if (completeEntity.isInstanceLoaded() == false) {
            loadInstance();
        }
        completeEntity.setMustSync(true);
        boolean statusRelatedToEntity = false;

        Collection<BusEntStatusVo> entityStatus;
        try {
            entityStatus = BusEntStatusDAO.getInstance().getStatusForEntity(connection, completeEntity.getEntInstanceVo().getEnvId(),
                    completeEntity.getEntInstanceVo().getBusEntId());
            if (entityStatus != null) {
                // The loop scans every configured status and does not stop at the first hit; one
                // match anywhere is enough.
                for (BusEntStatusVo statusVo : entityStatus) {
                    if (statusVo.getEntStaName().equalsIgnoreCase(status.getName())) {
                        statusRelatedToEntity = true;
                    }
                }
            }
            if (statusRelatedToEntity) {
                completeEntity.getEntInstanceVo().setEntStaIdCmp(status.getInternalStatus().getEntStaId());
            } else {
                throw new BusClassException("Cannot set status to entity instance. Status not related to entity definition.");
            }
        } catch (DAOException e) {
        }
    }

    /* INTERNAL USE ONLY */
    protected void setStatusWithoutSync(Status status) throws BusClassException {
        // Same definition check and same setEntStaIdCmp assignment as setStatus(Status), except
        // that mustSync is left exactly as it was.
        if (completeEntity.isInstanceLoaded() == false) {
            loadInstance();
        }

        boolean statusRelatedToEntity = false;

        Collection<BusEntStatusVo> entityStatus;
        try {
            entityStatus = BusEntStatusDAO.getInstance().getStatusForEntity(connection, completeEntity.getEntInstanceVo().getEnvId(),
                    completeEntity.getEntInstanceVo().getBusEntId());
            if (entityStatus != null) {
                for (BusEntStatusVo statusVo : entityStatus) {
                    if (statusVo.getEntStaName().equalsIgnoreCase(status.getName())) {
                        statusRelatedToEntity = true;
                    }
                }
            }
            if (statusRelatedToEntity) {
                completeEntity.getEntInstanceVo().setEntStaIdCmp(status.getInternalStatus().getEntStaId());
            } else {
                throw new BusClassException("Cannot set status to entity instance. Status not related to entity definition.");
            }
        } catch (DAOException e) {
            // ignore
        }
    }

    /**
     * For a new instance the text comes from the Identifier given at creation, or is null when
     * none was given. For a stored instance it is the row's entityIdentification.
     */
    public String getIdentifier() throws BusClassException {
        if (completeEntity.isInstanceLoaded() == false) {
            loadInstance();
        }
        if (completeEntity.isNew()){
        	return identifier != null?identifier.getIdentifier():null;
        }
        return completeEntity.getEntInstanceVo().getEntityIdentification();
    }

    /**
     * Returns null for a new instance, even when an Identifier was supplied at creation. For a
     * stored instance it builds a fresh Identifier from the row's prefix, number and postfix, so
     * changing it does not affect the row.
     */
    public Identifier getIdentifierObject() throws BusClassException {
        if (completeEntity.isInstanceLoaded() == false) {
            loadInstance();
        }
        if (completeEntity.isNew()){
        	return null;
        }

        Identifier identifier = new Identifier(completeEntity.getEntInstanceVo().getBusEntInstNamePre(),
        		completeEntity.getEntInstanceVo().getBusEntInstNameNum(),
        		completeEntity.getEntInstanceVo().getBusEntInstNamePos());

        return identifier;
    }

    /**
     * Makes three passes, and the first match wins; names are compared ignoring case. Pass one
     * checks definition forms on the VO's current step, pass two checks forms queued by addForm on
     * any step, and pass three checks definition forms on any step. Every form returned is marked
     * with parent "E". No match raises BusClassException 47 with the name. Forms are not loaded
     * here, so an empty VO always fails.
     */
    public Form getForm(String name) throws BusClassException {
        if (completeEntity != null) {
            if (completeEntity.getEntityFormsVo() != null) {
                for (FormVo frm : completeEntity.getEntityFormsVo()) {
                    if (frm != null && frm.getFrmName() != null && frm.getFrmName().equalsIgnoreCase(name)
                            && frm.getFrmStepId() != null && frm.getFrmStepId().equals(completeEntity.getCurrentStepId())) {
                        frm.setParentBeanDesc("E");
                        return new Form(frm, this, null, getUserData());
                    }
                }
            }

            if (completeEntity.getFrmToAdd() != null) {
                for (FormVo frm : completeEntity.getFrmToAdd()) {
                    if (frm != null && frm.getFrmName() != null && frm.getFrmName().equalsIgnoreCase(name)) {
                        frm.setParentBeanDesc("E");
                        return new Form(frm, this, null, getUserData());
                    }
                }
            }

            if (completeEntity.getEntityFormsVo() != null) {
                for (FormVo frm : completeEntity.getEntityFormsVo()) {
                    if (frm != null && frm.getFrmName() != null && frm.getFrmName().equalsIgnoreCase(name)) {
                        frm.setParentBeanDesc("E");
                        return new Form(frm, this, null, getUserData());
                    }
                }
            }
        }
        ArrayList paramList = new ArrayList();
        paramList.add(name);
        throw new BusClassException(47, paramList);
    }

    /**
     * Like getForm(String), but both passes require the form's step id to equal step, and only the
     * definition forms and the forms queued by addForm are searched. A form whose step id is null
     * never matches.
     */
    public Form getForm(String name, int step) throws BusClassException {
        if (completeEntity != null) {
            if (completeEntity.getEntityFormsVo() != null) {
                for (FormVo frm : completeEntity.getEntityFormsVo()) {
                    if (frm != null && frm.getFrmName() != null && frm.getFrmName().equalsIgnoreCase(name) && frm.getFrmStepId() != null && frm.getFrmStepId().intValue() == step) {
                        frm.setParentBeanDesc("E");
                        return new Form(frm, this, null, getUserData());
                    }
                }
            }

            if (completeEntity.getFrmToAdd() != null) {
                for (FormVo frm : completeEntity.getFrmToAdd()) {
                    if (frm != null && frm.getFrmName() != null && frm.getFrmName().equalsIgnoreCase(name) && frm.getFrmStepId() != null && frm.getFrmStepId().intValue() == step) {
                        frm.setParentBeanDesc("E");
                        return new Form(frm, this, null, getUserData());
                    }
                }
            }

        }
        ArrayList paramList = new ArrayList();
        paramList.add(name);
        throw new BusClassException(47, paramList);
    }

    /**
     * Returns the definition forms and then the queued forms whose step equals step, each wrapped
     * in a new Form marked "E". A null VO or no matches gives an empty list, not an exception.
     */
    public Collection getForms(int step) throws BusClassException {
        Collection busClassForms = new ArrayList();
        if (completeEntity != null) {
            if (completeEntity.getEntityFormsVo() != null) {
                for (FormVo frm : completeEntity.getEntityFormsVo()) {
                    if (frm != null && frm.getFrmStepId() != null && frm.getFrmStepId().intValue() == step) {
                        frm.setParentBeanDesc("E");
                        busClassForms.add(new Form(frm, this, null, getUserData()));
                    }
                }
            }

            if (completeEntity.getFrmToAdd() != null) {
                for (FormVo frm : completeEntity.getFrmToAdd()) {
                    if (frm != null && frm.getFrmStepId() != null && frm.getFrmStepId().intValue() == step) {
                        frm.setParentBeanDesc("E");
                        busClassForms.add(new Form(frm, this, null, getUserData()));
                    }
                }
            }
        }
        return busClassForms;
    }

    /**
     * Returns every form regardless of step. When the VO holds no form list, the definition's
     * forms are fetched from EntityFormService with type "ENT" on each call and are not stored
     * back. Forms added through addForm are appended after them. A null VO raises
     * BusClassException 57.
     */
    public Collection getForms() throws BusClassException {
        if (completeEntity != null) {
            Collection busClassForms = new ArrayList();
            if (completeEntity.getEntityFormsVo() != null) {
                for (FormVo frm : completeEntity.getEntityFormsVo()) {
                    frm.setParentBeanDesc("E");
                    busClassForms.add(new Form(frm, this, null, getUserData()));
                }
            } else {
                try {
                    Collection<FormVo> forms = EntityFormService.getInstance().getCompleteForms2(getEnvId(),
                            completeEntity.getEntityVo().getBusEntId(), "ENT");
                    for (FormVo frm : forms) {
                        frm.setParentBeanDesc("E");
                        busClassForms.add(new Form(frm, this, null, getUserData()));
                    }
                } catch (DogmaException e) {
                    throw new BusClassException(e);
                }
            }
            // Agregar los formularios que se agregaron por código
            if (completeEntity.getFrmToAdd() != null) {
                for (FormVo frm : completeEntity.getFrmToAdd()) {
                    frm.setParentBeanDesc("E");
                    busClassForms.add(new Form(frm, this, null, getUserData()));
                }
            }
            return busClassForms;
        } else {
            throw new BusClassException(57);
        }
    }

    /**
     * Uses step 1 and order 0.
     */
    public void addForm(String frmName, boolean required) throws BusClassException {
    	addForm(frmName, Integer.valueOf(1), required, Integer.valueOf(0));
    }

    /**
     * Uses step 1 and the given order.
     */
    public void addForm(String frmName, boolean required, Integer order) throws BusClassException {
    	addForm(frmName, Integer.valueOf(1), required, order);
    }

    /**
     * Uses the given step and order 0.
     */
    public void addForm(String frmName, Integer stepId, boolean required) throws BusClassException {
    	addForm(frmName, stepId, required, Integer.valueOf(0));
    }

    /**
     * Queues a form for this entity unless hasForm already finds that name on that step. The form
     * is looked up by name, and an unknown name raises BusClassException 47. Its complete
     * definition is then loaded. Step, order and the required flag are written onto it; the flag
     * is stored as DB_TRUE_INT or DB_FALSE_INT through setProEleBusEntFrmReadonly. The VO is
     * marked as user-added and appended to frmToAdd, where getForm and getForms find it. Nothing
     * is written to the database here.
     */
    public void addForm(String frmName, Integer stepId, boolean required, Integer order) throws BusClassException {
        if (completeEntity != null && !hasForm(frmName, stepId)) {

            if (completeEntity.getFrmToAdd() == null) {
                completeEntity.setFrmToAdd(new ArrayList());
            }
            try {
                FormVo frmVo = FormDAO.getInstance().getFormByName(connection, completeEntity.getEnvId(), frmName);
                if (frmVo == null) {
                    ArrayList paramList = new ArrayList();
                    paramList.add(frmName);
                    throw new BusClassException(47, paramList);
                }
                // The short VO from getFormByName serves only to get the form id; the VO that is
                // queued is the complete one loaded by that id.
                FormVo completeFormVo = FormDAO.getInstance().getCompleteFormForBusClassAdd(connection, completeEntity.getEnvId(), frmVo.getFrmId());
                completeFormVo.setFrmStepId(stepId);
                completeFormVo.setFrmOrder(order);
                completeFormVo.setProEleBusEntFrmReadonly(required?DogmaConstants.DB_TRUE_INT:DogmaConstants.DB_FALSE_INT);
                completeFormVo.setUserAdded(true);
                completeEntity.getFrmToAdd().add(completeFormVo);
            } catch (DAOException e) {
                throw new BusClassException(e);
            }
        }
    }

    /**
     * Queues the form's id in frmToRemove, creating the list on first use. An unknown name is
     * silently ignored. Nothing is taken out of the form lists here, so getForm still returns the
     * form afterwards.
     */
    public void removeForm(String frmName) throws BusClassException {
        if (completeEntity != null) {
            try {
                FormVo frmVo = FormDAO.getInstance().getFormByName(connection, completeEntity.getEnvId(), frmName);
                if (frmVo != null) {
                    if (completeEntity.getFrmToRemove() == null) {
                        completeEntity.setFrmToRemove(new ArrayList());
                    }
                    completeEntity.getFrmToRemove().add(frmVo.getFrmId());
                }
            } catch (DAOException e) {
                throw new BusClassException(e);
            }
        }
    }

    /**
     * Queues a list position in frmToRemoveByIndex without checking it against the current forms.
     * Calling it twice with the same index queues it twice.
     */
    public void removeForm(int index) throws BusClassException {
        if (completeEntity != null) {
            if (completeEntity.getFrmToRemoveByIndex() == null) {
                completeEntity.setFrmToRemoveByIndex(new ArrayList());
            }
            completeEntity.getFrmToRemoveByIndex().add(index);
        }
    }

    /**
     * Returns an Entity whose attributes are read as of dateVal. A new VO receives this entity's
     * env id, definition, instance row and instance id, and the new Entity gets versionDate set,
     * so its loadAttributes calls getAttributeValuesByDate. Its identifier is null. compareEntity
     * uses this to compare current values with earlier ones.
     */
    public Entity getEntVersionByDate(Date dateVal) throws BusClassException {
        CompleteEntityVo labelEntity = new CompleteEntityVo();
        labelEntity.setEnvId(completeEntity.getEnvId());
        labelEntity.setEntityVo(completeEntity.getEntityVo());
        labelEntity.setEntInstanceVo(completeEntity.getEntInstanceVo());
        labelEntity.setBusEntInstId(completeEntity.getBusEntInstId());
        // versionDate is set after construction because neither constructor takes it.
        Entity entity = new Entity(connection, biConnection, labelEntity, null, getUserData());
        entity.versionDate = dateVal;
        return entity;
    }

    /**
     * Matches the file name taken from the path, case-sensitive, against stored documents and then
     * pending ones.
     */
    public boolean entityHasDocument(String fileNamePath) throws BusClassException {
        try {
            // Only the file-name part returned by FileUtil.getFileNameFromPath is compared.
            // Documents held in completeEntity's documents list are not searched, only stored and
            // pending ones.
            String fileName = FileUtil.getFileNameFromPath(fileNamePath);
            String filePath = null;
            Collection resultVos = DocumentService.getInstance().getDocumentsForEntity(connection, completeEntity.getEnvId(), completeEntity.getEntInstanceVo(), getUserData());
            if (resultVos != null && resultVos.size() > 0) {
                for (Iterator it = resultVos.iterator(); it.hasNext() && filePath == null;) {
                    DocumentVo doc = (DocumentVo) it.next();
                    if (doc.getDocName().equals(fileName)) return true;
                }
            }
            if (completeEntity.getPendingDocuments() != null) {
                for (Iterator it = completeEntity.getPendingDocuments().iterator(); it.hasNext();) {
                    DocumentVo doc = (DocumentVo) it.next();
                    if (doc.getDocName().equals(fileName)) return true;
                }
            }
        } catch (DogmaException e) {
            throw new BusClassException(e);
        }

        return false;
    }

    /**
     * Stores the file under the name taken from its path. It then flags the entity for sync, even
     * when the full overload has already moved the file onto a saved instance.
     */
    public Document addDocument(String filePath, String description) throws BusClassException {
        Document document = addDocument(filePath, FileUtil.getFileNameFromPath(filePath), description);
        completeEntity.setMustSync(true);
        return document;
    }

    /**
     * Same as addDocument(filePath, description), but with a document type, which makes the full
     * overload check the file's extension and size against that type.
     */
    public Document addDocChType(String filePath, String description, String docType) throws BusClassException {
    	Document document = addDocument(filePath, FileUtil.getFileNameFromPath(filePath), description, false, null, null, null, docType);
        completeEntity.setMustSync(true);
        return document;
    }

    /**
     * Not locked by the user and without a temporary lock user.
     */
    public Document addDocument(String filePath, String fileName, String description) throws BusClassException {
        return addDocument(filePath, fileName, description, false);
    }

    /**
     * Without a temporary lock user.
     */
    public Document addDocument(String filePath, String fileName, String description, boolean lockedByUser) throws BusClassException {
        return addDocument(filePath, fileName, description, lockedByUser, null);
    }

    /**
     * No language group, no language id, no type and no expiration date; the full overload
     * therefore starts a new random language group.
     */
    public Document addDocument(String filePath, String fileName, String description, boolean lockedByUser, String temporalLockUser) throws BusClassException {
        return addDocument(filePath, fileName, description, lockedByUser, temporalLockUser, null, null, null);
    }

    /**
     * Adds the file as a translation by reusing the given document's language group together with
     * langId. This groups it with that document for getDocumentTranslation, removeDocument and
     * removeDocumentTranslations.
     */
    @Override
    public Document addDocumentTranslation(Document document, String filePath, String fileName, String description, boolean lockedByUser, Integer langId) throws BusClassException {
        return addDocument(filePath, fileName, description, lockedByUser, null, document.getLangGroup(), langId, null);
    }

    /**
     * No expiration date.
     */
    public Document addDocument(String filePath, String fileName, String description, boolean lockedByUser, String temporalLockUser, Integer langGroup, Integer langId, String docType) throws BusClassException {
        return addDocument(filePath, fileName, description, lockedByUser, temporalLockUser, langGroup, langId, docType, null);
    }

    /**
     * Adds or replaces a file on the entity. It validates the file, copies it to temporary storage
     * and builds or reuses a DocumentVo. The VO is either moved onto the saved instance at once or
     * queued in pendingDocuments when the instance has no id. A name already present replaces that
     * document under the same id; a new name gets the next negative temporary id. The returned
     * Document is built for the calling user, even when a temporary lock user was given.
     */
    public Document addDocument(String filePath, String fileName, String description, boolean lockedByUser, String temporalLockUser, Integer langGroup, Integer langId, String docType, Date expirationDate) throws BusClassException {

        Collection<String> docNames;

        // The instance row must be loaded, because both the document lookup and moveDocuments take
        // it.
        if (!completeEntity.isInstanceLoaded()) {
            loadInstance();
        }
        // docNames carries the given file name as the parameter for errors 89 and 70 below.
        docNames = new ArrayList<String>(1);
        docNames.add(fileName);
        UserData user = getUserData();
        // With a temporary lock user, the service calls below run as a UserData that carries only
        // that user's login and this env id. The document also records that user through
        // setTmpUser.
        if (temporalLockUser != null) {
            User secUser = BusClaObjFactory.getUser(connection, biConnection, temporalLockUser, getEnvId());
            String userName = secUser.getName();
            user = new UserData();
            user.setUserId(secUser.getLogin());
            user.setEnvironmentId(getEnvId());
        }
        try {
            File doc = new File(filePath);
            String fileNameFromPath = FileUtil.getFileNameFromPath(filePath);

            // A non-empty docType turns on type checking. A null or empty one skips the checks,
            // and the document later gets type id 1.
            boolean docTypeIsMandatory = docType != null && !docType.equals("");

            boolean ok = false;
            ArrayList errors = new ArrayList();
            errors.add(fileNameFromPath);
            String[] strings = null;
            Integer docTypeId = null;
            // Type checking: the type name is looked up upper-cased, and an unknown one raises 68.
            // A file name without a dot raises 69. ok becomes true only when the text after the
            // last dot is one of the type's ';'-separated extensions, compared case-sensitively,
            // and the file length is within the type's max size; no max allows any size. Example:
            // "scan.PDF" against the extensions "pdf;jpg" gives ok false.
            if (docTypeIsMandatory) {
                DocTypeVo docTypeVo = SecurityFacade.getInstance().getDocTypeVoByName(connection, docType.toUpperCase());
                if (docTypeVo == null) {
                    Collection<String> params = new ArrayList<String>();
                    params.add(docType);
                    throw new BusClassException(68, params);
                } else {
                    if (!StringUtil.isEmpty(new String[] { docTypeVo.getDocTypeExtensions() })) {
                        strings = docTypeVo.getDocTypeExtensions().split(";");
                    }
                    docTypeId = docTypeVo.getDocTypeId();
                    String extension = "";
                    if(!fileNameFromPath.contains(".")) {
                        throw new BusClassException(69);
                    }
                    extension = fileNameFromPath.substring(fileNameFromPath.lastIndexOf(".") + 1);
                    Integer size = (int) doc.length();
                    ok = (ArrayUtils.contains(strings, extension) && size <= (docTypeVo.getDocTypeMaxSize() != null ? docTypeVo.getDocTypeMaxSize() : size));
                }
            }

            // fileRealName is the extension, dot included, of the physical file, for example
            // ".pdf" for /tmp/x.pdf, or an empty string when it has none. docNameExt is worked out
            // the same way from the name the document will be stored under.
            String fileRealName = "";
            if (doc.getName() != null && doc.getName().lastIndexOf(".") > -1) fileRealName = doc.getName().substring(doc.getName().lastIndexOf("."));

            String docNameExt = null;
            if (StringUtil.notEmpty(new String[] { fileName }) && fileName.contains(".")) {
                docNameExt = fileName.substring(fileName.lastIndexOf("."));
            }

            // A stored name without an extension always fails with 89. When the type defines
            // extensions, the stored name's extension must equal the physical file's, ignoring
            // case, and ok must hold; otherwise the call fails with 70. Without a type, or with a
            // type that has no extension list, neither of these two checks applies.
            if (StringUtil.isEmpty(new String[] { docNameExt })) {
                throw new BusClassException(89, docNames);
            } else if (!fileRealName.equalsIgnoreCase(docNameExt) && strings != null) {
                throw new BusClassException(70, docNames);
            }
            if (!ok && strings != null) {
                throw new BusClassException(70, docNames);
            }

            // The temp copy is named from the current milliseconds, an underscore, the hashCode of
            // the file name and the physical extension, giving <millis>_<hash>.pdf. Two adds of
            // the same name therefore get different copies unless they fall in the same
            // millisecond.
            String path = Parameters.TMP_FILE_STORAGE + File.separator + System.currentTimeMillis() + "_" + fileNameFromPath.hashCode() + fileRealName;

            FileUtil.copyFile(doc, new File(path));

            Integer docIdToSync = null;
            Collection<DocumentVo> newDocuments = new ArrayList<DocumentVo>();
            DocumentVo documentVo = null;
            // Stored documents are read as the effective user, which is the temporary lock user
            // when one was given.
            Collection<DocumentVo> documents = DocumentService.getInstance().getDocumentsForEntity(connection, completeEntity.getEnvId(), completeEntity.getEntInstanceVo(), user);
            // A document of the same name already in completeEntity's documents list is taken out
            // of it, and its VO is reused along with its id; the list is rebuilt without it.
            // Example: with [a.pdf id 12, b.pdf id -1], adding a.pdf gives docIdToSync 12 and
            // leaves [b.pdf]. The reused VO is appended again further down when the instance is
            // saved, or goes to pending otherwise.
            if (CollectionUtil.notEmpty(completeEntity.getDocuments())) {
                for (DocumentVo doc1 : completeEntity.getDocuments()) {
                    if (doc1.getDocName().equals(fileName)) {
                        documentVo = doc1;
                        docIdToSync = doc1.getDocId();
                    } else {
                        newDocuments.add(doc1);
                    }
                }
                completeEntity.setDocuments(newDocuments);
            }
            // Failing that, a stored document with the same name supplies the id to update, and a
            // fresh VO is used; if several stored documents match, the last one wins.
            if (docIdToSync == null && CollectionUtil.notEmpty(documents)) {
                for (DocumentVo doc1 : documents) {
                    if (doc1.getDocName().equals(fileName)) {
                        docIdToSync = doc1.getDocId();
                    }
                }
            }
            if(documentVo == null){
            	documentVo = new DocumentVo();
            }

            // A new document takes nextTempDocId, and the counter moves down. One Entity therefore
            // hands out -1, -2, -3 and so on. These ids never clash with stored ones, which
            // getDocuments expects to be 0 or more.
            if (docIdToSync == null) {
                // new doc
                Integer tempDocId = nextTempDocId;
                nextTempDocId--;
                documentVo.setDocId(tempDocId);
            } else {
                // update doc
                documentVo.setDocId(docIdToSync);
            }
            // The sync type follows the branch above: 1 for a new document, 3 for one that
            // replaces an existing id.
            documentVo.setEntitySyncType(docIdToSync == null ? 1 : 3);
            documentVo.setEnvId(completeEntity.getEnvId());

            // Every field below is overwritten, even on a reused VO: allow-all modify permission,
            // the literal path "PATH", status "U", the temp copy as its file, the new-version
            // flag, the lock settings and the associated flag.
            documentVo.setDocAllowAll(DocPermissionVo.DOC_PER_TYPE_MODIFY);
            documentVo.setDocDesc(description);
            documentVo.setDocName(fileName);
            documentVo.setDocPath("PATH");
            documentVo.setDocSize(new Long(doc.length()));
            documentVo.setDocStatus("U");
            documentVo.setTmpFilePath(path);
            documentVo.setNewVersion(true);
            documentVo.setLockedByUser(lockedByUser);
            documentVo.setTmpUser(temporalLockUser);
            documentVo.setFlagValue(DocumentVo.FLAG_DOCUMENT_ASSOCIATED, true);

            // An expiration date is kept only when it lies after the current time; a past or
            // present date is dropped without an error.
            if (expirationDate != null && (new Date().compareTo(expirationDate) < 0)) {
                documentVo.setDocExpDate(expirationDate);
            }
            // Type id 1 is used when no type was given.
            if (docTypeId != null) {
                documentVo.setDocTypeId(docTypeId);
            } else {
                documentVo.setDocTypeId(1);
            }

            // Without a group, the document starts its own language group, a random number from 0
            // to 9,999,999, and its language id is left unset. With a group, it joins that group
            // under the given language id.
            if (langGroup == null) {
                Random rand = new Random();
                int number = rand.nextInt(10000000) + 0;
                documentVo.setLangGroup(number);
            } else {
                documentVo.setLangGroup(langGroup);
                documentVo.setLangId(langId);
            }

            // For a saved instance, the document is moved onto it at once through moveDocuments,
            // marked as inserted and appended to completeEntity's documents. For an unsaved
            // instance, it is queued in pendingDocuments and mustSync is set.
            if (completeEntity.getEntInstanceVo().getBusEntInstId() != null) {
                Collection<DocumentVo> adds = new ArrayList<DocumentVo>();
                adds.add(documentVo);
                DocumentService.getInstance().moveDocuments(connection, completeEntity.getEntInstanceVo(), adds, user);
                documentVo.setDocInserted(true);
                if (completeEntity.getDocuments() == null) {
                    completeEntity.setDocuments(new ArrayList<DocumentVo>());
                }
                completeEntity.getDocuments().add(documentVo);
            } else {
                completeEntity.setMustSync(true);
                if (completeEntity.getPendingDocuments() == null) {
                    completeEntity.setPendingDocuments(new ArrayList<DocumentVo>());
                }
                if (documentVo.getDocId() == null) {
                    Integer lowestDocId = 0;
                    for (DocumentVo pend : completeEntity.getPendingDocuments()) {
                        if (pend.getDocId() != null && pend.getDocId() < lowestDocId) {
                            lowestDocId = pend.getDocId();
                        }
                    }
                    documentVo.setDocId(lowestDocId - 1);
                    documentVo.setRegDate(new Date());
                }
                completeEntity.getPendingDocuments().add(documentVo);
            }

            return BusClaObjFactory.getDocument(connection, documentVo, completeEntity.getEntInstanceVo(), getUserData());
        } catch (Exception e) {
            // On any failure, the documents already in the local list are passed to
            // markInsertedDocumentsNew before the error is rethrown. A missing source file becomes
            // BusClassException 67; any other error is wrapped as it is.
            DocumentService.getInstance().markInsertedDocumentsNew(completeEntity.getDocuments());
            if (e instanceof FileNotFoundException)
                throw new BusClassException(67);
            throw new BusClassException(e);
        }
    }

    /**
     * Attaches an existing Document object. It is refused with BusClassException 86 when its name,
     * or its id if that id is positive, already appears among the locally added documents, the
     * pending ones or the stored ones. It then gets sync type 2 and the associated flag, and is
     * moved onto the saved instance at once or queued as pending for an unsaved one. A null
     * argument does nothing.
     */
    public void addDocument(Document newDocument) throws BusClassException {
        UserData user = getUserData();
        if (newDocument != null) {
            DocumentVo documentVo = newDocument.getDocumentVo();
            try {
                Collection<DocumentVo> existingDocuments = DocumentService.getInstance().getDocumentsForEntity(connection, completeEntity.getEnvId(),
                        completeEntity.getEntInstanceVo(), user);
                Collection<DocumentVo> alreadyAddedDocuments = completeEntity.getDocuments();
                Collection<DocumentVo> toCommitAddedPendingDocuments = completeEntity.getPendingDocuments();
                if (CollectionUtil.notEmpty(alreadyAddedDocuments)) {
                    for (DocumentVo doc : alreadyAddedDocuments) {
                        // Ids are compared with intValue, so a compared document's id must be
                        // non-null, and the new document's id must be non-null whenever the other
                        // one is positive.
                        if (doc.getDocName().equals(documentVo.getDocName()) || (doc.getDocId().intValue() > 0 && doc.getDocId().intValue() == documentVo.getDocId().intValue())) {
                            Collection<String> params = new ArrayList<String>(1);
                            params.add(documentVo.getDocName());
                            throw new BusClassException(86, params);
                        }
                    }
                }

                if (CollectionUtil.notEmpty(toCommitAddedPendingDocuments)) {
                    for (DocumentVo doc : toCommitAddedPendingDocuments) {
                        if (doc.getDocName().equals(documentVo.getDocName()) || (doc.getDocId().intValue() > 0 && doc.getDocId().intValue() == documentVo.getDocId().intValue())) {
                            Collection<String> params = new ArrayList<String>(1);
                            params.add(documentVo.getDocName());
                            throw new BusClassException(86, params);
                        }
                    }
                }

                if (CollectionUtil.notEmpty(existingDocuments)) {
                    for (DocumentVo doc : existingDocuments) {
                        if (doc.getDocName().equals(documentVo.getDocName()) || (doc.getDocId().intValue() > 0 && doc.getDocId().intValue() == documentVo.getDocId().intValue())) {
                            Collection<String> params = new ArrayList<String>(1);
                            params.add(documentVo.getDocName());
                            throw new BusClassException(86, params);
                        }
                    }
                }

                documentVo.setEntitySyncType(2);
                documentVo.setFlagValue(DocumentVo.FLAG_DOCUMENT_ASSOCIATED, true);
                if (completeEntity.getEntInstanceVo().getBusEntInstId() != null) {
                    Collection<DocumentVo> adds = new ArrayList<DocumentVo>();
                    adds.add(documentVo);
                    DocumentService.getInstance().moveDocuments(connection, completeEntity.getEntInstanceVo(), adds, user);
                    documentVo.setDocInserted(true);
                    if (completeEntity.getDocuments() == null) {
                        completeEntity.setDocuments(new ArrayList<DocumentVo>());
                    }
                    completeEntity.getDocuments().add(documentVo);
                } else {
                    completeEntity.setMustSync(true);
                    if (completeEntity.getPendingDocuments() == null) {
                        completeEntity.setPendingDocuments(new ArrayList<DocumentVo>());
                    }
                    completeEntity.getPendingDocuments().add(documentVo);
                }
            } catch (Exception e) {
                DocumentService.getInstance().markInsertedDocumentsNew(completeEntity.getDocuments());
                throw new BusClassException(e);
            }
        }
    }


    /**
     * Deletes every stored document through the deleteDocument overload that takes no connection.
     * It then replaces the documents and pending lists with new empty ones and sets
     * flagDeleteDocuments on the VO; removeDocuments does neither of these last two things.
     */
    public void clearDocuments() throws BusClassException {
        try {
            if (!completeEntity.isInstanceLoaded()) {
                loadInstance();
            }
            Collection<DocumentVo> resultVos = DocumentService.getInstance().getDocumentsForEntity(connection, completeEntity.getEnvId(), completeEntity.getEntInstanceVo(), getUserData());
            if (resultVos != null && resultVos.size() > 0) {
                for (Iterator<DocumentVo> it = resultVos.iterator(); it.hasNext();) {
                    DocumentVo doc = it.next();
                    DocumentService.getInstance().deleteDocument(completeEntity.getEnvId(), doc.getDocId(), completeEntity.getEntInstanceVo(), getUserData());
                }
            }
            completeEntity.setPendingDocuments(new ArrayList<DocumentVo>());
            completeEntity.setDocuments(new ArrayList<DocumentVo>());
            completeEntity.flagDeleteDocuments = true;
        } catch (Exception e) {
        }
    }


    /**
     * Finds the first stored document whose name equals fileName exactly, loads it through
     * DocumentService and returns its temporary file path. The path is recorded for
     * clearTmpDocuments. Pending and locally added documents are not searched, and no match
     * returns null.
     */
    public String downloadDocument(String fileName) throws BusClassException {
        try {
            Collection<DocumentVo> documentVos = DocumentService.getInstance().getDocumentsForEntity(connection, completeEntity.getEnvId(), completeEntity.getEntInstanceVo(), getUserData());
            if (documentVos != null) {
                for (Iterator<DocumentVo> it = documentVos.iterator(); it.hasNext();) {
                    DocumentVo docVo = it.next();
                    if (docVo.getDocName().equals(fileName)) {
                        DocumentVo resultVo = DocumentService.getInstance().loadDocument(getEnvId(), docVo.getDocId(), getUserData());
                        tmpFilePaths.add((resultVo.getTmpFilePath()));
                        return resultVo.getTmpFilePath();
                    }
                }
            }
        } catch (Exception e) {
            throw new BusClassException(e);
        }
        return null;
    }

    /*
     * Returns the number of temporary files processed
     */
    public int clearTmpDocuments() throws BusClassException {
        // Counts each recorded path whether or not File.delete succeeds. tmpFilePaths keeps its
        // entries, so a second call counts the same paths again.
        int deleted = 0;
        String path = null;
        for (Iterator<String> it = tmpFilePaths.iterator(); it.hasNext();) {
            path = it.next();
            new File(path).delete();
            deleted++;
        }
        return deleted;
    }

    /**
     * Removes a document by its exact name, together with every other document in its language
     * group. This is done both in the database and in the local documents and pending lists.
     */
    public void removeDocument(String fileName) throws BusClassException {
        try {
            Collection<DocumentVo> documentVos = DocumentService.getInstance().getDocumentsForEntity(connection, completeEntity.getEnvId(), completeEntity.getEntInstanceVo(), getUserData());
            if (documentVos != null) {
            	Integer langGroup = null;
                Integer langId = null;
                for (Iterator<DocumentVo> it = documentVos.iterator(); it.hasNext();) {
                    DocumentVo docVo = it.next();
                    // langGroup and langId keep the values of the last matching document. langId
                    // holds that document's id, which the second pass uses to skip the document
                    // already deleted.
                    if (docVo.getDocName().equals(fileName)) {
                        langGroup = docVo.getLangGroup();
                        langId = docVo.getDocId();
                        DocumentService.getInstance().deleteDocument(connection, completeEntity.getEnvId(), docVo.getDocId(), completeEntity.getEntInstanceVo(), getUserData());
                    }
                }
                // The second pass deletes the rest of the group. Example: a.pdf with id 5 in group
                // 77 and a translation with id 9 in group 77; the first pass deletes 5 and this
                // one deletes 9.
                for (Iterator<DocumentVo> it = documentVos.iterator(); it.hasNext();) {
                    DocumentVo docVo = it.next();
                	if(langGroup != null && langGroup.equals(docVo.getLangGroup()) && !docVo.getDocId().equals(langId)){
                        DocumentService.getInstance().deleteDocument(connection, completeEntity.getEnvId(), docVo.getDocId(), completeEntity.getEntInstanceVo(), getUserData());
                	}
                }
            }

            if (completeEntity.getDocuments() != null) {
            	Integer langGroup = null;
                Collection<DocumentVo> vos = new ArrayList<DocumentVo>();
                for (Iterator<DocumentVo> it = completeEntity.getDocuments().iterator(); it.hasNext();) {
                    DocumentVo docVo = it.next();
                    if (docVo.getDocName().equals(fileName)) {
                    	vos.add(docVo);
                    	langGroup = docVo.getLangGroup();
                    }
                }
                // The local lists collect the name matches and every member of the last match's
                // group first, and remove them afterwards. Removing inside the loop would break
                // the iterator. A VO collected twice is simply not found on its second removal.
                for (Iterator<DocumentVo> it = completeEntity.getDocuments().iterator(); it.hasNext();) {
                    DocumentVo docVo = it.next();
                    if(langGroup != null && langGroup.equals(docVo.getLangGroup())){
                    	vos.add(docVo);
                    }
                }
                for(Iterator<DocumentVo> it = vos.iterator();it.hasNext();){
                	completeEntity.getDocuments().remove(it.next());
                }
            }

            if (completeEntity.getPendingDocuments() != null) {
            	Integer langGroup = null;
                Collection<DocumentVo> vos = new ArrayList<DocumentVo>();
                for (Iterator<DocumentVo> it = completeEntity.getPendingDocuments().iterator(); it.hasNext();) {
                    DocumentVo docVo = it.next();
                    if (docVo.getDocName().equals(fileName)) {
                    	vos.add(docVo);
                    	langGroup = docVo.getLangGroup();
                    }
                }
                for (Iterator<DocumentVo> it = completeEntity.getPendingDocuments().iterator(); it.hasNext();) {
                    DocumentVo docVo = it.next();
                    if(langGroup != null && langGroup.equals(docVo.getLangGroup())){
                    	vos.add(docVo);
                    }
                }
                for(Iterator<DocumentVo> it = vos.iterator();it.hasNext();){
                	completeEntity.getPendingDocuments().remove(it.next());
                }
            }

        } catch (Exception e) {
            throw new BusClassException(e);
        }
    }

    /**
     * Deletes the translations of the named document, that is, the stored documents in its
     * language group other than the named one, which stays stored. In the local documents and
     * pending lists, every member of that group is removed, the named document included.
     */
    public void removeDocumentTranslations(String docName, Integer languageId) throws BusClassException {
    	try {
			Collection<DocumentVo> documentVos = DocumentService.getInstance().getDocumentsForEntity(connection, completeEntity.getEnvId(), completeEntity.getEntInstanceVo(), getUserData());
			if(documentVos != null){
	            Integer langGroup = null;
	            Integer langId = null;
	            for (Iterator<DocumentVo> it = documentVos.iterator(); it.hasNext();) {
	                DocumentVo docVo = it.next();
	                if (docVo.getDocName().equals(docName)) {
	                    langGroup = docVo.getLangGroup();
	                    langId = docVo.getDocId();
	                }
	            }
	            for (Iterator<DocumentVo> it = documentVos.iterator(); it.hasNext();) {
	                DocumentVo docVo = it.next();
	            	if(langGroup != null && langGroup.equals(docVo.getLangGroup()) && !docVo.getDocId().equals(langId)){
	                    DocumentService.getInstance().deleteDocument(connection, completeEntity.getEnvId(), docVo.getDocId(), completeEntity.getEntInstanceVo(), getUserData());
	            	}
	            }
			}

            if (completeEntity.getDocuments() != null) {
            	Integer langGroup = null;
                Collection<DocumentVo> vos = new ArrayList<DocumentVo>();
                for (Iterator<DocumentVo> it = completeEntity.getDocuments().iterator(); it.hasNext();) {
                    DocumentVo docVo = it.next();
                    if (docVo.getDocName().equals(docName)) {
                    	langGroup = docVo.getLangGroup();
                    }
                }
                for (Iterator<DocumentVo> it = completeEntity.getDocuments().iterator(); it.hasNext();) {
                    DocumentVo docVo = it.next();
                    if(langGroup != null && langGroup.equals(docVo.getLangGroup())){
                    	vos.add(docVo);
                    }
                }
                for(Iterator<DocumentVo> it = vos.iterator();it.hasNext();){
                	completeEntity.getDocuments().remove(it.next());
                }
            }

            if (completeEntity.getPendingDocuments() != null) {
            	Integer langGroup = null;
                Collection<DocumentVo> vos = new ArrayList<DocumentVo>();
                for (Iterator<DocumentVo> it = completeEntity.getPendingDocuments().iterator(); it.hasNext();) {
                    DocumentVo docVo = it.next();
                    if (docVo.getDocName().equals(docName)) {
                    	langGroup = docVo.getLangGroup();
                    }
                }
                for (Iterator<DocumentVo> it = completeEntity.getPendingDocuments().iterator(); it.hasNext();) {
                    DocumentVo docVo = it.next();
                    if(langGroup != null && langGroup.equals(docVo.getLangGroup())){
                    	vos.add(docVo);
                    }
                }
                for(Iterator<DocumentVo> it = vos.iterator();it.hasNext();){
                	completeEntity.getPendingDocuments().remove(it.next());
                }
            }
		} catch (Exception e) {
            throw new BusClassException(e);
		}
    }

    /**
     * Resolves the language code through ApiFacade and delegates to the id-based overload. An
     * unknown code does nothing.
     */
    @Override
    public void removeDocumentTranslations(String docName, String langCode) throws BusClassException {
        try {
            LanguageVo lang = ApiFacade.getInstance().getLanguageByCode(connection, langCode);
            if (lang != null) {
                removeDocumentTranslations(docName, lang.getLangId());
            }
        } catch (DogmaException e) {
            throw new BusClassException(e);
        }
    }

    /**
     * Deletes each stored document with the connection-taking overload, then empties the local
     * documents and pending lists in place, keeping the same list objects. Any failure is wrapped
     * in BusClassException.
     */
    public void removeDocuments() throws BusClassException {
        try {
            Collection<DocumentVo> documentVos = DocumentService.getInstance().getDocumentsForEntity(connection, completeEntity.getEnvId(), completeEntity.getEntInstanceVo(), getUserData());
            if (documentVos != null) {
                for (Iterator<DocumentVo> it = documentVos.iterator(); it.hasNext();) {
                    DocumentVo docVo = it.next();
                    DocumentService.getInstance().deleteDocument(connection, completeEntity.getEnvId(), docVo.getDocId(), completeEntity.getEntInstanceVo(), getUserData());
                }
            }
            if (completeEntity.getDocuments() != null) {
                completeEntity.getDocuments().clear();
            }
            if (completeEntity.getPendingDocuments() != null) {
                completeEntity.getPendingDocuments().clear();
            }
        } catch (Exception e) {
            throw new BusClassException(e);
        }
    }

    /**
     * Merges stored and local documents, leaving out translations: a VO that has both a language
     * group and a language id is skipped on both sides. Pending documents are not included. Stored
     * documents get their lock state from DocLockDAO. Returns null, not an empty list, when
     * nothing remains.
     */
    public Collection<Document> getDocuments () throws BusClassException {
        try {
            HashMap<Integer, Document> docsCaldb = new HashMap<Integer, Document>();
            Collection<Document> docs = new ArrayList<Document>();
            Collection<DocumentVo> resultVos = DocumentService.getInstance().getDocumentsForEntity(connection, completeEntity.getEnvId(),
                    completeEntity.getEntInstanceVo(), getUserData());
            if (resultVos != null) {
                for (Iterator<DocumentVo> it = resultVos.iterator(); it.hasNext();) {
                    DocumentVo documentVo = it.next();

                    if (documentVo.getLangGroup() == null || documentVo.getLangId() == null) {
                        DocLockVo docLockVo = DocLockDAO.getInstance().getDocLockVo(connection, completeEntity.getEnvId(), documentVo.getDocId());
                        if (docLockVo != null){
                            documentVo.setDocLock(docLockVo);
                            documentVo.setLockedByUser(true);
                        } else {
                            documentVo.setLockedByUser(false);
                        }
                        docsCaldb.put(documentVo.getDocId(), BusClaObjFactory.getDocument(connection, documentVo, completeEntity.getEntInstanceVo(), getUserData()));
                    }
                }
            }

            Collection<DocumentVo> changedDocuments = completeEntity.getDocuments();
            if (changedDocuments != null && changedDocuments.size() > 0) {
                for (Iterator<DocumentVo> it = changedDocuments.iterator(); it.hasNext();) {
                    DocumentVo documentVo = it.next();
                    if (documentVo.getLangGroup() == null || documentVo.getLangId() == null) {
                        documentVo.setLockedByUser(false);
                        // A local VO with id 0 or more replaces the stored entry with the same id.
                        // One with a negative or null id goes straight into the list, ahead of the
                        // map values. Example: stored ids 4 and 7, plus local VOs with ids 7 and
                        // -1, give the -1 document first, then 4 and the local copy of 7 in
                        // HashMap order.
                        if (documentVo.getDocId() != null && documentVo.getDocId() >= 0) {
                            // its an already created document
                            docsCaldb.put(documentVo.getDocId(), BusClaObjFactory.getDocument(connection, documentVo, completeEntity.getEntInstanceVo(), getUserData()));
                        } else {
                            docs.add(BusClaObjFactory.getDocument(connection, documentVo, completeEntity.getEntInstanceVo(), getUserData()));
                        }
                    }
                }
            }
            if (docsCaldb.size() > 0) {
                docs.addAll(docsCaldb.values());
            }
            if (docs.size() > 0) {
                return docs;
            }
        } catch (Exception e) {
            throw new BusClassException(e);
        }
        return null;
    }

    /**
     * Matches the name ignoring case, first among stored documents, which get their lock state,
     * then in the local documents list, where lockedByUser is forced to false. Pending documents
     * are not searched, and no match returns null.
     */
    public Document getDocument(String docName) throws BusClassException {
        try {
            Collection<DocumentVo> resultVos = DocumentService.getInstance().getDocumentsForEntity(connection, completeEntity.getEnvId(),
                    completeEntity.getEntInstanceVo(), getUserData());
            if (resultVos != null) {
                for (Iterator<DocumentVo> it = resultVos.iterator(); it.hasNext();) {
                    DocumentVo documentVo = it.next();
                    if (documentVo.getDocName().equalsIgnoreCase(docName)) {
                    	DocLockVo docLockVo = DocLockDAO.getInstance().getDocLockVo(connection, completeEntity.getEnvId(), documentVo.getDocId());
                        if (docLockVo != null){
                            documentVo.setDocLock(docLockVo);
                            documentVo.setLockedByUser(true);
                        } else {
                            documentVo.setLockedByUser(false);
                        }
                        return BusClaObjFactory.getDocument(connection, documentVo, completeEntity.getEntInstanceVo(), getUserData());
                    }
                }
            }
            Collection<DocumentVo> changedDocuments = completeEntity.getDocuments();
            if (changedDocuments != null && changedDocuments.size() > 0) {
                for (Iterator<DocumentVo> it = changedDocuments.iterator(); it.hasNext();) {
                    DocumentVo documentVo = it.next();
                    if (documentVo.getDocName().equalsIgnoreCase(docName)) {
                        documentVo.setLockedByUser(false);
                        return BusClaObjFactory.getDocument(connection, documentVo, completeEntity.getEntInstanceVo(), getUserData());
                    }
                }
            }
        } catch (Exception e) {
            throw new BusClassException(e);
        }
        return null;
    }

    /**
     * Collects the documents that share parent's language group. Stored ones need a non-null
     * language id; local ones do not. The merge works as in getDocuments: local VOs with ids 0 and
     * up override stored ones, and negative ids come first. A parent without a group, or no match,
     * gives null.
     */
    public Collection<Document> getDocumentTranslation(Document parent) throws BusClassException {
        try {
            HashMap<Integer, Document> docsCaldb = new HashMap<Integer, Document>();
            Collection<Document> docs = new ArrayList<Document>();
            Collection<DocumentVo> resultVos = DocumentService.getInstance().getDocumentsForEntity(connection, completeEntity.getEnvId(),
                    completeEntity.getEntInstanceVo(), getUserData());
            if (resultVos != null) {
                for (Iterator<DocumentVo> it = resultVos.iterator(); it.hasNext();) {
                    DocumentVo documentVo = it.next();
                    if (parent.getLangGroup() != null && parent.getLangGroup().equals(documentVo.getLangGroup()) && documentVo.getLangId() != null) {
                        DocLockVo docLockVo = DocLockDAO.getInstance().getDocLockVo(connection, completeEntity.getEnvId(), documentVo.getDocId());
                        if (docLockVo != null){
                            documentVo.setDocLock(docLockVo);
                            documentVo.setLockedByUser(true);
                        } else {
                            documentVo.setLockedByUser(false);
                        }
                        docsCaldb.put(documentVo.getDocId(), BusClaObjFactory.getDocument(connection, documentVo, completeEntity.getEntInstanceVo(), getUserData()));
                    }
                }
            }

            Collection<DocumentVo> changedDocuments = completeEntity.getDocuments();
            if (changedDocuments != null && changedDocuments.size() > 0) {
                for (Iterator<DocumentVo> it = changedDocuments.iterator(); it.hasNext();) {
                    DocumentVo documentVo = it.next();
                    if (parent.getLangGroup() != null && parent.getLangGroup().equals(documentVo.getLangGroup())) {
                        documentVo.setLockedByUser(false);
                        if (documentVo.getDocId() != null && documentVo.getDocId() >= 0) {
                            // its an already created document
                            docsCaldb.put(documentVo.getDocId(), BusClaObjFactory.getDocument(connection, documentVo, completeEntity.getEntInstanceVo(), getUserData()));
                        } else {
                            docs.add(BusClaObjFactory.getDocument(connection, documentVo, completeEntity.getEntInstanceVo(), getUserData()));
                        }
                    }
                }
            }
            if (docsCaldb.size() > 0) {
                docs.addAll(docsCaldb.values());
            }
            if (docs.size() > 0) {
                return docs;
            }
        } catch (Exception e) {
            throw new BusClassException(e);
        }
        return null;
    }

    /**
     * Loads every stored document with loadDocumentChecked and returns their temporary paths.
     * Unlike downloadDocument, it does not record these paths for clearTmpDocuments, and it leaves
     * out local and pending documents.
     */
    public Collection<String> downloadAllDocuments() throws BusClassException {
        Collection<String> paths = new ArrayList<String>();
        try {
            Collection<DocumentVo> vos = DocumentService.getInstance().getDocumentsForEntity(connection, completeEntity.getEnvId(),
                    completeEntity.getEntInstanceVo(), getUserData());
            if (vos != null) {
                DocumentVo compDocVo;
                for (Iterator<DocumentVo> it = vos.iterator(); it.hasNext();) {
                    DocumentVo docVo = it.next();
                    compDocVo = DocumentService.getInstance().loadDocumentChecked(connection, getEnvId(), docVo.getDocId(), getUserData());
                    paths.add(compDocVo.getTmpFilePath());
                }
            }
        } catch (Exception e) {
            throw new BusClassException(e);
        }
        return paths;
    }


    /**
     * Wraps each process returned by loadProcessesForEntInst in a new Process. Returns null, not
     * an empty list, when the instance has no id or no processes are found.
     */
    public Collection getRunningProcesses() throws BusClassException {
        Collection resultProcesses = null;
        try {
            if (completeEntity != null && completeEntity.getBusEntInstId() != null) {
                Collection<CompleteProcessVo> processesVo = EntityInstanceService.getInstance().loadProcessesForEntInst(connection, getEnvId(), completeEntity.getBusEntInstId());
                if (processesVo != null) {
                    for (Iterator it = processesVo.iterator(); it.hasNext();) {
                        if (resultProcesses == null) {
                            resultProcesses = new ArrayList();
                        }
                        CompleteProcessVo proVo = (CompleteProcessVo) it.next();
                        resultProcesses.add(new Process(connection, biConnection, proVo, null, null, getUserData()));
                    }
                }
            }
        } catch (Exception e) {
            throw new BusClassException(e);
        }
        return resultProcesses;
    }

    /**
     * Delegates to refreshAttributes on the VO; nothing is read from the database here.
     */
    public void refresh() {
        if (completeEntity != null) {
            completeEntity.refreshAttributes();
        }
    }

    /**
     * Reads the cached instance row without loading it. A missing VO or row raises
     * BusClassException 57.
     */
    public Date getCreateDate () throws BusClassException {
        if ((completeEntity == null) || (completeEntity.getEntInstanceVo() == null)) {
            throw new BusClassException(57);
        }
        return completeEntity.getEntInstanceVo().getBusEntInstCreateData();
    }

    /**
     * The last update date is the row's regDate; the same rule for code 57 applies.
     */
    public Date getLastUpdateDate () throws BusClassException {
        if ((completeEntity == null) || (completeEntity.getEntInstanceVo() == null)) {
            throw new BusClassException(57);
        }
        return completeEntity.getEntInstanceVo().getRegDate();
    }

    /**
     * A new instance gets an empty map only when it has none, so values set before the first save
     * survive. For a stored instance the existing map object is cleared and refilled, so any code
     * holding that map sees the new values. They come from current data or, when versionDate is
     * set, as of that date. DAO failures become BusClassException with code 0.
     */
    private void loadAttributes() throws BusClassException {
        try{
            if (completeEntity.isNew()) {
                //new entities always have an empty attr collection
                if (completeEntity.getAttributes() == null) {
                    completeEntity.setAttributes(new HashMap());
                }
            } else {
                // update data
                if (completeEntity.isInstanceLoaded() == false) {
                    loadInstance();
                }
                HashMap attributesC = null;
                HashMap attributes = completeEntity.getAttributes();
                if(attributes == null) {
                    attributes = new HashMap();
                }
                attributes.clear();
                if(versionDate == null){
                    attributesC = BusEntInstAttributeDAO.getInstance().getAttributesValues(connection, completeEntity.getEnvId(), completeEntity.getBusEntInstId());
                } else {
                    attributesC = BusEntInstAttributeDAO.getInstance().getAttributeValuesByDate(connection, completeEntity.getEnvId(), completeEntity.getBusEntInstId(),versionDate);
                }
                attributes.putAll(attributesC);
                completeEntity.setAttributes(attributes);
            }
        } catch (DAOException e) {
            throw new BusClassException(0, e);
        }
    }

    /**
     * Public entry to loadAttributes. For a stored instance it replaces any unsaved values in the
     * attribute map with the values read from the database.
     */
    public void reloadAttributes() throws BusClassException {
        loadAttributes();
    }

    /**
     * Rereads the instance row and copies only its status id onto the cached row; all other cached
     * fields stay as they are.
     */
    public void reloadStatus() throws BusClassException {
        if (completeEntity.isInstanceLoaded() == false) {
            loadInstance();
        }
        try{
            BusEntInstanceVo instanceVo = BusEntInstanceDAO.getInstance().getBusEntInstanceVo(connection, completeEntity.getEnvId(), completeEntity.getBusEntInstId());
            completeEntity.getEntInstanceVo().setEntStaId(instanceVo.getEntStaId());
        } catch (DAOException e) {
            throw new BusClassException(0, e);
        }
    }

    /**
     * Replaces the cached instance row with a fresh read by env id and instance id. Callers call
     * it only when isInstanceLoaded is false.
     */
    private void loadInstance() throws BusClassException {
        try {
            completeEntity.setEntInstanceVo(BusEntInstanceDAO.getInstance().getBusEntInstanceVo(connection, completeEntity.getEnvId(), completeEntity.getBusEntInstId()));
        } catch (DAOException e) {
            throw new BusClassException(0, e);
        }
    }

    /**
     * Fails with BusClassException 77 on a readonly VO, then saves as user "busClass". Nothing
     * happens unless the instance row is loaded. A new instance takes the creation identifier's
     * prefix and postfix where the definition's mode for that part is "W", and its number unless
     * the number mode is "A". It is then saved with saveEntityWithConnections, while a stored
     * instance is synced with syncEntity. mustSync is cleared after either.
     */
    public void persist() throws BusClassException {
        checkNotReadonly();
        try{
            UserData data = new UserData();
            data.setUserId("busClass");
            if (completeEntity != null && completeEntity.isInstanceLoaded()) {
                if (completeEntity.isNew()) {
                    if(identifier != null){
                    	if ("W".equals(completeEntity.getEntityVo().getBusEntIdePre())) {
                    		completeEntity.getEntInstanceVo().setBusEntInstNamePre(identifier.getPrefix());
                    	}
                    	if ("A".equals(completeEntity.getEntityVo().getBusEntIdeNum())) {
                    	} else {
                    		completeEntity.getEntInstanceVo().setBusEntInstNameNum(identifier.getNumber());
                    	}
                    	if ("W".equals(completeEntity.getEntityVo().getBusEntIdePos())) {
                    		completeEntity.getEntInstanceVo().setBusEntInstNamePos(identifier.getPostfix());
                    	}
                    }
                    EntityInstanceService.getInstance().saveEntityWithConnections(connection, biConnection, completeEntity, data);
                } else {
                    EntityInstanceService.getInstance().syncEntity(connection, biConnection, completeEntity, data);
                }
                completeEntity.setMustSync(false);
            }
        } catch (DAOException e) {
            throw new BusClassException(0, e);
        } catch (DogmaException e) {
            throw new BusClassException(0, e);
        }
    }

    /**
     * Works like persist(), except that it saves as the login of the named user, copies the
     * identifier number only when the number mode is "W", and leaves mustSync unchanged.
     */
    public void persist(String userName) throws BusClassException {
        checkNotReadonly();
        try{
            User secUser = BusClaObjFactory.getUser(connection, biConnection, userName, getEnvId());
            UserData data = new UserData();
            data.setUserId(secUser.getLogin());
            String name = secUser.getName();
            if (completeEntity != null && completeEntity.isInstanceLoaded()) {

                if (completeEntity.isNew()) {
                    if(identifier != null){
                    	if ("W".equals(completeEntity.getEntityVo().getBusEntIdePre())) {
                    		completeEntity.getEntInstanceVo().setBusEntInstNamePre(identifier.getPrefix());
                    	}
                    	if ("W".equals(completeEntity.getEntityVo().getBusEntIdeNum())) {
                    		completeEntity.getEntInstanceVo().setBusEntInstNameNum(identifier.getNumber());
                    	}
                    	if ("W".equals(completeEntity.getEntityVo().getBusEntIdePos())) {
                    		completeEntity.getEntInstanceVo().setBusEntInstNamePos(identifier.getPostfix());
                    	}
                    }
                    EntityInstanceService.getInstance().saveEntityWithConnections(connection, biConnection, completeEntity, data);
                } else {
                    EntityInstanceService.getInstance().syncEntity(connection, biConnection, completeEntity, data);
                }
            }
        } catch (DAOException e) {
            throw new BusClassException(0, e);
        } catch (DogmaException e) {
            throw new BusClassException(0, e);
        }
    }

    /**
     * Only sets mustDelete on the VO; nothing is written to the database here.
     */
    public void delete() {
        completeEntity.setMustDelete(true);
    }

    /**
     * True when the instance has an id and getEntityRelationsB, the same query getParentRelations
     * uses, returns at least one row. An unsaved instance always gives false.
     */
    public boolean hasRelation() throws BusClassException {
        if (completeEntity.getBusEntInstId() != null) {
            try {
                Collection relationsResultVoList = BusEntInstRelationDAO.getInstance().getEntityRelationsB(connection, completeEntity.getEnvId(), completeEntity.getBusEntInstId());
                if (relationsResultVoList != null && relationsResultVoList.size() > 0) {
                    return true;
                }
            } catch (DAOException e) {
                throw new BusClassException(0, e);
            }
        }
        return false;
    }

    /**
     * Tells whether this entity's current values for the task's attributes equal the values it had
     * at date. The names come from the task's form configuration, minus ignoredAttributes, and an
     * empty set means true. When both sides have non-empty value lists, the counts must match and
     * each position must be equal by equals. Otherwise the single values from getValue are
     * compared.
     */
    public boolean compareEntity(Task task, Date date, String[] ignoredAttributes) throws BusClassException {
        try {
            Entity seletedEntityDateVersion = getEntVersionByDate(date);
            Collection<String> entAttributes = ProEleBusEntFormDAO.getInstance().getTaskAttributes(connection, task.getEnvId(), task.getProId(), task.getProVerId(), task.getProEleId(), ignoredAttributes);
            if (entAttributes != null && entAttributes.size() > 0) {
                for (String att : entAttributes) {
                    if (getAttribute(att).getValues() != null && getAttribute(att).getValues().size() > 0 && seletedEntityDateVersion.getAttribute(att).getValues() != null
                            && seletedEntityDateVersion.getAttribute(att).getValues().size() > 0) {
                        if (getAttribute(att).getValues().size() == seletedEntityDateVersion.getAttribute(att).getValues().size()) {
                            for (int i = 0; i < getAttribute(att).getValues().size(); i++) {
                                Object val = getAttribute(att).getValue(i);
                                Object temp = seletedEntityDateVersion.getAttribute(att).getValue(i);
                                // Example: values ["a","b"] against ["a","c"] return false at
                                // position 1, while ["a"] against ["a","b"] return false on the
                                // size check.
                                if ((val == null && temp != null) || (val != null && !val.equals(temp))) {
                                    return false;
                                }
                            }
                        } else {
                            return false;
                        }
                    } else {
                        Object val = getAttribute(att).getValue();
                        Object temp = seletedEntityDateVersion.getAttribute(att).getValue();
                        // By operator precedence this returns false when exactly one side is null,
                        // or when both are non-null and differ. So "x" against null gives false,
                        // and null against null moves on to the next attribute.
                        if ((val == null && temp != null) || !(val != null && val.equals(temp))
                                && !(val == null && temp == null)) {
                            return false;
                        }
                    }
                }
            } else {
                return true;
            }
        } catch (DAOException e) {
            throw new BusClassException(e);
        }
        return true;
    }

    public FormBean getFormBean() {
        return completeEntity.getCurrentFormBean();
    }

    /**
     * Creates a new stored instance of the same definition and copies attributes, cached attribute
     * columns and documents to it directly in the database, all as user "busClass". An entity
     * without an instance row raises BusClassException 23. The clone is saved first, because every
     * later step needs its instance id.
     */
    public Entity cloneEntity() throws BusClassException {
        try {
            BusEntityVo entityVo = null;
            if (completeEntity.getEntInstanceVo() != null) {
                Integer entityId = null;
                entityId = completeEntity.getEntInstanceVo().getBusEntId();
                entityVo = BusEntityDAO.getInstance().getBusEntityVo(connection, completeEntity.getEnvId(), entityId);
            } else {
                throw new BusClassException(23);
            }
            // create entity
            BusEntInstanceVo instanceResultVo = new BusEntInstanceVo();
            instanceResultVo.setBusEntId(entityVo.getBusEntId());
            instanceResultVo.setEnvId(entityVo.getEnvId());
            instanceResultVo.setEntitySyncType(1);
            CompleteEntityVo clonedEntity = new CompleteEntityVo();
            clonedEntity.setEntityVo(entityVo);
            clonedEntity.setEntInstanceVo(instanceResultVo);

            UserData data = new UserData();
            data.setUserId("busClass");

            // The clone's instance id is read back afterwards through
            // clonedEntity.getBusEntInstId, so this save has to come before the copying.
            EntityInstanceService.getInstance().saveEntityWithConnections(connection, biConnection, clonedEntity, data);

            // clone attributes
            BusEntInstAttributeDAO.getInstance().cloneAttributes(connection, completeEntity.getEnvId(), completeEntity.getBusEntInstId(),
                    clonedEntity.getBusEntInstId());

            // clonar atributos redundantes de BusEntInstance!!!
            if (entityVo != null) {
                // The instance row repeats some attribute values in fixed columns: ten strings,
                // eight numbers, six dates and one combo. Each column configured on the definition
                // gets the source attribute's value at index 1. The row is then written with sync
                // type 3.
                if (entityVo.getAttId1() != null) {
                    BusEntInstAttributeVo att = BusEntInstAttributeDAO.getInstance().getBusEntInstAttributeVoByIndex(connection,
                            completeEntity.getEnvId(), completeEntity.getBusEntInstId(), entityVo.getAttId1(), 1);
                    if (att != null) {
                        clonedEntity.getEntInstanceVo().setAttValue1(att.getEntInstAttStrValue());
                    }
                }
                if (entityVo.getAttId2() != null) {
                    BusEntInstAttributeVo att = BusEntInstAttributeDAO.getInstance().getBusEntInstAttributeVoByIndex(connection,
                            completeEntity.getEnvId(), completeEntity.getBusEntInstId(), entityVo.getAttId2(), 1);
                    if (att != null) {
                        clonedEntity.getEntInstanceVo().setAttValue2(att.getEntInstAttStrValue());
                    }
                }
                if (entityVo.getAttId3() != null) {
                    BusEntInstAttributeVo att = BusEntInstAttributeDAO.getInstance().getBusEntInstAttributeVoByIndex(connection,
                            completeEntity.getEnvId(), completeEntity.getBusEntInstId(), entityVo.getAttId3(), 1);
                    if (att != null) {
                        clonedEntity.getEntInstanceVo().setAttValue3(att.getEntInstAttStrValue());
                    }
                }
                if (entityVo.getAttId4() != null) {
                    BusEntInstAttributeVo att = BusEntInstAttributeDAO.getInstance().getBusEntInstAttributeVoByIndex(connection,
                            completeEntity.getEnvId(), completeEntity.getBusEntInstId(), entityVo.getAttId4(), 1);
                    if (att != null) {
                        clonedEntity.getEntInstanceVo().setAttValue4(att.getEntInstAttStrValue());
                    }
                }
                if (entityVo.getAttId5() != null) {
                    BusEntInstAttributeVo att = BusEntInstAttributeDAO.getInstance().getBusEntInstAttributeVoByIndex(connection,
                            completeEntity.getEnvId(), completeEntity.getBusEntInstId(), entityVo.getAttId5(), 1);
                    if (att != null) {
                        clonedEntity.getEntInstanceVo().setAttValue5(att.getEntInstAttStrValue());
                    }
                }
                if (entityVo.getAttId6() != null) {
                    BusEntInstAttributeVo att = BusEntInstAttributeDAO.getInstance().getBusEntInstAttributeVoByIndex(connection,
                            completeEntity.getEnvId(), completeEntity.getBusEntInstId(), entityVo.getAttId6(), 1);
                    if (att != null) {
                        clonedEntity.getEntInstanceVo().setAttValue6(att.getEntInstAttStrValue());
                    }
                }
                if (entityVo.getAttId7() != null) {
                    BusEntInstAttributeVo att = BusEntInstAttributeDAO.getInstance().getBusEntInstAttributeVoByIndex(connection,
                            completeEntity.getEnvId(), completeEntity.getBusEntInstId(), entityVo.getAttId7(), 1);
                    if (att != null) {
                        clonedEntity.getEntInstanceVo().setAttValue7(att.getEntInstAttStrValue());
                    }
                }
                if (entityVo.getAttId8() != null) {
                    BusEntInstAttributeVo att = BusEntInstAttributeDAO.getInstance().getBusEntInstAttributeVoByIndex(connection,
                            completeEntity.getEnvId(), completeEntity.getBusEntInstId(), entityVo.getAttId8(), 1);
                    if (att != null) {
                        clonedEntity.getEntInstanceVo().setAttValue8(att.getEntInstAttStrValue());
                    }
                }
                if (entityVo.getAttId9() != null) {
                    BusEntInstAttributeVo att = BusEntInstAttributeDAO.getInstance().getBusEntInstAttributeVoByIndex(connection,
                            completeEntity.getEnvId(), completeEntity.getBusEntInstId(), entityVo.getAttId9(), 1);
                    if (att != null) {
                        clonedEntity.getEntInstanceVo().setAttValue9(att.getEntInstAttStrValue());
                    }
                }
                if (entityVo.getAttId10() != null) {
                    BusEntInstAttributeVo att = BusEntInstAttributeDAO.getInstance().getBusEntInstAttributeVoByIndex(connection,
                            completeEntity.getEnvId(), completeEntity.getBusEntInstId(), entityVo.getAttId10(), 1);
                    if (att != null) {
                        clonedEntity.getEntInstanceVo().setAttValue10(att.getEntInstAttStrValue());
                    }
                }
                if (entityVo.getAttIdNum1() != null) {
                    BusEntInstAttributeVo att = BusEntInstAttributeDAO.getInstance().getBusEntInstAttributeVoByIndex(connection,
                            completeEntity.getEnvId(), completeEntity.getBusEntInstId(), entityVo.getAttIdNum1(), 1);
                    if (att != null) {
                        clonedEntity.getEntInstanceVo().setAttValueNum1(att.getEntInstAttNumValue());
                    }
                }
                if (entityVo.getAttIdNum2() != null) {
                    BusEntInstAttributeVo att = BusEntInstAttributeDAO.getInstance().getBusEntInstAttributeVoByIndex(connection,
                            completeEntity.getEnvId(), completeEntity.getBusEntInstId(), entityVo.getAttIdNum2(), 1);
                    if (att != null) {
                        clonedEntity.getEntInstanceVo().setAttValueNum2(att.getEntInstAttNumValue());
                    }
                }
                if (entityVo.getAttIdNum3() != null) {
                    BusEntInstAttributeVo att = BusEntInstAttributeDAO.getInstance().getBusEntInstAttributeVoByIndex(connection,
                            completeEntity.getEnvId(), completeEntity.getBusEntInstId(), entityVo.getAttIdNum3(), 1);
                    if (att != null) {
                        clonedEntity.getEntInstanceVo().setAttValueNum3(att.getEntInstAttNumValue());
                    }
                }
                if (entityVo.getAttIdNum4() != null) {
                    BusEntInstAttributeVo att = BusEntInstAttributeDAO.getInstance().getBusEntInstAttributeVoByIndex(connection,
                            completeEntity.getEnvId(), completeEntity.getBusEntInstId(), entityVo.getAttIdNum4(), 1);
                    if (att != null) {
                        clonedEntity.getEntInstanceVo().setAttValueNum4(att.getEntInstAttNumValue());
                    }
                }
                if (entityVo.getAttIdNum5() != null) {
                    BusEntInstAttributeVo att = BusEntInstAttributeDAO.getInstance().getBusEntInstAttributeVoByIndex(connection,
                            completeEntity.getEnvId(), completeEntity.getBusEntInstId(), entityVo.getAttIdNum5(), 1);
                    if (att != null) {
                        clonedEntity.getEntInstanceVo().setAttValueNum5(att.getEntInstAttNumValue());
                    }
                }
                if (entityVo.getAttIdNum6() != null) {
                    BusEntInstAttributeVo att = BusEntInstAttributeDAO.getInstance().getBusEntInstAttributeVoByIndex(connection,
                            completeEntity.getEnvId(), completeEntity.getBusEntInstId(), entityVo.getAttIdNum6(), 1);
                    if (att != null) {
                        clonedEntity.getEntInstanceVo().setAttValueNum6(att.getEntInstAttNumValue());
                    }
                }
                if (entityVo.getAttIdNum7() != null) {
                    BusEntInstAttributeVo att = BusEntInstAttributeDAO.getInstance().getBusEntInstAttributeVoByIndex(connection,
                            completeEntity.getEnvId(), completeEntity.getBusEntInstId(), entityVo.getAttIdNum7(), 1);
                    if (att != null) {
                        clonedEntity.getEntInstanceVo().setAttValueNum7(att.getEntInstAttNumValue());
                    }
                }
                if (entityVo.getAttIdNum8() != null) {
                    BusEntInstAttributeVo att = BusEntInstAttributeDAO.getInstance().getBusEntInstAttributeVoByIndex(connection,
                            completeEntity.getEnvId(), completeEntity.getBusEntInstId(), entityVo.getAttIdNum8(), 1);
                    if (att != null) {
                        clonedEntity.getEntInstanceVo().setAttValueNum8(att.getEntInstAttNumValue());
                    }
                }
                if (entityVo.getAttIdDte1() != null) {
                    BusEntInstAttributeVo att = BusEntInstAttributeDAO.getInstance().getBusEntInstAttributeVoByIndex(connection,
                            completeEntity.getEnvId(), completeEntity.getBusEntInstId(), entityVo.getAttIdDte1(), 1);
                    if (att != null) {
                        clonedEntity.getEntInstanceVo().setAttValueDte1(att.getEntInstAttDteValue());
                    }
                }
                if (entityVo.getAttIdDte2() != null) {
                    BusEntInstAttributeVo att = BusEntInstAttributeDAO.getInstance().getBusEntInstAttributeVoByIndex(connection,
                            completeEntity.getEnvId(), completeEntity.getBusEntInstId(), entityVo.getAttIdDte2(), 1);
                    if (att != null) {
                        clonedEntity.getEntInstanceVo().setAttValueDte2(att.getEntInstAttDteValue());
                    }
                }
                if (entityVo.getAttIdDte3() != null) {
                    BusEntInstAttributeVo att = BusEntInstAttributeDAO.getInstance().getBusEntInstAttributeVoByIndex(connection,
                            completeEntity.getEnvId(), completeEntity.getBusEntInstId(), entityVo.getAttIdDte3(), 1);
                    if (att != null) {
                        clonedEntity.getEntInstanceVo().setAttValueDte3(att.getEntInstAttDteValue());
                    }
                }
                if (entityVo.getAttIdDte4() != null) {
                    BusEntInstAttributeVo att = BusEntInstAttributeDAO.getInstance().getBusEntInstAttributeVoByIndex(connection,
                            completeEntity.getEnvId(), completeEntity.getBusEntInstId(), entityVo.getAttIdDte4(), 1);
                    if (att != null) {
                        clonedEntity.getEntInstanceVo().setAttValueDte4(att.getEntInstAttDteValue());
                    }
                }
                if (entityVo.getAttIdDte5() != null) {
                    BusEntInstAttributeVo att = BusEntInstAttributeDAO.getInstance().getBusEntInstAttributeVoByIndex(connection,
                            completeEntity.getEnvId(), completeEntity.getBusEntInstId(), entityVo.getAttIdDte5(), 1);
                    if (att != null) {
                        clonedEntity.getEntInstanceVo().setAttValueDte5(att.getEntInstAttDteValue());
                    }
                }
                if (entityVo.getAttIdDte6() != null) {
                    BusEntInstAttributeVo att = BusEntInstAttributeDAO.getInstance().getBusEntInstAttributeVoByIndex(connection,
                            completeEntity.getEnvId(), completeEntity.getBusEntInstId(), entityVo.getAttIdDte6(), 1);
                    if (att != null) {
                        clonedEntity.getEntInstanceVo().setAttValueDte6(att.getEntInstAttDteValue());
                    }
                }
                if (entityVo.getAttIdTextCmb() != null) {
                    BusEntInstAttributeVo att = BusEntInstAttributeDAO.getInstance().getBusEntInstAttributeVoByIndex(connection,
                            completeEntity.getEnvId(), completeEntity.getBusEntInstId(), entityVo.getAttIdTextCmb(), 1);
                    if (att != null) {
                        clonedEntity.getEntInstanceVo().setAttValueCmb(att.getEntInstAttStrValue());
                    }
                }
                clonedEntity.getEntInstanceVo().setEntitySyncType(3);
                BusEntInstanceDAO.getInstance().synchronizeDB(connection, clonedEntity.getEntInstanceVo(), data.getUserId());
            }
            // clone Documents
            Collection<BusEntInstDocumentVo> clonedBusEntInstDocumentVoList = BusEntInstDocumentDAO.getInstance().getBusEntInstDocuments(connection,
                    completeEntity.getEnvId(), completeEntity.getBusEntInstId());
            // now for each document version
            for (Iterator<BusEntInstDocumentVo> it = clonedBusEntInstDocumentVoList.iterator(); it.hasNext();) {
                // Each document linked to the source instance is copied. Its VO is read, its id
                // cleared and the VO written with sync type 1. The stored content is then cloned
                // through the document manager, which gives a new path, and the VO is written
                // again with sync type 3 to store that path. Finally, the link VO is pointed at
                // the new document id and at the clone, and written with sync type 1.
                BusEntInstDocumentVo busEntInstDocVo = it.next();
                DocumentVo documentVo = DocumentDAO.getInstance().getDocumentVo(connection, completeEntity.getEnvId(), busEntInstDocVo.getDocId());
                documentVo.setDocId(null);
                documentVo.setEntitySyncType(1);
                DocumentDAO.getInstance().synchronizeDB(connection, documentVo, "busClass");
                documentVo.setDocPath(DocumentAccessor.getInstance().getDocumentManager(connection).cloneDocument(documentVo, completeEntity.getEnvId(),
                        busEntInstDocVo.getDocId(), clonedEntity.getBusEntInstId()));
                documentVo.setEntitySyncType(3);
                DocumentDAO.getInstance().synchronizeDB(connection, documentVo, "busClass");
                // insert the relation of the new document version to the cloned instance
                busEntInstDocVo.setDocId(documentVo.getDocId());
                busEntInstDocVo.setBusEntInstId(clonedEntity.getBusEntInstId());
                busEntInstDocVo.setEntitySyncType(1);
                BusEntInstDocumentDAO.getInstance().synchronizeDB(connection, busEntInstDocVo, "busClass");
            }
            
            // The result wraps the clone's VO without an identifier.
            Entity resultEntity = BusClaObjFactory.getEntity(connection, biConnection, clonedEntity, null, getUserData());
            return resultEntity;
        } catch (DAOException e) {
            throw new BusClassException(0, e);
        } catch (DogmaException e) {
            throw new BusClassException(0, e);
        }
    }

    /**
     * For each relation in which this instance is side A, reads the side-B instance row and
     * returns its prefix, number and postfix as an Identifier.
     */
    public Collection<Identifier> getRelatedChildInstances() throws BusClassException {
        try {
            Collection<Identifier> children = new ArrayList<Identifier>();
            BusEntInstanceVo instanceVo = null;
            Collection childrenVos = BusEntInstRelationDAO.getInstance().getEntityRelationsA(connection, completeEntity.getEnvId(), completeEntity.getBusEntInstId());
            if (childrenVos != null) {
                for (Iterator it = childrenVos.iterator(); it.hasNext();) {
                    BusEntInstRelationVo rel = (BusEntInstRelationVo) it.next();
                    instanceVo = BusEntInstanceDAO.getInstance().getBusEntInstanceVo(connection, rel.getEnvId(), rel.getBusEntInsIdB());
                    Identifier identifier = new Identifier(instanceVo.getBusEntInstNamePre(),instanceVo.getBusEntInstNameNum(),instanceVo.getBusEntInstNamePos());
                    children.add(identifier);
                }
            }
            return children;
        } catch (DAOException e) {
            throw new BusClassException(e);
        }
    }

    /**
     * Writes a relation row at once with sync type 2 and registration status 0. With relateAtoB,
     * this instance becomes side A and ent becomes side B, which makes ent one of the children in
     * getChildRelations; otherwise the sides swap. Both instances need ids.
     */
    public void relateTo(Entity ent, boolean relateAtoB, String userLogin) throws BusClassException {
        try {
            BusEntInstRelationVo relationVo = new BusEntInstRelationVo();
            relationVo.setEntitySyncType(2);
            relationVo.setEnvId(completeEntity.getEnvId());
            relationVo.setRegUser(userLogin);
            relationVo.setRegStatus(0);
            if (relateAtoB) {
                relationVo.setBusEntInsIdA(completeEntity.getBusEntInstId());
                relationVo.setBusEntInsIdB(ent.completeEntity.getBusEntInstId());
            } else {
                relationVo.setBusEntInsIdB(completeEntity.getBusEntInstId());
                relationVo.setBusEntInsIdA(ent.completeEntity.getBusEntInstId());
            }
            BusEntInstRelationDAO.getInstance().synchronizeDB(connection, relationVo, userLogin);
        } catch (DAOException e) {
            throw new BusClassException(e);
        }
    }

    /**
     * Builds the same relation row as relateTo, with the same side rules, but writes it with sync
     * type 5.
     */
    public void unRelateTo(Entity ent, boolean relateAtoB, String userLogin) throws BusClassException {
        try {
            BusEntInstRelationVo relationVo = new BusEntInstRelationVo();
            relationVo.setEntitySyncType(5);
            relationVo.setEnvId(completeEntity.getEnvId());
            relationVo.setRegUser(userLogin);
            relationVo.setRegStatus(0);
            if (relateAtoB) {
                relationVo.setBusEntInsIdA(completeEntity.getBusEntInstId());
                relationVo.setBusEntInsIdB(ent.completeEntity.getBusEntInstId());
            } else {
                relationVo.setBusEntInsIdB(completeEntity.getBusEntInstId());
                relationVo.setBusEntInsIdA(ent.completeEntity.getBusEntInstId());
            }
            BusEntInstRelationDAO.getInstance().synchronizeDB(connection, relationVo, userLogin);
        } catch (DAOException e) {
            throw new BusClassException(e);
        }
    }

    /**
     * Returns one Entity for each side-B instance of the relations where this instance is side A.
     * Each has its instance row and definition loaded and no identifier.
     */
    public Collection<Entity> getChildRelations() throws BusClassException {
        try {
            Collection<Entity> resultEntities = new ArrayList<Entity>();
            Collection relVoCollection = BusEntInstRelationDAO.getInstance().getEntityRelationsA(connection, completeEntity.getEnvId(), completeEntity.getBusEntInstId());
            if (relVoCollection != null) {
                for (Iterator relIt = relVoCollection.iterator(); relIt.hasNext();) {
                    BusEntInstRelationVo rel = (BusEntInstRelationVo) relIt.next();
                    CompleteEntityVo childEntity = new CompleteEntityVo();
                    try {
                        childEntity.setEntInstanceVo(BusEntInstanceDAO.getInstance().getBusEntInstanceVo(connection, rel.getEnvId(),
                                rel.getBusEntInsIdB()));
                        childEntity.setEntityVo(BusEntityDAO.getInstance().getBusEntityVo(connection, rel.getEnvId(),
                                childEntity.getEntInstanceVo().getBusEntId()));
                    } catch (DAOException e) {
                        throw new BusClassException(e);
                    }

                    resultEntities.add(BusClaObjFactory.getEntity(connection, biConnection, childEntity, null, getUserData()));
                }
            }
            return resultEntities;
        } catch (DAOException e) {
            throw new BusClassException(e);
        }
    }

    /**
     * Mirror of getChildRelations: wraps each side-A instance of the relations where this instance
     * is side B.
     */
    public Collection<Entity> getParentRelations() throws BusClassException {
        try {
            Collection<Entity> resultEntities = new ArrayList<Entity>();
            Collection relVoCollection = BusEntInstRelationDAO.getInstance().getEntityRelationsB(connection, completeEntity.getEnvId(), completeEntity.getBusEntInstId());
            if (relVoCollection != null) {
                for (Iterator relIt = relVoCollection.iterator(); relIt.hasNext();) {
                    BusEntInstRelationVo rel = (BusEntInstRelationVo) relIt.next();
                    CompleteEntityVo parentEntity = new CompleteEntityVo();
                    try {
                        parentEntity.setEntInstanceVo(BusEntInstanceDAO.getInstance().getBusEntInstanceVo(connection, rel.getEnvId(),
                                rel.getBusEntInsIdA()));
                        parentEntity.setEntityVo(BusEntityDAO.getInstance().getBusEntityVo(connection, rel.getEnvId(),
                                parentEntity.getEntInstanceVo().getBusEntId()));
                    } catch (DAOException e) {
                        throw new BusClassException(e);
                    }

                    resultEntities.add(BusClaObjFactory.getEntity(connection, biConnection, parentEntity, null, getUserData()));
                }
            }
            return resultEntities;
        } catch (DAOException e) {
            throw new BusClassException(e);
        }
    }

    /**
     * Stored on the VO; when the VO is null, nothing happens.
     */
    public void setFirstFocus(Boolean firstFocus) {
        if (completeEntity != null) {
            completeEntity.setFirstFocus(firstFocus);
        }
    }

    /**
     * Any runtime failure, such as a null VO, is wrapped in BusClassException.
     */
    public Boolean getFirstFocus() throws BusClassException {
        try {
            return completeEntity.getFirstFocus();
        } catch (Exception e) {
            throw new BusClassException(e);
        }
    }

    /**
     * Wraps each comment already held on the VO through the factory; nothing is read from the
     * database.
     */
    public Collection<EntityComment> getEntityComments() throws BusClassException {
        Collection<BusEntInstCommentVo> commentsVos = completeEntity.getComments();
        Collection<EntityComment> comments = new ArrayList<EntityComment>();
        if(commentsVos != null){
            for(Iterator<BusEntInstCommentVo> it = commentsVos.iterator();it.hasNext();){
                comments.add(BusClaObjFactory.createEntityComment(it.next()));
            }
        }
        return comments;
    }

    /**
     * Rejects a null or empty comment with message key msgBusEntInstNoComError, and a user login
     * not found by UserDAO with code 7. buildComments splits the text into chunks of at most 2000
     * characters, and each chunk records the user's login. For an unsaved instance the chunks go
     * to pendingComments. For a saved one, each is written at once with syncComments as "busClass"
     * and added to the instance row's comment list. mustSync is set either way.
     */
    public void addComment(String comment, String user, boolean internal) throws BusClassException {
        try {
            if (comment != null && comment.length() != 0) {
                if (UserDAO.getInstance().getUsersVo(connection, user, false) == null){
                    throw new BusClassException(7);
                }
                BusEntInstanceVo instanceToSave = completeEntity.getEntInstanceVo();
                Collection<BusEntInstCommentVo> commVoList = buildComments(comment, internal);
                for (Iterator<BusEntInstCommentVo> it = commVoList.iterator(); it.hasNext();) {
                    BusEntInstCommentVo commVo = it.next();
                    commVo.setUsrLogin(user);
                    // buildComments gives every chunk sync type 1, so every chunk is marked as
                    // recently related.
                    if (commVo.getEntitySyncType() == 1) {
                        commVo.setRecentlyRelated(true);
                    }
                    if (instanceToSave.getBusEntInstId() == null) {
                        completeEntity.setMustSync(true);
                        if (completeEntity.getPendingComments() == null) {
                            completeEntity.setPendingComments(new ArrayList<BusEntInstCommentVo>());
                        }
                        completeEntity.getPendingComments().add(commVo);
                    } else {
                        BusEntInstCommentDAO.getInstance().syncComments(connection, commVo, completeEntity.getBusEntInstId(), "busClass");
                        completeEntity.setMustSync(true);
                        if (instanceToSave.getBusEntInstComments() == null) {
                            instanceToSave.setBusEntInstComments(new ArrayList<BusEntInstCommentVo>());
                        }
                        instanceToSave.getBusEntInstComments().add(commVo);
                    }
                }
            } else {
                throw new BusClassException("msgBusEntInstNoComError");
            }
        } catch (DAOException e) {
            throw new BusClassException(0, e);
        }
    }

    /**
     * Public, not internal, comment by the given user.
     */
    public void addComment(String comment, String user) throws BusClassException {
        addComment(comment, user, false);
    }

    /**
     * Comment under the login "busClass", internal as requested; a null internal fails on
     * booleanValue.
     */
    public void addComment(String comment, Boolean internal) throws BusClassException {
        addComment(comment, "busClass", internal.booleanValue());
    }

    /**
     * Public comment under the login "busClass".
     */
    public void addComment(String comment) throws BusClassException {
        addComment(comment, "busClass", false);
    }

    /**
     * Splits a comment into pieces of at most 2000 characters, in order. Example: 4500 characters
     * give ceil(4500/2000) = 3 pieces of 2000, 2000 and 500 characters, while exactly 2000
     * characters give one piece. The flag is "1" for internal and "0" otherwise. Each piece
     * carries the env id and the instance id, which is null for an unsaved instance.
     */
    private Collection<BusEntInstCommentVo> buildComments(String comment, boolean internal) {
        BusEntInstCommentVo changedComment = null;
        Collection<BusEntInstCommentVo> commentsToAdd = new ArrayList<BusEntInstCommentVo>();
        // comentario se parte para que quepa en la base
        if (comment != null && comment.length() <= 2000) {
            changedComment = new BusEntInstCommentVo();
            changedComment.setEnvId(completeEntity.getEnvId());
            changedComment.setBusEntInstId(completeEntity.getBusEntInstId());
            changedComment.setBusEntInstComment(comment);
            changedComment.setBusEntInstCommFlag(internal ? "1" : "0");
            changedComment.setEntitySyncType(1);
            commentsToAdd.add(changedComment);
        } else {
            int refCount = 2000;
            if (comment.length() > refCount) {
                // The float division before ceil makes a partial tail count as one more piece.
                double mod = Math.ceil((float)comment.length() / refCount);
                String subst = comment;
                for (int i = 0; i < mod; i++) {
                    String sub;
                    if (subst.length() > refCount) {
                        sub = subst.substring(0, refCount);
                        subst = subst.substring(refCount, subst.length());
                    } else {
                        sub = subst;
                    }
                    changedComment = new BusEntInstCommentVo();
                    changedComment = new BusEntInstCommentVo();
                    changedComment.setEnvId(completeEntity.getEnvId());
                    changedComment.setBusEntInstId(completeEntity.getBusEntInstId());
                    changedComment.setBusEntInstComment(sub);
                    changedComment.setBusEntInstCommFlag(internal ? "1" : "0");
                    changedComment.setEntitySyncType(1);
                    commentsToAdd.add(changedComment);
                }
            }
        }
        return commentsToAdd;
    }


    /**
     * Grants visibility to a pool. The pool must exist, or msgErrPoolNotFound is raised, and an
     * equal entry already on the row raises msgBusEntInstVisExi. The flag is "1" or "0" from
     * visibility. For an unsaved instance the entry is queued in pendingVisibilities. For a saved
     * one it is written at once with sync type 2 as "busClass" and added to the row's visibility
     * list. mustSync is set either way.
     */
    public void addVisibility(String pool, Boolean visibility) throws BusClassException {
        try {
            PoolVo vo = PoolDAO.getInstance().getPoolVo(connection, pool, null);
            if (vo == null){
                ArrayList paramList = new ArrayList();
                paramList.add(pool);
                throw new BusClassException("msgErrPoolNotFound", paramList);
            }
            BusEntInstanceVo entInstResult = completeEntity.getEntInstanceVo();
            Collection visList = entInstResult.getBusEntInstVisibilities();
            BusEntInstVisibilityVo visVo = new BusEntInstVisibilityVo();
            Integer busEntInstId = completeEntity.getBusEntInstId();
            // When the instance has no id yet, getBusEntId from the instance row fills the entry's
            // instance id instead.
            if (busEntInstId == null){
                busEntInstId = completeEntity.getEntInstanceVo().getBusEntId();
            }
            visVo.setBusEntInstId(busEntInstId);
            visVo.setPoolId(vo.getPoolId());
            visVo.setEnvId(completeEntity.getEnvId());
            visVo.setBusEntInstVisFlags(visibility.booleanValue()?"1":"0");
            if (visVo.containsEqual(visList)){
                ArrayList paramList = new ArrayList();
                paramList.add(pool);
                throw new BusClassException("msgBusEntInstVisExi", paramList);
            }
            visVo.setPoolName(pool);
            visVo.setEntitySyncType(2);
            if (entInstResult.getBusEntInstId() == null) {
                completeEntity.setMustSync(true);
                if (completeEntity.getPendingVisibilities() == null) {
                    completeEntity.setPendingVisibilities(new ArrayList<BusEntInstVisibilityVo>());
                }
                completeEntity.getPendingVisibilities().add(visVo);
            } else {
                BusEntInstVisibilityDAO.getInstance().synchronizeDB(connection, visVo, "busClass");
                completeEntity.setMustSync(true);
                if (visList == null)
                    visList = new ArrayList();
                visList.add(visVo);
            }
        } catch (DAOException e) {
            throw new BusClassException(0, e);
        }
    }

    /**
     * Finds the pool's entry on the instance row by comparing with equals against a probe that
     * holds the instance, pool and env ids. A matching entry whose flag differs or is null gets
     * the new flag and is written at once with sync type 2; a matching entry with an equal flag
     * causes no write. The list is rebuilt in the same order and set back on the row. No list, or
     * no match, raises msgErrPoolNotFound.
     */
    public void changeVisibilityPermission(String pool, Boolean visibility) throws BusClassException {
        try {
            PoolVo vo = PoolDAO.getInstance().getPoolVo(connection, pool, null);
            if (vo == null){
                ArrayList paramList = new ArrayList();
                paramList.add(pool);
                throw new BusClassException("msgErrPoolNotFound", paramList);
            }
            Boolean found = false;

            BusEntInstanceVo entInstResult = completeEntity.getEntInstanceVo();
            Collection visList = entInstResult.getBusEntInstVisibilities();
            Collection newVisList = new ArrayList();

            if (visList != null) {
                BusEntInstVisibilityVo visVo = new BusEntInstVisibilityVo();
                visVo.setBusEntInstId(completeEntity.getBusEntInstId());
                visVo.setPoolId(vo.getPoolId());
                visVo.setEnvId(completeEntity.getEnvId());
                String newVisPerm = visibility.booleanValue() ? "1" : "0";
                for (Iterator it = visList.iterator(); it.hasNext();) {
                    BusEntInstVisibilityVo arg = (BusEntInstVisibilityVo) it.next();
                    if (visVo.equals(arg)) {
                        found = true;
                        if (arg.getBusEntInstVisFlags() == null || !newVisPerm.equals(arg.getBusEntInstVisFlags())) {
                            arg.setBusEntInstVisFlags(newVisPerm);
                            arg.setEntitySyncType(2);
                            completeEntity.setMustSync(true);
                            BusEntInstVisibilityDAO.getInstance().synchronizeDB(connection, arg, "busClass");
                        }
                    }
                    newVisList.add(arg);
                }
            }
            if (!found) {
                ArrayList paramList = new ArrayList();
                paramList.add(pool);
                throw new BusClassException("msgErrPoolNotFound", paramList);
            }
            entInstResult.setBusEntInstVisibilities(newVisList);
        } catch (DAOException e) {
            throw new BusClassException(0, e);
        }
    }

    /**
     * Reads the category names for the instance directly from the database, so categories still
     * pending for an unsaved instance are not included.
     */
    public Collection<String> getCategories() throws BusClassException {
        Collection<String> categoriesDTO = new ArrayList<String>();
        try {
            Collection<BusEntInstCategoryVo> busEntInstanceCategories = BusEntInstCategoryDAO.getInstance().getBusEntInstCategoriesByBusEntInstId(connection,
                    getEnvId(), completeEntity.getEntInstanceVo().getBusEntInstId());
            if (busEntInstanceCategories != null) {
                for (BusEntInstCategoryVo busEntInstCategory : busEntInstanceCategories) {
                    categoriesDTO.add(busEntInstCategory.getCategoryName());
                }
            }
        } catch (DAOException e) {
            throw new BusClassException(0, e);
        }
        return categoriesDTO;
    }


    /**
     * Adds a category by name. An unknown name raises msgErrCatNotFound, and one already on the
     * row, as judged by belongsTo, raises msgBusEntInstCatExi. For an unsaved instance the link is
     * queued in pendingCategories. For a saved one it is written at once with sync type 2 as
     * "busClass" and added to the row's category list. mustSync is set either way.
     */
    public void addCategory(String category) throws BusClassException {
        try{
           CategoryVo vo = CategoryDAO.getInstance().getCategoryVo(connection, getEnvId(), category);
            if (vo == null){
                ArrayList paramList = new ArrayList();
                paramList.add(category);
                throw new BusClassException("msgErrCatNotFound", paramList);
            }
            BusEntInstanceVo entInstResult = completeEntity.getEntInstanceVo();
            Collection catList = entInstResult.getBusEntInstCategories();
            BusEntInstCategoryVo catVo = new BusEntInstCategoryVo();
            catVo.setBusEntInstId(completeEntity.getBusEntInstId());
            catVo.setCatId(vo.getCatId());
            catVo.setEnvId(completeEntity.getEnvId());
            if (catVo.belongsTo(catList)) {
                ArrayList paramList = new ArrayList();
                paramList.add(category);
                throw new BusClassException("msgBusEntInstCatExi", paramList);
            }
            catVo.setEntitySyncType(2);
            if (entInstResult.getBusEntInstId() == null) {
                completeEntity.setMustSync(true);
                if (completeEntity.getPendingCategories() == null) {
                    completeEntity.setPendingCategories(new ArrayList<BusEntInstCategoryVo>());
                }
                completeEntity.getPendingCategories().add(catVo);
            } else {
                BusEntInstCategoryDAO.getInstance().synchronizeDB(connection, catVo, "busClass");
                completeEntity.setMustSync(true);
                if (catList == null) {
                    catList = new ArrayList();
                }
                catList.add(catVo);
            }
        }
        catch (DAOException e) {
            throw new BusClassException(0, e);
        }
    }

    /**
     * Writes every stored category link with sync type 5 under the current user's id, one by one
     * as each is read. The row's category list and the pending categories are left as they are.
     */
    public void clearCategories() throws BusClassException {
    	try {
    		Collection<BusEntInstCategoryVo> busEntInstanceCategories = BusEntInstCategoryDAO.getInstance().getBusEntInstCategoriesByBusEntInstId(connection,
    				completeEntity.getEntInstanceVo().getEnvId(), completeEntity.getEntInstanceVo().getBusEntInstId());
    		if(busEntInstanceCategories != null){
    			for(BusEntInstCategoryVo busEntInstCategoryVo : busEntInstanceCategories){
    				busEntInstCategoryVo.setEntitySyncType(5);
    				BusEntInstCategoryDAO.getInstance().synchronizeDB(connection, busEntInstCategoryVo, getUserData().getUserId());
    			}
    		}
    	} catch (DAOException e) {
            throw new BusClassException(0, e);
        }
    }

    /**
     * Rebuilds the row's visibility list without the pool's entry. Each match is written with the
     * probe VO under sync type 5. Removing the only entry leaves the list null rather than empty.
     * No match raises msgBusEntInstVisNoExi.
     */
    public void removeVisibility(String pool) throws BusClassException {
        try {
            PoolVo vo = PoolDAO.getInstance().getPoolVo(connection, pool, null);
            if (vo == null){
                ArrayList paramList = new ArrayList();
                paramList.add(pool);
                throw new BusClassException("msgErrPoolNotFound", paramList);
            }
            Boolean found = false;
            BusEntInstanceVo entInstResult = completeEntity.getEntInstanceVo();
            Collection visList = entInstResult.getBusEntInstVisibilities();
            Collection newVisList = null;
            BusEntInstVisibilityVo visVo = new BusEntInstVisibilityVo();
            visVo.setBusEntInstId(completeEntity.getBusEntInstId());
            visVo.setPoolId(vo.getPoolId());
            visVo.setEnvId(completeEntity.getEnvId());

            if (visList != null) {
                for (Iterator it = visList.iterator(); it.hasNext();) {
                    BusEntInstVisibilityVo arg = (BusEntInstVisibilityVo) it.next();
                    if (!(visVo.equals(arg))) { // keep those different from visVo
                        if (newVisList == null) {
                            newVisList = new ArrayList();
                        }
                        newVisList.add(arg);
                    } else {
                        found = true;
                        visVo.setEntitySyncType(5);
                        BusEntInstVisibilityDAO.getInstance().synchronizeDB(connection, visVo, "busClass");
                        completeEntity.setMustSync(true);
                    }
                }
            }
            if (!found) {
                ArrayList paramList = new ArrayList();
                paramList.add(pool);
                throw new BusClassException("msgBusEntInstVisNoExi", paramList);
            }
            entInstResult.setBusEntInstVisibilities(newVisList);
        } catch (DAOException e) {
            throw new BusClassException(0, e);
        }
    }

    /**
     * Rebuilds the row's category list without the category. Each match is written with the probe
     * VO under sync type 5. Removing the only entry leaves the list null rather than empty. An
     * unknown category raises msgErrCatNotFound, and one that is not on the row raises
     * msgBusEntInstCatNoExi.
     */
    public void removeCategory(String category) throws BusClassException {
        try{
           CategoryVo vo = CategoryDAO.getInstance().getCategoryVo(connection, getEnvId(), category);
            if (vo == null){
                ArrayList paramList = new ArrayList();
                paramList.add(category);
                throw new BusClassException("msgErrCatNotFound", paramList);
            }
            Boolean found = false;
            BusEntInstanceVo entInstResult = completeEntity.getEntInstanceVo();
            Collection catList = entInstResult.getBusEntInstCategories();
            Collection newCatList = null;
            BusEntInstCategoryVo catVo = new BusEntInstCategoryVo();
            catVo.setBusEntInstId(completeEntity.getBusEntInstId());
            catVo.setCatId(vo.getCatId());
            catVo.setEnvId(completeEntity.getEnvId());

            if (catList != null) {
                for (Iterator it = catList.iterator(); it.hasNext();) {
                    BusEntInstCategoryVo arg = (BusEntInstCategoryVo) it.next();
                    if (!(catVo.equals(arg))) { // keep those different from catVo
                        if (newCatList == null) {
                            newCatList = new ArrayList();
                        }
                        newCatList.add(arg);
                    } else {
                        found = true;
                        catVo.setEntitySyncType(5);
                        BusEntInstCategoryDAO.getInstance().synchronizeDB(connection, catVo, "busClass");
                        completeEntity.setMustSync(true);
                    }
                }
            }
            if (!found) {
                ArrayList paramList = new ArrayList();
                paramList.add(category);
                throw new BusClassException("msgBusEntInstCatNoExi", paramList);
            }
            entInstResult.setBusEntInstCategories(newCatList);
        }
        catch (DAOException e) {
            throw new BusClassException(0, e);
        }
    }

    /**
     * Records a named association from this instance, as side A, to entity, as side B. The target
     * must exist in the database, and an equal association already on the row raises
     * msgBusEntInstAsocExi. For an unsaved instance it is queued in pendingAsociations; otherwise
     * it is written at once with sync type 2 as "busClass". mustSync is set either way.
     */
    public void asociateTo(Entity entity, String asocName) throws BusClassException {
        try {
            if (entity == null) {
                throw new BusClassException("msgBusEntNotFound");
            }
            CompleteEntityVo comAsoc = entity.completeEntity;
            BusEntInstanceVo destBus = BusEntInstanceDAO.getInstance().getBusEntById(connection, completeEntity.getEnvId(), comAsoc.getBusEntInstId());
            if (destBus == null) {
                throw new BusClassException("msgBusEntNotFound");
            }
            Boolean found = false;

            BusEntInstanceVo entInstResult = completeEntity.getEntInstanceVo();
            Collection asocList = entInstResult.getBusEntInstAsociations();
            BusEntInstAsociationVo asoVo = new BusEntInstAsociationVo();
            asoVo.setBusEntInstIdA(completeEntity.getBusEntInstId());
            asoVo.setBusEntInstIdB(comAsoc.getBusEntInstId());
            asoVo.setEnvId(completeEntity.getEnvId());
            if (asoVo.containsEqual(asocList)){
                throw new BusClassException("msgBusEntInstAsocExi");
            }

            asoVo.setBusEntInstAsocName(asocName);
            BusEntityVo busEntityVo = new BusEntityVo();
            // To build the display name, the target's instance row gets a new BusEntityVo that
            // carries the definition name, and the row's toString becomes entInstBName. This
            // changes the other Entity's VO as well.
            comAsoc.getEntInstanceVo().setEntityType(busEntityVo);
            String busEntName = BusEntityDAO.getInstance().getBusEntityVo(
                    connection, comAsoc.getEnvId(), comAsoc.getEntInstanceVo().getBusEntId()).getBusEntName();
            comAsoc.getEntInstanceVo().getEntityType().setBusEntName(busEntName);
            asoVo.setEntInstBName(comAsoc.getEntInstanceVo().toString());
            asoVo.setEntitySyncType(2);
            if (entInstResult.getBusEntInstId() == null) {
                completeEntity.setMustSync(true);
                if (completeEntity.getPendingAsociations() == null) {
                    completeEntity.setPendingAsociations(new ArrayList());
                }
                completeEntity.getPendingAsociations().add(asoVo);
            } else { // Sync immediately
                BusEntInstAsociationDAO.getInstance().synchronizeDB(connection, asoVo, "busClass");
                completeEntity.setMustSync(true);
                if (asocList == null)
                    asocList = new ArrayList();
                asocList.add(asoVo);
            }
        } catch (DAOException e) {
            throw new BusClassException(0, e);
        }
    }

    /**
     * Outgoing associations. When the row holds no list, it is loaded from the database and stored
     * on the row. Each side-B instance is then read and wrapped in a new Entity with its
     * definition loaded.
     */
    public Collection<Entity> getAsociations() throws BusClassException {
        Collection<Entity> result = new ArrayList<Entity>();
        try {
            BusEntInstanceVo entInstResult = completeEntity.getEntInstanceVo();
            Collection asociations = entInstResult.getBusEntInstAsociations();
            if (asociations == null) {
                asociations = BusEntInstAsociationDAO.getInstance().getBusEntInstAsociationsByBusEntInstId(connection, completeEntity.getEnvId(), completeEntity.getBusEntInstId());
                entInstResult.setBusEntInstAsociations(asociations);
            }
            BusEntInstanceVo busEntInst;
            if (asociations != null) {
                for (BusEntInstAsociationVo asoc : (Collection<BusEntInstAsociationVo>) asociations) {
                    busEntInst = BusEntInstanceDAO.getInstance().getBusEntById(connection, asoc.getEnvId(), asoc.getBusEntInstIdB());
                    CompleteEntityVo completeEnt = new CompleteEntityVo();
                    try {
                        completeEnt.setEntInstanceVo(BusEntInstanceDAO.getInstance()
                                .getBusEntInstanceVo(connection, busEntInst.getEnvId(), busEntInst.getBusEntInstId()));
                        completeEnt.setEntityVo(BusEntityDAO.getInstance().getBusEntityVo(connection, busEntInst.getEnvId(), completeEnt.getEntInstanceVo().getBusEntId()));
                    } catch (DAOException e) {
                        throw new BusClassException(e);
                    }
                    Entity ent = BusClaObjFactory.getEntity(connection, biConnection, completeEnt, null, getUserData());
                    result.add(ent);
                }
            }
            return result;
        } catch (DAOException e) {
            throw new BusClassException(e);
        }
    }


    /**
     * Incoming associations, wrapping each side-A instance. The method uses the same cached list
     * field on the row as getAsociations. When that field is already filled, by either method or
     * by asociateTo, the cached list is used instead of the incoming query.
     */
    public Collection<Entity> getIncomingAsociations() throws BusClassException {
        Collection<Entity> result = new ArrayList<Entity>();
        try {
            BusEntInstanceVo entInstResult = completeEntity.getEntInstanceVo();
            Collection asociations = entInstResult.getBusEntInstAsociations();
            if (asociations == null) {
                asociations = BusEntInstAsociationDAO.getInstance().getBusEntInstIncomingAsociationsByBusEntInstId(connection, completeEntity.getEnvId(), completeEntity.getBusEntInstId());
                entInstResult.setBusEntInstAsociations(asociations);
            }
            BusEntInstanceVo busEntInst;
            if (asociations != null) {
                for (BusEntInstAsociationVo asoc : (Collection<BusEntInstAsociationVo>) asociations) {
                    busEntInst = BusEntInstanceDAO.getInstance().getBusEntById(connection, asoc.getEnvId(), asoc.getBusEntInstIdA());
                    CompleteEntityVo completeEnt = new CompleteEntityVo();
                    try {
                        completeEnt.setEntInstanceVo(BusEntInstanceDAO.getInstance()
                                .getBusEntInstanceVo(connection, busEntInst.getEnvId(), busEntInst.getBusEntInstId()));
                        completeEnt.setEntityVo(BusEntityDAO.getInstance().getBusEntityVo(connection, busEntInst.getEnvId(), completeEnt.getEntInstanceVo().getBusEntId()));
                    } catch (DAOException e) {
                        throw new BusClassException(e);
                    }
                    Entity ent = BusClaObjFactory.getEntity(connection, biConnection, completeEnt, null, getUserData());
                    result.add(ent);
                }
            }
            return result;
        } catch (DAOException e) {
            throw new BusClassException(e);
        }
    }

    /**
     * Replaces the cached association list with an empty one, leaving stored associations
     * untouched. getAsociations then sees an empty, non-null list and does not reload.
     */
    public void clearAsociations() {
        completeEntity.getEntInstanceVo().setBusEntInstAsociations(new ArrayList());
    }

    /**
     * Removes the association to ent from the row's list. The target must exist in the database.
     * Each match is written with the probe VO under sync type 5. Removing the only entry leaves
     * the list null. No match raises msgBusEntInstAsocNoExi.
     */
    public void removeAsociation(Entity ent) throws BusClassException {
        try {
            if (ent == null) {
                throw new BusClassException("msgBusEntNotFound");
            }
            CompleteEntityVo comAsoc = ent.completeEntity;
            BusEntInstanceVo destBus = BusEntInstanceDAO.getInstance().getBusEntById(connection, completeEntity.getEnvId(), comAsoc.getBusEntInstId());
            if (destBus == null) {
                throw new BusClassException("msgBusEntNotFound");
            }
            Boolean found = false;

            BusEntInstanceVo entInstResult = completeEntity.getEntInstanceVo();
            Collection asoList = entInstResult.getBusEntInstAsociations();
            Collection newAsoList = null;
            BusEntInstAsociationVo asoVo = new BusEntInstAsociationVo();
            asoVo.setBusEntInstIdA(completeEntity.getBusEntInstId());
            asoVo.setBusEntInstIdB(comAsoc.getBusEntInstId());
            asoVo.setEnvId(completeEntity.getEnvId());

            if (asoList != null) {
                for (Iterator it = asoList.iterator(); it.hasNext();) {
                    BusEntInstAsociationVo arg = (BusEntInstAsociationVo) it.next();
                    if (!(asoVo.equals(arg))) { // must insert those different from asoVo
                        if (newAsoList == null) {
                            newAsoList = new ArrayList();
                        }
                        newAsoList.add(arg);
                    } else {
                        found = true;
                        asoVo.setEntitySyncType(5);
                        BusEntInstAsociationDAO.getInstance().synchronizeDB(connection, asoVo, "busClass");
                        completeEntity.setMustSync(true);
                    }
                }
            }
            if (!found) {
                throw new BusClassException("msgBusEntInstAsocNoExi");
            }
            entInstResult.setBusEntInstAsociations(newAsoList);
        } catch (DAOException e) {
            throw new BusClassException(0, e);
        }
    }

    /**
     * Wraps each process returned by loadCompletedProcesses in a new Process. Returns null, not an
     * empty list, when the instance has no id or no processes are found.
     */
    public Collection<Process> getCompletedProcesses() throws BusClassException {
        Collection resultProcesses = null;
        try {
            if (completeEntity != null && completeEntity.getBusEntInstId() != null) {
                Collection<CompleteProcessVo> completeProcessesVo = EntityInstanceService.getInstance().loadCompletedProcesses(connection, getEnvId(), completeEntity.getBusEntInstId());
                if (completeProcessesVo != null) {
                    for (Iterator it = completeProcessesVo.iterator(); it.hasNext();) {
                        if (resultProcesses == null) {
                            resultProcesses = new ArrayList();
                        }
                        CompleteProcessVo proVo = (CompleteProcessVo) it.next();
                        resultProcesses.add(new Process(connection, biConnection, proVo, null, null, getUserData()));
                    }
                }
            }
        } catch (Exception e) {
            throw new BusClassException(e);
        }
        return resultProcesses;
    }

    /**
     * Appends a FieldToSignVo to the VO's list, creating the list on first use. The constructor
     * takes its arguments in the order form, field, entity, order.
     */
    void markFieldToSign(int entity, int form, int field, boolean order) throws DogmaException{
        if (completeEntity.getFieldsToSign() == null) {
            completeEntity.setFieldsToSign(new ArrayList());
        }
        completeEntity.getFieldsToSign().add(new FieldToSignVo(form,field,entity,order));
    }

    /**
     * Returns the instance id, not the definition id.
     */
    public Integer getBusEntId() {
        return completeEntity.getBusEntInstId();
    }

    /**
     * Later calls use the new connection; objects created before keep the reference they were
     * given.
     */
    void setNewConn(DBConnection conn) {
        this.connection = conn;
    }

    /**
     * Later calls use the new second connection; objects created before keep the reference they
     * were given.
     */
    void setNewBIConn(DBConnection conn) {
        this.biConnection = conn;
    }

    /**
     * Name of the entity definition, not of the instance.
     */
    @Override
    public String getName() throws BusClassException {
        return completeEntity.getEntityVo().getBusEntName();
    }

    /**
     * Passes "E" with the definition's name and default title to the superclass lookup for the
     * language code.
     */
    public String getTitle(String langCode) throws BusClassException {
        BusEntityVo busEnt = completeEntity.getEntityVo();
        return getTitle(langCode, "E", busEnt.getBusEntName(), busEnt.getBusEntTitle());
    }

    /**
     * Passes "E" with the definition's name and default description to the superclass lookup for
     * the language code.
     */
    public String getDescription(String langCode) throws BusClassException {
        BusEntityVo busEnt = completeEntity.getEntityVo();
        return getDescription(langCode, "E", busEnt.getBusEntName(), busEnt.getBusEntDesc());
    }

    /**
     * Reads the whole file into a byte array sized by its length and stores it on the instance
     * row. mustSync is set before reading, even when file is null or the read fails. An
     * IOException is printed, and the previous image stays.
     */
    @Override
    public void setImage(String file) throws BusClassException {
        if (completeEntity.isInstanceLoaded() == false) {
            loadInstance();
        }
        completeEntity.setMustSync(true);
        if(file!=null){
        File img = new File(file);
            try {
                byte[] buffer = new byte[(int)img.length()];
                FileInputStream ios = new FileInputStream(img);
                ios.read(buffer);
                ios.close();
                completeEntity.getEntInstanceVo().setBusEntInstImage(buffer);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Loads the instance row if needed, flags the entity for sync and sets the image to null.
     */
    @Override
    public void clearImage()throws BusClassException {
        if (completeEntity.isInstanceLoaded() == false) {
            loadInstance();
        }
        completeEntity.setMustSync(true);
        completeEntity.getEntInstanceVo().setBusEntInstImage(null);
    }

    /**
     * Readonly VOs block both persist methods with BusClassException 77, whose parameter is the
     * identifier text.
     */
    private void checkNotReadonly() throws BusClassException{
        if(completeEntity!=null && completeEntity.isReadonly()){
            Collection<String> params = new ArrayList<String>(1);
            params.add(getIdentifier());
            throw new BusClassException(77,params);
        }
    }

    /**
     * Reads the cached string columns 1 to 10 from the instance row. Any other index, or a missing
     * row, gives null. The row is not reloaded first.
     */
    public String getRedundantAttributeStringValue(int index){
        if(completeEntity !=null && completeEntity.getEntInstanceVo() != null){
            switch (index) {
            case 1:
                return completeEntity.getEntInstanceVo().getAttValue1();
            case 2:
                return  completeEntity.getEntInstanceVo().getAttValue2();
            case 3:
                return completeEntity.getEntInstanceVo().getAttValue3();
            case 4:
                return completeEntity.getEntInstanceVo().getAttValue4();
            case 5:
                return completeEntity.getEntInstanceVo().getAttValue5();
            case 6:
                return completeEntity.getEntInstanceVo().getAttValue6();
            case 7:
                return completeEntity.getEntInstanceVo().getAttValue7();
            case 8:
                return completeEntity.getEntInstanceVo().getAttValue8();
            case 9:
                return completeEntity.getEntInstanceVo().getAttValue9();
            case 10:
                return completeEntity.getEntInstanceVo().getAttValue10();
            default:
                break;
            }
        }
        return null;
    }

    /**
     * Reads the cached numeric columns 1 to 8. Any other index, or a missing row, gives null.
     */
    public Double getRedundantAttributeNumericValue(int index){
        if(completeEntity !=null && completeEntity.getEntInstanceVo() != null){
            switch (index) {
            case 1:
                return completeEntity.getEntInstanceVo().getAttValueNum1();
            case 2:
                return  completeEntity.getEntInstanceVo().getAttValueNum2();
            case 3:
                return completeEntity.getEntInstanceVo().getAttValueNum3();
            case 4:
                return completeEntity.getEntInstanceVo().getAttValueNum4();
            case 5:
                return completeEntity.getEntInstanceVo().getAttValueNum5();
            case 6:
                return completeEntity.getEntInstanceVo().getAttValueNum6();
            case 7:
                return completeEntity.getEntInstanceVo().getAttValueNum7();
            case 8:
                return completeEntity.getEntInstanceVo().getAttValueNum8();
            default:
                break;
            }
        }
        return null;

    }

    /**
     * Reads the cached date columns 1 to 6. Any other index, or a missing row, gives null.
     */
    public Date getRedundantAttributeDateValue(int index){
        if(completeEntity !=null && completeEntity.getEntInstanceVo() != null){
            switch (index) {
            case 1:
                return completeEntity.getEntInstanceVo().getAttValueDte1();
            case 2:
                return  completeEntity.getEntInstanceVo().getAttValueDte2();
            case 3:
                return completeEntity.getEntInstanceVo().getAttValueDte3();
            case 4:
                return completeEntity.getEntInstanceVo().getAttValueDte4();
            case 5:
                return completeEntity.getEntInstanceVo().getAttValueDte5();
            case 6:
                return completeEntity.getEntInstanceVo().getAttValueDte6();
            default:
                break;
            }
        }
        return null;
    }
}
